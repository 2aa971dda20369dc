/*
 * Pages through naplex records for a sponsor and a class and returns them as JSON. Limit and
 * offset come straight from the request, with the limit capped at 2000. Both nids are required
 * before NeuronUtils.getNAPLEXClass runs the query.
 */
package nordeto.http.queries;

import nordeto.db.tables.records.NaplexRecord;
import nordeto.utils.NeuronUtils;
import nordeto.utils.NidUtils;
import nordeto.utils.JsonHelper;

import qualelix.http.APIServlet;
import qualelix.http.APITag;
import qualelix.http.ParameterException;

import com.google.gson.JsonElement;

import java.util.Collection;

import javax.servlet.http.HttpServletRequest;

public final class GetNaplexByClass extends APIServlet.JsonRequestHandler {

	public static String SPONSORED_BY_PARAMETER = "sponsored_by";
	public static String CLASS_NID_PARAMETER = "class_nid";
	public static String LIMIT_PARAMETER = "limit";
	public static String OFFSET_PARAMETER = "offset";

	public GetNaplexByClass() {
		super(new APITag[] {APITag.HYPERGRAPH}, SPONSORED_BY_PARAMETER, CLASS_NID_PARAMETER, LIMIT_PARAMETER, OFFSET_PARAMETER);
	}


	@Override
	protected JsonElement processRequest(HttpServletRequest req) throws ParameterException {

		// Math.min only caps large values: a limit of 5000 becomes 2000, while 10 stays 10. A
		// missing or non-numeric limit makes Integer.valueOf throw NumberFormatException.
		Integer limit = Math.min(2000,Integer.valueOf( req.getParameter(LIMIT_PARAMETER) )); // limit to max 2000
		// No bound is applied to the offset here; it is passed to the query exactly as parsed.
		Integer offset = Integer.valueOf( req.getParameter(OFFSET_PARAMETER) );
		Long sponsor_nid = NidUtils.getNid(req,SPONSORED_BY_PARAMETER,true);
		Long class_nid = NidUtils.getNid(req,CLASS_NID_PARAMETER,true);

		Collection<NaplexRecord> ApplexRecords = NeuronUtils.getNAPLEXClass(sponsor_nid,class_nid,limit,offset);
		// The record count is written to standard output on every request.
		System.out.println("got "+ApplexRecords.size()+" records");

		return JsonHelper.processNAPLEXes(ApplexRecords);

	}


}
