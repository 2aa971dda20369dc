package nordeto.gui;

import nordeto.AnnePeerStream.Neuron;
import nordeto.peer.ANNEColors;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * Renders peers by best name and colors each row by its data space.
 */
public class NDEItemRenderer extends DefaultListCellRenderer {

	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index,
																 boolean isSelected, boolean cellHasFocus) {
				// Every list value must be a Neuron, or the cast throws.
				Neuron item = (Neuron) value;

				// Get the default label renderer component
				JLabel label = (JLabel)super.getListCellRendererComponent(list, item, index, isSelected, cellHasFocus);
				label.setText(item.getBestName());

				// Color by data space; entries without a nid are black
				if( item.nid==null) {
					label.setBackground(ANNEColors.COLOR_BLACK);
					label.setForeground(ANNEColors.COLOR_WHITESMOKE);
				} else if( item.space.equals(RelonDataEntry.DATA_SPACE.ANNE)) {
					label.setBackground(ANNEColors.COLOR_YELLOW);
					label.setForeground(ANNEColors.COLOR_BLACK);
				} else if( item.space.equals(RelonDataEntry.DATA_SPACE.LOCAL_ONLY)) {
					label.setBackground(ANNEColors.COLOR_WHITESMOKE);
					label.setForeground(ANNEColors.COLOR_BLUE);
				}
				return label;
	}
}
