/*
 * Keeps a process-wide map from nid to cached NeuronsRecord entries, each carrying the chain
 * height passed in when it was stored. getNeuron reads the map first. On a miss it queries NEURONS
 * for the latest active row and caches it only if one is found. Entries leave the map by nid, by
 * age in seconds, by stored height, on rollback above a height, or all at once. All state lives in
 * the static instance, and only nukeEntry is synchronized.
 */
package nordeto.utils;

import static nordeto.db.tables.Neurons.NEURONS;

import nordeto.ANNE;
import nordeto.db.tables.records.NeuronsRecord;
import nordeto.peer.Peers;

import qualelix.db.sql.Db;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.jooq.DSLContext;
import org.jooq.SelectConditionStep;

public class NeuronCache {
  
  public HashMap<Long,NeuronCacheEntry> neuronRecords = new HashMap<Long,NeuronCacheEntry>();

  public static void rollback(int h) {
    ArrayList<Long> removes = new ArrayList<Long>();
    // Drops every cached record whose own height exceeds h; for example, rollback(500) removes
    // records at 501 and above. Keys are gathered first and removed afterwards, so the entry set
    // is not changed while it is being iterated.
    for (Map.Entry<Long, NeuronCacheEntry> entry : instance.neuronRecords.entrySet()) {
      NeuronCacheEntry ne = entry.getValue();
      if (ne.nr.getHeight().intValue() > h ) {
        removes.add(ne.nr.getNid());
      }
    }        
    for (Long nid_to_delete : removes) {
      NeuronCache.nukeEntry(nid_to_delete);
    }
    
  }
  
  public static synchronized void nukeEntry(Long nid) {
    if (instance.neuronRecords.containsKey(nid)) {
      instance.neuronRecords.remove(nid);
    }
  }
  
  public static int getSize() {
    if (instance == null) return 0;    
    return instance.neuronRecords.size();
  }
  
  public static void nukeEntireCache() {
    if (instance == null) return;
    
    instance.neuronRecords.clear();
  }
  
  // cleanup the cache for current time minus some delta, such as 86400 seconds in a day if you want to remove everything older than a day
  public static void cleanUpCache(int secDelta) {
    if (instance == null) return;

    ArrayList<Long> removes = new ArrayList<Long>();

    // Example: with the clock at 1000000 and secDelta 86400, secLimit is 913600, and entries
    // stamped before that are removed.
    int secLimit = Peers.timeService.getSecondsElaspsedSinceEpoch() - secDelta;  // current seconds minus given delta
    for (Map.Entry<Long, NeuronCacheEntry> entry : instance.neuronRecords.entrySet()) {
      NeuronCacheEntry ne = entry.getValue();
      if (ne.ts < secLimit) {
        removes.add(entry.getKey());
      }
    }

    // remove'm!
    for (Long nid_to_delete : removes) {
      instance.neuronRecords.remove(nid_to_delete);
    }
  }

  // cleanup every entry cached below the given block height
  public static void cleanUpCache_byBlock(int killblock) {
    if (instance == null) return;

    ArrayList<Long> removes = new ArrayList<Long>();

    for (Map.Entry<Long, NeuronCacheEntry> entry : instance.neuronRecords.entrySet()) {
      NeuronCacheEntry ne = entry.getValue();
      // Uses the height stored with the entry, not the record's own height. A killblock of 500
      // drops entries stored at 499 or lower.
      if (ne.h < killblock) {
        removes.add(entry.getKey());
      }
    }

    // remove'm!
    for (Long nid_to_delete : removes) {
      instance.neuronRecords.remove(nid_to_delete);
    }
  }

  public static void addToNRS(Long nid, NeuronsRecord nr) {
    if (instance == null) return;
    
    // Both branches put a new entry, so a refresh replaces the record and restamps it with the
    // current chain height.
    if (instance.neuronRecords.containsKey(nid)) {
      // refresh this one!
      instance.neuronRecords.put(nid, new NeuronCacheEntry(nr,ANNE.getHeight()));
    }
    else {
      // add new!
      instance.neuronRecords.put(nid, new NeuronCacheEntry(nr,ANNE.getHeight()));
    }    
  }
  
  public static Boolean hasNR(Long nid) {
    if (instance == null) return false;
    
    if (instance.neuronRecords.containsKey(nid)) return true;
    
    return false;
  }
  
  public static String getNeuronName(Long nid) {
    // Delegates to RelonUtils and neither reads nor fills this cache.
    return nordeto.utils.RelonUtils.getTextFromNid(nid);
  }
  
  public static NeuronsRecord getNeuron(Long nid) {
    if (instance == null) return null;

    NeuronCacheEntry ne = instance.neuronRecords.get(nid);
    if (ne != null) { return ne.nr; }
    else {
      // TODO: test fetch
      NeuronsRecord nr =  Db.useDSLContext(ctx -> {
        SelectConditionStep<NeuronsRecord> request =
            ctx.selectFrom(NEURONS)
            .where(NEURONS.NID.eq(nid).and(NEURONS.LATEST.eq(true).and(NEURONS.IS_ACTIVE.eq((byte)1))));
        
        return request.fetchAny();
      });
      
      // Only found rows are cached, so a nid with no latest active row goes back to the database
      // on every call.
      if (nr != null) addToNRS(nid,nr);
      return nr;
    }
  }  
  
  // always drops the cached entry and reloads it from the database
  public static NeuronsRecord getNeuron(Long nid, Boolean forceRefresh) {
    if (instance == null) return null;

    NeuronCacheEntry ne = instance.neuronRecords.get(nid);
    if (ne != null) { instance.neuronRecords.remove(nid); }

    // TODO: test fetch
    NeuronsRecord nr =  Db.useDSLContext(ctx -> {
      SelectConditionStep<NeuronsRecord> request =
          ctx.selectFrom(NEURONS)
          .where(NEURONS.NID.eq(nid).and(NEURONS.LATEST.eq(true).and(NEURONS.IS_ACTIVE.eq((byte)1))));
      
      return request.fetchAny();
    });
      
    if (nr != null) addToNRS(nid,nr);
    return nr;  
  }
  
  /**
   * Runs a miss on the caller's DSLContext, so the read happens inside the caller's transaction,
   * yet the row is cached globally.
   */
  public static NeuronsRecord getNeuron(DSLContext ctx, Long nid) {
    if (instance == null) return null;

    NeuronCacheEntry ne = instance.neuronRecords.get(nid);
    if (ne != null) { return ne.nr; }
    else {
      // TODO: test fetch
      SelectConditionStep<NeuronsRecord> request =
          ctx.selectFrom(NEURONS)
          .where(NEURONS.NID.eq(nid).and(NEURONS.LATEST.eq(true).and(NEURONS.IS_ACTIVE.eq((byte)1))));
        
      NeuronsRecord nr = request.fetchAny();
      if (nr != null) addToNRS(nid,nr);
      return nr;
    }
  }   

  /**
   * Created during class initialization. The null checks in most methods matter only if this
   * public field is reassigned.
   */
  public static NeuronCache instance = new NeuronCache();
  
  public static NeuronCache getinstance() {
    return instance;
  }  
  
}
