package nordeto.db.tables.records;

import nordeto.db.tables.Blobs;

import org.jooq.Record1;
import org.jooq.impl.UpdatableRecordImpl;

/**
 * A row of <code>blobs</code>.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class BlobsRecord extends UpdatableRecordImpl<BlobsRecord> {

	private static final long serialVersionUID = 1L;

	/**
	 * Setter for <code>blobs.blob_id</code>.
	 */
	public void setBlobId(Integer value) {
		set(0, value);
	}

	/**
	 * Getter for <code>blobs.blob_id</code>.
	 */
	public Integer getBlobId() {
		// Indexes follow the column order of blobs: 0 blob_id, 1 rid, 2 blob_data. Reordering the
		// table means changing every index here and the cast types with them.
		return (Integer) get(0);
	}

	/**
	 * Setter for <code>blobs.rid</code>.
	 */
	public void setRid(Long value) {
		set(1, value);
	}

	/**
	 * Getter for <code>blobs.rid</code>.
	 */
	public Long getRid() {
		return (Long) get(1);
	}

	/**
	 * Setter for <code>blobs.blob_data</code>.
	 */
	public void setBlobData(String value) {
		set(2, value);
	}

	/**
	 * Getter for <code>blobs.blob_data</code>.
	 */
	public String getBlobData() {
		return (String) get(2);
	}

	// -------------------------------------------------------------------------
	// Primary key information
	// -------------------------------------------------------------------------

	@Override
	public Record1<Integer> key() {
		// The primary key is the single Integer column, hence Record1<Integer>. The raw cast
		// narrows jOOQ's general key record.
		return (Record1) super.key();
	}

	// -------------------------------------------------------------------------
	// Constructors
	// -------------------------------------------------------------------------

	/**
	 * Create a detached BlobsRecord
	 */
	public BlobsRecord() {
		super(Blobs.BLOBS);
	}

	/**
	 * Create a detached, initialised BlobsRecord
	 */
	public BlobsRecord(Integer blobId, Long rid, String blobData) {
		super(Blobs.BLOBS);

		// Each setter marks its field changed, so storing this record writes all three columns,
		// nulls included.
		setBlobId(blobId);
		setRid(rid);
		setBlobData(blobData);
	}
}
