package nordeto.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Operations on lists of nids.
 */
public class NidLists {

	/**
	 * The nids that stand in both lists, once each, in the order of the first list; the
	 * governance callers use it for the admins that hold both kinds of rights.
	 */
	public static List<Long> getLongListUnion(List<Long> list1, List<Long> list2) {
		List<Long> both = new ArrayList<Long>();
		for (Long nid : list1) {
			// A nid repeated in list1 is added only once. Either list being empty gives an empty
			// result.
			if (list2.contains(nid) && !both.contains(nid)) {
				both.add(nid);
			}
		}
		return both;
	}
}
