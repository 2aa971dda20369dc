/*
 * Holds a claim transaction id, a status nid, a block height and the isStoredInOurGraph flag, all
 * set by the constructor.
 */
package nordeto.utils;

public class ClaimStatus {
  public long claim_txid = 0L;
  public long status_nid = 0L;
  public int height = 0;
  public Boolean isStoredInOurGraph = false;
  public ClaimStatus(long claim_txid, long status_nid, int height, Boolean isStoredInOurGraph) {
    this.claim_txid = claim_txid;
    this.status_nid = status_nid;
    this.height = height;
    this.isStoredInOurGraph = isStoredInOurGraph;
  }
}
