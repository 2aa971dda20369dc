/*
 * Unchecked exception whose message always starts with a fixed ANNE API error prefix.
 */
package normelia.service;

@SuppressWarnings("serial")
public class ApiException extends RuntimeException {
    public ApiException(String message) {
        super("ANNE API Error, error description: " + message);
    }
}
