package nordeto.debug;

/**
 * One entry into a locking-sensitive function by a thread, recorded by LOCKING_DEBUG.addSynFunc;
 * done() marks it left, so entries still open show which thread holds or waits on a lock.
 */
public class LD_OBJ {
	public String thread_name = null;
	public String func_name = null;
	public LOCKING_DEBUG.LD_STATUS status = null;
	public long entered_ms = 0L;
	public long left_ms = 0L;

	public LD_OBJ(String thread_name, String func_name, LOCKING_DEBUG.LD_STATUS status) {
		this.thread_name = thread_name;
		this.func_name = func_name;
		this.status = status;
		this.entered_ms = System.currentTimeMillis();
	}

	public void done() {
		this.status = LOCKING_DEBUG.LD_STATUS.EXIT;
		this.left_ms = System.currentTimeMillis();
		// Leaving removes this entry from LOCKING_DEBUG's open list, so getOpenFuncs shows only
		// functions not yet left.
		LOCKING_DEBUG.removeSynFunc(this);
	}

	public String toString() {
		// Elapsed time runs from entry to now, not to left_ms.
		return thread_name + " " + status + " " + func_name + " for " + (System.currentTimeMillis() - entered_ms) + " ms";
	}
}
