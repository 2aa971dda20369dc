/*
 * Mirrors one peer's status, keyed by UID, from JSON status updates. handleEQVars copies each
 * recognised key that is present into its matching field and leaves the other fields unchanged. It
 * then asks NetworkParametersAnneBase to refresh its view for this UID. A reported annode nid of 0
 * triggers, at most once per instance, a setPeersViewOfMyNid call on the live PeerImpl found by
 * UID.
 */
package nordeto.peer;

import nordeto.net.NetworkParametersAnneBase;
import nordeto.utils.NidUtils;

import qualelix.util.JSON;

import com.google.gson.JsonObject;

/**
 * A management class to hold status infmation about a peer.
 * This can be populated by peer, passively, 
 * and does what a status box would for a modem or router.
 */
public class PeerStatus {
	public int bl_secs_left = 0; //seconds left on blacklist
	public String bl_reason = ""; //reason on blacklist
	public int cools = 0;
	public String cool_reason = ""; //reason on cool
	public int networking_errors = 0;
	public Peer.State peer_out_state = Peer.State.NON_CONNECTED;
	public Peer.State peer_in_state = Peer.State.NON_CONNECTED;
	public int annode_mode = 0; //mode of the peer's annode
	public int UID = 0;
	//Get blocks
	public int peer_blockheight = 0;
	public String peer_lastCommonBlockId = null;
	public int peer_lastCommonBlockHeight = 0;
	public int peer_penalties = 0;
	public int bl_timeleft = 0;
	public Long peer_has_annode_nid = 0L;
	
	private Boolean bDIDNIDCHECK = false;
	public Boolean bNIDDIFFERENCE =  false;
	
	
	public PeerStatus(int uid) {
		UID = uid;
	}
	
	/**
	 * ord indexes Peer.State.values(), so an ordinal outside that range throws
	 * ArrayIndexOutOfBoundsException; setOut has the same rule.
	 */
	public void setIn(int ord) {
		peer_in_state = Peer.State.values()[ord];
	}
	public void setOut(int ord) {
		peer_out_state = Peer.State.values()[ord];
	}
	
	/**
	 * Always returns 0, and requestType is not read here. Example: {"peer_cools":3} sets only
	 * cools to 3, and then the refresh still runs.
	 */
	public int handleEQVars(JsonObject jo,String requestType) {
		if (jo.get("peer_blacklist_timeleft") != null) {
			bl_timeleft = JSON.getAsInt(jo.get("peer_blacklist_timeleft"));
		}
		if (jo.get("peer_blacklist_reason") != null) {
			bl_reason = JSON.getAsString(jo.get("peer_blacklist_reason"));
		}
		if (jo.get("peer_cools") != null) {
			cools = JSON.getAsInt(jo.get("peer_cools"));
		}
		if (jo.get("peer_cool_reason") != null) {
			cool_reason = JSON.getAsString(jo.get("peer_cool_reason"));
		}
		if (jo.get("peer_networking_errors") != null) {
			networking_errors = JSON.getAsInt(jo.get("peer_networking_errors"));
		}
		if (jo.get("peer_out_state") != null) {
			setOut(JSON.getAsInt(jo.get("peer_out_state")));
		}
		if (jo.get("peer_in_state") != null) {
			setIn(JSON.getAsInt(jo.get("peer_in_state")));
		}
		if (jo.get("peer_annode_mode") != null) {
			annode_mode = JSON.getAsInt(jo.get("peer_annode_mode"));
		}
		if (jo.get("peer_blockheight") != null) {
			peer_blockheight = JSON.getAsInt(jo.get("peer_blockheight"));
		}
		if (jo.get("peer_lastCommonBlockId") != null) {
			peer_lastCommonBlockId = JSON.getAsString(jo.get("peer_lastCommonBlockId"));
		}
		if (jo.get("peer_lastCommonBlockHeight") != null) {
			peer_lastCommonBlockHeight = JSON.getAsInt(jo.get("peer_lastCommonBlockHeight"));
		}
		// The incoming key is spelled peer_penalies, and only that spelling fills peer_penalties.
		if (jo.get("peer_penalies") != null) {
			peer_penalties = JSON.getAsInt(jo.get("peer_penalies"));
		}
		if (jo.get("peer_has_annode_nid") != null) {
			peer_has_annode_nid = NidUtils.getAsLongFromJSON(jo, "peer_has_annode_nid");
			// NidUtils may yield null, and this check skips the zero test in that case.
			if (peer_has_annode_nid != null) {
				if (peer_has_annode_nid.equals(0L)) {
					if (!bDIDNIDCHECK) {
						//fire off a reverse query
						PeerImpl peer =  ((PeerImpl) Peers.getPeerByPeerUID(UID));
						// The flag is set before the lookup result is checked, so a peer not found
						// by UID still blocks any later attempt from this instance.
						bDIDNIDCHECK = true;
						if (peer != null) {
							peer.setPeersViewOfMyNid(this, peer_has_annode_nid);
						}
					}
				}
			}
		}
		// Runs on every call, even when no key matched.
		NetworkParametersAnneBase.getInstance().refreshPeerEQ(this,UID);
		return 0;
	}
}
