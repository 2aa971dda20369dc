/*
 * Returns awareness relons for one nid. The nid, a height and an offset are read from the request,
 * AwarenessHelper.queryForAwareness loads RelonsAwarenessRecord rows, and processAwarenessRelons
 * formats them. It uses its own record type and JSON builder rather than the NarrRecord path of
 * its siblings.
 */
package nordeto.http.queries;

import nordeto.db.tables.records.RelonsAwarenessRecord;
import nordeto.tx.tx.selfrelons.AwarenessHelper;
import nordeto.utils.NidUtils;
import nordeto.utils.JsonHelper;

import qualelix.http.APIServlet;
import qualelix.http.APITag;
import qualelix.http.ParameterException;

import com.google.gson.JsonElement;

import java.util.Collection;

import javax.servlet.http.HttpServletRequest;

public final class QueryForAwareness extends APIServlet.JsonRequestHandler {

    public QueryForAwareness() {
        super(new APITag[] {APITag.HYPERGRAPH}, "nid", "height", "offset");
    }    
    
    @Override
    protected JsonElement processRequest(HttpServletRequest req) throws ParameterException {
    	
    	Long nid = NidUtils.getNid(req, "nid", true);
    	
    	Integer height = Integer.valueOf(req.getParameter("height"));
    	// Height and offset must both be numbers, and Integer.valueOf fails on either one if it is
    	// absent.
    	Integer offset = Integer.valueOf(req.getParameter("offset"));

    	Collection<RelonsAwarenessRecord> dbRecords = AwarenessHelper.queryForAwareness(nid, height, offset);

        return JsonHelper.processAwarenessRelons(dbRecords);
    }
    
}
