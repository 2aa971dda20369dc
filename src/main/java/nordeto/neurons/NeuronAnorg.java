/*
 * Creates organisation-type neurons whose parent is always NID_ANORG, and checks their names.
 * validateAnorgName is a separate static check on the name's form. validateTxStage writes a
 * keyless record with the neuron's own owner. If the status is NEW_OK, it derives and stores the
 * emulated txid, inserts the instance-of relation, and may generate outputs, all inside one
 * database lambda. validateTxStage_ACCT_BIPASS does the record and relation steps through the
 * _fixer helpers, using the RevalidateState's height.
 */
package nordeto.neurons;

import nordeto.utils.NidUtils;
import nordeto.utils.AnneConstants;
import nordeto.utils.NeuronRecords;
import nordeto.utils.RelonHelper;
import nordeto.utils.RevalidateState;

import qualelix.BurstException;
import qualelix.db.sql.Db;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NeuronAnorg extends Neuron {
    /**
     * The sponsor is null and the owner is set after super, the reverse of NeuronAnbl and
     * NeuronAnndle, which take a sponsor and set no owner.
     */
    public NeuronAnorg(String name, Long owned_by, String eval, Byte value_type, Long initating_txid) {
        super(name, AnneConstants.NID_ANNE, AnneConstants.NID_ANORG, null, eval, value_type, initating_txid);
        setOwnedBy(owned_by);
    }

    /**
     * The name must already be normalised: no leading or trailing whitespace and no runs of
     * spaces. For example, " Acme" and "Acme  Co" both fail because normalising changes them. A
     * null name throws NullPointerException, and an empty name passes the first check but fails
     * the pattern.
     */
    public static Boolean validateAnorgName(String name) {
        String name2 = name.trim().replaceAll(" +", " ");
        if(!name2.equals(name)) {
            return false;
        }

        // ALPHANUM + SPACE
        Pattern pattern = Pattern.compile("^[a-zA-Z0-9 ]+$", Pattern.CASE_INSENSITIVE);
        // Because the pattern is anchored at both ends, find() here succeeds only when the whole
        // name is one or more ASCII letters, digits or spaces; a tab or accented letter fails.
        Matcher matcher = pattern.matcher(name);
        boolean matchFound = matcher.find();
        if(matchFound) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public Neuron.NEWNEURONSTATUS validateTxStage(Long txid) throws BurstException.NotValidException {
        Neuron.NEWNEURONSTATUS nns = null;
        Long nid_emulated = this.getNidEmulated();
        try {
            // Passes NID_ANORG as the parent directly, and getOwnedBy() as the owner.
            nns = NeuronRecords.makeNewKeylessNeuronRec_at_VALIDATE
                    (nid_emulated,
                            this.getName(),
                            AnneConstants.NID_ANORG,
                            this.getOwnedBy(),
                            this.getSponsoredBy(),
                            (byte) 6,
                            (byte) 1,
                            txid,
                            (byte) 0);
        } catch (BurstException.NotCurrentlyValidException e) {
            throw new BurstException.NotValidException("TO DO FIX THIS. WILL NEED RECOURSE");
        }
        // A non-NEW_OK status returns before any relation is written or the emulated txid is set.
        if(!nns.equals(Neuron.NEWNEURONSTATUS.NEW_OK)) {
            return nns;
        }

        // The emulated txid, the instance relation insert and the optional genOuts all run inside
        // this one context call.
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
                    AnneConstants.NID_ANORG, // OBJECT
                    null,
                    "neuronAnnorg");

            // Outputs are generated only after the instance relation is in place.
            if(this.bDOINGCHASE) {
                this.genOuts(nid_emulated);
            }
       });

        return nns;
    }

    /**
     * Revalidation variant: unlike validateTxStage, it passes getParent() rather than NID_ANORG to
     * the record helper, uses the _fixer helpers with fcr's height instead of a label, and never
     * calls genOuts.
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
