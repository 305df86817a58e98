package com.eg.apm;

/**
 * One SQL call of a Node.js request; serverType, host, port and dbName give the JDBC style URL
 * "jdbc:<serverType>://<host>:<port>/<dbName>".
 */
public class NodeSql {

	private String serverType;
	private String host;
	private String port;
	private String dbName;
	private String query;
	private int resTime;
	private String error;

	public String getServerType() {
		return serverType;
	}

	public void setServerType(String serverType) {
		this.serverType = serverType;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getDbName() {
		return dbName;
	}

	public void setDbName(String dbName) {
		this.dbName = dbName;
	}

	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	public int getResTime() {
		return resTime;
	}

	public void setResTime(int resTime) {
		this.resTime = resTime;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}
}
