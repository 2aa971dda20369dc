/*
 * Checks that the sender of a reply to a pending anj invite is allowed to answer it, then records
 * the accept or reject decision. Checks run in order: attachment class, sender, fee and balance,
 * relon format. Only a signed transaction whose id is not yet recorded goes further. For such a
 * transaction the invite's collab record is loaded by the txid held in the reply's `to`, and its
 * state, relation, addressee and referenced hash are checked. One DSL context then writes the
 * reply relon, an approval relon, the new collab status and the notifications. applyAttachment is
 * empty, so every state change this type makes is written during validation.
 */
package nordeto.tx.tx.selfrelons;

import nordeto.ANNE;
import nordeto.db.tables.records.Collab2Record;
import nordeto.db.tables.records.NarrRecord;
import nordeto.db.tables.records.NeuronsRecord;
import nordeto.tx.attachment.SelfRelonAttachment;
import nordeto.utils.ANNEValidation;
import nordeto.utils.Mother;
import nordeto.utils.CollabUtils;
import nordeto.utils.NidUtils;
import nordeto.utils.RelonsNarrQueries;
import nordeto.utils.DbQueries;
import nordeto.utils.RelonUtils;
import nordeto.utils.NeuronRelonUtils;
import nordeto.utils.LnotUtils;
import nordeto.utils.AnneConstants;
import nordeto.utils.Governor;
import nordeto.utils.exceptions.AnneException;

import qualelix.Account;
import qualelix.Attachment;
import qualelix.BurstException;
import qualelix.Transaction;
import qualelix.TransactionType;
import qualelix.db.sql.Db;

import com.google.gson.JsonObject;

import java.nio.ByteBuffer;
import java.util.Collection;

public class AnjInviteRespTx extends SelfRelonTx {

    /**
     * Single shared instance, also handed to each parsed attachment so the attachment is tied to
     * this type.
     */
    public static final TransactionType INSTANCE = new AnjInviteRespTx();

    public static final byte ANJ_INVITE_RESP_TX_SUBTYPE = 4;

    @Override
    public byte getSubtype() {
        return ANJ_INVITE_RESP_TX_SUBTYPE;
    }

    @Override
    public String getDescription() {
        return "Anj Invite Response";
    }

    /**
     * Delegates unchanged to SelfRelonTx; this type adds nothing to the chase.
     */
    @Override
    public Collection<NarrRecord> validateAttachmentChase(Transaction transaction) throws BurstException.ValidationException {
        return super.validateAttachmentChase(transaction);
    }

    @Override
    public void validateAttachment(Transaction transaction) throws BurstException.ValidationException {

        // Checking the class first means the cast below can never throw ClassCastException.
        if (!(transaction.getAttachment() instanceof SelfRelonAttachment)) {
            throw new BurstException.NotCurrentlyValidException("Invalid Relon attachment");
        }
        SelfRelonAttachment anjInviteRespRelon = (SelfRelonAttachment) transaction.getAttachment();

        // A sender id of zero is rejected as redlisted before any account lookup is attempted.
        long inviteeReplierNid = Mother.getSender(transaction);
        if (inviteeReplierNid == 0) {
            throw new AnneException.REDLIST("redisted nid " + NidUtils.getUnsignedString(inviteeReplierNid));
        }
        Account AndyAcct = Account.getAccount(inviteeReplierNid);
        if (AndyAcct == null) {
            throw new AnneException.UnknownNeuron("sender " + inviteeReplierNid + " is an unknown neuron");
        }
        long have_funds = AndyAcct.getBalanceNQT();

        long mining_fee_paid = transaction.getFeeNQT();
        byte to_type = anjInviteRespRelon.getToType();
        // Amount and fund fee are passed as zero because a reply moves no funds; only the balance,
        // mining fee and destination type vary.
        AnneException invalid = ANNEValidation.feeAndBalance(have_funds, 0, mining_fee_paid, 0, to_type);
        if (invalid != null) {
            throw invalid;
        }

        byte type = anjInviteRespRelon.getType();
        long admin_action_reln = anjInviteRespRelon.getReln();
        String to = anjInviteRespRelon.getTo();
        AnneException malformed = ANNEValidation.validateRelonConformity(type, admin_action_reln, to_type, to);
        if (malformed != null) {
            throw malformed;
        }

        // Unsigned transactions stop after the format checks; lookups and writes only happen once
        // a signature, and so a stable id, exists.
        if (transaction.getSignature() != null) {
            Long thistxid = transaction.getId();
            // An already recorded txid means this reply was handled before, so returning here
            // keeps the writes below from being applied twice.
            if (RelonsNarrQueries.txidExists(thistxid)) {
                return;
            }
			
			// The reply must point at the invite by transaction id; the id string is parsed as a
			// signed long and used to find the collab record.
			if (to_type != AnneConstants.TO_TYPE_TXID) {
                throw new AnneException.GenProtocolRuleBreak("invalid to type");
            }
            Long txid = NidUtils.getSignedLong(to);
			
			Collab2Record collabRec = CollabUtils.getCollabByTXID(txid );
			if(collabRec == null){
				throw new AnneException.GenProtocolRuleBreak("no such anj invite txid exists)");
			}
            Long anj_invite_relon_txid = collabRec.getTransactionId();
			// An invite that has already been accepted or rejected cannot be answered a second
			// time.
			if(CollabUtils.collabStatusNotPending(anj_invite_relon_txid)){
				throw new AnneException.GenProtocolRuleBreak("this anj invite has been handled");
			}
            Long anj_invite_relon_from_nid = collabRec.getFromNid();
			
			// The inviting neuron's owner is looked up only to be named in the notification
			// written below.
			NeuronsRecord anjNeuron = DbQueries.getNeuron(anj_invite_relon_from_nid);
			Long owner_of_inviting_neuron = anjNeuron.getOwnedBy();
            Long anj_invite_relon_reln_nid = collabRec.getReln();
            Byte anj_invite_relon_type = collabRec.getType();
            Byte anj_invite_relon_to_type = collabRec.getToType();
            Long anj_invite_relon_to_a = collabRec.getToA();
            String anj_invite_relon_to_s = collabRec.getToS();
			Integer relon_height = ANNE.getBlockchain().getHeight();
			 
            // Three checks follow: the referenced invite must carry the anjucator relation, and
            // the reply's own reln must be one the Governor accepts for invite responses.
            if (anj_invite_relon_reln_nid.longValue() != AnneConstants.NID_ANJUCATOR.longValue()) {
                throw new AnneException.GenProtocolRuleBreak("invalid referenced anj invite relon");
            }
            if (!Governor.validAnjInviteResponseReln(admin_action_reln)) {
                throw new AnneException.GenProtocolRuleBreak("invalid reln for anj invite response");
            }
            // Only the neuron the invite was addressed to, its toA, may reply. The Long is unboxed
            // here, so the ids are compared by value.
            if (anj_invite_relon_to_a != inviteeReplierNid) {
                throw new AnneException.ILLEGAL_ATTEMPT("no access to reply to this.");
            }
			if(collabRec.getCollabType() != CollabUtils.TYPE_PENDING_ANJ ){
                throw new AnneException.GenProtocolRuleBreak("invalid referenced anj invite relon");
			}
            // The reply must name the full hash of the transaction it depends on.
            String refhash = transaction.getReferencedTransactionFullHash();
            if ((refhash == "") || (refhash == null)) {
                throw new AnneException.GenProtocolRuleBreak("must reference the tx hash this is dependent upon");
            }
            Integer heightnow = ANNE.getBlockchain().getHeight();
            // Accept and reject differ only in the status letter given to updateCollab ("a" or
            // "r") and in the note text. Each branch writes five things in one DSL context: the
            // reply relon, an approval relon linking invite and reply, the collab status, removal
            // of the note keyed by the invite txid, and a new note to the inviter.
            if (admin_action_reln == AnneConstants.NID_ACCEPT_ANJ_INVITE) {

                Db.useDSLContext(
                        ctx -> {
                            RelonUtils.insertRelon_at_VALIDATE(ctx, anjInviteRespRelon, transaction);
                            NeuronRelonUtils.insertManualCollabApproveRelon_at_VALIDATE(ctx, anj_invite_relon_txid, anj_invite_relon_from_nid, anj_invite_relon_type, anj_invite_relon_reln_nid, anj_invite_relon_to_type, anj_invite_relon_to_a, anj_invite_relon_to_s, relon_height, null, transaction.getId(),collabRec.getFlathexint());
                            CollabUtils.updateCollab(ctx, anj_invite_relon_txid, "a", transaction.getId(), heightnow); // accepts
                            LnotUtils.removeLnotByTxid(ctx, txid);
                            LnotUtils.addNote(ctx, thistxid, anj_invite_relon_from_nid, AnneConstants.NID_ANJUCATOR, owner_of_inviting_neuron, inviteeReplierNid, "anj invite accepted");
                        }
                );

            } else if (admin_action_reln == AnneConstants.NID_REJECT_ANJ_INVITE) {

                Db.useDSLContext(
                        ctx -> {
                            RelonUtils.insertRelon_at_VALIDATE(ctx, anjInviteRespRelon, transaction);
                            NeuronRelonUtils.insertManualCollabApproveRelon_at_VALIDATE(ctx, anj_invite_relon_txid, anj_invite_relon_from_nid, anj_invite_relon_type, anj_invite_relon_reln_nid, anj_invite_relon_to_type, anj_invite_relon_to_a, anj_invite_relon_to_s, relon_height, null, transaction.getId(),collabRec.getFlathexint());
                            CollabUtils.updateCollab(ctx, anj_invite_relon_txid, "r", transaction.getId(), heightnow);
                            LnotUtils.removeLnotByTxid(ctx, txid);
                            LnotUtils.addNote(ctx, thistxid, anj_invite_relon_from_nid, AnneConstants.NID_ANJUCATOR, owner_of_inviting_neuron, inviteeReplierNid, "anj invite rejected");
                        }
                );

            } else {
                // A reln that passed the Governor check but is neither accept nor reject still
                // fails here.
                throw new AnneException.CollabError("unhandled collab response.");
            }

        }

    }

    /**
     * Intentionally empty: the decision was fully written during validateAttachment.
     */
    @Override
    protected void applyAttachment(Transaction transaction, Account senderAccount, Account recipientAccount, int height) {
    }

    /**
     * Binary form of the attachment, bound to this type's instance.
     */
    @Override
    public Attachment.AbstractAttachment parseAttachment(ByteBuffer buffer, byte transactionVersion) throws BurstException.NotValidException {
        return new SelfRelonAttachment(buffer, transactionVersion, INSTANCE);
    }

    /**
     * JSON form of the same attachment, also bound to INSTANCE.
     */
    @Override
    protected Attachment.AbstractAttachment parseAttachment(JsonObject attachmentData) throws BurstException.NotValidException {
        return new SelfRelonAttachment(attachmentData, INSTANCE);
    }

}
