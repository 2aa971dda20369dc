/*
 * Finds the relons whose recipient is one nid. It reads the "to" nid and the height, asks
 * RelonsNarrQueries.queryForIns for the matching NarrRecord rows, and hands them to
 * JsonHelper.processRelons to build the JSON reply.
 */
package nordeto.http.queries;

import nordeto.db.tables.records.NarrRecord;
import nordeto.utils.RelonQueries;
import nordeto.utils.NidUtils;
import nordeto.utils.JsonHelper;
import nordeto.utils.RelonsNarrQueries;

import qualelix.http.APIServlet;
import qualelix.http.APITag;
import qualelix.http.ParameterException;

import com.google.gson.JsonElement;

import java.util.Collection;

import javax.servlet.http.HttpServletRequest;

public final class QueryForIns extends APIServlet.JsonRequestHandler {

	public QueryForIns () { super(new APITag[] {APITag.HYPERGRAPH}, "height", "to"); }
	
	@Override protected JsonElement processRequest(HttpServletRequest req) throws ParameterException {
		
		// A missing or non-numeric height makes Integer.valueOf throw NumberFormatException here,
		// before any query runs.
		Integer height = Integer.valueOf(req.getParameter("height"));

		Collection<NarrRecord> dbRecords = null;
		

			// Relon recipient
			
			Long toA = NidUtils.getNid(req, "to", true);
		
			dbRecords = RelonsNarrQueries.queryForIns(toA, height);
		

		
		return JsonHelper.processRelons(dbRecords);
		
	} /* ProcessRequest */
	
} /* QueryForIns */
