/*
 * Maps one row of the NARR table into a jOOQ record of 23 columns, each held at a fixed zero-based
 * slot reached through a named getter and setter. Its 23 columns exceed Record22, the widest typed
 * record interface jOOQ offers, so it has no fieldN, valueN or typed row methods. Columns are
 * reached only through the named accessors or the generic record API.
 */
package nordeto.db.tables.records;

import static nordeto.db.tables.Narr.NARR;

import java.time.LocalDateTime;

import org.jooq.impl.TableRecordImpl;

public class NarrRecord extends TableRecordImpl<NarrRecord> {

	private static final long serialVersionUID = 1L;

	public void setNid(Long value) {
		set(0, value);
	}

	public Long getNid() {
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

	/**
	 * FREEZE sits at slot 7 here, not slot 8 as in NaplexRecord, because NARR has no IS_ACTIVE
	 * column; slot numbers are not shared between the two records even where column names match.
	 */
	public void setFreeze(Byte value) {
		set(7, value);
	}

	public Byte getFreeze() {
		return (Byte) get(7);
	}

	public void setTransactionId(Long value) {
		set(8, value);
	}

	public Long getTransactionId() {
		return (Long) get(8);
	}

	public void setFromNid(Long value) {
		set(9, value);
	}

	public Long getFromNid() {
		return (Long) get(9);
	}

	public void setType(Byte value) {
		set(10, value);
	}

	public Byte getType() {
		return (Byte) get(10);
	}

	public void setReln(Long value) {
		set(11, value);
	}

	public Long getReln() {
		return (Long) get(11);
	}
	
	public void setToType(Byte value) {
		set(12, value);
	}

	public Byte getToType() {
		return (Byte) get(12);
	}

	public void setToA(Long value) {
		set(13, value);
	}

	public Long getToA() {
		return (Long) get(13);
	}

	public void setToS(String value) {
		set(14, value);
	}

	public String getToS() {
		return (String) get(14);
	}

	public void setHeight(Integer value) {
		set(15, value);
	}

	public Integer getHeight() {
		return (Integer) get(15);
	}

	/**
	 * Slot 16 is the only temporal column; LocalDateTime carries no zone or offset, so the record
	 * keeps exactly the local date and time that was set.
	 */
	public void setFirstseenTis(LocalDateTime value) {
		set(16, value);
	}

	public LocalDateTime getFirstseenTis() {
		return (LocalDateTime) get(16);
	}

	public void setRorigin(Byte value) {
		set(17, value);
	}

	public Byte getRorigin() {
		return (Byte) get(17);
	}

	public void setAnnies(Long value) {
		set(18, value);
	}

	public Long getAnnies() {
		return (Long) get(18);
	}

	public void setRelonSponsor(Long value) {
		set(19, value);
	}

	public Long getRelonSponsor() {
		return (Long) get(19);
	}

	public void setSysRefTxid(Long value) {
		set(20, value);
	}

	public Long getSysRefTxid() {
		return (Long) get(20);
	}

	public void setFlathexint(Integer value) {
		set(21, value);
	}

	public Integer getFlathexint() {
		return (Integer) get(21);
	}

	/**
	 * TEXT at slot 22 is the last column; adding or reordering NARR columns shifts these indexes,
	 * and every accessor must be renumbered to match.
	 */
	public void setText(String value) {
		set(22, value);
	}

	public String getText() {
		return (String) get(22);
	}

	/**
	 * Create a detached NarrRecord
	 */
	public NarrRecord() {
		// Binds the record to NARR in the same detached way as NaplexRecord; it must be attached
		// before it can be stored.
		super(NARR);
	}

	/**
	 * Create a detached, initialised NarrRecord
	 */
	public NarrRecord(Long nid, Long anblId, Long be, Long ownedBy, Long sponsoredBy, Byte origin, Byte ntype, Byte freeze,
			Long transactionId, Long fromNid, Byte type, Long reln, Byte toType, Long toA, String toS, Integer height,
			LocalDateTime firstseenTis, Byte rorigin, Long annies, Long relonSponsor, Long sysRefTxid, Integer flathexint,
			String text) {
		super(NARR);

		// Sets the 23 slots in column order; a null argument is stored as a null column value.
		setNid(nid);
		setAnblId(anblId);
		setBe(be);
		setOwnedBy(ownedBy);
		setSponsoredBy(sponsoredBy);
		setOrigin(origin);
		setNtype(ntype);
		setFreeze(freeze);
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
		setFlathexint(flathexint);
		setText(text);
	}

}
