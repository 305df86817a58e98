/*
 * Masks SQL by first classifying the query through QueryParser, which throws on null, and then
 * removing literals from the SQL kept in the resulting QueryInfo.
 */
package com.eg.apm.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Class prepared to provide data mask API for sql query.
 * 
 *
 */
public class QueryMaskHelper {

	public static String maskSql(String sql) {
		QueryInfo queryInfo = QueryParser.getQueryInfo(sql);
		return queryInfo.removeQueryLiterals();
	}

	/**
	 * Returns three elements in fixed order (operation, table, masked SQL), so callers read them
	 * by index.
	 */
	public static List<String> maskAndParseSQL(String sql) {
		List<String> maskedQueryWithQinfo = new ArrayList<String>();
		QueryInfo queryInfo = QueryParser.getQueryInfo(sql);
		maskedQueryWithQinfo.add(queryInfo.getOperation());
		maskedQueryWithQinfo.add(queryInfo.getTable());
		maskedQueryWithQinfo.add(queryInfo.removeQueryLiterals());
		return maskedQueryWithQinfo;
	}

}
