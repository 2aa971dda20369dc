package nordeto.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The heights at which relon transactions entered the mempool, kept until the chain has moved
 * KEEP_BLOCKS past them, and the nids a rollback removed, with the heights they were removed at,
 * for the post-mortem of a block that uses a missing nid.
 */
public class MempoolTxHeights {
	private static final int KEEP_BLOCKS = 10;

	private final HashMap<Long, Integer> txHeights = new HashMap<Long, Integer>();
	private final HashMap<Long, ArrayList<Integer>> removedNids = new HashMap<Long, ArrayList<Integer>>();
	public int last_rollback_h = 0;

	/**
	 * A txid added again keeps only its newest height.
	 */
	public synchronized void addTxH(Long txid, int height) {
		txHeights.put(txid, height);
	}

	/**
	 * Drops the transactions that entered more than KEEP_BLOCKS below the new height.
	 */
	public synchronized void cleanMap(int new_height) {
		Iterator<Map.Entry<Long, Integer>> it = txHeights.entrySet().iterator();
		while (it.hasNext()) {
			// Strictly below: at new_height 100, heights under 90 go and 90 stays.
			if (it.next().getValue() < new_height - KEEP_BLOCKS) {
				it.remove();
			}
		}
	}

	public synchronized int getCount() {
		return txHeights.size();
	}

	public synchronized int getNidCount() {
		return removedNids.size();
	}

	/**
	 * Heights are appended in call order, repeats included; this class never drops removed-nid
	 * entries.
	 */
	public synchronized void addRemovedNidToList(Long nid, int height) {
		ArrayList<Integer> heights = removedNids.get(nid);
		if (heights == null) {
			heights = new ArrayList<Integer>();
			removedNids.put(nid, heights);
		}
		heights.add(height);
	}

	/**
	 * A line naming the heights the nid was removed at by a rollback, or null when it never was.
	 */
	public synchronized String printNidExists(Long nid) {
		ArrayList<Integer> heights = removedNids.get(nid);
		if (heights == null) {
			return null;
		}
		return "nid " + Long.toUnsignedString(nid) + " was removed by rollback at h=" + heights;
	}

	/**
	 * Adds to msgs each removal of the nid at or above from_height.
	 */
	public synchronized void lookBack(Long nid, int from_height, ArrayList<String> msgs) {
		ArrayList<Integer> heights = removedNids.get(nid);
		if (heights == null) {
			msgs.add("no rollback removed nid " + Long.toUnsignedString(nid));
			return;
		}
		for (Integer h : heights) {
			// from_height is inclusive; a nid with only older removals adds no line at all.
			if (h >= from_height) {
				msgs.add("nid " + Long.toUnsignedString(nid) + " removed by rollback at h=" + h);
			}
		}
	}
}
