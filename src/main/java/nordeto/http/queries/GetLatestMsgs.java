/*
 * Returns the messages ANNE.getLatestMsgs yields for a "last_id" parameter. The response holds a
 * status, a count, and each message's JSON object under "result".
 */
package nordeto.http.queries;

import nordeto.ANNE;
import nordeto.MSGJO;

import qualelix.http.APIServlet;
import qualelix.http.APITag;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;

public final class GetLatestMsgs extends APIServlet.JsonRequestHandler {

	static String LAST_ID = "last_id";

	public GetLatestMsgs(){
		super(new APITag[] {APITag.HYPERGRAPH}, LAST_ID);
	}

	@Override
	protected JsonElement processRequest(HttpServletRequest req){
		// last_id must be an integer string; Integer.parseInt throws NumberFormatException for a
		// missing or non-numeric value.
		int last_id= Integer.parseInt(req.getParameter(LAST_ID));

		ArrayList<MSGJO> msgs = ANNE.getLatestMsgs(last_id);

		JsonObject resp = new JsonObject();
		resp.addProperty("status", "good");
		resp.addProperty("results",msgs.size());

		// With zero messages the response holds only the status and a count of 0. There is no
		// "result" key, so clients must handle its absence.
		if (msgs.size()==0) return resp;

		JsonArray ja = new JsonArray();
		for (MSGJO mjo : msgs){
			ja.add(mjo.jo);
		}
		resp.add("result",ja);
		return resp;
	}

}
