/*
 * Checks a hanai-out request and reports the outcome in error_msg. Both audit methods run the same
 * chain of checks. The to nid must be given, the from neuron must exist and be owned by NID_ANNE,
 * the reln neuron likewise, and the to neuron must exist and be owned by collaborator_nid. The
 * first failure sets its message and returns. If all pass, error_msg is whatever the final
 * validator returns, and fromNeuron and toNeuron stay loaded for the caller.
 */
package nordeto.utils;

import nordeto.db.tables.records.NeuronsRecord;

/**
 * Looks at a Collab (from node)
 * Checks this collab is owned byAnne
 * Checks the given established neuron is owned by the given merc to account id (could be anne herself)
 */


public class HanaiOutAuditor {

    public String error_msg = null;
    public NeuronsRecord toNeuron = null;

    public NeuronsRecord fromNeuron = null;

    /**
     * The API path; its last step is HanaiUtils.validateHanaiOutAPI.
     */
    public void auditAPI(Long from_collab_nid, Long reln_nid, Long to_hanai_nid, Long collaborator_nid) {
        // Checked before any database lookup, so a missing to nid costs no queries.
        if (to_hanai_nid == null) {
            error_msg = "must have a to nid";
            return;
        }
        fromNeuron = DbQueries.getNeuron(from_collab_nid);
        if (fromNeuron == null) {
            error_msg = "no from neuron found";
            return;
        }
        if (fromNeuron.getOwnedBy().longValue() != AnneConstants.NID_ANNE.longValue()) {
            error_msg = "from neuron is not owned by ANNE";
            return;
        }
        NeuronsRecord neuronReln = DbQueries.getNeuron(reln_nid);
        if (neuronReln == null) {
            error_msg = "no reln neuron found";
            return;
        }
        if (!neuronReln.getOwnedBy().equals(AnneConstants.NID_ANNE)) {
            error_msg = "reln is non-anne owned";
            return;
        }
        toNeuron = DbQueries.getNeuron(to_hanai_nid);
        if (toNeuron == null) {
            error_msg = "no to neuron found";
            return;
        }

        if (toNeuron.getOwnedBy().longValue() != collaborator_nid.longValue()) {
            error_msg = "to neuron must be owned by collaborator";
            return;
        }

        // Every path assigns error_msg, this one included, so a message left by an earlier call on
        // the same object is replaced.
        error_msg = HanaiUtils.validateHanaiOutAPI(AnneConstants.NID_ANNE,collaborator_nid,toNeuron);

    }

    /**
     * Variant that takes the transaction id, which is used only in the to-owner message and in
     * HanaiCollabUtils.hanaiOut_at_VALIDATE.
     */
    public void audit_atValidate(Long txid, Long from_collab_nid, Long reln_nid, Long to_hanai_nid, Long collaborator_nid) {
        if (to_hanai_nid == null) {
            error_msg = "must have a to nid";
            return;
        }
        fromNeuron = DbQueries.getNeuron(from_collab_nid);
        if (fromNeuron == null) {
            error_msg = "no from neuron found";
            return;
        }
        if (fromNeuron.getOwnedBy().longValue() != AnneConstants.NID_ANNE.longValue()) {
            error_msg = "from neuron is not owned by ANNE";
            return;
        }
        NeuronsRecord neuronReln = DbQueries.getNeuron(reln_nid);
        if (neuronReln == null) {
            error_msg = "no reln neuron found";
            return;
        }
        if (!neuronReln.getOwnedBy().equals(AnneConstants.NID_ANNE)) {
            error_msg = "reln is non-anne owned";
            return;
        }
        toNeuron = DbQueries.getNeuron(to_hanai_nid);
        if (toNeuron == null) {
            error_msg = "no to neuron found";
            return;
        }

        if (toNeuron.getOwnedBy().longValue() != collaborator_nid.longValue()) {
            error_msg = "to neuron (" + toNeuron.getNid() + ") must be owned by collaborator txid:" + txid.toString();
            return;
        }

        error_msg = HanaiCollabUtils.hanaiOut_at_VALIDATE(txid,AnneConstants.NID_ANNE,collaborator_nid,toNeuron);

    }

}
