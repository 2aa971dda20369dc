package nordeto.debug;

import nordeto.AnnePeerStream.StreamPane;
import nordeto.utils.CDEBUG;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;

/**
 * Prints to a stats pane the threads of this node that are blocked or waiting on a lock, with the
 * lock and its owner, and the functions LOCKING_DEBUG sees entered and not left.
 */
public class ThreadMonitor {

	public static void getBlockThreads(StreamPane pane) {
		ThreadMXBean mx = ManagementFactory.getThreadMXBean();
		// Locked monitors and synchronizers are not gathered. Each ThreadInfo still names the lock
		// it waits on and that lock's owner.
		ThreadInfo[] infos = mx.dumpAllThreads(false, false);
		int blocked = 0;
		for (ThreadInfo ti : infos) {
			if (ti == null) continue;
			// Keeps threads in BLOCKED state, and threads of any state whose awaited lock has an
			// owner.
			if (ti.getThreadState() != Thread.State.BLOCKED && ti.getLockOwnerName() == null) continue;
			blocked++;
			CDEBUG.print2ColorWithPane(pane, CDEBUG.YELLOW, ti.getThreadName() + " " + ti.getThreadState(),
					CDEBUG.RED, " on " + ti.getLockName() + " held by " + ti.getLockOwnerName());
		}
		// The count is printed after the list of threads it counts.
		CDEBUG.print2ColorWithPane(pane, CDEBUG.GREEN, "blocked_threads", CDEBUG.BLUE, blocked + "");
		if (LOCKING_DEBUG.debugOn) {
			for (LD_OBJ ld : LOCKING_DEBUG.getOpenFuncs()) {
				CDEBUG.print2ColorWithPane(pane, CDEBUG.GREEN, "in_sync_func", CDEBUG.WHITE, ld.toString());
			}
		}
	}
}
