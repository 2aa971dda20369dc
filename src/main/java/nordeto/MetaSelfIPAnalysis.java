/*
 * Counts, at construction, the peers that have a status, and how many of them are cooled off or
 * connected inbound; doOurInssWork decides from those counts.
 */
package nordeto;

import nordeto.peer.PeerStatus;
import nordeto.peer.Peer;
import nordeto.peer.Peers;

import java.util.Collection;

public class MetaSelfIPAnalysis {
	public int cooled_off = 0; //peers with a cool reason set
	public int total_cools = 0;
	public int in_connected = 0;
	public int in_not_connected = 0;
	public int base = 0; //peers that have an EQ
	
	public MetaSelfIPAnalysis() {
		Collection<Peer> peers = Peers.getAllPeers();
		for (Peer opeer : peers) {
			PeerStatus eq = opeer.getEQ();
			if (eq == null) {
				continue;
			}
			
			this.base++;
			
			if ((eq.cool_reason != null) && (eq.cool_reason.length() > 0)) {
				this.cooled_off++;
			}
			
			this.total_cools += eq.cools;
			
			if (eq.peer_in_state == Peer.State.CONNECTED) {
				this.in_connected++;
			} else {
				this.in_not_connected++;
			}
			
		}
	}
	
	/**
	 * Works in integer percent: with base 7 and 3 connected, 300/7 = 42 is below 50, so false. It
	 * is also false when more than half the peers have a cool reason.
	 */
	public Boolean doOurInssWork() {
		if (this.base == 0) {
			return false;
		}
		
		if (((this.in_connected*100)/this.base) < 50) {//less than 50%
			return false;
		}
		
		if (this.cooled_off > 0) {
			if ((this.cooled_off*2) > this.base) {
				return false;
			}
		}
		return true;
	}
}
