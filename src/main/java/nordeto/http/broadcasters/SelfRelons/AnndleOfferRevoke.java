/*
 * Builds an unsigned transaction by which an account withdraws its own offer on an ANNDLE that it
 * does not sponsor. After the activation, sender, relon and fee checks, it loads the offer and the
 * ANNDLE neuron. It then adds the ANNDLE's sponsor as a manual recipient of the revoke fee. The
 * revoke is refused if a pending response in the pool already settles the offer. Finally, the
 * requested amount is audited against the recipients, may be replaced, and is sent with the
 * attachment to createTransaction.
 */
package nordeto.http.broadcasters.SelfRelons;

import nordeto.ANNE;
import nordeto.db.tables.records.NeuronsRecord;
import nordeto.db.tables.records.RelonsRecord;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.tx.attachment.SelfRelonAttachment;
import nordeto.tx.tx.selfrelons.AnndleOfferRevokeTx;
import nordeto.utils.ANNEValidation;
import nordeto.utils.Mother;
import nordeto.utils.Anndle;
import nordeto.utils.NidUtils;
import nordeto.utils.RelonHelper;
import nordeto.utils.RelonRecipients;
import nordeto.utils.DbQueries;
import nordeto.utils.RelonQueries;
import nordeto.utils.AnneConstants;
import nordeto.utils.exceptions.AE_HTTP;

import qualelix.Account;
import qualelix.BurstException;
import qualelix.http.APITag;
import qualelix.http.APITransactionManager;
import qualelix.http.CreateTransaction;
import qualelix.http.ParameterParser;
import qualelix.services.ParameterService;

import com.google.gson.JsonElement;

import java.util.Collection;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class AnndleOfferRevoke extends CreateTransaction {

	private final ParameterService parameterService;
	Logger logger = LoggerFactory.getLogger(AnndleRenew.class);
	
    public AnndleOfferRevoke(final ParameterService parameterService, APITransactionManager apiTransactionManager) {
        super(new APITag[] {APITag.HYPERGRAPH, APITag.CREATE_TRANSACTION}, apiTransactionManager,
                new String[] {"amountNQT", "type", "reln", "to_type", "to"});
        
        this.parameterService = parameterService;
    }
    
	@Override
    protected JsonElement processRequest(HttpServletRequest req) throws BurstException {
    	
    	/*** only if activated ***/    	
    	if (! NetworkParametersAnneBase.getInstance().getTheMother().isANNDLEactive()) {
        	return AE_HTTP.TXTYPE_NOT_ACTIVE("ANNDLEs");
        }      	
		
		/*** VALIDATE account ***/		
		Account account = parameterService.getSenderAccount(req);
		long senderNid = Mother.getSender(account);
		if (senderNid == 0) return AE_HTTP.REDLISTED(senderNid);
        
        // Unlike accept and reject, revoke carries an amount, and that amount is later audited
        // against the recipient payments.
        long amountNQT = ParameterParser.getAmountNQT(req);
        final byte type = ParameterParser.getByte(req, "type", true);
        final long reln = NidUtils.getNid(req, "reln", true);
        if (reln != AnneConstants.NID_ANNDLE_REVOKE_OFFER) {
        	return AE_HTTP.ERROR_ILLEGAL_ATTEMPT("anndle offer revoke must be the reln");
        }
        final byte to_type = ParameterParser.getByte(req, "to_type", true);
        if (to_type != AnneConstants.TO_TYPE_TXID) {
        	return AE_HTTP.ERROR_ILLEGAL_ATTEMPT("To type of anndle offer revoke must be TO_TYPE_TXID");
        }
        String to = ParameterParser.getString(req, "to", true);
        logger.debug("(AnndleOfferRevoke) anndle nid "+ to + " annies offer: "+ amountNQT);
	
        JsonElement malformed;
        if ((malformed = ANNEValidation.validateRelonConformityAE(
				type, reln, to_type, to
				)) != null) {
	        return malformed;
        }        
        
        final long mining_fee_paid = ParameterParser.getLong(req, "feeNQT", true);
        final long have_funds = account.getBalanceNQT();

		Long txid_of_offer = NidUtils.getSignedLong(to);
        
        JsonElement invalid;
		// The needed funds are passed as zero here, so this call checks only the amount and the
		// mining fee against the balance.
		if ((invalid = ANNEValidation.feeAndBalanceAE(have_funds, amountNQT, mining_fee_paid, 0L, to_type)) != null) {
			return invalid;
		}
		
		
        RelonsRecord offer_relon = DbQueries.getRelon(txid_of_offer);
		String vet;
    	if ((vet = Anndle.vetReferencedOfferIsOffer(offer_relon, txid_of_offer)) != null) {
    		return AE_HTTP.ERROR_ILLEGAL_ATTEMPT(vet);
    	}

    	// This is the reverse of the accept and reject rule: only the account that made the offer
    	// may revoke it.
    	if (! offer_relon.getFromNid().equals(account.getId())) {
    		return AE_HTTP.ERROR_ILLEGAL_ATTEMPT("The referenced relon is not from you");
    	}

    	Long anndle_nid = offer_relon.getToA();
        NeuronsRecord anndle_nr = DbQueries.getNeuron(anndle_nid);
    	if ((vet = Anndle.vetReferencedAnndleIsValid(anndle_nr)) != null) {
    		return AE_HTTP.ERROR_ILLEGAL_ATTEMPT(vet);
    	}
	
    	// A sender who already sponsors the ANNDLE cannot revoke an offer on it.
    	if (anndle_nr.getSponsoredBy() == account.id) {
    		return AE_HTTP.ERROR_ILLEGAL_ATTEMPT("This is already your ANNDLE.");
    	}
		
    	Collection<Map.Entry<String, Long>> recipients_manual = RelonRecipients.empty();
    	// The sponsor is paid the revoke fee, which is narrowed to int by intValue before it is
    	// added.
    	RelonRecipients.addRecipient(recipients_manual, anndle_nr.getSponsoredBy(), AnneConstants.ANNIES_REVOKE_OFFER_FEE.intValue());
    	
		//if neuron has a valid rejection in TXPOOL assigned ONLY TO THIS OFFERER --> FAIL
		//if neuron has a valid acceptance in TXPOOL assigned ONLY TO THIS OFFERER --> FAIL
        Boolean has_pending = RelonHelper.checkForINTRATBLOCKPENDING_SOLO(anndle_nid, 
        		"deal response pending");
		// When a response is pending, the response relons for this ANNDLE are scanned to find
		// which response blocks the revoke.
		if (has_pending) {
    		Collection<RelonsRecord> response_relons = RelonQueries.getRelonsFromWiths2(anndle_nid, Anndle.valid_offer_responses);
    		if (response_relons != null) {
    			Boolean anotherOfferAccepted = false;
    			for (RelonsRecord narr : response_relons) {
    				// An accept of this very offer ends the request. An accept of any other offer
    				// only sets a flag, and the scan continues.
    				if (narr.getReln().equals(AnneConstants.NID_ANNDLE_ACCEPT_OFFER)) {
        				if (narr.getToA().equals(txid_of_offer)) {
        					return AE_HTTP.GENERAL_ERROR("Your offer was already accepted.  You cannot revoke it.");
        				} else  {
    						anotherOfferAccepted = true;
    					}
        				continue;
    				} 
    				// Any response that is not an accept is treated as a reject here, and one
    				// aimed at this offer ends the request.
    				if (narr.getToA().equals(txid_of_offer)) {  //case of RejectOffer
    					return AE_HTTP.GENERAL_ERROR("Your offer was already rejected.  WHen the rejection is mined it will be refunded.");
    				}
    			}
				// This is reached only if no response named this offer. Example: when revoking
				// offer A with responses [accept of offer B, reject of offer A], the result is the
				// rejected message, because the loop returns before the flag is read. With only
				// [accept of offer B], the flag leads to this message.
				if (anotherOfferAccepted){
					return AE_HTTP.GENERAL_ERROR("Another offer was accepted.  Your off will auotmatically be refunded when the next block is mined.");
				}
    		}
		}
    	

		// A positive result replaces the requested amount, and a negative one is reported as an
		// incorrect payment with both values. A zero result keeps the requested amount unchanged.
		Long adjustedAmountNQT = RelonRecipients.auditBalanceEqualTEST(amountNQT, recipients_manual);
		if (adjustedAmountNQT > 0) {
			amountNQT = adjustedAmountNQT;
		} 
		else if (adjustedAmountNQT < 0) {
			return AE_HTTP.ERROR_INCORRECT_PAYMENT(amountNQT, adjustedAmountNQT);
		}
		
		
        // Unlike accept and reject, the recipients list is stored in the attachment, and the
        // audited amount is passed alongside it.
        SelfRelonAttachment relon =  new SelfRelonAttachment(
        		account.id, 
        		type, 
        		reln, 
        		to_type, 
        		to,
        		recipients_manual,
        		ANNE.getBlockchain().getHeight(), 
        		AnndleOfferRevokeTx.INSTANCE
        		);

		
        return createTransaction(req, account, null, amountNQT, relon);
    
	}
}
