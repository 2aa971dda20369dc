/*
 * Takes a list of nids and one relation nid and returns the relon records that
 * RelonQueries.getAllToNeuronRelons2 matches, rendered by JsonHelper.processRelons.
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

public final class GetAllToNeuronRelonsGeneric2 extends APIServlet.JsonRequestHandler {

        public GetAllToNeuronRelonsGeneric2() {
                super(new APITag[] {APITag.HYPERGRAPH}, "nids","reln");
        }
	
        @Override
        protected JsonElement processRequest(HttpServletRequest req) throws ParameterException {
		// The nids list comes as one array-formatted string and is parsed with
		// NidUtils.getUnsignedLongListFromArrayString, while GetAllInsToTheseNids uses the signed
		// variant for its list.
		List<Long> nids = NidUtils.getUnsignedLongListFromArrayString( req.getParameter("nids"));
		
		// The single relation is read with NidUtils.getNid, and a malformed value throws
		// ParameterException.
		Long reln_nid = NidUtils.getNid(req,"reln",true);
		Collection<NarrRecord> dbRecords = RelonQueries.getAllToNeuronRelons2( nids, reln_nid);

		return JsonHelper.processRelons( dbRecords );
	}
}
