/*
 * Defines the jOOQ table reference for the neurons table: a shared plain instance, NEURONS, and
 * copies made by aliasing, renaming or following a foreign key, each with its own set of 17 typed
 * column fields. createField binds every column to the instance that declares it, so a column read
 * from an alias is qualified by that alias. All constructors end in one private constructor that
 * passes the name, aliased target and parameters to TableImpl, and fieldsRow returns the columns
 * as a Row17 typed in declaration order.
 */
package nordeto.db.tables;

import nordeto.db.DefaultSchema;
import nordeto.db.Keys;
import nordeto.db.tables.records.NeuronsRecord;

import org.jooq.Field;
import org.jooq.ForeignKey;
import org.jooq.Name;
import org.jooq.Record;
import org.jooq.Row17;
import org.jooq.Schema;
import org.jooq.Table;
import org.jooq.TableField;
import org.jooq.TableOptions;
import org.jooq.UniqueKey;
import org.jooq.impl.DSL;
import org.jooq.impl.SQLDataType;
import org.jooq.impl.TableImpl;

/**
 * 神经元表
 */
public class Neurons extends TableImpl<NeuronsRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>neurons</code>
     */
    public static final Neurons NEURONS = new Neurons();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<NeuronsRecord> getRecordType() {
        // The fields below run in declaration order after the superclass constructor, which fixes
        // the column order seen by fieldsRow. nid is the only NOT NULL column with no default, so
        // inserts must supply it. The flags is_active, freeze and confirmed map to Byte through
        // TINYINT, while latest maps to Boolean, so they are compared with different Java types;
        // prev_annex_hash is a byte array of at most 32 bytes.
        return NeuronsRecord.class;
    }

    /**
     * The column <code>neurons.nid</code>.
     */
    public final TableField<NeuronsRecord, Long> NID = createField(DSL.name("nid"), SQLDataType.BIGINT.nullable(false), this, "");

    /**
     * The column <code>neurons.height</code>.
     */
    public final TableField<NeuronsRecord, Integer> HEIGHT = createField(DSL.name("height"), SQLDataType.INTEGER.nullable(false).defaultValue(DSL.field("0", SQLDataType.INTEGER)), this, "");

    /**
     * The column <code>neurons.anbl_id</code>.
     */
    public final TableField<NeuronsRecord, Long> ANBL_ID = createField(DSL.name("anbl_id"), SQLDataType.BIGINT.defaultValue(DSL.field("NULL", SQLDataType.BIGINT)), this, "");

    /**
     * The column <code>neurons.be</code>.
     */
    public final TableField<NeuronsRecord, Long> BE = createField(DSL.name("be"), SQLDataType.BIGINT.defaultValue(DSL.field("NULL", SQLDataType.BIGINT)), this, "");

    /**
     * The column <code>neurons.owned_by</code>.
     */
    public final TableField<NeuronsRecord, Long> OWNED_BY = createField(DSL.name("owned_by"), SQLDataType.BIGINT.defaultValue(DSL.field("NULL", SQLDataType.BIGINT)), this, "");

    /**
     * The column <code>neurons.sponsored_by</code>.
     */
    public final TableField<NeuronsRecord, Long> SPONSORED_BY = createField(DSL.name("sponsored_by"), SQLDataType.BIGINT.defaultValue(DSL.field("NULL", SQLDataType.BIGINT)), this, "");

    /**
     * The column <code>neurons.origin</code>.
     */
    public final TableField<NeuronsRecord, Byte> ORIGIN = createField(DSL.name("origin"), SQLDataType.TINYINT.defaultValue(DSL.field("NULL", SQLDataType.TINYINT)), this, "");

    /**
     * The column <code>neurons.ntype</code>.
     */
    public final TableField<NeuronsRecord, Byte> NTYPE = createField(DSL.name("ntype"), SQLDataType.TINYINT.defaultValue(DSL.field("NULL", SQLDataType.TINYINT)), this, "");

    /**
     * The column <code>neurons.is_active</code>.
     */
    public final TableField<NeuronsRecord, Byte> IS_ACTIVE = createField(DSL.name("is_active"), SQLDataType.TINYINT.nullable(false).defaultValue(DSL.field("1", SQLDataType.TINYINT)), this, "");

    /**
     * The column <code>neurons.freeze</code>.
     */
    public final TableField<NeuronsRecord, Byte> FREEZE = createField(DSL.name("freeze"), SQLDataType.TINYINT.nullable(false).defaultValue(DSL.field("0", SQLDataType.TINYINT)), this, "");

    /**
     * The column <code>neurons.latest</code>.
     */
    public final TableField<NeuronsRecord, Boolean> LATEST = createField(DSL.name("latest"), SQLDataType.BOOLEAN.nullable(false).defaultValue(DSL.field("1", SQLDataType.BOOLEAN)), this, "");

    /**
     * The column <code>neurons.prev_annex_price</code>.
     */
    public final TableField<NeuronsRecord, Long> PREV_ANNEX_PRICE = createField(DSL.name("prev_annex_price"), SQLDataType.BIGINT.nullable(false).defaultValue(DSL.field("0", SQLDataType.BIGINT)), this, "");

    /**
     * The column <code>neurons.prev_annex_hash</code>.
     */
    public final TableField<NeuronsRecord, byte[]> PREV_ANNEX_HASH = createField(DSL.name("prev_annex_hash"), SQLDataType.VARBINARY(32).defaultValue(DSL.field("NULL", SQLDataType.VARBINARY)), this, "");

    /**
     * The column <code>neurons.boosties</code>.
     */
    public final TableField<NeuronsRecord, Long> BOOSTIES = createField(DSL.name("boosties"), SQLDataType.BIGINT.nullable(false).defaultValue(DSL.field("0", SQLDataType.BIGINT)), this, "");

    /**
     * The column <code>neurons.price_lvl</code>.
     */
    public final TableField<NeuronsRecord, Integer> PRICE_LVL = createField(DSL.name("price_lvl"), SQLDataType.INTEGER.nullable(false).defaultValue(DSL.field("0", SQLDataType.INTEGER)), this, "");

    /**
     * The column <code>neurons.spawner_txid</code>.
     */
    public final TableField<NeuronsRecord, Long> SPAWNER_TXID = createField(DSL.name("spawner_txid"), SQLDataType.BIGINT.defaultValue(DSL.field("NULL", SQLDataType.BIGINT)), this, "");

    /**
     * The column <code>neurons.confirmed</code>.
     */
    public final TableField<NeuronsRecord, Byte> CONFIRMED = createField(DSL.name("confirmed"), SQLDataType.TINYINT.nullable(false).defaultValue(DSL.field("0", SQLDataType.TINYINT)), this, "");

    private Neurons(Name alias, Table<NeuronsRecord> aliased) {
        // With no parameters this builds an ordinary table reference, not a table-valued function
        // call.
        this(alias, aliased, null);
    }

    private Neurons(Name alias, Table<NeuronsRecord> aliased, Field<?>[] parameters) {
        // Leaves the schema null here, so getSchema chooses it per instance, and sets an empty
        // comment and plain table options.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table());
    }

    /**
     * Create an aliased <code>neurons</code> table reference
     */
    public Neurons(String alias) {
        // Makes an alias of NEURONS, so new Neurons("n") yields columns that render as n-qualified
        // names.
        this(DSL.name(alias), NEURONS);
    }

    /**
     * Create an aliased <code>neurons</code> table reference
     */
    public Neurons(Name alias) {
        this(alias, NEURONS);
    }

    /**
     * Create a <code>neurons</code> table reference
     */
    public Neurons() {
        // Must not refer to NEURONS, since this constructor creates that static instance and the
        // field is still null during the call.
        this(DSL.name("neurons"), null);
    }

    public <O extends Record> Neurons(Table<O> child, ForeignKey<O, NeuronsRecord> key) {
        // Creates a path reference reached from the child table through the given foreign key,
        // targeting NEURONS.
        super(child, key, NEURONS);
    }

    @Override
    public Schema getSchema() {
        // Aliases report no schema, so SQL qualifies their columns by the alias only; other
        // instances use the default schema.
        return aliased() ? null : DefaultSchema.DEFAULT_SCHEMA;
    }

    @Override
    public UniqueKey<NeuronsRecord> getPrimaryKey() {
        // Returns the primary key constant declared in Keys.
        return Keys.KEY_NEURONS_PRIMARY;
    }

    @Override
    public Neurons as(String alias) {
        // Uses this instance as the aliased target, so an alias of a renamed reference still
        // points at the renamed table.
        return new Neurons(DSL.name(alias), this);
    }

    @Override
    public Neurons as(Name alias) {
        return new Neurons(alias, this);
    }

    /**
     * Rename this table
     */
    @Override
    public Neurons rename(String name) {
        // Drops any alias target: the result is a plain table with the new name, the same columns
        // and the default schema.
        return new Neurons(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public Neurons rename(Name name) {
        return new Neurons(name, null);
    }

    // -------------------------------------------------------------------------
    // Row17 type methods
    // -------------------------------------------------------------------------

    @Override
    public Row17<Long, Integer, Long, Long, Long, Long, Byte, Byte, Byte, Byte, Boolean, Long, byte[], Long, Integer, Long, Byte> fieldsRow() {
        // The raw cast is only correct while the 17 type arguments follow the column fields in
        // order; any column change must be mirrored in this signature.
        return (Row17) super.fieldsRow();
    }
}
