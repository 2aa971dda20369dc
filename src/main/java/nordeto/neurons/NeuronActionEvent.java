/*
 * Creates an action-event neuron under a caller-chosen parent and records it as an instance of
 * that parent. validateTxStage first asks NeuronRecords to create a keyless record for the
 * neuron's emulated nid. It stops and returns the status as soon as that is not NEW_OK. Otherwise
 * it derives an emulated txid from the nid, stores it on the neuron, inserts one node relation,
 * and, when bDOINGCHASE is set, generates outputs. validateTxStage_ACCT_BIPASS runs the same steps
 * through the _fixer helpers, driven by a RevalidateState.
 */
package nordeto.neurons;

import nordeto.utils.NidUtils;
import nordeto.utils.AnneConstants;
import nordeto.utils.NeuronRecords;
import nordeto.utils.RelonHelper;
import nordeto.utils.RevalidateState;

import qualelix.BurstException;
import qualelix.db.sql.Db;

public class NeuronActionEvent extends Neuron {
    /**
     * The parent is whatever the caller passes, not a fixed class nid; the fourth and fifth super
     * arguments are null, and the owner is set only after super returns.
     */
    public NeuronActionEvent(String name, Long owned_by, Long parent_nid, Byte value_type, Long initating_txid) {
        super(name, AnneConstants.NID_ANNE, parent_nid, null, null, value_type, initating_txid);
        setOwnedBy(owned_by);
    }

    @Override
    public Neuron.NEWNEURONSTATUS validateTxStage(Long txid) throws BurstException.NotValidException {
        Long nid_emulated = this.getNidEmulated();
        Neuron.NEWNEURONSTATUS nns = null;
        try {
            // The byte flags are the same as in the other neuron kinds, except that NeuronAnndle
            // passes 0 where this passes 1 for the second flag.
            nns = NeuronRecords.makeNewKeylessNeuronRec_at_VALIDATE
                    (nid_emulated,
                            this.getName(),
                            this.getParent(),
                            this.getOwnedBy(),
                            this.getSponsoredBy(),
                            (byte) 6,
                            (byte) 1,
                            txid,
                            (byte) 0);
        } catch (BurstException.NotCurrentlyValidException e) {
            // Callers of this method only ever see NotValidException, even when the record layer
            // reported that the record was not currently valid.
            throw new BurstException.NotValidException("TO DO FIX THIS. WILL NEED RECOURSE");
        }
        // Any status other than NEW_OK returns before the emulated txid is set or any relation is
        // written, so a rejected neuron leaves no relation behind.
        if (!nns.equals(Neuron.NEWNEURONSTATUS.NEW_OK)) {
            return nns;
        }

        // The relation's txid is derived from the emulated nid, not from the transaction id, and
        // is stored on the neuron before the insert.
        Long txid_emulated = NidUtils.getSeededLongFromAnotherLong(nid_emulated);
        this.setTxidEmulated(txid_emulated);

        Db.useDSLContext(ctx -> {
            // Links nid_emulated through NID_INST to getParent(), tagged with the
            // "neuronActionEvent" label.
            RelonHelper.insertNodeRelon(
                    ctx,
                    txid,
                    txid_emulated,
                    nid_emulated,
                    (byte) 1,
                    AnneConstants.NID_INST,
                    (byte) 1,
                    this.getParent(),
                    null,
                    "neuronActionEvent");

        });

        // Outputs are generated only after both the record and the instance relation exist.
        if(this.bDOINGCHASE) {
            this.genOuts(nid_emulated);
        }
        return nns;
    }


    /**
     * Revalidation variant: it writes through makeNewKeylessNeuronRec_fixer and
     * insertNodeRelon_fixer, passes fcr.getHeight() where the normal path passes a label string,
     * and never calls genOuts, whatever bDOINGCHASE is.
     */
    public Neuron.NEWNEURONSTATUS validateTxStage_ACCT_BIPASS(RevalidateState fcr, Long txid) throws BurstException.NotValidException {
        Long nid_emulated = this.getNidEmulated();
        Neuron.NEWNEURONSTATUS nns = null;
        try {
            nns = NeuronRecords.makeNewKeylessNeuronRec_fixer
                    (
                            txid,
                            fcr,
                            nid_emulated,
                            this.getName(),
                            this.getParent(),
                            this.getOwnedBy(),
                            this.getSponsoredBy(),
                            (byte) 6,
                            (byte) 1
                    );
        } catch (BurstException.NotCurrentlyValidException e) {
            throw new BurstException.NotValidException("TO DO FIX THIS. WILL NEED RECOURSE");
        }
        if(!nns.equals(Neuron.NEWNEURONSTATUS.NEW_OK)) {
            return nns;
        }
        Long txid_emulated = NidUtils.getSeededLongFromAnotherLong(nid_emulated);
        this.setTxidEmulated(txid_emulated);
        Db.useDSLContext(ctx -> {
            RelonHelper.insertNodeRelon_fixer(
                    ctx,
                    txid,
                    txid_emulated,
                    nid_emulated,
                    (byte) 1,
                    AnneConstants.NID_INST,
                    (byte) 1,
                    this.getParent(),
                    null,
                    fcr.getHeight());

        });

        return nns;
    }
}
