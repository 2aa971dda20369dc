/*
 * Creates anndle neurons: top-level ones directly through the constructor, and nested ones through
 * makeSubAnndle, which reads the parent's stored level. validateTxStage picks the class nid from
 * the level and parent fields, then writes the keyless record. If the status is NEW_OK, it runs
 * all of its relation inserts inside one useDSLContext call: instance-of, level, lunar expiry and,
 * for a nested anndle, a two-way link with the parent. The level stored here as a decimal string
 * is the same value makeSubAnndle parses later, so each level is one more than its parent's.
 */
package nordeto.neurons;

import nordeto.db.tables.records.NarrRecord;
import nordeto.utils.RelonQueries;
import nordeto.utils.NidUtils;
import nordeto.utils.AnneConstants;
import nordeto.utils.NeuronRecords;
import nordeto.utils.RelonHelper;
import nordeto.utils.Anndle;

import qualelix.BurstException;
import qualelix.db.sql.Db;

public class NeuronAnndle extends Neuron {
    /**
     * Relation-kind nids, parsed from decimal strings by NidUtils.getSignedLong. NID_SUBANNDLE
     * doubles as the class nid for nested anndles, and NID_ANNDLE_LVL keys the level relation.
     */
    public static Long NID_RESOLVES_TO_ANNEID = NidUtils.getSignedLong("7770557671924077616");
    public static Long NID_RESOLVES_TO_URI = NidUtils.getSignedLong("7778625875487717827");
    public static Long NID_RESOLVES_TO_IPV4 = NidUtils.getSignedLong("7770701407567396183");
    public static Long NID_RESOLVES_TO_IPV6 = NidUtils.getSignedLong("7772083318109703659");

    public static Long NID_CMD_MAKE_SUBANNDLE = NidUtils.getSignedLong("7777257285707664978");

    public static Long NID_SUBANNDLE_OF = NidUtils.getSignedLong("7775674902351449345");

    public static Long NID_SUBANNDLE = NidUtils.getSignedLong("7775386871234172677");
    public static Long NID_ANNDLE_LVL = NidUtils.getSignedLong("7775100368007980447");

    /**
     * Both fields stay at their defaults (level 0, no parent) unless makeSubAnndle sets them;
     * validateTxStage uses them to tell top-level anndles from nested ones.
     */
    private int anndle_lvl = 0;
    private Long parent_anndle_nid = null;

    private void setLvl(int lvl) {
        anndle_lvl = lvl;
    }
    private void setParentAnndle(Long parent_anndle_nid) {
        this.parent_anndle_nid = parent_anndle_nid;
    }

    public NeuronAnndle(String name, Long sponsored_by, String eval, Byte value_type, Long initating_txid) {
        super(name, AnneConstants.NID_ANNE, AnneConstants.NID_ANNDLE, sponsored_by, eval, value_type, initating_txid);
    }

    /**
     * Returns null when the parent has no level relation. The name is passed as both name and
     * eval, the sender becomes the sponsor, and value_type is 7.
     */
    public static NeuronAnndle makeSubAnndle(Long anndle_nid, String name, Long sender_nid, Long initiating_txid) {
        NarrRecord anndle_lvl_rel = RelonQueries.getBe(anndle_nid, NID_ANNDLE_LVL);
        if(null == anndle_lvl_rel) {
            return null;
        }
        // A level text that is not an integer makes parseInt throw NumberFormatException. Example:
        // a stored "2" gives the new anndle level 3.
        int lvl = Integer.parseInt(anndle_lvl_rel.getToS());
        NeuronAnndle anndle = new NeuronAnndle(name, sender_nid, name, (byte) 7, initiating_txid);
        anndle.setLvl(lvl + 1);
        anndle.setParentAnndle(anndle_nid);
        return anndle;
    }

    @Override
    public Neuron.NEWNEURONSTATUS validateTxStage(Long txid) throws BurstException.NotValidException {
        Neuron.NEWNEURONSTATUS nns = null;
        Long actual_parent_class_nid = null;
        // Example: the constructor alone gives level 0 and a null parent, so the class is
        // NID_ANNDLE. Any anndle from makeSubAnndle has a parent set (and a level of at least 1
        // when the parent's level is 0 or more), so it gets NID_SUBANNDLE.
        if((0 == anndle_lvl) && (null == parent_anndle_nid)) {
            actual_parent_class_nid = AnneConstants.NID_ANNDLE; // top lvl anndle typically
        } else{
            actual_parent_class_nid = NID_SUBANNDLE;
        }

        Long nid_emulated = this.getNidEmulated();
        try {
            // The second byte flag is 0 here, where the other neuron kinds pass 1.
            nns = NeuronRecords.makeNewKeylessNeuronRec_at_VALIDATE
                    (nid_emulated,
                            this.getName(),
                            actual_parent_class_nid,
                            AnneConstants.NID_ANNE,
                            this.getSponsoredBy(),
                            (byte) 6,
                            (byte) 0,
                            txid,
                            (byte) 0);
        } catch (BurstException.NotCurrentlyValidException e) {
            throw new BurstException.NotValidException("TO DO FIX THIS. WILL NEED RECOURSE");
        }
        // A non-NEW_OK status returns before any relation is written or the emulated txid is set.
        if(!nns.equals(Neuron.NEWNEURONSTATUS.NEW_OK)) {
            return nns;
        }

        // effectively final copy for use in the lambda
        long parent_class_nid = actual_parent_class_nid;
        // Every insert below and the genOuts call share the one context this call provides.
        Db.useDSLContext(ctx -> {
            // insert into instance
            Long txid_emulated = NidUtils.getSeededLongFromAnotherLong(nid_emulated);
            this.setTxidEmulated(txid_emulated);
            RelonHelper.insertNodeRelon(
                    ctx,
                    txid,
                    txid_emulated,
                    nid_emulated,
                    (byte) 1,
                    AnneConstants.NID_INST, // SUBJECT
                    (byte) 1, // PROP
                    parent_class_nid, // OBJECT
                    null,
                    "neuronAnndle");



            // Each extra relation gets its own emulated txid, seeded from the nid's decimal text
            // plus a distinct suffix ("lvl", "expire", "suban", "ofsuban"), so they cannot reuse
            // the instance relation's txid.
            Long txid_emulated_lvl = NidUtils.getSeededLongFromString(nid_emulated.toString() + "lvl");
            RelonHelper.insertNodeRelon(
                    ctx,
                    txid,
                    txid_emulated_lvl,
                    nid_emulated,
                    (byte) 1,
                    NID_ANNDLE_LVL, // SUBJECT
                    (byte) 4, // PROP
                    null, // OBJECT
                    anndle_lvl+"",
                    "neuronAnndle");

            // The expiry value comes from Anndle.getLunarCycleExpire() when this runs and is
            // stored as text; this relation uses 0 for the byte flag that follows the nid, where
            // the others here use 1 or 3.
            Long txid_emulated_expire = NidUtils.getSeededLongFromString(nid_emulated.toString() + "expire");
            int lunar_expire = Anndle.getLunarCycleExpire();
            RelonHelper.insertNodeRelon(
                    ctx,
                    txid,
                    txid_emulated_expire,
                    nid_emulated,
                    (byte) 0,
                    AnneConstants.NID_LUNAR_CYCLE_EXPIRE, // SUBJECT
                    (byte) 4, // PROP
                    null, // OBJECT
                    lunar_expire+"",
                    "neuronAnndle");

            // Top-level anndles skip this block. For a nested one, both directions of the link are
            // written, so the hierarchy can be walked from either end.
            if(null != parent_anndle_nid) {
                // add self as subanndle / subanndle_of
                Long txid_emu_subanndle = NidUtils.getSeededLongFromString(nid_emulated.toString() + "suban");
                // This relation sits on the parent anndle and points at the new nid through
                // NID_SUBANNDLE.
                RelonHelper.insertNodeRelon(
                        ctx,
                        txid,
                        txid_emu_subanndle,
                        // at parent
                        parent_anndle_nid,
                        (byte) 3,
                        NID_SUBANNDLE, // SUBJECT
                        (byte) 1, // PROP
                        nid_emulated,
                        null,
                        "neuronAnndle");

                Long txid_emu_subanndle_of = NidUtils.getSeededLongFromString(nid_emulated.toString() + "ofsuban");
                // This relation sits on the new anndle and points back at the parent through
                // NID_SUBANNDLE_OF.
                RelonHelper.insertNodeRelon(
                        ctx,
                        txid,
                        txid_emu_subanndle_of,
                        nid_emulated, // nid emulated
                        (byte) 1,
                        NID_SUBANNDLE_OF, // SUBJECT
                        (byte) 1, // PROP
                        parent_anndle_nid,
                        null,
                        "neuronAnndle");

            }

            // Runs inside the database lambda, after all of this anndle's relations are inserted.
            if(this.bDOINGCHASE) {
                this.genOuts(nid_emulated);
            }
        });

        return nns;

    }
}
