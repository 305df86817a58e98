/*
 * Returns a four-key table without parsing anything: dbType as the server type, the whole JDBC URL
 * as the server name, and '-' for database name and port.
 */
package com.eg.jtm;

import org.slf4j.Logger;

import java.util.Hashtable;

public class OtherDatabaseInfo extends BaseDatabaseInfo {
	
	public OtherDatabaseInfo(String jdbcUrl, String dbType, Logger logger) {
		super(jdbcUrl, dbType, logger);
	}
	
	public Hashtable<String, String> getDBInfo() {
		Hashtable<String, String> dataBaseTable = new Hashtable<String, String>();
		dataBaseTable.put("SERVERTYPE", dbType);
		dataBaseTable.put("SERVERNAME", jdbcUrl);
		dataBaseTable.put("DATABASENAME", "-");
		dataBaseTable.put("PORTNUMBER", "-");
		
		return dataBaseTable;
	}
}
