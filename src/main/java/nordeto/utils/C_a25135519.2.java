package nordeto.utils;

import nordeto.ANNE;
import nordeto.db.tables.Anbls;
import nordeto.db.tables.AnneAuth;
import nordeto.db.tables.Bes;
import nordeto.db.tables.Narr;
import nordeto.db.tables.Relons;
import nordeto.db.tables.RelonsPayment;
import nordeto.db.tables.records.AnneAuthRecord;
import nordeto.db.tables.records.NarrRecord;
import nordeto.db.tables.records.RelonsPaymentRecord;
import nordeto.db.tables.records.RelonsRecord;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.tx.attachment.ChildRelonAttachment;

import qualelix.Transaction;
import qualelix.db.sql.Db;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jooq.DSLContext;
import org.jooq.SelectConditionStep;

/**
 * Helpers that insert and look up relon, narr, bem and auth records,
 * plus text and naked-text searches.
 */
public class C_a25135519 {

	private static final SecureRandom PROOF_ID_RANDOM = new SecureRandom();
		
	public static void insertChildRelonFromValidate(DSLContext ctx, ChildRelonAttachment r, Transaction transaction, Long annies)
	{
		Long relon_sponsor = r.gethttponly_relonSponsor();
		Long toA = r.getToA();

		Byte to_type = r.getToType();
		String toS = r.getToS();
		
		// Short text gets its to_a swapped for the id from makeOrGetUniqueAmblStrID before the
		// insert. The rules are: the type pair is anblable, to_type is below 31 and not 8, and toS
		// holds 1 to 63 chars. A 64-char or empty toS keeps the attachment's own toA. to_type is
		// unboxed in this test, so it must not be null once anblable returns true.
		if (anblable(r.getType(),to_type) && to_type < 31 && (toS != null && toS.length() > 0)  && to_type != 8 && toS.length() <= 63)
		{ //short anblable text gets a unique anbl string id
				toA = makeOrGetUniqueAmblStrID(ctx, toS, r.getFrom());			
		}

		// Height is written as -1 and rorigin as 1. onConflictDoNothing means a second insert of
		// the same key leaves the first row as it is and raises no error.
		ctx
		.insertInto(
				Relons.RELONS,
				Relons.RELONS.TRANSACTION_ID, 
				Relons.RELONS.FROM_NID,
				Relons.RELONS.TYPE,
				Relons.RELONS.RELN,
				Relons.RELONS.TO_TYPE,
				Relons.RELONS.TO_A,
				Relons.RELONS.TO_S,
				Relons.RELONS.HEIGHT,
				Relons.RELONS.RELON_SPONSOR,
				Relons.RELONS.RORIGIN,
				Relons.RELONS.ANNIES
				)
		.values(
				transaction.getId(), 
				r.getFrom(), 
				r.getType(),
				r.getReln(),
				r.getToType(),
				toA,
				toS,
				-1, 
				relon_sponsor,
				(byte) 1,
				annies
				)
		.onConflictDoNothing()
		.execute();
		
		// The debug pane is written only while the blockchain processor is live and streaming is
		// enabled.
		if (ANNE.getBlockchainProcessor().isLive() && CDEBUG.canNeuroStream()) { CDEBUG.print2ColorWithPane(CDEBUG.instance.neuroStreamJTP, CDEBUG.WHITE, "insertChildRelonFromValidate", CDEBUG.YELLOW, transaction.getId()+"");  }
		// The tx id is recorded with the current height even when the insert above was skipped as
		// a conflict.
		NetworkParametersAnneBase.getInstance().mempool_txht.addTxH(transaction.getId(),ANNE.getHeight());
	}	

	public static void insertChildRelonFromValidate_withSYSREFTXID(DSLContext ctx, ChildRelonAttachment r, Transaction transaction, Long annies, Long sys_ref_txid)
	{
		Long relon_sponsor = r.gethttponly_relonSponsor();
		Long toA = r.getToA();

		Byte to_type = r.getToType();
		String toS = r.getToS();
		
		// Same rules as the plain variant: anblable, to_type below 31 and not 8, toS 1 to 63
		// chars.
		if (anblable(r.getType(),to_type) && to_type < 31 && (toS != null && toS.length() > 0)  && to_type != 8 && toS.length() <= 63)
		{ //short anblable text gets a unique anbl string id
				toA = makeOrGetUniqueAmblStrID(ctx, toS, r.getFrom());			
		}

		// Same row as insertChildRelonFromValidate, plus SYS_REF_TXID, which
		// lookupRelonBySysRefTxid_narr later matches on.
		ctx
		.insertInto(
				Relons.RELONS,
				Relons.RELONS.TRANSACTION_ID, 
				Relons.RELONS.FROM_NID,
				Relons.RELONS.TYPE,
				Relons.RELONS.RELN,
				Relons.RELONS.TO_TYPE,
				Relons.RELONS.TO_A,
				Relons.RELONS.TO_S,
				Relons.RELONS.HEIGHT,
				Relons.RELONS.RELON_SPONSOR,
				Relons.RELONS.RORIGIN,
				Relons.RELONS.ANNIES,
				Relons.RELONS.SYS_REF_TXID
				)
		.values(
				transaction.getId(), 
				r.getFrom(), 
				r.getType(),
				r.getReln(),
				r.getToType(),
				toA,
				toS,
				-1, 
				relon_sponsor,
				(byte) 1,
				annies,
				sys_ref_txid
				)
		.onConflictDoNothing()
		.execute();
		
		if (ANNE.getBlockchainProcessor().isLive() && CDEBUG.canNeuroStream()) { CDEBUG.print2ColorWithPane(CDEBUG.instance.neuroStreamJTP, CDEBUG.WHITE, "insertChildRelonFromValidate_withSYSREFTXID", CDEBUG.YELLOW, transaction.getId()+"");  }
		NetworkParametersAnneBase.getInstance().mempool_txht.addTxH(transaction.getId(),ANNE.getHeight());
	}	
	
	/**
	 * Inserts an auth row with logins set to 1 and both timestamps set to now. The row is also
	 * added to the C_J82251514 cache.
	 */
	public static AnneAuthRecord insertAnneAuth(Long nid, String mrh, String mrhsp, String esk, String nonce, String SHARED_KEY)
	{

	AnneAuthRecord aar = Db.useDSLContext(ctx -> {

		// nextInt(Integer.MAX_VALUE) gives a value from 0 to 2147483646, so the proof id is never
		// negative.
		int next_proof_id = PROOF_ID_RANDOM.nextInt(Integer.MAX_VALUE);

		// On a key conflict nothing is inserted and nothing is returned, so fetchAny yields null.
		return (AnneAuthRecord) ctx.insertInto(AnneAuth.ANNE_AUTH,
				AnneAuth.ANNE_AUTH.AID,
				AnneAuth.ANNE_AUTH.MASTER_RECOVERY_HASH, 
				AnneAuth.ANNE_AUTH.MASTER_RECOVERY_SALTED_PW, 
				AnneAuth.ANNE_AUTH.ENCRYPTED_SK, 
				AnneAuth.ANNE_AUTH.SK, 
				AnneAuth.ANNE_AUTH.NONCE, 
				AnneAuth.ANNE_AUTH.LOGINS, 
				AnneAuth.ANNE_AUTH.CREATION_TIME, 
				AnneAuth.ANNE_AUTH.LAST_TIME, 
				AnneAuth.ANNE_AUTH.NEXT_PROOF_ID
				)
		.values(
				nid, //aid
				mrh, //mrh
				mrhsp,
				esk,
				SHARED_KEY, //sk
				nonce, //nonce
				1,
				LocalDateTime.now(),
				LocalDateTime.now(),
				next_proof_id
				)
		.onConflictDoNothing()
		.returning().fetchAny();
	});
		// The cache is updated only when a new row was actually inserted.
		if (aar != null) { C_J82251514.addToAARS(nid, aar);	}
	return aar;
	}
	//parses the to_s of nid's NID_EVAL relation as a float
	public static Float getEvalAsFloat(Long nid)
	{
		if (nid == null) return null;
		NarrRecord rel = getAnyRel(nid, C_l37324541.NID_EVAL);
		if (rel == null) return null;
		return Float.valueOf(rel.getToS());
	}

	/**
	 * Upserts the BES row for nid using the caller's context. On conflict, be and all twelve bem
	 * slots are overwritten, so a null argument clears that slot.
	 */
	public static void insertBem(DSLContext ctx, Long nid, Long be, Long b1, Long b2, Long b3, Long b4, Long b5, Long b6,
			Long b7, Long b8, Long b9, Long b10, Long b11, Long b12) {
		ctx.insertInto(Bes.BES, Bes.BES.NID, Bes.BES.BE, Bes.BES.BEM1, Bes.BES.BEM2, Bes.BES.BEM3, Bes.BES.BEM4, Bes.BES.BEM5, 
				Bes.BES.BEM6, Bes.BES.BEM7, Bes.BES.BEM8, Bes.BES.BEM9, Bes.BES.BEM10, Bes.BES.BEM11, Bes.BES.BEM12)
		.values(nid, be, b1, b2, b3, b4, b5, b6, b7, b8, b9, b10, b11, b12)
		.onConflict()
		.doUpdate()
		.set(Bes.BES.BE,be)
		.set(Bes.BES.BEM1, b1)
		.set(Bes.BES.BEM2, b2)
		.set(Bes.BES.BEM3, b3)
		.set(Bes.BES.BEM4, b4)
		.set(Bes.BES.BEM5, b5)
		.set(Bes.BES.BEM6, b6)
		.set(Bes.BES.BEM7, b7)
		.set(Bes.BES.BEM8, b8)
		.set(Bes.BES.BEM9, b9)
		.set(Bes.BES.BEM10, b10)
		.set(Bes.BES.BEM11, b11)
		.set(Bes.BES.BEM12, b12)
		.where(Bes.BES.NID.eq(nid))
		.execute();	
			}

	/**
	 * Same upsert as insertBem, but run in a context of its own instead of the caller's.
	 */
	public static void insertBem_SOLO(Long nid, Long be, Long b1, Long b2, Long b3, Long b4, Long b5, Long b6,
			Long b7, Long b8, Long b9, Long b10, Long b11, Long b12) {
		Db.useDSLContext(ctx ->{
		ctx.insertInto(Bes.BES, Bes.BES.NID, Bes.BES.BE, Bes.BES.BEM1, Bes.BES.BEM2, Bes.BES.BEM3, Bes.BES.BEM4, Bes.BES.BEM5, 
				Bes.BES.BEM6, Bes.BES.BEM7, Bes.BES.BEM8, Bes.BES.BEM9, Bes.BES.BEM10, Bes.BES.BEM11, Bes.BES.BEM12)
		.values(nid, be, b1, b2, b3, b4, b5, b6, b7, b8, b9, b10, b11, b12)
		.onConflict()
		.doUpdate()
		.set(Bes.BES.BE,be)
		.set(Bes.BES.BEM1, b1)
		.set(Bes.BES.BEM2, b2)
		.set(Bes.BES.BEM3, b3)
		.set(Bes.BES.BEM4, b4)
		.set(Bes.BES.BEM5, b5)
		.set(Bes.BES.BEM6, b6)
		.set(Bes.BES.BEM7, b7)
		.set(Bes.BES.BEM8, b8)
		.set(Bes.BES.BEM9, b9)
		.set(Bes.BES.BEM10, b10)
		.set(Bes.BES.BEM11, b11)
		.set(Bes.BES.BEM12, b12)
		.where(Bes.BES.NID.eq(nid))
		.execute();	
		});
	}
	
	
	/**
	 * Removes every BES row keyed by nid, and every row that holds nid in any of the twelve bem
	 * slots.
	 */
	public static void deleteAllBemThatReference(Long nid) {
		Db.useDSLContext(ctx ->{
			ctx.delete(Bes.BES)
			.where(Bes.BES.NID.eq(nid)             .or(  Bes.BES.BEM1.eq(nid))
					                                    .or(  Bes.BES.BEM2.eq(nid))
					                                    .or(  Bes.BES.BEM3.eq(nid))
					                                    .or(  Bes.BES.BEM4.eq(nid))
					                                    .or(  Bes.BES.BEM5.eq(nid))
					                                    .or(  Bes.BES.BEM6.eq(nid))
					                                    .or(  Bes.BES.BEM7.eq(nid))
					                                    .or(  Bes.BES.BEM8.eq(nid))
					                                    .or(  Bes.BES.BEM9.eq(nid))
					                                    .or( Bes.BES.BEM10.eq(nid))
					                                    .or( Bes.BES.BEM11.eq(nid))
					                                    .or( Bes.BES.BEM12.eq(nid)))
			.execute();	
		
		});
	}
	
	/**
	 * Matches rows by from, reln and to_a with type 1. Returns null when nothing matches, and an
	 * arbitrary row when several do.
	 */
	public static NarrRecord lookupFullRelon(Long from, Long reln, byte type, Long to_a) {NarrRecord dbRelonRecord = null;		
	dbRelonRecord = Db.useDSLContext(ctx -> {
	final SelectConditionStep<NarrRecord> request = 
			ctx.selectFrom(Narr.NARR).where(Narr.NARR.FROM_NID.eq(from))
			.and(Narr.NARR.RELN.eq(reln))
			.and(Narr.NARR.TYPE.eq((byte) 1))
		.and(Narr.NARR.TO_A.eq(to_a));
	return request.fetchAny();
	});
	
	return dbRelonRecord;}
	
	/**
	 * Exact, case-sensitive match on to_s, limited to rows owned by NID_ANNE with be
	 * NID_DATE_GREGORIAN.
	 */
	public static NarrRecord lookupDate(String value) {
		NarrRecord dbRelonRecord = null;	
	dbRelonRecord = Db.useDSLContext(ctx -> {
		
		final SelectConditionStep<NarrRecord> request = 
				ctx.selectFrom(Narr.NARR).where(Narr.NARR.TO_S.eq(value))
				.and(Narr.NARR.OWNED_BY.eq(C_l37324541.NID_ANNE))
			.and(Narr.NARR.BE.eq(C_l37324541.NID_DATE_GREGORIAN));
		return request.fetchAny();
	});
	
	return dbRelonRecord;}
	
	/**
	 * Uses the caller's context so the read stays in the caller's transaction. Returns null when
	 * no row has this id.
	 */
	public static RelonsRecord lookupRelonByTXID(DSLContext ctx, Long txid) {

		final SelectConditionStep<RelonsRecord> request = 
				ctx.selectFrom(Relons.RELONS).where(Relons.RELONS.TRANSACTION_ID.eq(txid));
	
		RelonsRecord dbRelonRecord = request.fetchAny();

		return dbRelonRecord;
	}	
	
	/**
	 * Same lookup in a context of its own.
	 */
	public static RelonsRecord lookupRelonByTXID(Long txid) {RelonsRecord dbRelonRecord = null;	
	
		dbRelonRecord = Db.useDSLContext(ctx -> {
			
			final SelectConditionStep<RelonsRecord> request = 
					ctx.selectFrom(Relons.RELONS).where(Relons.RELONS.TRANSACTION_ID.eq(txid));
			return request.fetchAny();
			
			
		});
	
	
	return dbRelonRecord;}
	
	public static NarrRecord lookupRelonByTXID_narr(Long txid) {NarrRecord dbRelonRecord = null;

		dbRelonRecord = Db.useDSLContext(ctx -> {
			
			final SelectConditionStep<NarrRecord> request = 
					ctx.selectFrom(Narr.NARR).where(Narr.NARR.TRANSACTION_ID.eq(txid));
			return request.fetchAny();
			
			
		});
	
	return dbRelonRecord;}
	
	/**
	 * Variant of lookupRelonByTXID_narr that runs on the caller's context.
	 */
	public static NarrRecord lookupRelonByTXID_narr(DSLContext ctx, Long txid) {
		final SelectConditionStep<NarrRecord> request = 
				ctx.selectFrom(Narr.NARR).where(Narr.NARR.TRANSACTION_ID.eq(txid));
		return request.fetchAny();
	}
	
	
	/**
	 * Returns the NARR rows with this sys_ref_txid, followed by the RELONS_PAYMENT rows with it,
	 * converted to NarrRecord. The list is empty, not null, when neither table matches.
	 */
	public static Collection<NarrRecord> lookupRelonBySysRefTxid_narr(Long sysreftxid) {Collection<NarrRecord> dbRelonRecords = null;

		dbRelonRecords = Db.useDSLContext(ctx -> {
			
			final SelectConditionStep<NarrRecord> request = 
					ctx.selectFrom(Narr.NARR).where(Narr.NARR.SYS_REF_TXID.eq(sysreftxid));
			return request.fetch();
			
			
		});
	
		Collection<RelonsPaymentRecord> dbRelonRecords2 = null;
	
		dbRelonRecords2 = Db.useDSLContext(ctx -> {
			
			final SelectConditionStep<RelonsPaymentRecord> request = 
					ctx.selectFrom(RelonsPayment.RELONS_PAYMENT).where(RelonsPayment.RELONS_PAYMENT.SYS_REF_TXID.eq(sysreftxid));
			return request.fetch();
			
			
		});
		//convert payment records and add them to the narr results
	for (RelonsPaymentRecord rpr : dbRelonRecords2) {NarrRecord nr = narrRecordFromPaymentRecord(rpr); dbRelonRecords.add(nr);}
	
	return dbRelonRecords;}
	
	/**
	 * Copies the thirteen shared columns. Any other NarrRecord field, such as owned_by or be,
	 * stays unset.
	 */
	public static NarrRecord narrRecordFromPaymentRecord(RelonsPaymentRecord rpr) {
		NarrRecord rr = new NarrRecord();
		rr.setAnnies(rpr.getAnnies());
		rr.setFirstseenTis(rpr.getFirstseenTis());
		rr.setFromNid(rpr.getFromNid());
		rr.setHeight(rpr.getHeight());
		rr.setReln(rpr.getReln());
		rr.setRelonSponsor(rpr.getRelonSponsor());
		rr.setRorigin(rpr.getRorigin());
		rr.setSysRefTxid(rpr.getSysRefTxid());
		rr.setToA(rpr.getToA());
		rr.setToS(rpr.getToS());
		rr.setToType(rpr.getToType());
		rr.setTransactionId(rpr.getTransactionId());
		rr.setType(rpr.getType());
		return rr;
	}

	/**
	 * Commas are stripped first, so "1,000" searches for "1000" as a case-insensitive substring of
	 * anbl strings. Returns null, not an empty collection, when no anbl matches. wvs and bes
	 * filter only when non-empty. Rows below height are excluded.
	 */
	public static Collection<NarrRecord> getTextMatch(String text, List<Long> wvs, List<Long> bes, Integer height){	

		long startTime3 = System.nanoTime();
		String text2 = text.replaceAll(",", "");
		// The same stripped text feeds the substring match.
		Collection<Long> nids = Db.useDSLContext(ctx -> {return ctx.select(Anbls.ANBLS.NID).from(Anbls.ANBLS)
				.where
				(Anbls.ANBLS.ANBLSTR.containsIgnoreCase(text2))
				.fetch()
				.map(record->record.get(Anbls.ANBLS.NID, Long.class));
				});

				if (nids != null && nids.size() != 0) {		
				
				Collection<NarrRecord> test3 = Db.useDSLContext(ctx -> {
	
					SelectConditionStep<NarrRecord> request =	
					ctx.selectFrom(Narr.NARR).where
					(Narr.NARR.FROM_NID.in(nids)
					.and(Narr.NARR.HEIGHT.greaterOrEqual(height)));
							// Each filter narrows by AND, so rows must satisfy both lists when
							// both are given.
							if (wvs != null && wvs.size() > 0) {request = request.and(Narr.NARR.OWNED_BY.in(wvs));}
							if (bes != null && bes.size() > 0) {request = request.and(Narr.NARR.BE.in(bes));}
					return request.fetch();
					});
					
				endTime(startTime3, test3.size(), "getTextMatch");
				return test3;	
				}
				
				endTime(startTime3, 0, "getTextMatch");
				return null; //nothing
				
	}
		
		/**
		 * Naked text search over rows owned by NID_ANNE. bEXACT chooses a case-insensitive
		 * whole-string match or a substring match, and is unboxed, so it must not be null. Commas
		 * are removed as in getTextMatch, and null comes back when no anbl string matches.
		 */
		public static Collection<NarrRecord> getNakedText(String text, Integer height, Boolean bEXACT){	
			
			long startTime3 = System.nanoTime();
			String text2 = text.replaceAll(",", "");
			if (!bEXACT) {
					
				Collection<Long> nids = Db.useDSLContext(ctx -> {return ctx	.select(Anbls.ANBLS.NID)
				.from(Anbls.ANBLS)
				.where
				(Anbls.ANBLS.ANBLSTR.containsIgnoreCase(text2))
				.fetch()
				.map(record->record.get(Anbls.ANBLS.NID, Long.class));
				});
	
				if (nids != null && nids.size() != 0) {		
				// Logs the number of matched nids and the raw query text, commas included.
				System.out.println(nids.size()+" nids for non-exact naked text search:"+text);
				Collection<NarrRecord> test3 = Db.useDSLContext(ctx -> {
	
					SelectConditionStep<NarrRecord> request =	
					ctx.selectFrom(Narr.NARR).where
					(Narr.NARR.FROM_NID.in(nids)
					.and(Narr.NARR.OWNED_BY.eq(C_l37324541.NID_ANNE)));
					return request.fetch();
					});
					
				endTime(startTime3, test3.size(), "getNakedText");
				return test3;	
				}
				
				endTime(startTime3, 0, "getNakedText");
				return null; //nothing
	
			}
			else //exact match
				{
				
				Collection<Long> nids = Db.useDSLContext(ctx -> {return ctx	.select(Anbls.ANBLS.NID)
				.from(Anbls.ANBLS)
				.where
				(Anbls.ANBLS.ANBLSTR.equalIgnoreCase(text2))
				.fetch()
				.map(record->record.get(Anbls.ANBLS.NID, Long.class));
				});
	
				if (nids != null && nids.size() != 0) {		
				System.out.println(nids.size()+" nids for exact naked text search:"+text);
				Collection<NarrRecord> test3 = Db.useDSLContext(ctx -> {
	
					SelectConditionStep<NarrRecord> request =	
					ctx.selectFrom(Narr.NARR).where
					(Narr.NARR.FROM_NID.in(nids)
					.and(Narr.NARR.OWNED_BY.eq(C_l37324541.NID_ANNE)));
					return request.fetch();
					});
					
				endTime(startTime3, test3.size(), "getNakedText");
				return test3;	
				}
				
				endTime(startTime3, 0, "getNakedText");
				return null; //nothing
	
			}
		
	}
			
	/**
	 * Same search as getNakedText, but without the NID_ANNE owner restriction. WVS must not be
	 * null because its size is read.
	 */
	public static Collection<NarrRecord> getNakedTextWV(String text, ArrayList<Long> WVS, Integer height, Boolean bEXACT){
		long startTime3 = System.nanoTime();
		String text2 = text.replaceAll(",", "");
		if (!bEXACT) {
				
			Collection<Long> nids = Db.useDSLContext(ctx -> {return ctx	.select(Anbls.ANBLS.NID)
			.from(Anbls.ANBLS)
			.where
			(Anbls.ANBLS.ANBLSTR.containsIgnoreCase(text2))
			.fetch()
			.map(record->record.get(Anbls.ANBLS.NID, Long.class));
			});

			if (nids != null && nids.size() != 0) {		
			System.out.println(nids.size()+" nids for non-exact naked text search:"+text);
			Collection<NarrRecord> test3 = Db.useDSLContext(ctx -> {

				SelectConditionStep<NarrRecord> request =	
				ctx.selectFrom(Narr.NARR).where
				(Narr.NARR.FROM_NID.in(nids));
				// An empty WVS applies no owner filter.
				if (WVS.size() > 0) {request.and(Narr.NARR.OWNED_BY.in(WVS));}
				return request.fetch();
				});
				
			endTime(startTime3, test3.size(), "getNakedText");
			return test3;	
			}
			
			endTime(startTime3, 0, "getNakedText");
			return null; //nothing
		}
		else {
			
			Collection<Long> nids = Db.useDSLContext(ctx -> {return ctx	.select(Anbls.ANBLS.NID)
			.from(Anbls.ANBLS)
			.where
			(Anbls.ANBLS.ANBLSTR.equalIgnoreCase(text2))
			.fetch()
			.map(record->record.get(Anbls.ANBLS.NID, Long.class));
			});

			if (nids != null && nids.size() != 0) {		
			System.out.println(nids.size()+" nids for exact naked text search:"+text);
			Collection<NarrRecord> test3 = Db.useDSLContext(ctx -> {

				SelectConditionStep<NarrRecord> request =	
				ctx.selectFrom(Narr.NARR).where
				(Narr.NARR.FROM_NID.in(nids));
				if (WVS.size() > 0) {request.and(Narr.NARR.OWNED_BY.in(WVS));}
				return request.fetch();
				});
				
			endTime(startTime3, test3.size(), "getNakedText");
			return test3;	
			}
			
			endTime(startTime3, 0, "getNakedText");
			return null; //nothing

		}
		
	}

}
