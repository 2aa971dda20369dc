/*
 * Creates action neurons under NID_EC_ACTION. Validation first creates a keyless neuron record
 * through NeuronRecords and returns early unless that reports NEW_OK. It then writes two relations
 * in one DSLContext: a type-1 class link to NID_EC_ACTION, and a type-9 link from NID_EC_ACTION
 * back to the new nid. The ACCT_BIPASS variant takes a RevalidateState, uses the fixer helpers,
 * stamps rows with its height and writes the relations only when bREDONEURON is set.
 */
package nordeto.neurons;

import nordeto.utils.NidUtils;
import nordeto.utils.AnneConstants;
import nordeto.utils.NeuronRecords;
import nordeto.utils.RelonHelper;
import nordeto.utils.RevalidateState;

import qualelix.BurstException;
import qualelix.db.sql.Db;

public class NeuronAction extends Neuron {

  /**
   * The parent constructor receives NID_ANNE as owner, and the next line replaces it with the
   * caller's owner, leaving the sponsor null.
   */
  public NeuronAction(String name, Long owned_by, String eval, Byte value_type, Long initating_txid) {
    super(name, AnneConstants.NID_ANNE, AnneConstants.NID_EC_ACTION, null, eval, value_type, initating_txid);
    this.setOwnedBy(owned_by);
  }

  @Override
  public NEWNEURONSTATUS validateTxStage(Long txid) throws BurstException.NotValidException {

    Long nid_emulated = this.getNidEmulated();
    NEWNEURONSTATUS nns = null;
    try {
       // NotCurrentlyValidException is rethrown as NotValidException, so callers see a lasting
       // rejection rather than a retryable one.
       nns = NeuronRecords.makeNewKeylessNeuronRec_at_VALIDATE(nid_emulated, this.getName(), AnneConstants.NID_EC_ACTION,
          this.getOwnedBy(), this.getSponsoredBy(), (byte) 6,
          (byte) 0, txid, (byte) 0);
    } catch (BurstException.NotCurrentlyValidException e) {
      throw new BurstException.NotValidException("TO DO FIX THIS. WILL NEED RECOURSE");
    }

    if (!nns.equals(NEWNEURONSTATUS.NEW_OK)) {
      return nns;
    }

    Db.useDSLContext(ctx -> {
      // Relation ids form a chain: the first is derived from the nid and the second from the
      // first, so each row gets its own id.
      Long txid_emulated = NidUtils.getSeededLongFromAnotherLong(nid_emulated);
      this.setTxidEmulated(txid_emulated);

      RelonHelper.insertNodeRelon(ctx, txid, txid_emulated,
         nid_emulated,
         (byte) 1, AnneConstants.NID_CLASS,
          (byte) 1, AnneConstants.NID_EC_ACTION,
          null, "neuronAction");

      Long txid_emulated2 = NidUtils.getSeededLongFromAnotherLong(txid_emulated);
      // Type 9 runs from NID_EC_ACTION to this nid, the reverse of the class link above.
      RelonHelper.insertNodeRelon(ctx,  txid, txid_emulated2, nid_emulated,
             (byte) 9, AnneConstants.NID_EC_ACTION,
             (byte) 1,      nid_emulated,
             null, "neuronActtion");

      // Runs after both inserts within the same context.
      if (this.bDOINGCHASE) {
           this.genOuts(nid_emulated);
      }
    });

    return nns;
  }


  /**
   * Takes the same steps as validateTxStage but through the fixer helpers, with the caller's
   * revalidation state deciding whether relations are rewritten.
   */
  public NEWNEURONSTATUS validateTxStage_ACCT_BIPASS(RevalidateState fcr, Long txid) throws BurstException.NotValidException {

    Long nid_emulated = this.getNidEmulated();
    NEWNEURONSTATUS nns = null;
    try {
      nns = NeuronRecords.makeNewKeylessNeuronRec_fixer(
              txid,
              fcr,
              nid_emulated, this.getName(), AnneConstants.NID_EC_ACTION,
              this.getOwnedBy(), this.getSponsoredBy(), (byte) 6,
              (byte) 0);
    } catch (BurstException.NotCurrentlyValidException e) {
      throw new BurstException.NotValidException("TO DO FIX THIS. WILL NEED RECOURSE");
    }

    if (!nns.equals(NEWNEURONSTATUS.NEW_OK)) {
      return nns;
    }

    // Without bREDONEURON only the neuron record is handled, no relation rows are written and
    // txid_emulated stays unset.
    if (fcr.bREDONEURON) {
      Db.useDSLContext(ctx -> {
        Long txid_emulated = NidUtils.getSeededLongFromAnotherLong(nid_emulated);
        this.setTxidEmulated(txid_emulated);


        // The fixer insert takes fcr's height where the validate path passes a label string.
        RelonHelper.insertNodeRelon_fixer(ctx, txid, txid_emulated,
                nid_emulated,
                (byte) 1, AnneConstants.NID_CLASS,
                (byte) 1, AnneConstants.NID_EC_ACTION,
                null, fcr.getHeight());

        Long txid_emulated2 = NidUtils.getSeededLongFromAnotherLong(txid_emulated);
        RelonHelper.insertNodeRelon_fixer(ctx, txid, txid_emulated2, nid_emulated,
                (byte) 9, AnneConstants.NID_EC_ACTION,
                (byte) 1, nid_emulated,
                null, fcr.getHeight());

        if (this.bDOINGCHASE) {
          this.genOuts(nid_emulated);
        }
      });
    }

    return nns;
  }


}
