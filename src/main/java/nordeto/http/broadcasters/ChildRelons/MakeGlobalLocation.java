/*
 * Handles an HTTP request to create a global location child relon: a location named by the TO
 * string under an existing constituent nid. Payment is checked first, then relon conformity, then
 * that the from location exists for ANNE or the sender. Only constituent, geo site and site
 * relations proceed. For these, the name must be a string and must not already exist under that
 * constituent, and the node account is paid the global location fee. Anything else ends with an
 * invalid-reln error.
 */
package nordeto.http.broadcasters.ChildRelons;

import nordeto.ANNE;
import nordeto.db.tables.records.NarrRecord;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.neurons.NeuronLocation;
import nordeto.tx.attachment.ChildRelonAttachment;
import nordeto.tx.tx.childrelons.MakeGlobalLocationTx;
import nordeto.utils.ANNEValidation;
import nordeto.utils.Mother;
import nordeto.utils.RelonRecipients;
import nordeto.utils.NidUtils;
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

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public final class MakeGlobalLocation  extends CreateTransaction {

    private final ParameterService parameterService;

    public MakeGlobalLocation(ParameterService parameterService , APITransactionManager apiTransactionManager)
    {
	// Declares the request parameters this endpoint reads; unlike collab requests, there is no
	// flathexint or delegation flag.
	super(new APITag[] {APITag.HYPERGRAPH, APITag.CREATE_TRANSACTION},
		apiTransactionManager ,
		"from", "type", "reln", "to_type", "to", "amountNQT"); 
	this.parameterService = parameterService;	
    }

    @Override
    protected JsonElement processRequest(HttpServletRequest req) throws BurstException
    {
        Account account = parameterService.getSenderAccount(req);
        
        long senderNid = Mother.getSender(account);
        if (senderNid == 0L)
        	return AE_HTTP.REDLISTED(senderNid);
        
        long constituent_of_this_nid = NidUtils.getNid(req, "from", true); //what city for example
        byte type = ParameterParser.getByte(req, "type", true);
        long reln = NidUtils.getNid(req, "reln", true);
        byte to_type = ParameterParser.getByte(req, "to_type", true);
        String location_name = ParameterParser.getString(req, "to", true);

        long amountNQT = ParameterParser.getAmountNQT(req);
        long have_funds = account.getBalanceNQT();
        long mining_fee_paid = ParameterParser.getLong(req, "feeNQT", true);
        

        //FIRST AND FOREMOST CHECK THE AMOUNT PAID
        JsonElement INSUFFICIENT_AE = ANNEValidation.feeAndBalanceAE(have_funds,  amountNQT,  mining_fee_paid,  AnneConstants.ANNIES_GLOBAL_LOCATION_NEURON.intValue(), to_type);
        // The fee check runs before conformity validation, with the global location fee as the
        // required payment; a non-null result is returned as the error response.
        if (INSUFFICIENT_AE != null)
        	return INSUFFICIENT_AE;

        // Conformity is validated with account.id as the sender.
        JsonElement MALFORMED_OBJ = ANNEValidation.validateRelonConformityWFromAE(account.id,  constituent_of_this_nid, type, reln, to_type, location_name,  (byte) 4 , "MakeGlobalLocation API");
        if (MALFORMED_OBJ != null)
        	return MALFORMED_OBJ;

        
        // The from nid must be a location known for ANNE or for this account.
        if (! NeuronLocation.locationExistsAnneOrUser(constituent_of_this_nid, account.getId()))
			return AE_HTTP.ERROR_INVALID(AE_HTTP.INVALID_FROM, NidUtils.getUnsignedString(constituent_of_this_nid), "from", "make global location");

        Boolean historic_location = false;
        // A historic constituent reln switches the name search to NID_HISTORIC_CONSTITUENT_OF;
        // otherwise the search uses NID_CONSTITUENT_OF.
        if (AnneConstants.NID_HISTORIC_CONSTITUENT.equals( reln ))
        	historic_location = true;
        
        Long search_reln = AnneConstants.NID_CONSTITUENT_OF;
        if (historic_location)
        	search_reln = AnneConstants.NID_HISTORIC_CONSTITUENT_OF;
        
        // The condition requires a non-historic reln that is CONSTITUENT, GEO_SITE or SITE. Every
        // other reln, historic constituent included, falls through to the invalid-reln error at
        // the end.
        if (!historic_location && (AnneConstants.NID_CONSTITUENT.equals(reln) || AnneConstants.NID_GEO_SITE.equals( reln ) || AnneConstants.NID_SITE.equals(reln)))
        {
        	// global locations are always named by a string
        	if (to_type != AnneConstants.TO_TYPE_STRING)
        		return AE_HTTP.ERROR_INVALID(AE_HTTP.INVALID_RELN, NidUtils.getUnsignedString(to_type), "to_type", "TO_TYPE for global location must be TO_TYPE_STRING");
        	
	        Long node_nid = NetworkParametersAnneBase.getInstance().getNodeAccountId();
	        
	        long node_fee = AnneConstants.ANNIES_GLOBAL_LOCATION_NEURON.intValue();
	
	        // CHECK EXISTS
	        
	        ArrayList<Long>  search_reln_nids = new ArrayList<>();
	        
	        search_reln_nids.add(search_reln);

	        // Looks up the name under this constituent for the sender, restricted to the search
	        // relation. A hit returns the existing record with an already-taken status instead of
	        // creating a duplicate.
	        NarrRecord r = NeuronLocation.getLocationByNameAndConstituent(location_name, constituent_of_this_nid, null, account.getId(), search_reln_nids);
	        
	        if (r != null)
	        {
	        	return AE_HTTP.EXIT_GOOD_BUT( r, "This locatioon '"+location_name+"' in this consitutuent is already taken." , AE_HTTP.ALREADY_TAKEN);
	        }
	        
	        // The node account is the only recipient and is paid the global location fee.
	        Collection<Map.Entry<String, Long>> recipients_manual = RelonRecipients.payAcct( node_nid, node_fee); 

	        // A positive reconciled amount replaces amountNQT, a negative one is an incorrect
	        // payment, and zero keeps the requested amount.
	        Long adjustedAmountNQT = RelonRecipients.auditBalanceEqualTEST(amountNQT, recipients_manual);
	    	if (adjustedAmountNQT > 0L)
	    	{
	    		amountNQT = adjustedAmountNQT;
	    	}
	    	else
	        if (adjustedAmountNQT < 0L)
	        {
	        	return AE_HTTP.ERROR_INCORRECT_PAYMENT(amountNQT, adjustedAmountNQT);//negative
	        }
	    	// flathexint is fixed at 0 here; the attachment also carries the current chain height
	    	// and the MakeGlobalLocationTx type.
	    	ChildRelonAttachment childRelon = new ChildRelonAttachment(constituent_of_this_nid, type, reln, to_type, location_name, 0, recipients_manual,  ANNE.getBlockchain().getHeight() , MakeGlobalLocationTx.INSTANCE );
            return createTransaction(req, account, null, amountNQT, childRelon);
        }
        
        return AE_HTTP.ERROR_INVALID(AE_HTTP.INVALID_RELN, NidUtils.getUnsignedString(reln), "reln", "reln for make global location must be CONSTITUENT, GEO SITE or SITE");
        
        
    }
    
}
