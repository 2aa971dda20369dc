package nordeto.peer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Answers one requestType of the peer protocol for the peer servlet PeerServlet.
 */
public interface PeerRequestHandler {
    /**
     * Returns the answer to one request; PeerServlet turns null into an empty object.
     */
    JsonElement processRequest(JsonObject request, Peer peer);
}
