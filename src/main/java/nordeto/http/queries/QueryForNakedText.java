/*
 * Runs a text search. It reads the required text and exact parameters and the height, turns exact
 * into a flag, and passes them to RelonQueries.getNakedText, whose records
 * JsonHelper.processRelons turns into JSON.
 */
package nordeto.http.queries;

import nordeto.db.tables.records.NarrRecord;
import nordeto.utils.RelonQueries;
import nordeto.utils.JsonHelper;

import qualelix.http.APIServlet;
import qualelix.http.APITag;
import qualelix.http.ParameterException;
import qualelix.http.ParameterParser;

import com.google.gson.JsonElement;

import java.util.Collection;

import javax.servlet.http.HttpServletRequest;

public final class QueryForNakedText extends APIServlet.JsonRequestHandler {

	public QueryForNakedText () { super(new APITag[] {APITag.HYPERGRAPH}, "text", "height", "exact"); }
	
	@Override protected JsonElement processRequest(HttpServletRequest req) throws ParameterException {
		
            String text = ParameterParser.getString(req, "text", true);
        
		Boolean bEXACT = false;
		String exact = ParameterParser.getString(req, "exact", true);
			// Only the exact, case-sensitive string "yes" turns on exact matching; "Yes", "no" or
			// any other value leaves it off.
			if ( exact.equals("yes")) {
			
				bEXACT = true;
			}
		
		Integer height = Integer.valueOf(req.getParameter("height"));
		
		Collection<NarrRecord> dbRecords = RelonQueries.getNakedText(text, height, bEXACT);
		
		

		
		return JsonHelper.processRelons(dbRecords);
		
	} /* ProcessRequest */
	
} /* QueryForNakedText */
