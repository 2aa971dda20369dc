/*
 * Radio menu item that shows one icon when selected and another otherwise, choosing the icon from
 * isSelected at every repaint, and paints no content background, focus ring or border.
 */
package nordeto.gui;

import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JRadioButtonMenuItem;

public class CustomRadioButtonMenuItem extends JRadioButtonMenuItem {
    private Icon uncheckedIcon;
    private Icon checkedIcon;

    public CustomRadioButtonMenuItem(Icon uncheckedIcon, Icon checkedIcon) {
        // Shows the unchecked icon until the first paint.
        super(uncheckedIcon);
        this.uncheckedIcon = uncheckedIcon;
        this.checkedIcon = checkedIcon;

        setContentAreaFilled(false);
        setFocusPainted(false);
        setBorderPainted(false);
    }

    @Override
    protected void paintComponent(Graphics g) {
        if (isSelected()) {
            setIcon(checkedIcon);
        } else {
            setIcon(uncheckedIcon);
        }
        super.paintComponent(g);
    }
}
