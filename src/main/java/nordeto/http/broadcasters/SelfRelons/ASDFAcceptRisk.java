/*
 * Builds and broadcasts an "accept risk" transaction against an ASDF neuron. The request only gets
 * through if ASDFs are active on the network. The sender must resolve to a non-zero nid, the reln
 * must be the accept-risk nid and the target type must be anne. The fee, balance and relon shape
 * checks must pass, and the amount must be at least 1000 annies. Next, ASDF.validateRiskTaken may
 * veto the request, RelonRecipients builds and audits the payee list, and the inherited
 * createTransaction receives a SelfRelonAttachment. Every check returns an error JSON on failure,
 * so the first failing step ends the request and no transaction is created.
 */
package nordeto.http.broadcasters.SelfRelons;

import nordeto.ANNE;
import nordeto.db.tables.records.NeuronsRecord;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.tx.attachment.SelfRelonAttachment;
import nordeto.tx.tx.selfrelons.ASDFAcceptRiskTx;
import nordeto.utils.ANNEValidation;
import nordeto.utils.ASDF;
import nordeto.utils.Mother;
import nordeto.utils.RelonRecipients;
import nordeto.utils.NeuronUtils;
import nordeto.utils.AsdfUtils;
import nordeto.utils.NidUtils;
import nordeto.utils.exceptions.AE_HTTP;
import nordeto.utils.DbQueries;
import nordeto.utils.AnneConstants;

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

public final class ASDFAcceptRisk extends CreateTransaction {

    private final ParameterService parameterService;
    
    Logger logger = LoggerFactory.getLogger(ASDFAcceptRisk.class);

    public ASDFAcceptRisk(ParameterService parameterService, APITransactionManager apiTransactionManager) {
        // The names after the manager are the request parameter names this endpoint declares to
        // CreateTransaction.
        super(new APITag[] {APITag.HYPERGRAPH, APITag.CREATE_TRANSACTION}, apiTransactionManager, "amountNQT", "type", "reln", "to_type", "to");
        this.parameterService = parameterService;
    }

    @Override
    protected JsonElement processRequest(HttpServletRequest req) throws BurstException {
    	
        // Checked first, so no parsing, balance lookup or database query runs while ASDFs are
        // switched off.
        if (!NetworkParametersAnneBase.getInstance().getTheMother().isASDFactive()) {
            return AE_HTTP.TXTYPE_NOT_ACTIVE("ASDFs");
        }

        Account account = parameterService.getSenderAccount(req);

        //check senders's existence and activity
        long senderNid = Mother.getSender(account);
        // A zero nid from Mother.getSender stops the request, and the error is built from that
        // zero value.
        if (senderNid == 0) {
            return AE_HTTP.REDLISTED(senderNid);
        }

        long amountNQT = ParameterParser.getAmountNQT(req);

        byte type = ParameterParser.getByte(req, "type", true);

        long reln = NidUtils.getNid(req, "reln", true);
        // Any other reln is refused, so this endpoint can only ever emit the accept-risk relation.
        if (reln != AsdfUtils.NID_ASDF_ACCEPT_RISK) {
            return AE_HTTP.ERROR_ILLEGAL_ATTEMPT("ASDF accept risk must be the reln");
        }

        // 1 is TO_TYPE_ANNE
        byte to_type = ParameterParser.getByte(req, "to_type", true);
        if (to_type != AnneConstants.TO_TYPE_ANNE) {
            return AE_HTTP.ERROR_ILLEGAL_ATTEMPT("To type of accept risk must be TO_TYPE_ANNE");
        }

        String to = ParameterParser.getString(req, "to", true);
        
        logger.debug("(ASDFAcceptRisk) asdf:"+ to + " amountNQT " + amountNQT); 
        
        
    	long have_funds = account.getBalanceNQT();

        long mining_fee_paid = ParameterParser.getLong(req, "feeNQT", true);    	
       
        // The 0 means no extra minimum beyond amount plus fee, unlike AnndleBuysideOffer, which
        // passes the funds an offer needs.
        JsonElement invalid = ANNEValidation.feeAndBalanceAE(have_funds, amountNQT, mining_fee_paid, 0, to_type);
        if (invalid!= null) {	
        	return invalid;
        }
        
        JsonElement malformed = ANNEValidation.validateRelonConformityAE(type, reln, to_type, to);
        if (malformed != null) {
        	return malformed;
        }
       
        // This runs only after the balance check has passed. With amountNQT 999 the request fails
        // here, and with 1000 it continues.
        if (amountNQT < 1000L) {
            return AE_HTTP.ERROR_ILLEGAL_ATTEMPT("wrong amount.  Accept risk must atleast be 1000 annies.");
        }
             
        /**
         * Do mgmt work for a valid accept risk
         */

        Long asdf_nid = NidUtils.getSignedLong(to);
        // The target string is read as a signed nid and used as the key of the ASDF neuron.
        NeuronsRecord asdf_neuron = DbQueries.getNeuron(asdf_nid);
        
		long extraAnnies = amountNQT;
        
        ASDF thisASDF = new ASDF(asdf_nid);
        // The sender is passed both as an account and as its id, with a null argument and a zero
        // flag. A non-empty string returned is the reason for refusal, and an empty string lets
        // the request go on.
        String result = thisASDF.validateRiskTaken(account, null, account.id, asdf_neuron, asdf_nid, extraAnnies, (byte)0);									
		if (result.length() > 0) {
			return AE_HTTP.ERROR_ILLEGAL_ATTEMPT(result);
		}
		
		//COLLECT payment data.
		Collection<Map.Entry<String, Long>> recipients_manual = RelonRecipients.payAcct(asdf_nid, amountNQT);
		
		// A positive result replaces the amount, a negative one aborts, and zero keeps the
		// requested amount. For example, if the audit returns 1200 for a request of 1000, the
		// transaction carries 1200.
		Long adjustedAmountNQT = RelonRecipients.auditBalanceEqualTEST(amountNQT, recipients_manual); //proper amt to audit, excess recipient balance, or error
        if (adjustedAmountNQT > 0L) {
            amountNQT = adjustedAmountNQT;
        } else if(adjustedAmountNQT < 0L){
        	return AE_HTTP.ERROR_INCORRECT_PAYMENT(amountNQT, adjustedAmountNQT);
        }
                 
        // The payee list and the current chain height travel inside the attachment together with
        // the accept-risk transaction type.
        SelfRelonAttachment relon = new SelfRelonAttachment(account.id, type, reln, to_type, to, recipients_manual, ANNE.getBlockchain().getHeight(), ASDFAcceptRiskTx.INSTANCE); 

        return createTransaction(req, account, null, amountNQT, relon);

    }

}
