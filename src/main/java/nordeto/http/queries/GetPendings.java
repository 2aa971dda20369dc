/*
 * Reports whether a nid has a pending entry by asking RelonHelper for any matching narr record.
 * The answer is JSON with has_pending, a result count of 0 or 1, and, when present, the record's
 * transaction id, message, referenced system txid and height. A nid that fails to parse returns an
 * incorrect-parameter response.
 */
package nordeto.http.queries;

import nordeto.db.tables.records.NarrRecord;
import nordeto.utils.NidUtils;
import nordeto.utils.RelonHelper;
import nordeto.utils.exceptions.AE_HTTP;

import qualelix.db.sql.Db;
import qualelix.http.APIServlet;
import qualelix.http.APITag;
import qualelix.http.ParameterException;
import qualelix.util.Convert;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import javax.servlet.http.HttpServletRequest;

public final class GetPendings extends APIServlet.JsonRequestHandler {


	// -------------------------------------------------------------------------
	public GetPendings() {
		super(new APITag[] { APITag.HYPERGRAPH }, "nid");
	}


	// -------------------------------------------------------------------------
	protected JsonElement processRequest(HttpServletRequest req) {

		long id = 0;
		try {
			id = NidUtils.getNid(req, "nid", true);
		}
		catch (ParameterException e) {
			return AE_HTTP.ERROR_INCORRECT_REQUEST("nid parameter error", AE_HTTP.INCORRECT_PARAMETER);
		}

		// This is an effectively final copy, so the lambda can capture it.
		long ID = id;

		// The response is built and returned from inside Db.useDSLContext.
		return Db.useDSLContext(ctx ->
		{			
			JsonObject jObj = new JsonObject();
						
			// At most one record comes back, so results is never above 1.
			NarrRecord narr = RelonHelper.checkForINTRATBLOCKPENDING_any(ID);

			if (narr == null) { // no matches
				jObj.addProperty("has_pending", false);
				jObj.addProperty("results", 0);
				// With no match, "result" is an empty string rather than an array, so clients
				// should check has_pending or results first.
				jObj.addProperty("result", "");
			}
			else {
				jObj.addProperty("has_pending", true);			
				jObj.addProperty("results", 1);
				
				JsonArray jArr = new JsonArray();				
				JsonObject jObj2 = new JsonObject();
				jObj2.addProperty("txid", narr.getTransactionId());
				jObj2.addProperty("pending_msg", narr.getToS());
				
				// A null referenced txid becomes an empty string; otherwise the value goes through
				// Convert.toUnsignedLong.
				if (narr.getSysRefTxid() != null)
					jObj2.addProperty("sys_ref_txid", Convert.toUnsignedLong(narr.getSysRefTxid()));
				else
					jObj2.addProperty("sys_ref_txid", "");
				
				// "time" carries the record's height, not a clock time.
				jObj2.addProperty("time", narr.getHeight());
				jArr.add(jObj2);
				
				jObj.add("result", jArr);
			}

			return jObj;
		});
	}

}
