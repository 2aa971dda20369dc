/*
 * Lists the chat sessions a caller belongs to, after the caller proves its identity with an
 * encrypted message. It rate limits by remote address and verifies the message with ProveIt. It
 * then gathers the caller's session ids and reads their overview rows through ACHATHelper, keeping
 * sessions that started at or after one block before the requested height. Every outcome goes
 * through JsonHelper.processAChatSessions, which receives null sessions and proof id -1 on
 * failure.
 */
package nordeto.http.net;

import nordeto.ANNE;
import nordeto.db.tables.records.AchatOverviewRecord;
import nordeto.utils.NidUtils;
import nordeto.utils.FloodDefense;
import nordeto.utils.JsonHelper;

import qualelix.http.APIServlet;
import qualelix.http.APITag;
import qualelix.http.ParameterException;
import qualelix.http.ParameterParser;

import com.google.gson.JsonElement;

import java.util.Collection;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public final class GetAChatSessions extends APIServlet.JsonRequestHandler {
	private static final int RESET_BLOCK_DELTA = 1;
	private static final String CLAIMED_SENDER_NID = "claimed_sender_nid";
	private static final String ENCRYPTED_MSG = "encrypted_msg";
	private static final String HEIGHT_PARAMETER = "height";
	private static final int MAX_REQ=40;

	
	public GetAChatSessions() {
		super(new APITag[] { APITag.A2A }, CLAIMED_SENDER_NID ,ENCRYPTED_MSG,HEIGHT_PARAMETER);
	}

	@Override
	protected JsonElement processRequest(HttpServletRequest req) throws ParameterException {
		Long claimed_sender_nid=NidUtils.getNid(req, CLAIMED_SENDER_NID, true);
		String encrypted_msg= ParameterParser.getString(req, ENCRYPTED_MSG, true);
		// The height is parsed directly, so a missing or non-numeric value throws
		// NumberFormatException rather than a ParameterException.
		Integer height = Integer.valueOf(req.getParameter(HEIGHT_PARAMETER));
		
		String remote_addr = req.getRemoteAddr();
		// height2 is the node's current height, used for flood counting and echoed in the reply;
		// height is the client's lower bound for session start blocks.
		int height2=ANNE.getBlockchain().getHeight();
		Boolean ok=FloodDefense.addFloodDefense(remote_addr, "GetAChatSessions", height2, MAX_REQ, RESET_BLOCK_DELTA);
		if(ok==false)
		{
			return JsonHelper.processAChatSessions(null,-1,"too many requests",height2);
		}

		  ProveItReturn pir=ProveIt.chatComMsg(encrypted_msg, claimed_sender_nid);

		  if(pir.next_proof_id!=-1)
		  {
			  //if it was good then next_proof_id is not set to -1
			List<Long> session_ids=ACHATHelper.getSessionIds(claimed_sender_nid);
			//now have session ids, now get the sessions
			Collection<AchatOverviewRecord> sessions=ACHATHelper.getSessions(session_ids,height);
			return JsonHelper.processAChatSessions(sessions,pir.next_proof_id,"",height2);
		  }
		  else
		  {
			//bad
			  return JsonHelper.processAChatSessions(null,-1,"",height2);
		  }
		
	}
}
