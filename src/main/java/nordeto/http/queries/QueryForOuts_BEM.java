/*
 * Queries over the list BEMCHASE.getOrMakeBEM returns for a nid. A fixed nid is removed from the
 * list unless it was the one queried, and RelonQueries.getRelonsByFromsSchemas runs on the list
 * with the type bytes and height. Unlike the in-and-out handler, the queried nid itself is not
 * passed to the query, only the list.
 */
package nordeto.http.queries;

import nordeto.db.tables.records.NarrRecord;
import nordeto.neurons.BEMCHASE;
import nordeto.utils.RelonQueries;
import nordeto.utils.NidUtils;
import nordeto.utils.JsonHelper;

import qualelix.http.APIServlet;
import qualelix.http.APITag;
import qualelix.http.ParameterException;

import com.google.gson.JsonElement;

import java.util.Collection;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public final class QueryForOuts_BEM extends APIServlet.JsonRequestHandler {
    
    public QueryForOuts_BEM(){ super(new APITag[] {APITag.HYPERGRAPH}, "from", "type", "height"); }
    
    @Override protected JsonElement processRequest(HttpServletRequest req) throws ParameterException{

        Long from_nid = NidUtils.getNid(req, "from", true);
        
        Byte[] types = NidUtils.getByteArrayFromSillyArrayString(req.getParameter("type"));
        
        Integer height = Integer.valueOf(req.getParameter("height"));
        
        final List<Long> froms = BEMCHASE.getOrMakeBEM(from_nid, true);
        
        // Drop the self nid unless it is the queried nid
	Long __SELF__ = NidUtils.getSignedLong("7777089034065106708");
	if ( !from_nid.equals(__SELF__) && froms.contains(__SELF__) ) {

            // A Long argument selects List.remove(Object), which removes only the first equal
            // entry.
            froms.remove(__SELF__);
	}
        
        Collection<NarrRecord> dbRecords = RelonQueries.getRelonsByFromsSchemas(froms, types, height);
        
        return JsonHelper.processRelons(dbRecords);
        
    } /* ProcessRequest */
    
} /* QueryForOuts_BEM */
