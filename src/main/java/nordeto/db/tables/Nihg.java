/*
 * Describes the view NIHG as a jOOQ table holding the five columns of annedb.transaction for each
 * transaction that has no row in annedb.relons. Its constructors and alias handling work as in the
 * other table classes. fieldsRow() exposes the columns as a typed Row5.
 */
package nordeto.db.tables;

import nordeto.db.DefaultSchema;
import nordeto.db.tables.records.NihgRecord;

import org.jooq.Field;
import org.jooq.ForeignKey;
import org.jooq.Name;
import org.jooq.Record;
import org.jooq.Row5;
import org.jooq.Schema;
import org.jooq.Table;
import org.jooq.TableField;
import org.jooq.TableOptions;
import org.jooq.impl.DSL;
import org.jooq.impl.SQLDataType;
import org.jooq.impl.TableImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class Nihg extends TableImpl<NihgRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>NIHG</code>
     */
    public static final Nihg NIHG = new Nihg();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<NihgRecord> getRecordType() {
        return NihgRecord.class;
    }

    /**
     * The column <code>NIHG.id</code>.
     */
    public final TableField<NihgRecord, Long> ID = createField(DSL.name("id"), SQLDataType.BIGINT.nullable(false), this, "");

    /**
     * The column <code>NIHG.block_id</code>.
     */
    public final TableField<NihgRecord, Long> BLOCK_ID = createField(DSL.name("block_id"), SQLDataType.BIGINT.nullable(false), this, "");

    /**
     * The column <code>NIHG.height</code>.
     */
    public final TableField<NihgRecord, Integer> HEIGHT = createField(DSL.name("height"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>NIHG.type</code>.
     */
    public final TableField<NihgRecord, Byte> TYPE = createField(DSL.name("type"), SQLDataType.TINYINT.nullable(false), this, "");

    /**
     * The column <code>NIHG.subtype</code>.
     */
    public final TableField<NihgRecord, Byte> SUBTYPE = createField(DSL.name("subtype"), SQLDataType.TINYINT.nullable(false), this, "");

    private Nihg(Name alias, Table<NihgRecord> aliased) {
        // Delegates with no table-function parameters, as every alias and rename below does.
        this(alias, aliased, null);
    }

    private Nihg(Name alias, Table<NihgRecord> aliased, Field<?>[] parameters) {
        // The left join keeps every transaction, and the condition relons.transaction_id is null
        // then keeps only those with no match. For example, transaction 5 with two relons rows is
        // dropped, while transaction 6 with none yields exactly one row. Only transaction columns
        // are selected, and all five fields here are declared not null.
        super(alias, null, aliased, parameters, DSL.comment("VIEW"), TableOptions.view("create view `NIHG` as select `annedb`.`transaction`.`id` AS `id`,`annedb`.`transaction`.`block_id` AS `block_id`,`annedb`.`transaction`.`height` AS `height`,`annedb`.`transaction`.`type` AS `type`,`annedb`.`transaction`.`subtype` AS `subtype` from (`annedb`.`transaction` left join `annedb`.`relons` on(`annedb`.`transaction`.`id` = `annedb`.`relons`.`transaction_id`)) where `annedb`.`relons`.`transaction_id` is null"));
    }

    /**
     * Create an aliased <code>NIHG</code> table reference
     */
    public Nihg(String alias) {
        this(DSL.name(alias), NIHG);
    }

    /**
     * Create an aliased <code>NIHG</code> table reference
     */
    public Nihg(Name alias) {
        this(alias, NIHG);
    }

    /**
     * Create a <code>NIHG</code> table reference
     */
    public Nihg() {
        // Unaliased reference using the upper-case name NIHG, matching the name in the view
        // definition; the static NIHG is built this way.
        this(DSL.name("NIHG"), null);
    }

    public <O extends Record> Nihg(Table<O> child, ForeignKey<O, NihgRecord> key) {
        super(child, key, NIHG);
    }

    @Override
    public Schema getSchema() {
        // Aliased references render without a schema prefix, so they return null; unaliased ones
        // report DEFAULT_SCHEMA.
        return aliased() ? null : DefaultSchema.DEFAULT_SCHEMA;
    }

    @Override
    public Nihg as(String alias) {
        // Wraps this instance as the aliased table, so the alias replaces NIHG in rendered SQL.
        return new Nihg(DSL.name(alias), this);
    }

    @Override
    public Nihg as(Name alias) {
        return new Nihg(alias, this);
    }

    /**
     * Rename this table
     */
    @Override
    public Nihg rename(String name) {
        return new Nihg(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public Nihg rename(Name name) {
        return new Nihg(name, null);
    }

    // -------------------------------------------------------------------------
    // Row5 type methods
    // -------------------------------------------------------------------------

    @Override
    public Row5<Long, Long, Integer, Byte, Byte> fieldsRow() {
        // The cast holds only while the table has exactly these five fields in the order ID,
        // BLOCK_ID, HEIGHT, TYPE, SUBTYPE with the types Long, Long, Integer, Byte, Byte. Adding
        // or reordering a column means changing the Row5 type to match.
        return (Row5) super.fieldsRow();
    }
}
