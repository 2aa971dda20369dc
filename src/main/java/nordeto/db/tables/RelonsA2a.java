/*
 * Describes the relons_a2a table to jOOQ. The shared RELONS_A2A instance holds fifteen typed
 * column fields that queries use to build SQL and to read results, and every alias or renamed copy
 * is another instance of this class. Column fields are registered in the order they are declared,
 * and fieldsRow exposes that same order as a Row15. An alias keeps a link to the table it aliases,
 * which is why getSchema drops the schema for aliases. A renamed copy is a fresh, unaliased table
 * with the same columns.
 */
package nordeto.db.tables;

import nordeto.db.DefaultSchema;
import nordeto.db.Keys;
import nordeto.db.tables.records.RelonsA2aRecord;

import java.time.LocalDateTime;

import org.jooq.Field;
import org.jooq.ForeignKey;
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
 * from jooq.
 */
public class RelonsA2a extends TableImpl<RelonsA2aRecord> {
    /**
     * TableImpl is serializable, and a fixed id stops Java serialization from deriving one from
     * the shape of the class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>relons_a2a</code>
     */
    public static final RelonsA2a RELONS_A2A = new RelonsA2a();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<RelonsA2aRecord> getRecordType() {
        // jOOQ creates objects of this class to hold each fetched row of the table.
        return RelonsA2aRecord.class;
    }

    /**
     * The column <code>relons_a2a.transaction_id</code>.
     */
    public final TableField<RelonsA2aRecord, Long> TRANSACTION_ID = createField(DSL.name("transaction_id"), SQLDataType.BIGINT.nullable(false), this, "");

    /**
     * The column <code>relons_a2a.from_nid</code>.
     */
    public final TableField<RelonsA2aRecord, Long> FROM_NID = createField(DSL.name("from_nid"), SQLDataType.BIGINT.nullable(false).defaultValue(org.jooq.impl.DSL.field("0", SQLDataType.BIGINT)), this, "");

    /**
     * The column <code>relons_a2a.type</code>.
     */
    public final TableField<RelonsA2aRecord, Byte> TYPE = createField(DSL.name("type"), SQLDataType.TINYINT.nullable(false).defaultValue(org.jooq.impl.DSL.field("0", SQLDataType.TINYINT)), this, "");

    /**
     * The column <code>relons_a2a.reln</code>.
     */
    public final TableField<RelonsA2aRecord, Long> RELN = createField(DSL.name("reln"), SQLDataType.BIGINT.nullable(false).defaultValue(org.jooq.impl.DSL.field("0", SQLDataType.BIGINT)), this, "");

    /**
     * The column <code>relons_a2a.to_type</code>.
     */
    public final TableField<RelonsA2aRecord, Byte> TO_TYPE = createField(DSL.name("to_type"), SQLDataType.TINYINT.nullable(false).defaultValue(org.jooq.impl.DSL.field("0", SQLDataType.TINYINT)), this, "");

    /**
     * The column <code>relons_a2a.to_a</code>.
     */
    public final TableField<RelonsA2aRecord, Long> TO_A = createField(DSL.name("to_a"), SQLDataType.BIGINT.defaultValue(org.jooq.impl.DSL.field("NULL", SQLDataType.BIGINT)), this, "");

    /**
     * The column <code>relons_a2a.to_s</code>.
     */
    public final TableField<RelonsA2aRecord, String> TO_S = createField(DSL.name("to_s"), SQLDataType.VARCHAR(255).defaultValue(org.jooq.impl.DSL.field("NULL", SQLDataType.VARCHAR)), this, "");

    /**
     * The column <code>relons_a2a.height</code>.
     */
    public final TableField<RelonsA2aRecord, Integer> HEIGHT = createField(DSL.name("height"), SQLDataType.INTEGER.defaultValue(org.jooq.impl.DSL.field("0", SQLDataType.INTEGER)), this, "");

    /**
     * The column <code>relons_a2a.firstseen_tis</code>.
     */
    public final TableField<RelonsA2aRecord, LocalDateTime> FIRSTSEEN_TIS = createField(DSL.name("firstseen_tis"), SQLDataType.LOCALDATETIME(0).nullable(false).defaultValue(org.jooq.impl.DSL.field("current_timestamp()", SQLDataType.LOCALDATETIME)), this, "");

    /**
     * The column <code>relons_a2a.rorigin</code>.
     */
    public final TableField<RelonsA2aRecord, Byte> RORIGIN = createField(DSL.name("rorigin"), SQLDataType.TINYINT.nullable(false).defaultValue(org.jooq.impl.DSL.field("0", SQLDataType.TINYINT)), this, "");

    /**
     * The column <code>relons_a2a.annies</code>.
     */
    public final TableField<RelonsA2aRecord, Long> ANNIES = createField(DSL.name("annies"), SQLDataType.BIGINT.defaultValue(org.jooq.impl.DSL.field("NULL", SQLDataType.BIGINT)), this, "");

    /**
     * The column <code>relons_a2a.relon_sponsor</code>.
     */
    public final TableField<RelonsA2aRecord, Long> RELON_SPONSOR = createField(DSL.name("relon_sponsor"), SQLDataType.BIGINT.defaultValue(org.jooq.impl.DSL.field("NULL", SQLDataType.BIGINT)), this, "");

    /**
     * The column <code>relons_a2a.sys_ref_txid</code>.
     */
    public final TableField<RelonsA2aRecord, Long> SYS_REF_TXID = createField(DSL.name("sys_ref_txid"), SQLDataType.BIGINT.defaultValue(org.jooq.impl.DSL.field("NULL", SQLDataType.BIGINT)), this, "");

    /**
     * The column <code>relons_a2a.hg_dependency_txid</code>.
     */
    public final TableField<RelonsA2aRecord, Long> HG_DEPENDENCY_TXID = createField(DSL.name("hg_dependency_txid"), SQLDataType.BIGINT.defaultValue(org.jooq.impl.DSL.field("NULL", SQLDataType.BIGINT)), this, "");

    /**
     * The column <code>relons_a2a.flathexint</code>.
     */
    public final TableField<RelonsA2aRecord, Integer> FLATHEXINT = createField(DSL.name("flathexint"), SQLDataType.INTEGER.defaultValue(org.jooq.impl.DSL.field("NULL", SQLDataType.INTEGER)), this, "");

    /**
     * Rules of the columns above: transaction_id is NOT NULL with no default, so each insert must
     * set it. from_nid, type, reln, to_type and rorigin are NOT NULL and default to 0. to_a, to_s,
     * annies, relon_sponsor, sys_ref_txid, hg_dependency_txid and flathexint may be NULL. height
     * may be NULL but defaults to 0. firstseen_tis keeps whole seconds (precision 0) and the
     * database fills it with current_timestamp() at insert.
     */
    private RelonsA2a(Name alias, Table<RelonsA2aRecord> aliased) {
        // Null parameters mean the table is referenced by name alone, with no argument list.
        this(alias, aliased, null);
    }

    private RelonsA2a(Name alias, Table<RelonsA2aRecord> aliased, Field<?>[] parameters) {
        // Passes no path parent, an empty table comment and plain-table options. aliased is null
        // for a base table and is the source table for an alias.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table());
    }

    /**
     * Create an aliased <code>relons_a2a</code> table reference
     */
    public RelonsA2a(String alias) {
        // Aliases the shared RELONS_A2A instance, so new RelonsA2a("r") refers to relons_a2a under
        // the name r.
        this(DSL.name(alias), RELONS_A2A);
    }

    /**
     * Create an aliased <code>relons_a2a</code> table reference
     */
    public RelonsA2a(Name alias) {
        this(alias, RELONS_A2A);
    }

    /**
     * Create a <code>relons_a2a</code> table reference
     */
    public RelonsA2a() {
        // aliased is null, so this builds the base table itself. RELONS_A2A is made this way,
        // which makes aliased() false for it.
        this(DSL.name("relons_a2a"), null);
    }

    /**
     * Builds the table reached from child through key, for path navigation; RELONS_A2A is passed
     * as the table this one stands for.
     */
    public <O extends Record> RelonsA2a(Table<O> child, ForeignKey<O, RelonsA2aRecord> key) {
        super(child, key, RELONS_A2A);
    }

    @Override
    public Schema getSchema() {
        // An alias is referred to by its alias name alone, so it reports no schema; an unaliased
        // table is qualified by DEFAULT_SCHEMA.
        return aliased() ? null : DefaultSchema.DEFAULT_SCHEMA;
    }

    @Override
    public UniqueKey<RelonsA2aRecord> getPrimaryKey() {
        return Keys.KEY_RELONS_A2A_PRIMARY;
    }

    @Override
    public RelonsA2a as(String alias) {
        // Wraps this instance rather than RELONS_A2A, so aliasing an alias links back through it.
        return new RelonsA2a(DSL.name(alias), this);
    }

    @Override
    public RelonsA2a as(Name alias) {
        return new RelonsA2a(alias, this);
    }

    @Override
    public RelonsA2a rename(String name) {
        // A null aliased makes a base table under the new name with these same columns, not an
        // alias, so getSchema returns DEFAULT_SCHEMA for it.
        return new RelonsA2a(DSL.name(name), null);
    }

    @Override
    public RelonsA2a rename(Name name) {
        return new RelonsA2a(name, null);
    }

    @Override
    public Row15<Long, Long, Byte, Long, Byte, Long, String, Integer, LocalDateTime, Byte, Long, Long, Long, Long, Integer> fieldsRow() {
        // The raw cast holds only while the fields keep their declared order: transaction_id Long,
        // from_nid Long, type Byte, reln Long, to_type Byte, to_a Long, to_s String, height
        // Integer, firstseen_tis LocalDateTime, rorigin Byte, annies Long, relon_sponsor Long,
        // sys_ref_txid Long, hg_dependency_txid Long, flathexint Integer. Adding, removing or
        // moving a field without changing this signature gives callers wrong value types.
        return (Row15) super.fieldsRow();
    }
}
