package nordeto;

import normelia.crypto.AnneCrypto;

import qualelix.Account;
import qualelix.db.sql.Db;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The node start the tests share: a conf under conf/ for the test database, and the node on it. */
public final class TestNode {

    /** annedb_test, or the database -Danne.testDb names (for a second run beside CI's); it must exist. */
    public static final String DB_URL = "jdbc:mariadb://127.0.0.1:3306/" + System.getProperty("anne.testDb", "annedb_test");

    private TestNode() {
    }

    /**
     * Writes conf/{conf}: annedb_test, the API port and the P2P port after it on loopback, no peers, the seed's
     * node account, then the extra lines.
     */
    public static void writeConf(String conf, String seed, int apiPort, String... extra) throws Exception {
        // The P2P port is always the API port plus one (19136 gives 19137), so two nodes started
        // with this need API ports at least two apart.
        List<String> lines = new ArrayList<>(List.of(
            "DB.Url=" + DB_URL,
            "DB.Username=root",
            "DB.Password=",
            "API.Port=" + apiPort,
            "P2P.Port=" + (apiPort + 1),
            "P2P.Listen=127.0.0.1",
            "P2P.myAddress=127.0.0.1:" + (apiPort + 1),
            "P2P.BootstrapPeers=",
            "P2P.rebroadcastTo=",
            "anne.nodeSecret=" + seed,
            "anne.nodeAccountId=" + AnneCrypto.getInstance().getAddressFromPassphrase(seed).getID()));
        // Extra lines come after the defaults, so the defaults stay in the file and the extra keys
        // are only added.
        lines.addAll(List.of(extra));
        // The empty last element makes the joined text end with a newline.
        lines.add("");
        Files.createDirectories(Path.of("conf"));
        Files.writeString(Path.of("conf", conf), String.join("\n", lines));
    }

    /** Writes the conf and starts the node on it. */
    public static void start(String conf, String seed, int apiPort, String... extra) throws Exception {
        writeConf(conf, seed, apiPort, extra);
        ANNE.main(new String[] {"conf=" + conf});
    }

    public static void stop(String conf) throws Exception {
        // The node is shut down before its conf is deleted.
        ANNE.shutdown(false);
        Files.deleteIfExists(Path.of("conf", conf));
    }

    /** Empties the chain tables of annedb_test, so that the node starts on its genesis block. */
    public static void emptyChain() {
        Db.init(DB_URL, "root", "");
        Db.useDSLContext(ctx -> {
            // MariaDB refuses TRUNCATE on a table that a foreign key refers to while checks are
            // on, so they are off only for these five tables.
            ctx.execute("SET FOREIGN_KEY_CHECKS = 0");
            for (String table : new String[] {"transaction", "block", "account", "account_balance", "unconfirmed_transaction"}) {
                ctx.execute("TRUNCATE TABLE " + table);
            }
            ctx.execute("SET FOREIGN_KEY_CHECKS = 1");
        });
        // Cached accounts would otherwise outlive the rows just removed.
        Account.clearCache();
    }

    /** Polls the condition until it holds or the milliseconds pass; whether it held. */
    public static boolean waitFor(BooleanSupplier condition, long ms) throws InterruptedException {
        // A limit of zero or less returns false without checking once; otherwise the condition is
        // checked at most every 200 ms.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            if (condition.getAsBoolean()) return true;
            Thread.sleep(200);
        }
        return false;
    }
}
