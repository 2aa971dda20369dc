/*
 * Looks up relons by txids. The "txids" list is parsed as signed longs, unlike the nid lists that
 * the sibling handlers read as unsigned. It is passed to RelonQueries.getRelonsByTxids, and
 * processRelons formats the result.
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

public final class LookupTxids extends APIServlet.JsonRequestHandler {

    public LookupTxids() {
        super(new APITag[] {APITag.HYPERGRAPH}, "txids");
    }
    
    @Override
    
    protected JsonElement processRequest(HttpServletRequest req) {
                
    	List<Long> txids = NidUtils.getSignedLongListFromArrayString(req.getParameter("txids"));

    	Collection<NarrRecord> dbRecords = RelonQueries.getRelonsByTxids(txids);
     
    	return JsonHelper.processRelons(dbRecords);

    }

}
