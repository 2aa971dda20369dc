/*
 * Fetches relons for a list of unsigned nids through RelonQueries.getAllRelonsFroms, passing a
 * height and an offset along unchanged, and returns them as JSON via processRelons.
 */
package nordeto.http.queries;

import nordeto.db.tables.records.NarrRecord;
import nordeto.utils.RelonQueries;
import nordeto.utils.NidUtils;
import nordeto.utils.JsonHelper;

import qualelix.http.APIServlet;
import qualelix.http.APITag;

import com.google.gson.JsonElement;

import java.util.Collection;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public final class LookupNidsGetAllOuts extends APIServlet.JsonRequestHandler {

    public LookupNidsGetAllOuts() {
        super(new APITag[] {APITag.HYPERGRAPH}, "nids", "height", "offset");
    }
    
    @Override
    /**
     * "nids" parameter handled as unsigned longs 
     */
    protected JsonElement processRequest(HttpServletRequest req) {
                
    	List<Long> nids = NidUtils.getUnsignedLongListFromArrayString(req.getParameter("nids"));
    	// Both "height" and "offset" go through Integer.valueOf, so if either is missing or
    	// non-numeric the request ends with NumberFormatException before any query runs.
    	Integer height = Integer.valueOf(req.getParameter("height"));
    	Integer offset = Integer.valueOf(req.getParameter("offset"));
    	
    	Collection<NarrRecord> dbRecords = RelonQueries.getAllRelonsFroms(nids,height,offset);
     
    	return JsonHelper.processRelons(dbRecords);

    }

}
