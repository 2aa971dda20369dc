/*
 * Holds one row of the COLLAB2 table as a mutable jOOQ record with seventeen typed columns, each
 * kept by position in the value array that UpdatableRecordImpl manages. The named setters and
 * getters write and read positions 0 to 16. The fieldN, valueN and componentN methods expose those
 * same positions through the Record17 interface, so position N-1 in set/get, fieldN and valueN
 * must always refer to the same column. The table constant passed to the superclass supplies the
 * column list and primary key that jOOQ uses when the record is stored, refreshed or deleted.
 */
package nordeto.db.tables.records;

import nordeto.db.tables.Collab2;

import java.time.LocalDateTime;

import org.jooq.Field;
import org.jooq.Record17;
import org.jooq.Record2;
import org.jooq.Row17;
import org.jooq.impl.UpdatableRecordImpl;

/**
 * The raw casts on the results of super.key(), super.fieldsRow() and super.valuesRow() are
 * unchecked, so these warnings are silenced for the whole class rather than cast by cast.
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public class Collab2Record extends UpdatableRecordImpl<Collab2Record> implements Record17<Long, Integer, Boolean, Long, Byte, Long, Byte, Long, String, Long, LocalDateTime, Long, Long, String, Long, Integer, Byte> {

	// A fixed serialization version id; changing it stops earlier serialized instances of this
	// record from being read back.
	private static final long serialVersionUID = 1L;

	/**
     * Setter for <code>COLLAB2.TRANSACTION_ID</code>.
     */
    public void setTransactionId(Long value) {
        set(0, value);
    }

    /**
     * Getter for <code>COLLAB2.TRANSACTION_ID</code>.
     */
    public Long getTransactionId() {
        // Position 0 here must match field1() and value1(); if the table's column order changes,
        // every index in this class has to shift with it, or values land in the wrong column.
        return (Long) get(0);
    }

    /**
     * Setter for <code>COLLAB2.HEIGHT</code>.
     */
    public void setHeight(Integer value) {
        set(1, value);
    }

    /**
     * Getter for <code>COLLAB2.HEIGHT</code>.
     */
    public Integer getHeight() {
        return (Integer) get(1);
    }

    /**
     * Setter for <code>COLLAB2.LATEST</code>.
     */
    public void setLatest(Boolean value) {
        set(2, value);
    }

    /**
     * Getter for <code>COLLAB2.LATEST</code>.
     */
    public Boolean getLatest() {
        // LATEST is read as a Boolean, so a never-set value or a NULL in the row comes back as
        // null rather than false, and unboxing it straight into a boolean throws
        // NullPointerException.
        return (Boolean) get(2);
    }

    /**
     * Setter for <code>COLLAB2.FROM_NID</code>.
     */
    public void setFromNid(Long value) {
        set(3, value);
    }

    /**
     * Getter for <code>COLLAB2.FROM_NID</code>.
     */
    public Long getFromNid() {
        return (Long) get(3);
    }

    /**
     * Setter for <code>COLLAB2.TYPE</code>.
     */
    public void setType(Byte value) {
        set(4, value);
    }

    /**
     * Getter for <code>COLLAB2.TYPE</code>.
     */
    public Byte getType() {
        return (Byte) get(4);
    }

    /**
     * Setter for <code>COLLAB2.RELN</code>.
     */
    public void setReln(Long value) {
        set(5, value);
    }

    /**
     * Getter for <code>COLLAB2.RELN</code>.
     */
    public Long getReln() {
        return (Long) get(5);
    }

    /**
     * Setter for <code>COLLAB2.TO_TYPE</code>.
     */
    public void setToType(Byte value) {
        set(6, value);
    }

    /**
     * Getter for <code>COLLAB2.TO_TYPE</code>.
     */
    public Byte getToType() {
        return (Byte) get(6);
    }

    /**
     * Setter for <code>COLLAB2.TO_A</code>.
     */
    public void setToA(Long value) {
        set(7, value);
    }

    /**
     * Getter for <code>COLLAB2.TO_A</code>.
     */
    public Long getToA() {
        return (Long) get(7);
    }

    /**
     * Setter for <code>COLLAB2.TO_S</code>.
     */
    public void setToS(String value) {
        set(8, value);
    }

    /**
     * Getter for <code>COLLAB2.TO_S</code>.
     */
    public String getToS() {
        return (String) get(8);
    }

    /**
     * Setter for <code>COLLAB2.COLLABORATOR</code>.
     */
    public void setCollaborator(Long value) {
        set(9, value);
    }

    /**
     * Getter for <code>COLLAB2.COLLABORATOR</code>.
     */
    public Long getCollaborator() {
        return (Long) get(9);
    }

    /**
     * Setter for <code>COLLAB2.TIMEINSECS</code>.
     */
    public void setTimeinsecs(LocalDateTime value) {
        set(10, value);
    }

    /**
     * Getter for <code>COLLAB2.TIMEINSECS</code>.
     */
    public LocalDateTime getTimeinsecs() {
        // The column is mapped to LocalDateTime, so the value carries no zone or offset, and
        // callers must agree on which clock it was written in.
        return (LocalDateTime) get(10);
    }

    /**
     * Setter for <code>COLLAB2.STATUS_TXID</code>.
     */
    public void setStatusTxid(Long value) {
        set(11, value);
    }

    /**
     * Getter for <code>COLLAB2.STATUS_TXID</code>.
     */
    public Long getStatusTxid() {
        return (Long) get(11);
    }

    /**
     * Setter for <code>COLLAB2.NID_OWNER</code>.
     */
    public void setNidOwner(Long value) {
        set(12, value);
    }

    /**
     * Getter for <code>COLLAB2.NID_OWNER</code>.
     */
    public Long getNidOwner() {
        return (Long) get(12);
    }

    /**
     * Setter for <code>COLLAB2.STATUS_TEXT</code>.
     */
    public void setStatusText(String value) {
        set(13, value);
    }

    /**
     * Getter for <code>COLLAB2.STATUS_TEXT</code>.
     */
    public String getStatusText() {
        return (String) get(13);
    }

    /**
     * Setter for <code>COLLAB2.BE</code>.
     */
    public void setBe(Long value) {
        set(14, value);
    }

    /**
     * Getter for <code>COLLAB2.BE</code>.
     */
    public Long getBe() {
        return (Long) get(14);
    }

    /**
     * Setter for <code>COLLAB2.FLATHEXINT</code>.
     */
    public void setFlathexint(Integer value) {
        set(15, value);
    }

    /**
     * Getter for <code>COLLAB2.FLATHEXINT</code>.
     */
    public Integer getFlathexint() {
        return (Integer) get(15);
    }

    /**
     * Setter for <code>COLLAB2.COLLAB_TYPE</code>.
     */
    public void setCollabType(Byte value) {
        set(16, value);
    }

    /**
     * Getter for <code>COLLAB2.COLLAB_TYPE</code>.
     */
    public Byte getCollabType() {
        // Position 16 is the last slot, since Record17 covers indices 0 to 16; a new column would
        // need Record18 and a new index here.
        return (Byte) get(16);
    }

    // -------------------------------------------------------------------------
    // Primary key information
    // -------------------------------------------------------------------------

    @Override
    public Record2<Long, Integer> key() {
        // The cast only holds while the table's primary key has exactly two columns, a Long
        // followed by an Integer; jOOQ builds the key record from the key that the table constant
        // declares.
        return (Record2) super.key();
    }

    // -------------------------------------------------------------------------
    // Record17 type implementation
    // -------------------------------------------------------------------------

    @Override
    public Row17<Long, Integer, Boolean, Long, Byte, Long, Byte, Long, String, Long, LocalDateTime, Long, Long, String, Long, Integer, Byte> fieldsRow() {
        // The row jOOQ returns is untyped, and the cast gives it the seventeen column types in the
        // same order as field1() to field17().
        return (Row17) super.fieldsRow();
    }

    @Override
    public Row17<Long, Integer, Boolean, Long, Byte, Long, Byte, Long, String, Long, LocalDateTime, Long, Long, String, Long, Integer, Byte> valuesRow() {
        // Returns a row of the current values in column order, which jOOQ can use in typed row
        // comparisons or in insert and update statements.
        return (Row17) super.valuesRow();
    }

    @Override
    public Field<Long> field1() {
        // fieldN returns the table constant's column object for position N-1, and jOOQ pairs these
        // objects with the values by position when it renders SQL.
        return Collab2.COLLAB2.TRANSACTION_ID;
    }

    @Override
    public Field<Integer> field2() {
        return Collab2.COLLAB2.HEIGHT;
    }

    @Override
    public Field<Boolean> field3() {
        return Collab2.COLLAB2.LATEST;
    }

    @Override
    public Field<Long> field4() {
        return Collab2.COLLAB2.FROM_NID;
    }

    @Override
    public Field<Byte> field5() {
        return Collab2.COLLAB2.TYPE;
    }

    @Override
    public Field<Long> field6() {
        return Collab2.COLLAB2.RELN;
    }

    @Override
    public Field<Byte> field7() {
        return Collab2.COLLAB2.TO_TYPE;
    }

    @Override
    public Field<Long> field8() {
        return Collab2.COLLAB2.TO_A;
    }

    @Override
    public Field<String> field9() {
        return Collab2.COLLAB2.TO_S;
    }

    @Override
    public Field<Long> field10() {
        return Collab2.COLLAB2.COLLABORATOR;
    }

    @Override
    public Field<LocalDateTime> field11() {
        return Collab2.COLLAB2.TIMEINSECS;
    }

    @Override
    public Field<Long> field12() {
        return Collab2.COLLAB2.STATUS_TXID;
    }

    @Override
    public Field<Long> field13() {
        return Collab2.COLLAB2.NID_OWNER;
    }

    @Override
    public Field<String> field14() {
        return Collab2.COLLAB2.STATUS_TEXT;
    }

    @Override
    public Field<Long> field15() {
        return Collab2.COLLAB2.BE;
    }

    @Override
    public Field<Integer> field16() {
        return Collab2.COLLAB2.FLATHEXINT;
    }

    @Override
    public Field<Byte> field17() {
        // field17 closes the mapping; the column returned here must be the one that setCollabType
        // writes at index 16.
        return Collab2.COLLAB2.COLLAB_TYPE;
    }

    @Override
    public Long component1() {
        // The componentN methods repeat valueN by delegating to the same getters, so positional
        // access such as Kotlin destructuring sees exactly what the named getters return.
        return getTransactionId();
    }

    @Override
    public Integer component2() {
        return getHeight();
    }

    @Override
    public Boolean component3() {
        return getLatest();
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
    public Long component10() {
        return getCollaborator();
    }

    @Override
    public LocalDateTime component11() {
        return getTimeinsecs();
    }

    @Override
    public Long component12() {
        return getStatusTxid();
    }

    @Override
    public Long component13() {
        return getNidOwner();
    }

    @Override
    public String component14() {
        return getStatusText();
    }

    @Override
    public Long component15() {
        return getBe();
    }

    @Override
    public Integer component16() {
        return getFlathexint();
    }

    @Override
    public Byte component17() {
        return getCollabType();
    }

    @Override
    public Long value1() {
        // The valueN getters are the Record17 view of the named getters; value1() and
        // getTransactionId() always return the same object.
        return getTransactionId();
    }

    @Override
    public Integer value2() {
        return getHeight();
    }

    @Override
    public Boolean value3() {
        return getLatest();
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
    public Long value10() {
        return getCollaborator();
    }

    @Override
    public LocalDateTime value11() {
        return getTimeinsecs();
    }

    @Override
    public Long value12() {
        return getStatusTxid();
    }

    @Override
    public Long value13() {
        return getNidOwner();
    }

    @Override
    public String value14() {
        return getStatusText();
    }

    @Override
    public Long value15() {
        return getBe();
    }

    @Override
    public Integer value16() {
        return getFlathexint();
    }

    @Override
    public Byte value17() {
        return getCollabType();
    }

    @Override
    public Collab2Record value1(Long value) {
        // Each valueN setter writes through the named setter and then returns this, so calls can
        // be chained, for example record.value1(5L).value2(100) sets TRANSACTION_ID to 5 and
        // HEIGHT to 100.
        setTransactionId(value);
        return this;
    }

    @Override
    public Collab2Record value2(Integer value) {
        setHeight(value);
        return this;
    }

    @Override
    public Collab2Record value3(Boolean value) {
        setLatest(value);
        return this;
    }

    @Override
    public Collab2Record value4(Long value) {
        setFromNid(value);
        return this;
    }

    @Override
    public Collab2Record value5(Byte value) {
        setType(value);
        return this;
    }

    @Override
    public Collab2Record value6(Long value) {
        setReln(value);
        return this;
    }

    @Override
    public Collab2Record value7(Byte value) {
        setToType(value);
        return this;
    }

    @Override
    public Collab2Record value8(Long value) {
        setToA(value);
        return this;
    }

    @Override
    public Collab2Record value9(String value) {
        setToS(value);
        return this;
    }

    @Override
    public Collab2Record value10(Long value) {
        setCollaborator(value);
        return this;
    }

    @Override
    public Collab2Record value11(LocalDateTime value) {
        setTimeinsecs(value);
        return this;
    }

    @Override
    public Collab2Record value12(Long value) {
        setStatusTxid(value);
        return this;
    }

    @Override
    public Collab2Record value13(Long value) {
        setNidOwner(value);
        return this;
    }

    @Override
    public Collab2Record value14(String value) {
        setStatusText(value);
        return this;
    }

    @Override
    public Collab2Record value15(Long value) {
        setBe(value);
        return this;
    }

    @Override
    public Collab2Record value16(Integer value) {
        setFlathexint(value);
        return this;
    }

    @Override
    public Collab2Record value17(Byte value) {
        setCollabType(value);
        return this;
    }

    @Override
    public Collab2Record values(Long value1, Integer value2, Boolean value3, Long value4, Byte value5, Long value6, Byte value7, Long value8, String value9, Long value10, LocalDateTime value11, Long value12, Long value13, String value14, Long value15, Integer value16, Byte value17) {
        // The arguments are applied in column order, one valueN call each, so every one of the
        // seventeen columns is overwritten, including with null when null is passed.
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
        value16(value16);
        value17(value17);
        return this;
    }

    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------

    /**
     * Create a detached Collab2Record
     */
    public Collab2Record() {
        // The record is bound to the COLLAB2 table but has no connection attached, so store() or
        // refresh() cannot run until it is attached through a DSLContext.
        super(Collab2.COLLAB2);
    }

    /**
     * Create a detached, initialised Collab2Record
     */
    public Collab2Record(Long transactionId, Integer height, Boolean latest, Long fromNid, Byte type, Long reln, Byte toType, Long toA, String toS, Long collaborator, LocalDateTime timeinsecs, Long statusTxid, Long nidOwner, String statusText, Long be, Integer flathexint, Byte collabType) {
        // Binding to the table first is required; the setters below rely on the superclass knowing
        // the seventeen columns to place each value.
        super(Collab2.COLLAB2);

        // Every column goes through its setter, which in jOOQ marks it as changed, so a later
        // store() on this record writes all seventeen columns, nulls included.
        setTransactionId(transactionId);
        setHeight(height);
        setLatest(latest);
        setFromNid(fromNid);
        setType(type);
        setReln(reln);
        setToType(toType);
        setToA(toA);
        setToS(toS);
        setCollaborator(collaborator);
        setTimeinsecs(timeinsecs);
        setStatusTxid(statusTxid);
        setNidOwner(nidOwner);
        setStatusText(statusText);
        setBe(be);
        setFlathexint(flathexint);
        setCollabType(collabType);
    }
}
