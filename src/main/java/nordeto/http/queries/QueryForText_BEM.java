package nordeto.http.queries;

import nordeto.db.tables.records.BelineRecord;
import nordeto.utils.RelonQueries;
import nordeto.utils.NidUtils;
import nordeto.utils.JsonHelper;

import qualelix.http.APIServlet;
import qualelix.http.APITag;
import qualelix.http.ParameterException;
import qualelix.http.ParameterParser;

import com.google.gson.JsonElement;

import java.util.Collection;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 *
 * queries text from hypergraph.
 *
 */
public final class QueryForText_BEM extends APIServlet.JsonRequestHandler {


    /**
     * Registers the handler under the hypergraph tag and declares "text", "class_nid" and "wvs" as
     * its accepted parameters.
     */
    public QueryForText_BEM() {
            super(new APITag[] {APITag.HYPERGRAPH},
            "text",
            "class_nid",
            "wvs");
            //  wvs is an array written in one string, ex~> [1,0,1]
    }

    @Override
    protected JsonElement processRequest(HttpServletRequest req) throws ParameterException {

        String text = ParameterParser.getString(req, "text", true);

        //nid of desired class of be
        Long be_nid = NidUtils.getNid(req, "class_nid", false /*not required*/);
        //wavestring representation of wv or null
        String wvstring = req.getParameter("wvs");
        // wvs is read raw from the request, so an absent parameter reaches the parser as null; the
        // class id is optional and may also stay null.
        List<Long> wvs = NidUtils.getUnsignedLongListFromArrayString(wvstring);
        // Text, wv list and class id go to the match query together; the result is converted to a
        // nid-based JSON response.
        Collection<BelineRecord> dbRecords = RelonQueries.getTextMatch_BEM(text, wvs, be_nid);
        return JsonHelper.processBelineForNids(dbRecords);
    }




}
