/*
 * Derives a server name, port and database name from an Informix JDBC URL for reporting, and falls
 * back to the raw URL when the URL cannot be read. getDBInfo calls parseUrl, which lowercases the
 * URL, picks a branch by its scheme prefix, and then either fills the inherited hostName, portNo,
 * databaseName and informixServer fields or sets the inherited isParsingFailure flag. For the sqli
 * scheme, parseConnectionUrl splits the text after the prefix into a host segment and a property
 * list, and hands the host segment to assignSqliHostNameAndPort. Weblogic and datadirect URLs are
 * delegated to the inherited parseWeblogicConnectionUrl.
 */
package com.eg.jtm;

import org.slf4j.Logger;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * This class represents Informix Database specific 
 * details about the database 
 */
public class InformixDatabaseInfo  extends  BaseDatabaseInfo{
	
	private final static String URL_PREFIX = "jdbc:informix-sqli://";
	private final static String DIRECT_URL_PREFIX = "jdbc:informix-direct://";
	private final static String WEBLOGIC_URL_PREFIX = "jdbc:weblogic:informix://";
	private final static String DATADIRECT_URL_PREFIX = "jdbc:datadirect:informix://";
	/**
	 * These property names are lowercase because they are matched against the URL after parseUrl
	 * has lowercased it.
	 */
	private final static String  IFXHOST = "ifxhost";
	private final static String  PORTNO = "portno";
	private final static String  DATABASE = "database";
	private final static String  SQLH_TYPE = "sqlh_type";
		
	public InformixDatabaseInfo(String jdbcUrl, String dbType,Logger logger) {
		super(jdbcUrl,dbType, logger);
	}
	
	private boolean isParsingFailure(){
		return this.isParsingFailure;
	}
	
	
	/**
	 * returns hashtable containing informix database name,port number and serverName
	 * 
	 * @return hashtable containing informix database name,port number and serverName
	 */
	public Hashtable<String, String> getDBInfo(){
		// parseUrl runs on every call and writes into the inherited fields, so the table shows
		// whatever those fields hold after that run.
		parseUrl();
		Hashtable<String, String> informixDataBaseDetails = new Hashtable<String, String>();
		boolean parsingFailure = isParsingFailure();
		informixDataBaseDetails.put("SERVERTYPE", dbType);
		
		// The failure branch and the missing-host-or-port branch give the same output: the whole
		// URL as the server, with "-" for database and port. Real values are reported only when
		// both hostName and portNo were set.
		if(parsingFailure){
			informixDataBaseDetails.put("SERVERNAME",jdbcUrl );
			informixDataBaseDetails.put("DATABASENAME","-");
			informixDataBaseDetails.put("PORTNUMBER","-");
		}else if(hostName != null && portNo != null){
			informixDataBaseDetails.put("SERVERNAME",hostName );
			informixDataBaseDetails.put("DATABASENAME",databaseName);
			informixDataBaseDetails.put("PORTNUMBER",portNo);
		}else{
			informixDataBaseDetails.put("SERVERNAME", jdbcUrl);
			informixDataBaseDetails.put("DATABASENAME","-");
			informixDataBaseDetails.put("PORTNUMBER","-");
		}
		return informixDataBaseDetails;
	}
	
	private void parseUrl(){
		if (jdbcUrl == null){
			logger.warn("["+dbType+" - parseUrl] jdbcUrl must not be null");
			return;
		}

		try{
			// Lowercasing makes prefix and property-name matching case-insensitive, but it also
			// means any host and database names that are returned are lowercase.
			String normalizedUrl = jdbcUrl.toLowerCase();
			StringMaker maker = new StringMaker(normalizedUrl);

			if (normalizedUrl.startsWith(URL_PREFIX)){
				maker.after(URL_PREFIX);
				parseConnectionUrl(maker);
			}else if (normalizedUrl.startsWith(DIRECT_URL_PREFIX)){
				logger.info("["+dbType+" - parseUrl] JDBC url is startswith "+DIRECT_URL_PREFIX+" so, not parsing.");
				isParsingFailure = true;
			}else if (normalizedUrl.startsWith(WEBLOGIC_URL_PREFIX)){
				maker.after(WEBLOGIC_URL_PREFIX);
				parseWeblogicConnectionUrl(maker,"-");
				// When no database name was found, the Informix server name is reported as the
				// database.
				if(databaseName == null)
					databaseName = informixServer;
			}else if (normalizedUrl.startsWith(DATADIRECT_URL_PREFIX)){
				maker.after(DATADIRECT_URL_PREFIX);
				parseWeblogicConnectionUrl(maker,"-");
				if(databaseName == null)
					databaseName = informixServer;
			}
			else {
				// A URL with any other scheme is reported as a parse failure.
				isParsingFailure = true;
			}
		}catch(Exception e){
			// Any runtime exception raised while parsing is turned into a parse failure here
			// rather than propagated.
			logger.warn("["+dbType+" - parseUrl] Exception occured while parsing JDBC Url :"+jdbcUrl);
			isParsingFailure = true;
		}
	}

	private void parseConnectionUrl(StringMaker maker){

		logger.debug("["+dbType+" -parseConnectionUrl] - maker :  "+maker.toString());
		String tempString = null;
		String fromhost = null;
		String propertyString = null;
		PropertyTokenizer propertyTokenizer = null;
		String makerString = maker.toString();
		int first_equal = makerString.indexOf("=");
		boolean foundDetails = false;
		String firstString ;
		String secondString ;
		boolean foundDBDetails = false;
		int slash_index;
		Hashtable<String, String> properties;
		
		// A URL with no '=' carries no properties and is treated as a failure.
		if(first_equal > 0){
			firstString = makerString.substring(0, first_equal);
			secondString = makerString.substring(first_equal);
			logger.debug("["+dbType+" -parseConnectionUrl] firstString :" + firstString);
			logger.debug("["+dbType+" -parseConnectionUrl] secondString :" + secondString);
			int last_colon_index = firstString.lastIndexOf(":");
			if(last_colon_index > -1){
				fromhost = firstString.substring(0, last_colon_index);
				tempString = firstString.substring(last_colon_index+1);
				propertyString = tempString + secondString;
			}

			logger.debug("["+dbType+" -parseConnectionUrl] fromhost :" + fromhost + "  propertyString :" + propertyString);

			int sql_type_index = propertyString.indexOf(SQLH_TYPE);
			// Any URL containing sqlh_type in its property text is reported as a parse failure.
			if(sql_type_index > -1){
				this.isParsingFailure = true;
				return;
			}
			
			

			if(fromhost != null){
				slash_index = fromhost.indexOf("/");
				// A '/' in the host segment splits off the database name. For example,
				// "[::1]:33378/stores_demo" yields the database "stores_demo" and the host segment
				// "[::1]:33378".
				if(slash_index > -1){
					databaseName = fromhost.substring(slash_index+1);
					foundDBDetails = true;
					fromhost = fromhost.substring(0, slash_index);
				}else{
					logger.debug("[" + dbType +" -parseConnectionUrl] Database Name is not specified in the URL Part, might be available in the properties");
				}
				foundDetails = assignSqliHostNameAndPort(fromhost);
			}
			
			// Properties are read only when the database name or the host and port could not be
			// taken from the host segment. Any ifxhost, portno, database or informixserver value
			// found there then overwrites the field.
			if(foundDBDetails && foundDetails){
				logger.debug("[" + dbType +" -parseConnectionUrl] Found hostIp, PortNo & Database. So, no need to parse properties !!!");
			}else{
				logger.debug("[" + dbType +" -parseConnectionUrl] Not Found all the details (hostIp, PortNo & Database). Need to parse properties !!!");
				propertyTokenizer = new PropertyTokenizer(propertyString, logger);
				propertyTokenizer.parse();
				ArrayList<String> propertyList = propertyTokenizer.getPropertyNames();

				if(propertyList!= null && propertyList.size() > 0){
					properties = propertyTokenizer.getAllPropertyKeyValues();
					String propertyName = null;
					for(int i=0;i<propertyList.size();i++){
						propertyName = propertyList.get(i);
						if(propertyName.equals(IFXHOST))
							hostName = properties.get(propertyName);
						else if(propertyName.equals(PORTNO))
							portNo = properties.get(propertyName);
						else if(propertyName.equals(DATABASE))
							databaseName = properties.get(propertyName);
						else if(propertyName.equals("informixserver"))
							informixServer = properties.get(propertyName);
					}
				}
				if(databaseName == null)
					databaseName = informixServer;
				// When no port was found anywhere, the port is reported as "-".
				if(portNo == null)
					portNo = "-";
			}

			logger.debug("[" + dbType +" - parseConnectionUrl]  hostName :"+hostName+" PORT : "+portNo+" DB : "+databaseName);
		}else{
			logger.warn("["+dbType+" -parseConnectionUrl] No Properties are specified in the URL "+ jdbcUrl);
			isParsingFailure = true;
		}
	}

	private boolean assignSqliHostNameAndPort(String ipPortString){
		if(ipPortString.length() == 0){
			logger.debug("["+dbType+" -assignSqliHostNameAndPort] Seems hostIP & PortNo are specified in the propery");
			return false;
		}
		
		StringTokenizer colonTokenzier ; 

		int colon_index = ipPortString.indexOf(":");
		int count = -1;
		boolean result = false;

		// When there is no colon, or the colon is at index 0, the whole segment becomes the host,
		// no port is set, and false is returned.
		if(colon_index > 0){
			colonTokenzier = new StringTokenizer(ipPortString,":");
			count = colonTokenzier.countTokens();
			logger.debug("["+dbType+" -assignSqliHostNameAndPort] Count :"+count);

			if(count == 2){ //IPv4
				logger.debug("["+dbType+" -assignSqliHostNameAndPort] Host name is specified using IPv4 :"+ipPortString);
				hostName = colonTokenzier.nextToken();
				portNo = colonTokenzier.nextToken();
				result = true;
			}else if(count > 2){// IPv6, the last token is the port
				logger.debug("["+dbType+" -assignSqliHostNameAndPort] Host name is specified using IPv6 :"+ipPortString);
				for(int i=0; i<count; i++){
					portNo = colonTokenzier.nextToken();
				}
				hostName = ipPortString.substring(0, ipPortString.lastIndexOf(portNo)-1);
				if(portNo != null && portNo.length() > 0 && hostName != null && hostName.length() > 0)
					result = true;
			}
		}else{
			hostName = ipPortString;
		}

		return result;
	}
	
	public static void main(String[] args) {
		String jdbcUrl = "jdbc:informix-sqli://203.0.113.89:1533/testDB:INFORMIXSERVER=myserver;user=sampleuser;password=PASSWORD";
		// Each assignment replaces the one before it, so only the last sample URL is parsed.
		jdbcUrl = "jdbc:informix-sqli://203.0.113.89:1533:INFORMIXSERVER=myserver;user=sampleuser;password=PASSWORD;";
		jdbcUrl = "jdbc:informix-sqli://[::1]:33378/stores_demo:IFXHOST=lo_informix1210;DELIMIDENT=Y" ; 
		InformixDatabaseInfo databaseInfo = new InformixDatabaseInfo(jdbcUrl, "Informix_server", null);
		System.out.println(" Result :" + databaseInfo.getDBInfo());
		System.out.println(" jdbcUrl :" + jdbcUrl);
	}

}
