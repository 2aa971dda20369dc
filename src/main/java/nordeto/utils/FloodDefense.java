/*
 * Rate-limits calls per remote address and per function name, counting in block heights rather
 * than time. A static map links each address to a FloodDefense, whose own map links function names
 * to SandBag counters. addFloodDefense is the entry point and returns false while a caller is
 * inside its penalty window. pruneFloodDefenseMap drops bags that have aged past their reset delta
 * at the given height.
 */
package nordeto.utils;

import java.util.HashMap;
import java.util.Iterator;

public class FloodDefense {
  // funct -> bag
  public HashMap<String, SandBag> bag_map = new HashMap<String, SandBag>();
  
  // remote_addr -> flood defense
  public static HashMap<String, FloodDefense> user_map = new HashMap<String, FloodDefense>();
  public FloodDefense(String funct) {
    
  }
  
  public static void pruneFloodDefenseMap(int height) {
    for (String remote_addr : user_map.keySet()) {
      FloodDefense fd = user_map.get(remote_addr);
      Iterator<String> functs = fd.bag_map.keySet().iterator();
      while (functs.hasNext()) {
        String funct = functs.next();
        SandBag bag = fd.bag_map.get(funct);
        // A bag is dropped once more than reset_block_delta blocks have passed since its
        // start_block. Removal goes through the iterator, so the key set can shrink while it is
        // walked. Address entries stay in user_map even when no bags are left.
        if (height - bag.start_block > bag.reset_block_delta) {
          System.out.println("removing bag " + funct + " from user @ " + remote_addr);
          functs.remove();
        }
      }      
    }    
  }
  
  public static Boolean addFloodDefense(String remote_addr, String funct, int height, int max, int reset_block_delta) {
    FloodDefense fd = user_map.get(remote_addr);
    if (fd == null) {
      fd = new FloodDefense(funct);
      user_map.put(remote_addr,fd);
      fd.addSandBag(funct,height,max,reset_block_delta);
      return true;
    }
    else {
      return fd.addUniqueSandBag(funct,height,max,reset_block_delta);
    }
  }
  
  public void addSandBag(String funct, int height, int max, int reset_block_delta) {
    SandBag sd = new SandBag(height,0,max,reset_block_delta);
    bag_map.put(funct,sd);
  }
    
  public Boolean addUniqueSandBag(String funct, int height, int max, int reset_block_delta) {        
    SandBag bag = bag_map.get(funct);
    if (bag == null) {
      bag = new SandBag(height,0,max,reset_block_delta);
      bag_map.put(funct,bag);
    }
    else {
      // The count rises before any check. Example with max_cnt 3 and reset_block_delta 20: a bag
      // started at 100 with cnt 2 gets a call at 103. cnt becomes 3 and penalty_box becomes 123,
      // but this call still returns true. Calls up to height 123 return false, and the first call
      // after that restarts the window with cnt 1.
      bag.cnt++;
      if (bag.penalty_box != 0) {
        if (height <= bag.penalty_box) return false;
        else {
          // they get another run
          bag.start_block = height;
          bag.cnt = 1;
          bag.penalty_box = 0;
        }
      }
      // When more than 10 blocks have passed since start_block, a fresh window opens, so the limit
      // applies only to calls close together in height.
      if (bag.start_block + 10 < height) {
        bag.start_block = height;
        bag.cnt = 1;    
      }
      else if (bag.cnt >= bag.max_cnt) {
        bag.penalty_box = height + reset_block_delta;
      }      
    }
    return true;
  }

}
