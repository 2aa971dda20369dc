package nordeto.db.tables.records;

import nordeto.db.tables.UnconfirmedTransaction;

import org.jooq.Record1;
import org.jooq.impl.UpdatableRecordImpl;

/**
 * A row of <code>unconfirmed_transaction</code>: one transaction of the mempool, kept as its bytes.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class UnconfirmedTransactionRecord extends UpdatableRecordImpl<UnconfirmedTransactionRecord> {

	private static final long serialVersionUID = 1L;

	/**
	 * Setter for <code>unconfirmed_transaction.db_id</code>.
	 */
	public void setDbId(Long value) {
		set(0, value);
	}

	/**
	 * Getter for <code>unconfirmed_transaction.db_id</code>.
	 */
	public Long getDbId() {
		// Indexes follow the column order of unconfirmed_transaction, 0 db_id through 7 height.
		return (Long) get(0);
	}

	/**
	 * Setter for <code>unconfirmed_transaction.id</code>.
	 */
	public void setId(Long value) {
		set(1, value);
	}

	/**
	 * Getter for <code>unconfirmed_transaction.id</code>.
	 */
	public Long getId() {
		return (Long) get(1);
	}

	/**
	 * Setter for <code>unconfirmed_transaction.expiration</code>.
	 */
	public void setExpiration(Integer value) {
		set(2, value);
	}

	/**
	 * Getter for <code>unconfirmed_transaction.expiration</code>.
	 */
	public Integer getExpiration() {
		return (Integer) get(2);
	}

	/**
	 * Setter for <code>unconfirmed_transaction.transaction_height</code>.
	 */
	public void setTransactionHeight(Integer value) {
		set(3, value);
	}

	/**
	 * Getter for <code>unconfirmed_transaction.transaction_height</code>.
	 */
	public Integer getTransactionHeight() {
		// transaction_height at 3 and height at 7 are separate Integer columns. One must not stand
		// in for the other.
		return (Integer) get(3);
	}

	/**
	 * Setter for <code>unconfirmed_transaction.fee_per_byte</code>.
	 */
	public void setFeePerByte(Long value) {
		set(4, value);
	}

	/**
	 * Getter for <code>unconfirmed_transaction.fee_per_byte</code>.
	 */
	public Long getFeePerByte() {
		return (Long) get(4);
	}

	/**
	 * Setter for <code>unconfirmed_transaction.timestamp</code>.
	 */
	public void setTimestamp(Integer value) {
		set(5, value);
	}

	/**
	 * Getter for <code>unconfirmed_transaction.timestamp</code>.
	 */
	public Integer getTimestamp() {
		return (Integer) get(5);
	}

	/**
	 * Setter for <code>unconfirmed_transaction.transaction_bytes</code>.
	 */
	public void setTransactionBytes(byte[] value) {
		set(6, value);
	}

	/**
	 * Getter for <code>unconfirmed_transaction.transaction_bytes</code>.
	 */
	public byte[] getTransactionBytes() {
		return (byte[]) get(6);
	}

	/**
	 * Setter for <code>unconfirmed_transaction.height</code>.
	 */
	public void setHeight(Integer value) {
		set(7, value);
	}

	/**
	 * Getter for <code>unconfirmed_transaction.height</code>.
	 */
	public Integer getHeight() {
		return (Integer) get(7);
	}

	// -------------------------------------------------------------------------
	// Primary key information
	// -------------------------------------------------------------------------

	@Override
	public Record1<Long> key() {
		// The primary key is one Long column, hence Record1<Long>. The raw cast narrows jOOQ's
		// general key record.
		return (Record1) super.key();
	}

	// -------------------------------------------------------------------------
	// Constructors
	// -------------------------------------------------------------------------

	/**
	 * Create a detached UnconfirmedTransactionRecord
	 */
	public UnconfirmedTransactionRecord() {
		super(UnconfirmedTransaction.UNCONFIRMED_TRANSACTION);
	}

	/**
	 * Create a detached, initialised UnconfirmedTransactionRecord
	 */
	public UnconfirmedTransactionRecord(Long dbId, Long id, Integer expiration, Integer transactionHeight, Long feePerByte, Integer timestamp, byte[] transactionBytes, Integer height) {
		// The arguments follow the column order 0 to 7. expiration, transactionHeight, timestamp
		// and height are all Integer, so a wrong order still compiles and stores swapped values.
		super(UnconfirmedTransaction.UNCONFIRMED_TRANSACTION);

		// Each setter marks its field changed, so storing writes all eight columns, nulls
		// included.
		setDbId(dbId);
		setId(id);
		setExpiration(expiration);
		setTransactionHeight(transactionHeight);
		setFeePerByte(feePerByte);
		setTimestamp(timestamp);
		setTransactionBytes(transactionBytes);
		setHeight(height);
	}
}
