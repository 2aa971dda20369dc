/*
 * Shows payment records from a PaymentTableModel in a dark-themed JTable, with sorting and
 * filtering per column, JSON export of the table and a detail popup for a clicked row. A click on
 * a column header is split by position: the left third goes to that column's SortHeaderRenderer
 * filter handler and the right third to its sort handler, and filterClick and sortClick here
 * update the shared sorts and filters lists. sortAndFilterTable then rebuilds the row sorter from
 * sorts and layers one combined RowFilter from filters on top of it. Data is loaded by
 * intiFirstTime, or later by reInit, for a given id.
 */
package nordeto.AnneWallet;

import nordeto.JTables;
import jiconfont.icons.google_material_design_icons.GoogleMaterialDesignIcons;
import nordeto.gui.JAVAGUIUTILS;
import nordeto.gui.a2aFileChooser;
import nordeto.gui.swingutils;
import nordeto.peer.ANNEColors;
import nordeto.utils.CDEBUG;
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
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.function.Consumer;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.RowFilter;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableRowSorter;

import jiconfont.swing.IconFontSwing;

public class TransactionTablePanel extends JPanel {
    private PaymentTableModel tableModel;
    private JTable table;
    public JTable getTable(){
        return table;
    }
    /**
     * Set true only by intiFirstTime; reInit leaves it unchanged.
     */
    public Boolean bINIT = false;
    private Long nid=null;
    private JScrollPane scrollpane = null;
    private ANNEWallet aw = null;
    /**
     * filterClick removes a column's existing filter before it can add a new one, so each column
     * holds at most one entry, and getFilterByCol returns it or null.
     */
    private ArrayList<ANNERowFilter> filters = new ArrayList<>();
    public ANNERowFilter getFilterByCol(int c){
        for (ANNERowFilter arf: filters){
            if (arf.colIndex==c)
                return arf;
        }
        return null;
    }
    /**
     * Order matters: sortClick moves the clicked column to the end, and applySorts ends with the
     * last entry's key as the active one.
     */
    private ArrayList<ANNETableSort> sorts = new ArrayList<>();
    private ANNETableSort addNewSort(int c, SortOrder so){
    	ANNETableSort ats = new ANNETableSort(c,new RowSorter.SortKey(c,so));
    	sorts.add(ats);
    	return ats;
    }
    /**
     * The panel is sized to h-60 and the table viewport and scroll pane to h-100, leaving room for
     * the export footer.
     */
    public TransactionTablePanel(ANNEWallet aw, int w, int h){
        super();
        setPreferredSize(new Dimension(w,h-60));
        setLayout(new BorderLayout());
        this.aw = aw;
        tableModel = new PaymentTableModel();
        table = new JTable(tableModel);
        table.setPreferredScrollableViewportSize(new Dimension(w,h-100));
        table.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 0));

        scrollpane = new JScrollPane();
        scrollpane.setViewportView(table);
        scrollpane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        // No horizontal scrollbar, so all columns must fit the width; _setColumnWidths divides w
        // among them.
        scrollpane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scrollpane.setPreferredSize(new Dimension(w,h-100));

        JPanel panel = new JPanel(new BorderLayout());
        panel.add(scrollpane, BorderLayout.CENTER);
        this.add(panel, BorderLayout.NORTH);
        JPanel footer = new JPanel(new FlowLayout(FlowLayout.CENTER));
        footer.setBackground(ANNEColors.COLOR_BLACK);
        footer.setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));
        JPanel btns = new JPanel(new FlowLayout(FlowLayout.CENTER));
        // One icon instance is shared by both export buttons.
        Icon ico = IconFontSwing.buildIcon(GoogleMaterialDesignIcons.FILE_DOWNLOAD, 12, ANNEColors.COLOR_BLACK);
        JButton jsonBTN = new JButton("export json",ico);
        jsonBTN.setBackground(ANNEColors.COLOR_YELLOW);
        jsonBTN.setForeground(ANNEColors.COLOR_BLACK);
        jsonBTN.setFont(new Font("Arial", Font.PLAIN, 11));
        jsonBTN.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                
            	JsonObject jo = GuiUtils.exportTableToJO(table);
            	a2aFileChooser.saveLocalJson(jo);
            }
        });
        JButton csvBTN = new JButton("export csv",ico);
        csvBTN.setBackground(ANNEColors.COLOR_BLUE);
        csvBTN.setForeground(ANNEColors.COLOR_WHITESMOKE);
        csvBTN.setFont(new Font("Arial", Font.PLAIN, 11));
        csvBTN.setVisible(false);
        csvBTN.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                
            	JsonObject jo = GuiUtils.exportTableToJO(table);
            	a2aFileChooser.saveLocalCSV(jo);
            }
        });
        btns.add(jsonBTN);
        btns.add(csvBTN);
        footer.add(btns, BorderLayout.SOUTH);
        this.add(footer, BorderLayout.SOUTH);
        
        JTableHeader tableHeader = table.getTableHeader();
        Font headerFont = new Font("Arial", Font.BOLD, 12);
        tableHeader.setFont(headerFont);
        tableHeader.setBackground(ANNEColors.COLOR_BLACK);
        tableHeader.setForeground(ANNEColors.COLOR_WHITESMOKE);

        // A single renderer instance serves every cell of every column, which is why it resets its
        // icon on each call.
        TableCellRenderer renderer = new CustomCellRenderer();
        for (int i = 0; i < tableModel.getColumnCount(); i++){
            table.getColumnModel().getColumn(i).setCellRenderer(renderer);
        }
        
        
        // Columns 0 and 1 use numeric sort modes, 2-4 and 7 plain ones, 5 and 6 amount modes. The
        // header renderer index must match the column it is set on, because the click handler
        // casts every header renderer to SortHeaderRenderer.
        table.getColumnModel().getColumn(
        		 0).setHeaderRenderer(
        		new SortHeaderRenderer(this,
        				0,
        				tableModel.getColumnName(
        						 0),
        						 JTables.SORT.SORT_NUMERIC_ASC,
        						 JTables.SORT.SORT_NUMERIC_DESC));
        table.getColumnModel().getColumn(
        		 1).setHeaderRenderer(
        		new SortHeaderRenderer(this,
        				1,
        				tableModel.getColumnName(
        						 1),
        						 JTables.SORT.SORT_NUMERIC_ASC,
        						 JTables.SORT.SORT_NUMERIC_DESC));
        
        table.getColumnModel().getColumn(
        		2).setHeaderRenderer(
        	new SortHeaderRenderer(this,
        			2,
        			tableModel.getColumnName(
        					2), JTables.SORT.SORT_ASC,
        					JTables.SORT.SORT_DESC));
        table.getColumnModel().getColumn(
        		3).setHeaderRenderer(
        	new SortHeaderRenderer(this,
        			3,
        			tableModel.getColumnName(
        					3), JTables.SORT.SORT_ASC,
        					JTables.SORT.SORT_DESC));
    
        table.getColumnModel().getColumn(
        		4).setHeaderRenderer(
        	new SortHeaderRenderer(this,
        			4,
        			tableModel.getColumnName(
        					4), JTables.SORT.SORT_ASC,
        					JTables.SORT.SORT_DESC));
        
        table.getColumnModel().getColumn(
        		5).setHeaderRenderer(
        	new SortHeaderRenderer(this,
        			5,
        			tableModel.getColumnName(
        					5), JTables.SORT.SORT_AMOUNT_ASC,
        					JTables.SORT.SORT_AMOUNT_DESC));
        
        table.getColumnModel().getColumn(
        		6).setHeaderRenderer(
        	new SortHeaderRenderer(this,
        			6,
        			tableModel.getColumnName(
        					6), JTables.SORT.SORT_AMOUNT_ASC,
        					JTables.SORT.SORT_AMOUNT_DESC));
        
        
        table.getColumnModel().getColumn(
        		7).setHeaderRenderer(
        	new SortHeaderRenderer(this,
        			7,
        			tableModel.getColumnName(
        					7), JTables.SORT.SORT_ASC,
        					JTables.SORT.SORT_DESC));
        
        
        
        
        table.getTableHeader().addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
			    // Get the column index clicked by the user
			    int columnIndex = table.getTableHeader().columnAtPoint(e.getPoint());
			    // Get the header renderer of the clicked column
			    SortHeaderRenderer headerRenderer = (SortHeaderRenderer) table.getColumnModel()
    					.getColumn(columnIndex).getHeaderRenderer();
			    if (columnIndex != -1) {
			        // Get the column header bounds
			        int headerX = table.getTableHeader().getHeaderRect(columnIndex).x;
			        int headerWidth = table.getTableHeader().getHeaderRect(columnIndex).width;
			    
			        // Check if the click is on the left side (filter) or right side (sort) of the column header
			        int clickX = e.getX();
			        // The header is cut into thirds with integer division; for a header at x=100
			        // with width 90, clicks below 130 open the filter, clicks above 160 toggle the
			        // sort, and clicks from 130 to 160 do nothing.
			        if (clickX < headerX + headerWidth / 3) {
			        	CDEBUG.printf(CDEBUG.YELLOW,"sort column "+columnIndex);
			            System.out.println("Left side of column " + columnIndex + " clicked.");
			            headerRenderer.handleFilterClick_RETARDEDJAVAHACK(columnIndex);
			        } else if (clickX > headerX + (headerWidth / 3) * 2) {
			        	
			        	CDEBUG.printf(CDEBUG.YELLOW,"sort column "+columnIndex);
			            System.out.println("Right side of column " + columnIndex + " clicked.");
			            headerRenderer.handleSortClick_JAVAHACK(columnIndex);
			        }
			    }
			}
		});
        // Needs w and at least eight columns in the model, since each of the eight width parts is
        // applied to a column.
        this._setColumnWidths(w);
        table.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // getSelectedRow and getValueAt both use view indexes, so the lookup stays correct
                // while the table is sorted or filtered.
                int row = table.getSelectedRow();
                if (row != -1) {
                	String unsigned_txid=(String) table.getValueAt(row, 1);
                	// Column 1 shows the unsigned text form of the id; it is turned back into the
                	// signed long the model uses as its key.
                	Long txid = NidUtils.getSignedLong(unsigned_txid);
                	Relon rs = tableModel.getFullRecordByTXID(txid);
                    displayRecordInfo(rs); // Display the information of the clicked row
                } else {
                    System.out.println("Mouse clicked on non-table row.");
                }
            }
        });
    }

    /**
     * Dims the wallet window with a blur overlay for as long as the popup is open, and renders the
     * record's JSON as HTML lines joined with BR tags.
     */
    private void displayRecordInfo(Relon rs){
        JPanel blurPanel = GuiUtils.addBlur(this.aw);
        JFrame infoFrame = new JFrame("Transaction/Relon Information");
        infoFrame.setSize(460, 400);
        infoFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        infoFrame.setLocationRelativeTo(aw);
        infoFrame.setLayout(new BorderLayout());
        infoFrame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                // Runs only when the user closes the window; a programmatic dispose does not fire
                // windowClosing.
                GuiUtils.removeBlur(aw, blurPanel);
            }
        });
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel,BoxLayout.Y_AXIS));
        JEditorPane messagesTextArea = new JEditorPane();
        messagesTextArea.setEditable(false);
        messagesTextArea.setFont(new Font("Monospace", Font.PLAIN, 14));
        messagesTextArea.setContentType("text/html"); 
        messagesTextArea.setBorder(BorderFactory.createEmptyBorder(4,4,4,4));
        messagesTextArea.setOpaque(false);
        JsonObject jo = rs.getJO();
        String msg = String.join("<BR>", GuiUtils.getHTML(jo));
        String htmlContent = "<html><head><style>body { word-wrap: break-word; }</style></head><body>"+msg+"</body></html>";
        messagesTextArea.setText(htmlContent);
        JScrollPane sp = new JScrollPane(messagesTextArea);
        sp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        sp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        panel.add(sp,BorderLayout.CENTER);
        swingutils.removeBorder(sp);
        infoFrame.add(panel, BorderLayout.CENTER);
        JPanel btns = new JPanel(new FlowLayout(FlowLayout.CENTER));
        Icon ico = IconFontSwing.buildIcon(GoogleMaterialDesignIcons.FILE_DOWNLOAD, 18, ANNEColors.COLOR_WHITESMOKE);
        JButton exportToJson = new JButton("export",ico);
        exportToJson.setBackground(ANNEColors.COLOR_BLACK);
        exportToJson.addActionListener(e -> {
        	a2aFileChooser.saveLocalJson(jo);
        	infoFrame.dispose();
        	// The export path disposes the frame itself, which skips windowClosing, so the blur
        	// must be removed here as well.
        	GuiUtils.removeBlur(this.aw, blurPanel);
        });
        btns.add(exportToJson);
        infoFrame.add(btns,BorderLayout.SOUTH);
        infoFrame.setVisible(true);
    }
    
    /**
     * Sorts must come first: applySorts installs a fresh sorter with no row filter, and
     * applyFilters then adds the filter to that same sorter, so the reverse order would drop the
     * filter.
     */
    public void sortAndFilterTable() {
    	this.applySorts();
    	this.applyFilters();
    	table.repaint();
    }
    /**
     * Sorts null or empty strings after all others, then by first character, then by the whole
     * string; ascending, "b", "", "a" becomes "a", "b", "". TableRowSorter reverses a comparator
     * for descending order, so there the empty strings come first.
     */
    public class CustomStringComparator implements Comparator<String> {
            @Override
            public int compare(String s1, String s2) {
                // Handle null or empty values, placing them last
                if (s1 == null || s1.length() == 0) {
                    return (s2 == null || s2.length() == 0) ? 0 : 1;
                }
                if (s2 == null || s2.length() == 0) return -1;

                // Compare the first character for symbols, letters, etc.
                int firstCharComparison = Character.compare(s1.charAt(0), s2.charAt(0));
                
                // If the first character is different, return the result
                if (firstCharComparison != 0) return firstCharComparison;

                // If the first characters are the same, compare the entire strings
                return s1.compareTo(s2);
            }
        }
    /**
     * Every call builds a new sorter with no keys and no filter, so callers must reapply both.
     */
    public TableRowSorter<PaymentTableModel> getNewSorter() {
        TableRowSorter<PaymentTableModel> sorter = new TableRowSorter<>(tableModel);
        // Customize sorting comparators for specific columns
        sorter.setComparator(0, (o1, o2) -> {
            // Column 0 values must parse as int, or sorting throws NumberFormatException.
            int val1 = Integer.parseInt(o1.toString());
            int val2 = Integer.parseInt(o2.toString());

            // Place -1 first when sorting ascending
            if (val1 == -1 && val2 != -1) return -1;
            if (val2 == -1 && val1 != -1) return 1;

            return Integer.compare(val1, val2);
        });
        
        //custom String sorter
        sorter.setComparator(1, new CustomStringComparator());
        sorter.setComparator(2, new CustomStringComparator());
        sorter.setComparator(3, new CustomStringComparator());
        sorter.setComparator(4, new CustomStringComparator());
        
        //amount
        sorter.setComparator(5, Comparator.comparingInt(o -> {
            String value = (String) o;
            // Amounts may contain thousands commas, which are stripped first ("1,250" becomes
            // 1250); the rest must be a whole number within int range.
            return Integer.parseInt(value.replace(",", ""));
        }));
        
        sorter.setComparator(6, Comparator.comparingInt(o -> {
            String value = (String) o;
            return Integer.parseInt(value.replace(",", ""));
        }));
        sorter.setComparator(7, new CustomStringComparator());
        return sorter;
    }


    public void applySorts(){
    	TableRowSorter<PaymentTableModel> sorter = getNewSorter();
    	table.setRowSorter(sorter);
    	// With no sort keys the rows appear in model order.
    	if (sorts.size()==0){
    		sorter.setSortKeys(null);
    	}
    	else {
    		for (ANNETableSort sort: sorts){
    	    	// Each call replaces the previous keys, so only the last entry in sorts stays
    	    	// active; with sorts [col2 asc, col5 desc] the table ends up sorted by column 5
    	    	// descending.
    	    	sorter.setSortKeys(Collections.singletonList(sort.sk));
    		}
    	}
    }
    
    @SuppressWarnings("unchecked")
    public void applyFilters() {
    	// The new sorter is only a fallback; after applySorts the table already has a
    	// TableRowSorter, and that one is reused so its keys survive.
    	TableRowSorter<PaymentTableModel> sorter = getNewSorter();
    	// Filter through the sorter installed on the table, keeping its sort keys
    	if (table.getRowSorter() instanceof TableRowSorter) {
    		sorter = (TableRowSorter<PaymentTableModel>) table.getRowSorter();
    	} else {
    		table.setRowSorter(sorter);
    	}
    	if (filters.size()==0){
    		sorter.setRowFilter(null);
    	}
    	else{
	        // A row is shown only if every column filter accepts it, and the first rejection stops
	        // the check.
	        RowFilter<PaymentTableModel, Object> filter = new  RowFilter<PaymentTableModel, Object>() {
	            @Override
	            public boolean include(RowFilter.Entry<? extends PaymentTableModel, ? extends Object> entry) {
	            	Boolean pass = true;
	            	for (ANNERowFilter arf: filters){
	            		pass = arf.test(entry);
	            		if (!pass){
	            			return false;
	            		}
	            	}
	            	return true;
	            }
	        };
	        sorter.setRowFilter(filter);
    	}
    }
    /**
     * Exactly one of the two flags is expected to be true for a sort; if both are true, descending
     * wins. If both are false the column's sort is removed. An out-of-range index throws before
     * the table is touched.
     */
    public void sortClick(int columnIndex, Boolean isSortedDesc, Boolean isSortedAsc){
    	 if (tableModel == null) {
    	        throw new IllegalStateException("Table model is not initialized.");
    	    }
    	    if (columnIndex >= 0 && columnIndex < tableModel.getColumnCount()) {
    	    	
    	    	// Remove previous sorting if the column was previously sorted and the new state is no sorting
    	        if (!isSortedDesc && !isSortedAsc) {
    	        	_removeSortAtCol(columnIndex);
    	        }else{
    	        	ANNETableSort sort = _getSortAtCol(columnIndex);
    	        	if (sort!=null){
    	        		if (isSortedDesc){
    	        			sort.sk = new RowSorter.SortKey(columnIndex, SortOrder.DESCENDING);
    	        		}
    	        		else if (isSortedAsc){
    	        			sort.sk = new RowSorter.SortKey(columnIndex, SortOrder.ASCENDING);
    	        		}
    	        		// Removing and re-adding moves this column to the end of sorts, making it
    	        		// the sort that applySorts leaves active.
    	        		sorts.remove(sort);
    	        		sorts.add(sort);
    	        	}else{
    	        		if (isSortedDesc){
    	        			sort = this.addNewSort(columnIndex, SortOrder.DESCENDING);
    	        		}
    	        		else if (isSortedAsc){
    	        			sort = addNewSort(columnIndex, SortOrder.ASCENDING);
    	        		}
    	        		
    	        	}
    	        }
    	    }else {
    	    	throw new IllegalArgumentException("Invalid column index: " + columnIndex);
    	    }
    	    // Runs after every valid click, including one that removes a sort, so the view always
    	    // reflects the current lists.
    	    sortAndFilterTable();
    	    
    }

    
    /**
     * Any filter already on the column is removed and the table is refreshed before the dialog
     * opens, so clicking a filtered header clears it and cancelling the dialog leaves the column
     * unfiltered. The dialog is deferred with invokeLater, and its callback parses the typed text
     * into a TokenizedFilter together with the model's data type for the column.
     */
    public void filterClick(int columnIndex, String title) {
        ANNERowFilter arf2 = getFilterByCol(columnIndex);
        if (arf2 != null) {
            // If there's an existing filter for the column, remove it
            filters.remove(arf2);
            sortAndFilterTable();
        }

        String instructions = "type in a filter such as >10  or <=4 or != 'bob'";

        Consumer<String> callback = filterstring -> {
            String dataClass = tableModel.getColumnDataType(columnIndex);

            // Parse the filter string using the TokenizedFilter class
            TokenizedFilter axt = TokenizedFilter.getTokenizedFilter(filterstring);

            // Create an ANNERowFilter and add it to the filters list
            ANNERowFilter arf = new ANNERowFilter(columnIndex, axt, dataClass);

            // Input that yields no evaluation string adds nothing, so the column stays unfiltered.
            if (arf.axt.jsevalstr != null && arf.axt.jsevalstr.length() > 0) {
                filters.add(arf);
                sortAndFilterTable();
            }
        };

        // Call to display the filter input dialog
        SwingUtilities.invokeLater(() -> JAVAGUIUTILS.confirmWithInput_nopw(aw,"SEARCH FILTER",instructions, callback));
    }
    
    static class CustomCellRenderer extends DefaultTableCellRenderer {
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            Component cell = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            cell.setBackground(ANNEColors.COLOR_DARK_GRAY);
            cell.setForeground(ANNEColors.COLOR_WHITESMOKE);
            // Clears any icon left from a previous cell, because this one renderer is reused for
            // all cells.
            setIcon(null);
            // equals(-1) boxes to Integer, so only rows whose column 0 holds an Integer -1 are
            // highlighted blue, and in those rows column 0 shows an alarm icon instead of text.
            if (table.getValueAt(row,0).equals(-1)) {
                cell.setBackground(ANNEColors.COLOR_BLUE);
                cell.setForeground(ANNEColors.COLOR_WHITESMOKE);
                if (column == 0 && value instanceof Integer && ((Integer) value) == -1) {
                    setIcon(IconFontSwing.buildIcon(GoogleMaterialDesignIcons.ALARM_ON, 12,ANNEColors.COLOR_WHITESMOKE));
                    setText(""); 
                }else {
                    setIcon(null);
                    setText(value.toString());
                }
            }
            // Column 0 uses bold 11, columns 1 and 6 plain 11, column 5 bold 12 and all others
            // plain 12.
            if (column == 0) {
                cell.setFont(new Font("Monospace", Font.BOLD, 11));
            } else if (column==1 || column==6) {
                cell.setFont(new Font("Monospace", Font.PLAIN, 11));
            } else if (column == 5) {
                cell.setFont(new Font("Monospace", Font.BOLD, 12));
            } else {
                cell.setFont(new Font("Monospace", Font.PLAIN, 12));
            }
            return cell;
        }
    }
    
    private void _setColumnWidths(int w) {
    	// The parts sum to 24; with w=960 each part is 40, giving widths 80, 120, 160, 160, 160,
    	// 120, 40, 120. Integer division drops the remainder, so w=1000 gives parts of 41 and 984
    	// pixels in all.
    	int parts=24;
        int[] parts_widths = { 2, 3, 4, 4, 4, 3, 1, 3 }; // Define parts for each column width, total of parts is 24
        int part_w = w / parts;
        for (int i=0;i<parts_widths.length;i++) {
            TableColumn column = table.getColumnModel().getColumn(i);
            int cw = parts_widths[i] * part_w;
            column.setPreferredWidth(cw);
        }
    }

    /**
     * Loads data synchronously on the caller's thread and then marks the panel initialised; reInit
     * is the deferred form used later.
     */
    public void intiFirstTime(Long nid){
        this.nid=nid;
        tableModel.init(nid);
        bINIT = true;
        scrollpane.revalidate();
        scrollpane.repaint();
    }

    public void reInit(Long nid) {
        CDEBUG.printf(CDEBUG.GREEN, "table.reInit");
         
         // Perform all UI updates on the Event Dispatch Thread
         SwingUtilities.invokeLater(() -> {
        	  this.nid = nid;
              tableModel.reinit(nid);
              // Update UI components as needed
             scrollpane.revalidate();
             scrollpane.repaint();
         });
     }
    
    
    
    private void _removeSortAtCol(int c){
    	for (ANNETableSort sort:sorts){
    		if (sort.colIndex==c){
    			// Stopping right after the remove avoids continuing the for-each loop over a list
    			// that has just changed, which would throw ConcurrentModificationException;
    			// sortClick keeps at most one sort per column anyway.
    			sorts.remove(sort);
    			break;
    		}
    	}
    }
    private ANNETableSort _getSortAtCol(int c){
    	// Returns the first sort for the column, or null when the column is unsorted.
    	for (ANNETableSort sort:sorts){
    		if (sort.colIndex==c){
    			return sort;
    		}
    	}
    	return null;
    }
}
