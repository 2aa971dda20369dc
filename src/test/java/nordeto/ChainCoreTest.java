/*
 * Runs one node on an emptied chain with mock mining, and drives that chain through four tests run
 * in @Order, so each test starts from the blocks, balances and mempool the earlier ones left. The
 * processors are read once after startup and shared by every test. Small helpers derive account
 * ids from secret phrases, read balances, build signed ordinary payments and read a relon's stored
 * heights. The tests push a payment and a self relon through the mempool into a forged block and
 * pop it off again, check two refusals, forge while payments are being broadcast, and feed peer
 * heights to the sync recovery analyzer.
 */
package nordeto;

import static nordeto.db.tables.Relons.RELONS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import nordeto.crypto.Crypto;
import nordeto.peer.Peer;
import nordeto.peer.Peers;
import nordeto.tx.attachment.SelfRelonAttachment;
import nordeto.tx.tx.selfrelons.SelfRelonTx;
import nordeto.utils.AnneConstants;
import nordeto.utils.RelonRecipients;

import qualelix.Account;
import qualelix.Attachment;
import qualelix.BurstException;
import qualelix.Transaction;
import qualelix.TransactionProcessorImpl;
import qualelix.db.sql.Db;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The node on an empty chain (mock network, so its own account forges): genesis, a payment and a
 * self relon through the mempool into a forged block, the refusals, and popping the block off again.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ChainCoreTest {

  /**
   * The same config name is passed to start and stop, so both act on the same node.
   */
  private static final String CONF = "chain-core-test.properties";
  /**
   * The node forges with this account, so it collects the block rewards that fund the other
   * accounts.
   */
  private static final String NODE = "chain core test node seed 0123456789abcdef0123456789abcdef";
  /**
   * Alice and Bob exist only as secret phrases until a block pays them; before that their balance
   * reads 0.
   */
  private static final String ALICE = "chain core test alice";
  private static final String BOB = "chain core test bob";
  // the mock deadline: the node forges block 1 on its own (the genesis block is from time 0), then the test forges
  private static final int DEADLINE = 3600;

  /**
   * Static because JUnit makes a new instance for each test method, while the ordered tests must
   * share one node.
   */
  private static AnneBlockchainProcessor blockchainProcessor;
  private static TransactionProcessorImpl transactionProcessor;

  /**
   * The chain is emptied before the node starts. The mock network and the deadline are passed as
   * property overrides, and the processors are read only after start returns.
   */
  @BeforeAll
  static void startNodeOnAnEmptyChain() throws Exception {
    TestNode.emptyChain();
    TestNode.start(CONF, NODE, 19156, "node.networkName=ANNE-MOCK", "DEV.mockMining.deadline=" + DEADLINE);
    blockchainProcessor = ANNE.getBlockchainProcessor();
    transactionProcessor = ANNE.getTransactionProcessor();
  }

  @AfterAll
  static void stopNode() throws Exception {
    TestNode.stop(CONF);
  }

  /**
   * The id comes from the secret phrase's public key, so a phrase names the same account in every
   * test.
   */
  private static long id(String secret) {
    return Account.getId(Crypto.getPublicKey(secret));
  }

  /**
   * An account with no row yet counts as 0, as Bob's does after the pop-off in the first test.
   */
  private static long balance(String secret) {
    Account account = Account.getAccount(id(secret));
    return account == null ? 0 : account.getBalanceNQT();
  }

  /**
   * Fee 100 and deadline 1440 are fixed, so each payment takes amount + 100 from the sender; 5000
   * to Bob costs Alice 5100.
   */
  private static Transaction payment(String secret, long recipientId, long amount) throws BurstException {
    Transaction transaction = transactionProcessor.newTransactionBuilder(Crypto.getPublicKey(secret), amount, 100,
        (short) 1440, Attachment.ORDINARY_PAYMENT).recipientId(recipientId).build();
    transaction.sign(secret);
    return transaction;
  }

  /**
   * Returns the HEIGHT of every RELONS row of the transaction: [3] once block 3 holds it, [-1]
   * after that block is popped.
   */
  private static List<Integer> relonHeights(Transaction relon) {
    return Db.useDSLContext(ctx -> {
      return ctx.select(RELONS.HEIGHT).from(RELONS).where(RELONS.TRANSACTION_ID.eq(relon.getId())).fetch(RELONS.HEIGHT);
    });
  }

  /**
   * Forges one block synchronously with the node's own key, so the callers can check the new
   * height right after.
   */
  private static void forge() throws Exception {
    Thread.sleep(1100);
    blockchainProcessor.forgeNewBlock(NODE, Crypto.getPublicKey(NODE), 0L, DEADLINE);
  }

  @Test
  @Order(1)
  void paymentAndSelfRelonGoThroughMempoolIntoForgedBlockAndBackOnPopOff() throws Exception {
    // The block stored at height 0 must be the processor's genesis block.
    assertEquals(blockchainProcessor.genesisBlockId, ANNE.getBlockchain().getBlockAtHeight(0).getId());
    // the chain shows the new height while the block is still applied: wait until the push is done
    for (int i = 0; i < 40 && (ANNE.getHeight() == 0 || blockchainProcessor.isMasterBlocker()); i++) {
      // At most 40 polls of 250 ms, so about 10 s for the node to finish block 1 on its own.
      Thread.sleep(250);
    }
    assertEquals(1, ANNE.getHeight());
    // Block 1 paid the node, and it must cover the 500,000 for Alice plus the fee of 100.
    assertTrue(balance(NODE) > 500_000, "node balance " + balance(NODE));

    // the node's account funds Alice
    transactionProcessor.broadcast(payment(NODE, id(ALICE), 500_000));
    // This forge puts the node's payment into block 2, which creates Alice's account.
    forge();
    assertEquals(2, ANNE.getHeight());
    assertEquals(500_000, balance(ALICE));

    Transaction pay = payment(ALICE, id(BOB), 5000);
    // Parsing the bytes and the JSON form must both give back the same id.
    assertEquals(pay.getId(), Transaction.parseTransaction(pay.getBytes()).getId());
    assertEquals(pay.getId(), Transaction.parseTransaction(pay.getJsonObject()).getId());
    long relonAmount = AnneConstants.ANNIES_SELF_RELON;
    // The recipients are built from the same sender, type, relation, target type, text and amount
    // as the attachment; the height given is the current one, 2.
    SelfRelonAttachment desc = new SelfRelonAttachment(id(ALICE), (byte) 0, AnneConstants.NID_DESC, AnneConstants.TO_TYPE_STRING,
        "chain core test alice", RelonRecipients.buildSelfRelonRecipients(id(ALICE), (byte) 0, AnneConstants.NID_DESC,
        AnneConstants.TO_TYPE_STRING, "chain core test alice", relonAmount), ANNE.getHeight(), SelfRelonTx.INSTANCE);
    Transaction relon = transactionProcessor.newTransactionBuilder(Crypto.getPublicKey(ALICE), relonAmount,
        AnneConstants.relonFee(AnneConstants.TO_TYPE_STRING), (short) 1440, desc).build();
    relon.sign(ALICE);
    transactionProcessor.broadcast(pay);
    transactionProcessor.broadcast(relon);
    // Both the payment and the relon wait in the mempool.
    assertEquals(2, transactionProcessor.getAllUnconfirmedTransactions().size());
    // 5100 is Bob's 5000 plus the payment fee of 100; the relon adds its own amount and fee.
    long spent = 5100 + relon.getAmountNQT() + relon.getFeeNQT();
    // The unconfirmed balance is reduced at broadcast, before any block holds the transactions.
    assertEquals(500_000 - spent, Account.getAccount(id(ALICE)).getUnconfirmedBalanceNQT());

    forge();
    assertEquals(3, ANNE.getHeight());
    // Block 3 holds exactly the two transactions, and the mempool is empty again.
    assertEquals(2, ANNE.getBlockchain().getLastBlock().getTransactions().size());
    assertEquals(0, transactionProcessor.getAllUnconfirmedTransactions().size());
    assertEquals(5000, balance(BOB));
    assertEquals(500_000 - spent, balance(ALICE));
    assertEquals(List.of(3), relonHeights(relon));

    // Popping back to height 2 removes block 3. Bob's account, created by that block, disappears,
    // and Alice's confirmed balance goes back to 500,000.
    blockchainProcessor.popOffTo(2);
    assertEquals(2, ANNE.getHeight());
    assertNull(Account.getAccount(id(BOB)));
    assertEquals(500_000, balance(ALICE));
    // the relon is taken off the hypergraph with its block, and made again for the mempool
    assertEquals(List.of(-1), relonHeights(relon));
    // Both transactions are back in the mempool and hold Alice's funds as before, so the next test
    // starts with them pending.
    assertEquals(2, transactionProcessor.getAllUnconfirmedTransactions().size());
    assertEquals(500_000 - spent, Account.getAccount(id(ALICE)).getUnconfirmedBalanceNQT());
  }

  @Test
  @Order(2)
  void badSignatureAndTooLittleBalanceAreRefused() throws Exception {
    // Flipping the low bit of the byte 30 from the end changes the transaction's content, so it no
    // longer matches its signature and broadcast throws NotValidException.
    byte[] bytes = payment(ALICE, id(BOB), 7).getBytes();
    bytes[bytes.length - 30] ^= 1;
    Transaction tampered = Transaction.parseTransaction(bytes);
    assertThrows(BurstException.NotValidException.class, () -> transactionProcessor.broadcast(tampered));

    // what Alice can still spend, but the fee comes on top of it
    Transaction overspend = payment(ALICE, id(BOB), Account.getAccount(id(ALICE)).getUnconfirmedBalanceNQT());
    assertThrows(BurstException.NotCurrentlyValidException.class, () -> transactionProcessor.broadcast(overspend));
  }

  @Test
  @Order(3)
  void paymentsSentWhileBlocksArePushedAllLandInBlocks() throws Exception {
    // Bob's confirmed balance is 0 here, because test 1 ended with his payment popped back into
    // the mempool.
    long bobBefore = balance(BOB);
    // The amounts still pending to Bob, which the forges below must also confirm.
    long pending = transactionProcessor.getAllUnconfirmedTransactions().stream()
        .filter(t -> Long.valueOf(id(BOB)).equals(t.getRecipientId())).mapToLong(Transaction::getAmountNQT).sum();
    // Assertions cannot fail the test from another thread, so the forging thread's exception is
    // kept here and checked after join.
    AtomicReference<Exception> forgeFailure = new AtomicReference<>();
    Thread forging = new Thread(() -> {
      try {
        // Eight blocks forged back to back, racing the broadcasts below.
        for (int i = 0; i < 8; i++) {
          blockchainProcessor.forgeNewBlock(NODE, Crypto.getPublicKey(NODE), 0L, DEADLINE);
        }
      } catch (Exception e) {
        forgeFailure.set(e);
      }
    });
    forging.start();
    List<Transaction> sent = new ArrayList<>();
    // Sends until the forging thread ends or 200 payments are out. The amounts 10 + i make every
    // payment different.
    for (int i = 0; i < 200 && forging.isAlive(); i++) {
      // a send that meets a block being pushed waits until the block is stored
      Transaction payment = payment(NODE, id(BOB), 10 + i);
      transactionProcessor.broadcast(payment);
      sent.add(payment);
      Thread.sleep(5);
    }
    // Waits at most 60 s; the next line fails if forging has not ended by then.
    forging.join(60_000);
    assertFalse(forging.isAlive());
    assertNull(forgeFailure.get());
    // One more block takes the payments sent after the eighth block, which leaves the mempool
    // empty.
    forge();
    assertEquals(0, transactionProcessor.getAllUnconfirmedTransactions().size());
    for (Transaction payment : sent) {
      assertTrue(ANNE.getBlockchain().hasTransaction(payment.getId()), "not in a block: " + payment.getStringId());
    }
    // Bob ends with everything sent to him. With all 200 sent, for example, the amounts add to
    // 200·10 + (0+…+199) = 2000 + 19900 = 21900.
    assertEquals(bobBefore + pending + sent.stream().mapToLong(Transaction::getAmountNQT).sum(), balance(BOB));
    // with the mempool empty nothing may still be held of the node's balance
    Account node = Account.getAccount(id(NODE));
    assertEquals(node.getBalanceNQT(), node.getUnconfirmedBalanceNQT());
  }

  @Test
  @Order(4)
  void aTrustedPeerBehindUsDoesNotKeepTheOthersFromTheRecoveryVote() {
    // Every fake peer shares our top block as the common block at our height.
    long top = ANNE.getBlockchain().getLastBlock().getId();
    int height = ANNE.getHeight();
    List<Peer> ahead = new ArrayList<>();
    // Six local peers on ports 19201 to 19206.
    for (int port = 19201; port <= 19206; port++) {
      Peer peer = Peers.addPeer("127.0.0.1:" + port);
      // the first one is a block behind us, the others a block ahead
      peer.setLastKnownHeightAndBlock(port == 19201 ? height - 1 : height + 1, top);
      peer.setLastKnownCommonIDandHeight(top, height, "test");
      // Only the five peers ahead are collected.
      if (port != 19201) ahead.add(peer);
    }
    SyncRecoveryAnalyzer analyzer = new SyncRecoveryAnalyzer();
    // The peer behind is part of the analysis, yet each of the five ahead must still appear in
    // commonHeightByPeerBlock, keyed by its UID.
    analyzer.analyzeForSR();
    for (Peer peer : ahead) {
      assertTrue(analyzer.commonHeightByPeerBlock.containsKey(peer.getUID()), "no vote from " + peer.getUID());
    }
  }
}
