/*
 * Pairs an AnneidRecord with a timestamp taken from the time service when the entry is built.
 */
package nordeto.utils;

import nordeto.db.tables.records.AnneidRecord;
import nordeto.peer.Peers;

public class AnneidCacheEntry {
  public AnneidRecord air = null;
  public int ts = 0;
  public AnneidCacheEntry(AnneidRecord nr) {
    air = nr;
    ts = Peers.timeService.getSecondsElaspsedSinceEpoch();
  }
}
