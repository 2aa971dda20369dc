/*
 * For one nid and height, returns the records from RelonQueries.getHanai as relon JSON. The nid is
 * read from "nid" with getNid, and a height that does not parse fails the request.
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

public final class QueryForHanai extends APIServlet.JsonRequestHandler {

    public QueryForHanai() {
        super(new APITag[] {APITag.HYPERGRAPH}, "nid", "height");
    }    
    
    //From any specific entity, find any group processes initiated by that identity within tau of X
    @Override
    protected JsonElement processRequest(HttpServletRequest req) throws ParameterException {
    	
    	Long nid = NidUtils.getNid(req, "nid", true);
    	
    	Integer height = Integer.valueOf(req.getParameter("height"));

    	// The height is passed on unchanged with no range check here, so zero or negative values
    	// reach the query as given.
    	Collection<NarrRecord> dbRecords = RelonQueries.getHanai(nid, height);
                
        return JsonHelper.processRelons(dbRecords);
    }

}
