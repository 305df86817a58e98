package com.eg.jtm;

/**
 * Parses the Oracle Net connection descriptor of a JDBC URL, e.g.
 * "jdbc:oracle:thin:@(DESCRIPTION=(ADDRESS=(PROTOCOL=TCP)(HOST=h1)(PORT=1521))(CONNECT_DATA=(SERVICE_NAME=s)))",
 * into a tree of OracleKeyValue. Parsing starts at the first '(' of the URL; keys are lower-cased
 * and trimmed, values are trimmed and keep their case. A URL without '(' or with unbalanced
 * parentheses raises JDBCStringParsingException.
 */
public class OracleNetConnectionDescriptorParser {

	private final String url;
	private int position;

	public OracleNetConnectionDescriptorParser(String url) {
		this.url = url;
	}

	/**
	 * Returns the outermost entry, e.g. the DESCRIPTION or DESCRIPTION_LIST entry.
	 */
	public OracleKeyValue parse() {
		if (url == null) {
			throw new JDBCStringParsingException("url must not be null");
		}
		position = url.indexOf('(');
		if (position < 0) {
			throw new JDBCStringParsingException("No connection descriptor found in " + url);
		}
		return parseKeyValue();
	}

	/**
	 * position is on the opening '(' of an entry; on return it is just past the matching ')'.
	 */
	private OracleKeyValue parseKeyValue() {
		// skip '('
		position++;
		int equalIndex = url.indexOf('=', position);
		if (equalIndex < 0) {
			throw new JDBCStringParsingException("'=' expected after position " + position + " in " + url);
		}
		String key = url.substring(position, equalIndex).trim();
		if (key.length() == 0 || key.indexOf('(') > -1 || key.indexOf(')') > -1) {
			throw new JDBCStringParsingException("Invalid key at position " + position + " in " + url);
		}
		OracleKeyValue keyValue = new OracleKeyValue();
		keyValue.setKeyString(key.toLowerCase());
		position = equalIndex + 1;
		skipWhiteSpace();
		if (position >= url.length()) {
			throw new JDBCStringParsingException("Unexpected end of descriptor in " + url);
		}
		if (url.charAt(position) == '(') {
			// nested entries up to the closing ')'
			while (true) {
				skipWhiteSpace();
				if (position >= url.length()) {
					throw new JDBCStringParsingException("')' expected at the end of " + url);
				}
				char ch = url.charAt(position);
				if (ch == '(') {
					keyValue.addKeyValue(parseKeyValue());
				} else if (ch == ')') {
					position++;
					return keyValue;
				} else {
					throw new JDBCStringParsingException("Unexpected '" + ch + "' at position " + position + " in " + url);
				}
			}
		}
		int closeIndex = url.indexOf(')', position);
		if (closeIndex < 0) {
			throw new JDBCStringParsingException("')' expected after position " + position + " in " + url);
		}
		String value = url.substring(position, closeIndex);
		if (value.indexOf('(') > -1) {
			throw new JDBCStringParsingException("Invalid value at position " + position + " in " + url);
		}
		keyValue.setValueString(value.trim());
		position = closeIndex + 1;
		return keyValue;
	}

	private void skipWhiteSpace() {
		while (position < url.length()) {
			char ch = url.charAt(position);
			if (ch != ' ' && ch != '\t' && ch != '\n' && ch != '\r') {
				break;
			}
			position++;
		}
	}
}
