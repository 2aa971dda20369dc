/*
 * Holds one row of the Relons.RELONS table as fifteen positional values that are read, changed and
 * written back through the UpdatableRecordImpl base. Indexes 0 to 13 carry the same names and Java
 * types as in RelonsPaymentRecord, and index 14 adds the Integer Flathexint. Only the named
 * getters and setters touch positions directly, and the Record15 methods are built on them. fieldN
 * returns the RELONS column at index N-1, componentN and valueN read through the getter, and
 * valueN(value) writes through the setter and returns this. The constructors bind the record to
 * RELONS first, so every position refers to one of its columns.
 */
package nordeto.db.tables.records;

import nordeto.db.tables.Relons;

import java.time.LocalDateTime;

import org.jooq.Field;
import org.jooq.Record1;
import org.jooq.Record15;
import org.jooq.Row15;
import org.jooq.impl.UpdatableRecordImpl;

/**
 * The fifteen type arguments list the column types in index order; the last one, Integer, is index
 * 14, and all of them must match the getter casts and field1 to field15.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class RelonsRecord extends UpdatableRecordImpl<RelonsRecord> implements Record15<Long, Long, Byte, Long, Byte, Long, String, Integer, LocalDateTime, Byte, Long, Long, Long, Long, Integer> {

	private static final long serialVersionUID = 1L;

	// -------------------------------------------------------------------------
	// Setters and Getters
	// -------------------------------------------------------------------------

	public void setTransactionId(Long value) {
		set(0, value);
	}
	// Indexes 0 to 13 follow the same layout as the payment record, so the shared getter names
	// read the same slots, but here against RELONS columns rather than RELONS_PAYMENT ones.
	public Long getTransactionId() {
		return (Long) get(0);
	}

	public void setFromNid(Long value) {
		set(1, value);
	}
	public Long getFromNid() {
		return (Long) get(1);
	}

	public void setType(Byte value) {
		set(2, value);
	}
	public Byte getType() {
		// The Byte getters at indexes 2, 4 and 9 return boxed values, which are null on a fresh
		// record, so unboxing them needs a null check.
		return (Byte) get(2);
	}

	public void setReln(Long value) {
		set(3, value);
	}
	public Long getReln() {
		return (Long) get(3);
	}

	public void setToType(Byte value) {
		set(4, value);
	}
	public Byte getToType() {
		return (Byte) get(4);
	}

	public void setToA(Long value) {
		set(5, value);
	}
	public Long getToA() {
		return (Long) get(5);
	}

	public void setToS(String value) {
		set(6, value);
	}
	public String getToS() {
		return (String) get(6);
	}

	public void setHeight(Integer value) {
		set(7, value);
	}
	public Integer getHeight() {
		// Height is an Integer at index 7, and index 14 is the only other Integer position;
		// swapping these two indexes would still compile and cast without error, silently mixing
		// the two columns.
		return (Integer) get(7);
	}

	public void setFirstseenTis(LocalDateTime value) {
		set(8, value);
	}
	public LocalDateTime getFirstseenTis() {
		return (LocalDateTime) get(8);
	}

	public void setRorigin(Byte value) {
		set(9, value);
	}
	public Byte getRorigin() {
		return (Byte) get(9);
	}

	public void setAnnies(Long value) {
		set(10, value);
	}
	public Long getAnnies() {
		return (Long) get(10);
	}

	public void setRelonSponsor(Long value) {
		set(11, value);
	}
	public Long getRelonSponsor() {
		return (Long) get(11);
	}

	public void setSysRefTxid(Long value) {
		set(12, value);
	}
	public Long getSysRefTxid() {
		return (Long) get(12);
	}

	public void setHgDependencyTxid(Long value) {
		set(13, value);
	}
	public Long getHgDependencyTxid() {
		return (Long) get(13);
	}

	public void setFlathexint(Integer value) {
		set(14, value);
	}
	public Integer getFlathexint() {
		// Index 14 is the last position and the only one the payment record lacks; it is also read
		// as component15 and value15.
		return (Integer) get(14);
	}

	// -------------------------------------------------------------------------
	// Primary key information
	// -------------------------------------------------------------------------
	@Override
	public Record1<Long> key() {
		// Unchecked cast to a one-column Long key; it holds only while the table's primary key is
		// one Long column.
		return (Record1) super.key();
	}

	// -------------------------------------------------------------------------
	// Record15 type implementation
	// -------------------------------------------------------------------------
	@Override
	public Row15<Long, Long, Byte, Long, Byte, Long, String, Integer, LocalDateTime, Byte, Long, Long, Long, Long, Integer> fieldsRow() {
		// Gives the fifteen column fields, paired by position with the current values that
		// valuesRow returns.
		return (Row15) super.fieldsRow();
	}

	@Override
	public Row15<Long, Long, Byte, Long, Byte, Long, String, Integer, LocalDateTime, Byte, Long, Long, Long, Long, Integer> valuesRow() {
		// Wraps the current values in the same order as fieldsRow, so the fifteenth entry is the
		// Flathexint value, matching FLATHEXINT in fieldsRow.
		return (Row15) super.valuesRow();
	}

	@Override
	public Field<Long> field1() {
		// fieldN returns the column at get and set index N-1; for example field1 is TRANSACTION_ID
		// at index 0, and field15 is FLATHEXINT at index 14.
		return Relons.RELONS.TRANSACTION_ID;
	}

	@Override
	public Field<Long> field2() {
		return Relons.RELONS.FROM_NID;
	}

	@Override
	public Field<Byte> field3() {
		return Relons.RELONS.TYPE;
	}

	@Override
	public Field<Long> field4() {
		return Relons.RELONS.RELN;
	}

	@Override
	public Field<Byte> field5() {
		return Relons.RELONS.TO_TYPE;
	}

	@Override
	public Field<Long> field6() {
		return Relons.RELONS.TO_A;
	}

	@Override
	public Field<String> field7() {
		return Relons.RELONS.TO_S;
	}

	@Override
	public Field<Integer> field8() {
		return Relons.RELONS.HEIGHT;
	}

	@Override
	public Field<LocalDateTime> field9() {
		return Relons.RELONS.FIRSTSEEN_TIS;
	}

	@Override
	public Field<Byte> field10() {
		return Relons.RELONS.RORIGIN;
	}

	@Override
	public Field<Long> field11() {
		return Relons.RELONS.ANNIES;
	}

	@Override
	public Field<Long> field12() {
		return Relons.RELONS.RELON_SPONSOR;
	}

	@Override
	public Field<Long> field13() {
		return Relons.RELONS.SYS_REF_TXID;
	}

	@Override
	public Field<Long> field14() {
		return Relons.RELONS.HG_DEPENDENCY_TXID;
	}

	@Override
	public Field<Integer> field15() {
		return Relons.RELONS.FLATHEXINT;
	}

	@Override
	public Long component1() {
		// componentN and valueN return the same value, both through the named getter, so they
		// reflect any setter call made earlier.
		return getTransactionId();
	}

	@Override
	public Long component2() {
		return getFromNid();
	}

	@Override
	public Byte component3() {
		return getType();
	}

	@Override
	public Long component4() {
		return getReln();
	}

	@Override
	public Byte component5() {
		return getToType();
	}

	@Override
	public Long component6() {
		return getToA();
	}

	@Override
	public String component7() {
		return getToS();
	}

	@Override
	public Integer component8() {
		return getHeight();
	}

	@Override
	public LocalDateTime component9() {
		return getFirstseenTis();
	}

	@Override
	public Byte component10() {
		return getRorigin();
	}

	@Override
	public Long component11() {
		return getAnnies();
	}

	@Override
	public Long component12() {
		return getRelonSponsor();
	}

	@Override
	public Long component13() {
		return getSysRefTxid();
	}

	@Override
	public Long component14() {
		return getHgDependencyTxid();
	}

	@Override
	public Integer component15() {
		return getFlathexint();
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
	public Byte value3() {
		return getType();
	}

	@Override
	public Long value4() {
		return getReln();
	}

	@Override
	public Byte value5() {
		return getToType();
	}

	@Override
	public Long value6() {
		return getToA();
	}

	@Override
	public String value7() {
		return getToS();
	}

	@Override
	public Integer value8() {
		return getHeight();
	}

	@Override
	public LocalDateTime value9() {
		return getFirstseenTis();
	}

	@Override
	public Byte value10() {
		return getRorigin();
	}

	@Override
	public Long value11() {
		return getAnnies();
	}

	@Override
	public Long value12() {
		return getRelonSponsor();
	}

	@Override
	public Long value13() {
		return getSysRefTxid();
	}

	@Override
	public Long value14() {
		return getHgDependencyTxid();
	}

	@Override
	public Integer value15() {
		return getFlathexint();
	}

	@Override
	public RelonsRecord value1(Long value) {
		// Chained setter: it writes through setTransactionId and returns this, so several calls
		// can run in sequence on one record.
		setTransactionId(value);
		return this;
	}

	@Override
	public RelonsRecord value2(Long value) {
		setFromNid(value);
		return this;
	}

	@Override
	public RelonsRecord value3(Byte value) {
		setType(value);
		return this;
	}

	@Override
	public RelonsRecord value4(Long value) {
		setReln(value);
		return this;
	}

	@Override
	public RelonsRecord value5(Byte value) {
		setToType(value);
		return this;
	}

	@Override
	public RelonsRecord value6(Long value) {
		setToA(value);
		return this;
	}

	@Override
	public RelonsRecord value7(String value) {
		setToS(value);
		return this;
	}

	@Override
	public RelonsRecord value8(Integer value) {
		setHeight(value);
		return this;
	}

	@Override
	public RelonsRecord value9(LocalDateTime value) {
		setFirstseenTis(value);
		return this;
	}

	@Override
	public RelonsRecord value10(Byte value) {
		setRorigin(value);
		return this;
	}

	@Override
	public RelonsRecord value11(Long value) {
		setAnnies(value);
		return this;
	}

	@Override
	public RelonsRecord value12(Long value) {
		setRelonSponsor(value);
		return this;
	}

	@Override
	public RelonsRecord value13(Long value) {
		setSysRefTxid(value);
		return this;
	}

	@Override
	public RelonsRecord value14(Long value) {
		setHgDependencyTxid(value);
		return this;
	}

	@Override
	public RelonsRecord value15(Integer value) {
		// Writes only index 14; the other fourteen positions keep their values.
		setFlathexint(value);
		return this;
	}
	
	@Override
	public RelonsRecord values(Long value1, Long value2, Byte value3, Long value4, Byte value5, Long value6, String value7,
			Integer value8, LocalDateTime value9, Byte value10, Long value11, Long value12, Long value13, Long value14,
			Integer value15) {
		// Overwrites all fifteen positions in parameter order; this.valueN is the same call as an
		// unqualified valueN, so each argument lands at index N-1.
		this.value1(value1);
		this.value2(value2);
		this.value3(value3);
		this.value4(value4);
		this.value5(value5);
		this.value6(value6);
		this.value7(value7);
		this.value8(value8);
		this.value9(value9);
		this.value10(value10);
		this.value11(value11);
		this.value12(value12);
		this.value13(value13);
		this.value14(value14);
		this.value15(value15);
		return this;
	}
	
	/**
	 * Create a detached RelonsRecord
	 */
	public RelonsRecord() {
		// Binds the record to RELONS, whose columns back indexes 0 to 14; every value starts unset
		// until a setter or a fetch fills it.
		super(Relons.RELONS);
	}

	/**
	 * Create a detached, initialised RelonsRecord
	 */
	public RelonsRecord(Long transactionId, Long fromNid, Byte type, Long reln, Byte toType, Long toA, String toS,
			Integer height, LocalDateTime firstseenTis, Byte rorigin, Long annies, Long relonSponsor, Long sysRefTxid,
			Long hgDependencyTxid, Integer flathexint) {
		// RELONS must be bound before the setters below run, since each one addresses a position
		// among its columns.
		super(Relons.RELONS);

		// Applied in the same order as values(...), so both ways of initialising fill the same
		// positions; flathexint, the last argument, goes to index 14.
		setTransactionId(transactionId);
		setFromNid(fromNid);
		setType(type);
		setReln(reln);
		setToType(toType);
		setToA(toA);
		setToS(toS);
		setHeight(height);
		setFirstseenTis(firstseenTis);
		setRorigin(rorigin);
		setAnnies(annies);
		setRelonSponsor(relonSponsor);
		setSysRefTxid(sysRefTxid);
		setHgDependencyTxid(hgDependencyTxid);
		setFlathexint(flathexint);
	}
}
