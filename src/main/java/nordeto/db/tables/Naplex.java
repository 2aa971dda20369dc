/*
 * Maps the naplex view for jOOQ as 22 read columns that the view definition draws from neurons,
 * aplex and anbl. Rows come only from neurons with is_active = 1 and latest = 1. Both other tables
 * are joined by left join, aplex on neurons.nid = aplex.id and anbl on anbl.anbl_id =
 * neurons.anbl_id, so a neuron with no match still appears, with nulls in that table's columns.
 * NAPLEX is the shared base reference, the alias constructors wrap it, and rename() builds an
 * unaliased one. The private three-argument constructor attaches the view definition to each
 * instance built through it, and the column order matches the view's select list and fixes the
 * Row22 type of fieldsRow.
 */
package nordeto.db.tables;

import nordeto.db.DefaultSchema;
import nordeto.db.tables.records.NaplexRecord;

import org.jooq.Field;
import org.jooq.ForeignKey;
import org.jooq.Name;
import org.jooq.Record;
import org.jooq.Row22;
import org.jooq.Schema;
import org.jooq.Table;
import org.jooq.TableField;
import org.jooq.TableOptions;
import org.jooq.impl.DSL;
import org.jooq.impl.SQLDataType;
import org.jooq.impl.TableImpl;

/**
 * View of the active, latest neurons joined with their aplex and anbl data.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class Naplex extends TableImpl<NaplexRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>naplex</code>
     */
    public static final Naplex NAPLEX = new Naplex();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<NaplexRecord> getRecordType() {
        return NaplexRecord.class;
    }

    /**
     * The column <code>naplex.nid</code>.
     */
    public final TableField<NaplexRecord, Long> NID = createField(DSL.name("nid"), SQLDataType.BIGINT.nullable(false), this, "");

    /**
     * The column <code>naplex.anbl_id</code>.
     */
    public final TableField<NaplexRecord, Long> ANBL_ID = createField(DSL.name("anbl_id"), SQLDataType.BIGINT.defaultValue(DSL.field("NULL", SQLDataType.BIGINT)), this, "");

    /**
     * The column <code>naplex.be</code>.
     */
    public final TableField<NaplexRecord, Long> BE = createField(DSL.name("be"), SQLDataType.BIGINT.defaultValue(DSL.field("NULL", SQLDataType.BIGINT)), this, "");

    /**
     * The column <code>naplex.owned_by</code>.
     */
    public final TableField<NaplexRecord, Long> OWNED_BY = createField(DSL.name("owned_by"), SQLDataType.BIGINT.defaultValue(DSL.field("NULL", SQLDataType.BIGINT)), this, "");

    /**
     * The column <code>naplex.sponsored_by</code>.
     */
    public final TableField<NaplexRecord, Long> SPONSORED_BY = createField(DSL.name("sponsored_by"), SQLDataType.BIGINT.defaultValue(DSL.field("NULL", SQLDataType.BIGINT)), this, "");

    /**
     * The column <code>naplex.origin</code>.
     */
    public final TableField<NaplexRecord, Byte> ORIGIN = createField(DSL.name("origin"), SQLDataType.TINYINT.defaultValue(DSL.field("NULL", SQLDataType.TINYINT)), this, "");

    /**
     * The column <code>naplex.ntype</code>.
     */
    public final TableField<NaplexRecord, Byte> NTYPE = createField(DSL.name("ntype"), SQLDataType.TINYINT.defaultValue(DSL.field("NULL", SQLDataType.TINYINT)), this, "");

    /**
     * The column <code>naplex.is_active</code>.
     */
    public final TableField<NaplexRecord, Byte> IS_ACTIVE = createField(DSL.name("is_active"), SQLDataType.TINYINT.nullable(false).defaultValue(DSL.field("1", SQLDataType.TINYINT)), this, "");

    /**
     * The column <code>naplex.freeze</code>.
     */
    public final TableField<NaplexRecord, Byte> FREEZE = createField(DSL.name("freeze"), SQLDataType.TINYINT.nullable(false).defaultValue(DSL.field("0", SQLDataType.TINYINT)), this, "");

    /**
     * The column <code>naplex.height</code>.
     */
    public final TableField<NaplexRecord, Integer> HEIGHT = createField(DSL.name("height"), SQLDataType.INTEGER.nullable(false).defaultValue(DSL.field("0", SQLDataType.INTEGER)), this, "");

    /**
     * The column <code>naplex.annies_in</code>.
     */
    public final TableField<NaplexRecord, Long> ANNIES_IN = createField(DSL.name("annies_in"), SQLDataType.BIGINT.defaultValue(DSL.field("0", SQLDataType.BIGINT)), this, "");

    /**
     * The column <code>naplex.fire</code>.
     */
    public final TableField<NaplexRecord, Long> FIRE = createField(DSL.name("fire"), SQLDataType.BIGINT.defaultValue(DSL.field("0", SQLDataType.BIGINT)), this, "");

    /**
     * The column <code>naplex.prev_annex_price</code>.
     */
    public final TableField<NaplexRecord, Long> PREV_ANNEX_PRICE = createField(DSL.name("prev_annex_price"), SQLDataType.BIGINT.nullable(false).defaultValue(DSL.field("0", SQLDataType.BIGINT)), this, "");

    /**
     * The column <code>naplex.prev_annex_hash</code>.
     */
    public final TableField<NaplexRecord, byte[]> PREV_ANNEX_HASH = createField(DSL.name("prev_annex_hash"), SQLDataType.VARBINARY(32).defaultValue(DSL.field("NULL", SQLDataType.VARBINARY)), this, "");

    /**
     * The column <code>naplex.boosties</code>.
     */
    public final TableField<NaplexRecord, Long> BOOSTIES = createField(DSL.name("boosties"), SQLDataType.BIGINT.nullable(false).defaultValue(DSL.field("0", SQLDataType.BIGINT)), this, "");

    /**
     * The column <code>naplex.price_lvl</code>.
     */
    public final TableField<NaplexRecord, Integer> PRICE_LVL = createField(DSL.name("price_lvl"), SQLDataType.INTEGER.nullable(false).defaultValue(DSL.field("0", SQLDataType.INTEGER)), this, "");

    /**
     * The column <code>naplex.pos</code>.
     */
    public final TableField<NaplexRecord, Integer> POS = createField(DSL.name("pos"), SQLDataType.INTEGER.defaultValue(DSL.field("0", SQLDataType.INTEGER)), this, "");

    /**
     * The column <code>naplex.neg</code>.
     */
    public final TableField<NaplexRecord, Integer> NEG = createField(DSL.name("neg"), SQLDataType.INTEGER.defaultValue(DSL.field("0", SQLDataType.INTEGER)), this, "");

    /**
     * The column <code>naplex.neu</code>.
     */
    public final TableField<NaplexRecord, Integer> NEU = createField(DSL.name("neu"), SQLDataType.INTEGER.defaultValue(DSL.field("0", SQLDataType.INTEGER)), this, "");

    /**
     * The column <code>naplex.last_update_h</code>.
     */
    public final TableField<NaplexRecord, Integer> LAST_UPDATE_H = createField(DSL.name("last_update_h"), SQLDataType.INTEGER.defaultValue(DSL.field("0", SQLDataType.INTEGER)), this, "");

    /**
     * The column <code>naplex.anblstr</code>.
     */
    public final TableField<NaplexRecord, String> ANBLSTR = createField(DSL.name("anblstr"), SQLDataType.VARCHAR(63), this, "");

    /**
     * The column <code>naplex.annum</code>.
     */
    public final TableField<NaplexRecord, Integer> ANNUM = createField(DSL.name("annum"), SQLDataType.INTEGER.defaultValue(DSL.field("NULL", SQLDataType.INTEGER)), this, "");

    private Naplex(Name alias, Table<NaplexRecord> aliased) {
        // Plain reference: no parameters are passed on.
        this(alias, aliased, null);
    }

    private Naplex(Name alias, Table<NaplexRecord> aliased, Field<?>[] parameters) {
        // TableOptions.view carries the CREATE VIEW text and DSL.comment labels it VIEW; the text
        // is held as data and this constructor does not run it. The select items map one to one,
        // in order, onto the fields above: annies_in, fire, pos, neg, neu and last_update_h come
        // from aplex, anblstr and annum come from anbl, and the rest come from neurons. Declared
        // defaults do not shape read rows, so a neuron with no aplex row reads annies_in as null,
        // not 0. is_active always reads 1 because of the where clause, and latest is filtered on
        // but not selected, so it has no field here.
        super(alias, null, aliased, parameters, DSL.comment("VIEW"), TableOptions.view("create view `naplex` as select `annedb`.`neurons`.`nid` AS `nid`,`annedb`.`neurons`.`anbl_id` AS `anbl_id`,`annedb`.`neurons`.`be` AS `be`,`annedb`.`neurons`.`owned_by` AS `owned_by`,`annedb`.`neurons`.`sponsored_by` AS `sponsored_by`,`annedb`.`neurons`.`origin` AS `origin`,`annedb`.`neurons`.`ntype` AS `ntype`,`annedb`.`neurons`.`is_active` AS `is_active`,`annedb`.`neurons`.`freeze` AS `freeze`,`annedb`.`neurons`.`height` AS `height`,`annedb`.`aplex`.`annies_in` AS `annies_in`,`annedb`.`aplex`.`fire` AS `fire`,`annedb`.`neurons`.`prev_annex_price` AS `prev_annex_price`,`annedb`.`neurons`.`prev_annex_hash` AS `prev_annex_hash`,`annedb`.`neurons`.`boosties` AS `boosties`,`annedb`.`neurons`.`price_lvl` AS `price_lvl`,`annedb`.`aplex`.`pos` AS `pos`,`annedb`.`aplex`.`neg` AS `neg`,`annedb`.`aplex`.`neu` AS `neu`,`annedb`.`aplex`.`last_update_h` AS `last_update_h`,`annedb`.`anbl`.`anblstr` AS `anblstr`,`annedb`.`anbl`.`annum` AS `annum` from ((`annedb`.`neurons` left join `annedb`.`aplex` on(`annedb`.`neurons`.`nid` = `annedb`.`aplex`.`id`)) left join `annedb`.`anbl` on(`annedb`.`anbl`.`anbl_id` = `annedb`.`neurons`.`anbl_id`)) where `annedb`.`neurons`.`is_active` = 1 and `annedb`.`neurons`.`latest` = 1"));
    }

    /**
     * Create an aliased <code>naplex</code> table reference
     */
    public Naplex(String alias) {
        // Alias constructors wrap NAPLEX, so new Naplex("n") queries the same view under the name
        // n.
        this(DSL.name(alias), NAPLEX);
    }

    /**
     * Create an aliased <code>naplex</code> table reference
     */
    public Naplex(Name alias) {
        this(alias, NAPLEX);
    }

    /**
     * Create a <code>naplex</code> table reference
     */
    public Naplex() {
        // Base reference named naplex with null as aliased; NAPLEX is created this way.
        this(DSL.name("naplex"), null);
    }

    // Path reference from child along key, passed straight to the superclass with NAPLEX as its
    // target.
    public <O extends Record> Naplex(Table<O> child, ForeignKey<O, NaplexRecord> key) {
        super(child, key, NAPLEX);
    }

    @Override
    public Schema getSchema() {
        // Aliased references return null so that SQL names them by alias only; unaliased ones
        // report DEFAULT_SCHEMA.
        return aliased() ? null : DefaultSchema.DEFAULT_SCHEMA;
    }

    @Override
    public Naplex as(String alias) {
        // Wraps this instance, so the alias still reaches the view through the reference it wraps.
        return new Naplex(DSL.name(alias), this);
    }

    @Override
    public Naplex as(Name alias) {
        return new Naplex(alias, this);
    }

    /**
     * Rename this table
     */
    @Override
    public Naplex rename(String name) {
        // Returns an unaliased reference under the new name. It keeps this class's columns and
        // view options, but queries through it target the new name instead of naplex.
        return new Naplex(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public Naplex rename(Name name) {
        return new Naplex(name, null);
    }

    // -------------------------------------------------------------------------
    // Row22 type methods
    // -------------------------------------------------------------------------

    @Override
    public Row22<Long, Long, Long, Long, Long, Byte, Byte, Byte, Byte, Integer, Long, Long, Long, byte[], Long, Integer, Integer, Integer, Integer, Integer, String, Integer> fieldsRow() {
        // The raw cast depends on the 22 fields above and the view's select list staying in one
        // order: Long five times, Byte four times, Integer, Long three times, byte[], Long,
        // Integer five times, String, Integer.
        return (Row22) super.fieldsRow();
    }
}
