package com.eg.jtm;

import org.slf4j.Logger;

import java.util.ArrayList;
import java.util.Hashtable;

public class SapHanaDatabaseInfo extends BaseDatabaseInfo{

	private static final String HANA_URL_PREFIX ="jdbc:sap://";
	/**
	 * Static, so one value is shared by all instances; parseUrl overwrites it just before each
	 * use.
	 */
	private static String instanceNo ="00"; 
	/**
	 * Lowercase because the whole URL is lowercased before tokenizing, which also makes option
	 * names match without regard to case.
	 */
	private final static String INSTANCENUMBER ="instancenumber";
	
	
	public SapHanaDatabaseInfo(String jdbcUrl,String dbType ,Logger logger ){
		super(jdbcUrl,dbType,logger);
	}


	@Override
	public Hashtable<String,String> getDBInfo() {
		// The fields read below are only set by parseUrl, so it has to run first.
		parseUrl();
		Hashtable<String,String> sapHanaDataBaseDetails=new Hashtable<String,String>();				
		sapHanaDataBaseDetails.put("SERVERTYPE",dbType);
		
		if (isParsingFailure) {				
			sapHanaDataBaseDetails.put("SERVERNAME",jdbcUrl);
			sapHanaDataBaseDetails.put("DATABASENAME","-");
			sapHanaDataBaseDetails.put("PORTNUMBER","-");						
		}else if( hostName!=null && portNo!=null){		
			sapHanaDataBaseDetails.put("SERVERTYPE",dbType);	
			sapHanaDataBaseDetails.put("SERVERNAME",hostName);
			sapHanaDataBaseDetails.put("DATABASENAME",databaseName);
			sapHanaDataBaseDetails.put("PORTNUMBER",portNo);		
		}else{ 
			sapHanaDataBaseDetails.put("SERVERNAME",jdbcUrl);
			sapHanaDataBaseDetails.put("DATABASENAME","-");
			sapHanaDataBaseDetails.put("PORTNUMBER","-");
		}		
		return sapHanaDataBaseDetails; 
	}
	private  void parseUrl() {
		if (jdbcUrl == null) { 
			logger.warn("[" + dbType + " - parseUrl] jdbcUrl must not be null");
			return;
		}
		try {
			String normalizedUrl = jdbcUrl.toLowerCase();
			StringMaker maker = new StringMaker(normalizedUrl);
			String hostPortDbString="";
			String propertyString ="";
			if( normalizedUrl.startsWith(HANA_URL_PREFIX) ){			
				/*	
					jdbc:sap://<host1>:<port>[,<host2>:<port>][,<host3>:<port>][,...]/[?<options>]
					jdbc:sap://localhost:30415/?autocommit=false&sessionVariable:APPLICATION=myapp&sessionVariable:APPLICATIONUSER=myuser&sessionVariable:myvar=myval			  		
			  		jdbc:sap://<host1>:<port>;2.doamin.com:<port>;3.domain.com:<port>/[?<options>]
			 		jdbc:sap://ykfl00540545a:30115/?autocommit=false&databaseName=tdb1&sessionVariable:Application=myapp&sessionVariable:APPLICATIONUSER=user1&sessionVariable:myvar=myval&distribution=connection
			 		jdbc:sap://ykfl00540545a:30115/?autocommit=false&databaseName=t&sessionVariable:X=myapp&sessionVariable:APPLICATIONUSER=user1&sessionVariable:myvar=myval&distribution=connection
			 		jdbc:sap://ykfl00540545a/?autocommit=false&databaseName=tdb1&sessionVariable:APPLICATION=myapp&sessionVariable:APPLICATIONUSER=user1&sessionVariable:myvar=myval
			
				 */
				hostPortDbString= maker.after(HANA_URL_PREFIX).before("?").value().trim();
				propertyString =maker.next().value().trim();
				
				System.out.println ("propertyString "+ propertyString);
			
				int semi_index = hostPortDbString.indexOf(";");
				
				// A ; in the host part marks a failover list such as
				// myServer:30015;failover1:30015, which is reported as a failure.
				if(semi_index>0){
					isParsingFailure=true;
				}else{
					// Drops the / before the options, so host:30115/ becomes host:30115 and the
					// port carries no slash.
					if(hostPortDbString.endsWith("/")){ 
						hostPortDbString =hostPortDbString.substring(0,(hostPortDbString.length()-1));					
					}
					// Without stripping the ?, the first key would be ?autocommit rather than
					// autocommit.
					if(propertyString!=null && propertyString.length()>0 && propertyString.startsWith("?")){
						propertyString =propertyString.substring(1);					
					}
					parseUrl(hostPortDbString,propertyString);
				}								
			
			} 
			
		} catch (Exception e) {
			logger.warn("[" + dbType + " - parseUrl] Exception occured while parsing JDBC Url :" + jdbcUrl);
			isParsingFailure = true;
		}
		// Hashtable rejects null values, so the database name becomes - when no databasename
		// option was found.
		if (databaseName == null) {
			databaseName = "-";
		}		
		logger.debug("[" + dbType+ " -parseUrl] hostName :" + hostName + " portNo :" + portNo + " databaseName :"+ databaseName);
	}
	
	private  void parseUrl(String hostPortDbString, String propertyString) {
		logger.debug("[" + dbType+ "  - parseUrl] hostPortDbString :" + hostPortDbString+"  propertyString :"+propertyString);		
		
		// Without a colon the port stays "-" unless an instancenumber option supplies one.
		// With comma-separated hosts, only the first host and its port are reported.
		int comma_index = hostPortDbString.indexOf(",");
		if(comma_index>0){
			hostPortDbString = hostPortDbString.substring(0,comma_index);
		}
		int colon_index = hostPortDbString.indexOf(":");
		
		if(colon_index>0){
			 // For myServer:30015 the colon splits host myServer from port 30015.
			 hostName = hostPortDbString.substring(0,colon_index);			 
			 portNo = hostPortDbString.substring(colon_index+1);			
		}else{
			hostName=hostPortDbString;
			portNo ="-";			
		}
		
		// For autocommit=false&databasename=tdb1 this yields keys autocommit and databasename; the
		// database name keeps the URL's lowercasing.
		PropertyTokenizer propertyTokenizer = new PropertyTokenizer(propertyString,logger );		
		propertyTokenizer.parse(true);
		ArrayList<String> propertyList =propertyTokenizer.getPropertyNames();
		
		if(propertyList!=null && propertyList.size()>0){			
			Hashtable<String,String> properties = propertyTokenizer.getAllPropertyKeyValues();
			String propertyName ="";
			
			for(int i=0;i<propertyList.size();i++){
				propertyName =propertyList.get(i);
				if(propertyName.equals("databasename")){
					databaseName =properties.get(propertyName);
				}else if(propertyName.equals(INSTANCENUMBER)){
					instanceNo =properties.get(propertyName);
					// without an explicit port, derive it from the instance number (3<nn>15)
					if(portNo.equals("-")){
						// For instancenumber=01 this gives 30115; when the host part has an
						// explicit port, that port is kept.
						portNo ="3"+instanceNo+"15";
					}
				}
			}
		}
	}
	/**
	 * Each assignment replaces the previous one, so only the final URL, with databaseName=tdb1, is
	 * parsed.
	 */
	public static void main(String[] args) {	
		String jdbcUrl ="jdbc:sap://192.168.9.84:30015/?autocommit=false&sessionVariable:APPLICATION=myapp";		
		jdbcUrl ="jdbc:sap://192.168.9.84:30015";		
		jdbcUrl ="jdbc:sap://myServer:30015;failover1:30015;failover2:30015/?autocommit=false";
		jdbcUrl ="jdbc:sap://ykfl00540545a:30115/?autocommit=false&databaseName=tdb1&sessionVariable:APPLICATION=myapp&sessionVariable:APPLICATIONUSER=user1&sessionVariable:myvar=myval&distribution=connection";
		
		System.out.println(" jdbcUrl :"+ jdbcUrl);		

		
		
		SapHanaDatabaseInfo dbInfo= new SapHanaDatabaseInfo(jdbcUrl,"SAP_HANA",null);
		Hashtable result = dbInfo.getDBInfo();
		System.out.println(" result :"+ result);
	}

}
