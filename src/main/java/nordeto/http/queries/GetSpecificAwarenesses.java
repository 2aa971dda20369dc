/*
 * Returns the narr records reached from a nid through a given list of relation nids at a given
 * height. The search is delegated to RelonsNarrQueries.chaseSpecificAwarenesses, and the results
 * are rendered with JsonHelper.processRelons.
 */
package nordeto.http.queries;

import nordeto.db.tables.records.NarrRecord;
import nordeto.utils.RelonsNarrQueries;
import nordeto.utils.NidUtils;
import nordeto.utils.JsonHelper;

import qualelix.http.APIServlet;
import qualelix.http.APITag;
import qualelix.http.ParameterException;

import com.google.gson.JsonElement;

import java.util.Collection;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public final class GetSpecificAwarenesses extends APIServlet.JsonRequestHandler {

	// -------------------------------------------------------------------------
	public GetSpecificAwarenesses() {
		super(new APITag[] { APITag.HYPERGRAPH }, 
				"nid", "relns", "height");
	}


	// -------------------------------------------------------------------------
	protected JsonElement processRequest(HttpServletRequest req) 
									throws ParameterException {

		// A bad nid surfaces as the ParameterException the method declares.
		Long nid = NidUtils.getNid(req, "nid", true);
		// relns arrives as one array string, which NidUtils parses into a list of unsigned longs.
		List<Long> relns = NidUtils.getUnsignedLongListFromArrayString(req.getParameter("relns"));

		// height as supplied by the caller
		Integer height = Integer.valueOf(req.getParameter("height"));		
		
		// The height goes to the query unchecked. A missing or non-numeric value has already
		// failed with NumberFormatException in Integer.valueOf.
		Collection<NarrRecord> dbRecords =
					RelonsNarrQueries.chaseSpecificAwarenesses(nid, relns, height);

		return JsonHelper.processRelons(dbRecords);
	}

}
