/*
 * Finds narr records for a relation nid and a "to" target; a type code decides how "to" is read
 * and which query runs. Types 1 and 2 parse "to" as a nid and query through DbQueries. Every other
 * type reads "to" as a string and queries through RelonQueries. Both paths render with
 * JsonHelper.processRelons.
 */
package nordeto.http.queries;

import nordeto.db.tables.records.NarrRecord;
import nordeto.utils.DbQueries;
import nordeto.utils.RelonQueries;
import nordeto.utils.NidUtils;
import nordeto.utils.JsonHelper;

import qualelix.http.APIServlet;
import qualelix.http.APITag;
import qualelix.http.ParameterException;
import qualelix.http.ParameterParser;

import com.google.gson.JsonElement;

import java.util.Collection;

import javax.servlet.http.HttpServletRequest;

public final class GetRelonsWithTo extends APIServlet.JsonRequestHandler {

	
	// -------------------------------------------------------------------------
	public GetRelonsWithTo() {
		super(new APITag[] { APITag.HYPERGRAPH }, "reln", "to_type", "to");
	}


	// -------------------------------------------------------------------------
	protected JsonElement processRequest(HttpServletRequest req)
							throws ParameterException {

		Long reln_nid = NidUtils.getNid(req, "reln", true);
		// Byte.valueOf throws NumberFormatException, not ParameterException, for a missing or
		// non-numeric to_type or one outside -128..127, such as "300".
		Byte to_type = Byte.valueOf(req.getParameter("to_type"));

		Collection<NarrRecord> dbRecords = null;

		// types 1 and 2 carry a nid in "to", all others a string
		if (to_type.byteValue() == 1 || to_type.byteValue() == 2) {
			Long to_a = NidUtils.getNid(req, "to", true);
			dbRecords = DbQueries.getRelonsWithTo(reln_nid, to_a);

			return JsonHelper.processRelons(dbRecords);
		}

		// Any other type, such as 0 or 3, reaches this line, and "to" is matched as text.
		String to = ParameterParser.getString(req, "to", true);
		dbRecords = RelonQueries.getRelonsWithTo(reln_nid, to);

		return JsonHelper.processRelons(dbRecords);
	}

}
