/*
 * Defines transaction subtype 10, by which the owner of an ASDF neuron stops it from taking
 * further risk. Validation checks the feature switch, dimension, sender, to-type, the
 * no-more-takers reln and conformity, with no fee-and-balance or recipient check. For a signed,
 * uncached transaction it then loads the neuron, requires the sender to own it, runs
 * ASDF.validateNoMoreRisk with byte 1, and inserts the relon inside a Db.useDSLContext block.
 * Rather than moving funds through RelonFunds, applyAttachment calls validateNoMoreRisk again with
 * byte 2.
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
import nordeto.utils.NidUtils;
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
import qualelix.db.sql.Db;

import com.google.gson.JsonObject;

import java.nio.ByteBuffer;
import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ASDFNoMoreRiskTx extends SelfRelonTx {
    /**
     * Singleton passed to every SelfRelonAttachment this type parses.
     */
    public static final TransactionType INSTANCE = new ASDFNoMoreRiskTx();
    public static final byte ASDF_NOMORE_RISK_SUBTYPE = 10;

    @Override
    public byte getSubtype() {
        return ASDF_NOMORE_RISK_SUBTYPE;
    }


    @Override
    public String getDescription() {
        return "ASDF No More Risk";
    }

    @Override
    public Collection<NarrRecord> validateAttachmentChase (Transaction transaction) throws BurstException.ValidationException {
        return super.validateAttachmentChase(transaction);
    }


    @Override
    public void validateAttachment(Transaction transaction) throws BurstException.ValidationException {
        if (!NetworkParametersAnneBase.getInstance().getTheMother().isASDFactive()) {
            throw new AnneException.TXTYPE_NOT_ACTIVE("ASDFs");
        }

        SelfRelonAttachment relon = (SelfRelonAttachment) transaction.getAttachment();

        if (relon.getType() != AnneConstants.TYPE_SYS_MSG) {
            throw new AnneException.WrongRelonDimension("No more risk must be in the TYPE_SYS_MSG dimension!");
        }

        //ID of the sender
        long senderNid = Mother.getSender(transaction);

        // A zero nid from Mother.getSender is rejected before the account lookup.
        if (senderNid == 0) {
            throw new AnneException.REDLIST("redisted nid " + NidUtils.getUnsignedString(senderNid));
        }

        Account senderAccount = Account.getAccount(senderNid);

        if (senderAccount == null) {
            throw new AnneException.UnknownNeuron("sender " + senderNid + " is an unknown neuron");
        }


        byte to_type = relon.getToType();

        if (to_type != AnneConstants.TO_TYPE_ANNE) {
            throw new AnneException.MalformedRelon("To type of ASDF no more Risk must be TO_TYPE_ANNE");
        }


        long reln = relon.getReln();

        // The expected reln is NID_ASDF_NO_MORE_TAKERS, and a mismatch raises InvalidChildReln
        // rather than RESERVED_RELN.
        if (reln != AsdfUtils.NID_ASDF_NO_MORE_TAKERS.longValue()) {
            throw new AnneException.InvalidChildReln("ASDF NO MORE RISK must be the reln");
        }


        // Conformity is checked directly, with no fee-and-balance step before it, unlike accept
        // and add risk.
        String to = relon.getTo();
        AnneException malformed = ANNEValidation.validateRelonConformity(AnneConstants.TYPE_SYS_MSG, reln, to_type, to);
        if (malformed != null) {
            throw malformed;
        }



        // The database stage runs only for signed transactions.
        if (transaction.getSignature() != null) {

            long txid = transaction.getId();


            // A cached txid returns early, so the relon is not inserted a second time.
            if (RelonsNarrQueries.txidExists(txid)) {  // after initial validation, determine if have we cached the relon or not
                return;
            } else {

                Long asdf_nid = relon.getToA();
                ASDF thisASDF = new ASDF(asdf_nid);

                NeuronsRecord asdf_neuron = DbQueries.getNeuron(asdf_nid);
                if (asdf_neuron == null) {
                    throw new AnneException.UnknownNeuron("asdf " + asdf_nid + " is an unknown neuron");
                }
                // ONLY THE OWNER of the ASDF may stop taking risk
                if (asdf_neuron.getOwnedBy() != senderNid) {
                    // A non-owner raises WrongTXSigner here, where add risk raises MustBeOwner.
                    throw new AnneException.WrongTXSigner("Only owner of ASDF must broadcast no more risk tx for an asdf");
                }


                // Byte 1 is the value used at validation; applyAttachment passes 2. A non-empty
                // message fails the transaction.
                String result = thisASDF.validateNoMoreRisk( senderAccount, txid, asdf_neuron, asdf_nid, (byte) 1);

                if (result.length() > 0) {
                    throw new AnneException.GenProtocolRuleBreak(result);
                }


                //INSERT A RELON
                Db.useDSLContext(ctx -> {
                      // The insert receives the DSL context supplied by Db.useDSLContext, and no
                      // amount argument is passed.
                      RelonUtils.insertRelon_at_VALIDATE(ctx, relon, transaction );
                });

            }
        }

    }



    /**
     * Only logs while live, then re-runs validateNoMoreRisk with byte 2 and discards its result,
     * so a non-empty message raises nothing at this point.
     */
    @Override
    protected void applyAttachment(Transaction transaction, Account senderAccount, Account recipientAccount, int height) {

        Logger logger = LoggerFactory.getLogger(NetworkParametersAnneBase.class);
        SelfRelonAttachment relon = (SelfRelonAttachment) transaction.getAttachment();
        if (ANNE.getBlockchainProcessor().isLive()) {
            logger.info("(ASDFAcceptRiskTx.applyAttachment)");
        }

        Long asdf_nid = relon.getToA();
        ASDF thisASDF = new ASDF(asdf_nid);

        // No null check here; this relies on validation having required the same neuron lookup to
        // succeed.
        NeuronsRecord asdf_neuron = DbQueries.getNeuron(asdf_nid);

        thisASDF.validateNoMoreRisk(senderAccount, transaction.getId(), asdf_neuron, asdf_nid, (byte) 2);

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
