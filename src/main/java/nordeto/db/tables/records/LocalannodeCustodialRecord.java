/*
 * Holds one row of the LOCALANNODE_CUSTODIAL table as a mutable jOOQ record with six typed
 * columns, kept by position in the value array that UpdatableRecordImpl manages. The named setters
 * and getters use positions 0 to 5, and the Record6 methods fieldN, valueN and componentN read the
 * same positions, so all of them must follow the table constant's column order. The primary key is
 * a single Long column, which jOOQ uses to find the row when the record is updated, refreshed or
 * deleted.
 */
package nordeto.db.tables.records;

import nordeto.db.tables.LocalannodeCustodial;

import org.jooq.Field;
import org.jooq.Record1;
import org.jooq.Record6;
import org.jooq.Row6;
import org.jooq.impl.UpdatableRecordImpl;

/**
 * The warnings come from the raw casts to Record1 and Row6 below, which give jOOQ's untyped
 * results their column types.
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public class LocalannodeCustodialRecord extends UpdatableRecordImpl<LocalannodeCustodialRecord> implements Record6<Long, Long, Long, String, Integer, Byte> {

	private static final long serialVersionUID = 1L;

	/**
     * Setter for <code>LOCALANNODE_CUSTODIAL.CUSTODIAL_NID</code>.
     */
    public void setCustodialNid(Long value) {
        set(0, value);
    }

    /**
     * Getter for <code>LOCALANNODE_CUSTODIAL.CUSTODIAL_NID</code>.
     */
    public Long getCustodialNid() {
        // Index 0 pairs with field1() and value1(); reordering the table's columns would misplace
        // every value unless all indices here change together.
        return (Long) get(0);
    }

    /**
     * Setter for <code>LOCALANNODE_CUSTODIAL.CLASS_NID</code>.
     */
    public void setClassNid(Long value) {
        set(1, value);
    }

    /**
     * Getter for <code>LOCALANNODE_CUSTODIAL.CLASS_NID</code>.
     */
    public Long getClassNid() {
        return (Long) get(1);
    }

    /**
     * Setter for <code>LOCALANNODE_CUSTODIAL.OWNER_NID</code>.
     */
    public void setOwnerNid(Long value) {
        set(2, value);
    }

    /**
     * Getter for <code>LOCALANNODE_CUSTODIAL.OWNER_NID</code>.
     */
    public Long getOwnerNid() {
        return (Long) get(2);
    }

    /**
     * Setter for <code>LOCALANNODE_CUSTODIAL.SEED</code>.
     */
    public void setSeed(String value) {
        set(3, value);
    }

    /**
     * Getter for <code>LOCALANNODE_CUSTODIAL.SEED</code>.
     */
    public String getSeed() {
        // SEED is held as a String in the record like any other column, with no conversion applied
        // on get or set.
        return (String) get(3);
    }

    /**
     * Setter for <code>LOCALANNODE_CUSTODIAL.HEIGHT</code>.
     */
    public void setHeight(Integer value) {
        set(4, value);
    }

    /**
     * Getter for <code>LOCALANNODE_CUSTODIAL.HEIGHT</code>.
     */
    public Integer getHeight() {
        return (Integer) get(4);
    }

    /**
     * Setter for <code>LOCALANNODE_CUSTODIAL.ACTIVE</code>.
     */
    public void setActive(Byte value) {
        set(5, value);
    }

    /**
     * Getter for <code>LOCALANNODE_CUSTODIAL.ACTIVE</code>.
     */
    public Byte getActive() {
        return (Byte) get(5);
    }

    // -------------------------------------------------------------------------
    // Primary key information
    // -------------------------------------------------------------------------

    @Override
    public Record1<Long> key() {
        // The cast holds only while the table's primary key is a single Long column; that one
        // value alone identifies the row for update, refresh and delete.
        return (Record1) super.key();
    }

    // -------------------------------------------------------------------------
    // Record6 type implementation
    // -------------------------------------------------------------------------

    @Override
    public Row6<Long, Long, Long, String, Integer, Byte> fieldsRow() {
        // Casts jOOQ's untyped row to the six column types in field1() to field6() order.
        return (Row6) super.fieldsRow();
    }

    @Override
    public Row6<Long, Long, Long, String, Integer, Byte> valuesRow() {
        return (Row6) super.valuesRow();
    }

    @Override
    public Field<Long> field1() {
        // fieldN returns the table constant's column for position N-1, which jOOQ pairs with
        // valueN by position.
        return LocalannodeCustodial.LOCALANNODE_CUSTODIAL.CUSTODIAL_NID;
    }

    @Override
    public Field<Long> field2() {
        return LocalannodeCustodial.LOCALANNODE_CUSTODIAL.CLASS_NID;
    }

    @Override
    public Field<Long> field3() {
        return LocalannodeCustodial.LOCALANNODE_CUSTODIAL.OWNER_NID;
    }

    @Override
    public Field<String> field4() {
        return LocalannodeCustodial.LOCALANNODE_CUSTODIAL.SEED;
    }

    @Override
    public Field<Integer> field5() {
        return LocalannodeCustodial.LOCALANNODE_CUSTODIAL.HEIGHT;
    }

    @Override
    public Field<Byte> field6() {
        return LocalannodeCustodial.LOCALANNODE_CUSTODIAL.ACTIVE;
    }

    @Override
    public Long component1() {
        // componentN delegates to the same getter as valueN, so destructuring returns what the
        // named getters return.
        return getCustodialNid();
    }

    @Override
    public Long component2() {
        return getClassNid();
    }

    @Override
    public Long component3() {
        return getOwnerNid();
    }

    @Override
    public String component4() {
        return getSeed();
    }

    @Override
    public Integer component5() {
        return getHeight();
    }

    @Override
    public Byte component6() {
        return getActive();
    }

    @Override
    public Long value1() {
        // The valueN getters mirror the named getters for the Record6 interface.
        return getCustodialNid();
    }

    @Override
    public Long value2() {
        return getClassNid();
    }

    @Override
    public Long value3() {
        return getOwnerNid();
    }

    @Override
    public String value4() {
        return getSeed();
    }

    @Override
    public Integer value5() {
        return getHeight();
    }

    @Override
    public Byte value6() {
        return getActive();
    }

    @Override
    public LocalannodeCustodialRecord value1(Long value) {
        // Writes through the named setter and returns this so calls can be chained, for example
        // value1(3L).value6((byte) 0).
        setCustodialNid(value);
        return this;
    }

    @Override
    public LocalannodeCustodialRecord value2(Long value) {
        setClassNid(value);
        return this;
    }

    @Override
    public LocalannodeCustodialRecord value3(Long value) {
        setOwnerNid(value);
        return this;
    }

    @Override
    public LocalannodeCustodialRecord value4(String value) {
        setSeed(value);
        return this;
    }

    @Override
    public LocalannodeCustodialRecord value5(Integer value) {
        setHeight(value);
        return this;
    }

    @Override
    public LocalannodeCustodialRecord value6(Byte value) {
        setActive(value);
        return this;
    }

    @Override
    public LocalannodeCustodialRecord values(Long value1, Long value2, Long value3, String value4, Integer value5, Byte value6) {
        // All six columns are overwritten in column order; a null argument clears its column.
        value1(value1);
        value2(value2);
        value3(value3);
        value4(value4);
        value5(value5);
        value6(value6);
        return this;
    }

    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------

    /**
     * Create a detached LocalannodeCustodialRecord
     */
    public LocalannodeCustodialRecord() {
        // Binds the record to LOCALANNODE_CUSTODIAL with no connection, so it must be attached
        // before store() or refresh() can run.
        super(LocalannodeCustodial.LOCALANNODE_CUSTODIAL);
    }

    /**
     * Create a detached, initialised LocalannodeCustodialRecord
     */
    public LocalannodeCustodialRecord(Long custodialNid, Long classNid, Long ownerNid, String seed, Integer height, Byte active) {
        super(LocalannodeCustodial.LOCALANNODE_CUSTODIAL);

        // Each setter marks its column as changed in jOOQ, so storing a record built this way
        // writes all six columns, nulls included.
        setCustodialNid(custodialNid);
        setClassNid(classNid);
        setOwnerNid(ownerNid);
        setSeed(seed);
        setHeight(height);
        setActive(active);
    }
}
