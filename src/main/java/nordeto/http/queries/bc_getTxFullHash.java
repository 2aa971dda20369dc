package nordeto.http.queries;

import nordeto.ANNE;
import nordeto.utils.NidUtils;

import qualelix.Transaction;
import qualelix.http.APIServlet;
import qualelix.http.APITag;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import javax.servlet.http.HttpServletRequest;

/**
 * gets the transaction by its short id txid, then returns its full hash.
 * if not found, the full hash is returned empty with status "bad".
 */
public final class bc_getTxFullHash extends APIServlet.JsonRequestHandler {

    public bc_getTxFullHash() {
        super(new APITag[] {APITag.MESSAGES}, "txid");
    }

    @Override
    protected JsonElement processRequest(HttpServletRequest req) {

        // one and only parameter.

        Long txid = NidUtils.getSignedLong(req.getParameter("txid"));
        Transaction tx = ANNE.getBlockchain().getTransaction(txid);

        // Both branches return the same shape, with "status" and a "result" object holding
        // "full_hash", so callers can always read the field.
        if (tx!=null) {

            JsonObject jsonResp = new JsonObject();
            JsonObject jObj = new JsonObject();
            jObj.addProperty("full_hash", tx.getFullHash());

            jsonResp.add("status", new JsonPrimitive("good"));
            jsonResp.add("result", jObj);

            return jsonResp;
        }

        JsonObject jsonResp = new JsonObject();
        JsonObject jObj = new JsonObject();
        // An empty hash, together with status "bad", marks a transaction that was not found.
        jObj.addProperty("full_hash", "");

        jsonResp.add("status", new JsonPrimitive("bad"));
        jsonResp.add("result", jObj);

        return jsonResp;

    }
}
