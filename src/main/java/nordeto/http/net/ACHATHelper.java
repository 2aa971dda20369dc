/*
 * Stores and reads ephemeral chat sessions in three tables that are linked by session id: a
 * session row, its participant rows and its message rows, plus an overview table that is read when
 * sessions are listed. Creating a session inserts the session row first and reads back its
 * generated id. It then adds each distinct participant and posts an invite note to them. Reads
 * filter by participant, by session and message id, or by starting block height. Purging removes
 * sessions whose start block lies more than a week of blocks behind the given height. The insert
 * helpers and purge take the caller's context, while the other methods open their own context
 * through Db.
 */
package nordeto.http.net;

import static nordeto.db.tables.AchatMsg.ACHAT_MSG;
import static nordeto.db.tables.AchatOverview.ACHAT_OVERVIEW;
import static nordeto.db.tables.AchatParticipants.ACHAT_PARTICIPANTS;
import static nordeto.db.tables.AchatSession.ACHAT_SESSION;

import nordeto.ANNE;
import nordeto.db.tables.records.AchatMsgRecord;
import nordeto.db.tables.records.AchatOverviewRecord;
import nordeto.db.tables.records.AchatParticipantsRecord;
import nordeto.db.tables.records.AchatSessionRecord;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.utils.LnotUtils;
import nordeto.utils.AnneConstants;

import qualelix.db.sql.Db;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jooq.DSLContext;

public class ACHATHelper {
	
	/**
	 * Deletes messages and participants before the sessions themselves, so no child row is left
	 * pointing at a removed session id. When height is smaller than a week of blocks, the cutoff
	 * is clamped to 0 rather than going negative.
	 */
	public static void purgeOldACHATs(DSLContext ctx,Integer height)
	{
		int block_start_chk=Math.max(0, (height-AnneConstants.time_week));
		var request = ctx.selectFrom(ACHAT_SESSION).where(ACHAT_SESSION.BLOCK_START.lessThan(block_start_chk));
		Collection<AchatSessionRecord> dbSessionRecords = request.fetch();
		ArrayList<Long> session_ids=new ArrayList<Long>();
		for (AchatSessionRecord seshov:dbSessionRecords)
		{
			// A session id that appears more than once is collected only once.
			if(session_ids.contains(seshov.getSeshId())==false)
				{session_ids.add(seshov.getSeshId());}
		}
		ctx.delete(ACHAT_MSG).where(ACHAT_MSG.SESH_ID.in(session_ids)).execute();
		ctx.delete(ACHAT_PARTICIPANTS).where(ACHAT_PARTICIPANTS.SESH_ID.in(session_ids)).execute();
		ctx.delete(ACHAT_SESSION).where(ACHAT_SESSION.SESH_ID.in(session_ids)).execute();
		return ;
	}
	
	public static Long newParticipantChatSession(Long claimed_sender_nid,List<Long> participants,String name,Long topic_nid,Long txid_ref)
	{
		// The session insert and the lastID read inside insertNewChatSession both use this one
		// context, and the generated id depends on that.
		return Db.useDSLContext(ctx->{
			Long sesh_id=insertNewChatSession(ctx,claimed_sender_nid, name, topic_nid, txid_ref);
			List<Long> used_nid=new ArrayList<Long>();
			for(int p=0;p<participants.size();p++)
			{
				Long participant=participants.get(p);
				// A participant listed twice gets only one row, but the invite note below is still
				// sent with the full list as given, duplicates included.
				if(used_nid.indexOf(participant)==-1)
				{
					insertChatParticipant(ctx,sesh_id,participant);
					used_nid.add(participant);
				}
			}
			LnotUtils.addNoteToMulti(ctx, sesh_id, sesh_id, AnneConstants.NID_ACHAT, participants, claimed_sender_nid, "You have been invited to ACHAT");
			return sesh_id;
		});
	}
	
	public static void insertChatParticipant(DSLContext ctx,Long sesh_id,Long participant)
	{
		int result=ctx
		.insertInto(ACHAT_PARTICIPANTS, ACHAT_PARTICIPANTS.SESH_ID, ACHAT_PARTICIPANTS.SESH_PARTICIPANT_ID)
		.values(sesh_id,participant).execute();
	 
	 System.out.println("*insertChatParticipant*): "+result);
	}
	
	/**
	 * A new session starts with CHAT_PERMIT 0 and BLOCK_START set to the current chain height,
	 * which is the value that purgeOldACHATs and getSessions later compare against.
	 */
	public static Long insertNewChatSession(DSLContext ctx,Long claimed_sender_nid,String name,Long topic_nid,Long txid_ref)
	{
		Integer height=ANNE.getBlockchain().getHeight();
		int result=ctx
	 .insertInto(ACHAT_SESSION, ACHAT_SESSION.SESH_NAME,ACHAT_SESSION.SESH_TOPIC_NID,ACHAT_SESSION.CHAT_PERMIT,
			 		ACHAT_SESSION.AUTHOR_NID,ACHAT_SESSION.TXID_REF,ACHAT_SESSION.BLOCK_START)
	 .values(name, topic_nid, (byte)0, claimed_sender_nid,txid_ref,height).execute();
	 System.out.println("*insertNewChatSession*): "+result);
	 // Returns the id generated for the row just inserted, read back through the same context that
	 // ran the insert.
	 return  ctx.lastID().longValue();
	}
	
	public static void updateRefTXIDForChatSesh(Long author_nid,Long topic_nid,Long txid_ref)
	{
		Db.useDSLContext(ctx->
		{
						// Fetches one matching session only to learn its session id for the note
						// update. If none exists, nothing is changed. The update that follows sets
						// the reference on every session sharing this author and topic, not only
						// on the row fetched.
						AchatSessionRecord asr=
							ctx.selectFrom(ACHAT_SESSION)
							.where((ACHAT_SESSION.SESH_TOPIC_NID.eq(topic_nid))
									.and(ACHAT_SESSION.AUTHOR_NID.eq(author_nid)))
							.fetchAny();
						if(asr==null)return;
					 ctx.update(ACHAT_SESSION)
					 .set(ACHAT_SESSION.TXID_REF,txid_ref)
					 .where((ACHAT_SESSION.SESH_TOPIC_NID.eq(topic_nid))
							 .and(ACHAT_SESSION.AUTHOR_NID.eq(author_nid)))
					 .execute();
					 System.out.println("updated updateRefTXIDForChatSesh txid ref:"+txid_ref);
					 LnotUtils.updateLnotTXID(asr.getSeshId(), txid_ref);
			
		});
	
		
	}
	 /**
	  * Returns one entry per participant row for this nid, or an empty list when the nid is in no
	  * session.
	  */
	 public static List<Long> getSessionIds(Long claimed_sender_nid)
	 {
		 Collection<AchatParticipantsRecord> dbRecords = null;
		 dbRecords=Db.useDSLContext(ctx->{
				var request = ctx.selectFrom(ACHAT_PARTICIPANTS).where(ACHAT_PARTICIPANTS.SESH_PARTICIPANT_ID.eq(claimed_sender_nid));
				return request.fetch();
				});
		 List<Long> sesh_ids=new ArrayList<Long>();
		 for(AchatParticipantsRecord r:dbRecords)
		 {
			 Long session_id=r.getSeshId();
			 sesh_ids.add(session_id);
		 }
		 return sesh_ids;
	 }
	
	 public static Collection<AchatMsgRecord> getMsgs(long sesh_id,long min_msg_id)
	 {
		 Collection<AchatMsgRecord> dbRecords = null;
		 dbRecords=Db.useDSLContext(ctx->{
				// The message id is compared strictly, so passing the last id a client holds
				// returns only newer rows: with min_msg_id 5, messages 6 and above come back.
				var request = ctx.selectFrom(ACHAT_MSG).
						where(ACHAT_MSG.SESH_ID.eq(sesh_id).
									and(ACHAT_MSG.MSG_ID.greaterThan(min_msg_id)));
				return request.fetch();
				});
		return dbRecords;
	 }

	 public static void saveMsg(String ss,Long sesh_id,Long from_nid,String msg)
	 {
		 // The text is encrypted with ss and the session id before any database work, and TO_NID
		 // is always written as 0.
		 String encrypted=NetworkParametersAnneBase.getInstance().encryptEphemeralAChatSaveMsgIn(ss, msg, sesh_id);
		 Db.useDSLContext(ctx->{
			 	Integer height=ANNE.getBlockchain().getHeight();
				int result=ctx.
						insertInto(ACHAT_MSG,ACHAT_MSG.SESH_ID,ACHAT_MSG.FROM_NID,ACHAT_MSG.TO_NID,ACHAT_MSG.MSG,ACHAT_MSG.HEIGHT).
						values(sesh_id, from_nid, 0L, encrypted,height).
						execute();
			 System.out.println("*saveMsg*): "+result);
		 });
		
		 
	 }
	
	 public static Collection<AchatOverviewRecord> getSessions(List<Long> session_ids,int height)
	 {
		 Collection<AchatOverviewRecord> dbRecords = null;
		//want all sessions that started at or after height-1
		 dbRecords=Db.useDSLContext(ctx->{
				// With height 500, only rows among the given ids whose BLOCK_START is 499 or later
				// are returned.
				var request = ctx.selectFrom(ACHAT_OVERVIEW).
						where(ACHAT_OVERVIEW.SESH_ID.in(session_ids).
									and(ACHAT_OVERVIEW.BLOCK_START.greaterOrEqual(height-1)));
				return request.fetch();
				});
		return dbRecords;
	 }
}
