/*
 * Looks up a company by name and an optional registration polity through NarrQueries.getCompany.
 * No match returns good/available. A match returns the relons JSON with a "taken" message added,
 * and the status is left as processRelons set it.
 */
package nordeto.http.queries;

import nordeto.db.tables.records.NarrRecord;
import nordeto.utils.NarrQueries;
import nordeto.utils.NidUtils;
import nordeto.utils.JsonHelper;

import qualelix.http.APIServlet;
import qualelix.http.APITag;
import qualelix.http.ParameterException;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Collection;

import javax.servlet.http.HttpServletRequest;

/**
 * For checking to see if a new name is taken <br>
 * 
 */
public final class GetCompany extends APIServlet.JsonRequestHandler {

    static String NAME_PARAMETER = "name";
    static String REGISTRATION_POLITY_NID_PARAMETER = "registration_polity_nid" ;

    public GetCompany() {
        super(new APITag[] {APITag.HYPERGRAPH}, NAME_PARAMETER, REGISTRATION_POLITY_NID_PARAMETER);
    }

    @Override
    protected JsonElement processRequest(HttpServletRequest req) throws ParameterException { 
        
        // The name is passed without trimming, and it is null when the parameter is absent.
        String name = req.getParameter(NAME_PARAMETER);
        Long registration_polity_nid = NidUtils.getOptionalNid(req, REGISTRATION_POLITY_NID_PARAMETER);
        
        // A polity nid of 0 counts as no polity, so registration_polity_nid=0 searches the same
        // way as leaving the parameter out.
        if ((registration_polity_nid != null) && (registration_polity_nid.longValue() == 0l)) registration_polity_nid=null;
        
          Collection<NarrRecord> dbRecords= 
                    NarrQueries.getCompany(name, registration_polity_nid);
            if ((dbRecords == null) || (dbRecords.size() == 0)) {
                return JsonHelper.processMsgReturn("good","available");
            } else {
                  JsonElement jsonResp = JsonHelper.processRelons(dbRecords);
                 JsonObject jr= (JsonObject) jsonResp;
                  // Only the message is added, with no status override, unlike the good-but
                  // replies of the other name checks.
                  jr.add("message", new JsonPrimitive("taken"));
               return jr;
            }
    }
}
