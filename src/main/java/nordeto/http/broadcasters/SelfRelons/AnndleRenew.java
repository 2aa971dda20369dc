/*
 * Builds an unsigned transaction by which the sponsor of an ANNDLE renews it, paying the current
 * renewal price to the ANNDLE fund. The price comes from an Anndle object built from the target
 * neuron id. It feeds both the fee and balance check and the single manual recipient. After the
 * neuron, sponsorship and mempool checks, the requested amount is audited against that recipient
 * list and may be replaced. The attachment then goes to createTransaction with the final amount.
 */
package nordeto.http.broadcasters.SelfRelons;

import nordeto.ANNE;
import nordeto.db.tables.records.NeuronsRecord;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.tx.attachment.SelfRelonAttachment;
import nordeto.tx.tx.selfrelons.AnndleRenewTx;
import nordeto.utils.ANNEValidation;
import nordeto.utils.Mother;
import nordeto.utils.Anndle;
import nordeto.utils.NidUtils;
import nordeto.utils.RelonHelper;
import nordeto.utils.RelonRecipients;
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

import java.util.Collection;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class AnndleRenew extends CreateTransaction {

    private final ParameterService parameterService;
	Logger logger = LoggerFactory.getLogger(AnndleRenew.class);

    public AnndleRenew(final ParameterService parameterService, APITransactionManager apiTransactionManager) {
        super(new APITag[] {APITag.HYPERGRAPH, APITag.CREATE_TRANSACTION}, apiTransactionManager,
                new String[] {"amountNQT", "type", "reln", "to_type", "to"});
		
        this.parameterService = parameterService;
    }
    
	@Override
    protected JsonElement processRequest(HttpServletRequest req) throws BurstException {

    	
        if (! NetworkParametersAnneBase.getInstance().getTheMother().isANNDLEactive()) {
        	return AE_HTTP.TXTYPE_NOT_ACTIVE("ANNDLEs");
        }
		
		
		/*** VALIDATE account ***/		
		Account account = parameterService.getSenderAccount(req);
		long senderNid = Mother.getSender(account);
		if (senderNid == 0) return AE_HTTP.REDLISTED(senderNid);
		
        // The amount parsed here is the caller's proposed payment; the audit further down may
        // replace it.
        long amountNQT = ParameterParser.getAmountNQT(req);
        
        final byte type = ParameterParser.getByte(req, "type", true);
        final long reln = NidUtils.getNid(req, "reln", true);
        if (reln != AnneConstants.NID_ANNDLE_RENEW) {
        	return AE_HTTP.ERROR_ILLEGAL_ATTEMPT("ANNDLE renew must be the reln");
        }
        final byte to_type = ParameterParser.getByte(req, "to_type", true);
        // Renew targets the ANNDLE neuron itself, so to_type must be TO_TYPE_ANNE rather than a
        // txid as in the offer endpoints.
        if (to_type != AnneConstants.TO_TYPE_ANNE) {
        	return AE_HTTP.ERROR_ILLEGAL_ATTEMPT("To type of anndle renew must be TO_TYPE_ANNE");
        }
        String to = ParameterParser.getString(req, "to", true);
        logger.debug("(AnndleRenew) anndle nid "+ to + " amountNQT "+ amountNQT);

        JsonElement malformed;
        if ((malformed = ANNEValidation.validateRelonConformityAE(
				type, reln, to_type, to
				)) != null) {
	        return malformed;
        }        
        
        final long mining_fee_paid = ParameterParser.getLong(req, "feeNQT", true);
        final long have_funds = account.getBalanceNQT();


        Long anndle_nid = NidUtils.getSignedLong(to);
        // The renewal price is read from this object and used three times below: in the balance
        // check, in the price gate and in the recipient entry.
        Anndle anndleInfo = new Anndle(anndle_nid);
        
        JsonElement invalid;
		// Here the renewal price is passed as the funds needed, so the balance must cover it as
		// well as the amount and the fee.
		if ((invalid = ANNEValidation.feeAndBalanceAE(have_funds, amountNQT, mining_fee_paid, anndleInfo.renew_now_annies_price, to_type)) != null) {
			return invalid;
		}
	
		
		// A price of zero or below refuses the renewal; the balance check above has already run
		// with that same value.
		if (anndleInfo.renew_now_annies_price <= 0) {
			return AE_HTTP.ERROR_ILLEGAL_ATTEMPT("This anndle cannot be renewed.");
		}
		Collection<Map.Entry<String, Long>> recipients_manual = RelonRecipients.empty();
		// The ANNDLE fund is the only recipient, and it receives the full renewal price.
		RelonRecipients.addRecipient(recipients_manual, AnneConstants.NID_ANNDLE_FUND, anndleInfo.renew_now_annies_price); //LET THEM PAY RENEWAL FEE
		

        // The neuron is loaded only after the price checks, and the vet runs before its sponsor is
        // read.
        NeuronsRecord anndle_nr = DbQueries.getNeuron(anndle_nid);
    	String vet;
    	if ((vet = Anndle.vetReferencedAnndleIsValid(anndle_nr)) != null) {
    		return AE_HTTP.ERROR_ILLEGAL_ATTEMPT(vet);
    	}
	
    	// Only the account that currently sponsors the ANNDLE may renew it.
    	if (anndle_nr.getSponsoredBy() != account.id) {
    		return AE_HTTP.ERROR_ILLEGAL_ATTEMPT("You don't control this ANNDLE.");
    	}
    	

		// This uses the check without a DSL context; any pending sponsorship change on this neuron
		// refuses the renewal.
		Boolean has_pending = RelonHelper.checkForINTRATBLOCKPENDING_SOLO(anndle_nid, 
				"pending sponsorship chg");
    	if (has_pending) {
    		return AE_HTTP.GENERAL_ERROR("A pending sponsorship change is in the mempool and affects this neuron.");
    	}
    	
		// If the audit returns a positive value, it becomes amountNQT. A negative value returns
		// the incorrect-payment error with the requested and audited values. Zero leaves the
		// requested amount as it is.
		Long adjustedAmountNQT = RelonRecipients.auditBalanceEqualTEST(amountNQT, recipients_manual);
		if (adjustedAmountNQT > 0) {
			amountNQT = adjustedAmountNQT;
		} 
		else if (adjustedAmountNQT < 0) {
			return AE_HTTP.ERROR_INCORRECT_PAYMENT(amountNQT, adjustedAmountNQT);
		}
		
        SelfRelonAttachment relon =  new SelfRelonAttachment(
        		account.id, 
        		type, 
        		reln, 
        		to_type, 
        		to,
        		recipients_manual,
        		ANNE.getBlockchain().getHeight(), 
        		AnndleRenewTx.INSTANCE
        		);

		
        return createTransaction(req, account, null, amountNQT, relon);
    
	}
}
