/*
 * Caches AnneAuthRecord rows by nid in one static instance, wrapping each row in an AuthCacheEntry
 * that carries a ts timestamp. getUser checks the map first; on a miss it queries ANNE_AUTH and
 * stores any record it finds. cleanUpCache evicts entries whose ts is older than a given number of
 * seconds, and the nuke methods drop a single entry or the whole map. The map is a plain HashMap
 * with no locking.
 */
package nordeto.utils;

import nordeto.db.tables.AnneAuth;
import nordeto.db.tables.records.AnneAuthRecord;
import nordeto.peer.Peers;

import qualelix.db.sql.Db;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.jooq.DSLContext;
import org.jooq.SelectConditionStep;

public class AuthRecordCache {
	public HashMap<Long,AuthCacheEntry> authRecords = new HashMap<Long,AuthCacheEntry>();

	
	public static void nukeEntry(Long nid)
	{	
		if (instance.authRecords.containsKey(nid))
			instance.authRecords.remove(nid);
	}
	
	public static int getSize()
	{		
		if (instance == null)
    		return 0;
    	
		return instance.authRecords.size();
	}
	
	public static void nukeEntireCache()
	{
		if (instance == null)
    		return;
		
		instance.authRecords.clear();
	}	
	
	public static void cleanUpCache(int secDelta)
	{
		if (instance == null)
    		return;
		
		// Keys are collected first and removed after the loop, because removing from a HashMap
		// while iterating its entrySet throws ConcurrentModificationException.
		ArrayList<Long> removes = new ArrayList<Long>();
		
		// For example, with now = 1000 and secDelta = 300 the limit is 700, so an entry with ts
		// 699 is evicted and one with ts 700 is kept.
		int secLimit = Peers.timeService.getSecondsElaspsedSinceEpoch() - (secDelta);
		
		for (Map.Entry<Long, AuthCacheEntry> entry : instance.authRecords.entrySet()) {
			AuthCacheEntry ne = entry.getValue();
			if (ne.ts < secLimit)
				removes.add(entry.getKey());
			}
		
		for (Long nid_to_delete : removes) {
			instance.authRecords.remove(nid_to_delete); 
		}
	}
	


	public static void addToAARS(Long nid, AnneAuthRecord aar)
	{
		if (instance == null)
    		return;
		
		// Both branches put a fresh AuthCacheEntry, so an existing entry for the nid is replaced
		// along with its timestamp.
		if (instance.authRecords.containsKey(nid))
			instance.authRecords.put(nid, new AuthCacheEntry(aar));
		else
			instance.authRecords.put(nid, new AuthCacheEntry(aar));
	}
	
	public static Boolean hasNR(Long nid)
	{
		if (instance == null)
    		return false;
		
		if (instance.authRecords.containsKey(nid))
			return true;
		
		return false;
	}
	
	/**
	 * The result keeps the input order with one element per nid; a nid with no auth row
	 * contributes null.
	 */
	public static Collection<AnneAuthRecord> getUsers(ArrayList<Long> user_nids) 
	{
		 Collection<AnneAuthRecord> aars = new ArrayList<>();

		 for (int i=0;i<user_nids.size();i++) {
				AnneAuthRecord aar = getUser(user_nids.get(i));
	            aars.add(aar);
	        }			
		return aars;
	}

	public static AnneAuthRecord getUser(Long nid) 
	{ 
		 if (instance == null)
	    		return null;
		 
		 AuthCacheEntry ne = instance.authRecords.get(nid);
		 
		 if (ne != null)
			 return ne.aar;
		 
		 // fetchAny returns null when no row matches, and null is not cached, so each lookup of an
		 // unknown nid queries the database again.
		 AnneAuthRecord aar = Db.useDSLContext(ctx ->{
			 SelectConditionStep<AnneAuthRecord> 
			 request = ctx.selectFrom(AnneAuth.ANNE_AUTH).where(AnneAuth.ANNE_AUTH.AID.eq(nid));

			    return request.fetchAny();});
		 
		 if (aar != null)
			 addToAARS(nid, aar);
			 
		return aar;
	}
	
	/**
	 * Same lookup as above, but it runs on the caller's context instead of opening one.
	 */
	public static AnneAuthRecord getUser(DSLContext ctx, Long nid) 
	{ 
		 if (instance == null)
	    		return null;
		 
		 AuthCacheEntry ne = instance.authRecords.get(nid);
		 
		 if (ne != null)
			 return ne.aar;
		 
		 SelectConditionStep<AnneAuthRecord> request = ctx.selectFrom(AnneAuth.ANNE_AUTH).where(AnneAuth.ANNE_AUTH.AID.eq(nid));
		 AnneAuthRecord aar = request.fetchAny();
		 
		 if (aar != null)
			 addToAARS(nid, aar);
			 
		return aar;
	}
	
	public static AuthRecordCache instance = new AuthRecordCache();

	public static AuthRecordCache getinstance() {
		return instance;
	}

}
