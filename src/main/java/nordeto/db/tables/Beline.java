/*
 * Describes the beline view to jOOQ: each column of the view is a typed TableField, and queries
 * built from BELINE or its aliases render against the view name. The view reads neuron rows that
 * are active and latest, left-joined to bes by nid and to anbl by anbl_id, so every neuron row
 * that passes the filter yields at least one row even with no matches. Aliasing and renaming build
 * new instances with the same column list, and fieldsRow exposes those 21 columns as one typed row
 * in declaration order.
 */
package nordeto.db.tables;

import nordeto.db.DefaultSchema;
import nordeto.db.tables.records.BelineRecord;

import org.jooq.Field;
import org.jooq.ForeignKey;
import org.jooq.Name;
import org.jooq.Record;
import org.jooq.Row21;
import org.jooq.Schema;
import org.jooq.Table;
import org.jooq.TableField;
import org.jooq.TableOptions;
import org.jooq.impl.DSL;
import org.jooq.impl.SQLDataType;
import org.jooq.impl.TableImpl;

/**
 * VIEW
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public class Beline extends TableImpl<BelineRecord> {

    // TableImpl is serializable, so the class pins a fixed serialization version id.
    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>annedb.beline</code>
     */
    public static final Beline BELINE = new Beline();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<BelineRecord> getRecordType() {
        // jOOQ creates an instance of this record class for each row fetched through this table.
        return BelineRecord.class;
    }

    /**
     * The column <code>annedb.beline.nid</code>.
     */
    public final TableField<BelineRecord, Long> NID = createField(DSL.name("nid"), SQLDataType.BIGINT.nullable(false), this, "");

    /**
     * The column <code>annedb.beline.anbl_id</code>.
     */
    public final TableField<BelineRecord, Long> ANBL_ID = createField(DSL.name("anbl_id"), SQLDataType.BIGINT.defaultValue(DSL.field("NULL", SQLDataType.BIGINT)), this, "");

    /**
     * The column <code>annedb.beline.owned_by</code>.
     */
    public final TableField<BelineRecord, Long> OWNED_BY = createField(DSL.name("owned_by"), SQLDataType.BIGINT.defaultValue(DSL.field("NULL", SQLDataType.BIGINT)), this, "");

    /**
     * The column <code>annedb.beline.sponsored_by</code>.
     */
    public final TableField<BelineRecord, Long> SPONSORED_BY = createField(DSL.name("sponsored_by"), SQLDataType.BIGINT.defaultValue(DSL.field("NULL", SQLDataType.BIGINT)), this, "");

    /**
     * The column <code>annedb.beline.origin</code>.
     */
    public final TableField<BelineRecord, Byte> ORIGIN = createField(DSL.name("origin"), SQLDataType.TINYINT.defaultValue(DSL.field("NULL", SQLDataType.TINYINT)), this, "");

    /**
     * The column <code>annedb.beline.ntype</code>.
     */
    public final TableField<BelineRecord, Byte> NTYPE = createField(DSL.name("ntype"), SQLDataType.TINYINT.defaultValue(DSL.field("NULL", SQLDataType.TINYINT)), this, "");

    /**
     * The column <code>annedb.beline.freeze</code>.
     */
    public final TableField<BelineRecord, Byte> FREEZE = createField(DSL.name("freeze"), SQLDataType.TINYINT.nullable(false).defaultValue(DSL.field("0", SQLDataType.TINYINT)), this, "");

    /**
     * The column <code>annedb.beline.be</code>.
     */
    public final TableField<BelineRecord, Long> BE = createField(DSL.name("be"), SQLDataType.BIGINT.defaultValue(DSL.field("NULL", SQLDataType.BIGINT)), this, "");

    /**
     * The column <code>annedb.beline.bem1</code>.
     */
    public final TableField<BelineRecord, Long> BEM1 = createField(DSL.name("bem1"), SQLDataType.BIGINT.defaultValue(DSL.field("NULL", SQLDataType.BIGINT)), this, "");

    /**
     * The column <code>annedb.beline.bem2</code>.
     */
    public final TableField<BelineRecord, Long> BEM2 = createField(DSL.name("bem2"), SQLDataType.BIGINT.defaultValue(DSL.field("NULL", SQLDataType.BIGINT)), this, "");

    /**
     * The column <code>annedb.beline.bem3</code>.
     */
    public final TableField<BelineRecord, Long> BEM3 = createField(DSL.name("bem3"), SQLDataType.BIGINT.defaultValue(DSL.field("NULL", SQLDataType.BIGINT)), this, "");

    /**
     * The column <code>annedb.beline.bem4</code>.
     */
    public final TableField<BelineRecord, Long> BEM4 = createField(DSL.name("bem4"), SQLDataType.BIGINT.defaultValue(DSL.field("NULL", SQLDataType.BIGINT)), this, "");

    /**
     * The column <code>annedb.beline.bem5</code>.
     */
    public final TableField<BelineRecord, Long> BEM5 = createField(DSL.name("bem5"), SQLDataType.BIGINT.defaultValue(DSL.field("NULL", SQLDataType.BIGINT)), this, "");

    /**
     * The column <code>annedb.beline.bem6</code>.
     */
    public final TableField<BelineRecord, Long> BEM6 = createField(DSL.name("bem6"), SQLDataType.BIGINT.defaultValue(DSL.field("NULL", SQLDataType.BIGINT)), this, "");

    /**
     * The column <code>annedb.beline.bem7</code>.
     */
    public final TableField<BelineRecord, Long> BEM7 = createField(DSL.name("bem7"), SQLDataType.BIGINT.defaultValue(DSL.field("NULL", SQLDataType.BIGINT)), this, "");

    /**
     * The column <code>annedb.beline.bem8</code>.
     */
    public final TableField<BelineRecord, Long> BEM8 = createField(DSL.name("bem8"), SQLDataType.BIGINT.defaultValue(DSL.field("NULL", SQLDataType.BIGINT)), this, "");

    /**
     * The column <code>annedb.beline.bem9</code>.
     */
    public final TableField<BelineRecord, Long> BEM9 = createField(DSL.name("bem9"), SQLDataType.BIGINT.defaultValue(DSL.field("NULL", SQLDataType.BIGINT)), this, "");

    /**
     * The column <code>annedb.beline.bem10</code>.
     */
    public final TableField<BelineRecord, Long> BEM10 = createField(DSL.name("bem10"), SQLDataType.BIGINT.defaultValue(DSL.field("NULL", SQLDataType.BIGINT)), this, "");

    /**
     * The column <code>annedb.beline.bem11</code>.
     */
    public final TableField<BelineRecord, Long> BEM11 = createField(DSL.name("bem11"), SQLDataType.BIGINT.defaultValue(DSL.field("NULL", SQLDataType.BIGINT)), this, "");

    /**
     * The column <code>annedb.beline.bem12</code>.
     */
    public final TableField<BelineRecord, Long> BEM12 = createField(DSL.name("bem12"), SQLDataType.BIGINT.defaultValue(DSL.field("NULL", SQLDataType.BIGINT)), this, "");

    /**
     * The column <code>annedb.beline.text</code>.
     */
    public final TableField<BelineRecord, String> TEXT = createField(DSL.name("text"), SQLDataType.VARCHAR(63), this, "");

    // Delegates with no table parameters; a null aliased table means the instance is the base view
    // rather than an alias of it.
    private Beline(Name alias, Table<BelineRecord> aliased) {
        this(alias, aliased, null);
    }

    private Beline(Name alias, Table<BelineRecord> aliased, Field<?>[] parameters) {
        // Marks the table as a view, with the comment VIEW and its defining SELECT kept in the
        // table options; the schema argument is null because getSchema supplies it. In that SELECT
        // a neuron with no bes row still gives a row whose be and bem1 to bem12 are null, and one
        // with no matching anbl row gets a null text, while neurons whose is_active or latest is
        // not 1 are left out. The field declarations above mirror its select list in the same
        // order, with anblstr exposed as text.
        super(alias, null, aliased, parameters, DSL.comment("VIEW"), TableOptions.view("create view `beline` as select `annedb`.`neurons`.`nid` AS `nid`,`annedb`.`neurons`.`anbl_id` AS `anbl_id`,`annedb`.`neurons`.`owned_by` AS `owned_by`,`annedb`.`neurons`.`sponsored_by` AS `sponsored_by`,`annedb`.`neurons`.`origin` AS `origin`,`annedb`.`neurons`.`ntype` AS `ntype`,`annedb`.`neurons`.`freeze` AS `freeze`,`annedb`.`bes`.`be` AS `be`,`annedb`.`bes`.`bem1` AS `bem1`,`annedb`.`bes`.`bem2` AS `bem2`,`annedb`.`bes`.`bem3` AS `bem3`,`annedb`.`bes`.`bem4` AS `bem4`,`annedb`.`bes`.`bem5` AS `bem5`,`annedb`.`bes`.`bem6` AS `bem6`,`annedb`.`bes`.`bem7` AS `bem7`,`annedb`.`bes`.`bem8` AS `bem8`,`annedb`.`bes`.`bem9` AS `bem9`,`annedb`.`bes`.`bem10` AS `bem10`,`annedb`.`bes`.`bem11` AS `bem11`,`annedb`.`bes`.`bem12` AS `bem12`,`annedb`.`anbl`.`anblstr` AS `text` from ((`annedb`.`neurons` left join `annedb`.`bes` on(`annedb`.`neurons`.`nid` = `annedb`.`bes`.`nid`)) left join `annedb`.`anbl` on(`annedb`.`anbl`.`anbl_id` = `annedb`.`neurons`.`anbl_id`)) where `annedb`.`neurons`.`is_active` = 1 and `annedb`.`neurons`.`latest` = 1"));
    }

    /**
     * Create an aliased <code>annedb.beline</code> table reference
     */
    public Beline(String alias) {
        // Wraps BELINE under the given alias, so fields read through the result are qualified by
        // it, e.g. new Beline("b").NID renders as b.nid.
        this(DSL.name(alias), BELINE);
    }

    /**
     * Create an aliased <code>annedb.beline</code> table reference
     */
    public Beline(Name alias) {
        // Same as the String form, for a caller that already holds a Name.
        this(alias, BELINE);
    }

    /**
     * Create a <code>annedb.beline</code> table reference
     */
    public Beline() {
        // Builds the unaliased view reference named beline; BELINE is created this way and the
        // other instances alias or rename from it.
        this(DSL.name("beline"), null);
    }

    // Builds the beline reference reached from a child table through a foreign key that points
    // here, the form jOOQ uses for implicit join paths.
    public <O extends Record> Beline(Table<O> child, ForeignKey<O, BelineRecord> key) {
        super(child, key, BELINE);
    }

    @Override
    public Schema getSchema() {
        // An alias is rendered without a schema prefix, so aliased instances report no schema
        // while the base view belongs to the default schema.
        return aliased() ? null : DefaultSchema.DEFAULT_SCHEMA;
    }

    @Override
    public Beline as(String alias) {
        // Passes this, not BELINE, as the aliased table, so aliasing a renamed instance keeps the
        // renamed table underneath.
        return new Beline(DSL.name(alias), this);
    }

    @Override
    public Beline as(Name alias) {
        return new Beline(alias, this);
    }

    /**
     * Rename this table
     */
    @Override
    public Beline rename(String name) {
        // A null aliased table makes a standalone table with the new name and the same columns, so
        // SQL uses that name directly; the result still carries the view options and their SELECT,
        // since the private constructor always sets them.
        return new Beline(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public Beline rename(Name name) {
        // Same as the String form, for a caller that already holds a Name.
        return new Beline(name, null);
    }

    // -------------------------------------------------------------------------
    // Row21 type methods
    // -------------------------------------------------------------------------

    @Override
    public Row21<Long, Long, Long, Long, Byte, Byte, Byte, Long, Long, Long, Long, Long, Long, Long, Long, Long, Long, Long, Long, Long, String> fieldsRow() {
        // The unchecked cast holds only while 21 fields stay declared in the order of the type
        // parameters: nid, anbl_id, owned_by and sponsored_by as Long, origin, ntype and freeze as
        // Byte, then be and bem1 to bem12 as Long, then text as String.
        return (Row21) super.fieldsRow();
    }
}
