/*
 * Returns the redlisted IP addresses and nids held by Mother, together with the current height and
 * network name, as one JSON object with status "good".
 */
package nordeto.http.net;

import nordeto.ANNE;
import nordeto.utils.Mother;
import nordeto.utils.NidUtils;

import qualelix.BurstException;
import qualelix.http.APIServlet;
import qualelix.http.APITag;
import qualelix.http.ParameterException;
import qualelix.props.Props;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;

public final class GetRedlist extends APIServlet.JsonRequestHandler {


    @Override
    protected JsonElement processRequest(HttpServletRequest req) throws ParameterException, BurstException.NotCurrentlyValidException {

        JsonObject jsonResp = new JsonObject();
        jsonResp.addProperty("height", ANNE.getHeight());
        jsonResp.addProperty("network", ANNE.getPropertyService().getString(Props.NETWORK_NAME));
        JsonArray redlisted_ips = new JsonArray();
        JsonArray redlisted_nids = new JsonArray();

        ArrayList<String> mother_redlistIPS = Mother.getRedlistedIPS();
        // Each IP becomes its own {"ip": ...} object, in the list's order; an empty list gives an
        // empty array.
        for (String ip: mother_redlistIPS) {
            JsonObject jo = new JsonObject();
            jo.addProperty("ip", ip);
            redlisted_ips.add(jo);
        }
        jsonResp.add("redlisted_ips", redlisted_ips);

        ArrayList<Long> mother_redlistNids = Mother.getRedlistedNids();
        for (Long nid: mother_redlistNids) {
            JsonObject jo = new JsonObject();
            // Each nid is sent as text through NidUtils.getUnsignedString instead of as the signed
            // long kept in the list, matching the unsigned form used for nids in the other
            // handlers.
            jo.addProperty("nid",  NidUtils.getUnsignedString(nid));
            redlisted_nids.add(jo);
        }
        jsonResp.add("redlisted_nids", redlisted_nids);

        jsonResp.add("status", new JsonPrimitive("good"));

        return jsonResp;


    }

    /**
     * Registered under the MESSAGES tag with no declared parameters; the handler reads nothing
     * from the request.
     */
    public GetRedlist() {
        super(new APITag[]{APITag.MESSAGES});
    }

}
