/*
 * Defines transaction subtype 16, a request to hanai out a neuron through a child relon.
 * validateAttachment checks the sender, fee and balance, the neuron to hanai and the reln. For
 * signed transactions it also checks for duplicates, audits the fee recipients and writes notes
 * and records. If the sender is the hanai target of the neuron's parent, this is an auto hanai and
 * only a note is written. Otherwise admins are notified, and a collab, a freeze and a pending mark
 * are recorded. applyAttachment moves funds and, for the manual case, stamps the collab with the
 * mining height. gracePeriodFINAL completes an auto hanai. The fc field is set only while
 * validateWithFromception runs.
 */
package nordeto.tx.tx.childrelons;

import nordeto.db.tables.records.NarrRecord;
import nordeto.db.tables.records.NeuronsRecord;
import nordeto.http.broadcasters.ChildRelons.DupeNeuron;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.tx.attachment.ChildRelonAttachment;
import nordeto.utils.ANNEValidation;
import nordeto.utils.Mother;
import nordeto.utils.RelonRecipients;
import nordeto.utils.RelonFunds;
import nordeto.utils.HanaiCollabUtils;
import nordeto.utils.CollabUtils;
import nordeto.utils.HanaiUtils;
import nordeto.utils.RelonQueries;
import nordeto.utils.NeuronUtils;
import nordeto.utils.LnotUtils;
import nordeto.utils.NidUtils;
import nordeto.utils.AnneConstants;
import nordeto.utils.NeuronCache;
import nordeto.utils.Governor;
import nordeto.utils.NidFixer;
import nordeto.utils.exceptions.AnneException;
import nordeto.utils.DbQueries;
import nordeto.utils.RelonsNarrQueries;

import qualelix.Account;
import qualelix.Attachment;
import qualelix.BurstException;
import qualelix.Transaction;
import qualelix.TransactionType;
import qualelix.db.sql.Db;

import com.google.gson.JsonObject;

import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class HanaiOutReqTx extends ChildRelonTx {

    /**
     * Singleton passed to both attachment parsers below, so parsed attachments are bound to this
     * type.
     */
    public final static TransactionType INSTANCE = new HanaiOutReqTx();

    /**
     * Returned by getSubtype and passed into makePendingHanai, so the pending record carries this
     * subtype.
     */
    public final static byte HANAI_REQ_SUBTYPE = 16;

    @Override
    public Collection<NarrRecord> validateAttachmentChase(Transaction transaction) throws BurstException.ValidationException {
        return super.validateAttachmentChase(transaction);
    }

    @Override
    public void validateWithFromception(Transaction transaction, NidFixer fc) throws BurstException.ValidationException {
        // Keeps fc for this validation only, so the forger-run checks further down can return
        // before notes and database writes.
        this.fc = fc;
        // The finally block clears fc even when validation throws. A later plain
        // validateAttachment call then sees fc as null and takes the full path with notes and
        // writes.
        try {
            validateAttachment(transaction);
        } finally {
            this.fc = null;
        }
    }

    @Override
    public void validateAttachment(Transaction transaction) throws BurstException.ValidationException {
        // The cast relies on the attachment having been built by one of this type's
        // parseAttachment methods.
        ChildRelonAttachment hanaiOutRelon = (ChildRelonAttachment) transaction.getAttachment();

        long senderNid = Mother.getSender(transaction);

        if (senderNid == 0) {
            throw new AnneException.REDLIST("redisted nid " + NidUtils.getUnsignedString(senderNid));
        }
        Account senderAccount = Account.getAccount(senderNid);
        if (senderAccount == null) {
            throw new AnneException.UnknownNeuron("sender " + senderNid + " is an unknown neuron");
        }
        long have_funds = senderAccount.getBalanceNQT();
        long amountNQT = transaction.getAmountNQT();
        long mining_fee_paid = transaction.getFeeNQT();
        byte to_type = hanaiOutRelon .getToType();

        // feeAndBalance returns the exception instead of throwing it. A null result means the
        // balance covers the amount, the fee and the hanai-only charge for this TO type.
        AnneException invalid = ANNEValidation.feeAndBalance(have_funds,
                amountNQT,
                mining_fee_paid,
                AnneConstants.ANNIES_HANAI_ONLY,
                to_type);
        if (invalid != null) {
            throw invalid;
        }

         /*
            FROM of this relon is the neuron to hanai.
         */
        long from_nid = hanaiOutRelon.getFrom();
        if (!AnneConstants.isValidHanai(from_nid)) {
            throw new AnneException.HanaiError("Not a valid neuron to hanai.");
        }

        byte type = hanaiOutRelon.getType();
        long reln = hanaiOutRelon.getReln();
        String to = hanaiOutRelon.getTo();

        // The constant comes first in the equals call, so a null TO does not throw here; only the
        // empty string is refused.
        if ("".equals(to)) {
            throw new AnneException.MalformedRelon("TO must be set");
        }

        // Only the hanai-out reln is accepted; any other reln must be sent under a different
        // transaction type.
        if (reln != AnneConstants.NID_HANAI_OUT) {
            throw new AnneException.WrongTXType("Only HANAI OUT can use the HanaiReqTx type.");
        }

        // Unsigned transactions get only the checks above. Every duplicate check, audit, note and
        // database write below needs a signature.
        if (transaction.getSignature() != null) {

            Long txid = transaction.getId();

        /*
            This will check if the txid already is in ANNE WEBVIRTUAL, and pass muster
         */
            if (RelonsNarrQueries.txidExists(txid)) {
                // A txid that is already recorded is accepted at once, so the same transaction is
                // never noted or written twice.
                return;
            }

            /*
                If a collab was submitted, but, for example, not grace periodded, it will
                not find its way to ANNE WV, so we must check the local collab tally.
             */
            if (CollabUtils.collab_txidExists(txid)) {
                return;
            }

            // A second request for the same neuron is refused while a pending hanai exists for it.
            // makePendingHanai below creates that mark.
            if (HanaiCollabUtils.hasPendingHanai(from_nid, txid) == true) {
                throw new AnneException.HanaiError("There is already a hanai pending for " + from_nid);
            }


            // A null result means the relon conforms; the final string labels the caller.
            AnneException malformed = ANNEValidation.validateRelonConformityWFrom(txid,
                    senderNid,
                    from_nid,
                    type,
                    reln,
                    to_type,
                    to,
                    (byte) 10,
                    false,
                    transaction.getHeight(),
                    "HanaiOutReqTx validateAttachment");

            if (malformed != null) {
                throw malformed;
            }

            Long to_who_nid = hanaiOutRelon.getToA();

            /*
                get the parent of the neuron to hanai
             */

            NeuronsRecord nr = DbQueries.getNeuron(from_nid);
            // The parent nid comes from getBe on the neuron record. It is used by the dupe check
            // and again by the auto-hanai test below.
            Long parent_nid = nr.getBe();

            /*
                Refuse if a dupe of this parent is already in ANNE WV.
             */
            DupeNeuron dr = HanaiUtils.getDupeANNEWV(parent_nid, from_nid);
            if (dr != null) {
                throw new AnneException.HanaiError("This " + parent_nid + " of name " + dr.name + " is already in ANNE WV");
            }

              /*
                Check the legit: can an NID join this relon as LNOTS?
            */
            String hanai_err = HanaiCollabUtils.hanaiOut_at_VALIDATE(txid, to_who_nid, senderNid, nr);
            // Either a null or an empty string from the rule check counts as a pass.
            if (hanai_err != null && hanai_err.length() > 0) {
                throw new AnneException.GenProtocolRuleBreak(hanai_err);
            }

            Collection<Map.Entry<String, Long>>
                    recipients_manual_audit = null;

            /*
                AUTO HANAI: the sender is the hanai target of the parent.
            */
            Boolean bAUTOHANAI = Governor.isHanaiTarget(nr.getBe(), senderNid);
            // In the auto case the expected recipients are built from the target (to_who_nid). In
            // the manual case below they are built from the neuron being hanaied (from_nid).
            if (bAUTOHANAI) {
                recipients_manual_audit = RelonRecipients.setHanaiHolderRecipient(to_who_nid);

                Collection<List<Long>> relon_recipients = hanaiOutRelon.getRecipients();
                String bad = RelonRecipients.auditRecipientsEqual(txid, recipients_manual_audit, relon_recipients);
                if (bad != null) {
                    throw new AnneException.WrongNeuronFeeRecipient(bad);
                } else {

                    // A forger run returns here, after the recipient audit. Forging still enforces
                    // the fee split but writes no note and no cached relon.
                    if (fc != null && fc.bFORGER_RUN) {
                        return;
                    }

                    String msg = "<an nid='" + NidUtils.getUnsignedString(senderNid) + "'> auto hanai</a>";
                    // The auto note is addressed to the single target. The manual branch instead
                    // notifies a list of neurons.
                    LnotUtils.addNote(txid,
                            from_nid,
                            AnneConstants.NID_HANAI_OUT,
                            senderNid,
                            to_who_nid,
                            msg);
                }
            } else {
                /*
                    Audit that the cut is proper
                    */
                recipients_manual_audit = RelonRecipients.setHanaiHolderRecipient(from_nid);

                Collection<List<Long>> relon_recipients = hanaiOutRelon.getRecipients();
                String bad = RelonRecipients.auditRecipientsEqual(txid, recipients_manual_audit, relon_recipients);
                if (bad != null) {
                    throw new AnneException.WrongNeuronFeeRecipient(bad);
                }

                if (fc != null && fc.bFORGER_RUN) {
                    return;
                }

    /*
             notify the neurons with hanai-in rights, plus the target
            */

                List<Long> hanai_admins = HanaiUtils.getNidsWithHanaiInRights(nr);

                // The target is added only if absent, so it gets one note even when it already has
                // hanai-in rights. This changes the list returned by getNidsWithHanaiInRights.
                if (hanai_admins.indexOf(to_who_nid) == -1) {
                    hanai_admins.add(to_who_nid);
                }

                if (hanai_admins.size() > 0) {

                    String msg = "<an nid='" + NidUtils.getUnsignedString(senderNid) + "'> offers hanai.</a>";
                    LnotUtils.addNoteToMulti(txid, from_nid, AnneConstants.NID_HANAI_OUT, hanai_admins, senderNid, msg);
                } else {
                    System.out.println("No valid hanai admins for LNOTS handshook with this annode");
                }

                /*
              Record the collab, freeze the neuron and mark the hanai pending.
            */
                Db.useDSLContext(ctx -> {
                    // The collab, freeze and pending mark share one DSL context. The collab is
                    // keyed to the parent nid with the hanai-only collab type.
                    CollabUtils.insertCollab(ctx, hanaiOutRelon, transaction, senderNid, nr.getBe(), CollabUtils.TYPE_HANAI_ONLY);

                /*
                    freeze, even when issued as a HANAI Req!
                 */
                    NeuronUtils.freezeNid(ctx, from_nid, (byte) 1);

                    // The pending mark is keyed by txid and from_nid, which is what
                    // hasPendingHanai checks for later requests on the same neuron.
                    HanaiCollabUtils.makePendingHanai(ctx, txid, from_nid, getType(), getSubtype());
                });
            }
            // Both paths reach this point when not on a forger run. The child relon is cached
            // after the branch-specific notes and records.
            Db.useDSLContext(ctx -> {
                RelonQueries.insertChildRelonFromValidate_cacheit(ctx, hanaiOutRelon, transaction);
            });
        }
    }

    /**
     * Move funds in the ANNIES
     */
    @Override
    protected void applyAttachment(Transaction transaction, Account senderAccount, Account recipientAccount, int height) {
        ChildRelonAttachment hanaiOutRelon = (ChildRelonAttachment) transaction.getAttachment();

        // Funds move first, for both the auto and the manual case.
        RelonFunds.moveChildRelonFunds(hanaiOutRelon, transaction.getAmountNQT());

        NeuronsRecord nr = NeuronCache.getNeuron(hanaiOutRelon.getFrom());

        // The auto test is repeated with the sender id to pick the same branch as validation. The
        // neuron is read from NeuronCache here, not from DbQueries.
        Boolean bAUTOHANAI = Governor.isHanaiTarget(nr.getBe(), transaction.getSenderId());

        if (bAUTOHANAI) {
            // In the auto case, mining only logs; the hanai itself is done later in
            // gracePeriodFINAL.
            NetworkParametersAnneBase.getInstance().AL1Log("will handle auto hanai txid " + transaction.getId() + " in grace handler");

        } else {
            /*
                Mark the collab with the mining height
                 */
            if (CollabUtils.collab_txidExists(transaction.getId())) {
                CollabUtils.updateCollabBlockHeight(transaction.getId(), height);
            }

            // from_nid is passed twice, and the state given marks the request as waiting for
            // approval at mining.
            HanaiCollabUtils.printNotAuto(transaction.getSenderId(),
                    hanaiOutRelon.getFrom(),
                    HanaiCollabUtils.HANAITYPE.HANAI_SUBMIT_WAITING_TO_BE_APPROVED_MINING,
                    transaction.getId(), hanaiOutRelon.getFrom());
        }


    }

    @Override
    public void gracePeriodFINAL(Transaction transaction, int height) {
        ChildRelonAttachment hanaiOutRelon = (ChildRelonAttachment) transaction.getAttachment();
        NeuronsRecord nr = NeuronCache.getNeuron(hanaiOutRelon.getFrom());

        // Only the auto case does work at grace. Manual requests get nothing here and wait on
        // their collab.
        Boolean bAUTOHANAI = Governor.isHanaiTarget(nr.getBe(), transaction.getSenderId());

        if (bAUTOHANAI) {
            NetworkParametersAnneBase.getInstance().AL1Log("handling auto hanai txid " + transaction.getId() + " now -- in grace handler");
           String rez =  HanaiCollabUtils.autoHanai_at_GRACE(hanaiOutRelon, transaction.getId(), height);
           // A non-empty result from autoHanai_at_GRACE is logged as an error, not thrown, so
           // grace processing continues.
           if (rez.length() > 0) {
               NetworkParametersAnneBase.getInstance().AL1Log("ERROR " + rez);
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
    public boolean mustProvideRecipient() {
        // No separate recipient is carried, because the target travels inside the attachment as
        // TO.
        return hasRecipient();
    }

    @Override
    public boolean hasRecipient() {
        return false;
    }

    @Override
    public byte getSubtype() {
        return HANAI_REQ_SUBTYPE;
    }

    @Override
    public String getDescription() {
        return "ANNE HANAI Request TX";
    }

    @Override
    public TransactionType.Fee getBaselineFee(int height) {
        // The baseline fee is a flat 100 at every height, with 0 as the second Fee argument.
        return new TransactionType.Fee(100L, 0);
    }
}
