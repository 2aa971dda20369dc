/*
 * Builds and broadcasts a "no more risk" transaction that lets an ASDF's owner stop further risk
 * being taken on it. The request must pass the ASDF activity flag, a non-zero sender nid, the
 * no-more-takers reln, the anne target type, the fee and balance check and relon conformity. Then
 * the sender must own the neuron and ASDF.validateNoMoreRisk must return an empty string. The
 * transaction is created with no payee list and a zero amount. Afterwards, the ASDF's existing
 * outgoing relons are read and appended to the returned JSON.
 */
package nordeto.http.broadcasters.SelfRelons;

import nordeto.ANNE;
import nordeto.db.tables.records.NarrRecord;
import nordeto.db.tables.records.NeuronsRecord;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.tx.attachment.SelfRelonAttachment;
import nordeto.tx.tx.selfrelons.ASDFNoMoreRiskTx;
import nordeto.utils.ANNEValidation;
import nordeto.utils.ASDF;
import nordeto.utils.Mother;
import nordeto.utils.NeuronUtils;
import nordeto.utils.AsdfUtils;
import nordeto.utils.NidUtils;
import nordeto.utils.AnneConstants;
import nordeto.utils.JsonHelper;
import nordeto.utils.exceptions.AE_HTTP;
import nordeto.utils.DbQueries;
import nordeto.utils.RelonQueries;

import qualelix.Account;
import qualelix.BurstException;
import qualelix.http.APITag;
import qualelix.http.APITransactionManager;
import qualelix.http.CreateTransaction;
import qualelix.http.ParameterParser;
import qualelix.services.ParameterService;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Collection;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ASDFNoMoreRisk extends CreateTransaction {

    private final ParameterService parameterService;
    
    /**
     * This logger is created with ASDFAcceptRisk.class, so its lines appear under that class's
     * logger name.
     */
    Logger logger = LoggerFactory.getLogger(ASDFAcceptRisk.class);

    public ASDFNoMoreRisk(ParameterService parameterService, APITransactionManager apiTransactionManager) {
        super(new APITag[] {APITag.HYPERGRAPH, APITag.CREATE_TRANSACTION}, apiTransactionManager, "amountNQT", "type", "reln", "to_type", "to");
        this.parameterService = parameterService;
    }

    @Override
    protected JsonElement processRequest(HttpServletRequest req) throws BurstException {
    	
        if (!NetworkParametersAnneBase.getInstance().getTheMother().isASDFactive()) {
            return AE_HTTP.TXTYPE_NOT_ACTIVE("ASDFs");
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
        // The reln must equal AsdfUtils.NID_ASDF_NO_MORE_TAKERS, otherwise the request is refused.
        if (reln != AsdfUtils.NID_ASDF_NO_MORE_TAKERS) {
            return AE_HTTP.ERROR_ILLEGAL_ATTEMPT("ASDF no more risk must be the reln");
        }

        // 1 is TO_TYPE_ANNE
        byte to_type = ParameterParser.getByte(req, "to_type", true);
        if (to_type != AnneConstants.TO_TYPE_ANNE) {
            return AE_HTTP.ERROR_ILLEGAL_ATTEMPT("To type of no more must be TO_TYPE_ANNE");
        }

        String to = ParameterParser.getString(req, "to", true);
        
        logger.debug("(ASDFNoMoreRisk) asdf no more risk (manual turn-off) "+ to);
        
    	long have_funds = account.getBalanceNQT();

        long mining_fee_paid = ParameterParser.getLong(req, "feeNQT", true);    	
       
        // The balance check uses the amountNQT from the request, even though the transaction
        // itself is later created with a zero amount.
        JsonElement invalid = ANNEValidation.feeAndBalanceAE(have_funds, amountNQT, mining_fee_paid, 0, to_type);
        if (invalid!= null) {	
        	return invalid;
        }
        
        // Unlike the two risk endpoints, this one applies no minimum amount after the conformity
        // check.
        JsonElement malformed = ANNEValidation.validateRelonConformityAE(type, reln, to_type, to);
        if (malformed != null) {
        	return malformed;
        }
       
             
        /**
         * Do mgmt work for a valid no more risk
         */

        Long asdf_nid = NidUtils.getSignedLong(to);
        
        ASDF thisASDF = new ASDF(asdf_nid);
        NeuronsRecord asdf_neuron = DbQueries.getNeuron(asdf_nid);
    	
        // Only the owner recorded on the neuron row may send the turn-off.
        if(asdf_neuron.getOwnedBy().longValue() != account.id){
        	return AE_HTTP.ERROR_ILLEGAL_ATTEMPT("Only owner of ASDF must broadcast the SEND NO MORE tx for an asdf");
        }
        
		// This validation takes no amount, only the account, the neuron row, its nid and a zero
		// flag. A non-empty string aborts.
		String result = thisASDF.validateNoMoreRisk(account, null, asdf_neuron, asdf_nid, (byte)0);									
				
		if (result.length() > 0) {
			return AE_HTTP.ERROR_ILLEGAL_ATTEMPT(result);
		}
		
        // The payee list is null because this relation moves no annies to anyone.
        SelfRelonAttachment relon = new SelfRelonAttachment(account.id, type, reln, to_type, to, null, ANNE.getBlockchain().getHeight(), ASDFNoMoreRiskTx.INSTANCE); 

        // The amount is fixed at 0 whatever amountNQT the request carried.
        JsonElement standardJsonObj = createTransaction(req, account, null, 0, relon);
        
        //fetch list of outs and add them to this JSON object
		Collection<NarrRecord> outs = RelonQueries.getAllOuts(asdf_nid);
		// The outgoing relons are added only when at least one exists. The cast requires
		// createTransaction to have returned a JSON object and throws ClassCastException
		// otherwise.
		if (outs.size() > 0){			
			JsonHelper.appendRelonObjs((JsonObject)standardJsonObj, outs, true);	
		}
		
		return standardJsonObj;
		
    }

}
