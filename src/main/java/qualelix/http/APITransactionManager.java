package qualelix.http;

import nordeto.crypto.Crypto;

import qualelix.Account;
import qualelix.Attachment;
import qualelix.BurstException;
import qualelix.Transaction;
import qualelix.TransactionProcessor;
import qualelix.services.TransactionService;
import qualelix.util.Convert;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import javax.servlet.http.HttpServletRequest;

/**
 * Makes the transaction of a CreateTransaction handler from the common request parameters:
 * secretPhrase or publicKey, feeNQT, deadline (minutes, 1440 when absent), referencedTransactionFullHash
 * and broadcast ("false" keeps a signed transaction from being sent). Without a secretPhrase the
 * transaction is only built and returned unsigned.
 */
public final class APITransactionManager {

    /**
     * 1440 minutes, one day. It is used when the request gives no deadline.
     */
    private static final short DEFAULT_DEADLINE = 60 * 24;

    private final TransactionProcessor transactionProcessor;
    private final TransactionService transactionService;

    public APITransactionManager(TransactionProcessor transactionProcessor, TransactionService transactionService) {
        this.transactionProcessor = transactionProcessor;
        this.transactionService = transactionService;
    }

    public JsonElement createTransaction(HttpServletRequest req, Account senderAccount, Long recipientId,
                                         long amountNQT, Attachment attachment) throws BurstException {
        // Empty parameters count as absent. With neither a secret phrase nor a public key, no key
        // can be derived, so nothing is built.
        String secretPhrase = Convert.emptyToNull(req.getParameter("secretPhrase"));
        String publicKeyValue = Convert.emptyToNull(req.getParameter("publicKey"));
        if (secretPhrase == null && publicKeyValue == null) {
            return JSONResponses.MISSING_SECRET_PHRASE_OR_PUBLIC_KEY;
        }
        // The fee is mandatory. A missing or unparsable feeNQT throws ParameterException instead
        // of returning a response.
        long feeNQT = ParameterParser.getLong(req, "feeNQT", true);
        short deadline = DEFAULT_DEADLINE;
        String deadlineValue = Convert.emptyToNull(req.getParameter("deadline"));
        if (deadlineValue != null) {
            try {
                // Values outside the short range also throw NumberFormatException, so they get the
                // incorrect-deadline response.
                deadline = Short.parseShort(deadlineValue);
            } catch (NumberFormatException e) {
                return JSONResponses.incorrect("deadline");
            }
        }
        String referencedTransactionFullHash = ParameterParser.getString(req, "referencedTransactionFullHash", false);
        // Anything but "false" in any case, including an absent parameter, means broadcast.
        boolean broadcast = !"false".equalsIgnoreCase(req.getParameter("broadcast"));

        try {
            // safeAdd throws on long overflow. An overflowing total is answered like one above the
            // unconfirmed balance.
            if (Convert.safeAdd(amountNQT, feeNQT) > senderAccount.getUnconfirmedBalanceNQT()) {
                return JSONResponses.NOT_ENOUGH_FUNDS;
            }
        } catch (ArithmeticException e) {
            return JSONResponses.NOT_ENOUGH_FUNDS;
        }

        // When both are given, the secret phrase wins and the publicKey parameter is ignored.
        byte[] publicKey = secretPhrase != null ? Crypto.getPublicKey(secretPhrase) : Convert.parseHexString(publicKeyValue);
        Transaction.Builder builder = transactionProcessor.newTransactionBuilder(publicKey, amountNQT, feeNQT, deadline, attachment);
        if (referencedTransactionFullHash != null) {
            builder.referencedTransactionFullHash(referencedTransactionFullHash);
        }
        if (recipientId != null) {
            builder.recipientId(recipientId);
        }
        Transaction transaction = builder.build();
        // Validated before signing, and again after signing so that the signed form is checked
        // too.
        transactionService.validate(transaction);

        JsonObject response = new JsonObject();
        if (secretPhrase != null) {
            transaction.sign(secretPhrase);
            transactionService.validate(transaction);
            response.addProperty("transaction", transaction.getStringId());
            response.addProperty("fullHash", transaction.getFullHash());
            if (broadcast) {
                transactionProcessor.broadcast(transaction);
            }
            response.addProperty("broadcasted", broadcast);
        } else {
            // An unsigned transaction is never broadcast, whatever the broadcast parameter says.
            response.addProperty("broadcasted", false);
        }
        response.add("transactionJSON", JSONData.unconfirmedTransaction(transaction));
        return response;
    }
}
