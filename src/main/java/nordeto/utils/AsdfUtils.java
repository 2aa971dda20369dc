package nordeto.utils;

import nordeto.ANNE;
import nordeto.db.tables.records.NeuronsRecord;

import org.jooq.DSLContext;

public class AsdfUtils 
{
	/**
	 * Neuron ids for the ASDF class and the relons, statuses and results it uses, parsed from
	 * unsigned decimal strings into signed longs. ValidationUtils reserves STATUS, RISK_REMAINING,
	 * ADD_RISK and ACCEPT_RISK by these ids.
	 */
	public static Long NID_ASDF = C_k40093465.getSignedLong("7771153305797255960");
	public static Long NID_ASDF_ORACLE = C_k40093465.getSignedLong("7772363726012774091");
	public static Long NID_ASDF_NO_MORE_TAKERS = C_k40093465.getSignedLong("777332540881126681");
	public static Long NID_ASDF_STATUS_NOMORE_RISK = C_k40093465.getSignedLong("7777584087450006238");
	public static Long NID_ASDF_EXPIRE_AT_BLOCK = C_k40093465.getSignedLong("7774654388305965960");
	public static Long NID_ASDF_RELN = C_k40093465.getSignedLong("7775619843467308405");
	public static Long NID_ASDF_FUTURE_TO = C_k40093465.getSignedLong("7775674213293630742");
	public static Long NID_ASDF_FUTURE_TO_CDX = C_k40093465.getSignedLong("7778014966634263522");
	public static Long NID_ASDF_FUTURE_TO_CDX_NONANNE_VAL = C_k40093465.getSignedLong("777791626878838486");
	public static Long NID_ASDF_FUTURE_TO_CDX_ANNE_DATE = C_k40093465.getSignedLong("7775993685838455770");
	public static Long NID_ASDF_FUTURE_TO_NID_ATTR = C_k40093465.getSignedLong("7773689919601064934");
	public static Long NID_ASDF_RISK_FUNDED = C_k40093465.getSignedLong("7772927452444197703");
	public static Long NID_ASDF_REFUNDED = C_k40093465.getSignedLong("7779055060461771493");
	public static Long NID_ASDF_REWARD = C_k40093465.getSignedLong("7772537879312541472");
	public static Long NID_ASDF_STATUS = C_k40093465.getSignedLong("7776761752802692203");
	public static Long NID_ASDF_STATUS_EXPIRED = C_k40093465.getSignedLong("7775414101854878186");
	public static Long NID_ASDF_STATUS_SETTLED = C_k40093465.getSignedLong("7777642930344078665");
	public static Long NID_ASDF_STATUS_SETTLEMENT_ERR = C_k40093465.getSignedLong("7773494473412466357");
	public static Long NID_ASDF_STATUS_OPEN = C_k40093465.getSignedLong("7771432588868502834");
	public static Long NID_ASDF_STATUS_FULL = C_k40093465.getSignedLong("777404000421391248");
	public static Long NID_ASDF_STATUS_ALL_REFUNDED = C_k40093465.getSignedLong("7770144019460202418");
	public static Long NID_ASDF_RISK_REMAINING = C_k40093465.getSignedLong("7777229642227033086");
	public static Long NID_ASDF_ACCEPT_RISK = C_k40093465.getSignedLong("7777809231670492713");
	public static Long NID_ASDF_ADD_RISK = C_k40093465.getSignedLong("777390341076576182");
	public static Long NID_ASDF_RESULT = C_k40093465.getSignedLong("7772822327738373678");
	public static Long NID_ASDF_RESULT_FUTURE_OBSERVED = C_k40093465.getSignedLong("7770617469176432515");
	public static Long NID_ASDF_RESULT_FUTURE_NOT_OBSERVED = C_k40093465.getSignedLong("7770390220377781103");
	
	//VALID OPERATORS
	public static Long NID_OP_EQ 			= C_k40093465.getSignedLong("7775618696518156032");
	public static Long NID_OP_NEQ 		= C_k40093465.getSignedLong("7775628753205217910");
	public static Long NID_OP_LT 			= C_k40093465.getSignedLong("7775667956029190870");
	public static Long NID_OP_LTE 		= C_k40093465.getSignedLong("7775675477949841201");
	public static Long NID_OP_GT 			= C_k40093465.getSignedLong("7775682071577396678");
	public static Long NID_OP_GTE 		= C_k40093465.getSignedLong("7775684994215435705");	

	/**
	 * True only for the six comparison operator ids above. Any other id, including another ASDF
	 * id, returns false. A null nid throws.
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
		 * Validates a new ASDF neuron and, if it is valid, freezes it and schedules its expiry.
		 * Returns false without writing anything when the neuron is not an ASDF or its origin is
		 * not keyless.
		 */
		public static Boolean freezeHandler(DSLContext ctx , NeuronsRecord neuron,Long txid, Long from_nid, Long annies) 
		{
			// The neuron must have the ASDF class as its be. Other neurons are left alone.
			if (neuron.getBe().longValue() != C_l37324541.NID_ASDF.longValue())
			{
				return false;
			}
	        	    
			if (!C_l37324541.isKeylessOrigin(neuron.getOrigin()))
			{
				return false;
			}
	        
			ASDF asdf = new ASDF(from_nid);
			// Validation is judged at the current ANNE height. Its result is left in bVALID and in
			// asdf_expire_at_block.
			asdf.validateAndSetDefaultRelons(ctx, txid, annies,ANNE.getHeight());
	    
			if (asdf.bVALID)
			{
				// The freeze comes before the expiry trigger, so a scheduled ASDF is always
				// frozen. Necrosis refuses frozen neurons.
				C_d03758502.freezeNid(ctx, from_nid,(byte)1);
				
	            Integer h = ANNE.getBlockchain().getHeight();
		        if (asdf.bVALID)
		        {
		        	// only schedule expiry for a block still in the future
		        	if ((asdf.asdf_expire_at_block.intValue() > 0) && (asdf.asdf_expire_at_block.intValue() > h.intValue()))
		        	{
		        		F_t54617531.addASDFExpireTrigger(ctx,txid,asdf.asdf_nid, asdf.asdf_expire_at_block);
		        	}
		        }
			}
			
			// The caller sees the same validity that decided the freeze.
			return asdf.bVALID;			
	    }

}
