/*
 * Turns an Oracle JDBC URL into a four-key table of server type, server name, database name and
 * port. getDBInfo first runs parseUrl, which fills hostName, portNo, databaseName and
 * isParsingFailure (inherited from BaseDatabaseInfo) plus hostList and isUrlRAC, then reads them
 * back through the private getters. Plain and IPv6 forms are cut apart by string offsets, and
 * parenthesised descriptors are walked as a key-value tree. A descriptor with two or more
 * addresses is reported as a cluster.
 */
package com.eg.jtm;

import org.slf4j.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

public class OracleDatabaseInfo extends BaseDatabaseInfo {
	private static final String URL_PREFIX = "jdbc:oracle:";
	private static final String DATADIRECT_URL_PREFIX = "jdbc:datadirect:oracle://";
	
	private boolean isUrlRAC = false;
	
	private static final String DEFAULT_PORT = "1521";
	
	/**
	 * Holds one host/port map per ADDRESS entry of a descriptor. It is cleared when only one
	 * address is found, so non-null means two or more.
	 */
	private List<HashMap<String, String>> hostList = null;
	
	public OracleDatabaseInfo(String jdbcUrl, String dbType, Logger logger) {
		super(jdbcUrl, dbType, logger);
	}
	
	public Hashtable<String, String> getDBInfo() {
		// Must run first, since every getter below only returns a field that parseUrl fills.
		parseUrl();
		
		Hashtable<String, String> OracleDetails = new Hashtable<String, String>();
		
		boolean parsingFailure = isParsingFailure();
		String dataBaseType = getDataBaseType();
		
		// A rejected URL is echoed whole as the server name, with '-' for database and port.
		if(parsingFailure) {
			OracleDetails.put("SERVERTYPE", dataBaseType);
			OracleDetails.put("SERVERNAME", jdbcUrl);
			OracleDetails.put("DATABASENAME", "-");
			OracleDetails.put("PORTNUMBER", "-");
		} else {
			String dataBaseName = getDataBaseName();
			String hostName = getHostName();
			String portNo = getPortNo();
			
			String clusterDetailsString = null;
			List hostList = getHostList();
			
			if(hostList != null) {
				StringBuffer clusterBuffer = new StringBuffer();
				for(int i=0; i<hostList.size(); i++) {
					HashMap hostDetailsMap = (HashMap)hostList.get(i);
					
					String host = (String)hostDetailsMap.get("host");
					String port = (String)hostDetailsMap.get("port");
					
					// An ADDRESS without PORT falls back to 1521. For example, hosts a (port 1580)
					// and b (no port) give "a:1580,b:1521" once the trailing comma is cut.
					if(port==null) port=DEFAULT_PORT;
					
					clusterBuffer.append(host).append(":").append(port).append(",");
				}
				clusterDetailsString = clusterBuffer.toString();
				if(clusterDetailsString.endsWith(",")) {
					clusterDetailsString = clusterDetailsString.substring(0, clusterDetailsString.lastIndexOf(","));
				}
			}
			
			// Fields left null by parsing, such as for a URL matching neither prefix, fall back to
			// '-' or the raw URL, because Hashtable rejects null values.
			if(dataBaseName==null) dataBaseName="-";
			if(hostName==null) hostName = jdbcUrl;
			if(portNo==null) portNo = "-";
			
			OracleDetails.put("SERVERTYPE", dataBaseType);
			OracleDetails.put("DATABASENAME", dataBaseName);
			if(hostList != null) {
				OracleDetails.put("SERVERNAME", clusterDetailsString);
			} else {
				OracleDetails.put("SERVERNAME", hostName);
			}
			OracleDetails.put("PORTNUMBER", portNo);
		}
		
		return OracleDetails;
	}
	
	private String getHostName() {
		return hostName;
	}
	
	private String getDataBaseType() {
		// hostList is built only on the descriptor path, which also sets isUrlRAC, so a
		// multi-address descriptor reports the fixed cluster type instead of dbType.
		if(isUrlRAC && hostList!=null && hostList.size() > 1) {
			return "Oracle_cluster_service";
		}
		
		return dbType;
	}
	
	private String getDataBaseName() {
		return databaseName;
	}
	
	private String getJdbcUrl() {
		return jdbcUrl;
	}
	
	private String getPortNo() {
		return portNo;
	}
	
	private boolean isCluterType() {
		if(hostList!=null && hostList.size()>1) {
			return true;
		}
		return false;
	}
	
	private boolean isParsingFailure() {
		return isParsingFailure;
	}
	
	private List<HashMap<String, String>> getHostList() {
		return hostList;
	}
	
	private void parseUrl() {
		if(jdbcUrl==null) {
			logger.warn("[" + dbType + " - parseUrl] jdbcUrl must not be null");
			return;
		}
		
		// Lowercasing lets the prefixes match in any case, and names cut from a simple URL also
		// come out in lower case.
		String normalizedUrl = jdbcUrl.toLowerCase();
		
		StringMaker maker = new StringMaker(normalizedUrl);
		
		if(normalizedUrl.startsWith(URL_PREFIX)) {
			String description = null;
			maker.after(URL_PREFIX).after(":");
			description = maker.after('@').value().trim();
			
			logger.debug("[" + dbType + " - parseUrl] description :"+ description);
			if(description.startsWith("(")) {
				isUrlRAC = true;
				//parsing oraclenet service 
				parseNetConnectionUrl();
			} else {    // simple url 
				parseSimpleUrl(description);
			}
			
		} else if (normalizedUrl.startsWith(DATADIRECT_URL_PREFIX)) {
			// The remainder goes to parseWeblogicConnectionUrl with 1521 as the default port, and
			// a missing database name becomes '-'.
			maker.after(DATADIRECT_URL_PREFIX);
			parseWeblogicConnectionUrl(maker, DEFAULT_PORT);
			if(databaseName==null) databaseName = "-";
		}
	}
	
	private void parseSimpleUrl(String sourceString) {
		logger.debug("[" + dbType + " - parseSimpleUrl]- sourceString :"+sourceString);
		if(sourceString.startsWith("[")) {
			// ipv6
			parseIPv6Url(sourceString);
			return;
		}
		
		// "///orcl" has no host or port, so it means localhost on 1521 with database "orcl".
		if(sourceString.startsWith("///")) {
			this.hostName = "localhost";
			this.portNo = DEFAULT_PORT;
			this.databaseName = sourceString.substring(3);
			logger.debug("[" + dbType + " - parseSimpleUrl]- "+" hostName :"+hostName+"  "	+portNo+"  "+databaseName);
			return;
		}
		if(sourceString.startsWith("//")) {
			sourceString = sourceString.substring(2);
		} else	{
			// Without a leading "//", an '=' after the first character or a "//" beyond index 2
			// marks the URL as unparsed.
			int double_slash_index = sourceString.indexOf("//");
			int equal_index = sourceString.indexOf("=");
			if(equal_index > 0 || double_slash_index>2) {
				isParsingFailure = true;
				logger.warn("[" + dbType + " - parseSimpleUrl] JDBC Url format is different, so not parsing , "+jdbcUrl);
				return;
			}	
		}
		
		// The database name follows the last '/', or else the last ':'. For example,
		// "db1:1521/orcl" and "db1:1521:orcl" both give "orcl" and leave "db1:1521".
		int slash_index = sourceString.lastIndexOf("/");
		if(slash_index > 0) {
			databaseName = sourceString.substring(slash_index+1);
			sourceString = sourceString.substring(0, slash_index);
		} else {
			int last_colon_index = sourceString.lastIndexOf(":");
			if(last_colon_index > 0) {
				databaseName = sourceString.substring(last_colon_index+1);
				sourceString = sourceString.substring(0, last_colon_index);
			} else {
				isParsingFailure = true;
				logger.warn("[" + dbType + " - parseSimpleUrl] JDBC Url format is different, so not parsing, "+jdbcUrl);
				return;
			}
		}
		
		// What remains is host[:port]. ":1522" means localhost on 1522, and a bare host gets port
		// 1521.
		int colon_index = sourceString.indexOf(":");
		if(colon_index == 0)	{
			hostName = "localhost";
			portNo = sourceString.substring(1);
		} else if(colon_index > 0) {
			hostName = sourceString.substring(0, colon_index);
			portNo = sourceString.substring(colon_index+1);
		} else {
			portNo = DEFAULT_PORT;
			hostName = sourceString;
		}
		
		logger.info("["+dbType+" - parseSimpleUrl]- hostName :"+hostName+"  "+portNo+"  "+databaseName);
	}
	
	private void parseIPv6Url(String sourceString) {
		// The host keeps its brackets: "[::1]:1521:orcl" gives host "[::1]" and leaves
		// ":1521:orcl". Without a ']', no host is set.
		int end_index = sourceString.indexOf("]");
		if(end_index > 0) {
			hostName = sourceString.substring(0, end_index+1);
			sourceString = sourceString.substring(end_index+1);
		}
		
		if(sourceString.startsWith(":")) {
			sourceString = sourceString.substring(1);
		}
		
		// The text after the last ':', or else the last '/', is the database name, and the rest is
		// the port. "1521:orcl" gives port 1521, while "[::1]/orcl" leaves an empty port, which
		// becomes 1521.
		int last_colon = sourceString.lastIndexOf(":");
		if(last_colon > -1) {
			databaseName = sourceString.substring(last_colon+1);
			sourceString = sourceString.substring(0, last_colon);
		} else {
			int slash_index = sourceString.lastIndexOf("/");
			if(slash_index > -1) {
				databaseName = sourceString.substring(slash_index+1);
				sourceString = sourceString.substring(0, slash_index);
			}
		}
		
		if(sourceString!=null && sourceString.length()>0) {
			portNo = sourceString;
		} else {
			portNo = DEFAULT_PORT;
		}
		
		logger.info("["+dbType+" -  IPv6 Block]- hostName :"+hostName+"  "+portNo+"  "+databaseName);
	}
	
	/**
	 * keyString names the parent entry and keyValueList holds its children. Under an ADDRESS
	 * parent, one host/port map is recorded from the direct children. Under any other parent, each
	 * child without a plain value is walked recursively, and a SERVICE_NAME or SID child
	 * overwrites databaseName, so the last one met wins.
	 */
	private void parseList(String keyString, List<OracleKeyValue> keyValueList) {
		
		for(int t=0; t<keyValueList.size(); t++) {
			OracleKeyValue kv = keyValueList.get(t);
			String keyStr = kv.getKeyString();
			
			// keyString is fixed for the whole loop, so for an ADDRESS parent this branch runs on
			// the first child, scans all siblings once and returns.
			if(keyString.equals("address")) {
				HashMap<String, String> hostPortMap = new HashMap<String, String>();
				
				for(int k=0; k<keyValueList.size(); k++) {
					OracleKeyValue addkv = keyValueList.get(k);
					String addkeyStr = addkv.getKeyString();
					String addvalueStr = addkv.getValueString();
					
					if(addkeyStr.equals("host") || addkeyStr.equals("port")) {
						hostPortMap.put(addkeyStr, addvalueStr);
					}
				}
				
				if(hostList == null) {
					hostList = new ArrayList<HashMap<String, String>>();
				}
				
				hostList.add(hostPortMap);
				
				return;
			} else {
				String valueStr = kv.getValueString();
				
				if(valueStr==null) {
					parseList(keyStr, kv.getKeyValueList());
				}
				
				if(keyStr.equals("service_name") || keyStr.equals("sid")) {
					databaseName = valueStr;
				}
			}
		}
	}
	
	private void parseNetConnectionUrl() {
		// The parser receives the original jdbcUrl, not the lowercased one. Only root children
		// that hold a nested list are walked.
		OracleNetConnectionDescriptorParser parser = new OracleNetConnectionDescriptorParser(jdbcUrl);
		OracleKeyValue keyValue = parser.parse();
		
		List<OracleKeyValue> list = keyValue.getKeyValueList();
		
		int size = list.size();
		
		for(int i=0; i<size; i++) {
			OracleKeyValue keyValuePair = list.get(i);
			
			String keyString = keyValuePair.getKeyString();
			String valueString = keyValuePair.getValueString();
			
			if(valueString==null)  {
				List<OracleKeyValue> keyValueList = keyValuePair.getKeyValueList();
				
				parseList(keyString, keyValueList);
			}
		}
		
		// A single address is treated as a plain server: its host and port move into hostName and
		// portNo, and hostList is cleared so no cluster is reported.
		if(hostList!=null && hostList.size()==1) {
			HashMap<String, String> hostPortMap = hostList.get(0);
			hostName = hostPortMap.get("host");
			portNo = hostPortMap.get("port");
			hostList=null;
		}
	}

	/**
	 * Parses a sample DESCRIPTION_LIST URL and prints the table that getDBInfo returns.
	 */
	public static void main(String[] args) {
		String jdbcUrl = "jdbc:oracle:thin:@(DESCRIPTION = (ADDRESS = (PROTOCOL = TCP)(HOST = oraclehost1)(PORT = 1521))(ADDRESS = (PROTOCOL = TCP)(HOST = oraclehost2)(PORT = 1521)) (LOAD_BALANCE = yes)(CONNECT_DATA = (SERVER = DEDICATED)(SERVICE_NAME = REPORTER)))";
		jdbcUrl = "jdbc:oracle:thin:DB_USER/DB_PASSWORD@(DESCRIPTION_LIST=(LOAD_BALANCE=off)(FAILOVER=on)(DESCRIPTION=(ADDRESS_LIST=(LOAD_BALANCE=on)(ADDRESS=(PROTOCOL=TCP)(HOST=db-scan.example)(PORT=1580)))(CONNECT_DATA=(SERVICE_NAME=dbservice.example))))";
		System.out.println("jdbcUrl :"+ jdbcUrl);
		OracleDatabaseInfo info = new OracleDatabaseInfo(jdbcUrl, "Oracle_server", null);
		Hashtable<String, String> result = info.getDBInfo();
		System.out.println("Result :"+result);
	}
}
