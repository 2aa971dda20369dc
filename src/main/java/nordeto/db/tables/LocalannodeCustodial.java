/*
 * Describes the localannode_custodial table to jOOQ with six columns: three required BIGINT ids, a
 * required seed of up to 128 characters, and height and active, which the database sets to 0 and 1
 * when an insert omits them. LOCALANNODE_CUSTODIAL is the shared base reference that the public
 * alias constructors wrap, while rename() and the no-argument constructor build unaliased
 * references. Column objects are instance fields created through createField with this as their
 * table, so each alias or path reference owns columns qualified by itself. The order in which they
 * are declared sets the Row6 type of fieldsRow.
 */
package nordeto.db.tables;

import nordeto.db.DefaultSchema;
import nordeto.db.Keys;
import nordeto.db.tables.records.LocalannodeCustodialRecord;

import org.jooq.Field;
import org.jooq.ForeignKey;
import org.jooq.Name;
import org.jooq.Record;
import org.jooq.Row6;
import org.jooq.Schema;
import org.jooq.Table;
import org.jooq.TableField;
import org.jooq.TableOptions;
import org.jooq.UniqueKey;
import org.jooq.impl.DSL;
import org.jooq.impl.SQLDataType;
import org.jooq.impl.TableImpl;

/**
 * The table <code>localannode_custodial</code>.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class LocalannodeCustodial extends TableImpl<LocalannodeCustodialRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>localannode_custodial</code>
     */
    public static final LocalannodeCustodial LOCALANNODE_CUSTODIAL = new LocalannodeCustodial();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<LocalannodeCustodialRecord> getRecordType() {
        return LocalannodeCustodialRecord.class;
    }

    /**
     * The column <code>localannode_custodial.custodial_nid</code>.
     */
    public final TableField<LocalannodeCustodialRecord, Long> CUSTODIAL_NID = createField(DSL.name("custodial_nid"), SQLDataType.BIGINT.nullable(false), this, "");

    /**
     * The column <code>localannode_custodial.class_nid</code>.
     */
    public final TableField<LocalannodeCustodialRecord, Long> CLASS_NID = createField(DSL.name("class_nid"), SQLDataType.BIGINT.nullable(false), this, "");

    /**
     * The column <code>localannode_custodial.owner_nid</code>.
     */
    public final TableField<LocalannodeCustodialRecord, Long> OWNER_NID = createField(DSL.name("owner_nid"), SQLDataType.BIGINT.nullable(false), this, "");

    /**
     * The column <code>localannode_custodial.seed</code>.
     */
    public final TableField<LocalannodeCustodialRecord, String> SEED = createField(DSL.name("seed"), SQLDataType.VARCHAR(128).nullable(false), this, "");

    /**
     * The column <code>localannode_custodial.height</code>.
     */
    public final TableField<LocalannodeCustodialRecord, Integer> HEIGHT = createField(DSL.name("height"), SQLDataType.INTEGER.defaultValue(DSL.field("0", SQLDataType.INTEGER)), this, "");

    /**
     * The column <code>localannode_custodial.active</code>.
     */
    public final TableField<LocalannodeCustodialRecord, Byte> ACTIVE = createField(DSL.name("active"), SQLDataType.TINYINT.defaultValue(DSL.field("1", SQLDataType.TINYINT)), this, "");

    private LocalannodeCustodial(Name alias, Table<LocalannodeCustodialRecord> aliased) {
        // Null parameters: the reference is an ordinary table, not a table-valued call.
        this(alias, aliased, null);
    }

    private LocalannodeCustodial(Name alias, Table<LocalannodeCustodialRecord> aliased, Field<?>[] parameters) {
        // The schema argument is null and getSchema answers for it instead. The comment is empty,
        // and TableOptions.table() marks this as an ordinary table rather than a view.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table());
    }

    /**
     * Create an aliased <code>localannode_custodial</code> table reference
     */
    public LocalannodeCustodial(String alias) {
        // Wraps the shared instance, so aliasing by String or by Name gives the same target
        // whichever reference the caller started from.
        this(DSL.name(alias), LOCALANNODE_CUSTODIAL);
    }

    /**
     * Create an aliased <code>localannode_custodial</code> table reference
     */
    public LocalannodeCustodial(Name alias) {
        this(alias, LOCALANNODE_CUSTODIAL);
    }

    /**
     * Create a <code>localannode_custodial</code> table reference
     */
    public LocalannodeCustodial() {
        // With null as aliased, aliased() is false, so getSchema returns DEFAULT_SCHEMA for this
        // reference.
        this(DSL.name("localannode_custodial"), null);
    }

    // Used when navigating from child along key; the resulting reference targets
    // LOCALANNODE_CUSTODIAL.
    public <O extends Record> LocalannodeCustodial(Table<O> child, ForeignKey<O, LocalannodeCustodialRecord> key) {
        super(child, key, LOCALANNODE_CUSTODIAL);
    }

    @Override
    public Schema getSchema() {
        // For example, LOCALANNODE_CUSTODIAL.as("c") is aliased, so this yields null and SQL
        // refers to it only as c; the unaliased base reference yields DEFAULT_SCHEMA.
        return aliased() ? null : DefaultSchema.DEFAULT_SCHEMA;
    }

    @Override
    public UniqueKey<LocalannodeCustodialRecord> getPrimaryKey() {
        // Aliased and renamed references share this one key definition.
        return Keys.KEY_LOCALANNODE_CUSTODIAL_PRIMARY;
    }

    @Override
    public LocalannodeCustodial as(String alias) {
        // Wraps this instance rather than the shared one, so an alias of an alias keeps the chain
        // of references.
        return new LocalannodeCustodial(DSL.name(alias), this);
    }

    @Override
    public LocalannodeCustodial as(Name alias) {
        return new LocalannodeCustodial(alias, this);
    }

    /**
     * Rename this table
     */
    @Override
    public LocalannodeCustodial rename(String name) {
        // Only the name changes: the result is unaliased and starts a new reference with the same
        // six columns.
        return new LocalannodeCustodial(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public LocalannodeCustodial rename(Name name) {
        return new LocalannodeCustodial(name, null);
    }

    // -------------------------------------------------------------------------
    // Row6 type methods
    // -------------------------------------------------------------------------

    @Override
    public Row6<Long, Long, Long, String, Integer, Byte> fieldsRow() {
        // The raw cast relies on the six fields above keeping the order Long, Long, Long, String,
        // Integer, Byte. If one changes, the Row6 type arguments must change with it.
        return (Row6) super.fieldsRow();
    }
}
