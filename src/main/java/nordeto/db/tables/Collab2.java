/*
 * Defines the jOOQ table reference for the collab2 table: one shared plain instance, COLLAB2, plus
 * alias, renamed and foreign-key path copies that all carry the same 17 typed column fields. Each
 * instance creates its own TableField objects bound to itself through createField, so columns
 * taken from an alias render with that alias. The constructors funnel into one private constructor
 * that hands the name, aliased target and parameters to TableImpl, and fieldsRow exposes the
 * columns as a Row17 whose type arguments follow the field declaration order.
 */
package nordeto.db.tables;

import nordeto.db.DefaultSchema;
import nordeto.db.Keys;
import nordeto.db.tables.records.Collab2Record;

import java.time.LocalDateTime;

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
 * 协同
 */
public class Collab2 extends TableImpl<Collab2Record> {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>collab2</code>
     */
    public static final Collab2 COLLAB2 = new Collab2();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<Collab2Record> getRecordType() {
        // The column fields below are instance fields, initialized after the TableImpl constructor
        // returns, in declaration order, and that order is the column order fieldsRow reports.
        // Only transaction_id is NOT NULL without a default, so every insert must set it; nullable
        // columns default to SQL NULL, and timeinsecs defaults to current_timestamp() with zero
        // fractional-second precision.
        return Collab2Record.class;
    }

    /**
     * The column <code>collab2.transaction_id</code>.
     */
    public final TableField<Collab2Record, Long> TRANSACTION_ID = createField(DSL.name("transaction_id"), SQLDataType.BIGINT.nullable(false), this, "");

    /**
     * The column <code>collab2.height</code>.
     */
    public final TableField<Collab2Record, Integer> HEIGHT = createField(DSL.name("height"), SQLDataType.INTEGER.nullable(false).defaultValue(DSL.field("0", SQLDataType.INTEGER)), this, "");

    /**
     * The column <code>collab2.latest</code>.
     */
    public final TableField<Collab2Record, Boolean> LATEST = createField(DSL.name("latest"), SQLDataType.BOOLEAN.nullable(false).defaultValue(DSL.field("1", SQLDataType.BOOLEAN)), this, "");

    /**
     * The column <code>collab2.from_nid</code>.
     */
    public final TableField<Collab2Record, Long> FROM_NID = createField(DSL.name("from_nid"), SQLDataType.BIGINT.nullable(false).defaultValue(DSL.field("0", SQLDataType.BIGINT)), this, "");

    /**
     * The column <code>collab2.type</code>.
     */
    public final TableField<Collab2Record, Byte> TYPE = createField(DSL.name("type"), SQLDataType.TINYINT.nullable(false).defaultValue(DSL.field("0", SQLDataType.TINYINT)), this, "");

    /**
     * The column <code>collab2.reln</code>.
     */
    public final TableField<Collab2Record, Long> RELN = createField(DSL.name("reln"), SQLDataType.BIGINT.nullable(false).defaultValue(DSL.field("0", SQLDataType.BIGINT)), this, "");

    /**
     * The column <code>collab2.to_type</code>.
     */
    public final TableField<Collab2Record, Byte> TO_TYPE = createField(DSL.name("to_type"), SQLDataType.TINYINT.nullable(false).defaultValue(DSL.field("0", SQLDataType.TINYINT)), this, "");

    /**
     * The column <code>collab2.to_a</code>.
     */
    public final TableField<Collab2Record, Long> TO_A = createField(DSL.name("to_a"), SQLDataType.BIGINT.defaultValue(DSL.field("NULL", SQLDataType.BIGINT)), this, "");

    /**
     * The column <code>collab2.to_s</code>.
     */
    public final TableField<Collab2Record, String> TO_S = createField(DSL.name("to_s"), SQLDataType.VARCHAR(254).defaultValue(DSL.field("NULL", SQLDataType.VARCHAR)), this, "");

    /**
     * The column <code>collab2.collaborator</code>.
     */
    public final TableField<Collab2Record, Long> COLLABORATOR = createField(DSL.name("collaborator"), SQLDataType.BIGINT.nullable(false).defaultValue(DSL.field("0", SQLDataType.BIGINT)), this, "");

    /**
     * The column <code>collab2.timeinsecs</code>.
     */
    public final TableField<Collab2Record, LocalDateTime> TIMEINSECS = createField(DSL.name("timeinsecs"), SQLDataType.LOCALDATETIME(0).nullable(false).defaultValue(DSL.field("current_timestamp()", SQLDataType.LOCALDATETIME)), this, "");

    /**
     * The column <code>collab2.status_txid</code>.
     */
    public final TableField<Collab2Record, Long> STATUS_TXID = createField(DSL.name("status_txid"), SQLDataType.BIGINT.defaultValue(DSL.field("NULL", SQLDataType.BIGINT)), this, "");

    /**
     * The column <code>collab2.nid_owner</code>.
     */
    public final TableField<Collab2Record, Long> NID_OWNER = createField(DSL.name("nid_owner"), SQLDataType.BIGINT.defaultValue(DSL.field("NULL", SQLDataType.BIGINT)), this, "");

    /**
     * The column <code>collab2.status_text</code>.
     */
    public final TableField<Collab2Record, String> STATUS_TEXT = createField(DSL.name("status_text"), SQLDataType.VARCHAR(1).defaultValue(DSL.field("NULL", SQLDataType.VARCHAR)), this, "");

    /**
     * The column <code>collab2.be</code>.
     */
    public final TableField<Collab2Record, Long> BE = createField(DSL.name("be"), SQLDataType.BIGINT.defaultValue(DSL.field("NULL", SQLDataType.BIGINT)), this, "");

    /**
     * The column <code>collab2.flathexint</code>.
     */
    public final TableField<Collab2Record, Integer> FLATHEXINT = createField(DSL.name("flathexint"), SQLDataType.INTEGER.defaultValue(DSL.field("NULL", SQLDataType.INTEGER)), this, "");

    /**
     * The column <code>collab2.collab_type</code>.
     */
    public final TableField<Collab2Record, Byte> COLLAB_TYPE = createField(DSL.name("collab_type"), SQLDataType.TINYINT.nullable(false).defaultValue(DSL.field("0", SQLDataType.TINYINT)), this, "");

    private Collab2(Name alias, Table<Collab2Record> aliased) {
        // The two-argument form leaves parameters null, as for a plain table rather than a
        // table-valued function.
        this(alias, aliased, null);
    }

    private Collab2(Name alias, Table<Collab2Record> aliased, Field<?>[] parameters) {
        // Passes null as the schema so that getSchema below decides it, and an empty table comment
        // with ordinary table options.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table());
    }

    /**
     * Create an aliased <code>collab2</code> table reference
     */
    public Collab2(String alias) {
        // Aliases the shared COLLAB2 instance, so new Collab2("c") is rendered in queries as
        // collab2 aliased to c.
        this(DSL.name(alias), COLLAB2);
    }

    /**
     * Create an aliased <code>collab2</code> table reference
     */
    public Collab2(Name alias) {
        this(alias, COLLAB2);
    }

    /**
     * Create a <code>collab2</code> table reference
     */
    public Collab2() {
        // Uses a null aliased target rather than COLLAB2, because this constructor is the one that
        // builds COLLAB2, and the static field is still null while it runs.
        this(DSL.name("collab2"), null);
    }

    public <O extends Record> Collab2(Table<O> child, ForeignKey<O, Collab2Record> key) {
        // Builds an implicit join path from a child table through the given foreign key, with
        // COLLAB2 as the table at the far end of the path.
        super(child, key, COLLAB2);
    }

    @Override
    public Schema getSchema() {
        // An aliased reference reports no schema, so its columns are qualified by the alias alone;
        // the plain table and renamed copies report the default schema.
        return aliased() ? null : DefaultSchema.DEFAULT_SCHEMA;
    }

    @Override
    public UniqueKey<Collab2Record> getPrimaryKey() {
        // Returns the primary key constant defined in Keys, where its columns are declared.
        return Keys.KEY_COLLAB2_PRIMARY;
    }

    @Override
    public Collab2 as(String alias) {
        // Wraps this instance rather than COLLAB2, so aliasing a renamed or already aliased
        // reference keeps that reference as the target.
        return new Collab2(DSL.name(alias), this);
    }

    @Override
    public Collab2 as(Name alias) {
        return new Collab2(alias, this);
    }

    /**
     * Rename this table
     */
    @Override
    public Collab2 rename(String name) {
        // Passes no aliased target, so the result is a plain table under the new name, with the
        // same columns and the default schema.
        return new Collab2(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public Collab2 rename(Name name) {
        return new Collab2(name, null);
    }

    // -------------------------------------------------------------------------
    // Row17 type methods
    // -------------------------------------------------------------------------

    @Override
    public Row17<Long, Integer, Boolean, Long, Byte, Long, Byte, Long, String, Long, LocalDateTime, Long, Long, String, Long, Integer, Byte> fieldsRow() {
        // The unchecked cast holds only while these 17 type arguments match the column fields in
        // declaration order; adding, removing or reordering a column means changing this signature
        // as well.
        return (Row17) super.fieldsRow();
    }
}
