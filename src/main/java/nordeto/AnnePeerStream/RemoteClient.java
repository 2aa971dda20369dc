package nordeto.AnnePeerStream;

import qualelix.util.JSON;

import com.google.gson.JsonObject;

/**
 * The rights a peer's annode grants us as its remote admin, read from its checkRights answer.
 */
public class RemoteClient {

	public int peerUID = 0;
	public Boolean bVALID_CONFIG = false;
	public Boolean popoff = false;
	public int popoff_max = 0;
	public Boolean synctome = false;
	public Boolean clearBL = false;

	public RemoteClient(int peerUID, JsonObject response) {
		this.peerUID = peerUID;
		// Each missing field reads as false, or 0 for popoff_max. An answer that leaves a field
		// out grants no such right.
		bVALID_CONFIG = response.get("valid_config") != null && JSON.getAsBoolean(response.get("valid_config"));
		popoff = response.get("popoff") != null && JSON.getAsBoolean(response.get("popoff"));
		popoff_max = response.get("popoff_max") != null ? JSON.getAsInt(response.get("popoff_max")) : 0;
		synctome = response.get("synctome") != null && JSON.getAsBoolean(response.get("synctome"));
		clearBL = response.get("clearBL") != null && JSON.getAsBoolean(response.get("clearBL"));
	}
}
