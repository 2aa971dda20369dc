/*
 * Defines the Add Admin transaction type, subtype 11, which grants admin rights on a neuron to
 * another account through a ChildRelonAttachment. Validation rejects a sender that
 * Mother.getSender resolves to 0 and checks fee and balance. For signed transactions not yet
 * recorded, the new admin account must also exist and Governor must allow the grant. The
 * attachment's recipients must match, per auditRecipientsEqual, a list holding only the new admin
 * with ANNIES_SET_ADMIN_RIGHTS. Only after those checks are a note and the relon written; applying
 * the transaction moves its amount through RelonFunds.moveChildRelonFunds.
 */
package nordeto.tx.tx.childrelons;

import nordeto.db.tables.records.NarrRecord;
import nordeto.tx.attachment.ChildRelonAttachment;
import nordeto.utils.ANNEValidation;
import nordeto.utils.LnotUtils;
import nordeto.utils.NidUtils;
import nordeto.utils.RelonRecipients;
import nordeto.utils.AnneConstants;
import nordeto.utils.RelonsNarrQueries;
import nordeto.utils.RelonQueries;
import nordeto.utils.RelonFunds;
import nordeto.utils.Governor;
import nordeto.utils.Mother;
import nordeto.utils.exceptions.AnneException;

import qualelix.Account;
import qualelix.Attachment;
import qualelix.BurstException;
import qualelix.Transaction;

import com.google.gson.JsonObject;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class AddAdminTx extends ChildRelonTx {
	public static final AddAdminTx INSTANCE = new AddAdminTx();
	public static final byte ADD_ADMIN_SUBTYPE = (byte)11;

	@Override
	public Collection<NarrRecord> validateAttachmentChase(Transaction transaction) throws BurstException.ValidationException {
		return super.validateAttachmentChase(transaction);
	}

	@Override
	public void validateAttachment(Transaction transaction) throws BurstException.ValidationException {
		ChildRelonAttachment childRelon = (ChildRelonAttachment) transaction.getAttachment();

		long senderNid = Mother.getSender(transaction); //prove it's not redisted
		// A result of 0 is treated as a redlisted sender, so validation stops before any account
		// is loaded.
		if (senderNid == 0) {
			throw new AnneException.REDLIST("redisted nid " + NidUtils.getUnsignedString(senderNid));
		}

		Account senderAccount = Account.getAccount(senderNid);

		long have_funds = senderAccount.getBalanceNQT();
		long amountNQT = transaction.getAmountNQT();
		long mining_fee_paid = transaction.getFeeNQT();
		byte to_type = childRelon.getToType();

		// The relon's fields take fixed roles here: from is the neuron, reln the rights being
		// granted, and to_a the new admin.
		long rights_reln_nid = childRelon.getReln();
		long neuron_nid = childRelon.getFrom();
		Byte type = childRelon.getType();
		long new_admin_nid = childRelon.getToA();

		AnneException invalid = ANNEValidation.feeAndBalance(have_funds,
				amountNQT,
				mining_fee_paid,
				0,
				to_type);
		if (invalid != null) {
			throw invalid;
		}

		// Unsigned transactions get only the checks above; the account, rights and recipient
		// audits and the writes need a signature.
		if (transaction.getSignature() != null) {
			Long txid = transaction.getId();

			//check for dupe
			if (RelonsNarrQueries.txidExists(txid)) {
				return;
			}

			Account acct_new_admin = Account.getAccount(new_admin_nid);
			if (acct_new_admin == null) {
				throw new AnneException.UnknownNeuron("the to_a (new admin) " + new_admin_nid + " is an unknown neuron");
			}

			String rights_error = Governor.auditRightsGrant(senderNid, type,
					neuron_nid,
					rights_reln_nid,
					to_type,
					new_admin_nid);
			if (rights_error.length() > 0) {
				throw new AnneException.GenProtocolRuleBreak(rights_error);
			}

			//the only expected fee recipient is the new admin
			Collection<Map.Entry<String, Long>> recipients_manual_audit = new ArrayList<>();
			// intValue narrows the constant to an int before it is passed as the amount.
			RelonRecipients.addRecipient(recipients_manual_audit, new_admin_nid, AnneConstants.ANNIES_SET_ADMIN_RIGHTS.intValue());
			Collection<List<Long>> relon_recipients = childRelon.getRecipients();

			// A non-null result is the mismatch message; null means the recipients agree.
			String bad = RelonRecipients.auditRecipientsEqual(txid, recipients_manual_audit, relon_recipients);
			if (bad != null) {
				throw new AnneException.WrongNeuronFeeRecipient(bad);

			}

			// The note and the relon are written only after every audit above has passed.
			LnotUtils.addNote(txid, neuron_nid, rights_reln_nid, new_admin_nid, senderNid, "Admin rights");
			RelonQueries.insertChildRelonFromValidate(childRelon, transaction);
		}
	}

	@Override
	protected void applyAttachment(Transaction transaction,
								   Account senderAccount,
								   Account recipientAccount,
								   int height) {
		ChildRelonAttachment attachment = (ChildRelonAttachment)transaction.getAttachment();
		// Applying moves the transaction's amount through RelonFunds; the relon itself was already
		// stored during validation.
		RelonFunds.moveChildRelonFunds(attachment, transaction.getAmountNQT());
	}

	@Override
	public Attachment.AbstractAttachment parseAttachment(ByteBuffer buffer, byte transactionVersion) throws BurstException.NotValidException {
		return new ChildRelonAttachment(buffer, transactionVersion, INSTANCE);
	}

	@Override
	protected Attachment.AbstractAttachment parseAttachment(JsonObject attachmentData) throws BurstException.NotValidException {
		return new ChildRelonAttachment(attachmentData, INSTANCE);
	}

	@Override
	public boolean mustProvideRecipient() {
		return hasRecipient();
	}

	@Override
	public byte getSubtype() {
		return ADD_ADMIN_SUBTYPE;
	}

	@Override
	public String getDescription() {
		return "Add Admin TX";
	}
}
