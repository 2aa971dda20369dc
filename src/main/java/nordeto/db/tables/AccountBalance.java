package nordeto.db.tables;

import nordeto.db.DefaultSchema;
import nordeto.db.Keys;
import nordeto.db.tables.records.AccountBalanceRecord;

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
 * Balances of each account at each height; the row with latest set is the current one.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class AccountBalance extends TableImpl<AccountBalanceRecord> {

    // Kept fixed because TableImpl is Serializable.
    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>account_balance</code>
     */
    public static final AccountBalance ACCOUNT_BALANCE = new AccountBalance();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<AccountBalanceRecord> getRecordType() {
        return AccountBalanceRecord.class;
    }

    /**
     * The column <code>account_balance.db_id</code>.
     */
    public final TableField<AccountBalanceRecord, Long> DB_ID = createField(DSL.name("db_id"), SQLDataType.BIGINT.nullable(false).identity(true), this, "");

    /**
     * The column <code>account_balance.id</code>.
     */
    public final TableField<AccountBalanceRecord, Long> ID = createField(DSL.name("id"), SQLDataType.BIGINT.nullable(false), this, "");

    /**
     * The column <code>account_balance.balance</code>.
     */
    public final TableField<AccountBalanceRecord, Long> BALANCE = createField(DSL.name("balance"), SQLDataType.BIGINT.nullable(false), this, "");

    /**
     * The column <code>account_balance.unconfirmed_balance</code>.
     */
    public final TableField<AccountBalanceRecord, Long> UNCONFIRMED_BALANCE = createField(DSL.name("unconfirmed_balance"), SQLDataType.BIGINT.nullable(false), this, "");

    /**
     * The column <code>account_balance.forged_balance</code>.
     */
    public final TableField<AccountBalanceRecord, Long> FORGED_BALANCE = createField(DSL.name("forged_balance"), SQLDataType.BIGINT.nullable(false), this, "");

    /**
     * The column <code>account_balance.height</code>.
     */
    public final TableField<AccountBalanceRecord, Integer> HEIGHT = createField(DSL.name("height"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>account_balance.latest</code>.
     */
    public final TableField<AccountBalanceRecord, Boolean> LATEST = createField(DSL.name("latest"), SQLDataType.BOOLEAN.nullable(false).defaultValue(DSL.field("1", SQLDataType.BOOLEAN)), this, "");

    // Used by the public alias constructors and by as(); there are no table parameters.
    private AccountBalance(Name alias, Table<AccountBalanceRecord> aliased) {
        this(alias, aliased, null);
    }

    private AccountBalance(Name alias, Table<AccountBalanceRecord> aliased, Field<?>[] parameters) {
        // No schema is given here; getSchema returns it.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table());
    }

    /**
     * Create an aliased <code>account_balance</code> table reference
     */
    public AccountBalance(String alias) {
        // The alias is bound to ACCOUNT_BALANCE, so its columns stay those of the base table.
        this(DSL.name(alias), ACCOUNT_BALANCE);
    }

    /**
     * Create an aliased <code>account_balance</code> table reference
     */
    public AccountBalance(Name alias) {
        this(alias, ACCOUNT_BALANCE);
    }

    /**
     * Create a <code>account_balance</code> table reference
     */
    public AccountBalance() {
        // Builds the unaliased table; ACCOUNT_BALANCE is made by this constructor.
        this(DSL.name("account_balance"), null);
    }

    // Used when a join reaches this table from a child table through a foreign key.
    public <O extends Record> AccountBalance(Table<O> child, ForeignKey<O, AccountBalanceRecord> key) {
        super(child, key, ACCOUNT_BALANCE);
    }

    @Override
    public Schema getSchema() {
        // Aliases have no schema, so rendered SQL qualifies them by alias only.
        return aliased() ? null : DefaultSchema.DEFAULT_SCHEMA;
    }

    @Override
    public Identity<AccountBalanceRecord, Long> getIdentity() {
        // db_id is declared a BIGINT identity, so the identity is typed Long.
        return (Identity<AccountBalanceRecord, Long>) super.getIdentity();
    }

    @Override
    public UniqueKey<AccountBalanceRecord> getPrimaryKey() {
        return Keys.KEY_ACCOUNT_BALANCE_PRIMARY;
    }

    @Override
    public AccountBalance as(String alias) {
        return new AccountBalance(DSL.name(alias), this);
    }

    @Override
    public AccountBalance as(Name alias) {
        return new AccountBalance(alias, this);
    }

    /**
     * Rename this table
     */
    @Override
    public AccountBalance rename(String name) {
        // Gives a separate table under the new name, with no link back to account_balance.
        return new AccountBalance(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public AccountBalance rename(Name name) {
        return new AccountBalance(name, null);
    }

    // -------------------------------------------------------------------------
    // Row7 type methods
    // -------------------------------------------------------------------------

    @Override
    public Row7<Long, Long, Long, Long, Long, Integer, Boolean> fieldsRow() {
        // The order is db_id, id, balance, unconfirmed_balance, forged_balance, height, latest.
        // Every column is declared not null. Only db_id, filled by the identity, and latest, which
        // defaults to 1, can be left out of an insert.
        return (Row7) super.fieldsRow();
    }
}
