/*
 * Defines the self-relon transaction that annexes a neuron. Validation first checks the dimension,
 * sender, to type and reln. Then, only for signed transactions whose txid is not yet recorded, it
 * rejects a target with a pending annex or boost and enforces annexability. It also prices the
 * annex and checks the paid recipients against this node's own split, then caches the relon and
 * marks the target pending for the next block. Applying only moves funds; gracePeriodFINAL later
 * records the price change, clears the pending mark and the cache entry, credits the neuron, bumps
 * stats, stores an annex-back node relon and pushes an event.
 */
package nordeto.tx.tx.selfrelons;

import nordeto.ANNE;
import nordeto.db.tables.records.NarrRecord;
import nordeto.db.tables.records.NeuronsRecord;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.tx.attachment.SelfRelonAttachment;
import nordeto.utils.ANNEIDHelper;
import nordeto.utils.ANNEValidation;
import nordeto.utils.RelonRecipients;
import nordeto.utils.RelonFunds;
import nordeto.utils.ForkFixes;
import nordeto.utils.AplexUtils;
import nordeto.utils.RelonQueries;
import nordeto.utils.NeuronUtils;
import nordeto.utils.AnnexUtils;
import nordeto.utils.NidUtils;
import nordeto.utils.AnneConstants;
import nordeto.utils.AnnexPrice;
import nordeto.utils.RelonHelper;
import nordeto.utils.RelonCache;
import nordeto.utils.exceptions.AnneException;
import nordeto.utils.DbQueries;
import nordeto.utils.RelonUtils;
import nordeto.utils.RelonsNarrQueries;

import qualelix.Account;
import qualelix.Attachment;
import qualelix.BurstException;
import qualelix.Transaction;
import qualelix.TransactionType;
import qualelix.db.sql.Db;

import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * transaction to annex a neuron.
 *
 */

public class AnnexNeuronTx extends SelfRelonTx {

    /**
     * Shared instance passed to every SelfRelonAttachment built by the two parseAttachment
     * methods.
     */
    public static final TransactionType INSTANCE = new AnnexNeuronTx();

    /**
     * Returned by getSubtype and stored with getType() in the pending entry set at the end of
     * validation.
     */
    public static final byte ANNEX_NEURON_SUBTYPE = 18;

    private static final Logger logger = LoggerFactory.getLogger(AnnexNeuronTx.class);

    @Override
    public byte getSubtype() { return ANNEX_NEURON_SUBTYPE; }

    @Override
    public String getDescription() { return "Annex Neuron"; }


    @Override
    public Collection<NarrRecord> validateAttachmentChase(Transaction transaction) throws BurstException.ValidationException {
        // Delegates straight to the superclass, so annexing adds no chase behaviour of its own.
        return super.validateAttachmentChase(transaction); // the flag is unused in this tx.
    }

    @Override
    public void validateAttachment(Transaction transaction) throws BurstException.ValidationException {

        SelfRelonAttachment relon = (SelfRelonAttachment) transaction.getAttachment();

        //
        // 1. self relon must be of a TYPE_SYS_MSG
        //

        if (relon.getType() != AnneConstants.TYPE_SYS_MSG) {
            // Each check throws on the first broken rule, so later checks can assume the earlier
            // ones passed.
            throw new AnneException.WrongRelonDimension("Annex neuron must be in the TYPE_SYS_MSG dimension!");
        }

        //
        // 2. sender must be an extant neuron
        //

        long senderId = transaction.getSenderId();
        // A null account means the sender id has never been seen, which is rejected as an unknown
        // neuron.
        Account senderAccount = Account.getAccount(senderId);
        if (senderAccount == null) {
            throw new AnneException.UnknownNeuron("sender " + senderId + " is an unknown neuron");
        }

        //
        // 3. rel and to and reln must be valid
        //

        byte to_type = relon.getToType();
        if (to_type != AnneConstants.TO_TYPE_ANNE) {
            throw new AnneException.GenProtocolRuleBreak("To type of Annex must be TO_TYPE_ANNE");
        }

        long reln = relon.getReln();
        // NID_ANNEX is the only reln accepted here.
        if (reln != AnneConstants.NID_ANNEX.longValue()) {
            throw new AnneException.RESERVED_RELN("ANNEX must be the reln");
        }

        String to = relon.getTo();

        // The conformity check returns the exception instead of throwing it; null means the relon
        // conforms.
        AnneException malformed = ANNEValidation.validateRelonConformity(relon.getType(), reln, to_type, to);
        if (malformed != null) {
            throw malformed;
        }

        //
        // 4. do NOT allow other pending ANNeX or boost.
        //

        NetworkParametersAnneBase npab = NetworkParametersAnneBase.getInstance();

        // Unsigned transactions stop after the static checks above, so pricing, caching and the
        // pending mark only happen for signed ones.
        if (transaction.getSignature() != null) { // only do this check when first sending it in.
            long txid = transaction.getId();
            // A txid already in the narr table returns early, so validating it again does not
            // reprice it or set a second pending entry.
            if (RelonsNarrQueries.txidExists(txid)) {
                return;
            }

            Long toA = relon.getToA();
            // toA is the neuron being annexed; any pending entry for it, annex or boost, blocks
            // this transaction.
            NarrRecord narr = RelonHelper.checkForINTRATBLOCKPENDING_any(toA);
            if (narr != null) {
                throw new AnneException.PendingANNEX("There is already a pending annex/boosty present.");
            }

            String ref_hash = transaction.getReferencedTransactionFullHash();
            long amountNQT = transaction.getAmountNQT();
            // Validation treats the whole amount as payment, while gracePeriodFINAL subtracts
            // ANNIES_SELF_RELON first.
            long extraAnnies = amountNQT;

            long from_nid = senderId;


            // A non-null string is the reason the neuron cannot be annexed; it is logged and
            // thrown as a protocol rule break.
            String AnnexMsg = AnnexUtils.enforceAnnexability(toA, ref_hash, transaction.getFullHash(), from_nid, AnnexUtils.ANNEXCHG.ANNEX_VALIDATE);
            if (AnnexMsg != null) {
                NetworkParametersAnneBase.getInstance().AL1Log("annex error:" + AnnexMsg);
                throw new AnneException.GenProtocolRuleBreak(AnnexMsg);
            }

            if (extraAnnies == 0)
                throw new AnneException.AmountProblem("Payment annies must be included to do an ANNEX.");

            NeuronsRecord nr = DbQueries.getNeuron(toA);
            // The payout goes to the neuron's sponsor when one is set, otherwise to its owner;
            // gracePeriodFINAL chooses the same way.
            Long annex_payout_to = nr.getSponsoredBy();
            if (annex_payout_to == null) {
                annex_payout_to = nr.getOwnedBy();
            }

            // Builds this node's own expected split as (id string, amount) entries, used later to
            // audit the relon's recipient list.
            Collection<Map.Entry<String, Long>> recipients_manual_audit = RelonRecipients.empty();

            int h = ANNE.getBlockchain().getHeight();
            // The price is computed at the current chain height in ANNEX_VALIDATE mode, so the
            // same neuron can price differently at grace time.
            AnnexPrice priceCalc = AnnexPrice.calculatePriceWithHeight(nr, AnnexUtils.ANNEXCHG.ANNEX_VALIDATE, h, annex_payout_to);

            //
            // 3. split out fire relon amounts.. this is complicated. audit values built up
            //   and the amount must match up.
            //

            Long audit = 0L;

            // Each sponsored relon with a non-null sponsor earns RELON_SPONSOR_FIRE times
            // fibo_factor; with 10 and 3, each adds 30 to audit. The overrun check runs before
            // adding, so one last addition can still take audit past extraAnnies.
            for (NarrRecord r : priceCalc.sponsored_rels) {
                if (audit > extraAnnies) {
                    logger.warn("big trouble, more payout than extra annies");
                    break;
                }

                Long relon_sponsor = r.getRelonSponsor();
                if (relon_sponsor == null)
                    continue;

                // The product is computed in int before it is added to the Long audit.
                int factorized_firefee = AnnexUtils.RELON_SPONSOR_FIRE * priceCalc.fibo_factor;

                RelonRecipients.addRecipient(recipients_manual_audit, relon_sponsor, factorized_firefee);
                audit += factorized_firefee;
            }


            // now make neuron get the rest
            Long neuron_sp_payout = extraAnnies - audit;

            // a shortfall down to the buffered minimum is still accepted.
            if (neuron_sp_payout < priceCalc.payoutforannex) {

                // Worked case: with payoutforannex 1000 and payoutforannex_buf 950, a remainder of
                // 960 passes with a log line, while 940 throws.
                if (neuron_sp_payout < priceCalc.payoutforannex_buf) {
                    npab.AL1Log("underpayment for ANNEX expected:" + priceCalc.annex_price + "( or min " + priceCalc.payoutforannex_buf + ") got " + neuron_sp_payout);
                    throw new AnneException.AmountProblem("underpayment for ANNEX expected:" + priceCalc.annex_price + "( or min " + priceCalc.payoutforannex_buf + ") got " + neuron_sp_payout);
                } else {
                    npab.AL1Log("ANNEX allowed through min variance grace buffer.. but it was short! expected:" + priceCalc.annex_price + "( or min " + priceCalc.payoutforannex_buf + ") got " + neuron_sp_payout);
                }
            }

            // the payout target gets the calculated remainder.
            RelonRecipients.addRecipient(recipients_manual_audit, annex_payout_to, neuron_sp_payout);

            // now compare all calculated payouts with what is set in recipients.
            if (ForkFixes.isFix(ANNE.getHeight(), ForkFixes.dupe_relon_reln_prevention)) { // only once the fix is active

                // Each inner list is [recipient id, amount], read as get(0) and get(1).
                Collection<List<Long>> recp = relon.getRecipients();
                for (List<Long> recipient2 : recp) {
                    long actualPaidRecipient = recipient2.get(0);
                    long actualPaidAmount = recipient2.get(1);
                    // now call a thing, did it pay at least that much?
                    Boolean pass = RelonRecipients.auditRecipientsAtleast(recipients_manual_audit, actualPaidRecipient, actualPaidAmount, Long.valueOf(priceCalc.anne_variance));
                    // First pass: every recipient the relon pays must be covered by this node's
                    // split, within anne_variance.
                    if (!pass) {
                        npab.AL1Log("payments from transaction to:");
                        for (List<Long> recipient : recp) {
                            long testRecipient = recipient.get(0);
                            long testVal = recipient.get(1);
                            npab.AL1Log(testRecipient + " annies:" + testVal);
                        }
                        npab.AL1Log("this node calculates payments should be:");
                        // Audit keys are decimal strings; BigInteger.longValue keeps the low 64
                        // bits, so ids above Long.MAX_VALUE print as negative signed values.
                        for (Map.Entry<String, Long> recipient : recipients_manual_audit) {
                            long testRecipient = new BigInteger(recipient.getKey()).longValue();
                            long auditValue = recipient.getValue();
                            npab.AL1Log(testRecipient + " annies:" + auditValue);
                        }

                        throw new AnneException.AmountProblem("payment bad");
                    }
                }

                // Every recipient this node computed must also be paid by the relon.
                for (Map.Entry<String, Long> expected : recipients_manual_audit) {
                    // Second pass: all amounts the relon pays to an expected recipient are summed.
                    // A recipient listed twice is credited with both amounts, and one that is left
                    // out is checked with 0.
                    long expectedRecipient = new BigInteger(expected.getKey()).longValue();
                    long paidToExpected = 0L;
                    for (List<Long> recipient2 : recp) {
                        if (recipient2.get(0) == expectedRecipient) {
                            paidToExpected += recipient2.get(1);
                        }
                    }
                    Boolean pass = RelonRecipients.auditRecipientsAtleast(recipients_manual_audit, expectedRecipient, paidToExpected, Long.valueOf(priceCalc.anne_variance));
                    if (!pass) {
                        npab.AL1Log("expected recipient " + expectedRecipient + " paid annies:" + paidToExpected);
                        throw new AnneException.AmountProblem("payment bad");
                    }
                }

            }


            // Stores the relon with the full amountNQT and caches it, keyed by this transaction.
            RelonUtils.insertRelon_at_VALIDATE_cacheit(relon, transaction, amountNQT);


            // an entry should be set up here for future awareness.
            RelonHelper.setINTRABLOCKPENDING(h + 1, txid, toA, "pending annex chg", getType(), getSubtype());


        }

    }

    /**
     * Applying moves the funds only; the neuron's state and stats change later, in
     * gracePeriodFINAL.
     */
    @Override
    protected void applyAttachment(Transaction transaction, Account senderAccount, Account recipientAccount, int height) {

        //
        // the funds are just moved.  nothing else happens yet.
        //
        SelfRelonAttachment relon = (SelfRelonAttachment) transaction.getAttachment();
        RelonFunds.moveSelfRelonFunds(relon, transaction.getAmountNQT());
    }

    @Override
    public void gracePeriodFINAL(Transaction transaction, int height) {
        //
        // now finalize the annex.
        // 1. get neuron id.
        //

        SelfRelonAttachment relon = (SelfRelonAttachment) transaction.getAttachment();

        Long nid = relon.getToA();
        long txid = transaction.getId();
        long amountNQT = transaction.getAmountNQT();
        // Example: an amount of 5000 with ANNIES_SELF_RELON at 100 gives extraAnnies 4900; this
        // figure drives the credit, the node relon and the event.
        long extraAnnies = amountNQT - AnneConstants.ANNIES_SELF_RELON.intValue();
        // Here the annexer is the attachment's from field, not the sender id used during
        // validation.
        Long from_nid = relon.getFrom();

        NeuronsRecord nr = DbQueries.getNeuron(nid);
        int h = ANNE.getBlockchain().getHeight();
        Long payoutTo = nr.getSponsoredBy();           // who gets paid?
        if (payoutTo == null) {
            payoutTo = nr.getOwnedBy();
        }
        // The price is recomputed in ANNEX_GRACE mode at the current height; below, only
        // rel_sponsor_val is taken from it.
        AnnexPrice priceCalc = AnnexPrice.calculatePriceWithHeight(nr, AnnexUtils.ANNEXCHG.ANNEX_GRACE, h, payoutTo);


        // All the finalization writes share this one DSL context.
        Db.useDSLContext((ctx) -> {

            //
            // a. ANNEX PAYOUT can be to the sponsor or the owner.
            //

            Long annex_payout_to = nr.getSponsoredBy();           // who gets paid?
            if (annex_payout_to == null) {
                annex_payout_to = nr.getOwnedBy();
            }

            //
            // b. now the change calculation
            //
            int newPriceLvl = NeuronUtils.documentAnnexChange(ctx, nid, extraAnnies, transaction.getFullHash(), relon.getFrom());
            // Clearing the pending mark lets a new annex or boost on this neuron pass the check in
            // validateAttachment.
            RelonHelper.deleteINTRABLOCKPENDING(nid);

            // Drops the cached relon for this txid, which was stored at validation.
            RelonCache.nukeEntry(txid);

            // credit the neuron with the annies, less the relon sponsor share.
            AplexUtils.incrimentAnniesIn(ctx, nid, extraAnnies - priceCalc.rel_sponsor_val, (byte) 0);
            // Records the relons gained from the annex at the transaction's own height.
            AplexUtils.incrimentRelonsFromAnnex(ctx, nid, transaction.getHeight());
            ANNEIDHelper.incrimentDidANNEX(ctx, from_nid); // this stat only incriments after grace.

            // The annexed count goes to the payout target, not to the neuron itself.
            ANNEIDHelper.incrimentGotANNEXED(ctx, annex_payout_to); // this stat only incriments after grace

            AnnexUtils.printAnnexDebug(AnnexUtils.ANNEXCHG.ANNEX_MINING, priceCalc, nr, "mining for annex", relon.getFrom());
            // Seeding from txid plus "annexback" gives every node the same emulated id for the
            // annex-back relon.
            Long txidEmu = NidUtils.getSeededLongFromString(txid + "annexback");
            // Stores a node relon from the annexer to the payout target that references the annex
            // txid and carries extraAnnies.
            RelonHelper.insertNodeRelonWithRefAndAnniesATGRACE(ctx, txid, txidEmu, annex_payout_to, (byte) 7, AnneConstants.NID_ANNEX_BY, (byte) 1, relon.getFrom(), null, txid, extraAnnies, transaction.getHeight());

            // Publishes the annex with the new price level returned by documentAnnexChange.
            ANNE.pushAnnex_SSE(nid, from_nid, annex_payout_to, extraAnnies, newPriceLvl, ANNE.getHeight());

        });


    }

    @Override
    public Attachment.AbstractAttachment parseAttachment(final ByteBuffer buffer, final byte transactionVersion) throws BurstException.NotValidException {
        // Reads the attachment from the binary transaction bytes.
        return new SelfRelonAttachment(buffer, transactionVersion, INSTANCE);
    }


    @Override
    protected Attachment.AbstractAttachment parseAttachment(final JsonObject attachmentData) throws BurstException.NotValidException {
        // Builds the attachment from its JSON form.
        return new SelfRelonAttachment(attachmentData, INSTANCE);

    }


}
