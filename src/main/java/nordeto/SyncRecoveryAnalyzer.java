package nordeto;

import nordeto.net.NetworkParametersAnne;
import nordeto.peer.ForkCandidate;
import nordeto.peer.PeerChainState;
import nordeto.peer.ChainForkCandidate;
import nordeto.peer.Peer;
import nordeto.peer.Peers;
import nordeto.utils.CDEBUG;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Tracks the common block each peer reports and picks the block most peers agree on, to decide
 * whether sync recovery should start.
 */
public class SyncRecoveryAnalyzer {
	public HashMap<Integer, PeerChainState> commonHeightByPeerBlock = new HashMap<Integer, PeerChainState>(); //common block info supplied by peers, keyed on peer uid
	
	/**
	 * Swaps in a new map rather than clearing, so a caller still holding the old map keeps its
	 * contents.
	 */
	public synchronized void reset() {
		commonHeightByPeerBlock = new HashMap<Integer, PeerChainState>();
	}
	
	/**adds or updates the common block info for a peer. with doFuzzies set, analyzeForSR() is run here once fuzzies are explorable and no sync recovery is in progress.*/
	public synchronized PeerChainState addEditCBIP(int uid, Long commonBlockId, int common_height, int our_current_height, Peer peer, Boolean doFuzzies, Boolean strict) { 
		
		PeerChainState cbip = null;
		if (this.commonHeightByPeerBlock.get(peer.getUID()) != null) {//peer has already supplied a common block, now they're supplying a new one
			cbip = this.commonHeightByPeerBlock.get(peer.getUID());
			
			// Strict mode drops a known peer whose last known height is below ours, so a lagging
			// peer cannot vote for recovery.
			if (strict && peer.getLastKnownHeight() < our_current_height) {
				this.commonHeightByPeerBlock.remove(peer.getUID());
				return null;
			}
			
			// A zero height means the caller only knew the block id; the height is looked up
			// locally. A block not found locally leaves the height at zero.
			if (common_height == 0) {
				Block commonBlock;
				commonBlock = ANNE.getBlockchain().getBlock(commonBlockId);
				if (commonBlock != null) {
					common_height = commonBlock.getHeight();
				}
			}
			
			cbip.updateCommonBlockIdAndHeight(peer.getUID(), commonBlockId, common_height, our_current_height);
			cbip.setLastKnownHeight(peer.getLastKnownHeight());
			
			// A repeat report weighs more toward recovery than a first report (0.50 and 0.15
			// against 0.10 and 0.05).
			ANNE.getBlockchainProcessor().incrimentLikelySyncRecovery_weighted(peer, 0.50, 0.15, peer.getFrenly() + " indicates psbl sync recovery needed.");
			
		} else {//first time we hear from this peer
			
			if (strict && peer.getLastKnownHeight() < our_current_height) {
				return null;
			}

			// The entry is built after the height lookup, so a height found below reaches the
			// stored entry.
			if (common_height == 0) {//let's find this block
			
				Block commonBlock;
				commonBlock = ANNE.getBlockchain().getBlock(commonBlockId);
				
				if (commonBlock != null) {
					common_height = commonBlock.getHeight();
				}
				
			}
			
			cbip = new PeerChainState(common_height, commonBlockId, uid, our_current_height,peer);
			cbip.setLastKnownHeight(peer.getLastKnownHeight());

			this.commonHeightByPeerBlock.put(uid, cbip);

			ANNE.getBlockchainProcessor().incrimentLikelySyncRecovery_weighted(peer, 0.10, 0.05, peer.getFrenly() + " indicates psbl sync recovery needed.");
		}

		// Analysis only runs when asked for, when fuzzies are explorable and no recovery is
		// already running, so a running recovery is not re-triggered.
		if ((doFuzzies) && (ANNE.getBlockchainProcessor().fuzziesSR_explorable() == true)) {
			if (ANNE.getBlockchainProcessor().bDOINGSYNCRECOVERY == false) {
				this.analyzeForSR();
				
			}
		}
		
		return cbip;
	}
	
	public synchronized void removeCBIPForUID(int uid) {
		if (this.commonHeightByPeerBlock.get(uid) != null) {
			this.commonHeightByPeerBlock.remove(uid);
		}
	}
	
	
	/**
	 * Not synchronized, yet it reads the shared map and calls addEditCBIP, which is; callers
	 * coming from addEditCBIP already hold the lock.
	 */
	public void analyzeForSR() {

		System.out.println("******************* ANALYZE FOR SR *********************");
		
	 	ArrayList<Peer> peers = Peers.getAllTrustedPeers();
		
		if (peers.size() == 0) {
			return;
		}
		
		HashMap<Long, ChainForkCandidate> common_blocks = new HashMap<Long, ChainForkCandidate>();
		//keyed on common_block
		
		
		int our_height = ANNE.getHeight();
		
		for (Peer peer : peers) {
			int uid = peer.getUID();
			
			if (this.commonHeightByPeerBlock.get(uid) != null) {
				PeerChainState cbip = this.commonHeightByPeerBlock.get(uid);
				
				// The id is read before updateIfNew, so this pass groups the peer under its
				// previous common block.
				long common_block_id = cbip.getCommonBlockID();
				cbip.updateIfNew(peer.getLastKnownCommonID());
				
				// Agreement only on the genesis block says nothing useful, so such peers cast no
				// vote.
				if (common_block_id == ANNE.getBlockchainProcessor().genesisBlockId) {
					continue;
				}
				

				//find block in list
				if (common_blocks.get(common_block_id) != null) {
					ChainForkCandidate cbah = common_blocks.get(common_block_id);
					cbah.addHitByPeer(uid, peer.getAlgoWeight());
					
				} else {
					ChainForkCandidate cbah = new ChainForkCandidate(common_block_id, cbip.getCommonHeight());
					cbah.addHitByPeer(uid, peer.getAlgoWeight());
					cbah.addCommonHeight(cbip.getCommonHeight());
					
					common_blocks.put(common_block_id, cbah);
				}
				
			} else { //this peer has yet to supply a common block, so add her
				long common_block_id = peer.getLastKnownCommonID();
				if (common_block_id == ANNE.getBlockchainProcessor().genesisBlockId) {
					continue;
				} else if (common_block_id == 0) {
					continue;
				} else if (peer.getLastKnownCommonHeight() == 0) {
					continue;
				}

				// doFuzzies is false here so addEditCBIP does not call back into this method.
				Boolean STRICT = true;
				PeerChainState cbip = this.addEditCBIP(uid, common_block_id, peer.getLastKnownCommonHeight(), our_height, peer, false, STRICT);
				if (cbip == null) {
					continue; //strict mode rejects a peer that is behind our height
				}
				
				ChainForkCandidate cbah = new ChainForkCandidate(common_block_id, cbip.getCommonHeight());
				cbah.addHitByPeer(uid, peer.getAlgoWeight());
				cbah.addCommonHeight(cbip.getCommonHeight());
				
				common_blocks.put(common_block_id, cbah);
			}
		}
		// With no usable votes there is no winner to act on.
		if (common_blocks.size() == 0) {
			return;
		}
		
		/*** now analyze common blocks, best score first ***/
		Map<Long, ChainForkCandidate> sortedMap = common_blocks.entrySet().stream()
                .sorted(Map.Entry.<Long, ChainForkCandidate>comparingByValue(Comparator.comparing(ChainForkCandidate::score).reversed()))
                .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue, (e1, e2) -> e1,
                        LinkedHashMap::new));
		
		// Entries come in score order, highest first, so the first one is the winner.
		int cnt = 0;
		ChainForkCandidate winner = null;
		for (Map.Entry<Long, ChainForkCandidate> entry : sortedMap.entrySet()) {
			cnt++;
			ChainForkCandidate cbah = entry.getValue();
			
			if (cnt == 1) {
				System.out.println("_________________ #winner______________");
				winner = cbah;
			} else {
				System.out.println("_________________ #"+cnt+"______________");
			}
			
			System.out.println("score:"+cbah.score()+" **common block id:"+entry.getKey()+"**");
			System.out.println("height:"+cbah.getCommonHeight());
			System.out.println("peers:"+cbah.getPeerListString());
		}

		// Safe to dereference: common_blocks is non-empty, so the loop set a winner.
		winner.calcMetrics();
		
		/** base decision on winner metrics. ***/
		
		if (!NetworkParametersAnne.getInstance().getAUTOSYNCRECOVERSETTING()) {
			if (ANNEGUI.getInstance() != null) { 
				ForkCandidate srt = winner.getSRT();
				ANNEGUI.getInstance().activateSyncRecovery(srt);
			}
			
		} else if (winner.score() >= 3.33) {
			
			// With automatic recovery on, it only fires at a score of at least 3.33 and a known
			// height above zero.
			if (winner.getCommonHeight() > 0) {
				System.out.println("AUTO DO SRT HERE.");
				ForkCandidate srt = winner.getSRT();
				if (srt == null) {
					return;
				}
				System.out.println("auto trigger sync recovery.");
				
				Peer peer = srt.autoSetForcePeer();
				ANNE.getBlockchainProcessor().manuallySetSRT(srt, peer);
				
			}
		}
	}
	
	/**
	 * Rebuilds votes from all peers, not just trusted ones, and returns common blocks by score,
	 * highest first, or null when no peer has one.
	 */
	public Map<Long, ChainForkCandidate> runFullCBIPAnalysis(Boolean bFORCECOMMON) {
		

		Collection<Peer> peers = Peers.getAllPeers();
		
		AnneBlockchainProcessor bpi = ANNE.getBlockchainProcessor();
		int our_height = ANNE.getBlockchain().getHeight();
		// The shared vote state is cleared first so this run starts fresh.
		bpi.clearSRG();
		
		for(Peer peer : peers) {
			Long commonBlockId = peer.getLastKnownCommonID();
			
			// Peers whose common height is more than 300 blocks below ours are skipped; at height
			// 1000, a peer at 699 is skipped and one at 700 is kept.
			if (peer.getLastKnownCommonHeight() + 300 < ANNE.getHeight()) {
				//skip peers whose common height is far behind ours
				continue;
			}
			
			if ((commonBlockId == null) || (commonBlockId == 0)) {
				if (bFORCECOMMON == false) {
					continue;
				}
				//in some cases you might want to force it
				
		        Thread thread = new Thread(() -> {
		        	if (peer.isConsoleDebug() == true) {
		        		peer.printStreamSysMsg(CDEBUG.ORANGE, "[SYS MSG]","force getting common block for "+peer.getFrenly(), "");
		        	}
		            // The fetch runs in this thread, which is joined, so the id read just after
		            // holds the forced result.
		            bpi.forceGetCommonBlock(peer);
		        });
		        thread.start();
		        try {
		        	thread.join();
		        } catch (InterruptedException e) { }
		        
				commonBlockId = peer.getLastKnownCommonID();
				if ((commonBlockId == null) || (commonBlockId == 0)) {
					continue;
				}
			}
			int common_height = peer.getLastKnownCommonHeight();
			Boolean STRICT = false;
			// Entries are added through bpi.SRG, but the grouping below reads this object's map;
			// the two only match when this is bpi.SRG.
			bpi.SRG.addEditCBIP(peer.getUID(), commonBlockId, common_height, our_height, peer, false, STRICT);
		}
		

		if (bpi.SRG.commonHeightByPeerBlock.size() == 0) {
			CDEBUG.print2Color(CDEBUG.ORANGE, "[runFullCBIPAnalysis]", CDEBUG.GREEN, "no common block found with anyone?");

			return null;
		}
		
		System.out.println("******************* ANALYZE FOR SR *********************");
		
		HashMap<Long, ChainForkCandidate> common_blocks = new HashMap<Long, ChainForkCandidate>();
		//keyed on common_block
		
		for (Peer peer : peers) {
			int uid = peer.getUID();
			
			if (this.commonHeightByPeerBlock.get(uid) != null) {
				PeerChainState cbip = this.commonHeightByPeerBlock.get(uid);
				if (cbip == null) {
					continue;
				}
				
				Long common_block_id = cbip.getCommonBlockID();
				
				//find block in list
				if (common_blocks.get(common_block_id) != null) {
					ChainForkCandidate cbah = common_blocks.get(common_block_id);
					cbah.addHitByPeer(uid, peer.getAlgoWeight());
					
				} else {
					ChainForkCandidate cbah = new ChainForkCandidate(common_block_id, cbip.getCommonHeight());
					cbah.addHitByPeer(uid, peer.getAlgoWeight());
					cbah.addCommonHeight(cbip.getCommonHeight());
					
					common_blocks.put(common_block_id, cbah);
				}
				
			} 
		}
		
		/*** now analyze common blocks, best score first ***/
		Map<Long, ChainForkCandidate> sortedMap = common_blocks.entrySet().stream()
                .sorted(Map.Entry.<Long, ChainForkCandidate>comparingByValue(Comparator.comparing(ChainForkCandidate::score).reversed()))
                .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue, (e1, e2) -> e1,
                        LinkedHashMap::new));

		
		return sortedMap;
	}
}
