package nordeto.AnnePeerStream;

import static org.junit.jupiter.api.Assertions.assertEquals;

import nordeto.utils.CDEBUG;

import org.junit.jupiter.api.Test;

/**
 * A paused stream pane keeps what is printed into it and writes it out, as printed, on resume.
 */
class StreamPaneTest {

	@Test
	void linesPrintedWhilePausedAreWrittenOutInOrderOnResume() {
		System.setProperty("java.awt.headless", "true");
		if (CDEBUG.instance == null) new CDEBUG();
		StreamPane pane = new StreamPane(true, 400, 200);
		pane.setPausePrintout(true);
		CDEBUG.print2ColorWithPane(pane, CDEBUG.CYAN, "peer", CDEBUG.GREEN, "connected");
		CDEBUG.print2ColorWithPane(pane, CDEBUG.CYAN, "peer", CDEBUG.RED, "dropped");
		CDEBUG.print2ColorWithPane(pane, CDEBUG.CYAN, "peer", CDEBUG.GREEN, "connected");
		pane.setPausePrintout(false);
		assertEquals("\npeer connected\npeer dropped\npeer connected", pane.getText());
	}
}
