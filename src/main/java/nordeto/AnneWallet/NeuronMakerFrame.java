/*
 * Builds neurons from JSON in a Swing window through two paths. The "get" path fetches a JSON
 * object from a URL and then reads a schema mapper file. useUDFSchema uses that schema to turn
 * every object under the schema's TARGET_KEY into a temp instance neuron with resolved relons, and
 * "SAVE AS LOCAL" then hands them to doAllLocals. The "load from json file" path reads a
 * new_neurons file, shows each entry in a styled text pane, and lets makeAndBroadcastNeurons sign
 * and send transactions for the temp neurons. Both paths share neurons_by_temp, which holds temp
 * neurons under their schema temp id and under their unsigned nid string. They also share
 * neurons_by_nid, a cache of registry lookups. Several mapper-panel methods swap a review panel in
 * and out of the frame's center.
 */
package nordeto.AnneWallet;

import nordeto.ALEXANNDRIA.NeuronRegistry;
import nordeto.ANTOR.AntorManager;
import nordeto.AnnePeerStream.Neuron;
import nordeto.db.tables.records.NarrRecord;
import nordeto.gui.GUI_PREFS;
import nordeto.gui.ImgTools;
import nordeto.gui.JAVAGUIUTILS;
import nordeto.gui.NeuronQuickPicker;
import nordeto.gui.RelonDataEntry;
import nordeto.gui.swingutils;
import nordeto.peer.ANNEColors;
import nordeto.utils.CDEBUG;
import nordeto.utils.LocalRelons;
import nordeto.utils.RelonQueries;
import nordeto.utils.NidUtils;
import nordeto.utils.GuiUtils;
import nordeto.utils.AnneConstants;

import qualelix.Transaction;
import qualelix.db.sql.Db;
import qualelix.util.JSON;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.BadLocationException;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * Holds the state of one neuron-making session: the wallet and maker account it acts for, the two
 * neuron maps, the fetched JSON, and the panels it swaps in and out. The constant strings below
 * are the key names the schema mapper file must use.
 */
public class NeuronMakerFrame extends JFrame {
    private JButton processButton;
    /**
     * Filled only by getOrAddNDE and keyed by signed nid. A nid the registry lacks is stored with
     * a null value, and get() cannot tell that apart from an absent key.
     */
    private HashMap<Long,Neuron> neurons_by_nid = new HashMap<>();
    /**
     * getOrMakeTEMPNDE stores each temp under two keys, its temp id and its unsigned nid string.
     * useUDFSchema's instance neurons go in under the nid string only. Anything that walks this
     * map therefore removes duplicates by nid.
     */
    private HashMap<String,Neuron> neurons_by_temp = new HashMap<>();

    private ANNEWallet aw = null;
    private WalletAccount makerWalletAcct = null;
    /**
     * Default width and height. The constructor replaces both with the wallet window's size, and w
     * is then passed as the width of every mapper panel.
     */
    private int w = 800;
    private int h = 400;
    /**
     * The review panel that mapThis, goNext and redisplayOne each remove and rebuild, so only one
     * review panel sits in the center at a time.
     */
    private JPanel _joreview = null;
    /**
     * Key path chosen through setTarget. It is joined with dots for the "target set to" label.
     */
    private ArrayList<String> target_nest = new ArrayList<>();

    private final String TARGET_KEY = "TARGET_KEY"; // the key of the JA to retrieve data from
    private final String RESOLVE_SPACE = "RESOLVE_SPACE"; // the key that says we're looking for what data space (anne_only, local_only, anne_or_local)

    private final String PARSE_TYPE = "PARSE_TYPE"; // what we're looking to extract.
    // EXP_STRING,  we're getting a string only, don't want to update struct or assign pkey
    // EXP_OBJ_KEYS, the parent keys of this jsonobj becoming new pkeys in a new struct
    // EXP_OBJ_KEYS_AS_OBJECTS,  the parent keys of this JO parent become pkeys in a new strct AND each key is itself an object whose contents we want.
    // EXP_OBJECT_ARRAY we expect an array of objects
    // EXP_STRING_ARRAY we expect an array of strings

    private final String RESOLVE_ONLY = "RESOLVE_ONLY"; // only resolve, don't add if doesn't exist there
    private final String RESOLVE_CLASS = "RESOLVE_CLASS"; // for a resolve operation, we are looking to match a BE.
    private final String ALT_BE_MUST = "ALT_BE_MUST"; // alt BE of another item that also in target or that preloaded.
    /**
     * Optional top-level array of relation patterns. parseRelPatJO parses each entry, and the
     * result is applied to every extracted instance neuron that has a nid.
     */
    private final String TARGET_EXTRA_RELONS = "TARGET_EXTRA_RELONS";

    private final String TARGET_OBJ = "TARGET_OBJ"; // from, reln, and to

    // SUB OBJECT
    private final String WV_RESOLUTION_TYPE = "WV_RESOLUTION_TYPE"; // values: WV_ANNE_ONLY, WV_ANY, WV_LIST_PROVIDED
    private final String WV_LIST = "WV_LIST"; // values all numeric nids cast to strings, signed or unsigned.

    // TOP LEVEL
    private final String SUBJECT = "SUBJECT"; // we should have a subject JO
    private final String TARGET_OBJECT_CLASS = "TARGET_OBJECT_CLASS"; // our target object to make instances of , "is a"
    private final String TARGET_OBJECT_MAP = "TARGET_OBJECT_MAP"; // an array of what we're mapping with neuron data and reln nid

    /**
     * Required inside any SUBJECT, TARGET_OBJECT_CLASS or RELON object that uses TNID. It must
     * carry NAME, NTYPE and PARENT_CLASS_NID, or parseNDEJO returns null.
     */
    private final String PREMAKE = "PREMAKE";
    /**
     * Key of the object, in each TARGET_OBJECT_MAP entry, that names the relation neuron by NID or
     * TNID. It also carries the resolver options RESOLVE_ONLY, ALT_BE_MUST, RESOLVE_CLASS,
     * WV_RESOLUTION_TYPE and WV_LIST.
     */
    private final String RELON = "RELON";

    /**
     * Read from TARGET_OBJECT_CLASS. It names the property of each data object whose value becomes
     * the new instance neuron's name.
     */
    private final String NAME_KEY = "NAME_KEY";
    private final String NTYPE = "NTYPE";
    private final String PARENT_CLASS_NID = "PARENT_CLASS_NID";
    private final String NAME = "NAME";
    private final String NID = "NID";
    private final String TNID = "TNID"; // we specify a temp neuron-id. it must be defined elsewhere in the outer struct

    /**
     * RELN and TO hold plain nids and TRELN and TTO hold temp ids, for the relation and target
     * slots of a TARGET_EXTRA_RELONS pattern. TYPE and TO_TYPE are passed as strings to
     * RelonPatternMaker.
     */
    private final String RELN = "RELN";
    private final String TRELN = "TRELN";
    private final String TO = "TO";
    private final String TTO = "TTO"; // t to
    private final String TYPE = "TYPE";
    private final String TO_TYPE = "TO_TYPE";


    //TARGET_OBJ_MAP.*
    private final String EXTRACT_KEY = "EXTRACT_KEY"; // key to extract from map
    /**
     * A TARGET_OBJECT_MAP entry with this set to true is skipped by the map loop and gets no param
     * relon.
     */
    private final String NAME_KEY_ONLY = "NAME_KEY_ONLY";
    /**
     * Set by each useUDFSchema run from TARGET_OBJECT_CLASS.NAME_KEY and read for every data
     * object in that run.
     */
    private String make_obj_namekey = null;



    /**
     * How a param's resolver limits which worldviews a value may resolve from. useUDFSchema uses
     * WV_ANNE_ONLY when a RELON object gives no WV_RESOLUTION_TYPE.
     */
    public enum WORLDVIEWS{
        WV_ANNE_ONLY,
        WV_ANY,
        WV_LIST_PROVIDED;
    }
    /**
     * Matches the whole name after upper-casing, so "wv_any" maps to WV_ANY. Any other text gives
     * null. A null argument throws NullPointerException from toUpperCase.
     */
    public WORLDVIEWS mapWV(String str){
        if(str.toUpperCase().equals("WV_ANNE_ONLY")){
            return WORLDVIEWS.WV_ANNE_ONLY;
        }
        if(str.toUpperCase().equals("WV_ANY")){
            return WORLDVIEWS.WV_ANY;
        }
        if(str.toUpperCase().equals("WV_LIST_PROVIDED")){
            return WORLDVIEWS.WV_LIST_PROVIDED;
        }
        return null;
    }

    /**
     * Data space passed unchanged to every parseAndResolve call of a useUDFSchema run. It is null
     * when the schema has no RESOLVE_SPACE or an unknown one.
     */
    public enum RESOLVESPACE{
        RESOLVE_ANNE_ONLY,
        RESOLVE_LOCAL_ONLY,
        RESOLVE_ANNE_OR_LOCAL;
    }

    /**
     * Case-insensitive name match like mapWV. Unknown text gives null, and the argument must not
     * be null.
     */
    public RESOLVESPACE mapRS(String str){
        if(str.toUpperCase().equals("RESOLVE_ANNE_ONLY")){
            return RESOLVESPACE.RESOLVE_ANNE_ONLY;
        }
        if(str.toUpperCase().equals("RESOLVE_LOCAL_ONLY")){
            return RESOLVESPACE.RESOLVE_LOCAL_ONLY;
        }
        if(str.toUpperCase().equals("RESOLVE_ANNE_OR_LOCAL")){
            return RESOLVESPACE.RESOLVE_ANNE_OR_LOCAL;
        }
        return null;
    }

    /**
     * Shape a schema expects at a key. At the top level only EXP_OBJ_KEYS_AS_OBJECTS fills the
     * data array. For map entries the value is handed to ParseResolver.
     */
    public enum PARSETYPE{
        EXP_STRING,
        EXP_OBJ_KEYS,
        EXP_OBJ_KEYS_AS_OBJECTS,
        EXP_OBJECT_ARRAY,
        EXP_STRING_ARRAY;
    }
    /**
     * Case-insensitive name match. Unknown text gives null and a null argument throws.
     * useUDFSchema checks for null before calling it.
     */
    public PARSETYPE mapPT(String str){
        if(str.toUpperCase().equals("EXP_STRING")){
            return PARSETYPE.EXP_STRING;
        }
        if(str.toUpperCase().equals("EXP_OBJ_KEYS")){
            return PARSETYPE.EXP_OBJ_KEYS;
        }
        if(str.toUpperCase().equals("EXP_OBJ_KEYS_AS_OBJECTS")){
            return PARSETYPE.EXP_OBJ_KEYS_AS_OBJECTS;
        }
        if(str.toUpperCase().equals("EXP_OBJECT_ARRAY")){
            return PARSETYPE.EXP_OBJECT_ARRAY;
        }
        if(str.toUpperCase().equals("EXP_STRING_ARRAY")){
            return PARSETYPE.EXP_STRING_ARRAY;
        }
        return null;
    }

    /**
     * Keeps the caller's list itself rather than a copy, labels it in the top bar, plays the
     * "ding" sound, raises bTARGET_IS_SET, and then redraws the review area with only the chosen
     * object.
     */
    public void setTarget(ArrayList<String> target, JsonObject valueJO, String key){
        target_nest = target;
        JLabel targetLbl = new JLabel("target set to: "+ String.join(".", target_nest));
        topBar.add(targetLbl);
        aw.playMp3("ding");
        bTARGET_IS_SET = true;
        redisplayOne(valueJO, key);
    }
    /**
     * Set to true only by setTarget.
     */
    public Boolean bTARGET_IS_SET = false;

    public JPanel topBar = null;
    public JPanel center = null;
    /**
     * Result of the last "get". It is cleared before each fetch, so a failed fetch leaves null.
     * The schema step and doGuiMapper read it.
     */
    public JsonObject joTestResults = null;
    /**
     * Counts the temp neurons that parseNDEJO produced for SUBJECT, TARGET_OBJECT_CLASS and each
     * RELON, and is shown in the recap label.
     */
    public int supporting_neurons = 0;

    /**
     * Opens the window at the wallet window's size and position. The top bar holds the file button
     * and the center holds the URL field and "get" button. The file button leads to
     * handleSelection; "get" leads to the schema chooser and useUDFSchema.
     */
    public NeuronMakerFrame(JFrame parent, ANNEWallet aw, WalletAccount makerAcct) {
        this.aw = aw;
        this.makerWalletAcct = makerAcct;
        ImageIcon iconANNKH = ImgTools.loadScaledImageIcon("ANNKH.png", 24, 24, ANNEColors.COLOR_WHITESMOKE);
        setIconImage(iconANNKH.getImage());
        setName("Neuron Maker");
        // The window's close control does nothing by itself, so the window stays open until code
        // disposes of it.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        w = aw.getWidth();
        h = aw.getHeight();
        this.setSize(w, h);
        this.setLocation(aw.getX(), aw.getY());
        this.setLayout(new BorderLayout());
        topBar = new JPanel();
        processButton = new JButton("load from json file");
        topBar.add(processButton);
        this.add(topBar, BorderLayout.NORTH);

        center = new JPanel(new FlowLayout(FlowLayout.CENTER));
        JLabel lbl = new JLabel("load from url");
        center.add(lbl);
        JTextField url = new JTextField(37);
        // Only prefilled text. The listener reads whatever the field holds when "get" is clicked.
        url.setText("https://min-api.cryptocompare.com/data/exchanges/general?api_key=YOUR_API_KEY");
        center.add(url);
        JButton get = new JButton("get");
        get.setBackground(ANNEColors.COLOR_YELLOW);
        get.setForeground(ANNEColors.COLOR_BLACK);
        // Clears the old result first so a failure leaves null. On an error or a null result it
        // returns without changing the panels, so the URL can be edited and tried again.
        get.addActionListener(e ->{
            joTestResults = null;
            try {
                joTestResults = getURI(url.getText());
                if(joTestResults == null){
                    CDEBUG.printf(CDEBUG.RED,"no joTestResults from "+url.getText());
                    return;
                }else{
                    CDEBUG.printf(CDEBUG.GREEN,"we have results");
                }
            } catch (IOException ex) {
                CDEBUG.printf(CDEBUG.RED,"error from "+url.getText());
                ex.printStackTrace();
                return;
            }
            // Empties both panels in place, keeping them in the frame, and puts the result label
            // and the schema-file button in the top bar.
            topBar.removeAll();
            center.removeAll();
            JPanel reztop = new JPanel(new FlowLayout(FlowLayout.CENTER));
            JLabel jlb = new JLabel("Results attained from uri.");
            jlb.setFont(new Font("Arial", Font.BOLD, 14));
            jlb.setForeground(ANNEColors.COLOR_YELLOW);
            reztop.add(jlb);
            topBar.add(reztop);
            JButton fileToMapJson = new JButton("use a schema mapper file");
            fileToMapJson.setBackground(ANNEColors.COLOR_GREEN);
            fileToMapJson.setForeground(ANNEColors.COLOR_WHITESMOKE );
            topBar.add(fileToMapJson);
            center.revalidate();
            center.repaint();
            this.revalidate();
            this.repaint();
            fileToMapJson.setVisible(true);
            fileToMapJson.addActionListener(e3 -> {
                // The chooser starts in the conf folder under AntorManager's root and, through the
                // filter below, lists only folders and files ending in .json, in any case.
                JFileChooser fileChooser = new JFileChooser(); File file = new File(AntorManager.getRoot() + "/conf");
                fileChooser.setCurrentDirectory(file);
                FileFilter jsonFilter = new FileFilter() {
                    @Override
                    public boolean accept(File file) {
                        // Allow only directories, or files with ".json" extension
                        return file.isDirectory() || file.getName().toLowerCase().endsWith(".json");
                    }
                    @Override
                    public String getDescription() {
                        return "JSON Files (*.json)";
                    }
                };
                fileChooser.setFileFilter(jsonFilter);
                int returnValue = fileChooser.showOpenDialog(this);
                if (returnValue == JFileChooser.APPROVE_OPTION) {
                    File selectedFile = fileChooser.getSelectedFile();


                    try {
                        String json = Files.readString(selectedFile.toPath());
                        Gson gson3 = new Gson();
                        JsonObject JO = gson3.fromJson(json, JsonObject.class);
                        // useUDFSchema runs later on the event thread. On success it detaches
                        // topBar and center and adds its own recap panels, so the calls after it
                        // empty panels that are no longer shown. If it returns early, the old
                        // panels stay attached and are emptied here.
                        SwingUtilities.invokeLater(
                                () -> {
                                    useUDFSchema(JO, joTestResults);
                                    fileToMapJson.setVisible(false);
                                    fileToMapJson.repaint();
                                    topBar.removeAll();
                                    topBar.repaint();
                                    topBar.revalidate();
                                    center.removeAll();
                                    center.setVisible(true);
                                    center.repaint();
                                    this.revalidate();
                                    this.repaint();
                                }
                        );
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }


                }
            });
            this.revalidate();
            this.repaint();
        });
        center.add(get);
        this.add(center,BorderLayout.CENTER );

        // Detaches the URL panels and moves to the file-preview path.
        processButton.addActionListener(e -> {
            this.remove(topBar);
            this.remove(center);
            handleSelection();
        });
        this.setVisible(true);
    }

    /**
     * Every instance neuron built by useUDFSchema is appended here, across runs, and its size is
     * shown in the recap.
     */
    public ArrayList<Neuron> new_neuron_extracted = new ArrayList<>();
    /**
     * Builds instance neurons from joTestResults with a schema. Each top-level check that fails
     * prints a message and returns before any neuron is made for the data. Example: with
     * TARGET_KEY "Data", PARSE_TYPE EXP_OBJ_KEYS_AS_OBJECTS and results
     * {"Data":{"a":{...},"b":{...}}}, objects a and b each become one temp INST neuron under
     * TARGET_OBJECT_CLASS. Each member whose key matches a TARGET_OBJECT_MAP EXTRACT_KEY is
     * resolved through that entry's relon. The extra patterns then run, and the frame switches to
     * a recap with "SAVE AS LOCAL".
     */
    public void useUDFSchema(JsonObject joschema, JsonObject testResults) {
        int total_rels = 0;

        if(joschema == null){
            CDEBUG.printf(CDEBUG.RED,"must supply a valid joschema");
            return;
        }
        String target_key = getStringOrNull(joschema,TARGET_KEY);
        if(target_key == null){
            CDEBUG.printf(CDEBUG.RED,"must supply a top-level TARGET_KEY");
            return;
        }
        // Looks for the key at the top, then in each object child, then one level further inside
        // the first object child only.
        JsonObject ourDATA = getKeyJO(testResults,target_key, true);

        if(ourDATA == null){
            CDEBUG.printf(CDEBUG.RED,"no data key "+target_key+" found in testResults");
            return;
        }

        String parse_typeSTR = getStringOrNull(joschema,PARSE_TYPE);
        // A missing PARSE_TYPE gives null here without calling mapPT, and an unknown one gives
        // null from mapPT. Both stop at the check below.
        PARSETYPE parse_type = parse_typeSTR == null ? null : mapPT(parse_typeSTR);
        if(parse_type == null){
            CDEBUG.printf(CDEBUG.RED,"must supply a top-level PARSE_TYPE");
            return;
        }
        String resolveSpace = getStringOrNull(joschema, RESOLVE_SPACE);
        RESOLVESPACE RezSpace = resolveSpace == null ? null : mapRS(resolveSpace);
        JsonArray ourDATAJA = new JsonArray();
        // REEEEEEEMEBER: joTestResults is the JO, ourDATA is the JO under the target key, but ourDATAJA is an ARRAY


        if(parse_type.equals(PARSETYPE.EXP_OBJ_KEYS_AS_OBJECTS )){

            // Members whose values are not objects are dropped. For {"Data":{"count":2,"a":{...}}}
            // only a is kept.
            for(String k : ourDATA.keySet()) {
                // all k's whose keys are objects
                if( !ourDATA.get(k).isJsonObject()) continue;
                JsonObject nestedJO = ourDATA.get(k).getAsJsonObject();

                ourDATAJA.add(nestedJO);
            }
        }
        // Reached with an empty array when ourDATA has no object members, or when the parse type
        // is anything but EXP_OBJ_KEYS_AS_OBJECTS.
        if(ourDATAJA.size() == 0){
            CDEBUG.printf(CDEBUG.RED,"no data in our JA to further parse");
            return;
        }


        JsonObject subjectJO = getJOOrNull(joschema,SUBJECT);
        if(subjectJO == null){
            CDEBUG.printf(CDEBUG.RED,"must supply a top-level SUBJECT that is a json object");
            return;
        }
        // A SUBJECT with NID gives a plain neuron. One with TNID gives a temp registered in
        // neurons_by_temp, which is counted as supporting along with its super relons.
        Neuron subjectNDE  = parseNDEJO(subjectJO);
        if(subjectNDE == null){
            CDEBUG.printf(CDEBUG.RED,"SUBJECT is malformed.");
            return;
        }
        if(subjectNDE.isTemp()){
            total_rels += subjectNDE.getSuperRelonCnt();
            supporting_neurons++;
        }
        CDEBUG.printf2(CDEBUG.YELLOW, "subjectNDE rel "+subjectNDE.getSuperRelonCnt(),CDEBUG.CYAN, "total " + total_rels + "");

        // Its nid becomes the parent of every instance neuron made below.
        JsonObject targetClassJO = getJOOrNull(joschema,TARGET_OBJECT_CLASS);
        if(targetClassJO == null){
            CDEBUG.printf(CDEBUG.RED,"must supply a top-level TARGET_OBJECT_CLASS that is a json object");
            return;
        }
        Neuron targetNDE = parseNDEJO(targetClassJO);
        if(targetNDE == null){
            CDEBUG.printf(CDEBUG.RED,"TARGET_OBJECT_CLASS is malformed.");
            return;
        }
        if(targetNDE.isTemp()){
            total_rels += targetNDE.getSuperRelonCnt();
            supporting_neurons++;
        }
        CDEBUG.printf2(CDEBUG.YELLOW, "targetNDE rel "+targetNDE.getSuperRelonCnt(),CDEBUG.CYAN, "total " + total_rels + "");

        // which key of the parsed data we use for the name of the new neuron
        make_obj_namekey = getStringOrNull(targetClassJO,NAME_KEY);
        if(make_obj_namekey == null){
            CDEBUG.printf(CDEBUG.ORANGE,"you must supply a NAME_KEY so we know what prop to use to name the new neuron");
        }else{
            CDEBUG.printf2(CDEBUG.YELLOW, "name key set",CDEBUG.GREEN, make_obj_namekey);
        }

        JsonArray targetObjectMapJO = JSON.getAsJsonArray(joschema.get(TARGET_OBJECT_MAP));
        if(targetObjectMapJO == null){
            CDEBUG.printf(CDEBUG.RED,"must supply a top-level TARGET_OBJECT_MAP that is a json array");
            return;
        }

        HashMap<String,Relon> target_obj_paramsByKey = new HashMap<>();
        ArrayList<RelonPatternMaker> extra_relon_patterns = new ArrayList<>();



        // Patterns are parsed before the map loop, so their temp ids can only point at temps
        // already registered: those from SUBJECT and TARGET_OBJECT_CLASS. parseRelPatJO returns
        // null for a pattern with an unknown temp id, and that pattern is left out.
        if(joschema.get(TARGET_EXTRA_RELONS) != null){
            JsonArray ter = JSON.getAsJsonArray(joschema.get(TARGET_EXTRA_RELONS));
            for( int t = 0; t < ter.size(); t++){
                JsonObject relpatJO = ter.get(t).getAsJsonObject();
                RelonPatternMaker rp = parseRelPatJO(relpatJO);
                if(rp != null){
                    extra_relon_patterns.add(rp);
                }
            }
        }


        // Turns each map entry into one param relon with its own ParseResolver, stored under its
        // upper-cased key.
        for(int t = 0; t < targetObjectMapJO.size(); t++){
            JsonObject tJO = targetObjectMapJO.get(t).getAsJsonObject();
            if(tJO == null){
                CDEBUG.printf(CDEBUG.RED,"malfmored target object in TARGET_OBJECT_MAP");
                return;
            }
            // The value must be a true boolean to skip the entry. A false value goes through the
            // normal path.
            if(tJO.get(NAME_KEY_ONLY) != null && JSON.getAsBoolean(tJO.get(NAME_KEY_ONLY))){
                // we know this, made earlier, its already name and subject, nada to do here
            }else{
                if(tJO.get(EXTRACT_KEY) == null){
                    CDEBUG.printf(CDEBUG.RED,"malfmored target object in TARGET_OBJECT_MAP, must have key KEY");
                }
                String to_key = JSON.getAsString(tJO.get(EXTRACT_KEY));
                String totype = getStringOrNull(tJO, TO_TYPE);
                if(totype == null){
                    CDEBUG.printf(CDEBUG.RED,"malfmored target object in TARGET_OBJECT_MAP, must have key "+TO_TYPE);
                }else{
                    CDEBUG.printf(CDEBUG.YELLOW,"TO TYPE:"+totype);
                }
                if(tJO.get(RELON) == null){
                    CDEBUG.printf(CDEBUG.RED,"malfmored target object in TARGET_OBJECT_MAP, must have key "+RELON);
                }
                // this is analogous to the single relation object in ALEXANNDRIA mapper
                JsonObject relonJO = getJOOrNull(tJO, RELON);
                // The RELON object is parsed like SUBJECT. A temp relation neuron adds to the
                // supporting count, and setPARAMNAME tags it with the data key it serves.
                Neuron relonNDE = parseNDEJO(relonJO);
                if(relonNDE.isTemp()){
                    supporting_neurons++;
                    total_rels += relonNDE.getSuperRelonCnt();
                }
                relonNDE.setPARAMNAME(to_key, true);

                // we have a neuronNDE
                Relon paramRelon = new Relon(RelonDataEntry.DATA_SPACE.TEMP );
                paramRelon.setType((byte)2);
                paramRelon.setRelnNDE(relonNDE);
                paramRelon.setToTypeByString(totype);
                if( ! totype.equals("TO_TYPE_ANNE") ){
                    paramRelon.setToByToType();
                }
                // what this param/reln for to maps to and what scheme will we resolve the mapping with
                String pttype = getStringOrNull(tJO, PARSE_TYPE);
                ParseResolver PR = null;
                if(pttype != null){
                    PARSETYPE pt = mapPT(pttype);
                    PR = new ParseResolver(pt);
                }else{
                    PR = new ParseResolver(PARSETYPE.EXP_STRING );

                }
                // These options are read from the RELON object, not the entry. RESOLVE_ONLY takes
                // effect by its presence alone, whatever its value.
                if(relonJO.get(RESOLVE_ONLY) != null){
                    PR.setResolveOnly(true);
                }
                if(relonJO.get(ALT_BE_MUST) != null){
                    Long alt_be_must = getLongOrNull(relonJO, ALT_BE_MUST);
                    PR.setAltBeMust(alt_be_must);
                }
                // The to-type is taken from paramRelon here, before RESOLVE_CLASS below sets the
                // relon's to-A.
                PR.setToType(Relon.getToTypeFromParamToA(paramRelon));
                Long rez_class = getLongOrNull(relonJO,RESOLVE_CLASS );
                if(rez_class != null){
                    PR.setResolveClass(rez_class);
                    paramRelon.setToA(rez_class);
                }

                // No WV_RESOLUTION_TYPE means WV_ANNE_ONLY. With WV_LIST_PROVIDED but no WV_LIST,
                // continue skips the whole entry, so no param is stored for that key and its data
                // values are ignored.
                String WVTYPE = getStringOrNull(relonJO,WV_RESOLUTION_TYPE);
                if(WVTYPE != null){
                    WORLDVIEWS WV_TYPE = mapWV(WVTYPE);
                    PR.setWV(WV_TYPE);
                    if(WV_TYPE.equals(WORLDVIEWS.WV_LIST_PROVIDED)){
                        if(relonJO.get(WV_LIST)== null){
                            CDEBUG.printf(CDEBUG.RED,"INVALID WV LIST PROVIDED, no WV LIST FOUND!");
                            continue;
                        }
                        JsonArray whitelist = JSON.getAsJsonArray(relonJO.get(WV_LIST));
                        // Here w is the loop index and hides the width field. Each list string
                        // goes through NidUtils.getSignedLong, and strings that give null are left
                        // off the whitelist.
                        for(int w = 0; w < whitelist.size(); w++){
                            String nidlonstr = whitelist.get(w).getAsString();
                            if(nidlonstr != null){
                                Long nid = NidUtils.getSignedLong( nidlonstr );
                                if(nid != null){
                                    PR.addToWVWhitelist(nid);
                                }
                            }
                        }
                    }
                }else{
                    PR.setWV(WORLDVIEWS.WV_ANNE_ONLY);
                }
                if(rez_class != null) {
                    PR.setResolveClass(rez_class);
                }

                paramRelon.setParseResolver(PR);
                // A later entry whose upper-cased key equals an earlier one replaces it.
                target_obj_paramsByKey.put(to_key.toUpperCase(), paramRelon);
            }

        }

        // for each ourDATAJA, we make a new neuron of type targetClassJO

        for (int d = 0; d < ourDATAJA.size(); d++) {
            // Each data object becomes a temp INST neuron named by its NAME_KEY value and parented
            // by the target class. It is registered in neurons_by_temp under its unsigned nid
            // string so the save and broadcast steps include it.
            JsonObject ourSingleJO = ourDATAJA.get(d).getAsJsonObject();
            String ourName = getStringOrNull(ourSingleJO,make_obj_namekey);
            CDEBUG.printf(CDEBUG.GREEN,"processing d="+ d+" "+ourName);
            Neuron NDE_DP  = Neuron.newTempNeuron(ourName, "INST", targetNDE.nid, true);
            String nidlongstr = NidUtils.getUnsignedString(NDE_DP.nid);
            neurons_by_temp.put(nidlongstr, NDE_DP);
            // Only members with a stored param are resolved. With data
            // {"Name":"X","Country":"Y","Id":"7"} and a map for Country alone, parseAndResolve
            // runs once, for Country.
            for (Map.Entry<String, JsonElement> entry : ourSingleJO.entrySet()) {
                String key = entry.getKey();
                Relon rs_param = target_obj_paramsByKey.get(key.toUpperCase());
                if(rs_param == null) continue;
                // Every relon stored in the map received its resolver at setParseResolver, so this
                // guard only skips.
                if(rs_param.presolver == null){
                    CDEBUG.printf(CDEBUG.RED,"WE SHOULD HAVE A RESOLVER ON EVERY RS PARAM! JDOE FIX THIS!");
                    continue;
                }
                rs_param.presolver.parseAndResolve(RezSpace, entry, rs_param, NDE_DP);
            }
            new_neuron_extracted.add(NDE_DP);
            // The instance's relon count is added before the extra patterns below run on it.
            int newrels = NDE_DP.getSuperRelonCnt();
            total_rels += NDE_DP.getSuperRelonCnt();
            CDEBUG.printf2(CDEBUG.YELLOW, "rels "+newrels,CDEBUG.CYAN, "total " + total_rels + "");
            // Each pattern is applied to each instance that has a nid, in list order.
            if(NDE_DP.nid != null && extra_relon_patterns.size() > 0){
                for(int er = 0; er < extra_relon_patterns.size();er++){
                    RelonPatternMaker rmp = extra_relon_patterns.get(er);
                    rmp.makeFromPat(NDE_DP);
                }
            }
        }

        CDEBUG.printf(CDEBUG.GREEN,"new neurons extracted "+new_neuron_extracted.size());


        // Replaces the fetch panels with a recap of supporting neurons, extracted neurons and
        // relon total, plus the "SAVE AS LOCAL" button.
        setVisible(true);
        remove(topBar);
        remove(center);
        this.revalidate();
        this.repaint();
        JPanel newTopBar = new JPanel(new FlowLayout(FlowLayout.CENTER));
        JPanel newCenter = new JPanel(new FlowLayout(FlowLayout.CENTER));
        JLabel recap = new JLabel();
        recap.setText(supporting_neurons+" supporting neurons. ");
        newTopBar.add(recap);
        recap.setVisible(true);
        newTopBar.setVisible(true);
        JLabel recap2 = new JLabel();
        recap2.setText(new_neuron_extracted.size() + " extracted neurons w/ " + total_rels + " extra relons");
        newTopBar.add(recap2);
        recap2.setVisible(true);
        newTopBar.setVisible(true);
        JButton createLocalData = GuiUtils.localButton("SAVE AS LOCAL");
        // The button is disabled before saving so a second click cannot save everything again.
        createLocalData.addActionListener(e2 -> {
            createLocalData.setEnabled(false);
            createLocalData.repaint();
            doAllLocals();
        });
        newCenter.add(createLocalData);
        add(newTopBar, BorderLayout.NORTH);
        add(newCenter, BorderLayout.CENTER);
        this.revalidate();
        this.repaint();
    }

    /**
     * TYPE, TO_TYPE and TARGET_OBJ are required. TARGET_OBJ ("from", "reln" or "to") names the
     * slot left null for RelonPatternMaker to fill with each instance. Every other slot needs its
     * T-key with a temp id present in neurons_by_temp, and a plain NID, RELN or TO alone makes the
     * whole pattern null. Example: TARGET_OBJ "from", TRELN "T2", TTO "T3" gives a null from-slot
     * and the two temps. With any other TARGET_OBJ text, all three slots are required.
     */
    public RelonPatternMaker parseRelPatJO(JsonObject jo){
        Neuron fNDE = null;
        Neuron rNDE = null;
        Neuron tNDE = null;

        String t = getStringOrNull(jo,TYPE);
        if(t == null){
            return null;
        }
        String tt = getStringOrNull(jo,TO_TYPE);
        if(tt == null){
            return null;
        }
        String target = getStringOrNull(jo,TARGET_OBJ);
        if(target == null){
            return null;
        }
        if( ! target.equals("from")){
            if(jo.get(NID) != null){
                Long nid = NidUtils.getAsLongFromJSON(jo,NID);
                fNDE = new Neuron(nid);
            }
            if(jo.get(TNID) == null){
                return null;
            }
            String tnid = JSON.getAsString(jo.get(TNID));
            if(neurons_by_temp.get(tnid) == null){
                return null;
            }
            fNDE = neurons_by_temp.get(tnid); // the temp neuron takes precedence over a plain nid
        }

        if( ! target.equals("reln")){
            if(jo.get(RELN) != null){
                Long reln = NidUtils.getAsLongFromJSON(jo,RELN);
                rNDE = new Neuron(reln);
            }
            if(jo.get(TRELN) == null){
                return null;
            }
            String treln = JSON.getAsString(jo.get(TRELN));
            if(neurons_by_temp.get(treln) == null){
                return null;
            }
            rNDE = neurons_by_temp.get(treln); // the temp neuron takes precedence over a plain nid
        }
        if( ! target.equals("to")){
            if(jo.get(TO) != null){
                Long to = NidUtils.getAsLongFromJSON(jo,TO);
                tNDE = new Neuron(to);
            }
            if(jo.get(TTO) == null){
                return null;
            }
            String tto = JSON.getAsString(jo.get(TTO));
            if(neurons_by_temp.get(tto) == null){
                return null;
            }
            tNDE = neurons_by_temp.get(tto); // the temp neuron takes precedence over a plain nid
        }

        return new RelonPatternMaker(fNDE, t, rNDE, tt , tNDE);


    }

    /**
     * Saves each distinct temp neuron once through LocalRelons.addAllFromNDE and then asks the
     * wallet to close the maker. indexOf compares boxed Longs with equals, so a neuron stored
     * under two keys is caught by value.
     */
    public void doAllLocals(){
        CDEBUG.printf(CDEBUG.GREEN,"do all locals");
        ArrayList<Long> nid_dupes = new ArrayList<>();
        for (Map.Entry<String, Neuron> entry : neurons_by_temp.entrySet()) {
            Neuron nde = entry.getValue();
            if( nid_dupes.indexOf(nde.nid) != -1 ){
                // duplicate
                continue;
            }
            nid_dupes.add(nde.nid);
            LocalRelons.addAllFromNDE(nde);
        }
        aw.closeNM_launchGhosts();
    }

    public void broadcastAllNow(){
        CDEBUG.printf(CDEBUG.GREEN,"broadcastAllNow");
        ArrayList<Long> nid_dupes = new ArrayList<>();
        for (Map.Entry<String, Neuron> entry : neurons_by_temp.entrySet()) {
            Neuron nde = entry.getValue();
            if( nid_dupes.indexOf(nde.nid) != -1 ){
                // duplicate
                continue;
            }
            nid_dupes.add(nde.nid);
        }
    }

    /**
     * An absent key gives null. A key present with JSON null holds Gson's JsonNull element, which
     * passes this check and goes to JSON.getAsString.
     */
    public String getStringOrNull(JsonObject jo, String key){
        if(jo.get(key) == null) return null;
        return JSON.getAsString(jo.get(key));
    }

    /**
     * Same absence rule. The present value is read by NidUtils.getAsLongFromJSON.
     */
    public Long getLongOrNull(JsonObject jo, String key){
        if(jo.get(key) == null) return null;
        return NidUtils.getAsLongFromJSON(jo, key);
    }

    /**
     * Same absence rule. The present value is converted by JSON.getAsJsonObject.
     */
    public JsonObject getJOOrNull(JsonObject jo, String key){
        if(jo.get(key) == null) return null;
        return JSON.getAsJsonObject(jo.get(key));
    }

    /**
     * NID takes precedence and gives a plain neuron. Otherwise TNID plus a complete PREMAKE goes
     * to getOrMakeTEMPNDE with makeSupporting true. Example:
     * {"TNID":"T1","PREMAKE":{"NAME":"Exchange","NTYPE":"CLASS","PARENT_CLASS_NID":"123"}} makes
     * temp T1 once, and later references to T1 get the same neuron. PREMAKE is checked even when
     * T1 already exists, and null is returned for any missing part.
     */
    public Neuron parseNDEJO(JsonObject jo){
        if(jo.get(NID) != null){
            Long nid = NidUtils.getAsLongFromJSON(jo,NID);
            return new Neuron(nid);
        }
        if(jo.get(TNID) == null){
            return null;
        }
        String tnid = JSON.getAsString(jo.get(TNID));
        if(jo.get(PREMAKE) == null){
            CDEBUG.printf(CDEBUG.RED,"must have "+PREMAKE+" in tnid object");
            return null;
        }
        JsonObject makerJO = JSON.getAsJsonObject(jo.get(PREMAKE));
        String name = getStringOrNull(makerJO,NAME);
        if(name == null){
            CDEBUG.printf(CDEBUG.RED,"must have "+NAME+" in "+PREMAKE+" object");
            return null;
        }
        String ntype = getStringOrNull(makerJO,NTYPE);
        if(ntype == null){
            CDEBUG.printf(CDEBUG.RED,"must have "+NTYPE+" in "+PREMAKE+" object");
            return null;
        }
        Long parent_class_nid = getLongOrNull(makerJO,PARENT_CLASS_NID );
        if(parent_class_nid == null){
            CDEBUG.printf(CDEBUG.RED,"must have "+PARENT_CLASS_NID+" in "+PREMAKE+" object");
            return null;
        }
        return getOrMakeTEMPNDE(tnid,name,parent_class_nid, ntype,true);
    }

    // note this nestIt will only perform one nest
    public JsonObject getKeyJO(JsonObject jo, String key, Boolean nestIt){
        if(jo.get(key) != null)// check for top key
            return jo.get(key).getAsJsonObject();
        System.out.println("getKeyJO " + key);
        for(String k : jo.keySet()) {
            // all k's whose keys are objects
            if( !jo.get(k).isJsonObject()) continue;
            JsonObject nestedJO = jo.get(k).getAsJsonObject();
            if(nestedJO.get(key) != null)
                return nestedJO.get(key).getAsJsonObject();
        }

        if(! nestIt) return null;
        for(String k : jo.keySet()){
            if( !jo.get(k).isJsonObject()) continue;
            return getKeyJO(jo.get(k).getAsJsonObject(),key,false);
        }
        return null;
    }

    /**
     * One JsonMapperPanel is made for each object member of joTestResults. Other members are
     * logged and skipped. The panel is added to the center region.
     */
    public void doGuiMapper(){
        _joreview = new JPanel();
        _joreview.setLayout(new BoxLayout(_joreview, BoxLayout.Y_AXIS));
        for (String key : joTestResults.keySet()) {
            if( ! joTestResults.get(key).isJsonObject()) {
                CDEBUG.printf(CDEBUG.GREEN,"skip "+JSON.getAsString(joTestResults.get(key)));
                continue;
            }
            JsonMapperPanel czjo = new JsonMapperPanel(this, w, key, joTestResults.get(key).getAsJsonObject() );
            _joreview.add(czjo);
        }
        this.add(_joreview, BorderLayout.CENTER);
    }

    /**
     * Swaps the review panel for one RelonMapperPanel per member. Each value is read with
     * getAsString, so members must be JSON primitives, and an object or array value makes Gson
     * throw.
     */
    public void mapThis(JsonObject valueJO, String keyA){
        SwingUtilities.invokeLater(
                ()->{
                    remove(_joreview);
                    _joreview = new JPanel();
                    _joreview.setLayout(new BoxLayout(_joreview, BoxLayout.Y_AXIS));
                    for(String key : valueJO.keySet()){
                        RelonMapperPanel km = new RelonMapperPanel(this, w,key,valueJO.get(key).getAsString());
                        _joreview.add(km);
                    }
                    add(_joreview, BorderLayout.CENTER);
                    swingutils.RandRChaseUp(_joreview,2);
                }
        );
    }

    /**
     * Data point class nid, set by whichever picker or new-neuron callback mapThis2 launches.
     */
    public Long dp_class_nid = null;
    public void setDPNid(Long nid){dp_class_nid = nid;}

    /**
     * Panels still waiting for a mapping, keyed by field name. nowDoMappers creates the map and
     * mapperDone drains it.
     */
    public HashMap<String,RelonMapperPanel> mappers_to_do = null;
    /**
     * Shows a class chooser in the north region. Index 0 is the prompt and does nothing. Index 1
     * picks a local neuron, index 2 picks an ANNE neuron, and index 3 makes a new one, and each
     * choice ends in setDPNid.
     */
    public void mapThis2 (JsonObject valueJO, String keyA) {
        // pick the class used for the data points (local, ANNE or a new neuron)

        CDEBUG.printf(CDEBUG.GREEN, "MAPTHIS2");
        remove(_joreview);
        repaint();
        String[] options = {"WHAT class is your data point?", "another neuron local", "another neuron ANNE", "a new neuron"};
        JComboBox<String> optionComboBox2 = new JComboBox<>(options);
        JPanel jpback = new JPanel(new FlowLayout(FlowLayout.CENTER));
        jpback.setBackground(ANNEColors.COLOR_DARK_BLUE);
        jpback.add(optionComboBox2);
        add(jpback, BorderLayout.NORTH);
        revalidate();
        repaint();
        // Captures the frame, because inside the anonymous listener below this refers to the
        // listener.
        NeuronMakerFrame THIS = this;
        optionComboBox2.addActionListener(new ActionListener() {
                                              @Override
                                              public void actionPerformed(ActionEvent e) {
                                                  int index = optionComboBox2.getSelectedIndex();
                                                  if (index == 0) return;
                                                  if (index == 1) {
                                                      SwingUtilities.invokeLater(
                                                              () -> {
                                                                  Consumer<Long> callback = (Long existingNID) -> setDPNid(existingNID);
                                                                  new NeuronQuickPicker(RelonDataEntry.DATA_SPACE.LOCAL_ONLY, getUser(), callback);
                                                              }
                                                      );
                                                  } else if (index == 2) {
                                                      SwingUtilities.invokeLater(
                                                              () -> {
                                                                  Consumer<Long> callback = (Long existingNID) -> setDPNid(existingNID);
                                                                  new NeuronQuickPicker(RelonDataEntry.DATA_SPACE.ANNE, getUser(), callback);
                                                              }
                                                      );
                                                  } else if (index == 3) {
                                                      {
                                                          // we dont need to know if this done with pre-selected neuron or not
                                                          Consumer<Long> callback4 = (Long newNID) -> setDPNid(newNID);
                                                          // callbackMkNID maker will create a new neuron with this const name
                                                          GuiUtils.QuickNewNeuron_forRELN_GUI(THIS, callback4);
                                                      }
                                                  }
                                              }
                                          }

        );

    }

    /**
     * Every member of valueJO must be an object. Mapper rows come from the first member only,
     * which serves as the sample for all, and each row is recorded in mappers_to_do. The scroll
     * pane, not the panel, goes into the center.
     */
    public void nowDoMappers(JsonObject valueJO, String keyA){
        SwingUtilities.invokeLater(
                ()->{
                    _joreview = new JPanel();
                    JScrollPane scrollPane = new JScrollPane();
                    scrollPane.setViewportView(_joreview);
                    scrollPane.setPreferredSize(new Dimension(w, 280)); // Adjust the height as needed
                    _joreview.setLayout(new BoxLayout(_joreview, BoxLayout.Y_AXIS));
                    JsonArray data = new JsonArray();
                    JsonObject firstJO = null;
                    for(String key : valueJO.keySet()){
                        JsonObject dataJO = valueJO.get(key).getAsJsonObject();
                        data.add(dataJO);
                        if(firstJO == null){
                            firstJO = dataJO;
                        }
                    }
                    mappers_to_do = new HashMap<>();
                    for(String key : firstJO.keySet()){
                        RelonMapperPanel km = new RelonMapperPanel(this, w,key,firstJO.get(key).getAsString());
                        _joreview.add(km);
                        mappers_to_do.put(key, km);
                    }

                    add(scrollPane, BorderLayout.CENTER);
                    swingutils.RandRChaseUp(_joreview,2);
                }
        );
    }
    /**
     * Needs nowDoMappers to have run so the map exists. Removing a key that is not pending leaves
     * the map unchanged, and the message prints once the map is empty.
     */
    public void mapperDone(String key, Long reln_nid, Byte to_type, Long to_a){
        mappers_to_do.remove(key);
        if(mappers_to_do.size() == 0){
            CDEBUG.printf(CDEBUG.GREEN,"mappers are done");
        }
    }

    /**
     * Steps one level deeper: the review panel is rebuilt with a JsonMapperPanel for each object
     * member of valueJO, and other members are logged and skipped.
     */
    public void goNext(ArrayList<String> nest, JsonObject valueJO){
        SwingUtilities.invokeLater(
                ()->{
                    remove(_joreview);
                    _joreview = new JPanel();
                    _joreview.setLayout(new BoxLayout(_joreview, BoxLayout.Y_AXIS));
                    for(String key : valueJO.keySet()){
                        if( ! valueJO.get(key).isJsonObject()) {
                            CDEBUG.printf(CDEBUG.GREEN,"skip "+JSON.getAsString(valueJO.get(key)));
                            continue;
                        }
                        JsonMapperPanel czjo = new JsonMapperPanel(this, w, key, valueJO.get(key).getAsJsonObject() );
                        _joreview.add(czjo);
                    }
                    add(_joreview, BorderLayout.CENTER);
                    swingutils.RandRChaseUp(_joreview,2);
                }
        );
    }

    /**
     * Shows only the chosen object in one JsonMapperPanel, used after setTarget.
     */
    public void redisplayOne(JsonObject valueJO, String key){
        SwingUtilities.invokeLater(
                ()->{
                    remove(_joreview);
                    _joreview = new JPanel();
                    _joreview.setLayout(new BoxLayout(_joreview, BoxLayout.Y_AXIS));
                    JsonMapperPanel czjo = new JsonMapperPanel(this, w, key, valueJO );
                    _joreview.add(czjo);
                    add(_joreview, BorderLayout.CENTER);
                    swingutils.RandRChaseUp(_joreview,2);
                }
        );
    }
    /**
     * Reads the whole body of a GET request and parses it as a JSON object, joining lines without
     * newlines. A status other than 200 throws an IOException.
     */
    public JsonObject getURI(String uri) throws IOException {

        CDEBUG.printf2(CDEBUG.CYAN,"hitting url for json",CDEBUG.BLUE, uri);

        // Surrounding spaces from the text field are trimmed before the URL is parsed. A malformed
        // URL throws MalformedURLException, a subclass of IOException.
        URL url = new URL(uri.trim());
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("GET");

        // Get the response code
        int responseCode = connection.getResponseCode();
        if (responseCode != HttpURLConnection.HTTP_OK) {
            throw new IOException("Failed : HTTP error code : " + responseCode);
        }

        // Read the response
        BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
        StringBuilder response = new StringBuilder();
        String line;
        while ((line = in.readLine()) != null) {
            response.append(line);
        }
        in.close();

        String jsonstring = response.toString();
        JsonElement parsed = JsonParser.parseString(jsonstring);
        // A top-level JSON array or primitive fails this cast with ClassCastException.
        return(JsonObject)parsed;
    }

    /**
     * Starts the file-preview path. On approval, doJsonFileView must build the text pane before
     * processJsonFile writes into it. A cancelled dialog does nothing more.
     */
    private void handleSelection() {
        this.remove(processButton);
        this.repaint();
        JFileChooser fileChooser = new JFileChooser();
        File file = new File(AntorManager.getRoot()+ "/conf");
        fileChooser.setCurrentDirectory(file);
        FileFilter jsonFilter = new FileFilter() {
            @Override
            public boolean accept(File file) {
                // Allow only directories, or files with ".json" extension
                return file.isDirectory() || file.getName().toLowerCase().endsWith(".json");
            }

            @Override
            public String getDescription() {
                return "JSON Files (*.json)";
            }
        };

        fileChooser.setFileFilter(jsonFilter);
        int returnValue = fileChooser.showOpenDialog(this);
        if (returnValue == JFileChooser.APPROVE_OPTION) {
            File selectedFile = fileChooser.getSelectedFile();
            try {
                doJsonFileView();
                processJsonFile(selectedFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Created by doJsonFileView. Every add method below writes to it, so they need that method to
     * have run first.
     */
    private JTextPane textPane = null;
    private Style STYLE_TEXT = null; // standard
    private Style STYLE_TEMP = null; //  cyan , means a temp ref
    private Style STYLE_HEADER = null; // white on black
    private Style STYLE_LBL = null; // yellow thin
    private Style STYLE_LOCAL = null; // no worldview
    private Style STYLE_BAD = null; // red on white
    /**
     * Read from the "dm_font_size_offset" preference and added to every style size. A value that
     * is not an integer makes Integer.parseInt throw.
     */
    public int textSizeOffset = 0;
    public int baseTextSize = 12;
    public JButton makeAndBroadastReal = null;
    /**
     * Builds the preview pane with its styles, a 280-pixel-high scroll pane at the top and the
     * broadcast button at the bottom. Example: base 12 with offset 2 gives 14-point text and
     * 15-point headers and warnings.
     */
    public void doJsonFileView(){
        String offset = GUI_PREFS.getPref("dm_font_size_offset");
        if(offset != null) textSizeOffset = Integer.parseInt(offset);
        this.setLayout(new BorderLayout());
        // Create a JTextPane for displaying the file content
        textPane = new JTextPane();
        textPane.setEditable(false);
        textPane.setPreferredSize(new Dimension(w, h - 30)); // Adjust the height as needed
        textPane.setBackground(ANNEColors.COLOR_MATTE);
        textPane.setEditable(false);
        textPane.setMargin(new Insets(0, 0, 0, 0)); // Set margins to zero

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

        JScrollPane scrollPane = new JScrollPane();
        scrollPane.setViewportView(textPane);
        scrollPane.setPreferredSize(new Dimension(w, 280)); // Adjust the height as needed
        this.add(scrollPane, BorderLayout.NORTH); // Add at the top
        JPanel btns = new JPanel(new FlowLayout(FlowLayout.CENTER));
        // Disabled on its first click, so makeAndBroadcastNeurons runs once from this button.
        makeAndBroadastReal = new JButton("make and broadcast real neurons");
        makeAndBroadastReal.setBackground(ANNEColors.COLOR_YELLOW);
        makeAndBroadastReal.setForeground(ANNEColors.COLOR_BLACK);
        makeAndBroadastReal.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                CDEBUG.printf(CDEBUG.CYAN, "makeAndBroadastReal button clicked");
                makeAndBroadastReal.setEnabled(false);
                makeAndBroadcastNeurons();
            }
        });
        makeAndBroadastReal.setVisible(true);
        btns.add(makeAndBroadastReal);
        this.add(btns, BorderLayout.SOUTH); // Add at the bottom
        this.revalidate();
        this.repaint();




    }


    /**
     * Appends " label: " and then the value to the end of the document. Without nl the next pair
     * continues on the same line: addDataPair("nid", ..., "42", ..., false) adds " nid: 42" and no
     * newline.
     */
    public void addDataPair(String lbl, Style style_lbl, String value, Style style_value, Boolean nl){

        StyledDocument doc = textPane.getStyledDocument();
        String nlc = "";
        if(nl) nlc = "\n";
        try {
            doc.insertString(doc.getLength()," "+lbl+": ", style_lbl);
            doc.insertString(doc.getLength(),value+nlc, style_value);
        } catch (BadLocationException e) {
            e.printStackTrace();
        }

        textPane.revalidate();
        textPane.repaint();
    }

    /**
     * Wraps the header in newlines so it stands on its own line.
     */
    public void addHeader(String header){
        StyledDocument doc = textPane.getStyledDocument();
        try {
            doc.insertString(doc.getLength(), "\n"+ header + "\n", STYLE_HEADER);
        } catch (BadLocationException e) {
            e.printStackTrace();
        }
        textPane.revalidate();
        textPane.repaint();
    }

    /**
     * Each tag method appends a short bracketed marker at the end of the document in its own
     * style.
     */
    public void addTempTag(){
        StyledDocument doc = textPane.getStyledDocument();
        try {
            doc.insertString(doc.getLength(), "[new] ", STYLE_TEMP);
        } catch (BadLocationException e) {
            e.printStackTrace();
        }
        textPane.revalidate();
        textPane.repaint();
    }
    public void addTempTXIDTag(){
        StyledDocument doc = textPane.getStyledDocument();
        try {
            doc.insertString(doc.getLength(), "[new txid] ", STYLE_TEMP);
        } catch (BadLocationException e) {
            e.printStackTrace();
        }
        textPane.revalidate();
        textPane.repaint();
    }

    public void addLocalTag(){
        StyledDocument doc = textPane.getStyledDocument();
        try {
            doc.insertString(doc.getLength(), "[local] ", STYLE_LOCAL);
        } catch (BadLocationException e) {
            e.printStackTrace();
        }
        textPane.revalidate();
        textPane.repaint();
    }

    /**
     * Runs RelonQueries.getNeuronByTextParentOwner inside Db.useDSLContext. processJsonFile treats
     * a null result as no existing neuron with that name, parent class and owner.
     */
    private NarrRecord lookupNid(String text, Long class_nid, Long owner_nid) {
        return Db.useDSLContext(ctx -> { return RelonQueries.getNeuronByTextParentOwner(ctx, text, class_nid, owner_nid); });
    }

    /**
     * Parses the file, shows the maker account with a warning when it is not ANNE, and previews
     * each new_neurons entry. An entry needs parent_class_nid, ntype and name, and then either
     * nid, which loads an existing neuron, or tnid, which makes a temp. A tnid entry is skipped
     * when the maker's worldview already has that name under that parent, or, for a non-ANNE
     * maker, when ANNE does. The skip count is shown last.
     */
    private void processJsonFile(File file) throws IOException {
        String json = Files.readString(file.toPath());
        Gson gson = new Gson();
        JsonObject JO = gson.fromJson(json, JsonObject.class);

        addHeader("--------------- MAKER ACCOUNT (worldview) --------------");
        if( ! AnneConstants.isANNE(makerWalletAcct.nid)){
            addDataPair("WARNING", STYLE_BAD, " NOTE: ur acct is a NON-ANNE WORLDVIEW", STYLE_BAD, false);
        }
        addDataPair("name",STYLE_LBL, makerWalletAcct.getBestName(),STYLE_TEXT, false);
        addDataPair("nid",STYLE_LBL, makerWalletAcct.getNidlongstr(),STYLE_TEXT, false);
        addDataPair("---------------------------------------------------------",STYLE_LBL, "\n\n",STYLE_TEXT, true);
        addHeader("NEW NEURONS");


        // an array of new neurons
        if(JO.get("new_neurons") != null){
            int nn_cnt = 0;
            JsonArray new_neurons = JSON.getAsJsonArray(JO.get("new_neurons"));
            for(int d = 0; d < new_neurons.size(); d++){
                Neuron neuronNDE = null;
                JsonObject kn = new_neurons.get(d).getAsJsonObject(); // kn = known neuron
                Long nid = null;
                String name = null;
                Neuron parentNDE = null;
                Long parent_class_nid = null;
                if( kn.get("parent_class_nid") != null ){
                    parent_class_nid = NidUtils.getAsLongFromJSON(kn,"parent_class_nid");
                    parentNDE = getOrAddNDE(parent_class_nid);
                }else{
                    CDEBUG.printf(CDEBUG.RED,"MUST HAVE A PARENT");
                    nn_cnt++;
                    continue;
                }
                String ntype = "CLASS";
                if(kn.get("ntype") != null){
                    ntype = JSON.getAsString(kn.get("ntype"));
                }else{
                    CDEBUG.printf(CDEBUG.RED,"MUST HAVE A NTYPE!");
                    nn_cnt++;
                    continue;
                }
                if(kn.get("name") != null){
                    name = JSON.getAsString(kn.get("name"));
                }else{
                    CDEBUG.printf(CDEBUG.RED,"MUST HAVE A NAME");
                    nn_cnt++;
                    continue;
                }

                // has to have nid or new tnid
                if(kn.get("nid") != null){
                    // use this nid
                    nid = NidUtils.getAsLongFromJSON(kn,"nid");
                    // Neurons given by nid go only into neurons_by_nid. makeAndBroadcastNeurons
                    // walks neurons_by_temp, so it does not send them, though the fields below are
                    // still set on them for the preview.
                    neuronNDE = getOrAddNDE(nid);
                }else if( kn.get("tnid") != null ){
                    // this is our new neuron temp nid, others should use it somehow
                    String tnid = JSON.getAsString(kn.get("tnid"));

                    // skip it if this worldview, or ANNE, already has this neuron
                    NarrRecord narr = lookupNid(name, parent_class_nid, makerWalletAcct.nid);
                    if(narr != null){
                        CDEBUG.printf(CDEBUG.RED,"This worldview already has this NID!");
                        nn_cnt++;
                        continue;
                    }
                    if( ! AnneConstants.isANNE(makerWalletAcct.nid)){
                        narr = lookupNid(name, parent_class_nid, AnneConstants.NID_ANNE);
                        if(narr != null){
                            CDEBUG.printf(CDEBUG.RED,"ANNE worldview already has this NID!");
                            nn_cnt++;
                            continue;
                        }
                    }

                    // Unlike parseNDEJO, this temp is made with makeSupporting false. A tnid
                    // already registered returns its existing neuron.
                    neuronNDE = getOrMakeTEMPNDE(tnid,name,parentNDE.nid, ntype,false);
                }else{
                    CDEBUG.printf(CDEBUG.RED,"MUST HAVE TNID OR NID");
                    continue;
                }

                // Local fields are overwritten from the entry. Both the single alt_name and every
                // alt_names string are added, so one entry can give several AKA names.
                neuronNDE.setNTypeFromStr(ntype);
                neuronNDE.setBeNid(parent_class_nid);
                neuronNDE.setName(name);
                if(kn.get("alt_name") != null){
                    String alt_name = JSON.getAsString(kn.get("alt_name"));
                    neuronNDE.addAltName(alt_name, false);
                }
                if(kn.get("alt_names") != null){
                    JsonArray alt_names = JSON.getAsJsonArray(kn.get("alt_names"));
                    for(int a = 0; a < alt_names.size(); a++){
                        String alt = alt_names.get(a).getAsString();
                        neuronNDE.addAltName(alt, false);
                    }
                }
                String descX = null;
                if(kn.get("desc") != null){
                    descX = JSON.getAsString(kn.get("desc"));
                    neuronNDE.setDesc(descX);
                }

                // These fields are what makeAndBroadcastNeurons later sends for temp neurons:
                // name, alt names and description.
                addDataPair("name",STYLE_LBL, neuronNDE.getName(),STYLE_TEXT, false);
                addDataPair("nid",STYLE_LBL, neuronNDE.getNidLongstr(),STYLE_TEXT, false);
                addDataPair("ntype",STYLE_LBL, ntype,STYLE_TEXT, true);
                addDataPair("parent",STYLE_LBL, parent_class_nid.toString(),STYLE_TEXT, false);
                if(neuronNDE.getAltNames().size() > 0){
                    addDataPair("alt names", STYLE_LBL, String.join(",",neuronNDE.getAltNames()), STYLE_TEXT, true);
                }
                if(descX != null){
                    addDataPair("desc", STYLE_LBL, descX, STYLE_TEXT, true);
                }

                addDataPair("-------------------------", STYLE_LBL, "", STYLE_TEXT, true);

            }
            addDataPair("neurons skipped", STYLE_LBL, nn_cnt+"", STYLE_BAD, true);

        }

    }

    /**
     * Returns the temp registered under this key, which may be a temp id or an unsigned nid
     * string, or null.
     */
    public Neuron getTEMPNDE(String tempnid){
        if(tempnid == "TEMP7"){
            System.out.println("test here");
        }
        CDEBUG.printf2(CDEBUG.CYAN,"getTEMPNDE ",CDEBUG.YELLOW, tempnid );
        if( neurons_by_temp.get(tempnid) != null){
            return neurons_by_temp.get(tempnid);
        }
        return null;
    }

    /**
     * A null tempnid gives null. An existing key returns its neuron unchanged even if the name or
     * parent differ. Example: the first call with "T1" makes a neuron with nid N and stores it
     * under "T1" and under N's unsigned string, and a second call with "T1" returns that same
     * neuron.
     */
    public Neuron getOrMakeTEMPNDE(String tempnid, String name, Long parent_nid, String ntype, Boolean makeSupporting){
        if( tempnid == null){ return null; };
        CDEBUG.printf2(CDEBUG.CYAN,"getOrMakeTEMPNDE ",CDEBUG.YELLOW, tempnid );
        if( neurons_by_temp.get(tempnid) != null){
            return neurons_by_temp.get(tempnid);
        }
        Neuron tempNDE = Neuron.newTempNeuron(name, ntype, parent_nid, makeSupporting);
        neurons_by_temp.put(tempnid, tempNDE);// short term cache for temps
        String nidlongstr = NidUtils.getUnsignedString(tempNDE.nid);
        neurons_by_temp.put(nidlongstr, tempNDE);// short term cache for id aka former tempname
        return tempNDE;
    }

    // returns the cached neuron, or looks it up and caches it
    public Neuron getOrAddNDE( Long nid ){
        if(nid != null && nid == 1){
            System.out.println("WTAF");
        }
        // A null nid gives null before any lookup.
        if(nid == null){ return null; };
        CDEBUG.printf2(CDEBUG.CYAN,"getOrAddNDE ",CDEBUG.YELLOW, NidUtils.getUnsignedString(nid) );
        if( neurons_by_nid.get(nid) != null){
            return neurons_by_nid.get(nid);
        }
        Neuron nde = NeuronRegistry.getNDEStatic(nid);
        if(nde == null){ CDEBUG.printf(CDEBUG.RED,"this hneuron doesn't exist"); }
        neurons_by_nid.put(nid,nde);
        return nde;
    }

    /**
     * Walks each distinct temp neuron. It creates the neuron with the maker's secret, relation
     * INST or CLASS, and its BE nid, then sends its name relon, one AKA relon per alt name and an
     * optional description together. The "txs" arrays of all results are collected and shown in a
     * popup. Synchronized, so two calls on this frame do not run their loops at once.
     */
    public synchronized void makeAndBroadcastNeurons(){
        CDEBUG.printf(CDEBUG.CYAN,"makeAndBroadcastNeurons");
        WalletTransactions AT = new WalletTransactions();
        String secret = aw.getActiveSecret();
        ArrayList<Long> nid_dupes = new ArrayList<>();
        JsonArray master_txs = new JsonArray();
        for (Map.Entry<String, Neuron> entry : neurons_by_temp.entrySet()) {
            Neuron nde = entry.getValue();
            if( nid_dupes.indexOf(nde.nid) != -1 ){
                continue;
            }
            nid_dupes.add(nde.nid);

            // Only ntype text exactly "INST" uses NID_INST. "CLASS" and anything else use
            // NID_CLASS.
            Long neuronreln = AnneConstants.NID_CLASS;
            if(nde.getNtypeText().equals("INST")){
                neuronreln = AnneConstants.NID_INST;
            }
            Long NEW_NID = AT.makeKeylessNeuronFull(makerWalletAcct, secret, neuronreln, NidUtils.getUnsignedString(nde.getBeNid()));
            nde.updateNEWNID(null, nde.nid, NEW_NID);
            // Both the old and the new nid are recorded, so the neuron's second map entry is
            // skipped whether its nid reads old or new.
            nid_dupes.add(NEW_NID); // the neuron's other key now meets it under its new nid
            // name relon, alt names and description
            ArrayList<Transaction> txs = new ArrayList<>();
            Transaction t1 = AT.buildChildNameRelon(makerWalletAcct, NEW_NID, AnneConstants.NID_NAME, nde.getName());
            txs.add(t1);
            // remaining names
            ArrayList<String> alts = nde.getAltNames();
            if( alts != null && alts.size() > 0){
                for(String alt : alts){
                    Transaction t_alt = AT.buildChildNameRelon(makerWalletAcct, NEW_NID, AnneConstants.NID_AKA, alt);
                    txs.add(t_alt);
                }
            }
            String desc = nde.getDesc();
            if(desc != null && desc.length() > 0){
                Transaction desc_tx = AT.buildChildDesc(makerWalletAcct, NEW_NID, desc);
                txs.add(desc_tx);
            }
            // A result without "txs" adds nothing to the popup.
            JsonObject results = AT.signAndSendTXs(secret, txs);
            if(results.get("txs") != null){
                JsonArray txsREZ = JSON.getAsJsonArray(results.get("txs"));
                for(int t = 0; t < txsREZ.size(); t++){
                    JsonObject jo =  txsREZ.get(t).getAsJsonObject();
                    master_txs.add(jo);
                }
            }
        }
        JsonObject jo = new JsonObject();
        jo.add("txs", master_txs);
        JAVAGUIUTILS.popup_json(this,"results",jo,0,0,400,300, true);
    }

    /**
     * Null when the frame has no maker account, otherwise that account's nid, which the neuron
     * pickers receive.
     */
    public Long getUser(){ if(this.makerWalletAcct == null) return null; return this.makerWalletAcct.nid; }
}
