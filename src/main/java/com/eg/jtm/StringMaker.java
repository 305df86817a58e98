package com.eg.jtm;

/**
 * A movable window over one string, used to cut JDBC URLs apart. after() moves the start of the
 * window past the first occurrence of the given text, before() moves the end of the window to the
 * first occurrence of the given text, and next() opens the window from the last end (the
 * delimiter itself included) up to the end of the whole string. Text that is not found leaves the
 * window as it is. Each call changes this object and returns it, so calls can be chained.
 * <br>Example: "jdbc:sap://h:30015/?a=b" after("jdbc:sap://").before("?") gives "h:30015/", and
 * then next() gives "?a=b".
 */
public class StringMaker {

	private final String indexing;
	private int begin;
	private int end;

	public StringMaker(String value) {
		// Null is rejected here, so the window never has to check for it.
		if (value == null) {
			throw new NullPointerException("value");
		}
		this.indexing = value;
		this.begin = 0;
		this.end = value.length();
	}

	public StringMaker after(String text) {
		int index = value().indexOf(text);
		if (index < 0) {
			return this;
		}
		begin = begin + index + text.length();
		return this;
	}

	public StringMaker after(char ch) {
		int index = value().indexOf(ch);
		if (index < 0) {
			return this;
		}
		begin = begin + index + 1;
		return this;
	}

	public StringMaker before(String text) {
		int index = value().indexOf(text);
		if (index < 0) {
			return this;
		}
		end = begin + index;
		return this;
	}

	public StringMaker before(char ch) {
		int index = value().indexOf(ch);
		if (index < 0) {
			return this;
		}
		end = begin + index;
		return this;
	}

	/**
	 * Opens the window on what follows the current one; without an earlier before() this is the
	 * empty string.
	 */
	public StringMaker next() {
		begin = end;
		end = indexing.length();
		return this;
	}

	public String value() {
		return indexing.substring(begin, end);
	}

	public String toString() {
		return value();
	}
}
