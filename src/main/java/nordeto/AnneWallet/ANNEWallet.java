/*
 * Runs the Swing wallet window for a node and the set of accounts it manages. The window has a top
 * bar showing the account name, class, balance, node mode, network and block height, plus account
 * and settings menus, and a CardLayout body whose cards are switched by viewSwitch. Account state
 * is held twice, and both copies are updated together: a list of WalletAccount objects with a
 * parallel nid list, and the acctsJO JSON document whose "accts" array is read from and written
 * back to "annode_accts.json" through GUI_PREFS. Startup is split: the constructor builds the UI,
 * then init asks for a new PIN or verifies the stored one, and continuePreload loads the saved
 * accounts and calls switchAccounts. Outbound actions confirm through doBroadcastDialog, build and
 * sign transactions with WalletTransactions using the PIN, and show the results in
 * BroadcastDialog; the public inbound_ methods refresh the view when chain or mempool events touch
 * a managed account.
 */
package nordeto.AnneWallet;

import nordeto.ALEXANNDRIA.AnneFileRegistry;
import nordeto.ALEXANNDRIA.FileRecord;
import nordeto.ANNE;
import nordeto.ANNEGUI;
import nordeto.APROVIDERS.APIMaker;
import nordeto.crypto.Crypto;
import nordeto.gui.GUI_PREFS;
import jiconfont.icons.google_material_design_icons.GoogleMaterialDesignIcons;
import nordeto.gui.ImgTools;
import nordeto.gui.JAVAGUIUTILS;
import nordeto.gui.RelonDataEntry;
import nordeto.gui.swingutils;
import nordeto.gui.warningBlock;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.utils.CDEBUG;
import nordeto.utils.LocalRelons;
import nordeto.utils.NidUtils;

import static nordeto.peer.ANNEColors.*;
import static nordeto.utils.NidUtils.getUnsignedString;
import static nordeto.utils.NidUtils.hexToBytes;
import static nordeto.utils.NidUtils.bytesToHex;
import static nordeto.utils.NidUtils.getSignedLong;
import static nordeto.utils.NidUtils.getAsLongFromJSON;
import static nordeto.utils.AnneConstants.ANNIES_SELF_RELON;
import static nordeto.utils.AnneConstants.NID_ARBOR_PRUNE;
import static nordeto.utils.AnneConstants.NID_NAME;
import static nordeto.utils.AnneConstants.NID_INST;
import static nordeto.utils.AnneConstants.NID_MAKE_IMG;
import static nordeto.utils.AnneConstants.NID_FILE_FINGERPRINT;
import static nordeto.utils.AnneConstants.NID_FILE_SIZE;
import static nordeto.utils.AnneConstants.NID_MIMETYPE;
import static nordeto.gui.swingutils.RandRChaseUp;
import static nordeto.gui.swingutils.revaliateChaseUp;

import normelia.crypto.AnneCrypto;
import normelia.entity.AnneAddress;
import normelia.entity.AnneID;
import normelia.entity.EncryptedMessage;

import qualelix.Account;
import qualelix.Transaction;
import qualelix.util.JSON;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.security.SecureRandom;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import jiconfont.icons.font_awesome.FontAwesome;
import jiconfont.swing.IconFontSwing;

import org.jfree.chart.ChartPanel;

/**
 * One wallet frame per construction; the constructor stores itself in the static instance field,
 * which the static updateMode uses to recolour the mode label.
 */
public class ANNEWallet extends JFrame {
	private ANNEGUI annegui = null;
	/**
	 * Root of the persisted account file, loaded lazily by loadAcctsArrayJO; getAcctFromJO reads
	 * its "accts" array directly, so loadAcctsArrayJO must have run before any lookup.
	 */
	private JsonObject acctsJO = null;
	/**
	 * Points at the active account's record inside acctsJO's array, not a copy, so edits to it
	 * change acctsJO and are saved by updateAcctsJO_OS_MEM; removeActiveAcct removes the record
	 * from the array through this reference.
	 */
	private JsonObject _active_acctJO = null;
	private JMenu acctMenu = null;
	/**
	 * The node's own account, resolved from getNodeAccountId once the PIN step succeeds; it signs
	 * with the node secret instead of an encrypted seed and cannot be deleted from the menu.
	 */
	private WalletAccount primary_acct = null;
	public WalletAccount getPrimaryWA() { return primary_acct; }
	/**
	 * Account whose data the window shows and that most actions build transactions for; null until
	 * the PIN callback assigns it.
	 */
	private WalletAccount active_wa = null;
	public WalletAccount getActiveWA() { return active_wa; }

	/**
	 * Kept in step with accts_nid_list by makeHolderWA, getOrLoadAcct and removeActiveAcct; both
	 * lists must change together or nid membership checks drift from the account list.
	 */
	private ArrayList<WalletAccount> accts = new ArrayList<WalletAccount>();
	public ArrayList<WalletAccount> getAccts() { return accts; }
	/**
	 * Name of the card last shown by viewSwitch, so refreshActiveCard can redisplay the same card
	 * after refreshing balances.
	 */
	private String activeCard = "";
	/**
	 * Gate checked by playMp3 and playWav; the constructor overwrites it from the "wallet_sounds"
	 * preference when that preference exists.
	 */
	private Boolean bWALLET_SOUNDS_ON = true;

	/* fetch if need be */
	public void loadAllUnloaded() {
		// Calls loadFull on every account whose bLOADED flag is false, passing the account's own
		// getAcct(); accounts that are already loaded are left as they are.
		for(int w = 0; w < accts.size(); w++) {
			WalletAccount acct = accts.get(w);
			if(!acct.bLOADED) {
				acct.loadFull(acct.getAcct());
			}
		}
	}
	/**
	 * Returns accounts able to pay for onboarding: the neuron exists, the public key is valid and
	 * the spendable balance is strictly above minBalance. With minBalance 1000, spendable 1000 is
	 * excluded and 1001 is included. Every account is fully loaded first so the flags are current.
	 */
	public ArrayList<WalletAccount> getValidOnboarders(Long minBalance) {
		loadAllUnloaded();
		ArrayList<WalletAccount> valids = new ArrayList<WalletAccount>();
		CDEBUG.printf2(CDEBUG.CYAN, "valid onboarders candidates", CDEBUG.YELLOW, accts.size() + "");
		for(int w = 0; w < accts.size(); w++) {
			WalletAccount acct = accts.get(w);
			if(!acct.bNEURONEXISTS) { continue; }
			/* is there a need for this? */
			if(!acct.bPUBKEYVALID) { continue; }
			if(acct.getSpendableNowAnnies() > minBalance) {
				valids.add(acct);
			}
		}
		return valids;
	}
	/**
	 * PIN entered in setPinOneTime or verifyPin; it encrypts and decrypts the seeds of non-primary
	 * accounts and is passed to every signing call, so those calls expect the PIN step to have
	 * finished.
	 */
	private String pin = null;
	private JLabel balanceLbl = null;
	private JButton topbalance = null;
	private JButton btnSend = null;
	private JButton btnReceive = null;
	private JPanel buttonPanel = null;
	private JPanel cardBalance = null;
	private JPanel cardProfile = null;
	private JPanel _topBar = null;
	private TransactionTablePanel txTABLE = null;
	/**
	 * Balance chart placed in the SOUTH of the balance card; acctSwitchResets removes it so the
	 * next visit to the balance card builds one for the new account.
	 */
	private ChartPanel _balanceChart = null;
	private JLabel pendingMSG = null;
	private JLabel est = null;
	/**
	 * The exact text "0 secs" clears the estimate label instead of showing it; any other text,
	 * including the empty string, is displayed as given.
	 */
	public void updateEst(String est_str) {
		if(est_str.equals("0 secs")) {
			est.setText("");
			est.repaint();
			return;
		}
		est.setText(est_str);
		est.repaint();
	}
	/**
	 * Created at the end of the constructor, so transaction-building methods must not run before
	 * construction finishes.
	 */
	private WalletTransactions transactor = null;
	public WalletTransactions getAT() { return transactor; }
	/**
	 * Does nothing while sounds are off; otherwise hands the clip name to the parent GUI.
	 */
	public void playMp3(String name) {
		if(!bWALLET_SOUNDS_ON) { return; }
		annegui.playMp3(name);
	}
	public void playWav(String name) {
		if(!bWALLET_SOUNDS_ON) { return; }
		annegui.playWav(name);
	}
	/**
	 * Refreshes balances first, then redisplays the current card with refresh off so balances are
	 * not fetched twice.
	 */
	public void refreshActiveCard() {
		refreshBalances();
		viewSwitch(activeCard, false);
	}
	public void setActivePendingName(Long txid, String name) { active_wa.setPendingName(txid, name); }
	public void setActivePendingClass(Long txid, Long class_nid) { active_wa.setPendingClass(txid, class_nid); }
	/**
	 * Pending flags set through setAppMsg; inbound_newblock reads and clears them to reload the
	 * active account once a block arrives.
	 */
	public Boolean bONBOARD_pending = false;
	public Boolean bNEURON_pending = false;
	/**
	 * Developer windows opened from the settings menu; each field is cleared when its window
	 * closes so a stale frame is not reused.
	 */
	private APIMaker OM = null;
	private NeuronMakerFrame NM = null;
	/**
	 * Updates the block label and clears the estimate, plays a sound only when the processor
	 * reports live, and reloads the active account if an onboarding or neuron was pending.
	 */
	public void inbound_newblock(int h) {
		CDEBUG.printf2(CDEBUG.GREEN, "new block inbound ", CDEBUG.YELLOW, "height " + h );
		blocknumber.setText("#" + h);
		blocknumber.repaint();
		est.setText("");
		est.repaint();
		if(ANNE.getBlockchainProcessor().isLive()) {
			playMp3("sonar");
		}
		// If both flags are set, only the onboarding flag is cleared on this block; the neuron
		// flag stays set and triggers a second reload on the next block.
		if(bONBOARD_pending) {
			bONBOARD_pending = false;
			CDEBUG.printf(CDEBUG.CYAN, "we had onboard pending, refresh acct.");
			switchAccounts(active_wa.nid, active_wa, true);
		} else if(bNEURON_pending) {
			bNEURON_pending = false;
			CDEBUG.printf(CDEBUG.CYAN, "we had onboard pending, refresh acct.");
			switchAccounts(active_wa.nid, active_wa, true);
		}
		if(ANNEGUI.getInstance() != null) {
			ANNEGUI.getInstance().repaint();
		}
	}
	/**
	 * Ignores payments that involve none of the managed nids, and updates the view only when the
	 * active account is the recipient. Payments sent from the active account, or received by other
	 * managed accounts, are only logged.
	 */
	public void inbound_mempool_paymentTX(Long from_nid, Long to_a, Long annies) {
		if(accts_nid_list.indexOf(from_nid) != -1 || accts_nid_list.indexOf(to_a) != -1) {
			CDEBUG.printf(CDEBUG.CYAN, "TODO: live payment came in affecting one of your accounts");
			if(active_wa.nid.equals(to_a)) {
				// A payment arriving at an account whose public key is not yet valid is treated as
				// its onboarding: the account is refreshed, the pending flag is set through
				// setAppMsg, and the card is redrawn.
				if(!active_wa.bPUBKEYVALID) {
					CDEBUG.printf(CDEBUG.GREEN, "setting pubkey valid");
					active_wa.refreshAcct();
					bONBOARD_pending = true;
					setAppMsg("onboard pending!", true, false);
					refreshActiveCard();
				} else {
					// Only positive amounts refresh the balances; a null or zero amount changes
					// nothing.
					if(annies != null && annies > 0) {
						CDEBUG.printf(CDEBUG.GREEN, "annies mempool inbound");
						active_wa.refreshAcct();
						refreshBalances();
					}
				}
			}
		}
	}
	/**
	 * Two-button dialog; the callback gets "btn1" or "btn2", and only "btn2" refreshes the current
	 * card.
	 */
	public void celebratePopup(String title, String msg) {
		Consumer<String> callback = (String answer) -> {
			if(answer.equals("btn1")) {
				System.out.println("do nothing.");
			} else if(answer.equals("btn2")) {
				refreshActiveCard();			
			}
		};
		JAVAGUIUTILS.confirmWithDual(this, title, msg, "ok, thanks", "refresh page", callback, 400, 200);
	}
	/**
	 * Shows the celebration only when the active account is the source and getNR() is still null,
	 * so later notifications after the neuron record is present do not pop up again.
	 */
	public void inbound_confirmed_neuron_identity_neuron(Long from_nid) {
		if(accts_nid_list.indexOf(from_nid) != -1) {
			CDEBUG.printf(CDEBUG.CYAN, "TODO: live relon came in affecting one of your accounts");
			if(active_wa.nid.equals(from_nid)) {
				if(active_wa.getNR() == null) {
					active_wa.refreshAcct();
					playMp3("powerup");
					celebratePopup("Hypergraph Neuron Created!", "Your hypergraph neuron is officially created on ANNE!  You are real!");
				}
			}
		}
	}
	/**
	 * Asks for confirmation, then broadcasts an arbor-prune self relon naming txid.
	 * relonDeletedCallback receives txid and helper only after a successful send; a failed build
	 * stops before anything is sent.
	 */
	public void deleteRelon(Long txid, String helper, BiConsumer<Long, String> relonDeletedCallback) {
		Consumer<String> callback = (String answer) -> {
			if(answer.equals("ok")) {
				// The txid is written as its unsigned string form, the same form this class uses
				// when it writes nids to JSON and the UI.
				Transaction transaction = transactor.buildSelfRelon(active_wa, (byte) 0, NID_ARBOR_PRUNE, (byte) 2, getUnsignedString(txid), ANNIES_SELF_RELON.intValue(), 100L, null);
				if(transaction == null) { playMp3("fail_trombone"); CDEBUG.printf(CDEBUG.RED, "ERROR IN TRANSACTION BUILD!"); JAVAGUIUTILS.info(this, "ERROR", "MR.FIXIT, fix this."); return; }
				Boolean bUsePrimary = false;
				// The primary flag tells the transactor whether the active account is the node's
				// own account, whose key is held differently from managed accounts.
				if(active_wa.isPrimary()) { bUsePrimary = true; CDEBUG.printf(CDEBUG.CYAN, "using primary account to sign TX"); } else { CDEBUG.printf(CDEBUG.CYAN, "using non-primary account to sign TX"); }
				JsonObject resultsJO = transactor.signAndSendTX(bUsePrimary, active_wa, pin, transaction, false);
				// A send counts as successful only when a result came back and it has no "error"
				// key; both branches refresh balances so the shown figure reflects the fee.
				if(resultsJO != null && resultsJO.get("error") == null) {
					CDEBUG.printf(CDEBUG.GREEN, "sendTXs success");
					playMp3("broadcast_beep");
					// The account is reloaded before the results are shown so the relon list no
					// longer has the pruned entry when the callback runs.
					switchAccounts(active_wa.nid, active_wa, true);
					updateSendResults(resultsJO);
					setAppMsg("arbor prune", false, false);
					refreshBalances();
					relonDeletedCallback.accept(txid, helper);
				} else {
					playMp3("fail_trombone");
					updateSendResults(resultsJO);
					refreshBalances();
				}
			}
		};
		ArrayList<String> msg = new ArrayList<>();
		msg.add("<BR>You are about to broadcast <b>1 arbor prune</b> to the ANNE HYPERGRAPH ");
		msg.add("that will delete the relon with txid " + txid);
		msg.add("The total cost is <span class=\"textyellow\"><b>5 annecoins</b></span>.");
		String prompt = String.join("<BR>", msg);
		doBroadcastDialog(this, prompt, callback);
	}
	/**
	 * Same confirm, build, sign and send sequence as deleteRelon, but with a name self relon. On
	 * success the new name is applied locally straight away, without waiting for a block.
	 */
	public void setNameOnly(String name) {
		Consumer<String> callback = (String answer) -> {
			if(answer.equals("ok")) {
				Transaction transaction = transactor.buildSelfRelon(active_wa, (byte) 1, NID_NAME, (byte) 7, name, ANNIES_SELF_RELON.intValue(), 200L, null);
				if(transaction == null) { playMp3("fail_trombone"); CDEBUG.printf(CDEBUG.RED, "ERROR IN TRANSACTION BUILD!"); JAVAGUIUTILS.info(this, "ERROR", "MR.FIXIT, fix this."); return; }
				Boolean bUsePrimary = false;
				if(active_wa.isPrimary()) { bUsePrimary = true; }
				JsonObject resultsJO = transactor.signAndSendTX(bUsePrimary, active_wa, pin, transaction, false);
				if(resultsJO != null && resultsJO.get("error") == null) {
					CDEBUG.printf(CDEBUG.GREEN, "sendTXs success");
					playMp3("broadcast_beep");
					// Updates the in-memory name, the top-bar button and the saved JSON record, in
					// that order, so the menu and file match what is shown.
					active_wa.setName(name);
					active_wa.setNameGUI(acctName, bgcolor);
					updateNameJO(active_wa, name);
					refreshActiveCard();
					updateSendResults(resultsJO);
					setAppMsg("updated name", false, false);
					refreshBalances();
				} else {
					playMp3("fail_trombone");
					updateSendResults(resultsJO);
					refreshBalances();
				}
			}
		};
		ArrayList<String> msg = new ArrayList<>();
		msg.add("<BR>You are about to broadcast new name <b>" + name + "</b> to the ANNE HYPERGRAPH ");
		msg.add("The total cost is <span class=\"textyellow\"><b>6 annecoins</b></span>.");
		String prompt = String.join("<BR>", msg);
		doBroadcastDialog(this, prompt, callback);
	}
	/**
	 * Linear search comparing nids with equals; returns null when no managed account has that nid.
	 */
	public WalletAccount getAnneAcct(Long nid) {
		for(WalletAccount acct : accts) {
			if(acct.nid.equals(nid)) { return acct; }
		}
		return null;
	}
	/**
	 * Nid mirror of accts, used by the inbound_ methods for membership checks.
	 */
	public ArrayList<Long> accts_nid_list = new ArrayList<Long>();
	/**
	 * Returns the existing account for nid if there is one; otherwise registers a placeholder
	 * built from only nid and name, with no Account lookup, which the caller fills from the saved
	 * record.
	 */
	public WalletAccount makeHolderWA(Long nid, String name) {
		WalletAccount wa = getAnneAcct(nid);
		if(wa != null) { return wa; }
		wa = new WalletAccount(this, nid, name);
		accts.add(wa);
		accts_nid_list.add(wa.nid);
		return wa;
	}
	/**
	 * Always returns an account: an existing one, or a new one built from Account.getAccount,
	 * which may be null. For an existing account, an unloaded one is loaded, reload forces a
	 * reload, and otherwise only an invalid public-key flag is rechecked.
	 */
	public WalletAccount getOrLoadAcct(Long nid, Boolean reload) {
		WalletAccount wa = getAnneAcct(nid);
		if(wa != null) {
			if(!wa.bLOADED) {
				Account acct = Account.getAccount(nid);
				if(acct != null) { CDEBUG.printf2(CDEBUG.CYAN, "getOrLoadAcct", CDEBUG.YELLOW, "we have a pub key for this acct"); }
				wa.loadFull(acct);
			} else if(reload) {
				wa.reload();
			} else {
				// The key flag is only promoted here: it becomes true when the chain account
				// exists and has non-zero public-key bytes; a flag that is already true is never
				// rechecked.
				if(!wa.bPUBKEYVALID) {
					Account acct = Account.getAccount(nid);
					if(acct == null) {
						wa.bPUBKEYVALID = false;
					} else if(acct.hasNonZeroPubKeyBytes()) {
						wa.bPUBKEYVALID = true;
					} else {
						wa.bPUBKEYVALID = false;
					}
				}
			}
			return wa;
		}
		/* at this point we did not have a wallet account for this nid */
		Account acct = Account.getAccount(nid);
		// Reached only for a nid with no account yet; the new account is added to both lists
		// before returning.
		wa = new WalletAccount(this, nid, acct);
		accts.add(wa);
		accts_nid_list.add(wa.nid);
		return wa;
	}
	/**
	 * Account that pays for onboarding the active account; getSendingAcct prefers it over the
	 * active account. acctSwitchResets clears it, and viewSwitch clears it once the active key is
	 * valid.
	 */
	private WalletAccount _onboardingBigDadddyWA = null;
	public WalletAccount getSendingAcct() {
		if(_onboardingBigDadddyWA != null) {
			return _onboardingBigDadddyWA;
		}
		return active_wa;
	}
	public void doOnboardingSelf(Long nid) {
		// Loads the payer without a reload, then opens the onboarding card, which builds a
		// SendPanel from the payer to the active account.
		_onboardingBigDadddyWA = getOrLoadAcct(nid, false);
		if(_onboardingBigDadddyWA == null) { return; }
		CDEBUG.printf2(CDEBUG.YELLOW, "onboarding big daddy set to ", CDEBUG.GREEN, _onboardingBigDadddyWA.getBestName());
		viewSwitch("cardOnboard", true);
	}
	/**
	 * Frame width and height from the constructor; the cards and panels size themselves from them.
	 */
	public int w = 0;
	public int h = 0;
	public JButton topBarUserIcoBtn = null;
	private JCheckBoxMenuItem deleteACCT = null;
	/**
	 * Set from the network parameters in the constructor; it chooses the title, the network label,
	 * and whether records get a "mainnet" or "testnet" flag.
	 */
	private Boolean bMAINNET = true;
	/**
	 * JSON key for the validated flag; testnet switches it to "validated_testnet" so one record
	 * can hold separate validation results for each network.
	 */
	private String VALIDATED_NET = "validated_mainnet";
	public Color bgcolor = COLOR_BLACK;
	private JLabel annode_mode = null;
	private JLabel network = null;
	private JLabel blocknumber = null;
	/**
	 * Cached node mode; getMode fills it lazily from the blockchain processor, and updateMode
	 * overwrites it with an upper-cased value.
	 */
	private static String mode = null;
	public static String getMode() {
		if(mode == null) {
			mode = ANNE.getBlockchainProcessor().getANNODEMODEName();
			return mode;
		}
		return mode;
	}
	/**
	 * Broadcasting is allowed only when the cached mode is exactly "LIVE".
	 */
	public Boolean canBroadcast() {
		if(getMode().equals("LIVE")) {
			return true;
		}
		return false;
	}
	public static ANNEWallet instance = null;
	/**
	 * Stores the upper-cased mode but passes the original text to the broadcast dialog and panel
	 * and the label, while the colour is chosen from the upper-cased copy. For "sync", the label
	 * reads "sync" in yellow. An unrecognised mode keeps the previous colour.
	 */
	public static void updateMode(String mode) {
		ANNEWallet.mode = mode.toUpperCase();
		if(BroadcastDialog.instance != null) {
			BroadcastDialog.instance.setokMsg(mode);
		}
		if(BroadcastPanel.instance != null) {
			BroadcastPanel.instance.setokMsg(mode);
		}
		// Guards the label update, since this static method can run before any wallet window
		// exists.
		if(instance != null) {
			instance.annode_mode.setText(mode);
			if(ANNEWallet.mode.equals("SYNC")) { instance.annode_mode.setForeground(COLOR_YELLOW); }
			else if(ANNEWallet.mode.equals("SYNC-RECOVERY")) { instance.annode_mode.setForeground(COLOR_ORANGE); }
			else if(ANNEWallet.mode.equals("LIVE")) { instance.annode_mode.setForeground(COLOR_GREEN); }
			else if(ANNEWallet.mode.equals("INCEPTION")) { instance.annode_mode.setForeground(COLOR_TEIL); }
			instance.annode_mode.repaint();
		}
	}
	/**
	 * Builds the whole window and makes it visible on the welcome card, but loads no accounts;
	 * init must be called afterwards to run the PIN flow and fill in the account data.
	 */
	public ANNEWallet(ANNEGUI annegui, int w, int h, int x, int y) {
		this.w = w;
		this.h = h;
		this.annegui = annegui;
		// Assigned before any UI is built because updateMode, called later in this constructor,
		// updates the mode label through instance.
		instance = this;
		setLocation(x, y);
		swingutils.setAllSizes(this, w, h);
		this.setResizable(false);
		this.setIconImage(annegui.annecoinIco.getImage());
		/* define top bar */
		_topBar = new JPanel(new BorderLayout());
		// Top bar is fixed at 50 pixels high across the full frame width.
		swingutils.setAllSizes(_topBar, new Dimension(w, 50));
		// Both branches use a black background; only the validated-key name and the title depend
		// on the network.
		bMAINNET = NetworkParametersAnneBase.getInstance().isMAINNET();
		if(bMAINNET) {
			_topBar.setBackground(COLOR_BLACK);
			bgcolor = COLOR_BLACK;
			this.setTitle("Annecoin Wallet");
		} else {
			VALIDATED_NET = "validated_testnet";
			_topBar.setBackground(COLOR_BLACK);
			bgcolor = COLOR_BLACK;
			this.setTitle("Annecoin Wallet - [TESTNET]");
		}
		this.setBackground(bgcolor);
		_topBar.setOpaque(true);
		_topBar.setBorder(BorderFactory.createEmptyBorder(6, 0, 6, 0));
		_topBar.setBackground(COLOR_BLACK);
		JPanel leftInfo = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		leftInfo.setBackground(bgcolor);
		leftInfo.setOpaque(true);
		leftInfo.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		// Placeholder icon until updateTopBarImg sets the account's profile image.
		ImageIcon defaultIco = ANNEGUI.getInstance().iconPlaceholderCM;
		topBarUserIcoBtn = new JButton(defaultIco);
		topBarUserIcoBtn.setToolTipText("set your profile thumb");
		topBarUserIcoBtn.setOpaque(false);
		topBarUserIcoBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				/* use better jbutton with this please */
				viewSwitch("cardProfile", false);
			}
		});
		// Hidden until continuePreload, so nothing account-specific can be clicked before the PIN
		// is accepted.
		topBarUserIcoBtn.setVisible(false);
		JPanel pair1b = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		pair1b.setBackground(bgcolor);
		pair1b.setOpaque(true);
		pair1b.add(topBarUserIcoBtn);
		leftInfo.add(pair1b);
		
		/* name & class side by side */
		
		JPanel pair1 = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		pair1.setBackground(bgcolor);
		pair1.setOpaque(true);
		// Name button created hidden; continuePreload shows it, and switchAccounts sets its icon
		// state.
		acctName = new JButton("");
		acctName.setFont(new Font("Arial", Font.BOLD, 15));
		acctName.setBackground(bgcolor);
		acctName.setForeground(COLOR_GREEN);
		acctName.setOpaque(true);
		acctName.setVisible(false);
		acctName.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				/* TODO: check for any pending onboarding and save state if need be */
				viewSwitch("cardProfile", false);
			}
		});
		pair1.add(acctName);
		leftInfo.add(pair1);
		
		JPanel pair2 = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		pair2.setBackground(bgcolor);
		pair2.setOpaque(true);
		acctClass = new JButton("");
		acctClass.setForeground(COLOR_YELLOW);
		acctClass.setBackground(bgcolor);
		acctClass.setOpaque(true);
		acctClass.setFont(new Font("Arial", Font.PLAIN, 15));
		acctClass.setVisible(false);
		acctClass.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				/* TODO: check for any pending onboarding and save state if need be */
				viewSwitch("cardProfile", false);
			}
		});
		pair2.add(acctClass);
		leftInfo.add(pair2);
		
		// Compact balance shown on every card except the balance card; clicking it returns to the
		// balance card and refreshes balances.
		topbalance = new JButton();
		topbalance.setVisible(false);
		topbalance.setFont(new Font("Segoe UI Symbol", Font.BOLD, 17));
		topbalance.setBackground(bgcolor);
		topbalance.setForeground(COLOR_YELLOW);
		topbalance.setBorder(BorderFactory.createEmptyBorder(0, 8, 0, 8));
		topbalance.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				viewSwitch("cardBalance", true);
			}
		});
		leftInfo.add(topbalance);
		// Text, icon and visibility are set by setAppMsg; empty text hides the label.
		pendingMSG = new JLabel("onboard pending!");
		pendingMSG.setBackground(COLOR_BLUE);
		pendingMSG.setForeground(COLOR_BLUE);
		pendingMSG.setFont(new Font("Arial", Font.BOLD, 13));
		pendingMSG.setVisible(false);
		pendingMSG.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 3));
		leftInfo.add(pendingMSG);
		est = new JLabel("");
		est.setFont(new Font("Arial", Font.ITALIC, 13));
		est.setVisible(true);
		est.setOpaque(true);
		est.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 3));
		leftInfo.add(est);
		_topBar.add(leftInfo, BorderLayout.WEST);
		// have this be on the right
		JPanel rightJP = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
		rightJP.setBackground(COLOR_BLACK);
		
		// The "LIVE" text set here is replaced straight away by the updateMode call below with the
		// processor's real mode.
		annode_mode = new JLabel("LIVE");
		annode_mode.setForeground(COLOR_GREEN);
		annode_mode.setFont(new Font("Monospace", Font.BOLD, 11));
		annode_mode.setBackground(COLOR_TRANSPARENT);
		annode_mode.setOpaque(false);
		annode_mode.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 6));
		rightJP.add(annode_mode);
		// Needs annode_mode to exist already, because updateMode writes to instance.annode_mode.
		updateMode(ANNE.getBlockchainProcessor().getANNODEMODEName());
		
		network = new JLabel("");
		if(bMAINNET) { network.setText("MAINNET"); }
		else { network.setText("T-NET"); }
		network.setForeground(COLOR_GREEN);
		network.setFont(new Font("Monospace", Font.BOLD, 11));
		network.setBackground(COLOR_TRANSPARENT);
		network.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 6));
		network.setOpaque(false);
		rightJP.add(network);
		
		// Starts at the current chain height; inbound_newblock updates it.
		blocknumber = new JLabel("#" + ANNE.getHeight());
		blocknumber.setForeground(COLOR_WHITESMOKE);
		blocknumber.setFont(new Font("Monospace", Font.BOLD, 11));
		blocknumber.setBackground(COLOR_TRANSPARENT);
		blocknumber.setOpaque(false);
		rightJP.add(blocknumber);
		// Holds four fixed items first; continuePreload and saveAcct append one item per account,
		// each carrying its nid as the "nid" client property that removal and renaming search for.
		acctMenu = new JMenu("Accounts");
		acctMenu.setBackground(COLOR_TRANSPARENT);
		acctMenu.setOpaque(false);
		acctMenu.setFont(new Font("Arial", Font.BOLD, 15));

		JMenuItem addNewItem = new JMenuItem("Add existing (known)");
		addNewItem.setForeground(COLOR_GREEN);
		addNewItem.setBackground(COLOR_BLACK);
		addNewItem.addActionListener(e -> {
			addExistingAcct();
		});
		acctMenu.add(addNewItem);
		
		JMenuItem addNewItem2 = new JMenuItem("Make New (generated)");
		addNewItem2.setForeground(COLOR_GREEN);
		addNewItem2.setBackground(COLOR_BLACK);
		addNewItem2.addActionListener(e -> {
			makeNewAcct();
		});
		acctMenu.add(addNewItem2);

		// Builds an exportable summary of balances for the primary account and every account with
		// a stored encrypted seed.
		JMenuItem quickAll = new JMenuItem("view balance summary ALL");
		ImageIcon annecoinIco = ImgTools.loadScaledImageIcon("annecoin.png", 18, 18);
		quickAll.setIcon(annecoinIco);
		quickAll.setForeground(COLOR_GREEN);
		quickAll.setBackground(COLOR_BLACK);
		quickAll.setFont(new Font("Arial", Font.BOLD, 14));
		quickAll.addActionListener(e -> {
			JsonObject saveMeJO = new JsonObject();
			JsonArray wallets = new JsonArray();
			int cnt = 0;
			Long total = 0L;
			for(WalletAccount acct : accts) {
				// Balances are kept in annies and divided by 100 with integer division, so
				// 1,234,567 annies becomes 12,345; the total adds the already-truncated values.
				Long balance_annies = (acct.getScatBalanceAnnies() / 100L);
				JsonObject acctJO = new JsonObject();
				
				// Watch-only entries are skipped: non-primary accounts without an encrypted seed
				// are neither counted nor totalled.
				if(acct.getESEED() == null && !acct.isPrimary()) { continue; }
				cnt++;
				acctJO.addProperty("nid", getUnsignedString(acct.nid));
				if(acct.name != null && acct.name.length() > 0) {
					acctJO.addProperty("identity_name", acct.name);
				}
				if(acct.getBeName() != null && acct.getBeName().length() > 0) {
					acctJO.addProperty("identity_type", acct.getBeName());
				}
				acctJO.addProperty("annecoin_at_export", balance_annies);
				NumberFormat numberFormat2 = NumberFormat.getInstance();
				numberFormat2.setGroupingUsed(true);
				String balance2 = numberFormat2.format(balance_annies);
				acctJO.addProperty("annecoin_at_export_formatted", balance2);
				acctJO.addProperty("exported_at_block", ANNE.getHeight());
				wallets.add(acctJO);
				total += balance_annies;
			}
			NumberFormat numberFormat2 = NumberFormat.getInstance();
			numberFormat2.setGroupingUsed(true);
			String balance2 = numberFormat2.format(total);
			saveMeJO.addProperty("accounts", cnt);
			saveMeJO.addProperty("total_annecoin", total);
			saveMeJO.addProperty("total_annecoin_formatted", balance2);
			saveMeJO.add("wallets", wallets);
			JAVAGUIUTILS.json_pretty_with_save(this, "YOUR balances (" + balance2 + ")", saveMeJO, 0, 0, 600, 600);
		});
		acctMenu.add(quickAll);
		
		JMenuItem defaultAcct = new JMenuItem("set this acct as default");
		defaultAcct.setBackground(COLOR_WHITESMOKE);
		defaultAcct.setForeground(COLOR_WHITESMOKE);
		defaultAcct.setOpaque(false);
		defaultAcct.setFont(new Font("Arial", Font.BOLD, 14));
		// Stores the active nid string; verifyPin reads it back on the next start and uses it only
		// if a matching record still exists.
		defaultAcct.addActionListener(e -> {
			GUI_PREFS.setPref("default_wallet_acct", active_wa.getNidlongstr());
		});
		acctMenu.add(defaultAcct);
		
		JMenuBar right = new JMenuBar();
		right.setLayout(new FlowLayout(FlowLayout.RIGHT, 0, 0));
		right.setBackground(COLOR_TRANSPARENT);
		right.setOpaque(false);
		right.setBorder(BorderFactory.createEmptyBorder());
		
		right.add(acctMenu);
		

		/* MENU */

		Icon icoSettings = IconFontSwing.buildIcon(GoogleMaterialDesignIcons.SETTINGS, 18F, COLOR_WHITESMOKE);
        JMenu prefsMenu = new JMenu("");
        prefsMenu.setIcon(icoSettings);
        
        JCheckBoxMenuItem soundsOn = new JCheckBoxMenuItem("sound on");
        prefsMenu.add(soundsOn);
        
        // A missing preference keeps sounds on; any stored value other than "true"
        // (case-insensitive) turns them off.
        String spref = GUI_PREFS.getPref("wallet_sounds");
        if(spref != null) { bWALLET_SOUNDS_ON = Boolean.parseBoolean(spref);	}
        if(bWALLET_SOUNDS_ON) { soundsOn.setSelected(true); } else { soundsOn.setSelected(false); }
        soundsOn.addActionListener(e -> {
        	if(soundsOn.isSelected()) {
        		GUI_PREFS.setPref("wallet_sounds", "true");
            	playMp3("click");
        		bWALLET_SOUNDS_ON = true;
        	} else {
        		GUI_PREFS.setPref("wallet_sounds", "false");
        		bWALLET_SOUNDS_ON = false;
        	}
        });
        
        // Only shows a notice; the setting is not stored or read anywhere in this class.
        JCheckBoxMenuItem showDecimals = new JCheckBoxMenuItem("show decimals");
        prefsMenu.add(showDecimals);
        showDecimals.addActionListener(e -> {
        	JAVAGUIUTILS.info(this, "COMING SOON", "will implement this asap");
        });
        
        prefsMenu.add(new JSeparator());
        
        prefsMenu.add(new JSeparator());
        JMenuItem seedView = new JMenuItem("view your SEED");
        seedView.setForeground(COLOR_YELLOW);
        seedView.setBackground(COLOR_BLACK);
        seedView.setFont(new Font("Arial", Font.BOLD, 14));
        // Shows the active account's seed with an option to save it: the node secret for the
        // primary account, otherwise the encrypted seed decrypted with the PIN.
        seedView.addActionListener(e -> {
        	JsonObject save_meJO = new JsonObject();
        	save_meJO.addProperty("nid", "nid - " + getUnsignedString(active_wa.nid));
        	if(active_wa.isPrimary()) {
        		save_meJO.addProperty("secret_seed", NetworkParametersAnneBase.getInstance().getNodeSecret());
        	} else {
        		save_meJO.addProperty("secret_seed", NetworkParametersAnneBase.getInstance().decryptEphemeralOS_data_hex(pin, active_wa.getESEED()));
        	}
        	save_meJO .addProperty("exported_at_block", ANNE.getHeight());
        	save_meJO.addProperty("annecoin_at_export", (active_wa.getScatBalanceAnnies() / 100L));
        	String msg = "This is your secret seed that you should store in a safe location.  We are not making it easy to 'copy' into your clipboard because it can be exploited there.";
        	msg += "  You can export this to a file and put it on a secure USB or other device or do with it as you see fit.";
        	msg += "<BR><b style='color:red'>DO NOT GIVE THIS SEED TO ANYONE!</b>  Anyone who has this seed gains access to your ANNE account and all its annecoin.";
            JAVAGUIUTILS.warn_with_save(this, "YOUR SECRET SEED", msg, save_meJO, save_meJO, 0, 0, 400, 320);
        });
        prefsMenu.add(seedView);
        prefsMenu.add(new JSeparator());
        JMenuItem seedView2 = new JMenuItem("view ALL your SEEDs");
        seedView2.setForeground(COLOR_YELLOW);
        seedView2.setBackground(COLOR_BLACK);
        seedView2.setFont(new Font("Arial", Font.BOLD, 14));
        // Collects the seed of the primary account and of every account with an encrypted seed;
        // the same JSON object goes into both the JSON array and the CSV array, and cnt counts the
        // entries shown in the title.
        seedView2.addActionListener(e -> {
        	JsonObject jsonGoodies = new JsonObject();
        	JsonArray csvGoodies = new JsonArray();
        	JsonArray wallets = new JsonArray();
        	int cnt = 0;
        	for(WalletAccount acct : accts) {
        		JsonObject acctJO = new JsonObject();
        		acctJO.addProperty("nid", "nid - " + getUnsignedString(acct.nid));
        		if(acct.isPrimary()) {
        			cnt++;
        			acctJO.addProperty("secret_seed", NetworkParametersAnneBase.getInstance().getNodeSecret());
        		} else {
        			// Accounts without an encrypted seed are left out entirely, so cnt matches the
        			// number of entries exported.
        			if(acct.getESEED() == null) { continue; }
        			acctJO.addProperty("secret_seed", NetworkParametersAnneBase.getInstance().decryptEphemeralOS_data_hex(pin, acct.getESEED()));
        			cnt++;
        		}
        		acctJO.addProperty("exported_at_block", ANNE.getHeight());
        		acctJO.addProperty("annecoin_at_export", (active_wa.getScatBalanceAnnies() / 100L));
        		wallets.add(acctJO);
        		csvGoodies.add(acctJO);
        	}
        	jsonGoodies.add("wallets", wallets);
        	JsonObject csvready = new JsonObject();
        	csvready.add("csvready", csvGoodies);
        	String msg = "These are ALL your secret seeds that you should store in a safe location.  We are not making it easy to 'copy' into your clipboard because it can be exploited there.";
        	msg += "  You can export this to a file and put it on a secure USB or other device or do with it as you see fit.";
        	msg += "<BR><b style='color:red'>DO NOT GIVE THESE SEEDS TO ANYONE!</b>  Anyone who has this seed gains access to your ANNE account and all its annecoin.";
            JAVAGUIUTILS.warn_with_save(this, "YOUR " + cnt + " SECRET SEED(S)", msg, jsonGoodies, csvready, 0, 0, 400, 320);
        });
        prefsMenu.add(seedView2);
        prefsMenu.add(new JSeparator());
        
        /*
         * SUPER DANGER ZONE 
         */
        prefsMenu.add(new JSeparator());
        
        // switchAccounts enables this item for managed accounts and disables it for the primary;
        // confirming runs removeActiveAcct.
        deleteACCT = new JCheckBoxMenuItem("DELETE THIS ACCOUNT");
        deleteACCT.setForeground(COLOR_RED);
        Icon deleteIco = IconFontSwing.buildIcon(FontAwesome.EXCLAMATION_TRIANGLE, 12f, COLOR_RED);
        deleteACCT.setIcon(deleteIco);
        Consumer<Void> deleteCallback = (Void unused) -> {
        	removeActiveAcct();
        };
        deleteACCT.addActionListener(e -> {
        	JAVAGUIUTILS.confirm(this, "DELETE CONFIRM", "Are you sure you want to delete this account?  To get it back you will have to provide the seed again.", deleteCallback);
        });
        
        // Only shows a notice; the preference is not saved.
        JCheckBoxMenuItem saveSendToAccts = new JCheckBoxMenuItem("save accts you've sent to");
        prefsMenu.add(saveSendToAccts);
        saveSendToAccts.addActionListener(e -> {
        	JAVAGUIUTILS.info(this, "COMING SOON", "will implement this asap (default for now, on.. but exchanges may not want this in their gui");
        });
        prefsMenu.addSeparator();
        // Both menu items below exist only when the parent GUI is in developer mode.
        if(annegui.bDEV) {
            JMenuItem testOracles = new JMenuItem("test oracles");
            testOracles.setBackground(COLOR_BLUE);
            testOracles.setForeground(COLOR_WHITESMOKE);
            ImageIcon ico2 = ImgTools.loadScaledImageIcon("Oracle_off.png", 18, 18);
            testOracles.setIcon(ico2);
            testOracles.setOpaque(true);
            testOracles.repaint();
            prefsMenu.add(testOracles);
            ANNEWallet THIS = this;
            // Each click opens a new window for the current active account and replaces OM;
            // closing the window disposes it and clears the field.
            testOracles.addActionListener(e -> {
            	OM = new APIMaker(THIS, active_wa);
            	OM.addWindowListener(new WindowAdapter() {
                    @Override
                    public void windowClosing(WindowEvent e) {
                    	OM.dispose();
                    	OM = null;
                    }
                });
            });
            JMenuItem neuronImporter = new JMenuItem("import neurons");
            neuronImporter.setBackground(COLOR_PURPLE);
            neuronImporter.setForeground(COLOR_WHITESMOKE);
            neuronImporter.setOpaque(true);
            neuronImporter.repaint();
            prefsMenu.add(neuronImporter);
            // Like the oracle item; closeNM_launchGhosts is the other path that closes this
            // window.
            neuronImporter.addActionListener(e -> {
            	NM = new NeuronMakerFrame(THIS, THIS, active_wa);
            	NM.addWindowListener(new WindowAdapter() {
                    @Override
                    public void windowClosing(WindowEvent e) {
                    	NM.dispose();
                    	NM = null;
                    }
                });
            });
        }
        prefsMenu.addSeparator();
        prefsMenu.add(deleteACCT);
        
        /* end menu */
		right.add(prefsMenu);
		rightJP.add(right);
		_topBar.add(rightJP, BorderLayout.EAST);
		this.add(_topBar, BorderLayout.NORTH);
		/* CARDS */
		JPanel body = new JPanel(new BorderLayout());
		body.setBackground(COLOR_BLACK);
		// CardLayout whose card names below must match the strings viewSwitch compares against.
		cl = new CardLayout();
		bodyCardPanels = new JPanel(cl);
		bodyCardPanels.setBackground(COLOR_BLACK);
		JPanel cardWelcome = _cardWelcome();
		cardWelcome.setBackground(COLOR_BLACK);
		cardBalance = _cardBalance();
		cardBalance.setBackground(COLOR_BLACK);
		JPanel cardPaymentHistory = _cardPaymentHistory();
		
		/* make this puppy dynamic too */
		JPanel cardSend = _cardSend();
		cardSend.setBackground(COLOR_BLACK);
		JPanel cardReceive = _cardReceive();
		cardReceive.setBackground(COLOR_BLACK);
		JPanel cardOnboard = _cardOnboard();
		cardOnboard.setBackground(COLOR_BLACK);
		cardProfile = _cardProfile();
		cardProfile.setBackground(COLOR_BLACK);
	
		// Card names registered here are the only values viewSwitch can show; an unknown name
		// shows nothing.
		bodyCardPanels.add(cardWelcome,"cardWelcome");
		bodyCardPanels.add(cardBalance,"cardBalance");
		bodyCardPanels.add(cardPaymentHistory,"cardPaymentHistory");
		bodyCardPanels.add(cardSend, "cardSend");
		bodyCardPanels.add(cardReceive, "cardReceive");
		bodyCardPanels.add(cardOnboard, "cardOnboard");
		bodyCardPanels.add(cardProfile, "cardProfile");
		
		body.add(bodyCardPanels,BorderLayout.CENTER);
		this.add(body,BorderLayout.CENTER);
		// The window becomes visible before the transactor exists; the welcome card shown next
		// needs no account or transactor.
		this.setVisible(true);
		transactor = new WalletTransactions();
		viewSwitch("cardWelcome",false);
	}
	/**
	 * Does nothing when the neuron importer is not open; otherwise closes it and asks the parent
	 * GUI to launch ghosts.
	 */
	public void closeNM_launchGhosts() {
		if(NM == null) { return; }
		NM.dispose();
		NM = null;
		annegui.launchGhosts();
	}
	/**
	 * Starts the PIN flow; both PIN paths end in continuePreload, which finishes loading the
	 * accounts.
	 */
	public void init() {
		preloadFromMemory();
	}
	/**
	 * True flags set the matching pending flag, but false flags never clear one, so setAppMsg("",
	 * false, false) hides the label while leaving any pending reload in place.
	 */
	public void setAppMsg(String msg, Boolean bOP, Boolean bNP) {
		ImageIcon ico = null;
		// Only the onboarding case gets the ghost icon; any other call removes the icon.
		if(bOP) {
			bONBOARD_pending = bOP;
			ico = ImgTools.loadScaledImageIcon("ghost64_ico.png", 12, 12);
		}
		if(bNP) {
			bNEURON_pending = bNP;
			ImgTools.loadScaledImageIcon("ghost64_ico.png", 12, 12);
		}
		pendingMSG.setText(msg);
		if(msg.length() == 0) {
			pendingMSG.setVisible(false);
		} else {
			pendingMSG.setVisible(true);
		}
		if(ico != null) { pendingMSG.setIcon(ico); }
		else { pendingMSG.setIcon(null); }
		RandRChaseUp(pendingMSG, 2);
	}
	/**
	 * Expects the account's record to exist; it sets the name and rewrites the whole account file.
	 */
	public void updateNameJO(WalletAccount activeWA, String newName) {
		JsonObject jo = getAcctFromJO(activeWA.nid);
		jo.addProperty("name", newName);
		updateAcctsJO_OS_MEM();
	}
	/**
	 * Makes nid the active account and updates everything shown for it: it resets per-account
	 * state, checks a managed account's seed, brings the JSON record up to date, sets the buttons
	 * and colours, saves the file if anything changed, then shows the profile card for an
	 * unregistered key or the balance card otherwise.
	 */
	private void switchAccounts(Long nid, WalletAccount switch_to_this, Boolean reload) {
		/* either fetch SELECTED acct or reload it */
		Boolean needsUpdateInMEM = false;
		// Clears the pending message and removes the chart and onboarding payer first, so nothing
		// from the previous account carries over.
		setAppMsg("", false, false);
		acctSwitchResets();
		String nidlongstr = getUnsignedString(nid);
		this.setTitle("nid " + nidlongstr);
		// A given account is used directly and reloaded only if asked; without one, the nid is
		// resolved through getOrLoadAcct with a forced reload.
		if(switch_to_this != null) {
			active_wa = switch_to_this;
			if(reload) { active_wa.reload(); }
		} else {
			active_wa = getOrLoadAcct(nid, true);
		}
		if(active_wa == null) {
			CDEBUG.printf(CDEBUG.RED, "this is not a valid account");
			return;
		}
		/* check for bad pin/cheaters & nid */
		if(!nid.equals(NetworkParametersAnneBase.getInstance().getNodeAccountId())) {
			/* the cheat detector! */
			String signing_seed = NetworkParametersAnneBase.getInstance().decryptEphemeralOS_data_hex(pin, active_wa.getESEED());
			// Any account other than the node's own must have an encrypted seed that decrypts with
			// the PIN, and the address derived from that seed must have the same id as nid; a
			// record whose seed or nid was edited stops here with a warning.
			if(signing_seed == null || signing_seed.equals("")) {
				playMp3("fail_trombone");
				JAVAGUIUTILS.warn(this, "Bad seed", "did u muck about with the annode_accts.json for this acct?  :)");
				return;
			}
			AnneCrypto ac = AnneCrypto.getInstance();	
			AnneAddress ad = ac.getAddressFromPassphrase(signing_seed);
			Long audit_nid = ad.getanneID().getSignedLongId();
			if(!audit_nid.equals(nid)) {
				/* we now detect cheaters!! */
				playMp3("fail_trombone");
				JAVAGUIUTILS.warn(this, "Bad seed", "did u muck about with the annode_accts.json for this acct?  :)");
				return;
			}
		}

		/* for now just pull entire JO from annode_accts.json */
		redoDamnSendPage();
		// Record of the now-active account; later edits to it go straight into acctsJO.
		_active_acctJO = getAcctFromJO(nid);
		// The validated flag is written once the key is valid, so continuePreload can mark the key
		// valid on the next start before any chain lookup.
		if(_active_acctJO.get(VALIDATED_NET) == null && active_wa.bPUBKEYVALID) {
			_active_acctJO.addProperty(VALIDATED_NET, true);
			needsUpdateInMEM = true;
		}
		// Adds a network flag only if this network's flag is missing; at most one is added per
		// switch.
		if(bMAINNET && _active_acctJO.get("mainnet") == null) {
			_active_acctJO.addProperty("mainnet", true);
			needsUpdateInMEM = true;
		} else if(!bMAINNET && _active_acctJO.get("testnet") == null) {
			_active_acctJO.addProperty("testnet", true);
			needsUpdateInMEM = true;			
		}
		
		// A public key saved in the record replaces whatever the account object held.
		if(_active_acctJO.get("pubKey") != null) {
			String pubKeystring = JSON.getAsString(_active_acctJO.get("pubKey"));
			active_wa.setPubKey(hexToBytes(pubKeystring));
		}
		// The saved name follows getBestName, except that a missing name is not filled in while
		// the best name is only the nid string; the menu item text is updated together with it.
		if(_active_acctJO != null && _active_acctJO.get("name") == null && !active_wa.getBestName().equals(nidlongstr)) {
			_active_acctJO.addProperty("name", active_wa.getBestName());
			needsUpdateInMEM = true;
			updateAcctMenuItem(acctMenu, nidlongstr, active_wa.getBestName());
		} else if(_active_acctJO != null) {
			String name2 = JSON.getAsString(_active_acctJO.get("name"));
			if(!active_wa.getBestName().equals(name2)) {
				_active_acctJO.addProperty("name", active_wa.getBestName());
				needsUpdateInMEM = true;
				updateAcctMenuItem(acctMenu, nidlongstr, active_wa.getBestName());
			}
		}

		// Older avatar keys are removed outright; cache and local-only avatar references are
		// dropped when the account reports that the file does not exist.
		if(_active_acctJO != null) {
			if(_active_acctJO.get("avatar_in_a2aneurons") != null) {
				_active_acctJO.remove("avatar_in_a2aneurons");
				needsUpdateInMEM = true;
			}
			if(_active_acctJO.get("avatar_in_a2aneurons_ext") != null) {
				_active_acctJO.remove("avatar_in_a2aneurons_ext");
				needsUpdateInMEM = true;
			}
			if(_active_acctJO.get("avatar_in_a2acache") != null) {
				String avatar_in_a2acache = JSON.getAsString(_active_acctJO.get("avatar_in_a2acache"));
				Boolean exists = active_wa.setAvatarInCache(avatar_in_a2acache);
				if(!exists) {
					_active_acctJO.remove("avatar_in_a2acache");
					needsUpdateInMEM = true;
				}
			}
			if(_active_acctJO.get("avatar_in_a2alocalonly") != null) {
				String ext = JSON.getAsString(_active_acctJO.get("avatar_in_a2alocalonly_ext"));
				Long localAvatarImg = getAsLongFromJSON(_active_acctJO,"avatar_in_a2alocalonly");
				Boolean exists = active_wa.setAvatarInLocalOnly(localAvatarImg, ext);
				if(!exists) {
					_active_acctJO.remove("avatar_in_a2alocalonly");
					_active_acctJO.remove("avatar_in_a2alocalonly_ext");
					needsUpdateInMEM = true;
				} 
			}
		}
		/* we have active_wa all set */
		if(!active_wa.isPrimary()) {
			// Managed accounts can be deleted; if the public key is not known, it is derived from
			// the decrypted seed.
			deleteACCT.setEnabled(true);
			deleteACCT.setToolTipText("DELETE this acct from your annode wallet.");
			deleteACCT.repaint();
			if(active_wa.getPubKey() == null && active_wa.hasESEED()) {
				String signing_seed = NetworkParametersAnneBase.getInstance().decryptEphemeralOS_data_hex(pin, active_wa.getESEED());
				AnneCrypto ac = AnneCrypto.getInstance();
				byte[] pubKey = ac.getPublicKey(signing_seed);
				active_wa.setPubKey(pubKey);
				needsUpdateInMEM = true;
			}
		} else {
			// The primary account cannot be deleted, so the item is disabled with an explanation.
			deleteACCT.setEnabled(false);
			deleteACCT.setToolTipText("You cannot delete your primary account.");
			deleteACCT.repaint();
		}
		// For a key not yet valid on chain, a pending announcement in the mempool is looked up; if
		// found, its height is recorded and the onboarding message is shown. Sending stays
		// disabled until the key is valid.
		if(!active_wa.bPUBKEYVALID) {
			// search mempool for an onboard now.
			CDEBUG.printf2(CDEBUG.RED, "no pubkey on chain", CDEBUG.YELLOW, active_wa.nid + "");
			Integer height = NetworkParametersAnneBase.getInstance().getPendingPubkeyAnnouncement(active_wa.nid);
			if(height == null) {
				CDEBUG.printf(CDEBUG.RED, "no pending onboard in mempool");
			} else {
				active_wa.setPendingOnboarding(height);
				CDEBUG.printf(CDEBUG.GREEN, "pending onboard in mempool");
				setAppMsg("onboard pending", true, false);
			}
			btnSend.setEnabled(false);
			btnSend.setToolTipText("Unregistered account.  No sends available yet.");
			btnSend.repaint();
			btnReceive.setToolTipText("Receieve coins and get onboarded by a known account");
		} else {
			btnSend.setEnabled(true);
			btnSend.setToolTipText("Send annecoin.");
			btnSend.repaint();
			btnSend.setEnabled(true);
			btnSend.setToolTipText("Onboard another account.");
			btnSend.repaint();
		}
		// Three states for the name and class buttons: no neuron and nothing pending is red, no
		// neuron with a pending name or class is yellow, and an existing neuron is green or yellow
		// depending on whether class and name are registered.
		if(!active_wa.bNEURONEXISTS) {
			if(active_wa.pending_name == null && active_wa.pending_identity_class == null) {
				CDEBUG.printf(CDEBUG.RED, "No neuron is in the hypergraph yet for nid " + nid);
				setBadColor(acctName, "your neuron is not made on the ANNE hypergraph yet.");
				setBadColor(acctClass, "your neuron is not made on the ANNE hypergraph yet.");
			} else {
				CDEBUG.printf(CDEBUG.YELLOW, "PENDING HYPERGRAPH NEURON FOR nid " + nid);
				setAppMsg("pending neuron", false, true);
				setOkColor(acctName, "your neuron is pending.");
				setOkColor(acctClass, "your neuron is pending.");
			}
		} else {
			if(!active_wa.bVALID_IDENTITY_TYPE) {
				setOkColor(acctClass, "your neuron identity class (ie, miner/identity etc) has NOT been broadcast/registered on ANNE Hypergraph");
			} else {
				setGoodColor(acctClass, "your neuron identity has been broadcast/registered on ANNE Hypergraph");
			}
			if(!active_wa.nameExists()) {
				setOkColor(acctName, nidlongstr);
			} else {
				setGoodColor(acctName, nidlongstr);
			}
		}
		// Top-bar image, name and class are refreshed after the colour state is set, so the
		// buttons show the new account's data with the right icon.
		updateTopBarImg();
		refreshName();
		refreshParentClass();
		// The account file is written at most once per switch, and only if a step above changed
		// the record.
		if(needsUpdateInMEM) {
			updateAcctsJO_OS_MEM();
		}
		// An unregistered account warns and opens the profile card; a registered one opens the
		// balance card without an extra balance refresh.
		if(!active_wa.bPUBKEYVALID) {
			/* PROB should just jump to send card? */
			JAVAGUIUTILS.warn(this, "! WARNING !", "This nid is NOT reserved yet on ANNE.  Please onboard this acccount asap via sending coins to it w/ the public key so it is reserved!");
			viewSwitch("cardProfile", false);		
		} else {
			viewSwitch("cardBalance", false);
		}
	}
	/**
	 * Loads the active record first if no switch has cached it, then drops the local-only avatar
	 * keys and saves.
	 */
	public void resetLocalAvatar() {
		CDEBUG.printf(CDEBUG.CYAN, "(resetLocalAvatar)");
		if(_active_acctJO == null) { _active_acctJO = getAcctFromJO(active_wa.nid); }
		_active_acctJO.remove("avatar_in_a2alocalonly");
		_active_acctJO.remove("avatar_in_a2alocalonly_ext");
		updateAcctsJO_OS_MEM();
	}
	/**
	 * Splits input into pieces of interval characters joined with "<BR>", with no trailing break:
	 * ("abcdefg", 3) gives "abc<BR>def<BR>g". Empty input returns "". interval must be greater
	 * than zero, or the index never advances.
	 */
	public static String insertLineBreaks(String input, int interval) {
	    StringBuilder stringBuilder = new StringBuilder();

	    int length = input.length();
	    for (int i = 0; i < length; i += interval) {
	        int end = Math.min(i + interval, length);
	        stringBuilder.append(input, i, end);

	        if (end < length) {
	            stringBuilder.append("<BR>");
	        }
	    }

	    return stringBuilder.toString();
	}
	/**
	 * Turns a multi-transaction result into HTML lines for the broadcast dialog. It treats the
	 * result as a success only when a "txs" array exists and there is no "error" key; each
	 * transaction's fields appear only if present, and the block height line ends with a
	 * separator.
	 */
	public void updateSendResultsTXS(JsonObject response) {
		refreshBalances();
		ArrayList<String> bullocks = new ArrayList<>();
		bullocks.add("<BR>");
		JsonArray ja = JSON.getAsJsonArray(response.get("txs"));
		if(ja != null && response.get("error") == null) {
			for(int j = 0; j < ja.size(); j++) {
				JsonObject jo = ja.get(j).getAsJsonObject();
				if(jo.get("transaction") != null) {
					String txid = JSON.getAsString(jo.get("transaction"));
					bullocks.add("<b>txid</b>:" + txid);
				}
				if(jo.get("broadcasted") != null) {
					Boolean broadcasted = JSON.getAsBoolean(jo.get("broadcasted"));
					bullocks.add("<b>broadcasted?</b>" + broadcasted.toString());
				}
				if(jo.get("numberPeersSentTo") != null) {
					String peers = "<b>number of peers sent to</b>:" + JSON.getAsInt(jo.get("numberPeersSentTo"));
					bullocks.add(peers);
				}
				if(jo.get("fullHash") != null) {
					String hash = JSON.getAsString(jo.get("fullHash"));
					bullocks.add("<b>full_hash</b>:" + insertLineBreaks(hash, 30));
				}
				if(jo.get("block_height") != null) {
					Integer height = JSON.getAsInt(jo.get("block_height"));
					bullocks.add("<b>block height</b>:" + height.toString() + "<BR>--------------------<BR>");
				}
			}
			if(response.get("upgrade_status") != null) {
			}
			String html = String.join("<BR>", bullocks);
			// Results are shown only while a broadcast dialog exists; with none open, the built
			// text is dropped.
			if(BroadcastDialog.instance != null) {
				BroadcastDialog.instance.updateResults(html,true);
			}
		} else {
			// Joining a single string returns it unchanged, so the dialog shows the error text as
			// it is.
			String html = String.join("<BR>", JSON.getAsString(response.get("error")));
			if(BroadcastDialog.instance != null) {
				BroadcastDialog.instance.updateResults(html,false);
			}
		}
	}
	/**
	 * Results with a "txs" array go to updateSendResultsTXS; the rest are treated as a single
	 * transaction. The hash here is broken every 45 characters instead of 30.
	 */
	public void updateSendResults(JsonObject jo) {
		if(jo.get("txs") != null) {
			CDEBUG.printf(CDEBUG.RED, "dude, call the right one");
			updateSendResultsTXS(jo);
			return;
		}
		CDEBUG.printf(CDEBUG.CYAN, "updateSendResults");
		refreshBalances();
		ArrayList<String> bullocks = new ArrayList<>();
		bullocks.add("<BR>");
		bullocks.add("<BR>");
		// An error result shows only the error line and is passed to the dialog as a failure.
		if(jo.get("error") != null) {
			String errorMsg = JSON.getAsString(jo.get("error"));
			bullocks.add("<b>ERROR</b>:" + errorMsg);
			String html = String.join("<BR>", bullocks);
			if(BroadcastDialog.instance != null) {
				BroadcastDialog.instance.updateResults(html,false);
			}
			return;
		} else {
			if(jo.get("transaction") != null) {
				String txid = JSON.getAsString(jo.get("transaction"));
				bullocks.add("<b>txid</b>:" + txid);
			}
			if(jo.get("broadcasted") != null) {
				Boolean broadcasted = JSON.getAsBoolean(jo.get("broadcasted"));
				bullocks.add("<b>broadcasted?</b>" + broadcasted.toString());
			}
			if(jo.get("numberPeersSentTo") != null) {
				String peers = "<b>number of peers sent to</b>:" + JSON.getAsInt(jo.get("numberPeersSentTo"));
				bullocks.add(peers);
			}
			if(jo.get("fullHash") != null) {
				String hash = JSON.getAsString(jo.get("fullHash"));
				bullocks.add("<b>full hash</b>:" + insertLineBreaks(hash, 45));
			}
			if(jo.get("block_height") != null) {
				Integer height = JSON.getAsInt(jo.get("block_height"));
				bullocks.add("<b>block height</b>:" + height.toString());
			}
		}
		String html = String.join("<BR>", bullocks);
		if(BroadcastDialog.instance != null) {
			BroadcastDialog.instance.updateResults(html,true);
		}
	}
	/**
	 * Reloads the active account, then formats balances in annies divided by 100 with locale
	 * grouping: 1,234,567 annies displays as "12,345" where the locale uses commas. A non-zero
	 * unconfirmed delta shows as "net pending".
	 */
	public void refreshBalances() {
		/* FORCE load from actual chain */
		active_wa.refreshAcct();
		Long annies = active_wa.getScatBalanceAnnies();
		Long unconf_delta = active_wa.getUnconfBalanceAnniesDelta();
		if(unconf_delta != null && unconf_delta != 0) {
			NumberFormat numberFormat2 = NumberFormat.getInstance();
			numberFormat2.setGroupingUsed(true);
			String balance2 = numberFormat2.format(unconf_delta / 100L);
			_unconfirmedDelta.setText("net pending " + balance2);
			_unconfirmedDelta.setVisible(true);
			RandRChaseUp(_unconfirmedDelta, 2);
		} else {
			_unconfirmedDelta.setText("");
			_unconfirmedDelta.setVisible(false);
			_unconfirmedDelta.repaint();
			RandRChaseUp(_unconfirmedDelta, 2);
		}
		// A null or zero balance shows "0" everywhere and passes null spendable to the send page.
		if(annies != null && annies != 0) {
			NumberFormat numberFormat = NumberFormat.getInstance();
			numberFormat.setGroupingUsed(true);
			String balance = numberFormat.format(annies / 100L);
			balanceLbl.setText(balance + "");
			Long AnniesSpendable = active_wa.getSpendableNowAnnies();
			String spendable = null;
			// Spendable is passed to the send page only when positive; otherwise the page receives
			// null.
			if(AnniesSpendable > 0L) {
				NumberFormat numberFormat2 = NumberFormat.getInstance();
				numberFormat2.setGroupingUsed(true);
				spendable = numberFormat.format(AnniesSpendable / 100L);
			}
			// Needs sendPageJP to exist, which is why redoDamnSendPage creates the new panel
			// before calling this method.
			sendPageJP.updateBalance(balance + "",  spendable);
			topbalance.setText(balance + "\ud834\udd10");
		} else {
			balanceLbl.setText("0");
			sendPageJP.updateBalance("0",  null);
			topbalance.setText("0");
		}
		balanceLbl.repaint();
		topbalance.repaint();
	}
	/**
	 * Writes the cache filename into the record and the account, saves the file, then redraws the
	 * top-bar image even when there is no record.
	 */
	public void updateCacheAvatar(String cache_fn) {
		JsonObject acctJO = getAcctFromJO(active_wa.nid);
		if(acctJO != null) {
			acctJO.addProperty("avatar_in_a2acache", cache_fn);
			active_wa.setAvatarInCache(cache_fn);
			updateAcctsJO_OS_MEM();
		}
		updateTopBarImg();
	}
	/**
	 * Uses the account's best 30-pixel profile icon, or the placeholder when none is available.
	 */
	public void updateTopBarImg() {
		ImageIcon best = active_wa.getBestProfileIcoImg(30);
		if(best == null) { best = ANNEGUI.getInstance().iconPlaceholderCM; }
		topBarUserIcoBtn.setIcon(best);
		topBarUserIcoBtn.revalidate();
		topBarUserIcoBtn.repaint();
	}
	/* ACTIONS / VIEWGETTERS */
	public void acctSwitchResets() {
		// Called at the start of every account switch; removing the chart makes the next visit to
		// the balance card build one for the new account.
		_onboardingBigDadddyWA = null;
		if(_balanceChart != null) {
			cardBalance.remove(_balanceChart);
			_balanceChart = null;
		}
	}
	/**
	 * Optionally refreshes balances, prepares the requested card, records it as active and shows
	 * it. The onboarding branch with a payer shows the send card instead and returns early, so
	 * activeCard then holds "cardSend".
	 */
	public void viewSwitch(String viewName, Boolean bRefreshBalance) {
		if(bRefreshBalance) { refreshBalances(); }
		if(viewName.equals("cardBalance")) {
			topbalance.setVisible(false);
			topbalance.repaint();
			// The chart is built lazily, once per account; it is not rebuilt until
			// acctSwitchResets clears it.
			if(_balanceChart == null && active_wa != null) {
				_balanceChart = active_wa.getBalanceHistoryChart();
				if(_balanceChart != null) {
					_balanceChart.setPreferredSize(new Dimension(w, 300));
					_balanceChart.setBackground(COLOR_WHITESMOKE);
					_balanceChart.repaint();
					cardBalance.add(_balanceChart, BorderLayout.SOUTH);
					cardBalance.revalidate();
					cardBalance.repaint();
				}
			}
		} else if(viewName.equals("cardPaymentHistory")) {
			topbalance.setVisible(true);
			topbalance.repaint();
			// The history table is initialised on its first showing and re-initialised for the
			// current nid after that.
			if(!txTABLE.bINIT) {
				txTABLE.intiFirstTime(active_wa.nid);
			} else {
				txTABLE.reInit(active_wa.nid);
			}
			bodyCardPanels.repaint();
		} else if(viewName.equals("cardWelcome")) {
			// the welcome card needs no preparation
		} else if(viewName.equals("cardProfile")) {
			topbalance.setVisible(true);
			topbalance.repaint();
			// The profile panel is rebuilt on every visit so the suggested next steps match the
			// current account's state.
			profileCardJP.remove(_profileDynamic);
			_profileDynamic = new ProfileStepsPanel(this, w);
			_profileDynamic.setActiveWA(active_wa);
			profileCardJP.add(_profileDynamic, BorderLayout.CENTER);
			_profileDynamic.setVisible(true);
			_profileDynamic.repaint();
			profileCardJP.revalidate();
			profileCardJP.repaint();
			_profileDynamic.generateSmartNextSteps();
		} else if(viewName.equals("cardOnboard")) {
			// Once the active key is valid, onboarding is no longer needed, so the payer is
			// dropped and the plain send page is rebuilt.
			if(active_wa.bPUBKEYVALID) {
				CDEBUG.printf(CDEBUG.CYAN, "cardOnboard, bPUBKEYVALID already, resetting obd");
				_onboardingBigDadddyWA = null;
			} 
			topbalance.setVisible(true);
			topbalance.repaint();
			if(_onboardingBigDadddyWA != null) {
				CDEBUG.printf(CDEBUG.CYAN, "cardOnboard, DOING OBD.");
				sendCardDaddy.remove(sendPageJP);
				sendPageJP = null;
				/* COME FROM THE ONBOARDING CARD... HERE */
				sendPageJP = new SendPanel(this, w, _onboardingBigDadddyWA, active_wa);
				sendCardDaddy.add(sendPageJP);
				refreshBalances();
				sendCardDaddy.setOpaque(true);
				sendCardDaddy.revalidate();
				sendCardDaddy.repaint();
				// The last argument is the payer's spendable annies minus 100; a payer with 50,000
				// spendable gets 49,900.
				sendPageJP.defaultAC(12L, 12L, (_onboardingBigDadddyWA.getSpendableNowAnnies() - 100L));
				activeCard = "cardSend";
			    cl.show(bodyCardPanels,"cardSend");
				return;
			} else {
				redoDamnSendPage();
			}
		} else if(viewName.equals("cardReceive")) {
			// Receive card shows the active nid in unsigned form; clicking it copies that text.
			receive_addr.setText(getUnsignedString(active_wa.nid));
			receive_addr.repaint();
			topbalance.setVisible(true);
			topbalance.repaint();
		} else if(viewName.equals("cardSend")) {
			// A valid key means no onboarding payer is needed, so the rebuilt page sends from the
			// active account.
			if(active_wa.bPUBKEYVALID) {
				_onboardingBigDadddyWA = null;
			}
			redoDamnSendPage();
			topbalance.setVisible(true);
			topbalance.repaint();
		}
		activeCard = viewName;
	    cl.show(bodyCardPanels,viewName);
	}
    /**
     * Replaces the send panel with a fresh one for the active account; refreshBalances runs after
     * the panel is created because it pushes the balance into sendPageJP.
     */
    public void redoDamnSendPage() {
		sendCardDaddy.remove(sendPageJP);
		sendPageJP = null;
		sendPageJP = new SendPanel(this, w, active_wa);
		refreshBalances();
		sendCardDaddy.add(sendPageJP);
		sendCardDaddy.setOpaque(true);
		sendCardDaddy.revalidate();
		sendCardDaddy.repaint();
    }
	public void refreshNameAndClass() {
		refreshName();
		refreshParentClass();
	}
	private JButton acctName = null;
	/**
	 * Does nothing before an account is active, which covers calls made during startup.
	 */
	public void refreshName() {
		if(active_wa == null) { return; }
		active_wa.setNameGUI(acctName, bgcolor);
	}
	private JButton acctClass = null;
	public void refreshParentClass() {
		if(active_wa == null) { return; }
		active_wa.setClassNidGUI(acctClass, bgcolor);
	}
	public CardLayout cl = null;
	public JPanel bodyCardPanels = null;
	
	/**
	 * Good state: green check icon. In this and the OK and bad variants, the second setBackground
	 * leaves the background at bgcolor, so the states differ only in icon and tooltip.
	 */
	public void setGoodColor(JLabel jlbl, String tip) {
		jlbl.setIcon(IconFontSwing.buildIcon(FontAwesome.CHECK_CIRCLE, 18f, COLOR_GREEN));
		jlbl.setBackground(COLOR_GREEN);
		jlbl.setBackground(bgcolor);
		jlbl.setToolTipText(tip);
		jlbl.setBorder(BorderFactory.createEmptyBorder(7, 7, 7, 7));
		jlbl.repaint();
	}
	public void setGoodColor(JButton jb, String tip) {
		jb.setIcon(IconFontSwing.buildIcon(FontAwesome.CHECK_CIRCLE, 18f, COLOR_GREEN));
		jb.setBackground(COLOR_GREEN);
		jb.setBackground(bgcolor);
		jb.setToolTipText(tip);
		jb.setBorder(BorderFactory.createEmptyBorder(7, 7, 7, 7));
		jb.repaint();
	}
	/**
	 * OK state: yellow warning icon.
	 */
	public void setOkColor(JLabel jlbl, String tip) {
		jlbl.setIcon(IconFontSwing.buildIcon(FontAwesome.EXCLAMATION_TRIANGLE, 18f, COLOR_YELLOW));
		jlbl.setBackground(COLOR_RED);
		jlbl.setBackground(bgcolor);
		jlbl.setToolTipText(tip);
		jlbl.setBorder(BorderFactory.createEmptyBorder(7, 7, 7, 7));
		jlbl.repaint();
	}
	public void setOkColor(JButton jb, String tip) {
		jb.setIcon(IconFontSwing.buildIcon(FontAwesome.EXCLAMATION_TRIANGLE, 18f, COLOR_YELLOW));
		jb.setBackground(COLOR_RED);
		jb.setBackground(bgcolor);
		jb.setToolTipText(tip);
		jb.setBorder(BorderFactory.createEmptyBorder(7, 7, 7, 7));
		jb.repaint();
	}
	/**
	 * Bad state: red warning icon.
	 */
	public void setBadColor(JLabel jlbl, String tip) {
		jlbl.setIcon(IconFontSwing.buildIcon(FontAwesome.EXCLAMATION_TRIANGLE, 18f, COLOR_RED));
		jlbl.setBackground(COLOR_RED);
		jlbl.setBackground(bgcolor);
		jlbl.setToolTipText(tip);
		jlbl.setBorder(BorderFactory.createEmptyBorder(7, 7, 7, 7));
		jlbl.repaint();
	}
	public void setBadColor(JButton jb, String tip) {
		jb.setIcon(IconFontSwing.buildIcon(FontAwesome.EXCLAMATION_TRIANGLE, 18f, COLOR_RED));
		jb.setBackground(COLOR_RED);
		jb.setBackground(bgcolor);
		jb.setToolTipText(tip);
		jb.setBorder(BorderFactory.createEmptyBorder(7, 7, 7, 7));
		jb.repaint();
	}
	/* adding acct stuffs */
	public final void makeNewAcct() {
		// Opens a modal dialog in which user-typed text is mixed into SecureRandom output; the new
		// seed is the hex form of a SHA-256 digest of 64 random bytes, and the account derived
		// from it is saved through saveAcct.
		ANNEWallet THIS = this;
		// Built on the event thread through invokeLater, as Swing dialogs need.
		SwingUtilities.invokeLater(() -> {
            // Create the JDialog
            JDialog dialog = new JDialog(this, "GENERATE A RANDOM SEED", true);
            dialog.setSize(600, 280);
            dialog.setLayout(new BorderLayout());
            dialog.setLocationRelativeTo(this);

            // Create components
        	String msg = "Enter in a random string (You do NOT have to remember this random string you enter)";
        	msg += " This random string is merely an extra measure to provide additional variation/randomness to the already ";
        	msg += " built-in JAVA random generator.  We want to ensure that you are truly generating a random string of characters ";
        	msg += " that cannot be reversed engineered and it will be used to create your new ANNE acct and neuron ID (nid)";
            JTextArea label = new JTextArea(msg);
            label.setBorder(BorderFactory.createEmptyBorder(4,4,4,4));
            label.setFont(new Font("Arial",Font.PLAIN, 14));
            label.setLineWrap(true);
            label.setWrapStyleWord(true);
            label.setEditable(false);

            // Random string field
            JTextField passwordField = new JTextField(25);
            JButton cancelButton = new JButton("CANCEL");
            dialog.getRootPane().setBackground(COLOR_BLACK);
            dialog.getRootPane().setForeground(COLOR_YELLOW);

            // GEN RANDOM button
            JButton genRandButton = new JButton("GEN RANDOM");
            genRandButton.setEnabled(false); // Initially disabled
            genRandButton.setBackground(COLOR_YELLOW);
            genRandButton.setForeground(COLOR_BLACK);

            // GEN RANDOM button action
            genRandButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                	AnneCrypto ac = AnneCrypto.getInstance();
                	SecureRandom secureRandom = new SecureRandom();
                	String randseed = passwordField.getText();
                    int length = 64;
                	// draw once so the generator is self-seeded and the user string only adds to it
                	secureRandom.nextBytes(new byte[length]);
                	// The user's text is reduced to a long by NidUtils and fed to setSeed; the
                	// Java documentation says this supplements the generator's existing seed
                	// rather than replacing it.
                	Long randLong = NidUtils.getSeededLongFromString(randseed);
            		secureRandom.setSeed(randLong);
                    byte[] randomBytes = new byte[length];
                    secureRandom.nextBytes(randomBytes);
                    byte[] sha256Hash = Crypto.sha256().digest(randomBytes);
                	String seed = NidUtils.bytesToHex(sha256Hash);
                	// The nid is derived from the public key; the two checks below compare it with
                	// the address-derived ids and only print when they differ.
                	byte[] pubKey = ac.getPublicKey(seed);
                	Long nid = Account.getId(pubKey);
                	AnneAddress aa2 = ac.getAddressFromPassphrase(seed);
                	Long nid_audit = aa2.getSignedLongId();
                	// use the anneID class here
                	AnneID anneid = aa2.getanneID();
                	Long nid_audit2 = anneid.getSignedLongId();
                	if(!nid.equals(nid_audit)) {
                		System.out.println("what is going on here?");
                	} else if(!nid.equals(nid_audit2)) {
                		System.out.println("uhhh");
                	}
                	Account acct = Account.getAccount(nid);
            	    // The dialog is closed before validation, so any error message appears after
            	    // it is gone.
            	    dialog.dispose();
                	if(seed.length() < 32) {
                		JAVAGUIUTILS.info(THIS,"ERROR", "This seed is too short.  Please choose atleast 32 chars or more for your seed.");
                		return;
                	}
            	    // With no chain account for this nid, the nid is taken from the derived
            	    // address and the account is saved; an existing chain account is accepted only
            	    // if its stored public key matches this seed's key.
            	    if(acct == null || nid == null) {
                    	AnneAddress anneAddress = ac.getAddressFromPassphrase(seed);
                    	nid = anneAddress.getSignedLongId();
                    	WalletAccount wa = getOrLoadAcct(nid, true);
                    	wa.setPubKey(pubKey);
                    	saveAcct(seed, wa);
            	    } else {
                    	if(acct.pubKeysMatch(pubKey)) {
                            WalletAccount wa = getOrLoadAcct(nid, true);
                            wa.setPubKey(pubKey);
                            saveAcct(seed,wa);
                    	} else {
                    		JAVAGUIUTILS.info(THIS,"ERROR", "That account nid is already reserved by another seed/key (RARE!!!!)");
                    		return;
                    	}
            	    }
                }
            });
            // KeyListener to detect Enter key press
            addKeyListener(new KeyAdapter() {
                @Override
                public void keyPressed(KeyEvent e) {
                    // This listener is registered on the wallet frame, not the dialog, so pressing
                    // Enter there clicks GEN RANDOM.
                    if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    	genRandButton.doClick();
                    }
                }
            });

            // Add a DocumentListener to the random string field
            passwordField.getDocument().addDocumentListener(new DocumentListener() {
                @Override
                public void insertUpdate(DocumentEvent e) {
                    toggleOkButton();
                }

                @Override
                public void removeUpdate(DocumentEvent e) {
                    toggleOkButton();
                }

                @Override
                public void changedUpdate(DocumentEvent e) {
                    toggleOkButton();
                }

                // The generate button is enabled only while the typed text is non-blank.
                private void toggleOkButton() {
                    String enteredPassword = passwordField.getText();
                    genRandButton.setEnabled(!enteredPassword.trim().isEmpty());
                }
            });

            // Cancel button action
            cancelButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    dialog.dispose();
                }
            });

            dialog.add(label, BorderLayout.NORTH);
            JPanel southstuff = new JPanel(new FlowLayout(FlowLayout.LEFT));
            southstuff.add(passwordField);
            southstuff.add(genRandButton);
            southstuff.add(cancelButton);
            dialog.add(southstuff, BorderLayout.SOUTH);
            // Display the dialog
            dialog.setVisible(true);
        });
    }
	/**
	 * Imports an account from a seed typed into a password field; the key derivation, 32-character
	 * minimum and public-key match rules are the same as for a generated seed.
	 */
	public final void addExistingAcct() {
		ANNEWallet THIS = this;
		SwingUtilities.invokeLater(() -> {
            // Create the JDialog
            JDialog dialog = new JDialog(this, "ENTER YOUR SECRET SEED", true);
            dialog.setSize(600, 180);
            dialog.setLayout(new FlowLayout());
            dialog.setLocationRelativeTo(this);

            // Create components
            JLabel label = new JLabel("Enter in your seed");
            JPasswordField passwordField = new JPasswordField(25);
            JButton okButton = new JButton("OK");
            JButton cancelButton = new JButton("CANCEL");
            okButton.setEnabled(false); // Initially disabled

            // Add a DocumentListener to the password field
            passwordField.getDocument().addDocumentListener(new DocumentListener() {
                @Override
                public void insertUpdate(DocumentEvent e) {
                    toggleOkButton();
                }

                @Override
                public void removeUpdate(DocumentEvent e) {
                    toggleOkButton();
                }

                @Override
                public void changedUpdate(DocumentEvent e) {
                    toggleOkButton();
                }

                private void toggleOkButton() {
                    char[] password = passwordField.getPassword();
                    String enteredPassword = new String(password);
                    okButton.setEnabled(!enteredPassword.trim().isEmpty());
                }
            });

            // OK button action
            okButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // The seed is read from the field's char array into a String before the key is
                    // derived from it.
                    char[] password = passwordField.getPassword();
                    String seed = new String(password);
                	AnneCrypto ac = AnneCrypto.getInstance();
                	byte[] pubKey = ac.getPublicKey(seed);
                	Long nid = Account.getId(pubKey);
                	Account acct = Account.getAccount(nid);
            	    dialog.dispose();
                	// Seeds shorter than 32 characters are rejected only after the key and account
                	// have been looked up, and after the dialog has closed.
                	if(seed.length() < 32) {
                		JAVAGUIUTILS.info(THIS,"ERROR", "This seed is too short.  Please choose atleast 32 chars or more for your seed.");
                		return;	
                	}
            	    if(acct == null || nid == null) {
                    	AnneAddress anneAddress = ac.getAddressFromPassphrase(seed);
                    	nid = anneAddress.getSignedLongId();
                    	WalletAccount wa = getOrLoadAcct(nid, true);
                    	wa.setPubKey(pubKey);
                    	saveAcct(seed, wa);
            	    } else {
                    	if(acct.pubKeysMatch(pubKey)) {
                            WalletAccount wa = getOrLoadAcct(nid, true);
                            wa.setPubKey(pubKey);
                            saveAcct(seed,wa);
                    	} else {
                    		JAVAGUIUTILS.info(THIS,"ERROR", "That account nid is already reserved by another seed/key (RARE!!!!)");
                    		return;
                    	}
            	    }
                }
            });

            // Cancel button action
            cancelButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    dialog.dispose();
                }
            });

            // Add components to the dialog
            dialog.add(label);
            dialog.add(passwordField);
            dialog.add(okButton);
            dialog.add(cancelButton);

            // Display the dialog
            dialog.setVisible(true);
        });		
	}
	/**
	 * Adds or updates the JSON record for wa, stores the seed encrypted with the PIN, saves the
	 * file, and, when a seed was given, adds a menu item for a new record and switches to the
	 * account. Without a seed, no switch happens.
	 */
	void saveAcct(String real_seed, WalletAccount wa) {
		if(wa == null || wa.nid == null) {
			CDEBUG.printf(CDEBUG.RED, "broken saveAcct code.");
			return;
		}
		// A zero nid is rejected before anything is written.
		if(wa.nid == 0) { System.out.println("WHAT IS THIS???"); return; }
		NetworkParametersAnneBase napb = NetworkParametersAnneBase.getInstance();
		String encrypted_seed = null;
		if(real_seed != null && real_seed.length() > 0) {
			encrypted_seed = napb.encryptEphemeralOS_data(pin, real_seed);
		}
		String nidlongstr = getUnsignedString(wa.nid);
		// Called first so acctsJO is loaded before getAcctFromJO reads it.
		JsonArray ja = loadAcctsArrayJO();
		Boolean addIt = true;
		/* see if the acct already exists...*/
		JsonObject joAcct = getAcctFromJO(wa.nid);
		// An existing record is updated in place and not appended again, so duplicates are not
		// created.
		if(joAcct != null) {
			CDEBUG.printf(CDEBUG.RED, "you already have this acct saved");
			addIt = false;
		}
		// New records start with the nid, an empty cache avatar and the current network flag.
		if(joAcct == null) {
			joAcct = new JsonObject();
			joAcct.addProperty("nid", nidlongstr);
			joAcct.addProperty("avatar_in_a2acache", "");
			if(bMAINNET) {
				joAcct.addProperty("mainnet", true);
			} else {
				joAcct.addProperty("testnet", true);
			}

		} else {
			if(bMAINNET && joAcct.get("mainnet") == null) {
				joAcct.addProperty("mainnet", true);
			} else if(!bMAINNET && joAcct.get("testnet") == null) {
				joAcct.addProperty("testnet", true);			
			}
		}
		// The encrypted seed is written only when encryption produced a value; a failed encryption
		// leaves any earlier "eseed" in place.
		if(real_seed != null && real_seed.length() > 0) {
			if(encrypted_seed != null) {
				joAcct.addProperty("eseed", encrypted_seed);
			}
		}
		joAcct.addProperty("name", wa.getBestName());
		if(wa.getPubKey() != null) {
			joAcct.addProperty("pubKey", bytesToHex(wa.getPubKey()));
		}
		// The account's encrypted seed is set even when it is null, which happens when no seed was
		// given.
		wa.setEncryptedSeed(encrypted_seed);
		if(addIt) { ja.add(joAcct); }
		updateAcctsJO_OS_MEM();
		if(real_seed != null && real_seed.length() > 0) {
			if(addIt) {
				acctMenu.add(createAccountMenuItem(wa.getBestName(), wa.nid));
			}
			switchAccounts(wa.nid ,wa, true);	
		}
	}
	/**
	 * Writes the entire acctsJO document to "annode_accts.json"; every record change above depends
	 * on this call to be saved.
	 */
	public void updateAcctsJO_OS_MEM() {
		GUI_PREFS.updateFile("annode_accts.json", acctsJO);
	}
	public JsonObject prefsJO = null;
	/**
	 * Loads the wallet preferences object, starting an empty one when none is stored.
	 */
	public void loadANNEWALLETPrefs() {
		prefsJO = GUI_PREFS.getPrefJO("ANNEWALLET_prefs");
		if(prefsJO == null) {
			prefsJO = new JsonObject();
		}
	}
	/**
	 * Expects loadANNEWALLETPrefs to have run, since prefsJO is null before that; each call writes
	 * the whole object back.
	 */
	public void updateWalletPref(String key, String value) {
		prefsJO.addProperty(key, value);
		GUI_PREFS.setPrefJO("ANNEWALLET_prefs", prefsJO);
	}
	/**
	 * Loads the file on first use, creating an empty document and an empty "accts" array when
	 * either is missing, and returns the live array so additions land in acctsJO.
	 */
	public JsonArray loadAcctsArrayJO() {
		if(acctsJO == null) {
			acctsJO = GUI_PREFS.getFileJO("annode_accts.json", "accts");
		}
		if(acctsJO == null) {
			acctsJO = new JsonObject();
		}
		JsonArray ja = null;
		if(acctsJO.get("accts") == null) {
			ja = new JsonArray();
			acctsJO.add("accts", ja);
		} else {
			ja = acctsJO.get("accts").getAsJsonArray();
		}
		return ja;
	}
	/**
	 * Removes the active account from the JSON array, both lists and the menu, saves the file,
	 * then switches to the primary account without a reload.
	 */
	public void removeActiveAcct() {
		JsonArray ja = loadAcctsArrayJO();
		// Removal is by the cached record object, so it depends on _active_acctJO having been set
		// by an earlier switch.
		ja.remove(_active_acctJO);
		accts.remove(active_wa);
		// nid is a Long, so List.remove(Object) is chosen and the value is removed, not the
		// element at that index.
		accts_nid_list.remove(active_wa.nid);
		String nidlongstr = getUnsignedString(active_wa.nid);
	    // Only the first menu item whose "nid" property matches is removed.
	    for (int i = 0; i < acctMenu.getItemCount(); i++) {
            JMenuItem item = acctMenu.getItem(i);
            if (item != null) {
	            String nidValue = (String) item.getClientProperty("nid");
	            if (nidValue != null && nidValue.equals(nidlongstr)) {
            		acctMenu.remove(i);
            		acctMenu.revalidate();
            		acctMenu.repaint();
            		break;
	            }
            }
        }
	    updateAcctsJO_OS_MEM();
	    //TODO: do the acct db stuff here... for now just leave it
		switchAccounts(primary_acct.nid, primary_acct, false);
	}
	/**
	 * Compares unsigned string forms of the nids and returns the first matching record, or null;
	 * acctsJO must already hold an "accts" array.
	 */
	public JsonObject getAcctFromJO(Long nid) {
		String nidlongstrtofind = getUnsignedString(nid);
		JsonArray ja = acctsJO.get("accts").getAsJsonArray();
		for(int i=0; i<ja.size();i++) {
			JsonObject jo = ja.get(i).getAsJsonObject();
			String nidlongstr2 = JSON.getAsString(jo.get("nid"));
			if(nidlongstr2.equals(nidlongstrtofind)) {
				return jo;
			}
		}
		return null;
	}
	/**
	 * First-run path: the new PIN is kept in memory and only its signature by the node key is
	 * saved under "annode_pin_sig"; then the primary account is loaded and made active.
	 */
	public void setPinOneTime() {
		Consumer<String> callback = (String pin) -> {
			this.pin = pin;
			/* sign the pin... keep this sig in the os data. */
			NetworkParametersAnneBase npab = NetworkParametersAnneBase.getInstance();
			String sig = npab.sign(this.pin);
			GUI_PREFS.setPref("annode_pin_sig", sig);
			primary_acct = getOrLoadAcct(NetworkParametersAnneBase.getInstance().getNodeAccountId(), true);
			active_wa = primary_acct;
			loadAcctsArrayJO();
			continuePreload();
		};
		String prompt = "Set a pw/pin to protect this data on youu OS";
		JAVAGUIUTILS.confirmWithInput(this, "set a PIN", prompt, callback,  400, 200);
	}
	/**
	 * warningBlock checks the entered PIN against the stored signature and reports "good" on
	 * success. Any other result clears the PIN and force-closes the wallet.
	 */
	public void verifyPin(String memPinSig) {
		String prompt = "Verify your PIN";
		BiConsumer<String,String> callback = (String result, String pin) -> {
			if(!result.equals("good")) {
				this.pin = null;
				annegui.ANNEWALLET_forceClose();
				playMp3("fail_trombone");
				return;
			}
			playMp3("lock");
			CDEBUG.printf(CDEBUG.YELLOW, "SUCCESSFUL PIN");
			this.pin = pin;
			primary_acct = getOrLoadAcct(NetworkParametersAnneBase.getInstance().getNodeAccountId(), true);
			active_wa = primary_acct;
			/* if there is a default nid set here.. change acct  & fix m menu*/
			String defaultnid = GUI_PREFS.getPref("default_wallet_acct");
			// A saved default account is used only if the account file still has a record for it;
			// otherwise the stale preference is removed.
			if(defaultnid != null) {
				Long defaultNid = getSignedLong(defaultnid);
				// Loaded here because getAcctFromJO reads acctsJO directly and would fail before
				// the file is loaded.
				loadAcctsArrayJO();
				WalletAccount udf_default = (getAcctFromJO(defaultNid) != null) ? getOrLoadAcct(defaultNid, true) : null;
				if(udf_default != null) {
					active_wa = udf_default;
				} else {
					GUI_PREFS.removePref("default_wallet_acct");
				}
			}
			loadAcctsArrayJO();
			
			loadANNEWALLETPrefs();
			continuePreload();
		};
		new warningBlock(this, memPinSig, "VERIFY", prompt, callback, 300, 170);
	}
	/**
	 * A stored PIN signature means a returning user, so the PIN is verified; otherwise a new PIN
	 * is set.
	 */
	public void preloadFromMemory() {
		String epin = GUI_PREFS.getPref("annode_pin_sig");
		if(epin == null) {
			setPinOneTime();
		} else {
			verifyPin(epin);
		}
	}
	/**
	 * Runs after either PIN path, with primary_acct and active_wa set. It reveals the top-bar
	 * controls, adds menu items for the primary and active accounts, registers every saved managed
	 * account, adds a primary record if none exists, and switches to the active account.
	 */
	public void continuePreload() {
		primary_acct.setAsPrimary();
		acctClass.setVisible(true);
		acctName.setVisible(true);
		topBarUserIcoBtn.setVisible(true);
		topBarUserIcoBtn.repaint();
		revaliateChaseUp(acctClass, 2);
		revaliateChaseUp(acctName, 2);
		/* default card for now is cardBalance */
		viewSwitch("cardBalance", false);
		
		// Falls back to the primary account if no active account was chosen.
		if(active_wa == null) {
			active_wa = primary_acct;
		}
		String name = active_wa.name;
		if(name == null) {
			name = active_wa.getBestName();
		}
		acctMenu.add(createAccountMenuItem(primary_acct.name, primary_acct.nid));
		// The active account gets its own item only if it differs from the primary, and the loop
		// below skips it, so it appears once.
		if(!active_wa.nid.equals(primary_acct.nid)) {
			acctMenu.add(createAccountMenuItem(name, active_wa.nid));
		}
		JsonArray ja = loadAcctsArrayJO();
		/* dance dance dance.. load 'em up */
		Boolean bMAINACCT_FOUND = false;
		WalletAccount wa = null;
		if(ja != null && ja.size() != 0) {
			for(int j=0; j<ja.size(); j++) {
				JsonObject acctJOx = ja.get(j).getAsJsonObject();
				String name2 = null;
				if(acctJOx.get("name") != null) {
					name2 = JSON.getAsString(acctJOx.get("name"));
				}
				// Records without a nid cannot be matched to an account and are skipped, logging
				// the name when there is one.
				if(acctJOx.get("nid") == null) {
					if(name2 != null) {
						CDEBUG.printf2(CDEBUG.CYAN, "skipping acct for accts dd, no nid", CDEBUG.YELLOW, "name: " + name2);
					} else {
						CDEBUG.printf(CDEBUG.CYAN, "skipping acct for accts dd, no nid or name");
					}
					continue;
				}
				String avatar_in_cache = "";
				if(acctJOx.get("avatar_in_cache") != null) {
					avatar_in_cache = JSON.getAsString(acctJOx.get("avatar_in_cache"));	
				}
				
				Long acct_nid = getAsLongFromJSON(acctJOx,"nid");
				// The primary's record only supplies its avatar; the primary needs no encrypted
				// seed.
				if(acct_nid.equals(primary_acct.nid)) {
					bMAINACCT_FOUND = true;
					primary_acct.setAvatarInCache(avatar_in_cache);
					continue;
				}
				String eseed = null;
				// A managed record with a missing or empty seed is skipped, so it is neither
				// loaded nor listed.
				if(acctJOx.get("eseed") != null && JSON.getAsString(acctJOx.get("eseed")).length() > 0 ) {
					eseed = JSON.getAsString(acctJOx.get("eseed"));					
				} else {
					CDEBUG.printf2(CDEBUG.CYAN, "skipping acct for accts dd, no eseed", CDEBUG.YELLOW, "name: " + name2);
					continue;
				}
				CDEBUG.printf2(CDEBUG.CYAN, "pre-loaded acct", CDEBUG.GREEN, name2);
				String pubKeyHex = null;
				if(acctJOx.get("pubKey") != null) {
					pubKeyHex = JSON.getAsString(acctJOx.get("pubKey"));
				}
				Boolean validated = false;
				if(acctJOx.get(VALIDATED_NET) != null) {
					validated = JSON.getAsBoolean(acctJOx.get(VALIDATED_NET));
				}
				// A placeholder is registered from the saved nid and name and filled from the
				// record; a saved validated flag marks the key valid without a chain check.
				wa = makeHolderWA(acct_nid, name2);
				wa.setAvatarInCache(avatar_in_cache);
				if(pubKeyHex != null) {
					wa.setPubKey(hexToBytes(pubKeyHex));
				}
				wa.setEncryptedSeed(eseed);
				if(validated) {wa.bPUBKEYVALID = true; }
				if(wa != null && !wa.nid.equals(active_wa.nid)) {
					acctMenu.add(createAccountMenuItem(wa.getBestName(), wa.nid));	
				}
			}
		}
		// With no primary record, a new one is added with an empty seed and "primary" set to "1",
		// then saved.
		if(!bMAINACCT_FOUND) {
			/* means this is a brand new ANNE wallet */
			JsonObject primaryACCT = new JsonObject();
			primaryACCT.addProperty("nid", getUnsignedString(primary_acct.nid));
			primaryACCT.addProperty("eseed", "");
			primaryACCT.addProperty("primary", "1");
			primaryACCT.addProperty("avatar_in_a2acache", "");
			ja.add(primaryACCT);
			updateAcctsJO_OS_MEM();
		}
		/* update the top bar for this guy */

		switchAccounts(active_wa.nid, active_wa, false);
	}
    /**
     * The nid travels as an unsigned string in the item's client property and is parsed back when
     * clicked; passing a null account makes switchAccounts resolve it through getOrLoadAcct with a
     * forced reload.
     */
    private JMenuItem createAccountMenuItem(String accountName, Long nid) {
        JMenuItem accountItem = new JMenuItem(accountName);
        accountItem.putClientProperty("nid", getUnsignedString(nid));
        accountItem.addActionListener(e -> {
            JMenuItem clicked = (JMenuItem) e.getSource();
            String nidstring = (String) clicked.getClientProperty("nid");
            Long nid2 = getSignedLong(nidstring);
            switchAccounts(nid2, null, false);
        });
        return accountItem;
    }
    /**
     * Renames the first item in acctMenu whose "nid" property matches, whatever menu is passed,
     * and returns it, or null when none matches.
     */
    public JMenuItem updateAcctMenuItem(JMenu menu, String nidlongstr, String newText) {
        for (int i = 0; i < acctMenu.getItemCount(); i++) {
            JMenuItem item = acctMenu.getItem(i);
            if (item != null) {
	            String nidValue = (String) item.getClientProperty("nid");
	            if (nidValue != null && nidValue.equals(nidlongstr)) {
            		item.setText(newText);
            		item.repaint();
            		menu.repaint();
	                return item;
	            }
            }
        }
        return null;
    }
	public JPanel _cardWelcome() {
		JPanel card = new JPanel(new BorderLayout());
		card.setBackground(COLOR_BLACK);
		card.setForeground(COLOR_WHITESMOKE);
		// The BorderLayout passed to the constructor is replaced by a centred FlowLayout.
		card.setLayout(new FlowLayout(FlowLayout.CENTER));
		ImageIcon ico = ImgTools.loadScaledImageIcon("anne_logo_slash_big.png", 400, 289);
		JLabel test = new JLabel(ico);
		test.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		test.setHorizontalAlignment(SwingConstants.CENTER);
		test.setFont(new Font("Arial", Font.BOLD, 16));
		test.setBackground(COLOR_BLACK);
		test.setForeground(COLOR_WHITESMOKE);
		card.add(test);
		card.setOpaque(true);
		card.revalidate();
		card.repaint();
		return card;
	}
	public void goToTransactionHistory() {
		viewSwitch("cardPaymentHistory", false);
	}
	public void goToProfile() {
		viewSwitch("cardProfile", false);
	}
	public JPanel _cardPaymentHistory() {
		JPanel card = new JPanel(new BorderLayout());
		card.setBackground(COLOR_BLACK);
		card.setForeground(COLOR_WHITESMOKE);
		card.setLayout(new FlowLayout(FlowLayout.CENTER));
		// The table is 30 pixels shorter than the frame.
		txTABLE = new TransactionTablePanel(this, w, h - 30);
		card.add(txTABLE);
		card.setOpaque(true);
		card.revalidate();
		card.repaint();
		return card;
	}
	/**
	 * Builds the balance card: RECEIVE and SEND buttons at the top, the large balance with a
	 * history button, and the pending-delta label; refreshBalances later fills the labels.
	 */
	public JPanel _cardBalance() {
		/* can probably make two cards here and do this one BorderLayout magic */
		JPanel card = new JPanel(new BorderLayout());
		card.setBackground(bgcolor);
		/* BUTTONS */
		buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 50, 0));
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(20, 0, 10, 0));
		buttonPanel.setBackground(COLOR_BLACK);
		buttonPanel.setOpaque(true);
		/* RECEIVE */
		JPanel dummy1 = new JPanel();
		dummy1.setBackground(COLOR_TRANSPARENT);
		// Receive is never disabled; send is enabled or disabled by switchAccounts depending on
		// whether the key is valid.
		btnReceive = new JButton("RECEIVE", IconFontSwing.buildIcon(FontAwesome.BACKWARD, 24f, COLOR_BLACK));
		btnReceive.setForeground(COLOR_BLACK);
		btnReceive.setBackground(COLOR_GREEN);
		btnReceive.setFont(new Font("Arial", Font.BOLD, 16));
		btnReceive.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				viewSwitch("cardReceive", false);
			}
		});
		JPanel dummy2 = new JPanel();
		dummy2.setBackground(COLOR_TRANSPARENT);
		JPanel dummy3 = new JPanel();
		dummy3.setBackground(COLOR_TRANSPARENT);
		btnSend = new JButton("SEND", IconFontSwing.buildIcon(FontAwesome.FORWARD, 24f, COLOR_BLACK));
		btnSend.setForeground(COLOR_BLACK);
		btnSend.setBackground(COLOR_YELLOW);
		btnSend.setFont(new Font("Arial", Font.BOLD, 16));
		btnSend.setVisible(true);
		btnSend.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				viewSwitch("cardSend", true);
			}
		});
		JPanel dummy4 = new JPanel();
		dummy4.setBackground(COLOR_TRANSPARENT);
		// Empty transparent panels pad both sides of each button within the 50-pixel gaps.
		buttonPanel.add(dummy1);
		buttonPanel.add(btnReceive);
		buttonPanel.add(dummy2);
		buttonPanel.add(dummy3);
		buttonPanel.add(btnSend);
		buttonPanel.add(dummy4);
		card.add(buttonPanel, BorderLayout.NORTH);
		/* BALANCE TOP */
		JPanel topHolder = new JPanel(new BorderLayout());
		topHolder.setBackground(bgcolor);
		swingutils.setAllSizes(topHolder, new Dimension(w, 120));
		topHolder.setBorder(BorderFactory.createEmptyBorder(20, 0, 0, 0));
		JPanel top = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
		top.setBackground(bgcolor);
		balanceLbl = new JLabel("0", SwingConstants.CENTER);
		balanceLbl.setForeground(COLOR_YELLOW);
		balanceLbl.setBackground(bgcolor);
		balanceLbl.setFont(new Font("Monospace", Font.BOLD, 36));
		balanceLbl.putClientProperty("JLabel.background", COLOR_YELLOW);
		balanceLbl.putClientProperty("arc", "12");
		balanceLbl.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 4));
		top.add(balanceLbl);
		top.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
		JLabel annecoin = ImgTools.loadScaledJLabelSquareB("annecoin.png", 36, 0);
		top.add(annecoin);
		JButton paymentHistory = new JButton("transaction history");
		paymentHistory.setBackground(bgcolor);
		paymentHistory.setForeground(COLOR_YELLOW);
		paymentHistory.addActionListener(new ActionListener() {
			/* TODO: check for any pending onboarding and save state if need be */
			@Override
			public void actionPerformed(ActionEvent e) {
				// TODO smarter in future... potentially from events on chain...
				viewSwitch("cardPaymentHistory", false);
			}
		});
		paymentHistory.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 0));
		top.add(paymentHistory);
		topHolder.add(top, BorderLayout.NORTH);
		JPanel unconfHolder = new JPanel(new FlowLayout(FlowLayout.CENTER));
		unconfHolder.setBackground(COLOR_BLACK);
		_unconfirmedDelta = new JLabel();
		_unconfirmedDelta.setForeground(COLOR_YELLOW);
		_unconfirmedDelta.setBackground(COLOR_BLACK);
		_unconfirmedDelta.setFont(new Font("Arial", Font.ITALIC, 14));
		// Placeholder text; refreshBalances replaces it or hides the label.
		_unconfirmedDelta.setText("test pending");
		unconfHolder.add(_unconfirmedDelta);
		topHolder.add(unconfHolder, BorderLayout.CENTER);
		card.add(topHolder, BorderLayout.CENTER);
		card.setOpaque(true);
		card.revalidate();
		card.repaint();
		return card;
	}
	private JLabel _unconfirmedDelta = null;
	/**
	 * Replaced on every visit to the profile card, so other code should not hold on to an old
	 * instance.
	 */
	public ProfileStepsPanel _profileDynamic = null;
	public JPanel profileCardJP = null;
	public JPanel _cardProfile() {
		profileCardJP = new JPanel(new BorderLayout());
		profileCardJP.setBackground(COLOR_BLACK);
		_profileDynamic = new ProfileStepsPanel(this, w);
		profileCardJP.add(_profileDynamic, BorderLayout.CENTER);
		profileCardJP.setOpaque(true);
		profileCardJP.revalidate();
		profileCardJP.repaint();
		return profileCardJP;
	}
	public SendPanel sendPageJP = null;
	public JPanel sendCardDaddy = null;
	public JPanel _cardSend() {
		sendCardDaddy = new JPanel(new BorderLayout());
		sendCardDaddy.setBackground(COLOR_BLACK);
		// Starts with no account; switchAccounts rebuilds it for the active account.
		sendPageJP = new SendPanel(this, w, null);
		sendCardDaddy.add(sendPageJP);
		sendCardDaddy.setOpaque(true);
		sendCardDaddy.revalidate();
		sendCardDaddy.repaint();
		return sendCardDaddy;
	}
	private JLabel receive_addr = null;
	public JPanel _cardReceive() {
		JPanel card = new JPanel(new BorderLayout());
		card.setBackground(COLOR_BLACK);
		receive_addr = new JLabel("", SwingConstants.CENTER);
		receive_addr.setFont(new Font("Arial",Font.BOLD, 24));
		ANNEWallet THIS = this;
		receive_addr.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		// Clicking the address copies its text to the system clipboard and confirms with a dialog.
		receive_addr.addMouseListener(new MouseAdapter() {
			@Override
            public void mouseClicked(MouseEvent e) {
				String textToCopy = receive_addr.getText();
                StringSelection stringSelection = new StringSelection(textToCopy);
                Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
                clipboard.setContents(stringSelection, null);
            	JAVAGUIUTILS.info(THIS,"Copied", textToCopy + " copied to your clipboard");
            }
		});
		card.add(receive_addr, BorderLayout.CENTER);
		card.setOpaque(true);
		card.revalidate();
		card.repaint();
		return card;
	}
	/**
	 * Placeholder card; with an onboarding payer set, viewSwitch shows the send card instead.
	 */
	public JPanel _cardOnboard() {
		JPanel card = new JPanel(new BorderLayout());
		card.setBackground(COLOR_BLACK);
		JLabel cardOnboard = new JLabel("onboard", SwingConstants.CENTER);
		card.add(cardOnboard, BorderLayout.CENTER);
		card.setOpaque(true);
		card.revalidate();
		card.repaint();
		return card;
	}
	/**
	 * Only accounts with a saved record are updated; the hex key is written to the record, set on
	 * the account, and saved.
	 */
	public void setAndUpdatePubkey(WalletAccount _selectedAcct, String pubKeyHex) {
		JsonObject someOtherAccount = getAcctFromJO(_selectedAcct.nid);
		if(someOtherAccount == null) { return; }
		someOtherAccount.addProperty("pubKey", pubKeyHex);
		_selectedAcct.setPubKey(hexToBytes(pubKeyHex));
		updateAcctsJO_OS_MEM();
	}
	/**
	 * Only one broadcast dialog is allowed: while one exists it is brought to the front and the
	 * new prompt and callback are ignored. A null parent, prompt or callback is rejected.
	 */
	public static synchronized void doBroadcastDialog(JFrame jframeParent, String prompt, Consumer<String> callback) {
		if(BroadcastDialog.instance != null) {
			BroadcastDialog.instance.toFront();
			BroadcastDialog.instance.setVisible(true);
			CDEBUG.printf(CDEBUG.RED, "only one of these at a time.. essentially a respawnable singleton.");
			return;
		}
		if(jframeParent == null || prompt == null || callback == null) {
			CDEBUG.printf(CDEBUG.RED, "STATIC doBrodacastDialog must have jframparent, prompt and callback set.");
			return;
		}
		if(BroadcastDialog.instance == null) {
			/* this is technically an autonomous singleton */
			BroadcastDialog.singleton_ish(jframeParent, prompt, callback);
		}
		return;
	}
	/**
	 * Wraps msg in a span carrying the given class name; msg is inserted as it is.
	 */
	public String HTMLSPAN(String className, String msg) {
		return ("<span class=\"" + className + "\">" + msg + "</span>");
	}
	/**
	 * Signs with the primary path when the sender's nid equals the primary's, plays a success or
	 * failure sound, and returns the raw result.
	 */
	public JsonObject outbound_sendANNE(Transaction transaction, WalletAccount sendingWallet) {
		Boolean usePrimary = true;
		if(sendingWallet.nid.equals(primary_acct.nid)) {
			usePrimary = true;
		} else {
			usePrimary = false;
		}
		/* DIAMOND SEND */
		Boolean bDOEXTRAS = false;
		JsonObject jo = transactor.signAndSendTX(usePrimary, sendingWallet, pin, transaction, bDOEXTRAS);
		if(jo != null && jo.get("error") == null) {
			this.playMp3("broadcast_beep");
		} else {
			this.playMp3("fail_trombone");
		}
		return jo;
	}
	/**
	 * Turns a local-only image file into an on-chain image neuron. The local record must have a
	 * mimetype, fingerprint and size; after confirmation, one neuron-creation send is followed by
	 * a four-transaction batch, and the dialog shows all five results.
	 */
	public void outbound_upgradeGhostImgToReal(Long fileNid, String fileExtension) {
		if(fileNid == null || fileExtension == null) {
			JAVAGUIUTILS.info(this, "ERROR", "MR.FIXIT, must have fileNid and fileExtension here.");
			CDEBUG.printf(CDEBUG.CYAN, "must have fileNid and fileExtension here. nid " + fileNid);
			return;
		}
		// The local record is loaded before its fields are checked, so the checks see its stored
		// values.
		FileRecord afr = AnneFileRegistry.getInstance().getFileRecord(fileNid, true, RelonDataEntry.DATA_SPACE.LOCAL_ONLY);
		afr.loadData();
		if(afr.getMimetype() == null) {
			JAVAGUIUTILS.info(this, "ERROR", "MR.FIXIT, local file must have mimetype set.  This will fail.");
			CDEBUG.printf(CDEBUG.RED, "local file must have mimetype set.  This will fail nid " + fileNid);
			return;
		}
		if(afr.getFinger() == null) {
			JAVAGUIUTILS.info(this, "ERROR", "MR.FIXIT, local file must have finger set.  This will fail.");
			CDEBUG.printf(CDEBUG.RED, "local file must have finger set.  This will fail nid " + fileNid);
			return;
		}
		if(afr.getSize() == null) {
			JAVAGUIUTILS.info(this, "ERROR", "MR.FIXIT, local file must have file size set.  This will fail.");
			CDEBUG.printf(CDEBUG.RED, "local file must have file size set.  This will fail nid " + fileNid);
			return;
		}
		Consumer<String> callback = (String answer) -> {
			if(answer.equals("ok")) {
				if(afr.getFinger() == null) {
					CDEBUG.printf(CDEBUG.RED, "MUST have file finger here, dude.");
					JAVAGUIUTILS.info(this, "ERROR", "MR.FIXIT, fix this. --- missing file finger.");
					return;
				}
				Boolean bUsePrimary = false;
				if(active_wa.isPrimary()) { bUsePrimary = true;	 }
				JsonObject resultsJO = transactor.makeGlobalNewNeuron(bUsePrimary, active_wa, pin, NID_MAKE_IMG, (byte) 11, afr.getFinger());
				// The new neuron's nid is read as "from_nid" of the first entry in "extra_outs";
				// without it, the relon batch cannot target anything.
				if(resultsJO != null && resultsJO.get("error") == null && resultsJO.get("extra_outs") != null) {
					JsonArray extra_outs = JSON.getAsJsonArray(resultsJO.get("extra_outs"));
					JsonObject jorelon = extra_outs.get(0).getAsJsonObject();
					Long new_file_nid = getAsLongFromJSON(jorelon,"from_nid");
					if(new_file_nid == null) {
						CDEBUG.printf(CDEBUG.RED, "WE CAN'T CONTINUE WITHOUT A FILE NID");
						JAVAGUIUTILS.info(this, "ERROR", "MR.FIXIT, fix this.");
						return;
					}
					CDEBUG.printf(CDEBUG.CYAN, "new file nid from MAKE NEURON CREATED");
					ArrayList<Transaction> transactions = new ArrayList<Transaction>();
					// The batch is built in the order fingerprint, size, mimetype, then the
					// primary-image transaction; any failed build stops before anything is sent.
					Transaction transaction1 = transactor.buildChildRelon(active_wa, new_file_nid, (byte) 3, NID_FILE_FINGERPRINT, (byte) 11, afr.getFinger(), 400L, 200L);
					if(transaction1 == null) { CDEBUG.printf(CDEBUG.RED, "ERROR IN TRANSACTION1 BUILD!"); JAVAGUIUTILS.info(this, "ERROR", "MR.FIXIT, fix this."); return; }
					transactions.add(transaction1);
					Transaction transaction2 = transactor.buildChildRelon(active_wa, new_file_nid, (byte) 3, NID_FILE_SIZE, (byte) 4, afr.getSize()+"", 400L, 100L);
					if(transaction2 == null) { playMp3("fail_trombone"); CDEBUG.printf(CDEBUG.RED, "ERROR IN TRANSACTION2 BUILD!"); JAVAGUIUTILS.info(this, "ERROR", "MR.FIXIT, fix this."); return; }
					transactions.add(transaction2);
					Transaction transaction3 = transactor.buildChildRelon(active_wa, new_file_nid, (byte) 3, NID_MIMETYPE, (byte) 1, getUnsignedString(afr.getMimetype()), 400L, 100L);
					if(transaction3 == null) {	playMp3("fail_trombone"); CDEBUG.printf(CDEBUG.RED, "ERROR IN TRANSACTION3 BUILD!"); JAVAGUIUTILS.info(this, "ERROR", "MR.FIXIT, fix this."); return; }
					transactions.add(transaction3);
					Transaction t4  = transactor.makePrimaryImgTransaction(active_wa, new_file_nid);
					if(t4  == null) {	playMp3("fail_trombone"); CDEBUG.printf(CDEBUG.RED, "ERROR IN TRANSACTION4 BUILD!"); JAVAGUIUTILS.info(this, "ERROR", "MR.FIXIT, fix this."); return; }
					transactions.add(t4 );
					JsonObject resultsJO2 = transactor.signAndSendTXs(bUsePrimary, active_wa, pin, transactions, active_wa);
					JsonObject upgradeJO = null;
					JsonObject newJO = new JsonObject();
					if(resultsJO2 != null && resultsJO2.get("error") == null) {
						// After a successful batch, the local record is upgraded to the new nid
						// and the local-only neuron is deleted.
						upgradeJO = annegui.localAFRUpgraded(new_file_nid, afr);
						LocalRelons.nukeLocalNeuron(afr.getNid());
						CDEBUG.printf(CDEBUG.GREEN, "sendTXs success");
						playMp3("broadcast_beep");
						JsonArray ja = JSON.getAsJsonArray(resultsJO2.get("txs"));
						JsonArray newJa = new JsonArray();
						// The neuron-creation result goes first, so the dialog lists five
						// transactions, matching the prompt.
						newJa.add(resultsJO);
						for(int j = 0; j < ja.size(); j++) {
							JsonObject tx = ja.get(j).getAsJsonObject();
							// The batch was built as fingerprint, size, mimetype, then t4, so
							// index 3 is read as the primary-image transaction's result.
							if(j == 3) {
								System.out.println(tx.toString());
								Long txid = getAsLongFromJSON(tx, "transaction");
								active_wa.setAvatarInNeurons(txid, fileNid);
							} 
							newJa.add(tx);
						}
						newJO.add("txs", newJa); 
						if(upgradeJO != null) { newJO.add("upgrade_status", upgradeJO); }
						updateSendResultsTXS(newJO);
						// The local avatar is reset, relons are reloaded from the hypergraph and
						// the local-only avatar keys are removed from the record, so later
						// switches do not find the old local image.
						active_wa.resetAvatarInLocal();
						active_wa.loadRelonsFromHG();
						JsonObject jo = getAcctFromJO(active_wa.nid);
						jo.remove("avatar_in_a2alocalonly");
						jo.remove("avatar_in_a2alocalonly_ext");
						updateAcctsJO_OS_MEM();
					} else {
						playMp3("fail_trombone");
						if(resultsJO2 != null) { updateSendResultsTXS(resultsJO2); }
					}
				} else {
					playMp3("fail_trombone");
					updateSendResults(resultsJO);
				}
			}
		};
		ArrayList<String> msg = new ArrayList<>();
		msg.add("<BR>You are about to broadcast <b>5 transactions</b> to the ANNE HYPERGRAPH ");
		msg.add("to support the creation of your image neuron");
		msg.add("The total cost is <span class=\"textyellow\"><b>30 annecoins</b></span>.");
		String prompt = String.join("<BR>", msg);
		doBroadcastDialog(this, prompt, callback);
	}
	/* move this outbound stuff to its own class, wallet really just for 2 way stuffs */
	public void outbound_storeNameAndIDType(String name, Long identity_type, String ID_string) {
		// Sends the class and name self relons in one batch; on success it applies both locally
		// and marks the neuron as pending so the next block reloads the account.
		Consumer<String> callback2 = (String answer) -> {
			if(answer.equals("ok")) {
				ArrayList<Transaction> transactions = new ArrayList<Transaction>();
				// The identity type is written as its unsigned string form.
				Transaction transaction = transactor.buildSelfRelon(active_wa, (byte) 1, NID_INST, (byte) 1, getUnsignedString(identity_type), ANNIES_SELF_RELON.intValue(), 100L, null);
				if(transaction == null) { playMp3("fail_trombone"); CDEBUG.printf(CDEBUG.RED, "ERROR IN TRANSACTION BUILD!"); JAVAGUIUTILS.info(this, "ERROR", "MR.FIXIT, fix this."); return; }
				transactions.add(transaction);
				Transaction transaction2 = transactor.buildSelfRelon(active_wa, (byte) 1, NID_NAME, (byte) 7, name, ANNIES_SELF_RELON.intValue(), 200L, null);
				if(transaction2 == null) { playMp3("fail_trombone"); CDEBUG.printf(CDEBUG.RED, "ERROR IN TRANSACTION BUILD!"); JAVAGUIUTILS.info(this, "ERROR", "MR.FIXIT, fix this."); return; }
				transactions.add(transaction2);
				Boolean bUsePrimary = true;
				if(!active_wa.isPrimary()) { bUsePrimary = false; }
				JsonObject resultsJO = transactor.signAndSendTXs(bUsePrimary, active_wa, pin, transactions, active_wa);
				if(resultsJO != null && resultsJO.get("error") == null) {
					CDEBUG.printf(CDEBUG.GREEN, "sendTXs success");
					playMp3("broadcast_beep");
					active_wa.setParentClass(identity_type);
					// call below in relon overrides
					active_wa.setClassNidGUI(acctClass, bgcolor);
					// The name is applied after the class so both top-bar buttons show the new
					// values before the results appear.
					active_wa.setName(name);
					active_wa.setNameGUI(acctName, bgcolor);
					updateSendResultsTXS(resultsJO);
					// The neuron flag set here makes inbound_newblock reload the account on the
					// next block.
					setAppMsg("hypergraph neuron pending", false, true);
					refreshBalances();
				} else {
					playMp3("fail_trombone");
					updateSendResultsTXS(resultsJO);
					refreshBalances();
				}
			}
		};
		ArrayList<String> msg = new ArrayList<>();
		msg.add("<BR>You are about to broadcast these two transactions to the ANNE HYPERGRAPH:");
		msg.add("<b>name relon<b> " + HTMLSPAN("message", name));
		msg.add("<b>identity relon<b> " + HTMLSPAN("message", ID_string));
		msg.add("Total cost is 11 annecoins including a 3 annecoin mining fee.");
		String prompt = String.join("<BR>", msg);
		doBroadcastDialog(this, prompt, callback2);
	}
	/**
	 * The primary account uses the node secret; any other account's encrypted seed is decrypted
	 * with the PIN.
	 */
	public String getActiveSecret() {
		if(active_wa.isPrimary()) {
			CDEBUG.printf(CDEBUG.GREEN, "using primary node secret to sign this TX");
			return NetworkParametersAnneBase.getInstance().getNodeSecret();
		}
		CDEBUG.printf(CDEBUG.GREEN, "extracting secret from managed sub-acct to sign this TX");
		return NetworkParametersAnneBase.getInstance().decryptEphemeralOS_data_hex(pin, active_wa.getESEED());
	}
	/**
	 * Decrypts another managed account's seed with the PIN.
	 */
	public String getOtherAcctSeed(WalletAccount otherAcct) {
		return NetworkParametersAnneBase.getInstance().decryptEphemeralOS_data_hex(pin, otherAcct.getESEED());
	}
	/* only for managed accts. */
	public EncryptedMessage getEncryptedMsgForManaged(WalletAccount sendingWallet, WalletAccount sendToAcct, String msg) {
		// Returns null when the sender's seed cannot be decrypted or is empty; otherwise encrypts
		// msg with the sender's seed and the recipient's public key.
		String sendering_wallet_seed = NetworkParametersAnneBase.getInstance().decryptEphemeralOS_data_hex(pin, sendingWallet.getESEED());
		if(sendering_wallet_seed == null) { return null; }
		if(sendering_wallet_seed.length() == 0) { return null; }
		AnneCrypto ac = AnneCrypto.getInstance();
		return ac.encryptTextMessage(msg, sendering_wallet_seed, sendToAcct.getPubKey());
	}
}
