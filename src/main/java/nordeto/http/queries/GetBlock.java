/*
 * Returns one block as web JSON inside a one-element "blocks" array, with transactions left out. A
 * missing, empty or non-positive height falls back to the chain's current height. A height above
 * ANNE's own height gets a "bad" status object. A height with no block gives an empty JSON object.
 */
package nordeto.http.queries;

import nordeto.ANNE;
import nordeto.Block;

import qualelix.Blockchain;
import qualelix.http.APIServlet;
import qualelix.http.APITag;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import javax.servlet.http.HttpServletRequest;

public final class GetBlock extends APIServlet.JsonRequestHandler {
    private final Blockchain blockchain;
    public static String HEIGHT_PARAMETER="height";
    public GetBlock(Blockchain blk) {
        super(new APITag[] {APITag.BLOCKS},  HEIGHT_PARAMETER);
        blockchain = blk;
    }

    @Override
    protected JsonElement processRequest(HttpServletRequest req) {
        // Always false, so block JSON never includes transactions.
        Boolean bDOTRANSACTIONS= false;
         JsonObject response = new JsonObject();
           String heightValue = req.getParameter(HEIGHT_PARAMETER);
           // A non-numeric height throws NumberFormatException from Integer.valueOf.
           Integer blockHeight = (heightValue == null || heightValue.isEmpty()) ? null : Integer.valueOf(heightValue);
        // Example: height omitted, "", 0 or -5 all become blockchain.getHeight().
        if (blockHeight == null || blockHeight <= 0) {
            blockHeight = blockchain.getHeight();
            
        }  
        // The fallback chain height can itself exceed ANNE.getHeight(), and then even a request
        // without a height gets the invalid-height reply.
        if (blockHeight > ANNE.getHeight()) {
            JsonObject jo = new JsonObject();
            jo.addProperty("status","bad");
            jo.addProperty("error","invalid block height");
            jo.addProperty("errorDescription", "ANNE is not yet at height "+blockHeight);
                         return jo;
        }
        Block block = blockchain.getBlockAtHeight(blockHeight); 
        // A height at or below ANNE's height that still has no block gives {} rather than a status
        // object.
        if (block == null) {
            return new JsonObject();
        }
   JsonArray blocksArray = new JsonArray();
        blocksArray.add(block.getJsonObjectForWeb(bDOTRANSACTIONS));
    response.add("blocks", blocksArray);
    return response;
    }
}
