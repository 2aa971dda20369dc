/*
 * Pairs a button with a count badge placed to its right, in a left-aligned flow. The badge label
 * is hidden until setBadgeCount receives a positive number. The two constructors differ only in
 * icon type and layout gaps: passing an ImageIcon picks the first (5-pixel horizontal gap, no
 * vertical gap), while any other Icon gets FlowLayout's default gaps.
 */
package nordeto.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class JButtonWithBadge extends JPanel {

    private JLabel badgeLabel;
    /**
     * The button is public so callers attach their own listeners and adjust it directly.
     */
    public JButton btn;
    private int badgeCount;

    public  JButtonWithBadge(String text, ImageIcon icon,Color bg,Color fg) {
       this.setLayout(new FlowLayout(FlowLayout.LEFT));
       btn = new JButton(text,icon);
       badgeCount = 0;

       badgeLabel = new JLabel();
       badgeLabel.setOpaque(true);
       badgeLabel.setBackground(bg);
       badgeLabel.setForeground(fg);
       badgeLabel.setHorizontalAlignment(JLabel.CENTER);

      // Initially, the badge is not visible
       badgeLabel.setVisible(false);
       badgeLabel.setMinimumSize(new Dimension(24, 14));
       setLayout(new FlowLayout(FlowLayout.LEFT,5,0));
      add(btn);
      add(badgeLabel);

   }
    public JButtonWithBadge(String text, Icon icon,Color bg,Color fg) {
       this.setLayout(new FlowLayout(FlowLayout.LEFT));
       btn = new JButton(text,icon);
       badgeCount = 0;

       badgeLabel = new JLabel();
       badgeLabel.setOpaque(true);
       badgeLabel.setBackground(bg);
       badgeLabel.setForeground(fg);
       badgeLabel.setHorizontalAlignment(JLabel.CENTER);

      // Initially, the badge is not visible
       badgeLabel.setVisible(false);
       badgeLabel.setMinimumSize(new Dimension(24, 14));


      add(btn);
      add(badgeLabel);

   }
    public void setBadgeCount(int count) {
        this.badgeCount = count;
        // Zero or a negative count hides the badge but leaves its last text in place, so the
        // stored count and the shown text can differ while hidden.
        if (badgeCount > 0) {
            badgeLabel.setText(String.valueOf(badgeCount));
            badgeLabel.setVisible(true);
        } else {
            badgeLabel.setVisible(false);
        }
        swingutils.RandRChaseUp(this,3);
    }

}
