/*
 * Validates and applies the boosties child relon, which moves a positive amount of annies into the
 * boosties bucket for an ANNE-owned neuron that the sender sponsors. validateAttachment checks the
 * sender, amount, dimension and reln on every call. Only for signed transactions does it go on to
 * audit the from neuron, the recipient list and pending state, then write the relon, an
 * intra-block pending marker and a linked node relon. applyAttachment later moves the funds,
 * clears that pending marker, raises the neuron's boosties and pushes an event. The marker set in
 * validation and removed in apply keeps a second annex or boosties change for the same neuron out
 * until the first is applied.
 */
package nordeto.tx.tx.childrelons;

import nordeto.ANNE;
import nordeto.db.tables.records.NarrRecord;
import nordeto.db.tables.records.NeuronsRecord;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.tx.attachment.ChildRelonAttachment;
import nordeto.utils.ANNEValidation;
import nordeto.utils.Mother;
import nordeto.utils.RelonRecipients;
import nordeto.utils.RelonFunds;
import nordeto.utils.RelonQueries;
import nordeto.utils.AnnexUtils;
import nordeto.utils.NidUtils;
import nordeto.utils.AnneConstants;
import nordeto.utils.RelonHelper;
import nordeto.utils.exceptions.AnneException;
import nordeto.utils.DbQueries;
import nordeto.utils.RelonsNarrQueries;

import qualelix.Account;
import qualelix.Attachment;
import qualelix.BurstException;
import qualelix.Transaction;
import qualelix.db.sql.Db;

import com.google.gson.JsonObject;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class AddBoostiesTx extends ChildRelonTx {

    /**
     * Passed to both attachment parsers so every parsed attachment is bound to this type.
     */
    public static final AddBoostiesTx INSTANCE = new AddBoostiesTx();
    public static final byte BOOSTIES_RELON_SUBTYPE = 7;

    @Override
    public Collection<NarrRecord> validateAttachmentChase(Transaction transaction)
            throws BurstException.ValidationException {
        return super.validateAttachmentChase(transaction);
    }

    @Override
    public void validateAttachment(Transaction transaction)
            throws BurstException.ValidationException {

        // **************************************************
        // **              STEP 1: VALIDATE                **
        // **************************************************

        ChildRelonAttachment childRelon = (ChildRelonAttachment) transaction.getAttachment();

        // A sender nid of 0 is rejected as redlisted before any account lookup is made.
        long senderNid = Mother.getSender(transaction);
        if(senderNid == 0) {
            throw new AnneException.REDLIST("redisted nid " + NidUtils.getUnsignedString(senderNid));
        }
        Account senderAccount = Account.getAccount(senderNid);
        if(senderAccount == null) {
            throw new AnneException.UnknownNeuron("sender " + senderNid + " is an unknown neuron");
        }

        // Balance, amount and fee feed feeAndBalance below; amountNQT is also the boosties amount
        // itself, which the to value must equal.
        long have_funds = senderAccount.getBalanceNQT();
        long amountNQT = transaction.getAmountNQT();
        long mining_fee_paid = transaction.getFeeNQT();

        byte to_type = childRelon.getToType();
        long reln = childRelon.getReln();
        long from_nid = childRelon.getFrom();
        String to = childRelon.getTo();

        // The relon's to string carries the boosties count and is read as a signed long so it can
        // be compared with the transaction amount. For example, if it yields 500 and the amount is
        // 500 the check passes, while 0, a negative value, or 400 against an amount of 500 is
        // rejected.
        long toBoosties = NidUtils.getSignedLong(to);

        if(toBoosties <= 0) {
            throw new AnneException.AmountProblem("Boosites must be positive.");
        } else if(toBoosties != amountNQT) {
            throw new AnneException.AmountProblem("Boosites relon to must match the extra annies in the TX.");
        }

        byte type = childRelon.getType();
        if(type != AnneConstants.TYPE_SYS_MSG) {
            throw new AnneException.WrongRelonDimension("Boosites must be in the sys msg dimension.");
        }
        if(childRelon.getToType() != AnneConstants.TO_TYPE_NUMBER) {
            throw new AnneException.MalformedRelon("Boosites must be to type NUMBER");
        }
        if(reln != AnneConstants.NID_BOOSTIES.longValue()) {
            throw new AnneException.WrongTXType("Only Boosties relns can use the AddBoostiesTX type.");
        }


        // The extra-annies argument is 0 here, so no child relon charge is added on top of the
        // transaction's own amount and fee.
        AnneException invalid_xeption =
                ANNEValidation.feeAndBalance(have_funds, amountNQT, mining_fee_paid, 0, to_type);
        if(invalid_xeption != null) {
            throw invalid_xeption;
        }

        // Everything below runs only for signed transactions; an unsigned one is judged only on
        // the field checks above.
        if (transaction.getSignature() != null) {

            // **************************************************
            // **             STEP 2: AUDIT/WARN               **
            // **************************************************

            Long txid = transaction.getId();

            // this means that the relon has already been created by a prev valid FSM step
            if (RelonsNarrQueries.txidExists(txid)) {
                return;
            }

            // The from neuron must exist, be unfrozen, be owned by ANNE and be sponsored by the
            // sender. The freeze test guards against null itself, so it can come before the null
            // check.
            NeuronsRecord nr = DbQueries.getNeuron(from_nid);

            if (nr != null && nr.getFreeze().byteValue() == 1) {
                throw new AnneException.NeuronIsFroze("from is frozen");
            }

            if(nr == null) {
                throw new AnneException.UnknownNeuron("from neuron " + from_nid + " doesn't exist");
            }

            Long owner_audit = nr.getOwnedBy();
            if(owner_audit.longValue() != AnneConstants.NID_ANNE.longValue()) {
                throw new AnneException.GenProtocolRuleBreak("Boosties are only for ANNE-owned neurons.");
            }

            Long sponsor_audit = nr.getSponsoredBy();
            // sponsor_audit is unboxed against the primitive senderNid, so this is a comparison by
            // value.
            if(sponsor_audit != senderNid) {
                throw new AnneException.NotTheSponsor("Boosties are only for self-sponsored neurons.");
            }

            // Rejects the transaction while any intra-block pending entry exists for the from
            // neuron. Step 4 sets such an entry and applyAttachment deletes it, so only one
            // pending change per neuron can be in flight at a time.
            Boolean has_pending = RelonHelper.checkForINTRATBLOCKPENDING_any_bool(from_nid);
            if(has_pending) {
                throw new AnneException.GenProtocolRuleBreak("A pending annex/boosties change is " +
                        "in the mempool and affects this neuron.");
            }


            // **************************************************
            // **         STEP 3: WARN/CANCEL/HALT             **
            // **************************************************

            Collection<Map.Entry<String,Long>> recipients_manual_audit = new ArrayList<>();
            // The only expected recipient is the boosties bucket, which receives the full amount.
            // The attachment's recipient list must match this single entry as judged by
            // auditRecipientsEqual.
            RelonRecipients.addRecipient(recipients_manual_audit, AnneConstants.NID_BOOSTIES_BUCKET, amountNQT);

            Collection<List<Long>> relon_recipients = childRelon.getRecipients();

            String bad = RelonRecipients.auditRecipientsEqual(txid, recipients_manual_audit, relon_recipients);

            if(bad != null) {
                throw new AnneException.WrongNeuronFeeRecipient(bad);
            }



            // **************************************************
            // **            STEP 4: EXECUTE!                  **
            // **************************************************
            
            Db.useDSLContext(ctx -> {

                // The relon, the pending marker and the backlink are written inside one
                // useDSLContext callback. The relon insert comes first, so a repeated pass finds
                // the txid and returns early.
                RelonQueries.insertChildRelonFromValidate(ctx, childRelon, transaction);
                NetworkParametersAnneBase.getInstance().AL1Log("we should have relon txid:" + transaction.getId());

                // The pending marker is tagged with the next block height, the block this
                // transaction is expected to land in, together with this type and subtype.
                int h = ANNE.getHeight() + 1;

                RelonHelper.setINTRABLOCKPENDING(h, txid, from_nid,
                        "pending annex chg", this.getType(), this.getSubtype());


                // A second id is derived from the txid string plus a fixed suffix, which gives the
                // linked node relon its own id tied to this transaction.
                Long emutxid = NidUtils.getSeededLongFromString(txid + "_boosty");

                NetworkParametersAnneBase.getInstance().AL1Log("boostie backlink:" + emutxid);

                // Records a node relon from the sender that references txid as its ref, carries
                // toBoosties annies and points at the from neuron under NID_BOOSTIES.
                RelonHelper.insertNodeRelonWithRefAndAnnies(ctx, txid, emutxid, senderNid,
                        (byte) 17, AnneConstants.NID_BOOSTIES, (byte) 1, from_nid,
                        null, txid, toBoosties);
               

                // Only when the inherited bDOINGCHASE flag is set are the neuron's boosties return
                // outputs loaded and stored through setOuts.
                if(bDOINGCHASE) {
                    Collection<NarrRecord> outs = RelonQueries.getBoostiesReturnOut(from_nid);
                    setOuts(outs);
                }
            });
             

        }


    }

    /**
     * Moves the child relon funds for the amount first. It then drops the from neuron's pending
     * marker so new annex or boosties changes are accepted again. Finally it adds the amount to
     * the neuron's boosties and pushes an event with the neuron's price level and the current
     * height.
     */
    @Override
    protected void applyAttachment(Transaction transaction, Account senderAccount, Account recipientAccount,
                                   int height) {


        ChildRelonAttachment childRelon = (ChildRelonAttachment) transaction.getAttachment();
        RelonFunds.moveChildRelonFunds(childRelon, transaction.getAmountNQT());

        long senderNid = Mother.getSender(transaction);
        long amountNQT = transaction.getAmountNQT();
        long from_nid = childRelon.getFrom();

        // The neuron is loaded before the database callback because its price level goes into the
        // pushed event.
        NeuronsRecord nr = DbQueries.getNeuron(from_nid);

        RelonHelper.deleteINTRABLOCKPENDING(childRelon.getFrom());
    
        // SQL goes here
        Db.useDSLContext(ctx -> {
            AnnexUtils.bumpBoosties(ctx, from_nid, amountNQT);

            ANNE.pushBoostie_SSE(from_nid, senderNid, amountNQT, nr.getPriceLvl(), ANNE.getHeight());
        });

    }


    /**
     * Builds a ChildRelonAttachment from the binary form; the JSON overload below does the same
     * from JSON, both bound to INSTANCE.
     */
    @Override
    public Attachment.AbstractAttachment parseAttachment(final ByteBuffer buffer, final byte transactionVersion) throws BurstException.NotValidException {
        return new ChildRelonAttachment(buffer, transactionVersion, INSTANCE);
    }

    @Override
    protected Attachment.AbstractAttachment parseAttachment(final JsonObject attachmentData) throws BurstException.NotValidException {
        return new ChildRelonAttachment(attachmentData, INSTANCE);
    }

    /**
     * Returns whatever hasRecipient reports, which this class inherits rather than overrides.
     */
    @Override
    public boolean mustProvideRecipient() {
        return hasRecipient();
    }


    @Override
    public byte getSubtype() {
        return BOOSTIES_RELON_SUBTYPE;
    }

    @Override
    public String getDescription() {
        return "Add boosties TX";
    }

}
