/*
 * Runs a text search narrowed by lists of wvs and bes nids and an optional inbeline nid. Two
 * inputs pick one of four queries: applytobeline chooses the enforcing methods, and a non-zero
 * inbeline chooses the beline variants. Three of them go to NeuronRecords and the plain match goes
 * to RelonQueries. Every branch leaves its records to JsonHelper.processRelons.
 */
package nordeto.http.queries;

import nordeto.db.tables.records.NarrRecord;
import nordeto.utils.RelonQueries;
import nordeto.utils.NidUtils;
import nordeto.utils.NeuronRecords;
import nordeto.utils.JsonHelper;

import qualelix.http.APIServlet;
import qualelix.http.APITag;
import qualelix.http.ParameterException;
import qualelix.http.ParameterParser;

import com.google.gson.JsonElement;

import java.util.Collection;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public final class QueryForText extends APIServlet.JsonRequestHandler {

    static String APPLY_TO_BELINE_PARAMETER = "applytobeline";
    static String IN_BE_LINE_PARAMETER = "inbeline";

    public QueryForText() {
        super(new APITag[]{APITag.HYPERGRAPH}, "text", "wvs", "bes", APPLY_TO_BELINE_PARAMETER, IN_BE_LINE_PARAMETER, "height");
    }

    @Override
    protected JsonElement processRequest(HttpServletRequest req) throws ParameterException {

        String text = ParameterParser.getString(req, "text", true);

        String wvstring = req.getParameter("wvs");
        List<Long> wvs = NidUtils.getUnsignedLongListFromArrayString(wvstring);

        String besstring = req.getParameter("bes");
        List<Long> bes = NidUtils.getUnsignedLongListFromArrayString(besstring);

        Boolean applyWVtobeline = NidUtils.getBoolean(req.getParameter(APPLY_TO_BELINE_PARAMETER));

        // Passing false makes inbeline optional, so it can be null; the branches below treat null
        // and 0 the same.
        Long inbeline = NidUtils.getNid(req, IN_BE_LINE_PARAMETER, false);

        Integer height = Integer.valueOf(req.getParameter("height"));

        Collection<NarrRecord> dbRecords = null;
        // Only the enforcing bes query and the plain text match use bes; the two beline queries
        // pass inbeline instead.
        if (applyWVtobeline) {
            // The null check must come first, because comparing a null Long with 0L unboxes it and
            // would throw NullPointerException. Example: applytobeline true with no inbeline runs
            // getTextMatch_enforceBesWV.
            if (inbeline == null || inbeline == 0L) {
                // wv in be	    	
                dbRecords = NeuronRecords.getTextMatch_enforceBesWV(text, wvs, bes, height);
            } else {
                // wv in beline	    	
                dbRecords = NeuronRecords.getTextMatch_enforceWVInBeLine(text, wvs, inbeline, height);
            }
        } else {
            // regular text match		
            if (inbeline != null && inbeline != 0L) {
                // inbeline, no enforce	    	
                dbRecords = NeuronRecords.getTextMatchInBeLine(text, wvs, inbeline, height);
            } else {
                // else regular text match    	
                dbRecords = RelonQueries.getTextMatch(text, wvs, bes, height);
            }
        }

        return JsonHelper.processRelons(dbRecords);

    }
    /*
     * ProcessRequest
     */

} /*
 * QueryForText
 */
