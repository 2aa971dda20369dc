/*
 * Holds one row of the RELONS_A2A table as a typed, mutable record with fifteen columns. Each
 * named getter and setter reads or writes one fixed position in the record through get and set.
 * The Record15 methods fieldN, valueN, componentN and values map positions 1 to 15 onto those same
 * accessors, so array index N-1, row column N and table field N all name one column. The
 * constructors bind the record to RELONS_A2A before any value is written, and key, fieldsRow and
 * valuesRow narrow results from UpdatableRecordImpl to typed forms.
 */
package nordeto.db.tables.records;

import nordeto.db.tables.RelonsA2a;

import java.time.LocalDateTime;

import org.jooq.Field;
import org.jooq.Record1;
import org.jooq.Record15;
import org.jooq.Row15;
import org.jooq.impl.UpdatableRecordImpl;

/**
 * Warnings are suppressed because the accessors and the overridden key, fieldsRow and valuesRow
 * cast from wider or raw types that the compiler cannot check.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class RelonsA2aRecord extends UpdatableRecordImpl<RelonsA2aRecord> implements Record15<Long, Long, Byte, Long, Byte, Long, String, Integer, LocalDateTime, Byte, Long, Long, Long, Long, Integer> {

	private static final long serialVersionUID = 1L;

	// Writes index 0, the first column. Every setter here passes its index to set, which also
	// marks that column as changed, so a later store or update includes it.
	public void setTransactionId(Long value) {
		set(0, value);
	}

	public Long getTransactionId() {
		// The cast holds only while the table's first field is typed Long. If this class and
		// RelonsA2a disagree on column order, the mismatch shows up here as a ClassCastException.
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

	// Index 6 is the seventh column. field7, value7 and component7 all reach this slot, so
	// setToS("x") followed by value7() returns "x".
	public void setToS(String value) {
		set(6, value);
	}

	public String getToS() {
		return (String) get(6);
	}

	public void setHeight(Integer value) {
		set(7, value);
	}

	public Integer getHeight() {
		return (Integer) get(7);
	}

	// Index 8 holds a LocalDateTime, which carries no time zone or offset.
	public void setFirstseenTis(LocalDateTime value) {
		set(8, value);
	}

	public LocalDateTime getFirstseenTis() {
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

	public void setFlathexint(Integer value) {
		set(14, value);
	}

	public Integer getFlathexint() {
		return (Integer) get(14);
	}

	// -------------------------------------------------------------------------
	// Primary key information
	// -------------------------------------------------------------------------

	@Override
	public Record1<Long> key() {
		// super.key() builds a record from the table's primary key values. The cast to
		// Record1<Long> relies on that key being a single Long column, as this signature declares.
		return (Record1) super.key();
	}

	// -------------------------------------------------------------------------
	// Record15 type implementation
	// -------------------------------------------------------------------------

	@Override
	public Row15<Long, Long, Byte, Long, Byte, Long, String, Integer, LocalDateTime, Byte, Long, Long, Long, Long, Integer> fieldsRow() {
		// Narrows the row of fifteen table fields to Row15, so callers keep each column's Java
		// type in typed queries.
		return (Row15) super.fieldsRow();
	}

	@Override
	public Row15<Long, Long, Byte, Long, Byte, Long, String, Integer, LocalDateTime, Byte, Long, Long, Long, Long, Integer> valuesRow() {
		// Works like fieldsRow, but the row carries this record's current values rather than the
		// column definitions.
		return (Row15) super.valuesRow();
	}

	@Override
	public Field<Long> field1() {
		// fieldN returns the table's column object, not a value. The order of field1 to field15
		// must match the indexes used by the setters and getters above.
		return RelonsA2a.RELONS_A2A.TRANSACTION_ID;
	}

	@Override
	public Field<Long> field2() {
		return RelonsA2a.RELONS_A2A.FROM_NID;
	}

	@Override
	public Field<Byte> field3() {
		return RelonsA2a.RELONS_A2A.TYPE;
	}

	@Override
	public Field<Long> field4() {
		return RelonsA2a.RELONS_A2A.RELN;
	}

	@Override
	public Field<Byte> field5() {
		return RelonsA2a.RELONS_A2A.TO_TYPE;
	}

	@Override
	public Field<Long> field6() {
		return RelonsA2a.RELONS_A2A.TO_A;
	}

	@Override
	public Field<String> field7() {
		return RelonsA2a.RELONS_A2A.TO_S;
	}

	@Override
	public Field<Integer> field8() {
		return RelonsA2a.RELONS_A2A.HEIGHT;
	}

	@Override
	public Field<LocalDateTime> field9() {
		return RelonsA2a.RELONS_A2A.FIRSTSEEN_TIS;
	}

	@Override
	public Field<Byte> field10() {
		return RelonsA2a.RELONS_A2A.RORIGIN;
	}

	@Override
	public Field<Long> field11() {
		return RelonsA2a.RELONS_A2A.ANNIES;
	}

	@Override
	public Field<Long> field12() {
		return RelonsA2a.RELONS_A2A.RELON_SPONSOR;
	}

	@Override
	public Field<Long> field13() {
		return RelonsA2a.RELONS_A2A.SYS_REF_TXID;
	}

	@Override
	public Field<Long> field14() {
		return RelonsA2a.RELONS_A2A.HG_DEPENDENCY_TXID;
	}

	@Override
	public Field<Integer> field15() {
		return RelonsA2a.RELONS_A2A.FLATHEXINT;
	}

	@Override
	public Long component1() {
		// componentN and valueN both delegate to the getter at index N-1, so for any N they return
		// the same value.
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
	public Integer component15() {
		return getFlathexint();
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
	public Integer value15() {
		return getFlathexint();
	}

	@Override
	public RelonsA2aRecord value1(Long value) {
		// Each one-argument valueN writes through the matching setter and returns this, so calls
		// can be chained.
		setTransactionId(value);
		return this;
	}

	@Override
	public RelonsA2aRecord value2(Long value) {
		setFromNid(value);
		return this;
	}

	@Override
	public RelonsA2aRecord value3(Byte value) {
		setType(value);
		return this;
	}

	@Override
	public RelonsA2aRecord value4(Long value) {
		setReln(value);
		return this;
	}

	@Override
	public RelonsA2aRecord value5(Byte value) {
		setToType(value);
		return this;
	}

	@Override
	public RelonsA2aRecord value6(Long value) {
		setToA(value);
		return this;
	}

	@Override
	public RelonsA2aRecord value7(String value) {
		setToS(value);
		return this;
	}

	@Override
	public RelonsA2aRecord value8(Integer value) {
		setHeight(value);
		return this;
	}

	@Override
	public RelonsA2aRecord value9(LocalDateTime value) {
		setFirstseenTis(value);
		return this;
	}

	@Override
	public RelonsA2aRecord value10(Byte value) {
		setRorigin(value);
		return this;
	}

	@Override
	public RelonsA2aRecord value11(Long value) {
		setAnnies(value);
		return this;
	}

	@Override
	public RelonsA2aRecord value12(Long value) {
		setRelonSponsor(value);
		return this;
	}

	@Override
	public RelonsA2aRecord value13(Long value) {
		setSysRefTxid(value);
		return this;
	}

	@Override
	public RelonsA2aRecord value14(Long value) {
		setHgDependencyTxid(value);
		return this;
	}

	@Override
	public RelonsA2aRecord value15(Integer value) {
		setFlathexint(value);
		return this;
	}

	@Override
	public RelonsA2aRecord values(Long value1, Long value2, Byte value3, Long value4, Byte value5, Long value6, String value7, Integer value8, LocalDateTime value9, Byte value10, Long value11, Long value12, Long value13, Long value14, Integer value15) {
		// Assigns all fifteen columns in order 1 to 15. Each one is marked changed even when its
		// argument is null, so an insert lists every column.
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
		value15(value15);
		return this;
	}

	// -------------------------------------------------------------------------
	// Constructors
	// -------------------------------------------------------------------------

	/**
	 * Create a detached RelonsA2aRecord
	 */
	public RelonsA2aRecord() {
		// The record is bound to RELONS_A2A with no values set. It is not attached to any
		// configuration, so it must be attached before store or update can reach a database.
		super(RelonsA2a.RELONS_A2A);
	}

	/**
	 * Create a detached, initialised RelonsA2aRecord
	 */
	public RelonsA2aRecord(Long transactionId, Long fromNid, Byte type, Long reln, Byte toType, Long toA, String toS, Integer height, LocalDateTime firstseenTis, Byte rorigin, Long annies, Long relonSponsor, Long sysRefTxid, Long hgDependencyTxid, Integer flathexint) {
		// The table must be set first because every setter below indexes into that table's field
		// list.
		super(RelonsA2a.RELONS_A2A);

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
		setFlathexint(flathexint);
	}
}
