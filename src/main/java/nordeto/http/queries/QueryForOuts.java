/*
 * Serves the outgoing relons of one nid. It reads the "from" nid, a list of type bytes parsed from
 * the "type" array string, and the height, then passes them to RelonQueries.getAllOuts and returns
 * the records as JSON.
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

public final class QueryForOuts extends APIServlet.JsonRequestHandler {

	public QueryForOuts() { super(new APITag[] {APITag.HYPERGRAPH}, "from", "type", "height"); }
	
	@Override protected JsonElement processRequest(HttpServletRequest req) throws ParameterException {
		
		Long from_nid = NidUtils.getNid(req, "from", true);
		Byte[] types = NidUtils.getByteArrayFromSillyArrayString(req.getParameter("type"));
		// A missing or non-numeric height throws NumberFormatException.
		Integer height = Integer.valueOf(req.getParameter("height"));
		
		Collection<NarrRecord> dbRecords = RelonQueries.getAllOuts(from_nid, types, height);
		
		
		return JsonHelper.processRelons(dbRecords);
		
	} /* ProcessRequest */
	
} /* QueryForOuts */
