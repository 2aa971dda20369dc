/*
 * Takes no request parameters and returns one JSON object holding the current blockchain height
 * and the shared miner list that the blockchain processor builds.
 */
package nordeto.http.queries;

import nordeto.ANNE;
import nordeto.AnneBlockchainProcessor;

import qualelix.http.APIServlet;
import qualelix.http.APITag;
import qualelix.http.ParameterException;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import javax.servlet.http.HttpServletRequest;

public final class Debug_ShareMiners extends APIServlet.JsonRequestHandler {

    public Debug_ShareMiners() {
      super(new APITag[] {APITag.UTILS});
    }

    @Override
    protected JsonElement processRequest(HttpServletRequest req) throws ParameterException {

		JsonObject jsonResp = new JsonObject();
		AnneBlockchainProcessor BPI = ANNE.getBlockchainProcessor();
	
		// Height and list come from separate calls, so blocks added between them can make the two
		// disagree.
		int h = ANNE.getBlockchain().getHeight();
		jsonResp.addProperty("height", h);
		
		JsonArray smarr = BPI.buildSMS_jsonArr(null);
		jsonResp.add("shared_miner_list", smarr);
		
    	return jsonResp;

		
    }
  }
