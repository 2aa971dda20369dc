package nordeto.http.queries;

import nordeto.db.tables.records.NarrRecord;
import nordeto.utils.RelonQueries;
import nordeto.utils.JsonHelper;

import qualelix.http.APIServlet;
import qualelix.http.APITag;
import qualelix.http.ParameterException;
import qualelix.http.ParameterParser;

import com.google.gson.JsonElement;

import java.util.Collection;

import javax.servlet.http.HttpServletRequest;

/**
 * Searches identities by text at a given height.
 */
public final class QueryForIdentity extends APIServlet.JsonRequestHandler {

    public QueryForIdentity() {
        super(new APITag[] {APITag.HYPERGRAPH}, "text", "height");
    }    
    
    //Find an entity - May not know current ID/NID, so need some text that identifies entity
    @Override
    protected JsonElement processRequest(HttpServletRequest req) throws ParameterException {
    	
    	// TODO: should dealing with text be an or search, rather than an and search?
        // TODO: check text length validity
        // TODO: parametrize hyperlink to closest tier? or tier switching occurs when voting attached?
    	String text = ParameterParser.getString(req, "text", true);
    	
    	Integer height = Integer.valueOf(req.getParameter("height"));
    	
    	// TODO: how does system reference identities - Nid

    	Collection<NarrRecord> dbRecords = RelonQueries.getIdentity(text, height);
                
        return JsonHelper.processRelons(dbRecords);
    }

}
