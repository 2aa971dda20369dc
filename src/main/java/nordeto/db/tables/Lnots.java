/*
 * Describes the lnots table to jOOQ so queries can refer to it and to its eight typed columns:
 * five required BIGINT ids, an optional msg of up to 254 characters, and height and active, which
 * the database fills with 0 and 1 when an insert leaves them out. The shared LNOTS instance is the
 * base reference. as() wraps a reference under an alias, rename() builds an unaliased copy under
 * another name, and the foreign-key constructor builds a path reference from a child table. Each
 * instance gets its own TableField objects because createField binds every column to this
 * instance. Their declaration order fixes the Row8 shape that fieldsRow returns.
 */
package nordeto.db.tables;

import nordeto.db.DefaultSchema;
import nordeto.db.Keys;
import nordeto.db.tables.records.LnotsRecord;

import org.jooq.Field;
import org.jooq.ForeignKey;
import org.jooq.Name;
import org.jooq.Record;
import org.jooq.Row8;
import org.jooq.Schema;
import org.jooq.Table;
import org.jooq.TableField;
import org.jooq.TableOptions;
import org.jooq.UniqueKey;
import org.jooq.impl.DSL;
import org.jooq.impl.SQLDataType;
import org.jooq.impl.TableImpl;

/**
 * The table <code>lnots</code>.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class Lnots extends TableImpl<LnotsRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>lnots</code>
     */
    public static final Lnots LNOTS = new Lnots();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<LnotsRecord> getRecordType() {
        return LnotsRecord.class;
    }

    /**
     * The column <code>lnots.txid</code>.
     */
    public final TableField<LnotsRecord, Long> TXID = createField(DSL.name("txid"), SQLDataType.BIGINT.nullable(false), this, "");

    /**
     * The column <code>lnots.asset_nid</code>.
     */
    public final TableField<LnotsRecord, Long> ASSET_NID = createField(DSL.name("asset_nid"), SQLDataType.BIGINT.nullable(false), this, "");

    /**
     * The column <code>lnots.area_nid</code>.
     */
    public final TableField<LnotsRecord, Long> AREA_NID = createField(DSL.name("area_nid"), SQLDataType.BIGINT.nullable(false), this, "");

    /**
     * The column <code>lnots.who_nid</code>.
     */
    public final TableField<LnotsRecord, Long> WHO_NID = createField(DSL.name("who_nid"), SQLDataType.BIGINT.nullable(false), this, "");

    /**
     * The column <code>lnots.from_who_nid</code>.
     */
    public final TableField<LnotsRecord, Long> FROM_WHO_NID = createField(DSL.name("from_who_nid"), SQLDataType.BIGINT.nullable(false), this, "");

    /**
     * The column <code>lnots.msg</code>.
     */
    public final TableField<LnotsRecord, String> MSG = createField(DSL.name("msg"), SQLDataType.VARCHAR(254).defaultValue(DSL.field("NULL", SQLDataType.VARCHAR)), this, "");

    /**
     * The column <code>lnots.height</code>.
     */
    public final TableField<LnotsRecord, Integer> HEIGHT = createField(DSL.name("height"), SQLDataType.INTEGER.defaultValue(DSL.field("0", SQLDataType.INTEGER)), this, "");

    /**
     * The column <code>lnots.active</code>.
     */
    public final TableField<LnotsRecord, Byte> ACTIVE = createField(DSL.name("active"), SQLDataType.TINYINT.defaultValue(DSL.field("1", SQLDataType.TINYINT)), this, "");

    private Lnots(Name alias, Table<LnotsRecord> aliased) {
        // Passes no parameters, so the result is a plain table reference rather than a
        // parameterised one.
        this(alias, aliased, null);
    }

    private Lnots(Name alias, Table<LnotsRecord> aliased, Field<?>[] parameters) {
        // The schema argument is null because getSchema supplies the schema instead, and the empty
        // DSL.comment gives the table no comment text.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table());
    }

    /**
     * Create an aliased <code>lnots</code> table reference
     */
    public Lnots(String alias) {
        // Aliasing always wraps the shared LNOTS instance, so new Lnots("l") refers to lnots under
        // the name l whichever reference the caller holds.
        this(DSL.name(alias), LNOTS);
    }

    /**
     * Create an aliased <code>lnots</code> table reference
     */
    public Lnots(Name alias) {
        this(alias, LNOTS);
    }

    /**
     * Create a <code>lnots</code> table reference
     */
    public Lnots() {
        // Passing null as the aliased table makes this the unaliased base reference, and LNOTS is
        // built this way.
        this(DSL.name("lnots"), null);
    }

    // Builds a path from child along key, with LNOTS as the path's target table.
    public <O extends Record> Lnots(Table<O> child, ForeignKey<O, LnotsRecord> key) {
        super(child, key, LNOTS);
    }

    @Override
    public Schema getSchema() {
        // An aliased reference reports no schema, so SQL names it by its alias alone; the base
        // reference belongs to DEFAULT_SCHEMA.
        return aliased() ? null : DefaultSchema.DEFAULT_SCHEMA;
    }

    @Override
    public UniqueKey<LnotsRecord> getPrimaryKey() {
        // Every instance returns the same key object, whether it is aliased or not.
        return Keys.KEY_LNOTS_PRIMARY;
    }

    @Override
    public Lnots as(String alias) {
        // Unlike the public alias constructors, this wraps the current instance, so aliasing an
        // alias nests the earlier reference.
        return new Lnots(DSL.name(alias), this);
    }

    @Override
    public Lnots as(Name alias) {
        return new Lnots(alias, this);
    }

    /**
     * Rename this table
     */
    @Override
    public Lnots rename(String name) {
        // Passing null as aliased gives a fresh unaliased table called name with the same columns,
        // not tied to this instance.
        return new Lnots(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public Lnots rename(Name name) {
        return new Lnots(name, null);
    }

    // -------------------------------------------------------------------------
    // Row8 type methods
    // -------------------------------------------------------------------------

    @Override
    public Row8<Long, Long, Long, Long, Long, String, Integer, Byte> fieldsRow() {
        // The raw cast holds only while the eight fields above stay in the order Long five times,
        // then String, Integer, Byte. Adding or reordering a column means changing Row8's type
        // arguments to match.
        return (Row8) super.fieldsRow();
    }
}
