/*
 * Builds a ranked list of the top 100 balances. fetchAccountDetails joins account,
 * account_balance, neurons and anbl through string field names. It keeps only rows flagged latest
 * on active neurons and ranks them by balance. processRequest turns each row into an object with
 * rank, unsigned id, balance string and name.
 */
package nordeto.http.queries;

import nordeto.utils.NidUtils;

import qualelix.db.sql.Db;
import qualelix.http.APIServlet;
import qualelix.http.APITag;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import javax.servlet.http.HttpServletRequest;

import org.jooq.Record4;
import org.jooq.Result;
import org.jooq.impl.DSL;

public final class GetRichList extends APIServlet.JsonRequestHandler {


	// -------------------------------------------------------------------------
	public GetRichList() {
		// The handler takes no parameters.
		super(new APITag[] { APITag.HYPERGRAPH });
	}


	// -------------------------------------------------------------------------
	protected JsonElement processRequest(HttpServletRequest req) {

		Result<Record4<Long, String, String, Integer>> results = fetchAccountDetails();
		JsonArray ja = new JsonArray();

		for(Record4<Long, String, String, Integer> record : results) {
			JsonObject jsonObject = new JsonObject();

			// RANK gives tied balances the same number and skips the next ones, e.g. 500, 500, 300
			// rank 1, 1, 3.
			jsonObject.addProperty("rank", record.value4());

			String finalstr = record.value2();

			if (finalstr.endsWith("00"))
				finalstr = finalstr.substring(0, finalstr.length() - 2);

			// The nid is rendered as an unsigned string.
			jsonObject.addProperty("id", NidUtils.getUnsignedString(record.value1()));
			// The query already divided the balance by 100, so it goes out as given.
			jsonObject.addProperty("balance", record.value2()); // is already divided by 100 via sql.
			jsonObject.addProperty("name", record.value3());

			ja.add(jsonObject);
		}

		return ja;
	}


	// -------------------------------------------------------------------------
	public Result<Record4<Long, String, String, Integer>> fetchAccountDetails() {
		// Tables and columns are named by string, so a schema rename is not caught at compile
		// time.
		return Db.useDSLContext(ctx ->
		{
			// The WHERE filters on account_balance and neurons drop rows with no match in those
			// tables, so they act as inner joins. anbl is not filtered, so name can be null.
			return ctx
				.select(DSL.field("account.id").cast(Long.class).as("nid"),
						DSL.field("account_balance.balance").divide(100).cast(String.class).as("balance"),
						DSL.field("anbl.anblstr").cast(String.class).as("name"),
						DSL.rank().over(DSL.orderBy(DSL.field("account_balance.balance")
								.desc()))
						.as("rank"))
				.from(DSL.table("account"))
				.leftJoin(DSL.table("account_balance"))
				.on(DSL.field("account.id").eq(DSL.field("account_balance.id")))
				.leftJoin(DSL.table("neurons"))
				.on(DSL.field("neurons.nid").eq(DSL.field("account.id")))
				.leftJoin(DSL.table("anbl"))
				.on(DSL.field("neurons.anbl_id").eq(DSL.field("anbl.anbl_id")))
				.where(DSL.field("account.latest").eq(1),
						DSL.field("account_balance.latest").eq(1),
						DSL.field("neurons.latest").eq(1),
						DSL.field("neurons.is_active").eq(1))
				.orderBy(DSL.field("account_balance.balance").desc())
				.limit(100)
				.fetch();
		});
	}

}
