/*
 * Serves a paged query keyed on a list of "from" nids. The froms array string is parsed as signed
 * longs and the type string as bytes. RelonQueries.getRelonsInOutFromsWithSchema then receives
 * them with height, limit and offset, and JsonHelper.processRelons builds the JSON reply.
 */
package nordeto.http.queries;

import nordeto.db.tables.records.NarrRecord;
import nordeto.utils.RelonQueries;
import nordeto.utils.NidUtils;
import nordeto.utils.JsonHelper;

import qualelix.http.APIServlet;
import qualelix.http.APITag;
import qualelix.http.ParameterException;

import com.google.gson.JsonElement;

import java.util.Collection;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public final class QueryForOutsAndInsFroms extends APIServlet.JsonRequestHandler {

    public QueryForOutsAndInsFroms() {
        super(new APITag[]{APITag.HYPERGRAPH}, "froms", "type", "height", "limit", "offset");
    }

    @Override
    protected JsonElement processRequest(HttpServletRequest req) throws ParameterException {

        List<Long> froms = NidUtils.getSignedLongListFromArrayString(req.getParameter("froms"));
        Byte[] types = NidUtils.getByteArrayFromSillyArrayString(req.getParameter("type"));
        Integer height = Integer.valueOf(req.getParameter("height"));
        // cap limit at 2000
        Integer limit = Math.min(2000, Integer.valueOf(req.getParameter("limit")));
        // limit, capped just above, turns 5000 into 2000; offset is passed on as given, and a
        // missing value for either throws NumberFormatException.
        Integer offset = Integer.valueOf(req.getParameter("offset"));

        Collection<NarrRecord> dbRecords = RelonQueries.getRelonsInOutFromsWithSchema(froms, types, height, limit, offset);

        return JsonHelper.processRelons(dbRecords);

    }

} /* QueryForOutsAndInsFroms */
