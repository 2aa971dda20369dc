package qualelix;

import nordeto.Block;
import nordeto.peer.Peer;

import qualelix.db.store.Stores;
import qualelix.services.TimeService;
import qualelix.services.TransactionService;
import qualelix.unconfirmedtransactions.UnconfirmedTransactionStore;
import qualelix.util.Listener;
import qualelix.util.Listeners;

import java.util.Collections;
import java.util.List;
import java.util.function.ToIntFunction;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TransactionProcessorImpl implements TransactionProcessor {

  private static final Logger logger = LoggerFactory.getLogger(TransactionProcessorImpl.class);

  private final Blockchain blockchain;
  private final Stores stores;
  private final TimeService timeService;
  private final TransactionService transactionService;
  private final UnconfirmedTransactionStore unconfirmedTransactionStore;
  private final Listeners<List<? extends Transaction>, Event> transactionListeners = new Listeners<>();
  /**
   * Volatile so a sender set by the peer layer is seen by broadcasting threads. The default
   * reaches no one and reports 0 peers.
   */
  private volatile ToIntFunction<List<? extends Transaction>> transactionSender = transactions -> 0;

  public TransactionProcessorImpl(Blockchain blockchain, Stores stores, TimeService timeService,
                                  TransactionService transactionService) {
    this.blockchain = blockchain;
    this.stores = stores;
    this.timeService = timeService;
    this.transactionService = transactionService;
    this.unconfirmedTransactionStore = stores.getUnconfirmedTransactionStore();
  }

  @Override
  public boolean addListener(Listener<List<? extends Transaction>> listener, Event eventType) {
    return transactionListeners.addListener(listener, eventType);
  }

  @Override
  public boolean removeListener(Listener<List<? extends Transaction>> listener, Event eventType) {
    return transactionListeners.removeListener(listener, eventType);
  }

  void notifyListeners(List<? extends Transaction> transactions, Event eventType) {
    transactionListeners.notify(transactions, eventType);
  }

  /**
   * How new transactions go out to peers; gives the number of peers reached. Until the peer
   * layer sets one, nothing is sent (an offline node).
   */
  public void setTransactionSender(ToIntFunction<List<? extends Transaction>> transactionSender) {
    this.transactionSender = transactionSender;
  }

  @Override
  public Transaction.Builder newTransactionBuilder(byte[] senderPublicKey, long amountNQT, long feeNQT, short deadline,
                                                   Attachment attachment) {
    // The version is always 1. An attachment that is not an AbstractAttachment fails this cast
    // with a ClassCastException.
    Transaction.Builder builder = new Transaction.Builder((byte) 1, senderPublicKey, amountNQT, feeNQT,
        timeService.getEpochTime(), deadline, (Attachment.AbstractAttachment) attachment);
    Block ecBlock = blockchain.getLastBlock();
    // On an empty chain the ec block height and id stay unset.
    if (ecBlock != null) {
      builder.ecBlockHeight(ecBlock.getHeight());
      builder.ecBlockId(ecBlock.getId());
    }
    return builder;
  }

  @Override
  public Integer broadcast(Transaction transaction) throws BurstException.ValidationException {
    if (!transaction.verifySignature()) {
      throw new BurstException.NotValidException("Transaction signature verification failed");
    }
    // A false result only means the transaction was already known; it is still sent out below.
    if (processTransaction(transaction, null)) {
      logger.debug("Accepted new transaction {}", transaction.getStringId());
    }
    return transactionSender.applyAsInt(Collections.singletonList(transaction));
  }

  @Override
  public boolean processPeerTransaction(Transaction transaction, Peer peer) throws BurstException.ValidationException {
    if (!transaction.verifySignature()) {
      throw new BurstException.NotValidException("Transaction signature verification failed");
    }
    return processTransaction(transaction, peer);
  }

  /**
   * Checks the transaction against the chain and the sender's unconfirmed balance, then keeps it.
   */
  private boolean processTransaction(Transaction transaction, Peer peer) throws BurstException.ValidationException {
    synchronized (unconfirmedTransactionStore) {
      if (unconfirmedTransactionStore.exists(transaction.getId())) {
        // A duplicate still records that this peer has it. From broadcast the peer is null.
        unconfirmedTransactionStore.markFingerPrintsOf(peer, Collections.singletonList(transaction));
        return false;
      }
      if (blockchain.hasTransaction(transaction.getId())) {
        return false;
      }
      // Allows 15 epoch-time units of clock drift: at epoch time 1000 a timestamp of 1015 passes
      // and 1016 is refused.
      if (transaction.getTimestamp() > timeService.getEpochTime() + 15) {
        throw new BurstException.NotCurrentlyValidException("Transaction timestamp is in the future");
      }
      if (transaction.getExpiration() < timeService.getEpochTime()) {
        throw new BurstException.NotCurrentlyValidException("Transaction has expired");
      }
      if (!transactionService.verifyPublicKey(transaction)) {
        throw new BurstException.NotCurrentlyValidException("Unknown sender account or wrong public key for transaction "
            + transaction.getStringId());
      }
      transactionService.validate(transaction);
      // The reservation comes after every check that can throw, so a refusal before this point
      // leaves balances untouched.
      if (!transactionService.applyUnconfirmedBalanceChanges(transaction)) {
        throw new BurstException.NotCurrentlyValidException("Not enough funds for transaction " + transaction.getStringId());
      }
      try {
        // If the store refuses the transaction, the reservation is given back so balances match
        // what the mempool holds.
        unconfirmedTransactionStore.put(transaction, peer);
      } catch (BurstException.ValidationException | RuntimeException e) {
        transactionService.undoUnconfirmed(transaction);
        throw e;
      }
    }
    // Listeners run after the lock is released, so a slow listener does not hold up other
    // processing.
    notifyListeners(Collections.singletonList(transaction), Event.ADDED_UNCONFIRMED_TRANSACTIONS);
    return true;
  }

  @Override
  public List<Transaction> getAllUnconfirmedTransactions() {
    return unconfirmedTransactionStore.getAll();
  }

  @Override
  public Transaction getUnconfirmedTransaction(long transactionId) {
    return unconfirmedTransactionStore.get(transactionId);
  }

  /**
   * After the chain changed, once the caller has given back what the mempool held of its senders'
   * balances: takes again the transactions that are still valid on the new chain, dropping the others.
   */
  public void revalidateUnconfirmedTransactions() {
    // Holds the same lock as processTransaction, so no transaction is added while the mempool is
    // being checked.
    synchronized (unconfirmedTransactionStore) {
      List<Transaction> pending = unconfirmedTransactionStore.getAll();
      for (Transaction transaction : pending) {
        // A confirmed transaction leaves the mempool without a REMOVED event.
        if (blockchain.hasTransaction(transaction.getId())) {
          unconfirmedTransactionStore.remove(transaction);
          continue;
        }
        try {
          if (!transactionService.verifyPublicKey(transaction)) {
            throw new BurstException.NotCurrentlyValidException("sender unknown");
          }
          transactionService.validate(transaction);
          // Reserves the balance again. This is only correct if the caller gave the balances back
          // first; otherwise the amount is taken twice.
          if (!transactionService.applyUnconfirmedBalanceChanges(transaction)) {
            throw new BurstException.NotCurrentlyValidException("not enough funds");
          }
        } catch (BurstException.ValidationException | RuntimeException e) {
          logger.debug("Dropping unconfirmed transaction {}: {}", transaction.getStringId(), e.getMessage());
          unconfirmedTransactionStore.remove(transaction);
          notifyListeners(Collections.singletonList(transaction), Event.REMOVED_UNCONFIRMED_TRANSACTIONS);
        }
      }
    }
  }

  /**
   * Empties the mempool, giving back what it held of the senders' balances.
   */
  public void nukeTheMempool() {
    synchronized (unconfirmedTransactionStore) {
      List<Transaction> removed = unconfirmedTransactionStore.getAll();
      unconfirmedTransactionStore.resetAccountBalances();
      unconfirmedTransactionStore.clear();
      notifyListeners(removed, Event.REMOVED_UNCONFIRMED_TRANSACTIONS);
    }
  }

  UnconfirmedTransactionStore getUnconfirmedTransactionStore() {
    return unconfirmedTransactionStore;
  }

  public Stores getStores() {
    return stores;
  }
}
