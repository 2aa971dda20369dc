/*
 * Fetches relon records for a target nid and a relation nid through
 * RelonQueries.getAllFromNeuronRelons and renders them with JsonHelper.processRelons. Both ids are
 * parsed by NidUtils.getNid.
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

public final class GetAllFromNeuronRelonsGeneric extends APIServlet.JsonRequestHandler {

	static String TO_NID_PARAMETER= "to_nid";
	static String RELN_PARAMETER = "reln";

        public GetAllFromNeuronRelonsGeneric() {
                super(new APITag[] {APITag.HYPERGRAPH}, TO_NID_PARAMETER,RELN_PARAMETER);
        }

	@Override
        protected JsonElement processRequest(HttpServletRequest req) throws ParameterException {
	
		// A malformed to_nid or reln throws ParameterException out of processRequest; nothing here
		// turns it into an error response.
		Long to_nid = NidUtils.getNid(req,TO_NID_PARAMETER,true);
		Long reln_nid = NidUtils.getNid(req,RELN_PARAMETER,true);
		
		// The query takes the relation first and the target second, the reverse of the order in
		// which the two parameters are read.
		Collection<NarrRecord> dbRecords = RelonQueries.getAllFromNeuronRelons( reln_nid,to_nid);
		return JsonHelper.processRelons( dbRecords );
	}
}
