/*
 * Holds one row of the NEURONS table as a jOOQ updatable record with seventeen typed columns, from
 * Nid at index 0 to Confirmed at index 16. Each column can be reached several ways, and all of
 * them read or write the same slot: the named getter and setter, fieldN for the column object on
 * Tables.NEURONS, componentN and valueN() for reads, and valueN(x) or values(...) for chained
 * writes. Because it extends UpdatableRecordImpl and exposes a three-part key, an attached record
 * can be stored, updated or deleted by that key. The index passed to set and get, the position N,
 * and the column returned by fieldN must stay aligned, because reordering one without the others
 * silently maps values to the wrong column.
 */
package nordeto.db.tables.records;

import nordeto.db.Tables;

import org.jooq.Field;
import org.jooq.Record17;
import org.jooq.Record3;
import org.jooq.Row17;
import org.jooq.impl.UpdatableRecordImpl;

/**
 * The seventeen type arguments of Record17 fix each column's Java type by position, so the getter
 * casts, the Row17 signatures and values(...) must list the same types in the same order.
 */
public class NeuronsRecord extends UpdatableRecordImpl<NeuronsRecord> implements Record17<Long, Integer, Long, Long, Long, Long, Byte, Byte, Byte, Byte, Boolean, Long, byte[], Long, Integer, Long, Byte> {

	/**
	 * The jOOQ base class makes records Serializable, and pinning the UID keeps it from changing
	 * on recompilation, which would otherwise reject previously serialized instances.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Writing through set records the value as a change of this column, and the record's changed
	 * state is what a later store or update consults; every setter below works the same way with
	 * its own index.
	 */
	public void setNid(Long value) {
		set(0, value);
	}

	public Long getNid() {
		// The cast is unchecked and relies on index 0 holding a Long, so a mismatch between this
		// index and the column type surfaces here as a ClassCastException.
		return (Long) get(0);
	}

	public void setHeight(Integer value) {
		set(1, value);
	}

	public Integer getHeight() {
		return (Integer) get(1);
	}

	public void setAnblId(Long value) {
		set(2, value);
	}

	public Long getAnblId() {
		return (Long) get(2);
	}

	public void setBe(Long value) {
		set(3, value);
	}

	public Long getBe() {
		return (Long) get(3);
	}

	public void setOwnedBy(Long value) {
		set(4, value);
	}

	public Long getOwnedBy() {
		return (Long) get(4);
	}

	public void setSponsoredBy(Long value) {
		set(5, value);
	}

	public Long getSponsoredBy() {
		return (Long) get(5);
	}

	public void setOrigin(Byte value) {
		set(6, value);
	}

	public Byte getOrigin() {
		return (Byte) get(6);
	}

	public void setNtype(Byte value) {
		set(7, value);
	}

	public Byte getNtype() {
		return (Byte) get(7);
	}

	public void setIsActive(Byte value) {
		set(8, value);
	}

	public Byte getIsActive() {
		return (Byte) get(8);
	}

	public void setFreeze(Byte value) {
		set(9, value);
	}

	public Byte getFreeze() {
		return (Byte) get(9);
	}

	public void setLatest(Boolean value) {
		set(10, value);
	}

	public Boolean getLatest() {
		return (Boolean) get(10);
	}

	public void setPrevAnnexPrice(Long value) {
		set(11, value);
	}

	public Long getPrevAnnexPrice() {
		return (Long) get(11);
	}

	/**
	 * This column holds an array rather than a boxed value, so mutating the array in place
	 * bypasses set and is not recorded as a change of the column.
	 */
	public void setPrevAnnexHash(byte[] value) {
		set(12, value);
	}

	public byte[] getPrevAnnexHash() {
		return (byte[]) get(12);
	}

	public void setBoosties(Long value) {
		set(13, value);
	}

	public Long getBoosties() {
		return (Long) get(13);
	}

	public void setPriceLvl(Integer value) {
		set(14, value);
	}

	public Integer getPriceLvl() {
		return (Integer) get(14);
	}

	public void setSpawnerTxid(Long value) {
		set(15, value);
	}

	public Long getSpawnerTxid() {
		return (Long) get(15);
	}

	public void setConfirmed(Byte value) {
		set(16, value);
	}

	public Byte getConfirmed() {
		return (Byte) get(16);
	}

	// -------------------------------------------------------------------------
	// Primary key information
	// -------------------------------------------------------------------------

	@Override
	public Record3<Long, Integer, Boolean> key() {
		// Narrows the base key to a three-column record of Long, Integer and Boolean, which is the
		// key that store, update and delete use; the cast is unchecked and holds only while the
		// table's primary key has exactly that shape.
		return (Record3) super.key();
	}

	// -------------------------------------------------------------------------
	// Record17 type implementation
	// -------------------------------------------------------------------------

	@Override
	public Row17<Long, Integer, Long, Long, Long, Long, Byte, Byte, Byte, Byte, Boolean, Long, byte[], Long, Integer, Long, Byte> fieldsRow() {
		// Narrows the column definitions to a typed Row17, giving callers each column's type by
		// position; the cast depends on the table having exactly these seventeen columns in this
		// order.
		return (Row17) super.fieldsRow();
	}

	/**
	 * Does the same narrowing for the current values instead of the columns, so it reflects
	 * whatever was last set, with null in any slot never set.
	 */
	@Override
	public Row17<Long, Integer, Long, Long, Long, Long, Byte, Byte, Byte, Byte, Boolean, Long, byte[], Long, Integer, Long, Byte> valuesRow() {
		return (Row17) super.valuesRow();
	}

	/**
	 * Returns the shared column object from Tables.NEURONS; the N in fieldN must name the column
	 * stored at index N minus one by the matching setter.
	 */
	@Override
	public Field<Long> field1() {
		return Tables.NEURONS.NID;
	}

	@Override
	public Field<Integer> field2() {
		return Tables.NEURONS.HEIGHT;
	}

	@Override
	public Field<Long> field3() {
		return Tables.NEURONS.ANBL_ID;
	}

	@Override
	public Field<Long> field4() {
		return Tables.NEURONS.BE;
	}

	@Override
	public Field<Long> field5() {
		return Tables.NEURONS.OWNED_BY;
	}

	@Override
	public Field<Long> field6() {
		return Tables.NEURONS.SPONSORED_BY;
	}

	@Override
	public Field<Byte> field7() {
		return Tables.NEURONS.ORIGIN;
	}

	@Override
	public Field<Byte> field8() {
		return Tables.NEURONS.NTYPE;
	}

	@Override
	public Field<Byte> field9() {
		return Tables.NEURONS.IS_ACTIVE;
	}

	@Override
	public Field<Byte> field10() {
		return Tables.NEURONS.FREEZE;
	}

	@Override
	public Field<Boolean> field11() {
		return Tables.NEURONS.LATEST;
	}

	@Override
	public Field<Long> field12() {
		return Tables.NEURONS.PREV_ANNEX_PRICE;
	}

	@Override
	public Field<byte[]> field13() {
		return Tables.NEURONS.PREV_ANNEX_HASH;
	}

	@Override
	public Field<Long> field14() {
		return Tables.NEURONS.BOOSTIES;
	}

	@Override
	public Field<Integer> field15() {
		return Tables.NEURONS.PRICE_LVL;
	}

	@Override
	public Field<Long> field16() {
		return Tables.NEURONS.SPAWNER_TXID;
	}

	@Override
	public Field<Byte> field17() {
		return Tables.NEURONS.CONFIRMED;
	}

	/**
	 * componentN and valueN() both delegate to the named getter, so for a given N they always
	 * return the same value as each other and as the getter.
	 */
	@Override
	public Long component1() {
		return getNid();
	}

	@Override
	public Integer component2() {
		return getHeight();
	}

	@Override
	public Long component3() {
		return getAnblId();
	}

	@Override
	public Long component4() {
		return getBe();
	}

	@Override
	public Long component5() {
		return getOwnedBy();
	}

	@Override
	public Long component6() {
		return getSponsoredBy();
	}

	@Override
	public Byte component7() {
		return getOrigin();
	}

	@Override
	public Byte component8() {
		return getNtype();
	}

	@Override
	public Byte component9() {
		return getIsActive();
	}

	@Override
	public Byte component10() {
		return getFreeze();
	}

	@Override
	public Boolean component11() {
		return getLatest();
	}

	@Override
	public Long component12() {
		return getPrevAnnexPrice();
	}

	@Override
	public byte[] component13() {
		return getPrevAnnexHash();
	}

	@Override
	public Long component14() {
		return getBoosties();
	}

	@Override
	public Integer component15() {
		return getPriceLvl();
	}

	@Override
	public Long component16() {
		return getSpawnerTxid();
	}

	@Override
	public Byte component17() {
		return getConfirmed();
	}

	/**
	 * Record17 declares both the componentN and valueN() read forms, so both are kept even though
	 * they are identical here.
	 */
	@Override
	public Long value1() {
		return getNid();
	}

	@Override
	public Integer value2() {
		return getHeight();
	}

	@Override
	public Long value3() {
		return getAnblId();
	}

	@Override
	public Long value4() {
		return getBe();
	}

	@Override
	public Long value5() {
		return getOwnedBy();
	}

	@Override
	public Long value6() {
		return getSponsoredBy();
	}

	@Override
	public Byte value7() {
		return getOrigin();
	}

	@Override
	public Byte value8() {
		return getNtype();
	}

	@Override
	public Byte value9() {
		return getIsActive();
	}

	@Override
	public Byte value10() {
		return getFreeze();
	}

	@Override
	public Boolean value11() {
		return getLatest();
	}

	@Override
	public Long value12() {
		return getPrevAnnexPrice();
	}

	@Override
	public byte[] value13() {
		return getPrevAnnexHash();
	}

	@Override
	public Long value14() {
		return getBoosties();
	}

	@Override
	public Integer value15() {
		return getPriceLvl();
	}

	@Override
	public Long value16() {
		return getSpawnerTxid();
	}

	@Override
	public Byte value17() {
		return getConfirmed();
	}

	/**
	 * This setter variant returns this so several columns can be assigned in one chained
	 * expression, with the same effect as calling setNid.
	 */
	@Override
	public NeuronsRecord value1(Long value) {
		setNid(value);
		return this;
	}

	@Override
	public NeuronsRecord value2(Integer value) {
		setHeight(value);
		return this;
	}

	@Override
	public NeuronsRecord value3(Long value) {
		setAnblId(value);
		return this;
	}

	@Override
	public NeuronsRecord value4(Long value) {
		setBe(value);
		return this;
	}

	@Override
	public NeuronsRecord value5(Long value) {
		setOwnedBy(value);
		return this;
	}

	@Override
	public NeuronsRecord value6(Long value) {
		setSponsoredBy(value);
		return this;
	}

	@Override
	public NeuronsRecord value7(Byte value) {
		setOrigin(value);
		return this;
	}

	@Override
	public NeuronsRecord value8(Byte value) {
		setNtype(value);
		return this;
	}

	@Override
	public NeuronsRecord value9(Byte value) {
		setIsActive(value);
		return this;
	}

	@Override
	public NeuronsRecord value10(Byte value) {
		setFreeze(value);
		return this;
	}

	@Override
	public NeuronsRecord value11(Boolean value) {
		setLatest(value);
		return this;
	}

	@Override
	public NeuronsRecord value12(Long value) {
		setPrevAnnexPrice(value);
		return this;
	}

	@Override
	public NeuronsRecord value13(byte[] value) {
		setPrevAnnexHash(value);
		return this;
	}

	@Override
	public NeuronsRecord value14(Long value) {
		setBoosties(value);
		return this;
	}

	@Override
	public NeuronsRecord value15(Integer value) {
		setPriceLvl(value);
		return this;
	}

	@Override
	public NeuronsRecord value16(Long value) {
		setSpawnerTxid(value);
		return this;
	}

	@Override
	public NeuronsRecord value17(Byte value) {
		setConfirmed(value);
		return this;
	}

	/**
	 * Applies value1 to value17 in index order and returns this, so it has exactly the effect of
	 * calling each setter with the matching argument.
	 */
	@Override
	public NeuronsRecord values(Long value1, Integer value2, Long value3, Long value4, Long value5, Long value6, Byte value7, Byte value8, Byte value9, Byte value10, Boolean value11, Long value12, byte[] value13, Long value14, Integer value15, Long value16, Byte value17) {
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
	 * Create a detached NeuronsRecord
	 */
	public NeuronsRecord() {
		// Binds the record to Tables.NEURONS with every value null; a detached record needs
		// attaching to a configuration before store, update or delete can reach a database.
		super(Tables.NEURONS);
	}

	/**
	 * Create a detached, initialised NeuronsRecord
	 */
	public NeuronsRecord(Long nid, Integer height, Long anblId, Long be, Long ownedBy, Long sponsoredBy, Byte origin, Byte ntype, Byte isActive, Byte freeze, Boolean latest, Long prevAnnexPrice, byte[] prevAnnexHash, Long boosties, Integer priceLvl, Long spawnerTxid, Byte confirmed) {
		// Filling the columns through the setters, in column order, records each value the same
		// way a later set call would.
		super(Tables.NEURONS);

		setNid(nid);
		setHeight(height);
		setAnblId(anblId);
		setBe(be);
		setOwnedBy(ownedBy);
		setSponsoredBy(sponsoredBy);
		setOrigin(origin);
		setNtype(ntype);
		setIsActive(isActive);
		setFreeze(freeze);
		setLatest(latest);
		setPrevAnnexPrice(prevAnnexPrice);
		setPrevAnnexHash(prevAnnexHash);
		setBoosties(boosties);
		setPriceLvl(priceLvl);
		setSpawnerTxid(spawnerTxid);
		setConfirmed(confirmed);
	}
}
