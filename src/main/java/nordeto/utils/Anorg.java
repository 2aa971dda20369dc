/*
 * Reports whether a stored neuron's be field equals NID_ANORG. A missing neuron or a null be gives
 * false, and the Long values are compared by value.
 */
package nordeto.utils;

import nordeto.db.tables.records.NeuronsRecord;

public class Anorg {

	public static Boolean isAnorg(Long nid) {

		NeuronsRecord neuron = DbQueries.getNeuron(nid);

		if(neuron == null) {
			return false;
		}

		Long be_nid = neuron.getBe();

		if(be_nid == null) {
			return false;
		}

		if(be_nid.longValue() != AnneConstants.NID_ANORG.longValue()) {
			return false;
		}

		return true;
	}

}
