/*
 * Fixed-size label: the given width and height are set as its current, preferred and maximum size,
 * and a 2-pixel matte line is drawn on its left edge only.
 */
package nordeto.gui;

import nordeto.peer.ANNEColors;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.border.Border;

public class EQSigJLabel extends JLabel {
	
	public EQSigJLabel(String lbl, int w, int h) {
		super.setSize(w, h);
		super.setPreferredSize(new Dimension(w,h));
		super.setMaximumSize(new Dimension(w,h));
		super.setText(lbl);
 
		 Border border = BorderFactory.createMatteBorder(0, 2, 0, 0, ANNEColors.COLOR_MATTE); // top, left, bottom, right

	     
	     setBorder(border);
	}
}
