/*
 * A JProgressBar that maps a double reading onto a 0 to 100 value and paints its label text
 * centred in white-smoke over the bar. setNewVal converts and stores the value, rebuilds the label
 * from that number and the title, and repaints. paintComponent draws the standard bar first so the
 * text lands on top.
 */
package nordeto.AnnePeerStream;

import nordeto.peer.ANNEColors;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.JProgressBar;

public class ANNEMODE_FUZZIES_BAR extends JProgressBar {

    private String title = "test";

    public ANNEMODE_FUZZIES_BAR(int min, int max, Double init_val, String title) {
        super(min, max);
        setOpaque(true);
        setVisible(true);
        this.title = title;
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        super.paintComponent(g2d);
        g2d.setColor(ANNEColors.COLOR_WHITESMOKE);
        // Draw String  
        String progressString = getString();
        Rectangle stringBounds = g2d.getFontMetrics().getStringBounds(progressString, g2d).getBounds();
        int x = (getWidth() - stringBounds.width) / 2;
        // drawString places text by its baseline, so half the spare height plus the font ascent
        // puts the text's vertical middle at the component's middle.
        int y = (getHeight() - stringBounds.height) / 2 + g2d.getFontMetrics().getAscent();
        g2d.drawString(progressString, x, y);
        }

    public void setNewVal(Double new_val) {
        // clamp to [-3.33, 3.33], scale to [-100, 100], then shift to [0, 100]
        final double min_old = -3.33;
        final double max_old = 3.33;
        final double max_new = 100.0;
        final double raw_new = (Math.max(min_old, Math.min(new_val, max_old)) * max_new) / max_old;
        // Example: 0.0 scales to 0 and shifts to 50. The shifted value is never negative, so the
        // int cast drops any fraction and rounds down.
        final int val = (int) ((raw_new + max_new) / 2.0);
        setValue(val);
        setString(" " + val + " " + this.title);
        this.repaint();
        }
    }
