package nordeto.ANCRON;

import static nordeto.TestWindows.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import nordeto.ALOCALONLY.LocalRelonRecap;
import nordeto.ALOCALONLY.PinVerifyPanel;
import nordeto.ANNE;
import nordeto.TestNode;
import nordeto.APROVIDERS.APIMaker;
import nordeto.APROVIDERS.APIProviderNDE;
import nordeto.AnnePeerStream.Neuron;
import nordeto.gui.GUI_PREFS;
import nordeto.gui.RelonDataEntry;
import nordeto.gui.warningBlockInline;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.utils.AnneConstants;
import nordeto.utils.LocalRelons;
import nordeto.utils.NidUtils;

import java.awt.Container;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import javax.swing.JButton;
import javax.swing.JPasswordField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Starts the node with mock forging on the test database: local-only neurons, the PIN check of the
 * local-only window, and an ancron that fires at its block height.
 */
class LocalOnlyAncronTest {

    private static final String CONF = "local-ancron-test.properties";
    private static final String SEED = "local ancron test seed 0123456789abcdef0123456789";

    @BeforeAll
    static void startNode() throws Exception {
        // Mock forging lets the chain grow without peers, so the ancron tests can wait for block
        // heights.
        TestNode.start(CONF, SEED, 19146, "DEV.mockMining=true", "DEV.mockMining.deadline=2");
    }

    @AfterAll
    static void stopNode() throws Exception {
        TestNode.stop(CONF);
    }

    private static void enterPin(Container block, String pin) {
        // find returns the first match, so each block must hold exactly one password field.
        find(block, JPasswordField.class, f -> true).setText(pin);
        find(block, JButton.class, b -> true).doClick(0); // OK comes before CANCEL
    }

    @Test
    void localNeuronIsListedFoundByLookupAndDeleted() {
        Long ghost = Neuron.GEN_RANDOM_LOCAL_NID();
        Long be = AnneConstants.NID_EC_THING;
        LocalRelons.addLocalRelon(be, (byte) 1, NidUtils.getSeededLongFromString(ghost + "name"), ghost, (byte) 1,
            AnneConstants.NID_NAME, (byte) 7, "test ghost");
        LocalRelons.addLocalRelon(be, (byte) 1, NidUtils.getSeededLongFromString(ghost + "to"), ghost, (byte) 3,
            AnneConstants.NID_NAME, (byte) 1, AnneConstants.NID_ANNE);

        LocalRelonRecap recap = new LocalRelonRecap(null, new ArrayList<>(List.of(AncronFrame.get_NID_ANCRON())));
        Neuron listed = recap.neurons.get(ghost);
        assertEquals("test ghost", listed.getName());
        assertTrue(recap.unique_local >= 1);
        Neuron found = recap.NDEHASHA.getOrAdd(ghost);
        assertSame(listed, found);
        // Two relons were added above, so the count is 2.
        assertEquals(2, found.getSuperRelonCnt());

        LocalRelons.nukeLocalNeuron(ghost);
        assertTrue(LocalRelons.getAllFrom(ghost).isEmpty());
        // A recap built after the delete no longer lists the neuron.
        assertNull(new LocalRelonRecap(null, new ArrayList<>()).neurons.get(ghost));
    }

    @Test
    void wrongPinIsRefusedAndTheRightOneAccepted() throws Exception {
        NetworkParametersAnneBase npab = NetworkParametersAnneBase.getInstance();
        String account = NidUtils.getUnsignedString(npab.getNodeAccountId());
        // The PIN signature and accounts file are saved here and restored in finally, so the
        // node's own settings survive the test.
        String kept = GUI_PREFS.getPref("annode_pin_sig");
        Path accounts = Path.of("conf", "annode_accts.json");
        String keptAccounts = Files.exists(accounts) ? Files.readString(accounts) : null;
        // The PIN is signed with this node's key; the panel checks entered PINs against this
        // signature.
        GUI_PREFS.setPref("annode_pin_sig", npab.sign("4321"));
        try {
            // Stores this node's seed encrypted under the PIN, the entry the panel looks up by
            // account.
            Files.writeString(accounts, "{\"accts\":[{\"nid\":\"" + account
                + "\",\"eseed\":\"" + npab.encryptEphemeralOS_data("4321", SEED) + "\"}]}");
            AtomicReference<String> answered = new AtomicReference<>();

            PinVerifyPanel panel = new PinVerifyPanel(null, null, account, (pin, wa) -> answered.set(pin));
            warningBlockInline block = find(panel, warningBlockInline.class, w -> true);
            enterPin(block, "1111");
            assertEquals("that is not the right pin.", block.messageLabel.getText());
            // A wrong PIN must not reach the callback.
            assertNull(answered.get());

            // the check the panel embeds, with the right PIN (the panel itself then sounds through the desktop window)
            AtomicReference<String> result = new AtomicReference<>();
            warningBlockInline right = new warningBlockInline(null, GUI_PREFS.getPref("annode_pin_sig"), "VERIFY", "Verify your PIN",
                (r, pin) -> result.set(r + ":" + pin), 370, 200);
            enterPin(right, "4321");
            // The embedded check reports "good" and the PIN entered.
            assertEquals("good:4321", result.get());
        } finally {
            if (kept == null) GUI_PREFS.removePref("annode_pin_sig"); else GUI_PREFS.setPref("annode_pin_sig", kept);
            if (keptAccounts == null) Files.delete(accounts); else Files.writeString(accounts, keptAccounts);
        }
    }

    @Test
    void ancronWithRunTimeValuesIsStoredAndOneMissedWhileDownFiresAgain() throws Exception {
        Long provider = Neuron.GEN_RANDOM_LOCAL_NID(); // a provider without URI params
        LocalRelons.addLocalRelon(AncronFrame.NID_API, (byte) 1, NidUtils.getSeededLongFromString(provider + "name"), provider,
            (byte) 1, AnneConstants.NID_NAME, (byte) 7, "plain provider");
        APIProviderNDE api = new APIProviderNDE(provider, "plain provider", RelonDataEntry.DATA_SPACE.LOCAL_ONLY);
        Ancron ancron = Ancron.newLocalNeuron(api, "plain ancron", provider, "data_provider", 1,
            JsonParser.parseString("{\"SYM\":\"ANN\"}").getAsJsonObject());
        assertEquals(6, LocalRelons.getAllFrom(ancron.nid).size());

        // active, but its block passes with no trigger set, as while the node is down; then the node preloads it
        int missed = ancron.activateACRON();
        // No trigger was added, so the activation height passes without a run, as if the node had
        // been down.
        assertTrue(TestNode.waitFor(() -> ANNE.getHeight() > missed, 60_000));
        int h = ANNE.getHeight();
        // Cleared so preloading runs again instead of being skipped as already done.
        AncronFrame.bPRELOADED_DONE = false;
        AncronFrame.preloadActiveAncronNids(new ArrayList<>(List.of(ancron.nid)));
        // A missed ancron must be rescheduled at a height above the current one.
        assertTrue(AncronFrame.active_ancrons.entrySet().stream()
            .anyMatch(e -> e.getKey() > h && e.getValue().stream().anyMatch(a -> a.nid.equals(ancron.nid))));
    }

    @Test
    void ancronFiresAtItsHeightAndNotBefore() throws Exception {
        List<Integer> fetched = new CopyOnWriteArrayList<>();
        // Port 0 takes any free port. The handler records the chain height at each fetch, so the
        // test can tell when the ancron ran.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/price", exchange -> {
            fetched.add(ANNE.getHeight());
            byte[] body = "{\"price\":\"42\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            Long provider = Neuron.GEN_RANDOM_LOCAL_NID();
            LocalRelons.addLocalRelon(AncronFrame.NID_API, (byte) 1, NidUtils.getSeededLongFromString(provider + "name"), provider,
                (byte) 1, AnneConstants.NID_NAME, (byte) 7, "test provider");
            LocalRelons.addLocalRelon(AncronFrame.NID_API, (byte) 1, NidUtils.getSeededLongFromString(provider + "uri"), provider,
                (byte) 3, APIMaker.get_NID_PROVIDER_URI(), (byte) 7, "http://127.0.0.1:" + server.getAddress().getPort() + "/price?sym=");
            APIProviderNDE api = new APIProviderNDE(provider, "test provider", RelonDataEntry.DATA_SPACE.LOCAL_ONLY);
            Ancron ancron = Ancron.newLocalNeuron(api, "test ancron", provider, "data_provider", 3, null);
            // Null is accepted because there may be no active ancrons yet.
            assertTrue(LocalRelons.getAllActiveANCRONS() == null || !LocalRelons.getAllActiveANCRONS().contains(ancron.nid));

            int target = ancron.activateACRON();
            AncronFrame.add_ancron_trigger(target, ancron, true);
            assertTrue(LocalRelons.getAllActiveANCRONS().contains(ancron.nid));

            assertTrue(TestNode.waitFor(() -> ANNE.getHeight() == target - 1, 120_000), "chain reaches the block before the trigger");
            // One block before the trigger, nothing has run or been fetched.
            assertEquals(0, ancron.getTimesRan());
            assertTrue(fetched.isEmpty());
            assertTrue(TestNode.waitFor(() -> ancron.getTimesRan() == 1, 120_000), "ancron runs once its height is pushed");
            assertEquals(List.of(target), fetched);
            // The next run is 3 blocks on, the interval passed to newLocalNeuron.
            assertEquals(target + 3, ancron.getNextBlock());

            // Reloaded from the database, so the run count, next height and active flag must have
            // been stored.
            Ancron stored = new Ancron(ancron.nid);
            stored.chase();
            assertEquals(1, stored.getTimesRan());
            assertEquals(target + 3, stored.getNextBlock());
            assertTrue(stored.isActive());
            // The next trigger is registered at target + 3.
            assertFalse(AncronFrame.active_ancrons.get(target + 3).isEmpty());
        } finally {
            server.stop(0);
        }
    }
}
