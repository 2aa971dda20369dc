/*
 * Validates the PDN response (answer) transaction, a child relon sent by an annode.
 * validateAttachment requires PDNs to be active, a ChildRelonAttachment, a known sender passing
 * the fee and balance check, a reln of PDN_ANSWER and a conforming relon. For signed transactions
 * not yet stored it also requires an encrypted to_type and a referenced transaction hash, then
 * inserts the child relon. applyAttachment does nothing, so that stored relon is the only effect.
 */
package nordeto.tx.tx.selfrelons;

import nordeto.db.tables.records.NarrRecord;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.neurons.PDN;
import nordeto.tx.attachment.ChildRelonAttachment;
import nordeto.tx.attachment.SelfRelonAttachment;
import nordeto.tx.tx.childrelons.ChildRelonTx;
import nordeto.utils.ANNEValidation;
import nordeto.utils.Mother;
import nordeto.utils.RelonsNarrQueries;
import nordeto.utils.RelonQueries;
import nordeto.utils.NidUtils;
import nordeto.utils.exceptions.AnneException;

import qualelix.Account;
import qualelix.Attachment;
import qualelix.BurstException;
import qualelix.Transaction;
import qualelix.TransactionType;
import qualelix.db.sql.Db;

import com.google.gson.JsonObject;

import java.nio.ByteBuffer;
import java.util.Collection;

public class PDNResponseTX extends ChildRelonTx {

    public static final TransactionType INSTANCE = new PDNResponseTX();
    public static final byte PDN_RESP_SUBTYPE = 8;
    
    @Override
    public byte getSubtype() { return PDN_RESP_SUBTYPE; }

    @Override
    public String getDescription() {
        return "PDN response";
    }

    @Override
    public Collection<NarrRecord> validateAttachmentChase(Transaction transaction) throws BurstException.ValidationException {
        return super.validateAttachmentChase(transaction);
    }
    
    @Override
    public void validateAttachment(Transaction transaction) throws BurstException.ValidationException
    {
        // The PDN activation gate runs first, so when PDNs are off every response is rejected
        // before the attachment is inspected.
        if(!NetworkParametersAnneBase.getInstance().getTheMother().isPDNSactive()) {
            throw new AnneException.TXTYPE_NOT_ACTIVE("PDNs");
        }
        
        // Type-checked before the cast so a mismatched attachment is reported as
        // NotCurrentlyValidException instead of a ClassCastException.
        if(!(transaction.getAttachment() instanceof ChildRelonAttachment)) {
            throw new BurstException.NotCurrentlyValidException("Invalid Relon attachment");
        }

        ChildRelonAttachment pdnRespRelon = (ChildRelonAttachment) transaction.getAttachment();
        
        long annode_nid = Mother.getSender(transaction);
        if(annode_nid == 0) {
            throw new AnneException.REDLIST("redisted nid "+NidUtils.getUnsignedString(annode_nid));
        }
        Account annodeAcct = Account.getAccount(annode_nid);
        if(annodeAcct == null) {
            throw new AnneException.UnknownNeuron("sender "+annode_nid+" is an unknown neuron");
        }
        long have_funds = annodeAcct.getBalanceNQT();
        long mining_fee_paid = transaction.getFeeNQT();
        byte to_type = pdnRespRelon.getToType();

        // Amount and node fee are passed as 0, so the transaction's own amount takes no part in
        // this check.
        AnneException invalid = ANNEValidation.feeAndBalance(have_funds, 0, mining_fee_paid, 0, to_type);

        if(invalid != null) {
            throw invalid;
        }
        
        byte type = pdnRespRelon.getType();
        long must_be_answer_nid = pdnRespRelon.getReln();
        String to = pdnRespRelon.getTo();

        // The reln field must carry the PDN answer nid; any other reln is rejected before the
        // conformity check.
        if(must_be_answer_nid != PDN.PDN_ANSWER) {
            throw new BurstException.NotCurrentlyValidException("only pdn answer valid in this TX type");
        }
        
        AnneException malformed = ANNEValidation.validateRelonConformity(type, must_be_answer_nid, to_type, to);

        if(malformed != null) {
            throw malformed;
        }
        
        if(transaction.getSignature() != null) {
            Long thistxid = transaction.getId();

            // Skips the encryption and referenced-hash checks as well as the insert, so a stored
            // response is not re-checked against them.
            if(RelonsNarrQueries.txidExists(thistxid)) {
                // catching up on sync or redo, at update stage
                return;
            }

            //////////////////
            // relon valid, 
            //////////////////            

            // MAKE SURE THIS IS ENCRYPTED DATA FROM THE USER IN TYPE, SO ONLY THE
            // PDNOWNER AND ANNODE CAN SEE THE ANNOTATION ANSWER
            if(to_type < 31) {
                throw new AnneException.GenProtocolRuleBreak("only encrypted types valid in PDN answers.");
            }

            // REFERENCED HASH MUST BE SET
            String refhash = transaction.getReferencedTransactionFullHash();
            // Both null and empty referenced hashes are rejected, so every stored answer names the
            // transaction it depends on.
            if(refhash == null || refhash.isEmpty()) {
                throw new AnneException.GenProtocolRuleBreak("must reference the tx hash this is dependent upon");
            }            
            
            // The child relon is inserted during validation inside a Db DSL context, which is why
            // applyAttachment has nothing left to do.
            Db.useDSLContext(ctx -> {
                RelonQueries.insertChildRelonFromValidate(ctx, pdnRespRelon, transaction); // this makes the db entry
            });
        }
    }
    
    @Override
    protected void applyAttachment(final Transaction transaction, final Account senderAccount, final Account recipientAccount, int height) {
        // nothing to apply, these are simply stored and indexed
    }

    /**
     * Builds a ChildRelonAttachment, as validateAttachment requires.
     */
    @Override
    public Attachment.AbstractAttachment parseAttachment(ByteBuffer buffer, byte transactionVersion) throws BurstException.NotValidException {
        return new ChildRelonAttachment(buffer, transactionVersion, INSTANCE);
    }

    @Override
    protected Attachment.AbstractAttachment parseAttachment(JsonObject attachmentData) throws BurstException.NotValidException {
        return new ChildRelonAttachment(attachmentData, INSTANCE);
    }
}
