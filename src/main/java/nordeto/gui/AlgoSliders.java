/*
 * Modal dialog listing every known peer in a scrolling column, each row showing the peer's name,
 * id and its algo weight scaled to an integer percentage.
 */
package nordeto.gui;

import nordeto.peer.ANNEColors;
import nordeto.peer.Peer;
import nordeto.peer.Peers;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.util.Collection;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

public class AlgoSliders extends JDialog {

	 public AlgoSliders(JFrame parent) {
		 
		 
		  // Modal, so showing it blocks input to the parent frame until it is closed.
		  super(parent, "Peer ALGO weights. HIGHER = MORE TRUST.", true);
		  
		  Collection<Peer> peers = Peers.getAllPeers();
		    
        setLayout(new BorderLayout());
        setSize(600, 400);
		    	 
	      JTextPane top = new JTextPane();
	      top.setText("Set the algo weight per Peer");
	      top.setBackground(ANNEColors.COLOR_BLACK);
	      top.setForeground(ANNEColors.COLOR_WHITESMOKE);
	      top.setFont(new Font("Arial", Font.PLAIN, 18));
	      top.setSize(new Dimension(600,40));
	      this.add(top, BorderLayout.NORTH);
	      
	      
	      JPanel scrollbody = new JPanel();
	      // One grid row per peer; with no peers the row count is zero, which GridLayout treats as
	      // rows taken from the column count.
	      scrollbody.setLayout(new GridLayout(peers.size(), 1));
	      
	      for(Peer peer : peers) {
	      	
	      		double av   = peer.getAlgoWeight();
	      		// Weight is scaled by 100 and truncated, so 0.756 becomes 75.
	      		int algoValue = (int)(av * 100);
	      		
	      		scrollThingie jp = new scrollThingie(peer.getFrenly(), algoValue, peer.getUID());
	      		scrollbody.add(jp);
	      }
		    	 
	     JScrollPane scroll = new JScrollPane(scrollbody);
	     scroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
	     scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
	     // One arrow click or wheel step moves 30 pixels.
	     scroll.getVerticalScrollBar().setUnitIncrement(30); // pixels
	     scroll.setBorder(null);
	     this.add(scroll, BorderLayout.SOUTH);
	     scroll.setBounds(0,40, 600, 370);
        this.add(scroll);
}
}
