package nordeto.peer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import nordeto.ANNE;
import nordeto.TestNode;
import nordeto.Block;
import nordeto.crypto.Crypto;

import normelia.crypto.AnneCrypto;

import qualelix.db.sql.Db;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.flywaydb.core.Flyway;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Two nodes on loopback, each the other's bootstrap peer: this test's node (on annedb_test) and a
 * second node in its own JVM, started from its own working directory with its own conf and a copy
 * of this node's database. Both start on the genesis block; a block forged here arrives there.
 */
class TwoNodesTest {

  private static final String CONF = "two-nodes-test.properties";
  private static final String DB = "annedb_test";
  private static final String DB_B = "annedb_test_peer";
  private static final String SEED = "two nodes test node A seed 0123456789abcdef0123456789abcdef";

  private static int p2pA;
  private static int p2pB;
  private static int apiB;
  private static Path dirB;
  private static Process nodeB;

  private static int freePort() throws Exception {
    try (ServerSocket s = new ServerSocket(0)) {
      return s.getLocalPort();
    }
  }

  private static String conf(String db, String seed, int apiPort, int p2pPort, int peerPort) {
    return String.join("\n",
        "node.networkName=ANNE",
        "DB.Url=jdbc:mariadb://127.0.0.1:3306/" + db,
        "DB.Username=root",
        "DB.Password=",
        "API.Port=" + apiPort,
        "P2P.Port=" + p2pPort,
        "P2P.Listen=127.0.0.1",
        "P2P.myAddress=127.0.0.1:" + p2pPort,
        "P2P.BootstrapPeers=127.0.0.1:" + peerPort,
        "P2P.rebroadcastTo=127.0.0.1:" + peerPort,
        "anne.nodeSecret=" + seed,
        "anne.nodeAccountId=" + AnneCrypto.getInstance().getAddressFromPassphrase(seed).getID(), "");
  }

  @BeforeAll
  static void startTwoNodes() throws Exception {
    p2pA = freePort();
    p2pB = freePort();
    apiB = freePort();
    TestNode.emptyChain();
    Files.createDirectories(Path.of("conf"));
    Files.writeString(Path.of("conf", CONF), conf(DB, SEED, freePort(), p2pA, p2pB));
    ANNE.main(new String[] {"conf=" + CONF});

    // the second node's database: the same schema and hypergraph, so it skips inception
    Db.useDSLContext(ctx -> {
      ctx.execute("DROP DATABASE IF EXISTS " + DB_B);
      ctx.execute("CREATE DATABASE " + DB_B);
    });
    Flyway.configure().dataSource("jdbc:mariadb://127.0.0.1:3306/" + DB_B, "root", "")
        .locations("classpath:db/migration").load().migrate();
    Db.useDSLContext(ctx -> {
      List<String> tables = ctx.fetch("SELECT table_name FROM information_schema.tables WHERE table_schema = ?"
          + " AND table_type = 'BASE TABLE' AND table_name <> 'flyway_schema_history'", DB).getValues(0, String.class);
      ctx.execute("SET FOREIGN_KEY_CHECKS = 0");
      for (String table : tables) {
        ctx.execute("INSERT INTO " + DB_B + "." + table + " SELECT * FROM " + DB + "." + table);
      }
      ctx.execute("SET FOREIGN_KEY_CHECKS = 1");
    });

    dirB = Files.createTempDirectory("two-nodes-b");
    Files.createDirectories(dirB.resolve("conf"));
    Files.writeString(dirB.resolve("conf").resolve("node.properties"),
        conf(DB_B, "two nodes test node B seed 0123456789abcdef0123456789abcdef", apiB, p2pB, p2pA));
    nodeB = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
        "-cp", System.getProperty("java.class.path"), "nordeto.ANNE")
        .directory(dirB.toFile()).redirectErrorStream(true).redirectOutput(dirB.resolve("node.log").toFile()).start();
  }

  @AfterAll
  static void stopTwoNodes() throws Exception {
    if (nodeB != null) {
      nodeB.destroy();
      if (!nodeB.waitFor(15, TimeUnit.SECONDS)) {
        nodeB.destroyForcibly().waitFor();
      }
    }
    ANNE.shutdown(true);
    Db.useDSLContext(ctx -> {
      ctx.execute("DROP DATABASE IF EXISTS " + DB_B);
    });
    Db.shutdown();
    Files.deleteIfExists(Path.of("conf", CONF));
    if (dirB != null) {
      try (Stream<Path> files = Files.walk(dirB)) {
        files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
      }
    }
  }

  private static JsonObject apiB(String query) throws Exception {
    try (InputStream in = new URL("http://127.0.0.1:" + apiB + "/api?" + query).openStream()) {
      return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }
  }

  /** What node B's API says of its peer at our address, or null (also while B is not up yet). */
  private static JsonObject peerAOnB() {
    try {
      for (JsonElement peer : apiB("requestType=debug_getRAMvars").getAsJsonArray("all_peers")) {
        if (peer.getAsJsonObject().get("announced_addr").getAsString().equals("127.0.0.1:" + p2pA)) {
          return peer.getAsJsonObject();
        }
      }
    } catch (Exception e) {
      // not answering yet
    }
    return null;
  }

  private static JsonObject topOfB() {
    try {
      return apiB("requestType=getLastBlocks").getAsJsonArray("blocks").get(0).getAsJsonObject();
    } catch (Exception e) {
      return null;
    }
  }

  private static boolean waitFor(BooleanSupplier condition, int seconds) throws InterruptedException {
    for (int i = 0; i < seconds * 4; i++) {
      if (condition.getAsBoolean()) {
        return true;
      }
      Thread.sleep(250);
    }
    return condition.getAsBoolean();
  }

  @Test
  void nodesSeeEachOtherAndABlockForgedHereArrivesThere() throws Exception {
    assertTrue(waitFor(() -> {
      JsonObject a = peerAOnB();
      return a != null && a.get("outbound_state").getAsString().equals("CONNECTED")
          && Peers.getActivePeers().stream().anyMatch(p -> p.getAnnouncedAddress().equals("127.0.0.1:" + p2pB));
    }, 40), "the nodes did not connect; see " + dirB.resolve("node.log"));
    JsonObject genesisOnB = topOfB();
    assertEquals(0, genesisOnB.get("height").getAsInt());
    assertEquals(ANNE.getBlockchain().getLastBlock().getStringId(), genesisOnB.get("block").getAsString());

    ANNE.getBlockchainProcessor().forgeNewBlock(SEED, Crypto.getPublicKey(SEED), 0L, 0);
    Block forged = ANNE.getBlockchain().getLastBlock();
    assertEquals(1, forged.getHeight());
    assertTrue(waitFor(() -> {
      JsonObject top = topOfB();
      return top != null && top.get("height").getAsInt() == 1;
    }, 20), "the block did not arrive; see " + dirB.resolve("node.log"));
    assertEquals(forged.getStringId(), topOfB().get("block").getAsString());
  }
}
