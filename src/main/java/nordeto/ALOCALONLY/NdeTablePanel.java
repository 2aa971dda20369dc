/*
 * Shows a list of Neuron records in a sortable JTable inside a scroll pane, and on a row click
 * replaces the table with a details panel built from the clicked record. Clicks in the right third
 * of a column header go to that column's SortHeaderRenderer, which is given this panel. sortClick
 * keeps the `sorts` list with at most one entry per column, and applySorts turns that list into a
 * fresh TableRowSorter. The LocalNeuronExplorer switches between the table view and the details
 * view and holds the details panel that displayRecordInfo builds. The delete button removes a
 * record both from local storage and from the table model.
 */
package nordeto.ALOCALONLY;

import nordeto.AnnePeerStream.Neuron;
import nordeto.AnneWallet.ANNETableSort;
import nordeto.JTables;
import jiconfont.icons.google_material_design_icons.GoogleMaterialDesignIcons;
import nordeto.gui.JLabelAndData;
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
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Comparator;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.ScrollPaneConstants;
import javax.swing.SortOrder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableRowSorter;

import jiconfont.swing.IconFontSwing;

public class NdeTablePanel extends JPanel {	
	private NeuronTableModel tableModel;
	private JTable table;
	public JTable getTable() { return table; }
	private JScrollPane scrollpane = null;
	/**
	 * Host explorer; this panel asks it to switch between the table and details views and to hold
	 * or clear the details panel.
	 */
	private LocalNeuronExplorer GE = null;
	//
	private JPanel lastFullDetailsJP = null;
	//
    private ArrayList<ANNETableSort> sorts = new ArrayList<>();
	//
    private ANNETableSort addNewSort(int c, SortOrder so) {
        // Appends to the end of the list, so a column sorted later ranks below earlier ones in
        // applySorts. Only sortClick calls this, and only after _getSortAtCol found no entry for
        // the column, so no column appears twice.
        ANNETableSort ats = new ANNETableSort(c, new RowSorter.SortKey(c, so)); 
        sorts.add(ats);
        return ats;
    }
    //
	public NdeTablePanel(LocalNeuronExplorer GE, int w, int h) {
		super();
		this.GE = GE;
		// The panel is 60 px shorter than the given height and the table viewport 100 px shorter,
		// which leaves room for other content; for example, h=700 gives a 640 px panel and a 600
		// px viewport.
		this.setPreferredSize(new Dimension(w,h-60));
		this.setLayout(new BorderLayout()); // Sets the layout of the main panel to BorderLayout
		tableModel = new NeuronTableModel(); // Initializes the table model
		table = new JTable(tableModel); // Creates the table with the specified model
		this.table.setPreferredScrollableViewportSize(new Dimension(w,h-100));
		this.table.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 0));		
		this.scrollpane = new JScrollPane();
		this.scrollpane.setViewportView(this.table);
		this.scrollpane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		// There is no horizontal scrolling; _setColumnWidths spreads the width `w` across the
		// columns instead.
		this.scrollpane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		this.scrollpane.setPreferredSize(new Dimension(w,h-100));
		JPanel panel = new JPanel(new BorderLayout());    
		panel.add(this.scrollpane, BorderLayout.CENTER);
		add(panel, BorderLayout.CENTER);		
//		
		JPanel footer = new JPanel(new FlowLayout(FlowLayout.CENTER));
		footer.setBackground(ANNEColors.COLOR_BLACK);
		footer.setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));
		//
		JTableHeader tableHeader = this.table.getTableHeader();
		Font headerFont = new Font("Arial", Font.BOLD, 12);
        tableHeader.setFont(headerFont);
		tableHeader.setBackground(ANNEColors.COLOR_BLACK);
		tableHeader.setForeground(ANNEColors.COLOR_WHITESMOKE);		
		//
		TableCellRenderer renderer = new CustomCellRenderer();
		// One renderer instance is shared by every column; it picks its colours from the column
		// index it is given.
		for (int i = 0; i < tableModel.getColumnCount(); i++) {
			this.table.getColumnModel().getColumn(i).setCellRenderer(renderer);
		}		
		// Only columns 0–5 get a sort header renderer, so column 6 keeps its default header and
		// the click handler below finds no renderer there.
		this.table.getColumnModel().getColumn(0).setHeaderRenderer( new SortHeaderRenderer(this, 0, tableModel.getColumnName(0), JTables.SORT.SORT_NUMERIC_ASC, JTables.SORT.SORT_NUMERIC_DESC) );
		this.table.getColumnModel().getColumn(1).setHeaderRenderer( new SortHeaderRenderer(this, 1, tableModel.getColumnName(1), JTables.SORT.SORT_NUMERIC_ASC, JTables.SORT.SORT_NUMERIC_DESC) );
		this.table.getColumnModel().getColumn(2).setHeaderRenderer( new SortHeaderRenderer(this, 2, tableModel.getColumnName(2), JTables.SORT.SORT_ASC, JTables.SORT.SORT_DESC) );
		this.table.getColumnModel().getColumn(3).setHeaderRenderer( new SortHeaderRenderer(this, 3, tableModel.getColumnName(3), JTables.SORT.SORT_ASC, JTables.SORT.SORT_DESC) );
		this.table.getColumnModel().getColumn(4).setHeaderRenderer( new SortHeaderRenderer(this, 4, tableModel.getColumnName(4), JTables.SORT.SORT_ASC, JTables.SORT.SORT_DESC) );
		this.table.getColumnModel().getColumn(5).setHeaderRenderer( new SortHeaderRenderer(this, 5, tableModel.getColumnName(5), JTables.SORT.SORT_ASC, JTables.SORT.SORT_DESC) );
		this.table.getTableHeader().addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Get the column index
                int columnIndex = table.getTableHeader().columnAtPoint(e.getPoint());
                if (columnIndex != -1) {  // -1 indicates the click was in the header but not on a specific column
                	// get the h renderer 
                	SortHeaderRenderer headerRenderer = ((SortHeaderRenderer) table.getColumnModel().getColumn(columnIndex).getHeaderRenderer());
                	int headerX = table.getTableHeader().getHeaderRect(columnIndex).x;
                	int headerWidth = table.getTableHeader().getHeaderRect(columnIndex).width;
                	int clickX = e.getX();                    
                    // Only the right third of the header sorts, using integer division. For
                    // example, with x=300 and width=150, (150/3)*2 = 100, so only clicks where x >
                    // 400 sort.
                    if (headerRenderer != null && clickX > headerX + (headerWidth/3)*2) { // sort area is the right third of the header
                    	CDEBUG.printf(CDEBUG.YELLOW, "sort column " + columnIndex);
                        headerRenderer.handleSortClick_JAVAHACK(columnIndex);
                    }
                }
            }
        });
		_setColumnWidths(w);
		// Add a mouse listener to the table
		table.addMouseListener(new MouseAdapter() {
			@Override
		    public void mouseClicked(MouseEvent e) {
		        // Get the clicked row
		        int row = table.getSelectedRow();
		        if (row != -1) { // Check if the click was on a valid row
		        	// `row` is a view index, and table.getValueAt also takes view indices, so the
		        	// nid read here matches the clicked row even after sorting. The unsigned nid
		        	// text is converted to a signed Long before the model lookup.
		        	String unsigned_nid = (String) table.getValueAt(row, 1);
		        	Long nid = NidUtils.getSignedLong(unsigned_nid);
		        	Neuron ndeR = tableModel.getFullRecordByNID(nid);
		            displayRecordInfo(ndeR);
		        } else {
		            System.out.println("Mouse clicked on non-table row.");
		        }
		    }
		});
	}
	
	/**
	 * Chases the record if it has not been chased yet, then asks the explorer to show the details
	 * view. It builds a top bar with back, name/nid labels, an optional broadcast button and
	 * delete, above an HTML view of the record's JSON.
	 */
	public void displayRecordInfo(Neuron nde) {
		if (!nde.isChased()) { nde.chase(); }
		//
		this.GE.showTableDetailsView();
		//
		if (lastFullDetailsJP != null) {
			GE.clearFullDetails();
		}
		lastFullDetailsJP = new JPanel();
		lastFullDetailsJP.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0)); // remove that extra padding
		lastFullDetailsJP.setLayout(new BorderLayout());

        Icon ico = IconFontSwing.buildIcon(GoogleMaterialDesignIcons.ARROW_BACK, 24, ANNEColors.COLOR_WHITESMOKE);		
		JPanel btns = new JPanel(new BorderLayout());        
		JPanel left_btns = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JButton back = new JButton(ico);
        back.addActionListener(e-> this.GE.showTableView());
        left_btns.add(back);
        swingutils.setAllSizes(left_btns, new Dimension(150,36));
        btns.add(left_btns, BorderLayout.WEST);
		
		JPanel centerBtns = new JPanel(new FlowLayout(FlowLayout.CENTER));
		swingutils.setAllSizes(centerBtns, new Dimension(150,36));
		JEditorPane messagesTextArea = new JEditorPane();
		
		JButton broadcastThis = GuiUtils.broadcastBtn("broadcast this (only)");
		broadcastThis.addActionListener(e3-> this.GE.broadcastSolo(nde));
		
		// The count is read once, when the panel is built; the button label and its visibility do
		// not change until the record is shown again.
		int now_submit = nde.readyRelsForSubmitCnt();
		// Real records get yellow labels and a plain broadcast label; other records get blue
		// labels and an "upgrade … AND broadcast" label. In both cases the button is shown only
		// when the count is above zero.
		if (nde.isReal()) {
			if (now_submit > 0) {
				broadcastThis.setVisible(true);
				broadcastThis.setText("broadcast " + now_submit + " relons");			
				broadcastThis.repaint();
			} else {
				broadcastThis.setVisible(false);
				broadcastThis.repaint();
			}
			
			JLabelAndData l0 = new JLabelAndData("name", nde.getBestName()+"");
			l0.setForeground2(ANNEColors.COLOR_YELLOW);
			centerBtns.add(l0);
			
			JLabelAndData l1 = new JLabelAndData("nid", nde.nid+"");
			l1.setForeground2(ANNEColors.COLOR_YELLOW);
			centerBtns.add(l1);
			
		} else {
			if (now_submit > 0) {
				broadcastThis.setVisible(true);
				broadcastThis.setText("upgrade neuron AND broadcast " + now_submit + " relons");
				broadcastThis.repaint();
			} else {
				broadcastThis.setVisible(false);
				broadcastThis.repaint();
			}
			
			JLabelAndData l0 = new JLabelAndData("name", nde.getBestName()+"");
			l0.setForeground2(ANNEColors.COLOR_BLUE);
			centerBtns.add(l0);
			
			JLabelAndData l1 = new JLabelAndData("nid", nde.nid+"");
			l1.setForeground2(ANNEColors.COLOR_BLUE);
			centerBtns.add(l1);
		}
		centerBtns.add(broadcastThis);
        btns.add(centerBtns, BorderLayout.CENTER);		
        //
        JPanel rightBtns = new JPanel(new FlowLayout(FlowLayout.RIGHT));      
        JButton deleteBtn = GuiUtils.deleteButton("NUKE this");
        rightBtns.add(deleteBtn);
        swingutils.setAllSizes(rightBtns, new Dimension(150,36));
        // Order matters: the record is removed from local storage by nid, then from the model, and
        // only then does the view return to the table, so the table no longer lists it.
        deleteBtn.addActionListener( e-> {
        	LocalRelons.nukeLocalNeuron(nde.nid);        	
        	tableModel.removeItem(nde);
        	this.GE.showTableView();
        	
        });
        btns.add(rightBtns, BorderLayout.EAST);		
        //
        lastFullDetailsJP.add(btns, BorderLayout.NORTH);        

		messagesTextArea.setEditable(false);
		messagesTextArea.setFont(new Font("Monospace", Font.PLAIN, 14));
		// The content type is set before setText so that the string below is parsed as HTML rather
		// than shown as text.
		messagesTextArea.setContentType("text/html");  // This tells JEditorPane to interpret the text as HTML
		messagesTextArea.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12)); // Top, Left, Bottom, Right padding		
		messagesTextArea.setOpaque(false); // Sets the JEditorPane to be non-opaque, allowing the GUI's themed background to show
		
		JsonObject jo = nde.getJO();
		String msg = GuiUtils.getPrettyHTML(jo);
		//
		String htmlContent = "<html><head><style>body { word-wrap: break-word; }</style></head><body><pre>" + msg + "</pre></body></html>";		        
        messagesTextArea.setText(htmlContent);

		JScrollPane sp = new JScrollPane(messagesTextArea);
		sp.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		sp.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		lastFullDetailsJP.add(sp, BorderLayout.CENTER);
		
		swingutils.removeBorder(sp);
		GE.addToFullDetails(lastFullDetailsJP);
		lastFullDetailsJP.setVisible(true);
	}

	/**
	 * Only sorting happens here; applySorts installs a new sorter, and the repaint redraws the
	 * rows.
	 */
	public void sortAndFilterTable() {
		applySorts(); // sort
		table.repaint();
	}
	//
	public class CustomStringComparator implements Comparator<String> {
	    @Override
	    public int compare(String s1, String s2) {
	        // Handle null or empty strings
	        if (s1 == null || s1.length() == 0) {
	            if (s2 == null || s2.length() == 0) {
	                return 0; // Both strings are null or empty
	            }
	            return 1; // null strings come last
	        } else if (s2 == null || s2.length() == 0) {
	            return -1; // null strings come last
	        }

	        // Compare the first characters
	        int firstCharComparison = Character.compare(s1.charAt(0), s2.charAt(0));
	        if (firstCharComparison != 0) {
	            return firstCharComparison;
	        }

	        // Compare the entire strings if the first characters are the same
	        return s1.compareTo(s2);
	    }
	}
	//
	public TableRowSorter<NeuronTableModel> getNewSorter() {
		// Builds a new sorter on every call, with per-column comparators that parse the displayed
		// text. Column 1 is parsed as unsigned, so "18446744073709551615" sorts after "5". A cell
		// in columns 1–6 that is not numeric makes parsing throw NumberFormatException during the
		// sort.
		TableRowSorter<NeuronTableModel> sorter = new TableRowSorter<>(tableModel);
		sorter.setComparator(0, new CustomStringComparator()); // name
	    
		// Set Long comparator
	    sorter.setComparator(1, (Comparator<Object>) (a, b) -> Long.compareUnsigned(
	            Long.parseUnsignedLong((String) a), Long.parseUnsignedLong((String) b))); // nid
		sorter.setComparator(2, Comparator.comparingLong(o -> {
	        String value = (String) o;
	        return Long.parseLong(value);
	    })); // ref
		
	    // Set integer comparator
	    sorter.setComparator(3, Comparator.comparingInt(o -> {
	        String value = (String) o;
	        return Integer.parseInt(value);
	    })); // out_rels  

	    // Set integer comparator
	    sorter.setComparator(4, Comparator.comparingInt(o -> {
	        String value = (String) o;
	        return Integer.parseInt(value);
	    })); // in_rels 

	    // Set integer comparator
	    sorter.setComparator(5, Comparator.comparingInt(o -> {
	        String value = (String) o;
	        return Integer.parseInt(value);
	    })); // auto_rels 

	    // Set integer comparator
	    sorter.setComparator(6, Comparator.comparingInt(o -> {
	        String value = (String) o;
	        return Integer.parseInt(value);
	    })); // unsent_rels 
	    
		//
		return sorter;
	}  
	//
	public void applySorts() {
	    // The new sorter replaces any previous one. With an empty list, null keys clear sorting
	    // and rows appear in model order.
	    TableRowSorter<NeuronTableModel> sorter = getNewSorter();
	    table.setRowSorter(sorter);
	    if (sorts.size() == 0) {
			sorter.setSortKeys(null); // for reset
	    	return;
	    }
		// All sorts in the list are applied together; the first one added takes precedence.
		ArrayList<RowSorter.SortKey> keys = new ArrayList<>();
		// The list order becomes the key priority. For example, with [column 3 DESC, column 0
		// ASC], rows sort by column 3 and ties are broken by column 0.
		for (ANNETableSort sort : sorts) {
			keys.add(sort.sk);
		}
		sorter.setSortKeys(keys);
	}	
	//	
	public void sortClick(int columnIndex, Boolean isSortedDesc, Boolean isSortedAsc) {
	    // Check if the table model is initialized
	    if (tableModel == null) {
	        throw new IllegalStateException("Table model is not initialized.");
	    }

	    // Check if the column index is valid
	    if (columnIndex < 0 || columnIndex >= tableModel.getColumnCount()) {
	        // Rejects indices outside the model's columns before any sort entry is touched.
	        throw new IllegalArgumentException("Invalid column index: " + columnIndex);
	    }

	    // Check if neither sort direction is true
	    if (!isSortedDesc && !isSortedAsc) {
	        // Remove the sort for this column if it exists
	    	_removeSortAtCol(columnIndex);
	    } else {
	        // An existing entry is changed in place, so the column keeps its priority position.
	        // Descending wins when both flags are true.
	        ANNETableSort sort = _getSortAtCol(columnIndex);
	        if (sort != null) {
	            // Update the sort key for the column
	            if (isSortedDesc) {
	                sort.sk = new RowSorter.SortKey(columnIndex, SortOrder.DESCENDING);
	            } else if (isSortedAsc) {
	                sort.sk = new RowSorter.SortKey(columnIndex, SortOrder.ASCENDING);
	            }
	        } else {
	            // Add a new sort key for the column
	            if (isSortedDesc) {
	                sort = addNewSort(columnIndex, SortOrder.DESCENDING);
	            } else if (isSortedAsc) {
	                sort = addNewSort(columnIndex, SortOrder.ASCENDING);
	            }
	        }
	    }
	    //
	    sortAndFilterTable(); // applies the sorts and repaints the table
	}	
	//
	static class CustomCellRenderer extends DefaultTableCellRenderer {
        /**
         * Every cell starts dark gray with whitesmoke text. Nid (column 1) and ref (column 2)
         * cells turn blue when isLocal9s is true for their text and yellow with black text
         * otherwise. Column 6 turns blue when its count is above zero. Values are read through the
         * table with view indices.
         */
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            Component cell = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            cell.setBackground(ANNEColors.COLOR_DARK_GRAY);
            cell.setForeground(ANNEColors.COLOR_WHITESMOKE);
            if (column == 1) {
            	if (Neuron.isLocal9s((String)table.getValueAt(row, 1))) { // column 1 (nid)
            		cell.setBackground(ANNEColors.COLOR_BLUE);
            		cell.setForeground(ANNEColors.COLOR_WHITESMOKE);            		
            	} else {
            		cell.setBackground(ANNEColors.COLOR_YELLOW);
            		cell.setForeground(ANNEColors.COLOR_BLACK);
            	}
            } else if (column == 2) {
            	if (Neuron.isLocal9s((String)table.getValueAt(row, 2))) { // column 2 (ref)
            		cell.setBackground(ANNEColors.COLOR_BLUE);
            		cell.setForeground(ANNEColors.COLOR_WHITESMOKE);            		
            	} else {
            		cell.setBackground(ANNEColors.COLOR_YELLOW);
            		cell.setForeground(ANNEColors.COLOR_BLACK);
            	}
            } else if (column == 6) {
            	int cnt = (Integer)table.getValueAt(row, 6);
            	if (cnt > 0) {
            		cell.setBackground(ANNEColors.COLOR_BLUE);
            		cell.setForeground(ANNEColors.COLOR_WHITESMOKE);            		
            	}
            }
            cell.setFont(new Font("Monospace", Font.BOLD, 11));
            return cell;
        }
    }
	/**
	 * Divides `w` into 14 equal parts, which is the sum of the weights. For example, w=1400 gives
	 * parts of 100 and widths 300,300,300,200,100,100,100. Integer division can leave a remainder:
	 * w=1000 gives parts of 71 and a total of 994.
	 */
	private void _setColumnWidths(int w) {
		int parts=14;
		int [] parts_widths = { 3, 3, 3, 2, 1, 1, 1}; // [name] [nid] [ref] [out] [in] [autos] [unsents]
		int part_w = w / parts;
        for (int i = 0; i < parts_widths.length; i++) {
        	TableColumn column = table.getColumnModel().getColumn(i);
        	int cw = parts_widths[i]*part_w;
            column.setPreferredWidth(cw);            
            
        }				
	}
	public void intiFirstTime() {
		// Revalidating before the repaint makes the scroll pane lay out again, for example after
		// it is first made visible.
		scrollpane.revalidate();
		scrollpane.repaint();
	}
	private void _removeSortAtCol(int c) {
		   // The loop breaks right after removal because continuing to iterate an ArrayList after
		   // remove() would throw ConcurrentModificationException. Only the first entry for the
		   // column is removed, which is the only one addNewSort allows.
		   for (ANNETableSort sort : sorts) {
		        if (sort.colIndex == c) {
		            sorts.remove(sort); // Remove the sort from the list
		            break;
		        }
		    }
	}
	/**
	 * A linear scan that returns the first entry for the column, or null when the column is not
	 * sorted.
	 */
	private ANNETableSort _getSortAtCol(int c) {
		for (ANNETableSort sort : sorts) {
	        if (sort.colIndex == c) {
	            return sort;
	        }
	    }
		return null;
	}
	
	public void reloadData(ArrayList<Neuron> circuit_ndes) {
		// Only the model is reloaded; the `sorts` list is left as it is.
		tableModel.reloadData(circuit_ndes);
	}
}
