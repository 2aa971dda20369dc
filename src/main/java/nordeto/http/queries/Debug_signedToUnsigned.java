/*
 * Parses a signed 64-bit id typed by the caller, converts it to unsigned form through NidUtils and
 * echoes both, wrapping the outcome in a "good" or "bad" status.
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

public final class Debug_signedToUnsigned extends APIServlet.JsonRequestHandler {


    static String SIGNED_ID_PARAMETER = "signed_id";

    public Debug_signedToUnsigned() {
        super(new APITag[]{APITag.UTILS}, SIGNED_ID_PARAMETER);
    }

    @Override
    protected JsonElement processRequest(HttpServletRequest req) throws ParameterException {

        try {
            // After trimming, Long.parseLong accepts only a decimal value from
            // -9223372036854775808 to 9223372036854775807; anything else throws
            // NumberFormatException, which the catch below turns into a "bad" status.
            Long id = Long.parseLong(req.getParameter(SIGNED_ID_PARAMETER).trim());
            String unsigned_id = NidUtils.getUnsignedString(id);

            JsonObject jsonResp = new JsonObject();
            JsonObject jObj = new JsonObject();

            jObj.addProperty("id-string-typed-in", req.getParameter(SIGNED_ID_PARAMETER).trim());
            jObj.addProperty("id", id.toString());
            jObj.addProperty("id_unsigned", unsigned_id);

            jsonResp.add("status", new JsonPrimitive("good"));
            jsonResp.add("result", jObj);

            return jsonResp;

        } catch (Exception e) {
            JsonObject jsonResp = new JsonObject();
            JsonObject jObj = new JsonObject();

            jObj.addProperty("id-string-typed-in", req.getParameter(SIGNED_ID_PARAMETER).trim());

            jsonResp.add("status", new JsonPrimitive("bad"));
            jsonResp.addProperty("reason", e.getMessage());
            jsonResp.add("result", jObj);

            return jsonResp;
        }


    }
}
