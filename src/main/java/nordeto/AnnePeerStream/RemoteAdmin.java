package nordeto.AnnePeerStream;

import nordeto.ANNE;
import nordeto.AnneBlockchainProcessor;
import nordeto.peer.PeerImpl;
import nordeto.peer.Peer;
import nordeto.peer.Peers;
import nordeto.utils.NidUtils;

import normelia.crypto.AnneCrypto;

import qualelix.Account;
import qualelix.util.Convert;
import qualelix.util.JSON;

import com.google.gson.JsonObject;

/**
 * One remote admin of this annode, from one entry of node.remote_admin_nidsr:
 * {@code <nid>:POPOFF-<max blocks>:SYNCTOME:CLEARBL} (any of the rights). The admin proves itself by
 * signing "{@code <admin nid>h:<common height>}" with its annode secret; the signature is checked
 * against the admin account's public key (from the chain, else the one its annode announced). The
 * first peer that proves it is remembered as the admin's annode.
 */
public class RemoteAdmin {

	/** How far below our height the admin's idea of the common height may lag. */
	static final int HEIGHT_SLACK = 3;

	public Boolean bVALID = false;
	public Long remote_admin = null;
	public Boolean popoff = false;
	public int popoff_max = 0;
	public Boolean synctome = false;
	public Boolean clearBL = false;
	private Integer first_peer_uid = null;

	public RemoteAdmin(String[] parts) {
		// An entry needs a nid and at least one right. With fewer parts, remote_admin stays null
		// and bVALID stays false.
		if (parts.length < 2) return;
		try {
			remote_admin = NidUtils.getSignedLong(parts[0].trim());
		} catch (RuntimeException e) {
			return;
		}
		// The nid is set from here on. One malformed or unknown right later still marks the whole
		// entry invalid.
		bVALID = true;
		for (int i = 1; i < parts.length; i++) {
			String right = parts[i].trim().toUpperCase();
			if (right.startsWith("POPOFF-")) {
				try {
					popoff_max = Integer.parseInt(right.substring("POPOFF-".length()));
					// POPOFF-0 or a negative count parses but grants no POPOFF right.
					popoff = popoff_max > 0;
				} catch (NumberFormatException e) {
					bVALID = false;
				}
			} else if (right.equals("SYNCTOME")) {
				synctome = true;
			} else if (right.equals("CLEARBL")) {
				clearBL = true;
			} else {
				bVALID = false;
			}
		}
	}

	public Long getRemoteAdmin() {
		return remote_admin;
	}

	public void print() {
		if (remote_admin == null) {
			System.out.println("remote admin: none (malformed)");
			return;
		}
		System.out.println("remote admin " + NidUtils.getUnsignedString(remote_admin) + " valid:" + bVALID + " popoff:" + popoff
				+ " max:" + popoff_max + " synctome:" + synctome + " clearBL:" + clearBL);
	}

	private byte[] adminPublicKey() {
		Account acct = Account.getAccount(remote_admin);
		if (acct != null && acct.getPublicKey() != null) return acct.getPublicKey();
		for (Peer p : Peers.getAllPeers()) {
			if (!(p instanceof PeerImpl) || !remote_admin.equals(p.getAnnodeNid())) continue;
			byte[] key = ((PeerImpl) p).getPubKeyBytes();
			// A key announced by a peer counts only if it maps to the admin's own account id, so
			// another key cannot stand in for the admin.
			if (key != null && Account.getId(key) == remote_admin) return key;
		}
		return null;
	}

	/** True when sig_hex signs this admin's nid and a common height at most HEIGHT_SLACK below ours. */
	public Boolean vetProofOfAdmin(String sig_hex) {
		if (!bVALID || sig_hex == null) return false;
		byte[] key = adminPublicKey();
		if (key == null) return false;
		byte[] sig;
		try {
			sig = Convert.parseHexString(sig_hex);
		} catch (RuntimeException e) {
			return false;
		}
		int height = ANNE.getHeight();
		// Tries our height and up to HEIGHT_SLACK below it, never below 0. At height 100 it tries
		// 100, 99, 98 and 97.
		for (int h = height; h >= Math.max(0, height - HEIGHT_SLACK); h--) {
			byte[] msg = Convert.toBytes(NidUtils.getUnsignedString(remote_admin) + "h:" + h);
			if (AnneCrypto.getInstance().verify(sig, msg, key, true)) return true;
		}
		return false;
	}

	/** Binds the admin to the first peer that proved it; false when another peer holds it. */
	public synchronized Boolean setFirstPeer(Peer peer) {
		// The first caller decides the binding, and it lasts as long as this object. A later proof
		// from another peer is refused.
		if (first_peer_uid == null) {
			first_peer_uid = peer.getUID();
			return true;
		}
		return first_peer_uid == peer.getUID();
	}

	public void setRightsJSON(JsonObject response) {
		response.addProperty("status", "good");
		response.addProperty("msg", "remote admin rights of " + NidUtils.getUnsignedString(remote_admin));
		response.addProperty("valid_config", bVALID);
		response.addProperty("popoff", popoff);
		response.addProperty("popoff_max", popoff_max);
		response.addProperty("synctome", synctome);
		response.addProperty("clearBL", clearBL);
	}

	/**
	 * Checks and runs one admin command (POPOFF, SYNCTOME, CLEARBL). Returns "" when the command
	 * was accepted, else why it was refused.
	 */
	public String vetCmd(Peer peer, JsonObject request, String cmd, String sigHex) {
		if (!bVALID) return "remote admin entry is malformed";
		// The proof is checked before the binding, so a peer that cannot sign never takes the
		// binding.
		if (!vetProofOfAdmin(sigHex)) return "sig hex valid proof failed";
		if (!setFirstPeer(peer)) return "remote admin is bound to another peer";
		AnneBlockchainProcessor bpi = ANNE.getBlockchainProcessor();
		if (cmd.equals("POPOFF")) {
			if (!popoff) return "no POPOFF right";
			if (request.get("popoff_blocks") == null) return "no popoff_blocks in request";
			int blocks = JSON.getAsInt(request.get("popoff_blocks"));
			if (blocks < 1 || blocks > popoff_max) return "popoff_blocks must be 1.." + popoff_max;
			// At height 500 with popoff_blocks 3, this pops off to 497.
			int height = ANNE.getHeight() - blocks;
			// This runs on its own thread, so "" means accepted, not finished.
			new Thread(() -> bpi.popOffToHeight(height)).start();
			return "";
		}
		if (cmd.equals("SYNCTOME")) {
			if (!synctome) return "no SYNCTOME right";
			peer.unBlacklist(false);
			// Clears the peer's blacklisting and its known common block, so the common block is
			// searched for again from scratch.
			peer.setLastKnownCommonIDandHeight(null, 0, "remote admin SYNCTOME");
			new Thread(() -> bpi.commonBlockBesGot(peer)).start();
			return "";
		}
		if (cmd.equals("CLEARBL")) {
			if (!clearBL) return "no CLEARBL right";
			// Clears blacklisting on every peer, not only on the admin's annode.
			for (Peer p : Peers.getAllPeers()) p.unBlacklist(true);
			return "";
		}
		return "unknown cmd " + cmd;
	}
}
