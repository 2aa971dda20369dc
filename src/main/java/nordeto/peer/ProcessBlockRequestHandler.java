/*
 * Handles a peer pushing a new block. It first checks that blockId and height are present and that
 * the local processor can accept blocks. It then compares the offered block with our chain tip.
 * Our current tip or its parent is refused. A block whose previousBlock is our tip goes to
 * blockchainProcessor.processPeerBlock. Any other block is only recorded on the peer as its future
 * height and id. Every reply carries an accepted flag, plus a reason when refused. Parse or
 * processing failures blacklist the sender.
 */
package nordeto.peer;

import nordeto.ANNE;
import nordeto.Block;
import nordeto.AnneBlockchainProcessor;

import qualelix.Blockchain;
import qualelix.BlockchainProcessor;
import qualelix.BurstException;
import qualelix.util.Convert;
import qualelix.util.JSON;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ProcessBlockRequestHandler implements PeerServlet.PeerRequestHandler {

	private final Blockchain blockchain;
    private final BlockchainProcessor blockchainProcessor;
    private static final Logger logger = LoggerFactory.getLogger(ProcessBlockRequestHandler.class);
	
    public ProcessBlockRequestHandler(final Blockchain blockchain, final BlockchainProcessor blockchainProcessor) {
        this.blockchain = blockchain;
        this.blockchainProcessor = blockchainProcessor;
    }
    
	@Override
	public JsonElement processRequest(JsonObject request, Peer peerImpl) {
		logger.trace("(ProcessBlockRequestHandler.processRequest) RECEIVING PEER BLOCK FROM peer apa:"+peerImpl.getAnnouncedAddress()+" pa:"+ peerImpl.getFrenlyOr());
		AnneBlockchainProcessor BPI = ANNE.getBlockchainProcessor();
		JsonObject response = new JsonObject();
		// Both required keys are checked before any parsing, so a request missing one is refused
		// without blacklisting.
		if (request.get("blockId") == null) {
			//reject
			            response.addProperty("accepted",false);
			            response.addProperty("reason", "missing blockId.");
			            return response;	
		}
		if (request.get("height") == null) {
			            response.addProperty("accepted",false);
			            response.addProperty("reason", "missing height.");
			            return response;	
		}
		// Blocks are refused while canAcceptNewBlocks is false, which the reason text describes as
		// the annode not being in LIVE mode.
		if (BPI.canAcceptNewBlocks() == false) {
			JsonObject jObj = new JsonObject();
			            jObj.addProperty("accepted",false);
			            jObj.addProperty("reason", "annode is not in LIVE mode.");
	    	return jObj;
	    }

        try {
        	Block ourTopBlock = blockchain.getLastBlock();
            String blockid = "";
            blockid = JSON.getAsString(request.get("blockId"));
            // If parseUnsignedLong or getAsInt throws a runtime error, the catch below blacklists
            // the peer.
            Long blockidLong = Convert.parseUnsignedLong(blockid);
            int height = JSON.getAsInt(request.get("height"));
            
            
            //REJECTION TEST
            //compare previous block for chain compare
            //reject a block that is already our top block
            if (blockid.equals(ourTopBlock.getStringId())) {
      			response.addProperty("accepted",false);
                response.addProperty("reason",
                        "we already have this top block "+ourTopBlock.getStringId()+" already.");
                 return response; //Just drop it.
            }
            //Check if it is our previous block
            if (blockid.equals(Convert.toUnsignedLong(ourTopBlock.getPreviousBlockId()))) {
            	JsonObject jObj = new JsonObject();
            	jObj.addProperty("accepted",false);
                jObj.addProperty("reason",
                        "this is our previous block.  You are too slow joe!");
                 return jObj; //Just drop it.
            	
            }
            
            //Check for a previous block (which we SHOULD have)
            String theirPrevBlock = JSON.getAsString(request.get("previousBlock"));
            
           
            // Only a block built directly on our tip is processed. A missing previousBlock is
            // null, which String.equals never matches.
            if (ourTopBlock.getStringId().equals(theirPrevBlock)) {
	            //process block
            	Boolean bADDTOSYNCCACHE = false;
	            Boolean accepted = blockchainProcessor.processPeerBlock(request, peerImpl,bADDTOSYNCCACHE);
				response.addProperty("accepted",accepted);
				// If the LBC's expected future top matches this block id, the reply adds
				// futureTopAccepted and bFlAGGEDNEEDYPEERS is cleared. Otherwise our best block is
				// sent back to the peer as alt_block.
				if (BPI.getLBC().futureTopMatch(blockidLong)) {
	            	response.addProperty("futureTopAccepted", "1");
	            	BPI.getLBC().bFlAGGEDNEEDYPEERS = false;
	            	return response;
				}
				
				BPI.getLBC().sendOurBestBlockBACKToPeer(response, peerImpl, "alt_block");
	            return response;
            } else {
            	//At least set future
            	((PeerImpl)peerImpl).setFuture(height, blockidLong);
            	response.addProperty("accepted",false);
                response.addProperty("reason",
                        "Your prevBlock doesn't match our last block.");
                 return response;
            }
            
        } catch (BurstException | RuntimeException e) {
            if (peerImpl != null) {
            	logger.warn("(ProcessBlockRequestHandler.processRequest) invalid data!");
                peerImpl.blacklist(e, "received invalid data via requestType=processBlock");
            }
            JsonObject response2 = new JsonObject();
            response2.addProperty("accepted",false);
            response2.addProperty("reason", "invalid data in request.");
            return response2;
        }
		
	}

}
