/*
 * Describes the relons_awareness table to jOOQ through the shared RELONS_AWARENESS instance and
 * its eight typed column fields. Aliases and renamed copies are new instances of the same class.
 * Aliases point back at the table they alias and report no schema. The declaration order of the
 * fields fixes the order of the Row8 returned by fieldsRow.
 */
package nordeto.db.tables;

import nordeto.db.DefaultSchema;
import nordeto.db.Keys;
import nordeto.db.tables.records.RelonsAwarenessRecord;

import java.time.LocalDateTime;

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
 * from jooq.
 */
public class RelonsAwareness extends TableImpl<RelonsAwarenessRecord> {
    /**
     * A fixed serialization id, because TableImpl is serializable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>relons_awareness</code>
     */
    public static final RelonsAwareness RELONS_AWARENESS = new RelonsAwareness();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<RelonsAwarenessRecord> getRecordType() {
        // Fetched rows of this table come back as objects of this class.
        return RelonsAwarenessRecord.class;
    }

    /**
     * The column <code>relons_awareness.transaction_id</code>.
     */
    public final TableField<RelonsAwarenessRecord, Long> TRANSACTION_ID = createField(DSL.name("transaction_id"), SQLDataType.BIGINT.nullable(false), this, "");

    /**
     * The column <code>relons_awareness.from_nid</code>.
     */
    public final TableField<RelonsAwarenessRecord, Long> FROM_NID = createField(DSL.name("from_nid"), SQLDataType.BIGINT.nullable(false).defaultValue(org.jooq.impl.DSL.field("0", SQLDataType.BIGINT)), this, "");

    /**
     * The column <code>relons_awareness.reln</code>.
     */
    public final TableField<RelonsAwarenessRecord, Long> RELN = createField(DSL.name("reln"), SQLDataType.BIGINT.nullable(false).defaultValue(org.jooq.impl.DSL.field("0", SQLDataType.BIGINT)), this, "");

    /**
     * The column <code>relons_awareness.to_type</code>.
     */
    public final TableField<RelonsAwarenessRecord, Byte> TO_TYPE = createField(DSL.name("to_type"), SQLDataType.TINYINT.nullable(false).defaultValue(org.jooq.impl.DSL.field("0", SQLDataType.TINYINT)), this, "");

    /**
     * The column <code>relons_awareness.to_a</code>.
     */
    public final TableField<RelonsAwarenessRecord, Long> TO_A = createField(DSL.name("to_a"), SQLDataType.BIGINT.defaultValue(org.jooq.impl.DSL.field("NULL", SQLDataType.BIGINT)), this, "");

    /**
     * The column <code>relons_awareness.to_s</code>.
     */
    public final TableField<RelonsAwarenessRecord, String> TO_S = createField(DSL.name("to_s"), SQLDataType.VARCHAR(255).defaultValue(org.jooq.impl.DSL.field("NULL", SQLDataType.VARCHAR)), this, "");

    /**
     * The column <code>relons_awareness.height</code>.
     */
    public final TableField<RelonsAwarenessRecord, Integer> HEIGHT = createField(DSL.name("height"), SQLDataType.INTEGER.defaultValue(org.jooq.impl.DSL.field("0", SQLDataType.INTEGER)), this, "");

    /**
     * The column <code>relons_awareness.firstseen_tis</code>.
     */
    public final TableField<RelonsAwarenessRecord, LocalDateTime> FIRSTSEEN_TIS = createField(DSL.name("firstseen_tis"), SQLDataType.LOCALDATETIME(0).nullable(false).defaultValue(org.jooq.impl.DSL.field("current_timestamp()", SQLDataType.LOCALDATETIME)), this, "");

    /**
     * Column rules above: transaction_id is NOT NULL with no default, so every insert must give
     * it. from_nid, reln and to_type are NOT NULL and default to 0. to_a and to_s may be NULL.
     * height may be NULL but defaults to 0. firstseen_tis stores whole seconds and defaults to
     * current_timestamp() in the database.
     */
    private RelonsAwareness(Name alias, Table<RelonsAwarenessRecord> aliased) {
        this(alias, aliased, null);
    }

    private RelonsAwareness(Name alias, Table<RelonsAwarenessRecord> aliased, Field<?>[] parameters) {
        // Null parameters and a null path parent make this a plain named table; aliased is null
        // unless this is an alias.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table());
    }

    /**
     * Create an aliased <code>relons_awareness</code> table reference
     */
    public RelonsAwareness(String alias) {
        // The alias wraps RELONS_AWARENESS, so both share the same column definitions.
        this(DSL.name(alias), RELONS_AWARENESS);
    }

    /**
     * Create an aliased <code>relons_awareness</code> table reference
     */
    public RelonsAwareness(Name alias) {
        this(alias, RELONS_AWARENESS);
    }

    /**
     * Create a <code>relons_awareness</code> table reference
     */
    public RelonsAwareness() {
        // With aliased null this is the base table; RELONS_AWARENESS is created through here.
        this(DSL.name("relons_awareness"), null);
    }

    /**
     * Used when this table is reached from child by following key.
     */
    public <O extends Record> RelonsAwareness(Table<O> child, ForeignKey<O, RelonsAwarenessRecord> key) {
        super(child, key, RELONS_AWARENESS);
    }

    @Override
    public Schema getSchema() {
        // Aliases give no schema so they are named by alias only.
        return aliased() ? null : DefaultSchema.DEFAULT_SCHEMA;
    }

    @Override
    public UniqueKey<RelonsAwarenessRecord> getPrimaryKey() {
        return Keys.KEY_RELONS_AWARENESS_PRIMARY;
    }

    @Override
    public RelonsAwareness as(String alias) {
        // Wraps this instance, so an alias of an alias stays linked to it.
        return new RelonsAwareness(DSL.name(alias), this);
    }

    @Override
    public RelonsAwareness as(Name alias) {
        return new RelonsAwareness(alias, this);
    }

    @Override
    public RelonsAwareness rename(String name) {
        // Not an alias: a new base table with this name and the same columns.
        return new RelonsAwareness(DSL.name(name), null);
    }

    @Override
    public RelonsAwareness rename(Name name) {
        return new RelonsAwareness(name, null);
    }

    @Override
    public Row8<Long, Long, Long, Byte, Long, String, Integer, LocalDateTime> fieldsRow() {
        // Sound only while the fields stay in their declared order, which gives the types Long,
        // Long, Long, Byte, Long, String, Integer, LocalDateTime for transaction_id, from_nid,
        // reln, to_type, to_a, to_s, height and firstseen_tis. Any change to the fields needs a
        // matching change to this signature.
        return (Row8) super.fieldsRow();
    }
}
