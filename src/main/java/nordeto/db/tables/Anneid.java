/*
 * Describes the anneid table to jOOQ. It has a required BIGINT nid keyed by the primary key from
 * Keys, eight INTEGER counters and one BIGINT counter, boostybacks_won. Every counter defaults to
 * 0 when an insert leaves it out. None of the counters is declared not null, though, so an
 * explicit null is still accepted and a record may read null. nid has no identity and no default,
 * so the caller must supply it on insert. Alias and rename instances follow the same pattern as
 * the other table classes.
 */
package nordeto.db.tables;

import nordeto.db.DefaultSchema;
import nordeto.db.Keys;
import nordeto.db.tables.records.AnneidRecord;

import org.jooq.Field;
import org.jooq.ForeignKey;
import org.jooq.Name;
import org.jooq.Record;
import org.jooq.Row10;
import org.jooq.Schema;
import org.jooq.Table;
import org.jooq.TableField;
import org.jooq.TableOptions;
import org.jooq.UniqueKey;
import org.jooq.impl.DSL;
import org.jooq.impl.SQLDataType;
import org.jooq.impl.TableImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class Anneid extends TableImpl<AnneidRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>annedb.anneid</code>
     */
    public static final Anneid ANNEID = new Anneid();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<AnneidRecord> getRecordType() {
        return AnneidRecord.class;
    }

    /**
     * The column <code>annedb.anneid.nid</code>.
     */
    public final TableField<AnneidRecord, Long> NID = createField(DSL.name("nid"), SQLDataType.BIGINT.nullable(false), this, "");

    /**
     * The column <code>annedb.anneid.andy_actions</code>.
     */
    public final TableField<AnneidRecord, Integer> ANDY_ACTIONS = createField(DSL.name("andy_actions"), SQLDataType.INTEGER.defaultValue(DSL.field("0", SQLDataType.INTEGER)), this, "");

    /**
     * The column <code>annedb.anneid.relons_sponsored</code>.
     */
    public final TableField<AnneidRecord, Integer> RELONS_SPONSORED = createField(DSL.name("relons_sponsored"), SQLDataType.INTEGER.defaultValue(DSL.field("0", SQLDataType.INTEGER)), this, "");

    /**
     * The column <code>annedb.anneid.hanais</code>.
     */
    public final TableField<AnneidRecord, Integer> HANAIS = createField(DSL.name("hanais"), SQLDataType.INTEGER.defaultValue(DSL.field("0", SQLDataType.INTEGER)), this, "");

    /**
     * The column <code>annedb.anneid.sponsored_neurons</code>.
     */
    public final TableField<AnneidRecord, Integer> SPONSORED_NEURONS = createField(DSL.name("sponsored_neurons"), SQLDataType.INTEGER.defaultValue(DSL.field("0", SQLDataType.INTEGER)), this, "");

    /**
     * The column <code>annedb.anneid.did_annex</code>.
     */
    public final TableField<AnneidRecord, Integer> DID_ANNEX = createField(DSL.name("did_annex"), SQLDataType.INTEGER.defaultValue(DSL.field("0", SQLDataType.INTEGER)), this, "");

    /**
     * The column <code>annedb.anneid.got_annexed</code>.
     */
    public final TableField<AnneidRecord, Integer> GOT_ANNEXED = createField(DSL.name("got_annexed"), SQLDataType.INTEGER.defaultValue(DSL.field("0", SQLDataType.INTEGER)), this, "");

    /**
     * The column <code>annedb.anneid.blocks_mined</code>.
     */
    public final TableField<AnneidRecord, Integer> BLOCKS_MINED = createField(DSL.name("blocks_mined"), SQLDataType.INTEGER.defaultValue(DSL.field("0", SQLDataType.INTEGER)), this, "");

    /**
     * The column <code>annedb.anneid.share_mines</code>.
     */
    public final TableField<AnneidRecord, Integer> SHARE_MINES = createField(DSL.name("share_mines"), SQLDataType.INTEGER.defaultValue(DSL.field("0", SQLDataType.INTEGER)), this, "");

    /**
     * The column <code>annedb.anneid.boostybacks_won</code>.
     */
    public final TableField<AnneidRecord, Long> BOOSTYBACKS_WON = createField(DSL.name("boostybacks_won"), SQLDataType.BIGINT.defaultValue(DSL.field("0", SQLDataType.BIGINT)), this, "");

    private Anneid(Name alias, Table<AnneidRecord> aliased) {
        this(alias, aliased, null);
    }

    private Anneid(Name alias, Table<AnneidRecord> aliased, Field<?>[] parameters) {
        // All alias and rename paths end here with ordinary table options. A null aliased argument
        // yields the base table, and a non-null one yields an alias of it.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table());
    }

    /**
     * Create an aliased <code>annedb.anneid</code> table reference
     */
    public Anneid(String alias) {
        this(DSL.name(alias), ANNEID);
    }

    /**
     * Create an aliased <code>annedb.anneid</code> table reference
     */
    public Anneid(Name alias) {
        this(alias, ANNEID);
    }

    /**
     * Create a <code>annedb.anneid</code> table reference
     */
    public Anneid() {
        this(DSL.name("anneid"), null);
    }

    public <O extends Record> Anneid(Table<O> child, ForeignKey<O, AnneidRecord> key) {
        // Builds a reference reached from a child table along a foreign key. The target is always
        // the shared ANNEID instance.
        super(child, key, ANNEID);
    }

    @Override
    public Schema getSchema() {
        // An alias has no schema so that it renders by alias name alone; the base reference is
        // qualified with the default schema.
        return aliased() ? null : DefaultSchema.DEFAULT_SCHEMA;
    }

    @Override
    public UniqueKey<AnneidRecord> getPrimaryKey() {
        // The key is taken from the shared Keys holder, so its columns are defined there and not
        // here.
        return Keys.KEY_ANNEID_PRIMARY;
    }

    @Override
    public Anneid as(String alias) {
        return new Anneid(DSL.name(alias), this);
    }

    @Override
    public Anneid as(Name alias) {
        // The new alias wraps this instance, so aliasing an alias still resolves through to the
        // same table.
        return new Anneid(alias, this);
    }

    /**
     * Rename this table
     */
    @Override
    public Anneid rename(String name) {
        return new Anneid(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public Anneid rename(Name name) {
        // A null aliased source makes the result a new base table under the given name,
        // independent of this instance.
        return new Anneid(name, null);
    }

    // -------------------------------------------------------------------------
    // Row10 type methods
    // -------------------------------------------------------------------------

    @Override
    public Row10<Long, Integer, Integer, Integer, Integer, Integer, Integer, Integer, Integer, Long> fieldsRow() {
        // Row10 types follow the declared order: nid as Long, the eight counters from andy_actions
        // to share_mines as Integer, then boostybacks_won as Long. That last counter is the only
        // one declared BIGINT, so it must stay Long here.
        return (Row10) super.fieldsRow();
    }
}
