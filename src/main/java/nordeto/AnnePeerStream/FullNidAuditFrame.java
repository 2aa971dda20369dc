/*
 * Runs a neuron audit against one peer and shows it in a window: a table of this node's neurons
 * (nid and text) set beside the peer's, with start and resume buttons, a progress bar, a recap
 * dialog and CSV export. The constructor reads stored audit data for the peer from GUI_PREFS,
 * keyed by the peer's unsigned nid string. goTime loads our own values into the table, then hands
 * the frame to the peer's fullAudit on a new thread; that call feeds batches into processNeurons.
 * doFinalRecap summarizes the table into a NidMismatchReport, stores the new audit result with the
 * peer and shows the messages. The approval methods switch the banner between waiting, approved
 * and declined states.
 */
package nordeto.AnnePeerStream;

import nordeto.ANNE;
import nordeto.ANNEGUI;
import nordeto.gui.GUI_PREFS;
import nordeto.peer.ANNEColors;
import nordeto.peer.PeerImpl;
import nordeto.peer.Peer;
import nordeto.peer.Peers;
import nordeto.utils.NidUtils;
import nordeto.utils.NeuronRecords;

import qualelix.util.JSON;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import jiconfont.icons.font_awesome.FontAwesome;
import jiconfont.swing.IconFontSwing;

public class FullNidAuditFrame extends JFrame {
	public JProgressBar progressBar = null;
	public Integer uid = null;
	public String frenlyOr = null;
	public NeuronMatchTable ndt = null;
	public int w = 0;
	public int h = 0;
	public JLabel _results = null;
	public JPanel _topBar = null;
	public JPanel _topBar2 = null;
	public JButton _btnExportCVS = null;
	public ANNEGUI annegui = null;
	public int processed = 0;
	public int our_total = 0;
	public ArrayList<String> resultsMsgs = null;
	public Boolean bFULLMATCH = false;
	public Boolean bPENDING_APPROVAL = false;
	public Integer neuron_audit_id = null;
	public Boolean bSTARTFROMLASTGOOD = false;
	/**
	 * Stays at this large value unless a stored "_calcTotalNidDiff" pref replaces it in the
	 * constructor.
	 */
	public int last_audit_total_nid_diff = 99999999; // arbitrary large
	public int last_good_height = 0;
	public int start_height = 0;
	public String peer_nid_string = "";
	public Long last_ran_at_common_block_id = null;

	/**
	 * The common block handed to the constructor; doFinalRecap puts it in the title and stores it
	 * with the new audit result.
	 */
	public Long last_common_block_id_to_store = null;
	public int last_common_height_to_store = 0;

	/**
	 * Null until the first doFinalRecap, which fills it from the table; buildFinalAuditSignal
	 * reads it, so it must run after a recap.
	 */
	public NidMismatchReport fas  = null;

	public JPanel centerComponent = null;
	public JViewport headerViewport = null;
	public JScrollPane scroll = null;

	public FullNidAuditFrame(ANNEGUI annegui, Integer uid, Long commonBlockId, int commonBlockHeight, String frenlyOr, int w, int h) {
		this.annegui = annegui;
		this.uid = uid;
		Peer peer = Peers.getPeerByPeerUID(uid);
		this.peer_nid_string = NidUtils.getUnsignedString(peer.getAnnodeNid());

		this.last_common_block_id_to_store = commonBlockId;
		this.last_common_height_to_store = commonBlockHeight;

		String last_ran_common_block = GUI_PREFS.getPref(peer_nid_string + "_auditRanAtCommonBlock");
		if (last_ran_common_block != null) {
			// The pref holds an unsigned string, converted back to the signed long form.
			this.last_ran_at_common_block_id = NidUtils.getSignedLong(last_ran_common_block);
		}

		String last_audit_totald = GUI_PREFS.getPref(this.peer_nid_string + "_calcTotalNidDiff");
		if (last_audit_totald != null) {
			this.last_audit_total_nid_diff = Integer.parseInt(last_audit_totald);
		}

		String last_good_height = GUI_PREFS.getPref(this.peer_nid_string + "_lastGoodHeight");
		if (last_good_height != null) {
			this.last_good_height =  Integer.parseInt(last_good_height);
		}

		// use the icon font glyph as the frame icon
		Icon thermometerFull2 = IconFontSwing.buildIcon (FontAwesome.THERMOMETER_FULL, 20, ANNEColors.COLOR_GREEN);
		this.setIconImage(((ImageIcon)thermometerFull2).getImage());


		this.frenlyOr = frenlyOr;
		this.h = h;
		this.w = w;
		setSize(this.w,this.h);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		this._topBar = new JPanel(new FlowLayout(FlowLayout.LEFT,0,0));
		// The FlowLayout given to the constructor is replaced at once, so the WEST, CENTER and
		// EAST slots used below apply.
		this._topBar.setLayout(new BorderLayout());
		this._topBar.setForeground(ANNEColors.COLOR_BLACK);
		this._topBar.setVisible(true);
		this._topBar.setPreferredSize(new Dimension(w,40));
		this._topBar.setMinimumSize(new Dimension(w,40));
		this._topBar.setSize(new Dimension(w,40));
		add(this._topBar,BorderLayout.PAGE_START);

		JButton who = new JButton("Audit vs " + this.frenlyOr+"");
		who.setHorizontalAlignment(SwingConstants.LEFT);
		who.setVisible(true);
		who.setFont(new Font("Arial", Font.BOLD, 15));
		who.setForeground(ANNEColors.COLOR_BLUE);
		who.setOpaque(true);
		// Replays the recap only after one has produced messages; before that, clicking does
		// nothing.
		who.addActionListener(e-> {
			if (this.resultsMsgs != null) {
				this.doFinalRecap();
			}
		});

		this._topBar.add(who, BorderLayout.WEST);


		this.centerComponent = new JPanel();
		this._results = new JLabel("");
		this._results.setVisible(true);
		this._results.setFont(new Font("Arial", Font.PLAIN, 12));
		this._results.setForeground(ANNEColors.COLOR_WHITESMOKE);
		this._results.setVisible(true);
		this._results.setOpaque(true);
		this.centerComponent.add(_results);

		Icon thermometerFull3 = IconFontSwing.buildIcon (FontAwesome.THERMOMETER_FULL, 12, ANNEColors.COLOR_WHITESMOKE);
		JButton btnGoTime2 = new JButton("RESUME", thermometerFull3);

		Icon thermometerEmpty2 = IconFontSwing.buildIcon(FontAwesome.THERMOMETER_EMPTY, 12, ANNEColors.COLOR_BLACK);
		JButton btnGoTime = new JButton("START FROM 0",thermometerEmpty2);

		btnGoTime.setPreferredSize(new Dimension(200,40));
		btnGoTime.setSize(new Dimension(200,40));
		btnGoTime.setMaximumSize(new Dimension(200,40));
		btnGoTime.setBackground(ANNEColors.COLOR_YELLOW);
		btnGoTime.setForeground(ANNEColors.COLOR_BLACK);
		btnGoTime.setFont(new Font("Arial", Font.BOLD, 14));
		btnGoTime.setToolTipText("start the adventure");
		btnGoTime.setVisible(true);
		btnGoTime.setOpaque(true);
		// Both start buttons hide after one click, so an audit cannot be started twice from this
		// window.
		btnGoTime.addActionListener(e-> {
			goTime();
			btnGoTime2.setVisible(false);
			btnGoTime.setVisible(false);
		});
		this.centerComponent.add(btnGoTime);

		// RESUME is configured and added only when a stored last good height exists; otherwise it
		// is built but never shown.
		if (this.last_good_height > 0) {
			this.setTitle("last good audit h=" + this.last_good_height + " diff nids:" + last_audit_total_nid_diff + " ran at common block " + this.last_ran_at_common_block_id.toString());
			btnGoTime2.setPreferredSize(new Dimension(200,40));
			btnGoTime2.setSize(new Dimension(200,40));
			btnGoTime2.setMaximumSize(new Dimension(200,40));
			btnGoTime2.setBackground(ANNEColors.COLOR_BLUE);
			btnGoTime2.setForeground(ANNEColors.COLOR_WHITESMOKE);
			btnGoTime2.setFont(new Font("Arial", Font.BOLD, 14));
			btnGoTime2.setToolTipText("start the adventure");
			btnGoTime2.setVisible(true);
			btnGoTime2.setOpaque(true);
			btnGoTime2.addActionListener(e-> {
				this.bSTARTFROMLASTGOOD = true;
				// For example, a last good height of 100 resumes at 98; a last good height of 1 or
				// 2 gives 0, and goTime then falls back to a full run because it requires
				// start_height above 0.
				this.start_height = Math.max(0,this.last_good_height - 2); // back up a little before the last good height
				goTime();
				btnGoTime2.setVisible(false);
				btnGoTime.setVisible(false);
			});
			// For example, a current height of 150 and a last good height of 100 show "50 block(s)
			// ago".
			int blocksago =  ANNE.getHeight() - this.last_good_height;
			btnGoTime2.setToolTipText("audit last ran at block " + this.last_good_height+", "+blocksago+" block(s) ago");
			this.centerComponent.add(btnGoTime2);
		} else {
			this.setTitle("no stored audits on record for peer " + frenlyOr);
		}

Icon thermometerFull = IconFontSwing.buildIcon (FontAwesome.FILE_TEXT, 14, ANNEColors.COLOR_WHITESMOKE);
this._btnExportCVS = new JButton("export", thermometerFull);

this._btnExportCVS.setPreferredSize(new Dimension(120,40));
this._btnExportCVS.setSize(new Dimension(120,40));
this._btnExportCVS.setMaximumSize(new Dimension(120,40));
this._btnExportCVS.setBackground(ANNEColors.COLOR_BLACK);
this._btnExportCVS.setForeground(ANNEColors.COLOR_YELLOW);
this._btnExportCVS.setOpaque(true);
this._btnExportCVS.setFont(new Font("Arial", Font.BOLD, 14));
this._btnExportCVS.setToolTipText("export table");
this._btnExportCVS.setVisible(false);
		this._btnExportCVS.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				DefaultTableModel model = (DefaultTableModel) ndt.getModel();
				int rowCount = model.getRowCount();
				int columnCount = model.getColumnCount();

				// The file is written under a relative name in the working directory, with spaces
				// removed from the peer name, e.g. "Node A" becomes "audit_NodeA.csv".
				try (FileWriter fileWriter = new FileWriter("audit_" + frenlyOr.replaceAll(" ","") + ".csv"); BufferedWriter bufferedWriter = new BufferedWriter(fileWriter)) {
					// Write column headers
					for (int i = 0; i < columnCount; i++) {
						// Header names and cell values are written as they are, joined by commas
						// with no quoting.
						bufferedWriter.write(model.getColumnName(i));
						if (i < columnCount - 1) {
							bufferedWriter.write(",");
						}
					}
					bufferedWriter.newLine();

					// Write row data
					for (int i = 0; i < rowCount; i++) {
						for (int j = 0; j < columnCount; j++) {
							Object obj = model.getValueAt(i, j);
							String test = "";
							// Null cells become empty fields, so every row keeps the full column
							// count.
							if (obj != null) {
								test = obj.toString();
							}

							if (test == null) test = "";
							bufferedWriter.write(test);
							if (j < columnCount - 1) {
								bufferedWriter.write(",");
							}
						}
						bufferedWriter.newLine();
					}

					// The try-with-resources also closes the writer; this earlier close means the
					// data is flushed before the success message.
					bufferedWriter.close();

					JOptionPane.showMessageDialog(null, "Table data exported to CSV successfully!");
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		});


		// Index 0 places the export button ahead of the label and start buttons in the center
		// panel.
		this.centerComponent.add(_btnExportCVS,0);

		this._topBar.add(this.centerComponent, BorderLayout.CENTER);

		JPanel rightComponent = new JPanel();
		this.progressBar = new JProgressBar(0, 100);
		this.progressBar.setStringPainted(true);
		this.progressBar.setBackground(ANNEColors.COLOR_MATTE);
		this.progressBar.setOpaque(true);
		this.progressBar.setForeground(ANNEColors.COLOR_GREEN);
		this.progressBar.setPreferredSize(new Dimension(140,40));
		// Ranges 0 to 100, matching the percentage processNeurons computes.
		rightComponent.add(this.progressBar,BorderLayout.EAST);
		this._topBar.add(rightComponent, BorderLayout.EAST);

		this.ndt = new NeuronMatchTable();
		// The 80 pixels held back leave room for the top bar above the table.
		this.ndt.setMaximumSize(new Dimension(w,h-80));
		this.ndt.setSize(new Dimension(w,h-80));

		TableColumnModel tcm = this.ndt.getColumnModel();
		// Columns 0 to 3 pair our nid and text with the peer's nid and text, then come match and
		// acct.
		TableColumn colNid1 = tcm.getColumn(0);
		colNid1.setHeaderValue("my nid");
		colNid1.setPreferredWidth(100);

		TableColumn colNid2 = tcm.getColumn(1);
		colNid2.setHeaderValue("my text");
		colNid2.setPreferredWidth(160);

		TableColumn colText1 = tcm.getColumn(2);
		colText1.setHeaderValue("their nid");
		colText1.setPreferredWidth(100);

		TableColumn colText2 = tcm.getColumn(3);
		colText2.setHeaderValue("their text");
		colText2.setPreferredWidth(160);

		TableColumn colMatch = tcm.getColumn(4);
		colMatch.setHeaderValue("match");

		TableColumn colAcct = tcm.getColumn(5);
		colAcct.setHeaderValue("acct");

		JTableHeader tableHeader = this.ndt.getTableHeader();
		// The table header is placed in its own viewport, which is set as the scroll pane's row
		// header below.
		this.headerViewport = new JViewport();
		this.headerViewport.setView(tableHeader);

		// The scroll area takes the frame height minus the 40-pixel top bar and is placed at y 40,
		// directly under it.
		int hs = h-40;
		this.ndt.setPreferredScrollableViewportSize(new Dimension(w, hs));

		this.scroll = new JScrollPane(this.ndt);
		this.scroll.setRowHeaderView(this.headerViewport);
		this.scroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		this.scroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		this.scroll.getVerticalScrollBar().setUnitIncrement(30);
		this.scroll.setBorder(null);
		add(scroll);

		scroll.setBounds(0, 40, w, hs);

	}

	/**
	 * Adds to jo the nids from fas.getArrayListWHTD as unsigned strings under
	 * "audit_recap_we_are_missing", plus the approved neuron_audit_id, and returns how many nids
	 * were added; an empty list still adds an empty array.
	 */
	public int buildFinalAuditSignal(JsonObject jo) {
		ArrayList<Long> whtd = this.fas.getArrayListWHTD();
		JsonArray ja = new JsonArray();
		if (whtd.size() > 0) {
			for (Long nid : whtd) {
				JsonObject jobj = new JsonObject();
				jobj.addProperty("nid", NidUtils.getUnsignedString(nid));
				ja.add(jobj);
			}
		}

		jo.add("audit_recap_we_are_missing",ja);
		jo.addProperty("neuron_audit_id",this.neuron_audit_id);
		return whtd.size();
	}

	/**
	 * Only the flag takes the argument; the yellow waiting banner and the modal dialog appear
	 * whatever value is passed.
	 */
	public void setPendingApproval(Boolean pa) {
		this.bPENDING_APPROVAL = pa;
		this._results.setBackground(ANNEColors.COLOR_YELLOW);
		this._results.setForeground(ANNEColors.COLOR_BLACK);
		this._results.setVisible(true);
		this._results.setText("This peer requires approval to do an audit. Please wait.");

		showDialogue("requires approval", "This peer requires approval to do an audit. Please wait.",200,null);
	}

	public void resumeApprovedAudit(Integer audit_id) {
		Peer peer = Peers.getPeerByPeerUID(this.uid);
		// With no peer for this uid, the frame stays in its pending state and the audit is not
		// resumed.
		if (peer == null) return;

		this.bPENDING_APPROVAL = false;
		// Keeps the approved id so buildFinalAuditSignal can send it back later.
		this.neuron_audit_id = audit_id;

		this._results.setBackground(ANNEColors.COLOR_GREEN);
		this._results.setForeground(ANNEColors.COLOR_BLACK);
		this._results.setVisible(true);
		this._results.setText("Audit approved, resume.");
		this._topBar.setVisible(true);

		((PeerImpl)peer).resumeAudit(this);
	}

	public void declinedAudit() {
		this.bPENDING_APPROVAL = false;
		this._results.setBackground(ANNEColors.COLOR_RED);
		this._results.setForeground(ANNEColors.COLOR_WHITESMOKE);
		this._results.setText("Audit declined");
		this._topBar.setVisible(true);
		showDialogue("audit declined", "This audit request has been declined.",200,null);
	}

	public void wipeBlocksGreaterThanId(Long last_good_id) {
		// The count returned by the table becomes the new progress denominator.
		this.our_total = this.ndt.wipeBlocksGreaterThanId(last_good_id);
	}

	public void goTime() {
		Peer peer = Peers.getPeerByPeerUID(this.uid);
		if (peer == null) return;
		// Resume mode applies only after the RESUME button set the flag and both heights are
		// positive; any other case reloads all of our values.
		if ((this.bSTARTFROMLASTGOOD) && (this.last_good_height > 0) && (this.start_height > 0)) {
			this.our_total = this.ndt.blowOutOurValuesResume(this.start_height);
		} else {
			this.our_total = this.ndt.blowOutOurValues();
		}

		// With nothing of ours to compare, the audit ends here as a full match, the table is
		// removed and no thread is started.
		if (this.our_total == 0) {
			JLabel dance = getDanceGif();
			this.nukeTable();
			this.resultsMsgs = new ArrayList<String>();
			this.resultsMsgs.add("You are identical on neurons already with no new neurons to check!");
			this.bFULLMATCH = true;
			showDialogue("AUDIT RESULTS for "+this.frenlyOr,String.join("\n",this.resultsMsgs), 400, dance);
			return;
		}

		// fullAudit runs off the Swing event thread; it reports back through processNeurons and
		// the recap methods.
		new Thread(()->{
			((PeerImpl)peer).fullAudit(this);
		}).start();
	}

	public JLabel getDanceGif() {
		// Returns null when the image cannot be loaded; showDialogue then gets no extra label.
		ImageIcon ico = NeuronRecords.loadImageFile("dance.gif");
		if (ico == null) return null;
		JLabel gifLabel = new JLabel(ico);
		gifLabel.setVisible(true);
		return gifLabel;
	}

	public void nukeTable() {
		this.ndt.nukeIt();

		this.ndt.setVisible(false);
		this.headerViewport.setVisible(false);
		this.scroll.setVisible(false);
		// Removing the scroll pane and table from the frame leaves only the top bar and result
		// label on screen.
		remove(this.scroll);
		remove(this.ndt);
		repaint();
	}

	public void doFinalRecap() {
		Boolean bREDO = false;
		// The first call builds the report from the table; later calls from the header button
		// reuse it and mark the run as a redo.
		if (this.fas == null) {
			this.fas = this.ndt.summarize();
		} else {
			bREDO = true;
		}

		this.setTitle("last good audit h=" + this.fas.last_good_height + " diff nids:" + this.fas.total_nid_diff + " ran at common block " + this.last_common_block_id_to_store.toString());

		JLabel dance = null;
		// Table changes happen only on the first recap, so replaying it does not trim or remove
		// the table again.
		if (!bREDO) {
			// With differences, the table is kept and passed to wipeMatchesFromTbl, and export is
			// offered; with none, the table is removed and the dance image is shown.
			if (this.fas.total_nid_diff > 0) {
				this._btnExportCVS.setVisible(true);
				this.ndt.wipeMatchesFromTbl();
			} else {
				this._btnExportCVS.setVisible(false);
				dance = this.getDanceGif();
				this.nukeTable();
			}
		}

		this._results.setVisible(true);
		this.progressBar.setVisible(false);

		if (this.fas.isFullMatch()) {
			this._results.setBackground(ANNEColors.COLOR_GREEN);
			this._results.setForeground(ANNEColors.COLOR_BLACK);
			this._results.setText("You are identical on neurons.");
			this.resultsMsgs = new ArrayList<String>();
			this.resultsMsgs.add("You are identical on neurons!");
			this.bFULLMATCH = true;
		} else {
			this.resultsMsgs = new ArrayList<String>();
			// Shared nids with differing text are reported first, and the top bar turns red.
			if (this.fas.same_nid_diff_text.size() > 0) {
				this.resultsMsgs.add("[MISMATCHED TEXT-SAME-NID CATASTROPHE]");
				this.resultsMsgs.add("You have " + this.fas.same_nid_diff_text.size() + " nid(s) with DIFFERENT text.");
				this.resultsMsgs.add(this.fas.getStrListSNDF());
				this.resultsMsgs.add("This is CATASTROPHIC for one of the annodes.");
				this._topBar.setBackground(ANNEColors.COLOR_RED);
				this._topBar.setForeground(ANNEColors.COLOR_WHITESMOKE);
			}

			int they_have_we_dont = this.fas.getTheyHaveWeDontCount();
			int we_have_they_dont = this.fas.getWeHaveTheyDontCount();

			this.resultsMsgs.add("[MISMATCHED NIDS]");
			this._results.setText("MISMATCHED NIDS");
			if (they_have_we_dont > 0) {
				this.resultsMsgs.add("They have " + they_have_we_dont + " nids you don't have.");
				// Nid lists are shown inline only below 30 entries, e.g. 29 nids are listed, while
				// 30 are given only as a count.
				if (they_have_we_dont < 30) {
					this.resultsMsgs.add(this.fas.getStrListTHWD());
				}
				// Text from doAccountCol is added only when it is not null, set apart by blank
				// lines.
				String fixes = this.ndt.doAccountCol();
				if (fixes != null) {
					this.resultsMsgs.add("\n" + fixes + "\n");
				}
			}
			if (we_have_they_dont > 0) {
				this.resultsMsgs.add("You have " + we_have_they_dont + " nids they don't have.");
				if (we_have_they_dont < 30) {
					this.resultsMsgs.add(this.fas.getStrListWHTD());
				}
			}
			this._results.setBackground(ANNEColors.COLOR_RED);
			this._results.setForeground(ANNEColors.COLOR_WHITESMOKE);
		}

		// The new audit result is stored on every call, redo runs included, using the common block
		// given at construction.
		Peer peer = Peers.getPeerByPeerUID(this.uid);
		((PeerImpl)peer).makeNewLastNidAudit(this.last_common_block_id_to_store,this.fas.total_nid_diff,this.fas.last_good_height);

		showDialogue("AUDIT RESULTS for "+this.frenlyOr,String.join("\n",this.resultsMsgs), 400, dance);
	}

	/**
	 * Builds a modal dialog 480 pixels wide with the given height, showing the message in a
	 * word-wrapped text area; setVisible blocks the caller until the dialog closes. The extra
	 * label is not added.
	 */
	public void showDialogue(String title, String msg, Integer height, JLabel extra) {
		JDialog dialog = new JDialog(annegui, title, true); // 'true' makes it modal (blocks input to parent)
		dialog.setSize(480, height); // set the dialog width/height
		dialog.setLocationRelativeTo(annegui); // center it on the main window

		// The empty handler leaves the default close behaviour as it is.
		dialog.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
			}
		});

		JTextArea popupMsgArea = new JTextArea(msg);
		popupMsgArea.setLineWrap(true);     // Enable word wrap
		popupMsgArea.setWrapStyleWord(true); // Wrap on words, not just characters

		dialog.add(popupMsgArea);

		dialog.setSize(480,height);
		// This second positioning call wins over the earlier one, so the dialog centers on this
		// frame.
		dialog.setLocationRelativeTo(this);
		dialog.setVisible(true);
	}


	/**
	 * Only the banner changes; the table, progress bar and buttons stay as they were.
	 */
	public void doFinalRecapError() {
		this._topBar.setBackground(ANNEColors.COLOR_RED);
		this._topBar.setForeground(ANNEColors.COLOR_WHITESMOKE);
		this._results.setText("the audit didn't finish and errored");
		this._results.setVisible(true);
	}

	public int getTotalRows() {
		return this.ndt.getTotalRows();
	}

	public void processNeurons(JsonArray neurons) {
		this.ndt.setIgnoreRepaint(false);
		// Entries without a nid are skipped, missing text stays "" and missing height stays 0.
		for (int n = 0; n < neurons.size(); n++) {
			JsonObject je = (JsonObject) neurons.get(n);
			Long nid = null;
			String text = "";
			Integer height = 0;

			if (je.get("nid") != null) {
				nid = NidUtils.getAsLongFromJSON(je, "nid");
			}

			if (je.get("text") != null) {
				text = JSON.getAsString(je.get("text"));
			}

			if (je.get("height") != null) {
				height = JSON.getAsInt(je.get("height"));
			}

			if (nid != null) {
				this.ndt.addDataFromJsonArray(nid, text, height);
			}
		}

		// Every entry counts toward progress, skipped ones included, since the whole batch size is
		// added.
		this.processed += neurons.size();
		// Integer percentage, e.g. 250 processed of 1000 gives 25; goTime starts the audit only
		// when our_total is above 0.
		this.progressBar.setValue(this.processed*100/this.our_total);
		this.progressBar.setString(this.processed*100/this.our_total+" %");
	}

	/**
	 * Only disposes the frame; nothing is stored or cleared first.
	 */
	public void dumpAndDestroy() {
		this.dispose();
	}

}
