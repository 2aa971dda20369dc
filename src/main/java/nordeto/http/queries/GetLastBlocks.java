/*
 * Returns up to the last 100 blocks ending at a requested height, as a JSON "blocks" array. The
 * height parameter is parsed, and it is replaced by the chain height when it is missing or not
 * positive. The range is then fetched from the blockchain and serialized block by block, without
 * transactions.
 */
package nordeto.http.queries;

import nordeto.Block;

import qualelix.Blockchain;
import qualelix.http.APIServlet;
import qualelix.http.APITag;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Collection;

import javax.servlet.http.HttpServletRequest;

public final class GetLastBlocks extends APIServlet.JsonRequestHandler {

	private final Blockchain blockchain;
	public static String HEIGHT_PARAMETER = "height";

	public GetLastBlocks(Blockchain blockchain) {
		super(new APITag[] {APITag.BLOCKS}, HEIGHT_PARAMETER);
		this.blockchain = blockchain;
	}

	@Override
	protected JsonElement processRequest(HttpServletRequest req) {

		// This flag is passed to every block's serializer, so no block object in the response
		// includes transactions.
		Boolean bDOTRANSACTIONS = false;

		JsonObject response = new JsonObject();

		// a missing height falls back to the current chain height
		String heightParam = req.getParameter(HEIGHT_PARAMETER);
		Integer blockHeight = (heightParam == null || heightParam.isEmpty()) ? null : Integer.valueOf(heightParam);

		// Zero and negative heights are handled the same way as a missing one. A non-numeric
		// height has already failed in Integer.valueOf above.
		if (blockHeight == null || blockHeight <= 0) {
			blockHeight = blockchain.getHeight();
		}

		// the last 100 blocks up to the requested height
		Collection<? extends Block> blocks = blockchain.getBlocks_fromTo( Math.max(0,blockHeight-99), blockHeight);

		// With height 500 the fetched range is 401 to 500. With height 50, Math.max clamps the
		// start to 0.
		JsonArray blocksArray = new JsonArray();
		for (Block nextBlock : blocks) {
			blocksArray.add(nextBlock.getJsonObjectForWeb(bDOTRANSACTIONS));
		}
		response.add("blocks", blocksArray);
		return response;
	}

}
