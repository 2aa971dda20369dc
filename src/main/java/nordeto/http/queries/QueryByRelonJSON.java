/*
 * Answers a hypergraph query sent as a JSON array of relation elements by splitting the array into
 * consecutive result pools. Each pool becomes one SQL query on the NARR table, or one downline or
 * date lookup. processRequest calls getPool repeatedly; each call builds one pool from the leading
 * elements and hands the rest back as leftovers. Later elements can refer to an earlier pool by
 * its name, so pools must be built in array order. With more than one pool, only the from nids
 * common to every non-lookup pool survive. Records with those from nids are gathered from all
 * pools and deduplicated by transaction id.
 */
package nordeto.http.queries;

import nordeto.db.tables.Narr;
import nordeto.db.tables.records.NarrRecord;
import nordeto.utils.ResultsPool;
import nordeto.utils.NidUtils;
import nordeto.utils.AnneConstants;
import nordeto.utils.JsonHelper;

import qualelix.db.sql.Db;
import qualelix.http.APIServlet;
import qualelix.http.APITag;
import qualelix.http.ParameterException;
import qualelix.util.JSON;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.atomic.AtomicReference;

import javax.servlet.http.HttpServletRequest;

import org.jooq.Condition;
import org.jooq.DSLContext;
import org.jooq.Record;
import org.jooq.SelectConditionStep;
import org.jooq.SelectQuery;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps no per-request state in fields, since all pool data lives in the list that processRequest
 * creates and passes to getPool.
 */
public final class QueryByRelonJSON extends APIServlet.JsonRequestHandler {

    /**
     * The request parameter name, package-visible so the constructor and processRequest read the
     * same key.
     */
    static final String JSON_STRING_PARAMETER = "jsonstring";
    private static final Logger logger = LoggerFactory.getLogger(QueryByRelonJSON.class);

    /**
     * Hands the HYPERGRAPH tag and the parameter names to the base handler.
     */
    public QueryByRelonJSON() {
        super(new APITag[] {APITag.HYPERGRAPH}, JSON_STRING_PARAMETER, "height");
    }

    @Override
    protected JsonElement processRequest(HttpServletRequest req) throws ParameterException {
        String stringOfJson = req.getParameter(JSON_STRING_PARAMETER);

        // The top-level value must be an array of objects; the cast and getPool's per-element cast
        // rely on that.
        JsonElement je = JSON.parse(stringOfJson);
        JsonArray ja = (JsonArray)je;

        JsonArray leftovers = new JsonArray();
        ArrayList<ResultsPool> pools = new ArrayList<ResultsPool>();

        // getPool always appends exactly one pool, so pools is never empty after this call, even
        // when every element is dropped.
        leftovers = getPool(pools,ja);

        // The first call plus at most 30 more caps a request at 31 pools. The counter is
        // decremented before each call and checked after it, so the 30th loop call is the last
        // one, and any elements still left over are ignored.
        int maxCdx = 30;
        while (leftovers.size() > 0)
        {
            maxCdx--;
            leftovers = getPool(pools,leftovers);
            if (maxCdx == 0)
                break;
        }

        // A lone pool is returned as fetched, even a lookup pool, and skips the from-nid
        // intersection below.
        if (pools.size() == 1)
        {
            //SINGLE POOL
            return JsonHelper.processRelons(pools.get(0).getPool());
        }

        // Holds the from nids that every non-lookup pool seen so far shares. If every pool is a
        // lookup pool it stays empty and the answer is empty.
        ArrayList<Long> alive_froms = new ArrayList<Long>();
        boolean seeded = false;

        for (int i=0;i<pools.size();i++)
        {
            ResultsPool pCdx = pools.get(i);
            pCdx.printDebug();

            // Lookup pools take no part in the intersection, but their records can still reach the
            // output in the gathering loop below.
            if (pCdx.poolTypeCheck("lookup_pool"))
                continue;

            Collection<NarrRecord> pool = pCdx.getPool();

            // Distinct from nids of this pool in first-seen order, the same values
            // getNidsFromDbRecords would give.
            ArrayList<Long> froms = new ArrayList<Long>();
            for (NarrRecord nr : pool)
            {
                Long from_nid = nr.getFromNid();
                if (!froms.contains(from_nid))
                    froms.add(from_nid);
            }

            // The first non-lookup pool seeds the set. Every later pool narrows it.
            if (!seeded)
            {
                seeded = true;
                for (int f=0;f<froms.size();f++)
                {
                    alive_froms.add(froms.get(f));
                }
            }
            else
            {
                // Both branches keep the same set of nids and differ only in list order, which
                // follows the second argument. Once the set is empty no pool can add to it, so the
                // loop stops early.
                if (alive_froms.size() > froms.size())
                {
                    alive_froms = unionOfLongs(alive_froms,froms);
                    if (alive_froms.size() == 0)
                        break;
                }
                else if (alive_froms.size() <= froms.size())
                {
                    alive_froms = unionOfLongs(froms,alive_froms);
                    if (alive_froms.size() == 0)
                        break;
                }
            }

            System.out.println("alive froms:"+alive_froms.size());
        }

        // Example: pool A has from nids 5, 7 and 9, pool B is a lookup pool, and pool C has 7, 9
        // and 11, so alive_froms is 7 and 9. Records with from nid 7 or 9 are then taken from A, B
        // and C in pool order.
        Collection<NarrRecord> finalDBRecords = new ArrayList<NarrRecord>();
        ArrayList<Long> unique_txids = new ArrayList<Long>();

        if (alive_froms.size() > 0)
        {
            for (int i=0;i<pools.size();i++)
            {
                ResultsPool pc = pools.get(i);
                Collection<NarrRecord> pool = pc.getPool();

                for (NarrRecord nr : pool)
                {
                    if (alive_froms.contains((nr.getFromNid())))
                    {
                        // Only the first record per transaction id is kept, so a record repeated
                        // in a later pool, or repeated within a downline pool, appears once.
                        if (!unique_txids.contains(nr.getTransactionId()))
                        {
                            finalDBRecords.add(nr);
                            unique_txids.add(nr.getTransactionId());
                        }
                    }
                }
            }
        }

        return JsonHelper.processRelons(finalDBRecords);



    }

    /**
     * Returns the values of second that also appear in longer, in the order of second. Each check
     * is a linear scan of longer, and duplicates in second are kept.
     */
    public ArrayList<Long> unionOfLongs(ArrayList<Long> longer,ArrayList<Long> second)
    {
        ArrayList<Long> union = new ArrayList<Long>();
        for (int index=0;index<second.size();index++)
        {
            Long n = second.get(index);
            if (longer.contains(n))
            {
                union.add(second.get(index));
            }
        }
        return union;
    }

    /**
     * Finds the first pool whose name equals name and returns its distinct from nids. Unnamed
     * pools are skipped, and null is returned when no pool matches. getPool only appends a pool
     * after building it, so only earlier pools can be found.
     */
    public ArrayList<Long> getPoolNidsFromByName(ArrayList<ResultsPool> pools, String name)
    {
        for (int poolIndex=0;poolIndex<pools.size();poolIndex++)
        {
            ResultsPool po = pools.get(poolIndex);
            if (po.results_pool_name == null)
                continue;
            if (po.results_pool_name.equals(name))
            {
                Collection<NarrRecord> dbRecords = po.getPool();
                return getNidsFromDbRecords(dbRecords);
            }
        }
        return null;
    }

    /**
     * Like getPoolNidsFromByName, but collects the toA column of the matched pool's records.
     */
    public ArrayList<Long> getPoolNidsToByName(ArrayList<ResultsPool> pools, String name)
    {
        for (int poolIndex=0;poolIndex<pools.size();poolIndex++)
        {
            ResultsPool po = pools.get(poolIndex);
            if (po.results_pool_name == null)
                continue;
            if (po.results_pool_name.equals(name))
            {
                Collection<NarrRecord> dbRecords = po.getPool();
                return getNidsToDbRecords(dbRecords);
            }
        }
        return null;
    }

    /**
     * Collects the distinct from nids of the records, in first-seen order.
     */
    public ArrayList<Long> getNidsFromDbRecords(Collection<NarrRecord> dbRecords)
    {
        ArrayList<Long> froms = new ArrayList<Long>();
        for (NarrRecord nr : dbRecords)
        {
            Long from_nid = nr.getFromNid();
            if (!froms.contains(from_nid))
                froms.add(from_nid);
        }
        return froms;
    }

    /**
     * Collects the distinct toA values of the records, in first-seen order, ready for an IN
     * condition.
     */
    public ArrayList<Long> getNidsToDbRecords(Collection<NarrRecord> dbRecords)
    {
        ArrayList<Long> to_nids = new ArrayList<Long>();
        for (NarrRecord nr : dbRecords)
        {
            Long to_nid = nr.getToA();
            if (!to_nids.contains(to_nid))
                to_nids.add(to_nid);
        }
        return to_nids;
    }

    /**
     * Inside one pool, several attribute elements and one full relation element are combined with
     * AND into a single query. An element that sets results_pool_name closes the pool, and every
     * element after it is deferred. Malformed elements are dropped and are not returned.
     */
    public JsonArray getPool(ArrayList<ResultsPool> pools, JsonArray ja)
    {
        //builds one pool from the leading elements and adds it to pools;
        //elements that belong to later pools are returned for the next call.

        JsonArray lo = new JsonArray();

        // The lambda below may only capture effectively final locals, so values found inside it
        // are passed out through these holders.
        AtomicReference<String> resultsPoolName = new AtomicReference<String>();
        AtomicReference<String> poolType = new AtomicReference<String>();
        AtomicReference<String> debug = new AtomicReference<String>();

        // The lambda's result becomes the pool's records. The lookup branches return their own
        // fetch early and leave the query being built unused.
        Collection<NarrRecord> pool = Db.useDSLContext(ctx -> {

            SelectQuery<Record> query = ctx.selectQuery();
            query.addFrom(Narr.NARR);

            Boolean bHASFULLRELONALREADY = false;
            int conditions = 0;
            Boolean bEXIT = false;

            // bHASFULLRELONALREADY marks that a full relation element has been applied. conditions
            // counts attribute filters, and bEXIT forces every later element into the leftovers.
            for (int i=0;i<ja.size();i++)
            {
                // Each element must be a JSON object; a JSON null entry comes back as null and is
                // skipped.
                JsonObject element = (JsonObject)ja.get(i);

                if (element == null)
                {
                    logger.info("no element, continue");
                    continue;
                }

                // A pool name set by an earlier element of this call closes the pool, so this
                // element and all later ones go to the next call.
                if ((resultsPoolName.get() != null) || bEXIT)
                {
                    logger.info("results pool name set, continue");
                    lo.add(element);
                    continue;
                }

                // The five required keys are checked in turn. An element missing any of them is
                // dropped outright, not deferred.
                if (element.getAsJsonObject().get("from") == null)
                {
                    logger.info("no from, skip/continue");
                    continue;
                }

                if (element.getAsJsonObject().get("reln") == null)
                {
                    logger.info("no reln, skip/continue");
                    continue;
                }

                if (element.getAsJsonObject().get("to") == null)
                {
                    logger.info("no to, skip/continue");
                    continue;
                }

                if (element.getAsJsonObject().get("type") == null)
                {
                    logger.info("no type, skip/continue");
                    continue;
                }

                if (element.getAsJsonObject().get("to_type") == null)
                {
                    logger.info("no to_type, skip/continue");
                    continue;
                }

                // The from and reln parts must each carry val and op strings, which are read
                // before any branch can skip the element.
                JsonObject fromE = element.getAsJsonObject().get("from").getAsJsonObject();
                String fromVal = fromE.get("val").getAsString();
                String fromOp = fromE.get("op").getAsString();
                Condition fromPoolCondition = null;

                // An earlier pool can restrict the from nids: slot from uses its from nids, slot
                // toA its toA values, and no slot means from. If no pool has that name, no
                // restriction is added.
                if (fromE.get("use_results_from_pool") != null)
                {
                    String use_results_from_pool = fromE.get("use_results_from_pool").getAsString();
                    ArrayList<Long> nids_from_pool = null;

                    // An unknown slot drops the whole element, before its pool name, pool type or
                    // debug value is recorded.
                    if (fromE.get("slot") != null)
                    {
                        String slot = fromE.get("slot").getAsString();

                        if (slot.equals("from"))
                            nids_from_pool = getPoolNidsFromByName(pools, use_results_from_pool);
                        else if (slot.equals("toA"))
                            nids_from_pool = getPoolNidsToByName(pools, use_results_from_pool);
                        else
                        {
                            logger.info("unhandled from slot");
                            continue;
                        }
                    }
                    else
                    {
                        nids_from_pool = getPoolNidsFromByName(pools, use_results_from_pool);
                    }

                    // Built here but added to the query only by the branch that handles this
                    // element.
                    if (nids_from_pool != null) {
                        Long nids_array[];
                        nids_array = new Long[nids_from_pool.size()];
                        nids_array = nids_from_pool.toArray(nids_array);
                        fromPoolCondition = Narr.NARR.FROM_NID.in(nids_array);
                    }
                }

                JsonObject relnE = element.getAsJsonObject().get("reln").getAsJsonObject();
                String relnVal = relnE.get("val").getAsString();
                String relnOp = relnE.get("op").getAsString();

                // Both values are narrowed to byte. For example, a type of 257 becomes 1, and 200
                // becomes -56.
                byte  toType = (byte)element.get("to_type").getAsInt();
                byte type = (byte)element.get("type").getAsInt();

                // These are recorded before the type checks below. If the element is later
                // deferred, its name is cleared again and everything after it is deferred too.
                if (element.get("results_pool_name") != null) {

                    resultsPoolName.set(element.get("results_pool_name").getAsString());

                }

                // Checked later against lookup_pool to enable the DOWNLINE and DATE_ operations;
                // it is also stored on the finished pool.
                if (element.get("pool_type") != null) {

                    poolType.set(element.get("pool_type").getAsString());

                }

                // Passed to the ResultsPool constructor along with the records and the pool name.
                if (element.get("debug") != null)
                {
                    debug.set(element.get("debug").getAsString());
                }

                //conditions for processing
                if ((type == 1) && (toType == AnneConstants.TO_TYPE_ANNE))
                {
                    //to is bignumber

                    Long relnLong2 = NidUtils.getSignedLong(relnVal);

                    // The class/instance, owned-by, sponsored-by and name relations filter a
                    // column of NARR directly. They end with continue, so they never take the
                    // single full-relation slot and several of them can share one pool.
                    if (relnLong2.equals(AnneConstants.NID_CLASS) || (relnLong2.equals(AnneConstants.NID_INST)))
                    {
                        //it's a class or instance request

                        JsonObject toE2 = element.getAsJsonObject().get("to").getAsJsonObject();
                        String toVal2 = toE2.get("val").getAsString();
                        String toOp2 = toE2.get("op").getAsString();

                        // The to value is read as a signed long nid, and op = or != compares it
                        // with the BE column.
                        Long toLong2 = NidUtils.getSignedLong(toVal2);

                        if (toOp2.equals("="))
                        {
                            query.addConditions(Narr.NARR.BE.eq(toLong2));
                            conditions++;
                        }
                        else if (toOp2.equals("!="))
                        {
                            query.addConditions(Narr.NARR.BE.notEqual(toLong2));
                            conditions++;
                        }


                        // This extra increment makes conditions positive even when the op is
                        // neither = nor !=, so a later element whose type is not 1 is deferred.
                        conditions++;
                        if (fromPoolCondition != null)
                            query.addConditions(fromPoolCondition);
                        continue;

                    }
                    else if (relnLong2.equals(AnneConstants.NID_OWNED_BY))
                    {
                        JsonObject toE2 = element.getAsJsonObject().get("to").getAsJsonObject();
                        String toVal2 = toE2.get("val").getAsString();
                        String toOp2 = toE2.get("op").getAsString();

                        Long toLong2 = NidUtils.getSignedLong(toVal2);

                        // Same shape as the class branch, on OWNED_BY, but with no extra
                        // increment, so an unknown op leaves conditions unchanged.
                        if (toOp2.equals("="))
                        {
                            query.addConditions(Narr.NARR.OWNED_BY.eq(toLong2));
                            conditions++;
                        }
                        else if (toOp2.equals("!="))
                        {
                            query.addConditions(Narr.NARR.OWNED_BY.notEqual(toLong2));
                            conditions++;
                        }

                        if (fromPoolCondition != null)
                            query.addConditions(fromPoolCondition);
                        continue;

                    }
                    else if (relnLong2.equals(AnneConstants.NID_SPONSORED_BY))
                    {
                        JsonObject toE2 = element.getAsJsonObject().get("to").getAsJsonObject();
                        String toVal2 = toE2.get("val").getAsString();
                        String toOp2 = toE2.get("op").getAsString();

                        Long toLong2 = NidUtils.getSignedLong(toVal2);

                        if (toOp2.equals("="))
                        {
                            query.addConditions(Narr.NARR.SPONSORED_BY.eq(toLong2));
                            conditions++;
                        }
                        else if (toOp2.equals("!="))
                        {
                            query.addConditions(Narr.NARR.SPONSORED_BY.notEqual(toLong2));
                            conditions++;
                        }

                        if (fromPoolCondition != null)
                            query.addConditions(fromPoolCondition);
                        continue;

                    }
                    else if (relnLong2.equals(AnneConstants.NID_NAME))
                    {
                        JsonObject toE2 = element.getAsJsonObject().get("to").getAsJsonObject();
                        String toVal2 = toE2.get("val").getAsString();
                        String toOp2 = toE2.get("op").getAsString();

                        // The name relation compares TEXT with the raw string, not a nid. LIKE
                        // uses the SQL pattern with case ignored.
                        if (toOp2.equals("="))
                        {
                            query.addConditions(Narr.NARR.TEXT.eq(toVal2));
                            conditions++;
                        }
                        else if (toOp2.equals("!="))
                        {
                            query.addConditions(Narr.NARR.TEXT.notEqual(toVal2));
                            conditions++;
                        }
                        else if (toOp2.equals("LIKE"))
                        {
                            // The to value passes through as the pattern, so the caller supplies
                            // any % or _ wildcards.
                            query.addConditions(Narr.NARR.TEXT.likeIgnoreCase(toVal2));
                            conditions++;
                        }

                        if (fromPoolCondition != null)
                            query.addConditions(fromPoolCondition);
                        continue;

                    }




                }


                // Only one full relation element fits in a pool, so any later one is sent to the
                // next pool.
                if (bHASFULLRELONALREADY)
                {
                    lo.add(element);
                    if (resultsPoolName.get() != null)
                    {
                        resultsPoolName.set(null);
                        bEXIT = true;
                    }
                    continue;
                }

                // A pool that already has attribute filters accepts a full relation element only
                // of type 1; others start a new pool.
                if (conditions > 0)
                {
                    if (type != 1)
                    {
                        lo.add(element);
                        if (resultsPoolName.get() != null)
                        {
                            resultsPoolName.set(null);
                            bEXIT = true;
                        }
                        continue;
                    }
                }

                // From here this element supplies the from, reln, type and to filters. Each filter
                // applies only when its op is = and its value is non-empty.
                bHASFULLRELONALREADY = true;
                if (fromPoolCondition != null)
                    query.addConditions(fromPoolCondition);

                //this requires the full relon..
                if (!fromVal.equals(""))
                {
                    // An empty from val means any from nid. Ops other than = add no from filter.
                    Long fromLong = NidUtils.getSignedLong(fromVal);

                    if (fromOp.equals("="))
                    {
                        query.addConditions(Narr.NARR.FROM_NID.eq(fromLong));
                    }
                }


                if (!relnVal.equals(""))
                {
                    Long relnLong = NidUtils.getSignedLong(relnVal);

                    if (relnOp.equals("="))
                    {
                        query.addConditions(Narr.NARR.RELN.eq(relnLong));
                    }
                }

                // A type or to_type of 0, or one that became negative in the byte cast, adds no
                // filter.
                if (type > 0)
                {
                    query.addConditions(Narr.NARR.TYPE.eq(type));
                }

                if (toType > 0) {
                    query.addConditions(Narr.NARR.TO_TYPE.eq(toType));
                }

                // The to part selects one of the branches below: a lookup operation, a reference
                // to an earlier pool, or a plain equality.
                JsonObject toE = element.getAsJsonObject().get("to").getAsJsonObject();
                String toVal = toE.get("val").getAsString();
                String toOp = toE.get("op").getAsString();

                // Lookup operations apply only once pool_type lookup_pool has been given by this
                // element or an earlier one of the pool. Each one replaces the whole query and
                // moves every element after this one to the leftovers.
                if (toOp.equals("DOWNLINE") && poolType.get().equals("lookup_pool"))
                {
                    String downline = toE.get("reln_down").getAsString();
                    Long downline_nid = NidUtils.getSignedLong(downline);
                    Long toLong = NidUtils.getSignedLong(toVal);
                    Long owned_by = AnneConstants.NID_ANNE;
                    int max_gens = 4;

                    // max_gens defaults to 4, and values above 4 still stop at four levels.
                    // owned_by is always NID_ANNE here.
                    if (toE.get("max_gens") != null)
                    {
                        max_gens = toE.get("max_gens").getAsInt();

                        // The remaining elements are copied without any checks; the next getPool
                        // call validates them.
                        for (int ii=(i+1);ii<ja.size();ii++)
                            lo.add(ja.get(ii));

                        return buildDownlinePool(ctx, toLong, downline_nid, max_gens, owned_by);
                    }

                    for (int ii=(i+1);ii<ja.size();ii++)
                        lo.add(ja.get(ii));

                    return buildDownlinePool(ctx, toLong, downline_nid, 4, owned_by);
                }


                else if (toOp.equals("DATE_LESSTHAN") && poolType.get().equals("lookup_pool"))
                {
                    // The to val must be an integer, compared with TO_S cast to Integer; rows
                    // whose TO_S is not numeric depend on how the database handles the cast.
                    int epochdatedelta = toE.get("val").getAsInt();

                    // Every date lookup uses the same three fixed filters (BE, OWNED_BY and RELN)
                    // and varies only the comparison on TO_S.
                    SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR).where(Narr.NARR.BE.eq(AnneConstants.NID_DATE_GREGORIAN).and(Narr.NARR.OWNED_BY.eq(AnneConstants.NID_ANNE)).and(Narr.NARR.RELN.eq(AnneConstants.NID_ANNE_EPOCH_DAY)).and(Narr.NARR.TO_S.cast(Integer.class).lessThan(epochdatedelta)));
                    for (int ii=(i+1);ii<ja.size();ii++)
                        lo.add(ja.get(ii));

                    return request.fetch();
                }
                else if (toOp.equals("DATE_GREATERTHAN") && poolType.get().equals("lookup_pool"))
                {
                    int epochdatedelta = toE.get("val").getAsInt();

                    SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR).where(Narr.NARR.BE.eq(AnneConstants.NID_DATE_GREGORIAN).and(Narr.NARR.OWNED_BY.eq(AnneConstants.NID_ANNE)).and(Narr.NARR.RELN.eq(AnneConstants.NID_ANNE_EPOCH_DAY)).and(Narr.NARR.TO_S.cast(Integer.class).greaterThan(epochdatedelta)));
                    for (int ii=(i+1);ii<ja.size();ii++)
                        lo.add(ja.get(ii));

                    return request.fetch();
                }
                else if (toOp.equals("DATE_EQUAL") && poolType.get().equals("lookup_pool"))
                {
                    int epochdate = toE.get("val").getAsInt();

                    SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR).where(Narr.NARR.BE.eq(AnneConstants.NID_DATE_GREGORIAN).and(Narr.NARR.OWNED_BY.eq(AnneConstants.NID_ANNE)).and(Narr.NARR.RELN.eq(AnneConstants.NID_ANNE_EPOCH_DAY)).and(Narr.NARR.TO_S.cast(Integer.class).eq(epochdate)));
                    for (int ii=(i+1);ii<ja.size();ii++)
                        lo.add(ja.get(ii));

                    return request.fetch();
                }
                else if (toOp.equals("DATE_BETWEEN") && poolType.get().equals("lookup_pool"))
                {
                    // When a bound is missing the element is dropped, but the from, reln and type
                    // filters it has already added stay on the query.
                    if (toE.get("date_min") == null || toE.get("date_max") == null)
                    {
                        logger.info("no date_min/date_max provided on DATE_BETWEEN op, skip/continue");
                        continue;
                    }

                    if (toE.get("date_min").getAsString() == null)
                    {
                        logger.info("no date_min provided on DATE_BETWEEN op, skip/continue");
                        continue;
                    }

                    if (toE.get("date_max").getAsString() == null)
                    {
                        logger.info("no date_max provided on DATE_BETWEEN op, skip/continue");
                        continue;
                    }

                    // SQL BETWEEN includes both bounds, so date_min 10 and date_max 12 match 10,
                    // 11 and 12.
                    int date_min = toE.get("date_min").getAsInt();
                    int date_max = toE.get("date_max").getAsInt();

                    // Same fixed filters as the other date lookups, with both bounds applied.
                    SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR).where(Narr.NARR.BE.eq(AnneConstants.NID_DATE_GREGORIAN).and(Narr.NARR.OWNED_BY.eq(AnneConstants.NID_ANNE)).and(Narr.NARR.RELN.eq(AnneConstants.NID_ANNE_EPOCH_DAY)).and(Narr.NARR.TO_S.cast(Integer.class).between(date_min,date_max)));
                    for (int ii=(i+1);ii<ja.size();ii++)
                        lo.add(ja.get(ii));

                    return request.fetch();

                }

                else if (toVal.equals("{}"))
                {
                    // A to val of {} takes the to nids from an earlier pool. use_results_from_pool
                    // is required here, and the slot rules match the from side.
                    String use_results_from_pool = toE.get("use_results_from_pool").getAsString();
                    ArrayList<Long> nids_pool = null;

                    if (toE.get("slot") != null)
                    {
                        String slot = toE.get("slot").getAsString();

                        if (slot.equals("from"))
                            nids_pool = getPoolNidsFromByName(pools, use_results_from_pool);
                        else if (slot.equals("toA"))
                            nids_pool = getPoolNidsToByName(pools, use_results_from_pool);
                        else
                        {
                            logger.info("unhandled slot");
                            continue;
                        }
                    }
                    else
                    {
                        nids_pool = getPoolNidsFromByName(pools, use_results_from_pool);
                    }

                    // If no pool has that name, the element adds no to filter.
                    if (nids_pool != null) {
                        Long in_ids[];
                        in_ids = new Long[nids_pool.size()];
                        in_ids = nids_pool.toArray(in_ids);
                        query.addConditions(Narr.NARR.TO_A.in(in_ids));
                    }


                }
                else if (toType == AnneConstants.TO_TYPE_ANNE)
                {
                    // A TO_TYPE_ANNE value is parsed as a signed long and matched against TO_A
                    // only for op =.
                    Long toLong = NidUtils.getSignedLong(toVal);
                    if (toOp.equals("="))
                    {
                        query.addConditions(Narr.NARR.TO_A.eq(toLong));
                    }
                }
                else if (toType == AnneConstants.TO_TYPE_STRING)
                {
                    // A string value is matched against TO_S only for op =; other ops add nothing.
                    if (toOp.equals("="))
                    {
                        query.addConditions(Narr.NARR.TO_S.eq(toVal));
                    }
                }


            }
            // jOOQ joins all added conditions with AND. A query with none returns every row of
            // NARR.
            return query.fetchInto(NarrRecord.class);
        });

        // The pool keeps its name only if the closing element was not deferred. The downline and
        // date lookups keep the name of the element that triggered them.
        ResultsPool pcdx = new ResultsPool(pool, resultsPoolName.get(), debug.get());
        pools.add(pcdx);
        // poolNum is the pool's 1-based position in the list.
        pcdx.poolNum = pools.size();
        pcdx.poolType = poolType.get();
        return lo;
    }


    /**
     * Follows reln links out from nid for up to four levels, one query per level. Each level
     * queries the distinct to nids of the level before. It stops at the first empty level and
     * returns all levels joined, in level order. Duplicates across levels are kept.
     */
    public Collection<NarrRecord> buildDownlinePool(DSLContext ctx, Long nid, Long reln, int max_gens, Long owned_by)
    {
        // Level 1 follows reln from the start nid only, and every level keeps the same owned_by
        // and reln filters.
        SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR).where(Narr.NARR.FROM_NID.eq(nid).and(Narr.NARR.OWNED_BY.eq(owned_by)).and(Narr.NARR.RELN.eq(reln)));
        Collection<NarrRecord> dbRecords = request.fetch();

        // An empty first level is returned as it is. Only max_gens 1 stops here. Values of 2 and 3
        // stop after that level, and larger values run until level 4.
        if ((max_gens == 1) || (dbRecords.size() == 0))
            return dbRecords; //dbRecords is from first fetch so just return that..

        // The distinct toA values of one level become the from nids of the next level's IN query.
        ArrayList<Long> nids = new ArrayList<Long>();

        for (NarrRecord rel : dbRecords)
        {
            if (!nids.contains(rel.getToA()))
                nids.add(rel.getToA());
        }

        // Each later level queries only the nids reached by the level before, so a level whose
        // targets have no onward links ends the walk.
        SelectConditionStep<NarrRecord> request2 = ctx.selectFrom(Narr.NARR).where(Narr.NARR.FROM_NID.in(nids).and(Narr.NARR.OWNED_BY.eq(owned_by)).and(Narr.NARR.RELN.eq(reln)));
        Collection<NarrRecord> dbRecords2 = request2.fetch();

        // Example: with max_gens 2 and five level-two rows, the three-argument join is never
        // reached, and the seven rows of levels one and two are returned together.
        if ((max_gens == 2) || (dbRecords2.size() == 0))
        {
            if (dbRecords2.size() == 0)
                return dbRecords;
            else
                return joinCollections(dbRecords,dbRecords2);  //request from members of first request only..
        }

        // Level-two targets, deduplicated, as the from set for level three.
        ArrayList<Long> nids2 = new ArrayList<Long>();

        for (NarrRecord rel2 : dbRecords2)
        {
            if (!nids2.contains(rel2.getToA()))
                nids2.add(rel2.getToA());
        }

        SelectConditionStep<NarrRecord> request3 = ctx.selectFrom(Narr.NARR).where(Narr.NARR.FROM_NID.in(nids2).and(Narr.NARR.OWNED_BY.eq(owned_by)).and(Narr.NARR.RELN.eq(reln)));
        Collection<NarrRecord> dbRecords3 = request3.fetch();

        if ((max_gens == 3) || (dbRecords3.size() == 0))
        {
            if (dbRecords3.size() == 0)
                return joinCollections(dbRecords,dbRecords2);           //request 2 records are leaves
            else
                return joinCollections(dbRecords,dbRecords2,dbRecords3);
        }

        // Level-three targets, deduplicated, as the from set for level four, which is always the
        // last level.
        ArrayList<Long> nids3 = new ArrayList<Long>();

        for (NarrRecord rel3 : dbRecords3)
        {
            if (!nids3.contains(rel3.getToA()))
                nids3.add(rel3.getToA());
        }

        SelectConditionStep<NarrRecord> request4 = ctx.selectFrom(Narr.NARR).where(Narr.NARR.FROM_NID.in(nids3).and(Narr.NARR.OWNED_BY.eq(owned_by)).and(Narr.NARR.RELN.eq(reln)));
        // Level four is the deepest; its targets are not followed further.
        Collection<NarrRecord> dbRecords4 = request4.fetch();
        if (dbRecords4.size() == 0){
            return joinCollections(dbRecords,dbRecords2,dbRecords3);
        }else
            return joinCollections(dbRecords,dbRecords2,dbRecords3,dbRecords4);




    }


    /**
     * Copies n1 and then n2 into a new list, skipping a null argument and keeping duplicates and
     * order.
     */
    public Collection<NarrRecord> joinCollections(Collection<NarrRecord> n1,Collection<NarrRecord> n2)
    {
        Collection<NarrRecord> joined = new ArrayList<NarrRecord>();
        if (n1 != null)
            joined.addAll(n1);
        if (n2 != null)
            joined.addAll(n2);
        return joined;
    }

    /**
     * Three-way form of the same null-skipping, order-keeping concatenation.
     */
    public Collection<NarrRecord> joinCollections(Collection<NarrRecord> n1,Collection<NarrRecord> n2,Collection<NarrRecord> n3)
    {
        Collection<NarrRecord> joined = new ArrayList<NarrRecord>();
        if (n1 != null)
            joined.addAll(n1);
        if (n2 != null)
            joined.addAll(n2);
        if (n3 != null)
            joined.addAll(n3);
        return joined;
    }

    /**
     * Four-way form, used only for a downline that reaches its fourth level.
     */
    public Collection<NarrRecord> joinCollections(Collection<NarrRecord> n1,Collection<NarrRecord> n2,Collection<NarrRecord> n3,Collection<NarrRecord> n4)
    {
        Collection<NarrRecord> joined = new ArrayList<NarrRecord>();
        if (n1 != null)
            joined.addAll(n1);
        if (n2 != null)
            joined.addAll(n2);
        if (n3 != null)
            joined.addAll(n3);
        if (n4 != null)
            joined.addAll(n4);
        return joined;
    }

}
