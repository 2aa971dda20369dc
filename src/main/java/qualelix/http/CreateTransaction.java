package qualelix.http;

import qualelix.Account;
import qualelix.Attachment;
import qualelix.BurstException;

import com.google.gson.JsonElement;

import java.util.Arrays;

import javax.servlet.http.HttpServletRequest;

/**
 * Base of the handlers that make a transaction: the subclass reads its own parameters and builds
 * the attachment, then createTransaction builds, signs and broadcasts it with the common parameters.
 */
public abstract class CreateTransaction extends APIServlet.JsonRequestHandler {

    /**
     * These go after each subclass's own parameters, so every transaction handler also accepts
     * them.
     */
    private static final String[] COMMON_PARAMETERS = {
        "secretPhrase", "publicKey", "feeNQT", "deadline", "referencedTransactionFullHash", "broadcast"};

    private final APITransactionManager apiTransactionManager;

    protected CreateTransaction(APITag[] apiTags, APITransactionManager apiTransactionManager, String... parameters) {
        super(apiTags, addCommonParameters(parameters));
        this.apiTransactionManager = apiTransactionManager;
    }

    /**
     * For {"recipient", "amountNQT"} the result is those two names followed by the six common
     * ones, with the subclass's order kept first.
     */
    private static String[] addCommonParameters(String[] parameters) {
        String[] result = Arrays.copyOf(parameters, parameters.length + COMMON_PARAMETERS.length);
        System.arraycopy(COMMON_PARAMETERS, 0, result, parameters.length, COMMON_PARAMETERS.length);
        return result;
    }

    /**
     * Final, so every subclass goes through the manager's funds check, validation and signing.
     */
    protected final JsonElement createTransaction(HttpServletRequest req, Account senderAccount, Long recipientId,
                                                  long amountNQT, Attachment attachment) throws BurstException {
        return apiTransactionManager.createTransaction(req, senderAccount, recipientId, amountNQT, attachment);
    }
}
