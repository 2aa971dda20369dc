/*
 * Describes the bes table to jOOQ as a plain table: a required nid column followed by be and bem1
 * to bem12, each a nullable BIGINT defaulting to NULL. BES is the base reference; aliases, renames
 * and foreign-key paths are new instances with the same fields, and the primary key comes from the
 * shared Keys constants. The beline view reads these same thirteen value columns by joining this
 * table on nid.
 */
package nordeto.db.tables;

import nordeto.db.DefaultSchema;
import nordeto.db.Keys;
import nordeto.db.tables.records.BesRecord;

import org.jooq.Field;
import org.jooq.ForeignKey;
import org.jooq.Name;
import org.jooq.Record;
import org.jooq.Row14;
import org.jooq.Schema;
import org.jooq.Table;
import org.jooq.TableField;
import org.jooq.TableOptions;
import org.jooq.UniqueKey;
import org.jooq.impl.DSL;
import org.jooq.impl.SQLDataType;
import org.jooq.impl.TableImpl;

/**
 * Covers the raw Row14 cast in fieldsRow.
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public class Bes extends TableImpl<BesRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>annedb.bes</code>
     */
    public static final Bes BES = new Bes();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<BesRecord> getRecordType() {
        // jOOQ creates a BesRecord for each row fetched through this table.
        return BesRecord.class;
    }

    /**
     * The column <code>annedb.bes.nid</code>.
     */
    public final TableField<BesRecord, Long> NID = createField(DSL.name("nid"), SQLDataType.BIGINT.nullable(false), this, "");

    /**
     * The column <code>annedb.bes.be</code>.
     */
    public final TableField<BesRecord, Long> BE = createField(DSL.name("be"), SQLDataType.BIGINT.defaultValue(DSL.field("NULL", SQLDataType.BIGINT)), this, "");

    /**
     * The column <code>annedb.bes.bem1</code>.
     */
    public final TableField<BesRecord, Long> BEM1 = createField(DSL.name("bem1"), SQLDataType.BIGINT.defaultValue(DSL.field("NULL", SQLDataType.BIGINT)), this, "");

    /**
     * The column <code>annedb.bes.bem2</code>.
     */
    public final TableField<BesRecord, Long> BEM2 = createField(DSL.name("bem2"), SQLDataType.BIGINT.defaultValue(DSL.field("NULL", SQLDataType.BIGINT)), this, "");

    /**
     * The column <code>annedb.bes.bem3</code>.
     */
    public final TableField<BesRecord, Long> BEM3 = createField(DSL.name("bem3"), SQLDataType.BIGINT.defaultValue(DSL.field("NULL", SQLDataType.BIGINT)), this, "");

    /**
     * The column <code>annedb.bes.bem4</code>.
     */
    public final TableField<BesRecord, Long> BEM4 = createField(DSL.name("bem4"), SQLDataType.BIGINT.defaultValue(DSL.field("NULL", SQLDataType.BIGINT)), this, "");

    /**
     * The column <code>annedb.bes.bem5</code>.
     */
    public final TableField<BesRecord, Long> BEM5 = createField(DSL.name("bem5"), SQLDataType.BIGINT.defaultValue(DSL.field("NULL", SQLDataType.BIGINT)), this, "");

    /**
     * The column <code>annedb.bes.bem6</code>.
     */
    public final TableField<BesRecord, Long> BEM6 = createField(DSL.name("bem6"), SQLDataType.BIGINT.defaultValue(DSL.field("NULL", SQLDataType.BIGINT)), this, "");

    /**
     * The column <code>annedb.bes.bem7</code>.
     */
    public final TableField<BesRecord, Long> BEM7 = createField(DSL.name("bem7"), SQLDataType.BIGINT.defaultValue(DSL.field("NULL", SQLDataType.BIGINT)), this, "");

    /**
     * The column <code>annedb.bes.bem8</code>.
     */
    public final TableField<BesRecord, Long> BEM8 = createField(DSL.name("bem8"), SQLDataType.BIGINT.defaultValue(DSL.field("NULL", SQLDataType.BIGINT)), this, "");

    /**
     * The column <code>annedb.bes.bem9</code>.
     */
    public final TableField<BesRecord, Long> BEM9 = createField(DSL.name("bem9"), SQLDataType.BIGINT.defaultValue(DSL.field("NULL", SQLDataType.BIGINT)), this, "");

    /**
     * The column <code>annedb.bes.bem10</code>.
     */
    public final TableField<BesRecord, Long> BEM10 = createField(DSL.name("bem10"), SQLDataType.BIGINT.defaultValue(DSL.field("NULL", SQLDataType.BIGINT)), this, "");

    /**
     * The column <code>annedb.bes.bem11</code>.
     */
    public final TableField<BesRecord, Long> BEM11 = createField(DSL.name("bem11"), SQLDataType.BIGINT.defaultValue(DSL.field("NULL", SQLDataType.BIGINT)), this, "");

    /**
     * The column <code>annedb.bes.bem12</code>.
     */
    public final TableField<BesRecord, Long> BEM12 = createField(DSL.name("bem12"), SQLDataType.BIGINT.defaultValue(DSL.field("NULL", SQLDataType.BIGINT)), this, "");

    // Delegates with no parameters; a null aliased table means the base table rather than an
    // alias.
    private Bes(Name alias, Table<BesRecord> aliased) {
        this(alias, aliased, null);
    }

    private Bes(Name alias, Table<BesRecord> aliased, Field<?>[] parameters) {
        // An empty comment and plain table options, unlike beline, which is declared as a view;
        // the null schema argument is covered by getSchema.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table());
    }

    /**
     * Create an aliased <code>annedb.bes</code> table reference
     */
    public Bes(String alias) {
        // Wraps BES under the alias, so its fields render qualified by that alias, e.g. new
        // Bes("x").BEM3 renders as x.bem3.
        this(DSL.name(alias), BES);
    }

    /**
     * Create an aliased <code>annedb.bes</code> table reference
     */
    public Bes(Name alias) {
        // Same as the String form, for a caller that already holds a Name.
        this(alias, BES);
    }

    /**
     * Create a <code>annedb.bes</code> table reference
     */
    public Bes() {
        // Builds the unaliased table named bes, which is how BES itself is created.
        this(DSL.name("bes"), null);
    }

    // Path table reached from a child table through a foreign key that points at bes, the form
    // jOOQ uses for implicit joins.
    public <O extends Record> Bes(Table<O> child, ForeignKey<O, BesRecord> key) {
        super(child, key, BES);
    }

    @Override
    public Schema getSchema() {
        // Aliases are rendered without a schema prefix; only an unaliased instance reports the
        // default schema.
        return aliased() ? null : DefaultSchema.DEFAULT_SCHEMA;
    }

    @Override
    public UniqueKey<BesRecord> getPrimaryKey() {
        // Returns the shared key constant, so every instance, aliased, renamed or not, reports the
        // same primary key object.
        return Keys.KEY_BES_PRIMARY;
    }

    @Override
    public Bes as(String alias) {
        // Aliases this instance rather than BES, so an alias of a renamed table keeps the renamed
        // name underneath.
        return new Bes(DSL.name(alias), this);
    }

    @Override
    public Bes as(Name alias) {
        return new Bes(alias, this);
    }

    /**
     * Rename this table
     */
    @Override
    public Bes rename(String name) {
        // A null aliased table gives a standalone table with the new name and the same fields.
        return new Bes(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public Bes rename(Name name) {
        return new Bes(name, null);
    }

    // -------------------------------------------------------------------------
    // Row14 type methods
    // -------------------------------------------------------------------------

    @Override
    public Row14<Long, Long, Long, Long, Long, Long, Long, Long, Long, Long, Long, Long, Long, Long> fieldsRow() {
        // The cast holds only while exactly 14 BIGINT fields are declared, nid first and bem12
        // last, matching the Row14 type parameters.
        return (Row14) super.fieldsRow();
    }
}
