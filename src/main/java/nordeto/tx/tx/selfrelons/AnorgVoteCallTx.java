/*
 * Defines the self-relon transaction type, subtype 6, that calls a vote on a distro request named
 * by the attachment's toA. validateAttachment first runs checks that need no stored records:
 * sender, dimension, to_type, fee and balance, and relon conformity. Only for signed transactions
 * not yet recorded does it go on to require the distro to be frozen, open the vote in the
 * database, build the vote neuron and record the relon. validateAttachmentChase reruns the same
 * validation with a flag set so the vote neuron's outs are collected and returned. applyAttachment
 * moves the relon funds, and the two parseAttachment methods rebuild the attachment from bytes or
 * JSON.
 */
package nordeto.tx.tx.selfrelons;

import nordeto.ANNE;
import nordeto.db.tables.records.NarrRecord;
import nordeto.db.tables.records.RelonsRecord;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.tx.attachment.SelfRelonAttachment;
import nordeto.utils.ANNEValidation;
import nordeto.utils.DistroVoteUtils;
import nordeto.utils.NeuronRecords;
import nordeto.utils.NidUtils;
import nordeto.utils.AnneConstants;
import nordeto.utils.RelonsNarrQueries;
import nordeto.utils.DbQueries;
import nordeto.utils.RelonQueries;
import nordeto.utils.RelonUtils;
import nordeto.utils.RelonFunds;
import nordeto.utils.Mother;
import nordeto.utils.exceptions.AnneException;

import qualelix.Account;
import qualelix.Attachment;
import qualelix.BurstException;
import qualelix.Transaction;
import qualelix.TransactionType;
import qualelix.db.sql.Db;
import qualelix.unconfirmedtransactions.UnconfirmedTransactionStoreImpl;

import com.google.gson.JsonObject;

import java.nio.ByteBuffer;
import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AnorgVoteCallTx extends SelfRelonTx {
    
    public static final TransactionType INSTANCE = new AnorgVoteCallTx();
    public static final byte ANORGVOTECALL_TX_SUBTYPE = (byte)6;
    
    @Override
    public byte getSubtype() {
        return ANORGVOTECALL_TX_SUBTYPE;
    }

    @Override
    public String getDescription() {
        return "Anorg Vote Call";
    }
    
    /**
     * Both validation methods are synchronized because the chase flag and the collected outs are
     * instance state shared by every caller of this object; the lock keeps one chase's flag from
     * turning on out collection in an unrelated validation.
     */
    @Override
    public synchronized Collection<NarrRecord> validateAttachmentChase(Transaction transaction
    ) throws BurstException.ValidationException {
        /*
        does everything validateAttachment() does
        and hands back the outs it collected
        */
        bDOINGCHASE = true;
        // Cleared first so a result left by an earlier chase is never handed back; if validation
        // stores nothing here, the caller receives null.
        passthruOuts = null;
        try {
            this.validateAttachment(transaction); //really jonky but whatever
        } finally {
            // Reset in finally so a chase that throws does not leave later plain validations
            // collecting outs.
            bDOINGCHASE = false;
        }
        return passthruOuts;
    }
    
    @Override
    public synchronized void validateAttachment(Transaction transaction
    ) throws BurstException.ValidationException {
        
        SelfRelonAttachment relon = (SelfRelonAttachment) transaction.getAttachment();
        long senderNid = Mother.getSender(transaction);
        
        // A zero sender nid is rejected before any account lookup.
        if(senderNid == 0L) {
            throw new AnneException.REDLIST("redisted nid "+NidUtils.getUnsignedString(senderNid));
        }
        Account senderAccount = Account.getAccount(senderNid);
        if(senderAccount == null) {
            throw new AnneException.UnknownNeuron("sender "+senderNid+" is an unknown neuron");
        }
        long have_funds = senderAccount.getBalanceNQT();
        
        long amountNQT = transaction.getAmountNQT();
        long mining_fee_paid = transaction.getFeeNQT();
        
        byte to_type = relon.getToType();
        
        byte type = relon.getType();
        
        long reln = relon.getReln();
        
        String to = relon.getTo();
        
        if(type != AnneConstants.TYPE_SYS_MSG) { 
            throw new AnneException.WrongRelonDimension("Vote calls must be TYPE_SYS_MSG dimension!");
        }

        if(to_type != AnneConstants.TO_TYPE_ANNE) {
            throw new AnneException.MalformedRelon("Vote calls MUST have a to_type of TO_TYPE_ANNE");
        }
        
        // The vote-call fee is checked against the sender's balance together with the amount and
        // mining fee; a non-null AnneException from the helper is thrown as the validation
        // failure.
        int fund_fee = AnneConstants.ANNIES_VOTECALL;
        AnneException fafv = ANNEValidation.feeAndBalance(have_funds, amountNQT, mining_fee_paid, fund_fee, to_type);
        if(fafv != null) {
            throw fafv;
        }
        
        AnneException vrc = ANNEValidation.validateRelonConformity(type, reln, to_type, to);
        if(vrc != null) {
            throw vrc;
        }
        
        // Everything below runs only for signed transactions, so an unsigned one passes with just
        // the checks above and makes no database writes.
        if(transaction.getSignature() != null) {
            /*
            VALIDATE
            */
            long txid = transaction.getId();
            // A txid already in the relon store means this transaction was validated before;
            // returning here keeps the vote, the vote neuron and the relon row from being created
            // twice.
            if(RelonsNarrQueries.txidExists(txid)) {
                // ALREADY VALIDATED
                return;
            }
            
            long to_a = relon.getToA(); //the distro request the vote is called on
            
            // the distro counts as frozen if it is marked froze, has a freeze relon,
            // or references a freeze tx still waiting in the unconfirmed store
            Boolean frozen = false;
            if(NeuronRecords.isFroze(to_a)) {
                frozen = true;
            } else {
                //lets try relons..
                RelonsRecord relonRecord = DbQueries.getRelon(to_a, AnneConstants.NID_FREEZE);
                if(relonRecord != null) {
                    frozen = true;
                } else {
                    String refhash = transaction.getReferencedTransactionFullHash();
                    // A null or empty referenced hash skips the unconfirmed store lookup.
                    if(refhash != null && refhash.length() > 0) {
                        // Any transaction found in the unconfirmed store under the referenced full
                        // hash sets frozen, whatever its type.
                        Transaction freeze = 
                            ((UnconfirmedTransactionStoreImpl)ANNE.getStores().getUnconfirmedTransactionStore())
                                .getTransactionInChache(refhash);
                        if(freeze != null) {
                            frozen = true;
                        }
                    }
                }
            }
            if(!frozen) {
                // The rejection is logged with the distro id before the exception is thrown.
                NetworkParametersAnneBase.getInstance().AL1Log("distro "+to_a+" must be froze to call a vote on it");
                throw new AnneException.GenProtocolRuleBreak("cannot call vote on a non-froze distro request");
            }

            DistroVoteUtils voter = new DistroVoteUtils();
            // callForDistroVote runs inside a DSL context and returns null when the vote is
            // opened, or a message that becomes the exception text.
            String msg = Db.useDSLContext((ctx) -> {
                return voter.callForDistroVote(ctx, senderNid, to_a);
            });
            if(msg != null) {
                throw new AnneException.GenProtocolRuleBreak(msg);
            }
            // The vote neuron's nid is both the source of the outs collected during a chase and
            // the value passed to setNewNid.
            Long emulated_nid = voter.makeVoteNeuron(relon, transaction);
            if(bDOINGCHASE) {
                Collection<NarrRecord> outs = RelonQueries.getAllOuts(emulated_nid);
                // A null result from getAllOuts leaves the outs unset.
                if(outs != null) {
                    this.setOuts(outs);
                }
            }
            setNewNid(emulated_nid);
            // Only the part of the amount above the vote-call fee is passed on as extra; for
            // example, an amount 25 greater than ANNIES_VOTECALL passes 25.
            long extraAnnies = amountNQT - AnneConstants.ANNIES_VOTECALL.intValue();
            RelonUtils.insertRelon_at_VALIDATE(relon, transaction, extraAnnies);
        }
    }
    
    /**
     * Logs the relon only while the blockchain processor is live, then moves the relon's funds for
     * the transaction amount.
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
            logger.info("(AnorgVoteCallTx.applyAttachment) {} ",relon.getQuickString());
        }

        SelfRelonAttachment attachment = (SelfRelonAttachment) transaction.getAttachment();
        RelonFunds.moveSelfRelonFunds(attachment, transaction.getAmountNQT());
    }
    
    /**
     * Builds the attachment from serialized bytes for the given transaction version, bound to this
     * type's INSTANCE; the JSON overload below does the same from an attachment object.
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
