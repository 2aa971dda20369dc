/*
 * Pages through the records that DbQueries.getAllMyStuff returns for one nid at a given height
 * with a sponsored flag, and renders them with JsonHelper.processRelons. Limit and offset decide
 * which page comes back.
 */
package nordeto.http.queries;

import nordeto.db.tables.records.NarrRecord;
import nordeto.utils.RelonQueries;
import nordeto.utils.NidUtils;
import nordeto.utils.JsonHelper;
import nordeto.utils.exceptions.AE_HTTP;
import nordeto.utils.DbQueries;

import qualelix.http.APIServlet;
import qualelix.http.APITag;
import qualelix.http.ParameterException;

import com.google.gson.JsonElement;

import java.util.Collection;

import javax.servlet.http.HttpServletRequest;

public final class GetAllMyStuff extends APIServlet.JsonRequestHandler {

	public GetAllMyStuff() {
        	super(new APITag[] {APITag.HYPERGRAPH}, "nid","height","sponsored", "limit","offset");
       	}

	@Override
        protected JsonElement processRequest(HttpServletRequest req) {
	
		// If the nid fails to parse, the handler returns an incorrect-parameter error response and
		// the query never runs.
		long nid=0;
		try { nid = NidUtils.getNid(req, "nid",true); } catch (ParameterException e) { 
			return AE_HTTP.ERROR_INCORRECT_REQUEST("nid parameter error",AE_HTTP.INCORRECT_PARAMETER); 
		}
		// height, limit and offset are parsed with Integer.valueOf, which throws
		// NumberFormatException when a value is missing or non-numeric.
		Integer height	= Integer.valueOf( req.getParameter("height"));
		Boolean bDOSPONSORED = NidUtils.getBoolean(req.getParameter("sponsored") );
		
		// limit and offset reach the query as given, with no cap like the 100 used in
		// GetANNEXWhales.
		Integer limit = Integer.valueOf(req.getParameter("limit"));
		Integer offset = Integer.valueOf(req.getParameter("offset"));
		Collection<NarrRecord> dbRecords = DbQueries.getAllMyStuff( nid, height, bDOSPONSORED, limit, offset);
		return JsonHelper.processRelons( dbRecords );

	}
}
