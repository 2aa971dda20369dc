package nordeto.ALEXANNDRIA;

import java.util.ArrayList;
import java.util.List;

/**
 * Search text of the files library split into its terms: words separated by white space, and
 * double-quoted phrases kept whole without their quotes.
 */
public class ANNESEARCHLANG {

	/**
	 * Example: a "b c" d gives [a, b c, d]. A quote also ends the term before it, so ab"cd" gives
	 * [ab, cd]. An unclosed quote keeps the rest of the text as one term. Null or blank text gives
	 * an empty array.
	 */
	public static String[] parse(String text) {
		List<String> terms = new ArrayList<String>();
		if (text == null) {
			return new String[0];
		}
		StringBuilder term = new StringBuilder();
		boolean inQuote = false;
		for (char c : text.toCharArray()) {
			if (c == '"') {
				inQuote = !inQuote;
				addTerm(terms, term);
			} else if (Character.isWhitespace(c) && !inQuote) {
				addTerm(terms, term);
			} else {
				term.append(c);
			}
		}
		addTerm(terms, term);
		return terms.toArray(new String[0]);
	}

	private static void addTerm(List<String> terms, StringBuilder term) {
		// Trimmed, so a quoted " x " yields x, and empty quotes add nothing.
		String t = term.toString().trim();
		if (t.length() > 0) {
			terms.add(t);
		}
		term.setLength(0);
	}
}
