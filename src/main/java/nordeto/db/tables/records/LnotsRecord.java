/*
 * Holds one row of the LNOTS table as a mutable jOOQ record with eight typed columns, kept by
 * position in the value array that UpdatableRecordImpl manages. The named setters and getters use
 * positions 0 to 7, and the fieldN, valueN and componentN methods of Record8 read the same
 * positions, so their numbering must stay aligned with the column order of the table constant. The
 * primary key spans four Long columns, and jOOQ uses it to locate the row when the record is
 * updated, refreshed or deleted.
 */
package nordeto.db.tables.records;

import nordeto.db.tables.Lnots;

import org.jooq.Field;
import org.jooq.Record4;
import org.jooq.Record8;
import org.jooq.Row8;
import org.jooq.impl.UpdatableRecordImpl;

/**
 * The unchecked warnings come from the raw casts to Record4 and Row8 below, where jOOQ's untyped
 * results are given their column types.
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public class LnotsRecord extends UpdatableRecordImpl<LnotsRecord> implements Record8<Long, Long, Long, Long, Long, String, Integer, Byte> {

	private static final long serialVersionUID = 1L;

	/**
     * Setter for <code>LNOTS.TXID</code>.
     */
    public void setTxid(Long value) {
        set(0, value);
    }

    /**
     * Getter for <code>LNOTS.TXID</code>.
     */
    public Long getTxid() {
        // Position 0 must stay in step with field1() and value1(); a shift in the table's column
        // order would have to be mirrored in every index of this class.
        return (Long) get(0);
    }

    /**
     * Setter for <code>LNOTS.ASSET_NID</code>.
     */
    public void setAssetNid(Long value) {
        set(1, value);
    }

    /**
     * Getter for <code>LNOTS.ASSET_NID</code>.
     */
    public Long getAssetNid() {
        return (Long) get(1);
    }

    /**
     * Setter for <code>LNOTS.AREA_NID</code>.
     */
    public void setAreaNid(Long value) {
        set(2, value);
    }

    /**
     * Getter for <code>LNOTS.AREA_NID</code>.
     */
    public Long getAreaNid() {
        return (Long) get(2);
    }

    /**
     * Setter for <code>LNOTS.WHO_NID</code>.
     */
    public void setWhoNid(Long value) {
        set(3, value);
    }

    /**
     * Getter for <code>LNOTS.WHO_NID</code>.
     */
    public Long getWhoNid() {
        return (Long) get(3);
    }

    /**
     * Setter for <code>LNOTS.FROM_WHO_NID</code>.
     */
    public void setFromWhoNid(Long value) {
        set(4, value);
    }

    /**
     * Getter for <code>LNOTS.FROM_WHO_NID</code>.
     */
    public Long getFromWhoNid() {
        return (Long) get(4);
    }

    /**
     * Setter for <code>LNOTS.MSG</code>.
     */
    public void setMsg(String value) {
        set(5, value);
    }

    /**
     * Getter for <code>LNOTS.MSG</code>.
     */
    public String getMsg() {
        return (String) get(5);
    }

    /**
     * Setter for <code>LNOTS.HEIGHT</code>.
     */
    public void setHeight(Integer value) {
        set(6, value);
    }

    /**
     * Getter for <code>LNOTS.HEIGHT</code>.
     */
    public Integer getHeight() {
        // HEIGHT is boxed, so an unset or NULL value comes back as null and must be checked before
        // unboxing into an int.
        return (Integer) get(6);
    }

    /**
     * Setter for <code>LNOTS.ACTIVE</code>.
     */
    public void setActive(Byte value) {
        set(7, value);
    }

    /**
     * Getter for <code>LNOTS.ACTIVE</code>.
     */
    public Byte getActive() {
        // ACTIVE is read as a Byte, the last slot at index 7; any meaning given to its values is
        // left to the callers.
        return (Byte) get(7);
    }

    // -------------------------------------------------------------------------
    // Primary key information
    // -------------------------------------------------------------------------

    @Override
    public Record4<Long, Long, Long, Long> key() {
        // The cast holds only while the table declares a four-column primary key of Long types;
        // jOOQ builds the key record from that declaration, and all four values identify the row
        // on update or delete.
        return (Record4) super.key();
    }

    // -------------------------------------------------------------------------
    // Record8 type implementation
    // -------------------------------------------------------------------------

    @Override
    public Row8<Long, Long, Long, Long, Long, String, Integer, Byte> fieldsRow() {
        // Gives jOOQ's untyped row the eight column types, in the same order as field1() to
        // field8().
        return (Row8) super.fieldsRow();
    }

    @Override
    public Row8<Long, Long, Long, Long, Long, String, Integer, Byte> valuesRow() {
        return (Row8) super.valuesRow();
    }

    @Override
    public Field<Long> field1() {
        // fieldN returns the table constant's column for position N-1, which jOOQ pairs with
        // valueN by position when rendering SQL.
        return Lnots.LNOTS.TXID;
    }

    @Override
    public Field<Long> field2() {
        return Lnots.LNOTS.ASSET_NID;
    }

    @Override
    public Field<Long> field3() {
        return Lnots.LNOTS.AREA_NID;
    }

    @Override
    public Field<Long> field4() {
        return Lnots.LNOTS.WHO_NID;
    }

    @Override
    public Field<Long> field5() {
        return Lnots.LNOTS.FROM_WHO_NID;
    }

    @Override
    public Field<String> field6() {
        return Lnots.LNOTS.MSG;
    }

    @Override
    public Field<Integer> field7() {
        return Lnots.LNOTS.HEIGHT;
    }

    @Override
    public Field<Byte> field8() {
        return Lnots.LNOTS.ACTIVE;
    }

    @Override
    public Long component1() {
        // componentN delegates to the same getter as valueN, so destructuring and positional reads
        // agree with the named getters.
        return getTxid();
    }

    @Override
    public Long component2() {
        return getAssetNid();
    }

    @Override
    public Long component3() {
        return getAreaNid();
    }

    @Override
    public Long component4() {
        return getWhoNid();
    }

    @Override
    public Long component5() {
        return getFromWhoNid();
    }

    @Override
    public String component6() {
        return getMsg();
    }

    @Override
    public Integer component7() {
        return getHeight();
    }

    @Override
    public Byte component8() {
        return getActive();
    }

    @Override
    public Long value1() {
        // The valueN getters are the Record8 view of the named getters and return the same values.
        return getTxid();
    }

    @Override
    public Long value2() {
        return getAssetNid();
    }

    @Override
    public Long value3() {
        return getAreaNid();
    }

    @Override
    public Long value4() {
        return getWhoNid();
    }

    @Override
    public Long value5() {
        return getFromWhoNid();
    }

    @Override
    public String value6() {
        return getMsg();
    }

    @Override
    public Integer value7() {
        return getHeight();
    }

    @Override
    public Byte value8() {
        return getActive();
    }

    @Override
    public LnotsRecord value1(Long value) {
        // Writes through the named setter and returns this, so calls chain, for example
        // value1(7L).value8((byte) 1).
        setTxid(value);
        return this;
    }

    @Override
    public LnotsRecord value2(Long value) {
        setAssetNid(value);
        return this;
    }

    @Override
    public LnotsRecord value3(Long value) {
        setAreaNid(value);
        return this;
    }

    @Override
    public LnotsRecord value4(Long value) {
        setWhoNid(value);
        return this;
    }

    @Override
    public LnotsRecord value5(Long value) {
        setFromWhoNid(value);
        return this;
    }

    @Override
    public LnotsRecord value6(String value) {
        setMsg(value);
        return this;
    }

    @Override
    public LnotsRecord value7(Integer value) {
        setHeight(value);
        return this;
    }

    @Override
    public LnotsRecord value8(Byte value) {
        setActive(value);
        return this;
    }

    @Override
    public LnotsRecord values(Long value1, Long value2, Long value3, Long value4, Long value5, String value6, Integer value7, Byte value8) {
        // All eight columns are overwritten in column order, so passing null for any argument
        // clears that column rather than leaving it unchanged.
        value1(value1);
        value2(value2);
        value3(value3);
        value4(value4);
        value5(value5);
        value6(value6);
        value7(value7);
        value8(value8);
        return this;
    }

    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------

    /**
     * Create a detached LnotsRecord
     */
    public LnotsRecord() {
        // Binds the record to the LNOTS table without a connection; it must be attached through a
        // DSLContext before store() or refresh() can run.
        super(Lnots.LNOTS);
    }

    /**
     * Create a detached, initialised LnotsRecord
     */
    public LnotsRecord(Long txid, Long assetNid, Long areaNid, Long whoNid, Long fromWhoNid, String msg, Integer height, Byte active) {
        super(Lnots.LNOTS);

        // Each setter call marks its column as changed in jOOQ, so a store() of a record built
        // this way writes all eight columns, even the null ones.
        setTxid(txid);
        setAssetNid(assetNid);
        setAreaNid(areaNid);
        setWhoNid(whoNid);
        setFromWhoNid(fromWhoNid);
        setMsg(msg);
        setHeight(height);
        setActive(active);
    }
}
