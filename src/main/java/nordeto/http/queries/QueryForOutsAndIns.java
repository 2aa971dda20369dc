/*
 * Serves a paged query keyed on one "from" nid and filtered by type bytes and height. The parsed
 * values go to RelonQueries.getRelonsOutByFromSchemasAndIns, and the records it returns are turned
 * into JSON by JsonHelper.processRelons.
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

public final class QueryForOutsAndIns extends APIServlet.JsonRequestHandler {

	public QueryForOutsAndIns () { super(new APITag[] {APITag.HYPERGRAPH}, "from", "type", "height", "limit", "offset"); }
	
	@Override protected JsonElement processRequest(HttpServletRequest req) throws ParameterException {
		
		Long from_nid = NidUtils.getNid(req, "from", true );
		Byte[] types = NidUtils.getByteArrayFromSillyArrayString(req.getParameter("type"));
		Integer height = Integer.valueOf(req.getParameter("height"));
		// cap limit at 2000
		Integer limit = Math.min(2000, Integer.valueOf(req.getParameter("limit")));
		// The limit above is capped before use, so 5000 becomes 2000 and 300 stays 300; offset is
		// passed through unchanged, and a missing value throws NumberFormatException.
		Integer offset = Integer.valueOf(req.getParameter("offset"));

		Collection<NarrRecord> dbRecords = RelonQueries.getRelonsOutByFromSchemasAndIns(from_nid, types, height, limit, offset);
		
		return JsonHelper.processRelons(dbRecords);
		
	} /* ProcessRequest */
	
} /* QueryForOutsAndIns */
