/*
 * Holds one relon under edit: the from neuron, the relation neuron, and the target as either a nid
 * (to_a) or text (to_s) with its to_type. It also holds the restrictions that forms use to filter
 * their choices. Values a form wants written are kept apart in the *_toMake fields, which
 * RelonFormDATE and RelonFormNEURON_dd fill through their setTo methods. Several getters resolve
 * values through NeuronRegistry or AnneFilesLibrary from reln_nid or to_a, so their results depend
 * on those lookups knowing the nids.
 */
package nordeto.gui;

import nordeto.ALEXANNDRIA.AnneFilesLibrary;
import nordeto.ALEXANNDRIA.NeuronRegistry;
import nordeto.AnnePeerStream.Neuron;

//Holistic representation of a relon
public class RelonDataEntry {
    public Long txid = null;
    public Long from_nid = null;

    public Long getFromNid(){
        return this.from_nid;
    }

    public Long reln_nid = null;
    /**
     * 3 is the default; while type stays 3, getType and getType_toMake ask the relation neuron
     * which type it creates.
     */
    private Byte type = (byte) 3;
    public String formType = null;

    public void setFormType(String ft){
        this.formType = ft;
    }

    public String getFormType(){
        return this.formType;
    }

    /**
     * Returns null when reln_nid is unset, when the registry has no neuron for it, or when that
     * neuron has no class description.
     */
    public String relnClassDesc(){
        String rvalue = null;
        if (this.reln_nid == null) return rvalue;
        Neuron relnNOBJ = NeuronRegistry.getNDEStatic(this.reln_nid);
        if (relnNOBJ == null) return rvalue;
        if (relnNOBJ.getClassDesc() != null){
            rvalue = relnNOBJ.getClassDesc();
        }
        return rvalue;
    }

    /**
     * Returns an empty string, not null, when no relation is set.
     */
    public String getRelnShortName(){
        if (reln_nid == null) return "";
        return NeuronRegistry.getShortNameStatic(this.reln_nid);
    }

    /**
     * Example: type 3 with a relation neuron whose createsType is 5 gives 5; if that neuron
     * creates 3 or is not in the registry, 3 is returned. Any type other than 3 is returned
     * unchanged.
     */
    public Byte getType(){
        if(this.type == 3){
            Neuron neuron = NeuronRegistry.getNDEStatic(this.reln_nid);
            if (neuron == null) return this.type;
            if (neuron.getCreatesType() != 3){
                return neuron.getCreatesType();
            } else {
                return this.type;
            }
        } else return this.type;
    }

    public Byte to_type = null;
    public Long to_a = null;
    public String to_s = null;

    public String lbl = null;

    private Long class_restrict_nid = null;
    private Long beChildRelnNid = null;
    private Byte ntype = null;
    private Boolean multiplesOk = false;
    private Boolean required = false;

    /**
     * RelonFormNEURON_dd adds its local relon search only when the space is LOCAL_ONLY.
     */
    public static enum DATA_SPACE {
        LOCAL_ONLY, ANNE, TEMP
    }

    /**
     * Target values a form has chosen to write, kept apart from to_a, to_s and to_type, which
     * describe the current target.
     */
    public Long to_a_to_make = null;
    public String to_s_to_make = null;
    public Byte to_type_to_make = null;


    public DATA_SPACE space = DATA_SPACE.LOCAL_ONLY;

    /**
     * The label is taken from the registry text of the relation nid; type keeps its default 3 and
     * to_type stays null.
     */
    public RelonDataEntry(Long txid, Long from_nid, Long reln, Long toA, DATA_SPACE space){
        this.txid = txid;
        this.from_nid = from_nid;
        this.reln_nid = reln;
        this.to_a = toA;
        this.space = space;
        this.lbl = NeuronRegistry.getTextStatic(reln);
    }

    public RelonDataEntry(Long from_nid, Byte type, Long reln_nid, Byte to_type, Long to_a, String to_s, DATA_SPACE space, String lbl){
        this.from_nid = from_nid;
        this.type = type;
        this.reln_nid = reln_nid;
        this.to_type = to_type;
        this.to_a = to_a;
        this.to_s = to_s;
        this.space = space;
        this.lbl = lbl;
    }

    //Same as above but to_s and to_a are left null here
    public RelonDataEntry(Long from_nid, Byte type, Long reln_nid, Byte to_type, DATA_SPACE space, String lbl){
        this.from_nid = from_nid;
        this.type = type;
        this.reln_nid = reln_nid;
        this.to_type = to_type;
        this.space = space;
        this.lbl = lbl;
    }

    /**
     * Resolves in the same way as getType.
     */
    public Byte getType_toMake(){
        if(this.type == 3){
            Neuron neuron = NeuronRegistry.getNDEStatic(this.reln_nid);
            if (neuron == null) return this.type;
            if (neuron.getCreatesType() != 3){
                return neuron.getCreatesType();
            } else {
                return this.type;
            }
        } else return this.type;
    }

    public void setToS(String toS){
        this.to_s = toS;
    }

    public void setToA(Long toA){
        this.to_a = toA;
    }

    public void setToS_toMake(String toS){
        this.to_s_to_make = toS;
    }

    public String getToS_toMake(){
        return this.to_s_to_make;
    }

    public void setToA_toMake(Long toA){
        this.to_a_to_make = toA;
    }

    public Long getToA_toMake(){
        return this.to_a_to_make;
    }

    public void setToType_toMake(Byte to_type){
        this.to_type_to_make = to_type;
    }
    

    /**
     * Falls back in order: the pending to_type_to_make, then to_type, then 1. With neither set,
     * the result is 1.
     */
    public Byte getToType_toMake(){
        if (this.to_type_to_make != null){
            return this.to_type_to_make;
        } else if (this.to_type != null){
            return this.to_type;
        } else return (byte) 1;
    }

    

    /**
     * to_type 1 means the target is a nid whose text is read from AnneFilesLibrary; any other
     * to_type returns to_s as stored.
     */
    public String getTo(){
        if (this.to_type == 1){
            if (this.to_a == null) return null;
            return AnneFilesLibrary.getTextStatic(this.to_a);
        } else {
            return this.to_s;
        }

    }
    public void setToAnneSpace(DATA_SPACE space){
        this.space = space;
    }

    /**
     * RelonFormNEURON_dd reads this to keep only neurons with a be-type record whose reln equals
     * this nid.
     */
    public void setBeChildrenRestrict(Long reln_nid){
        this.beChildRelnNid = reln_nid;
    }

    public Long getBeChildRestrict(){
        return this.beChildRelnNid;
    }

    /**
     * Writes the same field as setClassRestrict, so whichever of the two is called last decides
     * the class restriction.
     */
    public void setBeChildParentClassRestrict(Long be_nid){
        this.class_restrict_nid = be_nid;
    }

    public void setClassRestrict(Long nid){
        this.class_restrict_nid = nid;
    }

    public Long getClassRestrict(){
        return this.class_restrict_nid;
    }

    public void setNType(Byte ntype){
        this.ntype = ntype;
    }

    public Byte getNtype(){
        return this.ntype;
    }

    public void setType(Byte type){
        this.type = type;
    }

    /**
     * multiplesOk and required start false, and only these setters change them, always to true.
     */
    public void setMultiplesOk(){
        this.multiplesOk = true;
    }

    public Boolean getMultiplesOk(){
        return this.multiplesOk;
    }

    public void setRequired(){
        this.required = true;
    }

    public Boolean getRequired(){
        return this.required;
    }

    public Long getTxid(){
        return txid;
    }

    /**
     * Dumps the fields to standard output; an ntype of 1 prints "inst" and any other value prints
     * "class".
     */
    public void print(){
        if (this.lbl != null) System.out.println("lbl: "+this.lbl);
        if (this.txid != null) System.out.println("txid: " + this.txid);
        if (this.type != null) System.out.println("type: " + this.type);
        if (this.from_nid != null) System.out.println("from_nid: " + this.from_nid);
        if (this.reln_nid != null) System.out.println("reln_nid: " + this.reln_nid);
        if (this.to_type != null) System.out.println("to_type: " + this.to_type);
        if (this.to_a != null) System.out.println("to_a: " + this.to_a);
        if (this.to_s != null) System.out.println("to_s: " + this.to_s);
        if (this.class_restrict_nid != null) System.out.println("class_restrict_nid: " + this.class_restrict_nid); else System.out.println("class_restrict_nid not set");
        if (this.beChildRelnNid != null) System.out.println("beChildRelnNid: " + this.beChildRelnNid); else System.out.println("beChildRelnNid not set");
        if (this.ntype != null) {
            if(this.ntype == 1){
                System.out.println("inst");
            } else System.out.println("class");
        } else System.out.println("ntype not set");
        if (this.multiplesOk != null) System.out.println("multiplesOk: " + this.multiplesOk);
        if (this.required != null) System.out.println("required: " + this.required);
        System.out.println("*********************************");
    }
}
