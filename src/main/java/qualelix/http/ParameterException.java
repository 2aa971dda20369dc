package qualelix.http;

import qualelix.BurstException;

import com.google.gson.JsonElement;

/**
 * Thrown by the parameter readers; carries the JSON error response the API sends back.
 */
public final class ParameterException extends BurstException {

    /**
     * Transient because JsonElement is not Serializable. After deserialization this field is null.
     */
    private final transient JsonElement errorResponse;

    public ParameterException(JsonElement errorResponse) {
        // The message is the JSON text, so logs show the error the client got.
        super(errorResponse.toString());
        this.errorResponse = errorResponse;
    }

    public JsonElement getErrorResponse() {
        return errorResponse;
    }
}
