/*
 * Keeps two in-memory maps around rollbacks. txH holds the height at which each transaction id was
 * first added, and nids holds the height of the latest rollback that removed each nid. Callers add
 * to txH with addTxH, test it with txidExists and prune it with cleanMap; addRemovedNidToList,
 * nidExists and printNidExists handle removed nids. lookBack is a diagnostic: it searches
 * confirmed transactions of three creating types, and then the unconfirmed store, for transactions
 * whose seeded id equals a nid, and logs each find with the relons found for those ids.
 */
package nordeto.utils;

import nordeto.ANNE;
import nordeto.db.tables.Transaction;
import nordeto.db.tables.records.NarrRecord;
import nordeto.db.tables.records.TransactionRecord;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.tx.tx.childrelons.MakeGlobalLocationTx;
import nordeto.tx.tx.selfrelons.MakeGlobalTx;
import nordeto.tx.tx.selfrelons.MakeKeylessNeuronTx;

import qualelix.db.sql.Db;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jooq.SelectConditionStep;

public class TxHTracker {

    /**
     * Maps a transaction id to the height it was first added at; addTxH never overwrites an entry,
     * and cleanMap prunes old heights.
     */
    public HashMap<Long,Integer> txH = new HashMap<>();

    // hash of all removed nids at rollback
    public HashMap<Long,Integer> nids = new HashMap<>();

    public int last_rollback_h = 0;

    public TxHTracker() {
        CDEBUG.printRed("TxHTracker init","");
    }

    public Boolean txidExists(Long txid) {
        if (txH.containsKey(txid)) {
            return true;
        } else return false;
    }

    public void addTxH(Long txid, int h) {
        if (!txH.containsKey(txid)) {
            txH.put(txid, h);
        }
    }

    /**
     * Map.remove(key, value) deletes only when the stored height equals h, so a txid recorded at
     * 100 stays if removed with 101.
     */
    public void removeTxH(Long txid, int h) {
        if (txH.containsKey(txid)) {
            txH.remove(txid,h);
        }
    }

    public Boolean nidExists(Long nid) {
        if (nids.containsKey(nid)) {
            return true;
        } else return false;
    }


    /**
     * Logs and returns a message naming the rollback height, or returns null without logging when
     * the nid was never recorded.
     */
    public String printNidExists(Long nid) {
        if (nids.containsKey(nid)) {
            String msg = "nid:*" + nid + "* exists in txhtrack from popped off block at h=" + nids.get(nid);
            NetworkParametersAnneBase.getInstance().scatLog(msg);
            return msg;
        } else return null;
    }

    /**
     * Builds a report of where nid_to_find came from and appends it to msgs, which is also the
     * return value.
     */
    public ArrayList<String> lookBack(Long nid_to_find, int height, ArrayList<String>msgs) {

        Collection<TransactionRecord> txs = Db.useDSLContext(ctx -> {
            // jOOQ nests the chain as ((subtype 1 and MakeGlobalTx) or (subtype 3 and
            // MakeKeylessNeuronTx) or (subtype 3 and MakeGlobalLocationTx)) and height >= height.
            SelectConditionStep<TransactionRecord> request = ctx.selectFrom(Transaction.TRANSACTION)
                    .where(Transaction.TRANSACTION.SUBTYPE.eq((byte) 1)
                            .and(Transaction.TRANSACTION.TYPE.eq(MakeGlobalTx.ANNE_TYPE.getType()))
                            .or(Transaction.TRANSACTION.SUBTYPE.eq((byte) 3).and(Transaction.TRANSACTION.TYPE.eq(MakeKeylessNeuronTx.ANNE_TYPE.getType())))
                            .or(Transaction.TRANSACTION.SUBTYPE.eq((byte) 3).and(Transaction.TRANSACTION.TYPE.eq(MakeGlobalLocationTx.ANNE_TYPE.getType()))))
                    .and(Transaction.TRANSACTION.HEIGHT.greaterOrEqual(height));

            return request.fetch();

        });

        ArrayList<Long>creating_txids = new ArrayList<>();

        for (TransactionRecord tx : txs) {
            // Each candidate's nid is recomputed from its transaction id and compared; a null
            // nid_to_find matches nothing, though the queries still run.
            Long emulated_nid = NidUtils.getSeededLongFromAnotherLong(tx.getId());
            if (nid_to_find != null && emulated_nid.equals(nid_to_find)) {
                int h_created = tx.getHeight();
                int h_broadcast = tx.getEcBlockHeight();
                long txid = tx.getId();
                String msg = "create h=" + h_created + " broadcasts h=" + h_broadcast + " spawning txid=" + txid;
                msgs.add(msg);
                NetworkParametersAnneBase.getInstance().scatLog(msg);
                creating_txids.add(txid);
            }
        }
        if (creating_txids.size()>0) {
            // Relons recorded under the matching transaction ids are listed after them.
            Collection<NarrRecord> relons = RelonQueries.getRelonsByTxids(creating_txids);
            for (NarrRecord rel : relons) {
                String msg = " spawning txid=" + rel.getTransactionId() + " h=" + rel.getHeight();
                NetworkParametersAnneBase.getInstance().scatLog(msg);
                msgs.add(msg);
            }

        }

        List<qualelix.Transaction> Unconfirmed_txids = ANNE.getStores().getUnconfirmedTransactionStore().getAll();

        ArrayList<Long>creating_txids_unconf = new ArrayList<>();

        for (qualelix.Transaction tx : Unconfirmed_txids) {
            Long emulated_nid = NidUtils.getSeededLongFromAnotherLong(tx.getId());
            if (nid_to_find != null && emulated_nid.equals(nid_to_find)) {
                int h_created = tx.getHeight();
                // An unconfirmed transaction reporting Integer.MAX_VALUE as its height is shown as
                // -1.
                if (h_created==Integer.MAX_VALUE)h_created=-1;
                long h_broadcast = tx.getECBlockHeight();
                // Once the oop_TBAB_MinusOne fork fix applies at the current height, the reported
                // broadcast height is raised by one.
                if (ForkFixes.isFix(ANNE.getHeight(), ForkFixes.oop_TBAB_MinusOne)) h_broadcast += 1;
                long txid = tx.getId();
                String msg = "unconf create h=" + h_created + " broadcasts h=" + h_broadcast + " spawning txid=" + txid;
                NetworkParametersAnneBase.getInstance().scatLog(msg);
                msgs.add(msg);
                // NOTE not the same as the txids we're looking for...
                creating_txids_unconf.add(txid);
            }
        }


        if (creating_txids_unconf.size()>0) {
            Collection<NarrRecord> relons = RelonQueries.getRelonsByTxids(creating_txids_unconf);
            for (NarrRecord rel : relons) {
                String msg = "unconf spawning txid=" + rel.getTransactionId() + " h=" + rel.getHeight();
                NetworkParametersAnneBase.getInstance().scatLog(msg);
                msgs.add(msg);
            }

        }


        return msgs;

    }

    /**
     * Keeps the latest rollback height per nid: a nid removed at 200 and again at 198 ends up
     * holding 198.
     */
    public void addRemovedNidToList(Long nid, int h) {

        if (!nids.containsKey(nid)) {
            nids.put(nid, h);
        } else {
            nids.replace(nid, h);
        }

        if (ANNE.getBlockchainProcessor().isLive()) {
            NetworkParametersAnneBase.getInstance().scatLog("removed nid "+nid+" (" + NidUtils.getUnsignedString(nid) + ") at rollback h=" + h);
        }

    }


    public int CACHE_FOR_X_BLOCKS = 5;
    /**
     * Drops txH entries below max(1, h - CACHE_FOR_X_BLOCKS), so h=100 removes heights up to 94
     * and keeps 95; the nids map is not pruned here.
     */
    public void cleanMap(int h) {

        int low = Math.max(1,h-CACHE_FOR_X_BLOCKS);

        Iterator<Map.Entry<Long, Integer>> iterator = txH.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<Long, Integer> entry = iterator.next();
            if (entry.getValue() < low) {
                // Removing through the iterator avoids the ConcurrentModificationException that
                // removing from the map mid-iteration would throw.
                iterator.remove();  // Remove the entry if value < low
            }
        }
    }

    public int getCount() {
        return txH.size();
    }

    public int getNidCount() {
        return nids.size();
    }
}
