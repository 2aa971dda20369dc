/*
 * Schedules and runs ancrons, each of which calls an API provider at a chosen block height and
 * records the results. A static map keyed by block height holds the pending ancrons.
 * preloadActiveAncronNids fills it once at startup, get_and_process_ancrons reads one height at a
 * time, and each run adds its ancron back at its next height. Results made while the node is not
 * live wait in pended_to_broadcast until doPendingBroadcasts signs them. The frame is a Swing
 * window with table, create and detail cards. Its constructor resolves four property nids through
 * preReqs and, if any is missing, asks for a seed so fixOnetime can create them.
 */
package nordeto.ANCRON;

import nordeto.ALEXANNDRIA.NeuronRegistry;
import nordeto.ANNE;
import nordeto.ANNEGUI;
import nordeto.APROVIDERS.ApiOracle;
import nordeto.APROVIDERS.APIProviderNDE;
import nordeto.APROVIDERS.APIProviderUtils;
import nordeto.AnnePeerStream.Neuron;
import nordeto.AnneWallet.WalletTransactions;
import nordeto.AnneWallet.WalletAccount;
import nordeto.gui.ImgTools;
import nordeto.gui.JAVAGUIUTILS;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.peer.ANNEColors;
import nordeto.utils.CDEBUG;
import nordeto.utils.RelonQueries;
import nordeto.utils.NidUtils;
import nordeto.utils.AnneConstants;
import nordeto.utils.GuiUtils;

import normelia.crypto.AnneCrypto;
import normelia.entity.AnneAddress;

import qualelix.Transaction;
import qualelix.db.sql.Db;

import com.google.gson.JsonObject;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.function.Consumer;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import jiconfont.icons.font_awesome.FontAwesome;
import jiconfont.swing.IconFontSwing;

public class AncronFrame extends JFrame {

	/**
	 * ancrons waiting in RAM, keyed by the block height at which they trigger
	 */
	public static HashMap<Integer, ArrayList<Ancron>> active_ancrons = new HashMap<Integer, ArrayList<Ancron>>();
	/**
	 * Set on the first call to preloadActiveAncronNids so later calls return at once; the shown
	 * code never resets it.
	 */
	public static Boolean bPRELOADED_DONE = false;
	
	/**
	 * Each distinct nid is loaded and refreshed with chase, and only active ancrons with a
	 * non-null next block are scheduled. With the chain at 1000, a next block of 1005 is scheduled
	 * at 1005, while 990 is moved to 1001 so it still fires.
	 */
	public static void preloadActiveAncronNids(ArrayList<Long> active_ancron_nids ) {
		if (bPRELOADED_DONE) {
			CDEBUG.printf(CDEBUG.RED, "preloading one-time already occured");
			return;
		}
		bPRELOADED_DONE = true;
		ArrayList<Long> no_dupes = new ArrayList<Long>();
		int h = ANNE.getHeight();
		NetworkParametersAnneBase npab = NetworkParametersAnneBase.getInstance();
		if (active_ancron_nids.size() > 0) npab.ancronLog("BOOTUP: preloading " + active_ancron_nids.size() + " in RAM waiting to be ran at their trigger height");
		for (Long ancron_nid : active_ancron_nids) {
			// indexOf compares with Long.equals, so two boxed ids with the same value count as
			// duplicates; the linear search makes this quadratic in the list size.
			if (no_dupes.indexOf(ancron_nid) != -1) continue; //skip duplicates
			no_dupes.add(ancron_nid);
			Ancron ancron = new Ancron(ancron_nid);
			ancron.chase();
			if (ancron.isActive() == true) {
				if (ancron.getNextBlock() != null) {
					int next_block = ancron.getNextBlock();
					// A trigger already behind the chain height is moved to the next block, since
					// get_and_process_ancrons only looks up the exact current height.
					if (next_block < h) {
						CDEBUG.printf(CDEBUG.RED, "preloaded an ACTIVE ANCRON with a next_block lower than current height!!!");
						npab.ancronLog("preload drama " + ancron.nid + " has next_block " + next_block + " lower than current height " + h + ".  WHAT TO DO?");
						add_ancron_trigger(h + 1, ancron, false);
					} else {
						npab.ancronLog("setting ancron trigger at " + next_block + " for " + ancron.getBestName() + " nid:" + ancron.nid);
						add_ancron_trigger(next_block, ancron, false);
					}
				}
			}
		}
	}
	
	/**
	 * Only tests whether a key exists at this exact height, so a list emptied by
	 * remove_ancron_trigger still returns true.
	 */
	public static Boolean has_ancrons_to_process(int height) {
		if (active_ancrons.get(height) != null) {
			CDEBUG.printf2(CDEBUG.CYAN,"ANCRONS to process at height", CDEBUG.YELLOW, height + "");
			return true;
		}
		return false;
	}
	
	public static Boolean hasPendedBroadcasts() {
		if (pended_to_broadcast.size() > 0) return true;
		return false;
	}
	
	/**
	 * oracle runs made while the node was not live, broadcast once it is
	 */
	public static ArrayList<Neuron> pended_to_broadcast = new ArrayList<Neuron>();
	
	/**
	 * Drains the queue from the front, so results are sent in the order they were queued. Each one
	 * is signed with the default antor seed, or the node secret when that is null, and credited to
	 * the account id derived from the same seed.
	 */
	public static void doPendingBroadcasts() {
		NetworkParametersAnneBase npab = NetworkParametersAnneBase.getInstance();
		while (hasPendedBroadcasts()) {
			Neuron oracleDataRun = pended_to_broadcast.remove(0);
			npab.ancronLog("****LIVE MODE****, resuming broadcast of " + oracleDataRun.nid);
			String seed = NetworkParametersAnneBase.getInstance().getAntorDefault();
    		if (seed == null) seed = NetworkParametersAnneBase.getInstance().getNodeSecret();
    		AnneCrypto ac = AnneCrypto.getInstance();
    		AnneAddress aa = ac.getAddressFromPassphrase(seed);
    		Long sending_acct_nid = aa.getSignedLongId();
    		oracleDataRun.upgradeTempToReal(seed, sending_acct_nid);
    		npab.ancronLog("--------------------------------------");
		}
	}
	
	/**
	 * Expects a list at this height, since the loop iterates next_ancrons directly. The entry for
	 * this height stays in the map; only heights 5 to 10 below are dropped, so at height 1000 the
	 * keys 990 to 995 go and 996 to 1000 remain. Synchronized with the add and remove methods so
	 * the map is not changed during a pass.
	 */
	public static synchronized void get_and_process_ancrons(int height) {
		ArrayList<Ancron> next_ancrons = active_ancrons.get(height);
		active_ancrons.remove(height -5);
		active_ancrons.remove(height -6);
		active_ancrons.remove(height -7);
		active_ancrons.remove(height -8);
		active_ancrons.remove(height -9);
		active_ancrons.remove(height -10);
		NetworkParametersAnneBase npab = NetworkParametersAnneBase.getInstance();
		npab.ancronLog("processing " + next_ancrons + " ancrons for heigth " + height);
		for (Ancron ancronNDE : next_ancrons) {
			// An ancron that chase reports as inactive is skipped and not rescheduled, so it
			// leaves the schedule.
			ancronNDE.chase(); //update just in case its status changed
			if (ancronNDE.isActive() != true) continue;
				APIProviderNDE providerNDE = ancronNDE.getProviderNDE(true, "from get provider");
				ApiOracle AR = APIProviderUtils.build(providerNDE, true);
				AR.buildFullURI_fromANCRON(ancronNDE.getUriParams());
					npab.ancronLog("--------------------------------------------------");
					npab.ancronLog("name: " + ancronNDE.getName() + " nid:" + ancronNDE.nid);
					npab.ancronLog("live_ready_uri:" + AR.live_ready_uri);
					// Records that the ancron was already put back, so an exception thrown later
					// in the try block does not add a second trigger.
					boolean rescheduled = false;
					try {
						JsonObject JOTestResults = APIProviderUtils.executeAPI(AR);
	    				if (JOTestResults != null) {
							Neuron oracleDataRun = AR.applyOracleResults(JOTestResults, null);
							npab.ancronLog("success getting external data " + oracleDataRun.getSuperRelonCnt() + " relons");
							// Each ancron is rescheduled when the API returned a non-null
							// result or the run threw. An empty result drops it from the schedule
							// until something else re-adds it.
							int next_block = ancronNDE.setNextBlockAfterRun();
							add_ancron_trigger(next_block, ancronNDE, true);
							rescheduled = true;
							ancronNDE.incrimentRuns();
							npab.ancronLog("setting next block to run at: " + next_block);
							npab.ancronLog("bump times ran to: " + ancronNDE.getTimesRan());
							// While the node is catching up, results are queued rather than
							// signed; doPendingBroadcasts sends them once the node is live.
							if (!ANNE.getBlockchainProcessor().isLive()) {
								pended_to_broadcast.add(oracleDataRun);
								npab.ancronLog("DELAYING BROADCAST, ANNODE NOT IN LIVE MODE.  WILL RESUME ASAP");
							} else {
								String seed = NetworkParametersAnneBase.getInstance().getAntorDefault();
	    			    		if (seed == null) seed = NetworkParametersAnneBase.getInstance().getNodeSecret();
	    			    		AnneCrypto ac = AnneCrypto.getInstance();
	    			    		AnneAddress aa = ac.getAddressFromPassphrase(seed);
	    			    		Long sending_acct_nid = aa.getSignedLongId();
	    			    		oracleDataRun.upgradeTempToReal(seed, sending_acct_nid);
								npab.ancronLog("--------------------------------------");
							}
	    				}
					}catch (Exception e){
						e.printStackTrace();
						// An ancron whose run threw before it was rescheduled still gets its next
						// block, so a failed call does not stop it.
						if (!rescheduled) add_ancron_trigger(ancronNDE.setNextBlockAfterRun(), ancronNDE, true);
					}
		}
	}
	
	/**
	 * Appends to the list at that height or creates a new one. Nothing checks for duplicates, so
	 * the same ancron added twice at one height runs twice. The log line is written only when a
	 * new height key is created.
	 */
	public static synchronized void add_ancron_trigger(Integer next_block, Ancron ancron, Boolean bPRINTLOG) {
		if (active_ancrons.containsKey(next_block)) {
			//the trigger already exists!
			active_ancrons.get(next_block).add(ancron);
		} else {
			ArrayList<Ancron> new_acrons_list = new ArrayList<Ancron>();
			new_acrons_list.add(ancron);
			active_ancrons.put(next_block, new_acrons_list);
			NetworkParametersAnneBase npab = NetworkParametersAnneBase.getInstance();
			if (bPRINTLOG) npab.ancronLog("adding ancron trigger at block " + next_block + " for ancron " + ancron.nid);
		}
	}
	
	/**
	 * Removes one occurrence. It returns true whenever the height has a list, even if the ancron
	 * was not in it, and leaves an empty list behind.
	 */
	public static synchronized Boolean remove_ancron_trigger(Integer next_block, Ancron ancron) {
		if (active_ancrons.containsKey(next_block)) {
			active_ancrons.get(next_block).remove(ancron);
			return true;
		}
		return false;
	}
	
	/**
	 * Advances each ancron's next block and schedules it there; any trigger it already has at an
	 * older height is left in place.
	 */
	public static void updateANCRONS_NEXT_BLOCK(ArrayList<Ancron> ancrons) {
		for (Ancron ancron : ancrons) {
			int next_block = ancron.setNextBlockAfterRun();
			add_ancron_trigger(next_block, ancron, true);
		}
	}
	
	/**
	 * Starts true and is cleared only when one call to preReqs finds all four nids.
	 */
	public static Boolean bPREQS_NOT_MET = true;
	
	private JPanel topBar = null;
	
	private static Long NID_ANCRON = null;
	/**
	 * Calls preReqs when the nid is unknown, so the value can be read before any frame exists; it
	 * is still null if the lookup finds nothing.
	 */
	public static Long get_NID_ANCRON() {
		if (NID_ANCRON == null) preReqs();
		return NID_ANCRON;
	}
	
	private static Long NID_NEXT_BLOCK = null;
	public static Long get_NID_NEXT_BLOCK() {
		if (NID_NEXT_BLOCK == null) preReqs();
		return NID_NEXT_BLOCK;
	}
	private static Long NID_TIMES_RAN = null;
	public static Long get_NID_TIMES_RAN() {
		if (NID_TIMES_RAN == null) preReqs();
		return NID_TIMES_RAN;
	}
	private static Long NID_ANCRON_TYPE = null;
	public static Long get_NID_ANCRON_TYPE() {
		if (NID_ANCRON_TYPE == null) preReqs();
		return NID_ANCRON_TYPE;
	}

	
	/**
	 * Fixed neuron ids, converted from unsigned decimal text to signed longs through NidUtils.
	 */
	public static Long NID_ACTIVE = NidUtils.getSignedLong("7778810467984387174");
	public static Long NID_API = NidUtils.getSignedLong("7772593894568059769");
	public static Long NID_FREQ = NidUtils.getSignedLong("7772686674875797392");
	public static Long NID_NO = NidUtils.getSignedLong("7775849543552546059");
	public static Long NID_YES = NidUtils.getSignedLong("7773442870220826516");
	public static Long NID_MIN_START = NidUtils.getSignedLong("7776489666160494893");
	
	private AncronTablePanel atbl = null;
	
	/**
	 * The card names passed to bodyCardPanels.add must match the strings given to cl.show and
	 * showCard.
	 */
	private CardLayout cl = null;
	private JPanel bodyCardPanels = null;
	private JPanel cardNewANCRONview = null;
	private JPanel cardTableView = null;
	private JPanel cardFullDetails = null;
	private JButton btnTableView = null;
	private JButton btnNEW = null;
	
	/**
	 * Used with addToFullDetails and showDetailView to swap in the panel for a selected ancron.
	 */
	public void clearFullDetails() {
		cardFullDetails.removeAll();
		cardFullDetails.repaint();
	}
	
	public void addToFullDetails(JPanel addme) {
		cardFullDetails.add(addme);
		cardFullDetails.repaint();
	}
	
	private JLabel blocknumber = null;
	
	public void inbound_newblock(int height) {
		CDEBUG.printf2(CDEBUG.GREEN, "new block inbound ", CDEBUG.YELLOW, "height " + height);
		blocknumber.setText("#" + height);
		blocknumber.repaint();
	}
	
	/**
	 * Builds the top bar and the three cards, then checks the prerequisites. When nids are
	 * missing, the bar and table are hidden until fixOnetime succeeds. The table card is selected
	 * last in either case.
	 */
	public AncronFrame(ANNEGUI annegui, int w, int h) {
		this.annegui = annegui;
		setName("ANCRON");
		setSize(new Dimension(w, h));
		setIconImage(ImgTools.loadScaledImageIcon("ANCRON.png",24,24).getImage());
        // The close button does nothing, so the frame is disposed only by code, such as an aborted
        // seed prompt.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		setLayout(new java.awt.BorderLayout());
		setTitle("ACRON");
		
		//NEW button
		topBar = new JPanel(new FlowLayout(FlowLayout.CENTER));
		
		JPanel topButtons = new JPanel(new FlowLayout(FlowLayout.CENTER));
		
		btnNEW = GuiUtils.localButton("new ANCRON");
		topButtons.add(btnNEW);
		btnNEW.addActionListener(e -> newAntorForm());
		
		Icon icoTbl = IconFontSwing.buildIcon(FontAwesome.TABLE, 18.0f, ANNEColors.COLOR_WHITESMOKE);
		btnTableView = new JButton("table view", icoTbl);
		btnTableView.setBackground(ANNEColors.COLOR_BLUE);
		btnTableView.setForeground(ANNEColors.COLOR_WHITESMOKE);
		topButtons.add(btnTableView);
		btnTableView.addActionListener(e -> showTableView());
		// Hidden while the table card is showing; newAntorForm and showDetailView make it visible.
		btnTableView.setVisible(false);
		
		JLabel block = new JLabel("current block");
		topButtons.add(block);
		blocknumber = new JLabel("#"+ANNE.getHeight());
		blocknumber.setForeground(ANNEColors.COLOR_WHITESMOKE);
		blocknumber.setFont(new Font("Monospace", Font.BOLD, 11));
		blocknumber.setBackground(ANNEColors.COLOR_TRANSPARENT);
		blocknumber.setOpaque(false);
		topButtons.add(blocknumber);
		
		topBar.add(topButtons);
		
		add(topBar, BorderLayout.NORTH);
		
		//card layout for the body views
		cl = new CardLayout();
		bodyCardPanels = new JPanel(cl);
		
		cardTableView = new JPanel(new BorderLayout());
		bodyCardPanels.add(cardTableView,"cardTableView");
		
		atbl = new AncronTablePanel(this, w, h);
		atbl.intiFirstTime();
		cardTableView.add(atbl);
		
		cardNewANCRONview = new JPanel(new BorderLayout());
		bodyCardPanels.add(cardNewANCRONview,"cardNewANCRONview");
		
		cardFullDetails = new JPanel(new BorderLayout());
		bodyCardPanels.add(cardFullDetails,"cardFullDetails");
		
		add(bodyCardPanels, BorderLayout.CENTER);
		
		//check prereqs
		preReqs();
		if (bPREQS_NOT_MET) {
			topBar.setVisible(false);
			cardTableView.setVisible(false);
			//ask for the seed to create the missing neurons
			fixOnetime();
		}
		 
		setVisible(true);
        pack();
        
        cl.show(bodyCardPanels, "cardTableView");
	}
	
	public void showTableView() {
		setTitle("ACRON");
		btnTableView.setVisible(false);
		btnTableView.repaint();
		cl.show(bodyCardPanels, "cardTableView");
		
		btnNEW.setVisible(true);
		btnNEW.repaint();
	}
	
	public void showDetailView() {
		setTitle("ACRON - details");
		btnTableView.setVisible(true);
		btnTableView.repaint();
		showCard("cardFullDetails");
		
		btnNEW.setVisible(false);
		btnNEW.repaint();
	}
	
	public void showCard(String card) {
		cl.show(bodyCardPanels, card);
	}
	
	private final ANNEGUI annegui;
	
	/**
	 * Looks up only the nids that are still null, so values already found stay cached. Each lookup
	 * matches a neuron by its name text, parent class and owner. If the first call finds three of
	 * the four, the flag stays true; a later call that finds the last one counts zero misses and
	 * clears it.
	 */
	public static void preReqs() {
		int notmet = 0;
		if (NID_ANCRON == null) {
			NID_ANCRON = lookupNid("ANCRON", AnneConstants.NID_EC_THING, AnneConstants.NID_ANNE);
			if (NID_ANCRON == null) {
				bPREQS_NOT_MET = true;
				notmet++;
			}
		}
		if (NID_NEXT_BLOCK == null) {
			NID_NEXT_BLOCK = lookupNid("ANCRON - NEXT_BLOCK", NeuronRegistry.__genPropClass, AnneConstants.NID_ANNE);
			if (NID_NEXT_BLOCK == null) {
				bPREQS_NOT_MET = true;
				notmet++;
			}
		}
		if (NID_TIMES_RAN == null) {
			NID_TIMES_RAN = lookupNid("times ran", NeuronRegistry.__genPropClass, AnneConstants.NID_ANNE);
			if (NID_TIMES_RAN == null) {
				bPREQS_NOT_MET = true;
				notmet++;
			}
		}
		if (NID_ANCRON_TYPE == null) {
			NID_ANCRON_TYPE = lookupNid("ANCRON type", NeuronRegistry.__genPropClass, AnneConstants.NID_ANNE);
			if (NID_ANCRON_TYPE == null) {
				bPREQS_NOT_MET = true;
				notmet++;
			}
		}
		if (notmet == 0) {
			bPREQS_NOT_MET = false;
		}
	}
	
	/**
	 * The callback receives the entered seed, and a null or empty seed closes the frame. Otherwise
	 * it creates a keyless neuron for each missing nid and a name relon for it, using the same
	 * texts preReqs searches for, so later lookups find them. All relons are signed and sent in
	 * one batch. If one neuron cannot be created, the callback returns before sending, but nids
	 * created earlier stay set in the statics.
	 */
	public void fixOnetime() {
		Consumer<String> callback = seed->{
			String anne_seed = seed;
			if (seed == null || seed.isEmpty()) {
				//user aborted
				dispose();
			} else {
				
				// Owned by the ANNE account, which matches the owner preReqs passes to lookupNid.
				WalletAccount wa = new WalletAccount(AnneConstants.NID_ANNE);
				WalletTransactions at = new WalletTransactions();
				
				ArrayList<Transaction> txs = new ArrayList<Transaction>();
				
				if (NID_ANCRON == null) {
					NID_ANCRON = at.makeKeylessNeuronFull(wa, anne_seed, AnneConstants.NID_CLASS, NidUtils.getUnsignedString(AnneConstants.NID_EC_THING));
					if (NID_ANCRON == null) {
						CDEBUG.printf(CDEBUG.RED, "ERROR GETTING NEW NEURON NID for NID_ANCRON");
						return;
					}
					CDEBUG.printf2(CDEBUG.GREEN, "NID_ANCRON", CDEBUG.YELLOW, NID_ANCRON + "");
					Transaction t = at.buildChildNameRelon(wa, NID_ANCRON, AnneConstants.NID_NAME, "ANCRON");
					txs.add(t);
				}
				
				if (NID_NEXT_BLOCK == null) {
					NID_NEXT_BLOCK = at.makeKeylessNeuronFull(wa, anne_seed, AnneConstants.NID_CLASS, NidUtils.getUnsignedString(NeuronRegistry.__genPropClass));
					if (NID_NEXT_BLOCK == null) {
						CDEBUG.printf(CDEBUG.RED, "ERROR GETTING NEW NEURON NID for NID_NEXT_BLOCK");
						return;
					}
					CDEBUG.printf2(CDEBUG.GREEN, "NID_NEXT_BLOCK", CDEBUG.YELLOW, NID_NEXT_BLOCK + "");
					Transaction t = at.buildChildNameRelon(wa, NID_NEXT_BLOCK, AnneConstants.NID_NAME, "ANCRON - NEXT_BLOCK");
					txs.add(t);
				}
				
				if (NID_TIMES_RAN == null) {
					NID_TIMES_RAN = at.makeKeylessNeuronFull(wa, anne_seed, AnneConstants.NID_CLASS, NidUtils.getUnsignedString(NeuronRegistry.__genPropClass));
					if (NID_TIMES_RAN == null) {
						CDEBUG.printf(CDEBUG.RED, "ERROR GETTING NEW NEURON NID for NID_TIMES_RAN");
						return;
					}
					CDEBUG.printf2(CDEBUG.GREEN, "NID_TIMES_RAN", CDEBUG.YELLOW, NID_TIMES_RAN + "");
					Transaction t = at.buildChildNameRelon(wa, NID_TIMES_RAN, AnneConstants.NID_NAME, "times ran");
					txs.add(t);
				}
				
				if (NID_ANCRON_TYPE == null) {
					NID_ANCRON_TYPE = at.makeKeylessNeuronFull(wa, anne_seed, AnneConstants.NID_CLASS, NidUtils.getUnsignedString(NeuronRegistry.__genPropClass));
					if (NID_ANCRON_TYPE == null) {
						CDEBUG.printf(CDEBUG.RED, "ERROR GETTING NEW NEURON NID for NID_ANCRON_TYPE");
						return;
					}
					CDEBUG.printf2(CDEBUG.GREEN, "NID_ANCRON_TYPE", CDEBUG.YELLOW, NID_ANCRON_TYPE + "");
					Transaction t = at.buildChildNameRelon(wa, NID_ANCRON_TYPE, AnneConstants.NID_NAME, "ANCRON type");
					txs.add(t);
				}
				
				// Only runs after every missing nid was created; the static nids are already set,
				// so the bar and table can be shown right away.
				at.signAndSendTXs(anne_seed, txs);
				
				topBar.setVisible(true);
				topBar.repaint();
				cardTableView.setVisible(true);
				cardTableView.repaint();
				
				revalidate();
		        repaint();
				
			}
		};
		String prompt = "enter in the primary ANNE seed.";
		JAVAGUIUTILS.confirmWithInput(annegui, "enter ANNE seed", prompt, callback, 600, 200);
		
		
	}
	
	/**
	 * Runs the query inside a DSL context from Db. Callers treat a null result as not found.
	 */
	private static Long lookupNid(String text, Long class_nid, Long owner_nid) {
		return Db.useDSLContext(ctx -> {
			return RelonQueries.getNeuronByTextParentOwner_NOVIEW(ctx, text, class_nid, owner_nid);
		});
	}
	
	//new ANCRON
	private AncronCreatePanel amaker = null;
	
	/**
	 * Replaces any earlier create panel with a fresh one, so each new form starts empty.
	 */
	public void newAntorForm() {
		setTitle("NEW ACRON");
		btnNEW.setVisible(false);
		btnNEW.repaint();
		btnTableView.setVisible(true);
		btnTableView.repaint();
		if (amaker != null) cardNewANCRONview.remove(amaker);
		amaker = new AncronCreatePanel(this);
		cardNewANCRONview.add(amaker, BorderLayout.CENTER);
		cardNewANCRONview.revalidate();
		cardNewANCRONview.repaint();
        cl.show(bodyCardPanels, "cardNewANCRONview");
	}
	
	/**
	 * Builds a local ancron neuron from the form values, adds it to the table and returns to the
	 * table card. Nothing here schedules it in active_ancrons.
	 */
	public void makeNewANCRON(String ancronType, APIProviderNDE apiNDE, String name, int freq, JsonObject runtimevals) {
		CDEBUG.printf2(CDEBUG.CYAN, "makeNewAncront type:", CDEBUG.YELLOW, ancronType);
		CDEBUG.printf2(CDEBUG.CYAN, "makeNewAncront api:", CDEBUG.YELLOW, apiNDE.getBestName());
		CDEBUG.printf2(CDEBUG.CYAN, "makeNewAncront freq:", CDEBUG.YELLOW, freq + "");
		Ancron nde = Ancron.newLocalNeuron(apiNDE, name, apiNDE.nid, ancronType, freq, runtimevals);
		atbl.addItem(nde);
		
		if (amaker != null) {
			cardNewANCRONview.remove(amaker);
			cardNewANCRONview.revalidate();
			cardNewANCRONview.repaint();
		}
		
		cl.show(bodyCardPanels, "cardTableView");
	}
	
	/**
	 * Follows the same call path as a scheduled run but only shows the result in a popup. It does
	 * not reschedule, count the run or broadcast, and exceptions are only printed.
	 */
	public void testRun(Ancron ancronNDE) {
		ancronNDE.chase(); //update just in case its status changed
		APIProviderNDE providerNDE = ancronNDE.getProviderNDE(true, "from get provider");
		ApiOracle AR = APIProviderUtils.build(providerNDE, true);
		AR.buildFullURI_fromANCRON(ancronNDE.getUriParams());
		try {
			JsonObject JOTestResults = APIProviderUtils.executeAPI(AR);
			if (JOTestResults != null) {
				Neuron oracleDataRun = AR.applyOracleResults(JOTestResults, null);
				JsonObject joDR = oracleDataRun.getJOForAPIPrint();
				JAVAGUIUTILS.popup_json(this, "API test json results", joDR, 0, 0, 400, 400, false);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
}
