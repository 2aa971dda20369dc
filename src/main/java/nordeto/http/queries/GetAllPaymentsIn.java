/*
 * Takes the same nid and height request as GetAllPayments but queries
 * RelonsNarrQueries.getAllPaymentIns, and renders the RelonsPaymentRecord rows with
 * JsonHelper.processPaymentRelons.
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

public final class GetAllPaymentsIn extends APIServlet.JsonRequestHandler {

	public GetAllPaymentsIn() {
        	super(new APITag[] {APITag.HYPERGRAPH}, "nid","height");
       	}

	@Override
        protected JsonElement processRequest(HttpServletRequest req) throws ParameterException {
	
		// A malformed nid throws ParameterException out of processRequest.
		Long to_nid = NidUtils.getNid(req,"nid",true);
		// A missing or non-numeric height throws NumberFormatException here.
		Integer height	= Integer.valueOf( req.getParameter("height"));	
		Collection<RelonsPaymentRecord> dbRecords = RelonsNarrQueries.getAllPaymentIns(to_nid, height );
		return JsonHelper.processPaymentRelons( dbRecords );
	}
}
