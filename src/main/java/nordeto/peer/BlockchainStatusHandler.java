package nordeto.peer;

import nordeto.ANNE;
import nordeto.Block;
import nordeto.AnneBlockchainProcessor;

import qualelix.Blockchain;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Reports this node's blockchain status to another peer.
 */
final class BlockchainStatusHandler implements PeerServlet.PeerRequestHandler {

    private final Blockchain blockchain;

    BlockchainStatusHandler(Blockchain blockchain) {
        this.blockchain = blockchain;
    }

    @Override
    public JsonElement processRequest(final JsonObject request, final Peer peer) {
        final JsonObject response = new JsonObject();

        final AnneBlockchainProcessor blockchainProcessor = ANNE.getBlockchainProcessor();
        // The bad block ids are copied into a new array so the reply lists them as JSON numbers.
        JsonArray bbs = new JsonArray();
        for(Long bb:blockchainProcessor.bad_blocks){
            bbs.add(bb);
        }
        response.add("bad_blocks",bbs);
        // A null reason is sent as an empty string so the field is always present.
        if(blockchainProcessor.lastBadBlockReason != null) {
            response.addProperty("last_bad_block_reason", blockchainProcessor.lastBadBlockReason);
        } else {
            response.addProperty("last_bad_block_reason","");
        }
        response.addProperty("annode_mode",Integer.valueOf(blockchainProcessor.getANNODEMODE()));

        Block lastBlock = blockchain.getLastBlock();

        response.addProperty("blockchainHeight",Integer.valueOf(lastBlock.getHeight()));
        response.addProperty("last_block_timestamp", Integer.valueOf(lastBlock.getTimestamp()));



        // The remaining fields are written by the processor and Peers in this order; a later write
        // to the same key replaces the earlier value in the gson object.
        blockchainProcessor.OPT_TRACK.addVarsToJSON(response);

        blockchainProcessor.OPT_TRACK.getRelonNeuronDetails(response);

        Peers.addGGReconToJSON(response);

        blockchainProcessor.checkLedgerBalanceStateJO(response);

        return response;
    }
}
