/*
 * Accepts an error report from a browser page, prints its five fields to standard output, and
 * answers with a fixed acknowledgement carrying the current height from ANNE.getHeight(). Nothing
 * is stored or checked, and every request gets the same "good" status.
 */
package nordeto.http.queries;

import nordeto.ANNE;

import qualelix.http.APIServlet;
import qualelix.http.APITag;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import javax.servlet.http.HttpServletRequest;

// TODO need to find a way for whatever responds to this to disregard this service when ANNE is using a GUI localhost
public final class JavscriptErrorReporting extends APIServlet.JsonRequestHandler {
    
	/**
	 * These are the names of the request parameters read below, and the constructor also hands
	 * them to the base handler.
	 */
	public static final String ERROR_MSG_PARAM = "message";
	public static final String ERROR_SRC_PARAM = "source";
	public static final String ERROR_LINENUM_PARAM = "lineno";
	public static final String ERROR_COLNUM_PARAM = "colno";
	public static final String ERROR_ERROR_PARAM = "error";

    public JavscriptErrorReporting() {
        super(new APITag[] {APITag.ERROR_REPORTING}, ERROR_MSG_PARAM, ERROR_SRC_PARAM, ERROR_LINENUM_PARAM, ERROR_COLNUM_PARAM, ERROR_ERROR_PARAM);
    }
	
    @Override
    protected JsonElement processRequest(HttpServletRequest req) {
        
    	// String.valueOf turns an absent parameter into the text "null" rather than a null
    	// reference, so each local here is non-null even when the browser omitted that field.
    	String message = String.valueOf(req.getParameter(ERROR_MSG_PARAM));
    	String source = String.valueOf(req.getParameter(ERROR_SRC_PARAM));
    	String lineno = String.valueOf(req.getParameter(ERROR_LINENUM_PARAM));
    	String colno = String.valueOf(req.getParameter(ERROR_COLNUM_PARAM));
    	String error = String.valueOf(req.getParameter(ERROR_ERROR_PARAM));
    				      
        System.out.println("message: " + message);
        System.out.println("source: " + source);
        System.out.println("lineno: " + lineno);
        System.out.println("colno: " + colno);
        System.out.println("error: " + error);
        

        JsonObject jsonResp = new JsonObject();
        jsonResp.addProperty("block_height",ANNE.getHeight());
        // Adding a JsonPrimitive directly gives the same string member that addProperty would.
        jsonResp.add("status",new JsonPrimitive("good"));
        jsonResp.addProperty("result","Error report received.");
        return jsonResp;
        
    }
    
}
