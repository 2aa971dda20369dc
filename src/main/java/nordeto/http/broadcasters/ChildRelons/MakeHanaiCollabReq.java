/*
 * Builds and submits a collab hanai request transaction from an HTTP call. processRequest reads
 * the sender account and the relon parameters, then runs a fixed chain of checks; the first one
 * that fails returns its AE_HTTP error JSON, and no transaction is created. If every check passes,
 * it picks the payees from the auto hanai result and the governor's action, and reconciles the
 * amount against them. It then passes a ChildRelonAttachment of type HanaiCollabReqTx to the
 * inherited createTransaction.
 */
package nordeto.http.broadcasters.ChildRelons;

import nordeto.ANNE;
import nordeto.db.tables.records.NeuronsRecord;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.tx.attachment.ChildRelonAttachment;
import nordeto.tx.tx.childrelons.HanaiCollabReqTx;
import nordeto.utils.ANNEValidation;
import nordeto.utils.Mother;
import nordeto.utils.RelonRecipients;
import nordeto.utils.HanaiCollabUtils;
import nordeto.utils.HanaiUtils;
import nordeto.utils.RelonQueries;
import nordeto.utils.NidUtils;
import nordeto.utils.AnneConstants;
import nordeto.utils.Governor;
import nordeto.utils.HanaiOutAuditor;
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

public final class MakeHanaiCollabReq extends CreateTransaction {

  private final ParameterService parameterService;

  public MakeHanaiCollabReq(ParameterService parameterService, APITransactionManager apiTransactionManager) {
    // Registers the endpoint under the HYPERGRAPH and CREATE_TRANSACTION tags and declares the
    // request parameter names it takes.
    super(new APITag[]{APITag.HYPERGRAPH, APITag.CREATE_TRANSACTION}, apiTransactionManager, "from", "type", "reln", "to_type", "to", "amountNQT");
    this.parameterService = parameterService;
  }

  @Override
  protected JsonElement processRequest(HttpServletRequest req) throws BurstException {
    NetworkParametersAnneBase npab = NetworkParametersAnneBase.getInstance();
    Account account = parameterService.getSenderAccount(req);    
    // A sender nid of zero is treated as redlisted and ends the request before any relon parameter
    // is parsed.
    long senderNid = Mother.getSender(account);
    if (senderNid == 0)
      return AE_HTTP.REDLISTED(senderNid);

    long from_nid = NidUtils.getNid(req, "from", true);

    byte type = ParameterParser.getByte(req, "type", true);
    long reln = NidUtils.getNid(req, "reln", true);
    byte to_type = ParameterParser.getByte(req, "to_type", true);
    String to = ParameterParser.getString(req, "to", true);

    // The target neuron nid is parsed from "to". It is used for the pending check, the neuron
    // lookup, the hanai class check and the audit.
    Long to_a = NidUtils.getSignedLong(to);

    // to_type 1: the target is a neuron
    if(to_type != AnneConstants.TO_TYPE_ANNE)
    	return AE_HTTP.ERROR_ILLEGAL_ATTEMPT("Collab Hanai requests must point to a neuron");
    
    // Only one pending hanai is allowed per target neuron. A repeat request gets a skip error
    // rather than an illegal attempt error.
    if(HanaiCollabUtils.hasPendingHanai(to_a))
    	return AE_HTTP.SKIP_ERROR("there is already a hanai pending for " + to_a);

    
    long amountNQT = ParameterParser.getAmountNQT(req);
    long have_funds = account.getBalanceNQT();
    long mining_fee_paid = ParameterParser.getLong(req, "feeNQT", true);

    // Fee and balance are checked against the ANNIES_SELF_RELON cost before the relon structure is
    // validated. A non-null result is the error response itself.
    JsonElement invalid = ANNEValidation.feeAndBalanceAE(have_funds, amountNQT, mining_fee_paid, AnneConstants.ANNIES_SELF_RELON, to_type);
    if(invalid != null)
    	return invalid;
    
    JsonElement malformed = ANNEValidation.validateRelonConformityWFromAE(senderNid, from_nid, type, reln, to_type, to, (byte) 3, "MakeHanaiCollabReq API");
    if(malformed != null)
    	return malformed;

    
    if(!Governor.isCollabDimension(type))
    	return AE_HTTP.ERROR_ILLEGAL_ATTEMPT("You can only collab on TYPE_SYS, TYPE_BE, TYPE_PARAM, TYPE_HAS, TYPE_ROLE and TYPE_CLUMP.");

    // The governor is built from the from nid, reln and sender. Its bBADGARDEN flag and action
    // field drive the next three rejections.
    Governor govenor = new Governor(from_nid, reln, senderNid);
    if(govenor.bBADGARDEN)
    	return AE_HTTP.MALFORMED_RELON("Garden type is set to an invalid value", AE_HTTP.MALFORMED_NEURON);

    // A null action means the governor reached no decision, and this is reported as a general
    // error rather than an illegal attempt.
    Byte action = govenor.action;
    if(action == null)
    	return AE_HTTP.GENERAL_ERROR("Something has went amok.  No action set in the govenor");
    	
    if(action == Governor.COLLAB_REQ_AUTOREJECT)
    	return AE_HTTP.ERROR_ILLEGAL_ATTEMPT("You have been explicitly blocked fom collaborations on this.");

    if(action == Governor.COLLAB_REQ_NO_COLLAB_RIGHTS)
    	return AE_HTTP.ERROR_ILLEGAL_ATTEMPT("You cannot collab on this from nid");
    
    NeuronsRecord fromNeuron =  DbQueries.getNeuron(from_nid);
    if(fromNeuron == null)
    	return AE_HTTP.ERROR_ILLEGAL_ATTEMPT("From must exist here.");

    NeuronsRecord toNeuron = DbQueries.getNeuron(to_a);
    if(toNeuron == null)
    	return AE_HTTP.ERROR_ILLEGAL_ATTEMPT("to neuron should exist here.");
    
    if(!AnneConstants.isValidHanai(to_a))
    	return AE_HTTP.ERROR_ILLEGAL_ATTEMPT(to_a + " is not a valid hanai class.");
    
    // The auto hanai result depends on the target neuron's be value and the sender. It is only
    // logged here and is used again when the payees are chosen.
    Boolean bAUTOHANAI = Governor.isHanaiTarget(toNeuron.getBe(), senderNid);
    if(bAUTOHANAI)
    	npab.AL1Log(senderNid + " has auto hanai for hanai collab to " + toNeuron.getNid() + " be:" + toNeuron.getBe());
    else
    	npab.AL1Log(senderNid + " does NOT have auto hanai for hanai collab to " + toNeuron.getNid() + " be:" + toNeuron.getBe());
    	
    // The target's be value serves as the parent nid for the duplicate check that follows.
    Long parent_nid = toNeuron.getBe();
    if(parent_nid == null)
    	return AE_HTTP.ERROR_ILLEGAL_ATTEMPT("must have a parent nid here.");
    
		// A duplicate under the parent does not produce a plain error. The call exits through
		// EXIT_GOOD_BUT with the existing record's rr and ALREADY_TAKEN.
		DupeNeuron dr = HanaiUtils.getDupeANNEWV(parent_nid, toNeuron.getNid());
 		if(dr != null)
			return AE_HTTP.EXIT_GOOD_BUT(dr.rr, "The person '"+ dr.name+"' is already an ANNE neuorn", AE_HTTP.ALREADY_TAKEN);
    
    Collection<Map.Entry<String,Long>> recipients_manual = null;
    
    // The auditor reports failure through error_msg rather than a return value. A null or empty
    // message means the audit passed.
    HanaiOutAuditor cha = new HanaiOutAuditor();
    cha.auditAPI(from_nid, reln, to_a, senderNid);
    if(cha.error_msg != null && cha.error_msg.length() > 0)
    	return AE_HTTP.ERROR_ILLEGAL_ATTEMPT(cha.error_msg);


    // Both branches build the same base child recipients and differ only in who receives the
    // ANNIES_COLLAB_HANAI share. NID_ANNE gets it when the sender has auto hanai and the action is
    // DELEGATE_NOW or DELEGATE_SELFOWNED_SILLY. In every other case the from neuron gets it, for
    // example auto hanai combined with any other action.
    if(bAUTOHANAI && (action == Governor.DELEGATE_NOW || action == Governor.DELEGATE_SELFOWNED_SILLY))
    {
      recipients_manual = RelonRecipients.setRelonRecipients(senderNid, type, reln, to_type, to, "child");
      RelonRecipients.addRecipient(recipients_manual, AnneConstants.NID_ANNE, AnneConstants.ANNIES_COLLAB_HANAI);
    }
    else
    {
    	recipients_manual = RelonRecipients.setRelonRecipients(senderNid, type, reln, to_type, to, "child");
    	RelonRecipients.addRecipient(recipients_manual, fromNeuron.getNid(), AnneConstants.ANNIES_COLLAB_HANAI);    	
    }
    
    // A positive audited amount replaces the requested amount, and a negative one rejects the call
    // with both values shown. Zero keeps the amount the caller sent.
    Long adjustedAmountNQT = RelonRecipients.auditBalanceEqualTEST(amountNQT, recipients_manual);
    
    if(adjustedAmountNQT>0)
      amountNQT = adjustedAmountNQT;
    else if(adjustedAmountNQT<0)
      return AE_HTTP.ERROR_INCORRECT_PAYMENT(amountNQT, adjustedAmountNQT);
    
    // The attachment records the current blockchain height and puts 0 where MakeHanaiOutReq passes
    // its flathex value.
    ChildRelonAttachment attachment = new ChildRelonAttachment(from_nid, type, reln, to_type, to, 0, recipients_manual, ANNE.getBlockchain().getHeight(), HanaiCollabReqTx.INSTANCE);
    // Passes null as the recipient argument, so the payees travel only in the attachment's
    // recipient list.
    return createTransaction(req, account, null, amountNQT, attachment);
  }
}
