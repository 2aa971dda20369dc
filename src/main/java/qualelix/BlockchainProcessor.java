package qualelix;

import nordeto.Block;
import nordeto.peer.Peer;

import qualelix.util.Listener;

import com.google.gson.JsonObject;

import java.util.List;

/**
 * Grows the chain: pushes blocks (received or forged here), pops them off to go back to a lower
 * height.
 */
public interface BlockchainProcessor {

  enum Event {
    BLOCK_PUSHED, BLOCK_POPPED, BLOCK_GENERATED, AFTER_BLOCK_APPLY
  }

  boolean addListener(Listener<Block> listener, Event eventType);

  boolean removeListener(Listener<Block> listener, Event eventType);

  boolean isScanning();

  void forgeNewBlock(String secretPhrase, byte[] publicKey, long nonce, int solutionSeconds) throws BlockNotAcceptedException;

  void pushBlock(Block block) throws BlockNotAcceptedException;

  /**
   * A block a peer sent as JSON; true when it was pushed onto the chain, false when it does not
   * follow the last block (it is kept for later when addToSyncCache is set).
   */
  Boolean processPeerBlock(JsonObject request, Peer peer, boolean addToSyncCache) throws BurstException;

  /**
   * Pops blocks off until the height is the last one; returns them, highest first.
   */
  List<Block> popOffTo(int height);

  /**
   * Thrown when a block is refused; being a checked BurstException, callers must handle or declare
   * it.
   */
  class BlockNotAcceptedException extends BurstException {

    public BlockNotAcceptedException(String message) {
      super(message);
    }

    public BlockNotAcceptedException(String message, Throwable cause) {
      super(message, cause);
    }
  }
}
