/*
 * Holds one row of the RelonsPayment.RELONS_PAYMENT table as fourteen positional values that are
 * read, changed and written back through the UpdatableRecordImpl base. Each named setter and
 * getter is tied to a fixed index from 0 to 13, and the Record14 methods reach those values only
 * through the named ones. fieldN returns the table column at index N-1, and componentN and valueN
 * call the matching getter. valueN(value) calls the matching setter and returns this, so calls can
 * be chained. Both constructors bind the record to RELONS_PAYMENT before any value is set, since
 * every position refers to one of that table's columns.
 */
package nordeto.db.tables.records;

import nordeto.db.tables.RelonsPayment;

import java.time.LocalDateTime;

import org.jooq.Field;
import org.jooq.Record1;
import org.jooq.Record14;
import org.jooq.Row14;
import org.jooq.impl.UpdatableRecordImpl;

/**
 * The fourteen type arguments list the column types in index order, so they must stay in step with
 * the casts in the getters and with field1 to field14.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class RelonsPaymentRecord extends UpdatableRecordImpl<RelonsPaymentRecord> implements Record14<Long, Long, Byte, Long, Byte, Long, String, Integer, LocalDateTime, Byte, Long, Long, Long, Long> {

	private static final long serialVersionUID = 1L;

	// Each setter writes by position, so index 0 here must remain the slot of TRANSACTION_ID, the
	// column that field1 returns.
	public void setTransactionId(Long value) {
		set(0, value);
	}

	public Long getTransactionId() {
		// The cast assumes index 0 holds a Long; on a fresh record nothing has been set yet, and
		// null comes back.
		return (Long) get(0);
	}


	public void setFromNid(Long value) {
		set(1, value);
	}

	public Long getFromNid() {
		return (Long) get(1);
	}

	public void setType(Byte value) {
		set(2, value);
	}

	public Byte getType() {
		// The Byte columns at indexes 2, 4 and 9 come back boxed, so a caller unboxing them must
		// handle null.
		return (Byte) get(2);
	}

	public void setReln(Long value) {
		set(3, value);
	}

	public Long getReln() {
		return (Long) get(3);
	}


	public void setToType(Byte value) {
		set(4, value);
	}

	public Byte getToType() {
		return (Byte) get(4);
	}

	public void setToA(Long value) {
		set(5, value);
	}

	public Long getToA() {
		return (Long) get(5);
	}

	public void setToS(String value) {
		set(6, value);
	}

	public String getToS() {
		// Index 6 is the only String position, also read back as component7 and value7.
		return (String) get(6);
	}

	public void setHeight(Integer value) {
		set(7, value);
	}

	public Integer getHeight() {
		return (Integer) get(7);
	}

	public void setFirstseenTis(LocalDateTime value) {
		set(8, value);
	}

	public LocalDateTime getFirstseenTis() {
		// Index 8 holds a LocalDateTime, which carries no zone or offset in the record.
		return (LocalDateTime) get(8);
	}

	public void setRorigin(Byte value) {
		set(9, value);
	}

	public Byte getRorigin() {
		return (Byte) get(9);
	}

	public void setAnnies(Long value) {
		set(10, value);
	}

	public Long getAnnies() {
		return (Long) get(10);
	}


	public void setRelonSponsor(Long value) {
		set(11, value);
	}

	public Long getRelonSponsor() {
		return (Long) get(11);
	}

	public void setSysRefTxid(Long value) {
		set(12, value);
	}

	public Long getSysRefTxid() {
		return (Long) get(12);
	}

	public void setHgDependencyTxid(Long value) {
		set(13, value);
	}

	public Long getHgDependencyTxid() {
		return (Long) get(13);
	}

	// -------------------------------------------------------------------------
	// Primary key information
	// -------------------------------------------------------------------------
	@Override
	public Record1<Long> key() {
		// Narrows the base key to a one-column Long record; the cast is unchecked, so it holds
		// only while the table's primary key is a single Long column.
		return (Record1) super.key();
	}

	// -------------------------------------------------------------------------
	// Record14 type implementation
	// -------------------------------------------------------------------------
	@Override
	public Row14<Long, Long, Byte, Long, Byte, Long, String, Integer, LocalDateTime, Byte, Long, Long, Long, Long> fieldsRow() {
		// Returns the table's fourteen column fields as the typed Row14, paired by position with
		// the values that valuesRow returns.
		return (Row14) super.fieldsRow();
	}

	@Override
	public Row14<Long, Long, Byte, Long, Byte, Long, String, Integer, LocalDateTime, Byte, Long, Long, Long, Long> valuesRow() {
		// Wraps the current values in the same order as fieldsRow, so the ninth entry of each
		// lines up: FIRSTSEEN_TIS in one, its value in the other.
		return (Row14) super.valuesRow();
	}

	@Override
	public Field<Long> field1() {
		// field1 to field14 name the columns in index order, offset by one from the get and set
		// positions; for example field9 returns FIRSTSEEN_TIS, which getFirstseenTis reads at
		// index 8.
		return RelonsPayment.RELONS_PAYMENT.TRANSACTION_ID;
	}

	@Override
	public Field<Long> field2() {
		return RelonsPayment.RELONS_PAYMENT.FROM_NID;
	}

	@Override
	public Field<Byte> field3() {
		return RelonsPayment.RELONS_PAYMENT.TYPE;
	}

	@Override
	public Field<Long> field4() {
		return RelonsPayment.RELONS_PAYMENT.RELN;
	}

	@Override
	public Field<Byte> field5() {
		return RelonsPayment.RELONS_PAYMENT.TO_TYPE;
	}

	@Override
	public Field<Long> field6() {
		return RelonsPayment.RELONS_PAYMENT.TO_A;
	}

	@Override
	public Field<String> field7() {
		return RelonsPayment.RELONS_PAYMENT.TO_S;
	}

	@Override
	public Field<Integer> field8() {
		return RelonsPayment.RELONS_PAYMENT.HEIGHT;
	}

	@Override
	public Field<LocalDateTime> field9() {
		return RelonsPayment.RELONS_PAYMENT.FIRSTSEEN_TIS;
	}

	@Override
	public Field<Byte> field10() {
		return RelonsPayment.RELONS_PAYMENT.RORIGIN;
	}

	@Override
	public Field<Long> field11() {
		return RelonsPayment.RELONS_PAYMENT.ANNIES;
	}

	@Override
	public Field<Long> field12() {
		return RelonsPayment.RELONS_PAYMENT.RELON_SPONSOR;
	}

	@Override
	public Field<Long> field13() {
		return RelonsPayment.RELONS_PAYMENT.SYS_REF_TXID;
	}

	@Override
	public Field<Long> field14() {
		return RelonsPayment.RELONS_PAYMENT.HG_DEPENDENCY_TXID;
	}

	@Override
	public Long component1() {
		// componentN and valueN both read through the named getters, so each returns whatever a
		// setter or fetch last placed at index N-1.
		return getTransactionId();
	}

	@Override
	public Long component2() {
		return getFromNid();
	}

	@Override
	public Byte component3() {
		return getType();
	}

	@Override
	public Long component4() {
		return getReln();
	}

	@Override
	public Byte component5() {
		return getToType();
	}

	@Override
	public Long component6() {
		return getToA();
	}

	@Override
	public String component7() {
		return getToS();
	}

	@Override
	public Integer component8() {
		return getHeight();
	}

	@Override
	public LocalDateTime component9() {
		return getFirstseenTis();
	}

	@Override
	public Byte component10() {
		return getRorigin();
	}

	@Override
	public Long component11() {
		return getAnnies();
	}

	@Override
	public Long component12() {
		return getRelonSponsor();
	}

	@Override
	public Long component13() {
		return getSysRefTxid();
	}

	@Override
	public Long component14() {
		return getHgDependencyTxid();
	}

	@Override
	public Long value1() {
		return getTransactionId();
	}

	@Override
	public Long value2() {
		return getFromNid();
	}

	@Override
	public Byte value3() {
		return getType();
	}

	@Override
	public Long value4() {
		return getReln();
	}

	@Override
	public Byte value5() {
		return getToType();
	}

	@Override
	public Long value6() {
		return getToA();
	}

	@Override
	public String value7() {
		return getToS();
	}

	@Override
	public Integer value8() {
		return getHeight();
	}

	@Override
	public LocalDateTime value9() {
		return getFirstseenTis();
	}

	@Override
	public Byte value10() {
		return getRorigin();
	}

	@Override
	public Long value11() {
		return getAnnies();
	}

	@Override
	public Long value12() {
		return getRelonSponsor();
	}

	@Override
	public Long value13() {
		return getSysRefTxid();
	}

	@Override
	public Long value14() {
		return getHgDependencyTxid();
	}

	@Override
	public RelonsPaymentRecord value1(Long value) {
		// Returns this so setters can be chained, as values does below.
		setTransactionId(value);
		return this;
	}

	@Override
	public RelonsPaymentRecord value2(Long value) {
		setFromNid(value);
		return this;
	}

	@Override
	public RelonsPaymentRecord value3(Byte value) {
		setType(value);
		return this;
	}

	@Override
	public RelonsPaymentRecord value4(Long value) {
		setReln(value);
		return this;
	}

	@Override
	public RelonsPaymentRecord value5(Byte value) {
		setToType(value);
		return this;
	}

	@Override
	public RelonsPaymentRecord value6(Long value) {
		setToA(value);
		return this;
	}

	@Override
	public RelonsPaymentRecord value7(String value) {
		setToS(value);
		return this;
	}

	@Override
	public RelonsPaymentRecord value8(Integer value) {
		setHeight(value);
		return this;
	}

	@Override
	public RelonsPaymentRecord value9(LocalDateTime value) {
		setFirstseenTis(value);
		return this;
	}

	@Override
	public RelonsPaymentRecord value10(Byte value) {
		setRorigin(value);
		return this;
	}

	@Override
	public RelonsPaymentRecord value11(Long value) {
		setAnnies(value);
		return this;
	}

	@Override
	public RelonsPaymentRecord value12(Long value) {
		setRelonSponsor(value);
		return this;
	}

	@Override
	public RelonsPaymentRecord value13(Long value) {
		setSysRefTxid(value);
		return this;
	}

	@Override
	public RelonsPaymentRecord value14(Long value) {
		setHgDependencyTxid(value);
		return this;
	}

	@Override
	public RelonsPaymentRecord values(Long value1, Long value2, Byte value3, Long value4, Byte value5, Long value6, String value7,
			Integer value8, LocalDateTime value9, Byte value10, Long value11, Long value12, Long value13, Long value14) {
		// Sets all fourteen positions in parameter order through value1 to value14, so one call
		// overwrites every value, storing null for any argument given null.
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
		value11(value11);
		value12(value12);
		value13(value13);
		value14(value14);
		return this;
	}

	// -------------------------------------------------------------------------
	// Constructors
	// -------------------------------------------------------------------------

	/**
	 * Create a detached RelonsPaymentRecord
	 */
	public RelonsPaymentRecord() {
		// Binds the record to RELONS_PAYMENT, whose columns back indexes 0 to 13; every value
		// starts unset.
		super(RelonsPayment.RELONS_PAYMENT);
	}

	/**
	 * Create a detached, initialised RelonsPaymentRecord
	 */
	public RelonsPaymentRecord(Long transactionId, Long fromNid, Byte type, Long reln, Byte toType, Long toA, String toS,
			Integer height, LocalDateTime firstseenTis, Byte rorigin, Long annies, Long relonSponsor, Long sysRefTxid,
			Long hgDependencyTxid) {
		// The table must be bound before the setters run, since each setter addresses a position
		// among that table's columns.
		super(RelonsPayment.RELONS_PAYMENT);

		// Arguments are applied in column order, matching the index each setter writes, so this
		// constructor fills the same positions as values(...).
		setTransactionId(transactionId);
		setFromNid(fromNid);
		setType(type);
		setReln(reln);
		setToType(toType);
		setToA(toA);
		setToS(toS);
		setHeight(height);
		setFirstseenTis(firstseenTis);
		setRorigin(rorigin);
		setAnnies(annies);
		setRelonSponsor(relonSponsor);
		setSysRefTxid(sysRefTxid);
		setHgDependencyTxid(hgDependencyTxid);
	}
}
