package nordeto.ACABLES;

import nordeto.peer.ANNEColors;
import nordeto.peer.Peer;
import nordeto.peer.Peers;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;

/**
 * Dialog listing every known peer with a check box each and a field for the cable's name;
 * ok starts a new group cable inviting the checked peers.
 */
public class GroupPeerSelector extends JDialog {

	/**
	 * Holds the UIDs of the checked boxes in the order they were checked, with no duplicates.
	 */
	public final ArrayList<Integer> selected_UIDS = new ArrayList<Integer>();

	public ANNECABLES anneCable = null;

	public JButton okbtn = null;

	public GroupPeerSelector(ANNECABLES anneCable, String prompt) {

		// Not modal, so the cables window stays usable while this dialog is open.
		super(anneCable, "ANNE PEERS", false);

		this.anneCable = anneCable;

		Collection<Peer> peers = Peers.getAllPeers();

		setLayout(new BorderLayout());
		setSize(700, 500);

		JLabel top = new JLabel(prompt);
		top.setFont(new Font("Arial", Font.PLAIN, 18));
		add(top, BorderLayout.NORTH);

		// With no known peers, the grid still gets one row.
		JPanel scrollbody = new JPanel(new GridLayout(Math.max(peers.size(), 1), 1));

		for (Peer peer : peers) {

			JCheckBox peerCheck = new JCheckBox(peer.getFrenly());
			peerCheck.setFont(new Font("Arial", Font.BOLD, 16));
			// The UID travels on the check box and is read back as an Integer in the listener
			// below.
			peerCheck.putClientProperty("ID", peer.getUID());

			JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT, 6, 0));
			row.add(peerCheck);

			JLabel ins = new JLabel("IN");
			ins.setFont(new Font("Monospace", Font.BOLD, 10));
			ins.setOpaque(true);
			ins.setBackground(Peers.getBGByState(peer.getInState()));
			ins.setForeground(Peers.getFGByState(peer.getInState()));
			row.add(ins);

			JLabel outs = new JLabel("OUT");
			outs.setFont(new Font("Monospace", Font.BOLD, 10));
			outs.setOpaque(true);
			outs.setBackground(Peers.getBGByState(peer.getOutState()));
			outs.setForeground(Peers.getFGByState(peer.getOutState()));
			row.add(outs);

			scrollbody.add(row);

			// This listener uses okbtn, which is built after the loop. That works because clicks
			// can only arrive after the constructor has finished.
			peerCheck.addActionListener(e -> {
				Integer uid = (Integer) peerCheck.getClientProperty("ID");
				if (peerCheck.isSelected()) {
					if (!selected_UIDS.contains(uid)) {
						selected_UIDS.add(uid);
					}
				} else {
					// uid is an Integer, so this removes that value; an int argument would remove
					// by index instead.
					selected_UIDS.remove(uid);
				}
				// ok is offered only while at least one peer is checked.
				okbtn.setVisible(selected_UIDS.size() > 0);
				okbtn.repaint();
			});

		}

		JScrollPane scroll = new JScrollPane(scrollbody);
		scroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		scroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scroll.getVerticalScrollBar().setUnitIncrement(30);
		scroll.setBorder(null);
		add(scroll, BorderLayout.CENTER);

		JPanel bottom = new JPanel(new FlowLayout());

		bottom.add(new JLabel("cable name:"));
		JTextField nameField = new JTextField(20);
		bottom.add(nameField);

		okbtn = new JButton("ok");
		okbtn.setFont(new Font("Arial", Font.BOLD, 18));
		okbtn.setBackground(ANNEColors.COLOR_YELLOW);
		okbtn.setForeground(ANNEColors.COLOR_BLACK);
		okbtn.setVisible(false);

		okbtn.addActionListener((e) -> {

			// A second guard besides the hidden button, so ok never launches a cable without
			// peers.
			if (selected_UIDS.size() == 0) {
				return;
			}

			// An empty name lets the cable pick its default title.
			String name = nameField.getText().trim();
			String cableName = name.length() == 0 ? null : name;
			// A copy, so checks changed after this point cannot alter the list the launch thread
			// reads.
			ArrayList<Integer> uids = new ArrayList<Integer>(selected_UIDS);

			// As for DM cables, the launch (key generation and invites) runs off the event thread.
			new Thread(() -> {

				anneCable.ANNECABLES_h.launchGroupCable(uids, cableName);

			}).start();

			// The dialog closes right away, without waiting for the launch thread.
			dispose();

		});

		bottom.add(okbtn);

		add(bottom, BorderLayout.SOUTH);

	}

}
