/*
 * Re-runs the nonce test for the block at the requested height. Both that block and the block
 * before it must exist, or the response is "bad" with an error text. Otherwise the generator
 * passed to the constructor tests the block against its predecessor, and the solution seconds from
 * the result are reported.
 */
package nordeto.http.queries;

import nordeto.ANNE;
import nordeto.Block;
import nordeto.AnneGenerator;

import qualelix.Generator;
import qualelix.http.APIServlet;
import qualelix.http.APITag;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import javax.servlet.http.HttpServletRequest;

// Re-checks the nonce of the block at the given height against its previous block.
public final class Debug_auditNonce extends APIServlet.JsonRequestHandler {

  static String HEIGHT_PARAMETER = "height";
  public Generator generator = null;
	
	public Debug_auditNonce(Generator generator) {
	
		super(new APITag[] {APITag.UTILS} ,HEIGHT_PARAMETER );
		this.generator = generator;
		
		
	}

	@Override
	protected JsonElement processRequest(HttpServletRequest req) {
		
		 
		Integer  height;
	    
	  
	    
		// Integer.valueOf throws NumberFormatException when the height parameter is absent or not
		// numeric.
		height = Integer.valueOf(req.getParameter(HEIGHT_PARAMETER));

		
		Block block = ANNE.getBlockchain().getBlockAtHeight(height);
		
		if (block==null) {
			JsonObject response = new JsonObject();
			response.add("status", new JsonPrimitive("bad"));
			response.addProperty("error", "no block found");
			return response;
		}

		// For height 0 this asks for height -1, so the lookup fails and the "no prev block found"
		// response is returned.
		Block block_prev = ANNE.getBlockchain().getBlockAtHeight(height-1);

		if (block_prev==null) {
			JsonObject response = new JsonObject();
			response.add("status", new JsonPrimitive("bad"));
			response.addProperty("error", "no prev block found");
			return response;
		}

		
		
		AnneGenerator.GeneratorStateImpl gsi = generator.testBlockNonce(block , block_prev ,height);
		
		JsonObject jsonResp = new JsonObject();
		
		jsonResp.addProperty("solution_seconds", gsi.getSolutionSeconds()	 );
		// "good" here means that both blocks were found and the test returned a state; the
		// reported solution seconds come from that state.
		jsonResp.add("status", new JsonPrimitive("good"));


		return jsonResp;
	}

}
