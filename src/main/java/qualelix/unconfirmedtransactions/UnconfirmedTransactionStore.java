/*
 * Declares a pool of unconfirmed transactions identified by Long ids, with adding from a Peer,
 * lookups by id, peer or sender, size queries, removal of single or forged transactions, clearing,
 * balance reset, peer fingerprint marking and a rebroadcast trigger.
 */
package qualelix.unconfirmedtransactions;

import nordeto.peer.Peer;

import qualelix.BurstException;
import qualelix.Transaction;

import java.util.List;

public interface UnconfirmedTransactionStore {
  boolean put(Transaction transaction, Peer peer) throws BurstException.ValidationException;

  Transaction get(Long transactionId);

  boolean exists(Long transactionId);

  List<Transaction> getAll();

  List<Transaction> getAllFor(Peer peer);

  String getSizes();

  int getSize();

  void remove(Transaction transaction);

  void clear();

  void resetAccountBalances();

  void markFingerPrintsOf(Peer peer, List<Transaction> transactions);

  void removeForgedTransactions(List<Transaction> transactionsCopy);

  int getAmount();

  void forceMemepoolRebroadcast();

  List<Transaction> getAllFor(Long senderId);

}
