/*
 * Builds a buy-side offer transaction on an anndle neuron that anne owns, paying a pester fee to
 * the current sponsor and the rest to the anndle. The request must pass the anndle activity flag,
 * a non-zero sender nid, the anndle-offer reln, the anne target type and relon conformity. Next,
 * it checks that the balance covers the anndle's minimum user offer plus the pester fee. The offer
 * then must target a real anndle with node-global origin, anne must own it and another account
 * must sponsor it, and no sponsorship change may be pending. Finally, the payee list is audited
 * and passed in a SelfRelonAttachment to the inherited createTransaction.
 */
package nordeto.http.broadcasters.SelfRelons;

import nordeto.ANNE;
import nordeto.db.tables.records.NeuronsRecord;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.tx.attachment.SelfRelonAttachment;
import nordeto.tx.tx.selfrelons.AnndleBuysideOfferTx;
import nordeto.utils.ANNEValidation;
import nordeto.utils.Mother;
import nordeto.utils.RelonRecipients;
import nordeto.utils.NeuronUtils;
import nordeto.utils.NidUtils;
import nordeto.utils.AnneConstants;
import nordeto.utils.RelonHelper;
import nordeto.utils.Anndle;
import nordeto.utils.exceptions.AE_HTTP;
import nordeto.utils.DbQueries;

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

public final class AnndleBuysideOffer extends CreateTransaction {

    private final ParameterService parameterService;
    
    /**
     * This logger is named after AnndleRenew.class, not this class.
     */
    Logger logger = LoggerFactory.getLogger(AnndleRenew.class);

    public AnndleBuysideOffer(ParameterService parameterService, APITransactionManager apiTransactionManager) {
        super(new APITag[] {APITag.HYPERGRAPH, APITag.CREATE_TRANSACTION}, apiTransactionManager, "amountNQT", "type", "reln", "to_type", "to");
        this.parameterService = parameterService;
    }

    @Override
    protected JsonElement processRequest(HttpServletRequest req) throws BurstException {
    	
        // Gated on the anndle flag rather than the ASDF flag used by the risk endpoints.
        if (!NetworkParametersAnneBase.getInstance().getTheMother().isANNDLEactive()) {
            return AE_HTTP.TXTYPE_NOT_ACTIVE("ANNDLEs");
        }

        Account account = parameterService.getSenderAccount(req);

        //check senders's existence and activity
        long senderNid = Mother.getSender(account);
        if (senderNid == 0) {
            return AE_HTTP.REDLISTED(senderNid);
        }

        long amountNQT = ParameterParser.getAmountNQT(req);

        byte type = ParameterParser.getByte(req, "type", true);

        long reln = NidUtils.getNid(req, "reln", true);
        // Only AnneConstants.NID_ANNDLE_OFFER is accepted as the reln.
        if (reln != AnneConstants.NID_ANNDLE_OFFER) {
            return AE_HTTP.ERROR_ILLEGAL_ATTEMPT("ANNDLE offer must be the reln");
        }

        // 1 is TO_TYPE_ANNE
        byte to_type = ParameterParser.getByte(req, "to_type", true);
        if (to_type != AnneConstants.TO_TYPE_ANNE) {
            return AE_HTTP.ERROR_ILLEGAL_ATTEMPT("To type of anndle offer must be TO_TYPE_ANNE");
        }

        //EXPECTING neuron nid of anndle, not the nid of the offer!
        String to = ParameterParser.getString(req, "to", true);
        
        logger.debug("(AnndleBuysideOffer) anndle nid "+ to + " annies offer: " + amountNQT);
            	
        //Do general transactional validation
        JsonElement malformed = ANNEValidation.validateRelonConformityAE(type, reln, to_type, to);
        if (malformed != null) {
        	return malformed;
        }
        
        long mining_fee_paid = ParameterParser.getLong(req, "feeNQT", true);    	
    	long have_funds = account.getBalanceNQT();
        
        Long anndle_nid = NidUtils.getSignedLong(to);
        Anndle anndleOffer = new Anndle(anndle_nid);
        NeuronsRecord nr = DbQueries.getNeuron(anndle_nid);
        
        //Basic funding check
        long funds_needed = anndleOffer.min_user_offer + AnneConstants.ANNIES_BUY_OFFER_PESTER_FEE.intValue();
        JsonElement invalid = ANNEValidation.feeAndBalanceAE(have_funds, amountNQT, mining_fee_paid, funds_needed, to_type);
        if (invalid!= null) {	
        	return invalid;
        }
                
        // The payees are built before the neuron checks below, so if one of those checks fails
        // this list is simply dropped.
        Collection<Map.Entry<String, Long>> recipients_manual = RelonRecipients.empty();
        
        // The current sponsor always receives exactly the pester fee, and the anndle nid gets the
        // remainder. With an amount of 5000 and a fee of F, the anndle receives 5000 − F.
        RelonRecipients.addRecipient(recipients_manual, nr.getSponsoredBy(), AnneConstants.ANNIES_BUY_OFFER_PESTER_FEE.intValue());			
        RelonRecipients.addRecipient(recipients_manual, anndle_nid, amountNQT - AnneConstants.ANNIES_BUY_OFFER_PESTER_FEE.intValue());
        
        // The neuron's be field must equal the anndle nid, so offers on other neuron kinds are
        // refused.
        if( nr.getBe().longValue() != AnneConstants.NID_ANNDLE.longValue()) {
        	return AE_HTTP.ERROR_ILLEGAL_ATTEMPT("THIS IS NOT AN ANNDLE");
        }
        
        // A sender who already sponsors this anndle cannot bid on it.
        if(nr.getSponsoredBy().longValue() == account.id) {
        	return AE_HTTP.ERROR_ILLEGAL_ATTEMPT("THIS IS ALREADY YOUR ANNDLE.");
        }
        
        // Only anndles whose owner is the anne nid can take offers.
        if( nr.getOwnedBy().longValue() != AnneConstants.NID_ANNE.longValue()) {
        	return AE_HTTP.ERROR_ILLEGAL_ATTEMPT("THIS ANNDLE IS NOT OWNED BY ANNE");
        }
        
        //Check to make sure ANNDLE originated correctly (6 is node global)
        if( nr.getOrigin().byteValue() != 6) 
        {
        	return AE_HTTP.ERROR_ILLEGAL_ATTEMPT("Only Anndles with origin of node global are valid here.");
        }
        
        // Looks for a pending sponsorship change on this anndle in the mempool. The Boolean result
        // is unboxed by the if below.
        Boolean has_pending = RelonHelper.checkForINTRATBLOCKPENDING_SOLO(anndle_nid, "pending sponsorship chg"); 

        if(has_pending) {
        	return AE_HTTP.GENERAL_ERROR("A pending sponsorship change is in the mempool and affects this neuron.");
        }
                
		// A positive audit result replaces the amount, a negative one aborts with an
		// incorrect-payment error, and zero keeps the offer amount.
		Long adjustedAmountNQT = RelonRecipients.auditBalanceEqualTEST(amountNQT, recipients_manual); //proper amt to audit, excess recipient balance, or error
        if (adjustedAmountNQT > 0L) {
            amountNQT = adjustedAmountNQT;
        } else if(adjustedAmountNQT < 0L){
        	return AE_HTTP.ERROR_INCORRECT_PAYMENT(amountNQT, adjustedAmountNQT);
        }
        
        // The "to" field still holds the anndle's neuron nid. The payee split travels in the
        // attachment along with the current height.
        SelfRelonAttachment relon = new SelfRelonAttachment(account.id, type, reln, to_type, to, recipients_manual, ANNE.getBlockchain().getHeight(), AnndleBuysideOfferTx.INSTANCE); 

        return createTransaction(req, account, null, amountNQT, relon);

    }

}
