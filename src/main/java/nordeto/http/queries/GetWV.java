package nordeto.http.queries;

import nordeto.utils.JsonHelper;

import qualelix.http.APIServlet;
import qualelix.http.APITag;

import com.google.gson.JsonElement;

import javax.servlet.http.HttpServletRequest;

/**
 * Accepts no parameters and always answers with a fail response carrying the message "dead".
 */
public final class GetWV extends APIServlet.JsonRequestHandler {

    public GetWV() {
        super(new APITag[] {APITag.HYPERGRAPH});
    }
    
    @Override
    protected JsonElement processRequest(HttpServletRequest req) {
        // TODO get nid of relevant NAPLE(s)
        // TODO get relons "out" of
    	return JsonHelper.makeFailResponse("dead");
    }
    
}
