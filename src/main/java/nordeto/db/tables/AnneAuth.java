/*
 * Describes the anne_auth table to jOOQ. It has a BIGINT aid keyed by the primary key from Keys,
 * five VARCHAR columns, two INTEGER columns and two LocalDateTime columns at second precision.
 * Only aid is declared not null, and it has no identity or default, so every insert must supply
 * it. Any other column left out of an insert falls back to NULL, except the two timestamps, which
 * take the database's current_timestamp(). Queries reach the columns through the shared ANNE_AUTH
 * instance or an alias made with as(), and rename() gives an unrelated base table of the same
 * shape.
 */
package nordeto.db.tables;

import nordeto.db.DefaultSchema;
import nordeto.db.Keys;
import nordeto.db.tables.records.AnneAuthRecord;

import java.time.LocalDateTime;

import org.jooq.Field;
import org.jooq.ForeignKey;
import org.jooq.Name;
import org.jooq.Record;
import org.jooq.Row10;
import org.jooq.Schema;
import org.jooq.Table;
import org.jooq.TableField;
import org.jooq.TableOptions;
import org.jooq.UniqueKey;
import org.jooq.impl.DSL;
import org.jooq.impl.SQLDataType;
import org.jooq.impl.TableImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class AnneAuth extends TableImpl<AnneAuthRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>annedb.anne_auth</code>
     */
    public static final AnneAuth ANNE_AUTH = new AnneAuth();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<AnneAuthRecord> getRecordType() {
        return AnneAuthRecord.class;
    }

    /**
     * The column <code>annedb.anne_auth.aid</code>.
     */
    public final TableField<AnneAuthRecord, Long> AID = createField(DSL.name("aid"), SQLDataType.BIGINT.nullable(false), this, "");

    /**
     * The column <code>annedb.anne_auth.master_recovery_hash</code>.
     */
    public final TableField<AnneAuthRecord, String> MASTER_RECOVERY_HASH = createField(DSL.name("master_recovery_hash"), SQLDataType.VARCHAR(254).defaultValue(DSL.field("NULL", SQLDataType.VARCHAR)), this, "");

    /**
     * The column <code>annedb.anne_auth.master_recovery_salted_pw</code>.
     */
    public final TableField<AnneAuthRecord, String> MASTER_RECOVERY_SALTED_PW = createField(DSL.name("master_recovery_salted_pw"), SQLDataType.VARCHAR(254).defaultValue(DSL.field("NULL", SQLDataType.VARCHAR)), this, "");

    /**
     * The column <code>annedb.anne_auth.encrypted_sk</code>.
     */
    public final TableField<AnneAuthRecord, String> ENCRYPTED_SK = createField(DSL.name("encrypted_sk"), SQLDataType.VARCHAR(254).defaultValue(DSL.field("NULL", SQLDataType.VARCHAR)), this, "");

    /**
     * The column <code>annedb.anne_auth.sk</code>.
     */
    public final TableField<AnneAuthRecord, String> SK = createField(DSL.name("sk"), SQLDataType.VARCHAR(64).defaultValue(DSL.field("NULL", SQLDataType.VARCHAR)), this, "");

    /**
     * The column <code>annedb.anne_auth.nonce</code>.
     */
    public final TableField<AnneAuthRecord, String> NONCE = createField(DSL.name("nonce"), SQLDataType.VARCHAR(254).defaultValue(DSL.field("NULL", SQLDataType.VARCHAR)), this, "");

    /**
     * The column <code>annedb.anne_auth.next_proof_id</code>.
     */
    public final TableField<AnneAuthRecord, Integer> NEXT_PROOF_ID = createField(DSL.name("next_proof_id"), SQLDataType.INTEGER.defaultValue(DSL.field("NULL", SQLDataType.INTEGER)), this, "");

    /**
     * The column <code>annedb.anne_auth.logins</code>.
     */
    public final TableField<AnneAuthRecord, Integer> LOGINS = createField(DSL.name("logins"), SQLDataType.INTEGER.defaultValue(DSL.field("NULL", SQLDataType.INTEGER)), this, "");

    /**
     * The column <code>annedb.anne_auth.creation_time</code>.
     */
    public final TableField<AnneAuthRecord, LocalDateTime> CREATION_TIME = createField(DSL.name("creation_time"), SQLDataType.LOCALDATETIME(0).defaultValue(DSL.field("current_timestamp()", SQLDataType.LOCALDATETIME)), this, "");

    /**
     * The column <code>annedb.anne_auth.last_time</code>.
     */
    public final TableField<AnneAuthRecord, LocalDateTime> LAST_TIME = createField(DSL.name("last_time"), SQLDataType.LOCALDATETIME(0).defaultValue(DSL.field("current_timestamp()", SQLDataType.LOCALDATETIME)), this, "");

    private AnneAuth(Name alias, Table<AnneAuthRecord> aliased) {
        this(alias, aliased, null);
    }

    private AnneAuth(Name alias, Table<AnneAuthRecord> aliased, Field<?>[] parameters) {
        // The empty comment and plain table options mark this as an ordinary table. A null aliased
        // argument makes the result the base table, and a non-null one makes it an alias that
        // forwards to that table.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table());
    }

    /**
     * Create an aliased <code>annedb.anne_auth</code> table reference
     */
    public AnneAuth(String alias) {
        this(DSL.name(alias), ANNE_AUTH);
    }

    /**
     * Create an aliased <code>annedb.anne_auth</code> table reference
     */
    public AnneAuth(Name alias) {
        this(alias, ANNE_AUTH);
    }

    /**
     * Create a <code>annedb.anne_auth</code> table reference
     */
    public AnneAuth() {
        this(DSL.name("anne_auth"), null);
    }

    public <O extends Record> AnneAuth(Table<O> child, ForeignKey<O, AnneAuthRecord> key) {
        // Reached from a child table along a foreign key, for path joins. The target is always
        // ANNE_AUTH, whatever alias the caller holds.
        super(child, key, ANNE_AUTH);
    }

    @Override
    public Schema getSchema() {
        // Returning no schema for an alias keeps it from being schema-qualified in rendered SQL;
        // only the base reference carries the default schema.
        return aliased() ? null : DefaultSchema.DEFAULT_SCHEMA;
    }

    @Override
    public UniqueKey<AnneAuthRecord> getPrimaryKey() {
        // This table declares a primary key, unlike the view in Anbls. The key comes from the
        // shared Keys holder, so its columns are defined there and not in this class.
        return Keys.KEY_ANNE_AUTH_PRIMARY;
    }

    @Override
    public AnneAuth as(String alias) {
        return new AnneAuth(DSL.name(alias), this);
    }

    @Override
    public AnneAuth as(Name alias) {
        return new AnneAuth(alias, this);
    }

    /**
     * Rename this table
     */
    @Override
    public AnneAuth rename(String name) {
        // A null aliased source means the renamed result is a new base table and not an alias of
        // this one, so it keeps the default schema.
        return new AnneAuth(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public AnneAuth rename(Name name) {
        return new AnneAuth(name, null);
    }

    // -------------------------------------------------------------------------
    // Row10 type methods
    // -------------------------------------------------------------------------

    @Override
    public Row10<Long, String, String, String, String, String, Integer, Integer, LocalDateTime, LocalDateTime> fieldsRow() {
        // The cast matches the ten columns in declaration order: aid as Long;
        // master_recovery_hash, master_recovery_salted_pw, encrypted_sk, sk and nonce as String;
        // next_proof_id and logins as Integer; and creation_time and last_time as LocalDateTime.
        // Any change to the columns must be mirrored in Row10.
        return (Row10) super.fieldsRow();
    }
}
