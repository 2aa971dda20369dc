/*
 * Finds the location records stored under a trimmed "name" and returns them formatted by
 * JsonHelper.processRelons.
 */
package nordeto.http.queries;

import nordeto.db.tables.records.NarrRecord;
import nordeto.neurons.NeuronLocation;
import nordeto.utils.JsonHelper;

import qualelix.http.APIServlet;
import qualelix.http.APITag;
import qualelix.http.ParameterException;

import com.google.gson.JsonElement;

import java.util.Collection;

import javax.servlet.http.HttpServletRequest;

public final class GetNamedLocation extends APIServlet.JsonRequestHandler {

	public GetNamedLocation(){
		super(new APITag[] {APITag.HYPERGRAPH}, "name" );
	}

	@Override
	protected JsonElement processRequest(HttpServletRequest req) throws ParameterException{
		System.out.println("(GetGlobal)");
		// The name must be present, since it is trimmed with no null check. Surrounding spaces are
		// removed before the lookup.
		String name = req.getParameter("name").trim();
		Collection<NarrRecord> locations = NeuronLocation.getNamedLocation(name);
		return JsonHelper.processRelons(locations);
	}


}
