/*
 * Describes the achat_session table to jOOQ: seven columns headed by sesh_id, an auto-incremented
 * identity that is also the primary key. achat_overview joins this table to achat_participants on
 * sesh_id, so its session columns mirror these. Queries start from the static ACHAT_SESSION
 * instance. as() wraps a reference under an alias, and rename() builds an unaliased copy with the
 * same columns.
 */
package nordeto.db.tables;

import nordeto.db.DefaultSchema;
import nordeto.db.Keys;
import nordeto.db.tables.records.AchatSessionRecord;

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
 * author_nid and block_start must be supplied on insert, and sesh_id comes from the identity.
 * sesh_name, sesh_topic_nid and txid_ref default to NULL, and chat_permit defaults to 1.
 */
@SuppressWarnings({"all", "unchecked", "rawtypes"})
public class AchatSession extends TableImpl<AchatSessionRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>achat_session</code>
     */
    public static final AchatSession ACHAT_SESSION = new AchatSession();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<AchatSessionRecord> getRecordType() {
        return AchatSessionRecord.class;
    }

																		    /**
 * The column <code>achat_session.sesh_id</code>.
 */
													    public final TableField<AchatSessionRecord, Long> SESH_ID = createField(DSL.name("sesh_id"), SQLDataType.BIGINT.nullable(false).identity(true), this, "");

																						    /**
     * The column <code>achat_session.sesh_name</code>.
     */
													    public final TableField<AchatSessionRecord, String> SESH_NAME = createField(DSL.name("sesh_name"), SQLDataType.VARCHAR(128).defaultValue(DSL.field("NULL", SQLDataType.VARCHAR)), this, "");

													    /**
 * The column <code>achat_session.sesh_topic_nid</code>.
 */
													    public final TableField<AchatSessionRecord, Long> SESH_TOPIC_NID = createField(DSL.name("sesh_topic_nid"), SQLDataType.BIGINT.defaultValue(DSL.field("NULL", SQLDataType.BIGINT)), this, "");

																									    /**
     * The column <code>achat_session.chat_permit</code>.
     */
													    public final TableField<AchatSessionRecord, Byte> CHAT_PERMIT = createField(DSL.name("chat_permit"), SQLDataType.TINYINT.defaultValue(DSL.field("1", SQLDataType.TINYINT)), this, "");

																																				    /**
 * The column <code>achat_session.author_nid</code>.
 */
													    public final TableField<AchatSessionRecord, Long> AUTHOR_NID = createField(DSL.name("author_nid"), SQLDataType.BIGINT.nullable(false), this, "");

																																										    /**
     * The column <code>achat_session.txid_ref</code>.
     */
													    public final TableField<AchatSessionRecord, Long> TXID_REF = createField(DSL.name("txid_ref"), SQLDataType.BIGINT.defaultValue(DSL.field("NULL", SQLDataType.BIGINT)), this, "");

																																																				    /**
 * The column <code>achat_session.block_start</code>.
 */
													    public final TableField<AchatSessionRecord, Integer> BLOCK_START = createField(DSL.name("block_start"), SQLDataType.INTEGER.nullable(false), this, "");

													    // Alias shorthand without parameters, used by the
													    // base, alias and rename paths.
													    private AchatSession(Name alias, Table<AchatSessionRecord> aliased) {
														    this(alias, aliased, null);
													    }

													    private AchatSession(Name alias, Table<AchatSessionRecord> aliased, Field<?>[] parameters) {
														    // Schema is left null and supplied by getSchema.
														    // TableOptions.table() marks an ordinary table
														    // rather than a view.
														    super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table());
													    }

													    /**
     * Create an aliased <code>achat_session</code> table reference
     */
													    public AchatSession(String alias) {
														    this(DSL.name(alias), ACHAT_SESSION);
													    }

										/**
     * Create an aliased <code>achat_session</code> table reference
     */
													    public AchatSession(Name alias) {
														    this(alias, ACHAT_SESSION);
													    }

																																		    /**
 * Create a <code>achat_session</code> table reference
 */
													    public AchatSession() {
														    // Builds the unaliased base reference held by
														    // ACHAT_SESSION; the alias constructors wrap that
														    // instance.
														    this(DSL.name("achat_session"), null);
													    }

													    // Path-navigation constructor: reaches achat_session
													    // from a child table through a foreign key that
													    // targets it.
													    public <O extends Record> AchatSession(Table<O> child, ForeignKey<O, AchatSessionRecord> key) {
														    super(child, key, ACHAT_SESSION);
													    }

																																																													    @Override
    public Schema getSchema() {
        // Aliases render unqualified. The base table and renamed copies are qualified by the
        // default schema.
        return aliased() ? null : DefaultSchema.DEFAULT_SCHEMA;
    }

																																											/**
 * {@inheritDoc}
 */
														    @Override
														    public Identity<AchatSessionRecord, Long> getIdentity() {
															    // Narrows the inherited identity to Long; sesh_id is
															    // the only column declared identity(true).
															    return (Identity<AchatSessionRecord, Long>) super.getIdentity();
														    }

													/**
     * {@inheritDoc}
     */
														    @Override
														    public UniqueKey<AchatSessionRecord> getPrimaryKey() {
															    // Every reference, aliased or not, reports the same
															    // key object defined in Keys.
															    return Keys.KEY_ACHAT_SESSION_PRIMARY;
														    }

																						    @Override
    public AchatSession as(String alias) {
        // Wraps this reference as the aliased table, so the alias shares its columns.
        return new AchatSession(DSL.name(alias), this);
    }

														/**
 * Create an aliased table reference
 */
														    @Override
														    public AchatSession as(Name alias) {
															    return new AchatSession(alias, this);
														    }

													    @Override
    public AchatSession rename(String name) {
        // Passes no aliased table, so the renamed copy stands alone and still reports the default
        // schema.
        return new AchatSession(DSL.name(name), null);
    }

																																					/**
 * Rename this table
 */
														    @Override
														    public AchatSession rename(Name name) {
															    return new AchatSession(name, null);
														    }

																								    // -------------------------------------------------------------------------
    // Row7 type methods
    // -------------------------------------------------------------------------

																				    @Override
																				    public Row7<Long, String, Long, Byte, Long, Long, Integer> fieldsRow() {
																					    // The cast holds while the columns keep their
																					    // declared order and types: sesh_id Long, sesh_name
																					    // String, sesh_topic_nid Long, chat_permit Byte,
																					    // author_nid Long, txid_ref Long, block_start
																					    // Integer. Changing a column means changing Row7 and
																					    // its type list too.
																					    return (Row7) super.fieldsRow();
																				    }
}
