package nordeto;

import nordeto.crypto.Crypto;
import nordeto.net.NetworkParameters;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.peer.PeerImpl;
import nordeto.peer.ForkCandidate;
import nordeto.peer.Peer;
import nordeto.peer.Peers;
import nordeto.utils.AnneConstants;
import nordeto.utils.Mother;
import nordeto.utils.NidFixer;
import nordeto.utils.RollbackUtils;
import nordeto.utils.ShareMiningRound;

import normelia.crypto.AnneCrypto;

import qualelix.Account;
import qualelix.BlockchainProcessor;
import qualelix.BurstException;
import qualelix.Generator;
import qualelix.Transaction;
import qualelix.TransactionProcessor;
import qualelix.TransactionProcessorImpl;
import qualelix.db.sql.Db;
import qualelix.db.store.Stores;
import qualelix.props.PropertyService;
import qualelix.props.Props;
import qualelix.services.AccountService;
import qualelix.services.TimeService;
import qualelix.services.TransactionService;
import qualelix.unconfirmedtransactions.UnconfirmedTransactionStore;
import qualelix.util.Convert;
import qualelix.util.Listener;
import qualelix.util.Listeners;
import qualelix.util.SyncCacheImpl;
import qualelix.util.ThreadPool;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The node's blockchain processor: makes the genesis block of an empty database, pushes blocks
 * (checks them, applies each transaction through its type, writes them to the block and
 * transaction tables), pops blocks off to a lower height on a fork, forges blocks from the mempool,
 * and keeps the node's mode (inception, sync, live, grace, corrupt).
 */
public class AnneBlockchainProcessor implements BlockchainProcessor {

  private static final Logger logger = LoggerFactory.getLogger(AnneBlockchainProcessor.class);

  public enum RUNTIME_MINING_STATUS {
    OK, KEEP_TRYING, INTERNET_OFF
  }

  /**
   * Where the node is in mining the next block.
   */
  public enum ANNODE_MINING_PHASE {
    ANNODE_MINING, ANNODE_GRACE
  }

  // the mode codes peers exchange as annode_mode
  public static final int ANNODE_MODE_NOT_SET = 0;
  public static final int ANNODE_MODE_INCEPTION = -1;
  public static final int ANNODE_MODE_CORRUPT = -2;
  public static final int ANNODE_MODE_LIVE = 1;
  public static final int ANNODE_MODE_SYNC_RECOVERY = 9;
  public static final int ANNODE_MODE_SYNC = 55;

  public static final int MAX_TRANSACTIONS_PER_BLOCK = 255;
  public static final int MAX_ROLLBACK = 1440;

  private final BlockchainImpl blockchain;
  private final Stores stores;
  private final TransactionProcessorImpl transactionProcessor;
  private final TransactionService transactionService;
  private final AccountService accountService;
  private final TimeService timeService;
  private final PropertyService propertyService;
  private final NetworkParameters networkParameters;
  private final Listeners<Block, Event> blockListeners = new Listeners<>();

  public final long genesisBlockId;
  public volatile int ANNODE_MODE = ANNODE_MODE_NOT_SET;
  public final List<Long> bad_blocks = new CopyOnWriteArrayList<>();
  public volatile String lastBadBlockReason = null;
  public volatile Boolean __LEDGER_BALANCE_CONSISTENT = true;
  private volatile boolean scanning = false;
  private volatile int heightAtBootup = 0;
  private volatile ANNODE_MINING_PHASE miningPhase = ANNODE_MINING_PHASE.ANNODE_MINING;
  private final java.util.concurrent.locks.ReentrantLock masterBlocker = new java.util.concurrent.locks.ReentrantLock();
  private volatile double likelyLive = 0;
  private volatile double likelySync = 0;
  private volatile double likelySyncRecovery = 0;
  private volatile ForkCandidate syncRecoveryTarget = null;

  public ANNEGUI ptrToANNEGUI = null;
  public Generator generator = null;
  public final SyncCacheImpl syncCache = new SyncCacheImpl();
  public final BlockchainStats OPT_TRACK = new BlockchainStats(this);
  public final SyncRecoveryAnalyzer SRG = new SyncRecoveryAnalyzer();
  public final BlockService blockService = new BlockService();
  public volatile Boolean bDOINGSYNCRECOVERY = false;
  private FutureCandidates lastBlockCache = null;
  private NetworkParametersAnneBase npab = null;
  private Mother mother = null;
  private volatile boolean mempoolOn = true;
  private final java.util.Set<Long> postTriggersDone = java.util.concurrent.ConcurrentHashMap.newKeySet();

  public AnneBlockchainProcessor(BlockchainImpl blockchain, Stores stores, TransactionProcessorImpl transactionProcessor,
                                 TransactionService transactionService, AccountService accountService,
                                 TimeService timeService, PropertyService propertyService,
                                 NetworkParameters networkParameters) {
    this.blockchain = blockchain;
    this.stores = stores;
    this.transactionProcessor = transactionProcessor;
    this.transactionService = transactionService;
    this.accountService = accountService;
    this.timeService = timeService;
    this.propertyService = propertyService;
    this.networkParameters = networkParameters;
    // The configured genesis id is unsigned text; parsed, it may come out as a negative long.
    this.genesisBlockId = Convert.parseUnsignedLong(propertyService.getString(Props.GENESIS_BLOCK_ID));
    Account.setHeightSupplier(blockchain::getHeight);
  }

  /**
   * Loads the last block, first making the genesis block when the block table is empty.
   */
  public void init() {
    Block last = BlockDb.findLastBlock();
    if (last == null) {
      addGenesisBlock();
    } else {
      blockchain.setLastBlock(last);
    }
    heightAtBootup = blockchain.getHeight();
    logger.info("Blockchain at height {}, last block {}", blockchain.getHeight(), blockchain.getLastBlock().getStringId());
  }

  private void addGenesisBlock() {
    List<Transaction> none = Collections.emptyList();
    Block genesis = new Block(-1, 0, null, 0, 0, 0, Block.payloadHash(none), new byte[32], new byte[32],
        new byte[64], null, none, 0L, 0);
    genesis.setId(genesisBlockId);
    genesis.setPrevious(null);
    // The genesis block is written in a transaction of its own; on failure it is rolled back and
    // the exception passes on before the chain's last block is set.
    stores.beginTransaction();
    try {
      BlockDb.saveBlock(genesis);
      stores.commitTransaction();
    } catch (RuntimeException e) {
      stores.rollbackTransaction();
      throw e;
    } finally {
      stores.endTransaction();
    }
    blockchain.setLastBlock(genesis);
    logger.info("Genesis block {} made", genesis.getStringId());
  }

  public boolean isGenesis(Long blockId) {
    // A null id is never the genesis; otherwise the Long is unboxed and compared by value.
    return blockId != null && blockId == genesisBlockId;
  }

  @Override
  public boolean addListener(Listener<Block> listener, Event eventType) {
    return blockListeners.addListener(listener, eventType);
  }

  @Override
  public boolean removeListener(Listener<Block> listener, Event eventType) {
    return blockListeners.removeListener(listener, eventType);
  }

  @Override
  public boolean isScanning() {
    return scanning;
  }

  // ---- modes

  public int getANNODEMODE() {
    return ANNODE_MODE;
  }

  public String getANNODEMODEName() {
    return getANNODEMODEName(ANNODE_MODE);
  }

  public String getANNODEMODEName(int mode) {
    switch (mode) {
      case ANNODE_MODE_CORRUPT: return "CORRUPT";
      case ANNODE_MODE_INCEPTION: return "INCEPTION";
      case ANNODE_MODE_LIVE: return "LIVE";
      case ANNODE_MODE_SYNC_RECOVERY: return "SYNC RECOVERY";
      case ANNODE_MODE_SYNC: return "SYNC";
      default: return "NOT SET";
    }
  }

  public boolean isLive() {
    return ANNODE_MODE == ANNODE_MODE_LIVE;
  }

  public boolean isSync() {
    return ANNODE_MODE == ANNODE_MODE_SYNC;
  }

  public boolean isInception() {
    return ANNODE_MODE == ANNODE_MODE_INCEPTION;
  }

  /**
   * Grace is the phase after a block came in, while better blocks for the same height may still
   * replace it.
   */
  public boolean isGraceMode() {
    return miningPhase == ANNODE_MINING_PHASE.ANNODE_GRACE;
  }

  public boolean isCorrupt() {
    return ANNODE_MODE == ANNODE_MODE_CORRUPT;
  }

  public void setInceptionMode() {
    setMode(ANNODE_MODE_INCEPTION);
  }

  public void forceANNODEMODESYNC() {
    setMode(ANNODE_MODE_SYNC);
  }

  public void forceANNODEMODELIVE() {
    setMode(ANNODE_MODE_LIVE);
  }

  public void forceANNODEMODECORRUPT() {
    setMode(ANNODE_MODE_CORRUPT);
  }

  /** Sets the mode and, when it changes, tells the network parameters (the window and the wallet show it). */
  private void setMode(int mode) {
    // The change is worked out before the field is overwritten, so the network parameters hear
    // only real changes.
    boolean changed = ANNODE_MODE != mode;
    ANNODE_MODE = mode;
    if (changed && npab != null) {
      npab.modeChanged(mode);
    }
  }

  public void setToGraceMode() {
    miningPhase = ANNODE_MINING_PHASE.ANNODE_GRACE;
  }

  /**
   * Weighs evidence that the node is in step with the network (3.33 for each block taken live, or
   * each peer round that finds a live peer at our last block): once it adds up to 10 (four such in
   * all) a syncing node goes live.
   */
  public synchronized void incrimentLikelyLive(double weight, String reason) {
    // The sum is clamped to [-10, 10], so long runs of evidence cannot pile up. Three 3.33 steps
    // give 9.99, still short; a fourth gives 13.32, held at 10.
    likelyLive = Math.max(-10, Math.min(10, likelyLive + weight));
    logger.debug("likely live {} ({})", likelyLive, reason);
    showModeFuzzies();
    if (likelyLive >= 10 && ANNODE_MODE == ANNODE_MODE_SYNC) {
      forceANNODEMODELIVE();
    }
  }

  /**
   * Weighs evidence that the node has fallen behind: once it adds up to 10 a live node goes back
   * to syncing.
   */
  public synchronized void incrimentLikelySync(double weight, String reason) {
    likelySync = Math.max(-10, Math.min(10, likelySync + weight));
    logger.debug("likely sync {} ({})", likelySync, reason);
    showModeFuzzies();
    if (likelySync >= 10 && ANNODE_MODE == ANNODE_MODE_LIVE) {
      forceANNODEMODESYNC();
    }
  }

  /**
   * Weighs peers' reports of a fork: a well-known peer's report weighs more.
   */
  public synchronized void incrimentLikelySyncRecovery_weighted(Peer peer, double wellKnownWeight, double weight, String reason) {
    // Unlike the two weights above, this one has no bounds; only manuallySetSRT resets it to 0.
    likelySyncRecovery += peer != null && peer.isWellKnown() ? wellKnownWeight : weight;
    logger.debug("likely sync recovery {} ({})", likelySyncRecovery, reason);
    showModeFuzzies();
  }

  /**
   * Hands the three weights on to the window's mode bars, when there is a window.
   */
  private void showModeFuzzies() {
    ANNEGUI gui = ptrToANNEGUI;
    if (gui != null) {
      double live = likelyLive, sync = likelySync, syncRecovery = likelySyncRecovery;
      // The values are copied into locals, so the Swing task shows them as they were when queued,
      // not as later changes leave them.
      javax.swing.SwingUtilities.invokeLater(() -> gui.udpateModeFuzzies(live, sync, syncRecovery));
    }
  }

  /**
   * A fork analysis is worth running once some peer reported a fork, unless a recovery is already
   * running or the node is still making its inception.
   */
  public boolean fuzziesSR_explorable() {
    return likelySyncRecovery > 0 && !bDOINGSYNCRECOVERY && !isInception();
  }

  /**
   * Recovers onto the fork: pops blocks off to the fork's common block, then syncs from the peer.
   */
  public void manuallySetSRT(ForkCandidate srt, Peer peer) {
    if (srt == null) {
      return;
    }
    syncRecoveryTarget = srt;
    setSyncRecovery();
    Block common = blockchain.getBlock(srt.getForceCommonBlockId());
    // Blocks are popped only when the common block is known and lies below the current height.
    if (common != null && common.getHeight() < blockchain.getHeight()) {
      popOffTo(common.getHeight());
    }
    // The recovery flag is cleared before syncing, so fuzziesSR_explorable can turn true again
    // once peers report a new fork.
    bDOINGSYNCRECOVERY = false;
    likelySyncRecovery = 0;
    showModeFuzzies();
    if (peer != null) {
      getCommonBlockThenSync(peer, MAX_ROLLBACK);
    } else {
      forceANNODEMODESYNC();
    }
  }

  public ForkCandidate getSyncRecoveryTarget() {
    return syncRecoveryTarget;
  }

  /**
   * Finds the last block the peer and this node have in common; the peer keeps it.
   */
  public void forceGetCommonBlock(Peer peer) {
    ((PeerImpl) peer).getNextBlocks(0);
  }

  public void forceGetCommonBlocks() {
    new Thread(() -> {
      for (Peer peer : Peers.getActivePeers()) {
        forceGetCommonBlock(peer);
      }
    }).start();
  }

  /**
   * Goes back to syncing: takes up to maxBlocks of the peer's blocks after the block it has in common
   * with this node, each through the checks a pushed block gets, while they follow our last block.
   */
  public void getCommonBlockThenSync(Peer peer, int maxBlocks) {
    forceANNODEMODESYNC();
    // The mode is checked again on each request, so a node that turns corrupt stops mid-sync. Each
    // request asks only for the blocks still allowed.
    for (int taken = 0; taken < maxBlocks && canAcceptNewBlocks();) {
      JsonObject answer = ((PeerImpl) peer).getNextBlocks(maxBlocks - taken);
      if (answer == null || answer.getAsJsonArray("nextBlocks").size() == 0) {
        return;
      }
      for (com.google.gson.JsonElement block : answer.getAsJsonArray("nextBlocks")) {
        try {
          // A block that does not follow our last block comes back false and ends the sync.
          // Nothing is cached here, since addToSyncCache is false.
          if (!processPeerBlock(block.getAsJsonObject(), peer, false)) {
            return;
          }
        } catch (BurstException e) {
          peer.blacklist(e, "sent an invalid block");
          return;
        }
        taken++;
      }
    }
  }

  /**
   * Syncs to the peer from a freshly found common block.
   */
  public void commonBlockBesGot(Peer peer) {
    getCommonBlockThenSync(peer, MAX_ROLLBACK);
  }

  public void refreshBlacklistedPeers() {
    for (Peer peer : Peers.getAllPeers()) {
      if (peer.isBlacklisted()) {
        peer.unBlacklist(true);
      }
    }
  }

  /**
   * Rebuilds the neurons (and their accounts) a peer found missing here, from the transactions that
   * made them.
   */
  public void fixNids(Peer peer, java.util.ArrayList<Long> troubleNids) {
    NidFixer fixer = new NidFixer(timeService);
    stores.beginTransaction();
    try {
      fixer.fixAttempt(stores, 0, troubleNids);
      stores.commitTransaction();
    } finally {
      stores.endTransaction();
    }
  }

  /**
   * Whether block processing holds the chain right now.
   */
  public boolean isMasterBlocker() {
    // The lock is reported as held whichever thread holds it, including a thread other than the
    // caller.
    return masterBlocker.isLocked();
  }

  /**
   * Resets what the node keeps in memory about the chain's neighbourhood (bad blocks, downloaded
   * blocks, fork analysis, nonces), short of popping blocks off.
   */
  public void nudge() {
    resetKnownBadBlocks();
    resetShowStoppersForPop();
    SRG.reset();
    miningPhase = ANNODE_MINING_PHASE.ANNODE_MINING;
    if (generator != null) {
      generator.ResetAllGeneraators("nudge");
    }
  }

  /**
   * Clears what would stop a pop off: the downloaded blocks and their lock, and a sync recovery in
   * progress.
   */
  public void resetShowStoppersForPop() {
    syncCache.unlockCache();
    syncCache.clear();
    bDOINGSYNCRECOVERY = false;
  }

  public void resetHighestHigh() {
    OPT_TRACK.resetHighestHigh();
  }

  private boolean mockMining() {
    return propertyService.getBoolean(Props.DEV_MOCK_MINING);
  }

  public boolean canAcceptNonce() {
    return isLive() || mockMining();
  }

  public boolean canBroadcast() {
    return isLive() || mockMining();
  }

  public boolean canAcceptNewBlocks() {
    return !isCorrupt() && !isInception();
  }

  /**
   * Whether derived tables are trimmed as the chain grows (setting DB.trimDerivedTables).
   */
  public boolean trimD() {
    return propertyService.getBoolean("DB.trimDerivedTables", true);
  }

  public boolean memPoolOK() {
    return mempoolOn;
  }

  /**
   * A single mock-mining node or one that is live may forge; one that is still syncing keeps trying.
   */
  public RUNTIME_MINING_STATUS canSoloMine() {
    if (mockMining() || propertyService.getBoolean(Props.DEV_OFFLINE)) {
      return RUNTIME_MINING_STATUS.OK;
    }
    return isLive() ? RUNTIME_MINING_STATUS.OK : RUNTIME_MINING_STATUS.KEEP_TRYING;
  }

  public void setANNEGUIptr(ANNEGUI annegui) {
    this.ptrToANNEGUI = annegui;
  }

  public void setNPAB(NetworkParametersAnneBase npab) {
    this.npab = npab;
  }

  public void setTheMother(Mother mother) {
    this.mother = mother;
  }

  /**
   * Reads the settings the processor works by.
   */
  public void intiPropVars() {
    mempoolOn = propertyService.getBoolean(Props.MEMPOOL);
  }

  /**
   * The chain is loaded: the node starts syncing from the height it booted at.
   */
  public void setSabu() {
    heightAtBootup = blockchain.getHeight();
  }

  public void showAfterInception() {
    logger.info("Inception done, chain at height {}, last block {}", blockchain.getHeight(),
        blockchain.getLastBlock().getStringId());
  }

  public void setAMP(ANNODE_MINING_PHASE phase) {
    this.miningPhase = phase;
  }

  public String getAMPName() {
    return miningPhase.name();
  }

  public FutureCandidates getLBC() {
    if (lastBlockCache == null) {
      lastBlockCache = new FutureCandidates(this, timeService);
    }
    return lastBlockCache;
  }

  public boolean isRedlistedNid(long nid) {
    return Mother.isRedlistedNid(nid);
  }

  public int secsSinceEpochBasedTS(int timestamp) {
    return timeService.secsSinceEpochBasedTS(timestamp);
  }

  public Generator getGI() {
    return generator;
  }

  /**
   * The share mining round of the next block.
   */
  public ShareMiningRound getShareMiningRd() {
    return generator.getOrMakeShareMiningRound(null);
  }

  /**
   * The solution seconds of the worst share still listed for the next block, 0 when none is.
   */
  public int lastSSOnList() {
    Generator.GeneratorState last = getShareMiningRd().getLastValidItem();
    return last == null ? 0 : last.getSolutionSeconds();
  }

  public int ssCnt() {
    return getShareMiningRd().getCnt();
  }

  /**
   * The shares of the next block (or of the round at the height) to relay to the peer.
   */
  public JsonArray buildSMS_jsonArr(Peer peer) {
    return getShareMiningRd().buildSMS_JsonArr(peer);
  }

  public JsonArray buildSMS_jsonArr(Peer peer, int height) {
    return generator.getOrMakeShareMiningRound(height).buildSMS_JsonArr(peer);
  }

  /**
   * True when the post block triggers of the block already ran; marks them as run otherwise.
   */
  public boolean checkOrSetBlockTriggesDone(long blockId) {
    // Set.add returns false for an id already present. The first call for a block marks it and
    // returns false; every later call returns true.
    return !postTriggersDone.add(blockId);
  }

  public void setSyncRecovery() {
    bDOINGSYNCRECOVERY = true;
    setMode(ANNODE_MODE_SYNC_RECOVERY);
  }

  public boolean isSyncRecovery() {
    return ANNODE_MODE == ANNODE_MODE_SYNC_RECOVERY;
  }

  /**
   * Forgets what peers told about common blocks, for a new sync recovery analysis.
   */
  public void clearSRG() {
    SRG.reset();
  }

  /**
   * The number of transactions in the mempool.
   */
  public int getSize() {
    return stores.getUnconfirmedTransactionStore().getAmount();
  }

  public String getMempoolSizes() {
    return stores.getUnconfirmedTransactionStore().getSizes();
  }

  /**
   * The last block of the run of downloaded blocks that follows the chain's last block.
   */
  public Block getLastLastSyncCacheBlock() {
    Block block = blockchain.getLastBlock();
    // The loop follows the downloaded blocks id by id from the chain's last block and stops at the
    // first gap.
    for (Block next = syncCache.getNextBlock(block.getId()); next != null; next = syncCache.getNextBlock(next.getId())) {
      block = next;
    }
    return block;
  }

  /**
   * The height the chain reaches with the downloaded blocks that follow it.
   */
  public int getLastSyncCacheHeight() {
    int height = blockchain.getHeight();
    for (Block next = syncCache.getNextBlock(blockchain.getLastBlock().getId()); next != null;
         next = syncCache.getNextBlock(next.getId())) {
      height++;
    }
    return height;
  }

  public int getSyncCacheHeight() {
    return getLastSyncCacheHeight();
  }

  public void setHeightAtBootup() {
    heightAtBootup = blockchain.getHeight();
  }

  public int getHeightAtBootup() {
    return heightAtBootup;
  }

  public void resetKnownBadBlocks() {
    bad_blocks.clear();
    lastBadBlockReason = null;
  }

  // ---- chain reads

  public int getLastHeight() {
    return blockchain.getHeight();
  }

  public Long getLastBlockId() {
    return blockchain.getLastBlock().getId();
  }

  public String getLastBlockIdUnsignedString() {
    return blockchain.getLastBlock().getStringId();
  }

  public Block getBlock(long blockId) {
    return blockchain.getBlock(blockId);
  }

  public int secsSinceLastBlock() {
    return timeService.getEpochTime() - blockchain.getLastBlock().getTimestamp();
  }

  // ---- pushing

  /**
   * Checks a block against the chain's last block and, when it fits, applies and stores it.
   */
  @Override
  public void pushBlock(Block block) throws BlockNotAcceptedException {
    masterBlocker.lock();
    try {
      Block previousLastBlock = blockchain.getLastBlock();
      // The cheap link checks come before the signature and payload checks.
      if (block.getPreviousBlockId() == null || previousLastBlock.getId() != block.getPreviousBlockId()) {
        throw new BlockNotAcceptedException("Previous block id doesn't match, block " + block.getStringId()
            + " does not follow the last block " + previousLastBlock.getStringId());
      }
      // Timestamps must rise strictly. Up to 15 seconds ahead of this node's clock is allowed: at
      // epoch time 1000, a block stamped 1015 passes and one stamped 1016 is refused.
      if (block.getTimestamp() <= previousLastBlock.getTimestamp()) {
        throw new BlockNotAcceptedException("Block timestamp " + block.getTimestamp() + " is not after the previous block's");
      }
      if (block.getTimestamp() > timeService.getEpochTime() + 15) {
        throw new BlockNotAcceptedException("Block timestamp " + block.getTimestamp() + " is in the future");
      }
      // The deadline is worked out only when the block carries no solution seconds yet;
      // preVerifyDeadline stores them on the block.
      if (block.getSolutionSeconds() == 0 && !blockService.preVerifyDeadline(block, null)) {
        throw new BlockNotAcceptedException("Block " + block.getStringId() + " came before its nonce's deadline");
      }
      if (!Crypto.verify(block.getBlockSignature(), unsigned(block), block.getGeneratorPublicKey(), true)) {
        throw new BlockNotAcceptedException("Block signature verification failed");
      }
      if (!java.util.Arrays.equals(block.getPreviousBlockHash(), previousLastBlock.getHash())) {
        throw new BlockNotAcceptedException("Previous block hash doesn't match");
      }
      if (block.getTransactions().size() > MAX_TRANSACTIONS_PER_BLOCK) {
        throw new BlockNotAcceptedException("Too many transactions: " + block.getTransactions().size());
      }
      if (!java.util.Arrays.equals(block.getPayloadHash(), Block.payloadHash(block.getTransactions()))) {
        throw new BlockNotAcceptedException("Payload hash doesn't match");
      }
      long totalAmount = 0;
      long totalFee = 0;
      for (Transaction transaction : block.getTransactions()) {
        // An overflowing sum throws ArithmeticException here. That is outside the try below, so it
        // leaves pushBlock unwrapped, and the block is not put on bad_blocks.
        totalAmount = Math.addExact(totalAmount, transaction.getAmountNQT());
        totalFee = Math.addExact(totalFee, transaction.getFeeNQT());
      }
      if (totalAmount != block.getTotalAmountNQT() || totalFee != block.getTotalFeeNQT()) {
        throw new BlockNotAcceptedException("Total amount or fee don't match the transactions");
      }

      UnconfirmedTransactionStore mempool = stores.getUnconfirmedTransactionStore();
      // a mempool change waits for the block and the other way round: both lock mempool, then account, then its row
      synchronized (mempool) {
        stores.beginTransaction();
        try {
          // The mempool's balance view is reset before the block's transactions change the
          // accounts.
          mempool.resetAccountBalances();
          block.setPrevious(previousLastBlock);
          // The chain's last block is set before apply, so code reading the chain while the block
          // is applied sees this block. The catch below sets it back.
          blockchain.setLastBlock(block);
          applyBlock(block);
          BlockDb.saveBlock(block);
          stores.commitTransaction();
        } catch (BlockNotAcceptedException | RuntimeException e) {
          stores.rollbackTransaction();
          // After the rollback, cached accounts may still hold values from the discarded work, so
          // the cache is emptied.
          Account.clearCache();
          blockchain.setLastBlock(previousLastBlock);
          for (Transaction transaction : block.getTransactions()) {
            transaction.unsetBlock();
          }
          // Only blocks that fail inside the transaction are recorded as bad. A failure in the
          // checks above throws without recording.
          bad_blocks.add(block.getId());
          lastBadBlockReason = e.getMessage();
          logger.info("Block {} not accepted: {}", block.getStringId(), e.getMessage());
          throw e instanceof BlockNotAcceptedException ? (BlockNotAcceptedException) e
              : new BlockNotAcceptedException(e.toString(), e);
        } finally {
          stores.endTransaction();
        }
        // Forged transactions leave the mempool only after the block is committed, and still under
        // the mempool lock.
        mempool.removeForgedTransactions(block.getTransactions());
        transactionProcessor.revalidateUnconfirmedTransactions();
      }
    } finally {
      masterBlocker.unlock();
    }
    // Listeners hear of the push only on success and after the lock is released.
    blockListeners.notify(block, Event.BLOCK_PUSHED);
  }

  /**
   * A block a peer sent as JSON; true when it was pushed onto the chain.
   */
  @Override
  public Boolean processPeerBlock(JsonObject request, Peer peer, boolean addToSyncCache) throws BurstException {
    Block block = Block.parseBlock(request);
    Block last = blockchain.getLastBlock();
    // A block that does not follow our last block is neither checked nor pushed here; it is only
    // kept among the downloaded blocks when asked.
    if (block.getPreviousBlockId() == null || block.getPreviousBlockId() != last.getId()) {
      if (addToSyncCache) {
        syncCache.addBlock(block);
      }
      return false;
    }
    pushAndProcessBlock(block, "peer block", addToSyncCache);
    return true;
  }

  /**
   * Pushes the block, then the downloaded blocks that follow it.
   */
  public void pushAndProcessBlock(Block block, String reason, boolean withSyncCache) throws BlockNotAcceptedException {
    logger.debug("Pushing block {} ({})", block.getStringId(), reason);
    pushBlock(block);
    if (withSyncCache) {
      // Each follower is taken out of the cache before it is pushed. If that push throws, the
      // exception ends the run, and the block does not go back into the cache.
      for (Block next = syncCache.getNextBlock(block.getId()); next != null; next = syncCache.getNextBlock(block.getId())) {
        syncCache.removeBlock(next.getId());
        pushBlock(next);
        block = next;
      }
    }
  }

  /**
   * Checks of a block's nonce against the block before it.
   */
  public final class BlockService {

    /**
     * Works out the solution seconds the block's nonce gives and keeps them on the block; false
     * when the block was made before they had passed (forging may start 30 seconds early).
     */
    public Boolean preVerifyDeadline(Block block, Peer peer) throws BlockNotAcceptedException {
      Block previous = block.getPreviousBlockId() == null ? null : blockchain.getBlock(block.getPreviousBlockId());
      // A previous block not yet on the chain is looked up among the downloaded blocks.
      if (previous == null && block.getPreviousBlockId() != null) {
        previous = syncCache.getBlock(block.getPreviousBlockId());
      }
      if (previous == null) {
        throw new BlockNotAcceptedException("Previous block of " + block.getStringId() + " is unknown");
      }
      if (generator == null) {
        throw new BlockNotAcceptedException("No generator to verify the nonce of block " + block.getStringId());
      }
      Generator.GeneratorState state = generator.testBlockNonce(block, previous, previous.getHeight() + 1);
      block.setSolutionSeconds(state.getSolutionSeconds());
      // With the previous block at 1000, a block stamped 1050 needs solution seconds of at most
      // 80, since 50 + 30 = 80.
      return block.getTimestamp() - previous.getTimestamp() + 30 >= state.getSolutionSeconds();
    }
  }

  private static byte[] unsigned(Block block) {
    byte[] bytes = block.getBytes();
    // The trailing 64 bytes are dropped; the block signature is checked against what remains.
    return java.util.Arrays.copyOf(bytes, bytes.length - 64);
  }

  /**
   * Each transaction is checked again and applied through its type; then the generator gets the
   * block reward and the fees.
   */
  private void applyBlock(Block block) throws BlockNotAcceptedException {
    int height = block.getHeight();
    for (Transaction transaction : block.getTransactions()) {
      try {
        // A transaction already on the chain makes the whole block unacceptable.
        if (blockchain.hasTransaction(transaction.getId())) {
          throw new BlockNotAcceptedException("Transaction " + transaction.getStringId() + " is already in the chain");
        }
        if (!transaction.verifySignature()) {
          throw new BlockNotAcceptedException("Signature of transaction " + transaction.getStringId() + " fails");
        }
        // A transaction may be stamped up to 15 seconds after the block. Its expiration must not
        // fall before the block's timestamp.
        if (transaction.getTimestamp() > block.getTimestamp() + 15 || transaction.getExpiration() < block.getTimestamp()) {
          throw new BlockNotAcceptedException("Transaction " + transaction.getStringId() + " is not valid at the block's time");
        }
        if (!transactionService.verifyPublicKey(transaction)) {
          throw new BlockNotAcceptedException("Wrong public key in transaction " + transaction.getStringId());
        }
        transactionService.validate(transaction);
        // Funds are reserved through the unconfirmed balance before the transaction is applied; a
        // shortfall refuses the block.
        if (!transactionService.applyUnconfirmedBalanceChanges(transaction)) {
          throw new BlockNotAcceptedException("Not enough funds for transaction " + transaction.getStringId());
        }
      } catch (BurstException.ValidationException e) {
        throw new BlockNotAcceptedException("Transaction " + transaction.getStringId() + " is not valid: " + e.getMessage(), e);
      }
      transactionService.apply(transaction, height);
      if (networkParameters != null) {
        networkParameters.transactionApplied(transaction);
      }
    }
    Account generator = accountService.getOrAddAccount(block.getGeneratorId());
    if (generator != null) {
      generator.apply(block.getGeneratorPublicKey(), height);
      // Without network parameters, the generator gets the reward plus all fees, added to both its
      // balance and its forged balance.
      long reward = getBlockReward(height);
      if (networkParameters != null) {
        networkParameters.getBlockRewardDistribution(generator, reward, height, block);
      } else {
        accountService.addToBalanceAndUnconfirmedBalanceNQT(generator, reward + block.getTotalFeeNQT());
        accountService.addToForgedBalanceNQT(generator, reward + block.getTotalFeeNQT());
      }
    }
    blockListeners.notify(block, Event.AFTER_BLOCK_APPLY);
  }

  /**
   * Annies a block creates: the starting reward, cut to 99% every reward cycle, then a fixed
   * sunset amount, and nothing after the limit height.
   */
  public static long getBlockReward(int height) {
    if (height <= 0) {
      return 0;
    }
    // The limit height is tested first, so past it the limit amount applies even though the sunset
    // test would also match.
    if (height > AnneConstants.BLOCK_REWARD_LIMIT_HEIGHT) {
      return AnneConstants.BLOCK_REWARD_LIMIT_AMOUNT;
    }
    if (height >= AnneConstants.BLOCK_REWARD_18500_HEIGHT) {
      return AnneConstants.BLOCK_REWARD_SUNSET_AMOUNT;
    }
    // Heights 1 to BLOCK_REWARD_CYCLE get the starting reward; the next cycle gets one cut. With a
    // start of 10000 and 99 percent, that is 9900. The reward stays a double through all cuts and
    // is truncated only at the end.
    int cycles = (height - 1) / AnneConstants.BLOCK_REWARD_CYCLE;
    double reward = AnneConstants.BLOCK_REWARD_START;
    for (int i = 0; i < cycles; i++) {
      reward = reward * AnneConstants.BLOCK_REWARD_CYCLE_PERCENTAGE / 100;
    }
    return (long) reward;
  }

  // ---- popping off

  @Override
  public List<Block> popOffTo(int height) {
    List<Block> popped = new ArrayList<>();
    masterBlocker.lock();
    try {
      int current = blockchain.getHeight();
      // Asking for the current height or above pops nothing and leaves the database untouched.
      if (height >= current) {
        return popped;
      }
      // At most MAX_ROLLBACK blocks go. From height 5000 the lowest target is 3560; 3559 would be
      // 1441 blocks and is refused.
      if (height < 0 || current - height > MAX_ROLLBACK) {
        throw new IllegalArgumentException("Can't pop off from height " + current + " to " + height);
      }
      // Blocks are collected from the top down, so popped and the BLOCK_POPPED events run highest
      // first.
      for (int h = current; h > height; h--) {
        Block block = blockchain.getBlockAtHeight(h);
        // The list is fetched while the block's rows still exist; the result itself is not used
        // here.
        block.getTransactions();
        popped.add(block);
      }
      synchronized (stores.getUnconfirmedTransactionStore()) {
        stores.beginTransaction();
        try {
          BlockDb.deleteBlocksAbove(height);
          Account.rollback(height);
          // the hypergraph the popped blocks' transactions made goes with them
          Db.useDSLContext(ctx -> {
            RollbackUtils.rollbackRelons(stores, ctx, height);
            RollbackUtils.rollbackAwarenessRelons(stores, ctx, height);
            RollbackUtils.rollbackPaymentRelons(stores, ctx, height);
            RollbackUtils.rollbackNeurons(stores, ctx, height, true);
            RollbackUtils.rollbackCollab(stores, ctx, height);
            RollbackUtils.rollbackLnots(ctx, height);
            RollbackUtils.rollbackLocalCustodial(ctx, height);
            RollbackUtils.rollbackACHAT(ctx, height);
          });
          // the rows kept hold what the mempool held then; the mempool is taken again below
          Account.resetUnconfirmedBalances();
          stores.commitTransaction();
        } catch (RuntimeException e) {
          stores.rollbackTransaction();
          Account.clearCache();
          throw e;
        } finally {
          stores.endTransaction();
        }
        // The new last block is read after the commit, from the rows that remain.
        blockchain.setLastBlock(BlockDb.findBlockAtHeight(height));
        for (Block block : popped) {
          for (Transaction transaction : block.getTransactions()) {
            transaction.unsetBlock();
          }
        }
        // the popped transactions go back to the mempool when they still hold
        for (Block block : popped) {
          for (Transaction transaction : block.getTransactions()) {
            try {
              // A popped transaction that no longer validates is only logged and is lost from the
              // mempool.
              stores.getUnconfirmedTransactionStore().put(transaction, null);
            } catch (BurstException.ValidationException e) {
              logger.debug("Popped transaction {} not kept: {}", transaction.getStringId(), e.getMessage());
            }
          }
        }
        transactionProcessor.revalidateUnconfirmedTransactions();
      }
    } finally {
      masterBlocker.unlock();
    }
    // Pop events fire after the lock is released, and only when the pop committed.
    for (Block block : popped) {
      blockListeners.notify(block, Event.BLOCK_POPPED);
    }
    return popped;
  }

  public List<Block> popOffToHeight(int height) {
    return popOffTo(height);
  }

  // ---- forging

  /**
   * Builds a block on the last one from the mempool transactions that fit, signs it with the
   * generator's secret, pushes it and sends it to the peers.
   */
  @Override
  public void forgeNewBlock(String secretPhrase, byte[] publicKey, long nonce, int solutionSeconds) throws BlockNotAcceptedException {
    Block previousBlock = blockchain.getLastBlock();
    // The timestamp is at least one second after the previous block's, which pushBlock's
    // strictly-later check requires.
    int blockTimestamp = Math.max(timeService.getEpochTime(), previousBlock.getTimestamp() + 1);

    List<Transaction> candidates = MASTER_blockTXOrder(blockTimestamp, transactionProcessor.getAllUnconfirmedTransactions());
    List<Transaction> blockTransactions = new ArrayList<>();
    long totalAmountNQT = 0;
    long totalFeeNQT = 0;
    int payloadLength = 0;
    for (Transaction transaction : candidates) {
      // The cap matches pushBlock's limit, so a forged block is not refused for its size.
      if (blockTransactions.size() >= MAX_TRANSACTIONS_PER_BLOCK) {
        break;
      }
      // The same time window as applyBlock, so transactions it would refuse for time, or as
      // already on the chain, are skipped.
      if (transaction.getTimestamp() > blockTimestamp + 15 || transaction.getExpiration() < blockTimestamp
          || blockchain.hasTransaction(transaction.getId())) {
        continue;
      }
      blockTransactions.add(transaction);
      totalAmountNQT += transaction.getAmountNQT();
      totalFeeNQT += transaction.getFeeNQT();
      payloadLength += transaction.getSize();
    }

    byte[] generationSignature = AnneCrypto.getInstance().calculateGenerationSignature(
        previousBlock.getGenerationSignature(), previousBlock.getGeneratorId());
    byte[] previousBlockHash = previousBlock.getHash();
    Block block = new Block(1, blockTimestamp, previousBlock.getId(), totalAmountNQT, totalFeeNQT, payloadLength,
        Block.payloadHash(blockTransactions), publicKey, generationSignature, null, previousBlockHash,
        blockTransactions, nonce, solutionSeconds);
    block.sign(secretPhrase);
    pushBlock(block);
    Peers.sendForgedBlockToSomePeers(block);
    blockListeners.notify(block, Event.BLOCK_GENERATED);
    logger.debug("Forged block {} at height {} with {} transactions", block.getStringId(), block.getHeight(),
        blockTransactions.size());
  }

  /**
   * The order a forged block holds its transactions in: the transactions that make neurons first
   * (so relons from a neuron made in the same block find it), then oldest first, ties by id.
   */
  public List<Transaction> MASTER_blockTXOrder(int blockTimestamp, List<Transaction> transactions) {
    List<Transaction> ordered = new ArrayList<>(transactions);
    ordered.sort((a, b) -> {
      // Without network parameters no transaction counts as a maker, and the order is by timestamp
      // and id alone.
      boolean makerA = npab != null && npab.isMaker(a);
      boolean makerB = npab != null && npab.isMaker(b);
      if (makerA != makerB) {
        return makerA ? -1 : 1;
      }
      return a.getTimestamp() != b.getTimestamp() ? Integer.compare(a.getTimestamp(), b.getTimestamp())
          : Long.compare(a.getId(), b.getId());
    });
    return ordered;
  }

  /**
   * Adds to the status the sum of all balances and the annies mined so far; they are equal while
   * the ledger is consistent, since fees only move annies between accounts.
   */
  public void checkLedgerBalanceStateJO(JsonObject response) {
    long balances = accountService.getAllAccountsBalance();
    long mined = blockchain.getTotalMined();
    // For example, balances of 5000 against 5000 mined mark the ledger consistent; any difference
    // clears the flag.
    __LEDGER_BALANCE_CONSISTENT = balances == mined;
    response.addProperty("ledger_balance_total", balances);
    response.addProperty("total_mined", mined);
    response.addProperty("ledger_balance_consistent", __LEDGER_BALANCE_CONSISTENT);
  }

  /**
   * Mock mining: a single node hands its own nonce to the generator once a height (again when the
   * generator dropped it), and the generator (the mock one, with its fixed deadline) forges the block.
   * A node the boot left corrupt stays so and hands none.
   */
  public void startMockMining(ThreadPool threadPool, String secretPhrase) {
    long accountId = Account.getId(Crypto.getPublicKey(secretPhrase));
    // Mock mining also forces the node live, unless it is corrupt.
    if (!isCorrupt()) {
      forceANNODEMODELIVE();
    }
    threadPool.scheduleThread("MockMining", () -> {
      long nextHeight = blockchain.getHeight() + 1;
      // A nonce is handed in only when the generator has no state for this account at the next
      // height. This keeps it to one per height, even though the task runs every second.
      if (!scanning && canAcceptNewBlocks() && generator.getAllGenerators().stream()
          .noneMatch(state -> state.getBlock() == nextHeight && state.getAccountId() == accountId)) {
        GeneratorMessage message = generator.addNonce(secretPhrase, 0L);
        if (message.msg != null) {
          logger.info("Mock mining nonce not taken: {}", message.msg);
        }
      }
    }, 1, TimeUnit.SECONDS);
  }

  public TransactionProcessor getTransactionProcessor() {
    return transactionProcessor;
  }
}
