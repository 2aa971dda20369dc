/*
 * Holds one row of the RELONS_THIS_ANNODE_ONLY table as a jOOQ updatable record with thirteen
 * typed columns. Each named getter and setter reads or writes one slot of the record by a fixed
 * index, from 0 (TRANSACTION_ID) to 12 (SYS_REF_TXID). The Record13 methods fieldN, componentN,
 * valueN and values all route back to those same accessors, so the index order, the table's field
 * order and the Record13 type parameters must agree. Writes through the setters mark values as
 * changed in the inherited record state, which jOOQ's store, insert and update later read. The key
 * method exposes a primary key made of a single Long column, as defined by the table.
 */
package nordeto.db.tables.records;

import nordeto.db.tables.RelonsThisAnnodeOnly;

import java.time.LocalDateTime;

import org.jooq.Field;
import org.jooq.Record1;
import org.jooq.Record13;
import org.jooq.Row13;
import org.jooq.impl.UpdatableRecordImpl;

/**
 * The raw casts to Record1 and Row13 below would raise unchecked and rawtypes warnings, and this
 * annotation silences them for the whole class.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class RelonsThisAnnodeOnlyRecord extends UpdatableRecordImpl<RelonsThisAnnodeOnlyRecord> implements Record13<Long, Byte, Long, Long, Byte, Long, Byte, Long, String, Integer, LocalDateTime, Long, Long> {

	// The fixed value keeps the serialized form of a record readable by a later build, unless a
	// change to the class needs this number changed too.
	private static final long serialVersionUID = 1;

	/**
	 * Setter for <code>nordeto.RELONS_THIS_ANNODE_ONLY.TRANSACTION_ID</code>.
	 */
	public void setTransactionId(Long value) {
		set(0, value);
	}

	/**
	 * Getter for <code>nordeto.RELONS_THIS_ANNODE_ONLY.TRANSACTION_ID</code>.
	 */
	public Long getTransactionId() {
		// get returns an Object, and the cast assumes slot 0 holds a Long or null. A value of
		// another type placed there through the untyped Record API would fail here with a
		// ClassCastException.
		return (Long) get(0);
	}

	/**
	 * Setter for <code>nordeto.RELONS_THIS_ANNODE_ONLY.NTYPE</code>.
	 */
	public void setNtype(Byte value) {
		set(1, value);
	}

	/**
	 * Getter for <code>nordeto.RELONS_THIS_ANNODE_ONLY.NTYPE</code>.
	 */
	public Byte getNtype() {
		return (Byte) get(1);
	}

	/**
	 * Setter for <code>nordeto.RELONS_THIS_ANNODE_ONLY.BE</code>.
	 */
	public void setBe(Long value) {
		set(2, value);
	}

	/**
	 * Getter for <code>nordeto.RELONS_THIS_ANNODE_ONLY.BE</code>.
	 */
	public Long getBe() {
		return (Long) get(2);
	}

	/**
	 * Setter for <code>nordeto.RELONS_THIS_ANNODE_ONLY.FROM_NID</code>.
	 */
	public void setFromNid(Long value) {
		set(3, value);
	}

	/**
	 * Getter for <code>nordeto.RELONS_THIS_ANNODE_ONLY.FROM_NID</code>.
	 */
	public Long getFromNid() {
		return (Long) get(3);
	}

	/**
	 * Setter for <code>nordeto.RELONS_THIS_ANNODE_ONLY.TYPE</code>.
	 */
	public void setType(Byte value) {
		set(4, value);
	}

	/**
	 * Getter for <code>nordeto.RELONS_THIS_ANNODE_ONLY.TYPE</code>.
	 */
	public Byte getType() {
		// Three Byte columns sit at different slots: NTYPE at 1, TYPE at 4 and TO_TYPE at 6.
		// Swapping an index between them compiles cleanly but reads the wrong column.
		return (Byte) get(4);
	}

	/**
	 * Setter for <code>nordeto.RELONS_THIS_ANNODE_ONLY.RELN</code>.
	 */
	public void setReln(Long value) {
		set(5, value);
	}

	/**
	 * Getter for <code>nordeto.RELONS_THIS_ANNODE_ONLY.RELN</code>.
	 */
	public Long getReln() {
		return (Long) get(5);
	}

	/**
	 * Setter for <code>nordeto.RELONS_THIS_ANNODE_ONLY.TO_TYPE</code>.
	 */
	public void setToType(Byte value) {
		set(6, value);
	}

	/**
	 * Getter for <code>nordeto.RELONS_THIS_ANNODE_ONLY.TO_TYPE</code>.
	 */
	public Byte getToType() {
		return (Byte) get(6);
	}

	/**
	 * Setter for <code>nordeto.RELONS_THIS_ANNODE_ONLY.TO_A</code>.
	 */
	public void setToA(Long value) {
		set(7, value);
	}

	/**
	 * Getter for <code>nordeto.RELONS_THIS_ANNODE_ONLY.TO_A</code>.
	 */
	public Long getToA() {
		return (Long) get(7);
	}

	/**
	 * Setter for <code>nordeto.RELONS_THIS_ANNODE_ONLY.TO_S</code>.
	 */
	public void setToS(String value) {
		set(8, value);
	}

	/**
	 * Getter for <code>nordeto.RELONS_THIS_ANNODE_ONLY.TO_S</code>.
	 */
	public String getToS() {
		return (String) get(8);
	}

	/**
	 * Setter for <code>nordeto.RELONS_THIS_ANNODE_ONLY.HEIGHT</code>.
	 */
	public void setHeight(Integer value) {
		set(9, value);
	}

	/**
	 * Getter for <code>nordeto.RELONS_THIS_ANNODE_ONLY.HEIGHT</code>.
	 */
	public Integer getHeight() {
		return (Integer) get(9);
	}

	/**
	 * Setter for <code>nordeto.RELONS_THIS_ANNODE_ONLY.FIRSTSEEN_TIS</code>.
	 */
	public void setFirstseenTis(LocalDateTime value) {
		set(10, value);
	}

	/**
	 * Getter for <code>nordeto.RELONS_THIS_ANNODE_ONLY.FIRSTSEEN_TIS</code>.
	 */
	public LocalDateTime getFirstseenTis() {
		return (LocalDateTime) get(10);
	}

	/**
	 * Setter for <code>nordeto.RELONS_THIS_ANNODE_ONLY.ANNIES</code>.
	 */
	public void setAnnies(Long value) {
		set(11, value);
	}

	/**
	 * Getter for <code>nordeto.RELONS_THIS_ANNODE_ONLY.ANNIES</code>.
	 */
	public Long getAnnies() {
		return (Long) get(11);
	}

	/**
	 * Setter for <code>nordeto.RELONS_THIS_ANNODE_ONLY.SYS_REF_TXID</code>.
	 */
	public void setSysRefTxid(Long value) {
		set(12, value);
	}

	/**
	 * Getter for <code>nordeto.RELONS_THIS_ANNODE_ONLY.SYS_REF_TXID</code>.
	 */
	public Long getSysRefTxid() {
		// Slot 12 is the last of thirteen (0 to 12). A new column would need its own index here,
		// plus a matching fieldN, componentN and valueN, and a wider RecordN interface.
		return (Long) get(12);
	}

	// -------------------------------------------------------------------------
	// Primary key information
	// -------------------------------------------------------------------------

	@Override
	public Record1<Long> key() {
		// super.key() builds the key from the table's declared primary key. The cast to Record1
		// holds only while that key has exactly one Long column; a composite key would break the
		// returned type.
		return (Record1) super.key();
	}

	// -------------------------------------------------------------------------
	// Record13 type implementation
	// -------------------------------------------------------------------------

	@Override
	public Row13<Long, Byte, Long, Long, Byte, Long, Byte, Long, String, Integer, LocalDateTime, Long, Long> fieldsRow() {
		// The row lists the table's fields in declaration order. The raw cast to Row13 depends on
		// that order matching the thirteen type parameters above.
		return (Row13) super.fieldsRow();
	}

	@Override
	public Row13<Long, Byte, Long, Long, Byte, Long, Byte, Long, String, Integer, LocalDateTime, Long, Long> valuesRow() {
		// Unlike fieldsRow, this row carries the record's current values, in the same
		// thirteen-slot order.
		return (Row13) super.valuesRow();
	}

	@Override
	public Field<Long> field1() {
		// fieldN must return the column stored at index N-1. Here field1 is TRANSACTION_ID,
		// matching get(0) and set(0).
		return RelonsThisAnnodeOnly.RELONS_THIS_ANNODE_ONLY.TRANSACTION_ID;
	}

	@Override
	public Field<Byte> field2() {
		return RelonsThisAnnodeOnly.RELONS_THIS_ANNODE_ONLY.NTYPE;
	}

	@Override
	public Field<Long> field3() {
		return RelonsThisAnnodeOnly.RELONS_THIS_ANNODE_ONLY.BE;
	}

	@Override
	public Field<Long> field4() {
		return RelonsThisAnnodeOnly.RELONS_THIS_ANNODE_ONLY.FROM_NID;
	}

	@Override
	public Field<Byte> field5() {
		return RelonsThisAnnodeOnly.RELONS_THIS_ANNODE_ONLY.TYPE;
	}

	@Override
	public Field<Long> field6() {
		return RelonsThisAnnodeOnly.RELONS_THIS_ANNODE_ONLY.RELN;
	}

	@Override
	public Field<Byte> field7() {
		return RelonsThisAnnodeOnly.RELONS_THIS_ANNODE_ONLY.TO_TYPE;
	}

	@Override
	public Field<Long> field8() {
		return RelonsThisAnnodeOnly.RELONS_THIS_ANNODE_ONLY.TO_A;
	}

	@Override
	public Field<String> field9() {
		return RelonsThisAnnodeOnly.RELONS_THIS_ANNODE_ONLY.TO_S;
	}

	@Override
	public Field<Integer> field10() {
		return RelonsThisAnnodeOnly.RELONS_THIS_ANNODE_ONLY.HEIGHT;
	}

	@Override
	public Field<LocalDateTime> field11() {
		return RelonsThisAnnodeOnly.RELONS_THIS_ANNODE_ONLY.FIRSTSEEN_TIS;
	}

	@Override
	public Field<Long> field12() {
		return RelonsThisAnnodeOnly.RELONS_THIS_ANNODE_ONLY.ANNIES;
	}

	@Override
	public Field<Long> field13() {
		return RelonsThisAnnodeOnly.RELONS_THIS_ANNODE_ONLY.SYS_REF_TXID;
	}

	@Override
	public Long component1() {
		// componentN, valueN and the getters all return the same slot. For example, component10,
		// value10 and getHeight all read index 9.
		return getTransactionId();
	}

	@Override
	public Byte component2() {
		return getNtype();
	}

	@Override
	public Long component3() {
		return getBe();
	}

	@Override
	public Long component4() {
		return getFromNid();
	}

	@Override
	public Byte component5() {
		return getType();
	}

	@Override
	public Long component6() {
		return getReln();
	}

	@Override
	public Byte component7() {
		return getToType();
	}

	@Override
	public Long component8() {
		return getToA();
	}

	@Override
	public String component9() {
		return getToS();
	}

	@Override
	public Integer component10() {
		return getHeight();
	}

	@Override
	public LocalDateTime component11() {
		return getFirstseenTis();
	}

	@Override
	public Long component12() {
		return getAnnies();
	}

	@Override
	public Long component13() {
		return getSysRefTxid();
	}

	@Override
	public Long value1() {
		// The valueN getters add no logic of their own; they reuse the named getter so that each
		// index lives in one place.
		return getTransactionId();
	}

	@Override
	public Byte value2() {
		return getNtype();
	}

	@Override
	public Long value3() {
		return getBe();
	}

	@Override
	public Long value4() {
		return getFromNid();
	}

	@Override
	public Byte value5() {
		return getType();
	}

	@Override
	public Long value6() {
		return getReln();
	}

	@Override
	public Byte value7() {
		return getToType();
	}

	@Override
	public Long value8() {
		return getToA();
	}

	@Override
	public String value9() {
		return getToS();
	}

	@Override
	public Integer value10() {
		return getHeight();
	}

	@Override
	public LocalDateTime value11() {
		return getFirstseenTis();
	}

	@Override
	public Long value12() {
		return getAnnies();
	}

	@Override
	public Long value13() {
		return getSysRefTxid();
	}

	@Override
	public RelonsThisAnnodeOnlyRecord value1(Long value) {
		// The valueN setters write through the named setter, so the changed flag is set just as
		// with a direct call.
		setTransactionId(value);
		// Returning this lets calls chain, as values() does below.
		return this;
	}

	@Override
	public RelonsThisAnnodeOnlyRecord value2(Byte value) {
		setNtype(value);
		return this;
	}

	@Override
	public RelonsThisAnnodeOnlyRecord value3(Long value) {
		setBe(value);
		return this;
	}

	@Override
	public RelonsThisAnnodeOnlyRecord value4(Long value) {
		setFromNid(value);
		return this;
	}

	@Override
	public RelonsThisAnnodeOnlyRecord value5(Byte value) {
		setType(value);
		return this;
	}

	@Override
	public RelonsThisAnnodeOnlyRecord value6(Long value) {
		setReln(value);
		return this;
	}

	@Override
	public RelonsThisAnnodeOnlyRecord value7(Byte value) {
		setToType(value);
		return this;
	}

	@Override
	public RelonsThisAnnodeOnlyRecord value8(Long value) {
		setToA(value);
		return this;
	}

	@Override
	public RelonsThisAnnodeOnlyRecord value9(String value) {
		setToS(value);
		return this;
	}

	@Override
	public RelonsThisAnnodeOnlyRecord value10(Integer value) {
		setHeight(value);
		return this;
	}

	@Override
	public RelonsThisAnnodeOnlyRecord value11(LocalDateTime value) {
		setFirstseenTis(value);
		return this;
	}

	@Override
	public RelonsThisAnnodeOnlyRecord value12(Long value) {
		setAnnies(value);
		return this;
	}

	@Override
	public RelonsThisAnnodeOnlyRecord value13(Long value) {
		setSysRefTxid(value);
		return this;
	}

	@Override
	public RelonsThisAnnodeOnlyRecord values(Long value1, Byte value2, Long value3, Long value4, Byte value5, Long value6, Byte value7, Long value8, String value9, Integer value10, LocalDateTime value11, Long value12, Long value13) {
		// The values are applied in index order from 0 to 12. Null arguments are stored as null
		// and still count as written, so a later store sends those columns as NULL.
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
		return this;
	}

	// -------------------------------------------------------------------------
	// Constructors
	// -------------------------------------------------------------------------

	/**
	 * Create a detached RelonsThisAnnodeOnlyRecord
	 */
	public RelonsThisAnnodeOnlyRecord() {
		// The new record is bound to the table definition but not to any jOOQ configuration. It
		// must be attached, for example through a DSLContext, before store, refresh or delete can
		// reach the database.
		super(RelonsThisAnnodeOnly.RELONS_THIS_ANNODE_ONLY);
	}

	/**
	 * Create a detached, initialised RelonsThisAnnodeOnlyRecord
	 */
	public RelonsThisAnnodeOnlyRecord(Long transactionId, Byte ntype, Long be, Long fromNid, Byte type, Long reln, Byte toType, Long toA, String toS, Integer height, LocalDateTime firstseenTis, Long annies, Long sysRefTxid) {
		// Like the empty constructor, this produces a detached record.
		super(RelonsThisAnnodeOnly.RELONS_THIS_ANNODE_ONLY);

		// Each setter call marks its column as changed, so storing right after construction writes
		// all thirteen columns, including any passed as null.
		setTransactionId(transactionId);
		setNtype(ntype);
		setBe(be);
		setFromNid(fromNid);
		setType(type);
		setReln(reln);
		setToType(toType);
		setToA(toA);
		setToS(toS);
		setHeight(height);
		setFirstseenTis(firstseenTis);
		setAnnies(annies);
		setSysRefTxid(sysRefTxid);
	}
}
