/*
 * Builds and submits a hanai out request transaction, which hands a neuron (the from nid) to
 * another neuron (parsed from "to"). processRequest parses the sender and relon parameters and
 * checks fee and balance, relon structure, the HANAI_OUT reln, pending state, hanai class, freeze
 * state, hanai out rules and duplicates, in that order. The first failure returns its error JSON.
 * If all checks pass, a single hanai holder recipient is chosen, the amount is reconciled, and a
 * ChildRelonAttachment of type HanaiOutReqTx goes to createTransaction.
 */
package nordeto.http.broadcasters.ChildRelons;

import nordeto.ANNE;
import nordeto.db.tables.records.NeuronsRecord;
import nordeto.tx.attachment.ChildRelonAttachment;
import nordeto.tx.tx.childrelons.HanaiOutReqTx;
import nordeto.utils.ANNEValidation;
import nordeto.utils.Mother;
import nordeto.utils.RelonRecipients;
import nordeto.utils.HanaiCollabUtils;
import nordeto.utils.HanaiUtils;
import nordeto.utils.RelonQueries;
import nordeto.utils.NidUtils;
import nordeto.utils.AnneConstants;
import nordeto.utils.Governor;
import nordeto.utils.exceptions.AE_HTTP;
import nordeto.utils.DbQueries;
import nordeto.utils.NeuronRelonUtils;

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

public final class MakeHanaiOutReq extends CreateTransaction {

  private final ParameterService parameterService;
	Logger logger = LoggerFactory.getLogger(MakeHanaiOutReq.class);
	
  public MakeHanaiOutReq(ParameterService parameterService, APITransactionManager apiTransactionManager) {
    // Beyond the collab parameters, this endpoint also declares the optional "flathexint"
    // parameter.
    super(new APITag[]{APITag.HYPERGRAPH, APITag.CREATE_TRANSACTION}, apiTransactionManager, "from", "type", "reln", "to_type", "to", "amountNQT", "flathexint");
    this.parameterService = parameterService;
  }

  @Override
  protected JsonElement processRequest(HttpServletRequest req) throws BurstException {
    Account account = parameterService.getSenderAccount(req);    
    long senderNid = Mother.getSender(account);
    if (senderNid == 0)
    	return AE_HTTP.REDLISTED(senderNid);

    long from_nid = NidUtils.getNid(req, "from", true);

    byte type = ParameterParser.getByte(req, "type", true);
    long reln = NidUtils.getNid(req, "reln", true);
    byte to_type = ParameterParser.getByte(req, "to_type", true);
    String to = ParameterParser.getString(req, "to", true);

    long amountNQT = ParameterParser.getAmountNQT(req);
    long have_funds = account.getBalanceNQT();
    long mining_fee_paid = ParameterParser.getLong(req, "feeNQT", true);
    
    // flathexint is optional. When it is absent the attachment carries 0.
    Integer flathexint = NidUtils.getInt(req, "flathexint", false);
    int flathexi = 0;
    if(flathexint != null)
      flathexi = flathexint;

    // The fee is checked against ANNIES_HANAI_ONLY rather than the collab cost.
    JsonElement invalid = ANNEValidation.feeAndBalanceAE(have_funds, amountNQT, mining_fee_paid, AnneConstants.ANNIES_HANAI_ONLY, to_type);
    if(invalid != null)
    	return invalid;
    
    // The validator receives account.id, not the resolved sender nid, along with the byte 1 and
    // this endpoint's label.
    JsonElement malformed = ANNEValidation.validateRelonConformityWFromAE(account.id, from_nid, type, reln, to_type, to, (byte) 1, "MakeHanaiOutReq API");
    if(malformed != null)
    	return malformed;

    if(reln != AnneConstants.NID_HANAI_OUT)
    	return AE_HTTP.ERROR_ILLEGAL_ATTEMPT("Only HANAI OUT reln can use the HanaiReqTx type.");
    
    // The pending check here is on the from nid, the neuron being given out, whereas collab
    // requests check the target.
    if(HanaiCollabUtils.hasPendingHanai(from_nid))
    	return AE_HTTP.SKIP_ERROR("there is already a hanai pending for " + from_nid);
    
    if(!AnneConstants.isValidHanai(from_nid))
    	return AE_HTTP.ERROR_ILLEGAL_ATTEMPT(from_nid + " is not of a valid neuron class to hanai.");

		// A missing record is not rejected here. It skips the freeze check and reaches
		// validateHanaiOutAPI as null.
		NeuronsRecord nr = DbQueries.getNeuron(from_nid);
		if(nr != null)
			if(nr.getFreeze() == 1)
	    	return AE_HTTP.ERROR_ILLEGAL_ATTEMPT("This neuron is frozen, hanai out does the freezing.  Must not be frozen yet.");
    
    // "to" is parsed as the nid of the neuron that receives the hanai.
    Long to_who_nid = NidUtils.getSignedLong(to);
    
		// The validator returns error text. A null or empty result means the hanai out rules
		// passed.
		String hanai_err = HanaiUtils.validateHanaiOutAPI(to_who_nid, senderNid, nr);
		if(hanai_err != null && hanai_err.length()>0)
			return AE_HTTP.ERROR_ILLEGAL_ATTEMPT(hanai_err);

    // we still have to find the parent nid
    
    Long parent_nid = NeuronRelonUtils.getParentNid(from_nid);
    // The parent comes from the relon lookup on the from nid, not from a be field as in the collab
    // request.
    if(parent_nid == null)
    	return AE_HTTP.ERROR_ILLEGAL_ATTEMPT("must have a parent nid here.");

		DupeNeuron dr = HanaiUtils.getDupeANNEWV(parent_nid, from_nid);
 		if(dr != null)
			return AE_HTTP.EXIT_GOOD_BUT(dr.rr, "The person '"+ dr.name+"' is already an ANNE neuorn", AE_HTTP.ALREADY_TAKEN);

    
    // With auto hanai, NID_ANNE becomes the hanai holder; otherwise the from neuron holds it.
    Boolean bAUTOHANAI = Governor.isHanaiParent(parent_nid, senderNid);
    Collection<Map.Entry<String,Long>> recipients_manual = null;
    
    if(bAUTOHANAI)
      recipients_manual = RelonRecipients.setHanaiHolderRecipient(AnneConstants.NID_ANNE);
    else
      recipients_manual = RelonRecipients.setHanaiHolderRecipient(from_nid);
        
    // A positive audited amount replaces the requested amount, a negative one rejects the call,
    // and zero leaves the request unchanged.
    Long adjustedAmountNQT = RelonRecipients.auditBalanceEqualTEST(amountNQT, recipients_manual);
    
    if(adjustedAmountNQT>0)
      amountNQT = adjustedAmountNQT;
    else if(adjustedAmountNQT<0)
    	return AE_HTTP.ERROR_INCORRECT_PAYMENT(amountNQT, adjustedAmountNQT);
    
    // The attachment carries flathexi, the current blockchain height and the single holder
    // recipient.
    ChildRelonAttachment attachment = new ChildRelonAttachment(from_nid, type, reln, to_type, to, flathexi, recipients_manual, ANNE.getBlockchain().getHeight(), HanaiOutReqTx.INSTANCE);
    return createTransaction(req, account, null, amountNQT, attachment);
  }
}
