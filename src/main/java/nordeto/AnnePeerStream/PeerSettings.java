/*
 * Holds settings for one peer, read from a JSON response in the constructor; each field keeps its
 * default unless its key is present.
 */
package nordeto.AnnePeerStream;

import qualelix.util.JSON;

import com.google.gson.JsonObject;

public class PeerSettings {

	public int peerUID = 0;

	public Boolean synctome = false;

	public Boolean popoff=false;
	public int popoff_max=0;

	public Boolean clearBL = false;
	public Boolean bVALID_CONFIG = false;
	
	
	public PeerSettings(int peerUID, JsonObject response)
	{
		this.peerUID=peerUID;
		// A missing key leaves its field at the default of 0 or false; only the popoff_max count
		// is read as an integer, the rest as booleans.
		if(response.get("popoff_max")!=null) popoff_max = JSON.getAsInt(response.get("popoff_max"));
		if(response.get("popoff")!=null) this.popoff = JSON.getAsBoolean(response.get("popoff"));
		if(response.get("synctome")!=null) this.synctome = JSON.getAsBoolean(response.get("synctome"));
		if(response.get("clearBL")!=null) this.clearBL = JSON.getAsBoolean(response.get("clearBL"));
		if(response.get("valid_config")!=null) bVALID_CONFIG = JSON.getAsBoolean(response.get("valid_config"));
	}
}
