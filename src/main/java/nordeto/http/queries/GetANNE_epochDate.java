/*
 * Turns a calendar date, given as day, month, year and era parameters, into a NeuronDate and
 * reports the fields that object computes, including the ANNE epoch day and a combined day-month
 * value. Day, month and year are parsed as integers, and the era string is passed through as it
 * is. The reply carries the result object, a status of good and a results count of one.
 */
package nordeto.http.queries;

import nordeto.neurons.NeuronDate;

import qualelix.http.APIServlet;
import qualelix.http.APITag;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import javax.servlet.http.HttpServletRequest;

public final class GetANNE_epochDate extends APIServlet.JsonRequestHandler {

        static public String DAY_PARAMETER = "day";
        static public String MONTH_PARAMETER = "month";
        static public String YEAR_PARAMETER = "year";
        static public String ERA_PARAMETER = "era";

        public GetANNE_epochDate() {
                super(new APITag[] {APITag.HYPERGRAPH}, DAY_PARAMETER,MONTH_PARAMETER,YEAR_PARAMETER,ERA_PARAMETER );
        }
	
        @Override
        protected JsonElement processRequest(HttpServletRequest req) {	

		// Integer.valueOf throws NumberFormatException if any of the three numeric parameters is
		// missing or non-numeric.
		Integer day = Integer.valueOf(req.getParameter(DAY_PARAMETER));
	        Integer month = Integer.valueOf(req.getParameter(MONTH_PARAMETER));
        	Integer year = Integer.valueOf(req.getParameter(YEAR_PARAMETER));
		
		String era = req.getParameter(ERA_PARAMETER);

		// The NeuronDate constructor takes year, month, day, era, which is the reverse of the
		// day-first order the parameters are registered in.
		NeuronDate nd = new NeuronDate( year, month, day, era );

		JsonObject jsonResp = new JsonObject();
		JsonObject jObj = new JsonObject();
		jObj.addProperty("year",nd.this_year);
		jObj.addProperty("month",nd.this_month);
		jObj.addProperty("day",nd.this_day);
		jObj.addProperty("era",nd.this_era);
		jObj.addProperty("EPOCH",nd.this_anne_epoch_day);
		jObj.addProperty("daymonth",nd.this_daymonth);

		jsonResp.add("status", new JsonPrimitive("good"));
		jsonResp.add("result",jObj);
		// The results count is added as the string "1", not as a number.
		jsonResp.addProperty("results","1");
		return jsonResp;
	}
}
