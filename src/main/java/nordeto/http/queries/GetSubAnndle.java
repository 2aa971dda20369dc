/*
 * Checks whether an anndle text is free. NID_ANNDLE is the only parent accepted. A narr record
 * with that class, the trimmed value and NID_ANNE is then looked up: a hit means already taken, a
 * miss means available.
 */
package nordeto.http.queries;

import nordeto.db.tables.records.NarrRecord;
import nordeto.utils.NarrQueries;
import nordeto.utils.NidUtils;
import nordeto.utils.AnneConstants;
import nordeto.utils.JsonHelper;
import nordeto.utils.exceptions.AE_HTTP;

import qualelix.http.APIServlet;
import qualelix.http.APITag;
import qualelix.http.ParameterException;

import com.google.gson.JsonElement;

import javax.servlet.http.HttpServletRequest;

public final class GetSubAnndle extends APIServlet.JsonRequestHandler {

	// -------------------------------------------------------------------------
	public GetSubAnndle() {
		super(new APITag[] { APITag.HYPERGRAPH }, "parent_nid", "value");
	}

	// -------------------------------------------------------------------------
	protected JsonElement processRequest(HttpServletRequest req)
								throws ParameterException {

		Long class_nid = NidUtils.getNid(req, "parent_nid", true);
		// Trimming makes " bob" and "bob" the same lookup. A missing value throws
		// NullPointerException on trim.
		String value = req.getParameter("value").trim();

		NarrRecord rr = null;
		// Long.equals compares by value. Any other parent returns an illegal-attempt error before
		// any lookup.
		if (class_nid.equals(AnneConstants.NID_ANNDLE)) {
			rr = NarrQueries.getNarrByTextAndBe(class_nid, value, AnneConstants.NID_ANNE);
			if(rr != null){
				return AE_HTTP.EXIT_GOOD_BUT(rr, "The anndle '" + value + "' is already taken", AE_HTTP.ALREADY_TAKEN);
			}else{
				return JsonHelper.processMsgReturn("good", "available");
			}
		} else {
			return AE_HTTP.ERROR_ILLEGAL_ATTEMPT("parent nid must be nid_anndle");
		}
	}

}
