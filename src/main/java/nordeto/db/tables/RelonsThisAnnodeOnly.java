/*
 * Describes the relons_this_annode_only table to jOOQ as a typed table object, so queries can use
 * its thirteen columns, its eight indexes and its primary key without raw SQL names. One shared
 * reference instance stands for the plain table. Each alias, rename or foreign-key path builds a
 * new instance; aliases point back to the reference instance or to the instance they were made
 * from. The declared column order fixes the shape of fieldsRow, and the index and key objects come
 * from Indexes and Keys, so a schema change means updating the columns, the Row type and those
 * holders together.
 */
package nordeto.db.tables;

import nordeto.db.DefaultSchema;
import nordeto.db.Indexes;
import nordeto.db.Keys;
import nordeto.db.tables.records.RelonsThisAnnodeOnlyRecord;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.List;

import org.jooq.Field;
import org.jooq.ForeignKey;
import org.jooq.Index;
import org.jooq.Name;
import org.jooq.Record;
import org.jooq.Row13;
import org.jooq.Schema;
import org.jooq.Table;
import org.jooq.TableField;
import org.jooq.TableOptions;
import org.jooq.UniqueKey;
import org.jooq.impl.DSL;
import org.jooq.impl.SQLDataType;
import org.jooq.impl.TableImpl;

/**
 * Column defaults are SQL text: be, from_nid, type, reln and to_type are NOT NULL with default 0,
 * and height defaults to 0 but may be null. ntype, to_a, to_s, annies and sys_ref_txid default to
 * NULL, and firstseen_tis is NOT NULL with current_timestamp() at whole-second precision.
 * transaction_id is NOT NULL with no declared default, so inserts have to supply it.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class RelonsThisAnnodeOnly extends TableImpl<RelonsThisAnnodeOnlyRecord> {

    // Fixed serial version for the Serializable TableImpl hierarchy; changing it makes earlier
    // serialized instances unreadable.
    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>relons_this_annode_only</code>
     */
    public static final RelonsThisAnnodeOnly RELONS_THIS_ANNODE_ONLY = new RelonsThisAnnodeOnly();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<RelonsThisAnnodeOnlyRecord> getRecordType() {
        return RelonsThisAnnodeOnlyRecord.class;
    }

    /**
     * The column <code>relons_this_annode_only.transaction_id</code>.
     */
    public final TableField<RelonsThisAnnodeOnlyRecord, Long> TRANSACTION_ID = createField(DSL.name("transaction_id"), SQLDataType.BIGINT.nullable(false), this, "");

    /**
     * The column <code>relons_this_annode_only.ntype</code>.
     */
    public final TableField<RelonsThisAnnodeOnlyRecord, Byte> NTYPE = createField(DSL.name("ntype"), SQLDataType.TINYINT.defaultValue(DSL.field("NULL", SQLDataType.TINYINT)), this, "");

    /**
     * The column <code>relons_this_annode_only.be</code>.
     */
    public final TableField<RelonsThisAnnodeOnlyRecord, Long> BE = createField(DSL.name("be"), SQLDataType.BIGINT.nullable(false).defaultValue(DSL.field("0", SQLDataType.BIGINT)), this, "");

    /**
     * The column <code>relons_this_annode_only.from_nid</code>.
     */
    public final TableField<RelonsThisAnnodeOnlyRecord, Long> FROM_NID = createField(DSL.name("from_nid"), SQLDataType.BIGINT.nullable(false).defaultValue(DSL.field("0", SQLDataType.BIGINT)), this, "");

    /**
     * The column <code>relons_this_annode_only.type</code>.
     */
    public final TableField<RelonsThisAnnodeOnlyRecord, Byte> TYPE = createField(DSL.name("type"), SQLDataType.TINYINT.nullable(false).defaultValue(DSL.field("0", SQLDataType.TINYINT)), this, "");

    /**
     * The column <code>relons_this_annode_only.reln</code>.
     */
    public final TableField<RelonsThisAnnodeOnlyRecord, Long> RELN = createField(DSL.name("reln"), SQLDataType.BIGINT.nullable(false).defaultValue(DSL.field("0", SQLDataType.BIGINT)), this, "");

    /**
     * The column <code>relons_this_annode_only.to_type</code>.
     */
    public final TableField<RelonsThisAnnodeOnlyRecord, Byte> TO_TYPE = createField(DSL.name("to_type"), SQLDataType.TINYINT.nullable(false).defaultValue(DSL.field("0", SQLDataType.TINYINT)), this, "");

    /**
     * The column <code>relons_this_annode_only.to_a</code>.
     */
    public final TableField<RelonsThisAnnodeOnlyRecord, Long> TO_A = createField(DSL.name("to_a"), SQLDataType.BIGINT.defaultValue(DSL.field("NULL", SQLDataType.BIGINT)), this, "");

    /**
     * The column <code>relons_this_annode_only.to_s</code>.
     */
    public final TableField<RelonsThisAnnodeOnlyRecord, String> TO_S = createField(DSL.name("to_s"), SQLDataType.VARCHAR(255).defaultValue(DSL.field("NULL", SQLDataType.VARCHAR)), this, "");

    /**
     * The column <code>relons_this_annode_only.height</code>.
     */
    public final TableField<RelonsThisAnnodeOnlyRecord, Integer> HEIGHT = createField(DSL.name("height"), SQLDataType.INTEGER.defaultValue(DSL.field("0", SQLDataType.INTEGER)), this, "");

    /**
     * The column <code>relons_this_annode_only.firstseen_tis</code>.
     */
    public final TableField<RelonsThisAnnodeOnlyRecord, LocalDateTime> FIRSTSEEN_TIS = createField(DSL.name("firstseen_tis"), SQLDataType.LOCALDATETIME(0).nullable(false).defaultValue(DSL.field("current_timestamp()", SQLDataType.LOCALDATETIME)), this, "");

    /**
     * The column <code>relons_this_annode_only.annies</code>.
     */
    public final TableField<RelonsThisAnnodeOnlyRecord, Long> ANNIES = createField(DSL.name("annies"), SQLDataType.BIGINT.defaultValue(DSL.field("NULL", SQLDataType.BIGINT)), this, "");

    /**
     * The column <code>relons_this_annode_only.sys_ref_txid</code>.
     */
    public final TableField<RelonsThisAnnodeOnlyRecord, Long> SYS_REF_TXID = createField(DSL.name("sys_ref_txid"), SQLDataType.BIGINT.defaultValue(DSL.field("NULL", SQLDataType.BIGINT)), this, "");

    // Shortcut used by the public alias constructors and by as(); null parameters give an ordinary
    // table rather than one called with arguments.
    private RelonsThisAnnodeOnly(Name alias, Table<RelonsThisAnnodeOnlyRecord> aliased) {
        this(alias, aliased, null);
    }

    private RelonsThisAnnodeOnly(Name alias, Table<RelonsThisAnnodeOnlyRecord> aliased, Field<?>[] parameters) {
        // The aliased argument is null for the reference instance and for renames, and non-null
        // for aliases; aliased() in getSchema tests exactly this.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table());
    }

    /**
     * Create an aliased <code>relons_this_annode_only</code> table reference
     */
    public RelonsThisAnnodeOnly(String alias) {
        // Always aliases the shared reference instance, not an instance the caller holds; use as()
        // to alias a particular instance.
        this(DSL.name(alias), RELONS_THIS_ANNODE_ONLY);
    }

    /**
     * Create an aliased <code>relons_this_annode_only</code> table reference
     */
    public RelonsThisAnnodeOnly(Name alias) {
        this(alias, RELONS_THIS_ANNODE_ONLY);
    }

    /**
     * Create a <code>relons_this_annode_only</code> table reference
     */
    public RelonsThisAnnodeOnly() {
        // Used to build the static reference instance; with no aliased table it renders under its
        // own name.
        this(DSL.name("relons_this_annode_only"), null);
    }

    public <O extends Record> RelonsThisAnnodeOnly(Table<O> child, ForeignKey<O, RelonsThisAnnodeOnlyRecord> key) {
        // Builds a path from the child table through the given key, with the reference instance as
        // the target, so the path resolves to these columns.
        super(child, key, RELONS_THIS_ANNODE_ONLY);
    }

    @Override
    public Schema getSchema() {
        // An alias reports no schema, while the plain or renamed table reports DefaultSchema.
        return aliased() ? null : DefaultSchema.DEFAULT_SCHEMA;
    }

    @Override
    public List<Index> getIndexes() {
        // A new fixed-size list of the eight indexes is built on each call, so changes to one
        // returned list do not reach later calls.
        return Arrays.<Index>asList(Indexes.RELONS_THIS_ANNODE_ONLY_B_TAOX, Indexes.RELONS_THIS_ANNODE_ONLY_FN_RTAOX, Indexes.RELONS_THIS_ANNODE_ONLY_NT_RTAOX, Indexes.RELONS_THIS_ANNODE_ONLY_RN_RTAOX, Indexes.RELONS_THIS_ANNODE_ONLY_T_RTAOX, Indexes.RELONS_THIS_ANNODE_ONLY_TA_TAOX, Indexes.RELONS_THIS_ANNODE_ONLY_TS_TAOX, Indexes.RELONS_THIS_ANNODE_ONLY_TT_TAOX);
    }

    @Override
    public UniqueKey<RelonsThisAnnodeOnlyRecord> getPrimaryKey() {
        return Keys.KEY_RELONS_THIS_ANNODE_ONLY_PRIMARY;
    }

    @Override
    public RelonsThisAnnodeOnly as(String alias) {
        // Aliases this instance rather than the reference instance, so aliasing a renamed table
        // keeps the new name underneath the alias.
        return new RelonsThisAnnodeOnly(DSL.name(alias), this);
    }

    @Override
    public RelonsThisAnnodeOnly as(Name alias) {
        return new RelonsThisAnnodeOnly(alias, this);
    }

    /**
     * Rename this table
     */
    @Override
    public RelonsThisAnnodeOnly rename(String name) {
        // Null aliased means the result is a plain table under the new name with this class's
        // columns, indexes and keys, not an alias.
        return new RelonsThisAnnodeOnly(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public RelonsThisAnnodeOnly rename(Name name) {
        return new RelonsThisAnnodeOnly(name, null);
    }

    // -------------------------------------------------------------------------
    // Row13 type methods
    // -------------------------------------------------------------------------

    @Override
    public Row13<Long, Byte, Long, Long, Byte, Long, Byte, Long, String, Integer, LocalDateTime, Long, Long> fieldsRow() {
        // The cast holds only while the thirteen columns keep their declared order: position 1 is
        // transaction_id (Long), 2 is ntype (Byte), 11 is firstseen_tis (LocalDateTime) and 13 is
        // sys_ref_txid (Long). Adding or reordering a column means changing this Row type to
        // match.
        return (Row13) super.fieldsRow();
    }
}
