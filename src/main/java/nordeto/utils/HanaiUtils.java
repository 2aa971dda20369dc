/*
 * Decides who may adopt (hanai) a neuron and whether a hanai-out request may go ahead, reading
 * relons from the NARR table through jOOQ and the helper query classes. validateHanaiOutAPI runs
 * its checks in order: origin, owner, sponsor, any pending hanai-out or collab, and finally
 * getDupeANNEWV. getDupeANNEWV looks for other neurons with the same text or AKA under the same
 * class, then compares relons specific to that class. The rights lookups map a type-1 neuron to
 * its parent (its be value) before reading admin relons, so rights held on a parent cover its
 * children. vetANNEAdopt separately runs a NeuronSearch uniqueness test chosen by parent class.
 */
package nordeto.utils;

import static nordeto.db.tables.Anbls.ANBLS;
import static nordeto.db.tables.Narr.NARR;

import nordeto.ANNE;
import nordeto.db.tables.records.NarrRecord;
import nordeto.db.tables.records.NeuronsRecord;
import nordeto.http.broadcasters.ChildRelons.DupeNeuron;

import qualelix.db.sql.Db;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.jooq.DSLContext;
import org.jooq.SelectConditionStep;

public class HanaiUtils {

	
	/**
	 * Relation nids shared by the methods below. NID_HANAI_ADMIN is the only relation that grants
	 * rights in the single-relation lookups. Static initialisers run in textual order, so these
	 * must stay above ANDY_ACTIONS and HANAI_ADMIN, which read them.
	 */
	public static Long NID_HANAI_ADMIN = NidUtils.getSignedLong("7776131985740735420");
	public static Long NID_HANAI_REJECT_DUPE = NidUtils.getSignedLong("7772565777368638121");
	public static Long NID_HANAI_DUPE_NID_FIX = NidUtils.getSignedLong("7779921823625802840");
	
	/**
	 * Relation nids for identifier relons. Of this group, getDupeANNEWV_person compares only
	 * govtrack and google_entity_id.
	 */
	public static long bioguide = NidUtils.getSignedLong("7775032836974177659");
	public static long thomas_id = NidUtils.getSignedLong("7778923864354766137");
	
	//civic relons
	public static long youtube_id = NidUtils.getSignedLong("7771610674492367662");
	public static long govtrack = NidUtils.getSignedLong("7770925240349684802");
	public static long icpsr_prez = NidUtils.getSignedLong("7773850913328907555");
	public static long opensecrets = NidUtils.getSignedLong("7770478812806785802");
	public static long fec = NidUtils.getSignedLong("7779064998469501513");
	public static long votesmart = NidUtils.getSignedLong("7777143372995579784");
	public static long lis = NidUtils.getSignedLong("7775005862771329923");
	public static long ballotpedia = NidUtils.getSignedLong("7770151981975829494");
	public static long maplight = NidUtils.getSignedLong("7770298099837584694");
	
	public static long cspan = NidUtils.getSignedLong("7776274437771740534");
	public static long icpsr = NidUtils.getSignedLong("7776338279415159744");
	public static long google_entity_id = NidUtils.getSignedLong("7772247736870247808");

	/**
	 * Public, mutable list grouping the hanai-in relation with the two dupe actions declared
	 * above.
	 */
	public static ArrayList<Long> ANDY_ACTIONS = new ArrayList<Long>(Arrays.asList(
			AnneConstants.NID_HANAI_IN,
			NID_HANAI_REJECT_DUPE,
			NID_HANAI_DUPE_NID_FIX
			));
	
	
	/**
	 * Compares by longValue, so two distinct Long objects holding the same value still match. A
	 * null reln would throw on unboxing.
	 */
	public static Boolean isHanaiReln(Long reln) {
		if (reln.longValue() == AnneConstants.NID_HANAI_IN.longValue()) {
			return true;
		}
		if (reln.longValue() == AnneConstants.NID_HANAI_OUT.longValue()) {
			return true;
		}
		return false;
	}
	
	
	/**
	 * Relations accepted as granting rights by the broader lookups: the context-free
	 * getNidsWithHanaiInRights and hasHanaiRights2. The DSLContext overload and
	 * goodCollabHanaiButNotFroze look only at NID_HANAI_ADMIN.
	 */
	public static ArrayList<Long> HANAI_ADMIN = new ArrayList<Long>(Arrays.asList(
			Governor.NID_DR_SUPER_SUPER,
			Governor.NID_DR_ANDY_HANAI_IN,
			NID_HANAI_ADMIN
	));
	
	public static List<Long> hanai_relns = new ArrayList<Long>(Arrays.asList(
			AnneConstants.NID_HANAI_IN,
			AnneConstants.NID_HANAI_OUT
			));

	public static List<Long> hanai_response_relns = new ArrayList<Long>(Arrays.asList(
			AnneConstants.NID_HANAI_IN,
			AnneConstants.NID_HANAI_IN_REJECT
			));

	/**
	 * Returns null when the request passes, otherwise the message for the first rule that fails.
	 * The database-backed lookups for pending requests and dupes run last. Example: owner X,
	 * sender X and adopter X, with X not ANNE, returns the "already the same" message. When the
	 * owner is ANNE, that check is skipped.
	 */
	public static String validateHanaiOutAPI(Long to_who_nid, Long sender_nid, NeuronsRecord nr) {
		if (!AnneConstants.isKeylessOrigin(nr.getOrigin())){
			return "Neuron must be keyless to have hanai out request.";
		}
			
		// The owner is unboxed in the comparisons below, so a neuron must have an owner on record.
		Long owner_nid = nr.getOwnedBy();
		if (owner_nid.longValue() == to_who_nid.longValue() && owner_nid.longValue() != AnneConstants.NID_ANNE.longValue()) {
			return "adopter and owner are already the same!";
		}
		
		if (sender_nid.longValue() != owner_nid.longValue()) {
			return "Only the owner on record can hanai a neuron's ownership!";
		}
		
		Long sponsor_nid = nr.getSponsoredBy();
		// A null sponsor skips this rule. A set sponsor must equal the owner, and the owner has
		// already been matched to the sender.
		if (sponsor_nid != null) {
			if (sponsor_nid.longValue() != owner_nid.longValue()) {
				return "can't adopt out a neuron if sponsor is set and you aren't it.";
			}
		}
		
		//good so far, any other opportunities to reject it?
		//1. is there an outstanding hanaiOut already?
		if (isAlreadyPresent(nr.getNid()) ) {
			return "this asset is already pending a hanai out.";
		}
		//2. is it already in play for a hanai collab?
		if (CollabUtils.collab_hanaiAlreadyPending(nr.getNid()) ) {
			return "this asset is already pending a collab-hanai";
		}
		//3. is it a known dupe in the ANNE WV?
		DupeNeuron dn = getDupeANNEWV(nr.getBe(), nr.getNid());
		// Any dupe found blocks the request. getDupeANNEWV returns null before its fork height and
		// whenever it finds no candidate.
		if ( dn != null) {
			return "this is a known dupe in the ANNE WV.";
		}
		return null;
	}
	
	/**
	 * Loads the neuron with the given context and delegates. A missing neuron gives an empty list,
	 * not null.
	 */
	public static List<Long> getNidsWithHanaiInRights(DSLContext ctx, Long nid){
		NeuronsRecord neuron_to_hanai = DbQueries.getNeuron(ctx, nid);
		if (neuron_to_hanai == null) {
			return new ArrayList<Long>();
		}
		return getNidsWithHanaiInRights(ctx, neuron_to_hanai);
	}
	
	/**
	 * This context-free path ends in the overload that also appends the ANNE nids.
	 */
	public static List<Long> getNidsWithHanaiInRights(Long nid){
		NeuronsRecord neuron_to_hanai = DbQueries.getNeuron(nid);
		if (neuron_to_hanai == null) {
			return new ArrayList<Long>();
		}
		return getNidsWithHanaiInRights(neuron_to_hanai);
	}
	
	/**
	 * A type-1 neuron takes its rights holders from its parent (be); a type-1 neuron with no
	 * parent has none. Only NID_HANAI_ADMIN relons count here, and no ANNE nids are added.
	 */
	public static List<Long> getNidsWithHanaiInRights(DSLContext ctx, NeuronsRecord neuron_to_hanai){
		Collection<NarrRecord> dbRecords = null;
		List<Long> nids = new ArrayList<Long>();
		if (neuron_to_hanai.getNtype().equals((byte) 1)) {
			Long parent_nid = neuron_to_hanai.getBe();
			if (parent_nid == null) {
				return nids;
			}
			dbRecords = RelonQueries.getRelonsFromWith(parent_nid, NID_HANAI_ADMIN);
		} else {
			dbRecords = RelonQueries.getRelonsFromWith(neuron_to_hanai.getNid(), NID_HANAI_ADMIN);
		}
		// Collects each relon's to_a once. indexOf keeps first-seen order while dropping repeats.
		for (NarrRecord r : dbRecords){
			Long nid = r.getToA();
			if (nids.indexOf(nid) == -1) {
				nids.add(nid);
			}
		}
		return nids;
	}
	
	/**
	 * Resolves the parent the same way, but over every relation in HANAI_ADMIN. It then appends
	 * ANNE, ANNE admin and its backup when they are missing, so the result is non-empty unless a
	 * type-1 neuron has a null be.
	 */
	public static List<Long> getNidsWithHanaiInRights(NeuronsRecord neuron_to_hanai){
		Collection<NarrRecord> dbRecords = null;
		List<Long> nids = new ArrayList<Long>();
		if (neuron_to_hanai.getNtype().equals((byte) 1)) {
			Long parent_nid = neuron_to_hanai.getBe();
			if (parent_nid == null) {
				return nids;
			}
			dbRecords = RelonQueries.getRelonsFromWiths(parent_nid, HANAI_ADMIN);
		} else {
			dbRecords = RelonQueries.getRelonsFromWiths(neuron_to_hanai.getNid(), HANAI_ADMIN);
		}
		for (NarrRecord r : dbRecords){
			Long nid = r.getToA();
			if (nids.indexOf(nid) == -1) {
				nids.add(nid);
			}
		}
		if (!nids.contains(AnneConstants.NID_ANNE)) {
			nids.add(AnneConstants.NID_ANNE);
		}
		if (!nids.contains(AnneConstants.NID_ANNE_ADMIN)) {
			nids.add(AnneConstants.NID_ANNE_ADMIN);
		}
		if (!nids.contains(AnneConstants.NID_ANNE_ADMIN_BACKUP)) {
			nids.add(AnneConstants.NID_ANNE_ADMIN_BACKUP);
		}
		return nids;
	}
	
	/**
	 * isANNE nids pass at once. Any other admin needs the asset to exist with a non-zero freeze,
	 * and also at least one HANAI_ADMIN relon from the asset, or from its parent for type 1, to
	 * admin_nid. A missing or unfrozen asset falls through to false.
	 */
	public static Boolean hasHanaiRights(Long admin_nid, Long asset_nid) {
		if (AnneConstants.isANNE(admin_nid)){
			return true;
		}
		NeuronsRecord asset_neuron = DbQueries.getNeuron(asset_nid);
		if (asset_neuron == null || (asset_neuron != null && asset_neuron.getFreeze() == 0) ) {
			//you can still hanai/collaborate/delete it, it just wont be visible in ANNE.
			//therefore no rights were have
		
		} else {
			Collection<NarrRecord> dbRecords = null;
			if (asset_neuron.getNtype().equals((byte) 1)) {
				Long parent_nid = asset_neuron.getBe();
				if (parent_nid == null) {
					return false;
				}
				dbRecords = hasHanaiRights2(parent_nid, admin_nid);
			} else {
				dbRecords = hasHanaiRights2(asset_nid, admin_nid);
			}
			// A null result and an empty result both mean no matching relon.
			if (dbRecords != null && dbRecords.size() != 0){
				return true;
			} else {
				return false;
			}
		}
		System.out.println("neuron is not froze, this cannot be hanaai collab'd");
		return false;
	}
	
	/**
	 * Fetches relons from from_nid to to_a whose relation is any HANAI_ADMIN entry. hasHanaiRights
	 * only tests whether the result is empty.
	 */
	public static Collection<NarrRecord> hasHanaiRights2(Long from_nid, Long to_a){
		Collection<NarrRecord> dbRecords = null;
		dbRecords = Db.useDSLContext(ctx -> { 
    		SelectConditionStep<NarrRecord> request = ctx
    		.selectFrom(NARR)
    		.where(
    				NARR.FROM_NID.eq(from_nid)
    				.and(NARR.RELN.in(HANAI_ADMIN))
    				.and(NARR.TO_A.eq(to_a))
					);
    		
    		return request.fetch();
    	});//dslcontext
		return dbRecords;
	}
	
	/**
	 * True only when admin_nid holds an NID_HANAI_ADMIN relon on the asset (or on its parent for
	 * type 1) and the asset's freeze is 0. That is the case where the rights exist but
	 * hasHanaiRights refuses because the asset is not frozen.
	 */
	public static Boolean goodCollabHanaiButNotFroze(Long admin_nid, Long asset_nid) {
		NeuronsRecord asset_neuron = DbQueries.getNeuron(asset_nid);
		Collection<NarrRecord> dbRecords = null;
		if (asset_neuron.getNtype().equals((byte) 1)) {
			Long parent_nid = asset_neuron.getBe();
			if (parent_nid == null) {
				return false;
			}
			dbRecords = RelonQueries.getRelonsFromWithTo(parent_nid, NID_HANAI_ADMIN, admin_nid);
		} else {
			dbRecords = RelonQueries.getRelonsFromWithTo(asset_nid, NID_HANAI_ADMIN, admin_nid);
		}
		if (dbRecords != null && dbRecords.size() != 0){
			if (asset_neuron != null && (asset_neuron != null && asset_neuron.getFreeze() == 0) ) {
				//you can still hanai/collaborate/delete it, it just wont be visible in ANNE.
				//therefore no rights were have
				System.out.println("neuron is not froze, this cannot be hanaai collab'd");
				return true;
			}
		} 
		return false;
	}
	
	
	/**
	 * True when the asset already has a hanai-out relon, which validateHanaiOutAPI treats as a
	 * request already pending.
	 */
	public static Boolean isAlreadyPresent(Long asset_nid) {
		NarrRecord relon = RelonQueries.getRelonFromWithTo_NOSYREFTXID(asset_nid, AnneConstants.NID_HANAI_OUT);
		if (relon != null) {
			return true;
		}
		return false;
	}
	
	/**
	 * Same lookup, but a relon that belongs to the transaction being validated is not counted.
	 * This keeps a transaction from matching itself as the pending duplicate.
	 */
	public static Boolean isAlreadyPresent_atValidate(Long txid, Long asset_nid) {
		NarrRecord relon = RelonQueries.getRelonFromWithTo_NOSYREFTXID(asset_nid, AnneConstants.NID_HANAI_OUT);
		if (relon != null && !relon.getTransactionId().equals(txid)) {
			return true;
		}
		return false;
	}
	
	
	/**
	 * Returns null before the fork fix height, and also when the neuron has no text, no same-name
	 * candidates or no outs. Otherwise the check is picked by class_nid, and classes other than
	 * the four listed return null.
	 */
	public static DupeNeuron getDupeANNEWV(Long class_nid, Long nid) {
		if (!ForkFixes.isFix(ANNE.getHeight(), ForkFixes.anne_wv_dupe_re_inception_bipass)) {
			return null;
		}
		
		String name = RelonUtils.getTextFromNid(nid);
		if (name == null || name.length() == 0) {
			return null;
		}
		
		// The neuron itself is passed as skip_nid so it never counts as its own dupe.
		ArrayList<Long> potentialDupes = getPotentialDupesByTextAndBe(class_nid, name, nid);
		if (potentialDupes == null) {
			return null;
		}
		
		Collection<NarrRecord> these_outs = RelonQueries.getAllOuts(nid);
		if (these_outs == null) {
			return null;
		}
		
		if (class_nid.equals(AnneConstants.NID_PERSON)) {
			return getDupeANNEWV_person(potentialDupes, nid, these_outs, name);
		}
		if (class_nid.equals(AnneConstants.NID_LOCATION)) {
			return getDupeANNEWV_location(potentialDupes, nid, these_outs, name);
		}
		if (class_nid.equals(AnneConstants.NID_COMPANY)) {
			return getDupeANNEWV_company(potentialDupes, nid, these_outs, name);
		}
		if (class_nid.equals(AnneConstants.NID_GROUP)) {
			return getDupeANNEWV_group(potentialDupes, nid, these_outs, name);
		}
		return null;
	}
	
	public static ArrayList<Long> getPotentialDupesByTextAndBe(Long class_nid, String name, Long skip_nid) {
		
		// Every anbls nid whose string equals the name, ignoring case.
		Collection<Long> nids = Db.useDSLContext(ctx -> {
    		return ctx.select(ANBLS.NID).from(ANBLS).where(ANBLS.ANBLSTR.equalIgnoreCase(name))
    				.fetch().map(record -> { return record.get(ANBLS.NID, Long.class);});
    	});
		
		// AKA relons owned by ANNE under the same class whose text equals the name exactly, so
		// case matters here, unlike the anbls match. notIn leaves out nids already found above, so
		// the two lists don't overlap.
		Collection<Long> from_nids = Db.useDSLContext(ctx -> {
    		return ctx.select(NARR.FROM_NID).from(NARR)
    				.where(NARR.BE.eq(class_nid))
    				.and(NARR.RELN.eq(AnneConstants.NID_AKA))
    				.and(NARR.TO_S.eq(name))
    				.and(NARR.FROM_NID.notIn(nids))
    				.and(NARR.OWNED_BY.eq(AnneConstants.NID_ANNE)).fetch().map(record -> { return record.get(NARR.FROM_NID, Long.class);});
    	});
		
		// Merges both lists without skip_nid. Example: anbls gives [A, N], AKA gives [B], skip N,
		// result [A, B]. An empty merge becomes null, which getDupeANNEWV reads as no candidates.
		ArrayList<Long> nids2 = new ArrayList<Long>();
		for (Long n1 : nids) {
			if (!n1.equals(skip_nid)) {
				nids2.add(n1);
			}
		}
		for (Long n2 : from_nids) {
			if (!n2.equals(skip_nid)) {
				nids2.add(n2);
			}
		}
		if (nids2 == null || nids2.size() == 0) {
			return null;
		} else {
			return nids2;
		}
	}
	
	/**
	 * True as soon as one reln_nid relon from each side points to a different to_a. If either side
	 * lacks the relation, it returns false. Example: birthday X against birthday Y gives true; X
	 * against X gives false.
	 */
	public static Boolean isBothSetAndDifferentToA(Collection<NarrRecord> outs1, Collection<NarrRecord> outs2, Long reln_nid) {
		for (NarrRecord r1 : outs1) {
			System.out.println(r1.getReln() + " vs " + reln_nid);
			if (! r1.getReln().equals(reln_nid) ) {
				continue;
			}
			Long toA1 = r1.getToA();
			for (NarrRecord r2 : outs2) {
				if (! r2.getReln().equals(reln_nid) ) {
					continue;
				}
				Long toA2 = r2.getToA(); 
				if (!toA1.equals(toA2)) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Like the to_a check, but only relons in outs1 with a non-empty to_s are compared. A null
	 * to_s on the outs2 side counts as different, because equals(null) is false.
	 */
	public static Boolean isBothSetAndDifferentToS(Collection<NarrRecord> outs1, Collection<NarrRecord> outs2, Long reln_nid) {
		for (NarrRecord r1 : outs1) {
			if (! r1.getReln().equals(reln_nid) ) {
				continue;
			}
			String toS1 = r1.getToS();
			if (toS1 != null && toS1.length() != 0) {
				for (NarrRecord r2 : outs2) {
					if (! r2.getReln().equals(reln_nid) ) {
						continue;
					}
					String toS2 = r2.getToS();
					//we know toS1 is set and not null
					if (!toS1.equals(toS2)) {
						return true;
					}
				}
			}
			
		}
		return false;
	}
	
	/**
	 * Returns a DupeNeuron for the first candidate that conflicts on none of birthday, govtrack or
	 * google_entity_id; a candidate that differs on any of them is passed over. Example: with
	 * candidates [A, B], A's birthday differs and B agrees or lacks all three, so B triggers the
	 * result. The DupeNeuron carries the checked nid, not the candidate's.
	 */
	public static DupeNeuron getDupeANNEWV_person(ArrayList<Long> potentialDupes, Long nid, Collection<NarrRecord> these_outs, String name) {
		if (potentialDupes == null || potentialDupes.size() == 0) {
			System.out.println("FIX THIS, NEVER SHOULD HAPPEN.");
			return null;
		}
		if (nid == null) {
			System.out.println("FIX THIS, NEVER SHOULD HAPPEN.");
			return null;
		}
		for (Long pd : potentialDupes) {
			// The candidate's outs go first, so the non-empty to_s test applies to the candidate's
			// side.
			Collection<NarrRecord> outs = RelonQueries.getAllOuts(pd);
			//is there a rub if is set in one but not the other?
			if (isBothSetAndDifferentToA(outs, these_outs, AnneConstants.NID_BIRTHDAY)) {
				//TODO return DupeNeuron context?
			}else if (isBothSetAndDifferentToS(outs, these_outs, govtrack)) {
				//TODO return DupeNeuron context?
			}else if (isBothSetAndDifferentToS(outs, these_outs, google_entity_id)) {
				//TODO return DupeNeuron context?
			} else {
				return new DupeNeuron(nid, name);
			}
		}
		return null;
	}
	
	public static DupeNeuron getDupeANNEWV_location(ArrayList<Long> potentialDupes, Long nid, Collection<NarrRecord> these_outs, String name) {
		return null;
	}
	
	public static DupeNeuron getDupeANNEWV_company(ArrayList<Long> potentialDupes, Long nid, Collection<NarrRecord> these_outs, String name) {
		return null;
	}
	
	/**
	 * After its fork fix, a name containing " family" in any case is a dupe of the first
	 * candidate, with no relon comparison. Unlike the person check, this reports the candidate's
	 * nid.
	 */
	public static DupeNeuron getDupeANNEWV_group(ArrayList<Long> potentialDupes, Long nid, Collection<NarrRecord> these_outs, String name) {
		if (!ForkFixes.isFix(ANNE.getHeight(), ForkFixes.no_dupes_family)) {
			return null;
		}
		if (name.toLowerCase().indexOf(" family") != -1) {
			for (Long pd : potentialDupes) {
				return new DupeNeuron(pd, name);
			}
		}
		return null;
	}
	
	
	
	
	/**
	 * Runs a NeuronSearch under ANNE's nid with uniqueness keys chosen by parent class and returns
	 * the result of testUniqueByCandidatePool. Person is keyed on name and birthday, image on file
	 * fingerprint, company on name and company type, and location on name and constituent-of. Any
	 * other parent returns null.
	 */
	public static Long vetANNEAdopt(long nid, long parent_nid) {
		// parent_nid is a primitive long, so == unboxes each constant and compares by value.
		if (parent_nid == AnneConstants.NID_PERSON) {
			NeuronSearch uniqueCheck = new NeuronSearch(parent_nid, nid, AnneConstants.NID_ANNE);
			uniqueCheck.setUniqueOn((byte) 3, AnneConstants.NID_NAME, (byte) 7);
			uniqueCheck.setUniqueOn((byte) 3, AnneConstants.NID_BIRTHDAY, (byte) 1);
			Long existing_nid = uniqueCheck.testUniqueByCandidatePool();
			return existing_nid;
		} else if (parent_nid == AnneConstants.NID_IMG) {
			NeuronSearch uniqueCheck = new NeuronSearch(parent_nid, nid, AnneConstants.NID_ANNE);
			uniqueCheck.setUniqueOn((byte) 3, AnneConstants.NID_FILE_FINGERPRINT, (byte) 11);
			Long existing_nid = uniqueCheck.testUniqueByCandidatePool();
			return existing_nid;
		} else if (parent_nid == AnneConstants.NID_COMPANY) {
			NeuronSearch uniqueCheck = new NeuronSearch(parent_nid, nid, AnneConstants.NID_ANNE);
			uniqueCheck.setUniqueOn((byte) 3, AnneConstants.NID_NAME, (byte) 7);
			uniqueCheck.setUniqueOn((byte) 3, AnneConstants.NID_COMPANY_TYPE, (byte) 1);
			Long existing_nid = uniqueCheck.testUniqueByCandidatePool();
			return existing_nid;
		} else if (parent_nid == AnneConstants.NID_LOCATION) {
			NeuronSearch uniqueCheck = new NeuronSearch(parent_nid, nid, AnneConstants.NID_ANNE);
			uniqueCheck.setUniqueOn((byte) 3, AnneConstants.NID_NAME, (byte) 7);
			uniqueCheck.setUniqueOn((byte) 3, AnneConstants.NID_CONSTITUENT_OF, (byte) 1);   //yes, more than one is possible but TODO fix
			Long existing_nid = uniqueCheck.testUniqueByCandidatePool();
		    return existing_nid;
		}
		
		return null;
	}
	
	
}
