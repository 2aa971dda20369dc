/*
 * Wraps jOOQ reads and writes on the NARR, RELONS, RELONS_PAYMENT, BES, ANNE_AUTH and COLLAB2
 * tables as static helpers. Most come in pairs: one takes the caller's DSLContext so it runs
 * inside the caller's work, and one opens its own context through Db.useDSLContext. Narr reads
 * filter by target, relation, type and a minimum height. Relon writes usually stamp the current
 * blockchain height on the row. A few lookups consult RelonCache or AuthRecordCache before, or
 * instead of, the database.
 */
package nordeto.utils;

import static nordeto.db.tables.AnneAuth.ANNE_AUTH;
import static nordeto.db.tables.Bes.BES;
import static nordeto.db.tables.Collab2.COLLAB2;
import static nordeto.db.tables.Relons.RELONS;
import static nordeto.db.tables.RelonsPayment.RELONS_PAYMENT;

import nordeto.ANNE;
import nordeto.db.tables.Narr;
import nordeto.db.tables.records.AnneAuthRecord;
import nordeto.db.tables.records.Collab2Record;
import nordeto.db.tables.records.NarrRecord;
import nordeto.db.tables.records.NeuronsRecord;
import nordeto.db.tables.records.RelonsPaymentRecord;
import nordeto.db.tables.records.RelonsRecord;
import nordeto.net.NetworkParametersAnneBase;
import qualelix.db.sql.Db;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jooq.DSLContext;
import org.jooq.SelectConditionStep;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import static nordeto.utils.DbQueries.getNeuron;

public class RelonsNarrQueries {

    private static final Logger logger = LoggerFactory.getLogger(RelonsNarrQueries.class);

    
    /**
     * Finds rows pointing at to_nid with the given relation and a type in types, at or above
     * height. The owner filter applies only when wv is non-null, and the BE filter only when be is
     * non-null, so null widens the search. Each conditional and() is called on request without
     * keeping its return value, so the code relies on it extending request itself. No row limit is
     * applied.
     */
    public static Collection<NarrRecord> chaseInsWithRelnGWV(final Long to_nid, final Long reln, List<Long> wv, Byte types[], Byte[] chase_types, Long be, int height) {
		return Db.useDSLContext(ctx -> {
			final SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR)
					.where(Narr.NARR.TO_A.eq(to_nid))
					.and(Narr.NARR.HEIGHT.greaterOrEqual((height)));
        if(wv != null) {
            request.and(Narr.NARR.OWNED_BY.in(wv));
        } 
        if(be!=null) {
            request.and(Narr.NARR.BE.eq(be));
        }
        request.and(Narr.NARR.RELN.eq(reln)).and(Narr.NARR.TYPE.in(types));
        return request.fetch();
		});
    }   
    
    /**
     * Returns awareness-type rows aimed at to_nid whose relation is any of relns, at or above
     * height. There is no limit, so every matching row is fetched at once.
     */
    public static Collection<NarrRecord> chaseSpecificAwarenesses(final Long to_nid, List<Long> relns, int height) {
		return Db.useDSLContext(ctx -> {
			final SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR)
					.where(Narr.NARR.TO_A.eq(to_nid))
					.and(Narr.NARR.HEIGHT.greaterOrEqual((height)))
					.and(Narr.NARR.RELN.in(relns))
					.and(Narr.NARR.TYPE.eq(AnneConstants.TYPE_AWARENESS));
        
        return request.fetch();
		});
    }    
    
    /**
     * Returns at most 1000 rows, starting at offset.
     */
    public static Collection<NarrRecord> queryForInsWithRelnToA(final byte type, final Long reln, final Long toA, final int height, final int offset) {
		return Db.useDSLContext(ctx -> {
			final SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR)
					.where(Narr.NARR.RELN.eq(reln))
					.and(Narr.NARR.TO_A.eq(toA))
					.and(Narr.NARR.TYPE.eq(type))
					.and(Narr.NARR.HEIGHT.greaterOrEqual((height)));
        
        // Pages are fixed at 1000 rows. The caller steps offset by 1000 to walk the results:
        // offset 2000 yields matches 2001 to 3000. No ORDER BY is set, so page contents across
        // calls depend on the database's row order.
        return request.limit(1000).offset(offset).fetch();
		});
    }

    /**
     * Collects rows targeting toA at or above height, leaving out rows whose TYPE is 4.
     */
    public static Collection<NarrRecord> queryForIns(final Long toA, final int height) {
		return Db.useDSLContext(ctx -> {
			final SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR)
					.where(Narr.NARR.TO_A.eq(toA))
					.and(Narr.NARR.TYPE.notEqual((byte) 4))
					.and(Narr.NARR.HEIGHT.greaterOrEqual((height)));
        
        // The offset is fixed at 0, so only the first 1000 matches are ever returned. There is no
        // way to page further through this method.
        return request.limit(1000).offset(0).fetch();
		});
    }
    
    /**
     * Mirrors queryForInsWithRelnToA but matches on the string target TO_S instead of the numeric
     * TO_A. Paging works the same way, 1000 rows per call.
     */
    public static Collection<NarrRecord> queryForInsWithRelnToS(final byte type, final Long reln, final String toS, final int height, final int offset) {
		return Db.useDSLContext(ctx -> {
			final SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR)
					.where(Narr.NARR.RELN.eq(reln))
					.and(Narr.NARR.TO_S.eq(toS))
					.and(Narr.NARR.TYPE.eq(type))
					.and(Narr.NARR.HEIGHT.greaterOrEqual((height)));

        return request.limit(1000).offset(offset).fetch();
		});
    }   
    
    
    /**
     * Finds BE-type rows whose numeric target is any of ids and whose target kind is TO_TYPE_ANNE.
     * The caller chooses limit and offset, and no height filter is applied.
     */
    public static Collection<NarrRecord> getInstChildrenOf(final ArrayList<Long> ids, final int limit, final int offset) {
		return Db.useDSLContext(ctx -> {
			final SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR)
					.where(Narr.NARR.TO_TYPE.eq(AnneConstants.TO_TYPE_ANNE))
					.and(Narr.NARR.TO_A.in(ids))
					.and(Narr.NARR.TYPE.eq(AnneConstants.TYPE_BE));

        return request.limit(limit).offset(offset).fetch();
		});
    } 
    
    /**
     * The filter is height >= height AND (RELN in relns OR (TO_TYPE is anne AND RELN is NID_IS AND
     * TO_A in relns)). With relns = [7], a row at sufficient height with RELN 7 matches, as does a
     * row with RELN NID_IS pointing at 7. Runs on the caller's context.
     */
    public static Collection<NarrRecord> getRelnsOrTos(DSLContext ctx, final List<Long> relns, final int height, final int limit, final int offset) {
		final SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR)
				.where(Narr.NARR.HEIGHT.greaterOrEqual((height))
						.and(Narr.NARR.RELN.in(relns)
						.or(Narr.NARR.TO_TYPE.eq(AnneConstants.TO_TYPE_ANNE)
						.and(Narr.NARR.RELN.eq(AnneConstants.NID_IS))
						.and(Narr.NARR.TO_A.in(relns)))));

        return request.limit(limit).offset(offset).fetch();
    }   
    
    
    
    
    /**
     * Returns rows aimed at nid whose type is in types, at or above height. The owner filter is
     * added only when adopt is non-null.
     */
    public static Collection<NarrRecord> chaseInsGWV(Long nid,List<Long> adopt, Byte types[], Byte[] chase_types, int height) {
		return Db.useDSLContext(ctx -> {
        	final SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR)            
            .where(Narr.NARR.TO_A.eq(nid))            
            .and(Narr.NARR.HEIGHT.greaterOrEqual((height)));
        if(adopt !=null) {
            request.and(Narr.NARR.OWNED_BY.in(adopt));
        }
        // INS_LIMIT caps the result. As with the conditional filters, the returned step is not
        // kept, so the cap relies on request being extended in place.
        request.and(Narr.NARR.TYPE.in(types)).limit(AnneConstants.INS_LIMIT);
        return request.fetch();
		});
    }             
    
    /**
     * Sets SYS_REF_TXID on the relon identified by txid_of_relon. If no row has that transaction
     * id, the update changes nothing and no error is raised.
     */
    public static void updateSysRefTxid(DSLContext ctx, final long txid_of_relon, final long sys_ref_txid) {
        ctx.update(RELONS)
                .set(RELONS.SYS_REF_TXID, sys_ref_txid)
                .where(RELONS.TRANSACTION_ID.eq(txid_of_relon))
                .execute();
        // Logs the change only while the blockchain processor reports it is not in sync.
        if(!ANNE.getBlockchainProcessor().isSync()) {
            logger.info("updated sysreftxid of txid:" + txid_of_relon + " to " + sys_ref_txid);
        }        
    }      
    
    /**
     * Moves a relon to a new block height using the caller's context. Logs only while the node is
     * not in sync.
     */
    public static void updateBlockHeight(DSLContext ctx, final long txid, final int height) {
        ctx.update(RELONS)
                .set(RELONS.HEIGHT, (height))
                .where(RELONS.TRANSACTION_ID.eq((txid)))
                .execute();
        if(!ANNE.getBlockchainProcessor().isSync()) {
            logger.info("(updateBlockHeight) updated txid:" + txid + " to height " + height);
        }         
    }    
    
    /**
     * Same as the context-taking overload, but opens its own context.
     */
    public static void updateBlockHeight(final long txid, final int height) {
		Db.useDSLContext(ctx -> {
			ctx.update(RELONS)
			        .set(RELONS.HEIGHT, (height))
			        .where(RELONS.TRANSACTION_ID.eq((txid)))
			        .execute();
			if(!ANNE.getBlockchainProcessor().isSync()) {
			    logger.info("(updateBlockHeight) updated txid:" + txid + " to height " + height);
			}
		});         
    }       
    
    /**
     * Points a relon at a new numeric target and stamps the current chain height. Only rows with
     * RORIGIN 0 are changed; any other origin leaves the row untouched without an error.
     */
    public static void editAnnodeRelonToA(DSLContext ctx, final Long txid, final Long to_a) {
        Integer height = ANNE.getBlockchain().getHeight();

        ctx.update(RELONS)
                .set(RELONS.TO_A, to_a)
                .set(RELONS.HEIGHT, height)
                .where(RELONS.TRANSACTION_ID.eq(txid)
                .and(RELONS.RORIGIN.eq((byte) 0)))
                .execute();
    }
    
    /**
     * String-target version of editAnnodeRelonToA, with the same RORIGIN 0 restriction and height
     * stamp.
     */
    public static void editAnnodeRelonToS(DSLContext ctx, final Long txid, final String to_s) {
        Integer height = ANNE.getBlockchain().getHeight();

        ctx.update(RELONS)
                .set(RELONS.TO_S, to_s)
                .set(RELONS.HEIGHT, height)
                .where(RELONS.TRANSACTION_ID.eq(txid)
                .and(RELONS.RORIGIN.eq((byte) 0)))
                .execute();
    }

    public static void editAnnodeRelonToS(final Long txid, final String to_s) {
        // The height is read once, before the context opens, and the lambda captures it.
        Integer height = ANNE.getBlockchain().getHeight();

		Db.useDSLContext(ctx -> {
			ctx.update(RELONS)
        	.set(RELONS.TO_S, to_s)
        	.set(RELONS.HEIGHT, height)
        	.where(RELONS.TRANSACTION_ID.eq(txid)
        			.and(RELONS.RORIGIN.eq((byte) 0)))
        	.execute();
		});
    } 
    
    /**
     * Updates the target and SYS_REF_TXID together in one statement, so the two values cannot end
     * up from different edits. Only rows with RORIGIN 0 are affected.
     */
    public static void editAnnodeRelonToAPopSRTXID(DSLContext ctx, final Long txid, final Long to_a, final Long sysRefTxid) {
        Integer height = ANNE.getBlockchain().getHeight();

        ctx.update(RELONS)
                .set(RELONS.TO_A, to_a)
                .set(RELONS.SYS_REF_TXID, sysRefTxid)
                .set(RELONS.HEIGHT, height)
                .where(RELONS.TRANSACTION_ID.eq(txid)
                        .and(RELONS.RORIGIN.eq((byte) 0)))
                .execute();
    }    
    
    /**
     * Standalone-context form of the method above. The height is captured before the lambda runs.
     */
    public static void editAnnodeRelonToAPopSRTXID(final Long txid, final Long to_a, final Long sysRefTxid) {
        Integer height = ANNE.getBlockchain().getHeight();

		Db.useDSLContext(ctx -> {
			ctx.update(RELONS)
        	.set(RELONS.TO_A, to_a)
        	.set(RELONS.SYS_REF_TXID, sysRefTxid)
        	.set(RELONS.HEIGHT, height)
        	.where(RELONS.TRANSACTION_ID.eq(txid)
        			.and(RELONS.RORIGIN.eq((byte) 0)))
        	.execute();
		});
    }       
    
    /**
     * Writes TO_A, SYS_REF_TXID and the current height on a RORIGIN 0 relon. The oldSysRefTxid and
     * reln arguments do not enter the statement.
     */
    public static void editAnnodeRelonForDelegationPass(DSLContext ctx, final Long txid,final Long oldSysRefTxid, final Long reln, final Long to_a, final Long sysRefTxid) {
        Integer height = ANNE.getBlockchain().getHeight();
        
        ctx.update(RELONS)
                .set(RELONS.TO_A, to_a)
                .set(RELONS.SYS_REF_TXID, sysRefTxid)
                .set(RELONS.HEIGHT, height)
                .where(RELONS.TRANSACTION_ID.eq(txid)
                .and(RELONS.RORIGIN.eq((byte) 0)))
                .execute();
    }
      
    /**
     * Standalone-context form of the delegation-pass edit, with the same written columns.
     */
    public static void editAnnodeRelonForDelegationPass(final Long txid,final Long oldSysRefTxid, final Long reln, final Long to_a, final Long sysRefTxid) {
        Integer height = ANNE.getBlockchain().getHeight();
        
		Db.useDSLContext(ctx -> {
			ctx.update(RELONS)
        	.set(RELONS.TO_A, to_a)
        	.set(RELONS.SYS_REF_TXID, sysRefTxid)
        	.set(RELONS.HEIGHT, height)
        	.where(RELONS.TRANSACTION_ID.eq(txid)
        			.and(RELONS.RORIGIN.eq((byte) 0)))
        	.execute();
		});
    }    
    
    
    /**
     * Matches on both the transaction id and FROM_NID, so a relon from a different sender is not
     * touched.
     */
    public static void updateSYREFTXID(DSLContext ctx, final Long relon_txid, final Long from_nid, final Long sysRefTxid, byte TXTYPE, byte TXSUBTYPE) {
        Integer height = ANNE.getBlockchain().getHeight();
        
        // returning().fetchAny() yields the row as updated, or null when nothing matched. The
        // cache refresh below therefore runs only after an actual change.
        RelonsRecord rr = ctx.update(RELONS)
                .set(RELONS.SYS_REF_TXID, sysRefTxid)
                .set(RELONS.HEIGHT, height)
                .where(RELONS.TRANSACTION_ID.eq(relon_txid)
                .and(RELONS.FROM_NID.eq(from_nid)))
                .returning()
                .fetchAny();
        
        if(rr!=null) {
        	// Pushes the updated row into RelonCache with the caller's transaction type and
        	// subtype, so later cache lookups see the new reference.
        	RelonCache.addToRELS(relon_txid, rr, TXTYPE, TXSUBTYPE);
        }
    }        
    
    public static void updateSYREFTXID(final Long relon_txid, final Long from_nid, final Long sysRefTxid, byte TXTYPE, byte TXSUBTYPE) {
        Integer height = ANNE.getBlockchain().getHeight();
        
        // Unlike the overload above, the update runs in a context opened here. The updated record
        // is handed out of the lambda for the cache step.
        RelonsRecord rr = Db.useDSLContext(ctx -> {
			return ctx.update(RELONS)
			        .set(RELONS.SYS_REF_TXID, sysRefTxid)
			        .set(RELONS.HEIGHT, height)
			        .where(RELONS.TRANSACTION_ID.eq(relon_txid)
			        .and(RELONS.FROM_NID.eq(from_nid)))
			        .returning()
			        .fetchAny();
        });
        
        if(rr!=null) {
        	RelonCache.addToRELS(relon_txid, rr, TXTYPE, TXSUBTYPE);
        }
    }        
    
    
    /**
     * Re-sponsors every relon sent by from_nid, stamps the current height, and returns how many
     * rows changed. A result of 0 means the sender had no relons.
     */
    public static int updateRelonSponsorForAllOuts(DSLContext ctx, final Long from_nid, final Long sponsored_by_nid) {
        NetworkParametersAnneBase npab = NetworkParametersAnneBase.getInstance();
        npab.AL1Log("(updateRelonSponsorForAllOuts) setting all relons from " + from_nid + " to sponsored by:" + sponsored_by_nid);
        Integer height = ANNE.getBlockchain().getHeight();
        
        final int result = ctx.update(RELONS)
                .set(RELONS.HEIGHT, height)
                .set(RELONS.RELON_SPONSOR, sponsored_by_nid)
                .where(RELONS.FROM_NID.eq(from_nid))
                .execute();
        return result;
    }    
    
    /**
     * Replaces TO_A on the relon matching txid, sender and relation. The type argument does not
     * enter the query, and the height is left unchanged.
     */
    public static void editStandardRelonPreload(DSLContext ctx, 
                                                    final long txid, 
                                                    final long from, 
                                                    final byte type, 
                                                    final long reln, 
                                                    final long to_a) {
        
        ctx.update(RELONS)
            .set(RELONS.TO_A, to_a)
            .where(RELONS.TRANSACTION_ID.eq(txid))
            .and(RELONS.FROM_NID.eq(from))
            .and(RELONS.RELN.eq(reln))            
            .execute();
    }    
    
    /**
     * Same preload edit as above, run in its own context.
     */
    public static void editStandardRelonPreload(final long txid, 
            final long from, 
            final byte type, 
            final long reln, 
            final long to_a) {
		Db.useDSLContext(ctx -> {
			ctx.update(RELONS)
			    .set(RELONS.TO_A, to_a)
			    .where(RELONS.TRANSACTION_ID.eq(txid))
			    .and(RELONS.FROM_NID.eq(from))
			    .and(RELONS.RELN.eq(reln))            
			    .execute();
		});
    }       
    
    /**
     * Mutates the caller's record, setting lastTime to now before saving. The caller's copy and
     * the database then agree on the time. Only LOGINS and LAST_TIME are written, matched by AID.
     */
    public static void updateAnneAuth(AnneAuthRecord aar) {
        
        aar.setLastTime(LocalDateTime.now());
        
        Db.useDSLContext(ctx -> {
        	ctx.update(ANNE_AUTH)
	            .set(ANNE_AUTH.LOGINS, aar.getLogins())
	            .set(ANNE_AUTH.LAST_TIME, aar.getLastTime())
	            .where(ANNE_AUTH.AID.eq((aar.getAid())))
	            .execute();
        });
    }    
    
    
    //for checking for annodes
    public static Collection<NarrRecord> getAnnodeToMeRelons(DSLContext ctx, final Long annode_nid, final Long user_long, final Integer height) {
		// Selects SYS_MSG rows sent by annode_nid where RELN equals user_long, at or above height.
		final SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR)
				.where(Narr.NARR.FROM_NID.eq(annode_nid))
				.and(Narr.NARR.TYPE.eq(AnneConstants.TYPE_SYS_MSG))
				.and(Narr.NARR.RELN.eq(user_long))
				.and(Narr.NARR.HEIGHT.greaterOrEqual((height)));
        
        return request.fetch();
    }
    //for checking for annodes
    public static Collection<NarrRecord> getAnnodeToMeRelons(final Long annode_nid, final Long user_long, final Integer height) {
		// Standalone-context copy of the query above, with the same filters and no limit.
		return Db.useDSLContext(ctx -> {
			final SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR)
					.where(Narr.NARR.FROM_NID.eq(annode_nid))
					.and(Narr.NARR.TYPE.eq(AnneConstants.TYPE_SYS_MSG))
					.and(Narr.NARR.RELN.eq(user_long))
					.and(Narr.NARR.HEIGHT.greaterOrEqual((height)));
        
        return request.fetch();
		});
    }     
    
        
    /**
     * Always returns true, whether or not any row had that transaction id.
     */
    public static Boolean deleteRelon(DSLContext ctx, Long txid) {
        ctx.delete(RELONS)
        .where(RELONS.TRANSACTION_ID.eq(txid))
        .execute();
        return true;
    }
    
    /**
     * Deletes every BES row that mentions nid in any of its 14 id columns: NID, BE or BEM1 through
     * BEM12. This removes nid from every grouping it belongs to.
     */
    public static void deleteBEMRecords(DSLContext ctx, long nid) {
        int result = ctx.delete(BES)
                .where(BES.NID.eq((nid)))
                .or(BES.BE.eq((nid)))
                .or(BES.BEM1.eq((nid)))
                .or(BES.BEM2.eq((nid)))
                .or(BES.BEM3.eq((nid)))
                .or(BES.BEM4.eq((nid)))  
                .or(BES.BEM5.eq((nid)))
                .or(BES.BEM6.eq((nid)))
                .or(BES.BEM7.eq((nid)))
                .or(BES.BEM8.eq((nid)))
                .or(BES.BEM9.eq((nid)))  
                .or(BES.BEM10.eq((nid)))
                .or(BES.BEM11.eq((nid)))
                .or(BES.BEM12.eq((nid)))                
                .execute();
        // The count of deleted rows is logged only while the processor reports live.
        if (ANNE.getBlockchainProcessor().isLive()) {
        	logger.info("(delete BES) indexes updated " + result);
        }
    }    
    
    
    
    /**
     * Checks RelonCache first and returns true on a hit without touching the database. Otherwise
     * it looks the transaction up in RELONS.
     */
    public static Boolean txidExists(Long txid) {
        if(RelonCache.hasRel(txid)) {
            return true;
        }
        RelonsRecord dbRecord = null;

        dbRecord = Db.useDSLContext(ctx -> {
        	final SelectConditionStep<RelonsRecord> request = ctx.selectFrom(RELONS)
        			.where(RELONS.TRANSACTION_ID.eq((txid)));
            // jOOQ's fetchOne returns null when no row matches and throws when more than one row
            // shares the id.
            return request.fetchOne();
        });
        
        if (dbRecord == null)
        {
            return false;
        }
        return true;
    }    

    /**
     * Same cache-then-database check, using the caller's context for the fallback query.
     */
    public static Boolean txidExists(DSLContext ctx, Long txid) {
        if(RelonCache.hasRel(txid)) {
            return true;
        }
        RelonsRecord dbRecord = null;
        
        final SelectConditionStep<RelonsRecord> request = ctx.selectFrom(RELONS)
                .where(RELONS.TRANSACTION_ID.eq((txid)));

        dbRecord = request.fetchOne();
        if (dbRecord == null)
        {
            return false;
        }
        return true;
    }       
    
    /**
     * Collects payments to to_a with HEIGHT strictly above height, or HEIGHT of -1. With height
     * 100, a row at 100 is excluded, one at 101 is included, and -1 rows always come back. Note
     * this uses > where the NARR queries use >=.
     */
    public static Collection<RelonsPaymentRecord> getAllPaymentIns(Long to_a, int height) {
        Collection<RelonsPaymentRecord> dbRecords = null;
        
        dbRecords = Db.useDSLContext(ctx -> {
        	final SelectConditionStep<RelonsPaymentRecord> request = ctx.selectFrom(RELONS_PAYMENT)
                .where(RELONS_PAYMENT.TO_A.eq(to_a))                
                .and((RELONS_PAYMENT.HEIGHT.greaterThan((height)))
                        .or(RELONS_PAYMENT.HEIGHT.eq((-1))));
            return request.fetch();
        });
        return dbRecords;
    }
    
    /**
     * Like getAllPaymentIns, but also includes payments sent from to_a. The OR of the two address
     * checks is grouped before the height condition is ANDed on.
     */
    public static Collection<RelonsPaymentRecord> getAllPayments(Long to_a, int height) {
        Collection<RelonsPaymentRecord> dbRecords = null;
        
        dbRecords = Db.useDSLContext(ctx -> {
        	final SelectConditionStep<RelonsPaymentRecord> request = ctx.selectFrom(RELONS_PAYMENT)
                .where(RELONS_PAYMENT.TO_A.eq((to_a)).or(RELONS_PAYMENT.FROM_NID.eq(to_a)))                
                .and((RELONS_PAYMENT.HEIGHT.greaterThan((height)))
                        .or(RELONS_PAYMENT.HEIGHT.eq((-1))));
            return request.fetch();
        });
        return dbRecords;
    }    
    
        
    /**
     * Reads only AuthRecordCache, never the database. An id with no cached record counts as
     * inactive.
     */
    public static Boolean isActiveAAuth(Long aid) {
        LocalDateTime ldt = LocalDateTime.now();
        // The activity window is four days. A last time five days ago gives false; one three days
        // ago gives true.
        ldt = ldt.minusDays(4);

        AnneAuthRecord aar = AuthRecordCache.getUser(aid);
        if(aar==null) {
            return false;
        }
        // A last time exactly at the cutoff is not before it, so it still counts as active.
        if(aar.getLastTime().isBefore(ldt)) {
            return false;
        }
        return true;
        
    }   
    
    /**
     * Checks the COLLAB2 table directly. There is no cache step here, unlike txidExists.
     */
    public static Boolean collab_txidExists(Long txid) {
        Collab2Record dbRecord = null;

        dbRecord = Db.useDSLContext(ctx -> {
        	final SelectConditionStep<Collab2Record> request = ctx.selectFrom(COLLAB2)
    				.where(COLLAB2.TRANSACTION_ID.eq(txid));
            return request.fetchOne();
        });        

        if (dbRecord == null)
        {
            return false;
        }
        return true;
    } 
    
    
    /**
     * Delegates to DbQueries.getNeuron. The ctx argument is not passed on, so the lookup does not
     * run in the caller's context.
     */
    public static Boolean nidExists(DSLContext ctx, Long nid) {

    	NeuronsRecord dbRecord = getNeuron(nid);
        if (dbRecord == null)
        {
            return false;
        }
        return true;
    }       
    
}
