package qualelix;

import nordeto.Block;
import nordeto.GeneratorMessage;
import nordeto.peer.Peer;
import nordeto.utils.ShareMiningRound;

import qualelix.util.Listener;
import qualelix.util.ThreadPool;

import com.google.gson.JsonArray;

import java.math.BigInteger;
import java.util.Collection;

/**
 * Mining: keeps the nonces submitted for the next block (solo, or shares of a share mining round)
 * and forges the block when the best one's solution seconds have passed.
 */
public interface Generator {

  /**
   * Listeners register per event and receive the generator state.
   */
  enum Event {
    NONCE_SUBMITTED, MINING_SHARE_SUBMITTED
  }

  /**
   * A nonce mines alone (solo, with the miner's secret) or as a share of a share mining round.
   */
  enum MINING_MODE {
    MINING_MODE_SOLO, MINING_MODE_SHARE
  }

  /**
   * What one submitted nonce gives: who submitted it, its solution seconds and its deadline.
   */
  interface GeneratorState {
    byte[] getPublicKey();

    Long getAccountId();

    int getSolutionSeconds();

    BigInteger getDeadlineLegacy();

    long getBlock();
  }

  /**
   * The share mining round of the height; a null height means the next block's.
   */
  ShareMiningRound getOrMakeShareMiningRound(Integer futureHeight);

  void generateForBlockchainProcessor(ThreadPool threadPool, BlockchainProcessor blockchainProcessor);

  boolean addListener(Listener<GeneratorState> listener, Event eventType);

  boolean removeListener(Listener<GeneratorState> listener, Event eventType);

  GeneratorMessage addShareNonce(Long nonce, byte[] publicKey, String sigHex, int submissionHeight);

  GeneratorMessage addShareNonceFromPeer(Peer peer, Long submittingAnnode, Long nonce, byte[] publicKey, String sigHex,
                                         int ssClaim, int smHeight, JsonArray smYDNA);

  GeneratorMessage addNonce(String secretPhrase, Long nonce);

  GeneratorMessage addNonceX(String secretPhrase, Long nonce, byte[] publicKey);

  /**
   * The state a block's nonce gives on the block before it, to check the block's solution seconds.
   */
  <S extends GeneratorState> S testBlockNonce(Block block, Block blockPrev, int height);

  Collection<GeneratorState> getAllGenerators();

  byte[] calculateGenerationSignature(byte[] lastGenSig, long lastGenId);

  int calculateScoop(byte[] genSig, long height);

  BigInteger calculateHit(long accountId, long nonce, byte[] genSig, int scoop, int blockHeight);

  BigInteger calculateHit(byte[] genSig, byte[] scoopData);

  void ResetAllGeneraators(String reason);

  int calculateANNEDeadline(Boolean bHANDICAP5of10_mode, BigInteger hit, int blockHeight);
}
