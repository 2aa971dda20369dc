package nordeto.peer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Answers one requestType of the peer protocol for the peer servlet F_Q18273310.
 */
public interface PeerRequestHandler {
    JsonElement processRequest(JsonObject request, Peer peer);
}
