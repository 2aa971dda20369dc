/*
 * Creates a ChainBarPanel for each fork candidate it is given, keeps each one in ch_bars, and can
 * hide the sync button on all of them at once.
 */
package nordeto.AnnePeerStream;

import nordeto.peer.ChainForkCandidate;

import java.util.ArrayList;

public class ChainBarManager {
	
	public ArrayList<ChainBarPanel> ch_bars = new ArrayList<ChainBarPanel>();

	public ChainBarPanel addBar(ChainForkCandidate cbah, int width, int height) {
		ChainBarPanel cb = new ChainBarPanel(this, cbah, width, height);
		ch_bars.add(cb);
		return cb;
	}
	
	/**
	 * Called from a panel's sync handler, so one press hides the button on every panel made
	 * through addBar.
	 */
	public void turnOfAllActions() {
		for (ChainBarPanel cb : this.ch_bars) {
			cb.deativateAction();
		}
	}

}
