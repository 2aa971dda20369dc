/*
 * Fetches the narr record for one transaction id and renders it with JsonHelper.processRelon,
 * tagged "getRelon".
 */
package nordeto.http.queries;

import nordeto.db.tables.records.NarrRecord;
import nordeto.utils.RelonQueries;
import nordeto.utils.NidUtils;
import nordeto.utils.JsonHelper;

import qualelix.http.APIServlet;
import qualelix.http.APITag;
import qualelix.http.ParameterException;

import com.google.gson.JsonElement;

import javax.servlet.http.HttpServletRequest;

public final class GetRelon extends APIServlet.JsonRequestHandler {


	// -------------------------------------------------------------------------
	public GetRelon() {
		super(new APITag[] { APITag.HYPERGRAPH }, "txid");
	}


	// -------------------------------------------------------------------------
	protected JsonElement processRequest(HttpServletRequest req)
								throws ParameterException {

		// A bad txid surfaces as the ParameterException the method declares.
		Long txid = NidUtils.getNid(req, "txid", true);

		NarrRecord dbRecord = RelonQueries.lookupRelonByTXID_narr(txid);

		// Whatever the lookup returns, including no match, goes straight to processRelon, which
		// decides the JSON shape.
		return JsonHelper.processRelon(dbRecord, "getRelon");
	}

}
