/*
 * Takes only a "nids" list, read as unsigned longs, and returns what
 * RelonQueries.getRelonsNonAwareness gives for it, formatted by JsonHelper.processRelons. No
 * height, type or offset limit is applied here.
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

public final class LookupNidsNonAwareness extends APIServlet.JsonRequestHandler {

    public LookupNidsNonAwareness() {
        super(new APITag[] {APITag.HYPERGRAPH}, "nids");
    }
    
    @Override
    /**
     * "nids" parameter handled as unsigned longs 
     */
    protected JsonElement processRequest(HttpServletRequest req) {
                
    	List<Long> nids = NidUtils.getUnsignedLongListFromArrayString(req.getParameter("nids"));

    	// The whole parsed list goes to a single query call, and this handler does no looping or
    	// merging per nid.
    	Collection<NarrRecord> dbRecords = RelonQueries.getRelonsNonAwareness(nids);
    	
    	return JsonHelper.processRelons(dbRecords);

    }

}
