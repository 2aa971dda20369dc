/*
 * Stores, reads, retargets and deletes per-recipient notification rows in the LNOTS table through
 * jOOQ. Several operations come in pairs: one overload reuses a DSLContext the caller passes in,
 * and the other opens its own through Db.useDSLContext. Every insert ends in insertNotification.
 * It drops the note when local notifications are switched off in NetworkParametersAnneBase or when
 * the recipient fails RelonsNarrQueries.isActiveAAuth. Otherwise it upserts a row stamped with the
 * current blockchain height. Only the addNote entry points also require the blockchain processor
 * to be live; the multi- and all-recipient paths skip that check.
 */
package nordeto.utils;

import nordeto.ANNE;
import nordeto.db.tables.AnneAuth;
import nordeto.db.tables.Lnots;
import nordeto.db.tables.records.AnneAuthRecord;
import nordeto.db.tables.records.LnotsRecord;
import nordeto.net.NetworkParametersAnneBase;

import qualelix.db.sql.Db;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jooq.DSLContext;
import org.jooq.SelectConditionStep;

public class LnotUtils {
	
	/**
	 * Does nothing while ANNE.getBlockchainProcessor() reports not live, so these notes are
	 * written only once the processor is live. Otherwise it delegates to the context-taking
	 * insertNotification.
	 */
	public static void addNote(DSLContext dslCtx, Long txid, Long asset_nid, Long area_nid, Long for_who_nid, Long from_nid, String msg) {
		if(!ANNE.getBlockchainProcessor().isLive()) {return;}
		LnotUtils.insertNotification(dslCtx, txid, asset_nid, area_nid, for_who_nid, from_nid, msg);
	}
	
	/**
	 * Same live check as the overload above, but the insert runs in a context that
	 * insertNotification obtains itself.
	 */
	public static void addNote(Long txid, Long asset_nid, Long area_nid, Long for_who_nid, Long from_nid, String msg) {
		if(!ANNE.getBlockchainProcessor().isLive()) {return;}
		LnotUtils.insertNotification(txid, asset_nid, area_nid, for_who_nid, from_nid, msg);
	}
	
	/**
	 * Fans one message out to every nid from getAllUsers, with one upsert each. Unlike addNote
	 * there is no live check here, and each recipient still passes the notification flag and
	 * active-member checks inside insertNotification. An empty user list writes nothing.
	 */
	public static void addNoteToAll(DSLContext dslCtx, Long txid, Long asset_nid, Long area_nid, Long from_nid, String msg) {
		ArrayList<Long> all_active_on_this_node = getAllUsers(dslCtx);
		for(int w=0;w<all_active_on_this_node.size();w++) {
			Long for_who_nid = all_active_on_this_node.get(w);
			LnotUtils.insertNotification(dslCtx, txid, asset_nid, area_nid, for_who_nid, from_nid, msg);
		}
	}
	
	/**
	 * Returns the aid of each ANNE_AUTH row whose LAST_TIME is strictly later than now minus four
	 * days. For example, at noon, a row last seen at noon four days earlier is excluded. Returns
	 * an empty list, not null, when nothing matches.
	 */
	public static ArrayList<Long> getAllUsers(DSLContext dslCtx){
	    ArrayList<Long> nids = new ArrayList<>();
	    LocalDateTime ldt = LocalDateTime.now();
	    ldt = ldt.minusDays(4);
		SelectConditionStep<AnneAuthRecord> request = dslCtx.selectFrom(AnneAuth.ANNE_AUTH).
	    					where(AnneAuth.ANNE_AUTH.LAST_TIME.greaterThan(ldt));
	    Collection<AnneAuthRecord> auths = request.fetch();
	    if( (auths==null)||(auths.size()==0) ) {
	    	return nids;
	    }
	    for(AnneAuthRecord auth : auths) {
	    	nids.add(auth.getAid());
	    }
		return nids;
	}
	
	/**
	 * Inserts one notification per listed nid using the caller's context. An empty list writes
	 * nothing, and a null list throws NullPointerException from size().
	 */
	public static void addNoteToMulti(DSLContext dslCtx, Long txid, Long asset_nid, Long area_nid, List<Long> for_who_nids, Long from_nid, String msg) {
		for(int w=0;w<for_who_nids.size();w++) {
			Long for_who_nid = for_who_nids.get(w);
			LnotUtils.insertNotification(dslCtx, txid, asset_nid, area_nid, for_who_nid, from_nid, msg);
		}
	}
	
	/**
	 * Same loop as above, but each recipient's insert runs in its own Db.useDSLContext call.
	 */
	public static void addNoteToMulti(Long txid, Long asset_nid, Long area_nid, List<Long> for_who_nids, Long from_nid, String msg) {
		for(int w=0;w<for_who_nids.size();w++) {
			Long for_who_nid = for_who_nids.get(w);
			LnotUtils.insertNotification(txid, asset_nid, area_nid, for_who_nid, from_nid, msg);
		}
	}
	
	/**
	 * Selects rows with ACTIVE = 1 addressed either to nid or to WHO_NID 0. The OR is grouped
	 * inside where() before and() applies, so the filter reads (WHO_NID = nid OR WHO_NID = 0) AND
	 * ACTIVE = 1. Rows stored for nid 0 therefore appear in every nid's result.
	 */
	public static Collection<LnotsRecord> getLNots(DSLContext dslCtx, Long nid){
		SelectConditionStep<LnotsRecord> request = dslCtx.selectFrom(Lnots.LNOTS).
				                    where(Lnots.LNOTS.WHO_NID.eq(nid).
				                    or(Lnots.LNOTS.WHO_NID.eq(0L))
				                    ).
				                    and(Lnots.LNOTS.ACTIVE.eq((byte)1));
		return request.fetch();
	}
	
	/**
	 * Same query as the overload above, run in a context from Db.useDSLContext and returning what
	 * the lambda fetched.
	 */
	public static Collection<LnotsRecord> getLNots(Long nid){
		Collection<LnotsRecord> dbRecords = null;
		dbRecords = Db.useDSLContext(ctx -> {
				SelectConditionStep<LnotsRecord> request = ctx.selectFrom(Lnots.LNOTS).
		                    where(Lnots.LNOTS.WHO_NID.eq(nid).
		                    or(Lnots.LNOTS.WHO_NID.eq(0L))
		                    ).
		                    and(Lnots.LNOTS.ACTIVE.eq((byte)1));
				return request.fetch();
			});
		return dbRecords;
	}
	
	/**
	 * Moves every LNOTS row carrying txid_old to txid_new, across all recipients, assets and
	 * areas; no other column changes.
	 */
	public static void updateLnotTXID(DSLContext dslCtx, Long txid_old, Long txid_new) {
		dslCtx.update(Lnots.LNOTS).
				set(Lnots.LNOTS.TXID, txid_new).
				where(Lnots.LNOTS.TXID.eq(txid_old)).
				execute();
	}
	
	public static void updateLnotTXID(Long txid_old, Long txid_new) {
		Db.useDSLContext (ctx -> {
			ctx.update(Lnots.LNOTS).
			set(Lnots.LNOTS.TXID, txid_new).
			where(Lnots.LNOTS.TXID.eq(txid_old)).
			execute();
		});
	}
	
	/**
	 * Replaces the message on every row with this txid, for all recipients. HEIGHT keeps its old
	 * value, whereas the conflict branch of insertNotification refreshes both MSG and HEIGHT.
	 */
	public static void updateLnot(DSLContext dslCtx, Long txid_old, String new_msg) {
		dslCtx.update(Lnots.LNOTS).
				set(Lnots.LNOTS.MSG, new_msg).
				where(Lnots.LNOTS.TXID.eq(txid_old)).
				execute();
	}
	
	
	
	/**
	 * Deletes only this txid's rows addressed to for_who_nid, using the same filter as
	 * removeLnotsByTxidAndWho.
	 */
	public static void deleteWithEnforce(DSLContext dslCtx, Long txid, Long for_who_nid) {
		dslCtx.delete(Lnots.LNOTS).
				where(Lnots.LNOTS.TXID.eq(txid)).
				and(Lnots.LNOTS.WHO_NID.eq(for_who_nid)).
				execute();
	}
	
	/**
	 * Deletes every row for the txid, whatever its recipient, asset or area.
	 */
	public static void removeLnotByTxid(DSLContext dslCtx, Long txid) {
		dslCtx.delete(Lnots.LNOTS).
				where(Lnots.LNOTS.TXID.eq(txid)).
				execute();
	}
	
	public static void removeLnotsByTxidAndArea(DSLContext dslCtx, Long txid, Long area_nid) {
		dslCtx.delete(Lnots.LNOTS).
				where(Lnots.LNOTS.TXID.eq(txid)).
				and(Lnots.LNOTS.AREA_NID.eq(area_nid)).
				execute();
	}
	
	public static void removeLnotsByTxidAndWho(DSLContext dslCtx, Long txid, Long to_a) {
		dslCtx.delete(Lnots.LNOTS).
				where(Lnots.LNOTS.TXID.eq(txid)).
				and(Lnots.LNOTS.WHO_NID.eq(to_a)).
				execute();
	}
	
	/**
	 * Deletes all notifications about asset_nid, across every txid and recipient.
	 */
	public static void removeLnotsByAsset(DSLContext dslCtx, Long asset_nid) {
		dslCtx.delete(Lnots.LNOTS).
				where(Lnots.LNOTS.ASSET_NID.eq(asset_nid)).
				execute();
	}
	
	public static void removeLnotsByAssetAndArea(DSLContext dslCtx, Long asset_nid, Long area_nid) {
		dslCtx.delete(Lnots.LNOTS).
				where(Lnots.LNOTS.ASSET_NID.eq(asset_nid)).
				and(Lnots.LNOTS.AREA_NID.eq(area_nid)).
				execute();
	}
	
	/**
	 * Upserts one active row stamped with the current blockchain height. A false flag or an
	 * inactive recipient returns before the database is touched. On conflict, only MSG and HEIGHT
	 * are rewritten, and only where TXID, ASSET_NID and WHO_NID equal the new values; AREA_NID,
	 * FROM_WHO_NID and ACTIVE keep their stored values.
	 */
	public static void insertNotification(DSLContext dslCtx, Long txid, Long asset_nid, Long area_nid, Long who_nid, Long from_who_nid, String msg) {
		Boolean bDoNotifications = NetworkParametersAnneBase.getInstance().getDoLocalNotifcations();
		if(!bDoNotifications) {return;}
		// only send to active members...
		if(!RelonsNarrQueries.isActiveAAuth(who_nid)) {return;}
		int result = dslCtx.insertInto(Lnots.LNOTS,
												Lnots.LNOTS.TXID,
												Lnots.LNOTS.ASSET_NID,
												Lnots.LNOTS.AREA_NID,
												Lnots.LNOTS.WHO_NID,
												Lnots.LNOTS.FROM_WHO_NID,
												Lnots.LNOTS.MSG,
												Lnots.LNOTS.HEIGHT,
												Lnots.LNOTS.ACTIVE).
											values(txid,
													asset_nid,
													area_nid,
													who_nid,
													from_who_nid,
													msg,
													ANNE.getBlockchain().getHeight(),
													(byte)1).
											onConflict().
											doUpdate().
											set(Lnots.LNOTS.MSG, msg).
											set(Lnots.LNOTS.HEIGHT, ANNE.getBlockchain().getHeight()).
											where(Lnots.LNOTS.TXID.eq(txid).
											and(Lnots.LNOTS.ASSET_NID.eq(asset_nid)).
											and(Lnots.LNOTS.WHO_NID.eq(who_nid))).
											execute();
		// A row count other than 1 is only printed to standard output and not thrown, so callers
		// get no signal of it.
		if(result != 1) {
			System.out.println("trouble - *insertNotification*): " + result);
		}
	}
	
	/**
	 * Runs the same checks and upsert as the overload above. Both checks run before
	 * Db.useDSLContext, so a skipped note never opens a context here.
	 */
	public static void insertNotification(Long txid, Long asset_nid, Long area_nid, Long who_nid, Long from_who_nid, String msg) {
		// this one grabs its own DSLContext
		Boolean bDoNotifications = NetworkParametersAnneBase.getInstance().getDoLocalNotifcations();
		if(!bDoNotifications) {return;}
		// only send to active members...
		if(!RelonsNarrQueries.isActiveAAuth(who_nid)) {return;}
		Db.useDSLContext
		(ctx -> {
			int result = ctx.insertInto(Lnots.LNOTS,
					Lnots.LNOTS.TXID,
					Lnots.LNOTS.ASSET_NID,
					Lnots.LNOTS.AREA_NID,
					Lnots.LNOTS.WHO_NID,
					Lnots.LNOTS.FROM_WHO_NID,
					Lnots.LNOTS.MSG,
					Lnots.LNOTS.HEIGHT,
					Lnots.LNOTS.ACTIVE).
				values(txid,
						asset_nid,
						area_nid,
						who_nid,
						from_who_nid,
						msg,
						ANNE.getBlockchain().getHeight(),
						(byte)1).
				onConflict().
				doUpdate().
				set(Lnots.LNOTS.MSG, msg).
				set(Lnots.LNOTS.HEIGHT, ANNE.getBlockchain().getHeight()).
				where(Lnots.LNOTS.TXID.eq(txid).
				and(Lnots.LNOTS.ASSET_NID.eq(asset_nid)).
				and(Lnots.LNOTS.WHO_NID.eq(who_nid))).
				execute();
			if(result != 1) {
				System.out.println("trouble - *insertNotification*): " + result);
			}
		});
	}
}
