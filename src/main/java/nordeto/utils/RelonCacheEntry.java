package nordeto.utils;

import nordeto.db.tables.records.RelonsRecord;
import nordeto.peer.Peers;

/**
 * One cached relon record with the type and subtype of the transaction that made it, the chain
 * height and the time it was cached.
 */
public class RelonCacheEntry {
  public RelonsRecord rel = null;
  public Byte TXTYPE = null;
  public Byte TXSUBTYPE = null;
  public int h = 0;
  public int ts = 0;
  public RelonCacheEntry(RelonsRecord rel, byte TXTYPE, byte TXSUBTYPE, int h) {
    this.rel = rel;
    this.TXTYPE = TXTYPE;
    this.TXSUBTYPE = TXSUBTYPE;
    this.h = h;
    // ts is the time service's seconds when the entry is built; h is the chain height passed in.
    this.ts = Peers.timeService.getSecondsElaspsedSinceEpoch();
  }
}
