package nordeto.db.tables.records;

import nordeto.db.tables.Account;

import org.jooq.Record1;
import org.jooq.impl.UpdatableRecordImpl;

/**
 * A row of <code>account</code>.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class AccountRecord extends UpdatableRecordImpl<AccountRecord> {

	// Serialization version for records. Changing it breaks deserialization of records serialized
	// earlier.
	private static final long serialVersionUID = 1L;

	/**
	 * Setter for <code>account.db_id</code>.
	 */
	public void setDbId(Long value) {
		set(0, value);
	}

	/**
	 * Getter for <code>account.db_id</code>.
	 */
	public Long getDbId() {
		// Indexes are column positions in Account: db_id 0, id 1, creation_height 2, public_key 3,
		// key_height 4, height 5, latest 6. Reordering Account's columns requires updating every
		// index.
		return (Long) get(0);
	}

	/**
	 * Setter for <code>account.id</code>.
	 */
	public void setId(Long value) {
		set(1, value);
	}

	/**
	 * Getter for <code>account.id</code>.
	 */
	public Long getId() {
		return (Long) get(1);
	}

	/**
	 * Setter for <code>account.creation_height</code>.
	 */
	public void setCreationHeight(Integer value) {
		set(2, value);
	}

	/**
	 * Getter for <code>account.creation_height</code>.
	 */
	public Integer getCreationHeight() {
		return (Integer) get(2);
	}

	/**
	 * Setter for <code>account.public_key</code>.
	 */
	public void setPublicKey(byte[] value) {
		set(3, value);
	}

	/**
	 * Getter for <code>account.public_key</code>.
	 */
	public byte[] getPublicKey() {
		return (byte[]) get(3);
	}

	/**
	 * Setter for <code>account.key_height</code>.
	 */
	public void setKeyHeight(Integer value) {
		set(4, value);
	}

	/**
	 * Getter for <code>account.key_height</code>.
	 */
	public Integer getKeyHeight() {
		return (Integer) get(4);
	}

	/**
	 * Setter for <code>account.height</code>.
	 */
	public void setHeight(Integer value) {
		set(5, value);
	}

	/**
	 * Getter for <code>account.height</code>.
	 */
	public Integer getHeight() {
		return (Integer) get(5);
	}

	/**
	 * Setter for <code>account.latest</code>.
	 */
	public void setLatest(Boolean value) {
		set(6, value);
	}

	/**
	 * Getter for <code>account.latest</code>.
	 */
	public Boolean getLatest() {
		return (Boolean) get(6);
	}

	// -------------------------------------------------------------------------
	// Primary key information
	// -------------------------------------------------------------------------

	@Override
	public Record1<Long> key() {
		// This cast holds only while Account's primary key is a single BIGINT column.
		return (Record1) super.key();
	}

	// -------------------------------------------------------------------------
	// Constructors
	// -------------------------------------------------------------------------

	/**
	 * Create a detached AccountRecord
	 */
	public AccountRecord() {
		// A detached record has no configuration. It needs attaching before store, refresh or
		// delete can run.
		super(Account.ACCOUNT);
	}

	/**
	 * Create a detached, initialised AccountRecord
	 */
	public AccountRecord(Long dbId, Long id, Integer creationHeight, byte[] publicKey, Integer keyHeight, Integer height, Boolean latest) {
		super(Account.ACCOUNT);

		// dbId and id are both Long, and keyHeight and height are both Integer. Swapped arguments
		// still compile and land in the wrong column.
		setDbId(dbId);
		setId(id);
		setCreationHeight(creationHeight);
		setPublicKey(publicKey);
		setKeyHeight(keyHeight);
		setHeight(height);
		setLatest(latest);
	}
}
