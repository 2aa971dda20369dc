/*
 * Validation-time helpers for relons, combining classification predicates with handlers that write
 * relons and update neurons. The predicates mark reserved classes, reserved relns and the relns
 * that shape a neuron's identity. The three handlers insert a relon and then update the neuron it
 * starts from. An inst or class relon pointing at an ANNE target sets the neuron's be with ntype 1
 * or 0, and a name relon with a non-empty string target sets its text. The prune and necrosis
 * validators accept by returning null and reject by returning a message string, checking relon
 * type, ownership and freeze state.
 */
package nordeto.utils;

import nordeto.db.tables.Narr;
import nordeto.db.tables.records.NeuronsRecord;
import nordeto.db.tables.records.RelonsRecord;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.neurons.PDN;
import nordeto.tx.attachment.ChildRelonAttachment;
import nordeto.tx.attachment.SelfRelonAttachment;
import nordeto.tx.tx.childrelons.Hackyhacky;

import qualelix.Transaction;

import org.jooq.DSLContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ValidationUtils 
{
    private static final Logger logger = LoggerFactory.getLogger(ValidationUtils.class);    
	/**
	 * True for the SAFUID id, DistroVoteUtils' ADV id, any class PDN recognises and any global
	 * collab class; the primitive is boxed for the last check.
	 */
	public static Boolean isReservedClass(long nid)
    {
        if (nid == AnneConstants.NID_SAFUID)
            return true;


        if (nid == DistroVoteUtils.NID_ADV)
            return true;

        if (PDN.IsPDN_class(nid))
            return true;

        if (ValidationUtils.isGlobalCollabClass(nid))
            return true;
        
        return false;
    }
    
	/**
	 * Compares through longValue, so a null nid throws; accepts exactly the eight listed global
	 * collab class ids.
	 */
	public static Boolean isGlobalCollabClass(Long nid)
    {
        if (nid.longValue() == AnneConstants.NID_ANNDLE)
            return true;

        if (nid.longValue() == AnneConstants.NID_INTEGER)
            return true;

        if (nid.longValue() == AnneConstants.NID_LOCATION)
            return true;

        if (nid.longValue() == AnneConstants.NID_ANORG)
            return true;

        if (nid.longValue() == AnneConstants.NID_BOUNTY)
            return true;		
        
        if (nid.longValue() == AnneConstants.NID_COMPANY)
            return true;
        
        if (nid.longValue() == AnneConstants.NID_PERSON)
            return true;		

        if (nid.longValue() == AnneConstants.NID_IMG)
            return true;				
        
        return false;
    }	

    /**
     * Reserved when Governor accepts the reln as a collab or invite response, or when it matches
     * one of the fixed ids, including the four ASDF relns; each Long constant is unboxed for the
     * primitive comparison.
     */
    public static Boolean isReservedReln(long reln)
    {
        if (Governor.validCollabResponseReln(reln))
            return true;
        
        if (Governor.validAnjInviteResponseReln(reln))
            return true;        
 
        if (reln == AnneConstants.NID_BOUNTY)
            return true;

        if (reln == AnneConstants.NID_OWNS)
            return true;

        if (reln == AnneConstants.NID_OWNED_BY)
            return true;

        if (reln == AnneConstants.NID_SPONSORED_BY)
            return true;
        
        if (reln == AnneConstants.NID_HANAI_AND_COLLAB)
            return true;
        
        if (reln == AnneConstants.NID_VOTE_RESULT)
            return true;
 
        if (reln == AnneConstants.NID_ANORG_DVOTE)
            return true;
        
        if (reln == AnneConstants.NID_ANJVTOP)
            return true;
        
        if (reln == AnneConstants.NID_ONBOARDED_BY)
            return true;
        
        if (reln == AnneConstants.NID_BOUNTY_CLAIM)
            return true;
        
        if (reln == AnneConstants.NID_BOOSTIES)
            return true;
        
        if (reln == AnneConstants.NID_SAFUID)
            return true;
        
        if (reln == AsdfUtils.NID_ASDF_STATUS)
            return true;
        
        if (reln == AsdfUtils.NID_ASDF_RISK_REMAINING)
            return true;
    
        if (reln == AnneConstants.NID_MERGE_NEURON)
            return true;

        if (reln == AnneConstants.NID_HANAI_OUT)
            return true;

        if (reln == AsdfUtils.NID_ASDF_ADD_RISK)
            return true;

        if (reln == AsdfUtils.NID_ASDF_ACCEPT_RISK)
            return true;

        if (reln == AnneConstants.NID_ANNEX)
            return true;

        if (reln == AnneConstants.NID_ANNDLE_RENEW)
            return true;

        if (reln == AnneConstants.NID_ANNDLE_SELLBACK)
            return true;

        if (reln == AnneConstants.NID_ANNDLE_OFFER)
            return true;

        if (reln == AnneConstants.NID_ANNDLE_ACCEPT_OFFER)
            return true;

        if (reln == AnneConstants.NID_ANNDLE_REVOKE_OFFER)
            return true;
        
        return false;
    }        

    /**
     * The five relns that define a neuron's class, instance, name, anjucator or aka;
     * handleArborSelfPruneValidate consults this when a sender prunes its own relon.
     */
    public static Boolean propAffector(long reln)
    {
        if (reln == AnneConstants.NID_CLASS)
            return true;

        if (reln == AnneConstants.NID_INST)
            return true;
        
        if (reln == AnneConstants.NID_NAME)
            return true;

        if (reln == AnneConstants.NID_ANJUCATOR)
            return true;

        if (reln == AnneConstants.NID_AKA)
            return true;	        
        
        return false;        
    }
    
	/**
	 * Applies a self relon from the sender: the relon is always inserted, then the sender's neuron
	 * is created or updated to match it.
	 */
	public static void handleBERelonValidate(DSLContext ctx,Transaction transaction,SelfRelonAttachment relon, String msg)
	{
	    Long nid = transaction.getSenderId();
	    Long be = null;
	    // Default ntype for relons that are neither inst nor class; be stays null for them.
	    Byte ntype = (byte) 2;    
	    
	    // An inst relon to an ANNE target makes that target the sender's be with ntype 1; an
	    // identity-class target also registers the sender as an ANNEID.
	    if ((AnneConstants.NID_INST.equals(relon.getReln())) && (relon.getToType() == AnneConstants.TO_TYPE_ANNE))
	    {
	        be = relon.getToA();
	        ntype = (byte) 1;
            Long to_a = relon.getToA();
            if (AnneConstants.IsIdentity_class(to_a))
            {
                ANNEIDHelper.insertANNEID(ctx,nid);
            }
	    }
	    else if ((AnneConstants.NID_CLASS.equals(relon.getReln())) && (relon.getToType() == AnneConstants.TO_TYPE_ANNE))
	    {	            
	        be = relon.getToA();
	        ntype = (byte) 0;
	    }
	        
	    // The relon is stored before the neuron row is touched, whichever branch below runs.
	    RelonUtils.insertRelon_at_VALIDATE(ctx,relon,transaction);
	    
	    String name = "";
	    if (relon.getToType() == AnneConstants.TO_TYPE_STRING)
	    {
	    	name = relon.getToS();
	    }
	    // A sender with no neuron gets one built from name, be and ntype; for example a first name
	    // relon "x" creates a neuron named "x" with null be and ntype 2.
	    if (!RelonsNarrQueries.nidExists(ctx,nid))
	    {
	        NeuronUtils.insertNewNeuron_at_VALIDATE_optimized(ctx,name,nid,be,nid,null,(byte) 0,ntype,(byte) 1,(byte) 0,0L,null,0L,0,transaction.getId());
	    }
	    else
	    {	            
	        // For an existing neuron, be and ntype change only for inst or class relons, and text
	        // changes only for a name relon with a non-empty string.
	        if (be != null)
	        {
	            NeuronUtils.updateNeuronBe_at_VALIDATE(ctx,nid,be,ntype);
	        }
	        else 
	        {
	        	if (relon.getReln() == AnneConstants.NID_NAME.longValue())
	        		if (name.length() > 0)
	        			NeuronUtils.updateNeuronText(ctx,nid,name);
	        }
	    }
	}
	
	/**
	 * Applies a relon on a child neuron: returns false without inserting when an inst or class
	 * relon targets a child whose be is already set, so be is assigned at most once; otherwise
	 * inserts and returns true.
	 */
	public static Boolean handleChildBERelon(DSLContext ctx, Transaction transaction, 
											 ChildRelonAttachment childRelon, String msg,
											 Long sys_ref_txid
		) 
    {
	   
	    Long from = childRelon.getFrom();
	    Long primary_be = null;
	    Byte ntype = (byte) 2;

	    
	    
	    if ((AnneConstants.NID_INST.equals(childRelon.getReln())) && (childRelon.getToType() == AnneConstants.TO_TYPE_ANNE))
	    {
	        primary_be = childRelon.getToA();

	        ntype = (byte) 1;
	        
	        NeuronsRecord nr = DbQueries.getNeuron(from);
	        if (nr.getBe() != null) 
	        {
	            return false;	            
	        }	        
	    }
	    else if ((AnneConstants.NID_CLASS.equals(childRelon.getReln())) && (childRelon.getToType() == AnneConstants.TO_TYPE_ANNE))
	    {	            
	        primary_be = childRelon.getToA();
	        ntype = (byte) 0;
	        NeuronsRecord nr = DbQueries.getNeuron(from);
	        if (nr.getBe() != null)
	        {
	            return false;	            
	        }	        
	    }

        // force_type_sys from the network parameters routes insertion through Hackyhacky;
        // otherwise a non-null sys_ref_txid selects the insert that records it.
        if (  NetworkParametersAnneBase.getInstance().getTheMother().force_type_sys(childRelon.getReln(), childRelon.getType()) )
        {
		    Hackyhacky.insertChildRelonFromValidate_forceSys(ctx,childRelon,transaction);
        }
        else
        {
        	if (sys_ref_txid != null)
        	{
        		RelonQueries.insertChildRelonFromValidate_withSYSREFTXID(ctx,childRelon,transaction,null,sys_ref_txid);
        	}
        	else
        	{
        		RelonQueries.insertChildRelonFromValidate(ctx,childRelon,transaction);
        	}
        }
        

		String name = "";
		if (childRelon.getToType() == AnneConstants.TO_TYPE_STRING)
		{
			name = childRelon.getToS();
		}	        
	        
	    // Updates the child (from), not the transaction sender, using the same be and name rules
	    // as the self relon handler.
	    if (primary_be != null)
        {
            NeuronUtils.updateNeuronBe_at_VALIDATE(ctx, from,primary_be,ntype);
        }
		else 
		{
			if (childRelon.getReln() == AnneConstants.NID_NAME.longValue())
			{
				if (name.length() > 0)
				{
					NeuronUtils.updateNeuronText(ctx,from,name);
				}
			}
		}
	     
	    
	    return true;
    }
	

	/**
	 * Inserts a collab-approved relon on a neuron and mirrors it into that neuron's be or text;
	 * inst and class relons set be only when type is 1.
	 */
	public static void handleChildBECollabRelon(DSLContext ctx,Long txid,Byte type,Long from,Long reln,Byte to_type,Long to_a,String to_s,Integer lastUpdateHeight,Long relon_sponsor,Long sysRefTxid)
	{
	    Long be = null;
	    Byte ntype = (byte) 2;
	    if ((AnneConstants.NID_INST.longValue() == reln) && (type == 1))
        {
            be = to_a;
 	        ntype = (byte) 1;
        }
        else if ((AnneConstants.NID_CLASS.longValue() == reln) && (type == 1))
        {	            
            be = to_a;
            ntype = (byte) 0;

        }


        // force_type_sys is evaluated with the incoming type before it is zeroed, and be and ntype
        // were already computed from type 1, so a forced inst relon still sets be with ntype 1
        // while being inserted with type 0.
        if (  NetworkParametersAnneBase.getInstance().getTheMother().force_type_sys(reln, type) )
        {
        	type = 0;
        }        
	    
	    NeuronRelonUtils.insertManualCollabApproveRelon_at_VALIDATE(ctx, txid, from, type, reln, to_type, to_a, to_s, lastUpdateHeight, relon_sponsor, sysRefTxid,null);
	    
		String name = "";
		if (to_type == AnneConstants.TO_TYPE_STRING)
		{
			name = to_s;	        
		}
		if (be != null)
		{
			NeuronUtils.updateNeuronBe_at_VALIDATE(ctx, from, be, ntype);
		}
		else 
		{
			if (reln.longValue() == AnneConstants.NID_NAME.longValue())
			{
				if (name.length() > 0)
				{
					NeuronUtils.updateNeuronText(ctx, from, name);
				}
			}			    
		}
	}

	/**
	 * Validates pruning the relon whose txid is in the self relon's toA; returns null to accept,
	 * "bad" or a reason string to reject.
	 */
	public static String handleArborSelfPruneValidate(Transaction transaction, SelfRelonAttachment selfRelon) 
	{

	    logger.info("**SpecialProp ARBORPRUNE TODO**"+selfRelon.getQuickString());
	    
	    long txid_pruned = selfRelon.getToA();
	     
	    long the_pruner = transaction.getSenderId();
	    
	    RelonsRecord relonRec = RelonQueries.lookupRelonByTXID(txid_pruned);
	    
	    if (relonRec == null)
	    {
	        logger.info("**SpecialProp ARBORPRUNE FAIL -- can't find requested txid **"+txid_pruned);        
	        return "bad";
	    }
	    
	    Byte type = relonRec.getType();
	    
	    // Type 4 relons cannot be pruned unless their reln is REMEMBERZ, and type 7 relons never
	    // can; these checks run before the admin bypass, so they bind the admin too.
	    if ((type == 4) && (!relonRec.getReln().equals(AnneConstants.NID_REMEMBERZ)) )
	    {
	        logger.info("**SpecialProp ARBORPRUNE FAIL -- can't prune awarenesses**"+selfRelon.getQuickString());        
	        return "bad";
	    }
	    
	    if (type == 7)
	    {
	        logger.info("**SpecialProp ARBORPRUNE FAIL -- can't prune sys msg**"+selfRelon.getQuickString());        
	        return "bad";
	    }	    
	    
	    // The admin sender skips the ownership and self-relon checks below.
	    if (the_pruner == AnneConstants.NID_ANNE_ADMIN) return null;
	    
	    long from_nid = relonRec.getValue(Narr.NARR.FROM_NID);
	    long reln =  relonRec.getValue(Narr.NARR.RELN);
	    
	    // When the sender pruned its own relon, inst and class parents are refused with a message;
	    // every other reln, such as name or aka, is accepted.
	    if (from_nid == the_pruner)
	    {
	        //check if self prop
	        Boolean bFIXIT = propAffector(reln);  
	        if (bFIXIT)
	        {
	            if (reln == AnneConstants.NID_INST)
	                    return "can't prune inst parent";
 
                if (reln == AnneConstants.NID_CLASS)
                            return "can't prune class parent";
                
                if (reln == AnneConstants.NID_NAME)
                    return null;
	        }
	    }
	    else
	    {
	        // otherwise only the owner of the source neuron may prune
	        long owner_nid = NeuronRelonUtils.getOwner(from_nid);        
	        // A sender pruning another neuron's relon must be that neuron's owner; any mismatch is
	        // logged as a warning and rejected.
	        if (owner_nid != the_pruner)
	        {        
	            logger.warn("**illgal arborprune attempt logged**"+selfRelon.getQuickString());
	            return "bad";
	        }
	        else
	        {
	            logger.info("**valid arborprune **"+selfRelon.getQuickString());
	        }
	    }
	    
	    return null;        
	}
	
	/**
	 * Validates destroying the neuron named in toA; returns null to accept and "bad" to reject,
	 * with execution deferred to grace.
	 */
	public static String handleSelfNecrosisValidate(Transaction transaction, SelfRelonAttachment selfRelon) 
	{

	    long nid_to_destroy = selfRelon.getToA();  
	    long the_destroyer = transaction.getSenderId();
	     
	    // An ANNE sender is accepted before any lookup, so even a missing or frozen neuron passes.
	    if (AnneConstants.isANNE(the_destroyer)) 
	    {
            NetworkParametersAnneBase.getInstance().AL1LogAndNS("**NECOROSIS** valid necrosis request of " + nid_to_destroy +" by ANNE, will exectute at grace");        
	         return null;  //ALWAYS VALID
	    }
	    
	    NeuronsRecord nr = DbQueries.getNeuron(nid_to_destroy);
	    if (nr == null)
	    {
	        NetworkParametersAnneBase.getInstance().AL1LogAndNS("**NECOROSIS** can't necrosis a nid that doesn't exist.");
	        return "bad";
	    }	    
	    
	    if (nr != null)
	    {
	        // Neurons frozen with flag 1, as AsdfUtils.freezeHandler does for valid ASDFs, cannot
	        // be destroyed by their owner.
	        if (nr.getFreeze() == 1)
	        {
	            NetworkParametersAnneBase.getInstance().AL1LogAndNS("**NECOROSIS** can't necrosis a frozen neuron, sorry.");
	            return "bad";	            
	        }
	    }
	    
	    //  owner can destroy 
        Long owned_by = nr.getOwnedBy();
        if ( (nr == null)  || (owned_by == null))
        { 	    
            NetworkParametersAnneBase.getInstance().AL1LogAndNS("**NECOROSIS** SpecialProp NECROSIS FAIL -- can't find the owner");
            return "bad";
        }
        else
        {
            // owned_by is unboxed to compare numerically with the sender; only the recorded owner
            // is accepted.
            if (owned_by == the_destroyer)
            {
                logger.info("**NECOROSIS** valid NECROSIS (will complete on final grace)**"+selfRelon.getQuickString());
                NetworkParametersAnneBase.getInstance().AL1LogAndNS("**NECOROSIS** valid necrosis request of "+ nid_to_destroy+" by "+the_destroyer+", will exectute at grace");
                return null;
            }
        }	         
	    
	    // Reached when the neuron has an owner other than the sender.
	    return "bad";        
	}	
}
