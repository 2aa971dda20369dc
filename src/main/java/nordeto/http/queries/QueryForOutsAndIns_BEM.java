/*
 * Queries over a nid together with the list BEMCHASE.getOrMakeBEM returns for it. One fixed nid is
 * dropped from that list unless it is the queried nid itself. The list, the queried nid, the type
 * bytes and the height then go to RelonQueries.getRelonsOutByFromsSchemasAndIns inside a
 * DSLContext lent by Db.useDSLContext, and the records become JSON.
 */
package nordeto.http.queries;

import nordeto.db.tables.records.NarrRecord;
import nordeto.neurons.BEMCHASE;
import nordeto.utils.RelonQueries;
import nordeto.utils.NidUtils;
import nordeto.utils.JsonHelper;

import qualelix.db.sql.Db;
import qualelix.http.APIServlet;
import qualelix.http.APITag;
import qualelix.http.ParameterException;

import com.google.gson.JsonElement;

import java.util.Collection;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public final class QueryForOutsAndIns_BEM extends APIServlet.JsonRequestHandler {
	
	public QueryForOutsAndIns_BEM(){
		super(new APITag[] {APITag.HYPERGRAPH}, "from", "type", "height");
	}

	@Override protected JsonElement processRequest(HttpServletRequest req) throws ParameterException {
		Long from_nid = NidUtils.getNid(req, "from", true);

                Byte[] types2 = NidUtils.getByteArrayFromSillyArrayString(req.getParameter("type"));
		
		
		Integer height = Integer.valueOf(req.getParameter("height"));
		
		Long __SELF__ = NidUtils.getSignedLong("7777089034065106708");
                		
                final List<Long> froms = BEMCHASE.getOrMakeBEM(from_nid, true);
		
		// froms.remove gets a Long, so List.remove(Object) runs and only the first equal entry is
		// removed; a duplicate would stay in the list.
		if ( !from_nid.equals(__SELF__) && froms.contains(__SELF__) ) {
                      
                    froms.remove(__SELF__);
		}

                Collection<NarrRecord> dbRecords = Db.useDSLContext(ctx -> RelonQueries.getRelonsOutByFromsSchemasAndIns(ctx, froms, from_nid, types2, height));

		
		return JsonHelper.processRelons(dbRecords);
		
	} /* ProcessRequest */
}
