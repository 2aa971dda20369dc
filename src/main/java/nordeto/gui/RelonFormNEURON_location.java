/*
 * Provides a search-as-you-type picker for choosing a place-like entry as the relon's target. Each
 * edit that leaves at least three characters in the field clears the list and looks up NARR rows
 * whose text matches, under the entry's restrictions. It then also fetches the is, polity and
 * constituent-of rows of every matched neuron, so they are processed together with the text
 * matches. For LOCAL_ONLY entries it adds matches from the local relons table, and it shows the
 * sorted entries. A settled selection stores the chosen nid, shows the dialog's submit, and setTo
 * passes the nid to the RelonDataEntry.
 */
package nordeto.gui;

import static nordeto.db.tables.RelonsThisAnnodeOnly.RELONS_THIS_ANNODE_ONLY;
import static nordeto.utils.AnneConstants.NID_AKA;
import static nordeto.utils.AnneConstants.NID_ANNE;
import static nordeto.utils.AnneConstants.NID_CONSTITUENT_OF;
import static nordeto.utils.AnneConstants.NID_IS;
import static nordeto.utils.AnneConstants.NID_NAME;
import static nordeto.utils.AnneConstants.NID_POLITY;
import static nordeto.utils.AnneConstants.TYPE_BE;
import static qualelix.db.sql.Db.useDSLContext;

import nordeto.AnnePeerStream.ReferenceEntry;
import nordeto.db.tables.Narr;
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

public class RelonFormNEURON_location extends RelonJPanel {
	
	/*
	Allows you to search the database for Text associated with the node and add that to the search list.
	*/
	
	private JTextField searchField = null;
	/**
	 * Nid of the last non-null selection; written only by the selection listener and read by
	 * setTo.
	 */
	private Long to_nid = null;
	private JList<ReferenceEntry> resultList;
	/**
	 * The two owner ids allowed in NARR results: NID_ANNE and this node's account id.
	 */
	private ArrayList<Long> anneOrSelf = new ArrayList<Long>();
	/**
	 * Asked first whether a text already has results; if it does, those are reused and no query
	 * runs, otherwise it turns the fetched rows into ReferenceEntry lists.
	 */
	private TempNeuronsHolder NHOLDER = new TempNeuronsHolder();
	/**
	 * Shorter texts return before the list is cleared, so it keeps showing the last longer search:
	 * backspacing "rom" to "ro" leaves the "rom" matches.
	 */
	private int MIN_SEARCH_CHARS = 3;
	private String lastSearchText = "";
	public int SEARCH_HEIGHT = 50;
	public JScrollPane scroll = null;
	
	public ReferenceEntry selectedNeuron = null;
	
	/**
	 * The renderer calls this for every row; it returns the entry's disambiguation text unchanged.
	 */
	private String disambiguateLocation(ReferenceEntry neuron) {
	    return neuron.getDisambigText();
	}
	
	/**
	 * setJRD has to be called before the user can select a row, because the selection listener
	 * calls jrd.submitVisibility.
	 */
	public RelonFormNEURON_location(RelonDataEntry rell){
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
        // super applies selection colours and font; only the text is replaced, and the same label
        // is returned for each row.
        resultList.setCellRenderer(new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,	boolean cellHasFocus) {
				super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				ReferenceEntry neuron = (ReferenceEntry) value;
		        setText(disambiguateLocation(neuron));

		        return this;
			}
        });
        // Adjusting selections clear the pick and hide submit; only a settled, non-null selection
        // records to_nid and shows submit.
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
        // BorderLayout sizes the SOUTH scroll pane from its preferred height, which setSizes
        // supplies.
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
            	// Clearing first means a search with no matches leaves the list empty.
            	model.removeAllElements();
                
                //find matching neurons...
                ArrayList<ReferenceEntry> this_search_results = null;
                // A text NHOLDER already knows skips both NARR queries and the local ones.
                if(!NHOLDER.hasSearchStr(lastSearchText)) {
                	Collection<NarrRecord> dbResults = useDSLContext(ctx -> {
                		// Case-insensitive substring match: "rom" becomes %rom% and matches "Rome"
                		// or "Bromley"; % or _ in the typed text act as LIKE wildcards.
                		SelectConditionStep<NarrRecord> request =  ctx.selectFrom(Narr.NARR).where(Narr.NARR.TEXT.likeIgnoreCase("%" + lastSearchText + "%"));
               		 	// Optional filters narrow the same request only when the entry sets them;
               		 	// the be-child one keeps TYPE_BE rows with that reln.
               		 	if(rell.getClassRestrict() != null) request.and(Narr.NARR.BE.eq(rell.getClassRestrict()));
               		 	if(rell.getBeChildRestrict() != null){
                		 	request.and(Narr.NARR.TYPE.eq(TYPE_BE));
                		 	request.and(Narr.NARR.RELN.eq(rell.getBeChildRestrict()));
                		}
               		 	if(rell.getNtype()!= null) request.and(Narr.NARR.NTYPE.eq(rell.getNtype()));
                		// Always added, so text matches are limited to rows owned by NID_ANNE or
                		// this node.
                		request.and(Narr.NARR.OWNED_BY.in(anneOrSelf));
                		return request.fetch();
                	});
                	
                	//also fetch the is / polity / constituent-of relons of the matched neurons
                	ArrayList<Long> nids = new ArrayList<Long>();
                	for(NarrRecord n1 : dbResults) {
                		nids.add(n1.getFromNid());
                	}
                	// With no text match nids stays empty and the second query is skipped.
                	if(nids.size() > 0) {
                		ArrayList<Long> bes = new ArrayList<Long>();
                		bes.add(NID_IS);
                		bes.add(NID_POLITY);
                		bes.add(NID_CONSTITUENT_OF);
                    	Collection<NarrRecord> dbResults2 = useDSLContext(ctx -> {
                    		// These rows are selected only by from nid, TYPE_BE and the three
                    		// relns, without the owner filter or the entry's restrictions.
                    		SelectConditionStep<NarrRecord> request2 =  ctx.selectFrom(Narr.NARR).where(Narr.NARR.FROM_NID.in(nids).and(Narr.NARR.TYPE.eq(TYPE_BE)).and(Narr.NARR.RELN.in(bes)));
                    		return request2.fetch();
                    	});
                    	// The extra rows join the text matches in one collection, so
                    	// processNarrResults sees each neuron together with its location relons.
                    	if(dbResults2.size() > 0) dbResults.addAll(dbResults2);
                	}
                	
                	if(dbResults!= null && dbResults.size()> 0) this_search_results = NHOLDER.processNarrResults(dbResults, lastSearchText);
                	
                	//Local-only data also has to be searched in the local relons table
                	if(rell.space == DATA_SPACE.LOCAL_ONLY) {
                		// Local names take two steps: rows with reln NID_NAME or NID_AKA whose
                		// TO_S matches give the from nids, then all rows of those nids are
                		// fetched.
                		ArrayList<Long> relns = new ArrayList<Long>();
                		relns.add(NID_NAME);
                		relns.add(NID_AKA);  
                		//first, search text and return the names that match..
                		Collection<RelonsThisAnnodeOnlyRecord> dbResultsLOCAL = useDSLContext(ctx -> {
                    		SelectConditionStep<RelonsThisAnnodeOnlyRecord> request = ctx.selectFrom(RELONS_THIS_ANNODE_ONLY)
                    				.where(RELONS_THIS_ANNODE_ONLY.RELN.in(relns).and(RELONS_THIS_ANNODE_ONLY.TO_S.likeIgnoreCase("%" + lastSearchText + "%")));

                    		 	if(rell.getClassRestrict() != null) request.and(RELONS_THIS_ANNODE_ONLY.BE.eq(rell.getClassRestrict()));
                    		 	if(rell.getBeChildRestrict() != null){
                        		 	nordeto.db.tables.RelonsThisAnnodeOnly rc = RELONS_THIS_ANNODE_ONLY.as("rc");
                        		 	// A local row stays only if its from nid also has a TYPE_BE
                        		 	// row whose reln is the be-child restriction.
                        		 	request.and(RELONS_THIS_ANNODE_ONLY.FROM_NID.in(ctx.select(rc.FROM_NID).from(rc).where(rc.TYPE.eq(TYPE_BE).and(rc.RELN.eq(rell.getBeChildRestrict())))));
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
                				// this_search_results is null when NARR found nothing, so it is
                				// created before local entries are appended.
                				if(this_search_results == null) this_search_results = new ArrayList<ReferenceEntry>();
                				this_search_results.addAll(more);
                			}
                		}
                	}
                }else {
                	this_search_results = NHOLDER.getPreviousResults(lastSearchText);
                }
                
            	if(this_search_results != null && this_search_results.size() > 0) {
            		// Sorting after the merge interleaves NARR and local entries alphabetically by
            		// text.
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
		// Example: w 600, h 300 gives a 600x50 field at the top and a 600x250 list below it at y
		// 50.
		searchField.setBounds(0, 0, w , SEARCH_HEIGHT);
		int remainingH = h - SEARCH_HEIGHT;
		System.out.println("w:" + w + " h:" + h + " list height:" + remainingH);
		// The preferred size is what BorderLayout reads when it lays the panel out again, so the
		// bounds alone would not keep the list height.
		scroll.setPreferredSize(new Dimension(w, remainingH));
		scroll.setBounds(0, SEARCH_HEIGHT, w, remainingH);
		scroll.setVisible(true);
	}
	@Override
	public void setTo() {
		// Passes the current to_nid, null if nothing was ever selected.
		relon.setToA_toMake(to_nid);
	}
}
