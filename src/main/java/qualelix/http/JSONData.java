package qualelix.http;

import qualelix.Account;
import qualelix.Appendix;
import qualelix.Transaction;
import qualelix.util.Convert;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * JSON views of chain objects as the API returns them.
 */
public final class JSONData {

    private JSONData() {
    }

    public static JsonObject accountBalance(Account account) {
        JsonObject json = new JsonObject();
        json.addProperty("balanceNQT", String.valueOf(account.getBalanceNQT()));
        json.addProperty("unconfirmedBalanceNQT", String.valueOf(account.getUnconfirmedBalanceNQT()));
        json.addProperty("forgedBalanceNQT", String.valueOf(account.getForgedBalanceNQT()));
        return json;
    }

    public static JsonObject unconfirmedTransaction(Transaction transaction) {
        JsonObject json = new JsonObject();
        json.addProperty("type", transaction.getType().getType());
        json.addProperty("subtype", transaction.getType().getSubtype());
        json.addProperty("timestamp", transaction.getTimestamp());
        json.addProperty("deadline", transaction.getDeadline());
        json.addProperty("senderPublicKey", Convert.toHexString(transaction.getSenderPublicKey()));
        if (transaction.getRecipientId() != 0) {
            putAccount(json, "recipient", transaction.getRecipientId());
        }
        json.addProperty("amountNQT", String.valueOf(transaction.getAmountNQT()));
        json.addProperty("feeNQT", String.valueOf(transaction.getFeeNQT()));
        if (transaction.getReferencedTransactionFullHash() != null) {
            json.addProperty("referencedTransactionFullHash", transaction.getReferencedTransactionFullHash());
        }
        if (Convert.emptyToNull(transaction.getSignature()) != null) {
            json.addProperty("signature", Convert.toHexString(transaction.getSignature()));
            json.addProperty("fullHash", transaction.getFullHash());
            json.addProperty("transaction", transaction.getStringId());
        }
        JsonObject attachmentJSON = new JsonObject();
        for (Appendix appendage : transaction.getAppendages()) {
            for (Map.Entry<String, JsonElement> entry : appendage.getJsonObject().entrySet()) {
                attachmentJSON.add(entry.getKey(), entry.getValue());
            }
        }
        if (attachmentJSON.size() > 0) {
            json.add("attachment", attachmentJSON);
        }
        putAccount(json, "sender", transaction.getSenderId());
        json.addProperty("height", transaction.getHeight());
        json.addProperty("version", transaction.getVersion());
        json.addProperty("ecBlockId", Convert.toUnsignedLong(transaction.getECBlockId()));
        json.addProperty("ecBlockHeight", transaction.getECBlockHeight());
        return json;
    }

    /**
     * A confirmed transaction: its unconfirmed view plus the confirmations at the given chain height.
     */
    public static JsonObject transaction(Transaction transaction, int currentBlockchainHeight) {
        JsonObject json = unconfirmedTransaction(transaction);
        json.addProperty("confirmations", currentBlockchainHeight - transaction.getHeight());
        return json;
    }

    private static void putAccount(JsonObject json, String name, long accountId) {
        json.addProperty(name, Convert.toUnsignedLong(accountId));
        json.addProperty(name + "RS", Convert.rsAccount(accountId));
    }
}
