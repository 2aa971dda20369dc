/*
 * Tracks one fork candidate: a common block id shared by a group of peers, together with their
 * summed hit weight and hit count. Peers join through addHitByPeer or addPeerUID. calcMetrics then
 * looks up each peer's last known height, takes the most common height as the forward height and
 * remembers one peer at that height. getSRT and getAnyPeer both run calcMetrics and depend on the
 * selected_peer_uid it sets, returning null while no peer is selected.
 */
package nordeto.peer;

import nordeto.ANNE;

import java.util.ArrayList;
import java.util.HashMap;

public class ChainForkCandidate
{
  private long common_block_id = 0;
  private int total_hits = 0;
  private Double total_weight = 0d;
  private int common_height = 0;
  private ArrayList<Integer> peerUIDS = new ArrayList<>();
  private HashMap<Integer,Integer> hits_map = new HashMap<>();
  public int forward_block_height = 0; // assigned by calcMetrics
  public int blocks_back = 0; // assigned by calcMetrics
  public int selected_peer_uid = 0; // assigned by calcMetrics
  public int metaSum = 0;

  public void setMetaSum(int total_of_all_peers_in_all_forks)
  {
  	metaSum = total_of_all_peers_in_all_forks;
  }
  public int getCommonHeight() {
    return common_height;
  }
  public void addCommonHeight(int common_h) {
    this.common_height = common_h;
  }

  public long getCommonBlockId()
  {
    return common_block_id;
  }
  public int getTotalHits()
  {
    return total_hits;
  }
  /**
   * The creating report counts as the first hit, so total_hits starts at 1 while peerUIDS starts
   * empty.
   */
  public ChainForkCandidate(long common_block_id, int height_of_chain)
  {
    this.common_block_id = common_block_id;
    hits_map.put(height_of_chain,1);
    total_hits=1;
  }
  /**
   * Adds the peer to the list and adds its weight to the score, whereas addPeerUID only lists the
   * peer.
   */
  public void addHitByPeer(int uid, Double algoHitWeight)
  {
     peerUIDS.add(uid);
    total_hits++;
    total_weight += algoHitWeight;
  }
  public Double score()
  {
    return total_weight;
  }

  /**
   * Recomputes metrics before building the result, and passes the block after the common one as
   * the start height.
   */
  public ForkCandidate getSRT()
  {
	this.calcMetrics();
    ForkCandidate srt =
    new ForkCandidate(getCommonBlockId() ,
    peerUIDS,
    total_weight,
    blocks_back,
    forward_block_height,
    common_height+1);

    if (selected_peer_uid == 0) return null;
    srt.setForcePeer(selected_peer_uid);
    return srt;
  }
  /**
   * Finds the most common peer height, with ties going to the height that first reaches the top
   * count. For heights 100, 101, 101 it picks 100 first, then 101 once it reaches a count of 2,
   * keeping the third peer's uid.
   */
  public void calcMetrics()
  {
  	 HashMap<Integer, Integer> heightCnt = new HashMap<>();
  	 forward_block_height = 0;
  	 int best_cnt = 0;
  	 for(int uid :  peerUIDS)
  	 {
  		 Peer peer = Peers.getPeerByPeerUID(uid);
  		 int fwd_height = peer.getLastKnownHeight();

  		 if (heightCnt.get(fwd_height) == null) {
  			 heightCnt.put(fwd_height,1);
  			 // The comparison is against the best count so far, so this holds only
  			 // while no height has been counted yet.
  			 if (1 > best_cnt)  {
  				best_cnt = 1;
  				forward_block_height = fwd_height;
  				selected_peer_uid = peer.getUID();
  			 }
  		 } else {
  			 int cnt = heightCnt.get(fwd_height);
  			 heightCnt.put(fwd_height, cnt+1);
  			 if (cnt+1 > best_cnt) { best_cnt = cnt+1; forward_block_height = fwd_height; selected_peer_uid = peer.getUID(); }
  		 }
  	 }

  	 // Our height 120 and common height 110 give a blocks_back of 10.
  	 blocks_back = ANNE.getBlockchain().getHeight() - common_height;
     if (forward_block_height == 0) return;

  }
  public void addPeerUID(int uid)
  { peerUIDS.add(uid); }
  public String getPeerListString()
  {
     ArrayList<String> peer_strings = new ArrayList<>();
     for(int p=0;p<peerUIDS.size();p++)
     {
       Peer peer = Peers.getPeerByPeerUID(peerUIDS.get(p));
       peer_strings.add(peer.getFrenlyOr());
     }
     return String.join(", ",peer_strings);
  }



  /**
   * Runs calcMetrics only while no peer has been selected yet.
   */
  public Peer getAnyPeer()
  {
  	if (selected_peer_uid == 0) {
  		calcMetrics();
  		if (selected_peer_uid == 0) return null;
  	}
  	return Peers.getPeerByPeerUID(selected_peer_uid);
  }

}
