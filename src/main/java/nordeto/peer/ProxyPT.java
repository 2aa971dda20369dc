package nordeto.peer;

import com.google.gson.JsonObject;

/**
 * An id with its JsonObject, held by ProxyPTList.
 * No properties are protected
 *
 */
public class ProxyPT {
	public Integer id = null;
	public JsonObject jo = null;
	
	public ProxyPT(Integer id, JsonObject jo) {
		this.id = id;
		this.jo = jo;
	}
}
