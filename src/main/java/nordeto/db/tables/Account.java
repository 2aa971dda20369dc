package nordeto.db.tables;

import nordeto.db.DefaultSchema;
import nordeto.db.Keys;
import nordeto.db.tables.records.AccountRecord;

import org.jooq.Field;
import org.jooq.ForeignKey;
import org.jooq.Identity;
import org.jooq.Name;
import org.jooq.Record;
import org.jooq.Row7;
import org.jooq.Schema;
import org.jooq.Table;
import org.jooq.TableField;
import org.jooq.TableOptions;
import org.jooq.UniqueKey;
import org.jooq.impl.DSL;
import org.jooq.impl.SQLDataType;
import org.jooq.impl.TableImpl;

/**
 * Accounts as they are known at each height; the row with latest set is the current one.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class Account extends TableImpl<AccountRecord> {

    // TableImpl is Serializable, and this fixed id keeps serialized forms compatible.
    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>account</code>
     */
    public static final Account ACCOUNT = new Account();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<AccountRecord> getRecordType() {
        return AccountRecord.class;
    }

    /**
     * The column <code>account.db_id</code>.
     */
    public final TableField<AccountRecord, Long> DB_ID = createField(DSL.name("db_id"), SQLDataType.BIGINT.nullable(false).identity(true), this, "");

    /**
     * The column <code>account.id</code>.
     */
    public final TableField<AccountRecord, Long> ID = createField(DSL.name("id"), SQLDataType.BIGINT.nullable(false), this, "");

    /**
     * The column <code>account.creation_height</code>.
     */
    public final TableField<AccountRecord, Integer> CREATION_HEIGHT = createField(DSL.name("creation_height"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>account.public_key</code>.
     */
    public final TableField<AccountRecord, byte[]> PUBLIC_KEY = createField(DSL.name("public_key"), SQLDataType.VARBINARY(32).defaultValue(DSL.field("NULL", SQLDataType.VARBINARY)), this, "");

    /**
     * The column <code>account.key_height</code>.
     */
    public final TableField<AccountRecord, Integer> KEY_HEIGHT = createField(DSL.name("key_height"), SQLDataType.INTEGER.defaultValue(DSL.field("NULL", SQLDataType.INTEGER)), this, "");

    /**
     * The column <code>account.height</code>.
     */
    public final TableField<AccountRecord, Integer> HEIGHT = createField(DSL.name("height"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>account.latest</code>.
     */
    public final TableField<AccountRecord, Boolean> LATEST = createField(DSL.name("latest"), SQLDataType.BOOLEAN.nullable(false).defaultValue(DSL.field("1", SQLDataType.BOOLEAN)), this, "");

    // An alias with no table-valued parameters.
    private Account(Name alias, Table<AccountRecord> aliased) {
        this(alias, aliased, null);
    }

    private Account(Name alias, Table<AccountRecord> aliased, Field<?>[] parameters) {
        // The schema is passed as null; getSchema supplies it instead.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table());
    }

    /**
     * Create an aliased <code>account</code> table reference
     */
    public Account(String alias) {
        // Aliases point back at ACCOUNT, so their fields resolve against the base table.
        this(DSL.name(alias), ACCOUNT);
    }

    /**
     * Create an aliased <code>account</code> table reference
     */
    public Account(Name alias) {
        this(alias, ACCOUNT);
    }

    /**
     * Create a <code>account</code> table reference
     */
    public Account() {
        // This reference is unaliased and wraps nothing; ACCOUNT itself is built this way.
        this(DSL.name("account"), null);
    }

    // A path reference, reached from a child table along the given foreign key.
    public <O extends Record> Account(Table<O> child, ForeignKey<O, AccountRecord> key) {
        super(child, key, ACCOUNT);
    }

    @Override
    public Schema getSchema() {
        // An aliased reference reports no schema, so SQL names it by its alias alone.
        return aliased() ? null : DefaultSchema.DEFAULT_SCHEMA;
    }

    @Override
    public Identity<AccountRecord, Long> getIdentity() {
        // The cast holds because db_id is declared as a BIGINT identity.
        return (Identity<AccountRecord, Long>) super.getIdentity();
    }

    @Override
    public UniqueKey<AccountRecord> getPrimaryKey() {
        return Keys.KEY_ACCOUNT_PRIMARY;
    }

    @Override
    public Account as(String alias) {
        // as() wraps this reference, so an alias of an alias still leads back to account.
        return new Account(DSL.name(alias), this);
    }

    @Override
    public Account as(Name alias) {
        return new Account(alias, this);
    }

    /**
     * Rename this table
     */
    @Override
    public Account rename(String name) {
        // Unlike as(), rename makes a table under a different name that is not linked to account.
        return new Account(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public Account rename(Name name) {
        return new Account(name, null);
    }

    // -------------------------------------------------------------------------
    // Row7 type methods
    // -------------------------------------------------------------------------

    @Override
    public Row7<Long, Long, Integer, byte[], Integer, Integer, Boolean> fieldsRow() {
        // Row7 follows the field declarations: db_id, id, creation_height, public_key, key_height,
        // height, latest. Of these, only public_key and key_height may be null.
        return (Row7) super.fieldsRow();
    }
}
