/*
 * Runs the node's main Swing window and reflects node state in it. The window holds a console fed
 * by the redirected System.err, a top bar of buttons and menus, and footer rows showing block,
 * mempool, mining, brick and mode status. The constructor lays out the window, starts a one-second
 * Swing Timer that calls updateLoop, publishes the singleton INST and starts the node on a
 * background thread through runANNE. finishGUIBoot is the public second stage that builds the
 * top-bar buttons, menus and tray icon; until it runs, the pop buttons, cables button and
 * announcement menu stay null. Node code pushes changes in through the public update, show and
 * refresh methods, while updateLoop pulls blockchain and processor state on every tick. Child
 * frames live in fields that are null until opened and reset to null on close, so most methods
 * null-check them before forwarding.
 */
package nordeto;

import nordeto.ACABLES.ANNECABLES;
import nordeto.ALEXANNDRIA.AnneFilesLibrary;
import nordeto.ALEXANNDRIA.FileRecord;
import nordeto.ALOCALONLY.LocalNeuronExplorer;
import nordeto.ANCRON.AncronFrame;
import nordeto.ANTOR.AntorManager;
import nordeto.AnnePeerStream.ANNEMODE_FUZZIES_BAR;
import nordeto.AnnePeerStream.PeerListFrame;
import nordeto.AnnePeerStream.PeerPanel;
import nordeto.AnnePeerStream.PeerStreamFrame;
import nordeto.AnneWallet.ANNEWallet;
import nordeto.gui.ANNEMemoryUsage;
import nordeto.gui.ANNETheme;
import nordeto.gui.AlgoSliders;
import nordeto.gui.CustomProgressBar;
import nordeto.gui.GUI_PREFS;
import jiconfont.icons.google_material_design_icons.GoogleMaterialDesignIcons;
import nordeto.gui.ImgTools;
import nordeto.gui.JAVAGUIUTILS;
import nordeto.gui.JButtonWithBadge;
import nordeto.gui.TextFileViewer;
import nordeto.gui.a2aFileHelper;
import nordeto.gui.annimation;
import nordeto.gui.swingutils;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.peer.ANNEColors;
import nordeto.peer.PeerImpl;
import nordeto.peer.PeerStatus;
import nordeto.peer.ForkCandidate;
import nordeto.peer.Peer;
import nordeto.peer.Peers;
import nordeto.utils.ANNEIDCACHE;
import nordeto.utils.AnneConstants;
import nordeto.utils.CDEBUG;
import nordeto.utils.Mother;
import nordeto.utils.GuiUtils;
import nordeto.utils.CollabCache;
import nordeto.utils.NeuronCache;
import nordeto.utils.Announcement;
import nordeto.utils.RelonCache;

import qualelix.Blockchain;
import qualelix.props.PropertyService;
import qualelix.props.Props;
import qualelix.unconfirmedtransactions.UnconfirmedTransactionStoreImpl;
import qualelix.util.Convert;

import com.google.gson.JsonObject;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.URI;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.Random;

import javax.imageio.ImageIO;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.UnsupportedAudioFileException;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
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
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.WindowConstants;
import javax.swing.text.BadLocationException;

import jiconfont.icons.font_awesome.FontAwesome;
import jiconfont.swing.IconFontSwing;

import org.bitlet.weupnp.Main;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ANNEGUI extends JFrame {


	/**
	 * Used twice by runANNE: as the log message for a failed start and as the prefix of the error
	 * dialog shown to the user.
	 */
	private static final String FAILED_TO_START_MESSAGE = "The Annode caught exception while starting";
	public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("HH:mm:ss yyyy-MM-dd");
	/**
	 * Line cap for the console text area; the overridden append drops the oldest lines once the
	 * text holds more than this many.
	 */
	private static final int OUTPUT_MAX_LINES = 500;
	private static final org.slf4j.Logger LOGGER = LoggerFactory.getLogger(ANNEGUI.class);

	/**
	 * Static copy of the command-line arguments; runANNE replaces it with a copy that has "gui=1"
	 * appended before passing it to ANNE.main.
	 */
	private static String[] args = null;


	/**
	 * Classpath resource path of the window icon; createTrayIcon replaces it when the
	 * ICON_LOCATION property names a different path.
	 */
	private String iconLocation;

	/**
	 * Stays null when the system tray is unsupported or icon creation failed, so shutdown,
	 * updateTitle and onANNEStopped check it before use.
	 */
	private TrayIcon trayIcon = null ;
	private JMenuBar top_bar_farright = null;
	private JToolBar top_bar_right_toolbar;
	private JLabel infoLabel;
	private JLabel lastBlock;
	private JLabel cycle;
	private JLabel blocksInSyncQ;
	private JLabel txsToProcess;
	private JLabel txsToGrace = null;

	/**
	 * A button rather than a label so that clicking it can offer a mempool rebroadcast; updateLoop
	 * and updateMempoolOnly keep its text and colour current.
	 */
	private JButton mempoolLbl = null;

	private JLabel timesince;
	private JLabel timenext;
	private JLabel futureblock;
	private JLabel internetOff;
	private JLabel brickedLbl;
	private JLabel brickedBlocksleft;
	private JLabel pendingBrickedLbl;
	private JLabel syncRecoverLbl;

	/**
	 * Hidden panel holding the sync recovery label, info button and start button;
	 * activateSyncRecovery shows it and deActivateSyncRecovery hides it.
	 */
	private JPanel syncArea;

	public JButton peerViewButton;

	/**
	 * Current sync recovery candidate, or null when there is none; the info button does nothing
	 * while it is null, and the start button does not clear it.
	 */
	private ForkCandidate SRT = null;

	/**
	 * Null until the peers button opens the frame and reset to null by the frame's close listener,
	 * so every use is null-checked.
	 */
	public PeerListFrame peersFrame = null;

	public JLabel relonsData = null;
	public JLabel neuronsData = null;


	public int cnt_relons = 0;
	public int cnt_neurons = 0;


	private JPanel bottomPanel2 = null;
	private JPanel bottomPanel3 = null;
	private JLabel tunPtTags = null;



	/**
	 * Red footer button that stays hidden until showBadBlock; clicking it opens a modal dialog
	 * built from the three fields below.
	 */
	private JButton block_error= null;

	private String bad_block_reason = null;
	private Long last_bad_block_id = null;
	private Integer last_bad_block_h = null;


	private JButton moreinfoCurrentBrick = null;
	private JButton moreinfoPendingBrick = null;
	/**
	 * Memory usage widget, non-null only while toggled on from the settings menu; updateLoop
	 * refreshes it on every fifth call.
	 */
	private ANNEMemoryUsage AMEM = null;

	private ANNECABLES AnneCablesFrame = null;

	/**
	 * Returns null whenever the cables frame is closed, because the frame's close listener clears
	 * the field.
	 */
	public ANNECABLES getANNECABLES(){
		return AnneCablesFrame;
	}


	private AnneFilesLibrary ALEXANNDRIA_FRAME = null;

	public AnneFilesLibrary getAFL(){
		return ALEXANNDRIA_FRAME;
	}

	/**
	 * Routes through the open file library frame when there is one; otherwise deletes directly
	 * through a2aFileHelper using the record's nid and extension.
	 */
	public void deleteLocalAFR(FileRecord afr){
		if (ALEXANNDRIA_FRAME != null){
			ALEXANNDRIA_FRAME.deleteLocalFileData(afr);
		} else {
			a2aFileHelper.deleteLocalFile(afr.getNid(), afr.getExt());
		}
	}

	/**
	 * Same routing as deleteLocalAFR: the open library frame does the upgrade when present, else
	 * a2aFileHelper does it from the record's nid and extension, and either result is returned
	 * unchanged.
	 */
	public JsonObject localAFRUpgraded(Long new_nid,FileRecord afr){
		if (ALEXANNDRIA_FRAME != null){
			return ALEXANNDRIA_FRAME.upgradeLocalFileToNeuron(new_nid,afr);
		}

		return a2aFileHelper.upgradeLocalFileToNeuron(new_nid,afr.getNid(),afr.getExt());
	}

	private ANNEWallet ANNEWALLET = null;

	public ANNEWallet getWallet(){
		return ANNEWALLET;
	}


	private LocalNeuronExplorer LNE = null;
	public Boolean bGUIBOOTFINISH = false;

	/**
	 * The three probability bars share the bottom row at a third of the window width each;
	 * clicking the live or sync bar forces that mode, clicking the recovery bar opens the chain
	 * health tab.
	 */
	private ANNEMODE_FUZZIES_BAR  modeLive = null;
	private ANNEMODE_FUZZIES_BAR  modeSync = null;
	private ANNEMODE_FUZZIES_BAR  modeSyncRecovery = null;

	private JMenu settingsMenu = null;
	/**
	 * Turns true at the end of initSettingsMenu; addNewPeer checks it because every call to
	 * initSettingsMenu adds another settings menu to the top bar.
	 */
	private Boolean settingsInit = false;
	private JCheckBoxMenuItem autoSYNCRECOVER_viaAlgo = null;


	/**
	 * Created in createGuiBtns; preloadAnnouncements and setNewAnnouncement return at once while
	 * it is still null.
	 */
	private JMenu announcement = null;
	public Boolean bPRELOADED_ANNOUNCEMENTS = false;
	private JPanel top_bar_right;
	/**
	 * Fills the announcement menu with the last five announcements from Mother, newest block
	 * height first, and makes the menu visible. The flag is set before loading, so
	 * setNewAnnouncement switches to inserting single items from then on.
	 */
	public void preloadAnnouncements(){
		if (announcement == null) {
			return;
		}
		bPRELOADED_ANNOUNCEMENTS = true;
		announcement.setVisible(true);
		Mother mother = NetworkParametersAnneBase.getInstance().getTheMother();
		ArrayList<Announcement> _anns = mother.getLastAnnouncements(5);
		// Descending by height, so heights 40, 90 and 12 are listed as 90, 40, 12.
		_anns.sort(Comparator.comparingInt(Announcement::getH).reversed());
		for (Announcement ann : _anns){
			JMenuItem newJi = new JMenuItem(ann.shortTitle);
			// The height stored here is read back by setNewAnnouncement to find where a new item
			// belongs, so every item added to this menu needs it.
			newJi.putClientProperty("block", ann.h );


			newJi.addActionListener(e -> {
						JAVAGUIUTILS.info(getInstance(),ann.shortTitle,ann.msg);
					}
			);

			announcement.add(newJi);
		}

	}

	/**
	 * Inserts one announcement at its height position in the menu. If the menu was not preloaded
	 * yet, it preloads instead and does not add the given announcement separately.
	 */
	public void setNewAnnouncement(Announcement ann){
		if (announcement == null) {
			return;
		}
		if (!bPRELOADED_ANNOUNCEMENTS){
			preloadAnnouncements();
			return;
		}
		JMenuItem newJi = new JMenuItem(ann.shortTitle);
		newJi.putClientProperty("block", ann.h );
		newJi.addActionListener(e -> {
					JAVAGUIUTILS.info(getInstance(),ann.shortTitle,ann.msg);
				}
		);
		// The index counts every menu component, not just menu items, so it matches the position
		// that add(component, index) expects. With heights 90, 40, 12 and a new height 50, the
		// loop stops at index 1 and the menu becomes 90, 50, 40, 12.
		int indexDONKEY = 0;
		Boolean bDONE = false;
		for (Component component : announcement.getMenuComponents()){
			if (component instanceof JMenuItem){
				JMenuItem mi = (JMenuItem) component;
				// Unboxes the Integer stored under "block"; every item this class adds carries
				// that property.
				int bh = (int) mi.getClientProperty("block");
				if (ann.h > bh){
					bDONE = true;
					announcement.add(newJi,indexDONKEY);
					break;
				}
			}
			indexDONKEY++;
		}
		// No existing item has a lower height, so the new one goes to the bottom; an equal height
		// also ends up after the existing item.
		if (!bDONE){
			announcement.add(newJi);
		}
	}

	/**
	 * Read only while createGuiBtns runs, where it gates the ANCRON, local neurons and ANNKH
	 * buttons; changing it later does not add or remove them.
	 */
	public Boolean bDEV = false;
	public ImageIcon iconPlaceholderCS = null;
	public ImageIcon iconPlaceholderCM = null;
	public ImageIcon iconPlaceholderPROFILE = null;

	/**
	 * Clears the global ANTORUS flag first and then tells the file library frame, if it is open.
	 */
	public void shutOffAntorus(){
		NetworkParametersAnneBase.getInstance().bANTORUS_ON = false;
		if (ALEXANNDRIA_FRAME != null) {
			ALEXANNDRIA_FRAME.shutOffAntorus();
		}

	}
    private static final org.slf4j.Logger logger = LoggerFactory.getLogger(ANNE.class);

    /**
     * openDebugConsole returns early when the console already exists, so this either reuses the
     * open console or creates it before switching to the chain health view.
     */
    public void launchSyncRecoveryTab(){
        if (peerConsole == null){
            openDebugConsole();
        }
        peerConsole.openChainHealth();
    }

	/**
	 * Opens the console if needed before handing over the dump; a text insertion failure is only
	 * printed to System.err, which also feeds the console area.
	 */
	public void displayDebugDump(String frenlyOr, JsonObject response){
		if (peerConsole == null){
			openDebugConsole();
		}
		try {
			peerConsole.displayDebugDump(frenlyOr,response);
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
	}

	public void refreshConsoleIfOpen(){
		if (peerConsole == null){
			return;
		}
		peerConsole.refreshIfOpen();
	}

	public void clearBadBlocks(){
		block_error.setText("");
		block_error.setVisible(false);
	}

	/**
	 * Remembers the block id, height and reason for the dialog behind block_error; only the height
	 * shows on the button itself.
	 */
	public void showBadBlock(Long bad_block_id, int h,String bad_block_reason){
		last_bad_block_id = bad_block_id;
		last_bad_block_h = h;
		this.bad_block_reason = bad_block_reason;
		block_error.setText("LAST BAD BLOCK at h="+h);
		block_error.setVisible(true);
	}

	/**
	 * A total of 0 hides the label. The label is made visible only when txs_done is 0, so the
	 * counter appears at the start of a block: (0, 12) shows "0/12", and a later (5, 12) only
	 * changes the text.
	 */
	public void updateBlockTXs(int txs_done,int txs_total){
		if (txs_total == 0){
			txsToProcess.setText("");
			txsToProcess.setVisible(false);
		} else {
			if (txs_done == 0){
				txsToProcess.setVisible(true);
			}
			txsToProcess.setText(txs_done+"/"+txs_total);
		}

	}

	/**
	 * Shows the counter only while processing is partly done: (3, 10) displays "3/10", while (0,
	 * 10) and (10, 10) set the text but leave the label hidden.
	 */
	public void updateGraceTXs(int txs_done,int txs_total){
		if (txs_total == 0){
			txsToGrace.setText("");
			txsToGrace.setVisible(false);
		} else {
			txsToGrace.setVisible(true);
			txsToGrace.setText(txs_done+"/"+txs_total);
			if (txs_done == 0 || txs_total == 0 || txs_done == txs_total){
				txsToGrace.setVisible(false);
			}
		}
		txsToGrace.repaint();

	}

	/**
	 * Called from the constructor so the top bar and the mode-bar row stay hidden until
	 * showWhenReady reverses it.
	 */
	public void hideUntilReady(){
		top_bar.setVisible(false);
		top_bar.repaint();
		bottomPanel3.setVisible(false);
		bottomPanel3.repaint();
	}

	/**
	 * Besides revealing the hidden rows, this loads the placeholder avatar once at each of the
	 * three sizes (64, 52 and 20 pixels) and keeps the icons for later calls.
	 */
	public void showWhenReady(){
		top_bar.setVisible(true);
		top_bar.repaint();
		bottomPanel3.setVisible(true);
		bottomPanel3.repaint();

		if (iconPlaceholderPROFILE == null){
			iconPlaceholderPROFILE = ImgTools.loadScaledImageIcon("placeholder_avatar.png", 64, 64);
		}

		if (iconPlaceholderCS == null){
			iconPlaceholderCS = ImgTools.loadScaledImageIcon("placeholder_avatar.png", 52, 52);
		}

		if (iconPlaceholderCM == null){
			iconPlaceholderCM = ImgTools.loadScaledImageIcon("placeholder_avatar.png", 20,20);
		}


	}

	/**
	 * With no peer list frame open, the peer only goes to the debug console if that is open, and
	 * the method returns before the settings menu check. With the frame open, the peer is added
	 * there and the settings menu is built once if it was not yet.
	 */
	public void addNewPeer(Peer peer){

		CDEBUG.printf(CDEBUG.CYAN,"(ANNEGUI) adding peer "+peer.getFrenlyOr());
		if ( peersFrame == null){


			if (peerConsole != null){
				peerConsole.loadPeer(peer.getUID(),peer.getFrenly());
			}


			return;
		}
		peersFrame.addPeer(peer);
		if (!settingsInit){
			initSettingsMenu();
		}
	}

	/**
	 * Returns before touching the console when the peer list frame is closed, so the console is
	 * only told about removals while both windows are open.
	 */
	public void removePeer(Peer peer){
		if (peersFrame == null){
			return;
		}

		peersFrame.removePeer(peer);

		if ( peerConsole == null){
			return;
		}

		peerConsole.removePeer(peer.getUID());

	}

	public JProgressBar syncProgressBar = null;

	private JScrollPane textScrollPane = null;
	private String programName = null;
	private String version = null;
	Color iconColor = Color.BLACK;
	/**
	 * Singleton reference, assigned near the end of the constructor; getInstance returns null
	 * before that, and listeners that call it rely on it being set by then.
	 */
	private static ANNEGUI INST = null;
	public ImageIcon annecoinIco;
	public static ANNEGUI getInstance(){
		return INST;
	}

	/**
	 * When non-empty, updateLoop shows it in red in the info label, unless a corrupt chain or the
	 * genesis case already took that tick.
	 */
	private String troubleMsg = "";

	public void setExternalTrouble(String troublMsgX){
		troubleMsg= troublMsgX;
	}

	/**
	 * Looked up lazily through BPIINIT; updateLoop retries on each tick while it is null and
	 * returns early until a processor is available.
	 */
	private AnneBlockchainProcessor BPI = null;


	/**
	 * Filled in by setNAB, finishGUIBoot or updateLoop from the NetworkParametersAnneBase
	 * singleton, whichever comes first.
	 */
	private NetworkParametersAnneBase NAB = null;

	private JButton syncRecoverButton;

	public NetworkParametersAnneBase getNAB(){
		return NAB;
	}
	public void setNAB(NetworkParametersAnneBase nab){
		NAB = nab;
	}

	/**
	 * Both audio streams are opened on first use and kept for later plays.
	 */
	private AudioInputStream inviteAudioStream = null;

	private AudioInputStream newMsgAudioStream = null;

	/**
	 * One-shot switch: updateLoop tries once to register this window with NAB when none is
	 * registered there, then clears it.
	 */
	private Boolean bTRYTOSETBACKPTR = true;



	private JLabel mining_status = null;
	private JLabel mining_status_reason= null;
	private JLabel ct_adjust_active = null;

	public Boolean bRUNTIMESETOFF = false;

	private JLabel myip= null;
	private JLabel myip_type= null;
	public JLabel activeIP = null;
	private AncronFrame ANCRON_FRAME = null;

	public JButton annecoinBtn = null;

	private PeerStreamFrame peerConsole = null;
	public PeerStreamFrame getPeerConsole(){return peerConsole;}

	/**
	 * Layout sizes shared by this window and its child frames. WIDTH_MAIN and HEIGHT_MAIN are
	 * overwritten by the resize listener from createGuiBtns, so frames opened later use the last
	 * window size.
	 */
	public static int WIDTH_PEERS = 440;
	public static int WIDTH_MAIN = 1024;

	public static int HEIGHT_MAIN = 590;

	public static int HEIGHT_CONSOLE = 386;


	/**
	 * The theme is set up before any Swing component exists; constructing ANNEGUI then builds the
	 * window and also starts the node.
	 */
	public static void main(String[] args) {



		Boolean bANNETHEMESETUP = ANNETheme.setup();
		System.out.println(" ANNE THEME SETUP:"+String.valueOf(bANNETHEMESETUP));
		System.setProperty("sun.java.command", "ANNE");
		new ANNEGUI("Annode", Props.ICON_LOCATION.getDefaultValue(), ANNE.VERSION.toString(), args);
	}

	/**
	 * Loaded from the "annode_sounds" preference in initSettingsMenu; it gates playMp3 and
	 * playWav, while playInviteSound and playNewMsgSound do not check it.
	 */
	public Boolean MASTER_SOUND_FLAG = true;

	/**
	 * Appends the extension to the given name, so "click" plays "click.mp3" through a2aFileHelper.
	 */
	public void playMp3(String name){

		if (!MASTER_SOUND_FLAG){return;} // OFF
		a2aFileHelper.playSound(name+".mp3");
	}

	public void playWav(String name){
		if (!MASTER_SOUND_FLAG){return;} // OFF
		a2aFileHelper.playSound(name+".wav");
	}

	public void BPIINIT(){
		BPI = ANNE.getBlockchainProcessor();
	}

	/**
	 * The tooltip is set only when a forced TUN exists, so without one the label keeps whatever
	 * tooltip it had.
	 */
	public void setAnnouncedAddr(String myaddr){
		myip.setText(myaddr);
		if (Peers.getForcedTUN() != null){
			String tun = Peers.getForcedTUN();
			myip.setToolTipText("forced TUN "+tun);
		}
	}
	// Shows the address label in red while leak prevention is active.
	public void setLeakPreventMode(Boolean preventModeActive){
		if (!preventModeActive){
			myip.setBackground(ANNEColors.COLOR_MATTE);
			myip.setForeground(ANNEColors.COLOR_GREEN);
			myip.setVisible(true);
			myip.revalidate();
			myip.repaint();
		} else if (preventModeActive){
			myip.setBackground(ANNEColors.COLOR_RED);
			myip.setForeground(ANNEColors.COLOR_WHITESMOKE);
			myip.setVisible(true);
			myip.revalidate();
			myip.repaint();
		}
	}



	/**
	 * Debug printer linked to the peer console; openDebugConsole reuses CDEBUG.instance when there
	 * is one and creates a new printer otherwise.
	 */
	public CDEBUG CDEBUG_INST = null;

	private JTextArea textArea = null;

	/**
	 * Unlike deActivateSyncRecovery, this hides the recovery area but keeps SRT, so the candidate
	 * stays set.
	 */
	public void hideSyncRecoveryFromOutside(){
		syncArea.setVisible(false);
		syncRecoverLbl.setText("");
	}
	private JPanel top_bar_left = null;
	private JPanel top_bar_middle = null;
	private JPanel top_bar = null;
	private JMenu launchMenu = null;

	private JMenuItem  nicMenu = null;


	/**
	 * Height of the last block seen by updateLoop; the brick countdown subtracts it from the
	 * activation height.
	 */
	private int _blockHeight = 0;

	public int getBlockHeight(){return _blockHeight;}

	/**
	 * Reverses the pink background and warning title that finishGUIBoot sets for a node that is
	 * not onboarded.
	 */
	public void updateTitleOnboarded(){
		getRootPane().setBackground(ANNEColors.COLOR_BLACK);
		setTitle(saveTitle);
	}

	/**
	 * Base title built in the constructor, for example "Annode <version> [windows][jar]";
	 * finishGUIBoot and updateTitleOnboarded restore or extend it.
	 */
	public String saveTitle = "";

	public ANNEGUI(String programName, String iconLocation, String version, String[] args) {
		setLocation(0,0);
		ANNEGUI.args = args;
		this.programName = programName;
		this.version = version;
		String jar = "";
		if (AntorManager.isJar()){
			jar = "jar";
		} else {
			jar = "IDE";
		}
		String os = "";
		if (AntorManager.isWindows()){
			os = "windows";
		} else{
			os = "non-windows";
		}
		saveTitle = programName+" "+version+" ["+os+"]"+"["+jar+"]";
		setTitle(saveTitle);


		this.iconLocation = iconLocation;

		// Both icon fonts are registered before any IconFontSwing.buildIcon call below, which
		// draws icons from registered fonts.
		IconFontSwing.register(GoogleMaterialDesignIcons.getIconFont());
		IconFontSwing.register(FontAwesome.getIconFont());


		// Minimising or restoring the main window applies the same state to the console and peer
		// list frames when they are open.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowIconified(WindowEvent e) {
				if(peerConsole != null) {
					peerConsole.setExtendedState(JFrame.ICONIFIED);
				}
				if(peersFrame != null) {
					peersFrame.setExtendedState(JFrame.ICONIFIED);
				}

			}
		});
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowDeiconified(WindowEvent e) {
				if(peerConsole != null) {
					peerConsole.setExtendedState(JFrame.NORMAL);
				}
				if(peersFrame != null) {
					peersFrame.setExtendedState(JFrame.NORMAL);
				}
			}
		});

		// After each append, the oldest line is cut while the text splits into more than
		// OUTPUT_MAX_LINES parts, then scrolling to the bottom is queued on the event thread.
		textArea = new JTextArea() {
			@Override
			public void append(String str) {
				super.append(str);
				// With limit -1 the split keeps a trailing empty part, so "a\nb\n" counts as 3;
				// each pass removes everything up to and including the first newline.
				while (getText().split("\n", -1).length > OUTPUT_MAX_LINES){
					int fle = getText().indexOf('\n');
					super.replaceRange("",0,fle+1);
				}
				// Deferred so that the scroll bar maximum reflects the text just appended;
				// textScrollPane is assigned later in the constructor and is read only when this
				// runs.
				SwingUtilities.invokeLater(() -> {
					JScrollBar vertical = textScrollPane.getVerticalScrollBar();
					vertical.setValue(vertical.getMaximum());
					vertical.repaint();
				});
			}
		};


		iconColor = ANNEColors.COLOR_WHITESMOKE;
		textArea.setEditable(false);
		textArea.setBackground(ANNEColors.COLOR_MATTE);
		textArea.setForeground(ANNEColors.COLOR_WHITESMOKE);
		textArea.setFont(new Font("Courier", Font.PLAIN, 14));

		textArea.setText("LOADING ANNODE");

		// Only System.err is redirected; System.out output does not reach the console area.
		sendJavaOutputToTextArea(textArea);

		textScrollPane = new JScrollPane(textArea);
		textScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

		JPanel content = new JPanel(new BorderLayout());
		setContentPane(content);

		content.add(textScrollPane, BorderLayout.CENTER);

		top_bar = new JPanel();
		top_bar.setLayout(new BorderLayout());

		content.add(top_bar,BorderLayout.PAGE_START);

		top_bar.setPreferredSize(new Dimension(WIDTH_MAIN,40));
		top_bar_left = new JPanel(new FlowLayout(FlowLayout.LEFT, 10,0));
		swingutils.setAllSizes(top_bar_left,new Dimension(360,40));
		top_bar_left.setBorder(BorderFactory.createEmptyBorder(2,0,0,0));
		// The top bar is created hidden; hideUntilReady also hides it and showWhenReady makes it
		// visible.
		top_bar.setVisible(false);

		top_bar_middle = new JPanel(new FlowLayout(FlowLayout.CENTER,3,0));
		swingutils.setAllSizes(top_bar_middle,new Dimension(504,40));

		top_bar_right = new JPanel(new FlowLayout(FlowLayout.RIGHT,2,0));
		top_bar_right_toolbar = new JToolBar();
		top_bar_right_toolbar.setFloatable(false);
		swingutils.setAllSizes(top_bar_right,new Dimension(360,40));
		top_bar_right.add(top_bar_right_toolbar);
		top_bar_right.setLayout(new FlowLayout(FlowLayout.RIGHT,2,0));

		top_bar_farright = new JMenuBar();
		top_bar_right.add(top_bar_farright);
		top_bar_farright.setLayout(new FlowLayout(FlowLayout.RIGHT,2,0));
		top_bar.add(top_bar_left,BorderLayout.WEST);
		top_bar.add(top_bar_middle,BorderLayout.CENTER);
		top_bar.add(top_bar_right,BorderLayout.EAST);


		// Bottom PANEL:  control + info

		JPanel bottomPanel = new JPanel(new BorderLayout());
		bottomPanel.setBorder(BorderFactory.createEmptyBorder(2,2,2,2));
		bottomPanel2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		bottomPanel2.setBackground(ANNEColors.COLOR_MATTE);
		bottomPanel2.setLayout(new BoxLayout(bottomPanel2, BoxLayout.X_AXIS));


		bottomPanel3 = new JPanel(new FlowLayout(FlowLayout.LEFT,0,0));
		bottomPanel3.setBackground(ANNEColors.COLOR_MATTE);
		bottomPanel3.setLayout(new BoxLayout(bottomPanel3, BoxLayout.X_AXIS));

		block_error = new JButton("BLOCK ERROR");
		block_error.setFont(new Font("Arial", Font.BOLD, 13));
		block_error.setBackground(ANNEColors.COLOR_RED);
		block_error.setOpaque(true);
		block_error.setVisible(false);
		block_error.setForeground(ANNEColors.COLOR_WHITESMOKE);
		bottomPanel2.add(block_error);
		// Modal dialog built from the last bad block fields; the reason is appended to the text
		// only when one was stored.
		block_error.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed (ActionEvent e){
				JDialog dialog = new JDialog(INST, "BLOCK ERROR", true);
				dialog.setSize(500, 300);
				dialog.setLocationRelativeTo(INST);
				String msg = "You have hit an error in block "+last_bad_block_id+".\n";
				msg+="Height of bad block " +last_bad_block_h+".\n\n";
				JTextArea popupMsgArea = new JTextArea(msg);
				popupMsgArea.setLineWrap(true);
				popupMsgArea.setWrapStyleWord(true);
				if (bad_block_reason != null) {
					msg+=bad_block_reason;
					popupMsgArea.setText(msg);
				}
				dialog.add(popupMsgArea);
				dialog.setVisible(true);
			}
		});


		JLabel neuronsLbl = new JLabel("neurons ");
		neuronsLbl.setFont(new Font("Arial", Font.BOLD, 13));
		neuronsLbl.setBackground(ANNEColors.COLOR_MATTE);
		neuronsLbl.setForeground(ANNEColors.COLOR_WHITESMOKE);
		bottomPanel2.add(neuronsLbl);


		neuronsData = new JLabel("0");
		neuronsData.setBackground(ANNEColors.COLOR_MATTE);
		neuronsData.setForeground(ANNEColors.COLOR_GREEN);
		neuronsData.setFont(new Font("Monospace", Font.PLAIN, 13));
		bottomPanel2.add(neuronsData);

		JLabel relonsLbl = new JLabel(" relons ");
		relonsLbl.setFont(new Font("Arial", Font.BOLD, 13));
		relonsLbl.setBackground(ANNEColors.COLOR_MATTE);
		relonsLbl.setForeground(ANNEColors.COLOR_WHITESMOKE);
		bottomPanel2.add(relonsLbl);


		relonsData = new JLabel("0");
		relonsData.setBackground(ANNEColors.COLOR_MATTE);
		relonsData.setForeground(ANNEColors.COLOR_GREEN);
		relonsData.setFont(new Font("Monospace", Font.PLAIN, 13));
		bottomPanel2.add(relonsData);

		bottomPanel2.add(Box.createHorizontalGlue());
		bottomPanel2.add(Box.createHorizontalGlue());

		tunPtTags = new JLabel("");
		tunPtTags.setBackground(ANNEColors.COLOR_MATTE);
		tunPtTags.setForeground(ANNEColors.COLOR_YELLOW);
		tunPtTags.setVisible(false);
		bottomPanel2.add(tunPtTags);


		JLabel ct_adjust_lbl = new JLabel("ct adjust ");
		ct_adjust_lbl.setFont(new Font("Arial", Font.BOLD, 13));
		ct_adjust_lbl.setBackground(ANNEColors.COLOR_MATTE);
		ct_adjust_lbl.setForeground(ANNEColors.COLOR_WHITESMOKE);
		bottomPanel2.add(ct_adjust_lbl);

		ct_adjust_active = new JLabel("0 ms");
		ct_adjust_active.setFont(new Font("Arial", Font.BOLD, 14));
		ct_adjust_active.setBackground(ANNEColors.COLOR_MATTE);
		ct_adjust_active.setForeground(ANNEColors.COLOR_GREEN);
		ct_adjust_active.setVisible(true);
		ct_adjust_active.setOpaque(true);
		bottomPanel2.add(ct_adjust_active);

		bottomPanel2.add(Box.createHorizontalStrut(10));


		JLabel mining = new JLabel(" mining ");
		mining.setFont(new Font("Arial", Font.BOLD, 13));
		mining.setBackground(ANNEColors.COLOR_MATTE);
		mining.setForeground(ANNEColors.COLOR_WHITESMOKE);
		bottomPanel2.add(mining);

		mining_status  = new JLabel("unk");
		mining_status.setFont(new Font("Arial", Font.BOLD, 12));
		mining_status.setBackground(ANNEColors.COLOR_MATTE);
		mining_status.setForeground(ANNEColors.COLOR_YELLOW);
		mining_status.setOpaque(true);
		mining_status.setBorder(BorderFactory.createEmptyBorder(0,3,0,3));
		bottomPanel2.add(mining_status);

		bottomPanel2.add(Box.createHorizontalStrut(10));



		mining_status_reason  = new JLabel("");
		mining_status_reason.setFont(new Font("Arial", Font.BOLD, 12));
		mining_status_reason.setBackground(ANNEColors.COLOR_MATTE);
		mining_status_reason.setForeground(ANNEColors.COLOR_WHITESMOKE);
		bottomPanel2.add(mining_status_reason);

		bottomPanel2.add(Box.createHorizontalStrut(10));


		myip = new JLabel(" my ip ");
		myip.setFont(new Font("Arial", Font.BOLD, 13));
		myip.setBackground(ANNEColors.COLOR_MATTE);
		myip.setForeground(ANNEColors.COLOR_GREEN);
		myip.setOpaque(true);
		bottomPanel2.add(myip);

		myip_type = new JLabel("");
		myip_type.setFont(new Font("Arial", Font.BOLD, 13));
		myip_type.setBackground(ANNEColors.COLOR_MATTE);
		myip_type.setForeground(ANNEColors.COLOR_WHITESMOKE);
		bottomPanel2.add(myip_type);

		activeIP = new JLabel("acctive addr");
		activeIP.setFont(new Font("Arial", Font.BOLD, 13));
		activeIP.setBackground(ANNEColors.COLOR_MATTE);
		activeIP.setForeground(ANNEColors.COLOR_WHITESMOKE);
		activeIP.setVisible(false);
		bottomPanel2.add(activeIP);

		bottomPanel3.setSize(new Dimension(WIDTH_MAIN, 20));
		bottomPanel3.setBackground(ANNEColors.COLOR_BLACK);
		bottomPanel3.setForeground(ANNEColors.COLOR_WHITESMOKE);
		bottomPanel3.setLayout(new FlowLayout( FlowLayout.LEFT ,0,0));

		// Integer third of the width at construction time, for example 1024 / 3 = 341 pixels for
		// each of the three mode bars.
		int progressBarWidth = WIDTH_MAIN/3;

		modeLive = new ANNEMODE_FUZZIES_BAR(0, 100, 0.0, "prob% live");
		modeLive.setPreferredSize(new Dimension(progressBarWidth, 20));
		modeLive.setBackground(ANNEColors.COLOR_MATTE);
		modeLive.setStringPainted(true);
		modeLive.setForeground(ANNEColors.COLOR_GREEN);
		bottomPanel3.add( modeLive);
		modeLive.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				ANNE.getBlockchainProcessor().forceANNODEMODELIVE();
			}
		});

		modeSync = new ANNEMODE_FUZZIES_BAR(0, 100, 0.0, "prob% sync");
		modeSync.setPreferredSize(new Dimension(progressBarWidth, 20));
		modeSync.setBackground(ANNEColors.COLOR_BLACK);
		modeSync.setStringPainted(true);
		modeSync.setForeground(ANNEColors.COLOR_DARK_GRAY);
		bottomPanel3.add(modeSync);
		modeSync.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				ANNE.getBlockchainProcessor().forceANNODEMODESYNC();
			}
		});

		modeSyncRecovery = new ANNEMODE_FUZZIES_BAR(0, 100, 0.0, "prob% sync recovery");
		modeSyncRecovery.setPreferredSize(new Dimension(progressBarWidth, 20));
		modeSyncRecovery.setBackground(ANNEColors.COLOR_BLACK);
		modeSyncRecovery.setStringPainted(true);
		modeSyncRecovery.setForeground(ANNEColors.COLOR_RED);
		bottomPanel3.add(modeSyncRecovery);
		modeSyncRecovery.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				launchSyncRecoveryTab();
			}
		});



		JPanel bottomFooterStuff = new JPanel(new BorderLayout());
		bottomFooterStuff.add(bottomPanel,BorderLayout.PAGE_START);
		bottomFooterStuff.add(bottomPanel2,BorderLayout.CENTER);
		bottomFooterStuff.add(bottomPanel3,BorderLayout.PAGE_END);

		content.add(bottomFooterStuff,BorderLayout.PAGE_END);


		// Progress bar for the sync estimate; updateLoop sets its value and text, and the
		// updateProgress methods recolour it per mode.
		syncProgressBar = new CustomProgressBar(ANNEColors.COLOR_GREEN,ANNEColors.COLOR_WHITESMOKE);
		syncProgressBar.setStringPainted(true);
		syncProgressBar.setBackground(ANNEColors.COLOR_MATTE);
		syncProgressBar.setOpaque(true);
		syncProgressBar.setForeground(ANNEColors.COLOR_GREEN);
		syncProgressBar.setPreferredSize(new Dimension(140, 20));


		infoLabel = new JLabel("Latest block info");
		infoLabel.setFont(new Font("Monospace", Font.PLAIN , 17));
		infoLabel.setBorder(BorderFactory.createEmptyBorder(0,3,0,3));
		lastBlock = new JLabel("#lastBlock");
		lastBlock.setFont(new Font("Monospace", Font.BOLD , 24));
		lastBlock.setBackground(ANNEColors.COLOR_MATTE);
		lastBlock.setOpaque(true);
		lastBlock.setForeground(ANNEColors.COLOR_WHITESMOKE);
		// Clicking the block height runs an extra updateLoop at once instead of waiting for the
		// next timer tick.
		lastBlock.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked (MouseEvent e){
				CDEBUG.printf(CDEBUG.GREEN,"refresh gui");
				updateLoop();
				repaint();
			}
		});
		cycle = new JLabel("cycle");
		cycle.setFont(new Font("Monospace", Font.BOLD , 16));
		cycle.setBorder(BorderFactory.createEmptyBorder(2,2,2,2));
		cycle.setBackground(ANNEColors.COLOR_WHITESMOKE);
		cycle.setOpaque(true);
		cycle.setForeground(ANNEColors.COLOR_MATTE);
		blocksInSyncQ  = new JLabel("#syncQ");
		blocksInSyncQ.setFont(new Font("Monospace", Font.BOLD , 18));
		blocksInSyncQ.setBackground(ANNEColors.COLOR_MATTE);
		blocksInSyncQ.setOpaque(true);
		blocksInSyncQ.setForeground(ANNEColors.COLOR_YELLOW);
		blocksInSyncQ.setVisible(false);
		blocksInSyncQ.setToolTipText("blocks in sync queue to be processed.");


		txsToProcess  = new JLabel("#txs");
		txsToProcess.setFont(new Font("Monospace", Font.BOLD , 14));
		txsToProcess.setBackground(ANNEColors.COLOR_MATTE);
		txsToProcess.setOpaque(true);
		txsToProcess.setForeground(ANNEColors.COLOR_GREEN);
		txsToProcess.setVisible(false);
		txsToProcess.setToolTipText("txs in block to be processed.");


		txsToGrace  = new JLabel("#txsg");
		txsToGrace.setFont(new Font("Monospace", Font.BOLD , 13));
		txsToGrace.setBackground(ANNEColors.COLOR_MATTE);
		txsToGrace.setOpaque(true);
		txsToGrace.setForeground(ANNEColors.COLOR_TEIL);
		txsToGrace.setVisible(false);
		txsToGrace.setToolTipText("txs in block to be processed.");

		mempoolLbl = new JButton();
		mempoolLbl.setFont(new Font("Monospace", Font.PLAIN , 17));
		mempoolLbl.setBorder(BorderFactory.createEmptyBorder(0,3,0,3));
		mempoolLbl.setBackground(ANNEColors.COLOR_RED);
		mempoolLbl.setOpaque(true);
		mempoolLbl.setForeground(ANNEColors.COLOR_WHITESMOKE);
		// The click does nothing when the mempool property is off or the processor reports size 0;
		// otherwise a yes answer wipes the fingerprints of the unconfirmed transaction store.
		mempoolLbl.addActionListener(e -> {
			if (!ANNE.getPropertyService().getBoolean(Props.MEMPOOL)) {
				return;
			}
			if ( BPI.getSize() == 0) {
				return;
			}
			String confirmMsg = "Do you want to rebroadcast your mempool TXs?";
			int result = JOptionPane.showConfirmDialog(this, confirmMsg, "REBROADCAST MEMPOOL?", JOptionPane.YES_NO_OPTION);
			if( result == JOptionPane.YES_OPTION ){
				// The cast requires the store to be an UnconfirmedTransactionStoreImpl, or it
				// throws ClassCastException.
				UnconfirmedTransactionStoreImpl unconf = (UnconfirmedTransactionStoreImpl) ANNE.getStores().getUnconfirmedTransactionStore();
				unconf.wipeFingerprints(true);
			}
		});


		timesince = new JLabel("time ago");
		timesince.setFont(new Font("Arial", Font.ITALIC , 12));

		// footerdata keeps JPanel's default FlowLayout, which ignores the BorderLayout constraints
		// given below, so its components appear in the order they are added.
		JPanel footerdata = new JPanel();
		bottomPanel.add(footerdata,BorderLayout.WEST);
		footerdata.add(lastBlock,BorderLayout.WEST);
		footerdata.add(cycle,BorderLayout.WEST);
		footerdata.add(blocksInSyncQ,BorderLayout.WEST);
		footerdata.add(txsToProcess,BorderLayout.WEST);
		footerdata.add(timesince,BorderLayout.EAST);
		footerdata.add(infoLabel,BorderLayout.CENTER);

		footerdata.add(mempoolLbl);

		timenext = new JLabel("time next");
		timenext.setFont(new Font("Arial", Font.ITALIC , 15));
		timenext.setVisible(true);
		timenext.setOpaque(true);
		footerdata.add(timenext);


		futureblock = new JLabel("");
		futureblock.setFont(new Font("Arial", Font.BOLD , 12));
		futureblock.setVisible(true);
		futureblock.setOpaque(true);
		footerdata.add(futureblock);

		internetOff = new JLabel("internet off");
		internetOff.setFont(new Font("Arial", Font.PLAIN , 18));
		internetOff.setVisible(true);
		internetOff.setOpaque(true);
		internetOff.setBackground(ANNEColors.COLOR_RED);
		internetOff.setForeground(ANNEColors.COLOR_WHITESMOKE);
		internetOff.setVisible(false);
		footerdata.add(internetOff);
		// Saved reference to the window for the anonymous listeners below, where "this" would mean
		// the listener.
		ANNEGUI ptr = this;



		brickedBlocksleft = new JLabel("");
		brickedBlocksleft .setFont(new Font("Monospace", Font.BOLD , 24));
		brickedBlocksleft .setBackground(ANNEColors.COLOR_YELLOW);
		brickedBlocksleft .setOpaque(true);
		brickedBlocksleft .setForeground(ANNEColors.COLOR_BLACK);
		brickedBlocksleft.setVisible(false);
		footerdata.add(brickedBlocksleft );


		brickedLbl = new JLabel("ANNODE BRICKED");
		brickedLbl .setFont(new Font("Monospace", Font.PLAIN , 20));
		brickedLbl.setVisible(false);
		brickedLbl.setOpaque(true);
		brickedLbl.setBackground(ANNEColors.COLOR_RED);
		brickedLbl.setForeground(ANNEColors.COLOR_WHITESMOKE);
		footerdata.add( brickedLbl);


		moreinfoCurrentBrick = new JButton("",IconFontSwing.buildIcon(FontAwesome.EXCLAMATION_TRIANGLE, 18f, ANNEColors.COLOR_WHITESMOKE ));
		moreinfoCurrentBrick.setVisible(false);
		footerdata.add(moreinfoCurrentBrick);
		// Reads NAB.ACTIVE_BRICK_POINT when the dialog opens, so NAB must be set by then; closing
		// the dialog shows the sync recover button again.
		moreinfoCurrentBrick.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed (ActionEvent e){
				JDialog dialog = new JDialog(ptr, "BRICK INFO", true);
				dialog.setSize(500, 300);
				dialog.addWindowListener(new WindowAdapter() {
					@Override
					public void windowClosing(WindowEvent e) {
						syncRecoverButton.setVisible(true);
					}
				});
				String msg = "Your ANNODE has been bricked according to the ANNE broadcast Brick Point.";
				msg += "\n brick height: " + NAB.ACTIVE_BRICK_POINT.activationBlock;
				msg += "\n brick min version required: " + NAB.ACTIVE_BRICK_POINT.brickMinVersionStr;
				msg += "\n brick msg: " + NAB.ACTIVE_BRICK_POINT.brickMsg;
				msg += "\n Please run the new ANNODE version to continue on the network.";
				JTextArea popupMsgArea = new JTextArea(msg);
				popupMsgArea.setLineWrap(true);
				popupMsgArea.setWrapStyleWord(true);
				dialog.add(popupMsgArea);
				dialog.setVisible(true);
			}
		});

		pendingBrickedLbl = new JLabel("BRICK WARNING");
		pendingBrickedLbl .setFont(new Font("Arial", Font.PLAIN , 20));
		pendingBrickedLbl .setVisible(false);
		pendingBrickedLbl .setOpaque(true);
		pendingBrickedLbl .setBackground(ANNEColors.COLOR_YELLOW);
		pendingBrickedLbl .setForeground(ANNEColors.COLOR_BLACK);
		footerdata.add( pendingBrickedLbl );

		moreinfoPendingBrick = new JButton("",IconFontSwing.buildIcon(FontAwesome.EXCLAMATION_TRIANGLE, 18f, ANNEColors.COLOR_BLACK ));
		moreinfoPendingBrick.setVisible(false);
		footerdata.add(moreinfoPendingBrick);
		// The text depends on whether the running version meets FUTURE_BRICK_POINT's minimum;
		// closing the dialog shows the sync recover button again.
		moreinfoPendingBrick.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed (ActionEvent e){
				JDialog dialog = new JDialog(ptr, "BRICK INFO", true);
				dialog.setSize(500, 300);
				dialog.setLocationRelativeTo(ptr);
				dialog.addWindowListener(new WindowAdapter() {
					@Override
					public void windowClosing(WindowEvent e) {
						syncRecoverButton.setVisible(true);
					}
				});
				String msg = "";
				if ( !ANNE.VERSION.isGreaterThanOrEqualTo(NAB.FUTURE_BRICK_POINT.brickMinVersion)){
					msg = "Your ANNODE will be bricked according to the ANNE broadcast Brick Point.";
					msg += "\n brick height: " + NAB.FUTURE_BRICK_POINT.activationBlock;
					msg += "\n brick min version required: " + NAB.FUTURE_BRICK_POINT.brickMinVersionStr;
					msg += "\n brick msg: " + NAB.FUTURE_BRICK_POINT.brickMsg;
					msg += "\n Please run the new ANNODE version to continue on the network.";
				} else {
					msg = "Your ANNODE will *NOT* be bricked by this upcoming ANNE broadcast Brick Point.  You are on the latest version.";
				}
				JTextArea popupMsgArea = new JTextArea(msg);
				popupMsgArea.setLineWrap(true);
				popupMsgArea.setWrapStyleWord(true);
				dialog.add(popupMsgArea);
				dialog.setVisible(true);
			}
		});



		syncArea = new JPanel();
		syncArea.setVisible(false);
		footerdata.add(syncArea,BorderLayout.EAST);

		// Placeholder text that activateSyncRecovery replaces with the candidate's rollback count.
		syncRecoverLbl = new JLabel("-1billion blocks");
		syncRecoverLbl.setVisible(true);
		syncRecoverLbl .setFont(new Font("Arial", Font.BOLD , 11));
		syncRecoverLbl.setForeground(ANNEColors.COLOR_RED);
		syncRecoverLbl.setBackground(ANNEColors.COLOR_WHITESMOKE);
		syncArea.add(syncRecoverLbl,BorderLayout.WEST);

		JButton moreinfo = new JButton("",IconFontSwing.buildIcon(FontAwesome.INFO_CIRCLE, 18f, ANNEColors.COLOR_RED ));
		moreinfo.setBackground(ANNEColors.COLOR_MATTE);
		syncArea.add(moreinfo);
		// Builds the explanation from the current SRT: its peer list, score, blocks to roll back
		// and the height to sync forward to.
		moreinfo.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed (ActionEvent e){
				if (SRT == null){return;}
				JDialog dialog = new JDialog(ptr, "SYNC RECOVERY IMPACT", true);
				dialog.setSize(500, 300);
				dialog.setLocationRelativeTo(ptr);
				dialog.addWindowListener(new WindowAdapter() {
					@Override
					public void windowClosing(WindowEvent e) {
						syncRecoverButton.setVisible(true);
					}
				});
				String msg = "Your ANNODE has detected you are potentially in need of a SYNC RECOVERY with peers "+SRT.getPeerList();
				msg+=  "  SCORE: " +SRT.getScore() + " with 0.333 being the auto threshold for full confidence.";
				msg+= "  This occurs when you annode is disconnecte but continues mining.  Your annode needs to rollback "+SRT.getBlocksBack()+" to realign with the network.";
				msg+= "  It will then sync forward to height "+SRT.getFutureHeight()+" to realign with the network.";
				msg+= "  Close this info window and click the red SYNC RECOVERY button to continue.";
				JTextArea popupMsgArea = new JTextArea(msg);
				popupMsgArea.setLineWrap(true);
				popupMsgArea.setWrapStyleWord(true);
				dialog.add(popupMsgArea);
				dialog.setVisible(true);
			}
		});

		syncRecoverButton = new JButton("START SYNC RECOVERY",IconFontSwing.buildIcon(FontAwesome.EXCLAMATION_TRIANGLE, 18f, iconColor ));
		syncRecoverButton.setFont(new Font("Arial", Font.BOLD , 11));
		syncArea.add(syncRecoverButton);
		syncRecoverButton.setForeground(ANNEColors.COLOR_YELLOW);
		syncRecoverButton.setBackground(ANNEColors.COLOR_RED);
		syncRecoverButton.setVisible(true);
		// Hides the recovery area and clears its label before asking the block processor to start
		// sync recovery; SRT is left set.
		syncRecoverButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed (ActionEvent e){
				System.out.println("set annode into sync recovery mode.");
				syncArea.setVisible(false);
				syncRecoverButton.setVisible(false);
				syncRecoverLbl.setText("");
				ANNE.getBlockchainProcessor().setSyncRecovery();

			}
		});




		bottomPanel.add(syncProgressBar, BorderLayout.LINE_END);





		// The processor may not exist yet at this point; updateLoop retries the lookup on each
		// tick while BPI is null.
		if (BPI == null){
			BPIINIT();
		}

		// pack computes component sizes, then setSize replaces the packed size with the fixed
		// default of WIDTH_MAIN by HEIGHT_MAIN.
		pack();
		setSize(WIDTH_MAIN, HEIGHT_MAIN);
		setLocationRelativeTo(null);

		try {
			setIconImage(ImageIO.read(getClass().getResourceAsStream(iconLocation)));
		} catch (IOException e) {
			e.printStackTrace();
		}

		hideUntilReady();

		// Closing does nothing by default so the listener below can ask first; a yes answer starts
		// shutdown and then shows an info dialog.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				if (JOptionPane.showConfirmDialog(ANNEGUI.this, "This will stop the annode. Are you sure?", "Exit and stop annode", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
					shutdown();
					JAVAGUIUTILS.info(ANNEGUI.this,"SHUTTING DOWN ANNODE","The ANNODE Will close asap.  Shutting down processes....");
				}
			}
		});

		// The window is shown and the one-second update timer started before INST is set and this
		// window is registered with NAB; updateLoop returns early until the blockchain exists.
		showWindow();
		new javax.swing.Timer( 1000,(e)-> {
			updateLoop();
		}).start();
		INST = this;

		if (NetworkParametersAnneBase.getInstance() != null) {
			NetworkParametersAnneBase.getInstance().setANNEGUI(this);
		}
		logger.info("ANNEGUI LOADED");
		// The node starts on its own thread so the constructor returns and the window stays
		// responsive while it boots.
		new Thread(this::runANNE).start();
	}

	/**
	 * True after setExtendedStateFFS_THIS_IS_BROKEN has sized the windows to the screen; the next
	 * call to it restores the default sizes.
	 */
	Boolean bMAXIMIZED = false;
	/**
	 * While bMAXIMIZED is set, any call restores the default sizes and NORMAL state regardless of
	 * the argument. A state with MAXIMIZED_BOTH does not maximise through the superclass; it sizes
	 * this window to the screen minus room for the open side frames. On a 1920 by 1080 screen with
	 * both frames open, this window becomes 1480 by 694, the console 1480 by 386 and the peer list
	 * 440 by 694.
	 */
	public void setExtendedStateFFS_THIS_IS_BROKEN(int state) {


		 int current_state = this.getExtendedState();
		 System.out.println("current state:"+current_state);
		if (bMAXIMIZED) {
			bMAXIMIZED = false;
			this.setSize(WIDTH_MAIN,HEIGHT_MAIN);
			if (peerConsole != null) {
				peerConsole.setSize(WIDTH_MAIN,HEIGHT_CONSOLE);
			}
			if (peersFrame != null) {
				peersFrame.setSize(WIDTH_PEERS, HEIGHT_MAIN);
			}
			super.setExtendedState(JFrame.NORMAL);
			return;
		}
		if ( (state & JFrame.MAXIMIZED_BOTH) == JFrame.MAXIMIZED_BOTH) {
			System.out.println("ANNODE GUI IS MAXIMIZED");
			bMAXIMIZED = true;
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			int screenWidth = screenSize.width;
			int screenHeight = screenSize.height;
			int widthPeers = 0; // not popped
			int heightConsole = 0;
			if (peerConsole != null) {
				heightConsole = HEIGHT_CONSOLE;
			}
			if (peersFrame != null) {
				widthPeers = WIDTH_PEERS;
			}
			int max_anne_gui_width = screenWidth - widthPeers;
			int max_anne_gui_height = screenHeight - heightConsole;
			setLocation(0, 0); // Move to the top-left corner
			this.setSize(max_anne_gui_width, max_anne_gui_height);
			if (peerConsole != null) {
				peerConsole.setSize(max_anne_gui_width, heightConsole);
			}
			if (peersFrame != null) {
				peersFrame.setSize(widthPeers, max_anne_gui_height);
			}
			return;
		}
		super.setExtendedState(state);
	}
	/**
	 * Appends "gui=1" to the arguments, so {"a"} becomes {"a", "gui=1"}, and runs ANNE.main on
	 * this thread. A SecurityException is ignored; any other exception is logged, shown in a
	 * dialog and marks the title as stopped.
	 */
	private void runANNE() {
		try {
			String newArr[] = new String[this.args.length + 1];
			System.arraycopy(this.args, 0, newArr, 0, this.args.length);
			newArr[newArr.length - 1] = "gui=1";
			this.args = newArr;
			ANNE.main(args);
		} catch (SecurityException e) {
		} catch (Exception t) {
			LOGGER.error(FAILED_TO_START_MESSAGE, t);
			showMessage(ANNEGUI.FAILED_TO_START_MESSAGE + ": " + t.getMessage());
			onANNEStopped();
		}
	}

	/**
	 * Order: attach NAB, build the buttons and menus, create the tray icon, set the title, run one
	 * update, load the coin icon, mark onboarding state and preload announcements. Any exception
	 * stops the remaining steps and is only logged.
	 */
	public void finishGUIBoot(){

		try {
			if (NetworkParametersAnneBase.getInstance() != null) {
				if (NAB == null) {
					NAB = NetworkParametersAnneBase.getInstance();
				}
				NAB.setANNEGUI(this);
			}

			createGuiBtns();

			showTrayIcon();

			updateTitle();
			updateLoop();

			annecoinIco = ImgTools.loadScaledImageIcon("annecoin.png", 30, 30);

			// A node that is not onboarded gets a pink root pane and a warning suffix on the title
			// until updateTitleOnboarded restores them.
			if (NetworkParametersAnneBase.getInstance().nodeIsOnboarded()== true) {
				setTitle(saveTitle);
				repaint();
			} else {
				getRootPane().setBackground(ANNEColors.COLOR_PINK);
				setTitle(saveTitle+"[NOT ONBOARDED!!!!");
				repaint();
			}

			if (!bPRELOADED_ANNOUNCEMENTS){
				preloadAnnouncements();
			}
		} catch (Exception t) {
			LOGGER.error("Could not determine if running in testnet mode", t);
		}
	}

	/**
	 * The same mempool label logic that updateLoop runs each tick, callable between ticks; it does
	 * nothing while BPI is null.
	 */
	public void updateMempoolOnly(){
		if (BPI != null){
			 if (!ANNE.getPropertyService().getBoolean(Props.MEMPOOL)){
				mempoolLbl.setText("mempool OFF");
				mempoolLbl.setBackground(ANNEColors.COLOR_RED);
				mempoolLbl.setToolTipText("The Mempool is OFF on this ANNODE.");
			} else{
				mempoolLbl.setText(BPI.getMempoolSizes());
				 if (!BPI.memPoolOK()){
					 mempoolLbl.setBackground(ANNEColors.COLOR_RED);
					 mempoolLbl.setToolTipText("The Mempool is closed right now for RECEVING.");
				 } else {
					 mempoolLbl.setBackground(ANNEColors.COLOR_MATTE);
					 mempoolLbl.setToolTipText("The Mempool is open for RECEIVING.");
				 }
			}
		}
	}





	/**
	 * Counts non-null peers and those whose getGG is true, so 9 peers with 7 in agreement read
	 * "peers 7 of 9". Does nothing before createGuiBtns creates the button.
	 */
	public final void refreshXofY(){
		if (peerViewButton == null){
			return;
		}

		int agreement = 0;
		int peers = 0;

		for(Peer peer : Peers.getAllPeers()) {
			if (peer == null){continue;}
			peers +=1;
			if (peer.getGG()){
				agreement += 1;
			}
		}

		peerViewButton.setText("peers "+agreement+" of "+peers);
		peerViewButton.repaint();
	}

	/**
	 * Counts calls to updateLoop, including manual ones from clicks and finishGUIBoot, so the
	 * memory refresh runs every fifth call rather than strictly every five seconds.
	 */
	int loop_cnt = 0;
	/**
	 * Runs on each timer tick and on demand. It returns early with no blockchain, no last block,
	 * no processor or no Mother, so later labels keep their old values on those ticks. It then
	 * updates, in order, the mempool label, mode text, time since the last block, the info colour
	 * by mining state, the grace countdown, the progress estimate and finally the state colours
	 * and height labels.
	 */
	public void updateLoop()
	{
		loop_cnt++;
		Blockchain blockChain = ANNE.getBlockchain();
		if (blockChain == null)
		{
			return;
		}
		if (AMEM != null && loop_cnt%5==0){
			AMEM.updateMemoryUsage();
		}

		Block block = blockChain.getLastBlock();
		if (block == null)
		{
			return;
		}
		Date blockDate = Convert.fromEpochTime(block.getTimestamp());

		String mode = "jm";
		String AMPname = "mm";
		Boolean bCONSISTENT = true;


		if (BPI == null){BPIINIT();}

		if (BPI == null){
			return;
		}


		refreshXofY();


		if ( !ANNE.getPropertyService().getBoolean(Props.MEMPOOL)){
			mempoolLbl.setText("mempool OFF");
			mempoolLbl.setBackground(ANNEColors.COLOR_RED);
			mempoolLbl.setToolTipText("The Mempool is OFF on this ANNODE.");
		} else{
			mempoolLbl.setText(BPI.getMempoolSizes());
			if (!BPI.memPoolOK()){
				mempoolLbl.setBackground(ANNEColors.COLOR_RED);
				mempoolLbl.setToolTipText("The Mempool is closed right now for RECEVING.");
			} else {
				mempoolLbl.setBackground(ANNEColors.COLOR_MATTE);
				mempoolLbl.setToolTipText("The Mempool is open for RECEIVING.");
			}
		}

		AMPname = BPI.getAMPName();
		String modename = BPI.getANNODEMODEName();
		// Mode text combines the processor mode name and the mining state name, for example
		// "INCEPTION::NOT MINING".
		mode = modename+"::"+AMPname;
		bCONSISTENT = BPI.__LEDGER_BALANCE_CONSISTENT;

		_blockHeight = block.getHeight();


		// The start value is replaced at once by the processor's count of seconds since the last
		// block.
		int secs_since_last_block = 999999;
		secs_since_last_block = BPI.secsSinceLastBlock() ;
		String selap = GuiUtils.timeElapsed(secs_since_last_block);
		timesince.setText(selap+" ago");




		// At height 0, before the network epoch and outside INCEPTION mode, the block label shows
		// the genesis countdown instead of a height.
		if (_blockHeight == 0 && Peers.timeService.getSecondsElaspsedSinceEpoch() < 0 && BPI.getANNODEMODEName() != "INCEPTION") {
			infoLabel.setBackground(ANNEColors.COLOR_GREEN);
			infoLabel.setOpaque(true);
			infoLabel.setForeground(Color.BLACK);
			lastBlock.setText("GENESIS COUNTDOWN");
			internetOff.setVisible(false);
		} else if (  AMPname.equals("MINING") ){
			infoLabel.setBackground(ANNEColors.COLOR_GREEN);
			infoLabel.setOpaque(true);
			infoLabel.setForeground(Color.BLACK);
		} else if (AMPname.equals("NOT MINING")){
			infoLabel.setBackground(Color.GRAY);
			infoLabel.setOpaque(true);
			infoLabel.setForeground(Color.WHITE);
			if (BPI.getANNODEMODEName() == "INCEPTION") {
				infoLabel.setBackground(ANNEColors.COLOR_TEIL);
				infoLabel.setOpaque(true);
				infoLabel.setForeground(Color.BLACK);
				lastBlock.setText("INCEPTION");
			}
		} else {
			infoLabel.setBackground(ANNEColors.COLOR_YELLOW);
			infoLabel.setOpaque(true);
			infoLabel.setForeground(Color.BLACK);
		}



		// In grace mode a value of -1 from the processor shows " ? " in red and hides the future
		// block; otherwise the seconds left are shown in yellow together with the top candidate
		// id.
		if (BPI.isGraceMode() ){
			int secs_left = BPI.getLBC().secsLeftInGrace_GUI();
			if (secs_left == -1){
				timenext.setText(" ? ");
				if (ANNEWALLET != null) {
					ANNEWALLET.updateEst(" ? ");
				}
				timenext.setVisible(true);
				timenext.setBackground(ANNEColors.COLOR_RED);
				timenext.setForeground(ANNEColors.COLOR_WHITESMOKE);
				futureblock.setVisible(false);

			} else {
				if (ANNEWALLET != null) {
					ANNEWALLET.updateEst(secs_left +" secs");
				}
				timenext.setText(" grace left " + secs_left + " ");
				timenext.setVisible(true);
				timenext.setBackground(ANNEColors.COLOR_YELLOW);
				timenext.setForeground(ANNEColors.COLOR_BLACK);

				futureblock.setText(BPI.getLBC().getTopIdStr());
				futureblock.setVisible(true);
				futureblock.setBackground(ANNEColors.COLOR_YELLOW);
				futureblock.setForeground(ANNEColors.COLOR_BLACK);

			}


		}




		if (BPI.getANNODEMODEName() != "INCEPTION"){
			Date now = new Date();
			long blockTime = AnneConstants.BLOCK_TIME;
			// missing blocks estimated using current time vs block timestamp.
			int missingBlocks = (int) ((now.getTime() - blockDate.getTime()) / (blockTime * 1000));
			// Progress is height * 100 / (height + missingBlocks): at height 900 with a last block
			// as old as 100 block times this gives 900 * 100 / 1000 = 90 %. Height 0 stays at 0 %.
			// This part is skipped in INCEPTION mode, so updateProgressInception's text stays.
			int prog = 0;
			if (block.getHeight() > 0) {
				prog = block.getHeight() * 100 / (block.getHeight() + missingBlocks);
			}
			syncProgressBar.setValue(prog);
			syncProgressBar.setString(prog + " %");


		}

		// The first matching state wins: corrupt chain, genesis wait, external trouble message,
		// inconsistent ledger, then the normal branch. Only the normal branch updates the brick
		// labels, block height and cycle.
		if ( BPI.isCorrupt() ) {
			infoLabel.setBackground(ANNEColors.COLOR_RED);
			infoLabel.setOpaque(true);
			infoLabel.setForeground(Color.WHITE);

			textArea.setBackground(ANNEColors.COLOR_RED);
			textArea.setForeground(ANNEColors.COLOR_WHITESMOKE);
		} else if ( _blockHeight == 0 && BPI.getANNODEMODEName() != "INCEPTION" ) {

			textArea.setBackground(ANNEColors.COLOR_GREEN);
			textArea.setForeground(ANNEColors.COLOR_MATTE);

			infoLabel.setText("12.12.23 23:32 UTC");


		} else if (troubleMsg.length() > 0) {
			infoLabel.setText(troubleMsg + " mode: "+mode);
			infoLabel.setBackground(ANNEColors.COLOR_RED);
			infoLabel.setForeground(ANNEColors.COLOR_WHITESMOKE);

		} else if ( !bCONSISTENT){

			textArea.setBackground(ANNEColors.COLOR_RED);
			textArea.setForeground(ANNEColors.COLOR_WHITESMOKE);

			infoLabel.setText("**DB INCONSISTENT** mode: " + mode);
		} else {

			if (NAB == null){
				NAB = NetworkParametersAnneBase.getInstance();
			}
			// Registers this window with NAB once if NAB has no window yet, then never checks
			// again.
			if (bTRYTOSETBACKPTR && NAB != null){
				bTRYTOSETBACKPTR = false; // NEVER TRY AGAIN
				if (NAB.getANNEGUI() == null){
					NAB.setANNEGUI(this);
				}
			}
			// Until Mother is loaded the console turns teal and the method returns before the
			// brick and height labels are touched.
			Mother mother = NAB.getTheMother();
			if (mother == null){
				System.out.println("Mother not loaded yet.");
				textArea.setBackground(ANNEColors.COLOR_TEIL);
				textArea.setOpaque(true);
				textArea.setForeground(Color.BLACK);
				return;
			}
			if (NAB != null && NAB.isBricked() ){
				textArea.setBackground(ANNEColors.COLOR_RED);
				textArea.setOpaque(true);
				textArea.setForeground(ANNEColors.COLOR_WHITESMOKE);
				brickedLbl.setVisible(true);
				moreinfoCurrentBrick.setVisible(true);
				pendingBrickedLbl.setVisible(false);
				moreinfoPendingBrick.setVisible(false);
				brickedBlocksleft.setVisible(false);


			} else if (NAB != null && NAB.FUTURE_BRICK_POINT != null){

				// A running version below the future brick point's minimum turns the warning
				// yellow; a version that meets it turns it green and shows "valid version".
				if (!ANNE.VERSION.isGreaterThanOrEqualTo(NAB.FUTURE_BRICK_POINT.brickMinVersion)) {
					textArea.setBackground(ANNEColors.COLOR_YELLOW);
					textArea.setOpaque(true);
					textArea.setForeground(ANNEColors.COLOR_BLACK);
					pendingBrickedLbl.setBackground(ANNEColors.COLOR_YELLOW);
					pendingBrickedLbl.setForeground(ANNEColors.COLOR_BLACK);
					brickedBlocksleft.setBackground(ANNEColors.COLOR_YELLOW);
					brickedBlocksleft.setForeground(ANNEColors.COLOR_BLACK);
				} else {
					textArea.setBackground(ANNEColors.COLOR_GREEN);
					textArea.setOpaque(true);
					textArea.setForeground(ANNEColors.COLOR_BLACK);
					pendingBrickedLbl.setBackground(ANNEColors.COLOR_GREEN);
					pendingBrickedLbl.setForeground(ANNEColors.COLOR_BLACK);
					brickedBlocksleft.setBackground(ANNEColors.COLOR_GREEN);
					brickedBlocksleft.setForeground(ANNEColors.COLOR_BLACK);
					pendingBrickedLbl.setText("valid version");

				}


				brickedLbl.setVisible(false);
				pendingBrickedLbl.setVisible(true);
				moreinfoCurrentBrick.setVisible(false);
				moreinfoPendingBrick.setVisible(true);
				brickedBlocksleft.setVisible(true);

				// With an activation height of 5000 and height 4990 this reads "10 more blocks".
				// At 0 or below, the countdown and both info buttons are hidden, while the pending
				// label stays visible.
				brickedBlocksleft.setText((NAB.FUTURE_BRICK_POINT.activationBlock-_blockHeight)+" more blocks");
				if (NAB.FUTURE_BRICK_POINT.activationBlock-_blockHeight <= 0){
					moreinfoCurrentBrick.setVisible(false);
					moreinfoPendingBrick.setVisible(false);
					brickedBlocksleft.setVisible(false);
				}
			} else if ( NAB != null && !NAB.isMAINNET() ) {
				textArea.setBackground(ANNEColors.COLOR_DARK_BLUE);
				textArea.setOpaque(true);
				textArea.setForeground(ANNEColors.COLOR_WHITESMOKE);
				brickedLbl.setVisible(false);
				moreinfoCurrentBrick.setVisible(false);
				pendingBrickedLbl.setVisible(false);
				moreinfoPendingBrick.setVisible(false);

			}else {
				textArea.setBackground(ANNEColors.COLOR_MATTE);
				textArea.setOpaque(true);
				textArea.setForeground(ANNEColors.COLOR_WHITESMOKE);
				brickedLbl.setVisible(false);
				moreinfoCurrentBrick.setVisible(false);
				pendingBrickedLbl.setVisible(false);
				moreinfoPendingBrick.setVisible(false);
			}

			lastBlock.setText("#" + _blockHeight);

			cycle.setText("c"+NAB.getMoonth(_blockHeight));

			infoLabel.setText("mode: " + mode);
		}
	}

	/**
	 * An empty queue hides the counter; any other count is shown as a plain number.
	 */
	public void updateSync(int blocksInQ){
		if (blocksInQ == 0){
			blocksInSyncQ.setText("");
			blocksInSyncQ.setVisible(false);
		} else{
			blocksInSyncQ.setText(blocksInQ+"");
			blocksInSyncQ.setVisible(true);
		}
	}
	/**
	 * The wallet estimate adds 30 seconds to the delta, so a delta of 12 shows " signal in 12s "
	 * here and "42 secs" in the wallet.
	 */
	public void updateSelfForgeDelta(int delta){
		timenext.setText(" signal in " + delta + "s ");
		if (ANNEWALLET != null) {
			ANNEWALLET.updateEst((delta + 30) + " secs");
		}
		timenext.setVisible(true);
		timenext.setBackground(ANNEColors.COLOR_BLUE);
		timenext.setForeground(ANNEColors.COLOR_BLACK);
		timenext.repaint();
		futureblock.setVisible(false);

	}


	public void refreshForNewTopCandidate(){
		if (peersFrame != null){
			peersFrame.newFutureTop();
		}
	}



	/**
	 * Only the height is logged; the block id is not used, and the effect is to drop any pending
	 * sync recovery.
	 */
	public void clearForNewLiveModeBlock(int h,long blockId){
		CDEBUG.printf2(CDEBUG.CYAN,"(clearForNewLiveModeBlock)",CDEBUG.YELLOW,"#"+h);
		deActivateSyncRecovery();

	}



	/**
	 * Timer labels are reset on the caller's thread; the child frames are told later on the event
	 * thread, where each one is null-checked again because it may have closed in between.
	 */
	public void refreshForNewBlock(int h,long blockId) {
		timenext.setText("");
		if (ANNEWALLET != null) {
			ANNEWALLET.updateEst("");
 		}
		timenext.setVisible(true);
		timenext.setBackground(ANNEColors.COLOR_GRAY);
		timenext.setForeground(ANNEColors.COLOR_BLACK);
		timenext.repaint();
		futureblock.setText("");
		futureblock.setVisible(false);
		futureblock.setBackground(ANNEColors.COLOR_GRAY);
		futureblock.setForeground(ANNEColors.COLOR_BLACK);
		futureblock.repaint();

		SwingUtilities.invokeLater(() -> {
			if (peersFrame != null) {
				peersFrame.inbound_newblock(h,blockId);
			}
			if (ANNEWALLET != null) {
				ANNEWALLET.inbound_newblock(h);
			}
			if (ANCRON_FRAME != null) {
				ANCRON_FRAME.inbound_newblock(h);
			}
		});
	}

	/**
	 * Hides the brick labels and the countdown; the two brick info buttons are left as they are
	 * until updateLoop sets them.
	 */
	public void clearBrick(){
		brickedLbl.setVisible(false);
		brickedLbl.repaint();
		pendingBrickedLbl.setVisible(false);
		pendingBrickedLbl.repaint();
		brickedBlocksleft.setText("");
		brickedBlocksleft.setVisible(false);
		brickedBlocksleft.repaint();
	}

	/**
	 * Formats with the default locale's grouping, so 1234567 becomes "1,234,567" in an English
	 * locale; the raw count is kept in cnt_relons.
	 */
	public void updateRelons(int relons) {
		cnt_relons = relons;
		NumberFormat numberFormat = NumberFormat.getInstance();
		numberFormat.setGroupingUsed(true);
		String relonsC = numberFormat.format(relons);
		relonsData.setText(relonsC + "");
	}

	/**
	 * The colour depends on the absolute value: above 1999 red, from 500 orange, from 200 yellow,
	 * otherwise green. For example -650 shows "-650ms" in orange.
	 */
	public void updateCTAdjust(int ms){
			String lbl = "";

			if (ms > 1000 && ms < 1000){
				float rounded = Math.round(ms / 100f) / 10f;
				lbl = rounded+"sec";
			} else {
				lbl = ms+"ms";
			}

			Color timeColor = null;

			if (Math.abs(ms) > 1999){
				timeColor = ANNEColors.COLOR_RED;
			} else if ( Math.abs(ms) >= 500){
				timeColor = ANNEColors.COLOR_ORANGE;
			} else if (Math.abs(ms) >= 200){
				timeColor = ANNEColors.COLOR_YELLOW;
			} else {
				timeColor = ANNEColors.COLOR_GREEN;
			}
			ct_adjust_active.setText(lbl);
			ct_adjust_active.setForeground(timeColor);
			ct_adjust_active.repaint();
	}

	/**
	 * Same grouping as updateRelons; the raw count is kept in cnt_neurons.
	 */
	public void updateNeurons(int neurons) {
		cnt_neurons = neurons;
		NumberFormat numberFormat = NumberFormat.getInstance();
		numberFormat.setGroupingUsed(true);
		String neuronsC = numberFormat.format(neurons);
		neuronsData.setText(neuronsC + "");
	}

	/**
	 * OK hides the reason and resets the row colour. KEEP_TRYING shows the reason but leaves the
	 * row colour, so a red row from an earlier OFF state stays red until an OK. Any other status,
	 * INTERNET_OFF included, turns the row red and clears the next-signal text.
	 */
	public void updateMiningStatus(AnneBlockchainProcessor.RUNTIME_MINING_STATUS rms,String reason){
		if (rms == AnneBlockchainProcessor.RUNTIME_MINING_STATUS.OK){
			mining_status.setBackground(ANNEColors.COLOR_MATTE);
			mining_status.setForeground(ANNEColors.COLOR_GREEN);
			mining_status.setText("ok ");
			mining_status_reason.setVisible(false);
			bottomPanel2.setBackground(ANNEColors.COLOR_MATTE);
			mining_status.setFont(new Font("Arial", Font.PLAIN , 12));

		} else if (rms == AnneBlockchainProcessor.RUNTIME_MINING_STATUS.KEEP_TRYING){
			mining_status.setBackground(ANNEColors.COLOR_MATTE);
			mining_status.setForeground(ANNEColors.COLOR_YELLOW);
			mining_status.setText("1 block boot delay ");
			mining_status_reason.setText(reason+" ");
			mining_status_reason.setVisible(true);
			mining_status.setFont(new Font("Arial", Font.PLAIN , 14));
		} else{
			mining_status.setBackground(ANNEColors.COLOR_MATTE);
			mining_status.setForeground(ANNEColors.COLOR_RED);
			mining_status.setText("OFF ");
			mining_status.setFont(new Font("Arial", Font.PLAIN , 16));

			mining_status_reason.setBackground(ANNEColors.COLOR_WHITESMOKE);
			mining_status_reason.setForeground(ANNEColors.COLOR_RED);
			mining_status_reason.setText(reason+" ");
			mining_status_reason.setVisible(true);
			timenext.setText("");
			if (ANNEWALLET != null) {
				ANNEWALLET.updateEst("");
			}

			bottomPanel2.setBackground(ANNEColors.COLOR_RED);
		}
		mining_status_reason.repaint();
		mining_status.repaint();
		bottomPanel2.repaint();
	}

	public void setInternetOn(){
		updateMiningStatus(AnneBlockchainProcessor.RUNTIME_MINING_STATUS.OK,"");
		internetOff.setVisible(false);
		internetOff.repaint();
	}

	public void setInternetOff(){
		updateMiningStatus(AnneBlockchainProcessor.RUNTIME_MINING_STATUS.INTERNET_OFF,"internet is off");
		internetOff.setVisible(true);
		internetOff.repaint();
	}

	/**
	 * Tags are collected from the static Peers flags and joined with commas, for example "
	 * IS_V6_PRXY, USE_V4_PT ". With PPP active the label is shown even when no tag is found; with
	 * no tags the text is left as it was.
	 */
	public void initPTS(){
		ArrayList<String> tags = new ArrayList<String>();
		if (Peers.bPPP_active) {
			tunPtTags.setVisible(true);
			if (   Peers.IPV6_accept_tunnels_from != null
					&& Peers.IPV6_accept_tunnels_from.size() > 0){
				tags.add("IS_V6_PRXY");
			}
			if (   Peers.IPV4_accept_passthrus_from != null
					&& Peers.IPV4_accept_passthrus_from.size() > 0){
				tags.add("IS_V4_PT");
			}
		}


		if (Peers.bUSEIPV4PASSTHRU){tags.add("USE_V4_PT");}
		if (Peers.bUSEIPV6TUNNEL){tags.add("USE_V6_PRXY");}
		if (tags.size() > 0){
			String str = " "+String.join(", ", tags)+" ";
			tunPtTags.setText(str);
			tunPtTags.setVisible(true);
 		}

	}



	/**
	 * The four updateProgress methods only recolour the sync bar per node mode; its value comes
	 * from updateLoop.
	 */
	public void updateProgressLive(){
		syncProgressBar.setBackground(ANNEColors.COLOR_BLACK);
		syncProgressBar.setForeground(ANNEColors.COLOR_GREEN);
		syncProgressBar.setStringPainted(true);
		syncProgressBar.repaint();
	}

	public void updateProgressSync(){
		syncProgressBar.setBackground(ANNEColors.COLOR_BLACK);
		syncProgressBar.setForeground(ANNEColors.COLOR_YELLOW);
		syncProgressBar.setStringPainted(true);
		syncProgressBar.repaint();
	}

	public void updateProgressSyncRecover(){
		syncProgressBar.setBackground(ANNEColors.COLOR_WHITESMOKE);
		syncProgressBar.setForeground(ANNEColors.COLOR_RED);
		syncProgressBar.setStringPainted(true);
		syncProgressBar.repaint();
	}

	/**
	 * Sets the value to 0 and the text to "/na"; updateLoop skips the progress estimate in
	 * INCEPTION mode, so these stay.
	 */
	public void updateProgressInception(){
		syncProgressBar.setBackground(ANNEColors.COLOR_MATTE);
		syncProgressBar.setForeground(ANNEColors.COLOR_TEIL);
		syncProgressBar.setValue(0);
		syncProgressBar.setString("/na");
		syncProgressBar.setStringPainted(true);
		syncProgressBar.repaint();
	}

	/**
	 * SR_start and SR_done forward sync recovery start and end to whichever of the console and
	 * peer list frames are open.
	 */
	public void SR_start(){
		if ( peerConsole != null ){
			peerConsole.SR_start();
		}
		if (peersFrame != null){
			peersFrame.SR_start();
		}
	}

	public void SR_done(){
		if ( peerConsole != null ){
			peerConsole.SR_done();
		}
		if (peersFrame != null){
			peersFrame.SR_done();
		}
	}

	/**
	 * Clears the candidate as well as hiding the area, so the info button does nothing until a new
	 * candidate is set.
	 */
	public void deActivateSyncRecovery(){
		SRT = null;
		syncArea.setVisible(false);
		syncRecoverLbl.setText("");
	}

	/**
	 * Stores a candidate without showing the recovery area, so the info dialog can explain it when
	 * the area is shown later.
	 */
	public void manuallySetSRT(ForkCandidate SRT){
		this.SRT = SRT;
	}

	/**
	 * Shows the recovery area with the rollback count, so 7 blocks back reads "-7 block".
	 */
	public void activateSyncRecovery(ForkCandidate SRT){
		this.SRT = SRT;
		System.out.println("activating sync recovery in ANNDGUI.");
		syncArea.setVisible(true);
		syncRecoverLbl.setText("-"+SRT.getBlocksBack()+" block");
	}

	/**
	 * Loads "wav/beep.wav" through the class loader of the weupnp Main class and keeps the stream
	 * for later plays. A load failure is printed and the field stays null, so the next call tries
	 * again.
	 */
	public void playInviteSound(){
		if (inviteAudioStream == null) {
			try {
				InputStream fs = Main.class.getClassLoader().getResourceAsStream("wav/beep.wav");
				inviteAudioStream = AudioSystem.getAudioInputStream(fs);
				__loadClip(inviteAudioStream);
			} catch (UnsupportedAudioFileException | IOException e) {
				e.printStackTrace();
			}
		} else{
			__loadClip(inviteAudioStream);
		}
	}

	/**
	 * Reads the file relative to the working directory rather than the classpath; on failure the
	 * field stays null and the next call retries.
	 */
	public void playNewMsgSound(){
		if (newMsgAudioStream == null) {
			try {
				newMsgAudioStream = AudioSystem.getAudioInputStream(new File("bin/main/mp3/new_message.mp3"));
			} catch (UnsupportedAudioFileException | IOException e) {
				e.printStackTrace();
				return;
			}
		}
		__loadClip(newMsgAudioStream);
	}

	/**
	 * A LineUnavailableException means no clip is played; an IOException while opening closes the
	 * clip that was obtained.
	 */
	private void __loadClip(AudioInputStream ais){
		// The clip closes itself once playback stops.
		try {
			Clip clip = AudioSystem.getClip();
			clip.addLineListener(ev -> {
				if (ev.getType() == LineEvent.Type.STOP) {
					clip.close();
				}
			});
			try {
				clip.open(ais);
				clip.setMicrosecondPosition(0);
				clip.start();
			} catch (IOException e) {
				e.printStackTrace();
				clip.close();
			}
		} catch (LineUnavailableException e) {
			e.printStackTrace();
		}
	}
	/**
	 * The shutdown relon is recorded on the caller's thread first. A new thread then stops the
	 * node, removes the tray icon and exits the JVM only after ANNE.shutdown returns.
	 */
	private void shutdown() {
		NetworkParametersAnneBase.getInstance().makeLastKnownAnnodeShudownRelon();
		System.out.println("  SHUTDOWN AND REMOVE TRAY ICON HERE");
		new Thread(() -> {
			ANNE.shutdown(false);
			if (trayIcon != null && SystemTray.isSupported()) {
				SystemTray.getSystemTray().remove(trayIcon);
			}
			System.exit(0);
		}).start();
	}
	/**
	 * Registers this window with NAB again and creates the tray icon only once; a failed creation
	 * leaves it null, so a later call tries again.
	 */
	private void showTrayIcon() {
		if (NetworkParametersAnneBase.getInstance() != null) {
			NetworkParametersAnneBase.getInstance().setANNEGUI(this); // new gui pointer at this point
		}
		if (trayIcon == null) {
			trayIcon = createTrayIcon();
		}
	}



	/**
	 * Every 10 ms the width grows by 5 pixels, starting from the console's width, and is applied
	 * to the peer list frame with the console's height. Growing from 400 to 440 takes 8 ticks. The
	 * console must be open when this is called, because its size seeds the animation.
	 */
	public void animatePeersConsoleWidth(int newWidth) {
		javax.swing.Timer timer = new javax.swing.Timer(10, new ActionListener() {
			int currentWidth = peerConsole.getWidth();
			int currentHeight = peerConsole.getHeight();
			int targetWidth = newWidth;

			@Override
			public void actionPerformed(ActionEvent e) {
				if (currentWidth < targetWidth) {
					currentWidth += 5; // Adjust the step size as desired
				}

				if (peersFrame == null){return;}
				peersFrame.setSize(currentWidth,currentHeight);

				if (currentWidth >= targetWidth) {
					((javax.swing.Timer) e.getSource()).stop();
				}
			}
		});

		timer.start();
	}

	/**
	 * openDebugConsole returns early when the console exists, so peerConsole is set on the next
	 * line either way.
	 */
	public void launchIPAnalysisFor(int uid){
		openDebugConsole();
		peerConsole.launchIPAnalysisFor(uid);
	}

	/**
	 * Creates the console once, as wide as the main window plus the peer column (1024 + 440 = 1464
	 * at default sizes), and places it under the main window overlapping it by 20 pixels. Its
	 * close listener disposes it, tells CDEBUG and clears the field so the next call builds a new
	 * one. All active peers are loaded into it at the end.
	 */
	public void openDebugConsole(){
		if (peerConsole != null) {
			return;
		}

		int width = WIDTH_MAIN+WIDTH_PEERS;

		peerConsole = new PeerStreamFrame(this,width,HEIGHT_CONSOLE);
		peerConsole.setLayout(null);
		peerConsole.setSize(width,HEIGHT_CONSOLE);
		peerConsole.setTextPaneSize(width,HEIGHT_CONSOLE);
		int frame2X = getX();
		int frame2Y = getY()+getHeight()-20;
		peerConsole.setLocation(frame2X,frame2Y);
		peerConsole.setVisible(true);
		peerConsole.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		peerConsole.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				peerConsole.setVisible(true);
				peerConsole.dispose();
				if(CDEBUG.instance != null){
					CDEBUG.instance.disposePeerConsole();
				}
				peerConsole = null;

			}
		});

		// An existing CDEBUG.instance is adopted first; a new CDEBUG is made only when neither
		// exists, and either way it gets the new console.
		if (CDEBUG_INST == null){

			if (CDEBUG.instance != null){
				CDEBUG_INST = CDEBUG.instance ;
			}

		}

		if (CDEBUG_INST == null){
			CDEBUG_INST = new CDEBUG();
			CDEBUG_INST.setPC(peerConsole);
		} else {
			CDEBUG_INST.setPC(peerConsole);
		}


		for (Peer peer : Peers.getAllActivePeers()){
			peerConsole.loadPeer(peer.getUID(),peer.getFrenly());
		}


	}
	public  void pipeDebugMessage(String debug){
	}
	/**
	 * Passes the three probabilities straight to the bars; no range checking is done here.
	 */
	public void udpateModeFuzzies(Double live, Double sync, Double syncRecovery) {
		modeLive.setNewVal(live);
		modeSync.setNewVal(sync);
		modeSyncRecovery.setNewVal(syncRecovery);
	}

	/**
	 * Created in createGuiBtns; showPopoffBtns, hidePopoffBtns and popOff dereference them, so
	 * they need createGuiBtns to have run.
	 */
	private JButton  popOff1Button = null;
	private JButton  popOff10Button= null;

	public void showPopoffBtns(){
		CDEBUG.printf(CDEBUG.CYAN,"Annode is now showing popoff button.  Problem detected");
		popOff1Button.setVisible(true);
		popOff10Button.setVisible(true);
		popOff1Button.repaint();
		popOff10Button.repaint();
	}

	public void hidePopoffBtns(){
		popOff1Button.setVisible(false);
		popOff10Button.setVisible(false);
		popOff1Button.repaint();
		popOff10Button.repaint();
	}


	/**
	 * Refuses when the processor mode is -1, which is reported as inception. Otherwise it resets
	 * the show stoppers, empties the mempool, clears the known bad blocks and highest high, and
	 * wipes four caches before any pop runs.
	 */
	private Boolean popPrep(){

		if (BPI.getANNODEMODE() == -1){
			System.out.println("no popoff btn click while in inception mode");
			return false;
		}

		BPI.resetShowStoppersForPop();
		ANNE.getTransactionProcessor().nukeTheMempool();
		ANNE.getBlockchainProcessor().resetKnownBadBlocks();
		ANNE.getBlockchainProcessor().resetHighestHigh();
		NeuronCache.nukeEntireCache();
		RelonCache.nukeEntireCache();
		CollabCache.nukeEntireCache();
		ANNEIDCACHE.nukeEntireCache();
		return true;
	}

	/**
	 * The badge is cleared at once; the frame is built later on the event thread at the main
	 * window's position and size. Closing it detaches the cables handler from the GUI and clears
	 * the field.
	 */
	public void openANNE_CABLES(){
		updateCablesBadgeGUI(0);
		SwingUtilities.invokeLater(() -> {
			AnneCablesFrame = new ANNECABLES(this.getWidth(),this.getHeight());
			AnneCablesFrame.setLocation(this.getX(),this.getY());
			AnneCablesFrame.setVisible(true);
			AnneCablesFrame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
			AnneCablesFrame.addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosing(WindowEvent e) {
					NetworkParametersAnneBase.getInstance().getACH().setGUI(null);
					AnneCablesFrame.dispose();
					AnneCablesFrame = null;
				}
			});
		});
	}


	JButtonWithBadge btnANNECables  = null;
	public Boolean bAUDOLAUNCHDMS = true;
	/**
	 * Any non-zero count plays the cable notify sound before the badge is set; btnANNECables must
	 * exist, so this needs createGuiBtns to have run.
	 */
	public void updateCablesBadgeGUI(int  num){


		if (num != 0){
			playMp3("cable_notify");
		}
		CDEBUG.printf2(CDEBUG.CYAN,"updateC@blesBadgeGUI",CDEBUG.YELLOW,num+"");
		btnANNECables.setBadgeCount(num);

		btnANNECables.revalidate();
		btnANNECables.repaint();
	}





	/**
	 * Returns null when the tray is unsupported or any step throws. The window icon is reloaded if
	 * the ICON_LOCATION property differs, and the tray image is scaled to 24 by 24 before a
	 * startup balloon is shown.
	 */
	private TrayIcon createTrayIcon() {
		MenuItem showItem = new MenuItem("Show the annode GUI");		MenuItem shutdownItem = new MenuItem("Shutdown the annode");		PopupMenu popupMenu = new PopupMenu();
		showItem.addActionListener(e -> showWindow());
		shutdownItem.addActionListener(e -> shutdown());
		popupMenu.add(showItem);		popupMenu.add(shutdownItem);		try {
			if (!SystemTray.isSupported()) {
				CDEBUG.printf(CDEBUG.RED, "system tray is not supported");
				return null;			}
			String newIconLocation = ANNE.getPropertyService().getString(Props.ICON_LOCATION);
			if (!newIconLocation.equals(iconLocation)) {
				iconLocation = newIconLocation;
				setIconImage(ImageIO.read(getClass().getResourceAsStream(iconLocation)));
			}
			TrayIcon newTrayIcon = new TrayIcon(Toolkit.getDefaultToolkit().createImage(ANNEGUI.class.getResource(iconLocation)), "Annnode", popupMenu);			newTrayIcon.setImage(newTrayIcon.getImage().getScaledInstance(24, 24, Image.SCALE_SMOOTH));			SystemTray systemTray = SystemTray.getSystemTray();			systemTray.add(newTrayIcon);			newTrayIcon.displayMessage("Annode Running", "Annode is running on background, use this icon to interact with it.", TrayIcon.MessageType.INFO);			return newTrayIcon;
		}
		catch (Exception e) {
			LOGGER.info("Could not create tray icon");			return null;		}
	}

	private void showWindow() {
		setVisible(true);
	}

	public void refreshPeerEQ(PeerStatus eq, int UID){

		if(peersFrame != null) {
			peersFrame.refreshPeerEQ(eq,UID);
		}

	}
	/**
	 * The target height is taken from the current last block before the worker starts, so with
	 * height 1200 popOff(10) pops to 1190. Sync mode is forced before and after, and the finally
	 * block shows the buttons again even when the pop throws.
	 */
	private void popOff(int numberOfBlocks) {
		LOGGER.info("Pop off requested.");		popOff1Button.setVisible(false);
		popOff10Button.setVisible(false);
		BPI.forceANNODEMODESYNC();
		ANNE.getBlockchainProcessor().clearSRG();
		int height = ANNE.getBlockchain().getLastBlock().getHeight() - numberOfBlocks;

		popOff1Button.setVisible(false);
		popOff10Button.setVisible(false);
		updateLoop();
		// The pop runs on its own thread so the GUI stays responsive. Once it finishes, the
		// buttons are restored on the event thread.
		Thread thread = new Thread(() -> {
			try {
				ANNE.getBlockchainProcessor().popOffToHeight(height);
			} finally {
				SwingUtilities.invokeLater(() -> {
					BPI.forceANNODEMODESYNC();
					popOff1Button.setVisible(true);
					popOff10Button.setVisible(true);
				});
			}
		});		thread.start();
	}
	/**
	 * Uses ANNE.CONF_OVERRIDE or "node.properties" inside ./conf; a missing file shows an error
	 * dialog and no viewer is opened.
	 */
	private void editConf() {
		String conf_used = ANNE.CONF_OVERRIDE;
		if (conf_used == null){conf_used = "node.properties";}
		File file = new File("./conf", conf_used);		if (!file.exists()) {
			JOptionPane.showMessageDialog(this, "Could not find conf file: node-default.properties", "File not found", JOptionPane.ERROR_MESSAGE);			return;
		}
		TextFileViewer viewer = new TextFileViewer("./conf", conf_used);		viewer.setExtendedState(JFrame.MAXIMIZED_BOTH );
		viewer.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		viewer.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {				viewer.dispose();
			}
		});
	}

	/**
	 * The address is the http or https prefix from the API_SSL property, then "localhost:", the
	 * API port and the given path. Failures show a message with the address so it can be opened by
	 * hand.
	 */
	private void openWebUi(String path) {
		try {			PropertyService propertyService = ANNE.getPropertyService();
			int port = propertyService.getInt(Props.API_PORT);
			String httpPrefix = propertyService.getBoolean(Props.API_SSL) ? "https://" : "http://";
			String address = httpPrefix + "localhost:" + port + path;
			try {
				Desktop.getDesktop().browse(new URI(address));			}
			catch (Exception e) {
				LOGGER.error("Could not open browser", e);
				showMessage("Error opening web UI. Please open your browser and navigate to " + address);			}
		}
		catch (Exception e) {
			LOGGER.error("Could not access PropertyService", e);
			showMessage("Could not open web UI as could not read the configuration file.");
		}
	}

	/**
	 * synchronized on this window, so concurrent requests wait for the previous modal dialog to
	 * close. Approval stores a random audit id on the peer and sends it; a decline sends only the
	 * answer.
	 */
	public synchronized void popupAuditRequest(Peer peer){
		String confirmMsg = "Peer "+peer.getFrenlyOr()+" wants to do a full neuron audit that requires your approval";
		int result = JOptionPane.showConfirmDialog(this, confirmMsg, "FULL AUDIT NEURON Confirmation", JOptionPane.YES_NO_OPTION);
		JsonObject signal = new JsonObject();
		if( result == JOptionPane.YES_OPTION ){
			System.out.println("Confirmed!");
			signal.addProperty("neuron_audit_wait_answer", "approved");
			int audit_id = new Random().nextInt();
			// The peer must be a PeerImpl, or the cast throws.
			PeerImpl pi = (PeerImpl)peer;
			pi.setLastAuditId(audit_id);
			signal.addProperty("neuron_audit_id",audit_id);
			pi.setNextOutSignal(signal);
		} else {
			System.out.println("declined");
			signal.addProperty("neuron_audit_wait_answer", "declined");
			PeerImpl pi = (PeerImpl)peer;
			pi.setNextOutSignal(signal);
		}
	}

	/**
	 * Does nothing when the peer list frame is closed or has no panel for this peer's UID.
	 */
	public void handleNeuronAuditAnswer(Peer peer, String answer,Integer neuron_audit_id){
		if (peersFrame == null){return;}
		PeerPanel pv = peersFrame.getPeerViewByUID(peer.getUID());
		if (pv == null){return;}
		pv.auditReqApproval(answer,neuron_audit_id);
	}




	/**
	 * Builds the top-bar buttons and menus in the order they appear: left side pop and peer
	 * buttons, middle feature buttons, right side announcement, settings and launch menus. It ends
	 * by validating the content pane so the new components are laid out.
	 */
	private void createGuiBtns(){

		// Saved reference to the window for listeners and lambdas nested in anonymous classes.
		ANNEGUI THIS = this;
		popOff1Button = new JButton("Pop 1" ,IconFontSwing.buildIcon(FontAwesome.STEP_BACKWARD, 18f, ANNEColors.COLOR_WHITESMOKE ));
		popOff1Button.setBackground(ANNEColors.COLOR_RED);		popOff1Button.setForeground(ANNEColors.COLOR_WHITESMOKE );		popOff1Button.setFont(new Font("Arial", Font.BOLD , 10));
		popOff1Button.putClientProperty("JButton.buttonType", "roundRect"); // round edge button/
		Icon ico33 = IconFontSwing.buildIcon(GoogleMaterialDesignIcons.FAST_REWIND, 18f,  ANNEColors.COLOR_WHITESMOKE );
		popOff10Button = new JButton("Pop 10", ico33);		popOff10Button.setBackground(ANNEColors.COLOR_RED);		popOff10Button.setForeground(ANNEColors.COLOR_WHITESMOKE);		popOff10Button.setFont(new Font("Arial", Font.BOLD , 10));
		popOff10Button.putClientProperty("JButton.buttonType", "roundRect"); // round edge button/
		peerViewButton = new JButton("peers",IconFontSwing.buildIcon(FontAwesome.RECYCLE, 18f, ANNEColors.COLOR_GREEN ));
		peerViewButton.setBackground(ANNEColors.COLOR_BLACK);
		peerViewButton.setForeground(ANNEColors.COLOR_GREEN);
		peerViewButton.setFont(new Font("Arial", Font.BOLD , 11));
		// popPrep runs inside the click; the pop itself and clearing sync recovery are queued for
		// the next event-thread cycle.
		popOff1Button.addActionListener(e ->  {
			if (!popPrep()){return;}
			SwingUtilities.invokeLater(() -> {popOff(1);deActivateSyncRecovery();});		});

		popOff10Button.addActionListener(e -> {
					if (!popPrep()){return;}
					SwingUtilities.invokeLater(() -> {popOff(10);deActivateSyncRecovery();});
				}
		);
		popOff10Button.setVisible(true);
		popOff1Button.setVisible(true);
		top_bar_left.add(popOff10Button);
		top_bar_left.add(popOff1Button);
		// A second click only brings the open frame to the front. The first click places the frame
		// at the main window's right edge with its height, adds a move listener that keeps it and
		// the console docked, and opens the console.
		peerViewButton.addActionListener( e  -> {
			if( peersFrame != null ) {
				peersFrame.toFront();
				peersFrame.requestFocus();
				return;
			}
			peersFrame = new PeerListFrame(this,BPI, WIDTH_PEERS, this.getHeight());
			peersFrame.setLayout(null);
			peersFrame.setSize(WIDTH_PEERS, this.getHeight());
			int frame2X = getX() + getWidth();
			int frame2Y = getY();
			peersFrame.setLocation(frame2X, frame2Y);
			peersFrame.setVisible(true);
			peersFrame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
			// When the main window moves, the peer list follows its right edge and the console its
			// bottom edge.
			this.addComponentListener(new ComponentAdapter() {
				@Override
				public void componentMoved(ComponentEvent e) {
					if (peersFrame != null) {
						peersFrame.setLocation(getX() + getWidth(), getY());
						if (peerConsole != null) {
							peerConsole.setLocation(getX(), getY() + getHeight());
						}
					} else {
						if (peerConsole != null) {
							peerConsole.setLocation(getX(), getY() + getHeight());
						}
					}
					int frame2X = getX() + getWidth();
					int frame2Y = getY();
					if( peersFrame != null ) {
						peersFrame.setLocation(frame2X, frame2Y);
					}
				}

				@Override
				public void componentResized(ComponentEvent e) {
					System.out.println("COMPONENT RESIZED :: ANNE GUI width:"+getWidth()+" heigth: "+getHeight());
				}

				});
				peersFrame.addWindowListener(new WindowAdapter() {
					@Override
					public void windowClosing (WindowEvent e){
					peersFrame.dispose();
					peersFrame = null;
					System.out.println("peers window closed.");

			}
				});
			// After opening, the console is moved directly under the main window, replacing the
			// 20-pixel overlap openDebugConsole used.
			openDebugConsole();
				if (peersFrame != null) {
					peersFrame.setLocation(getX() + getWidth(), getY());
					if (peerConsole != null) {
						peerConsole.setLocation(getX(), getY() + getHeight());
					}
				} else {
					if (peerConsole != null) {
						peerConsole.setLocation(getX(), getY() + getHeight());
					}
				}
				int frame2Xx = getX() + getWidth();
				int frame2Yx = getY();
				if( peersFrame != null ) {
					peersFrame.setLocation(frame2Xx, frame2Yx);
				}});

		top_bar_left.add(peerViewButton);

		// The pop buttons start hidden and appear only through showPopoffBtns or the clear display
		// action.
		hidePopoffBtns();

		ImageIcon iconCABLES = ImgTools.loadScaledImageIcon("CABLES.png", 24, 24,ANNEColors.COLOR_YELLOW);
		btnANNECables = new JButtonWithBadge("", iconCABLES,ANNEColors.COLOR_YELLOW,ANNEColors.COLOR_BLACK);
		btnANNECables.setOpaque(true);
		btnANNECables.setFont(new Font("Arial", Font.BOLD , 10));
		btnANNECables.setBackground(ANNEColors.COLOR_TRANSPARENT);
		btnANNECables.setOpaque(false);
		btnANNECables.setToolTipText("Secure & encrypted coms between Annodes via DM and group CABLES");
		top_bar_middle.add(btnANNECables);
		// Refused in mode -1; an open cables frame is brought to the front instead of creating a
		// second one.
		btnANNECables.btn.addActionListener(e  -> {
			if (BPI.getANNODEMODE() == -1){
				System.out.println("no cable w/ peers while in inception mode");
				return;
			}
			if (AnneCablesFrame != null) {
				AnneCablesFrame.toFront();
				AnneCablesFrame.requestFocus();
				return;
			}
			openANNE_CABLES();
		});

		// The ANCRON frame opens at the main window's position and size; the main window fades out
		// as it fades in, and closing reverses the fades before disposing it.
		if (bDEV){
			ImageIcon iconANCRON = ImgTools.loadScaledImageIcon("ANCRON.png", 24, 24);
			JButton  btnANCRON = new JButton("", iconANCRON);
			btnANCRON.setOpaque(true);
			btnANCRON.setFont(new Font("Arial", Font.BOLD, 10));
			btnANCRON.setBackground(ANNEColors.COLOR_TRANSPARENT);
			btnANCRON.setOpaque(false);
			btnANCRON.setToolTipText("AnCRON jobs to schedule things for this local ANNODE");
			btnANCRON.addActionListener(e -> {
				if (ANCRON_FRAME != null) {
					ANCRON_FRAME.toFront();
					ANCRON_FRAME.requestFocus();
					return;
				}
				SwingUtilities.invokeLater(() -> {
					ANCRON_FRAME = new AncronFrame(this, this.getWidth(), this.getHeight());
					ANCRON_FRAME.setLocation(THIS.getX(), THIS.getY());
					ANCRON_FRAME.setVisible(true);
					ANCRON_FRAME.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
					annimation.fadeOut(getInstance());
					annimation.fadeIn(ANCRON_FRAME, () -> System.out.println("ANCRON FRAME INIT"));
					ANCRON_FRAME.addWindowListener(new WindowAdapter() {
						@Override
						public void windowClosing(WindowEvent e) {
							ANNEGUI thisannegui = getInstance();
							annimation.fadeIn(thisannegui);
							annimation.fadeOut(ANCRON_FRAME, () -> {
								ANCRON_FRAME.dispose();
								ANCRON_FRAME = null;
							});
						}
					});
				});
			});

			top_bar_middle.add(btnANCRON);
		}

		// A second click brings the open explorer forward; otherwise launchGhosts builds it.
		if (bDEV){
			JButton btnLocalNeurons = null;
			btnLocalNeurons = GuiUtils.localButton("");
			btnLocalNeurons.setFont(new Font("Arial", Font.BOLD , 10));
			btnLocalNeurons.setBackground(ANNEColors.COLOR_TRANSPARENT);
			btnLocalNeurons.setOpaque(false);
			btnLocalNeurons.addActionListener(e -> {
				if (LNE != null) {
					LNE.toFront();
					LNE.requestFocus();
					return;
				}
				launchGhosts();
			});



			top_bar_middle.add(btnLocalNeurons);
		}


		if (bDEV){
			ImageIcon iconANNKH = ImgTools.loadScaledImageIcon("ANNKH.png", 24, 24,ANNEColors.COLOR_WHITESMOKE);
			JButton btnANNKH= new JButton("", iconANNKH);
			btnANNKH.setOpaque(true);
			btnANNKH.setFont(new Font("Arial", Font.BOLD , 10));
			btnANNKH.setBackground(ANNEColors.COLOR_TRANSPARENT);
			btnANNKH.setOpaque(false);
			btnANNKH.setToolTipText("ANNKH - Maker of neurons.");
			btnANNKH.addActionListener(e -> {
				JAVAGUIUTILS.info(THIS,"coming soon","ANNKH - maker of neurons");

			});
			top_bar_middle.add(btnANNKH);
		}

		// Built but hidden, and nothing in this class makes it visible.
		ImageIcon iconANTOR = ImgTools.loadScaledImageIcon("ANTOR_white.png", 24, 24,ANNEColors.COLOR_BLACK);
		JButtonWithBadge btnANTOR = new JButtonWithBadge("", iconANTOR,ANNEColors.COLOR_BLACK,ANNEColors.COLOR_WHITESMOKE);
		btnANTOR.setOpaque(true);
		btnANTOR.setFont(new Font("Arial", Font.BOLD , 10));
		btnANTOR.setBackground(ANNEColors.COLOR_TRANSPARENT);
		btnANTOR.setOpaque(false);
		btnANTOR.setToolTipText("ANTOR - Secure & ecrypted file transfers");
		btnANTOR.btn.addActionListener(e -> {
			JAVAGUIUTILS.info(THIS,"TEST","this will only show when you have an active ANTOR transfer");
		});
		btnANTOR.setVisible(false);
		top_bar_middle.add(btnANTOR);


		JButton btnANNEFILELIBRARY = null;
		ImageIcon iconAlexanndria = ImgTools.loadScaledImageIcon("alexanndria.png", 24, 24,ANNEColors.COLOR_WHITESMOKE);
		btnANNEFILELIBRARY = new JButton(iconAlexanndria);
		btnANNEFILELIBRARY.setOpaque(true);
		btnANNEFILELIBRARY.setFont(new Font("Arial", Font.BOLD , 10));
		btnANNEFILELIBRARY.setBackground(ANNEColors.COLOR_TRANSPARENT);
		btnANNEFILELIBRARY.setOpaque(false);
		btnANNEFILELIBRARY.setForeground(ANNEColors.COLOR_GREEN);

		// Opening the library hides the main window, console and peer list; closing restores all
		// three and calls cleanupClose before disposing the frame.
		btnANNEFILELIBRARY.addActionListener(e -> {

			if (ALEXANNDRIA_FRAME != null) {
				ALEXANNDRIA_FRAME.toFront();
				ALEXANNDRIA_FRAME.requestFocus();
				return;
			}

			SwingUtilities.invokeLater(() -> {
				ALEXANNDRIA_FRAME = new AnneFilesLibrary(this);
				ALEXANNDRIA_FRAME.setLocation(0, 0);
				ALEXANNDRIA_FRAME.setVisible(true);
				ALEXANNDRIA_FRAME.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
				ALEXANNDRIA_FRAME.addWindowListener(new WindowAdapter() {
					@Override
					public void windowClosing(WindowEvent e) {

						setVisible(true);
						if( peerConsole != null ) {
							peerConsole.setVisible(true);
						}

						if( peersFrame != null ) {
							peersFrame.setVisible(true);
						}

						ALEXANNDRIA_FRAME.cleanupClose();
						ALEXANNDRIA_FRAME.dispose();
						ALEXANNDRIA_FRAME = null;
					}
				});

				setVisible(false);
				if( peerConsole != null ) {
					peerConsole.setVisible(false);
				}

				if( peersFrame != null ) {
					peersFrame.setVisible(false);
				}


			});
		});

		top_bar_middle.add(btnANNEFILELIBRARY);

		// Keeps a preferred size of at least 980 by 260, so a window dragged to 900 by 200 gets
		// 980 by 260. WIDTH_MAIN and HEIGHT_MAIN still take the actual size, 900 by 200 in that
		// case.
		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				Dimension newSize = getSize();
				if (newSize.width < 980){
					if (newSize.height < 260){
						setPreferredSize(new Dimension(980,260));
						revalidate();
						repaint();
					} else {
						setPreferredSize(new Dimension(980,newSize.height));
						revalidate();
						repaint();
					}
				} else {
					if (newSize.height < 260){
						setPreferredSize(new Dimension(newSize.width,260));
						revalidate();
						repaint();
					}
				}
				WIDTH_MAIN = newSize.width;
				HEIGHT_MAIN = newSize.height;
			}
		});

		ImageIcon annecoin = ImgTools.loadScaledImageIcon("annecoin.png", 24, 24);
		annecoinBtn = new JButton("", annecoin);
		annecoinBtn.setFont(new Font("Arial", Font.BOLD , 12));
		annecoinBtn.setBackground(ANNEColors.COLOR_TRANSPARENT);
		swingutils.setAllSizes(annecoinBtn,new Dimension(36,36));
		annecoinBtn.setOpaque(false);
		// The wallet closes through the listener so it can fade the main window back in and fade
		// itself out, then dispose and clear both the field and ANNEWallet.instance. AW pins the
		// wallet being opened, so init runs on that instance after the fade.
		annecoinBtn.addActionListener(e -> {
			SwingUtilities.invokeLater(() -> {
				if (ANNEWALLET != null) {
					ANNEWALLET.toFront();
					ANNEWALLET.requestFocus();
					return;
				}

				ANNEWALLET = new ANNEWallet(this,this.getWidth(),this.getHeight(),getX(),getY());
				annimation.fadeOut(getInstance());
				ANNEWALLET.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
				ANNEWallet AW= ANNEWALLET;
				annimation.fadeIn(ANNEWALLET,() -> AW.init());
				ANNEWALLET.addWindowListener(new WindowAdapter() {
					@Override
					public void windowClosing(WindowEvent e) {
						ANNEGUI thisannegui = getInstance();
						annimation.fadeIn(thisannegui);
						annimation.fadeOut(ANNEWALLET,()->{
							ANNEWALLET.dispose();
							ANNEWALLET = null;
							ANNEWallet.instance = null;
						});
					}
				});
			});
		});
		top_bar_middle.add(annecoinBtn);

		// Right-side order is announcement menu, settings menu (added by initSettingsMenu), then
		// launch menu.
		launchMenu = new JMenu("launch");
		launchMenu.setIcon(IconFontSwing.buildIcon(FontAwesome.EXTERNAL_LINK, 24f, ANNEColors.COLOR_WHITESMOKE));
		launchMenu.setToolTipText("Activate different logs here runtime.");
		launchMenu.setForeground(ANNEColors.COLOR_WHITESMOKE);
		launchMenu.setFont(new Font("Arial", Font.BOLD , 14));
		launchMenu.setLayout(new BorderLayout());
		createLaunchMenu(launchMenu);

		announcement = new JMenu();
		announcement.setFont(new Font("Arial", Font.BOLD , 14));
		announcement.setBackground(ANNEColors.COLOR_TRANSPARENT);
		announcement.setForeground(ANNEColors.COLOR_WHITESMOKE);
		announcement.setOpaque(false);
		announcement.setIcon(IconFontSwing.buildIcon(GoogleMaterialDesignIcons.INFO, 24f, ANNEColors.COLOR_WHITESMOKE));
		announcement.setToolTipText("Sytem announcements will show here.");
		top_bar_farright.add(announcement);
		initSettingsMenu();

		top_bar_farright.add(launchMenu);


		getContentPane().validate();
	}

	/**
	 * launchGhosts always disposes any open explorer, so a refresh rebuilds it from scratch.
	 */
	public void refreshGhostExplorer(){
		CDEBUG.printf(CDEBUG.BLUE,"refreshGhostExplorer");
		launchGhosts();
	}



	/**
	 * Runs on the event thread, disposes any open explorer and opens a new one at the main
	 * window's position and size; its close listener clears the field.
	 */
	public void launchGhosts(){
		CDEBUG.printf(CDEBUG.BLUE,"launch ghosts");
		SwingUtilities.invokeLater(() -> {
			if( LNE != null ){
				LNE.dispose();
			}
			LNE = null;
			LNE = new LocalNeuronExplorer(this,this.getWidth(),this.getHeight());
			LNE.setLocation(this.getX(),this.getY());
			LNE.setVisible(true);
			LNE.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
			LNE.addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosing(WindowEvent e) {
					LNE.dispose();
					LNE = null;
				}
			});

		});

	}


	/**
	 * The wallet must be open, since it is disposed without a null check. Unlike the wallet's
	 * close listener, this leaves ANNEWallet.instance as it is.
	 */
	public void ANNEWALLET_forceClose(){
		ANNEGUI thisannegui = getInstance();
		thisannegui.toFront();
		thisannegui.requestFocus();
		annecoinBtn.setEnabled(true);
		annecoinBtn.repaint();
		annimation.fadeIn(thisannegui);
		ANNEWALLET.dispose();
		ANNEWALLET = null;

	}

	/**
	 * Each item opens a web UI path through openWebUi, except the config item, which opens
	 * editConf.
	 */
	private void createLaunchMenu(JMenu launchMenu) {
		JMenuItem openApiButton = new JMenuItem("API", IconFontSwing.buildIcon(FontAwesome.BOOK, 18f, iconColor));
		JMenuItem openHypergraph = new JMenuItem("Hypergraph/Wallet",IconFontSwing.buildIcon(FontAwesome.CONNECTDEVELOP, 18f, iconColor));		JMenuItem openAnnexFeelz = new JMenuItem("Annex/Feelz app", IconFontSwing.buildIcon(FontAwesome.HEART, 18f, iconColor));
		JMenuItem openBlocksExplorer = new JMenuItem("Blocks Explorer", IconFontSwing.buildIcon(FontAwesome.SQUARE, 18f, iconColor));		JMenuItem openMempoolWatcher = new JMenuItem("Mempool watcher", IconFontSwing.buildIcon(FontAwesome.EYE, 18f, iconColor));		JMenuItem roadmap = new JMenuItem("Roadmap", IconFontSwing.buildIcon(FontAwesome.MAP, 18f, iconColor));
		JMenuItem editConfButton = new JMenuItem("annode config",IconFontSwing.buildIcon(FontAwesome.PENCIL, 18f, iconColor));
		launchMenu.add(editConfButton);
		launchMenu.add(openApiButton);
		launchMenu.add(openHypergraph);
		launchMenu.add(openAnnexFeelz);
		launchMenu.add(openBlocksExplorer);
		launchMenu.add(openMempoolWatcher);

		openApiButton.addActionListener(e -> openWebUi("/api-doc"));
		openHypergraph.addActionListener(e -> openWebUi("/ANNE.html"));
		openAnnexFeelz.addActionListener(e -> openWebUi("/annex.html"));
		openBlocksExplorer.addActionListener(e -> openWebUi("/blocks.html"));
		openMempoolWatcher.addActionListener(e -> openWebUi("/mempool.html"));
		roadmap.addActionListener(e -> openWebUi("/roadmap.html"));
		editConfButton.addActionListener(e -> editConf());
	}


	public void turnOffDMPopups(){
		System.out.println("TODO: let the user from a DM to change this setting if they are annoyed.");
	}

	/**
	 * Builds a new settings menu and adds it to the top bar on every call, so callers check
	 * settingsInit first. Saved preferences for sounds and DM invites override the field defaults
	 * here.
	 */
	public void initSettingsMenu(){

		Icon ico = IconFontSwing.buildIcon(GoogleMaterialDesignIcons.SETTINGS, 24f, ANNEColors.COLOR_WHITESMOKE);
		settingsMenu = new JMenu();
		settingsMenu.setIcon(ico);
		settingsMenu.setToolTipText("Activate different logs here runtime.");

		top_bar_farright.add(settingsMenu);





		JMenuItem appPrefs = new JMenuItem("app prefs");
		appPrefs.setFont(new Font("Arial", Font.BOLD , 14));
		appPrefs.setBackground(ANNEColors.COLOR_WHITESMOKE);
		appPrefs.setForeground(ANNEColors.COLOR_BLACK);
		appPrefs.setOpaque(true);

		JCheckBoxMenuItem appSounds = new JCheckBoxMenuItem("master control: app sounds");
		// Boolean.parseBoolean gives true only for "true" in any case, so any other saved value
		// turns sounds off.
		String sprefX = GUI_PREFS.getPref("annode_sounds");
		if (sprefX != null){
			MASTER_SOUND_FLAG = Boolean.parseBoolean(sprefX);
		}

		if ( MASTER_SOUND_FLAG ) {
			appSounds.setSelected(true);
		} else {
			appSounds.setSelected(false);

		}
		appSounds.addActionListener(e -> {
			if ( appSounds.isSelected() ) {
				GUI_PREFS.setPref("annode_sounds","true");
				playMp3("click");
				MASTER_SOUND_FLAG = true;
			} else {
				GUI_PREFS.setPref("annode_sounds","false");
				MASTER_SOUND_FLAG = false;
			}
		});
		appPrefs.add(appSounds);

		JCheckBoxMenuItem acceptDMs = new JCheckBoxMenuItem("allow DM popup invites");

		String spref = GUI_PREFS.getPref("dm_popup_invites_ok");
		if (spref != null){
			bAUDOLAUNCHDMS = Boolean.parseBoolean(spref);
		}

		if ( bAUDOLAUNCHDMS ) {
			acceptDMs.setSelected(true);
		} else {
			acceptDMs.setSelected(false);
		}
		appPrefs.add(acceptDMs);
		acceptDMs.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if ( acceptDMs.isSelected() ) {
					GUI_PREFS.setPref("dm_popup_invites_ok","true");
					a2aFileHelper.playSound("cable_notify.mp3");
					bAUDOLAUNCHDMS = true;
				} else {
					GUI_PREFS.setPref("dm_popup_invites_ok","false");
					bAUDOLAUNCHDMS = false;
				}
			}
		});
		// The VPN item's text depends only on whether Peers reports a forced TUN when the menu is
		// built.
		String pip = Peers.getForcedTUN();
				if (pip != null) {
			nicMenu = new JMenuItem("VPN kill-switch AUTO ON");
			nicMenu.setFont(new Font("Arial", Font.BOLD , 14));
			nicMenu.setBackground(ANNEColors.COLOR_WHITESMOKE);
			nicMenu.setForeground(ANNEColors.COLOR_BLACK);
			nicMenu.setOpaque(true);
			nicMenu.setIcon(IconFontSwing.buildIcon(FontAwesome.BLACK_TIE, 14f, ANNEColors.COLOR_BLACK));
		} else {
			nicMenu = new JMenuItem("NO VPN DETECTED");
			nicMenu.setFont(new Font("Arial", Font.BOLD , 14));
			nicMenu.setBackground(ANNEColors.COLOR_WHITESMOKE);
			nicMenu.setForeground(ANNEColors.COLOR_BLACK);
			nicMenu.setOpaque(true);
			nicMenu.setIcon(IconFontSwing.buildIcon(FontAwesome.BLACK_TIE, 14f, ANNEColors.COLOR_BLACK));
		}



		JMenuItem RAMusage = new JMenuItem("toggle RAM usage display");		RAMusage.setFont(new Font("Arial", Font.BOLD , 14));
		RAMusage.setForeground(ANNEColors.COLOR_WHITESMOKE);
		RAMusage.setOpaque(false);

		RAMusage.setIcon(IconFontSwing.buildIcon(GoogleMaterialDesignIcons.MEMORY, 24f, ANNEColors.COLOR_WHITESMOKE));
		RAMusage.setToolTipText("Clear the display and refresh pop off buttons if stuck");
		// Toggles the memory widget: adding it turns the menu icon green, removing it sets AMEM
		// back to null so updateLoop stops refreshing it.
		RAMusage.addActionListener(e ->  {

			if (AMEM == null){

				AMEM = new ANNEMemoryUsage();
				top_bar_left.add(AMEM);
				AMEM.setVisible(true);
				top_bar_left.revalidate();
				top_bar_left.repaint();

				RAMusage.setIcon(IconFontSwing.buildIcon(GoogleMaterialDesignIcons.MEMORY, 24f, ANNEColors.COLOR_GREEN));
				RAMusage.repaint();

			} else {
				top_bar_left.remove(AMEM);

				top_bar_left.revalidate();
				top_bar_left.repaint();
				AMEM = null;
				RAMusage.setIcon(IconFontSwing.buildIcon(GoogleMaterialDesignIcons.MEMORY, 24f, ANNEColors.COLOR_WHITESMOKE));
				RAMusage.repaint();
			}
		});
		settingsMenu.add(RAMusage);

		JMenuItem clearText = new JMenuItem("clear display text");
		clearText.setFont(new Font("Arial", Font.BOLD , 14));
		clearText.setForeground(ANNEColors.COLOR_WHITESMOKE);
		clearText.setOpaque(false);

		clearText.setIcon(IconFontSwing.buildIcon(GoogleMaterialDesignIcons.ALARM_OFF, 24f, ANNEColors.COLOR_WHITESMOKE));
		clearText.setToolTipText("Clear the display and refresh pop off buttons if stuck");
		// Clears the console text and also shows the pop buttons again.
		clearText.addActionListener(e ->  {
			textArea.setText("");
			popOff1Button.setVisible(true);
			popOff10Button.setVisible(true);
		});
		settingsMenu.add(clearText);






		JMenu logsMenu = new JMenu("logs");
		// For each log name, a missing preference leaves NAB's flag as it is and the checkbox
		// copies it. A saved preference wins and overwrites the flag: "TRUE" in any case turns it
		// on, anything else off, for example "blocklog" saved as "TRUE" sets bSHOWBLOCKLOG and
		// ticks the box.
		String [] logs =  new String [] {"ANNEL1Log", "httpapilog","scatlog","ramlog", "blocklog", "ipchglog","splog","ancronlog","sm_payout_gui_prints" };
		for (String s : logs) {
			JCheckBoxMenuItem logfile = new JCheckBoxMenuItem(s);
			logfile.setSelected(false);
			String val = GUI_PREFS.getPref(s);
			Boolean logon = true;
			Boolean noGuiPref = true;
			if (val == null) {
				logon = false;  noGuiPref =  true;
			}else{
				if (val.toLowerCase().equals("true")) {
					logon = true; noGuiPref = false;
				} else {
					logon = false; noGuiPref = false;
				}
			}
			if (noGuiPref){
				if (s.equals("ANNEL1Log")) {logon = NetworkParametersAnneBase.getInstance().bSHOWANNEL1LOG;}
				else if (s.equals("httpapilog")) {logon = NetworkParametersAnneBase.getInstance().bSHOWHTTPAPILOG;}
				else if (s.equals("scatlog")) {logon = NetworkParametersAnneBase.getInstance().bSHOWSCATLOG;}
				else if (s.equals("ramlog")) {logon = NetworkParametersAnneBase.getInstance().bSHOWRAMLOG;}
				else if (s.equals("blocklog")) {logon = NetworkParametersAnneBase.getInstance().bSHOWBLOCKLOG;}
				else if (s.equals("ipchglog")) {logon = NetworkParametersAnneBase.getInstance().bSHOWIPLOG;}
				else if (s.equals("splog")) {logon = NetworkParametersAnneBase.getInstance().bSHOWSPLOG;}
				else if (s.equals("ancronlog")) {logon = NetworkParametersAnneBase.getInstance().bSHOWANCRONLOG;}
				else if (s.equals("sm_payout_gui_prints")) {logon = NetworkParametersAnneBase.getInstance().bSHOWSMPAYOUTPRINT;}
			} else {

				if (s.equals("ANNEL1Log")) {NetworkParametersAnneBase.getInstance().bSHOWANNEL1LOG = logon;}
				else if (s.equals("httpapilog")) {NetworkParametersAnneBase.getInstance().bSHOWHTTPAPILOG = logon;}
				else if (s.equals("scatlog")) {NetworkParametersAnneBase.getInstance().bSHOWSCATLOG = logon;}
				else if (s.equals("ramlog")) {NetworkParametersAnneBase.getInstance().bSHOWRAMLOG = logon;}
				else if (s.equals("blocklog")) {NetworkParametersAnneBase.getInstance().bSHOWBLOCKLOG = logon;}
				else if (s.equals("ipchglog")) {NetworkParametersAnneBase.getInstance().bSHOWIPLOG = logon;}
				else if (s.equals("splog")) {NetworkParametersAnneBase.getInstance().bSHOWSPLOG = logon;}
				else if (s.equals("ancronlog")) {NetworkParametersAnneBase.getInstance().bSHOWANCRONLOG = logon;}
				else if (s.equals("sm_payout_gui_prints")) {NetworkParametersAnneBase.getInstance().bSHOWSMPAYOUTPRINT = logon;}
			}
			logfile.setSelected(logon);
			logfile.putClientProperty( "ID", s );
			logsMenu.add(logfile);
			// Each toggle saves the new state as "true" or "false" under the log's name and
			// updates the matching NAB flag at once.
			logfile.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					JCheckBoxMenuItem menuItem = (JCheckBoxMenuItem) e.getSource();
					if (menuItem == null) {return;}
					Boolean logOn = menuItem.isSelected();
					menuItem.setSelected(logOn);
					String name = (String) menuItem.getClientProperty("ID");
					if (name == "ANNEL1Log") {
						GUI_PREFS.setPref("ANNEL1Log",logOn.toString());
						NetworkParametersAnneBase.getInstance().bSHOWANNEL1LOG = logOn;
					} else if (name == "httpapilog") {
						GUI_PREFS.setPref("httpapilog",logOn.toString());
						NetworkParametersAnneBase.getInstance().bSHOWHTTPAPILOG =  logOn;
					}  else if (name == "scatlog") {
						GUI_PREFS.setPref("scatlog",logOn.toString());
						NetworkParametersAnneBase.getInstance().bSHOWSCATLOG =  logOn;
					}  else if (name == "ramlog") {
						GUI_PREFS.setPref("ramlog",logOn.toString());
						NetworkParametersAnneBase.getInstance().bSHOWRAMLOG = logOn;
					} else if (name == "blocklog") {
						GUI_PREFS.setPref("blocklog",logOn.toString());
						NetworkParametersAnneBase.getInstance().bSHOWBLOCKLOG =  logOn;
					} else if (name == "ipchglog") {
						GUI_PREFS.setPref("ipchglog",logOn.toString());
						NetworkParametersAnneBase.getInstance().bSHOWIPLOG =  logOn;
					}  else if (name == "splog") {
						GUI_PREFS.setPref("splog",logOn.toString());
						NetworkParametersAnneBase.getInstance().bSHOWSPLOG =  logOn;
					}  else if (name == "ancronlog") {
						GUI_PREFS.setPref("ancronlog",logOn.toString());
						NetworkParametersAnneBase.getInstance().bSHOWANCRONLOG =  logOn;
					} else if (s.equals("sm_payout_gui_prints")) {
						GUI_PREFS.setPref("sm_payout_gui_prints",logOn.toString());
						NetworkParametersAnneBase.getInstance().bSHOWSMPAYOUTPRINT = logOn;
					}

				}
			});
		}
		settingsMenu.add(logsMenu);

		final JSeparator jseparator1 = new JSeparator();
		settingsMenu.add(jseparator1);

		// Saved as "YES" or "NO" under "autoSyncRecover"; the initial tick comes from NAB's
		// current setting, not from the saved preference.
		autoSYNCRECOVER_viaAlgo = new JCheckBoxMenuItem("auto sync recover");
		autoSYNCRECOVER_viaAlgo.setSelected(false);
		settingsMenu.add(autoSYNCRECOVER_viaAlgo);

		autoSYNCRECOVER_viaAlgo.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				JCheckBoxMenuItem menuItem = (JCheckBoxMenuItem) e.getSource();
				if (menuItem == null) {return;}
				Boolean logOn = menuItem.isSelected();
				menuItem.setSelected(logOn);
				String save = "NO";
				if (logOn){
					save = "YES";
				}
				GUI_PREFS.setPref("autoSyncRecover",save);
				NetworkParametersAnneBase.getInstance().setAUTOSYNCRECOVERSETTING(logOn);

			}
		});

		if (NetworkParametersAnneBase.getInstance().getAUTOSYNCRECOVERSETTING()){
			autoSYNCRECOVER_viaAlgo.setSelected(true);
		}

		final JSeparator jseparator2 = new JSeparator();
		settingsMenu.add(jseparator2);

		// Drops any pending sync recovery before asking the processor to nudge.
		JMenuItem nudge = new JMenuItem("nudge");
		nudge.setToolTipText("reset some key RAM vars to try and nudge your node without the more severe popoff");
		nudge.setFont(new Font("Arial", Font.BOLD , 15));
		nudge.setBackground(ANNEColors.COLOR_BLACK);
		nudge.setForeground(ANNEColors.COLOR_YELLOW);
		nudge.setOpaque(true);
		nudge.addActionListener(e ->  {
			deActivateSyncRecovery();
			AnneBlockchainProcessor bpi = ANNE.getBlockchainProcessor();
			bpi.nudge();
		});
		settingsMenu.add(nudge);


		// Same path as the pop buttons: popPrep runs first and can refuse, then the pop and
		// clearing sync recovery are queued on the event thread.
		JMenuItem popOff1Menu = new JMenuItem("pop off 1 block");
		popOff1Menu.setFont(new Font("Arial", Font.BOLD , 15));
		popOff1Menu.setBackground(ANNEColors.COLOR_RED);
		popOff1Menu.setForeground(ANNEColors.COLOR_WHITESMOKE);
		popOff1Menu.setOpaque(true);
		popOff1Menu.addActionListener(e ->  {
			if (!popPrep()){return;}
			SwingUtilities.invokeLater(() -> {
						popOff(1);deActivateSyncRecovery();
					}
			);
		});

		settingsMenu.add(popOff1Menu);

		JMenuItem popOff10Menu = new JMenuItem("pop off 10 block");
		popOff10Menu.setFont(new Font("Arial", Font.BOLD , 15));
		popOff10Menu.setBackground(ANNEColors.COLOR_RED);
		popOff10Menu.setForeground(ANNEColors.COLOR_WHITESMOKE);
		popOff10Menu.setOpaque(true);
		popOff10Menu.addActionListener(e ->  {
			if (!popPrep()){return;}
			SwingUtilities.invokeLater(() -> {
				popOff(10);deActivateSyncRecovery();
				}
			);
		});
		settingsMenu.add(popOff10Menu);

		// Each click opens a new AlgoSliders window; its close listener disposes it.
		JMenuItem algoOption = new JMenuItem("SET TRUST WEIGHTS");
		algoOption.setFont(new Font("Arial", Font.BOLD, 15));
		algoOption.setBackground(ANNEColors.COLOR_GREEN);
		algoOption.setForeground(ANNEColors.COLOR_BLACK);
		algoOption.setOpaque(true);
		algoOption.addActionListener(e -> {
			SwingUtilities.invokeLater(() -> {
				AlgoSliders aglosliders = new AlgoSliders(this);
				aglosliders.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
				aglosliders.setVisible(true);
				aglosliders.addWindowListener(new WindowAdapter() {
					@Override
					public void windowClosing(WindowEvent e) {
						aglosliders.dispose();
					}
				});

			});
		});
		settingsMenu.add(algoOption);
		settingsMenu.add(nicMenu);
		settingsMenu.repaint();
		settingsInit = true;
	}

	/**
	 * Produces for example "Annode [net]  <version> [windows] [jar]", adding the network name that
	 * the constructor's title lacks.
	 */
	private void setTitle2(){
		String networkName = ANNE.getPropertyService().getString(Props.NETWORK_NAME);

		String jar = "";
		if (AntorManager.isJar()){
			jar = "jar";
		} else {
			jar = "IDE";
		}
		String os = "";
		if (AntorManager.isWindows()){
			os = "windows";
		} else{
			os = "non-windows";
		}
		setTitle(programName + " [" + networkName + "]" + "  " + version + " ["+os+"] [" + jar + "]");
	}

	/**
	 * The title is set later on the event thread; the tray tooltip gets the network name appended
	 * to its existing text rather than replaced.
	 */
	private void updateTitle() {
		String networkName = ANNE.getPropertyService().getString(Props.NETWORK_NAME);
		SwingUtilities.invokeLater(() -> setTitle2());
		if (trayIcon != null) {
			trayIcon.setToolTip(trayIcon.getToolTip() + " " + networkName);
		}
	}

	/**
	 * Appends " (STOPPED)" to the current title on the event thread and to the tray tooltip when
	 * one exists.
	 */
	private void onANNEStopped() {
		SwingUtilities.invokeLater(() -> setTitle(getTitle() + " (STOPPED)"));
		if (trayIcon != null) {
			trayIcon.setToolTip(trayIcon.getToolTip() + " (STOPPED)");
		}
	}

	/**
	 * Wraps the original System.err so text still reaches it while also being copied into the
	 * console area.
	 */
	private void sendJavaOutputToTextArea(JTextArea textArea) {
		System.setErr(new PrintStream(new TextAreaOutputStream(textArea, System.err)));
	}

	/**
	 * The dialog is shown on the event thread, so this can be called from the node thread in
	 * runANNE; the message is also printed to System.err.
	 */
	private void showMessage(String message) {
		SwingUtilities.invokeLater(() -> {
			System.err.println("Showing message: " + message);
			JOptionPane.showMessageDialog(this, message, "ANNODE Message", JOptionPane.ERROR_MESSAGE);
		});
	}

	/**
	 * Buffers written text until it contains a newline, then sends the whole buffer to the
	 * original stream and to the text area. Bytes are turned into text with the platform default
	 * charset.
	 */
	private static class TextAreaOutputStream extends OutputStream {
		private final JTextArea textArea;
		private final PrintStream actualOutput;
		private StringBuilder lineBuilder;

		private TextAreaOutputStream(JTextArea textArea, PrintStream actualOutput) {
			lineBuilder = new StringBuilder();
			this.textArea = textArea;
			this.actualOutput = actualOutput;
		}

		@Override
		public void write(int b) {
			writeString(new String(new byte[]{(byte) b}));
		}

		@Override
		public void write(byte[] b) {
			writeString(new String(b));
		}

		@Override
		public void write(byte[] b, int off, int len) {
			writeString(new String(b, off, len));
		}

		/**
		 * A chunk like "a\nb" is sent in full, including the part after the newline. Text with no
		 * newline stays buffered. The line is captured before the builder is cleared, so the later
		 * append on the event thread still sees it.
		 */
		private void writeString(String string) {
			lineBuilder.append(string);
			String line = lineBuilder.toString();
			if (line.contains("\n")) {
				actualOutput.print(line);
				if (textArea != null) {
					SwingUtilities.invokeLater(() -> textArea.append(line));
				}
				lineBuilder.delete(0, lineBuilder.length());
			}

		}
	}

}
