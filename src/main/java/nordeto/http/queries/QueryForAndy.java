/*
 * Finds collab records for the identity given by "from" at a given height, optionally narrowed to
 * a list of nids, and formats them with JsonHelper.processCollabs.
 */
package nordeto.http.queries;

import nordeto.db.tables.records.Collab2Record;
import nordeto.utils.CollabUtils;
import nordeto.utils.NidUtils;
import nordeto.utils.JsonHelper;

import qualelix.http.APIServlet;
import qualelix.http.APITag;
import qualelix.http.ParameterException;

import com.google.gson.JsonElement;

import java.util.Collection;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public final class QueryForAndy extends APIServlet.JsonRequestHandler {

    public QueryForAndy() {
        super(new APITag[] {APITag.HYPERGRAPH}, "from", "nids", "height");
    }    
    
    //From any specific entity, find collectives that contain Nid(s)
    @Override
    protected JsonElement processRequest(HttpServletRequest req) throws ParameterException {
    	
    	Long identity_nid = NidUtils.getNid(req, "from", true);
    	
    	// TODO: Deal with comma separated used for ARRAYS
    	List<Long> andy_nids = NidUtils.getUnsignedLongListFromArrayString(req.getParameter("nids"));
    	
    	// A missing or non-numeric height throws NumberFormatException, after the from nid has
    	// already been read.
    	Integer height = Integer.valueOf(req.getParameter("height"));
    	
    	// TODO: how are Nid and Nid's mapped to collectives?

    	Collection<Collab2Record> dbRecords = null;
    	// A null list from the parser selects the overload that takes only the identity and the
    	// height. Any other list, an empty one included, goes to the narrowing overload.
    	if (andy_nids == null) {
    	    dbRecords = CollabUtils.getANDYCollabs(identity_nid, height);
    	}
    	else {
    		dbRecords = CollabUtils.getANDYCollabs(identity_nid, andy_nids, height);
    	}
                
        return JsonHelper.processCollabs(dbRecords);
    }

}
