/*
 * Holds a message, its short title and the block height h, which getH returns.
 */
package nordeto.utils;

public class TitledMessage {
  public String msg = "";
  public int h = 0;
  public String shortTitle = "";
  // block height of this message
  public int getH() {
    return h;
  }
  
  public TitledMessage(String msg, int height, String shortTitle) {
    this.msg = msg;
    this.h = height;
    this.shortTitle = shortTitle;
  }
}
