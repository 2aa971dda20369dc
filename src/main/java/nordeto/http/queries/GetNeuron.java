/*
 * Returns one neuron record, fetched by the "nid" parameter, as JSON. The requested nid is handed
 * to the formatter alongside the record.
 */
package nordeto.http.queries;

import nordeto.db.tables.records.NeuronsRecord;
import nordeto.utils.NarrQueries;
import nordeto.utils.NidUtils;
import nordeto.utils.JsonHelper;
import nordeto.utils.DbQueries;

import qualelix.http.APIServlet;
import qualelix.http.APITag;

import com.google.gson.JsonElement;

import javax.servlet.http.HttpServletRequest;

public final class GetNeuron extends APIServlet.JsonRequestHandler {

    static String NID = "nid";

    public GetNeuron(){
        super(new APITag[] {APITag.HYPERGRAPH}, NID);
    }

    @Override
    protected JsonElement processRequest(HttpServletRequest req){

        // The nid is parsed as a signed long straight from the raw parameter, not through getNid,
        // so this handler has no ParameterException path.
        Long nid = NidUtils.getSignedLong( req.getParameter(NID) );

        NeuronsRecord dbRecord = DbQueries.getNeuron(nid);
        return JsonHelper.processNeuron(dbRecord, nid);
    }
}
