/*
 * Looks up records for one nid at a given height, filtered by a types list, through
 * NeuronFullDef.getFullDef, and turns the resulting NarrRecord collection into JSON with
 * JsonHelper.processRelons. A nid that fails to parse is answered with an incorrect-request error
 * object instead of an exception.
 */
package nordeto.http.optional_queries;

import nordeto.db.tables.records.NarrRecord;
import nordeto.utils.NidUtils;
import nordeto.utils.NeuronFullDef;
import nordeto.utils.JsonHelper;
import nordeto.utils.exceptions.AE_HTTP;

import qualelix.http.APIServlet;
import qualelix.http.APITag;
import qualelix.http.ParameterException;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Collection;

import javax.servlet.http.HttpServletRequest;

public final class GetBranch extends APIServlet.JsonRequestHandler {


    public GetBranch() {
      super(new APITag[] {APITag.MESSAGES}, "nid","types","height");
    }


    @Override
    protected JsonElement processRequest(HttpServletRequest req) {


		// Set to 0 so nid is definitely assigned after the try, since the catch block returns.
		long nid = (long) 0;
		try {
			nid = NidUtils.getNid(req, "nid", true);
		} catch (ParameterException e) {
			return AE_HTTP.ERROR_INCORRECT_REQUEST("nid parameter error",AE_HTTP.INCORRECT_PARAMETER);
		}
		// A missing or non-numeric height makes Integer.valueOf throw NumberFormatException.
		Integer height = Integer.valueOf(req.getParameter("height"));
		Byte[] types = NidUtils.getByteArrayFromSillyArrayString(req.getParameter("types"));


		//copy the types array into a list
		ArrayList<Byte> fix = new ArrayList<Byte>();
		// getFullDef receives the same bytes twice, as the array and as this list.
		for(int b=0;b<types.length;b++) {
			fix.add(types[b]);
		}
		
		
		Collection<NarrRecord> dbRecords = NeuronFullDef.getFullDef(nid,types,height,fix);


		return JsonHelper.processRelons(dbRecords);

		
    }
  }
