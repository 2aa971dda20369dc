/*
 * Reads a nid, an adopt list of unsigned longs, the types and chase_types byte lists and a height,
 * then runs RelonsNarrQueries.chaseInsGWV and returns its records as JSON. When the result holds
 * more records than AnneConstants.INS_LIMIT, NeuronRecords.requireSmartSearch is also called for
 * the nid before the reply is built.
 */
package nordeto.http.queries;

import nordeto.db.tables.records.NarrRecord;
import nordeto.utils.RelonQueries;
import nordeto.utils.NidUtils;
import nordeto.utils.AnneConstants;
import nordeto.utils.NeuronRecords;
import nordeto.utils.JsonHelper;
import nordeto.utils.RelonsNarrQueries;

import qualelix.http.APIServlet;
import qualelix.http.APITag;
import qualelix.http.ParameterException;

import com.google.gson.JsonElement;

import java.util.Collection;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public final class ChaseInsGWV extends APIServlet.JsonRequestHandler {

    public ChaseInsGWV() {
      super(new APITag[] {APITag.HYPERGRAPH}, "nid","adopt","types","chase_types","height");
    }

    @Override
    protected JsonElement processRequest(HttpServletRequest req) throws ParameterException {


		Long nid = NidUtils.getNid(req, "nid", true);
		
		List<Long> adopt = NidUtils.getUnsignedLongListFromArrayString(req.getParameter("adopt"));
		Byte[] types = NidUtils.getByteArrayFromSillyArrayString(req.getParameter("types"));
		Byte[] chase_types = NidUtils.getByteArrayFromSillyArrayString(req.getParameter("chase_types"));
		// A missing or non-numeric height makes Integer.valueOf throw NumberFormatException.
		Integer height = Integer.valueOf(req.getParameter("height"));

		
		Collection<NarrRecord> dbRecords = RelonsNarrQueries.chaseInsGWV(nid, adopt, types,chase_types, height);

		Integer chars_required = 2;
    	// The null check guards size(), so a null result skips requireSmartSearch and goes
    	// straight to processRelons.
    	if(dbRecords != null && dbRecords.size() > AnneConstants.INS_LIMIT) {
    		NeuronRecords.requireSmartSearch(nid,chars_required);
    	}
    	
		return JsonHelper.processRelons(dbRecords);

		
    }
  }
