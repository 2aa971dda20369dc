/*
 * Builds and maintains one peer's status card in the peer list: a 17-row grid of colored rows for
 * nid, mode, connection states, heights, common block, future top, block age, version,
 * blacklist/cool-off and connection tags, topped by four rows of action buttons. The peer is
 * looked up in Peers by UID, mostly again at each click or update, and the panel asks parentPtr to
 * drop it whenever that lookup comes back null. The constructor builds the rows once, and outside
 * code then pushes new values through the refresh and update methods, several of which also call
 * parentPtr.refreshXofY. Buttons act on the peer directly, edit the password-protected config,
 * open audit or IP-analysis windows, or send signed remote-admin requests whose buttons only
 * appear after checkRemoteRights gets a good reply.
 */
package nordeto.AnnePeerStream;

import nordeto.ANNE;
import nordeto.ANNEGUI;
import nordeto.AnneBlockchainProcessor;
import nordeto.FutureCandidates;
import nordeto.gui.GUI_PREFS;
import nordeto.gui.JAVAGUIUTILS;
import nordeto.gui.JPanel2ColRow;
import nordeto.gui.JPanel3ColRow;
import nordeto.gui.JPanel4ColRow;
import nordeto.gui.swingutils;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.peer.ANNEColors;
import nordeto.peer.PeerImpl;
import nordeto.peer.PeerStatus;
import nordeto.peer.Peer;
import nordeto.peer.Peers;
import nordeto.utils.CDEBUG;
import nordeto.utils.NidUtils;

import normelia.crypto.AnneCrypto;

import qualelix.props.Props;
import qualelix.util.Convert;
import qualelix.util.JSON;

import com.google.gson.JsonObject;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.function.Consumer;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

import jiconfont.icons.font_awesome.FontAwesome;
import jiconfont.swing.IconFontSwing;

public class PeerPanel extends JPanel
{

	/**
	 * Each status row below starts null and is created by the constructor in grid order; because
	 * the constructor can return early, later rows may stay null, which is why several update
	 * methods check for null first.
	 */
	private ClockStatPanel annode_nid = null;

	private ClockStatPanel annode_mode = null;

	private ClockStatPanel inbound_state = null;

	private ClockStatPanel outbound_state = null;

	private ClockStatPanel blockchainHeight = null;

	private ClockStatPanel commonBlockId = null;

	private ClockStatPanel commonBlockHeight = null;

	private ClockStatPanel futureTop = null;

	/**
	 * Bar filled by updateQuality from the peer's IpActivity normalized value, with good and bad
	 * out counts in its tooltip.
	 */
	private NeuronProgressPanel quality = null;

	private ClockStatPanel secs_since_lastblock = null;

	private ClockStatPanel version = null;

	private ClockStatPanel blacklisted = null;

	private ClockStatPanel ipcontype = null;

	/**
	 * Processor passed in by the caller; the constructor falls back to
	 * ANNE.getBlockchainProcessor() when it is null, and uses it for heights, common-block lookups
	 * and sync recovery.
	 */
	private AnneBlockchainProcessor BPI = null;

	public Boolean activateAdmin = false;

	/**
	 * Key into Peers.getPeerByPeerUID; most handlers re-fetch the peer with it at click time,
	 * while a few lambdas use the Peer captured when the constructor ran.
	 */
	public int UID;

	public int getUID()
	{
		return UID;
	}

	/**
	 * Owning list frame, used to remove this panel, refresh the connected-count summary through
	 * refreshXofY and reach the main ANNEGUI window.
	 */
	public PeerListFrame parentPtr = null;

	public JButton check_remotable = null;

	/**
	 * Set only after a rights check answers "good"; checkRemoteRights returns at once while it is
	 * true, so a successful check builds the admin buttons only once.
	 */
	public Boolean checkedRights = false;

	public JButton peeraddrBtn = null;

	public JTextField nicklbl = null;

	/**
	 * Holds the "remote admin" label plus either the check button or a "not activated" label;
	 * after a good rights check its label and button are swapped for the admin buttons.
	 */
	private JPanel2ColRow remoteAdminPanel = null;

	private JLabel remoteLbl = null;

	/**
	 * Hidden row holding the pop-off block count field and its confirm button; it is made visible
	 * by the pop-off icon and hidden again after each attempt.
	 */
	private JPanel other = null;

	public int _w = 0;

	public int retardedJavaW = 120;

	public int WTF = 120;

	/**
	 * Total row width in pixels; remote-admin cells take half of it (440 / 2 = 220) and the four
	 * action buttons a quarter each (440 / 4 = 110).
	 */
	public int retardedTotalJavaW = 440;

	/**
	 * Shows the peer's clock difference in milliseconds, colored by updateClockDiff.
	 */
	public JLabel clocktime = null;

	public JButton heartbtn = null;

	/**
	 * Mirrors the GUI_PREFS entry "heart_" plus the peer's nid string; the heart button flips it
	 * and writes "yes" or "no" back.
	 */
	public Boolean bISFAVORITE = false;

	/**
	 * Sync-recover button; it is disabled after starting a common-block fetch and toggled later by
	 * deactivateSR and reactivateSR.
	 */
	public JButton nickSYNCTO = null;

	/**
	 * Owner for showDialogue and some option panes; other dialogs use parentPtr.getANNEGUI()
	 * instead.
	 */
	public ANNEGUI annegui = null;

	public JButton debugbtn = null;

	public JButton fullAudit = null;

	/**
	 * Last height passed to refreshLastKnownHeight, kept after the row is recolored.
	 */
	public int lkh = 0;

	/*
	 * the open full audit window, null when closed
	 */
	public FullNidAuditFrame fna = null;

	/**
	 * Checked by doFullAudit to refuse a second audit; updateFullAuditOver and the audit window's
	 * closing handler clear it.
	 */
	public Boolean bDOINGFULLAUDIT = false;

	/**
	 * Rows are added in a fixed order that defines the grid: nick row, debug row, remote-admin
	 * row, action row, then the status rows. If the peer is gone, the parent is asked to remove it
	 * and no rows are built; if no blockchain processor can be found, construction stops after the
	 * height row.
	 */
	public PeerPanel(PeerListFrame parentPtr, int UID, AnneBlockchainProcessor BPI, int _w)
	{
		super();

		this._w = _w;

		this.parentPtr = parentPtr;

		// Four control rows plus thirteen status rows (nid, quality, mode, inbound, outbound,
		// height, common id, common height, future top, seconds since block, version, blacklist,
		// connection type) give the 17 grid rows.
		final int numRows = 17;
		this.setLayout(new GridLayout(numRows, 1));
		this.setOpaque(false);
		this.BPI = BPI;
		this.UID = UID;

		// A null peer means it has already left Peers, so the panel cannot be filled and is
		// discarded.
		Peer peer = Peers.getPeerByPeerUID(UID);
		if (peer == null)
		{
			parentPtr.removePeerByUID(UID);
			return;
		}

		remoteAdminPanel = new JPanel2ColRow();
		remoteLbl = new JLabel("");
		remoteLbl.setVisible(true);
		remoteLbl.setFont(new Font("Arial", Font.BOLD, 12));
		remoteLbl.setBackground(ANNEColors.COLOR_MATTE);
		remoteLbl.setForeground(ANNEColors.COLOR_WHITESMOKE);
		remoteLbl.setText("remote admin");

		// Half the total width, 440 / 2 = 220 pixels, so the label and the check button share the
		// row equally.
		remoteLbl.setSize(new Dimension(retardedTotalJavaW / 2, 30));
		remoteLbl.setPreferredSize(new Dimension(retardedTotalJavaW / 2, 30));
		remoteLbl.setMaximumSize(new Dimension(retardedTotalJavaW / 2, 30));

		remoteLbl.setHorizontalAlignment(SwingConstants.CENTER);
		remoteLbl.setOpaque(true);

		remoteLbl.setVisible(true);

		remoteAdminPanel.add(remoteLbl);

		// The check-rights button exists only when admin is enabled in the property service;
		// otherwise a gray "not activated" label takes its cell and checkRemoteRights can't be
		// reached from this panel.
		if (ANNE.getPropertyService().getBoolean(Props.ADMIN_ENABLED))
		{
			check_remotable = new JButton("check rights",
					IconFontSwing.buildIcon(FontAwesome.TERMINAL, 16, ANNEColors.COLOR_YELLOW));
			check_remotable.setBackground(ANNEColors.COLOR_MATTE);
			check_remotable.setForeground(ANNEColors.COLOR_YELLOW);
			check_remotable.setFont(new Font("Arial", Font.BOLD, 10));
			check_remotable.setSize(new Dimension(retardedTotalJavaW / 2, 30));
			check_remotable.setPreferredSize(new Dimension(retardedTotalJavaW / 2, 30));
			check_remotable.setMaximumSize(new Dimension(retardedTotalJavaW / 2, 30));
			check_remotable.setHorizontalAlignment(SwingConstants.CENTER);
			check_remotable.setOpaque(true);

			remoteAdminPanel.add(check_remotable);

			// checkRemoteRights sends its request and waits for the reply on the calling thread,
			// so the click handler returns only after the peer answers or the send gives up.
			check_remotable.addActionListener((ActionEvent e) -> {

				checkRemoteRights();
			});

		} else
		{
			JLabel notactivated = new JLabel("");
			notactivated.setVisible(true);
			notactivated.setFont(new Font("Arial", Font.BOLD, 12));
			notactivated.setBackground(ANNEColors.COLOR_GRAY);
			notactivated.setForeground(ANNEColors.COLOR_BLACK);
			notactivated.setText("not activated");
			notactivated.setSize(new Dimension(retardedTotalJavaW / 2, 30));
			notactivated.setPreferredSize(new Dimension(retardedTotalJavaW / 2, 30));
			notactivated.setMaximumSize(new Dimension(retardedTotalJavaW / 2, 30));
			notactivated.setHorizontalAlignment(SwingConstants.CENTER);
			notactivated.setOpaque(true);
			notactivated.setVisible(true);

			remoteAdminPanel.add(notactivated);
		}

		JPanel3ColRow debug3col = null;
		debug3col = new JPanel3ColRow(retardedTotalJavaW, 30);

		debugbtn = new JButton("DEBUG",
				IconFontSwing.buildIcon(FontAwesome.BUG, 20, ANNEColors.COLOR_YELLOW));
		debugbtn.setBackground(ANNEColors.COLOR_MATTE);
		debugbtn.setForeground(ANNEColors.COLOR_WHITESMOKE);
		debugbtn.setFont(new Font("Arial", Font.PLAIN, 10));
		debugbtn.setOpaque(true);
		debugbtn.setVisible(true);
		debugbtn.setPreferredSize(new Dimension(110, 30));
		debugbtn.setMaximumSize(new Dimension(110, 30));
		debugbtn.setSize(new Dimension(110, 30));
		debug3col.add(debugbtn);

		Icon peerdumpico = IconFontSwing.buildIcon(FontAwesome.BUG, 20, ANNEColors.COLOR_WHITESMOKE);
		JButton peerdumpbtn = new JButton("dump", peerdumpico);

		peerdumpbtn.setBackground(ANNEColors.COLOR_MATTE);
		peerdumpbtn.setForeground(ANNEColors.COLOR_WHITESMOKE);
		peerdumpbtn.setFont(new Font("Arial", Font.PLAIN, 10));
		peerdumpbtn.setOpaque(true);
		peerdumpbtn.setVisible(true);
		peerdumpbtn.setPreferredSize(new Dimension(110, 30));
		peerdumpbtn.setMaximumSize(new Dimension(110, 30));
		peerdumpbtn.setSize(new Dimension(110, 30));

		debug3col.add(peerdumpbtn);

		// The dump runs on a new thread so the click handler returns without waiting for it; the
		// peer is re-fetched by UID at click time.
		peerdumpbtn.addActionListener((ActionEvent e) -> {

			Peer peer2 = Peers.getPeerByPeerUID(UID);
			new Thread(() -> {

				Peers.getDebugDump(peer2);

			}).start();

		});

		// Sets the initial bug icon from the peer's console-debug flag; this must come after
		// debugbtn exists, and when the flag is on it also opens the debug console.
		handlePeerBtnColor(peer, peer.isConsoleDebug());

		// toggleConsoleDebug returns the new state, which drives the icon color and the console's
		// per-peer switch.
		debugbtn.addActionListener((ActionEvent e) -> {
			Peer peer2 = Peers.getPeerByPeerUID(UID);
			Boolean isNowOn = peer2.toggleConsoleDebug();
			handlePeerBtnColor(peer2, isNowOn);
		});

		peeraddrBtn = new JButton();
		peeraddrBtn.setText(peer.getPeerAddress());
		peeraddrBtn.setVisible(true);

		peeraddrBtn.setFont(new Font("Monospace", Font.BOLD, 12));
		peeraddrBtn.setBackground(ANNEColors.COLOR_MATTE);
		peeraddrBtn.setForeground(ANNEColors.COLOR_GREEN);
		peeraddrBtn.setOpaque(true);
		peeraddrBtn.setVisible(true);

		peeraddrBtn.setSize(new Dimension(220, 30));
		peeraddrBtn.setPreferredSize(new Dimension(220, 30));
		peeraddrBtn.setMaximumSize(new Dimension(220, 30));

		peeraddrBtn.setHorizontalAlignment(SwingConstants.CENTER);
		// Clicking the address asks the main GUI to open IP analysis for this UID;
		// launchIPAnalysis does nothing if the GUI is not available.
		peeraddrBtn.addActionListener((ActionEvent e) -> {
			launchIPAnalysis();
		});
		peeraddrBtn.setToolTipText("click for IP analysis");
		debug3col.add(peeraddrBtn);

		// Quarter width for the four action buttons: 440 / 4 = 110 pixels each.
		int fourcolw = retardedTotalJavaW / 4;

		Font fourbtnfont = new Font("Arial", Font.BOLD, 10);

		JPanel4ColRow blacklistrow = new JPanel4ColRow(retardedTotalJavaW, 30);

		Icon blacklisticon = IconFontSwing.buildIcon(FontAwesome.EXCLAMATION_CIRCLE, 10,
				ANNEColors.COLOR_RED);
		JButton blistpper = new JButton("Blacklist", blacklisticon);
		blistpper.setBackground(ANNEColors.COLOR_MATTE);
		blistpper.setForeground(ANNEColors.COLOR_WHITESMOKE);
		blistpper.setFont(fourbtnfont);

		blistpper.setSize(new Dimension(fourcolw, 30));
		blistpper.setPreferredSize(new Dimension(fourcolw, 30));
		blistpper.setMaximumSize(new Dimension(fourcolw, 30));
		blistpper.setHorizontalAlignment(SwingConstants.CENTER);
		blistpper.setOpaque(true);
		// Blacklists the peer captured at construction, with a fixed reason string.
		blistpper.addActionListener((ActionEvent e) -> {
			peer.blacklist("manually blacklisted from gui");
		});

		Icon nukeico = IconFontSwing.buildIcon(FontAwesome.EXCLAMATION_TRIANGLE, 10,
				ANNEColors.COLOR_RED);
		JButton nukePeer = new JButton("NUKE", nukeico);
		nukePeer.setBackground(ANNEColors.COLOR_MATTE);
		nukePeer.setForeground(ANNEColors.COLOR_WHITESMOKE);
		nukePeer.setFont(fourbtnfont);
		nukePeer.setSize(new Dimension(fourcolw, 30));
		nukePeer.setPreferredSize(new Dimension(fourcolw, 30));
		nukePeer.setMaximumSize(new Dimension(fourcolw, 30));
		nukePeer.setHorizontalAlignment(SwingConstants.CENTER);
		nukePeer.setOpaque(true);
		// After the super-blacklist the panel removes itself from the parent list, since the peer
		// is not expected to be shown again.
		nukePeer.addActionListener((ActionEvent e) -> {
			peer.nukePeerSuperBlacklist("nuked from gui");

			parentPtr.removeChild(this);
		});

		blacklistrow.add(blistpper);
		blacklistrow.add(nukePeer);

		Icon fullauditicon = IconFontSwing.buildIcon(FontAwesome.THERMOMETER_FULL, 10,
				ANNEColors.COLOR_BLUE);
		this.fullAudit = new JButton("audit", fullauditicon);
		fullAudit.setBackground(ANNEColors.COLOR_MATTE);
		fullAudit.setForeground(ANNEColors.COLOR_WHITESMOKE);
		fullAudit.setFont(fourbtnfont);

		fullAudit.setSize(new Dimension(fourcolw, 30));
		fullAudit.setPreferredSize(new Dimension(fourcolw, 30));
		fullAudit.setMaximumSize(new Dimension(fourcolw, 30));
		fullAudit.setHorizontalAlignment(SwingConstants.CENTER);
		fullAudit.setOpaque(true);
		// Any audit window still open is torn down first; the audit then runs only when the peer's
		// last known height equals ours, e.g. peer at 5000 and us at 5001 gives the refusal dialog
		// instead.
		fullAudit.addActionListener((ActionEvent e) -> {
			if (this.fna != null)
			{
				this.fna.dumpAndDestroy();
			}

			int nh = peer.getLastKnownHeight();
			if (nh != ANNE.getHeight())
			{
				this.showDialogue("NOT WORTH THE TROUBLE",
						"You can't run the audit unless your heights are the same.", 100);
			} else
			{
				doFullAudit();
			}
		});

		blacklistrow.add(fullAudit);

		Icon tbracketico = IconFontSwing.buildIcon(FontAwesome.ASSISTIVE_LISTENING_SYSTEMS, 14,
				ANNEColors.COLOR_YELLOW);
		JButton cableWithPeersButton = new JButton("DM", tbracketico);
		cableWithPeersButton.setOpaque(true);
		cableWithPeersButton.setBackground(ANNEColors.COLOR_BLACK);
		cableWithPeersButton.setForeground(ANNEColors.COLOR_YELLOW);
		cableWithPeersButton.setFont(fourbtnfont);

		cableWithPeersButton.setSize(new Dimension(fourcolw - 1, 30));
		cableWithPeersButton.setPreferredSize(new Dimension(fourcolw - 1, 30));
		cableWithPeersButton.setMaximumSize(new Dimension(fourcolw - 1, 30));
		// The peer is re-fetched and cast to PeerImpl at click time; the DM cable launch runs on a
		// new thread.
		cableWithPeersButton.addActionListener((ActionEvent e) -> {
			PeerImpl thisPeer = (PeerImpl) Peers.getPeerByPeerUID(this.UID);

			new Thread(() -> {

				NetworkParametersAnneBase.getInstance().getACH().launchNewDMCable_solo(thisPeer);

			}).start();

		});

		blacklistrow.add(cableWithPeersButton);

		// Colors the audit button from the peer's last audit record; fullAudit must already exist
		// because updateLastFullNidAudit writes to it.
		updateLastFullNidAudit(((PeerImpl) peer).getLastFullNidAudit());

		JPanel2ColRow nickrow = new JPanel2ColRow();

		JPanel nickWBtnLeftCol = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		nickWBtnLeftCol.setOpaque(true);
		nickWBtnLeftCol.setVisible(true);
		nickWBtnLeftCol.setBackground(ANNEColors.COLOR_BLACK);
		nickWBtnLeftCol.setForeground(ANNEColors.COLOR_YELLOW);

		nicklbl = new JTextField("");
		nicklbl.setVisible(true);
		// This limit is replaced by 160 pixels in both branches below.
		nicklbl.setMaximumSize(new Dimension(WTF, 12));

		// A peer with a nick shows it in 14-point type; an empty nick shows the placeholder text
		// in the same yellow field instead.
		if (peer.getNick().length() > 0)
		{
			nicklbl.setFont(new Font("Arial", Font.BOLD, 14));
			nicklbl.setBackground(ANNEColors.COLOR_YELLOW);
			nicklbl.setForeground(ANNEColors.COLOR_MATTE);
			nicklbl.setText(peer.getNick());

			nicklbl.setSize(new Dimension(160, 30));
			nicklbl.setPreferredSize(new Dimension(160, 30));
			nicklbl.setMaximumSize(new Dimension(160, 30));

			nicklbl.setHorizontalAlignment(SwingConstants.CENTER);
			nicklbl.setOpaque(true);
			nicklbl.setVisible(true);

		} else
		{
			nicklbl.setFont(new Font("Arial", Font.BOLD, 12));
			nicklbl.setBackground(ANNEColors.COLOR_YELLOW);
			nicklbl.setForeground(ANNEColors.COLOR_MATTE);

			nicklbl.setBorder(BorderFactory.createEmptyBorder());

			nicklbl.setText("(no nick in config)");

			nicklbl.setSize(new Dimension(160, 30));
			nicklbl.setPreferredSize(new Dimension(160, 30));
			nicklbl.setMaximumSize(new Dimension(160, 30));

			nicklbl.setHorizontalAlignment(SwingConstants.CENTER);
			nicklbl.setOpaque(true);
			nicklbl.setVisible(true);
		}

		// Keys are ignored while the peer is gone or has no annode nid; on Enter the focus moves
		// off the field and the text is stored only when it differs from the peer's current nick.
		nicklbl.addKeyListener(new KeyAdapter() {

			@Override
			public void keyPressed(KeyEvent e)
			{
				Peer peer = Peers.getPeerByPeerUID(UID);
				if (peer == null)
				{
					return;
				}

				if (peer.getAnnodeNid() == null)
				{
					return;
				}

				if (e.getKeyCode() == KeyEvent.VK_ENTER)
				{
					String test = nicklbl.getText();
					PeerPanel.this.requestFocusInWindow();
					CDEBUG.printf2(CDEBUG.YELLOW, "nick changed to", CDEBUG.GREEN, test);

					if (test.equals(peer.getNick()))
					{
						return;
					}

					((PeerImpl) peer).updateNickStorage(test);

				}

			}

		});

		// A missing pref leaves the flag false, "yes" sets it true, and any other stored value
		// keeps the default false.
		String heartval = GUI_PREFS.getPref("heart_" + peer.getAnnodeNidString());
		if (heartval == null)
			bISFAVORITE = false;
		else if (heartval.equals("yes"))
			bISFAVORITE = true;

		// check favorites
		if (!bISFAVORITE)
		{
			heartbtn = new JButton("",
					IconFontSwing.buildIcon(FontAwesome.HEART, 16, ANNEColors.COLOR_WHITESMOKE));

		} else
		{

			heartbtn = new JButton("",
					IconFontSwing.buildIcon(FontAwesome.HEART, 16, ANNEColors.COLOR_RED));
		}
		heartbtn.setFont(new Font("Arial", Font.PLAIN, 10));
		heartbtn.setBackground(ANNEColors.COLOR_BLACK);
		heartbtn.setForeground(ANNEColors.COLOR_WHITESMOKE);

		heartbtn.setText("");
		heartbtn.setSize(new Dimension(30, 30));
		heartbtn.setPreferredSize(new Dimension(30, 30));
		heartbtn.setMaximumSize(new Dimension(30, 30));
		heartbtn.setHorizontalAlignment(SwingConstants.CENTER);
		heartbtn.setOpaque(true);
		heartbtn.setVisible(true);
		// Each click flips the flag, swaps the heart between red and white, and writes "yes" or
		// "no" to GUI_PREFS under the peer's nid key.
		heartbtn.addActionListener((ActionEvent e) -> {

			if (bISFAVORITE)
				bISFAVORITE = false;
			else
				bISFAVORITE = true;

			Peer peer2 = Peers.getPeerByPeerUID(UID);
			if (bISFAVORITE)
			{
				heartbtn.setIcon(
						IconFontSwing.buildIcon(FontAwesome.HEART, 16, ANNEColors.COLOR_RED));
				heartbtn.repaint();
				GUI_PREFS.setPref("heart_" + peer2.getAnnodeNidString(), "yes");
			} else
			{
				heartbtn.setIcon(IconFontSwing.buildIcon(FontAwesome.HEART, 16,
						ANNEColors.COLOR_WHITESMOKE));
				heartbtn.repaint();
				GUI_PREFS.setPref("heart_" + peer2.getAnnodeNidString(), "no");
			}

		});

		clocktime = new JLabel();
		clocktime.setFont(new Font("Arial", Font.PLAIN, 10));
		clocktime.setBackground(ANNEColors.COLOR_BLACK);
		clocktime.setForeground(ANNEColors.COLOR_WHITESMOKE);
		clocktime.setText("");

		clocktime.setSize(new Dimension(50, 30));
		clocktime.setPreferredSize(new Dimension(50, 30));
		clocktime.setMaximumSize(new Dimension(50, 30));

		clocktime.setHorizontalAlignment(SwingConstants.CENTER);
		clocktime.setOpaque(true);
		clocktime.setVisible(true);

		nickSYNCTO = new JButton("",
				IconFontSwing.buildIcon(FontAwesome.CHAIN_BROKEN, 16, ANNEColors.COLOR_YELLOW));
		nickSYNCTO.setBackground(ANNEColors.COLOR_RED);
		nickSYNCTO.setForeground(ANNEColors.COLOR_YELLOW);
		nickSYNCTO.setFont(new Font("Arial", Font.BOLD, 14));

		nickSYNCTO.setSize(new Dimension(30, 30));
		nickSYNCTO.setPreferredSize(new Dimension(30, 30));
		nickSYNCTO.setMaximumSize(new Dimension(30, 30));

		nickSYNCTO.setVisible(true);
		nickSYNCTO.setToolTipText("SYNC RECOVER to this peer's chain");
		// With no known common height (0) the user is offered a forced common-block fetch that is
		// followed by a sync and run on its own thread, and the button is disabled until
		// reactivateSR. With a known common height, confirmation clears the stored common id and
		// height to null and 0 and then calls commonBlockBesGot on the event thread.
		nickSYNCTO.addActionListener((ActionEvent e) -> {

			int lastCommonBlockHeight = peer.getLastKnownCommonHeight();
			// a specific-node sync needs a known common block first
			if (lastCommonBlockHeight == 0)
			{
				String confirmMsg = "You must have a last common block height to do SYNC RECOVER with a specific node.  Do you want to get that now?";
				int result = JOptionPane.showConfirmDialog(this.annegui, confirmMsg, "Confirmation",
						JOptionPane.YES_NO_OPTION);
				if (result == JOptionPane.YES_OPTION)
				{
					Peer peer2 = Peers.getPeerByPeerUID(UID);
					peer2.unBlacklist(false);

					if (peer2.isConsoleDebug())
					{
						CDEBUG.print3Color(CDEBUG.BLUE, peer.getFrenlyOr(), CDEBUG.YELLOW,
								"[FORCE GET COMMON]", CDEBUG.GREEN,
								"acquiring common block with " + peer2.getFrenlyOr());
					}

					new Thread(() -> {
						BPI.getCommonBlockThenSync(peer2, 100);
					}).start();
					nickSYNCTO.setEnabled(false);
				} else
				{
					return;
				}

			} else
			{

				String confirmMsg = "Are you sure you want to sync with this node?";
				int result = JOptionPane.showConfirmDialog(this.parentPtr.getANNEGUI(), confirmMsg, "Confirmation",
						JOptionPane.YES_NO_OPTION);

				if (result == JOptionPane.YES_OPTION)
				{
					Peer peer2 = Peers.getPeerByPeerUID(UID);
					peer2.setLastKnownCommonIDandHeight(null, 0, "nickSYNCTO.addActionListener");
					this.BPI.commonBlockBesGot(peer);
				} else
				{
					return;
				}
			}
		});
		nickWBtnLeftCol.add(nickSYNCTO);

		nickWBtnLeftCol.add(nicklbl);
		nickWBtnLeftCol.add(heartbtn);

		// Green "ß" means the peer was in the bootstrap list when the panel was built, yellow
		// means it was not; a click toggles its announced address in P2P.BootstrapPeers.
		JButton testB = new JButton("ß");
		swingutils.setAllSizes(testB, new Dimension(30, 30));
		testB.setFont(new Font("Arial", Font.BOLD, 12));
		if (peer.isWellKnown())
		{
			testB.setBackground(ANNEColors.COLOR_BLACK);
			testB.setForeground(ANNEColors.COLOR_GREEN);
			testB.setToolTipText("in your booststrap startup.  Click to remove.");
		} else
		{
			testB.setBackground(ANNEColors.COLOR_BLACK);
			testB.setForeground(ANNEColors.COLOR_YELLOW);
			testB.setToolTipText("not in your bootstrap startup list. Click to add.");
		}
		// The callback gets null when the password prompt is cancelled. The config at ./conf must
		// exist and is decoded with the typed password; key-derivation exceptions are only
		// printed. Add or remove is chosen from isWellKnown at click time, a null failMsg means
		// the edit was saved, and addValue also receives the nick or "none set".
		testB.addActionListener((ActionEvent e) -> {
			Consumer<String> callback = pw -> {
				if (pw != null)
				{
					ConfigFileEditor tfvh = null;
					File file = new File("./conf", ANNE.CONF_USED);
					if (file.exists())
					{
						Peer peer2b = Peers.getPeerByPeerUID(UID);
						tfvh = new ConfigFileEditor("./conf", ANNE.CONF_USED);
						try
						{
							tfvh.decodeAndLoadFile(pw);
							String nick = peer2b.getNick();
							if (nick == null || nick.length() == 0)
							{
								nick = "none set";
							}

							if (peer2b.isWellKnown())
							{
								String failMsg = tfvh.removeValue(peer2b.getAnnouncedAddress(),
										"P2P.BootstrapPeers");
								if (failMsg == null)
								{
									testB.setForeground(ANNEColors.COLOR_YELLOW);
									testB.repaint();
									JAVAGUIUTILS.info(parentPtr.getANNEGUI(), "SUCCESS!",
											"Your config has been successfully edited and resaved.");
								}
							} else
							{
								String failMsg = tfvh.addValue(peer2b.getAnnouncedAddress(),
										"P2P.BootstrapPeers", nick);
								if (failMsg == null)
								{
									testB.setForeground(ANNEColors.COLOR_GREEN);
									testB.repaint();

									JAVAGUIUTILS.info(parentPtr.getANNEGUI(), "SUCCESS!",
											"Your config has been successfully edited and resaved.");
								}
							}
						} catch (NoSuchAlgorithmException | InvalidKeySpecException e1)
						{
							System.out.println("Bad passwod");
						}
					}
				} else
				{
					System.out.println("cancelled");
				}
			};
			JAVAGUIUTILS.confirmWithInput(parentPtr.getANNEGUI(), "Boostrap file change confirm",
					"Please enter config pw", callback, 320, 210);
		});
		nickWBtnLeftCol.add(testB);
		nickWBtnLeftCol.add(clocktime);

		nickrow.add(nickWBtnLeftCol);

		// Same flow as the bootstrap button, but it edits P2P.rebroadcastTo and decides add or
		// remove from isRebroadcastTarget; cancel and key-derivation errors are dropped silently
		// here.
		JButton testR = new JButton("®");
		swingutils.setAllSizes(testR, new Dimension(30, 30));
		testR.setFont(new Font("Arial", Font.BOLD, 14));
		if (peer.isRebroadcastTarget())
		{
			testR.setBackground(ANNEColors.COLOR_BLACK);
			testR.setForeground(ANNEColors.COLOR_GREEN);
			testR.setToolTipText("in your rebroadcast list.  Click to remove.");
		} else
		{
			testR.setBackground(ANNEColors.COLOR_BLACK);
			testR.setForeground(ANNEColors.COLOR_YELLOW);
			testR.setToolTipText("not in your rebroadcast list.  Click to add.");
		}

		testR.addActionListener((ActionEvent e) -> {
			Consumer<String> callback = pw -> {
				if (pw != null)
				{
					ConfigFileEditor tfvh = null;
					File file = new File("./conf", ANNE.CONF_USED);
					if (file.exists())
					{
						Peer peer2b = Peers.getPeerByPeerUID(UID);
						tfvh = new ConfigFileEditor("./conf", ANNE.CONF_USED);
						try
						{
							String nick = peer2b.getNick();
							if (nick == null || nick.length() == 0)
							{
								nick = "none set";
							}
							tfvh.decodeAndLoadFile(pw);
							if (peer2b.isRebroadcastTarget())
							{
								String failMsg = tfvh.removeValue(peer2b.getAnnouncedAddress(),
										"P2P.rebroadcastTo");
								if (failMsg == null)
								{
									testR.setForeground(ANNEColors.COLOR_YELLOW);
									testR.repaint();
									JAVAGUIUTILS.info(parentPtr.getANNEGUI(), "SUCCESS!",
											"Your config has been successfully edited and resaved.");
								}
							} else
							{
								String failMsg = tfvh.addValue(peer2b.getAnnouncedAddress(),
										"P2P.rebroadcastTo", nick);
								if (failMsg == null)
								{
									testR.setForeground(ANNEColors.COLOR_GREEN);
									testR.repaint();
									JAVAGUIUTILS.info(parentPtr.getANNEGUI(), "SUCCESS!",
											"Your config has been successfully edited and resaved.");
								}
							}
						} catch (NoSuchAlgorithmException | InvalidKeySpecException e1)
						{
						}
					}
				}
			};
			JAVAGUIUTILS.confirmWithInput(parentPtr.getANNEGUI(), "Rebroadcast file change confirm",
					"Please enter config pw", callback, 320, 210);
		});
		nickrow.add(testR);

		JButton force_update = new JButton("force",
				IconFontSwing.buildIcon(FontAwesome.REFRESH, 20, ANNEColors.COLOR_YELLOW));
		force_update.setBackground(ANNEColors.COLOR_MATTE);
		force_update.setForeground(ANNEColors.COLOR_YELLOW);
		force_update.setFont(new Font("Arial", Font.BOLD, 12));

		swingutils.setAllSizes(force_update, new Dimension(110, 30));

		force_update.setHorizontalAlignment(SwingConstants.CENTER);
		force_update.setOpaque(true);
		// Local blacklist, cool-off, clock audit results and stored nid are cleared before a new
		// info exchange is forced, so the exchange refills them from scratch.
		force_update.addActionListener((ActionEvent e) -> {
			peer.unBlacklist(true);
			peer.resetCoolOff("manual gui");
			((PeerImpl) peer).clock_audit_results.clear();
			((PeerImpl) peer).forceClearAnnodeNid();
			forceUpdateExchangeInfo(true);
		});
		nickrow.add(force_update);

		// GridLayout ignores the BorderLayout constraint, so rows simply appear in the order they
		// are added.
		this.add(nickrow, BorderLayout.CENTER);

		this.add(debug3col);
		this.add(remoteAdminPanel);

		this.add(blacklistrow, BorderLayout.CENTER);

		annode_nid = new ClockStatPanel("claimed annode nid");
		this.add(annode_nid);
		// Starts as "unk"; peerNidDisplayGUI is handed this panel only after the annode_nid row
		// exists.
		annode_nid.updateData("unk", ANNEColors.COLOR_WHITESMOKE, ANNEColors.COLOR_RED);

		((PeerImpl) peer).peerNidDisplayGUI(this);

		quality = new NeuronProgressPanel("OUTS quality");
		this.add(quality);

		annode_mode = new ClockStatPanel("annode_mode");
		this.add(annode_mode);
		refreshAnnodeMode(peer.getAnnodeMode());

		inbound_state = new ClockStatPanel("inbound_state");
		this.add(inbound_state);
		// The "init" tag becomes the row's tooltip; refreshIn and refreshOut also call
		// parentPtr.refreshXofY, so the parent must be usable here.
		refreshIn(peer.getInState(), "init");

		outbound_state = new ClockStatPanel("outbound_state");
		this.add(outbound_state);
		refreshOut(peer.getOutState(), "init");

		blockchainHeight = new ClockStatPanel("blockchainHeight");
		this.add(blockchainHeight);
		blockchainHeight.data.setFont(new Font("Arial", Font.BOLD, 14));

		// If no processor can be found, construction stops here and the common, future, age,
		// version, blacklist and type rows stay null.
		if (this.BPI == null)
		{
			this.BPI = ANNE.getBlockchainProcessor();
		}
		if (this.BPI == null)
		{
			return;
		}
		int h = this.BPI.getLastHeight();

		// Passing common as false colors the height orange until updateLastKnownCommons runs.
		refreshLastKnownHeight(peer.getLastKnownHeight(), h, false);

		commonBlockId = new ClockStatPanel("commonBlockId");
		this.add(commonBlockId);
		commonBlockId.data.setFont(new Font("Arial", Font.BOLD, 12));

		commonBlockHeight = new ClockStatPanel("commonBlockHeight");
		this.add(commonBlockHeight);

		futureTop = new ClockStatPanel("futureTop");
		this.add(futureTop);

		// Runs only after all three common-block rows exist, because it writes to commonBlockId,
		// commonBlockHeight and possibly futureTop.
		updateLastKnownCommons(h, peer.getLastKnownCommonID(), peer.getLastKnownCommonHeight(),
				peer.getLastKnownHeight());

		secs_since_lastblock = new ClockStatPanel("secs_since_lastblock");
		this.add(secs_since_lastblock);
		updateSecsSinceLastBlock(peer.getSetSecsSinceLastBlock());

		version = new ClockStatPanel("versions");
		this.add(version);
		updateVersion(peer.getVersion().toString());

		blacklisted = new ClockStatPanel("blacklisted/cool");
		this.add(blacklisted);
		// Initial state shows "bl: no  cool(0): no" on gray until real blacklist data arrives.
		udpateBlacklistedCool(false, "", false, 0, "");

		ipcontype = new ClockStatPanel("con type");
		this.add(ipcontype);
		// Default text, replaced below only when at least one tag applies.
		ipcontype.data.setText("standard a2a");

		// Tags come from the peer's proxy and pass-through flags, the Peers permit checks (V4
		// first, the V6 check only if V4 is not permitted) and a forced tunnel address; e.g.
		// IS_V4_PT plus a forced tunnel gives " IS_V4_PT, TUN-ONLY ".
		ArrayList<String> tags = new ArrayList<String>();

		PeerImpl pi = (PeerImpl) peer;
		if (pi.bISIPV6TUNNELPROXY)
		{
			tags.add("IS_V6_PRXY");
		}
		if (pi.bISIPV4PASSTHRU)
		{
			tags.add("IS_V4_PT");
		}
		if (pi.bUSEIPV4PASSTHRU_FOR_THIS_PEER)
		{
			tags.add("USE_V4_PT");
		}
		if (pi.bUSEIPV6TUNNELS_FOR_THIS_PEER)
		{
			tags.add("USE_V6_PRXY");
		}
		if (Peers.permitIPV4PassThrusFrom(pi.getAnnouncedAddress()))
		{
			tags.add("CAN_V4_PRXY");
		} else if (Peers.permitIPV6TunnelsFrom(pi.getAnnouncedAddress()))
		{
			tags.add("USE_V6_PRXY");
		}
		if (pi.activeIPA.getForcedTUNIP_withPort() != null)
		{
			tags.add("TUN-ONLY");
		}

		if (tags.size() > 0)
		{
			String str = " " + String.join(", ", tags) + " ";
			this.updateConType(str);
		}
	}// construct

	/**
	 * Recomputes the connection tags with the same rules the constructor uses; when no tag
	 * applies, the row keeps whatever text it showed before.
	 */
	public void updateCONTYPE()
	{
		ArrayList<String> tags = new ArrayList<String>();
		PeerImpl pi = (PeerImpl) Peers.getPeerByPeerUID(UID);
		if (pi.bISIPV6TUNNELPROXY)
		{
			tags.add("IS_V6_PRXY");
		}
		if (pi.bISIPV4PASSTHRU)
		{
			tags.add("IS_V4_PT");
		}
		if (pi.bUSEIPV4PASSTHRU_FOR_THIS_PEER)
		{
			tags.add("USE_V4_PT");
		}
		if (pi.bUSEIPV6TUNNELS_FOR_THIS_PEER)
		{
			tags.add("USE_V6_PRXY");
		}
		if (Peers.permitIPV4PassThrusFrom(pi.getAnnouncedAddress()))
		{
			tags.add("CAN_V4_PRXY");
		} else if (Peers.permitIPV6TunnelsFrom(pi.getAnnouncedAddress()))
		{
			tags.add("USE_V6_PRXY");
		}
		if (pi.activeIPA.getForcedTUNIP_withPort() != null)
		{
			tags.add("TUN-ONLY");
		}

		if (tags.size() > 0)
		{
			String str = " " + String.join(", ", tags) + " ";
			this.updateConType(str);
		}
	}

	/**
	 * Acts only while the audit window is open and waiting for approval; the exact response
	 * "approved" resumes the audit with the given id, and any other response declines it.
	 */
	public void auditReqApproval(String response, Integer neuron_audit_id)
	{
		Peer peer = Peers.getPeerByPeerUID(this.UID);

		if (fna == null)
		{
			peer.printStreamSysMsgWARN(CDEBUG.RED, "auditReqApproval", "no fna", "did u close the window?");
			return;
		}

		if (this.fna.bPENDING_APPROVAL)
		{
			if (response.equals("approved"))
			{
				peer.printStreamSysMsg(CDEBUG.GREEN, "auditReqApproval", "approved, resume", neuron_audit_id + "");

				fna.resumeApprovedAudit(neuron_audit_id);
			} else
			{
				peer.printStreamSysMsgWARN(CDEBUG.RED, "auditReqApproval", "declined", neuron_audit_id + "");

				fna.declinedAudit();
			}
		}
	}

	/*
	 * opens the full audit window
	 */
	public void doFullAudit()
	{
		Peer peer = Peers.getPeerByPeerUID(this.UID);
		if (this.bDOINGFULLAUDIT)
		{
			peer.printStreamSysMsgWARN(CDEBUG.RED, "doFullAudit", "", "only one audit at a time!");
			return;
		}

		bDOINGFULLAUDIT = false;
		int width = parentPtr.getANNEGUI().getWidth();
		int height = parentPtr.getANNEGUI().getHeight();
		this.fna = new FullNidAuditFrame(parentPtr.getANNEGUI(), this.UID, peer.getLastKnownCommonID(),
				peer.getLastKnownCommonHeight(), peer.getFrenlyOr(), width, height);

		this.fna.setLayout(null);
		this.fna.setLocation(0, 0);
		this.fna.setVisible(true);
		this.fna.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		// On close the frame is disposed and dropped, the audit flag is cleared, and the peer is
		// told the window closed if it still exists.
		this.fna.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e)
			{
				PeerPanel.this.fna.setVisible(true);
				PeerPanel.this.fna.dispose();
				PeerPanel.this.fna = null;

				System.out.println("super audit closed");

				PeerPanel.this.updateFullAuditOver();
				Peer peer = Peers.getPeerByPeerUID(PeerPanel.this.getUID());
				if (peer != null)
				{
					((PeerImpl) peer).fullAuditGUIWindowClosed();
				}

			}
		});

	}

	public void updateFullAuditOver()
	{
		this.bDOINGFULLAUDIT = false;
	}

	/**
	 * Writes the count into the connection-type row; it does nothing if construction stopped
	 * before that row was built.
	 */
	public void updateSuccessfulProxpts(int num)
	{
		if (this.ipcontype == null)
		{
			return;
		}
		this.ipcontype.updateEq("" + num, ANNEColors.COLOR_PURPLE, ANNEColors.COLOR_WHITESMOKE);

	}

	public void deactivateSR()
	{
		if (nickSYNCTO != null)
			nickSYNCTO.setEnabled(false);
	}

	public void reactivateSR()
	{
		if (nickSYNCTO != null)
			this.nickSYNCTO.setEnabled(true);
	}

	/**
	 * Green icon means debug is on: the debug console is opened and this peer's UID is enabled in
	 * it. Yellow means off and disables the UID; the console may be null, so each use is guarded.
	 */
	public void handlePeerBtnColor(Peer peer, Boolean isNowOn)
	{

		if (isNowOn)
		{
			debugbtn.setIcon(IconFontSwing.buildIcon(FontAwesome.BUG, 20, ANNEColors.COLOR_GREEN));
			debugbtn.repaint();

			parentPtr.getANNEGUI().openDebugConsole();
			if (parentPtr.getANNEGUI().getPeerConsole() != null)
			{
				parentPtr.getANNEGUI().getPeerConsole().toggleUserProp(peer.getUID(), true);
			}
		} else
		{
			debugbtn.setIcon(IconFontSwing.buildIcon(FontAwesome.BUG, 20, ANNEColors.COLOR_YELLOW));
			debugbtn.repaint();
			if (parentPtr.getANNEGUI().getPeerConsole() != null)
			{
				parentPtr.getANNEGUI().getPeerConsole().toggleUserProp(peer.getUID(), false);
			}
		}

	}

	/**
	 * Green nick background for true and yellow for false; the reason becomes the tooltip, and the
	 * call is ignored before the field exists.
	 */
	public void udateGreenGreen(Boolean isGreen, String reason)
	{
		if (nicklbl == null)
		{
			return;
		}
		if (isGreen)
		{
			nicklbl.setBackground(ANNEColors.COLOR_GREEN);

		} else
		{
			nicklbl.setBackground(ANNEColors.COLOR_YELLOW);
		}

		nicklbl.setToolTipText(reason);

	}

	public void launchIPAnalysis()
	{
		if (parentPtr.getANNEGUI() == null)
		{
			return;
		}
		parentPtr.getANNEGUI().launchIPAnalysisFor(UID);
	}

	/**
	 * Same icon and console switching as handlePeerBtnColor, but it first removes the panel when
	 * the peer has left Peers.
	 */
	public void toggleDebugButtonOnly(Boolean isNowOn)
	{
		Peer peer = Peers.getPeerByPeerUID(UID);
		if (peer == null)
		{
			// remove
			parentPtr.removePeerByUID(UID);
			return;
		}

		if (isNowOn)
		{
			debugbtn.setIcon(IconFontSwing.buildIcon(FontAwesome.BUG, 20, ANNEColors.COLOR_GREEN));
			debugbtn.repaint();

			parentPtr.getANNEGUI().openDebugConsole();

			parentPtr.getANNEGUI().getPeerConsole().toggleUserProp(peer.getUID(), true);

		} else
		{
			debugbtn.setIcon(IconFontSwing.buildIcon(FontAwesome.BUG, 20, ANNEColors.COLOR_YELLOW));
			debugbtn.repaint();

			parentPtr.getANNEGUI().getPeerConsole().toggleUserProp(peer.getUID(), false);
		}
	}

	/**
	 * Colors the rows from a PeerStatus snapshot through updateEq rather than updateData,
	 * comparing the snapshot with what this node knows of the peer. It does nothing unless the
	 * snapshot and the rows it needs all exist.
	 */
	public void refreshEq(PeerStatus peerEQ)
	{
		if (peerEQ == null)
		{
			return;
		}

		if (annode_nid == null)
		{
			return;
		}
		if (annode_mode == null)
		{
			return;
		}

		if (inbound_state == null)
		{
			return;
		}
		if (outbound_state == null)
		{
			return;
		}

		if (commonBlockId == null)
		{
			return;
		}
		if (commonBlockHeight == null)
		{
			return;
		}

		// A null or zero nid shows "nope"; otherwise bNIDDIFFERENCE decides between "DIFF NID!" in
		// red and "has it" in green.
		if (peerEQ.peer_has_annode_nid == null || peerEQ.peer_has_annode_nid == 0.0f)
		{
			annode_nid.updateEq("nope", ANNEColors.COLOR_BLACK, ANNEColors.COLOR_YELLOW);
		} else
		{
			if (peerEQ.bNIDDIFFERENCE == true)
			{
				annode_nid.updateEq("DIFF NID!", ANNEColors.COLOR_RED, ANNEColors.COLOR_WHITESMOKE);
			} else
			{
				annode_nid.updateEq("has it", ANNEColors.COLOR_BLACK, ANNEColors.COLOR_GREEN);
			}
		}

		// Uses the same mode codes as refreshAnnodeMode (0, 55, 9, 1) with short labels; any other
		// code leaves the row unchanged.
		int xANNODE_MODE = peerEQ.annode_mode;
		if (xANNODE_MODE == 0)
		{
			annode_mode.updateEq("not set", ANNEColors.COLOR_BLACK, ANNEColors.COLOR_YELLOW);
		} else if (xANNODE_MODE == 55)
		{
			annode_mode.updateEq("S", ANNEColors.COLOR_MATTE, ANNEColors.COLOR_YELLOW);
		} else if (xANNODE_MODE == 9)
		{
			annode_mode.updateEq("SR", ANNEColors.COLOR_MATTE, ANNEColors.COLOR_YELLOW);
		} else if (xANNODE_MODE == 1)
		{
			annode_mode.updateEq("L", ANNEColors.COLOR_MATTE, ANNEColors.COLOR_GREEN);
		}

		Peer.State inS = peerEQ.peer_in_state;
		if (inS == null)
		{
			inbound_state.updateEq("unk", ANNEColors.COLOR_WHITESMOKE, ANNEColors.COLOR_RED);
		} else
		{
			if (inS == Peer.State.DISCONNECTED)
			{
				inbound_state.updateEq("DISCONNECTED", ANNEColors.COLOR_WHITESMOKE, ANNEColors.COLOR_RED);
			} else if (inS == Peer.State.NON_CONNECTED)
			{
				inbound_state.updateEq("NON_CONNECTED", ANNEColors.COLOR_BLACK, ANNEColors.COLOR_YELLOW);
			} else if (inS == Peer.State.CONNECTED)
			{
				inbound_state.updateEq("CONNECTED", ANNEColors.COLOR_BLACK, ANNEColors.COLOR_GREEN);
			} else
			{
				inbound_state.updateEq("unk", ANNEColors.COLOR_WHITESMOKE, ANNEColors.COLOR_RED);
			}
		}

		Peer.State outS = peerEQ.peer_out_state;
		if (outS == null)
		{
			outbound_state.updateEq("unk", ANNEColors.COLOR_WHITESMOKE, ANNEColors.COLOR_RED);
		} else
		{
			if (outS == Peer.State.DISCONNECTED)
			{
				outbound_state.updateEq("DISCONNECTED", ANNEColors.COLOR_WHITESMOKE, ANNEColors.COLOR_RED);
			} else if (outS == Peer.State.NON_CONNECTED)
			{
				outbound_state.updateEq("NON_CONNECTED", ANNEColors.COLOR_BLACK, ANNEColors.COLOR_YELLOW);
			} else if (outS == Peer.State.CONNECTED)
			{
				outbound_state.updateEq("CONNECTED", ANNEColors.COLOR_BLACK, ANNEColors.COLOR_GREEN);
			} else
			{
				outbound_state.updateEq("unk", ANNEColors.COLOR_WHITESMOKE, ANNEColors.COLOR_RED);
			}
		}

		// Height is green when the snapshot height equals the peer's last known height and red
		// otherwise; if the peer is gone the height row is left as is.
		Peer peer = Peers.getPeerByPeerUID(peerEQ.UID);
		int h = 0;
		if (peer != null)
		{
			h = peer.getLastKnownHeight();

			if (peerEQ.peer_blockheight == h)
			{
				blockchainHeight.updateEq(peerEQ.peer_blockheight + "", ANNEColors.COLOR_MATTE, ANNEColors.COLOR_GREEN);
			} else
			{
				blockchainHeight.updateEq(peerEQ.peer_blockheight + "", ANNEColors.COLOR_WHITESMOKE,
						ANNEColors.COLOR_RED);
			}
		}

		// A null snapshot id shows "unk" in red. Otherwise the snapshot id is compared as a string
		// with the unsigned string of the peer's stored common id; equal ids color both common
		// rows green, unequal ones red, and a null stored id leaves them unchanged.
		String cbid = peerEQ.peer_lastCommonBlockId;
		int cbh = peerEQ.peer_lastCommonBlockHeight;

		if (cbid == null)
		{
			commonBlockId.updateEq("unk", ANNEColors.COLOR_WHITESMOKE, ANNEColors.COLOR_RED);
			commonBlockHeight.updateEq(cbh + "", ANNEColors.COLOR_WHITESMOKE, ANNEColors.COLOR_RED);
		} else if (peer != null)
		{
			Long cbid2 = peer.getLastKnownCommonID();
			if (cbid2 != null)
			{
				String cbid2s = NidUtils.getUnsignedString(cbid2);

				if (cbid2s.equals(cbid))
				{
					commonBlockId.updateEq(cbid, ANNEColors.COLOR_MATTE, ANNEColors.COLOR_GREEN);
					commonBlockHeight.updateEq(cbh + "", ANNEColors.COLOR_MATTE, ANNEColors.COLOR_GREEN);
				} else
				{
					commonBlockId.updateEq(cbid, ANNEColors.COLOR_WHITESMOKE, ANNEColors.COLOR_RED);
					commonBlockHeight.updateEq(cbh + "", ANNEColors.COLOR_WHITESMOKE, ANNEColors.COLOR_RED);
				}
			}
		}

		String bl = "";
		String coolOff = "";

		Color colText = ANNEColors.COLOR_WHITESMOKE;
		Color colBack = ANNEColors.COLOR_LIGHT_GRAY;
		String cooltt = "";
		// Blacklisted means bl_secs_left above zero and cooled means a non-empty cool_reason; e.g.
		// 30 seconds left, 2 cools and a reason give "bl: yes  cool(2): yes" on black.
		if (peerEQ.bl_secs_left > 0)
		{
			bl = "bl: yes";
			colBack = ANNEColors.COLOR_BLACK;
			colText = ANNEColors.COLOR_WHITESMOKE;

			if (peerEQ.cool_reason.length() > 0)
			{
				coolOff = "  cool(" + peerEQ.cools + "): yes";
				cooltt = " cool reason: " + peerEQ.cool_reason;
			} else
			{
				coolOff = "  cool(" + peerEQ.cools + "): no";
				cooltt = "";
			}
			blacklisted.setToolTipText("bl reason:" + peerEQ.bl_reason + cooltt);
		} else
		{
			bl = "bl: no";

			if (peerEQ.cool_reason.length() > 0)
			{
				coolOff = "  cool(" + peerEQ.cools + "): yes";
				colBack = ANNEColors.COLOR_TEIL;
				colText = ANNEColors.COLOR_MATTE;
				blacklisted.setToolTipText("cool reason: " + peerEQ.cool_reason);
			} else
			{
				coolOff = "  cool(" + peerEQ.cools + "): no";
				colBack = ANNEColors.COLOR_GRAY;
				colText = ANNEColors.COLOR_BLACK;
				cooltt = "";
			}
		}

		blacklisted.updateEq(bl + coolOff, colText, colBack);

	}

	public void updateNickGUI(String nick)
	{
		nicklbl.setText(nick);
		nicklbl.repaint();

	}

	/**
	 * Checks run in order: no nid shows "unk" in red; no public key shows the nid in red with a
	 * warning; proven shows green; pending shows teal; anything else is a plain claim in yellow.
	 * The row label changes from "claimed annode nid" to "annode nid".
	 */
	public void refreshPeerNidProven(Long actual_annode_nid, Boolean bPROVEN, Boolean bPENDINGPROVE, Boolean bHASPUBKEY)
	{

		annode_nid.nameLabel.setText("annode nid");

		if (actual_annode_nid == null)
		{
			annode_nid.updateData("unk", ANNEColors.COLOR_RED, ANNEColors.COLOR_WHITESMOKE);

			annode_nid.setToolTipText("no nid in config");
		} else if (bHASPUBKEY == false)
		{
			annode_nid.updateData(NidUtils.getUnsignedString(actual_annode_nid), ANNEColors.COLOR_RED,
					ANNEColors.COLOR_WHITESMOKE);
			annode_nid.setToolTipText("no pubkey (not yet onboarded, BEWARE!)");

		} else if (bPROVEN && actual_annode_nid != null)
		{
			annode_nid.updateData(NidUtils.getUnsignedString(actual_annode_nid), ANNEColors.COLOR_GREEN,
					ANNEColors.COLOR_BLACK);
			annode_nid.setToolTipText("proven");
		} else if (actual_annode_nid == null)
		{
			annode_nid.updateData("unk", ANNEColors.COLOR_WHITESMOKE, ANNEColors.COLOR_RED);
			annode_nid.setToolTipText("cannot prove nid without a nid");
		} else if (bPENDINGPROVE == true)
		{
			annode_nid.updateData(NidUtils.getUnsignedString(actual_annode_nid), ANNEColors.COLOR_TEIL,
					ANNEColors.COLOR_BLACK);
			annode_nid.setToolTipText("pending nid claim");
		} else
		{
			// claimed but not proven
			annode_nid.updateData(NidUtils.getUnsignedString(actual_annode_nid), ANNEColors.COLOR_BLACK,
					ANNEColors.COLOR_YELLOW);
			annode_nid.setToolTipText("claimed nid");
		}
		annode_nid.repaint();

	}

	/**
	 * Maps mode codes to labels: 0 NOT SET, 55 SYNC, 9 SYNC-RECOVERY, 1 LIVE; any other code
	 * leaves the row unchanged.
	 */
	public void refreshAnnodeMode(int ANNODE_MODE)
	{

		if (ANNODE_MODE == 0)
		{
			annode_mode.updateData("NOT SET", ANNEColors.COLOR_WHITESMOKE, ANNEColors.COLOR_RED);
		} else if (ANNODE_MODE == 55)
		{
			annode_mode.updateData("SYNC", ANNEColors.COLOR_BLACK, ANNEColors.COLOR_YELLOW);
		} else if (ANNODE_MODE == 9)
		{
			annode_mode.updateData("SYNC-RECOVERY", ANNEColors.COLOR_BLACK,
					ANNEColors.COLOR_ORANGE);
		} else if (ANNODE_MODE == 1)
		{
			annode_mode.updateData("LIVE", ANNEColors.COLOR_BLACK, ANNEColors.COLOR_GREEN);
		}
	}

	/**
	 * A null state is ignored; the fromWhat tag becomes the tooltip, so it shows which caller made
	 * the last change.
	 */
	public void refreshIn(Peer.State state, String fromWhat)
	{

		if (inbound_state == null)
		{
			return;
		}

		if (state == null)
		{
			return;
		}

		if (state == Peer.State.DISCONNECTED)
		{
			inbound_state.updateData("DISCONNECTED", ANNEColors.COLOR_WHITESMOKE, ANNEColors.COLOR_RED);
		} else if (state == Peer.State.NON_CONNECTED)
		{
			inbound_state.updateData("NOT_CONNECTED", ANNEColors.COLOR_BLACK, ANNEColors.COLOR_YELLOW);
		} else if (state == Peer.State.CONNECTED)
		{
			inbound_state.updateData("CONNECTED", ANNEColors.COLOR_BLACK, ANNEColors.COLOR_GREEN);
		} else
		{
			inbound_state.updateData("unk", ANNEColors.COLOR_WHITESMOKE, ANNEColors.COLOR_RED);
		}

		inbound_state.setToolTipText(fromWhat);

		parentPtr.refreshXofY();
	}

	/**
	 * Same mapping as refreshIn for the outbound row, again followed by a parent count refresh.
	 */
	public void refreshOut(Peer.State state, String fromWhat)
	{

		if (state == Peer.State.DISCONNECTED)
		{
			outbound_state.updateData("DISCONNECTED", ANNEColors.COLOR_WHITESMOKE, ANNEColors.COLOR_RED);
		} else if (state == Peer.State.NON_CONNECTED)
		{
			outbound_state.updateData("NOT_CONNETED", ANNEColors.COLOR_BLACK, ANNEColors.COLOR_YELLOW);
		} else if (state == Peer.State.CONNECTED)
		{
			outbound_state.updateData("CONNECTED", ANNEColors.COLOR_BLACK, ANNEColors.COLOR_GREEN);
		} else
		{
			outbound_state.updateData("ukn", ANNEColors.COLOR_WHITESMOKE, ANNEColors.COLOR_RED);
		}

		outbound_state.setToolTipText(fromWhat);
		parentPtr.refreshXofY();
	}

	/**
	 * Stores the height, then colors it only when on the same chain: equal to ours is green, off
	 * by one yellow, and further red. E.g. ours 1000, peer 999 gives yellow and 998 red; off-chain
	 * is always orange.
	 */
	public void refreshLastKnownHeight(int lkh, int h, Boolean common)
	{
		this.lkh = lkh;
		if (common)
		{
			if (lkh == h)
			{
				blockchainHeight.updateData(lkh + "", ANNEColors.COLOR_BLACK, ANNEColors.COLOR_GREEN);
			} else
			{
				if (Math.abs(lkh - h) == 1)
				{
					blockchainHeight.updateData(lkh + "", ANNEColors.COLOR_BLACK, ANNEColors.COLOR_YELLOW);
				} else
				{
					blockchainHeight.updateData(lkh + "", ANNEColors.COLOR_WHITESMOKE, ANNEColors.COLOR_RED);
				}

			}
		} else
		{
			blockchainHeight.updateData(lkh + "", ANNEColors.COLOR_BLACK, ANNEColors.COLOR_ORANGE);
		}
		blockchainHeight.repaint();
		parentPtr.refreshXofY();
	}

	/**
	 * Reads the peer's current future top id and height and passes them to updateFutureTop.
	 */
	public void refreshFutureTop()
	{

		PeerImpl peer = (PeerImpl) Peers.getPeerByPeerUID(this.UID);
		Long ftn = peer.getFutureTop();
		int fth = peer.getFutureHeight();

		this.updateFutureTop(ftn, fth);

	}

	/**
	 * A null id shows "na". With no future-candidate set the row is left alone; otherwise a
	 * matching top and height give blue, and any mismatch red.
	 */
	public void updateFutureTop(Long future_top_nid, int future_height)
	{

		if (future_top_nid == null)
		{
			wipeFutureTop();
			return;

		}

		FutureCandidates LBC = ANNE.getBlockchainProcessor().getLBC();

		if (LBC == null)
		{
			return;
		}

		if (LBC != null && LBC.futureTopMatch(future_top_nid))
		{
			if (LBC.futureHeightMatch(future_height))
			{
				futureTop.updateData(NidUtils.getUnsignedString(future_top_nid),
						ANNEColors.COLOR_WHITESMOKE,
						ANNEColors.COLOR_BLUE);
			} else
			{
				futureTop.updateData(NidUtils.getUnsignedString(future_top_nid),
						ANNEColors.COLOR_WHITESMOKE,
						ANNEColors.COLOR_RED);
			}

		} else if (LBC != null)
		{
			futureTop.updateData(NidUtils.getUnsignedString(future_top_nid),
					ANNEColors.COLOR_WHITESMOKE,
					ANNEColors.COLOR_RED);
		}

		futureTop.repaint();
	}

	public void wipeFutureTop()
	{

		if (futureTop != null)
			futureTop.updateData("na", ANNEColors.COLOR_BLACK, ANNEColors.COLOR_YELLOW);

	}

	public void updateLastKnownCommons(int our_height, Long last_known_common_block_id,
			int last_known_common_height, int last_known_h)
	{
		// Same-chain status is read first; it decides orange-only coloring below and is passed on
		// to refreshLastKnownHeight.
		Boolean common = Peers.sameChain(Peers.getPeerByPeerUID(this.UID));

		PeerImpl peer = (PeerImpl) Peers.getPeerByPeerUID(this.UID);

		if (peer == null)
		{
			parentPtr.removeChild(this);
			return;
		}

		String cbid_display = "";
		// When the common block has reached the peer's future top, that future is no longer ahead,
		// so its row is reset to "na".
		if (last_known_common_block_id != null)
		{
			if (last_known_common_block_id.equals(peer.getFutureTop()))
			{
				this.wipeFutureTop();
			}
		}

		// The height row shows the larger of common height and last known height; e.g. common 990
		// and last known 1000 shows 1000.
		this.refreshLastKnownHeight(Math.max(last_known_common_height, last_known_h), our_height, common);
		AnneBlockchainProcessor BPI = ANNE.getBlockchainProcessor();

		// The id shows "unk" when null, "genesis" for the genesis block, or else its unsigned
		// form; isGenesis uses the global processor, while the sync-cache check below uses this
		// panel's BPI field.
		if (last_known_common_block_id == null)
		{
			cbid_display = "unk";
		} else if (BPI.isGenesis(last_known_common_block_id))
		{
			cbid_display = "genesis";
		} else
		{
			cbid_display = Convert.toUnsignedLong(last_known_common_block_id);
		}

		// Off-chain peers get orange common rows in every branch, then the parent count is
		// refreshed and the method returns.
		if (common == false)
		{
			// not on the same chain: everything shows orange

			if (last_known_common_height == our_height)
			{
				commonBlockId.updateData(cbid_display, ANNEColors.COLOR_BLACK,
						ANNEColors.COLOR_ORANGE);
				commonBlockHeight.updateData(last_known_common_height + "",
						ANNEColors.COLOR_BLACK, ANNEColors.COLOR_ORANGE);
			} else
			{
				if (last_known_common_block_id == null)
				{
					commonBlockId.updateData(cbid_display, ANNEColors.COLOR_BLACK,
							ANNEColors.COLOR_ORANGE);
				} else if (our_height == (last_known_common_height + 1)
						&& last_known_common_block_id.equals(this.BPI.getLastLastSyncCacheBlock()))
				{
					commonBlockId.updateData(cbid_display, ANNEColors.COLOR_BLACK,
							ANNEColors.COLOR_ORANGE);
				} else
				{
					commonBlockId.updateData(cbid_display, ANNEColors.COLOR_BLACK,
							ANNEColors.COLOR_ORANGE);
				}
				if (Math.abs(last_known_common_height - our_height) == 1)
				{
					commonBlockHeight.updateData(last_known_common_height + "",
							ANNEColors.COLOR_BLACK, ANNEColors.COLOR_ORANGE);
				} else
				{
					commonBlockHeight.updateData(last_known_common_height + "",
							ANNEColors.COLOR_BLACK, ANNEColors.COLOR_ORANGE);
				}
			}
			this.parentPtr.refreshXofY();
			return;
		}

		// On the same chain, a common height equal to ours turns both rows green.
		if (last_known_common_height == our_height)
		{

			commonBlockId.updateData(cbid_display, ANNEColors.COLOR_MATTE, ANNEColors.COLOR_GREEN);
			commonBlockHeight.updateData(last_known_common_height + "", ANNEColors.COLOR_MATTE,
					ANNEColors.COLOR_GREEN);
		} else
		{
			// The id is yellow when we are one block past a common block that matches the last
			// sync cache block, or one block behind it, and red otherwise; the height is yellow
			// when off by exactly one, e.g. ours 1000 and common 999.
			if (last_known_common_block_id == null)
			{
				commonBlockId.updateData(cbid_display, ANNEColors.COLOR_WHITESMOKE, ANNEColors.COLOR_RED);
			} else if (our_height == (last_known_common_height + 1)
					&& last_known_common_block_id.equals(this.BPI.getLastLastSyncCacheBlock()))
			{
				commonBlockId.updateData(cbid_display, ANNEColors.COLOR_MATTE, ANNEColors.COLOR_YELLOW);
			} else if (our_height == (last_known_common_height - 1))
			{
				commonBlockId.updateData(cbid_display, ANNEColors.COLOR_MATTE, ANNEColors.COLOR_YELLOW);
			} else
			{
				commonBlockId.updateData(cbid_display, ANNEColors.COLOR_WHITESMOKE, ANNEColors.COLOR_RED);
			}

			if (Math.abs(last_known_common_height - our_height) == 1)
			{
				commonBlockHeight.updateData(last_known_common_height + "",
						ANNEColors.COLOR_BLACK, ANNEColors.COLOR_YELLOW);
			} else
			{
				commonBlockHeight.updateData(last_known_common_height + "",
						ANNEColors.COLOR_WHITESMOKE, ANNEColors.COLOR_RED);
			}
		}
		this.parentPtr.refreshXofY();
	}

	/**
	 * Ignored until the row exists, since construction may stop before it is built.
	 */
	public void updateSecsSinceLastBlock(int sslb)
	{

		if (secs_since_lastblock != null)
		{
			secs_since_lastblock.updateData(sslb + "");
		}

	}

	/**
	 * The bar takes the normalized value; the tooltip lists the good and bad out counts from the
	 * same IpActivity.
	 */
	public void updateQuality(IpActivity activeIPA)
	{
		quality.updateBar(activeIPA.normalized);
		quality.bar.setToolTipText("good:" + activeIPA.goodOuts() + " bad outs:" + activeIPA.badOuts());

	}

	/**
	 * Green version text; updateVersionOLD shows the same text in yellow.
	 */
	public void updateVersion(String v)
	{
		version.updateData(v, ANNEColors.COLOR_BLACK, ANNEColors.COLOR_GREEN);
	}

	public void updateVersionOLD(String v)
	{
		version.updateData(v, ANNEColors.COLOR_BLACK, ANNEColors.COLOR_YELLOW);
	}

	/**
	 * No record gives an empty yellow thermometer. A record with differing nids is red with the
	 * count. A clean record is yellow when its good height is more than 2000 blocks behind ours
	 * and green otherwise; e.g. ours 10000 and good at 7500 is 2500 behind, so yellow.
	 */
	public void updateLastFullNidAudit(FullAuditRecord lfna)
	{
		Icon ico = null;
		if (lfna == null)
		{
			ico = IconFontSwing.buildIcon(FontAwesome.THERMOMETER_EMPTY, 20, ANNEColors.COLOR_YELLOW);
			this.fullAudit.setForeground(ANNEColors.COLOR_YELLOW);
			this.fullAudit.setBackground(ANNEColors.COLOR_BLACK);
			this.fullAudit.setToolTipText("full neuron audit not yet ran.");
		} else
		{
			if (lfna.last_audit_total_diff > 0)
			{

				ico = IconFontSwing.buildIcon(FontAwesome.THERMOMETER_HALF, 20, ANNEColors.COLOR_RED);
				this.fullAudit.setForeground(ANNEColors.COLOR_RED);
				this.fullAudit.setBackground(ANNEColors.COLOR_BLACK);
				this.fullAudit.setToolTipText("last neuron audit had " + lfna.last_audit_total_diff + " diff nid(s).");

			} else
			{

				// total diff is zero; a good audit older than 2000 blocks shows yellow
				int h = ANNE.getHeight();
				if (h - lfna.last_good_height > 2000)
				{

					ico = IconFontSwing.buildIcon(FontAwesome.THERMOMETER_FULL, 20, ANNEColors.COLOR_YELLOW);
					this.fullAudit.setForeground(ANNEColors.COLOR_YELLOW);
					this.fullAudit.setBackground(ANNEColors.COLOR_BLACK);
					this.fullAudit.setToolTipText("last neuron audit at h=" + lfna.last_good_height + " was good.");

				} else
				{
					ico = IconFontSwing.buildIcon(FontAwesome.THERMOMETER_FULL, 20, ANNEColors.COLOR_GREEN);
					this.fullAudit.setForeground(ANNEColors.COLOR_GREEN);
					this.fullAudit.setBackground(ANNEColors.COLOR_BLACK);
					this.fullAudit.setToolTipText("last neuron audit at h=" + lfna.last_good_height + " was good.");
				}

			}

		}
		this.fullAudit.setIcon(ico);
		this.fullAudit.repaint();

	}

	public void updateClockDiff(int ms)
	{
		String lbl = "";

		if (ms > 1000 && ms < 1000)
		{
			float rounded = (float) (Math.round(ms / 100.0f)) / 10.0f;
			lbl = rounded + "sec";
		} else
		{
			lbl = ms + "ms";
		}

		clocktime.setText(lbl);

		// Color comes from the absolute offset: above 1999 ms red on white, 500 ms or more orange,
		// below 500 green; e.g. -750 ms shows orange.
		if (Math.abs(ms) > 1999)
		{
			clocktime.setBackground(ANNEColors.COLOR_WHITESMOKE);
			clocktime.setForeground(ANNEColors.COLOR_RED);

		} else if (Math.abs(ms) >= 500)
		{
			clocktime.setBackground(ANNEColors.COLOR_MATTE);
			clocktime.setForeground(ANNEColors.COLOR_ORANGE);

		} else
		{
			clocktime.setBackground(ANNEColors.COLOR_BLACK);
			clocktime.setForeground(ANNEColors.COLOR_GREEN);
		}
	}

	/**
	 * Only the display string reaches the address button.
	 */
	public void updateValidIPs(String pa_disp_string, String valid_ips)
	{
		this.peeraddrBtn.setText(pa_disp_string);
	}

	/**
	 * Writes white text on purple into the connection-type row.
	 */
	public void updateConType(String codes)
	{
		this.ipcontype.updateData(codes, ANNEColors.COLOR_WHITESMOKE, ANNEColors.COLOR_PURPLE);

	}

	/**
	 * Builds text like "bl: no  cool(3): yes" on teal for a cooled peer. Blacklisted rows are
	 * black and list both reasons in the tooltip; a peer neither blacklisted nor cooled is gray
	 * and its tooltip is left as it was.
	 */
	public void udpateBlacklistedCool(Boolean isBlacklisted, String breason, Boolean isCooled, int cools,
			String creason)
	{
		String bl = "";
		String coolOff = "";

		Color colText = ANNEColors.COLOR_WHITESMOKE;
		Color colBack = ANNEColors.COLOR_LIGHT_GRAY;
		String cooltt = "";
		if (isBlacklisted)
		{
			bl = "bl: yes";
			colBack = ANNEColors.COLOR_BLACK;
			colText = ANNEColors.COLOR_WHITESMOKE;

			if (isCooled)
			{
				coolOff = "  cool(" + cools + "): yes";
				cooltt = " cool reason: " + creason;
			} else
			{
				coolOff = "  cool(" + cools + "): no";
				cooltt = "";
			}
			blacklisted.setToolTipText("bl reason:" + breason + cooltt);
		} else
		{
			bl = "bl: no";

			if (isCooled)
			{
				coolOff = "  cool(" + cools + "): yes";
				colBack = ANNEColors.COLOR_TEIL;
				colText = ANNEColors.COLOR_MATTE;
				blacklisted.setToolTipText("cool reason: " + creason);
			} else
			{
				coolOff = "  cool(" + cools + "): no";
				colBack = ANNEColors.COLOR_GRAY;
				colText = ANNEColors.COLOR_BLACK;
				cooltt = "";
			}
		}

		blacklisted.updateData(bl + coolOff, colText, colBack);

	}

	/**
	 * Sends a POPOFF admin request with the block count. As in the other admin requests, the
	 * signature covers the string of our account id, "h:" and the peer's last common height (e.g.
	 * "123h:500"), signed with the node secret and hex-encoded into sig_hex. The send runs on a
	 * new thread and its reply is not read.
	 */
	public void remoteAdminPopoff(int blocks)
	{
		Peer peer = Peers.getPeerByPeerUID(UID);
		if (peer == null)
		{
			parentPtr.removePeerByUID(UID);
			return;
		}

		NetworkParametersAnneBase npab = NetworkParametersAnneBase.getInstance();
		npab.scatLog("remoteAdminPopoff " + peer.getFrenly() + " blocks:" + blocks);

		JsonObject json = new JsonObject();
		json.addProperty("requestType", "remoteAdminRequest");
		json.addProperty("subType", "adminAction");
		json.addProperty("cmd", "POPOFF");
		json.addProperty("popoff_blocks", blocks);
		json.addProperty("admin_nid", npab.getNodeAccountIdStr());

		AnneCrypto bc = AnneCrypto.getInstance();
		int height = peer.getLastKnownCommonHeight();
		String msg = npab.getNodeAccountIdStr() + "h:" + height;
		byte[] msgBytes = Convert.toBytes(msg);
		byte[] sig = bc.sign(msgBytes, npab.getNodeSecret());
		String sigHex = Convert.toHexString(sig);
		json.addProperty("sig_hex", sigHex);

		new Thread(() -> {
			peer.send(JSON.prepareRequest(json,
					ANNE.getBlockchainProcessor().getANNODEMODE(),
					ANNE.getPropertyService().getInt(Props.P2P_PORT)));
		}).start();

	}

	public void remoteAdminSYNCTOME()
	{

		Peer peer = Peers.getPeerByPeerUID(UID);
		if (peer == null)
		{
			parentPtr.removePeerByUID(UID);
			return;
		}
		// The local blacklist is lifted before asking the peer to sync to our chain.
		peer.unBlacklist(false);

		NetworkParametersAnneBase npab = NetworkParametersAnneBase.getInstance();
		npab.scatLog("remoteAdminSYNCTOME " + peer.getFrenly());

		JsonObject json = new JsonObject();
		json.addProperty("requestType", "remoteAdminRequest");
		json.addProperty("subType", "adminAction");
		json.addProperty("admin_nid", npab.getNodeAccountIdStr());
		json.addProperty("cmd", "SYNCTOME");
		Long common_block_id = peer.getLastKnownCommonID();
		// The common block id is included only when one is known, in unsigned string form.
		if (common_block_id != null)
		{
			json.addProperty("common_block_id", NidUtils.getUnsignedString(common_block_id));
		}

		AnneCrypto bc = AnneCrypto.getInstance();
		int height = peer.getLastKnownCommonHeight();
		String msg = npab.getNodeAccountIdStr() + "h:" + height;
		byte[] msgBytes = Convert.toBytes(msg);

		byte[] sig = bc.sign(msgBytes, npab.getNodeSecret());
		String sigHex = Convert.toHexString(sig);
		json.addProperty("sig_hex", sigHex);

		new Thread(() -> {
			peer.send(JSON.prepareRequest(json,
					ANNE.getBlockchainProcessor().getANNODEMODE(),
					ANNE.getPropertyService().getInt(Props.P2P_PORT)));
		}).start();

	}

	/**
	 * Sends a CLEARBL admin request, signed in the same way, on a new thread.
	 */
	public void remoteAdminClearBL()
	{
		Peer peer = Peers.getPeerByPeerUID(UID);
		if (peer == null)
		{
			parentPtr.removePeerByUID(UID);
			return;
		}

		NetworkParametersAnneBase npab = NetworkParametersAnneBase.getInstance();
		npab.scatLog("remoteAdminClearBL " + peer.getFrenly());

		JsonObject json = new JsonObject();
		json.addProperty("requestType", "remoteAdminRequest");
		json.addProperty("subType", "adminAction");
		json.addProperty("admin_nid", npab.getNodeAccountIdStr());
		json.addProperty("cmd", "CLEARBL");

		AnneCrypto bc = AnneCrypto.getInstance();
		int height = peer.getLastKnownCommonHeight();
		String msg = npab.getNodeAccountIdStr() + "h:" + height;
		byte[] msgBytes = Convert.toBytes(msg);
		byte[] sig = bc.sign(msgBytes, npab.getNodeSecret());
		String sigHex = Convert.toHexString(sig);
		json.addProperty("sig_hex", sigHex);

		new Thread(() -> {
			peer.send(JSON.prepareRequest(json,
					ANNE.getBlockchainProcessor().getANNODEMODE(),
					ANNE.getPropertyService().getInt(Props.P2P_PORT)));
		}).start();

	}

	/**
	 * Sends a signed checkRights request and waits for the reply. With no reply it only logs; with
	 * no status it logs a likely connection failure. A non-good status logs the reason (from
	 * "reason", else "msg") and shows the check button again. A good status hides the button,
	 * registers the peer as a RemoteClient, and builds buttons for the rights it grants.
	 */
	public void checkRemoteRights()
	{
		if (checkedRights)
		{
			System.out.println("you already checked these rights");
			return;
		}

		Peer peer = Peers.getPeerByPeerUID(UID);
		if (peer == null)
		{
			parentPtr.removePeerByUID(UID);
			return;
		}

		NetworkParametersAnneBase npab = NetworkParametersAnneBase.getInstance();
		npab.scatLog("checking remote rights " + peer.getFrenly());

		JsonObject json = new JsonObject();
		json.addProperty("requestType", "remoteAdminRequest");
		json.addProperty("subType", "checkRights");
		json.addProperty("admin_nid", npab.getNodeAccountIdStr());

		AnneCrypto bc = AnneCrypto.getInstance();
		int height = peer.getLastKnownCommonHeight();
		String msg = npab.getNodeAccountIdStr() + "h:" + height;
		byte[] msgBytes = Convert.toBytes(msg);

		byte[] sig = bc.sign(msgBytes, npab.getNodeSecret());
		String sigHex = Convert.toHexString(sig);
		json.addProperty("sig_hex", sigHex);

		JsonObject response = peer.send(JSON.prepareRequest(json,
				ANNE.getBlockchainProcessor().getANNODEMODE(),
				ANNE.getPropertyService().getInt(Props.P2P_PORT)));

		if (response == null)
		{
			npab.scatLog("no response from remoteAdminRequest to peer.");
			return;
		}

		if (response.get("status") != null)
		{
			String status = JSON.getAsString(response.get("status"));
			check_remotable.setVisible(false);
			if (status.equals("good"))
			{
				checkedRights = true;

				String msg2 = "";
				if (response.get("msg") != null)
				{
					msg2 = JSON.getAsString(response.get("msg"));
					System.out.println(msg2);
				}

				RemoteClient rc = Peers.RAHS.addRemoteClientByReponse(peer.getUID(), response);

				// An invalid remote config only adds an "invalid conf" label, and no admin buttons
				// are built.
				if (rc.bVALID_CONFIG == false)
				{
					JLabel invalidconfig = new JLabel("invalid conf");
					invalidconfig.setVisible(true);
					remoteAdminPanel.add(invalidconfig);
					return;
				}

				// With at least one right granted, the label and check button are replaced by a
				// one-row grid of icon buttons and a hidden row for the pop-off input.
				if (rc.popoff || rc.synctome || rc.clearBL)
				{
					remoteAdminPanel.remove(remoteLbl);
					remoteAdminPanel.remove(check_remotable);

					// The FlowLayout is replaced at once by a 1-by-3 grid with no gaps, giving one
					// cell for each admin right.
					JPanel adminbtns = new JPanel(new FlowLayout(FlowLayout.LEFT));
					GridLayout gl5 = new GridLayout(1, 3);
					gl5.setVgap(0);
					gl5.setHgap(0);
					adminbtns.setLayout(gl5);
					remoteAdminPanel.add(adminbtns);

					GridLayout gl6 = new GridLayout(1, 2);
					gl6.setVgap(0);
					gl6.setHgap(0);
					other = new JPanel();
					other.setLayout(gl6);
					remoteAdminPanel.add(other);
					other.setVisible(false);

					if (rc.popoff)
					{
						Icon icon = IconFontSwing.buildIcon(FontAwesome.ARROW_LEFT, 14, ANNEColors.COLOR_WHITESMOKE);
						JButton popOffRemote = new JButton("", icon);
						popOffRemote.setPreferredSize(new Dimension(65, 30));

						popOffRemote.setBackground(ANNEColors.COLOR_PURPLE);
						popOffRemote.setForeground(ANNEColors.COLOR_WHITESMOKE);
						popOffRemote.setFont(new Font("Arial", Font.PLAIN, 14));
						popOffRemote.setToolTipText("popoff");
						adminbtns.add(popOffRemote);

						popOffRemote.addActionListener((ActionEvent e) -> {

							other.setVisible(true);

						});
						// number of blocks to pop off
						JTextField adminTextField = new JTextField(4);
						other.add(adminTextField);
						adminTextField.setVisible(true);
						JButton ok = new JButton("pop off");

						ok.setBackground(ANNEColors.COLOR_RED);
						ok.setForeground(ANNEColors.COLOR_WHITESMOKE);
						ok.setFont(new Font("Arial", Font.BOLD, 11));

						other.add(ok);

						// The count must be at least 1 and at most the peer's popoff_max; e.g. max
						// 10 and entry 12 shows a message and hides the row. A valid count goes
						// through a confirmation whose callback sends remoteAdminPopoff.
						ok.addActionListener((ActionEvent e) -> {
							other.setVisible(true);

							String value = adminTextField.getText();
							int valint = Integer.parseInt(value);
							if (valint < 1)
							{
								String oopMsg = "You must pop off atleast one block";
								JOptionPane.showMessageDialog(null, "Oops", oopMsg, JOptionPane.INFORMATION_MESSAGE);
								other.setVisible(false);
								return;
							}
							if (valint > rc.popoff_max)
							{
								String oopMsg = "The max blocks you can popoff for this annode is " + rc.popoff_max;
								JOptionPane.showMessageDialog(annegui, "Oops", oopMsg, JOptionPane.INFORMATION_MESSAGE);
								other.setVisible(false);
								return;
							}

							String confirmMsg = "You are about to popoff peer " + valint
									+ " blocks from " + peer.getFrenly() + "'s annode.";
							Consumer<String> callback = answer -> {
								if (answer == "yes")
								{
									System.out.println("Confirmed!");
									remoteAdminPopoff(valint);
								} else
								{
									System.out.println("Cancelled!");
								}
							};

							JAVAGUIUTILS.confirm2(ANNEGUI.getInstance(), "CONFIRM", confirmMsg, callback);

							other.setVisible(false);

						});
					}

					if (rc.synctome)
					{
						// Shown only when the peer grants sync-to-me; a click sends
						// remoteAdminSYNCTOME.
						Icon icon = IconFontSwing.buildIcon(FontAwesome.CHAIN_BROKEN, 14, ANNEColors.COLOR_YELLOW);
						JButton syncToMeBtn = new JButton("", icon);
						syncToMeBtn.setPreferredSize(new Dimension(65, 30));
						syncToMeBtn.setFont(new Font("Arial", Font.PLAIN, 14));
						syncToMeBtn.setBackground(ANNEColors.COLOR_RED);
						syncToMeBtn.setForeground(ANNEColors.COLOR_YELLOW);
						adminbtns.add(syncToMeBtn);

						syncToMeBtn.addActionListener((ActionEvent e) -> {
							remoteAdminSYNCTOME();
						});
						syncToMeBtn.setToolTipText("sync to my chain");
					}

					if (rc.clearBL)
					{
						// Shown only when the peer grants clear-blacklist; a click sends
						// remoteAdminClearBL.
						Icon icon = IconFontSwing.buildIcon(FontAwesome.REFRESH, 14, ANNEColors.COLOR_RED);
						JButton clearBLBtn = new JButton("", icon);
						clearBLBtn.setPreferredSize(new Dimension(65, 30));
						clearBLBtn.setFont(new Font("Arial", Font.PLAIN, 10));
						clearBLBtn.setBackground(ANNEColors.COLOR_BLACK);
						clearBLBtn.setForeground(ANNEColors.COLOR_RED);
						adminbtns.add(clearBLBtn);

						clearBLBtn.addActionListener((ActionEvent e) -> {
							remoteAdminClearBL();
						});
						clearBLBtn.setToolTipText("clear blacklist");
					}
				}
			} else
			{
				String reason = "";
				if (response.get("reason") != null)
				{
					reason = JSON.getAsString(response.get("reason"));
				} else if (response.get("msg") != null)
				{
					reason = JSON.getAsString(response.get("msg"));
				}

				npab.scatLog("FAILED TO CHECK RIGHTS for : " + peer.getFrenly() + " " + reason);
				check_remotable.setVisible(true);

			}
		} else
		{
			npab.scatLog("FAILED TO CHECK RIGHTS: for : " + peer.getFrenly() + " missing status (likely can't connect)");
		}

	}

	/**
	 * Modal dialog, 500 wide and h tall, centered on annegui; as with any modal JDialog,
	 * setVisible blocks until the user closes it.
	 */
	public void showDialogue(String title, String msg, int h)
	{
		JDialog dialog = new JDialog(this.annegui, title, true);
		dialog.setSize(500, h);
		dialog.setLocationRelativeTo(this.annegui);
		dialog.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e)
			{
			}
		});
		JTextArea popupMsgArea = new JTextArea(msg);
		popupMsgArea.setLineWrap(true);
		popupMsgArea.setWrapStyleWord(true);
		dialog.add(popupMsgArea);

		dialog.setVisible(true);
	}

	/**
	 * Starts a full info exchange on a new thread with the current epoch seconds and
	 * unblacklist-if-good set. When no common block id is stored (null or 0) it also starts a
	 * forced common-block fetch on a second thread; that check reads the state before the exchange
	 * has run, and the two threads are not ordered.
	 */
	public void forceUpdateExchangeInfo(Boolean hitmeback)
	{

		Peer peer = Peers.getPeerByPeerUID(UID);
		if (peer == null)
		{
			parentPtr.removePeerByUID(UID);
			return;
		}

		if (peer.isConsoleDebug())
		{
			peer.printStreamSysMsg(CDEBUG.ORANGE, "[SYS MSG]",
					"forcing gui update of peer " + peer.getFrenly(),
					"hit me back: " + hitmeback);
		}

		Boolean unblacklistIfGood = true;
		new Thread(() -> {
			peer.connectAndExchangeInfo(Peers.timeService.getSecondsElaspsedSinceEpoch(), unblacklistIfGood, hitmeback);
		}).start();

		// get common block if it not exist
		if (peer.getLastKnownCommonID() == null || peer.getLastKnownCommonID() == 0)
		{
			if (peer.isConsoleDebug())
			{
				peer.printStreamSysMsg(CDEBUG.ORANGE, "[SYS MSG]",
						"force getting common block for " + peer.getFrenly(), "");
			}

			new Thread(() -> {
				BPI.forceGetCommonBlock(peer);
			}).start();

		}

	}

}
