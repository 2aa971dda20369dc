/*
 * Holds a column index, a TokenizedFilter and a data class label. It tests a table row by passing
 * that column's value, cast to String, to the filter's eval.
 */
package nordeto.AnneWallet;

import javax.swing.RowFilter;

public class ANNERowFilter
{	
	public int colIndex;
	public String dataClass;
	public TokenizedFilter axt;

	public ANNERowFilter(int colIndex, TokenizedFilter axt, String dataClass)
	{
		this.colIndex = colIndex;
		this.axt = axt;
		this.dataClass = dataClass;
	}
	
	public Boolean test(RowFilter.Entry<? extends PaymentTableModel, ? extends Object> entry) {
		String colval = (String)entry.getValue(colIndex);
		return axt.eval(colval);
	}
}
