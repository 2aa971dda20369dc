package qualelix.props;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import normelia.crypto.AnneCrypto;

import qualelix.util.Convert;

import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;

class PropertyServiceImplTest {

  /** A fresh start reads the shipped defaults: a local database, peers on this machine. */
  @Test
  void freshStartReadsTheShippedDefaults() {
    // No file by this name is expected to exist, so every value read below is the shipped default.
    Properties properties = PropertyServiceImpl.loadProperties("no-such-conf.properties");
    PropertyServiceImpl props = new PropertyServiceImpl(properties);

    assertEquals("ANNE", props.getString(Props.NETWORK_NAME));
    assertEquals("jdbc:mariadb://localhost:3306/annedb", props.getString(Props.DB_URL));
    assertEquals("root", props.getString(Props.DB_USERNAME));
    assertEquals(9115, props.getInt(Props.P2P_PORT));
    assertEquals(List.of("127.0.0.1:9115"), props.getStringList(Props.P2P_BOOTSTRAP_PEERS));
    assertTrue(props.getBoolean(Props.MEMPOOL));

    // the node checks at start that its seed gives its account id
    String seed = props.getString(new Prop<>("anne.nodeSecret", "defaultValue"));
    String nid = props.getString(new Prop<>("anne.nodeAccountId", "defaultValue"));
    assertEquals(Convert.getSignedLong(nid), AnneCrypto.getInstance().getAddressFromPassphrase(seed).getSignedLongId());
  }

  /** Values as config_builder writes them: on/off words, ';' lists, and defaults for the rest. */
  @Test
  void confValuesOverrideDefaults() {
    Properties properties = new Properties();
    properties.setProperty("P2P.Port", "19115");
    // "off" reads as false.
    properties.setProperty("P2P.antorProvider", "off");
    // Entries are trimmed and blank ones dropped, so " k1; ;k2;" gives [k1, k2].
    properties.setProperty("API.adminKeyList", " k1; ;k2;");
    // A value that does not parse falls back to the default port, 9116.
    properties.setProperty("API.Port", "not a port");
    PropertyServiceImpl props = new PropertyServiceImpl(properties);

    assertEquals(19115, props.getInt(Props.P2P_PORT));
    assertFalse(props.getBoolean(Props.A2A_ANTOR_PROVIDER));
    assertEquals(List.of("k1", "k2"), props.getStringList(Props.API_ADMIN_KEY_LIST));
    assertEquals(9116, props.getInt(Props.API_PORT));
    assertEquals(null, props.getPropertyStringRaw("BASHBCH.getUTXOS"));
    assertTrue(props.getBoolean("DB.trimDerivedTables", true));
  }
}
