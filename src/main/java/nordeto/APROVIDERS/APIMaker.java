/*
 * Turns a JSON description of a data-provider API into an in-memory graph of neurons and relons,
 * lets the user run a live test call, builds a sample data-point neuron from the result and saves
 * the new neurons locally. On opening, preReqs resolves seven class or property nids by name; if
 * any is missing, the selector is hidden and fixOnetime asks for a seed to create them. Picking an
 * existing provider loads it directly, while picking entry 0 opens a JSON file that
 * processJsonFile parses into three shared maps (by nid, by temp id, by lowercase name). Those
 * maps are read later by testMakeOracleData and saveLocalCircuit. The buttons appear in a fixed
 * order: test, then generate data, then save.
 */
package nordeto.APROVIDERS;

import nordeto.ALEXANNDRIA.NeuronRegistry;
import nordeto.ANCRON.AncronFrame;
import nordeto.ANNE;
import nordeto.ANTOR.AntorManager;
import nordeto.AnnePeerStream.Neuron;
import nordeto.AnneWallet.WalletAccount;
import nordeto.AnneWallet.Relon;
import nordeto.AnneWallet.WalletTransactions;
import nordeto.gui.GUI_PREFS;
import nordeto.gui.ImgTools;
import nordeto.gui.JAVAGUIUTILS;
import nordeto.gui.RelonDataEntry.DATA_SPACE;
import nordeto.gui.swingutils;
import nordeto.peer.ANNEColors;
import nordeto.utils.CDEBUG;
import nordeto.utils.LocalRelons;
import nordeto.utils.RelonQueries;
import nordeto.utils.NidUtils;
import nordeto.utils.AnneConstants;
import nordeto.utils.GuiUtils;

import qualelix.Transaction;
import qualelix.db.sql.Db;
import qualelix.db.store.Stores;
import qualelix.util.JSON;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.BadLocationException;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

public class APIMaker  extends JFrame{

	/**
	 * Starts true and is static, so it is shared by every window in the process; preReqs sets it
	 * false only when all seven lookups have succeeded, and from then on preReqs returns at once.
	 */
	public static Boolean bPREQS_NOT_MET = true;
	/**
	 * Filled by APIProviderUtils; handleSelection treats index 0 as the "Add New provider API"
	 * entry and any other index with a non-null nid as an existing provider.
	 */
	private JComboBox<APIProviderNDE> comboBox;
	private JButton processButton;
	/**
	 * The provider being worked on, taken from the combo or built by processJsonFile; the test,
	 * generate and save steps all read it, so it must be set before the test button is clicked.
	 */
	private APIProviderNDE providerNDE = null;
	/**
	 * Set only while processing standard_relons, when a relon's reln is NID_ORACLE_DATA_POINT and
	 * the provider has no data-point neuron yet.
	 */
	private Neuron dataPtNDE = null;

	/**
	 * Read from the JSON; provider_uri and uri_params fall back to "" when absent, so the relons
	 * built from them always carry a string.
	 */
	private String provider_uri = null;
	/**
	 * Entries are appended on each file load and the list is never cleared, so a second load in
	 * the same window would add to the first load's variables.
	 */
	private ArrayList<String> live_uri_vars = new ArrayList<String>();
	private String uri_params = null;
	
	/**
	 * Stays null when the JSON has neither industry_nid nor an industry_tnid with a name; in that
	 * case no industry relon is made.
	 */
	private Neuron industryNDE = null;

	/**
	 * Parsed once at class load; it serves both as the parent of a temporary industry neuron and
	 * as the reln of the provider-to-industry relon.
	 */
	private static Long NID_INDUSTRY = NidUtils.getSignedLong("7777507679900547743");

	private static Long NID_INPUT_DATA_TYPE = null;
	/**
	 * Each getter of this kind runs preReqs only while its own nid is still null, and preReqs
	 * fills every missing nid in one pass; if the lookup fails, the getter returns null.
	 */
	public static Long get_NID_INPUT_DATA_TYPE() {
		if(NID_INPUT_DATA_TYPE==null) preReqs();
		return NID_INPUT_DATA_TYPE;
	}
	
	static Long NID_ORACLE_DATA_POINT = null;
	public static Long get_NID_ORACLE_DATA_POINT() {
		if(NID_ORACLE_DATA_POINT==null) preReqs();
		return NID_ORACLE_DATA_POINT;
	}
	
	private static Long NID_ORACLE_DATA_RUN = null;
	public static Long get_NID_ORACLE_DATA_RUN() {
		if(NID_ORACLE_DATA_RUN==null) preReqs();
		return NID_ORACLE_DATA_RUN;
	}
	
	private static Long NID_RESULTS_OBJ_PATH = null;
	public static Long get_NID_RESULTS_OBJ_PATH() {
		if(NID_RESULTS_OBJ_PATH==null) preReqs();
		return NID_RESULTS_OBJ_PATH;
	}
	
	private static Long NID_LIVE_URI_VARS = null;
	public static Long get_NID_LIVE_URI_VARS() {
		if(NID_LIVE_URI_VARS==null) preReqs();
		return NID_LIVE_URI_VARS;
	}
	
	private static Long NID_URI_PARAMS = null;
	public static Long get_NID_URI_PARAMS() {
		if(NID_URI_PARAMS==null) preReqs();
		return NID_URI_PARAMS;
	}
	
	private static Long NID_PROVIDER_URI = null;
	public static Long get_NID_PROVIDER_URI() {
		if(NID_PROVIDER_URI==null) preReqs();
		return NID_PROVIDER_URI;
	}

	/**
	 * Unlike provider_uri, this stays null when results_obj_path is absent, and that null is then
	 * passed as the string value of its relon.
	 */
	private String results_obj_path = null;

	public static Long NID_PARAMNAME_NID = NidUtils.getSignedLong("7772502840575856680");

	/**
	 * Real-nid cache filled by getOrAddNDE, so each nid maps to one Neuron object for the whole
	 * load; the same object is reused when several JSON entries name the same nid.
	 */
	private HashMap<Long,Neuron> neurons_by_nid = new HashMap<Long,Neuron>();
	/**
	 * Each temporary neuron is stored under two keys, its JSON tnid and the unsigned string of its
	 * generated nid, so lookups by either key succeed; saveLocalCircuit therefore sees each neuron
	 * twice and drops the repeat.
	 */
	private HashMap<String,Neuron> neurons_by_temp = new HashMap<String,Neuron>();
	/**
	 * Lowercase name and alt-name index handed to ApiOracle.applyOracleResults; a later neuron
	 * with the same lowercase name replaces the earlier entry.
	 */
	private HashMap<String,Neuron> neurons_lookup = new HashMap<String,Neuron>();
	
	  /**
	   * Window size; the text pane asks for h - 30 in height, but its scroll pane is fixed at 280,
	   * which leaves room for the button row.
	   */
	  private int w = 800;
	  private int h = 400;
	  private JTextPane textPane = null;
	  private Style STYLE_TEXT = null;
	  private Style STYLE_TEMP = null;
	  private Style STYLE_HEADER = null;
	  private Style STYLE_LBL = null;
	  private Style STYLE_LOCAL = null;
	  private Style STYLE_BAD = null;
	  /**
	   * Every style size is baseTextSize plus this offset, read from the "dm_font_size_offset"
	   * preference; with an offset of 2, body text is 14 and headers and errors are 15.
	   */
	  public int textSizeOffset = 0;
	  public int baseTextSize = 12;
	  
	  public JButton MakeOracleData = null;
	  public JButton saveAPILocalBtn = null;
	  public JButton testAPI = null;
	  
	  /**
	   * Filled by testWithVars and read by testMakeOracleData; it stays null, or keeps the
	   * previous run's value, when executeAPI throws.
	   */
	  public JsonObject JOTestResults  = null;
	  
	  /**
	   * Built by testAPI_letsgo on each test click; testWithVars and testMakeOracleData use it
	   * afterwards, so neither may run before a test.
	   */
	  public ApiOracle AR = null;
	  
	  /**
	   * Each counter is raised once per entry in its JSON array, skipped entries included;
	   * _dp_relons is later overwritten with AR.getExpectedDPs() in testMakeOracleData.
	   */
	  private Integer _supporting_neurons_needed = 0;
	  private Integer _dp_classes_needed = 0;
	  private Integer _dp_relons = 0;
	  private Integer _extra_relons_needed = 0;
	/**
	 * Shows a small window holding only the combo and the Process button. preReqs runs after
	 * setVisible, so the frame appears before the database lookups finish.
	 */
	public APIMaker(JFrame parent,WalletAccount makerAcct) {
		
		this.setName("Oracle Maker");
    	// The close box does nothing on its own, and no window listener is added to this frame
    	// here.
    	setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    	setSize(w,h);
    	setLocationRelativeTo(parent);
    	setLayout(new FlowLayout());
    	
	    ImageIcon ico2 = ImgTools.loadScaledImageIcon("Oracle_on.png",30,30);
	    this.setIconImage(ico2.getImage());
	    
        comboBox = APIProviderUtils.makeAPI_COMBO("Add New provider API");
        add(comboBox);
        
        processButton = new JButton("Process");
        add(processButton);
        
        processButton.addActionListener(e -> handleSelection());
        
        setVisible(true);
        
        preReqs();
        
        // When a prerequisite nid is missing, the selector is hidden and Process is disabled; the
        // fixOnetime callback shows and enables them again after it sends the creation
        // transactions.
        if (bPREQS_NOT_MET) {
        	            
            comboBox.setVisible(false);
            comboBox.repaint();
            
            processButton.setEnabled(false);
            processButton.repaint();
        	
        	fixOnetime();
        }
	}

	private String original_file_name = "";
	/**
	 * Chooses between two paths. An existing provider is loaded and styled by data space; the
	 * other path loads a JSON file. Both paths first remove the combo and the button, so Process
	 * cannot be pressed twice.
	 */
	private void handleSelection() {
		APIProviderNDE selectedItem = (APIProviderNDE) comboBox.getSelectedItem();

	    // Index 0 leads to the file path even when its item has a nid, and any entry whose nid is
	    // null also leads to the file path.
	    if (selectedItem.nid != null && comboBox.getSelectedIndex() != 0) {
	    	this.remove(comboBox);
	    	this.remove(processButton);
	    	this.repaint();
	    	CDEBUG.printf(CDEBUG.GREEN,"load the existing API");
	    	// False means no save button is created, so the generate button's listener will not
	    	// try to reveal one.
	    	Boolean bDOINGFILELOAD = false;
	    	this.providerNDE = selectedItem;
		    loadOracleAPI_GUI(bDOINGFILELOAD);
		    // This must follow loadOracleAPI_GUI, because testAPI is created there.
		    testAPI.setText("test loaded api");
		    
			// Only the ANNE and LOCAL_ONLY spaces change the button's colors and call chase; any
			// other space keeps the default purple button.
			if(providerNDE.space.equals(DATA_SPACE.ANNE)) {
				testAPI.setBackground(ANNEColors.COLOR_YELLOW);
				testAPI.setForeground(ANNEColors.COLOR_BLACK);
				providerNDE.chase();
			}else if(providerNDE.space.equals(DATA_SPACE.LOCAL_ONLY)) {
				testAPI.setBackground(ANNEColors.COLOR_WHITESMOKE);
				testAPI.setForeground(ANNEColors.COLOR_BLUE);
			    ImageIcon ico2 = ImgTools.loadScaledImageIcon("ghost64_ico.png",18,18);
				testAPI.setIcon(ico2);
				
				providerNDE.chase();
			}
			testAPI.revalidate();
			testAPI.repaint();
	    }else {
	    	this.remove(comboBox);
	    	this.remove(processButton);
	    	this.repaint();
	        // The chooser opens in the conf folder under the AntorManager root.
	        JFileChooser fileChooser = new JFileChooser();
	        File file = new File(AntorManager.getRoot()+"/conf");
	        fileChooser.setCurrentDirectory(file);

	        // Directories are accepted so the user can move between folders; files pass when their
	        // lowercased name ends with .json.
	        FileFilter jsonFilter = new FileFilter() {
	            @Override
	            public boolean accept(File file) {
	                return file.isDirectory() || file.getName().toLowerCase().endsWith(".json");
	            }

	            @Override
	            public String getDescription() {
	                return "JSON Files (*.json)";
	            }
	        };

	        fileChooser.setFileFilter(jsonFilter);

	        int returnValue = fileChooser.showOpenDialog(this);
	        // On cancel nothing else happens, and the frame is left without the combo and button
	        // removed above.
	        if (returnValue == JFileChooser.APPROVE_OPTION) {
	            File selectedFile = fileChooser.getSelectedFile();
	            try {
	            	Boolean bDOINGFILELOAD = true;
	        	    // The GUI must be built first, because processJsonFile writes into textPane
	        	    // through addHeader and addDataPair, and textPane is null until then.
	        	    loadOracleAPI_GUI(bDOINGFILELOAD);
					processJsonFile(selectedFile);
				} catch (IOException e) {
					e.printStackTrace();
				}
	        }
	    }
	}

	/**
	 * Switches the frame to BorderLayout, with a styled read-only text pane in the north and a
	 * button row in the south. bDOINGFILE is captured by the generate listener and decides whether
	 * a save button exists at all.
	 */
	public void loadOracleAPI_GUI(Boolean bDOINGFILE) {
  	  String offset = GUI_PREFS.getPref("dm_font_size_offset");
  	  // When the preference is missing, the offset keeps its current value; a value that is not a
  	  // number makes parseInt throw.
  	  if(offset!=null) {
	        textSizeOffset = Integer.parseInt(offset);
  	  }
		this.setLayout(new java.awt.BorderLayout());
    	textPane = new JTextPane();
    	this.textPane.setEditable(false);
    	this.textPane.setPreferredSize(new java.awt.Dimension(this.w,this.h - 30));
    	this.textPane.setBackground(ANNEColors.COLOR_MATTE);
    	this.textPane.setEditable(false);
    	this.textPane.setMargin(new Insets(0, 0, 0, 0));
    	
        // Each style is added with no parent, so each one carries its own color, weight and size.
        STYLE_TEXT = textPane.addStyle("TEXT", null);
        StyleConstants.setForeground(STYLE_TEXT, Color.decode("#ffffff"));
        StyleConstants.setBold(STYLE_TEXT, false);
        StyleConstants.setFontSize(STYLE_TEXT, baseTextSize + textSizeOffset);
        
	    STYLE_LBL = textPane.addStyle("STYLE_LBL", null);
	    StyleConstants.setForeground(STYLE_LBL, Color.decode("#fefe17"));
	    StyleConstants.setBold(STYLE_LBL, false);
	    StyleConstants.setFontSize(STYLE_LBL, baseTextSize + textSizeOffset);	    
        
	    STYLE_TEMP = textPane.addStyle("STYLE_HEADER", null);
	    StyleConstants.setForeground(STYLE_TEMP, Color.decode("#00ffff"));
	    StyleConstants.setBold(STYLE_TEMP, true);
	    StyleConstants.setFontSize(STYLE_TEMP, baseTextSize + textSizeOffset);
	    
	    STYLE_LOCAL = textPane.addStyle("STYLE_LOCAL", null);
	    StyleConstants.setForeground(STYLE_LOCAL, Color.decode("#00ffff"));
	    StyleConstants.setBold(STYLE_LOCAL, true);
	    StyleConstants.setFontSize(STYLE_LOCAL, baseTextSize + textSizeOffset);
	    
	    STYLE_HEADER = textPane.addStyle("STYLE_HEADER", null);
        StyleConstants.setForeground(STYLE_HEADER, Color.decode("#ffffff"));
        StyleConstants.setBackground(STYLE_HEADER, Color.decode("#171717"));
        StyleConstants.setBold(STYLE_HEADER, true);
        StyleConstants.setFontSize(STYLE_HEADER, baseTextSize + textSizeOffset + 1);
        
	    STYLE_BAD = textPane.addStyle("STYLE_BAD", null);
        StyleConstants.setForeground(STYLE_BAD, Color.decode("#ff0000"));
        StyleConstants.setBackground(STYLE_BAD, Color.decode("#ffffff"));
        StyleConstants.setBold(STYLE_BAD, true);
        StyleConstants.setFontSize(STYLE_BAD, baseTextSize + textSizeOffset + 1);
        
        // The scroll pane gets a fixed 280 height, whatever the h field holds.
        JScrollPane scrollPane = new JScrollPane();
        scrollPane.setViewportView(textPane);
    	scrollPane.setPreferredSize(new java.awt.Dimension(this.w,280));
    	this.add(scrollPane,BorderLayout.NORTH);

    	JPanel btns = new JPanel(new FlowLayout(FlowLayout.CENTER));

    	// This default label is replaced by "test loaded api" when a provider comes from the
    	// combo.
    	testAPI = new JButton("test imported api");
    	testAPI.setBackground(ANNEColors.COLOR_PURPLE);
    	testAPI.setForeground(ANNEColors.COLOR_WHITESMOKE);
    	testAPI.setVisible(true);
    	btns.add(testAPI);
    	MakeOracleData = new JButton("generate test oracle data");

    	// The listener hides the test button so the test starts once, then shows the generate
    	// button as soon as testAPI_letsgo returns, even if live-variable input is still pending
    	// in a separate frame.
    	testAPI.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				CDEBUG.printf(CDEBUG.CYAN, "testAPI button clicked");
				testAPI.setVisible(false);
				testAPI.repaint();
				testAPI_letsgo(providerNDE);
				MakeOracleData.setVisible(true);
				MakeOracleData.repaint();
			}
    	});

    	MakeOracleData.setBackground(ANNEColors.COLOR_PURPLE);
    	MakeOracleData.setForeground(ANNEColors.COLOR_WHITESMOKE);
    	MakeOracleData.setVisible(false);
    	// The generate button hides itself after one run; in file mode it then reveals the save
    	// button and relays out the row so the button appears.
    	MakeOracleData.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				MakeOracleData.setVisible(false);
				MakeOracleData.repaint();
				testMakeOracleData();
				if(bDOINGFILE) {
					saveAPILocalBtn.setVisible(true);
					saveAPILocalBtn.repaint();
					btns.revalidate();
					btns.repaint();
				}
			}
    	});
    	MakeOracleData.setVisible(false);
    	btns.add(MakeOracleData);
    	 
    	// The save button exists only for file loads and stays hidden until oracle data has been
    	// generated.
    	if(bDOINGFILE) {
    		saveAPILocalBtn = GuiUtils.localButton("save local API circuit");
    		saveAPILocalBtn.setVisible(false);
    		btns.add(saveAPILocalBtn);
        	
    		// Hiding the save button before saving means one click leads to one transaction.
    		saveAPILocalBtn.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					saveAPILocalBtn.setVisible(false);
					saveAPILocalBtn.repaint();
					saveLocalCircuit();
				}
        	})
        	;
    	}
    	
  	 
  	 this.add(btns,BorderLayout.SOUTH);
  	 
		this.revalidate();
		this.repaint();
	}


	  /**
	   * Builds the ApiOracle for the provider; a failed build is only logged and the test goes on.
	   * When the API declares live variables, a ParamInputFrame collects them and its callback
	   * later runs testWithVars; otherwise fixed sample values are used right away.
	   */
	  public void testAPI_letsgo(APIProviderNDE providerNDE) {
			CDEBUG.printf(CDEBUG.CYAN,"testAPI_letsgo");

		  AR= APIProviderUtils.build(providerNDE,true);
		  
		  if(AR.bISBUILT) {
			  CDEBUG.printf(CDEBUG.GREEN,"APICircuit is built.");		  
		  }else {
			  CDEBUG.printf(CDEBUG.RED,"APICircuit is NOT built.");		  		  
		  }
		  
		  ArrayList<String> user_input_needed = AR.getLiveVarNames();
		    if(user_input_needed.size() > 0) {
				  Consumer<JsonObject> callback = (RTVS)->{
						System.out.println("Input received: " + RTVS);
						testWithVars(RTVS);
					  };

					  // No default values are passed, so the input frame receives null for them.
					  ArrayList<String> defaults = null;

					  ParamInputFrame rtvp = new ParamInputFrame(this, user_input_needed, callback,defaults);				  

					  // Closing the input frame disposes it without calling the callback, so no
					  // test runs.
					  rtvp.addWindowListener(new WindowAdapter() {
						@Override
						public void windowClosing(WindowEvent e) {
							rtvp.dispose();
						}
					  });

		    	
		    }else {
		  // Used only when getLiveVarNames is empty; these three keys are sent as they are to
		  // buildFullURI.
		  JsonObject run_time_values = new JsonObject();
		  run_time_values.addProperty("FROMSYMBOL","BTC");
		  run_time_values.addProperty("TOSYMBOL","USD");
		  run_time_values.addProperty("EXCHANGE","coinbase");		  
			testWithVars(run_time_values);
		    }
	}
	  
	/**
	 * Fills the URI from the run-time values, calls the API and shows the JSON result in a 400 by
	 * 400 popup. On success the generate button is shown and nudged by RandRChaseUp; on any
	 * exception the trace is printed and JOTestResults keeps its earlier value.
	 */
	public void testWithVars(JsonObject run_time_values) {
		  AR.buildFullURI(run_time_values);
		  try {
			 JOTestResults =  APIProviderUtils.executeAPI(AR);
			 JAVAGUIUTILS.popup_json(this,"API test json results",JOTestResults,0,0,400,400,false);
			 MakeOracleData.setVisible(true);
			 swingutils.RandRChaseUp(MakeOracleData, 2);
		  } catch (Exception e) {
			e.printStackTrace();
		  }
	}
	  
	  /**
	   * Applies the last test result to produce one data-point neuron, matching names through
	   * neurons_lookup, and then lists each of its super relons. A relon's reln and its neuron
	   * target are first looked up by nid string in the temp map, then in the real-nid cache.
	   */
	  public void testMakeOracleData() {
			CDEBUG.printf(CDEBUG.CYAN,"testmakeoracledata");
			addHeader("TEST ApiFactory RUN");
			_dp_relons = AR.getExpectedDPs();
			// Shows the expected relon count reported by AR, which replaces the count gathered
			// from the JSON.
			addDataPair("expected data pt relons", STYLE_LBL, _dp_relons + "", STYLE_TEXT, true);
			Neuron newDPNeuron = AR.applyOracleResults(JOTestResults,neurons_lookup);
			// A null result ends the listing after one error line; nothing is added to any map.
			if(newDPNeuron==null) {
				addDataPair("results", STYLE_LBL, "neuron generation failed", STYLE_BAD, false);
				return;
			}
			
			addTempTag();				
			addDataPair("dp name", STYLE_LBL, newDPNeuron.getName(), STYLE_TEXT, false);
			addDataPair("temp nid", STYLE_LBL, newDPNeuron.getNidLongstr(), STYLE_TEXT, true);			
			// Each relon is shown with "not made yet" as its txid, because nothing has been sent
			// at this point.
			ArrayList<Relon> rels = newDPNeuron.getRelonsSuper();
			for(Relon rel : rels) {
				addTempTXIDTag();				
				addDataPair("txid", STYLE_LBL, "not made yet", STYLE_TEXT, false);
				addDataPair("reln", STYLE_LBL, rel.getRelnLongstr(), STYLE_TEXT, true);
				// Temporary neurons are found by the unsigned nid string stored in
				// getOrMakeTEMPNDE; a real nid falls through to getOrAddNDE, which may create and
				// cache a new Neuron.
				Neuron relNDE = getTEMPNDE(rel.getRelnLongstr());
				if(relNDE==null) relNDE = getOrAddNDE(rel.getReln(), null);
				// to type 1: the relon points at a neuron
				if(rel.getToType().byteValue() != 1) {
					// For targets that are not neurons, the relon's string value is shown under
					// the reln's name.
					addDataPair(relNDE.getName(), STYLE_LBL, rel.getToS(), STYLE_TEXT, true);										
				}else {
					// A temporary target is found by its nid string first, for the same reason as
					// the reln above.
					Neuron toNDE = getTEMPNDE(NidUtils.getUnsignedString(rel.getToA()));
					if(toNDE == null) toNDE = getOrAddNDE(rel.getToA(), null);
					// getOrAddNDE returns null only for a null nid, and in that case this row is
					// left out.
					if(toNDE!=null) addDataPair(relNDE.getName(), STYLE_LBL, toNDE.getName(), STYLE_TEXT, true);
				}
			}
	}
	
	
	/**
	 * Writes the circuit into local relons inside one store transaction. A TEMP provider goes
	 * first, then every neuron in neurons_by_temp whose space is not ANNE. The nid_dupes list
	 * stops a neuron stored under both its tnid and its nid string from being written twice.
	 * Neurons held only in neurons_by_nid are not written here.
	 */
	public void saveLocalCircuit() {
		CDEBUG.printf3(CDEBUG.CYAN,"saveLocalCircuit",CDEBUG.BLUE,"neurons by temp size",CDEBUG.GREEN,neurons_by_temp.size() + "");
		Stores store = ANNE.getStores();
		  try {
				  store.beginTransaction();
			  
			  ArrayList<Long> nid_dupes = new ArrayList<Long>();
			  // The provider's nid is listed before the loop, so both of its map entries are
			  // skipped there.
			  if(providerNDE.space.equals(DATA_SPACE.TEMP)) {
				  LocalRelons.addAllFromNDE(providerNDE);  
				  nid_dupes.add(providerNDE.nid);
			  }
			  
			  for (Map.Entry<String, Neuron> entry : neurons_by_temp.entrySet()) {
				  Neuron nde = entry.getValue();
					CDEBUG.printf3(CDEBUG.GREEN,nde.getName(),CDEBUG.WHITE,"space",CDEBUG.YELLOW,nde.space.toString());
				  
				  // Neurons in the ANNE space are left out of the local save.
				  if(nde.space.equals(DATA_SPACE.ANNE)) {
					CDEBUG.printf2(CDEBUG.CYAN,"skipping anne-space neuron", CDEBUG.GREEN, nde.getName());
					continue;
				  }
				  // For example, a temp class stored under tnid "c1" and under its nid string is
				  // written at the first key met and skipped at the second.
				  if(nid_dupes.indexOf(nde.nid)==-1) {
					  nid_dupes.add(nde.nid);
					  LocalRelons.addAllFromNDE(nde);
				  }else {
					CDEBUG.printf2(CDEBUG.CYAN,"skipping dupe", CDEBUG.GREEN, nde.getName());  
				  }
			  }
		
		  // Commit comes before endTransaction; the catch below ends the transaction without
		  // committing, so a failure partway through writes nothing from this call.
		  store.commitTransaction();
		  store.endTransaction();
		  
		  }catch(Exception e) {
			  // On failure the user gets an error dialog and the method returns before adding the
			  // success label.
			  CDEBUG.printf(CDEBUG.RED,"something went wrong");
			  store.endTransaction();
			  JAVAGUIUTILS.info(this, "ERROR", "the api circuit could not be saved to your local relons.");
			  return;
		  }
		  // The frame uses BorderLayout, so add without a constraint places this label in the
		  // center area.
		  JLabel success = new JLabel("new api provider neuron " + providerNDE.nid + " added to your local relons.");
		  success.setFont(new Font("Arial", Font.BOLD, 11));
		  success.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
		  add(success);
		  this.revalidate();
		  this.repaint();
	}
	
	public void publishLocalToANNE() {
	}

	/**
	 * Returns null without querying when either the class nid or the owner nid passes
	 * Neuron.isLocal9s. Otherwise it asks the database for a neuron with this text under the given
	 * parent and owner, and returns null when there is no match.
	 */
	private static Long lookupNid(String text,Long class_nid,Long owner_nid) {
		if(Neuron.isLocal9s(class_nid)) return null;
		if(Neuron.isLocal9s(owner_nid)) return null;			  	  	  	      
	    return Db.useDSLContext((ctx) -> {
	    	return RelonQueries.getNeuronByTextParentOwner_NOVIEW(ctx, text,class_nid,owner_nid);
	    });
	}
	
	/**
	 * Looks up, by name under an owner of ANNE, each of the seven nids that is still null. Five
	 * are looked for under the generic property class; "oracle data pt" and "oracle data run" are
	 * looked for under NID_EC_NON_LIVING_THING. Nids found earlier are kept, so a repeat call only
	 * queries the missing ones.
	 */
	private static void preReqs() {
		// Once the flag is false, all seven nids are already set, so nothing is looked up again.
		if(!bPREQS_NOT_MET) return;
		
		// Counts only the lookups in this call that failed; for example, if only "results obj
		// path" is missing, not_met ends at 1 and fixOnetime will create just that neuron.
		int not_met = 0;
		if(NID_PROVIDER_URI==null) {
			NID_PROVIDER_URI = lookupNid("provider uri",NeuronRegistry.__genPropClass,AnneConstants.NID_ANNE);
			if(NID_PROVIDER_URI==null) {
				CDEBUG.printf(CDEBUG.RED,"missing NID_PROVIDER_URI CLASS, must create one-time");
				bPREQS_NOT_MET = true;
				not_met++;
			}else {
				CDEBUG.printf2(CDEBUG.GREEN,"we have NID_PROVIDER_URI",CDEBUG.YELLOW,NID_PROVIDER_URI + "");
			}
		}else {
			CDEBUG.printf2(CDEBUG.GREEN,"we have NID_PROVIDER_URI",CDEBUG.YELLOW,NID_PROVIDER_URI + "");
		}
		if(NID_LIVE_URI_VARS==null) {
			NID_LIVE_URI_VARS = lookupNid("live uri vars",NeuronRegistry.__genPropClass,AnneConstants.NID_ANNE);
			if(NID_LIVE_URI_VARS==null) {
				CDEBUG.printf(CDEBUG.RED,"missing NID_LIVE_URI_VARS CLASS, must create one-time");
				bPREQS_NOT_MET = true;
				not_met++;
			}else {
				CDEBUG.printf2(CDEBUG.GREEN,"we have NID_LIVE_URI_VARS",CDEBUG.YELLOW,NID_LIVE_URI_VARS + "");
			}
		}else {
			CDEBUG.printf2(CDEBUG.GREEN,"we have NID_LIVE_URI_VARS",CDEBUG.YELLOW,NID_LIVE_URI_VARS + "");
		}
		if(NID_URI_PARAMS==null) {
			NID_URI_PARAMS = lookupNid("uri params",NeuronRegistry.__genPropClass,AnneConstants.NID_ANNE);
			if(NID_URI_PARAMS==null) {
				CDEBUG.printf(CDEBUG.RED,"missing NID_URI_PARAMS CLASS, must create one-time");
				bPREQS_NOT_MET = true;
				not_met++;
			}else {
				CDEBUG.printf2(CDEBUG.GREEN,"we have NID_URI_PARAMS",CDEBUG.YELLOW,NID_URI_PARAMS + "");
			}					
		}else {
			CDEBUG.printf2(CDEBUG.GREEN,"we have NID_URI_PARAMS",CDEBUG.YELLOW,NID_URI_PARAMS + "");
		}
		if(NID_INPUT_DATA_TYPE==null) {
			NID_INPUT_DATA_TYPE = lookupNid("input data type",NeuronRegistry.__genPropClass,AnneConstants.NID_ANNE);
			if(NID_INPUT_DATA_TYPE==null) {
				CDEBUG.printf(CDEBUG.RED,"missing NID_INPUT_DATA_TYPE CLASS, must create one-time");
				bPREQS_NOT_MET = true;
				not_met++;
			}else {
				CDEBUG.printf2(CDEBUG.GREEN,"we have NID_INPUT_DATA_TYPE",CDEBUG.YELLOW,NID_INPUT_DATA_TYPE + "");
			}					
		}else {
			CDEBUG.printf2(CDEBUG.GREEN,"we have NID_INPUT_DATA_TYPE",CDEBUG.YELLOW,NID_INPUT_DATA_TYPE + "");
		}
		
		if(NID_ORACLE_DATA_POINT==null) {
			// Unlike the property nids, this one and the data-run nid are looked for under the
			// non-living-thing class.
			NID_ORACLE_DATA_POINT = lookupNid("oracle data pt",AnneConstants.NID_EC_NON_LIVING_THING,AnneConstants.NID_ANNE);
			if(NID_ORACLE_DATA_POINT==null) {
				CDEBUG.printf(CDEBUG.RED,"missing NID_ORACLE_DATA_POINT class, must create one-time");
				bPREQS_NOT_MET = true;
				not_met++;
			}else {
				CDEBUG.printf2(CDEBUG.GREEN,"we have NID_ORACLE_DATA_POINT",CDEBUG.YELLOW,NID_ORACLE_DATA_POINT + "");
			}					
		}else {
			CDEBUG.printf2(CDEBUG.GREEN,"we have NID_ORACLE_DATA_POINT",CDEBUG.YELLOW,NID_ORACLE_DATA_POINT + "");
		}
				
		if(NID_ORACLE_DATA_RUN==null) {
			NID_ORACLE_DATA_RUN = lookupNid("oracle data run",AnneConstants.NID_EC_NON_LIVING_THING,AnneConstants.NID_ANNE);
			if(NID_ORACLE_DATA_RUN==null) {
				CDEBUG.printf(CDEBUG.RED,"missing NID_ORACLE_DATA_RUN CLASS, must create one-time");
				bPREQS_NOT_MET = true;
				not_met++;
			}else {
				CDEBUG.printf2(CDEBUG.GREEN,"we have NID_ORACLE_DATA_RUN",CDEBUG.YELLOW,NID_ORACLE_DATA_RUN + "");
			}					
		}else {
			CDEBUG.printf2(CDEBUG.GREEN,"we have NID_ORACLE_DATA_RUN",CDEBUG.YELLOW,NID_ORACLE_DATA_RUN + "");
		}
				
		if(NID_RESULTS_OBJ_PATH==null) {
			NID_RESULTS_OBJ_PATH = lookupNid("results obj path",NeuronRegistry.__genPropClass,AnneConstants.NID_ANNE);
			if(NID_RESULTS_OBJ_PATH==null) {
				CDEBUG.printf(CDEBUG.RED,"missing NID_RESULTS_OBJ_PATH CLASS, must create one-time");
				bPREQS_NOT_MET = true;
				not_met++;
			}else {
				CDEBUG.printf2(CDEBUG.GREEN,"we have NID_RESULTS_OBJ_PATH",CDEBUG.YELLOW,NID_RESULTS_OBJ_PATH + "");
			}					
		}else {
			CDEBUG.printf2(CDEBUG.GREEN,"we have NID_RESULTS_OBJ_PATH",CDEBUG.YELLOW,NID_RESULTS_OBJ_PATH + "");
		}
		
		// Zero failures in this call means every one of the seven fields is now non-null, because
		// each was either set before or found just now.
		if(not_met==0) {
			bPREQS_NOT_MET = false;			
		}
		
	}
	
	
	/**
	 * Builds a relon in the given space, sets its type, reln and to-type, and attaches it to
	 * fromNDE as a super relon before returning it. to_type must not be null because it is
	 * unboxed.
	 */
	private Relon newRelon(DATA_SPACE space,Neuron fromNDE,Byte type,Long reln,Byte to_type,Long to_a,String to_s) {
		Relon rs = new Relon(space);
		rs.setFromNDE(fromNDE);
		rs.setType(type);
		rs.setReln(reln);
		rs.setToType(to_type.byteValue());
		// A null to_a or to_s is left unset on the relon, so neuron targets pass only to_a and
		// string targets pass only to_s.
		if(to_a != null) rs.setToA(to_a);
		if(to_s != null) rs.setToS(to_s);
		fromNDE.addSuperRelon(rs);
		return rs;
	}
	
	private void processJsonFile(File file) throws IOException {
		// Kept in a field, but this file never reads it back.
		original_file_name = file.getName();
		// Read the content of the JSON file
	    String json = Files.readString(file.toPath());
	    // Parses the file, then builds the graph section by section: industry and provider, URI
	    // settings, known nids, supporting neurons, data-point classes, data-point relns and
	    // standard relons. A tnid used as a parent, from, reln or target only resolves if an
	    // earlier entry or section already created it, so the order of the JSON matters.
	    Gson gson = new Gson();

	    // Parse the JSON string into a JsonObject
	    JsonObject JO = gson.fromJson(json, JsonObject.class);
		
	    // The industry name is optional and is only passed along when the industry neuron is
	    // fetched or created.
	    String industry_name = null;

	    if(JO.get("industry")!=null) {
	    	industry_name = JSON.getAsString(JO.get("industry"));
	    }
	    
	    // set up industry and provider
		if(JO.get("industry_nid")!=null) {
	    	// A real industry_nid takes priority; otherwise an industry_tnid plus a name creates a
	    	// temporary INST neuron under NID_INDUSTRY and registers it under that tnid.
	    	Long industry_nid = NidUtils.getAsLongFromJSON(JO,"industry_nid");
	    	industryNDE = getOrAddNDE(industry_nid,industry_name);
		}else if(JO.get("industry_tnid")!=null && industry_name != null) {
	    	String industry_tnid = JSON.getAsString(JO.get("industry_tnid"));
			Neuron industryParentNDE = getOrAddNDE(NID_INDUSTRY,industry_name);			
			industryNDE = getOrMakeTEMPNDE(industry_tnid,industry_name,industryParentNDE.nid,"INST");
		}
		
	    String provider_name = null;

	    if(JO.get("provider_name")!=null) {
	    	provider_name = JSON.getAsString(JO.get("provider_name"));
	    }

		// A real provider_nid gives an APIProviderNDE cached by nid. Otherwise a provider_tnid
		// with a name creates a temporary INST neuron under AncronFrame.NID_API, stored under its
		// tnid, its nid string and its lowercase name. Without either, an error dialog is shown
		// and parsing stops before anything is displayed.
		if(JO.get("provider_nid")!=null) {
			Long provider_nid = NidUtils.getAsLongFromJSON(JO,"provider_nid");
			providerNDE = new APIProviderNDE(provider_nid, provider_name);
			neurons_by_nid.put(provider_nid, providerNDE);
			if(providerNDE.getName() != null) neurons_lookup.put(providerNDE.getName().toLowerCase(), providerNDE);

		}else if(JO.get("provider_tnid")!=null && provider_name!=null) {
			String provider_tnid = JSON.getAsString(JO.get("provider_tnid"));
			Neuron providerParentNDE = getOrAddNDE(AncronFrame.NID_API,null);
			providerNDE = APIProviderNDE.newTempNeuron(provider_name, "INST", providerParentNDE.nid, true);
			neurons_by_temp.put(provider_tnid, providerNDE);
			String nidlongstr = NidUtils.getUnsignedString(providerNDE.nid);
			neurons_by_temp.put(nidlongstr, providerNDE);
			neurons_lookup.put(provider_name.toLowerCase(), providerNDE);
		}else {
			JAVAGUIUTILS.info(this, "ERROR", "you must have a real provider nid w/ known name or provide the name.");
			return;			
		}
    	// uri
		if(JO.get("provider_uri")!=null) {
			// An absent provider_uri or uri_params becomes "", while an absent results_obj_path
			// stays null.
			provider_uri = JSON.getAsString(JO.get("provider_uri"));
		}else {
			provider_uri = "";
		}

		// Each array element is read with getAsString and appended in order to live_uri_vars.
		if(JO.get("live_uri_vars")!=null) {			
			JsonArray parr = JSON.getAsJsonArray(JO.get("live_uri_vars"));
			for(int p=0;p<parr.size();p++) {
				String param = parr.get(p).getAsString();
				live_uri_vars.add(param);
			}
			JsonArray jas = new JsonArray();
			for(String pa : live_uri_vars) {
				jas.add(pa);
			}
			
		}

		if(JO.get("uri_params")!=null) {
			uri_params = JSON.getAsString(JO.get("uri_params"));
		}else {
			uri_params = "";
		}

	    if(JO.get("results_obj_path")!=null) {
	    	results_obj_path = JSON.getAsString(JO.get("results_obj_path"));
	    }
	    
	    
	    addHeader("DATA PROVIDER API");
		// The tag shown before the provider row follows its space: "[new]" for TEMP, "[local]" for
		// LOCAL_ONLY, and nothing for other spaces.
		if(providerNDE.space.equals(DATA_SPACE.TEMP)) {
			addTempTag();				
		}else if(providerNDE.space.equals(DATA_SPACE.LOCAL_ONLY)) {
			addLocalTag();
		}
        addDataPair("provider name", STYLE_LBL, providerNDE.getName(), STYLE_TEXT, false);
        addDataPair("provider nid", STYLE_LBL, providerNDE.getNidLongstr(), STYLE_TEXT, true);
        if(industryNDE != null) {
        addDataPair("industry", STYLE_LBL, industryNDE.getName(), STYLE_TEXT, false);
        addDataPair("industry nid", STYLE_LBL, industryNDE.getNidLongstr(), STYLE_TEXT, true);
        }

    	// make relons
		if(industryNDE != null) newRelon(DATA_SPACE.TEMP,providerNDE,(byte) 3,NID_INDUSTRY,(byte) 1,industryNDE.nid,null);

		addDataPair("uri", STYLE_LBL, provider_uri, STYLE_TEXT, false);
		
		// All provider properties use relon type 3. The URI uses to-type 3, and vars, params and
		// results path use to-type 7. One relon is made per live variable, so three variables give
		// three relons.
		newRelon(DATA_SPACE.TEMP,providerNDE,(byte) 3,NID_PROVIDER_URI,(byte) 3,null,provider_uri);
		addDataPair("vars", STYLE_LBL, String.join(",", live_uri_vars), STYLE_TEXT, true);
		for(String luv : live_uri_vars) {
			newRelon(DATA_SPACE.TEMP,providerNDE,(byte) 3,NID_LIVE_URI_VARS,(byte) 7,null,luv);
		}
		addDataPair("params", STYLE_LBL, uri_params, STYLE_TEXT, true);
		newRelon(DATA_SPACE.TEMP,providerNDE,(byte) 3,NID_URI_PARAMS,(byte) 7,null,uri_params);
		addDataPair("results_obj_path", STYLE_LBL, results_obj_path, STYLE_TEXT, true);
		newRelon(DATA_SPACE.TEMP,providerNDE,(byte) 3,NID_RESULTS_OBJ_PATH,(byte) 7,null,results_obj_path);

	    addHeader("KNOWN NIDS");
	    // Entries without a nid are logged and passed over without raising any skip count. The
	    // neuron comes from the nid cache, and its displayed name is the neuron's own name, not
	    // the JSON name, which is only logged.
	    if(JO.get("known_nids")!=null) {
	    	int kn_cnt = 0;
	    	JsonArray known_nids = JSON.getAsJsonArray(JO.get("known_nids"));
	    	for(int d=0;d<known_nids.size();d++) {	 
	    		kn_cnt++;
	    		JsonObject kn = known_nids.get(d).getAsJsonObject();
	    		if(kn.get("nid")==null) {
	    			CDEBUG.printf(CDEBUG.RED,"nid must be set in known nids (line " + kn_cnt + ").");
	    		}else {
	    			Long kn_nid = NidUtils.getAsLongFromJSON(kn,"nid");
	    			String name = JSON.getAsString(kn.get("name"));				
	    			Neuron nde = getOrAddNDE(kn_nid,name);
	    			if(kn.get("alt_name")!=null) {
	    				String alt_name = JSON.getAsString(kn.get("alt_name"));
	    				// The alt name is added to the neuron and also to neurons_lookup, so
	    				// result fields can match either name.
	    				nde.addAltName(alt_name,true);
	    				addAltNameNDE(nde,alt_name);
	    			}
    				CDEBUG.printf3(CDEBUG.YELLOW,"known nid " + kn_nid,CDEBUG.GREEN,name,CDEBUG.BLUE,nde.getName());
	    			neurons_by_nid.put(kn_nid, nde);
			        addDataPair("name", STYLE_LBL, nde.getName(), STYLE_TEXT, false);
			        addDataPair("nid", STYLE_LBL, nde.getNidLongstr(), STYLE_TEXT, true);
	    		}	    		
	    	}
	    }
	    // classes needed (w/ parents)
	    addHeader("SUPPORTING NEURONS NEEDED");
	    // This skip count, like the two below, is displayed only when its JSON array is present.
	    int cl_skips = 0;
	    if(JO.get("supporting_neurons_needed")!=null) {
	    	int cl_cnt = 0;
	    	JsonArray supporting_neurons_needed = JSON.getAsJsonArray(JO.get("supporting_neurons_needed"));

	    	// For each entry, the parent is resolved first, from a real nid or an earlier tnid.
	    	// Then the neuron itself: a real nid is cached; a tnid is first searched in the
	    	// database by name under that parent; a hit is reused and registered under the tnid,
	    	// and a miss creates a temp neuron unless MUSTFIND is true.
	    	for(int d=0;d<supporting_neurons_needed.size();d++) {	    		
	    		JsonObject cl = supporting_neurons_needed.get(d).getAsJsonObject();
	    		_supporting_neurons_needed++;
	    		cl_cnt++;
	    		Neuron parentNDE = null;
	    		Neuron nidNDE = null;
	    	    Long parent_class_nid = null;
	    	    String parent_class_tnid = null;
	    		if(cl.get("parent_class_nid")!=null) {
	    			parent_class_nid = NidUtils.getAsLongFromJSON(cl,"parent_class_nid");
	    	    }else if(cl.get("parent_class_tnid")!=null) {
	    	    	parent_class_tnid = JSON.getAsString(cl.get("parent_class_tnid"));		    	    	
	    	    }
    	    
	    	    // An entry with neither parent key is counted as skipped, and the rest of this
	    	    // iteration does nothing because the work is in the else branch.
	    	    if(parent_class_nid == null && parent_class_tnid==null) {
	    	    	CDEBUG.printf(CDEBUG.RED,"malforemd supporting_neurons_needed line " + cl_cnt + " nid or tnid must be present.");
	    	    	cl_skips++;
	    	    }else { 	    	    
	    	    
	    	    // parent
	    	    String parent_class_name = null;
	    	    if(cl.get("parent_class_name")!=null) {
	    	    	parent_class_name = JSON.getAsString(cl.get("parent_class_name"));
	    	    }		    	    
	    	    
	    	    // A real parent nid is fetched or cached; a tnid parent must already be in
	    	    // neurons_by_temp, or the entry is counted as skipped.
	    	    if(parent_class_nid != null) {
	    	    	parentNDE = getOrAddNDE(parent_class_nid,parent_class_name);
	    	    	if(parentNDE == null) {
	    	    		System.out.println("how?");
	    	    	}
    				CDEBUG.printf3(CDEBUG.YELLOW,"parent class nid " + parent_class_nid,CDEBUG.GREEN,parent_class_name,CDEBUG.BLUE,parentNDE.getName());

	    	    }else {	
		    	    if(parent_class_tnid==null) {
		    	    	CDEBUG.printf(CDEBUG.RED,"we must have a parent class or tnid");		    	    		
	    	    		cl_skips++;
		    	    	continue;
		    	    }
					parentNDE = getTEMPNDE(parent_class_tnid);
					if(parentNDE==null){	    					
	    	    		CDEBUG.printf(CDEBUG.RED,"lookup by parent_class_tnid:"+ parent_class_tnid +" gives nothing.");		    	    		
	    	    		cl_skips++;
		    	    	continue;
					}
					// The nid of a temp parent becomes the parent nid used for the lookup and for
					// creating the child below.
					parent_class_nid = parentNDE.nid;
	    	    }
	    	    
	    	    // class	    	    	
    	    Long cl_nid = null;
    	    String cl_tnid = null;
    	    String name = null;
			// A name is required because it drives both the database lookup and the creation of a
			// temp neuron; ntype defaults to "CLASS".
			if(cl.get("name")!=null) {
				name = JSON.getAsString(cl.get("name"));		    				
				String ntype = "CLASS";
				if(cl.get("ntype")!=null) {
					ntype = JSON.getAsString(cl.get("ntype"));						    					
				}
				if(cl.get("nid")!=null) {
					cl_nid = NidUtils.getAsLongFromJSON(cl,"nid");
					nidNDE = getOrAddNDE(cl_nid,name);
				    
				}else if(cl.get("tnid")!=null) {
					String tnid = JSON.getAsString(cl.get("tnid"));
					// The lookup uses the resolved parent and the ANNE owner; lookupNid returns
					// null without querying when either nid passes Neuron.isLocal9s.
					cl_nid = lookupNid(name,parent_class_nid,AnneConstants.NID_ANNE);				  	  	  	      
					if(cl_nid != null) {
						//we found it
						    					nidNDE = getOrAddNDE(cl_nid,name);
						    					// A neuron found this way is given the parent
						    					// through setBeNid and registered under the JSON
						    					// tnid, so later entries that reference the tnid get
						    					// the real neuron.
						    					nidNDE.setBeNid(parent_class_nid);
						    					CDEBUG.printf3(CDEBUG.YELLOW,"found nid " + cl_nid,CDEBUG.GREEN,nidNDE.getName(),CDEBUG.WHITE,"by lookup");
						    					neurons_by_temp.put(tnid, nidNDE);
					}else {
						// MUSTFIND set to true turns a failed lookup into a skip instead of
						// creating a new temp neuron.
						if( cl.get("MUSTFIND")!=null &&
							JSON.getAsBoolean(cl.get("MUSTFIND")) 
						   ) {
			    	    	CDEBUG.printf(CDEBUG.RED,"we had a MUST FIND that we didn't find.");
		    	    		cl_skips++;
							continue;
						}				
						// new nid tnid
						cl_tnid = JSON.getAsString(cl.get("tnid"));
						// getOrMakeTEMPNDE returns the existing neuron when this tnid was already
						// used, ignoring this entry's name, parent and ntype.
						nidNDE = getOrMakeTEMPNDE(cl_tnid,name,parent_class_nid,ntype);
					}
				}					
				// The ntype is applied to the neuron whichever path produced it, including one
				// found by lookup.
				if(nidNDE != null) nidNDE.setNTypeFromStr(ntype);
			}else {
	   	    	CDEBUG.printf(CDEBUG.RED,"we must have a name for classes needed");
			    cl_skips++;
		   	    continue;
			}

			// An entry with a name but neither nid nor tnid arrives here with both values null and
			// is counted as skipped.
			if(cl_nid == null && cl_tnid==null) {
  	    	CDEBUG.printf(CDEBUG.RED,"malforemd supporting_neurons_needed nid or tnid must be present(line " + cl_cnt + ").");
    	    cl_skips++;
    	    }else {
    	
			//aka
			if(cl.get("alt_name")!=null) {
				// The alt name is stored on the neuron and in neurons_lookup under its lowercase
				// form.
				String alt_name = JSON.getAsString(cl.get("alt_name"));
				nidNDE.addAltName(alt_name,true);
				addAltNameNDE(nidNDE,alt_name);
			}

			String param_name = null;
			if(cl.get("param_name")!=null) {
    			param_name = JSON.getAsString(cl.get("param_name"));
    	    }
  	        // The param name is set with the flag true, the same way as for data-point classes.
  	        if(param_name != null) {
  	        	nidNDE.setPARAMNAME(param_name,true);
 	        }
			
			if(nidNDE.space.equals(DATA_SPACE.TEMP)) {
				addTempTag();				
			}else if(nidNDE.space.equals(DATA_SPACE.LOCAL_ONLY)) {
				addLocalTag();				
			}
	        addDataPair("neuron name", STYLE_LBL, nidNDE.getName(), STYLE_TEXT, false);
	        addDataPair("nid", STYLE_LBL, nidNDE.getNidLongstr(), STYLE_TEXT, false);
	        if(param_name != null) {
	        	addDataPair("PARAM_NAME", STYLE_LBL, param_name, STYLE_TEXT, false);
	        }
	        if(nidNDE.getNtypeText() != null) {
	        	addDataPair("ntype", STYLE_LBL, nidNDE.getNtypeText(), STYLE_TEXT, true);
			}
	        addDataPair("parent", STYLE_LBL, parentNDE.getName(), STYLE_TEXT, false);
	        addDataPair("parent nid", STYLE_LBL, parentNDE.getNidLongstr(), STYLE_TEXT, true);
    	    }
			}
	    	}
	        // This count is printed in the error style even when it is zero.
	        addDataPair("classes needed skipped", STYLE_LBL, cl_skips + "", STYLE_BAD, true);

	    }	    
	    
		// DP CLASSES
	    int dp_skips = 0;
	    addHeader("DATAPOINT CLASSES");
	    // Each data-point class needs a parent nid or an earlier parent tnid, and then a real nid
	    // or a named tnid. An entry without param_name still creates and registers its neuron, but
	    // is counted as skipped and not displayed.
	    if(JO.get("datapoint_classes")!=null) {
	    	JsonArray datapoints = JSON.getAsJsonArray(JO.get("datapoint_classes"));
	    	for(int d=0;d<datapoints.size();d++) {
	    		_dp_classes_needed++;
	    		JsonObject dp = datapoints.get(d).getAsJsonObject();
	    		Neuron dpNDE = null;
	    		Neuron dpParentNDE = null;
	    		String name = null;
	    		
	    		// name
	    		if(dp.get("name")!=null) {
	    		  name = JSON.getAsString(dp.get("name"));
	    		}
	    		// parent class
	    	    String parent_class_tnid = null;
	    	    Long parent_class_nid = null;
	    		if(dp.get("parent_class_nid")!=null) {
	    			parent_class_nid = NidUtils.getAsLongFromJSON(dp,"parent_class_nid");
	    			// A parent given by real nid is fetched through the cache with no name passed.
	    			dpParentNDE = getOrAddNDE(parent_class_nid,null);	    			
    				CDEBUG.printf2(CDEBUG.YELLOW,"parent class nid " + parent_class_nid,CDEBUG.BLUE,dpParentNDE.getName());
	    	    }else if(dp.get("parent_class_tnid")!=null){
	    	    	parent_class_tnid = JSON.getAsString(dp.get("parent_class_tnid"));
					// getTEMPNDE returns null here if the parent tnid has not been defined yet.
					dpParentNDE = getTEMPNDE(parent_class_tnid);	    			
	    	    }else {
	    	    	dp_skips++;
	    	    	CDEBUG.printf(CDEBUG.RED,"malforemd data point parent.");
	    	    	continue;
	    	    }
	    		
	    		// The first parent resolved in this array becomes the provider's data-point
	    		// neuron, unless one is already set; for example, parent_class_tnid "dp" on the
	    		// first entry makes that temp neuron the provider's.
	    		if(providerNDE.getDPNDE() == null) providerNDE.setDPNDE(dpParentNDE);
	    		
	    		// nids
	    		String dp_tnid = null;
	    		Long dp_nid = null;
	    	    if(dp.get("nid")!=null) {    	    	
	    			dp_nid = NidUtils.getAsLongFromJSON(dp,"nid");
	    			dpNDE = getOrAddNDE(dp_nid,name);
	    		   }else if(dp.get("tnid")!=null){
	    			   dp_tnid = JSON.getAsString(dp.get("tnid"));
	    			   // A tnid without a name is skipped, because creating the temp neuron needs
	    			   // a name.
	    			   if(name == null) {
	    				   dp_skips++;
	    				   CDEBUG.printf(CDEBUG.RED,"malforemd data point, a tnid needs a name.");
	    				   continue;
	    			   }
	    			   dpNDE = getOrMakeTEMPNDE(dp_tnid,name,dpParentNDE.nid,"CLASS");
	    		}	    
	    	    
	    	    // param name
	    	    String param_name = null;
	    	    // Only entries carrying param_name get their alt name applied and a display row.
	    	    if(dp.get("param_name")!=null) {
	    			param_name = JSON.getAsString(dp.get("param_name"));
	    			if(param_name != null) {
		        		dpNDE.setPARAMNAME(param_name,true);
	        		}
	    	    
		    		if(dp.get("alt_name")!=null) {
		    			String alt_name = JSON.getAsString(dp.get("alt_name"));
		    			dpNDE.addAltName(alt_name,true);
		    			addAltNameNDE(dpNDE,alt_name);
		    		}
	    			
					if(dpNDE.space.equals(DATA_SPACE.TEMP)) {
						addTempTag();				
					}else if(dpNDE.space.equals(DATA_SPACE.LOCAL_ONLY)) {
						addLocalTag();				
					}
			        addDataPair("neuron name", STYLE_LBL, dpNDE.getName(), STYLE_TEXT, false);
			        addDataPair("nid", STYLE_LBL, dpNDE.getNidLongstr(), STYLE_TEXT, false);
	    	        if(param_name != null) {
	    	        	addDataPair("PARAM_NAME", STYLE_LBL, param_name, STYLE_TEXT, false);
	    	        }
			        addDataPair("parent", STYLE_LBL, dpParentNDE.getName(), STYLE_TEXT, false);
			        addDataPair("parent nid", STYLE_LBL, dpParentNDE.getNidLongstr(), STYLE_TEXT, true);
	    	    }
	    	    else {
	    	    	// The neuron made above stays in the maps and will still be saved, even though
	    	    	// this entry is counted as skipped.
	    	    	dp_skips++;
	    	    	CDEBUG.printf(CDEBUG.RED,"WE SHOULD HAVA A PARAM NAME ON THIS VALUE SO WE CAN MAP TO IT!!!");
	    	    }
	    	    
	    	}
	        // This is the skip count for the data-point class section, shown in the error style.
	        addDataPair("data point class skipped", STYLE_LBL, dp_skips + "", STYLE_BAD, true);

	    }
	    	    
		// DATAPOINT RELNS
	    addHeader("DATAPOINT RELNS");
	    int dr_skips = 0;
	    // For each entry, a from neuron and a reln neuron are resolved. A type-2 relon from the
	    // from neuron through the reln is attached, and a type-8 NID_ASSOC relon links the reln
	    // neuron back to the provider. For example, two entries where one lacks any reln key give
	    // dr_skips of 1 and a single pair of relons.
	    if(JO.get("datapoint_relns")!=null) {
	    	JsonArray datapoints = JSON.getAsJsonArray(JO.get("datapoint_relns"));
	    	int dr_cnt = 0;
	    	for(int d=0;d<datapoints.size();d++) {
	    		_dp_relons++;
	    		JsonObject dp = datapoints.get(d).getAsJsonObject();
	    		Neuron dpFromNDE = null;
	    		Neuron dpRelnNDE = null;

	    		// from nids
	    		Long dp_from_nid = null;
	    		String dp_from_tnid = null;
	    		// reln nids
	    		Long dp_reln_nid = null;
	    		String dp_reln_tnid = null;

	    		
	    		
	    		dr_cnt++;
	    		// A real from_nid is cached; a from_tnid must already be in the temp map, or the
	    		// check below counts it as skipped.
	    		if(dp.get("from_nid")!=null) {
	    			dp_from_nid =NidUtils.getAsLongFromJSON(dp,"from_nid");
	    			dpFromNDE = getOrAddNDE(dp_from_nid,null);
	    		}else if(dp.get("from_tnid")!=null){
	    			dp_from_tnid = JSON.getAsString(dp.get("from_tnid"));
	    			dpFromNDE = getTEMPNDE(dp_from_tnid);
	    		}else{
	    	    	CDEBUG.printf(CDEBUG.RED,"malforemd datapoint_relns must have a from_nid or from_tnid (line " + dr_cnt + ").");
	    	    	dr_skips++;
	    	    	continue;
	    	    }
	    		if(dpFromNDE == null) {
	    	    	CDEBUG.printf(CDEBUG.RED,"datapoint_relns from_tnid not found (line " + dr_cnt + ").");
	    	    	dr_skips++;
	    	    	continue;
	    		}
	    		CDEBUG.printf(CDEBUG.GREEN,"---------------- DP FROM " + dpFromNDE.getName());
	    		if(dp.get("reln_nid")!=null) {
	    			dp_reln_nid= NidUtils.getAsLongFromJSON(dp,"reln_nid");
	    			dpRelnNDE = getOrAddNDE(dp_reln_nid,null);
	    			// A reln without a param name is counted as skipped, but processing goes on,
	    			// so the count can include entries that still produced relons.
	    			if(dpRelnNDE.getPARAMNAME()==null) {
	    				CDEBUG.printf(CDEBUG.RED,"We should have a param name on our RELN here!!");
	    				dr_skips++;
	    			}
	    		}else if(dp.get("reln_tnid")!=null){
	    			dp_reln_tnid= JSON.getAsString(dp.get("reln_tnid"));
	    			// The map is checked directly before getTEMPNDE, so an unknown reln tnid is
	    			// skipped instead of leading to a null neuron.
	    			if(neurons_by_temp.get(dp_reln_tnid) == null) {
	    	    		CDEBUG.printf(CDEBUG.RED,"datapoint_relns reln_tnid not found (line " + dr_cnt + ").");
	    	    		dr_skips++;
	    	    		continue;
	    			}
	    			dpRelnNDE = getTEMPNDE(dp_reln_tnid);	    			
	    			if(dpRelnNDE.getPARAMNAME()==null) {
	    				CDEBUG.printf(CDEBUG.RED,"We should have a param name on our RELN here!!");
	    				dr_skips++;
	    			}
	    		}else{
	    	    	CDEBUG.printf(CDEBUG.RED,"malforemd datapoint_relns must have a reln_nid or reln_tnid (line " + dr_cnt + ").");
	    	    	dr_skips++;
	    	    	continue;
	    	    }
	    		
	    		// The relon is filled in completely and displayed before it is attached to the
	    		// from neuron.
	    		Relon DP_relon = new Relon(DATA_SPACE.TEMP);
	    		DP_relon.setType((byte) 2);
	    		DP_relon.setFromNDE(dpFromNDE);
	    		DP_relon.setRelnNDE(dpRelnNDE);

	    		String to_type = null;
	    		
	    		// to type
	    		if(dp.get("to_type")!=null) {
	    			 // to_type is optional here; when absent, the relon keeps whatever to-type it
	    			 // started with.
	    			 to_type = JSON.getAsString(dp.get("to_type"));
	    			 DP_relon.setToType(to_type);
	    		}
	    		
	    		Neuron to_anne_classNDE = null;
	    		// to class
	    		if(dp.get("to_anne_class_nid")!=null) {
	    			// A target class given by real nid is cached and its nid stored as the relon's
	    			// target.
	    			Long to_anne_class_nid = NidUtils.getAsLongFromJSON(dp,"to_anne_class_nid");
	    			to_anne_classNDE = getOrAddNDE(to_anne_class_nid,null);
	    			DP_relon.setToA(to_anne_class_nid);
	    		}else if(dp.get("to_anne_class_tnid")!=null) {
	    			String to_anne_class_tnid = JSON.getAsString(dp.get("to_anne_class_tnid"));
	    			// A target tnid must already have been defined by an earlier entry, so that
	    			// its nid can be read here.
	    			to_anne_classNDE = getTEMPNDE(to_anne_class_tnid);
	    			DP_relon.setToA(to_anne_classNDE.nid);
	    		}else {
	    			// With no target class given, the Relon sets its own target from its to-type.
	    			DP_relon.setToByToType();
	    		}
	    		
	    		if(dpRelnNDE.space.equals(DATA_SPACE.TEMP)) {
					addTempTag();				
				}else if(dpRelnNDE.space.equals(DATA_SPACE.LOCAL_ONLY)) {
					addLocalTag();				
				}
				addDataPair("reln", STYLE_LBL, dpRelnNDE.getNidLongstr(), STYLE_TEXT, false);
				addDataPair("reln_name", STYLE_LBL, dpRelnNDE.getName(), STYLE_TEXT, false);
				   if(to_anne_classNDE != null) {
					   if(to_anne_classNDE.space.equals(DATA_SPACE.TEMP)) {
							addTempTag();				
					   }else if(to_anne_classNDE.space.equals(DATA_SPACE.LOCAL_ONLY)) {					
							addLocalTag();				
					   }
	    		    addDataPair("to_anne_class", STYLE_LBL, to_anne_classNDE.getNidLongstr(), STYLE_TEXT, false);
	    		    addDataPair("to_anne_class_name", STYLE_LBL, to_anne_classNDE.getName(), STYLE_TEXT, false);
				   }
	    		addDataPair("to_type", STYLE_LBL, DP_relon.getToTypeStr(), STYLE_TEXT, true);

	    		dpFromNDE.addSuperRelon(DP_relon);
	    		
	    		// The link back to the provider is set by nid through setFromNid, while the
	    		// data-point relon above is set through the neuron object.
	    		Relon assocRelon = new Relon(DATA_SPACE.TEMP);
	    		assocRelon.setFromNid(dpRelnNDE.nid);
	    		assocRelon.setType((byte) 8);
	    		assocRelon.setReln(AnneConstants.NID_ASSOC);
	    		assocRelon.setToType((byte) 1);
	    		assocRelon.setToA(providerNDE.nid);
	    		
	    		dpRelnNDE.addSuperRelon(assocRelon);
	    	}
	        addDataPair("dr relons skipped", STYLE_LBL, dr_skips + "", STYLE_BAD, true);
	    	
	    }
	    // Each standard relon needs a type and a to_type. To-type 1 targets a neuron given by
	    // to_nid or to_tnid; any other to-type needs to_s. A relon is attached to its from neuron
	    // only when every check passes.
	    addHeader("STANDARD EXTRA RELONS");
	    // Unlike the other sections, this count's display row is printed even when standard_relons
	    // is absent.
	    int sr_skips = 0;
	    // STANDARD RELONS
	    if(JO.get("standard_relons")!=null) {
	    	JsonArray standard_relons = JSON.getAsJsonArray(JO.get("standard_relons"));
	    	for(int s=0;s<standard_relons.size();s++) {
	    		_extra_relons_needed++;
	    		JsonObject srJO = standard_relons.get(s).getAsJsonObject();
	    		Neuron fromNDE = null;
	    		Neuron relnNDE = null;
	    		Neuron toNDE = null;
	    		
	    		// A relon object is created for every entry, but entries that fail a check are
	    		// never attached, so nothing keeps them.
	    		Relon relon = new Relon(DATA_SPACE.TEMP);
	    		
	    		// A missing type is counted as skipped, and the else branch is the only place a
	    		// relon gets attached.
	    		if(srJO.get("type")==null) {
	    			CDEBUG.printf(CDEBUG.RED,"we need a type here.");
	    			sr_skips++;
	    		}else {
	    			// type
	    			String relontype = JSON.getAsString(srJO.get("type"));
	    			relon.setTypeByString(relontype);
	    			
	    			// from and reln may each be a real nid or an earlier tnid.
	    			if(srJO.get("from_nid")!=null) {
	    				Long from_nid = NidUtils.getAsLongFromJSON(srJO,"from_nid");
	    				fromNDE = getOrAddNDE(from_nid,null);
	    				relon.setFromNDE(fromNDE);
	    			}else if(srJO.get("from_tnid")!=null){
	    				String from_tnid= JSON.getAsString(srJO.get("from_tnid"));
	    				fromNDE = getTEMPNDE(from_tnid);		    					
	    				relon.setFromNDE(fromNDE);
	    			}
	    			Long reln_nid = null;
	    			if(srJO.get("reln_nid")!=null) {
	    				reln_nid = NidUtils.getAsLongFromJSON(srJO,"reln_nid");
	    				relnNDE = getOrAddNDE(reln_nid,null);
	    				relon.setRelnNDE(relnNDE);
	    			}else if(srJO.get("reln_tnid")!=null){
	    					String reln_tnid= JSON.getAsString(srJO.get("reln_tnid"));
	    					relnNDE = getTEMPNDE(reln_tnid);	    					
		    				relon.setRelnNDE(relnNDE);
	    			}
	    			if(srJO.get("to_type")==null){
	    				CDEBUG.printf(CDEBUG.RED,"we need a to_type here.");
	    				sr_skips++;
	    			}else {
		    			String relontotype = JSON.getAsString(srJO.get("to_type"));
		    			relon.setToTypeByString(relontotype);

		    			// to type 1: the relon points at a neuron
		    			if(relon.getToType().byteValue() == 1) {		    				
		    				// When the reln is NID_ORACLE_DATA_POINT and the provider still has no
		    				// data-point neuron, this target becomes that neuron; equals against a
		    				// null NID_ORACLE_DATA_POINT is false, so nothing is set in that case.
		    				if(srJO.get("to_nid")!=null) {
		    					Long to_nid = NidUtils.getAsLongFromJSON(srJO,"to_nid");
		    					toNDE = getOrAddNDE(to_nid,null);	    				    					
		    					relon.setToNDE(toNDE);
		    					if(relnNDE.nid.equals(NID_ORACLE_DATA_POINT) && providerNDE.getDPNDE()==null) {
		    						dataPtNDE = toNDE;
		    						providerNDE.setDPNDE(dataPtNDE);
		    					}
		    				}else if(srJO.get("to_tnid")!=null){
		    					String to_tnid= JSON.getAsString(srJO.get("to_tnid"));
		    					// The tnid path applies the same data-point rule as the real-nid
		    					// path above.
		    					toNDE = getTEMPNDE(to_tnid);	
			    				relon.setToNDE(toNDE);
		    					if(providerNDE.getDPNDE()==null && relnNDE.nid.equals(NID_ORACLE_DATA_POINT)) {
		    						dataPtNDE = toNDE;
		    						providerNDE.setDPNDE(dataPtNDE);
		    					}
		    				}
		    			}else { 
		    				//other to types
		    				if(srJO.get("to_s") != null) {
		    					String to_s = JSON.getAsString(srJO.get("to_s"));
		    					relon.setToS(to_s);
		    				}else {
				    			// A non-neuron to-type without to_s is skipped before anything is
				    			// displayed.
				    			CDEBUG.printf(CDEBUG.RED,"if no to_tnid/to_nid we must have to_s here.");
				    			sr_skips++;
				    			continue;
		    				}
		    			}
		    			
			    		// Rows for from, reln and target are each preceded by the tag for that
			    		// neuron's space; the target row appears only for neuron targets.
			    		if(fromNDE.space.equals(DATA_SPACE.TEMP)) {
							addTempTag();				
						}else if(fromNDE.space.equals(DATA_SPACE.LOCAL_ONLY)) {
							addLocalTag();				
						}
						addDataPair("from", STYLE_LBL, fromNDE.getNidLongstr(), STYLE_TEXT, false);
						addDataPair("from_name", STYLE_LBL, fromNDE.getName(), STYLE_TEXT, false);
						if(relnNDE.space.equals(DATA_SPACE.TEMP)) {
							addTempTag();				
						}else if(relnNDE.space.equals(DATA_SPACE.LOCAL_ONLY)) {
							addLocalTag();				
						}
						addDataPair("reln", STYLE_LBL, relnNDE.getNidLongstr(), STYLE_TEXT, false);
						addDataPair("reln_name", STYLE_LBL, relnNDE.getName(), STYLE_TEXT, false);
						if(toNDE != null) {
							if(toNDE.space.equals(DATA_SPACE.TEMP)) {
								addTempTag();				
							}else if(toNDE.space.equals(DATA_SPACE.LOCAL_ONLY)) {
								addLocalTag();				
							}
						    addDataPair("to_anne_class", STYLE_LBL, toNDE.getNidLongstr(), STYLE_TEXT, false);
						    addDataPair("to_anne_class_name", STYLE_LBL, toNDE.getName(), STYLE_TEXT, false);
						}
			    		addDataPair("to_type", STYLE_LBL, relon.getToTypeStr(), STYLE_TEXT, true);
			    		
			    		// Attached only after every check in this entry has passed.
			    		fromNDE.addSuperRelon(relon);
	    			
	    			}
	    		}
	    		
	    	}
	    }
        // This skip count always appears at the end of the section, whether or not the array was
        // present.
        addDataPair("sr relons skipped", STYLE_LBL, sr_skips + "", STYLE_BAD, true);
	}	
	
	/**
	 * Returns the neuron stored under the key, or null on a miss; the key may be a JSON tnid or
	 * the unsigned nid string of a temp neuron, since both are stored.
	 */
	public Neuron getTEMPNDE(String tempnid) {
		CDEBUG.printf2(CDEBUG.CYAN,"getTEMPNDE ",CDEBUG.YELLOW,tempnid);
		if(neurons_by_temp.get(tempnid) != null) {
			return neurons_by_temp.get(tempnid);
		}
		return null;
	}
	
	
	/**
	 * Returns null for a null tnid. For a tnid already stored, it returns that neuron unchanged
	 * and ignores the name, parent and ntype. Otherwise it creates a temp neuron under parent_nid
	 * and stores it under the tnid, its unsigned nid string and its lowercase name, so name must
	 * not be null on that path.
	 */
	public Neuron getOrMakeTEMPNDE(String tempnid,String name,Long parent_nid,String ntype) {
		if(tempnid ==null) {
			CDEBUG.printf(CDEBUG.RED,"getOrMakeTEMPNDE tempnid is null name:" + name);		
			return null;
		}
		
		CDEBUG.printf2(CDEBUG.CYAN,"getOrMakeTEMPNDE ",CDEBUG.YELLOW,tempnid);
		if(neurons_by_temp.get(tempnid) != null) {
			return neurons_by_temp.get(tempnid);
		}
		// The final argument true is passed to Neuron.newTempNeuron, the same way
		// APIProviderNDE.newTempNeuron is called for the provider.
		Neuron tempNDE = Neuron.newTempNeuron(name, ntype,parent_nid,true);
		neurons_by_temp.put(tempnid, tempNDE);
		String nidlongstr = NidUtils.getUnsignedString(tempNDE.nid);
		neurons_by_temp.put(nidlongstr, tempNDE);
		// A later neuron with the same lowercase name replaces this entry in the lookup.
		neurons_lookup.put(name.toLowerCase(),tempNDE);
		return tempNDE;
	}

	/**
	 * Returns null for a null nid and the cached object for a nid already seen. Otherwise it
	 * builds new Neuron(nid), caches it and indexes it by lowercase name when it has one. udf_name
	 * does not set the neuron's name in this method.
	 */
	public Neuron getOrAddNDE(Long nid,String udf_name) {
		if(nid == null) return null;		
		CDEBUG.printf2(CDEBUG.CYAN,"getOrAddNDE ",CDEBUG.YELLOW,NidUtils.getUnsignedString(nid));

		if(neurons_by_nid.get(nid) != null) {
			return neurons_by_nid.get(nid);
		}
		Neuron nde = new Neuron(nid);
		neurons_by_nid.put(nid, nde);
		// A neuron without a name is cached by nid but not entered in the name index, so result
		// fields cannot match it by name.
		if(nde.getName()!=null) {
			neurons_lookup.put(nde.getName().toLowerCase(),nde);
		}else {
			CDEBUG.printf(CDEBUG.RED,"WHY NO NAME HERE??? nid:" + nid);
		}
		return nde;
	}
	
	public void addAltNameNDE(Neuron nde,String alt_name) {
		// Replaces any neuron already stored under this lowercase name; alt_name must not be null.
		neurons_lookup.put(alt_name.toLowerCase(),nde);
	}


   
    
    /**
     * Asks for the ANNE seed, then in the callback creates each prerequisite nid that is still
     * null as a keyless NID_CLASS neuron under the same parent class preReqs searches. A name
     * relon is queued for each one, everything is sent together, and the selector is shown again.
     * bPREQS_NOT_MET stays true here; the next preReqs call finds all seven nids set and clears
     * it.
     */
    public void fixOnetime() {
    	
    	Consumer<String> callback = (seed) -> {
    		String anne_seed = seed;
			// All neurons and transactions in this callback are made for the account of
			// AnneConstants.NID_ANNE.
			WalletAccount wa = new WalletAccount(AnneConstants.NID_ANNE);
			WalletTransactions at = new WalletTransactions();
	    	ArrayList<Transaction> txs = new ArrayList<Transaction>();
	    	Transaction t1 = null;
			if(NID_PROVIDER_URI == null) {
				// The parent class is passed as an unsigned string; the name "provider uri" is the
				// same text preReqs looks up.
				NID_PROVIDER_URI = at.makeKeylessNeuronFull(wa, anne_seed,AnneConstants.NID_CLASS,NidUtils.getUnsignedString(NeuronRegistry.__genPropClass));
				if(NID_PROVIDER_URI==null) {
				      CDEBUG.printf(CDEBUG.RED,"ERROR GETTING NEW NEURON NID for NID_PROVIDER_URI");
				      // An early return skips the send and leaves the selector hidden, but nids
				      // assigned earlier in this run stay in their static fields.
				      return;
				}
				CDEBUG.printf2(CDEBUG.GREEN,"NID_PROVIDER_URI",CDEBUG.YELLOW,NID_PROVIDER_URI + "");				
				t1 = at.buildChildNameRelon(wa, NID_PROVIDER_URI, AnneConstants.NID_NAME, "provider uri");
				txs.add(t1);
			}
			if(NID_LIVE_URI_VARS == null) {
				NID_LIVE_URI_VARS = at.makeKeylessNeuronFull(wa, anne_seed,AnneConstants.NID_CLASS,NidUtils.getUnsignedString(NeuronRegistry.__genPropClass));
				if(NID_LIVE_URI_VARS==null) {
				      CDEBUG.printf(CDEBUG.RED,"ERROR GETTING NEW NEURON NID for NID_LIVE_URI_VARS");
				      return;
				}
				CDEBUG.printf2(CDEBUG.GREEN,"NID_LIVE_URI_VARS",CDEBUG.YELLOW,NID_LIVE_URI_VARS + "");				
				t1 = at.buildChildNameRelon(wa, NID_LIVE_URI_VARS, AnneConstants.NID_NAME, "live uri vars");
				txs.add(t1);
			}
			if(NID_URI_PARAMS == null) {
				NID_URI_PARAMS = at.makeKeylessNeuronFull(wa, anne_seed,AnneConstants.NID_CLASS,NidUtils.getUnsignedString(NeuronRegistry.__genPropClass));
				if(NID_URI_PARAMS==null) {
				      CDEBUG.printf(CDEBUG.RED,"ERROR GETTING NEW NEURON NID for NID_URI_PARAMS");
				      return;
				}
				CDEBUG.printf2(CDEBUG.GREEN,"NID_URI_PARAMS",CDEBUG.YELLOW,NID_URI_PARAMS + "");								
				t1 = at.buildChildNameRelon(wa, NID_URI_PARAMS, AnneConstants.NID_NAME, "uri params");
				txs.add(t1);
			}
			if(NID_INPUT_DATA_TYPE == null) {
				NID_INPUT_DATA_TYPE = at.makeKeylessNeuronFull(wa, anne_seed,AnneConstants.NID_CLASS,NidUtils.getUnsignedString(NeuronRegistry.__genPropClass));
				if(NID_INPUT_DATA_TYPE==null) {
				      CDEBUG.printf(CDEBUG.RED,"ERROR GETTING NEW NEURON NID for NID_INPUT_DATA_TYPE");
				      return;
				}
				CDEBUG.printf2(CDEBUG.GREEN,"NID_INPUT_DATA_TYPE",CDEBUG.YELLOW,NID_INPUT_DATA_TYPE + "");								
				t1 = at.buildChildNameRelon(wa, NID_INPUT_DATA_TYPE, AnneConstants.NID_NAME, "input data type");
				txs.add(t1);
			}
			  

			if(NID_ORACLE_DATA_POINT == null) {
				NID_ORACLE_DATA_POINT = at.makeKeylessNeuronFull(wa, anne_seed,AnneConstants.NID_CLASS,NidUtils.getUnsignedString(AnneConstants.NID_EC_NON_LIVING_THING));
				if(NID_ORACLE_DATA_POINT==null) {
				      CDEBUG.printf(CDEBUG.RED,"ERROR GETTING NEW NEURON NID for NID_ORACLE_DATA_POINT");
				      return;
				}
				CDEBUG.printf2(CDEBUG.GREEN,"NID_ORACLE_DATA_POINT",CDEBUG.YELLOW,NID_ORACLE_DATA_POINT + "");								
				t1 = at.buildChildNameRelon(wa, NID_ORACLE_DATA_POINT, AnneConstants.NID_NAME, "oracle data pt");
				txs.add(t1);
			}
			

			if(NID_ORACLE_DATA_RUN == null) {
				NID_ORACLE_DATA_RUN = at.makeKeylessNeuronFull(wa, anne_seed,AnneConstants.NID_CLASS,NidUtils.getUnsignedString(AnneConstants.NID_EC_NON_LIVING_THING));
				if(NID_ORACLE_DATA_RUN==null) {
				      CDEBUG.printf(CDEBUG.RED,"ERROR GETTING NEW NEURON NID for NID_ORACLE_DATA_RUN");
				      return;
				}
				CDEBUG.printf2(CDEBUG.GREEN,"NID_ORACLE_DATA_RUN",CDEBUG.YELLOW,NID_ORACLE_DATA_RUN + "");								
				t1 = at.buildChildNameRelon(wa, NID_ORACLE_DATA_RUN, AnneConstants.NID_NAME, "oracle data run");
				txs.add(t1);
			}
			
			if(NID_RESULTS_OBJ_PATH == null) {
				NID_RESULTS_OBJ_PATH = at.makeKeylessNeuronFull(wa, anne_seed,AnneConstants.NID_CLASS,NidUtils.getUnsignedString(NeuronRegistry.__genPropClass));
				if(NID_RESULTS_OBJ_PATH==null) {
				      CDEBUG.printf(CDEBUG.RED,"ERROR GETTING NEW NEURON NID for NID_RESULTS_OBJ_PATH");
				      return;
				}
				CDEBUG.printf2(CDEBUG.GREEN,"NID_RESULTS_OBJ_PATH",CDEBUG.YELLOW,NID_RESULTS_OBJ_PATH + "");								
				t1 = at.buildChildNameRelon(wa, NID_RESULTS_OBJ_PATH, AnneConstants.NID_NAME, "results obj path");
				txs.add(t1);
			}
			
            // All queued name relons are signed with the entered seed and sent in one call; the
            // list is empty when nothing was missing.
            at.signAndSendTXs(anne_seed,txs);
 
            // The selector is shown and Process enabled only after sending, and only when no
            // creation returned null.
            comboBox.setVisible(true);
            comboBox.repaint();
            
            processButton.setEnabled(true);
            processButton.repaint();

        };
        
        String prompt = "enter in the primary ANNE seed.";

        // The seed entered in this 600 by 200 dialog is passed to the callback above.
        JAVAGUIUTILS.confirmWithInput(this, "enter ANNE seed", prompt, callback, 600, 200);
      
	}
	
	/**
	 * Appends " label: " in one style and the value in another, and ends the line only when nl is
	 * true; for example, ("name", X, false) followed by ("nid", Y, true) gives " name: X nid: Y"
	 * and then a newline. A null value appears as "null". textPane must already exist.
	 */
	public void addDataPair(String lbl,Style style_lbl,String value,Style style_value,Boolean nl) {
    StyledDocument doc = textPane.getStyledDocument();
    String nlc = "";
    // Rows with nl false run on the same line as the next row.
    if(nl) nlc = "\n";
    try {
        // Insert label
        doc.insertString(doc.getLength(), " " + lbl + ": " , style_lbl);
        // Insert value
        doc.insertString(doc.getLength(), value + nlc, style_value
        		);
    } catch (BadLocationException e) {
        e.printStackTrace();
    }
    textPane.revalidate();
    textPane.repaint();
	}
	
	/**
	 * Adds a blank line before the header text and ends the line after it, so each section starts
	 * on its own line.
	 */
	public void addHeader(String header) {
    StyledDocument doc = textPane.getStyledDocument();
    try {
        // Insert header
        doc.insertString(doc.getLength(), "\n" + header + "\n", STYLE_HEADER);
    } catch (BadLocationException e) {
        e.printStackTrace();
    }
    textPane.revalidate();
    textPane.repaint();
	}
	
	/**
	 * Put before a row to mark a neuron in the TEMP space, one that is not stored anywhere yet.
	 */
	public void addTempTag() {
    StyledDocument doc = textPane.getStyledDocument();
    try {
        // Insert tag
        doc.insertString(doc.getLength(), "[new] ", STYLE_TEMP);
    } catch (BadLocationException e) {
        e.printStackTrace();
    }
    textPane.revalidate();
    textPane.repaint();
	}

	/**
	 * Marks a relon row whose transaction has not been made; used only in testMakeOracleData.
	 */
	public void addTempTXIDTag() {
	    StyledDocument doc = textPane.getStyledDocument();
	    try {
	        // Insert tag
	        doc.insertString(doc.getLength(), "[new txid] ", STYLE_TEMP);
	    } catch (BadLocationException e) {
	        e.printStackTrace();
	    }
	    textPane.revalidate();
	    textPane.repaint();
	}
	
	/**
	 * Marks rows for neurons in the LOCAL_ONLY space.
	 */
	public void addLocalTag() {
	    StyledDocument doc = textPane.getStyledDocument();
	    try {
	        // Insert tag
	        doc.insertString(doc.getLength(), "[local] ", STYLE_LOCAL);
	    } catch (BadLocationException e) {
	        e.printStackTrace();
	    }
	    textPane.revalidate();
	    textPane.repaint();
	}
	
}
