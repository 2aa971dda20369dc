/*
 * Traces how a neuron id came to exist and which narr rows involve it. processRequest runs three
 * database queries in a fixed order. First it scans creation-type transactions at or above
 * lookback_height and recomputes the nid each would have produced, to find the creating one. Next
 * it lists every narr row where the nid is the sender or the ToA target, collecting their
 * transaction ids. Last it fetches those transactions and reports the ones with subtype 6 or 16.
 * The lists filled in the second step are what the third step queries and classifies, so the steps
 * must stay in this order.
 */
package nordeto.http.queries;

import nordeto.db.tables.Narr;
import nordeto.db.tables.Transaction;
import nordeto.db.tables.records.NarrRecord;
import nordeto.db.tables.records.TransactionRecord;
import nordeto.tx.tx.childrelons.MakeGlobalLocationTx;
import nordeto.tx.tx.selfrelons.MakeGlobalTx;
import nordeto.tx.tx.selfrelons.MakeKeylessNeuronTx;
import nordeto.utils.NidUtils;
import nordeto.utils.AnneConstants;

import qualelix.db.sql.Db;
import qualelix.http.APIServlet;
import qualelix.http.APITag;
import qualelix.http.ParameterException;
import qualelix.util.Convert;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collection;

import javax.servlet.http.HttpServletRequest;

import org.jooq.SelectConditionStep;

public final class Debug_newNeuron extends APIServlet.JsonRequestHandler {

    public Debug_newNeuron() {
        // Registers both nid and lookback_height as parameters under the HYPERGRAPH and UTILS
        // tags.
        super(new APITag[]{APITag.HYPERGRAPH, APITag.UTILS}, "nid", "lookback_height");
    }

    @Override
    protected JsonElement processRequest(HttpServletRequest req) throws ParameterException {

        Long nid_to_find = NidUtils.getNid(req,"nid",false);

        // Integer.valueOf throws NumberFormatException for a missing or non-numeric
        // lookback_height, and nothing here catches it.
        Integer height = Integer.valueOf(req.getParameter("lookback_height"));

        /*   1st across txs   */

        Collection<TransactionRecord> txs = Db.useDSLContext(ctx -> {

            // The where clause is the OR of three (subtype, type) pairs: subtype 1 with the
            // MakeGlobalTx type, subtype 3 with the keyless neuron type, and subtype 3 with the
            // global location type. The and() that follows limits all three to heights at or above
            // the lookback height.
            SelectConditionStep<TransactionRecord> request = ctx.selectFrom(Transaction.TRANSACTION)
                    .where(Transaction.TRANSACTION.SUBTYPE.eq((byte) 1).and(Transaction.TRANSACTION.TYPE.eq(MakeGlobalTx.ANNE_TYPE.getType()))
                            .or(Transaction.TRANSACTION.SUBTYPE.eq((byte) 3).and(Transaction.TRANSACTION.TYPE.eq(MakeKeylessNeuronTx.ANNE_TYPE.getType())))
                            .or(Transaction.TRANSACTION.SUBTYPE.eq((byte) 3).and(Transaction.TRANSACTION.TYPE.eq(MakeGlobalLocationTx.ANNE_TYPE.getType())))
                    )
                    .and(Transaction.TRANSACTION.HEIGHT.greaterOrEqual(height));

            return request.fetch();
        });

        JsonObject jsonResp = new JsonObject();

        for(TransactionRecord tx : txs) {

            // the nid this tx would have created
            Long emulated_nid = NidUtils.getSeededLongFromAnotherLong(tx.getId());
            JsonObject jObj = new JsonObject();

            // equals compares the boxed Longs by value, so ids outside the small-value Long cache
            // still match.
            if(nid_to_find != null && emulated_nid.equals(nid_to_find)) {
                jObj.addProperty("info", "neuron created");
                jObj.addProperty("signed_txid", tx.getId().toString());
                jObj.addProperty("unsigned_txid", Convert.toUnsignedLong(tx.getId()));
                jObj.addProperty("node_height_at_broadcast", tx.getEcBlockHeight());
                jObj.addProperty("height", tx.getHeight());
                jObj.addProperty("emulated_nid", emulated_nid);

                // Each match replaces the "data" key, so if several transactions map to the sought
                // nid only the last one fetched is reported.
                jsonResp.add("data", jObj);
            }
        }

        /*   2nd across narrs where the nid is sender or target  */

        Collection<NarrRecord> dbRecords = Db.useDSLContext(ctx -> {

            SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR)
                    .where(Narr.NARR.FROM_NID.eq(nid_to_find)
                            .or(Narr.NARR.TO_A.eq(nid_to_find))
                    );

            // Rows come back ordered by ascending height, so the result array and the txids list
            // follow chain order.
            return request.orderBy(Narr.NARR.HEIGHT.asc()).fetch();
        });

        JsonArray jsonArr = new JsonArray();

        ArrayList<Long> txids = new ArrayList<>();
        ArrayList<Long> our_nid_as_to = new ArrayList<>();
        ArrayList<Long> our_nid_as_from = new ArrayList<>();

        for(NarrRecord r : dbRecords) {
            JsonObject jObj = new JsonObject();

            long reln = r.getValue(Narr.NARR.RELN);
            String info = "";
            if(reln == AnneConstants.NID_HANAI_OUT)
                info = "HANAI out";
            else if(reln == AnneConstants.NID_HANAI_OUT)
                info = "HANAI in";

            jObj.addProperty("info",info);

            jObj.addProperty("txid", Convert.toUnsignedLong(r.getValue(Narr.NARR.TRANSACTION_ID)));

            // Every narr row's transaction id is kept, duplicates included, so the third query can
            // fetch the transactions behind these rows.
            txids.add(r.getValue(Narr.NARR.TRANSACTION_ID));

            jObj.addProperty("from_text", r.getValue(Narr.NARR.TEXT));

            jObj.addProperty("type", r.getValue(Narr.NARR.TYPE));
            jObj.addProperty("from_nid", Convert.toUnsignedLong(r.getValue(Narr.NARR.FROM_NID)));

            // Rows where the sought nid is the sender go into our_nid_as_from, which later marks
            // subtype 16 transactions as the target's own.
            if(r.getFromNid().longValue() == nid_to_find.longValue()) {
                our_nid_as_from.add(r.getTransactionId());
            }

            jObj.addProperty("reln", Convert.toUnsignedLong(reln));

            byte to_type = r.getToType();
            jObj.addProperty("to_type", to_type);
            // to_s is chosen three ways. ToA types show the target id and also record the row when
            // the target is the sought nid. String-type rows of type 1 whose reln is NID_NAME show
            // the text column. Every other row shows TO_S as stored.
            if(AnneConstants.isToA__Type(to_type)) {
                jObj.addProperty("to_s", Convert.toUnsignedLong(r.getValue(Narr.NARR.TO_A)));
                if(r.getToA().longValue() == nid_to_find.longValue()) {
                    our_nid_as_to.add(r.getTransactionId());
                }
            } else if(to_type == AnneConstants.TO_TYPE_STRING && r.getValue(Narr.NARR.TYPE) == 1 && r.getValue(Narr.NARR.RELN).longValue() == AnneConstants.NID_NAME.longValue()) {
                    jObj.addProperty("to_s", r.getValue(Narr.NARR.TEXT)); // names carry their value in the text
            } else {
                jObj.addProperty("to_s", r.getValue(Narr.NARR.TO_S));
            }
            // The "time" field holds the block height; the wall-clock value is firstseen below.
            jObj.addProperty("time", r.getValue(Narr.NARR.HEIGHT));
            LocalDateTime ldt = r.getValue(Narr.NARR.FIRSTSEEN_TIS);
            // FIRSTSEEN_TIS carries no zone, so it is read as server-local time before conversion
            // to epoch milliseconds; a server in another time zone yields a different number for
            // the same row.
            jObj.addProperty("firstseen", ldt.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());

            Long parent = r.getValue(Narr.NARR.BE);
            // This and the optional id fields below are written only when the value is non-null
            // and non-zero, so a missing key means null or 0 in the row.
            if (parent != null && parent != 0) {
                jObj.addProperty("parent", Convert.toUnsignedLong(parent));
            }

            Long owned_by = r.getValue(Narr.NARR.OWNED_BY);
            if (owned_by != null && owned_by != 0) {
                jObj.addProperty("owned_by", Convert.toUnsignedLong(owned_by));
            }

            Long sponsored_by = r.getValue(Narr.NARR.SPONSORED_BY);
            if (sponsored_by != null && sponsored_by != 0) {
                jObj.addProperty("sponsored_by", Convert.toUnsignedLong(sponsored_by));
            }

            Long sys_ref_txid = r.getValue(Narr.NARR.SYS_REF_TXID);
            if (sys_ref_txid != null && sys_ref_txid != 0) {
                jObj.addProperty("sys_ref_txid", Convert.toUnsignedLong(sys_ref_txid));
            }

            Long annies = r.getValue(Narr.NARR.ANNIES);
            if (annies != null && annies != 0) {
                jObj.addProperty("annies", Convert.toUnsignedLong(annies));
            }

            jObj.addProperty("origin", r.getValue(Narr.NARR.ORIGIN));
            jObj.addProperty("rorigin", r.getValue(Narr.NARR.RORIGIN));

            jObj.addProperty("ntype", r.getValue(Narr.NARR.NTYPE));
            jObj.addProperty("freeze", r.getValue(Narr.NARR.FREEZE));

            Long relon_sponsor = r.getValue(Narr.NARR.RELON_SPONSOR);
            if (relon_sponsor != null && relon_sponsor != 0) {
                jObj.addProperty("relon_sponsor", Convert.toUnsignedLong(relon_sponsor));
            }

            jsonArr.add(jObj);
        }
        jsonResp.add("result", jsonArr);

        /*   3rd the transactions behind those narrs  */

        Collection<TransactionRecord> txsWithIds = Db.useDSLContext(ctx -> {
            // Fetches only the transactions referenced by the narr rows found above, in whatever
            // order the database returns them.
            SelectConditionStep<TransactionRecord> request = ctx.selectFrom(Transaction.TRANSACTION)
                    .where(Transaction.TRANSACTION.ID.in(txids));


            return request.fetch();
        });

        for(TransactionRecord txWithId : txsWithIds) {
            JsonObject jObj = new JsonObject();

            Long txId = txWithId.getId();

            // The label's "TARGET NID" prefix comes from the lists built in the narr pass: subtype
            // 6 checks our_nid_as_to and subtype 16 checks our_nid_as_from, each by a linear
            // contains scan.
            if(txWithId.getSubtype() == 6) {
                if(our_nid_as_to.contains(txId)) {
                    jObj.addProperty("info", "TARGET NID's hanai + collab request");
                } else {
                    jObj.addProperty("info", "hanai + collab request");
                }
            } else if(txWithId.getSubtype() == 16) {
                if (our_nid_as_from.contains(txId)) {
                    jObj.addProperty("info", "TARGET NID's hanai out request");
                } else {
                    jObj.addProperty("info", "hanai out request");
                }
            } else {
                continue; // other subtypes are not reported
            }

            jObj.addProperty("reminder", "official owner/sponsor change AFTER block " + txWithId.getHeight() + " mining in grace period");
            jObj.addProperty("signed_txid", txId.toString());
            jObj.addProperty("unsigned_txid", Convert.toUnsignedLong(txId));
            jObj.addProperty("height", txWithId.getHeight());

            // As with "data", each reported transaction replaces the "data2" key, so only the last
            // one iterated remains in the response.
            jsonResp.add("data2", jObj);
        }

        return jsonResp;
    }
}
