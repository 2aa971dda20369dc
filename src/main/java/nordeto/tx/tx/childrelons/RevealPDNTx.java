/*
 * Validates and applies a paid transaction that reveals a PDN query. validateAttachment checks the
 * PDN feature flag and the sender. It also checks the fee and balance, with the PDN view price as
 * node fee, that the amount covers that price, the sys-msg type, and that the reln is a valid PDN
 * query. For signed transactions not yet recorded it inserts the child relon along with the annies
 * paid above the price. applyAttachment only moves the attached funds.
 */
package nordeto.tx.tx.childrelons;

import nordeto.db.tables.records.NarrRecord;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.neurons.PDN;
import nordeto.tx.attachment.ChildRelonAttachment;
import nordeto.utils.ANNEValidation;
import nordeto.utils.Mother;
import nordeto.utils.RelonFunds;
import nordeto.utils.RelonsNarrQueries;
import nordeto.utils.RelonQueries;
import nordeto.utils.NidUtils;
import nordeto.utils.AnneConstants;
import nordeto.utils.exceptions.AnneException;

import qualelix.Account;
import qualelix.Attachment;
import qualelix.BurstException;
import qualelix.Transaction;

import com.google.gson.JsonObject;

import java.nio.ByteBuffer;
import java.util.Collection;

public class RevealPDNTx extends ChildRelonTx {


    /**
     * Shared singleton passed to ChildRelonAttachment by both parseAttachment overloads.
     */
    public final static RevealPDNTx INSTANCE = new RevealPDNTx();
    /**
     * Subtype byte returned by getSubtype for reveal transactions.
     */
    public final static byte REVEAL_PDN_SUBTYPE = 9;

    @Override
    public Collection<NarrRecord> validateAttachmentChase(Transaction transaction) throws BurstException .ValidationException {
        return super.validateAttachmentChase(transaction);
    }

    @Override
    public void validateAttachment(Transaction transaction) throws BurstException.ValidationException {

        // Refuses every reveal transaction while the PDN feature is off in the mother settings.
        if ( ! NetworkParametersAnneBase.getInstance().getTheMother().isPDNSactive()){
            throw new AnneException.TXTYPE_NOT_ACTIVE("PDNS");
        }

        ChildRelonAttachment childRelon = (ChildRelonAttachment) transaction.getAttachment();

        long reln = childRelon.getReln();
        byte type = childRelon.getType();

        // anything sent above the PDN view price is stored as extra annies
        long amountNQT = transaction.getAmountNQT(); // # ANNIES
        // For example, with a view price of 100, an amount of 150 leaves 50 extra annies and an
        // amount of 80 gives -30, which is refused below.
        long extraAnnies = amountNQT - AnneConstants.ANNIES_PDN_VIEW_NODE.intValue();

        long senderNid = Mother.getSender(transaction);

        // A sender that resolves to 0 is refused before any account lookup.
        if (senderNid == 0L) {
            throw new AnneException.REDLIST("redisted nid " + NidUtils.getUnsignedString(senderNid));
        }

        Account senderAccount = Account.getAccount(senderNid);
        if (senderAccount == null) {  // must exist by now
            throw new AnneException.UnknownNeuron("sender " + senderNid +" is an unknown neuron");
        }

        long have_funds = senderAccount.getBalanceNQT();
        long mining_fee_paid = transaction.getFeeNQT();
        byte to_type = childRelon.getToType();
        // The view price is also the node fee passed to the shared fee and balance check.
        int node_fee = AnneConstants.ANNIES_PDN_VIEW_NODE.intValue();
        AnneException invalid = ANNEValidation.feeAndBalance(have_funds, amountNQT, mining_fee_paid, node_fee, to_type);
        if (invalid != null) { throw invalid; }

        // Runs after the balance check, so an underpaid transaction from a sender with too little
        // balance reports the balance error first.
        if (extraAnnies < 0) {
            throw new AnneException.GenProtocolRuleBreak("Reveal PDN amount is below the PDN view price.");
        }


        if (type != AnneConstants.TYPE_SYS_MSG) {  // TYPE_SYS_MSG
            throw new AnneException.WrongRelonDimension("Reveal PDN must be SYS MSG dimension.");
        }

        // The reln must be one that PDN accepts as a query.
        if (!PDN.isValidPDNQuery(reln)) {
            throw new AnneException.InvalidChildReln("Not a valid reveal Rreln.");
        }


        // Unsigned transactions get only the checks above.
        if (transaction.getSignature() != null) {
            Long txid = transaction.getId();

            // A transaction id already in the relon narratives returns early, so the child relon
            // is never inserted twice.
            if (RelonsNarrQueries.txidExists(txid)) {
                // already recorded
                return;
            }

            // CHILD RELON STAGE ATTEMPT
            RelonQueries.insertChildRelonFromValidate(childRelon, transaction, extraAnnies);

        }

    }

    @Override
    protected void applyAttachment(Transaction transaction, Account senderAccount, Account recipientAccount, int height) {
        ChildRelonAttachment attachment = (ChildRelonAttachment) transaction.getAttachment();
        // The full attached amount, including any extra annies, is moved by the relon funds
        // helper.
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
        return REVEAL_PDN_SUBTYPE;
    }

    @Override
    public String getDescription() {
        return "Reveal PDN TX";
    }


}
