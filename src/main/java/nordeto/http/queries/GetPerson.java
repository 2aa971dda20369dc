/*
 * Checks whether a person name is free by querying narr records through NarrQueries.getPerson. No
 * records means "available". Any match returns those records together with an already-taken code.
 */
package nordeto.http.queries;

import nordeto.db.tables.records.NarrRecord;
import nordeto.utils.NarrQueries;
import nordeto.utils.JsonHelper;
import nordeto.utils.exceptions.AE_HTTP;

import qualelix.http.APIServlet;
import qualelix.http.APITag;

import com.google.gson.JsonElement;

import java.util.Collection;

import javax.servlet.http.HttpServletRequest;

public final class GetPerson extends APIServlet.JsonRequestHandler {

	// -------------------------------------------------------------------------
	static String NAME_PARAMETER = "name";

	
	// -------------------------------------------------------------------------
	public GetPerson() {
		super(new APITag[] { APITag.HYPERGRAPH }, NAME_PARAMETER);
	}


	// -------------------------------------------------------------------------
	protected JsonElement processRequest(HttpServletRequest req) {

		// The name is used exactly as received, with no trimming, and is null if the parameter is
		// absent.
		String name = req.getParameter(NAME_PARAMETER);

		Collection<NarrRecord> dbRecords = NarrQueries.getPerson(name);

		// A null result and an empty result both count as available.
		if (dbRecords == null || dbRecords.size() == 0) {
			return JsonHelper.processMsgReturn("good", "available");
		}
		else {
			// The message embeds the requested name, so clients can see which name clashed.
			return AE_HTTP.EXIT_GOOD_BUT(dbRecords, 
					"The person '" + name + "' is already an ANNE neuron", 
					AE_HTTP.ALREADY_TAKEN);
		}
	}

}
