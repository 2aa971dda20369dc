/*
 * Fetches the location recon records for a "name" parameter through NarrQueries.getLocationRecon
 * and formats them with JsonHelper.processRelons.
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

public final class GetLocationParts extends APIServlet.JsonRequestHandler {

	static String NAME_PARAMETER = "name";

	public GetLocationParts(){
		super(new APITag[] {APITag.HYPERGRAPH}, NAME_PARAMETER);
	}

	@Override
	protected JsonElement processRequest(HttpServletRequest req) {
		// Unlike the other location handlers, the name is passed as received, untrimmed and with
		// no presence check.
		String name = req.getParameter(NAME_PARAMETER);
		Collection<NarrRecord> dbRecords = NarrQueries.getLocationRecon( name);
		return JsonHelper.processRelons( dbRecords);
	}

}
