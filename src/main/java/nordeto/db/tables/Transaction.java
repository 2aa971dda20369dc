package nordeto.db.tables;

import nordeto.db.DefaultSchema;
import nordeto.db.Keys;
import nordeto.db.tables.records.TransactionRecord;

import java.util.Arrays;
import java.util.List;

import org.jooq.Field;
import org.jooq.ForeignKey;
import org.jooq.Identity;
import org.jooq.Name;
import org.jooq.Record;
import org.jooq.Schema;
import org.jooq.Table;
import org.jooq.TableField;
import org.jooq.TableOptions;
import org.jooq.UniqueKey;
import org.jooq.impl.DSL;
import org.jooq.impl.SQLDataType;
import org.jooq.impl.TableImpl;

/**
 * Confirmed transactions, each tied to the block that holds it.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class Transaction extends TableImpl<TransactionRecord> {

    // Serialization version. Changing it breaks deserialization of instances serialized earlier.
    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>transaction</code>
     */
    public static final Transaction TRANSACTION = new Transaction();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<TransactionRecord> getRecordType() {
        // jOOQ creates TransactionRecord for each fetched row. With 25 columns this table exceeds
        // Row22, the largest typed row jOOQ provides, so it has no typed fieldsRow override.
        return TransactionRecord.class;
    }

    /**
     * The column <code>transaction.db_id</code>.
     */
    public final TableField<TransactionRecord, Long> DB_ID = createField(DSL.name("db_id"), SQLDataType.BIGINT.nullable(false).identity(true), this, "");

    /**
     * The column <code>transaction.id</code>.
     */
    public final TableField<TransactionRecord, Long> ID = createField(DSL.name("id"), SQLDataType.BIGINT.nullable(false), this, "");

    /**
     * The column <code>transaction.deadline</code>.
     */
    public final TableField<TransactionRecord, Short> DEADLINE = createField(DSL.name("deadline"), SQLDataType.SMALLINT.nullable(false), this, "");

    /**
     * The column <code>transaction.sender_public_key</code>.
     */
    public final TableField<TransactionRecord, byte[]> SENDER_PUBLIC_KEY = createField(DSL.name("sender_public_key"), SQLDataType.VARBINARY(32).nullable(false), this, "");

    /**
     * The column <code>transaction.recipient_id</code>.
     */
    public final TableField<TransactionRecord, Long> RECIPIENT_ID = createField(DSL.name("recipient_id"), SQLDataType.BIGINT.defaultValue(DSL.field("NULL", SQLDataType.BIGINT)), this, "");

    /**
     * The column <code>transaction.amount</code>.
     */
    public final TableField<TransactionRecord, Long> AMOUNT = createField(DSL.name("amount"), SQLDataType.BIGINT.nullable(false), this, "");

    /**
     * The column <code>transaction.fee</code>.
     */
    public final TableField<TransactionRecord, Long> FEE = createField(DSL.name("fee"), SQLDataType.BIGINT.nullable(false), this, "");

    /**
     * The column <code>transaction.height</code>.
     */
    public final TableField<TransactionRecord, Integer> HEIGHT = createField(DSL.name("height"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>transaction.block_id</code>.
     */
    public final TableField<TransactionRecord, Long> BLOCK_ID = createField(DSL.name("block_id"), SQLDataType.BIGINT.nullable(false), this, "");

    /**
     * The column <code>transaction.signature</code>.
     */
    public final TableField<TransactionRecord, byte[]> SIGNATURE = createField(DSL.name("signature"), SQLDataType.VARBINARY(64).defaultValue(DSL.field("NULL", SQLDataType.VARBINARY)), this, "");

    /**
     * The column <code>transaction.timestamp</code>.
     */
    public final TableField<TransactionRecord, Integer> TIMESTAMP = createField(DSL.name("timestamp"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>transaction.type</code>.
     */
    public final TableField<TransactionRecord, Byte> TYPE = createField(DSL.name("type"), SQLDataType.TINYINT.nullable(false), this, "");

    /**
     * The column <code>transaction.subtype</code>.
     */
    public final TableField<TransactionRecord, Byte> SUBTYPE = createField(DSL.name("subtype"), SQLDataType.TINYINT.nullable(false), this, "");

    /**
     * The column <code>transaction.sender_id</code>.
     */
    public final TableField<TransactionRecord, Long> SENDER_ID = createField(DSL.name("sender_id"), SQLDataType.BIGINT.nullable(false), this, "");

    /**
     * The column <code>transaction.block_timestamp</code>.
     */
    public final TableField<TransactionRecord, Integer> BLOCK_TIMESTAMP = createField(DSL.name("block_timestamp"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>transaction.full_hash</code>.
     */
    public final TableField<TransactionRecord, byte[]> FULL_HASH = createField(DSL.name("full_hash"), SQLDataType.VARBINARY(32).nullable(false), this, "");

    /**
     * The column <code>transaction.referenced_transaction_fullhash</code>.
     */
    public final TableField<TransactionRecord, byte[]> REFERENCED_TRANSACTION_FULLHASH = createField(DSL.name("referenced_transaction_fullhash"), SQLDataType.VARBINARY(32).defaultValue(DSL.field("NULL", SQLDataType.VARBINARY)), this, "");

    /**
     * The column <code>transaction.attachment_bytes</code>.
     */
    public final TableField<TransactionRecord, byte[]> ATTACHMENT_BYTES = createField(DSL.name("attachment_bytes"), SQLDataType.BLOB.defaultValue(DSL.field("NULL", SQLDataType.BLOB)), this, "");

    /**
     * The column <code>transaction.version</code>.
     */
    public final TableField<TransactionRecord, Byte> VERSION = createField(DSL.name("version"), SQLDataType.TINYINT.nullable(false), this, "");

    /**
     * The column <code>transaction.has_message</code>.
     */
    public final TableField<TransactionRecord, Boolean> HAS_MESSAGE = createField(DSL.name("has_message"), SQLDataType.BOOLEAN.nullable(false).defaultValue(DSL.field("0", SQLDataType.BOOLEAN)), this, "");

    /**
     * The column <code>transaction.has_encrypted_message</code>.
     */
    public final TableField<TransactionRecord, Boolean> HAS_ENCRYPTED_MESSAGE = createField(DSL.name("has_encrypted_message"), SQLDataType.BOOLEAN.nullable(false).defaultValue(DSL.field("0", SQLDataType.BOOLEAN)), this, "");

    /**
     * The column <code>transaction.has_public_key_announcement</code>.
     */
    public final TableField<TransactionRecord, Boolean> HAS_PUBLIC_KEY_ANNOUNCEMENT = createField(DSL.name("has_public_key_announcement"), SQLDataType.BOOLEAN.nullable(false).defaultValue(DSL.field("0", SQLDataType.BOOLEAN)), this, "");

    /**
     * The column <code>transaction.ec_block_height</code>.
     */
    public final TableField<TransactionRecord, Integer> EC_BLOCK_HEIGHT = createField(DSL.name("ec_block_height"), SQLDataType.INTEGER.defaultValue(DSL.field("NULL", SQLDataType.INTEGER)), this, "");

    /**
     * The column <code>transaction.ec_block_id</code>.
     */
    public final TableField<TransactionRecord, Long> EC_BLOCK_ID = createField(DSL.name("ec_block_id"), SQLDataType.BIGINT.defaultValue(DSL.field("NULL", SQLDataType.BIGINT)), this, "");

    /**
     * The column <code>transaction.has_encrypttoself_message</code>.
     */
    public final TableField<TransactionRecord, Boolean> HAS_ENCRYPTTOSELF_MESSAGE = createField(DSL.name("has_encrypttoself_message"), SQLDataType.BOOLEAN.nullable(false).defaultValue(DSL.field("0", SQLDataType.BOOLEAN)), this, "");

    private Transaction(Name alias, Table<TransactionRecord> aliased) {
        this(alias, aliased, null);
    }

    // TableOptions.table() marks transaction as an ordinary table. Null parameters keep it from
    // rendering as a function call.
    private Transaction(Name alias, Table<TransactionRecord> aliased, Field<?>[] parameters) {
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table());
    }

    /**
     * Create an aliased <code>transaction</code> table reference
     */
    public Transaction(String alias) {
        // String and Name aliases always wrap TRANSACTION, so the alias always stands for the base
        // table.
        this(DSL.name(alias), TRANSACTION);
    }

    /**
     * Create an aliased <code>transaction</code> table reference
     */
    public Transaction(Name alias) {
        this(alias, TRANSACTION);
    }

    /**
     * Create a <code>transaction</code> table reference
     */
    public Transaction() {
        // A null aliased table makes this the base reference, qualified with DEFAULT_SCHEMA by
        // getSchema.
        this(DSL.name("transaction"), null);
    }

    // Path constructor for implicit joins from a child table along a foreign key that points at
    // transaction.
    public <O extends Record> Transaction(Table<O> child, ForeignKey<O, TransactionRecord> key) {
        super(child, key, TRANSACTION);
    }

    @Override
    public Schema getSchema() {
        // Aliased references are rendered by alias alone, with no schema qualifier.
        return aliased() ? null : DefaultSchema.DEFAULT_SCHEMA;
    }

    @Override
    public Identity<TransactionRecord, Long> getIdentity() {
        // This unchecked cast holds because db_id is the only column declared identity(true), and
        // it is a BIGINT. A second identity column or a type change would break it.
        return (Identity<TransactionRecord, Long>) super.getIdentity();
    }

    @Override
    public UniqueKey<TransactionRecord> getPrimaryKey() {
        // The primary key is defined in Keys. A change to the key columns must be made there too.
        return Keys.KEY_TRANSACTION_PRIMARY;
    }

    @Override
    public List<ForeignKey<TransactionRecord, ?>> getReferences() {
        // Only one outgoing foreign key is declared, CONSTRAINT_FF in Keys. Any further foreign
        // key has to be added to this list before jOOQ sees it.
        return Arrays.<ForeignKey<TransactionRecord, ?>>asList(Keys.CONSTRAINT_FF);
    }

    @Override
    public Transaction as(String alias) {
        // as() wraps this instance, so aliasing an existing alias builds on it.
        return new Transaction(DSL.name(alias), this);
    }

    @Override
    public Transaction as(Name alias) {
        return new Transaction(alias, this);
    }

    /**
     * Rename this table
     */
    @Override
    public Transaction rename(String name) {
        // Renaming passes null as the aliased table, dropping any alias but keeping all 25 column
        // definitions.
        return new Transaction(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public Transaction rename(Name name) {
        return new Transaction(name, null);
    }

}
