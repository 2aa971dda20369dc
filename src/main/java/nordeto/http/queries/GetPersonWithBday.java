/*
 * Checks availability of a person by birthday, name and alias together. No matches means
 * "available". Unlike GetPerson, matches come back through JsonHelper.processRelons with no
 * already-taken code.
 */
package nordeto.http.queries;

import nordeto.db.tables.records.NarrRecord;
import nordeto.utils.NarrQueries;
import nordeto.utils.JsonHelper;

import qualelix.http.APIServlet;
import qualelix.http.APITag;

import com.google.gson.JsonElement;

import java.util.Collection;

import javax.servlet.http.HttpServletRequest;

public final class GetPersonWithBday extends APIServlet.JsonRequestHandler {

	// -------------------------------------------------------------------------
	static String BDAY_PARAMETER = "bday";
	static String NAME_PARAMETER = "name";
	static String ALIAS_PARAMETER = "alias";


	// -------------------------------------------------------------------------
	public GetPersonWithBday() {
		super(new APITag[] { APITag.HYPERGRAPH }, BDAY_PARAMETER, NAME_PARAMETER, ALIAS_PARAMETER);
	}


	// -------------------------------------------------------------------------
	protected JsonElement processRequest(HttpServletRequest req) {

		// All three values reach the query raw: no trimming or validation, and null when a
		// parameter is absent.
		String bday = req.getParameter(BDAY_PARAMETER);
		String name = req.getParameter(NAME_PARAMETER);
		String alias = req.getParameter(ALIAS_PARAMETER);
				
		Collection<NarrRecord> dbRecords = NarrQueries.getPersonWithBday(bday, name, alias);

		// A null result and an empty result are both treated as available.
		if (dbRecords == null || dbRecords.size() == 0) {
			return JsonHelper.processMsgReturn("good", "available");
		}
		else {
			// Matching records are returned as relons rather than as an error.
			return JsonHelper.processRelons(dbRecords);
		}
	}

}
