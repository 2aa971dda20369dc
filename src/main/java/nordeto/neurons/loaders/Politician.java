/*
 * Holds one politician's record, made up of id, name, bio, terms and leadership lists exposed only
 * through getters, plus a lazily created list of associated neuron ids. That list is kept free of
 * duplicates, and cleanID passes the id part to Id.clean along with preload variables.
 */
package nordeto.neurons.loaders;

import nordeto.neurons.loaders.politicians.Bio;
import nordeto.neurons.loaders.politicians.Id;
import nordeto.neurons.loaders.politicians.Leadership;
import nordeto.neurons.loaders.politicians.Name;
import nordeto.neurons.loaders.politicians.Terms;
import nordeto.utils.PreloadVars;

import java.util.ArrayList;
import java.util.List;

public class Politician {
    private Id id;
    private Name name;
    private Bio bio;
    private List<Terms> terms;
    private List<Leadership> leadership;
    //Unique associated neuron ids
    private ArrayList<Long> assocs = null;
    /**
     * Returns null until addUniqueAssoc has been called at least once; otherwise it returns the
     * internal list itself.
     */
    public ArrayList<Long> getAssocs(){return assocs;}
    /**
     * Creates the list on the first call and then appends nid only if indexOf finds no equal
     * value. Long is compared by value, so adding 5L twice keeps one entry, and each add scans the
     * whole list.
     */
    public void addUniqueAssoc(Long nid){
        if(assocs == null){
            assocs = new ArrayList<>();
        }
        if(assocs.indexOf(nid) == -1){
            assocs.add(nid);
        }
    }

    /**
     * Does nothing when id is null; otherwise it hands the given Politician and PreloadVars to
     * Id.clean.
     */
    public void cleanID(Politician poly, PreloadVars pvs){
        if(this.id != null){
            this.id.clean(poly, pvs);
        }
    }


    public Id getId() {
        return id;
    }

    public Name getName() {
        return name;
    }

    public Bio getBio() {
        return bio;
    }

    public List<Terms> getTerms() {
        return terms;
    }

    public List<Leadership> getLeadership() {
        return leadership;
    }
}
