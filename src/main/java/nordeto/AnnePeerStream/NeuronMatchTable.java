/*
 * Compares our locally stored neurons against a peer's list in a six-column Swing table: our nid
 * and text, the peer's nid and text, a status string and an account id. blowOutOurValues or
 * blowOutOurValuesResume fills the "default" rows first. addDataFromJsonArray then merges each
 * peer entry, marking rows "match" or "mismatch text" or appending "we're missing" rows. summarize
 * builds a NidMismatchReport from the rows, the they_have and same_nid_diff_text lists and
 * last_good_height, while doAccountCol tries to rebuild missing neurons locally; lastRowToRepaint
 * tracks the row most recently touched for repainting and scrolling.
 */
package nordeto.AnnePeerStream;

import nordeto.ANNE;
import nordeto.AnneBlockchainProcessor;
import nordeto.db.tables.records.NaplexRecord;
import nordeto.db.tables.records.NeuronsRecord;
import nordeto.gui.CustomNeuronMatchModel;
import nordeto.peer.Peers;
import nordeto.utils.RelonQueries;
import nordeto.utils.NidFixer;
import nordeto.utils.DbQueries;
import nordeto.utils.RelonUtils;
import nordeto.utils.NeuronRelonUtils;

import qualelix.Account;
import qualelix.db.store.Stores;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

public class NeuronMatchTable extends JTable {

	private DefaultTableModel model = null;
	
	/**
	 * Peer entries with no local row, filled by addDataFromJsonArray and handed to the report as
	 * the ones we are missing.
	 */
	public ArrayList<NidPair> they_have = new ArrayList<NidPair>();
	/**
	 * Rows where both sides hold the nid but the trimmed texts differ.
	 */
	public ArrayList<NidPair> same_nid_diff_text = new ArrayList<NidPair>();
	
	/**
	 * Row last changed, read by the model listener and repaitIt; -1 means none, and it is reset
	 * when rows are removed so it cannot point past the shrunken table.
	 */
	public int lastRowToRepaint = -1;
	
	/**
	 * Set on the first mismatch or missing entry; from then on last_good_height can only be
	 * lowered.
	 */
	public Boolean bHIT_A_BAD = false;
	public int last_good_height = 0;
	
	public Boolean bIGNOREREPAINT = false;
	
	
	/**
	 * Column positions in the model: our side 0 and 1, peer side 2 and 3, status 4, account 5.
	 */
	public int INDEX_NID = 0;
	public int INDEX_TEXT = 1;
	
	public int INDEX_NID2 = 2;
	public int INDEX_TEXT2 = 3;
	
	public int INDEX_MATCH = 4;
	public int INDEX_ACCT = 5;
	
	
	
	/**
	 * Empties the model and hides the table, so rows must be loaded again and the table shown
	 * before reuse.
	 */
	public void nukeIt() {
		model.setRowCount(0);
		setVisible(false);
		
	}
	
	
	public NeuronMatchTable() {
		
		
		
		
		model = new CustomNeuronMatchModel(0,6);
		setModel(model);
		
		
		// Repaints the last touched row after a model change, skipped while no row is recorded or
		// while bIGNOREREPAINT is set for bulk updates.
		model.addTableModelListener(new TableModelListener(){

			@Override
			public void tableChanged(TableModelEvent e) {


				if(lastRowToRepaint == -1) {
					return;
				}
				
				if(bIGNOREREPAINT) {
					return;
				}
				
				//here we should do the repaint
				repaint(getCellRect(lastRowToRepaint, 0, false));
				repaint(getCellRect(lastRowToRepaint, 6, false));
				
			}  
			
		});

        setDefaultRenderer(Object.class, new NeuronMatchCellRenderer());
          
	}// end-constructor
	
	/**
	 * Removes rows whose local nid exceeds last_good_id and returns how many remain; walking from
	 * the last row down keeps the indices still to visit valid after each removeRow.
	 */
	public int wipeBlocksGreaterThanId(Long last_good_id) {
		
		int total_left = 0;
		 
		
		int rowCount = model.getRowCount();

		 
		 for(int i = rowCount-1; i>= 0; i--) {

			 Long nid = (Long) model.getValueAt(i, INDEX_NID);
			 
			 if(nid > last_good_id) {
				 model.removeRow(i);
				 lastRowToRepaint = -1;
			 }else {
				 total_left++;
				 
			 }
					  
		 }
		 
		 return total_left;
		
	}
	
	/**
	 * Drops every "match" row, walking backward for the same index reason, so only discrepancies
	 * stay listed.
	 */
	public void wipeMatchesFromTbl() {
		
		this.clearSelection();
		lastRowToRepaint = -1;
		
		int rowCount = model.getRowCount();
		 

		 for(int i = rowCount-1; i>= 0; i--) {
			  
		
				String value = (String) model.getValueAt(i, INDEX_MATCH);
				if(value.equals("match")) {
					model.removeRow(i);
				}
			 
		 }
		 
		 
		
	}// end-method
	
	/**
	 * For each "we're missing" row whose peer nid is absent locally, tries to recreate the neuron
	 * from its maker transaction and returns the messages joined by newlines with a trailing
	 * newline.
	 */
	public String doAccountCol() {
		
		
		ArrayList<String> msgs = new ArrayList<String>();
		
		 AnneBlockchainProcessor BPI = ANNE.getBlockchainProcessor();
		 
		 
		 // The maker scan runs at most once per call, on the first row that needs it; later rows
		 // reuse it through getMakerForNid.
		 NidFixer fc = new NidFixer(Peers.timeService);
		 
		 Stores stores = ANNE.getStores();
		 // One transaction spans the whole loop: each successful fix commits, an exception rolls
		 // back, and endTransaction closes it after the last row.
		 stores.beginTransaction();
		 
		 int rowCount = model.getRowCount();
		 for(int rowNum=0;rowNum < rowCount; rowNum++) {
			
			String matchCol = (String) model.getValueAt(rowNum, INDEX_MATCH);
			if(matchCol.equals("we're missing")) {
				Long nid = (Long) model.getValueAt(rowNum, INDEX_NID2);
				
				if(NeuronRelonUtils.nidExists(nid) == false) {
					msgs.add("attempting to fix "+nid);
					//not found try to recreate
					
					Account acct = Account.getAccount(nid);
					// When the account already exists, its id goes into the account column and
					// only the neuron is rebuilt below.
					if(acct != null) {
						//well, we got the account
						
						model.setValueAt(acct.getId(), rowNum, INDEX_ACCT);
						
					}
						 

		
					if(fc.bMAKER_SCAN_DONE == false) {
						//need to do it first
						fc.doMakerScan(3000);
					}
						    
					
					Long maker_txid = fc.getMakerForNid(nid);
					
					try{
						if(maker_txid != null) {
							
							//check for the acct
							//if there just do the neuron
							if(acct == null) {

								// An empty string from revalidation means success; any other text
								// is the reason it failed.
								String revalidated = fc.revalidateHistoricTX_accoundAndNeuron(maker_txid);							
								if(revalidated.length() > 0) {
									msgs.add("could not fix "+nid+" because "+revalidated);
								}else {
									
									BPI.OPT_TRACK.addRecreatedAcctFix();
									BPI.OPT_TRACK.addRecreatedNeuronFix();
									
									//well we think we have it fixed
									//lets see if we can get it
									
									
									NeuronsRecord newNeuron = DbQueries.getNeuron(nid);
									
		
									// Reads the rebuilt neuron back and fills our nid and text
									// columns so the row shows both sides.
									if(newNeuron != null) {
										
										msgs.add("fixed "+newNeuron.getNid());
										model.setValueAt(newNeuron.getNid(), rowNum, INDEX_NID);
										
										String name = RelonUtils.getTextFromAnblId(newNeuron.getAnblId());
										
										if(name != null) {
											 
											model.setValueAt(name, rowNum, INDEX_TEXT);
										}
										
									}
									
									
									stores.commitTransaction();
									
								}								
								
							}else {
								
								//we can do just the neuron validation
								String revalidated = fc.revalidateHistoricTX_makeNeuronOnly(maker_txid);		
								if(revalidated.length() > 0) {
									msgs.add("could not fix "+nid+" because "+revalidated);
								}else {
									
									BPI.OPT_TRACK.addRecreatedNeuronFix();
									
									NeuronsRecord newNeuron = DbQueries.getNeuron(nid);
									
									if(newNeuron != null) {
										msgs.add("fixed "+newNeuron.getNid());
										model.setValueAt(newNeuron.getNid(), rowNum, INDEX_NID);
										
										String name = RelonUtils.getTextFromAnblId(newNeuron.getAnblId());
										
										if(name != null) {
											 
											model.setValueAt(name, rowNum, INDEX_TEXT);
										}
										
									}
									
									stores.commitTransaction();
								}
								
							}
							
							
						}else {
							msgs.add("could not find maker TXID for missing neuron "+nid);
						}
						
						}catch(Exception e) {
							
							e.printStackTrace();
							stores.rollbackTransaction();  
						}
						
					
					
				}
				
				
			}
			
			
		 }
		 
		 stores.endTransaction();
		 
		 
		// Fixing nid 5 gives "attempting to fix 5\nfixed 5\n".
		return String.join("\n", msgs)+"\n";
		
	}// end-method
	
	
	
	public int getTotalRows() {
		return model.getRowCount();
	}// end-method
	
	/**
	 * Counts "match" rows and marks remaining "default" rows "they are missing", collecting their
	 * nid and text with an empty peer side. The peer-side lists built during merging are passed
	 * in, then calcTotalNidDiff is called on the report.
	 */
	public NidMismatchReport summarize() {
		
		NidMismatchReport fas = new NidMismatchReport();
		
		int rowCount = model.getRowCount();
		
		fas.matches = 0;
	
		ArrayList<NidPair> they_are_missing = new ArrayList<NidPair>(); 
	
		for(int rowNum = 0; rowNum < rowCount;rowNum++) {
		
			Object matchCol = model.getValueAt(rowNum, INDEX_MATCH);
			
			if(matchCol.equals("match")) {
				 
				fas.matches++;
				
			}else if(matchCol.equals("default")){
				
				Object nidCol = model.getValueAt(rowNum, 0);
				if(nidCol.equals(0f) == false) {
					
					// Each marked row becomes lastRowToRepaint, so repaitIt scrolls to the last
					// one.
					lastRowToRepaint = rowNum;
					 
					NidPair nar = new NidPair((Long)model.getValueAt(rowNum, INDEX_NID) ,(String)model.getValueAt(rowNum, INDEX_TEXT) , 0L,"");
					setValueAt("they are missing", rowNum, INDEX_MATCH);
					
					they_are_missing.add(nar);
					
				}//end-if
				
			}//end-if
			
		}//end-for
		

		fas.setTheyAreMissing(they_are_missing);
		fas.setYouAreMissing(they_have);
		fas.setSameNidDiffText(same_nid_diff_text);
		fas.last_good_height = last_good_height;

		fas.calcTotalNidDiff();
		
		return fas;
		
	}// end-method
	
	public void setIgnoreRepaint(Boolean val) {
		bIGNOREREPAINT = val;
	}// end-method
	
	/**
	 * Repaints the whole table, then scrolls to the last touched row if there is one.
	 */
	public void repaitIt() {
		 
		repaint();
	
		
		if(lastRowToRepaint > -1) {
			
			
			Rectangle cellRect = getCellRect(lastRowToRepaint, 0, true);
			 
			
			if(cellRect != null) {
				scrollRectToVisible(cellRect);
			}
			
		}
		 
		
	}// end-method
	
	
	/**
	 * Merges one peer entry: a height of -1 marks a total-count entry and is skipped, as is a null
	 * or zero nid, and null text is treated as empty.
	 */
	public void addDataFromJsonArray(Long nid,String text,int height){
	
		 
		
		int rowCount = model.getRowCount();

		
		Boolean bFOUND = false;
		
		if(height == -1) {
			//skip the total count
			return;
		}//end-if
		

		if(nid == null || nid.equals(0L)) {
		 
			System.out.println("what is this?");
			return;
			
		}
			
		if(text == null) {
			text = "";
			 
		}
		
		

		// Linear scan of column 0 for our row with the same nid; the first hit is updated and the
		// loop stops.
		for(int rowNum=0;rowNum<rowCount;rowNum++) {
			
			Object nidCol = model.getValueAt(rowNum, 0);
			  
			
			if(nidCol.equals(nid)) {
				
				lastRowToRepaint = rowNum;
				
				setValueAt(nid, rowNum, INDEX_NID2);
				setValueAt(text, rowNum, INDEX_TEXT2);
				
				// last_good_height climbs only while no bad entry has been seen, and this runs
				// before the text check, so a mismatch first raises it and then lowers it. With
				// 120 recorded and a mismatch at 125, it becomes 125, then 124.
				if(bHIT_A_BAD == false && height > last_good_height) {
					last_good_height = height;
				}
				
				String yourS = (String) model.getValueAt(rowNum, INDEX_TEXT);
				// Texts are compared after trimming, so differences only in surrounding whitespace
				// still count as a match.
				if((yourS == null && text == null) || (text.trim().equals(yourS.trim())) ) {
					bFOUND = true;
					setValueAt("match", rowNum, INDEX_MATCH);
					

				}else {
					

					bHIT_A_BAD = true;
					
					//give it the previous one
					if((height > 0 && last_good_height > 0) && (height-1 < last_good_height)) {
						last_good_height = height-1;
					}
					
					 
					
					System.out.println("we hit a bad, last good height set at:"+last_good_height);
					
					setValueAt("mismatch text", rowNum, INDEX_MATCH);
					
					bFOUND = true;
					
					NidPair nar2 = new NidPair((Long)model.getValueAt(rowNum, INDEX_NID),
							(String)model.getValueAt(rowNum, INDEX_TEXT),(Long)model.getValueAt(rowNum, INDEX_NID2),(String)model.getValueAt(rowNum, INDEX_TEXT2));
					 
					same_nid_diff_text.add(nar2);
					
				}//end-if
				
				// Scrolling to each row is skipped while repaint is suppressed for bulk loads.
				if(bIGNOREREPAINT == false){
					
					
					Rectangle cellRect = getCellRect(rowNum, 0, true);
					if(cellRect != null) {
						scrollRectToVisible(cellRect);
					}//end-if
					
				}//end-if

				

				
				
				//we are done
				break;
				
			}// end-if
			 
		}//end-for
		
		// No local row has this nid, so a row with zeroes on our side is appended and the entry is
		// recorded in they_have.
		if(bFOUND == false ) {
			bHIT_A_BAD = true;
			
			
			
			Object rowData[] = {0L ,"",nid, text,"we're missing", 0L};
			
			// index of the row about to be added
			int rowNum = model.getRowCount();
			
			NidPair nar = new NidPair(0L ,"",nid, text);
			
			model.addRow(rowData);
			
			they_have.add(nar);
			
			
			lastRowToRepaint = rowNum;
			 
			
		}
		
						
	}// end-method
	
	/**
	 * Works like blowOutOurValues but reads its records from NidQueries.getAllOurNidsResume(h).
	 */
	public int blowOutOurValuesResume(Integer h) {
		
		
		Collection<NaplexRecord> ourNids = NidQueries.getAllOurNidsResume(h);
		int actual_cnt = 0;
		
		for(NaplexRecord neuron : ourNids) {
			
			if(neuron.getHeight() < 0) {
				continue;
			}
			
			Long nid = neuron.getNid();
			
			if(nid != null && nid.equals(0L) == false) {
				
				actual_cnt++;
				
				String anbl_str =  neuron.getAnblstr();
				
				if(anbl_str == null) {
					anbl_str = "";
				}
				
				Object rowData[] = {nid,anbl_str,0L,"","default",0L};
				model.addRow(rowData);
				
				
			}// end-if

			
		}// end-for
		
		return actual_cnt;
		
	}// end-method
	 
	/**
	 * Adds one "default" row per local record with a non-negative height and a non-null, non-zero
	 * nid, and returns the number added. Null text becomes empty, and the peer columns hold 0L and
	 * "" until addDataFromJsonArray fills them.
	 */
	public int blowOutOurValues() {
		
		
		int actual_cnt = 0;
		
		
		
		Collection<NaplexRecord> ourNids = NidQueries.getAllOurNids();
		
		for(NaplexRecord neuron : ourNids) {
		
			
			if(neuron.getHeight() < 0) {
				continue;
			}
			
			
			Long nid = neuron.getNid();
			
			if(nid != null && nid.equals(0L) == false) {
				
				actual_cnt++;
				
				
				String anbl_str =  neuron.getAnblstr();
				if(anbl_str == null) {
					anbl_str = "";
				}
				
				Object rowData[] = {neuron.getNid(),anbl_str,0L,"","default",0L};
				model.addRow(rowData);
				
				
			}// end-if

			
		}// end-for
		
		return actual_cnt;
		
	}// end-method

}// end-class
