package nordeto.http.queries;

import nordeto.db.tables.records.NaplexRecord;
import nordeto.utils.NeuronUtils;
import nordeto.utils.JsonHelper;

import qualelix.http.APIServlet;
import qualelix.http.APITag;
import qualelix.http.ParameterException;

import com.google.gson.JsonElement;

import java.util.Collection;

import javax.servlet.http.HttpServletRequest;

/**
 * Returns the highest-level annex records as JSON, with the count taken from the "limit"
 * parameter.
 */
public final class GetTopXAnnexByLevel extends APIServlet.JsonRequestHandler {

    public static String LIMIT_PARAMETER = "limit";

    public GetTopXAnnexByLevel() {
        // TODO HYPERGRAPH tag is temporary, probably need new tag
        // TODO annex currently trying hypergraph code, may need to make its own code
        super(new APITag[] {APITag.HYPERGRAPH}, LIMIT_PARAMETER);
    }
    
    /**
     * Integer.valueOf throws NumberFormatException when "limit" is missing or not numeric. The
     * value is capped at 10, so limit=25 yields 10 and limit=3 yields 3.
     */
    @Override
    protected JsonElement processRequest(HttpServletRequest req) throws ParameterException {
        
    	// TODO use ANNE.properties to determine default annex retrieval limit?
    	Integer limit = Math.min(10, Integer.valueOf(req.getParameter(LIMIT_PARAMETER)));
    	Collection<NaplexRecord> ApplexRecords = NeuronUtils.getTopXAnnexByLevel(limit);
    	return JsonHelper.processNAPLEXes(ApplexRecords);
    }
    
}
