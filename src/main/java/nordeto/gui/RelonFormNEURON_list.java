/*
 * Provides a search-as-you-type picker that lets the user choose one existing entry as the target
 * of the relon being built. Each edit that leaves at least three characters in the field does the
 * following steps. It clears the result list and queries the NARR table, plus the local relons
 * table for LOCAL_ONLY entries, using the restrictions carried by the RelonDataEntry. It then
 * sorts the entries by text and refills the list. Selecting an entry stores its nid and calls
 * jrd.submitVisibility, and setTo later hands that nid to the RelonDataEntry.
 */
package nordeto.gui;

import static nordeto.db.tables.RelonsThisAnnodeOnly.RELONS_THIS_ANNODE_ONLY;
import static nordeto.utils.AnneConstants.NID_AKA;
import static nordeto.utils.AnneConstants.NID_ANNE;
import static nordeto.utils.AnneConstants.NID_NAME;
import static nordeto.utils.AnneConstants.TYPE_BE;
import static qualelix.db.sql.Db.useDSLContext;

import nordeto.AnnePeerStream.ReferenceEntry;
import nordeto.db.tables.Narr;
import nordeto.db.tables.RelonsThisAnnodeOnly;
import nordeto.db.tables.records.NarrRecord;
import nordeto.db.tables.records.RelonsThisAnnodeOnlyRecord;
import nordeto.gui.RelonDataEntry.DATA_SPACE;
import nordeto.net.NetworkParametersAnneBase;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.jooq.SelectConditionStep;

public class RelonFormNEURON_list extends RelonJPanel{
	
	/*
	Allows you to search the database for Text associated with the node and add that to the search list.
	*/
	
	private JTextField searchField = null;
	/**
	 * Nid of the last non-null selection; only the selection listener writes it and setTo reads
	 * it.
	 */
	private Long to_nid = null;
	private JList<ReferenceEntry> resultList;
	/**
	 * Owner ids whose NARR rows may appear: NID_ANNE and this node's account id, both added in the
	 * constructor.
	 */
	private ArrayList<Long> anneOrSelf = new ArrayList<Long>();
	/**
	 * Turns query rows into ReferenceEntry lists, and is asked first whether a text already has
	 * results; if so they are reused and no query runs.
	 */
	private TempNeuronsHolder NHOLDER = new TempNeuronsHolder();
	/**
	 * Shorter texts make updateResults return before touching the list, so it keeps the previous
	 * results: deleting back from "par" to "pa" still shows the matches for "par".
	 */
	private int MIN_SEARCH_CHARS = 3;
	private String lastSearchText = "";
	public int SEARCH_HEIGHT = 50;
	public JScrollPane scroll = null;
	
	public ReferenceEntry selectedNeuron = null;
	
	/**
	 * jrd is not set here, so setJRD has to be called before the user picks a row, since the
	 * selection listener calls jrd.submitVisibility.
	 */
	public RelonFormNEURON_list(RelonDataEntry rell){
		anneOrSelf.add(NID_ANNE);
		anneOrSelf.add(NetworkParametersAnneBase.getInstance().getNodeAccountId());
		this.relon = rell;
		
		//Set your own layout for the panel
		setLayout(new BorderLayout());

		// Create the search field
		searchField = new JTextField();
		searchField.setSize(new Dimension(600 , SEARCH_HEIGHT));
        add(searchField, BorderLayout.NORTH);

        // Create the result list
        resultList = new JList<>();
        // super applies the selection colours and font; only the text is replaced by the entry's
        // disambiguation text, and the one renderer label is returned for every row.
        resultList.setCellRenderer(new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,	boolean cellHasFocus) {
				super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				// Every element in the model is an ReferenceEntry, so this cast holds for any value
				// the list passes in.
				ReferenceEntry neuron = (ReferenceEntry) value;
		        setText(neuron.getDisambigText());

		        return this;
			}
        });
        // While a selection is still adjusting the pick is dropped and submit hidden; only a
        // settled, non-null selection records to_nid and shows submit.
        resultList.addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting()) {
            	System.out.println("on.");
            	selectedNeuron = resultList.getSelectedValue();
            	if (selectedNeuron == null) {
            		// selection cleared, e.g. when the list is refilled
            		jrd.submitVisibility(false);
            		return;
            	}
            	to_nid = selectedNeuron.getNid();
       		 	jrd.submitVisibility(true);
            }else{
            	selectedNeuron = null;
       		 	jrd.submitVisibility(false);
            }
        });
        scroll = new JScrollPane(resultList);
        
        scroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER );  // Only show vertical scrollbar
        scroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        // BorderLayout takes the SOUTH component's height from its preferred size, which setSizes
        // sets.
        add(scroll, BorderLayout.SOUTH);

        // Set up the list model
        DefaultListModel<ReferenceEntry> model = new DefaultListModel<>();
        resultList.setModel(model);

        // Add a document listener to the search field
        searchField.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) { updateResults(); }

            @Override
            public void removeUpdate(DocumentEvent e) { updateResults(); }

            @Override
            public void changedUpdate(DocumentEvent e) { updateResults(); }

            private void updateResults() {
            	lastSearchText = searchField.getText();
            	if(lastSearchText.length() < MIN_SEARCH_CHARS) return;
            	DefaultListModel<ReferenceEntry> model = (DefaultListModel<ReferenceEntry>) resultList.getModel();
            	// Clearing before searching means a text with no matches leaves the list empty.
            	model.removeAllElements();
                
                //find matching neurons...
                ArrayList<ReferenceEntry> this_search_results = null;
                // A text NHOLDER already knows skips every query below and takes its stored
                // results.
                if(!NHOLDER.hasSearchStr(lastSearchText)) {
                	Collection<NarrRecord> dbResults = useDSLContext(ctx -> {
                		// Case-insensitive substring match: "par" becomes the pattern %par% and
                		// matches "Paris" or "Sparrow"; a % or _ typed by the user acts as a LIKE
                		// wildcard.
                		SelectConditionStep<NarrRecord> request =  ctx.selectFrom(Narr.NARR).where(Narr.NARR.TEXT.likeIgnoreCase("%" + lastSearchText + "%"));
               		 	// Each optional filter narrows the same request only when the entry
               		 	// carries that restriction; the be-child one keeps TYPE_BE rows whose reln
               		 	// equals it.
               		 	if(rell.getClassRestrict() != null) request.and(Narr.NARR.BE.eq(rell.getClassRestrict()));
               		 	if(rell.getBeChildRestrict() != null){
                		 	request.and(Narr.NARR.TYPE.eq(TYPE_BE));
                		 	request.and(Narr.NARR.RELN.eq(rell.getBeChildRestrict()));
                		}
               		 	if(rell.getNtype()!= null) request.and(Narr.NARR.NTYPE.eq(rell.getNtype()));
                		// The owner filter is added in every case, so only rows owned by NID_ANNE
                		// or this node come back.
                		request.and(Narr.NARR.OWNED_BY.in(anneOrSelf));
                		return request.fetch();
                	});
                	// Stays null when nothing matched; the LOCAL_ONLY branch and the final check
                	// both allow for that.
                	if(dbResults!= null && dbResults.size()> 0) this_search_results = NHOLDER.processNarrResults(dbResults, lastSearchText);
                	
                	//Local-only data also has to be searched in the local relons table
                	if(rell.space == DATA_SPACE.LOCAL_ONLY) {
                		// Local names are found in two steps: rows with reln NID_NAME or NID_AKA
                		// whose TO_S matches give the from nids, then every row of those nids is
                		// fetched for processLocalOnlyResults.
                		ArrayList<Long> relns = new ArrayList<Long>();
                		relns.add(NID_NAME);
                		relns.add(NID_AKA);  
                		//first, search text and return the names that match..
                		Collection<RelonsThisAnnodeOnlyRecord> dbResultsLOCAL = useDSLContext(ctx -> {
                    		SelectConditionStep<RelonsThisAnnodeOnlyRecord> request = ctx.selectFrom(RELONS_THIS_ANNODE_ONLY)
                    				.where(RELONS_THIS_ANNODE_ONLY.RELN.in(relns).and(RELONS_THIS_ANNODE_ONLY.TO_S.likeIgnoreCase("%" + lastSearchText + "%")));

                    		 	if(rell.getClassRestrict() != null) request.and(RELONS_THIS_ANNODE_ONLY.BE.eq(rell.getClassRestrict()));
                    		 	if(rell.getBeChildRestrict() != null){
                        		 	RelonsThisAnnodeOnly parentRows = RELONS_THIS_ANNODE_ONLY.as("p");
                        		 	// Here the be-child restriction is a subquery: a local row
                        		 	// stays only if its from nid also has a TYPE_BE row with that
                        		 	// reln.
                        		 	request.and(RELONS_THIS_ANNODE_ONLY.FROM_NID.in(ctx.select(parentRows.FROM_NID).from(parentRows)
                        		 			.where(parentRows.TYPE.eq(TYPE_BE)).and(parentRows.RELN.eq(rell.getBeChildRestrict()))));
                        		}
                    		 	if(rell.getNtype()!= null) request.and(RELONS_THIS_ANNODE_ONLY.NTYPE.eq(rell.getNtype()));
                    		return request.fetch();
                    	});
                		if(dbResultsLOCAL != null && dbResultsLOCAL.size()> 0) {
                			ArrayList<Long> from_nids = new ArrayList<Long>(); 
                			for(RelonsThisAnnodeOnlyRecord r : dbResultsLOCAL) from_nids.add(r.getFromNid()); //get the from_nids
                			Collection<RelonsThisAnnodeOnlyRecord> dbRezFinal = useDSLContext(ctx -> {
                        		SelectConditionStep<RelonsThisAnnodeOnlyRecord> request = ctx.selectFrom(RELONS_THIS_ANNODE_ONLY)
                        				.where(RELONS_THIS_ANNODE_ONLY.FROM_NID.in(from_nids));
                        		return request.fetch();
                			});
                			if(dbRezFinal!= null && dbRezFinal.size()> 0) {
                				ArrayList<ReferenceEntry> more = NHOLDER.processLocalOnlyResults(dbRezFinal, lastSearchText);
                				// Local entries are appended after the NARR ones; the sort below
                				// interleaves them.
                				if(this_search_results == null) this_search_results = new ArrayList<ReferenceEntry>();
                				this_search_results.addAll(more);
                			}
                		}
                	}
                }else {
                	this_search_results = NHOLDER.getPreviousResults(lastSearchText);
                }
                
            	if(this_search_results != null && this_search_results.size() > 0) {
            		// Ascending by text, whether the entries were just queried or reused.
            		Collections.sort(this_search_results, Comparator.comparing(ReferenceEntry::getText));
            	   for(ReferenceEntry ndm : this_search_results) model.addElement(ndm);
            	}
            	repaint();
            }
        });
	}
	@Override
	public void setSizes(int w, int h) {
		this.setSize(w, h);
		// Example: w 600, h 300 gives a 600x50 search field at the top and a 600x250 list starting
		// at y 50.
		searchField.setBounds(0, 0, w , SEARCH_HEIGHT);
		int remainingH = h - SEARCH_HEIGHT;
		System.out.println("w:" + w + " h:" + h + " list height:" + remainingH);
		scroll.setPreferredSize(new Dimension(w, remainingH));
		scroll.setBounds(0, SEARCH_HEIGHT, w, remainingH);
		scroll.setVisible(true);
	}
	@Override
	public void setTo() {
		// Passes whatever to_nid holds, which is null if nothing was ever selected.
		relon.setToA_toMake(to_nid);
	}
	
}
