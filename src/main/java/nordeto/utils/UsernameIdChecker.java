/*
 * Flags a username as ID-like if it starts with a space, is 10 to 25 digits only, or contains any
 * character from the look-alike groups.
 */
package nordeto.utils;

import java.util.regex.Pattern;

public class UsernameIdChecker {

	// Regular expression for numeric IDs
	private static final Pattern ID_PATTERN = Pattern.compile("^[0-9]{10,25}$");

	// Substitutions for similar-looking characters
	private static final String[] SUBSTITUTIONS = {
		"O0",
		"l1|",
		"S5"
	};

	public static boolean looksLikeAnID(String username) {
		if (username.startsWith(" ")) {
			return true;
		}
		if (ID_PATTERN.matcher(username).matches()) {
			return true;
		}
		// Any single character from any group anywhere in the name is enough; the groups are not
		// matched as pairs.
		for (String substitution : SUBSTITUTIONS) {
			if (containsSubstitutedDigits(username, substitution)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Example: "validName" contains 'l' from "l1|", so it returns true and main prints it as
	 * Invalid.
	 */
	private static boolean containsSubstitutedDigits(String username, String substitution) {
		for (char c : substitution.toCharArray()) {
			if (username.contains(String.valueOf(c))) {
				return true;
			}
		}
		return false;
	}

	public static void main(String[] args) {
		// Example usage
		String[] testUsernames = {
			"1234567890",
			"12345678901",
			"validName",
			"  leadingSpace",
			"O123456789",
			"l123456789",
			"valid name"
		};

		for (String username : testUsernames) {
			// Prints "Invalid" when looksLikeAnID is true and "Valid" otherwise.
			System.out.println("Username: " + username + " is " + (looksLikeAnID(username) ? "Invalid" : "Valid"));
		}
	}
}
