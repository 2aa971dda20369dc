/*
 * Looks up the lnots records for a required "nid" and returns them as JSON through
 * JsonHelper.processLNots.
 */
package nordeto.http.queries;

import nordeto.db.tables.records.LnotsRecord;
import nordeto.utils.LnotUtils;
import nordeto.utils.NidUtils;
import nordeto.utils.JsonHelper;
import nordeto.utils.exceptions.AE_HTTP;

import qualelix.http.APIServlet;
import qualelix.http.APITag;
import qualelix.http.ParameterException;

import com.google.gson.JsonElement;

import java.util.Collection;

import javax.servlet.http.HttpServletRequest;

public final class GetLnots extends APIServlet.JsonRequestHandler {

	public GetLnots(){
		super(new APITag[] {APITag.HYPERGRAPH}, "nid");
	}

	@Override
	protected JsonElement processRequest(HttpServletRequest req){
		long nid=0L;
		// A bad or missing nid becomes an incorrect-parameter JSON error instead of an exception,
		// since this processRequest declares no checked exception.
		try {
			nid = NidUtils.getNid(req,"nid",true);
		} catch (ParameterException e) {
			return AE_HTTP.ERROR_INCORRECT_REQUEST("nid parameter error",AE_HTTP.INCORRECT_PARAMETER);
		}

		Collection<LnotsRecord> dbRecords = LnotUtils.getLNots(nid);
		return JsonHelper.processLNots(dbRecords);
	}

}
