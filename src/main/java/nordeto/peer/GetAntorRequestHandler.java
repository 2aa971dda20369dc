/*
 * Answers an antor peer request by handing it and the peer to AntorManager's singleton. When the
 * request has no antor_request_type, it first sets that field to getAntor.
 */
package nordeto.peer;

import nordeto.ANTOR.AntorManager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class GetAntorRequestHandler implements PeerServlet.PeerRequestHandler {
        
    @Override
    public JsonElement processRequest(JsonObject request, Peer peer) {
    	
    	//default the request type
    	if (request.get("antor_request_type") == null) {
    		request.addProperty("antor_request_type","getAntor");
    	}
    	return AntorManager.getInstance().handleAntorAction(peer, request);
    	
    }
    
    
}
