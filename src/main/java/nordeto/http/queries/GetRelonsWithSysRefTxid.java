/*
 * Lists the narr records whose system reference txid equals the given txid, that is, the records
 * pointing back to one transaction. They are rendered with JsonHelper.processRelons.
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

import java.util.Collection;

import javax.servlet.http.HttpServletRequest;

public final class GetRelonsWithSysRefTxid extends APIServlet.JsonRequestHandler {

	
	// -------------------------------------------------------------------------
	public GetRelonsWithSysRefTxid() {
		super(new APITag[] { APITag.HYPERGRAPH }, "txid");
	}


	// -------------------------------------------------------------------------
	protected JsonElement processRequest(HttpServletRequest req)
							throws ParameterException {

		// The txid is parsed with the nid helper; parse errors propagate as ParameterException.
		Long txid = NidUtils.getNid(req, "txid", true);

		// Several records can reference one txid, so a collection comes back.
		Collection<NarrRecord> dbRecords = 
				RelonQueries.lookupRelonBySysRefTxid_narr(txid);

		return JsonHelper.processRelons(dbRecords);
	}

}
