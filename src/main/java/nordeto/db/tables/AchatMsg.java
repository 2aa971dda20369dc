/*
 * Describes the achat_msg table to jOOQ: seven typed columns, with msg_id as the auto-incremented
 * identity and primary key. The static ACHAT_MSG instance is the base table. Alias constructors
 * and as() wrap an existing reference, while rename() builds a fresh unaliased copy. Schema,
 * identity, key and row type are reported through TableImpl overrides.
 */
package nordeto.db.tables;

import nordeto.db.DefaultSchema;
import nordeto.db.Keys;
import nordeto.db.tables.records.AchatMsgRecord;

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
 * Defaults live in the database: an insert that omits direction, msg or height gets 1, NULL or 0
 * respectively, while sesh_id, from_nid and to_nid have no default and must be given.
 */
@SuppressWarnings({"all", "unchecked", "rawtypes"})
public class AchatMsg extends TableImpl<AchatMsgRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>achat_msg</code>
     */
    public static final AchatMsg ACHAT_MSG = new AchatMsg();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<AchatMsgRecord> getRecordType() {
        return AchatMsgRecord.class;
    }

																		    /**
 * The column <code>achat_msg.msg_id</code>.
 */
															  public final TableField<AchatMsgRecord, Long> MSG_ID = createField(DSL.name("msg_id"), SQLDataType.BIGINT.nullable(false).identity(true), this, "");

																						    /**
     * The column <code>achat_msg.sesh_id</code>.
     */
															  public final TableField<AchatMsgRecord, Long> SESH_ID = createField(DSL.name("sesh_id"), SQLDataType.BIGINT.nullable(false), this, "");

																														    /**
 * The column <code>achat_msg.from_nid</code>.
 */
															  public final TableField<AchatMsgRecord, Long> FROM_NID = createField(DSL.name("from_nid"), SQLDataType.BIGINT.nullable(false), this, "");

																																					    /**
     * The column <code>achat_msg.to_nid</code>.
     */
															  public final TableField<AchatMsgRecord, Long> TO_NID = createField(DSL.name("to_nid"), SQLDataType.BIGINT.nullable(false), this, "");

																																										    /**
 * The column <code>achat_msg.direction</code>.
 */
															  public final TableField<AchatMsgRecord, Byte> DIRECTION = createField(DSL.name("direction"), SQLDataType.TINYINT.defaultValue(DSL.field("1", SQLDataType.TINYINT)), this, "");

																																																			    /**
     * The column <code>achat_msg.msg</code>.
     */
															  public final TableField<AchatMsgRecord, String> MSG = createField(DSL.name("msg"), SQLDataType.VARCHAR(256).defaultValue(DSL.field("NULL", SQLDataType.VARCHAR)), this, "");

																																										    /**
 * The column <code>achat_msg.height</code>.
 */
															  public final TableField<AchatMsgRecord, Integer> HEIGHT = createField(DSL.name("height"), SQLDataType.INTEGER.defaultValue(DSL.field("0", SQLDataType.INTEGER)), this, "");

															  private AchatMsg(Name alias, Table<AchatMsgRecord> aliased) {
																  this(alias, aliased, null);
															  }

															  private AchatMsg(Name alias, Table<AchatMsgRecord> aliased, Field<?>[] parameters) {
																  // No schema is passed here, because getSchema
																  // supplies it. The empty comment and
																  // TableOptions.table() mark an ordinary table, in
																  // contrast to the view options used for
																  // achat_overview.
																  super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table());
															  }

															  /**
     * Create an aliased <code>achat_msg</code> table reference
     */
															  public AchatMsg(String alias) {
																  this(DSL.name(alias), ACHAT_MSG);
															  }

						/**
     * Create an aliased <code>achat_msg</code> table reference
     */
															  public AchatMsg(Name alias) {
																  this(alias, ACHAT_MSG);
															  }

																																					    /**
 * Create a <code>achat_msg</code> table reference
 */
															  public AchatMsg() {
																  // Builds the unaliased base table. The static
																  // ACHAT_MSG field is created this way, and the alias
																  // constructors wrap that instance.
																  this(DSL.name("achat_msg"), null);
															  }

															  // Used for path navigation: given a child table and
															  // a foreign key that points at achat_msg, it yields
															  // a reference reached through that key.
															  public <O extends Record> AchatMsg(Table<O> child, ForeignKey<O, AchatMsgRecord> key) {
																  super(child, key, ACHAT_MSG);
															  }

																																																													    @Override
    public Schema getSchema() {
        // Aliased references return no schema, so the alias renders unqualified. The base table
        // and renamed copies are qualified by the default schema, since rename passes no aliased
        // table.
        return aliased() ? null : DefaultSchema.DEFAULT_SCHEMA;
    }

																																											/**
 * {@inheritDoc}
 */
													@Override
													public Identity<AchatMsgRecord, Long> getIdentity() {
														// Narrows the inherited identity to Long; msg_id is
														// the only column declared identity(true).
														return (Identity<AchatMsgRecord, Long>) super.getIdentity();
													}

												/**
     * {@inheritDoc}
     */
													@Override
													public UniqueKey<AchatMsgRecord> getPrimaryKey() {
														// Every reference, aliased or not, reports the same
														// key object defined in Keys.
														return Keys.KEY_ACHAT_MSG_PRIMARY;
													}

														    @Override
    public AchatMsg as(String alias) {
        return new AchatMsg(DSL.name(alias), this);
    }

														/**
 * Create an aliased table reference
 */
							    @Override
							    public AchatMsg as(Name alias) {
								    return new AchatMsg(alias, this);
							    }

						    @Override
    public AchatMsg rename(String name) {
        // Unlike as(), this passes no aliased table, so the result is a standalone table with the
        // new name and the same columns.
        return new AchatMsg(DSL.name(name), null);
    }

													    /**
							 * Rename this table
							 */
													    @Override
													    public AchatMsg rename(Name name) {
														    return new AchatMsg(name, null);
													    }

																				    @Override
																				    public Row7<Long, Long, Long, Long, Byte, String, Integer> fieldsRow() {
																					    // The cast holds only while the columns keep their
																					    // declared order: four Long ids, then direction as
																					    // Byte, msg as String and height as Integer. Adding
																					    // or reordering a column means changing Row7 and its
																					    // type list together.
																					    return (Row7) super.fieldsRow();
																				    }
}
