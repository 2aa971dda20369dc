/*
 * Declares the checks and state changes applied to a transaction: a public key check, several
 * validation variants, applying unconfirmed balance changes, applying at a block height, and
 * undoing unconfirmed effects. Each validation variant signals rejection by throwing
 * BurstException.ValidationException. The variants return different results: records, JSON, a
 * Long, or a Boolean.
 */
package qualelix.services;

import nordeto.db.tables.records.NarrRecord;
import nordeto.peer.Peer;
import nordeto.utils.NidFixer;

import qualelix.BurstException;
import qualelix.Transaction;
import qualelix.db.store.Stores;

import com.google.gson.JsonObject;

import java.util.Collection;

public interface TransactionService {
  boolean verifyPublicKey(Transaction transaction);
  void validate(Transaction transaction) throws BurstException.ValidationException;
  Collection<NarrRecord> validateWithChase(Transaction transaction) throws BurstException.ValidationException;

  JsonObject ValidateWithExtras(Transaction transaction)throws BurstException.ValidationException;
  Long validateWithFromCeption(NidFixer burstWebb, Transaction transaction, int height, String from, Peer from2) throws BurstException.ValidationException;

  /**
   * Unlike validateWithFromCeption, this variant takes no Peer, so the String is its only origin
   * argument.
   */
  Long validateWithFromCeptionFORGE(NidFixer resources, Transaction transaction, int peek, String from) throws BurstException.ValidationException;

  Boolean validateNonMaker_atBlockProcessing(Stores stores, NidFixer resources, Transaction transaction, Long sender) throws BurstException.ValidationException;

  Boolean validateFixMakeNeuronOnly(NidFixer resources, Transaction transaction)throws BurstException.ValidationException;

  Boolean validateMakeRelonOnly(NidFixer resources, Transaction transaction)throws BurstException.ValidationException;

  boolean applyUnconfirmedBalanceChanges(Transaction transaction);
  void apply(Transaction transaction, int height);
  void undoUnconfirmed(Transaction transaction);
}
