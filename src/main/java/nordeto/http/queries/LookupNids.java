/*
 * Looks up relons for several nids at once. The "nids" parameter is parsed as a list of unsigned
 * longs and "types" as a byte array. Both go to RelonQueries.getRelonsByFromsSchemas, and
 * JsonHelper.processRelons formats the rows that come back.
 */
package nordeto.http.queries;

import nordeto.db.tables.records.NarrRecord;
import nordeto.utils.RelonQueries;
import nordeto.utils.NidUtils;
import nordeto.utils.JsonHelper;

import qualelix.http.APIServlet;
import qualelix.http.APITag;

import com.google.gson.JsonElement;

import java.util.Collection;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public final class LookupNids extends APIServlet.JsonRequestHandler {

    public LookupNids() {
        super(new APITag[] {APITag.HYPERGRAPH}, "nids", "types");
    }
    
    @Override
    /**
     * "nids" parameter handled as unsigned longs 
     */
    protected JsonElement processRequest(HttpServletRequest req) {
                
    	List<Long> nids = NidUtils.getUnsignedLongListFromArrayString(req.getParameter("nids"));
    	
    	Byte[] schemas = NidUtils.getByteArrayFromSillyArrayString(req.getParameter("types"));
    	
    	Collection<NarrRecord> dbRecords = RelonQueries.getRelonsByFromsSchemas(nids, schemas);
     
    	return JsonHelper.processRelons(dbRecords);
    
    }

}
