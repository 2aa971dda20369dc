/*
 * Starts one node on the mock network on an API port found free at startup, and checks request
 * types over plain HTTP GET. Each answer is compared with what the test reads from, or writes
 * straight into, the same database through Db. The api helper builds the query URL and parses the
 * body as a JSON object. Tests that spend poll the node account's balance first, since the blocks
 * the mock network forges fund it over time. Tests that insert rows into ANNEID, LNOTS or RELONS
 * first delete their own ids or clean up in finally, so a rerun does not meet the old rows.
 */
package nordeto;

import static nordeto.db.Tables.ANNEID;
import static nordeto.db.Tables.BLOCK;
import static nordeto.db.Tables.LNOTS;
import static nordeto.db.Tables.RELONS;
import static nordeto.db.Tables.TRANSACTION;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import nordeto.crypto.Crypto;
import nordeto.utils.AnneConstants;
import nordeto.utils.RelonHelper;

import qualelix.Account;
import qualelix.db.sql.Db;
import qualelix.util.Convert;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Starts the headless node (mock network: offline, forging its own blocks) on the test database and
 * asks its API over HTTP.
 */
class NodeApiTest {

    /**
     * The same config name is passed to start and stop.
     */
    private static final String CONF = "node-api-test.properties";
    /**
     * Set once in startNode before the node starts; every request URL uses it.
     */
    private static int apiPort;
    /**
     * The node's secret phrase; its account id is the nid that several tests ask by.
     */
    private static final String SEED = "node api test seed 0123456789abcdef0123456789abcdef";

    /**
     * A ServerSocket on port 0 gets a free port from the OS, and it is closed again before the
     * node is started on it.
     */
    @BeforeAll
    static void startNode() throws Exception {
        try (ServerSocket free = new ServerSocket(0)) {
            apiPort = free.getLocalPort();
        }
        TestNode.start(CONF, SEED, apiPort, "node.networkName=ANNE-MOCK");
    }

    @AfterAll
    static void stopNode() throws Exception {
        TestNode.stop(CONF);
    }

    /**
     * Sends a GET with the query appended to /api and parses the UTF-8 body as a JSON object. A
     * reply that is a JSON array would fail here, so the rich list test reads its reply directly.
     */
    private static JsonObject api(String query) throws Exception {
        try (InputStream in = new URL("http://127.0.0.1:" + apiPort + "/api?" + query).openStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    @Test
    void lastBlocksComeFromTheDatabase() throws Exception {
        JsonObject response = api("requestType=getLastBlocks");
        // Maps height to the id as an unsigned string, the form in which the API returns block
        // ids.
        Map<Integer, String> stored = new HashMap<>();
        Db.useDSLContext(ctx -> {
            ctx.select(BLOCK.HEIGHT, BLOCK.ID).from(BLOCK).fetch()
                .forEach(r -> stored.put(r.value1(), Long.toUnsignedString(r.value2())));
        });
        assertFalse(response.getAsJsonArray("blocks").isEmpty());
        for (JsonElement block : response.getAsJsonArray("blocks")) {
            int height = block.getAsJsonObject().get("height").getAsInt();
            // Every returned block must carry the id stored for its height.
            assertEquals(stored.get(height), block.getAsJsonObject().get("block").getAsString());
        }
        // The first block listed is the top one.
        int top = response.getAsJsonArray("blocks").get(0).getAsJsonObject().get("height").getAsInt();
        // The reply covers heights max(0, top − 99) through top. With top 150 that is 51..150, 100
        // blocks; with top 5 it is 0..5, 6 blocks.
        assertEquals(top - Math.max(0, top - 99) + 1, response.getAsJsonArray("blocks").size());
    }

    @Test
    void missingOrMalformedParameterGetsTheHandlersError() throws Exception {
        // Without nid the handler answers error code 3.
        JsonObject missing = api("requestType=getAllOuts&height=0");
        assertEquals(3, missing.get("errorCode").getAsInt());
        assertEquals("\"nid\" not specified", missing.get("errorDescription").getAsString());

        // A nid that cannot be parsed gives code 4.
        JsonObject malformed = api("requestType=getAllOuts&nid=not-a-nid&height=0");
        assertEquals(4, malformed.get("errorCode").getAsInt());
        assertEquals("Incorrect \"nid\"", malformed.get("errorDescription").getAsString());

        // An unknown request type gives code 1.
        JsonObject unknown = api("requestType=noSuchRequest");
        assertEquals(1, unknown.get("errorCode").getAsInt());
    }

    @Test
    void totalImpactIsAskedByTheDeclaredNid() throws Exception {
        // The nid is the node's account id, as an unsigned string.
        JsonObject impact = api("requestType=queryForDelete&height=0&nid=" + Long.toUnsignedString(Account.getId(Crypto.getPublicKey(SEED))));
        assertEquals("good", impact.get("status").getAsString(), impact.toString());
    }

    @Test
    void hypergraphSearchReadsItsDeclaredJsonRelons() throws Exception {
        // json_relons is an empty JSON array, URL-encoded.
        JsonObject search = api("requestType=hypergraphSearchWithRelons&json_relons=%5B%5D");
        assertEquals("good", search.get("status").getAsString(), search.toString());
    }

    @Test
    void richListAnswersUnderItsRouteName() throws Exception {
        // The rich list answers with a JSON array, which api would refuse, so the stream is read
        // here.
        try (InputStream in = new URL("http://127.0.0.1:" + apiPort + "/api?requestType=getRichList").openStream()) {
            assertTrue(JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).isJsonArray());
        }
    }

    @Test
    void altBeNameCheckFindsAnUnusedNameAvailable() throws Exception {
        // The text is one no neuron is expected to carry, so the name must be reported available.
        JsonObject check = api("requestType=getByAltBeTextAndBe&class_nid=11442537485988703187&text=no%20such%20name"
            + "&alt_be_reln=7775323663099289436&alt_be_to=3842250512825882292");
        assertEquals("available", check.get("message").getAsString(), check.toString());
    }

    @Test
    void downlineLookupFollowsTheRelationForTheGivenLevels() throws Exception {
        // a city of the inception data, whose relation leads on to its state and from there to its country
        String lookup = "[{\"from\":{\"val\":\"\",\"op\":\"=\"},\"reln\":{\"val\":\"\",\"op\":\"=\"},\"type\":0,\"to_type\":0,\"pool_type\":\"lookup_pool\","
            + "\"to\":{\"val\":\"15678622111773830630\",\"op\":\"DOWNLINE\",\"reln_down\":\"7771195041236647730\",\"max_gens\":2}}]";
        // The JSON query is URL-encoded into one parameter.
        JsonArray levels = api("requestType=queryByRelonJSON&jsonstring=" + URLEncoder.encode(lookup, StandardCharsets.UTF_8)).getAsJsonArray("result");
        // max_gens 2 gives one result per level, two in all.
        assertEquals(2, levels.size(), levels.toString());
        // The second level starts where the first ends: its from_nid equals the first level's
        // to_s.
        assertEquals(levels.get(0).getAsJsonObject().get("to_s").getAsString(), levels.get(1).getAsJsonObject().get("from_nid").getAsString());
    }

    @Test
    void broadcastSelfRelonIsForgedIntoTheNextBlock() throws Exception {
        // sent as soon as the node's account holds annies (each block the mock network forges pays it), whether or not
        // a block is being pushed
        long nodeId = Account.getId(Crypto.getPublicKey(SEED));
        // Up to 60 polls of 250 ms for at least 800 annies, the amount of 400 plus the fee of 400.
        for (int i = 0; i < 60 && (Account.getAccount(nodeId) == null || Account.getAccount(nodeId).getBalanceNQT() < 800); i++) {
            Thread.sleep(250);
        }
        int heightBefore = ANNE.getHeight();
        // A self relon of type 0 with to_type 8 whose target is the given text; the secret phrase
        // signs it on the node side.
        JsonObject sent = api("requestType=sendSelfRelon&type=0&reln=7779025607680638924&to_type=8&amountNQT=400&feeNQT=400"
            + "&to=" + URLEncoder.encode("node api test relon", StandardCharsets.UTF_8)
            + "&secretPhrase=" + URLEncoder.encode(SEED, StandardCharsets.UTF_8));
        assertTrue(sent.has("transaction") && sent.get("broadcasted").getAsBoolean(), sent.toString());
        // The API returns the transaction id as an unsigned string.
        long txid = Long.parseUnsignedLong(sent.get("transaction").getAsString());
        Integer height = null;
        // Up to 120 polls of 500 ms, so about 60 s for the transaction to appear in TRANSACTION
        // with a height.
        for (int i = 0; i < 120 && height == null; i++) {
            Thread.sleep(500);
            height = Db.useDSLContext(ctx -> ctx.select(TRANSACTION.HEIGHT).from(TRANSACTION)
                .where(TRANSACTION.ID.eq(txid)).fetchOne(TRANSACTION.HEIGHT));
        }
        assertNotNull(height, "not forged");
        // A block may already be under way when the relon is sent, so it may land in either of the
        // next two blocks.
        assertTrue(height > heightBefore && height <= heightBefore + 2, "forged at " + height + ", sent at " + heightBefore);

        // a relon has no recipient: the sender's transactions list it with an empty one
        JsonObject involving = api("requestType=getAllTransactionsInvolving&db_id=0&nid=" + Long.toUnsignedString(nodeId));
        assertTrue(involving.has("result"), involving.toString());
        JsonObject listed = null;
        // Looks through the sender's transactions for the relon's id.
        for (JsonElement tx : involving.getAsJsonArray("result")) {
            if (tx.getAsJsonObject().get("transaction").getAsLong() == txid) listed = tx.getAsJsonObject();
        }
        assertNotNull(listed, involving.toString());
        assertEquals("", listed.get("recipient").getAsString());
    }

    @Test
    void localhostAdminOnboardsANewAccountWithItsPublicKey() throws Exception {
        long nodeId = Account.getId(Crypto.getPublicKey(SEED));
        // At least 2000 annies before sending 1000.
        for (int i = 0; i < 60 && (Account.getAccount(nodeId) == null || Account.getAccount(nodeId).getBalanceNQT() < 2000); i++) {
            Thread.sleep(250);
        }
        // nanoTime makes a new phrase each run, so the recipient account is always new.
        byte[] publicKey = Crypto.getPublicKey("node api test new account " + System.nanoTime());
        // The recipient's public key goes along in hex with its id.
        JsonObject sent = api("requestType=sendAnneLocalhostAdmin&amountNQT=1000&sender_nid=" + Long.toUnsignedString(nodeId)
            + "&recipient=" + Long.toUnsignedString(Account.getId(publicKey)) + "&recipientPublicKey=" + Convert.toHexString(publicKey));
        assertTrue(sent.has("transaction") && sent.get("broadcasted").getAsBoolean(), sent.toString());
    }

    @Test
    void mergeRecordShowsTheSurvivorApartFromTheAbsorbed() throws Exception {
        long absorbed = AnneConstants.NID_AOE; // an inception neuron, since merge records are listed from live neurons
        // The survivor and docu ids come from nanoTime, so each run inserts rows with ids of its
        // own. docu is used both as the relon's ids and as its transaction id.
        long survivor = System.nanoTime();
        long docu = survivor + 1;
        Db.useDSLContext(ctx -> {
            RelonHelper.insertNodeRelonWithSysRef(ctx, docu, docu, absorbed, (byte) 0,
                AnneConstants.NID_MERGED_WITH, (byte) 1, survivor, null, docu);
        });
        // The finally block deletes the inserted row by its transaction id, so no merge record is
        // left behind for later tests or runs.
        try {
            JsonObject merge = null;
            for (JsonElement m : api("requestType=debug_investigateMerge&nid=" + Long.toUnsignedString(absorbed))
                    .getAsJsonObject("debug").getAsJsonArray("merged_withs")) {
                // Picks out the merge record this test inserted, by its docu transaction id.
                if (m.getAsJsonObject().get("merged_into_docu_txid").getAsString().equals(Long.toUnsignedString(docu))) merge = m.getAsJsonObject();
            }
            assertNotNull(merge);
            assertEquals(Long.toUnsignedString(absorbed), merge.get("merged_absorbed").getAsString());
            assertEquals(Long.toUnsignedString(survivor), merge.get("merged_survivor").getAsString());
        } finally {
            Db.useDSLContext(ctx -> {
                ctx.deleteFrom(RELONS).where(RELONS.TRANSACTION_ID.eq(docu)).execute();
            });
        }
    }

    @Test
    void ranksCountEveryUser() throws Exception {
        Db.useDSLContext(ctx -> {
            // Old rows for 901 and 902 are deleted first, so a rerun does not insert duplicates.
            ctx.deleteFrom(ANNEID).where(ANNEID.NID.in(901L, 902L)).execute();
            ctx.insertInto(ANNEID, ANNEID.NID, ANNEID.DID_ANNEX).values(901L, 1).values(902L, 2).execute();
        });
        // Counted after the insert, so the total includes both new users.
        int users = Db.useDSLContext(ctx -> ctx.fetchCount(ANNEID));
        JsonObject ranks = api("requestType=getANNEID_ranks&nid=902");
        // rank_total_users must equal the row count of ANNEID.
        assertEquals(users, ranks.getAsJsonArray("result").get(0).getAsJsonObject().get("rank_total_users").getAsInt(), ranks.toString());
    }

    @Test
    void anneidReportsItsShareMines() throws Exception {
        Db.useDSLContext(ctx -> {
            ctx.deleteFrom(ANNEID).where(ANNEID.NID.eq(903L)).execute();
            // Account 903 is stored with 9 blocks mined and 1 share mine.
            ctx.insertInto(ANNEID, ANNEID.NID, ANNEID.BLOCKS_MINED, ANNEID.SHARE_MINES).values(903L, 9, 1).execute();
        });
        JsonObject anneid = api("requestType=getANNEID&nid=903");
        assertEquals(1, anneid.getAsJsonObject("result").get("share_mines").getAsInt(), anneid.toString());
    }

    @Test
    void notificationNamesItsSender() throws Exception {
        Db.useDSLContext(ctx -> {
            ctx.deleteFrom(LNOTS).where(LNOTS.TXID.eq(904L)).execute();
            // A notification for 905 that comes from 906.
            ctx.insertInto(LNOTS, LNOTS.TXID, LNOTS.ASSET_NID, LNOTS.AREA_NID, LNOTS.WHO_NID, LNOTS.FROM_WHO_NID, LNOTS.MSG, LNOTS.HEIGHT)
                .values(904L, 0L, 0L, 905L, 906L, "from 906", 1).execute();
        });
        JsonObject lnots = api("requestType=getLnots&nid=905");
        JsonObject note = null;
        for (JsonElement n : lnots.getAsJsonArray("lnots")) {
            // The API returns txid as a string; this picks out the inserted notification.
            if (n.getAsJsonObject().get("txid").getAsString().equals("904")) note = n.getAsJsonObject();
        }
        assertNotNull(note, lnots.toString());
        // from_who_nid must be the sender, 906, not the notified account.
        assertEquals("906", note.get("from_who_nid").getAsString());
    }
}
