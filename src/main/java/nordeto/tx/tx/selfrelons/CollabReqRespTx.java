/*
 * Validates and records an admin's answer to a pending collaboration record, then finishes that
 * answer when the block is applied and again when the grace period ends. validateAttachment checks
 * the sender, the fee and the relon shape. For signed transactions it then finds the collab named
 * by the TO txid, requires it to be pending and the sender to hold rights over it, and writes
 * accept or reject state, relons and notes inside Db.useDSLContext. applyAttachment pays admin
 * fees and, for merge accepts, moves funds and sets a merge trigger. gracePeriodFINAL completes
 * hanai accepts and may settle an ASDF reroute, reading the collab record again by id.
 */
package nordeto.tx.tx.selfrelons;

import nordeto.ANNE;
import nordeto.db.tables.records.Collab2Record;
import nordeto.tx.attachment.SelfRelonAttachment;
import nordeto.utils.ANNEIDHelper;
import nordeto.utils.ANNEValidation;
import nordeto.utils.ASDF;
import nordeto.utils.Mother;
import nordeto.utils.RelonFunds;
import nordeto.utils.HanaiCollabUtils;
import nordeto.utils.CollabUtils;
import nordeto.utils.HanaiUtils;
import nordeto.utils.RelonQueries;
import nordeto.utils.NeuronUtils;
import nordeto.utils.ValidationUtils;
import nordeto.utils.AnnexUtils;
import nordeto.utils.LnotUtils;
import nordeto.utils.NidUtils;
import nordeto.utils.AnneConstants;
import nordeto.utils.MergeUtils;
import nordeto.utils.MergeAnalysis;
import nordeto.utils.RelonHelper;
import nordeto.utils.Governor;
import nordeto.utils.exceptions.AnneException;
import nordeto.utils.RelonUtils;
import nordeto.utils.NeuronRelonUtils;
import nordeto.utils.RelonsNarrQueries;

import qualelix.Account;
import qualelix.Attachment;
import qualelix.BurstException;
import qualelix.Transaction;
import qualelix.TransactionType;
import qualelix.db.sql.Db;

import com.google.gson.JsonObject;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class CollabReqRespTx extends SelfRelonTx {
    /**
     * Single shared instance; both parseAttachment overloads bind each new SelfRelonAttachment to
     * it.
     */
    public final static TransactionType INSTANCE = new CollabReqRespTx();
    /**
     * Subtype byte that getSubtype reports for this transaction type.
     */
    public final static byte COLLAB_RESP_SUBTYPE = 2;

    @Override
    public byte getSubtype() {
        return COLLAB_RESP_SUBTYPE;
    }

    @Override
    public String getDescription() {
        return "Anne Collaboration Response";
    }

    /**
     * Runs checks from cheapest to most specific, so a bad attachment, unknown sender, short
     * balance or malformed relon fails before any collab lookup. Only signed transactions reach
     * the collab-specific part, which both validates and writes to the database; each response
     * reln picks exactly one branch.
     */
    @Override
    public void validateAttachment(Transaction transaction) throws BurstException.ValidationException {

        if (!(transaction.getAttachment() instanceof SelfRelonAttachment)) {
            throw new BurstException.NotCurrentlyValidException("Invalid Relon attachment");
        }

        SelfRelonAttachment collabReqRespRelon = (SelfRelonAttachment) transaction.getAttachment();
        // A sender nid of zero is refused outright before any account lookup.
        long andyAdminNid = Mother.getSender(transaction);

        if (andyAdminNid == 0L)
            throw new AnneException.REDLIST("redisted nid " + NidUtils.getUnsignedString(andyAdminNid));

        // sender explicit
        Account AndyAcct = Account.getAccount(andyAdminNid);

        if (AndyAcct == null)
            throw new AnneException.UnknownNeuron("sender " + andyAdminNid + " is an unknown neuron");


        // BALANCE / FEE
        long have_funds = AndyAcct.getBalanceNQT();
        long mining_fee_paid = transaction.getFeeNQT();
        byte to_type = collabReqRespRelon.getToType();
        // feeAndBalance weighs the sender's balance against the paid fee, the ANNIES_COLLAB_RESP
        // constant and the TO type; a null result means the funds check passed, otherwise the
        // returned exception is thrown as is.
        AnneException invalid = ANNEValidation.feeAndBalance(have_funds, 0L, mining_fee_paid, AnneConstants.ANNIES_COLLAB_RESP, to_type);
        if (invalid != null)
            throw invalid;


        // RELON CONFORMITY
        byte type = collabReqRespRelon.getType();
        long admin_action_reln = collabReqRespRelon.getReln();
        String to = collabReqRespRelon.getTo();

        // Same pattern as the fee check: a non-null result describes the shape problem and is
        // thrown unchanged.
        AnneException malformed = ANNEValidation.validateRelonConformity(type, admin_action_reln, to_type, to);
        if (malformed != null)
            throw malformed;

        // SPECIFIC TX VALIDATION
        if (transaction.getSignature() != null) {
            // If this transaction's id is already recorded, validation returns here, so the collab
            // checks and database writes below are not repeated for it.
            Long thistxid = transaction.getId();
            if (RelonsNarrQueries.txidExists(thistxid))
                return;

            // the TO must point at a transaction
            if (to_type != AnneConstants.TO_TYPE_TXID)
                throw new AnneException.MalformedRelon("invalid to to type");

            // SYS_MSG dimension
            if (type != AnneConstants.TYPE_SYS_MSG)
                throw new AnneException.WrongRelonDimension("must bee in the SYS_MSG dimension");

            // The TO string must hold the id of the collab-request transaction; it is converted to
            // the signed long form used as the collab key.
            Long txid = NidUtils.getSignedLong(to);

            // A missing collab record ends validation with a CollabError.
            Collab2Record collabRec = CollabUtils.getCollabByTXID(txid);

            if (collabRec == null)
                throw new AnneException.CollabError("no such txid exists)");

            // this collab is pending?
            if (!collabRec.getStatusText().equals("p"))
                throw new AnneException.CollabError("This collab has already been handled by another admin/tx.");

            // grab the details of the relon in question.
            Long collab_relon_txid = collabRec.getTransactionId();
            // Snapshot of the collab's original relon; the accept branches replay these fields
            // when they insert the approved relon.
            Long collab_relon_from_nid = collabRec.getFromNid();
            Long collab_relon_reln_nid = collabRec.getReln();
            Byte collab_relon_type = collabRec.getType();
            Byte collab_relon_to_type = collabRec.getToType();
            Long collab_relon_to_a = collabRec.getToA();
            String collab_relon_to_s = collabRec.getToS();
            Long collab_relon_sponsor = collabRec.getCollaborator();
            // Current chain height, used as the relon height in the single accept paths; the
            // accept-all path uses each row's own stored height instead.
            Integer relon_height = ANNE.getBlockchain().getHeight();

            // ----
            // arbor prune / inhibit / necrosis can't be collabed
            if (collab_relon_reln_nid.longValue() == AnneConstants.NID_ARBOR_PRUNE.longValue() ||
                    collab_relon_reln_nid.longValue() == AnneConstants.NID_INHIBIT.longValue() ||
                    collab_relon_reln_nid.longValue() == AnneConstants.NID_NECROSIS.longValue()) {
                throw new AnneException.CollabError("no collab to arbor prune/inihibt or necrosis.");
            }
            // ----

            // RESPONSE RELON VALIDATAION  (accept merge via merge neuron, not via 'accept reln only')
            if (!Governor.validCollabResponseReln(admin_action_reln))
                throw new AnneException.CollabError(NidUtils.getUnsignedString(admin_action_reln) + " is not a valid collab response reln.");

            // ----
            else {
                // the responding admin must have rights over this collab
                if (collab_relon_reln_nid.equals(AnneConstants.NID_MERGE_NEURON) || collabRec.getCollabType() == CollabUtils.TYPE_MERGER_REQUEST) {
                    // Merge collabs, whether marked by the merge reln or by the merger-request
                    // collab type, need merger-admin rights over the requester; all others are
                    // checked against the response reln and the original reln together.
                    if (!Governor.isMergerAdmin(andyAdminNid, collab_relon_from_nid))
                        throw new AnneException.ILLEGAL_ATTEMPT("not a valid admin");
                } else {
                    if (!Governor.validCollabRespAction(andyAdminNid, admin_action_reln, collab_relon_from_nid, collab_relon_reln_nid))
                        throw new AnneException.ILLEGAL_ATTEMPT("no access for such collab response");
                }
            }
            // ----

            // special acceptance of hanai funds
            Boolean bDECLINE_BIPASS = false;
            // Hanai collabs add rules on top of the admin-rights check: TO_TYPE_ANNE targets only,
            // hanai rights over the target neuron, and only the three hanai response relns.
            if (collabRec.getCollabType() == CollabUtils.TYPE_COLLAB_HANAI) {
                // TO_TYPE_ANNE
                if (collab_relon_to_type != AnneConstants.TO_TYPE_ANNE)
                    throw new AnneException.MalformedRelon("Collab hanais can only be on TO_TYPE_ANNE relons");

                // Without hanai rights a response can still pass only when it is a reject and
                // goodCollabHanaiButNotFroze holds; that sets bDECLINE_BIPASS, which is later
                // passed to the reject helper.
                if (!HanaiUtils.hasHanaiRights(andyAdminNid, collab_relon_to_a)) {
                    if (admin_action_reln== AnneConstants.NID_REJECT_COLLAB_HANAI && HanaiUtils.goodCollabHanaiButNotFroze(andyAdminNid, collab_relon_to_a))
                        bDECLINE_BIPASS = true;
                    else
                        throw new AnneException.ILLEGAL_ATTEMPT("no hanai rights to collab to this to neuron");
                }

                // collab hanai only can be responded with accept/reject collab hanai
                if (admin_action_reln != AnneConstants.NID_ACCEPT_COLLAB_HANAI
                        &&
                        admin_action_reln != AnneConstants.NID_REJECT_COLLAB_HANAI
                        &&
                        admin_action_reln != AnneConstants.NID_ACCEPT_COLLAB_HANAI_ALL)
                    throw new AnneException.RESERVED_RELN("hanai collab responses should use hanai collab reject/accept");
            }

            // ----

            // the response MUST reference the transaction it depends upon
            String refhash = transaction.getReferencedTransactionFullHash();
            if (refhash == "" || refhash == null) {
                throw new AnneException.MalformedSpecial("must reference the tx hash this is dependent upon");
            }
            // Height stamped onto the collab by updateCollab as the moment it was handled.
            Integer heightnow = ANNE.getBlockchain().getHeight();


            // ----------
            // accept collab hanai all
            // ----------
            if (admin_action_reln == AnneConstants.NID_ACCEPT_COLLAB_HANAI_ALL) {

                // find out if there are any more OPEN hanai collabs from this user, for this TO and of this collabType)
                ArrayList<Collab2Record> all_from_this_user = HanaiCollabUtils.hanaiInAll_fromHanaiCollab_at_VALIDATE_accept(collabRec, andyAdminNid);

                // The helper returns the open hanai collabs that match this one; an empty list
                // means there is nothing to batch, so the response is refused.
                if (all_from_this_user.size() == 0) {
                    // MUST have additional, otherwise this is a misuse of this
                    throw new AnneException.CollabError("accept collab hanai all MUST have a valid primary collab (the one pointed to in the TO of the transaction)");
                }


                // All batch writes share one DSL context: one summary note on this transaction,
                // then the same per-row sequence for every collab in the list.
                Db.useDSLContext(ctx -> {

                    // add a lnote to this relon -- full collab/hanai messages accepted
                    LnotUtils.addNote(ctx, thistxid, collab_relon_to_a, AnneConstants.NID_HANAI_AND_COLLAB, collab_relon_sponsor, andyAdminNid, "**ALL** " + all_from_this_user.size() + " hanai & collabs accepted");
                    System.out.println("we should be doing " +all_from_this_user.size()+" relons");


                    // Each row is handled as a regular relon or as a manual signal according to
                    // its own type.
                    for (Collab2Record col : all_from_this_user) {

                        // iterate through all collabs, and execute all of these collab's relons, and sponsor in same way.
                        if (col.getType() == 1) {
                            // a regular relons
                            ValidationUtils.handleChildBECollabRelon(ctx, col.getTransactionId(), col.getType(), col.getFromNid(), col.getReln(), col.getToType(), col.getToA(), col.getToS(), col.getHeight(), col.getCollaborator(), thistxid);
                        } else {
                            // a manual signal
                            NeuronRelonUtils.insertManualCollabApproveRelon_at_VALIDATE(ctx, col.getTransactionId(), col.getFromNid(), col.getType(), col.getReln(), col.getToType(), col.getToA(), col.getToS(), col.getHeight(), col.getCollaborator(), thistxid, collabRec.getFlathexint());
                        }
                        // The response relon is inserted with this transaction on each pass
                        // through the loop, once per accepted row.
                        RelonUtils.insertRelon_at_VALIDATE_cacheit(ctx, collabReqRespRelon, transaction);

                        // Emulate the proxy relon to seal in adding a collab that the admin went through an emulated relon rather than relon or native system.
                        Long emutxid3 = NidUtils.getSeededLongFromString(col.getTransactionId() + "ref");
                        // The emulated relon's id is seeded from the row's own transaction id plus
                        // "ref", so each accepted collab gets its own emulated id. It carries this
                        // response transaction's id and the collab's sponsor.
                        RelonHelper.insertNodeRelonWithRelonSponsor(ctx, col.getTransactionId(), emutxid3, collab_relon_to_a, (byte) 7, AnneConstants.NID_HANAI_OUT, (byte) 1, AnneConstants.NID_ANNE, transaction.getId(), collab_relon_sponsor);


                        // collab/relons accpted
                        CollabUtils.updateCollab(ctx, col.getTransactionId(), "a", transaction.getId(), heightnow);

                        // clear it up as well
                        LnotUtils.removeLnotsByTxidAndArea(ctx, col.getTransactionId(), AnneConstants.NID_HANAI_AND_COLLAB);
                    }
                });


            }

            // ----------
            // single hanai accept
            // ----------
            else if (admin_action_reln == AnneConstants.NID_ACCEPT_COLLAB_HANAI) {
                // An empty string means the single hanai accept may proceed; any other text
                // becomes the CollabError message.
                String err_msg = HanaiCollabUtils.hanaiIn_fromHanaiCollab_at_VALIDATE_accept(collabRec, andyAdminNid);

                if (err_msg.length() > 0)
                    throw new AnneException.CollabError(err_msg);

                // Inserts the approved relon, or a manual signal when the type is not 1, then this
                // response relon and the emulated relon. Next it marks the collab "a", clears its
                // hanai notes and adds an acceptance note.
                Db.useDSLContext(ctx -> {

                    if (collab_relon_type == 1) {
                        // a regular relon
                        ValidationUtils.handleChildBECollabRelon(ctx, collab_relon_txid, collab_relon_type, collab_relon_from_nid, collab_relon_reln_nid, collab_relon_to_type, collab_relon_to_a, collab_relon_to_s, relon_height, collab_relon_sponsor, thistxid);
                    } else {
                        // a manual signal
                        NeuronRelonUtils.insertManualCollabApproveRelon_at_VALIDATE(ctx, collab_relon_txid, collab_relon_from_nid, collab_relon_type, collab_relon_reln_nid, collab_relon_to_type, collab_relon_to_a, collab_relon_to_s, relon_height, collab_relon_sponsor, transaction.getId(), collabRec.getFlathexint());
                    }
                    // Records this response itself, in addition to the approved child relon above.
                    RelonUtils.insertRelon_at_VALIDATE_cacheit(ctx, collabReqRespRelon, transaction);

                    // the emulated collab relon from neuron to the relon
                    Long emutxid3= NidUtils.getSeededLongFromString(collab_relon_txid+"ref");
                    RelonHelper.insertNodeRelonWithRelonSponsor(ctx, collab_relon_txid, emutxid3, collab_relon_to_a, (byte) 7, AnneConstants.NID_HANAI_OUT, (byte) 1, AnneConstants.NID_ANNE, transaction.getId(), collab_relon_sponsor);

                    // collab/relon 1:1
                    CollabUtils.updateCollab(ctx, collab_relon_txid, "a", transaction.getId(), heightnow);

                    // clear it up as well
                    LnotUtils.removeLnotsByTxidAndArea(ctx, collab_relon_txid, AnneConstants.NID_HANAI_AND_COLLAB);

                    // add a lnote to this relon, hanai & collab both accepted
                    LnotUtils.addNote(ctx, thistxid, collab_relon_to_a, AnneConstants.NID_HANAI_AND_COLLAB, collab_relon_sponsor, andyAdminNid, "hanai & collab accepted");
                });

            }

            // ----------
            // hanai reject
            // ----------
            else if (admin_action_reln == AnneConstants.NID_REJECT_COLLAB_HANAI) {

                // bDECLINE_BIPASS lets the reject helper know the sender passed only through the
                // reject-without-hanai-rights exception earlier.
                String err_msg = HanaiCollabUtils.hanaiInReject_fromHanaiCollab_at_VALIDATE_decline(collabRec, andyAdminNid, bDECLINE_BIPASS);

                if (err_msg.length() > 0)
                    throw new AnneException.CollabError(err_msg);

                // A reject inserts only the response relon and no child relon, marks the collab
                // "r", clears its hanai notes and leaves a rejection note keyed to the requester's
                // nid.
                Db.useDSLContext(ctx -> {
                    RelonUtils.insertRelon_at_VALIDATE_cacheit(ctx, collabReqRespRelon, transaction);
                    CollabUtils.updateCollab(ctx, collab_relon_txid, "r", transaction.getId(), heightnow);
                    LnotUtils.removeLnotsByTxidAndArea(ctx, collab_relon_txid, AnneConstants.NID_HANAI_AND_COLLAB);
                    LnotUtils.addNote(ctx, collab_relon_txid, collab_relon_from_nid, AnneConstants.NID_HANAI_AND_COLLAB, collab_relon_sponsor, andyAdminNid, "collab rejected");
                });
            }




            // ---------- IMPLICIT ACCEPTS ----------
            else if (admin_action_reln == AnneConstants.NID_ACCEPT_RELON_ONLY) {

                // MERGE!
                if (collab_relon_reln_nid.equals(AnneConstants.NID_MERGE_NEURON) || collabRec.getCollabType() == CollabUtils.TYPE_MERGER_REQUEST) {
                    // Merge analysis of the requester and the target at the collab's recorded
                    // height; a non-empty results string is a reason to refuse and becomes the
                    // error message.
                    MergeAnalysis mergeOutcome = new MergeAnalysis(collab_relon_from_nid, collab_relon_to_a);
                    mergeOutcome.genMergeRecon(collabRec.getHeight(), false, AnnexUtils.ANNEXCHG.ANNEX_VIA_MERGE_VALIDATE);

                    if (mergeOutcome.results.length() > 0)
                        throw new AnneException.CollabError(mergeOutcome.results);

                    // the TX amount must cover any annexing the merge requires
                    Long annies_needed = mergeOutcome.annex_bump;
                    // Example: an annex_bump of 500 with an amount of 300 is refused; 500 or more
                    // passes, and an annex_bump of 0 needs no amount.
                    long amountNQT = transaction.getAmountNQT();
                    if (annies_needed > 0 && amountNQT < annies_needed) {
                        throw new AnneException.CollabError("this merge requires annexing a neuron for " + annies_needed + " but this TX only has " + amountNQT);
                    }

                    // if all goes well, then this collab relon should be accepted and settled at MINING.

                    Db.useDSLContext(ctx -> {

                        // the merge passed VALIDATE MERGE_RECON, so the collab is accepted
                        CollabUtils.updateCollab(ctx, collab_relon_txid, "a", transaction.getId(), heightnow);

                        // the user neuron and target are frozen.
                        NeuronUtils.freezeNid(ctx, collab_relon_from_nid, (byte) 1);
                        // Both the requester and the target neuron are frozen with flag 1 as soon
                        // as the merge is accepted at validation.
                        NeuronUtils.freezeNid(ctx, collab_relon_to_a, (byte) 1);

                        // this is accepted and processed.
                        RelonUtils.insertRelon_at_VALIDATE_cacheit(ctx, collabReqRespRelon, transaction);
                    });

                } else {
                    // Non-merge accept: inserts the response relon and the approved child relon or
                    // manual signal, marks the collab "a", then replaces the queue entry with an
                    // acceptance note.
                    Db.useDSLContext(ctx -> {
                        String msgx = "collab accepted";
                        // ACCEPT RELON

                        RelonUtils.insertRelon_at_VALIDATE_cacheit(ctx, collabReqRespRelon, transaction);

                        if (collab_relon_type == 1) {
                            ValidationUtils.handleChildBECollabRelon(ctx, collab_relon_txid, collab_relon_type, collab_relon_from_nid, collab_relon_reln_nid, collab_relon_to_type, collab_relon_to_a, collab_relon_to_s, relon_height, collab_relon_sponsor, thistxid);
                        } else {
                            NeuronRelonUtils.insertManualCollabApproveRelon_at_VALIDATE(ctx, collab_relon_txid, collab_relon_from_nid, collab_relon_type, collab_relon_reln_nid, collab_relon_to_type, collab_relon_to_a, collab_relon_to_s, relon_height, collab_relon_sponsor, transaction.getId(), collabRec.getFlathexint());
                        }

                        // collab/relon 1:1
                        CollabUtils.updateCollab(ctx, collab_relon_txid, "a", transaction.getId(), heightnow);

                        // remove admin transaction from queue
                        LnotUtils.removeLnotsByTxidAndArea(ctx, collab_relon_txid, Governor.NID_DR);

                        // Accept and reject relon-only notes use the Governor.NID_DR area, while
                        // the hanai branches use NID_HANAI_AND_COLLAB.
                        LnotUtils.addNote(ctx, collab_relon_txid, collab_relon_from_nid, Governor.NID_DR, collab_relon_sponsor, andyAdminNid, msgx);
                    });
                }
            }
            // ---------- IMPLICIT REJECTS ----------
            else if (admin_action_reln == AnneConstants.NID_REJECT_RELON_ONLY) {
                // A reject inserts the response relon but no child relon, marks the collab "r" and
                // moves it from the admin queue to a rejection note.
                Db.useDSLContext(ctx -> {
                    // DONT ACCEPT RELON.  SET COLLAB TO REJECT.
                    RelonUtils.insertRelon_at_VALIDATE_cacheit(ctx, collabReqRespRelon, transaction);
                    CollabUtils.updateCollab(ctx, collab_relon_txid, "r", transaction.getId(), heightnow);
                    // remove admin transaction from queue
                    LnotUtils.removeLnotsByTxidAndArea(ctx, collab_relon_txid, Governor.NID_DR);
                    LnotUtils.addNote(ctx, collab_relon_txid, collab_relon_from_nid, Governor.NID_DR, collab_relon_sponsor, andyAdminNid, "collab rejected");
                });
            }
            else {
                // Any reln that passed validCollabResponseReln but matches none of the branches
                // above is refused here.
                throw new AnneException.CollabError("unhandled collab response.");
            }
        }
    }

    /**
     * Applied at mining. Hanai accepts pay ANNIES_COLLAB_HANAI to the sender, and a hanai reject
     * is handed to the mining reject helper. Relon-only responses pay ANNIES_COLLAB_ANDY whether
     * they accept or reject, and then update counters in the database.
     */
    @Override
    protected void applyAttachment(Transaction transaction, Account senderAccount, Account recipientAccount, int height) {
        SelfRelonAttachment attachment = (SelfRelonAttachment) transaction.getAttachment();
        Long reln = attachment.getReln();
        Long admin_nid = transaction.getSenderId();

        // hanai handled here directly.  relon support settled trigger.
        if (reln.longValue() == AnneConstants.NID_ACCEPT_COLLAB_HANAI_ALL.longValue()) {
            // Hanai branches take the collab id from getToA, while relon-only branches below parse
            // it from the getTo string.
            Long txidOfCollab = attachment.getToA();
            Collab2Record collabRec = CollabUtils.getCollabByTXID(txidOfCollab);
            // The MINING variant of the batch helper supplies the rows to pay for.
            ArrayList<Collab2Record> all_from_this_user = HanaiCollabUtils.hanaiInAll_fromHanaiCollab_at_MINING_accept(collabRec, admin_nid, transaction.getId());
            System.out.println("we should be doing " +all_from_this_user.size()+" relons");
            if (all_from_this_user.size() >= 0) {
                for (Collab2Record col : all_from_this_user) {
                    // pay out to the admin (i.e. this one) some ADMIN_FEEs
                    Long fund_holder_asset = col.getFromNid();
                    // One fee per returned row, taken from that row's requester; with three rows
                    // the admin is paid three times.
                    CollabUtils.payAdmin(AnneConstants.ANNIES_COLLAB_HANAI, fund_holder_asset, admin_nid);
                }
            }
        } else if (reln.longValue() == AnneConstants.NID_ACCEPT_COLLAB_HANAI.longValue()) {
            Long txidOfCollab = attachment.getToA();
            Collab2Record collabRec = CollabUtils.getCollabByTXID(txidOfCollab);
            Long fund_holder_asset = collabRec.getFromNid();
            CollabUtils.payAdmin(AnneConstants.ANNIES_COLLAB_HANAI, fund_holder_asset, admin_nid);
        } else if (reln.longValue() == AnneConstants.NID_REJECT_COLLAB_HANAI.longValue()) {
            Long from_nid = attachment.getFrom();
            // The reject is handed over with the admin's nid and the attachment's from nid.
            HanaiCollabUtils.hanaiIn_fromHanaiCollab_at_MINING_reject(admin_nid, from_nid);
        }
        // ACCEPT / REJECT RELON
        else if (reln.longValue() == AnneConstants.NID_ACCEPT_RELON_ONLY.longValue() || reln.longValue() == AnneConstants.NID_REJECT_RELON_ONLY.longValue()) {
            Long from_nid = attachment.getFrom();

            // pay out to the admin (i.e. this one) some ADMIN_FEEs
            CollabUtils.payAdmin(AnneConstants.ANNIES_COLLAB_ANDY, from_nid, admin_nid);
            String to = attachment.getTo();

            Db.useDSLContext(ctx -> {

                Long collab_relon_txid = NidUtils.getSignedLong(to);
                Collab2Record collabRec = CollabUtils.getCollabByTXID(ctx, collab_relon_txid);
                Long collab_relon_reln_nid = collabRec.getReln();


                // Every relon-only response counts as an admin action; accepts also credit the
                // collab's sponsor.
                ANNEIDHelper.incrimentAndyActions(ctx, admin_nid);
                // REJECT RELON DOES PURE ANNIES AND INCRIMENTING.  SO WE JUST CAN LET IT HAPPEN.
                if (reln.longValue() == AnneConstants.NID_ACCEPT_RELON_ONLY.longValue()) {

                    Long collab_relon_sponsor = collabRec.getCollaborator();

                    ANNEIDHelper.incrimentRelonsSponsored(ctx, collab_relon_sponsor);

                    // ----------
                    // MERGE!!
                    // ----------
                    if (collab_relon_reln_nid.equals(AnneConstants.NID_MERGE_NEURON) || collabRec.getCollabType() == CollabUtils.TYPE_MERGER_REQUEST) {

                        // move any funds sent with this tx
                        Long amt = transaction.getAmountNQT();
                        // Funds are moved only when the transaction carries a positive amount; a
                        // null or zero amount skips the move.
                        if (amt != null && amt > 0)
                            RelonFunds.moveSelfRelonFunds(attachment, transaction.getAmountNQT());

                        // set the merge trigger
                        MergeUtils.setMergeTrigger(ctx, transaction.getId(), collab_relon_txid);

                        // incriment our actions
                        ANNEIDHelper.incrimentAndyActions(ctx, admin_nid);

                        // clear from the admin's queue
                        LnotUtils.removeLnotsByTxidAndArea(ctx, collab_relon_txid, Governor.NID_DR);

                    }
                }
            });
        }

    }

    /**
     * Runs when the grace period closes. Hanai accepts are finished by the GRACE helpers, and
     * relon-only accepts may be settled through ASDF; rejects do nothing here.
     */
    @Override
    public void gracePeriodFINAL(Transaction transaction, int height) {
        SelfRelonAttachment attachment = (SelfRelonAttachment) transaction.getAttachment();
        Long reln = attachment.getReln();
        Long admin_nid = transaction.getSenderId();

        // hanai handled here directly.  relon support settled trigger.
        if (reln.longValue() == AnneConstants.NID_ACCEPT_COLLAB_HANAI_ALL.longValue()) {
            Long txidOfCollab = attachment.getToA();
            Collab2Record collabRec = CollabUtils.getCollabByTXID(txidOfCollab);
            HanaiCollabUtils.hanaiInAll_fromHanaiCollab_at_GRACE_accept(collabRec, admin_nid, transaction.getId());
        } else if (reln.longValue() == AnneConstants.NID_ACCEPT_COLLAB_HANAI.longValue()) {
            Long txidOfCollab = attachment.getToA();
            Collab2Record collabRec = CollabUtils.getCollabByTXID(txidOfCollab);
            HanaiCollabUtils.hanaiIn_fromHanaiCollab_at_GRACE_accept(collabRec, admin_nid);
        }
        // ACCEPT RELON
        else if (reln.longValue() == AnneConstants.NID_ACCEPT_RELON_ONLY.longValue()) {


            Db.useDSLContext(ctx -> {
                String to = attachment.getTo();
                Long collab_relon_txid = NidUtils.getSignedLong(to);
                Collab2Record collabRec = CollabUtils.getCollabByTXID(collab_relon_txid);
                Long collab_relon_from_nid = collabRec.getFromNid();
                Long collab_relon_reln_nid = collabRec.getReln();

                // settle via ASDF if this accept triggers a reroute
                if (reln.longValue() == AnneConstants.NID_ACCEPT_RELON_ONLY.longValue()) {
                    // Asks ASDF whether the requester and original reln pair calls for a reroute;
                    // when it does, the collab's relon fields are passed on to be settled at this
                    // height.
                    Boolean bREROUTE = ASDF.checkForASDFTriggerReroute(ctx, collab_relon_from_nid, collab_relon_reln_nid);

                    if (bREROUTE) {
                        Byte collab_relon_type = collabRec.getType();
                        Byte collab_relon_to_type = collabRec.getToType();
                        Long collab_relon_to_a = collabRec.getToA();
                        String collab_relon_to_s = collabRec.getToS();
                        ASDF.settleASDF_viaTrigger(ctx, collab_relon_txid, collab_relon_type, collab_relon_from_nid, collab_relon_reln_nid, collab_relon_to_type, collab_relon_to_a, collab_relon_to_s, height);
                    }
                }

            });
        }

    }

    @Override
    public Attachment.AbstractAttachment parseAttachment(ByteBuffer buffer, byte transactionVersion) throws BurstException.NotValidException {
        // Binary form of the attachment, read with the given transaction version.
        return new SelfRelonAttachment(buffer, transactionVersion, INSTANCE);
    }

    @Override
    protected Attachment.AbstractAttachment parseAttachment(JsonObject attachmentData) throws BurstException.NotValidException {
        // JSON form of the same attachment, bound to the same singleton type.
        return new SelfRelonAttachment(attachmentData, INSTANCE);
    }

}
