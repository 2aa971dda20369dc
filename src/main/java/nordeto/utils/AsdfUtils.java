/*
 * Defines the node ids of an ASDF contract family and of six comparison operators, each converted
 * from a decimal string by NidUtils.getSignedLong, plus two checks built on them. isvalidOp
 * accepts an id only if it equals one of the operator constants. freezeHandler acts on a neuron
 * whose be is the ASDF class and whose origin is keyless. It builds an ASDF for the sender and
 * validates it at the current height. When valid, it freezes the sender and schedules an expiry
 * trigger for a future block, then returns the validity flag.
 */
package nordeto.utils;

import nordeto.ANNE;
import nordeto.db.tables.records.NeuronsRecord;

import org.jooq.DSLContext;

public class AsdfUtils 
{
	/**
	 * Ids used across the codebase; ValidationUtils.isReservedReln treats STATUS, RISK_REMAINING,
	 * ADD_RISK and ACCEPT_RISK as reserved relns, so ordinary relons cannot claim them.
	 */
	public static Long NID_ASDF = NidUtils.getSignedLong("7771153305797255960");
	public static Long NID_ASDF_ORACLE = NidUtils.getSignedLong("7772363726012774091");
	public static Long NID_ASDF_NO_MORE_TAKERS = NidUtils.getSignedLong("777332540881126681");
	public static Long NID_ASDF_STATUS_NOMORE_RISK = NidUtils.getSignedLong("7777584087450006238");
	public static Long NID_ASDF_EXPIRE_AT_BLOCK = NidUtils.getSignedLong("7774654388305965960");
	public static Long NID_ASDF_RELN = NidUtils.getSignedLong("7775619843467308405");
	public static Long NID_ASDF_FUTURE_TO = NidUtils.getSignedLong("7775674213293630742");
	public static Long NID_ASDF_FUTURE_TO_CDX = NidUtils.getSignedLong("7778014966634263522");
	public static Long NID_ASDF_FUTURE_TO_CDX_NONANNE_VAL = NidUtils.getSignedLong("777791626878838486");
	public static Long NID_ASDF_FUTURE_TO_CDX_ANNE_DATE = NidUtils.getSignedLong("7775993685838455770");
	public static Long NID_ASDF_FUTURE_TO_NID_ATTR = NidUtils.getSignedLong("7773689919601064934");
	public static Long NID_ASDF_RISK_FUNDED = NidUtils.getSignedLong("7772927452444197703");
	public static Long NID_ASDF_REFUNDED = NidUtils.getSignedLong("7779055060461771493");
	public static Long NID_ASDF_REWARD = NidUtils.getSignedLong("7772537879312541472");
	public static Long NID_ASDF_STATUS = NidUtils.getSignedLong("7776761752802692203");
	public static Long NID_ASDF_STATUS_EXPIRED = NidUtils.getSignedLong("7775414101854878186");
	public static Long NID_ASDF_STATUS_SETTLED = NidUtils.getSignedLong("7777642930344078665");
	public static Long NID_ASDF_STATUS_SETTLEMENT_ERR = NidUtils.getSignedLong("7773494473412466357");
	public static Long NID_ASDF_STATUS_OPEN = NidUtils.getSignedLong("7771432588868502834");
	public static Long NID_ASDF_STATUS_FULL = NidUtils.getSignedLong("777404000421391248");
	public static Long NID_ASDF_STATUS_ALL_REFUNDED = NidUtils.getSignedLong("7770144019460202418");
	public static Long NID_ASDF_RISK_REMAINING = NidUtils.getSignedLong("7777229642227033086");
	public static Long NID_ASDF_ACCEPT_RISK = NidUtils.getSignedLong("7777809231670492713");
	public static Long NID_ASDF_ADD_RISK = NidUtils.getSignedLong("777390341076576182");
	public static Long NID_ASDF_RESULT = NidUtils.getSignedLong("7772822327738373678");
	public static Long NID_ASDF_RESULT_FUTURE_OBSERVED = NidUtils.getSignedLong("7770617469176432515");
	public static Long NID_ASDF_RESULT_FUTURE_NOT_OBSERVED = NidUtils.getSignedLong("7770390220377781103");
	
	//VALID OPERATORS
	public static Long NID_OP_EQ 			= NidUtils.getSignedLong("7775618696518156032");
	public static Long NID_OP_NEQ 		= NidUtils.getSignedLong("7775628753205217910");
	public static Long NID_OP_LT 			= NidUtils.getSignedLong("7775667956029190870");
	public static Long NID_OP_LTE 		= NidUtils.getSignedLong("7775675477949841201");
	public static Long NID_OP_GT 			= NidUtils.getSignedLong("7775682071577396678");
	public static Long NID_OP_GTE 		= NidUtils.getSignedLong("7775684994215435705");	

	/**
	 * Compares with equals against the six operator ids in turn, so a null nid throws
	 * NullPointerException at the first test, and any non-operator id such as NID_ASDF_STATUS
	 * yields false.
	 */
	public static Boolean isvalidOp(Long nid)
	{
	    if (nid.equals(NID_OP_EQ))
	        return true;
	    
	    if (nid.equals(NID_OP_NEQ))
	        return true;
	    
        if (nid.equals(NID_OP_LT))
            return true;

        if (nid.equals(NID_OP_LTE))
            return true;

        if (nid.equals(NID_OP_GT))
            return true;

        if (nid.equals(NID_OP_GTE))
            return true;

	    return false;

	}

		/**
		 * Returns false with no side effects when the neuron's be is not the ASDF class or its
		 * origin is not keyless; txid and annies are passed on to validation and, for txid, to the
		 * expiry trigger.
		 */
		public static Boolean freezeHandler(DSLContext ctx , NeuronsRecord neuron,Long txid, Long from_nid, Long annies) 
		{
			if (neuron.getBe().longValue() != AnneConstants.NID_ASDF.longValue())
			{
				return false;
			}
	        	    
			if (!AnneConstants.isKeylessOrigin(neuron.getOrigin()))
			{
				return false;
			}
	        
			ASDF asdf = new ASDF(from_nid);
			// Validation sets bVALID and the parsed fields, such as asdf_expire_at_block, that the
			// rest of the method reads.
			asdf.validateAndSetDefaultRelons(ctx, txid, annies,ANNE.getHeight());
	    
			if (asdf.bVALID)
			{
				// Freezes the sender with flag 1; ValidationUtils.handleSelfNecrosisValidate
				// rejects neurons whose freeze is 1, so an owner cannot destroy a live ASDF, and
				// only an ANNE sender gets past that check.
				NeuronUtils.freezeNid(ctx, from_nid,(byte)1);
				
	            // Scheduling needs the expiry block to be positive and strictly after this height:
	            // at h = 100, expire_at_block 150 adds a trigger, while 0 or 100 adds none.
	            Integer h = ANNE.getBlockchain().getHeight();
		        if (asdf.bVALID)
		        {
		        	// only schedule expiry for a block still in the future
		        	if ((asdf.asdf_expire_at_block.intValue() > 0) && (asdf.asdf_expire_at_block.intValue() > h.intValue()))
		        	{
		        		BlockTriggers.addASDFExpireTrigger(ctx,txid,asdf.asdf_nid, asdf.asdf_expire_at_block);
		        	}
		        }
			}
			
			// A false result means nothing was frozen or scheduled.
			return asdf.bVALID;			
	    }

}
