package nordeto.utils;

import nordeto.db.tables.records.AnneAuthRecord;
import nordeto.peer.Peers;

/**
 * One cached auth record with the time it was cached, so entries can be aged out by seconds.
 */
public class AuthCacheEntry {
  public AnneAuthRecord aar = null;
  public int ts = 0;
  public AuthCacheEntry(AnneAuthRecord aar) {
    this.aar = aar;
    // Uses Peers.timeService, so Peers.init must have run before any entry is made.
    this.ts = Peers.timeService.getSecondsElaspsedSinceEpoch();
  }
}
