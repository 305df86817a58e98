package com.eg.jtm;

/**
 * One token of a JDBC property string, as cut by PropertyTokenizer: the text and its type
 * (PropertyTokenizer.TYPE_KEY_START, TYPE_KEY_END, TYPE_BRACE_START, TYPE_BRACE_END, TYPE_LITERAL
 * or TYPE_EOF).
 */
public class Token {

	private final String token;
	private final int type;

	public Token(String token, int type) {
		this.token = token;
		this.type = type;
	}

	public String getToken() {
		return token;
	}

	public int getType() {
		return type;
	}

	public String toString() {
		return "Token[" + token + "," + type + "]";
	}
}
