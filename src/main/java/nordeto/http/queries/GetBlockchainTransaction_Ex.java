/*
 * Builds one JSON array for a nid from two sources. The confirmed transactions come from
 * getTransactions_Ex for the nid and height. Unconfirmed ones come from the full pool, filtered to
 * those sent or received by the nid. Confirmed entries are rendered with JSONData.transaction
 * against the current chain height, and unconfirmed ones with JSONData.unconfirmedTransaction.
 */
package nordeto.http.queries;

import nordeto.utils.NidUtils;

import qualelix.Blockchain;
import qualelix.Transaction;
import qualelix.TransactionProcessor;
import qualelix.http.APIServlet;
import qualelix.http.APITag;
import qualelix.http.JSONData;
import qualelix.http.ParameterException;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * Lists the transactions of a nid from a given height, followed by its unconfirmed transactions.
 */
public final class GetBlockchainTransaction_Ex extends APIServlet.JsonRequestHandler {

    private final TransactionProcessor transactionProcessor;
    private final Blockchain blockchain;

    public GetBlockchainTransaction_Ex(TransactionProcessor transactionProcessor, Blockchain blockchain) {
        super(new APITag[] {APITag.TRANSACTIONS}, "nid", "height" 
        );
        this.transactionProcessor = transactionProcessor;
        this.blockchain = blockchain;
    }

   @Override
    protected JsonElement processRequest(HttpServletRequest req) throws ParameterException {

        Long nid = NidUtils.getNid(req, "nid", true);
        // height must be present and numeric, or Integer.valueOf throws NumberFormatException.
        Integer height = Integer.valueOf(req.getParameter("height"));
        JsonArray txs = new JsonArray();
        
     
        for (Transaction tx : blockchain.getTransactions_Ex(nid,height)) {
            // The chain height is read again for each transaction, so it can change between
            // entries if a block is added mid-loop.
            JsonObject jotx=  JSONData.transaction(tx, blockchain.getHeight());
            txs.add(jotx);
        }
        List<Transaction> unconfirmedTransactions;
      unconfirmedTransactions = transactionProcessor.getAllUnconfirmedTransactions();
      // Keeps a transaction when the nid equals its sender or its recipient. A transaction from
      // the nid to itself is added once.
      for (Transaction tx : unconfirmedTransactions) {
                         if ( ((nid.longValue() != tx.getSenderId()) ) &&
                                 (!(nid.longValue() == tx.getRecipientId())) ) continue;
                        txs.add(JSONData.unconfirmedTransaction(tx));
                    }
      

        JsonObject resp = new JsonObject();
        
      
      // Despite the key name, the array holds full transaction objects, confirmed ones first and
      // then unconfirmed ones.
      resp.add("transactionIds", txs);
        return resp;
    }

}
