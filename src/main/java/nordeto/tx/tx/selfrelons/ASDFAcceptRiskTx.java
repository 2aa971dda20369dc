/*
 * Defines transaction subtype 7, by which a sender puts funds at risk in an ASDF neuron:
 * validateAttachment checks the transaction and applyAttachment moves its funds. Validation runs
 * in two stages. First come checks that read only the transaction and the sender's account:
 * feature switch, dimension, sender, to-type, reln, fee and balance, relon conformity, and the
 * first recipient's amount. Then, only for signed transactions whose txid is not yet in the narr
 * cache, come database checks against the ASDF neuron, after which the relon is cached and a note
 * is added to the ASDF's multi. Both parseAttachment overloads build a SelfRelonAttachment bound
 * to INSTANCE.
 */
package nordeto.tx.tx.selfrelons;

import nordeto.ANNE;
import nordeto.db.tables.records.NarrRecord;
import nordeto.db.tables.records.NeuronsRecord;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.tx.attachment.SelfRelonAttachment;
import nordeto.utils.ANNEValidation;
import nordeto.utils.ASDF;
import nordeto.utils.Mother;
import nordeto.utils.RelonFunds;
import nordeto.utils.NidUtils;
import nordeto.utils.RelonsNarrQueries;
import nordeto.utils.DbQueries;
import nordeto.utils.RelonUtils;
import nordeto.utils.AsdfUtils;
import nordeto.utils.LnotUtils;
import nordeto.utils.AnneConstants;
import nordeto.utils.exceptions.AnneException;
import nordeto.utils.AnneConstants;

import qualelix.Account;
import qualelix.Attachment;
import qualelix.BurstException;
import qualelix.Transaction;
import qualelix.TransactionType;

import com.google.gson.JsonObject;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ASDFAcceptRiskTx extends SelfRelonTx {
    /**
     * Singleton handed to every SelfRelonAttachment this type parses, so parsed attachments are
     * tied to this subtype.
     */
    public static final TransactionType INSTANCE = new ASDFAcceptRiskTx();
    /**
     * Subtype code 7; the add-risk, trigger and no-more-risk types in this package use 8, 9 and
     * 10.
     */
    public static final byte ASDF_ACCEPT_RISK_SUBTYPE = 7;

    @Override
    public byte getSubtype() {
        return ASDF_ACCEPT_RISK_SUBTYPE;
    }


    @Override
    public String getDescription() {
        return "ASDF Accept Risk";
    }

    /**
     * Adds nothing to SelfRelonTx; the call passes straight through.
     */
    @Override
    public Collection<NarrRecord> validateAttachmentChase (Transaction transaction) throws BurstException.ValidationException {
        return super.validateAttachmentChase(transaction);
    }


    @Override
    public void validateAttachment(Transaction transaction) throws BurstException.ValidationException {
        // While the Mother parameters report ASDFs inactive, every transaction of this type is
        // rejected, before any other check runs.
        if (!NetworkParametersAnneBase.getInstance().getTheMother().isASDFactive()) {
            throw new AnneException.TXTYPE_NOT_ACTIVE("ASDFs");
        }

        // The cast holds for attachments built by this type, since both parseAttachment overloads
        // return SelfRelonAttachment.
        SelfRelonAttachment relon = (SelfRelonAttachment) transaction.getAttachment();

        if (relon.getType() != AnneConstants.TYPE_SYS_MSG) {
            throw new AnneException.WrongRelonDimension("Accept risk must be in the TYPE_SYS_MSG dimension!");
        }

        //ID of the sender
        long senderNid = Mother.getSender(transaction);

        // A sender nid of zero from Mother.getSender is rejected as redlisted before any account
        // lookup.
        if (senderNid == 0) {
            throw new AnneException.REDLIST("redisted nid " + NidUtils.getUnsignedString(senderNid));
        }

        Account senderAccount = Account.getAccount(senderNid);

        if (senderAccount == null) {
            throw new AnneException.UnknownNeuron("sender " + senderNid + " is an unknown neuron");
        }

        // Balance, amount and mining fee feed the fee-and-balance check below, with the fund fee
        // fixed at zero for this subtype.
        long have_funds = senderAccount.getBalanceNQT();
        long amountNQT = transaction.getAmountNQT();
        long mining_fee_paid = transaction.getFeeNQT();


        byte to_type = relon.getToType();

        if (to_type != AnneConstants.TO_TYPE_ANNE) {
            throw new AnneException.GenProtocolRuleBreak("To type of ASDF Accept Risk must be TO_TYPE_ANNE");
        }


        long reln = relon.getReln();

        if (reln != AsdfUtils.NID_ASDF_ACCEPT_RISK.longValue()) {
            throw new AnneException.RESERVED_RELN("ASDF ACCEPT RISK must be the reln");
        }


        int fund_fee = 0;
        // feeAndBalance returns its failure rather than throwing it, so null means the check
        // passed.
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
        // Each entry is a (nid, amount) list; an empty collection skips this block entirely, and
        // an entry shorter than two elements makes get(1) throw IndexOutOfBoundsException.
        Iterator iterator = relon_recipients.iterator();
        if (iterator.hasNext()) {
            List<Long> rec = (List<Long>) iterator.next();
            Long asdf_nid = null;
            Long annies_risked = null;
            asdf_nid = rec.get(0);
            annies_risked = rec.get(1);
            if (asdf_nid == null) {
                throw new AnneException.MalformedRelon("must have a nid here");
            }
            // The Long is unboxed against the primitive amount, so values are compared; a null
            // amount in the entry would throw NullPointerException.
            if (annies_risked != amountNQT) {
                throw new AnneException.AmountProblem("wrong amount");
            }

        }



        // Unsigned transactions stop after the checks above; the database stage needs a signature.
        if (transaction.getSignature() != null) {

            long txid = transaction.getId();


            // An already cached txid returns early, so revalidating the same transaction inserts
            // no second relon and adds no second note.
            if (RelonsNarrQueries.txidExists(txid)) {  // after initial validation, determine if have we cached the relon or not
                return;
            } else {

                // The ASDF is taken from the relon's to-address, not from the recipient nid read
                // above.
                Long asdf_nid = relon.getToA();


                NeuronsRecord asdf_neuron = DbQueries.getNeuron(asdf_nid);

                if (asdf_neuron == null) {
                    throw new AnneException.UnknownNeuron("asdf " + asdf_nid + " is an unknown neuron");
                }


                long extraAnnies = amountNQT;

                ASDF thisASDF = new ASDF(asdf_nid);

                // validateRiskTaken reports failure as a non-empty message and success as an empty
                // string.
                String result = thisASDF.validateRiskTaken( senderAccount, txid, senderNid, asdf_neuron, asdf_nid, extraAnnies, (byte) 1);

                if (result.length() > 0) {
                    throw new AnneException.GenProtocolRuleBreak(result);
                }



                NetworkParametersAnneBase npab = NetworkParametersAnneBase.getInstance();
                npab.AL1Log("(ASDFAcceptRiskTx) risk accepted:" + amountNQT );

                //INSERT A RELON
                RelonUtils.insertRelon_at_VALIDATE_cacheit( relon, transaction, extraAnnies);

                // add a note to the ASDF's multi so the participants can be tracked
                List<Long> parties = new ArrayList<Long>();
                // The note's parties are the risk taker and the ASDF neuron's owner.
                parties.add(senderNid);
                parties.add(asdf_neuron.getOwnedBy());

                LnotUtils.addNoteToMulti(txid, asdf_nid, AnneConstants.NID_ASDF, parties, senderNid, "ASDF risk accepted");

            }
        }

    }



    /**
     * Logs the relon only while the blockchain processor is live, then moves the transaction
     * amount through RelonFunds; none of the validation checks are repeated here.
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
     * Binary and JSON decoding both yield a SelfRelonAttachment bound to INSTANCE.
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
