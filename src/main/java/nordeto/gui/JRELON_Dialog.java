/*
 * A modal dialog titled with the form panel's label text. The RelonJPanel sits at the top, and a
 * full-width Submit button fills a 60-pixel strip at the bottom. Pressing Submit calls setTo on
 * the panel, passes the panel to the caller's callback, and then disposes the dialog, in that
 * order.
 */
package nordeto.gui;

import nordeto.peer.ANNEColors;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class JRELON_Dialog extends JDialog implements ActionListener {

   private RelonJPanel relonJ;
   private JButton submitBtn ;
   private Consumer<RelonJPanel> callback = null;
   public JRELON_Dialog(JFrame parent,RelonJPanel dataFormPanel,Consumer<RelonJPanel> callback,int w,int h) {
      super(parent, dataFormPanel.getLbl(), true); // Modal dialog
      this.relonJ = dataFormPanel;
      this.callback=callback;
      this.setLayout(new BorderLayout(0, 0)); // No padding
      this.setSize(w,h);
      // The panel gets the dialog height minus the 60-pixel strip. Example: with w=400 and h=500,
      // the panel is 400x440 and the strip is 400x60.
      this.relonJ.setSizes(w,h-60);
      this.add(this.relonJ,BorderLayout.NORTH);
      JPanel south = new JPanel();
      south.setLayout(new FlowLayout(FlowLayout.CENTER,0, 0)); // No horizontal or vertical gap
      south.setPreferredSize(new Dimension(w,60));
      south.setSize(new Dimension(w,60));
      south.setBounds(0, h-60, w, 60);
      this.add(south, BorderLayout.SOUTH);
      south.setVisible(true);
      south.setBackground(ANNEColors.COLOR_RED);

      this.submitBtn = new JButton("Submit");
      this.submitBtn.setPreferredSize(new Dimension(w,60));
      this.submitBtn.setSize(new Dimension(w,60));
      this.submitBtn.setBackground(ANNEColors.COLOR_GREEN);
      this.submitBtn.setForeground(ANNEColors.COLOR_BLACK);
      this.submitBtn.addActionListener(this);
      this.submitBtn.setOpaque(true);
      this.submitBtn.setFont (new Font("Arial", Font.BOLD,18));
      // FlowLayout ignores the BorderLayout constraint. The button is centered by the strip's
      // CENTER alignment and spans it through its preferred width w.
      south.add(this.submitBtn, BorderLayout.CENTER);
      this.submitBtn.setVisible(true);

      // This comes after setSize so centering uses the dialog's final dimensions.
      this.setLocationRelativeTo(parent); // Center relative to the parent
   }
   public void submitVisibility(Boolean val) {
      submitBtn.setVisible(val);
      this.repaint();
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      // The source check limits the handler to the Submit button. setTo runs before the callback,
      // so the callback receives the panel after that call, and dispose runs last.
      if (e.getSource() == submitBtn) {
         System.out.println("form submitted");
         this.relonJ.setTo();
         this.callback.accept(relonJ);
         this.dispose();
      }
   }
}
