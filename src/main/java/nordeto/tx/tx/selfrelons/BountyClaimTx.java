/*
 * Defines the self-relon transaction type, subtype 5, by which a sender claims a bounty named by
 * the attachment's toA. Validation refuses the type while bounties are inactive, then checks
 * dimension, sender, to_type, reln, fee and balance, conformity and the first recipient entry.
 * Only signed transactions not yet recorded are checked against the bounty, stored as a relon and
 * linked to the chat session between sender and bounty. applyAttachment moves the relon funds, and
 * the parseAttachment overloads rebuild the attachment from bytes or JSON.
 */
package nordeto.tx.tx.selfrelons;

import nordeto.ANNE;
import nordeto.db.tables.records.NarrRecord;
import nordeto.http.net.ACHATHelper;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.tx.attachment.SelfRelonAttachment;
import nordeto.utils.ANNEValidation;
import nordeto.utils.BountyClaimUtils;
import nordeto.utils.AnneConstants;
import nordeto.utils.RelonsNarrQueries;
import nordeto.utils.RelonUtils;
import nordeto.utils.RelonFunds;
import nordeto.utils.exceptions.AnneException;

import qualelix.Account;
import qualelix.Attachment;
import qualelix.BurstException;
import qualelix.Transaction;
import qualelix.TransactionType;

import com.google.gson.JsonObject;

import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BountyClaimTx extends SelfRelonTx {
    
    public static final TransactionType INSTANCE = new BountyClaimTx();
    public static final byte BOUNTYCLAIM_TX_SUBTYPE = (byte)5;
    
    @Override
    public byte getSubtype() {
        return BOUNTYCLAIM_TX_SUBTYPE;
    }

    @Override
    public String getDescription() {
        return "Bounty Claim";
    }
    
    /**
     * Delegates unchanged to the parent's chase logic.
     */
    @Override
    public Collection<NarrRecord> validateAttachmentChase(Transaction transaction
    ) throws BurstException.ValidationException {
        return super.validateAttachmentChase(transaction);
    }
    
    @Override
    public void validateAttachment(Transaction transaction
    ) throws BurstException.ValidationException {
        
        
        // The activity switch is checked first, so while bounties are off every claim fails the
        // same way whatever its content.
        if(!NetworkParametersAnneBase.getInstance().getTheMother().isBOUNTYactive()) {
            throw new AnneException.TXTYPE_NOT_ACTIVE("BOUNTIES");
        }
        
        
        SelfRelonAttachment relon = (SelfRelonAttachment) transaction.getAttachment();
        byte type = relon.getType();
        if(type != AnneConstants.TYPE_SYS_MSG) {
            throw new AnneException.WrongRelonDimension("Bounty claim must be in the TYPE_SYS_MSG dimension!");
        }

        long senderId = transaction.getSenderId();
        Account senderAccount = Account.getAccount(senderId);
        if(senderAccount == null) {
            throw new AnneException.UnknownNeuron("sender "+senderId+" is an unknown neuron");
        }
        // The sender's balance feeds the fee and balance check below.
        long have_funds = senderAccount.getBalanceNQT();     
        
        long amountNQT = transaction.getAmountNQT();
        long mining_fee_paid = transaction.getFeeNQT();        
        byte to_type = relon.getToType();
        
        if(to_type != AnneConstants.TO_TYPE_ANNE) {
            throw new AnneException.MalformedRelon("To type of Claim Bounty must be TO_TYPE_ANNE");
        }
        long reln = relon.getReln();
        // The reln is fixed to NID_BOUNTY_CLAIM, so a claim can carry no other relation.
        if(reln != AnneConstants.NID_BOUNTY_CLAIM) {
            throw new AnneException.RESERVED_RELN("Claim Bounty must be the reln");
        }
        
        // ANNIES_CLAIM_BOUNTY is both the fund fee checked against the balance and the exact
        // payout the first recipient entry must name.
        int fund_fee = AnneConstants.ANNIES_CLAIM_BOUNTY;
        AnneException fafv = ANNEValidation.feeAndBalance(have_funds, amountNQT, mining_fee_paid, fund_fee, to_type);
        if(fafv != null) {
            throw fafv;
        }
        
        String to = relon.getTo();
        // Conformity is checked with the literal type 7 rather than the type read from the
        // attachment.
        AnneException vrc = ANNEValidation.validateRelonConformity((byte)7, reln, to_type, to);
        if(vrc != null) {
            throw vrc;
        }    
        
        // only the first recipient entry counts: claimed nid and the fee paid out
        Collection<List<Long>> relon_recipients = relon.getRecipients();
        Long claimed_node_nid = null;
        Long paidOut = null;
        Iterator<List<Long>> i = relon_recipients.iterator();
        // Each entry is read as a nid followed by a payout; with no entries both stay null and the
        // claim is rejected as malformed.
        if(i.hasNext()) {
            List<Long> rec = i.next();
            claimed_node_nid = rec.get(0).longValue(); 
            paidOut = rec.get(1).longValue();
        }
        if(claimed_node_nid == null) {
            throw new AnneException.MalformedRelon("must have a nid here");
        }
        // The payout must equal the claim fee exactly; paying more or less fails with
        // AmountProblem.
        if(paidOut != fund_fee) {
            throw new AnneException.AmountProblem("wrong fee");
        }
        
        // Signed transactions only: an unsigned one passes with the checks above and touches no
        // stored state.
        if(transaction.getSignature() != null) {

            long txid = transaction.getId();
            // A txid already in the relon store means this claim was validated before; returning
            // keeps the relon and chat link from being written twice.
            if(RelonsNarrQueries.txidExists(txid)) {
                // ALREADY VALIDATED
                return;
            }
            
            Long bounty_nid = relon.getToA();
            // validateBountyClaim checks the sender's claim against the bounty; a status other
            // than the empty literal is thrown as the rule-break message.
            String status = BountyClaimUtils.validateBountyClaim(senderId, bounty_nid);
            if(status != "") {
                throw new AnneException.GenProtocolRuleBreak(status);
            }

            // Only the amount above the claim fee counts as extra; an amount exactly equal to
            // ANNIES_CLAIM_BOUNTY passes 0.
            long extraAnnies = amountNQT - AnneConstants.ANNIES_CLAIM_BOUNTY.intValue();
            RelonUtils.insertRelon_at_VALIDATE(relon, transaction, extraAnnies);

            // The chat session between sender and bounty is linked to this txid only after the
            // relon has been recorded.
            ACHATHelper.updateRefTXIDForChatSesh(senderId, bounty_nid, txid);

        }  
    }
    
    /**
     * Logs only while the blockchain processor is live, then moves the relon funds for the full
     * transaction amount.
     */
    @Override
    protected void applyAttachment(
        Transaction transaction,
        Account senderAccount,
        Account recipientAccount,
        int height
    ) {
        //ah finally! we are writing a tx. to the blockchain. sigh.
        Logger logger = LoggerFactory.getLogger(NetworkParametersAnneBase.class);
        SelfRelonAttachment relon = (SelfRelonAttachment) transaction.getAttachment();

        if (ANNE.getBlockchainProcessor().isLive())
        {
            logger.info("(BountyClaimTx.applyAttachment) {} ",relon.getQuickString());
        }

        SelfRelonAttachment attachment = (SelfRelonAttachment) transaction.getAttachment();
        RelonFunds.moveSelfRelonFunds(attachment, transaction.getAmountNQT());
    }
    
    /**
     * Both overloads bind the parsed attachment to this type's INSTANCE.
     */
    @Override
    public Attachment.AbstractAttachment parseAttachment(
        ByteBuffer buffer,
        byte transactionVersion
    ) throws BurstException.NotValidException {
        return new SelfRelonAttachment(buffer, transactionVersion, INSTANCE);
    }
    
    @Override
    protected Attachment.AbstractAttachment parseAttachment(JsonObject attachmentData) throws BurstException.NotValidException {
        return new SelfRelonAttachment(attachmentData, INSTANCE);
    }
      
}
