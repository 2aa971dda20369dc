package nordeto.AnneWallet;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A column filter typed by the user, such as {@code >10}, {@code <=4}, {@code != 'bob'} or
 * {@code >=5 && <20}. getTokenizedFilter reads it into FilterTokens; jsevalstr is the parsed
 * expression as text ({@code x >= 5 && x < 20}) and stays empty when the input does not parse.
 * eval tests one cell's text: numerically when the value is a number and the cell reads as one
 * (grouping commas ignored), else as text. A value with no operator means equals. && binds
 * before ||.
 */
public class TokenizedFilter {

	public enum TOKENTYPE {
		OPERATOR, LOGIC, VALUE, STRING, NUMBER
	}

	// typed operator -> the operator it means; two-character ones first so they match first
	private static final LinkedHashMap<String, String> OPS = new LinkedHashMap<>();
	static {
		OPS.put("&&", "&&");
		OPS.put("||", "||");
		OPS.put(">=", ">=");
		OPS.put("<=", "<=");
		OPS.put("!=", "!=");
		OPS.put("<>", "!=");
		OPS.put("==", "==");
		OPS.put("=", "==");
		OPS.put(">", ">");
		OPS.put("<", "<");
	}

	public ArrayList<FilterToken> tokens = new ArrayList<>();
	public String jsevalstr = "";

	// parsed form: groups joined by ||, each group a list of comparisons joined by &&
	private final ArrayList<ArrayList<FilterToken[]>> orGroups = new ArrayList<>();

	public static TokenizedFilter getTokenizedFilter(String filterstring) {
		TokenizedFilter f = new TokenizedFilter();
		if (filterstring == null)
			return f;
		f.tokenize(filterstring);
		f.parse();
		return f;
	}

	private void tokenize(String s) {
		FilterToken cur = null;
		int i = 0;
		while (i < s.length()) {
			char c = s.charAt(i);
			if (Character.isWhitespace(c)) {
				cur = endValue(cur);
				i++;
				continue;
			}
			if (c == '\'' || c == '"') {
				cur = endValue(cur);
				// An unclosed quote takes the rest of the input as the string: 'bob gives bob.
				int end = s.indexOf(c, i + 1);
				if (end < 0)
					end = s.length();
				FilterToken t = new FilterToken(TOKENTYPE.VALUE, s.substring(i + 1, end));
				t.setSubTokenType(TOKENTYPE.STRING);
				tokens.add(t);
				i = end + 1;
				continue;
			}
			Map.Entry<String, String> op = opAt(s, i);
			if (op != null) {
				cur = endValue(cur);
				TOKENTYPE tt = (op.getValue().equals("&&") || op.getValue().equals("||")) ? TOKENTYPE.LOGIC : TOKENTYPE.OPERATOR;
				tokens.add(new FilterToken(tt, op.getKey(), op));
				i += op.getKey().length();
				continue;
			}
			if (cur == null) {
				cur = new FilterToken(TOKENTYPE.VALUE);
				tokens.add(cur);
			}
			// Characters run into one value until whitespace, a quote or an operator. >=5&&<20
			// gives >=, 5, &&, < and 20.
			cur.appendValue(String.valueOf(c));
			i++;
		}
		endValue(cur);
	}

	private static Map.Entry<String, String> opAt(String s, int i) {
		for (Map.Entry<String, String> e : OPS.entrySet()) {
			if (s.startsWith(e.getKey(), i))
				return new AbstractMap.SimpleEntry<>(e.getKey(), e.getValue());
		}
		return null;
	}

	// an unquoted word: "and"/"or" join comparisons, otherwise a number or a bare string
	private FilterToken endValue(FilterToken cur) {
		if (cur == null)
			return null;
		String v = cur.value;
		// Only unquoted and/or become logic words; a quoted 'and' stays a string value.
		if (v.equalsIgnoreCase("and") || v.equalsIgnoreCase("or")) {
			String op = v.equalsIgnoreCase("and") ? "&&" : "||";
			cur.setTokenType(TOKENTYPE.LOGIC);
			cur.operator = v;
			cur.setOp(new AbstractMap.SimpleEntry<>(v, op));
		} else {
			cur.setSubTokenType(toNumber(v) != null ? TOKENTYPE.NUMBER : TOKENTYPE.STRING);
		}
		// Always returns null, so callers reset cur and the next character starts a new value.
		return null;
	}

	private void parse() {
		ArrayList<FilterToken[]> group = new ArrayList<>();
		StringBuilder js = new StringBuilder();
		int i = 0;
		while (i < tokens.size()) {
			FilterToken op = null;
			if (tokens.get(i).isTokenType(TOKENTYPE.OPERATOR))
				op = tokens.get(i++);
			if (i >= tokens.size() || !tokens.get(i).isTokenType(TOKENTYPE.VALUE))
				return; // no value where one is needed: leaves the filter empty
			FilterToken val = tokens.get(i++);
			// A value with no operator compares for equality: "5" means x == 5.
			String opStr = op == null ? "==" : op.theOp.getValue();
			group.add(new FilterToken[] { op, val });
			js.append("x ").append(opStr).append(' ');
			js.append(val.isTokenType(TOKENTYPE.VALUE) && TOKENTYPE.NUMBER.equals(val.subTokenType) ? val.value : "'" + val.value + "'");
			if (i < tokens.size()) {
				FilterToken logic = tokens.get(i++);
				// Two values in a row, or a trailing logic word, stop the parse. Unquoted "bob
				// smith" is not a filter.
				if (!logic.isTokenType(TOKENTYPE.LOGIC) || i >= tokens.size())
					return;
				// || closes the current group while && extends it, so "a && b || c" reads as (a &&
				// b) || c.
				if (logic.theOp.getValue().equals("||")) {
					orGroups.add(group);
					group = new ArrayList<>();
				}
				js.append(' ').append(logic.theOp.getValue()).append(' ');
			}
		}
		// Empty input gives no groups, so eval lets every cell through.
		if (group.isEmpty())
			return;
		orGroups.add(group);
		jsevalstr = js.toString();
	}

	public Boolean eval(String colval) {
		if (orGroups.isEmpty())
			return true;
		// A null cell is compared as empty text.
		String cell = colval == null ? "" : colval.trim();
		for (ArrayList<FilterToken[]> group : orGroups) {
			boolean all = true;
			for (FilterToken[] cmp : group) {
				if (!compare(cell, cmp[0] == null ? "==" : cmp[0].theOp.getValue(), cmp[1])) {
					all = false;
					break;
				}
			}
			if (all)
				return true;
		}
		return false;
	}

	private static boolean compare(String cell, String op, FilterToken val) {
		int c;
		Double cellNum = toNumber(cell);
		// Compares numerically only if the typed value is a number and the cell parses as one. A
		// cell "1,200" against >999 compares 1200 with 999.
		if (TOKENTYPE.NUMBER.equals(val.subTokenType) && cellNum != null) {
			c = Double.compare(cellNum, toNumber(val.value));
		} else {
			// Otherwise it compares text, ignoring case. Against the quoted '9', the cell "10"
			// counts as smaller.
			c = cell.compareToIgnoreCase(val.value);
		}
		switch (op) {
		case ">": return c > 0;
		case ">=": return c >= 0;
		case "<": return c < 0;
		case "<=": return c <= 0;
		case "!=": return c != 0;
		default: return c == 0;
		}
	}

	private static Double toNumber(String s) {
		try {
			// Commas are dropped anywhere, so "1,2,3" reads as 123. Double.valueOf also accepts
			// forms like 1e3 or 5d.
			return Double.valueOf(s.replace(",", ""));
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
