package nordeto.ACABLES;

import nordeto.ACABLES.ANNECABLES.CABLE_MSGSUBTYPE;
import nordeto.ACABLES.ANNECABLES.CABLE_MSGTYPE;
import nordeto.ACABLES.ANNECABLES.CABLE_STATUS;
import nordeto.ACABLES.ANNECABLES.CABLE_TYPE;
import nordeto.ALEXANNDRIA.FileRecord;
import nordeto.ANNE;
import nordeto.ANNEGUI;
import nordeto.ANTOR.AntorManager;
import nordeto.AnneBlockchainProcessor;
import nordeto.debug.DOING_A_DEBUG;
import nordeto.gui.a2aFileHelper;
import nordeto.gui.swingutils;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.peer.PeerImpl;
import nordeto.peer.Peer;
import nordeto.peer.Peers;
import nordeto.utils.CDEBUG;
import nordeto.utils.NidUtils;

import normelia.crypto.AnneCrypto;
import normelia.mrscatman.GroupCableKeys;
import normelia.mrscatman.sskey;

import qualelix.props.Props;
import qualelix.util.Convert;
import qualelix.util.JSON;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.math.BigInteger;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Cable {

	public Boolean bGROUP_ENCRYPTION_READY = false;
	private BigInteger anyOtherBigIntKey = null;  // big int key received from the other peer, used to build the group keys
	public Boolean bINVITED = false;
	
	
	public Long session_id = null; // other peer(s) belong to session
	
	private CablePeer self_apeer = null;
	
	//for 1 on 1 chat
	public Long nid_dm_peer_nid = null;
	public Integer dm_peer_uid = null;
	
	public CablePeer getSelf() {
		return self_apeer;
	}

	// Cable invite/accept/peer/message/dm stuff
	private ArrayList<Integer> cable_peers_declined = new ArrayList<Integer>(); //make sure to not remove later
	public ArrayList<Integer> getDeclinedPeers(){return cable_peers_declined;}
	/**
	 * The declined list is never cleared, and a declined peer is also dropped from the invited
	 * list.
	 */
	public void peerDeclined(Integer uid) {
		cable_peers_declined.add(uid);
		removeInvitedUID(uid,false);
	}
	private ArrayList<Integer> cable_peers_invited = new ArrayList<Integer>();
	public void invitedUID(Integer uid) {
		if (!cable_peers_invited.contains(uid)) {
			cable_peers_invited.add(uid);
		}
	}
	/**
	 * Only previously invited UIDs are re-sent. A UID no longer known to Peers yields null, which
	 * send_outbound_invite logs and ignores.
	 */
	public void reInvite(Integer uid) {
		if (!cable_peers_invited.contains(uid)) {
			System.out.println("this peer was never invited, silly wabbit!");
			return;
		}
		Peer peer = Peers.getPeerByPeerUID(uid);
		send_outbound_invite(peer);
	}
	public void revokeInvite(Integer uid) {
		if (!cable_peers_invited.contains(uid)) {
			System.out.println("this peer was never invited, silly wabbit!");
			return;
		}
		Peer peer = Peers.getPeerByPeerUID(uid);
		send_outbound_revoke(peer);
	}
	public ArrayList<Integer> getInvitedPeers(){ return cable_peers_invited; }
	/**
	 * Removes the first match only. invitedUID never adds duplicates, so one match is all there
	 * can be.
	 */
	public final void removeInvitedUID(Integer uid, Boolean bACCEPTED) {
		for (int i=0;i<cable_peers_invited.size();i++) {
			if (cable_peers_invited.get(i).equals(uid)) {
				cable_peers_invited.remove(i); 
				return; //todo sphagetti logic
			}
		}
	}
	
	
	
	private static final Logger logger = LoggerFactory.getLogger(Cable.class);	
	
	private final ArrayList<CableMessage> msgs = new ArrayList<CableMessage>();
	public final ArrayList<CableMessage> getMsgs() {return msgs; }
	public final void addMsg(CableMessage msg) { msgs.add(msg); }
	
	private final ArrayList<CablePeer> participants = new ArrayList<CablePeer>();
	private final ANNECABLES_headless annecable_h;

	public final ArrayList<CablePeer> getParticipants() {
		return participants;
	}
	public final String getParticipantList() {
		ArrayList<String> names = new ArrayList<String>();
		for (CablePeer cpeer : participants) {
			if (cpeer.isSelf()) { continue; }
			String n = cpeer.getBestDisplayName();
			names.add(n);
		}
		// Pending invitees are listed with an "(inv)+" prefix. UIDs with no known peer are
		// skipped, and the self peer is never listed.
		for (Integer uid : cable_peers_invited) {
			PeerImpl peer = (PeerImpl) Peers.getPeerByPeerUID(uid);
			if (peer == null) { continue; }
			String n = peer.getFrenlyOr();
			names.add("(inv)+"+n);
		}

		return swingutils.listWithPrettyAnd(names);
	}
	
	/**
	 * Adding an already present peer is a no-op, so repeated accept messages do not duplicate
	 * participants.
	 */
	public final void addParticipant(CablePeer cpeer) {
		if (participants.contains(cpeer)) {
			return;
		}
		participants.add(cpeer);
		if (!cpeer.isSelf()) {
			System.out.println("added "+cpeer.getBestDisplayName()+" to "+cableName);
		}
	}
	
	/**
	 * Matches on peer UID. Returns null when the peer is not a participant, and callers treat that
	 * as an unaccepted sender.
	 */
	private final CablePeer __getCablePeerByPeer(Peer peer) {
		for (int i=0;i<participants.size();i++) {
			CablePeer cpeer = participants.get(i);
			if (cpeer.peerUID.intValue()==peer.getUID()) {
				return cpeer;
			}
		}
		return null;
	}
	
	/**
	 * Only DM cables with a known peer and an open GUI react. An open DM window gets the message
	 * and is raised. Otherwise a new window opens only when auto-launch is enabled.
	 */
	public void dmPopupTest(CableMessage amsg_h) {
		if (ANNEGUI.getInstance()==null) { return; }
		if (type.equals(CABLE_TYPE.DM)) {
			if (dm_peer_uid==null) { return; }
			PeerImpl peer = (PeerImpl)Peers.getPeerByPeerUID(dm_peer_uid);
			if (peer==null) { return; }
			DirectMessageFrame dmc = peer.getDMC();
			if (dmc==null) {
				if (ANNEGUI.getInstance().bAUDOLAUNCHDMS) { doDM(peer,amsg_h); }
			}
			else {
				dmc.inboundMsg(amsg_h);
				dmc.toFront();
				dmc.requestFocus();
			}
		}
	}
	
	
	public void doDM(Peer peer, CableMessage amsg_h) {
		DirectMessageFrame dmcp = new DirectMessageFrame(this,peer.getUID());
		PeerImpl ts = (PeerImpl)peer;
		ts.setDMPopup(dmcp);
		if (amsg_h!=null) {
			// A fresh window is back-filled from the log only when earlier messages exist besides
			// the one that triggered it.
			if (msgs.size()>1) {
				dmcp.refreshAllMessages();
			}
		}
		dmcp.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                PeerImpl peer = (PeerImpl)Peers.getPeerByPeerUID(dmcp.peerUID);
                peer.unsetDMPopup();
            }
        });
	}

	
	public final ANNECABLES_headless getAnneCableH(){return annecable_h;}
	/**
	 * Returns the cables GUI when it is open, otherwise null.
	 */
	public final ANNECABLES getAnneCable() {
		if (annecable_h.GUI!=null) {
			return annecable_h.GUI;
		}
		return null;
	}
	
	// GUI
	public Color bgColor = new Color(254,254,23); //todo randomize
	public AnneBlockchainProcessor bpi;
	private final ArrayList<FileRecord> cable_files = new ArrayList<FileRecord>(); //todo low priority look into
	
	public void addCableFile(FileRecord afr) {cable_files.add(afr);}//todo make sure we're not double adding
	
	
	private final HashMap<Integer,String> expectedFiles = new HashMap<Integer,String>();
	public final String getFileNameByFid(int fid) { return expectedFiles.get(fid); }
	public final int addNewExectedFile(String fileName) { //todo low priority, may not be needed
		Random random = new Random();
		// nextInt(447774) gives 0 to 447773, so ids fall in 222 to 447995. A repeated id replaces
		// the earlier file name.
		int fid = random.nextInt(447774)+222; //todo low priority why do i do this... gotta review
		expectedFiles.put(fid, fileName);
		return fid;
	}
	
	// GUI calls it, Other peers call it
	private CABLE_STATUS status = CABLE_STATUS.NOT_SET;
	public final void setStatus(CABLE_STATUS status) {
		this.status = status;
	}
	public final CABLE_STATUS getStatus() {
		return status;
	}

	
	
	
	private CableSummaryPanel cs = null;
	public final void setCS(CableSummaryPanel cs) {
		this.cs = cs;
	}
	public final CableSummaryPanel getCS() {
		return cs;
	}
	
	
	
	//GROUP CABLE
	private GroupCableKeys GCK = null; // only in group cables
	
	
	public final CABLE_TYPE type;

	/**
	 * Only logs when there is no GCK; callers still receive null. DM cables never have one.
	 */
	public final GroupCableKeys getGCK() { 
		if (GCK == null) {
			CDEBUG.printf(CDEBUG.RED, "warning -- no GCK");
		}
		return GCK; 
	}

	
	/**
	 * Each of these returns null when there is no GCK, instead of throwing.
	 */
	public final BigInteger getBaseBigInt_fromGCK() { return GCK==null?null:GCK.getG();} //todo can you just return getGCK().getG() ?
	public final BigInteger getPrimeBigInt_fromGCK() { return GCK==null?null:GCK.getP(); } 
	public final byte[] getSaltByteArr_fromGCK(){ return GCK==null?null:GCK.getS(); } 
	
	
	//TEMP, Experimental
	public static String insertLineBreaks(String input, int interval) {
	    StringBuilder stringBuilder = new StringBuilder();
	    int length = input.length();

	    for (int i = 0; i < length; i += interval) {
	        int end = Math.min(i + interval, length);
	        stringBuilder.append(input, i, end);

	        // Add <BR> if we haven't reached the end of the string
	        if (end < length) {
	            stringBuilder.append("<BR>");
	        }
	    }

	    return stringBuilder.toString();
	}

	
	
	
	/**
	 * Returns an empty string without a GCK. The super secret section is shown only once the SS
	 * keys exist, which means a peer's key has been received.
	 */
	public String printGroupCableKeysDEBUG() {
		if (GCK==null) { return ""; }
		ArrayList<String> parts = new ArrayList<>();
		sskey ssKeys = GCK.getSSKEYS(); //TEMP
		if (ssKeys!=null) {
			parts.add("<BR><b>ss salt:</b>"+NidUtils.bytesToHex(ssKeys.getSalt()));
			parts.add("<b>ss weak secret:</b>"+NidUtils.bytesToHex(ssKeys.getWeakSecret()));
		}
		parts.add("<BR><b>salt (from GCK):</b>"+GCK.getSaltHex());
		if (GCK.getWeakSecret()!=null) {
			parts.add("<b>weak secret (from GCK):</b>"+GCK.getWeakSecretHex());
		}
		else {
			parts.add("<b>weak secret (from GCK):</b> not set yet");
		}
		
		parts.add("<b>bigIntPubKey Hex (ours):</b>"+insertLineBreaks(GCK.getBigIntPubKeyHex(),64));
		parts.add("<b>bigIntPubKey (ours):</b>"+insertLineBreaks(GCK.getBigIntPubKey().toString(),64));
		
		
		// Cable's base and prime
		parts.add("<b>base:</b>"+insertLineBreaks(GCK.getBaseHex(),64));
		parts.add("<b>prime:</b>"+insertLineBreaks(GCK.getPrimeHex(),64));

		//TEMP
		// Our secret, everyone else's secret
		if (GCK.getSSKEYS()!=null) {
			parts.add("<BR><b>SUPER SECRET</b><BR>"+insertLineBreaks(GCK.getSuperSecretHex(),64));
		}
		else {
			parts.add("<BR><b>SUPER SECRET</b>not set.  Awaiting peer bigHexPubKey to generate.");
		}
		
		return String.join("<BR>",parts);
	}
	
	
	public final String getBigIntPubKeyHex() { return GCK==null?null:GCK.getBigIntPubKeyHex(); }
	/**
	 * Unlike getBigIntPubKeyHex, this requires a GCK.
	 */
	public final BigInteger getBigIntPubkKey() {return GCK.getBigIntPubKey();}
	
	//Both Group and DM
	public final String getMyPubkKeyHex() { return Convert.toHexString(NetworkParametersAnneBase.getInstance().pubKeyBytes); }
	public final byte[] getMyPubKey() {return NetworkParametersAnneBase.getInstance().pubKeyBytes;}

	


	
	
	// Time
	public int last_sse = 0;
	/**
	 * Stores the time service's seconds since epoch as the cable's last activity.
	 */
	public final void refreshSSE() {last_sse = Peers.timeService.getSecondsElaspsedSinceEpoch();}//todo handle















	//Transient

	public String cableName = null;
	
	
	
	

	/**
	 * Skipped in headless debug. The self peer is flagged so listings and broadcasts can exclude
	 * it.
	 */
	public final void makeSelfPeer() {
		if (DOING_A_DEBUG.getInstance()!=null) { return; } //headless debug does not load peers yet
		self_apeer = CablePeer.SELF_PEER(Peers.getSelfPeer().getUID(),session_id);
		self_apeer.setSelf();
		addParticipant(self_apeer);
	}
	

	
	
	
	
	
	
	
	//BUILD_GROUP_KEYS from given other peer big int
	public void setAnyOtherBigIntKey(BigInteger anyOtherBigIntKey) {
		this.anyOtherBigIntKey = anyOtherBigIntKey;
		// The key is always stored, but group keys are generated at most once. After encryption is
		// ready, a new key does not rebuild them.
		if (!bGROUP_ENCRYPTION_READY) {
			CDEBUG.printf2(CDEBUG.CYAN,"GEN GROUP KEYS",CDEBUG.GREEN,"Generating Group Keys with the other big int from peer.");
			genGroupKeys();
		}
		else {
			CDEBUG.printf2(CDEBUG.CYAN,"GEN GROUP KEYS",CDEBUG.GREEN,"(already exist)");
			
		}
	}
	/**
	 * Returns false only on NoSuchAlgorithmException. A true result does not mean keys exist;
	 * bGROUP_ENCRYPTION_READY is set only when a super secret was produced.
	 */
	public Boolean genGroupKeys(){
		// p (prime), g (base), salt, peer pubkey (or peer bigint key) -> for generating super secret
		//we need knowledge of prime, base and salt for GroupCableKeys
		if (GCK==null) {
			CDEBUG.printf2(CDEBUG.RED,"ERROR",CDEBUG.GREEN,"we don't have a GCK object!");
		}
		
		if (anyOtherBigIntKey==null) {
			CDEBUG.printf2(CDEBUG.RED,"ERROR",CDEBUG.GREEN,"we need anyOtherBigIntKey to generate our group keys");
		}
		
		if (GCK.getP()==null) {
			CDEBUG.printf2(CDEBUG.RED,"ERROR",CDEBUG.GREEN,"we need GCK prime (p) to generate keys!");
		}
		if (GCK.getG()==null) {
			CDEBUG.printf2(CDEBUG.RED,"ERROR",CDEBUG.GREEN,"we need GCK base (g) to generate keys!");
		}
		if (GCK.getS()==null) {
			CDEBUG.printf2(CDEBUG.RED,"ERROR",CDEBUG.GREEN,"we need GCK salt (s) to generate keys!");
		}
	
		
		try {
			GCK.generateSSKEYS(anyOtherBigIntKey);
			if (GCK.getSuperSecret()!=null) {
				bGROUP_ENCRYPTION_READY = true;
			}
			else {
				CDEBUG.printf2(CDEBUG.RED,"ERROR GENERATING SSKEYS!!!",CDEBUG.GREEN,"We could not get our super group secret");
			}
		} catch (NoSuchAlgorithmException e) {
			System.out.println("error making SSKEYS");
			return false;
		}
		return true;
	}
	
	
	public void loadCablesLite() {
		//todo
	}
	public void saveCableLite() { //todo move to CABLES
		
	}
	
	
	// Cable construction
	public static final Cable start_DM_CABLE(ANNECABLES_headless annecable_h, Peer dm_with_peer) {
		// The cable is registered under its session id before the status and the invite are
		// recorded.
		Cable cable = new Cable(annecable_h,CABLE_TYPE.DM,dm_with_peer); // actually instantiate the cable
		cable.cableName = dm_with_peer.getFrenlyOr();
		annecable_h.addCableToMap(cable.session_id,cable);
		
		cable.setStatus(CABLE_STATUS.DM_CABLE_PENDING);
		System.out.println("start DM CABLE with peer "+dm_with_peer.getFrenlyOr());
		cable.invitedUID(dm_with_peer.getUID());
		cable.nid_dm_peer_nid = dm_with_peer.getAnnodeNid();
		cable.dm_peer_uid = dm_with_peer.getUID();
		return cable;
	}
	public static final Cable start_GROUP_CABLE(ANNECABLES_headless annecable_h, Peer peer, String cableName) {
		Cable cable = new Cable(annecable_h,CABLE_TYPE.GROUP,peer); // actually instantiate the cable
		cable.cableName = cableName;
		annecable_h.addCableToMap(cable.session_id,cable);
		
		cable.setStatus(CABLE_STATUS.GROUP_CABLE_PENDING);
		// Headless debug records no invite for the starting peer.
		if (DOING_A_DEBUG.getInstance()==null) { // skipped in headless debug
			cable.invitedUID(peer.getUID());
		}
		return cable;
	}
	public static final Cable join_GROUP_CABLE(ANNECABLES_headless annecable_h, Long session_id, String cableName, BigInteger primeBigInt, BigInteger baseBigInt, String saltHex, BigInteger otherPubKey) {
		// Unlike the start methods, this does not add the cable to the session map.
		Cable cable = new Cable(annecable_h,session_id,primeBigInt,baseBigInt,saltHex,otherPubKey); // finishing instantiation of the cable with the info from the other peer
		cable.cableName = cableName;
		cable.setStatus(CABLE_STATUS.GROUP_CABLE_ACTIVE);
		return cable;
	}
	
	public static final Cable join_DM_CABLE(ANNECABLES_headless annecable_h, Long session_id) {
		Cable cable = new Cable(annecable_h,session_id,CABLE_TYPE.DM);
		// An empty name, because DM cables show both peers' nicks.
		cable.cableName = ""; //dm cables just show both peer nicks
		cable.setStatus(CABLE_STATUS.DM_CABLE_ACTIVE);
		return cable;
	}

	
	//for DM cables, deterministic session id instead of random, built from both node ids (lower one first)
	public Long genStandardDMSession(Peer peer) {
		Long session_nid = null;
		Long peer_nid = peer.getAnnodeNid();
		Long our_nid = NetworkParametersAnneBase.getInstance().getNodeAccountId(); 
		
		String pn = "";
		String ourn = "";
		
		if (peer_nid < our_nid) {
			pn = NidUtils.getUnsignedString(peer_nid);
			ourn = NidUtils.getUnsignedString(our_nid);
			session_nid = NidUtils.getSeededLongFromString(pn+ourn);
		}
		else {
			pn = NidUtils.getUnsignedString(peer_nid);
			ourn = NidUtils.getUnsignedString(our_nid);
			session_nid = NidUtils.getSeededLongFromString(ourn+pn);
		}
		
		return session_nid;
	}
	
	// Brand new cable: DM cables get a deterministic session id, others a random one;
	//	group cables also generate their group keys here.
	public Cable(ANNECABLES_headless annecable_h, CABLE_TYPE type, Peer peer) {
		this.annecable_h = annecable_h;
		this.type = type;
		
		// Start cable
		if (this.type.equals(CABLE_TYPE.DM)) {
			session_id = genStandardDMSession(peer);
		}
		else {
			// random long to uniquely identify the cable
			Random random = new Random();
			session_id = random.nextLong();
		}
		
		//GROUP CABLE
		if (this.type==CABLE_TYPE.GROUP) {
			AnneCrypto ac = AnneCrypto.getInstance();
			Boolean debug = false;
			GCK = ac.generateRandomCableGroup(debug);
		}
		
		// In headless debug there is no self peer and no blockchain processor.
		if (DOING_A_DEBUG.getInstance()!=null) { return; }

		makeSelfPeer();
		
		bpi = ANNE.getBlockchainProcessor();
	}
	
	//For DM Cables - no special keys to be generated
	public Cable(ANNECABLES_headless annecable_h, Long session_id, CABLE_TYPE type) {
		this.annecable_h = annecable_h;
		this.type = type;

		this.session_id = session_id;
		
		if (DOING_A_DEBUG.getInstance()!=null) { return; }

		makeSelfPeer();
		
		bpi = ANNE.getBlockchainProcessor();
	}
	
	
	
	
	//
	// Joining a group cable started by another peer: we generate nothing, we take the given prime, base and salt
	// (salt decoded from hex into a byte[]) and construct a GroupCableKeys object with the other peer's public key.
	//
	public Cable(ANNECABLES_headless annecable_h, Long session_id, BigInteger primeBigInt, BigInteger baseBigInt, String saltHex, BigInteger otherPublicKey) {
		this.annecable_h = annecable_h;
		this.type = CABLE_TYPE.GROUP;
		
		// Any rejected parameter returns early. session_id, GCK and bpi stay null, and no self
		// peer is added to participants.
		if (primeBigInt.equals(BigInteger.ZERO)) {
			CDEBUG.printf(CDEBUG.RED, "PRIME IS ZERO!!! THIS WILL FAIL!!!!");
			return;
		}
		if (baseBigInt.equals(BigInteger.ZERO)) {
			CDEBUG.printf(CDEBUG.RED, "BASE IS ZERO!!! THIS WILL FAIL!!!!");
			return;
		}
		// A certainty of 64 means a composite passes with probability at most 2^-64.
		if (!primeBigInt.isProbablePrime(64)) {
			CDEBUG.printf(CDEBUG.RED, "PRIME IS NOT PRIME!!! THIS WILL FAIL!!!!");
			return;
		}
		if (!isValidGroupElement(baseBigInt, primeBigInt)) {
			CDEBUG.printf(CDEBUG.RED, "BASE IS OUT OF RANGE!!! THIS WILL FAIL!!!!");
			return;
		}
		
		this.session_id = session_id;
		
		try {
			byte[] saltBytes = NidUtils.hexToBytes(saltHex);
			
			// This only logs. A zero key is still stopped by the range check below, since 0 is not
			// greater than 1.
			if (otherPublicKey.equals(BigInteger.ZERO)) {
				CDEBUG.printf2(CDEBUG.RED, "BIG TROUBLE!! THIS CANT BE ZERO", CDEBUG.YELLOW, "bigIntPubKey is zero!  Oh no!!!");
			}
			if (!isValidGroupElement(otherPublicKey, primeBigInt)) {
				CDEBUG.printf2(CDEBUG.RED, "ERROR", CDEBUG.YELLOW, "bigIntPubKey is out of range");
				return;
			}
			
			// Generate GroupCableKeys wrapper
			Boolean debug = false;
			// The joiner generates no group parameters. It adopts the inviter's prime, base and
			// salt and derives the super secret from the inviter's public big int.
			GCK = new GroupCableKeys(debug,primeBigInt,baseBigInt,saltBytes,otherPublicKey);
			// Encryption is marked ready only when a super secret was actually produced.
			if (GCK.getSuperSecret()!=null) {
				bGROUP_ENCRYPTION_READY = true;
			}
			else {
				CDEBUG.printf2(CDEBUG.RED,"ERROR GENERATING SSKEYS!!!",CDEBUG.GREEN,"We could not get our super group secret");
			}

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		
		if (DOING_A_DEBUG.getInstance()!=null) { return; }

		makeSelfPeer();
		
		bpi = ANNE.getBlockchainProcessor();
	}
	
	
	
	// a group element must lie strictly between 1 and p-1
	private static boolean isValidGroupElement(BigInteger value, BigInteger prime) {
		if (value == null || prime == null) { return false; }
		return value.compareTo(BigInteger.ONE) > 0 && value.compareTo(prime.subtract(BigInteger.ONE)) < 0;
	}
	
	//INVITE
	public final Boolean wasInvited(Peer peer) {
		if (cable_peers_invited.contains(peer.getUID())) {
			return true;
		}
		return false;
	}
	public final void inbound_acceptInvite_DM(Peer peerThatAccepted, String nick, Long session_id) { //todo high priority sphaghetti logic

		// we should have cable in non-pending state
			// we should have the peer
			// we should have a non null cs
		
		System.out.println("inbound_acceptInvite_DM");
		// The invite entry is removed before the session lookup, so it is cleared even when the
		// session is unknown.
		removeInvitedUID(peerThatAccepted.getUID(),true); 
		Cable cable = annecable_h.getCableBySession(session_id);  //todo same on both sides not needed here
		if (cable==null) {
			CDEBUG.printf2(CDEBUG.RED,"ILLEGAL",CDEBUG.GREEN,"peer accepted a DM invite we did not send");
			return;
		}
		CablePeer cpeer = null;
		status = CABLE_STATUS.DM_CABLE_ACTIVE;

		cpeer = CablePeer.DM_PEER(peerThatAccepted.getUID(),nick,session_id);
		System.out.println("adding participant to session_id:"+session_id+" from inbound_acceptInvite_DM");
		addParticipant(cpeer);
		// An empty nick falls back to the peer's friendly name for the system message.
		String nick2 = nick;
		if (nick2.length()==0) {
			nick2 = peerThatAccepted.getFrenlyOr();
		}		
		annecable_h._addSysMsg_(this,nick2+" auto accepted DM cable invite and has arrived");

		// Without the cables GUI, the peer is still added and the cable set active. Only the
		// summary panel update is skipped.
		if (annecable_h.GUI==null) {
			System.out.println("cable gui not open, not building CS");
			return;
		}
		
		CableSummaryPanel cs = cable.getCS();
		if (cs!=null) {
			int sse = Peers.timeService.getSecondsElaspsedSinceEpoch();
			cs.last_sse = sse;
			boolean bCSOpen = annecable_h.GUI.isActiveCS(cs);
			// The accepted notice is shown only on a panel that is not the active one.
			if (!bCSOpen) {
				cs.peerAccepted(cpeer,sse);
			}
			annecable_h.GUI.repaint(); // todo make sure only canvas repaints
		}		
	}
	public final void inbound_acceptInvite_group(PeerImpl peerThatAccepted, String emsg, String nick, Long session_id) { //todo high priority sphaghetti logic

		// we should have cable in non-pending state
			// we should have the peer
			// we should have a non null cs
		
		System.out.println("inbound_acceptInvite_group");
		removeInvitedUID(peerThatAccepted.getUID(),true); // do this before receipt?
		Cable cable = annecable_h.getCableBySession(session_id);
		if (cable==null) {
			System.out.println("we don't have this session_id");			
			return;
		}
		CablePeer cpeer = null;
		byte[] pubkey_bytes = peerThatAccepted.getPubKeyBytes();
				
		String decryptedMsg = NetworkParametersAnneBase.getInstance().decryptMsgWithSuperSharedKey(pubkey_bytes,emsg);
		if (decryptedMsg==null||decryptedMsg.length()==0) {
			CDEBUG.printf2(CDEBUG.RED,"ERROR",CDEBUG.GREEN,"no decrypted msg");			
			return;
		}
		
		// the decrypted message is the accepting peer's big int weak key, used to build our group keys
		BigInteger theBigIntWeakKey = NidUtils.hexToBigInt(decryptedMsg);
		// Only the first accepting peer's key is used. Once anyOtherBigIntKey is set, later
		// accepts skip key generation. Without a GCK (a DM cable), the key is ignored.
		if (GCK!=null&&anyOtherBigIntKey==null) {
			if (!isValidGroupElement(theBigIntWeakKey, GCK.getP())) {
				CDEBUG.printf2(CDEBUG.RED,"ERROR",CDEBUG.GREEN,"peer big int key is out of range");
				return;
			}
			setAnyOtherBigIntKey(theBigIntWeakKey);
		}
		
		
		
		status = CABLE_STATUS.GROUP_CABLE_ACTIVE;

		cpeer = CablePeer.GROUP_PARTICIPANT_PEER(peerThatAccepted.getUID(),nick,session_id);
		System.out.println("adding participant to session_id:"+session_id+" from inbound_acceptInvite_group");
		addParticipant(cpeer);

		if (annecable_h.GUI==null) {
			return;
		}
		
		CableSummaryPanel cs = cable.getCS();
		if (cs!=null) {
			int sse = Peers.timeService.getSecondsElaspsedSinceEpoch();
			cs.last_sse = sse;
			boolean bCSOpen = annecable_h.GUI.isActiveCS(cs);
			if (!bCSOpen) {
				cs.peerAccepted(cpeer,sse);
			}
			// In group cables the arrival message is logged only when a summary panel exists.
			if (nick==null||nick.length()==0) {
				nick = peerThatAccepted.getFrenlyOr();
			}
			annecable_h._addSysMsg_(this,nick+" accepted cable invite and has arrived");
		}		
	}
	
	
	//Special Peer to Peer Type Stuff that only occurs on an incoming message server req
	public final void incoming_peerDeclined(Peer peerThatDeclined) { peerDeclined(peerThatDeclined.getUID()); }
	public final String incoming_receiveMessage_decryptOnly(Peer peer, byte[] encryptedMessage){
		CablePeer cpeer = __getCablePeerByPeer(peer);
		if (cpeer==null) {
			// your peer shouldn't be trying to send to you on this cable unless invited and accepted
			logger.info("that peer doesn't exist in our chatpeers");
			return ""; 
		}
		return "";
	}
	
	
	// Message type CABLE stuff
	public final void inbound_receiveMessage_dm(PeerImpl peer, Long msg_id, String emsg, CABLE_MSGTYPE cmt, String msgType) {
		CablePeer cpeer = __getCablePeerByPeer(peer);
		if (cpeer==null) {
			// your peer shouldn't be trying to send to you on this cable unless invited and accepted
			logger.info("that peer doesn't exist in our chatpeers");
			return;
		}
		byte[] pubkey_bytes = peer.getPubKeyBytes();
		String decryptedMsg = "";
			
		// Other party is sending their own *inline chat image - also todo file uploads
		if (cmt.equals(CABLE_MSGTYPE.USER_INLINE_IMG)) {
			byte[] decrypted_bytes = NetworkParametersAnneBase.getInstance().decryptBytesWithSuperSharedKey(pubkey_bytes,emsg);
			annecable_h._addMsg_(this,cpeer,cmt,CABLE_MSGSUBTYPE.THEM,decrypted_bytes,msg_id,false);
		}
		// a part of the downloading/invite process
		else if (cmt.equals(CABLE_MSGTYPE.DL_FILE)) {
			byte[] decrypted_bytes = NetworkParametersAnneBase.getInstance().decryptBytesWithSuperSharedKey(pubkey_bytes,emsg);
			annecable_h._addMsg_(this,cpeer,cmt,CABLE_MSGSUBTYPE.THEM,decrypted_bytes,msg_id,false);
		}
		else {
			decryptedMsg = NetworkParametersAnneBase.getInstance().decryptMsgWithSuperSharedKey(pubkey_bytes,emsg);
			// Undecryptable or empty text is dropped without logging a message.
			if (decryptedMsg==null||decryptedMsg.length()==0) {
				CDEBUG.printf2(CDEBUG.RED,"ERROR",CDEBUG.GREEN,"no decrypted msg");
				return;
			}
			// msgType is the sender's msgSubType string. SYS goes to the system log; anything else
			// is shown as the peer's message.
			if (msgType.equals(CABLE_MSGSUBTYPE.SYS.toString())) {
				annecable_h._addSysMsg_(this,decryptedMsg);
			}
			else {
				annecable_h._addMsg_(this,cpeer,cmt,CABLE_MSGSUBTYPE.THEM,decryptedMsg,msg_id);
			}
		}

	}
	
	
	
	public final void incoming_receiveMessage_group(PeerImpl peer, Long msg_id, String emsg, CABLE_MSGTYPE cmt, String msgType) {
		
		CablePeer cpeer = __getCablePeerByPeer(peer);
		if (cpeer==null) {
			CDEBUG.printf2(CDEBUG.RED,"ERROR",CDEBUG.GREEN,"we don't have that peer ????");
			return;
		}
		
		
		if (peer.getPubKeyBytes()==null) {
			//since they are a peer, we should have this.
			CDEBUG.printf2(CDEBUG.RED,"ERROR",CDEBUG.GREEN,"no peer pubkey bytes");			
			return;
		}

		
		
		// Any failure during decryption or logging is caught and only reported, so one bad message
		// does not propagate to the caller.
		try {
			if (!bGROUP_ENCRYPTION_READY) {
				CDEBUG.printf2(CDEBUG.RED,"INVALID",CDEBUG.GREEN,"we don't have keys to decrypt this!");
			}
			
			// Other party is sending their own *inline chat image - also todo file uploads
			if (cmt.equals(CABLE_MSGTYPE.USER_INLINE_IMG)) {
				byte[] decryptedBytes = GCK.decrypt(emsg);
				
				annecable_h._addMsg_(this,cpeer,cmt,CABLE_MSGSUBTYPE.THEM,decryptedBytes,msg_id,false);
			}
			else {
				//anything other than a user_inlineimg msg				
				byte[] decryptedBytes = GCK.decrypt(emsg);
				String decryptedMsg = Convert.toString(decryptedBytes);
				
				if (decryptedMsg==null||decryptedMsg.length()==0) {
					CDEBUG.printf2(CDEBUG.RED,"ERROR",CDEBUG.GREEN,"no decrypted msg");
					return;
				}
				
				if (msgType.equals(CABLE_MSGSUBTYPE.SYS.toString())) {
					annecable_h._addSysMsg_(this,decryptedMsg);
				}
				else {
					annecable_h._addMsg_(this,cpeer,cmt,CABLE_MSGSUBTYPE.THEM,decryptedMsg,msg_id);
				}
			}
		}
		catch(Exception e) {
			CDEBUG.printf2(CDEBUG.RED,"ERROR",CDEBUG.GREEN,"DECRYPTION PROBLEM");
		}

	}
	
	// TODO add type and handle
	public final void incoming_receiveFileInvite(Peer peer, byte[] encryptedMessage, String msgType) {
	}
	// TODO add type and handle
	public final void incoming_receiveFileAccept(Peer peer, byte[] encryptedMessage, String msgType) {
	}
	
	
	public final void userClickedFileToGetP2P(String str) {
		System.out.println("test ---------------------"+str);
		outbound_sendP2PDownloadRequest(str);
	}
	
	// todo, not handled yet
	public final File incoming_receiveFile_decrypt(Peer peer, byte[] encryptedMessage, String fileName) {
		return null;
	}
	
	

	
	// Escape hatch
	public final void sendCable(JsonObject json, Peer peer, String subType, CABLE_MSGSUBTYPE msgSubType) {
		CDEBUG.printf3(CDEBUG.YELLOW,"SENDING CABLE",CDEBUG.GREEN,subType+" - "+msgSubType.toString(),CDEBUG.BLUE,peer.getFrenlyOr());
		peer.send(JSON.prepareRequest(json,bpi.getANNODEMODE(),ANNE.getPropertyService().getInt(Props.P2P_PORT)));		
	}
	/**
	 * This variant routes through Peers.sendCable so the callback can receive the reply.
	 */
	public final void sendCable(JsonObject json, Peer peer, String subType, CABLE_MSGSUBTYPE msgSubType, Consumer<String> callback) {
		CDEBUG.printf3(CDEBUG.YELLOW,"SENDING CABLE (with future)",CDEBUG.GREEN,subType,CDEBUG.BLUE,peer.getFrenlyOr());
		Peers.sendCable(peer, this, json, callback);
	}
	
	// Outbound messages:
	// todo, not implemented yet
	private final void outbound_sendP2PDownloadRequest(String fileName) {
	}
	
	
	
	
	
	
	/* to every peer in cable, send encrypted chat message */
	public final Long outbound_sendEncryptedMsg(String subType, String message, CABLE_MSGTYPE cmt, CABLE_MSGSUBTYPE msgsubtype, JsonObject addedObject) {
		// participants holds the self peer whenever makeSelfPeer ran, so it is empty only in
		// headless debug.
		if (participants.size()==0) {
			System.out.println("no peers yet in this cable.");
			annecable_h._addMsg_(this,getSelf(),cmt,CABLE_MSGSUBTYPE.ME,message+" <span class=\"small\">(no peers, no one will see this)</span>",null);
		}
		Long msg_id = null;
		// add the message to our own log, as a user message or a system message
		if (msgsubtype.equals(CABLE_MSGSUBTYPE.ME)) {
			msg_id = annecable_h._addMsg_(this,getSelf(),cmt,CABLE_MSGSUBTYPE.ME,message,null);
		}
		else if (msgsubtype.equals(CABLE_MSGSUBTYPE.SYS)) {
			msg_id = annecable_h._addSysMsg_(this,message);
		}

		
		// DM cables encrypt separately for each peer with the key shared with that peer. Group
		// cables use the one GCK, but still send one request per peer.
		if (type.equals(CABLE_TYPE.DM)) {
			for (int p=0;p<participants.size();p++) {
				CablePeer cpeer = participants.get(p);
				if (!cpeer.isSelf()) {
					//todo careful this nonce scheme... hardcode all this stuff higher up...
					outbound_sendEncryptedMsg_DM(msg_id,cpeer.getPeer(),subType,message,null,cmt,msgsubtype,false);
				}
			}
		}
		else {
			
			for (int p=0;p<participants.size();p++) {
				CablePeer cpeer = participants.get(p);
				if (!cpeer.isSelf()) {
					JsonObject json = new JsonObject();
					json.addProperty("msgSubType", msgsubtype.toString()); //make addJOExtras more general		

					//todo, don't need to cpeer peer
					outbound_sendEncryptedMsg_GROUP(msg_id,cpeer.getPeer(),cpeer,subType,message,null,cmt,msgsubtype);
				}
			}
		}
		
		return null;
	}
	
	
	/* to one peer in cable, send an invite */
	public final void send_outbound_invite(Peer peerToInvite) {
		if (peerToInvite==null) {
			System.out.println("No default peer to invite.");
			CDEBUG.printf3(CDEBUG.RED,"ERROR",CDEBUG.GREEN,"peer is null",CDEBUG.CYAN,"(send_outbound_invite)");
			return;
		}
		
		// Declined UIDs are kept permanently, so a peer that declined can never be re-invited to
		// this cable.
		if (cable_peers_declined.indexOf(peerToInvite.getUID())!=-1) {
			CDEBUG.printf2(CDEBUG.RED,"ILLEGAL",CDEBUG.GREEN,"this peer has already declined this DM");
			return;
		}
		
		// Send outbound Invite for DM
		if (type.equals(CABLE_TYPE.DM)) {
			invitedUID(peerToInvite.getUID());
			outbound_invitePeer_DM(peerToInvite);
		}
		else if (type.equals(CABLE_TYPE.GROUP)) {
			invitedUID(peerToInvite.getUID()); //force
			__outbound_invitePeer_GROUP(peerToInvite);
		}
	}
	// TODO message error peer has been revoked from cable and when we check message again it doesn't exist in our invited cables
	public final void send_outbound_revoke(Peer peerToRevoke) {
		CDEBUG.printf(CDEBUG.RED,"TO DO, IMPLEMENT REVOKE INVITE");
	}

	
	
	//Private counterparts
	
	private void outbound_invitePeer_DM(Peer peerToInvite) {
		System.out.println("(outbound_invitePeer_DM) invite peer to cable");
		
		JsonObject json = new JsonObject();
		json.addProperty("requestType", "a2aCables");
		json.addProperty("requestSubType", "a2aCables_invitePeer_DM");
		json.addProperty("nick", Peers.getSelfNick());
		json.addProperty("pubKey", this.getMyPubkKeyHex());	
		json.addProperty("session_id", NidUtils.getUnsignedString(session_id));
		annecable_h._addSysMsg_(this,"--- begin DM cable session #"+session_id+" ---");
		annecable_h._addSysMsg_(this,"initiation to DM with "+peerToInvite.getNick()+" has been sent");
		new Thread(() -> sendCable(json, peerToInvite, "a2aCables_invitePeer_DM", CABLE_MSGSUBTYPE.SYS)).start();
	}
	
	private void __outbound_invitePeer_GROUP(Peer peerToInvite) {
		// todo check to see if it's already .... sent.  if that's best approach... also where should these checks live?
		if (cable_peers_declined.indexOf(peerToInvite.getUID())!=-1) {
			CDEBUG.printf2(CDEBUG.RED,"ILLEGAL",CDEBUG.GREEN,"this peer has already declined this DM");
			return;
		}
		

		System.out.println("invite peer to cable");
		JsonObject json = new JsonObject();
		//TODO make sure we're referring to name the one we're "known as"
		String nick = Peers.getSelfNick();
		json.addProperty("nick", nick);

		
		// Every required field is checked before the system message is logged. A missing prime,
		// base, public key, salt or cable name means nothing is logged and nothing is sent.
		String primeHex = GCK.getPrimeHex();
		if (primeHex==null) {
			CDEBUG.printf2(CDEBUG.RED,"ERROR",CDEBUG.GREEN,"primeHex cannot be null");
			return;
		}
		json.addProperty("primeHex", primeHex);
		
		String baseHex = GCK.getBaseHex();
		if (baseHex==null) {
			CDEBUG.printf2(CDEBUG.RED,"ERROR",CDEBUG.GREEN,"baseHex cannot be null");
			return;
		}
		json.addProperty("baseHex", baseHex);

		String bigIntPubKey = getBigIntPubKeyHex();
		if (bigIntPubKey==null) {
			CDEBUG.printf2(CDEBUG.RED,"ERROR",CDEBUG.GREEN,"bigIntPubKey cannot be null");
			return;
		}
		json.addProperty("bigIntPubKey", bigIntPubKey);
		
		
		String saltHex = GCK.getSaltHex();
		if (saltHex==null) {
			CDEBUG.printf2(CDEBUG.RED,"ERROR",CDEBUG.GREEN,"saltHex cannot be null");
			return;
		}
		json.addProperty("saltHex", saltHex);
		
		if (cableName==null) {
			CDEBUG.printf2(CDEBUG.RED,"ERROR",CDEBUG.GREEN,"cableName must be set on a group cable");
			return;
		}
		json.addProperty("cableName", cableName);
		
		//todo, this shows even if the invite fails
		String final_msg = "you invited "+peerToInvite.getFrenlyOr()+" to a group cable";
		annecable_h._addSysMsg_(this,final_msg);
		
		
		Gson gson = new Gson();
		String msgToEncrypt = gson.toJson(json);
		// The invite goes out under the pairwise DM key because the invitee has no group key yet.
		// pubKeyClaim is attached so the invitee can tell who sent it.
		outbound_sendEncryptedMsg_DM(null,(PeerImpl)peerToInvite,"a2aCables_invitePeer_group", msgToEncrypt, null, CABLE_MSGTYPE.USER_CABLE, CABLE_MSGSUBTYPE.SYS, true);
	}
	
	
	
	
	
	
	
	
	/*	send a file download invite to every other peer in the cable,
		approving local files for each of them */
	public void outbound_fileInvite(FileRecord afr, String subtype, CABLE_MSGTYPE cmt, CABLE_MSGSUBTYPE subType) {
		// add msg to our local logs on GUI, msg_id represents the nonce to all parties (with this session_id)
		CableMessage amsg_h = annecable_h._addFileDLMsg_(this,afr,getSelf(),null);
		
		if (type.equals(CABLE_TYPE.DM)) {
			for (int p=0;p<participants.size();p++) {
				CablePeer cpeer = participants.get(p);
				if (!cpeer.isSelf()) {
					//todo careful this nonce scheme... hardcode all this stuff higher up...
					
					// we need to give the other peer access to the local file
					if (afr.isLocal()) {
						AntorManager.addApprovalForLocalFile(cpeer.peerUID, afr.getNid());
					}
					outbound_sendEncryptedBytes_DM(amsg_h.msg_id,cpeer.getPeer(),"a2aCables_fileDLInvite_DM",amsg_h.getAFRBytes(),null,CABLE_MSGTYPE.DL_FILE,CABLE_MSGSUBTYPE.ME,false);
				}
			}			
		}
		else {
			for (int p=0;p<participants.size();p++) {
				CablePeer cpeer = participants.get(p);
				if (!cpeer.isSelf()) {
					//todo careful this nonce scheme... hardcode all this stuff higher up...
					
					// we need to give the other peer access to the local file
					if (afr.isLocal()) {
						AntorManager.addApprovalForLocalFile(cpeer.peerUID, afr.getNid());
					}
					outbound_sendEncryptedBytes_GROUP(amsg_h.msg_id,cpeer.getPeer(),cpeer,"a2aCables_fileDLInvite_group",amsg_h.getAFRBytes(),null,CABLE_MSGTYPE.DL_FILE,CABLE_MSGSUBTYPE.ME);
				}
			}
		}
	}

	public final void outbound_inlineImage(BufferedImage img) {
		// add msg to our local logs on GUI, msg_id represents the nonce to all parties (with this session_id)
		CableMessage amsg_h = annecable_h._addInlineImgMsg_(this,img,getSelf(),null);
		
		CDEBUG.printf(CDEBUG.YELLOW, "bytes length:"+amsg_h.msgBytes.length);
		if (type.equals(CABLE_TYPE.DM)) {
			for (int p=0;p<participants.size();p++) {
				CablePeer cpeer = participants.get(p);
				if (!cpeer.isSelf()) {
					//todo careful this nonce scheme... hardcode all this stuff higher up...
					outbound_sendEncryptedBytes_DM(amsg_h.msg_id,cpeer.getPeer(),"a2aCables_inlineImg_DM", amsg_h.msgBytes,null, CABLE_MSGTYPE.USER_INLINE_IMG, CABLE_MSGSUBTYPE.ME,false);
				}
			}			
		}
		else {
			for (int p=0;p<participants.size();p++) {
				CablePeer cpeer = participants.get(p);
				if (!cpeer.isSelf()) {
					//todo careful this nonce scheme... hardcode all this stuff higher up...
					outbound_sendEncryptedBytes_GROUP(amsg_h.msg_id,cpeer.getPeer(),cpeer,"a2aCables_inlineImg_group",amsg_h.msgBytes,null,CABLE_MSGTYPE.USER_INLINE_IMG,CABLE_MSGSUBTYPE.ME);
				}
			}
		}
	}
	
	

	// sends a system message to every peer in the cable
	public final void sendSignal(String signalType, CABLE_MSGTYPE cmt, String msg) {
		outbound_sendEncryptedMsg(signalType,msg,cmt,CABLE_MSGSUBTYPE.SYS,null);
	}
	
	
	
	public final void outbound_sendEncryptedMsg_GROUP(Long msg_id, PeerImpl peer, CablePeer cpeer, String subType, String message, JsonObject addedObject, CABLE_MSGTYPE cmt, CABLE_MSGSUBTYPE msgsubtype) {
		// TODO FUT Goal, proper 3 way handshake instead of nonce
		
		byte[] ebytes = GCK.encrypt(message);
		
		String encrypted_string = Convert.toHexString(ebytes);
		
		JsonObject json = new JsonObject();
		json.addProperty("requestType", "a2aCables");
		json.addProperty("requestSubType", subType);
		
		json.addProperty("msgSubType", msgsubtype.toString());

		json.addProperty("emsg", encrypted_string);
		json.addProperty("session_id", NidUtils.getUnsignedString(session_id));
		// msg_id is optional in the request. Invites pass null, so the field is left out.
		if (msg_id!=null) {
			json.addProperty("msg_id", NidUtils.getUnsignedString(msg_id));
		}
		json.addProperty("cableType", cmt.toString());
		if (addedObject!=null) {
			a2aFileHelper.addJOExtras(json,addedObject);
		}
		
		// Each send runs on its own thread, so sends to different peers, and successive messages,
		// are not ordered relative to each other.
		new Thread( () -> sendCable(json, peer, subType, msgsubtype)).start();
	}
		
	public final void outbound_sendEncryptedBytes_GROUP(Long msg_id, PeerImpl peer, CablePeer cpeer, String subType, byte[] bytes, JsonObject addedObject, CABLE_MSGTYPE cmt, CABLE_MSGSUBTYPE msgsubtype) {

		
		byte[] ebytes = GCK.encryptBytes(bytes);
		
		String encrypted_string = Convert.toHexString(ebytes);
		
		JsonObject json = new JsonObject();
		json.addProperty("requestType", "a2aCables");
		json.addProperty("requestSubType", subType);
		
		json.addProperty("msgSubType", msgsubtype.toString());

		json.addProperty("emsg", encrypted_string);
		json.addProperty("session_id", NidUtils.getUnsignedString(session_id));
		if (msg_id!=null) {
			json.addProperty("msg_id", NidUtils.getUnsignedString(msg_id));
		}
		json.addProperty("cableType", cmt.toString());
		if (addedObject!=null) {
			a2aFileHelper.addJOExtras(json,addedObject);
		}
		
		new Thread( () -> sendCable(json, peer, subType, msgsubtype)).start();

	}

	
	public final void outbound_sendEncryptedMsg_DM(Long msg_id, PeerImpl peer, String subType, String message, JsonObject addedObject, CABLE_MSGTYPE cmt, CABLE_MSGSUBTYPE msgsubtype, Boolean doPubKeyClaim) {
		// The message is encrypted with the key shared with this peer and sent inside {emsg}
		
		if (peer.getPubKeyBytes()==null) {
			//since they are a peer, we should have this.
			CDEBUG.printf2(CDEBUG.RED,"ILLEGAL",CDEBUG.GREEN,"cannot send DM without pubkey of peer");
			annecable_h._addSysMsg_(this,"cannot send invite to this user.  You do not know their public key!");
			return;
		}
		
		
		NetworkParametersAnneBase npab = NetworkParametersAnneBase.getInstance();
		String msg_to_send = NetworkParametersAnneBase.getInstance().encryptMsgWithSuperSharedKey(peer.getPubKeyBytes(), message);
		
		
		// Peer to peer to peer
		JsonObject json = new JsonObject();
		json.addProperty("requestType", "a2aCables");
		//TODO ensure it's a uid and not nid
		json.addProperty("requestSubType", subType);
		
		json.addProperty("msgSubType", msgsubtype.toString()); //make addJOExtras more general		
		json.addProperty("emsg", msg_to_send);	//totry b64
		json.addProperty("session_id", NidUtils.getUnsignedString(session_id));
		//claim: our node public key, so the peer knows who sent this
		if (doPubKeyClaim) {
			json.addProperty("pubKeyClaim", npab.getNodePubKey());
		}
			
		if (msg_id!=null) {
			json.addProperty("msg_id", NidUtils.getUnsignedString(msg_id));
		}
		json.addProperty("cableType", cmt.toString());
		if (addedObject!=null) {
			a2aFileHelper.addJOExtras(json,addedObject); 
		}
		new Thread(() -> sendCable(json, peer, subType, msgsubtype)).start();
	}
	
	public final void outbound_sendEncryptedBytes_DM(Long msg_id, PeerImpl peer, String subType, byte[] bytes, JsonObject addedObject, CABLE_MSGTYPE cmt, CABLE_MSGSUBTYPE msgsubtype, Boolean doPubKeyClaim) {
		
		if (peer.getPubKeyBytes()==null) {
			//since they are a peer, we should have this.
			CDEBUG.printf2(CDEBUG.RED,"ILLEGAL",CDEBUG.GREEN,"cannot send DM without pubkey of peer");
			annecable_h._addSysMsg_(this,"cannot send invite to this user.  You do not know their public key!");
			return;
		}
		
		
		NetworkParametersAnneBase npab = NetworkParametersAnneBase.getInstance();
		String msg_to_send = NetworkParametersAnneBase.getInstance().encryptBytesWithSuperSharedKey(peer.getPubKeyBytes(), bytes);
		
		
		// Peer to peer to peer
		JsonObject json = new JsonObject();
		json.addProperty("requestType", "a2aCables");
		//TODO ensure it's a uid and not nid
		json.addProperty("requestSubType", subType);
		
		json.addProperty("msgSubType", msgsubtype.toString()); //make addJOExtras more general		
		json.addProperty("emsg", msg_to_send);
		json.addProperty("session_id", NidUtils.getUnsignedString(session_id));
		//claim: our node public key, so the peer knows who sent this
		if (doPubKeyClaim) {
			json.addProperty("pubKeyClaim", npab.getNodePubKey());
		}
		if (msg_id!=null) {
			json.addProperty("msg_id", NidUtils.getUnsignedString(msg_id));
		}
		json.addProperty("cableType", cmt.toString());
		if (addedObject!=null) {
			a2aFileHelper.addJOExtras(json,addedObject); 
		}
		new Thread(() -> sendCable(json, peer, subType, msgsubtype)).start();
	}
	
 
	/**
	 * Resolves the peer on each call from dm_peer_uid, which is set only for cables started with
	 * start_DM_CABLE.
	 */
	public PeerImpl getDMPeer() {
		return (PeerImpl) Peers.getPeerByPeerUID(dm_peer_uid);
	}

	/**
	 * Linear scan that returns the first message with that id, or null if none matches.
	 */
	public CableMessage getMsgById(Long msgId) {
		for (CableMessage h : getMsgs()) {
			if (h.msg_id.equals(msgId)) {
				return h;
			}
		}
		return null;
	}
}
