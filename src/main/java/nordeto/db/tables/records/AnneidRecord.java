/*
 * Holds one row of the ANNEID table as a jOOQ updatable record. Its key NID is a Long, followed by
 * eight Integer columns and the Long BOOSTYBACKS_WON. Each typed accessor maps one column to a
 * fixed slot, 0 to 9, of jOOQ's value array. The Record10 methods (fieldN, valueN, componentN,
 * values) delegate to those accessors, so the slot order and the field order must agree. Because
 * it extends UpdatableRecordImpl, an attached instance is stored, updated or deleted by NID.
 */
package nordeto.db.tables.records;

import nordeto.db.tables.Anneid;

import org.jooq.Field;
import org.jooq.Record1;
import org.jooq.Record10;
import org.jooq.Row10;
import org.jooq.impl.UpdatableRecordImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class AnneidRecord extends UpdatableRecordImpl<AnneidRecord>
		implements
		Record10<Long, Integer, Integer, Integer, Integer, Integer, Integer, Integer, Integer, Long> {

	// Fixed serialization version shared by every instance of this record class.
	private static final long serialVersionUID = 1L;

	/**
	 * Setter for <code>ANNEID.NID</code>.
	 */
	public void setNid(Long value) {
		set(0, value);
	}

	/**
	 * Getter for <code>ANNEID.NID</code>.
	 */
	public Long getNid() {
		// Slot 0 is the key NID. A column of the same name also appears at slot 2 of
		// AnblelonsRecord and slot 3 of AnblsRecord.
		return (Long) get(0);
	}

	/**
	 * Setter for <code>ANNEID.ANDY_ACTIONS</code>.
	 */
	public void setAndyActions(Integer value) {
		set(1, value);
	}

	/**
	 * Getter for <code>ANNEID.ANDY_ACTIONS</code>.
	 */
	public Integer getAndyActions() {
		// Slots 1 to 8 are all Integer. A swapped argument among them in values or the constructor
		// still compiles, and position alone picks the column.
		return (Integer) get(1);
	}

	/**
	 * Setter for <code>ANNEID.RELONS_SPONSORED</code>.
	 */
	public void setRelonsSponsored(Integer value) {
		set(2, value);
	}

	/**
	 * Getter for <code>ANNEID.RELONS_SPONSORED</code>.
	 */
	public Integer getRelonsSponsored() {
		// RELONS_SPONSORED is slot 2. Like every boxed counter here it may be null, and unboxing a
		// null throws NullPointerException.
		return (Integer) get(2);
	}

	/**
	 * Setter for <code>ANNEID.HANAIS</code>.
	 */
	public void setHanais(Integer value) {
		set(3, value);
	}

	/**
	 * Getter for <code>ANNEID.HANAIS</code>.
	 */
	public Integer getHanais() {
		return (Integer) get(3);
	}

	/**
	 * Setter for <code>ANNEID.SPONSORED_NEURONS</code>.
	 */
	public void setSponsoredNeurons(Integer value) {
		set(4, value);
	}

	/**
	 * Getter for <code>ANNEID.SPONSORED_NEURONS</code>.
	 */
	public Integer getSponsoredNeurons() {
		return (Integer) get(4);
	}

	/**
	 * Setter for <code>ANNEID.DID_ANNEX</code>.
	 */
	public void setDidAnnex(Integer value) {
		set(5, value);
	}

	/**
	 * Getter for <code>ANNEID.DID_ANNEX</code>.
	 */
	public Integer getDidAnnex() {
		// DID_ANNEX at slot 5 and GOT_ANNEXED at slot 6 are separate columns with independent
		// values.
		return (Integer) get(5);
	}

	/**
	 * Setter for <code>ANNEID.GOT_ANNEXED</code>.
	 */
	public void setGotAnnexed(Integer value) {
		set(6, value);
	}

	/**
	 * Getter for <code>ANNEID.GOT_ANNEXED</code>.
	 */
	public Integer getGotAnnexed() {
		return (Integer) get(6);
	}

	/**
	 * Setter for <code>ANNEID.BLOCKS_MINED</code>.
	 */
	public void setBlocksMined(Integer value) {
		set(7, value);
	}

	/**
	 * Getter for <code>ANNEID.BLOCKS_MINED</code>.
	 */
	public Integer getBlocksMined() {
		// BLOCKS_MINED is slot 7. Any increment done in Java int arithmetic is bounded by Integer
		// range, where 2147483647 plus 1 wraps to negative.
		return (Integer) get(7);
	}

	/**
	 * Setter for <code>ANNEID.SHARE_MINES</code>.
	 */
	public void setShareMines(Integer value) {
		set(8, value);
	}

	/**
	 * Getter for <code>ANNEID.SHARE_MINES</code>.
	 */
	public Integer getShareMines() {
		return (Integer) get(8);
	}

	/**
	 * Setter for <code>ANNEID.BOOSTYBACKS_WON</code>.
	 */
	public void setBoostybacksWon(Long value) {
		set(9, value);
	}

	/**
	 * Getter for <code>ANNEID.BOOSTYBACKS_WON</code>.
	 */
	public Long getBoostybacksWon() {
		// BOOSTYBACKS_WON at slot 9 is the only Long besides NID. Passing an Integer where this
		// slot is expected will not compile.
		return (Long) get(9);
	}

	// -------------------------------------------------------------------------
	// Primary key information
	// -------------------------------------------------------------------------

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Record1<Long> key() {
		// Unchecked raw cast to a one-column Long key matching NID, which locates the row for
		// update or delete.
		return (Record1) super.key();
	}

	// -------------------------------------------------------------------------
	// Record10 type implementation
	// -------------------------------------------------------------------------

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Row10<Long, Integer, Integer, Integer, Integer, Integer, Integer, Integer, Integer, Long> fieldsRow() {
		// The column references come in slot order, so position i here describes the value at
		// position i of valuesRow.
		return (Row10) super.fieldsRow();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Row10<Long, Integer, Integer, Integer, Integer, Integer, Integer, Integer, Integer, Long> valuesRow() {
		return (Row10) super.valuesRow();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Field<Long> field1() {
		// field1 to field10 return the table's column constants in the same order as slots 0 to 9.
		return Anneid.ANNEID.NID;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Field<Integer> field2() {
		return Anneid.ANNEID.ANDY_ACTIONS;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Field<Integer> field3() {
		return Anneid.ANNEID.RELONS_SPONSORED;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Field<Integer> field4() {
		return Anneid.ANNEID.HANAIS;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Field<Integer> field5() {
		return Anneid.ANNEID.SPONSORED_NEURONS;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Field<Integer> field6() {
		return Anneid.ANNEID.DID_ANNEX;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Field<Integer> field7() {
		return Anneid.ANNEID.GOT_ANNEXED;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Field<Integer> field8() {
		return Anneid.ANNEID.BLOCKS_MINED;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Field<Integer> field9() {
		return Anneid.ANNEID.SHARE_MINES;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Field<Long> field10() {
		return Anneid.ANNEID.BOOSTYBACKS_WON;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Long component1() {
		// componentN and valueN return the same value, since both read through the typed getter
		// for that slot.
		return getNid();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Integer component2() {
		return getAndyActions();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Integer component3() {
		return getRelonsSponsored();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Integer component4() {
		return getHanais();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Integer component5() {
		return getSponsoredNeurons();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Integer component6() {
		return getDidAnnex();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Integer component7() {
		return getGotAnnexed();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Integer component8() {
		return getBlocksMined();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Integer component9() {
		return getShareMines();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Long component10() {
		return getBoostybacksWon();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Long value1() {
		return getNid();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Integer value2() {
		return getAndyActions();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Integer value3() {
		return getRelonsSponsored();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Integer value4() {
		return getHanais();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Integer value5() {
		return getSponsoredNeurons();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Integer value6() {
		return getDidAnnex();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Integer value7() {
		return getGotAnnexed();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Integer value8() {
		return getBlocksMined();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Integer value9() {
		return getShareMines();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Long value10() {
		return getBoostybacksWon();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public AnneidRecord value1(Long value) {
		// Each single-value writer delegates to its setter and returns this so writes can chain.
		// For example, record.value8(4).value9(1) sets BLOCKS_MINED and SHARE_MINES only.
		setNid(value);
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public AnneidRecord value2(Integer value) {
		setAndyActions(value);
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public AnneidRecord value3(Integer value) {
		setRelonsSponsored(value);
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public AnneidRecord value4(Integer value) {
		setHanais(value);
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public AnneidRecord value5(Integer value) {
		setSponsoredNeurons(value);
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public AnneidRecord value6(Integer value) {
		setDidAnnex(value);
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public AnneidRecord value7(Integer value) {
		setGotAnnexed(value);
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public AnneidRecord value8(Integer value) {
		setBlocksMined(value);
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public AnneidRecord value9(Integer value) {
		setShareMines(value);
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public AnneidRecord value10(Long value) {
		setBoostybacksWon(value);
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public AnneidRecord values(Long value1, Integer value2, Integer value3,
			Integer value4, Integer value5, Integer value6, Integer value7,
			Integer value8, Integer value9, Long value10) {
		// Assigns all ten slots in order. For example, values(5L, 0, 0, 0, 0, 0, 0, 0, 0, 0L) sets
		// NID 5 and zeroes every counter.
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
	 * Create a detached AnneidRecord
	 */
	public AnneidRecord() {
		// The new record is detached, so it must be attached to a jOOQ context before store or
		// delete can reach the database.
		super(Anneid.ANNEID);
	}

	/**
	 * Create a detached, initialised AnneidRecord
	 */
	public AnneidRecord(Long nid, Integer andyActions, Integer relonsSponsored,
			Integer hanais, Integer sponsoredNeurons, Integer didAnnex,
			Integer gotAnnexed, Integer blocksMined, Integer shareMines,
			Long boostybacksWon) {
		// Binds the record to the ANNEID table first, so the setter indices refer to that table's
		// columns.
		super(Anneid.ANNEID);

		setNid(nid);
		setAndyActions(andyActions);
		setRelonsSponsored(relonsSponsored);
		setHanais(hanais);
		setSponsoredNeurons(sponsoredNeurons);
		setDidAnnex(didAnnex);
		setGotAnnexed(gotAnnexed);
		setBlocksMined(blocksMined);
		setShareMines(shareMines);
		setBoostybacksWon(boostybacksWon);
	}
}
