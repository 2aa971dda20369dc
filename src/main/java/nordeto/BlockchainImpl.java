package nordeto;

import nordeto.db.tables.records.TransactionRecord;

import qualelix.Blockchain;
import qualelix.BurstException;
import qualelix.Transaction;
import qualelix.db.sql.Db;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static nordeto.db.tables.Transaction.TRANSACTION;

/**
 * The chain as the block table holds it, with the last block kept in memory.
 */
public class BlockchainImpl implements Blockchain {

  /**
   * Null until setLastBlock runs. Until then, every lookup goes to the block table.
   */
  private final AtomicReference<Block> lastBlock = new AtomicReference<>();

  @Override
  public Block getLastBlock() {
    return lastBlock.get();
  }

  void setLastBlock(Block block) {
    lastBlock.set(block);
  }

  @Override
  public int getHeight() {
    Block last = lastBlock.get();
    // 0 both when there is no last block and at the genesis block.
    return last == null ? 0 : last.getHeight();
  }

  @Override
  public Block getBlock(long blockId) {
    Block last = lastBlock.get();
    // The last block is served from memory without a table lookup.
    if (last != null && last.getId() == blockId) {
      return last;
    }
    return BlockDb.findBlock(blockId);
  }

  @Override
  public Block getBlockAtHeight(int height) {
    Block last = lastBlock.get();
    // getHeight throws if the last block's height is unset.
    if (last != null && last.getHeight() == height) {
      return last;
    }
    return BlockDb.findBlockAtHeight(height);
  }

  @Override
  public List<Block> getBlocks_fromTo(int fromHeight, int toHeight) {
    return BlockDb.findBlocks(fromHeight, toHeight);
  }

  @Override
  public Transaction getTransaction(long transactionId) {
    return BlockDb.findTransaction(transactionId);
  }

  @Override
  public boolean hasTransaction(long transactionId) {
    return BlockDb.hasTransaction(transactionId);
  }

  @Override
  public List<Transaction> getTransactions_Ex(Long accountId, Integer fromHeight) {
    // A null start height means the whole chain.
    int height = fromHeight == null ? 0 : fromHeight;
    // Matches the account as sender or recipient, highest height first and, within a height, the
    // highest db id first.
    List<TransactionRecord> records = Db.useDSLContext(ctx -> ctx.selectFrom(TRANSACTION)
        .where(TRANSACTION.SENDER_ID.eq(accountId).or(TRANSACTION.RECIPIENT_ID.eq(accountId)))
        .and(TRANSACTION.HEIGHT.ge(height)).orderBy(TRANSACTION.HEIGHT.desc(), TRANSACTION.DB_ID.desc()).fetch());
    List<Transaction> transactions = new ArrayList<>();
    for (TransactionRecord r : records) {
      try {
        Transaction transaction = Db.getDbsByDatabaseType().getTransactionDb().loadTransaction(r);
        transaction.setBlock(r.getBlockId(), r.getHeight(), r.getBlockTimestamp());
        transactions.add(transaction);
      } catch (BurstException.ValidationException e) {
        throw new RuntimeException("Transaction " + r.getId() + " in the database is not valid: " + e.getMessage(), e);
      }
    }
    return transactions;
  }

  @Override
  public long getBlockReward(Integer height) {
    return AnneBlockchainProcessor.getBlockReward(height);
  }

  @Override
  public long getTotalMined() {
    long total = 0;
    // Sums the rewards for heights 1 up to the current height, so the genesis block adds nothing.
    // At height 3 this is the rewards of heights 1, 2 and 3. The loop runs on every call.
    for (int h = 1; h <= getHeight(); h++) {
      total += AnneBlockchainProcessor.getBlockReward(h);
    }
    return total;
  }
}
