/*
 * Keeps nid pairs in two parallel lists; add appends to both, so equal indexes form a pair.
 */
package nordeto.neurons;

import java.util.ArrayList;
import java.util.List;

public class RRList {
	public List<Long> list_a = null;
	public List<Long> list_b = null;
	
	public RRList() {
		list_a = new ArrayList<Long>();
		list_b = new ArrayList<Long>();

	}
	
	public void add(Long nida, Long nidb) {
		list_a.add(nida);
		list_b.add(nidb);
	}	
	
}
