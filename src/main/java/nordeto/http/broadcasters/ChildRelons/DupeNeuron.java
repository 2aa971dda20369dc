/*
 * Pairs a name with the narr record that DbQueries.getBeRelonNarr returns for a neuron id, looked
 * up once at construction.
 */
package nordeto.http.broadcasters.ChildRelons;

import nordeto.db.tables.records.NarrRecord;
import nordeto.utils.DbQueries;

public class DupeNeuron {

    public NarrRecord rr = null;
    public String name = null;

    public DupeNeuron(Long nid, String name){
        this.name=name;
        this.rr = DbQueries.getBeRelonNarr(nid);
    }

}
