package qualelix.db.store;

import qualelix.db.sql.Db;
import qualelix.services.TimeService;
import qualelix.services.TransactionService;
import qualelix.unconfirmedtransactions.UnconfirmedTransactionStore;
import qualelix.unconfirmedtransactions.UnconfirmedTransactionStoreImpl;

/**
 * The stores of the running node, and the database transaction of the calling thread that they
 * write in.
 */
public class Stores {

  private final UnconfirmedTransactionStore unconfirmedTransactionStore;

  /**
   * Built once per Stores, so every caller shares the same unconfirmed store.
   */
  public Stores(TimeService timeService, TransactionService transactionService) {
    this.unconfirmedTransactionStore = new UnconfirmedTransactionStoreImpl(timeService, transactionService);
  }

  public UnconfirmedTransactionStore getUnconfirmedTransactionStore() {
    return unconfirmedTransactionStore;
  }

  /**
   * These calls pass straight to Db, so the transaction belongs to the calling thread, not to this
   * object. Begin and end must run on the same thread.
   */
  public void beginTransaction() {
    Db.beginTransaction();
  }

  public void commitTransaction() {
    Db.commitTransaction();
  }

  public void rollbackTransaction() {
    Db.rollbackTransaction();
  }

  public void endTransaction() {
    Db.endTransaction();
  }
}
