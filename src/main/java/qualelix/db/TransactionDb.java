package qualelix.db;

import nordeto.db.tables.records.TransactionRecord;

import qualelix.BurstException;
import qualelix.Transaction;

import java.util.List;

/**
 * Confirmed transactions as the transaction table keeps them.
 */
public interface TransactionDb {

  /**
   * Rebuilds the transaction a row of the transaction table holds.
   */
  Transaction loadTransaction(TransactionRecord transactionRecord) throws BurstException.ValidationException;

  /**
   * Writes the transactions of a block that was just added to the chain.
   */
  void saveTransactions(List<Transaction> transactions);
}
