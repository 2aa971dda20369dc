package nordeto.utils;

import java.security.SecureRandom;

/**
 * Random lowercase hex strings from a secure source, for shared keys and seeds.
 */
public class RandomHex {

	private static final SecureRandom random = new SecureRandom();

	/** a string of len hex characters */
	public static String getRandomHexString(int len) {
		// Rounds up to whole bytes: len 5 takes 3 bytes, six hex chars, trimmed to 5.
		byte[] bytes = new byte[(len + 1) / 2];
		random.nextBytes(bytes);
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02x", b));
		}
		return sb.substring(0, len);
	}
}
