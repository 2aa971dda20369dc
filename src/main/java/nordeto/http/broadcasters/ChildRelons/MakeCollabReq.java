/*
 * Handles an HTTP request to create a collaboration child relon and turns it into a transaction
 * whose attachment type depends on a chain of checks. The request is parsed, checked against the
 * network's permitted patterns and validated. A Governor built from the from nid, relation and
 * sender then decides whether the sender is rejected, must be delegated, or may request
 * collaboration. A base recipient list is built for the relon, and each branch appends one
 * collaboration fee payee: the from nid for merge and plain collab requests, the ANNE nid for
 * delegations. Every branch reconciles amountNQT against the recipients before calling
 * createTransaction.
 */
package nordeto.http.broadcasters.ChildRelons;

import nordeto.ANNE;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.tx.attachment.ChildRelonAttachment;
import nordeto.tx.tx.childrelons.CollabReqTx;
import nordeto.tx.tx.childrelons.DelegatedTx;
import nordeto.tx.tx.childrelons.MergeRequestTx;
import nordeto.utils.ANNEValidation;
import nordeto.utils.Mother;
import nordeto.utils.RelonRecipients;
import nordeto.utils.CollabUtils;
import nordeto.utils.RelonQueries;
import nordeto.utils.AnnexUtils;
import nordeto.utils.NidUtils;
import nordeto.utils.AnneConstants;
import nordeto.utils.MergeAnalysis;
import nordeto.utils.Governor;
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

public final class MakeCollabReq extends CreateTransaction {

	private final ParameterService parameterService;
	
	private static final Logger logger = LoggerFactory.getLogger(MakeCollabReq.class);
	
	public MakeCollabReq(ParameterService parameterService , APITransactionManager apiTransactionManager)
	{
		// Declares the request parameters this endpoint reads and tags it under the hypergraph and
		// transaction-creation API groups.
		super(new APITag[] {APITag.HYPERGRAPH, APITag.CREATE_TRANSACTION},
				apiTransactionManager ,
				"from", "type", "reln", "to_type", "to", "amountNQT", "flathexint", "expect_delegation");
		
		this.parameterService = parameterService;
		
	}
	
	@Override
    protected JsonElement processRequest(HttpServletRequest req) throws BurstException
    {
		
		Account account = parameterService.getSenderAccount(req);
        // A zero sender nid ends the request with a redlisted error before any other parameter is
        // read.
        long senderNid = Mother.getSender(account);
        if (senderNid == 0L)
        	return AE_HTTP.REDLISTED(senderNid);
        
        long from_nid  = NidUtils.getNid(req, "from", true);
        byte type = ParameterParser.getByte(req, "type", true);
        long reln  = NidUtils.getNid(req, "reln", true);
        byte to_type = ParameterParser.getByte(req, "to_type", true);
        String to = ParameterParser.getString(req, "to", true);
        
        // The from/type/reln pattern is checked against the network parameters before any other
        // validation, so a blocked pattern is refused even when it is otherwise well formed.
        if (!NetworkParametersAnneBase.getInstance().isPermitted( from_nid,  type,  reln  ))
        {
        	return AE_HTTP.ERROR_ILLEGAL_ATTEMPT("blocked pattern");
        }
        
        // flathexint is optional; when it is absent the attachment carries 0.
        Integer flathexint = NidUtils.getInt(req, "flathexint", false); 
        int flathexi = 0;
        if (flathexint != null)
        	flathexi = flathexint.intValue();
        
        
        // expect_delegation only affects logging: each non-delegating exit logs that the
        // expectation was not met, but the outcome is the same.
        Boolean exp_del = NidUtils.getBoolean(req.getParameter("expect_delegation"));
        if (exp_del)
        {
        	logger.trace("WE EXPECT THIS TO BE DELEGATED.");
        }

        // The requested amount, current balance and declared mining fee are read here and checked
        // together once the recipient list exists.
        long amountNQT = ParameterParser.getAmountNQT(req);
        long have_funds = account.getBalanceNQT();
        long mining_fee_paid = ParameterParser.getLong(req, "feeNQT", true);
        
        JsonElement MALFORMED_OBJ = ANNEValidation.validateRelonConformityWFromAE(senderNid, from_nid, type, reln, to_type, to,  (byte) 3, "MakeCollabReq API");
        // A non-null result is a ready-made error response and is returned as is; every validation
        // helper below follows the same pattern.
        if (MALFORMED_OBJ != null)
        	return MALFORMED_OBJ;

        // Collaboration is limited to the dimensions Governor accepts, so other types are refused
        // before a Governor is built.
        if (! Governor.isCollabDimension( type ) )
        	return AE_HTTP.ERROR_ILLEGAL_ATTEMPT("You can only collab on TYPE_SYS, TYPE_BE, TYPE_PARAM, TYPE_HAS, TYPE_ROLE and TYPE_CLUMP.");
        
        
        Governor govenor = new Governor(from_nid, reln,  senderNid);
        // A bad garden setting is reported as a malformed relon before the Governor's action is
        // consulted.
        if (govenor.bBADGARDEN)
            return AE_HTTP.MALFORMED_RELON("Garden type is set to an invalid value", AE_HTTP.MALFORMED_NEURON);
        
       
        Byte action = govenor.action;
        	
        // A missing action, an auto-reject and missing collab rights all end the request; any
        // other action continues to the merge, delegation or collab branches.
        if (action == null)
        {
        	if (exp_del)
			{
        		logger.warn("EXPECTION OF DELEGATION NOT MET.");
			}
        	return AE_HTTP.GENERAL_ERROR("Something has went amok.  No action set in the govenor");
        }
        	
        if (action == Governor.COLLAB_REQ_AUTOREJECT)
        {
        	if (exp_del)
	        	{
        		logger.warn("EXPECTION OF DELEGATION NOT MET.");
	        	}
        	return AE_HTTP.ERROR_ILLEGAL_ATTEMPT("You have been explicitly blocked fom collaborations on this.");
        }
        if (action == Governor.COLLAB_REQ_NO_COLLAB_RIGHTS)
        {
        	if (exp_del)
        	{
        		logger.warn("EXPECTION OF DELEGATION NOT MET.");
        	}
        	
        	return AE_HTTP.ERROR_ILLEGAL_ATTEMPT("You cannot collab on this from nid");
        	
        }
        
        
        // to_a holds the target nid only when to_type is TO_TYPE_ANNE and stays null otherwise,
        // which is why the merge branch requires TO_TYPE_ANNE before using it.
        Long to_a = null;
        if (to_type == AnneConstants.TO_TYPE_ANNE)
        {
        	to_a = NidUtils.getSignedLong(to);
        	
        	// A non-empty audit string is the rejection reason; the audit receives the target nid
        	// only for neuron targets and null otherwise.
        	String badAudit = CollabUtils.auditANNECollab( from_nid,  reln,  to_a);
        	if (badAudit.length() > 0)
        		return AE_HTTP.ERROR_ILLEGAL_ATTEMPT( badAudit);
        }
        else
        {
        	String badAudit = CollabUtils.auditANNECollab( from_nid,  reln, null);
        	if (badAudit.length() > 0)
        		return AE_HTTP.ERROR_ILLEGAL_ATTEMPT( badAudit);
        }
        
        
        // Base recipient list for the child relon; each branch below appends one extra payee for
        // the collaboration fee.
        Collection<Map.Entry<String, Long>> recipients_manual = RelonRecipients.setRelonRecipients(senderNid, type, reln, to_type, to , "child");

        // The required payment is the self-relon fee plus one collaboration fee, matching the
        // single extra payee that each branch adds later.
        JsonElement INSUFFICIENT_AE = ANNEValidation.feeAndBalanceAE(have_funds,  amountNQT,  mining_fee_paid,   AnneConstants.ANNIES_SELF_RELON.intValue()+ 
        				AnneConstants.ANNIES_COLLAB_ANDY.intValue(), to_type);
        
        if (INSUFFICIENT_AE != null)
        	return INSUFFICIENT_AE;

        // The base recipient list must pass auditTotal with the 400 limit before any payee is
        // appended; failure ends the request with an error.
        if (! RelonRecipients.auditTotal( recipients_manual, 400L))
        {
        	System.out.println("WE HAVE A PROBLEM!!!");
        	return AE_HTTP.ERROR_ILLEGAL_ATTEMPT("FIX THIS.. IT SHOULD NEVER HAPPEN");
        }

        // Merge requests are handled before the delegation check, so a merge relation never
        // becomes a delegated transaction even if the Governor chose delegation.
        if (reln == AnneConstants.NID_MERGE_NEURON)
        {
        	// The collaboration fee goes to the from nid. A merge then needs a non-empty TO, type
        	// 0 and a neuron target, checked in that order.
        	RelonRecipients.addRecipient(recipients_manual, from_nid, AnneConstants.ANNIES_COLLAB_ANDY.intValue());
        	logger.info("MERGE NEURON REROUTE");
        	if ("".equals(to))
        		return AE_HTTP.ERROR_ILLEGAL_ATTEMPT("TO must be set");
        	
        	if (type != 0)
        		return AE_HTTP.ERROR_ILLEGAL_ATTEMPT("Merge requests must come in the sys dimension");
        	if (to_type != AnneConstants.TO_TYPE_ANNE)
        		return AE_HTTP.ERROR_ILLEGAL_ATTEMPT("Merge requests must point to another neuron");
        	
        	MergeAnalysis MO = new MergeAnalysis(from_nid, to_a);
        	// Both neurons must resolve. The ANNE override is set only when the sender is an ANNE
        	// nid, and any text left in MO.results after genMergeRecon is returned as an error.
        	if (MO.Neuron_one != null && MO.Neuron_two != null)
        	{
        		
        		if (AnneConstants.isANNE( senderNid ) )
        		{
        			MO.setANNEOVERRIDE();
        		}
        		
        		
                MO.genMergeRecon(0, true,  AnnexUtils.ANNEXCHG.ANNEX_VIA_MERGE_API);

            	if (MO.results.length() > 0)
        			return AE_HTTP.GENERAL_ERROR( MO.results);
            	
            	// auditBalanceEqualTEST reconciles amountNQT with the recipient total: a positive
            	// result replaces amountNQT, a negative one is an incorrect payment, and zero
            	// keeps the requested amount. The other branches apply the same rule.
            	Long adjustedAmountNQT = RelonRecipients.auditBalanceEqualTEST(amountNQT, recipients_manual);
            	if (adjustedAmountNQT > 0L)
            		amountNQT = adjustedAmountNQT;
            	else
                if (adjustedAmountNQT < 0L)
                {
                	return AE_HTTP.ERROR_INCORRECT_PAYMENT(amountNQT, adjustedAmountNQT);//negative
                }

            	
        		// The current blockchain height is stamped into the attachment, and MergeRequestTx
        		// selects the transaction type.
        		ChildRelonAttachment attachment = new ChildRelonAttachment(from_nid, type, reln, to_type, to, flathexi,  recipients_manual , ANNE.getBlockchain().getHeight() , MergeRequestTx.INSTANCE );
        		return createTransaction(req, account, null, amountNQT, attachment);
        	}
        	else
        		return AE_HTTP.ERROR_ILLEGAL_ATTEMPT("Merge requests must have 2 valid neurons");
        
        }

        // Both delegation actions route the collaboration fee to the ANNE nid instead of the from
        // nid and produce a DelegatedTx.
        if (  action == Governor.DELEGATE_SELFOWNED_SILLY || action == Governor.DELEGATE_NOW)
        { 	
        	RelonRecipients.addRecipient(recipients_manual, AnneConstants.NID_ANNE, AnneConstants.ANNIES_COLLAB_ANDY.intValue());
        	Long adjustedAmountNQT = RelonRecipients.auditBalanceEqualTEST(amountNQT, recipients_manual);
        	if (adjustedAmountNQT > 0L)
        		amountNQT = adjustedAmountNQT;
        	else
            if (adjustedAmountNQT < 0L)
            {
            	return AE_HTTP.ERROR_INCORRECT_PAYMENT(amountNQT, adjustedAmountNQT);//negative
            }

        	ChildRelonAttachment attachment = new ChildRelonAttachment(from_nid, type, reln, to_type, to, flathexi,  recipients_manual , ANNE.getBlockchain().getHeight() , DelegatedTx.INSTANCE );
            return createTransaction(req, account, null, amountNQT, attachment);
        }
        
		if (exp_del)
		{
			logger.info("EXPECTION OF DELEGATION NOT MET, collab fallback.");
		}

		Long b_to = null;

		if(to_type == AnneConstants.TO_TYPE_ANNE)
			b_to = NidUtils.getSignedLong(to);
		
		// The collab fallback refuses a relon that already exists exactly. b_to carries the
		// numeric target only for neuron targets, and the raw TO string is passed as well.
		if (RelonQueries.hasExactRelon( type, from_nid , reln, to_type, b_to, to ))
		{
			return AE_HTTP.ERROR_ILLEGAL_ATTEMPT("Fix ur gui, we already have this exact relon!");
		}
		
        // In a plain collab request the from nid receives the collaboration fee, and the amount is
        // then reconciled as in the other branches.
        RelonRecipients.addRecipient(recipients_manual, from_nid, AnneConstants.ANNIES_COLLAB_ANDY.intValue());

    	Long adjustedAmountNQT = RelonRecipients.auditBalanceEqualTEST(amountNQT, recipients_manual);
    	if (adjustedAmountNQT > 0L)
    		amountNQT = adjustedAmountNQT;
    	else
        if (adjustedAmountNQT < 0L)
        {
        	return AE_HTTP.ERROR_INCORRECT_PAYMENT(amountNQT, adjustedAmountNQT);//negative
        }

        // CollabReqTx marks this as a collaboration request rather than a merge or a delegation.
        ChildRelonAttachment attachment = new ChildRelonAttachment(from_nid, type, reln, to_type, to, flathexi , recipients_manual, ANNE.getBlockchain().getHeight() , CollabReqTx.INSTANCE );
        return createTransaction(req, account, null, amountNQT, attachment);
		
    }
	
}
