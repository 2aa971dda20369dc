/*
 * Parses the nid as a signed long and answers with a fail response if that gives null. Otherwise
 * AnnexUtils.calculatePriceNaked fills a fresh JSON object for that nid, and the object is
 * returned.
 */
package nordeto.http.queries;

import nordeto.utils.AnnexUtils;
import nordeto.utils.NidUtils;
import nordeto.utils.JsonHelper;

import qualelix.http.APIServlet;
import qualelix.http.APITag;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import javax.servlet.http.HttpServletRequest;

public final class CalculateAnnexPrice extends APIServlet.JsonRequestHandler {

    public CalculateAnnexPrice() {
      super(new APITag[] {APITag.HYPERGRAPH}, "nid");
    }

    @Override
    protected JsonElement processRequest(HttpServletRequest req){


		Long nid = NidUtils.getSignedLong(req.getParameter("nid"));
		if(nid == null) {
			
			return JsonHelper.makeFailResponse("missing nid");
		}
		
		// Built as a JsonObject so the cast on the next line always succeeds.
		JsonElement resp = new JsonObject();
		AnnexUtils.calculatePriceNaked((JsonObject) resp, nid);

		return resp;
		
    }
  }
