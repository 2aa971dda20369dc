/*
 * Describes the anbl table to jOOQ. Its columns are an auto-incremented anbl_id that is identity
 * and primary key, a required anblstr of up to 63 characters and an optional annum integer. Alias
 * and rename support is built on the static ANBL instance. The table also reports one index,
 * ANBL_ANBLSTRX, taken from Indexes.
 */
package nordeto.db.tables;

import nordeto.db.DefaultSchema;
import nordeto.db.Indexes;
import nordeto.db.Keys;
import nordeto.db.tables.records.AnblRecord;

import java.util.Arrays;
import java.util.List;

import org.jooq.Field;
import org.jooq.ForeignKey;
import org.jooq.Identity;
import org.jooq.Index;
import org.jooq.Name;
import org.jooq.Record;
import org.jooq.Row3;
import org.jooq.Schema;
import org.jooq.Table;
import org.jooq.TableField;
import org.jooq.TableOptions;
import org.jooq.UniqueKey;
import org.jooq.impl.DSL;
import org.jooq.impl.SQLDataType;
import org.jooq.impl.TableImpl;

/**
 * annum defaults to NULL and anbl_id comes from the identity, so an insert need only supply
 * anblstr.
 */
@SuppressWarnings({"all", "unchecked", "rawtypes"})
public class Anbl extends TableImpl<AnblRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>anbl</code>
     */
    public static final Anbl ANBL = new Anbl();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<AnblRecord> getRecordType() {
        return AnblRecord.class;
    }

																		    /**
 * The column <code>anbl.anbl_id</code>.
 */
																  public final TableField<AnblRecord, Long> ANBL_ID = createField(DSL.name("anbl_id"), SQLDataType.BIGINT.nullable(false).identity(true), this, "");

																							    /**
     * The column <code>anbl.anblstr</code>.
     */
																  public final TableField<AnblRecord, String> ANBLSTR = createField(DSL.name("anblstr"), SQLDataType.VARCHAR(63).nullable(false), this, "");

																																							    /**
 * The column <code>anbl.annum</code>.
 */
																  public final TableField<AnblRecord, Integer> ANNUM = createField(DSL.name("annum"), SQLDataType.INTEGER.defaultValue(DSL.field("NULL", SQLDataType.INTEGER)), this, "");

																  // Alias shorthand without parameters, reached by the
																  // base, alias and rename paths.
																  private Anbl(Name alias, Table<AnblRecord> aliased) {
																	  this(alias, aliased, null);
																  }

																  private Anbl(Name alias, Table<AnblRecord> aliased, Field<?>[] parameters) {
																	  // Schema is left null here and supplied by
																	  // getSchema. TableOptions.table() marks an ordinary
																	  // table.
																	  super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table());
																  }

			  /**
     * Create an aliased <code>anbl</code> table reference
     */
																  public Anbl(String alias) {
																	  this(DSL.name(alias), ANBL);
																  }

										  /**
     * Create an aliased <code>anbl</code> table reference
     */
																  public Anbl(Name alias) {
																	  this(alias, ANBL);
																  }

																																		    /**
 * Create a <code>anbl</code> table reference
 */
																  public Anbl() {
																	  // Builds the unaliased base reference held by ANBL.
																	  this(DSL.name("anbl"), null);
																  }

																  // Path-navigation constructor: reaches anbl from a
																  // child table through a foreign key.
																  public <O extends Record> Anbl(Table<O> child, ForeignKey<O, AnblRecord> key) {
																	  super(child, key, ANBL);
																  }

																																																													    @Override
    public Schema getSchema() {
        // Aliases render unqualified. The base table and renamed copies use the default schema.
        return aliased() ? null : DefaultSchema.DEFAULT_SCHEMA;
    }

												    @Override
    public List<Index> getIndexes() {
        // Arrays.asList builds a new fixed-size list on each call, so callers cannot add to it.
        // Adding an index means listing it here and defining it in Indexes.
        return Arrays.<Index>asList(Indexes.ANBL_ANBLSTRX);
    }

																																											/**
 * {@inheritDoc}
 */
											@Override
											public Identity<AnblRecord, Long> getIdentity() {
												// Narrows the inherited identity to Long; anbl_id is
												// the only column declared identity(true).
												return (Identity<AnblRecord, Long>) super.getIdentity();
											}

										/**
     * {@inheritDoc}
     */
											@Override
											public UniqueKey<AnblRecord> getPrimaryKey() {
												return Keys.KEY_ANBL_PRIMARY;
											}

								    @Override
    public Anbl as(String alias) {
        return new Anbl(DSL.name(alias), this);
    }

														/**
 * Create an aliased table reference
 */
							    @Override
							    public Anbl as(Name alias) {
								    return new Anbl(alias, this);
							    }

						    @Override
    public Anbl rename(String name) {
        // No aliased table is passed, so the renamed copy is standalone and keeps the default
        // schema.
        return new Anbl(DSL.name(name), null);
    }

													    /**
							 * Rename this table
							 */
							    @Override
							    public Anbl rename(Name name) {
								    return new Anbl(name, null);
							    }

										    @Override
                                            public Row3<Long, String, Integer> fieldsRow() {
                                                // Row3 follows the declared order: anbl_id Long,
                                                // anblstr String, annum Integer.
                                                return (Row3) super.fieldsRow();
                                            }
}
