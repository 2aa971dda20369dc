/*
 * Describes the anbls view to jOOQ. The view pairs each anbl row's anbl_id, anblstr and annum with
 * the nid of matching anblelons rows through a left join. An anbl row with no match therefore
 * gives one row with a null nid, and one with several matches gives one row per match. The view's
 * defining SELECT is passed to jOOQ as its table options. Unlike the table classes beside it, no
 * primary key, identity or index is declared. Alias and rename instances follow the same pattern:
 * as() wraps this reference, and rename() builds a new base view.
 */
package nordeto.db.tables;

import nordeto.db.DefaultSchema;
import nordeto.db.tables.records.AnblsRecord;

import org.jooq.Field;
import org.jooq.ForeignKey;
import org.jooq.Name;
import org.jooq.Record;
import org.jooq.Row4;
import org.jooq.Schema;
import org.jooq.Table;
import org.jooq.TableField;
import org.jooq.TableOptions;
import org.jooq.impl.DSL;
import org.jooq.impl.SQLDataType;
import org.jooq.impl.TableImpl;

/**
 * VIEW
 * <p>
 * create view `anbls` as select `annedb`.`anbl`.`anbl_id` AS
 * `anbl_id`,`annedb`.`anbl`.`anblstr` AS
 * `anblstr`,`annedb`.`anbl`.`annum` AS `annum`,`annedb`.`anblelons`.`nid` AS
 * `nid` from (`annedb`.`anbl` left join `annedb`.`anblelons` on(`annedb`.`anbl`.`anbl_id`
 * = `annedb`.`anblelons`.`anbl_id`))
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class Anbls extends TableImpl<AnblsRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>annedb.anbls</code>
     */
    public static final Anbls ANBLS = new Anbls();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<AnblsRecord> getRecordType() {
        return AnblsRecord.class;
    }

    /**
     * The column <code>annedb.anbls.anbl_id</code>.
     */
    public final TableField<AnblsRecord, Long> ANBL_ID = createField(DSL.name("anbl_id"), SQLDataType.BIGINT.nullable(false).defaultValue(DSL.field("0", SQLDataType.BIGINT)), this, "");

    /**
     * The column <code>annedb.anbls.anblstr</code>.
     */
    public final TableField<AnblsRecord, String> ANBLSTR = createField(DSL.name("anblstr"), SQLDataType.VARCHAR(63).nullable(false), this, "");

    /**
     * The column <code>annedb.anbls.annum</code>.
     */
    public final TableField<AnblsRecord, Integer> ANNUM = createField(DSL.name("annum"), SQLDataType.INTEGER.defaultValue(DSL.field("NULL", SQLDataType.INTEGER)), this, "");

    /**
     * The column <code>annedb.anbls.nid</code>.
     */
    public final TableField<AnblsRecord, Long> NID = createField(DSL.name("nid"), SQLDataType.BIGINT, this, "");

    private Anbls(Name alias, Table<AnblsRecord> aliased) {
        this(alias, aliased, null);
    }

    private Anbls(Name alias, Table<AnblsRecord> aliased, Field<?>[] parameters) {
        // The VIEW comment and TableOptions.view mark this reference as a view and carry its
        // defining SELECT. Every constructor path except the foreign-key one reaches here, so
        // aliases and renamed copies keep the same definition.
        super(alias, null, aliased, parameters, DSL.comment("VIEW"), TableOptions.view("create view `anbls` as select `annedb`.`anbl`.`anbl_id` AS `anbl_id`,`annedb`.`anbl`.`anblstr` AS `anblstr`,`annedb`.`anbl`.`annum` AS `annum`,`annedb`.`anblelons`.`nid` AS `nid` from (`annedb`.`anbl` left join `annedb`.`anblelons` on(`annedb`.`anbl`.`anbl_id` = `annedb`.`anblelons`.`anbl_id`))"));
    }

    /**
     * Create an aliased <code>annedb.anbls</code> table reference
     */
    public Anbls(String alias) {
        this(DSL.name(alias), ANBLS);
    }

    /**
     * Create an aliased <code>annedb.anbls</code> table reference
     */
    public Anbls(Name alias) {
        this(alias, ANBLS);
    }

    /**
     * Create a <code>annedb.anbls</code> table reference
     */
    public Anbls() {
        // The no-argument form has no aliased source, so it, and with it ANBLS, stands for the
        // view itself rather than an alias.
        this(DSL.name("anbls"), null);
    }

    public <O extends Record> Anbls(Table<O> child, ForeignKey<O, AnblsRecord> key) {
        super(child, key, ANBLS);
    }

    @Override
    public Schema getSchema() {
        // Aliases drop the schema so they render by alias name only; the base view is qualified
        // with the default schema.
        return aliased() ? null : DefaultSchema.DEFAULT_SCHEMA;
    }

    @Override
    public Anbls as(String alias) {
        return new Anbls(DSL.name(alias), this);
    }

    @Override
    public Anbls as(Name alias) {
        // The alias wraps this instance, so column references through it resolve against this
        // view's definition.
        return new Anbls(alias, this);
    }

    /**
     * Rename this table
     */
    @Override
    public Anbls rename(String name) {
        return new Anbls(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public Anbls rename(Name name) {
        return new Anbls(name, null);
    }

    // -------------------------------------------------------------------------
    // Row4 type methods
    // -------------------------------------------------------------------------

    @Override
    public Row4<Long, String, Integer, Long> fieldsRow() {
        // Row4 follows the declared column order: anbl_id, anblstr, annum, nid. Both annum and nid
        // may be null, and nid is null whenever the left join finds no anblelons row.
        return (Row4) super.fieldsRow();
    }
}
