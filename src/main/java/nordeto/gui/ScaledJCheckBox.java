/*
 * A check box that draws itself enlarged by scaling the graphics context equally on both axes
 * before normal painting.
 */
package nordeto.gui;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JCheckBox;

public class ScaledJCheckBox extends JCheckBox {
    public Double scaleX = 1.5;

    public ScaledJCheckBox(String text, Double sx) {
        super(text);
        scaleX = sx;
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        // With sx = 2.0, every coordinate doubles from the component's top-left corner.
        g2d.scale(scaleX, scaleX);
        super.paintComponent(g2d);
    }
}
