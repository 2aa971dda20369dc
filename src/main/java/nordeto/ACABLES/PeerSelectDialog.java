/*
 * Modal dialog that lists every known peer as a radio button, with coloured IN and OUT state tags
 * and, where they apply, BL and cool tags. Choosing a button stores that peer's UID in
 * selected_UID and shows the hidden ok button. Pressing ok looks the peer up again and runs
 * launchNewDMCable on a new thread, so the Swing event thread does not wait for it, then closes
 * the dialog. The ButtonGroup keeps at most one peer chosen.
 */
package nordeto.ACABLES;

import nordeto.net.NetworkParametersAnneBase;
import nordeto.peer.ANNEColors;
import nordeto.peer.Peer;
import nordeto.peer.Peers;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

public class PeerSelectDialog extends JDialog {

	public Integer selected_UID = null;
		
	public ANNECABLES anneCable = null;
	
	public JButton okbtn = null;
	
	public PeerSelectDialog(ANNECABLES anneCable, String prompt) {
		
		// The ANNECABLES window is the owner, and true makes the dialog modal, so showing it
		// blocks input to that window until the dialog is disposed.
		super(anneCable, "ANNE PEERS", true);
		
		this.anneCable = anneCable;
		
		Collection<Peer> peers = Peers.getAllPeers();
		
		setLayout(new BorderLayout());
		
		setSize(700, 500);
		
		JLabel top = new JLabel();
		
		top.setText(prompt);		
		
		top.setBackground(ANNEColors.COLOR_BLACK);
		top.setBackground(ANNEColors.COLOR_WHITESMOKE);
		top.setFont(new Font("Arial", Font.PLAIN, 18));
		top.setSize(new Dimension(600, 40));
		
		add(top, BorderLayout.NORTH);
		
		JPanel scrollbody = new JPanel();
		
		// One grid row per peer. With zero peers GridLayout gets 0 rows, which lets the single
		// column decide the layout, and the body is just empty.
		scrollbody.setLayout(new GridLayout(peers.size(), 1));
		        
		     
		ButtonGroup group = new ButtonGroup();
		
		for(Peer peer : peers) {
			
			JRadioButton peerCheck = new JRadioButton(peer.getFrenly());
			
			group.add(peerCheck);
			
			peerCheck.setSelected(false);
			peerCheck.setFont(new Font("Arial", Font.BOLD, 16));
						
			// The UID is kept on the button so the action listener can read it back from the event
			// source.
			peerCheck.putClientProperty("ID", peer.getUID());
				
			JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT, 6, 0));
				
			row.add(peerCheck);
				
			JLabel ins = new JLabel("IN");
					
			Peer.State in_state = peer.getInState();
						
			ins.setFont(new Font("Monospace", Font.BOLD, 10));
					
			ins.setOpaque(true);
					
			// Tag colours reflect each peer's state when the dialog is built and are not refreshed
			// while it stays open.
			ins.setBackground(Peers.getBGByState(in_state));
			ins.setForeground(Peers.getFGByState(in_state));
									
			row.add(ins);
						
			JLabel outs = new JLabel("OUT");
						
			Peer.State out_state = peer.getOutState();
						
			outs.setFont(new Font("Monospace", Font.BOLD, 10));
					
			outs.setOpaque(true);
					
			outs.setBackground(Peers.getBGByState(out_state));
			outs.setForeground(Peers.getFGByState(out_state));
						
			row.add(outs);
							
			if(peer.isBlacklisted()) {
						
				JLabel bl = new JLabel("BL");		
						
				bl.setOpaque(true);
				bl.setFont(new Font("Monospace", Font.BOLD, 10));
				bl.setBackground(ANNEColors.COLOR_BLACK);
				bl.setForeground(ANNEColors.COLOR_WHITESMOKE);
							
				row.add(bl);
							
				}
										
				if(peer.checkCoolOff()){
							
					JLabel cool = new JLabel("cool");
					cool.setFont(new Font("Monospace", Font.BOLD, 10));
					cool.setOpaque(true);					
					cool.setBackground(ANNEColors.COLOR_TEIL);
					cool.setForeground(ANNEColors.COLOR_BLACK);
							
					row.add(cool);
							
				}					
				
				scrollbody.add(row);
				
				peerCheck.addActionListener(new ActionListener() {
				
					@Override
					public void actionPerformed(ActionEvent e) {
						
						JRadioButton menuItem = (JRadioButton) e.getSource();
						 
						if(menuItem == null) {
							
							return;
							
						}
						
						// The last clicked button wins. okbtn is assigned later in this
						// constructor, but before the dialog can be shown and clicked, so it is
						// not null here.
						selected_UID = (Integer)menuItem.getClientProperty("ID");
											
						okbtn.setVisible(true);
						okbtn.repaint();						
												
					}
					
				});
				
			
			
			
		}
		
		JScrollPane scroll = new JScrollPane(scrollbody);
		
		scroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		scroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
							
		scroll.getVerticalScrollBar().setUnitIncrement(30);
		
		scroll.setBorder(null);
		
		add(scroll, BorderLayout.CENTER);
		
		scroll.setBounds(0, 40, 600, 370);
		
		add(scroll);
				
		JPanel bottom = new JPanel(new FlowLayout());
		
		okbtn = new JButton("ok");
		
		okbtn.setFont(new Font("Arial", Font.BOLD, 18));		
		okbtn.setBackground(ANNEColors.COLOR_BLUE);
		okbtn.setForeground(ANNEColors.COLOR_WHITESMOKE);
		
		okbtn.setVisible(false);
				
		// A press with no selection returns without closing, although the button stays hidden
		// until a peer is picked.
		okbtn.addActionListener((e)->{
			
			if(selected_UID == null) {
				
				return;
				
			}
									
			// The peer is looked up again by UID when ok is pressed, so a peer removed since the
			// dialog was built may give null here.
			Peer peer = Peers.getPeerByPeerUID(selected_UID);
						
			// The cable launch runs off the event thread, and dispose follows at once without
			// waiting for it.
			new Thread(()->{
				
				NetworkParametersAnneBase.getInstance().getACH().launchNewDMCable(peer);			
				
			}).start();
			
			dispose();
			
		});
		
		bottom.add(okbtn);
				
		add(bottom, BorderLayout.SOUTH);
		
	}
		
}
