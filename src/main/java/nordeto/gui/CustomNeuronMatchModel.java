/*
 * Table model whose first three columns (0 to 2) are read-only and whose later columns are all
 * editable.
 */
package nordeto.gui;

import javax.swing.table.DefaultTableModel;

public class CustomNeuronMatchModel extends DefaultTableModel {
	
	public CustomNeuronMatchModel(int rowCnt, int colCnt) {
		super(rowCnt, colCnt);
    }
	
	@Override
    public boolean isCellEditable(int row, int column) {
        return column>=3;
    }
}
