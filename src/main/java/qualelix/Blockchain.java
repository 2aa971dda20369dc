package qualelix;

import nordeto.Block;

import java.util.List;

/**
 * Read access to the chain: its last block and height, blocks by id or height, confirmed
 * transactions.
 */
public interface Blockchain {

  Block getLastBlock();

  int getHeight();

  Block getBlock(long blockId);

  Block getBlockAtHeight(int height);

  /**
   * The blocks from one height to another, highest first.
   */
  List<Block> getBlocks_fromTo(int fromHeight, int toHeight);

  Transaction getTransaction(long transactionId);

  boolean hasTransaction(long transactionId);

  /**
   * The confirmed transactions that the account sent or received at or above the height.
   */
  List<Transaction> getTransactions_Ex(Long accountId, Integer fromHeight);

  /**
   * Annies the block at this height creates.
   */
  long getBlockReward(Integer height);

  /**
   * Annies all blocks up to the last one created.
   */
  long getTotalMined();
}
