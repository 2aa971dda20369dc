/*
 * Lists ANNEX whale records from ANNEIDHelper.getANNEXWhales and renders them with
 * JsonHelper.processANNEIDs, with the number requested taken from the limit parameter.
 */
package nordeto.http.queries;

import nordeto.db.tables.records.AnneidRecord;
import nordeto.utils.ANNEIDHelper;
import nordeto.utils.JsonHelper;

import qualelix.http.APIServlet;
import qualelix.http.APITag;

import com.google.gson.JsonElement;

import java.util.Collection;

import javax.servlet.http.HttpServletRequest;

public final class GetANNEXWhales extends APIServlet.JsonRequestHandler {

        static public String LIMIT_PARAMETER = "limit";
        public GetANNEXWhales() {
                super(new APITag[] {APITag.HYPERGRAPH}, LIMIT_PARAMETER);
        }
	
        @Override
        protected JsonElement processRequest(HttpServletRequest req) {

		// The requested limit is capped at 100: limit=250 becomes 100 and limit=20 stays 20. A
		// missing or non-numeric value makes Integer.valueOf throw NumberFormatException.
		Integer limit = Math.min(100,Integer.valueOf( req.getParameter(LIMIT_PARAMETER )));
		Collection<AnneidRecord> dbRecords = ANNEIDHelper.getANNEXWhales( limit );
		return JsonHelper.processANNEIDs( dbRecords );
	}
}
