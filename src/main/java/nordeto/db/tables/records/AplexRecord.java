/*
 * Maps one row of the table described by Aplex.APLEX to a typed jOOQ record with eight columns,
 * read and written by zero-based position 0 to 7. Typed getters and setters wrap the base record's
 * get and set by index. The Record8 methods fieldN, valueN and componentN all route back to those
 * same accessors, so index N-1 always lines up with fieldN and valueN. Because the class extends
 * UpdatableRecordImpl, an attached record holding its two-part primary key can be stored, updated,
 * deleted or refreshed.
 */
package nordeto.db.tables.records;

import nordeto.db.tables.Aplex;

import org.jooq.Field;
import org.jooq.Record2;
import org.jooq.Record8;
import org.jooq.Row8;
import org.jooq.impl.UpdatableRecordImpl;

public class AplexRecord extends UpdatableRecordImpl<AplexRecord> implements Record8<Long, Long, Long, Integer, Integer, Integer, Integer, Byte> {

	private static final long serialVersionUID = 1L;

	/**
	 * Index 0 must stay aligned with field1(), which returns Aplex.APLEX.ID for the same slot; set
	 * also flags the value as changed, which decides what a later store writes.
	 */
	public void setId(Long value) {
		set(0, value);
	}

	public Long getId() {
		// The cast only holds while the table declares this column as Long; any other declared
		// type would show up here as a ClassCastException.
		return (Long) get(0);
	}

	public void setAnniesIn(Long value) {
		set(1, value);
	}

	public Long getAnniesIn() {
		return (Long) get(1);
	}

	public void setFire(Long value) {
		set(2, value);
	}

	public Long getFire() {
		return (Long) get(2);
	}

	public void setPos(Integer value) {
		set(3, value);
	}

	public Integer getPos() {
		return (Integer) get(3);
	}

	public void setNeg(Integer value) {
		set(4, value);
	}

	public Integer getNeg() {
		return (Integer) get(4);
	}

	public void setNeu(Integer value) {
		set(5, value);
	}

	public Integer getNeu() {
		return (Integer) get(5);
	}

	/**
	 * Slot 6 is the seventh column, so it pairs with field7(), value7() and component7();
	 * throughout the class the index is one less than the Record8 number.
	 */
	public void setLastUpdateH(Integer value) {
		set(6, value);
	}

	public Integer getLastUpdateH() {
		return (Integer) get(6);
	}

	public void setIdType(Byte value) {
		set(7, value);
	}

	public Byte getIdType() {
		return (Byte) get(7);
	}

	// -------------------------------------------------------------------------
	// Primary key information
	// -------------------------------------------------------------------------

	@Override
	public Record2<Long, Byte> key() {
		// The primary key has two parts, a Long then a Byte, in the order the table's key declares
		// them; the cast only narrows the static type and returns the same key object.
		return (org.jooq.Record2) super.key();
	}

	// -------------------------------------------------------------------------
	// Record8 type implementation
	// -------------------------------------------------------------------------

	@Override
	public Row8<Long, Long, Long, Integer, Integer, Integer, Integer, Byte> fieldsRow() {
		// Narrows the base row to Row8 with the same eight types as the Record8 parameters;
		// valuesRow below gives the current values in this same column order.
		return (Row8) super.fieldsRow();
	}

	@Override
	public Row8<Long, Long, Long, Integer, Integer, Integer, Integer, Byte> valuesRow() {
		return (Row8) super.valuesRow();
	}

	@Override
	public Field<Long> field1() {
		// field1 to field8 return the table's column objects in the same order as the indexes used
		// by get and set, so value1 goes with field1 and index 0.
		return Aplex.APLEX.ID;
	}

	@Override
	public Field<Long> field2() {
		return Aplex.APLEX.ANNIES_IN;
	}

	@Override
	public Field<Long> field3() {
		return Aplex.APLEX.FIRE;
	}

	@Override
	public Field<Integer> field4() {
		return Aplex.APLEX.POS;
	}

	@Override
	public Field<Integer> field5() {
		return Aplex.APLEX.NEG;
	}

	@Override
	public Field<Integer> field6() {
		return Aplex.APLEX.NEU;
	}

	@Override
	public Field<Integer> field7() {
		return Aplex.APLEX.LAST_UPDATE_H;
	}

	@Override
	public Field<Byte> field8() {
		return Aplex.APLEX.ID_TYPE;
	}

	@Override
	public Long component1() {
		// componentN serves destructuring, as in Kotlin, and reads through the same getters as
		// valueN, so both always give the same value.
		return getId();
	}

	@Override
	public Long component2() {
		return getAnniesIn();
	}

	@Override
	public Long component3() {
		return getFire();
	}

	@Override
	public Integer component4() {
		return getPos();
	}

	@Override
	public Integer component5() {
		return getNeg();
	}

	@Override
	public Integer component6() {
		return getNeu();
	}

	@Override
	public Integer component7() {
		return getLastUpdateH();
	}

	@Override
	public Byte component8() {
		return getIdType();
	}

	@Override
	public Long value1() {
		return getId();
	}

	@Override
	public Long value2() {
		return getAnniesIn();
	}

	@Override
	public Long value3() {
		return getFire();
	}

	@Override
	public Integer value4() {
		return getPos();
	}

	@Override
	public Integer value5() {
		return getNeg();
	}

	@Override
	public Integer value6() {
		return getNeu();
	}

	@Override
	public Integer value7() {
		return getLastUpdateH();
	}

	@Override
	public Byte value8() {
		return getIdType();
	}

	@Override
	public AplexRecord value1(Long value) {
		// Unlike the void setters, each valueN setter returns this so calls can chain, e.g. new
		// AplexRecord().value1(5L).value8((byte) 1).
		setId(value);
		return this;
	}

	@Override
	public AplexRecord value2(Long value) {
		setAnniesIn(value);
		return this;
	}

	@Override
	public AplexRecord value3(Long value) {
		setFire(value);
		return this;
	}

	@Override
	public AplexRecord value4(Integer value) {
		setPos(value);
		return this;
	}

	@Override
	public AplexRecord value5(Integer value) {
		setNeg(value);
		return this;
	}

	@Override
	public AplexRecord value6(Integer value) {
		setNeu(value);
		return this;
	}

	@Override
	public AplexRecord value7(Integer value) {
		setLastUpdateH(value);
		return this;
	}

	@Override
	public AplexRecord value8(Byte value) {
		setIdType(value);
		return this;
	}

	@Override
	public AplexRecord values(Long value1, Long value2, Long value3, Integer value4, Integer value5, Integer value6, Integer value7, Byte value8) {
		// Assigns all eight columns in order 1 to 8, so a null argument overwrites that column
		// with null rather than keeping its earlier value.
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
	 * Create a detached AplexRecord
	 */
	public AplexRecord() {
		// A detached record is bound to no configuration, so it must be attached before store,
		// delete or refresh can reach a database.
		super(Aplex.APLEX);
	}

	/**
	 * Create a detached, initialised AplexRecord
	 */
	public AplexRecord(Long id, Long anniesIn, Long fire, Integer pos, Integer neg, Integer neu, Integer lastUpdateH, Byte idType) {
		super(Aplex.APLEX);

		// Parameter order is column order; anniesIn and fire are both Long, so swapping those two
		// arguments compiles without any error.
		setId(id);
		setAnniesIn(anniesIn);
		setFire(fire);
		setPos(pos);
		setNeg(neg);
		setNeu(neu);
		setLastUpdateH(lastUpdateH);
		setIdType(idType);
	}
}
