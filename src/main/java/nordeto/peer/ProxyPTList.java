/*
 * Keeps ProxyPT entries in an ArrayList held by an AtomicReference, in insertion order. Each id
 * appears at most once, because add skips ids already present. Lookups and removal scan the list
 * linearly and act on the first matching id. getFirst and getFirsProxyPT return null when the list
 * is empty. The reference is set once in the constructor, and after that the list itself is
 * changed in place.
 */
package nordeto.peer;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A list of ProxyPT entries, looked up by id.
 */
public class ProxyPTList {
	public AtomicReference<ArrayList<ProxyPT>> pts = new AtomicReference<ArrayList<ProxyPT>>();
	
	public ProxyPTList() {
		pts.set(new ArrayList<ProxyPT>());
	}
	public int size() {
		return pts.get().size();
	}
	public void remove(int id) {
		for (int i=0;i<pts.get().size();i++) {
			if (pts.get().get(i).id.equals(id)) {
				pts.get().remove(i);
				return;
			}
		}
	}
	public void add(Integer id, JsonObject jo) {
		if (exists(id)) {return;}
		pts.get().add(new ProxyPT(id,jo));
	}
	public Integer getFirst() {
		if (pts.get().size() == 0) {
			return null;
		}
		return pts.get().get(0).id;
	}
	public ProxyPT getFirsProxyPT() {
		if (pts.get().size() == 0) {
			return null;
		}
		return pts.get().get(0);
	}
	public JsonObject getProxyPT(int id) {
		for (int i=0;i<pts.get().size();i++) {
			if (pts.get().get(i).id.equals(id)) {
				return pts.get().get(i).jo;
			}
		}
		return null;
	}
	public Boolean exists(int id) {
		for (int i=0;i<pts.get().size();i++) {
			if (pts.get().get(i).id.equals(id)) {
				return true;
			}
		}
		return false;
	}
}
