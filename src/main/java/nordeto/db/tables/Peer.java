package nordeto.db.tables;

import nordeto.db.DefaultSchema;
import nordeto.db.Keys;
import nordeto.db.tables.records.PeerRecord;

import org.jooq.Field;
import org.jooq.ForeignKey;
import org.jooq.Name;
import org.jooq.Record;
import org.jooq.Row1;
import org.jooq.Schema;
import org.jooq.Table;
import org.jooq.TableField;
import org.jooq.TableOptions;
import org.jooq.UniqueKey;
import org.jooq.impl.DSL;
import org.jooq.impl.SQLDataType;
import org.jooq.impl.TableImpl;

/**
 * Addresses of known peers, kept between runs.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class Peer extends TableImpl<PeerRecord> {

    // Serialization version. Changing it breaks deserialization of instances serialized earlier.
    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>peer</code>
     */
    public static final Peer PEER = new Peer();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<PeerRecord> getRecordType() {
        // jOOQ creates PeerRecord for each fetched peer row.
        return PeerRecord.class;
    }

    /**
     * The column <code>peer.address</code>.
     */
    public final TableField<PeerRecord, String> ADDRESS = createField(DSL.name("address"), SQLDataType.VARCHAR(100).nullable(false), this, "");

    private Peer(Name alias, Table<PeerRecord> aliased) {
        this(alias, aliased, null);
    }

    private Peer(Name alias, Table<PeerRecord> aliased, Field<?>[] parameters) {
        // TableOptions.table() and null parameters render peer as a plain table.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table());
    }

    /**
     * Create an aliased <code>peer</code> table reference
     */
    public Peer(String alias) {
        // Aliases always wrap PEER itself.
        this(DSL.name(alias), PEER);
    }

    /**
     * Create an aliased <code>peer</code> table reference
     */
    public Peer(Name alias) {
        this(alias, PEER);
    }

    /**
     * Create a <code>peer</code> table reference
     */
    public Peer() {
        this(DSL.name("peer"), null);
    }

    public <O extends Record> Peer(Table<O> child, ForeignKey<O, PeerRecord> key) {
        // Path constructor for implicit joins from a child table along a foreign key targeting
        // peer.
        super(child, key, PEER);
    }

    @Override
    public Schema getSchema() {
        // Only the unaliased reference carries the DEFAULT_SCHEMA qualifier.
        return aliased() ? null : DefaultSchema.DEFAULT_SCHEMA;
    }

    @Override
    public UniqueKey<PeerRecord> getPrimaryKey() {
        // Primary key defined in Keys.
        return Keys.KEY_PEER_PRIMARY;
    }

    @Override
    public Peer as(String alias) {
        return new Peer(DSL.name(alias), this);
    }

    @Override
    public Peer as(Name alias) {
        return new Peer(alias, this);
    }

    /**
     * Rename this table
     */
    @Override
    public Peer rename(String name) {
        // Renaming drops any alias.
        return new Peer(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public Peer rename(Name name) {
        return new Peer(name, null);
    }

    // -------------------------------------------------------------------------
    // Row1 type methods
    // -------------------------------------------------------------------------

    @Override
    public Row1<String> fieldsRow() {
        // The Row1 cast holds only while address stays the sole column and a String.
        return (Row1) super.fieldsRow();
    }
}
