/*
 * Fetches the latest XANNEX records. It caps the limit at 100, asks
 * AnnexUtils.queryForLatestXANNEX for three times that many rows, and returns them through
 * JsonHelper.processRelons.
 */
package nordeto.http.queries;

import nordeto.db.tables.records.NarrRecord;
import nordeto.utils.AnnexUtils;
import nordeto.utils.JsonHelper;

import qualelix.http.APIServlet;
import qualelix.http.APITag;
import qualelix.http.ParameterException;

import com.google.gson.JsonElement;

import java.util.Collection;

import javax.servlet.http.HttpServletRequest;

public final class QueryForLatestXANNEX extends APIServlet.JsonRequestHandler {

    public static String LIMIT_PARAMETER = "limit";

    public QueryForLatestXANNEX() {
        super(new APITag[]{APITag.HYPERGRAPH}, LIMIT_PARAMETER);
    }

    @Override
    protected JsonElement processRequest(HttpServletRequest req) throws ParameterException {

        Integer limit = Math.min(100, Integer.valueOf(req.getParameter(LIMIT_PARAMETER)));

        // The row count passed on is three times the capped limit, so a limit of 250 becomes 100
        // and then 300.
        Collection<NarrRecord> dbRecords = AnnexUtils.queryForLatestXANNEX(limit * 3);

        return JsonHelper.processRelons(dbRecords);

    }
    /*
     * ProcessRequest
     */

} /*
 * QueryForLatestXANNEX
 */
