/*
 * Builds an unsigned transaction by which the sponsor of an ANNDLE accepts an offer relon that
 * another account made on it. The request passes these steps in order: the activation gate, the
 * sender check, checks on the relon fields (reln, to_type, to), and the fee and balance check.
 * Database checks then run inside one DSL context. The first step that fails returns its JSON
 * error and ends the request. When every check returns null, a SelfRelonAttachment is built and
 * handed to createTransaction with a zero amount.
 */
package nordeto.http.broadcasters.SelfRelons;

import nordeto.ANNE;
import nordeto.db.tables.records.NeuronsRecord;
import nordeto.db.tables.records.RelonsRecord;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.tx.attachment.SelfRelonAttachment;
import nordeto.tx.tx.selfrelons.AnndleOfferAcceptTx;
import nordeto.utils.ANNEValidation;
import nordeto.utils.Mother;
import nordeto.utils.Anndle;
import nordeto.utils.NidUtils;
import nordeto.utils.RelonHelper;
import nordeto.utils.DbQueries;
import nordeto.utils.AnneConstants;
import nordeto.utils.exceptions.AE_HTTP;

import qualelix.Account;
import qualelix.BurstException;
import qualelix.db.sql.Db;
import qualelix.http.APITag;
import qualelix.http.APITransactionManager;
import qualelix.http.CreateTransaction;
import qualelix.http.ParameterParser;
import qualelix.services.ParameterService;

import com.google.gson.JsonElement;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class AnndleOfferAccept extends CreateTransaction {

	private final ParameterService parameterService;
	Logger logger = LoggerFactory.getLogger(AnndleRenew.class);

	public AnndleOfferAccept(final ParameterService parameterService, APITransactionManager apiTransactionManager) {
		// The string array names the request parameters this endpoint accepts, and the tags file
		// it under hypergraph and transaction creation.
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
		// A sender id of zero refuses the request, and that zero is the value passed into the
		// error.
		long senderNid = Mother.getSender(account);
		if (senderNid == 0) return AE_HTTP.REDLISTED(senderNid);
		

        /*** VALIDATE RELON, _to_type, _to ***/ 
		
        final byte type = ParameterParser.getByte(req, "type", true);
        final long reln = NidUtils.getNid(req, "reln", true);
        // Only the accept-offer reln passes, so this endpoint cannot be used to create some other
        // kind of relon.
        if (reln != AnneConstants.NID_ANNDLE_ACCEPT_OFFER) {
        	return AE_HTTP.ERROR_ILLEGAL_ATTEMPT("ANNDLE offer accept must be the reln");
        }
        final byte to_type = ParameterParser.getByte(req, "to_type", true);
        // The target must be a transaction id, because the offer being accepted is identified by
        // the transaction that created it.
        if (to_type != AnneConstants.TO_TYPE_TXID) {
        	return AE_HTTP.ERROR_ILLEGAL_ATTEMPT("To type of anndle offer accept must be TO_TYPE_TXID");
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
		
        // Accepting moves no coins, so both the amount and the needed funds are passed as zero and
        // only the mining fee has to be covered.
        final long funds_needed = 0L;
        JsonElement invalid;
		if ((invalid = ANNEValidation.feeAndBalanceAE(have_funds, 0L, mining_fee_paid, funds_needed, to_type)) != null) {
			return invalid;
		}
	
		// The to string is read as a signed long: the offer's transaction id, used for the relon
		// lookup below.
		Long txid_of_offer = NidUtils.getSignedLong(to);
		
		JsonElement error;
        // All lookups share one DSL context. The lambda returns null when every check passes,
        // otherwise the first error it meets, and that error becomes the response.
        if ((error = Db.useDSLContext(ctx-> {
			String vet;
        	RelonsRecord offer_relon = DbQueries.getRelon(ctx, txid_of_offer);
        	// The offer vet runs first, so offer_relon is read below only after the vet reports no
        	// problem.
        	if ((vet = Anndle.vetReferencedOfferIsOffer(offer_relon, txid_of_offer)) != null) {
        		return AE_HTTP.ERROR_ILLEGAL_ATTEMPT(vet);
        	}
        	if (offer_relon.getFromNid().equals(account.getId())) {
        		return AE_HTTP.ERROR_ILLEGAL_ATTEMPT("The referenced relon is from you! (lol)");
        	}
        	// The offer's toA value is the ANNDLE neuron that the offer targets.
        	NeuronsRecord anndle_nr = DbQueries.getNeuron(ctx, offer_relon.getToA());
        	if ((vet = Anndle.vetReferencedAnndleIsValid(anndle_nr)) != null) {
        		return AE_HTTP.ERROR_ILLEGAL_ATTEMPT(vet);
        	}

        	// Only the account that currently sponsors the ANNDLE may accept an offer on it.
        	if (anndle_nr.getSponsoredBy() != account.id) {
        		return AE_HTTP.ERROR_ILLEGAL_ATTEMPT("You don't control this ANNDLE.");
        	}
    	

        	Long anndle_nid = offer_relon.getToA();
    		// A pending sponsorship change for this neuron in the pool refuses the accept while it
    		// is waiting.
    		Boolean has_pending = RelonHelper.checkForINTRATBLOCKPENDING(ctx, anndle_nid,
    				"pending sponsorship chg");
        	if (has_pending) {
        		return AE_HTTP.GENERAL_ERROR("A pending sponsorship change is in the mempool and affects this neuron.");
        	}
			return null;
		})) != null) {
			return error;
		}
		
        // No recipients list is passed; the attachment records the sender, the relon fields and
        // the current chain height.
        SelfRelonAttachment relon =  new SelfRelonAttachment(
        		account.id, 
        		type, 
        		reln, 
        		to_type, 
        		to,
        		null,
        		ANNE.getBlockchain().getHeight(), 
        		AnndleOfferAcceptTx.INSTANCE
        		);

		
        return createTransaction(req, account, null, 0L, relon);
    
	}
}
