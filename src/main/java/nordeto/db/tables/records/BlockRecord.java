package nordeto.db.tables.records;

import nordeto.db.tables.Block;

import org.jooq.Record1;
import org.jooq.impl.UpdatableRecordImpl;

/**
 * A row of <code>block</code>.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class BlockRecord extends UpdatableRecordImpl<BlockRecord> {

	private static final long serialVersionUID = 1L;

	/**
	 * Setter for <code>block.db_id</code>.
	 */
	public void setDbId(Long value) {
		set(0, value);
	}

	/**
	 * Getter for <code>block.db_id</code>.
	 */
	public Long getDbId() {
		// Each getter casts get(index) to the column's Java type. Index is the column's position
		// in Block.BLOCK, 0 for db_id up to 18 for nonce, and must match that table definition.
		return (Long) get(0);
	}

	/**
	 * Setter for <code>block.id</code>.
	 */
	public void setId(Long value) {
		set(1, value);
	}

	/**
	 * Getter for <code>block.id</code>.
	 */
	public Long getId() {
		// db_id and id are separate Long columns at indexes 0 and 1. Swapping the indexes would
		// compile and silently mix them.
		return (Long) get(1);
	}

	/**
	 * Setter for <code>block.version</code>.
	 */
	public void setVersion(Integer value) {
		set(2, value);
	}

	/**
	 * Getter for <code>block.version</code>.
	 */
	public Integer getVersion() {
		return (Integer) get(2);
	}

	/**
	 * Setter for <code>block.timestamp</code>.
	 */
	public void setTimestamp(Integer value) {
		set(3, value);
	}

	/**
	 * Getter for <code>block.timestamp</code>.
	 */
	public Integer getTimestamp() {
		return (Integer) get(3);
	}

	/**
	 * Setter for <code>block.previous_block_id</code>.
	 */
	public void setPreviousBlockId(Long value) {
		set(4, value);
	}

	/**
	 * Getter for <code>block.previous_block_id</code>.
	 */
	public Long getPreviousBlockId() {
		return (Long) get(4);
	}

	/**
	 * Setter for <code>block.total_amount</code>.
	 */
	public void setTotalAmount(Long value) {
		set(5, value);
	}

	/**
	 * Getter for <code>block.total_amount</code>.
	 */
	public Long getTotalAmount() {
		return (Long) get(5);
	}

	/**
	 * Setter for <code>block.total_fee</code>.
	 */
	public void setTotalFee(Long value) {
		set(6, value);
	}

	/**
	 * Getter for <code>block.total_fee</code>.
	 */
	public Long getTotalFee() {
		return (Long) get(6);
	}

	/**
	 * Setter for <code>block.payload_length</code>.
	 */
	public void setPayloadLength(Integer value) {
		set(7, value);
	}

	/**
	 * Getter for <code>block.payload_length</code>.
	 */
	public Integer getPayloadLength() {
		return (Integer) get(7);
	}

	/**
	 * Setter for <code>block.generator_public_key</code>.
	 */
	public void setGeneratorPublicKey(byte[] value) {
		set(8, value);
	}

	/**
	 * Getter for <code>block.generator_public_key</code>.
	 */
	public byte[] getGeneratorPublicKey() {
		// The byte[] columns are at 8, 9, 10, 14, 15 and 16. A null column gives null here, not an
		// empty array.
		return (byte[]) get(8);
	}

	/**
	 * Setter for <code>block.previous_block_hash</code>.
	 */
	public void setPreviousBlockHash(byte[] value) {
		set(9, value);
	}

	/**
	 * Getter for <code>block.previous_block_hash</code>.
	 */
	public byte[] getPreviousBlockHash() {
		return (byte[]) get(9);
	}

	/**
	 * Setter for <code>block.cumulative_difficulty</code>.
	 */
	public void setCumulativeDifficulty(byte[] value) {
		set(10, value);
	}

	/**
	 * Getter for <code>block.cumulative_difficulty</code>.
	 */
	public byte[] getCumulativeDifficulty() {
		return (byte[]) get(10);
	}

	/**
	 * Setter for <code>block.base_target</code>.
	 */
	public void setBaseTarget(Long value) {
		set(11, value);
	}

	/**
	 * Getter for <code>block.base_target</code>.
	 */
	public Long getBaseTarget() {
		return (Long) get(11);
	}

	/**
	 * Setter for <code>block.next_block_id</code>.
	 */
	public void setNextBlockId(Long value) {
		set(12, value);
	}

	/**
	 * Getter for <code>block.next_block_id</code>.
	 */
	public Long getNextBlockId() {
		return (Long) get(12);
	}

	/**
	 * Setter for <code>block.height</code>.
	 */
	public void setHeight(Integer value) {
		set(13, value);
	}

	/**
	 * Getter for <code>block.height</code>.
	 */
	public Integer getHeight() {
		return (Integer) get(13);
	}

	/**
	 * Setter for <code>block.generation_signature</code>.
	 */
	public void setGenerationSignature(byte[] value) {
		set(14, value);
	}

	/**
	 * Getter for <code>block.generation_signature</code>.
	 */
	public byte[] getGenerationSignature() {
		return (byte[]) get(14);
	}

	/**
	 * Setter for <code>block.block_signature</code>.
	 */
	public void setBlockSignature(byte[] value) {
		set(15, value);
	}

	/**
	 * Getter for <code>block.block_signature</code>.
	 */
	public byte[] getBlockSignature() {
		return (byte[]) get(15);
	}

	/**
	 * Setter for <code>block.payload_hash</code>.
	 */
	public void setPayloadHash(byte[] value) {
		set(16, value);
	}

	/**
	 * Getter for <code>block.payload_hash</code>.
	 */
	public byte[] getPayloadHash() {
		return (byte[]) get(16);
	}

	/**
	 * Setter for <code>block.generator_id</code>.
	 */
	public void setGeneratorId(Long value) {
		set(17, value);
	}

	/**
	 * Getter for <code>block.generator_id</code>.
	 */
	public Long getGeneratorId() {
		return (Long) get(17);
	}

	/**
	 * Setter for <code>block.nonce</code>.
	 */
	public void setNonce(Long value) {
		set(18, value);
	}

	/**
	 * Getter for <code>block.nonce</code>.
	 */
	public Long getNonce() {
		return (Long) get(18);
	}

	// -------------------------------------------------------------------------
	// Primary key information
	// -------------------------------------------------------------------------

	@Override
	public Record1<Long> key() {
		// The primary key is one Long column, hence Record1<Long>. The raw cast narrows jOOQ's
		// general key record.
		return (Record1) super.key();
	}

	// -------------------------------------------------------------------------
	// Constructors
	// -------------------------------------------------------------------------

	/**
	 * Create a detached BlockRecord
	 */
	public BlockRecord() {
		super(Block.BLOCK);
	}

	/**
	 * Create a detached, initialised BlockRecord
	 */
	public BlockRecord(Long dbId, Long id, Integer version, Integer timestamp, Long previousBlockId, Long totalAmount, Long totalFee, Integer payloadLength, byte[] generatorPublicKey, byte[] previousBlockHash, byte[] cumulativeDifficulty, Long baseTarget, Long nextBlockId, Integer height, byte[] generationSignature, byte[] blockSignature, byte[] payloadHash, Long generatorId, Long nonce) {
		// The arguments follow the column order 0 to 18. Many neighbours share a type
		// (previousBlockId, totalAmount, totalFee are all Long), so a wrong order still compiles
		// and stores swapped values.
		super(Block.BLOCK);

		// Each setter marks its field changed, so storing writes all 19 columns, nulls included.
		setDbId(dbId);
		setId(id);
		setVersion(version);
		setTimestamp(timestamp);
		setPreviousBlockId(previousBlockId);
		setTotalAmount(totalAmount);
		setTotalFee(totalFee);
		setPayloadLength(payloadLength);
		setGeneratorPublicKey(generatorPublicKey);
		setPreviousBlockHash(previousBlockHash);
		setCumulativeDifficulty(cumulativeDifficulty);
		setBaseTarget(baseTarget);
		setNextBlockId(nextBlockId);
		setHeight(height);
		setGenerationSignature(generationSignature);
		setBlockSignature(blockSignature);
		setPayloadHash(payloadHash);
		setGeneratorId(generatorId);
		setNonce(nonce);
	}
}
