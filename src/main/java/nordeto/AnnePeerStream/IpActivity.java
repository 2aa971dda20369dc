package nordeto.AnnePeerStream;

import nordeto.peer.Peers;

/**
 * One IP address of a peer and the traffic seen on it: requests the peer sent us from it (ins)
 * and our requests to it that were answered or failed (outs). The peer stream's IP analysis and
 * the peer panel's quality bar read it. normalized is the share of good outs in percent, gitgo the
 * good ins per good out in percent.
 */
public class IpActivity {

	/**
	 * IP_CONFIG is only the default; the constructor always overwrites ipa_type with the caller's
	 * value.
	 */
	public enum IPATYPE {
		IP_CONFIG, IP_ALT, IP_NEW, IP_DEAD_INS
	}

	public IPATYPE ipa_type = IPATYPE.IP_CONFIG;
	public Boolean isActiveIPA = false;
	public String inIP = "";
	public String outIP = "";
	public int port = 0;
	public int normalized = 0;
	public int gitgo = 0;
	public String ipast_msg = "no traffic yet";

	private int good_ins = 0;
	private int good_outs = 0;
	private int bad_outs = 0;

	public IpActivity(String outIP, int port, IPATYPE ipa_type) {
		this.outIP = outIP;
		this.port = port;
		this.ipa_type = ipa_type;
	}

	public int goodIns() { return good_ins; }
	public int goodOuts() { return good_outs; }
	public int badOuts() { return bad_outs; }

	/** The address works both ways: the peer reached us from it and answered us on it. */
	public boolean isValidated() {
		return good_ins > 0 && good_outs > 0 && outIP.equals(inIP);
	}

	/** With a forced TUN interface set, this peer is reached only through it, on the peer's port. */
	public String getForcedTUNIP_withPort() {
		String tun = Peers.getForcedTUN();
		return tun == null ? null : tun + ":" + port;
	}

	public synchronized void goodIn(String fromIP) {
		good_ins++;
		// Only the latest sender is kept. One in from another address ends validation until an in
		// arrives from outIP again.
		inIP = fromIP;
		recalc();
	}

	public synchronized void goodOut() {
		good_outs++;
		recalc();
	}

	public synchronized void badOut() {
		bad_outs++;
		recalc();
	}

	private void recalc() {
		int outs = good_outs + bad_outs;
		// Integer percent, truncated: 2 good and 1 bad out give 66. With no outs yet it is 0, not
		// a division by zero.
		normalized = outs == 0 ? 0 : good_outs * 100 / outs;
		// Not capped at 100: 6 good ins over 3 good outs give 200.
		gitgo = good_outs == 0 ? 0 : good_ins * 100 / good_outs;
		if (isValidated()) {
			ipast_msg = "validated: ins and outs on " + outIP;
		} else if (good_ins > 0 && !outIP.equals(inIP)) {
			ipast_msg = "ins come from " + inIP + ", outs go to " + outIP;
		} else if (good_ins > 0) {
			ipast_msg = "ins seen, no answered outs yet";
		} else if (good_outs > 0) {
			ipast_msg = "outs answered, no ins seen yet";
		} else {
			ipast_msg = "no good traffic yet (" + bad_outs + " bad outs)";
		}
	}
}
