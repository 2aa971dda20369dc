package nordeto.peer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import nordeto.ANNE;
import nordeto.TestNode;
import nordeto.Block;
import nordeto.AnneWallet.WalletTransactions;
import nordeto.crypto.Crypto;

import normelia.crypto.AnneCrypto;

import qualelix.Account;
import qualelix.Transaction;
import qualelix.db.sql.Db;
import qualelix.util.Convert;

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
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Two nodes on loopback, each the other's bootstrap peer: this test's node (on annedb_test) and a
 * second node in its own JVM, started from its own working directory with its own conf and a copy
 * of this node's database. Both start on the genesis block; a block forged here arrives there.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class TwoNodesTest {

  private static final String CONF = "two-nodes-test.properties";
  private static final String DB = "annedb_test";
  private static final String DB_B = "annedb_test_peer";
  private static final String SEED = "two nodes test node A seed 0123456789abcdef0123456789abcdef";
  private static final String SEED_B = "two nodes test node B seed 0123456789abcdef0123456789abcdef";

  private static int p2pA;
  private static int p2pB;
  private static int apiB;
  private static Path dirB;
  private static Process nodeB;

  /**
   * Port 0 lets the OS pick a free port; it is only released on return, so a later bind can still
   * find it taken.
   */
  private static int freePort() throws Exception {
    try (ServerSocket s = new ServerSocket(0)) {
      return s.getLocalPort();
    }
  }

  /**
   * Each node's bootstrap and rebroadcast peer is the other node. The node account id is derived
   * from the same seed, so the two always match. The trailing "" ends the text with a newline.
   */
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
    // Node A's API port is taken fresh and not kept, since only B's API is queried.
    Files.writeString(Path.of("conf", CONF), conf(DB, SEED, freePort(), p2pA, p2pB));
    ANNE.main(new String[] {"conf=" + CONF});
    // 4,800,000 ms is 80 minutes. This node's clock starts behind so that the blocks it forges
    // later are not in B's future.
    Peers.updateTimeOffsetMS(-4_800_000);

    // the second node's database: the same schema and hypergraph, so it skips inception
    Db.useDSLContext(ctx -> {
      // The drop first removes a database left by an earlier run, so B starts from exactly this
      // copy.
      ctx.execute("DROP DATABASE IF EXISTS " + DB_B);
      ctx.execute("CREATE DATABASE " + DB_B);
    });
    // Flyway builds B's schema from the same migrations, so the column order matches and the
    // SELECT * copy below lines up.
    Flyway.configure().dataSource("jdbc:mariadb://127.0.0.1:3306/" + DB_B, "root", "")
        .locations("classpath:db/migration").load().migrate();
    Db.useDSLContext(ctx -> {
      List<String> tables = ctx.fetch("SELECT table_name FROM information_schema.tables WHERE table_schema = ?"
          + " AND table_type = 'BASE TABLE' AND table_name <> 'flyway_schema_history'", DB).getValues(0, String.class);
      // With foreign key checks off, the tables can be filled in whatever order the
      // information_schema lists them.
      ctx.execute("SET FOREIGN_KEY_CHECKS = 0");
      for (String table : tables) {
        ctx.execute("INSERT INTO " + DB_B + "." + table + " SELECT * FROM " + DB + "." + table);
      }
      ctx.execute("SET FOREIGN_KEY_CHECKS = 1");
    });

    // B is started with no conf= argument, so it reads conf/node.properties under this working
    // directory.
    dirB = Files.createTempDirectory("two-nodes-b");
    Files.createDirectories(dirB.resolve("conf"));
    Files.writeString(dirB.resolve("conf").resolve("node.properties"),
        conf(DB_B, SEED_B, apiB, p2pB, p2pA));
    startB();
  }

  private static void startB() throws Exception {
    // B runs on the test's own java binary and classpath. Output is appended, so the log from
    // before B's restart in the third test is kept.
    nodeB = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
        "-cp", System.getProperty("java.class.path"), "nordeto.ANNE")
        .directory(dirB.toFile()).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.appendTo(dirB.resolve("node.log").toFile())).start();
  }

  private static void stopB() throws Exception {
    if (nodeB != null) {
      // The first stop is graceful; the forced kill follows only if B is still running after 15
      // seconds.
      nodeB.destroy();
      if (!nodeB.waitFor(15, TimeUnit.SECONDS)) {
        nodeB.destroyForcibly().waitFor();
      }
    }
  }

  @AfterAll
  static void stopTwoNodes() throws Exception {
    // B is stopped before its database is dropped, and this node is shut down before Db, which the
    // drop still uses.
    stopB();
    ANNE.shutdown(true);
    Db.useDSLContext(ctx -> {
      ctx.execute("DROP DATABASE IF EXISTS " + DB_B);
    });
    Db.shutdown();
    Files.deleteIfExists(Path.of("conf", CONF));
    if (dirB != null) {
      try (Stream<Path> files = Files.walk(dirB)) {
        // Reverse order deletes files before the directories that hold them.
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

  /**
   * The first entry of "blocks" is taken as B's top block. Returns null while B does not answer.
   */
  private static JsonObject topOfB() {
    try {
      return apiB("requestType=getLastBlocks").getAsJsonArray("blocks").get(0).getAsJsonObject();
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * Polls every 250 ms, four times a second, then checks once more. For example, 40 seconds gives
   * 160 polls plus a final check.
   */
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
  @Order(1)
  void nodesSeeEachOtherAndABlockForgedHereArrivesThere() throws Exception {
    // The connection must be seen from both sides: B's outbound state to us, and B among this
    // node's active peers.
    assertTrue(waitFor(() -> {
      JsonObject a = peerAOnB();
      return a != null && a.get("outbound_state").getAsString().equals("CONNECTED")
          && Peers.getActivePeers().stream().anyMatch(p -> p.getAnnouncedAddress().equals("127.0.0.1:" + p2pB));
    }, 40), "the nodes did not connect; see " + dirB.resolve("node.log"));
    JsonObject genesisOnB = topOfB();
    // B's database is a copy of this node's, so both tops are the same genesis block at height 0.
    assertEquals(0, genesisOnB.get("height").getAsInt());
    assertEquals(ANNE.getBlockchain().getLastBlock().getStringId(), genesisOnB.get("block").getAsString());

    Block forged = forge();
    assertEquals(1, forged.getHeight());
    assertTrue(waitFor(() -> {
      JsonObject top = topOfB();
      return top != null && top.get("height").getAsInt() == 1;
    }, 20), "the block did not arrive; see " + dirB.resolve("node.log"));
    assertEquals(forged.getStringId(), topOfB().get("block").getAsString());
  }

  /**
   * Forges the next block ten minutes later on this node's clock, past any deadline the peer's check may
   * find (the clock starts behind, so that the last block is not in the peer's future).
   */
  private static Block forge() throws Exception {
    Peers.updateTimeOffsetMS(600_000);
    ANNE.getBlockchainProcessor().forgeNewBlock(SEED, Crypto.getPublicKey(SEED), 0L, 0);
    return ANNE.getBlockchain().getLastBlock();
  }

  /** A payment made in this node's wallet goes to B's mempool, and the block that holds it reaches B. */
  @Test
  @Order(2)
  void aPaymentTravelsToThePeerAndLandsInABlockBothHold() throws Exception {
    // The fourth test relies on this: it asserts this node is live and reaches here only through
    // the test order.
    ANNE.getBlockchainProcessor().forceANNODEMODELIVE();
    WalletTransactions wallet = new WalletTransactions();
    Transaction payment = wallet.sendAnne_onboard(Account.getAccount(Account.getId(Crypto.getPublicKey(SEED))),
        Account.getId(Crypto.getPublicKey(SEED_B)), 2500, 100, Convert.toHexString(Crypto.getPublicKey(SEED_B)), null, null, null);
    payment.sign(SEED);
    JsonObject sent = (JsonObject) wallet.broadcastTransaction(payment, false);
    // Exactly one peer is expected, which is B, the only peer configured.
    assertEquals(1, sent.get("numberPeersSentTo").getAsInt(), sent.toString());
    // An empty IDS_NOT_IN_MEMPOOL list means B already holds the payment. This is checked right
    // after the broadcast, without polling.
    assertEquals(0, apiB("requestType=getTXIDSThatDontExistInMEMPOOOL&txids=" + payment.getStringId())
        .getAsJsonArray("IDS_NOT_IN_MEMPOOL").size(), "not in B's mempool; see " + dirB.resolve("node.log"));

    Block forged = forge();
    assertTrue(forged.getTransactions().contains(payment));
    assertTrue(waitFor(() -> topOfB() != null && forged.getStringId().equals(topOfB().get("block").getAsString()), 20),
        "the block did not arrive; see " + dirB.resolve("node.log"));
  }

  /** B, stopped while this node makes five blocks and started again, takes them from its common block on. */
  @Test
  @Order(3)
  void aNodeThatIsBehindCatchesUp() throws Exception {
    stopB();
    for (int i = 0; i < 5; i++) {
      forge();
    }
    startB();
    // This node forges nothing more, so its top block stays the target while B catches up.
    Block top = ANNE.getBlockchain().getLastBlock();
    assertTrue(waitFor(() -> topOfB() != null && top.getStringId().equals(topOfB().get("block").getAsString()), 60),
        "B did not catch up; see " + dirB.resolve("node.log"));
    assertEquals(top.getHeight(), topOfB().get("height").getAsInt());
  }

  /** B, syncing and in step with this live node, turns live by itself through its peer rounds. */
  @Test
  @Order(4)
  void aSyncingNodeInStepWithALivePeerTurnsLive() throws Exception {
    assertTrue(ANNE.getBlockchainProcessor().isLive());
    assertTrue(waitFor(() -> {
      try {
        // ANNODE_MODE 1 is the value this test waits for. Errors read as false, since B may still
        // be coming up.
        return apiB("requestType=debug_getRAMvars").get("ANNODE_MODE").getAsInt() == 1;
      } catch (Exception e) {
        return false;
      }
    }, 60), "B did not turn live; see " + dirB.resolve("node.log"));
  }
}
