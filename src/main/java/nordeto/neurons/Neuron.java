/*
 * Models a node built either from explicit fields or from its stored relation records. The
 * explicit constructor fills the evaluation fields and derives an emulated nid from the initiating
 * transaction id. Subclasses then use that nid during validateTxStage and applyTxStage. A chase
 * flag makes genOuts fetch the node's outgoing relations for later reading through getOuts.
 */
package nordeto.neurons;

import nordeto.db.tables.Narr;
import nordeto.db.tables.records.NarrRecord;
import nordeto.utils.RelonQueries;
import nordeto.utils.NidUtils;
import nordeto.utils.AnneConstants;

import qualelix.Account;
import qualelix.BurstException;

import java.util.Collection;

public class Neuron {
  private Long sponsored_by;
  private Long owned_by;
  private Long parent_nid;
  private String name;
  private Long garden_type;
  public String eval;
  public Byte value_to_type;
  public String eval_string;
  public Long eval_long;
  public Byte origin;
  public Long initating_txid;
  public Byte ntype;

  /**
   * Needs to be set before validation runs, because genOuts reads this flag and bDOINGCHASE starts
   * false.
   */
  public void setDoingChase(Boolean chase) {  this.bDOINGCHASE = chase;  }
  public Boolean bDOINGCHASE = false;
  public NarrRecord passthru_narr;

  /**
   * Returned by validateTxStage, where any value other than NEW_OK makes a subclass return before
   * writing relations.
   */
  public static enum NEWNEURONSTATUS { NEW_OK, EXISTING_OK, EXISTING_THROW, FIX_BY_ALGO }

  public void setNType(Byte nt) { this.ntype = nt; }
  public Byte getNType() { return this.ntype; }


  private Long nid_emulated = null;
  private Long txid_emulated;
  public Long getNidEmulated() { return nid_emulated; }
  /**
   * The seed's digits are joined to the txid text, so seed 5 and txid 123 seed the string "5123".
   * initating_txid must be non-null.
   */
  public Long setNewEmulated(long seed) {
    this.nid_emulated = NidUtils.getSeededLongFromString(seed + this.initating_txid.toString());
    return this.nid_emulated;
  }

  public void setNewEmulatedManual(Long nid) { this.nid_emulated = nid; }

  public Long getTxidEmulated() { return txid_emulated; }
  public void setTxidEmulated(Long txid) {
    txid_emulated = txid;
  }


  public Collection<NarrRecord> passthruOuts = null;
  // only collects the outgoing relations while a chase is running
  public void genOuts(Long nid) {
    if (this.bDOINGCHASE) {
      passthruOuts = RelonQueries.getAllOuts(nid);
    }
  }
  /**
   * Returns null unless genOuts has run while the chase flag was true.
   */
  public Collection<NarrRecord> getOuts() { return passthruOuts; }


  public Neuron() {}

  public Neuron(String name, Long owner_nid, Long parent_nid, Long sponsored_by, String eval, Byte value_to_type,
                Long initating_txid) {
    this.name = name;
    this.parent_nid = parent_nid;
    this.owned_by = owner_nid;
    this.sponsored_by = sponsored_by;
    this.eval = eval;
    this.value_to_type = value_to_type;
    this.initating_txid = initating_txid;
    this.origin = (byte) 1;
    this.eval_string = eval;
    // eval_long is filled only for to-A value types, by parsing eval as a signed long, and stays
    // null for the others.
    if (AnneConstants.isToA__Type(this.value_to_type)) {
      this.eval_long = NidUtils.getSignedLong(eval);
    }
    // With no txid, nid_emulated stays null and is passed on as null by getNidEmulated.
    if (this.initating_txid != null) {
      this.nid_emulated = NidUtils.getSeededLongFromAnotherLong(this.initating_txid);
    }
  }

  // builds the neuron from its stored relation records
  public Neuron(Collection<NarrRecord> dbRecords) {
    if (dbRecords == null) return;

    // Each record overwrites sponsored_by and owned_by, so the last record's values win, and an
    // empty collection leaves every field null.
    for (NarrRecord record : dbRecords) {
      this.sponsored_by = record.getValue(Narr.NARR.SPONSORED_BY);
      this.owned_by = record.getValue(Narr.NARR.OWNED_BY);
      Byte type = record.getValue(Narr.NARR.TYPE);
      Long reln = record.getValue(Narr.NARR.RELN);

      // Only type-1 rows whose relation is NID_NAME or NID_GARDENTYPE set a field; other rows
      // affect only the owner and sponsor.
      if (type == 1) {
        if (reln == AnneConstants.NID_NAME) {
          this.name = record.getValue(Narr.NARR.TO_S);
        } else if (reln == AnneConstants.NID_GARDENTYPE) {
          this.garden_type = record.getValue(Narr.NARR.TO_A);
        }
      }
    }
  }

  public void setSponsoredBy(Long sb) {
    this.sponsored_by = sb;
  }
  public void setOwnedBy(Long ob) {  this.owned_by = ob; }
  public void setName(String nm) { this.name = nm; }
  public void setParent(Long par) { this.parent_nid = par; }
  public void setGardeType(Long gt) { this.garden_type = gt; }
  public void setOrigin(Byte orig) { this.origin = orig; }

  public Long getSponsoredBy() { return sponsored_by; }
  public Long getOwnedBy() { return owned_by; }
  public String getName() { return name; }
  public Long getParent() { return parent_nid; }
  public Long getGardenType() { return garden_type; }


    /**
     * The base version accepts every txid, and subclasses override it to create records.
     */
    public NEWNEURONSTATUS validateTxStage(Long txid) throws BurstException.NotValidException, BurstException {
      return NEWNEURONSTATUS.NEW_OK;
    }


    public void applyTxStage() throws BurstException.NotValidException {
      // Uses nid_emulated, so the constructor or an emulated-nid setter must have set it first.
      Account account = Account.getOrAddAccount(nid_emulated);
      account.apply(new byte[32], 0);
    }


    public Long autogenNid() {
      return null;
    }


} // end class
