/*
 * Checks whether a location name is already taken within a constituent and reports either the
 * existing record or "available". All four parameters are read, with the three nids required. The
 * search covers both current and historic constituent-of relations, and the lookup result picks
 * the response.
 */
package nordeto.http.queries;

import nordeto.db.tables.records.NarrRecord;
import nordeto.neurons.NeuronLocation;
import nordeto.utils.NidUtils;
import nordeto.utils.AnneConstants;
import nordeto.utils.JsonHelper;
import nordeto.utils.exceptions.AE_HTTP;

import qualelix.http.APIServlet;
import qualelix.http.APITag;
import qualelix.http.ParameterException;

import com.google.gson.JsonElement;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;

public final class GetLocation extends APIServlet.JsonRequestHandler {

	public GetLocation(){
		super(new APITag[] {APITag.HYPERGRAPH}, "name", "constituent_of_nid", "alt_be_nid", "sender_nid");
	}

	@Override
	protected JsonElement processRequest(HttpServletRequest req) throws ParameterException{

		System.out.println("(GetLocation)");
		// The name must be present, since it is trimmed with no null check. The trimmed text is
		// what the location lookup compares.
		String name = req.getParameter("name").trim();
		Long constituent_of_nid = NidUtils.getNid(req,"constituent_of_nid",true);
		Long alt_be_nid = NidUtils.getNid(req,"alt_be_nid",true);
		Long sender_nid = NidUtils.getNid(req,"sender_nid",true);

		// Both relation kinds go into the search, so a name used under a historic constituent
		// relation counts as taken just like a current one.
		ArrayList<Long> search_reln_nids = new ArrayList<>();
		search_reln_nids.add(AnneConstants.NID_CONSTITUENT_OF);
		search_reln_nids.add(AnneConstants.NID_HISTORIC_CONSTITUENT_OF);

		NarrRecord r = NeuronLocation.getLocationByNameAndConstituent(name, constituent_of_nid, alt_be_nid, sender_nid, search_reln_nids);

		// A found record is returned with the already-taken code through the good-but exit, not as
		// an error response.
		if (r!=null){
			return AE_HTTP.EXIT_GOOD_BUT(r,"This locatioon '"+name+"' in this consitutuent is already taken.",AE_HTTP.ALREADY_TAKEN);
		} else {
			return JsonHelper.processMsgReturn("good", "available");
		}
	}

}
