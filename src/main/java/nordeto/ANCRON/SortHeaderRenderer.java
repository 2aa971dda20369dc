/*
 * Header cell for the ancron table that shows a column title beside a sort-icon button on a black
 * background. A click handled by handleSortClick_JAVAHACK advances a three-state counter in
 * sort_int, swaps the button icon to match, and passes the resulting direction flags to the owning
 * AncronTablePanel through sortClick. getSortIco draws the icons from the SORT_ASC and SORT_DESC
 * kinds supplied per column, so text, numeric and amount columns can show different glyphs.
 * getTableCellRendererComponent returns this same panel for painting.
 */
package nordeto.ANCRON;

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

@SuppressWarnings("Duplicates")
public class SortHeaderRenderer extends JPanel implements TableCellRenderer {
    private JButton sortButton;
    /**
     * Sort state: 0 is unsorted, 1 descending, 2 ascending. Any other value takes the reset branch
     * and becomes 0 on the next click.
     */
    public int sort_int = 0;
    private AncronTablePanel table = null;
    public String title = null;
    public int colIndex = 0;
    public JButton getSortBtn() { return sortButton;}

    /**
     * Pixel size used for every icon built here, including the unsorted one.
     */
    public int btnsize = 14;

    /**
     * Icon kinds this column uses for each direction; both are set once in the constructor.
     */
    public JTables.SORT SORT_ASC;
    public JTables.SORT SORT_DESC;

    /**
     * Maps a sort kind to a green FontAwesome icon of size btnsize. A kind not listed here, or
     * null, yields null, and setting that on the button leaves it without an icon.
     */
    public Icon getSortIco (JTables.SORT sort) {

        if (sort == JTables.SORT.SORT_ALPHA_ASC) {
            return IconFontSwing.buildIcon(FontAwesome.SORT_ALPHA_ASC, btnsize, ANNEColors.COLOR_GREEN);
        }
        else if (sort == JTables.SORT.SORT_ALPHA_DESC) {
            return IconFontSwing.buildIcon(FontAwesome.SORT_ALPHA_DESC, btnsize, ANNEColors.COLOR_GREEN);
        }
        else if (sort == JTables.SORT.SORT_AMOUNT_ASC) {
            return IconFontSwing.buildIcon(FontAwesome.SORT_AMOUNT_ASC, btnsize, ANNEColors.COLOR_GREEN);
        }
        else if (sort == JTables.SORT.SORT_AMOUNT_DESC) {
            return IconFontSwing.buildIcon(FontAwesome.SORT_AMOUNT_DESC, btnsize, ANNEColors.COLOR_GREEN);
        }
        else if (sort == JTables.SORT.SORT_ASC) {
            return IconFontSwing.buildIcon(FontAwesome.SORT_ASC, btnsize, ANNEColors.COLOR_GREEN);
        }
        else if (sort == JTables.SORT.SORT_DESC) {
            return IconFontSwing.buildIcon(FontAwesome.SORT_DESC, btnsize, ANNEColors.COLOR_GREEN);
        }
        else if (sort == JTables.SORT.SORT_NUMERIC_ASC) {
            return IconFontSwing.buildIcon(FontAwesome.SORT_NUMERIC_ASC, btnsize, ANNEColors.COLOR_GREEN);
        }
        else if (sort == JTables.SORT.SORT_NUMERIC_DESC) {
            return IconFontSwing.buildIcon(FontAwesome.SORT_NUMERIC_DESC, btnsize, ANNEColors.COLOR_GREEN);
        }
        return null;
    }

    public Boolean filterOn = false;
    public SortHeaderRenderer(AncronTablePanel table, int colIndex, String title, JTables.SORT ASC, JTables.SORT DESC) {
        this.table = table;
        this.colIndex = colIndex;
        this.title = title;
        this.SORT_ASC = ASC;
        this.SORT_DESC = DESC;
        setLayout(new BorderLayout());
        setBackground(ANNEColors.COLOR_BLACK);
        setForeground(ANNEColors.COLOR_WHITESMOKE);
        JLabel titleL = new JLabel(title);

        titleL.setBackground(ANNEColors.COLOR_BLACK);
        titleL.setForeground(ANNEColors.COLOR_WHITESMOKE);

        JPanel dickinaround = new JPanel(new FlowLayout(FlowLayout.CENTER));
        dickinaround.setBackground(ANNEColors.COLOR_BLACK);
        dickinaround.setForeground(ANNEColors.COLOR_WHITESMOKE);
        dickinaround.add(titleL);

        titleL.setFont(new Font("Arial", Font.BOLD, 12));
        add(dickinaround, BorderLayout.CENTER);


        // The unsorted state uses the neutral SORT icon in whitesmoke, unlike the green
        // directional icons.
        Icon sort_none_set = IconFontSwing.buildIcon(FontAwesome.SORT,btnsize, ANNEColors.COLOR_WHITESMOKE);
        sortButton = new JButton(sort_none_set);

        sortButton.setFocusable(true);
        sortButton.setEnabled(true);
        sortButton.setVisible(true);
        sortButton.setBorder(null);

        sortButton.setBackground(ANNEColors.COLOR_BLACK);
        sortButton.setForeground(ANNEColors.COLOR_WHITESMOKE);
        // This empty border replaces the null border set above and pads 12 pixels on the right.
        sortButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 12));

        add(sortButton, BorderLayout.EAST);
    }

    // cycles the sort state: none -> descending -> ascending -> none
    public void handleSortClick_JAVAHACK (int column) {

        System.out.println("Sorting by: " + title);
        CDEBUG.printf(CDEBUG.RED, "Sort button clicked on column: " + column);

        // Both flags start false, so the reset branch reports no sort; after any click at most one
        // of them is true.
        Boolean isSortedDesc = false;
        Boolean isSortedAsc = false;

        if (sort_int == 0) {
            sort_int = 1;
            Icon sort_desc_ico = getSortIco(SORT_DESC);
            sortButton.setIcon(sort_desc_ico);
            sortButton.setVisible(true);
            sortButton.revalidate();
            sortButton.repaint();
            isSortedDesc = true;
            isSortedAsc = false;

        } else if (sort_int == 1) {
            sort_int = 2;
            Icon sort_asc_ico = getSortIco(SORT_ASC);
            sortButton.setIcon(sort_asc_ico);
            sortButton.setVisible(true);
            sortButton.revalidate();
            sortButton.repaint();
            isSortedDesc = false;
            isSortedAsc = true;

        } else {
            sort_int = 0;
            Icon sort_none_set = IconFontSwing.buildIcon(FontAwesome.SORT,btnsize, ANNEColors.COLOR_WHITESMOKE);
            sortButton.setIcon(sort_none_set);
            sortButton.revalidate();
            sortButton.repaint();
            isSortedDesc = false;
            isSortedAsc = false;
        }

        // Called after the icon has changed. It passes the column argument rather than colIndex,
        // so a click from state 0 sends descending true and ascending false for that column.
        table.sortClick(column, isSortedDesc, isSortedAsc);
    }

    @SuppressWarnings("Duplicates")
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // Swing may call this for each header cell. colIndex is overwritten with the column being
        // painted, and the same panel is returned with its constructor title and current icon; the
        // value and selection arguments are ignored.
        colIndex = column;
        setBackground(ANNEColors.COLOR_BLACK);
        setForeground(ANNEColors.COLOR_WHITESMOKE);
        repaint();
        return this;
    }
}
