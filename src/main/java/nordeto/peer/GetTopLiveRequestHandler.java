package nordeto.peer;

import nordeto.ANNE;
import nordeto.ANNEGUI;
import nordeto.Block;
import nordeto.AnneBlockchainProcessor;
import nordeto.utils.AnneConstants;
import nordeto.utils.NidUtils;

import qualelix.Blockchain;
import qualelix.util.JSON;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;

final class GetTopLiveRequestHandler implements PeerServlet.PeerRequestHandler
{

private final Blockchain blockchain;

GetTopLiveRequestHandler(final Blockchain blockchain)
{
    this.blockchain = blockchain;
}


@Override
public JsonElement processRequest(final JsonObject request, final Peer peer)
{
    JsonObject response = new JsonObject();

    AnneBlockchainProcessor BPI = ANNE.getBlockchainProcessor();
    // Their reported height drives every branch below and is reassigned later if their last block
    // is found in our chain.
    int their_height = JSON.getAsInt(request.get("blockchainHeight"));


    /* CHECK SYNC RECOVERY STATUS */
    if (BPI.isSyncRecovery() ) {
    	response.addProperty("debug_helper","this annode is in sync recovery.");
    } else {

	      Long last_block_id = NidUtils.getAsLongFromJSON(request,"last_block_id"); // can be null
	      // Their top is the block at their_height+1 on our chain, so we answer with our top for
	      // their candidate list.
	      if (BPI.getLBC().validChain(their_height+1,last_block_id))
	      {
	      	    JsonArray theirCandidates = request.getAsJsonArray("candidates");

	      			   ArrayList<Long> their_candidates = new ArrayList<>();
	      			   for (int c=0;c<theirCandidates.size();c++) {
	      				     JsonObject nidobj = theirCandidates.get(c).getAsJsonObject();
	      				     Long blockid = NidUtils.getAsLongFromJSON(nidobj,"blockId"); // unsigned version
	      				     their_candidates.add(blockid);
	      			   }

	      			   BPI.getLBC().getOurTop(response,their_candidates);

	      } else
	      if (their_height == BPI.getLastHeight()-1) {
	      	// The previous block is sent only to a peer whose common height equals its reported
	      	// height, one below our top.
	      	if (peer.getLastKnownCommonHeight() == their_height) { // for nodes syncing their top, also try to get previous
	      		if (peer.getAnnodeMode() == 1 && BPI.secsSinceLastBlock() < 10) { // do not do a down-synch if 10 or more seconds since last block
	      		   BPI.getLBC().getOurPrev(response);
	      		}
	      	}
	      } else {
	        response.addProperty("debug_helper","this annode has a different top block and thus the peer annode has no valid candidates.");
	      }

    }// not in sync recovery


    Block lastBlock = blockchain.getLastBlock();
    response.addProperty("blockchainHeight", lastBlock.getHeight());
    response.addProperty("last_block_timestamp", lastBlock.getTimestamp());
    response.addProperty("last_block_id", NidUtils.getUnsignedString(lastBlock.getId()));
    response.addProperty("annode_mode", BPI.getANNODEMODE());

    long common_block_id = peer.getLastKnownCommonID();
    int our_last_h = lastBlock.getHeight();
    int sslast = BPI.secsSinceLastBlock();
    // add signals to the peer so they can do extra fancy stuff like fork recovery or keep their chain in sync
    if (common_block_id == 0)
    			peer.addToDo(PeerImpl.TODOS.GET_COMMON);

    else if (sslast < 240 &&
      	 their_height < our_last_h) {
		   		      Long last_block_id2 = NidUtils.getAsLongFromJSON(request,"last_block_id");
		   		      Block theirLastBlock = blockchain.getBlock(last_block_id2);
		   		      // If their last block is in our chain, it becomes the new common block and
		   		      // its height replaces their reported height.
		   		      if (theirLastBlock != null &&
		   		          peer.getLastKnownCommonID() != last_block_id2.longValue() )
		   		      {
		   		        peer.setLastKnownCommonIDandHeight(last_block_id2, theirLastBlock.getHeight(),"getTopLive extract");
						    their_height = theirLastBlock.getHeight();
		   		      }
		   		      if (peer.getLastKnownCommonHeight() != their_height && their_height != 0)
		   		      {
					          // there's a "forked" chain lately
					          int common_h = peer.getLastKnownCommonHeight();
					          int diff  = Math.abs(peer.commonHeightDiff());
					          // Sync recovery is offered only for a fork 3 to 136 blocks deep that
					          // ends at most 137 blocks below our top.
					          if (diff < AnneConstants.MAX_SYNC_RECOVERY_ROLLBACK && diff > 2 &&
					          our_last_h - common_h <= AnneConstants.MAX_SYNC_RECOVERY_ROLLBACK &&
					          peer.getLastKnownHeight() < our_last_h) { // only signal when the peer's last known height is below our top
									  response.addProperty("syncrecovery_signal",common_h);
								} // within range for sync recovery
		   		      } else {
		          	   int common_h = peer.getLastKnownCommonHeight();
		          	   // For example our height 500 and common height 497 sends 3, and at 1 our
		          	   // previous block is included.
		          	   int blocks_behind = lastBlock.getHeight() - common_h;
					       response.addProperty("sync_signal",blocks_behind );
					       if (blocks_behind == 1) BPI.getLBC().getOurPrev(response);
		   		      }
				      // try again later if it's > 137 behind!
    } // synch/synchrecov check

	  // A clock time audit request can ride along with this request and is answered in the same
	  // response.
	  if (request.get("clocktime_audit_request_id") != null)
	  {
	    String ct_audit_req_id     = JSON.getAsString(request.get("clocktime_audit_request_id"));
	    ((PeerImpl)peer).provideAnswerForClockTimeAuditFromOther(response,ct_audit_req_id);

	  } // got a clock time audit request along with get top

      // Neuron audit answers are only handled when the GUI instance exists.
      if (request.get("neuron_audit_wait_answer") != null &&
          ANNEGUI.getInstance() != null)
      {
         String answer = JSON.getAsString(request.get("neuron_audit_wait_answer"));
         Integer neuron_audit_id = JSON.getAsInt(request.get("neuron_audit_id"));
         ANNEGUI.getInstance().handleNeuronAuditAnswer(peer,answer,neuron_audit_id);
      }

    return response;
    }
};
