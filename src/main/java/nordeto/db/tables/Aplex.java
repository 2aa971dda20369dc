package nordeto.db.tables;

import nordeto.db.DefaultSchema;
import nordeto.db.Keys;
import nordeto.db.tables.records.AplexRecord;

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
 * Activity counters of a neuron or relon id; the naplex view joins it to neurons.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class Aplex extends TableImpl<AplexRecord> {

    // Kept fixed because TableImpl is Serializable.
    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>aplex</code>
     */
    public static final Aplex APLEX = new Aplex();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<AplexRecord> getRecordType() {
        // id is a plain BIGINT, not an identity, and the table overrides no getIdentity, so every
        // insert must supply id.
        return AplexRecord.class;
    }

    /**
     * The column <code>aplex.id</code>.
     */
    public final TableField<AplexRecord, Long> ID = createField(DSL.name("id"), SQLDataType.BIGINT.nullable(false), this, "");

    /**
     * The column <code>aplex.annies_in</code>.
     */
    public final TableField<AplexRecord, Long> ANNIES_IN = createField(DSL.name("annies_in"), SQLDataType.BIGINT.defaultValue(DSL.field("0", SQLDataType.BIGINT)), this, "");

    /**
     * The column <code>aplex.fire</code>.
     */
    public final TableField<AplexRecord, Long> FIRE = createField(DSL.name("fire"), SQLDataType.BIGINT.defaultValue(DSL.field("0", SQLDataType.BIGINT)), this, "");

    /**
     * The column <code>aplex.pos</code>.
     */
    public final TableField<AplexRecord, Integer> POS = createField(DSL.name("pos"), SQLDataType.INTEGER.defaultValue(DSL.field("0", SQLDataType.INTEGER)), this, "");

    /**
     * The column <code>aplex.neg</code>.
     */
    public final TableField<AplexRecord, Integer> NEG = createField(DSL.name("neg"), SQLDataType.INTEGER.defaultValue(DSL.field("0", SQLDataType.INTEGER)), this, "");

    /**
     * The column <code>aplex.neu</code>.
     */
    public final TableField<AplexRecord, Integer> NEU = createField(DSL.name("neu"), SQLDataType.INTEGER.defaultValue(DSL.field("0", SQLDataType.INTEGER)), this, "");

    /**
     * The column <code>aplex.last_update_h</code>.
     */
    public final TableField<AplexRecord, Integer> LAST_UPDATE_H = createField(DSL.name("last_update_h"), SQLDataType.INTEGER.defaultValue(DSL.field("0", SQLDataType.INTEGER)), this, "");

    /**
     * The column <code>aplex.id_type</code>.
     */
    public final TableField<AplexRecord, Byte> ID_TYPE = createField(DSL.name("id_type"), SQLDataType.TINYINT.nullable(false).defaultValue(DSL.field("0", SQLDataType.TINYINT)), this, "");

    // Used by as() and the alias constructors, with no table parameters.
    private Aplex(Name alias, Table<AplexRecord> aliased) {
        this(alias, aliased, null);
    }

    private Aplex(Name alias, Table<AplexRecord> aliased, Field<?>[] parameters) {
        // The schema is left null here and supplied by getSchema.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table());
    }

    /**
     * Create an aliased <code>aplex</code> table reference
     */
    public Aplex(String alias) {
        // The alias is backed by APLEX, so its fields resolve against the base table.
        this(DSL.name(alias), APLEX);
    }

    /**
     * Create an aliased <code>aplex</code> table reference
     */
    public Aplex(Name alias) {
        this(alias, APLEX);
    }

    /**
     * Create a <code>aplex</code> table reference
     */
    public Aplex() {
        // The unaliased base table; APLEX is this instance.
        this(DSL.name("aplex"), null);
    }

    public <O extends Record> Aplex(Table<O> child, ForeignKey<O, AplexRecord> key) {
        // For reaching aplex from a child table through a foreign key.
        super(child, key, APLEX);
    }

    @Override
    public Schema getSchema() {
        // Aliases report no schema, so SQL uses the alias alone.
        return aliased() ? null : DefaultSchema.DEFAULT_SCHEMA;
    }

    @Override
    public UniqueKey<AplexRecord> getPrimaryKey() {
        return Keys.KEY_APLEX_PRIMARY;
    }

    @Override
    public Aplex as(String alias) {
        return new Aplex(DSL.name(alias), this);
    }

    @Override
    public Aplex as(Name alias) {
        return new Aplex(alias, this);
    }

    /**
     * Rename this table
     */
    @Override
    public Aplex rename(String name) {
        // Makes a table under the new name with no link to aplex.
        return new Aplex(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public Aplex rename(Name name) {
        return new Aplex(name, null);
    }

    // -------------------------------------------------------------------------
    // Row8 type methods
    // -------------------------------------------------------------------------

    @Override
    public Row8<Long, Long, Long, Integer, Integer, Integer, Integer, Byte> fieldsRow() {
        // The order is id, annies_in, fire, pos, neg, neu, last_update_h, id_type. The six columns
        // between id and id_type default to 0 but are not declared not null, so they can still
        // hold null. Only id and id_type never can.
        return (Row8) super.fieldsRow();
    }
}
