/*
 * Returns the relons that RelonQueries.getAllOuts finds with the given nid as source at a given
 * height, rendered by JsonHelper.processRelons.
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

public final class GetAllOuts extends APIServlet.JsonRequestHandler {

	public GetAllOuts() {
		super(new APITag[] {APITag.HYPERGRAPH}, "nid","height");
        }

	@Override
        protected JsonElement processRequest(HttpServletRequest req) throws ParameterException {
	
		// A malformed nid throws ParameterException out of processRequest, and a missing or
		// non-numeric height throws NumberFormatException from Integer.valueOf.
		Long from_nid = NidUtils.getNid(req,"nid",true);
		Integer height	= Integer.valueOf( req.getParameter("height"));
		Collection<NarrRecord> dbRecords = RelonQueries.getAllOuts( from_nid, height );
		return JsonHelper.processRelons( dbRecords );
	}
}
