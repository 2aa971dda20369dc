package nordeto.peer;

import nordeto.Block;

import qualelix.Blockchain;
import qualelix.util.Convert;
import qualelix.util.JSON;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * getNextBlocks: of the asker's block ids (newest first) the first that our chain holds is the
 * common block; answers it with up to limit of our blocks after it, as processBlock sends them.
 */
final class GetNextBlocksRequestHandler implements PeerServlet.PeerRequestHandler {

    static final int MAX_BLOCKS = 100;

    private final Blockchain blockchain;

    GetNextBlocksRequestHandler(Blockchain blockchain) {
        this.blockchain = blockchain;
    }

    @Override
    public JsonElement processRequest(JsonObject request, Peer peer) {
        JsonObject response = new JsonObject();
        // Ids come newest first, so the first id we hold is the highest shared block. Unknown ids
        // are skipped, and with no match the answer is an empty object.
        for (JsonElement id : JSON.getAsJsonArray(request.get("blockIds"))) {
            Block common = blockchain.getBlock(Convert.parseUnsignedLong(JSON.getAsString(id)));
            if (common == null) continue;
            response.addProperty("common_block_id", common.getStringId());
            response.addProperty("common_height", common.getHeight());
            // Take common height 500 and our height 550. A limit of 300 is capped to 100 by
            // MAX_BLOCKS, giving 600, then to our top, so last is 550. A limit of 30 gives 530,
            // and zero or below sends none.
            int last = Math.min(blockchain.getHeight(), common.getHeight() + Math.min(MAX_BLOCKS, JSON.getAsInt(request.get("limit"))));
            JsonArray next = new JsonArray();
            for (int height = common.getHeight() + 1; height <= last; height++) {
                next.add(Peers.processBlockRequest(blockchain.getBlockAtHeight(height)));
            }
            response.add("nextBlocks", next);
            break;
        }
        return response;
    }
}
