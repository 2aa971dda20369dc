/*
 * Returns the chat messages of a session once the caller proves its identity with an encrypted
 * message. Each request first passes a per-address flood check measured against the current block
 * height. ProveIt.chatComMsg then decrypts and checks the proof and updates the sender's stored
 * proof id. Only after that are the messages for sesh_id, filtered by min_msg_id, read through
 * ACHATHelper. Every refusal is answered through processAChatMsgs with null messages and proof id
 * -1.
 */
package nordeto.http.net;

import nordeto.ANNE;
import nordeto.db.tables.records.AchatMsgRecord;
import nordeto.utils.NidUtils;
import nordeto.utils.FloodDefense;
import nordeto.utils.JsonHelper;

import qualelix.http.APIServlet;
import qualelix.http.APITag;
import qualelix.http.ParameterException;
import qualelix.http.ParameterParser;

import com.google.gson.JsonElement;

import java.util.Collection;

import javax.servlet.http.HttpServletRequest;

public final class GetMsgsForSesh extends APIServlet.JsonRequestHandler {

    private static final String CLAIMED_SENDER_NID = "claimed_sender_nid";
    private static final String ENCRYPTED_MSG = "encrypted_msg";

    private static final String SESH_ID_PARAMETER = "sesh_id";
    private static final String MIN_MSG_ID_PARAMETER = "min_msg_id";

    /**
     * Handed to FloodDefense as its request cap and its block reset delta.
     */
    private final static int MAX_REQ = 30;
    private final static int RESET_BLOCK_DELTA = 2;

    public GetMsgsForSesh() {
        super(new APITag[]{APITag.A2A}, CLAIMED_SENDER_NID, ENCRYPTED_MSG, SESH_ID_PARAMETER, MIN_MSG_ID_PARAMETER);
    }


    @Override
    protected JsonElement processRequest(HttpServletRequest req) throws ParameterException {
        Long claimed_sender_nid = NidUtils.getNid(req, CLAIMED_SENDER_NID, true);
        String encrypted_msg = ParameterParser.getString(req, ENCRYPTED_MSG, true);

        Long sesh_id = NidUtils.getNid(req, SESH_ID_PARAMETER, true);
        // Unlike the other parameters this one is read raw, so a missing or non-numeric min_msg_id
        // throws NumberFormatException instead of a ParameterException.
        Integer min_msg_id = Integer.valueOf(req.getParameter(MIN_MSG_ID_PARAMETER));

        String remote_addr = req.getRemoteAddr();
        int height = ANNE.getBlockchain().getHeight();

        Boolean ok = FloodDefense.addFloodDefense(remote_addr, "SendMsgForSesh", height, MAX_REQ, RESET_BLOCK_DELTA);
        if (!ok)
            return JsonHelper.processAChatMsgs(null, "", 0L, -1, "too many requests", height);

        ProveItReturn pir = ProveIt.chatComMsg(encrypted_msg, claimed_sender_nid);
        // A next_proof_id of -1 is the ProveItReturn.invalid() marker. On success the response
        // carries pir.ss and the proof id returned by the update. A failed proof gets an empty
        // error text, unlike the flood refusal above.
        if (pir.next_proof_id != -1) {

            Collection<AchatMsgRecord> msgs = ACHATHelper.getMsgs(sesh_id, min_msg_id);
            return JsonHelper.processAChatMsgs(msgs, pir.ss, claimed_sender_nid, pir.next_proof_id, "", height);

        } else
            return JsonHelper.processAChatMsgs(null, "", 0L, -1, "", height);

    }

}
