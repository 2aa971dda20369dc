/*
 * Shows one file record in a Swing panel and lets the user act on it. The panel has three parts: a
 * top bar with action buttons, a nid/name row and a message label; a grid of buttons built from
 * the record's parameters; and an HTML pane listing the record's relations with delete links.
 * Callers choose a mode with activateAnnodeOnly or activateGetNeuronsFile. Both call resetFields,
 * which clears msgs, space and urlStr, and then setActiveAFR, which calls displayBasics to refill
 * the pane and rebuild the buttons. Clicking a delete link reaches processHREFClick through the
 * pane's hyperlink listener. A parameter button opens a form whose result goes to makeRelon, which
 * stores a local relation and appends a line to the list.
 */
package nordeto.ALEXANNDRIA;

import nordeto.ANTOR.Antor;
import nordeto.ANTOR.AntorManager;
import nordeto.ANTOR.FileArrivedListener;
import nordeto.AnnePeerStream.Neuron;
import nordeto.AnneWallet.Relon;
import nordeto.db.tables.records.RelonsThisAnnodeOnlyRecord;
import nordeto.gui.HTMLPANE;
import nordeto.gui.ImgTools;
import nordeto.gui.JAVAGUIUTILS;
import nordeto.gui.JRELONMAKER;
import nordeto.gui.RelonDataEntry;
import nordeto.gui.RelonDataEntry.DATA_SPACE;
import nordeto.gui.RelonJPanel;
import nordeto.gui.a2aFileHelper;
import nordeto.peer.ANNEColors;
import nordeto.utils.LocalRelons;
import nordeto.utils.NidUtils;
import nordeto.utils.AnneConstants;

import qualelix.util.JSON;

import com.google.gson.JsonObject;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.net.URL;
import java.util.ArrayList;
import java.util.Random;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.html.HTMLDocument;

import jiconfont.icons.font_awesome.FontAwesome;
import jiconfont.swing.IconFontSwing;

public class FileDetailsPanel extends JPanel {
	/**
	 * The record currently shown. Click handlers read it when they fire, not when they are built,
	 * so they see whatever record is active at that moment, and nukeIt can set it back to null.
	 */
	public FileRecord activeAFR = null;
	public HTMLPANE bodydetails = null;
	
	public JButton	btnGetANTOR = null;
	public JButton	btnPreloadAntor = null;
	public JButton	btnGetFromWWW = null;
	public JButton	btnUpgrade = null;
	public JButton	btnNUKE = null;
	public JButton	btnDeleteFD = null;	
	public JButton	btnShowInbounds = null;

	public String urlStr = null;
	private AnneFilesLibrary AFL = null;
	/**
	 * Only the listener registered most recently stays reachable through this field.
	 */
	private FileArrivedListener fileArrivedListener = null; // the event source holds it only weakly
	public JLabel lblFingerOrMsg = null;
	public JTextField nidLbl = null;
	public JLabel nameLbl = null;
	/**
	 * resetFields sets this to LOCAL_ONLY, and activateGetNeuronsFile sets it to ANNE.
	 */
	public DATA_SPACE space = DATA_SPACE.LOCAL_ONLY;
	/**
	 * HTML fragments, one per detail line. addDetail joins them with <BR> and renders them all,
	 * and resetFields replaces the list so a new record starts empty.
	 */
	public ArrayList<String> msgs = new ArrayList<String>();
	/**
	 * Relation nids whose parameters get no button in genDynamicBtns. Entries are Longs, so
	 * indexOf compares them by value.
	 */
	public ArrayList<Long> skips = new ArrayList<Long>(); 
	
	/**
	 * afr must not be null, because displayBasics reads it straight away. Button visibility is
	 * left as the caller set it.
	 */
	public void setActiveAFR(FileRecord activeAFR) {
		this.activeAFR = activeAFR;
		this.displayBasics();
	}
	/**
	 * Must run before a new record is displayed; otherwise addDetail would append the new lines to
	 * the previous record's msgs.
	 */
	public void resetFields() {
		btnGetFromWWW.setVisible(false);
		btnUpgrade.setVisible(false);
		btnGetANTOR.setVisible(false);
		btnPreloadAntor.setVisible(false);
		btnDeleteFD.setVisible(false);
		btnNUKE.setVisible(false);
		btnDeleteFD.setVisible(false);
		lblFingerOrMsg.setVisible(false);
		urlStr = null;
		space = DATA_SPACE.LOCAL_ONLY;
		this.bodydetails.setText("");
		msgs = new ArrayList<String>();
	}
	public void nukeIt() {
		this.resetFields();
		this.activeAFR = null;
	}
	/**
	 * Writes over whatever message lblFingerOrMsg was showing.
	 */
	public void setDeadFile() {
		lblFingerOrMsg.setText("FILES WON'T WORK.  You have a permissions issue with the root folder of the annode install.");
		lblFingerOrMsg.setVisible(true);
		doTODO("There is a file permissions issue with your system that is causing this file not to work.");
	}
	
	/**
	 * Relation lines are added first and the path line last. Buttons are then built from the
	 * record's own parameters only, with no inherited ones.
	 */
	public void displayBasics() {
		String namebest = activeAFR.getBestName();
		nameLbl.setText("  "+namebest);
		nameLbl.setVisible(true);
		nidLbl.setText("nid: "+activeAFR.getNidLongstr());
		nidLbl.setVisible(true);
	
		displayRelonDetails();
		addDetail("path",activeAFR.getPath(),null);
		Boolean getInheritedParams = false;
		this.genDynamicBtns(getInheritedParams);
	}

	public	JButton	btnImageMode = null;
	public int _QUICK_BTN_HEIGHT = 50;
	public JPanel secondRowPanel = null;
	/**
	 * Splits height h among three parts. For h = 600 the admin bar is 80, the button grid
	 * (600-80)/2 = 260 and the detail pane 260.
	 */
	public FileDetailsPanel(AnneFilesLibrary AFL,int w, int h) {
		// Garden-type relations never get a quick button.
		skips.add(NeuronRegistry.garden_type);
		JPanel leftPanel = new JPanel(new BorderLayout());
		this.setMinimumSize(new Dimension(w, h));
		this.setSize(new Dimension(w, h));
		this.setPreferredSize(new Dimension(w,h));
		this.setOpaque(true);
		this.setBackground(ANNEColors.COLOR_BLACK);
		this.setForeground(ANNEColors.COLOR_WHITESMOKE);
		this.setLayout(new BorderLayout());
		this.AFL = AFL;
		
		int ADMIN_BAR_HEIGHT = 80;
		int ADMIN_BTN_HEIGHT = 40;
		int SMALL_ROW_H = 20;
		int FOOTERPANEL_HEIGHT = (h-ADMIN_BAR_HEIGHT)/2;
		
		JPanel adminbar = new JPanel(new BorderLayout(0,0));
		adminbar.setSize(new Dimension(w,ADMIN_BAR_HEIGHT));
		adminbar.setPreferredSize(new Dimension(w,ADMIN_BAR_HEIGHT));
		adminbar.setMaximumSize(new Dimension(w,ADMIN_BAR_HEIGHT));
		adminbar.setBounds(0, 0, w, ADMIN_BAR_HEIGHT);
		adminbar.setBackground(ANNEColors.COLOR_PINK);

		JPanel adminbtns = new JPanel(new FlowLayout());
		adminbtns.setMaximumSize(new Dimension(w,ADMIN_BTN_HEIGHT));
		adminbtns.setPreferredSize(new Dimension(w,ADMIN_BTN_HEIGHT));
		adminbar.setSize(new Dimension(w,ADMIN_BTN_HEIGHT));
		adminbar.setOpaque(true);
		adminbar.setBounds(0, 0, w, ADMIN_BTN_HEIGHT);
		
		this.btnNUKE = new JButton("NUKE IT", IconFontSwing.buildIcon(FontAwesome.EXCLAMATION_TRIANGLE, 18f, ANNEColors.COLOR_WHITESMOKE));
	    btnNUKE.setSize(80,ADMIN_BTN_HEIGHT);
	    btnNUKE.setBackground(ANNEColors.COLOR_RED);
	    btnNUKE.setForeground(ANNEColors.COLOR_WHITESMOKE);
	    btnNUKE.setOpaque(true);  
	    btnNUKE.setVisible(false);
	    adminbtns.add(btnNUKE);
	    // Local records go through deleteLocal, which asks for confirmation; all others go to
	    // deleteReal, which only shows a to-do notice.
	    btnNUKE.addActionListener(e->{
	    	if(activeAFR.isLocal()) {
	    		deleteLocal();
	    	}else {
	    		deleteReal();
	    	}
 	    });
	    
		this.btnDeleteFD = new JButton("DELETE File data", IconFontSwing.buildIcon(FontAwesome.EXCLAMATION_TRIANGLE, 18f, ANNEColors.COLOR_WHITESMOKE));
	    btnDeleteFD.setSize(80,ADMIN_BTN_HEIGHT);
	    btnDeleteFD.setBackground(ANNEColors.COLOR_RED);
	    btnDeleteFD.setForeground(ANNEColors.COLOR_WHITESMOKE);
	    btnDeleteFD.setOpaque(true);  
	    btnDeleteFD.setVisible(false);
	    adminbtns.add(btnDeleteFD);
	    // For records that are not local, only the library's copy of the file data is removed,
	    // after confirmation.
	    btnDeleteFD.addActionListener(e->{
	    	if(this.activeAFR.isLocal()) {
	    		this.deleteLocal();
	    	}else {
		    	this.deleteRealFileDataOnly();
	    	}
 	    });
	    
	    btnShowInbounds = new JButton("Show Inbound");
	    btnShowInbounds.setSize(80,ADMIN_BTN_HEIGHT);
	    btnShowInbounds.setBackground(ANNEColors.COLOR_BLUE);
	    btnShowInbounds.setForeground(ANNEColors.COLOR_WHITESMOKE);
	    btnShowInbounds.setOpaque(true);  		   
	    btnShowInbounds.addActionListener(e->{
	    	
 	    });
	    
	    
		this.btnUpgrade = new JButton("UPGRADE to ANNE", IconFontSwing.buildIcon(FontAwesome.FILE_ARCHIVE_O, 18f, ANNEColors.COLOR_BLACK));
	    btnUpgrade.setSize(80,ADMIN_BTN_HEIGHT);
	    btnUpgrade.setBackground(ANNEColors.COLOR_GREEN);
	    btnUpgrade.setForeground(ANNEColors.COLOR_BLACK);
	    btnUpgrade.setOpaque(true);  	    
	    btnUpgrade.setVisible(true);
	    btnUpgrade.addActionListener(e->{
	    	this.doTODO("to do -- build appropriate relons and broadcast.  \n\nNote: We can have img neurons (unassigned) but made with real nids that can be applied here.");
	    });
	    adminbtns.add(btnUpgrade);
	    
	    
		this.btnGetANTOR = new JButton("get with A2A", IconFontSwing.buildIcon(FontAwesome.FILE_ARCHIVE_O, 18f, ANNEColors.COLOR_BLACK));
	    btnGetANTOR.setSize(80,ADMIN_BTN_HEIGHT);
	    btnGetANTOR.setBackground(ANNEColors.COLOR_YELLOW);
	    btnGetANTOR.setForeground(ANNEColors.COLOR_BLACK);
	    btnGetANTOR.setOpaque(true);  
	    btnGetANTOR.setVisible(false);
	    adminbtns.add(btnGetANTOR);
	    // Both fetch buttons are hidden before any work starts. If an antor for this nid is
	    // already in memory, the watcher is focused on it instead of a new peer request being
	    // made.
	    btnGetANTOR.addActionListener(e->{
	    	if(activeAFR == null)return;
	    	this.btnGetFromWWW.setVisible(false);
	    	this.btnGetANTOR.setVisible(false);
	    	this.lblFingerOrMsg.setText("...invoking A2A antor request of peers");
	    	this.lblFingerOrMsg.setVisible(true);	    	
	    	Antor antortest = AntorManager.getInstance().getInMemAntorByNid(this.activeAFR.getNid());
	    	if(antortest != null) {
	    		this.AFL.setWatcherFocus(antortest);
	    	}else {
	    		// A message means the request was not started and is shown; a null message means it
	    		// was, so the arrival listener is registered.
	    		String msg = AntorManager.getInstance().requestFileFromPeers(this.activeAFR,512);
	    		if(msg != null) {
	    			this.lblFingerOrMsg.setText(msg);
	    		}else {
	    			// A new listener is added on every click that starts a request, and each one
	    			// acts only if the requested file is still the active one when it fires.
	    			FileRecord requestedAFR = this.activeAFR;
	    			AnneFilesLibrary.addFileArrivedListener(fileArrivedListener = fae->{
		    			if(this.activeAFR != requestedAFR)return;
		    			this.lblFingerOrMsg.setText(".antor complete.  Anne file now in cached library.");
		    			// Shows the file by its unsigned nid string, picture only.
		    			String nidlong = NidUtils.getUnsignedString(requestedAFR.getNid());    			
		    			Boolean picOnly = true;    			    			
		    			this.AFL.displayFileData(nidlong,picOnly);
		    		});
	    		}	    	
	    	}
 	    });
	    
	    
		ImageIcon iconANTOR = ImgTools.loadScaledImageIcon("ANTOR_white.png",18,18);
	    this.btnPreloadAntor = new JButton("preload",iconANTOR);
	    btnPreloadAntor.setSize(80,ADMIN_BTN_HEIGHT);
	    btnPreloadAntor.setBackground(ANNEColors.COLOR_BLACK);
	    btnPreloadAntor.setForeground(ANNEColors.COLOR_WHITESMOKE);
	    btnPreloadAntor.setOpaque(true);  
	    btnPreloadAntor.setVisible(false);
	    adminbtns.add(btnPreloadAntor);
	    // The button stays hidden even when preloading returns null; in that case the failure is
	    // only printed to the console.
	    btnPreloadAntor.addActionListener(e->{
	    	this.btnPreloadAntor.setVisible(false);
		    Antor antor = AntorManager.getInstance().preloadAntor(this.activeAFR,512);
		    if(antor==null) {
		    	System.out.println("something went wrong");
		    }else {
		    	this.AFL.setWatcherFocus(antor);	
		    }
	    });
	    
	    
		this.btnGetFromWWW = new JButton("get from www", IconFontSwing.buildIcon(FontAwesome.GLOBE, 18f, ANNEColors.COLOR_WHITESMOKE));
	    btnGetFromWWW.setSize(80,ADMIN_BTN_HEIGHT);
	    btnGetFromWWW.setBackground(ANNEColors.COLOR_RED);
	    btnGetFromWWW.setForeground(ANNEColors.COLOR_WHITESMOKE);
	    btnGetFromWWW.setOpaque(true);  	    
	    btnGetFromWWW.setVisible(false);
	    adminbtns.add(btnGetFromWWW);
	    // Uses the urlStr that activateGetNeuronsFile found. Only a response whose "status" is
	    // "good" hides the buttons and refreshes the view; a null or other response leaves the
	    // panel unchanged.
	    btnGetFromWWW.addActionListener(e->{
	    	if(this.activeAFR == null)return;
	    	JsonObject resp = a2aFileHelper.getFileDataFromURL(this.urlStr,activeAFR.getExt(),activeAFR.getNid(),512);
	    	String status = (resp == null) ? null : JSON.getAsString(resp.get("status"));	    		    	
	    	if((resp!=null)&&("good".equals(status))) {
	    		this.btnGetFromWWW.setVisible(false);
	    		this.btnGetANTOR.setVisible(false);
	    		String localPath = JSON.getAsString(resp.get("localPath"));
				this.lblFingerOrMsg.setText("File added to "+localPath);
    			String nidlong = NidUtils.getUnsignedString(this.activeAFR.getNid());    			
    			Boolean picOnly = true;    			    			
    			this.AFL.displayFileData(nidlong,picOnly);	    			
	    	}
 	    });	   	    
	    adminbar.add(adminbtns,BorderLayout.NORTH);
	    
	    
	    JPanel nidname = new JPanel(new FlowLayout(FlowLayout.CENTER, 0 ,0));
	    nidname.setPreferredSize(new Dimension(w,SMALL_ROW_H));
	    nidname.setBounds(0,ADMIN_BTN_HEIGHT,w,SMALL_ROW_H);
	    nidname.setBackground(ANNEColors.COLOR_BLACK);
	    nidname.setForeground(ANNEColors.COLOR_WHITESMOKE);
	    nidname.setOpaque(true);  
	    
	    // A non-editable JTextField still lets the user select the nid text.
	    nidLbl = new JTextField("nid");
	    nidLbl.setEditable(false);
	    nidLbl.setForeground(ANNEColors.COLOR_WHITESMOKE);
	    nidLbl.setBackground(ANNEColors.COLOR_BLACK);
	    nidLbl.setOpaque(true);

	    nidLbl.setFont( new Font( "Arial", Font.BOLD, 13 ));
	    nidname.add(nidLbl);
	    
	    nameLbl = new JLabel("name");
	    nameLbl.setFont( new Font( "Arial", Font.ITALIC, 13 ));
	    nameLbl.setForeground(ANNEColors.COLOR_GREEN);
	    nidname.add(nameLbl);
	    
	    adminbar.add(nidname,BorderLayout.CENTER);
	    
	    
	    JPanel fp = new JPanel(new FlowLayout(FlowLayout.CENTER,0,0));
	    fp.setPreferredSize(new Dimension(w,SMALL_ROW_H));
	    fp.setBounds(0,ADMIN_BTN_HEIGHT+SMALL_ROW_H,w,SMALL_ROW_H);
	    
 	    // Shared by the fetch handlers, setDeadFile and fingerAudit, so whichever writes last
 	    // decides what it shows.
 	    lblFingerOrMsg = new JLabel();
	    lblFingerOrMsg.setPreferredSize(new Dimension(w,SMALL_ROW_H));
	    lblFingerOrMsg.setBounds(0,ADMIN_BTN_HEIGHT+SMALL_ROW_H + SMALL_ROW_H,w,SMALL_ROW_H);
	    lblFingerOrMsg.setForeground(ANNEColors.COLOR_WHITESMOKE);
	    lblFingerOrMsg.setBackground(ANNEColors.COLOR_RED);
	    lblFingerOrMsg.setOpaque(true);  	    
	    lblFingerOrMsg.setText("finger will go here");
	    lblFingerOrMsg.setFont(new Font("Arial",Font.BOLD,12));
	    lblFingerOrMsg.setHorizontalAlignment(SwingConstants.CENTER);
 	    fp.add(lblFingerOrMsg);
 	    
	    adminbar.add(fp,BorderLayout.SOUTH);    
	    
	    /////////////////////////////////////////////////////////////////////////////
	    //RELON BUTTONS 
	    /////////////////////////////////////////////////////////////////////////////
	    int qbrows = 7;
	    int QUICK_BTNS_HEIGHT = (h-ADMIN_BAR_HEIGHT)/2;
		// Because the row count is non-zero, GridLayout ignores the 3 and sets the column count
		// from the number of buttons. For example, 10 buttons in 7 rows take 2 columns.
		secondRowPanel = new JPanel(new GridLayout(qbrows,3));
		secondRowPanel.setPreferredSize(new Dimension(w,QUICK_BTNS_HEIGHT));
		secondRowPanel.setMaximumSize(new Dimension(w,QUICK_BTNS_HEIGHT));
		secondRowPanel.setSize(new Dimension(w,QUICK_BTNS_HEIGHT));
		secondRowPanel.setBounds(0,ADMIN_BAR_HEIGHT,w,QUICK_BTNS_HEIGHT);
		
		// Integer division: with a 260-pixel grid, 260/7 gives 37.
		_QUICK_BTN_HEIGHT = QUICK_BTNS_HEIGHT/qbrows;
		
		bodydetails = new HTMLPANE(w,FOOTERPANEL_HEIGHT);
    	bodydetails.setEditable(false);
		this.setDetails("we should have something here.");
		bodydetails.setSize(new Dimension(w,FOOTERPANEL_HEIGHT));
		bodydetails.setPreferredSize(new Dimension(w,FOOTERPANEL_HEIGHT));
		bodydetails.setBounds(0,ADMIN_BAR_HEIGHT+QUICK_BTNS_HEIGHT,w,FOOTERPANEL_HEIGHT);
		bodydetails.setBackground(ANNEColors.COLOR_MATTE);
		bodydetails.setForeground(ANNEColors.COLOR_WHITESMOKE);
		
	    // Only ACTIVATED events are handled, and only hrefs starting with "javascript:" are acted
	    // on. The prefix with its opening quote and the last character are cut off, so
	    // "javascript:'delete:::txid:::42'" becomes "delete:::txid:::42".
	    bodydetails.addHyperlinkListener(e -> {
	        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
	            String url = (e.getDescription()).toString();	            
	            if(url.startsWith("javascript:")) {
	            	// links carry javascript:'cmd:::idtype:::value'
	            	String hackstring = url.substring("javascript:'".length());
	            	hackstring = hackstring.substring(0,hackstring.length()-1);	       	            
	            	processHREFClick(hackstring);
	            }
	        }
	    });			
		
		this.add(adminbar,BorderLayout.NORTH);
		this.add(secondRowPanel, BorderLayout.CENTER);
		this.add(bodydetails,BorderLayout.SOUTH);
	}
	
	/**
	 * Replaces the pane's whole content, so callers pass the full list of lines. The width style
	 * makes long words wrap at the pane's current width.
	 */
	public void setDetails(String msg) {
		int w2 = bodydetails.getWidth();
		bodydetails.setContentType("text/html");
		bodydetails.setText("<html><head>"+
			      "<style>"+
			      "body { width: " + w2 + "px; word-wrap: break-word; }"+
			      "</style>"+
			    "</head>"+msg+"</body></html>");
		bodydetails.repaint();
	}	
	/**
	 * Chooses which kind of entry form a parameter gets. The type ender of toA is checked first
	 * against the registry's type nids, so an ender equal to NeuronRegistry.number gives "number".
	 * If there is no ender, or it matches none of them, toA and then reln_nid are compared with
	 * fixed nids, and "unknown" is returned if nothing matches.
	 */
	public String getFormType(Long toA, Long reln_nid, JButton btn) {
		Neuron nde_type = AFL.MEM.getToTypeEnder(toA);
		if(nde_type != null) {
			if(nde_type.nid.equals(NeuronRegistry.blob)) {
				return "blob";
			}else if(nde_type.nid.equals(NeuronRegistry.anneid)) {
				return "neuron_list";
			}else if(nde_type.nid.equals(NeuronRegistry.txid)) {
				return "txid";
			}else if(nde_type.nid.equals(NeuronRegistry.date)) {
				return "date";
			}else if(nde_type.nid.equals(NeuronRegistry.number)) {
				return "number";
			}else if(nde_type.nid.equals(NeuronRegistry.url)) {
				return "url";						
			}else if(nde_type.nid.equals(NeuronRegistry.string)) {
				return "string";			
			}else if(nde_type.nid.equals(NeuronRegistry.datetime)) {
				return "datetime";
			}else if(nde_type.nid.equals(NeuronRegistry.bool)) {
				return "boolean";
			}else if(nde_type.nid.equals(NeuronRegistry.filehash)) {
				return "filehash";
			}
			
		}
		
		if(toA.equals(AnneConstants.NID_PERSON)) {//person
			return "neuron_list";
		}else if(reln_nid.equals(AnneConstants.NID_PERSON)) {//person
			return "neuron_list";			
		}else if(toA.equals(NidUtils.getSignedLong("7774188933350587286"))) {//date
			return "date";			
		}else if(reln_nid.equals(NidUtils.getSignedLong("7774188933350587286"))) {//date
			return "date";			
		}
	else if(toA.equals(AnneConstants.NID_LOCATION)) {//location
			return "location";			
		}else if(reln_nid.equals(AnneConstants.NID_LOCATION)) {//location
			return "location";			
		}		
		//neuron_dd	
		else if(toA.equals(NidUtils.getSignedLong("786722238572092272"))) {
			return "neuron_dd";			
		}else if(reln_nid.equals(NidUtils.getSignedLong("786722238572092272"))) {
			return "neuron_dd";			
		}			
		
		// The names are looked up only for the log line.
		String RELNname = NeuronRegistry.getTextStatic(reln_nid);
		String TOname = NeuronRegistry.getTextStatic(toA);
		System.out.println("nde_type = null for TO name:'"+TOname+"'' RELN name:'"+RELNname+"' toA:"+toA);
		return "unknown";
	}
	/**
	 * Rebuilds the grid from scratch each time it is called. When inherited parameters are
	 * requested they come first, followed by the record's own.
	 */
	public void genDynamicBtns(Boolean bGetInheritedParams) {
		secondRowPanel.removeAll();
		secondRowPanel.revalidate();
		secondRowPanel.repaint();
		
		
		if(this.activeAFR == null) {
			System.out.println("FIX THIS, catastrophic here.");
			return;
		}

		// The cast assumes the enclosing window is a JFrame. Before the panel is placed in a
		// window this is null, and it is passed on to the form as null.
		JFrame parentFrame = (JFrame) SwingUtilities.getWindowAncestor(this);

		
		ArrayList<RelonDataEntry> rdes = null;
		if(bGetInheritedParams) {
			rdes = this.AFL.getAllParamsFor(this.activeAFR.getBe());
		}else {
			rdes = new ArrayList<RelonDataEntry>();
		}
		rdes.addAll(this.activeAFR.getParamsList());
		
		for(RelonDataEntry rde : rdes) {
			if(this.skips.indexOf(rde.reln_nid)!=-1)continue;
			Neuron toNeuron = NeuronRegistry.getNDEStatic(rde.to_a);
			// Each target neuron loads its single-generation parameter definitions once; its flag
			// keeps the load from repeating.
			if(toNeuron.bLOADED_PARAM_SINGLE_GEN_DEFINITION == false) {
				toNeuron.loadSingleGenParams(NeuronRegistry.instance);
			}
			// Parameters the record already satisfies get no button.
			if(this.activeAFR.hasMetDef(rde))continue;
			
			String btnName = rde.getRelnShortName();			
			JButton dynoBtn = new JButton(btnName);
			dynoBtn.setFont(new Font("Arial",Font.BOLD,10));						
			String formType = getFormType(rde.to_a, rde.reln_nid, dynoBtn);				
			// The form type is stored on the entry so the popup can read it back when the button
			// is clicked.
			rde.setFormType(formType);	

			dynoBtn.addActionListener(e -> {
				if(this.activeAFR == null)return;
				rde.print();
				// When the form is completed, its relation is passed to makeRelon, which stores it
				// against the record active at that moment.
				JRELONMAKER.popupJframeForm(parentFrame,rde.getFormType(),rde, (RelonJPanel RJP) -> {
					makeRelon(RJP.relon);
				});

 			});
			if(rde.relnClassDesc() != null) {
				dynoBtn.setToolTipText(rde.relnClassDesc());;
			}
 	        this.secondRowPanel.add(dynoBtn);
		}
	}
	
	/**
	 * Expects "cmd:::idtype:::value" with at least three parts; fewer parts throw
	 * ArrayIndexOutOfBoundsException. Only deleting a txid on a local record changes anything;
	 * every other combination shows an info dialog.
	 */
	public void processHREFClick(String hackstring) {
    	String[] parts = hackstring.split(":::");
    	String cmd = parts[0];
    	String idtype = parts[1];
    	String value = parts[2];
		if(idtype.equals("txid")) {
			if(cmd.equals("delete")) {
				if(this.activeAFR.isLocal()) {
					Long txid = NidUtils.getSignedLong(value);
					// Only the stored relation is removed; the lines already in the pane stay as
					// they are.
					LocalRelons.deleteRelon(txid);
				}else {
					JAVAGUIUTILS.info(this.AFL, "TODO", "handle delete of REAL txid "+value);
				}
			}else {
				JAVAGUIUTILS.info(this.AFL, "TODO", "handle "+cmd+" of txid "+value);
			}
		}else {
			JAVAGUIUTILS.info(this.AFL, "TODO", "handle "+cmd+" of "+idtype+" "+value);
		}    	
	}

	/**
	 * Loads css/files.css from the classpath into the pane's style sheet. That sheet is where the
	 * actionLink, relonLbl and relonData classes used by addDetail are styled.
	 */
	public void setStyles() {
			bodydetails.setBackground(ANNEColors.COLOR_BLACK);
			bodydetails.setForeground(Color.WHITE);
			bodydetails.setVisible(true);
			bodydetails.setContentType("text/html");
 		 	URL cssFileUrl = getClass().getClassLoader().getResource("css/files.css");			 		    
 		    HTMLDocument doc = (HTMLDocument) bodydetails.getDocument();
 		    doc.getStyleSheet().importStyleSheet(cssFileUrl);	
	}
	
	/**
	 * Adds one detail line per relation of the record. Relations whose target is empty are deleted
	 * from local storage and skipped, so displaying a record can change what is stored.
	 */
	public void displayRelonDetails() {
		for(Relon rel : this.activeAFR.getRelonsSuper() ) {
			String lbl = AFL.getText(rel.getReln());
			String data = "";
			// With to-type 1, the target is read as a nid and shown by its text; any other to-type
			// shows the target string as it is.
			if(rel.getToType().byteValue() == 1) {
				Long to_a = rel.getToA();
				if(to_a == null) {
					// relon without a target is dropped
					LocalRelons.deleteRelon(rel.getTXID());
					continue;
				}
				data = AnneFilesLibrary.getTextStatic(rel.getToA());								
			}else {
				String to_s = rel.getToS();
				if((to_s == null)||(to_s.length()==0)) {
					LocalRelons.deleteRelon(rel.getTXID());
					continue;
				}
				data = to_s;
			}
			String txid = NidUtils.getUnsignedString(rel.getTXID()); 
			// The txid is written unsigned, and processHREFClick turns it back into a signed long.
			String delete = "<a href=\"javascript:'delete:::txid:::"+txid+"'\">[x]</a>";
			addDetail(lbl, data, delete);
		}
	}
	
	/**
	 * lbl and data are escaped, but link is inserted as raw markup. Both branches end with every
	 * line rendered; after three calls with A, B and C the pane shows "A<BR>B<BR>C".
	 */
	public void addDetail(String lbl, String data, String link) {
		String htmlstr = "";
		if(link != null) {
			htmlstr = "<span class='actionLink'>"+link+"&nbsp;&nbsp;&nbsp;</span>";
		}
		htmlstr+="<span class='relonLbl'>"+escapeHtml(lbl)+"</span><span class='relonData'>&nbsp;&nbsp;&nbsp;"+escapeHtml(data)+"</span>";
		if(this.msgs.size() == 0) {
			this.setDetails(htmlstr);
			this.msgs.add(htmlstr);
		}else {

			this.msgs.add(htmlstr);
			String html = String.join("<BR>", this.msgs);
			this.setDetails(html);
		}
	}

	/**
	 * A null input becomes the text "null" through String.valueOf. For example, a<b becomes
	 * a&lt;b.
	 */
	private static String escapeHtml(String s) {
		String str = String.valueOf(s);
		StringBuilder sb = new StringBuilder(str.length());
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * When the source neuron is in ANNE space, only a notice is shown and nothing is stored.
	 */
	public void makeRelon(RelonDataEntry relon) {
		Random rand = new Random();
		int int2 = rand.nextInt();
		
		Neuron from_neuron = NeuronRegistry.getNDEStatic(relon.getFromNid());
		if(from_neuron.space == DATA_SPACE.ANNE) {
			JAVAGUIUTILS.info(null,"submit relon to do","we will submit a real relon to ANNE and update the AFDJP");
			return;
		}
		
		
		// The seed is the plain text join of from nid, relation nid and a random int. For example,
		// 5, 7 and -3 give "57-3", so repeating the same pair will most likely give a different
		// txid each time.
		Long etxid = NidUtils.getSeededLongFromString(relon.from_nid+""+relon.reln_nid+int2);
		// A to-type of 1 stores the target nid; any other to-type stores the target string.
		if(relon.to_type.byteValue() == 1) {
 			RelonsThisAnnodeOnlyRecord rec = LocalRelons.addLocalRelon(this.activeAFR.getBe(),
 					this.activeAFR.getNtype(),
 	   				etxid,
 	   				relon.from_nid,
 	   				relon.getType_toMake(), 
					relon.reln_nid,
					relon.getToType_toMake(), 
					relon.getToA_toMake());
 			// The record and the pane are updated only when the store returns a record.
 			if(rec != null) {
 				this.activeAFR.addLocalRel(rec);
				this.addDetail(relon.lbl,relon.getTo(),"<a href=\"javascript:'delete:::txid:::"+NidUtils.getUnsignedString(etxid)+"'\">[x]</a>");
 			}
		}else {
 			RelonsThisAnnodeOnlyRecord rec = LocalRelons.addLocalRelon(this.activeAFR.getBe(),
 					this.activeAFR.getNtype(),
 	   				etxid,
	    			relon.from_nid,
	    			relon.getType_toMake(), 
					relon.reln_nid,
					relon.getToType_toMake(), 
					relon.getToS_toMake());
 			if(rec != null) {
 				this.activeAFR.addLocalRel(rec);
				this.addDetail(relon.lbl,relon.getTo(),"<a href=\"javascript:'delete:::txid:::"+NidUtils.getUnsignedString(etxid)+"'\">[x]</a>");
 			}		
		}

	}

	public void doTODO(String Msg) {
		JAVAGUIUTILS.info(AFL,"TO DO", Msg);
	}
	/**
	 * After confirmation, the neuron's local relations are removed by nid and then the file data.
	 * The callback reads activeAFR when it runs, not when the dialog opened.
	 */
	public void deleteLocal() {
    	if(this.activeAFR == null)return;
    	JAVAGUIUTILS.confirm(this.AFL, "CONFIRM", "Do you want to proceed?", 
				(Void)->{
					LocalRelons.nukeLocalNeuron(this.activeAFR.getNid());
					AFL.deleteLocalFileData(this.activeAFR);
				});
    }
	
	public void deleteReal() {
		doTODO("Will send necrosis collab for file.  SEVERE MEASURE to do this... will require check of collab/admin rights even to submit it.");
	}
	
	public void deleteRealFileDataOnly() {
		JAVAGUIUTILS.confirm(this.AFL, "CONFIRM", "Are you sure you want to remove this file from your ANNE File Library?  You can re-add it at any time.", 
				(Void)->{
					AFL.deleteAnneFileData(this.activeAFR);
				});
	}
	
	/**
	 * Buttons are set after resetFields and before setActiveAFR. setActiveAFR does not touch
	 * buttons, so the chosen visibility remains.
	 */
	public void activateAnnodeOnly(FileRecord afr) {
		this.resetFields();
		//show upgrader btn
		btnGetANTOR.setVisible(false);
		btnUpgrade.setVisible(true);
		btnNUKE.setVisible(true);
		this.space = DATA_SPACE.LOCAL_ONLY;
		this.setActiveAFR(afr);
	}
	/**
	 * The record is displayed before space becomes ANNE, so genDynamicBtns runs while space is
	 * still LOCAL_ONLY.
	 */
	public void activateGetNeuronsFile(FileRecord afr, Boolean turnOnANTOR, Boolean hasAntor) {
		this.resetFields();
		this.setActiveAFR(afr);
		this.space = DATA_SPACE.ANNE;
		if(turnOnANTOR) {
			this.btnGetANTOR.setVisible(true);
			// The www button needs both a data-URL relation with to-type 3 and a non-null URL
			// string. If the relation exists but the string is null, the button stays hidden
			// because resetFields hid it.
			if(afr.hasRelon(Byte.valueOf((byte) 3),AnneConstants.NID_DATA_URL)) {
				urlStr = activeAFR.getToString(AnneConstants.NID_DATA_URL);
				if(urlStr != null) {
					this.btnGetFromWWW.setVisible(true);
					this.lblFingerOrMsg.setText("www at "+urlStr);
				}
			}else {
				this.btnGetFromWWW.setVisible(false);
			}							    					    			
		}else {
			this.btnGetANTOR.setVisible(false);
		}
		
		// The preload and delete-data buttons depend only on hasAntor.
		if(hasAntor) {
			this.btnPreloadAntor.setVisible(true);
			this.btnDeleteFD.setVisible(true);	
		}else {
			this.btnPreloadAntor.setVisible(false);
			this.btnDeleteFD.setVisible(false);				
		}

		btnUpgrade.setVisible(false);
	}

	
	/**
	 * Returns false when there is no record or the stored finger differs from runtimefinger. When
	 * no finger is stored, runtimefinger is adopted with a yellow warning and true is returned. A
	 * match shows green and returns true.
	 */
	public Boolean fingerAudit(String runtimefinger){
		if(this.activeAFR == null)return false;
		String finger = this.activeAFR.getFinger();
		if(finger == null) {
			this.activeAFR.setFinger(runtimefinger);
			System.out.println("TODO: finger wasn't set.");	
			this.lblFingerOrMsg.setText("finger wasn't set");
			this.lblFingerOrMsg.setBackground(ANNEColors.COLOR_YELLOW);
			this.lblFingerOrMsg.setForeground(ANNEColors.COLOR_BLACK);
			this.lblFingerOrMsg.setVisible(true);
			return true;
		}else if(!finger.equals(runtimefinger)){
			System.out.println("FINGER MISMATCH, THIS IS NOT THE REAL FILE");
			System.out.println("runtimefinger: "+runtimefinger);
			System.out.println("stored finger: "+finger);
			this.lblFingerOrMsg.setText("finger mismatch!!!");
			this.lblFingerOrMsg.setBackground(ANNEColors.COLOR_RED);
			this.lblFingerOrMsg.setForeground(ANNEColors.COLOR_WHITESMOKE);
			this.lblFingerOrMsg.setVisible(true);		
			return false;
		}else {
			this.lblFingerOrMsg.setText("finger verified "+finger);
			this.lblFingerOrMsg.setBackground(ANNEColors.COLOR_GREEN);
			this.lblFingerOrMsg.setForeground(ANNEColors.COLOR_BLACK);
			this.lblFingerOrMsg.setVisible(true);
		}				
		return true;
	}	
}
