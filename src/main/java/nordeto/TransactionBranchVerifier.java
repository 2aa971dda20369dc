/*
 * Checks whether transactions fit this node's chain by their EC block: whether that block is
 * present locally, and whether its height lies within a small window of our height or of a peer's
 * last known height for mempool traffic. Several checks shift by one block once ForkFixes reports
 * oop_TBAB_MinusOne active at ANNE.getHeight(), matching getECBlock, which then picks the block
 * before the last. All chain state comes from the Blockchain given to the constructor.
 * addInPreNids separately feeds nids derived from certain transaction ids into a NidFixer.
 */
package nordeto;

import nordeto.net.NetworkParametersAnneBase;
import nordeto.peer.Peer;
import nordeto.tx.tx.childrelons.MakeGlobalLocationTx;
import nordeto.tx.tx.selfrelons.MakeGlobalTx;
import nordeto.tx.tx.selfrelons.MakeKeylessNeuronTx;
import nordeto.utils.ForkFixes;
import nordeto.utils.NidUtils;
import nordeto.utils.NidFixer;

import qualelix.Blockchain;
import qualelix.Transaction;
import qualelix.TransactionType;
import qualelix.util.JSON;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class TransactionBranchVerifier {
    private static final Logger logger = LoggerFactory.getLogger(TransactionBranchVerifier.class);

    private final Blockchain blockchain;

    public TransactionBranchVerifier(final Blockchain blockchain) {
        this.blockchain = blockchain;
    }

    /**
     * Rejects a timestamp older than the last block with IllegalArgumentException; the timestamp
     * plays no other part in choosing the block.
     */
    public Block getECBlock(int timestamp) {
        Block block = blockchain.getLastBlock();
        if (timestamp < block.getTimestamp()) {
            throw new IllegalArgumentException("Timestamp cannot be earlier than last block timestamp: "+block.getTimestamp());
        }

        // once the fix is active, use the block before the last one when it is available
        if (ForkFixes.isFix(ANNE.getHeight(), ForkFixes.oop_TBAB_MinusOne)) {
            // At height 1 or below there is no usable predecessor, and a predecessor missing from
            // the blockchain also falls back to the last block.
            if (block.getHeight() <= 1) return block;
            Block prev_block = blockchain.getBlock(block.getPreviousBlockId());
            if (prev_block == null) return block;
            return prev_block;
        }

        return block;
    }

    /**
     * Unlike verifyTXBranchViaTBAP, this applies regardless of fork height: an EC block id of 0
     * fails, a locally known EC block passes, and an unknown one is logged and fails.
     */
    public boolean verifyTXBranchViaTBAP_RUNTIME(final Transaction transaction) {
        final long ec_block_id = transaction.getECBlockId();
        if (ec_block_id == 0) {
            return false;
        }
        try {
            Block txTopBlocKWhenMade = blockchain.getBlock(ec_block_id);
            if (txTopBlocKWhenMade != null) {
                return true; //success
            } else {
                NetworkParametersAnneBase.getInstance().scatLog("this TX "+transaction.getId()+" was made with a top ec block "+ec_block_id+" we do not have");
                return false;
            }
        } catch (NullPointerException npe) {
            if (logger.isDebugEnabled()) {
                logger.debug("caught null pointer exception during verifyTXBranchViaTBAP with transaction: {}", JSON.toJsonString(transaction.getJsonObject()));
            }
            return false;
        }
    }

    public boolean verifyTXBranchViaTBAP(final Transaction transaction) {
        // before the fix height every transaction passes
        if (! ForkFixes.isFix(ANNE.getHeight(), ForkFixes.oop_TBAB_MinusOne)) return true;

        final long ec_block_id = transaction.getECBlockId();
        if (ec_block_id == 0) {
            return false;
        }
        try {
            Block txTopBlocKWhenMade = blockchain.getBlock(ec_block_id);
            if (txTopBlocKWhenMade != null) {
                return true; //success
            } else {
                NetworkParametersAnneBase.getInstance().scatLog("this TX "+transaction.getId()+" was made with a top ec block "+ec_block_id+" we do not have");
                return false;
            }
        } catch (NullPointerException npe) {
            if (logger.isDebugEnabled()) {
                logger.debug("caught null pointer exception during verifyTXBranchViaTBAP with transaction: {}", JSON.toJsonString(transaction.getJsonObject()));
            }
            return false;
        }
    }

    /**
     * Accepts when our height equals the reference height, is up to two blocks above it, or is one
     * block below it. After the fix the reference is EC height plus one: with our height 100, EC
     * height 97 gives 98 and passes, while 96 gives 97, three back, and is rejected; EC height 100
     * gives 101 and passes, while 101 gives 102 and is rejected.
     */
    public boolean verifyTXMEMPOOLViaTBAP(final Peer peer, final Transaction tx) {
        if (tx == null) { return false; }

        if (ForkFixes.isFix(ANNE.getHeight(), ForkFixes.oop_TBAB_MinusOne) ) {
            int our_current_height = blockchain.getHeight();
            int tx_h = tx.getECBlockHeight() + 1;
            if (our_current_height == tx_h) return true; //equals
            if (our_current_height > tx_h) {
                if (our_current_height - tx_h >= 3) {
                    logger.info("rejecting TX " + tx.getId() + " from " + peer.getFrenlyOr() + " because its broadcast height:" + tx_h + " is too far back from our h " + our_current_height);
                    return false;
                }
                return true; //close enough
            }
            if (tx_h - our_current_height >= 2) { //TX is ahead by 2 or more
                logger.info("rejecting TX " + tx.getId() + " from " + peer.getFrenlyOr() + " because its broadcast height:" + tx_h + " is too far ahead of our h " + our_current_height);
                return false;
            }
            return true; //close enough
        }

        // Before the fix the same window applies to the raw EC height, so our height 100 accepts
        // EC heights 98 through 101.
        int our_current_height = blockchain.getHeight();
        int tx_h = tx.getECBlockHeight();
        if (our_current_height == tx_h) return true; //equals
        if (our_current_height > tx_h) {
            if (our_current_height - tx_h >= 3) {
                logger.info("rejecting TX " + tx.getId() + " from " + peer.getFrenlyOr() + " because its broadcast height:" + tx_h + " is too far back from our h " + our_current_height);
                return false;
            }
            return true; //close enough
        }
        if (tx_h - our_current_height >= 2) { //TX is ahead by 2 or more
            logger.info("rejecting TX " + tx.getId() + " from " + peer.getFrenlyOr() + " because its broadcast height:" + tx_h + " is too far ahead of our h " + our_current_height);
            return false;
        }
        return true; //close enough
    }

    /**
     * Compares against the peer's last known height with a mirrored window: the peer may be one
     * block past the reference height, and the reference may be up to two past the peer. With peer
     * height 50, reference heights 49 through 52 pass, while 48 and 53 fail.
     */
    public boolean verifyTXMEMPOOLViaTBAP_fromUsToThem(final Peer peer, final Transaction tx) {
        if (tx == null) { return false; }
        int last_h = peer.getLastKnownHeight();
        int tx_h = tx.getECBlockHeight();
        if (ForkFixes.isFix(ANNE.getHeight(), ForkFixes.oop_TBAB_MinusOne)) {
            tx_h++;
        }
        if (last_h == tx_h) return true; //equals
        if (last_h > tx_h) {
            if (last_h - tx_h >= 2) {
                return false;
            }
            return true; //close enough
        }
        if (tx_h - last_h >= 3) { //TX is ahead by 3 or more
            return false;
        }
        return true; //close enough

    }

    /**
     * Strictest window: passes only when our height equals the reference height or is one above
     * it, and any reference above our height fails. With our height 100 and the fix active, EC
     * heights 98 and 99 pass.
     */
    public boolean verifyTXMEMPOOLViaTBAP_JUSTLIVEOVERRIDE(final Transaction tx) {
        if (tx == null) { return false; }
        int our_current_height = blockchain.getHeight();
        int tx_h = tx.getECBlockHeight();
        if (ForkFixes.isFix(ANNE.getHeight(), ForkFixes.oop_TBAB_MinusOne)) {
            tx_h++;
        }
        if (our_current_height == tx_h) return true; //equals
        if (our_current_height > tx_h) {
            if (our_current_height - tx_h >= 2) {
                return false;
            }
            return true; //close enough
        }
        if (tx_h - our_current_height >= 1) { //TX is ahead by 1 or more
            return false;
        }
        return true;
    }

    /**
     * Only three type and subtype pairs add a nid: subtype 1 of MakeGlobalTx's type, and subtype 3
     * of MakeKeylessNeuronTx's or MakeGlobalLocationTx's type. The nid is derived from the
     * transaction id the same way FutureTransactionFinder matches it. Other transactions are
     * ignored, and a null collector records nothing.
     */
    public void addInPreNids(Transaction tx, NidFixer preNidCollector) {
        TransactionType type = tx.getType();
        byte typeCode = type.getType();
        byte subtypeCode = type.getSubtype();
        if (subtypeCode == 1 &&
                typeCode == MakeGlobalTx.ANNE_TYPE.getType()) {
            Long emulated_nid = NidUtils.getSeededLongFromAnotherLong(tx.getId());
            if (preNidCollector != null) {
                preNidCollector.addPreNid(emulated_nid);
            }
        } else if (subtypeCode == 3 &&
                typeCode == MakeKeylessNeuronTx.ANNE_TYPE.getType()) {
            Long emulated_nid = NidUtils.getSeededLongFromAnotherLong(tx.getId());
            if (preNidCollector != null) {
                preNidCollector.addPreNid(emulated_nid);
            }
        } else if (subtypeCode == 3 &&
                typeCode == MakeGlobalLocationTx.ANNE_TYPE.getType()) {
            Long emulated_nid = NidUtils.getSeededLongFromAnotherLong(tx.getId());
            if (preNidCollector != null) {
                preNidCollector.addPreNid(emulated_nid);
            }
        }

    }
}
