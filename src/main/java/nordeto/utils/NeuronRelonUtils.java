/*
 * Reads neurons through getNeuron and relon and narr rows through jOOQ, and writes relon and blob
 * rows. The preload inserts share the inceptionHelper held by NetworkParametersAnneBase. When
 * addIfNew(txid) returns false, the write is skipped. uptickRelons keeps a relon counter, and
 * getAnblByString and addAnbl cache anbl ids by string. Overloads that take a DSLContext run on
 * the caller's context and so join its work. The others open their own context through
 * Db.useDSLContext. Log lines are written only while the blockchain processor reports isLive.
 */
package nordeto.utils;

import nordeto.ANNE;
import nordeto.db.tables.Blobs;
import nordeto.db.tables.Narr;
import nordeto.db.tables.Relons;
import nordeto.db.tables.records.NarrRecord;
import nordeto.db.tables.records.NeuronsRecord;
import nordeto.db.tables.records.RelonsRecord;
import nordeto.net.NetworkParametersAnneBase;
import qualelix.db.sql.Db;

import org.jooq.DSLContext;
import org.jooq.SelectConditionStep;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import static nordeto.utils.DbQueries.getNeuron;
import static nordeto.utils.RelonUtils.makeOrGetUniqueAmblStrID;

// Neuron and relon lookups, ownership checks and the preload and insert of relon and blob records.
public class NeuronRelonUtils {
	private static final Logger	logger					= LoggerFactory.getLogger(NeuronRelonUtils.class);
	
	/**
	 * True exactly when getNeuron finds a record for nid.
	 */
	public static Boolean nidExists(Long nid) {
		NeuronsRecord nr = getNeuron(nid);
		if (nr != null) {
			return true;
		}
		return false;
	}
	
	/**
	 * When owner counts as ANNE, any owner in AnneConstants.master is accepted; otherwise the
	 * neuron's owner must equal the given owner. A missing neuron or a null owner always yields
	 * false. debugFromWhere is not read.
	 */
	public static Boolean auditOwns(Long childFrom, Long owner, String debugFromWhere) {
		if (AnneConstants.isANNE(owner)) {
			NeuronsRecord NR = getNeuron(childFrom);
			if (NR != null && NR.getOwnedBy() != null && AnneConstants.master.contains(NR.getOwnedBy()) ) {
				return true;
			}
		} else {
			NeuronsRecord NR = getNeuron(childFrom);
			if (NR != null && NR.getOwnedBy() != null && owner.equals(NR.getOwnedBy()) ) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Takes the neuron's parent from getParentNid and tests it with IsIdentity_class. A missing
	 * neuron or a null parent gives false without calling that test.
	 */
	public static Boolean isAnneIdentity(Long nid) {
		Long parent_of_from = getParentNid(nid);
		if (parent_of_from != null && AnneConstants.IsIdentity_class(parent_of_from)) {
			return true;
		}
		return false;
	}
	
	/**
	 * The parent is the neuron's be field. Null covers both a missing neuron and a neuron whose be
	 * is null.
	 */
	public static Long getParentNid(Long nid) {
		NeuronsRecord dbRecord = getNeuron(nid);
		if (dbRecord == null) {
			return null;
		}
		return dbRecord.getBe();
	}
	
	/**
	 * Finds a TYPE_BE relon from nid whose reln is NID_NAME and returns its TO_S. Rows written by
	 * not_txid are excluded, so the caller can ask for the name as it stood apart from that
	 * transaction. fetchAny picks one row with no ordering when several match. An empty string,
	 * not null, means no name was found.
	 */
	public static String getActiveName(DSLContext ctx, Long nid, Long not_txid) {

		SelectConditionStep<RelonsRecord> request = ctx.selectFrom(
				Relons.RELONS)
				.where((Relons.RELONS.FROM_NID).eq(nid))
				.and(Relons.RELONS.TYPE.eq(AnneConstants.TYPE_BE))
				.and(Relons.RELONS.TRANSACTION_ID.notEqual(not_txid))
				.and(Relons.RELONS.RELN.eq(AnneConstants.NID_NAME)) ;

		RelonsRecord dbRecord = request.fetchAny();
		if (dbRecord == null) {
				return "";
		}
		return dbRecord.getValue(Relons.RELONS.TO_S);
	}
	
	/**
	 * Looks for a narr row from nid whose TO_S equals to_s, ignoring rows of not_txid, and returns
	 * its anbl id. Null means no such row.
	 */
	public static Long getAnblidIfActiveToS(DSLContext ctx, Long nid, Long not_txid, String to_s) {

		SelectConditionStep<NarrRecord> request = ctx.selectFrom(
				Narr.NARR)
				.where((Narr.NARR.FROM_NID).eq(nid))
				.and(Narr.NARR.TRANSACTION_ID.notEqual(not_txid))
				.and(Narr.NARR.TO_S.eq(to_s)) ;
		
		NarrRecord dbRecord = request.fetchAny();
		if (dbRecord != null) {
			return dbRecord.getAnblId();
		}
		return null;
	}
	
	/**
	 * Used as a probe of whether relons have been loaded: true once any relon from NID_ANNE
	 * exists.
	 */
	public static Boolean relonsHaveRecords() {

		RelonsRecord dbRecord = null;
		dbRecord = Db.useDSLContext(ctx -> {
			SelectConditionStep<RelonsRecord> request = ctx.selectFrom(
			Relons.RELONS)
			.where((Relons.RELONS.FROM_NID).eq(AnneConstants.NID_ANNE));
			
			return request.fetchAny();
		});
		
		if (dbRecord == null) {
			return false;
		}
		return true;
	}

	/**
	 * Writes a parent relon with TYPE 1, TO_TYPE 1, TO_A set to parent, no TO_S and height 0.
	 * Unlike the standard preloads, this insert has no duplicate-key ignore.
	 */
	public static void insertBeParentRelonPreload(Long txid, Long from_nid, Long reln, Long parent) {
		// The txid gate comes before the counter, so a repeated txid neither counts nor writes.
		if (NetworkParametersAnneBase.getInstance().inceptionHelper.addIfNew(txid) == false) {
			return;
		}
		NetworkParametersAnneBase.getInstance().inceptionHelper.uptickRelons(1);
		Db.useDSLContext(ctx -> {
			int result = ctx.insertInto(
					Relons.RELONS, Relons.RELONS.TRANSACTION_ID, Relons.RELONS.FROM_NID, Relons.RELONS.TYPE, Relons.RELONS.RELN, Relons.RELONS.TO_TYPE, Relons.RELONS.TO_A, Relons.RELONS.TO_S, Relons.RELONS.HEIGHT)
					.values(txid, from_nid, (byte)1, reln, (byte)1, parent, null, 0).execute();
			// The insert result is logged only while live, which keeps bulk preloading quiet.
			if (ANNE.getBlockchainProcessor().isLive() == true) {
				logger.info("(insertBeParentRelonPreload) txid {} rez:"+result, txid);
			}
		});
	}

	/**
	 * Same write as the overload above, but on the caller's context.
	 */
	public static void insertBeParentRelonPreload(DSLContext ctx, Long txid, Long from_nid, Long reln, Long parent) {
		if (NetworkParametersAnneBase.getInstance().inceptionHelper.addIfNew(txid) == false) {
			return;
		}
		NetworkParametersAnneBase.getInstance().inceptionHelper.uptickRelons(1);
		int result = ctx.insertInto(
				Relons.RELONS, Relons.RELONS.TRANSACTION_ID, Relons.RELONS.FROM_NID, Relons.RELONS.TYPE, Relons.RELONS.RELN, Relons.RELONS.TO_TYPE, Relons.RELONS.TO_A, Relons.RELONS.TO_S, Relons.RELONS.HEIGHT)
				.values(txid, from_nid, (byte)1, reln, (byte)1, parent, null, 0).execute();
		if (ANNE.getBlockchainProcessor().isLive() == true) {
			logger.info("(insertBeParentRelonPreload) txid {} rez:"+result, txid);
		}
	}
	
	/**
	 * Writes the same row shape as insertBeParentRelonPreload. Only the log label differs.
	 */
	public static void insertBeParentRelonUserGenesis(Long txid, Long from_nid, Long reln, Long parent) {
		if (NetworkParametersAnneBase.getInstance().inceptionHelper.addIfNew(txid) == false) {
			return;
		}
		NetworkParametersAnneBase.getInstance().inceptionHelper.uptickRelons(1);
		Db.useDSLContext(ctx -> {
			int result = ctx.insertInto(
					Relons.RELONS, Relons.RELONS.TRANSACTION_ID, Relons.RELONS.FROM_NID, Relons.RELONS.TYPE, Relons.RELONS.RELN, Relons.RELONS.TO_TYPE, Relons.RELONS.TO_A, Relons.RELONS.TO_S, Relons.RELONS.HEIGHT)
					.values(txid, from_nid, (byte)1, reln, (byte)1, parent, null, 0).execute();
			if (ANNE.getBlockchainProcessor().isLive() == true) {
				logger.info("(insertBeParentRelonUserGenesis) txid {} rez:"+result, txid);
			}
		});
	}

	/**
	 * Writes a name relon (reln NID_NAME, TO_TYPE 7) and returns the anbl id of to_s, which is
	 * null when to_s is null or empty. The counter is bumped before the txid gate, so it also
	 * rises for a repeated txid.
	 */
	public static Long insertBeNameRelonPreload(DSLContext ctx, Long txid, Long from_nid, String to_s) {
		NetworkParametersAnneBase.getInstance().inceptionHelper.uptickRelons(1);
		Long toA = null;
		// The anbl id is resolved before the gate, so a repeated txid still gets back a valid id.
		// The cache is tried first. On a miss, makeOrGetUniqueAmblStrID supplies the id, and the
		// result is cached for later calls with the same string.
		if (to_s != null && to_s.length() > 0) {
			toA = NetworkParametersAnneBase.getInstance().inceptionHelper.getAnblByString(to_s);
			if (toA == null) {
				toA = makeOrGetUniqueAmblStrID(ctx, to_s, from_nid);
				NetworkParametersAnneBase.getInstance().inceptionHelper.addAnbl(to_s, toA);
			}
		}
		if (NetworkParametersAnneBase.getInstance().inceptionHelper.addIfNew(txid) == false) {
			return toA;
		}
		int result = ctx.insertInto(
				Relons.RELONS, Relons.RELONS.TRANSACTION_ID, Relons.RELONS.FROM_NID, Relons.RELONS.TYPE, Relons.RELONS.RELN, Relons.RELONS.TO_TYPE, Relons.RELONS.TO_A, Relons.RELONS.TO_S, Relons.RELONS.HEIGHT)
				.values(txid, from_nid, (byte)1, AnneConstants.NID_NAME, (byte)7, toA, to_s, 0).execute();
		if (ANNE.getBlockchainProcessor().isLive() == true) {
			logger.info("(insertBeNameRelonPreload) txid {} rez:"+result, txid);
		}
		return toA;
	}
	
	/**
	 * Here the counter is bumped before the txid gate, so a skipped txid still counts. In the
	 * other standard preloads it is bumped only after the gate passes.
	 */
	public static void insertStandardRelonPreload(Long txid, Long from_nid, Byte type, Long reln, Long to_a) {
		NetworkParametersAnneBase.getInstance().inceptionHelper.uptickRelons(1);
		if (NetworkParametersAnneBase.getInstance().inceptionHelper.addIfNew(txid) == false) {
			return;
		}
		Db.useDSLContext(ctx -> {
			int result = ctx.insertInto(
					Relons.RELONS, Relons.RELONS.TRANSACTION_ID, Relons.RELONS.FROM_NID, Relons.RELONS.TYPE, Relons.RELONS.RELN, Relons.RELONS.TO_TYPE, Relons.RELONS.TO_A, Relons.RELONS.TO_S, Relons.RELONS.HEIGHT)
					.values(txid, from_nid, type, reln, (byte)1, to_a, null, 0).onDuplicateKeyIgnore().execute();
			if (ANNE.getBlockchainProcessor().isLive() == true) {
			logger.debug("(insertStandardRelonPreload) txid {} rez "+ result, txid);
			}
		});
	}

	/**
	 * Same standard relon as the overload above, on the caller's context, with the counter bumped
	 * only after the gate.
	 */
	public static void insertStandardRelonPreload(DSLContext ctx, Long txid, Long from_nid, Byte type, Long reln, Long to_a) {
		if (NetworkParametersAnneBase.getInstance().inceptionHelper.addIfNew(txid) == false) {
			return;
		}
		NetworkParametersAnneBase.getInstance().inceptionHelper.uptickRelons(1);
		int result = ctx.insertInto(
				Relons.RELONS, Relons.RELONS.TRANSACTION_ID, Relons.RELONS.FROM_NID, Relons.RELONS.TYPE, Relons.RELONS.RELN, Relons.RELONS.TO_TYPE, Relons.RELONS.TO_A, Relons.RELONS.TO_S, Relons.RELONS.HEIGHT)
				.values(txid, from_nid, type, reln, (byte)1, to_a, null, 0).onDuplicateKeyIgnore().execute();
		if (ANNE.getBlockchainProcessor().isLive() == true) {
				logger.debug("(insertStandardRelonPreload) txid {} rez "+ result, txid);
		}
	}
	
	/**
	 * Same as the standard preload, plus the FLATHEXINT column. It logs under the
	 * insertStandardRelonPreload label.
	 */
	public static void insertStandardRelonPreloadWithFHI(DSLContext ctx, Long txid, Long from_nid, Byte type, Long reln, Long to_a, int flathexint) {
		if (NetworkParametersAnneBase.getInstance().inceptionHelper.addIfNew(txid) == false) {
			return;
		}
		NetworkParametersAnneBase.getInstance().inceptionHelper.uptickRelons(1);
		int result = ctx.insertInto(
				Relons.RELONS, Relons.RELONS.TRANSACTION_ID, Relons.RELONS.FROM_NID, Relons.RELONS.TYPE, Relons.RELONS.RELN, Relons.RELONS.TO_TYPE, Relons.RELONS.TO_A, Relons.RELONS.TO_S, Relons.RELONS.HEIGHT, Relons.RELONS.FLATHEXINT)
				.values(txid, from_nid, type, reln, (byte)1, to_a, null, 0, flathexint).onDuplicateKeyIgnore().execute();
		if (ANNE.getBlockchainProcessor().isLive() == true) {
				logger.debug("(insertStandardRelonPreload) txid {} rez "+ result, txid);
		}
	}

	/**
	 * Standard preload that also stores sys_ref_txid, on a context of its own.
	 */
	public static void insertStandardRelonPreload(Long txid, Long from_nid, Byte type, Long reln, Long to_a, Long sys_ref_txid) {
		if (NetworkParametersAnneBase.getInstance().inceptionHelper.addIfNew(txid) == false) {
			return;
		}
		NetworkParametersAnneBase.getInstance().inceptionHelper.uptickRelons(1);
		Db.useDSLContext(ctx -> {
			int result = ctx.insertInto(
					Relons.RELONS, Relons.RELONS.TRANSACTION_ID, Relons.RELONS.FROM_NID, Relons.RELONS.TYPE, Relons.RELONS.RELN, Relons.RELONS.TO_TYPE, Relons.RELONS.TO_A, Relons.RELONS.TO_S, Relons.RELONS.SYS_REF_TXID, Relons.RELONS.HEIGHT)
					.values(txid, from_nid, type, reln, (byte)1, to_a, null, sys_ref_txid, 0).onDuplicateKeyIgnore().execute();
			if (ANNE.getBlockchainProcessor().isLive() == true) {
				logger.debug("(insertStandardRelonPreload) txid {} rez "+ result, txid);
			}
		});
	}
	
	/**
	 * Caller-context form of the sys_ref_txid preload.
	 */
	public static void insertStandardRelonPreload(DSLContext ctx, Long txid, Long from_nid, Byte type, Long reln, Long to_a, Long sys_ref_txid) {
		if (NetworkParametersAnneBase.getInstance().inceptionHelper.addIfNew(txid) == false) {
			return;
		}
		NetworkParametersAnneBase.getInstance().inceptionHelper.uptickRelons(1);
		int result = ctx.insertInto(
				Relons.RELONS, Relons.RELONS.TRANSACTION_ID, Relons.RELONS.FROM_NID, Relons.RELONS.TYPE, Relons.RELONS.RELN, Relons.RELONS.TO_TYPE, Relons.RELONS.TO_A, Relons.RELONS.TO_S, Relons.RELONS.SYS_REF_TXID, Relons.RELONS.HEIGHT)
				.values(txid, from_nid, type, reln, (byte)1, to_a, null, sys_ref_txid, 0).onDuplicateKeyIgnore().execute();
		if (ANNE.getBlockchainProcessor().isLive() == true) {
			logger.debug("(insertStandardRelonPreload) txid {} rez "+ result, txid);
		}
	}
	
	/**
	 * Inserts a relon at the current chain height without touching inceptionHelper. That means no
	 * txid gate and no counter. A conflicting row is silently dropped by onConflictDoNothing.
	 */
	public static void insertManualStandardRelon(DSLContext ctx, Long txid, Long from_nid, Byte type, Long reln, Byte to_type, Long to_a, String to_s) {
		
		Integer h = ANNE.getBlockchain().getHeight();
		Long toA = to_a;
		
		// to_a is replaced by an anbl id only when all of these hold: anblable, to_type below 31,
		// a non-empty to_s, isAnblIndexable, and to_s at most 63 characters. For example, a
		// 64-character to_s keeps the caller's to_a.
		if (anblable(type, to_type) && to_type < (byte)31 && to_s != null && to_s.length() > 0 ) {
			if (AnneConstants.isAnblIndexable(to_type) && to_s.length() <= 63) {
				toA = makeOrGetUniqueAmblStrID(ctx, to_s, from_nid);
			}
		}
		
		ctx.insertInto(
				Relons.RELONS, Relons.RELONS.TRANSACTION_ID, Relons.RELONS.FROM_NID, Relons.RELONS.TYPE, Relons.RELONS.RELN, Relons.RELONS.TO_TYPE, Relons.RELONS.TO_A, Relons.RELONS.TO_S, Relons.RELONS.HEIGHT)
				.values(txid, from_nid, type, reln, to_type, toA, to_s, h).onConflictDoNothing().execute();
		if (ANNE.getBlockchainProcessor().isLive() == true) {
			logger.info("(insertManualStandardRelon) txid {}", txid);
		}
	}
	
	/**
	 * Same as the caller-context form. The height is read once, before the context is opened, and
	 * the anbl lookup and insert then share that context.
	 */
	public static void insertManualStandardRelon(Long txid, Long from_nid, Byte type, Long reln, Byte to_type, Long to_a, String to_s) {
		
		Integer h = ANNE.getBlockchain().getHeight();
				
		Db.useDSLContext(ctx -> {
			
			Long toA = to_a;
			
			if (anblable(type, to_type) && to_type < (byte)31 && to_s != null && to_s.length() > 0 ) {
				if (AnneConstants.isAnblIndexable(to_type) && to_s.length() <= 63) {
					toA = makeOrGetUniqueAmblStrID(ctx, to_s, from_nid);
				}
			}
			
			ctx.insertInto(
					Relons.RELONS, Relons.RELONS.TRANSACTION_ID, Relons.RELONS.FROM_NID, Relons.RELONS.TYPE, Relons.RELONS.RELN, Relons.RELONS.TO_TYPE, Relons.RELONS.TO_A, Relons.RELONS.TO_S, Relons.RELONS.HEIGHT)
					.values(txid, from_nid, type, reln, to_type, toA, to_s, h).onConflictDoNothing().execute();
			if (ANNE.getBlockchainProcessor().isLive() == true) {
				logger.info("(insertManualStandardRelon) txid {}", txid);
			}
		});
	}
	
	/**
	 * Stores one blob row and returns its generated id. ctx.lastID() is read from the same context
	 * straight after the insert, so the call order matters. intValue keeps only the low 32 bits of
	 * that id.
	 */
	public static int insertBlob(DSLContext ctx, String blob) {
		int result = ctx.insertInto(
				Blobs.BLOBS, Blobs.BLOBS.BLOB_DATA)
				.values(blob).execute();

		if (ANNE.getBlockchainProcessor().isLive() == true) {
			// The log label names insertManualStandardRelon, although the row is a blob.
			logger.info("*insertManualStandardRelon*) blob {} rez:"+result, blob);
		}
		return ctx.lastID().intValue();
	}

	/**
	 * A string target gets no anbl id when it points to an ANNE or URL target, or when the relon
	 * type is SYS or SYS_MSG. Every other combination returns true.
	 */
	public static Boolean anblable(Byte type, Byte to_type) {
		if (to_type == AnneConstants.TO_TYPE_ANNE 
		  ||to_type == AnneConstants.TO_TYPE_URL 
		  ||type == AnneConstants.TYPE_SYS
		  ||type == AnneConstants.TYPE_SYS_MSG) 
			return false;
		return true;
	} 

	/**
	 * Writes a collaboration-approved relon during validation. Height, sponsor, sys ref txid and
	 * flathexint come from the caller, and RORIGIN is fixed at 2. A conflicting row is dropped.
	 */
	public static void insertManualCollabApproveRelon_at_VALIDATE(DSLContext ctx, Long txid, Long from_nid, Byte type, Long reln, Byte to_type, Long to_a, String to_s, Integer LastupdateHeight, Long relon_sponsor, Long sysRefTxid, Integer flathexint) {
		
		// short string values get a unique anbl id
		Long toA = to_a;
		if (anblable(type, to_type) && to_type < (byte)31 && to_s != null && to_s.length() > 0 ) {
			// This variant excludes only TO_TYPE_BLOB, where the manual inserts ask
			// isAnblIndexable. Both keep the 63-character limit.
			if (to_type != AnneConstants.TO_TYPE_BLOB && to_s.length() <= 63) {
				toA = makeOrGetUniqueAmblStrID(ctx, to_s, from_nid);
			}
		}
		
		int result = ctx.insertInto(
				Relons.RELONS, Relons.RELONS.TRANSACTION_ID, Relons.RELONS.FROM_NID,
				Relons.RELONS.TYPE, Relons.RELONS.RELN, Relons.RELONS.TO_TYPE, Relons.RELONS.TO_A, Relons.RELONS.TO_S, Relons.RELONS.HEIGHT,
				Relons.RELONS.RELON_SPONSOR, Relons.RELONS.SYS_REF_TXID, Relons.RELONS.RORIGIN, Relons.RELONS.FLATHEXINT)
				.values(txid, from_nid, type, reln, 
						to_type, toA, to_s, 
						LastupdateHeight, relon_sponsor, 
						sysRefTxid, (byte)2, flathexint).onConflictDoNothing().execute();
		
		if (ANNE.getBlockchainProcessor().isLive() == true) {
			logger.info("(insertManualC0llabApproveRelon_at_VALIDATE) txid {} rez:"+result, txid);
		}
	}

	/**
	 * ctx is not read, and the lookup goes through getNeuron just as in the overload below. Null
	 * means no neuron or no owner.
	 */
	public static Long getOwner(DSLContext ctx, Long nid) {
		NeuronsRecord dbRelonRecord = getNeuron(nid);
		if (dbRelonRecord != null) {
			return dbRelonRecord.getOwnedBy();
		}
		return null;
	}

	public static Long getOwner(Long nid) {
		NeuronsRecord dbRelonRecord = getNeuron(nid);
		if (dbRelonRecord != null) {
			return dbRelonRecord.getOwnedBy();
		}
		return null;
	}

	/**
	 * True when a relon with the same from_nid, type, reln and to_type already points at the same
	 * target.
	 */
	public static Boolean isDupeRelon(byte type, long from_nid, long reln, byte to_type, String to) {
		// ANNE targets are compared on TO_A after to is converted with NidUtils.getSignedLong. All
		// other targets are compared as text on TO_S.
		if (to_type == AnneConstants.TO_TYPE_ANNE) {
			Long to_a = NidUtils.getSignedLong(to);
			RelonsRecord dbRelonRecord = null;
			dbRelonRecord = Db.useDSLContext(ctx -> {
				SelectConditionStep<RelonsRecord> request = ctx.selectFrom(
						Relons.RELONS)
						.where(Relons.RELONS.FROM_NID.eq(from_nid))
						.and(Relons.RELONS.TYPE.eq(type))
						.and(Relons.RELONS.RELN.eq(reln))
						.and(Relons.RELONS.TO_TYPE.eq(to_type))
						.and(Relons.RELONS.TO_A.eq(to_a));
						// jOOQ's fetchOne throws if more than one row matches, so this assumes the
						// five columns pick out at most one relon.
						return request.fetchOne();
			});
			if (dbRelonRecord != null)
				return true;
			return false;
		} else {
			RelonsRecord dbRelonRecord = null;
			dbRelonRecord = Db.useDSLContext(ctx -> {
			SelectConditionStep<RelonsRecord> request = ctx.selectFrom(
				Relons.RELONS)
				.where(Relons.RELONS.FROM_NID.eq(from_nid))
				.and(Relons.RELONS.TYPE.eq(type))
				.and(Relons.RELONS.RELN.eq(reln))
				.and(Relons.RELONS.TO_TYPE.eq(to_type))
				.and(Relons.RELONS.TO_S.eq(to));
				// Same single-row assumption as above, here keyed on TO_S.
				return request.fetchOne();
			});
			if (dbRelonRecord != null)
				return true;
			return false;
		}
	}
	
	/**
	 * Maps a file fingerprint to the nid that carries it. The narr row must have reln
	 * NID_FILE_FINGERPRINT, TO_S equal to finger, and be owned by NID_ANNE. Any matching row's
	 * from nid is returned, or null when none exists.
	 */
	public static Long getFileNidByFinger(String finger) {

		NarrRecord rel = Db.useDSLContext(ctx -> ctx.selectFrom(Narr.NARR)
				.where(Narr.NARR.RELN.eq(AnneConstants.NID_FILE_FINGERPRINT))
				.and(Narr.NARR.TO_S.eq(finger))
				.and(Narr.NARR.OWNED_BY.eq(AnneConstants.NID_ANNE))
				.fetchAny());

		if (rel == null) {
			return null;
		}
		return rel.getFromNid();
	} 
}
