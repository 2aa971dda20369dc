package nordeto.ANCRON;

import nordeto.AnneWallet.TokenizedFilter;

import javax.swing.RowFilter;

@SuppressWarnings("Duplicates")
public class ANNERowFilter {
    public int colIndex;
    public TokenizedFilter axt;
    public String dataClass;

    /**
     * Holds the column to test and the evaluator TokenizedFilter applied to that column's text;
     * dataClass is stored but test never reads it.
     */
    public ANNERowFilter (int colIndex, TokenizedFilter axt, String dataClass) {
        this.colIndex = colIndex;
        this.axt = axt;
        this.dataClass = dataClass;
    }

    public Boolean test(RowFilter.Entry<? extends AncronTableModel, ? extends Object> entry) {

        // Cast assumes the column holds a String; AncronTableModel.getValueAt returns Strings for
        // most columns, so a non-String value here throws ClassCastException.
        String colval = (String) entry.getValue(colIndex);
        return axt.eval(colval);

    }

}
