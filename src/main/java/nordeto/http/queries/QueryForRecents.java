/*
 * Fetches recent records for given classes, tagged MESSAGES rather than HYPERGRAPH. class_nids is
 * parsed as unsigned longs and max_results is capped at 2000, then RelonQueries.getRecents returns
 * the records that become JSON.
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

public final class QueryForRecents extends APIServlet.JsonRequestHandler {

	public QueryForRecents() { super(new APITag[] {APITag.MESSAGES}, "class_nids", "height", "max_results"); }
	
	@Override protected JsonElement processRequest(HttpServletRequest req) throws ParameterException {
		
		String class_nids = req.getParameter("class_nids");
		List<Long> classnidslist = NidUtils.getUnsignedLongListFromArrayString(class_nids);
		
		Integer height = Integer.valueOf(req.getParameter("height"));
		
		// cap max_results at 2000
		Integer max_results = Math.min(2000, Integer.valueOf(req.getParameter("max_results")));
		
		// A request for 5000 results asks for 2000 and 100 stays 100; a missing height or
		// max_results throws NumberFormatException before this call.
		Collection<NarrRecord> dbRecords = RelonQueries.getRecents(classnidslist, height, max_results);
		
		return JsonHelper.processRelons(dbRecords);
		
	} /* ProcessRequest */
	
} /* QueryForRecents */
