/*
 * Looks up the ANNEID record for one nid through RelonQueries.getANNEID and returns the JSON that
 * JsonHelper.processANNEID builds from the nid and that record. If the nid fails to parse, no
 * exception escapes; the handler returns an incorrect-parameter error response instead.
 */
package nordeto.http.queries;

import nordeto.db.tables.records.AnneidRecord;
import nordeto.utils.RelonQueries;
import nordeto.utils.NidUtils;
import nordeto.utils.JsonHelper;
import nordeto.utils.exceptions.AE_HTTP;

import qualelix.http.APIServlet;
import qualelix.http.APITag;
import qualelix.http.ParameterException;

import com.google.gson.JsonElement;

import javax.servlet.http.HttpServletRequest;

public final class GetANNEID extends APIServlet.JsonRequestHandler {

        public GetANNEID() {
                super(new APITag[] {APITag.HYPERGRAPH}, "nid");
        }

        @Override
        protected JsonElement processRequest(HttpServletRequest req) {

		// Starting at 0 only makes nid definitely assigned; the catch returns before the value can
		// be used.
		long nid=0;
		try { nid = NidUtils.getNid(req, "nid",true); } catch (ParameterException e) { 
			return AE_HTTP.ERROR_INCORRECT_REQUEST("nid parameter error",AE_HTTP.INCORRECT_PARAMETER); 
		}
		
		AnneidRecord dbRecords = RelonQueries.getANNEID(nid);

		return JsonHelper.processANNEID( nid, dbRecords );
	}
}
