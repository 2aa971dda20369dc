/*
 * Defines the transaction type that validates, stores and applies child relons, which are relons
 * placed on an existing neuron named by the attachment's from nid. Checks run in
 * validateAttachment: sender and reserved-reln checks, fee checks for system messages, and an
 * audit of the recipients the amount is split among. It then hands off to
 * validateStageHandleChildRelon, which applies ownership and freeze rules and writes the relon to
 * the database during validation itself. applyAttachment later moves funds and performs keyless
 * payouts and freezes, and gracePeriodFINAL does prune, necrosis and replace cleanup. The mutable
 * fields live on the one shared INSTANCE, and the wrapper methods set them around a single
 * validateAttachment call.
 */
package nordeto.tx.tx.childrelons;

import nordeto.ANNE;
import nordeto.db.tables.records.NarrRecord;
import nordeto.db.tables.records.NeuronsRecord;
import nordeto.db.tables.records.RelonsRecord;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.neurons.PDN;
import nordeto.tx.attachment.ChildRelonAttachment;
import nordeto.utils.ANNEValidation;
import nordeto.utils.Mother;
import nordeto.utils.RelonRecipients;
import nordeto.utils.RelonFunds;
import nordeto.utils.FreezeHelper;
import nordeto.utils.ForkFixes;
import nordeto.utils.RewardTransferUtils;
import nordeto.utils.AplexUtils;
import nordeto.utils.RelonQueries;
import nordeto.utils.NeuronUtils;
import nordeto.utils.ValidationUtils;
import nordeto.utils.LnotUtils;
import nordeto.utils.DistroVoteUtils;
import nordeto.utils.NidUtils;
import nordeto.utils.AnneConstants;
import nordeto.utils.StreampayUtils;
import nordeto.utils.NeuronRecords;
import nordeto.utils.InstantVoteAudit;
import nordeto.utils.NeuronCache;
import nordeto.utils.Governor;
import nordeto.utils.NidFixer;
import nordeto.utils.exceptions.AnneException;
import nordeto.utils.DbQueries;
import nordeto.utils.RelonUtils;
import nordeto.utils.NeuronRelonUtils;
import nordeto.utils.RelonsNarrQueries;

import qualelix.Account;
import qualelix.Attachment;
import qualelix.BurstException;
import qualelix.Transaction;
import qualelix.TransactionType;
import qualelix.db.sql.Db;
import qualelix.services.AccountService;

import com.google.gson.JsonObject;

import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Transaction type for child relons; besides the TransactionType hooks it carries per-call state
 * (fc, bDOINGCHASE, passthruOuts, _new_nid) that changes what validateAttachment checks and what
 * it reports back.
 */
public class ChildRelonTx extends TransactionType {

    /**
     * Shared instance handed to every parsed ChildRelonAttachment; the mutable fields below are on
     * this object, so every caller reads and writes the same values.
     */
    public  static final ChildRelonTx INSTANCE = new ChildRelonTx();
    /**
     * getType returns this type's byte, and CHILD_RELON_SUBTYPE gives the subtype.
     */
    public  static final Type    ANNE_TYPE        = TYPE_ANNE_CHILD_RELON;

    /**
     * Subtype byte 0, returned by getSubtype.
     */
    public  static final byte CHILD_RELON_SUBTYPE = (byte)0;
    private static final Logger logger            = LoggerFactory.getLogger(ChildRelonTx.class);

    /**
     * When non-null, its bREVALIDATE_AT_FORGE flag makes already-stored transactions repeat the
     * payment audit, its bFORGER_RUN flag stops validateStageHandleChildRelon before any database
     * write, and isPreNid only adds a log line; null means ordinary validation.
     */
    public NidFixer fc = null;
        public void setFC(NidFixer fromcept) {
                fc = fromcept;
        }


    /**
     * True only inside validateAttachmentChase; while set, a validated NID_FREEZE relon loads the
     * from nid's outs into passthruOuts.
     */
    public  Boolean bDOINGCHASE = false;
    /**
     * Set only by setOutsFromFromNid to the from nid of a freeze relon;
     * validateAttachmentReturnNid clears it first, so a stale value is never returned.
     */
    public  Long _new_nid = null;
        public void setNewNid(Long new_nid) {
                _new_nid = new_nid;
        }
        public Long getNewNid() {
                return _new_nid;
        }

    /**
     * Returns non-null only when validation reaches setOutsFromFromNid, which needs reln
     * NID_FREEZE and bDOINGCHASE already true; otherwise, and when validation returns early
     * because the txid is already stored, the result is null.
     */
    public Long validateAttachmentReturnNid(final Transaction transaction) throws BurstException.ValidationException {
        setNewNid(null);
        validateAttachment(transaction);
        return getNewNid();
    }

    /**
     * Result slot for validateAttachmentChase; filled from RelonQueries.getAllOuts only for freeze
     * relons validated while chasing.
     */
    public Collection<NarrRecord> passthruOuts = null;
    public void setOuts(Collection<NarrRecord> outs) {
        passthruOuts = outs;
    }
    public Collection<NarrRecord> getOuts() {
        return passthruOuts;
    }


    /**
     * Outs are fetched only while chasing, but the nid is recorded on every call so
     * validateAttachmentReturnNid can report it.
     */
    public void setOutsFromFromNid(Long from_nid) {
        if(bDOINGCHASE) setOuts(RelonQueries.getAllOuts(from_nid));
        setNewNid(from_nid);
    }

    public JsonObject extraJson = null;
        public void setExtras(JsonObject extraJson) {
                this.extraJson = extraJson;
        }
        public JsonObject getExtras() {
                return extraJson;
        }


    /**
     * This sets bDOINGCHASE for the length of the call, so only this validation collects outs.
     */
    public Collection<NarrRecord> validateAttachmentChase(final Transaction transaction) throws BurstException.ValidationException {
        // Raising the flag before validating is what lets the freeze branch at the end of
        // validateAttachment collect outs for this call.
        this.bDOINGCHASE = true;
        // Cleared first so a result left by an earlier chase is not returned when this validation
        // collects nothing.
        passthruOuts = null;
        try {
            validateAttachment(transaction);
            // Null unless the transaction is a signed, not-yet-stored NID_FREEZE child relon that
            // passed validation.
            return passthruOuts;
        } finally {
            // Reset in finally so that a validation exception does not leave later ordinary
            // validations collecting outs.
            this.bDOINGCHASE = false;
        }
    }

    /**
     * Installs the given fixer for exactly one validation; the finally block sets fc to null
     * rather than restoring the old value, so a fixer installed with setFC is also dropped
     * afterwards.
     */
    public void validateWithFromception(final Transaction transaction, NidFixer fc) throws BurstException.ValidationException {
        this.fc = fc;
        try {
            validateAttachment(transaction);
        } finally {
            this.fc = null;
        }
    }

    //if insufficient annies were paid, this will throw
    private void revalidatePayment(Transaction transaction) throws BurstException.NotCurrentlyValidException, AnneException {

                // Rebuilds the expected recipient split the same way validateAttachment does and
                // compares it with the recipients in the attachment; validateAttachment calls it
                // only for transactions whose txid is already stored and only when fc asks for
                // revalidation.
                ChildRelonAttachment childRelon = (ChildRelonAttachment)transaction.getAttachment();
                Long txid = transaction.getId();
                long senderNid = Mother.getSender(transaction);
                // A sender nid of 0 is rejected before any account lookup.
                if(senderNid == 0) throw new AnneException.REDLIST("redisted nid " + NidUtils.getUnsignedString(senderNid));
                Account senderAccount = Account.getAccount(senderNid);
                if (senderAccount == null) throw new AnneException.UnknownNeuron("sender " + senderNid + " is an unknown neuron");
                long amountNQT = transaction.getAmountNQT();
                // The part of the amount above the fixed child-relon fee; for example an amount of
                // ANNIES_CHILD_RELON + 50 gives 50 extra, and an amount below the fee gives a
                // negative value.
                long extraAnnies = amountNQT-AnneConstants.ANNIES_CHILD_RELON;
                byte to_type = childRelon.getToType();
                byte type = childRelon.getType();
                long reln = childRelon.getReln();
                long from_nid = childRelon.getFrom();
                String to = childRelon.getTo();
                Collection<List<Long>> relon_recipients = childRelon.getRecipients();

                // PDN query system messages have no recipient split to audit, so the method
                // returns without checking.
                if(type == AnneConstants.TYPE_SYS_MSG && PDN.isValidPDNQuery(reln)) return;

                // Same builder and arguments as in validateAttachment, so a transaction that
                // passed there produces the same expected list here.
                Collection<Map.Entry<String, Long>> recipients_manual_audit = RelonRecipients.buildChildRelonRecipients(senderNid, from_nid, type, reln, to_type, to, amountNQT);

                // For the annies case, the whole extra amount is added as from_nid's share, as in
                // validateAttachment. Keyless pay never adds a share here.
                if(reln != AnneConstants.NID_KEYLESS_PAY && extraAnnies != 0) {
                        // The bounty encoded in `to` must be covered by the extra annies: `to`
                        // worth 30 with 20 extra throws, while `to` worth 20 with 50 extra passes
                        // and credits all 50 to from_nid.
                        if(reln == AnneConstants.NID_ANNIES && type == AnneConstants.TYPE_HAS) {
                                // assume that we are allowed to setannies recipients
                                Long annies = NidUtils.getSignedLong(to);
                                if(annies > extraAnnies) {
                                        throw new AnneException.AmountProblem("not enough annies included.  Must fund bounty when setting annies.");
                                }
                                RelonRecipients.addRecipient(recipients_manual_audit, from_nid, extraAnnies);
                        }
                }
                // Returns null when the two recipient collections match and a description of the
                // mismatch otherwise; that text becomes the exception message.
                String bad = RelonRecipients.auditRecipientsEqual(txid, recipients_manual_audit, relon_recipients);
                if(bad != null) {
                        // Both collections are logged at debug level to show which side differs.
                        logger.debug("**last txid** "+txid+" rma:"+recipients_manual_audit.toString()+" rr:"+relon_recipients.toString());
                        logger.debug("(revalidatePayment) failed.  extra annies:"+extraAnnies);
                        throw new AnneException.WrongNeuronFeeRecipient(bad);
                }

    }





    @Override
    public void validateAttachment(final Transaction transaction) throws BurstException.ValidationException {

		// Checks run in a fixed order: sender, replace permissions, reserved relns, system-message
		// fees, then (signed transactions only) duplicate txid, neuron existence, one-relon rules,
		// recipient audit and the storing stage.
		ChildRelonAttachment childRelon = (ChildRelonAttachment) transaction.getAttachment();
                long senderNid = Mother.getSender(transaction);
                if(senderNid == 0) throw new AnneException.REDLIST("redisted nid " + NidUtils.getUnsignedString(senderNid));
                Account senderAccount = Account.getAccount(senderNid);
                if (senderAccount == null) throw new AnneException.UnknownNeuron("sender " + senderNid + " is an unknown neuron");
                // Sender balance, used only by the feeAndBalance checks for system messages below.
                long have_funds = senderAccount.getBalanceNQT();
                long amountNQT = transaction.getAmountNQT();
                // Extra annies above the fixed fee; they change the expected recipients only for
                // NID_ANNIES with TYPE_HAS.
                long extraAnnies = amountNQT-AnneConstants.ANNIES_CHILD_RELON;
                if(extraAnnies > 0) System.out.println("extra annies "+ extraAnnies);
                long mining_fee_paid = transaction.getFeeNQT();
                byte to_type = childRelon.getToType();
                // The fee feeAndBalance requires; PDN responses lower it to 0.
                Integer node_fee_must = AnneConstants.ANNIES_CHILD_RELON;
                // Passed on to validateStageHandleChildRelon: 1 triggers the owner audit there,
                // and 7, set for PDN responses, skips it.
                byte TXTYPE = 1;
                byte type = childRelon.getType();
                long reln = childRelon.getReln();
                long from_nid = childRelon.getFrom();
                long to_a = childRelon.getToA();
                String to = childRelon.getTo();


                // The two replace markers used as a from nid are accepted only from a sender for
                // which AnneConstants.isANNE is true.
                if(from_nid == AnneConstants.NID_REPLACE_RELN) {
                        if (!AnneConstants.isANNE(senderNid)) {
                                throw new AnneException.ILLEGAL_ATTEMPT("you don't have access to do this.");
                        }
                } else if (from_nid == AnneConstants.NID_REPLACE_TO) {
                        if (!AnneConstants.isANNE(senderNid)) {
                                throw new AnneException.ILLEGAL_ATTEMPT("you don't have access to do this.");
                        }
                }

                // Relns that other transaction types own are rejected before any database lookup.
                if(AnneConstants.badChildTxReln(reln)) {
                        throw new AnneException.RESERVED_RELN("This is a reserved relon reln in ANNE and cannot be broadcast in a ChildRelonTx.");
                }
                // avoidBes checks the reln together with type, to type and `to`, so a reln allowed
                // on its own can still be refused for some targets.
                if(AnneConstants.avoidBes(reln, type, to_type, to)) {
                        throw new AnneException.RESERVED_RELN("This is a reserved relon reln + toA combo in ANNE and cannot be broadcast in a ChildRelonTx.");
                }
                // A TYPE_HAS relon with reln NID_ANJUCATOR is refused here; the message directs it
                // to AnjucatorInviteTx.
                if(reln == AnneConstants.NID_ANJUCATOR && type == AnneConstants.TYPE_HAS) {
                        throw new AnneException.WrongTXType("This should be handled by AnjucatorInviteTx.");
                }


                // System messages: PDN queries are refused, PDN responses are checked with a zero
                // node fee and TXTYPE 7, NID_CLASS and NID_INST messages are checked with the full
                // fee, and other system messages get no fee check here.
                if(type == AnneConstants.TYPE_SYS_MSG) {
                        if(type == AnneConstants.TYPE_SYS_MSG && PDN.isValidPDNQuery(reln)) {
                                throw new AnneException.WrongTXType("PDN reveals should use the L1 ViewPDN API");
                        } else if(PDN.isValidResp(reln)) {
                                node_fee_must = 0;
                                TXTYPE = 7;
                                AnneException invalid = ANNEValidation.feeAndBalance(have_funds, amountNQT, mining_fee_paid, node_fee_must, to_type);
                                if(invalid != null) throw invalid;
                        } else {
                                if(reln == AnneConstants.NID_CLASS || reln == AnneConstants.NID_INST) {
                                        AnneException invalid = ANNEValidation.feeAndBalance(have_funds, amountNQT, mining_fee_paid, node_fee_must, to_type);
                                        if(invalid != null) throw invalid;
                                }
                        }
                }

                // Everything below runs only for signed transactions; an unsigned one has only
                // passed the checks above.
                if(transaction.getSignature() != null) {
                        Long txid            = transaction.getId();
                        // A stored txid means this transaction was already validated and its relon
                        // written, so the method returns; with fc.bREVALIDATE_AT_FORGE set the
                        // payment split is audited again first.
                        if(RelonsNarrQueries.txidExists(txid)) {
                                if(fc != null && fc.bREVALIDATE_AT_FORGE) revalidatePayment(transaction);
                                return;
                        }

                        Collection<List<Long>> relon_recipients = childRelon.getRecipients();

                        // The from neuron must exist; the record is also passed to the storing
                        // stage so it need not be loaded twice.
                        NeuronsRecord nr = DbQueries.getNeuron(from_nid);
                        // Only logs; the null check on the next line still throws for a pre nid.
                        if(nr == null && fc != null && fc.isPreNid(from_nid)) {
                        NetworkParametersAnneBase.getInstance().AL1Log("we should have nr for "+from_nid+" but we dont.");
                        }
                        if(nr == null) throw new AnneException.UnknownNeuron("Neuron " + from_nid + " (" + NidUtils.getUnsignedString(from_nid) + ") must exist to store child relons on it.");





                // From the dupe_relon_reln_prevention fork height on, the one-relon rule and
                // isPermitted are enforced here as hard errors; below that height
                // validateStageHandleChildRelon skips or forces such relons instead of failing.
                if(ForkFixes.isFix(ANNE.getHeight(), ForkFixes.dupe_relon_reln_prevention)) {
                        if(NetworkParametersAnneBase.getInstance().getTheMother().oneRelonRuleExistsAndFails(from_nid, reln)) {
                                throw new AnneException.DUPE_PREVENTION("There can only be one relon on this neuron with reln "+reln);
                        } else {
                                if(!NetworkParametersAnneBase.getInstance().isPermitted(nr, type, reln)) {
                                        throw new AnneException.ILLEGAL_ATTEMPT("There can only be one relon on this neuron with reln "+reln);
                                }
                        }
                }

                        //--------------------
                        // amountNQT is allocated to the recipients
                        //--------------------
                        if(type != AnneConstants.TYPE_SYS_MSG || ! PDN.isValidPDNQuery(reln)) {

                                // Expected split built from sender, from nid, type, reln, target
                                // and amount; the branches below may add the from nid's extra
                                // share before comparing.
                                Collection<Map.Entry<String, Long>> recipients_manual_audit = RelonRecipients.buildChildRelonRecipients(senderNid, from_nid, type, reln, to_type, to, amountNQT);

                                // Keyless pay requires a keyless-origin from neuron owned by the
                                // sender, a passing instant-vote audit for winner to_a, and a
                                // from-neuron balance that covers the payout.
                                if(reln == AnneConstants.NID_KEYLESS_PAY) {
                                        Byte origin = nr.getOrigin();
                                        if( ! AnneConstants.isKeylessOrigin(origin)) {
                                                throw new AnneException.MustBeKeyless("keylesss pay requests MUST be for keyless neurons.");
                                        }
                                        Long owner_audit = nr.getOwnedBy();
                                        // Compares the stored owner nid with the sender nid.
                                        if(owner_audit != senderNid) {
                                                throw new AnneException.MustBeOwner("keylesss pay requests MUST be made by the owner.");
                                        }
                                        // A non-null rez is the rule the vote breaks; annies is
                                        // the payout that applyAttachment later makes from
                                        // from_nid to to_a.
                                        InstantVoteAudit rez2 = DistroVoteUtils.auditInstantVote(from_nid, senderNid, to_a);
                                        if(rez2.rez != null) throw new AnneException.GenProtocolRuleBreak(rez2.rez);
                                        AccountService accountService2 = NetworkParametersAnneBase.getInstance().getAcccountService();
                                        // The payout comes from the from neuron's account, not the
                                        // sender's, so that balance is the one checked.
                                        Account account2 = accountService2.getOrAddAccount(from_nid);
                                        // Example: a balance of 100 against a payout of 150 fails
                                        // with AmountProblem, while a balance of 150 passes.
                                        long have_funds2 = account2.getBalanceNQT();
                                        if(have_funds2 < rez2.annies) {
                                                throw new AnneException.AmountProblem("Not enough funds("+have_funds2+") for keyless pay of "+rez2.annies);
                                        }



                                } else {

                                        // With zero extra annies the builder's list is compared
                                        // unchanged; extra annies change it only for NID_ANNIES
                                        // with TYPE_HAS.
                                        if(extraAnnies != 0) {
                                                if(reln == AnneConstants.NID_ANNIES && type == AnneConstants.TYPE_HAS) {
                                                        // assume that we are allowed to setannies recipients
                                                        Long annies = NidUtils.getSignedLong(to);
                                                        if(annies > extraAnnies) {
                                                                throw new AnneException.AmountProblem("not enough annies included.  Must fund bounty when setting annies.");
                                                        }
                                                        // from_nid is credited with extraAnnies, here and
                                                        // in revalidatePayment.
                                                        RelonRecipients.addRecipient(recipients_manual_audit, from_nid, extraAnnies);
                                                }
                                                else if(reln == AnneConstants.NID_FREEZE) {
                                                }
                                        }

                                }

                                // Any difference between the expected split and the attachment's
                                // recipients rejects the transaction.
                                String bad = RelonRecipients.auditRecipientsEqual(txid, recipients_manual_audit, relon_recipients);
                                if(bad != null) {
                                        logger.debug("**last txid** "+txid+" rma:"+recipients_manual_audit.toString()+" rr:"+relon_recipients.toString());

                                        throw new AnneException.WrongNeuronFeeRecipient(bad);
                                }
                        }


                        // The sender is recorded as the relon sponsor; the neuron record loaded
                        // above is reused, and there is no system reference txid.
                        validateStageHandleChildRelon(transaction, senderNid, TXTYPE, nr, null, "ChidlRelonTx");

                        // Runs only after the relon passed all stages, so the chase returns outs
                        // only for a freeze that validated.
                        if(AnneConstants.NID_FREEZE == reln && bDOINGCHASE) {
                                setOutsFromFromNid(from_nid);
                        }



                }
    }

    /**
     * Checks and storing stage for a child relon: it repeats the sender and stored-txid checks,
     * applies conformity, ownership or delegation and freeze rules, then writes the relon inside
     * Db.useDSLContext, choosing the insert by relon type; TXTYPE picks the ownership check,
     * sys_ref_txid is stored with some inserts, and relon_sponsor is set on the attachment before
     * writing.
     */
    public void validateStageHandleChildRelon(Transaction transaction, Long relon_sponsor, Byte TXTYPE, NeuronsRecord nr, Long sys_ref_txid, String debugFromWhere) throws BurstException.NotCurrentlyValidException, BurstException.NotValidException, AnneException {

                ChildRelonAttachment childRelon = (ChildRelonAttachment)transaction.getAttachment();
                Long reln = childRelon.getReln();
                Byte to_type = childRelon.getToType();
                Byte type = childRelon.getType();
                String to = childRelon.getTo();
                long amountNQT = transaction.getAmountNQT();
                long senderNid = Mother.getSender(transaction);
                if(senderNid == 0) throw new AnneException.REDLIST("redisted nid " + NidUtils.getUnsignedString(senderNid));
                long extraAnnies = amountNQT-AnneConstants.ANNIES_CHILD_RELON;

                // Type 4 relons are refused here; the message says they are only valid as self
                // relons.
                if(type.byteValue() == 4)
                        throw new AnneException.WrongRelonDimension("TYPE_AWARENESS relons only valid as selfRelons");

                Long txid = transaction.getId();
                // Returning on a stored txid keeps a second call from inserting the same relon
                // twice.
                if(RelonsNarrQueries.txidExists(txid)) return;
                if(ValidationUtils.isReservedReln(reln))
                        throw new AnneException.RESERVED_RELN("Not a valid childRelon reln");

                Long from_nid = childRelon.getFrom();

                // The conformity check returns an exception instead of throwing it, so a null
                // result means the relon is well formed.
                AnneException malformed = ANNEValidation.validateRelonConformityWFrom(txid, senderNid, from_nid, type, reln, to_type, to, TXTYPE, true, transaction.getHeight(), "ChildRelonTx validateStageHandleChildRelon");
                if(malformed != null) throw malformed;

                // The hanai-in, hanai-in reject and merge relns are refused; the messages name
                // where each belongs.
                if(reln.longValue() == AnneConstants.NID_HANAI_IN.longValue()) throw new AnneException.WrongTXType("Hanai in should be a selfRelon");
                if(reln.longValue() == AnneConstants.NID_HANAI_IN_REJECT.longValue()) throw new AnneException.WrongTXType("Hanai-in reject should be a selfRelon");
                if(reln.longValue() == AnneConstants.NID_MERGE_NEURON.longValue()) throw new AnneException.WrongTXType("Merge neuron requests are not sent as childRelons.");


                // A null TXTYPE skips both the ownership and the delegation checks, and 7 matches
                // neither branch.
                if(TXTYPE != null) {

                        if(TXTYPE.byteValue() == 1) {
                                // TXTYPE 1 needs the Governor audit to confirm that the sender may
                                // write this reln on from_nid at the current height.
                                if( ! Governor.auditChildRelonRequestVALIDATE(from_nid, reln, senderNid, to, true, nr, ANNE.getHeight()))
                                        throw new AnneException.WrongTXSigner("Sender must be the documented owner of the FROM_NID in the relon");

                        } else if(TXTYPE.byteValue() == 6) {
                                // Delegated (TXTYPE 6) requests cannot use either replace marker
                                // as the from nid.
                                if( from_nid.equals(AnneConstants.NID_REPLACE_RELN) ) {
                                        throw new AnneException.GenProtocolRuleBreak("We do not delegate replace_reln requests");
                                }
                                if( from_nid.equals(AnneConstants.NID_REPLACE_TO) ) {
                                        throw new AnneException.GenProtocolRuleBreak("We do not delegate replace_to requests");
                                }

                                // The Governor is built inside a database context from from nid,
                                // reln and sender; a bad garden setting or any action other than
                                // the two delegate actions is rejected.
                                Governor govenor = Db.useDSLContext(ctx -> {
					return new Governor(from_nid, reln, senderNid);
				});
                                if(govenor.bBADGARDEN) throw new AnneException.GenProtocolRuleBreak("Garden type is set to an invalid value");

                                Byte action = govenor.action;

                                if(action == Governor.DELEGATE_SELFOWNED_SILLY || action == Governor.DELEGATE_NOW) {
                                        // delegated actions are accepted
                                } else {
                                        throw new AnneException.GenProtocolRuleBreak("Garden type is set to an invalid value");
                                }

                        }

                }


                // CEASE NEURON ACTIVITY IF FROZE
                if(nr == null) {
                        // Loaded here for callers that pass no record; it is needed by the freeze,
                        // anndle and type-1 checks below.
                        nr = DbQueries.getNeuron(from_nid);
                }
                // A frozen neuron accepts only keyless pay and annies relons after a two-block
                // grace: with freeze height 100, a transaction at height 102 passes (difference 2)
                // and one at 103 throws; a freeze height of -1 never throws.
                if(nr != null && nr.getFreeze().byteValue() == 1) {
                        if(reln.longValue() != AnneConstants.NID_KEYLESS_PAY.longValue() &&

                          reln.longValue() != AnneConstants.NID_ANNIES.longValue()) {
                                // Ordinary neurons also pass when the transaction height is -1,
                                // while bounty and streampay neurons check only the freeze height.
                                if(!nr.getBe().equals(AnneConstants.NID_BOUNTY) && ! nr.getBe().equals(AnneConstants.NID_STREAMPAY)) {
                                        int freeze_height = FreezeHelper.getFreezeHeight(nr.getNid());
                                        if(freeze_height != -1 && transaction.getHeight() != -1 && (transaction.getHeight()-freeze_height) > 2)
                                                throw new AnneException.NeuronIsFroze("from "+from_nid+" is frozen w/ freeze height "+freeze_height);
                                        // Reached only inside the grace window, or when a height
                                        // is -1, so the relon is allowed and logged.
                                        NetworkParametersAnneBase.getInstance().AL1Log("from_nid:"+from_nid + " freeze 2 block grace -- new data after freeze (yikes!, why tho?)");
                                } else {
                                        int freezeHeight = FreezeHelper.getFreezeHeight(nr.getNid());
                                        if( freezeHeight != -1 && (transaction.getHeight()-freezeHeight) > 2 )
                                                throw new AnneException.NeuronIsFroze("from " + from_nid + " is frozen w/ freeze height " + freezeHeight);
                                        else
                                                NetworkParametersAnneBase.getInstance().AL1Log("from_nid:"+from_nid+" freeze 2 block grace -- new data after freeze (yikes!, why tho?)");
                                }
                        }
                }

                // Neurons whose be is NID_ANNDLE accept no child relons through this type.
                if(AnneConstants.NID_ANNDLE.equals(nr.getBe())){
                        throw new AnneException.WrongRelonDimension("Edit ANNDLEs via the AnndleEditTx only!");
                }
                // A freeze relon must have to type 1 and type 7, which match the system-message
                // branch that stores it below.
                if(AnneConstants.NID_FREEZE.longValue() == reln.longValue()) {
                        if(to_type.byteValue() != 1) throw new AnneException.MalformedRelon("NID FREEZE must be to type anne");
                        if(type.byteValue() != 7) throw new AnneException.WrongRelonDimension("NID FREEZE must be in sys msg dimension");
                } else if(reln.longValue() == AnneConstants.NID_ARBOR_PRUNE.longValue() && to_type.byteValue() == 2) {
                        Long to_txid = childRelon.getToA();
                        String prune_error = NeuronRecords.assessChildPrune(to_txid, from_nid, senderNid);
                        if(prune_error.length() > 0) throw new AnneException.ILLEGAL_ATTEMPT("bad prune attempt :: "+prune_error);
                }

                // forger runs stop before anything is stored
                if(fc != null && fc.bFORGER_RUN) return;


                // The sponsor is set on the attachment before any insert so the stored relon
                // carries it.
                if(relon_sponsor != null) childRelon.sethttponly_relonSponsor(relon_sponsor);

                // Final copy of nr for use inside the lambda, since nr is reassigned above.
                final NeuronsRecord NR2 = nr;

                // Type 1 relons: from the fork height on, handleChildBERelon's result decides, and
                // false rejects the relon because a primary parent relon already exists; below
                // that height the block always returns true.
                if(type.byteValue() == 1) {
                        Boolean bOK = Db.useDSLContext( ctx -> {

                                if(ForkFixes.isFix(ANNE.getHeight(), ForkFixes.dupe_relon_reln_prevention)) {
                                        return ValidationUtils.handleChildBERelon(ctx, transaction, childRelon, "** standard child relon **", sys_ref_txid);
                                } else {


                                        // Below the fork height a relon that isPermitted refuses
                                        // is counted, then forced into a system relon, skipped as
                                        // a duplicate, or skipped outright.
                                        if(!NetworkParametersAnneBase.getInstance().isPermitted(NR2, type, reln)) {
                                                // a from relon that isn't permitted may be forced into a type sys relon
                                                ANNE.getBlockchainProcessor().OPT_TRACK.addBadHGSkip();
                                                if(NetworkParametersAnneBase.getInstance().getTheMother().force_type_sys( reln, type)) {
                                                        if(NetworkParametersAnneBase.getInstance().getTheMother().oneRelonRuleExistsAndFails(from_nid, reln)) {
                                                                NetworkParametersAnneBase.getInstance().AL1Log("skipping this relon "+txid+", we already have a reln:"+reln+" on from:"+from_nid);
                                                                return true;
                                                        } else {

                                                                NetworkParametersAnneBase.getInstance().AL1Log("forcing this relon "+txid+" w/ reln:"+reln+" on from:"+from_nid+" with TYPE_SYS");
                                                                Hackyhacky.insertChildRelonFromValidate_forceSys(ctx, childRelon, transaction);
                                                                return true;
                                                        }
                                                }

                                                // Not permitted and not forced: nothing is stored,
                                                // yet validation still succeeds.
                                                return true;
                                        } else {
                                                ValidationUtils.handleChildBERelon(ctx, transaction, childRelon, "** standard child relon **", sys_ref_txid);
                                                return true;

                                        }
                                }
                        });
                        // Reached only from handleChildBERelon's result, since the older path
                        // always returns true.
                        if(!bOK) {
                                throw new AnneException.GenProtocolRuleBreak("A primary parent relon already exists.  PRUNE it first to replace it.");
                        }

                } else {

                        // Type 7 (system message) relons: freeze, the two replace markers, or a
                        // plain insert that carries the extra annies and sys_ref_txid.
                        if(type.byteValue() == 7) {

                                // A freeze must name its own from nid as to_a; freezing another
                                // neuron is refused.
                                if(reln.longValue() == AnneConstants.NID_FREEZE.longValue()) {
                                        // always EXACTLY to self!
                                        Long to_a = childRelon.getToA();
                                        if(to_a.longValue() != from_nid.longValue()) throw new AnneException.GenProtocolRuleBreak("Can't freeze another neuron.  Must only freeze self.");
                                        final NeuronsRecord nr2 = nr;
                                        // The lambda returns true on error: a false result from
                                        // freeze_validation skips the insert, and otherwise the
                                        // relon is stored with the extra annies and false is
                                        // returned.
                                        Boolean freezeError = Db.useDSLContext(ctx -> {
						Boolean freezeResult = FreezeHelper.freeze_validation(ctx, nr2, childRelon, transaction, from_nid, to_a, txid, extraAnnies);
						if (!freezeResult) return true;
						RelonQueries.insertChildRelonFromValidate(ctx, childRelon, transaction, Long.valueOf(extraAnnies));
						return false;
					});
                                        if(freezeError) throw new AnneException.GenProtocolRuleBreak("problem with the freeze!!");
                                } else if (from_nid.equals(AnneConstants.NID_REPLACE_RELN) ) {
                                        // The ReplaceHelper check must pass before the marker
                                        // relon is stored; the replacement itself happens in
                                        // gracePeriodFINAL.
                                        Boolean bVALID = ReplaceHelper.validateAndReplaceReln(childRelon);
                                        if(!bVALID) throw new AnneException.GenProtocolRuleBreak("invalid replace reln");
                                        Db.useDSLContext(ctx -> {
						RelonQueries.insertChildRelonFromValidate_withSYSREFTXID(ctx, childRelon, transaction, extraAnnies, sys_ref_txid);
					});

                                } else if (from_nid.equals(AnneConstants.NID_REPLACE_TO)) {
                                        Boolean bVALID = ReplaceHelper.validateAndReplaceToA(childRelon);
                                        if(!bVALID) throw new AnneException.GenProtocolRuleBreak("invalid replace toA");
                                        Db.useDSLContext(ctx -> {
						RelonQueries.insertChildRelonFromValidate_withSYSREFTXID(ctx, childRelon, transaction, extraAnnies, sys_ref_txid);
					});
                                } else {
                                        Db.useDSLContext(ctx -> {
						RelonQueries.insertChildRelonFromValidate_withSYSREFTXID(ctx, childRelon, transaction, extraAnnies, sys_ref_txid);
					});
                                }


                        } else if (type.byteValue() == 9 && to_type.byteValue() == 1) {
                                Db.useDSLContext(ctx -> {
                                        if(sys_ref_txid != null) {
                                                RelonQueries.insertChildRelonFromValidate_withSYSREFTXID(ctx, childRelon, transaction, null, sys_ref_txid);
                                        } else {
                                                RelonQueries.insertChildRelonFromValidate(ctx, childRelon, transaction);
                                        }
                                      Long toA = childRelon.getToA();
                                      AplexUtils.incrimentAPLEX(ctx, type, reln, toA, to_type);
                                });
                        } else if (type.byteValue() == 0) {

                                // Below the fork height a type 0 relon failing the one-relon rule
                                // is counted and skipped without error; from that height the rule
                                // was already enforced in validateAttachment.
                                if(!ForkFixes.isFix(ANNE.getHeight(), ForkFixes.dupe_relon_reln_prevention) && NetworkParametersAnneBase.getInstance().getTheMother().oneRelonRuleExistsAndFails(from_nid, reln)) {
                                        // we already have this relon, so skip it
                                        ANNE.getBlockchainProcessor().OPT_TRACK.addDupeRelonSkip();
                                        return;
                                }

                                Db.useDSLContext(ctx -> {
                                        RelonQueries.insertChildRelonFromValidate(ctx, childRelon, transaction);

                                        if(reln.longValue() == AnneConstants.NID_NECROSIS.longValue()) {
                                        }

                                });

                  } else {

                        // All remaining types: below the fork height the duplicate and
                        // forced-system rules decide first, then the relon is inserted and the
                        // APLEX count incremented.
                        Db.useDSLContext(ctx -> {

                                if(!ForkFixes.isFix(ANNE.getHeight(), ForkFixes.dupe_relon_reln_prevention)) {
                                        // On every path through this block the APLEX count is
                                        // incremented and the skip counter bumped before
                                        // returning, whether the relon was a duplicate or was
                                        // stored as a forced system relon.
                                        if(NetworkParametersAnneBase.getInstance().getTheMother().force_type_sys(childRelon.getReln(), childRelon.getType())) {
                                                if(NetworkParametersAnneBase.getInstance().getTheMother().oneRelonRuleExistsAndFails(from_nid, reln)) {
                                                        Long toA = childRelon.getToA();
                                                        AplexUtils.incrimentAPLEX(ctx, type, reln, toA, to_type);
                                                        ANNE.getBlockchainProcessor().OPT_TRACK.addDupeRelonSkip();
                                                        return;
                                                } else {
                                                        Hackyhacky.insertChildRelonFromValidate_forceSys(ctx, childRelon, transaction);
                                                        Long toA = childRelon.getToA();
                                                        AplexUtils.incrimentAPLEX(ctx, type, reln, toA, to_type);
                                                        ANNE.getBlockchainProcessor().OPT_TRACK.addDupeRelonSkip();
                                                        return;
                                                }

                                        } else {

                                                if(NetworkParametersAnneBase.getInstance().getTheMother().oneRelonRuleExistsAndFails(from_nid, reln)) {
                                                        Long toA = childRelon.getToA();
                                                        AplexUtils.incrimentAPLEX(ctx, type, reln, toA, to_type);
                                                        ANNE.getBlockchainProcessor().OPT_TRACK.addDupeRelonSkip();
                                                        return;
                                                }

                                        }
                                }

                                // INSERT THE RELON INTO THE DB
                                if(sys_ref_txid != null) {
                                        // Insert choice: a system reference wins, then positive
                                        // extra annies, else a plain insert; for example
                                        // sys_ref_txid null with 50 extra stores the 50.
                                        RelonQueries.insertChildRelonFromValidate_withSYSREFTXID(ctx, childRelon, transaction, extraAnnies, sys_ref_txid);
                                } else if (extraAnnies > 0) {
                                        RelonQueries.insertChildRelonFromValidate(ctx, childRelon, transaction, extraAnnies);
                                } else {
                                        RelonQueries.insertChildRelonFromValidate(ctx, childRelon, transaction);
                                }

                                // APLEX is incremented after every insert of these types.
                                Long toA = childRelon.getToA();
                                AplexUtils.incrimentAPLEX(ctx, type, reln, toA, to_type);
                        });
                  }
                }
                return;
    }

    @Override
    protected void applyAttachment(Transaction transaction, Account senderAccount, Account recipientAccount, int height) {
                // Funds are moved by RelonFunds first for every child relon; keyless pay and
                // freeze then get their own mining-time handling.
                ChildRelonAttachment childRelon = (ChildRelonAttachment) transaction.getAttachment();
                RelonFunds.moveChildRelonFunds(childRelon, transaction.getAmountNQT());
                NetworkParametersAnneBase npab = NetworkParametersAnneBase.getInstance();

                long reln=childRelon.getReln();
                byte type=childRelon.getType();
                if(reln == AnneConstants.NID_KEYLESS_PAY) {
                        long from_nid = childRelon.getFrom();
                        long winner_nid = childRelon.getToA();
                        // Repeats the instant-vote audit from validation; a non-null rez only logs
                        // and skips the payout, since this method does not throw.
                        InstantVoteAudit bqa = DistroVoteUtils.auditInstantVote(from_nid, senderAccount.getId(), childRelon.getToA());
                        if(bqa.rez != null) {
                                npab.AL1Log("bigly problem with bounty neuron quick payout");
                        } else {
                                npab.AL1Log("doing quick pay for bounty " + from_nid + " to payout user " + winner_nid);
                                // The payout of bqa.annies goes from the bounty neuron to the
                                // winner, with the transaction id passed as both reference ids.
                                RewardTransferUtils.doToSideAndFromSide(from_nid, winner_nid, bqa.annies, transaction.getId(), transaction.getId(), AnneConstants.NID_KEYLESS_PAY);
                        }
                } else if(type == AnneConstants.TYPE_SYS_MSG) {
                        Long from_nid = childRelon.getFrom();
                        // Freezes are applied at mining; a streampay neuron uses its own freeze
                        // routine, and other neurons use FreezeHelper.freezeAtMining with the same
                        // extra annies that validation stored.
                        if(reln == AnneConstants.NID_FREEZE.longValue()) {
                                Long to_a = childRelon.getToA();
                                Long txid     = transaction.getId();
                                long amountNQT = transaction.getAmountNQT();
                                long extraAnnies = amountNQT-AnneConstants.ANNIES_CHILD_RELON;
                                npab.AL1Log("doing freeze of " + to_a.toString() + " at mining");
                                Db.useDSLContext(ctx -> {
                                        NeuronsRecord nr = DbQueries.getNeuron(ctx, from_nid);
                                        if (nr.getBe().equals(AnneConstants.NID_STREAMPAY)){
                                                StreampayUtils.streampayFreeze_MINING(ctx, nr, txid, from_nid, extraAnnies);
                                        } else {
                                                FreezeHelper.freezeAtMining(ctx, nr, childRelon, transaction, from_nid, to_a, txid, extraAnnies);
                                        }
                                });
                        }
                }
    }


    @Override
    public void gracePeriodFINAL(Transaction transaction, int height) {
    ChildRelonAttachment childRelon = (ChildRelonAttachment) transaction.getAttachment();
    long reln=childRelon.getReln();
    byte type=childRelon.getType();
    Long from_nid = childRelon.getFrom();

    // Prune: the relon whose txid is in toA gets type-specific cleanup when propAffector allows
    // it, and is then deleted in every case.
    if(reln == AnneConstants.NID_ARBOR_PRUNE.longValue()) {
      // clean up after the pruned relon

      Db.useDSLContext(ctx -> {
                      // For a prune, toA holds the txid of the relon being removed, not a neuron
                      // nid.
                      long txid_pruned = childRelon.getToA();//txid
                      RelonsRecord relonRec     = RelonQueries.lookupRelonByTXID(ctx, txid_pruned);
                      long prune_from_nid = relonRec.getFromNid();
                                  // ValidationUtils.propAffector is asked with this transaction's
                                  // reln, and only when it returns true is the neuron's be, name,
                                  // anjucator or narr data rolled back before the delete.
                                  Boolean bFIXIT = ValidationUtils.propAffector(reln);
                                  long to_a = relonRec.getToA();
                                  String to_s = relonRec.getToS();
                                  if(bFIXIT) {
                        Long pruned_reln = relonRec.getReln();
                                          // Pruning a type 1 NID_INST or NID_CLASS relon resets
                                          // the from neuron's be to the pruned relon's target at
                                          // this grace height.
                                          if(AnneConstants.NID_INST.equals(pruned_reln) && relonRec.getType().byteValue() == 1) {
                                                  NeuronUtils.updateNeuronBeGRACE(ctx, prune_from_nid, to_a, height);
                          } else if(AnneConstants.NID_CLASS.equals(pruned_reln) && relonRec.getType().byteValue() == 1) {
                                                  NeuronUtils.updateNeuronBeGRACE(ctx, prune_from_nid, to_a, height);
                                          } else if(AnneConstants.NID_NAME.equals(pruned_reln) && relonRec.getType().byteValue() == 1) {
                                        // look up the name, then update
                      String rollbackName = NeuronRelonUtils.getActiveName(ctx, prune_from_nid, txid_pruned);
                      // With no other active name left, the neuron's text is cleared and its anble
                      // relon deleted; otherwise the remaining name becomes the neuron's text.
                      if("".equals(rollbackName)) {
                                NeuronUtils.updateNeuronTextGrace(ctx, prune_from_nid, "", height);
                                NeuronsRecord NR = NeuronCache.getNeuron(prune_from_nid);
                                RelonUtils.deleteANBLELON(ctx, NR.getAnblId(), prune_from_nid);
                      } else {
                                NeuronUtils.updateNeuronTextGrace(ctx, prune_from_nid, rollbackName, height);
                        }

                                          } else if(pruned_reln.longValue() == AnneConstants.NID_ANJUCATOR.longValue()) {
                                                  LnotUtils.removeLnotsByTxidAndWho(ctx, txid_pruned, to_a);

                      } else if(childRelon.getToType() != AnneConstants.TO_TYPE_ANNE && to_s != null) {
                                                  // delete the narr unless it still holds the active anblid

                                                  Long anblid_still_good = NeuronRelonUtils.getAnblidIfActiveToS(ctx, prune_from_nid, txid_pruned, to_s);

                          // When another active relon with the same `to` string still holds an
                          // anbl id, the pruned narr's anble relon is deleted only if its id
                          // differs from that one.
                          if(anblid_still_good != null) {
                              NarrRecord narr     = RelonQueries.lookupRelonByTXID_narr(ctx, txid_pruned);
                              if(!anblid_still_good.equals(narr.getAnblId())) {
                                                          RelonUtils.deleteANBLELON(ctx, narr.getAnblId(), narr.getFromNid());
                              }
                                                  } else {
                          NarrRecord narr     = RelonQueries.lookupRelonByTXID_narr(ctx, txid_pruned);
                                                          RelonUtils.deleteANBLELON(ctx, narr.getAnblId(), narr.getFromNid());
                                                  }

                                          }
                                  }
                                  // delete the pruned relon
                                  RelonsNarrQueries.deleteRelon(ctx, txid_pruned);
    });
      } else if(reln == AnneConstants.NID_NECROSIS) {
    // Necrosis targets the nid in toA; the log line is written only while the blockchain processor
    // is live.
    long nid_to_destroy = childRelon.getToA();
    if(ANNE.getBlockchainProcessor().isLive()) {
      logger.info("(handleNecrosisFinal) {} dead nid: {}", transaction.getId(), nid_to_destroy);
    }

    Db.useDSLContext(ctx -> {
      int h = ANNE.getHeight() - 1; //height is current height + 1, want the height at which this block has been included
      NeuronUtils.NECROSIS_NEURON(ctx, nid_to_destroy, transaction.getId(), h);
    });

      } else if(type == AnneConstants.TYPE_SYS_MSG) {
        // Replace reln: toA is the txid of the relon to change, and this transaction's reln
        // becomes its new reln.
        if(from_nid.equals(AnneConstants.NID_REPLACE_RELN) ) {
          Long txid_of_relon            = childRelon.getToA();
          Long newReln = childRelon.getReln();
          RelonsRecord narr = DbQueries.getRelon(txid_of_relon);
          ReplaceHelper.replaceReln(narr.getTransactionId(), newReln);
        } else if (from_nid.equals(AnneConstants.NID_REPLACE_TO)) {
          Long txid_of_relon            = childRelon.getToA();
          RelonsRecord narr = DbQueries.getRelon(txid_of_relon);
          Byte narrtype = narr.getType();
          Long newToA = childRelon.getToA();
          // For be relons with reln NID_CLASS or NID_INST, nukeBEMS runs on the target's from nid
          // before its target is replaced; all other relons just get the new target.
          if (narrtype.equals(AnneConstants.TYPE_BE)) {
            Long narr_reln = narr.getReln();
            if (narr_reln.equals(AnneConstants.NID_CLASS) || narr_reln.equals(AnneConstants.NID_INST)) {
              ReplaceHelper.nukeBEMS(narr.getFromNid());
              ReplaceHelper.replaceToA(narr.getTransactionId(), newToA);
            } else {
              ReplaceHelper.replaceToA(narr.getTransactionId(), newToA);
            }
          } else {
            ReplaceHelper.replaceToA(narr.getTransactionId(), newToA);
          }
        }
      }

    }


    /**
     * Always false, because hasRecipient returns false for this type.
     */
    public boolean mustProvideRecipient() {
        return hasRecipient();
    }

    @Override
    public boolean hasRecipient() {
        return false;
    }

    /**
     * Reads nothing from the buffer; this type parses no appendices.
     */
    @Override
    public void parseAppendices(Transaction.Builder builder, int flags, byte version, ByteBuffer buffer) throws BurstException.ValidationException {

    }

    /**
     * Always accepts the unconfirmed transaction, and the undo method below does nothing to
     * reverse.
     */
    @Override
    protected boolean applyAttachmentUnconfirmed(Transaction transaction, Account senderAccount) {
        return true;
    }

    @Override
    protected void undoAttachmentUnconfirmed(Transaction transaction, Account senderAccount) { }

    /**
     * Returns true for every child relon transaction.
     */
    @Override
    public boolean isIndirect() { return true; }

    @Override
    public byte getType() {
        return ANNE_TYPE.getType();
    }

    @Override
    public byte getSubtype() {
        return CHILD_RELON_SUBTYPE;
    }

    @Override
    public String getDescription() {
        return "ANNE ChildRelon TX";
    }

    /**
     * Fixed baseline fee of 100 at any height, with 0 as the second Fee argument.
     */
    @Override
    public Fee getBaselineFee(int height) {
        return new Fee(100L, 0L);
    }

    @Override
    public Attachment.AbstractAttachment parseAttachment(ByteBuffer buffer, byte transactionVersion) throws BurstException.NotValidException {
        // Binary and JSON parsing both build a ChildRelonAttachment tied to INSTANCE.
        return new ChildRelonAttachment(buffer, transactionVersion, INSTANCE);
    }

    @Override
    protected Attachment.AbstractAttachment parseAttachment(JsonObject attachmentData) throws BurstException.NotValidException {
        return new ChildRelonAttachment(attachmentData, INSTANCE);
    }




}
