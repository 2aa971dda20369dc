/*
 * Keeps an in-memory cache of relon records, keyed by transaction id, in one static singleton map
 * that every method reads or edits. Each entry holds the record with its transaction type,
 * subtype, a timestamp and a block height. Lookups scan the cache first; some fall back to the
 * RELONS table, and only getRelon caches what it loads. Entries leave by rollback height, age,
 * block number, explicit removal or a full clear. The update helpers write the table with
 * RETURNING, then patch the matching cached records in place.
 */
package nordeto.utils;

import nordeto.ANNE;
import nordeto.db.tables.records.NarrRecord;
import nordeto.db.tables.records.RelonsRecord;
import nordeto.peer.Peers;

import qualelix.TransactionType;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jooq.DSLContext;
import org.jooq.SelectConditionStep;

import static nordeto.db.tables.Relons.RELONS;
import static qualelix.db.sql.Db.useDSLContext;

/**
 * All state lives in the instance map, so every method is static and goes through that shared
 * singleton.
 */
@SuppressWarnings("Duplicates")
public class RelonCache {
    /**
     * Maps transaction id to its cached entry; ConcurrentHashMap lets the scans below remove
     * entries mid-iteration without a ConcurrentModificationException.
     */
    public ConcurrentHashMap<Long, RelonCacheEntry> relonRecords = new ConcurrentHashMap<>();

    /**
     * Drops every entry whose record height is above the given height, so after a rollback to
     * height 100 an entry at 101 goes and one at 100 stays.
     */
    public static void rollback(int height){
        for(Map.Entry<Long,RelonCacheEntry> entry: instance.relonRecords.entrySet()) {
            RelonCacheEntry ne = entry.getValue();
            if(ne.rel.getHeight()>height){
                nukeEntry(ne.rel.getTransactionId());
            }
        }
    }

    /**
     * Locks on the class; the containsKey check just makes an absent txid a no-op.
     */
    public static synchronized void nukeEntry(Long txid){
        if(instance.relonRecords.containsKey(txid)){
            instance.relonRecords.remove(txid);
        }
    }

    /**
     * Removes only the first entry found whose from and reln ids match; map iteration order is
     * unspecified, so with duplicates which one goes is not fixed.
     */
    public static void nukeEntry(Long from_nid, Long reln_nid){
        for(Map.Entry<Long,RelonCacheEntry> entry: instance.relonRecords.entrySet()) {
            RelonCacheEntry ne = entry.getValue();
            if(ne!=null&&ne.rel!=null) {
                if(ne.rel.getFromNid().equals(from_nid) && ne.rel.getReln().equals(reln_nid)) {
                    nukeEntry(ne.rel.getTransactionId());
                    return;
                }
            }
        }
    }

    /**
     * Like the two-id form but also needs a non-null toA equal to the given value; still stops
     * after the first removal.
     */
    public static void nukeEntry(Long from_nid, Long reln_nid, Long toA){
        for(Map.Entry<Long,RelonCacheEntry> entry: instance.relonRecords.entrySet()) {
            RelonCacheEntry ne = entry.getValue();
            if(ne!=null&&ne.rel!=null) {
                if(ne.rel.getFromNid().equals(from_nid) && ne.rel.getReln().equals(reln_nid)
                 && ne.rel.getToA()!=null && ne.rel.getToA().equals(toA)
                        ) {
                    nukeEntry(ne.rel.getTransactionId());
                    return;
                }
            }
        }
    }

    /**
     * Reports zero rather than failing when the singleton is null.
     */
    public static int getSize(){
        if(instance==null){
            return 0;
        }
        return instance.relonRecords.size();
    }

    public static void nukeEntireCache(){
        if(instance==null){
            return;
        }
        instance.relonRecords.clear();
    }

    /**
     * Evicts entries older than secDelta seconds: with now at 1000 and secDelta 300 the limit is
     * 700, so ts 650 is removed while ts 700 stays because the test is strict.
     */
    public static void cleanUpCache(int secDelta){
        if(instance==null){
            return;
        }
        // Keys are gathered first and removed in a second pass.
        ArrayList<Long> removes = new ArrayList<>();
        int secLimit = Peers.timeService.getSecondsElaspsedSinceEpoch() - secDelta;
        for(Map.Entry<Long,RelonCacheEntry> entry: instance.relonRecords.entrySet()) {
            RelonCacheEntry ne = entry.getValue();
            if(ne.ts < secLimit){
                removes.add(entry.getKey());
            }
        }

        for(Long txid_to_delete : removes){
            instance.relonRecords.remove(txid_to_delete);
        }
    }

    /**
     * Evicts entries stored below a block height: with killblock 500, an entry with h 499 is
     * removed and one with h 500 is kept.
     */
    public static void cleanUpCache_byBlock(int killblock){
        if(instance==null){
            return;
        }
        ArrayList<Long> removes = new ArrayList<>();
        for(Map.Entry<Long,RelonCacheEntry> entry: instance.relonRecords.entrySet()) {
            RelonCacheEntry ne = entry.getValue();
            if(ne.h < killblock){
                removes.add(entry.getKey());
            }
        }

        for(Long txid_to_delete : removes){
            instance.relonRecords.remove(txid_to_delete);
        }
    }

    /**
     * True when any cached entry of anne to-type points its toA at nid and carries the child-relon
     * transaction type with subtype 6; only the cache is consulted.
     */
    public static Boolean hasCollabHanaiTo(Long nid){
        for(Map.Entry<Long,RelonCacheEntry> entry: instance.relonRecords.entrySet()) {
            RelonCacheEntry ne = entry.getValue();
            if(ne.rel!=null) {
                if(ne.rel.getToType() == AnneConstants.TO_TYPE_ANNE){
                    if(ne.rel.getToA()!=null && ne.rel.getToA().equals(nid) &&
                            ne.TXTYPE.equals(TransactionType.TYPE_ANNE_CHILD_RELON.getType()) &&
                            ne.TXSUBTYPE.equals((byte) 6)){
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * Both branches put a fresh entry stamped with the current chain height from ANNE.getHeight(),
     * so re-adding a txid replaces its record, type, subtype and height.
     */
    public static void addToRELS(Long txid, RelonsRecord rr, byte TXTYPE, byte TXSUBTYPE){
        if(instance==null){
            return;
        }
        if(instance.relonRecords.containsKey(txid)){
            instance.relonRecords.put(txid, new RelonCacheEntry(rr, TXTYPE, TXSUBTYPE, nordeto.ANNE.getHeight()));
        } else {
            instance.relonRecords.put(txid, new RelonCacheEntry(rr, TXTYPE, TXSUBTYPE, nordeto.ANNE.getHeight()));
        }
    }

    /**
     * Checks the cache only; no database lookup is made for a missing txid.
     */
    public static Boolean hasRel(Long txid){
        if(instance==null){
            return false;
        }
        if(instance.relonRecords.containsKey(txid)){
            return true;
        } else {
            return false;
        }
    }
    public static Boolean hasRel_cacheonly(Long from_nid, Long reln_nid){
        for(Map.Entry<Long,RelonCacheEntry> entry: instance.relonRecords.entrySet()) {
            RelonCacheEntry ne = entry.getValue();
            if(ne.rel!=null) {
                if(ne.rel.getFromNid().equals(from_nid) && ne.rel.getReln().equals(reln_nid)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Matches like hasRel_cacheonly, but an entry counts only when its hg dependency txid differs
     * from hg_ref_txid.
     */
    public static Boolean hasRel_cacheonly_hgskip(Long from_nid, Long reln_nid, Long hg_ref_txid){
        for(Map.Entry<Long,RelonCacheEntry> entry: instance.relonRecords.entrySet()) {
            RelonCacheEntry ne = entry.getValue();
            if(ne.rel!=null) {
                if(ne.rel.getFromNid().equals(from_nid) && ne.rel.getReln().equals(reln_nid) &&
                    !ne.rel.getHgDependencyTxid().equals(hg_ref_txid)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Checks the cache first, then falls back to RelonQueries.getRelonFromWith. The fallback result
     * is not added to the cache.
     */
    public static Boolean hasRel_cacheAndReal(Long from_nid, Long reln_nid){
        for(Map.Entry<Long,RelonCacheEntry> entry: instance.relonRecords.entrySet()) {
            RelonCacheEntry ne = entry.getValue();
            if(ne.rel!=null) {
                if(ne.rel.getFromNid().equals(from_nid) && ne.rel.getReln().equals(reln_nid)) {
                    return true;
                }
            }
        }
        // if we got here, its not in the cache.. check the real
        NarrRecord nr = RelonQueries.getRelonFromWith(from_nid, reln_nid);
        if(nr!=null){
            return true;
        }
        return false;
    }

    /**
     * Sets TO_A on rows with this reln and from id and gets one updated row back via RETURNING, or
     * null when no row matched.
     */
    public static void updateASDFTracker_TOA(DSLContext ctx, Long reln, Long from_nid, Long newVal){
        RelonsRecord rr = ctx.update(RELONS)
                .set(RELONS.TO_A, newVal)
                .where(RELONS.RELN.eq(reln).and(RELONS.FROM_NID.eq(from_nid)))
                .returning()
                .fetchAny();
        // With no table row, only the first matching cached record is changed in place.
        if(rr==null){
            // update the cache
            for(Map.Entry<Long,RelonCacheEntry> entry: instance.relonRecords.entrySet()) {
                RelonCacheEntry ne = entry.getValue();
                if (ne.rel != null) {
                    if (ne.rel.getFromNid().equals(from_nid) && ne.rel.getReln().equals(reln)) {
                        ne.rel.setToA(newVal);
                        return;
                    }
                }
            }
            return;
        }
        // A row was updated, so every cached record with the same from and reln ids gets the new
        // value too.
        for(RelonCacheEntry ne : instance.relonRecords.values()) {
            if (ne.rel != null && ne.rel.getFromNid().equals(from_nid) && ne.rel.getReln().equals(reln)) {
                ne.rel.setToA(newVal);
            }
        }
        // The returned row is stored under its own txid with type and subtype of -1, overwriting
        // any type and subtype that entry held, so hasCollabHanaiTo no longer matches it.
        addToRELS(rr.getTransactionId(), rr, (byte) -1, (byte) -1);
    }
    /**
     * Same flow as updateASDFTracker_TOA, but for the string column TO_S.
     */
    public static void updateASDFTracker_TOS(DSLContext ctx, Long reln, Long from_nid, String newVal){
        RelonsRecord rr = ctx.update(RELONS)
                .set(RELONS.TO_S, newVal)
                .where(RELONS.RELN.eq(reln).and(RELONS.FROM_NID.eq(from_nid)))
                .returning()
                .fetchAny();
        if(rr==null){
            // update the cache
            for(Map.Entry<Long,RelonCacheEntry> entry: instance.relonRecords.entrySet()) {
                RelonCacheEntry ne = entry.getValue();
                if (ne.rel != null) {
                    if (ne.rel.getFromNid().equals(from_nid) && ne.rel.getReln().equals(reln)) {
                        ne.rel.setToS(newVal);
                        return;
                    }
                }
            }
            return;
        }
        for(RelonCacheEntry ne : instance.relonRecords.values()) {
            if (ne.rel != null && ne.rel.getFromNid().equals(from_nid) && ne.rel.getReln().equals(reln)) {
                ne.rel.setToS(newVal);
            }
        }
        addToRELS(rr.getTransactionId(), rr, (byte) -1, (byte) -1);
    }

    /**
     * Cache-only check that also requires anne to-type and a non-null toA equal to the given
     * value.
     */
    public static Boolean hasRel(Long from_nid, Long reln_nid, Long toA){
        for(Map.Entry<Long,RelonCacheEntry> entry: instance.relonRecords.entrySet()) {
            RelonCacheEntry ne = entry.getValue();
            if(ne.rel!=null) {
                if(ne.rel.getToType() == AnneConstants.TO_TYPE_ANNE) {
                    if (ne.rel.getFromNid().equals(from_nid) && ne.rel.getReln().equals(reln_nid) &&
                        ne.rel.getToA()!=null && ne.rel.getToA().equals(toA)
                            ) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Looks in the cache for an anne-typed record with the given from, reln and toA, then queries
     * the table; a row found there is returned without being cached.
     */
    public static RelonsRecord getRel(Long from_nid, Long reln_nid, Long toA) {
        for(Map.Entry<Long,RelonCacheEntry> entry: instance.relonRecords.entrySet()) {
            RelonCacheEntry ne = entry.getValue();
            if(ne.rel!=null) {
                if(ne.rel.getToType() == AnneConstants.TO_TYPE_ANNE) {
                    if (ne.rel.getFromNid().equals(from_nid) && ne.rel.getReln().equals(reln_nid) &&
                        ne.rel.getToA()!=null && ne.rel.getToA().equals(toA)
                            ) {
                        return ne.rel;
                    }
                }
            }
        }

        // not in cache. check actual.
        return useDSLContext((ctx)-> {
            // Unlike the cache scan, this query has no to-type condition, and fetchAny returns one
            // matching row or null.
            SelectConditionStep<RelonsRecord> request = ctx.selectFrom(RELONS)
                    .where(RELONS.FROM_NID.eq(from_nid))
                    .and(RELONS.RELN.eq(reln_nid))
                    .and(RELONS.TO_A.eq(toA));
            return request.fetchAny();
        });
    }

    /**
     * Reads straight from the table, skipping the cache, and leaves the cache unchanged.
     */
    public static RelonsRecord refreshRel(Long from_nid, Long reln_nid) {
        return useDSLContext((ctx)-> {
            SelectConditionStep<RelonsRecord> request = ctx.selectFrom(RELONS)
                    .where(RELONS.FROM_NID.eq(from_nid))
                    .and(RELONS.RELN.eq(reln_nid));
            return request.fetchAny();
        });
    }

    /**
     * Returns the first cached match converted through RelonQueries.RelonToNarr, or null; the
     * database is never queried.
     */
    public static NarrRecord getRelCacheOnly(Long from_nid, Long reln_nid){
        for(Map.Entry<Long,RelonCacheEntry> entry: instance.relonRecords.entrySet()) {
            RelonCacheEntry ne = entry.getValue();
            if (ne != null && ne.rel != null) {
                if (ne.rel.getFromNid().equals(from_nid) && ne.rel.getReln().equals(reln_nid)) {
                    return RelonQueries.RelonToNarr(ne.rel);
                }
            }
        }
        return null;
    }

    /* Get RELON by txid, from the cache or else from the database (then cached). */
    public static RelonsRecord getRelon(Long txid, Byte TXTYPE, Byte TXSUBTYPE) {
        // A cache hit is returned whatever TXTYPE and TXSUBTYPE are passed; they matter only when
        // a loaded row is added to the cache.
        if(instance==null){
            return null;
        }
        // do we have it cached?
        RelonCacheEntry rce = instance.relonRecords.get(txid);
        if(rce!=null){
            return rce.rel;
        }

        // not in cache, load it from the database
        RelonsRecord rr;
        rr = useDSLContext((ctx) -> {
            SelectConditionStep<RelonsRecord> request__name;
            request__name = ctx.selectFrom(RELONS)
                    .where(RELONS.TRANSACTION_ID.eq(txid));
            return request__name.fetchAny();
        });
        // Only a found row is cached, so a missing txid queries the table again on every call.
        if(rr!=null) {
            addToRELS(txid, rr, TXTYPE, TXSUBTYPE);
        }
        return rr;
    }



    // BEGIN SINGLETON
    public static RelonCache instance = new RelonCache();
    public static RelonCache getinstance() {
        return instance;
    }
    // END SINGLETON

}
