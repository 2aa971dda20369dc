/*
 * Builds a Swing window with ten tabs that show node activity, each tab backed by a StreamPane.
 * The constructor creates the panes and the menu bar, and setTextPaneSize then attaches the panes
 * to the tab strip, so the constructor must run first. The tab change listener, the menu-bar
 * buttons and callers such as refreshIfOpen, SR_done and launchIPAnalysisFor all find panes
 * through the shared *_INDEX fields and getStreamPane, so tab order and those fields must stay in
 * step. Some tabs rebuild their content when selected: chain health from a fork analysis, the
 * miner stream from the blockchain processor, IP analysis, and clock advice. A Peers menu of check
 * items, keyed by peer UID, toggles per-peer console debugging.
 */
package nordeto.AnnePeerStream;

import nordeto.ANNE;
import nordeto.ANNEGUI;
import nordeto.AnneBlockchainProcessor;
import nordeto.MetaSelfIPAnalysis;
import nordeto.gui.GUI_PREFS;
import jiconfont.icons.google_material_design_icons.GoogleMaterialDesignIcons;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.peer.ANNEColors;
import nordeto.peer.PeerImpl;
import nordeto.peer.ChainForkCandidate;
import nordeto.peer.Peer;
import nordeto.peer.Peers;
import nordeto.utils.CDEBUG;
import nordeto.utils.ShareMiningRound;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import jiconfont.icons.font_awesome.FontAwesome;
import jiconfont.swing.IconFontSwing;

public class PeerStreamFrame extends JFrame{
	
	public JPanel headerPanel = null;
	public JMenuBar menuBar = null;
	public JMenu optionsMenu = null;
	/**
	 * UIDs that already have a check item in optionsMenu; loadPeer uses this list to skip
	 * duplicates.
	 */
	public ArrayList<Integer> peer_uids = new ArrayList<Integer>();
	public ANNEGUI annegui = null;
	
	/**
	 * Built in setTextPaneSize. Its tab positions must equal the *_INDEX fields below, because
	 * setIconAt, getStreamPane and every selection check use those numbers.
	 */
	public JTabbedPane tabbedPane = null;
	public StreamPane peerstreamJTP = null; public StreamPane neuroStreamJTP = null; public StreamPane signalsStreamJTP = null;
	public StreamPane minerStreamJTP = null; public StreamPane proxyPassThruJTP = null; public StreamPane antorStreamJTP = null; public StreamPane hypergraphdebugJTP = null;
	/**
	 * chainBars holds the bars of the last chain health render. The tab listener sets it to null
	 * when several other tabs are chosen, and SR_start only acts while it is non-null.
	 */
	public StreamPane ipAnalysisJTP = null; public StreamPane ctJTP = null; public StreamPane chainHealthPane = null; public ChainBarManager chainBars = null;
	
	public int chars1 = 40;
	/**
	 * Current zoom size for the text panes, loaded from and saved to the "pane.zoomStyle"
	 * preference; the +/- font buttons keep it between 4 and 40.
	 */
	public int defaultFontSize = 20;
	public JButton btn_pause = null; public JButton btn_resume = null;
	
	/**
	 * Each constant is the position at which setTextPaneSize adds the matching tab, so reordering
	 * the addTab calls means renumbering these too.
	 */
	public int PEER_STREAM_PANE_INDEX = 0; public int NS_PANE_INDEX = 1; public int VPNIPNID_STREAM_INDEX = 2;
	public int MINER_STREAM_INDEX = 3; public int PPT_STREAM_INDEX = 4; public int ANTOR_STREAM_INDEX = 5; public int HYPERGRAPH_DEBUG_INDEX = 6;
	public int IPANALYSIS_INDEX = 7; public int CHAIN_HEALTH_INDEX = 8; public int CLOCK_TIME_INDEX = 9;
	
	/**size the frame and build the stream tabs */
	public void setTextPaneSize(int w, int h) {
		// The panes read here are created in the constructor, so calling this earlier would fail
		// on a null pane.
		setSize(w,h);
		tabbedPane = new JTabbedPane();
		tabbedPane.setBorder(null);
		tabbedPane.addTab("PeerStream",peerstreamJTP.scroll);
		
		// Each tab gets an off icon now and hands both off and on icons to its StreamPane through
		// setIconOfOn, so the pane can swap them itself when it is activated or deactivated.
		Icon connectionswatchOff = IconFontSwing.buildIcon(FontAwesome.LIFE_RING, 16, ANNEColors.COLOR_WHITESMOKE); Icon connectionswatchOn = IconFontSwing.buildIcon(FontAwesome.LIFE_RING, 16, ANNEColors.COLOR_YELLOW);
		tabbedPane.setIconAt(PEER_STREAM_PANE_INDEX, connectionswatchOff); peerstreamJTP.setIconOfOn(PEER_STREAM_PANE_INDEX, tabbedPane, connectionswatchOff, connectionswatchOn);
		tabbedPane.addTab("neuroStream",neuroStreamJTP.scroll); Icon nsIcoOff = IconFontSwing.buildIcon(FontAwesome.CONNECTDEVELOP, 16, ANNEColors.COLOR_WHITESMOKE); Icon nsIcoOn = IconFontSwing.buildIcon(FontAwesome.CONNECTDEVELOP, 16, ANNEColors.COLOR_YELLOW);
		tabbedPane.setIconAt(NS_PANE_INDEX, nsIcoOff); neuroStreamJTP.setIconOfOn(NS_PANE_INDEX, tabbedPane,nsIcoOff, nsIcoOn);
		tabbedPane.addTab("sigalStream",signalsStreamJTP.scroll); Icon vpnipnidicoOff = IconFontSwing.buildIcon(FontAwesome.RETWEET, 16, ANNEColors.COLOR_WHITESMOKE); Icon vpnipnidicoOn = IconFontSwing.buildIcon(FontAwesome.RETWEET, 16, ANNEColors.COLOR_YELLOW);
		tabbedPane.setIconAt(VPNIPNID_STREAM_INDEX, vpnipnidicoOff); signalsStreamJTP.setIconOfOn(VPNIPNID_STREAM_INDEX, tabbedPane,vpnipnidicoOff, vpnipnidicoOn);
		tabbedPane.addTab("minerStream",minerStreamJTP.scroll); Icon smstreamOff = IconFontSwing.buildIcon(FontAwesome.SHARE_SQUARE, 16, ANNEColors.COLOR_WHITESMOKE); Icon smstreamOn = IconFontSwing.buildIcon(FontAwesome.SHARE_SQUARE, 16, ANNEColors.COLOR_YELLOW);
		tabbedPane.setIconAt(MINER_STREAM_INDEX, smstreamOff); minerStreamJTP.setIconOfOn(MINER_STREAM_INDEX, tabbedPane, smstreamOff, smstreamOn);
		tabbedPane.addTab("proxyStream",proxyPassThruJTP.scroll); Icon pptIcoOff = IconFontSwing.buildIcon(FontAwesome.TRAIN, 16, ANNEColors.COLOR_WHITESMOKE); Icon pptIcoOn = IconFontSwing.buildIcon(FontAwesome.TRAIN, 16, ANNEColors.COLOR_YELLOW);
		tabbedPane.setIconAt(PPT_STREAM_INDEX, pptIcoOff); proxyPassThruJTP.setIconOfOn(PPT_STREAM_INDEX, tabbedPane, pptIcoOff, pptIcoOn);
		tabbedPane.addTab("antorStream",antorStreamJTP.scroll); Icon antorIcoOff = IconFontSwing.buildIcon(FontAwesome.FILE_ARCHIVE_O, 16, ANNEColors.COLOR_WHITESMOKE); Icon antorIcoOn = IconFontSwing.buildIcon(FontAwesome.FILE_ARCHIVE_O, 16, ANNEColors.COLOR_YELLOW);
		tabbedPane.setIconAt(ANTOR_STREAM_INDEX, antorIcoOff); antorStreamJTP.setIconOfOn(ANTOR_STREAM_INDEX, tabbedPane,antorIcoOff, antorIcoOn);
		tabbedPane.addTab("hg debug",hypergraphdebugJTP.scroll); Icon hgdIcoOff = IconFontSwing.buildIcon(FontAwesome.CONNECTDEVELOP, 16, ANNEColors.COLOR_WHITESMOKE); Icon hgdIcoOn = IconFontSwing.buildIcon(FontAwesome.CONNECTDEVELOP, 16, ANNEColors.COLOR_YELLOW);
		tabbedPane.setIconAt(HYPERGRAPH_DEBUG_INDEX, nsIcoOff); hypergraphdebugJTP.setIconOfOn(HYPERGRAPH_DEBUG_INDEX, tabbedPane,hgdIcoOff, hgdIcoOn);	
		tabbedPane.addTab("IP analysis",ipAnalysisJTP.scroll); Icon ipaicoOff = IconFontSwing.buildIcon(FontAwesome.RETWEET, 16, ANNEColors.COLOR_WHITESMOKE); Icon ipaicoOn = IconFontSwing.buildIcon(FontAwesome.RETWEET, 16, ANNEColors.COLOR_GREEN);
		tabbedPane.setIconAt(IPANALYSIS_INDEX, ipaicoOff); ipAnalysisJTP.setIconOfOn(IPANALYSIS_INDEX, tabbedPane,ipaicoOff,ipaicoOn);
		
		// chainHealthPane is added directly, not through its scroll field, because it holds a grid
		// of bar panels rather than scrolling text.
		tabbedPane.addTab("chainhealth", chainHealthPane);
		Icon iconHealthOff = IconFontSwing.buildIcon(FontAwesome.HEARTBEAT, 16, ANNEColors.COLOR_WHITESMOKE); Icon iconHealthOn = IconFontSwing.buildIcon(FontAwesome.HEARTBEAT, 16, ANNEColors.COLOR_GREEN);
		tabbedPane.setIconAt(CHAIN_HEALTH_INDEX, iconHealthOff); chainHealthPane.setIconOfOn(CHAIN_HEALTH_INDEX, tabbedPane, iconHealthOff,iconHealthOn);	
		
		tabbedPane.addTab("clockTime", ctJTP.scroll);
		Icon iconClockOff = IconFontSwing.buildIcon(FontAwesome.CLOCK_O, 16, ANNEColors.COLOR_WHITESMOKE); Icon iconClockOn = IconFontSwing.buildIcon(FontAwesome.CLOCK_O, 16, ANNEColors.COLOR_GREEN);
		tabbedPane.setIconAt(CLOCK_TIME_INDEX, iconClockOff); ctJTP.setIconOfOn(CLOCK_TIME_INDEX, tabbedPane, iconClockOff,iconClockOn);	
		
		
		// The height is reduced by 60 pixels to leave room for the menu bar above the tabs.
		tabbedPane.setSize(w, h - 60);
		tabbedPane.addChangeListener(new ChangeListener() {
		      public void stateChanged(ChangeEvent e) {
		    	// Fires whenever the selected tab changes, including programmatic setSelectedIndex
		    	// calls from openChainHealth, displayDebugDump and launchIPAnalysisFor.
		    	int selectedIndex = tabbedPane.getSelectedIndex();
		    	
		    	// Walks every index from 0 to CLOCK_TIME_INDEX, so each custom button registered
		    	// through addCustomBtn shows only while its own tab is selected. For example, the
		    	// time-stats buttons appear only on the hg debug tab.
		    	for(int i = 0; i <= CLOCK_TIME_INDEX; i++) { //hide all other stream panes SYSTEMS btns 
		    		if(i != selectedIndex) {
		    			StreamPane sjtd = getStreamPane(i);
		    			sjtd.deactivateTab();
		    			sjtd.hideCustomBtns();
		    		}
		    		else {
		    			StreamPane sjtd = getStreamPane(i);
		    			sjtd.showCustomBtns();
		    		}
		    	}
		    	
		    	StreamPane sjta = getStreamPane(selectedIndex);
		    	sjta.activateTab();
		    	if(chainBars != null) {
		    		chainBars = null;
		    	}
		    	
		    	// Pause and resume apply only to tabs 0 through PPT_STREAM_INDEX (4). The visible
		    	// button mirrors the selected pane's own paused flag, so each stream keeps its own
		    	// pause state across tab switches. Selecting IP analysis (7) hides both buttons.
		    	if(selectedIndex <= PPT_STREAM_INDEX) {
		    		if(sjta.isPaused() == true) {
		    			btn_resume.setVisible(true); btn_pause.setVisible(false);
		    		} else {
		    			btn_resume.setVisible(false); btn_pause.setVisible(true);
		    		}
		    	} else {
		    		btn_resume.setVisible(false); btn_pause.setVisible(false);
		    	}
		    	
		    	// Clock tab: clears the pane, prints the current millisecond adjustment in a
		    	// colour chosen from its value, then hands the pane to a new ClockAdvisor.
		    	if(selectedIndex == CLOCK_TIME_INDEX) {
		    		ctJTP.setText("");
		    		int current_ms_adjust = Peers.timeService.getMSAdjust();
		    		int coloradj = ClockAdvisor.getColor(current_ms_adjust);
		    		CDEBUG.print4ColorWithPane(ctJTP, CDEBUG.BLUE, "current clock time adjust", coloradj, current_ms_adjust+" ms", CDEBUG.WHITE, "", CDEBUG.WHITE, "");
		    		new ClockAdvisor(ctJTP, true);
		    		if(chainBars != null) {
			    		chainBars = null;
			    	}
		    	} else if(selectedIndex == CHAIN_HEALTH_INDEX) {
		    		doChainHealth();
		    	} else if(selectedIndex == HYPERGRAPH_DEBUG_INDEX) {
		    		// The debug tab is cleared and refilled from OPT_TRACK on every selection, so
		    		// text written to it earlier does not survive a switch back.
		    		hypergraphdebugJTP.setText("");
		    		ANNE.getBlockchainProcessor().OPT_TRACK.printToPane(hypergraphdebugJTP);
		    	} else if(selectedIndex == IPANALYSIS_INDEX) {
		    		// Without a self peer the listener returns here, so the IP analysis pane keeps
		    		// whatever it showed before.
		    		PeerImpl selfPeer = Peers.getSelfPeer();
					if(selfPeer == null) {
						return;
					}
		    		ipAnalysisJTP.setText("SMOKEDOG"); launchIPAnalysisForPeer(selfPeer);
		    		if(chainBars != null) {
			    		chainBars = null;
			    	}
		    	} else if(selectedIndex == MINER_STREAM_INDEX) {
		    		if(chainBars != null) {
			    		chainBars = null;
			    	}
		    		// The miner tab is regenerated from the blockchain processor each time it is
		    		// opened, not appended to.
		    		doMinerStream();
		    	} else if(selectedIndex == PPT_STREAM_INDEX) {
		    		if(chainBars != null) {
			    		chainBars = null;
			    	}
		    	} else if(selectedIndex == NS_PANE_INDEX) {
		    		if(chainBars != null) {
			    		chainBars = null;
			    	}
		    	}
		    	
		      }
		    });
		
		add(tabbedPane);
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setVisible(true);
	}
	
	public void openChainHealth() {
		// Selecting the tab runs the change listener, which rebuilds the chain health view through
		// doChainHealth if the tab was not already selected.
		tabbedPane.setSelectedIndex(CHAIN_HEALTH_INDEX);
	}
	
	/**
	 * Shows a JSON object as bold "name: value" lines on the hg debug tab, skipping any property
	 * whose name starts with "peer_".
	 */
	public void displayDebugDump(String frenlyOr, JsonObject jo) throws BadLocationException {
		// Switching tabs makes the listener print OPT_TRACK first; the setText call right after
		// discards that output, so only this dump remains.
		tabbedPane.setSelectedIndex(HYPERGRAPH_DEBUG_INDEX);
		hypergraphdebugJTP.setText("");
		String jsonString = jo.toString();
		StyledDocument doc =  hypergraphdebugJTP.getStyledDocument();
		
		// The object is turned into a string and parsed back, and the loop then walks the
		// top-level properties of the parsed copy.
		JsonElement je = JsonParser.parseString(jsonString);
        // Iterate over the properties of the JSON object
        for (Map.Entry<String, JsonElement> entry : je.getAsJsonObject().entrySet()) {
            String propertyName = entry.getKey();
            
            if(propertyName.indexOf("peer_") == 0) {
            	continue;
            }
            JsonElement propertyValue = entry.getValue();
            
            SimpleAttributeSet nameStyle = new SimpleAttributeSet(); StyleConstants.setBold(nameStyle, true);
            doc.insertString(doc.getLength(), propertyName+": ", nameStyle);
            // The full value is always written once. For an array, each element is then also
            // written on its own line. For key "x" with value [1,2], the pane receives "x:
            // [1,2]1", then "2", then an empty line.
            doc.insertString(doc.getLength(), propertyValue.toString(), null);
            
            if(propertyValue.isJsonArray()) {
            	JsonArray jsonArray = propertyValue.getAsJsonArray();
            	for (JsonElement element : jsonArray) {
                    doc.insertString(doc.getLength(), element.toString()+"\n", null);
                }
            }
            doc.insertString(doc.getLength(), "\n", null);
        }
		
		hypergraphdebugJTP.setStyledDocument(doc);
	}
	
	/**
	 * Returns null when no tab is selected, because getStreamPane has no pane for index -1.
	 */
	public StreamPane getActiveStream() {
		int i = tabbedPane.getSelectedIndex();
		return getStreamPane(i);
	}
	
	/**
	 * Maps a tab index to its pane through the *_INDEX fields; any index outside 0 to 9 yields
	 * null.
	 */
	public StreamPane getStreamPane(int i) {
		if(i == PEER_STREAM_PANE_INDEX) {return peerstreamJTP;}
		if(i == NS_PANE_INDEX) {return neuroStreamJTP;}
		if(i == VPNIPNID_STREAM_INDEX) {return signalsStreamJTP;}
		if(i == MINER_STREAM_INDEX) {return minerStreamJTP;}
		if(i == PPT_STREAM_INDEX) {return proxyPassThruJTP;}
		if(i == ANTOR_STREAM_INDEX) {return antorStreamJTP;}
		if(i == HYPERGRAPH_DEBUG_INDEX) {return hypergraphdebugJTP;}
		if(i == IPANALYSIS_INDEX) {return ipAnalysisJTP;}
		if(i == CHAIN_HEALTH_INDEX) {return chainHealthPane;}
		if(i == CLOCK_TIME_INDEX) {return ctJTP;}
		return null;
	}
	
	/**
	 * Selecting the IP tab can first run the listener's self-peer analysis; clearing ipAnalysisJTP
	 * afterwards drops what that run wrote there before the requested peer is analysed.
	 */
	public void launchIPAnalysisFor(int uid) {
		tabbedPane.setSelectedIndex(IPANALYSIS_INDEX);
		ipAnalysisJTP.setText("");
		// An unknown UID leaves the pane empty and returns without analysis.
		Peer peer = Peers.getPeerByPeerUID(uid); if(peer == null) { return; }
		launchIPAnalysisForPeer(peer);
	}
	
	/** Analyze & Print out all IP connections and issuances */
	public void launchIPAnalysisForPeer(Peer peer) {
		
		// For the node's own peer, a header and an inbound-reachability summary come first. The
		// counts are printed as "x of base", taken from a fresh doMetaSelfIPAnalysis call, and the
		// summary is skipped when that call returns null.
		if(peer.isSelf()) {
			CDEBUG.print2ColorWithPane(CDEBUG.instance.ipAnalysisJTP, CDEBUG.YELLOW, "_____________________ SELF PEER VIEW _____________________", CDEBUG.GREEN, "");
			CDEBUG.print2ColorWithPane(CDEBUG.instance.ipAnalysisJTP, CDEBUG.YELLOW, "(click on IP in peers viewer to see another peer)", CDEBUG.GREEN, "");
			MetaSelfIPAnalysis msia = NetworkParametersAnneBase.getInstance().doMetaSelfIPAnalysis();
			if(msia != null) {
				Boolean bINSWORK = msia.doOurInssWork();
				if(bINSWORK) {
					CDEBUG.print2ColorWithPane(CDEBUG.instance.ipAnalysisJTP, CDEBUG.WHITE, "inbound traffic?", CDEBUG.GREEN, "YES");
				} else {
					CDEBUG.print2ColorWithPane(CDEBUG.instance.ipAnalysisJTP, CDEBUG.WHITE, "inbound traffic?", CDEBUG.RED, "NO");
				}
				CDEBUG.print2ColorWithPane(CDEBUG.instance.ipAnalysisJTP, CDEBUG.BLUE, " "+msia.cooled_off+" of "+msia.base, CDEBUG.CYAN, "peers have this your node cool'd off and are not sending INs to you");
				CDEBUG.print2ColorWithPane(CDEBUG.instance.ipAnalysisJTP, CDEBUG.BLUE, " "+msia.in_connected+" of "+msia.base, CDEBUG.GREEN, "peers can connect IN to your annode");
				CDEBUG.print2ColorWithPane(CDEBUG.instance.ipAnalysisJTP, CDEBUG.BLUE, " "+msia.in_not_connected+" of "+msia.base, CDEBUG.YELLOW, "peers cannot connect IN to your annode");
			}
		}

		// One block is printed per valid IP entry. An empty map prints nothing here, so a remote
		// peer then shows no output at all.
		HashMap<String,IpActivity> valid_alt_ips = peer.getValidIPS();
		for(String ip : valid_alt_ips.keySet()) {
			IpActivity ipa = valid_alt_ips.get(ip); 
			if(!peer.isSelf()) { CDEBUG.print3ColorWithPane(CDEBUG.instance.ipAnalysisJTP, CDEBUG.YELLOW, "_____________________ IP ANALYSIS _____________________", CDEBUG.WHITE, "active IPA", CDEBUG.YELLOW, ipa.isActiveIPA.toString()); } 
			
			CDEBUG.print4ColorWithPane(CDEBUG.instance.ipAnalysisJTP, CDEBUG.WHITE, "ins IP:", CDEBUG.BLUE, ipa.inIP, CDEBUG.WHITE, "good ins", CDEBUG.GREEN, ipa.goodIns()+"");
			CDEBUG.print4ColorWithPane(CDEBUG.instance.ipAnalysisJTP, CDEBUG.WHITE, "outs IP:", CDEBUG.BLUE, ipa.outIP, CDEBUG.WHITE, "good outs", CDEBUG.GREEN, ipa.goodOuts()+"");
			// Picks the colour of the outs-quality percentage. Below 40 is red, 40 to 69 is
			// yellow, and 70 or more is green; a normalized value of 55 prints in yellow.
			int qualityColor = CDEBUG.GREEN;
			if(ipa.normalized         < 40) {
				qualityColor = CDEBUG.RED;
			} else if(ipa.normalized < 70) {
				qualityColor = CDEBUG.YELLOW;
			} else {
				qualityColor = CDEBUG.GREEN;
			}
			// gitgo is printed divided by 100 as a ratio, so a gitgo of 150 shows as 1.5.
			Float fgitgo = Float.parseFloat(ipa.gitgo+"") / 100;
			CDEBUG.print4ColorWithPane(CDEBUG.instance.ipAnalysisJTP, CDEBUG.WHITE, "outs quality", qualityColor, ipa.normalized+"%", CDEBUG.WHITE, "gitgo", CDEBUG.GREEN, fgitgo+" (good ins / good outs)");
		
			if(ipa.ipa_type == IpActivity.IPATYPE.IP_CONFIG) { CDEBUG.print2ColorWithPane(CDEBUG.instance.ipAnalysisJTP, CDEBUG.YELLOW, "This IPA is for the announced address provided in the config", CDEBUG.GREEN, "");
			} else if(ipa.ipa_type == IpActivity.IPATYPE.IP_ALT) {CDEBUG.print2ColorWithPane(CDEBUG.instance.ipAnalysisJTP, CDEBUG.YELLOW, "This IPA is currently treated as an **ALT-IP**", CDEBUG.GREEN, "");
			} else if(ipa.ipa_type == IpActivity.IPATYPE.IP_NEW) {CDEBUG.print2ColorWithPane(CDEBUG.instance.ipAnalysisJTP, CDEBUG.YELLOW, "This IPA is currently treated as the **NEW IP** to use to contact this peer", CDEBUG.GREEN, "");	
			} else if(ipa.ipa_type == IpActivity.IPATYPE.IP_DEAD_INS) {CDEBUG.print2ColorWithPane(CDEBUG.instance.ipAnalysisJTP, CDEBUG.YELLOW, "This IPA is **dead-ins**; peer's IP has changed but we no longer can get to their PEER via their old or new IP", CDEBUG.GREEN, "");	}
			
			// Config-type entries print only the fixed sentence above; every other type also
			// prints its ipast_msg.
			if(ipa.ipa_type != IpActivity.IPATYPE.IP_CONFIG) {
				CDEBUG.print2ColorWithPane(CDEBUG.instance.ipAnalysisJTP, CDEBUG.YELLOW, ipa.ipast_msg, CDEBUG.GREEN, "");
			}
			
			// The cast requires the peer to be a PeerImpl. The issued-IPC listings sit inside the
			// loop, so they repeat once for each valid IP entry.
			PeerImpl peer2 = (PeerImpl)peer;
			peer2.printIPCsIssuedToUs(CDEBUG.instance.ipAnalysisJTP);
			peer2.printOurIssuedIPCs(CDEBUG.instance.ipAnalysisJTP);
			
			CDEBUG.print2ColorWithPane(CDEBUG.instance.ipAnalysisJTP, CDEBUG.WHITE, "--------------------------------------------------------", CDEBUG.GREEN, "");
			
		}
		
	}
	
	/** Launch a MinerRoundStream of LBC activity */
	public void doMinerStream() {
		// Clears the pane, then writes the LBC printout followed by the current share mining
		// round, so each call shows a fresh snapshot.
		minerStreamJTP.setText("");
		ANNE.getBlockchainProcessor().getLBC().printToJPane(minerStreamJTP);
		ShareMiningRound smr = ANNE.getBlockchainProcessor().getShareMiningRd();
		smr.printToJPane(minerStreamJTP);
	}
	
	/** Refresh the chain health or miner stream pane if it is the selected tab */
	public synchronized void refreshIfOpen() {
		// Synchronized so that overlapping refresh calls do not rebuild the same pane at the same
		// time; only the chain health and miner tabs are refreshed, and only while selected.
		int selectedIndex = tabbedPane.getSelectedIndex();
		if(selectedIndex == CHAIN_HEALTH_INDEX) {//CHAIN HEALTH WINDOW REFRESH
			doChainHealth();
		} else if(selectedIndex == MINER_STREAM_INDEX) { //MINER ROUND STREAM WINDOW 
			doMinerStream();
		}
	}
	
	/**
	 * Rebuilds the chain health tab from scratch. A new ChainBarManager replaces the old bars on every
	 * call.
	 */
	public void doChainHealth() { //if launched / time chain selected 
		// Old bars and any earlier error panel are removed first, so repeated calls replace the
		// view rather than stacking rows.
		chainHealthPane.removeAll();
		if(chainBars != null) {
			chainBars = null;
		}
		chainBars = new ChainBarManager();
		
		AnneBlockchainProcessor BPI = ANNE.getBlockchainProcessor();
		Boolean bFORCE_COMMON = false;
		// The flag is false here. A null result means no fork picture could be formed, and the
		// code then offers a manual common-blocks request.
		Map<Long, ChainForkCandidate> forks = BPI.SRG.runFullCBIPAnalysis(bFORCE_COMMON);
		
		if(forks == null) {
			JPanel jp_helper = new JPanel(); jp_helper.setSize(this.getWidth(),30);
			jp_helper.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
			jp_helper.setVisible(true);
			chainHealthPane.add(jp_helper);
			JLabel JL = new JLabel("unable to ascertain anything meaningful.");
			JL.setForeground(ANNEColors.COLOR_YELLOW);
			JL.setBackground(ANNEColors.COLOR_MATTE);
			JL.setOpaque(true);
			JL.setVisible(true);
			jp_helper.add(JL);
			
			Icon icon = IconFontSwing.buildIcon(FontAwesome.CHAIN_BROKEN, 18, ANNEColors.COLOR_YELLOW);
			JButton forceC = new JButton("get common blocks", icon); forceC.setFont(new Font("Arial", Font.PLAIN, 18));
			forceC.setBackground(ANNEColors.COLOR_RED); forceC.setForeground(ANNEColors.COLOR_YELLOW);
			forceC.setVisible(true); forceC.setOpaque(true);
			jp_helper.add(forceC);
			// Register event handler
			forceC.addActionListener(e -> {
				// The button hides itself after one click and asks the processor for common
				// blocks. The view is rebuilt later by SR_done or a refresh, not by this handler.
				forceC.setVisible(false);
				BPI.forceGetCommonBlocks();
	        });
			// This early return leaves chainBars as the new, empty manager.
			return;
		}
		
		int mosthits_block = 0;
		int totalSum = 0;
		int cnt = 0;
		// First pass, needed because every candidate needs the grand total before its metrics can
		// be computed. Each candidate is also logged to stdout, and the first one in the map's
		// iteration order is labelled the winner.
		for(Map.Entry<Long, ChainForkCandidate> entry : forks.entrySet()) {//tally totals
			cnt++;
			ChainForkCandidate cbah = entry.getValue();
			if(cnt == 1) {
				System.out.println("_________________ #winner______________");
			} else {
				System.out.println("_________________ #"+cnt+"______________");
			}
			System.out.println("weight:"+cbah.score()+" **common block id:"+entry.getKey()+"**");
			System.out.println("height:"+cbah.getCommonHeight());
			System.out.println("peers:"+cbah.getPeerListString());
			
			int thisTotal = cbah.getTotalHits();
			// Holds the first non-zero hit total met in iteration order.
			if(mosthits_block == 0) {mosthits_block = thisTotal;}
			totalSum+=thisTotal;
		}
		
		// One grid row per candidate at 30 pixels each, so three forks give a 90-pixel-high pane.
		chainHealthPane.setLayout(new GridLayout(forks.size(),1));
		chainHealthPane.setSize(this.getWidth(),forks.size()*30);
		chainHealthPane.setPreferredSize(new Dimension(this.getWidth(),forks.size()*30));
		chainHealthPane.setMaximumSize(new Dimension(this.getWidth(),forks.size()*30));
		for(Map.Entry<Long, ChainForkCandidate> entry : forks.entrySet()) {//print metric bars
			ChainForkCandidate cbah = entry.getValue();
			// Second pass: every candidate gets the same sum before calcMetrics. Hits of 6 and 4
			// give each candidate a meta sum of 10, from which its share can be derived.
			cbah.setMetaSum(totalSum);
			cbah.calcMetrics(); //gen insightful artifacts
			// The manager creates and tracks each bar, which lets SR_start later switch off all
			// bar actions in one call.
			ChainBarPanel cb = chainBars.addBar(cbah, getWidth(), 60);
			chainHealthPane.add(cb, "North");
			cb.setSize(this.getWidth(),30);
			cb.setPreferredSize(new Dimension(this.getWidth(),30));
			cb.setMaximumSize(new Dimension(this.getWidth(),30));
			
			cb.setVisible(true);
		}
		
	}
	
	/**
	 * Does nothing when no chain health bars exist, for example after the user has switched to a
	 * tab that clears chainBars.
	 */
	public void SR_start() {
		if(chainBars != null) {
			chainBars.turnOfAllActions();
		}
	}
	
	/** SR_done indication received from BPI, refresh the pane */
	public void SR_done() {
		// Rebuilds the chain health view only while that tab is selected; otherwise the next
		// selection rebuilds it through the tab listener.
		int selectedIndex = tabbedPane.getSelectedIndex();
		if(selectedIndex == CHAIN_HEALTH_INDEX) {
			doChainHealth();
		}
	}
	
	/**
	 * Creates all ten panes and the menu bar but does not show the window; setTextPaneSize must
	 * follow to add the tabs and make the frame visible.
	 */
	public PeerStreamFrame(ANNEGUI annegui, int w, int h) {
		this.annegui = annegui;
		Icon icon = IconFontSwing.buildIcon(FontAwesome.BUG, 20, Color.GREEN);
		ImageIcon logoIco = (ImageIcon)icon;
		setIconImage(logoIco.getImage());
		setTitle("PeerStream");
		setBackground(Color.BLACK);
		setLayout(new BorderLayout());
		
		this.peerstreamJTP = new StreamPane(true, w,h);
		this.neuroStreamJTP = new StreamPane(true, w,h); this.signalsStreamJTP = new StreamPane(true, w,h); this.minerStreamJTP = new StreamPane(true, w,h);
		this.proxyPassThruJTP = new StreamPane(true, w,h); this.antorStreamJTP = new StreamPane(true, w,h); this.hypergraphdebugJTP = new StreamPane(true, w,h);
		// chainHealthPane is the only pane created with false, and it is also the only one added
		// to the tabs without its scroll wrapper.
		this.ipAnalysisJTP = new StreamPane(true, w,h); this.chainHealthPane = new StreamPane(false, w,h); this.ctJTP = new StreamPane(true, w,h);
		
		menuBar = new JMenuBar();
        optionsMenu = new JMenu("Peers");
        optionsMenu.setFont(new Font("Airal",Font.BOLD, 11)); menuBar.add(optionsMenu);
        optionsMenu.setBackground(ANNEColors.COLOR_GREEN);
        
        JButton checkall = new JButton("check all",IconFontSwing.buildIcon(FontAwesome.CHECK_SQUARE, 18, ANNEColors.COLOR_GREEN)); checkall.setForeground(ANNEColors.COLOR_GREEN);
        checkall.setBackground(ANNEColors.COLOR_MATTE); checkall.setFont(new Font("Arial", Font.BOLD, 11)); checkall.setOpaque(true);
        menuBar.add(checkall);
        // Only items not yet selected are switched on, because toggleLogByMenuItem flips a peer's
        // debug state instead of setting it, so calling it on an item already on would turn that
        // peer off.
        checkall.addActionListener(new ActionListener() {@Override public void actionPerformed(ActionEvent e) {
				for(int i = 0; i < optionsMenu.getItemCount(); i++) {
					// The cast holds because loadPeer adds only JCheckBoxMenuItem entries to this
					// menu.
					JCheckBoxMenuItem item = (JCheckBoxMenuItem)optionsMenu.getItem(i);
					if(item == null) {
						continue;
					}
					if(item.isSelected() == false) {
						item.setSelected(true);
						toggleLogByMenuItem(item,true);
					}
				}
			}
        });
        
        JButton uncheckall = new JButton("uncheck all",IconFontSwing.buildIcon(FontAwesome.SQUARE, 18, ANNEColors.COLOR_WHITESMOKE)); uncheckall.setForeground(ANNEColors.COLOR_WHITESMOKE);
        uncheckall.setBackground(ANNEColors.COLOR_MATTE); uncheckall.setFont(new Font("Arial", Font.BOLD, 11)); uncheckall.setOpaque(true);
        menuBar.add(uncheckall);
        // The mirror of check all: only selected items are switched off, so each peer's debug flag
        // is flipped exactly once.
        uncheckall.addActionListener(new ActionListener() {@Override public void actionPerformed(ActionEvent e) {
        	for(int i = 0; i < optionsMenu.getItemCount(); i++) {
				JCheckBoxMenuItem item = (JCheckBoxMenuItem)optionsMenu.getItem(i);
				if(item == null) {
					continue;
				}
				if(item.isSelected() == true) {
					item.setSelected(false);		
					toggleLogByMenuItem(item,false);
				}
			}
        }});
        
    	btn_pause = new JButton("pause",IconFontSwing.buildIcon(FontAwesome.PAUSE_CIRCLE, 16, ANNEColors.COLOR_YELLOW)); btn_pause.setForeground(ANNEColors.COLOR_YELLOW);
        btn_pause.setBackground(ANNEColors.COLOR_MATTE); btn_pause.setFont(new Font("Arial", Font.BOLD, 11)); btn_pause.setOpaque(true); menuBar.add(btn_pause);
        btn_resume = new JButton("resume",IconFontSwing.buildIcon(FontAwesome.PLAY_CIRCLE, 16, ANNEColors.COLOR_GREEN)); 
        btn_resume.setVisible(false); btn_resume.setForeground(ANNEColors.COLOR_GREEN);
        btn_resume.setBackground(ANNEColors.COLOR_MATTE); btn_resume.setFont(new Font("Arial", Font.BOLD, 11)); btn_resume.setOpaque(true);
        // Pause and resume act on whichever pane is selected when clicked, then swap which of the
        // two buttons is visible.
        btn_pause.addActionListener(e->{
        	StreamPane sjt = getActiveStream(); sjt.setPausePrintout(true);
        	btn_resume.setVisible(true); btn_pause.setVisible(false);
        });
        menuBar.add(btn_resume);
        btn_resume.addActionListener(e->{
            StreamPane sjt = getActiveStream(); sjt.setPausePrintout(false);
            btn_resume.setVisible(false); btn_pause.setVisible(true);
        });
        // The window starts with pause visible, assuming the first tab starts unpaused.
        btn_resume.setVisible(false); btn_pause.setVisible(true);
        
        //gui top menu bar
        JButton clear = new JButton("clear/refresh"); clear.setIcon(IconFontSwing.buildIcon(GoogleMaterialDesignIcons.ALARM_OFF, 20, ANNEColors.COLOR_WHITESMOKE));clear.setForeground(ANNEColors.COLOR_WHITESMOKE);
        clear.setBackground(ANNEColors.COLOR_MATTE); clear.setFont(new Font("Arial", Font.BOLD, 11)); clear.setOpaque(true); menuBar.add(clear);
        // Chain health, miner and IP analysis tabs are regenerated rather than emptied. IP
        // analysis reruns for the self peer only, and returns with the pane untouched when there
        // is no self peer.
        clear.addActionListener(e->{
            int si = tabbedPane.getSelectedIndex();
            if(si == CHAIN_HEALTH_INDEX) {
                doChainHealth();
            } else if(si == MINER_STREAM_INDEX) { //MINER ROUND STREAM WINDOW 
            	doMinerStream();
            } else if(si == IPANALYSIS_INDEX) {
            	PeerImpl selfPeer = Peers.getSelfPeer();
				if(selfPeer == null) {
					return;
				}
				ipAnalysisJTP.setText("");
				launchIPAnalysisForPeer(selfPeer);
        	} else { //anything else
            	// The cast holds for every tab that reaches this branch, since each was added
            	// through its pane's scroll field; chain health, the one tab added directly, is
            	// handled above.
            	JScrollPane sp = (JScrollPane)tabbedPane.getComponentAt(tabbedPane.getSelectedIndex());
        		if(sp == null) {return;}
        		JTextPane jtp = (JTextPane)sp.getViewport().getView();
        		if(jtp == null) {return;}
        		jtp.setText("");
            }
        });
        
        JButton showSM = new JButton("show SMs",IconFontSwing.buildIcon(FontAwesome.SHARE_SQUARE, 16, ANNEColors.COLOR_BLUE));showSM.setVisible(true);
        showSM.setForeground(ANNEColors.COLOR_BLUE); showSM.setBackground(ANNEColors.COLOR_MATTE);
        showSM.setFont(new Font("Arial", Font.BOLD, 11));showSM.setOpaque(true);
        showSM.addActionListener(e->{
            // Selecting the miner tab already runs doMinerStream through the listener, and the
            // lines after it clear and print the same content again.
            tabbedPane.setSelectedIndex(MINER_STREAM_INDEX);
            minerStreamJTP.setText("");
            ANNE.getBlockchainProcessor().getLBC().printToJPane(minerStreamJTP);
            ShareMiningRound smr = ANNE.getBlockchainProcessor().getShareMiningRd();
            smr.printToJPane(minerStreamJTP);
        });
        menuBar.add(showSM);
        
        JButton btnTimeStats = new JButton("time stats 100"); btnTimeStats.setFont(new Font("Arial", Font.BOLD, 11));btnTimeStats.setForeground(ANNEColors.COLOR_YELLOW);
        btnTimeStats.setBackground(ANNEColors.COLOR_MATTE);btnTimeStats.setOpaque(true);btnTimeStats.setVisible(false);
        btnTimeStats.addActionListener(e->{
        	   ANNE.getBlockchainProcessor().OPT_TRACK.showSelfTimeStatsChart(100);
        });
        menuBar.add(btnTimeStats);
        // Registered with the hg debug pane so the tab listener shows this button only while that
        // tab is selected; it starts hidden.
        hypergraphdebugJTP.addCustomBtn(btnTimeStats);
        
        JButton btnTimeStats2 = new JButton("time stats all"); btnTimeStats2.setFont(new Font("Arial", Font.BOLD, 11));btnTimeStats2.setForeground(ANNEColors.COLOR_YELLOW);
        btnTimeStats2.setBackground(ANNEColors.COLOR_MATTE);btnTimeStats2.setOpaque(true);btnTimeStats2.setVisible(false);
        btnTimeStats2.addActionListener(e->{
        	   ANNE.getBlockchainProcessor().OPT_TRACK.showSelfTimeStatsChart(-1);
        });
        menuBar.add(btnTimeStats2);
        hypergraphdebugJTP.addCustomBtn(btnTimeStats2);
        
        JButton blocktimes = new JButton("20 block times");blocktimes.setForeground(ANNEColors.COLOR_YELLOW);
        blocktimes.setBackground(ANNEColors.COLOR_MATTE);blocktimes.setFont(new Font("Arial", Font.BOLD, 11));blocktimes.setOpaque(true);blocktimes.setVisible(false);
        blocktimes.addActionListener(e->{
        	// Requests the last 20 blocks up to the current height, so a height of 1000 asks for
        	// 980 to 1000.
        	int height = ANNE.getHeight();
 	        ANNE.getBlockchainProcessor().OPT_TRACK.showBlockTimes(height-20, height);   
        });
        menuBar.add(blocktimes);
        // These block-time buttons belong to the miner tab and appear only while it is selected.
        minerStreamJTP.addCustomBtn(blocktimes);
        
        JButton blocktimes100 = new JButton("100 block times");blocktimes100.setFont(new Font("Arial", Font.BOLD, 11)); blocktimes100.setForeground(ANNEColors.COLOR_YELLOW);
        blocktimes100.setBackground(ANNEColors.COLOR_MATTE);blocktimes100.setOpaque(true);blocktimes100.setVisible(false);
        blocktimes100.addActionListener(e->{
        	int height = ANNE.getHeight();
 	        ANNE.getBlockchainProcessor().OPT_TRACK.showBlockTimes(height-100, height);   
        });
        menuBar.add(blocktimes100);
        minerStreamJTP.addCustomBtn(blocktimes100);
        // Glue pushes the font buttons to the right end of the menu bar.
        menuBar.add(Box.createHorizontalGlue());
        
        JButton minusFont = new JButton("- font"); minusFont.setFont(new Font("Arial", Font.PLAIN, 11)); minusFont.setBackground(ANNEColors.COLOR_LIGHT_GRAY); minusFont.setForeground(ANNEColors.COLOR_BLACK);
        menuBar.add(minusFont);
        JButton plusFont = new JButton("+ font"); plusFont.setFont(new Font("Arial", Font.PLAIN, 11)); plusFont.setBackground(ANNEColors.COLOR_LIGHT_GRAY); plusFont.setForeground(ANNEColors.COLOR_BLACK);
        menuBar.add(plusFont);
        
        minusFont.setFont(new Font("Arial",Font.PLAIN, 11));
        String zoompref = GUI_PREFS.getPref("pane.zoomStyle");
        if(zoompref != null) {
			// A saved preference overrides the default of 20. A non-numeric value makes parseInt
			// throw, and a stored value outside 4 to 40 is applied as it is.
			defaultFontSize = Integer.parseInt(zoompref);
			changeSizeStyles();
        }
		
		plusFont.addActionListener(e->{
			// Stops at 40; each accepted change is saved as a preference and reapplied to the
			// panes at once.
			if(defaultFontSize >= 40) {return;}
			defaultFontSize++;
			System.out.println(defaultFontSize);
			GUI_PREFS.setPref("pane.zoomStyle", defaultFontSize+"");
			changeSizeStyles();
		});
		
		minusFont.addActionListener(e->{
			// Stops at 4, the lower bound of the zoom range.
			if(defaultFontSize <= 4) {return;}
			defaultFontSize--;
			System.out.println(defaultFontSize);
			GUI_PREFS.setPref("pane.zoomStyle", defaultFontSize+"");
			changeSizeStyles();
		});
        
        this.setJMenuBar(menuBar);
    }
	
	/**
	 * Applies defaultFontSize to four panes only: miner, peer, signals and hg debug. For each one
	 * it gets or creates a "ZoomStyle" style and sets its font size.
	 */
	public void changeSizeStyles() {
		StyledDocument doc2 = minerStreamJTP.getStyledDocument();
		Style style = doc2.getStyle("ZoomStyle");
		if (style == null) {
			style = doc2.addStyle("ZoomStyle", null);
		}
		StyleConstants.setFontSize(style, defaultFontSize);
		// Passing false merges the font size into existing paragraph attributes instead of
		// replacing them. It covers only the text present at call time.
		doc2.setParagraphAttributes(0, doc2.getLength(), style, false);
		
		StyledDocument doc3 = peerstreamJTP.getStyledDocument();
		Style style3 = doc3.getStyle("ZoomStyle");
		if (style3 == null) {
			style3 = doc3.addStyle("ZoomStyle", null);
		}
		StyleConstants.setFontSize(style3, defaultFontSize);
		doc3.setParagraphAttributes(0, doc3.getLength(), style3, false);

		StyledDocument doc4 = signalsStreamJTP.getStyledDocument();
		Style style4 = doc4.getStyle("ZoomStyle");
		if (style4 == null) {
			style4 = doc4.addStyle("ZoomStyle", null);
		}
		StyleConstants.setFontSize(style4, defaultFontSize);
		doc4.setParagraphAttributes(0, doc4.getLength(), style4, false);

		StyledDocument doc5 = hypergraphdebugJTP.getStyledDocument();
		Style style5 = doc5.getStyle("ZoomStyle");
		if (style5 == null) {
			style5 = doc5.addStyle("ZoomStyle", null);
		}
		StyleConstants.setFontSize(style5, defaultFontSize);
		doc5.setParagraphAttributes(0, doc5.getLength(), style5, false);
		
	}
	
	/**
	 * Flips one peer's console debug and syncs the peers frame button to isOn. Items with no UID
	 * property are ignored.
	 */
	public void toggleLogByMenuItem(JCheckBoxMenuItem menuItem, boolean isOn) {
		Object obj = menuItem.getClientProperty("UID"); if(obj == null) {return;}
		int uid = (Integer)obj;
		Peer peer = Peers.getPeerByPeerUID(uid);
		if(peer == null) {
			// When the peer is gone, its item is dropped and its UID is removed from peer_uids so
			// loadPeer can add it again later. The Integer cast makes remove match by value, not
			// by list position.
			optionsMenu.remove(menuItem); peer_uids.remove((Integer)menuItem.getClientProperty("UID")); return;
		}
		peer.toggleConsoleDebug(); 
		annegui.peersFrame.toggleDebugButtonOnly(peer.getUID(), isOn);
	}
	
	/**adds the next peer to the menu. */
	public void loadPeer(int UID, String frenlyName) {
			// A UID that is already listed is ignored, so each peer gets at most one check item.
			if(peer_uids.contains(UID)) {return;}
			peer_uids.add(UID);
			
			JCheckBoxMenuItem peerDebug = new JCheckBoxMenuItem(frenlyName);
		    peerDebug.setSelected(false); peerDebug.putClientProperty("UID", UID);
		    optionsMenu.add(peerDebug);
		    
		    //see if we are on already
		    Peer peer = Peers.getPeerByPeerUID(UID);
		    // The item starts checked when the peer already has console debug on, so the menu
		    // matches the current state.
		    if(peer != null && peer.isConsoleDebug()) {
		    	peerDebug.setSelected(true);
			}
		    
		    peerDebug.addActionListener(new ActionListener() {
			    @Override
			    public void actionPerformed(ActionEvent e) {
			    	
			        // Clicking flips the peer's debug state. Unlike toggleLogByMenuItem, this does
			        // not update the peers frame button.
			        JCheckBoxMenuItem menuItem = (JCheckBoxMenuItem)e.getSource();
			        if(menuItem == null) {return;}
			        boolean showS = menuItem.isSelected(); menuItem.setSelected(showS);
			        Peer peer = Peers.getPeerByPeerUID((Integer)menuItem.getClientProperty("UID"));
			        if(peer == null) {
			        	optionsMenu.remove(menuItem); peer_uids.remove((Integer)menuItem.getClientProperty("UID")); return;
			        }
					peer.toggleConsoleDebug();
			    }
			 });
	}
	
	/**
	 * Removes only the menu item; the UID stays in peer_uids, so a later loadPeer call with the
	 * same UID returns without adding an item.
	 */
	public void removePeer(int UID) {
		JCheckBoxMenuItem ji = getCheck(UID);
		if(ji != null) {
			optionsMenu.remove(ji);
		}
	}
	
	/**
	 * Linear search over the menu, skipping items without a UID property; returns the first match
	 * or null.
	 */
	public JCheckBoxMenuItem getCheck(int UID) {
		for(int i = 0; i < optionsMenu.getItemCount(); i++) {
			JCheckBoxMenuItem item = (JCheckBoxMenuItem)optionsMenu.getItem(i);
			if(item == null) {continue;}
			Object it = item.getClientProperty("UID"); if(it == null) {continue;}
			int uid = (Integer)it;
			if(uid == UID) {
				return item;
			}
		}
		return null;
	}
	
	/** Set the checkbox state of the menu item for the given peer UID. */
	public void toggleUserProp(int UID, boolean selected) {
		JCheckBoxMenuItem ji = getCheck(UID);
		if(ji != null) {
			ji.setSelected(selected);
		}
	}

}
