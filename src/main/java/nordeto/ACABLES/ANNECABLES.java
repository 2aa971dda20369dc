/*
 * Builds and drives the Swing window for cables. A header holds buttons that open peer pickers and
 * a settings menu. A scrollable left column lists one summary panel per cable. A right-hand holder
 * shows the selected cable's messages, an invite prompt, or a welcome banner. The constructor gets
 * the headless counterpart, registers this window with it, sizes and lays out the panels, and then
 * lists the cables already in the headless map. The holder's contents are swapped wholesale by
 * each display method, while _active_cs and cableBody record which summary is highlighted and
 * which message panel receives inbound messages.
 */
package nordeto.ACABLES;

import jiconfont.icons.google_material_design_icons.GoogleMaterialDesignIcons;
import nordeto.gui.ImgTools;
import nordeto.gui.swingutils;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.peer.ANNEColors;
import nordeto.utils.CDEBUG;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.RoundRectangle2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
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
import javax.swing.JWindow;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import jiconfont.swing.IconFontSwing;

public class ANNECABLES extends JFrame
{
    //headless
    public ANNECABLES_headless ANNECABLES_h;
    
    private int TOTAL_WIDTH = 1000;
    private int TOTAL_HEIGHT = 600;
    private int HEADER_HEIGHT = 40;
    private int RBUF = 10;
    private int TBUF = 10;
    private int BBUF = 10;
    private int MAX_WIDTH_BODY_LEFT = 330;
    /**
     * Right body width is the total width minus the left column and right buffer; setSizes
     * recomputes it, e.g. 1000 - 330 - 10 = 660.
     */
    public  int MAX_WIDTH_BODY_RIGHT =  (670 - RBUF);
    /**
     * setSizes replaces this with total height minus header and both buffers, e.g. 600 - 40 - 10 -
     * 10 = 540.
     */
    private int MAX_HEIGHT_BODY = (570);
    private int CABLE_SUMMARY_HEIGHT = 68;

    /**
     * Vertical box whose first row is the "CABLES" header, followed by one CableSummaryPanel per
     * listed cable in insertion order.
     */
    private JPanel leftCablePanel = null;
    /**
     * Highlighted summary; null until a cable is added live or clicked, and reset to null when its
     * summary is removed.
     */
    private CableSummaryPanel _active_cs = null;
    private JPanel header = null;
    private JPanel left = null;
    private JPanel bodyPanel = null;
    
    /**
     * Three scalings of the same image: 22px plain, and 30px and 20px tinted whitesmoke; the 30px
     * one becomes the frame icon.
     */
    public ImageIcon iconCABLES_CS;
    public ImageIcon IconCABLES_CM;
    public ImageIcon IconCABLES_CM20;
       
   
    
    public  enum CABLE_STATUS{
        NOT_SET,
        DM_CABLE_PENDING,
        DM_CABLE_ACTIVE,
        GROUP_CABLE_PENDING,
        GROUP_CABLE_ACTIVE
    }
    
    public enum CABLE_TYPE{
        DM,
        GROUP
    }
    
    public enum CABLE_MSGTYPE{
        SYS_CABLE,
        USER_CABLE,
        USER_INLINE_IMG,
        DL_FILE
    }
    
    public enum CABLE_MSGSUBTYPE{
        ME,
        THEM,
        SYS
    }
    
    public enum CABLE_SIGNAL{
        TYPING
    }


    /******************
     * TOOLTIP FEEDBACK METHODS AND VARS
     *******************/
    private JWindow tooltipWindow = null;

    /**
     * Read once by the constructor to decide whether tooltipWindow is built; both feedback methods
     * also check it first and return immediately while it is false.
     */
    public Boolean doFeedback = false;

    /**
     * Ignores messages without an id. It un-hovers the previously tracked message before tracking
     * the new one, so only the latest message stays hovered, then moves the feedback window to the
     * given x, y.
     */
    public void setFeedbackBar(MessagePanel amsg, int x, int y){
        if(doFeedback == false){
            return;
        }
        
        if(amsg.getMsgId() == null){
           return;
        }
        
        if(_active_msg != null){
            _active_msg.deHover();
        }

        _active_msg = amsg;
        tooltipWindow.setLocation(x, y);
        tooltipWindow.setVisible(true);
        tooltipWindow.repaint();
    }

    /**
     * Hides the window only when amsg has the same id as the message last passed to
     * setFeedbackBar. A late hide from an earlier message therefore leaves the current bar shown;
     * _active_msg itself is kept.
     */
    public void hideFeedbackBar(MessagePanel amsg){
        if(doFeedback == false){
            return;
        }
        
        if(_active_msg != null){
            if(_active_msg.getMsgId().equals(amsg.getMsgId())){
                tooltipWindow.setVisible(false);
                tooltipWindow.repaint();
            }
        }
    }


    /*******************
     * END TOOLTIP METHODS
     ********************/

    private JPanel groupCableHolder = null;
    /**
     * Panel of the cable currently shown on the right; set to null while an invite prompt or
     * nothing is displayed, and newMsg does nothing when it is null.
     */
    private CableInlinePanel cableBody = null;
    private MessagePanel _active_msg = null;//for tool tip

    /**
     * Compares session_id long values instead of panel identity, so a different summary panel for
     * the same session also counts as active.
     */
    public Boolean isActiveCS(CableSummaryPanel cs){
        if(_active_cs == null){
            return false;
        }
        if(_active_cs.cable.session_id.longValue() == cs.cable.session_id.longValue()){
            return true;
        }
        return false;
    }

    /**
     * Un-highlights the previous summary before marking the new one, which keeps a single
     * highlighted entry for callers that go through this method.
     */
    private void toggleActive(CableSummaryPanel cs){
        if(_active_cs != null){
            _active_cs.setIsActive(false);
        }
        _active_cs = cs;
        cs.setIsActive(true);
        cs.repaint();
    }

    /**
     * Only the frame is sized here; the panels read the derived fields when they are built, so the
     * constructor calls this before creating any of them.
     */
    public void setSizes(int w, int h){
        this.TOTAL_WIDTH = w;
        this.TOTAL_HEIGHT = h;

        this.MAX_WIDTH_BODY_RIGHT = TOTAL_WIDTH - MAX_WIDTH_BODY_LEFT - RBUF;
        this.MAX_HEIGHT_BODY = TOTAL_HEIGHT - HEADER_HEIGHT - TBUF - BBUF;
        this.setSize(TOTAL_WIDTH, TOTAL_HEIGHT);

        this.setPreferredSize(new Dimension(TOTAL_WIDTH, TOTAL_HEIGHT));

        CDEBUG.printf(CDEBUG.CYAN, "TOTAL W:"+this.TOTAL_WIDTH+" TOTAL H:"+this.TOTAL_HEIGHT);
        CDEBUG.printf(CDEBUG.CYAN, "MAX_HEIGHT_BODY:"+MAX_HEIGHT_BODY+" MAX_WIDTH_BODY_RIGHT:"+MAX_WIDTH_BODY_RIGHT);
    }

    public void resetSizes(Dimension screenSize){
    }

   /**
    * The frame is shown before its content is added. With DO_NOTHING_ON_CLOSE the close button has
    * no effect unless a window listener handles it.
    */
   public ANNECABLES(int w, int h){
      this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
      this.setVisible(true);
        
      setSizes(w, h);
 
      // Must precede initCableMaps, which reads the cable map from this object, and setGUI hands
      // this window to the headless side.
      ANNECABLES_h = NetworkParametersAnneBase.getInstance().getACH();
      
      ANNECABLES_h.setGUI(this);
     
      iconCABLES_CS = ImgTools.loadScaledImageIcon("CABLES.png", 22, 22);
      IconCABLES_CM = ImgTools.loadScaledImageIcon("CABLES.png", 30, 30, ANNEColors.COLOR_WHITESMOKE);
      IconCABLES_CM20 = ImgTools.loadScaledImageIcon("CABLES.png", 20, 20, ANNEColors.COLOR_WHITESMOKE);
    
      // Tooltip window exists only when doFeedback was true at construction; it is 300x40 and
      // holds eight 32px buttons.
      if (doFeedback) {
        tooltipWindow = new JWindow();
        tooltipWindow.setSize(300, 40);
        tooltipWindow.setLayout(new FlowLayout());
        tooltipWindow.setVisible(false);
    
    
        //rounded corners
        RoundRectangle2D.Double shape = new RoundRectangle2D.Double(
            0, 0,
            tooltipWindow.getWidth(), 
            tooltipWindow.getHeight(),
            8, 8);
        // The shape is computed from the window's current 300x40 size with 8px arcs, so it depends
        // on setSize having run first.
        tooltipWindow.setShape(shape);
            
        for (int i = 0; i < 8; i++) {
                // Each button label is its loop index followed by the escaped character, e.g. "0"
                // plus that character for the first one.
                JButton button = new JButton(i + "\uD83D\uDE00");
                button.setPreferredSize(new Dimension(32, 32));
                button.setBackground(ANNEColors.COLOR_GRAY);
                button.setFont(new Font("Arial", Font.PLAIN, 12));
                button.setBorderPainted(false);
                button.setFocusPainted(false);
                tooltipWindow.add(button);
            }
        }
      
      this.setTitle("A•Cables");
      this.setLayout(new BorderLayout());
      this.setBackground(ANNEColors.COLOR_BLACK);
      this.setIconImage(IconCABLES_CM.getImage());
        
      createTop();
        
      bodyPanel = new JPanel(new BorderLayout());
      bodyPanel.setBackground(ANNEColors.COLOR_BLACK);
      bodyPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));
      this.add(bodyPanel, BorderLayout.CENTER);
        
      left = new JPanel();
      left.setLayout(new BorderLayout());
      left.setBackground(ANNEColors.COLOR_BLACK);
      swingutils.setAllSizes(left, new Dimension(MAX_WIDTH_BODY_LEFT, MAX_HEIGHT_BODY));
      swingutils.removeBorder(left);
        
      leftCablePanel = new JPanel();
      leftCablePanel.setLayout(new BoxLayout(leftCablePanel, BoxLayout.Y_AXIS));
      // Added before any summary so the header stays the top row; every later summary is appended
      // below it.
      JPanel jp = doCableHeader();
      leftCablePanel.add(jp);//goes as row 1 always
      //now scroll it
      swingutils.removeBorder(leftCablePanel);
      // Only vertical scrolling is allowed, matching the fixed 330px width given to each summary.
      JScrollPane chatListScrollPane = new JScrollPane(leftCablePanel);
      chatListScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
      chatListScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);  
      left.add(chatListScrollPane, BorderLayout.CENTER);
      swingutils.removeBorder(chatListScrollPane);
        
      swingutils.removeBorder(left);
      bodyPanel.add(left, BorderLayout.WEST);

      groupCableHolder = new JPanel();
      swingutils.removeBorder(groupCableHolder);
      groupCableHolder.setBackground(ANNEColors.COLOR_BLACK);
      CDEBUG.printf(CDEBUG.CYAN, "MAX_WIDTH_BODY_RIGHT:"+MAX_WIDTH_BODY_RIGHT);
      swingutils.setAllSizes(groupCableHolder, new Dimension(MAX_WIDTH_BODY_RIGHT, MAX_HEIGHT_BODY));
      // Startup placeholder on the right until a cable is added live or a summary is clicked.
      JPanel welcome = doWelcomeImg();
      groupCableHolder.add(welcome, BorderLayout.CENTER);
        
      bodyPanel.add(groupCableHolder, BorderLayout.CENTER);
        
        
        
      // Runs last because addCableToList_guiLOAD appends to leftCablePanel and refreshes
      // groupCableHolder, which both exist only from here on.
      initCableMaps();
   
    }//end cablewindow CTOR
    
    /**
     * Path for a cable created while the window is open: clear the right side, list a new summary,
     * highlight it, then open its messages. The load path only lists the cable.
     */
    public void addCableToList_guiLIVE(Cable cable){
        CDEBUG.printf(CDEBUG.CYAN, "addCableToList_guiLIVE");
        groupCableHolder.removeAll();
        groupCableHolder.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
        CableSummaryPanel cs = new CableSummaryPanel(ANNECABLES.this, cable, MAX_WIDTH_BODY_LEFT, CABLE_SUMMARY_HEIGHT);
        cable.setCS(cs);
        leftCablePanel.add(cs);
        leftCablePanel.revalidate();   
        leftCablePanel.repaint();
        toggleActive(cs);
        showGroupCableInBody(cable);
        groupCableHolder.revalidate();
        groupCableHolder.repaint();
    }
    
    /**
     * Always builds a fresh CableInlinePanel and replaces cableBody, so newMsg goes to this cable
     * from now on. Callers empty groupCableHolder first; this method only adds.
     */
    public void showGroupCableInBody(Cable cable){
        CDEBUG.printf(CDEBUG.CYAN, "showGroupCableInBody");
        // The panel height leaves 40px of room, e.g. 540 - 40 = 500.
        int buffers = 40;
        cableBody = new CableInlinePanel(ANNECABLES.this, cable, MAX_WIDTH_BODY_RIGHT, MAX_HEIGHT_BODY-buffers);
        groupCableHolder.add(cableBody, BorderLayout.CENTER);
        groupCableHolder.setVisible(true);
        cableBody.refreshAllMessages();
        cableBody.setVisible(true);
        swingutils.RandRChaseUp(groupCableHolder, 2);
    }

    /**
     * The cable argument is not consulted; the message handle goes to whichever panel cableBody
     * holds, and nothing is pushed when no cable body is shown.
     */
    public void newMsg(Cable cable, MessagePanel amsg){
        CDEBUG.printf(CDEBUG.CYAN, "newMsg");
        if(cableBody != null){
           cableBody.inboundMsg(amsg.amsg_h);
        }
        
    }
    
    public void initCableMaps(){
        CDEBUG.printf(CDEBUG.CYAN, "initCableMaps");

        // Each cable only gets a summary here; none is highlighted, and the right side keeps the
        // welcome image.
        List<Cable> cableList = new ArrayList<>();
        cableList.addAll(ANNECABLES_h.getCableMap().values());
        for(Cable cable : cableList){//iterate a copy of the map's values
            addCableToList_guiLOAD(cable);
        }
    }
    
    /**
     * Builds the invite prompt, sized to the right body width minus 100 by 300, e.g. 660 - 100 =
     * 560 wide. The buttons close over the cable and holder, so each prompt acts only on its own
     * cable.
     */
    public  JPanel doInviteGUI(Cable cable){
        CDEBUG.printf(CDEBUG.CYAN, "doInviteGUI");
        JPanel holder = new JPanel(new BorderLayout());
        holder.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
        swingutils.setAllSizes(holder, new Dimension(MAX_WIDTH_BODY_RIGHT-100, 300));
        JPanel topRow = new JPanel(new FlowLayout(FlowLayout.CENTER));
        JLabel prompt = new JLabel("You have been invited to this group cable.");
        prompt.setFont(new Font("Arial", Font.BOLD, 16));
        prompt.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        topRow.add(prompt);
        prompt.setVisible(true);
        holder.add(topRow, BorderLayout.NORTH);
        topRow.setVisible(true);
        JPanel bottomRow = new JPanel(new FlowLayout(FlowLayout.CENTER, 20, 0));
        Icon ico_accept = IconFontSwing.buildIcon(GoogleMaterialDesignIcons.CHECK_CIRCLE, 20, ANNEColors.COLOR_BLACK);
        JButton acceptButton = new JButton("ACCEPT", ico_accept);
        acceptButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Accept order matters: drop the prompt, clear bINVITED so later clicks open
                // messages directly, show the message body, then notify the headless side.
                groupCableHolder.remove(holder);
                swingutils.RandRChaseUp(groupCableHolder, 2);
                cable.bINVITED = false;
                showGroupCableInBody(cable);
                ANNECABLES_h.outbound_accept_GROUP_Cable(cable);
            }
        });
        acceptButton.setVisible(true);
        acceptButton.setBackground(ANNEColors.COLOR_YELLOW);
        acceptButton.setForeground(ANNEColors.COLOR_BLACK);
        acceptButton.setFont(new Font("Arial", Font.PLAIN, 16));
        bottomRow.add(acceptButton);
        acceptButton.setVisible(true);
        Icon ico_decline = IconFontSwing.buildIcon(GoogleMaterialDesignIcons.REMOVE_CIRCLE, 20, ANNEColors.COLOR_WHITESMOKE);
        JButton declineButton = new JButton("DECLINE", ico_decline);
        declineButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Unlike accept, no message body is shown afterwards; the headless side is given
                // only the session id.
                groupCableHolder.remove(holder);
                cable.bINVITED = false;
                ANNECABLES_h.outbound_declineCableInvite(cable.session_id);
            }
        });
        declineButton.setVisible(false);
        declineButton.setBackground(ANNEColors.COLOR_RED);
        declineButton.setForeground(ANNEColors.COLOR_WHITESMOKE);
        declineButton.setFont(new Font("Arial", Font.PLAIN, 16));
        declineButton.setVisible(true);
        bottomRow.add(declineButton);
        declineButton.setVisible(true);
        holder.add(bottomRow, BorderLayout.CENTER);
        bottomRow.setVisible(true);
        
        return holder;
    }
    
    /**
     * Header row with the two new-cable buttons on the west and a square settings menu on the
     * east, added to the frame's north region.
     */
    private void createTop(){
        CDEBUG.printf(CDEBUG.CYAN, "createTop");
      header = new JPanel();
      swingutils.setAllSizes(header, new Dimension(TOTAL_WIDTH, HEADER_HEIGHT));
      header.setBackground(ANNEColors.COLOR_BLACK);
      header.setOpaque(true);
      header.setLayout(new BorderLayout());
      header.setFont(new Font("Arial", Font.BOLD, 14));
      header.setBorder(BorderFactory.createEmptyBorder(4, 0, 0, 0));
      //left: new cable buttons
      JPanel btnsLeft = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 0));
      btnsLeft.setBackground(ANNEColors.COLOR_BLACK);
      btnsLeft.setOpaque(true);
      JButton newGroupCable = new JButton("group cable", IconFontSwing.buildIcon(GoogleMaterialDesignIcons.FIBER_NEW, 18, ANNEColors.COLOR_BLACK));
      newGroupCable.setBackground(ANNEColors.COLOR_YELLOW);
      newGroupCable.setForeground(ANNEColors.COLOR_BLACK);
      newGroupCable.putClientProperty("JButton.buttonType", "roundRect");
      newGroupCable.setFont(new Font("Arial", Font.BOLD, 12));
      // Each click opens a new GroupPeerSelector on a later event-queue turn. Its closing listener
      // disposes it, so repeated clicks leave no hidden dialogs behind.
      newGroupCable.addActionListener(e -> {
          SwingUtilities.invokeLater(()->{
              GroupPeerSelector peerSelector = new GroupPeerSelector(ANNECABLES.this, "Select the peer(s)");
              peerSelector.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
              peerSelector.setVisible(true);
              peerSelector.setLocation(100, 100);
              peerSelector.addWindowListener(new WindowAdapter() {
                  @Override
                  public void windowClosing(WindowEvent e) {
                      peerSelector.dispose();
                  }
              });
          });
          repaint();
      });
      btnsLeft.add(newGroupCable);

      JButton newDMCable = new JButton("DM cable", IconFontSwing.buildIcon(GoogleMaterialDesignIcons.FIBER_NEW, 18, ANNEColors.COLOR_WHITESMOKE));
      newDMCable.setBackground(ANNEColors.COLOR_BLUE);
      newDMCable.setForeground(ANNEColors.COLOR_WHITESMOKE);
      newDMCable.putClientProperty("JButton.buttonType", "roundRect");
      newDMCable.setFont(new Font("Arial", Font.BOLD, 12));
      // Same flow as the group button but with the single-peer dialog.
      newDMCable.addActionListener(e -> {
          SwingUtilities.invokeLater(()->{
              PeerSelectDialog peerSelector = new PeerSelectDialog(ANNECABLES.this, "Select the peer");
              peerSelector.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
              peerSelector.setVisible(true);
              peerSelector.setLocation(100, 100);
              peerSelector.addWindowListener(new WindowAdapter() {
                  @Override
                  public void windowClosing(WindowEvent e) {
                      peerSelector.dispose();
                  }
              });
          });
          repaint();
      });
      btnsLeft.add(newDMCable);
  
      header.add(btnsLeft, BorderLayout.WEST);
  
      //right menu - options and settings                 
      JMenuBar menuBar = new JMenuBar();
      menuBar.setBackground(ANNEColors.COLOR_BLACK);
      menuBar.setForeground(ANNEColors.COLOR_YELLOW);
      // Square HEADER_HEIGHT box, e.g. 40x40, so only the gear icon shows.
      swingutils.setAllSizes(menuBar, new Dimension(HEADER_HEIGHT, HEADER_HEIGHT));
      menuBar.setLayout(new BoxLayout(menuBar, BoxLayout.X_AXIS));
      menuBar.setBorderPainted(false);
      menuBar.setFont(new Font("Arial", Font.BOLD, 14));  
                  
      JMenu settingsMenu = new JMenu("");
      settingsMenu.setFont(new Font("Arial", Font.BOLD, 14));
      settingsMenu.setBackground(ANNEColors.COLOR_BLACK);
      settingsMenu.setForeground(ANNEColors.COLOR_YELLOW);
      settingsMenu.setOpaque(true);
      settingsMenu.setBorderPainted(false);
      Icon ico = IconFontSwing.buildIcon(GoogleMaterialDesignIcons.SETTINGS, 20, ANNEColors.COLOR_YELLOW);
      settingsMenu.setIcon(ico);
      settingsMenu.setToolTipText("ANNE CABLE settings");
      menuBar.add(settingsMenu);
      settingsMenu.setPreferredSize(new Dimension(HEADER_HEIGHT, HEADER_HEIGHT));
      settingsMenu.setMaximumSize(new Dimension(HEADER_HEIGHT, HEADER_HEIGHT));

      // All three options start selected, and the "ID" client property is the key each one
      // reports.
      ArrayList<JCheckBoxMenuItem> optionItems = new ArrayList<JCheckBoxMenuItem>();     
      JCheckBoxMenuItem opt1 = new JCheckBoxMenuItem("save cables");
      opt1.setSelected(true);
      opt1.putClientProperty("ID", "cablepref_persist_history");
      settingsMenu.add(opt1);
      optionItems.add(opt1);
        
      JCheckBoxMenuItem opt2 = new JCheckBoxMenuItem("display time");
      opt2.setSelected(true);
      opt2.putClientProperty("ID", "cablepref_displaytime");
      opt2.setToolTipText("default will show ANNE height of message");
      settingsMenu.add(opt2);
      optionItems.add(opt2);
      
      JCheckBoxMenuItem opt3 = new JCheckBoxMenuItem("auto accept group cable invites");
      opt3.setSelected(true);
      opt3.putClientProperty("ID", "cablepref_auto_accectp_ginvites");
      opt3.setToolTipText("default will show ANNE height of message");
      settingsMenu.add(opt3);
      optionItems.add(opt3);

     
      settingsMenu.repaint();
        
      // JCheckBoxMenuItem has already toggled before listeners fire; the handler reads that state
      // and the ID key, then prints the key.
      for(JCheckBoxMenuItem jc : optionItems){
          jc.addActionListener(new ActionListener(){
              @Override
              public void actionPerformed(ActionEvent e){
                  JCheckBoxMenuItem menuItem = (JCheckBoxMenuItem) e.getSource();
                  if(menuItem == null){
                      return;
                  }
                  Boolean logOn = menuItem.isSelected();
                  menuItem.setSelected(logOn);
                  String name = (String)menuItem.getClientProperty("ID");
                  System.out.println("do something with "+name);
              }
          });
      }

      header.add(menuBar, BorderLayout.EAST);

      add(header, BorderLayout.NORTH);
    
    }
    
    /**
     * Text banner placed on the right after a summary is removed, sized to the right body width by
     * 40.
     */
    private JPanel doWelcome(){
        CDEBUG.printf(CDEBUG.CYAN, "doWelcome");
        JPanel jp = new JPanel();
        jp.setBackground(ANNEColors.COLOR_BLACK);
        jp.setForeground(ANNEColors.COLOR_WHITESMOKE);
        swingutils.setAllSizes(jp, new Dimension(MAX_WIDTH_BODY_RIGHT, 40));
        jp.setLayout(new FlowLayout(FlowLayout.CENTER));
        JLabel test = new JLabel("-- welcome to ANNE CABLES --");
        test.setHorizontalAlignment(SwingConstants.CENTER);
        test.setFont(new Font("Arial", Font.BOLD, 16));
        swingutils.setAllSizes(test, new Dimension(MAX_WIDTH_BODY_RIGHT, 40));
        test.setBackground(ANNEColors.COLOR_BLACK);
        test.setForeground(ANNEColors.COLOR_WHITESMOKE);
        jp.add(test);
        return jp;
    
    }
    
    /**
     * Image welcome used at startup: a 279x279 image centered in a row as wide as the right body.
     */
    private JPanel doWelcomeImg(){
        CDEBUG.printf(CDEBUG.CYAN, "doWelcomeImg");
        JPanel jp = new JPanel();
        jp.setBackground(ANNEColors.COLOR_BLACK);
        jp.setForeground(ANNEColors.COLOR_WHITESMOKE);
        swingutils.setAllSizes(jp, new Dimension(MAX_WIDTH_BODY_RIGHT, 279));
        jp.setLayout(new FlowLayout(FlowLayout.CENTER));
        
        ImageIcon ico = ImgTools.loadScaledImageIcon("CABLES_ROUND.png", 279, 279);
        
        JLabel test = new JLabel(ico);
        test.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        test.setHorizontalAlignment(SwingConstants.CENTER);
        test.setFont(new Font("Arial", Font.BOLD, 16));
        swingutils.setAllSizes(test, new Dimension(MAX_WIDTH_BODY_RIGHT, 279));
        test.setBackground(ANNEColors.COLOR_BLACK);
        test.setForeground(ANNEColors.COLOR_WHITESMOKE);
        jp.add(test);
        return jp;
    
    }
    
    /**
     * Fixed 330x40 title row kept as the first entry of leftCablePanel.
     */
    private JPanel doCableHeader(){
        CDEBUG.printf(CDEBUG.CYAN, "doCableHeader");
        JPanel jp = new JPanel();
        jp.setBackground(ANNEColors.COLOR_BLACK);
        jp.setForeground(ANNEColors.COLOR_WHITESMOKE);
        swingutils.setAllSizes(jp, new Dimension(MAX_WIDTH_BODY_LEFT, 40));
        jp.setLayout(new FlowLayout(FlowLayout.CENTER));
        JLabel test = new JLabel("*** CABLES ***");
        test.setHorizontalAlignment(SwingConstants.CENTER);
        test.setFont(new Font("Arial", Font.BOLD, 16));
        swingutils.setAllSizes(test, new Dimension(MAX_WIDTH_BODY_LEFT, 40));
        test.setBackground(ANNEColors.COLOR_BLACK);
        test.setForeground(ANNEColors.COLOR_WHITESMOKE);
        jp.add(test);
        return jp;
    
    }

    /**
     * Lists a cable without highlighting it or changing the right side; setCS links the cable to
     * its summary panel, which is also returned.
     */
    public CableSummaryPanel addCableToList_guiLOAD(Cable cable) {
        CDEBUG.printf(CDEBUG.CYAN, "addCableToList_guiLOAD");
        CableSummaryPanel cs = new CableSummaryPanel(ANNECABLES.this, cable, MAX_WIDTH_BODY_LEFT, CABLE_SUMMARY_HEIGHT);
        cable.setCS(cs);
        leftCablePanel.add(cs);
        leftCablePanel.revalidate();
        leftCablePanel.repaint();
        groupCableHolder.revalidate();
        groupCableHolder.repaint();
        return cs;
    }
    
    /**
     * Clicking the already highlighted summary returns early, so its panel is not rebuilt.
     * Otherwise the right side is cleared and cableBody is nulled, so inbound messages are not
     * pushed to a detached panel while an invite prompt is shown.
     */
    public void summaryClick_loadMsgsForCable(CableSummaryPanel cs){
        CDEBUG.printf(CDEBUG.CYAN, "summaryClick_loadMsgsForCable");
        if (_active_cs != null) {
            if (_active_cs.sameCableSummary(cs)) {
                CDEBUG.printf(CDEBUG.GREEN, "this cable is already actively being displayed.");
                return;
            }
        }

        toggleActive(cs);

        Cable cable = cs.cable;
        
        groupCableHolder.removeAll();
        cableBody = null;
        if(cable.bINVITED){
            CDEBUG.printf(CDEBUG.CYAN, "invited");
            JPanel inviteGUI = this.doInviteGUI(cable);
            groupCableHolder.add(inviteGUI);
            inviteGUI.setVisible(true);
            swingutils.RandRChaseUp(groupCableHolder, 2);
            return;
        }

         // An empty cable still opens a message panel; the empty case is only logged.
         if(cable.getMsgs().size() == 0){
            CDEBUG.printf(CDEBUG.YELLOW, "no cable messages for this cable to display and bINVITED not set.");
        }
        showGroupCableInBody(cable);

    }

    /**
     * The highlight is cleared only when the removed summary has the same session id. The right
     * side is replaced by the text welcome banner whether or not that cable was displayed.
     */
    public void nukeCableSummary(CableSummaryPanel cs) {
        CDEBUG.printf(CDEBUG.CYAN, "nukeCableSummary");
        if (_active_cs != null && _active_cs.cable.session_id.longValue() == cs.cable.session_id.longValue()) {
            _active_cs = null;
        }
        leftCablePanel.remove(cs);
        leftCablePanel.revalidate();
        leftCablePanel.repaint();
        groupCableHolder.removeAll();
        JPanel jp = doWelcome();
        groupCableHolder.add(jp);
        swingutils.RandRChaseUp(groupCableHolder, 2);
    }
    
    
}
