package nordeto.AnnePeerStream;

import java.awt.Dimension;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Style;
import javax.swing.text.StyledDocument;

/**
 * One stream pane of the peer stream window: a styled text pane in its own scroll pane that CDEBUG
 * prints colored lines into. While paused, printed pieces are kept in saved_lines (in order, each
 * piece with its style, repeated pieces too) and written out when printing resumes. The pane knows
 * its tab, to switch the tab icon between its off and on forms, and shows the menu buttons
 * registered for it only while its tab is selected.
 */
public class StreamPane extends JTextPane {

	public JScrollPane scroll = null;
	public SavedLines saved_lines = new SavedLines();

	/** The pieces printed while paused, in order; put keeps a repeated piece again. */
	public static class SavedLines extends ArrayList<Map.Entry<String, Style>> {
		public void put(String text, Style style) {
			add(new AbstractMap.SimpleEntry<String, Style>(text, style));
		}
	}

	private boolean bPAUSED = false;
	private int tabIndex = -1;
	private JTabbedPane tabs = null;
	private Icon iconOff = null;
	private Icon iconOn = null;
	private final ArrayList<JButton> customBtns = new ArrayList<JButton>();

	/**
	 * Stream panes (bStream) sit in their own scroll pane; the other kind (the chain health pane)
	 * is added to its tab directly and holds components laid out by its owner.
	 */
	public StreamPane(boolean bStream, int w, int h) {
		setEditable(false);
		setPreferredSize(new Dimension(w, h));
		if (bStream) {
			scroll = new JScrollPane(this);
			scroll.setPreferredSize(new Dimension(w, h));
		}
	}

	public boolean isPaused() {
		return bPAUSED;
	}

	public void setPausePrintout(boolean paused) {
		bPAUSED = paused;
		if (paused) return;
		StyledDocument doc = getStyledDocument();
		try {
			for (Map.Entry<String, Style> e : saved_lines) {
				doc.insertString(doc.getLength(), e.getKey(), e.getValue());
			}
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
		saved_lines.clear();
		setCaretPosition(doc.getLength());
	}

	public void setIconOfOn(int index, JTabbedPane tabs, Icon off, Icon on) {
		this.tabIndex = index;
		this.tabs = tabs;
		this.iconOff = off;
		this.iconOn = on;
	}

	public void activateTab() {
		if (tabs != null && tabIndex >= 0 && tabIndex < tabs.getTabCount()) tabs.setIconAt(tabIndex, iconOn);
	}

	public void deactivateTab() {
		if (tabs != null && tabIndex >= 0 && tabIndex < tabs.getTabCount()) tabs.setIconAt(tabIndex, iconOff);
	}

	public void addCustomBtn(JButton btn) {
		customBtns.add(btn);
	}

	public void showCustomBtns() {
		for (JButton b : customBtns) b.setVisible(true);
	}

	public void hideCustomBtns() {
		for (JButton b : customBtns) b.setVisible(false);
	}
}
