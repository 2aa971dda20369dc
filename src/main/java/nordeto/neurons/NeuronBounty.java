/*
 * Creates a bounty neuron under a caller-chosen parent and owner. validateTxStage writes the
 * keyless record and stops on any status other than NEW_OK. Otherwise it derives and stores an
 * emulated txid, then inserts an instance-of relation to the parent and, when bDOINGCHASE is set,
 * generates outputs in the same database lambda. validateTxStage_ACCT_BIPASS repeats the record
 * and relation steps through the _fixer helpers, driven by a RevalidateState.
 */
package nordeto.neurons;

import nordeto.utils.NidUtils;
import nordeto.utils.AnneConstants;
import nordeto.utils.NeuronRecords;
import nordeto.utils.RelonHelper;
import nordeto.utils.RevalidateState;

import qualelix.BurstException;
import qualelix.db.sql.Db;

public class NeuronBounty extends Neuron {
    /**
     * Same construction as NeuronActionEvent: the caller supplies the parent, the sponsor and eval
     * are null, and the owner is set after super.
     */
    public NeuronBounty(String name, Long owned_by, Long parent_nid, Byte value_type, Long initating_txid) {
        super(name, AnneConstants.NID_ANNE, parent_nid, null, null, value_type, initating_txid);
        setOwnedBy(owned_by);
    }

    @Override
    public Neuron.NEWNEURONSTATUS validateTxStage(Long txid) throws BurstException.NotValidException {
        Neuron.NEWNEURONSTATUS nns = null;
        Long nid_emulated = this.getNidEmulated();
        try {
            // The parent and owner come from the neuron's own fields, so their values at
            // validation time are what gets recorded.
            nns = NeuronRecords.makeNewKeylessNeuronRec_at_VALIDATE(nid_emulated,
                            this.getName(),
                            this.getParent(),
                            this.getOwnedBy(),
                            this.getSponsoredBy(),
                            (byte) 6,
                            (byte) 1,
                            txid,
                            (byte) 0);
        } catch (BurstException.NotCurrentlyValidException e) {
            // Callers only ever see NotValidException from this step.
            throw new BurstException.NotValidException("TO DO FIX THIS. WILL NEED RECOURSE");
        }
        // A non-NEW_OK status returns before the emulated txid is set or any relation is inserted.
        if (!nns.equals(Neuron.NEWNEURONSTATUS.NEW_OK)) {
            return nns;
        }
        // The relation's txid is derived from the emulated nid rather than from txid, and is
        // stored on the neuron before the insert.
        Long txid_emulated = NidUtils.getSeededLongFromAnotherLong(nid_emulated);
        this.setTxidEmulated(txid_emulated);
        Db.useDSLContext(ctx -> {
            RelonHelper.insertNodeRelon(ctx,
                    txid,
                    txid_emulated,
                    nid_emulated,
                    (byte) 1,
                    AnneConstants.NID_INST,
                    (byte) 1,
                    this.getParent(),
                    null,
                    "neuronBounty");
            // Unlike NeuronActionEvent, this runs inside the database lambda, right after the
            // insert.
            if(this.bDOINGCHASE) {
                this.genOuts(nid_emulated);
            }

        });

        return nns;
    }


    /**
     * Revalidation variant: it uses the _fixer record and relation helpers, passes fcr.getHeight()
     * in place of a label, and never generates outputs.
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
