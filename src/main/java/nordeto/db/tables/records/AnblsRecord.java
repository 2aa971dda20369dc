/*
 * Holds one row of the ANBLS table as a jOOQ table record with four columns: ANBL_ID, ANBLSTR,
 * ANNUM and NID. It extends TableRecordImpl rather than UpdatableRecordImpl and declares no key(),
 * so jOOQ can insert such a record but cannot update, refresh or delete it by primary key. Typed
 * accessors map the columns to slots 0 to 3 of jOOQ's value array. The Record4 methods (fieldN,
 * valueN, componentN, values) delegate to those accessors, so the slot order and the field order
 * must agree.
 */
package nordeto.db.tables.records;

import nordeto.db.tables.Anbls;

import org.jooq.Field;
import org.jooq.Record4;
import org.jooq.Row4;
import org.jooq.impl.TableRecordImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class AnblsRecord extends TableRecordImpl<AnblsRecord>
		implements Record4<Long, String, Integer, Long> {

	private static final long serialVersionUID = 1L;

	/**
	 * Setter for <code>ANBLS.ANBL_ID</code>.
	 */
	public void setAnblId(Long value) {
		set(0, value);
	}

	/**
	 * Getter for <code>ANBLS.ANBL_ID</code>.
	 */
	public Long getAnblId() {
		// Slot 0 is ANBL_ID. Unlike AnblRecord, this record gives the column no key role.
		return (Long) get(0);
	}

	/**
	 * Setter for <code>ANBLS.ANBLSTR</code>.
	 */
	public void setAnblstr(String value) {
		set(1, value);
	}

	/**
	 * Getter for <code>ANBLS.ANBLSTR</code>.
	 */
	public String getAnblstr() {
		return (String) get(1);
	}

	/**
	 * Setter for <code>ANBLS.ANNUM</code>.
	 */
	public void setAnnum(Integer value) {
		set(2, value);
	}

	/**
	 * Getter for <code>ANBLS.ANNUM</code>.
	 */
	public Integer getAnnum() {
		// ANNUM comes back boxed and may be null, so unboxing it to int without a check throws
		// NullPointerException.
		return (Integer) get(2);
	}

	/**
	 * Setter for <code>ANBLS.NID</code>.
	 */
	public void setNid(Long value) {
		set(3, value);
	}

	/**
	 * Getter for <code>ANBLS.NID</code>.
	 */
	public Long getNid() {
		// NID is the fourth and last slot, index 3. Adding a column means shifting indices and the
		// matching fieldN and valueN methods together.
		return (Long) get(3);
	}

	// -------------------------------------------------------------------------
	// Record4 type implementation
	// -------------------------------------------------------------------------

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Row4<Long, String, Integer, Long> fieldsRow() {
		// With no key override, this Row4 is the record's full shape, and no separate key row is
		// exposed.
		return (Row4) super.fieldsRow();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Row4<Long, String, Integer, Long> valuesRow() {
		return (Row4) super.valuesRow();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Field<Long> field1() {
		return Anbls.ANBLS.ANBL_ID;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Field<String> field2() {
		return Anbls.ANBLS.ANBLSTR;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Field<Integer> field3() {
		return Anbls.ANBLS.ANNUM;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Field<Long> field4() {
		// field4 pairs with slot 3, so fieldsRow and valuesRow line up column by column.
		return Anbls.ANBLS.NID;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Long component1() {
		return getAnblId();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String component2() {
		return getAnblstr();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Integer component3() {
		return getAnnum();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Long component4() {
		return getNid();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Long value1() {
		return getAnblId();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String value2() {
		return getAnblstr();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Integer value3() {
		return getAnnum();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Long value4() {
		return getNid();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public AnblsRecord value1(Long value) {
		setAnblId(value);
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public AnblsRecord value2(String value) {
		setAnblstr(value);
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public AnblsRecord value3(Integer value) {
		setAnnum(value);
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public AnblsRecord value4(Long value) {
		setNid(value);
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public AnblsRecord values(Long value1, String value2, Integer value3,
			Long value4) {
		// Writes the four slots in order. For example, values(1L, "x", 2, 9L) sets ANBL_ID 1,
		// ANBLSTR "x", ANNUM 2 and NID 9.
		value1(value1);
		value2(value2);
		value3(value3);
		value4(value4);
		return this;
	}

	// -------------------------------------------------------------------------
	// Constructors
	// -------------------------------------------------------------------------

	/**
	 * Create a detached AnblsRecord
	 */
	public AnblsRecord() {
		super(Anbls.ANBLS);
	}

	/**
	 * Create a detached, initialised AnblsRecord
	 */
	public AnblsRecord(Long anblId, String anblstr, Integer annum, Long nid) {
		// Creates a detached record with all four slots assigned. It must be attached to a jOOQ
		// context before insert can run.
		super(Anbls.ANBLS);

		setAnblId(anblId);
		setAnblstr(anblstr);
		setAnnum(annum);
		setNid(nid);
	}
}
