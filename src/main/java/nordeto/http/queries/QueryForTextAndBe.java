/*
 * Runs a text search limited to one class nid and a list of wvs. It parses text, class_nid, height
 * and the unsigned wvs list, then calls the RelonQueries.getTextMatch overload that takes a single
 * class nid and returns its records as JSON.
 */
package nordeto.http.queries;

import nordeto.db.tables.records.NarrRecord;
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

public final class QueryForTextAndBe extends APIServlet.JsonRequestHandler {
	
	public QueryForTextAndBe() { super(new APITag[] {APITag.HYPERGRAPH}, "text", "class_nid", "wvs", "height"); }
	
	@Override protected JsonElement processRequest(HttpServletRequest req) throws ParameterException {
		
		String text = ParameterParser.getString(req, "text", true);
		
		Long class_nid = NidUtils.getNid(req, "class_nid", true);
		
		Integer height = Integer.valueOf(req.getParameter("height"));
		
		String wvstring = req.getParameter("wvs");
		// wvs is parsed as unsigned longs, as in the other text search, while class_nid goes
		// through NidUtils.getNid and is required.
		List<Long> wvs = NidUtils.getUnsignedLongListFromArrayString(wvstring);
		
		Collection<NarrRecord> dbRecords = RelonQueries.getTextMatch(text, wvs, class_nid, height);
		
		return JsonHelper.processRelons(dbRecords);
		
	} /* ProcessRequest */
	
} /* QueryForTextAndBe */
