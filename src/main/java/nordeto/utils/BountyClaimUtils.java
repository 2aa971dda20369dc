package nordeto.utils;

import static nordeto.utils.DistroVoteUtils.NID_DICTATORSHIP;
import static nordeto.utils.AnneConstants.NID_ACHAT_ANNODE_URI;
import static nordeto.utils.AnneConstants.NID_ANJUCATOR;
import static nordeto.utils.AnneConstants.NID_BOUNTY;
import static nordeto.utils.AnneConstants.NID_GOVERNANCE;

import nordeto.db.tables.records.NarrRecord;
import nordeto.db.tables.records.NeuronsRecord;
import nordeto.http.net.ACHATHelper;
import nordeto.nhg.NeuronNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BountyClaimUtils {
	
	//for the given claim (existing bounty neuron made by A) & given GF sender, is this user allowed to make the given claim
	public static String validateBountyClaim(Long senderId,Long bounty_nid){
		//bounty neurons MUST always have BE_NID = NID_BOUNTY
		NeuronNode neuron = new NeuronNode(bounty_nid);
		neuron.getLoadAndPopulate();

		// A null be_nid or a value other than NID_BOUNTY is rejected.
		if(neuron.be_nid == null || neuron.be_nid.longValue() != NID_BOUNTY.longValue()){
			return "this is not a known bounty neuron";
		}
		
		//check bounty is frozen
		NeuronsRecord nr = DbQueries.getNeuron(bounty_nid);
		// Throws if the neuron record or its freeze value is null; only exactly 1 counts as
		// frozen.
		if(nr.getFreeze().byteValue() != 1){
			return "Bounty should be frozen before you can make a claim against it.";
		}
		
		return "";
	}
	
	/**
	 * Errors come back under key 0 with a message; success holds the new chat session id mapped to
	 * an empty string.
	 */
	public static HashMap<Long,String> validateBountyClaimAndOpenACHAT(Long senderId,Long bounty_nid,String this_annode_uri,Long txid_ref){
		HashMap<Long,String> ret = new HashMap<Long,String>();
		
		//bounty neurons MUST always have BE_NID = NID_BOUNTY
		NeuronNode neuron = new NeuronNode(bounty_nid);
		neuron.getLoadAndPopulate();

		if(neuron.be_nid == null || neuron.be_nid.longValue() != NID_BOUNTY.longValue()){
			ret.put((long)0,"this is not a known bounty neuron");
			return ret;
		}
		
		//check bounty is frozen
		NeuronsRecord nr = DbQueries.getNeuron(bounty_nid);
		if(nr.getFreeze().byteValue() != 1){
			ret.put((long)0,"Bounty should be frozen before you can make a claim against it.");
			return ret;
		}
		
		//check for custom annode URI & whether it matches sender's
		NarrRecord achatAnnodeUri = neuron.getOutWith(NID_ACHAT_ANNODE_URI);
		if(achatAnnodeUri != null){
			String annode_uri = achatAnnodeUri.getToS().trim();
			// A custom URI must match this node exactly after trimming the stored side only.
			if(!annode_uri.equals(this_annode_uri)){
				//system uses custom annode_uri instead of sender's default
				//send error back & early exit
				ret.put((long)0,"the annode uri in this bounty is custom and this TX must be broadcast via that node");
				return ret;
			}
		}
				
		//find participants in this potential IM CHAT & start SESH in an INIT state
		List<Long> chat_invitees = new ArrayList<Long>();
		NarrRecord gov = neuron.getOutWith(NID_GOVERNANCE);
		if(gov != null){
			Long gov_nid = gov.getToA();
			if(gov_nid == null){
				ret.put((long)0,"something went amok w gov of bounty");
				return ret;
			}
			NarrRecord anj = neuron.getOutWith(NID_ANJUCATOR);
			
			//let sender in!
			chat_invitees.add(senderId);
			
			// Under dictatorship, one adjudicator is invited, or the owner when none is set; other
			// governance invites every adjudicator.
			if(gov_nid.longValue() == NID_DICTATORSHIP.longValue()){
				if(anj != null){
					// getToA may be null and is then added to the invitees as null.
					chat_invitees.add(anj.getToA());
				}else{
					if(neuron.owner_nid != null){
						chat_invitees.add(neuron.owner_nid);
					}
				}
			}else{
				List<NarrRecord> anjs = neuron.getOutsWith(NID_ANJUCATOR);
				if(anjs == null){
					ret.put((long)0,"problem with anjucators in bounty neuron");
					return ret;
				}
				
				for(int i=0;i<anjs.size();i++){
					chat_invitees.add(anjs.get(i).getToA());
				}
			}
			
		}else{
			//no governance set, grab owner
			if(neuron.owner_nid != null){
				// The sender is not invited here, unlike the governance path, and with no owner
				// the list is empty.
				chat_invitees.add(neuron.owner_nid);
			}
		}

		//all good, create chat
		Long sesh_id = ACHATHelper.newParticipantChatSession(
			senderId,
			chat_invitees,
			"bounty claim: "+neuron.name,
			bounty_nid,
			txid_ref);
			
			ret.put(sesh_id,"");
		return ret;
	}

}
