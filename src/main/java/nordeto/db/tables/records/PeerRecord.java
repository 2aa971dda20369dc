/*
 * Holds one row of the PEER table, whose only column is the String Address at index 0. As an
 * updatable record whose key is that same column, an attached instance is stored, updated or
 * deleted by its address, so the address is both the row's only data and its identity.
 */
package nordeto.db.tables.records;

import nordeto.db.tables.Peer;

import org.jooq.Field;
import org.jooq.Record1;
import org.jooq.Row1;
import org.jooq.impl.UpdatableRecordImpl;

public class PeerRecord extends UpdatableRecordImpl<PeerRecord> implements Record1<String> {

    private static final long serialVersionUID = 1L;

    public void setAddress(String value) {
        set(0, value);
    }

    public String getAddress() {
        return (String) get(0);
    }

    // -------------------------------------------------------------------------
    // Primary key information
    // -------------------------------------------------------------------------

    @Override
    public Record1<String> key() {
        // The key is the address itself; the cast is unchecked and relies on PEER's primary key
        // being just that one String column.
        return (Record1) super.key();
    }

    // -------------------------------------------------------------------------
    // Record1 type implementation
    // -------------------------------------------------------------------------

    @Override
    public Row1<String> fieldsRow() {
        return (Row1) super.fieldsRow();
    }

    @Override
    public Row1<String> valuesRow() {
        return (Row1) super.valuesRow();
    }

    @Override
    public Field<String> field1() {
        return Peer.PEER.ADDRESS;
    }

    @Override
    public String component1() {
        return getAddress();
    }

    @Override
    public String value1() {
        return getAddress();
    }

    @Override
    public PeerRecord value1(String value) {
        setAddress(value);
        return this;
    }

    /**
     * With a single column this only delegates to value1, keeping the same chained form that wider
     * records offer.
     */
    @Override
    public PeerRecord values(String value1) {
        value1(value1);
        return this;
    }

    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------

    /**
     * Create a detached PeerRecord
     */
    public PeerRecord() {
        super(Peer.PEER);
    }

    /**
     * Create a detached, initialised PeerRecord
     */
    public PeerRecord(String address) {
        // Sets the address after binding to Peer.PEER, so the record starts detached but already
        // carries its identity.
        super(Peer.PEER);

        setAddress(address);
    }
}
