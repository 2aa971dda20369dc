package nordeto.utils;

/**
 * One flood-defense counter for a caller and function: the block its window started at, the
 * calls counted in it, the most calls allowed, the blocks a penalty lasts and the height up to
 * which the caller is refused (0 when none).
 */
public class SandBag {
  public int start_block = 0;
  public int cnt = 0;
  public int max_cnt = 0;
  public int reset_block_delta = 0;
  /**
   * Zero means no penalty is running. The constructor never sets it, so every new counter starts
   * with no penalty.
   */
  public int penalty_box = 0;

  public SandBag(int start_block, int cnt, int max_cnt, int reset_block_delta) {
    this.start_block = start_block;
    this.cnt = cnt;
    this.max_cnt = max_cnt;
    this.reset_block_delta = reset_block_delta;
  }
}
