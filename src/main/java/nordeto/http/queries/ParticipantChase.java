/*
 * Runs a participant chase: lists of nids, types and relns are parsed from the request and passed
 * with a height to RelonQueries.participantChase, whose rows come back as JSON through
 * processRelons. Unlike its sibling handlers it is filed under the A2A tag.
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

public final class ParticipantChase extends APIServlet.JsonRequestHandler {

	// NIDS: comma separated array
	// TYPES: comma seperated array
	// RELNS: comma separated array
	
    public ParticipantChase() {
        super(new APITag[] {APITag.A2A}, "nids", "types", "relns", "height");
    }
    
    @Override
    
    protected JsonElement processRequest(HttpServletRequest req) {
                
    	List<Long> nids = NidUtils.getUnsignedLongListFromArrayString(req.getParameter("nids"));
    	
    	Byte[] schemas = NidUtils.getByteArrayFromSillyArrayString(req.getParameter("types"));
          
        // relns uses the same unsigned-long list parser as nids, while types is parsed into bytes.
        List<Long> relns = NidUtils.getUnsignedLongListFromArrayString(req.getParameter("relns"));
    
    	// TODO get intersection of relons with input types and relons parameters
        Integer height = Integer.valueOf(req.getParameter("height"));
    	Collection<NarrRecord> dbRecords = RelonQueries.participantChase(nids,schemas,relns,height);
     
    	return JsonHelper.processRelons(dbRecords);

    }

}
