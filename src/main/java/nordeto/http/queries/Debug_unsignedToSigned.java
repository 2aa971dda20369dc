/*
 * Answers a UTILS-tagged request by running the unsigned_id parameter through
 * NidUtils.getSignedLong and echoing both forms back. The response holds a result object with the
 * original string and the converted value, next to a status of good.
 */
package nordeto.http.queries;

import nordeto.utils.NidUtils;

import qualelix.http.APIServlet;
import qualelix.http.APITag;
import qualelix.http.ParameterException;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import javax.servlet.http.HttpServletRequest;

public final class Debug_unsignedToSigned extends APIServlet.JsonRequestHandler {

	static String UNSIGNED_ID_PARAMETER = "unsigned_id";

	public Debug_unsignedToSigned() {
		// Passes the same constant that processRequest reads to the base handler, together with
		// the UTILS tag.
		super(new APITag[] {APITag.UTILS}, UNSIGNED_ID_PARAMETER);
        }

	/*
	Utility for finding conversion from BRS unsigned longs to db's signed longs
	*/
	@Override
	protected JsonElement processRequest(HttpServletRequest req) throws ParameterException {
		
		String id = req.getParameter(UNSIGNED_ID_PARAMETER);
		Long signedId = NidUtils.getSignedLong(id);

		JsonObject jsonResp = new JsonObject();
		JsonObject jObj = new JsonObject();
		jObj.addProperty("id",id);
		// The signed value is added through toString, so it appears in the JSON as a string, just
		// like the input id.
		jObj.addProperty("id_signed",signedId.toString());
		jsonResp.add("status", new JsonPrimitive("good"));
		jsonResp.add("result",jObj);
		return jsonResp;
	}
}
