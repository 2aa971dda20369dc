/*
 * Returns the neuron records that DbQueries.getAllMyNeurons finds for a nid at a height with a
 * sponsored flag, as JSON from JsonHelper.processRelons.
 */
package nordeto.http.queries;

import nordeto.db.tables.records.NarrRecord;
import nordeto.utils.RelonQueries;
import nordeto.utils.NidUtils;
import nordeto.utils.JsonHelper;
import nordeto.utils.exceptions.AE_HTTP;
import nordeto.utils.DbQueries;

import qualelix.http.APIServlet;
import qualelix.http.APITag;
import qualelix.http.ParameterException;

import com.google.gson.JsonElement;

import java.util.Collection;

import javax.servlet.http.HttpServletRequest;

public final class GetAllNeuronsFor extends APIServlet.JsonRequestHandler {
 
        public GetAllNeuronsFor() {
                super(new APITag[] {APITag.HYPERGRAPH}, "nid","height","sponsored");
        }

	@Override
        protected JsonElement processRequest(HttpServletRequest req) {
	
		// The nid is parsed first; a ParameterException becomes an incorrect-parameter error
		// response, so the query never runs with nid still at 0.
		long nid=0;
		try { nid = NidUtils.getNid(req, "nid",true); } catch (ParameterException e) { 
			return AE_HTTP.ERROR_INCORRECT_REQUEST("nid parameter error",AE_HTTP.INCORRECT_PARAMETER); 
		}
		// Unlike GetAllMyStuff, this handler passes no limit or offset, and the sponsored string
		// goes through NidUtils.getBoolean.
		Integer height	= Integer.valueOf( req.getParameter("height"));
		Boolean bDOSPONSORED = NidUtils.getBoolean(req.getParameter("sponsored") );
		
		Collection<NarrRecord> dbRecords = DbQueries.getAllMyNeurons( nid, height, bDOSPONSORED);
		return JsonHelper.processRelons( dbRecords );

	}
}
