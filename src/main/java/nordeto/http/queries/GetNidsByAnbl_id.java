/*
 * Looks up every anbls row whose ANBL_ID equals the requested id and returns the rows as a JSON
 * array, with their count and the chain height. The id is parsed with the nid helper, and a parse
 * failure becomes an incorrect-parameter response instead of an exception. The query runs through
 * Db.useDSLContext with jOOQ. Each record is copied field by field into an object with nid,
 * anbl_id, anblstr and annum.
 */
package nordeto.http.queries;

import nordeto.ANNE;
import nordeto.db.tables.Anbls;
import nordeto.db.tables.records.AnblsRecord;
import nordeto.utils.NidUtils;
import nordeto.utils.exceptions.AE_HTTP;

import qualelix.db.sql.Db;
import qualelix.http.APIServlet;
import qualelix.http.APITag;
import qualelix.http.ParameterException;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Collection;

import javax.servlet.http.HttpServletRequest;

import org.jooq.SelectConditionStep;

public final class GetNidsByAnbl_id extends APIServlet.JsonRequestHandler {


	// -------------------------------------------------------------------------
	static String ID_PARAMETER = "anbl_id";


	// -------------------------------------------------------------------------
	public GetNidsByAnbl_id() {
		super(new APITag[] { APITag.HYPERGRAPH }, ID_PARAMETER);
	}


	// -------------------------------------------------------------------------
	protected JsonElement processRequest(HttpServletRequest req) {

		long id = 0;
		try {
			id = NidUtils.getNid(req, ID_PARAMETER, true);
		}
		catch (ParameterException e) {
			// The exception becomes a JSON error here, so this method throws nothing.
			return AE_HTTP.ERROR_INCORRECT_REQUEST("id parameter error", AE_HTTP.INCORRECT_PARAMETER);
		}

		// Height is read before the query, so block_height reflects the chain when the request
		// started.
		final int h = ANNE.getHeight();

		// id is assigned twice, so it is not effectively final; this copy is what the lambda
		// captures.
		long ID = id;

		// JOOQ ORM
		Collection<AnblsRecord> dbRecords = Db.useDSLContext(ctx ->
		{
		    SelectConditionStep<AnblsRecord> request = ctx
		    					.selectFrom(Anbls.ANBLS)
		        		        .where(Anbls.ANBLS.ANBL_ID.eq(ID));
		    		        
		    return request.fetch();
		    });


		JsonObject jsonResp = new JsonObject();
		JsonArray jsonArr = new JsonArray();

		// On a null result, "result" is written as JSON null with a count of 0, whereas an empty
		// fetch yields an empty array.
		if (dbRecords == null) {
			jsonResp.add("status", new JsonPrimitive("good"));
			jsonResp.add("result", null);
			jsonResp.addProperty("results", 0);
			jsonResp.addProperty("block_height", h);
			return jsonResp;
		}				

		for (AnblsRecord r : dbRecords) {
			JsonObject jObj = new JsonObject();
			// The nid is written as the stored long, with no unsigned conversion.
			jObj.addProperty("nid", r.getNid());
			jObj.addProperty("anbl_id", r.getAnblId());
			jObj.addProperty("anblstr", r.getAnblstr());
			jObj.addProperty("annum", r.getAnnum());
			jsonArr.add(jObj);
		}
		
		jsonResp.add("status", new JsonPrimitive("good"));
		jsonResp.add("result", jsonArr);
		jsonResp.addProperty("results", jsonArr.size());
		jsonResp.addProperty("block_height", h);
		return jsonResp;
	}

}
