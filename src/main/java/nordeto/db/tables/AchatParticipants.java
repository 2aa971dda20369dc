/*
 * Describes the achat_participants table to jOOQ. It has two non-null Long columns that pair a
 * session id with a participant id, a primary key from Keys and no identity column. achat_overview
 * joins this table to achat_session on sesh_id. References are built from the static
 * ACHAT_PARTICIPANTS instance: as() wraps a reference and rename() builds an unaliased copy.
 */
package nordeto.db.tables;

import nordeto.db.DefaultSchema;
import nordeto.db.Keys;
import nordeto.db.tables.records.AchatParticipantsRecord;

import org.jooq.Field;
import org.jooq.ForeignKey;
import org.jooq.Name;
import org.jooq.Record;
import org.jooq.Row2;
import org.jooq.Schema;
import org.jooq.Table;
import org.jooq.TableField;
import org.jooq.TableOptions;
import org.jooq.UniqueKey;
import org.jooq.impl.DSL;
import org.jooq.impl.SQLDataType;
import org.jooq.impl.TableImpl;

/**
 * Neither column has a default or identity, so an insert must give both ids.
 */
@SuppressWarnings({"all", "unchecked", "rawtypes"})
public class AchatParticipants extends TableImpl<AchatParticipantsRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>achat_participants</code>
     */
    public static final AchatParticipants ACHAT_PARTICIPANTS = new AchatParticipants();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<AchatParticipantsRecord> getRecordType() {
        return AchatParticipantsRecord.class;
    }

																		    /**
 * The column <code>achat_participants.sesh_id</code>.
 */
											      public final TableField<AchatParticipantsRecord, Long> SESH_ID = createField(DSL.name("sesh_id"), SQLDataType.BIGINT.nullable(false), this, "");

																						    /**
     * The column <code>achat_participants.sesh_participant_id</code>.
     */
											      public final TableField<AchatParticipantsRecord, Long> SESH_PARTICIPANT_ID = createField(DSL.name("sesh_participant_id"), SQLDataType.BIGINT.nullable(false), this, "");

											      // Alias shorthand without parameters. Every
											      // constructor except the path one ends up here.
											      private AchatParticipants(Name alias, Table<AchatParticipantsRecord> aliased) {
												      this(alias, aliased, null);
											      }

											      private AchatParticipants(Name alias, Table<AchatParticipantsRecord> aliased, Field<?>[] parameters) {
												      // Schema is left null here and supplied by
												      // getSchema. TableOptions.table() marks an ordinary
												      // table.
												      super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table());
											      }

											      /**
     * Create an aliased <code>achat_participants</code> table reference
     */
											      public AchatParticipants(String alias) {
												      this(DSL.name(alias), ACHAT_PARTICIPANTS);
											      }

						/**
     * Create an aliased <code>achat_participants</code> table reference
     */
											      public AchatParticipants(Name alias) {
												      this(alias, ACHAT_PARTICIPANTS);
											      }

																																					    /**
 * Create a <code>achat_participants</code> table reference
 */
											      public AchatParticipants() {
												      // Builds the unaliased base reference that
												      // ACHAT_PARTICIPANTS holds.
												      this(DSL.name("achat_participants"), null);
											      }

											      // Path-navigation constructor for reaching this
											      // table from a child table through a foreign key.
											      public <O extends Record> AchatParticipants(Table<O> child, ForeignKey<O, AchatParticipantsRecord> key) {
												      super(child, key, ACHAT_PARTICIPANTS);
											      }

																																																													    @Override
    public Schema getSchema() {
        // Aliases render unqualified. The base table and renamed copies use the default schema.
        return aliased() ? null : DefaultSchema.DEFAULT_SCHEMA;
    }

												/**
 * {@inheritDoc}
 */
													@Override
													public UniqueKey<AchatParticipantsRecord> getPrimaryKey() {
														// The key object comes from Keys, so every reference
														// reports the same key. With no identity column, the
														// class has no getIdentity override.
														return Keys.KEY_ACHAT_PARTICIPANTS_PRIMARY;
													}

														    @Override
    public AchatParticipants as(String alias) {
        return new AchatParticipants(DSL.name(alias), this);
    }

														/**
 * Create an aliased table reference
 */
							    @Override
							    public AchatParticipants as(Name alias) {
								    return new AchatParticipants(alias, this);
							    }

						    @Override
    public AchatParticipants rename(String name) {
        // No aliased table is passed, so the result is a standalone table under the new name.
        return new AchatParticipants(DSL.name(name), null);
    }

													    /**
							 * Rename this table
							 */
													    @Override
													    public AchatParticipants rename(Name name) {
														    return new AchatParticipants(name, null);
													    }

																				    @Override
																				    public Row2<Long, Long> fieldsRow() {
																					    // Row2 matches the declared order, sesh_id then
																					    // sesh_participant_id, both typed Long.
																					    return (Row2) super.fieldsRow();
																				    }
}
