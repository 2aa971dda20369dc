/*
 * Shows one labelled progress row: a name label, a 0–100 progress bar with a percent string, and
 * an EQSigJLabel, side by side in a one-row, three-column grid. updateBar recolors the bar
 * according to its value and updateEq replaces the label's text. Both rely on the components built
 * by the String constructor.
 */
package nordeto.AnnePeerStream;

import nordeto.gui.EQSigJLabel;
import nordeto.peer.ANNEColors;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class NeuronProgressPanel  extends JPanel{
	
	public JProgressBar bar = null;

	public JLabel nameLabel;

	public EQSigJLabel eq;
	
	/**
	 * Builds nothing and leaves bar and eq null, so updateBar and updateEq need the String
	 * constructor.
	 */
	public NeuronProgressPanel() {
		
	}
	 
	public NeuronProgressPanel(String name) {
		
	
		// Components fill the grid in the order they are added: name, bar, eq.
		setLayout(new GridLayout(1, 3));

		JLabel nameLabel = new JLabel(name);
		nameLabel.setForeground(ANNEColors.COLOR_WHITESMOKE);
		nameLabel.setOpaque(true);
		nameLabel.setVisible(true);

		nameLabel.setFont(new Font("Arial", Font.PLAIN, 11));
		
		bar = new JProgressBar(0,100);
		bar.setStringPainted(true);
		
		bar.setBackground( ANNEColors.COLOR_RED);
		bar.setForeground( ANNEColors.COLOR_GREEN);
		
		bar.setStringPainted(true);
		
		bar.setOpaque(true);
		
		bar.setPreferredSize(new Dimension(180, 20));
		bar.setFont(new Font("Arial", Font.PLAIN, 11));
		
		nameLabel.setMaximumSize(new Dimension(180, 12));
		add(nameLabel);
		
		bar.setMaximumSize(new Dimension(180, 12));
		add(bar);

		
		eq =new EQSigJLabel("", 40, 30);

		eq.setBackground( ANNEColors.COLOR_GRAY);
		eq.setForeground(ANNEColors.COLOR_BLACK);
		eq.setFont(new Font("Arial", Font.PLAIN, 10));
		 
		add(eq);

		eq.setOpaque(true);
		eq.setVisible(true);
		
		
	 
		
		
	}// end-constructor
	
	
	
	/**
	 * Sets the value and an "N %" string, then picks the fill color by band: 0–40 red, 41–69
	 * orange, 70 and up green, all on light gray. For example, 55 shows "55 %" in orange.
	 */
	public void updateBar(int val) {
		
		bar.setValue(val);
		bar.setString(val+" %");
		
		if(val <= 40) {

			bar.setBackground( ANNEColors.COLOR_LIGHT_GRAY);
			bar.setForeground( ANNEColors.COLOR_RED);
			
		    bar.putClientProperty("selectionBackground", ANNEColors.COLOR_BLACK);

		    bar.putClientProperty("selectionForeground", ANNEColors.COLOR_WHITESMOKE);

		    
			
		}else if(val < 70) {

			bar.setBackground( ANNEColors.COLOR_LIGHT_GRAY);
			bar.setForeground( ANNEColors.COLOR_ORANGE);
			
		    bar.putClientProperty("selectionBackground", ANNEColors.COLOR_BLACK);

		    bar.putClientProperty("selectionForeground", ANNEColors.COLOR_WHITESMOKE);
			
		}else {

			bar.setBackground( ANNEColors.COLOR_LIGHT_GRAY);
			bar.setForeground( ANNEColors.COLOR_GREEN);
			
		    bar.putClientProperty("selectionBackground", ANNEColors.COLOR_BLACK);

		    bar.putClientProperty("selectionForeground", ANNEColors.COLOR_WHITESMOKE);
			
		}//end-if
		 
		
		bar.repaint();
		
	}// end-method
	
	public void updateEq(String str) {
		
		eq.setText(str);
		
	}//end-method
	
}// end-class
