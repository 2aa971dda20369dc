/*
 * Holds one row of the ANBL table as a jOOQ updatable record with three columns: the Long key
 * ANBL_ID, the string ANBLSTR and the integer ANNUM. Each typed getter and setter reads or writes
 * one slot of jOOQ's internal value array by a fixed index. The Record3 methods (fieldN, valueN,
 * componentN, values) all route back through those accessors. Because of that, slots 0, 1 and 2
 * must stay in the same order as field1 to field3. Because it extends UpdatableRecordImpl, an
 * attached instance can be stored, updated or deleted by its primary key.
 */
package nordeto.db.tables.records;

import nordeto.db.tables.Anbl;

import org.jooq.Field;
import org.jooq.Record1;
import org.jooq.Record3;
import org.jooq.Row3;
import org.jooq.impl.UpdatableRecordImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class AnblRecord extends UpdatableRecordImpl<AnblRecord>
		implements Record3<Long, String, Integer> {

	private static final long serialVersionUID = 1L;

	/**
	 * Setter for <code>ANBL.ANBL_ID</code>.
	 */
	public void setAnblId(Long value) {
		set(0, value);
	}

	/**
	 * Getter for <code>ANBL.ANBL_ID</code>.
	 */
	public Long getAnblId() {
		// Slot 0 holds ANBL_ID. It is null until set or loaded, and the cast only narrows the
		// Object that get returns.
		return (Long) get(0);
	}

	/**
	 * Setter for <code>ANBL.ANBLSTR</code>.
	 */
	public void setAnblstr(String value) {
		set(1, value);
	}

	/**
	 * Getter for <code>ANBL.ANBLSTR</code>.
	 */
	public String getAnblstr() {
		return (String) get(1);
	}

	/**
	 * Setter for <code>ANBL.ANNUM</code>.
	 */
	public void setAnnum(Integer value) {
		set(2, value);
	}

	/**
	 * Getter for <code>ANBL.ANNUM</code>.
	 */
	public Integer getAnnum() {
		return (Integer) get(2);
	}

	// -------------------------------------------------------------------------
	// Primary key information
	// -------------------------------------------------------------------------

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Record1<Long> key() {
		// The generic key record is narrowed to Record1<Long> by an unchecked raw cast, which
		// matches only while the table's key is one Long column.
		return (Record1) super.key();
	}

	// -------------------------------------------------------------------------
	// Record3 type implementation
	// -------------------------------------------------------------------------

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Row3<Long, String, Integer> fieldsRow() {
		return (Row3) super.fieldsRow();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Row3<Long, String, Integer> valuesRow() {
		return (Row3) super.valuesRow();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Field<Long> field1() {
		// field1 to field3 return the table's column constants in the same order as slots 0 to 2.
		return Anbl.ANBL.ANBL_ID;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Field<String> field2() {
		return Anbl.ANBL.ANBLSTR;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Field<Integer> field3() {
		return Anbl.ANBL.ANNUM;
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
	public AnblRecord value1(Long value) {
		// Returning this lets writes chain. For example, new AnblRecord().value1(5L).value3(2)
		// sets slots 0 and 2 and leaves ANBLSTR untouched.
		setAnblId(value);
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public AnblRecord value2(String value) {
		setAnblstr(value);
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public AnblRecord value3(Integer value) {
		setAnnum(value);
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public AnblRecord values(Long value1, String value2, Integer value3) {
		// Assigns in slot order through the single setters, so values(1L, "a", 3) has the same
		// effect as value1(1L).value2("a").value3(3).
		value1(value1);
		value2(value2);
		value3(value3);
		return this;
	}

	// -------------------------------------------------------------------------
	// Constructors
	// -------------------------------------------------------------------------

	/**
	 * Create a detached AnblRecord
	 */
	public AnblRecord() {
		// The new record is detached and carries no Configuration, so it must be attached to a
		// jOOQ context before store or delete can reach the database.
		super(Anbl.ANBL);
	}

	/**
	 * Create a detached, initialised AnblRecord
	 */
	public AnblRecord(Long anblId, String anblstr, Integer annum) {
		super(Anbl.ANBL);

		setAnblId(anblId);
		setAnblstr(anblstr);
		setAnnum(annum);
	}
}
