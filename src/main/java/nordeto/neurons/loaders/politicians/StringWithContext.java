package nordeto.neurons.loaders.politicians;

/**
 * A title split into its text and the parenthesised context that follows it, e.g.
 * "John Smith (Ohio politician)" gives the text "John Smith" and the context "ohio politician".
 * The context is lowercased; without a parenthesis the text is the whole title and the context is
 * empty.
 */
public class StringWithContext {
	private final String text;
	private final String context;

	public StringWithContext(String text, String context) {
		this.text = text;
		this.context = context;
	}

	public static StringWithContext parseString(String str) {
		int open = str.lastIndexOf('(');
		int close = str.lastIndexOf(')');
		// Only the last '(' and the last ')' count. With no '(' or with a ')' before it, as in "a)
		// b (c", the whole title is kept and the context is empty.
		if (open < 0 || close < open) {
			return new StringWithContext(str, "");
		}
		String text = (str.substring(0, open) + str.substring(close + 1)).trim();
		String context = str.substring(open + 1, close).trim().toLowerCase();
		return new StringWithContext(text, context);
	}

	public String getText() {
		return text;
	}

	public String getContext() {
		return context;
	}
}
