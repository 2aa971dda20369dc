/*
 * Describes the achat_overview view to jOOQ. The view joins achat_session to achat_participants on
 * sesh_id, so each session appears once per participant. Its eight columns are the seven session
 * columns plus sesh_participant_id, and they are read through the typed fields. Aliasing and
 * renaming work as they do for the tables, but the class overrides neither getPrimaryKey nor
 * getIdentity.
 */
package nordeto.db.tables;

import nordeto.db.DefaultSchema;
import nordeto.db.tables.records.AchatOverviewRecord;

import org.jooq.Field;
import org.jooq.ForeignKey;
import org.jooq.Name;
import org.jooq.Record;
import org.jooq.Row8;
import org.jooq.Schema;
import org.jooq.Table;
import org.jooq.TableField;
import org.jooq.TableOptions;
import org.jooq.impl.DSL;
import org.jooq.impl.SQLDataType;
import org.jooq.impl.TableImpl;

/**
 * VIEW
 */
@SuppressWarnings({"all", "unchecked", "rawtypes"})
public class AchatOverview extends TableImpl<AchatOverviewRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>achat_overview</code>
     */
    public static final AchatOverview ACHAT_OVERVIEW = new AchatOverview();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<AchatOverviewRecord> getRecordType() {
        return AchatOverviewRecord.class;
    }

																		    /**
 * The column <code>achat_overview.sesh_id</code>.
 */
																  public final TableField<AchatOverviewRecord, Long> SESH_ID = createField(DSL.name("sesh_id"), SQLDataType.BIGINT.nullable(false).defaultValue(DSL.field("0", SQLDataType.BIGINT)), this, "");

																							    /**
     * The column <code>achat_overview.sesh_name</code>.
     */
																  public final TableField<AchatOverviewRecord, String> SESH_NAME = createField(DSL.name("sesh_name"), SQLDataType.VARCHAR(128).defaultValue(DSL.field("NULL", SQLDataType.VARCHAR)), this, "");

																																							    /**
 * The column <code>achat_overview.sesh_topic_nid</code>.
 */
																  public final TableField<AchatOverviewRecord, Long> SESH_TOPIC_NID = createField(DSL.name("sesh_topic_nid"), SQLDataType.BIGINT.defaultValue(DSL.field("NULL", SQLDataType.BIGINT)), this, "");

																																													    /**
     * The column <code>achat_overview.chat_permit</code>.
     */
																  public final TableField<AchatOverviewRecord, Byte> CHAT_PERMIT = createField(DSL.name("chat_permit"), SQLDataType.TINYINT.defaultValue(DSL.field("1", SQLDataType.TINYINT)), this, "");

																																																				    /**
 * The column <code>achat_overview.author_nid</code>.
 */
																  public final TableField<AchatOverviewRecord, Long> AUTHOR_NID = createField(DSL.name("author_nid"), SQLDataType.BIGINT.nullable(false), this, "");

																																																										    /**
     * The column <code>achat_overview.txid_ref</code>.
     */
																  public final TableField<AchatOverviewRecord, Long> TXID_REF = createField(DSL.name("txid_ref"), SQLDataType.BIGINT.defaultValue(DSL.field("NULL", SQLDataType.BIGINT)), this, "");

																																																																				    /**
 * The column <code>achat_overview.block_start</code>.
 */
																  public final TableField<AchatOverviewRecord, Integer> BLOCK_START = createField(DSL.name("block_start"), SQLDataType.INTEGER.nullable(false), this, "");

																																																																						    /**
     * The column <code>achat_overview.sesh_participant_id</code>.
     */
																  public final TableField<AchatOverviewRecord, Long> SESH_PARTICIPANT_ID = createField(DSL.name("sesh_participant_id"), SQLDataType.BIGINT.nullable(false), this, "");

																  // Alias shorthand without parameters. The base
																  // instance, the alias constructors, as() and
																  // rename() all reach the constructor below through
																  // it.
																  private AchatOverview(Name alias, Table<AchatOverviewRecord> aliased) {
																	  this(alias, aliased, null);
																  }

																  private AchatOverview(Name alias, Table<AchatOverviewRecord> aliased, Field<?>[] parameters) {
																	  // Every instance, aliased or not, carries these view
																	  // options because this constructor always supplies
																	  // them. The defining SELECT is an inner join on
																	  // sesh_id. So a session with no participants is
																	  // missing from the view, and a session with three
																	  // participants yields three rows. Those rows repeat
																	  // its name, author and block_start, each with a
																	  // different sesh_participant_id. The SQL string uses
																	  // backtick quoting and schema-qualified table names.
																	  super(alias, null, aliased, parameters, DSL.comment("VIEW"), TableOptions.view("create view `achat_overview` as select `annedb`.`achat_session`.`sesh_id` AS `sesh_id`,`annedb`.`achat_session`.`sesh_name` AS `sesh_name`,`annedb`.`achat_session`.`sesh_topic_nid` AS `sesh_topic_nid`,`annedb`.`achat_session`.`chat_permit` AS `chat_permit`,`annedb`.`achat_session`.`author_nid` AS `author_nid`,`annedb`.`achat_session`.`txid_ref` AS `txid_ref`,`annedb`.`achat_session`.`block_start` AS `block_start`,`annedb`.`achat_participants`.`sesh_participant_id` AS `sesh_participant_id` from (`annedb`.`achat_session` join `annedb`.`achat_participants` on(`annedb`.`achat_session`.`sesh_id` = `annedb`.`achat_participants`.`sesh_id`))"));
																  }

			  /**
     * Create an aliased <code>achat_overview</code> table reference
     */
																  public AchatOverview(String alias) {
																	  // Wraps the shared ACHAT_OVERVIEW instance, so the
																	  // alias keeps its eight columns.
																	  this(DSL.name(alias), ACHAT_OVERVIEW);
																  }

										  /**
     * Create an aliased <code>achat_overview</code> table reference
     */
																  public AchatOverview(Name alias) {
																	  this(alias, ACHAT_OVERVIEW);
																  }

																																		    /**
 * Create a <code>achat_overview</code> table reference
 */
																  public AchatOverview() {
																	  // Builds the unaliased base reference.
																	  // ACHAT_OVERVIEW is created this way, and the alias
																	  // constructors wrap it.
																	  this(DSL.name("achat_overview"), null);
																  }

																  // Path-navigation constructor: yields the view
																  // reached from a child table through a foreign key
																  // that targets achat_overview.
																  public <O extends Record> AchatOverview(Table<O> child, ForeignKey<O, AchatOverviewRecord> key) {
																	  super(child, key, ACHAT_OVERVIEW);
																  }

																																																													    @Override
    public Schema getSchema() {
        // Aliased references carry no schema, so the alias renders unqualified. The base view and
        // renamed copies use the default schema.
        return aliased() ? null : DefaultSchema.DEFAULT_SCHEMA;
    }

										    @Override
    public AchatOverview as(String alias) {
        // Wraps this reference as the aliased table, keeping its columns under the new name.
        return new AchatOverview(DSL.name(alias), this);
    }

														/**
 * Create an aliased table reference
 */
							    @Override
							    public AchatOverview as(Name alias) {
								    return new AchatOverview(alias, this);
							    }

						    @Override
    public AchatOverview rename(String name) {
        // Passes no aliased table, so the renamed copy is its own unaliased object and is
        // qualified by the default schema.
        return new AchatOverview(DSL.name(name), null);
    }

													    /**
							 * Rename this table
							 */
													    @Override
													    public AchatOverview rename(Name name) {
														    return new AchatOverview(name, null);
													    }

																				    @Override
																				    public Row8<Long, String, Long, Byte, Long, Long, Integer, Long> fieldsRow() {
																					    // The cast relies on column order: sesh_id,
																					    // sesh_name, sesh_topic_nid, chat_permit,
																					    // author_nid, txid_ref, block_start,
																					    // sesh_participant_id, typed Long, String, Long,
																					    // Byte, Long, Long, Integer, Long. If the view's
																					    // select list changes, the fields and Row8 must
																					    // change with it.
																					    return (Row8) super.fieldsRow();
																				    }
}
