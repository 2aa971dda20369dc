/*
 * Describes the relons_payment table to jOOQ. The shared RELONS_PAYMENT instance carries fourteen
 * typed column fields that query code uses to write SQL and to read rows back. as creates aliases
 * that stay linked to their source table and give no schema. rename creates unlinked base tables
 * under a new name. fieldsRow returns the columns as a Row14 in the order they are declared, so
 * that order and its generic signature must change together.
 */
package nordeto.db.tables;

import nordeto.db.DefaultSchema;
import nordeto.db.Keys;
import nordeto.db.tables.records.RelonsPaymentRecord;

import java.time.LocalDateTime;

import org.jooq.Field;
import org.jooq.ForeignKey;
import org.jooq.Name;
import org.jooq.Record;
import org.jooq.Row14;
import org.jooq.Schema;
import org.jooq.Table;
import org.jooq.TableField;
import org.jooq.TableOptions;
import org.jooq.UniqueKey;
import org.jooq.impl.DSL;
import org.jooq.impl.SQLDataType;
import org.jooq.impl.TableImpl;

/**
 * from jooq.
 */
public class RelonsPayment extends TableImpl<RelonsPaymentRecord> {
    /**
     * TableImpl is serializable; a fixed id keeps Java serialization from computing one from the
     * members of the class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>relons_payment</code>
     */
    public static final RelonsPayment RELONS_PAYMENT = new RelonsPayment();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<RelonsPaymentRecord> getRecordType() {
        // jOOQ builds objects of this class for each row fetched from this table.
        return RelonsPaymentRecord.class;
    }

    /**
     * The column <code>relons_payment.transaction_id</code>.
     */
    public final TableField<RelonsPaymentRecord, Long> TRANSACTION_ID = createField(DSL.name("transaction_id"), SQLDataType.BIGINT.nullable(false), this, "");

    /**
     * The column <code>relons_payment.from_nid</code>.
     */
    public final TableField<RelonsPaymentRecord, Long> FROM_NID = createField(DSL.name("from_nid"), SQLDataType.BIGINT.nullable(false).defaultValue(org.jooq.impl.DSL.field("0", SQLDataType.BIGINT)), this, "");

    /**
     * The column <code>relons_payment.type</code>.
     */
    public final TableField<RelonsPaymentRecord, Byte> TYPE = createField(DSL.name("type"), SQLDataType.TINYINT.nullable(false).defaultValue(org.jooq.impl.DSL.field("0", SQLDataType.TINYINT)), this, "");

    /**
     * The column <code>relons_payment.reln</code>.
     */
    public final TableField<RelonsPaymentRecord, Long> RELN = createField(DSL.name("reln"), SQLDataType.BIGINT.nullable(false).defaultValue(org.jooq.impl.DSL.field("0", SQLDataType.BIGINT)), this, "");

    /**
     * The column <code>relons_payment.to_type</code>.
     */
    public final TableField<RelonsPaymentRecord, Byte> TO_TYPE = createField(DSL.name("to_type"), SQLDataType.TINYINT.nullable(false).defaultValue(org.jooq.impl.DSL.field("0", SQLDataType.TINYINT)), this, "");

    /**
     * The column <code>relons_payment.to_a</code>.
     */
    public final TableField<RelonsPaymentRecord, Long> TO_A = createField(DSL.name("to_a"), SQLDataType.BIGINT.defaultValue(org.jooq.impl.DSL.field("NULL", SQLDataType.BIGINT)), this, "");

    /**
     * The column <code>relons_payment.to_s</code>.
     */
    public final TableField<RelonsPaymentRecord, String> TO_S = createField(DSL.name("to_s"), SQLDataType.VARCHAR(255).defaultValue(org.jooq.impl.DSL.field("NULL", SQLDataType.VARCHAR)), this, "");

    /**
     * The column <code>relons_payment.height</code>.
     */
    public final TableField<RelonsPaymentRecord, Integer> HEIGHT = createField(DSL.name("height"), SQLDataType.INTEGER.defaultValue(org.jooq.impl.DSL.field("0", SQLDataType.INTEGER)), this, "");

    /**
     * The column <code>relons_payment.firstseen_tis</code>.
     */
    public final TableField<RelonsPaymentRecord, LocalDateTime> FIRSTSEEN_TIS = createField(DSL.name("firstseen_tis"), SQLDataType.LOCALDATETIME(0).nullable(false).defaultValue(org.jooq.impl.DSL.field("current_timestamp()", SQLDataType.LOCALDATETIME)), this, "");

    /**
     * The column <code>relons_payment.rorigin</code>.
     */
    public final TableField<RelonsPaymentRecord, Byte> RORIGIN = createField(DSL.name("rorigin"), SQLDataType.TINYINT.nullable(false).defaultValue(org.jooq.impl.DSL.field("0", SQLDataType.TINYINT)), this, "");

    /**
     * The column <code>relons_payment.annies</code>.
     */
    public final TableField<RelonsPaymentRecord, Long> ANNIES = createField(DSL.name("annies"), SQLDataType.BIGINT.defaultValue(org.jooq.impl.DSL.field("NULL", SQLDataType.BIGINT)), this, "");

    /**
     * The column <code>relons_payment.relon_sponsor</code>.
     */
    public final TableField<RelonsPaymentRecord, Long> RELON_SPONSOR = createField(DSL.name("relon_sponsor"), SQLDataType.BIGINT.defaultValue(org.jooq.impl.DSL.field("NULL", SQLDataType.BIGINT)), this, "");

    /**
     * The column <code>relons_payment.sys_ref_txid</code>.
     */
    public final TableField<RelonsPaymentRecord, Long> SYS_REF_TXID = createField(DSL.name("sys_ref_txid"), SQLDataType.BIGINT.defaultValue(org.jooq.impl.DSL.field("NULL", SQLDataType.BIGINT)), this, "");

    /**
     * The column <code>relons_payment.hg_dependency_txid</code>.
     */
    public final TableField<RelonsPaymentRecord, Long> HG_DEPENDENCY_TXID = createField(DSL.name("hg_dependency_txid"), SQLDataType.BIGINT.defaultValue(org.jooq.impl.DSL.field("NULL", SQLDataType.BIGINT)), this, "");

    /**
     * Column rules above: transaction_id is NOT NULL with no default, so inserts must always
     * supply it. from_nid, type, reln, to_type and rorigin are NOT NULL and default to 0. to_a,
     * to_s, annies, relon_sponsor, sys_ref_txid and hg_dependency_txid may be NULL. height is
     * nullable but defaults to 0. firstseen_tis has precision 0 (whole seconds) and the database
     * sets it with current_timestamp() when a row is inserted.
     */
    private RelonsPayment(Name alias, Table<RelonsPaymentRecord> aliased) {
        // No parameters: the table is referenced by name, without an argument list.
        this(alias, aliased, null);
    }

    private RelonsPayment(Name alias, Table<RelonsPaymentRecord> aliased, Field<?>[] parameters) {
        // Passes a null path parent, an empty comment and plain-table options; aliased stays null
        // for a base table.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table());
    }

    /**
     * Create an aliased <code>relons_payment</code> table reference
     */
    public RelonsPayment(String alias) {
        // Aliases the shared RELONS_PAYMENT, so new RelonsPayment("p") refers to relons_payment
        // under the name p.
        this(DSL.name(alias), RELONS_PAYMENT);
    }

    /**
     * Create an aliased <code>relons_payment</code> table reference
     */
    public RelonsPayment(Name alias) {
        this(alias, RELONS_PAYMENT);
    }

    /**
     * Create a <code>relons_payment</code> table reference
     */
    public RelonsPayment() {
        // aliased is null, making this the base table; RELONS_PAYMENT is built by this
        // constructor, so aliased() is false for it.
        this(DSL.name("relons_payment"), null);
    }

    /**
     * Builds the table reached from child through key; RELONS_PAYMENT is passed as the table this
     * one stands for.
     */
    public <O extends Record> RelonsPayment(Table<O> child, ForeignKey<O, RelonsPaymentRecord> key) {
        super(child, key, RELONS_PAYMENT);
    }

    @Override
    public Schema getSchema() {
        // An alias is named by its alias alone and has no schema; only an unaliased table is
        // qualified by DEFAULT_SCHEMA.
        return aliased() ? null : DefaultSchema.DEFAULT_SCHEMA;
    }

    @Override
    public UniqueKey<RelonsPaymentRecord> getPrimaryKey() {
        // The key constant and its columns come from Keys.
        return Keys.KEY_RELONS_PAYMENT_PRIMARY;
    }

    @Override
    public RelonsPayment as(String alias) {
        // Wraps this instance rather than RELONS_PAYMENT, so an alias of an alias links back to
        // the first alias.
        return new RelonsPayment(DSL.name(alias), this);
    }

    @Override
    public RelonsPayment as(Name alias) {
        return new RelonsPayment(alias, this);
    }

    @Override
    public RelonsPayment rename(String name) {
        // A null aliased gives a new base table named name with the same columns, and getSchema
        // then returns DEFAULT_SCHEMA.
        return new RelonsPayment(DSL.name(name), null);
    }

    @Override
    public RelonsPayment rename(Name name) {
        return new RelonsPayment(name, null);
    }

    @Override
    public Row14<Long, Long, Byte, Long, Byte, Long, String, Integer, LocalDateTime, Byte, Long, Long, Long, Long> fieldsRow() {
        // The raw cast is correct only while the fields keep their declared order: transaction_id
        // Long, from_nid Long, type Byte, reln Long, to_type Byte, to_a Long, to_s String, height
        // Integer, firstseen_tis LocalDateTime, rorigin Byte, annies Long, relon_sponsor Long,
        // sys_ref_txid Long, hg_dependency_txid Long. Moving, adding or dropping a field without
        // changing this signature gives callers wrong value types.
        return (Row14) super.fieldsRow();
    }
}
