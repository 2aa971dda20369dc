/*
 * Returns the ranking JSON that ANNEIDHelper.getRanksForNid builds for the nid parameter. Unlike
 * GetANNEID, a malformed nid is not caught here: the ParameterException from NidUtils.getNid
 * leaves processRequest and goes to its caller.
 */
package nordeto.http.queries;

import nordeto.utils.ANNEIDHelper;
import nordeto.utils.NidUtils;

import qualelix.http.APIServlet;
import qualelix.http.APITag;
import qualelix.http.ParameterException;

import com.google.gson.JsonElement;

import javax.servlet.http.HttpServletRequest;

public final class GetANNEID_ranks extends APIServlet.JsonRequestHandler {

        static public String LIMIT_PARAMETER = "limit";
        public GetANNEID_ranks() {
                super(new APITag[] {APITag.HYPERGRAPH}, "nid");
        }
	
        @Override
        protected JsonElement processRequest(HttpServletRequest req) throws ParameterException  {

		Long nid = NidUtils.getNid(req,"nid",true);
		return ANNEIDHelper.getRanksForNid( nid );
	}
}
