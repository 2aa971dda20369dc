package nordeto.debug;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks which threads are inside the synchronized block-processing functions, switched on by the
 * DEBUG_THREADS setting. Callers check debugOn before recording, so nothing is kept when it is off.
 */
public class LOCKING_DEBUG {

	public enum LD_STATUS {
		ENTER,
		EXIT
	}

	public static volatile boolean debugOn = false;

	/**
	 * Every access locks open_funcs itself, since ArrayList is not thread-safe.
	 */
	private static final List<LD_OBJ> open_funcs = new ArrayList<LD_OBJ>();

	public static void doDEBUG(boolean on) {
		debugOn = on;
		// Turning tracking off drops all open entries, so a later listing starts empty.
		if (!on) {
			synchronized (open_funcs) {
				open_funcs.clear();
			}
		}
	}

	public static LD_OBJ addSynFunc(String thread_name, String func_name, LD_STATUS status) {
		LD_OBJ ld = new LD_OBJ(thread_name, func_name, status);
		synchronized (open_funcs) {
			open_funcs.add(ld);
		}
		return ld;
	}

	static void removeSynFunc(LD_OBJ ld) {
		synchronized (open_funcs) {
			// LD_OBJ has no equals, so this removes that exact entry only.
			open_funcs.remove(ld);
		}
	}

	/**
	 * The functions entered and not yet left, oldest first.
	 */
	public static List<LD_OBJ> getOpenFuncs() {
		synchronized (open_funcs) {
			// Returns a copy, so callers can iterate while other threads add or remove.
			return new ArrayList<LD_OBJ>(open_funcs);
		}
	}
}
