/*
 * Maps one row of the NAPLEX table into a mutable jOOQ record of 22 typed columns. Each column
 * lives at a fixed zero-based slot in the record's value array, and the named getters and setters
 * read and write that slot through get and set. Every Record22 method (fieldN, componentN, valueN,
 * values) is a thin wrapper around those same named accessors. The slot numbers, the NAPLEX column
 * constants returned by fieldN and the type parameters of Record22 must stay in the same order,
 * because jOOQ matches them by position when it builds rows, binds values or destructures results.
 */
package nordeto.db.tables.records;

import static nordeto.db.tables.Naplex.NAPLEX;

import org.jooq.Field;
import org.jooq.Record22;
import org.jooq.Row22;
import org.jooq.impl.TableRecordImpl;

/**
 * The Record22 type arguments list the Java type of columns 1 to 22 in order; the 14th is byte[]
 * for PREV_ANNEX_HASH. Changing one here requires changing the matching getter, setter, fieldN,
 * componentN, valueN and both row overrides together.
 */
public class NaplexRecord extends TableRecordImpl<NaplexRecord> implements Record22<Long, Long, Long, Long, Long, Byte, Byte, Byte, Byte, Integer, Long, Long, Long, byte[], Long, Integer, Integer, Integer, Integer, Integer, String, Integer> {

	/**
	 * Pinned so that Java serialization does not fall back to a computed UID, which would change
	 * whenever the class members change.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Slot 0 holds NID; setter slot N always pairs with fieldN+1 below, so setNid writes the value
	 * that field1, component1 and value1 expose.
	 */
	public void setNid(Long value) {
		set(0, value);
	}

	public Long getNid() {
		// get returns Object, and the cast relies on the slot holding the type declared for that
		// column; an unset or null slot simply yields null.
		return (Long) get(0);
	}

	public void setAnblId(Long value) {
		set(1, value);
	}

	public Long getAnblId() {
		return (Long) get(1);
	}

	public void setBe(Long value) {
		set(2, value);
	}

	public Long getBe() {
		return (Long) get(2);
	}

	public void setOwnedBy(Long value) {
		set(3, value);
	}

	public Long getOwnedBy() {
		return (Long) get(3);
	}

	public void setSponsoredBy(Long value) {
		set(4, value);
	}

	public Long getSponsoredBy() {
		return (Long) get(4);
	}

	/**
	 * The Byte columns (ORIGIN, NTYPE, IS_ACTIVE, FREEZE in slots 5 to 8) are boxed, so a null
	 * column comes back as null rather than 0, and callers that unbox them must check first.
	 */
	public void setOrigin(Byte value) {
		set(5, value);
	}

	public Byte getOrigin() {
		return (Byte) get(5);
	}

	public void setNtype(Byte value) {
		set(6, value);
	}

	public Byte getNtype() {
		return (Byte) get(6);
	}
	
	public void setIsActive(Byte value) {
		set(7, value);
	}

	public Byte getIsActive() {
		return (Byte) get(7);
	}

	public void setFreeze(Byte value) {
		set(8, value);
	}

	public Byte getFreeze() {
		return (Byte) get(8);
	}

	public void setHeight(Integer value) {
		set(9, value);
	}

	public Integer getHeight() {
		return (Integer) get(9);
	}

	public void setAnniesIn(Long value) {
		set(10, value);
	}

	public Long getAnniesIn() {
		return (Long) get(10);
	}

	public void setFire(Long value) {
		set(11, value);
	}

	public Long getFire() {
		return (Long) get(11);
	}

	public void setPrevAnnexPrice(Long value) {
		set(12, value);
	}

	public Long getPrevAnnexPrice() {
		return (Long) get(12);
	}

	/**
	 * Slot 13 is the only binary column; Java arrays compare by identity, so comparing two hash
	 * values needs Arrays.equals rather than ==.
	 */
	public void setPrevAnnexHash(byte[] value) {
		set(13, value);
	}

	public byte[] getPrevAnnexHash() {
		return (byte[]) get(13);
	}

	public void setBoosties(Long value) {
		set(14, value);
	}

	public Long getBoosties() {
		return (Long) get(14);
	}

	public void setPriceLvl(Integer value) {
		set(15, value);
	}

	public Integer getPriceLvl() {
		return (Integer) get(15);
	}

	public void setPos(Integer value) {
		set(16, value);
	}

	public Integer getPos() {
		return (Integer) get(16);
	}

	public void setNeg(Integer value) {
		set(17, value);
	}

	public Integer getNeg() {
		return (Integer) get(17);
	}

	public void setNeu(Integer value) {
		set(18, value);
	}

	public Integer getNeu() {
		return (Integer) get(18);
	}

	public void setLastUpdateH(Integer value) {
		set(19, value);
	}

	public Integer getLastUpdateH() {
		return (Integer) get(19);
	}

	/**
	 * Slot 20 is the only String column of this record.
	 */
	public void setAnblstr(String value) {
		set(20, value);
	}

	public String getAnblstr() {
		return (String) get(20);
	}

	public void setAnnum(Integer value) {
		set(21, value);
	}

	public Integer getAnnum() {
		return (Integer) get(21);
	}

	@Override
	public Row22<Long, Long, Long, Long, Long, Byte, Byte, Byte, Byte, Integer, Long, Long, Long, byte[], Long, Integer, Integer, Integer, Integer, Integer, String, Integer> fieldsRow() {
		// super.fieldsRow is typed only by degree, so this unchecked raw Row22 cast restores the
		// 22 type parameters; it holds only while the NAPLEX column order matches the type list in
		// the class declaration.
		return (Row22) super.fieldsRow();
	}

	@Override
	public Row22<Long, Long, Long, Long, Long, Byte, Byte, Byte, Byte, Integer, Long, Long, Long, byte[], Long, Integer, Integer, Integer, Integer, Integer, String, Integer> valuesRow() {
		// Same unchecked narrowing as fieldsRow, but the row is built from the record's current
		// values rather than from its column definitions.
		return (Row22) super.valuesRow();
	}

	@Override
	public Field<Long> field1() {
		// fieldN returns the NAPLEX column stored in slot N-1; for example, field14 returns
		// PREV_ANNEX_HASH, which setPrevAnnexHash writes at slot 13.
		return NAPLEX.NID;
	}

	@Override
	public Field<Long> field2() {
		return NAPLEX.ANBL_ID;
	}

	@Override
	public Field<Long> field3() {
		return NAPLEX.BE;
	}

	@Override
	public Field<Long> field4() {
		return NAPLEX.OWNED_BY;
	}

	@Override
	public Field<Long> field5() {
		return NAPLEX.SPONSORED_BY;
	}

	@Override
	public Field<Byte> field6() {
		return NAPLEX.ORIGIN;
	}

	@Override
	public Field<Byte> field7() {
		return NAPLEX.NTYPE;
	}

	@Override
	public Field<Byte> field8() {
		return NAPLEX.IS_ACTIVE;
	}

	@Override
	public Field<Byte> field9() {
		return NAPLEX.FREEZE;
	}

	@Override
	public Field<Integer> field10() {
		return NAPLEX.HEIGHT;
	}

	@Override
	public Field<Long> field11() {
		return NAPLEX.ANNIES_IN;
	}

	@Override
	public Field<Long> field12() {
		return NAPLEX.FIRE;
	}

	@Override
	public Field<Long> field13() {
		return NAPLEX.PREV_ANNEX_PRICE;
	}

	@Override
	public Field<byte[]> field14() {
		return NAPLEX.PREV_ANNEX_HASH;
	}

	@Override
	public Field<Long> field15() {
		return NAPLEX.BOOSTIES;
	}

	@Override
	public Field<Integer> field16() {
		return NAPLEX.PRICE_LVL;
	}

	@Override
	public Field<Integer> field17() {
		return NAPLEX.POS;
	}

	@Override
	public Field<Integer> field18() {
		return NAPLEX.NEG;
	}

	@Override
	public Field<Integer> field19() {
		return NAPLEX.NEU;
	}

	@Override
	public Field<Integer> field20() {
		return NAPLEX.LAST_UPDATE_H;
	}

	@Override
	public Field<String> field21() {
		return NAPLEX.ANBLSTR;
	}

	@Override
	public Field<Integer> field22() {
		return NAPLEX.ANNUM;
	}

	@Override
	public Long component1() {
		// componentN delegates to the named getter for slot N-1, giving positional destructuring
		// of the record in column order.
		return getNid();
	}

	@Override
	public Long component2() {
		return getAnblId();
	}

	@Override
	public Long component3() {
		return getBe();
	}

	@Override
	public Long component4() {
		return getOwnedBy();
	}

	@Override
	public Long component5() {
		return getSponsoredBy();
	}

	@Override
	public Byte component6() {
		return getOrigin();
	}

	@Override
	public Byte component7() {
		return getNtype();
	}

	@Override
	public Byte component8() {
		return getIsActive();
	}

	@Override
	public Byte component9() {
		return getFreeze();
	}

	@Override
	public Integer component10() {
		return getHeight();
	}

	@Override
	public Long component11() {
		return getAnniesIn();
	}

	@Override
	public Long component12() {
		return getFire();
	}

	@Override
	public Long component13() {
		return getPrevAnnexPrice();
	}

	@Override
	public byte[] component14() {
		return getPrevAnnexHash();
	}

	@Override
	public Long component15() {
		return getBoosties();
	}

	@Override
	public Integer component16() {
		return getPriceLvl();
	}

	@Override
	public Integer component17() {
		return getPos();
	}

	@Override
	public Integer component18() {
		return getNeg();
	}

	@Override
	public Integer component19() {
		return getNeu();
	}

	@Override
	public Integer component20() {
		return getLastUpdateH();
	}

	@Override
	public String component21() {
		return getAnblstr();
	}

	@Override
	public Integer component22() {
		return getAnnum();
	}

	@Override
	public Long value1() {
		// valueN is the Record22 positional read and returns the same value as componentN and the
		// named getter; value1 here is getNid.
		return getNid();
	}

	@Override
	public Long value2() {
		return getAnblId();
	}

	@Override
	public Long value3() {
		return getBe();
	}

	@Override
	public Long value4() {
		return getOwnedBy();
	}

	@Override
	public Long value5() {
		return getSponsoredBy();
	}

	@Override
	public Byte value6() {
		return getOrigin();
	}

	@Override
	public Byte value7() {
		return getNtype();
	}

	@Override
	public Byte value8() {
		return getIsActive();
	}

	@Override
	public Byte value9() {
		return getFreeze();
	}

	@Override
	public Integer value10() {
		return getHeight();
	}

	@Override
	public Long value11() {
		return getAnniesIn();
	}

	@Override
	public Long value12() {
		return getFire();
	}

	@Override
	public Long value13() {
		return getPrevAnnexPrice();
	}

	@Override
	public byte[] value14() {
		return getPrevAnnexHash();
	}

	@Override
	public Long value15() {
		return getBoosties();
	}

	@Override
	public Integer value16() {
		return getPriceLvl();
	}

	@Override
	public Integer value17() {
		return getPos();
	}

	@Override
	public Integer value18() {
		return getNeg();
	}

	@Override
	public Integer value19() {
		return getNeu();
	}

	@Override
	public Integer value20() {
		return getLastUpdateH();
	}

	@Override
	public String value21() {
		return getAnblstr();
	}

	@Override
	public Integer value22() {
		return getAnnum();
	}

	@Override
	public NaplexRecord value1(Long value) {
		// Writes through the named setter and returns this so calls chain; for example,
		// record.value1(5L).value10(100) sets NID to 5 in slot 0 and HEIGHT to 100 in slot 9.
		setNid(value);
		return this;
	}

	@Override
	public NaplexRecord value2(Long value) {
		setAnblId(value);
		return this;
	}

	@Override
	public NaplexRecord value3(Long value) {
		setBe(value);
		return this;
	}

	@Override
	public NaplexRecord value4(Long value) {
		setOwnedBy(value);
		return this;
	}

	@Override
	public NaplexRecord value5(Long value) {
		setSponsoredBy(value);
		return this;
	}

	@Override
	public NaplexRecord value6(Byte value) {
		setOrigin(value);
		return this;
	}

	@Override
	public NaplexRecord value7(Byte value) {
		setNtype(value);
		return this;
	}

	@Override
	public NaplexRecord value8(Byte value) {
		setIsActive(value);
		return this;
	}

	@Override
	public NaplexRecord value9(Byte value) {
		setFreeze(value);
		return this;
	}

	@Override
	public NaplexRecord value10(Integer value) {
		setHeight(value);
		return this;
	}

	@Override
	public NaplexRecord value11(Long value) {
		setAnniesIn(value);
		return this;
	}

	@Override
	public NaplexRecord value12(Long value) {
		setFire(value);
		return this;
	}

	@Override
	public NaplexRecord value13(Long value) {
		setPrevAnnexPrice(value);
		return this;
	}

	@Override
	public NaplexRecord value14(byte[] value) {
		// Storing through value14 fills slot 13, which getPrevAnnexHash, component14 and value14()
		// then read back.
		setPrevAnnexHash(value);
		return this;
	}

	@Override
	public NaplexRecord value15(Long value) {
		setBoosties(value);
		return this;
	}

	@Override
	public NaplexRecord value16(Integer value) {
		setPriceLvl(value);
		return this;
	}

	@Override
	public NaplexRecord value17(Integer value) {
		setPos(value);
		return this;
	}

	@Override
	public NaplexRecord value18(Integer value) {
		setNeg(value);
		return this;
	}

	@Override
	public NaplexRecord value19(Integer value) {
		setNeu(value);
		return this;
	}

	@Override
	public NaplexRecord value20(Integer value) {
		setLastUpdateH(value);
		return this;
	}

	@Override
	public NaplexRecord value21(String value) {
		setAnblstr(value);
		return this;
	}

	@Override
	public NaplexRecord value22(Integer value) {
		setAnnum(value);
		return this;
	}

	@Override
	public NaplexRecord values(Long value1, Long value2, Long value3, Long value4, Long value5, Byte value6, Byte value7, Byte value8, Byte value9,
			Integer value10, Long value11, Long value12, Long value13, byte[] value14, Long value15, Integer value16, Integer value17, Integer value18,
			Integer value19, Integer value20, String value21, Integer value22) {
		// Assigns all 22 slots in column order through the valueN setters, so every column is
		// overwritten, with null wherever a null argument is passed.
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
		value22(value22);
		return this;
	}

	/**
	 * Create a detached NaplexRecord
	 */
	public NaplexRecord() {
		// Binding to NAPLEX gives the record its column list and slot count; a detached record is
		// attached to no configuration, so it must be attached before it can be stored or
		// refreshed.
		super(NAPLEX);
	}

	/**
	 * Create a detached, initialised NaplexRecord
	 */
	public NaplexRecord(Long nid, Long anblId, Long be, Long ownedBy, Long sponsoredBy, Byte origin, Byte ntype, Byte isActive, Byte freeze,
			Integer height, Long anniesIn, Long fire, Long prevAnnexPrice, byte[] prevAnnexHash, Long boosties, Integer priceLvl, Integer pos,
			Integer neg, Integer neu, Integer lastUpdateH, String anblstr, Integer annum) {
		super(NAPLEX);

		// Fills the slots in the same order as values, so new NaplexRecord(a, ..., v) and new
		// NaplexRecord().values(a, ..., v) end up with the same column values.
		setNid(nid);
		setAnblId(anblId);
		setBe(be);
		setOwnedBy(ownedBy);
		setSponsoredBy(sponsoredBy);
		setOrigin(origin);
		setNtype(ntype);
		setIsActive(isActive);
		setFreeze(freeze);
		setHeight(height);
		setAnniesIn(anniesIn);
		setFire(fire);
		setPrevAnnexPrice(prevAnnexPrice);
		setPrevAnnexHash(prevAnnexHash);
		setBoosties(boosties);
		setPriceLvl(priceLvl);
		setPos(pos);
		setNeg(neg);
		setNeu(neu);
		setLastUpdateH(lastUpdateH);
		setAnblstr(anblstr);
		setAnnum(annum);
	}

}
