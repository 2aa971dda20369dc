package nordeto.db.tables;

import nordeto.db.DefaultSchema;
import nordeto.db.Keys;
import nordeto.db.tables.records.BlobsRecord;

import org.jooq.Field;
import org.jooq.ForeignKey;
import org.jooq.Identity;
import org.jooq.Name;
import org.jooq.Record;
import org.jooq.Row3;
import org.jooq.Schema;
import org.jooq.Table;
import org.jooq.TableField;
import org.jooq.TableOptions;
import org.jooq.UniqueKey;
import org.jooq.impl.DSL;
import org.jooq.impl.SQLDataType;
import org.jooq.impl.TableImpl;

/**
 * Covers the unchecked identity cast and the raw Row3 cast below.
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public class Blobs extends TableImpl<BlobsRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>annedb.blobs</code>
     */
    public static final Blobs BLOBS = new Blobs();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<BlobsRecord> getRecordType() {
        return BlobsRecord.class;
    }

    /**
     * The column <code>annedb.blobs.blob_id</code>.
     */
    public final TableField<BlobsRecord, Integer> BLOB_ID = createField(DSL.name("blob_id"), SQLDataType.INTEGER.nullable(false).identity(true), this, "");

    /**
     * The column <code>annedb.blobs.rid</code>.
     */
    public final TableField<BlobsRecord, Long> RID = createField(DSL.name("rid"), SQLDataType.BIGINT.nullable(false).defaultValue(DSL.field("0", SQLDataType.BIGINT)), this, "");

    /**
     * The column <code>annedb.blobs.blob_data</code>.
     */
    public final TableField<BlobsRecord, String> BLOB_DATA = createField(DSL.name("blob_data"), SQLDataType.VARCHAR(256).defaultValue(DSL.field("NULL", SQLDataType.VARCHAR)), this, "");

    private Blobs(Name alias, Table<BlobsRecord> aliased) {
        this(alias, aliased, null);
    }

    private Blobs(Name alias, Table<BlobsRecord> aliased, Field<?>[] parameters) {
        // Plain table with an empty comment; the schema is left null here and supplied by
        // getSchema.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table());
    }

    /**
     * Create an aliased <code>annedb.blobs</code> table reference
     */
    public Blobs(String alias) {
        // Alias over BLOBS, e.g. new Blobs("b").RID renders as b.rid.
        this(DSL.name(alias), BLOBS);
    }

    /**
     * Create an aliased <code>annedb.blobs</code> table reference
     */
    public Blobs(Name alias) {
        this(alias, BLOBS);
    }

    /**
     * Create a <code>annedb.blobs</code> table reference
     */
    public Blobs() {
        this(DSL.name("blobs"), null);
    }

    public <O extends Record> Blobs(Table<O> child, ForeignKey<O, BlobsRecord> key) {
        super(child, key, BLOBS);
    }

    @Override
    public Schema getSchema() {
        // Aliased instances render without a schema prefix; the base table reports the default
        // schema.
        return aliased() ? null : DefaultSchema.DEFAULT_SCHEMA;
    }

    @Override
    public Identity<BlobsRecord, Integer> getIdentity() {
        // The identity column is blob_id, flagged identity(true), so narrowing to Integer matches
        // its declared type; jOOQ relies on the identity to read back the generated key after an
        // insert.
        return (Identity<BlobsRecord, Integer>) super.getIdentity();
    }

    @Override
    public UniqueKey<BlobsRecord> getPrimaryKey() {
        // Same key constant for every instance, aliased or renamed.
        return Keys.KEY_BLOBS_PRIMARY;
    }

    @Override
    public Blobs as(String alias) {
        return new Blobs(DSL.name(alias), this);
    }

    @Override
    public Blobs as(Name alias) {
        return new Blobs(alias, this);
    }

    /**
     * Rename this table
     */
    @Override
    public Blobs rename(String name) {
        // A null aliased table gives a standalone table under the new name with the same fields.
        return new Blobs(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public Blobs rename(Name name) {
        return new Blobs(name, null);
    }

    // -------------------------------------------------------------------------
    // Row3 type methods
    // -------------------------------------------------------------------------

    @Override
    public Row3<Integer, Long, String> fieldsRow() {
        // The cast holds while the fields stay blob_id, rid and blob_data in that order.
        return (Row3) super.fieldsRow();
    }
}
