/*
 * Describes the anblelons table to jOOQ so queries against it are typed: three non-null BIGINT
 * columns, where anblelons_id is the identity, plus a primary key and two indexes taken from the
 * Keys and Indexes holders. The shared ANBLELONS instance is the unaliased reference. as() wraps a
 * reference under a new alias, while rename() builds an independent table with no aliased source.
 * Column fields are created in declaration order, and that order gives the Long, Long, Long shape
 * that fieldsRow() promises.
 */
package nordeto.db.tables;

import nordeto.db.DefaultSchema;
import nordeto.db.Indexes;
import nordeto.db.Keys;
import nordeto.db.tables.records.AnblelonsRecord;

import java.util.Arrays;
import java.util.List;

import org.jooq.Field;
import org.jooq.ForeignKey;
import org.jooq.Identity;
import org.jooq.Index;
import org.jooq.Name;
import org.jooq.Record;
import org.jooq.Row3;
import org.jooq.Schema;
import org.jooq.Table;
import org.jooq.TableField;
import org.jooq.TableOptions;
import org.jooq.UniqueKey;
import org.jooq.impl.DSL;
import org.jooq.impl.SQLDataType;
import org.jooq.impl.TableImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class Anblelons extends TableImpl<AnblelonsRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>annedb.anblelons</code>
     */
    public static final Anblelons ANBLELONS = new Anblelons();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<AnblelonsRecord> getRecordType() {
        return AnblelonsRecord.class;
    }

    /**
     * The column <code>annedb.anblelons.anblelons_id</code>.
     */
    public final TableField<AnblelonsRecord, Long> ANBLELONS_ID = createField(DSL.name("anblelons_id"), SQLDataType.BIGINT.nullable(false).identity(true), this, "");

    /**
     * The column <code>annedb.anblelons.anbl_id</code>.
     */
    public final TableField<AnblelonsRecord, Long> ANBL_ID = createField(DSL.name("anbl_id"), SQLDataType.BIGINT.nullable(false), this, "");

    /**
     * The column <code>annedb.anblelons.nid</code>.
     */
    public final TableField<AnblelonsRecord, Long> NID = createField(DSL.name("nid"), SQLDataType.BIGINT.nullable(false), this, "");

    private Anblelons(Name alias, Table<AnblelonsRecord> aliased) {
        this(alias, aliased, null);
    }

    // Every constructor except the foreign-key one ends here. A null aliased table makes the
    // result the base table, and a non-null one makes it an alias of that table.
    private Anblelons(Name alias, Table<AnblelonsRecord> aliased, Field<?>[] parameters) {
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table());
    }

    /**
     * Create an aliased <code>annedb.anblelons</code> table reference
     */
    public Anblelons(String alias) {
        this(DSL.name(alias), ANBLELONS);
    }

    /**
     * Create an aliased <code>annedb.anblelons</code> table reference
     */
    public Anblelons(Name alias) {
        this(alias, ANBLELONS);
    }

    /**
     * Create a <code>annedb.anblelons</code> table reference
     */
    public Anblelons() {
        this(DSL.name("anblelons"), null);
    }

    // Builds a reference reached from a child table along the given foreign key, for path joins.
    // The target is always the shared ANBLELONS instance, whatever alias the caller holds.
    public <O extends Record> Anblelons(Table<O> child, ForeignKey<O, AnblelonsRecord> key) {
        super(child, key, ANBLELONS);
    }

    @Override
    public Schema getSchema() {
        // An alias returns no schema, so it is rendered by its alias name alone, while the base
        // table is qualified with the default schema.
        return aliased() ? null : DefaultSchema.DEFAULT_SCHEMA;
    }

    @Override
    public List<Index> getIndexes() {
        return Arrays.<Index>asList(Indexes.ANBLELONS_ANBLELON_ANBLIDX, Indexes.ANBLELONS_ANBLELON_NIDX);
    }

    @Override
    public Identity<AnblelonsRecord, Long> getIdentity() {
        // The cast holds because anblelons_id, the only column marked identity, is a BIGINT read
        // as Long.
        return (Identity<AnblelonsRecord, Long>) super.getIdentity();
    }

    @Override
    public UniqueKey<AnblelonsRecord> getPrimaryKey() {
        return Keys.KEY_ANBLELONS_PRIMARY;
    }

    @Override
    public Anblelons as(String alias) {
        return new Anblelons(DSL.name(alias), this);
    }

    @Override
    public Anblelons as(Name alias) {
        return new Anblelons(alias, this);
    }

    /**
     * Rename this table
     */
    @Override
    public Anblelons rename(String name) {
        // Passing null as the aliased table gives a new base table under the given name, not an
        // alias of this one.
        return new Anblelons(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public Anblelons rename(Name name) {
        return new Anblelons(name, null);
    }

    // -------------------------------------------------------------------------
    // Row3 type methods
    // -------------------------------------------------------------------------

    @Override
    public Row3<Long, Long, Long> fieldsRow() {
        // The raw cast is sound only while exactly three columns, all BIGINT, are created above.
        // Adding or reordering a column means changing Row3 and its type arguments.
        return (Row3) super.fieldsRow();
    }
}
