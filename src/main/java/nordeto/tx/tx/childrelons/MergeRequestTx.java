/*
 * Validates and applies a request to merge two neurons, stored as a collab row that awaits
 * approval. validateAttachment checks the sender, the fixed merge reln, a non-empty TO, the sys
 * type and TO_TYPE_ANNE. For signed, unrecorded transactions it then checks fees, stops early on a
 * local forger run, checks relon conformity, and runs a merge reconciliation that must report no
 * result text. It then inserts the collab and either logs auto-approval for an ANNE sender or
 * sends a note to the super-supers of the first neuron. applyAttachment records the block height,
 * moves funds and reruns the reconciliation at that height; for ANNE senders it also freezes both
 * neurons and sets the merge trigger. The inherited fc field, set by validateWithFromception, is
 * read during validateAttachment and cleared afterwards.
 */
package nordeto.tx.tx.childrelons;

import nordeto.db.tables.records.NarrRecord;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.tx.attachment.ChildRelonAttachment;
import nordeto.utils.ANNEValidation;
import nordeto.utils.Mother;
import nordeto.utils.RelonFunds;
import nordeto.utils.CollabUtils;
import nordeto.utils.LnotUtils;
import nordeto.utils.AnnexUtils;
import nordeto.utils.NidUtils;
import nordeto.utils.AnneConstants;
import nordeto.utils.MergeUtils;
import nordeto.utils.MergeAnalysis;
import nordeto.utils.NeuronUtils;
import nordeto.utils.Governor;
import nordeto.utils.NidFixer;
import nordeto.utils.exceptions.AnneException;

import qualelix.Account;
import qualelix.Attachment;
import qualelix.BurstException;
import qualelix.Transaction;
import qualelix.TransactionType;
import qualelix.db.sql.Db;

import com.google.gson.JsonObject;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;

public class MergeRequestTx extends ChildRelonTx {

    /**
     * Singleton typed as TransactionType; both parseAttachment overloads pass it to
     * ChildRelonAttachment.
     */
    public final static TransactionType INSTANCE = new MergeRequestTx();
    /**
     * Subtype byte returned by getSubtype for merge requests.
     */
    public final static byte MERGE_REQ_SUBTYPE = 17;

    @Override
    public Collection<NarrRecord> validateAttachmentChase(Transaction transaction) throws BurstException.ValidationException {
        return super.validateAttachmentChase(transaction);
    }


    @Override
    public void validateWithFromception(Transaction transaction, NidFixer fc) throws BurstException.ValidationException {
        // fc is held on the instance only for the length of this call; the finally block resets it
        // to null even when validation throws, so a later plain validateAttachment call sees no
        // forger run.
        this.fc = fc;
        try {
            validateAttachment(transaction);
        } finally {
            this.fc = null;
        }
    }


    @Override
    public void validateAttachment(Transaction transaction) throws BurstException.ValidationException {

        ChildRelonAttachment collabRelon = (ChildRelonAttachment) transaction.getAttachment();

        // resolve the sender neuron id
        long senderNid = Mother.getSender(transaction);

        // A sender that resolves to 0 is refused before any account lookup.
        if (senderNid == 0L) {
            throw new AnneException.REDLIST("redisted nid " + NidUtils.getUnsignedString(senderNid));
        }

        Account senderAccount = Account.getAccount(senderNid);
        if (senderAccount == null) {  // must exist by now
            throw new AnneException.UnknownNeuron("sender " + senderNid +" is an unknown neuron");
        }

        // ##### SANITY CHECK TO, AND build up needed childrelon fields  #####
        long have_funds = senderAccount.getBalanceNQT();
        long amountNQT = transaction.getAmountNQT(); // # ANNIES
        long mining_fee_paid = transaction.getFeeNQT();
        byte to_type = collabRelon.getToType();
        long from_nid = collabRelon.getFrom();
        byte type = collabRelon.getType();
        long reln = collabRelon.getReln();
        String to = collabRelon.getTo();


        // Any reln other than the merge nid is refused; this and the next three checks run even
        // for unsigned transactions.
        if (reln != AnneConstants.NID_MERGE_NEURON.longValue()) {
            throw new AnneException.RESERVED_RELN("MergeRequestTx must have NID_MERGE as the reln.");
        }
        // TO must not be the empty string because it carries the second neuron's id, which
        // getSignedLong parses below.
        if ("".equals(to)) {
            throw new AnneException.MalformedRelon("TO must be set");
        }
        if (type != AnneConstants.TYPE_SYS) {  // must be TYPE_SYS
            throw new AnneException.WrongRelonDimension("Merge requests must come in the sys dimension");
        }
        // TO must be of the ANNE target type because it names the second neuron of the merge.
        if (to_type != AnneConstants.TO_TYPE_ANNE ) {  // must be TO_TYPE_ANNE
            throw new AnneException.MalformedRelon("Merge requests must point to another neuron");
        }


        // Unsigned transactions get only the structural checks above.
        if (transaction.getSignature() != null) {
            Long txid = transaction.getId();

            // Duplicates are looked up in the collab table rather than the relon narratives, since
            // merge requests are stored as collabs.
            if (CollabUtils.collab_txidExists(txid)) {
                // already recorded
                return;
            }


            // TO parsed as a signed long nid; it becomes the second neuron of the merge analysis.
            Long to_a = NidUtils.getSignedLong(to);
            // No node fee is charged for a merge request, so only the amount and the mining fee
            // count against the balance.
            int node_fee = 0;
            AnneException invalid = ANNEValidation.feeAndBalance(have_funds, amountNQT, mining_fee_paid, node_fee, to_type);
            if (invalid != null) { throw invalid; }

            // skip the rest on the local forger block generation run
            if ((fc != null) && (fc.bFORGER_RUN)) { return; }

            // The constant arguments are passed unchanged, and the label string names this caller;
            // a non-null result is thrown.
            AnneException malformed = ANNEValidation.validateRelonConformityWFrom(txid, senderNid, from_nid, type, reln, to_type, to,
                    (byte) 3,false,transaction.getHeight(),"MergeRequestTx validateAttachment");

            if (malformed != null) { throw malformed; }


            // validate (recon) the merge as a sanity check
            MergeAnalysis MO = new MergeAnalysis(from_nid, to_a);

            // The analysis must find both the from neuron and the TO neuron.
            if (MO.Neuron_one == null || MO.Neuron_two == null) {
                throw new AnneException.CollabError("one of the merge neurons is not found");
            }
            //RECON
            // 0 indicates this is not a mined block, only a validation
            MO.genMergeRecon(0, false, AnnexUtils.ANNEXCHG.ANNEX_VIA_MERGE_VALIDATE);


            // Any text collected in results during the reconciliation counts as failure and
            // becomes the error message.
            if (MO.results.length() > 0) {
                throw new AnneException.CollabError(MO.results);
            }

            //CHILD RELON STAGE ATTEMPT
            CollabUtils.insertCollab(collabRelon,transaction,MO.Neuron_one.getOwnedBy(),
                    AnneConstants.NID_MERGE_NEURON,CollabUtils.TYPE_MERGER_REQUEST);


            // ANNE senders get no notes; their approval takes effect in applyAttachment.
            if (AnneConstants.isANNE(senderNid)) {
                NetworkParametersAnneBase.getInstance().AL1Log("(validateAttachment) auto collab approval for merge txid" + transaction.getId() );
                return;
            }
            else {
                // all supersupers of the first neuron may approve the merge
                ArrayList<Long> superSuperNids = Governor.getSuperSupers(MO.Neuron_one.getBe());

                // ANNE nids are added to the super-super list, so they also receive the note.
                Governor.addInANNES(superSuperNids);

                String msg = "MERGER request for "+MO.Neuron_one.getNid() + " and "+ MO.Neuron_two.getNid();
                // The note names both neuron nids and is addressed to the combined super-super
                // list, with the sender and from nid attached.
                LnotUtils.addNoteToMulti(txid, from_nid, AnneConstants.NID_MERGE_NEURON, superSuperNids, senderNid, msg);

                NetworkParametersAnneBase.getInstance().AL1Log("(validateAttachment) collab approval is required for txid" + transaction.getId() );
            }

        }

    }


    @Override
    protected void applyAttachment(Transaction transaction, Account senderAccount, Account recipientAccount, int height) {
        // The collab row gets the mined height before funds move and the reconciliation runs.
        CollabUtils.updateCollabBlockHeight(transaction.getId(),height);

        ChildRelonAttachment mergeReqCollabRelon = (ChildRelonAttachment) transaction.getAttachment();
        RelonFunds.moveChildRelonFunds(mergeReqCollabRelon, transaction.getAmountNQT());

        Long sender_nid = senderAccount.getId();
        long from_nid = mergeReqCollabRelon.getFrom();
        String to = mergeReqCollabRelon.getTo();
        Long to_a = NidUtils.getSignedLong(to);

        // The analysis is rebuilt from the attachment; nothing from validation is reused.
        MergeAnalysis MO = new MergeAnalysis(from_nid, to_a);

        // Unlike validation, which passes 0, the reconciliation gets the real block height and the
        // mining exchange mode.
        MO.genMergeRecon(height, false, AnnexUtils.ANNEXCHG.ANNEX_VIA_MERGE_MINING);

        // only ANNE senders are auto approved
        if (AnneConstants.isANNE(sender_nid)) {

            // The target nid here comes from getToA instead of parsing TO as validation does.
            ChildRelonAttachment collabRelon = (ChildRelonAttachment) transaction.getAttachment();
            Long collab_relon_from_nid = collabRelon.getFrom();
            Long collab_relon_reln_nid = collabRelon.getReln();
            Long collab_relon_to_a = collabRelon.getToA();

            // Freezing and the trigger apply only to relons whose reln is the merge nid.
            if (collab_relon_reln_nid.equals(AnneConstants.NID_MERGE_NEURON)) {

                // freeze both neurons while the merge is pending
                Db.useDSLContext(ctx -> {

                    // Both neurons are frozen with flag 1 inside the same DSL context that sets
                    // the trigger.
                    NeuronUtils.freezeNid(ctx, collab_relon_from_nid, (byte) 1);
                    NeuronUtils.freezeNid(ctx, collab_relon_to_a, (byte) 1);


                    NetworkParametersAnneBase.getInstance().AL1Log("(applyAttachment) auto collab approval for merge txid" + transaction.getId() );

                    // The transaction id is passed as both trigger arguments.
                    MergeUtils.setMergeTrigger(ctx, transaction.getId(), transaction.getId());

                });
                return;
            }
        }
    }



    @Override
    public Attachment.AbstractAttachment parseAttachment(ByteBuffer buffer, byte transactionVersion) throws BurstException.NotValidException {
        return new ChildRelonAttachment(buffer, transactionVersion, INSTANCE);
    }

    @Override
    protected Attachment.AbstractAttachment parseAttachment(JsonObject attachmentData) throws BurstException.NotValidException {
        return new ChildRelonAttachment(attachmentData, INSTANCE);
    }

    @Override
    public boolean  mustProvideRecipient() {
        return hasRecipient();
    }


    /**
     * Merge requests never carry a recipient, so mustProvideRecipient also returns false.
     */
    @Override
    public boolean  hasRecipient() { return false;  }


    @Override
    public byte getSubtype() {
        return MERGE_REQ_SUBTYPE;
    }

    @Override
    public String getDescription() {
        return "ANNE Collab Request TX";
    }

    /**
     * The baseline fee is the constant Fee(100, 0) whatever the height.
     */
    @Override
    public Fee getBaselineFee(int height) { return new Fee(100, 0); }



}
