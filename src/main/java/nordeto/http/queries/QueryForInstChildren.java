/*
 * Returns the inst children of a nid one page at a time. The page size is capped at 100, and the
 * nid may be widened into a list of class ids. RelonsNarrQueries.getInstChildrenOf receives that
 * list with limit and offset, and JsonHelper.processRelons turns the rows into JSON.
 */
package nordeto.http.queries;

import nordeto.db.tables.records.NarrRecord;
import nordeto.utils.RelonQueries;
import nordeto.utils.NidUtils;
import nordeto.utils.AnneConstants;
import nordeto.utils.JsonHelper;
import nordeto.utils.RelonsNarrQueries;

import qualelix.http.APIServlet;
import qualelix.http.APITag;
import qualelix.http.ParameterException;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Collection;

import javax.servlet.http.HttpServletRequest;

public final class QueryForInstChildren extends APIServlet.JsonRequestHandler {

    /**
     * Public, static and not final; both the constructor and processRequest read it, so each sees
     * whatever value it holds at that moment.
     */
    public static String LIMIT_PARAMETER = "limit";

    public QueryForInstChildren() {
        super(new APITag[]{APITag.HYPERGRAPH}, "nid", "offset", LIMIT_PARAMETER);
    }

    @Override
    protected JsonElement processRequest(HttpServletRequest req) throws ParameterException {

        // Math.min caps the requested limit, so 250 becomes 100 and 40 stays 40; a missing value
        // throws NumberFormatException.
        Integer limit = Math.min(100, Integer.valueOf(req.getParameter(LIMIT_PARAMETER)));
        Integer offset = Integer.valueOf(req.getParameter("offset"));

        Long nid = NidUtils.getNid(req, "nid", true);

        // Special case for NID_IDENTITY: query the identity sub-classes
        // along with the identity class itself
        ArrayList<Long> ids = new ArrayList<Long>();
        if (nid.equals(AnneConstants.NID_IDENTITY)) {
            ids.add(AnneConstants.NID_IDENTITY);
            ids.add(AnneConstants.NID_ID_MINER);
            ids.add(AnneConstants.NID_ID_ANNODE);
            ids.add(AnneConstants.NID_ID_APP);
            ids.add(AnneConstants.NID_ID_CORP);
            ids.add(AnneConstants.NID_ID_GOV_BODY);
            ids.add(AnneConstants.NID_ID_INDIV);
            ids.add(AnneConstants.NID_ID_ORACLE);
            ids.add(AnneConstants.NID_ID_PGP);
            ids.add(AnneConstants.NID_ID_EI);

        } else {
            ids.add(nid);
        }

        // The list holds ten ids when the nid is NID_IDENTITY and only the given nid otherwise.
        Collection<NarrRecord> dbRecords = RelonsNarrQueries.getInstChildrenOf(ids, limit, offset);

        return JsonHelper.processRelons(dbRecords);

    }
    /*
     * ProcessRequest
     */

} /*
 * QueryForInstChildren
 */
