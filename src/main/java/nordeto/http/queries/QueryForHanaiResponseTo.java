/*
 * Given a txid, returns the records from RelonQueries.getPendingHanaiResponse as relon JSON, with
 * no height or other filter.
 */
package nordeto.http.queries;

import nordeto.db.tables.records.NarrRecord;
import nordeto.utils.RelonQueries;
import nordeto.utils.NidUtils;
import nordeto.utils.JsonHelper;

import qualelix.http.APIServlet;
import qualelix.http.APITag;
import qualelix.http.ParameterException;

import com.google.gson.JsonElement;

import java.util.Collection;

import javax.servlet.http.HttpServletRequest;

public final class QueryForHanaiResponseTo extends APIServlet.JsonRequestHandler {

	public static String TXID_PARAMETER = "txid";
	
    public QueryForHanaiResponseTo() {
        super(new APITag[] {APITag.HYPERGRAPH}, TXID_PARAMETER);
    }
    
    @Override
    protected JsonElement processRequest(HttpServletRequest req) throws ParameterException {
    	
    	// The txid is read through the same getNid helper used for nid parameters elsewhere, so it
    	// gets the same parsing.
    	Long txid = NidUtils.getNid(req, TXID_PARAMETER, true);

    	Collection<NarrRecord> dbRecords = RelonQueries.getPendingHanaiResponse(txid);
                
        return JsonHelper.processRelons(dbRecords);
        
    }
    
}
