/*
 * Builds the ANTOR window: a maximized frame with a table of antors on top and, below, a two-cell
 * strip holding an HTML info pane and a per-antor panel. Table rows are added and removed through
 * addOneAntorGui and removeOneAntorGui. displayAntBox renders an antor into both bottom cells and
 * records it as last_antor_shown. That shared field limits refreshes from antorUpdated to the
 * displayed antor, and processHREFClick resolves ant indices against it. As a result, links
 * clicked in the info pane act on the antor displayed most recently. Exchange requests, whether
 * forced or from a clicked link, are handed to the AntorManager singleton.
 */
package nordeto.ANTOR;

import nordeto.ALEXANNDRIA.AnneFilesLibrary;
import nordeto.gui.ImgTools;
import nordeto.gui.JAVAGUIUTILS;
import nordeto.peer.ANNEColors;
import nordeto.utils.CDEBUG;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Image;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.event.HyperlinkEvent;

public class AntorFrame extends JFrame
{
   public JPanel topPanel = null;
   public JPanel bottomPanel = null;
   public JEditorPane infoArea = null;
   public JPanel antBoxHolder = null;
   public AntorPanel antBox = null;
   public int w = 0;
   public int h = 0;
   public int TOP_HEIGHT = 0, BOTTOM_HEIGHT = 0;
   
   /**
    * The antor currently displayed, set by highlightAntor and displayAntBox; it stays null until
    * one of them runs.
    */
   public Antor last_antor_shown = null;
   public AnneFilesLibrary AFL = null;
   private AntTablePanel antorTable = null;
   
   public AntorFrame(AnneFilesLibrary anneFilesLibrary, int w, int h) 
   {
	  AFL = anneFilesLibrary;
      setExtendedState(JFrame.MAXIMIZED_BOTH); 
      setBackground(ANNEColors.COLOR_WHITESMOKE);
      setForeground(ANNEColors.COLOR_BLACK);
      this.w = w;
      this.h = h;
      // The top gets two thirds of the height less 30 pixels and the bottom one third, so h=900
      // gives 570 and 300.
      TOP_HEIGHT = ((h*2)/3)-30;
      BOTTOM_HEIGHT = h/3;

   	  Image imgANTOR = ImgTools.loadScaledImage("ANTOR_white.png", 18, 18);
      setIconImage(imgANTOR);
      setTitle("ANTOR - the encrypted bittorrent IPFS hybrid, on ANNE."); 
      setLayout(new BorderLayout());
      topPanel = new JPanel();
      topPanel.setPreferredSize(new Dimension(w, TOP_HEIGHT));
      topPanel.setMaximumSize(new Dimension(w, TOP_HEIGHT));
      topPanel.setSize(new Dimension(w, TOP_HEIGHT));
      topPanel.setLayout(new BorderLayout());
      topPanel.setBackground(ANNEColors.COLOR_WHITESMOKE);
      topPanel.setForeground(ANNEColors.COLOR_BLACK);
      topPanel.setOpaque(true);
      
      // TOPPANEL: the antor table control.
      antorTable = new AntTablePanel(this, w, h);
      topPanel.add(antorTable);
      
      // this adds the top panel here.
      add(topPanel);

	  // BOTTOMPANEL.
      bottomPanel = new JPanel();
      bottomPanel.setLayout(new GridLayout(1, 2));
      bottomPanel.setPreferredSize(new Dimension(w, BOTTOM_HEIGHT));
      bottomPanel.setMaximumSize(new Dimension(w, BOTTOM_HEIGHT));
      bottomPanel.setSize(new Dimension(w, BOTTOM_HEIGHT));
      bottomPanel.setVisible(true);

      infoArea = new JEditorPane();
      infoArea.setEditable(false);
      infoArea.setBackground(ANNEColors.COLOR_WHITESMOKE);
      infoArea.setForeground(ANNEColors.COLOR_BLACK);
      infoArea.setPreferredSize(new Dimension((w/2), BOTTOM_HEIGHT));
      infoArea.setMaximumSize(new Dimension((w/2), BOTTOM_HEIGHT));
      infoArea.setSize(new Dimension((w/2), BOTTOM_HEIGHT));
      infoArea.setFont(new Font("Monospace", Font.BOLD, 12));
      infoArea.setContentType("text/html");
      infoArea.setText("");
      infoArea.setVisible(true);
      infoArea.addHyperlinkListener((e) -> 
      {
    	  if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) { // links carry a javascript:'...' command string in getDescription.
    		  String url = e.getDescription().toString();
    		  if (url.startsWith("javascript:"))
    		  {
    			  // Strips the prefix up to and including the opening quote, then drops the last
    			  // character, the closing quote, so javascript:'redoAnt:::ant_id:::3' becomes
    			  // redoAnt:::ant_id:::3.
    			  String hackstring = url.substring("javascript:'".length());
    			  hackstring = hackstring.substring(0, hackstring.length()-1);
	    		  processHREFClick(hackstring);
    		  }
    	  }
    	  
      });
      // The 1x2 grid fills its cells in add order, so the info pane takes the left cell and the
      // antor panel added later by displayAntBox takes the right.
      bottomPanel.add(infoArea, BorderLayout.WEST);
      bottomPanel.setVisible(true);
      
      // this adds the bottom here.
      add(bottomPanel, BorderLayout.SOUTH);
      
      topPanel.revalidate();
      topPanel.repaint();
      bottomPanel.revalidate();
      bottomPanel.repaint();
   }
   
   public void removeOneAntorGui(Antor antor)
   {
	   antorTable.removeItem(antor);
   }

   public void forceExchange(Antor antor)
   {
	  System.out.println("Force exchange antor "+antor.afr.getBestName());
	  
	  // A null track means no peer can supply a next ant, so a message is shown in the info pane
	  // and nothing is requested.
	  AntTrack at = antor.getNextAntFromAnyone();
	  
	  if (at != null)
	  {
		  AntorManager antorus = AntorManager.getInstance();
		  antorus.setNextAntRequest(at);
	  }
	  else
	  {
		  updateAntInfoWithError("There are no valid peers to get this ANTOR from. :(");
	  }
   }
   
   public void addOneAntorGui(Antor antor)
   {
	  antorTable.addItem(antor);
   }

   public void highlightAntor(Antor antor)
   {
	  last_antor_shown = antor;
   }
   
   public void antorUpdated(Antor antor)
   {
	  CDEBUG.printf(CDEBUG.CYAN, "antor "+antor.afr.nid+" updated");
	  if (antor != null && last_antor_shown != null)
	  {
		  if (last_antor_shown.equals(antor))
		  {
			  // only refresh when the updated antor is the one being shown.
			  displayAntBox(antor);
	    	  // The table row is looked up by the antor so that its progress column follows the
	    	  // refreshed panel.
	    	  Integer row = antorTable.getRowByNid(antor);
	    	  antorTable.updateProgress(row, antor.getProg());
		  }
	  }
   }
   
   public void antStatusChange(Antor antor, AntTrack at)
   {
	  // Status changes are ignored until displayAntBox has created a panel.
	  if (antBox == null)
		  return;
	  if (antBox != null)
		  antBox.updateAntBoxGui(at);
	  revalidate();
	  repaint();
   }
   
   public void processHREFClick(String hackstring)
   {
	   // Expects cmd:::idtype:::value with at least three parts; fewer parts throw
	   // ArrayIndexOutOfBoundsException, and a non-numeric ant_id value throws
	   // NumberFormatException. Only redoAnt with ant_id is acted on; every other combination
	   // opens an info dialog.
	   String[] parts = hackstring.split(":::");
	   String cmd = parts[0];
	   String idtype = parts[1];
	   String value = parts[2];
	   if (cmd.equals("redoAnt"))
	   {
		   if (idtype.equals("ant_id"))
		   {
			   int ant_index = Integer.parseInt(value);
			   // Indices refer to the ants of last_antor_shown, and with no antor shown the click
			   // does nothing.
			   if (last_antor_shown != null)
			   {
				  AntTrack at = last_antor_shown.getThisAnt(ant_index);
				  if (at != null)
				  {
					  AntorManager antorus = AntorManager.getInstance();
					  antorus.setNextAntRequest(at);									  
				  }
				  else
				  {
					  System.out.println("no ant track, no can do.");
				  }
			   }
		   }
		   else
		   {
			   JAVAGUIUTILS.info(this, "TODO", "handle "+cmd+" of idtype "+idtype+" of value "+value);
		   }
	   }
	   else
	   {
		   JAVAGUIUTILS.info(this, "TODO", "handle "+cmd+" of "+idtype+" "+idtype+" of value "+value);
	   }
   }
   
   public void showAntInfo(AntTrack at)
   {
	   String disp = at.htmlFormattedPrint();
	   doInfoAreaHTML(disp);
   }
   
   public void doInfoAreaHTML(String msg)
   {
	   // The CSS body width is half the pane's current width, so 800 px gives 400 px; before the
	   // pane is laid out, getWidth returns 0.
	   int w2 = infoArea.getWidth()/2;
	   infoArea.setText("<html><head><style>body { width: "+w2+"px; word-wrap: break-word; }</style></head>"+msg+"</body></html>");
	   
	   infoArea.repaint();
   }
   
   public void updateAntInfoWithError(String errorMsg)
   {
	   doInfoAreaHTML(errorMsg);
   }
   
   public void displayAntBox(Antor antor)
   {
	   // Removing the previous panel first keeps only one antor panel in the bottom strip.
	   if (antBox != null)
	   {
		   bottomPanel.remove(antBox);
	   }
	   String disp = antor.htmlFormattedPrint();
	   doInfoAreaHTML(disp);
	   // Each call builds a fresh AntorPanel sized to half the frame width and to the bottom
	   // height.
	   antBox = new AntorPanel(this, antor, (w/2), BOTTOM_HEIGHT);
	   antBox.setBackground(ANNEColors.COLOR_BLACK);
	   antBox.setForeground(ANNEColors.COLOR_WHITESMOKE);
	   antBox.setPreferredSize(new Dimension((w/2), BOTTOM_HEIGHT));
	   antBox.setMaximumSize(new Dimension((w/2), BOTTOM_HEIGHT));
	   antBox.setSize(new Dimension((w/2), BOTTOM_HEIGHT));
	   antBox.setVisible(true);
       
       bottomPanel.setVisible(true);
       bottomPanel.add(antBox, BorderLayout.EAST);
       bottomPanel.revalidate();
       bottomPanel.repaint();
       antBox.revalidate();
       antBox.repaint(); 
       last_antor_shown = antor;
   }
   
}
