/*
 * Holds one row of the NIHG table as a five-column jOOQ record, with Id, BlockId, Height, Type and
 * Subtype at indexes 0 to 4. It extends TableRecordImpl rather than UpdatableRecordImpl and
 * defines no key, so once attached it can be inserted, but it cannot be updated, deleted or
 * refreshed by primary key through the record itself. Every named accessor, fieldN, componentN and
 * valueN for the same N reads or writes one shared slot, and values(...) writes all five in order.
 */
package nordeto.db.tables.records;

import nordeto.db.tables.Nihg;

import org.jooq.Field;
import org.jooq.Record5;
import org.jooq.Row5;
import org.jooq.impl.TableRecordImpl;

/**
 * The Record5 type arguments fix each column's Java type by position, and they must match the
 * casts in the getters and the columns returned by field1 to field5.
 */
public class NihgRecord extends TableRecordImpl<NihgRecord> implements Record5<Long, Long, Integer, Byte, Byte> {

	private static final long serialVersionUID = 1L;

	public void setId(Long value) {
		set(0, value);
	}

	public Long getId() {
		return (Long) get(0);
	}

	public void setBlockId(Long value) {
		set(1, value);
	}

	public Long getBlockId() {
		return (Long) get(1);
	}

	public void setHeight(Integer value) {
		set(2, value);
	}

	public Integer getHeight() {
		return (Integer) get(2);
	}

	public void setType(Byte value) {
		set(3, value);
	}

	public Byte getType() {
		return (Byte) get(3);
	}

	public void setSubtype(Byte value) {
		set(4, value);
	}

	public Byte getSubtype() {
		return (Byte) get(4);
	}

	// -------------------------------------------------------------------------
	// Record5 type implementation
	// -------------------------------------------------------------------------

	@Override
	public Row5<Long, Long, Integer, Byte, Byte> fieldsRow() {
		// This is an unchecked narrowing to Row5, which holds only while NIHG has exactly these
		// five columns in this order.
		return (Row5) super.fieldsRow();
	}

	@Override
	public Row5<Long, Long, Integer, Byte, Byte> valuesRow() {
		return (Row5) super.valuesRow();
	}

	@Override
	public Field<Long> field1() {
		// The columns come from the static Nihg.NIHG instance, the same table that both
		// constructors bind the record to.
		return Nihg.NIHG.ID;
	}

	@Override
	public Field<Long> field2() {
		return Nihg.NIHG.BLOCK_ID;
	}

	@Override
	public Field<Integer> field3() {
		return Nihg.NIHG.HEIGHT;
	}

	@Override
	public Field<Byte> field4() {
		return Nihg.NIHG.TYPE;
	}

	@Override
	public Field<Byte> field5() {
		return Nihg.NIHG.SUBTYPE;
	}

	@Override
	public Long component1() {
		return getId();
	}

	@Override
	public Long component2() {
		return getBlockId();
	}

	@Override
	public Integer component3() {
		return getHeight();
	}

	@Override
	public Byte component4() {
		return getType();
	}

	@Override
	public Byte component5() {
		return getSubtype();
	}

	@Override
	public Long value1() {
		return getId();
	}

	@Override
	public Long value2() {
		return getBlockId();
	}

	@Override
	public Integer value3() {
		return getHeight();
	}

	@Override
	public Byte value4() {
		return getType();
	}

	@Override
	public Byte value5() {
		return getSubtype();
	}

	@Override
	public NihgRecord value1(Long value) {
		setId(value);
		return this;
	}

	@Override
	public NihgRecord value2(Long value) {
		setBlockId(value);
		return this;
	}

	@Override
	public NihgRecord value3(Integer value) {
		setHeight(value);
		return this;
	}

	@Override
	public NihgRecord value4(Byte value) {
		setType(value);
		return this;
	}

	@Override
	public NihgRecord value5(Byte value) {
		setSubtype(value);
		return this;
	}

	/**
	 * Applies value1 to value5 in index order and returns this for chaining.
	 */
	@Override
	public NihgRecord values(Long value1, Long value2, Integer value3, Byte value4, Byte value5) {
		value1(value1);
		value2(value2);
		value3(value3);
		value4(value4);
		value5(value5);
		return this;
	}

	// -------------------------------------------------------------------------
	// Constructors
	// -------------------------------------------------------------------------

	/**
	 * Create a detached NihgRecord
	 */
	public NihgRecord() {
		super(Nihg.NIHG);
	}

	/**
	 * Create a detached, initialised NihgRecord
	 */
	public NihgRecord(Long id, Long blockId, Integer height, Byte type, Byte subtype) {
		super(Nihg.NIHG);

		setId(id);
		setBlockId(blockId);
		setHeight(height);
		setType(type);
		setSubtype(subtype);
	}
}
