/*
 * Searches forward through blocks in the sync cache for a transaction whose id, run through
 * NidUtils.getSeededLongFromAnotherLong, yields a given missing nid. The walk starts at the cached
 * block with the given id and follows getNextBlock links. It checks only transactions whose
 * attachment type matches SelfRelonTx (subtypes 1, 3 and 14) or ChildRelonTx (subtype 3). The
 * first match is returned; null means nothing matched within the window or the cached chain ran
 * out.
 */
package nordeto;

import nordeto.tx.tx.childrelons.ChildRelonTx;
import nordeto.tx.tx.selfrelons.SelfRelonTx;
import nordeto.utils.NidUtils;

import qualelix.Attachment;
import qualelix.Transaction;
import qualelix.TransactionType;
import qualelix.util.SyncCacheImpl;

import java.util.List;

public class FutureTransactionFinder {

    /**
     * height only sets the base of the loop counter, and max_delta bounds how many blocks are
     * read: with height 100 and max_delta 5, h runs 101 to 104, so the starting block plus up to
     * three successors are scanned; a max_delta of 1 or less scans none.
     */
    public static Transaction futureExists(Long missing_nid, int height, int max_delta, Long blockId) {
        AnneBlockchainProcessor blockchainProcessor = ANNE.getBlockchainProcessor();
        SyncCacheImpl syncCache = blockchainProcessor.syncCache;

        System.out.println("futureExists check for missing id :"+missing_nid+" at height = "+height+" future look fwd: "+max_delta);
        System.out.println("sync cache height:"+blockchainProcessor.getLastSyncCacheHeight());

        Block thisBlock = syncCache.getBlock(blockId);

        for (int h = height + 1; h < height + max_delta; h++) {
            // A block the cache does not hold, whether the starting id or a successor, ends the
            // search with null rather than being skipped.
            if (thisBlock == null) return null;
            List<Transaction> block_txs = thisBlock.getTransactions();
            System.out.println("analyzing block h="+thisBlock.getHeight()+" txids:"+block_txs.size());
            for (Transaction tx : block_txs) {
                TransactionType txType = tx.getType();
                Attachment attachment = tx.getAttachment();
                // The top-level type is read from the attachment's transaction type, while the
                // subtype below comes from the transaction's own type.
                if (attachment.getTransactionType().getType() == SelfRelonTx.ANNE_TYPE.getType()) {
                    if (txType.getSubtype() == 3) {
                        Long emulated_nid = NidUtils.getSeededLongFromAnotherLong(tx.getId());
                        System.out.println("emulated_nid created from txid "+tx.getId()+" :: "+emulated_nid);
                        if (emulated_nid.equals(missing_nid))
                            return tx;
                    } else if (txType.getSubtype() == 1) {
                        Long emulated_nid = NidUtils.getSeededLongFromAnotherLong(tx.getId());
                        System.out.println("emulated_nid created from txid "+tx.getId()+" :: "+emulated_nid);
                        if (emulated_nid.equals(missing_nid))
                            return tx;
                    } else if (txType.getSubtype() == 14) {
                        Long emulated_nid = NidUtils.getSeededLongFromAnotherLong(tx.getId());
                        System.out.println("emulated_nid created from txid "+tx.getId()+" :: "+emulated_nid);
                        if (emulated_nid.equals(missing_nid))
                            return tx;
                    }
                } else if (attachment.getTransactionType().getType() == ChildRelonTx.ANNE_TYPE.getType()) {
                    if (txType.getSubtype() == 3) {
                        Long emulated_nid = NidUtils.getSeededLongFromAnotherLong(tx.getId());
                        System.out.println("emulated_nid created from txid "+tx.getId()+" :: "+emulated_nid);
                        if (emulated_nid.equals(missing_nid))
                            return tx;
                    }
                        //skip looking at any other child relon tx types right now
                }
            }
            // Moving by successor link means h only counts steps; the block examined is whichever
            // one the link chain reaches.
            thisBlock = syncCache.getNextBlock(thisBlock.getId());
        }

        return null;
    }

}
