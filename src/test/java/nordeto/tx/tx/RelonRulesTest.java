/*
 * Tests relon transaction rules against one node started for the whole class, whose database and
 * HTTP API every test shares. A funded sender account is made before any test runs, and the helper
 * builders wrap attachments into transactions from that sender, either with no id or with a fixed
 * id plus a full hash formatted from it. Most tests first delete and reinsert the neurons and
 * relons they rely on, so a rerun on a kept database starts from the same rows. They then call a
 * transaction type's validation or the node's API and check the result. Some tests change shared
 * runtime state, a Mother variable or a ForkFixes activation height, that other tests also read.
 */
package nordeto.tx.tx;

import static nordeto.db.tables.Account.ACCOUNT;
import static nordeto.db.tables.AccountBalance.ACCOUNT_BALANCE;
import static nordeto.db.tables.Neurons.NEURONS;
import static nordeto.db.tables.Relons.RELONS;
import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import nordeto.ANNE;
import nordeto.TestNode;
import nordeto.Block;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.neurons.NeuronAnndle;
import nordeto.neurons.PDN;
import nordeto.tx.attachment.ChildRelonAttachment;
import nordeto.tx.attachment.SelfRelonAttachment;
import nordeto.tx.tx.childrelons.AnndleEditTx;
import nordeto.tx.tx.childrelons.ChildRelonTx;
import nordeto.tx.tx.childrelons.CollabReqTx;
import nordeto.tx.tx.childrelons.MakeGlobalLocationTx;
import nordeto.tx.tx.selfrelons.AnndleBuysideOfferTx;
import nordeto.tx.tx.selfrelons.AnnexNeuronTx;
import nordeto.tx.tx.selfrelons.MakeGlobalTx;
import nordeto.tx.tx.selfrelons.MakeKeylessNeuronTx;
import nordeto.tx.tx.selfrelons.PDNResponseTX;
import nordeto.tx.tx.selfrelons.SelfRelonTx;
import nordeto.utils.ANNEPostBlock;
import nordeto.utils.ASDF;
import nordeto.utils.AnneConstants;
import nordeto.utils.AsdfUtils;
import nordeto.utils.DbQueries;
import nordeto.utils.ForkFixes;
import nordeto.utils.Mother;
import nordeto.utils.NeuronRelonUtils;
import nordeto.utils.NeuronUtils;
import nordeto.utils.NidFixer;
import nordeto.utils.NidUtils;
import nordeto.utils.RelonRecipients;
import nordeto.utils.RelonsNarrQueries;
import nordeto.utils.exceptions.AnneException;

import normelia.crypto.AnneCrypto;

import qualelix.Account;
import qualelix.Attachment;
import qualelix.BurstException;
import qualelix.Transaction;
import qualelix.TransactionType;
import qualelix.db.sql.Db;
import qualelix.util.Convert;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import java.util.ArrayList;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * One rule of each main transaction family, through the type's own validation on a running node:
 * a good transaction passes and a transaction breaking the rule is refused.
 */
class RelonRulesTest {

    /**
     * Configuration name for the test node; the same value must reach both TestNode.start and
     * TestNode.stop so the node that is stopped is the one that was started.
     */
    private static final String CONF = "relon-rules-test.properties";
    /**
     * Port of the node's HTTP API; it is given to TestNode.start and apiRequest builds every URL
     * from it, so both move together when it changes.
     */
    private static final int API_PORT = 19146;
    /**
     * Passphrase from which senderKey and sender are derived; the API tests also send it as
     * secretPhrase, URL-encoded because it has spaces, so the node signs for this same account.
     */
    private static final String SEED = "relon rules test seed 0123456789abcdef0123456789abcdef";

    /**
     * Set only in startNodeWithAFundedSender; every builder helper reads it, so no helper may run
     * before that setup.
     */
    private static byte[] senderKey;
    /**
     * Signed long account id of the sender, also used as the from of self and child relons and as
     * owner in inserted neurons.
     */
    private static long sender;

    @BeforeAll
    static void startNodeWithAFundedSender() throws Exception {
        // The node has to be running first, because the account lookup and balance credit below
        // use its database.
        TestNode.start(CONF, "relon rules node seed 0123456789abcdef0123456789abcdef", API_PORT);

        senderKey = AnneCrypto.getInstance().getPublicKey(SEED);
        // The address id is turned into the signed long form that senderId and the neuron owner
        // columns take.
        sender = NidUtils.getSignedLong(AnneCrypto.getInstance().getAddressFromPassphrase(SEED).getID());
        Account account = Account.getOrAddAccount(sender);
        // Credits 10,000,000 to both the confirmed and the unconfirmed balance, so the
        // transactions the API tests have the node build and submit can be paid by this account.
        NetworkParametersAnneBase.getInstance().getAcccountService().addToBalanceAndUnconfirmedBalanceNQT(account, 10_000_000L);
    }

    @AfterAll
    static void stopNode() throws Exception {
        // Stops the node by the same CONF name it was started under.
        TestNode.stop(CONF);
    }

    /**
     * Builds a version-1 transaction with deadline 1440 and a fee from relonFee(to_type), but with
     * no signature, id or full hash. The fee follows the to_type argument rather than the
     * attachment, so callers pass the attachment's own to_type.
     */
    private static Transaction unsigned(Attachment.AbstractAttachment attachment, long amount, byte to_type)
            throws BurstException.NotValidException {
        return new Transaction.Builder((byte) 1, senderKey, amount, AnneConstants.relonFee(to_type), 0, (short) 1440, attachment)
            .senderId(sender).build();
    }

    /**
     * Self relon from the sender with an empty recipient list and zero in the later numeric slot;
     * tt is the transaction type the attachment is tied to.
     */
    private static SelfRelonAttachment self(byte type, long reln, byte to_type, String to, TransactionType tt)
            throws BurstException.NotValidException {
        return new SelfRelonAttachment(sender, type, reln, to_type, to, new ArrayList<Map.Entry<String, Long>>(), 0, tt);
    }

    /**
     * Child relon whose from is the sender's own id, with an empty recipient list and zeros in
     * both numeric slots.
     */
    private static ChildRelonAttachment child(byte type, long reln, byte to_type, String to, TransactionType tt)
            throws BurstException.NotValidException {
        return new ChildRelonAttachment(sender, type, reln, to_type, to, 0, new ArrayList<Map.Entry<String, Long>>(), 0, tt);
    }

    @Test
    void selfRelonMustPayTheSelfRelonCharge() throws Exception {
        // A type-0 description relon with a string target, reused for both the passing and the
        // failing case.
        SelfRelonAttachment desc = self((byte) 0, AnneConstants.NID_DESC, AnneConstants.TO_TYPE_STRING, "a description", SelfRelonTx.INSTANCE);
        // Paying exactly ANNIES_SELF_RELON passes; together with the next assertion this pins the
        // charge as a lower bound with no slack.
        assertDoesNotThrow(() -> SelfRelonTx.INSTANCE.validateAttachment(
            unsigned(desc, AnneConstants.ANNIES_SELF_RELON, AnneConstants.TO_TYPE_STRING)));
        // One less than the charge is refused with AmountProblem, so the check is "at least the
        // charge", not "more than".
        assertThrows(AnneException.AmountProblem.class, () -> SelfRelonTx.INSTANCE.validateAttachment(
            unsigned(desc, AnneConstants.ANNIES_SELF_RELON - 1, AnneConstants.TO_TYPE_STRING)));
    }

    @Test
    void childRelonRefusesAReservedReln() throws Exception {
        // A type-3 relon with reln NID_DESC is an ordinary fact and passes.
        assertDoesNotThrow(() -> ChildRelonTx.INSTANCE.validateAttachment(unsigned(
            child((byte) 3, AnneConstants.NID_DESC, AnneConstants.TO_TYPE_STRING, "a fact", ChildRelonTx.INSTANCE),
            AnneConstants.ANNIES_CHILD_RELON, AnneConstants.TO_TYPE_STRING)));
        // The only difference from the passing case is the reln, so RESERVED_RELN comes from
        // NID_ACCEPT_COLLAB_HANAI alone.
        assertThrows(AnneException.RESERVED_RELN.class, () -> ChildRelonTx.INSTANCE.validateAttachment(unsigned(
            child((byte) 3, AnneConstants.NID_ACCEPT_COLLAB_HANAI, AnneConstants.TO_TYPE_STRING, "a fact", ChildRelonTx.INSTANCE),
            AnneConstants.ANNIES_CHILD_RELON, AnneConstants.TO_TYPE_STRING)));
    }

    @Test
    void collabRequestOnlyInACollabableDimension() throws Exception {
        CollabReqTx collab = (CollabReqTx) CollabReqTx.INSTANCE;
        // Type 3 is accepted for a collab request.
        assertDoesNotThrow(() -> collab.validateAttachment(unsigned(
            child((byte) 3, AnneConstants.NID_DESC, AnneConstants.TO_TYPE_STRING, "a proposal", collab),
            AnneConstants.ANNIES_COLLAB_REQ, AnneConstants.TO_TYPE_STRING)));
        // Same attachment with type 4 instead of 3 is refused as WrongRelonDimension, so the type
        // byte alone decides.
        assertThrows(AnneException.WrongRelonDimension.class, () -> collab.validateAttachment(unsigned(
            child((byte) 4, AnneConstants.NID_DESC, AnneConstants.TO_TYPE_STRING, "a proposal", collab),
            AnneConstants.ANNIES_COLLAB_REQ, AnneConstants.TO_TYPE_STRING)));
    }

    @Test
    void anndleOffersWaitUntilAnneSwitchesAnndlesOn() throws Exception {
        AnndleBuysideOfferTx offerTx = (AnndleBuysideOfferTx) AnndleBuysideOfferTx.INSTANCE;
        // Offer relon of type 7 whose target is the ANNDLE neuron, given as its unsigned decimal
        // string.
        SelfRelonAttachment offer = self((byte) 7, AnneConstants.NID_ANNDLE_OFFER, AnneConstants.TO_TYPE_ANNE,
            NidUtils.getUnsignedString(AnneConstants.NID_ANNDLE), offerTx);
        Mother mother = NetworkParametersAnneBase.getInstance().getTheMother();
        // Forces the switch off first, because anndleEditIsOpenToASubanndleTheSenderSponsors sets
        // it to "1" and JUnit does not fix the order of tests.
        mother.setRuntimeMotherVar(offer, (byte) 3, AnneConstants.NID_ANNE, Mother.NID_ANNDLE_ACTIVE, "0");
        assertThrows(AnneException.TXTYPE_NOT_ACTIVE.class, () -> offerTx.validateAttachment(unsigned(offer, 5000, AnneConstants.TO_TYPE_ANNE)));
        // a switch relon from anyone but ANNE changes nothing
        mother.setRuntimeMotherVar(offer, (byte) 3, sender, Mother.NID_ANNDLE_ACTIVE, "1");
        // Still refused: setting the variable with the sender as setter left it counting as off.
        assertThrows(AnneException.TXTYPE_NOT_ACTIVE.class, () -> offerTx.validateAttachment(unsigned(offer, 5000, AnneConstants.TO_TYPE_ANNE)));
        // Only the same value set by NID_ANNE turns offers on; the test leaves the switch on
        // afterwards.
        mother.setRuntimeMotherVar(offer, (byte) 3, AnneConstants.NID_ANNE, Mother.NID_ANNDLE_ACTIVE, "1");
        assertDoesNotThrow(() -> offerTx.validateAttachment(unsigned(offer, 5000, AnneConstants.TO_TYPE_ANNE)));
    }

    @Test
    void annexMustPayThePriceOfTheNeuron() throws Exception {
        // an ANNE-owned location with two facts: each fact is worth RELON_VALUE at price level 0
        long nid = NidUtils.getSeededLongFromString("relon rules annex target");
        // Rows are removed before they are inserted, so each run starts from the same neuron and
        // facts.
        Db.useDSLContext(ctx -> {
            // a database kept from an earlier run still holds the neuron and its pending annex
            ctx.deleteFrom(RELONS).where(RELONS.FROM_NID.eq(nid).or(RELONS.TRANSACTION_ID.in(71L, 72L))).execute();
            ctx.deleteFrom(NEURONS).where(NEURONS.NID.eq(nid)).execute();
            // A location neuron owned by NID_ANNE with no second owner id, using the same byte
            // flags as the other plain neurons in this class.
            NeuronUtils.insertNewNeuron_MANUAL(ctx, nid, null, AnneConstants.NID_LOCATION, AnneConstants.NID_ANNE, null,
                AnneConstants.origin_node, (byte) 1, (byte) 1, (byte) 0, 0L, null, 0L, 0);
            // The first argument is the relon's transaction id, so nid + 1 and nid + 2 are ids,
            // kept apart from 71 and 72 used for the annex transactions.
            NeuronRelonUtils.insertManualStandardRelon(ctx, nid + 1, nid, (byte) 3, AnneConstants.NID_DESC, AnneConstants.TO_TYPE_STRING, null, "fact one");
            NeuronRelonUtils.insertManualStandardRelon(ctx, nid + 2, nid, (byte) 3, AnneConstants.NID_BIRTH_NAME, AnneConstants.TO_TYPE_STRING, null, "fact two");
        });
        AnnexNeuronTx annexTx = (AnnexNeuronTx) AnnexNeuronTx.INSTANCE;
        // Annex relon of type 7 whose target is the prepared neuron as an unsigned string.
        SelfRelonAttachment annex = self((byte) 7, AnneConstants.NID_ANNEX, AnneConstants.TO_TYPE_ANNE, NidUtils.getUnsignedString(nid), annexTx);
        // 1000 is below the neuron's price and is refused with AmountProblem; 4000 passes, so the
        // price of this two-fact neuron lies between those two amounts.
        assertThrows(AnneException.AmountProblem.class, () -> annexTx.validateAttachment(signed(annex, 1000, 71L)));
        // Uses id 72 instead of 71; both ids are deleted at the start so a rerun does not find a
        // relon stored by this call.
        assertDoesNotThrow(() -> annexTx.validateAttachment(signed(annex, 4000, 72L)));
    }

    @Test
    void fundingRelonToAnUnknownNeuronIsRefused() throws Exception {
        // The target is seeded from a string and never inserted, so no neuron exists at that nid.
        SelfRelonAttachment fund = self((byte) 7, AnneConstants.NID_ANNIES, AnneConstants.TO_TYPE_ANNE,
            NidUtils.getUnsignedString(NidUtils.getSeededLongFromString("relon rules unknown neuron")), SelfRelonTx.INSTANCE);
        // A funding relon (reln NID_ANNIES) needs its target neuron to exist, and signed gives it
        // an id because this path looks at the transaction's id.
        assertThrows(AnneException.UnknownNeuron.class, () -> SelfRelonTx.INSTANCE.validateAttachment(signed(fund, 5000, 73L)));
    }

    @Test
    void pdnAnswerIsReadBackAsTheChildRelonItWasBuiltAs() throws Exception {
        // Built with zero amount; only the attachment's byte form is under test here, not its
        // charge.
        Transaction answer = unsigned(child((byte) 3, PDN.PDN_ANSWER, AnneConstants.TO_TYPE_STRING, "an answer", PDNResponseTX.INSTANCE),
            0, AnneConstants.TO_TYPE_STRING);
        // Serializing and parsing back must give a ChildRelonAttachment again, so a PDN answer is
        // written and read in the child-relon layout.
        assertInstanceOf(ChildRelonAttachment.class, Transaction.parseTransaction(answer.getBytes()).getAttachment());
    }

    @Test
    void boostiesDrawWaitsUntilTheBucketHasAnAccount() {
        // as on a fresh chain: no relon has paid into the boosties bucket yet
        Db.useDSLContext(ctx -> {
            // Both the account row and its balance row go, so no remnant of the bucket account is
            // left.
            ctx.deleteFrom(ACCOUNT).where(ACCOUNT.ID.eq(AnneConstants.NID_BOOSTIES_BUCKET)).execute();
            ctx.deleteFrom(ACCOUNT_BALANCE).where(ACCOUNT_BALANCE.ID.eq(AnneConstants.NID_BOOSTIES_BUCKET)).execute();
        });
        // Clears cached accounts after the deletes, so the final lookup cannot be answered by an
        // object loaded before them.
        Account.clearCache();
        // The draw is run against the current chain tip.
        Block last = ANNE.getBlockchain().getLastBlock();
        assertDoesNotThrow(() -> Db.useDSLContext(ctx -> {
            // The third argument is null, as the test passes no further context to the draw.
            ANNEPostBlock.drawForWinner(ctx, last, null);
        }));
        // The draw must neither throw nor create the bucket account while nothing has been paid
        // into it.
        assertNull(Account.getAccount(AnneConstants.NID_BOOSTIES_BUCKET));
    }

    /**
     * Defaults the fee type to TO_TYPE_ANNE, so it suits only attachments whose to_type is ANNE;
     * the other callers use the four-argument form.
     */
    private static Transaction signed(SelfRelonAttachment attachment, long amount, long id) throws BurstException.NotValidException {
        return signed(attachment, amount, id, AnneConstants.TO_TYPE_ANNE);
    }

    private static Transaction signed(Attachment.AbstractAttachment attachment, long amount, long id, byte to_type) throws BurstException.NotValidException {
        // Zero-padded 64 hex digits from the id, e.g. id 71 (0x47) gives 62 zeros followed by
        // "47", and id 3401 (0xd49) gives 61 zeros followed by "d49".
        String hash = String.format("%064x", id);
        // The signature array, id and full hash are set so the transaction has an id that
        // validation can store a relon under or look one up by.
        return new Transaction.Builder((byte) 1, senderKey, amount, AnneConstants.relonFee(to_type), 0, (short) 1440, attachment)
            .senderId(sender).signature(new byte[64]).id(id).fullHash(hash).build();
    }

    /** Deletes the relons and neurons a maker transaction with this txid left in an earlier run. */
    private static void forgetMaker(long txid) {
        // The same derivation from the txid that makersReturnNoNidForATransactionAlreadyStored
        // checks as the nid a maker returns, so this is the neuron a maker with this txid would
        // have made.
        long nid = NidUtils.getSeededLongFromAnotherLong(txid);
        Db.useDSLContext(ctx -> {
            // Removes both the relons stored under this transaction id and those hanging from the
            // made neuron.
            ctx.deleteFrom(RELONS).where(RELONS.TRANSACTION_ID.eq(txid).or(RELONS.FROM_NID.eq(nid))).execute();
            ctx.deleteFrom(NEURONS).where(NEURONS.NID.eq(nid)).execute();
        });
    }

    /** A location neuron of the sender, for global locations to be constituents of. */
    private static long senderLocation(String seed) {
        // Seeded from the string, so the same seed always names the same location across runs.
        long loc = NidUtils.getSeededLongFromString(seed);
        Db.useDSLContext(ctx -> {
            // The relons from the location and then the neuron are deleted before it is inserted
            // again.
            ctx.deleteFrom(RELONS).where(RELONS.FROM_NID.eq(loc)).execute();
            ctx.deleteFrom(NEURONS).where(NEURONS.NID.eq(loc)).execute();
            // The sender is given in both owner id positions, unlike the NID_ANNE-owned neurons
            // elsewhere that leave the second one null.
            NeuronUtils.insertNewNeuron_MANUAL(ctx, loc, null, AnneConstants.NID_LOCATION, sender, sender,
                AnneConstants.origin_node, (byte) 1, (byte) 1, (byte) 0, 0L, null, 0L, 0);
        });
        return loc;
    }

    private static Transaction location(long loc, String name, long txid) throws BurstException.NotValidException {
        // A constituent relon from the parent location naming the new place, paid
        // ANNIES_GLOBAL_LOCATION_NEURON, with the fee type matching its string to_type.
        return signed(new ChildRelonAttachment(loc, (byte) 3, AnneConstants.NID_CONSTITUENT, AnneConstants.TO_TYPE_STRING, name, 0,
            new ArrayList<Map.Entry<String, Long>>(), 0, MakeGlobalLocationTx.INSTANCE),
            AnneConstants.ANNIES_GLOBAL_LOCATION_NEURON, txid, AnneConstants.TO_TYPE_STRING);
    }

    @Test
    void makersReturnNoNidForATransactionAlreadyStored() throws Exception {
        // an earlier maker of each kind leaves its nid on the shared instance
        long person = NidUtils.getSeededLongFromString("relon rules person maker");
        // Each maker kind gets its own txid, seeded from a fixed string.
        long keyless = NidUtils.getSeededLongFromString("relon rules keyless maker");
        long place = NidUtils.getSeededLongFromString("relon rules location maker");
        // This id is given to an existing relon below, so any maker handed it finds its
        // transaction already stored.
        long stored = NidUtils.getSeededLongFromString("relon rules stored maker");
        // Class neuron the keyless maker's instance relon points at.
        long cls = NidUtils.getSeededLongFromString("relon rules keyless class");
        // Clears what earlier runs left for all four txids before the new rows are added.
        for (long txid : new long[] {person, keyless, place, stored}) forgetMaker(txid);
        Db.useDSLContext(ctx -> {
            ctx.deleteFrom(NEURONS).where(NEURONS.NID.eq(cls)).execute();
            // The class neuron is owned by NID_ANNE and uses a zero in the first flag byte where
            // plain neurons here use 1.
            NeuronUtils.insertNewNeuron_MANUAL(ctx, cls, null, AnneConstants.NID_CLASS, AnneConstants.NID_ANNE, null,
                AnneConstants.origin_node, (byte) 0, (byte) 1, (byte) 0, 0L, null, 0L, 0);
            // Stores a relon under transaction id stored, so that id counts as already in the
            // database.
            NeuronRelonUtils.insertManualStandardRelon(ctx, stored, sender, (byte) 3, AnneConstants.NID_DESC, AnneConstants.TO_TYPE_STRING, null, "stored");
        });
        long loc = senderLocation("relon rules maker location");

        MakeGlobalTx global = (MakeGlobalTx) MakeGlobalTx.INSTANCE;
        SelfRelonAttachment makePerson = self((byte) 7, AnneConstants.NID_MAKE_PERSON, AnneConstants.TO_TYPE_STRING, "relon rules person", global);
        // A new txid yields the nid seeded from it, e.g. the person maker returns
        // getSeededLongFromAnotherLong(person).
        assertEquals(NidUtils.getSeededLongFromAnotherLong(person), global.validateAttachmentReturnNid(signed(makePerson, AnneConstants.ANNIES_GLOBALNEURON, person, AnneConstants.TO_TYPE_STRING)));
        // The same attachment under the already stored id returns null instead of a nid.
        assertNull(global.validateAttachmentReturnNid(signed(makePerson, AnneConstants.ANNIES_GLOBALNEURON, stored, AnneConstants.TO_TYPE_STRING)));

        MakeKeylessNeuronTx keylessTx = (MakeKeylessNeuronTx) MakeKeylessNeuronTx.INSTANCE;
        SelfRelonAttachment makeInst = self((byte) 7, AnneConstants.NID_INST, AnneConstants.TO_TYPE_ANNE, NidUtils.getUnsignedString(cls), keylessTx);
        // Only checks that a nid comes back, not which one.
        assertTrue(keylessTx.validateAttachmentReturnNid(signed(makeInst, AnneConstants.ANNNIES_KEYLESS, keyless)) != null);
        // As for the person maker, the stored id gives null.
        assertNull(keylessTx.validateAttachmentReturnNid(signed(makeInst, AnneConstants.ANNNIES_KEYLESS, stored)));

        MakeGlobalLocationTx locationTx = (MakeGlobalLocationTx) MakeGlobalLocationTx.INSTANCE;
        // The location maker also returns the nid seeded from its txid.
        assertEquals(NidUtils.getSeededLongFromAnotherLong(place), locationTx.validateAttachmentReturnNid(location(loc, "relon rules place", place)));
        // Same name and parent but the stored id, so null is expected.
        assertNull(locationTx.validateAttachmentReturnNid(location(loc, "relon rules place", stored)));
    }

    @Test
    void locationRefusedAtItsNeuronStageLeavesNoRelon() throws Exception {
        // the nid the location would get is already a person's
        long txid = NidUtils.getSeededLongFromString("relon rules taken location");
        // Clears leftovers first, so the only neuron at the derived nid is the person inserted
        // next.
        forgetMaker(txid);
        Db.useDSLContext(ctx -> {
            // Puts a person neuron at exactly the nid the location maker would derive from txid.
            NeuronUtils.insertNewNeuron_MANUAL(ctx, NidUtils.getSeededLongFromAnotherLong(txid), null, AnneConstants.NID_PERSON, sender, null,
                AnneConstants.origin_node, (byte) 1, (byte) 1, (byte) 0, 0L, null, 0L, 0);
        });
        // A fresh parent location, seeded separately from the txid.
        long loc = senderLocation("relon rules taken location parent");
        // The maker has to refuse with MUST_REGEN_NEURON because its nid is taken by a neuron of
        // another class.
        assertThrows(AnneException.MUST_REGEN_NEURON.class, () -> MakeGlobalLocationTx.INSTANCE.validateAttachment(location(loc, "relon rules taken", txid)));
        // The refused transaction must leave no relon under its txid.
        assertTrue(!RelonsNarrQueries.txidExists(txid));
    }

    @Test
    void settingAnniesAboveTheBountyPassesTheForgingRevalidation() throws Exception {
        // a bounty of 400 funded with 500 extra annies, built as the sendChildRelon API builds it
        long nid = NidUtils.getSeededLongFromString("relon rules annies neuron");
        long txid = NidUtils.getSeededLongFromString("relon rules set annies");
        // The neuron and any relon from an earlier run under this txid are removed before the
        // person neuron is inserted.
        Db.useDSLContext(ctx -> {
            ctx.deleteFrom(RELONS).where(RELONS.FROM_NID.eq(nid).or(RELONS.TRANSACTION_ID.eq(txid))).execute();
            ctx.deleteFrom(NEURONS).where(NEURONS.NID.eq(nid)).execute();
            NeuronUtils.insertNewNeuron_MANUAL(ctx, nid, null, AnneConstants.NID_PERSON, sender, null,
                AnneConstants.origin_node, (byte) 1, (byte) 1, (byte) 0, 0L, null, 0L, 0);
        });
        // Pays the child relon charge plus 500, e.g. ANNIES_CHILD_RELON + 500 as the total amount.
        long amount = AnneConstants.ANNIES_CHILD_RELON + 500L;
        // Recipients are built for the whole amount of a HAS relon that sets NID_ANNIES to the
        // number "400".
        var recipients = RelonRecipients.buildChildRelonRecipients(sender, nid, AnneConstants.TYPE_HAS, AnneConstants.NID_ANNIES,
            AnneConstants.TO_TYPE_NUMBER, "400", amount);
        // The extra 500 is added as a payment to the neuron itself, in addition to the recipients
        // built above.
        RelonRecipients.addRecipient(recipients, nid, 500L);
        // The attachment carries the same recipient list, so the revalidation below audits exactly
        // these payments.
        Transaction setAnnies = signed(new ChildRelonAttachment(nid, AnneConstants.TYPE_HAS, AnneConstants.NID_ANNIES, AnneConstants.TO_TYPE_NUMBER,
            "400", 0, recipients, 0, ChildRelonTx.INSTANCE), amount, txid, AnneConstants.TO_TYPE_NUMBER);
        // A NidFixer with no argument, flagged as doing a payment revalidation, in place of the
        // forging step.
        NidFixer forging = new NidFixer(null);
        forging.setDOING_REVALIDATE_PAYMENT();
        // recipients are audited strictly from the dupe_relon_reln_prevention height on, as on the live chain
        int fixHeight = ForkFixes.dupe_relon_reln_prevention.active_block;
        // Zero makes the strict recipient audit apply at every height during this test.
        ForkFixes.dupe_relon_reln_prevention.active_block = 0;
        // The finally block puts the original height back, since the field is shared by every
        // later test and validation.
        try {
            // Plain validation first; it is outside assertDoesNotThrow, so a throw here also fails
            // the test.
            ChildRelonTx.INSTANCE.validateAttachment(setAnnies);
            // The revalidation with the forging flag must accept the same recipients the plain
            // validation accepted.
            assertDoesNotThrow(() -> ChildRelonTx.INSTANCE.validateWithFromception(setAnnies, forging));
        } finally {
            ForkFixes.dupe_relon_reln_prevention.active_block = fixHeight;
        }
    }

    private static JsonObject apiRequest(String query) throws Exception {
        // Blocking GET to the local node's API; try-with-resources closes the stream even when
        // parsing fails.
        try (InputStream in = new URL("http://127.0.0.1:" + API_PORT + "/api?" + query).openStream()) {
            // The body is read as UTF-8 and must be a JSON object, otherwise getAsJsonObject
            // throws and the test fails.
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    @Test
    void anndleEditIsOpenToASubanndleTheSenderSponsors() throws Exception {
        // a keyless, ANNE-owned subanndle sponsored by the sender, and a class param of ANNDLEs to set on it
        long subanndle = NidUtils.getSeededLongFromString("relon rules subanndle");
        long param = NidUtils.getSeededLongFromString("relon rules anndle param");
        long txid = NidUtils.getSeededLongFromString("relon rules subanndle edit");
        Db.useDSLContext(ctx -> {
            // param and txid are both transaction ids here, param being the id the class-param
            // relon is stored under.
            ctx.deleteFrom(RELONS).where(RELONS.TRANSACTION_ID.in(param, txid)).execute();
            ctx.deleteFrom(NEURONS).where(NEURONS.NID.eq(subanndle)).execute();
            // The ANNDLE class neuron is inserted only when missing, since unlike the other rows
            // it is not deleted first.
            if (!ctx.fetchExists(NEURONS, NEURONS.NID.eq(AnneConstants.NID_ANNDLE))) {
                NeuronUtils.insertNewNeuron_MANUAL(ctx, AnneConstants.NID_ANNDLE, null, AnneConstants.NID_CLASS, AnneConstants.NID_ANNE, null,
                    AnneConstants.origin_node, (byte) 0, (byte) 1, (byte) 0, 0L, null, 0L, 0);
            }
            // The subanndle is of class NID_SUBANNDLE, owned by NID_ANNE with the sender in the
            // second owner position, and made with origin_node_global.
            NeuronUtils.insertNewNeuron_MANUAL(ctx, subanndle, null, NeuronAnndle.NID_SUBANNDLE, AnneConstants.NID_ANNE, sender,
                AnneConstants.origin_node_global, (byte) 1, (byte) 1, (byte) 0, 0L, null, 0L, 0);
            // The class-param relon from ANNDLE uses param as both its transaction id and its
            // reln, which makes param a parameter the edit below can set.
            NeuronRelonUtils.insertManualStandardRelon(ctx, param, AnneConstants.NID_ANNDLE, AnneConstants.TYPE_PARAM, param,
                AnneConstants.TO_TYPE_STRING, null, "an anndle param");
        });
        // Anndles are switched on by NID_ANNE before the edit, because an offer is refused while
        // the switch is off, as anndleOffersWaitUntilAnneSwitchesAnndlesOn shows.
        NetworkParametersAnneBase.getInstance().getTheMother().setRuntimeMotherVar(
            self((byte) 3, Mother.NID_ANNDLE_ACTIVE, AnneConstants.TO_TYPE_STRING, "1", SelfRelonTx.INSTANCE),
            (byte) 3, AnneConstants.NID_ANNE, Mother.NID_ANNDLE_ACTIVE, "1");

        String to = "anndle.example";
        // The edit is a type-3 child relon from the subanndle with reln param, and its recipients
        // are computed for exactly ANNIES_CHILD_RELON.
        ChildRelonAttachment edit = new ChildRelonAttachment(subanndle, (byte) 3, param, AnneConstants.TO_TYPE_STRING, to, 0,
            RelonRecipients.buildChildRelonRecipients(sender, subanndle, (byte) 3, param, AnneConstants.TO_TYPE_STRING, to,
                (long) AnneConstants.ANNIES_CHILD_RELON), 0, AnndleEditTx.INSTANCE);
        // Built like the signed helper, but with amount ANNIES_CHILD_RELON and a string fee type
        // to match the edit.
        Transaction signedEdit = new Transaction.Builder((byte) 1, senderKey, AnneConstants.ANNIES_CHILD_RELON,
            AnneConstants.relonFee(AnneConstants.TO_TYPE_STRING), 0, (short) 1440, edit)
            .senderId(sender).signature(new byte[64]).id(txid).fullHash(String.format("%064x", txid)).build();
        // Validation must accept an edit from the sender on a subanndle the sender is not the main
        // owner of.
        assertDoesNotThrow(() -> AnndleEditTx.INSTANCE.validateAttachment(signedEdit));

        // The same edit through the API with only a public key, so the node builds it without
        // signing; a transactionJSON in the reply means it was accepted.
        JsonObject built = apiRequest("requestType=makeAnndleEdit&type=3&to_type=" + AnneConstants.TO_TYPE_STRING + "&to=" + to
            + "&from=" + NidUtils.getUnsignedString(subanndle) + "&reln=" + NidUtils.getUnsignedString(param)
            + "&amountNQT=" + AnneConstants.ANNIES_CHILD_RELON + "&feeNQT=" + AnneConstants.relonFee(AnneConstants.TO_TYPE_STRING)
            + "&publicKey=" + Convert.toHexString(senderKey));
        assertTrue(built.has("transactionJSON"), built.toString());
    }

    @Test
    void voteCallRefusesAPendingTransactionThatIsNoFreezeOfItsTarget() throws Exception {
        // a pending self relon of the sender: in the unconfirmed store, but no freeze of anything
        JsonObject pending = apiRequest("requestType=sendSelfRelon&type=0&reln=" + NidUtils.getUnsignedString(AnneConstants.NID_DESC)
            + "&to_type=" + AnneConstants.TO_TYPE_STRING + "&to=pending&amountNQT=" + AnneConstants.ANNIES_SELF_RELON
            + "&feeNQT=" + AnneConstants.relonFee(AnneConstants.TO_TYPE_STRING) + "&secretPhrase=" + URLEncoder.encode(SEED, StandardCharsets.UTF_8));
        assertTrue(pending.has("fullHash"), pending.toString());
        // The vote target is seeded and never inserted, and the pending relon has nothing to do
        // with it.
        String target = NidUtils.getUnsignedString(NidUtils.getSeededLongFromString("relon rules unfrozen vote target"));
        // The vote call references the pending self relon by full hash.
        JsonObject call = apiRequest("requestType=anorgVoteCall&type=7&reln=" + NidUtils.getUnsignedString(AnneConstants.NID_DESC)
            + "&to_type=" + AnneConstants.TO_TYPE_ANNE + "&to=" + target + "&amountNQT=" + AnneConstants.ANNIES_VOTECALL
            + "&feeNQT=" + AnneConstants.relonFee(AnneConstants.TO_TYPE_ANNE) + "&publicKey=" + Convert.toHexString(senderKey)
            + "&referencedTransactionFullHash=" + pending.get("fullHash").getAsString());
        // The "" fallback lets a reply without a message fail this assertion, with the whole reply
        // shown as the failure text.
        assertEquals("cannot call vote on a non-froze distro request", call.has("message") ? call.get("message").getAsString() : "", call.toString());

        // a pending freeze of the target itself still lets the vote call be built
        long own = NidUtils.getSeededLongFromString("relon rules own vote target");
        Db.useDSLContext(ctx -> {
            // The target neuron and its relons are cleared before a sender-owned location is
            // inserted again.
            ctx.deleteFrom(RELONS).where(RELONS.FROM_NID.eq(own)).execute();
            ctx.deleteFrom(NEURONS).where(NEURONS.NID.eq(own)).execute();
            NeuronUtils.insertNewNeuron_MANUAL(ctx, own, null, AnneConstants.NID_LOCATION, sender, sender,
                AnneConstants.origin_node, (byte) 1, (byte) 1, (byte) 0, 0L, null, 0L, 0);
        });
        // A type-7 freeze relon from the neuron pointing at itself, submitted by the node like the
        // pending relon above.
        JsonObject freeze = apiRequest("requestType=sendChildRelon&type=7&reln=" + NidUtils.getUnsignedString(AnneConstants.NID_FREEZE)
            + "&from=" + NidUtils.getUnsignedString(own) + "&to_type=" + AnneConstants.TO_TYPE_ANNE + "&to=" + NidUtils.getUnsignedString(own)
            + "&amountNQT=" + AnneConstants.ANNIES_CHILD_RELON + "&feeNQT=" + AnneConstants.relonFee(AnneConstants.TO_TYPE_ANNE)
            + "&secretPhrase=" + URLEncoder.encode(SEED, StandardCharsets.UTF_8));
        assertTrue(freeze.has("fullHash"), freeze.toString());
        // The same vote call, now referencing the freeze of its own target.
        JsonObject frozenCall = apiRequest("requestType=anorgVoteCall&type=7&reln=" + NidUtils.getUnsignedString(AnneConstants.NID_DESC)
            + "&to_type=" + AnneConstants.TO_TYPE_ANNE + "&to=" + NidUtils.getUnsignedString(own) + "&amountNQT=" + AnneConstants.ANNIES_VOTECALL
            + "&feeNQT=" + AnneConstants.relonFee(AnneConstants.TO_TYPE_ANNE) + "&publicKey=" + Convert.toHexString(senderKey)
            + "&referencedTransactionFullHash=" + freeze.get("fullHash").getAsString());
        // A transactionJSON shows the call was built instead of refused.
        assertTrue(frozenCall.has("transactionJSON"), frozenCall.toString());
    }

    @Test
    void addingRiskTwiceFundsTheSumOfTheAdditions() throws Exception {
        // a frozen, keyless ASDF funded with 10000 annies at reward 2
        long nid = NidUtils.getSeededLongFromString("relon rules asdf");
        Db.useDSLContext(ctx -> {
            // Also removes the relon whose transaction id is seeded from the nid's decimal string
            // plus "backlink", so nothing from an earlier run remains under that id.
            ctx.deleteFrom(RELONS).where(RELONS.FROM_NID.eq(nid)
                .or(RELONS.TRANSACTION_ID.eq(NidUtils.getSeededLongFromString(Long.toString(nid) + "backlink")))).execute();
            ctx.deleteFrom(NEURONS).where(NEURONS.NID.eq(nid)).execute();
            // An ASDF neuron owned by the sender, made with origin_node_keyless and a 1 in the
            // third flag byte, where the other neurons here use 0.
            NeuronUtils.insertNewNeuron_MANUAL(ctx, nid, null, AnneConstants.NID_ASDF, sender, null,
                AnneConstants.origin_node_keyless, (byte) 1, (byte) 1, (byte) 1, 0L, null, 0L, 0);
            // Oracle relon pointing at NID_ANNE.
            NeuronRelonUtils.insertManualStandardRelon(ctx, nid + 1, nid, (byte) 3, AsdfUtils.NID_ASDF_ORACLE, AnneConstants.TO_TYPE_ANNE, AnneConstants.NID_ANNE, null);
            // Reward parameter stored as the string "2".
            NeuronRelonUtils.insertManualStandardRelon(ctx, nid + 2, nid, (byte) 3, AsdfUtils.NID_ASDF_REWARD, AnneConstants.TO_TYPE_STRING, null, "2");
            // Reln parameter pointing at a fixed neuron id given as an unsigned string.
            NeuronRelonUtils.insertManualStandardRelon(ctx, nid + 3, nid, (byte) 3, AsdfUtils.NID_ASDF_RELN, AnneConstants.TO_TYPE_ANNE, NidUtils.getSignedLong("7777662227658988771"), null);
            // Future-to parameter pointing at NID_ANNE.
            NeuronRelonUtils.insertManualStandardRelon(ctx, nid + 4, nid, (byte) 3, AsdfUtils.NID_ASDF_FUTURE_TO, AnneConstants.TO_TYPE_ANNE, AnneConstants.NID_ANNE, null);
            // Sets the default relons with an initial funding of 10000 at the current height.
            new ASDF(nid).validateAndSetDefaultRelons(ctx, 80L, 10000L, ANNE.getHeight());
        });
        // The first addition of 1000 must come back with an empty message.
        assertEquals("", new ASDF(nid).validateAddRisk(null, 81L, DbQueries.getNeuron(nid), nid, 1000L, (byte) 1));
        // The second addition of 1000 is made with a different id than the first, and must also
        // come back with an empty message.
        assertEquals("", new ASDF(nid).validateAddRisk(null, 82L, DbQueries.getNeuron(nid), nid, 1000L, (byte) 1));
        // A fresh ASDF object loads its details from the database, so the total below comes from
        // stored rows.
        ASDF loaded = new ASDF(nid);
        Db.useDSLContext(ctx -> {
            loaded.loadASDFDetails(ctx);
        });
        // 10000 + 1000 + 1000 = 12000; if the second addition had replaced the first, the total
        // would be 11000.
        assertEquals(12000L, loaded.initial_funded_annies);
    }

    @Test
    void childRelonIsStoredAfterAForgerRun() throws Exception {
        long nid = NidUtils.getSeededLongFromString("relon rules forger run neuron");
        Db.useDSLContext(ctx -> {
            // Clears the neuron and anything stored under id 3401 by an earlier run.
            ctx.deleteFrom(RELONS).where(RELONS.FROM_NID.eq(nid).or(RELONS.TRANSACTION_ID.eq(3401L))).execute();
            ctx.deleteFrom(NEURONS).where(NEURONS.NID.eq(nid)).execute();
            NeuronUtils.insertNewNeuron_MANUAL(ctx, nid, null, AnneConstants.NID_PERSON, sender, null,
                AnneConstants.origin_node, (byte) 1, (byte) 1, (byte) 0, 0L, null, 0L, 0);
        });
        // A NidFixer with no argument, flagged as a forger run.
        NidFixer forger = new NidFixer(null);
        forger.setFORGER_RUN();
        // The forger-run validation uses a child relon from the sender, with no id, and its result
        // is not checked.
        ChildRelonTx.INSTANCE.validateWithFromception(unsigned(
            child((byte) 3, AnneConstants.NID_DESC, AnneConstants.TO_TYPE_STRING, "a fact", ChildRelonTx.INSTANCE),
            AnneConstants.ANNIES_CHILD_RELON, AnneConstants.TO_TYPE_STRING), forger);
        // an ordinary validation afterwards stores its relon
        ChildRelonAttachment fact = new ChildRelonAttachment(nid, (byte) 3, AnneConstants.NID_DESC, AnneConstants.TO_TYPE_STRING, "a fact", 0,
            RelonRecipients.buildChildRelonRecipients(sender, nid, (byte) 3, AnneConstants.NID_DESC,
                AnneConstants.TO_TYPE_STRING, "a fact", (long) AnneConstants.ANNIES_CHILD_RELON), 0, ChildRelonTx.INSTANCE);
        // An ordinary validation afterwards, from the prepared neuron, with id 3401 and its padded
        // hex full hash.
        ChildRelonTx.INSTANCE.validateAttachment(new Transaction.Builder((byte) 1, senderKey, AnneConstants.ANNIES_CHILD_RELON,
                AnneConstants.relonFee(AnneConstants.TO_TYPE_STRING), 0, (short) 1440, fact)
            .senderId(sender).signature(new byte[64]).id(3401L).fullHash(String.format("%064x", 3401L)).build());
        // The relon has to be stored under id 3401, so the earlier forger run did not stop later
        // validations from storing.
        assertTrue(RelonsNarrQueries.txidExists(3401L));
    }
}
