/*
 * Handles "hanai" ownership transfers of keyless neurons, both through collab records and through
 * hanai-out relons, across the validate, mining and grace stages. Validation methods check the
 * asset, its owner and sponsor and the approver's rights, then return an error string or a
 * filtered list; hanaiIn_at_VALIDATE and phase 1 of hanaiIn_ALL_at_PHASEX also mark collab records
 * with status "z". The apply methods run inside Db.useDSLContext: they move owner and sponsor,
 * move relon sponsors, update counters through ANNEIDHelper, delete the pending-hanai relon and
 * log through AL1Log. makePendingHanai creates the pending-hanai relon and hasPendingHanai finds
 * it through RelonCache, so deletePendingHanai clears both the database row and the cache entry.
 */
package nordeto.utils;

import nordeto.ANNE;
import nordeto.db.tables.Relons;
import nordeto.db.tables.records.Collab2Record;
import nordeto.db.tables.records.NeuronsRecord;
import nordeto.db.tables.records.RelonsRecord;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.tx.attachment.ChildRelonAttachment;
import nordeto.tx.attachment.SelfRelonAttachment;
import nordeto.tx.tx.childrelons.HanaiCollabReqTx;
import nordeto.tx.tx.childrelons.HanaiOutReqTx;

import qualelix.Account;
import qualelix.db.sql.Db;
import qualelix.services.AccountService;

import java.util.ArrayList;
import java.util.Collection;

import org.jooq.DSLContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds only static helpers; the logger is its only field, so calls share no state except what
 * they read from and write to the database, the cache and the accounts.
 */
public class HanaiCollabUtils {
	
	/**
	 * Used in this class only by payHanaiAdmin, for its warning and trace lines.
	 */
	private static final Logger logger = LoggerFactory.getLogger(HanaiCollabUtils.class);
	
	/**
	 * Phase labels. Here they only tag the header of the debug log blocks, printed through
	 * toString, so renaming a constant changes the log text.
	 */
	public static enum HANAITYPE {
		HANAI_SUBMIT_WAITING_TO_BE_APPROVED_MINING,
		
		HANAI_RESP_APPROVED_MINING, HANAI_RESP_APPROVED_ALL_MINING, HANAI_RESP_APPROVED_ALL_GRACE, HANAI_RESP_REJECTED_MINING,
		
		HANAI_AUTO_MINING,

		HANAI_COLLAB_WAITING_TO_BE_APPROVED_MINING, 
		
		HANAI_COLLAB_APPROVED_MINING, HANAI_COLLAB_APPROVED_ALL_MINING, HANAI_COLLAB_APPROVED_ALL_GRACE,
		
		HANAI_COLLAB_AUTO_MINING
	};
	
	
 
	/**
	 * Returns "" when the collab may be accepted, otherwise the message of the first rule that
	 * fails. The rules are checked in this order: the asset (the record's toA) exists, it has a
	 * keyless origin, the approver has rights unless the approver is ANNE, the owner is not
	 * already ANNE, and any sponsor equals the owner. The adopter is always NID_ANNE, whatever the
	 * record holds. The asset's owner must be set, because it is unboxed.
	 */
	public static String hanaiIn_fromHanaiCollab_at_VALIDATE_accept(Collab2Record collabRec, Long admin_nid) {
		Long asset_nid = collabRec.getToA();
		Long adopted_to_nid = AnneConstants.NID_ANNE; 
		
		NeuronsRecord assetNeuron = DbQueries.getNeuron(asset_nid);
		if (assetNeuron == null) {
			return "neuron " + asset_nid + " doesn't exist";
		}
		
		if (AnneConstants.isKeylessOrigin(assetNeuron.getOrigin()) == false) {
			return "origin must be node keyless";
		}

		// Any other approver needs HanaiUtils.hasHanaiRights on this asset. When admin_nid is ANNE
		// itself, the rights check is skipped.
		if (adopted_to_nid.longValue() != admin_nid.longValue()) { //ANNE can approve anything.
			Boolean hasRights = HanaiUtils.hasHanaiRights(admin_nid, asset_nid);
			if (hasRights == false) {
				return "User does not have rights to approve this HANAI";
			}
		}

		Long owner_nid = assetNeuron.getOwnedBy();
		// Refuses a transfer that would change nothing, because ANNE already owns the asset.
		if (owner_nid.longValue() == adopted_to_nid.longValue()) { 
			return "adopter and owner are already the same!";
		}
		
		Long sponsor_nid = assetNeuron.getSponsoredBy();
		// A null sponsor passes. A set sponsor must be the current owner, or the sponsor and owner
		// would disagree after the move.
		if (sponsor_nid!=null) {
			if (sponsor_nid.longValue() != owner_nid.longValue()) { //this should never happen but check anyways.
				return "can't adopt in a neuron if sponsor is set and the current owner isn't it.";
			}
		}
		return "";
	}

	/**
	 * Applies the same checks as hanaiIn_fromHanaiCollab_at_VALIDATE_accept to the primary record,
	 * but reports a failure as an empty list and gives no message. When the record passes, the
	 * list starts with collabRec and then adds the owner's other "p" (pending) collab-hanai
	 * records that pass the same checks. For example, with pending records A (primary), B and C
	 * where C's asset is already owned by ANNE, the result is [A, B].
	 */
	public static ArrayList<Collab2Record> hanaiInAll_fromHanaiCollab_at_VALIDATE_accept(Collab2Record collabRec, Long admin_nid) {
		Long asset_nid = collabRec.getToA();
		Long adopted_to_nid = AnneConstants.NID_ANNE; 
		
		NeuronsRecord assetNeuron = DbQueries.getNeuron(asset_nid);
		
		ArrayList<Collab2Record> all_from_this_user = new ArrayList<Collab2Record>();
		
		if (assetNeuron == null) {
			//invalid
			return all_from_this_user;
		}
		
		if (AnneConstants.isKeylessOrigin(assetNeuron.getOrigin()) == false) {
			//invalid
			return all_from_this_user;
		}

		if (adopted_to_nid.longValue() != admin_nid.longValue()) { //ANNE can approve anything.
			Boolean hasRights = HanaiUtils.hasHanaiRights(admin_nid, asset_nid);
			if (hasRights == false) {
				//invalid
				return all_from_this_user;
			}
		}

		Long owner_nid = assetNeuron.getOwnedBy();
		if (owner_nid.longValue() == adopted_to_nid.longValue()) { 
			//invalid not keyed properly. skip.
			return all_from_this_user;
		}
		
		Long sponsor_nid = assetNeuron.getSponsoredBy();
		if (sponsor_nid!=null) {
			if (sponsor_nid.longValue() != owner_nid.longValue()) { //this should never happen but check anyways.
				//invalid not keyed properly. skip.
				return all_from_this_user;
			}
		}
		
		//OK. this txid is a proper hanai OUT thru collab..
		all_from_this_user.add(collabRec);
		// The primary's txid is kept so that it is not added twice: getAllCollabHanaiFrom returns
		// every pending record of the owner, the primary included.
		Long collab_txid_primary = collabRec.getTransactionId();
		//Check if this user has any other proposal. 
		Collection<Collab2Record> aftu = CollabUtils.getAllCollabHanaiFrom(owner_nid, "p");
		for(Collab2Record col : aftu) {
			if (col.getTransactionId().equals(collab_txid_primary)) {
				//skip self 
				continue;
			}
			
			Long asset_nid2 = col.getToA();
			NeuronsRecord assetNeuron2 = DbQueries.getNeuron(asset_nid2);
			if (assetNeuron2 == null) {
				continue;
			}
			// Each companion is checked on its own asset; a failing companion is dropped and does
			// not fail the batch.
			if (AnneConstants.isKeylessOrigin(assetNeuron2.getOrigin()) == false) {
				continue;
			}
			if (adopted_to_nid.longValue() != admin_nid.longValue()) { //ANNE can approve anything.
				Boolean hasRights = HanaiUtils.hasHanaiRights(admin_nid, asset_nid2);
				if (hasRights == false) {
					continue;
				}
			}
			
			// This compares asset_nid2's own owner with the adopter.
			if (adopted_to_nid.equals(assetNeuron2.getOwnedBy())) { 
				continue;
			}
			
			Long sponsor_nid2 = assetNeuron2.getSponsoredBy();
			if (sponsor_nid2!=null) {
				// The companion's sponsor is compared with the primary asset's owner, owner_nid,
				// which is the owner whose pending list is being scanned.
				if (sponsor_nid2.longValue() != owner_nid.longValue()) { //this should never happen but check anyways.
					continue;
				}
			}
			
			all_from_this_user.add(col);
		}
		return all_from_this_user;
    }

	/**
	 * Mining-stage version of the batch build. It runs the same checks on the primary, but it
	 * takes the companions from the records tied to backlink_txid and adds them without checking
	 * each one. An empty list still means the primary failed.
	 */
	public static ArrayList<Collab2Record> hanaiInAll_fromHanaiCollab_at_MINING_accept(Collab2Record collabRec, Long admin_nid, Long backlink_txid) {
		Long asset_nid = collabRec.getToA();
		Long adopted_to_nid = AnneConstants.NID_ANNE; 
		
		NeuronsRecord assetNeuron = DbQueries.getNeuron(asset_nid);
		
		ArrayList<Collab2Record> all_from_this_user = new ArrayList<Collab2Record>();
		
		if (assetNeuron == null) {
			//invalid
			return all_from_this_user;
		}
		
		if (AnneConstants.isKeylessOrigin(assetNeuron.getOrigin()) == false) {
			//invalid
			return all_from_this_user;
		}

		if (adopted_to_nid.longValue() != admin_nid.longValue()) { //ANNE can approve anything.
			Boolean hasRights = HanaiUtils.hasHanaiRights(admin_nid, asset_nid);
			if (hasRights == false) {
				//invalid
				return all_from_this_user;
			}
		}

		Long owner_nid = assetNeuron.getOwnedBy();
		if (owner_nid.longValue() == adopted_to_nid.longValue()) { 
			//invalid not keyed properly. skip.
			return all_from_this_user;
		}
		
		Long sponsor_nid = assetNeuron.getSponsoredBy();
		if (sponsor_nid!=null) {
			if (sponsor_nid.longValue() != owner_nid.longValue()) { //this should never happen but check anyways.
				return all_from_this_user;
			}
		}
		
		//OK. this txid is a proper hanai OUT thru collab..
		all_from_this_user.add(collabRec);
		Long collab_txid_primary = collabRec.getTransactionId();
		//Check if this user has any other proposal. 
		Collection<Collab2Record> aftu = CollabUtils.getAllCollabHanaiFromWithBacklink(owner_nid, backlink_txid);
		// Skips the primary by txid, because the backlink query may return it too.
		for(Collab2Record col : aftu) {
			if (col.getTransactionId().equals(collab_txid_primary)) {
				//skip self 
				continue;
			}
			
			all_from_this_user.add(col);
		}
		return all_from_this_user;
    }
	
	/**
	 * Applies the batch at grace. Its only check is that the primary asset exists. The batch is
	 * built as in the mining variant, then every record is moved to ANNE inside one DSL context.
	 * owner_nid comes from the primary asset and is used as the previous owner and as the
	 * relon-sponsor target for every asset in the batch.
	 */
	public static void hanaiInAll_fromHanaiCollab_at_GRACE_accept(Collab2Record collabRec, Long admin_nid, Long backlink_txid) {
		Long asset_nid = collabRec.getToA();
		NeuronsRecord assetNeuron = DbQueries.getNeuron(asset_nid);
		ArrayList<Collab2Record> all_from_this_user = new ArrayList<Collab2Record>();
		
		if (assetNeuron == null) {
			//invalid
			return;
		}
		
		Long owner_nid = assetNeuron.getOwnedBy();
		//OK. this txid is a proper hanai OUT thru collab..
		all_from_this_user.add(collabRec);
		Long collab_txid_primary = collabRec.getTransactionId();
		//Check if this user has any other proposal. 
		Collection<Collab2Record> aftu = CollabUtils.getAllCollabHanaiFromWithBacklink(owner_nid, backlink_txid);
		for(Collab2Record col : aftu) {
			if (col.getTransactionId().equals(collab_txid_primary)) {
				//skip self 
				continue;
			}
			
			all_from_this_user.add(col);
		}
		
		
		Db.useDSLContext(ctx -> {
			// Both counters collect totals over the batch. For example, three assets whose
			// relon-sponsor updates return 2, 0 and 5 give total_sponsor_delta 7 and
			// newHanaisDelta 3.
			int total_sponsor_delta = 0;
			int newHanaisDelta = 0; 
			
			for(Collab2Record col_final : all_from_this_user) {
				Collab2Record col2 = col_final;
				Long asset_nid2 = col2.getToA();
				NeuronsRecord assetNeuron2 = DbQueries.getNeuron(asset_nid2);
				// The owner changes first, so that the sponsor update and the pending delete below
				// work on the asset as it stands after the move.
				NeuronUtils.updateOwnedByAndSponsor(ctx, asset_nid2, AnneConstants.NID_ANNE, owner_nid);
				//UPDATE all items to point at correct owner.
				int relon_sponsors = RelonsNarrQueries.updateRelonSponsorForAllOuts(ctx, asset_nid2, owner_nid);				
				total_sponsor_delta+=relon_sponsors;
				newHanaisDelta++;
				// Clears the pending-hanai relon in the database and in the cache, so
				// hasPendingHanai stops reporting this asset.
				deletePendingHanai(ctx, asset_nid2);
				//if frozen, unfreeze.
				if (assetNeuron2.getFreeze() == 1) {
					NeuronUtils.unfreezeNid(ctx, asset_nid2, (byte)0);
				}
				int height = ANNE.getHeight();
				ANNE.pushHanai_SSE(asset_nid2, owner_nid, height);
			}
			
			//counters are updated once for the whole batch
			ANNEIDHelper.incrimentBatchAll(ctx, owner_nid, newHanaisDelta, total_sponsor_delta);
			ANNEIDHelper.incrimentAndyActionsBatch(ctx, admin_nid, newHanaisDelta);
			__printCollabHanaiAll(owner_nid, total_sponsor_delta, 1, HANAITYPE.HANAI_COLLAB_APPROVED_ALL_GRACE);
		});

		
		return;
    }
	
	/**
	 * Writes one debug block for a batch: a header with the phase and the current height, the
	 * neuron count it was given, the previous owner in signed and unsigned form, and the sponsor
	 * total.
	 */
	private static void __printCollabHanaiAll(long prevOwnerNid, int relon_sponsors, int neurons, HANAITYPE HTYPE) {

		NetworkParametersAnneBase npab = NetworkParametersAnneBase.getInstance();
		npab.AL1Log("************ HANAI DEBUG *** phase [" + HTYPE.toString() + "] ** h=" + ANNE.getHeight()  + " *************");
		npab.AL1Log("neurons hanai/collab in this single TX:" + neurons);
		npab.AL1Log("prevOwnerNid:" + prevOwnerNid  + " (" +  NidUtils.getUnsignedString(prevOwnerNid) + ")");
		npab.AL1Log("total new relon_sponsors:" + relon_sponsors);
		npab.AL1Log("_______________________________________________________");
    }
	
	/**
	 * Writes one debug block for a single neuron. The name comes from RelonUtils.getTextFromNid,
	 * and the freeze value is printed from the record it is passed.
	 */
	private static void __printCollabHanai(NeuronsRecord neuron, long prevOwnerNid, int relon_sponsors, long newHanais, long newAAs, HANAITYPE HTYPE) {

		NetworkParametersAnneBase npab = NetworkParametersAnneBase.getInstance();
		String name = RelonUtils.getTextFromNid(neuron.getNid());
		npab.AL1Log("************ HANAI DEBUG *** phase [" + HTYPE.toString() + "] ** h=" + ANNE.getHeight()  + " *************");
		npab.AL1Log("name:" + name + " nid:" + neuron.getNid()  + " (" +  NidUtils.getUnsignedString(neuron.getNid()) + ")");
		npab.AL1Log("prevOwnerNid:" + prevOwnerNid  + " (" +  NidUtils.getUnsignedString(prevOwnerNid) + ")");
		npab.AL1Log("relon_sponsors:" + relon_sponsors + " newHanais:" + newHanais + " newAAs:" + newAAs + " freeze:" + neuron.getFreeze());
		npab.AL1Log("_______________________________________________________");
    }
    
	/**
	 * Logs a non-automatic hanai step. It reads the neuron itself, so asset_to_hanai must name an
	 * existing neuron, because the record is used without a null check.
	 */
	public static void printNotAuto(Long sender_nid, Long asset_to_hanai, HANAITYPE HTYPE, Long txid, Long from_nid) {
		NetworkParametersAnneBase npab = NetworkParametersAnneBase.getInstance();
		NeuronsRecord neuron = DbQueries.getNeuron(asset_to_hanai);
		String name = RelonUtils.getTextFromNid(neuron.getNid());
		npab.AL1Log("************ HANAI DEBUG *** phase [" + HTYPE.toString() + "] ** h=" + ANNE.getHeight()  + " *************");
		npab.AL1Log("name:" + name + " nid:" + neuron.getNid()  + " (" +  NidUtils.getUnsignedString(neuron.getNid()) + ") user txid:" + txid);
		npab.AL1Log("sender:" + sender_nid  + " (" +  sender_nid + ") from_collab_nid:" + from_nid + " freeze:" + neuron.getFreeze());
		npab.AL1Log("_______________________________________________________");
    }
    
    /**
     * Applies one collab hanai to ANNE at grace. It does no checks, so the asset must exist and
     * have an owner, as validated earlier. The previous owner's hanai counter is raised by
     * relon_sponsors + 1: four moved relon sponsors add 5.
     */
    public static void hanaiIn_fromHanaiCollab_at_GRACE_accept(Collab2Record collabRec, Long admin_nid) {
    	Db.useDSLContext(ctx -> {

			Long asset_nid = collabRec.getToA();
			Long adopted_to_nid = AnneConstants.NID_ANNE; 
			
			NeuronsRecord assetNeuron = DbQueries.getNeuron(asset_nid);
			Long prev_owner_nid = assetNeuron.getOwnedBy();
			// prev_owner_nid is read before the update and passed in, so the old owner becomes the
			// sponsor side of the change.
			NeuronUtils.updateOwnedByAndSponsor(ctx, asset_nid, adopted_to_nid, prev_owner_nid);
			//UPDATE all items to point at correct owner.
			int relon_sponsors = RelonsNarrQueries.updateRelonSponsorForAllOuts(ctx, asset_nid, prev_owner_nid);
			
			long newHanais = ANNEIDHelper.incrimentHanai(ctx, prev_owner_nid, relon_sponsors+1);
			long newAAs = ANNEIDHelper.incrimentAndyActions(ctx, admin_nid);
			
			//delete pending hanai record.
			deletePendingHanai(ctx, asset_nid);
			
			//if frozen, unfreeze.
			if (assetNeuron.getFreeze() == 1) {
				// Unfreezes only when the record fetched before the update was frozen, with freeze
				// value 1.
				NeuronUtils.unfreezeNid(ctx, asset_nid, (byte)0);
			}
			int height = ANNE.getHeight();
			//TODO Do we actually want to send notice here???
		    ANNE.pushHanai_SSE(asset_nid, prev_owner_nid, height);
			
			__printCollabHanai(assetNeuron, prev_owner_nid, relon_sponsors, newHanais, newAAs, HANAITYPE.HANAI_COLLAB_APPROVED_MINING);
		});
    }    
    
    /**
     * Rejecting at mining changes no ownership. It records one action for the admin and pays the
     * admin ANNIES_COLLAB_HANAI, with from_nid given to CollabUtils.payAdmin as the source.
     */
    public static void hanaiIn_fromHanaiCollab_at_MINING_reject(Long admin_nid, Long from_nid) {
    	
    	Db.useDSLContext(ctx -> {

			ANNEIDHelper.incrimentAndyActions(ctx, admin_nid);
			CollabUtils.payAdmin(AnneConstants.ANNIES_COLLAB_HANAI, from_nid, admin_nid);
    	});
    }
    
	/**
	 * Decline-side validation. It returns "" on pass, otherwise a message. It differs from the
	 * accept check in two ways. An approver without hanai rights still passes when
	 * HanaiUtils.goodCollabHanaiButNotFroze holds. The "already the same" test compares the owner
	 * with the approver, and does not apply when that owner is ANNE.
	 */
	public static String hanaiInReject_fromHanaiCollab_at_VALIDATE_decline(Collab2Record collabRec, Long admin_nid, Boolean bDECLINE_BIPASS) {
		Long asset_nid = collabRec.getToA();
		Long adopted_to_nid = AnneConstants.NID_ANNE; 
		
		NeuronsRecord assetNeuron = DbQueries.getNeuron(asset_nid);
		if (assetNeuron == null) {
			return "neuron " + asset_nid + " doesn't exist";
		}
		
		if (AnneConstants.isKeylessOrigin(assetNeuron.getOrigin()) == false) {
			return "origin must be node keyless";
		}

		if (adopted_to_nid.longValue() != admin_nid.longValue()) { //ANNE can approve anything.
			Boolean hasRights = HanaiUtils.hasHanaiRights(admin_nid, asset_nid);
			if (hasRights == false) {
				//if good hanai collab sent to this asset (but gracebefore this)...
				if (HanaiUtils.goodCollabHanaiButNotFroze(admin_nid, asset_nid) == false) {
					return "User does not have rights to approve this HANAI";
				}
					
			}
		}
		
		Long owner_nid = assetNeuron.getOwnedBy();
		// For example, if the admin owns the asset and is not ANNE, the decline is refused; ANNE
		// declining an asset that ANNE owns passes.
		if (owner_nid.longValue() == admin_nid.longValue() &&  owner_nid.longValue() != AnneConstants.NID_ANNE.longValue()) { 
			return "adopter and owner are already the same!";
		}
		
		Long sponsor_nid = assetNeuron.getSponsoredBy();
		if (sponsor_nid!=null) {
			if (sponsor_nid.longValue() != owner_nid.longValue()) { //this should never happen but check anyways.
				return "can't adopt in a neuron if sponsor is set and the current owner isn't it.";
			}
		}
		
		//TODO delete pending hanai record to this asset. 
		System.out.print("***** rejecting hanai collab -- asset_nid:" + asset_nid + " new owner " + adopted_to_nid + " old owner " + owner_nid);
		return "";
	}    
    
	
	/**
	 * Validates a collab hanai whose adopter is the owner of from_nid. The from neuron must exist
	 * and be keyless or have origin byte 2; the asset must exist, must not already belong to the
	 * adopter, and any sponsor must be its current owner. It returns "" on pass, otherwise a
	 * message. The log lines carry the autoHanaiFromCollab_at_MINING label.
	 */
	public static String hanaiFromCollab_at_VALIDATE(Long txid, Long senderNid, Long from_nid, Long asset_nid) {
		NetworkParametersAnneBase npab = NetworkParametersAnneBase.getInstance();
		
		NeuronsRecord fromNeuron = DbQueries.getNeuron(from_nid);
		if (fromNeuron == null) {
			npab.AL1Log("autoHanaiFromCollab_at_MINING --- missing from neuron " + from_nid);
			return "neuron " + from_nid + " doesn't exist";
		}
		
		if (AnneConstants.isKeylessOrigin(fromNeuron.getOrigin()) == false && fromNeuron.getOrigin().byteValue() != 2) {
			npab.AL1Log("autoHanaiFromCollab_at_MINING --- hanais must be keyless");
			return "origin must be node keyless, this is " + fromNeuron.getOrigin();
		}
		
		// The adopter is taken from the from neuron's owner, not from the caller, so the asset
		// goes to whoever owns from_nid.
		Long adopted_to_nid = fromNeuron.getOwnedBy();
		
		NeuronsRecord assetNeuron = DbQueries.getNeuron(asset_nid);
		if (assetNeuron == null) {
			return "neuron " + asset_nid + " doesn't exist";
		}
		
		Long adopted_from_nid = assetNeuron.getOwnedBy();
		if (adopted_from_nid.longValue() == adopted_to_nid.longValue()) { 
			return "adopted from and adopted to are already the same!";
		}
		
		Long sponsor_nid = assetNeuron.getSponsoredBy();
		if (sponsor_nid!=null) {
			if (sponsor_nid.longValue() != adopted_from_nid.longValue()) { //this should never happen but check anyways.
				return "can't adopt in a neuron if sponsor is set and the current owner isn't it.";
			}
		}
		
		return "";
	}
	
	//moves the asset neuron to the owner of the "from" neuron and creates the backlink/sysref relons
	public static String autoHanaiFromCollab_at_GRACE(ChildRelonAttachment attachment, Long out_txid) {
		// The from neuron is used without a null check, so attachment.getFrom() must name an
		// existing neuron whose owner becomes the adopter.
		NeuronsRecord fromNeuron = DbQueries.getNeuron(attachment.getFrom());
		
		Long asset_nid = attachment.getToA();
		Long adopted_to_nid = fromNeuron.getOwnedBy();
		
		NeuronsRecord assetNeuron = DbQueries.getNeuron(attachment.getToA());
		if (assetNeuron == null) {
			return "neuron " + attachment.getFrom() + " doesn't exist";
		}
		
		// Read before the DSL block, so the previous owner is the one on record before this
		// transfer.
		Long adopted_from_nid = assetNeuron.getOwnedBy();
			
		// The lambda returns "" on success or an error text, which is passed back to the caller at
		// the end.
		String rez = Db.useDSLContext(ctx -> {
			
			// Ownership is updated before the out relon is looked up, so it is already applied in
			// this context when the missing-relon branch returns.
			NeuronUtils.updateOwnedByAndSponsor(ctx, asset_nid, adopted_to_nid, adopted_from_nid);
			
			RelonsRecord hanaicollab_out = DbQueries.getRelon(ctx, out_txid);
			// When no relon exists for out_txid, the collab table is checked only for a diagnostic
			// log. Below the dupe_relon_reln_prevention fork height, the method counts a no-txid
			// skip and returns "" so that older blocks behave as before; from that height on, it
			// returns an error.
			if (hanaicollab_out == null) {
				//TODO ERROR LOGGING STUFF
				NetworkParametersAnneBase.getInstance().scatLog("(autoHanaiFromC0llab_at_APPLY) error with out_txid (no relon) " + out_txid);
				Collab2Record hanaicollab_out2 = CollabUtils.getCollabByTXID(ctx, out_txid);
				if (hanaicollab_out2 != null) {
					NetworkParametersAnneBase.getInstance().scatLog("(autoHanaiFromC0llab_at_APPLY) THIS RELON WAS IN THE COLLAB tbl!");
				}
				
				if (ForkFixes.isFix(ANNE.getHeight(), ForkFixes.dupe_relon_reln_prevention)==false) {
					ANNE.getBlockchainProcessor().OPT_TRACK.addNoTxidSkip();
					
					return "";
				}
				
				return "error with out_txid";
			}
			
			///-------------- FROM --> anne
			Long emultxid = NidUtils.getSeededLongFromString(out_txid.toString() + "autohc");
			int h = ANNE.getHeight();
			
			//<from> anne HANAI-AND-COLLAB-BACKLINK ---> 
			RelonHelper.insertNodeRelonWithRefAndAnnies(ctx, h, out_txid, emultxid, adopted_to_nid, Byte.valueOf((byte)0), AnneConstants.NID_HANAI_AND_COLLAB, 
					Byte.valueOf((byte)2), out_txid, "", out_txid, Long.valueOf(AnneConstants.ANNIES_COLLAB_HANAI.intValue()));
			
			
			
			///------------- ANNE ----> TO
			Long emutxid3 = NidUtils.getSeededLongFromString(out_txid + "ref");
			//anne HANAI-OUT ----> to
			RelonHelper.insertNodeRelonWithRelonSponsor(ctx, out_txid, emutxid3, asset_nid, (byte)7, AnneConstants.NID_HANAI_OUT, 
					(byte)1, adopted_to_nid, out_txid, adopted_from_nid);

			//OUT --> mark complete
			
			RelonsNarrQueries.updateSYREFTXID(ctx, out_txid, hanaicollab_out.getFromNid(), emultxid, HanaiCollabReqTx.ANNE_TYPE.getType(), (byte)6);
			 
			// At this point the out relon's sys-ref has just been back-filled with emultxid, which
			// marks the request complete. Relon sponsors then move to the previous owner.
			int relon_sponsors = RelonsNarrQueries.updateRelonSponsorForAllOuts(ctx, asset_nid, adopted_from_nid);
			
			//=remove lnots for 'HANAI_OUT' at this point, so they are fully gone.
			LnotUtils.removeLnotsByTxidAndArea(ctx, hanaicollab_out.getTransactionId(), AnneConstants.NID_HANAI_OUT);
			
			// Here the previous owner is credited with relon_sponsors only, without the +1 used in
			// hanaiIn_fromHanaiCollab_at_GRACE_accept, and the action is counted for the adopter.
			long newHanais = ANNEIDHelper.incrimentHanai(ctx, adopted_from_nid, relon_sponsors);
			long newAAs = ANNEIDHelper.incrimentAndyActions(ctx, adopted_to_nid);
			
			//delete pending hanai record.
			deletePendingHanai(ctx, asset_nid);
			
			//if frozen, unfreeze.
			if (assetNeuron.getFreeze() == 1) {
				NeuronUtils.freezeNid(ctx, asset_nid, (byte)0);
			}
			
			__printCollabHanai(assetNeuron, adopted_from_nid, relon_sponsors, newHanais, newAAs, HANAITYPE.HANAI_COLLAB_AUTO_MINING);
			
			return "";
		});
		
		// Passes on the lambda's error text, if there is one.
		if (rez.length() > 0) {
			return rez;
		}
		
		return "";
	}
	
	
	/**
	 * Applies a one-step hanai driven by a hanai-out relon. The asset is the relon's from nid and
	 * the adopter is its toA. It refuses a missing relon or one whose sysRefTxid is already set,
	 * so a relon that has been back-filled is not applied twice. It always returns "" after
	 * applying.
	 */
	public static String autoHanai_at_GRACE(ChildRelonAttachment attachment, Long out_txid, int height) { 
		//"one-step hanai" to ANNE incoming, driven by the hanai "out" relon
		RelonsRecord hanai_out_relon = DbQueries.getRelon(out_txid);
		NetworkParametersAnneBase npab = NetworkParametersAnneBase.getInstance();
		
		if (hanai_out_relon == null) {
			npab.AL1Log("(autoHanai_at_GRACE) txid " + out_txid + " doesn't exist");
			return "txid " + out_txid + " doesn't exist";
		}
		
		Long sysRefTxid = hanai_out_relon.getSysRefTxid();
		if (sysRefTxid != null) {
			npab.AL1Log("(autoHanai_at_GRACE) txid " + out_txid + " hanai out relon already has a back filled sysreftxid for status.");
			return ("hanai out relon already has a back filled sysreftxid for status.");
		}
		
		Long asset_nid = hanai_out_relon.getFromNid();
		Long adopted_to_nid = hanai_out_relon.getToA();
		NeuronsRecord assetNeuron = DbQueries.getNeuron(asset_nid);
		// The asset is used without a null check; its owner before the move becomes the sponsor
		// side.
		Long pre_owner = assetNeuron.getOwnedBy();
		
		// The height passed in, rather than ANNE.getHeight(), stamps the inserted relon and the
		// SSE push.
		Db.useDSLContext(ctx -> {
			NeuronUtils.updateOwnedByAndSponsor(ctx, asset_nid, adopted_to_nid, pre_owner);
			
			//NEW auto/public hanai block
			Long emultxid = NidUtils.getSeededLongFromString(hanai_out_relon.getTransactionId().toString() + "autoh");
			//TODO ERROR HANDLING if relon already exists
			RelonHelper.insertNodeRelonWithRefAndAnnies(height, hanai_out_relon.getTransactionId(), emultxid, adopted_to_nid,
					Byte.valueOf((byte)0), AnneConstants.NID_HANAI_IN, Byte.valueOf((byte)2), hanai_out_relon.getTransactionId(), "", hanai_out_relon.getTransactionId(), Long.valueOf(AnneConstants.ANNIES_HANAI_ONLY.intValue()));
			
			// Back-filling the sys-ref here is what makes the check at the top refuse a second run
			// for the same out relon.
			RelonsNarrQueries.updateSYREFTXID(ctx, hanai_out_relon.getTransactionId(), hanai_out_relon.getFromNid(), emultxid, HanaiOutReqTx.ANNE_TYPE.getType(), (byte)16);
			
			//UPDATE all items to point at correct owner.
			int relon_sponsors = RelonsNarrQueries.updateRelonSponsorForAllOuts(ctx, asset_nid, pre_owner);
			
			//=remove lnots for 'HANAI_OUT' at this point, so they are fully gone.
			LnotUtils.removeLnotsByTxidAndArea(ctx, hanai_out_relon.getTransactionId(), AnneConstants.NID_HANAI_OUT);
			
			long newHanais = ANNEIDHelper.incrimentHanai(ctx, pre_owner, relon_sponsors);
			// Both the hanai count and the action count go to the previous owner in this path,
			// since no admin is involved.
			long newAAs = ANNEIDHelper.incrimentAndyActions(ctx, pre_owner);
			
			//delete pending hanai record.
			deletePendingHanai(ctx, asset_nid);
			
			//if frozen, unfreeze.
			if (assetNeuron.getFreeze() == 1) {
				NeuronUtils.unfreezeNid(ctx, asset_nid, (byte)0);
			}
			
			ANNE.pushHanai_SSE(asset_nid, pre_owner, height);
			
			__printCollabHanai(assetNeuron, pre_owner, relon_sponsors, newHanais, newAAs, HANAITYPE.HANAI_AUTO_MINING);
		});
		
		return "";
	}
	
	/**
	 * Inserts a PENDING_HANAI relon from the asset and returns its emulated txid. The id is seeded
	 * from hgtxid + "newemu", so one hgtxid always maps to the same id.
	 */
	public static Long makePendingHanai(DSLContext ctx, Long hgtxid, Long asset_to_be_hanaid_nid, Byte TXTYPE, Byte TXSUBTYPE) {
		Long emutxid = NidUtils.getSeededLongFromString(hgtxid + "newemu");
		
		RelonHelper.insertNodeRelon_cacheit(ctx, hgtxid, emutxid, asset_to_be_hanaid_nid, (byte)0, AnneConstants.NID_PENDING_HANAI, 
				(byte)4, null, "1", "", TXTYPE, TXSUBTYPE);
		return emutxid;
	}
	
	/**
	 * True if the cache shows a pending-hanai relon or a hanai-out relon from nid, or a collab
	 * hanai to nid. Only the cache is consulted for these, not the database.
	 */
	public static Boolean hasPendingHanai(Long nid) {
		Boolean hasPending = RelonCache.hasRel_cacheonly(nid, AnneConstants.NID_PENDING_HANAI);
		if (hasPending) {
			return true;
		}
		
		if (RelonCache.hasRel_cacheonly(nid, AnneConstants.NID_HANAI_OUT)) {
			return true;
		}
		
		if (RelonCache.hasCollabHanaiTo(nid)) {
			return true;
		}
		
		return false;
	}

	/**
	 * Same as the one-argument version, except that the first two checks ignore entries spawned by
	 * spawning_txid, so a transaction does not block itself on its own pending record. The collab
	 * check is not filtered.
	 */
	public static Boolean hasPendingHanai(Long nid, Long spawning_txid) {
		Boolean hasPending = RelonCache.hasRel_cacheonly_hgskip(nid, AnneConstants.NID_PENDING_HANAI, spawning_txid);
		if (hasPending) {
			return true;
		}
		
		if (RelonCache.hasRel_cacheonly_hgskip(nid, AnneConstants.NID_HANAI_OUT, spawning_txid)) {
			return true;
		}
		
		if (RelonCache.hasCollabHanaiTo(nid)) {
			return true;
		}
		
		return false;
	}
	
	//removes the pending hanai relon from the db and the cache
	public static void deletePendingHanai(DSLContext ctx, Long from_nid) {
		ctx.delete(Relons.RELONS).where(Relons.RELONS.FROM_NID.eq(from_nid).and(Relons.RELONS.RELN.eq(AnneConstants.NID_PENDING_HANAI))).execute();
		RelonCache.nukeEntry(from_nid, AnneConstants.NID_PENDING_HANAI);
	}
	
	//TODO rename to somehting with submit instead of hanaiout
	public static String hanaiOut_at_VALIDATE(Long txid, Long to_who_nid, Long sender_nid, NeuronsRecord nr) {
		NetworkParametersAnneBase npab = NetworkParametersAnneBase.getInstance();
		
		if (AnneConstants.isKeylessOrigin(nr.getOrigin()) == false) {
			return "Neuron must be keyless to have hanai out request.";
		}
		
		Long owner_nid = nr.getOwnedBy();
		//narrative giver is already the parent/owner
		if (owner_nid.longValue() == to_who_nid.longValue() && owner_nid.longValue() != AnneConstants.NID_ANNE.longValue()) { 
			return "adopter and owner are already the same!";
		}
		

		//ensure originator is currently the owner
		if (sender_nid.longValue() != owner_nid.longValue()) {
			npab.AL1Log("sender " + sender_nid + " is not the owner of " + nr.getNid() + ", " + owner_nid + " is.");
			return "Only the owner on record can hanai a neuron's ownership!";
		}
		//sponsor must be the owner
		Long sponsor_nid = nr.getSponsoredBy();
		if (sponsor_nid != null) {
			if (sponsor_nid.longValue() != owner_nid.longValue()) { 
				return "can't hanai out a neuron if sponsor is set and you aren't it.";
			}
		}
		
		//if an open "hanai out" already exists to this neuron.	
		
		if (HanaiUtils.isAlreadyPresent(nr.getNid())) {
			return "this asset is already pending a hanai out.";
		}
		
		if (CollabUtils.collab_hanaiAlreadyPending(nr.getNid())) {
			return "this asset is already pending a collab-hanai";
		}
		
		return null;
	}
	
	/**
	 * Validates a single approval against the collab record named by out_txid. It refuses a record
	 * that already has a status txid or whose status text is "z". On pass, it sets the status to
	 * "z" at the current height, so a second approval of the same request is refused here. The
	 * status text must be non-null, because equals is called on it.
	 */
	public static String hanaiIn_at_VALIDATE(SelfRelonAttachment attachment, Long admin_nid, Long out_txid, Long  andy_response_txid) {
		//TODO reject if the attach is a nil/self zero.
		
		//out_txid is the OUT txid from user, checked here to show it actually exists
		Collab2Record hanai_out_relon = CollabUtils.getCollabByTXID(out_txid);

		if (hanai_out_relon == null) {
			return "txid " + out_txid + " doesn't exist";
		}
		
		Long sysRefTxid = hanai_out_relon.getStatusTxid(); 
		if (sysRefTxid != null) {
			return "hanai out relon already has a back filled statustxid.";
		}
		
		if (hanai_out_relon.getStatusText().equals("z")) {
			return "hanai out relon is already in approve/reject process via another tx/admin.";
		}
		
		Long asset_nid = hanai_out_relon.getFromNid();
		Long adopted_to_nid = hanai_out_relon.getToA();
		
		NeuronsRecord assetNeuron = DbQueries.getNeuron(asset_nid);
		if (assetNeuron == null) {
			return "neuron " + asset_nid + " doesn't exist";
		}
		
		if (AnneConstants.isKeylessOrigin(assetNeuron.getOrigin()) == false) {
			return "origin must be node keyless";
		}

		// The rights check is skipped when the approver is the record's adopter.
		if (adopted_to_nid.longValue() != admin_nid.longValue()) { //ANNE can approve anything.
			Boolean hasRights = HanaiUtils.hasHanaiRights(admin_nid, asset_nid);
			if (hasRights == false) {
				return "User does not have rights to approve this HANAI";
			}
		}

		Long owner_nid = assetNeuron.getOwnedBy();
		// An owner that equals the adopter is allowed only when both are ANNE.
		if (owner_nid.longValue() == adopted_to_nid.longValue() && owner_nid.longValue() != AnneConstants.NID_ANNE.longValue()) { 
			return "adopter and owner are already the same!";
		}
		
		Long sponsor_nid = assetNeuron.getSponsoredBy();
		if (sponsor_nid!=null) {
			if (sponsor_nid.longValue() != owner_nid.longValue()) { //this should never happen but check anyways.
				return "can't adopt in a neuron if sponsor is set and the current owner isn't it.";
			}
		}
		
		NetworkParametersAnneBase npab = NetworkParametersAnneBase.getInstance();
		npab.AL1Log("[HANAI-IN] VALIDATE stage approved by admin " + admin_nid + " of hanai out txid:" + out_txid + " for neuron nid:" + assetNeuron );
		
		Db.useDSLContext(ctx -> {
			CollabUtils.updateCollab(ctx, out_txid, "z", null, ANNE.getHeight());
		});
		
		return "";
	}
	
	//validates all pending hanai-only collabs of a collaber at once (for the given phase)
	public static ArrayList<Long> hanaiIn_ALL_at_PHASEX(SelfRelonAttachment attachment, Long admin_nid, Long collaber_nid, int height, Byte phase) {
		ArrayList<Long> valids = new ArrayList<Long>();
		
		int skips = Db.useDSLContext(ctx -> { 
			int skips2 = 0;
			String status = "p";
			int update_height = ANNE.getHeight();
			ArrayList<Long> txids_to_update = new ArrayList<Long>();
			if (phase == (byte)3) {
				status = "z";
			} else if (phase == (byte)2) {
				status = "z";
				//not updating status to "z" during mining phase
			}
			Collection<Collab2Record> pendings = CollabUtils.getAllCollab_HANAIONLY_BeforeHeight(ctx, collaber_nid, status, height);
			
			if (pendings.size() == 0) {
				return skips2;
			}
			
			for(Collab2Record col : pendings) {
				//PER NEURON!
				Long asset_nid = col.getFromNid();
				Long adopted_to_nid = col.getToA();
				
				// Only transfers to ANNE are handled; others are counted as skips.
				if (adopted_to_nid.equals(AnneConstants.NID_ANNE) == false) {
					skips2++;
					continue; //This isn't really an error, it means they don't wanan adopt anyway. skip
				}
				
				NeuronsRecord assetNeuron = DbQueries.getNeuron(asset_nid);
				if (assetNeuron == null) {
					continue;
				}
				
				if (AnneConstants.isKeylessOrigin(assetNeuron.getOrigin()) == false) {
					//TODO mark reject? and auto respond?
					skips2++;
					continue;
				}
				
				Long sponsor_nid = assetNeuron.getSponsoredBy();
				Long owner_nid = null;
				if (assetNeuron.getOwnedBy() != null) {
					owner_nid = assetNeuron.getOwnedBy();
				}
				//make sure it's set.
				if (owner_nid == null) {
					//TODO mark reject? and auto respond?
					continue; //skip but flag it? this is very invalid...
				}
				
				if (sponsor_nid != null) {
					if (sponsor_nid.longValue() != owner_nid.longValue()) {
						//TODO respond mark reject? 
						//can't have sponsor be diff from owner
						skips2++;
						continue;
					}
				}
				
				// adopted_to_nid is ANNE here, so the rights check runs for every approver other
				// than ANNE.
				if (adopted_to_nid.longValue() != admin_nid.longValue()) {
					Boolean hasRights = HanaiUtils.hasHanaiRights(admin_nid, asset_nid);
					if (hasRights == false) {
						skips2++;
						continue;
					}
				}
				
				valids.add(asset_nid);
				//add to list of things that will bee aprooved of for mining message
				txids_to_update.add(col.getTransactionId());
			}
			
			// Only the accepted txids are marked "z"; skipped records keep their status.
			if (phase == (byte)1) {
				CollabUtils.updateCollabsStatus(ctx, txids_to_update, "z", null, update_height);
			}
			
			return skips2;
		});
		
		NetworkParametersAnneBase npab = NetworkParametersAnneBase.getInstance();
		// Any phase other than 2 or 3 is logged as VALIDATE.
		String stage = "VALIDATE";
		if (phase.equals((byte)2)) {
			stage = "MINE";
		} else if (phase.equals((byte)3)) {
			stage = "GRACE_FINAL";
		}
		
		npab.AL1Log("[HANAI-IN-ALL] " + stage + " cnt:" + valids.size() + " HANAI-INS approved by admin " + admin_nid + " with HANAI-IN-ALL cmd. (skips:" + skips + ")");

		return valids;
	}
	
	/**
	 * Applies at grace every "z" hanai-only record of the collaber from before applied_height. The
	 * filter is the same as in hanaiIn_ALL_at_PHASEX but keeps no counts, and each record is
	 * applied in its own DSL context. The lambda returns null when nothing is pending, which is
	 * handled below together with an empty list.
	 */
	public static void hanaiIn_all_at_GRACE(Long response_txid, SelfRelonAttachment attachment, Long admin_nid, int applied_height, int thisHeight) {
		Long collaber_nid = attachment.getToA();
		ArrayList<Collab2Record> pendings_final = Db.useDSLContext(ctx -> { 
			Collection<Collab2Record> pendings = CollabUtils.getAllCollab_HANAIONLY_BeforeHeight(ctx, collaber_nid, "z", applied_height);
			ArrayList<Collab2Record> pendings_final_ = new ArrayList<Collab2Record>();
			if (pendings == null || pendings.size() == 0) {
				return null;
			}
			
			for(Collab2Record col : pendings) {
				//PER NEURON!
				Long asset_nid1 = col.getFromNid();
				Long adopted_to_nid1 = col.getToA();

				if (adopted_to_nid1.equals(AnneConstants.NID_ANNE) == false) {
					CDEBUG.printf(CDEBUG.RED, "invalid pending, adopter not ANNE, skipping");
					continue; //This isn't really an error, it means they don't wanan adopt anyway. skip
				}

				
				NeuronsRecord assetNeuron1 = DbQueries.getNeuron(asset_nid1);
				if (assetNeuron1 == null) {
					continue;
				}
				
				if (AnneConstants.isKeylessOrigin(assetNeuron1.getOrigin()) == false) {
					//TODO mark reject? and auto respond?
					CDEBUG.printf(CDEBUG.RED, "invalid pending, not a keyless neuron, skipping");
					continue;
				}
				
				Long sponsor_nid = assetNeuron1.getSponsoredBy();
				Long owner_nid = null;
				if (assetNeuron1.getOwnedBy() != null) {
					owner_nid = assetNeuron1.getOwnedBy();
				}
				//make sure it's set.
				if (owner_nid == null) {
					//TODO mark reject? and auto respond?
					CDEBUG.printf(CDEBUG.RED, "invalid pending, owner_nid not set, skipping");
					continue; //skip but flag it? this is very invalid...
				}
				
				if (sponsor_nid != null) {
					if (sponsor_nid.longValue() != owner_nid.longValue()) {
						//TODO respond mark reject? 
						//can't have sponsor be diff from owner
						CDEBUG.printf(CDEBUG.RED, "owner is same as sponsor, skipping");
						continue;
					}
				}
				
				if (adopted_to_nid1.longValue() != admin_nid.longValue()) {
					Boolean hasRights = HanaiUtils.hasHanaiRights(admin_nid, asset_nid1);
					if (hasRights == false) {
						CDEBUG.printf(CDEBUG.RED, "approver of TX does not actually have hanai rights????, skip.");
						continue;
					}
				}
				
				pendings_final_.add(col);
			}
			return pendings_final_;
		});
		
		NetworkParametersAnneBase npab = NetworkParametersAnneBase.getInstance();
		if (pendings_final == null || pendings_final.size() == 0) {
			//TODO may want to actually response log this so the auto-reports get feedback 
			npab.AL1Log("------------- NO HANAI INS ON ALL ??? --------------");
			
		} else {
			npab.AL1Log("-------------------------------");
			npab.AL1Log("Collab all grace -- pending finals:" + pendings_final.size());
			// For each record, the order is: owner change, accept the record, move relon sponsors,
			// replace HANAI_OUT notes with a HANAI_IN note, counters, delete the pending relon,
			// then learning when the adopter is ANNE.
			for(int unique_n=0;unique_n<pendings_final.size();unique_n++) {
				Collab2Record hanai_out_relon = pendings_final.get(unique_n);
				npab.AL1Log("Collab all grace accept txid:" + hanai_out_relon.getTransactionId());
				Long asset_nid = hanai_out_relon.getFromNid();
				NeuronsRecord assetNeuron = DbQueries.getNeuron(asset_nid);
				// The asset is fetched again here, outside the filter's context, and used without
				// a null check.
				Long prev_owner_nid = assetNeuron.getOwnedBy();
				Long adopted_to_nid = hanai_out_relon.getToA();
				npab.AL1Log("nid accepted:" + asset_nid + " sponsor:" + prev_owner_nid);
				// The index is copied into an effectively final local so the lambda can use it. It
				// makes each learning seed unique within one response: response_txid 77 at index 2
				// seeds "77n:2".
				int u2 = unique_n;
				Db.useDSLContext(ctx -> {
					NeuronUtils.updateOwnedByAndSponsor(ctx, asset_nid, adopted_to_nid, prev_owner_nid);
					
					CollabUtils.acceptHanaiOnly(ctx, hanai_out_relon, response_txid, thisHeight);
					
					//UPDATE all items to point at correct owner.
					int relon_sponsors = RelonsNarrQueries.updateRelonSponsorForAllOuts(ctx, asset_nid, prev_owner_nid);
					
					//=remove lnots for 'HANAI_OUT' at this point, so they are fully gone.
					LnotUtils.removeLnotsByTxidAndArea(ctx, hanai_out_relon.getTransactionId(), AnneConstants.NID_HANAI_OUT);
					//add new lnot. 
					LnotUtils.addNote(ctx, response_txid, asset_nid, AnneConstants.NID_HANAI_IN, prev_owner_nid, admin_nid, "hanai complete");
					
					long newHanais = ANNEIDHelper.incrimentHanai(ctx, prev_owner_nid, relon_sponsors);
					long newAAs = ANNEIDHelper.incrimentAndyActions(ctx, admin_nid);
					
					//delete pending hanai record.
					deletePendingHanai(ctx, asset_nid);
					
					//if frozen, unfreeze.
					if (assetNeuron.getFreeze() == 1) {
						NeuronUtils.freezeNid(ctx, asset_nid, (byte)0);
					}
					__printCollabHanai(assetNeuron, prev_owner_nid, relon_sponsors, newHanais, newAAs, HANAITYPE.HANAI_RESP_APPROVED_ALL_GRACE);
					
					Long adopter_nid = hanai_out_relon.getToA();
					if (adopter_nid.longValue() == AnneConstants.NID_ANNE.longValue()) {
						Long seedemu = NidUtils.getSeededLongFromString(response_txid + "n:" + u2);
						ANNELearnings.learnFromNewANNENeuron(ctx, seedemu, asset_nid, assetNeuron.getNtype());
					}
				});
			}
		}
	}
	
	
	/**
	 * Applies one approved hanai at grace. The collab txid comes from attachment.getToA(). The
	 * record and the asset are used without null checks, so validation must already have passed.
	 * Only one record is applied per response, so response_txid can seed the learning step
	 * directly.
	 */
	public static void hanaiIn_at_GRACE(Long response_txid, SelfRelonAttachment attachment, Long admin_nid, int height) {
		Long collab_out_out_txid = attachment.getToA();
		Collab2Record hanai_out_relon = CollabUtils.getCollabByTXID(collab_out_out_txid);
		
		Long adopted_to_nid = hanai_out_relon.getToA();
		Long asset_nid = hanai_out_relon.getFromNid();
		NeuronsRecord assetNeuron = DbQueries.getNeuron(asset_nid);
		Long prev_owner_nid = assetNeuron.getOwnedBy();
		
		Db.useDSLContext(ctx -> {
			// The record is accepted before ownership moves, all in one DSL context.
			CollabUtils.acceptHanaiOnly(ctx, hanai_out_relon, response_txid, height);
			
			NeuronUtils.updateOwnedByAndSponsor(ctx, asset_nid, adopted_to_nid, prev_owner_nid);
			
			//UPDATE all items to point at correct owner.
			int relon_sponsors = RelonsNarrQueries.updateRelonSponsorForAllOuts(ctx, asset_nid, prev_owner_nid);
			
			//=remove lnots for 'HANAI_OUT' at this point, so they are fully gone.
			LnotUtils.removeLnotsByTxidAndArea(ctx, hanai_out_relon.getTransactionId(), AnneConstants.NID_HANAI_OUT);
			//add new lnot. 
			LnotUtils.addNote(ctx, response_txid, asset_nid, AnneConstants.NID_HANAI_IN, prev_owner_nid, admin_nid, "hanai complete");
			
			long newHanais = ANNEIDHelper.incrimentHanai(ctx, prev_owner_nid, relon_sponsors);
			long newAAs = ANNEIDHelper.incrimentAndyActions(ctx, admin_nid);
			
			//delete pending hanai record.
			deletePendingHanai(ctx, asset_nid);
			
			//if frozen, unfreeze.
			if (assetNeuron.getFreeze() == 1) {
				NeuronUtils.freezeNid(ctx, asset_nid, (byte)0);
			}
			__printCollabHanai(assetNeuron, prev_owner_nid, relon_sponsors, newHanais, newAAs, HANAITYPE.HANAI_RESP_APPROVED_MINING);
			
			
			Long adopter_nid = hanai_out_relon.getToA();
			if (adopter_nid.longValue() == AnneConstants.NID_ANNE.longValue()) {
				ANNELearnings.learnFromNewANNENeuron(ctx, response_txid, asset_nid, assetNeuron.getNtype());
			}
		});
	}
	
	/**
	 * Checks a reject of a hanai-out relon. The relon must exist and not be back-filled, the asset
	 * must exist, and the approver needs rights unless the approver is the adopter. It does no
	 * keyless or sponsor checks and changes nothing, returning "" on pass.
	 */
	public static String hanaiInReject_at_VALIDATE(Long admin_txid, Long admin_nid, Long out_txid, Long reftxid, String reason_text) {
		RelonsRecord hanai_out_relon = DbQueries.getRelon(out_txid);
		
		if (hanai_out_relon == null) {
			return "txid " + out_txid + " doesn't exist";
		}
		
		Long sysRefTxid = hanai_out_relon.getSysRefTxid(); 
		if (sysRefTxid != null) {
			return "hanai out relon already has a back filled sysreftxid for status.";
		}
		
		Long asset_nid = hanai_out_relon.getFromNid();
		Long adopted_to_nid = hanai_out_relon.getToA();
		
		NeuronsRecord assetNeuron = DbQueries.getNeuron(asset_nid);
		if (assetNeuron == null) {
			return "neuron " + asset_nid + " doesn't exist";
		}
		
		if (adopted_to_nid.longValue() != admin_nid.longValue()) { //ANNE can approve anything.
			Boolean hasRights = HanaiUtils.hasHanaiRights(admin_nid, asset_nid);
			if (hasRights == false) {
				return "User does not have rights to approve this HANAI";
			}
		}
		
		NetworkParametersAnneBase npab = NetworkParametersAnneBase.getInstance();
		npab.AL1Log("[HANAI-IN] VALIDATE stage rejected by admin " + admin_nid + " of hanai out txid:" + out_txid + " for neuron nid:" + assetNeuron );
		
		return "";
	}
	
	/**
	 * Rejects at mining. It back-fills the out relon's sys-ref with reftxid, so later sysRefTxid
	 * checks refuse it. It then replaces all notes for the out txid with a reject note, counts an
	 * admin action, unfreezes the asset and deletes the pending relon. Ownership does not change.
	 */
	public static void hanaiInReject_at_MINING(Long admin_txid, Long admin_nid, Long out_txid, Long reftxid, String reason_text) {
		RelonsRecord hanai_out_relon = DbQueries.getRelon(out_txid);

		Long asset_nid = hanai_out_relon.getFromNid();
		Long adopted_to_nid = hanai_out_relon.getToA();
		NeuronsRecord assetNeuron = DbQueries.getNeuron(asset_nid);
		Long prev_owner_nid = assetNeuron.getOwnedBy();

		System.out.print("***** rejecting adopt -- asset_nid:" + asset_nid + " new owner " + adopted_to_nid + " old owner " + prev_owner_nid);
		
		Db.useDSLContext(ctx -> {
			RelonsNarrQueries.updateSYREFTXID(ctx, hanai_out_relon.getTransactionId(), hanai_out_relon.getFromNid(), reftxid, HanaiOutReqTx.ANNE_TYPE.getType(), (byte)16);
		
			//=remove lnots for this out txid, so they are fully gone.
			LnotUtils.removeLnotByTxid(ctx, hanai_out_relon.getTransactionId());
			
			//add new lnot. 
			LnotUtils.addNote(ctx, admin_txid, asset_nid, AnneConstants.NID_HANAI_IN_REJECT, prev_owner_nid, admin_nid, "Rejected: " + reason_text);
			
			ANNEIDHelper.incrimentAndyActions(ctx, admin_nid);
			
			//unfreeze as hanai req has been rejected.
			NeuronUtils.unfreezeNid(ctx, asset_nid, (byte)0);
			//delete pending hanai record.
			
			deletePendingHanai(ctx, asset_nid);
		});
		
		// The asset nid is passed both as the asset and as the from value, so it appears in both
		// log fields.
		printNotAuto(prev_owner_nid, asset_nid, HANAITYPE.HANAI_RESP_REJECTED_MINING, out_txid, asset_nid);
	}
	
	/**
	 * Moves min_audit_funds from the asset's account to the admin's, changing both the balance and
	 * the unconfirmed balance. If the asset holds less, it logs a warning and moves nothing, with
	 * no partial payment. For example, a balance of 150 and a fee of 100 leave the asset with 50
	 * and give the admin 100; a balance of 50 moves nothing.
	 */
	public static void payHanaiAdmin(Integer min_audit_funds, Long asset_nid, Long admin_nid) {
		AccountService acctSvc = NetworkParametersAnneBase.getInstance().getAcccountService();
		Account accountAsset = acctSvc.getOrAddAccount(asset_nid);
		
		long have_funds = accountAsset.getBalanceNQT();
		if (have_funds < min_audit_funds) {
			//this should never happen, most likely its a dev error.
			logger.warn("there is not enough funds in here to pay hanai admin.  min_audit_funds:" + min_audit_funds + " actual:" + have_funds);
			return;
		}
		logger.trace("pay admin " + admin_nid + " annies:" + min_audit_funds);
		
		// The debit is applied before the admin account is fetched and credited, so both sides
		// change by the same amount.
		acctSvc.addToBalanceAndUnconfirmedBalanceNQT(accountAsset, -min_audit_funds);
		Account adminAcct = acctSvc.getOrAddAccount(admin_nid);
		acctSvc.addToBalanceAndUnconfirmedBalanceNQT(adminAcct, min_audit_funds);
	}
	
	
	
}
