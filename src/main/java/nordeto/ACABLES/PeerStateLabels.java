/*
 * Holds a peer UID together with its IN and OUT state labels.
 */
package nordeto.ACABLES;

import javax.swing.JLabel;

public class PeerStateLabels {
	
	int uid;
	JLabel ins;
	JLabel outs;
	
	public PeerStateLabels(int uid, JLabel ins, JLabel outs) {
		this.uid = uid;
		this.ins = ins;
		this.outs = outs;
	}
	
}
