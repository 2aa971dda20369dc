/*
 * Returns the awarvu summary of one fixed nid since a caller-given height, leaving all the work to
 * AplexUtils.summarizeAwarvuForNidSince.
 */
package nordeto.http.queries;

import nordeto.utils.AplexUtils;

import qualelix.http.APIServlet;
import qualelix.http.APITag;
import qualelix.http.ParameterException;

import com.google.gson.JsonElement;

import javax.servlet.http.HttpServletRequest;

public final class GetAwarvuMetaSummary extends APIServlet.JsonRequestHandler {
    public static final String SINCE_HEIGHT="since_height";
    public GetAwarvuMetaSummary() { super(new APITag[] {APITag.HYPERGRAPH}, SINCE_HEIGHT); }
    @Override
    protected JsonElement processRequest(HttpServletRequest req) throws ParameterException {
        // since_height must be a parseable integer, or Integer.valueOf throws
        // NumberFormatException.
        Integer height = Integer.valueOf(req.getParameter(SINCE_HEIGHT));
    // The nid is a fixed constant, and only the starting height varies per request.
    return  AplexUtils.summarizeAwarvuForNidSince(7777089034065106708L, height);

    }
    
}
