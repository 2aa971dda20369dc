/*
 * Tracks the peers that asked for one target peer's TUN, and answers them. The constructor records
 * the first asker and the target uid, addAskingPeer adds more askers, and setTUN stores the TUN
 * once it is known. An answer is a JSON signal holding the target's announced address, its TUN
 * and, if known, its nid, set as the asking peer's next outgoing signal. getJOAnswer answers one
 * peer, and getJOAnswerAll answers every tracked asker that can still be found.
 */
package nordeto.peer;

import nordeto.utils.CDEBUG;

import com.google.gson.JsonObject;

import java.util.ArrayList;

public class TunRequestTracker {
    /**
     * addAskingPeer adds only unknown uids, but the constructor adds the first uid without any
     * check.
     */
    public ArrayList<Integer> asking_uids = new ArrayList<>();
    public Integer needing_tun_of_peer_uid = null;
    /**
     * Stays null until setTUN is called. An answer sent before then carries their_tun as JSON
     * null.
     */
    public String peerTUN = null;

    public TunRequestTracker(Integer auid, Integer nuid) {
        asking_uids.add(auid);
        this.needing_tun_of_peer_uid = nuid;
    }

    public void setTUN(String tun) {
        this.peerTUN = tun;
    }

    public void addAskingPeer(int auid) {
        if (this.asking_uids.indexOf(auid) == -1) {
            this.asking_uids.add(auid);
        }
    }

    public void getJOAnswer(PeerImpl peerWhoAskedForTun) {
        JsonObject jo = new JsonObject();
        // If the target peer can no longer be found by uid, nothing is sent.
        PeerImpl tun_peer = (PeerImpl) Peers.getPeerByPeerUID(this.needing_tun_of_peer_uid);
        if (tun_peer == null) {
            return;
        }
        jo.addProperty("peer_tun_peer", tun_peer.getAnnouncedAddress());
        jo.addProperty("their_tun", this.peerTUN);
        if (tun_peer.getAnnodeNidString() != null) {
            jo.addProperty("their_nid", tun_peer.getAnnodeNidString());
        }
        peerWhoAskedForTun.setNextOutSignal(jo);
        CDEBUG.printf(CDEBUG.GREEN,"sending tun " + this.peerTUN + " for " + tun_peer.getAnnouncedAddress() + " back to requesting peer " + peerWhoAskedForTun.getFrenlyOr());
    }

    public void getJOAnswerAll() {
        // One JsonObject is built once and handed to every asking peer. Each pass sets the same
        // keys to the same values.
        JsonObject jo = new JsonObject();

        PeerImpl tun_peer = (PeerImpl) Peers.getPeerByPeerUID(this.needing_tun_of_peer_uid);
        if (tun_peer == null) {
            return;
        }
        for (int uid : this.asking_uids) {

            PeerImpl AskingPeer = (PeerImpl) Peers.getPeerByPeerUID(uid);
            // Askers that can no longer be found by uid are skipped. The others are still
            // answered.
            if (AskingPeer == null) {
                continue;
            }


            jo.addProperty("peer_tun_peer", tun_peer.getAnnouncedAddress());
            jo.addProperty("their_tun", this.peerTUN);
            if (tun_peer.getAnnodeNidString() != null) {
                jo.addProperty("their_nid", tun_peer.getAnnodeNidString());
            }
            AskingPeer.setNextOutSignal(jo);
            CDEBUG.printf(CDEBUG.GREEN,"sending tun " + this.peerTUN + " for " + tun_peer.getAnnouncedAddress() + " back to requesting peer " + AskingPeer.getFrenlyOr());

        }
    }
}
