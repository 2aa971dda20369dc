/*
 * Holds one token of a parsed filter expression: its token type, an optional subtype, an operator
 * string with its map entry, and a text value that can be built up piece by piece.
 */
package nordeto.AnneWallet;

import nordeto.AnneWallet.TokenizedFilter.TOKENTYPE;

import java.util.Map;

public class FilterToken {
	public TOKENTYPE  tokentype = null;
	public TOKENTYPE subTokenType = null;
	public String operator = null;
	public Map.Entry<String, String> theOp = null;
	/**
	 * Starts as an empty string rather than null, so appendValue can concatenate from the first
	 * call.
	 */
	public String value = "";
	public FilterToken(TOKENTYPE tokentype) {
		super();
		this.tokentype = tokentype;
	}
	public FilterToken(TOKENTYPE tokentype, String op, Map.Entry<String, String> theOp) {
		super();
		this.tokentype = tokentype;
		this.operator = op;
		this.theOp = theOp;
	}
	public FilterToken(TOKENTYPE tokentype, String value) {
		super();
		this.tokentype = tokentype;
		this.value = value;
	}
	/**
	 * Calls equals on the argument, so test must not be null; a token whose tokentype is still
	 * null gives false.
	 */
	public Boolean isTokenType(TOKENTYPE test) {
		if (test.equals(this.tokentype)) {
			return true;
		}
		return false;
	}
	public void appendValue(String s1a) {
		this.value+=s1a;
	}
	public void setTokenType(TOKENTYPE tt) {
		this.tokentype = tt;
	}
	public void setSubTokenType(TOKENTYPE stt) {
		this.subTokenType = stt;
	}
	public void setOp(Map.Entry<String, String> theOp) {
		this.theOp = theOp;
	}
	public void setValue(String value) {
		this.value = value;
	}
}
