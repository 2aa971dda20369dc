package nordeto.AnnePeerStream;

import nordeto.peer.ANNEColors;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Cell renderer of the neuron match table: each row is coloured by the state in its match column
 * ("match" green, "mismatch text" yellow, "we're missing" / "they are missing" red, anything else
 * still pending in the plain colours). Selected rows keep the table's selection colours.
 */
public class NeuronMatchCellRenderer extends DefaultTableCellRenderer {

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// The same component paints every cell. Selected rows keep the colours the super call gave
		// them.
		Component cell = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		if (isSelected) {
			return cell;
		}
		// Tables of another type are assumed to hold the state in column 4. If that column does
		// not exist, rows get the pending colours.
		int matchCol = table instanceof NeuronMatchTable ? ((NeuronMatchTable) table).INDEX_MATCH : 4;
		Object state = matchCol < table.getColumnCount() ? table.getValueAt(row, matchCol) : null;
		if ("match".equals(state)) {
			cell.setBackground(ANNEColors.COLOR_MATTE);
			cell.setForeground(ANNEColors.COLOR_GREEN);
		} else if ("mismatch text".equals(state)) {
			cell.setBackground(ANNEColors.COLOR_YELLOW);
			cell.setForeground(ANNEColors.COLOR_BLACK);
		} else if ("we're missing".equals(state) || "they are missing".equals(state)) {
			cell.setBackground(ANNEColors.COLOR_RED);
			cell.setForeground(ANNEColors.COLOR_WHITESMOKE);
		} else {
			cell.setBackground(ANNEColors.COLOR_BLACK);
			cell.setForeground(ANNEColors.COLOR_WHITESMOKE);
		}
		return cell;
	}
}
