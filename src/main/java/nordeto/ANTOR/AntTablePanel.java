/*
 * Swing panel showing the antor table with styled headers and cells, action buttons in the first
 * column, and user-driven sorting. The constructor builds an AntTableModel, loads it, wraps the
 * table in a scroll pane and adds two mouse listeners. Header clicks in a column's right third go
 * to that column's SortableHeaderRenderer, which was given this panel. Row clicks open the record
 * in the owning AntorFrame. sortClick edits the sorts list, and applySorts then installs a fresh
 * TableRowSorter built from it.
 */
package nordeto.ANTOR;

import nordeto.AnneWallet.ANNETableSort;
import nordeto.JTables;
import nordeto.peer.ANNEColors;
import nordeto.utils.CDEBUG;
import nordeto.utils.NidUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableRowSorter;

import jiconfont.icons.font_awesome.FontAwesome;
import jiconfont.swing.IconFontSwing;

public class AntTablePanel  extends JPanel {

    private AntTableModel tableModel;
    private JTable table;

    public JTable getTable() {
        return table;
    }

    private JScrollPane scrollpane = null;

    /**
     * One entry per sorted column, pairing a column index with its sort key; sortClick keeps at
     * most one entry per column.
     */
    private ArrayList<ANNETableSort> sorts = new ArrayList<>();
    /**
     * Appends without checking for an existing entry on column c; sortClick checks with
     * _getSortAtCol first.
     */
    private ANNETableSort addNewSort(int c, SortOrder so) {
        ANNETableSort ats = new ANNETableSort(c, new RowSorter.SortKey(c,so));
        sorts.add(ats);
        return ats;

    }
    private AntorFrame antWindow = null;

    public AntTablePanel(final AntorFrame antWindow,int w,int h) {

        this.antWindow = antWindow;


        // The panel is 60 pixels shorter than h and the viewport below is 100 shorter: h = 700
        // gives 640 and 600.
        setPreferredSize(new Dimension(w,h-60));
        setLayout(new BorderLayout());

        tableModel = new AntTableModel();
        table = new JTable(tableModel);


        table.setPreferredScrollableViewportSize(new Dimension(w,h-100));

        table.setBorder(BorderFactory.createEmptyBorder(10,10,0,0));

        scrollpane = new JScrollPane();
        scrollpane.setViewportView(table);
        // No horizontal scroll bar, so the columns are laid out within the viewport width.
        scrollpane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        scrollpane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        scrollpane.setPreferredSize(new Dimension( w, h - 100));

        // Fills the model from AntorManager before the renderers and widths below are set.
        tableModel.loadData();

        JPanel panel = new JPanel(new BorderLayout());
        panel.add(scrollpane, BorderLayout.CENTER);

        add(panel, BorderLayout.CENTER);

        JPanel footer = new JPanel(new FlowLayout(FlowLayout.CENTER));;
        footer.setBackground(ANNEColors.COLOR_BLACK);
        footer.setBorder(BorderFactory.createEmptyBorder(2,0,2,0));

        JTableHeader tableHeader = table.getTableHeader();
        Font headerFont = new Font("Arial", Font.BOLD, 12);
        tableHeader.setFont(headerFont);
        tableHeader.setBackground(ANNEColors.COLOR_BLACK);
        tableHeader.setForeground(ANNEColors.COLOR_WHITESMOKE);

        // One shared renderer serves columns 1 to 5; column 0 gets its own renderer plus the
        // button editor, so clicking it shows the buttons.
        TableCellRenderer renderer  = new CustomCellRenderer();
        table.getColumnModel().getColumn(0).setCellRenderer(new  CustomCellRenderer());
        table.getColumnModel().getColumn(0).setCellEditor(new ButtonCellEditor());

        table.getColumnModel().getColumn(3).setCellRenderer(new ProgressBarCellRenderer());

        // Runs after the progress-bar assignment above, so column 3 is also given the shared
        // renderer here.
        for (int i =1;i<tableModel.getColumnCount();++i) {
            table.getColumnModel().getColumn(i).setCellRenderer(renderer);
        }

        // Each header renderer gets this panel and its column index; columns 0 and 1 get the
        // numeric sort variants, the rest the plain ones.
        table.getColumnModel().getColumn(0).setHeaderRenderer(new SortableHeaderRenderer(this,0,tableModel.getColumnName(0), JTables.SORT.SORT_NUMERIC_ASC,JTables.SORT.SORT_NUMERIC_DESC));
        table.getColumnModel().getColumn(1).setHeaderRenderer(new SortableHeaderRenderer(this,1,tableModel.getColumnName(1), JTables.SORT.SORT_NUMERIC_ASC,JTables.SORT.SORT_NUMERIC_DESC));
        table.getColumnModel().getColumn(2).setHeaderRenderer(new SortableHeaderRenderer(this,2,tableModel.getColumnName(2), JTables.SORT.SORT_ASC, JTables.SORT.SORT_DESC));
        table.getColumnModel().getColumn(3).setHeaderRenderer(new SortableHeaderRenderer(this,3,tableModel.getColumnName(3), JTables.SORT.SORT_ASC, JTables.SORT.SORT_DESC));
        table.getColumnModel().getColumn(4).setHeaderRenderer(new SortableHeaderRenderer(this,4,tableModel.getColumnName(4), JTables.SORT.SORT_ASC,JTables.SORT.SORT_DESC));
        table.getColumnModel().getColumn(5).setHeaderRenderer(new SortableHeaderRenderer(this,5,tableModel.getColumnName(5), JTables.SORT.SORT_ASC,JTables.SORT.SORT_DESC));

        table.getTableHeader().addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {

                int columnIndex = table.getTableHeader().columnAtPoint(e.getPoint());
                SortableHeaderRenderer headerRenderer = (SortableHeaderRenderer) table.getColumnModel().getColumn(columnIndex).getHeaderRenderer();
                if (columnIndex != -1) {
                    // Example: a header at x = 100 with width 90 gives 90 / 3 * 2 = 60, so only
                    // clicks past x = 160 reach the renderer.
                    int headerX = table.getTableHeader().getHeaderRect(columnIndex).x;
                    int headerWidth = table.getTableHeader().getHeaderRect(columnIndex).width;
                    int clickX = e.getX();
                    // Only clicks on the right third of the header toggle sorting
                    if (clickX > headerX + (headerWidth / 3 * 2)) {
                        CDEBUG.printf(CDEBUG.YELLOW,"sort column "+columnIndex);
                        headerRenderer.handleSortClick_JAVAHACK(columnIndex);
                    }
                }
            }
        });


        this._setColumnWidths(w);


        // Show the record info when a row is clicked
        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // The selected row is a view index; JTable.getValueAt converts it, so the lookup
                // still works while a sorter is installed.
                int row = table.getSelectedRow();
                if (row != -1) {
                    // Treats the name column text as an unsigned nid string and converts it to the
                    // signed Long that rows are keyed by; if no row has that nid, null is passed
                    // on to displayRecordInfo.
                    String unsigned_nid = (String)table.getValueAt(row,1);
                    Long nid = NidUtils.getSignedLong(unsigned_nid);
                    Antor antor = tableModel.getFullRecordByNID(nid);
                    displayRecordInfo(antor);
                } else {
                    System.out.println("Mouse clicked on non-table row.");
                }
            }
        });


    }

    /**
     * The model reads progress and status from the antor itself, so the row is redrawn.
     */
    public void updateProgress(int row, int progress) {
        tableModel.fireTableRowsUpdated(row, row);
    }

    class ProgressBarCellRenderer extends JProgressBar implements TableCellRenderer {
        public ProgressBarCellRenderer() {
            super();
            setStringPainted(true);
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            // Only a Number value shows real progress; any other value, such as a String, draws as
            // 0%.
            int progress = value instanceof Number ? ((Number) value).intValue() : 0;
            setValue(progress);
            setString(progress + "%");
            setForeground(ANNEColors.COLOR_GREEN );
            setBackground(ANNEColors.COLOR_WHITESMOKE);
            // Returns itself, so one progress bar is reconfigured and painted for each cell.
            return this;
        }
    }


    public void displayRecordInfo(Antor antor) {
        this.antWindow.displayAntBox(antor);
    }

    public void addItem(Antor antor) {
        tableModel.addItem(antor);
    }

    public void sortAndFilterTable() {

        applySorts();
        table.repaint();
    }
    public class CustomStringComparator implements Comparator<String> {
        /**
         * Null and empty strings sort after any non-empty string and equal each other, so
         * compare("", "a") is 1. Non-empty strings compare by first character, then as a whole.
         */
        @Override
        public int compare(String s1, String s2) {
            // Handle null and empty strings
            if (s1 == null || s1.length() == 0) {
                return (s2 == null || s2.length() == 0) ? 0 : 1;
            }
            if (s2 == null || s2.length() == 0) {
                return -1;
            }

            // Compare by first character
            int firstCharComparison = Character.compare(s1.charAt(0), s2.charAt(0));
            if (firstCharComparison != 0) {
                return firstCharComparison;
            }

            // Fallback to lexicographic comparison
            return s1.compareTo(s2);
        }
    }

    public TableRowSorter<AntTableModel> getNewSorter() {



        TableRowSorter<AntTableModel> sorter = new TableRowSorter<>(tableModel);

        sorter.setComparator(2, new CustomStringComparator());
        // Replaces the comparator set on the line above, because the sorter keeps one comparator
        // per column.
        sorter.setComparator(2, Comparator.comparingLong(o -> Long.parseLong((String) o)));
        // These cast each cell to String and parse it, so they need the column values to be
        // digit-only strings.
        sorter.setComparator(3, Comparator.comparingInt(o -> Integer.parseInt((String) o)));
        sorter.setComparator(4, new CustomStringComparator());
        sorter.setComparator(5, Comparator.comparingInt(o -> Integer.parseInt((String) o)));

        return sorter;

    }
    public void applySorts() {
        TableRowSorter<AntTableModel> sorter = this.getNewSorter();

        // The sorter is installed before any keys are set, so an empty sorts list leaves the table
        // in model order.
        table.setRowSorter(sorter);

        if(this.sorts.size() == 0) {

            sorter.setSortKeys(null);

            return;
        }

        // Each setSortKeys call replaces the previous keys, so only the last entry counts: sorts
        // on columns 2 then 4 order by column 4.
        for (ANNETableSort sort : this.sorts) {
            sorter.setSortKeys(Collections.singletonList(sort.sk));
        }

    }

    /**
     * Editor for column 0 that shows a force-resume button and a remove button for the row being
     * edited.
     */
    class ButtonCellEditor extends AbstractCellEditor implements TableCellEditor {
        private JButton btn_force_resume;
        private JButton btn_remove;
        private JPanel panel;
        /**
         * Remembers the row being edited so the button handlers act on it; this is the view row
         * converted to a model index.
         */
        private int row = 0;

        public ButtonCellEditor() {
            panel = new JPanel();
            btn_force_resume = new JButton("++ thread", IconFontSwing.buildIcon(FontAwesome.PLAY_CIRCLE_O, 22, ANNEColors.COLOR_WHITESMOKE));
            btn_force_resume.setBackground(ANNEColors.COLOR_GREEN);
            btn_force_resume.setForeground(ANNEColors.COLOR_WHITESMOKE);

            btn_remove = new JButton("", IconFontSwing.buildIcon(FontAwesome.TRASH_O, 22, ANNEColors.COLOR_WHITESMOKE));
            btn_remove.setBackground(ANNEColors.COLOR_RED);
            btn_remove.setForeground(ANNEColors.COLOR_WHITESMOKE);

            btn_force_resume.addActionListener(e -> {
                // this.row was set when editing began, so the button acts on the model row of the
                // clicked cell even in a sorted view.
                Antor antor = tableModel.getRow(this.row);
                antWindow.forceExchange(antor);
                fireEditingStopped(); // Stop editing after action
            });

            btn_remove.addActionListener(e -> {
                // Removing the row fires a delete event while the editor is still active; editing
                // is stopped right after.
                Antor antor = tableModel.getRow(this.row);
                tableModel.removeItem(antor);
                fireEditingStopped(); // Stop editing after action
            });

            panel.add(btn_force_resume);
            panel.add(btn_remove);
        }

        @Override
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            // Maps the view row through any installed sorter; for example, view row 0 may be model
            // row 3.
            this.row = table.convertRowIndexToModel(row);
            return panel;
        }

        @Override
        public Object getCellEditorValue() {
            return null; // The buttons edit no value
        }
    }


    /**
     * DefaultTableCellRenderer hands back the same label for each cell, so the colours and font
     * are set on every call; selection therefore leaves the background unchanged.
     */
    static class CustomCellRenderer extends DefaultTableCellRenderer {
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            Component cell = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            cell.setBackground(ANNEColors.COLOR_DARK_GRAY);  // Dark grey background
            cell.setForeground(ANNEColors.COLOR_WHITESMOKE); // Light text
            cell.setFont(new Font("Monospace", Font.BOLD,  11)); // Custom font
            return cell;
        }
    }

    /**
     * Both flags false removes the column's entry; otherwise the entry is updated or created, and
     * descending wins when both are true. The table is re-sorted in every case.
     */
    public void sortClick(int columnIndex,Boolean isSortedDesc, Boolean isSortedAsc) {

        if (tableModel == null) {
            throw new IllegalStateException("Table model is not initialized.");
        }

        if (columnIndex < 0 || columnIndex >= tableModel.getColumnCount()) {
            throw new IllegalArgumentException("Invalid column index: " + columnIndex);
        }


        if(isSortedDesc == false && isSortedAsc == false) {
            this._removeSortAtCol(columnIndex);
        }
        else {

            ANNETableSort sort = this._getSortAtCol(columnIndex);

            if (sort != null) {

                if(isSortedDesc) {
                    sort.sk = new RowSorter.SortKey(columnIndex,SortOrder.DESCENDING);
                } else if(isSortedAsc) {
                    sort.sk = new RowSorter.SortKey(columnIndex,SortOrder.ASCENDING);
                }
            }
            else {
                if(isSortedDesc) {
                    sort = addNewSort(columnIndex,SortOrder.DESCENDING);
                } else if(isSortedAsc) {
                    sort = addNewSort(columnIndex,SortOrder.ASCENDING);

                }
            }

        }


        this.sortAndFilterTable();
    }
    private void _setColumnWidths(int w) {

        // The weights 2,3,2,3,2,1 add up to 13, so w = 1300 gives widths 200, 300, 200, 300, 200
        // and 100. Integer division drops the remainder: w = 1000 gives units of 76 and 988 pixels
        // in all.
        int parts = 13;
        int[] parts_widths = {2,3,2,3,2,1};
        int part_w = w / parts;

        for (int i = 0;i< parts_widths.length;++i) {

            TableColumn column = table.getColumnModel().getColumn(i);
            int cw = parts_widths[i] * part_w;
            column.setPreferredWidth(cw);
        }
    }

    public void intiFirstTime() {

        scrollpane.revalidate();
        scrollpane.repaint();

    }




    private void _removeSortAtCol(int c) {

        // Breaking right after the removal ends the loop before its iterator can detect the change
        // and throw ConcurrentModificationException.
        for(ANNETableSort s : sorts) {
            if(s.colIndex == c) {
                sorts.remove(s);
                break;
            }
        }
    }
    /**
     * Returns the first entry for column c, or null, in which case sortClick adds one.
     */
    private ANNETableSort _getSortAtCol(int c) {

        for(ANNETableSort s : sorts) {
            if(s.colIndex == c)
                return s;
        }
        return null;
    }
    public void removeItem(Antor antor) {

        tableModel.removeItem(antor);
    }

    /**
     * Returns null when the antor's nid is not in the table.
     */
    public Integer getRowByNid(Antor antor) {
        return this.tableModel.getRowByNid(antor.afr.nid);
    }
}
