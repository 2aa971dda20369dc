package nordeto.db.tables.records;

import nordeto.db.tables.Bes;

import org.jooq.Record1;
import org.jooq.impl.UpdatableRecordImpl;

/**
 * A row of <code>bes</code>: a neuron's be and its twelve be-members.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class BesRecord extends UpdatableRecordImpl<BesRecord> {

	// Serialization version for records. Changing it breaks deserialization of records serialized
	// earlier.
	private static final long serialVersionUID = 1L;

	/**
	 * Setter for <code>bes.nid</code>.
	 */
	public void setNid(Long value) {
		set(0, value);
	}

	/**
	 * Getter for <code>bes.nid</code>.
	 */
	public Long getNid() {
		// nid sits at index 0 and be at index 1, matching the column order of Bes.
		return (Long) get(0);
	}

	/**
	 * Setter for <code>bes.be</code>.
	 */
	public void setBe(Long value) {
		set(1, value);
	}

	/**
	 * Getter for <code>bes.be</code>.
	 */
	public Long getBe() {
		return (Long) get(1);
	}

	/**
	 * Setter for <code>bes.bem1</code>.
	 */
	public void setBem1(Long value) {
		set(2, value);
	}

	/**
	 * Getter for <code>bes.bem1</code>.
	 */
	public Long getBem1() {
		// Each bemN sits at index N + 1. For example, bem1 is at 2 and bem12 at 13. Reordering
		// Bes's columns requires updating all fourteen indexes.
		return (Long) get(2);
	}

	/**
	 * Setter for <code>bes.bem2</code>.
	 */
	public void setBem2(Long value) {
		set(3, value);
	}

	/**
	 * Getter for <code>bes.bem2</code>.
	 */
	public Long getBem2() {
		return (Long) get(3);
	}

	/**
	 * Setter for <code>bes.bem3</code>.
	 */
	public void setBem3(Long value) {
		set(4, value);
	}

	/**
	 * Getter for <code>bes.bem3</code>.
	 */
	public Long getBem3() {
		return (Long) get(4);
	}

	/**
	 * Setter for <code>bes.bem4</code>.
	 */
	public void setBem4(Long value) {
		set(5, value);
	}

	/**
	 * Getter for <code>bes.bem4</code>.
	 */
	public Long getBem4() {
		return (Long) get(5);
	}

	/**
	 * Setter for <code>bes.bem5</code>.
	 */
	public void setBem5(Long value) {
		set(6, value);
	}

	/**
	 * Getter for <code>bes.bem5</code>.
	 */
	public Long getBem5() {
		return (Long) get(6);
	}

	/**
	 * Setter for <code>bes.bem6</code>.
	 */
	public void setBem6(Long value) {
		set(7, value);
	}

	/**
	 * Getter for <code>bes.bem6</code>.
	 */
	public Long getBem6() {
		return (Long) get(7);
	}

	/**
	 * Setter for <code>bes.bem7</code>.
	 */
	public void setBem7(Long value) {
		set(8, value);
	}

	/**
	 * Getter for <code>bes.bem7</code>.
	 */
	public Long getBem7() {
		return (Long) get(8);
	}

	/**
	 * Setter for <code>bes.bem8</code>.
	 */
	public void setBem8(Long value) {
		set(9, value);
	}

	/**
	 * Getter for <code>bes.bem8</code>.
	 */
	public Long getBem8() {
		return (Long) get(9);
	}

	/**
	 * Setter for <code>bes.bem9</code>.
	 */
	public void setBem9(Long value) {
		set(10, value);
	}

	/**
	 * Getter for <code>bes.bem9</code>.
	 */
	public Long getBem9() {
		return (Long) get(10);
	}

	/**
	 * Setter for <code>bes.bem10</code>.
	 */
	public void setBem10(Long value) {
		set(11, value);
	}

	/**
	 * Getter for <code>bes.bem10</code>.
	 */
	public Long getBem10() {
		return (Long) get(11);
	}

	/**
	 * Setter for <code>bes.bem11</code>.
	 */
	public void setBem11(Long value) {
		set(12, value);
	}

	/**
	 * Getter for <code>bes.bem11</code>.
	 */
	public Long getBem11() {
		return (Long) get(12);
	}

	/**
	 * Setter for <code>bes.bem12</code>.
	 */
	public void setBem12(Long value) {
		set(13, value);
	}

	/**
	 * Getter for <code>bes.bem12</code>.
	 */
	public Long getBem12() {
		return (Long) get(13);
	}

	// -------------------------------------------------------------------------
	// Primary key information
	// -------------------------------------------------------------------------

	@Override
	public Record1<Long> key() {
		// This cast holds only while Bes's primary key is a single BIGINT column.
		return (Record1) super.key();
	}

	// -------------------------------------------------------------------------
	// Constructors
	// -------------------------------------------------------------------------

	/**
	 * Create a detached BesRecord
	 */
	public BesRecord() {
		// A detached record must be attached to a configuration before store, refresh or delete
		// can run.
		super(Bes.BES);
	}

	/**
	 * Create a detached, initialised BesRecord
	 */
	public BesRecord(Long nid, Long be, Long bem1, Long bem2, Long bem3, Long bem4, Long bem5, Long bem6, Long bem7, Long bem8, Long bem9, Long bem10, Long bem11, Long bem12) {
		super(Bes.BES);

		// All fourteen arguments are Long and are set in index order 0 to 13. Two swapped
		// arguments still compile, and the values land in the wrong columns without any error.
		setNid(nid);
		setBe(be);
		setBem1(bem1);
		setBem2(bem2);
		setBem3(bem3);
		setBem4(bem4);
		setBem5(bem5);
		setBem6(bem6);
		setBem7(bem7);
		setBem8(bem8);
		setBem9(bem9);
		setBem10(bem10);
		setBem11(bem11);
		setBem12(bem12);
	}
}
