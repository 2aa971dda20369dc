/*
 * Collects the relon records that RelonQueries.getAllInsToTheseNids returns for a list of nids and
 * renders them with JsonHelper.processRelons.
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

public final class GetAllInsToTheseNids extends APIServlet.JsonRequestHandler {

	static String TO_NIDS_PARAMETER= "to_nids";

        public GetAllInsToTheseNids() {
                super(new APITag[] {APITag.HYPERGRAPH}, TO_NIDS_PARAMETER);
        }

	@Override
        protected JsonElement processRequest(HttpServletRequest req) throws ParameterException {
	
		// to_nids arrives as one array-formatted string and is parsed by
		// NidUtils.getSignedLongListFromArrayString, whereas GetAllToNeuronRelonsGeneric2 parses
		// its nids list with the unsigned variant.
		List<Long> to_nids = NidUtils.getSignedLongListFromArrayString( req.getParameter(TO_NIDS_PARAMETER) );
		Collection<NarrRecord> dbRecords = RelonQueries.getAllInsToTheseNids(  to_nids );
		return JsonHelper.processRelons( dbRecords );
	}
}
