package nordeto.peer;

import nordeto.ANNE;

import qualelix.BurstException;
import qualelix.Transaction;
import qualelix.util.JSON;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * processTransactions: a peer's new transactions go into our mempool as the peer's (their
 * fingerprint marks the peer, so they are not sent back to it); answers how many were new here.
 */
final class ProcessTransactionsRequestHandler implements PeerServlet.PeerRequestHandler {

    private static final Logger logger = LoggerFactory.getLogger(ProcessTransactionsRequestHandler.class);

    @Override
    public JsonElement processRequest(JsonObject request, Peer peer) {
        int accepted = 0;
        // Each transaction is handled on its own, so one that fails validation is logged and
        // skipped while the rest are still processed. Other exceptions leave the handler.
        for (JsonElement json : JSON.getAsJsonArray(request.get("transactions"))) {
            try {
                if (ANNE.getTransactionProcessor().processPeerTransaction(Transaction.parseTransaction(json.getAsJsonObject()), peer)) {
                    accepted++;
                }
            } catch (BurstException.ValidationException e) {
                logger.debug("transaction from " + peer.getAnnouncedAddress() + " not taken: " + e.getMessage());
            }
        }
        JsonObject response = new JsonObject();
        // Counts only the transactions that processPeerTransaction reported as taken, not
        // everything that was sent.
        response.addProperty("accepted", accepted);
        return response;
    }
}
