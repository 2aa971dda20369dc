/*
 * Validates and applies the transaction that creates a sub-anndle neuron beneath an existing
 * anndle or sub-anndle. validateAttachment first checks the anndle feature flag, the sender and
 * the fee and balance. For signed transactions not yet recorded, it then checks the parent neuron
 * record (its be value, keyless origin, ANNE ownership and sponsor) and the command reln and
 * sys-msg type. It then builds and stages the sub-anndle, keeps its new nid and any outs, and
 * inserts the child relon row. applyAttachment only moves the attached funds.
 */
package nordeto.tx.tx.childrelons;

import nordeto.db.tables.records.NarrRecord;
import nordeto.db.tables.records.NeuronsRecord;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.neurons.Neuron;
import nordeto.neurons.NeuronAnndle;
import nordeto.tx.attachment.ChildRelonAttachment;
import nordeto.utils.ANNEValidation;
import nordeto.utils.Mother;
import nordeto.utils.RelonFunds;
import nordeto.utils.NidUtils;
import nordeto.utils.RelonsNarrQueries;
import nordeto.utils.DbQueries;
import nordeto.utils.RelonQueries;
import nordeto.utils.AnneConstants;
import nordeto.utils.exceptions.AnneException;

import qualelix.Account;
import qualelix.Attachment;
import qualelix.BurstException;
import qualelix.Transaction;

import com.google.gson.JsonObject;

import java.nio.ByteBuffer;
import java.util.Collection;

// Makes a subanndle under a parent ANNDLE/SUBANNDLE

public class MakeSubAnndleTx extends ChildRelonTx {

    /**
     * Shared singleton; both parseAttachment overloads pass it to ChildRelonAttachment so parsed
     * attachments refer back to this type.
     */
    public final static MakeSubAnndleTx INSTANCE = new MakeSubAnndleTx();
    /**
     * Subtype byte returned by getSubtype to identify this transaction kind.
     */
    public final static byte SUBANNDLE_TYPE = 14;

    /**
     * Adds nothing to the parent's chase validation.
     */
    @Override
    public Collection<NarrRecord> validateAttachmentChase(Transaction transaction) throws BurstException.ValidationException {
        return super.validateAttachmentChase(transaction);
    }


    @Override
    public void validateAttachment(Transaction transaction) throws BurstException.ValidationException {
        // Refuses every sub-anndle transaction, signed or not, while the anndle feature is off in
        // the mother settings.
        if ( ! NetworkParametersAnneBase.getInstance().getTheMother().isANNDLEactive()){
            throw new AnneException.TXTYPE_NOT_ACTIVE("ANNDLEs");
        }

        ChildRelonAttachment childRelon = (ChildRelonAttachment) transaction.getAttachment();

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
        byte to_type = childRelon.getToType();
        long make_subanndle_cmd = childRelon.getReln();
        long anndle_nid = childRelon.getFrom();
        Byte type = childRelon.getType();
        String to = childRelon.getTo();

        // The keyless fee constant is the node fee here; feeAndBalance returns an exception
        // instead of throwing, so a non-null result is thrown on the next line.
        int node_fee = AnneConstants.ANNNIES_KEYLESS;
        AnneException invalid = ANNEValidation.feeAndBalance(have_funds, amountNQT, mining_fee_paid, node_fee, to_type);
        if (invalid != null) { throw invalid; }


        // Unsigned transactions stop after the fee and balance check; the parent checks, the
        // staging and the database insert run only once a signature is present.
        if (transaction.getSignature() != null) {
            Long txid = transaction.getId();
            // A transaction id already in the relon narratives returns early, so validating the
            // same transaction again does not stage a second sub-anndle.
            if (RelonsNarrQueries.txidExists(txid)) {
                // already recorded
                return;
            }


            // The attachment's from field names the parent neuron; its be value may be either the
            // anndle nid or the subanndle nid, so sub-anndles can nest under other sub-anndles.
            NeuronsRecord nr = DbQueries.getNeuron(anndle_nid);
            Long be_nid = nr.getBe();
            if (!AnneConstants.NID_ANNDLE.equals(be_nid) &&
                    !NeuronAnndle.NID_SUBANNDLE.equals(be_nid)) {
                throw new AnneException.GenProtocolRuleBreak("SUBANNDLES must come from their parent ANNDLE/SUBANNDLE lvl");
            }

            // the parent must be a keyless neuron, checked from its origin
            if (!AnneConstants.isKeylessOrigin(nr.getOrigin())) {
                throw new AnneException.MustBeKeyless("Parent ANNDLE/SUBANNDLES must be a keyless neuron!");
            }

            if (!AnneConstants.NID_ANNE.equals(nr.getOwnedBy())) {
                throw new AnneException.MustBeANNEOwned("Parent ANNDLE/SUBANNDLES must be owned by ANNE");
            }


            // A null sponsor fails in the same way as a different one, so only the parent's
            // recorded sponsor can create children under it.
            Long sponsored_by = nr.getSponsoredBy();
            if ((sponsored_by == null) ||
                    (sponsored_by.longValue() != senderNid)
                    ) {
                throw new AnneException.NotTheSponsor("Parent ANNDLE/SUBANNDLES must be sponsored by the user creating a subanndle.");
            }
            // #### VALIDATE PROTO RULES #####
            if (make_subanndle_cmd != NeuronAnndle.NID_CMD_MAKE_SUBANNDLE.longValue()) {
                throw new AnneException.InvalidChildReln("Only the reln NID CMD MAKE SUBANNDLE is valid here..");
            }

            if (type != AnneConstants.TYPE_SYS_MSG) {  // TYPE_SYS_MSG
                throw new AnneException.WrongRelonDimension("Make subanndle must be in the TYPE_SYS_MSG dimension.");
            }


            // Receives the parent nid, the requested name from TO, the sender and the transaction
            // id; a null result is treated as a protocol rule break.
            NeuronAnndle subanndle = NeuronAnndle.makeSubAnndle(anndle_nid, to, senderNid,transaction.getId());
            if (subanndle == null) {
                throw new AnneException.GenProtocolRuleBreak("subanndle validation failed");
            }

            try {
                // Staging is checked against this transaction id; EXISTING_THROW means the neuron
                // already exists, and validation then returns without inserting the child relon
                // again.
                Neuron.NEWNEURONSTATUS nns = subanndle.validateTxStage(txid);

                if (nns == Neuron.NEWNEURONSTATUS.EXISTING_THROW) {
                    // already exists
                    return;
                }

                // Outs are copied only during a chase pass, which the inherited flag marks.
                if (bDOINGCHASE) {
                    setOuts(subanndle.getOuts());
                }
                // hold the new nid for the childrelon record
                setNewNid(subanndle.getNidEmulated());
            } catch (BurstException e) {
                e.printStackTrace();
                // Any BurstException raised while staging is rethrown as
                // NotCurrentlyValidException, so callers see it as not currently valid rather than
                // as its original type.
                throw new BurstException.NotCurrentlyValidException("To do: fix this Problem with new anndle");
            }
            // CHILD RELON STAGE ATTEMPT
            RelonQueries.insertChildRelonFromValidate(childRelon, transaction);
        }
    }

    @Override
    protected void applyAttachment(Transaction transaction, Account senderAccount, Account recipientAccount,int height) {
        ChildRelonAttachment attachment = (ChildRelonAttachment) transaction.getAttachment();
        // Apply only moves the attached amount through the relon funds helper; the neuron and the
        // relon row are handled during validation.
        RelonFunds.moveChildRelonFunds(attachment, transaction.getAmountNQT());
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
        // Whether a recipient is required follows the inherited hasRecipient.
        return hasRecipient();
    }

    @Override
    public byte getSubtype() {
        return SUBANNDLE_TYPE;
    }

    @Override
    public String getDescription() {
        return "Sub ANNDLE TX";
    }


}
