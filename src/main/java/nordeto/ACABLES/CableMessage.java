/*
 * Holds one message of a cable: session and message IDs, the sender's UID, type and subtype, and a
 * body that is text, raw bytes or a FileRecord. Constructors that take a message ID keep it, and
 * the others draw a random long. For DL_FILE messages the file record travels as UTF-8 JSON:
 * getAFRBytes writes it on the sending side, and the byte-array constructor with an ID reads it
 * back through FileRecord.fromJSON. Feedback codes are tallied per message in FeedbackGroup
 * objects, and the list is created on the first addFeedback call.
 */
package nordeto.ACABLES;

import nordeto.ALEXANNDRIA.FileRecord;
import nordeto.gui.RelonDataEntry;
import nordeto.peer.Peers;
import nordeto.utils.CDEBUG;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Random;

public class CableMessage {
		
	public Long sesh_id = null;
	
	public Long msg_id = null;
		
	public String msg = null;		

	public byte[] msgBytes = null;
	
	public Integer secSinceE = null;
	
	public ANNECABLES.CABLE_MSGTYPE mtype = null;
	
	public ANNECABLES.CABLE_MSGSUBTYPE subtype = null;
		
	public Cable cable = null;
	
	public Boolean dt_ago_mode = true;

	public Boolean _hovered = false;
	
	/**
	 * Null marks a curated message; getSender then returns CABLE-BOT without looking up any peer.
	 */
	public Integer peerUID = null;
		
	public FileRecord afr = null;
	
	/**
	 * Returns null when no file record is attached. Otherwise returns a UTF-8 JSON object with the
	 * five file fields plus data_space, which is ANNE only when the record's space is ANNE and
	 * LOCAL for every other space.
	 */
	public byte[] getAFRBytes() {
		
		if(afr == null) {
			
			return null;
			
		}
		
		// An empty best name would put an empty fileName into the JSON, so the chased flag is
		// reset before loadData is called again on the record.
		if(afr.getBestName().length() == 0 ) {
			
			afr.setChased(false);
			
			CDEBUG.printf(CDEBUG.CYAN, "force reload of AFR to get filename :(");
						
			afr.loadData();
			
		}
		
		CDEBUG.printf2(CDEBUG.RED, "fileName", CDEBUG.YELLOW, afr.getBestName());
		CDEBUG.printf2(CDEBUG.RED, "fileSize", CDEBUG.YELLOW, afr.getSize()+"");
		CDEBUG.printf2(CDEBUG.RED, "fileFinger", CDEBUG.YELLOW, afr.getFinger());
		CDEBUG.printf2(CDEBUG.RED, "fileExtension", CDEBUG.YELLOW, afr.getExt());
		CDEBUG.printf2(CDEBUG.RED, "fileNid", CDEBUG.YELLOW, afr.getNidLongstr());
			
		// ANNE afr in a json		
		JsonObject extra = new JsonObject();
		
		extra.addProperty("fileName", afr.getBestName());
		extra.addProperty("fileSize", afr.getSize());
		extra.addProperty("fileFinger", afr.getFinger());
		extra.addProperty("fileExtension", afr.getExt());
		extra.addProperty("fileNid", afr.getNidLongstr());
		
		if(afr.space.equals(RelonDataEntry.DATA_SPACE.ANNE)) {

			extra.addProperty("data_space", "ANNE");
			
		}
		
		else {
			
			extra.addProperty("data_space", "LOCAL");
						
		}
														
		Gson gson = new Gson();
				
		String jsonString = gson.toJson(extra);
		
		return jsonString.getBytes(StandardCharsets.UTF_8);
		
	}
		
	/**
	 * Turns [group] and [dm] into bold labels and each [peer]...[/peer] span into a yellow
	 * paragraph. The lazy .*? makes "[peer]a[/peer] x [peer]b[/peer]" become two paragraphs, a and
	 * b, not one spanning both. Since . does not match line breaks by default, a span broken
	 * across lines is left unchanged.
	 */
	public final String replacers(String msg) {
		
		msg = msg.replace("[group]", "<b>GROUP</b>");
		msg = msg.replace("[dm]", "<b>DM</b>");
		
		String regex = "\\[peer\\](.*?)\\[/peer\\]";
				
        // This will replace [peer]abc[/peer] with a styled paragraph
        return msg.replaceAll(regex, "<p style='color:#fefe17'>$1</p>");
		
	}
	
	/**
	 * Own messages (subtype ME) show this node's nick, and all others show the friendly name
	 * Peers.getFrenlyOr gives for the UID.
	 */
	public String getSender() {
		
		/* for curated messages */
		if(peerUID == null){
			
			return "CABLE-BOT";
			
		}
		
		if(subtype.equals(ANNECABLES.CABLE_MSGSUBTYPE.ME)) {
			
			return Peers.getSelfNick();
			
		}
		
		else {
		
			return Peers.getFrenlyOr(peerUID);
		
		}
		
	}
	
	/* to look up feedback */
	public ArrayList<FeedbackGroup> feedback = null;
	
	public ArrayList<FeedbackGroup> getFeedback(){
		
		return feedback;
		
	}
	
	/**
	 * Returns the count for this code after adding the UID: 1 for a new code, or the group's new
	 * size when the code exists. For example, a second UID on an existing code returns 2. The same
	 * UID given twice is counted twice, because moreFeedback does not look for it in the list.
	 */
	public int addFeedback(int uid, String feedback_code) {
		
		if(feedback == null) {
		
			feedback = new ArrayList<FeedbackGroup>();
			
		}
		
		for(FeedbackGroup f : feedback) {
			
			if(f.sameCode(feedback_code)) {
										
				return f.moreFeedback(uid);
				
			}
			
		}
			
		FeedbackGroup fback = new FeedbackGroup(feedback_code, uid);
		
		feedback.add(fback);

		return 1;
		
	}
	
	public boolean bANTORABLENOW = false;
	
	/* for making a msg */
	public CableMessage(Cable cable, Long SESH_ID, Integer uid, String msg, Long msg_id, ANNECABLES.CABLE_MSGTYPE mtype, ANNECABLES.CABLE_MSGSUBTYPE mst) {
		
		// Text body with a message ID given by the caller.
		this.cable = cable;
		this.sesh_id = SESH_ID;
		this.msg_id = msg_id;
		this.msg = msg;		
		this.msg_id = msg_id;
		this.mtype = mtype;
		this.subtype = mst;
		this.peerUID = uid;
					
	}
	
	/**
	 * Text body with a message ID drawn from a new Random.
	 */
	public CableMessage(Cable cable, Long SESH_ID, Integer uid, String msg, ANNECABLES.CABLE_MSGTYPE mtype, ANNECABLES.CABLE_MSGSUBTYPE mst) {
		
		this.cable = cable;
		this.msg = msg;
		
		Random random = new Random();
		
		// Random IDs can collide.
		this.sesh_id = SESH_ID;
		this.msg_id = random.nextLong();
		this.mtype = mtype;
		this.subtype = mst;
		this.peerUID = uid;
					
	}
		
	/**
	 * Byte-array body with a given ID. mtype is set first and must not be null, because the branch
	 * calls equals on it. For DL_FILE the bytes are parsed as UTF-8 JSON, the format getAFRBytes
	 * writes, into afr, and msgBytes stays null. Every other type keeps the bytes unchanged.
	 */
	public CableMessage(Cable cable, Long SESH_ID, Integer uid, byte[] msgBytes, Long msg_id, ANNECABLES.CABLE_MSGTYPE mtype, ANNECABLES.CABLE_MSGSUBTYPE mst) {
	
				
		this.mtype = mtype;
		
		if(this.mtype.equals(ANNECABLES.CABLE_MSGTYPE.DL_FILE)) {
			
			/* expand json into the AFR */
			String jsonString = new String(msgBytes, StandardCharsets.UTF_8);
						
			Gson gson = new Gson();
			
			JsonObject afrJO = gson.fromJson(jsonString, JsonObject.class); 
			
			afr = FileRecord.fromJSON(afrJO);
									
		}
		
		else {
		
			this.msgBytes = msgBytes;
			
		}
		
		this.cable = cable;
		this.sesh_id = SESH_ID;
		this.msg_id = msg_id;		
		this.msg_id = msg_id;
		this.subtype = mst;
		this.peerUID = uid;
					
	}
	
	/**
	 * Byte-array body with a random ID; the bytes are kept as they are for every type, with no
	 * DL_FILE parsing.
	 */
	public CableMessage(Cable cable, Long SESH_ID, Integer uid, byte[] msgBytes, ANNECABLES.CABLE_MSGTYPE mtype, ANNECABLES.CABLE_MSGSUBTYPE mst) {
		
		this.cable = cable;
		this.msgBytes = msgBytes;
		
		Random random = new Random();
		
		// The ID is random here as well.
		this.sesh_id = SESH_ID;
		this.msg_id = random.nextLong();
		this.mtype = mtype;
		this.subtype = mst;
		this.peerUID = uid;
					
	}
	
	/**
	 * File-record body with a message ID given by the caller.
	 */
	public CableMessage(Cable cable, Long SESH_ID, Integer uid, FileRecord afr, Long msg_id, ANNECABLES.CABLE_MSGTYPE mtype, ANNECABLES.CABLE_MSGSUBTYPE mst) {
							
		this.cable = cable;
		this.sesh_id = SESH_ID;
		this.msg_id = msg_id;
					
		this.afr = afr;
		
		this.msg_id = msg_id;
		this.mtype = mtype;
		this.subtype = mst;
		this.peerUID = uid;
					
	}

	/**
	 * File-record body with a random message ID.
	 */
	public CableMessage(Cable cable, Long SESH_ID, Integer uid, FileRecord afr, ANNECABLES.CABLE_MSGTYPE mtype, ANNECABLES.CABLE_MSGSUBTYPE mst) {
		
		this.cable = cable;
		
		this.afr = afr;
		
		Random random = new Random();
		
		// As with the other ID-generating constructors, the ID is random.
		this.sesh_id = SESH_ID;
		this.msg_id = random.nextLong();
		this.mtype = mtype;
		this.subtype = mst;
		this.peerUID = uid;
					
	}
	
}
