/*
 * Builds an unsigned transaction by which the sponsor of an ANNDLE rejects an offer relon that
 * another account made on it. The checks run in this order: activation, sender, reln and to_type,
 * relon conformity, fee and balance, then the offer and neuron lookups. The first check that fails
 * returns its JSON error. Unlike the accept endpoint, the lookups use the query methods without a
 * DSL context, and no mempool check runs. The attachment then goes to createTransaction with a
 * zero amount.
 */
package nordeto.http.broadcasters.SelfRelons;

import nordeto.ANNE;
import nordeto.db.tables.records.NeuronsRecord;
import nordeto.db.tables.records.RelonsRecord;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.tx.attachment.SelfRelonAttachment;
import nordeto.tx.tx.selfrelons.AnndleOfferRejectTx;
import nordeto.utils.ANNEValidation;
import nordeto.utils.Mother;
import nordeto.utils.Anndle;
import nordeto.utils.NidUtils;
import nordeto.utils.DbQueries;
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

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class AnndleOfferReject extends CreateTransaction {

	private final ParameterService parameterService;
	Logger logger = LoggerFactory.getLogger(AnndleRenew.class);

    public AnndleOfferReject(final ParameterService parameterService, APITransactionManager apiTransactionManager) {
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
		// A zero sender id ends the request with the redlisted error, which carries that zero.
		if (senderNid == 0) return AE_HTTP.REDLISTED(senderNid);
		

        /*** VALIDATE RELON, _to_type, _to ***/ 
		
        final byte type = ParameterParser.getByte(req, "type", true);
        final long reln = NidUtils.getNid(req, "reln", true);
        // Only the reject-offer reln is accepted by this endpoint.
        if (reln != AnneConstants.NID_ANNDLE_REJECT_OFFER) {
        	return AE_HTTP.ERROR_ILLEGAL_ATTEMPT("ANNDLE offer must be the reln");
        }
        final byte to_type = ParameterParser.getByte(req, "to_type", true);
        // A reject points at the offer's transaction id, so to_type must be the txid type.
        if (to_type != AnneConstants.TO_TYPE_TXID) {
        	return AE_HTTP.ERROR_ILLEGAL_ATTEMPT("To type of anndle offer must be TO_TYPE_TXID");
        }
        String to = ParameterParser.getString(req, "to", true);

        
        JsonElement malformed;
        if ((malformed = ANNEValidation.validateRelonConformityAE(
				type, reln, to_type, to
				)) != null) {
	        return malformed;
        }        
        
        final long mining_fee_paid = ParameterParser.getLong(req, "feeNQT", true);
        final long have_funds = account.getBalanceNQT();
		
        // Rejecting moves no coins, so this check only makes sure the balance covers the mining
        // fee.
        final long funds_needed = 0L;
        JsonElement invalid;
		if ((invalid = ANNEValidation.feeAndBalanceAE(have_funds, 0L, mining_fee_paid, funds_needed, to_type)) != null) {
			return invalid;
		}
		Long txid_of_offer = NidUtils.getSignedLong(to);
        // Looks up the offer relon by the txid parsed from to.
        RelonsRecord offer_relon = DbQueries.getRelon(txid_of_offer);
        
		String vet;
    	// This vet runs before any field of offer_relon is read, so a missing relon or one that is
    	// not an offer returns the vet message instead of being read.
    	if ((vet = Anndle.vetReferencedOfferIsOffer(offer_relon, txid_of_offer)) != null) {
    		return AE_HTTP.ERROR_ILLEGAL_ATTEMPT(vet);
    	}

    	// An account cannot reject its own offer; in the revoke endpoint, an offer made by the
    	// sender is the required case.
    	if (offer_relon.getFromNid().equals(account.getId())) {
    		return AE_HTTP.ERROR_ILLEGAL_ATTEMPT("The referenced relon is from you! (lol)");
    	}

    	// The ANNDLE is the neuron named by the offer's toA value.
    	NeuronsRecord anndle_nr = DbQueries.getNeuron(offer_relon.getToA());
    	if ((vet = Anndle.vetReferencedAnndleIsValid(anndle_nr)) != null) {
    		return AE_HTTP.ERROR_ILLEGAL_ATTEMPT(vet);
    	}
	
    	// Only the current sponsor may reject offers on this ANNDLE.
    	if (anndle_nr.getSponsoredBy() != account.id) {
    		return AE_HTTP.ERROR_ILLEGAL_ATTEMPT("You don't control this ANNDLE.");
    	}
    	
        SelfRelonAttachment relon =  new SelfRelonAttachment(
        		account.id, 
        		type, 
        		reln, 
        		to_type, 
        		to,
        		null,
        		ANNE.getBlockchain().getHeight(), 
        		AnndleOfferRejectTx.INSTANCE
        		);

		
        // A zero amount and a null recipient argument are passed, as in the accept endpoint.
        return createTransaction(req, account, null, 0L, relon);
    
	}
}
