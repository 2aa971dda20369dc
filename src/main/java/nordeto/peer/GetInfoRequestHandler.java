/*
 * Handles a peer's getInfo exchange. It records the caller's application, version, platform and
 * optional capability flags on its PeerImpl. It then replies with a copy of this node's peer-info
 * response, stamped with our annode mode and chain height. A peer whose application differs from
 * our configured network name gets an error reply and is super-blacklisted before any other field
 * is read. The request may also carry a clock-time audit id or a neuron audit answer, which are
 * handled within the same reply.
 */
package nordeto.peer;

import nordeto.ANNE;
import nordeto.ANNEGUI;
import nordeto.AnneBlockchainProcessor;
import nordeto.net.NetworkParametersAnneBase;

import qualelix.props.Props;
import qualelix.util.JSON;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class GetInfoRequestHandler implements PeerServlet.PeerRequestHandler {

    private final static Logger logger = LoggerFactory.getLogger(GetInfoRequestHandler.class);
    
    @Override
    public JsonElement processRequest(JsonObject request, Peer peer) {
        // The cast assumes every peer passed to this handler is a PeerImpl; any other type throws
        // ClassCastException.
        PeerImpl peerImpl = ((PeerImpl)peer);

        String application = JSON.getAsString(request.get("application"));
        if (application == null) {
            application = "?";
        }
        peerImpl.setApplication(application.trim());
        // The untrimmed application value must equal Props.NETWORK_NAME exactly. A missing field
        // becomes "?" and is treated like any other mismatch.
        if (!ANNE.getPropertyService().getString(Props.NETWORK_NAME).equals(application)) {
        	//Bad Peer.  Add to superblacklist, and NUKE
        	AnneBlockchainProcessor BPI = ANNE.getBlockchainProcessor();
        	// Extra properties go on the cloneJson result, not on Peers.myPeerInfoResponse, which
        	// every reply starts from.
        	JsonObject jObj = (JsonObject)JSON.cloneJson(Peers.myPeerInfoResponse);
        	jObj.addProperty("annode_mode",BPI.getANNODEMODE());
	        jObj.addProperty("blockchainHeight", BPI.getLastHeight());
	        jObj.addProperty("error","wrong network");
	        NetworkParametersAnneBase.getInstance().scatLog(" "+peerImpl.getAnnouncedAddress()+" is on the <<WRONG>> network(theirs: :"+application+") our network:"+ANNE.getPropertyService().getString(Props.NETWORK_NAME));
        	// The error reply is still returned after the peer is nuked, so the caller receives
        	// the "wrong network" reason.
        	peerImpl.nukePeerSuperBlacklist("nuked for having the wrong network");
	        return jObj;
        }
        String version = JSON.getAsString(request.get("version"));
        if (version == null) {
            version = "?";
        }
        peerImpl.setVersion(version.trim());
        String platform = JSON.getAsString(request.get("platform"));
        if (platform == null) {
            platform = "?";
        }
        peerImpl.setPlatform(platform.trim());
        
        // Each optional flag is set only when its key is present, so an absent key leaves the
        // peer's earlier value in place.
        if (request.get("shareAddress") != null) {
        	Boolean shareAddress = JSON.getAsBoolean(request.get("shareAddress"));
            peerImpl.setShareAddress(shareAddress);
        }
        if (request.get("antorProvider") != null) {
        	Boolean antorProvider = JSON.getAsBoolean(request.get("antorProvider"));
            peerImpl.setAntorProvider(antorProvider);
        }
        if (request.get("mempool") != null) {
            Boolean mempool = JSON.getAsBoolean(request.get("mempool"));
            peerImpl.setMempoolOn(mempool);
        }
        // Unlike the flags above, annode_mode is read even when the key is absent.
        peerImpl.setAnnodeMode(JSON.getAsInt(request.get("annode_mode")),"from getInfo request");
        
        AnneBlockchainProcessor BPI = ANNE.getBlockchainProcessor();
        JsonObject jObj = (JsonObject)JSON.cloneJson(Peers.myPeerInfoResponse);
        
        
        jObj.addProperty("annode_mode",BPI.getANNODEMODE());
        jObj.addProperty("blockchainHeight", BPI.getLastHeight());
        
        //Handle special commands.  Reponse on the same channel.
        if (request.get("clocktime_audit_request_id") != null) {
        	String ct_audit_req_id = JSON.getAsString(request.get("clocktime_audit_request_id"));
        	((PeerImpl)peer).provideAnswerForClockTimeAuditFromOther(jObj, ct_audit_req_id);
        }
        if (request.get("neuron_audit_wait_answer") != null) {
        	// Only a node with an ANNEGUI instance acts on neuron audit answers; any other node
        	// ignores the field.
        	if (ANNEGUI.getInstance() != null) { //peers don't handle GUI
	        	String answer = JSON.getAsString(request.get("neuron_audit_wait_answer"));
	        	int neuron_audit_id = JSON.getAsInt(request.get("neuron_audit_id"));
	        	ANNEGUI.getInstance().handleNeuronAuditAnswer(peer,answer,neuron_audit_id);
        	}

        }
        
        return jObj;
    
    }
}
