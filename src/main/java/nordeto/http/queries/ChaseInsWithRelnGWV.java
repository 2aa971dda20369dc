/*
 * Reads three nids (nid, reln and be) with NidUtils.getNid, parses the adopt list into wv and the
 * two byte lists, and passes them with the height to RelonsNarrQueries.chaseInsWithRelnGWV. The
 * records it returns go back as JSON.
 */
package nordeto.http.queries;

import nordeto.db.tables.records.NarrRecord;
import nordeto.utils.RelonQueries;
import nordeto.utils.NidUtils;
import nordeto.utils.JsonHelper;
import nordeto.utils.RelonsNarrQueries;

import qualelix.http.APIServlet;
import qualelix.http.APITag;
import qualelix.http.ParameterException;

import com.google.gson.JsonElement;

import java.util.Collection;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public final class ChaseInsWithRelnGWV extends APIServlet.JsonRequestHandler {

    public ChaseInsWithRelnGWV() {
      super(new APITag[] {APITag.HYPERGRAPH}, "nid","reln","adopt","types","chase_types","be","height" );
    }

    @Override
    protected JsonElement processRequest(HttpServletRequest req) throws ParameterException {
		Long nid = NidUtils.getNid(req, "nid", true);
		Long reln = NidUtils.getNid(req, "reln", true);
		// The adopt parameter is held as wv and passed in the adopt position.
		List<Long> wv = NidUtils.getUnsignedLongListFromArrayString(req.getParameter("adopt"));
		Byte[] types = NidUtils.getByteArrayFromSillyArrayString(req.getParameter("types"));
		Byte[] chase_types = NidUtils.getByteArrayFromSillyArrayString(req.getParameter("chase_types"));
		Long be = NidUtils.getNid(req, "be", true);
		// A missing or non-numeric height makes Integer.valueOf throw NumberFormatException.
		Integer height = Integer.valueOf(req.getParameter("height"));
	
		// be is passed after chase_types, not beside the other nids.
		Collection<NarrRecord> dbRecords = RelonsNarrQueries.chaseInsWithRelnGWV(nid, reln, wv,types,chase_types, be, height);
		return JsonHelper.processRelons(dbRecords);

		
    }
  }
