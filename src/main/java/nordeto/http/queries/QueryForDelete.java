/*
 * Reads a nid and a height, asks NarrQueries.getTotalImpact for the matching NarrRecord rows, and
 * returns them as JSON through JsonHelper.processRelons. The handler itself changes no state.
 */
package nordeto.http.queries;

import nordeto.db.tables.records.NarrRecord;
import nordeto.utils.NarrQueries;
import nordeto.utils.NidUtils;
import nordeto.utils.JsonHelper;

import qualelix.http.APIServlet;
import qualelix.http.APITag;
import qualelix.http.ParameterException;

import com.google.gson.JsonElement;

import java.util.Collection;

import javax.servlet.http.HttpServletRequest;

public final class QueryForDelete extends APIServlet.JsonRequestHandler {

    public QueryForDelete() {
        super(new APITag[] {APITag.HYPERGRAPH}, "nid", "height");
    }    
    
    /**
     * The nid is read from the "nid" parameter through getNid as required. A missing or
     * non-numeric "height" throws NumberFormatException.
     */
    @Override
    protected JsonElement processRequest(HttpServletRequest req) throws ParameterException {
    	
    	Long from_nid = NidUtils.getNid(req, "nid", true);
    	Integer height = Integer.valueOf(req.getParameter("height"));
    	
    	// It is the only handler here that goes through NarrQueries rather than RelonQueries or
    	// DbQueries, yet its output uses the same processRelons format.
    	Collection<NarrRecord> dbRecords = NarrQueries.getTotalImpact(from_nid, height);
                
        return JsonHelper.processRelons(dbRecords);
    }
    
}
