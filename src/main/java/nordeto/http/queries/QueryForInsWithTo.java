/*
 * Serves incoming relons of one type and reln aimed at a given recipient, paged by offset and
 * bounded by height. Two guard checks reject reln class/inst and type 4 with an error JSON before
 * any database work. Otherwise to_type decides whether "to" is parsed as a nid or kept as plain
 * text, and the matching RelonsNarrQueries method runs before JsonHelper.processRelons builds the
 * reply.
 */
package nordeto.http.queries;

import nordeto.db.tables.records.NarrRecord;
import nordeto.utils.RelonQueries;
import nordeto.utils.NidUtils;
import nordeto.utils.AnneConstants;
import nordeto.utils.JsonHelper;
import nordeto.utils.exceptions.AE_HTTP;
import nordeto.utils.RelonsNarrQueries;

import qualelix.http.APIServlet;
import qualelix.http.APITag;
import qualelix.http.ParameterException;
import qualelix.http.ParameterParser;

import com.google.gson.JsonElement;

import java.util.Collection;

import javax.servlet.http.HttpServletRequest;

public final class QueryForInsWithTo extends APIServlet.JsonRequestHandler {

    public QueryForInsWithTo() {
        super(new APITag[]{APITag.HYPERGRAPH}, "type", "reln", "to", "to_type", "offset", "height");
    }

    @Override
    protected JsonElement processRequest(HttpServletRequest req) throws ParameterException {

	byte type = ParameterParser.getByte(req, "type", true);
        Long reln = NidUtils.getNid(req, "reln", true);
	byte to_type = ParameterParser.getByte(req, "to_type", true);
	// height and offset are parsed with Integer.valueOf, so a missing or non-numeric value throws
	// NumberFormatException rather than ParameterException.
	Integer height = Integer.valueOf(req.getParameter("height"));
        Integer offset = Integer.valueOf(req.getParameter("offset"));

	// reln class/inst queries are handled by ChaseInsWithRelnGWV
	if ( ( reln.longValue() == AnneConstants.NID_CLASS.longValue() ) || ( reln.longValue() == AnneConstants.NID_INST.longValue() ) ) {
		return AE_HTTP.ERROR_ILLEGAL_ATTEMPT("To query for reln class/inst (children) use the ChaseInsWithRelnGWV");
	}
	
	// Awareness not allowed here. Might produce a very large record set.
	if ( type == 4 ) {
		return AE_HTTP.ERROR_ILLEGAL_ATTEMPT("Awareness queries are not allowed here.  They produce giant result sets.");
	}

	Collection<NarrRecord> dbRecords = null;
		// Any to_type other than TO_TYPE_ANNE takes the text branch, so "to" has to be a nid only
		// when to_type matches.
		if ( to_type == AnneConstants.TO_TYPE_ANNE ) {
			// Relon recipient
			Long toA = NidUtils.getNid(req, "to", true);
			dbRecords = RelonsNarrQueries.queryForInsWithRelnToA(type, reln, toA, height, offset);
		} else {
			// Naked recipient
			String toS = ParameterParser.getString(req, "to", true);
			dbRecords = RelonsNarrQueries.queryForInsWithRelnToS(type, reln, toS, height, offset);
		}
		
		return JsonHelper.processRelons(dbRecords);
		
	} /* ProcessRequest */
	
} /* QueryForInsWithTo */
