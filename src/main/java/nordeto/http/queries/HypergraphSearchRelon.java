/*
 * Holds one search term parsed from a JSON object, and each field keeps its default until parseJO
 * finds the matching key.
 */
package nordeto.http.queries;

import nordeto.utils.NidUtils;

import qualelix.util.JSON;

import com.google.gson.JsonObject;

import java.util.ArrayList;

public class HypergraphSearchRelon {

	public String target = "";
	/**
	 * Null in this field and the ones after it means the key was absent, while target falls back
	 * to an empty string.
	 */
	public ArrayList<Long> bes = null;
	public ArrayList<Byte> types = null;
	public Long reln = null;
	public Long to_a = null;
	public String to_s = null;
	
	public void parseJO(JsonObject jo){
		
		if(jo.get("target") != null){ // TODO may need edge case handling for be vs target
			target = JSON.getAsString(jo.get("target"));
		}
		
		// The JSON key is "be" but the field is bes, and in the same way "type" fills types.
		if(jo.get("be") != null){
			bes = JSON.getAsArrayOfLongs(jo.get("be"));
		}
		
		if(jo.get("type") != null){
			types = JSON.getAsArrayOfBytes(jo.get("type"));
		}
		
		if(jo.get("reln") != null){
			reln = NidUtils.getAsLongFromJSON(jo,"reln");
		}
		
		if(jo.get("to_a") != null){
			to_a = NidUtils.getAsLongFromJSON(jo,"to_a");
		}
		
		if(jo.get("to_s") != null){
			to_s = JSON.getAsString(jo.get("to_s"));
		}
		
	}
	
}
