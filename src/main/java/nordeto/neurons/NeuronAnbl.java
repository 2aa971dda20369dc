/*
 * Creates a neuron whose parent is always NID_ANBL. It writes a keyless record with NID_ANNE in
 * the owner position, and, only when that record's status is NEW_OK, inserts an instance-of
 * relation to NID_ANBL and optionally generates outputs.
 */
package nordeto.neurons;

import nordeto.utils.NidUtils;
import nordeto.utils.AnneConstants;
import nordeto.utils.NeuronRecords;
import nordeto.utils.RelonHelper;

import qualelix.BurstException;
import qualelix.db.sql.Db;

public class NeuronAnbl extends Neuron {
    public NeuronAnbl(String name, Long sponsored_by, String eval, Byte value_type, Long initating_txid) {
        // Fixes the parent as NID_ANBL and passes the caller's sponsor and eval through; no owner
        // is set here.
        super(name, AnneConstants.NID_ANNE, AnneConstants.NID_ANBL, sponsored_by, eval, value_type, initating_txid);
    }

    @Override
    public Neuron.NEWNEURONSTATUS validateTxStage(Long txid) throws BurstException.NotValidException {
        Neuron.NEWNEURONSTATUS nns = null;
        Long nid_emulated = this.getNidEmulated();
        try {
            // Uses the constants NID_ANBL and NID_ANNE directly instead of getParent() and
            // getOwnedBy(), so the record does not depend on any later change to those fields.
            nns = NeuronRecords.makeNewKeylessNeuronRec_at_VALIDATE
                    (nid_emulated,
                            this.getName(),
                            AnneConstants.NID_ANBL,
                            AnneConstants.NID_ANNE,
                            this.getSponsoredBy(),
                            (byte) 6,
                            (byte) 1,
                            txid,
                            (byte) 0);
        } catch (BurstException.NotCurrentlyValidException e) {
            throw new BurstException.NotValidException("TO DO FIX THIS. WILL NEED RECOURSE");
        }
        // A non-NEW_OK status returns early, with no emulated txid set and no relation inserted.
        if(!nns.equals(Neuron.NEWNEURONSTATUS.NEW_OK)) {
            return nns;
        }

        // The relation's txid is derived from the emulated nid and saved on the neuron before the
        // insert.
        Long txid_emulated = NidUtils.getSeededLongFromAnotherLong(nid_emulated);
        this.setTxidEmulated(txid_emulated);

        Db.useDSLContext(ctx -> {
            RelonHelper.insertNodeRelon(
                    ctx,
                    txid,
                    txid_emulated,
                    nid_emulated,
                    (byte) 1,
                    AnneConstants.NID_INST, // SUBJECT
                    (byte) 1, // PROP
                    AnneConstants.NID_ANBL, // OBJECT
                    null,
                    "neuronAnbl");
        });

        // Runs outside the database lambda, after the relation insert has finished.
        if(this.bDOINGCHASE) {
            this.genOuts(nid_emulated);
        }

        return nns;

    }

    public static void onetimeExplode() {
    }

}
