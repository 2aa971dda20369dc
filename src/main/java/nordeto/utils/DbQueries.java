/*
 * Runs read and count queries against the narr, relons, neurons, naplex and auth tables through
 * jOOQ, plus one update that rolls a new proof id for an auth user. Most methods open their own
 * context through Db.useDSLContext, while the overloads that take a DSLContext run on the caller's
 * context. Neuron and auth-user lookups go through NeuronCache and AuthRecordCache. Records read
 * or written straight from the database here are pushed back into those caches with addToNRS or
 * addToAARS. getAllMyStuff merges two narr queries with NarrJoiner and prints its timings to
 * standard output.
 */
package nordeto.utils;
import nordeto.db.tables.AnneAuth;
import nordeto.db.tables.Naplex;
import nordeto.db.tables.Narr;
import nordeto.db.tables.Relons;
import nordeto.db.tables.RelonsAwareness;
import nordeto.db.tables.RelonsPayment;
import nordeto.db.tables.records.AnneAuthRecord;
import nordeto.db.tables.records.NaplexRecord;
import nordeto.db.tables.records.NarrRecord;
import nordeto.db.tables.records.NeuronsRecord;
import nordeto.db.tables.records.RelonsRecord;
import nordeto.neurons.Neuron;
import qualelix.db.sql.Db;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.jooq.DSLContext;
import org.jooq.Record1;
import org.jooq.SelectConditionStep;

// Database lookup helpers for neurons, relons, narr records, auth users and counts.
public class DbQueries {

	/**
	 * One shared SecureRandom supplies every value that updateNextProofId writes.
	 */
	private static final SecureRandom PROOF_ID_RANDOM = new SecureRandom();
	
	/**
	 * Returns narr rows at or above the given height where the identity is the owner or the
	 * sender. When Sponsored is true, rows it sponsors are also included. The height bound is
	 * inclusive here, unlike getAllMyStuff.
	 */
	public static Collection<NarrRecord> getAllMyNeurons(long identity_nid, int height, boolean Sponsored) {

		Collection<NarrRecord> dbRecords = null;
		// do an internal query where we can find all my instances
		// basically we SQL search on these fields (with height >= the given height)
		dbRecords = Db.useDSLContext(ctx -> {
			SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR).where(Narr.NARR.HEIGHT.greaterOrEqual(height));
				
			if (!Sponsored) {
				// jOOQ's and() adds this grouped OR to the condition already on the request. The
				// result is HEIGHT >= height AND (OWNED_BY = nid OR FROM_NID = nid).
				request.and((Narr.NARR.OWNED_BY.eq(identity_nid).or(Narr.NARR.FROM_NID.eq(identity_nid))));
			} else {
				request.and((Narr.NARR.OWNED_BY.eq(identity_nid).or(Narr.NARR.SPONSORED_BY.eq(identity_nid)).or(Narr.NARR.FROM_NID.eq(identity_nid))));
			}
			return request.fetch();
		});
		return dbRecords;
	}
	
	/**
	 * Gathers rows the identity sent, owns or, when Sponsored is true, sponsors, and then rows
	 * addressed to it through TO_A. Both sets are handed to NarrJoiner. limit and offset are not
	 * used by any query here.
	 */
	public static Collection<NarrRecord> getAllMyStuff(long identity_nid, int height, boolean Sponsored, int limit, int offset) {

		// The queries below use a strict HEIGHT > h. Mapping 0 to -1 makes a zero height include
		// rows at height 0, because 0 > -1. Any other value, such as 5, excludes its own height
		// and returns only 6 and up.
		if (height == 0) { height = -1; }
		final int h = height;
		
		// 2 queries:
		// 1st get me all my instances
		// 2nd get me all instances that are to_a my nid
		// then put all the results together into 1
		
		return Db.useDSLContext(ctx -> {
			Collection<NarrRecord> dbRecordsA = null;
			Collection<NarrRecord> dbRecordsB = null;
			// do an internal query where we can find all my instances
			// basically we SQL search on these fields (with height > h)
			long startTime = System.nanoTime();
			if (Sponsored) {
				dbRecordsA = ctx.selectFrom(Narr.NARR).where(Narr.NARR.HEIGHT.greaterThan(h)).and
						((Narr.NARR.FROM_NID.eq(identity_nid).or(Narr.NARR.SPONSORED_BY.eq(identity_nid)).or(Narr.NARR.OWNED_BY.eq(identity_nid)))).fetch();
				long endTime   = System.nanoTime();
				long duration = (endTime - startTime)/1000000;
				System.out.println("dbRecordsA size:" + dbRecordsA.size() + " 1sthalf time: "+ duration + "ms");
			} else {
				// The chained or() and then and() builds (FROM_NID = nid OR OWNED_BY = nid) AND
				// HEIGHT > h. This is the same filter as the sponsored branch without the
				// SPONSORED_BY test.
				dbRecordsA = ctx.selectFrom(Narr.NARR).where(Narr.NARR.FROM_NID.eq(identity_nid).or(Narr.NARR.OWNED_BY.eq(identity_nid)).and(Narr.NARR.HEIGHT.greaterThan(h)))
					   .fetch();
				long endTime   = System.nanoTime();
				long duration = (endTime - startTime)/1000000;
				System.out.println("dbRecordsA size:" + dbRecordsA.size() + " 1sthalf time: "+ duration + "ms");
				
			}
			
			// The timer restarts here, so the "2ndhalf" figure covers the TO_A query plus the
			// join.
			startTime = System.nanoTime();
			dbRecordsB = ctx.selectFrom(Narr.NARR).where(Narr.NARR.TO_A.eq(identity_nid).and(Narr.NARR.HEIGHT.greaterThan(h))).fetch();
			// When both queries are empty, the empty first collection is returned directly, and
			// neither the join nor the second timing line runs.
			if (dbRecordsA.size() == 0 && dbRecordsB.size() == 0) return dbRecordsA;
			Collection<NarrRecord> results = NarrJoiner.joinCollection(dbRecordsA,dbRecordsB);
			long endTime   = System.nanoTime();
			long duration = (endTime - startTime)/1000000;
			System.out.println("2ndhalf time: "+ duration + "ms results: " + results.size());
			return results;
		});
	}
	
	/**
	 * Prints elapsed milliseconds from a System.nanoTime start using integer division. For
	 * example, 2,500,000 ns prints as 2ms, and anything under 1,000,000 ns prints 0ms.
	 */
	public static void endTime(long startTime,  int results) {
		long endTime   = System.nanoTime();
		long duration = (endTime - startTime)/1000000;
		System.out.println("time: "+ duration + "ms results: " + results);
	}
	
	/**
	 * Same as the two-argument form, but the printed line starts with debuglbl.
	 */
	public static void endTime(long startTime, int results, String debuglbl) {
		long endTime   = System.nanoTime();
		long duration = (endTime - startTime)/1000000;
		System.out.println(debuglbl + " time: "+ duration + "ms results: " + results);
	}
	
	/**
	 * Selects the rows whose RELN is the user's nid, with type TYPE_HAS, height at or above the
	 * bound, BE equal to NID_ANORG_DVOTE and owner NID_ANNE. All five conditions must hold.
	 */
	public static Collection<NarrRecord> getVoteDataForUser(long identity_nid, int height) {

		Collection<NarrRecord> dbRecords = null;
		dbRecords = Db.useDSLContext(ctx -> {
			SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR)
					.where(Narr.NARR.RELN.eq(identity_nid)).and(Narr.NARR.TYPE.eq(Byte.valueOf(AnneConstants.TYPE_HAS)))
					.and(Narr.NARR.HEIGHT.greaterOrEqual(height)).and(Narr.NARR.BE.eq(AnneConstants.NID_ANORG_DVOTE))
					.and(Narr.NARR.OWNED_BY.eq(AnneConstants.NID_ANNE));
			return request.fetch();
		});
		return dbRecords;
	}
	
	/**
	 * Delegates wholly to AuthRecordCache, with no database query in this class.
	 */
	public static AnneAuthRecord getAAuthUser(Long user_aid) {
		return AuthRecordCache.getUser(user_aid);
	}
	
	/**
	 * Maps each returned auth record's aid to its sk. Each record is also re-added to the cache.
	 * Records sharing an aid leave only the last sk in the map. Ids with no record get no entry.
	 */
	public static HashMap<Long,String> getSks(ArrayList<Long> from_nids) {
		Collection<AnneAuthRecord> skRecords = AuthRecordCache.getUsers(from_nids);
		HashMap<Long, String> sks = new HashMap<Long, String>();
		for (AnneAuthRecord s : skRecords) {
			AuthRecordCache.addToAARS(s.getAid(), s);
			sks.put(s.getAid(), s.getSk());
		}
		return sks;
	}
	
	public static int updateNextProofId(Long Auth_aid) {
		// nextInt with an exclusive bound yields 0 through Integer.MAX_VALUE - 1, so the value is
		// never negative.
		int next_proof_id = PROOF_ID_RANDOM.nextInt(Integer.MAX_VALUE);
		AnneAuthRecord aar = Db.useDSLContext(ctx -> {
			// returning().fetchAny() hands back the updated row. It gives null when no row has
			// this aid, so the cache is refreshed only on a real update.
			return ctx.update(AnneAuth.ANNE_AUTH).set(AnneAuth.ANNE_AUTH.NEXT_PROOF_ID, next_proof_id).
			   where(AnneAuth.ANNE_AUTH.AID.eq(Auth_aid)).returning().fetchAny();
		});
		if (aar != null) AuthRecordCache.addToAARS(Auth_aid, aar);
		// The new id is returned even when no row was updated, so callers cannot tell from the
		// value whether it was stored.
		return next_proof_id;
	}
	
	public static String getSharedSecret(Long user_aid) {
		AnneAuthRecord dbAARecord = AuthRecordCache.getUser(user_aid);
		// An aid unknown to the cache yields an empty string rather than null.
		if (dbAARecord == null) { return ""; }
		return dbAARecord.get(AnneAuth.ANNE_AUTH.SK);
	}

	/**
	 * Finds a relon from the vote neuron with the given reln. fetchAny takes one matching row
	 * without a defined order when several match, and gives null when none do.
	 */
	public static RelonsRecord getVote(Long vote_neuron_nid, Long role_obj_who){
		
		RelonsRecord dbNeuronRecord = null;
		dbNeuronRecord = Db.useDSLContext(ctx -> {
		      SelectConditionStep<RelonsRecord> request = ctx.selectFrom(Relons.RELONS).
		    		  where(Relons.RELONS.FROM_NID.eq(vote_neuron_nid)).and(Relons.RELONS.RELN.eq(role_obj_who));
		      return request.fetchAny();
		});

	if (dbNeuronRecord != null) {
		return dbNeuronRecord;
	} else return null;
	}

	/**
	 * Looks up a naplex row by nid and returns null when there is none. fetchAny picks one row if
	 * the nid is repeated.
	 */
	public static NaplexRecord getNaplex(Long nid) {

		NaplexRecord dbNeuronRecord = null;
		dbNeuronRecord = Db.useDSLContext(ctx -> {
		      SelectConditionStep<NaplexRecord> request = ctx.selectFrom(Naplex.NAPLEX).
		    		  where(Naplex.NAPLEX.NID.eq(nid));
		      return request.fetchAny();
		});

	if (dbNeuronRecord != null) {
		return dbNeuronRecord;
	} else return null;
	}

	
	/**
	 * Passes the caller's context to NeuronCache, so the lookup can share that context.
	 */
	public static NeuronsRecord getNeuron(DSLContext ctx, Long nid) {
		return NeuronCache.getNeuron(ctx, nid);
	}
	
	public static NeuronsRecord getNeuron(Long nid) {
		NeuronsRecord nr = NeuronCache.getNeuron(nid);
		if (nr == null) { return null; }
		
		// A cached record whose nid differs from the one asked for is treated as not found.
		if (!nr.getNid().equals(nid)) {
			return null;
		}
		return nr;
	}
	
	/**
	 * Reads the database directly, keeping only the row marked LATEST with IS_ACTIVE equal to 1. A
	 * hit is written into NeuronCache, so later cached lookups see it.
	 */
	public static NeuronsRecord getNeuronFromDBOnly(Long nid) {
		NeuronsRecord nr = Db.useDSLContext(ctx -> {
		      SelectConditionStep<NeuronsRecord> request = ctx.selectFrom(nordeto.db.tables.Neurons.NEURONS).where(nordeto.db.tables.Neurons.NEURONS.NID.eq(nid).and(nordeto.db.tables.Neurons.NEURONS.LATEST.eq(true).and(nordeto.db.tables.Neurons.NEURONS.IS_ACTIVE.eq(Byte.valueOf((byte) 1)))));
		      return (request.fetchAny());
		});
		
		if (nr != null) {
			NeuronCache.addToNRS(nid, nr);
		}
		return nr;
	
	}
	
	public static int countRelons() {
		return Db.useDSLContext(ctx -> {
			// Three separate counts are taken in one context and summed across relons,
			// relons_awareness and relons_payment.
			int relons = ctx.selectCount().from(Relons.RELONS).fetchOne(0, int.class);
			int relons_awareness = ctx.selectCount().from(RelonsAwareness.RELONS_AWARENESS).fetchOne(0, int.class);
			int relons_payment = ctx.selectCount().from(RelonsPayment.RELONS_PAYMENT).fetchOne(0, int.class);
			return relons + relons_awareness + relons_payment;
		});
	}
	
	public static int countPaymentRelons() {
		return Db.useDSLContext(ctx -> {
			return ctx.selectCount().from(RelonsPayment.RELONS_PAYMENT).fetchOne(0, int.class);
		});
	}
	
	/**
	 * Counts payment relons where the nid is the sender or TO_A. A row matching both sides is
	 * counted once because the test is one OR condition.
	 */
	public static int countPaymentRelons(Long nid) {
		return Db.useDSLContext(ctx -> {
			return ctx.selectCount().from(RelonsPayment.RELONS_PAYMENT).where(RelonsPayment.RELONS_PAYMENT.FROM_NID.eq(nid).or(RelonsPayment.RELONS_PAYMENT.TO_A.eq(nid))).fetchOne(0, int.class);
		});
	}
	
	
	public static int countAwarenessRelons() {
		return Db.useDSLContext(ctx -> {
			return ctx.selectCount().from(RelonsAwareness.RELONS_AWARENESS).fetchOne(0, int.class);
		});
	}
	
	public static int countNeurons() {
		return Db.useDSLContext(ctx -> {
			// Only rows that are both LATEST and active count, so older versions and inactive
			// neurons are excluded.
			SelectConditionStep<Record1<Integer>> query = ctx.selectCount().from(nordeto.db.tables.Neurons.NEURONS).where(nordeto.db.tables.Neurons.NEURONS.LATEST.eq(Boolean.valueOf(true)).and
			(nordeto.db.tables.Neurons.NEURONS.IS_ACTIVE.eq(Byte.valueOf((byte) 1))));
			   
			   if (query != null) {
				   return query.fetchOne().value1();
			   } else return 0;
		});
	}

	/**
	 * Matches every row whose NID is in the list, with no LATEST or IS_ACTIVE filter. One nid can
	 * therefore return several versions.
	 */
	public static Collection<NeuronsRecord> getNeurons(List<Long> nids) {

		Collection<NeuronsRecord> dbNeuronRecords = null;
		dbNeuronRecords = Db.useDSLContext(ctx -> {
		      SelectConditionStep<NeuronsRecord> request = ctx.selectFrom(nordeto.db.tables.Neurons.NEURONS).
		    		  where(nordeto.db.tables.Neurons.NEURONS.NID.in(nids));
		      return request.fetch();
		});

	if (dbNeuronRecords != null) {
		return dbNeuronRecords;
	} else return null;
		
	}
	
	// Neuron with the given be, owned by Anne
	public static NeuronsRecord getAnneNeuronWithBe(Long nid, Long be){
		
		NeuronsRecord dbNeuronRecord = null;
		dbNeuronRecord = Db.useDSLContext(ctx -> {
		      // Adds OWNED_BY = NID_ANNE to the nid and be match in the plain getNeuronWithBe.
		      SelectConditionStep<NeuronsRecord> request = ctx.selectFrom(nordeto.db.tables.Neurons.NEURONS).
		    		  where(nordeto.db.tables.Neurons.NEURONS.NID.eq(nid)).and(nordeto.db.tables.Neurons.NEURONS.BE.eq(be)).and(nordeto.db.tables.Neurons.NEURONS.OWNED_BY.eq(AnneConstants.NID_ANNE));
		      return request.fetchAny();
		});

	if (dbNeuronRecord != null) {
		return dbNeuronRecord;
	} else return null;
	}

	/**
	 * Returns one neurons row with this nid and be, from any owner, or null.
	 */
	public static NeuronsRecord getNeuronWithBe(Long nid, Long be){
		
		NeuronsRecord dbNeuronRecord = null;
		dbNeuronRecord = Db.useDSLContext(ctx -> {
		      SelectConditionStep<NeuronsRecord> request = ctx.selectFrom(nordeto.db.tables.Neurons.NEURONS).
		    		  where(nordeto.db.tables.Neurons.NEURONS.NID.eq(nid)).and(nordeto.db.tables.Neurons.NEURONS.BE.eq(be));
		      return request.fetchAny();
		});

	if (dbNeuronRecord != null) {
		return dbNeuronRecord;
	} else return null;
	}
	
	public static NeuronsRecord getNeuronWithBe(Long nid, Long be, List<Long> owned_by){
		
		NeuronsRecord dbNeuronRecord = null;
		dbNeuronRecord = Db.useDSLContext(ctx -> {
		      // The owner must be one of the ids in owned_by.
		      SelectConditionStep<NeuronsRecord> request = ctx.selectFrom(nordeto.db.tables.Neurons.NEURONS).
		    		  where(nordeto.db.tables.Neurons.NEURONS.NID.eq(nid)).and(nordeto.db.tables.Neurons.NEURONS.BE.eq(be)).and(nordeto.db.tables.Neurons.NEURONS.OWNED_BY.in(owned_by));
		      return request.fetchAny();
		});

	if (dbNeuronRecord != null) {
		return dbNeuronRecord;
	} else return null;
	}
	

	/**
	 * Finds the single TYPE_BE relon from this nid whose reln is in AnneConstants.classOrInst.
	 * jOOQ's fetchOne throws when more than one row matches, so this relies on there being at most
	 * one such row.
	 */
	public static RelonsRecord getBeRelon(Long from_nid){
		
		RelonsRecord dbRelonRecord  = null;
		dbRelonRecord = Db.useDSLContext(ctx -> {
		      SelectConditionStep<RelonsRecord> request = ctx.selectFrom(Relons.RELONS).where(Relons.RELONS.FROM_NID.eq(from_nid).
		    		  and(Relons.RELONS.TYPE.eq(Byte.valueOf(AnneConstants.TYPE_BE))).
		    		  and((Relons.RELONS.RELN.in(AnneConstants.classOrInst))));
		      return request.fetchOne();
		});

	if (dbRelonRecord != null) {
		return dbRelonRecord;
	} else return null;
	}
		
	/**
	 * Same lookup as getBeRelon, run against the narr table.
	 */
	public static NarrRecord getBeRelonNarr(Long from_nid){
		
		NarrRecord dbRelonRecord  = null;
		dbRelonRecord = Db.useDSLContext(ctx -> {
		      SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR).where(Narr.NARR.FROM_NID.eq(from_nid).
		    		  and(Narr.NARR.TYPE.eq(Byte.valueOf(AnneConstants.TYPE_BE))).
		    		  and((Narr.NARR.RELN.in(AnneConstants.classOrInst))));
		      return request.fetchOne();
		});

	if (dbRelonRecord != null) {
		return dbRelonRecord;
	} else return null;
	}
		
	/**
	 * Looks up a relon by transaction id with fetchOne, so a transaction id shared by two rows
	 * makes jOOQ throw instead of picking one.
	 */
	public static RelonsRecord getRelon(Long txid){
		
		RelonsRecord dbRelonRecord = null;
		dbRelonRecord = Db.useDSLContext(ctx -> {
		      SelectConditionStep<RelonsRecord> request = ctx.selectFrom(Relons.RELONS).
		    		  where(Relons.RELONS.TRANSACTION_ID.eq(txid));
		      return request.fetchOne();
		});

	if (dbRelonRecord != null) {
		return dbRelonRecord;
	} else return null;
	}
	
	/**
	 * Same query as the one-argument form, but run on the caller's context instead of one opened
	 * through Db.
	 */
	public static RelonsRecord getRelon(DSLContext ctx, Long txid){

			SelectConditionStep<RelonsRecord> request = ctx.selectFrom(Relons.RELONS).
		    		  where(Relons.RELONS.TRANSACTION_ID.eq(txid));
		    RelonsRecord dbRelonRecord = request.fetchOne();

	if (dbRelonRecord != null) {
		return dbRelonRecord;
	} else return null;
	}
	
	/**
	 * Reads the TO_A value of the from_nid's NID_POLARITY relon, or returns null when that relon
	 * is missing.
	 */
	public static Long getPolarity(Long from_nid) {
		RelonsRecord rr = getRelon(from_nid, AnneConstants.NID_POLARITY);
   	 	if (rr == null) { return null; } 
   	 	
   	 	return rr.getValue(Relons.RELONS.TO_A); 
	}
	
	public static RelonsRecord getRelon(Long from_nid, Long reln){
		
		RelonsRecord dbRelonRecord = null;
		dbRelonRecord = Db.useDSLContext(ctx -> {
		      SelectConditionStep<RelonsRecord> request = ctx.selectFrom(Relons.RELONS).
		    		  where(Relons.RELONS.FROM_NID.eq(from_nid)).and(Relons.RELONS.RELN.eq(reln));
		      return request.fetchAny();
		});

	if (dbRelonRecord != null) {
		return dbRelonRecord;
	} else return null;
	}
	
	/**
	 * Unlike getRelon, this uses fetchAny, so duplicate transaction ids return one arbitrary row
	 * rather than throwing.
	 */
	public static NarrRecord getNarrByTXID(DSLContext ctx, Long txid){

		SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR).
	    		  where(Narr.NARR.TRANSACTION_ID.eq(txid));
	    NarrRecord dbRelonRecord = request.fetchAny();

	if (dbRelonRecord != null) {
		return dbRelonRecord;
	} else return null;
	}
	
	public static NarrRecord getNarrByTXID(Long txid){
		
		NarrRecord dbRelonRecord = null;
		dbRelonRecord = Db.useDSLContext(ctx -> {
		      SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR).
		    		  where(Narr.NARR.TRANSACTION_ID.eq(txid));
		      return request.fetchAny();
		});

	if (dbRelonRecord != null) {
		return dbRelonRecord;
	} else return null;
	}
	
	
	/**
	 * Returns one TYPE_BE narr row from this nid with any reln, or null. It is not a collection.
	 */
	public static NarrRecord getAllSpecialPropRelonsFrom(DSLContext ctx, Long from_nid) {

		SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR)
				.where(Narr.NARR.FROM_NID.eq(from_nid)).and(Narr.NARR.TYPE.eq(Byte.valueOf(AnneConstants.TYPE_BE)));
					
		NarrRecord dbRelonRecord = request.fetchAny();

		if (dbRelonRecord != null) {
			return dbRelonRecord;
		} else return null;
		
	}
	
	/**
	 * Builds a Neuron from the rows whose reln is in neuronInfoRelns and whose type is in
	 * neuronInfoSchemas.
	 */
	public static Neuron getBasicNeuron(DSLContext ctx, Long nid) {
		Collection<NarrRecord> dbRecords = getBasicNeuronInfo(ctx, nid);
		return new Neuron(dbRecords);
	}
	
	public static Collection<NarrRecord> getBasicNeuronInfo(DSLContext ctx, Long nid) {
		return getRelonsByFromRelnsSchemas(ctx, nid, AnneConstants.neuronInfoRelns, AnneConstants.neuronInfoSchemas);  
	}
	
	public static Collection<NarrRecord> getRelonsByFromRelnsSchemas(DSLContext ctx, Long nid, List<Long> relns, List<Byte> schemas) {
		
		// records from nid whose reln and type are in the given lists
		
		SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR).where(Narr.NARR.FROM_NID.eq(nid))
		.and((Narr.NARR.RELN.in(relns))
		.and(Narr.NARR.TYPE.in(schemas))
				);
				
		return request.fetch();
	}
	
	
	
	/**
	 * Rows from the nid with any of the listed relns, of any type.
	 */
	public static Collection<NarrRecord> getRelonsByFromRelns(Long nid, List<Long> relns) {

		Collection<NarrRecord> dbRecords = null;
		dbRecords = Db.useDSLContext(ctx -> {
			SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR).where(Narr.NARR.FROM_NID.eq(nid))
		    		  .and((Narr.NARR.RELN.in(relns)));

				return request.fetch();
		});
		return dbRecords;
	}
	
	
	/**
	 * Covers both directions, (FROM_NID = nid OR TO_A = nid) AND RELN IN relns, so outgoing and
	 * incoming rows come back in one collection.
	 */
	public static Collection<NarrRecord> getRelonsInOutByFromRelns(Long nid, List<Long> relns) {

		Collection<NarrRecord> dbRecords = null;
		dbRecords = Db.useDSLContext(ctx -> {
			SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR).where(Narr.NARR.FROM_NID.eq(nid).or(Narr.NARR.TO_A.eq(nid)))
		    		  .and((Narr.NARR.RELN.in(relns)));

				return request.fetch();
		});
		return dbRecords;
	}
	
	/**
	 * Every narr row touching the nid as sender or as TO_A, with no reln filter.
	 */
	public static Collection<NarrRecord> getRelonsInOut(Long nid) {

		Collection<NarrRecord> dbRecords = null;
		dbRecords = Db.useDSLContext(ctx -> {
			SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR).where(Narr.NARR.FROM_NID.eq(nid).or(Narr.NARR.TO_A.eq(nid)));

				return request.fetch();
		});
		return dbRecords;
	}
	
	/**
	 * Incoming rows only: TO_A equals to_a and RELN equals reln.
	 */
	public static Collection<NarrRecord> getRelonsWithTo(Long reln, Long to_a) {

		Collection<NarrRecord> dbRecords = null;
		dbRecords = Db.useDSLContext(ctx -> {
			SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR).where(Narr.NARR.TO_A.eq(to_a))
		    		  .and((Narr.NARR.RELN.eq(reln)));

				return request.fetch();
		});
		return dbRecords;
	}
	
}
