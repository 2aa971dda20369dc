/*
 * Builds and broadcasts an "add risk" transaction that puts more annies into an existing ASDF. The
 * request passes the same gates as accept risk: ASDFs must be active, the sender nid must be
 * non-zero, the reln must be the add-risk nid and the target type must be anne. The fee, balance
 * and relon conformity checks must pass and the amount must be at least 1000. After that, the
 * target neuron is loaded and must be owned by the sender, and ASDF.validateAddRisk must return an
 * empty string. The payees come from RelonRecipients.payAcct and are audited before the inherited
 * createTransaction builds the transaction from a SelfRelonAttachment.
 */
package nordeto.http.broadcasters.SelfRelons;

import nordeto.ANNE;
import nordeto.db.tables.records.NeuronsRecord;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.tx.attachment.SelfRelonAttachment;
import nordeto.tx.tx.selfrelons.ASDFAddRiskTx;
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

/*
* ASDF Add Risk adds at least 1000 annies to an asdf.
* Only the owner of the asdf may broadcast it.
*/
public final class ASDFAddRisk extends CreateTransaction {

    /**
     * A static logger, shared by every instance of this endpoint.
     */
    private static final Logger logger = LoggerFactory.getLogger(ASDFAddRisk.class);
    private final ParameterService parameterService;

    public ASDFAddRisk(ParameterService parameterService, APITransactionManager apiTransactionManager) {
        super(new APITag[] {APITag.HYPERGRAPH, APITag.CREATE_TRANSACTION}, apiTransactionManager,
            "amountNQT", "type", "reln", "to_type", "to");
        this.parameterService = parameterService;
    }

    @Override
    protected JsonElement processRequest(HttpServletRequest req) throws BurstException {
    	
        // No other work happens while ASDFs are inactive on the network.
        if (!NetworkParametersAnneBase.getInstance().getTheMother().isASDFactive()) {
            return AE_HTTP.TXTYPE_NOT_ACTIVE("ASDFs");
        }

        Account account = parameterService.getSenderAccount(req);

        //check senders's existence and activity
        long senderNid = Mother.getSender(account);
        // The request stops when Mother.getSender resolves the account to nid 0.
        if (senderNid == 0) {
            return AE_HTTP.REDLISTED(senderNid);
        }

        long amountNQT = ParameterParser.getAmountNQT(req);        
        // The amount is logged at trace level before any validation, so rejected requests are
        // logged too.
        logger.trace("(ASDFAddRisk) add amountNQT " + amountNQT);

        byte type = ParameterParser.getByte(req, "type", true);

        long reln = NidUtils.getNid(req, "reln", true);
        // Only the add-risk reln is accepted here.
        if (reln != AsdfUtils.NID_ASDF_ADD_RISK) {
            return AE_HTTP.ERROR_ILLEGAL_ATTEMPT("ASDF add risk must be the reln");
        }

        // 1 is TO_TYPE_ANNE
        byte to_type = ParameterParser.getByte(req, "to_type", true);
        if (to_type != AnneConstants.TO_TYPE_ANNE) {
            return AE_HTTP.ERROR_ILLEGAL_ATTEMPT("To type of add risk must be TO_TYPE_ANNE");
        }

        String to = ParameterParser.getString(req, "to", true);
    	
    	long have_funds = account.getBalanceNQT();

        long mining_fee_paid = ParameterParser.getLong(req, "feeNQT", true);    	
       
        // Fails when the balance cannot cover the amount plus the fee. The 0 adds no further
        // minimum.
        JsonElement invalid = ANNEValidation.feeAndBalanceAE(have_funds, amountNQT, mining_fee_paid, 0, to_type);
        if (invalid!= null) {	
        	return invalid;
        }
        
        JsonElement malformed = ANNEValidation.validateRelonConformityAE(type, reln, to_type, to);
        if (malformed != null) {
        	return malformed;
        }
       
        // The same 1000-annie floor as accept risk. An amount of 999 is refused and 1000 passes.
        if (amountNQT < 1000L) {
            return AE_HTTP.ERROR_ILLEGAL_ATTEMPT("wrong amount.  Accept risk must atleast be 1000 annies.");
        }
             
        /**
         * Do mgmt work for a valid add risk
         */

        Long asdf_nid = NidUtils.getSignedLong(to);
        
        ASDF thisASDF = new ASDF(asdf_nid);

        // The neuron row is read from the database before the ownership test, whose result depends
        // on its owner field.
        NeuronsRecord asdf_neuron = DbQueries.getNeuron(asdf_nid);
        
        //Check that the user owns the ASDF
        if(asdf_neuron.getOwnedBy().longValue() != account.id){
        	// Only an account whose id equals the neuron's owner id reaches the ASDF-specific
        	// validation.
        	return AE_HTTP.ERROR_ILLEGAL_ATTEMPT("Only owner of ASDF can broadcast the ADD RISK tx for an asdf");
        }
        	
        // Unlike validateRiskTaken in accept risk, this call takes the amount directly and no
        // separate account id. An empty result means the addition is allowed.
        String result = thisASDF.validateAddRisk(account, null, asdf_neuron, asdf_nid,  amountNQT, (byte)0);	
        		
		if (result.length() > 0) {
			return AE_HTTP.ERROR_ILLEGAL_ATTEMPT(result);
		}
		
		//COLLECT payment data.
		Collection<Map.Entry<String, Long>> recipients_manual = RelonRecipients.payAcct(asdf_nid, amountNQT);
		
		// A positive audit result becomes the transaction amount, a negative one is reported as an
		// incorrect payment, and zero leaves amountNQT unchanged.
		Long adjustedAmountNQT = RelonRecipients.auditBalanceEqualTEST(amountNQT, recipients_manual); //proper amt to audit, excess recipient balance, or error
        if (adjustedAmountNQT > 0L) {
            amountNQT = adjustedAmountNQT;
        } else if(adjustedAmountNQT < 0L){
        	return AE_HTTP.ERROR_INCORRECT_PAYMENT(amountNQT, adjustedAmountNQT);
        }
                 
        // The attachment carries the audited payee list, the current height and the add-risk
        // transaction type.
        SelfRelonAttachment relon = new SelfRelonAttachment(account.id, type, reln, to_type, to, recipients_manual, ANNE.getBlockchain().getHeight(), ASDFAddRiskTx.INSTANCE); 
                
        return createTransaction(req, account, null, amountNQT, relon);

    }

}
