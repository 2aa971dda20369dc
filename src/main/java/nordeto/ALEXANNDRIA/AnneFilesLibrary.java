/*
 * Builds and runs the files library window: a sortable file table on the left and, on the right, a
 * media preview above a details panel for the selected file. The top bar's buttons reload the
 * table from local-only or A2A data, upload a picked file, and, when ANTOR is on, open or shut off
 * a single watcher window that mirrors antor activity. A click on a row leads to displayFileData,
 * which looks the record up in the shared AnneFileRegistry AF, finds the file on disk, checks its
 * fingerprint and then previews it or opens it externally. Neuron text comes from the shared
 * NeuronRegistry MEM. The static instance and the static event source let other code reach the
 * frame and fire file and ant arrival events. The constructor has to set MEM, instance and the
 * sizes before it builds any panel, and it loads local-only files last.
 */
package nordeto.ALEXANNDRIA;

import nordeto.ANNEGUI;
import nordeto.ANTOR.AntArrivedListener;
import nordeto.ANTOR.Antor;
import nordeto.ANTOR.AntorManager;
import nordeto.ANTOR.AntTrack;
import nordeto.ANTOR.ArrivedEventSource;
import nordeto.ANTOR.AntorFrame;
import nordeto.ANTOR.FileArrivedListener;
import nordeto.AnnePeerStream.Neuron;
import nordeto.gui.BadgeLabelOval;
import nordeto.gui.GUI_PREFS;
import nordeto.gui.ImgTools;
import nordeto.gui.JAVAGUIUTILS;
import nordeto.gui.RelonDataEntry;
import nordeto.gui.RelonDataEntry.DATA_SPACE;
import nordeto.gui.a2aFileChooser;
import nordeto.gui.a2aFileHelper;
import nordeto.gui.longbool;
import nordeto.gui.swingutils;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.peer.ANNEColors;
import nordeto.utils.CDEBUG;
import nordeto.utils.NidUtils;
import nordeto.utils.AnneConstants;

import com.google.gson.JsonObject;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSource;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import jiconfont.icons.font_awesome.FontAwesome;
import jiconfont.swing.IconFontSwing;

public class AnneFilesLibrary extends JFrame {
	
	/**
	 * Stored only after the early-return check in the constructor, so it stays null for a frame
	 * built with a null ANNEGUI.
	 */
	private ANNEGUI annegui = null;

	/**
	 * Non-null exactly while a watcher window is open; openWatcher, cleanupClose and the
	 * forwarding methods use it as the open flag.
	 */
	private AntorFrame ANTOR_watcherFrame = null;

	private FileTable filesTABLE;
	private FileDetailsPanel detailsArea;
    private JPanel mediaPreview;
    private JPanel contentPanel;
	
	/**
	 * Default layout sizes; setSizes overwrites all of them from the screen size before any panel
	 * is built.
	 */
	private int TOTAL_WIDTH = 1366;
	private int TOTAL_HEIGHT = 768;
	private int LEFT_TABLE_HEIGHT = 0;
	private int LEFT_CONTENT_HEIGHT = 0;
	private int RIGHT_CONTENT_HEIGHT = 0; 
	private int RIGHT_MEDIA_HEIGHT = 0;// Height for the image preview section
	private int RIGHT_DETAILS_HEIGHT = 0; // Height for the details section
	private int RIGHT_CONTENT_WIDTH = 0;
	private int LEFT_CONTENT_WIDTH = 0;
	private int MENU_HEIGHT = 40;
	private int SEARCH_HEIGHT = 28;

	/**
	 * Record store shared with NetworkParametersAnneBase; it is null until the constructor fetches
	 * it, and getFileRecord returns null while it is.
	 */
	private AnneFileRegistry AF = null;

	/**
	 * Mirrors whether the "launchVids" preference exists; displayFileData reads it to decide
	 * whether non-image files are opened with the desktop application.
	 */
	private Boolean bLAUNCHVIDS = false;
	
	/**
	 * Set by the constructor only when it gets a non-null ANNEGUI, so a frame built with null
	 * leaves getInstance returning whatever was set before.
	 */
	private static AnneFilesLibrary instance = null;
	
	public static AnneFilesLibrary getInstance() {
		return instance;
	}
	
	private JButton antorus_watcher = null;
	private JButton antorus_locker = null;
		
	private JTextField searchField = null;
	private BadgeLabelOval antor_badge = null;
	
	/**
	 * Splits the screen into a left two-thirds and a right third. The left height is the screen
	 * height minus menu and search bars. The right column puts one third of its height into the
	 * preview and the rest into details. For a 1920x1080 screen: left width 3840/3 = 1280, right
	 * width 640, content height 1080-80 = 1000, table height 1000-80 = 920, preview 333, details
	 * 667.
	 */
	public void setSizes() {
		 // Get screen size
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		this.setExtendedState(Frame.MAXIMIZED_BOTH);

		this.TOTAL_WIDTH = screenSize.width;
		this.TOTAL_HEIGHT = screenSize.height;
		this.MENU_HEIGHT = 40;
		this.SEARCH_HEIGHT = 40;
		// The multiply comes before the divide, so integer truncation happens only once.
		this.LEFT_CONTENT_WIDTH = TOTAL_WIDTH * 2/3;
		this.LEFT_CONTENT_HEIGHT = TOTAL_HEIGHT-(MENU_HEIGHT+SEARCH_HEIGHT);
		this.LEFT_TABLE_HEIGHT = LEFT_CONTENT_HEIGHT - (MENU_HEIGHT+SEARCH_HEIGHT);
		this.RIGHT_CONTENT_HEIGHT = TOTAL_HEIGHT-(MENU_HEIGHT+SEARCH_HEIGHT);
		this.RIGHT_CONTENT_WIDTH = TOTAL_WIDTH - LEFT_CONTENT_WIDTH;
		this.RIGHT_MEDIA_HEIGHT = RIGHT_CONTENT_HEIGHT/3;
		this.RIGHT_DETAILS_HEIGHT = RIGHT_CONTENT_HEIGHT - RIGHT_MEDIA_HEIGHT;
	}
	
	/**
	 * Public so other classes can query the same registry; the constructor fills it before
	 * anything reads text.
	 */
	public NeuronRegistry MEM = null;
	
	/**
	 * Static and shared by every frame, so listeners registered before any frame exists still
	 * receive events.
	 */
	public static ArrivedEventSource fileEventSource = new ArrivedEventSource();
	
	/**
	 * Static so code holding no frame reference can announce a finished file record to all
	 * registered FileArrivedListeners.
	 */
	public static void fireFileArrive(FileRecord afr) {
		fileEventSource.fireFileArrived(afr);
	}

	/**
	 * Passes the progress counts done and total through unchanged to the ant listeners.
	 */
	public static void fireAntArrived(FileRecord afr, int done, int total) {
		fileEventSource.fireAntArrived(afr, done, total);
	}

	/**
	 * Returns an empty string, not null, when no frame has been fully constructed yet; the
	 * instance method returns null for a null nid.
	 */
	public static String getTextStatic(Long nid) {
		if (instance==null)
			return "";
		return instance.getText(nid);
	}
	
	/**
	 * Picks the data space from the nid alone: nids for which Neuron.isLocal9s is true are looked
	 * up in LOCAL_ONLY, and all others in ANNE.
	 */
	public String getText(Long nid) {
		if (nid==null)
			return null;
		DATA_SPACE space = null;
		if (Neuron.isLocal9s(nid))
			space = DATA_SPACE.LOCAL_ONLY;
		else
			space = DATA_SPACE.ANNE;
		return MEM.getText(nid, space);
	}
	
    public String lookupText(Long nid) {
    	return getText(nid);
    }
	/**
	 * Nids whose parameters are preloaded by setUpNeuronsHashMap; the list is never cleared, so
	 * each call appends another NID_IMG before preloading.
	 */
	public List<Long> chase_defs = new ArrayList<Long>();
		
	/**
	 * Registers a fixed set of basic neurons with their English labels in the ANNE space, so
	 * getText can resolve these nids without a stored record. It then preloads parameters for the
	 * nids in chase_defs. It needs MEM to be set first.
	 */
	public void setUpNeuronsHashMap() {
		MEM.addNeuronBasic(AnneConstants.NID_CLASS, "class", DATA_SPACE.ANNE);
		MEM.addNeuronBasic(AnneConstants.NID_INST, "instance", DATA_SPACE.ANNE);
		MEM.addNeuronBasic(AnneConstants.NID_DESC, "description", DATA_SPACE.ANNE);
		MEM.addNeuronBasic(AnneConstants.NID_PERSON, "person", DATA_SPACE.ANNE);
		MEM.addNeuronBasic(AnneConstants.NID_DATE_GREGORIAN, "date", DATA_SPACE.ANNE);
		MEM.addNeuronBasic(NidUtils.getSignedLong("7774188933350587286"), "created on", DATA_SPACE.ANNE);
		MEM.addNeuronBasic(AnneConstants.NID_NAME, "name", DATA_SPACE.ANNE);
		MEM.addNeuronBasic(AnneConstants.NID_LOCATION, "location", DATA_SPACE.ANNE);
		MEM.addNeuronBasic(AnneConstants.NID_AUTHOR, "author", DATA_SPACE.ANNE);
		MEM.addNeuronBasic(AnneConstants.NID_FILE, "file", DATA_SPACE.ANNE);
		MEM.addNeuronBasic(AnneConstants.NID_IMG, "image", DATA_SPACE.ANNE);
		MEM.addNeuronBasic(AnneConstants.NID_VID, "video", DATA_SPACE.ANNE);
		MEM.addNeuronBasic(AnneConstants.NID_AUDIO, "audio", DATA_SPACE.ANNE);
		MEM.addNeuronBasic(AnneConstants.NID_MEMETIC, "memetic", DATA_SPACE.ANNE);
		MEM.addNeuronBasic(AnneConstants.NID_SITE, "site", DATA_SPACE.ANNE);
		MEM.addNeuronBasic(AnneConstants.NID_GEO_SITE, "geo site", DATA_SPACE.ANNE);
		MEM.addNeuronBasic(AnneConstants.NID_CONSTITUENT, "constituent", DATA_SPACE.ANNE);
		MEM.addNeuronBasic(AnneConstants.NID_CONSTITUENT_OF, "constituent of", DATA_SPACE.ANNE);
		MEM.addNeuronBasic(AnneConstants.NID_HISTORIC_CONSTITUENT_OF, "historic constituent of", DATA_SPACE.ANNE);
		MEM.addNeuronBasic(AnneConstants.NID_HISTORIC_CONSTITUENT, "historic constituent", DATA_SPACE.ANNE);
		MEM.addNeuronBasic(NidUtils.getSignedLong("786722238572092272"), "img mode", DATA_SPACE.ANNE);
		chase_defs.add(AnneConstants.NID_IMG);
		MEM.preloadParams(chase_defs);
	}
	
	/**
	 * Delegates straight to MEM, so the result depends on what MEM holds for that nid.
	 */
	public ArrayList<RelonDataEntry> getAllParamsFor(Long nid) {
		return MEM.getAllParamsFor(nid);
	}
	
	/**
	 * Hides both ANTOR buttons and disposes any open watcher. Clearing the reference lets
	 * openWatcher build a fresh frame if it is called later.
	 */
	public void shutOffAntorus() {
		this.antorus_watcher.setVisible(false);
		this.antorus_locker.setVisible(false);
		if (this.ANTOR_watcherFrame!=null) {
			this.ANTOR_watcherFrame.dispose();
			this.ANTOR_watcherFrame = null;
		}
	}
	
	/**
	 * Builds the whole window in order: shared state (debug, MEM, instance, neuron labels,
	 * preferences, sizes), then the frame, the top bar, the table, the right-hand panels and drag
	 * support. Finally it loads the local-only files.
	 */
	public AnneFilesLibrary(ANNEGUI annegui) {
		super();
		
		
		setBackground(ANNEColors.COLOR_BLACK);
		// With a null ANNEGUI the frame is left as a blank black window: no MEM, no AF, no
		// components, and instance is not updated.
		if (annegui == null)
			return;
		
		if (CDEBUG.instance==null)
			new CDEBUG();
		
		// Reuses the shared NeuronRegistry when one exists, so several frames read the same memory.
		if (NeuronRegistry.instance!=null)
			this.MEM = NeuronRegistry.instance;
		else
			this.MEM = new NeuronRegistry();
		// Set before setUpNeuronsHashMap and before any component exists, so static lookups
		// through getTextStatic work during the rest of construction.
		instance = this;
		this.setUpNeuronsHashMap();
		
		// Only the presence of the preference matters; any stored value turns launching on.
		String launchVids = GUI_PREFS.getPref("launchVids");
		if (launchVids!=null)
			this.bLAUNCHVIDS = true;
		else
			this.bLAUNCHVIDS = false;
		
		this.setSizes();
		
		this.setTitle("ALEXANNDRIA - the a2a files library");
		
		// Files dropped on the frame go through FileDropHandler, which gets this frame to call
		// back into.
		FileDropHandler fdh = new FileDropHandler(this);
		this.setTransferHandler(fdh);
		ImageIcon iconAlexanndria = ImgTools.loadScaledImageIcon("alexanndria.png", 24, 24, ANNEColors.COLOR_WHITESMOKE);
		this.setIconImage(iconAlexanndria.getImage());
		this.annegui = annegui;
		
		this.setSize(this.TOTAL_WIDTH, this.TOTAL_HEIGHT);
		this.setLayout(new BorderLayout());
		
		// top button bar
		JPanel topBar = new JPanel(new FlowLayout(FlowLayout.LEFT));
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    	int screenWidth = (int) screenSize.width;
    	// The bar spans the full screen width at a fixed height of 40, which matches MENU_HEIGHT.
    	swingutils.setAllSizes(topBar, new Dimension(screenWidth, 40));
    	this.add(topBar, BorderLayout.NORTH);
    	
    	Font fontbtn = new Font("Monospace", Font.BOLD, 15);
    	
    	
    	JCheckBoxMenuItem launchvidClick = new JCheckBoxMenuItem("launch vid on click");
    	if (launchVids!=null)
    		launchvidClick.setSelected(true);
    	// Keeps the preference and the flag in step. Checking stores "1" and unchecking removes
    	// the key, which matches the constructor's check that only looks for the key.
    	launchvidClick.addActionListener(new ActionListener() {
    		@Override
    		public void actionPerformed(ActionEvent e) {
    			JCheckBoxMenuItem menuItem = (JCheckBoxMenuItem)e.getSource();
    			if (menuItem==null) return;
    			boolean checked = menuItem.isSelected();
    			menuItem.setSelected(checked);
    			if (checked) {
    				GUI_PREFS.setPref("launchVids", "1");
    				bLAUNCHVIDS = true;
    			} else {
    				GUI_PREFS.removePref("launchVids");
    				bLAUNCHVIDS = false;
    			}
    		}
    	});
    	
    	JButton btnLocalOnly = new JButton("my local only", IconFontSwing.buildIcon(FontAwesome.LOCK, 18.0f , ANNEColors.COLOR_WHITESMOKE));// Create a JButton
    	btnLocalOnly.setBackground(ANNEColors.COLOR_BLUE); // Set button background color
    	btnLocalOnly.setForeground(ANNEColors.COLOR_WHITESMOKE); // Set button text color
    	btnLocalOnly.setOpaque(true);
    	btnLocalOnly.setFont(fontbtn);
    	// Wiping first clears the previous selection's preview and details, so they do not stay on
    	// screen over the reloaded table.
    	btnLocalOnly.addActionListener(e->{
		    wipeDisplay();
		    filesTABLE.getModel().fetchLocalOnlyData();
		    this.repaint();
	    });
    	topBar.add(btnLocalOnly);
    	
    	
    	JButton available = new JButton("A2A available", IconFontSwing.buildIcon(FontAwesome.FILE_ARCHIVE_O, 18.0f, ANNEColors.COLOR_BLACK));
	    available.setBackground(ANNEColors.COLOR_YELLOW); // Set button background color
	    available.setForeground(ANNEColors.COLOR_BLACK); // Set button text color
	    available.setOpaque(true);
	    available.setFont(fontbtn);
	    available.addActionListener(e->{
		    wipeDisplay();
		    filesTABLE.getModel().fetchA2AData();
		    this.repaint();
	    });
    	topBar.add(available);
    	
    	JButton uploadNew = new JButton("Upload New", IconFontSwing.buildIcon(FontAwesome.LOCK, 18.0f , ANNEColors.COLOR_BLACK));
    	uploadNew.setBackground(ANNEColors.COLOR_GREEN); // Set button background color
    	uploadNew.setForeground(ANNEColors.COLOR_BLACK); // Set button text color
    	uploadNew.setOpaque(true);
    	uploadNew.setFont(fontbtn);
   	 	topBar.add(uploadNew);
    	// Runs the file picker modally. A non-null nid means the helper made a new local-only
    	// neuron: the user is told the nid, then its record is loaded into AF and added as one
    	// table row without reloading the whole table. Any exception is only printed.
    	uploadNew.addActionListener(e->{
            try {
            	a2aFileChooser up = new a2aFileChooser();
            	int result = up.fileChooser.showOpenDialog(this);
            	Long newNid = up.handleUploadFilePickerResult(result);
            	if (newNid!=null) {
            		//CONFIRM UPLOAD
            		String nidstring = NidUtils.getUnsignedString(newNid);
            		String msg = "The file has been successfully uploaded to your local only folder.";
            		msg += "  The file was turned into a private local-only neuron with nid "+nidstring+" and supporting relons were made.";
            		JAVAGUIUTILS.showSimpleDialogue(annegui,"file uploaded" , msg, 120, 500);
            		//ADD TO DISPLAY
					FileRecord afr = this.AF.loadOneLocal(newNid);
					this.filesTABLE.addOneFileToGUI(afr);
            	}
            }
            catch (Exception e1) {
                e1.printStackTrace();
            }
        });
    	
    	
    	// The whole ANTOR section depends on this network flag; when it is off, antorus_watcher,
    	// antorus_locker and antor_badge stay null.
    	if (NetworkParametersAnneBase.getInstance().bANTORUS_ON) {
    		ImageIcon iconANTORUS = ImgTools.loadScaledImageIcon("ANTOR_white.png", 18, 18);
    		this.antorus_watcher = null;
		     // Initialize the button with its label and icon
    		 this.antorus_watcher = new JButton("ANTOR", iconANTORUS);
    		 this.antorus_watcher.setBackground(ANNEColors.COLOR_BLACK); // Set button background color
    		 this.antorus_watcher.setForeground(ANNEColors.COLOR_WHITESMOKE); // Set button text color
    		 this.antorus_watcher.setOpaque(true);
    		 this.antorus_watcher.setFont(fontbtn);
    		 this.antorus_watcher.addActionListener(e -> {
    			 openWatcher(null);
    		 });
    		
    		 // The badge starts at the number of antors AntorManager already holds and is hidden
    		 // at zero, the same rule addAntorToGUI and updateBadge apply later.
    		 AntorManager antorus = AntorManager.getInstance();
    		 int antors_cnt = antorus.getAllAntors().size();
    		 this.antor_badge = new BadgeLabelOval(antors_cnt, ANNEColors.COLOR_RED, ANNEColors.COLOR_WHITESMOKE, 8);
    		 
    		 topBar.add(this.antorus_watcher);
    		 topBar.add(this.antor_badge);
    		 if (antors_cnt==0) {
    			 antor_badge.setVisible( false );
    		 }
    		
             ImageIcon iconANTORUS2 = ImgTools.loadScaledImageIcon("ANTOR_white.png", 18, 18, ANNEColors.COLOR_YELLOW);
    		 this.antorus_locker = new JButton("shutoff", iconANTORUS2);
    		 this.antorus_locker.setBackground(ANNEColors.COLOR_BLACK); // Set button background color
    		 this.antorus_locker.setForeground(ANNEColors.COLOR_YELLOW); // Set button text color
    		 this.antorus_locker.setOpaque(true);
    		 this.antorus_locker.setFont(fontbtn);
    		 // Shutting off needs confirmation because it cannot be undone without a restart; the
    		 // confirmed action is handed to ANNEGUI, not done here.
    		 this.antorus_locker.addActionListener(e -> {
    			 String msg = "Are you sure?  If you shutoff antor you cannot turn it back on without restarting the annode.";
    			 JAVAGUIUTILS.confirm(this, "CONFIRM", msg, Void->{
    				//do it
    				ANNEGUI.getInstance().shutOffAntorus();
    			 });
    			 
    		 });
    		 JMenuItem antorusMenuItem2 = new JMenuItem();
    		 antorusMenuItem2.add(this.antorus_locker);
    		 topBar.add(this.antorus_locker);
    	}
    	
    	contentPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        contentPanel.setPreferredSize(new Dimension(this.TOTAL_WIDTH, this.LEFT_CONTENT_HEIGHT));
        contentPanel.setMinimumSize(new Dimension(this.TOTAL_WIDTH, this.LEFT_CONTENT_HEIGHT));
    	contentPanel.setSize(new Dimension(1200, this.LEFT_CONTENT_HEIGHT));
    	this.add(contentPanel, BorderLayout.SOUTH);
    	
    	
    	
    	// Six columns; the table and the row-click handler treat column 0 as the nid string.
    	String[] columnNames = {"nid", "name", "be", "src", "size", "mt"};
    	
    	FileRecord[][] rowData = {}; //start empty
    	
    	// AF must be initialised with the local files before FileTable is built, since the table
    	// is constructed around it.
    	this.AF = NetworkParametersAnneBase.getInstance().getAF();
    	AF.initLocalFiles();
    	
    	int TABLE_COLUMNS = 6;
    	
    	filesTABLE = new FileTable(AF, rowData, columnNames, TABLE_COLUMNS);
   	 	
    	ArrayList<Integer> editable_cols = new ArrayList<Integer>();
    	
        // Preferred widths add up to 590 pixels; the table's own size is set to LEFT_CONTENT_WIDTH
        // below, so the layout decides how the extra space is spread.
        TableColumnModel tcm = filesTABLE.getColumnModel();
        
        TableColumn c0 = tcm.getColumn(0);
        c0.setHeaderValue("nid");
        c0.setPreferredWidth(160);

        TableColumn c1 = tcm.getColumn(1);
        c1.setHeaderValue("name");
        c1.setPreferredWidth(180);
        editable_cols.add(1); //name
        
        TableColumn c1b = tcm.getColumn(2);
        c1b.setHeaderValue("be");
        c1b.setPreferredWidth(70);
        
        TableColumn c2 = tcm.getColumn(3);
        
        c2.setHeaderValue("src");
        c2.setPreferredWidth(30);
        
        TableColumn c3 = tcm.getColumn(4);
        
        c3.setHeaderValue("size");
        c3.setPreferredWidth(60);
        
        TableColumn c4 = tcm.getColumn(5);
        
        c4.setHeaderValue("mt");
        c4.setPreferredWidth(90);
        
        // The sorter wraps the table model, so the view's row order can differ from the model's;
        // reads through filesTABLE.getValueAt use view indexes.
        TableRowSorter<TableModel> sorter = new TableRowSorter<>(filesTABLE.getModel());
        filesTABLE.setRowSorter(sorter);
        filesTABLE.getTableHeader().addMouseListener(new MouseAdapter() {
   	     @Override
   	     public void mouseClicked(MouseEvent evt) {
   	         // Get the column that was clicked
   	         int columnIndex = filesTABLE.columnAtPoint(evt.getPoint());
   	         sorter.toggleSortOrder(columnIndex);
   	     }
   	 });
        filesTABLE.getTableHeader().setVisible(true);
        
        filesTABLE.setBounds(0,this.MENU_HEIGHT,this.LEFT_CONTENT_WIDTH,this.LEFT_TABLE_HEIGHT);
        filesTABLE.setMinimumSize(new Dimension(this.LEFT_CONTENT_WIDTH,this.LEFT_TABLE_HEIGHT));
        filesTABLE.setSize(new Dimension(this.LEFT_CONTENT_WIDTH, this.LEFT_TABLE_HEIGHT));
        filesTABLE.setPreferredSize(new Dimension(this.LEFT_CONTENT_WIDTH, this.LEFT_TABLE_HEIGHT));
        
        // On a click it reads the nid from column 0 of the selected view row and shows that file
        // in full mode (picOnly false). With no selection (-1) it only clears the selection.
        filesTABLE.addMouseListener(new MouseAdapter() {
    		   @Override
    		   public void mouseClicked(MouseEvent e) {
    			   int selectedRow = filesTABLE.getSelectedRow();
    			   if (selectedRow == -1) {
    				   filesTABLE.clearSelection();
    				   return;
    			   }
    		       Object[] data = new Object[columnNames.length];
    		       for (int i = 0; i < columnNames.length; i++) {
    		    	   data[i] = filesTABLE.getValueAt(selectedRow, i);
    		       }
    		       String longstring = (String)filesTABLE.getValueAt(selectedRow, 0);
    		       
    		       displayFileData(longstring,false);
    		       filesTABLE.repaint();
    		   }
        });
		Font font = new Font("Monospace", Font.BOLD, 12);
		filesTABLE.setFont(font);
		
    	// Add the table to a scroll pane
		JPanel contentLeft = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		contentLeft.setPreferredSize(new Dimension(this.LEFT_CONTENT_WIDTH, this.LEFT_CONTENT_HEIGHT));
		contentLeft.setMaximumSize(new Dimension(this.LEFT_CONTENT_WIDTH, this.LEFT_CONTENT_HEIGHT));
        contentLeft.setSize(new Dimension(this.LEFT_CONTENT_WIDTH, this.LEFT_CONTENT_HEIGHT));
		
		JScrollPane scroll = new JScrollPane(filesTABLE);
        scroll.setPreferredSize(new Dimension(this.LEFT_CONTENT_WIDTH, this.LEFT_TABLE_HEIGHT));
        scroll.setMaximumSize(new Dimension(this.LEFT_CONTENT_WIDTH, this.LEFT_TABLE_HEIGHT));
        scroll.setSize(new Dimension(this.LEFT_CONTENT_WIDTH, this.LEFT_TABLE_HEIGHT));
        scroll.setBounds(0, this.MENU_HEIGHT, this.LEFT_CONTENT_WIDTH, this.LEFT_TABLE_HEIGHT);
        
        contentLeft.add(scroll, BorderLayout.NORTH);
		
        contentPanel.add(contentLeft, BorderLayout.WEST);
        
        // The right column stacks the preview in NORTH and the details panel in SOUTH, with
        // heights from setSizes.
        JPanel rightPanel = new JPanel(new BorderLayout(0, 0));
        rightPanel.setMinimumSize(new Dimension(this.RIGHT_CONTENT_WIDTH, this.RIGHT_CONTENT_HEIGHT));
        rightPanel.setSize(new Dimension(600, this.RIGHT_CONTENT_HEIGHT)); 
        rightPanel.setPreferredSize(new Dimension(this.RIGHT_CONTENT_WIDTH, this.RIGHT_CONTENT_HEIGHT));
        rightPanel.setBackground(ANNEColors.COLOR_BLACK);
        rightPanel.setForeground(ANNEColors.COLOR_WHITESMOKE);
        rightPanel.setOpaque(true);
        rightPanel.setVisible(true);
        
        // Top panel for image preview
        mediaPreview = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));;
        mediaPreview.setMinimumSize(new Dimension(this.RIGHT_CONTENT_WIDTH, this.RIGHT_MEDIA_HEIGHT));
        mediaPreview.setSize(new Dimension(this.RIGHT_CONTENT_WIDTH, this.RIGHT_MEDIA_HEIGHT));
        mediaPreview.setPreferredSize(new Dimension(this.RIGHT_CONTENT_WIDTH, this.RIGHT_MEDIA_HEIGHT));
        mediaPreview.setOpaque(true);
        mediaPreview.setBackground(ANNEColors.COLOR_BLACK);
        mediaPreview.setForeground(ANNEColors.COLOR_WHITESMOKE);
        mediaPreview.setVisible(true);
        
        rightPanel.add(mediaPreview, BorderLayout.NORTH);
        
        // Bottom panel for detailed information
        detailsArea = new FileDetailsPanel(this, this.RIGHT_CONTENT_WIDTH, this.RIGHT_DETAILS_HEIGHT);
        rightPanel.add(detailsArea, BorderLayout.SOUTH);
        
        contentPanel.add(rightPanel,BorderLayout.EAST);
	
        detailsArea.setBackground(ANNEColors.COLOR_BLACK);
        detailsArea.setForeground(ANNEColors.COLOR_WHITESMOKE);
        detailsArea.setStyles();
        detailsArea.setVisible(false);
        
        // Closing this window ends the whole application, unlike the watcher, which only disposes
        // itself.
        this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        
        this.setVisible(true);
        
        // Create a drag source on the content pane
        DragSource dragSource = DragSource.getDefaultDragSource();
        // Drags that start on the content pane are handled by DragListener as copy operations.
        dragSource.createDefaultDragGestureRecognizer(
        	    this.getContentPane(),
        	    DnDConstants.ACTION_COPY,
        	    new DragListener(this)
        	);
        // The table starts with the same local-only view that the "my local only" button reloads.
        filesTABLE.getModel().fetchLocalOnlyData(); //load local-only files on startup
    }
	
	/**
	 * Builds a search bar with a text field and a button, sized to TOTAL_WIDTH by SEARCH_HEIGHT.
	 * It returns the panel without adding it anywhere.
	 */
	public JPanel initSearchPane() {
		JPanel searchPane =  new JPanel();
	    searchPane.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
	    searchPane.setMaximumSize(new Dimension(this.TOTAL_WIDTH, this.SEARCH_HEIGHT));
	    searchPane.setPreferredSize(new Dimension(this.TOTAL_WIDTH, this.SEARCH_HEIGHT));
	    searchPane.setBackground(ANNEColors.COLOR_BLACK);
	    searchPane.setOpaque(true);
	    
	 // Create the text field
	    this.searchField = new JTextField();
	    searchField.setFont(new Font("Monospace", Font.BOLD, 14));
	    searchField.setPreferredSize(new Dimension(300, SEARCH_HEIGHT));
	    searchField.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
	    searchField.setMargin(new Insets(0, 20, 0, 0));
	    // Read after the empty border is set, so focusLost puts back that empty border and not the
	    // look-and-feel default.
	    Border defaultBorder = searchField.getBorder();
	    Border focusBorder = new LineBorder(ANNEColors.COLOR_YELLOW, 2);
	    searchField.addFocusListener(new FocusListener() {
	        @Override
	        public void focusGained(FocusEvent e) {
	            searchField.setBackground(ANNEColors.COLOR_MATTE);
	            searchField.setForeground(ANNEColors.COLOR_WHITESMOKE); 
	            searchField.setBorder(focusBorder);
	        }

	        @Override
	        public void focusLost(FocusEvent e) {
	        	searchField.setBackground(ANNEColors.COLOR_LIGHT_YELLOW);
	            searchField.setForeground(ANNEColors.COLOR_BLACK); 
	            searchField.setBorder(defaultBorder); 
	        }
	    });
	    
	    // Create the button
        JButton searchButton = new JButton("Search", IconFontSwing.buildIcon(FontAwesome.SEARCH, 12f , ANNEColors.COLOR_BLACK));
         	    
        searchButton.setPreferredSize(new Dimension(120, SEARCH_HEIGHT+12));
        searchButton.setOpaque(true);
        searchButton.setBackground(ANNEColors.COLOR_YELLOW);
	    searchButton.setForeground(ANNEColors.COLOR_BLACK);
	    // The trimmed text goes through ANNESEARCHLANG.parse, then the user sees a TO DO dialog
	    // showing the query.
	    searchButton.addActionListener(e -> {
	    		String text = searchField.getText().trim();
	    		String[] rez = ANNESEARCHLANG.parse(text);
	    		System.out.println(rez);
	    		doTODO("to do:"+text);
        });
	    
        searchPane.add(searchField);
        searchPane.add(searchButton);
        
        return searchPane;
	}
	
	/**
	 * Passes the load flag and data space through to AF unchanged.
	 */
	public FileRecord getFileRecord(Long filenid, Boolean load, RelonDataEntry.DATA_SPACE data_space) {
		if (this.AF==null)
			return null;
		return this.AF.getFileRecord(filenid, load, data_space);
	}
	
	/**
	 * Keeps at most one watcher window: if one is open, the call does nothing, not even
	 * highlighting the given antor. A new frame fills the screen size stored by setSizes.
	 */
	public void openWatcher( Antor antor) { //antor can be null
		
		if (this.ANTOR_watcherFrame!=null) {
			//already open
			return;
		}
		this.antorus_watcher.setVisible(true);
		this.ANTOR_watcherFrame = new AntorFrame(this, this.TOTAL_WIDTH, this.TOTAL_HEIGHT);
		this.ANTOR_watcherFrame.setLocation(0, 0);
		this.ANTOR_watcherFrame.setSize(this.TOTAL_WIDTH, this.TOTAL_HEIGHT);
		this.ANTOR_watcherFrame.setVisible(true);
		this.ANTOR_watcherFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		// Clearing the reference on close is what lets the next openWatcher call create a window
		// again.
		this.ANTOR_watcherFrame.addWindowListener(new WindowAdapter() {
	        @Override
	        public void windowClosing(WindowEvent e) {
	            // Handle the closing event here
	            ANTOR_watcherFrame.dispose();
	            ANTOR_watcherFrame = null;
	            antorus_watcher.setVisible(true);
	        }
	    });
		if (antor!=null)
			this.ANTOR_watcherFrame.highlightAntor(antor);
	}
	
	/**
	 * Unlike shutOffAntorus, it leaves both ANTOR buttons visible.
	 */
	public void cleanupClose() {
		if (this.ANTOR_watcherFrame!=null) {
			this.ANTOR_watcherFrame.dispose();
			this.ANTOR_watcherFrame = null;
		}
	}
	
	/**
	 * Does nothing while no watcher is open; the antor list itself lives in AntorManager.
	 */
	public void removeAntorFromGUI(Antor antor) {
		if (this.ANTOR_watcherFrame!=null) {
			this.ANTOR_watcherFrame.removeOneAntorGui(antor);
		}
	}
	
	/**
	 * Forwards to the watcher if one is open. The badge is refreshed either way, so the count is
	 * right even with the watcher closed.
	 */
	public void addAntorToGUI(Antor antor) {
		if (this.ANTOR_watcherFrame!=null) {
			this.ANTOR_watcherFrame.addOneAntorGui(antor);
		}
		// The badge count is read again from AntorManager, not passed in, so it always matches the
		// full list.
		AntorManager antorus =AntorManager.getInstance(); 
		int antors_cnt = antorus.getAllAntors().size();
		this.antor_badge.setText(antors_cnt+"");
		if (antors_cnt==0) {
			 antor_badge.setVisible( false );
		} else
			antor_badge.setVisible( true );
		revalidate();
		repaint();
	}
	
	/**
	 * Same badge rule as addAntorToGUI without touching the watcher: the count comes from
	 * AntorManager, and the badge is hidden at zero.
	 */
	public void updateBadge() {
		AntorManager antorus =AntorManager.getInstance(); 
		int antors_cnt = antorus.getAllAntors().size();
		this.antor_badge.setText(antors_cnt+"");
		if (antors_cnt==0) {
			 antor_badge.setVisible( false );
		} else
			antor_badge.setVisible( true );
		revalidate();
		repaint();
	}
	
	/**
	 * Both forwarding methods ignore updates while the watcher is closed; an AntorFrame opened
	 * later has to get its state some other way.
	 */
	public void antorUpdated(Antor antor) {
		if (this.ANTOR_watcherFrame!=null) {
			this.ANTOR_watcherFrame.antorUpdated(antor);
		}
	}
	public void antStatusChange(Antor antor, AntTrack at) {
		if (this.ANTOR_watcherFrame!=null) {
			this.ANTOR_watcherFrame.antStatusChange(antor, at);
		}
	}

	/**
	 * An open watcher is only brought to the front. Only a newly created one gets the antor
	 * highlighted.
	 */
	public void setWatcherFocus(Antor antor) {
		if (this.ANTOR_watcherFrame!=null) {
			this.ANTOR_watcherFrame.toFront();
			this.ANTOR_watcherFrame.requestFocus();
		} else {
			this.openWatcher(antor);
		}
	}
	
	/**
	 * revalidate and repaint are needed after removeAll, or Swing keeps drawing the old preview
	 * until the next layout.
	 */
	public void wipeDisplay() {
		this.mediaPreview.removeAll();
		this.mediaPreview.revalidate(); 
        this.mediaPreview.repaint();
        detailsArea.nukeIt();
		this.detailsArea.setVisible(false);
	}
	
	/**
	 * Deletes the neuron's file from disk by nid and extension, then drops the row and clears the
	 * display; AF's local records are not touched.
	 */
	public void deleteAnneFileData(FileRecord afr) {
		a2aFileHelper.deleteAnneNeuronFromDisk(afr.getNid(), afr.getExt());
		filesTABLE.removeFileFromGUI(afr);
		wipeDisplay();
	}
	
	/**
	 * Local files are also removed from AF's local record set, so a later table reload will not
	 * bring the row back.
	 */
	public void deleteLocalFileData(FileRecord afr) {
		a2aFileHelper.deleteLocalFile(afr.getNid(), afr.getExt());
		filesTABLE.removeFileFromGUI(afr);
		AF.removeLocalAFR(afr.getNid());
		wipeDisplay();
	}
	
	/**
	 * The row and the AF local entry are removed before the helper moves the file under new_nid.
	 * The caller gets the helper's JSON result and has to add the upgraded record back to the
	 * display itself.
	 */
	public JsonObject upgradeLocalFileToNeuron(Long new_nid, FileRecord afr) {
		filesTABLE.removeFileFromGUI(afr);
		AF.removeLocalAFR(afr.getNid());
		return a2aFileHelper.upgradeLocalFileToNeuron(new_nid, afr.getNid(), afr.getName());
	}
	
	public void doTODO(String Msg) {
		JAVAGUIUTILS.showDialogue(this, "TO DO", Msg, 500, 200, null);
	}
	
	public static void addFileArrivedListener(FileArrivedListener listener) {
        fileEventSource.addFileArrivedListener(listener);  // Add listener to the shared event source
    }

	public static void addAntArrivedListener(AntArrivedListener listener) {
        fileEventSource.addAntListener(listener);  // Add listener to the shared event source
    }
	
	/**
	 * Copies the files on an UploadWorker while an application-modal dialog blocks input.
	 */
	public void handleMultiUpload(List<File> files) {
		
		// Show a loading dialog
        JDialog loadingDialog = new JDialog();
        loadingDialog.setDefaultCloseOperation( javax.swing.JDialog.DISPOSE_ON_CLOSE);
        loadingDialog.setModalityType(Dialog.ModalityType.APPLICATION_MODAL); // Block the application while copying
        loadingDialog.setTitle("Copying Files..");
        loadingDialog.setSize(200, 100);
        loadingDialog.setLocationRelativeTo(null); // Center on screen

        // Create a new SwingWorker
        UploadWorker worker = new UploadWorker(this, loadingDialog, files);
        // The worker must start before setVisible, because setVisible on a modal dialog does not
        // return until the dialog is closed; the worker is given the dialog for that reason.
        worker.execute();

        // Show the loading dialog
        loadingDialog.setVisible(true); // This will block until the dialog is closed
		
	}
	public void addOneFileToGUI_uploadJob(longbool lb) {
		if (!lb.bool) return; // the same bytes are already in the library under this nid
		// Loads the record from AF by the nid the upload produced and adds one row, the same path
		// as the single-file upload button.
		FileRecord afr = AF.loadOneLocal(lb.nid);
		filesTABLE.addOneFileToGUI(afr);
	}
	
    /**
     * Draws a 4-pixel rounded yellow border round the content panel to show that a drop target is
     * active; nothing shown here removes it.
     */
    public void dragDropActive() {
    	Border border = new LineBorder(ANNEColors.COLOR_YELLOW, 4, true); // true for rounded corners
    	contentPanel.setBorder(border);
    }
    
	/**
	 * Inserts at model index 0. With the sorter active, where the row appears depends on the
	 * current sort.
	 */
	public void addNewRow(Object[] rowData) {
		DefaultTableModel model = filesTABLE.getModel();
		model.insertRow(0, rowData);
	}
	
	/**
	 * Clears the preview and shows details, then finds the file: the local folder for local
	 * records, the neurons folder otherwise. Remote files with no neurons path are marked dead. In
	 * full mode (picOnly false), remote files not yet on disk get a download offer and go no
	 * further. After that the file must pass detailsArea's fingerprint audit before anything is
	 * previewed or launched.
	 */
	public void displayFileData(String nidlongstring, Boolean picOnly) { 
		
		mediaPreview.removeAll();
        mediaPreview.revalidate(); 
        mediaPreview.repaint();
        detailsArea.setVisible(true);
		// The lookup is by the unsigned nid string from column 0; a missing record is only logged,
		// leaving an empty preview and a visible details panel.
		FileRecord afr = AF.getFileRecord(nidlongstring);  
		if (afr==null) {
			System.out.println("afr can't be null here.");
			return;
		}
		File file=null;
		Long nid = NidUtils.getSignedLong(nidlongstring);
		if (afr.isLocal()) {
			detailsArea.activateAnnodeOnly(afr);
			file = a2aFileHelper.getLocalFileByNidAndExt(nid, afr.getExt());
		} else {
			file = a2aFileHelper.getNeuronsFileByNidAndExt(nid, afr.getExt());
			if (file==null) {
				//not in neurons!
				detailsArea.setDeadFile();
				return;
			}
			// With picOnly true this check is skipped, so a remote file missing from disk still
			// goes on to fingerprinting.
			if (!picOnly) {
				//may be downloadable
				if (!Files.exists(Path.of(file.getPath()))) {
					//not on disk yet
					detailsArea.activateGetNeuronsFile(afr, true, false);
					return;
				} else {
					detailsArea.activateGetNeuronsFile(afr, false, true);
				}
			}
		}
		String finger = a2aFileHelper.getFingerprintWithFile(file);
		// A false audit stops here with the details panel visible and no preview.
		Boolean cont = detailsArea.fingerAudit(finger);
		if (cont==false) {
			System.out.println("not showing pic, finger mismatch!");
			return;
		} 
		String mimeType = afr.getMimetypeString();
		
		//non-image files are launched externally when enabled
		if (this.bLAUNCHVIDS && Desktop.isDesktopSupported() && mimeType!=null && !mimeType.startsWith("image/")) {
            try { Desktop.getDesktop().open(file); } 
            catch (IOException e) { System.out.println(e); }
		}
		else if (mimeType!=null && mimeType.startsWith("image/")) {
			try {
				// Scaled to the preview's current laid-out size, not the size computed in
				// setSizes. A null label adds nothing.
				JLabel pic = JAVAGUIUTILS.getScaledImageLbl(file, mediaPreview.getWidth(), mediaPreview.getHeight());
				if (pic!=null) {
					mediaPreview.add(pic);
					mediaPreview.revalidate(); 
			        mediaPreview.repaint();
				}
			}
			catch (IOException e) {
				 try {
					JLabel pic = JAVAGUIUTILS.getScaledImageICOLbl(file, mediaPreview.getWidth(), mediaPreview.getHeight());
					mediaPreview.add(pic);
					mediaPreview.revalidate(); 
			        mediaPreview.repaint();
				} catch (IOException e2) {
					e2.printStackTrace();
					return;
				}
			}
		} else {
			System.out.println("(non displayable file)");
			try {
				JLabel pic = JAVAGUIUTILS.getScaledImageICOLbl(file, mediaPreview.getWidth(), mediaPreview.getHeight());
				mediaPreview.add(pic);
				mediaPreview.revalidate(); 
		        mediaPreview.repaint();
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
			
		}
	}
	
}
