/*
 * Turns a PostgreSQL JDBC URL into a table of server type, server name, database name and port
 * number. getDBInfo first runs parseUrl, which picks a branch by the prefix of the lowercased URL
 * and fills the inherited hostName, portNo, databaseName and isParsingFailure fields that the
 * table is built from. The //host form goes to the one-argument parseUrl, the WebLogic and
 * DataDirect forms go to the inherited parseWeblogicConnectionUrl with the default port, and the
 * bare jdbc:postgresql:name form is taken as a database on localhost. An unknown prefix, a host
 * list or an exception marks the URL as failed, and the table then holds the whole URL as server
 * name and - for the rest.
 */
package com.eg.jtm;

import org.slf4j.Logger;

import java.util.Hashtable;

/** 
 * PostGresDatabaseInfo class parses PostGres Connection URL and respective details as follows. <br>
 * jdbc:postgresql://myhost/dbname <br>
 * jdbc:postgresql://myhost:portnumber/dbname <br>
 * jdbc:postgresql://myhost/dbname?user=fred&password=secret&ssl=true <br>
 */
public class PostGresDatabaseInfo extends BaseDatabaseInfo{
	/**
	 * SPL_URL_PREFIX is a prefix of URL_PREFIX, so parseUrl tests it last; otherwise a //host URL
	 * would be read as a bare database name.
	 */
	private static final String SPL_URL_PREFIX  ="jdbc:postgresql:";
	private static final String URL_PREFIX ="jdbc:postgresql://";
	
	private static final String WEBLOGIC_URL_PREFIX ="jdbc:weblogic:postgresql://";	
	private static final String DATADIRECT_URL_PREFIX ="jdbc:datadirect:postgresql://";	
	
	private static final String DEFAULT_PORT="5432";
	
	
	public PostGresDatabaseInfo(String jdbcUrl,String dbType ,Logger logger ){
		super(jdbcUrl,dbType,logger);
	}
	
	@Override
	public Hashtable<String,String> getDBInfo() {
		// The fields read below are only set by parseUrl, so it has to run first; each call parses
		// the URL again.
		parseUrl();
		Hashtable<String,String> postgresDataBaseDetails=new Hashtable<String,String>();
		
		postgresDataBaseDetails.put("SERVERTYPE",dbType);
		if (isParsingFailure) {				
			postgresDataBaseDetails.put("SERVERNAME",jdbcUrl);
			postgresDataBaseDetails.put("DATABASENAME","-");
			postgresDataBaseDetails.put("PORTNUMBER","-");						
		}else if( hostName!=null && portNo!=null){
		
		postgresDataBaseDetails.put("SERVERTYPE",dbType);	
		postgresDataBaseDetails.put("SERVERNAME",hostName);
		postgresDataBaseDetails.put("DATABASENAME",databaseName);
		postgresDataBaseDetails.put("PORTNUMBER",portNo);		
		}else{
			// Reached when parsing reported no failure but left the host or port null.
			postgresDataBaseDetails.put("SERVERNAME",jdbcUrl);
			postgresDataBaseDetails.put("DATABASENAME","-");
			postgresDataBaseDetails.put("PORTNUMBER","-");
		}			
		return postgresDataBaseDetails; 
	}
	private void parseUrl() {
		if (jdbcUrl == null) { 
			logger.warn("[" + dbType + " - parseUrl] jdbcUrl must not be null");
			return;
		}
		try {
			// Lowercasing makes the prefix checks case-insensitive, and it also means the host and
			// database names are returned in lower case.
			String normalizedUrl = jdbcUrl.toLowerCase();
			StringMaker maker = new StringMaker(normalizedUrl);
			String hostPortDbString="";
			String databaseString="";

			
				/*
				jdbc:postgresql:database
				jdbc:postgresql:database?user=fred&password=secret&ssl=true
				jdbc:postgresql://myhost/pSqlDb 
				  jdbc:postgresql://myhost/
				jdbc:postgresql://myhost:2244/pSqlDb
				jdbc:postgresql://myhost:2244/?user=fred&password=secret&ssl=true
				
				jdbc:postgresql://myhost:2244/
				*/
				
				if( normalizedUrl.startsWith(URL_PREFIX) ){
					hostPortDbString= maker.after(URL_PREFIX).before("?").value().trim();
					parseUrl(hostPortDbString);
				}else if ( normalizedUrl.startsWith(WEBLOGIC_URL_PREFIX) ){					
					maker.after(WEBLOGIC_URL_PREFIX);
					parseWeblogicConnectionUrl(maker,DEFAULT_PORT);					
				}else if( normalizedUrl.startsWith(DATADIRECT_URL_PREFIX) ){					
					maker.after(DATADIRECT_URL_PREFIX);
					parseWeblogicConnectionUrl(maker,DEFAULT_PORT);
				}else if( normalizedUrl.startsWith(SPL_URL_PREFIX) ){
					databaseString= maker.after(SPL_URL_PREFIX).before("?").value().trim(); 
					// For jdbc:postgresql:sales the whole remainder, sales, is the database name;
					// an empty remainder or a lone / gives -.
					if(databaseString!=null && databaseString.length()>0){
						if(databaseString.equals("/")){
							databaseName="-" ;
						}else{
							databaseName=databaseString;
						}						
					}else{
						databaseName="-" ;
					}	
					hostName="localhost";
					portNo=DEFAULT_PORT;
				}else{
					isParsingFailure=true;
				}				
			
		} catch (Exception e) {
			// Any exception becomes the failure flag, so getDBInfo still returns a table.
			logger.warn("[" + dbType + " - parseUrl] Exception occured while parsing JDBC Url :" + jdbcUrl);
			isParsingFailure = true;
		}
		// Hashtable rejects null values, so the database name must be non-null before getDBInfo
		// puts it.
		if (databaseName == null) {
			databaseName = "-";
		}		
		logger.debug("[" + dbType+ " -parseUrl] hostName :" + hostName + " portNo :" + portNo + " databaseName :"+ databaseName);
	}
	/**
	 * Splits the host:port/database text. For myhost:2244/pSqlDb the slash is at index 11, giving
	 * database pSqlDb and host part myhost:2244, while myhost/ gives database -. A slash at index
	 * 0 is not split, and with no slash databaseName is left for the caller to default.
	 */
	private  void parseUrl(String hostPortDbString) {
		logger.debug("[" + dbType+ "  - parseUrl] hostPortDbString :" + hostPortDbString);				
		String databaseString="";		
		int slash_index = hostPortDbString.indexOf("/");		
		if (slash_index > 0) {
			databaseString = hostPortDbString.substring(slash_index + 1);
			hostPortDbString = hostPortDbString.substring(0, slash_index);
			
			logger.debug("[" + dbType+ "  - parseUrl] databaseString :" + databaseString);
			
			if(databaseString!=null && databaseString.length()>0){
				databaseName=databaseString;				
			}else{
				databaseName="-" ;
			}			
		}
		
		if (hostPortDbString != null) {
			int comma_index = hostPortDbString.indexOf(",");
			// A comma means several hosts; such cluster URLs are reported as failures rather than
			// picking one host.
			if (comma_index > 0) {
				logger.debug("[" + dbType+ "  - parseUrl]. It is cluster JDBC Url");
				isParsingFailure = true;
			} else {
				assignHostNameAndPort(hostPortDbString,DEFAULT_PORT);
			}
		}
		
		// Fills whatever assignHostNameAndPort left unset, so host and port are both non-null when
		// this method returns.
		if (portNo == null) {
			portNo = DEFAULT_PORT;
		}		
		if (hostName == null) {
			hostName = "localhost";
		}			
	}

	/**
	 * Each assignment replaces the previous one, so only the DataDirect URL is parsed; the earlier
	 * ones list the accepted forms.
	 */
	public static void main(String[] args) {
		String jdbcUrl ="jdbc:postgresql:database";
		jdbcUrl ="jdbc:postgresql:database?user=fred&password=secret&ssl=true";
		jdbcUrl ="jdbc:postgresql://myhost/pSqlDb" ;
		jdbcUrl ="jdbc:postgresql://myhost/" ;  
		jdbcUrl ="jdbc:postgresql://myhost:2244/pSqlDb";
		jdbcUrl ="jdbc:postgresql://myhost:2244/?user=fred&password=secret&ssl=true";
		

		
		jdbcUrl= "jdbc:datadirect:postgresql://server1:5433;DatabaseName=TEST;User=test;Password=secret;AlternateServers=(server2:5432;DatabaseName=TEST2,server3:5432;DatabaseName=TEST3)";
		PostGresDatabaseInfo dbInfo= new PostGresDatabaseInfo(jdbcUrl,"PostGres",null);
		Hashtable result = dbInfo.getDBInfo();
		System.out.println(" result :"+ result);
	}

}
