package nordeto.peer;

import nordeto.net.NetworkParametersAnneBase;

import qualelix.util.JSON;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Process a remote admin request from another peer.
 */
final class RemoteAdminRequestHandler implements PeerServlet.PeerRequestHandler {

    /**
     * A single shared instance; the handler keeps no state of its own.
     */
    static final RemoteAdminRequestHandler instance = new RemoteAdminRequestHandler();

    private RemoteAdminRequestHandler() {}

    @Override
    public JsonElement processRequest(final JsonObject request, final Peer peer) {
        final JsonObject response = new JsonObject();

        if (request.get("subType") == null) {
            response.addProperty("status", "fail");
            response.addProperty("msg", "missing subType");
            return response;
        }
        final String subType = JSON.getAsString(request.get("subType"));

        if(subType.equals("checkRights")) {
            // The reply here is whatever Peers.RAHS returns, so it may not carry the status field
            // set by the other branches.
            return Peers.RAHS.setResponseRights(request,response,peer);
        }

        if (subType.equals("adminAction")) {
            final String result = Peers.RAHS.auditRemoteAdminRequest(peer, request);

            // An empty string from the audit means the request passed; any other text is the
            // reason it failed, and it is sent back as msg.
            if(result.length() > 0) {
                response.addProperty("status", "fail");
                response.addProperty("msg", result);
                NetworkParametersAnneBase.getInstance().scatLog("invalid :( remote admin request from " + peer.getFrenly() + " reason:" + result);
            } else {
                response.addProperty("status", "good");
                response.addProperty("msg", "valid cmd request, will process");
                // The reason is always empty on this branch.
                NetworkParametersAnneBase.getInstance().scatLog("valid! remote admin request from " + peer.getFrenly() + " reason:" + result);
            }

            return response;
        } else {
            response.addProperty("status", "fail");
            response.addProperty("msg", "unhandled subType");
            return response;
        }
    }
}
