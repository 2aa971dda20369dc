/*
 * Repairs the database state left by an already committed transaction, looked up by id. The
 * handler loads the stored transaction record, rebuilds the transaction from it, and checks its
 * type and subtype. It then derives an emulated nid from the txid and picks one repair: rebuild
 * both account and neuron when no account exists, re-add the relon when the neuron exists but no
 * relon exists for the txid, or rebuild only the neuron. Each repair runs inside a store
 * transaction through NidFixer, which returns an empty string on success or a reason text on
 * failure. Every outcome is reported as a JSON status, with both nid forms on success.
 */
package nordeto.http.queries;

import nordeto.ANNE;
import nordeto.AnneBlockchainProcessor;
import nordeto.db.tables.Transaction;
import nordeto.db.tables.records.RelonsRecord;
import nordeto.db.tables.records.TransactionRecord;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.neurons.NeuronDate;
import nordeto.peer.Peers;
import nordeto.tx.attachment.SelfRelonAttachment;
import nordeto.tx.tx.childrelons.ChildRelonTx;
import nordeto.tx.tx.selfrelons.SelfRelonTx;
import nordeto.utils.DbQueries;
import nordeto.utils.NidUtils;
import nordeto.utils.AnneConstants;
import nordeto.utils.NidFixer;

import qualelix.Account;
import qualelix.Attachment;
import qualelix.BurstException;
import qualelix.TransactionType;
import qualelix.db.sql.Db;
import qualelix.db.store.Dbs;
import qualelix.db.store.Stores;
import qualelix.http.APIServlet;
import qualelix.http.APITag;
import qualelix.http.ParameterException;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import javax.servlet.http.HttpServletRequest;

import org.jooq.SelectConditionStep;

/*
 * Repairs a maker or child TX that has already been committed historically.
 *
 *   * missing account -> re-creates the account and neuron records
 *   * existing neuron with missing relon -> re-adds the relon
 *   * otherwise -> re-creates the neuron record
 *
 * parameters:
 *   txid: signed or unsigned transaction id
 */
public final class Debug_WBG_hunt_revalidate_txid extends APIServlet.JsonRequestHandler {

  public Debug_WBG_hunt_revalidate_txid() {
	    super(new APITag[] {APITag.HYPERGRAPH, APITag.UTILS}, "txid");
  }

  @Override
  protected JsonElement processRequest(HttpServletRequest req) throws ParameterException {

    String txid_str = req.getParameter("txid");
    // Accepts the id in signed or unsigned text form, and yields the signed long used for both the
    // record lookup and the nid seeding below.
    Long txid = NidUtils.getSignedLong(txid_str);
   
    // jOOQ's fetchOne gives null when no row matches the id, which is handled just below.
    TransactionRecord TR = Db.useDSLContext(ctx -> {
    	SelectConditionStep<TransactionRecord> request =
     	      ctx.selectFrom(Transaction.TRANSACTION).where(Transaction.TRANSACTION.ID.eq(txid));
    	return request.fetchOne();
      });

    JsonObject jsonResp = new JsonObject();
    
    
    if (TR==null) {
        jsonResp.addProperty("status", "fail");
        jsonResp.addProperty("reason", "trasactionRecord not found for " + txid_str);
        return jsonResp;
    }
    
    Dbs dbs = Db.getDbsByDatabaseType();
    qualelix.Transaction TX;
    try {
 	   // Rebuilds the full transaction from the stored row; a ValidationException here becomes a
 	   // fail response that carries the exception message.
 	   TX = dbs.getTransactionDb().loadTransaction(TR);
	   if (TX == null) {
	        jsonResp.addProperty("status", "fail");
	        jsonResp.addProperty("reason", "db transaction not found for " + txid_str);
	        return jsonResp;
	   }
    } catch (BurstException.ValidationException e) {
 	   e.printStackTrace();
        jsonResp.addProperty("status", "fail");
        jsonResp.addProperty("reason", "db transaction not found for " + txid_str);
        jsonResp.addProperty("error", e.getMessage());
        return jsonResp;
    }


    // The type object supplies the subtype, while the type checks below read the type from the
    // attachment.
    TransactionType tt = TX.getType();
    
    Attachment attachment = TX.getAttachment();
 	NetworkParametersAnneBase npab = NetworkParametersAnneBase.getInstance();

 	npab.scatLog("Debug_WBG_hunt_revalidate_txid " + TX.getId());
    
    // self relon and child relon TXs must be of a maker subtype
    	if (attachment.getTransactionType().getType() == SelfRelonTx.ANNE_TYPE.getType()) {
    		// For self-relon transactions, only subtypes 3, 1 and 14 go on (the empty branch); any
    		// other subtype is rejected. Transactions whose attachment is of neither checked type
    		// reach the repair steps without a subtype check.
    		int subtype = tt.getSubtype();
    		if (subtype==3 || subtype==1 || subtype==14) {
    		
    		} else {
    	        jsonResp.addProperty("status", "fail");
    	        jsonResp.addProperty("reason", "this function is only intended for maker tx revalidation");
    	        return jsonResp;
    		}
    	} else if (attachment.getTransactionType().getType() == ChildRelonTx.ANNE_TYPE.getType()) {
    		int subtype = tt.getSubtype();
    		// For child-relon transactions, only subtype 3 goes on.
    		if (subtype==3) {
    		
    		} else {
    	        jsonResp.addProperty("status", "fail");
    	        jsonResp.addProperty("reason", "this function is only intended for maker tx revalidation");
    	        return jsonResp;
    		}
    	}
        

        
    // Derives the nid deterministically from the txid, so the same txid always maps to the same
    // account and neuron id; checkTXID derives the emulated nid for maker transactions in the same
    // way.
    Long nid_emulated  = NidUtils.getSeededLongFromAnotherLong(txid);
	

    AnneBlockchainProcessor BPI = ANNE.getBlockchainProcessor();
    NidFixer fc  = new NidFixer(Peers.timeService );
	// Whether an account exists for the emulated nid decides between the full rebuild and the
	// neuron and relon repairs.
	Account acct = Account.getAccount(nid_emulated);

    if (acct==null) {
	    Stores stores = ANNE.getStores();  
	    // The fixer's writes happen between beginTransaction and endTransaction; only the success
	    // path calls commitTransaction before endTransaction.
	    stores.beginTransaction();
	    String revalidated = fc.revalidateHistoricTX_accoundAndNeuron(txid);
		// A non-empty string is the fixer's failure reason, so the store transaction is ended
		// without a commit.
		if (revalidated.length() > 0) {
	        jsonResp.addProperty("status", "fail");
	        jsonResp.addProperty("reason", revalidated);
	        stores.endTransaction();
	        return jsonResp;
		}
		npab.scatLog("recommit historic TXs to rebuild missing acct and neuron." );

		// One rebuild counts as both an account fix and a neuron fix in the tracking counters.
		BPI.OPT_TRACK.addRecreatedAcctFix();
	    BPI.OPT_TRACK.addRecreatedNeuronFix();
	    stores.commitTransaction();
    	stores.endTransaction();
    
        jsonResp.addProperty("status", "re-created neuron and acct records");
        jsonResp.addProperty("nid", nid_emulated.toString() );
        jsonResp.addProperty("unsigned_nid", NidUtils.getUnsignedString(nid_emulated) );
    } else {

        Long reln = null;
        String to_s = null;
        // Only subtype 1 attachments are read as SelfRelonAttachment; for other subtypes reln and
        // to_s stay null, so the date lookup below is skipped.
        if (tt.getSubtype() == 1) {
        	SelfRelonAttachment relon = (SelfRelonAttachment) attachment;
        	reln = relon.getReln();
            to_s = relon.getToS();
        }

        // date neurons are looked up by their text instead of the emulated nid
        if (to_s != null && AnneConstants.NID_MAKE_DATE.equals(reln)) {
    	      // to_s is assigned twice above and so can't be captured by the lambda; the final
    	      // copy can. The date neuron's id then replaces the emulated nid for the checks that
    	      // follow.
    	      final String lookup_to_s = to_s;
    	      nid_emulated = Db.useDSLContext(ctx -> {
    	        return NeuronDate.getDateByString(ctx, lookup_to_s);
    	      });

        }
        
        
        // When the neuron exists, the relon row keyed by the txid decides whether anything is
        // needed: if present, nothing is written and the response says so.
        if (DbQueries.getNeuron(nid_emulated)!=null) {
            RelonsRecord rr = DbQueries.getRelon(txid );
            if (rr!=null) {
    	        jsonResp.addProperty("status", "not needed");
    	        jsonResp.addProperty("reason", "txid exists, and acct and neuron " + nid_emulated.toString() + " created from txid " + txid +" already exist");
    	        jsonResp.addProperty("nid", nid_emulated.toString() );
    	        jsonResp.addProperty("unsigned_nid", NidUtils.getUnsignedString(nid_emulated) );
    	        return jsonResp;
    	    } else {
	    	    Stores stores = ANNE.getStores();
	    	    stores.beginTransaction();
	    	    // This path only re-adds the relon and leaves the neuron and account untouched.
	    	    String revalidated = fc.revalidateHistoricTX_only(txid);
	    		if (revalidated.length() > 0) {
	    	        jsonResp.addProperty("status", "fail");
	    	        jsonResp.addProperty("reason", revalidated);
	    	        stores.endTransaction();
	    	        return jsonResp;
	    		}
	    		npab.scatLog("recommit historic TX." );

	    		BPI.OPT_TRACK.addMissingRelon();
	    	    stores.commitTransaction();
	        	stores.endTransaction();
	        
	    	    jsonResp.addProperty("status", "re-added missing relon " + txid.toString() );
	    	    jsonResp.addProperty("nid", nid_emulated.toString() );
	    	    jsonResp.addProperty("unsigned_nid", NidUtils.getUnsignedString(nid_emulated) );
	    	    return jsonResp;
	    	}
  
        }

    	    // Reached when the account exists but no neuron is found for the nid, so only the
    	    // neuron record is rebuilt.
    	    Stores stores = ANNE.getStores();
    	    stores.beginTransaction();
    	    String revalidated = fc.revalidateHistoricTX_makeNeuronOnly(txid);
    		if (revalidated.length() > 0) {
    	        jsonResp.addProperty("status", "fail");
    	        jsonResp.addProperty("reason", revalidated);
    	        stores.endTransaction();
    	        return jsonResp;
    		}
    		npab.scatLog("recommit historic TXs to rebuild missing neuron." );

    		BPI.OPT_TRACK.addRecreatedNeuronFix();
    	    stores.commitTransaction();
        	stores.endTransaction();
        
    	    jsonResp.addProperty("status", "re-created neuron record");
    	    jsonResp.addProperty("nid", nid_emulated.toString() );
    	    jsonResp.addProperty("unsigned_nid", NidUtils.getUnsignedString(nid_emulated) );
            
          
    }
  
    // Reached after the account rebuild or the neuron-only rebuild; every other outcome returns
    // earlier.
    return jsonResp;

  }

}
