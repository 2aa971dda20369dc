/*
 * Pages through preloaded relon records with RelonQueries.getAllPreloaded, using the limit and
 * offset parameters, and renders them with JsonHelper.processRelons.
 */
package nordeto.http.queries;

import nordeto.db.tables.records.NarrRecord;
import nordeto.utils.RelonQueries;
import nordeto.utils.JsonHelper;

import qualelix.http.APIServlet;
import qualelix.http.APITag;

import com.google.gson.JsonElement;

import java.util.Collection;

import javax.servlet.http.HttpServletRequest;

public final class GetAllPreloads extends APIServlet.JsonRequestHandler {

        public GetAllPreloads() {
                super(new APITag[] {APITag.HYPERGRAPH},"limit","offset");
        }

	@Override
        protected JsonElement processRequest(HttpServletRequest req) {
		// Neither value is bounded here; both must be present integers, or Integer.valueOf throws
		// NumberFormatException.
		Integer limit = Integer.valueOf(req.getParameter("limit"));
		Integer offset = Integer.valueOf(req.getParameter("offset"));
	
		Collection<NarrRecord> dbRecords = RelonQueries.getAllPreloaded( limit, offset);
		return JsonHelper.processRelons( dbRecords );
	}

}
