package nordeto.utils;
import nordeto.db.tables.Narr;
import nordeto.db.tables.RelonsAwareness;
import nordeto.db.tables.records.NarrRecord;
import nordeto.db.tables.records.RelonsAwarenessRecord;
import nordeto.db.tables.records.RelonsRecord;
import nordeto.net.NetworkParametersAnneBase;
import qualelix.db.sql.Db;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jooq.DSLContext;
import org.jooq.SelectConditionStep;

/**
 * Query and conversion helpers for narrative relation records.
 */
public class C_a25135519 {

	/**
	 * fetchAny returns one arbitrary row when several match, and null when none match. This method
	 * ignores the row type, unlike getParam, getHas and getBe, which each fix one type.
	 */
	public static NarrRecord getAnyRel(Long nid, Long reln_nid) {
		return Db.useDSLContext(ctx -> {
			SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR)
					.where(Narr.NARR.FROM_NID.eq(nid))
					.and(Narr.NARR.RELN.eq(reln_nid));

			NarrRecord dbRecord = request.fetchAny();
			return dbRecord;
		});
	}

	public static NarrRecord getParam(Long nid, Long reln_nid) {
		return Db.useDSLContext(ctx -> {
			SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR)
					.where(Narr.NARR.FROM_NID.eq(nid))
					.and(Narr.NARR.TYPE.eq(Byte.valueOf((byte) 2)))
					.and(Narr.NARR.RELN.eq(reln_nid));

			NarrRecord dbRecord = request.fetchAny();
			return dbRecord;
		});
	}

	public static NarrRecord getHas(Long nid, Long reln_nid) {
		return Db.useDSLContext(ctx -> {
			SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR)
					.where(Narr.NARR.FROM_NID.eq(nid))
					.and(Narr.NARR.TYPE.eq(Byte.valueOf((byte) 3)))
					.and(Narr.NARR.RELN.eq(reln_nid));

			NarrRecord dbRecord = request.fetchAny();
			return dbRecord;
		});
	}

	public static NarrRecord getBe(Long nid, Long reln_nid) {
		return Db.useDSLContext(ctx -> {
			SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR)
					.where(Narr.NARR.FROM_NID.eq(nid))
					.and(Narr.NARR.TYPE.eq(Byte.valueOf((byte) 1)))
					.and(Narr.NARR.RELN.eq(reln_nid));

			NarrRecord dbRecord = request.fetchAny();
			return dbRecord;
		});
	}

	public static Collection<NarrRecord> getRelonsOfType(Long nid, byte type ) {
		Collection<NarrRecord> dbRecords = null;
		dbRecords = Db.useDSLContext((ctx) -> {
			SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR)
					.where(Narr.NARR.FROM_NID.eq(nid))
					.and(Narr.NARR.TYPE.eq(type));
			return request.fetch();
		});
		return dbRecords;
	}

	/**
	 * This overload runs on the caller's context, so it joins the caller's transaction. The
	 * overload without ctx opens its own context through Db.useDSLContext.
	 */
	public static Collection<NarrRecord> getAdminRelonFroms(DSLContext ctx, List<Long> nids, List<Long> admin_reln_nids) {
		SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR)
				.where(Narr.NARR.FROM_NID.in(nids))
				.and(Narr.NARR.TYPE.eq(Byte.valueOf((byte)0)))
				.and(Narr.NARR.RELN.in(admin_reln_nids));
		return request.fetch();
	}

	public static Collection<NarrRecord> getAdminRelonFroms(List<Long> nids, List<Long> admin_reln_nids) {
		Collection<NarrRecord> dbRecords = null;
		dbRecords = Db.useDSLContext(ctx -> {
			SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR)
					.where(Narr.NARR.FROM_NID.in(nids))
					.and(Narr.NARR.TYPE.eq(Byte.valueOf((byte)0)))
					.and(Narr.NARR.RELN.in(admin_reln_nids));
			return request.fetch();
		});
		return dbRecords;
	}


	/**
	 * A row from one of nids matches when its type is in schemas or its reln is in relns. Either
	 * list alone is enough to select it.
	 */
	public static Collection<NarrRecord> participantChase(DSLContext ctx, List<Long> nids, Byte[] schemas, List<Long> relns, Integer height) {
		SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR)
				.where(Narr.NARR.FROM_NID.in(nids))
				.and(Narr.NARR.TYPE.in(schemas)
						.or(Narr.NARR.RELN.in(relns)));
		return request.fetch();
	}

	public static Collection<NarrRecord> participantChase(List<Long> nids, Byte[] schemas, List<Long> relns, Integer height) {
		Collection<NarrRecord> dbRecords = null;
		dbRecords = Db.useDSLContext(ctx -> {
			SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR)
					.where(Narr.NARR.FROM_NID.in(nids))
					.and(Narr.NARR.TYPE.in(schemas)
							.or(Narr.NARR.RELN.in(relns)));
			return request.fetch();
		});
		return dbRecords;
	}

	public static Collection<NarrRecord> getRelonsByFromsSchemas(DSLContext ctx, List<Long> nids, Byte[] schemas, int height) {
		SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR)
				.where(Narr.NARR.FROM_NID.in(nids))
				.and(Narr.NARR.TYPE.in(schemas));

		// A height of 0 or below means no height filter. Any positive height keeps only rows
		// strictly above it, so a height of 100 returns rows at 101 and higher.
		if (height > 0) {
			request.and(Narr.NARR.HEIGHT.gt(height));
		}
		return request.fetch();
	}


	public static Collection<NarrRecord> getRelonsByFromsNotSchemas(DSLContext ctx, List<Long> nids, Byte[] schemas, int height) {
		SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR)
				.where(Narr.NARR.FROM_NID.in(nids))
				.and(Narr.NARR.TYPE.notIn(schemas));

		if (height > 0) {
			request.and(Narr.NARR.HEIGHT.gt(height));
		}
		return request.fetch();
	}

	public static Collection<NarrRecord> getRelonsByFromsNotSchemas(List<Long> nids, Byte[] schemas, int height) {
		Collection<NarrRecord> dbRecords = null;
		dbRecords = Db.useDSLContext(ctx -> {
			SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR)
					.where(Narr.NARR.FROM_NID.in(nids))
					.and(Narr.NARR.TYPE.notIn(schemas));

			if (height > 0) {
				request.and(Narr.NARR.HEIGHT.gt(height));
			}
			return request.fetch();
		});
		return dbRecords;
	}

	public static Collection<NarrRecord> getRelonsOutByFromsSchemasAndIns(DSLContext ctx, List<Long> nids, Long in_nid, Byte[] schemas, int height) {
		// The two reads differ in how they match a row. The first takes outgoing rows from any of
		// nids, and the second takes rows pointing at the single in_nid. The elapsed time and the
		// merged row count are passed to endTime.
		long startTime3 = System.nanoTime();

		Collection<NarrRecord> dbRecords = null;
		Collection<NarrRecord> dbRecords2 = null;
		if (height > 0) {
			dbRecords = ctx.selectFrom(Narr.NARR)
					.where(Narr.NARR.FROM_NID.in(nids)
							.and(Narr.NARR.TYPE.in(schemas))
							.and(Narr.NARR.HEIGHT.gt(height))
					)
					.fetch();
			dbRecords2 = ctx.selectFrom(Narr.NARR)
					.where(Narr.NARR.TO_A.eq(in_nid)
							.and(Narr.NARR.TYPE.in(schemas))
							.and(Narr.NARR.HEIGHT.gt(height))
					)
					.fetch();
		} else {
			dbRecords = ctx.selectFrom(Narr.NARR)
					.where(Narr.NARR.FROM_NID.in(nids))
					.and(Narr.NARR.TYPE.in(schemas))
					.fetch();
			dbRecords2 = ctx.selectFrom(Narr.NARR)
					.where(Narr.NARR.TO_A.in(new Long[]{in_nid})
							.and(Narr.NARR.TYPE.in(schemas))
					)
					.fetch();
		}
		// The rows matching both queries appear twice, because the second result is appended to
		// the first list without removing duplicates. The height filter applies to both queries,
		// so both sides of the result obey the same height rule.
		dbRecords.addAll(dbRecords2);

		endTime(startTime3, dbRecords.size(), "getRelonsOutByFromsSchemasAndIns");
		return dbRecords;
	}

	/**
	 * This matches rows where any listed nid is either the source or the target. limit and offset
	 * page the combined set, but no order is set, so pages depend on the order the database
	 * returns.
	 */
	public static Collection<NarrRecord> getRelonsInOutFromsWithSchema(List<Long> nids, Byte[] schemas, int height, int limit, int offset) {
		Collection<NarrRecord> dbRecords = null;
		if (height > 0) {
			dbRecords = Db.useDSLContext(ctx -> {
				SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR)
						.where(Narr.NARR.TYPE.in(schemas)
								.and(Narr.NARR.HEIGHT.gt(height))
								.and(Narr.NARR.FROM_NID.in(nids).
										or(Narr.NARR.TO_A.in(nids))
								)
						);
				return request
						.limit(limit)
						.offset(offset)
						.fetch();
			});
		} else {
			dbRecords = Db.useDSLContext(ctx -> {
				SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR)
						.where(Narr.NARR.TYPE.in(schemas)
								.and(Narr.NARR.FROM_NID.in(nids).
										or(Narr.NARR.TO_A.in(nids))
								)
						);
				return request
						.limit(limit)
						.offset(offset)
						.fetch();
			});
		}
		return dbRecords;
	}

	public static Collection<NarrRecord> getRelonsOutByFromSchemasAndIns(Long nid, Byte[] schemas, int height, int limit, int offset) {
		Collection<NarrRecord> dbRecords = null;

		if (height > 0) {
			dbRecords = Db.useDSLContext(ctx -> {
				SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR)
						.where(Narr.NARR.HEIGHT.gt(height)
								.and(Narr.NARR.FROM_NID.eq(nid)
										.or(Narr.NARR.TO_A.eq(nid))
								)
						);
				// With a positive height, an empty schemas array drops the type filter, so every
				// type matches. With height 0 or below the type filter always applies, and jOOQ
				// renders an empty IN list as false, so no rows match.
				if (schemas.length > 0) {
					request.and(Narr.NARR.TYPE.in(schemas));
				}
				return request
						.limit(limit)
						.offset(offset)
						.fetch();
			});
		} else {
			dbRecords = Db.useDSLContext(ctx -> {
				SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR)
						.where(Narr.NARR.TYPE.in(schemas)
								.and(Narr.NARR.FROM_NID.eq(nid)
										.or(Narr.NARR.TO_A.eq(nid))

								)
						);

				return request
						.limit(limit)
						.offset(offset)
						.fetch();
			});
		}
		return dbRecords;
	}


	/**
	 * The height filter binds only to the outgoing side. Any row with TO_A equal to nid is
	 * returned whatever its type or height, because the OR joins the whole outgoing condition with
	 * the incoming test.
	 */
	public static Collection<NarrRecord> getCircuitRelonsQuery(Long nid, int height) {
		Collection<NarrRecord> dbRecords = null;
		if (height > 0) {
			dbRecords = Db.useDSLContext(ctx -> {
				SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR)
						.where(Narr.NARR.FROM_NID.eq(nid)
								.and(Narr.NARR.TYPE.notEqual(Byte.valueOf((byte) 4)))
								.and(Narr.NARR.HEIGHT.gt(height))
								.or(Narr.NARR.TO_A.eq(nid))
						);
				return request
						.fetch();
			});
		} else {
			dbRecords = Db.useDSLContext(ctx -> {
				SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR)
						.where(Narr.NARR.FROM_NID.eq(nid)
								.and(Narr.NARR.TYPE.notEqual(Byte.valueOf((byte) 4)))
								.or(Narr.NARR.TO_A.eq(nid))
						);
				return request
						.fetch();
			});
		}
		return dbRecords;
	}

	/**
	 * This matches type 1 rows whose target type is 7, for any of the given sources.
	 */
	public static Collection<NarrRecord> getAllBeToTextRelons(List<Long> nids) {
		Collection<NarrRecord> dbRecords = null;
		dbRecords = Db.useDSLContext(ctx -> {
			SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR)
					.where(Narr.NARR.FROM_NID.in(nids))
					.and(Narr.NARR.TO_TYPE.eq(Byte.valueOf((byte) 7)))
					.and(Narr.NARR.TYPE.eq(Byte.valueOf((byte) 1)));
			return request
					.fetch();
		});
		return dbRecords;
	}

	public static Collection<NarrRecord> getRelonsNonAwareness(List<Long> nids) {
		Collection<NarrRecord> dbRecords = null;
		dbRecords = Db.useDSLContext(ctx -> {
			SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR)
					.where(Narr.NARR.FROM_NID.in(nids))
					.and(Narr.NARR.TYPE.notEqual(Byte.valueOf((byte) 4)));
			return request
					.fetch();
		});
		return dbRecords;
	}

	/**
	 * The page size comes from the network parameters. Rows at exactly the given height are
	 * included, because the test is greater-or-equal here rather than the strictly-greater test
	 * used elsewhere.
	 */
	public static Collection<NarrRecord> getAllRelonsFroms(List<Long> nids, int height, int offset) {
		Integer LimitForRelonOffset = NetworkParametersAnneBase.getInstance().getLimitForRelonOffset();
		return Db.useDSLContext(ctx -> {
			SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR)
					.where(Narr.NARR.FROM_NID.in(nids))
					.and(Narr.NARR.HEIGHT.greaterOrEqual(height));
			return request
					.limit(LimitForRelonOffset)
					.offset(0)
					.fetch();
		});
	}

	/**
	 * Each awareness row becomes a narr record of type 4, the type that getRelonsNonAwareness and
	 * getCircuitRelonsQuery leave out. Text targets are cleared, and fields an awareness record
	 * has no getter for here are left unset.
	 */
	public static Collection<NarrRecord> awarezToNarr(Collection<RelonsAwarenessRecord> awarez) {
		ArrayList<NarrRecord> converted = new ArrayList<>();
		for (RelonsAwarenessRecord rar : awarez) {
			NarrRecord rr = new NarrRecord();
			rr.setTransactionId(rar.getTransactionId());
			rr.setFromNid(rar.getFromNid());
			rr.setType((byte) 4);

			rr.setReln(rar.getReln());
			rr.setToType(rar.getToType());
			rr.setToA(rar.getToA());
			rr.setToS(null);
			rr.setHeight(rar.getHeight());
			rr.setFirstseenTis(rar.getFirstseenTis());
			converted.add(rr);
		}
		return converted;
	}

	/**
	 * Text targets are always cleared in the copy. The remaining relation fields are carried over
	 * one to one.
	 */
	public static NarrRecord RelonToNarr(RelonsRecord rr) {
		NarrRecord nr = new NarrRecord();
		nr.setTransactionId(rr.getTransactionId());
		nr.setFromNid(rr.getFromNid());
		nr.setType(rr.getType());
		nr.setReln(rr.getReln());
		nr.setToType(rr.getToType());
		nr.setToA(rr.getToA());
		nr.setToS(null);
		nr.setSysRefTxid(rr.getSysRefTxid());
		nr.setHeight(rr.getHeight());
		nr.setFlathexint(rr.getFlathexint());
		nr.setRelonSponsor(rr.getRelonSponsor());
		nr.setFirstseenTis(rr.getFirstseenTis());
		return nr;
	}


	public static Collection<NarrRecord> getRelonsByTxids(List<Long> txids) {
		Collection<NarrRecord> dbRecords = null;
		dbRecords = Db.useDSLContext(ctx -> {
			SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR)
					.where(Narr.NARR.TRANSACTION_ID.in(txids));
			return request
					.fetch();
		});

		Collection<RelonsAwarenessRecord> rars = Db.useDSLContext(ctx -> {
			SelectConditionStep<RelonsAwarenessRecord> request = ctx.selectFrom(RelonsAwareness.RELONS_AWARENESS)
					.where(RelonsAwareness.RELONS_AWARENESS.TRANSACTION_ID.in(txids));
			return request
					.fetch();
		});

		// Awareness rows for the same transaction ids are converted and appended after the narr
		// rows. When no narr rows exist, the converted list is returned on its own instead of
		// being appended.
		if (rars.size() > 0) {
			Collection<NarrRecord> AdbRecords = awarezToNarr(rars);
			if (dbRecords.size() == 0)
				return AdbRecords;

			dbRecords.addAll(AdbRecords);
		}
		return dbRecords;
	}


	public static Collection<NarrRecord> getAllOutsFroms(List<Long> froms) {
		Collection<NarrRecord> dbRecords = null;
		dbRecords = Db.useDSLContext(ctx -> {
			SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR)
					.where(Narr.NARR.FROM_NID.in(froms));
			return request
					.fetch();
		});
		return dbRecords;
	}


	public static Collection<NarrRecord> getRelonsFromWith(Long from_nid, Long reln) {
		Collection<NarrRecord> dbRecords = null;
		dbRecords = Db.useDSLContext(ctx -> {
			SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR)
					.where(Narr.NARR.FROM_NID.eq(from_nid)
							.and(Narr.NARR.RELN.eq(reln)));
			return request.fetch();
		});
		return dbRecords;
	}

	public static Collection<NarrRecord> getRelonsFromWith(DSLContext ctx, Long from_nid, Long reln) {
		SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR)
				.where(Narr.NARR.FROM_NID.eq(from_nid)
						.and(Narr.NARR.RELN.eq(reln)));
		return request.fetch();
	}

	public static Collection<NarrRecord> getRelonsFromWithTo(Long from_nid, Long reln, Long to_a) {
		Collection<NarrRecord> dbRecords = null;
		dbRecords = Db.useDSLContext(ctx -> {
			SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR)
					.where(Narr.NARR.FROM_NID.eq(from_nid)
							.and(Narr.NARR.RELN.eq(reln))
							.and(Narr.NARR.TO_A.eq(to_a))
					);
			return request.fetch();
		});
		return dbRecords;
	}

	/**
	 * This matches rows of type 7 that target a transaction, where the target type is 2.
	 */
	public static Collection<NarrRecord> getRelonsToTxid_ForSig(Long to_txid) {
		Collection<NarrRecord> dbRecords = null;
		dbRecords = Db.useDSLContext(ctx -> {
			SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR)
					.where(Narr.NARR.TO_TYPE.eq(Byte.valueOf((byte) 2))
							.and(Narr.NARR.TYPE.eq(Byte.valueOf((byte) 7)))
							.and(Narr.NARR.TO_A.eq(to_txid))
					);
			return request.fetch();
		});
		return dbRecords;
	}

	public static Collection<NarrRecord> getRelonsWithRelnToHash(Long reln, String to_s) {
		Collection<NarrRecord> dbRecords = null;
		dbRecords = Db.useDSLContext(ctx -> {
			SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR)
					.where(Narr.NARR.TO_TYPE.eq(Byte.valueOf((byte) 11))
							.and(Narr.NARR.RELN.eq(reln))
							.and(Narr.NARR.TO_S.in(new String[]{to_s}))
					);
			return request.fetch();
		});
		return dbRecords;
	}

	/**
	 * This matches hanai relations of type 7 in either direction for nid. Only rows without a
	 * system reference txid count, and rows at exactly the given height are included.
	 */
	public static Collection<NarrRecord> getHanai(Long nid, Integer height) {
		Collection<NarrRecord> dbRecords = null;
		dbRecords = Db.useDSLContext(ctx -> {
			SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR)
					.where(Narr.NARR.RELN.in(C_T10998539.hanai_relns)
							.and(Narr.NARR.TYPE.eq(Byte.valueOf((byte) 7)))
							.and(Narr.NARR.HEIGHT.greaterOrEqual(height))
							.and(Narr.NARR.SYS_REF_TXID.isNull())
							.and(Narr.NARR.FROM_NID.eq(nid).
									or(Narr.NARR.TO_A.eq(nid))
							)
					);
			return request
					.fetch();
		});
		return dbRecords;
	}

	/**
	 * This finds responses of type 7 whose target is the given transaction id.
	 */
	public static Collection<NarrRecord> getPendingHanaiResponse(Long txid) {
		Collection<NarrRecord> dbRecords = null;
		dbRecords = Db.useDSLContext(ctx -> {
			SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR)
					.where(Narr.NARR.RELN.in(C_T10998539.hanai_response_relns)
							.and(Narr.NARR.TYPE.eq(Byte.valueOf((byte) 7)))
							.and(Narr.NARR.TO_A.eq(txid))
					);
			return request
					.fetch();
		});
		return dbRecords;
	}

	/**
	 * An empty string means no matching row was found. A found row may still return a null text
	 * value.
	 */
	public static String getAnnodeURI(Long nid) {
		NarrRecord dbRecord = null;
		dbRecord = Db.useDSLContext(ctx -> {
			SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR)
					.where(Narr.NARR.FROM_NID.eq(nid)
							.and(Narr.NARR.RELN.eq(C_l37324541.NID_ANNODE_URI))
							.and(Narr.NARR.TO_TYPE.eq(Byte.valueOf((byte) 7)))
					);
			return (NarrRecord) request.fetchAny();
		});
		if (dbRecord != null)
			return dbRecord.getToS();
		return "";
	}

	/**
	 * This differs from getRelonsWithRelnToHash only in requiring the owner to be NID_ANNE. It
	 * returns one arbitrary match, or null when none match.
	 */
	public static NarrRecord getRelonWithRelnToHash(Long reln, String to_s) {
		NarrRecord dbRecord = null;
		dbRecord = Db.useDSLContext(ctx -> {
			SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR)
					.where(Narr.NARR.TO_TYPE.eq(Byte.valueOf((byte) 11))
							.and(Narr.NARR.RELN.eq(reln))
							.and(Narr.NARR.TO_S.in(new String[]{to_s}))
							.and(Narr.NARR.OWNED_BY.eq(C_l37324541.NID_ANNE))
					);

			return (NarrRecord) request.fetchAny();
		});
		return dbRecord;
	}

	public static Collection<NarrRecord> getRelonsByFromType(Long nid, Byte[] types) {
		Collection<NarrRecord> dbRecords = null;
		dbRecords = Db.useDSLContext(ctx -> {
			SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR)
					.where(Narr.NARR.FROM_NID.eq(nid)
							.and(Narr.NARR.TYPE.in(types))
					);
			return request
					.fetch();
		});
		return dbRecords;
	}

}
