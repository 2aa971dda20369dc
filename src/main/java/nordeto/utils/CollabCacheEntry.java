package nordeto.utils;

import nordeto.db.tables.records.Collab2Record;
import nordeto.peer.Peers;

/**
 * One cached collab record with the chain height and the time it was cached.
 */
public class CollabCacheEntry {
  public Collab2Record col = null;
  public int h = 0;
  public int ts = 0;
  public CollabCacheEntry(Collab2Record col, int h) {
    this.col = col;
    // h is whatever height the caller passes. ts is taken from Peers.timeService, which Peers.init
    // sets.
    this.h = h;
    this.ts = Peers.timeService.getSecondsElaspsedSinceEpoch();
  }
}
