/*
 * Validates a paid offer to take over sponsorship of an Anndle neuron owned by ANNE, then pays out
 * the amount and notifies the people involved. Format checks come first: feature flag, dimension,
 * sender, destination type, reln, funds and conformity. Only a signed transaction whose id is not
 * yet recorded goes on to the checks on the Anndle itself. Those checks cover its being, owner,
 * current sponsor, origin, any pending change in the block and its minimum offer. The attachment's
 * recipient list must match the split worked out here exactly, and applyAttachment later pays out
 * that same list.
 */
package nordeto.tx.tx.selfrelons;

import nordeto.db.tables.records.NarrRecord;
import nordeto.db.tables.records.NeuronsRecord;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.tx.attachment.SelfRelonAttachment;
import nordeto.utils.ANNEValidation;
import nordeto.utils.Mother;
import nordeto.utils.RelonRecipients;
import nordeto.utils.RelonsNarrQueries;
import nordeto.utils.DbQueries;
import nordeto.utils.RelonUtils;
import nordeto.utils.LnotUtils;
import nordeto.utils.NidUtils;
import nordeto.utils.AnneConstants;
import nordeto.utils.RelonHelper;
import nordeto.utils.Anndle;
import nordeto.utils.exceptions.AnneException;

import qualelix.Account;
import qualelix.Attachment;
import qualelix.BurstException;
import qualelix.Transaction;
import qualelix.TransactionType;
import qualelix.db.sql.Db;
import qualelix.services.AccountService;

import com.google.gson.JsonObject;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class AnndleBuysideOfferTx extends SelfRelonTx {

    public static final TransactionType INSTANCE = new AnndleBuysideOfferTx();

    public static final byte ANNDLE_BUYSIDEOFFER_SUBTYPE = 19;

    @Override
    public byte getSubtype() {
        return ANNDLE_BUYSIDEOFFER_SUBTYPE;
    }

    @Override
    public String getDescription() {
        return "Anndle buyside offer";
    }

    @Override
    public Collection<NarrRecord> validateAttachmentChase(Transaction transaction) throws BurstException.ValidationException {
		return super.validateAttachmentChase(transaction);
    }

    @Override
    public void validateAttachment(Transaction transaction) throws BurstException.ValidationException {
		
		// The whole type depends on a network flag; while it is off, every offer is refused before
		// any other check.
		if (!NetworkParametersAnneBase.getInstance().getTheMother().isANNDLEactive()){
			throw new AnneException.TXTYPE_NOT_ACTIVE("ANNDLEs");
		}

        SelfRelonAttachment relon = (SelfRelonAttachment) transaction.getAttachment();
		// 7: the system message dimension
		if(relon.getType() != AnneConstants.TYPE_SYS_MSG ){
            throw new AnneException.WrongRelonDimension("Add risk must be in the TYPE_SYS_MSG dimension!");
		}
    
        long senderNid = Mother.getSender(transaction);
        if (senderNid == 0) {
            throw new AnneException.REDLIST("redisted nid " + NidUtils.getUnsignedString(senderNid));
        }
        Account senderAccount = Account.getAccount(senderNid);
        if (senderAccount == null) {
            throw new AnneException.UnknownNeuron("sender " + senderNid + " is an unknown neuron");
        }
        // Unlike an invite reply, this transaction carries an amount, and that amount is also
        // checked against the balance below.
        long have_funds = senderAccount.getBalanceNQT();
		long amountNQT = transaction.getAmountNQT();

        long mining_fee_paid = transaction.getFeeNQT();
		byte to_type = relon.getToType();

		// Two checks follow: the offer must be addressed with the ANNE destination type, and it
		// must use the Anndle-offer reln.
		if(to_type != AnneConstants.TO_TYPE_ANNE ){
            throw new AnneException.MalformedRelon("To type of Anndle buyside offer must be TO_TYPE_ANNE");
		}
        
        long reln = relon.getReln();
          
        if (reln != AnneConstants.NID_ANNDLE_OFFER) {
            throw new AnneException.RESERVED_RELN("NID_ANNDLE_OFFER must be the reln");
        }
        
        // No fund fee is charged for this type, so only the amount and the mining fee count
        // against the balance.
        int fund_fee = 0;

        AnneException invalid = ANNEValidation.feeAndBalance(have_funds, amountNQT, mining_fee_paid, fund_fee, to_type);
        if (invalid != null) {
            throw invalid;
        }
		
        String to = relon.getTo();

        AnneException malformed = ANNEValidation.validateRelonConformity((byte) 7, reln, to_type, to);
        if (malformed != null) {
            throw malformed;
        }
		
		long txid;

		// txid is assigned only on the signed path, and the other paths return, so it is always
		// set when the recipient audit uses it.
		if (transaction.getSignature() != null) {
			txid = transaction.getId();
			if (RelonsNarrQueries.txidExists(txid) ) {
				return;
			}
		}else{
			return;
		}

		// The Anndle is taken from the attachment's toA and looked up as a neuron record for the
		// checks that follow.
		Long anndle_nid = relon.getToA();
		NeuronsRecord nr = DbQueries.getNeuron(anndle_nid);
		
		if(nr.getBe().longValue() != AnneConstants.NID_ANNDLE.longValue() ){
            throw new AnneException.GenProtocolRuleBreak("THIS IS NOT AN ANNDLE");
		}
		
		if(nr.getOwnedBy().longValue() != AnneConstants.NID_ANNE.longValue() ){
            throw new AnneException.GenProtocolRuleBreak("THIS ANNDLE IS NOT OWNED BY ANNE");
		}
		
		// A sender who already sponsors this Anndle cannot make an offer on it.
		if(nr.getSponsoredBy() == relon.getFrom()){
			throw new AnneException.ILLEGAL_ATTEMPT("THIS IS ALREADY YOU ANNDLE.");
		}
		// 6: origin of node global
		if(nr.getOrigin() != AnneConstants.origin_node_global ){
            throw new AnneException.ILLEGAL_ATTEMPT("Only Anndles with origin of node global are valid here.");
		}

		// Refuses the offer if a pending sponsorship change for the same Anndle is already in this
		// block, so two changes cannot race within one block.
		Boolean has_pending = RelonHelper.checkForINTRATBLOCKPENDING_SOLO(relon.getToA(),"pending sponsorship chg");
		
		if(has_pending){
            throw new AnneException.RaceConditionAvoidance("A pending change is already in this block.");
		}

		// Loads the Anndle's offer terms, including the minimum a user must offer.
		Anndle offerTerms = new Anndle(anndle_nid );
        
		
		// The amount must cover the minimum offer plus the pester fee. For example, with a minimum
		// of 1000 and a fee of 50, any amount below 1050 is refused.
		long funds_needed = offerTerms.min_user_offer + AnneConstants.ANNIES_BUY_OFFER_PESTER_FEE;
		if( amountNQT < funds_needed ){
            throw new AnneException.ILLEGAL_ATTEMPT("Potential manually gen'd TX for hack attempt detected.");
		}
		
		// Builds the expected split: the current sponsor gets the pester fee and the Anndle gets
		// the rest. With an amount of 1200 and a fee of 50, that is 50 and 1150. The audit returns
		// null when the attachment's list matches and a message when it does not.
		Collection<Map.Entry<String, Long>> recipients_manual_audit = RelonRecipients.empty();
        RelonRecipients.addRecipient(recipients_manual_audit, nr.getSponsoredBy(), AnneConstants.ANNIES_BUY_OFFER_PESTER_FEE);
        RelonRecipients.addRecipient(recipients_manual_audit, anndle_nid, amountNQT - AnneConstants.ANNIES_BUY_OFFER_PESTER_FEE);
        String bad = RelonRecipients.auditRecipientsEqual(txid, recipients_manual_audit, relon.getRecipients());
        if (bad != null) {
            throw new AnneException.WrongNeuronFeeRecipient(bad);
        }

        // Records the relon with the Anndle's share, which is the amount minus the pester fee.
        RelonUtils.insertRelon_at_VALIDATE(relon, transaction, amountNQT - AnneConstants.ANNIES_BUY_OFFER_PESTER_FEE );
		

		
    }

    /**
     * Each recipient entry holds an id at index 0 and an amount at index 1. The amount is added to
     * both the confirmed and unconfirmed balance, and the account is created if missing.
     */
    @Override
    protected void applyAttachment(Transaction transaction, Account senderAccount, Account recipientAccount, int height) {
		
		SelfRelonAttachment relon = (SelfRelonAttachment) transaction.getAttachment();

		// Collects the ids that receive the offer note, built while paying out.
		ArrayList<Long> recips = new ArrayList<>() ;
		
		AccountService accountService = NetworkParametersAnneBase.getInstance().getAcccountService();
		SelfRelonAttachment attachment = (SelfRelonAttachment) transaction.getAttachment();
		for (List<Long> recipient : attachment.getRecipients()) {
			Long reciptopay = recipient.get(0);
			// EVERY RECIPIENT IS PAID, BUT THE ANNDLE FUND GETS NO NOTE.
			if(!reciptopay.equals(AnneConstants.NID_ANNDLE_FUND)){
				recips.add(reciptopay);
			}
            accountService.addToBalanceAndUnconfirmedBalanceNQT(accountService.getOrAddAccount(reciptopay), recipient.get(1));

		}

		// The offerer is added after the loop so that they are notified as well.
		recips.add(relon.getFrom()) ;

        // Writes one note, keyed by this transaction id and the Anndle's id, to every collected
        // recipient.
        Db.useDSLContext(ctx -> {
            LnotUtils.addNoteToMulti(ctx,
                            transaction.getId(),
                            relon.getToA(),
                            AnneConstants.NID_ANNDLE,
                            recips,
                            AnneConstants.NID_ANNE,
                            "Anndle Buy Offer");
        });
		
    }

    /**
     * Binary form of the attachment, bound to this type's instance.
     */
    @Override
    public Attachment.AbstractAttachment parseAttachment(ByteBuffer buffer, byte transactionVersion) throws BurstException.NotValidException {
        return new SelfRelonAttachment(buffer, transactionVersion, INSTANCE);
    }

    /**
     * JSON form of the same attachment, also bound to INSTANCE.
     */
    @Override
    protected Attachment.AbstractAttachment parseAttachment(JsonObject attachmentData) throws BurstException.NotValidException {
        return new SelfRelonAttachment(attachmentData, INSTANCE);
    }

}
