/*
 * Extracts the server host, port and database name from a Sybase JDBC URL and returns them as a
 * four-entry table. getDBInfo runs parseUrl, which lowercases the URL, chooses a parser by prefix,
 * and fills the inherited fields hostName, portNo, databaseName and isParsingFailure. getDBInfo
 * then reads those fields, falling back to the raw URL and "-" when parsing failed or no host or
 * port was found. jTDS URLs go through parseJtdsUrl, while WebLogic and DataDirect URLs share one
 * inherited parser.
 */
package com.eg.jtm;

import org.slf4j.Logger;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Creates DB information by using driver type, URL:
 * 1. "jdbc:sybase:Tds:"
 * 2. jTds:         "jdbc:jtds:sybase://"
 * 3. WebLogic:     "jdbc:weblogic:sybase://"
 * 4. DataDirect:   "jdbc:datadirect:sybase://"
 * 
 * <p>URLs with the "jdbc:sybase:Tds:" prefix are not parsed and are reported as a parsing failure.
 */
public class SybaseDatabaseInfo extends BaseDatabaseInfo{

	private static final String URL_PREFIX           			= "jdbc:sybase:Tds:" ; 
	private static final String JTDS_URL_PREFIX      			= "jdbc:jtds:sybase://";
	private static final String WEBLOGIC_URL_PREFIX  			= "jdbc:weblogic:sybase://";
	private static final String DATADIRECT_URL_PREFIX			= "jdbc:datadirect:sybase://";
	private static final String DEFAULT_PORT         			= "5000";
	private static final String TDS_DEFAULT_PORT     			= "7100";
	private static final String SYBASE							= "Sybase";

	/**
	* Create DatabaseInfo Object with Sybase DB  JDBC URL and dbType usually [SybaseDb_Server]
	*/
	public SybaseDatabaseInfo(String jdbcUrl, String dbType, Logger logger){
		super(jdbcUrl, dbType, logger);
	}

	/**
	* Parse JDBC URL and return information like, database name, host name, port number. 
	* @return Hashtable (with SERVERNAME, DATABASENAME, PORTNUMBER, SERVERTYPE)
	*/
	public Hashtable<String,String> getDBInfo(){
		// The result depends entirely on the fields that parseUrl sets, so parsing has to run
		// before the table is built.
		parseUrl();

		Hashtable<String,String> sybaseDataBaseDetails = new Hashtable<String,String>();

		if (isParsingFailure){
			sybaseDataBaseDetails.put("SERVERTYPE",SYBASE);	
			sybaseDataBaseDetails.put("SERVERNAME", jdbcUrl);
			sybaseDataBaseDetails.put("DATABASENAME", "-");
			sybaseDataBaseDetails.put("PORTNUMBER", "-");
		}else{
			// Parsing can end without a failure flag and still leave host or port unset, so that
			// case is reported the same way as a failure.
			if (hostName == null || portNo == null){
				sybaseDataBaseDetails.put("SERVERTYPE",SYBASE);	
				sybaseDataBaseDetails.put("SERVERNAME",jdbcUrl);
				sybaseDataBaseDetails.put("DATABASENAME", "-");
				sybaseDataBaseDetails.put("PORTNUMBER", "-");
			} else{
				sybaseDataBaseDetails.put("SERVERTYPE",dbType);
				sybaseDataBaseDetails.put("SERVERNAME", hostName);
				sybaseDataBaseDetails.put("DATABASENAME", databaseName);
				sybaseDataBaseDetails.put("PORTNUMBER", portNo);
			}
		}
		return sybaseDataBaseDetails;
	}

	private void parseUrl(){

		if (jdbcUrl == null){
			logger.warn("["+dbType+" - parseUrl] jdbcUrl must not be null");
			return;
		}
		try {
			// Lowercasing makes prefix matching case-insensitive, but it also lowercases the host
			// and database name that are reported.
			String dbUrl = jdbcUrl.toLowerCase();

			StringMaker maker = new StringMaker(dbUrl);

			if (dbUrl.startsWith(URL_PREFIX)){	// Note: No information can be extracted from database URL
				isParsingFailure = true;
			}else if (dbUrl.startsWith(JTDS_URL_PREFIX)){
				// The matched prefix is passed to the maker before the remaining text is handed to
				// the chosen parser.
				maker.after(JTDS_URL_PREFIX);
				parseJtdsUrl(maker, TDS_DEFAULT_PORT);
			}else if (dbUrl.startsWith(WEBLOGIC_URL_PREFIX)){
				maker.after(WEBLOGIC_URL_PREFIX);
				parseWeblogicConnectionUrl(maker, DEFAULT_PORT);
			}else if (dbUrl.startsWith(DATADIRECT_URL_PREFIX)){
				maker.after(DATADIRECT_URL_PREFIX);
				parseWeblogicConnectionUrl(maker, DEFAULT_PORT);
			}else{
				isParsingFailure = true;
			}
		}catch (Exception e){
			logger.warn("["+dbType+" - parseUrl] Exception occured while parsing JDBC Url :"+jdbcUrl);
			isParsingFailure = true;
		}

		// A "-" default means a missing database name is never reported as null.
		if (databaseName == null){
			databaseName = "-";
		}

		logger.debug( "["+dbType+" -parseUrl] hostName :"+hostName+" portNo :"+portNo+" databaseName :"+databaseName);
	}

	/**
	 * The text up to the first ';' holds host[:port][/database], and the text after it holds
	 * properties. For example, "neptune.example/test;databasename=prod" gives host
	 * "neptune.example" and database "test", and the property then replaces the database with
	 * "prod".
	 */
	private void parseJtdsUrl(StringMaker maker,String defaultPort){
		StringMaker	 before = maker.after("//").before(';');

		String hostAndPortAndDataBaseString	= null;
		String propertyString = null;

		hostAndPortAndDataBaseString = before.value();
		propertyString = maker.next().value();

		logger.debug("["+dbType+" - parseJtdsUrl] hostAndPortAndDataBaseString : "+hostAndPortAndDataBaseString + "  maker :"+maker+" PropertyString :"+propertyString);

		String hostAndPortString	= null;
		// Only the first '/' splits off the database, so everything after it, including any
		// further slashes, becomes the name.
		int databaseIdIndex = hostAndPortAndDataBaseString.indexOf('/');

		if (databaseIdIndex != -1){
			hostAndPortString = hostAndPortAndDataBaseString.substring(0,databaseIdIndex);
			this.databaseName	= hostAndPortAndDataBaseString.substring(databaseIdIndex+1,hostAndPortAndDataBaseString.length());
		}else{
			hostAndPortString = hostAndPortAndDataBaseString;
		}

		if (hostAndPortString != null && hostAndPortString.length() > 0){
			assignHostNameAndPort(hostAndPortString, TDS_DEFAULT_PORT);	
		}

		// The property text must be longer than one character before it is tokenized.
		if (propertyString != null && propertyString.length() > 1 ){

			PropertyTokenizer propertyTokenizer = new PropertyTokenizer(propertyString, logger); 
			propertyTokenizer.parse();

			ArrayList<String>  propertyList = propertyTokenizer.getPropertyNames();
			if (propertyList != null && propertyList.size() > 0){
				Hashtable<String, String> properties = propertyTokenizer.getAllPropertyKeyValues();

				for (int i=0;i<propertyList.size();i++){
					String propertyName = propertyList.get(i);

					// The match is on the lowercase name, which fits because the whole URL was
					// lowercased. A later databasename property replaces the database taken from
					// the path.
					if (propertyName.equals("databasename")){
						this.databaseName = properties.get(propertyName);
					} 
				}
			}
		}

		// If no port was found, the default passed in (7100 from parseUrl) is used, and a missing
		// host becomes localhost.
		if (this.portNo == null){
			this.portNo = defaultPort;
		}

		if (this.hostName == null){
			this.hostName = "localhost";
		}
	}

	/**
	*Testing program
	*/
	public static void main(String[] args) {

		// Each assignment replaces the one before it, so only the bracketed IPv6 URL is actually
		// parsed.
		String jdbcUrl = "jdbc:jtds:sybase://neptune.example:7100/test";
		jdbcUrl = "jdbc:jtds:sybase://neptune.example/test";
		jdbcUrl = "jdbc:jtds:sybase://[::1]/SAMPLE";
		SybaseDatabaseInfo databaseInfo = new SybaseDatabaseInfo(jdbcUrl,"SybaseDb_Server",null);

		Hashtable result = databaseInfo.getDBInfo();

		System.out.println(" result :"+result);

	}
}
