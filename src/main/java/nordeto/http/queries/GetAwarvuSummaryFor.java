/*
 * Returns the awarvu summary of a caller-chosen nid since a given height, the per-nid form of the
 * fixed-nid summary in GetAwarvuMetaSummary.
 */
package nordeto.http.queries;

import nordeto.utils.AplexUtils;
import nordeto.utils.NidUtils;

import qualelix.http.APIServlet;
import qualelix.http.APITag;
import qualelix.http.ParameterException;

import com.google.gson.JsonElement;

import javax.servlet.http.HttpServletRequest;

public final class GetAwarvuSummaryFor extends APIServlet.JsonRequestHandler {
    public static final String SINCE_HEIGHT_PARAMETER = "since_height";
    public GetAwarvuSummaryFor() { super(new APITag[] {APITag.HYPERGRAPH}, "nid", SINCE_HEIGHT_PARAMETER); }
    
    @Override
    protected JsonElement processRequest(HttpServletRequest req) throws ParameterException {

                                // A bad or missing nid raises ParameterException, which
                                // processRequest declares and lets propagate instead of building
                                // an error reply.
                                Long user_nid = NidUtils.getNid(req, "nid", true);
                                
                                // since_height must parse as an integer, or NumberFormatException
                                // is thrown.
                                Integer height = Integer.valueOf(req.getParameter(SINCE_HEIGHT_PARAMETER));
                               return  AplexUtils.summarizeAwarvuForNidSince(user_nid, height);
    }}
