/*
 * Describes the unconfirmed_transaction table to jOOQ: eight typed columns, the identity column
 * db_id, a primary key, one further unique key and one index. The shared UNCONFIRMED_TRANSACTION
 * instance is the plain table; aliases, renames and foreign-key paths build new instances, and
 * aliases point back to the instance they came from. Every column is NOT NULL, none declares a
 * default and only db_id is an identity, so an insert through this table has to supply the other
 * seven values.
 */
package nordeto.db.tables;

import nordeto.db.DefaultSchema;
import nordeto.db.Indexes;
import nordeto.db.Keys;
import nordeto.db.tables.records.UnconfirmedTransactionRecord;

import java.util.Arrays;
import java.util.List;

import org.jooq.Field;
import org.jooq.ForeignKey;
import org.jooq.Identity;
import org.jooq.Index;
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
 * id, db_id and fee_per_byte are 64-bit BIGINT columns; expiration, transaction_height, timestamp
 * and height are 32-bit INTEGER; transaction_bytes is a BLOB held as byte[].
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class UnconfirmedTransaction extends TableImpl<UnconfirmedTransactionRecord> {

    // Fixed serial version for the Serializable TableImpl hierarchy; changing it makes earlier
    // serialized instances unreadable.
    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>unconfirmed_transaction</code>
     */
    public static final UnconfirmedTransaction UNCONFIRMED_TRANSACTION = new UnconfirmedTransaction();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<UnconfirmedTransactionRecord> getRecordType() {
        return UnconfirmedTransactionRecord.class;
    }

    /**
     * The column <code>unconfirmed_transaction.db_id</code>.
     */
    public final TableField<UnconfirmedTransactionRecord, Long> DB_ID = createField(DSL.name("db_id"), SQLDataType.BIGINT.nullable(false).identity(true), this, "");

    /**
     * The column <code>unconfirmed_transaction.id</code>.
     */
    public final TableField<UnconfirmedTransactionRecord, Long> ID = createField(DSL.name("id"), SQLDataType.BIGINT.nullable(false), this, "");

    /**
     * The column <code>unconfirmed_transaction.expiration</code>.
     */
    public final TableField<UnconfirmedTransactionRecord, Integer> EXPIRATION = createField(DSL.name("expiration"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>unconfirmed_transaction.transaction_height</code>.
     */
    public final TableField<UnconfirmedTransactionRecord, Integer> TRANSACTION_HEIGHT = createField(DSL.name("transaction_height"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>unconfirmed_transaction.fee_per_byte</code>.
     */
    public final TableField<UnconfirmedTransactionRecord, Long> FEE_PER_BYTE = createField(DSL.name("fee_per_byte"), SQLDataType.BIGINT.nullable(false), this, "");

    /**
     * The column <code>unconfirmed_transaction.timestamp</code>.
     */
    public final TableField<UnconfirmedTransactionRecord, Integer> TIMESTAMP = createField(DSL.name("timestamp"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>unconfirmed_transaction.transaction_bytes</code>.
     */
    public final TableField<UnconfirmedTransactionRecord, byte[]> TRANSACTION_BYTES = createField(DSL.name("transaction_bytes"), SQLDataType.BLOB.nullable(false), this, "");

    /**
     * The column <code>unconfirmed_transaction.height</code>.
     */
    public final TableField<UnconfirmedTransactionRecord, Integer> HEIGHT = createField(DSL.name("height"), SQLDataType.INTEGER.nullable(false), this, "");

    private UnconfirmedTransaction(Name alias, Table<UnconfirmedTransactionRecord> aliased) {
        this(alias, aliased, null);
    }

    // The aliased argument is null for the reference instance and renames and non-null for
    // aliases, which is what aliased() in getSchema checks.
    private UnconfirmedTransaction(Name alias, Table<UnconfirmedTransactionRecord> aliased, Field<?>[] parameters) {
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table());
    }

    /**
     * Create an aliased <code>unconfirmed_transaction</code> table reference
     */
    public UnconfirmedTransaction(String alias) {
        // Always aliases the shared reference instance; use as() to alias a particular instance.
        this(DSL.name(alias), UNCONFIRMED_TRANSACTION);
    }

    /**
     * Create an aliased <code>unconfirmed_transaction</code> table reference
     */
    public UnconfirmedTransaction(Name alias) {
        this(alias, UNCONFIRMED_TRANSACTION);
    }

    /**
     * Create a <code>unconfirmed_transaction</code> table reference
     */
    public UnconfirmedTransaction() {
        // Used to build the static reference instance; with no aliased table it renders under its
        // own name.
        this(DSL.name("unconfirmed_transaction"), null);
    }

    public <O extends Record> UnconfirmedTransaction(Table<O> child, ForeignKey<O, UnconfirmedTransactionRecord> key) {
        // Builds a path from the child table through the given key to this table's columns.
        super(child, key, UNCONFIRMED_TRANSACTION);
    }

    @Override
    public Schema getSchema() {
        // An alias reports no schema; the plain or renamed table reports DefaultSchema.
        return aliased() ? null : DefaultSchema.DEFAULT_SCHEMA;
    }

    @Override
    public List<Index> getIndexes() {
        // A new one-element list is built on each call, holding the index object from Indexes.
        return Arrays.<Index>asList(Indexes.UNCONFIRMED_TRANSACTION_UNCONFIRMED_TRANSACTION_HEIGHT_FEE_TIMESTAMP_IDX);
    }

    @Override
    public Identity<UnconfirmedTransactionRecord, Long> getIdentity() {
        // The cast narrows the inherited identity to a Long-keyed one, matching db_id, the only
        // column declared identity(true).
        return (Identity<UnconfirmedTransactionRecord, Long>) super.getIdentity();
    }

    @Override
    public UniqueKey<UnconfirmedTransactionRecord> getPrimaryKey() {
        return Keys.KEY_UNCONFIRMED_TRANSACTION_PRIMARY;
    }

    public List<UniqueKey<UnconfirmedTransactionRecord>> getUniqueKeys() {
        // Lists the one unique key kept beside the primary key, as a fresh fixed-size list on each
        // call.
        return Arrays.<UniqueKey<UnconfirmedTransactionRecord>>asList(Keys.KEY_UNCONFIRMED_TRANSACTION_UNCONFIRMED_TRANSACTION_ID_IDX);
    }

    @Override
    public UnconfirmedTransaction as(String alias) {
        // Aliases this instance, so an alias of a renamed table still refers to the renamed name.
        return new UnconfirmedTransaction(DSL.name(alias), this);
    }

    @Override
    public UnconfirmedTransaction as(Name alias) {
        return new UnconfirmedTransaction(alias, this);
    }

    /**
     * Rename this table
     */
    @Override
    public UnconfirmedTransaction rename(String name) {
        // Null aliased means a plain table under the new name with the same columns and keys, not
        // an alias.
        return new UnconfirmedTransaction(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public UnconfirmedTransaction rename(Name name) {
        return new UnconfirmedTransaction(name, null);
    }

    // -------------------------------------------------------------------------
    // Row8 type methods
    // -------------------------------------------------------------------------

    @Override
    public Row8<Long, Long, Integer, Integer, Long, Integer, byte[], Integer> fieldsRow() {
        // The cast holds only while the declared order stays db_id, id, expiration,
        // transaction_height, fee_per_byte, timestamp, transaction_bytes, height; for example,
        // position 7 must stay byte[] for transaction_bytes.
        return (Row8) super.fieldsRow();
    }
}
