/*
 * Holds one row of the RELONS_AWARENESS table as a typed, mutable record with eight columns. Named
 * accessors read and write positions 0 to 7 through get and set. The Record8 methods fieldN,
 * valueN, componentN and values map positions 1 to 8 onto those same accessors, so index N-1 and
 * column N always name one column. The constructors bind the record to RELONS_AWARENESS before any
 * value is written.
 */
package nordeto.db.tables.records;

import nordeto.db.tables.RelonsAwareness;

import java.time.LocalDateTime;

import org.jooq.Field;
import org.jooq.Record1;
import org.jooq.Record8;
import org.jooq.Row8;
import org.jooq.impl.UpdatableRecordImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class RelonsAwarenessRecord extends UpdatableRecordImpl<RelonsAwarenessRecord> implements Record8<Long, Long, Long, Byte, Long, String, Integer, LocalDateTime> {

	private static final long serialVersionUID = 1L;

	// Writes index 0 and marks that column changed. Unlike RelonsA2aRecord, this record has no
	// byte column at index 2, so reln sits at index 2 and every later column is one position
	// lower.
	public void setTransactionId(Long value) {
		set(0, value);
	}

	public Long getTransactionId() {
		return (Long) get(0);
	}

	public void setFromNid(Long value) {
		set(1, value);
	}

	public Long getFromNid() {
		return (Long) get(1);
	}

	public void setReln(Long value) {
		set(2, value);
	}

	public Long getReln() {
		// The cast requires the table's third field to be typed Long; a column order that differs
		// from this class fails here.
		return (Long) get(2);
	}

	public void setToType(Byte value) {
		set(3, value);
	}

	public Byte getToType() {
		return (Byte) get(3);
	}

	public void setToA(Long value) {
		set(4, value);
	}

	public Long getToA() {
		return (Long) get(4);
	}

	public void setToS(String value) {
		set(5, value);
	}

	public String getToS() {
		return (String) get(5);
	}

	public void setHeight(Integer value) {
		set(6, value);
	}

	public Integer getHeight() {
		return (Integer) get(6);
	}

	// The last column, index 7, is a LocalDateTime with no time zone.
	public void setFirstseenTis(LocalDateTime value) {
		set(7, value);
	}

	public LocalDateTime getFirstseenTis() {
		return (LocalDateTime) get(7);
	}

	// -------------------------------------------------------------------------
	// Primary key information
	// -------------------------------------------------------------------------

	@Override
	public Record1<Long> key() {
		// The cast to Record1<Long> relies on the table's primary key being a single Long column.
		return (Record1) super.key();
	}

	// -------------------------------------------------------------------------
	// Record8 type implementation
	// -------------------------------------------------------------------------

	@Override
	public Row8<Long, Long, Long, Byte, Long, String, Integer, LocalDateTime> fieldsRow() {
		// Narrows the eight table fields to Row8, keeping each column's Java type.
		return (Row8) super.fieldsRow();
	}

	@Override
	public Row8<Long, Long, Long, Byte, Long, String, Integer, LocalDateTime> valuesRow() {
		return (Row8) super.valuesRow();
	}

	@Override
	public Field<Long> field1() {
		// field1 to field8 return column objects from RELONS_AWARENESS, in the same order as the
		// indexes used by the accessors.
		return RelonsAwareness.RELONS_AWARENESS.TRANSACTION_ID;
	}

	@Override
	public Field<Long> field2() {
		return RelonsAwareness.RELONS_AWARENESS.FROM_NID;
	}

	@Override
	public Field<Long> field3() {
		return RelonsAwareness.RELONS_AWARENESS.RELN;
	}

	@Override
	public Field<Byte> field4() {
		return RelonsAwareness.RELONS_AWARENESS.TO_TYPE;
	}

	@Override
	public Field<Long> field5() {
		return RelonsAwareness.RELONS_AWARENESS.TO_A;
	}

	@Override
	public Field<String> field6() {
		return RelonsAwareness.RELONS_AWARENESS.TO_S;
	}

	@Override
	public Field<Integer> field7() {
		return RelonsAwareness.RELONS_AWARENESS.HEIGHT;
	}

	@Override
	public Field<LocalDateTime> field8() {
		return RelonsAwareness.RELONS_AWARENESS.FIRSTSEEN_TIS;
	}

	@Override
	public Long component1() {
		// componentN and valueN both call the getter for index N-1, so they always agree.
		return getTransactionId();
	}

	@Override
	public Long component2() {
		return getFromNid();
	}

	@Override
	public Long component3() {
		return getReln();
	}

	@Override
	public Byte component4() {
		return getToType();
	}

	@Override
	public Long component5() {
		return getToA();
	}

	@Override
	public String component6() {
		return getToS();
	}

	@Override
	public Integer component7() {
		return getHeight();
	}

	@Override
	public LocalDateTime component8() {
		return getFirstseenTis();
	}

	@Override
	public Long value1() {
		return getTransactionId();
	}

	@Override
	public Long value2() {
		return getFromNid();
	}

	@Override
	public Long value3() {
		return getReln();
	}

	@Override
	public Byte value4() {
		return getToType();
	}

	@Override
	public Long value5() {
		return getToA();
	}

	@Override
	public String value6() {
		return getToS();
	}

	@Override
	public Integer value7() {
		return getHeight();
	}

	@Override
	public LocalDateTime value8() {
		return getFirstseenTis();
	}

	@Override
	public RelonsAwarenessRecord value1(Long value) {
		// Writes through the setter and returns this, so calls can be chained.
		setTransactionId(value);
		return this;
	}

	@Override
	public RelonsAwarenessRecord value2(Long value) {
		setFromNid(value);
		return this;
	}

	@Override
	public RelonsAwarenessRecord value3(Long value) {
		setReln(value);
		return this;
	}

	@Override
	public RelonsAwarenessRecord value4(Byte value) {
		setToType(value);
		return this;
	}

	@Override
	public RelonsAwarenessRecord value5(Long value) {
		setToA(value);
		return this;
	}

	@Override
	public RelonsAwarenessRecord value6(String value) {
		setToS(value);
		return this;
	}

	@Override
	public RelonsAwarenessRecord value7(Integer value) {
		setHeight(value);
		return this;
	}

	@Override
	public RelonsAwarenessRecord value8(LocalDateTime value) {
		setFirstseenTis(value);
		return this;
	}

	@Override
	public RelonsAwarenessRecord values(Long value1, Long value2, Long value3, Byte value4, Long value5, String value6, Integer value7, LocalDateTime value8) {
		// Sets all eight columns in order 1 to 8, marking each as changed, nulls included.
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
	 * Create a detached RelonsAwarenessRecord
	 */
	public RelonsAwarenessRecord() {
		// Creates a record bound to RELONS_AWARENESS with all values unset. It must be attached to
		// a configuration before it can be stored.
		super(RelonsAwareness.RELONS_AWARENESS);
	}

	/**
	 * Create a detached, initialised RelonsAwarenessRecord
	 */
	public RelonsAwarenessRecord(Long transactionId, Long fromNid, Long reln, Byte toType, Long toA, String toS, Integer height, LocalDateTime firstseenTis) {
		// Binding the table comes first because the setters index into its field list.
		super(RelonsAwareness.RELONS_AWARENESS);

		setTransactionId(transactionId);
		setFromNid(fromNid);
		setReln(reln);
		setToType(toType);
		setToA(toA);
		setToS(toS);
		setHeight(height);
		setFirstseenTis(firstseenTis);
	}
}
