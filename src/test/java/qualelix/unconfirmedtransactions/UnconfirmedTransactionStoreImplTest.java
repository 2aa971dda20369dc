package qualelix.unconfirmedtransactions;

import nordeto.crypto.Crypto;

import qualelix.Attachment;
import qualelix.BurstException;
import qualelix.Transaction;
import qualelix.db.sql.Db;
import qualelix.services.TimeService;
import qualelix.services.impl.TimeServiceImpl;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Shares annedb_test with DbTest and expects its tables to exist already.
 */
class UnconfirmedTransactionStoreImplTest {

  static final TimeService timeService = new TimeServiceImpl();

  @BeforeAll
  static void open() {
    Db.init("jdbc:mariadb://127.0.0.1:3306/annedb_test", "root", "");
    // Emptied first, so rows left by an earlier run do not change the counts below.
    new UnconfirmedTransactionStoreImpl(timeService, null).clear();
  }

  @AfterAll
  static void close() {
    Db.shutdown();
  }

  /**
   * Amount 500, fee 100, and a deadline of 1440 minutes from the timestamp.
   */
  static Transaction payment(int timestamp) throws BurstException.ValidationException {
    Transaction transaction = new Transaction.Builder((byte) 0, Crypto.getPublicKey("mempool sender"), 500L, 100L,
        timestamp, (short) 1440, Attachment.ORDINARY_PAYMENT).recipientId(12345L).build();
    transaction.sign("mempool sender");
    return transaction;
  }

  @Test
  void addsListsKeepsAcrossRestartAndRemoves() throws Exception {
    UnconfirmedTransactionStoreImpl store = new UnconfirmedTransactionStoreImpl(timeService, null);
    Transaction transaction = payment(timeService.getEpochTime());

    assertTrue(store.put(transaction, null));
    // Adding the same transaction again is refused and stores nothing.
    assertFalse(store.put(transaction, null));
    assertEquals(1, store.getAll().size());
    assertEquals(1, store.getAllFor(transaction.getSenderId()).size());
    // The pending spend is counted against the sender: 500 amount + 100 fee = 600, so the delta is
    // -600.
    assertEquals(-600L, store.getUnconfScatDelta(transaction.getSenderId()));
    assertEquals(transaction.getId(), store.getTransactionInChache(transaction.getFullHash()).getId());

    // A new instance still finds the transaction, so the store is kept in the database and not
    // only in memory.
    UnconfirmedTransactionStoreImpl restarted = new UnconfirmedTransactionStoreImpl(timeService, null);
    assertTrue(restarted.exists(transaction.getId()));
    assertEquals(transaction.getFullHash(), restarted.get(transaction.getId()).getFullHash());

    restarted.remove(transaction);
    assertFalse(restarted.exists(transaction.getId()));
    // The removal is seen by a fresh instance too, so no row is left for the next run.
    assertTrue(new UnconfirmedTransactionStoreImpl(timeService, null).getAll().isEmpty());
  }

  @Test
  void refusesAnExpiredTransaction() throws Exception {
    UnconfirmedTransactionStoreImpl store = new UnconfirmedTransactionStoreImpl(timeService, null);
    // 1441 * 60 seconds is one minute past the 1440-minute deadline, so put throws and stores
    // nothing.
    Transaction expired = payment(timeService.getEpochTime() - 1441 * 60);
    assertThrows(BurstException.NotCurrentlyValidException.class, () -> store.put(expired, null));
    assertFalse(store.exists(expired.getId()));
  }
}
