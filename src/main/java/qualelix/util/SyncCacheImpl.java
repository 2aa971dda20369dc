package qualelix.util;

import nordeto.Block;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Blocks downloaded from peers while syncing, held until they are pushed onto the chain. Blocks
 * are found by id, and a block's successor by the previous-block id it names. While locked (a
 * push is working through the cache) no blocks are added.
 */
public final class SyncCacheImpl {

  private final Map<Long, Block> blocks = new ConcurrentHashMap<>();
  /**
   * Maps a previous-block id to the cached block naming it. A second block with the same previous
   * id replaces the first link.
   */
  private final Map<Long, Long> nextBlockIds = new ConcurrentHashMap<>();
  private volatile boolean locked = false;

  /** False when the cache is locked or already holds the block. */
  public synchronized boolean addBlock(Block block) {
    // putIfAbsent keeps the first block stored under an id; a duplicate leaves both maps
    // unchanged.
    if (locked || blocks.putIfAbsent(block.getId(), block) != null) {
      return false;
    }
    if (block.getPreviousBlockId() != null) {
      nextBlockIds.put(block.getPreviousBlockId(), block.getId());
    }
    return true;
  }

  public Block getBlock(long blockId) {
    return blocks.get(blockId);
  }

  /** The cached block whose previous block is blockId, or null. */
  public Block getNextBlock(long blockId) {
    // Not synchronized, so the link can outlive the block's removal; that case gives null.
    Long nextId = nextBlockIds.get(blockId);
    return nextId == null ? null : blocks.get(nextId);
  }

  public synchronized Block removeBlock(long blockId) {
    Block block = blocks.remove(blockId);
    if (block != null && block.getPreviousBlockId() != null) {
      // Two-argument remove drops the link only if it still points to this block, so another
      // block's link to the same previous id survives.
      nextBlockIds.remove(block.getPreviousBlockId(), blockId);
    }
    return block;
  }

  public int size() {
    return blocks.size();
  }

  public synchronized void clear() {
    blocks.clear();
    nextBlockIds.clear();
  }

  public boolean isLocked() {
    return locked;
  }

  public void lockCache() {
    // Locking stops only addBlock; removeBlock and clear still work.
    locked = true;
  }

  public void unlockCache() {
    locked = false;
  }
}
