/*
 * White-on-black HTML editor pane that wraps itself in the JScrollPane held in scroll. Callers add
 * scroll, not the pane, to a container, since the pane's parent is that scroll pane's viewport.
 */
package nordeto.gui;

import java.awt.Color;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

public class HTMLPANE extends JEditorPane {
	public JScrollPane scroll = null;
	public int _index = 0;
	
	public HTMLPANE(int w, int h) {
		super();
	
		setForeground(Color.WHITE);
		setBackground(Color.BLACK);
		setCaretColor(Color.WHITE);
		setContentType("text/html");
		setSize(w,h);
		setVisible(true);
		setBorder(null);
		setFocusable(true);
		
		scroll = new JScrollPane(this);
		scroll.setSize(w,h);
		scroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		scroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		// Each scroll step moves 30 pixels.
		scroll.getVerticalScrollBar().setUnitIncrement(30);
		scroll.setBorder(null);
		
	}
}
