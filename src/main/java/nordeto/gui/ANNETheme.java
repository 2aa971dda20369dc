/*
 * Installs the application's dark look and feel, built on FlatLaf's dark theme, and overrides
 * individual UIManager defaults for fonts and colours of menus, buttons, text, title bars and
 * tabs.
 */
package nordeto.gui;

import nordeto.peer.ANNEColors;

import com.formdev.flatlaf.FlatDarkLaf;

import java.awt.Font;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class ANNETheme extends FlatDarkLaf {
	
		public static boolean setup() { 
			// Window decoration flags are set before the look and feel is installed so frames and
			// dialogs created later draw their title bars through it.
			JFrame.setDefaultLookAndFeelDecorated(true);
			JDialog.setDefaultLookAndFeelDecorated(true);

	       try {
	      	 UIManager.setLookAndFeel( new ANNETheme() );
	      	 // Returns true once the theme is installed, false if Swing rejects it.
	      	 return true;

	       } catch( UnsupportedLookAndFeelException e ) {
	           e.printStackTrace();
	       }
	       return false;
		}
		 
		public static void ANNETHEMEFIXES() {
	   	
           	// UIManager defaults take effect for components whose UI is installed after these
           	// puts, so this is called before the windows are built.
           	UIManager.put( "defaultFont", new Font("Arial", Font.PLAIN, 10));
	   		UIManager.put("MenuBar.background" , ANNEColors.COLOR_TRANSPARENT);
	   		UIManager.put("MenuBar.foreground" , ANNEColors.COLOR_WHITESMOKE);
	   		UIManager.put("JProgressBar.square" , true);
	   		
	   		UIManager.put("Button.font" , new Font("Arial", Font.PLAIN, 12)); 
	   		UIManager.put("TextField.font" , new Font("Monospace", Font.PLAIN,12)); 
	   		UIManager.put("TextPane.font" , new Font("Monospace", Font.PLAIN,12)); 
	   		UIManager.put("Button.background" , ANNEColors.COLOR_GRAY); 
	   		UIManager.put("Button.foreground" , ANNEColors.COLOR_BLACK); 
	   		UIManager.put("ScrollPane.font" , new Font("Arial", Font.PLAIN, 12)); 

	   		UIManager.put("TitlePane.foreground", ANNEColors.COLOR_WHITESMOKE);
	   		UIManager.put("TitlePane.inactiveForground", ANNEColors.COLOR_WHITESMOKE);
	   		UIManager.put("TitlePane.inactiveBackground", ANNEColors.COLOR_BLACK);
	   		UIManager.put("TitlePane.ActiveBackground", ANNEColors.COLOR_BLACK);

	   		Font tabFont = new Font("Arial", Font.BOLD, 15);
	   		UIManager.put("TabbedPane.font", tabFont);
	   		UIManager.put("TabbedPane.selected", ANNEColors.COLOR_BLACK);
	   		UIManager.put("TabbedPane.selectedForeground", ANNEColors.COLOR_YELLOW);
	   		UIManager.put("TabbedPane.selectedBackground", ANNEColors.COLOR_BLACK);
	   		
	    }
	    
	    public static void switchToTheme(String theme) {

	   	if(theme.equals("")){
	   	}
	     
	    }
	    
	    @Override
	    public String getName() {
	        // Name reported for this look and feel in place of the inherited one.
	        return "ANNETheme";
	    }

}
