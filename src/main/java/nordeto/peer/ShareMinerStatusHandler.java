package nordeto.peer;

import nordeto.ANNE;
import nordeto.AnneBlockchainProcessor;
import nordeto.utils.NidUtils;

import qualelix.props.Props;
import qualelix.util.JSON;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Received a sharing miner status, next request share miner work
 */
final class ShareMinerStatusHandler implements PeerServlet.PeerRequestHandler {

    static final ShareMinerStatusHandler instance = new ShareMinerStatusHandler();

    private ShareMinerStatusHandler() {}

    @Override
    public JsonElement processRequest(final JsonObject request, final Peer peer) {

        final JsonObject response = new JsonObject();

        final AnneBlockchainProcessor blockchainProcessor = ANNE.getBlockchainProcessor();

        // With MEMPOOL off, the reply holds only this node's mode, height and last block, plus
        // mempool_off, and has no share miner list.
        if(ANNE.getPropertyService().getBoolean(Props.MEMPOOL) == false){
            //e.g. if a miner or puller client got confused and connected to an annode that isn't configured in MEMPOOL mode

            response.addProperty("annode_mode", Integer.valueOf(blockchainProcessor.getANNODEMODE()));
            response.addProperty("blockchainHeight", Integer.valueOf(blockchainProcessor.getLastHeight()));
            response.addProperty("last_block_id", blockchainProcessor.getLastBlockIdUnsignedString());
            response.addProperty("mempool_off", "1");
            return(response);
        }

        final int height = JSON.getAsInt(request.get("blockchainHeight"));

        final Long last_block_id = NidUtils.getAsLongFromJSON(request,"last_block_id");

        // The peer's height and block are recorded only when last_block_id parses; the height
        // alone is never stored.
        if(last_block_id != null) peer.setLastKnownHeightAndBlock(height,last_block_id);

        // Built for the height the peer reported, not this node's own height.
        final JsonArray share_miner_submissons = blockchainProcessor.buildSMS_jsonArr(peer,height);

        response.addProperty("lastSSOnList",Integer.valueOf(blockchainProcessor.lastSSOnList()));
        response.addProperty("ssCnt",Integer.valueOf(blockchainProcessor.ssCnt()));
        response.addProperty("annode_mode", Integer.valueOf(blockchainProcessor.getANNODEMODE()));
        response.add("share_miners", share_miner_submissons);
        // blockchainHeight in the reply is this node's height, not the one from the request.
        response.addProperty("blockchainHeight", Integer.valueOf(blockchainProcessor.getLastHeight()));
        response.addProperty("last_block_id", blockchainProcessor.getLastBlockIdUnsignedString());

        return response;
    }

}
