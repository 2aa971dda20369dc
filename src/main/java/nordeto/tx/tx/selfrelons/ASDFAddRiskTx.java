/*
 * Defines transaction subtype 8, by which the owner of an ASDF neuron adds more funds to it.
 * Validation follows the accept-risk pattern. Checks that read only the transaction and the
 * sender's account cover the feature switch, dimension, sender account, to-type, reln, fee and
 * balance, conformity and the first recipient's amount. Then, for signed transactions not yet
 * cached, the ASDF neuron is looked up, the sender must own it, ASDF.validateAddRisk must return
 * an empty message, and the relon is inserted. No note is added. applyAttachment moves the amount
 * through RelonFunds.
 */
package nordeto.tx.tx.selfrelons;

import nordeto.ANNE;
import nordeto.db.tables.records.NarrRecord;
import nordeto.db.tables.records.NeuronsRecord;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.tx.attachment.SelfRelonAttachment;
import nordeto.utils.ANNEValidation;
import nordeto.utils.ASDF;
import nordeto.utils.RelonFunds;
import nordeto.utils.RelonsNarrQueries;
import nordeto.utils.DbQueries;
import nordeto.utils.RelonUtils;
import nordeto.utils.AsdfUtils;
import nordeto.utils.exceptions.AnneException;
import nordeto.utils.AnneConstants;

import qualelix.Account;
import qualelix.Attachment;
import qualelix.BurstException;
import qualelix.Transaction;
import qualelix.TransactionType;

import com.google.gson.JsonObject;

import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ASDFAddRiskTx extends SelfRelonTx {
    /**
     * Singleton passed to every SelfRelonAttachment this type parses.
     */
    public static final TransactionType INSTANCE = new ASDFAddRiskTx();
    public static final byte ASDF_ADD_RISK_SUBTYPE = 8;

    @Override
    public byte getSubtype() {
        return ASDF_ADD_RISK_SUBTYPE;
    }


    @Override
    public String getDescription() {
        return "ASDF Add Risk";
    }

    @Override
    public Collection<NarrRecord> validateAttachmentChase (Transaction transaction) throws BurstException.ValidationException {
        return super.validateAttachmentChase(transaction);
    }


    @Override
    public void validateAttachment(Transaction transaction) throws BurstException.ValidationException {
        // All ASDF subtypes are refused while the Mother parameters report ASDFs inactive.
        if (!NetworkParametersAnneBase.getInstance().getTheMother().isASDFactive()) {
            throw new AnneException.TXTYPE_NOT_ACTIVE("ASDFs");
        }

        SelfRelonAttachment relon = (SelfRelonAttachment) transaction.getAttachment();

        if (relon.getType() != AnneConstants.TYPE_SYS_MSG) {
            throw new AnneException.WrongRelonDimension("Add risk must be in the TYPE_SYS_MSG dimension!");
        }

        //ID of the sender
        long senderId = transaction.getSenderId();

        // The raw transaction sender id is used, not Mother.getSender, and there is no zero check
        // before the account lookup.
        Account senderAccount = Account.getAccount(senderId);

        if (senderAccount == null) {
            throw new AnneException.UnknownNeuron("sender " + senderId + " is an unknown neuron");
        }

        long have_funds = senderAccount.getBalanceNQT();
        long amountNQT = transaction.getAmountNQT();
        long mining_fee_paid = transaction.getFeeNQT();


        byte to_type = relon.getToType();

        // A wrong to-type raises MalformedRelon here, where accept risk raises
        // GenProtocolRuleBreak.
        if (to_type != AnneConstants.TO_TYPE_ANNE) {
            throw new AnneException.MalformedRelon("To type of ASDF Add Risk must be TO_TYPE_ANNE");
        }


        long reln = relon.getReln();

        if (reln != AsdfUtils.NID_ASDF_ADD_RISK.longValue()) {
            throw new AnneException.RESERVED_RELN("ASDF ADD RISK must be the reln");
        }


        int fund_fee = 0;
        // A null result from feeAndBalance means the check passed; any other result is thrown as
        // is.
        AnneException invalid = ANNEValidation.feeAndBalance(have_funds, amountNQT, mining_fee_paid, fund_fee, to_type);
        if (invalid != null) {
            throw invalid;
        }


        String to = relon.getTo();
        AnneException malformed = ANNEValidation.validateRelonConformity(AnneConstants.TYPE_SYS_MSG, reln, to_type, to);
        if (malformed != null) {
            throw malformed;
        }

        // only the first recipient is checked

        //    (nid, total_amount)
        Collection<List<Long>> relon_recipients = relon.getRecipients();
        // An empty recipient collection skips this block; an entry shorter than two elements makes
        // get(1) throw IndexOutOfBoundsException.
        Iterator iterator = relon_recipients.iterator();
        if (iterator.hasNext()) {
            List<Long> rec = (List<Long>) iterator.next();
            Long asdf_nid = null;
            Long annies_added = null;
            asdf_nid = rec.get(0);
            annies_added = rec.get(1);
            if (asdf_nid == null) {
                throw new AnneException.MalformedRelon("must have a nid here");
            }
            // Unboxing makes this a value comparison with the transaction amount.
            if (annies_added != amountNQT) {
                throw new AnneException.AmountProblem("wrong amount");
            }

        }



        // The neuron and ownership checks run only once the transaction carries a signature.
        if (transaction.getSignature() != null) {

            long txid = transaction.getId();


            // A cached txid returns early, so the relon is not inserted twice.
            if (RelonsNarrQueries.txidExists(txid)) {  // after initial validation, determine if have we cached the relon or not
                return;
            } else {

                Long asdf_nid = relon.getToA();

                ASDF thisASDF = new ASDF(asdf_nid);

                NeuronsRecord asdf_neuron = DbQueries.getNeuron(asdf_nid);
                if (asdf_neuron == null) {
                    throw new AnneException.UnknownNeuron("asdf " + asdf_nid + " is an unknown neuron");
                }
                // ONLY THE OWNER of the ASDF may add risk
                if (asdf_neuron.getOwnedBy() != senderId) {
                    // Owner and sender must match exactly; the ASDF's own nid is not accepted as
                    // sender.
                    throw new AnneException.MustBeOwner("Only owner of ASDF must broadcast the ADD RISK tx for an asdf");
                }


                // Runs only after the ownership check; a non-empty message is a rule break.
                String result = thisASDF.validateAddRisk( senderAccount, txid, asdf_neuron, asdf_nid, amountNQT, (byte) 1);

                if (result.length() > 0) {
                    throw new AnneException.GenProtocolRuleBreak(result);
                }


                // The full amount is recorded as extra annies on the relon, which is inserted with
                // insertRelon_at_VALIDATE rather than the _cacheit variant used by accept risk.
                long extraAnnies = amountNQT;

                //INSERT A RELON
                RelonUtils.insertRelon_at_VALIDATE(relon, transaction, extraAnnies );


            }
        }

    }



    /**
     * Logs only while the processor is live, then moves the transaction amount through RelonFunds;
     * the ownership check is not repeated.
     */
    @Override
    protected void applyAttachment(Transaction transaction, Account senderAccount, Account recipientAccount, int height) {

        Logger logger = LoggerFactory.getLogger(NetworkParametersAnneBase.class);
        SelfRelonAttachment relon = (SelfRelonAttachment) transaction.getAttachment();
        if (ANNE.getBlockchainProcessor().isLive()) {
            logger.info("(ASDFAcceptRiskTx.applyAttachment) {} ", relon.getQuickString());
        }

        SelfRelonAttachment attachment = (SelfRelonAttachment) transaction.getAttachment();
        RelonFunds.moveSelfRelonFunds(attachment, transaction.getAmountNQT());

    }


    /**
     * Both decoders yield a SelfRelonAttachment bound to INSTANCE.
     */
    @Override
    public Attachment.AbstractAttachment parseAttachment(final ByteBuffer buffer, final byte transactionVersion) throws BurstException.NotValidException {
        return new SelfRelonAttachment(buffer, transactionVersion, INSTANCE);
    }

    @Override
    protected Attachment.AbstractAttachment parseAttachment(final JsonObject attachmentData) throws BurstException.NotValidException {
        return new SelfRelonAttachment(attachmentData, INSTANCE);
    }

}
