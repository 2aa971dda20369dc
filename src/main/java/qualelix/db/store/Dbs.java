package qualelix.db.store;

import qualelix.db.TransactionDb;

/**
 * The database-backed stores of one kind of database, as Db.getDbsByDatabaseType hands them out.
 */
public class Dbs {

  private final TransactionDb transactionDb;

  public Dbs(TransactionDb transactionDb) {
    this.transactionDb = transactionDb;
  }

  /**
   * Always the store given to the constructor.
   */
  public TransactionDb getTransactionDb() {
    return transactionDb;
  }
}
