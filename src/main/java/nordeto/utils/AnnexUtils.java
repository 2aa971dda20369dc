/*
 * Checks whether a neuron may be annexed and prices it. The two reason-string checks return null
 * when the neuron passes, or the first failing reason, and log most refusals through
 * printAnnexDebug; calculatePriceNaked instead writes a JSON status plus either a reason or a
 * price breakdown. enforceAnnexability loads the neuron itself and adds identity-instance and
 * previous-annex-hash checks to the rules AnnexHelperQuick applies to an already-loaded record. In
 * both, the sys-class ban applies only while a fork fix is active at the current height. A
 * Fibonacci helper and a query for the newest annex relations sit alongside.
 */
package nordeto.utils;

import nordeto.ANNE;
import nordeto.db.tables.Narr;
import nordeto.db.tables.records.NarrRecord;
import nordeto.db.tables.records.NeuronsRecord;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.neurons.BEMCHASE;
import nordeto.neurons.NeuronAnndle;
import nordeto.neurons.PDN;

import qualelix.db.sql.Db;
import qualelix.util.Convert;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collection;

import org.jooq.DSLContext;
import org.jooq.SelectConditionStep;

public class AnnexUtils {
	
	 public static int RELON_SPONSOR_FIRE=300;
	
	public static int RELON_VALUE=2000;

	
	/**
	 * Adds inc to the neuron's boosties through the given context, then reads the neuron back by
	 * nid to log it under the BOOSTIES_MINING phase; a null record makes the debug log print only
	 * its null marker.
	 */
	public static void bumpBoosties(DSLContext ctx, Long nid, long inc) {
		NeuronUtils.incrimentBoosties(ctx,nid, inc);
		NeuronsRecord nr= DbQueries.getNeuron(nid);
		AnnexUtils.printAnnexDebug(ANNEXCHG.BOOSTIES_MINING, null, nr, "bumpBoosties "+inc,null);
	}
	
	
	//fills resp with the annex price calculation for the neuron,
	//or with a reason why it cannot be annexed
	//neuron must exist, 
	//must not be owned by anyone but anne, 
	//non-inst neurons must not be in the NID_ANNE_SYS_CLASS branch
	public static void calculatePriceNaked(JsonObject resp, Long nid) {
		
		NeuronsRecord neuron = DbQueries.getNeuron(nid);

		// Every refusal path sets price_in_annies to 0, a reason and status "bad", then returns
		// before any price is worked out, so "result" is present only when status is "good".
		if(neuron == null) {
			resp.addProperty("price_in_annies", 0);		
			resp.addProperty("reason", "This neuron doesn't exist.");
	        resp.add("status",new JsonPrimitive("bad"));
	        return;
        } 
		
			// A null owner passes; only a non-null owner other than ANNE is refused.
			Long owned_by = neuron.getOwnedBy();
			if(owned_by != null) {
				if(owned_by.longValue() != AnneConstants.NID_ANNE.longValue()) {
					resp.addProperty("price_in_annies", 0);		
					resp.addProperty("reason", "Must be owned by ANNE");		
					resp.add("status",new JsonPrimitive("bad"));	
					return;
				}
			} 
			
			// Only neurons whose ntype is not 1 get the sys-class branch test here, and unlike the
			// other two checks this test is not gated by the fork fix and does not exempt
			// Gregorian dates.
			if(neuron.getNtype().byteValue() != 1) {
				if(BEMCHASE.isChildOfClass(nid,AnneConstants.NID_ANNE_SYS_CLASS)) {
					resp.addProperty("price_in_annies", 0);		
					resp.addProperty("reason", "Non-inst neurons in the ANNE SYS CLASS be-tree branch are not annexable");		
					resp.add("status",new JsonPrimitive("bad"));	
					return;
				}
			} 
			
			// The be value picks the refused kinds; unlike AnnexHelperQuick and
			// enforceAnnexability this list has no STREAMPAY case, and this method has no sponsor
			// check.
			if(neuron.getBe().longValue() == AnneConstants.NID_ANNDLE.longValue() || neuron.getBe().longValue() == NeuronAnndle.NID_SUBANNDLE.longValue()) {
				resp.addProperty("price_in_annies", 0);		
				resp.addProperty("reason", "YOU CANNOT ANNEX AN ANNDLE or SUBANNDLE.");		
				resp.add("status",new JsonPrimitive("bad"));	
				return;
			} else if(neuron.getBe().longValue() == AnneConstants.NID_BOUNTY.longValue()) {
				resp.addProperty("price_in_annies", 0);		
				resp.addProperty("reason", "YOU CANNOT ANNEX A BOUNTY.");		
				resp.add("status",new JsonPrimitive("bad"));	
				return;
			} else if(neuron.getBe().longValue() == AnneConstants.NID_ASDF.longValue()) {
				resp.addProperty("price_in_annies", 0);		
				resp.addProperty("reason", "YOU CANNOT ANNEX AN ASDF.");		
				resp.add("status",new JsonPrimitive("bad"));	
				return;
			} else if(PDN.IsPDN_class(neuron.getBe())) {
				resp.addProperty("price_in_annies", 0);		
				resp.addProperty("reason", "YOU CANNOT ANNEX A PDN.");		
				resp.add("status",new JsonPrimitive("bad"));	
				return;
			} 
			
			JsonObject rez = new JsonObject();		
	        resp.add("status",new JsonPrimitive("good"));
			
			// The current chain height is handed to the price calculation together with the
			// ANNEX_API phase.
			int height = ANNE.getBlockchain().getHeight();
			
			AnnexPrice calc= AnnexPrice.calculatePriceWithHeight(neuron, ANNEXCHG.ANNEX_API, height, null);
		        // The nid is written in unsigned form so nids with the top bit set do not show as
		        // negative numbers.
		        rez.addProperty("nid", Convert.toUnsignedLong(calc.nid.longValue()));		
		        rez.addProperty("boosties", calc.boosties);	
		        rez.addProperty("sponsored_relons", calc.sponsored_relons);
		        rez.addProperty("non_awareness_relons", calc.non_awareness_relons);
		        rez.addProperty("price_lvl", calc.price_lvl);
		        rez.addProperty("fibo_factor", calc.fibo_factor);
		        rez.addProperty("rel_sponsor_val", calc.rel_sponsor_val);		        
		        rez.addProperty("non_a_val", calc.non_a_val);		
		        rez.addProperty("factor_total", calc.factor_total);		
		        rez.addProperty("annex_price", calc.annex_price);	
		
	        resp.add("result", rez);
	}

		
	/**
	 * Writes a multi-line debug block through AL1Log; a null neuron logs only a marker line, a
	 * null msg or newSponsor skips that line, and a null calc skips every A0 price line.
	 */
	public static void printAnnexDebug(ANNEXCHG phase, AnnexPrice calc, NeuronsRecord neuron,	String msg, Long newSponsor) {
	
		NetworkParametersAnneBase comms = NetworkParametersAnneBase.getInstance();
	        
		 if(neuron == null) {
			 comms.AL1Log("************ ANNEX DEBUG *** NULL NEURON PTR *************");
			 return;
		 }
         
		 String name = RelonUtils.getTextFromNid(neuron.getNid());
         comms.AL1Log("************ ANNEX DEBUG *** phase "+phase.toString()+"** h="+ANNE.getHeight()+ " *************");
         if(msg != null) {
        	 comms.AL1Log("msg: "+msg);
         }
         
         comms.AL1Log("name:"+name+ " nid:"+neuron.getNid()+ " ("+NidUtils.getUnsignedString(neuron.getNid().longValue())+")" );
        
         if(newSponsor != null) {
	         comms.AL1Log("new sponsor:"+newSponsor+ " ("+NidUtils.getUnsignedString(newSponsor.longValue())+")" );
	                 
         }
      
		comms.AL1Log("price lvl (from neuron):"+neuron.getPriceLvl());
		
	
		// In the mining phase the level rises by one on commit, so the level the neuron will hold
		// afterwards is logged too; a price lvl of 3 also logs 4.
		if(phase.equals(ANNEXCHG.ANNEX_MINING)) {
			comms.AL1Log("price lvl after commit:"+(neuron.getPriceLvl()+1));
		} 
		
		if(neuron.getPrevAnnexPrice() != null) {
			comms.AL1Log("last annies:"+neuron.getPrevAnnexPrice());
		} else {
			comms.AL1Log("last annies: none");
		}
		
		if(calc != null) {		
			
			comms.AL1Log("A0_annex_price:"+ calc.annex_price);
			comms.AL1Log("A0_price_lvl:" + calc.price_lvl);
			if(phase.equals(ANNEXCHG.ANNEX_MINING)) {
				comms.AL1Log("A0 price lvl after commit:"+(calc.price_lvl+1));
			}
			comms.AL1Log("A0 boosties:" + calc.boosties);
			comms.AL1Log("A0_factor_total:" + calc.factor_total);
			comms.AL1Log("A0_fibo_factor:" + calc.fibo_factor);
			comms.AL1Log("A0_non_a_val:" + calc.non_a_val);
			comms.AL1Log("A0_non_awareness_relons:" + calc.non_awareness_relons);
			comms.AL1Log("A0_sponsored_relons:" + calc.sponsored_relons);
			comms.AL1Log("A0_rel_sponsor_val:" + calc.rel_sponsor_val);
		}
		comms.AL1Log("______________________________________________");
         
	}
		
	/**
	 * Stage tags supplied by callers; in this file they label debug output, ANNEX_MINING adds the
	 * post-commit level lines, and ANNEX_API is what the price calculation receives.
	 */
	public enum ANNEXCHG{
		ANNEX_API,
		BOOSTIES_API,
		ANNEX_VALIDATE,
		ANNEX_VIA_MERGE_API,
		BOOSTIES_VALIDATE,
		ANNEX_VIA_MERGE_VALIDATE,
		ANNEX_MINING,
		ANNEX_VIA_MERGE_MINING,
		BOOSTIES_MINING,
		ANNEX_GRACE,
		ANNEX_VIA_MERGE_GRACE
		
	}

	
	/**
	 * Runs its checks in order: owner, current sponsor, be kind, then sys-class branch. It does
	 * not test existence, identity instances or the previous annex hash, which enforceAnnexability
	 * adds.
	 */
	public static String AnnexHelperQuick(NeuronsRecord nr, Long newSponsor, ANNEXCHG phase) {
				
		//not owned by ANNE
		if(nr.getOwnedBy() != null && nr.getOwnedBy().longValue() != AnneConstants.NID_ANNE.longValue()) {
			printAnnexDebug(phase, null, nr, "ANNEX be owned by ANNE", newSponsor);
			return "Must be owned by ANNE";
		}	

		// Long.equals is used, so a null newSponsor never matches a set sponsor.
		if(nr.getSponsoredBy() != null) {
			//not already sponsored by self / player
			if(nr.getSponsoredBy().equals(newSponsor)) {
				printAnnexDebug(phase, null, nr, "ANNEX be owned by ANNE", newSponsor);
				return "Cannot annex a neuron you already sponsor.";
			}
		}
		
		//be not anndle or subanndle
		if(nr.getBe().longValue() == AnneConstants.NID_ANNDLE.longValue() || nr.getBe().longValue() == NeuronAnndle.NID_SUBANNDLE.longValue()) {
			printAnnexDebug(phase, null, nr, "YOU CANNOT ANNEX AN ANNDLE or SUBANNDLE.", newSponsor);
			return "YOU CANNOT ANNEX AN ANNDLE or SUBANNDLE.";
		} else if(nr.getBe().longValue() == AnneConstants.NID_BOUNTY.longValue()) {
			printAnnexDebug(phase, null, nr, "YOU CANNOT ANNEX A BOUNTY.", newSponsor);

			return "YOU CANNOT ANNEX A BOUNTY.";
		} else if(nr.getBe().longValue() == AnneConstants.NID_ASDF.longValue()) {
			printAnnexDebug(phase, null, nr, "YOU CANNOT ANNEX AN ASDF.", newSponsor);

			return "YOU CANNOT ANNEX AN ASDF.";
		} else if(nr.getBe().longValue() == AnneConstants.NID_STREAMPAY.longValue()) {
			printAnnexDebug(phase, null, nr, "YOU CANNOT ANNEX A STREAMPAY.", newSponsor);

			return "YOU CANNOT ANNEX A STREAMPAY.";
		}else if(PDN.IsPDN_class(nr.getBe())) {
			printAnnexDebug(phase, null, nr, "YOU CANNOT ANNEX A PDN.", newSponsor);

			return "YOU CANNOT ANNEX A PDN.";
		} 
		
		// While the no_annex_sysclass fix is not active at the current height, a neuron that got
		// this far passes.
		if(!ForkFixes.isFix(ANNE.getHeight(), ForkFixes.no_annex_sysclass)) {
			//the sys class check only applies once the fix is active
			return null;
		}
		
		//not in the ANNE SYS CLASS branch, gregorian dates excepted
		if(nr.getBe().longValue() != AnneConstants.NID_DATE_GREGORIAN.longValue()) {
			if(BEMCHASE.isChildOfClass(nr.getNid(),AnneConstants.NID_ANNE_SYS_CLASS)) {
				printAnnexDebug(phase, null, nr, "Neurons in the ANNE SYS CLASS be-tree branch are not annexable", newSponsor);
				return "Neurons in the ANNE SYS CLASS be-tree branch are not annexable";
			}
		}
	
		return null;		
		
	}


	/**
	 * Loads the neuron by nid and returns null if annexing by sender_id may go ahead, else a
	 * reason; a missing neuron is refused without a debug log.
	 */
	public static String enforceAnnexability(Long nid, String ref_hash_hex, String full_tx_hash_hex, Long sender_id, ANNEXCHG phase) {
		
		NeuronsRecord nr=DbQueries.getNeuron(nid);
		if(nr == null) {
			return "this nid does not exist in your annode.";
		}
			
		//not owned by ANNE
		if(nr.getOwnedBy() != null && nr.getOwnedBy().longValue() != AnneConstants.NID_ANNE.longValue()) {
			printAnnexDebug(phase, null, nr, "ANNEX be owned by ANNE", sender_id);
			return "Must be owned by ANNE";
		}	

		// Only instances (ntype 1) of the identity class are refused; identity-class neurons of
		// other ntypes go on to the later checks.
		if(AnneConstants.IsIdentity_class(nr.getBe()) && nr.getNtype().byteValue() == 1) {
			printAnnexDebug(phase, null, nr, "Can't annex an instance of the identity class", sender_id);
			return "Cannot annex an instance of the identity class.";
		}
		
		if(nr.getSponsoredBy() != null) {
			//not already sponsored by self / player
			if(nr.getSponsoredBy().equals(sender_id)) {
				printAnnexDebug(phase, null, nr, "ANNEX be owned by ANNE", sender_id);
				return "Cannot annex a neuron you already sponsor.";
			}
		}
		
		//be not anndle or subanndle
		if(nr.getBe().longValue() == AnneConstants.NID_ANNDLE.longValue() || nr.getBe().longValue() == NeuronAnndle.NID_SUBANNDLE.longValue()) {
			printAnnexDebug(phase, null, nr, "YOU CANNOT ANNEX AN ANNDLE or SUBANNDLE.", sender_id);
			return "YOU CANNOT ANNEX AN ANNDLE or SUBANNDLE.";
		} else if(nr.getBe().longValue() == AnneConstants.NID_BOUNTY.longValue()) {
			printAnnexDebug(phase, null, nr, "YOU CANNOT ANNEX A BOUNTY.", sender_id);

			return "YOU CANNOT ANNEX A BOUNTY.";
		} else if(nr.getBe().longValue() == AnneConstants.NID_ASDF.longValue()) {
			printAnnexDebug(phase, null, nr, "YOU CANNOT ANNEX AN ASDF.", sender_id);

			return "YOU CANNOT ANNEX AN ASDF.";
		} else if(nr.getBe().longValue() == AnneConstants.NID_STREAMPAY.longValue()) {
			printAnnexDebug(phase, null, nr, "YOU CANNOT ANNEX A STREAMPAY.", sender_id);

			return "YOU CANNOT ANNEX A STREAMPAY.";
		}else if(PDN.IsPDN_class(nr.getBe())) {
			printAnnexDebug(phase, null, nr, "YOU CANNOT ANNEX A PDN.", sender_id);

			return "YOU CANNOT ANNEX A PDN.";
		} 
		
		// Same fork-gated sys-class rule as in AnnexHelperQuick, with Gregorian date neurons
		// exempt.
		if(ForkFixes.isFix(ANNE.getHeight(), ForkFixes.no_annex_sysclass)) {
			
			//not in the ANNE SYS CLASS branch, gregorian dates excepted
			if(nr.getBe().longValue()!=AnneConstants.NID_DATE_GREGORIAN.longValue()) {
				if(BEMCHASE.isChildOfClass(nid,AnneConstants.NID_ANNE_SYS_CLASS)) {
					printAnnexDebug(phase, null, nr, "Neurons in the ANNE SYS CLASS be-tree branch are not annexable", sender_id);
					return "Neurons in the ANNE SYS CLASS be-tree branch are not annexable";
				}
			}
		}
	
		// The hash match runs only when both the stored hash and the given ref_hash_hex are
		// non-empty, so a neuron with no stored hash, or a caller passing no reference, skips it.
		byte[] ref_hash=nr.getPrevAnnexHash();

		//a given ref hash must match the hash of the previous annex
		if(ref_hash != null && ref_hash.length > 0 && ref_hash_hex != null && ref_hash_hex.length() > 0) {
		
			String full_ref_hash_hex=Convert.toHexString(ref_hash);
			
            // Plain String.equals on the hex text, so the given hash must match the converted
            // stored hash character for character, case included.
            if(!full_ref_hash_hex.equals(ref_hash_hex)) {
            	printAnnexDebug(phase, null, nr, "must reference the full ref hash of the previous annex",sender_id);
            	return "must reference the full ref hash of the previous annex";
            	
            }
		}
				
		return null;		
		
	}
	

	 // Compute the fib value for the given integer index 'n'.
    public static  int nthFib(int n)
    {
        // Indexes start at 1: n=1 and n=2 give 1, n=3 gives 2, and any n of 0 or below skips the
        // loop and returns 0.
        if((n==1)||(n==2)) return 1;
        if(n==3) return 2;
        ArrayList<Integer> seq = new ArrayList<Integer>();
        seq.add(1);
        seq.add(1);
        seq.add(2);
        
        int nextval=0;
        // seq holds the terms found so far; for n=5, i=3 adds 2+1=3 and i=4 adds 3+2=5, so 5 is
        // returned. Results past n=46 exceed int range and wrap.
        for(int i=3;i<n;i++) {
        	nextval=seq.get(i-1)+seq.get(i-2);
        	seq.add(nextval);
        }
        return nextval;
    }
	


	/**
	 * Returns up to limit narr rows whose reln is the annex relation and whose to_type is the ANNE
	 * type, newest height first; rows at the same height come in no set order.
	 */
	public static Collection<NarrRecord> queryForLatestXANNEX(int limit) {

		 return Db.useDSLContext(ctx -> {

			SelectConditionStep<NarrRecord> request=ctx.selectFrom(Narr.NARR).
                    where(Narr.NARR.RELN.eq(AnneConstants.NID_ANNEX)).
                    and(Narr.NARR.TO_TYPE.eq(Byte.valueOf(AnneConstants.TO_TYPE_ANNE)));
                    
			return request.orderBy(Narr.NARR.HEIGHT.desc()).
						   limit(limit).					
                    	   fetch();

		});
	
	}

	
}
