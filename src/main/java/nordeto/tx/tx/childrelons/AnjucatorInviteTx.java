/*
 * Validates and applies an invite asking a neuron to become an anjucator of a from neuron, with a
 * fixed invite charge paid to the invitee. validateAttachment checks fee and balance, reln,
 * dimension and a non-empty to on every call. For signed transactions it skips work already done,
 * audits recipients and checks conformity. It then either writes the relon directly when the
 * invitee owns the from neuron, or records a pending collab and a note for the invitee.
 * applyAttachment stamps the collab rows from validation with the block height and moves the
 * funds; the type carries no recipient and has a fixed baseline fee.
 */
package nordeto.tx.tx.childrelons;

import nordeto.db.tables.records.NarrRecord;
import nordeto.db.tables.records.NeuronsRecord;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.tx.attachment.ChildRelonAttachment;
import nordeto.utils.ANNEValidation;
import nordeto.utils.Mother;
import nordeto.utils.RelonRecipients;
import nordeto.utils.RelonFunds;
import nordeto.utils.CollabUtils;
import nordeto.utils.RelonQueries;
import nordeto.utils.RelonsNarrQueries;
import nordeto.utils.LnotUtils;
import nordeto.utils.NidUtils;
import nordeto.utils.AnneConstants;
import nordeto.utils.exceptions.AnneException;
import nordeto.utils.DbQueries;

import qualelix.Account;
import qualelix.Attachment;
import qualelix.BurstException;
import qualelix.Transaction;
import qualelix.TransactionType;

import com.google.gson.JsonObject;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AnjucatorInviteTx extends ChildRelonTx {

    /**
     * Typed as TransactionType and passed to both parsers so every parsed attachment is bound to
     * this type.
     */
    public static final TransactionType INSTANCE = new AnjucatorInviteTx();
    public static final byte ANJUCATOR_INVITE_SUBTYPE = 10;
    /**
     * The logger is obtained under NetworkParametersAnneBase's name, so its messages appear under
     * that logger rather than this class.
     */
    private final Logger logger = LoggerFactory.getLogger(NetworkParametersAnneBase.class);


    @Override
    public Collection<NarrRecord> validateAttachmentChase(Transaction transaction)
            throws BurstException.ValidationException {
        return super.validateAttachmentChase(transaction);
    }

    @Override
    public void validateAttachment(Transaction transaction)
            throws BurstException.ValidationException {

        // **************************************************
        // **              STEP 1: VALIDATE                **
        // **************************************************

        ChildRelonAttachment anjucateInviteRelon = (ChildRelonAttachment) transaction.getAttachment();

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

        byte to_type = anjucateInviteRelon.getToType();

        // The invite charge ANNIES_ANJ_INVITE is passed as the extra annies on top of the amount
        // and fee.
        AnneException invalid_xeption =
                ANNEValidation.feeAndBalance(have_funds, amountNQT, mining_fee_paid,
                        AnneConstants.ANNIES_ANJ_INVITE, to_type);
        if(invalid_xeption != null) {
            throw invalid_xeption;
        }

        long from_nid = anjucateInviteRelon.getFrom();
        byte type = anjucateInviteRelon.getType();
        long reln = anjucateInviteRelon.getReln();
        String to = anjucateInviteRelon.getTo();


        // The checks run in order and the first failure wins. An empty to is matched with equals,
        // so only the exact empty string fails this test.
        if(reln != AnneConstants.NID_ANJUCATOR.longValue()) {
            throw new AnneException.InvalidChildReln("Only an anjucator reln.");
        } else if(type != AnneConstants.TYPE_HAS) {
            throw new AnneException.WrongRelonDimension("Only TYPE_HAS here permitted");
        } else if("".equals(to)) {
            throw new AnneException.MalformedRelon("TO must be set");
        }

        // **************************************************
        // **             STEP 2: AUDIT/WARN               **
        // **************************************************

        if (transaction.getSignature() != null) {

            Long txid = transaction.getId();
            
            // If a collab or a relon already exists for this txid, a previous pass has already
            // handled this invite.
            if(CollabUtils.collab_txidExists(txid) || RelonsNarrQueries.txidExists(txid)) {
                return;
            }

            // to_a is the invitee's nid from the attachment. It receives the whole invite charge,
            // narrowed to int for the recipient entry.
            long to_a = anjucateInviteRelon.getToA();

            Collection<Map.Entry<String,Long>> recipients_manual_audit = new ArrayList<>();
            RelonRecipients.addRecipient(recipients_manual_audit, to_a, AnneConstants.ANNIES_ANJ_INVITE.intValue());

            Collection<List<Long>> relon_recipients = anjucateInviteRelon.getRecipients();
            String bad = RelonRecipients.auditRecipientsEqual(txid, recipients_manual_audit, relon_recipients);

            if(bad != null) {
                throw new AnneException.WrongNeuronFeeRecipient(bad);
            }

            // An existing collab for the same from, reln and invitee ends validation without error
            // and without writing anything. A repeated invite is therefore accepted but has no
            // further effect.
            if(CollabUtils.collab_fromRelnNidExists(from_nid, reln, to_a)) {
                logger.info("** (anjucateInviteRelon.validateAttachment) ** {} anj invite already exists",
                        anjucateInviteRelon.getQuickString());
                return;
            }

            // Conformity is checked against the transaction's height, with the type name passed
            // for its messages; any returned exception is thrown.
            AnneException malformed =
                    ANNEValidation.validateRelonConformityWFrom(txid, senderNid,from_nid, type, reln,
                            to_type, to, (byte) 1, false, transaction.getHeight(), "AnjucatorInviteTx");
            if(malformed != null) {
                throw malformed;
            }

            // **************************************************
            // **         STEP 3: WARN/CANCEL/HALT             **
            // **************************************************

            NeuronsRecord N = DbQueries.getNeuron(from_nid);

            if(N == null) {
                throw new AnneException.UnknownNeuron("From neuron " + from_nid + " must exist.");
            }

            // The from neuron's owner decides the path: when the owner is the invitee, the relon
            // is written at once; otherwise a collab request goes to the owner.
            Long owner_nid = N.getOwnedBy();

            if(owner_nid.equals(to_a)) {

                // the owner can always be invited; no collab request needed
                RelonQueries.insertChildRelonFromValidate(anjucateInviteRelon, transaction);
                    
            } else {

                // **************************************************
                // **            STEP 4: EXECUTE!                  **
                // **************************************************

                CollabUtils.insertCollab(anjucateInviteRelon, transaction, owner_nid, AnneConstants.NID_BOUNTY,
                        CollabUtils.TYPE_PENDING_ANJ);

                // The collab was stored as TYPE_PENDING_ANJ under NID_BOUNTY for the owner. This
                // note, keyed by txid, tells the invitee about the request.
                String msg = "Request for you to be an anjucator on a bounty neuron";
                LnotUtils.addNote(txid,
                        from_nid, AnneConstants.NID_ANJUCATOR, to_a, senderNid, msg);

            }

        }
    }


    @Override
    protected void applyAttachment(Transaction transaction, Account senderAccount, Account recipientAccount,
                                   int height) {

        // Collab rows written during validation carry this txid; applying the transaction sets
        // their block height before the funds move.
        CollabUtils.updateCollabBlockHeight(transaction.getId(), height);

        ChildRelonAttachment attachment = (ChildRelonAttachment) transaction.getAttachment();
        RelonFunds.moveChildRelonFunds(attachment, transaction.getAmountNQT());


    }

    /**
     * No recipient account is attached, so mustProvideRecipient also returns false.
     */
    @Override
    public boolean hasRecipient() {
        return false;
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

    @Override
    public boolean mustProvideRecipient() {
        return hasRecipient();
    }


    @Override
    public byte getSubtype() {
        return ANJUCATOR_INVITE_SUBTYPE;
    }

    @Override
    public String getDescription() {
        return "ANNE Anjucator Invite TX";
    }

    /**
     * The baseline fee is the same at every height, whatever height is passed in.
     */
    @Override
    public Fee getBaselineFee(int height) {
        return new Fee(100, 0);
    }


}
