/*
 * Handles one "from" nid by wrapping it in a one-element list, so the list-based
 * RelonQueries.getRelonsByFromsNotSchemas can be reused with the type bytes and height; its
 * records are returned as JSON.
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

import java.util.ArrayList;
import java.util.Collection;

import javax.servlet.http.HttpServletRequest;

public final class QueryForOuts_not extends APIServlet.JsonRequestHandler {
	
	public QueryForOuts_not(){
		super(new APITag[] {APITag.HYPERGRAPH}, "from", "type", "height");
	}
	
	@Override protected JsonElement processRequest(HttpServletRequest req) throws ParameterException{
		
		Long from_nid = NidUtils.getNid(req, "from", true);
		
		Byte[] types = NidUtils.getByteArrayFromSillyArrayString(req.getParameter("type"));
		
		Integer height = Integer.valueOf(req.getParameter("height"));
		
		// The list holds exactly one entry, the nid from the request, as in [from_nid]; type bytes
		// come from the "type" parameter here, not "types".
		final ArrayList<Long> froms = new ArrayList<Long>();
		
		froms.add(from_nid);
		
		Collection<NarrRecord> dbRecords = RelonQueries.getRelonsByFromsNotSchemas(froms, types, height);
		
		return JsonHelper.processRelons(dbRecords);
		
	} /* ProcessRequest */
	
} /* QueryForOuts_not */
