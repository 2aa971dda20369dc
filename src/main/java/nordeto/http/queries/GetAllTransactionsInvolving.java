/*
 * Lists transaction records from TransactionQueries.getAllMyRealTransactions for a nid and a
 * db_id. It then renders them with JsonHelper.processTransactions, together with the current
 * blockchain height from ANNE.getBlockchain().
 */
package nordeto.http.queries;

import nordeto.ANNE;
import nordeto.db.tables.records.TransactionRecord;
import nordeto.utils.TransactionQueries;
import nordeto.utils.NidUtils;
import nordeto.utils.JsonHelper;
import nordeto.utils.exceptions.AE_HTTP;

import qualelix.http.APIServlet;
import qualelix.http.APITag;
import qualelix.http.ParameterException;

import com.google.gson.JsonElement;

import java.util.Collection;

import javax.servlet.http.HttpServletRequest;

public final class GetAllTransactionsInvolving extends APIServlet.JsonRequestHandler {
	private static final String DB_ID_PARAMETER = "db_id";

    public GetAllTransactionsInvolving() {
        super(new APITag[] {APITag.HYPERGRAPH}, "nid", DB_ID_PARAMETER);
    }

    @Override
    protected JsonElement processRequest(HttpServletRequest req) {

		// A nid that fails to parse returns an incorrect-parameter error response before any query
		// runs.
		long nid=0;
		try { nid = NidUtils.getNid(req, "nid",true); } catch (ParameterException e) { 
			return AE_HTTP.ERROR_INCORRECT_REQUEST("nid parameter error",AE_HTTP.INCORRECT_PARAMETER); 
		}
		
        // db_id is parsed as an int and then widened to long, so db_id=42 becomes 42L, while a
        // value outside int range, or a missing value, throws NumberFormatException.
        Long db_id = (long)Integer.valueOf( req.getParameter(DB_ID_PARAMETER));

       Collection<TransactionRecord> dbRecords = TransactionQueries.getAllMyRealTransactions( nid, db_id);
       // The chain height is read after the query and passed to processTransactions alongside the
       // records.
       Integer height = ANNE.getBlockchain().getHeight();
        return JsonHelper.processTransactions( dbRecords, height );
    }
}
