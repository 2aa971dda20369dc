package nordeto.AnneWallet;

import nordeto.AnnePeerStream.Neuron;
import nordeto.db.tables.records.NarrRecord;
import nordeto.db.tables.records.RelonsThisAnnodeOnlyRecord;
import nordeto.gui.RelonDataEntry;
import nordeto.utils.CDEBUG;
import nordeto.utils.LocalRelons;
import nordeto.utils.RelonQueries;
import nordeto.utils.NidUtils;
import nordeto.utils.AnneConstants;
import nordeto.utils.NarrQueries;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

public class ParseResolver {
	
	public NeuronMakerFrame.PARSETYPE pt = null;
	//if resolve_only, a miss is only reported
	//otherwise a new node would be created after a miss (not implemented yet)
	public Boolean bRESOLVE_ONLY = true; 
	public Long rez_class_nid = null;
	//WORLDVIEW... IGNORE ALL OTHERNIDS THAT ARE NOT IN THIS SET
	//CREATED BY SETTING WV_TYPE
	public NeuronMakerFrame.WORLDVIEWS WV_TYPE = null;
	/**
	 * The whitelist is only ever appended to, so calling this twice or mixing it with
	 * addToWVWhitelist keeps earlier entries; a null worldview throws.
	 */
	public void setWV(NeuronMakerFrame.WORLDVIEWS wv) {
		this.WV_TYPE=wv;
		if(WV_TYPE.equals(NeuronMakerFrame.WORLDVIEWS.WV_ANNE_ONLY)) {
			this.wvs_whitelist.add(
					AnneConstants.NID_ANNE
					);
		}else if(WV_TYPE.equals(NeuronMakerFrame.WORLDVIEWS.WV_ANY)) {
			//do nothing.  no whitelist restriction
		}
	}
	public ArrayList<Long> wvs_whitelist = new ArrayList<Long>();
	public void addToWVWhitelist(Long nid) {
		wvs_whitelist.add(nid);
	}
	
	private Byte to_type = null;
	public void setToType(Byte tt) {
		to_type=tt;
	}
	
	public ParseResolver(NeuronMakerFrame.PARSETYPE pt_param) {
		this.pt=pt_param;
	}
	public ParseResolver() {}
	
	public void setResolveOnly(boolean bRES_ONLY) {
		this.bRESOLVE_ONLY=bRES_ONLY;
	}
	
	public void setResolveClass(Long rez_class) {
		rez_class_nid = rez_class;
	}
		
	//without a parsetype the value is read as a single string
	public void parseAndResolve(
			NeuronMakerFrame.RESOLVESPACE REZSPACE,
			Map.Entry<String, JsonElement> entry,
			Relon rs_param,
			Neuron NDE_DP //main NDE (for data, like txid_withdraw)
			) {
		
		if(rs_param == null) {
			CDEBUG.printf(CDEBUG.RED, "NOTHING CAN BE DONE, no rs_param");
			return;
		}
		
		if(this.pt != null) {
			if(this.pt.equals(NeuronMakerFrame.PARSETYPE.EXP_STRING_ARRAY)) {
				JsonArray ja = entry.getValue().getAsJsonArray();
				// Each array element is resolved on its own, so one entry can add several
				// relations; a non-string element makes getAsString throw.
				for(int j = 0; j < ja.size(); j++) {
					String val = ja.get(j).getAsString();
					processStringVal(REZSPACE, val, rs_param, NDE_DP);
				}
			}else if(this.pt.equals(NeuronMakerFrame.PARSETYPE.EXP_STRING)) {
				String value = entry.getValue().getAsString();
				processStringVal(REZSPACE, value, rs_param, NDE_DP);
			}else {
				CDEBUG.printf(CDEBUG.RED, "UNHANDLED PARSETYPE in inner parse resolver");
				return;
			}
		}else {
			String value = entry.getValue().getAsString();
			processStringVal(REZSPACE, value, rs_param, NDE_DP);
		}
	}//end parse and resolve
	
	private void processStringVal(NeuronMakerFrame.RESOLVESPACE REZSPACE, 
			String val,
			Relon rs_param,
			Neuron NDE_DP
			) {
		// With no target type set, nothing is mapped and every value is silently dropped.
		if(this.to_type == null) {
			return;
		}
		// Type 1 resolves the string to an existing node and links by nid; every other type stores
		// the raw string as the relation value.
		if(this.to_type.equals((byte) 1)) {
			//resolve value and map to relation
			if(rez_class_nid != null) {
				ArrayList<Neuron> resolutions = resolveANNE_WV(REZSPACE, val, rez_class_nid);
				
				//resolve to the first match, if any at all
				if((resolutions != null) && (resolutions.size() > 0)) {
					if(resolutions.size() > 1) {
						CDEBUG.printf2(CDEBUG.RED, "WARNING!!! MULTIPLE MATCHING RESOLUTIONS! for resolve", CDEBUG.GREEN, val);
						for(int r = 0;r<resolutions.size();r++) {
							CDEBUG.printf2(CDEBUG.CYAN, "nid:" + (r+1) + " ", CDEBUG.YELLOW, NidUtils.getUnsignedString(resolutions.get(r).nid));
						}
					}
					// Several matches only log a warning; the pick depends on lookup order, with
					// ANNE results ahead of local ones.
					Neuron NDE_WINNER = resolutions.get(0); //just the first one
					NDE_DP.makeSuperRelon(
							RelonDataEntry.DATA_SPACE.TEMP, 
							rs_param.getType(), 
							rs_param.getRelnNDE(),
							to_type, null, NDE_WINNER.nid);
					CDEBUG.printf(CDEBUG.GREEN, "Success!, mapped relon to val " + NDE_DP.getName());
				}else {
					// A miss does nothing when resolve-only is set; otherwise only a message is
					// printed, so no node is ever created here.
					if(bRESOLVE_ONLY == false) {
						//TO DO: make the node
						CDEBUG.printf(CDEBUG.GREEN, "A GINORMOUS, TO DO.. MAKE STUFF HERE.");
					}
				}
			}
		}else {
			//just throw in relon, with value
			NDE_DP.makeSuperRelon(
					RelonDataEntry.DATA_SPACE.TEMP, 
					rs_param.getType(),
					rs_param.getRelnNDE(),
					to_type, val, null);
			
		}
	}
	
	
	//CHECK ANNE, and then LOCAL node (local only if ANNE gave no result)
	public ArrayList<Neuron> resolveANNE_WV(
				NeuronMakerFrame.RESOLVESPACE REZSPACE, String value, Long class_nid) {
		// Returns null here but an empty list for no match, so callers must check both.
		if(value == null) {
			CDEBUG.printf(CDEBUG.RED, "null value in resolveANNE_WV -- this is nonsensical.");
			return null; 
		}
		
		// One dedup list covers both passes, so a nid is reported at most once even if it appears
		// in several narrs.
		ArrayList<Long> dupes = new ArrayList<Long>(); //for dedupping
		ArrayList<Neuron> resolutions = new ArrayList<Neuron>();
		if(REZSPACE == null) return resolutions; //no resolve space, no match
		//ANNE
		if(REZSPACE.equals(NeuronMakerFrame.RESOLVESPACE.RESOLVE_ANNE_ONLY) 
				|| REZSPACE.equals(NeuronMakerFrame.RESOLVESPACE.RESOLVE_ANNE_OR_LOCAL)) {
			
			Collection<NarrRecord> narrs = null;
			
			
			// Without alt_be_must only text, class and whitelist must match; with it the alt be
			// must match too.
			if(this.alt_be_must == null) {
				narrs = NarrQueries.getNarrsByExactTextAndBe(class_nid, value, this.wvs_whitelist);
			}else {
				//alt_be has to match as well
				narrs = NarrQueries.getNarrsByExactTextAndBeAndAltBe(class_nid, value, this.wvs_whitelist, this.alt_be_must);
			}
			
			
			if((narrs != null) && (narrs.size() > 0)) {
				for(NarrRecord narr : narrs) {
					if(dupes.indexOf(narr.getFromNid()) == -1) {
						dupes.add(narr.getFromNid());
						Neuron NDM = new Neuron(
								narr.getFromNid(), //nid
								narr.getText(), //text
								narr.getBe(), //be
								narr.getSponsoredBy(), //sponsoredby
								RelonDataEntry.DATA_SPACE.ANNE
								);
						resolutions.add(NDM);
					}//endif not dupe
				}//end for loop
			}//endif narrs for value.
		}
		// Local records are consulted only when the ANNE pass found nothing, so ANNE always wins
		// when both spaces are searched.
		if(resolutions.size() > 0) {
			//ANNE results win over all the corresponding local options
			return resolutions;
		}
		
		//LOCAL
		if(REZSPACE.equals(NeuronMakerFrame.RESOLVESPACE.RESOLVE_LOCAL_ONLY) 
				|| REZSPACE.equals(NeuronMakerFrame.RESOLVESPACE.RESOLVE_ANNE_OR_LOCAL)) {
			Collection<RelonsThisAnnodeOnlyRecord> rels = LocalRelons.getByTextAndBe(
					value, class_nid);
			// rels is iterated without a null check, so the lookup must return an empty collection
			// rather than null.
			for(RelonsThisAnnodeOnlyRecord rel : rels) {
				if(dupes.indexOf(rel.getFromNid()) == -1){
					dupes.add(rel.getFromNid());
					// Local matches are also tagged with the ANNE data space and carry no sponsor.
					Neuron NDM = new Neuron(
							rel.getFromNid(), //nid
							rel.getToS(), //text
							rel.getBe(), //be
							null, //sponsoredby
							RelonDataEntry.DATA_SPACE.ANNE
							);
					resolutions.add(NDM);
				}//endif  -- not dupe
			}//end for loop
		}
		return resolutions;
	}
	
	//if provided, has to match as well, on alt_be
	private Long alt_be_must = null;
	public void setAltBeMust(Long alt) {
		this.alt_be_must = alt;
	}
	
}
