/*
 * Base for neuron processors: keeps the neuron id and loads all its outgoing relons once, in the
 * constructor.
 */
package nordeto.neurons;

import nordeto.db.tables.records.NarrRecord;
import nordeto.utils.RelonQueries;

import java.util.Collection;

public class NeuronProcessor {
	
	
	public Long nid; 
	public Collection<NarrRecord> relons;
	
	public NeuronProcessor (Long nid) {
		this.nid = nid;
		setAllOuts();
	}

	private void setAllOuts() {
		 relons = RelonQueries.getAllOuts(nid);	
	}

}
