/*
 * Renders a transaction table column header as a black panel, with a filter button on the left,
 * the bold title in the center and a sort button on the right. getTableCellRendererComponent
 * returns this same panel on every call, after recording the column and resetting colors. Sort and
 * filter state change only through handleSortClick_JAVAHACK and
 * handleFilterClick_RETARDEDJAVAHACK. Both update their button's icon and then forward the new
 * state to the owning TransactionTablePanel through sortClick or filterClick.
 */
package nordeto.AnneWallet;

import nordeto.JTables;
import nordeto.peer.ANNEColors;
import nordeto.utils.CDEBUG;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import jiconfont.icons.font_awesome.FontAwesome;
import jiconfont.swing.IconFontSwing;

public class SortHeaderRenderer extends JPanel implements  TableCellRenderer{

    private JButton filter;
    private JButton sortButton;

    /**
     * Sort cycle state: 0 is unsorted, 1 descending and 2 ascending. Each sort call advances it
     * from 0 to 1 to 2 and back to 0.
     */
    public int sort_int=0;

    private TransactionTablePanel table=null;
    public String title=null;
    public int colIndex=0;


    public JButton getSortBtn(){
        return sortButton;
    }

    public JButton getFilterBtn(){
        return filter;
    }

    public int btnsize=14;
    /**
     * Chosen by the constructor's caller, these select which of getSortIco's icons marks each
     * direction.
     */
    public JTables.SORT SORT_ASC;
    public JTables.SORT SORT_DESC;
    /**
     * Maps each sort kind to the matching FontAwesome icon, green and btnsize pixels. Any other
     * value, including null, returns null, which leaves the sort button without an icon.
     */
    public Icon getSortIco(JTables.SORT sort) {
        if (sort==JTables.SORT.SORT_ALPHA_ASC){    return   IconFontSwing.buildIcon(FontAwesome.SORT_ALPHA_ASC, btnsize, ANNEColors.COLOR_GREEN);}
        else if (sort==JTables.SORT.SORT_ALPHA_DESC){   return    IconFontSwing.buildIcon(FontAwesome.SORT_ALPHA_DESC, btnsize, ANNEColors.COLOR_GREEN);}
        else if (sort==JTables.SORT.SORT_AMOUNT_ASC) { return   IconFontSwing.buildIcon(FontAwesome.SORT_AMOUNT_ASC, btnsize, ANNEColors.COLOR_GREEN);}
        else if (sort==JTables.SORT.SORT_AMOUNT_DESC) { return  IconFontSwing.buildIcon(FontAwesome.SORT_AMOUNT_DESC, btnsize, ANNEColors.COLOR_GREEN);}
        else if (sort==JTables.SORT.SORT_ASC) { return IconFontSwing.buildIcon(FontAwesome.SORT_ASC, btnsize, ANNEColors.COLOR_GREEN);}
        else if (sort==JTables.SORT.SORT_DESC) {return IconFontSwing.buildIcon(FontAwesome.SORT_DESC, btnsize, ANNEColors.COLOR_GREEN);}
        else if (sort==JTables.SORT.SORT_NUMERIC_ASC) { return  IconFontSwing.buildIcon(FontAwesome.SORT_NUMERIC_ASC, btnsize, ANNEColors.COLOR_GREEN);}
        else if (sort==JTables.SORT.SORT_NUMERIC_DESC) { return IconFontSwing.buildIcon(FontAwesome.SORT_NUMERIC_DESC, btnsize, ANNEColors.COLOR_GREEN);}
        return null;
    }


    /**
     * True while the filter icon is green. Each call to handleFilterClick_RETARDEDJAVAHACK flips
     * it.
     */
    public Boolean filterOn=false;
    public SortHeaderRenderer(TransactionTablePanel table, int colIndex, String title, JTables.SORT ASC, JTables.SORT DESC) {


        // colIndex starts as given, but each render call overwrites it with the rendered column.
        this.table=table;
        this.colIndex=colIndex;
        this.title=title;
        this.SORT_ASC=ASC;
        this.SORT_DESC=DESC;

        setLayout(new BorderLayout());
        setBackground(ANNEColors.COLOR_BLACK);
        setForeground(ANNEColors.COLOR_WHITESMOKE);

        JLabel titleL=new JLabel(title);
        titleL.setBackground(ANNEColors.COLOR_BLACK);
        titleL.setForeground(ANNEColors.COLOR_WHITESMOKE);

        JPanel dickinaround= new JPanel(new FlowLayout(FlowLayout.CENTER));
        dickinaround.setBackground(ANNEColors.COLOR_BLACK);
        dickinaround.setForeground(ANNEColors.COLOR_WHITESMOKE);

        dickinaround.add(titleL);
        titleL.setFont(new Font("Arial", Font.BOLD, 12));
        add(dickinaround,BorderLayout.CENTER);

        // Whitesmoke unsorted icon, matching sort_int 0. The sort handler rebuilds the same icon
        // whenever the cycle returns to 0.
        Icon sort_none_set = IconFontSwing.buildIcon(FontAwesome.SORT, btnsize, ANNEColors.COLOR_WHITESMOKE);
        sortButton = new JButton(sort_none_set);
        sortButton.setFocusable(true);
        sortButton.setEnabled(true);
        sortButton.setVisible(true);
        sortButton.setBorder(null);

        sortButton.setBackground(ANNEColors.COLOR_BLACK);
        sortButton.setForeground(ANNEColors.COLOR_WHITESMOKE);

        // This empty border replaces the null border set just above, leaving a 12-pixel right
        // inset. The filter button gets the mirror inset on its left.
        sortButton.setBorder(BorderFactory.createEmptyBorder(0,0,0,12));
        add(sortButton,BorderLayout.EAST);

        filter = new JButton(IconFontSwing.buildIcon(FontAwesome.FILTER, btnsize, ANNEColors.COLOR_WHITESMOKE));
        filter.setBackground(ANNEColors.COLOR_BLACK);
        filter.setBorder(BorderFactory.createEmptyBorder(0,12,0,0));
        add(filter,BorderLayout.WEST);
    }


    /**
     * Toggles the filter icon, then lets the table ask for the column's filter.
     */
    public void handleFilterClick_RETARDEDJAVAHACK(int column){
        // The table is notified after the icon toggles, whatever the new state. filterClick
        // receives the column and title but not filterOn.
        if (filterOn){
            filterOn=false;
            Icon ico=IconFontSwing.buildIcon(FontAwesome.FILTER, btnsize, ANNEColors.COLOR_WHITESMOKE);
            filter.setIcon(ico);
            filter.revalidate();
            filter.repaint();
        }else{
            filterOn=true;
            Icon ico=IconFontSwing.buildIcon(FontAwesome.FILTER, btnsize, ANNEColors.COLOR_GREEN);
            filter.setIcon(ico);
            filter.revalidate();
            filter.repaint();
        }

        table.filterClick(column,title);
    }
    public void handleSortClick_JAVAHACK(int column) {

        System.out.println("Sorting by: " + title);
        CDEBUG.printf(CDEBUG.RED,"Sort button clicked on column: " + column);
        // Both flags describe the new state. The first click gives desc true and asc false, the
        // second gives desc false and asc true, and the third clears both, meaning unsorted. A
        // sort_int outside 0 and 1, for example 5 set through the public field, falls into the
        // reset branch.
        Boolean isSortedDesc=false;
        Boolean isSortedAsc=false;
        if (sort_int==0){ //none
            sort_int=1;
            Icon sort_desc_ico= getSortIco(SORT_DESC);
            sortButton.setIcon(sort_desc_ico);
            sortButton.setVisible(true);
            sortButton.revalidate();
            sortButton.repaint();
            isSortedDesc=true;
            isSortedAsc=false;
        }else if (sort_int==1){
            sort_int=2;
            Icon sort_asc_ico=getSortIco(SORT_ASC);
            sortButton.setIcon(sort_asc_ico);
            sortButton.setVisible(true);
            sortButton.revalidate();
            sortButton.repaint();
            isSortedDesc=false;
            isSortedAsc=true;
        }else{
            sort_int=0;
            Icon sort_none_set = IconFontSwing.buildIcon(FontAwesome.SORT, btnsize, ANNEColors.COLOR_WHITESMOKE);
            sortButton.setIcon(sort_none_set);
            sortButton.revalidate();
            sortButton.repaint();
            isSortedDesc=false;
            isSortedAsc=false;
        }
        table.sortClick(column,isSortedDesc,isSortedAsc);
    }

    /**
     * Shared by every header cell it renders. value, selection and focus are ignored, so the title
     * shown is always the one given to the constructor.
     */
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        this.colIndex = column;
        setBackground(ANNEColors.COLOR_BLACK);
        setForeground(ANNEColors.COLOR_WHITESMOKE);
        repaint();
        return this;
    }
}
