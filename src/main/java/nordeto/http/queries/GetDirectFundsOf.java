/*
 * Answers a JSON API request with every transaction row whose recipient id equals the required
 * "nid" parameter. The nid is parsed first. A jOOQ select then runs inside the shared database
 * context, and the fetched records go to the JSON helper to build the response.
 */
package nordeto.http.queries;

import nordeto.db.tables.Transaction;
import nordeto.db.tables.records.TransactionRecord;
import nordeto.utils.NidUtils;
import nordeto.utils.JsonHelper;

import qualelix.db.sql.Db;
import qualelix.http.APIServlet;
import qualelix.http.APITag;
import qualelix.http.ParameterException;

import com.google.gson.JsonElement;

import java.util.Collection;

import javax.servlet.http.HttpServletRequest;

import org.jooq.SelectConditionStep;

public final class GetDirectFundsOf extends APIServlet.JsonRequestHandler {

  public GetDirectFundsOf(){
    super(new APITag[] {APITag.HYPERGRAPH}, "nid");
  }

	@Override
	protected JsonElement processRequest(HttpServletRequest req) throws ParameterException{
		long nid = NidUtils.getNid(req,"nid",true);
		Collection<TransactionRecord> dbRecords=null;

		// The lambda's fetch result becomes the handler's record collection. No row limit or
		// ordering is applied, so a recipient with many transactions gets all of them back.
		dbRecords = Db.useDSLContext(ctx -> {
			SelectConditionStep<TransactionRecord> request =  ctx.selectFrom(Transaction.TRANSACTION).where(Transaction.TRANSACTION.RECIPIENT_ID.eq(nid));
			return request.fetch();
		});

		return JsonHelper.processChainTransactions(dbRecords);
	}

}
