/*
 * Looks up location records from a list of part strings given in the "parts" parameter. NidUtils
 * turns the array string into a List, NarrQueries.getLocationsFromStrings searches for those
 * strings, and the result becomes JSON.
 */
package nordeto.http.queries;

import nordeto.db.tables.records.NarrRecord;
import nordeto.utils.RelonQueries;
import nordeto.utils.NidUtils;
import nordeto.utils.JsonHelper;
import nordeto.utils.NarrQueries;

import qualelix.http.APIServlet;
import qualelix.http.APITag;

import com.google.gson.JsonElement;

import java.util.Collection;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public final class QueryForLocationParts extends APIServlet.JsonRequestHandler {

    static String PARTS_PARAMETER = "parts" ;

    public QueryForLocationParts() { super(new APITag[] {APITag.HYPERGRAPH}, PARTS_PARAMETER); }
	
    @Override
        protected JsonElement processRequest(HttpServletRequest req){
		
		String partstring = req.getParameter(PARTS_PARAMETER);
		
		List<String> locations = NidUtils.getStringListFromArrayString(partstring);
		
		Collection<NarrRecord> dbRecords = NarrQueries.getLocationsFromStrings(locations);
		
		// A null result is reported as a message with status "good" and value "available" rather
		// than as an empty relon list.
		if (dbRecords == null) {
			return JsonHelper.processMsgReturn("good", "available");
		}
		
		return JsonHelper.processRelons(dbRecords);
		
	} /* processRequest */
	
} /* QueryForLocationParts */
