/*
 * Describes the base table relons as a jOOQ table with 15 typed columns, a primary key and one
 * index. Unlike the view-backed classes, it passes plain table options and an empty comment. It
 * reports its key and index from the shared Keys and Indexes holders. The static RELONS is the
 * root reference: aliases wrap a given instance, renames create an unaliased one, and fieldsRow()
 * returns the columns as a typed Row15.
 */
package nordeto.db.tables;

import nordeto.db.DefaultSchema;
import nordeto.db.Indexes;
import nordeto.db.Keys;
import nordeto.db.tables.records.RelonsRecord;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.List;

import org.jooq.Field;
import org.jooq.ForeignKey;
import org.jooq.Index;
import org.jooq.Name;
import org.jooq.Record;
import org.jooq.Row15;
import org.jooq.Schema;
import org.jooq.Table;
import org.jooq.TableField;
import org.jooq.TableOptions;
import org.jooq.UniqueKey;
import org.jooq.impl.DSL;
import org.jooq.impl.SQLDataType;
import org.jooq.impl.TableImpl;

/**
 * Columns are declared in table order, which fieldsRow() depends on. Of the not-null columns,
 * every one except transaction_id has a default: current_timestamp() for firstseen_tis and 0 for
 * the rest. An insert that omits transaction_id therefore has no declared default to fall back on.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class Relons extends TableImpl<RelonsRecord> {

    // Fixed version number for Java serialization of this table object.
    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>relons</code>
     */
    public static final Relons RELONS = new Relons();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<RelonsRecord> getRecordType() {
        return RelonsRecord.class;
    }

    /**
     * The column <code>relons.transaction_id</code>.
     */
    public final TableField<RelonsRecord, Long> TRANSACTION_ID = createField(DSL.name("transaction_id"), SQLDataType.BIGINT.nullable(false), this, "");

    /**
     * The column <code>relons.from_nid</code>.
     */
    public final TableField<RelonsRecord, Long> FROM_NID = createField(DSL.name("from_nid"), SQLDataType.BIGINT.nullable(false).defaultValue(DSL.field("0", SQLDataType.BIGINT)), this, "");

    /**
     * The column <code>relons.type</code>.
     */
    public final TableField<RelonsRecord, Byte> TYPE = createField(DSL.name("type"), SQLDataType.TINYINT.nullable(false).defaultValue(DSL.field("0", SQLDataType.TINYINT)), this, "");

    /**
     * The column <code>relons.reln</code>.
     */
    public final TableField<RelonsRecord, Long> RELN = createField(DSL.name("reln"), SQLDataType.BIGINT.nullable(false).defaultValue(DSL.field("0", SQLDataType.BIGINT)), this, "");

    /**
     * The column <code>relons.to_type</code>.
     */
    public final TableField<RelonsRecord, Byte> TO_TYPE = createField(DSL.name("to_type"), SQLDataType.TINYINT.nullable(false).defaultValue(DSL.field("0", SQLDataType.TINYINT)), this, "");

    /**
     * The column <code>relons.to_a</code>.
     */
    public final TableField<RelonsRecord, Long> TO_A = createField(DSL.name("to_a"), SQLDataType.BIGINT.defaultValue(DSL.field("NULL", SQLDataType.BIGINT)), this, "");

    /**
     * The column <code>relons.to_s</code>.
     */
    public final TableField<RelonsRecord, String> TO_S = createField(DSL.name("to_s"), SQLDataType.VARCHAR(255).defaultValue(DSL.field("NULL", SQLDataType.VARCHAR)), this, "");

    /**
     * The column <code>relons.height</code>.
     */
    public final TableField<RelonsRecord, Integer> HEIGHT = createField(DSL.name("height"), SQLDataType.INTEGER.defaultValue(DSL.field("0", SQLDataType.INTEGER)), this, "");

    /**
     * The column <code>relons.firstseen_tis</code>.
     */
    public final TableField<RelonsRecord, LocalDateTime> FIRSTSEEN_TIS = createField(DSL.name("firstseen_tis"), SQLDataType.LOCALDATETIME(0).nullable(false).defaultValue(DSL.field("current_timestamp()", SQLDataType.LOCALDATETIME)), this, "");

    /**
     * The column <code>relons.rorigin</code>.
     */
    public final TableField<RelonsRecord, Byte> RORIGIN = createField(DSL.name("rorigin"), SQLDataType.TINYINT.nullable(false).defaultValue(DSL.field("0", SQLDataType.TINYINT)), this, "");

    /**
     * The column <code>relons.annies</code>.
     */
    public final TableField<RelonsRecord, Long> ANNIES = createField(DSL.name("annies"), SQLDataType.BIGINT.defaultValue(DSL.field("NULL", SQLDataType.BIGINT)), this, "");

    /**
     * The column <code>relons.relon_sponsor</code>.
     */
    public final TableField<RelonsRecord, Long> RELON_SPONSOR = createField(DSL.name("relon_sponsor"), SQLDataType.BIGINT.defaultValue(DSL.field("NULL", SQLDataType.BIGINT)), this, "");

    /**
     * The column <code>relons.sys_ref_txid</code>.
     */
    public final TableField<RelonsRecord, Long> SYS_REF_TXID = createField(DSL.name("sys_ref_txid"), SQLDataType.BIGINT.defaultValue(DSL.field("NULL", SQLDataType.BIGINT)), this, "");

    /**
     * The column <code>relons.hg_dependency_txid</code>.
     */
    public final TableField<RelonsRecord, Long> HG_DEPENDENCY_TXID = createField(DSL.name("hg_dependency_txid"), SQLDataType.BIGINT.defaultValue(DSL.field("NULL", SQLDataType.BIGINT)), this, "");

    /**
     * The column <code>relons.flathexint</code>.
     */
    public final TableField<RelonsRecord, Integer> FLATHEXINT = createField(DSL.name("flathexint"), SQLDataType.INTEGER.defaultValue(DSL.field("NULL", SQLDataType.INTEGER)), this, "");

    private Relons(Name alias, Table<RelonsRecord> aliased) {
        this(alias, aliased, null);
    }

    private Relons(Name alias, Table<RelonsRecord> aliased, Field<?>[] parameters) {
        // The empty comment and TableOptions.table() mark this as an ordinary table, so no view
        // definition travels with it.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table());
    }

    /**
     * Create an aliased <code>relons</code> table reference
     */
    public Relons(String alias) {
        // Aliasing RELONS makes SQL refer to the table by the alias: new Relons("r") renders as
        // relons as r, and its fields as r.from_nid.
        this(DSL.name(alias), RELONS);
    }

    /**
     * Create an aliased <code>relons</code> table reference
     */
    public Relons(Name alias) {
        this(alias, RELONS);
    }

    /**
     * Create a <code>relons</code> table reference
     */
    public Relons() {
        // Unaliased reference named relons, which is how the static RELONS is built.
        this(DSL.name("relons"), null);
    }

    public <O extends Record> Relons(Table<O> child, ForeignKey<O, RelonsRecord> key) {
        // Supports implicit join paths from child through key, with RELONS as the target table.
        super(child, key, RELONS);
    }

    @Override
    public Schema getSchema() {
        // Aliased references render without a schema prefix, so they return null; unaliased and
        // renamed ones report DEFAULT_SCHEMA.
        return aliased() ? null : DefaultSchema.DEFAULT_SCHEMA;
    }

    @Override
    public List<Index> getIndexes() {
        // Reports only RELONS_FROM_NIDX. An index added to relons is reported by this method only
        // once it is listed here as well.
        return Arrays.asList(Indexes.RELONS_FROM_NIDX);
    }

    @Override
    public UniqueKey<RelonsRecord> getPrimaryKey() {
        // The primary key comes from Keys; jOOQ uses a table's primary key to identify single
        // rows, such as for record updates and deletes.
        return Keys.KEY_RELONS_PRIMARY;
    }

    @Override
    public Relons as(String alias) {
        // Wraps this instance as the aliased table, so the alias replaces relons in rendered SQL.
        return new Relons(DSL.name(alias), this);
    }

    @Override
    public Relons as(Name alias) {
        return new Relons(alias, this);
    }

    /**
     * Rename this table
     */
    @Override
    public Relons rename(String name) {
        // Passes no aliased table, so the result is an unaliased reference under the new name that
        // still reports the same key and index.
        return new Relons(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public Relons rename(Name name) {
        return new Relons(name, null);
    }

    // -------------------------------------------------------------------------
    // Row15 type methods
    // -------------------------------------------------------------------------

    @Override
    public Row15<Long, Long, Byte, Long, Byte, Long, String, Integer, LocalDateTime, Byte, Long, Long, Long, Long, Integer> fieldsRow() {
        // The cast holds only while the 15 fields keep this order and these Java types. For
        // example, the fourth field is RELN as Long and the ninth is FIRSTSEEN_TIS as
        // LocalDateTime. Adding a column means moving to Row16 with the new type in its position.
        return (Row15) super.fieldsRow();
    }
}
