/*
 * Holds one row of the ANBLELONS table as a jOOQ updatable record made of three Long columns: the
 * key ANBLELONS_ID, ANBL_ID and NID. Typed accessors map each column to a fixed slot (0, 1, 2) of
 * jOOQ's value array. The fieldN, valueN, componentN and values methods all delegate to those
 * accessors. Since every column has the same Java type, only position tells them apart in values
 * and the initialising constructor.
 */
package nordeto.db.tables.records;

import nordeto.db.tables.Anblelons;

import org.jooq.Field;
import org.jooq.Record1;
import org.jooq.Record3;
import org.jooq.Row3;
import org.jooq.impl.UpdatableRecordImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class AnblelonsRecord extends UpdatableRecordImpl<AnblelonsRecord>
		implements Record3<Long, Long, Long> {

	private static final long serialVersionUID = 1L;

	/**
	 * Setter for <code>ANBLELONS.ANBLELONS_ID</code>.
	 */
	public void setAnblelonsId(Long value) {
		set(0, value);
	}

	/**
	 * Getter for <code>ANBLELONS.ANBLELONS_ID</code>.
	 */
	public Long getAnblelonsId() {
		// Slot 0 is the key ANBLELONS_ID. It is null on a fresh detached record until set or
		// loaded.
		return (Long) get(0);
	}

	/**
	 * Setter for <code>ANBLELONS.ANBL_ID</code>.
	 */
	public void setAnblId(Long value) {
		set(1, value);
	}

	/**
	 * Getter for <code>ANBLELONS.ANBL_ID</code>.
	 */
	public Long getAnblId() {
		// In this table ANBL_ID sits at slot 1, whereas in AnblRecord it is slot 0. Each index
		// belongs to its own table's column order.
		return (Long) get(1);
	}

	/**
	 * Setter for <code>ANBLELONS.NID</code>.
	 */
	public void setNid(Long value) {
		set(2, value);
	}

	/**
	 * Getter for <code>ANBLELONS.NID</code>.
	 */
	public Long getNid() {
		return (Long) get(2);
	}

	// -------------------------------------------------------------------------
	// Primary key information
	// -------------------------------------------------------------------------

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Record1<Long> key() {
		// Narrowed to a one-column Long key by an unchecked raw cast. Updates and deletes on an
		// attached record locate the row through this value.
		return (Record1) super.key();
	}

	// -------------------------------------------------------------------------
	// Record3 type implementation
	// -------------------------------------------------------------------------

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Row3<Long, Long, Long> fieldsRow() {
		return (Row3) super.fieldsRow();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Row3<Long, Long, Long> valuesRow() {
		// valuesRow carries the current slot values, while fieldsRow carries the column references
		// in the same order.
		return (Row3) super.valuesRow();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Field<Long> field1() {
		return Anblelons.ANBLELONS.ANBLELONS_ID;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Field<Long> field2() {
		return Anblelons.ANBLELONS.ANBL_ID;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Field<Long> field3() {
		return Anblelons.ANBLELONS.NID;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Long component1() {
		return getAnblelonsId();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Long component2() {
		return getAnblId();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Long component3() {
		return getNid();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Long value1() {
		return getAnblelonsId();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Long value2() {
		return getAnblId();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Long value3() {
		return getNid();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public AnblelonsRecord value1(Long value) {
		setAnblelonsId(value);
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public AnblelonsRecord value2(Long value) {
		setAnblId(value);
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public AnblelonsRecord value3(Long value) {
		setNid(value);
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public AnblelonsRecord values(Long value1, Long value2, Long value3) {
		// All three parameters are Long, so a swapped argument still compiles and position alone
		// decides the column. For example, values(7L, 3L, 9L) sets ANBLELONS_ID 7, ANBL_ID 3 and
		// NID 9.
		value1(value1);
		value2(value2);
		value3(value3);
		return this;
	}

	// -------------------------------------------------------------------------
	// Constructors
	// -------------------------------------------------------------------------

	/**
	 * Create a detached AnblelonsRecord
	 */
	public AnblelonsRecord() {
		super(Anblelons.ANBLELONS);
	}

	/**
	 * Create a detached, initialised AnblelonsRecord
	 */
	public AnblelonsRecord(Long anblelonsId, Long anblId, Long nid) {
		// Uses the same setters as the single-value writers, so the record starts with all three
		// slots assigned even when some arguments are null.
		super(Anblelons.ANBLELONS);

		setAnblelonsId(anblelonsId);
		setAnblId(anblId);
		setNid(nid);
	}
}
