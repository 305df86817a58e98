package com.eg.apm.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Class prepared to replace all query literals with question mark. Useful with
 * masking query.
 * 
 *
 */
public class QueryLiteralRemover {

	/**
	 * Lookbehind and lookahead make the regex match a number only when it stands
	 * between operators, separators, brackets, dots or whitespace. Digits that
	 * start an identifier followed by letters, e.g. '12test_table', are left
	 * untouched.
	 */
	private static final Pattern NUMBER_PARAM_PATTERN = Pattern.compile("(?<=[-+*/,_<=>)(\\.\\s;])\\d+(?=[-+*/,_<=>)(\\.\\s;]|$)");

	/**
	 * Quoted strings are replaced before bare numbers, so digits inside quotes are already gone
	 * when the number pattern runs; a doubled quote right after a closing quote stops that match.
	 */
	private static final Pattern[] PATTERNS = new Pattern[] { Pattern.compile("'(.*?[^\\'])??'(?!')"),
			Pattern.compile("\"(.*?[^\\\"])??\"(?!\")"), NUMBER_PARAM_PATTERN };

	private static final String REPLACER = "?";

	public static String removeLiterals(String query) {

		// Null or empty input is logged and returned as it came, without any replacement.
		if (query == null || query.length() == 0) {
			System.out.println("query is null[QueryLiteralRemover] :  " + query);
		} else {
			// The patterns run in array order, each on the output of the one before.
			for (Pattern paramPattern : PATTERNS) {
				Matcher matcher = paramPattern.matcher(query);
				query = matcher.replaceAll(REPLACER);
			}
		}
		return query;
	}
}
