/*
 * Holds what is known about one peer's chain relative to ours: the common block id and height, how
 * many times that same pair was reported, how far our height is above it, and any recorded error
 * point. The update and error setters ignore calls that carry another peer's uid. A recorded error
 * stays until a later update moves the common height past it.
 */
package nordeto.peer;

public class PeerChainState
{
  /**
   * Both branches store cb_id, so the field ends up as cb_id whatever it held before.
   */
  public void updateIfNew(long cb_id) {

    if (common_block_id == 0) { common_block_id = cb_id;}
    else if (common_block_id!=cb_id) {
      common_block_id = cb_id;
    }

  }
    private int common_height = 0;
    private long common_block_id = 0;
    private int peer_uid = 0;
    private int hits = 0;
    private int net_delta_common_height = 0;
    private Long fork_block_of_error_line_id = null;
    private Boolean bISWELLKNOWN = false;
    private int last_known_height = 0;

    public int getLastKnownHeight()
    {
      return last_known_height;
    }
    public void setLastKnownHeight(int h)
    {
       last_known_height = h;
    }

    public int getCommonHeight() {return common_height;}
    public long getCommonBlockID() {return common_block_id;}
    public int getPeerUID() {return peer_uid;}
    public Integer getErrorHeight() {return error_at_height;}
    public int getHits() {return hits;}
    public int getNetCommonDelta() {return net_delta_common_height;}
    public Long getErrorBlockID() {return error_block_id;}
    public Long getForkBlock() {return fork_block_of_error_line_id;}
    public Boolean isWellKnown() {return bISWELLKNOWN;}

    public PeerChainState(int common_height,
    		long common_block_id,
    		int peer_uid,
    		int our_chain_height_now,
    		Peer peer)
    {
    	this.common_height = common_height;
    	this.common_block_id = common_block_id;
    	this.peer_uid = peer_uid;
    	// This is our height minus the common height, so 250 and 240 give 10.
    	net_delta_common_height = our_chain_height_now - common_height;
    	hits = 1;
    	if (peer.isWellKnown()) bISWELLKNOWN = true;
    }

    private Integer error_at_height = null;
    private Long error_block_id = null;

    public void updateCommonBlockIdAndHeight(int peer_uid, long commonBlockId, int common_height, int our_chain_height_now)
    {
    	if (this.peer_uid != peer_uid) return;
    	// Hits count repeated reports of the same height and id, and any change to either one
    	// resets the count to 1.
    	if (this.common_height == common_height && this.common_block_id == commonBlockId) hits++;
    	else {
    		// change could be up or down
    		hits = 1;
    		this.common_height = common_height;
    		this.common_block_id = commonBlockId;
    	}
    	net_delta_common_height = our_chain_height_now - common_height;
    	// Clears the error and its fork block once the common height passes the error height, for
    	// example an error at 300 and a new common height of 301.
    	if (error_at_height != null &&
    			this.common_height > error_at_height)
    	{
    		error_at_height = null;
    		fork_block_of_error_line_id = null;
    	}
    }
    public void setChainBlockError(int peer_uid, Integer error_at_height, Long error_block_id)
    {
    	if (this.peer_uid != peer_uid) return;
    	this.error_at_height = error_at_height;
    	this.error_block_id = error_block_id;
    	return;
    }
	public void setForkBlockOfErrorLine(long fork_block_of_error_line_id) {
		this.fork_block_of_error_line_id = fork_block_of_error_line_id;
	}
	/**
	 * Returns the common block id only when no error is recorded and the common height is strictly
	 * above h. Common height 500 with h 499 gives the id, while h 500 gives null.
	 */
	public Long getNonErrorChainCommonBlockGreaterThanHeight(int h)
	{
		if (error_at_height != null) return null;
		if (common_height > h) return common_block_id;
		return null;
	}
}
