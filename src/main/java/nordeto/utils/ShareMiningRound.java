/*
 * Collects, for one block height, the share-miner submissions this node has seen and turns them
 * into a block's seven share-miner slots. Rounds live in a height-keyed map handled by
 * getOrMakeShareMiningRound, which also drops rounds two to four heights back. Submissions enter
 * through addToTop7, which records every miner in a map and keeps a list sorted fastest-first;
 * peer gossip records which annodes hold each entry, and buildSMS_JsonArr relays entries onward.
 * When forging, addShareMinersToBlock fills slots SM1 to SM7 from the sorted list, skipping the
 * solo winner. On receipt, auditBlockSM_onlyWorksRUNTIME and validateNoHedgePlay_LIVE check a
 * block's slots against this list.
 */
package nordeto.utils;

import nordeto.ANNE;
import nordeto.ANNEGUI;
import nordeto.AnneGenerator;
import nordeto.AnneGenerator.GeneratorStateImpl;
import nordeto.AnneBlockchainProcessor;
import nordeto.Block;
import nordeto.GeneratorMessage;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.peer.Peer;
import nordeto.peer.Peers;

import qualelix.Generator;
import qualelix.util.Convert;
import qualelix.util.JSON;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.StyledDocument;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ShareMiningRound {
	
	/**
	 * Mutable capacity of the sorted list: below it addToTop7 just appends, at or above it the
	 * list is sorted and its tail trimmed.
	 */
	public static int MAX_SHARE_MINERS=7;
	/**
	 * Block height this round belongs to; blocks and submissions whose height differs are ignored
	 * or rejected by the methods below.
	 */
	public  int height=0;
	
	public Boolean bCLOSE=false;
	private static Logger logger = LoggerFactory.getLogger(ShareMiningRound.class);

	
	/**
	 * Kept sorted by compareBySolutionseconds, so index 0 is the fastest solution and the last
	 * entry the slowest one retained.
	 */
	public  CopyOnWriteArrayList<GeneratorStateImpl> share_generators_top7 = new CopyOnWriteArrayList<>();
	/**
	 * Every accepted miner keyed by account id, including ones trimmed out of the sorted list, so
	 * a later resubmission by the same miner is still refused.
	 */
	public  final ConcurrentMap<Long, GeneratorStateImpl> share_generators = new ConcurrentHashMap<>();
	
	
	/**
	 * Returns the existing round for a height or creates and registers one; a height of -1 is
	 * treated as 0. Creating a round prunes older ones: for height 100 it removes 98, 97 and 96
	 * but keeps 99, so the previous round stays reachable.
	 */
	public static ShareMiningRound getOrMakeShareMiningRound(ConcurrentMap<Integer, ShareMiningRound> shared_mining_rds,int height) {

		
		if(height==-1) {
			height=0;
		}
		
		if(shared_mining_rds.containsKey(height)) {
			return shared_mining_rds.get(height);
		}
		ShareMiningRound smr = new ShareMiningRound(height);
		shared_mining_rds.put(height,smr);
		
		//garbage collection every round
		if(shared_mining_rds.containsKey(height-4)) {
			shared_mining_rds.remove(height-4);
		}
		if(shared_mining_rds.containsKey(height-3)) {
			shared_mining_rds.remove(height-3);
		}
		if(shared_mining_rds.containsKey(height-2)) {
			shared_mining_rds.remove(height-2);
		}
		
		return smr;
		
	}
	
	
	
	public ShareMiningRound(int height) {
		this.height=height;
		
	}
	
	public int getCnt() {
		return share_generators_top7.size();
	}
	/**
	 * Returns true when the block's generator appears in one of its own seven share-miner slots,
	 * false otherwise; before the node is live it always returns true because the check is
	 * skipped.
	 */
	public Boolean validateNoHedgePlay_LIVE(Block block) {
		
		AnneBlockchainProcessor BPI = ANNE.getBlockchainProcessor();
		if(!BPI.isLive()) return true;
		
		Long block_winner_nid = block.getGeneratorId();
		
		if(block.sm1nid!=null) {
			if(block_winner_nid.equals(block.sm1nid)) {
				return true;
			}
		}
		if(block.sm2nid!=null) {
			if(block_winner_nid.equals(block.sm2nid)) {
				return true;
			}
		}
		if(block.sm3nid!=null) {
			if(block_winner_nid.equals(block.sm3nid)) {
				return true;
			}
		}
		if(block.sm4nid!=null) {
			if(block_winner_nid.equals(block.sm4nid)) {
				return true;
			}
		}
		if(block.sm5nid!=null) {
			if(block_winner_nid.equals(block.sm5nid)) {
				return true;
			}
		}
		if(block.sm6nid!=null) {
			if(block_winner_nid.equals(block.sm6nid)) {
				return true;
			}
		}
		if(block.sm7nid!=null) {
			if(block_winner_nid.equals(block.sm7nid)) {
				return true;
			}
		}
	
		
		return false;
	}
	
	/**
	 * Compares each filled slot of the block with the entry at the same index in this node's
	 * sorted list (SM1 with index 0, SM2 with index 1, and so on). It returns true when the node
	 * is not live or the round height differs, since no judgement is possible then.
	 */
	public Boolean auditBlockSM_onlyWorksRUNTIME(Block block) {
		
		//if not sync'd this check does not work
		AnneBlockchainProcessor BPI = ANNE.getBlockchainProcessor();
		if(!BPI.isLive()) return true;
		
		if(height!=block.getHeight()) {
			logger.info("this is the wrong SHAREMININGROUND {} for this block height {}",height,block.getHeight());
			return true;
		}
		
		
		//-----quick out
		if(block.sm1nid!=null && block.sm2nid!=null && block.sm3nid!=null && 
				block.sm4nid!=null && block.sm5nid!=null & block.sm6nid!=null & block.sm7nid!=null 
				&&
				share_generators_top7.size()<7
				) {
			//too few after running for a while to know what is going on
			return true;
		}

		
		
		//----HELPER vetSMID, each slot is only checked when the slot before it was
		
				if(block.sm1nid!=null) {
					// A slot is checked only if the local list is long enough, so a node that saw
					// three submissions verifies SM1 to SM3 and accepts whatever follows.
					if(share_generators_top7.size()>0) {
						GeneratorStateImpl gsi = share_generators_top7.get(0);
						if(!vetSMID(block.sm1nid,block.sm1_ba_nid,gsi)) {
							return false;
						}
						
				if(block.sm2nid!=null) {
					if(share_generators_top7.size()>1) {
						GeneratorStateImpl gsi2 = share_generators_top7.get(1);
						if(!vetSMID(block.sm2nid,block.sm2_ba_nid,gsi2)) {
							return false;
						}
				if(block.sm3nid!=null) {
					if(share_generators_top7.size()>2) {
						GeneratorStateImpl gsi3 = share_generators_top7.get(2);
						if(!vetSMID(block.sm3nid,block.sm3_ba_nid,gsi3)) {
							return false;
						}
				if(block.sm4nid!=null) {
					if(share_generators_top7.size()>3) {
						GeneratorStateImpl gsi4 = share_generators_top7.get(3);
						if(!vetSMID(block.sm4nid,block.sm4_ba_nid,gsi4)) {
							return false;
						}
				if(block.sm5nid!=null) {
					if(share_generators_top7.size()>4) {
						GeneratorStateImpl gsi5 = share_generators_top7.get(4);
						if(!vetSMID(block.sm5nid,block.sm5_ba_nid,gsi5)) {
							return false;
						}
				if(block.sm6nid!=null) {
					if(share_generators_top7.size()>5) {
						GeneratorStateImpl gsi6 = share_generators_top7.get(5);
						if(!vetSMID(block.sm6nid,block.sm6_ba_nid,gsi6)) {
							return false;
						}
				if(block.sm7nid!=null) {
					if(share_generators_top7.size()>6) {
						GeneratorStateImpl gsi7 = share_generators_top7.get(6);
						if(!vetSMID(block.sm7nid,block.sm7_ba_nid,gsi7)) {
							return false;
						}
					}
				}
					}
				}
					}
				}
					}
				}
					}
				}
					}
				}
					}
					
				}
				
				
				
				// Reached when every compared slot matched, or when a null slot or a short local
				// list stopped the nested checks early.
				return true;
	}
	/**
	 * True only when the stored entry's account equals the block's slot id and the entry has a
	 * submitting annode. The block's annode id is compared only when the block supplies one, so a
	 * null there is accepted.
	 */
	public static Boolean vetSMID(Long block_smid, Long block_sm_ba_nid, GeneratorStateImpl gsi) {
		if(block_smid==null) return false;
		if(gsi==null) return false;
		if(gsi.getAccountId()==null) return false;
		if(!gsi.getAccountId().equals(block_smid)) return false;
		if(gsi.getSubmittingAnnode()==null) return false;
		if(block_sm_ba_nid != null) {
			if(!gsi.getSubmittingAnnode().equals(block_sm_ba_nid)) return false;
		}
		return true;
	}
	
	
	/**
	 * Fills slots SM1 to SM7 from the sorted list in order, skipping entries of another height,
	 * the solo winner and repeated account ids. Example: solo winner X and list [X 10s, A 12s, B
	 * 15s] gives SM1 = A and SM2 = B. Synchronized with addToTop7 so the list is not re-sorted
	 * mid-fill.
	 */
	public synchronized void addShareMinersToBlock(Long solo_winner_nid,Block block, String WHO, int h) {
		
		NetworkParametersAnneBase npab = NetworkParametersAnneBase.getInstance();

		npab.blockLog("(addShareMinersToBlock) future block (no ID yet before signing) h="+h+" solo winner:"+NidUtils.getUnsignedString(solo_winner_nid));
		
		


		if(h!=height) {
			npab.scatLogForBlock(h, null, "(addShareMinersToBlock) THIS BLOCK DOES NOT MATCH THE HEIGHT OF THIS SHARE MINING ROUND OBJECT");
			return;
		}

		if(share_generators_top7.size()==0) {
			npab.scatLogForBlock(h, null,"(addShareMinersToBlock) no share miners to add to block");
			return;
		}

		//---first sort them again, sanity check
		Collections.sort(share_generators_top7, compareBySolutionseconds);
		npab.scatLogForBlock(h, null, "(addShareMinersToBlock) share generators:"+share_generators_top7.size());
		int slot =1;
		ArrayList<String> used_nid_strings = new ArrayList<>();
		// Seeding the used set with the solo winner keeps the winner out of every share slot.
		used_nid_strings.add(Convert.toUnsignedLong(solo_winner_nid));



		// The list is a CopyOnWriteArrayList, so this loop walks a snapshot and concurrent adds do
		// not disturb it.
		for(GeneratorStateImpl share : share_generators_top7) {

			if(share.getHeight()!=height) continue;
			
			String share_nid = Convert.toUnsignedLong(share.getAccountId());

			int rnd = share.getHeightInt();
			int secs = share.getSolutionSeconds();



			if(used_nid_strings.contains(share_nid)) {
				if(ANNE.getBlockchainProcessor().isLive()) {
					logger.info("(addShareMinersToBlock)  FOUL!!!!  dupe share item skipped in forge array");
					
				}
				// A skipped entry does not advance the slot counter, so the next valid entry takes
				// the same slot.
				continue;
			}
			else {


			if(slot==1) {
				npab.scatLogForBlock(h, null, "sm1 print audit: "+share_nid+" secs:"+secs+" rd:"+rnd);
				if(used_nid_strings.indexOf(share_nid)!=-1) {
					System.out.println("java error??");
					npab.scatLog("sm1 Java error dupe found via indexOf but not with contains??? "+share_nid);
					continue;
				}
				else {
					block.setSM1(share.getAccountId(), share.getSubmittingAnnode());
					used_nid_strings.add(share_nid);
				}
			}
			else if(slot==2) {
				npab.scatLogForBlock(h, null, "sm2 print audit: "+share_nid+" secs:"+secs+" rd:"+rnd);
				if(used_nid_strings.indexOf(share_nid)!=-1) {
					System.out.println("java error??");
					npab.scatLog("sm2 Java error dupe found via indexOf but not with contains??? "+share_nid);
					continue;
				}
				else {
					block.setSM2(share.getAccountId(), share.getSubmittingAnnode());
					used_nid_strings.add(share_nid);
				}

			}
			else if(slot==3) {
				npab.scatLogForBlock(h, null, "sm3 print audit: "+share_nid+" secs:"+secs+" rd:"+rnd);
				if(used_nid_strings.indexOf(share_nid)!=-1) {
					System.out.println("java error??");
					npab.scatLogForBlock(h, null,"sm3 Java error dupe found via indexOf but not with contains??? "+share_nid);
					continue;
				}
				else {
					block.setSM3(share.getAccountId(), share.getSubmittingAnnode());
					used_nid_strings.add(share_nid);
				}

			}
			else if(slot==4) {
				npab.scatLogForBlock(h, null, "sm4 print audit: "+share_nid+" secs:"+secs+" rd:"+rnd);
				if(used_nid_strings.indexOf(share_nid)!=-1) {
					System.out.println("java error??");
					npab.scatLogForBlock(h, null, "sm4 Java error dupe found via indexOf but not with contains??? "+share_nid);
					continue;
				}
				else {
					block.setSM4(share.getAccountId(), share.getSubmittingAnnode());
					used_nid_strings.add(share_nid);
				}
			}
			else if(slot==5) {
				npab.scatLogForBlock(h, null, "sm5 print audit: "+share_nid+" secs:"+secs+" rd:"+rnd);
				if(used_nid_strings.indexOf(share_nid)!=-1) {
					System.out.println("java error??");
					npab.scatLogForBlock(h, null,"sm5 Java error dupe found via indexOf but not with contains??? "+share_nid);
					continue;
				}
				else {
					block.setSM5(share.getAccountId(), share.getSubmittingAnnode());
					used_nid_strings.add(share_nid);
				}
			}
			else if(slot==6) {
				npab.scatLogForBlock(h, null, "sm6 print audit: "+share_nid+" secs:"+secs+" rd:"+rnd);
				if(used_nid_strings.indexOf(share_nid)!=-1) {
					System.out.println("java error??");
					npab.scatLogForBlock(h, null,"sm6 Java error dupe found via indexOf but not with contains??? "+share_nid);
					continue;
				}
				else {
					block.setSM6(share.getAccountId(), share.getSubmittingAnnode());
					used_nid_strings.add(share_nid);
				}
			}
			else if(slot==7) {
				npab.scatLogForBlock(h, null, "sm7 print audit: "+share_nid+" secs:"+secs+" rd:"+rnd);
				if(used_nid_strings.indexOf(share_nid)!=-1) {
					System.out.println("java error??");
					npab.scatLogForBlock(h, null,"sm7 Java error dupe found via indexOf but not with contains??? "+share_nid);
					continue;
				}
				else {
					block.setSM7(share.getAccountId(), share.getSubmittingAnnode());
					used_nid_strings.add(share_nid);
					// Slot 7 is the last one, so the method ends as soon as it is filled.
					return;
				}
			}

			}
			// The counter advances only after a slot was filled.
			slot++;
			if(slot>7) {
				npab.scatLogForBlock(h, null,"YOU SHOULD NEVER SEE THIS IN THE LOG");
				break;
			}
		}
	}
	
	
	
	/**
	 * Checks the full map rather than the sorted list, so a miner trimmed from the top seven still
	 * counts as known.
	 */
	public Boolean winnerWasAKnownShare(Long solo_miner_nid) {
		if(share_generators.size()==0) return false;
		
		return share_generators.containsKey(solo_miner_nid);
	}

	
	
	
	/**
	 * Records that an annode holds this miner's submission; ids not yet seen in this round are
	 * ignored rather than added.
	 */
	public void setPeerHasIt(String peerAnnouncedAddr, Long sm_nid) {
		
		if(!share_generators.containsKey(sm_nid)) {
			return;  //just ignore it
		}
		GeneratorStateImpl doc = share_generators.get(sm_nid);
		doc.addPeerHasIt(peerAnnouncedAddr);
		
	}
	
	
	/**
	 * Accepts one share submission into the round. A repeat miner only merges the sender and the
	 * addresses in smYDNA into the stored entry and is rejected. A new miner is stored in the map,
	 * added to the list and sorted. A null peer marks a submission made on this node: it is
	 * accepted, and listeners notified, only if it survived the sort into the list. Relayed
	 * submissions are always reported accepted. smYDNA must be non-null, because size() is called
	 * on it.
	 */
	public synchronized GeneratorMessage addToTop7(Peer peer,AnneGenerator gi, GeneratorStateImpl sms, JsonArray smYDNA) {


		if(sms==null)
		{
			return new GeneratorMessage(null,"sms was null");
		}
		
		

		Long share_miner_nid = sms.getAccountId();
		

		CDEBUG.printf2(CDEBUG.CYAN, "SM share miner:", CDEBUG.GREEN,share_miner_nid+"");
		
		if(share_generators.containsKey(share_miner_nid)) { 
			//reject if we already have this share miner
			GeneratorStateImpl doc = share_generators.get(share_miner_nid);
			if(peer != null) doc.addPeerHasIt(peer.getAnnouncedAddress());
			if(smYDNA.size()>0) {
				//this was a list of anodes that had it
	
				if(doc!=null) {
					for(JsonElement element : smYDNA) {
	
						if(element==null) {
							continue;
						}
	
						String name = JSON.getAsString(element);
						doc.addPeerHasIt(name);
					}
				}
			}
			
			GeneratorStateImpl gsi = share_generators.get(share_miner_nid);
			
			return new GeneratorMessage(null,"miner "+Convert.toUnsignedLong(share_miner_nid)+" already submit a SM on this annode this round. sms h="+sms.getHeight()+" audit h="+gsi.getHeight());
		}
		
		if(peer!=null) {
			//not null, add it before your add to list.
			sms.addPeerHasIt(peer.getAnnouncedAddress());
		}
		

		
		// Stored in the map before the capacity check, so even an entry later trimmed from the
		// list blocks duplicates.
		share_generators.put(sms.getAccountId(), sms);
		
		if(share_generators_top7.size()<MAX_SHARE_MINERS) {
			share_generators_top7.add(sms);
			
	    	// The GUI console is refreshed only when the debug stream pane exists.
	    	if(CDEBUG.instance!=null) {
	    		if(CDEBUG.instance.minerStreamJTP!=null) {
	    			ANNEGUI.getInstance().getPeerConsole().refreshIfOpen();
	    		}
	    	}
	    	
			if(share_generators_top7.size()>1) {
				Collections.sort(share_generators_top7, compareBySolutionseconds);
			}
			
			
		}
		else {
			
			//it is full, so add then sort and trim the tail
			share_generators_top7.add(sms);
			
	    	if(CDEBUG.instance!=null) {
	    		if(CDEBUG.instance.minerStreamJTP!=null) {
	    			ANNEGUI.getInstance().getPeerConsole().refreshIfOpen();
	    		}
	    	}
			// Sorting before trimming puts the slowest solutions at the tail, where the trim
			// works.
			Collections.sort(share_generators_top7, compareBySolutionseconds);
			
			
			//cut off any entries from index 8 on
			if(share_generators_top7.size()>=9) {
				for(int i=8;i<share_generators_top7.size();i++) {
					share_generators_top7.remove(i);
				}
			}
			
		}

		
		//---THIS WAS AN ORIGINATING NODE, log it
		if(peer==null) {
 

			
			Long sa = sms.getSubmittingAnnode();
			String sa_str = "";
			if(sa!=null) {
				sa_str = NidUtils.getUnsignedString(sms.getSubmittingAnnode());
			}
			
    		
			String frenly = "";
			
			// If the new entry's time was too slow it may have been trimmed, and then it is
			// refused rather than announced.
			if(share_generators_top7.contains(sms)) {
				
				//all good, first off pick up what peers had it
				if(smYDNA.size()>0 && sms!=null) {
					//this was a list of anodes that had it
		
					for(JsonElement element : smYDNA) {
		
						if(element==null) {
							continue;
						}
		
						String name = JSON.getAsString(element);
						sms.addPeerHasIt(name);
					}
				}
				
				
				
				logger.info(frenly+" SM submission h="+sms.getHeight()+" miner:"+sms.getAccountId()+" "+sms.getSolutionSeconds()+"secs BA "+sa_str);
    			
            	gi.listeners.notify(sms, Generator.Event.MINING_SHARE_SUBMITTED);


				return new GeneratorMessage(sms,null);
			}
			else {
				logger.info(frenly+" SM submission h="+sms.getHeight()+" miner:"+sms.getAccountId()+" "+sms.getSolutionSeconds()+"secs BA "+sa_str);

				return new GeneratorMessage(null,"not in our top 7 submissions, not accepting.");
			}
		}


		return new GeneratorMessage(sms,null);

	}

	
	


    /**
     * Orders by solution seconds, smallest first; ties go to the larger nonce first. Example: 12s
     * sorts before 15s; two 12s entries with nonces 900 and 400 sort as 900, then 400.
     */
    public Comparator<GeneratorStateImpl> compareBySolutionseconds = new Comparator<GeneratorStateImpl>() {
        @Override
        public int compare(GeneratorStateImpl o1, GeneratorStateImpl o2) {
            int val = Integer.valueOf(o1.getSolutionSeconds()).compareTo(Integer.valueOf(o2.getSolutionSeconds()));
           
            if(val==0) {
            	return Long.valueOf(o2.getNonce()).compareTo(Long.valueOf(o1.getNonce()));
           
            }
            return val;

        }

    };
	
    
    /**
     * Removes the first list entry whose account equals the id; the map is left untouched, which
     * SOLOMinerOverrideCheck handles itself.
     */
    public void removeTop7ByShareMinerNid(Long share_miner_nid) {
    	
    	if(ANNE.getBlockchainProcessor().isLive()) {
			logger.info("(removeTop7ByShareMinerNid) nid {}",share_miner_nid);
    	}
    	
    	// Because the iterator is over a snapshot, removing from the live list inside the loop
    	// does not throw.
    	for(final Iterator<GeneratorStateImpl> iterator = share_generators_top7.iterator(); iterator.hasNext();) {
    		GeneratorStateImpl share = iterator.next();
			if(share.getAccountId().equals(share_miner_nid)) {
	        	if(ANNE.getBlockchainProcessor().isLive()) {
	    			logger.info("removed top7 entry");
	        		}
				//CopyOnWriteArrayList iterators do not support remove
				share_generators_top7.remove(share);
				return;
			}
    	}
    	
    	if(ANNE.getBlockchainProcessor().isLive()) {
			logger.info("(removeTop7ByShareMinerNid) DID NOT FIND nid {} in top7",share_miner_nid);
    	}
    	
    }
    
    
	/**
	 * Drops the solo winner from both the map and the sorted list so it cannot also fill a share
	 * slot. A later submission by the same miner would then be accepted again.
	 */
	public void SOLOMinerOverrideCheck(Long solo_miner_nid) {
		//solo winner number always takes precedence over share miners, remove solo share miner if exists
		if(share_generators.size()==0)
		{
			return;
		}
	
		if(share_generators.containsKey(solo_miner_nid)) {
			share_generators.remove(solo_miner_nid);
			removeTop7ByShareMinerNid(solo_miner_nid);
		}
	}


	
	/**
	 * With the list sorted, this is the slowest solution still retained; null when the round is
	 * empty.
	 */
	public GeneratorStateImpl getLastValidItem() {
		//0 based index, so we should be zero or greater here
		if(share_generators_top7.size()>0) {
			return share_generators_top7.get(share_generators_top7.size()-1);
		}
		return null;
	}
	/**
	 * Returns -1 for an empty round, otherwise the slowest retained solution time.
	 */
	public int getLastSS() {
		GeneratorStateImpl gsi = getLastValidItem();
		if(gsi==null) {
			return -1;
		}
		return gsi.getSolutionSeconds();
	}
	
	/**
	 * Appends one line per listed entry to the pane's document; it does nothing unless the debug
	 * instance and its miner stream pane exist.
	 */
	public void printToJPane(JTextPane pane) {
		//entry point
		if(CDEBUG.instance==null) return;
		StyledDocument doc = pane.getStyledDocument();
		if(doc==null) return;
		if(CDEBUG.instance.minerStreamJTP==null) return;
	    try {
	    	// Inserting at getLength() always appends, which keeps earlier pane text intact.
	    	doc.insertString(doc.getLength(), "\n ---------- share mine submissions --------", CDEBUG.instance.redStyle);
	        
	        for (int i = 0; i < share_generators_top7.size(); i++) {
	        	GeneratorStateImpl sms = share_generators_top7.get(i);
	        	if(sms!=null) {
		        	doc.insertString(doc.getLength(), "\n#"+(i+1)+" h = " + sms.getHeight(), CDEBUG.instance.greenStyle);
		            doc.insertString(doc.getLength(), " "+Convert.toUnsignedLong(sms.getAccountId()), CDEBUG.instance.blueStyle);
		            doc.insertString(doc.getLength(), " SA: "+Convert.toUnsignedLong(sms.getAccountId()), CDEBUG.instance.orangeStyle);
		            doc.insertString(doc.getLength(), " ss: "+sms.getSolutionSeconds() , CDEBUG.instance.blueStyle);
	        	}
	        }
	        
	    } catch (BadLocationException e) {
	        e.printStackTrace();
	    }
		
	}
	
	/**
	 * Builds the gossip payload for one peer: up to seven entries from the head of the sorted
	 * list, each sent only if its height is within 1 of the peer's last known height and last
	 * common height, and the peer is not already recorded as having it. A null peer yields an
	 * empty array.
	 */
	public JsonArray buildSMS_JsonArr(Peer peer) {
		JsonArray ja = new JsonArray();
		
		if(peer==null) return ja;
		
		for(int i=0;i<Math.min(7, share_generators_top7.size());i++) {
			GeneratorStateImpl sm = share_generators_top7.get(i);
			
			JsonObject sm_element = new JsonObject();
			
			//only send to a peer at a close height that does not have it yet
			if((peer==null || Math.abs(sm.getHeightInt()-peer.getLastKnownHeight())<=1)
					&& (peer==null || Math.abs(sm.getHeightInt()-peer.getLastKnownCommonHeight())<=1)
					&& (peer==null || !sm.peers_that_have_it.contains(peer.getAnnouncedAddress()))) {
				sm_element.addProperty("shared_miner_nid",Convert.toUnsignedLong(sm.getAccountId()));
				
				sm_element.addProperty("sm_blockchainHeight",sm.getHeightInt());
				sm_element.addProperty("nonce", sm.getNonce());
				sm_element.addProperty("solution_seconds", sm.getSolutionSeconds());
				sm_element.addProperty("public_key", Convert.toHexString(sm.getPublicKey()));
				sm_element.addProperty("submitting_annode",Convert.toUnsignedLong(sm.getSubmittingAnnode()));
				 
				sm_element.addProperty("sig_hex",sm.getSigHex());
				// Reads the last item and count of the entry's own round, so the receiver sees how
				// full that round is and its slowest retained time.
				sm_element.addProperty("lastSSOnList",sm.getShareMiningRound().getLastValidItem().getSolutionSeconds());
				sm_element.addProperty("ssCnt",sm.getShareMiningRound().getCnt());
				
				//annodes known to have it, plus us and the receiving peer
				JsonArray smYDNA = new JsonArray();
				for(int ii=0;ii<sm.peers_that_have_it.size(); ii++) {
					smYDNA.add(sm.peers_that_have_it.get(ii));
				}
				// Adding this node and the receiver lets the receiver, via addToTop7, mark both as
				// holders and avoid sending the entry back.
				smYDNA.add(Peers.getMyAddress());
				smYDNA.add(peer.getAnnouncedAddress());
				sm_element.add("smYDNA",smYDNA);
				
				ja.add(sm_element);
				if(ja.size()>=7) {
					break;
				}
			}
		}
		return ja;
	}
	
	/**
	 * Only sets bCLOSE; no method in this class checks the flag, so closing does not by itself
	 * stop addToTop7 from accepting entries.
	 */
	public void closeRound() {
		bCLOSE=true;
	}
	
	
	
}
