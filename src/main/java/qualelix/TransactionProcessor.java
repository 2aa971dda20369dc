package qualelix;

import nordeto.peer.Peer;

import qualelix.util.Listener;

import java.util.List;

/**
 * The way into the mempool: new transactions are built here, checked, and kept unconfirmed until a
 * block takes them.
 */
public interface TransactionProcessor {

  /**
   * Each event hands listeners the list of transactions it concerns.
   */
  enum Event {
    ADDED_UNCONFIRMED_TRANSACTIONS, REMOVED_UNCONFIRMED_TRANSACTIONS, ADDED_CONFIRMED_TRANSACTIONS
  }

  boolean addListener(Listener<List<? extends Transaction>> listener, Event eventType);

  boolean removeListener(Listener<List<? extends Transaction>> listener, Event eventType);

  /**
   * The builder's timestamp is the node's current epoch time.
   */
  Transaction.Builder newTransactionBuilder(byte[] senderPublicKey, long amountNQT, long feeNQT, short deadline,
                                            Attachment attachment);

  /**
   * Takes the transaction into the mempool, or throws why it is refused; gives the number of peers
   * it was sent on to.
   */
  Integer broadcast(Transaction transaction) throws BurstException.ValidationException;

  /**
   * A transaction a peer sent; false when it was already known.
   */
  boolean processPeerTransaction(Transaction transaction, Peer peer) throws BurstException.ValidationException;

  List<Transaction> getAllUnconfirmedTransactions();

  Transaction getUnconfirmedTransaction(long transactionId);
}
