package nordeto.db.tables.records;

import nordeto.db.tables.FlywaySchemaHistory;

import org.jooq.Record1;
import org.jooq.impl.UpdatableRecordImpl;

/**
 * A row of <code>flyway_schema_history</code>.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class FlywaySchemaHistoryRecord extends UpdatableRecordImpl<FlywaySchemaHistoryRecord> {

	private static final long serialVersionUID = 1L;

	/**
	 * Setter for <code>flyway_schema_history.installed_rank</code>.
	 */
	public void setInstalledRank(Integer value) {
		set(0, value);
	}

	/**
	 * Getter for <code>flyway_schema_history.installed_rank</code>.
	 */
	public Integer getInstalledRank() {
		// Indexes follow the column order of flyway_schema_history, 0 installed_rank through 9
		// success. Getter casts must match the column types.
		return (Integer) get(0);
	}

	/**
	 * Setter for <code>flyway_schema_history.version</code>.
	 */
	public void setVersion(String value) {
		set(1, value);
	}

	/**
	 * Getter for <code>flyway_schema_history.version</code>.
	 */
	public String getVersion() {
		return (String) get(1);
	}

	/**
	 * Setter for <code>flyway_schema_history.description</code>.
	 */
	public void setDescription(String value) {
		set(2, value);
	}

	/**
	 * Getter for <code>flyway_schema_history.description</code>.
	 */
	public String getDescription() {
		return (String) get(2);
	}

	/**
	 * Setter for <code>flyway_schema_history.type</code>.
	 */
	public void setType(String value) {
		set(3, value);
	}

	/**
	 * Getter for <code>flyway_schema_history.type</code>.
	 */
	public String getType() {
		return (String) get(3);
	}

	/**
	 * Setter for <code>flyway_schema_history.script</code>.
	 */
	public void setScript(String value) {
		set(4, value);
	}

	/**
	 * Getter for <code>flyway_schema_history.script</code>.
	 */
	public String getScript() {
		return (String) get(4);
	}

	/**
	 * Setter for <code>flyway_schema_history.checksum</code>.
	 */
	public void setChecksum(Integer value) {
		set(5, value);
	}

	/**
	 * Getter for <code>flyway_schema_history.checksum</code>.
	 */
	public Integer getChecksum() {
		return (Integer) get(5);
	}

	/**
	 * Setter for <code>flyway_schema_history.installed_by</code>.
	 */
	public void setInstalledBy(String value) {
		set(6, value);
	}

	/**
	 * Getter for <code>flyway_schema_history.installed_by</code>.
	 */
	public String getInstalledBy() {
		return (String) get(6);
	}

	/**
	 * Setter for <code>flyway_schema_history.installed_on</code>.
	 */
	public void setInstalledOn(java.time.LocalDateTime value) {
		set(7, value);
	}

	/**
	 * Getter for <code>flyway_schema_history.installed_on</code>.
	 */
	public java.time.LocalDateTime getInstalledOn() {
		// installed_on maps to LocalDateTime, which carries no time zone.
		return (java.time.LocalDateTime) get(7);
	}

	/**
	 * Setter for <code>flyway_schema_history.execution_time</code>.
	 */
	public void setExecutionTime(Integer value) {
		set(8, value);
	}

	/**
	 * Getter for <code>flyway_schema_history.execution_time</code>.
	 */
	public Integer getExecutionTime() {
		return (Integer) get(8);
	}

	/**
	 * Setter for <code>flyway_schema_history.success</code>.
	 */
	public void setSuccess(Boolean value) {
		set(9, value);
	}

	/**
	 * Getter for <code>flyway_schema_history.success</code>.
	 */
	public Boolean getSuccess() {
		// success is a Boolean, so a row may hold null besides true and false.
		return (Boolean) get(9);
	}

	// -------------------------------------------------------------------------
	// Primary key information
	// -------------------------------------------------------------------------

	@Override
	public Record1<Integer> key() {
		// The primary key is one Integer column, hence Record1<Integer>. The raw cast narrows
		// jOOQ's general key record.
		return (Record1) super.key();
	}

	// -------------------------------------------------------------------------
	// Constructors
	// -------------------------------------------------------------------------

	/**
	 * Create a detached FlywaySchemaHistoryRecord
	 */
	public FlywaySchemaHistoryRecord() {
		super(FlywaySchemaHistory.FLYWAY_SCHEMA_HISTORY);
	}

	/**
	 * Create a detached, initialised FlywaySchemaHistoryRecord
	 */
	public FlywaySchemaHistoryRecord(Integer installedRank, String version, String description, String type, String script, Integer checksum, String installedBy, java.time.LocalDateTime installedOn, Integer executionTime, Boolean success) {
		// The arguments follow the column order 0 to 9. version, description, type, script and
		// installedBy are all String, so a wrong order still compiles and stores swapped values.
		super(FlywaySchemaHistory.FLYWAY_SCHEMA_HISTORY);

		// Each setter marks its field changed, so storing writes all ten columns, nulls included.
		setInstalledRank(installedRank);
		setVersion(version);
		setDescription(description);
		setType(type);
		setScript(script);
		setChecksum(checksum);
		setInstalledBy(installedBy);
		setInstalledOn(installedOn);
		setExecutionTime(executionTime);
		setSuccess(success);
	}
}
