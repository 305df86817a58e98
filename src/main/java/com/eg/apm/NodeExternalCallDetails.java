package com.eg.apm;

import java.util.HashMap;

/*
 * This class is use as NodeExternal Class Object Entity
 * and using for storing details about all external invocations 
 * I.E HTTP, SQL, NOSQL, CACHE
 * 
 * */

public class NodeExternalCallDetails {

	/**
	 * Each array is null until it is set, so readers must check for null before iterating.
	 */
	private NodeCache[] cache;
	private NodeHttp[] http;
	private NodeSql[] sql;
	private NodeNoSql[] nosql;

	/**
	 * Starts as an empty map, unlike the call arrays, which stay null until they are set.
	 */
	private HashMap<String, String> fastQuery = new HashMap<String, String>();
	
	/* setters and getters */
	public NodeHttp[] getHttp() {
		return http;
	}

	public void setHttp(NodeHttp[] http) {
		this.http = http;
	}

	public NodeSql[] getSql() {
		return sql;
	}

	public void setSql(NodeSql[] sql) {
		this.sql = sql;
	}
	
	public NodeCache[] getCache() {
		return cache;
	}

	public void setCache(NodeCache[] cache) {
		this.cache = cache;
	}

	public NodeNoSql[] getNosql() {
		return nosql;
	}

	public void setNosql(NodeNoSql[] nosql) {
		this.nosql = nosql;
	}

	public HashMap<String, String> getFastQuery() {
		return fastQuery;
	}

	public void setFastQuery(HashMap<String, String> fastQuery) {
		this.fastQuery = fastQuery;
	}
	
	
	
	
}
