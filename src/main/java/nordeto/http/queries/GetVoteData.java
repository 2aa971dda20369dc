/*
 * Answers a vote-data request for one nid. It reads the "nid" and "height" parameters, passes both
 * to DbQueries.getVoteDataForUser, and turns the returned NarrRecord rows into JSON through
 * JsonHelper.processRelons.
 */
package nordeto.http.queries;

import nordeto.db.tables.records.NarrRecord;
import nordeto.utils.DbQueries;
import nordeto.utils.NidUtils;
import nordeto.utils.JsonHelper;

import qualelix.http.APIServlet;
import qualelix.http.APITag;
import qualelix.http.ParameterException;

import com.google.gson.JsonElement;

import java.util.Collection;

import javax.servlet.http.HttpServletRequest;

public final class GetVoteData extends APIServlet.JsonRequestHandler {

    public GetVoteData() {
        super(new APITag[] {APITag.HYPERGRAPH}, "nid", "height");
    }
    
    @Override
    protected JsonElement processRequest(HttpServletRequest req) throws ParameterException {
        
    	long nid = NidUtils.getNid(req, "nid", true);
        // Integer.valueOf throws NumberFormatException when "height" is missing or is not a
        // decimal integer.
        Integer height = Integer.valueOf(req.getParameter("height"));
    	Collection<NarrRecord> dbRecords = DbQueries.getVoteDataForUser(nid, height);
    	return JsonHelper.processRelons(dbRecords);
    }
    
}
