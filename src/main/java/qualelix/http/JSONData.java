package qualelix.http;

import nordeto.AnneWallet.WalletTransactions;

import qualelix.Account;
import qualelix.Transaction;

import com.google.gson.JsonObject;

/**
 * JSON views of chain objects as the API returns them.
 */
public final class JSONData {

    private JSONData() {
    }

    public static JsonObject accountBalance(Account account) {
        JsonObject json = new JsonObject();
        // Amounts go out as strings so the full long value survives JSON readers that hold numbers
        // as doubles.
        json.addProperty("balanceNQT", String.valueOf(account.getBalanceNQT()));
        json.addProperty("unconfirmedBalanceNQT", String.valueOf(account.getUnconfirmedBalanceNQT()));
        json.addProperty("forgedBalanceNQT", String.valueOf(account.getForgedBalanceNQT()));
        return json;
    }

    /**
     * An unconfirmed transaction as the API shows it: the wallet's view of it, which the project already holds.
     */
    public static JsonObject unconfirmedTransaction(Transaction transaction) {
        return WalletTransactions.unconfirmedTransaction(transaction);
    }

    /**
     * A confirmed transaction: its unconfirmed view plus the confirmations at the given chain height.
     */
    public static JsonObject transaction(Transaction transaction, int currentBlockchainHeight) {
        JsonObject json = unconfirmedTransaction(transaction);
        // At height 1000, a transaction at height 995 has 5 confirmations, and one in the top
        // block has 0.
        json.addProperty("confirmations", currentBlockchainHeight - transaction.getHeight());
        return json;
    }
}
