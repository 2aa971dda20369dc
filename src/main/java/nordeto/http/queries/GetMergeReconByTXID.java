/*
 * Returns the merge recon result MergeUtils computes for a transaction id given in the "txid"
 * parameter.
 */
package nordeto.http.queries;

import nordeto.utils.NidUtils;
import nordeto.utils.MergeUtils;
import nordeto.utils.exceptions.AE_HTTP;

import qualelix.http.APIServlet;
import qualelix.http.APITag;
import qualelix.http.ParameterException;

import com.google.gson.JsonElement;

import javax.servlet.http.HttpServletRequest;

public final class GetMergeReconByTXID extends APIServlet.JsonRequestHandler {

	static String TXID_PARAMETER = "txid";

	public GetMergeReconByTXID(){
		super(new APITag[] {APITag.HYPERGRAPH}, TXID_PARAMETER);
	}

	@Override
	protected JsonElement processRequest(HttpServletRequest req){
		long txid=0L;
		try {
			// The txid is read as a plain long through getLong rather than getNid. A parameter
			// failure becomes an incorrect-parameter JSON error instead of a thrown exception.
			txid = NidUtils.getLong(req,TXID_PARAMETER,true);
		} catch (ParameterException e) {
			return AE_HTTP.ERROR_INCORRECT_REQUEST("txid parameter error",AE_HTTP.INCORRECT_PARAMETER);
		}
		return MergeUtils.processMergeReconByTXID(txid);
	}

}
