/*
 * Keeps an in-memory map from a nid to the AnneidRecord read from the Anneid table, so repeated
 * lookups by nid can skip the query. getANNEID checks the map first, then queries the table,
 * either through its own Db context or through one the caller passes, and stores any row it finds.
 * A nid with no row is not stored, so every later lookup for it queries again. cleanUpCache drops
 * entries older than a given number of seconds, and the nuke methods drop one entry or all of
 * them. All state lives in the single static instance, which is created when the class loads.
 */
package nordeto.utils;

import nordeto.db.tables.Anneid;
import nordeto.db.tables.records.AnneidRecord;
import nordeto.peer.Peers;

import qualelix.db.sql.Db;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.jooq.DSLContext;
import org.jooq.SelectConditionStep;

public class ANNEIDCACHE {

    public HashMap<Long,AnneidCacheEntry> anneidRecords;
    public ANNEIDCACHE(){
        anneidRecords = new HashMap<>();
    }

    public static void nukeEntry(Long nid){
        if(instance.anneidRecords.containsKey(nid))instance.anneidRecords.remove(nid);
    }

    public static int getSize(){
        if(instance == null)return 0;
        return instance.anneidRecords.size();
    }

    public static void nukeEntireCache(){
        if(instance == null)return;
        instance.anneidRecords.clear();
    }

    /**
     * Keys are gathered first and removed in a second loop, because removing from a HashMap while
     * iterating its entrySet throws ConcurrentModificationException. For example, with the clock
     * at 1000 and secDelta 300, secLimit is 700, so an entry with ts 699 is removed and one with
     * ts 700 is kept.
     */
    public static void cleanUpCache( int secDelta ){
        if(instance == null)return;
        ArrayList<Long> removes  = new ArrayList<Long>();
        int secLimit = Peers.timeService.getSecondsElaspsedSinceEpoch() - secDelta;
        for(Map.Entry<Long, AnneidCacheEntry> entry : instance.anneidRecords.entrySet()) {
            AnneidCacheEntry ne = entry.getValue();
            if(ne.ts < secLimit )removes.add(entry.getKey());
        }
        for(Long nid_to_delete : removes){
            instance.anneidRecords.remove(nid_to_delete);
        }
    }

    /**
     * Both branches put a new entry, so an existing entry for the nid is replaced rather than
     * kept.
     */
    public static void addToAIR(Long nid, AnneidRecord air){
        if(instance == null)return;
        if(instance.anneidRecords.containsKey(nid)){
            instance.anneidRecords.put(nid,new AnneidCacheEntry(air));
            return;
        }
        instance.anneidRecords.put(nid,new AnneidCacheEntry(air));
    }

    public static Boolean hasAIR(Long nid){
        if(instance == null)return false;
        if(instance.anneidRecords.containsKey(nid)){
            return true;
        }
        return false;
    }

    public static AnneidRecord getANNEID(Long nid){
        if(instance == null)return null;
        AnneidCacheEntry ne = instance.anneidRecords.get(nid);
        if(ne != null){
            return ne.air;
        }
        AnneidRecord air =  Db.useDSLContext(ctx->{
            // fetchAny returns one matching row, or null when the nid has no row.
            SelectConditionStep<AnneidRecord> request = ctx.selectFrom(Anneid.ANNEID).where(Anneid.ANNEID.NID.eq(nid));
            return request.fetchAny();
        });
        if(air != null)addToAIR(nid,air);
        return air;
    }    

    /**
     * Runs the query on the caller's context instead of opening one through Db.
     */
    public static AnneidRecord getANNEID( DSLContext ctx, Long nid){
        if(instance == null)return null;
        AnneidCacheEntry ne = instance.anneidRecords.get(nid);
        if(ne != null){
            return ne.air;
        }
        SelectConditionStep<AnneidRecord> request = ctx.selectFrom(Anneid.ANNEID).where(Anneid.ANNEID.NID.eq(nid));
        AnneidRecord air =  request.fetchAny();
        if(air != null)addToAIR(nid,air);
        return air;
    }

    /**
     * This is public and assigned when the class loads, so the null checks in the static methods
     * only matter if it is later set to null.
     */
    public static ANNEIDCACHE instance = new ANNEIDCACHE();

    public static ANNEIDCACHE getinstance() {
        return instance;
    }


}
