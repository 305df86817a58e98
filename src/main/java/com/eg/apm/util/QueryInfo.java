/*
 * Holds a SQL string with the operation keyword and table name taken from it; the literal-free
 * form is computed again on each call to removeQueryLiterals rather than stored.
 */
package com.eg.apm.util;

public class QueryInfo {

	private final String sql;
	private final String operation;
	private final String table;

	/**
	 * Leaves operation and table null, so toString then gives "[null:null]".
	 */
	public QueryInfo(String query) {
		this(query, null, null);
	}

	public QueryInfo(String sql, String operation, String table) {
		this.sql = sql;
		this.operation = operation;
		this.table = table;
	}

	public String getSql() {
		return sql;
	}

	public String removeQueryLiterals() {
		return QueryLiteralRemover.removeLiterals(sql);
	}

	public String getOperation() {
		return operation;
	}

	public String getTable() {
		return table;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("[");
		builder.append(operation).append(":").append(table);
		builder.append("]");
		return builder.toString();
	}

}
