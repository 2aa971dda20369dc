/*
 * Stores a relon locally through LocalRelons, built from seven required request parameters, and
 * returns a txid computed from them.
 */
package nordeto.http.net;

import nordeto.utils.LocalRelons;
import nordeto.utils.NidUtils;

import qualelix.http.APIServlet;
import qualelix.http.APITag;
import qualelix.http.ParameterException;
import qualelix.http.ParameterParser;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import javax.servlet.http.HttpServletRequest;

public final class SaveLocalRelon extends APIServlet.JsonRequestHandler {

    public SaveLocalRelon() {
        super(new APITag[]{APITag.A2A}, "be", "ntype", "from", "type", "reln", "to_type", "to");
    }


    @Override
    protected JsonElement processRequest(HttpServletRequest req) throws ParameterException {

        long be_nid = NidUtils.getNid(req, "be", true);
        byte ntype = ParameterParser.getByte(req, "ntype", true);
        long from_nid = NidUtils.getNid(req, "from", true);
        byte type = ParameterParser.getByte(req, "type", true);
        long reln = NidUtils.getNid(req, "reln", true);

        byte to_type = ParameterParser.getByte(req, "to_type", true);
        String to = ParameterParser.getString(req, "to", true);

        // The txid is seeded from the text of from, the word "private", type, reln, to_type and
        // to, joined without separators. From 5, type 2, reln 9, to_type 1 and to "x" give
        // "5private291x". be and ntype do not enter this text.
        Long txid =  NidUtils.getSeededLongFromString(from_nid + "private" + type + reln + to_type + to);

        LocalRelons.addLocalRelon(be_nid,ntype, txid, from_nid, type,reln,to_type,to);

        JsonObject JO = new JsonObject();
        JO.addProperty("status", "good");
        JO.addProperty("txid", txid);
        return JO;

    }

}
