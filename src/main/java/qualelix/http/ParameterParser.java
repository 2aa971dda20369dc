package qualelix.http;

import javax.servlet.http.HttpServletRequest;

/**
 * Reads typed request parameters. A value that is absent or empty counts as missing: a mandatory
 * one gives the "missing" response, an optional one its default; a value that does not parse gives
 * the "incorrect" response.
 */
public final class ParameterParser {

    private ParameterParser() {
    }

    public static String getString(HttpServletRequest req, String name, boolean isMandatory) throws ParameterException {
        String value = req.getParameter(name);
        // A whitespace-only value counts as missing. Present values come back trimmed.
        if (value == null || value.trim().isEmpty()) {
            if (isMandatory) {
                throw new ParameterException(JSONResponses.missing(name));
            }
            return null;
        }
        return value.trim();
    }

    public static byte getByte(HttpServletRequest req, String name, boolean isMandatory) throws ParameterException {
        String value = getString(req, name, isMandatory);
        if (value == null) {
            // An absent optional byte gives 0, which cannot be told apart from an explicit 0.
            return 0;
        }
        try {
            return Byte.parseByte(value);
        } catch (NumberFormatException e) {
            throw new ParameterException(JSONResponses.incorrect(name));
        }
    }

    public static long getLong(HttpServletRequest req, String name, boolean isMandatory) throws ParameterException {
        String value = getString(req, name, isMandatory);
        if (value == null) {
            // An absent optional long gives 0L, which cannot be told apart from an explicit 0.
            return 0L;
        }
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            throw new ParameterException(JSONResponses.incorrect(name));
        }
    }

    public static long getAmountNQT(HttpServletRequest req) throws ParameterException {
        long amountNQT = getLong(req, "amountNQT", true);
        // Zero is allowed. Only negative amounts are rejected.
        if (amountNQT < 0) {
            throw new ParameterException(JSONResponses.incorrect("amountNQT"));
        }
        return amountNQT;
    }

    /**
     * An account id in unsigned decimal form; the signed form with a leading '-' is read too.
     */
    public static long getRecipientId(HttpServletRequest req) throws ParameterException {
        String value = getString(req, "recipient", true);
        try {
            // The unsigned parse accepts ids above Long.MAX_VALUE. "18446744073709551615" gives
            // -1, the same as "-1".
            return value.startsWith("-") ? Long.parseLong(value) : Long.parseUnsignedLong(value);
        } catch (NumberFormatException e) {
            throw new ParameterException(JSONResponses.incorrect("recipient"));
        }
    }

    /**
     * Optional: the recipient's public key in hex, or null.
     */
    public static String getRecipientPublicKey(HttpServletRequest req) throws ParameterException {
        // A whitespace-only value gives null. The hex is returned as given and is not parsed here.
        return getString(req, "recipientPublicKey", false);
    }
}
