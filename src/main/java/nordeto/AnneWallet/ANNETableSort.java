/*
 * Pairs a table column index with a Swing RowSorter sort key in two public fields.
 */
package nordeto.AnneWallet;

import javax.swing.RowSorter;

public class ANNETableSort
{

	public int colIndex;
	public RowSorter.SortKey sk;

	public ANNETableSort(int i, RowSorter.SortKey sk)
	{
		this.colIndex = i;
		this.sk = sk;
	}
}
