/*
 * Holds one row of the ANNE_AUTH table as a jOOQ updatable record with ten columns. These are the
 * Long key AID, five string columns (MASTER_RECOVERY_HASH, MASTER_RECOVERY_SALTED_PW,
 * ENCRYPTED_SK, SK, NONCE), two integers (NEXT_PROOF_ID, LOGINS) and two LocalDateTime stamps
 * (CREATION_TIME, LAST_TIME). Each typed accessor reads or writes one fixed slot, 0 to 9, of
 * jOOQ's value array. The Record10 methods (fieldN, valueN, componentN, values) delegate to those
 * accessors. Because it extends UpdatableRecordImpl, an attached instance is updated or deleted by
 * AID.
 */
package nordeto.db.tables.records;

import nordeto.db.tables.AnneAuth;

import java.time.LocalDateTime;

import org.jooq.Field;
import org.jooq.Record1;
import org.jooq.Record10;
import org.jooq.Row10;
import org.jooq.impl.UpdatableRecordImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class AnneAuthRecord extends UpdatableRecordImpl<AnneAuthRecord>
		implements
		Record10<Long, String, String, String, String, String, Integer, Integer, LocalDateTime, LocalDateTime> {

	// Fixed serialization version shared by every instance of this record class.
	private static final long serialVersionUID = 1L;

	/**
	 * Setter for <code>ANNE_AUTH.AID</code>.
	 */
	public void setAid(Long value) {
		set(0, value);
	}

	/**
	 * Getter for <code>ANNE_AUTH.AID</code>.
	 */
	public Long getAid() {
		// Slot 0 is the key AID. Changing it on an attached record changes which row a later
		// update targets.
		return (Long) get(0);
	}

	/**
	 * Setter for <code>ANNE_AUTH.MASTER_RECOVERY_HASH</code>.
	 */
	public void setMasterRecoveryHash(String value) {
		set(1, value);
	}

	/**
	 * Getter for <code>ANNE_AUTH.MASTER_RECOVERY_HASH</code>.
	 */
	public String getMasterRecoveryHash() {
		return (String) get(1);
	}

	/**
	 * Setter for <code>ANNE_AUTH.MASTER_RECOVERY_SALTED_PW</code>.
	 */
	public void setMasterRecoverySaltedPw(String value) {
		set(2, value);
	}

	/**
	 * Getter for <code>ANNE_AUTH.MASTER_RECOVERY_SALTED_PW</code>.
	 */
	public String getMasterRecoverySaltedPw() {
		// Slots 1 to 5 are all String, so the compiler cannot catch a swapped argument among them
		// in values or the constructor. Position alone decides the column.
		return (String) get(2);
	}

	/**
	 * Setter for <code>ANNE_AUTH.ENCRYPTED_SK</code>.
	 */
	public void setEncryptedSk(String value) {
		set(3, value);
	}

	/**
	 * Getter for <code>ANNE_AUTH.ENCRYPTED_SK</code>.
	 */
	public String getEncryptedSk() {
		// ENCRYPTED_SK is slot 3 and SK is slot 4. The two are separate columns and are read and
		// written independently.
		return (String) get(3);
	}

	/**
	 * Setter for <code>ANNE_AUTH.SK</code>.
	 */
	public void setSk(String value) {
		set(4, value);
	}

	/**
	 * Getter for <code>ANNE_AUTH.SK</code>.
	 */
	public String getSk() {
		return (String) get(4);
	}

	/**
	 * Setter for <code>ANNE_AUTH.NONCE</code>.
	 */
	public void setNonce(String value) {
		set(5, value);
	}

	/**
	 * Getter for <code>ANNE_AUTH.NONCE</code>.
	 */
	public String getNonce() {
		// NONCE is slot 5, the last of the five string columns.
		return (String) get(5);
	}

	/**
	 * Setter for <code>ANNE_AUTH.NEXT_PROOF_ID</code>.
	 */
	public void setNextProofId(Integer value) {
		set(6, value);
	}

	/**
	 * Getter for <code>ANNE_AUTH.NEXT_PROOF_ID</code>.
	 */
	public Integer getNextProofId() {
		// NEXT_PROOF_ID is boxed and may be null. Callers doing arithmetic on it must check for
		// null before unboxing.
		return (Integer) get(6);
	}

	/**
	 * Setter for <code>ANNE_AUTH.LOGINS</code>.
	 */
	public void setLogins(Integer value) {
		set(7, value);
	}

	/**
	 * Getter for <code>ANNE_AUTH.LOGINS</code>.
	 */
	public Integer getLogins() {
		// LOGINS at slot 7 is also a nullable Integer. Any counting done in Java int arithmetic is
		// bounded by Integer range.
		return (Integer) get(7);
	}

	/**
	 * Setter for <code>ANNE_AUTH.CREATION_TIME</code>.
	 */
	public void setCreationTime(LocalDateTime value) {
		set(8, value);
	}

	/**
	 * Getter for <code>ANNE_AUTH.CREATION_TIME</code>.
	 */
	public LocalDateTime getCreationTime() {
		// CREATION_TIME is a LocalDateTime, which carries no time zone or offset. Comparing it
		// with LAST_TIME therefore assumes both were written on the same clock basis.
		return (LocalDateTime) get(8);
	}

	/**
	 * Setter for <code>ANNE_AUTH.LAST_TIME</code>.
	 */
	public void setLastTime(LocalDateTime value) {
		set(9, value);
	}

	/**
	 * Getter for <code>ANNE_AUTH.LAST_TIME</code>.
	 */
	public LocalDateTime getLastTime() {
		return (LocalDateTime) get(9);
	}

	// -------------------------------------------------------------------------
	// Primary key information
	// -------------------------------------------------------------------------

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Record1<Long> key() {
		// Unchecked raw cast to a one-column Long key matching AID. Store, update and delete on an
		// attached record identify the row by this value.
		return (Record1) super.key();
	}

	// -------------------------------------------------------------------------
	// Record10 type implementation
	// -------------------------------------------------------------------------

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Row10<Long, String, String, String, String, String, Integer, Integer, LocalDateTime, LocalDateTime> fieldsRow() {
		// The column references come in slot order 0 to 9, so index i of this row describes the
		// value at index i of valuesRow.
		return (Row10) super.fieldsRow();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Row10<Long, String, String, String, String, String, Integer, Integer, LocalDateTime, LocalDateTime> valuesRow() {
		return (Row10) super.valuesRow();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Field<Long> field1() {
		// field1 to field10 return the table's column constants in the same order as slots 0 to 9.
		return AnneAuth.ANNE_AUTH.AID;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Field<String> field2() {
		return AnneAuth.ANNE_AUTH.MASTER_RECOVERY_HASH;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Field<String> field3() {
		return AnneAuth.ANNE_AUTH.MASTER_RECOVERY_SALTED_PW;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Field<String> field4() {
		return AnneAuth.ANNE_AUTH.ENCRYPTED_SK;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Field<String> field5() {
		return AnneAuth.ANNE_AUTH.SK;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Field<String> field6() {
		return AnneAuth.ANNE_AUTH.NONCE;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Field<Integer> field7() {
		return AnneAuth.ANNE_AUTH.NEXT_PROOF_ID;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Field<Integer> field8() {
		return AnneAuth.ANNE_AUTH.LOGINS;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Field<LocalDateTime> field9() {
		return AnneAuth.ANNE_AUTH.CREATION_TIME;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Field<LocalDateTime> field10() {
		return AnneAuth.ANNE_AUTH.LAST_TIME;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Long component1() {
		// componentN and valueN return the same value, since both read through the typed getter
		// for that slot.
		return getAid();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String component2() {
		return getMasterRecoveryHash();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String component3() {
		return getMasterRecoverySaltedPw();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String component4() {
		return getEncryptedSk();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String component5() {
		return getSk();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String component6() {
		return getNonce();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Integer component7() {
		return getNextProofId();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Integer component8() {
		return getLogins();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public LocalDateTime component9() {
		return getCreationTime();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public LocalDateTime component10() {
		return getLastTime();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Long value1() {
		return getAid();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String value2() {
		return getMasterRecoveryHash();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String value3() {
		return getMasterRecoverySaltedPw();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String value4() {
		return getEncryptedSk();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String value5() {
		return getSk();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String value6() {
		return getNonce();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Integer value7() {
		return getNextProofId();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Integer value8() {
		return getLogins();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public LocalDateTime value9() {
		return getCreationTime();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public LocalDateTime value10() {
		return getLastTime();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public AnneAuthRecord value1(Long value) {
		// Each single-value writer delegates to its setter and returns this so writes can chain.
		// For example, record.value7(0).value8(1) sets NEXT_PROOF_ID and LOGINS only.
		setAid(value);
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public AnneAuthRecord value2(String value) {
		setMasterRecoveryHash(value);
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public AnneAuthRecord value3(String value) {
		setMasterRecoverySaltedPw(value);
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public AnneAuthRecord value4(String value) {
		setEncryptedSk(value);
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public AnneAuthRecord value5(String value) {
		setSk(value);
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public AnneAuthRecord value6(String value) {
		setNonce(value);
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public AnneAuthRecord value7(Integer value) {
		setNextProofId(value);
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public AnneAuthRecord value8(Integer value) {
		setLogins(value);
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public AnneAuthRecord value9(LocalDateTime value) {
		setCreationTime(value);
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public AnneAuthRecord value10(LocalDateTime value) {
		setLastTime(value);
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public AnneAuthRecord values(Long value1, String value2, String value3,
			String value4, String value5, String value6, Integer value7,
			Integer value8, LocalDateTime value9, LocalDateTime value10) {
		// Assigns all ten slots in order through the single writers. value1 goes to AID and
		// value10 goes to LAST_TIME, and null arguments are written as nulls.
		value1(value1);
		value2(value2);
		value3(value3);
		value4(value4);
		value5(value5);
		value6(value6);
		value7(value7);
		value8(value8);
		value9(value9);
		value10(value10);
		return this;
	}

	// -------------------------------------------------------------------------
	// Constructors
	// -------------------------------------------------------------------------

	/**
	 * Create a detached AnneAuthRecord
	 */
	public AnneAuthRecord() {
		// The new record is detached, so it must be attached to a jOOQ context before store or
		// delete can reach the database.
		super(AnneAuth.ANNE_AUTH);
	}

	/**
	 * Create a detached, initialised AnneAuthRecord
	 */
	public AnneAuthRecord(Long aid, String masterRecoveryHash,
			String masterRecoverySaltedPw, String encryptedSk, String sk,
			String nonce, Integer nextProofId, Integer logins,
			LocalDateTime creationTime, LocalDateTime lastTime) {
		// Binds the record to the ANNE_AUTH table before any setter runs, so every slot index
		// refers to that table's columns.
		super(AnneAuth.ANNE_AUTH);

		setAid(aid);
		setMasterRecoveryHash(masterRecoveryHash);
		setMasterRecoverySaltedPw(masterRecoverySaltedPw);
		setEncryptedSk(encryptedSk);
		setSk(sk);
		setNonce(nonce);
		setNextProofId(nextProofId);
		setLogins(logins);
		setCreationTime(creationTime);
		setLastTime(lastTime);
	}
}
