package nordeto.db.tables;

import nordeto.db.DefaultSchema;
import nordeto.db.Keys;
import nordeto.db.tables.records.BlockRecord;

import java.util.Arrays;
import java.util.List;

import org.jooq.Field;
import org.jooq.ForeignKey;
import org.jooq.Identity;
import org.jooq.Name;
import org.jooq.Record;
import org.jooq.Row19;
import org.jooq.Schema;
import org.jooq.Table;
import org.jooq.TableField;
import org.jooq.TableOptions;
import org.jooq.UniqueKey;
import org.jooq.impl.DSL;
import org.jooq.impl.SQLDataType;
import org.jooq.impl.TableImpl;

/**
 * The chain's blocks, linked both ways through previous_block_id and next_block_id.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class Block extends TableImpl<BlockRecord> {

    // Serialization version for this table reference. Changing it makes previously serialized
    // Block instances fail to deserialize.
    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>block</code>
     */
    public static final Block BLOCK = new Block();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<BlockRecord> getRecordType() {
        // jOOQ creates this record class for every row fetched from block.
        return BlockRecord.class;
    }

    /**
     * The column <code>block.db_id</code>.
     */
    public final TableField<BlockRecord, Long> DB_ID = createField(DSL.name("db_id"), SQLDataType.BIGINT.nullable(false).identity(true), this, "");

    /**
     * The column <code>block.id</code>.
     */
    public final TableField<BlockRecord, Long> ID = createField(DSL.name("id"), SQLDataType.BIGINT.nullable(false), this, "");

    /**
     * The column <code>block.version</code>.
     */
    public final TableField<BlockRecord, Integer> VERSION = createField(DSL.name("version"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>block.timestamp</code>.
     */
    public final TableField<BlockRecord, Integer> TIMESTAMP = createField(DSL.name("timestamp"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>block.previous_block_id</code>.
     */
    public final TableField<BlockRecord, Long> PREVIOUS_BLOCK_ID = createField(DSL.name("previous_block_id"), SQLDataType.BIGINT.defaultValue(DSL.field("NULL", SQLDataType.BIGINT)), this, "");

    /**
     * The column <code>block.total_amount</code>.
     */
    public final TableField<BlockRecord, Long> TOTAL_AMOUNT = createField(DSL.name("total_amount"), SQLDataType.BIGINT.nullable(false), this, "");

    /**
     * The column <code>block.total_fee</code>.
     */
    public final TableField<BlockRecord, Long> TOTAL_FEE = createField(DSL.name("total_fee"), SQLDataType.BIGINT.nullable(false), this, "");

    /**
     * The column <code>block.payload_length</code>.
     */
    public final TableField<BlockRecord, Integer> PAYLOAD_LENGTH = createField(DSL.name("payload_length"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>block.generator_public_key</code>.
     */
    public final TableField<BlockRecord, byte[]> GENERATOR_PUBLIC_KEY = createField(DSL.name("generator_public_key"), SQLDataType.VARBINARY(32).nullable(false), this, "");

    /**
     * The column <code>block.previous_block_hash</code>.
     */
    public final TableField<BlockRecord, byte[]> PREVIOUS_BLOCK_HASH = createField(DSL.name("previous_block_hash"), SQLDataType.VARBINARY(32).defaultValue(DSL.field("NULL", SQLDataType.VARBINARY)), this, "");

    /**
     * The column <code>block.cumulative_difficulty</code>.
     */
    public final TableField<BlockRecord, byte[]> CUMULATIVE_DIFFICULTY = createField(DSL.name("cumulative_difficulty"), SQLDataType.BLOB.nullable(false), this, "");

    /**
     * The column <code>block.base_target</code>.
     */
    public final TableField<BlockRecord, Long> BASE_TARGET = createField(DSL.name("base_target"), SQLDataType.BIGINT.nullable(false), this, "");

    /**
     * The column <code>block.next_block_id</code>.
     */
    public final TableField<BlockRecord, Long> NEXT_BLOCK_ID = createField(DSL.name("next_block_id"), SQLDataType.BIGINT.defaultValue(DSL.field("NULL", SQLDataType.BIGINT)), this, "");

    /**
     * The column <code>block.height</code>.
     */
    public final TableField<BlockRecord, Integer> HEIGHT = createField(DSL.name("height"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>block.generation_signature</code>.
     */
    public final TableField<BlockRecord, byte[]> GENERATION_SIGNATURE = createField(DSL.name("generation_signature"), SQLDataType.VARBINARY(64).nullable(false), this, "");

    /**
     * The column <code>block.block_signature</code>.
     */
    public final TableField<BlockRecord, byte[]> BLOCK_SIGNATURE = createField(DSL.name("block_signature"), SQLDataType.VARBINARY(64).nullable(false), this, "");

    /**
     * The column <code>block.payload_hash</code>.
     */
    public final TableField<BlockRecord, byte[]> PAYLOAD_HASH = createField(DSL.name("payload_hash"), SQLDataType.VARBINARY(32).nullable(false), this, "");

    /**
     * The column <code>block.generator_id</code>.
     */
    public final TableField<BlockRecord, Long> GENERATOR_ID = createField(DSL.name("generator_id"), SQLDataType.BIGINT.nullable(false), this, "");

    /**
     * The column <code>block.nonce</code>.
     */
    public final TableField<BlockRecord, Long> NONCE = createField(DSL.name("nonce"), SQLDataType.BIGINT.nullable(false), this, "");

    // The null parameters mean the reference is rendered as a plain table, not as a table-valued
    // function call.
    private Block(Name alias, Table<BlockRecord> aliased) {
        this(alias, aliased, null);
    }

    private Block(Name alias, Table<BlockRecord> aliased, Field<?>[] parameters) {
        // TableOptions.table() marks block as an ordinary table rather than a view. The empty
        // DSL.comment keeps it free of a table comment.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table());
    }

    /**
     * Create an aliased <code>block</code> table reference
     */
    public Block(String alias) {
        // String and Name aliases always wrap the reference instance BLOCK, so the alias always
        // stands for the unaliased block table.
        this(DSL.name(alias), BLOCK);
    }

    /**
     * Create an aliased <code>block</code> table reference
     */
    public Block(Name alias) {
        this(alias, BLOCK);
    }

    /**
     * Create a <code>block</code> table reference
     */
    public Block() {
        // A null aliased table makes this the base reference. getSchema then qualifies it with
        // DEFAULT_SCHEMA.
        this(DSL.name("block"), null);
    }

    // Builds a path from a child table along a foreign key that points at block, for use in
    // implicit joins.
    public <O extends Record> Block(Table<O> child, ForeignKey<O, BlockRecord> key) {
        super(child, key, BLOCK);
    }

    @Override
    public Schema getSchema() {
        // Aliased references return null so SQL names them by alias alone. Only the unaliased
        // table gets the DEFAULT_SCHEMA qualifier.
        return aliased() ? null : DefaultSchema.DEFAULT_SCHEMA;
    }

    @Override
    public Identity<BlockRecord, Long> getIdentity() {
        // This unchecked cast holds because db_id is the only column declared identity(true), and
        // it is a BIGINT. Adding a second identity column or changing its type breaks that.
        return (Identity<BlockRecord, Long>) super.getIdentity();
    }

    @Override
    public UniqueKey<BlockRecord> getPrimaryKey() {
        // The primary key is defined in Keys, not derived from the columns here. Changing key
        // columns means changing both places.
        return Keys.KEY_BLOCK_PRIMARY;
    }

    @Override
    public List<ForeignKey<BlockRecord, ?>> getReferences() {
        // Lists block's outgoing foreign keys, both defined in Keys. A new foreign key must be
        // added to this list, or jOOQ will not see it.
        return Arrays.<ForeignKey<BlockRecord, ?>>asList(Keys.CONSTRAINT_3C, Keys.CONSTRAINT_3C5);
    }

    @Override
    public Block as(String alias) {
        // Unlike the String constructor, as() wraps this instance. Aliasing an aliased reference
        // therefore builds on that alias.
        return new Block(DSL.name(alias), this);
    }

    @Override
    public Block as(Name alias) {
        return new Block(alias, this);
    }

    /**
     * Rename this table
     */
    @Override
    public Block rename(String name) {
        // Rename passes null as the aliased table. Any alias is dropped, and the result is a fresh
        // base table under the new name that keeps these column definitions.
        return new Block(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public Block rename(Name name) {
        return new Block(name, null);
    }

    // -------------------------------------------------------------------------
    // Row19 type methods
    // -------------------------------------------------------------------------

    @Override
    public Row19<Long, Long, Integer, Integer, Long, Long, Long, Integer, byte[], byte[], byte[], Long, Long, Integer, byte[], byte[], byte[], Long, Long> fieldsRow() {
        // This cast is valid only while the nineteen columns keep this declaration order and these
        // Java types. Adding, removing or reordering a column needs matching type arguments here.
        return (Row19) super.fieldsRow();
    }
}
