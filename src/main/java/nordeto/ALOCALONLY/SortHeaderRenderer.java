/*
 * Draws a table column header as a title with a sort icon button and keeps that column's sort
 * state. handleSortClick_JAVAHACK cycles the state from none to descending to ascending and back,
 * sets the matching icon, and passes the result to the NdeTablePanel's sortClick. Swing only
 * paints renderer components, so clicks on the drawn button never reach it; the cycle runs only
 * when something calls handleSortClick_JAVAHACK.
 */
package nordeto.ALOCALONLY;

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

public class SortHeaderRenderer extends JPanel implements TableCellRenderer
{
    private JButton sortButton;

    public int sort_int = 0;
    // 0 = no sort
    // 1 = desc sort
    // 2 = asc sort


    private NdeTablePanel table = null;

    public String title = null;
    public int colIndex = 0;

    public JButton getSortBtn() {
        return sortButton;
    }

    /**
     * Icon size in pixels for every icon built here; a change affects only icons built afterwards.
     */
    public int btnsize = 14;

    /**
     * The icon kinds shown for state 2 and state 1, given per column by the constructor.
     */
    public JTables.SORT SORT_ASC = null;
    public JTables.SORT SORT_DESC = null;

    /**
     * Maps a sort kind to a green FontAwesome icon; any other value, null included, yields null,
     * which leaves the button with no icon.
     */
    public Icon getSortIco(JTables.SORT sort)
    {
        if (sort == JTables.SORT.SORT_ALPHA_ASC) {
            return jiconfont.swing.IconFontSwing.buildIcon(jiconfont.icons.font_awesome.FontAwesome.SORT_ALPHA_ASC,btnsize,ANNEColors.COLOR_GREEN);
        }
        else if (sort == JTables.SORT.SORT_ALPHA_DESC) {
            return jiconfont.swing.IconFontSwing.buildIcon(jiconfont.icons.font_awesome.FontAwesome.SORT_ALPHA_DESC,btnsize,ANNEColors.COLOR_GREEN);
        }
        else if (sort == JTables.SORT.SORT_AMOUNT_ASC) {
            return jiconfont.swing.IconFontSwing.buildIcon(jiconfont.icons.font_awesome.FontAwesome.SORT_AMOUNT_ASC,btnsize,ANNEColors.COLOR_GREEN);
        }
        else if (sort == JTables.SORT.SORT_AMOUNT_DESC) {
            return jiconfont.swing.IconFontSwing.buildIcon(jiconfont.icons.font_awesome.FontAwesome.SORT_AMOUNT_DESC,btnsize,ANNEColors.COLOR_GREEN);
        }
        else if (sort == JTables.SORT.SORT_ASC) {
            return jiconfont.swing.IconFontSwing.buildIcon(jiconfont.icons.font_awesome.FontAwesome.SORT_ASC,btnsize,ANNEColors.COLOR_GREEN);
        }
        else if (sort == JTables.SORT.SORT_DESC) {
            return jiconfont.swing.IconFontSwing.buildIcon(jiconfont.icons.font_awesome.FontAwesome.SORT_DESC,btnsize,ANNEColors.COLOR_GREEN);
        }
        else if (sort == JTables.SORT.SORT_NUMERIC_ASC) {
            return jiconfont.swing.IconFontSwing.buildIcon(jiconfont.icons.font_awesome.FontAwesome.SORT_NUMERIC_ASC,btnsize,ANNEColors.COLOR_GREEN);
        }
        else if (sort == JTables.SORT.SORT_NUMERIC_DESC) {
            return jiconfont.swing.IconFontSwing.buildIcon(jiconfont.icons.font_awesome.FontAwesome.SORT_NUMERIC_DESC,btnsize,ANNEColors.COLOR_GREEN);
        }
        
        return null;
    }

    public Boolean filterOn = false;

    /**
     * Builds only the title and the sort button; the button starts with the neutral sort icon,
     * matching state 0.
     */
    public SortHeaderRenderer(NdeTablePanel table, int colIndex, String title, JTables.SORT ASC, JTables.SORT DESC)
    {
        this.table = table;
        this.colIndex = colIndex;
        this.title = title;
        this.SORT_ASC = ASC;
        this.SORT_DESC = DESC;

        setLayout(new BorderLayout());


        setBackground(ANNEColors.COLOR_BLACK);
        setForeground(ANNEColors.COLOR_WHITESMOKE);

        /////////////////////////////////////////////////////////////////////

        JLabel titleL = new JLabel(title);

        titleL.setBackground(ANNEColors.COLOR_BLACK);
        titleL.setForeground(ANNEColors.COLOR_WHITESMOKE);

        JPanel dickinaround = new JPanel(new FlowLayout(FlowLayout.CENTER));

        dickinaround.setBackground(ANNEColors.COLOR_BLACK);
        dickinaround.setForeground(ANNEColors.COLOR_WHITESMOKE);

        dickinaround.add(titleL);
        titleL.setFont(new Font("Arial",Font.BOLD,12));

        add(dickinaround, BorderLayout.CENTER);

        /////////////////////////////////////////////////////////////////////

        Icon sort_none_set = IconFontSwing.buildIcon(FontAwesome.SORT, btnsize, ANNEColors.COLOR_WHITESMOKE);

        // The neutral icon is whitesmoke, unlike the green ones used for active sorts.
        sortButton = new JButton(sort_none_set);
        sortButton.setFocusable(true);
        sortButton.setEnabled(true);
        sortButton.setVisible(true);
        sortButton.setBorder(null);
        sortButton.setBackground(ANNEColors.COLOR_BLACK);
        sortButton.setForeground(ANNEColors.COLOR_WHITESMOKE);

        // Replaces the null border set above with 12 pixels of right padding.
        sortButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 12));

        add(sortButton, BorderLayout.EAST);

    }

    public void handleSortClick_JAVAHACK(int column)
    {
        System.out.println("Sorting by: " + this.title);
        CDEBUG.printf(CDEBUG.RED, "Sort button clicked on column: " + column);

        Boolean isSortedDesc = false;
        Boolean isSortedAsc = false;

        // Example: three calls starting from 0 pass desc true, then asc true, then both false,
        // leaving sort_int back at 0.
        if (sort_int == 0)
        {
            // flip to desc
            sort_int = 1;
            Icon sort_desc_ico = getSortIco(SORT_DESC);
            sortButton.setIcon(sort_desc_ico);
            sortButton.setVisible(true);
            sortButton.revalidate();
            sortButton.repaint();
            isSortedDesc = true;
            isSortedAsc = false;
        }
        else if (sort_int == 1)
        {
            sort_int = 2;
            Icon sort_asc_ico = getSortIco(SORT_ASC);
            sortButton.setIcon(sort_asc_ico);
            sortButton.setVisible(true);
            sortButton.revalidate();
            sortButton.repaint();
            isSortedDesc = false;
            isSortedAsc = true;
        }
        else {
            // back to no sort
            sort_int = 0;
            // Rebuilt on each reset rather than stored, matching the icon set in the constructor.
            Icon sort_none_set = IconFontSwing.buildIcon(FontAwesome.SORT, btnsize, ANNEColors.COLOR_WHITESMOKE);
            sortButton.setIcon(sort_none_set);
            sortButton.revalidate();
            sortButton.repaint();

            isSortedDesc = false;
            isSortedAsc = false;
        }

        // Both flags false tell sortClick the column is in the no-sort state.
        table.sortClick(column,isSortedDesc,isSortedAsc);
    }

    @Override
    public Component getTableCellRendererComponent(
            JTable table, Object value, boolean isSelected,
            boolean hasFocus, int column, int row)
    {
        this.colIndex = column;

        setBackground(ANNEColors.COLOR_BLACK);
        setForeground(ANNEColors.COLOR_WHITESMOKE);

        repaint();

        // The same panel instance is returned for every header cell it renders, with its colours
        // set again on each call.
        return this;
    }
}
