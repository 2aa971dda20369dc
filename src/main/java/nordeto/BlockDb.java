package nordeto;

import nordeto.db.tables.records.BlockRecord;
import nordeto.db.tables.records.TransactionRecord;

import qualelix.BurstException;
import qualelix.Transaction;
import qualelix.db.TransactionDb;
import qualelix.db.sql.Db;

import java.util.ArrayList;
import java.util.List;

import static nordeto.db.tables.Block.BLOCK;
import static nordeto.db.tables.Transaction.TRANSACTION;

/**
 * Blocks in the {@code block} table and the transactions of each block in the
 * {@code transaction} table.
 */
final class BlockDb {

  private BlockDb() {
  }

  private static TransactionDb transactionDb() {
    return Db.getDbsByDatabaseType().getTransactionDb();
  }

  static Block findBlock(long blockId) {
    // Null when no row has this id.
    BlockRecord r = Db.useDSLContext(ctx -> ctx.selectFrom(BLOCK).where(BLOCK.ID.eq(blockId)).fetchOne());
    return r == null ? null : Block.fromRecord(r);
  }

  static Block findBlockAtHeight(int height) {
    // fetchOne throws if two rows share the height, so heights must stay unique in the table.
    BlockRecord r = Db.useDSLContext(ctx -> ctx.selectFrom(BLOCK).where(BLOCK.HEIGHT.eq(height)).fetchOne());
    return r == null ? null : Block.fromRecord(r);
  }

  static Block findLastBlock() {
    // The row with the greatest height; null for an empty table.
    BlockRecord r = Db.useDSLContext(ctx -> ctx.selectFrom(BLOCK).orderBy(BLOCK.HEIGHT.desc()).limit(1).fetchOne());
    return r == null ? null : Block.fromRecord(r);
  }

  static List<Block> findBlocks(int fromHeight, int toHeight) {
    List<BlockRecord> records = Db.useDSLContext(ctx -> ctx.selectFrom(BLOCK)
        .where(BLOCK.HEIGHT.between(fromHeight, toHeight)).orderBy(BLOCK.HEIGHT.desc()).fetch());
    List<Block> blocks = new ArrayList<>();
    for (BlockRecord r : records) {
      blocks.add(Block.fromRecord(r));
    }
    return blocks;
  }

  static List<Transaction> findBlockTransactions(long blockId) {
    List<TransactionRecord> records = Db.useDSLContext(ctx -> ctx.selectFrom(TRANSACTION)
        .where(TRANSACTION.BLOCK_ID.eq(blockId)).orderBy(TRANSACTION.DB_ID.asc()).fetch());
    List<Transaction> transactions = new ArrayList<>();
    for (TransactionRecord r : records) {
      transactions.add(load(r));
    }
    return transactions;
  }

  static Transaction findTransaction(long transactionId) {
    TransactionRecord r = Db.useDSLContext(ctx -> ctx.selectFrom(TRANSACTION).where(TRANSACTION.ID.eq(transactionId)).fetchOne());
    return r == null ? null : load(r);
  }

  static boolean hasTransaction(long transactionId) {
    return Db.useDSLContext(ctx -> ctx.fetchExists(ctx.selectFrom(TRANSACTION).where(TRANSACTION.ID.eq(transactionId))));
  }

  private static Transaction load(TransactionRecord r) {
    try {
      Transaction transaction = transactionDb().loadTransaction(r);
      transaction.setBlock(r.getBlockId(), r.getHeight(), r.getBlockTimestamp());
      return transaction;
    } catch (BurstException.ValidationException e) {
      // The checked validation error becomes unchecked, so a stored transaction that no longer
      // parses stops the read.
      throw new RuntimeException("Transaction " + r.getId() + " in the database is not valid: " + e.getMessage(), e);
    }
  }

  /**
   * Writes the block, links the previous block to it, and writes its transactions.
   */
  static void saveBlock(Block block) {
    Db.useDSLContext(ctx -> {
      // The new row goes in first, then the previous block's next id is pointed at it.
      ctx.executeInsert(block.toRecord());
      if (block.getPreviousBlockId() != null) {
        ctx.update(BLOCK).set(BLOCK.NEXT_BLOCK_ID, block.getId()).where(BLOCK.ID.eq(block.getPreviousBlockId())).execute();
      }
    });
    // Transactions are written after the block row and outside that context call.
    transactionDb().saveTransactions(block.getTransactions());
  }

  /**
   * Deletes the blocks above the height; their transactions go with them.
   */
  static void deleteBlocksAbove(int height) {
    Db.useDSLContext(ctx -> {
      // Transactions go first, then the new top block's next id is cleared, then the blocks. For
      // example, height 100 removes blocks 101 and up and leaves block 100 with no next block.
      ctx.deleteFrom(TRANSACTION).where(TRANSACTION.HEIGHT.gt(height)).execute();
      ctx.update(BLOCK).setNull(BLOCK.NEXT_BLOCK_ID).where(BLOCK.HEIGHT.eq(height)).execute();
      // Deleted from the highest height down.
      ctx.deleteFrom(BLOCK).where(BLOCK.HEIGHT.gt(height)).orderBy(BLOCK.HEIGHT.desc()).execute();
    });
  }
}
