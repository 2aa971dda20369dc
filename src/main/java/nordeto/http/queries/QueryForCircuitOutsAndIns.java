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

/**
 * Query for outs and ins from an identity Nid
 * includes circuit logic - if you can output to it, you can input from it too
 */
public final class QueryForCircuitOutsAndIns extends APIServlet.JsonRequestHandler {
	
    /**
     * Registers "from" and "height". The circuit query includes ins wherever an out exists.
     */
    public QueryForCircuitOutsAndIns() {
        super(new APITag[] {APITag.HYPERGRAPH}, "from", "height");
    }
    
    /**
     * The from nid is required. Integer.valueOf throws NumberFormatException when "height" is
     * missing or non-numeric.
     */
    @Override
    protected JsonElement processRequest(HttpServletRequest req) throws ParameterException {
    	Long from_nid = NidUtils.getNid(req, "from", true);
    	Integer height = Integer.valueOf(req.getParameter("height"));

    	Collection<NarrRecord> dbRecords = RelonQueries.getCircuitRelonsQuery(from_nid, height);
    	
        return JsonHelper.processRelons(dbRecords);
    }
    
}
