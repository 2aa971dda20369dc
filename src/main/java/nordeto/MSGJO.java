/*
 * Wraps one feed message: its numeric id and the JSON sent to clients, to which a block's relon
 * records can be attached.
 */
package nordeto;

import nordeto.db.tables.records.RelonsRecord;
import nordeto.utils.JsonHelper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;

public class MSGJO {
	public int id;
	public JsonObject jo;
	public String clientId = null;
	
	public MSGJO(int id, JsonObject jo) {
		this.id = id;
		this.jo = jo;
	}

	public void addRelons(ArrayList<RelonsRecord> payments) {
		// Null input leaves the JSON untouched.
		if (payments == null) {
			return;
		}
		JsonElement joRelonsRecord = JsonHelper.processRelonsRecord(payments);
		this.jo.add("payments", joRelonsRecord);
	}
}
