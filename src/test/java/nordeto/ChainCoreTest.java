package nordeto;

import nordeto.crypto.Crypto;

import qualelix.Account;
import qualelix.Attachment;
import qualelix.BurstException;
import qualelix.Transaction;
import qualelix.TransactionProcessorImpl;
import qualelix.db.sql.Db;
import qualelix.db.store.Stores;
import qualelix.props.PropertyServiceImpl;
import qualelix.services.AccountService;
import qualelix.services.TimeService;
import qualelix.services.TransactionService;
import qualelix.services.impl.AccountServiceImpl;
import qualelix.services.impl.TimeServiceImpl;

import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

/**
 * A node on an empty database: genesis, a payment through the mempool into a forged block, the
 * refusals, and popping the block off again.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ChainCoreTest {

  private static final String ALICE = "chain core test alice";
  private static final String BOB = "chain core test bob";

  private static BlockchainImpl blockchain;
  private static TransactionProcessorImpl transactionProcessor;
  private static AnneBlockchainProcessor blockchainProcessor;

  @BeforeAll
  static void startNode() {
    Db.init("jdbc:mariadb://127.0.0.1:3306/annedb_cpi?createDatabaseIfNotExist=true", "root", "");
    Db.useDSLContext(ctx -> {
      ctx.execute("SET FOREIGN_KEY_CHECKS = 0");
      for (String table : new String[] {"transaction", "block", "account", "account_balance", "unconfirmed_transaction"}) {
        ctx.execute("TRUNCATE TABLE " + table);
      }
      ctx.execute("SET FOREIGN_KEY_CHECKS = 1");
    });
    Account.clearCache();
    Properties properties = new Properties();
    properties.setProperty("node.genesisBlockId", "16563087229553322456");
    properties.setProperty("DEV.mockMining", "true");
    PropertyServiceImpl propertyService = new PropertyServiceImpl(properties);
    TimeService timeService = new TimeServiceImpl();
    AccountService accountService = new AccountServiceImpl();
    blockchain = new BlockchainImpl();
    TransactionService transactionService = new F_u29409268(accountService, blockchain);
    Stores stores = new Stores(timeService, transactionService);
    transactionProcessor = new TransactionProcessorImpl(blockchain, stores, timeService, transactionService);
    blockchainProcessor = new AnneBlockchainProcessor(blockchain, stores, transactionProcessor, transactionService,
        accountService, timeService, propertyService, null);
    blockchainProcessor.init();
  }

  @AfterAll
  static void stopNode() {
    Db.shutdown();
  }

  private static Transaction payment(String secret, long recipientId, long amount) throws BurstException {
    Transaction transaction = transactionProcessor.newTransactionBuilder(Crypto.getPublicKey(secret), amount, 100,
        (short) 1440, Attachment.ORDINARY_PAYMENT).recipientId(recipientId).build();
    transaction.sign(secret);
    return transaction;
  }

  @Test
  @Order(1)
  void paymentGoesThroughMempoolIntoForgedBlockAndBackOnPopOff() throws Exception {
    assertEquals(0, blockchain.getHeight());
    assertEquals("16563087229553322456", blockchain.getLastBlock().getStringId());

    byte[] alicePublicKey = Crypto.getPublicKey(ALICE);
    long aliceId = Account.getId(alicePublicKey);
    long bobId = Account.getId(Crypto.getPublicKey(BOB));
    blockchainProcessor.forgeNewBlock(ALICE, alicePublicKey, 0L, 10);
    long reward = AnneBlockchainProcessor.getBlockReward(1);
    assertEquals(reward, Account.getAccount(aliceId).getBalanceNQT());

    Transaction pay = payment(ALICE, bobId, 5000);
    assertEquals(pay.getId(), Transaction.parseTransaction(pay.getBytes()).getId());
    assertEquals(pay.getId(), Transaction.parseTransaction(pay.getJsonObject()).getId());
    transactionProcessor.broadcast(pay);
    assertEquals(1, transactionProcessor.getAllUnconfirmedTransactions().size());
    assertEquals(reward - 5100, Account.getAccount(aliceId).getUnconfirmedBalanceNQT());

    Thread.sleep(1100);
    blockchainProcessor.forgeNewBlock(ALICE, alicePublicKey, 0L, 10);
    assertEquals(2, blockchain.getHeight());
    assertEquals(pay.getId(), blockchain.getLastBlock().getTransactions().get(0).getId());
    assertEquals(0, transactionProcessor.getAllUnconfirmedTransactions().size());
    assertEquals(5000, Account.getAccount(bobId).getBalanceNQT());
    assertEquals(2 * reward - 5000, Account.getAccount(aliceId).getBalanceNQT());

    blockchainProcessor.popOffTo(1);
    assertEquals(1, blockchain.getHeight());
    assertNull(Account.getAccount(bobId));
    assertEquals(reward, Account.getAccount(aliceId).getBalanceNQT());
    assertEquals(1, transactionProcessor.getAllUnconfirmedTransactions().size());
    assertEquals(reward - 5100, Account.getAccount(aliceId).getUnconfirmedBalanceNQT());
  }

  @Test
  @Order(2)
  void badSignatureAndTooLittleBalanceAreRefused() throws Exception {
    byte[] bytes = payment(ALICE, Account.getId(Crypto.getPublicKey(BOB)), 7).getBytes();
    bytes[bytes.length - 30] ^= 1;
    Transaction tampered = Transaction.parseTransaction(bytes);
    assertThrows(BurstException.NotValidException.class, () -> transactionProcessor.broadcast(tampered));

    // what Alice can still spend, but the fee comes on top of it
    long spendable = Account.getAccount(Account.getId(Crypto.getPublicKey(ALICE))).getUnconfirmedBalanceNQT();
    Transaction overspend = payment(ALICE, Account.getId(Crypto.getPublicKey(BOB)), spendable);
    assertThrows(BurstException.NotCurrentlyValidException.class, () -> transactionProcessor.broadcast(overspend));
  }
}
