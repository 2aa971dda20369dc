/*
 * Defines the ASDF trigger transaction type, subtype 12, whose ChildRelonAttachment is parsed from
 * bytes or JSON and checked by the inherited child relon validation. Applying it moves the
 * transaction's amount through RelonFunds.moveChildRelonFunds. gracePeriodFINAL later settles the
 * ASDF by passing the transaction id, every attachment field and the height to
 * ASDF.settleASDF_viaTrigger inside a database context.
 */
package nordeto.tx.tx.childrelons;

import nordeto.db.tables.records.NarrRecord;
import nordeto.tx.attachment.ChildRelonAttachment;
import nordeto.utils.ASDF;
import nordeto.utils.NidFixer;
import nordeto.utils.RelonFunds;

import qualelix.Account;
import qualelix.Attachment;
import qualelix.BurstException;
import qualelix.Transaction;
import qualelix.TransactionType;
import qualelix.db.sql.Db;

import com.google.gson.JsonObject;

import java.nio.ByteBuffer;
import java.util.Collection;

public class ASDFChildTriggerTx extends ChildRelonTx {
	public static final TransactionType INSTANCE = new ASDFChildTriggerTx();
	public static final byte ASDF_TRIGGER_SUBTYPE = (byte) 12;

	@Override
	public Collection<NarrRecord> validateAttachmentChase(Transaction transaction) throws BurstException.ValidationException {
		return super.validateAttachmentChase(transaction);
	}

	@Override
	public void validateWithFromception(Transaction transaction, NidFixer fc) throws BurstException.ValidationException {
		// The NidFixer is set only for the duration of validation and cleared in finally, even
		// when validation fails.
		this.fc = fc;
		try {
			validateAttachment(transaction);
		} finally {
			this.fc = null;
		}
	}

	@Override
	protected void applyAttachment(Transaction transaction,
								   Account senderAccount,
								   Account recipientAccount,
								   int height) {
		System.out.println("(applyAttachment) for ASDFTriggerTX reroute");
		ChildRelonAttachment attachment = (ChildRelonAttachment)transaction.getAttachment();
		RelonFunds.moveChildRelonFunds(attachment, transaction.getAmountNQT());
	}

	// settles the ASDF once the grace period is over
	@Override
	public void gracePeriodFINAL(Transaction transaction, int height) {
		ChildRelonAttachment attachment = (ChildRelonAttachment)transaction.getAttachment();
		// The settlement receives the transaction id and height alongside type, from, reln,
		// to_type and both target forms, in the order settleASDF_viaTrigger takes them.
		Db.useDSLContext(ctx-> { ASDF.settleASDF_viaTrigger(ctx,
				transaction.getId(),
				attachment.getType(),
				attachment.getFrom(),
				attachment.getReln(),
				attachment.getToType(),
				attachment.getToA(),
				attachment.getToS(),
				height); });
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
	public byte getSubtype() {
		return ASDF_TRIGGER_SUBTYPE;
	}

	@Override
	public String getDescription() {
		return "ASDF child relon Trigger TX";
	}

	@Override
	public TransactionType.Fee getBaselineFee(int height) {
		// The height argument is ignored, so the baseline fee is the same at every height.
		return new TransactionType.Fee(100, 0);
	}

}
