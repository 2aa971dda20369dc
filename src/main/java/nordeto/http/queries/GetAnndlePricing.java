/*
 * Prices an anndle string by building an Anndle from it and returning its getJson() output under
 * result, next to a status of good.
 */
package nordeto.http.queries;

import nordeto.utils.Anndle;

import qualelix.http.APIServlet;
import qualelix.http.APITag;
import qualelix.http.ParameterException;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import javax.servlet.http.HttpServletRequest;

public final class GetAnndlePricing extends APIServlet.JsonRequestHandler {
    
    static public String ANNDLE_PARAMETER = "anndle";

    public GetAnndlePricing() {
        super(new APITag[] {APITag.HYPERGRAPH}, ANNDLE_PARAMETER);
    }
    
    @Override
    protected JsonElement processRequest(HttpServletRequest req) throws ParameterException {
    
    	// The parameter is trimmed before it reaches Anndle, so surrounding whitespace is removed.
    	String anndle = req.getParameter(ANNDLE_PARAMETER).trim();
	JsonObject goodObj = new JsonObject();
	goodObj.addProperty("status","good");

	// Anndle gets the trimmed string, and all the pricing comes from its getJson().
	Anndle pricing = new Anndle( anndle );

	goodObj.add("result", pricing.getJson() );
	return goodObj;
    }

}
