/*
 * Holds one row of the TRANSACTION table as a jOOQ updatable record with twenty-five columns,
 * addressed by fixed indexes from 0 (DB_ID) to 24 (HAS_ENCRYPTTOSELF_MESSAGE). Each getter casts
 * the stored Object at its index to the column's Java type, and each setter writes that index and
 * marks it as changed for a later store. jOOQ's typed RecordN interfaces stop at 22 columns, so
 * this class implements none of them; callers reach columns through these accessors or the generic
 * field-based Record API. Instances start detached and take a single-Long primary key from the
 * table definition.
 */
package nordeto.db.tables.records;

import nordeto.db.tables.Transaction;

import org.jooq.Record1;
import org.jooq.impl.UpdatableRecordImpl;

/**
 * The raw cast in key() would otherwise raise unchecked and rawtypes warnings.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class TransactionRecord extends UpdatableRecordImpl<TransactionRecord> {

	// A fixed value keeps serialized records readable across builds unless the class layout
	// changes in a way that needs a new number.
	private static final long serialVersionUID = 1;

	/**
	 * Setter for <code>nordeto.TRANSACTION.DB_ID</code>.
	 */
	public void setDbId(Long value) {
		set(0, value);
	}

	/**
	 * Getter for <code>nordeto.TRANSACTION.DB_ID</code>.
	 */
	public Long getDbId() {
		// Slot 0 must hold a Long or null, or this cast throws ClassCastException. A fresh record
		// returns null here until a value is set.
		return (Long) get(0);
	}

	/**
	 * Setter for <code>nordeto.TRANSACTION.ID</code>.
	 */
	public void setId(Long value) {
		set(1, value);
	}

	/**
	 * Getter for <code>nordeto.TRANSACTION.ID</code>.
	 */
	public Long getId() {
		// DB_ID at slot 0 and ID at slot 1 are both Long columns. Mixing up their indexes compiles
		// cleanly but reads the other column.
		return (Long) get(1);
	}

	/**
	 * Setter for <code>nordeto.TRANSACTION.DEADLINE</code>.
	 */
	public void setDeadline(Short value) {
		set(2, value);
	}

	/**
	 * Getter for <code>nordeto.TRANSACTION.DEADLINE</code>.
	 */
	public Short getDeadline() {
		// DEADLINE is the only Short column. The cast fails if a wider integer type is stored in
		// slot 2.
		return (Short) get(2);
	}

	/**
	 * Setter for <code>nordeto.TRANSACTION.SENDER_PUBLIC_KEY</code>.
	 */
	public void setSenderPublicKey(byte[] value) {
		set(3, value);
	}

	/**
	 * Getter for <code>nordeto.TRANSACTION.SENDER_PUBLIC_KEY</code>.
	 */
	public byte[] getSenderPublicKey() {
		// The four byte[] columns use slots 3, 9, 15 and 16 for the keys, signature and hashes,
		// and 17 for ATTACHMENT_BYTES. Each returns null when the column is unset.
		return (byte[]) get(3);
	}

	/**
	 * Setter for <code>nordeto.TRANSACTION.RECIPIENT_ID</code>.
	 */
	public void setRecipientId(Long value) {
		set(4, value);
	}

	/**
	 * Getter for <code>nordeto.TRANSACTION.RECIPIENT_ID</code>.
	 */
	public Long getRecipientId() {
		return (Long) get(4);
	}

	/**
	 * Setter for <code>nordeto.TRANSACTION.AMOUNT</code>.
	 */
	public void setAmount(Long value) {
		set(5, value);
	}

	/**
	 * Getter for <code>nordeto.TRANSACTION.AMOUNT</code>.
	 */
	public Long getAmount() {
		return (Long) get(5);
	}

	/**
	 * Setter for <code>nordeto.TRANSACTION.FEE</code>.
	 */
	public void setFee(Long value) {
		set(6, value);
	}

	/**
	 * Getter for <code>nordeto.TRANSACTION.FEE</code>.
	 */
	public Long getFee() {
		return (Long) get(6);
	}

	/**
	 * Setter for <code>nordeto.TRANSACTION.HEIGHT</code>.
	 */
	public void setHeight(Integer value) {
		set(7, value);
	}

	/**
	 * Getter for <code>nordeto.TRANSACTION.HEIGHT</code>.
	 */
	public Integer getHeight() {
		return (Integer) get(7);
	}

	/**
	 * Setter for <code>nordeto.TRANSACTION.BLOCK_ID</code>.
	 */
	public void setBlockId(Long value) {
		set(8, value);
	}

	/**
	 * Getter for <code>nordeto.TRANSACTION.BLOCK_ID</code>.
	 */
	public Long getBlockId() {
		return (Long) get(8);
	}

	/**
	 * Setter for <code>nordeto.TRANSACTION.SIGNATURE</code>.
	 */
	public void setSignature(byte[] value) {
		set(9, value);
	}

	/**
	 * Getter for <code>nordeto.TRANSACTION.SIGNATURE</code>.
	 */
	public byte[] getSignature() {
		return (byte[]) get(9);
	}

	/**
	 * Setter for <code>nordeto.TRANSACTION.TIMESTAMP</code>.
	 */
	public void setTimestamp(Integer value) {
		set(10, value);
	}

	/**
	 * Getter for <code>nordeto.TRANSACTION.TIMESTAMP</code>.
	 */
	public Integer getTimestamp() {
		return (Integer) get(10);
	}

	/**
	 * Setter for <code>nordeto.TRANSACTION.TYPE</code>.
	 */
	public void setType(Byte value) {
		set(11, value);
	}

	/**
	 * Getter for <code>nordeto.TRANSACTION.TYPE</code>.
	 */
	public Byte getType() {
		return (Byte) get(11);
	}

	/**
	 * Setter for <code>nordeto.TRANSACTION.SUBTYPE</code>.
	 */
	public void setSubtype(Byte value) {
		set(12, value);
	}

	/**
	 * Getter for <code>nordeto.TRANSACTION.SUBTYPE</code>.
	 */
	public Byte getSubtype() {
		return (Byte) get(12);
	}

	/**
	 * Setter for <code>nordeto.TRANSACTION.SENDER_ID</code>.
	 */
	public void setSenderId(Long value) {
		set(13, value);
	}

	/**
	 * Getter for <code>nordeto.TRANSACTION.SENDER_ID</code>.
	 */
	public Long getSenderId() {
		return (Long) get(13);
	}

	/**
	 * Setter for <code>nordeto.TRANSACTION.BLOCK_TIMESTAMP</code>.
	 */
	public void setBlockTimestamp(Integer value) {
		set(14, value);
	}

	/**
	 * Getter for <code>nordeto.TRANSACTION.BLOCK_TIMESTAMP</code>.
	 */
	public Integer getBlockTimestamp() {
		return (Integer) get(14);
	}

	/**
	 * Setter for <code>nordeto.TRANSACTION.FULL_HASH</code>.
	 */
	public void setFullHash(byte[] value) {
		set(15, value);
	}

	/**
	 * Getter for <code>nordeto.TRANSACTION.FULL_HASH</code>.
	 */
	public byte[] getFullHash() {
		return (byte[]) get(15);
	}

	/**
	 * Setter for
	 * <code>nordeto.TRANSACTION.REFERENCED_TRANSACTION_FULLHASH</code>.
	 */
	public void setReferencedTransactionFullhash(byte[] value) {
		set(16, value);
	}

	/**
	 * Getter for
	 * <code>nordeto.TRANSACTION.REFERENCED_TRANSACTION_FULLHASH</code>.
	 */
	public byte[] getReferencedTransactionFullhash() {
		return (byte[]) get(16);
	}

	/**
	 * Setter for <code>nordeto.TRANSACTION.ATTACHMENT_BYTES</code>.
	 */
	public void setAttachmentBytes(byte[] value) {
		set(17, value);
	}

	/**
	 * Getter for <code>nordeto.TRANSACTION.ATTACHMENT_BYTES</code>.
	 */
	public byte[] getAttachmentBytes() {
		return (byte[]) get(17);
	}

	/**
	 * Setter for <code>nordeto.TRANSACTION.VERSION</code>.
	 */
	public void setVersion(Byte value) {
		set(18, value);
	}

	/**
	 * Getter for <code>nordeto.TRANSACTION.VERSION</code>.
	 */
	public Byte getVersion() {
		return (Byte) get(18);
	}

	/**
	 * Setter for <code>nordeto.TRANSACTION.HAS_MESSAGE</code>.
	 */
	public void setHasMessage(Boolean value) {
		set(19, value);
	}

	/**
	 * Getter for <code>nordeto.TRANSACTION.HAS_MESSAGE</code>.
	 */
	public Boolean getHasMessage() {
		// The Boolean flags are boxed, so they can be null as well as true or false. Callers
		// unboxing them into a boolean must handle null.
		return (Boolean) get(19);
	}

	/**
	 * Setter for <code>nordeto.TRANSACTION.HAS_ENCRYPTED_MESSAGE</code>.
	 */
	public void setHasEncryptedMessage(Boolean value) {
		set(20, value);
	}

	/**
	 * Getter for <code>nordeto.TRANSACTION.HAS_ENCRYPTED_MESSAGE</code>.
	 */
	public Boolean getHasEncryptedMessage() {
		return (Boolean) get(20);
	}

	/**
	 * Setter for <code>nordeto.TRANSACTION.HAS_PUBLIC_KEY_ANNOUNCEMENT</code>.
	 */
	public void setHasPublicKeyAnnouncement(Boolean value) {
		set(21, value);
	}

	/**
	 * Getter for <code>nordeto.TRANSACTION.HAS_PUBLIC_KEY_ANNOUNCEMENT</code>.
	 */
	public Boolean getHasPublicKeyAnnouncement() {
		return (Boolean) get(21);
	}

	/**
	 * Setter for <code>nordeto.TRANSACTION.EC_BLOCK_HEIGHT</code>.
	 */
	public void setEcBlockHeight(Integer value) {
		set(22, value);
	}

	/**
	 * Getter for <code>nordeto.TRANSACTION.EC_BLOCK_HEIGHT</code>.
	 */
	public Integer getEcBlockHeight() {
		return (Integer) get(22);
	}

	/**
	 * Setter for <code>nordeto.TRANSACTION.EC_BLOCK_ID</code>.
	 */
	public void setEcBlockId(Long value) {
		set(23, value);
	}

	/**
	 * Getter for <code>nordeto.TRANSACTION.EC_BLOCK_ID</code>.
	 */
	public Long getEcBlockId() {
		return (Long) get(23);
	}

	/**
	 * Setter for <code>nordeto.TRANSACTION.HAS_ENCRYPTTOSELF_MESSAGE</code>.
	 */
	public void setHasEncrypttoselfMessage(Boolean value) {
		set(24, value);
	}

	/**
	 * Getter for <code>nordeto.TRANSACTION.HAS_ENCRYPTTOSELF_MESSAGE</code>.
	 */
	public Boolean getHasEncrypttoselfMessage() {
		// Slot 24 is the last of twenty-five (0 to 24). A new column takes index 25 and needs a
		// matching constructor parameter and setter call.
		return (Boolean) get(24);
	}

	// -------------------------------------------------------------------------
	// Primary key information
	// -------------------------------------------------------------------------

	@Override
	public Record1<Long> key() {
		// super.key() uses the table's declared primary key. The cast to Record1 assumes that key
		// is one Long column, and a different key shape would break the returned type.
		return (Record1) super.key();
	}

	// -------------------------------------------------------------------------
	// Constructors
	// -------------------------------------------------------------------------

	/**
	 * Create a detached TransactionRecord
	 */
	public TransactionRecord() {
		// The record is bound to Transaction.TRANSACTION but not to any configuration. It must be
		// attached before store, refresh or delete can run.
		super(Transaction.TRANSACTION);
	}

	/**
	 * Create a detached, initialised TransactionRecord
	 */
	public TransactionRecord(Long dbId, Long id, Short deadline,
			byte[] senderPublicKey, Long recipientId, Long amount, Long fee,
			Integer height, Long blockId, byte[] signature, Integer timestamp,
			Byte type, Byte subtype, Long senderId, Integer blockTimestamp,
			byte[] fullHash, byte[] referencedTransactionFullhash,
			byte[] attachmentBytes, Byte version, Boolean hasMessage,
			Boolean hasEncryptedMessage, Boolean hasPublicKeyAnnouncement,
			Integer ecBlockHeight, Long ecBlockId,
			Boolean hasEncrypttoselfMessage) {
		// Like the empty constructor, this produces a detached record.
		super(Transaction.TRANSACTION);

		// Each setter writes its own fixed index, so the order of these calls does not change the
		// result. Every column, including any passed as null, is marked as changed and will be
		// written by a store.
		setDbId(dbId);
		setId(id);
		setDeadline(deadline);
		setSenderPublicKey(senderPublicKey);
		setRecipientId(recipientId);
		setAmount(amount);
		setFee(fee);
		setHeight(height);
		setBlockId(blockId);
		setSignature(signature);
		setTimestamp(timestamp);
		setType(type);
		setSubtype(subtype);
		setSenderId(senderId);
		setBlockTimestamp(blockTimestamp);
		setFullHash(fullHash);
		setReferencedTransactionFullhash(referencedTransactionFullhash);
		setAttachmentBytes(attachmentBytes);
		setVersion(version);
		setHasMessage(hasMessage);
		setHasEncryptedMessage(hasEncryptedMessage);
		setHasPublicKeyAnnouncement(hasPublicKeyAnnouncement);
		setEcBlockHeight(ecBlockHeight);
		setEcBlockId(ecBlockId);
		setHasEncrypttoselfMessage(hasEncrypttoselfMessage);
	}
}
