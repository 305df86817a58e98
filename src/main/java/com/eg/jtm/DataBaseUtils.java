package com.eg.jtm;

import com.eg.apm.APMLanguage;
import org.slf4j.Logger;

import java.util.Hashtable;

/**
 * Picks the URL parser for a JDBC URL and returns its SERVERTYPE, SERVERNAME, DATABASENAME and
 * PORTNUMBER table. Java agents send the driver's own URL, so the parser is chosen by its prefix;
 * Node.js agents send "jdbc:&lt;type&gt;://&lt;host&gt;:&lt;port&gt;/&lt;database&gt;" built from the call details, so
 * that form is read directly. A URL that can't be parsed is reported whole as SERVERNAME with "-"
 * for the database and port.
 */
public class DataBaseUtils {

	private static final String loggerDispStr = "[DataBaseUtils]";

	private static final String ORACLE_TYPE = "Oracle_server";
	private static final String INFORMIX_TYPE = "Informix_server";
	private static final String POSTGRES_TYPE = "PostGres";
	private static final String SAP_HANA_TYPE = "SAP_HANA";
	private static final String SYBASE_TYPE = "SybaseDb_Server";

	/**
	 * @param jdbcUrl the JDBC URL
	 * @param dbType the server type to report instead of the one found from the URL, or null
	 * @param driverName the JDBC driver class, logged only, or null
	 * @param logger the logger of the caller
	 * @param language the agent the URL came from
	 * @return the table, never null
	 */
	public static Hashtable getDBInfo(String jdbcUrl, String dbType, String driverName, Logger logger, APMLanguage language) {
		Hashtable<String, String> result = null;
		String serverType = dbType;
		logger.debug("{} getDBInfo jdbcUrl : {}, dbType : {}, driverName : {}, language : {}", new Object[] { loggerDispStr, jdbcUrl, dbType, driverName, language });
		if (jdbcUrl == null) {
			jdbcUrl = "-";
		}
		try {
			if (language == APMLanguage.NODEJS) {
				result = getNodeDBInfo(jdbcUrl, dbType, logger);
			} else {
				String normalizedUrl = jdbcUrl.toLowerCase();
				BaseDatabaseInfo dataBaseInfo = null;
				if (normalizedUrl.startsWith("jdbc:oracle:") || normalizedUrl.startsWith("jdbc:datadirect:oracle:")) {
					serverType = (dbType == null) ? ORACLE_TYPE : dbType;
					dataBaseInfo = new OracleDatabaseInfo(jdbcUrl, serverType, logger);
				} else if (normalizedUrl.startsWith("jdbc:informix-sqli:") || normalizedUrl.startsWith("jdbc:informix-direct:")
						|| normalizedUrl.startsWith("jdbc:weblogic:informix:") || normalizedUrl.startsWith("jdbc:datadirect:informix:")) {
					serverType = (dbType == null) ? INFORMIX_TYPE : dbType;
					dataBaseInfo = new InformixDatabaseInfo(jdbcUrl, serverType, logger);
				} else if (normalizedUrl.startsWith("jdbc:postgresql:") || normalizedUrl.startsWith("jdbc:weblogic:postgresql:")
						|| normalizedUrl.startsWith("jdbc:datadirect:postgresql:")) {
					serverType = (dbType == null) ? POSTGRES_TYPE : dbType;
					dataBaseInfo = new PostGresDatabaseInfo(jdbcUrl, serverType, logger);
				} else if (normalizedUrl.startsWith("jdbc:sap:")) {
					serverType = (dbType == null) ? SAP_HANA_TYPE : dbType;
					dataBaseInfo = new SapHanaDatabaseInfo(jdbcUrl, serverType, logger);
				} else if (normalizedUrl.startsWith("jdbc:sybase:") || normalizedUrl.startsWith("jdbc:jtds:sybase:")
						|| normalizedUrl.startsWith("jdbc:weblogic:sybase:") || normalizedUrl.startsWith("jdbc:datadirect:sybase:")) {
					serverType = (dbType == null) ? SYBASE_TYPE : dbType;
					dataBaseInfo = new SybaseDatabaseInfo(jdbcUrl, serverType, logger);
				} else {
					serverType = (dbType == null) ? getSubProtocol(jdbcUrl) : dbType;
					dataBaseInfo = new OtherDatabaseInfo(jdbcUrl, serverType, logger);
				}
				result = dataBaseInfo.getDBInfo();
			}
		} catch (Exception e) {
			logger.warn("{} Unable to parse the JDBC Url : {} {}", new Object[] { loggerDispStr, jdbcUrl, e });
			result = null;
		}

		if (result == null) {
			if (serverType == null) {
				serverType = getSubProtocol(jdbcUrl);
			}
			result = new OtherDatabaseInfo(jdbcUrl, serverType, logger).getDBInfo();
		}
		logger.debug("{} getDBInfo returns : {}", loggerDispStr, result);
		return result;
	}

	/**
	 * Reads "jdbc:mysql://10.0.0.5:3306/orders" as type mysql, host 10.0.0.5, port 3306 and
	 * database orders; returns null when the URL is not of that form.
	 */
	private static Hashtable<String, String> getNodeDBInfo(String jdbcUrl, String dbType, Logger logger) {
		if (!jdbcUrl.startsWith("jdbc:")) {
			return null;
		}
		int typeEnd = jdbcUrl.indexOf("://");
		if (typeEnd <= 5) {
			return null;
		}
		String serverType = (dbType == null) ? jdbcUrl.substring(5, typeEnd) : dbType;
		String hostPortDb = jdbcUrl.substring(typeEnd + 3);
		String databaseName = "-";
		int slash_index = hostPortDb.indexOf("/");
		if (slash_index > -1) {
			databaseName = hostPortDb.substring(slash_index + 1);
			hostPortDb = hostPortDb.substring(0, slash_index);
		}
		int colon_index = hostPortDb.lastIndexOf(":");
		String hostName = hostPortDb;
		String portNo = "-";
		if (colon_index > -1) {
			hostName = hostPortDb.substring(0, colon_index);
			portNo = hostPortDb.substring(colon_index + 1);
		}
		// The agent writes "undefined" or "null" for details it did not have.
		if (hostName.length() == 0 || hostName.equals("undefined") || hostName.equals("null")) {
			return null;
		}
		if (portNo.length() == 0 || portNo.equals("undefined") || portNo.equals("null")) {
			portNo = "-";
		}
		if (databaseName.length() == 0 || databaseName.equals("undefined") || databaseName.equals("null")) {
			databaseName = "-";
		}
		Hashtable<String, String> dataBaseTable = new Hashtable<String, String>();
		dataBaseTable.put("SERVERTYPE", serverType);
		dataBaseTable.put("SERVERNAME", hostName);
		dataBaseTable.put("DATABASENAME", databaseName);
		dataBaseTable.put("PORTNUMBER", portNo);
		return dataBaseTable;
	}

	/**
	 * "jdbc:mysql://h/db" gives "mysql"; anything else gives "-".
	 */
	private static String getSubProtocol(String jdbcUrl) {
		if (jdbcUrl.startsWith("jdbc:")) {
			int end = jdbcUrl.indexOf(":", 5);
			if (end > 5) {
				return jdbcUrl.substring(5, end);
			}
		}
		return "-";
	}
}
