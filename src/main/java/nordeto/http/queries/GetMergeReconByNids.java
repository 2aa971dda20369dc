/*
 * Reads two required nids and returns the merge recon result that MergeUtils computes for the
 * pair.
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

public final class GetMergeReconByNids extends APIServlet.JsonRequestHandler {

	static String NID1 = "nid1";
	static String NID2 = "nid2";

	public GetMergeReconByNids(){
		super(new APITag[] {APITag.HYPERGRAPH}, NID1,NID2);
	}

	@Override
	protected JsonElement processRequest(HttpServletRequest req) {
		long nid1 = 0L;
		long nid2 = 0L;
		// If either nid fails to parse, the same incorrect-parameter error is returned. When nid1
		// fails, nid2 is never read.
		try {
			nid1 = NidUtils.getNid(req,NID1,true);
			nid2 = NidUtils.getNid(req,NID2,true);
		} catch (ParameterException e) {
			return AE_HTTP.ERROR_INCORRECT_REQUEST("nid1 or nid2 param error",AE_HTTP.INCORRECT_PARAMETER);
		}

		return MergeUtils.processMergeReconByNids(nid1,nid2);
	}

}
