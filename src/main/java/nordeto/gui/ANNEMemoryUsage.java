/*
 * Small Swing panel showing the JVM's current heap use as a memory icon followed by a megabyte
 * figure that is recomputed whenever updateMemoryUsage is called.
 */
package nordeto.gui;

import nordeto.peer.ANNEColors;

import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;

import jiconfont.icons.google_material_design_icons.GoogleMaterialDesignIcons;
import jiconfont.swing.IconFontSwing;

public class ANNEMemoryUsage extends JPanel {
	
	 private JLabel memoryLabel = new JLabel("");

    public ANNEMemoryUsage() {
        
    		memoryLabel.setIcon(IconFontSwing.buildIcon(GoogleMaterialDesignIcons.MEMORY, 18f, ANNEColors.COLOR_GREEN));
    		memoryLabel.setFont(new Font("Monospace", Font.BOLD, 11));
		add(memoryLabel);
    		
	    memoryLabel.setVisible(true);
	    // Fills the label once at construction; later values need further calls.
	    updateMemoryUsage();
    }

    public void updateMemoryUsage() {
        long totalMemory = Runtime.getRuntime().totalMemory();
        long freeMemory = Runtime.getRuntime().freeMemory();
        // Used is allocated minus free: 268435456 total and 134217728 free give 134217728 bytes,
        // shown as 128.00 MB.
        long usedMemory = totalMemory - freeMemory;
        
        String usedMemoryText = String.format("%.2f MB", (double) usedMemory / (1024 * 1024));
        memoryLabel.setText(usedMemoryText);
        memoryLabel.repaint();
    }
}
