/*
 * Table cell renderer that lets the default Swing label render each cell and then recolors it. It
 * uses five colors fixed at construction: one background and text pair for selected rows, another
 * pair for all other rows, and a line border drawn around every cell.
 */
package nordeto.gui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class ThemeCellRenderer extends DefaultTableCellRenderer {
	private Color backgroundColor;
	private Color textColor;
	
	private Color focusRowBG = null;
	private Color focusRowTC = null;
	
	private Color borderColor;
	
    public ThemeCellRenderer(Color backgroundColor, Color textColor, Color borderColor,Color focusRowBG,Color focusRowTC) {
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.borderColor = borderColor;
        this.focusRowBG = focusRowBG;
        this.focusRowTC = focusRowTC;
    }
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        Component cell = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        
        if (isSelected) {
            cell.setBackground(focusRowBG);
            cell.setForeground(focusRowTC);
        } else {
            cell.setBackground(backgroundColor);
            cell.setForeground(textColor);
        }
        
        // The super call returns this renderer itself and sets its own focus or no-focus border,
        // so this call, made after it, replaces that border with the fixed line border on the
        // returned cell.
        setBorder(BorderFactory.createLineBorder(borderColor));
        return cell;
    }
}
