package nordeto.utils;

import nordeto.db.tables.records.NeuronsRecord;
import nordeto.peer.Peers;

/**
 * One cached neuron record with the chain height and the time it was cached, so entries can be
 * aged out by block or by seconds.
 */
public class NeuronCacheEntry {
  public NeuronsRecord nr = null;
  public int h = 0;
  public int ts = 0;
  public NeuronCacheEntry(NeuronsRecord nr, int h) {
    this.nr = nr;
    this.h = h;
    // The time is in seconds on the peer time service's clock, so ages by seconds must be measured
    // against that same clock.
    this.ts = Peers.timeService.getSecondsElaspsedSinceEpoch();
  }
}
