/*
 * Keeps an in-memory feed of JSON event messages, each numbered from a shared counter, so clients
 * can ask for the ones newer than the last id they saw. Each push method bumps the counter, builds
 * a JsonObject carrying an eventType and that id, and appends it. Block events also pick up any
 * relon records queued for their height through addExtraRelon. Adding never trims the list;
 * pruneMsgs has to be called to bound it.
 */
package nordeto;

import nordeto.db.tables.records.RelonsRecord;
import nordeto.utils.NidUtils;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;

public class MSGCACHE {
	public ArrayList<MSGJO> msgs = new ArrayList<MSGJO>();
	/**
	 * Relon records waiting for the block at their height; pushNewBlock takes the list for its
	 * height and removes it.
	 */
	public HashMap<Integer, ArrayList<RelonsRecord>> extras = new HashMap<Integer, ArrayList<RelonsRecord>>();
	/**
	 * Last id handed out; it is incremented before each message is built, so the first message
	 * gets 1 and ids grow in list order.
	 */
	public int id = 0;
	public int MAX_SIZE = 200;
	public int TRIM_BUF = 60;
	
	public int getSize() {
		return msgs.size();
	}
	
	public void addMsg(MSGJO msg) {
		msgs.add(msg);
	}
	
	/**
	 * Once the list exceeds MAX_SIZE, drops the oldest entries plus TRIM_BUF more, so pruning is
	 * not needed on every add. For example, at 250 messages 50 + 60 = 110 are removed, leaving
	 * 140.
	 */
	public void pruneMsgs() {
		int excess = msgs.size() - MAX_SIZE;
		if (excess > 0) {
			excess += TRIM_BUF;
			msgs.subList(0, excess).clear(); 
		}
	}
	
	/**
	 * Returns the messages whose id is above the given one. For ids of 100 or more the floor is
	 * raised to 100 below the newest id, so with this.id 500 and id 150 only ids 401 to 500 come
	 * back. The parameter shadows the field id.
	 */
	public ArrayList<MSGJO> getMsgsSince(int id) {
		int lowInt = id;
		ArrayList<MSGJO> result = new ArrayList<MSGJO>();
		if (id < 100) {
			lowInt = id;
		} else {
			lowInt = Math.max(this.id-100, id);
		}
		for (MSGJO msgJo : msgs) {
			if (msgJo.id > lowInt) {
				result.add(msgJo);
			}
		}
		return result;
	}
	
	public void addExtraRelon(RelonsRecord rr, int height) {
		ArrayList<RelonsRecord> relons = null;
		if (extras.get(height) == null) {
			relons = new ArrayList<RelonsRecord>();
			relons.add(rr);
			extras.put(height, relons);
		} else {
			relons = extras.get(height);
			// Records equal to one already queued are skipped, so each record is attached only
			// once per height.
			if (!relons.contains(rr)) {
				relons.add(rr);
			}
		}
	}

	public void pushNewBlock(Block block) {
		id += 1;

		JsonObject jo = block.getJsonObjectForWeb(false);
		jo.addProperty("eventType", "newblock");
		jo.addProperty("id", id);

		MSGJO msgJo = new MSGJO(id, jo);
		
		// The entry is removed once it is used, so queued records are not attached to a later
		// message.
		ArrayList<RelonsRecord> pay_relons = this.extras.get(block.getHeight());
		if (pay_relons != null) {
			this.extras.remove(block.getHeight());
			msgJo.addRelons(pay_relons);
		}
		
		
		addMsg(msgJo);
	}
	
	
	public void pushHanai(Long hanai_nid, Long sponsor_nid, int height) {
		
		// With no sponsor no event is made, and the counter is left unchanged.
		if (sponsor_nid == null) {
			return;
		}
		
		id += 1;
		
		String nid = NidUtils.getUnsignedString(hanai_nid);
		String sponsornid = NidUtils.getUnsignedString(sponsor_nid);
		
		JsonObject data = new JsonObject();
		data.addProperty("nid", nid);
		data.addProperty("sponsornid", sponsornid);
		data.addProperty("height", height);
		data.addProperty("eventType", "hanai");
		data.addProperty("id", id);
		
		addMsg(new MSGJO(id, data));
	}

	
	public void pushAnnex(Long annex_nid, Long sponsor_nid, Long annexed_from_nid, Long annies, int level, int height) {
		
		id += 1;
		
		String nid = NidUtils.getUnsignedString(annex_nid);
		String sponsornid = NidUtils.getUnsignedString(sponsor_nid);
		String annexedfromnid = NidUtils.getUnsignedString(annexed_from_nid);
		
		JsonObject data = new JsonObject();
		data.addProperty("nid", nid);
		data.addProperty("sponsornid", sponsornid);
		data.addProperty("annexedfromnid", annexedfromnid);
		data.addProperty("annies", annies);
		data.addProperty("level", level);
		data.addProperty("height", height);
		data.addProperty("eventType", "annex");
		data.addProperty("id", id);
		
		addMsg(new MSGJO(id, data));
	}
	
	public void pushBoosty(Long asset_nid, Long sponsor_nid, Long annies, int level, int height) {
		
		id += 1;
		
		String nid = NidUtils.getUnsignedString(asset_nid);
		String sponsornid = NidUtils.getUnsignedString(sponsor_nid);
		
		JsonObject data = new JsonObject();
		data.addProperty("nid", nid);
		data.addProperty("sponsornid", sponsornid);
		data.addProperty("annies", annies);
		data.addProperty("level", level);
		data.addProperty("height", height);
		data.addProperty("eventType", "boosty");
		data.addProperty("id", id);
		
		addMsg(new MSGJO(id, data));
	}
	
	public void pushNewNeuron(Long asset_nid, Long sponsor_nid, Long class_nid, String name, int height) {
		
		id += 1;
		
		String nid = NidUtils.getUnsignedString(asset_nid);
		String sponsornid = NidUtils.getUnsignedString(sponsor_nid);
		String classnid = NidUtils.getUnsignedString(class_nid);
		
		JsonObject data = new JsonObject();
		data.addProperty("nid", nid);
		data.addProperty("sponsornid", sponsornid);
		data.addProperty("classnid", classnid);
		data.addProperty("name", name);
		data.addProperty("height", height);
		data.addProperty("eventType", "newneuron");
		data.addProperty("id", id);
		
		addMsg(new MSGJO(id, data));
	}
	
	public void pushAntorFileReady(Long antor_asset__nid, String name, String path) {
		id += 1;
		
		String nid = NidUtils.getUnsignedString(antor_asset__nid);
			
		JsonObject data = new JsonObject();
		data.addProperty("nid", nid);
		data.addProperty("name", name);
		data.addProperty("path", path);
		data.addProperty("height", ANNE.getHeightStr());
		
		data.addProperty("eventType", "newneuron");
		data.addProperty("id", id);
		
		addMsg(new MSGJO(id, data));
	}
	
}
