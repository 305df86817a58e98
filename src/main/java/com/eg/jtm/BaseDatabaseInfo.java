package com.eg.jtm;

import org.slf4j.Logger;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Base of the per-database JDBC URL parsers. Subclasses parse jdbcUrl into hostName, portNo and
 * databaseName (and informixServer for Informix), set isParsingFailure when the URL can't be
 * read, and report the result from getDBInfo as the SERVERTYPE, SERVERNAME, DATABASENAME and
 * PORTNUMBER table.
 */
public abstract class BaseDatabaseInfo {

	protected String jdbcUrl;
	protected String dbType;
	protected Logger logger;

	protected String hostName = null;
	protected String portNo = null;
	protected String databaseName = null;
	protected String informixServer = null;
	protected boolean isParsingFailure = false;

	public BaseDatabaseInfo(String jdbcUrl, String dbType, Logger logger) {
		this.jdbcUrl = jdbcUrl;
		this.dbType = dbType;
		this.logger = logger;
	}

	public abstract Hashtable<String, String> getDBInfo();

	/**
	 * Splits "host", "host:port", "[ipv6]" or "[ipv6]:port" into hostName and portNo; a missing
	 * port gives defaultPort and an empty host, as in ":5000", gives "localhost". An IPv6 address
	 * without brackets has no port part, so it is taken whole as the host.
	 */
	protected void assignHostNameAndPort(String hostPortString, String defaultPort) {
		if (hostPortString == null) {
			return;
		}
		hostPortString = hostPortString.trim();
		logger.debug("[" + dbType + " - assignHostNameAndPort] hostPortString :" + hostPortString);

		if (hostPortString.startsWith("[")) {
			int end_index = hostPortString.indexOf("]");
			if (end_index > 0) {
				// The host keeps its brackets, e.g. "[::1]:5000" gives "[::1]" and 5000.
				hostName = hostPortString.substring(0, end_index + 1);
				String rest = hostPortString.substring(end_index + 1);
				if (rest.startsWith(":") && rest.length() > 1) {
					portNo = rest.substring(1).trim();
				} else {
					portNo = defaultPort;
				}
				return;
			}
		}

		int colon_index = hostPortString.indexOf(":");
		int last_colon_index = hostPortString.lastIndexOf(":");
		if (colon_index < 0) {
			hostName = hostPortString;
			portNo = defaultPort;
		} else if (colon_index == last_colon_index) {
			hostName = hostPortString.substring(0, colon_index).trim();
			portNo = hostPortString.substring(colon_index + 1).trim();
			if (portNo.length() == 0) {
				portNo = defaultPort;
			}
		} else {
			hostName = hostPortString;
			portNo = defaultPort;
		}

		if (hostName.length() == 0) {
			hostName = "localhost";
		}
	}

	/**
	 * Reads the WebLogic and DataDirect form that follows the "//" of the prefix, e.g.
	 * "server1:5433;databasename=test;user=test" (the callers lower-case the URL first): host and
	 * port come before the first ';', and the properties after it give the database
	 * (databasename, servicename or sid) and the Informix server name (informixserver).
	 */
	protected void parseWeblogicConnectionUrl(StringMaker maker, String defaultPort) {
		String hostPortString = maker.before(';').value().trim();
		String propertyString = maker.next().value();

		logger.debug("[" + dbType + " - parseWeblogicConnectionUrl] hostPortString :" + hostPortString + "  propertyString :" + propertyString);

		if (hostPortString.length() == 0) {
			logger.warn("[" + dbType + " - parseWeblogicConnectionUrl] Host name is not specified in the URL, so not parsing, " + jdbcUrl);
			isParsingFailure = true;
			return;
		}

		assignHostNameAndPort(hostPortString, defaultPort);

		// A bare ";" or nothing after the host holds no properties.
		if (propertyString != null && propertyString.length() > 1) {
			PropertyTokenizer propertyTokenizer = new PropertyTokenizer(propertyString, logger);
			propertyTokenizer.parse();
			ArrayList<String> propertyList = propertyTokenizer.getPropertyNames();
			if (propertyList != null && propertyList.size() > 0) {
				Hashtable<String, String> properties = propertyTokenizer.getAllPropertyKeyValues();
				for (int i = 0; i < propertyList.size(); i++) {
					String propertyName = propertyList.get(i);
					if (propertyName.equals("databasename") || propertyName.equals("servicename") || propertyName.equals("sid")) {
						databaseName = properties.get(propertyName);
					} else if (propertyName.equals("informixserver")) {
						informixServer = properties.get(propertyName);
					}
				}
			}
		}

		logger.debug("[" + dbType + " - parseWeblogicConnectionUrl] hostName :" + hostName + " portNo :" + portNo + " databaseName :" + databaseName);
	}
}
