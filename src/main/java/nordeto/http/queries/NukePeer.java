package nordeto.http.queries;

import nordeto.ANNE;
import nordeto.peer.Peer;
import nordeto.peer.Peers;

import qualelix.http.APIServlet;
import qualelix.http.APITag;
import qualelix.http.JSONResponses;
import qualelix.http.ParameterException;
import qualelix.props.Props;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * Supreme Blacklist a peer
 * Will only work if the API key is in the ANNE properties list of allowed API keys.
 *
 */
public final class NukePeer extends APIServlet.JsonRequestHandler {

    /**
     * A list of keys ANNE will accept when called via API for privileged operations
     */
    private final List<String> apiAdminKeyList = ANNE.getPropertyService().getStringList(Props.API_ADMIN_KEY_LIST);

    /**
     * Permanently blacklists one peer. Only callers whose apiKey appears in API_ADMIN_KEY_LIST may
     * do this.
     */
    public NukePeer() {
        super(new APITag[] {APITag.PEER_INFO}, "apiKey", "puid");
    }

    /**
     * The key is checked before the peer id is parsed, so an unauthorised call never reaches
     * Integer.valueOf. List.contains(null) is false for a list without null entries.
     */
    @Override
    protected JsonElement processRequest(HttpServletRequest req) throws ParameterException {

    	String apiKey = req.getParameter("apiKey");
    	
    	if (!apiAdminKeyList.contains(apiKey)) {
            return JSONResponses.ERROR_NOT_ALLOWED;
        }
    	
    	// A missing or non-numeric "puid" throws NumberFormatException.
    	Integer peer_uid = Integer.valueOf(req.getParameter("puid"));
    	
    	Peer peer = Peers.getPeerByPeerUID(peer_uid);

    	// An unknown peer id returns status "bad" rather than an error response.
    	if(peer == null){
    		JsonObject json = new JsonObject();
    		json.addProperty("status", "bad");
    		json.addProperty("message","we don't have that peer to nuke");
    		return json;
    	} else {
    		// super nuke pure blacklist
    		peer.nukePeerSuperBlacklist("nuked from API");
    		
    		JsonObject json = new JsonObject();
    		json.addProperty("status", "good");
    		json.addProperty("message","peer nuked");
    		return json;
    	}
    }

}
