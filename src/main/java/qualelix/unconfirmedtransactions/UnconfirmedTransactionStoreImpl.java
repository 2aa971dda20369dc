package qualelix.unconfirmedtransactions;

import nordeto.db.tables.records.UnconfirmedTransactionRecord;
import nordeto.peer.Peer;

import qualelix.BurstException;
import qualelix.Transaction;
import qualelix.db.sql.Db;
import qualelix.services.TimeService;
import qualelix.services.TransactionService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static nordeto.db.tables.UnconfirmedTransaction.UNCONFIRMED_TRANSACTION;

/**
 * The mempool: transactions not yet in a block, held in memory and mirrored in the
 * unconfirmed_transaction table so that they survive a restart. For each transaction it remembers
 * the peers that already have it (its fingerprints), so that it is sent only to the others.
 */
public class UnconfirmedTransactionStoreImpl implements UnconfirmedTransactionStore {

  private static final Logger logger = LoggerFactory.getLogger(UnconfirmedTransactionStoreImpl.class);

  private final TimeService timeService;
  private final TransactionService transactionService;

  /**
   * Insertion-ordered, so getAll and both getAllFor methods list transactions in arrival order.
   */
  private final Map<Long, Transaction> transactions = new LinkedHashMap<>();
  /**
   * This map holds an entry for exactly the ids in transactions. getAllFor dereferences the set
   * without a null check.
   */
  private final Map<Long, Set<Peer>> fingerPrints = new LinkedHashMap<>();

  public UnconfirmedTransactionStoreImpl(TimeService timeService, TransactionService transactionService) {
    this.timeService = timeService;
    this.transactionService = transactionService;
    // Loading runs in the constructor, so the table must be reachable when the store is built.
    load();
  }

  /**
   * Takes back the transactions the table kept from the last run, dropping those that expired or no
   * longer parse.
   */
  private void load() {
    int now = timeService.getEpochTime();
    List<UnconfirmedTransactionRecord> rows = Db.useDSLContext(ctx -> ctx.selectFrom(UNCONFIRMED_TRANSACTION).fetch());
    for (UnconfirmedTransactionRecord row : rows) {
      Transaction transaction = null;
      // Expired rows are deleted without being parsed.
      if (row.getExpiration() >= now) {
        try {
          transaction = Transaction.parseTransaction(row.getTransactionBytes());
        } catch (BurstException.ValidationException e) {
          logger.warn("Dropping unconfirmed transaction {} that does not parse: {}", row.getId(), e.getMessage());
        }
      }
      if (transaction == null) {
        Db.useDSLContext(ctx -> {
          // Deletes by DB_ID, so only this row goes.
          ctx.deleteFrom(UNCONFIRMED_TRANSACTION).where(UNCONFIRMED_TRANSACTION.DB_ID.eq(row.getDbId())).execute();
        });
      } else {
        transactions.put(transaction.getId(), transaction);
        // Fingerprints are not stored in the table. After a restart, every kept transaction counts
        // as unsent to all peers.
        fingerPrints.put(transaction.getId(), new HashSet<>());
      }
    }
  }

  @Override
  public synchronized boolean put(Transaction transaction, Peer peer) throws BurstException.ValidationException {
    // A duplicate only records that this peer has it too. No second row is written.
    if (transactions.containsKey(transaction.getId())) {
      markFingerPrint(transaction, peer);
      return false;
    }
    // An expiration equal to the current time is still accepted.
    if (transaction.getExpiration() < timeService.getEpochTime()) {
      throw new BurstException.NotCurrentlyValidException("Transaction " + transaction.getStringId() + " has expired");
    }
    // If the insert throws, both maps are left unchanged.
    Db.useDSLContext(ctx -> {
      UnconfirmedTransactionRecord row = ctx.newRecord(UNCONFIRMED_TRANSACTION);
      row.setId(transaction.getId());
      row.setExpiration(transaction.getExpiration());
      row.setTransactionHeight(transaction.getHeight());
      // Integer division: a fee of 1000 over 176 bytes stores 5.
      row.setFeePerByte(transaction.getFeeNQT() / transaction.getSize());
      row.setTimestamp(transaction.getTimestamp());
      row.setTransactionBytes(transaction.getBytes());
      // This column takes the EC block height. The transaction's own height goes to
      // transactionHeight.
      row.setHeight(transaction.getECBlockHeight());
      row.insert();
    });
    transactions.put(transaction.getId(), transaction);
    fingerPrints.put(transaction.getId(), new HashSet<>());
    // The sending peer already has the transaction, so getAllFor leaves it out for that peer.
    markFingerPrint(transaction, peer);
    return true;
  }

  private void markFingerPrint(Transaction transaction, Peer peer) {
    Set<Peer> peers = fingerPrints.get(transaction.getId());
    // A null peer records nothing. Ids that are not in the pool are ignored.
    if (peer != null && peers != null) {
      peers.add(peer);
    }
  }

  @Override
  public synchronized Transaction get(Long transactionId) {
    return transactions.get(transactionId);
  }

  @Override
  public synchronized boolean exists(Long transactionId) {
    return transactions.containsKey(transactionId);
  }

  @Override
  public synchronized List<Transaction> getAll() {
    return new ArrayList<>(transactions.values());
  }

  /**
   * The transactions the peer does not have yet.
   */
  @Override
  public synchronized List<Transaction> getAllFor(Peer peer) {
    List<Transaction> result = new ArrayList<>();
    for (Transaction transaction : transactions.values()) {
      // Relies on every pooled id having a fingerprint set.
      if (!fingerPrints.get(transaction.getId()).contains(peer)) {
        result.add(transaction);
      }
    }
    return result;
  }

  @Override
  public synchronized List<Transaction> getAllFor(Long senderId) {
    List<Transaction> result = new ArrayList<>();
    for (Transaction transaction : transactions.values()) {
      // A null senderId matches nothing.
      if (senderId != null && transaction.getSenderId() == senderId) {
        result.add(transaction);
      }
    }
    return result;
  }

  @Override
  public synchronized String getSizes() {
    return transactions.size() + " transactions, " + getSize() + " bytes";
  }

  /**
   * The bytes the transactions of the pool take.
   */
  @Override
  public synchronized int getSize() {
    int size = 0;
    for (Transaction transaction : transactions.values()) {
      size += transaction.getSize();
    }
    return size;
  }

  /**
   * The number of transactions in the pool.
   */
  @Override
  public synchronized int getAmount() {
    return transactions.size();
  }

  @Override
  public synchronized void remove(Transaction transaction) {
    // Only an id still in the pool leads to a delete, so removing a transaction twice does
    // nothing.
    if (transactions.remove(transaction.getId()) != null) {
      fingerPrints.remove(transaction.getId());
      Db.useDSLContext(ctx -> {
        ctx.deleteFrom(UNCONFIRMED_TRANSACTION).where(UNCONFIRMED_TRANSACTION.ID.eq(transaction.getId())).execute();
      });
    }
  }

  @Override
  public synchronized void clear() {
    // Empties memory and every row of the table.
    transactions.clear();
    fingerPrints.clear();
    Db.useDSLContext(ctx -> {
      ctx.deleteFrom(UNCONFIRMED_TRANSACTION).execute();
    });
  }

  /**
   * Takes back what the pool's transactions hold of their senders' unconfirmed balances.
   */
  @Override
  public synchronized void resetAccountBalances() {
    // The pool itself is not emptied. Only the transactions' effects on balances are undone.
    for (Transaction transaction : transactions.values()) {
      transactionService.undoUnconfirmed(transaction);
    }
  }

  @Override
  public synchronized void markFingerPrintsOf(Peer peer, List<Transaction> transactions) {
    for (Transaction transaction : transactions) {
      markFingerPrint(transaction, peer);
    }
  }

  /**
   * Drops the transactions that a block now holds.
   */
  @Override
  public synchronized void removeForgedTransactions(List<Transaction> transactionsCopy) {
    // Transactions not in the pool are passed over by remove.
    for (Transaction transaction : transactionsCopy) {
      remove(transaction);
    }
  }

  /**
   * Forgets which peers have which transactions, so that the whole pool goes out again.
   */
  @Override
  public synchronized void forceMemepoolRebroadcast() {
    wipeFingerprints(false);
  }

  public synchronized void wipeFingerprints(boolean log) {
    // Sets are emptied, not removed, so every pooled id keeps its fingerprint entry.
    for (Set<Peer> peers : fingerPrints.values()) {
      peers.clear();
    }
    if (log) {
      logger.info("Fingerprints of {} unconfirmed transactions wiped, they go out to every peer again", transactions.size());
    }
  }

  /**
   * The unconfirmed transaction with this full hash, or null.
   */
  public synchronized Transaction getTransactionInChache(String fullHash) {
    for (Transaction transaction : transactions.values()) {
      // A linear scan that ignores case, so a full hash matches in either upper- or lower-case
      // hex.
      if (transaction.getFullHash().equalsIgnoreCase(fullHash)) {
        return transaction;
      }
    }
    return null;
  }

  /**
   * What the pool's transactions will change of the account's balance once confirmed: what it
   * receives less what it sends and pays in fees.
   */
  public synchronized Long getUnconfScatDelta(Long nid) {
    // A send of 100 with fee 1 and a receipt of 40 give -101 + 40 = -61. A send to oneself leaves
    // only the fee: -(100 + 1) + 100 = -1.
    long delta = 0;
    for (Transaction transaction : transactions.values()) {
      if (transaction.getSenderId() == nid) {
        delta -= transaction.getAmountNQT() + transaction.getFeeNQT();
      }
      if (transaction.getRecipientId() != null && transaction.getRecipientId().equals(nid)) {
        delta += transaction.getAmountNQT();
      }
    }
    return delta;
  }
}
