/*
 * Drives ANNE OTC offers through the node's own HTTP API on a single node with mock mining turned
 * on, so blocks are forged without peers. Setup waits for the node account to be funded, declares
 * that account an identity if it is not one yet, and makes one AOE neuron that every offer points
 * at. Each test makes its own offer with made, sets it up with offer (settings relons, then a
 * freeze relon that carries FUNDS) and reads the result back through getAllOuts or getAllPayments.
 * send signs with the node seed; mined then blocks until the transaction is stored and the
 * processor is not master-blocking, so any read after it sees the new state. Tests must not rely
 * on offers made by other tests, because each one builds its own.
 */
package nordeto.ANNEOTC;

import static nordeto.db.tables.Neurons.NEURONS;
import static nordeto.db.tables.Transaction.TRANSACTION;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import nordeto.ANNE;
import nordeto.TestNode;
import nordeto.crypto.Crypto;
import nordeto.db.tables.records.NeuronsRecord;
import nordeto.neurons.BEMCHASE;
import nordeto.utils.AnneConstants;
import nordeto.utils.RelonHelper;

import qualelix.Account;
import qualelix.db.sql.Db;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * An OTC offer made through the node's API on a mock-forging node: a keyless neuron under ANNE OTC, its
 * settings and its freeze, then listed among the ANNE OTC instances; and the rules the offer rests on.
 */
class OtcOfferTest {

    private static final String CONF = "otc-offer-test.properties";
    private static final int API_PORT = 19186;
    private static final String SEED = "otc offer test node seed 0123456789abcdef0123456789abcdef";
    /**
     * The amount the freeze relon carries on top of ANNIES_CHILD_RELON; the tests expect the offer
     * account to hold exactly this amount.
     */
    private static final long FUNDS = 5000;

    private static long owner;
    private static String aoe;

    @BeforeAll
    static void startNodeWithAnIdentity() throws Exception {
        // The two extra properties turn on mock mining, so transactions get into blocks on a node
        // with no peers.
        TestNode.start(CONF, SEED, API_PORT, "DEV.mockMining=true", "DEV.mockMining.deadline=2");
        owner = Account.getId(Crypto.getPublicKey(SEED));
        // Waits up to 120 s for the node account to exist with more than 40,000 NQT, because every
        // transaction below spends from it.
        assertTrue(TestNode.waitFor(() -> Account.getAccount(owner) != null && Account.getAccount(owner).getBalanceNQT() > 40_000, 120_000));
        // The identity relon is sent only when the account is not already a child of the identity
        // class, so a database that already has the relon does not get it again.
        if (!BEMCHASE.isChildOfClass(owner, AnneConstants.NID_IDENTITY)) {
            // keyless neurons are made only by identities: the node's account declares itself one
            mined(send("sendSelfRelon", "type=1&reln=" + u(AnneConstants.NID_INST) + "&to_type=1&to=" + u(AnneConstants.NID_IDENTITY)
                + "&amountNQT=400&feeNQT=100"));
        }
        // One AOE neuron is made once and shared: every offer's NID_AOE relon points at it.
        aoe = made(AnneConstants.NID_AOE);
    }

    @AfterAll
    static void stopNode() throws Exception {
        TestNode.stop(CONF);
    }

    @Test
    void offerIsMadeAndListedAvailableWithItsFunds() throws Exception {
        String offer = made(AnneConstants.NID_ANNE_OTC);
        offer(offer, "250", ANNE.getHeight() + 100);
        JsonObject outs = outs(offer);
        // getAllOuts reports to_s as an unsigned string, so the status nid is compared through u.
        assertEquals(u(AotcUtils.NID_AOTC_STATUS_AVAILBLE), out(outs, AotcUtils.NID_AOTC_STATUS).get("to_s").getAsString());
        assertEquals(Long.toString(FUNDS), out(outs, AotcUtils.NID_AOTC_OFFER_FUNDED).get("to_s").getAsString());
        // The offer nid is also an account id; its balance is exactly FUNDS, the amount the freeze
        // relon carried above its price.
        assertEquals(FUNDS, Account.getAccount(Long.parseUnsignedLong(offer)).getBalanceNQT());
        assertTrue(instances(AnneConstants.NID_ANNE_OTC).contains(offer));
    }

    @Test
    void twoTopUpsBothAddToTheFunds() throws Exception {
        String offer = made(AnneConstants.NID_ANNE_OTC);
        offer(offer, "250", ANNE.getHeight() + 100);
        long nid = Long.parseUnsignedLong(offer);
        NeuronsRecord neuron = Db.useDSLContext(ctx -> ctx.fetchOne(NEURONS, NEURONS.NID.eq(nid)));
        // Only the in-memory record is changed, so validateAddOffer sees a frozen offer without
        // another relon being mined.
        neuron.setFreeze((byte) 1); // frozen by the freeze relon above
        for (int i = 0; i < 2; i++) {
            // An empty string is the passing result. Two top-ups of 2000 each raise the funded
            // total from 5000 to 9000, which the next line checks.
            assertEquals("", new AOTC(nid).validateAddOffer(null, 0L, neuron, nid, 2000L, (byte) 1));
        }
        assertEquals(Long.toString(FUNDS + 4000), out(outs(offer), AotcUtils.NID_AOTC_OFFER_FUNDED).get("to_s").getAsString());
    }

    @Test
    void offerExpiresIntoARefundButOneWithoutARatioGetsNoExpiry() throws Exception {
        // Both offers expire 12 blocks ahead, close enough for mock mining to reach within the 60
        // s wait.
        int expires = ANNE.getHeight() + 12;
        String unpriced = made(AnneConstants.NID_ANNE_OTC);
        offer(unpriced, null, expires);
        String offer = made(AnneConstants.NID_ANNE_OTC);
        offer(offer, "250", expires);
        // Waits until the height is past the expiry and the processor is not master-blocking, so
        // the expiry trigger has run before the checks.
        assertTrue(TestNode.waitFor(() -> ANNE.getHeight() > expires && !ANNE.getBlockchainProcessor().isMasterBlocker(), 60_000));
        assertEquals(u(AotcUtils.NID_AOTC_STATUS_EXPIRED), out(outs(offer), AotcUtils.NID_AOTC_STATUS).get("to_s").getAsString());
        // The refund relon must pay the owner the whole FUNDS (5000) and leave the offer account
        // at 0.
        JsonObject refund = out(api("requestType=getAllPayments&height=0&nid=" + offer), AotcUtils.NID_AOTC_REFUNDED);
        assertEquals(u(owner), refund.get("to_s").getAsString());
        assertEquals(Long.toString(FUNDS), refund.get("annies").getAsString());
        assertEquals(0, Account.getAccount(Long.parseUnsignedLong(offer)).getBalanceNQT());
        // an offer that does not validate gets no expiry trigger: it keeps its funds
        assertNull(out(api("requestType=getAllPayments&height=0&nid=" + unpriced), AotcUtils.NID_AOTC_REFUNDED));
        assertEquals(FUNDS, Account.getAccount(Long.parseUnsignedLong(unpriced)).getBalanceNQT());
    }

    /** Sends the offer's settings (the ratio only when given), then its freeze; returns the expiry height. */
    private static int offer(String offer, String ratio, int expires) throws Exception {
        // Relons are sent in this order; only the expiry relon and the freeze are waited on with
        // mined.
        relon(offer, 3, AnneConstants.NID_AOE, 1, aoe, AnneConstants.ANNIES_CHILD_RELON);
        // Leaving out the ratio makes an offer that the next test shows gets no expiry refund.
        if (ratio != null) relon(offer, 3, AotcUtils.NID_AOTC_OFFER_RATIO, 4, ratio, AnneConstants.ANNIES_CHILD_RELON);
        relon(offer, 3, AotcUtils.NID_AOTC_AOE_MIN_CONFS, 4, "2", AnneConstants.ANNIES_CHILD_RELON);
        mined(relon(offer, 3, AotcUtils.NID_AOTC_EXPIRES_AT_BLOCK, 4, Integer.toString(expires), AnneConstants.ANNIES_CHILD_RELON));
        // the freeze: a child relon to the offer itself, with the offer's funds above the relon's price
        mined(relon(offer, 7, AnneConstants.NID_FREEZE, 1, offer, AnneConstants.ANNIES_CHILD_RELON + FUNDS));
        return expires;
    }

    private static long relon(String from, int type, long reln, int toType, String to, long amount) throws Exception {
        // The fee comes from relonFee for the relon's to_type, so relons with different to_types
        // pay different fees.
        return send("sendChildRelon", "from=" + from + "&type=" + type + "&reln=" + u(reln) + "&to_type=" + toType + "&to=" + to
            + "&amountNQT=" + amount + "&feeNQT=" + AnneConstants.relonFee((byte) toType));
    }

    /** Makes a keyless instance of the parent class; returns the one new nid queryForInstChildren lists. */
    private static String made(long parent) throws Exception {
        // Takes the set difference of instances before and after the keyless neuron is mined and
        // requires exactly one new nid; a second instance appearing between the two reads would
        // fail the assertion.
        Set<String> before = instances(parent);
        mined(send("makeKeylessNeuron", "type=7&reln=" + u(AnneConstants.NID_INST) + "&to_type=1&to=" + u(parent)
            + "&amountNQT=" + AnneConstants.ANNNIES_KEYLESS + "&feeNQT=100"));
        Set<String> after = instances(parent);
        after.removeAll(before);
        assertEquals(1, after.size(), after.toString());
        return after.iterator().next();
    }

    private static Set<String> instances(long parent) throws Exception {
        Set<String> nids = new HashSet<>();
        // Pages 100 at a time and stops at the first page shorter than 100. With 200 instances, a
        // third, empty page is fetched before returning.
        for (int offset = 0; ; offset += 100) {
            JsonArray page = api("requestType=queryForInstChildren&limit=100&offset=" + offset + "&nid=" + u(parent)).getAsJsonArray("result");
            page.forEach(r -> nids.add(r.getAsJsonObject().get("from_nid").getAsString()));
            if (page.size() < 100) return nids;
        }
    }

    private static JsonObject outs(String nid) throws Exception {
        return api("requestType=getAllOuts&height=0&nid=" + nid);
    }

    /** The relon with this reln in a query's result, or null. */
    private static JsonObject out(JsonObject outs, long reln) {
        // Scans linearly and returns the first match; the reln is compared in its unsigned string
        // form because the API prints it that way.
        for (JsonElement r : outs.getAsJsonArray("result")) {
            if (r.getAsJsonObject().get("reln").getAsString().equals(u(reln))) return r.getAsJsonObject();
        }
        return null;
    }

    /** Sends the transaction through the API, signed by the node's account; returns its id. */
    private static long send(String requestType, String params) throws Exception {
        // The seed contains spaces, so it is URL-encoded before it goes into the query.
        JsonObject sent = api("requestType=" + requestType + "&" + params + "&secretPhrase=" + URLEncoder.encode(SEED, StandardCharsets.UTF_8));
        assertTrue(sent.has("transaction"), sent.toString());
        return Long.parseUnsignedLong(sent.get("transaction").getAsString());
    }

    /** Waits until the transaction is in a block and the node has pushed it. */
    private static void mined(long txid) throws Exception {
        // Fails after 60 s with the transaction's unsigned id in the message.
        assertTrue(TestNode.waitFor(() -> Db.useDSLContext(ctx -> ctx.fetchExists(TRANSACTION, TRANSACTION.ID.eq(txid)))
            && !ANNE.getBlockchainProcessor().isMasterBlocker(), 60_000), "not forged: " + u(txid));
    }

    private static String u(long nid) {
        return Long.toUnsignedString(nid);
    }

    private static JsonObject api(String query) throws Exception {
        // Each call opens a new connection to the local API; the whole body is read as UTF-8 and
        // must be a JSON object.
        try (InputStream in = new URL("http://127.0.0.1:" + API_PORT + "/api?" + query).openStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    @Test
    void aProofCheckOnAValidOfferLeavesTheUnconfirmedClaimUnpaid() throws Exception {
        String offer = made(AnneConstants.NID_ANNE_OTC);
        offer(offer, "250", ANNE.getHeight() + 100);
        long nid = Long.parseUnsignedLong(offer);
        // nanoTime gives values unlikely to repeat, used both as the relon id and as the claim
        // argument below.
        long claim = System.nanoTime();
        Db.useDSLContext(ctx -> {
            // The claim relon is inserted straight into the database from the offer, not through a
            // transaction.
            RelonHelper.insertNodeRelon(ctx, claim, claim, nid, (byte) 7, AotcUtils.NID_AOTC_AOE_PROOF_CLAIM_TXID,
                AnneConstants.TO_TYPE_BLOB, null, "123456789012:::100000000:::" + owner, "proof claim");
        });
        AOTC.tryToConfirmProof(nid, claim + 1, ANNE.getHeight(), claim);
        // The offer still holds all of FUNDS, showing the claim was not paid.
        assertEquals(FUNDS, Account.getAccount(nid).getBalanceNQT());
    }
}
