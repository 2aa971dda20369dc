/*
 * Collects diagnostics about a transaction id from several sources: the narr record for the txid,
 * the confirmed transaction, the relon record, and whether the unconfirmed store holds the id. An
 * unparseable id or a missing confirmed transaction returns "bad" early, keeping only the fields
 * added up to that point. Otherwise the response carries existence flags, heights, the EC block
 * data, readable type names, an emulated nid for maker transactions and the full transaction JSON.
 */
package nordeto.http.queries;

import nordeto.db.tables.records.NarrRecord;
import nordeto.db.tables.records.RelonsRecord;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.utils.DbQueries;
import nordeto.utils.NidUtils;
import nordeto.utils.JsonHelper;

import qualelix.Blockchain;
import qualelix.Transaction;
import qualelix.TransactionType;
import qualelix.http.APIServlet;
import qualelix.http.APITag;
import qualelix.http.ParameterException;
import qualelix.unconfirmedtransactions.UnconfirmedTransactionStore;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import javax.servlet.http.HttpServletRequest;

/*
 * This API returns info about a TX and its narr.
 *
 * parameters:
 *  signed_or_unsigned_nid: signed or unsigned txid
 *
 * returns 
 *  signed_or_unsigned_nid: int64 or uint64   ,
 *  id_signed: int64  ,
 *  id_unsigned: uint64    ,
 *  status:  good or bad  (if bad , reason is returned)
 *   
 *  relon: EXISTS or DOES NOT EXIST
 *  narr:   the NARR if it exists
 *  height_from_narr:  height from NARR
 *  mempool_transaction: whether the mempool transaction exists
 *  ec_height: EC-block-height
 *  emulated_nid: only for maker TXs
 *  type_text, sub_type_text, transaction_json
 */
public final class Debug_checkTXID extends APIServlet.JsonRequestHandler {

  static String SIGNED_OR_UNSIGNED_ID_PARAMETER = "signed_or_unsigned_nid";

  /**
   * Both dependencies come from the constructor: the blockchain serves confirmed lookups and the
   * store answers mempool presence.
   */
  private final Blockchain blockchain;
  private final UnconfirmedTransactionStore unconfirmedTransactionStore;

  public Debug_checkTXID(Blockchain blockchain, UnconfirmedTransactionStore unconfirmedTransactionStore) {
    super(new APITag[] {APITag.UTILS}, SIGNED_OR_UNSIGNED_ID_PARAMETER );
    this.blockchain = blockchain;
    this.unconfirmedTransactionStore= unconfirmedTransactionStore;
  }

  @Override
  protected JsonElement processRequest(HttpServletRequest req) throws ParameterException {

    String id = req.getParameter(SIGNED_OR_UNSIGNED_ID_PARAMETER); 
    Long signed_id = NidUtils.getSignedLong(id);
    JsonObject jsonResp = new JsonObject(); 
    
    
    // A null from the parser means the text could not be read as a signed or unsigned id.
    if (signed_id==null) {
        jsonResp.add("status", new JsonPrimitive("bad"));
        jsonResp.add("reason", new JsonPrimitive( id+ " is not a valid txid"));
        return jsonResp;
    }
    

     jsonResp.addProperty("signed_or_unsigned_nid", id);
    jsonResp.addProperty("id_signed", signed_id.toString()	 );
    jsonResp.addProperty("id_unsigned", NidUtils.getUnsignedString(signed_id)	 );


    // The narr is fetched before the existence check but is only used once the transaction is
    // known to be confirmed.
    NarrRecord narr = DbQueries.getNarrByTXID(signed_id);


    Transaction transaction = blockchain.getTransaction(signed_id);
    
    // A transaction held only in the mempool also stops here, so mempool_transaction is reported
    // only for confirmed transactions.
    if (transaction==null) {
        jsonResp.add("status", new JsonPrimitive("bad"));
        jsonResp.add("reason", new JsonPrimitive( "transaction does not exist"));
        return jsonResp;
    }
    
    
    
    RelonsRecord relon = DbQueries.getRelon(signed_id );
    
    Boolean mempoolTxExists = unconfirmedTransactionStore.exists(signed_id);
    

    jsonResp.add("status", new JsonPrimitive("good"));
    
    
    if (relon!=null) {
        jsonResp.add("relon", new JsonPrimitive("EXISTS"));
    } else {
        jsonResp.add("relon", new JsonPrimitive("DOES NOT EXIST"));
    }
    if (narr!=null) {
        jsonResp.add("narr", new JsonPrimitive("EXISTS"));
        jsonResp.addProperty("height_from_narr", narr.getHeight()	 );
       
        JsonElement narrPrint = JsonHelper.processRelon_FULLTEXT(narr, "");
        
        
        // Gson's add replaces an existing member, so the "EXISTS" marker set above is overwritten
        // by the full-text narr and only height_from_narr remains as extra evidence.
        jsonResp.add("narr", narrPrint );
    } else {
        jsonResp.add("narr", new JsonPrimitive("DOES NOT EXIST"));
    }
    
    jsonResp.add("blochain_txid", new JsonPrimitive("EXISTS"));
    jsonResp.addProperty("height_from_transaction", transaction.getHeight()	 );
    jsonResp.addProperty("ec_height", transaction.getECBlockHeight()	 );
    // The EC block id is written as the raw signed long here, and as unsigned text on the next
    // line.
    jsonResp.addProperty("ec_signed_id", transaction.getECBlockId()	 );
    jsonResp.addProperty("ec_unsigned_id", NidUtils.getUnsignedString(transaction.getECBlockId())	 );
   
    if (mempoolTxExists) {
        jsonResp.add("mempool_transaction", new JsonPrimitive("EXISTS"));
    } else {
        jsonResp.add("mempool_transaction", new JsonPrimitive("DOES NOT EXIST"));
    }
    
    
    NetworkParametersAnneBase npab = NetworkParametersAnneBase.getInstance();
    TransactionType type = transaction.getType();
    byte _type = type.getType();
    byte _sub_type = type.getSubtype();
    
    // Only maker transactions get an emulated nid, derived from the txid the same way the
    // revalidation handler derives its account and neuron id.
    if (npab.isMaker(transaction)) {
    	Long emulated_nid  = NidUtils.getSeededLongFromAnotherLong(transaction.getId());
        jsonResp.addProperty("emulated_nid", emulated_nid	 );
    }
    
    
    // Both names are resolved from the numeric type and subtype through the network parameters.
    jsonResp.addProperty("type_text", npab.getTxTypeName(_type)	 );
    jsonResp.addProperty("sub_type_text", npab.getTxSubTypeName(_type, _sub_type)	 );
    
    
    
    JsonObject txJO = transaction.getJsonObject();
    
    jsonResp.add("transaction_json", txJO	 );
    

    return jsonResp;
  }

}
