/*
 * Keeps the remote admins parsed from configuration strings and the remote clients built from peer
 * responses, and it checks admin requests coming from peers. setResponseRights checks, in order,
 * that the peer is present, that admin_nid is given and known, that sig_hex is present and
 * accepted by vetProofOfAdmin, and that setFirstPeer succeeds. At the first failure it writes
 * status "fail" and a reason into the response; otherwise the RemoteAdmin writes its rights into
 * it. auditRemoteAdminRequest runs the field checks for a command and then returns the admin's
 * vetCmd result as a message string.
 */
package nordeto.AnnePeerStream;

import nordeto.net.NetworkParametersAnneBase;
import nordeto.peer.Peer;
import nordeto.utils.NidUtils;

import qualelix.util.Convert;
import qualelix.util.JSON;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RemoteAdminRegistry {

	ArrayList<RemoteAdmin> RAH_list = new ArrayList<RemoteAdmin>();
	ArrayList<RemoteClient> RC_list = new ArrayList<RemoteClient>();

    public RemoteAdminRegistry(List<String> remotes_str) {

        for (String str : remotes_str) {

            // Arrays.asList(str) makes a one-element list, so the inner loop handles just this
            // string, split on ":" into the RemoteAdmin's fields.
            ArrayList<String> parts = new ArrayList<String>(Arrays.asList(str));

            if (parts.size() == 0) return;
			
			for (String part: parts) {
				String[] partsinner = part.split(":");
 				RemoteAdmin RAH = new RemoteAdmin(partsinner);
				// add to list
				if (RAH == null || !RAH.bVALID) System.out.println("*** malformed rah entry '" + str +"'");
				RAH_list.add(RAH);
				RAH.print();

			}

        }

    }


    /**
     * Appends a new client on every call; there is no lookup by peerUID, so repeated responses
     * from one peer add more entries.
     */
    public RemoteClient addRemoteClientByReponse(int peerUID, JsonObject response) {

    	final RemoteClient rc = new RemoteClient(peerUID, response);
    	RC_list.add(rc);
    	return(rc);

    }


	public JsonObject setResponseRights(JsonObject request, JsonObject response, Peer peer) {

		if (peer == null) {
        	response.addProperty("status", "fail");
        	response.addProperty("reason", "must have a peer");
        	NetworkParametersAnneBase.getInstance().scatLog("must have a peer");
        	return response;
		}
					
		if (request.get("admin_nid")== null)  {
        	response.addProperty("status", "fail");
        	response.addProperty("reason", "no admin_nid in request");
        	NetworkParametersAnneBase.getInstance().scatLog("auditRA fail " + peer.getFrenly() + " no admin_nid in request");
	        return response;
	    }

		// null if not set
		final Long admin_nid = NidUtils.getAsLongFromJSON(request, "admin_nid");

        // Reached when admin_nid is present but getAsLongFromJSON yields null; this failure, like
        // the unknown-admin one below, writes no scatLog entry.
        if (admin_nid == null) {
        	response.addProperty("status", "fail");
        	response.addProperty("reason", "no remote admin was provided");
	        return response;

        }

        final RemoteAdmin ra = getRemoteAdmin(admin_nid);

        if (ra == null)  {
        	response.addProperty("status", "fail");
        	response.addProperty("reason", "you are not a remote admin on this machine");
        	return response;

        }

        if (request.get("sig_hex")== null) {
        	response.addProperty("status", "fail");
	        response.addProperty("reason", "no sig_hex in request");
        	NetworkParametersAnneBase.getInstance().scatLog("auditRA fail " + peer.getFrenly() + " no sig_hex in request");
	        return response;
	    }

	    final String sig_hex = JSON.getAsString(request.get("sig_hex"));
		
    	Boolean validProof = ra.vetProofOfAdmin(sig_hex);
    	
    	if (!validProof) {
        	response.addProperty("status", "fail");
        	response.addProperty("reason", "sig hex valid proof failed");
        	NetworkParametersAnneBase.getInstance().scatLog("fail " + peer.getFrenly() + " invalid proof");
        	return response;

        }

		// The peer is bound to the admin only after the signature proof passes; a false return
		// stops here with no rights written.
		Boolean validSetPeer = ra.setFirstPeer(peer);
		
		if (!validSetPeer) {
        	response.addProperty("status", "fail");
        	response.addProperty("reason", "auditRA fail setFirstPeer fail");
        	NetworkParametersAnneBase.getInstance().scatLog("fail " + peer.getFrenly() + " setFirstPeer fail");
        	NetworkParametersAnneBase.getInstance().scatLog("not letting it pass");
        	return response;
		}

		// On success no status property is added here; the added content comes from setRightsJSON.
		ra.setRightsJSON(response);

		return response;

	}



    /**
     * Returns a reason string when a field is missing or the admin is unknown, null when admin_nid
     * parses to null, and otherwise whatever vetCmd returns. Unlike setResponseRights, it does not
     * test peer for null before passing it on.
     */
    public String auditRemoteAdminRequest(Peer peer, JsonObject request) {
		            
		if (request.get("admin_nid")== null) return "no admin_nid in request";
	    if (request.get("cmd")== null) return "no cmd in request";
	    if (request.get("sig_hex")== null) return  "no sig_hex in request";
	
	    final Long admin_nid = NidUtils.getAsLongFromJSON(request, "admin_nid");
	
	    if (admin_nid == null) return null;
	    	
	    final RemoteAdmin ra = getRemoteAdmin(admin_nid);
	
	    // The nid is shown as unsigned, so negative long ids print as large positive numbers.
	    if (ra == null) return "no remote admin of nid " + Convert.toUnsignedLong(admin_nid);
	
	    final String cmd = JSON.getAsString(request.get("cmd"));
	
	    final String sigHex = JSON.getAsString(request.get("sig_hex"));

	    return ra.vetCmd(peer, request, cmd, sigHex);
	
	}	
	
	/**
	 * Scans the list in order and returns the first admin whose getRemoteAdmin() equals nid, or
	 * null; if a nid is configured twice, the earlier entry wins.
	 */
	public RemoteAdmin getRemoteAdmin(Long nid) {
		for (RemoteAdmin ra: RAH_list) {
			if (ra.getRemoteAdmin().equals(nid)) return ra;
		}
	return null;
	}	
}
