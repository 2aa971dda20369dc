package nordeto.http.queries;

import qualelix.http.APIServlet;
import qualelix.http.APITag;
import qualelix.http.ParameterException;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import javax.servlet.http.HttpServletRequest;

/**
 * Parses a JSON array of relon search clauses and echoes the array back under "test" with status
 * "good".
 */
public final class HypergraphSearchWithRelons extends APIServlet.JsonRequestHandler {

	// TODO: REVIEW INPUTS AND OUTPUTS OF THIS API
    public HypergraphSearchWithRelons() {
        super(new APITag[] {APITag.HYPERGRAPH}, "json_relons");
    }
	
	/**
	 * Gson.fromJson returns null for a null string, and the loop would then throw
	 * NullPointerException. Each element is cast to JsonObject, so a non-object element throws
	 * ClassCastException.
	 */
	@Override
    protected JsonElement processRequest(HttpServletRequest req) throws ParameterException {
    	
		String jsonstring = req.getParameter("json_relons");
		
		// TODO put in try catch to allow for graceful failure
		Gson gson = new Gson();
		JsonArray ja = gson.fromJson(jsonstring, JsonArray.class);
		
		// store in java data structure
		for(JsonElement je: ja){
			HypergraphSearchRelon hrel = new HypergraphSearchRelon();
			hrel.parseJO((JsonObject) je);
			
			if(hrel.bes != null){
				
			}
			
		}
		
        // The response carries the parsed input array, not search results.
        JsonObject resp = new JsonObject();
        resp.addProperty("status", "good"); 
        resp.add("test",ja);
        return resp;
    	
    }
    
}
