/*
 * Reports every merge record MergeUtils returns for the neuron id in the nid parameter, together
 * with the relon request each merge points back to. The id is echoed in its typed, signed and
 * unsigned forms. Each NarrRecord then becomes a JSON object of unsigned ids and height, and its
 * sys-ref transaction id is used to look up the original request through RelonQueries. All merge
 * entries are nested under debug.merged_withs.
 */
package nordeto.http.queries;

import nordeto.db.tables.records.NarrRecord;
import nordeto.db.tables.records.RelonsRecord;
import nordeto.utils.RelonQueries;
import nordeto.utils.NidUtils;
import nordeto.utils.MergeUtils;
import nordeto.utils.JsonHelper;

import qualelix.http.APIServlet;
import qualelix.http.APITag;
import qualelix.http.ParameterException;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Collection;

import javax.servlet.http.HttpServletRequest;

public final class Debug_investigateMerge extends APIServlet.JsonRequestHandler {


    /**
     * The same name registers the parameter in the constructor and reads it back in
     * processRequest, so both uses stay in step through this one field.
     */
    static String NID_PARAMETER = "nid";

    public Debug_investigateMerge() {
        super(new APITag[]{APITag.UTILS}, NID_PARAMETER);
    }

    @Override
    protected JsonElement processRequest(HttpServletRequest req) throws ParameterException {

        String nid = req.getParameter(NID_PARAMETER);
        Long signedNid = NidUtils.getSignedLong(nid);

        JsonObject jsonResp = new JsonObject();

        /* BASICS */
        jsonResp.addProperty("signed_or_unsigned_nid", nid);
        jsonResp.addProperty("id_signed", signedNid.toString());
        jsonResp.addProperty("id_unsigned", NidUtils.getUnsignedString(signedNid.longValue()));

        /* CORE */
        {
            JsonObject jo = new JsonObject();

            {
                JsonArray mergedWiths = new JsonArray();

                // Merged Withs:
                Collection<NarrRecord> mergedWithRels = MergeUtils.getMergedWith(signedNid);
                for (NarrRecord mw : mergedWithRels) {
                    JsonObject jo2 = new JsonObject();

                    jo2.addProperty("merged_into_docu_txid", NidUtils.getUnsignedString(mw.getTransactionId().longValue()));
                    jo2.addProperty("merged_absorbed", NidUtils.getUnsignedString(mw.getFromNid().longValue()));

                    // The merge record runs from the absorbed neuron to the survivor.
                    jo2.addProperty("merged_survivor", NidUtils.getUnsignedString(mw.getToA().longValue()));
                    jo2.addProperty("merged_height", NidUtils.getUnsignedString(mw.getHeight().intValue()));
                    jo2.addProperty("merged_sysreftxid", NidUtils.getUnsignedString(mw.getSysRefTxid().longValue()));

                    // jo2 is appended before original_request is set. Because the array holds the
                    // reference, the field added afterwards still appears in the output.
                    mergedWiths.add(jo2);

                    // look up the original request
                    RelonsRecord originalRequest = RelonQueries.lookupRelonByTXID(mw.getSysRefTxid());
                    // When no relon matches the sys-ref txid, the entry gets the string "not
                    // found" instead of an object and the loop moves on to the next merge record.
                    if(originalRequest == null) {
                        jo2.addProperty("original_request", "not found");
                        continue;
                    }
                    JsonElement je = JsonHelper.processRelonsRecord(originalRequest);
                    jo2.add("original_request", je);
                }

                jo.add("merged_withs", mergedWiths);

            }

            jsonResp.add("debug", jo);

            return jsonResp;

        }

    }
}
