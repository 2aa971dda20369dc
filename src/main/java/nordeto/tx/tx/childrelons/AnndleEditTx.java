/*
 * Validates and applies a child relon that sets a class parameter on an ANNDLE or subanndle
 * neuron, once the ANNDLE feature is switched on. Every call checks that flag, the sender, and fee
 * and balance including the child relon charge. Signed transactions then load the neuron and check
 * its class, origin, ownership and sponsor. They also require the reln to be a known ANNDLE class
 * param and the type byte to be 3, then audit recipients and insert the relon. applyAttachment
 * only moves the funds, because the relon itself is written during validation.
 */
package nordeto.tx.tx.childrelons;

import nordeto.db.tables.records.NarrRecord;
import nordeto.db.tables.records.NeuronsRecord;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.neurons.NeuronAnndle;
import nordeto.tx.attachment.ChildRelonAttachment;
import nordeto.utils.ANNEValidation;
import nordeto.utils.Mother;
import nordeto.utils.RelonRecipients;
import nordeto.utils.RelonFunds;
import nordeto.utils.RelonQueries;
import nordeto.utils.NidUtils;
import nordeto.utils.AnneConstants;
import nordeto.utils.exceptions.AnneException;
import nordeto.utils.DbQueries;
import nordeto.utils.RelonsNarrQueries;

import qualelix.Account;
import qualelix.Attachment;
import qualelix.BurstException;
import qualelix.Transaction;

import com.google.gson.JsonObject;

import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Edits a class param on an ANNDLE or subanndle neuron. The sender must sponsor the neuron, and the
 * neuron must be keyless and owned by ANNE.
 */
public class AnndleEditTx extends ChildRelonTx {

    /**
     * Passed to both parsers so every parsed attachment is bound to this type.
     */
    public static final AnndleEditTx INSTANCE = new AnndleEditTx();
    public static final byte ANDLE_EDIT_TYPE = 13;

    @Override
    public Collection<NarrRecord> validateAttachmentChase(Transaction transaction)
            throws BurstException.ValidationException {
        return super.validateAttachmentChase(transaction);
    }

    @Override
    public void validateAttachment(Transaction transaction)
            throws BurstException.ValidationException {

        // **************************************************
        // **              STEP 0: ACTIVE CHECK            **
        // **************************************************

        boolean anndle_active = NetworkParametersAnneBase.getInstance().getTheMother().isANNDLEactive();

        if(!anndle_active) {
            throw new AnneException.TXTYPE_NOT_ACTIVE("ANNDLEs");
        }

        // **************************************************
        // **              STEP 1: VALIDATE                **
        // **************************************************

        ChildRelonAttachment childRelon = (ChildRelonAttachment) transaction.getAttachment();

        long senderNid = Mother.getSender(transaction);
        if(senderNid == 0) {
            throw new AnneException.REDLIST("redisted nid " + NidUtils.getUnsignedString(senderNid));
        }
        Account senderAccount = Account.getAccount(senderNid);
        if(senderAccount == null) {
            throw new AnneException.UnknownNeuron("sender " + senderNid + " is an unknown neuron");
        }

        long have_funds = senderAccount.getBalanceNQT();
        long amountNQT = transaction.getAmountNQT();
        long mining_fee_paid = transaction.getFeeNQT();

        byte to_type = childRelon.getToType();
        // The reln field names the class param being edited, and the from field names the ANNDLE
        // neuron being edited.
        long valid_anndle_param_nid = childRelon.getReln();
        long anndle_nid = childRelon.getFrom();
        Byte type = childRelon.getType();
        String to = childRelon.getTo();

        // The child relon charge ANNIES_CHILD_RELON is passed as the extra annies on top of the
        // amount and fee.
        AnneException invalid_xeption =
                ANNEValidation.feeAndBalance(have_funds, amountNQT, mining_fee_paid,
                        AnneConstants.ANNIES_CHILD_RELON, to_type);
        if(invalid_xeption != null) {
            throw invalid_xeption;
        }


        // Neuron, param and type checks run only for signed transactions; an unsigned one is
        // judged only on the active flag, the sender and its funds.
        if (transaction.getSignature() != null) {

            // **************************************************
            // **             STEP 2: AUDIT/WARN               **
            // **************************************************

            Long txid = transaction.getId();

            // this means that the relon has already been created by a prev valid FSM step
            if (RelonsNarrQueries.txidExists(txid)) {
                return;
            }

            // Returns early above when the txid already has a relon, so a repeated validation pass
            // skips these lookups and the insert.
            NeuronsRecord nr = DbQueries.getNeuron(anndle_nid);

            if(nr == null) {
                throw new AnneException.UnknownNeuron("ANNDLE neuron " + anndle_nid + " doesn't exist");
            }


            // be must be NID_ANNDLE or NID_SUBANNDLE.
            if(!AnneConstants.NID_ANNDLE.equals(nr.getBe())
                    && !NeuronAnndle.NID_SUBANNDLE.equals(nr.getBe())) {

                throw new AnneException.GenProtocolRuleBreak("ANNDLE EDIT TXS are only for anndle/subanndle neurons!");
            }

            // has to have no privkey at all.
            boolean bad_origin = !AnneConstants.isKeylessOrigin(nr.getOrigin());
            if(bad_origin) {
                throw new AnneException.MustBeKeyless("ANNDLE must be a keyless neuron!");
            }

            // has to be owned by ANNE
            boolean bad_ownership = !AnneConstants.NID_ANNE.equals(nr.getOwnedBy());
            if(bad_ownership) {
                throw new AnneException.MustBeANNEOwned("ANNDLE must be owned by ANNE");
            }

            // has to be sponsored by the sender.
            Long sponsored_by = nr.getSponsoredBy();
            // The null test comes first, so the unboxing comparison with senderNid never receives
            // a null.
            if(sponsored_by == null || sponsored_by != senderNid) {
                throw new AnneException.NotTheSponsor("ANNDLE must be sponsored by the user " +
                        "trying to edit it!");
            }



            // The param must be registered on NID_ANNDLE itself, even when the neuron being edited
            // is a subanndle.
            boolean landmark = RelonQueries.hasParam(AnneConstants.NID_ANNDLE, valid_anndle_param_nid);

            if(!landmark) {
                throw new AnneException.GenProtocolRuleBreak("This reln is not a known class param for ANNDLEs.");
            }

            // Checked after the param lookup, so an unknown reln is reported before a wrong type
            // byte.
            if(type.byteValue() != 3) {
                throw new AnneException.WrongRelonDimension("ANNDLE EDIT TXS are only TYPE_HAS relons");
            }

            // **************************************************
            // **         STEP 3: WARN/CANCEL/HALT             **
            // **************************************************

            Collection<Map.Entry<String,Long>> recipients_manual_audit =
                    RelonRecipients.buildChildRelonRecipients(senderNid, anndle_nid, type,
                            valid_anndle_param_nid, to_type, to, amountNQT);



            // The expected recipients were rebuilt from sender, neuron, type, param, to type, to
            // and amount by buildChildRelonRecipients. The attachment's list must equal them.
            Collection<List<Long>> relon_recipients = childRelon.getRecipients();

            String bad = RelonRecipients.auditRecipientsEqual(txid, recipients_manual_audit, relon_recipients);

            if(bad != null) {
                throw new AnneException.WrongNeuronFeeRecipient(bad);
            }


            // **************************************************
            // **            STEP 4: EXECUTE!                  **
            // **************************************************


            // and then we add the ANNDLE relon
            RelonQueries.insertChildRelonFromValidate(childRelon, transaction);

        }


    }

    /**
     * No other state changes at apply time: the relon was already inserted during validation, so
     * only the child relon funds for the amount are moved.
     */
    @Override
    protected void applyAttachment(Transaction transaction, Account senderAccount, Account recipientAccount,
                                   int height) {


        ChildRelonAttachment attachment = (ChildRelonAttachment) transaction.getAttachment();
        RelonFunds.moveChildRelonFunds(attachment, transaction.getAmountNQT());
    }


    /**
     * Both parsers build a ChildRelonAttachment bound to INSTANCE, one from the binary form and
     * one from JSON.
     */
    @Override
    public Attachment.AbstractAttachment parseAttachment(final ByteBuffer buffer, final byte transactionVersion) throws BurstException.NotValidException {
        return new ChildRelonAttachment(buffer, transactionVersion, INSTANCE);
    }

    @Override
    protected Attachment.AbstractAttachment parseAttachment(final JsonObject attachmentData) throws BurstException.NotValidException {
        return new ChildRelonAttachment(attachmentData, INSTANCE);
    }

    /**
     * Returns whatever hasRecipient reports, which this class inherits rather than overrides.
     */
    @Override
    public boolean mustProvideRecipient() {
        return hasRecipient();
    }


    @Override
    public byte getSubtype() {
        return ANDLE_EDIT_TYPE;
    }

    @Override
    public String getDescription() {
        return "Edit ANNDLE TX";
    }

}
