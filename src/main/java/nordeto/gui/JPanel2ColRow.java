/*
 * An opaque black row panel that lays children left to right with no gaps. Its initial size is
 * 440x30 until a parent layout manager resizes it.
 */
package nordeto.gui;

import java.awt.Color;
import java.awt.FlowLayout;

import javax.swing.JPanel;

public class JPanel2ColRow extends JPanel {
   public JPanel2ColRow() {
      this.setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
      this.setSize(440,30);

      this.setOpaque(true);
      this.setBackground(Color.BLACK);

   }
}
