/*
 * Routes an inbound peer request about cables to the headless cable service or to a Cable,
 * choosing the path by the request's requestSubType. Three checks run first, in this order: a
 * subtype is present, the peer is not blacklisted, and a session_id is present. Each failed check
 * returns status "fail" with a reason. Each subtype branch then checks its own fields, passes the
 * values on with the peer and the session id, and replies status "received". A subtype with no
 * branch gets a fail reply.
 */
package nordeto.peer;

import nordeto.ACABLES.ANNECABLES;
import nordeto.ACABLES.ANNECABLES_headless;
import nordeto.ACABLES.Cable;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.utils.CDEBUG;
import nordeto.utils.NidUtils;

import qualelix.util.JSON;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stateless handler: every call builds a new response object, and the result depends only on the
 * request, the peer and the shared cable service.
 */
final class InboundCableRequestHandler implements PeerRequestHandler {
    @Override
    public JsonElement processRequest(JsonObject request, Peer peer)
    {
        JsonObject response = new JsonObject();

        // The subtype is checked before anything else because every branch below depends on it. A
        // missing key makes get return null, so the request fails before the blacklist and session
        // checks run.
        if (request.get("requestSubType") == null) {
            CDEBUG.printf2(CDEBUG.RED, "FAIL", CDEBUG.GREEN, "no requestSubType");
            response.addProperty("status", "fail");
            response.addProperty("reason", "no request_sub_type included.");
            return response;
        }

        String request_sub_type = JSON.getAsString(request.get("requestSubType"));

        // The subtype is logged before the blacklist check, so requests from blacklisted peers are
        // still logged.
        CDEBUG.printf2(CDEBUG.YELLOW,"INBOUND CABLE REQUEST",CDEBUG.GREEN,request_sub_type);

        if (peer.isBlacklisted()) {
            CDEBUG.printf3(CDEBUG.RED,"FAIL",CDEBUG.GREEN,"peer is blacklisted",CDEBUG.BLUE,peer.getFrenlyOr());
            response.addProperty("status", "fail");
            response.addProperty("reason", "you are blacklisted from this peer.");
            return response;
        }

        NetworkParametersAnneBase nab = NetworkParametersAnneBase.getInstance();
        ANNECABLES_headless ANNECABLES_h = nab.getACH();

        // Every branch needs the session id, including the decline branch, which uses nothing
        // else, so this check comes before the dispatch.
        if (request.get("session_id") == null) {
            CDEBUG.printf2(CDEBUG.RED,"FAIL",CDEBUG.GREEN,"no session id included");
            response.addProperty("status", "fail");
            response.addProperty("reason", "no session_id included.");
            return response;
        }

        Long session_id = NidUtils.getAsLongFromJSON(request,"session_id");


        // pubKey and nick are read without null checks and passed straight to
        // inbound_invitePeer_DM.
        if (request_sub_type.equals("a2aCables_invitePeer_DM")) {

            String pubKey = JSON.getAsString(request.get("pubKey"));
            String nick = JSON.getAsString(request.get("nick"));

            ANNECABLES_h.inbound_invitePeer_DM(peer,session_id,pubKey,nick);

            response.addProperty("status", "received");
            return response;

        } else if (request_sub_type.equals("a2aCables_acceptInvite_DM")) {

            // nick is optional. When the key is missing it stays the empty string, so the cable
            // never receives a null nick.
            String nick = "";
            if (request.get("nick") != null) {
                nick = JSON.getAsString(request.get("nick"));
            }

            // The cable must exist for this session before wasInvited is called on it. A peer that
            // accepts a session we have no record of, or one it was not invited to, gets a fail
            // reply.
            Cable cable = ANNECABLES_h.getCableBySession(session_id);

            if (cable == null) {
                CDEBUG.printf3(CDEBUG.RED,"FAIL",CDEBUG.GREEN,"cable not found",CDEBUG.BLUE,session_id + "");
                response.addProperty("status", "fail");
                response.addProperty("reason", "peer accepted invite we do not have record of.");
                return response;
            }

            if (!cable.wasInvited(peer)) {
                CDEBUG.printf3(CDEBUG.RED,"FAIL",CDEBUG.GREEN,"peer was not invited",CDEBUG.BLUE,peer.getFrenlyOr());
                response.addProperty("status", "fail");
                response.addProperty("reason", "you weren't invited.");
                return response;
            }

            cable.inbound_acceptInvite_DM(peer,nick,session_id);

            response.addProperty("status", "received");
            return response;

        } else if (request_sub_type.equals("a2aCables_cableMsg_DM") || request_sub_type.equals("a2aCables_inlineImg_DM") || request_sub_type.equals("a2aCables_fileDLInvite_DM")) {

            // The plain message, inline image and file download invite subtypes share this path
            // and differ only in the cableType and msgSubType they carry.
            if (request.get("emsg") == null) {
                CDEBUG.printf2(CDEBUG.RED,"FAIL",CDEBUG.GREEN,"no emsg included");
                response.addProperty("status", "fail");
                response.addProperty("reason", "no message included.");
                return response;
            }

            String emsg = JSON.getAsString(request.get("emsg"));

            String msgSubType = JSON.getAsString(request.get("msgSubType"));

            // msg_id is optional. When it is absent, null is passed on to the cable service.
            Long msg_id = null;

            if (request.get("msg_id") != null) {
                msg_id = NidUtils.getAsLongFromJSON(request,"msg_id");
            }

            // valueOf needs the exact name of a CABLE_MSGTYPE constant. Any other string throws
            // IllegalArgumentException, which this method does not catch.
            ANNECABLES.CABLE_MSGTYPE cmt = ANNECABLES.CABLE_MSGTYPE.valueOf(JSON.getAsString(request.get("cableType")));

            ANNECABLES_h.inbound_CABLE_eMsg_dm(peer,session_id,msg_id,emsg,cmt,msgSubType);

            response.addProperty("status", "received");
            return response;

        } else if (request_sub_type.equals("a2aCables_invitePeer_group")) {
            // A group invite needs emsg. msgSubType and pubKeyClaim are read without null checks.
            if (request.get("emsg") == null) {
                CDEBUG.printf2(CDEBUG.RED,"FAIL",CDEBUG.GREEN,"no emsg included");
                response.addProperty("status", "fail");
                response.addProperty("reason", "no message included.");
                return response;
            }

            String emsg = JSON.getAsString(request.get("emsg"));

            String msgSubType = JSON.getAsString(request.get("msgSubType"));

            String pubKeyClaim = JSON.getAsString(request.get("pubKeyClaim"));

            // The group invite needs the peer as PeerImpl; a peer of another type throws
            // ClassCastException here.
            ANNECABLES_h.inbound_invitePeer_group((PeerImpl) peer,session_id,emsg,msgSubType,pubKeyClaim);

            response.addProperty("status", "received");
            return response;

        } else if (request_sub_type.equals("a2aCables_acceptInvite_group")) {
            // The reason text says the accepting peer's cable must come in emsg, so the branch
            // stops here when emsg is missing, before any cable lookup.
            if (request.get("emsg") == null) {
                CDEBUG.printf2(CDEBUG.RED,"FAIL",CDEBUG.GREEN,"no emsg included");
                response.addProperty("status", "fail");
                response.addProperty("reason", "must include your cable in emsg bigIntPubKey.");
                return response;
            }

            String nick = "";
            if (request.get("nick") != null) {
                nick = JSON.getAsString(request.get("nick"));
            }

            // The same two checks as the direct-message accept, existence and then invitation, run
            // in the same order.
            Cable cable = ANNECABLES_h.getCableBySession(session_id);

            if (cable == null) {
                CDEBUG.printf3(CDEBUG.RED,"FAIL",CDEBUG.GREEN,"cable not found",CDEBUG.BLUE,session_id + "");
                response.addProperty("status", "fail");
                response.addProperty("reason", "peer accepted invite we do not have record of.");
                return response;
            }

            if (!cable.wasInvited(peer)) {
                System.out.println("fail: peer was NOT invited but accepted invite");
                response.addProperty("status", "fail");
                response.addProperty("reason", "you weren't invited.");
                return response;
            }

            String eMsg = JSON.getAsString(request.get("emsg"));

            // The peer is cast to PeerImpl, as in the group invite.
            cable.inbound_acceptInvite_group((PeerImpl) peer, eMsg, nick, session_id);

            response.addProperty("status", "received");
            return response;


        } else if (request_sub_type.equals("a2aCables_cableMsg_group") || request_sub_type.equals("a2aCables_inlineImg_group") || request_sub_type.equals("a2aCables_fileDLInvite_group")) {

            // This path matches the direct-message message path, but it hands the values to
            // inbound_cableMsg_group instead.
            if (request.get("emsg") == null) {
                CDEBUG.printf2(CDEBUG.RED,"FAIL",CDEBUG.GREEN,"no emsg included");
                response.addProperty("status", "fail");
                response.addProperty("reason", "no message included.");
                return response;
            }

            String emsg = JSON.getAsString(request.get("emsg"));

            Long msg_id = null;
            if (request.get("msg_id") != null) {
                msg_id = NidUtils.getAsLongFromJSON(request,"msg_id");
            }

            String msgSubType = JSON.getAsString(request.get("msgSubType"));

            ANNECABLES.CABLE_MSGTYPE cmt = ANNECABLES.CABLE_MSGTYPE.valueOf(JSON.getAsString(request.get("cableType")));

            ANNECABLES_h.inbound_cableMsg_group(peer, session_id, msg_id, emsg, cmt, msgSubType);

            response.addProperty("status", "received");
            return response;
        } else if (request_sub_type.equals("a2aCables_fileInvite")) {

            // File invites need emsg. The session id and msgSubType go to inbound_P2P_fileInvite
            // unchanged.
            if (request.get("emsg") == null) {
                CDEBUG.printf2(CDEBUG.RED,"FAIL",CDEBUG.GREEN,"no emsg included");
                response.addProperty("status", "fail");
                response.addProperty("reason", "no message included.");
                return response;
            }

            String emsg = JSON.getAsString(request.get("emsg"));

            String msgSubType = JSON.getAsString(request.get("msgSubType"));

            ANNECABLES_h.inbound_P2P_fileInvite(peer,session_id,emsg,msgSubType);

            response.addProperty("status", "received");
            return response;
        } else if (request_sub_type.equals("a2aCables_fileAccept")) {

            // Unlike the other emsg checks, this one logs nothing before it replies fail.
            if (request.get("emsg") == null) {
                response.addProperty("status", "fail");
                response.addProperty("reason", "no message included.");
                return response;
            }

            String emsg = JSON.getAsString(request.get("emsg"));

            String msgSubType = JSON.getAsString(request.get("msgSubType"));



            ANNECABLES_h.inbound_P2P_fileAccept(peer,session_id,emsg,msgSubType);

            response.addProperty("status", "received");
            return response;
        } else if (request_sub_type.equals("a2aCables_declineInvite_group") ){

            // Declining a group invite carries no payload, so only the peer and the session id are
            // passed on.
            ANNECABLES_h.userDeclinedInvite(peer, session_id);

            response.addProperty("status", "received");
            return response;
        } else {
            // Any subtype not matched above, including misspelled ones, ends here with a fail
            // reply.
            response.addProperty("status", "fail");
            response.addProperty("reason", "unhandled request_sub_type.");
            return response;
        }


    }
}
