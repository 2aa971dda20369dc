package nordeto.AnnePeerStream;

/**
 * The outcome of the last full neuron audit with a peer: the common block it ran at, how many
 * nids differed and the last height found good.
 */
public class FullAuditRecord {
	/**
	 * ran_at_common_block_id may be null, and both counts start at 0.
	 */
	public Long ran_at_common_block_id = null;
	public int last_audit_total_diff = 0;
	public int last_good_height = 0;

	public FullAuditRecord(Long ran_at_common_block_id, int last_audit_total_diff, int last_good_height) {
		this.ran_at_common_block_id = ran_at_common_block_id;
		this.last_audit_total_diff = last_audit_total_diff;
		this.last_good_height = last_good_height;
	}
}
