/*
 * Holds a transaction id, a new nid and the nid it requires, in package-private fields.
 */
package nordeto.utils;

public class NidRequirement {
  Long txid = null;
  Long new_nid = null;
  Long required_nid = null;
  
  public NidRequirement(Long txid, Long new_nid, Long required_nid) {
    this.txid = txid;
    this.new_nid = new_nid;
    this.required_nid = required_nid;
  }
}
