/*
 * Answers a hypergraph query in two passes inside one database context. The first pass fetches
 * relon-or-to records for the requested nids, with height, limit and offset paging. The second
 * collects the distinct from_nids of those records and passes them to
 * RelonQueries.getRelonsByFromsSchemas with a schema-type array. Only the second result is turned
 * into JSON.
 */
package nordeto.http.queries;

import nordeto.db.tables.records.NarrRecord;
import nordeto.utils.RelonQueries;
import nordeto.utils.NidUtils;
import nordeto.utils.JsonHelper;
import nordeto.utils.RelonsNarrQueries;

import qualelix.db.sql.Db;
import qualelix.http.APIServlet;
import qualelix.http.APITag;
import qualelix.http.ParameterException;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.jooq.DSLContext;

/**
 * gives tos from frontal relons.
 * first finds the relons or tos for the given nids, then queries the relons
 * of their distinct from_nids by schema.
 */
public final class QueryTosFromRelns extends APIServlet.JsonRequestHandler {

    public QueryTosFromRelns() {
        super(new APITag[]{APITag.HYPERGRAPH},
            "nids",
            "height",
            "offset",
            "limit");
    }

    @Override
    protected JsonElement processRequest(HttpServletRequest req) throws ParameterException {

        List<Long> nids = NidUtils.getUnsignedLongListFromArrayString(req.getParameter("nids"));
        // height, limit and offset are parsed with Integer.valueOf, so a missing or non-numeric
        // value throws NumberFormatException rather than a ParameterException.
        Integer height = Integer.valueOf(req.getParameter("height"));
        Integer limit = Integer.valueOf(req.getParameter("limit"));
        Integer offset = Integer.valueOf(req.getParameter("offset"));

        // Both queries run in the same DSLContext, so the second query works from the records the
        // first one just read.
        Collection<NarrRecord> finalRecords = Db.useDSLContext((DSLContext ctx) -> {
            final Collection<NarrRecord> dbRecords = RelonsNarrQueries.getRelnsOrTos(ctx, nids, height, limit, offset);
            // The list keeps first-seen order, and contains() skips repeats: records whose
            // from_nids are A, B, A yield [A, B].
            ArrayList<Long> from_nids = new ArrayList<>();
            for (NarrRecord nr : dbRecords){
                if (from_nids.contains(nr.getFromNid())==false){
                    from_nids.add(nr.getFromNid());
                }
            }
            // The array has three slots, and only indexes 0 and 1 are set here, to 0 and 1.
            Byte[] types = new Byte[3];
            types[0] = (byte) 0;
            types[1] = (byte) 1;
            return RelonQueries.getRelonsByFromsSchemas(ctx, from_nids, types);
        });
        return JsonHelper.processRelons(finalRecords);
    }




}
