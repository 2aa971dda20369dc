/*
 * An opaque black, gap-free, left-to-right row panel whose initial size is set to 440x30 before a
 * parent layout manager resizes it.
 */
package nordeto.gui;

import java.awt.Color;
import java.awt.FlowLayout;

import javax.swing.JPanel;

public class JPanel3ColRow extends JPanel {
   public JPanel3ColRow(int w,int h) {
      this.setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
      this.setSize(440,30);

      this.setOpaque(true);
      this.setBackground(Color.BLACK);

   }
}
