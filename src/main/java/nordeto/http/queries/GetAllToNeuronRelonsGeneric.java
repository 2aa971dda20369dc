/*
 * Fetches relon records for an actor nid and a relation nid through
 * RelonQueries.getAllToNeuronRelons and renders them with JsonHelper.processRelons. It takes
 * from_nid where GetAllFromNeuronRelonsGeneric takes to_nid.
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

public final class GetAllToNeuronRelonsGeneric extends APIServlet.JsonRequestHandler {

	static String FROM_NID_PARAMETER= "from_nid";
	static String RELN_PARAMETER = "reln";

        public GetAllToNeuronRelonsGeneric() {
                super(new APITag[] {APITag.HYPERGRAPH}, FROM_NID_PARAMETER,RELN_PARAMETER);
        }
	
        @Override
        protected JsonElement processRequest(HttpServletRequest req) throws ParameterException {
        	// A malformed from_nid or reln throws ParameterException out of processRequest.
        	Long actor_nid = NidUtils.getNid(req,FROM_NID_PARAMETER,true);
		Long reln_nid = NidUtils.getNid(req,RELN_PARAMETER,true);
		
		// Here the actor nid goes first and the relation second, the opposite argument order from
		// the getAllFromNeuronRelons call.
		Collection<NarrRecord> dbRecords = RelonQueries.getAllToNeuronRelons( actor_nid,reln_nid);
		return JsonHelper.processRelons( dbRecords );
	}
}
