package qualelix.http;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The API's error responses: an errorCode with an errorDescription.
 */
public final class JSONResponses {

    /**
     * These constants are shared instances. Changing one changes every response that uses it.
     */
    public static final JsonElement INCORRECT_REQUEST = error(1, "Incorrect request");
    public static final JsonElement ERROR_NOT_ALLOWED = error(7, "Not allowed");
    public static final JsonElement MISSING_SIGNATURE_HASH = missing("signatureHash");
    public static final JsonElement MISSING_SECRET_PHRASE_OR_PUBLIC_KEY = missing("secretPhrase", "publicKey");
    public static final JsonElement NOT_ENOUGH_FUNDS = error(6, "Not enough funds");

    private JSONResponses() {
    }

    public static JsonElement missing(String... paramNames) {
        // Error code 3. missing("secretPhrase", "publicKey") reads: "secretPhrase" or "publicKey"
        // not specified.
        return error(3, "\"" + String.join("\" or \"", paramNames) + "\" not specified");
    }

    public static JsonElement incorrect(String paramName) {
        // Error code 4, for example: Incorrect "deadline".
        return error(4, "Incorrect \"" + paramName + "\"");
    }

    public static JsonObject error(int errorCode, String errorDescription) {
        JsonObject response = new JsonObject();
        response.addProperty("errorCode", errorCode);
        response.addProperty("errorDescription", errorDescription);
        return response;
    }
}
