/*
 * Describes one participant of a cable: peer UID, nick and session ID, plus, for group joins, a
 * base, a prime, a hex salt, otherPubKey and a group name. Instances come only from the static
 * factories. SELF_PEER, DM_PEER and GROUP_PARTICIPANT_PEER share one private constructor that sets
 * the type to DM. JOINGROUP_PEER uses the other constructor, which sets GROUP, and then stores the
 * group name. Display names are looked up through Peers on each call and are not cached.
 */
package nordeto.ACABLES;

import nordeto.peer.PeerImpl;
import nordeto.peer.Peer;
import nordeto.peer.Peers;

import qualelix.util.Convert;

import java.math.BigInteger;

public class CablePeer {
	
	public Integer peerUID = null;
	
	public String nick = "";
	
	public Long session_id = null;
	
	public ANNECABLES.CABLE_TYPE type = null;
	
	/* for crypto stuff */
	
	private BigInteger base = null;
	public BigInteger getBaseBigInt() {
		return base;
	}
	private BigInteger prime = null;
	public BigInteger getPrimeBigInt() {
		return prime;
	}
	private String saltHex = null;
	public String getSaltHex() {
		return saltHex;
	}
	/**
	 * Converts the hex salt on every call rather than keeping the bytes.
	 */
	public byte[] getSaltByteArr() {
		return Convert.toBytes(saltHex);
	}
	
	public BigInteger otherPubKey = null;
	
	public String groupName = null;
	
	private Boolean bSELF = false;
	public Boolean isSelf() {
		return bSELF;
	}
	public void setSelf() {
		bSELF = true;
		
	}
		
	/**
	 * Returns null when no UID is set; the cast assumes every registered peer is a PeerImpl.
	 */
	public PeerImpl getPeer() {
		
		if(peerUID == null) {
			
			return null;
			
		}
		
		return (PeerImpl) Peers.getPeerByPeerUID(peerUID);
		
	}
		
	
	/**
	 * A self peer gets a null nick, so getBestDisplayName falls back to getFrenlyOr unless the
	 * registry entry has its own nick.
	 */
	public static CablePeer SELF_PEER(int uid, Long session_id) {
		
		return new CablePeer(uid, null, session_id);
		
	}
	
		
	public static CablePeer DM_PEER(int peerUID, String nick, Long session_id) {
		
		return new CablePeer(peerUID, nick, session_id);
				
	}
	
	public static CablePeer GROUP_PARTICIPANT_PEER(int peerUID, String nick, Long session_id) {
		
		return new CablePeer(peerUID, nick, session_id);
		
	}
	
	/**
	 * Every non-group factory ends up here, so each of those instances has type DM.
	 */
	private CablePeer(int peerUID, String nick, Long session_id) {
		
		this.peerUID = peerUID;
		this.nick = nick;
		this.session_id = session_id;
		
		this.type = ANNECABLES.CABLE_TYPE.DM;
		
	}
	
	public static CablePeer JOINGROUP_PEER(int peerUID, BigInteger otherPubKey, String nick, Long session_id, BigInteger base, BigInteger prime, String saltHex, String groupName) {
		
		CablePeer cpeer = new CablePeer(peerUID, otherPubKey, nick, session_id, base, prime, saltHex);
		
		cpeer.groupName = groupName;
		
		return cpeer;
		
	}
	
	private CablePeer(int peerUID, BigInteger otherPubKey, String nick, Long session_id, BigInteger base, BigInteger prime, String saltHex) {
		
		this.peerUID = peerUID;
		this.otherPubKey = otherPubKey;
		this.nick = nick;
		this.session_id = session_id;
		this.base = base;
		this.prime = prime;
		this.saltHex = saltHex;
		
		this.type = ANNECABLES.CABLE_TYPE.GROUP;
		
	}
	
	/**
	 * Order of choice: the registry nick; else the peer's friendly name when this object has no
	 * nick; else this nick with the peer address in parentheses, as in "bob (address)". A UID the
	 * registry does not know gives "** dead **".
	 */
	public String getBestDisplayName() {
		
		Peer peer = Peers.getPeerByPeerUID(peerUID);
		
		if(peer == null) {
			
			return "** dead **";
			
		}
		
		if(peer.getNick().length() > 0) {
			
			return peer.getNick();
			
		}
		
		if(nick == null || nick.isEmpty()){
			
			return peer.getFrenlyOr();
			
		}
		
		else {
			
			return nick + " (" + peer.getPeerAddress() + ")";
			
		}
		
	}
	
	
}
