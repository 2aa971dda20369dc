/*
 * Describes the database view narr as a jOOQ table with 23 typed column fields. The view
 * definition is handed to the superclass as a string. It joins each annedb.neurons row that has
 * is_active = 1 and latest = 1 to its relons rows by from_nid, and to its anbl row by anbl_id,
 * exposing anblstr as text. The static NARR is the root reference: the alias constructors and as()
 * wrap a table under a new name, while rename() and the no-argument constructor build unaliased
 * references. getSchema() adds the default schema only for unaliased references.
 */
package nordeto.db.tables;

import nordeto.db.DefaultSchema;
import nordeto.db.tables.records.NarrRecord;

import java.time.LocalDateTime;

import org.jooq.Field;
import org.jooq.ForeignKey;
import org.jooq.Name;
import org.jooq.Record;
import org.jooq.Schema;
import org.jooq.Table;
import org.jooq.TableField;
import org.jooq.TableOptions;
import org.jooq.impl.DSL;
import org.jooq.impl.SQLDataType;
import org.jooq.impl.TableImpl;

/**
 * The column fields are instance fields, so each aliased or renamed copy has its own set bound to
 * that copy. A query must take fields from the same instance it selects from: when selecting from
 * new Narr("n"), use that object's NID, not NARR.NID, which would render as narr.nid.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class Narr extends TableImpl<NarrRecord> {

    // Fixed version number for Java serialization of this table object.
    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>narr</code>
     */
    public static final Narr NARR = new Narr();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<NarrRecord> getRecordType() {
        // Rows fetched from this view are returned as NarrRecord instances.
        return NarrRecord.class;
    }

    /**
     * The column <code>narr.nid</code>.
     */
    public final TableField<NarrRecord, Long> NID = createField(DSL.name("nid"), SQLDataType.BIGINT.nullable(false), this, "");

    /**
     * The column <code>narr.anbl_id</code>.
     */
    public final TableField<NarrRecord, Long> ANBL_ID = createField(DSL.name("anbl_id"), SQLDataType.BIGINT.defaultValue(DSL.field("NULL", SQLDataType.BIGINT)), this, "");

    /**
     * The column <code>narr.be</code>.
     */
    public final TableField<NarrRecord, Long> BE = createField(DSL.name("be"), SQLDataType.BIGINT.defaultValue(DSL.field("NULL", SQLDataType.BIGINT)), this, "");

    /**
     * The column <code>narr.owned_by</code>.
     */
    public final TableField<NarrRecord, Long> OWNED_BY = createField(DSL.name("owned_by"), SQLDataType.BIGINT.defaultValue(DSL.field("NULL", SQLDataType.BIGINT)), this, "");

    /**
     * The column <code>narr.sponsored_by</code>.
     */
    public final TableField<NarrRecord, Long> SPONSORED_BY = createField(DSL.name("sponsored_by"), SQLDataType.BIGINT.defaultValue(DSL.field("NULL", SQLDataType.BIGINT)), this, "");

    /**
     * The column <code>narr.origin</code>.
     */
    public final TableField<NarrRecord, Byte> ORIGIN = createField(DSL.name("origin"), SQLDataType.TINYINT.defaultValue(DSL.field("NULL", SQLDataType.TINYINT)), this, "");

    /**
     * The column <code>narr.ntype</code>.
     */
    public final TableField<NarrRecord, Byte> NTYPE = createField(DSL.name("ntype"), SQLDataType.TINYINT.defaultValue(DSL.field("NULL", SQLDataType.TINYINT)), this, "");

    /**
     * The column <code>narr.freeze</code>.
     */
    public final TableField<NarrRecord, Byte> FREEZE = createField(DSL.name("freeze"), SQLDataType.TINYINT.nullable(false).defaultValue(DSL.field("0", SQLDataType.TINYINT)), this, "");

    /**
     * The column <code>narr.transaction_id</code>.
     */
    public final TableField<NarrRecord, Long> TRANSACTION_ID = createField(DSL.name("transaction_id"), SQLDataType.BIGINT, this, "");

    /**
     * The column <code>narr.from_nid</code>.
     */
    public final TableField<NarrRecord, Long> FROM_NID = createField(DSL.name("from_nid"), SQLDataType.BIGINT.defaultValue(DSL.field("0", SQLDataType.BIGINT)), this, "");

    /**
     * The column <code>narr.type</code>.
     */
    public final TableField<NarrRecord, Byte> TYPE = createField(DSL.name("type"), SQLDataType.TINYINT.defaultValue(DSL.field("0", SQLDataType.TINYINT)), this, "");

    /**
     * The column <code>narr.reln</code>.
     */
    public final TableField<NarrRecord, Long> RELN = createField(DSL.name("reln"), SQLDataType.BIGINT.defaultValue(DSL.field("0", SQLDataType.BIGINT)), this, "");

    /**
     * The column <code>narr.to_type</code>.
     */
    public final TableField<NarrRecord, Byte> TO_TYPE = createField(DSL.name("to_type"), SQLDataType.TINYINT.defaultValue(DSL.field("0", SQLDataType.TINYINT)), this, "");

    /**
     * The column <code>narr.to_a</code>.
     */
    public final TableField<NarrRecord, Long> TO_A = createField(DSL.name("to_a"), SQLDataType.BIGINT.defaultValue(DSL.field("NULL", SQLDataType.BIGINT)), this, "");

    /**
     * The column <code>narr.to_s</code>.
     */
    public final TableField<NarrRecord, String> TO_S = createField(DSL.name("to_s"), SQLDataType.VARCHAR(255).defaultValue(DSL.field("NULL", SQLDataType.VARCHAR)), this, "");

    /**
     * The column <code>narr.height</code>.
     */
    public final TableField<NarrRecord, Integer> HEIGHT = createField(DSL.name("height"), SQLDataType.INTEGER.defaultValue(DSL.field("0", SQLDataType.INTEGER)), this, "");

    /**
     * The column <code>narr.firstseen_tis</code>.
     */
    public final TableField<NarrRecord, LocalDateTime> FIRSTSEEN_TIS = createField(DSL.name("firstseen_tis"), SQLDataType.LOCALDATETIME(0).defaultValue(DSL.field("current_timestamp()", SQLDataType.LOCALDATETIME)), this, "");

    /**
     * The column <code>narr.rorigin</code>.
     */
    public final TableField<NarrRecord, Byte> RORIGIN = createField(DSL.name("rorigin"), SQLDataType.TINYINT.defaultValue(DSL.field("0", SQLDataType.TINYINT)), this, "");

    /**
     * The column <code>narr.annies</code>.
     */
    public final TableField<NarrRecord, Long> ANNIES = createField(DSL.name("annies"), SQLDataType.BIGINT.defaultValue(DSL.field("NULL", SQLDataType.BIGINT)), this, "");

    /**
     * The column <code>narr.relon_sponsor</code>.
     */
    public final TableField<NarrRecord, Long> RELON_SPONSOR = createField(DSL.name("relon_sponsor"), SQLDataType.BIGINT.defaultValue(DSL.field("NULL", SQLDataType.BIGINT)), this, "");

    /**
     * The column <code>narr.sys_ref_txid</code>.
     */
    public final TableField<NarrRecord, Long> SYS_REF_TXID = createField(DSL.name("sys_ref_txid"), SQLDataType.BIGINT.defaultValue(DSL.field("NULL", SQLDataType.BIGINT)), this, "");

    /**
     * The column <code>narr.flathexint</code>.
     */
    public final TableField<NarrRecord, Integer> FLATHEXINT = createField(DSL.name("flathexint"), SQLDataType.INTEGER.defaultValue(DSL.field("NULL", SQLDataType.INTEGER)), this, "");

    /**
     * The column <code>narr.text</code>.
     */
    public final TableField<NarrRecord, String> TEXT = createField(DSL.name("text"), SQLDataType.VARCHAR(63), this, "");

    // Shorthand for references without table-function parameters; every alias and rename path in
    // this class passes null for them.
    private Narr(Name alias, Table<NarrRecord> aliased) {
        this(alias, aliased, null);
    }

    // Every instance goes through here, aliased or not, so each carries the VIEW comment and the
    // view definition. The schema argument is null because getSchema() supplies the schema
    // instead.
    private Narr(Name alias, Table<NarrRecord> aliased, Field<?>[] parameters) {
        // Because both joins are left joins, a neuron with no relons row still yields one row with
        // transaction_id through flathexint null, and a neuron with three relons rows yields three
        // rows that repeat the neuron columns. text is null when no anbl row matches anbl_id. The
        // relons-derived fields here may therefore hold null even where Relons declares them not
        // null, and hg_dependency_txid is not selected.
        super(alias, null, aliased, parameters, DSL.comment("VIEW"), TableOptions.view("create view `narr` as select `annedb`.`neurons`.`nid` AS `nid`,`annedb`.`neurons`.`anbl_id` AS `anbl_id`,`annedb`.`neurons`.`be` AS `be`,`annedb`.`neurons`.`owned_by` AS `owned_by`,`annedb`.`neurons`.`sponsored_by` AS `sponsored_by`,`annedb`.`neurons`.`origin` AS `origin`,`annedb`.`neurons`.`ntype` AS `ntype`,`annedb`.`neurons`.`freeze` AS `freeze`,`annedb`.`relons`.`transaction_id` AS `transaction_id`,`annedb`.`relons`.`from_nid` AS `from_nid`,`annedb`.`relons`.`type` AS `type`,`annedb`.`relons`.`reln` AS `reln`,`annedb`.`relons`.`to_type` AS `to_type`,`annedb`.`relons`.`to_a` AS `to_a`,`annedb`.`relons`.`to_s` AS `to_s`,`annedb`.`relons`.`height` AS `height`,`annedb`.`relons`.`firstseen_tis` AS `firstseen_tis`,`annedb`.`relons`.`rorigin` AS `rorigin`,`annedb`.`relons`.`annies` AS `annies`,`annedb`.`relons`.`relon_sponsor` AS `relon_sponsor`,`annedb`.`relons`.`sys_ref_txid` AS `sys_ref_txid`,`annedb`.`relons`.`flathexint` AS `flathexint`,`annedb`.`anbl`.`anblstr` AS `text` from ((`annedb`.`neurons` left join `annedb`.`relons` on(`annedb`.`neurons`.`nid` = `annedb`.`relons`.`from_nid`)) left join `annedb`.`anbl` on(`annedb`.`anbl`.`anbl_id` = `annedb`.`neurons`.`anbl_id`)) where `annedb`.`neurons`.`is_active` = 1 and `annedb`.`neurons`.`latest` = 1"));
    }

    /**
     * Create an aliased <code>narr</code> table reference
     */
    public Narr(String alias) {
        // Aliasing NARR makes generated SQL refer to the view by the alias: new Narr("n") renders
        // as narr as n, and its fields render as n.nid and so on.
        this(DSL.name(alias), NARR);
    }

    /**
     * Create an aliased <code>narr</code> table reference
     */
    public Narr(Name alias) {
        // Same as the String form, but uses the given Name as is instead of building one from
        // text.
        this(alias, NARR);
    }

    /**
     * Create a <code>narr</code> table reference
     */
    public Narr() {
        // Unaliased reference named narr, which is how NARR itself is built. aliased() is false
        // for it, so getSchema() qualifies it with the default schema.
        this(DSL.name("narr"), null);
    }

    // Supports implicit join paths: child is the table the path starts from, key links it to this
    // view, and NARR is the target.
    public <O extends Record> Narr(Table<O> child, ForeignKey<O, NarrRecord> key) {
        super(child, key, NARR);
    }

    @Override
    public Schema getSchema() {
        // An alias is rendered without a schema prefix, so aliased references return null.
        // Unaliased ones, including renamed ones, report DEFAULT_SCHEMA.
        return aliased() ? null : DefaultSchema.DEFAULT_SCHEMA;
    }

    @Override
    public Narr as(String alias) {
        // Wraps this instance, not NARR, as the aliased table.
        return new Narr(DSL.name(alias), this);
    }

    @Override
    public Narr as(Name alias) {
        return new Narr(alias, this);
    }

    /**
     * Rename this table
     */
    @Override
    public Narr rename(String name) {
        // Passes no aliased table, so the result is an unaliased reference under the new name. The
        // view definition kept in its options still names narr.
        return new Narr(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public Narr rename(Name name) {
        return new Narr(name, null);
    }
}
