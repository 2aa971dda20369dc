package nordeto.utils;
import nordeto.db.tables.records.NarrRecord;
import nordeto.db.tables.records.RelonsRecord;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jooq.DSLContext;
import org.jooq.SelectConditionStep;

import static nordeto.db.tables.Narr.NARR;
import static nordeto.db.tables.Relons.RELONS;
import static nordeto.utils.C_l37324541.NID_ANNE;
import static nordeto.utils.C_l37324541.NID_NAME;
import static nordeto.utils.C_l37324541.neuronInfoSchemas;
import static qualelix.db.sql.Db.useDSLContext;

public class C_a25135519 {

    /**
     * Only rows whose TO_S equals to_s with the given reln are returned. Rows whose target is held
     * in TO_A are not matched.
     */
    public static Collection<NarrRecord> getRelonsWithTo(Long reln, String to_s) {
        Collection<NarrRecord> dbRecords = null;

        dbRecords = useDSLContext(ctx -> {
            SelectConditionStep<NarrRecord> request = ctx.selectFrom(NARR)
                    .where(NARR.TO_S.eq(to_s))
                    .and(NARR.RELN.eq(reln));
            return request.fetch();
        });
        return dbRecords;
    }

    /**
     * An empty froms list renders in jOOQ as a condition that is always false, so both branches
     * match nothing.
     */
    public static Collection<NarrRecord> getRelonsFromsWithToANDSYSBE(List<Long> froms, Long reln, Long to_a) {
        Collection<NarrRecord> dbRecords = null;

        dbRecords = useDSLContext(ctx -> {
            SelectConditionStep<NarrRecord> request = ctx.selectFrom(NARR)
                    .where(NARR.FROM_NID.in(froms).and(NARR.RELN.eq(reln)).and(NARR.TO_A.eq(to_a)))
                    .or(NARR.FROM_NID.in(froms).and(NARR.TYPE.in(neuronInfoSchemas)));
            return request.fetch();
        });

        return dbRecords;
    }

    public static Collection<NarrRecord> getRelonsFromsWithToSANDSYSBE(List<Long> froms, Long reln, String to_s) {
        Collection<NarrRecord> dbRecords = null;

        dbRecords = useDSLContext(ctx -> {
            SelectConditionStep<NarrRecord> request = ctx.selectFrom(NARR)
                    .where(NARR.FROM_NID.in(froms).and(NARR.RELN.eq(reln)).and(NARR.TO_S.eq(to_s)))
                    .or(NARR.FROM_NID.in(froms).and(NARR.TYPE.in(neuronInfoSchemas)));
            return request.fetch();
        });


        return dbRecords;
    }


    /**
     * An empty froms list makes the IN condition always false, and the result is empty.
     */
    public static Collection<NarrRecord> getRelonsFromsWith(List<Long> froms, Long reln) {
        Collection<NarrRecord> dbRecords = null;

        dbRecords = useDSLContext(ctx -> {
            SelectConditionStep<NarrRecord> request = ctx.selectFrom(NARR)
                    .where(NARR.RELN.eq(reln))
                    .and(NARR.FROM_NID.in(froms));
            return request.fetch();
        });
        return dbRecords;
    }

    public static Collection<NarrRecord> getAllOuts(Long nid) {
        Collection<NarrRecord> dbRecords = null;

        dbRecords = useDSLContext(ctx -> {
            SelectConditionStep<NarrRecord> request = ctx.selectFrom(NARR)
                    .where(NARR.FROM_NID.eq(nid));
            return request.fetch();
        });

        return dbRecords;
    }

    public static Collection<NarrRecord> getBoostiesReturnOut(Long nid) {
        Collection<NarrRecord> dbRecords = null;

        dbRecords = useDSLContext(ctx -> {
            SelectConditionStep<NarrRecord> request = ctx.selectFrom(NARR)
                    .where(NARR.FROM_NID.eq(nid).and(NARR.TYPE.eq((byte) 7)));
            return request.fetch();
        });
        return dbRecords;


    }

    public static Collection<NarrRecord> getAllOutsAndSysMsgIns(Long nid) {
        Collection<NarrRecord> dbRecords = null;

        dbRecords = useDSLContext(ctx -> {
            SelectConditionStep<NarrRecord> request = ctx.selectFrom(NARR)
                    .where(NARR.FROM_NID.eq(nid).
                            or(NARR.TO_A.eq(nid).and(NARR.TYPE.eq((byte) 7))));
            return request.fetch();
        });
        return dbRecords;
    }


    /**
     * This uses the caller's context. The HEIGHT bound is inclusive.
     */
    public static Collection<NarrRecord> getAllOuts(DSLContext ctx, Long nid, Integer height) {
        SelectConditionStep<NarrRecord> request = ctx.selectFrom(NARR)
                .where(NARR.FROM_NID.eq(nid))
                .and(NARR.HEIGHT.greaterOrEqual(height));
        Collection<NarrRecord> dbRecords = request.fetch();

        return dbRecords;
    }

    public static Collection<NarrRecord> getAllOutsORDER(DSLContext ctx, Long nid, Integer height) {
        SelectConditionStep<NarrRecord> request = ctx.selectFrom(NARR)
                .where(NARR.FROM_NID.eq(nid))
                .and(NARR.HEIGHT.greaterOrEqual(height));
        // Ordered by TRANSACTION_ID so callers can replay outs in that order. The other getAllOuts
        // overloads return no fixed order.
        Collection<NarrRecord> dbRecords = request.orderBy(NARR.TRANSACTION_ID).fetch();

        return dbRecords;
    }

    public static Collection<NarrRecord> getAllOuts(Long nid, Integer height) {
        Collection<NarrRecord> dbRecords = null;

        dbRecords = useDSLContext(ctx -> {
            SelectConditionStep<NarrRecord> request = ctx.selectFrom(NARR)
                    .where(NARR.FROM_NID.eq(nid))
                    .and(NARR.HEIGHT.greaterOrEqual(height));
            return request.fetch();
        });
        return dbRecords;
    }


    public static Collection<NarrRecord> getAllBES(Long nid) {
        return useDSLContext(ctx -> {
            SelectConditionStep<NarrRecord> request = ctx.selectFrom(NARR)
                    .where(NARR.FROM_NID.eq(nid))
                    .and(NARR.TYPE.eq((byte) 1));
            return request.fetch();
        });
    }

    public static Collection<NarrRecord> getAllBesText(Long nid) {
        return useDSLContext(ctx -> {
            SelectConditionStep<NarrRecord> request = ctx.selectFrom(NARR)
                    .where(NARR.FROM_NID.eq(nid))
                    .and(NARR.TO_TYPE.eq((byte) 7))
                    .and(NARR.TYPE.eq((byte) 1));
            return request.fetch();
        });
    }


    public static Collection<NarrRecord> getAllOuts(Long nid, Byte[] types, Integer height) {
        // A null or empty types array means no TYPE filter, so every out at or above height is
        // returned, not none.
        if (types == null || types.length == 0) {

            Collection<NarrRecord> dbRecords = useDSLContext(ctx -> {
                SelectConditionStep<NarrRecord> request = ctx.selectFrom(NARR)
                        .where(NARR.FROM_NID.eq(nid))
                        .and(NARR.HEIGHT.greaterOrEqual(height));
                return request.fetch();
            });

            return dbRecords;
        }
        // Only rows whose TYPE is one of the given types and whose HEIGHT is at least height are
        // returned.
        Collection<NarrRecord> dbRecords = useDSLContext(ctx -> {
            SelectConditionStep<NarrRecord> request = ctx.selectFrom(NARR)
                    .where(NARR.FROM_NID.eq(nid))
                    .and(NARR.TYPE.in(types))
                    .and(NARR.HEIGHT.greaterOrEqual(height)


                    );
            return request.fetch();
        });

        return dbRecords;
    }

    public static Collection<NarrRecord> getOutsForWalletId(Long nid) {
        // Only TYPE values 0, 1 and 3 are counted as outs for this lookup.
        Byte[] types = {0, 1, 3};
        Collection<NarrRecord> dbRecords = useDSLContext(ctx -> {
            SelectConditionStep<NarrRecord> request = ctx.selectFrom(NARR)
                    .where(NARR.FROM_NID.eq(nid))
                    .and(NARR.TYPE.in(types));

            // The newest height comes first.
            return request.orderBy(NARR.HEIGHT.desc()).fetch();
        });
        return dbRecords;
    }


    /**
     * Matches on TO_A only, so rows whose target is held in TO_S are never returned.
     */
    public static Collection<NarrRecord> getAllInsToTheseNids(List<Long> to_nids) {
        Collection<NarrRecord> dbRecords = null;

        dbRecords = useDSLContext(ctx -> {
            SelectConditionStep<NarrRecord> request = ctx.selectFrom(NARR)
                    .where(NARR.TO_A.in(to_nids));
            return request.fetch();
        });
        return dbRecords;
    }

    public static Collection<NarrRecord> getAllOutsBefore(DSLContext ctx, Long nid, Integer height) {

        SelectConditionStep<NarrRecord> request = ctx.selectFrom(NARR)
                .where(NARR.FROM_NID.eq(nid))
                .and(NARR.HEIGHT.lessOrEqual(height));
        // The HEIGHT bound is inclusive here too, but with no ordering, unlike the overload that
        // opens its own context.
        return request.fetch();
    }

    public static Collection<NarrRecord> getAllOutsBefore(Long nid, Integer height) {
        Collection<NarrRecord> dbRecords = null;

        dbRecords = useDSLContext(ctx -> {
            SelectConditionStep<NarrRecord> request = ctx.selectFrom(NARR)
                    .where(NARR.FROM_NID.eq(nid))
                    .and(NARR.HEIGHT.lessOrEqual(height));
            // The HEIGHT bound is inclusive, and the rows come back from lowest height to highest.
            return request.orderBy(NARR.HEIGHT.asc()).fetch();
        });
        return dbRecords;
    }


    public static NarrRecord getRelonByFromRelnSchema(Long from_nid, Long reln, byte type) {
        NarrRecord dbRecord = null;
        dbRecord = useDSLContext(ctx -> {
            SelectConditionStep<NarrRecord> request = ctx.selectFrom(NARR)
                    .where(NARR.FROM_NID.eq(from_nid))
                    .and(NARR.TYPE.eq(type))
                    .and(NARR.RELN.eq(reln));
            // fetchAny returns one arbitrary matching row, or null when none match. The result is
            // not ordered when several rows share from, type and reln.
            return (NarrRecord) request.fetchAny();
        });

        return dbRecord;
    }

    public static NarrRecord getRelonFromWithTo(Long from_nid, Long reln, Long to) {
        NarrRecord dbRecord = null;
        dbRecord = useDSLContext(ctx -> {
            SelectConditionStep<NarrRecord> request = ctx.selectFrom(NARR)
                    .where(NARR.FROM_NID.eq(from_nid))
                    .and(NARR.RELN.eq(reln))
                    .and(NARR.TO_A.eq(to));
            // This returns one arbitrary row, or null, when several relons share from, reln and
            // TO_A.
            return (NarrRecord) request.fetchAny();
        });

        return dbRecord;
    }

    public static Boolean hasExactRelon(byte type, Long from_nid, Long reln, byte to_type, Long toA, String toS) {
        NarrRecord dbRecord = null;
        dbRecord = useDSLContext(ctx -> {
            SelectConditionStep<NarrRecord> request = ctx.selectFrom(NARR)
                    .where(NARR.FROM_NID.eq(from_nid))
                    .and(NARR.TYPE.eq(type))
                    .and(NARR.TO_TYPE.eq(to_type))
                    .and(NARR.RELN.eq(reln));
            // A TO_TYPE of 1 means the target is compared through TO_A. Any other TO_TYPE is
            // compared through TO_S, so only one of toA and toS matters for a given call.
            if (to_type == 1) {
                // The returned step is ignored. This relies on the jOOQ select being mutable, so
                // the extra condition is added to the request fetched below.
                request.and(NARR.TO_A.eq(toA));
            } else {
                request.and(NARR.TO_S.eq(toS));
            }

            // Existence is all that matters. Any single match makes the result true.
            return (NarrRecord) request.fetchAny();
        });
        if (dbRecord != null) {
            return true;
        } else return false;
    }


    // Collects the distinct TO_A targets of the matching relons and returns all outs from those targets
    public static Collection<NarrRecord> getAllToNeuronRelons(Long from_nid, Long reln) {

        Collection<NarrRecord> dbRelonsRecord = useDSLContext(ctx -> {
            SelectConditionStep<NarrRecord> request = ctx.selectFrom(NARR)
                    .where(NARR.NID.eq(from_nid))
                    .and(NARR.RELN.eq(reln))
                    .and(NARR.OWNED_BY.eq(NID_ANNE));
            return request.fetch();
        });

        // An empty or null first result gives null, not an empty collection, so callers must check
        // for null.
        if (dbRelonsRecord == null || dbRelonsRecord.size() == 0) return null;

        ArrayList<Long> nids = new ArrayList<>();

        // This gathers the distinct non-null TO_A values in first-seen order. For TO_A values 5,
        // 9, 5 and null, nids becomes [5, 9].
        for (NarrRecord nr : dbRelonsRecord) {
            if (nr.getToA() == null) continue;
            if (nids.indexOf(nr.getToA()) != -1) continue;
            nids.add(nr.getToA());



        }
        // When every matching row had a null TO_A, the result is also null.
        if (nids.size() > 0)
            return getAllOutsFroms(nids);
        else
            return null;
    }


    public static Collection<NarrRecord> getAllToNeuronRelons2(List<Long> nids, Long reln) {

        Collection<NarrRecord> dbRelonsRecord = useDSLContext(ctx -> {
            SelectConditionStep<NarrRecord> request = ctx.selectFrom(NARR)
                    .where(NARR.NID.in(nids))
                    .and(NARR.RELN.eq(reln))
                    .and(NARR.OWNED_BY.eq(NID_ANNE));
            return request.fetch();
        });

        // The first step selects on NID in nids, not FROM_NID. An empty or null result gives null.
        if (dbRelonsRecord == null || dbRelonsRecord.size() == 0) return null;

        ArrayList<Long> nids2 = new ArrayList<>();

        // The distinct non-null TO_A targets are kept in first-seen order, the same as in
        // getAllToNeuronRelons.
        for (NarrRecord nr : dbRelonsRecord) {
            if (nr.getToA() == null) continue;
            if (nids2.indexOf(nr.getToA()) != -1) continue;
            nids2.add(nr.getToA());
        }
        if (nids2.size() > 0)
            return getAllOutsFroms(nids2);
        else
            return null;
    }

    public static Collection<NarrRecord> getAllFromNeuronRelons(Long reln, Long to_a) {

        Collection<NarrRecord> dbRelonsRecord = useDSLContext(ctx -> {
            SelectConditionStep<NarrRecord> request = ctx.selectFrom(NARR)
                    .where(NARR.TO_TYPE.eq((byte) 1))
                    .and(NARR.RELN.eq(reln))
                    .and(NARR.TO_A.eq(to_a))
                    .and(NARR.OWNED_BY.eq(NID_ANNE));
            return request.fetch();
        });

        // Only rows with TO_TYPE 1 are read, so TO_A holds the target here. No match gives null.
        if (dbRelonsRecord == null || dbRelonsRecord.size() == 0) return null;

        ArrayList<Long> nids = new ArrayList<>();

        // Here the direction is reversed: the distinct FROM_NID sources pointing at to_a are
        // collected, in first-seen order, and their outs are fetched.
        for (NarrRecord nr : dbRelonsRecord) {
            if (nr.getFromNid() == null) continue;
            if (nids.indexOf(nr.getFromNid()) != -1) continue;
            nids.add(nr.getFromNid());
        }
        if (nids.size() > 0)
            return getAllOutsFroms(nids);
        else
            return null;
    }


    public static Collection<NarrRecord> getRelonsFromWiths(Long from_nid, List<Long> relns) {
        Collection<NarrRecord> dbRecords = null;
        dbRecords = useDSLContext(ctx -> {
            SelectConditionStep<NarrRecord> request = ctx.selectFrom(NARR)
                    .where(NARR.FROM_NID.eq(from_nid))
                    .and(NARR.RELN.in(relns));
            return request.fetch();
        });
        return dbRecords;
    }

    public static Collection<RelonsRecord> getRelonsFromWiths2(Long from_nid, List<Long> relns) {
        Collection<RelonsRecord> dbRecords = null;
        dbRecords = useDSLContext(ctx -> {
            // This queries RELONS rather than NARR, with the same from and reln filter as
            // getRelonsFromWiths.
            SelectConditionStep<RelonsRecord> request = ctx.selectFrom(RELONS)
                    .where(RELONS.FROM_NID.eq(from_nid))
                    .and(RELONS.RELN.in(relns));
            return request.fetch();
        });
        return dbRecords;
    }


    public static NarrRecord getRelonFromsWithTo(Long from_nid, List<Long> relns, Long to) {
        NarrRecord dbRecord = null;
        dbRecord = useDSLContext(ctx -> {
            SelectConditionStep<NarrRecord> request = ctx.selectFrom(NARR)
                    .where(NARR.FROM_NID.eq(from_nid))
                    .and(NARR.RELN.in(relns))
                    .and(NARR.TO_A.eq(to));
            // This matches any of relns. With several matches, which row is returned is not fixed.
            return (NarrRecord) request.fetchAny();
        });

        return dbRecord;
    }

    public static NarrRecord getRelonFromWith(Long from_nid, Long reln) {
        NarrRecord dbRecord = null;
        dbRecord = useDSLContext(ctx -> {
            SelectConditionStep<NarrRecord> request = ctx.selectFrom(NARR)
                    .where(NARR.FROM_NID.eq(from_nid))
                    .and(NARR.RELN.eq(reln)
                    );
            // Any row from from_nid with this reln may be returned, whatever its type or target.
            return (NarrRecord) request.fetchAny();
        });

        return dbRecord;
    }

    public static NarrRecord getRelonFromWithTo_NOSYREFTXID(Long from_nid, Long reln) {
        NarrRecord dbRecord = null;
        dbRecord = useDSLContext(ctx -> {
            SelectConditionStep<NarrRecord> request = ctx.selectFrom(NARR)
                    .where(NARR.FROM_NID.eq(from_nid))
                    .and(NARR.RELN.eq(reln))
                    .and(NARR.SYS_REF_TXID.isNull());
            // Only rows with SYS_REF_TXID null are considered.
            return (NarrRecord) request.fetchAny();
        });

        return dbRecord;
    }

    /**
     * This uses the caller's context, so the query runs inside whatever transaction that context
     * carries.
     */
    public static Collection<NarrRecord> getRelonsByFromsSchemas(
            DSLContext ctx, List<Long> nids, Byte[] schemas) {
        SelectConditionStep<NarrRecord> request = ctx.selectFrom(NARR)
                .where(NARR.FROM_NID.in(nids))
                .and(NARR.TYPE.in(schemas));
        return request.fetch();
    }

    public static Collection<NarrRecord> getRelonsByFromsSchemas(List<Long> nids, Byte[] schemas) {
        Collection<NarrRecord> dbRecords = null;
        dbRecords = useDSLContext(ctx -> {
            SelectConditionStep<NarrRecord> request = ctx.selectFrom(NARR)
                    .where(NARR.FROM_NID.in(nids))
                    .and(NARR.TYPE.in(schemas));
            return request.fetch();
        });
        return dbRecords;
    }

    public static Collection<NarrRecord> getRelonsByFromsSchemas_sdo(List<Long> nids, Byte[] schemas) {
        Collection<NarrRecord> dbRecords = null;
        dbRecords = useDSLContext(ctx -> {
            SelectConditionStep<NarrRecord> request = ctx.selectFrom(NARR)
                    .where(NARR.FROM_NID.in(nids))
                    .and(NARR.TYPE.in(schemas));
            // Sorted by TYPE from highest to lowest, so callers can take the higher schemas first.
            return request.orderBy(NARR.TYPE.desc()).fetch();
        });
        return dbRecords;
    }


    public static Collection<NarrRecord> getRelonsByFromsSchemas(List<Long> nids, Byte[] schemas, int height) {
        Collection<NarrRecord> dbRecords = null;
        dbRecords = useDSLContext(ctx -> {
            SelectConditionStep<NarrRecord> request = ctx.selectFrom(NARR)
                    .where(NARR.FROM_NID.in(nids))
                    .and(NARR.TYPE.in(schemas));

            // A height of zero or less adds no height condition at all. A positive height keeps
            // only rows strictly above it, unlike the greaterOrEqual used by the getAllOuts
            // overloads.
            if (height > 0) {
                request.and(NARR.HEIGHT.gt(height));
            }
            return request.fetch();
        });
        return dbRecords;
    }

    public static Collection<NarrRecord> getRelonsByFromsSchemas_SOLO(List<Long> nids, Byte[] schemas, int height) {
        Collection<NarrRecord> dbRecords = null;
        dbRecords = useDSLContext(ctx -> {
            SelectConditionStep<NarrRecord> request = ctx.selectFrom(NARR)
                    .where(NARR.FROM_NID.in(nids))
                    .and(NARR.TYPE.in(schemas)
                    );

            if (height > 0) {
                request.and(NARR.HEIGHT.gt(height));
            }
            return request.fetch();
        });
        return dbRecords;
    }

    public static Collection<NarrRecord> getRelonsByFromsNotSchemas_SOLO(List<Long> nids, Byte[] schemas, int height) {
        Collection<NarrRecord> dbRecords = null;
        dbRecords = useDSLContext(ctx -> {
            SelectConditionStep<NarrRecord> request = ctx.selectFrom(NARR)
                    .where(NARR.FROM_NID.in(nids))
                    .and(NARR.TYPE.notIn(schemas)
                    );

            // TYPE is excluded rather than required here. The height rule is the same as the other
            // overloads: strictly greater, and only when height is positive.
            if (height > 0) {
                request.and(NARR.HEIGHT.gt(height));
            }
            return request.fetch();
        });
        return dbRecords;
    }



    public static Collection<NarrRecord> getBeNameRelons(ArrayList<Long> nids) {
        Collection<NarrRecord> dbRecords = null;
        dbRecords = useDSLContext(ctx -> {
            SelectConditionStep<NarrRecord> request = ctx.selectFrom(NARR)
                    .where(NARR.FROM_NID.in(nids))
                    .and(NARR.TYPE.eq((byte) 1))
                    .and(NARR.RELN.eq(NID_NAME));
            return request.fetch();
        });
        return dbRecords;
    }




    public static ArrayList<Long> getAllParamRelns(Long nid) {
        // The distinct RELN values of nid's TYPE 2 rows, in first-seen order. Repeats are skipped,
        // so [4, 4, 6] gives [4, 6].
        Collection<NarrRecord> allouts = getRelonsOfType(nid, (byte) 2);
        ArrayList<Long> param_nids = new ArrayList<>();
        for (NarrRecord r : allouts) {
            Long reln_nid = r.getReln();
            if (param_nids.contains(reln_nid)) continue;
            param_nids.add(reln_nid);
        }
        return param_nids;
    }

    public static Boolean hasParam(Long nid, Long reln_nid) {
        NarrRecord dbRecord = null;

        dbRecord = useDSLContext(ctx -> {
            SelectConditionStep<NarrRecord> request = ctx.selectFrom(NARR)
                    .where(
                            NARR.FROM_NID.eq(nid)
                                    .and(NARR.TYPE.eq((byte) 2))
                                    .and(NARR.RELN.eq(reln_nid))
                    );
            return (NarrRecord) request.fetchAny();
        });
        if (dbRecord == null) return false;
        else return true;

    }
}
