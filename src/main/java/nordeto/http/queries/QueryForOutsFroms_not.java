/*
 * Queries on a list of "from" nids and a list of type bytes. NidUtils parses both array strings,
 * then RelonQueries.getRelonsByFromsNotSchemas receives them with the height, and its records
 * become JSON.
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
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public final class QueryForOutsFroms_not extends APIServlet.JsonRequestHandler {
	
	public QueryForOutsFroms_not(){ super(new APITag[] {APITag.HYPERGRAPH}, "froms", "types", "height"); }
	
	@Override protected JsonElement processRequest(HttpServletRequest req) throws ParameterException {
		
		List<Long> froms = NidUtils.getSignedLongListFromArrayString(req.getParameter("froms"));
		// The type list is read from the "types" parameter, unlike the single-nid handlers, which
		// read "type".
		Byte[] types = NidUtils.getByteArrayFromSillyArrayString(req.getParameter("types"));
		Integer height = Integer.valueOf(req.getParameter("height"));
		
		Collection<NarrRecord> dbRecords = RelonQueries.getRelonsByFromsNotSchemas(froms, types, height);
		
		return JsonHelper.processRelons(dbRecords);
		
	} /* ProcessRequest */
	
} /* QueryForOutsFroms_not */
