/*
 * Shows Ancron records from an AncronTableModel in a sortable JTable, with a footer button that
 * exports the table as JSON. A click in the right third of a column header goes to that column's
 * SortHeaderRenderer. sortClick keeps the sorts list, and applySorts installs a fresh
 * TableRowSorter built from that list. A click on a row reads the unsigned nid in column 1, looks
 * up the full record and builds a detail panel. The panel is handed to the AncronFrame owner and
 * offers back, test run, activate/deactivate, start block and delete actions, which update both
 * the record and the table model.
 */
package nordeto.ANCRON;

import nordeto.ANNE;
import nordeto.ANNEGUI;
import nordeto.AnneWallet.ANNETableSort;
import nordeto.JTables;
import jiconfont.icons.google_material_design_icons.GoogleMaterialDesignIcons;
import nordeto.gui.JAVAGUIUTILS;
import nordeto.gui.a2aFileChooser;
import nordeto.gui.swingutils;
import nordeto.peer.ANNEColors;
import nordeto.utils.CDEBUG;
import nordeto.utils.LocalRelons;
import nordeto.utils.NidUtils;
import nordeto.utils.GuiUtils;

import com.google.gson.JsonObject;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.function.Consumer;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableRowSorter;

import jiconfont.swing.IconFontSwing;

/**
 * Swing panel that lists records from the AncronTableModel model, sorts them from header clicks, and
 * opens a detail view for the clicked row through the AncronFrame owner.
 */
public class AncronTablePanel extends JPanel {
    /**
     * Backs the table. The renderer, the sorters and the detail actions all read or update records
     * through it.
     */
    private AncronTableModel tableModel;
    private JTable table;

    public JTable getTable() {
        return table;
    }

    /**
     * Becomes true only after intiFirstTime has loaded the model.
     */
    public Boolean bINIT = false;
    private JScrollPane scrollpane = null;

    /**
     * Owner frame that switches between table and detail views and holds the detail panel
     * container.
     */
    private AncronFrame ac = null;

    /**
     * Stays null until the first detail view is built. After that, a non-null value tells
     * displayRecordInfo that the frame already holds a detail panel to clear.
     */
    private JPanel lastFullDetailsJP = null;

    /**
     * Active sort per column, with at most one entry per column index because sortClick only adds
     * when _getSortAtCol finds none. An empty list means unsorted.
     */
    private ArrayList<ANNETableSort> sorts = new ArrayList<>();

    /**
     * Records a new sort for column c with the given order and returns it so the caller can keep
     * changing its key.
     */
    private ANNETableSort addNewSort(int c, SortOrder so) {
        ANNETableSort ats = new ANNETableSort(c, new RowSorter.SortKey(c, so));
        sorts.add(ats);
        return ats;
    }

    /**
     * The table is sized 100 px shorter than h and the panel 60 px shorter, which leaves room
     * below the scroll pane for the export footer.
     */
    public AncronTablePanel(AncronFrame ac, int w, int h) {
        this.ac = ac;

        setPreferredSize(new Dimension(w, h - 60));
        setLayout(new BorderLayout());

        tableModel = new AncronTableModel();
        table = new JTable(tableModel);
        table.setPreferredScrollableViewportSize(new Dimension(w, h - 100));
        table.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 0));

        scrollpane = new JScrollPane();
        scrollpane.setViewportView(table);
        scrollpane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        scrollpane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scrollpane.setPreferredSize(new Dimension(w, h - 100));

        JPanel panel = new JPanel(new BorderLayout());
        panel.add(scrollpane, BorderLayout.CENTER);
        add(panel, BorderLayout.NORTH);

        JPanel footer = new JPanel(new FlowLayout(FlowLayout.CENTER));
        footer.setBackground(ANNEColors.COLOR_BLACK);
        footer.setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));

        // buttons
        JPanel btns = new JPanel(new FlowLayout(FlowLayout.CENTER));

        // Create an icon for the button
        Icon ico = IconFontSwing.buildIcon(GoogleMaterialDesignIcons.FILE_DOWNLOAD, 12, ANNEColors.COLOR_BLACK);
        // Pass the icon to the JButton constructor
        JButton jsonBTN = new JButton("export json", ico);
        jsonBTN.setBackground(ANNEColors.COLOR_YELLOW);
        jsonBTN.setForeground(ANNEColors.COLOR_BLACK);
        jsonBTN.setFont(new Font("Arial", Font.PLAIN, 11));
        jsonBTN.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Exports the table's current contents to a JSON object and then offers a save
                // dialog for it.
                JsonObject jo = GuiUtils.exportTableToJO(table);
                a2aFileChooser.saveLocalJson(jo);
            }
        });
        btns.add(jsonBTN);

        footer.add(btns, BorderLayout.SOUTH);
        add(footer, BorderLayout.SOUTH);

        JTableHeader tableHeader = table.getTableHeader();

        Font headerFont = new Font("Arial", Font.BOLD, 12);
        tableHeader.setFont(headerFont);
        tableHeader.setBackground(ANNEColors.COLOR_BLACK);
        tableHeader.setForeground(ANNEColors.COLOR_WHITESMOKE);

        // Set custom cell renderer
        TableCellRenderer renderer = new CustomCellRenderer();
        // One renderer instance is shared by every column, so it has to reset its state on each
        // call.
        for (int i = 0; i < tableModel.getColumnCount(); i++) {
            table.getColumnModel().getColumn(i).setCellRenderer(renderer);
        }

        // Columns 0 and 1 get numeric sort modes in their header renderers, and columns 2 to 5 get
        // plain ones.
        table.getColumnModel().getColumn(0).setHeaderRenderer(new SortHeaderRenderer(
                this,
                0,
                tableModel.getColumnName(0),
                JTables.SORT.SORT_NUMERIC_ASC,
                JTables.SORT.SORT_NUMERIC_DESC
        ));
        table.getColumnModel().getColumn(1).setHeaderRenderer(new SortHeaderRenderer(
                this,
                1,
                tableModel.getColumnName(1),
                JTables.SORT.SORT_NUMERIC_ASC,
                JTables.SORT.SORT_NUMERIC_DESC
        ));
        table.getColumnModel().getColumn(2).setHeaderRenderer(new SortHeaderRenderer(
                this,
                2,
                tableModel.getColumnName(2),
                JTables.SORT.SORT_ASC,
                JTables.SORT.SORT_DESC
        ));
        table.getColumnModel().getColumn(3).setHeaderRenderer(new SortHeaderRenderer(
                this,
                3,
                tableModel.getColumnName(3),
                JTables.SORT.SORT_ASC,
                JTables.SORT.SORT_DESC
        ));
        table.getColumnModel().getColumn(4).setHeaderRenderer(new SortHeaderRenderer(
                this,
                4,
                tableModel.getColumnName(4),
                JTables.SORT.SORT_ASC,
                JTables.SORT.SORT_DESC
        ));
        table.getColumnModel().getColumn(5).setHeaderRenderer(new SortHeaderRenderer(
                this,
                5,
                tableModel.getColumnName(5),
                JTables.SORT.SORT_ASC,
                JTables.SORT.SORT_DESC
        ));
        // Header clicks are handled here instead of through the table's built-in sorter toggle, so
        // only the right-hand part of a header changes the sort.
        table.getTableHeader().addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                int columnIndex = table.getTableHeader().columnAtPoint(e.getPoint());

                SortHeaderRenderer headerRenderer = (SortHeaderRenderer) table.getColumnModel().getColumn(columnIndex)
                        .getHeaderRenderer();

                // columnAtPoint returns -1 when the click lands outside every column.
                if (columnIndex != -1) {
                    int headerX = table.getTableHeader().getHeaderRect(columnIndex).x;
                    int headerWidth = table.getTableHeader().getHeaderRect(columnIndex).width;
                    int clickX = e.getX();

                    // Only clicks on the right third of the header toggle sorting
                    if (clickX > headerX + (headerWidth / 3 * 2)) {
                        CDEBUG.printf(CDEBUG.YELLOW, "sort column " + columnIndex);
                        headerRenderer.handleSortClick_JAVAHACK(columnIndex);
                    }
                }
            }
        });
        // Column widths are set after all the renderers are installed and use the same w the panel
        // was sized with.
        _setColumnWidths(w);

        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // getSelectedRow returns a view index, and getValueAt also reads view coordinates,
                // so the lookup still hits the clicked record when the rows are sorted.
                int row = table.getSelectedRow();
                if (row != -1) {
                    // Display the key information about the selected item
                    String unsigned_nid = (String) table.getValueAt(row, 1);
                    // Column 1 holds the nid as an unsigned string. It is converted back to the
                    // signed long the model uses as its key.
                    Long nid = NidUtils.getSignedLong(unsigned_nid);
                    Ancron nde = tableModel.getFullRecordByNID(nid);
                    displayRecordInfo(nde);
                } else {
                    System.out.println("Mouse clicked on non-table row.");
                }
            }
        });
    }

    /**
     * Builds a new detail panel for nde on each call and swaps it into the owner frame. The
     * buttons' listeners capture nde, the model and the HTML pane, so they act on this record even
     * after the user goes back to the table.
     */
    private void displayRecordInfo(Ancron nde) {
        // The record is chased before its JSON is rendered below.
        if (!nde.isChased()) {
            nde.chase();
        }

        ac.showDetailView();
        // A detail panel from an earlier click is cleared before the new one is added, so the
        // frame shows only one at a time.
        if (lastFullDetailsJP != null) {
            ac.clearFullDetails();
        }

        lastFullDetailsJP = new JPanel();
        lastFullDetailsJP.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        lastFullDetailsJP.setLayout(new BorderLayout());

        // Add buttons
        Icon ico = IconFontSwing.buildIcon(GoogleMaterialDesignIcons.ARROW_BACK, 24, ANNEColors.COLOR_WHITESMOKE);

        JPanel btns = new JPanel(new BorderLayout());

        JPanel left_btns = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JButton back = new JButton(ico);
        back.addActionListener(e -> ac.showTableView());
        left_btns.add(back);
        swingutils.setAllSizes(left_btns, new Dimension(150, 30));
        btns.add(left_btns, BorderLayout.WEST);

        // center buttons
        JPanel centerBtns = new JPanel(new FlowLayout(FlowLayout.CENTER));

        Icon icoRun = IconFontSwing.buildIcon(GoogleMaterialDesignIcons.DIRECTIONS_RUN, 18, ANNEColors.COLOR_BLACK);
        JButton testRun = new JButton("test run", icoRun);
        testRun.setBackground(ANNEColors.COLOR_YELLOW);
        testRun.setForeground(ANNEColors.COLOR_BLACK);

        centerBtns.add(testRun);

        // Test runs are delegated to the owner frame with this record.
        testRun.addActionListener(e -> ac.testRun(nde));

        String activateText = "";

        JEditorPane messagesTextArea = new JEditorPane();

        JButton activateBtn = new JButton();

        // The button's label names the action it will perform: a green "deactivate" for an active
        // record and a red "activate" for an inactive one.
        if (nde.isActive()) {
            activateText = "deactivate";
            activateBtn.setText(activateText);
            activateBtn.setBackground(ANNEColors.COLOR_GREEN);
            activateBtn.setForeground(ANNEColors.COLOR_WHITESMOKE);
        } else {
            activateText = "activate";
            activateBtn.setText(activateText);
            activateBtn.setBackground(ANNEColors.COLOR_RED);
            activateBtn.setForeground(ANNEColors.COLOR_WHITESMOKE);
        }

        centerBtns.add(activateBtn);

        // Reads nde.isActive() again on every click, so repeated clicks keep alternating between
        // the two branches.
        activateBtn.addActionListener(e -> {
            if (nde.isActive()) {
                activateBtn.setText("activate");
                activateBtn.repaint();
                activateBtn.setBackground(ANNEColors.COLOR_RED);
                activateBtn.setForeground(ANNEColors.COLOR_WHITESMOKE);
                // A trigger is removed only when the record has a next block. After that the
                // record is deactivated and its row status is set to false.
                if (nde.getNextBlock() != null) {
                    AncronFrame.remove_ancron_trigger(nde.getNextBlock(), nde);
                }
                nde.deactivateACRON();

                tableModel.updateStatus(nde.nid, false);
            } else {
                // activateACRON returns the block that the new trigger is registered for. The row
                // status is updated before the trigger is added.
                Integer next_block = nde.activateACRON();
                activateBtn.setBackground(ANNEColors.COLOR_GREEN);
                activateBtn.setForeground(ANNEColors.COLOR_WHITESMOKE);
                activateBtn.setText("deactivate");
                activateBtn.repaint();

                tableModel.updateStatus(nde.nid, true);

                AncronFrame.add_ancron_trigger(next_block, nde, true);
            }

            // After a toggle the HTML is rebuilt from the record's JSON, so the detail text shows
            // the new active state.
            JsonObject jo = nde.getJO();
            String msg = String.join("<BR>", GuiUtils.getHTML(jo));

            // Wrap the content inside HTML tags with styles to ensure proper wrapping
            String htmlContent = "<html><head><style>body { word-wrap: break-word; }</style></head><body>"
                    + msg + "</body></html>";
            messagesTextArea.setText(htmlContent);
            messagesTextArea.repaint();
        });

        Icon alarmICO = IconFontSwing.buildIcon(GoogleMaterialDesignIcons.ACCESS_ALARM, 18, ANNEColors.COLOR_WHITESMOKE);

        JButton startBlock = new JButton("set a start block", alarmICO);
        startBlock.setBackground(ANNEColors.COLOR_BLACK);
        startBlock.setForeground(ANNEColors.COLOR_WHITESMOKE);

        centerBtns.add(startBlock);

        // Runs with the text from the input dialog. A null (no input) is ignored. A number is
        // applied only when it is above the current height, so a start block at or below the
        // current height is silently dropped.
        Consumer<String> callback = startblock -> {
            if (startblock != null) {
                int sb = Integer.parseInt(startblock);
                if (sb > 0 && sb > ANNE.getHeight()) {
                    nde.setStartBlock(sb);
                }
            }
        };

        startBlock.addActionListener(es -> {
            SwingUtilities.invokeLater(() -> {
                // The dialog suggests the next block, current height + 1, as its default.
                int defaultBlockRec = ANNE.getHeight() + 1;
                JAVAGUIUTILS.confirmWithInput_nopw(ac, "set a start block", "start block", callback, defaultBlockRec + "");
            });
        });

        btns.add(centerBtns, BorderLayout.CENTER);

        JPanel rightBtns = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton deleteBtn = GuiUtils.deleteButton("NUKE this"); // Create the delete button
        rightBtns.add(deleteBtn);
        swingutils.setAllSizes(rightBtns, new Dimension(150, 30));

        // Deletes the stored record by nid, removes it from the model and returns to the table
        // view, leaving the now-orphaned detail panel behind.
        deleteBtn.addActionListener(e -> {
            LocalRelons.nukeLocalNeuron(nde.nid);
            tableModel.removeItem(nde);
            ac.showTableView();
        });

        btns.add(rightBtns, BorderLayout.EAST);

        lastFullDetailsJP.add(btns, BorderLayout.NORTH);

        // details as html
        messagesTextArea.setEditable(false);
        // The pane is configured, including the HTML content type, before setText so the markup is
        // parsed as HTML.
        messagesTextArea.setFont(new Font("Monospace", Font.PLAIN, 14));
        messagesTextArea.setContentType("text/html"); // Set content type to HTML
        messagesTextArea.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        messagesTextArea.setOpaque(false); // Transparent background

        JsonObject jo = nde.getJO();
        // Each HTML line from GuiUtils.getHTML becomes one line in the pane, joined with <BR>.
        String msg = String.join("<BR>", GuiUtils.getHTML(jo));

        // Wrap the content inside HTML tags with styles to ensure proper wrapping
        String htmlContent = "<html><head><style>body { word-wrap: break-word; }</style></head><body>"
                + msg + "</body></html>";
        messagesTextArea.setText(htmlContent);

        JScrollPane sp = new JScrollPane(messagesTextArea);
        sp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        sp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        lastFullDetailsJP.add(sp, BorderLayout.CENTER);

        swingutils.removeBorder(sp);

        // The panel is handed to the frame only once it is fully built.
        ac.addToFullDetails(lastFullDetailsJP);
        lastFullDetailsJP.setVisible(true);
    }

    /**
     * Rebuilds the sorter from the sorts list and repaints. sortClick uses it after each change.
     */
    public void sortAndFilterTable() {
        applySorts();
        table.repaint();
    }

    /**
     * Orders null and empty strings before all others. For example, compare("", "a") returns -1
     * and compare(null, "") returns 0. Non-empty strings are ordered by their first char and, on a
     * tie, by String.compareTo.
     */
    public class CustomStringComparator implements Comparator<String> {
        @Override
        public int compare(String s1, String s2) {
            // Handle null or empty values first
            if (s1 == null || s1.length() == 0) {
                if (s2 == null || s2.length() == 0) {
                    return 0; // Both are null or empty, consider them equal
                } else {
                    return -1; // Empty or null should come first
                }
            } else if (s2 == null || s2.length() == 0) {
                return 1; // s2 is null or empty, so it should come first
            }

            // Compare by first letter
            int firstCharComparison = Character.compare(s1.charAt(0), s2.charAt(0));
            if (firstCharComparison != 0) {
                return firstCharComparison;
            } else {
                // If the first letters are the same, compare the rest of the strings
                return s1.compareTo(s2);
            }
        }
    }

    /**
     * Every call returns a fresh sorter over the model. Columns 0, 2 and 3 use
     * CustomStringComparator. Column 1 is parsed as a long, and columns 4 and 5 are parsed as
     * ints, because the model values are cast to String before parsing.
     */
    public TableRowSorter<AncronTableModel> getNewSorter() {
        TableRowSorter<AncronTableModel> sorter = new TableRowSorter<>(tableModel);
        sorter.setComparator(0, new CustomStringComparator());
        sorter.setComparator(1, Comparator.comparingLong(o -> {
            String value = (String) o;
            return Long.parseLong(value);
        }));
        sorter.setComparator(2, new CustomStringComparator());
        sorter.setComparator(3, new CustomStringComparator());
        sorter.setComparator(4, Comparator.comparingInt(o -> {
            String value = (String) o;
            return Integer.parseInt(value);
        }));
        sorter.setComparator(5, Comparator.comparingInt(o -> {
            String value = (String) o;
            return Integer.parseInt(value);
        }));
        return sorter;
    }

    /**
     * Installs a new sorter each time, so no earlier sorter state carries over. Null sort keys
     * mean model order.
     */
    public void applySorts() {
        TableRowSorter<AncronTableModel> sorter = getNewSorter();
        table.setRowSorter(sorter);

        if (sorts.size() == 0) {
            // Clear sort
            sorter.setSortKeys(null);
            return;
        }

        // Each pass replaces the keys instead of adding to them, so the sort in the last list
        // entry decides the row order.
        for (ANNETableSort sort : sorts) {
            sorter.setSortKeys(Collections.singletonList(sort.sk));
        }
    }

    /**
     * Entry point for a header sort toggle. Both flags false clears the column's sort. If both
     * flags are true, descending wins. An existing entry keeps its place in the list and only has
     * its key replaced.
     */
    public void sortClick(int columnIndex, Boolean isSortedDesc, Boolean isSortedAsc) {
        // Fails fast on a missing model or an out-of-range column before touching the sorts list.
        if (tableModel == null) {
            throw new IllegalStateException("Table model is not initialized.");
        }

        if (columnIndex < 0 || columnIndex >= tableModel.getColumnCount()) {
            throw new IllegalArgumentException("Invalid column index: " + columnIndex);
        }

        if (!isSortedDesc && !isSortedAsc) {
            _removeSortAtCol(columnIndex);
        } else {
            ANNETableSort sort = _getSortAtCol(columnIndex);
            if (sort != null) {
                // Existing sort, change the sort order
                if (isSortedDesc) {
                    sort.sk = new RowSorter.SortKey(columnIndex, SortOrder.DESCENDING);
                } else if (isSortedAsc) {
                    sort.sk = new RowSorter.SortKey(columnIndex, SortOrder.ASCENDING);
                }
            } else {
                // New sort
                if (isSortedDesc) {
                    sort = addNewSort(columnIndex, SortOrder.DESCENDING);
                } else if (isSortedAsc) {
                    sort = addNewSort(columnIndex, SortOrder.ASCENDING);
                }
            }
        }

        // After adding/modifying sort, reapply sorting/filtering
        sortAndFilterTable();
    }

    /**
     * Draws every cell dark gray with whitesmoke text. If column 3 of the same view row reads
     * "true", the whole row turns green and the column 3 cell shows an alarm icon instead of text.
     */
    static class CustomCellRenderer extends DefaultTableCellRenderer {
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            // The superclass call sets the text and the selection colors, and the lines below then
            // override the colors, so selection does not change a cell's color.
            Component cell = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

            cell.setBackground(ANNEColors.COLOR_DARK_GRAY); // Default background color
            cell.setForeground(ANNEColors.COLOR_WHITESMOKE); // Default text color
            setIcon(null); // The renderer is shared, clear an icon left from a previous cell

            // The row and column are view indices here too, so the check follows the row as it is
            // actually displayed under sorting.
            if (table.getValueAt(row, 3).equals("true")) {
                cell.setBackground(ANNEColors.COLOR_GREEN);
                cell.setForeground(ANNEColors.COLOR_WHITESMOKE);
                if (column == 3) {
                    setIcon(IconFontSwing.buildIcon(GoogleMaterialDesignIcons.ALARM_ON, 12, ANNEColors.COLOR_WHITESMOKE));
                    setText("");
                }else{
                    setIcon(null);
                    setText(value.toString());
                }
            }

            // A new bold font is set on every rendered cell.
            cell.setFont(new Font("Monospace", Font.BOLD, 11));

            return cell;
        }
    }

    /**
     * Splits w into 15 equal parts and gives each column a share of 5, 3, 2, 2, 2 and 1 parts,
     * which add up to 15. With w=900, part_w=60 and the widths are 300, 180, 120, 120, 120 and 60.
     * With w=1000, integer division gives part_w=66, so 10 px go unassigned.
     */
    private void _setColumnWidths(int w) {
        int parts = 15;
        int[] parts_widths = {5, 3, 2, 2, 2, 1};

        int part_w = w / parts;

        for (int i = 0; i < parts_widths.length; i++) {
            TableColumn column = table.getColumnModel().getColumn(i);
            int cw = parts_widths[i] * part_w;
            column.setPreferredWidth(cw);
        }
    }

    /**
     * Loads the model and marks the panel as initialised. Revalidating and repainting the scroll
     * pane makes the new rows appear.
     */
    public void intiFirstTime() {
        tableModel.init();
        bINIT = true;

        scrollpane.revalidate();
        scrollpane.repaint();
    }

    /**
     * Reloads the model through reinit, then refreshes the scroll pane the same way intiFirstTime
     * does.
     */
    public void reInit() {
        tableModel.reinit();
        scrollpane.revalidate();
        scrollpane.repaint();
    }

    /**
     * Removes at most one entry, which is enough because each column has only one. The break right
     * after remove stops the for-each from continuing over the modified list, which would throw
     * ConcurrentModificationException.
     */
    private void _removeSortAtCol(int c) {
        for (ANNETableSort sort : sorts) {
            if (sort.colIndex == c) {
                sorts.remove(sort);
                break;
            }
        }
    }

    /**
     * Returns the sort for column c, or null when the column is unsorted.
     */
    private ANNETableSort _getSortAtCol(int c) {
        for (ANNETableSort sort : sorts) {
            if (sort.colIndex == c) {
                return sort;
            }
        }

        return null;
    }

    /**
     * Adds the record to the model and plays the "success" sound.
     */
    public void addItem(Ancron nde) {
        tableModel.addItem(nde);
        ANNEGUI.getInstance().playMp3("success");
    }
}
