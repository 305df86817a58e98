/*
 * Classifies a SQL statement by trying each constant's case-insensitive, DOTALL regex and building
 * a QueryInfo from the first match. Each constant's createQueryInfo chooses which capture groups
 * become operation and table. A statement matching no pattern falls back to its first
 * space-separated word as operation and "QUERY" as table.
 */
package com.eg.apm.util;

import java.util.EnumSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * Enum with all pattern to identify type of query. Use {@code getQueryInfo} to
 * get type of query using any of the pattern defined.
 * 
 *
 */
public enum QueryParser {

	/**
	 * Group 4 is the first token after FROM, ending at whitespace, comma, parenthesis or
	 * semicolon; "select a from t1, t2" gives operation "select" and table "t1".
	 */
	DML("^(\\s|\\t|\\n)*(select|delete)(?:\\s.*?)?\\s(from)\\s+([^\\s,(;]*).*") {
		@Override
		protected QueryInfo createQueryInfo(Matcher queryMatcher) {
			return new QueryInfo(queryMatcher.group(), queryMatcher.group(2), queryMatcher.group(4));
		}
	},

	DML_INSERT("^(\\s|\\t|\\n)*(insert)\\s+(into)\\s+([^\\s,(;]*).*") {
		@Override
		protected QueryInfo createQueryInfo(Matcher queryMatcher) {
			return new QueryInfo(queryMatcher.group(), queryMatcher.group(2), queryMatcher.group(4));
		}
	},

	DML_UPDATE("^(\\s|\\t|\\n)*(update)\\s+([^\\s,(;]*).*") {
		@Override
		protected QueryInfo createQueryInfo(Matcher queryMatcher) {
			return new QueryInfo(queryMatcher.group(), queryMatcher.group(2), queryMatcher.group(3));
		}
	},

	/**
	 * Puts the object kind (procedure, database or table) in the table slot, not the object's
	 * name.
	 */
	DDL("^(\\s|\\t|\\n)*(create|drop)\\s+(procedure|database|table).*") {
		@Override
		protected QueryInfo createQueryInfo(Matcher queryMatcher) {
			return new QueryInfo(queryMatcher.group(), queryMatcher.group(2), queryMatcher.group(3));
		}
	},

	ALTER("^(\\s|\\t|\\n)*(alter)\\s+([^\\s]*).*") {
		@Override
		protected QueryInfo createQueryInfo(Matcher queryMatcher) {
			return new QueryInfo(queryMatcher.group(), queryMatcher.group(2), queryMatcher.group(3));
		}
	},

	DML_PROC("^(\\s|\\t|\\n)*(call|execute)\\s+([^\\s(,]*).*") {
		@Override
		protected QueryInfo createQueryInfo(Matcher queryMatcher) {
			return new QueryInfo(queryMatcher.group(), queryMatcher.group(2), queryMatcher.group(3));
		}
	};

	private final Pattern pattern;

	QueryParser(String regex) {
		pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	}

	protected abstract QueryInfo createQueryInfo(Matcher queryMatcher);

	private Pattern getQueryPattern() {
		return pattern;
	}

	public static QueryInfo getQueryInfo(String query) {

		if (query == null)
			throw new RuntimeException("query is null[QueryParser] : " + query);

		// EnumSet.allOf iterates in declaration order, so earlier constants win when patterns
		// overlap.
		for (QueryParser queryPattern : EnumSet.allOf(QueryParser.class)) {
			Matcher queryMatcher = queryPattern.getQueryPattern().matcher(query);
			if (queryMatcher.find()) {
				return queryPattern.createQueryInfo(queryMatcher);
			}

		}

		// "grant x" gives operation "grant"; input with a leading space gives an empty operation.
		return new QueryInfo(query, query.split(" ")[0], "QUERY");
	}

	public static String standardizeQuery(String query) {
		query = query.replaceAll("(\\t|\\n)+", " ");
		query = query.replaceAll("\\,", ", ");
		query = query.replaceAll("\\s+", " ");
		query = query.replaceAll("/\\*.+\\*/", "");
		return query;
	}

}
