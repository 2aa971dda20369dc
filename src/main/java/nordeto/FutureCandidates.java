/*
 * Collects candidate blocks for the next chain height during a live round and keeps the one with
 * the lowest verified solution seconds as the current best, with a signed block-id comparison
 * breaking ties. Locally forged blocks enter through forged and peer blocks through
 * addBlockSolution, and both end in __assessNewBlockForBest, which stores the candidate, may
 * replace the best and pushes the best to peers that still lack it. The first arrival switches the
 * processor into grace mode. testForGracePeriodEnd reports when the 30-second window has passed,
 * and acceptWinningBlock pushes the best block and then resetForNewActiveHeight opens the round
 * for the next height. The candidate map, the best reference and the timing fields are shared
 * state: the adding, removing and listing methods are synchronized, but several readers and the
 * reset methods are not.
 */
package nordeto;

import nordeto.debug.LD_OBJ;
import nordeto.debug.LOCKING_DEBUG;
import nordeto.net.NetworkParametersAnne;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.peer.PeerImpl;
import nordeto.peer.Peer;
import nordeto.peer.Peers;
import nordeto.utils.CDEBUG;
import nordeto.utils.NidUtils;
import nordeto.utils.AnneConstants;

import qualelix.BlockchainProcessor;
import qualelix.services.TimeService;
import qualelix.util.Convert;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.StyledDocument;

public class FutureCandidates {
    
    /**
     * Supplies the live and grace mode flags, the last block id and the push of the winning block.
     */
    private AnneBlockchainProcessor blockProcessor = null;
    private TimeService timeService = null;
    
    /**
     * The height every candidate must have in the current round. resetForNewActiveHeight sets it,
     * and nonLiveModeEntered sets it to -1 to mark that no round is open.
     */
    private int futureBlockHeight = 0;
    
    /**
     * Every candidate accepted this round, keyed by block id. Both resets replace the map rather
     * than clearing it.
     */
    private HashMap<Long,Block> blocks = new   HashMap<Long,Block>();    
    /**
     * The winning candidate so far. Null means no candidate has reached the 110-second floor yet.
     */
    private AtomicReference<Block> currentBestBlock = new AtomicReference<Block>(null);
    /**
     * The solution seconds of the current best, where 9999 means none. Each new candidate is
     * compared against this value, so it must be restored to 9999 whenever the best is cleared.
     */
    public int bestSolutionSecsOnThisAnnode = 9999;
    /**
     * The timestamp of the current best block, from block.getTimestamp(), and 0 when there is
     * none. helpOurPeers and the grace timer key off this value.
     */
    public int earliest_ts_seen = 0;
    /**
     * The local epoch-seconds time at which the current best was set. It is used for
     * actual_grace_secs_used.
     */
    public int ts_when_we_saw_it = 0;
    /**
     * The height of the block in force when ts_when_we_saw_it was taken. The resets do not clear
     * it, so getActualGraceSecsUsed can still answer for that height afterwards.
     */
    public int h_we_saw = 0;
    public int lowest_generator_delta = 9999;
    
    /**
     * Makes sure the challenge to needy peers in helpOurPeers is sent only once per round. Both
     * reset methods clear it.
     */
    public Boolean bFlAGGEDNEEDYPEERS = false;
    
    /**
     * The most recently constructed instance, assigned in the constructor, so a second
     * construction replaces it.
     */
    public static FutureCandidates instance;
    
    public FutureCandidates(AnneBlockchainProcessor blockProcessor, TimeService timeService) {
        this.blockProcessor = blockProcessor;
        this.timeService = timeService;
        
        this.instance = this;        
    }
    
    /**
     * Returns null until a FutureCandidates has been constructed.
     */
    public static FutureCandidates getInstance() {
        if(instance==null) return null;
        return instance;
    }
    
    /**
     * Returns the unsigned decimal id of the best candidate, or an empty string when there is
     * none.
     */
    public String getTopIdStr() {
        if(currentBestBlock.get() ==null) return "";
        return Convert.toUnsignedLong(currentBestBlock.get().getId());
    }
    
    /**
     * Compares the primitive id values, so the Long argument must not be null.
     */
    public Boolean futureTopMatch(Long future_id) {        
        if(currentBestBlock.get() ==null) return false;
        if(currentBestBlock.get().getId()== future_id.longValue()) return true;
        return false;
    }
    
    /**
     * Requires a best to exist as well as a matching height, so an open round with no candidate
     * yet reports false.
     */
    public Boolean futureHeightMatch(int future_h) {
        if(currentBestBlock.get() ==null) return false;
        if(futureBlockHeight == future_h) return true;
        return false;        
    }
    
    
    public Boolean has_a_Candidate() {
        if(currentBestBlock.get() !=null) return true;
        return false;
    }
    
    /**
     * True only when the caller's height is the round height and its last block id equals the id
     * the processor currently holds as its last block.
     */
    public Boolean validChain(int height, long last_block_id) {        
        if( (futureBlockHeight == height) &&
               (last_block_id ==
                               blockProcessor.getLastBlockId().longValue() ) ) {
            return true;
        }
        return false;        
    }
    
    
    /**
     * Casts every known peer to PeerImpl and clears the future height and top it recorded. Without
     * this, a peer's claim from the old round could look like a match for the new round.
     */
    public void wipePeerFutures() {
        Collection<Peer> peers = Peers.getAllPeers();
        for (Peer p : peers) {
            PeerImpl pi = (PeerImpl)p;
            pi.resetFuture();
        }     
    }
    
    
    /**
     * Opens a candidate round for height h. It discards all candidates and timing, returns the GUI
     * phase to mining, and clears every peer's future record and the needy-peer flag.
     */
    public void resetForNewActiveHeight(int h) {
        futureBlockHeight = h;
        
        blocks = new   HashMap<Long,Block>();
        currentBestBlock.set(null);
        bestSolutionSecsOnThisAnnode = 9999;
        earliest_ts_seen  = 0;

        //gui
        blockProcessor.setAMP(AnneBlockchainProcessor.ANNODE_MINING_PHASE.ANNODE_MINING);
        
        lowest_generator_delta = 9999;
        
        wipePeerFutures();
        bFlAGGEDNEEDYPEERS = false;
    }
    
    /**
     * Popping blocks is handled as a full non-live reset.
     */
    public void resetForPop() {
        nonLiveModeEntered();
    }
        
    /**
     * Resets like resetForNewActiveHeight but with height -1, and also unlocks the processor's
     * sync cache. It does not change the mining phase.
     */
    public void nonLiveModeEntered() { 
        //full reset
        futureBlockHeight = -1;
        
        blocks = new   HashMap<Long,Block>();
        currentBestBlock.set(null);
        bestSolutionSecsOnThisAnnode = 9999;
        earliest_ts_seen  = 0;
        
        blockProcessor.syncCache.unlockCache();
        lowest_generator_delta = 9999;        
        wipePeerFutures();
        
        bFlAGGEDNEEDYPEERS = false;
    }    
    
    
    /**
     * Returns -1 unless there is a best candidate, grace mode is on and a best solution time is
     * recorded. Otherwise it returns 30 minus the elapsed seconds, floored at 0. For example, 12
     * elapsed seconds gives 18, and 31 gives 0.
     */
    public int secsLeftInGrace_GUI() {
        
        if(currentBestBlock.get() ==null) {
            return -1;
        }
        
        if(blockProcessor.isGraceMode() ==false) {
            return -1;
        }
        if(bestSolutionSecsOnThisAnnode ==9999) {
            return -1;
        }        
        //30 second grace period
        int secs = this.getSecondsElapsedSinceFirstSeenNewBlock();
        if(secs > 30) return 0;
        return 30 - secs;
    }
    
    public Block getOurBestBlock() {
        if(currentBestBlock.get() !=null) return currentBestBlock.get();
        return null;
    }
    
    /**
     * Pushes the best candidate straight to one peer and does nothing when there is no best.
     */
    public void sendOurBestBlockToPeer(Peer peer)  {
        if(currentBestBlock.get() !=null) {            
            peer.printStreamMsg(Peer.streamdir.OUT_RESPONSE_SIGNAL, "processBlock",
                                "PING BACK THIS USER WITH OUR BEST BLOCK", 0L);
            Peers.sendBlockToSpecificPeer(currentBestBlock.get(), peer);
        }        
    }
    
    //puts our best candidate into resp as "blockId" and under propname
    public void sendOurBestBlockBACKToPeer(JsonObject resp, Peer peer, String propname)  {
        if(currentBestBlock.get() !=null) {            
            peer.printStreamMsg(Peer.streamdir.OUT_RESPONSE_SIGNAL, "processBlock",
                                "SENDING RETURN BETER BLOCK BACK!", 0L);
            resp.addProperty("blockId", Convert.toUnsignedLong(currentBestBlock.get().getId()));
            resp.add(propname, currentBestBlock.get().getJsonObject());            
        }        
    }
    
    /**
     * Has two paths. With a best candidate, it pushes that block to every peer Peers reports as
     * needing it at the round height. When there are none, it challenges peers once per round
     * instead. Without a best, it falls back to offering the last block on the chain, but only
     * after a best was seen this round.
     */
    public void helpOurPeers()  {
        
        //(1) top, during future-block            
        if(this!=null && currentBestBlock.get() !=null) {
            
            ArrayList<PeerImpl> peers = 
               Peers.getNeedyPeers(futureBlockHeight, currentBestBlock.get().getId());
                        
            if(peers.size() >0) {
                for(PeerImpl pi:peers) {
                    if(pi.isConsoleDebug()) {
                        pi.printStreamSysMsg(CDEBUG.GREEN, "help peer","we see they need our block","");
                    }                    
                    Peers.sendBlockToSpecificPeer(currentBestBlock.get(), pi);                    
                }
            } else {
                // The flag stops repeated challenges each time a new best arrives within the same
                // round.
                if(bFlAGGEDNEEDYPEERS ==false) {
                    Peers.flagInChallengedNeedyPeers(futureBlockHeight, currentBestBlock.get().getId());
                    bFlAGGEDNEEDYPEERS  =true;
                }                
            }
            
            return;
        }
        
        //(2) we never got the future, but we do have the block - LOOKUP PEERS by that block        
        if(earliest_ts_seen==0) return;
        Block lastRealBlock = ANNE.getBlockchain().getLastBlock();
        //the current block havent accepted yet - futureBlockHeight = lastRealBlock.getHeight()+1;
        if( (futureBlockHeight - 1) != lastRealBlock.getHeight()) return;
        
        ArrayList<PeerImpl> peers =
                Peers.getNeedyPeers(lastRealBlock.getHeight(), lastRealBlock.getId());
                
        if(peers.size() >0) {
            for(PeerImpl pi:peers) {
                if(pi.isConsoleDebug()) {
                    pi.printStreamSysMsg(CDEBUG.GREEN, "help peer (LATE)","we see they need our block",""); 
                }                                    
                Peers.sendBlockToSpecificPeer(lastRealBlock, pi);
            }
        }
    }
    
    /**
     * The wall-clock seconds between setting the best and the last grace check. It is reported
     * only for h_we_saw.
     */
    private int actual_grace_secs_used = 0;
    public int getActualGraceSecsUsed(int h) {
        if(h == h_we_saw) return actual_grace_secs_used;        
        return -1;
    }
    
    /**
     * Applies the same three guards as secsLeftInGrace_GUI and resets the used-seconds figure to 0
     * when any of them fails. Otherwise it records the seconds used and reports true once more
     * than 30 seconds have elapsed.
     */
    public Boolean testForGracePeriodEnd() {     
        
        //no fc yet
        if(currentBestBlock.get() ==null) {
            actual_grace_secs_used = 0;
            return false;
        }
        if(blockProcessor.isGraceMode() ==false) {
            actual_grace_secs_used = 0;
            return false;
        }
        if(bestSolutionSecsOnThisAnnode ==9999) {
            actual_grace_secs_used = 0;
            return false;
        } 
        
        int secs = this.getSecondsElapsedSinceFirstSeenNewBlock();
        if(this.ts_when_we_saw_it >0) {
            actual_grace_secs_used = timeService.getSecondsElaspsedSinceEpoch()-ts_when_we_saw_it;
        }
        
        if(secs > 30) {
            CDEBUG.print2Color(CDEBUG.YELLOW,
                                "grace period for "+futureBlockHeight +" is over!", 
                                CDEBUG.GREEN,
                                "Choose the winner!");
            return true;
        }
        return false;
    }
        
    /**
     * Called after the best block failed to push. It drops the block from the map, clears the best
     * if this block was the best, and then __setBestSolution elects the next lowest stored
     * candidate.
     */
    public synchronized void removeCandidate(Block block) {
        NetworkParametersAnneBase npab = NetworkParametersAnneBase.getInstance();
        npab.blockLog("remove candidate bad block id "+block.getId());
        
        // Dereferences the current best, so a best must be set when this is called.
        boolean clearing_best = (block.getId() == currentBestBlock.get().getId());
        if(clearing_best==true) {
            currentBestBlock.set(null);
            bestSolutionSecsOnThisAnnode = 9999;
            npab.blockLog("unsetting best");
        }        
        blocks.remove(block.getId());
        npab.blockLog("removing "+block.getId()+" from blocks array");
        this.__setBestSolution();
    }
    
    /**
     * Pushes the best candidate onto the chain, adjusts the live and sync likelihoods, clears the
     * GUI for the new block and offers the block to peers, then opens the round for the next
     * height. If the push is rejected, it removes that candidate. When another best remains, it
     * recurses to try that one, and the recursive call performs the reset.
     */
    public void acceptWinningBlock() {        
                
        if(currentBestBlock ==null) return;
        if(currentBestBlock.get()==null) return;
        
        // The height is captured before the push, because the reset must use the round height even
        // though the push changes the chain.
        int h = futureBlockHeight;
        long blockId = currentBestBlock.get().getId();
        
        try {
            blockProcessor.pushAndProcessBlock(
                          currentBestBlock.get(),"NEW LIVE-MODE TOP BLOCK",true);
            blockProcessor.clearSRG();
            blockProcessor.incrimentLikelyLive(3.33,"We just accepted a block");
            blockProcessor.incrimentLikelySync(-3.33,"We just accepted a new block");
            
            if(ANNEGUI.getInstance() !=null) {
                ANNEGUI.getInstance().clearForNewLiveModeBlock(h, blockId);
            }            
            this.helpOurPeers();            
            
        } catch(BlockchainProcessor.BlockNotAcceptedException e){
            this.removeCandidate(currentBestBlock.get());
            if(currentBestBlock.get()!=null) {
                this.acceptWinningBlock();
                return; //next round of cands
            }
        }        
        // This is also reached when a rejected push leaves no candidate, so the round still moves
        // on to h+1.
        this.resetForNewActiveHeight(h+1);
    }
    
    
    /**
     * Returns the current epoch seconds minus the best block's timestamp, plus 30. For example, a
     * timestamp of 1000 and a current time of 1005 give 35, which is above 30 and ends the grace
     * period. When no timestamp is recorded, it first stores the epoch-beginning constant
     * converted to seconds and returns the plain difference without the 30 offset.
     */
    public int getSecondsElapsedSinceFirstSeenNewBlock() {
        int sse = timeService.getSecondsElaspsedSinceEpoch();
        if(earliest_ts_seen==0) {
            earliest_ts_seen  =
                    (int)AnneConstants.EPOCH_BEGINNING/1000;
            return sse - earliest_ts_seen;
        }
        int audit2 = sse - (earliest_ts_seen -
                                30);
        
        return audit2;
    }

    
    public  int getBestSS() {
        return bestSolutionSecsOnThisAnnode;
    }
    
    //quick checks before a candidate is assessed, returns an error text or null
    public String validPreCheck(Peer peer, Long block_id, Integer block_height) {
        if (blockProcessor.isLive()==false && blockProcessor.isGraceMode()==false)  {
            return "must be in live mode or grace to add a block solution.";
        }
        
         // Integer.equals against the boxed int compares the values, so a null block_height would
         // throw here.
         if(block_height.equals(futureBlockHeight)==false) {
             if(peer !=null) {
                return "Wrong height for this block candidate from "+
                        peer.getFrenly();
             }
             return "Wrong height for this block candidate";
         }     
         if(blocks.get(block_id) !=null) {
             return "We have this block already in this candidate round";
         }        
         return null;
    }
    
    /**
     * Adds a block this node forged with the given solution seconds. It returns early when the
     * existing best is already strictly lower. When the block becomes the new best, it is sent to
     * peers and the GUI is refreshed. The nested synchronized call to addBlockSolution re-enters
     * the same monitor.
     */
    public synchronized void forged(Block block, int solution_seconds) {
        CDEBUG.print2Color(CDEBUG.WHITE,"forged future solution ", CDEBUG.BLUE,solution_seconds+"");        
        if(bestSolutionSecsOnThisAnnode < solution_seconds) {
            NetworkParametersAnneBase npab = NetworkParametersAnneBase.getInstance();
            npab.blockLog("New forged solution");            
            return;
        }
        
        String error = this.validPreCheck(null,block.getId(),block.getHeight());
        if(error !=null) {
            NetworkParametersAnneBase npab = NetworkParametersAnneBase.getInstance();
            npab.blockLog("BLOCK NOT ACCEPTED :: "+error);
            return;
        }
        
        NetworkParametersAnneBase.getInstance().nbcLog(block,"adding forged candidate from this annode of ss "+solution_seconds);
        try {
            LD_OBJ LD1 = null;
            if(LOCKING_DEBUG.debugOn) {
                  LD1 = LOCKING_DEBUG.addSynFunc(Thread.currentThread().getName(),
                      "LBC.forged addBlockSolution wrapper",LOCKING_DEBUG.LD_STATUS.ENTER);                
            }
            Boolean best = this.addBlockSolution(block,solution_seconds,null);
            
            if(LOCKING_DEBUG.debugOn) {
                LD1.done();
            }
            
            if(best) {
                Peers.sendForgedBlockToSomePeers(block);
                if(blockProcessor.ptrToANNEGUI !=null) {
                    blockProcessor.ptrToANNEGUI.refreshForNewTopCandidate();
                }            
            }

        } catch(BlockchainProcessor.BlockNotAcceptedException e){
           e.printStackTrace();
        }
    }
    
    /**
     * Intentionally empty.
     */
    public void wipeLocalSolutions() {}    
               
    /**
     * Accepts a candidate only in live mode, at the round height and when its id is new, and
     * returns whether it became the best. The first accepted candidate switches the processor into
     * grace mode, which starts the 30-second window.
     */
    synchronized Boolean addBlockSolution(Block block,
                                          int claimed_solution_seconds,
                                          Peer peer) throws BlockchainProcessor.BlockNotAcceptedException {
                        
        if(blockProcessor.isLive()==false)  return false;
        if(block.getHeight() !=futureBlockHeight)  return false;
        if(blocks.get(block.getId()) !=null)  return false;
        
        LD_OBJ LD1 = null;
        if(LOCKING_DEBUG.debugOn) {
              LD1 = LOCKING_DEBUG.addSynFunc(Thread.currentThread().getName(),
                  "addBlockSolution",LOCKING_DEBUG.LD_STATUS.ENTER);                
        }
                
        if(blockProcessor.isGraceMode()==false) {
            blockProcessor.setToGraceMode();
        }
        Boolean best = this.__assessNewBlockForBest(block,claimed_solution_seconds,peer);
        
        if(LOCKING_DEBUG.debugOn) {
            LD1.done();
        }
        return best;
    }
    
    /**
     * Verifies, stores and ranks one candidate. A block whose solution seconds are 0 is
     * pre-verified first, and that verification fills them in. The peer's future record is set
     * before the 110-second floor, so even rejected candidates update it. A strictly lower time
     * wins outright, and an equal time wins only when its id is lower.
     */
    private Boolean __assessNewBlockForBest(Block block,
                                            int claimed_solution_seconds,
                                            Peer peer) throws BlockchainProcessor.BlockNotAcceptedException {
        
        int verified_solution_seconds = 0;
        
        verified_solution_seconds = block.getSolutionSeconds();
        
        if(verified_solution_seconds ==0) {
            Boolean result;
            try {
                result = blockProcessor.blockService.preVerifyDeadline(block, peer);
                if (result == false) {
                    return false;
                }                
            } catch (BlockchainProcessor.BlockNotAcceptedException e) {
                e.printStackTrace();
                return false;
            }
            verified_solution_seconds = block.getSolutionSeconds();
            // A peer whose claimed seconds differ from the verified figure is blacklisted, but its
            // block is still assessed with the verified value.
            if(peer !=null && claimed_solution_seconds >0) {
                if(verified_solution_seconds  !=claimed_solution_seconds) {
                    peer.blacklist("provided us a false block solution claim");
                }                    
            }        
        }
        
        if(peer!=null) {
            ((PeerImpl)peer).setFuture(block.getHeight(), block.getId());                
        }
        
        // Candidates below 110 verified seconds are refused and not stored.
        if(verified_solution_seconds<110) {
            return false; //too early
        } 
        if(blocks.get(block.getId())==null) {
            blocks.put(block.getId(), block);        
            if(CDEBUG.instance != null && CDEBUG.instance.minerStreamJTP !=null) {
                ANNEGUI.getInstance().getPeerConsole().refreshIfOpen();
            }
            NetworkParametersAnne.getInstance().blockLog(":: assessing future block candidate h="+block.getHeight()+" id "+block.getId()+" ("+NidUtils.getUnsignedString(block.getId()));
        }
            
        // A new best resets the grace clock to this block's timestamp and to the local time.
        // helpOurPeers then pushes it to peers that lack it.
        if(verified_solution_seconds < bestSolutionSecsOnThisAnnode) {
            bestSolutionSecsOnThisAnnode  = verified_solution_seconds;
            currentBestBlock.set(block);
            NetworkParametersAnne.getInstance().blockLog(":: this block is our top candidate! verified solution seconds: **"+verified_solution_seconds+"**");
            
            earliest_ts_seen = block.getTimestamp();
            ts_when_we_saw_it = timeService.getSecondsElaspsedSinceEpoch();
            h_we_saw = block.getHeight();
            //AUDIT
            int audit_their_last_ss = block.getSolutionSeconds();
            int audit_our_last_ss   = currentBestBlock.get().getTimestamp();            
            if(audit_their_last_ss >=audit_our_last_ss) {
                NetworkParametersAnne.getInstance().blockLog(":: -------------------------------- TELL JOHNDOE IF YOU SEE THIS --------------------------------");
                NetworkParametersAnne.getInstance().blockLog(":: AUDIT FAIL, fork possible.  TS compare differs from acutal verified solution compare!!!");
                NetworkParametersAnne.getInstance().blockLog(":: !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
            }            
            this.helpOurPeers();            
            return true;
        }
        
        //blockID tie-breaker        
        if(block.getSolutionSeconds() == bestSolutionSecsOnThisAnnode) {
            //AUDIT
            int audit_their_last_ss = block.getSolutionSeconds();
            int audit_our_last_ss   = currentBestBlock.get().getSolutionSeconds();            
            Long ourLastBlockId = currentBestBlock.get().getId();
            Long theirLastKnownBlockId = block.getId();
            
            int comparisonResult = ourLastBlockId.compareTo(theirLastKnownBlockId);            
            if(audit_their_last_ss !=audit_our_last_ss) {
                NetworkParametersAnne.getInstance().blockLog(":: -------------------------------- TELL JOHNDOE IF YOU SEE THIS --------------------------------");
                NetworkParametersAnne.getInstance().blockLog(":: AUDIT FAIL, fork possible.  TS compare differs from acutal verified solution compare!!!");
                NetworkParametersAnne.getInstance().blockLog(":: !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                
            }            
            if(comparisonResult > 0) { //blockID of this block is less then the 'oldest'                
                bestSolutionSecsOnThisAnnode  = verified_solution_seconds;
                currentBestBlock.set(block);
                
                earliest_ts_seen = block.getTimestamp();
                ts_when_we_saw_it = timeService.getSecondsElaspsedSinceEpoch();
                h_we_saw = block.getHeight();
                 NetworkParametersAnne.getInstance().blockLog(":: this block "+block.getId()+" ("+NidUtils.getUnsignedString(block.getId())+") is now our top candidate! (via BLOCKID TIE-BREAKER)");
                this.helpOurPeers();            
                return true;
            } else {
                return false; //oldest block already saved
            }
        }       
        return false;
    }
    
    /**
     * Writes the last chain block into the response as missed_block, together with its previous
     * block id and its solution seconds.
     */
    public void getOurPrev(JsonObject response) {
        Block block = ANNE.getBlockchain().getLastBlock();        
        JsonObject json = block.getJsonObject();        
        response.add("missed_block", json);
        response.addProperty("prev_block_id", Convert.toUnsignedLong(block.getPreviousBlockId()));                
        response.addProperty("claimed_solution_seconds", block.getSolutionSeconds());
    }
    
    /**
     * Writes only the current best block, and only if the peer's list does not already contain its
     * id. Nothing is written from the list when there is no current best. The future_top fields
     * are added only while the best is above our chain height.
     */
    public synchronized void getOurTop(JsonObject response, ArrayList<Long> their_list) {
        Block best = currentBestBlock.get();
        for (Map.Entry<Long,Block> entry : blocks.entrySet()) {
            Block block = entry.getValue();
            if(block!=null &&
               (their_list ==null ||
                their_list.contains(block.getId())==false) &&
               best != null && block.getId() == best.getId()) {                
                    JsonObject json = block.getJsonObject();        
                    response.add("block", json);
                    response.addProperty(
                        "claimed_solution_seconds",block.getSolutionSeconds());
            }
        }        
        if(best !=null &&
           best.getHeight() > ANNE.getHeight()) {
            response.addProperty(
                    "future_top", Convert.toUnsignedLong(
                    best.getId()));
            response.addProperty("future_height", futureBlockHeight);            
        }
    }
    
    //adds our future top and height when it is ahead of the chain
    public void addInFuture(JsonObject response) {
        if(currentBestBlock ==null) return;
        if(currentBestBlock.get() ==null) return;
        if(currentBestBlock.get().getHeight() > ANNE.getHeight()) {
            response.addProperty(
                    "future_top", Convert.toUnsignedLong(
                    currentBestBlock.get().getId()));
            response.addProperty("future_height", futureBlockHeight);            
        }
    }
    
    //lists all candidate ids, plus our future top and height
    public synchronized void addAllCandidatesJA(JsonObject request) {
        JsonArray candidates = new JsonArray();
        for (Map.Entry<Long,Block> entry : blocks.entrySet()) {
           Block block = entry.getValue();    
           JsonObject jo = new JsonObject();           
           jo.addProperty("blockId", NidUtils.getUnsignedString(block.getId()));
           candidates.add(jo);           
        }
        request.add("candidates", candidates);
        
        if(currentBestBlock.get() !=null) {
            request.addProperty(
                    "future_top", Convert.toUnsignedLong(
                    currentBestBlock.get().getId()));
            request.addProperty("future_height", futureBlockHeight);
        }
    }
    
    
    
    /**
     * Runs after removeCandidate. It reassesses every stored block whose seconds beat the current
     * best, and each assessment lowers the best further, so the lowest stored candidate ends up as
     * the best. Each improvement along the way also triggers helpOurPeers.
     */
    private synchronized void __setBestSolution() {
        //re-assess all stored blocks that beat the current best
        
        LD_OBJ LD1 = null;
        if(LOCKING_DEBUG.debugOn) {
              LD1 = LOCKING_DEBUG.addSynFunc(Thread.currentThread().getName(),
                  "__setBestSolution",LOCKING_DEBUG.LD_STATUS.ENTER);                
        }
        
        NetworkParametersAnneBase npab = NetworkParametersAnneBase.getInstance();
        for (Map.Entry<Long,Block> entry : blocks.entrySet()) {
           Block block = entry.getValue();
           // With the best cleared to 9999, every stored block qualifies. With the best still set,
           // only strictly lower ones do.
           if(block.getSolutionSeconds() < bestSolutionSecsOnThisAnnode) {
               try {
                   npab.blockLog("__setBestSolution  - assess "+block.getId());
                   this.__assessNewBlockForBest(block, block.getSolutionSeconds(), null);
               } catch (BlockchainProcessor.BlockNotAcceptedException e) {
                   e.printStackTrace();
               }
           }
        }
           
        if(LOCKING_DEBUG.debugOn) {
            LD1.done();
        } 
    }
    
    
    /**
     * Clears the miner stream pane and then writes a report into the given pane. The report lists
     * each candidate, green for the best and red for the others, and then each peer's future
     * height and top. These are green where they match our best, and the claimed seconds appear in
     * pink when they are nonzero. Nothing is written without the debug instance, a styled document
     * or the stream pane.
     */
    public void printToJPane(JTextPane pane) {
        if (CDEBUG.instance != null && CDEBUG.instance.minerStreamJTP != null) {
            CDEBUG.instance.minerStreamJTP.setText("");
        }
        
        if (CDEBUG.instance == null) {
            return;
        }

        StyledDocument doc = pane.getStyledDocument();

        if (doc == null) {
            return;
        }        
        if(CDEBUG.instance.minerStreamJTP ==null) return;
        
        Boolean bHAVE = false;
        Collection<Peer> peers = Peers.getAllPeers();
        // The best is read once for the have-a-best test, but the match checks below read the
        // reference again.
        Block currentBest =  currentBestBlock.get();
        if(currentBest !=null) bHAVE = true;
        
        try {
            doc.insertString(doc.getLength(), "\n ---------- future candidates --------",
                    CDEBUG.instance.yellowStyle);                     
            
            for (Map.Entry<Long,Block> entry : blocks.entrySet()) {
               Block block = entry.getValue();
               if(block==null) continue;
                doc.insertString(doc.getLength(), "\nh="+block.getHeight()+" ", CDEBUG.instance.yellowStyle);
               if(currentBestBlock.get() !=null && block.getId() ==currentBestBlock.get().getId()) {
                   doc.insertString(doc.getLength(), Convert.toUnsignedLong(block.getId()), CDEBUG.instance.greenStyle);
                   
               } else {
                   doc.insertString(doc.getLength(), Convert.toUnsignedLong(block.getId()), CDEBUG.instance.redStyle);                   
               }
            }
            
            //each peer's future block, green where it matches our top
            doc.insertString(doc.getLength(), "\n ---------- future block --------",
                    CDEBUG.instance.greenStyle);
            for (Peer p : peers) {
                PeerImpl pi = (PeerImpl)p;
                if (pi == null) {
                    continue;
                }
                doc.insertString(doc.getLength(), "\n"+ pi.getFrenly(), CDEBUG.instance.blueStyle);
                if(pi.getFutureTop()==null) {
                    //no future block to pay attention to                     
                    doc.insertString(doc.getLength(), " (none)" , CDEBUG.instance.redStyle);                     
                    continue;           
                }
                // Without a best, each peer's future is printed in red, because there is nothing
                // to match it against.
                if(bHAVE==false || currentBest==null) {
                    doc.insertString(doc.getLength(), " future h = "+pi.getFutureHeight(), CDEBUG.instance.redStyle);
                    doc.insertString(doc.getLength(), " "+Convert.toUnsignedLong(pi.getFutureTop()), CDEBUG.instance.redStyle);
                    continue;            
                }
                
                
                if(pi.getFutureHeight() == currentBestBlock.get().getHeight()) {                                        
                    doc.insertString(doc.getLength(), " future h = "+pi.getFutureHeight(), CDEBUG.instance.greenStyle);
                } else {
                    doc.insertString(doc.getLength(), " future h = "+pi.getFutureHeight(), CDEBUG.instance.redStyle);
                }
                if(pi.futureTopMatch(currentBestBlock.get().getId())) {                                        
                    doc.insertString(doc.getLength(), " "+Convert.toUnsignedLong(pi.getFutureTop()), CDEBUG.instance.greenStyle);
                } else {
                    doc.insertString(doc.getLength(), " "+Convert.toUnsignedLong(pi.getFutureTop()), CDEBUG.instance.redStyle);
                }   
                int ss = pi.getFutureTopClaimedSS();
                if(ss !=0) {
                    doc.insertString(doc.getLength(), " claimed ss: "+ss , CDEBUG.instance.pinkStyle);
                }
            }
            
            doc.insertString(doc.getLength(), "\n ---------- ****** ***** --------",
                    CDEBUG.instance.redStyle);
        } catch (BadLocationException e1) {
            e1.printStackTrace();
        }        
    }
    
    
    
}
