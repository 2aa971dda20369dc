/*
 * Keeps the in-memory registry of cables, which are chat sessions keyed by session id, plus the
 * invites received and not yet answered, and routes local user actions and inbound network events
 * to them. Launch methods build a cable through Cable's factory methods, register it, show it when
 * a GUI is attached and send invites. Inbound invite handlers store the invite and then
 * createCableInMEM joins the session. Inbound message handlers find the cable by session id and
 * hand decryption to Cable. Whether GUI is null decides throughout between building MessagePanel
 * objects and using the cable's dmPopupTest.
 */
package nordeto.ACABLES;

import nordeto.ACABLES.ANNECABLES.CABLE_MSGSUBTYPE;
import nordeto.ACABLES.ANNECABLES.CABLE_MSGTYPE;
import nordeto.ACABLES.ANNECABLES.CABLE_STATUS;
import nordeto.ACABLES.ANNECABLES.CABLE_TYPE;
import nordeto.ALEXANNDRIA.FileRecord;
import nordeto.ANNE;
import nordeto.ANNEGUI;
import nordeto.gui.a2aFileHelper;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.peer.PeerImpl;
import nordeto.peer.Peer;
import nordeto.peer.Peers;
import nordeto.utils.CDEBUG;
import nordeto.utils.NidUtils;

import qualelix.util.Convert;
import qualelix.util.JSON;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ANNECABLES_headless {


	 /**
	  * Stamps each tap with the current ANNE height and appends it to shoulderTaps in call order;
	  * repeated taps from the same nid are kept as separate entries.
	  */
	 public void addShoulderTap(Long nid, byte[] pubKey, String msg){
	        int height = ANNE.getHeight();
        ShoulderTap st = new ShoulderTap(nid, pubKey, msg, height);
        shoulderTaps.add(st);
    }
	 /**
	  * Public and mutable, so code outside this class can read or change the list directly.
	  */
	 public ArrayList<ShoulderTap> shoulderTaps = new ArrayList<>();
	
    private static final Logger LOGGER = LoggerFactory.getLogger(ANNEGUI.class);
    
		/**
		 * Stays null while headless; setGUI attaches or replaces it, and every message method
		 * checks it before building panels.
		 */
		public ANNECABLES GUI = null;
		
		public final void setGUI(ANNECABLES gui){
			this.GUI = gui;
		}
		
		/**
		 * Live cables keyed by session id; addCableToMap never overwrites, so the first cable
		 * registered for a session is the one every lookup returns.
		 */
		private final HashMap<Long, Cable> a2aCableMap = new HashMap<Long, Cable>();
		
		/**
		 * Returns the live map, not a copy, so a caller's changes affect every lookup in this
		 * class.
		 */
		public final HashMap<Long, Cable> getCableMap(){
			return a2aCableMap;
		}
		
		public final Boolean isNewCable(Long session_id){
			if(a2aCableMap.containsKey(session_id) == false){
				return true;
			}else{
				return false;
			}
		}
		
		/**
		 * Scans only DM cables and returns the first whose nid_dm_peer_nid equals peer_nid, in map
		 * iteration order, or null if none matches; DM cables with a null peer nid are logged and
		 * skipped.
		 */
		public final Cable getDMCableByPeer(Long peer_nid){
			
			// The entries are copied into a list through the synchronized wrapper, so the loop
			// walks a snapshot rather than the map itself.
			Map<Long, Cable> synchronizedMap = Collections.synchronizedMap(a2aCableMap);			   
			List<Entry<Long, Cable>> entryList = new ArrayList<>(synchronizedMap.entrySet());
			for (Entry<Long, Cable> entry : entryList) {
			    Cable cable = entry.getValue();
			    if(!cable.type.equals(CABLE_TYPE.DM)){
			    	continue;
			    }
			    if(cable.nid_dm_peer_nid == null){
			    	CDEBUG.printf(CDEBUG.RED, "this should never happen, DEVJOE FIX THIS");
			    	continue;
			    }
			    if(cable.nid_dm_peer_nid.equals(peer_nid)){
			    	return cable;
			    }
			}
			return null;
		}
		
		/**
		 * Returns null both for an unknown session and for a session stored with a null value.
		 */
		public final Cable getCableBySession(Long session_id){
			
			if(a2aCableMap.containsKey(session_id)){
				return a2aCableMap.get(session_id);
			}else{
				return null;
			}
		}
		
		/**
		 * Unknown sessions are ignored; with a GUI attached, the cable's summary panel is removed
		 * as well. Any received invite for the session stays in received_invites.
		 */
		public final void nukeCable(Long session_id){

			Cable cable = a2aCableMap.get(session_id);
			if(cable != null) {

				a2aCableMap.remove(session_id);
				
				if(GUI != null){
					if(cable.getCS() != null){
						GUI.nukeCableSummary(cable.getCS());
					}
				}
			}
		}
		
		/**
		 * Put-if-absent: a second cable for an already registered session is dropped without
		 * notice, so only the caller keeps a reference to it.
		 */
		public final void addCableToMap(Long session_id, Cable cable){
		
			Cable cable2 = a2aCableMap.get(session_id);
			if(cable2 == null){
				a2aCableMap.put(session_id, cable);
			}
		}
		
		public final int getInvitesReceivedCnt(){
			return received_invites.size();
		}
		
		/** Invites received and not yet answered, keyed by session id. */
		private final HashMap<Long, CablePeer> received_invites = new HashMap<Long, CablePeer>();
		/**
		 * Returns the removed invite or null; whenever the main ANNEGUI window exists, its badge
		 * is refreshed with the new count, even if nothing was removed.
		 */
		public final CablePeer removeInvite(Long session_id){
		
			CablePeer removedCPeer = received_invites.remove(session_id);
			if(ANNEGUI.getInstance() != null){
				ANNEGUI.getInstance().updateCablesBadgeGUI(received_invites.size()); 	
			}
			
			return removedCPeer;
		}
		
		public final CablePeer getInviteBySession(Long session_id){
			
			if(received_invites.containsKey(session_id)){
				return received_invites.get(session_id);
			}else{
				return null;
			}
		}
		
		/**
		 * Stores or replaces the invite for session_id. The badge is refreshed only when the main
		 * ANNEGUI window exists and no cables GUI is attached to this instance; otherwise a
		 * console line is printed.
		 */
		public final void addInivtesWeReceived(Long session_id, CablePeer cablepeer){
			
			CDEBUG.printf2(CDEBUG.CYAN, "addInvitesWeReceived", CDEBUG.YELLOW, session_id.toString());   
			received_invites.put(session_id, cablepeer);
			
			if(ANNEGUI.getInstance() != null && GUI == null){
				ANNEGUI.getInstance().updateCablesBadgeGUI(received_invites.size()); 	
			}else {
				System.out.println("no GUI open");
			}
		}
		
		/**
		 * Returns the new message's msg_id. With a GUI, the message is also drawn as a
		 * MessagePanel 40 pixels high at the panel width. When headless, only DM cables pass it to
		 * dmPopupTest. This path stores through cable.addMsg, while the _addMsg_ methods append to
		 * getMsgs() directly.
		 */
		public final Long _addSysMsg_(Cable cable, String msg){
			
			if(GUI != null) {
				CableMessage amsg_h = new CableMessage(cable, cable.session_id, null, msg, CABLE_MSGTYPE.SYS_CABLE, CABLE_MSGSUBTYPE.SYS);
				MessagePanel amsg = new MessagePanel(amsg_h, GUI.MAX_WIDTH_BODY_RIGHT, 40, cable.last_sse);
				cable.addMsg(amsg_h);
				GUI.newMsg(cable, amsg);
				
				return amsg_h.msg_id;
			}else{
				CableMessage amsg_h = new CableMessage(cable, cable.session_id, null, msg, CABLE_MSGTYPE.SYS_CABLE, CABLE_MSGSUBTYPE.SYS);
				
				cable.addMsg(amsg_h);
				
				//lets attempt to open directly
				if(cable.type.equals(CABLE_TYPE.DM)){
					cable.dmPopupTest(amsg_h);
				}
				return amsg_h.msg_id;
			}
			
		}
		
		/**
		 * A non-null msg_id is reused as the message id; null lets CableMessage assign one. cpeer
		 * must be non-null because its peerUID is read. When headless, only DM cables reach
		 * dmPopupTest.
		 */
		public final long _addMsg_(Cable cable, CablePeer cpeer, CABLE_MSGTYPE cmt, CABLE_MSGSUBTYPE msgsubtype, String msg, Long msg_id){
			
			 CableMessage amsg_h = null;
			if(msg_id != null) {
				amsg_h = new CableMessage(cable, cable.session_id, cpeer.peerUID, msg, msg_id, cmt, msgsubtype);
			}else{
				amsg_h = new CableMessage(cable, cable.session_id, cpeer.peerUID, msg, cmt, msgsubtype);
			}
				
				cable.getMsgs().add(amsg_h);
			if(GUI != null) {
				MessagePanel amsg = new MessagePanel(amsg_h, GUI.MAX_WIDTH_BODY_RIGHT, 40,cable.last_sse);
				GUI.newMsg(cable, amsg);
			}else{
				if(cable.type.equals(CABLE_TYPE.DM)){
					cable.dmPopupTest(amsg_h);
				}
			}
				
			return amsg_h.msg_id;
		}
		
		
		//for adding raw byte msgs
		 public final long _addMsg_(Cable cable, CablePeer cpeer, CABLE_MSGTYPE cmt, CABLE_MSGSUBTYPE msgsubtype, byte[] msgBytes, Long msg_id, Boolean bNODM){

			 // msgBytes must be non-null because its length is logged first. Unlike the text
			 // overload, the headless branch calls dmPopupTest for every cable type.
			 CableMessage amsg_h = null;
				CDEBUG.printf(CDEBUG.YELLOW, "bytes length:" + msgBytes.length);
				
				if(msg_id != null) {
					amsg_h = new CableMessage(cable, cable.session_id, cpeer.peerUID, msgBytes, msg_id, cmt, msgsubtype);
				}else{
					amsg_h = new CableMessage(cable, cable.session_id, cpeer.peerUID, msgBytes, cmt, msgsubtype);
				}
					
					cable.getMsgs().add(amsg_h);
				if(GUI != null) {
					MessagePanel amsg = new MessagePanel(amsg_h, GUI.MAX_WIDTH_BODY_RIGHT, 40,cable.last_sse);
					GUI.newMsg(cable, amsg);
				}else{
					cable.dmPopupTest(amsg_h);
				}
					
				return amsg_h.msg_id;
			
			}
		
		
		 /**
		  * Stores the FileRecord as a DL_FILE message with the ME subtype, still tagged with
		  * cpeer.peerUID. Returns the CableMessage itself rather than its id; when headless,
		  * dmPopupTest runs for any cable type.
		  */
		 public final CableMessage _addFileDLMsg_(Cable cable, FileRecord afr, CablePeer cpeer, Long msg_id){

			CableMessage amsg_h = null;
			
				if(msg_id != null) {
					amsg_h = new CableMessage(cable, cable.session_id, cpeer.peerUID, afr, msg_id, CABLE_MSGTYPE.DL_FILE, CABLE_MSGSUBTYPE.ME);
				}else{
					amsg_h = new CableMessage(cable, cable.session_id, cpeer.peerUID, afr, CABLE_MSGTYPE.DL_FILE, CABLE_MSGSUBTYPE.ME);
				}
					
					cable.getMsgs().add(amsg_h);
				if(GUI != null) {
					MessagePanel amsg = new MessagePanel(amsg_h, GUI.MAX_WIDTH_BODY_RIGHT, 40,cable.last_sse);
					GUI.newMsg(cable, amsg);
				}else{
					cable.dmPopupTest(amsg_h);
				}
					
				return amsg_h;
			
			}
		 
		 /**
		  * The image is encoded to PNG bytes first. If encoding throws IOException, nothing is
		  * added to the cable and null is returned, so callers must check the result.
		  */
		 public final CableMessage _addInlineImgMsg_(Cable cable, BufferedImage img, CablePeer cpeer, Long msg_id){
				CableMessage amsg_h = null;
				try {
					byte [] imgBytes = a2aFileHelper.convertBufferedImageToByteArray(img, "png");
					if(msg_id != null) {
						amsg_h = new CableMessage(cable, cable.session_id, cpeer.peerUID, imgBytes, msg_id, CABLE_MSGTYPE.USER_INLINE_IMG, CABLE_MSGSUBTYPE.ME);
					}else{
						amsg_h = new CableMessage(cable, cable.session_id, cpeer.peerUID, imgBytes, CABLE_MSGTYPE.USER_INLINE_IMG, CABLE_MSGSUBTYPE.ME);
					}
						
						cable.getMsgs().add(amsg_h);
					if(GUI != null) {
						MessagePanel amsg = new MessagePanel(amsg_h, GUI.MAX_WIDTH_BODY_RIGHT, 40,cable.last_sse);
						GUI.newMsg(cable, amsg);
					}else{
						cable.dmPopupTest(amsg_h);
					}
					return amsg_h;
				} catch (IOException e) {
					e.printStackTrace();
					return null;
				}
			
			}
		

		
		
		public final void launchGroupCable(ArrayList<Integer> selected_UIDS, String cableName){
			
			CDEBUG.printf(CDEBUG.CYAN, "launchGroupCable");
			
			// A null or empty selection leaves everything unchanged.
			if(selected_UIDS == null || selected_UIDS.size() == 0){
				return;
			}
			
			// Title rule: an explicit name wins; otherwise a single UID gives "group cable with "
			// plus that peer's friendly name, and two or more UIDs give plain "group cable". For
			// example, UIDs [7] with a null name uses peer 7's getFrenly().
			String groupCableTitle = "";
			if(cableName != null){
				groupCableTitle = cableName;
			}else{
				if(selected_UIDS.size() > 1){
					groupCableTitle = "group cable";
				}else{
					groupCableTitle = "group cable with " + Peers.getPeerByPeerUID(selected_UIDS.get(0)).getFrenly();
				}
			}
			
			CDEBUG.printf2(CDEBUG.ORANGE, "launchGroupCable", CDEBUG.GREEN, cableName);
			// The peer of the first selected UID is passed to start_GROUP_CABLE.
			Peer peerX = Peers.getPeerByPeerUID(selected_UIDS.get(0));
			Cable cable = Cable.start_GROUP_CABLE(this, peerX, groupCableTitle);
			
			
			// Every UID is marked invited before any invite goes out, so the invited set is
			// complete when the first peer is contacted.
			for(Integer uid:selected_UIDS){
				cable.invitedUID(uid);
			}
			
			// Registering before the invites are sent lets replies for this session be found
			// through getCableBySession.
			if(isNewCable(cable.session_id)){
				addCableToMap(cable.session_id, cable);
			}
			
			if(GUI != null){
				GUI.addCableToList_guiLIVE(cable);
			}
			
			_addSysMsg_(cable, "--- begin group cable session #" + cable.session_id +" ---");
			
			for(Integer uid:selected_UIDS){
				Peer peer = Peers.getPeerByPeerUID(uid);
				
				// Runs once per invitee and sets the same status each time.
				cable.setStatus(CABLE_STATUS.GROUP_CABLE_PENDING);
				
				cable.send_outbound_invite(peer);
			}
			
		
		}
		
		
		
		/**
		 * Tries three options in turn. An open DM window for this peer is raised and focused.
		 * Otherwise an existing DM cable with the peer's nid is reopened through dmPopupTest. Only
		 * when neither exists is a new DM cable started and an invite sent; this method does not
		 * call addCableToMap itself.
		 */
		public final void launchNewDMCable_solo(PeerImpl thisPeer){
			
			if(thisPeer.getDMC() != null){
				DirectMessageFrame dmcp_EXISTING = thisPeer.getDMC();
				
				dmcp_EXISTING.toFront();
	            dmcp_EXISTING.requestFocus();
				return;
			}
			
			Cable cable = getDMCableByPeer(thisPeer.getAnnodeNid());
			if(cable != null){
				//TODO if the cable has no msgs, do same as above?
				cable.dmPopupTest(null);
				return;
			}
			
			cable = Cable.start_DM_CABLE(this, thisPeer);
			if(GUI != null){
				GUI.addCableToList_guiLIVE(cable);
			}
			cable.send_outbound_invite(thisPeer);
		}
		
		/**
		 * Same flow as launchNewDMCable_solo, without the open-window check, so it accepts any
		 * Peer.
		 */
		public final void launchNewDMCable(Peer thisPeer){
			
			Cable cable = getDMCableByPeer(thisPeer.getAnnodeNid());
			if(cable != null){
				//TODO if the cable has no msgs, do same as above?
				cable.dmPopupTest(null);
				return;
			}
			
			cable = Cable.start_DM_CABLE(this, thisPeer);
			if(GUI != null){
				GUI.addCableToList_guiLIVE(cable);
			}
			cable.send_outbound_invite(thisPeer);
		}
		
		/**
		 * Needs a stored invite for session_id, since inviter_peer is dereferenced. Joins the
		 * session, records the inviter as participant and DM peer, and names the cable after the
		 * inviter. It then registers the cable, drops the invite and sends the acceptance back
		 * through the cable.
		 */
		public final Cable outbound_accept_DM_Cable(Long session_id){
			
			CablePeer inviter_peer = getInviteBySession(session_id);
			
			Cable cable = Cable.join_DM_CABLE(this, session_id);
			
				cable.addParticipant(inviter_peer);
				
				cable.dm_peer_uid = inviter_peer.peerUID;
				cable.cableName = inviter_peer.getBestDisplayName();
				
				addCableToMap(cable.session_id, cable);
				
				//nuke invite
				received_invites.remove(session_id);
				
				// The acceptance request carries type, subtype, session id and protocol "A1", and
				// is sent with the SYS subtype.
				JsonObject json = new JsonObject();
				json.addProperty("requestType", "a2aCables");
				json.addProperty("requestSubType", "a2aCables_acceptInvite_DM");
				json.addProperty("session_id", session_id);
				json.addProperty("protocol", "A1");
				
				//nuke invite again for good measure
				received_invites.remove(session_id);
				
				Peer peer = Peers.getPeerByPeerUID(inviter_peer.peerUID);

				cable.sendCable(json, peer, "a2aCables_acceptInvite_DM", CABLE_MSGSUBTYPE.SYS);
	
				return cable;
		}
		
		/**
		 * A decline is shown only when both the cable and a pending invite exist for session_id;
		 * removing the invite also refreshes the badge. When headless, the decline is logged
		 * instead of being added as a THEM system message.
		 */
		public final void userDeclinedInvite(Peer peer, Long session_id){
			
			Cable cable = getCableBySession(session_id);
			
			if(cable == null){
				return;
			}
			
			
			CablePeer cablePEER = removeInvite(session_id);
			
			if(cablePEER == null){
				return;
			}
			
			System.out.println("user declined to cable");
			
			if(GUI ==null){
				LOGGER.info("peer " + peer.getFrenly() + " declined to cable right now.");
					return;
			}
			
			_addMsg_(cable, cablePEER, CABLE_MSGTYPE.SYS_CABLE, CABLE_MSGSUBTYPE.THEM, ("" + peer.getFrenly() + " declined to cable right now."), null);
		
		}
		
		//puts cable in memory
		public final void createCableInMEM(Long session_id, CablePeer cablepeer){

			// A DM invite is accepted at once through outbound_accept_DM_Cable, which also sends
			// the acceptance. A group invite is only joined locally, using the invite's prime,
			// base, salt and public key, and is marked bINVITED; its acceptance waits for
			// outbound_accept_GROUP_Cable.
			if(cablepeer.type.equals(CABLE_TYPE.DM)){
				Cable cable = outbound_accept_DM_Cable(session_id);
				
				cable.addParticipant(cablepeer);

				// The popup opens only when no cables GUI is attached but the main ANNEGUI window
				// exists.
				if(GUI == null && ANNEGUI.getInstance() != null){
					cable.dmPopupTest(null);
				}
				
				_addSysMsg_(cable, "new [dm] with " + cablepeer.getBestDisplayName());
				
				
				
				// With a GUI, the summary badge is forced visible so the new DM stands out in the
				// list.
				if(GUI != null){
					GUI.addCableToList_guiLOAD(cable);
					CableSummaryPanel cs = cable.getCS();
					if(cs != null){
						cs.forceBadgeShow();
					}
				}
			}else{
				
				Cable cable = Cable.join_GROUP_CABLE(this, session_id, cablepeer.groupName, cablepeer.getPrimeBigInt(), cablepeer.getBaseBigInt(), cablepeer.getSaltHex(), cablepeer.otherPubKey);
				cable.addParticipant(cablepeer);

				addCableToMap(cable.session_id, cable);
				
				_addSysMsg_(cable, "new invite for group cable with " + cablepeer.getBestDisplayName());
				
				cable.bINVITED = true;
				
				// The panel returned by addCableToList_guiLOAD is put into its invited state
				// through weAreInvited, matching bINVITED on the cable.
				if(GUI != null) {
					CableSummaryPanel cs = GUI.addCableToList_guiLOAD(cable);
					cs.weAreInvited();
				}
				
			}
		
			
		}
		
			
		/**
		 * If a DM cable with this peer's nid already exists, no invite is stored. When headless,
		 * its popup is reopened; with a GUI, a notify sound is played. Otherwise the invite is
		 * stored and immediately turned into an accepted cable by createCableInMEM.
		 */
		public final void inbound_invitePeer_DM(Peer peer, Long session_id, String pubKey, String nick){
			
			CablePeer cablepeer = CablePeer.DM_PEER(peer.getUID(), nick, session_id);
			
			Cable cable = getDMCableByPeer(peer.getAnnodeNid());
			if(cable != null && GUI == null){
				
				CDEBUG.printf(CDEBUG.YELLOW, "we have this DM cable already");
				cable.dmPopupTest(null);
				
				return;
			}else if(cable != null && GUI != null){
				CDEBUG.printf(CDEBUG.YELLOW, "do nothing, we have this dm");
				ANNEGUI.getInstance().playMp3("cable_notify");
				return;
			}
			
			addInivtesWeReceived(session_id, cablepeer);
			createCableInMEM(session_id, cablepeer);
			
			
		
	
	}
	
		/**
		 * Checks a group invite step by step and returns after a FAIL log at the first failure.
		 * The peer must have public key bytes whose hex equals claimPubKey, and emsg must decrypt
		 * with the shared key to non-empty text. The JSON must include baseHex, primeHex, saltHex,
		 * bigIntPubKey and cableName; nick may be absent.
		 */
		public final void inbound_invitePeer_group(PeerImpl peer, Long session_id, String emsg, String msgType, String claimPubKey){
			
			System.out.println("");
			
			byte[] pubkey_bytes = peer.getPubKeyBytes();
			if(pubkey_bytes == null) {CDEBUG.printf2(CDEBUG.RED, "FAIL", CDEBUG.GREEN, "no pub key bytes"); return;}

			// An exact string comparison, so claimPubKey must match the hex form
			// Convert.toHexString produces, including letter case.
			if(!Convert.toHexString(pubkey_bytes).equals(claimPubKey)) {CDEBUG.printf2(CDEBUG.RED, "FAIL", CDEBUG.GREEN, "pubKey mismatch"); return;}
			
			String decrypted = NetworkParametersAnneBase.getInstance().decryptMsgWithSuperSharedKey(pubkey_bytes, emsg);
			if(decrypted == null || decrypted.length() == 0) 			{CDEBUG.printf2(CDEBUG.RED, "FAIL", CDEBUG.GREEN, "decryption problem"); return;}
			
			// A non-object JSON value makes getAsJsonObject throw, so it does not reach the FAIL
			// checks below.
			JsonElement je = JsonParser.parseString(decrypted);
			if(je == null) 													{CDEBUG.printf2(CDEBUG.RED, "FAIL", CDEBUG.GREEN, "cable was empty"); return;}
			
			JsonObject request = je.getAsJsonObject();
			String nick = JSON.getAsString(request.get("nick"));
			
			if(request.get("baseHex") == null) 							{CDEBUG.printf2(CDEBUG.RED, "FAIL", CDEBUG.GREEN, "cable invite must include base"); return;}
			BigInteger baseBigInt = JSON.getBigIntegerFromHex(request.get("baseHex"));
			
			if(request.get("primeHex") == null) 						{CDEBUG.printf2(CDEBUG.RED, "FAIL", CDEBUG.GREEN, "cable invite must include prime"); return;}
			BigInteger primeBigInt = JSON.getBigIntegerFromHex(request.get("primeHex"));
			
			if(request.get("saltHex") == null)							{CDEBUG.printf2(CDEBUG.RED, "FAIL", CDEBUG.GREEN, "cable invite must include salt"); return;}
			String saltHex = JSON.getAsString(request.get("saltHex"));
			
			if(request.get("bigIntPubKey") == null)						{CDEBUG.printf2(CDEBUG.RED, "FAIL", CDEBUG.GREEN, "cable invite must include bigIntPubKey"); return;}
			String bigIntPubKeyHex = JSON.getAsString(request.get("bigIntPubKey"));
			BigInteger bigIntPubKey = NidUtils.hexToBigInt(bigIntPubKeyHex);
			
			if(request.get("cableName") == null) 						{CDEBUG.printf2(CDEBUG.RED, "FAIL", CDEBUG.GREEN, "cableName must be set"); return;} 										//invite without a group name not allowed
			String cableName = JSON.getAsString(request.get("cableName"));
			
			// The invite keeps the inviter's UID, DH-style parameters and cable name, which
			// createCableInMEM later passes to join_GROUP_CABLE.
			CablePeer cablepeer = CablePeer.JOINGROUP_PEER(peer.getUID(), bigIntPubKey, nick, session_id, baseBigInt, primeBigInt, saltHex, cableName);
			
			addInivtesWeReceived(session_id, cablepeer);
			
			createCableInMEM(session_id, cablepeer);
			
			return;
			
		}
		
		
		/**
		 * For a session not yet in memory, a DM cable is rebuilt and the sender becomes
		 * participant, DM peer and cable name. The cable is registered and any pending invite
		 * dropped, so the session counts as accepted without asking the user. peer must be a
		 * PeerImpl because of the cast before decryption.
		 */
		public final void inbound_CABLE_eMsg_dm(Peer peer, Long session_id, Long msg_id, String emsg, CABLE_MSGTYPE cmt, String msgType){
			
			Cable cable = null;
			
			if(isNewCable(session_id)){
				
				//this session is not in memory: rebuild the DM cable for this session
				System.out.println("auto regen DM cable.");
				cable = Cable.join_DM_CABLE(this, session_id);
				
				//we made a new cable and tacitly accepted
				CablePeer inviter_peer = CablePeer.DM_PEER(peer.getUID(), peer.getFrenlyOr(), session_id);
				cable.addParticipant(inviter_peer);
				
				cable.dm_peer_uid = inviter_peer.peerUID;
				cable.cableName = inviter_peer.getBestDisplayName();
				
				addCableToMap(cable.session_id, cable);
				
				//nuke invite
				received_invites.remove(session_id);
				
			}else{
				cable = getCableBySession(session_id);
			
			}	
			if(cable == null){
				System.out.println("inbound cable msg from a non-existing session "+ session_id);
				return;
			}
			
			cable.inbound_receiveMessage_dm((PeerImpl)peer, msg_id, emsg, cmt, msgType);
		}
	
	 
		/**
		 * Unlike the DM path, only sessions already registered are accepted. The empty-map message
		 * is informational only and does not stop processing.
		 */
		public final void inbound_cableMsg_group(Peer peer, Long session_id, Long msg_id, String emsg, CABLE_MSGTYPE cmt, String msgType){
			
			if(a2aCableMap.size() == 0){
				System.out.println("we have no open cable and no longer can receive messages");
			}
			
			Cable cable = getCableBySession(session_id);
			
			if(cable == null){
				System.out.println("inbound cable msg from a non-existing session "+ session_id);
				return;
			}
			
		
			cable.incoming_receiveMessage_group((PeerImpl)peer, msg_id, emsg, cmt, msgType);
		}


		public final void outbound_declineCableInvite(Long session_id){
			
			// The invite is read before it is removed, because its peerUID is needed to address
			// the decline.
			CablePeer inviter_peer = getInviteBySession(session_id);
			
			//nuke invite
			received_invites.remove(session_id);
			
			
			removeInvite(session_id);
			
			JsonObject json = new JsonObject();
			json.addProperty("requestType", "a2aCables");
			json.addProperty("requestSubType", "a2aCables_declineInvite_group");
			json.addProperty("session_id", session_id);
			json.addProperty("protocol", "A1");
			
			Peer peer = Peers.getPeerByPeerUID(inviter_peer.peerUID);
			// The local cable is discarded before the decline is sent, and the decline goes
			// straight to the peer rather than through the cable.
			nukeCable(session_id);
			peer.send(json);

		}
		
		/**
		 * The invite is read before removeInvite clears it, because the inviter is the recipient.
		 * Acceptance consists of sending this cable's own big-integer public key in hex,
		 * encrypted, as an acceptInvite_group system message.
		 */
		public final void outbound_accept_GROUP_Cable(Cable cable){
			
			CablePeer inviter_peer = getInviteBySession(cable.session_id);
			
			removeInvite(cable.session_id);
			
			String messageToEncrypt = cable.getBigIntPubKeyHex();
		
			CDEBUG.printf2(CDEBUG.YELLOW, "encrypt hexBigint of our pubkey", CDEBUG.RED, messageToEncrypt);
			cable.outbound_sendEncryptedMsg_DM(null, inviter_peer.getPeer(), "a2aCables_acceptInvite_group", messageToEncrypt, null, CABLE_MSGTYPE.SYS_CABLE, CABLE_MSGSUBTYPE.ME,true);
		}
		
		/**
		 * Only registered sessions are accepted. emsg is Base64-decoded here, and an invalid
		 * encoding throws IllegalArgumentException from the decoder. Decrypting and handling the
		 * bytes are left to the cable.
		 */
		public final void inbound_P2P_fileInvite(Peer peer, Long session_id, String emsg, String msgType){

			
			if(a2aCableMap.size() == 0){
				System.out.println("we have no open cable and no longer can receive messages");
			}
			
			Cable cable = getCableBySession(session_id);
			
			if(cable == null){
				System.out.println("inbound cable msg from a non-existing session "+ session_id);
				return;
			}
			
			byte[] encryptedMessageBytes = Base64.getDecoder().decode(emsg);
			
			cable.incoming_receiveFileInvite(peer, encryptedMessageBytes, msgType);
		}
		
		
		/**
		 * Same lookup and Base64 step as inbound_P2P_fileInvite, but the bytes go to the cable's
		 * file-accept handler.
		 */
		public final void inbound_P2P_fileAccept(Peer peer, Long session_id, String emsg, String msgType){

			
			if(a2aCableMap.size() == 0){
				System.out.println("we have no open cable and no longer can receive messages");
			}
			
			Cable cable = getCableBySession(session_id);
			
			if(cable == null){
				System.out.println("inbound cable msg from a non-existing session "+ session_id);
				return;
			}
			
			byte[] encryptedMessageBytes = Base64.getDecoder().decode(emsg);
			
			cable.incoming_receiveFileAccept(peer, encryptedMessageBytes, msgType);
		}

}
