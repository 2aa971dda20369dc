package nordeto.utils;

import static nordeto.db.tables.Collab2.COLLAB2;

import nordeto.ANNE;
import nordeto.db.tables.records.Collab2Record;
import nordeto.peer.Peers;

import qualelix.db.sql.Db;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.jooq.DSLContext;
import org.jooq.SelectConditionStep;

// this is a cache in that you can actually delete records as they start to pile up.
public class CollabCache {
  
  /**
   * Keyed by transaction id; each entry keeps the record plus the chain height it was cached at.
   */
  public HashMap<Long,CollabCacheEntry> collabRecords = new HashMap<Long,CollabCacheEntry>();
 
  /**
   * Unlike the other helpers this does not check for a missing instance first.
   */
  public static void nukeEntry(Long nid) {
    if (instance.collabRecords.containsKey(nid)) {
      instance.collabRecords.remove(nid);
    }
  }
  
  public static int getSize() {
    if (instance == null) return 0;    
    return instance.collabRecords.size();
  }
  
  public static void nukeEntireCache() {
    if (instance == null) return;
    
    instance.collabRecords.clear();
  }
  
  // cleanup the cache for current time minus some delta, such as 86400 seconds in a day if you want to remove everything older than a day
  public static void cleanUpCache(int secDelta) {
    if (instance == null) return;
    
    // Keys are collected first and removed afterwards, since removing while iterating the entry
    // set would throw a concurrent modification error.
    ArrayList<Long> removes = new ArrayList<Long>();
    
    // Entries whose timestamp is strictly below this limit are dropped, e.g. now 100000 with delta
    // 86400 drops anything cached before second 13600.
    int secLimit = Peers.timeService.getSecondsElaspsedSinceEpoch() - secDelta;  // current seconds minus given delta
    for (Map.Entry<Long, CollabCacheEntry> entry : instance.collabRecords.entrySet()) {
      CollabCacheEntry cce = entry.getValue();
      if (cce.ts < secLimit) {
        removes.add(entry.getKey());
      }
    }
    
    // remove'm!
    for (Long txids_to_delete : removes) {
      instance.collabRecords.remove(txids_to_delete);
    }    
  }
  
  // cleanup every entry cached below the given block height
  public static void cleanUpCache_byBlock(int killblock) {
    if (instance == null) return;
    
    ArrayList<Long> removes = new ArrayList<Long>();
     
    for (Map.Entry<Long, CollabCacheEntry> entry : instance.collabRecords.entrySet()) {
      CollabCacheEntry cce = entry.getValue();
      // Entries cached exactly at the given height are kept; only lower heights are removed.
      if (cce.h < killblock) {
        removes.add(entry.getKey());
      }
    }
    
    // remove'm!
    for (Long txids_to_delete : removes) {
      instance.collabRecords.remove(txids_to_delete);
    }    
  }
  
  /**
   * Both branches store a fresh entry, so an existing key gets a new height and timestamp either
   * way.
   */
  public static void addToCollabs(Long txid, Collab2Record col) {
    if (instance == null) return;
    
    if (instance.collabRecords.containsKey(txid)) {
      // refresh this one!
      instance.collabRecords.put(txid, new CollabCacheEntry(col,ANNE.getHeight()));
    }
    else {
      // add new!
      instance.collabRecords.put(txid, new CollabCacheEntry(col,ANNE.getHeight()));
    }    
  }
   
  public static Boolean hasCollab(Long txid) {
    if (instance == null) return false;
    
    if (instance.collabRecords.containsKey(txid)) return true;
    
    return false;
  }

  // this is the _WITH_RELON_DSLCONTEXT version for use when u have dslcontext and are in trans.

  public static Collab2Record getCollabRelon(DSLContext ctx, Long txid) {
    // With no instance the database is never consulted and null is returned.
    if (instance == null) return null;
    
    CollabCacheEntry cce = instance.collabRecords.get(txid);
    if (cce != null) { return cce.col; }
    // TODO: test fetch
    SelectConditionStep<Collab2Record> request2 =
        ctx.selectFrom(COLLAB2)
        .where(COLLAB2.TRANSACTION_ID.eq(txid).and(COLLAB2.LATEST.eq(true)));

    // Only the row flagged as latest is read; if several match, any one of them may come back.
    Collab2Record col = request2.fetchAny();

    // Misses are not cached, so a txid with no row queries the database on every call.
    if (col != null) addToCollabs(txid,col);
    
    return col;
  }

  /**
   * Same lookup as the context version, but opens its own database context.
   */
  public static Collab2Record getCollabRelon(Long txid) {
    if (instance == null) return null;
    
    CollabCacheEntry cce = instance.collabRecords.get(txid);
    if (cce != null) { return cce.col; }
    // TODO: test fetch
    Collab2Record col =  Db.useDSLContext(ctx -> {
      SelectConditionStep<Collab2Record> request2 =
        ctx.selectFrom(COLLAB2)
        .where(COLLAB2.TRANSACTION_ID.eq(txid).and(COLLAB2.LATEST.eq(true)));

      return request2.fetchAny();
    });

    if (col != null) addToCollabs(txid,col);
    
    return col;
  }   
  
  public static CollabCache instance = new CollabCache();
  
  public static CollabCache getinstance() {
    return instance;
  }  
    
}
