/*
 * Answers every request with the same fail response, "this is nothing"; the declared ss and
 * schemas parameters are never read.
 */
package nordeto.http.net;

import nordeto.utils.JsonHelper;

import qualelix.http.APIServlet;
import qualelix.http.APITag;

import com.google.gson.JsonElement;

import javax.servlet.http.HttpServletRequest;

public final class Ping extends APIServlet.JsonRequestHandler {


    private static final String SHARED_SECRET = "ss";
    private static final String SCHEMAS = "schemas";

    public Ping() {
        super(new APITag[]{APITag.MESSAGES}, SHARED_SECRET, SCHEMAS);
    }


    @Override
    protected JsonElement processRequest(HttpServletRequest req) {

        return JsonHelper.makeFailResponse("this is nothing");
    }

}
