/*
 * Returns payment relon records from RelonsNarrQueries.getAllPayments for a nid and a height,
 * rendered by JsonHelper.processPaymentRelons.
 */
package nordeto.http.queries;

import nordeto.db.tables.records.RelonsPaymentRecord;
import nordeto.utils.RelonQueries;
import nordeto.utils.NidUtils;
import nordeto.utils.JsonHelper;
import nordeto.utils.RelonsNarrQueries;

import qualelix.http.APIServlet;
import qualelix.http.APITag;
import qualelix.http.ParameterException;

import com.google.gson.JsonElement;

import java.util.Collection;

import javax.servlet.http.HttpServletRequest;

public final class GetAllPayments extends APIServlet.JsonRequestHandler {

	public GetAllPayments() {
        	super(new APITag[] {APITag.HYPERGRAPH}, "nid","height");
       	}

	@Override
        protected JsonElement processRequest(HttpServletRequest req) throws ParameterException {
	
		// The nid is held as to_nid; a parse failure throws ParameterException out of
		// processRequest.
		Long to_nid = NidUtils.getNid(req,"nid",true);
		Integer height	= Integer.valueOf( req.getParameter("height"));
		// The rows are RelonsPaymentRecord, not NarrRecord, so the payment-specific renderer is
		// used instead of processRelons.
		Collection<RelonsPaymentRecord> dbRecords = RelonsNarrQueries.getAllPayments( to_nid, height);
		return JsonHelper.processPaymentRelons( dbRecords );
	}
}
