/*
 * Wraps a modal JDialog whose body is an HTML view of a message, styled with a classpath
 * stylesheet, that forwards clicked links to a caller-supplied consumer and can be given a toolbar
 * or new message later.
 */
package nordeto.gui;

import nordeto.net.NetworkParametersAnneBase;
import nordeto.peer.ANNEColors;

import io.reactivex.functions.Consumer;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.html.HTMLDocument;

public class NORMELIADialog  {
	
		public JDialog dialog;
		public JEditorPane messagesTextArea;

		public void addToolbar(JToolBar toolbar) {
			 // Places the toolbar along the bottom edge and revalidates so the layout makes room
			 // for it.
			 dialog.add(toolbar, BorderLayout.SOUTH);
			 dialog.revalidate();
			 dialog.repaint();
		}
		
	   public NORMELIADialog(JFrame jframe, String title, String msg, int x, int y, int w, int h, Consumer<String> callback) {
	   	
	       dialog = new JDialog(jframe, title, true);// Create JDialog as a modal dialog
	       dialog.getRootPane().setBackground(ANNEColors.COLOR_BLACK); 
	       
	       // Both width and height must be non-zero to be used; otherwise the dialog is 500 by
	       // 200.
	       if(w!=0&&h!=0)
	    	   dialog.setSize(w, h);
	       else
	    	   dialog.setSize(500, 200); // Set size of dialog
	       
	       dialog.setLocationRelativeTo(jframe); // Center the dialog on the parent frame
	       // It is centred on the parent first and moved only when both x and y are non-zero, so
	       // passing 0 for either keeps it centred.
	       if(x!=0&&y!=0)
		        dialog.setLocation(x, y); // Set position of dialog
	       
	       
			dialog.addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosing(WindowEvent e) {
					System.out.println("uuhhhh");
					
				}
			});
			
			
			messagesTextArea = new JEditorPane();
			messagesTextArea.setContentType("text/html");
			messagesTextArea.setEditable(false);
			messagesTextArea.setFont(new Font("Arial", Font.PLAIN, 16));
			messagesTextArea.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
			messagesTextArea.setOpaque(false);
			
		    // msg is inserted as HTML, so any markup in it is rendered rather than shown as text.
		    String htmlContent = "<html><head><style>body { word-wrap: break-word; }</style></head><body>"+ msg +"</body></html>";
	       messagesTextArea.setText(htmlContent);   
			
			
			 messagesTextArea.addHyperlinkListener(e -> {
			       // Only activated links, meaning clicks, are forwarded; hover events and a null
			       // callback are ignored.
			       if (callback != null && e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
			       	
			            // getDescription gives the href text exactly as written in the HTML, which
			            // works even when it cannot form a URL.
			            String url = e.getDescription();
			           
			            try {
			                callback.accept(url); // Execute the passed-in callback function with the URL
			           
			            } catch (Exception e1) {
			                e1.printStackTrace();
			            }
			        }
			    });
			 
     		URL cssFileUrl = NetworkParametersAnneBase.getInstance().getClass().getClassLoader().getResource("css/p2pchat.css");
     		
     		HTMLDocument doc = (HTMLDocument)messagesTextArea.getDocument();
        	// The stylesheet is read from the classpath resource css/p2pchat.css through the class
        	// loader of the network parameters object.
        	doc.getStyleSheet().importStyleSheet(cssFileUrl); // HTML and CSS Styling
			 
			  JScrollPane sp = new JScrollPane(messagesTextArea);
			  sp.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
			  sp.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
			  dialog.add(sp, BorderLayout.CENTER);  
			  
			  // remove border 
			  swingutils.removeBorder(sp);

			  
			  // On a modal dialog this call blocks until it is closed, so the constructor returns
			  // only afterwards.
			  dialog.setVisible(true); // Show the dialog
	   }
	   
	   // update msg and then trigger panel to repaint
	   public void updateMsg(String msg) {
			 // Rebuilds the same HTML wrapper as the constructor and resets the content type
			 // before replacing the text.
			 String htmlContent = "<html><head><style>body { word-wrap: break-word; }</style></head><body>"+ msg +"</body></html>";
		       messagesTextArea.setContentType("text/html");
		       messagesTextArea.setText(htmlContent);   
		       messagesTextArea.repaint();
	   }
}
