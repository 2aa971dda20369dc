/*
 * Finds every anbls row whose ANNUM appears in a caller-supplied list and returns the rows as
 * JSON. NidUtils turns the anums parameter into a list of integers. That list feeds a jOOQ IN
 * condition inside Db.useDSLContext. Each row becomes an object with nid, anbl_id, anblstr and
 * anum, followed by the count and the chain height.
 */
package nordeto.http.queries;

import nordeto.ANNE;
import nordeto.db.tables.Anbls;
import nordeto.db.tables.records.AnblsRecord;
import nordeto.utils.NidUtils;

import qualelix.db.sql.Db;
import qualelix.http.APIServlet;
import qualelix.http.APITag;
import qualelix.util.Convert;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collection;

import javax.servlet.http.HttpServletRequest;

import org.jooq.SelectConditionStep;

public final class GetNidsByAnums extends APIServlet.JsonRequestHandler {


	// -------------------------------------------------------------------------
	static String ANUMS_PARAMETER = "anums";
	
	
	// -------------------------------------------------------------------------
	public GetNidsByAnums() {
		super(new APITag[] { APITag.HYPERGRAPH }, ANUMS_PARAMETER);
	}


	// -------------------------------------------------------------------------
	protected JsonElement processRequest(HttpServletRequest req) {

		// Parsing is left wholly to NidUtils; nothing is caught here, so anything it throws
		// propagates.
		ArrayList<Integer> anums = NidUtils.getStringListFromArrayInteger(req.getParameter(ANUMS_PARAMETER));
				
		// Height is read once, before the query.
		final int h = ANNE.getHeight();

		// JOOQ ORM
		Collection<AnblsRecord> dbRecords = Db.useDSLContext(ctx ->
		{
		    SelectConditionStep<AnblsRecord> request = ctx
		    					.selectFrom(Anbls.ANBLS)
		        		        .where(Anbls.ANBLS.ANNUM.in(anums));		        		                
		    
		    return request.fetch();
		    });

		JsonObject jsonResp = new JsonObject();
		JsonArray jsonArr = new JsonArray();

		// Same null-result shape as the id lookup: JSON null result, a count of 0 and the height.
		if (dbRecords == null) {
			jsonResp.add("status", new JsonPrimitive("good"));
			jsonResp.add("result", null);
			jsonResp.addProperty("results", 0);
			jsonResp.addProperty("block_height", h);
			return jsonResp;
		}				

		for (AnblsRecord r : dbRecords) {
			JsonObject jObj = new JsonObject();
			// The nid is passed through Convert.toUnsignedLong. The output key is "anum", not the
			// column's "annum".
			jObj.addProperty("nid", Convert.toUnsignedLong(r.getNid()));
			jObj.addProperty("anbl_id", r.getAnblId());
			jObj.addProperty("anblstr", r.getAnblstr());
			jObj.addProperty("anum", r.getAnnum());
			jsonArr.add(jObj);
		}
		
		jsonResp.add("status", new JsonPrimitive("good"));
		jsonResp.add("result", jsonArr);
		jsonResp.addProperty("results", jsonArr.size());
		jsonResp.addProperty("block_height", h);
		return jsonResp;
	}

}
