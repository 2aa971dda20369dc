/*
 * Typed jOOQ record for rows of Beline.BELINE, holding twenty-one columns: four Long columns,
 * three Byte columns, thirteen Long columns named be and bem1 to bem12, and one String. Each
 * getter and setter reads or writes the base record by zero-based index. The Record21 methods
 * fieldN, valueN and componentN delegate to those accessors, so index N-1 always pairs with the
 * Nth column. The class extends TableRecordImpl rather than UpdatableRecordImpl and declares no
 * key(), so unlike AplexRecord it has no primary-key based update, delete or refresh.
 */
package nordeto.db.tables.records;

import nordeto.db.tables.Beline;

import org.jooq.Field;
import org.jooq.Record21;
import org.jooq.Row21;
import org.jooq.impl.TableRecordImpl;

public class BelineRecord extends TableRecordImpl<BelineRecord> implements Record21<Long, Long, Long, Long, Byte, Byte, Byte, Long, Long, Long, Long, Long, Long, Long, Long, Long, Long, Long, Long, Long, String> {

	private static final long serialVersionUID = 1L;

	/**
	 * Every setter passes its index straight to set, so index 0 must match field1(), which is
	 * Beline.BELINE.NID. If the table's column order changes, all twenty-one indexes here have to
	 * shift together.
	 */
	public void setNid(Long value) {
		set(0, value);
	}

	public Long getNid() {
		// The cast only holds while the table declares this column as Long; a mismatch would
		// surface here as a ClassCastException.
		return (Long) get(0);
	}

	public void setAnblId(Long value) {
		set(1, value);
	}

	public Long getAnblId() {
		return (Long) get(1);
	}

	public void setOwnedBy(Long value) {
		set(2, value);
	}

	public Long getOwnedBy() {
		return (Long) get(2);
	}

	public void setSponsoredBy(Long value) {
		set(3, value);
	}

	public Long getSponsoredBy() {
		return (Long) get(3);
	}

	/**
	 * The three Byte columns sit at indexes 4, 5 and 6, between the Long columns; an int literal
	 * needs an explicit cast, e.g. setOrigin((byte) 2).
	 */
	public void setOrigin(Byte value) {
		set(4, value);
	}

	public Byte getOrigin() {
		return (Byte) get(4);
	}

	public void setNtype(Byte value) {
		set(5, value);
	}

	public Byte getNtype() {
		return (Byte) get(5);
	}

	public void setFreeze(Byte value) {
		set(6, value);
	}

	public Byte getFreeze() {
		return (Byte) get(6);
	}

	/**
	 * be sits at index 7, and each bemN follows at index N + 7, so bem1 is index 8 and bem12 is
	 * index 19. In Record21 numbering that becomes field N + 8, e.g. bem5 at index 12 pairs with
	 * field13, value13 and component13.
	 */
	public void setBe(Long value) {
		set(7, value);
	}

	public Long getBe() {
		return (Long) get(7);
	}

	public void setBem1(Long value) {
		set(8, value);
	}

	public Long getBem1() {
		return (Long) get(8);
	}

	public void setBem2(Long value) {
		set(9, value);
	}

	public Long getBem2() {
		return (Long) get(9);
	}

	public void setBem3(Long value) {
		set(10, value);
	}

	public Long getBem3() {
		return (Long) get(10);
	}

	public void setBem4(Long value) {
		set(11, value);
	}

	public Long getBem4() {
		return (Long) get(11);
	}

	public void setBem5(Long value) {
		set(12, value);
	}

	public Long getBem5() {
		return (Long) get(12);
	}

	public void setBem6(Long value) {
		set(13, value);
	}

	public Long getBem6() {
		return (Long) get(13);
	}

	public void setBem7(Long value) {
		set(14, value);
	}

	public Long getBem7() {
		return (Long) get(14);
	}

	public void setBem8(Long value) {
		set(15, value);
	}

	public Long getBem8() {
		return (Long) get(15);
	}

	public void setBem9(Long value) {
		set(16, value);
	}

	public Long getBem9() {
		return (Long) get(16);
	}

	public void setBem10(Long value) {
		set(17, value);
	}

	public Long getBem10() {
		return (Long) get(17);
	}

	public void setBem11(Long value) {
		set(18, value);
	}

	public Long getBem11() {
		return (Long) get(18);
	}

	public void setBem12(Long value) {
		set(19, value);
	}

	public Long getBem12() {
		return (Long) get(19);
	}

	/**
	 * text is the last column and the only String, at index 20, matching field21, component21 and
	 * value21.
	 */
	public void setText(String value) {
		set(20, value);
	}

	public String getText() {
		return (String) get(20);
	}

	// -------------------------------------------------------------------------
	// Record21 type implementation
	// -------------------------------------------------------------------------

	@Override
	public Row21<Long, Long, Long, Long, Byte, Byte, Byte, Long, Long, Long, Long, Long, Long, Long, Long, Long, Long, Long, Long, Long, String> fieldsRow() {
		// Narrows the base row to Row21 with the same type list as the class's Record21
		// parameters; the cast returns the same row object.
		return (Row21) super.fieldsRow();
	}

	@Override
	public Row21<Long, Long, Long, Long, Byte, Byte, Byte, Long, Long, Long, Long, Long, Long, Long, Long, Long, Long, Long, Long, Long, String> valuesRow() {
		// Holds the record's current values in the same column order as fieldsRow.
		return (Row21) super.valuesRow();
	}

	@Override
	public Field<Long> field1() {
		// field1 to field21 return the table's column objects in index order; fieldN names the
		// column whose value sits at index N-1.
		return Beline.BELINE.NID;
	}

	@Override
	public Field<Long> field2() {
		return Beline.BELINE.ANBL_ID;
	}

	@Override
	public Field<Long> field3() {
		return Beline.BELINE.OWNED_BY;
	}

	@Override
	public Field<Long> field4() {
		return Beline.BELINE.SPONSORED_BY;
	}

	@Override
	public Field<Byte> field5() {
		// field5 to field7 are the Byte columns, which is why their component, value and setter
		// methods use Byte instead of Long.
		return Beline.BELINE.ORIGIN;
	}

	@Override
	public Field<Byte> field6() {
		return Beline.BELINE.NTYPE;
	}

	@Override
	public Field<Byte> field7() {
		return Beline.BELINE.FREEZE;
	}

	@Override
	public Field<Long> field8() {
		// field8 is be, followed by field9 to field20 for bem1 to bem12; the Nth bem column is
		// always field N + 8.
		return Beline.BELINE.BE;
	}

	@Override
	public Field<Long> field9() {
		return Beline.BELINE.BEM1;
	}

	@Override
	public Field<Long> field10() {
		return Beline.BELINE.BEM2;
	}

	@Override
	public Field<Long> field11() {
		return Beline.BELINE.BEM3;
	}

	@Override
	public Field<Long> field12() {
		return Beline.BELINE.BEM4;
	}

	@Override
	public Field<Long> field13() {
		return Beline.BELINE.BEM5;
	}

	@Override
	public Field<Long> field14() {
		return Beline.BELINE.BEM6;
	}

	@Override
	public Field<Long> field15() {
		return Beline.BELINE.BEM7;
	}

	@Override
	public Field<Long> field16() {
		return Beline.BELINE.BEM8;
	}

	@Override
	public Field<Long> field17() {
		return Beline.BELINE.BEM9;
	}

	@Override
	public Field<Long> field18() {
		return Beline.BELINE.BEM10;
	}

	@Override
	public Field<Long> field19() {
		return Beline.BELINE.BEM11;
	}

	@Override
	public Field<Long> field20() {
		return Beline.BELINE.BEM12;
	}

	@Override
	public Field<String> field21() {
		return Beline.BELINE.TEXT;
	}

	@Override
	public Long component1() {
		// componentN serves destructuring, as in Kotlin, and reads through the getters, so it
		// always agrees with valueN and the named getter.
		return getNid();
	}

	@Override
	public Long component2() {
		return getAnblId();
	}

	@Override
	public Long component3() {
		return getOwnedBy();
	}

	@Override
	public Long component4() {
		return getSponsoredBy();
	}

	@Override
	public Byte component5() {
		return getOrigin();
	}

	@Override
	public Byte component6() {
		return getNtype();
	}

	@Override
	public Byte component7() {
		return getFreeze();
	}

	@Override
	public Long component8() {
		return getBe();
	}

	@Override
	public Long component9() {
		return getBem1();
	}

	@Override
	public Long component10() {
		return getBem2();
	}

	@Override
	public Long component11() {
		return getBem3();
	}

	@Override
	public Long component12() {
		return getBem4();
	}

	@Override
	public Long component13() {
		return getBem5();
	}

	@Override
	public Long component14() {
		return getBem6();
	}

	@Override
	public Long component15() {
		return getBem7();
	}

	@Override
	public Long component16() {
		return getBem8();
	}

	@Override
	public Long component17() {
		return getBem9();
	}

	@Override
	public Long component18() {
		return getBem10();
	}

	@Override
	public Long component19() {
		return getBem11();
	}

	@Override
	public Long component20() {
		return getBem12();
	}

	@Override
	public String component21() {
		return getText();
	}

	@Override
	public Long value1() {
		// value1 to value21 return exactly what componentN returns for the same N; both read
		// through the named getters.
		return getNid();
	}

	@Override
	public Long value2() {
		return getAnblId();
	}

	@Override
	public Long value3() {
		return getOwnedBy();
	}

	@Override
	public Long value4() {
		return getSponsoredBy();
	}

	@Override
	public Byte value5() {
		return getOrigin();
	}

	@Override
	public Byte value6() {
		return getNtype();
	}

	@Override
	public Byte value7() {
		return getFreeze();
	}

	@Override
	public Long value8() {
		return getBe();
	}

	@Override
	public Long value9() {
		return getBem1();
	}

	@Override
	public Long value10() {
		return getBem2();
	}

	@Override
	public Long value11() {
		return getBem3();
	}

	@Override
	public Long value12() {
		return getBem4();
	}

	@Override
	public Long value13() {
		return getBem5();
	}

	@Override
	public Long value14() {
		return getBem6();
	}

	@Override
	public Long value15() {
		return getBem7();
	}

	@Override
	public Long value16() {
		return getBem8();
	}

	@Override
	public Long value17() {
		return getBem9();
	}

	@Override
	public Long value18() {
		return getBem10();
	}

	@Override
	public Long value19() {
		return getBem11();
	}

	@Override
	public Long value20() {
		return getBem12();
	}

	@Override
	public String value21() {
		return getText();
	}

	@Override
	public BelineRecord value1(Long value) {
		// Each valueN setter returns this so calls can chain, e.g. new
		// BelineRecord().value1(10L).value21("a") sets index 0 and index 20.
		setNid(value);
		return this;
	}

	@Override
	public BelineRecord value2(Long value) {
		setAnblId(value);
		return this;
	}

	@Override
	public BelineRecord value3(Long value) {
		setOwnedBy(value);
		return this;
	}

	@Override
	public BelineRecord value4(Long value) {
		setSponsoredBy(value);
		return this;
	}

	@Override
	public BelineRecord value5(Byte value) {
		// value5 to value7 take Byte, matching the three Byte columns at indexes 4 to 6.
		setOrigin(value);
		return this;
	}

	@Override
	public BelineRecord value6(Byte value) {
		setNtype(value);
		return this;
	}

	@Override
	public BelineRecord value7(Byte value) {
		setFreeze(value);
		return this;
	}

	@Override
	public BelineRecord value8(Long value) {
		// From value8 onward the arguments go to be and bem1 to bem12; for example value20 writes
		// bem12 at index 19.
		setBe(value);
		return this;
	}

	@Override
	public BelineRecord value9(Long value) {
		setBem1(value);
		return this;
	}

	@Override
	public BelineRecord value10(Long value) {
		setBem2(value);
		return this;
	}

	@Override
	public BelineRecord value11(Long value) {
		setBem3(value);
		return this;
	}

	@Override
	public BelineRecord value12(Long value) {
		setBem4(value);
		return this;
	}

	@Override
	public BelineRecord value13(Long value) {
		setBem5(value);
		return this;
	}

	@Override
	public BelineRecord value14(Long value) {
		setBem6(value);
		return this;
	}

	@Override
	public BelineRecord value15(Long value) {
		setBem7(value);
		return this;
	}

	@Override
	public BelineRecord value16(Long value) {
		setBem8(value);
		return this;
	}

	@Override
	public BelineRecord value17(Long value) {
		setBem9(value);
		return this;
	}

	@Override
	public BelineRecord value18(Long value) {
		setBem10(value);
		return this;
	}

	@Override
	public BelineRecord value19(Long value) {
		setBem11(value);
		return this;
	}

	@Override
	public BelineRecord value20(Long value) {
		setBem12(value);
		return this;
	}

	@Override
	public BelineRecord value21(String value) {
		setText(value);
		return this;
	}

	@Override
	public BelineRecord values(Long value1, Long value2, Long value3, Long value4, Byte value5, Byte value6, Byte value7, Long value8, Long value9, Long value10, Long value11, Long value12, Long value13, Long value14, Long value15, Long value16, Long value17, Long value18, Long value19, Long value20, String value21) {
		// Assigns all twenty-one columns in order 1 to 21, so a null argument overwrites that
		// column with null rather than keeping its earlier value.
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
		value18(value18);
		value19(value19);
		value20(value20);
		value21(value21);
		return this;
	}

	// -------------------------------------------------------------------------
	// Constructors
	// -------------------------------------------------------------------------

	/**
	 * Create a detached BelineRecord
	 */
	public BelineRecord() {
		// A detached record is bound to no configuration, so it must be attached before an insert
		// can reach a database.
		super(Beline.BELINE);
	}

	/**
	 * Create a detached, initialised BelineRecord
	 */
	public BelineRecord(Long nid, Long anblId, Long ownedBy, Long sponsoredBy, Byte origin, Byte ntype, Byte freeze, Long be, Long bem1, Long bem2, Long bem3, Long bem4, Long bem5, Long bem6, Long bem7, Long bem8, Long bem9, Long bem10, Long bem11, Long bem12, String text) {
		super(Beline.BELINE);

		// Parameter order is column order. nid, anblId, ownedBy and sponsoredBy are four Long
		// arguments in a row, so swapping any of them still compiles.
		setNid(nid);
		setAnblId(anblId);
		setOwnedBy(ownedBy);
		setSponsoredBy(sponsoredBy);
		setOrigin(origin);
		setNtype(ntype);
		setFreeze(freeze);
		// Thirteen Long arguments follow, from be through bem12, filling indexes 7 to 19 in order;
		// a shifted argument moves every later bem value by one column.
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
		// text is set last at index 20, the only String argument, so it cannot be confused with
		// the Long or Byte columns.
		setText(text);
	}
}
