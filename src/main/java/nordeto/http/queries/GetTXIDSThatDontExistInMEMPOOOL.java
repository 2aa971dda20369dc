/*
 * Given a list of txids, returns those not currently in the unconfirmed transaction pool. The list
 * is parsed and each unconfirmed transaction from the injected TransactionProcessor is checked
 * against it, removing matching ids. The ids that remain are emitted as strings under
 * IDS_NOT_IN_MEMPOOL with status "good".
 */
package nordeto.http.queries;

import nordeto.utils.NidUtils;

import qualelix.Transaction;
import qualelix.TransactionProcessor;
import qualelix.http.APIServlet;
import qualelix.http.APITag;
import qualelix.util.Convert;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

public final class GetTXIDSThatDontExistInMEMPOOOL extends APIServlet.JsonRequestHandler {

	/**
	 * Supplied by the constructor; it is the only source of the unconfirmed pool.
	 */
	private final TransactionProcessor transactionProcessor;

	public GetTXIDSThatDontExistInMEMPOOOL(TransactionProcessor transactionProcessor) {	
		super(new APITag[] { APITag.HYPERGRAPH, APITag.TRANSACTIONS }, "txids");
		this.transactionProcessor = transactionProcessor;
	}

	@Override
	protected JsonElement processRequest(HttpServletRequest req) {

		List<Long> txids = NidUtils.getUnsignedLongListFromArrayString(req.getParameter("txids"));
		JsonArray transactionIds = new JsonArray();
		// The pool is read once per request, so the answer reflects that moment.
		List<Transaction> unconfirmedTransactions = transactionProcessor.getAllUnconfirmedTransactions();

		// drop the txids that are present in the unconfirmed pool

		for (Transaction transaction : unconfirmedTransactions) {
			Long txid = transaction.getId();
			// remove(Object) drops only the first equal element, so input [5, 5] with 5 in the
			// pool still returns [5].
			if(txids.contains(txid)){
				txids.remove(txid);
			}
		}
		
		for (int t = 0; t < txids.size(); t++) {
			Long txid2l = txids.get(t);
			// Each remaining id passes through Convert.toUnsignedLong and is added as a string.
			String txid2 = Convert.toUnsignedLong(txid2l).toString();
			transactionIds.add(txid2);
		}

		JsonObject response = new JsonObject();
		response.addProperty("status", "good");
		response.add("IDS_NOT_IN_MEMPOOL", transactionIds);
		
		return response;
	}
}
