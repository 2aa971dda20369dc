/*
 * Holds transactions whose source node id does not exist yet, buffering them by that nid until the
 * nid is recorded, then releasing them. It also tries to repair missing neurons and accounts.
 * fixAttempt scans once for maker transactions from a given height and maps each trouble nid back
 * to its maker txid by recomputing a seeded long from each txid. It then re-runs validation of
 * that historic transaction with a RevalidateState registered under its id, and commits or rolls
 * back the store for each nid. doPostMortem reports whatever is still buffered when a block fails.
 */
package nordeto.utils;

import nordeto.ANNE;
import nordeto.Block;
import nordeto.AnneBlockchainProcessor;
import nordeto.db.tables.records.NeuronsRecord;
import nordeto.db.tables.records.TransactionRecord;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.tx.tx.childrelons.MakeGlobalLocationTx;
import nordeto.tx.tx.selfrelons.MakeGlobalTx;
import nordeto.tx.tx.selfrelons.MakeKeylessNeuronTx;

import qualelix.Account;
import qualelix.BurstException;
import qualelix.Transaction;
import qualelix.db.sql.Db;
import qualelix.db.store.Dbs;
import qualelix.db.store.Stores;
import qualelix.services.TimeService;
import qualelix.services.TransactionService;
import qualelix.util.Convert;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jooq.SelectConditionStep;

public class NidFixer {

  /**
   * Maps a source nid to the transactions waiting on it, kept in the order add received them.
   */
  public HashMap<Long, ArrayList<Transaction>> fcs = null;

  /**
   * Maps each nid seen by addNewNid to the seconds-since-epoch time of its first appearance.
   */
  public HashMap<Long, Integer> nid_hash = null;

  public void removeNidHash(Long nid) {
    nid_hash.remove(nid);
  }
  public TimeService timeservice = null;

  public ArrayList<Long> pre_nids = null;

  /**
   * The Long parameter makes this List.remove(Object), removing by value; passing a primitive int
   * would instead remove by index.
   */
  public void removePreNid(Long nid) {
    pre_nids.remove(nid);
  }

  public int height_of_block = 0;

  /**
   * Set-only within this class; nothing here resets it to false.
   */
  public Boolean bREVALIDATE_AT_FORGE = false;
  public void setDOING_REVALIDATE_PAYMENT() {
    bREVALIDATE_AT_FORGE = true;
  }

  public Boolean bFORGER_RUN = false;
  public void setFORGER_RUN() {
    bFORGER_RUN = true;
  }
  

    public NidFixer(TimeService timeservice) {
    this.timeservice = timeservice;
    this.fcs = new HashMap<Long, ArrayList<Transaction>>();
    this.nid_hash = new HashMap<Long, Integer>();
    this.pre_nids = new ArrayList<Long>();
  }

  public void addPreNid(Long nid) {
    // Duplicates are kept out, so one remove call clears a nid. contains is a linear scan.
    if (!pre_nids.contains(nid)) {
      pre_nids.add(nid);
    }
  }

  public Boolean isPreNid(Long nid) {
    if (pre_nids.contains(nid)) {
      return true;
    }
    return false;
  }

  /**
   * Guards doMakerScan so fixAttempt runs the scan at most once per instance; recent_maker_txids
   * only grows.
   */
  public Boolean bMAKER_SCAN_DONE = false;
  public ArrayList<Long> recent_maker_txids = new ArrayList<Long>();

  public Long getMakerForNid(Long nid) {
    // Recomputes the derived nid for every scanned txid on each call and returns the first match,
    // or null if none matches.
    for (Long txid : recent_maker_txids) {
      Long emulated_nid = NidUtils.getSeededLongFromAnotherLong(txid);
      if (emulated_nid.equals(nid)) {
        return txid;
      }
    }
    return null;
  }


  public void doMakerScan(int height) {
    NetworkParametersAnneBase.getInstance().AL1Log("DOING MAKER SCAN");

    Collection<TransactionRecord> txs = Db.useDSLContext(ctx -> {

      // jOOQ chains these conditions as ((SUBTYPE 1 and global type) or (SUBTYPE 3 and keyless
      // type) or (SUBTYPE 3 and global-location type)) and HEIGHT >= height.
      SelectConditionStep<TransactionRecord> request = ctx.selectFrom(
      nordeto.db.tables.Transaction.TRANSACTION)
      .where(
        nordeto.db.tables.Transaction.TRANSACTION.SUBTYPE.eq((byte)1)
        .and(nordeto.db.tables.Transaction.TRANSACTION.TYPE.eq(MakeGlobalTx.ANNE_TYPE.getType()))
        .or(
          nordeto.db.tables.Transaction.TRANSACTION.SUBTYPE.eq((byte)3).and(nordeto.db.tables.Transaction.TRANSACTION.TYPE.eq(MakeKeylessNeuronTx.ANNE_TYPE.getType()))
        )
        .or(
          nordeto.db.tables.Transaction.TRANSACTION.SUBTYPE.eq((byte)3).and(nordeto.db.tables.Transaction.TRANSACTION.TYPE.eq(MakeGlobalLocationTx.ANNE_TYPE.getType()))
        )
      ).and(nordeto.db.tables.Transaction.TRANSACTION.HEIGHT.greaterOrEqual(height));
      return request.fetch();
    });

    for (TransactionRecord tr : txs) {
      // Appends without clearing, so a second scan would add duplicates; the flag below stops that
      // in fixAttempt.
      recent_maker_txids.add(tr.getId());
    }

    bMAKER_SCAN_DONE = true;
  }
 
  /**
   * Maps a txid to the RevalidateState that validation code consults for it. Entries are not
   * removed in this class.
   */
  public HashMap<Long, RevalidateState> validate_hack_txids = new HashMap<Long, RevalidateState>();

  public RevalidateState isRevalidateHack(Long txid) {
    if (validate_hack_txids.containsKey(txid)) {
      return validate_hack_txids.get(txid);
    }
    return null;
  }

  public void setRevalidateHack(Long txid, RevalidateState fcrv) {
    // The first registration for a txid wins; a later call with another state object leaves the
    // stored one in place.
    if (!validate_hack_txids.containsKey(txid)) {
      validate_hack_txids.put(txid, fcrv);
      NetworkParametersAnneBase.getInstance().AL1Log("setting revalidate hack fro txid:" + txid +".  This means we do not have data we should and are going to try and auto-fix it.");
    }
  }



  /**
   * Returns an empty string on success or a message on failure; fixAttempt depends on this
   * contract. It loads the stored record by id, rebuilds the Transaction, registers a
   * RevalidateState for it, and runs relation-only validation.
   */
  public String revalidateHistoricTX_only(Long txid) {

    TransactionRecord HISTORIC_TR = Db.useDSLContext(ctx -> {
      SelectConditionStep<TransactionRecord> request = ctx.selectFrom(
        nordeto.db.tables.Transaction.TRANSACTION)
        .where(nordeto.db.tables.Transaction.TRANSACTION.ID.eq(txid));
      return request.fetchOne();
    });

    if (HISTORIC_TR == null) {
      return "no historic TransactionRecord";
    }

    Dbs dbs = Db.getDbsByDatabaseType();

    try {
      Transaction TX = dbs.getTransactionDb().loadTransaction(HISTORIC_TR);
      if (TX == null) {
        return "no transaction found.";
      }

      if (TX == null) {
        return "";
      }

      TransactionService ts = ANNE.getTransactionService();

      RevalidateState fcr = new RevalidateState();
      fcr.testRelonTxid(txid);
      setRevalidateHack(TX.getId(), fcr);

      // Setting the height after registration still takes effect, because the map holds this same
      // object.
      fcr.setHeight(HISTORIC_TR.getHeight());

      try {
        ts.validateMakeRelonOnly(this, TX);
      } catch (BurstException.ValidationException e) {
        e.printStackTrace();
        return e.getMessage();
      }         
    } catch (Exception e) {
      e.printStackTrace();
      return e.getMessage();
    }
    
    return "";
  
  }



  /**
   * Same flow as revalidateHistoricTX_only, but the state is flagged to redo the neuron and
   * validation runs the neuron-only fix path.
   */
  public String revalidateHistoricTX_makeNeuronOnly(Long txid) {

    TransactionRecord HISTORIC_TR = Db.useDSLContext(ctx -> {
      SelectConditionStep<TransactionRecord> request = ctx.selectFrom(
        nordeto.db.tables.Transaction.TRANSACTION)
        .where(nordeto.db.tables.Transaction.TRANSACTION.ID.eq(txid));
      return request.fetchOne();
    });

    if (HISTORIC_TR == null) {
      return "no historic TransactionRecord";
    }

    Dbs dbs = Db.getDbsByDatabaseType();

    try {
      Transaction TX = dbs.getTransactionDb().loadTransaction(HISTORIC_TR);
      if (TX == null) {
        return "no transaction found.";
      }

      if (TX == null) {
        return "";
      }

      TransactionService ts = ANNE.getTransactionService();

      RevalidateState fcr = new RevalidateState();
      fcr.setReDoNeuron();
      fcr.testRelonTxid(txid);
      setRevalidateHack(TX.getId(), fcr);

      fcr.setHeight(HISTORIC_TR.getHeight());

      try {
        ts.validateFixMakeNeuronOnly(this, TX);
      } catch (BurstException.ValidationException e) {
        e.printStackTrace();
        return e.getMessage();
      }         
    } catch (Exception e) {
      e.printStackTrace();
      return e.getMessage();
    }
    
    return "";
  
  }

  /**
   * Flags the state to redo both neuron and account, then runs full validation. fixAttempt uses
   * this path when the account is missing.
   */
  public String revalidateHistoricTX_accoundAndNeuron(Long txid) {
    TransactionRecord HISTORIC_TR = Db.useDSLContext(ctx -> {
      SelectConditionStep<TransactionRecord> request = ctx.selectFrom(
        nordeto.db.tables.Transaction.TRANSACTION)
        .where(nordeto.db.tables.Transaction.TRANSACTION.ID.eq(txid));
      return request.fetchOne();
    });

    if (HISTORIC_TR == null) {
      return "no historic TransactionRecord";
    }

    Dbs dbs = Db.getDbsByDatabaseType();

    try {
      Transaction TX = dbs.getTransactionDb().loadTransaction(HISTORIC_TR);
      if (TX == null) {
        return "no transaction found.";
      }

      if (TX == null) {
        return "";
      }

      TransactionService ts = ANNE.getTransactionService();

      RevalidateState fcr = new RevalidateState();
      fcr.setReDoNeuron();
      fcr.setReDoAcct();
      fcr.testRelonTxid(txid);
      fcr.setHeight(HISTORIC_TR.getHeight());

      setRevalidateHack(TX.getId(), fcr);

      try {
        ts.validate(TX);
      } catch (BurstException.ValidationException e) {
        e.printStackTrace();
        return e.getMessage();
      }         
    } catch (Exception e) {
      e.printStackTrace();
      return e.getMessage();
    }
    
    return "";
  
  }

	public void add(Long from_nid, Transaction transaction) {

    // Appends to the nid's existing list, or creates a one-element list the first time that nid is
    // seen.
    if (fcs.containsKey(from_nid)) {
      List<Transaction> transactions = fcs.get(from_nid);
      transactions.add(transaction);
      return;
    }

    ArrayList<Transaction> transactions = new ArrayList<Transaction>();
    transactions.add(transaction);
    fcs.put(from_nid, transactions);

	}


  public void addNewNid(Long new_nid) {
    // Only the first call records a time; later calls keep the original timestamp.
    if (nid_hash.containsKey(new_nid)) {
      return;
    }
    nid_hash.put(new_nid, timeservice.getSecondsElaspsedSinceEpoch());
  }


  public Boolean nidExists(Long nid) {
    if (nid_hash.containsKey(nid)) {
      return true;
    }
    return false;
  }

  /**
   * For each recorded nid that has waiting transactions, moves them into the result and drops the
   * nid from both maps. For example, fcs {5:[t1,t2], 7:[t3]} with nid_hash {5, 9} returns [t1,t2]
   * and leaves fcs {7:[t3]} and nid_hash {9}. Order is kept within one nid but follows HashMap
   * order across nids.
   */
  public ArrayList<Transaction> getSkipsWithNidsThatCame() {
    ArrayList<Transaction> final_txs = new ArrayList<Transaction>();
    ArrayList<Long> used_nids = new ArrayList<Long>();
    nid_hash.forEach((key, value) -> {
      ArrayList<Transaction> txs = fcs.get(key);
      if (txs != null) {
        for (int i = 0; i < txs.size(); i++) {
          final_txs.add(txs.get(i));
        }
        fcs.remove(key);     
        used_nids.add(key);      
      }
    });

    // nid_hash entries are removed after forEach finishes, because changing a HashMap during its
    // own forEach throws ConcurrentModificationException.
    if (used_nids.size() > 0) {
      for (int n = 0; n < used_nids.size(); n++) {
        nid_hash.remove(used_nids.get(n));
      }
    }

    return final_txs;
  }

  public Boolean hasUnhandledTXs() {
    if (fcs.size() > 0) {
      return true;
    }
    return false;
  }


  /**
   * Logs and returns three header lines, then a block for each waiting transaction. fcs is left
   * unchanged.
   */
  public ArrayList<String> doPostMortem(Block block) {
    ArrayList<String> msgs = new ArrayList<String>();
    NetworkParametersAnneBase npab = NetworkParametersAnneBase.getInstance();

    String msg1 = "*********** block id " + block.getId() + " ("+Convert.toUnsignedLong(block.getId()) + ") error POSTMORTEM ***********";
    npab.scatLog(msg1);
    msgs.add(msg1);
    String msg2 = "This block h=" + block.getHeight() + " uses a from neuron that doesn't exist and isn't created anywhere in the block. " + block.getHeight();
    npab.scatLog(msg2);
    msgs.add(msg2);
    String msg3 = "last rollback h=" + npab.mempool_txht.last_rollback_h;
    npab.scatLog(msg3);
    msgs.add(msg3);

    for (Map.Entry<Long,ArrayList<Transaction>> entry : fcs.entrySet()) {
      Long nid = entry.getKey();
      ArrayList<Transaction> value = entry.getValue();
      for (int t = 0; t < value.size(); t++) {
       // The message depends only on nid, so it repeats once per waiting transaction of that nid.
       String msgE = npab.mempool_txht.printNidExists(nid);
        if (msgE != null) {
          msgs.add(msgE);
        }
        String msg4 = "FROMCEPTION BLOCK FAIL missing nid: " + nid + ", txid:" + value.get(t).getId();
        npab.scatLog(msg4);
        msgs.add(msg4);
        // Looks back from three blocks below the failing block's height.
        npab.mempool_txht.lookBack(nid, block.getHeight() - 3, msgs);
        npab.scatLog("--------------------------------------------------");
        msgs.add("--------------------------------------------------");
      }
    }

    return msgs;
  }


  // vets nothing yet; always returns an empty list
  public List<Transaction> mempoolTrickeryVet(List<Transaction> txs) {
    return new ArrayList<Transaction>();
  }



  /**
   * scan_back is the minimum height for the maker scan and is used only on the first call. Each
   * trouble nid gets its own commit or rollback on store, so one failure does not undo earlier
   * fixes.
   */
  public void fixAttempt(Stores store, int scan_back, ArrayList<Long> trouble_nids) {
    // collect maker txids once
    if (!bMAKER_SCAN_DONE) {
      doMakerScan(scan_back);
    }

    AnneBlockchainProcessor BPI = ANNE.getBlockchainProcessor();

    for (Long nid : trouble_nids) {
      Long maker_txid = getMakerForNid(nid);


      // Without a maker txid there is nothing to replay, so the nid is skipped.
      if (maker_txid == null) {
        if (CDEBUG.canNeuroStream()) {
          CDEBUG.print2ColorWithPane(
          CDEBUG.instance.neuroStreamJTP,
          CDEBUG.WHITE,"fixAttempt :: could not find maker TXID for missing neuron", CDEBUG.YELLOW, nid.toString());
        }
        continue;
      }
      
      // A missing account selects the full account-and-neuron revalidation; otherwise only the
      // neuron is rebuilt.
      Account acct = Account.getAccount(nid);

      try {

        if (acct == null) { 

          String revalidated = revalidateHistoricTX_accoundAndNeuron(maker_txid);
          // A failed revalidation rolls back whatever it wrote and skips the nid.
          if (revalidated.length() > 0) {
            if (CDEBUG.canNeuroStream()) {
              CDEBUG.print2ColorWithPane(
              CDEBUG.instance.neuroStreamJTP,
              CDEBUG.WHITE,"fixAttempt :: could not fix", CDEBUG.YELLOW, nid.toString());
            }
            store.rollbackTransaction();
            continue;
          } else {
            // Both counters are bumped because this path recreates the account and the neuron
            // together.
            BPI.OPT_TRACK.addRecreatedAcctFix();
            BPI.OPT_TRACK.addRecreatedNeuronFix();

            // The neuron is re-read only to report the fix in debug output.
            NeuronsRecord newNeuron = DbQueries.getNeuron(nid);
            if (newNeuron != null && CDEBUG.canNeuroStream()) {
              CDEBUG.print2ColorWithPane(
              CDEBUG.instance.neuroStreamJTP,
              CDEBUG.WHITE,"fixAttempt :: fixed missing ", CDEBUG.YELLOW, newNeuron.getNid().toString());
            }
            
            //commit
            store.commitTransaction();
          }

        } else {
          // only a neuron issue

          String revalidated = revalidateHistoricTX_makeNeuronOnly(maker_txid);
          // A non-empty result means validation failed, so the writes are rolled back and the nid
          // is skipped.
          if (revalidated.length() > 0) {
            if (CDEBUG.canNeuroStream()) {
              CDEBUG.print3ColorWithPane(
              CDEBUG.instance.neuroStreamJTP,
              CDEBUG.WHITE,"fixAttempt :: could not fix", CDEBUG.YELLOW, nid.toString(), CDEBUG.GREEN, " because "+revalidated);
            }
            store.rollbackTransaction();
            continue;
          } else {
            BPI.OPT_TRACK.addRecreatedNeuronFix();

            NeuronsRecord newNeuron = DbQueries.getNeuron(nid);
            if (newNeuron != null && CDEBUG.canNeuroStream()) {
              CDEBUG.print2ColorWithPane(
              CDEBUG.instance.neuroStreamJTP,
              CDEBUG.WHITE,"fixAttempt :: fixed", CDEBUG.YELLOW, newNeuron.getNid().toString());
            }
            
            //commit
            store.commitTransaction();
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
        // Any other exception also rolls back, and the loop continues with the next nid.
        store.rollbackTransaction();
      }
    }

  }


}
