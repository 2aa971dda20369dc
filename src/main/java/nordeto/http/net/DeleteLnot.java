/*
 * Deletes a stored note after the caller proves its identity with an encrypted message. Requests
 * are first rate limited per remote address. ProveIt then checks the message against the claimed
 * sender. On success, the decrypted content is read as the note's transaction id and removed under
 * the enforcement rules in LnotUtils. The reply carries the next proof id for the caller's
 * following request.
 */
package nordeto.http.net;

import nordeto.ANNE;
import nordeto.utils.LnotUtils;
import nordeto.utils.NidUtils;
import nordeto.utils.FloodDefense;
import nordeto.utils.JsonHelper;

import qualelix.db.sql.Db;
import qualelix.http.APIServlet;
import qualelix.http.APITag;
import qualelix.http.ParameterException;
import qualelix.http.ParameterParser;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import javax.servlet.http.HttpServletRequest;

public final class DeleteLnot extends APIServlet.JsonRequestHandler {
	/**
	 * Passed to FloodDefense as the reset delta in blocks, with MAX_REQ as the request limit for
	 * this endpoint.
	 */
	private static final int RESET_BLOCK_DELTA = 2;
	private static final String CLAIMED_SENDER_NID = "claimed_sender_nid";
	private static final String ENCRYPTED_MSG = "encrypted_msg";
	private static final int MAX_REQ=30;
	
	public DeleteLnot() {
		super(new APITag[] { APITag.A2A }, CLAIMED_SENDER_NID , ENCRYPTED_MSG);
	}

	@Override
	protected JsonElement processRequest(HttpServletRequest req) throws ParameterException {
		Long claimed_sender_nid=NidUtils.getNid(req, CLAIMED_SENDER_NID, true);
		String encrypted_msg= ParameterParser.getString(req, ENCRYPTED_MSG, true);

		String remote_addr = req.getRemoteAddr();
		int height2=ANNE.getBlockchain().getHeight();
		// The flood check runs before the proof check, so a rejected caller triggers no decryption
		// work.
		Boolean ok=FloodDefense.addFloodDefense(remote_addr, "DeleteLnot", height2, MAX_REQ, RESET_BLOCK_DELTA);
		if(ok==false)
		{
			return JsonHelper.makeFailResponse("too many requests");
		}
		
		  ProveItReturn pir=ProveIt.deleteLNOT(encrypted_msg, claimed_sender_nid);
		  // ProveIt signals failure by setting next_proof_id to -1.
		  if(pir.next_proof_id!=-1)
		  {
			  Long txid=NidUtils.getSignedLong(pir.com_msg_decrypted);
			  Db.useDSLContext(  
					   ctx->{
				    	// The deletion uses the sender id from the proof result rather than the
				    	// one the caller claimed.
				    	LnotUtils.deleteWithEnforce(ctx,txid,pir.sender_nid);
		
					     });
			  JsonObject jsonResp = new JsonObject();
			  jsonResp.addProperty("next_proof_id",pir.next_proof_id);
			  jsonResp.add("status", new JsonPrimitive("good"));	  
			  return jsonResp;
		  }
		  else
		  {
			 return JsonHelper.makeFailResponse("something went wrong");
		  }
	}
}
