/*
 * Collects metrics for each database on every server in the servers document and reports fifteen
 * values per database through addNewMeasure. The master database is skipped. computeMeasures
 * drives the work: it reads the server list from measureHashTable and requests each server's
 * database list over REST. For each database it combines size figures from that list, four
 * resource percentages read over JDBC from sys.dm_db_resource_stats, and six event counts from a
 * second REST request. Resource figures need a per-database login, built once in the constructor
 * from the pipe-separated Database_name, Username and Password parameters. firstTimeHash carries
 * each database's last seen end_time across calls, so a database's first cycle leaves its resource
 * values at -5.0 and later cycles cover only newer rows.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;

import org.w3c.dom.Document;

public class AzureDBDetTest extends AzureTestBase {

	/**
	 * REST address of a server's database list. The server name goes between this and
	 * DATABASE_GENERIC_REST, and the %s is not filled in here; the string reaches createUrl as it
	 * is.
	 */
	private String DATABASE_REST      = "https://management.core.windows.net/%s/services/sqlservers/servers/";
	private String DATABASE_GENERIC_REST  = "/databases?contentview=generic";
	
	/**
	 * Maps each reported database name to a four-item list: server name, server state, server
	 * location and database edition, in that order. It is replaced with an empty table at the
	 * start of every computeMeasures run and by freeTest, so it holds only the latest cycle.
	 */
	public Hashtable databaseDetails_DD = new Hashtable();	
	
	/**
	 * jTDS JDBC driver class, loaded by name in getConnection before each connection attempt;
	 * firstUrl, dbPort and ssl are combined there into the connection URL.
	 */
	private String  driver 				= "net.sourceforge.jtds.jdbc.Driver"; 
	private String firstUrl			    = "jdbc:jtds:sqlserver://"; 
	private String dbPort 				= "1433"; 
	private String ssl = "true";
	
	/**
	 * Maps a database name to the most recent max(end_time) string read from
	 * sys.dm_db_resource_stats. It lives as long as the object and is not cleared by freeTest,
	 * which lets each cycle query only rows newer than the previous one.
	 */
	private Hashtable firstTimeHash = new Hashtable();
	
	/**
	 * Collection period in whole minutes, set in the constructor and passed to getTime when
	 * building the event-log start date.
	 */
	private int mPeriod = 5;
	
	/**
	 * Maps a database name to a two-item list of user name then password, built by
	 * getDBCredential. It stays null when none of the three parameters is set or the parameter
	 * lists do not line up, and then no resource figures are gathered.
	 */
	private Hashtable DBCredential = null;
	
	private String DB_EVENT_LOG_XMSVERSION = "2012-03-01";
	
	/**
	 * Reads the period and the credential parameters once. DBCredential is set nowhere else, so a
	 * parameter change takes effect only in a new instance.
	 */
	public AzureDBDetTest( String[] mn ) {
		super(mn);
		
		setMeasureCount( measureCount );
		isNewDynamicInfoTest = true;
		
		// Integer division drops any remainder: a measurePeriod of 300000 ms gives 5, while 90000
		// ms gives 1.
		mPeriod = (int)measurePeriod/60000;
		if(isDebugOn)
			System.out.println("[" + entity + "] mPeriod =>"+mPeriod);
		
		String strDbName   			    = getValueForParam("Database_name");
		String strDbUserName 			= getValueForParam("Username");
		String strDbPassword 			= getValueForParam("Password");
		
		if(   ( (strDbName != null) && (strDbName.length() > 0) && (!strDbName.equalsIgnoreCase("null")) && (!strDbName.equalsIgnoreCase("none")))
		   || ( (strDbUserName != null) && (strDbUserName.length() > 0) && (!strDbUserName.equalsIgnoreCase("null")) && (!strDbUserName.equalsIgnoreCase("none")) )
		   || ( (strDbPassword != null) && (strDbPassword.length() > 0) && (!strDbPassword.equalsIgnoreCase("null")) && (!strDbPassword.equalsIgnoreCase("none")) )){
			// The check above passes if any one of the three parameters is set, so an unset name,
			// user or password is passed on as null and getDBCredential returns null.
			DBCredential = getDBCredential((strDbName == null ? null : strDbName.trim()), (strDbUserName == null ? null : strDbUserName.trim()), (strDbPassword == null ? null : strDbPassword.trim()));
			if(isDebugOn)
				System.out.println("[" + entity + "] DBCredential =>"+(DBCredential == null ? null : DBCredential.keySet()));
		}
		

	}

	/**
	 * Discards only the per-database detail table; firstTimeHash and DBCredential are kept, so
	 * later cycles continue from the stored end times.
	 */
	@Override
	public void freeTest() {
		
		databaseDetails_DD = new Hashtable();
		}

	/**
	 * Runs one collection cycle. Null or empty intermediate results are skipped with continue, but
	 * an exception thrown directly in this method ends the whole cycle in the outer catch, so
	 * databases after the failing one get no measures this time.
	 */
	@Override
	public void computeMeasures(java.util.Hashtable cal) {

		ArrayList alMeasures = new ArrayList();
		databaseDetails_DD =  new Hashtable();
		
		try {
			
			collectMeasureValues();

			// The servers document is looked up under Servers: plus reportingName, after
			// collectMeasureValues has run to fill measureHashTable.
			if( measureHashTable == null || measureHashTable.size() == 0 || !measureHashTable.containsKey("Servers:"+reportingName) ) {
				System.out.println("[" + entity + "] measureHashTable values null");
				return;
			}
			
			org.w3c.dom.Document resourceDocument = (org.w3c.dom.Document)measureHashTable.get("Servers:"+reportingName);
			
			if(resourceDocument == null)
				return;
			
			
			//------------ get all Database servers ----------------
			ArrayList dbSerList = parsingValues(resourceDocument, "Server");
			if(isDebugOn)
				System.out.println("[" + entity + "] dbSerList==>"+dbSerList);
			
			if(dbSerList == null || dbSerList.size() == 0)
				return;
			
			int dbSerListSize = dbSerList.size();
			
			for(int dbSq = 0; dbSq < dbSerListSize; dbSq++){
				
				Hashtable dbDetailsHash = (Hashtable)dbSerList.get(dbSq);
				if(dbDetailsHash == null || dbDetailsHash.size() == 0)
					continue;
				
				String dbServerName = (String)dbDetailsHash.get("Server:Name");
				if(isDebugOn)
					System.out.println("[" + entity + "] database server name==>"+dbServerName);

				if(dbServerName == null || dbServerName.length() == 0)
					continue;
				
				dbServerName = dbServerName.trim();

				// For example, a server named abc gives DATABASE_REST, then abc, then
				// /databases?contentview=generic.
				String dbURL = DATABASE_REST+dbServerName+DATABASE_GENERIC_REST;
				
				// collectMeasures is given no URL, so createUrl must run before it, and the getUrl
				// check skips servers whose URL could not be set. resourceDocument is reused for
				// the response, replacing the servers document that was already parsed into
				// dbSerList.
				createUrl(dbURL);
				String strURL = getUrl();
				
				if(strURL == null || strURL.length() == 0)
					continue;
				
				resourceDocument = collectMeasures();
				
				if(resourceDocument == null)
					continue;
				
				//------------ get all Databases in that server ----------
				ArrayList dbList = parsingValues(resourceDocument, "ServiceResource");
				if(isDebugOn)
					System.out.println("[" + entity + "] dbList==>"+dbList);
				
				if(dbList == null || dbList.size() == 0)
					continue;
				
				//------------ including master database ----------------
				int dbListSize = dbList.size();
				if(isDebugOn)
					System.out.println("[" + entity + "] dbListSize including master db ==>"+dbListSize);
				
				for(int dbListSq = 0; dbListSq < dbListSize; dbListSq++){
					
					// Each value starts at -5.0 and keeps it when its field is absent or empty, so
					// a missing figure is still reported, as -5.0.
					double db_Stauts = -5.0;
					double db_MaxSize = -5.0;
					double db_SizeMb = -5.0;
					double db_FreeSize = -5.0;
					double db_UsedSize = -5.0;
					
					Hashtable dbServiceResourceHash = (Hashtable)dbList.get(dbListSq);
					if(dbServiceResourceHash == null || dbServiceResourceHash.size() == 0)
						continue;
					
					String databaseName = (String)dbServiceResourceHash.get("ServiceResource:Name");
					if(isDebugOn)
						System.out.println("[" + entity + "] databaseName==>"+databaseName);
					
					if(databaseName == null || databaseName.length() == 0)
						continue;
					
					databaseName = databaseName.trim();
					
					// The name is compared case-insensitively. The master database gets no
					// measures, no detail entry, and no JDBC or event requests.
					if(databaseName.equalsIgnoreCase("master"))
						continue;
					
					String dbStausStr = (String)dbServiceResourceHash.get("ServiceResource:State");
					if(isDebugOn)
						System.out.println("[" + entity + "] dbStatusStr==>"+dbStausStr);
					
					if( dbStausStr != null && dbStausStr.length() > 0 ) {
						db_Stauts = getDatabaseStatus(dbStausStr.trim());
					} //------------- end of Stauts ----------------
					
					String db_MaxSize_Str = (String)dbServiceResourceHash.get("ServiceResource:MaxSizeBytes");
					if(isDebugOn)
						System.out.println("[" + entity + "] dbMaxSize==>"+db_MaxSize_Str);
					
					if( db_MaxSize_Str != null && db_MaxSize_Str.length() > 0 ) {
						
						double dbMaxSizeDou = EgLangInfo.getDoubleValue(db_MaxSize_Str.trim());
						
						// Bytes become megabytes with two decimals: 1073741824 / (1024*1024) gives
						// 1024.0. round returns a string, which is parsed back to a double on the
						// next line.
						db_MaxSize_Str = round((dbMaxSizeDou/(1024*1024)),2);
						
						db_MaxSize = EgLangInfo.getDoubleValue(db_MaxSize_Str.trim());
						
					}//-------------- end of Db_MAx_Size -------------
					
					String db_SizeMb_Str = (String)dbServiceResourceHash.get("ServiceResource:SizeMB");
					if(isDebugOn)
						System.out.println("[" + entity + "] db_SizeMb==>"+db_SizeMb_Str);
					
					if( db_SizeMb_Str != null && db_SizeMb_Str.length() > 0 )
						db_SizeMb = EgLangInfo.getDoubleValue(db_SizeMb_Str.trim());
					
					//--------- -----db free and used Size-------------
					if( (db_MaxSize >= 0) && (db_SizeMb >= 0) ){
						// Both inputs must be known. With a 1024 MB maximum and 256 MB used, free
						// is 768 and used is 256*100/1024 = 25.0 percent.
						db_FreeSize = db_MaxSize - db_SizeMb; 
						db_UsedSize = ((db_SizeMb*100)/db_MaxSize);
					
						// Only positive percentages are rounded, so 0 is left as it is.
						if( db_UsedSize > 0 )
							db_UsedSize = EgLangInfo.getDoubleValue(round(db_UsedSize,2));
					}//--------end of FreeSize and UsedSize-----------------
					
					
					// Server details are read from the server entry again for every database, so
					// each database gets its own list in databaseDetails_DD.
					String serName = (String)dbDetailsHash.get("Server:Name");
					String serSta = (String)dbDetailsHash.get("Server:State");
					String serLoc = (String)dbDetailsHash.get("Server:Location");
					String dbEdition = (String)dbServiceResourceHash.get("ServiceResource:Edition");
					
					ArrayList detailsAL = new ArrayList<String>();
					detailsAL.add(serName);
					detailsAL.add(serSta);
					detailsAL.add(serLoc);
					detailsAL.add(dbEdition);
					
					// If a database name appears on two servers, the later server's details
					// replace the earlier entry.
					databaseDetails_DD.put(databaseName, detailsAL);
					
					double Db_avg_cpu_percent = -5.0;
					double Db_avg_data_io_percent = -5.0;
					double Db_avg_log_write_percent = -5.0;
					double Db_avg_memory_usage_percent = -5.0;

					ArrayList dbReourceAL = getDBResouce(dbServerName,databaseName);
					if(isDebugOn)
						System.out.println("[" + entity + "] dbResourceList==>"+dbReourceAL);
					
					// Anything other than exactly four values leaves all four percentages at -5.0.
					// That includes the null returned on a database's first cycle and when the
					// database has no credential.
					if(dbReourceAL != null && dbReourceAL.size() == 4){
						
						Db_avg_cpu_percent = (Double)dbReourceAL.get(0);
						Db_avg_data_io_percent = (Double)dbReourceAL.get(1);
						Db_avg_log_write_percent = (Double)dbReourceAL.get(2);
						Db_avg_memory_usage_percent = (Double)dbReourceAL.get(3);
					}
					
					//------------ get Event Logs ---------------
					 double connectionSuc = 0, connectionFa = 0, connectionTer = 0, deadLoack = 0, throTling = 0, throTling_LongTran = 0;
					 
					// Event counts are requested whether or not resource figures were found, since
					// they need no database credential.
					ArrayList dbEvetList = getDBEventLogs(dbServerName, databaseName);
					if(isDebugOn)
						System.out.println("[" + entity + "] dbEventList==>"+dbEvetList);
					
					// The six counts stay 0, not -5.0, when the event request fails or returns
					// nothing.
					if(dbEvetList != null && dbEvetList.size() == 6){
						connectionSuc = (Double)dbEvetList.get(0);
						connectionFa = (Double)dbEvetList.get(1);
						connectionTer = (Double)dbEvetList.get(2);
						deadLoack = (Double)dbEvetList.get(3);
						throTling = (Double)dbEvetList.get(4);
						throTling_LongTran = (Double)dbEvetList.get(5);
					}
					
					// The adds below fix the measure positions. The order is status, max size MB,
					// SizeMB, free MB, used percent, the four resource percentages, then the six
					// event counts. getDBResouce and getDBEventLogs must keep their list order to
					// match.
					alMeasures = new ArrayList(measureCount);
					
					alMeasures.add(new Double(db_Stauts));
					alMeasures.add(new Double(db_MaxSize));
					alMeasures.add(new Double(db_SizeMb));
					alMeasures.add(new Double(db_FreeSize));
					alMeasures.add(new Double(db_UsedSize));
					alMeasures.add(new Double(Db_avg_cpu_percent));
					alMeasures.add(new Double(Db_avg_data_io_percent));
					alMeasures.add(new Double(Db_avg_log_write_percent));
					alMeasures.add(new Double(Db_avg_memory_usage_percent));
					alMeasures.add(new Double(connectionSuc));
					alMeasures.add(new Double(connectionFa));
					alMeasures.add(new Double(connectionTer));
					alMeasures.add(new Double(deadLoack));
					alMeasures.add(new Double(throTling));
					alMeasures.add(new Double(throTling_LongTran));
					
					if(isDebugOn){
						System.out.println("[" + entity + "] database Details_DD==>"+databaseDetails_DD);
						System.out.println("[" + entity + "] database name==>"+databaseName+"  measureList-->"+alMeasures);
					}
					// Reported under the trimmed database name. The same key is used for
					// databaseDetails_DD, DBCredential and firstTimeHash.
					addNewMeasure( databaseName, alMeasures );
					
				}//------------- end of --DB_List ------------------
				
			}//------------------ end of dbSerList ------------
			
			
		} catch(Exception e) {
			e.printStackTrace();
			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", entity, errMsg);
		}
	}//--------- end of ComputeMeasures --------------
	
	
	/**
	 * Sums event counts by type for one database over a window that starts at the time from
	 * getTime(mPeriod). It returns six totals in this order: successful, failed and terminated
	 * connections, deadlocks, throttling, and long-transaction throttling. It returns null on
	 * empty input, an empty response or an exception, which computeMeasures treats as all zeros.
	 */
	private ArrayList getDBEventLogs(String dbServerName, String databaseName){
		ArrayList dbEventList = null;
		
		try {
			
			if( (dbServerName == null) || (dbServerName.length() == 0) 
				|| (databaseName == null) || (databaseName.length() == 0) )
				return null;
			
			// Only the first entry, the start time, is used, but at least two entries are
			// required.
			ArrayList timeList = getTime(mPeriod);
			if( (timeList == null) || (timeList.size() < 2) )
				return null;
			
			String strStartTime = (String) timeList.get(0);
			
			// The window size is fixed at 5 whatever mPeriod is, and eventTypes is sent empty; the
			// loop below tallies whatever types come back.
			String eventURL = "https://management.core.windows.net/%s/services/sqlservers/servers/" + dbServerName + "/databases/" + databaseName + "/events"
		    				  + "?startDate=" + strStartTime + "&intervalSizeInMinutes=" + 5
		    				  + "&eventTypes=" + ""; 

						if(isDebugOn)
							System.out.println("[" + entity + "] DB Event Logs url==>"+eventURL);
						
			createUrl(eventURL);
			String strURL = getUrl();
			
			if(strURL == null || strURL.length() == 0)
				return null;
			
			// Unlike the listing requests, this call passes DB_EVENT_LOG_XMSVERSION to
			// collectMeasures.
			org.w3c.dom.Document resourceDocument = collectMeasures(DB_EVENT_LOG_XMSVERSION);
			
			if(resourceDocument == null)
				return null;
			
			//------------ get all event on databases in database server -----------
			ArrayList dbLogsList = parsingValues(resourceDocument, "ServiceResource");
			
			if(dbLogsList == null || dbLogsList.size() == 0)
				return null;
			
			if(isDebugOn)
				System.out.println("[" + entity + "] dbLogsList==>"+dbLogsList);
			
			int dbLogSize = dbLogsList.size();
			
			double connectionS = 0;
			double connectionF = 0;
			double connectionT = 0;
			double deadlock_ = 0;
			double throttling = 0;
			double throttling_LongTransaction = 0;
			double otheReason = 0;
			//------------------- For each event log -------------------
			for(int eventSq = 0; eventSq < dbLogSize; eventSq++){
				
				// Each entry is one event row. Types are matched case-insensitively and
				// NumberOfEvents is added to that type's total, so two deadlock rows of 2 and 3
				// sum to 5.
				Hashtable dbLogHash = (Hashtable)dbLogsList.get(eventSq);
				
				String eventType = (String)dbLogHash.get("ServiceResource:EventType");
				
				if(eventType == null || eventType.length() == 0)
					continue;
				
				if(eventType.equalsIgnoreCase("connection_successful")){
					String numEvent = (String)dbLogHash.get("ServiceResource:NumberOfEvents");
					if(numEvent != null && numEvent.length() != 0)
						connectionS += EgLangInfo.getDoubleValue(numEvent);
				}else if(eventType.equalsIgnoreCase("connection_failed")){
					String numEvent = (String)dbLogHash.get("ServiceResource:NumberOfEvents");
					if(numEvent != null && numEvent.length() != 0)
						connectionF += EgLangInfo.getDoubleValue(numEvent);
				}else if(eventType.equalsIgnoreCase("connection_terminated")){
					String numEvent = (String)dbLogHash.get("ServiceResource:NumberOfEvents");
					if(numEvent != null && numEvent.length() != 0)
						connectionT += EgLangInfo.getDoubleValue(numEvent);
				}else if(eventType.equalsIgnoreCase("deadlock")){
					String numEvent = (String)dbLogHash.get("ServiceResource:NumberOfEvents");
					if(numEvent != null && numEvent.length() != 0)
						deadlock_ += EgLangInfo.getDoubleValue(numEvent);
				}else if(eventType.equalsIgnoreCase("throttling")){
					String numEvent = (String)dbLogHash.get("ServiceResource:NumberOfEvents");
					if(numEvent != null && numEvent.length() != 0)
						throttling += EgLangInfo.getDoubleValue(numEvent);
				}else if(eventType.equalsIgnoreCase("throttling_long_transaction")){
					String numEvent = (String)dbLogHash.get("ServiceResource:NumberOfEvents");
					if(numEvent != null && numEvent.length() != 0)
						throttling_LongTransaction += EgLangInfo.getDoubleValue(numEvent);
				}else{
					String numEvent = (String)dbLogHash.get("ServiceResource:NumberOfEvents");
					if(numEvent != null && numEvent.length() != 0)
						otheReason += EgLangInfo.getDoubleValue(numEvent);
				}
			}//----------- End of For each event log ----------------
			
			// The list is built only after the loop finishes, so an exception mid-loop returns
			// null rather than partial totals.
			dbEventList = new ArrayList();
			dbEventList.add(new Double(connectionS));
			dbEventList.add(new Double(connectionF));
			dbEventList.add(new Double(connectionT));
			dbEventList.add(new Double(deadlock_));
			dbEventList.add(new Double(throttling));
			dbEventList.add(new Double(throttling_LongTransaction));

		} catch(Exception e) {
			
			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", entity, errMsg);
		}
		
		return dbEventList;
		}
	
	
/**
 * Returns the average CPU, data IO, log write and memory percentages for one database, over the
 * rows added since its stored end time. On a database's first call it only records the latest end
 * time and returns null. It also returns null without a matching credential or a connection.
 */
private ArrayList getDBResouce(String dbServerName, String databaeName){
		ArrayList dbResourceList = null;	
		
		try {
			
			if((dbServerName == null) || (dbServerName.length() == 0) 
				|| (databaeName == null) || (databaeName.length() == 0))
					return null;
			
			// Without credentials no connection is attempted and the resource percentages stay
			// -5.0.
			if(DBCredential == null || DBCredential.size() == 0)
				return null;
			
			// The key must equal the trimmed name from the REST response exactly, because
			// Hashtable lookup is case-sensitive; a credential entered in different case is not
			// found.
			if(!DBCredential.containsKey(databaeName))
				return null;
			
			ArrayList dbCredentialList = (ArrayList)DBCredential.get(databaeName);
			
			if(dbCredentialList == null || dbCredentialList.size() < 2)
				return null;
			
			String userNameStr = (String)dbCredentialList.get(0);
			String pwdStr = (String)dbCredentialList.get(1);
			
			if(userNameStr == null || userNameStr.length() == 0 || pwdStr == null || pwdStr.length() == 0)
				return null;
			
			// A new connection is opened on every call and closed before returning.
			Connection conn = getConnection(dbServerName, databaeName, userNameStr, pwdStr);
		
			if(conn == null)
				return null;
			
			//---- first run for a DB only records the latest end time ---
			if(!firstTimeHash.containsKey(databaeName)){
				// If no end time comes back, nothing is stored and the next call takes this
				// first-time branch again.
				String queryMax = getLastRecordTime(conn);
				
				if(isDebugOn)
					System.out.println("[" + entity + "] DB name==>"+databaeName+" Firstime lastRecordTime==>"+queryMax);
								  
				if(queryMax != null && queryMax.length() > 0)
					firstTimeHash.put(databaeName, queryMax);
					
			}else{
				//--------------- here query with give time -------------
				
				String queryMax = (String)firstTimeHash.get(databaeName);
				
				if(isDebugOn)
					System.out.println("[" + entity + "] DB name==>"+databaeName+" Nexttime lastRecordTime==>"+queryMax);
				
				// The else branch re-reads the latest end time and, like a first call, leaves the
				// result null.
				if(queryMax != null && queryMax.length() != 0)
					dbResourceList = getQueryResources(databaeName, conn, queryMax);
				else{
					String queryMax1 = getLastRecordTime(conn);
					
					if(queryMax1 != null && queryMax1.length() > 0)
						firstTimeHash.put(databaeName, queryMax1);
				}

			}
			
			// Both helpers close conn after a successful query. Closing it again here has no
			// effect, since JDBC defines close on a closed connection as a no-op.
			try {
				conn.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			
			
		} catch(Exception e) {
			e.printStackTrace();
			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", entity, errMsg);
		}
		
		return dbResourceList;
		}
	
	/**
	 * Opens a JDBC connection to one database. Returns null when any argument is empty or when
	 * loading the driver or logging in fails, logging the failure.
	 */
	private Connection getConnection(String dbServerName, String databaseName, String username, String password) {

		if(isDebugOn)
			System.out.println("[" + entity + "] Database Server==>"+dbServerName+ " Database Name==>"+databaseName+"  Database Username==>"+username+ "  Database Password==>"+"******");
		
		Connection conn = null;
	
		try{
			if( (dbServerName == null) || (dbServerName.length() == 0)
																						
				|| (databaseName == null)   || (databaseName.length() == 0)
				|| (username == null)   	|| (username.length() == 0)
				|| (password == null)		|| (password.length() == 0) )
				{
					return null;
				}
			
			Class.forName (driver);
			
			// For server abc and database sales this gives the jtds prefix, abc with the
			// .database.windows.net suffix, port 1433 and /sales.
			String strUrl = firstUrl + dbServerName + ".database.windows.net" + ":" + dbPort + "/" + databaseName;

			// ssl=authenticate makes jTDS require encryption and a server certificate signed by a
			// trusted CA.
			if( (ssl != null) && ("true".equalsIgnoreCase(ssl)) )
				strUrl += ";ssl=authenticate";
				
			if(isDebugOn)
				System.out.println("[" + entity + "] getConnection url==>"+strUrl);
			
			String url;
		   
			url = new String(strUrl);
		
			if( (url == null) || (url.length() == 0) )
			 	return null;

			Properties info = new Properties();
			info.put( "user", username );
			info.put( "password", password );
				
			// User and password go in Properties rather than the URL, so the URL printed in debug
			// output does not contain them.
			conn =  DriverManager.getConnection(url, info);
			
			if(conn == null)
				return null;
			
        	// Read uncommitted lets the monitoring selects read without waiting on other sessions'
        	// locks. Only selects run, so turning auto-commit off leaves nothing to commit.
        	conn.setAutoCommit(false);
            conn.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);

		}catch(Exception e){
			System.err.println("[" + entity + "] Failed to establish a MsSql databaseName connection with " + dbServerName);
			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", entity, errMsg);
			return null;
		}
		
	return conn;
	}
	
/**
 * Runs the resource aggregate over all rows of sys.dm_db_resource_stats and returns column 1,
 * max(end_time), trimmed. It returns null if the query fails, and on success it closes the
 * statement, the result set and the connection.
 */
private String getLastRecordTime(Connection conn){
		
		String queryMax = null;    	
		Statement stmt = null;
		ResultSet resultSet = null;
		
		String query = "select max(end_time) as 'maximum_end_time',AVG(avg_cpu_percent) AS 'Average CPU Utilization In Percent',MAX(avg_cpu_percent) AS 'Maximum CPU Utilization In Percent',AVG(avg_data_io_percent) AS 'Average Data IO In Percent',MAX(avg_data_io_percent) AS 'Maximum Data IO In Percent',AVG(avg_log_write_percent) AS 'Average Log Write Utilization In Percent', MAX(avg_log_write_percent) AS 'Maximum Log Write Utilization In Percent', AVG(avg_memory_usage_percent) AS 'Average Memory Usage In Percent', MAX(avg_memory_usage_percent) AS 'Maximum Memory Usage In Percent' from sys.dm_db_resource_stats";
		
		if(isDebugOn)
			System.out.println("[" + entity + "] Firsttime query DB resources ==>"+query);
		
		try {
			
			if(conn == null)
				return null;
			
			stmt = conn.createStatement();
			
			if(stmt == null)
				return null;
			
			resultSet = stmt.executeQuery(query);
			
			if(resultSet == null)
				return null;
			
			// An aggregate without GROUP BY yields one row, so the loop body runs once.
			while(resultSet.next()){
				 queryMax = resultSet.getString(1).trim();
				 
				 if(queryMax != null && queryMax.length() != 0)
					 queryMax = queryMax.trim();
			
			}// End of while
			
			try {
					stmt.close();
					resultSet.close();
					conn.close();				
				} catch (SQLException e) {
					e.printStackTrace();
				}
			
		}catch(Exception e){
			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", entity, errMsg);
		}

		
		return queryMax;
	}
	
	
	/**
	 * Aggregates the rows whose end_time is later than queryMax, returns four averages and
	 * advances firstTimeHash for dbName to the new max(end_time). If no row is newer,
	 * max(end_time) comes back null: the stored time is kept and the list holds four -5.0 values.
	 */
	private ArrayList getQueryResources(String dbName, Connection conn, String queryMax){
		ArrayList resourceDetails = null;
		
		Statement stmt = null;
		ResultSet resultSet = null;
		
		// The averages land in columns 2, 4, 6 and 8 because each AVG is followed by its matching
		// MAX.
		String query = "select max(end_time) as 'maximum_end_time',AVG(avg_cpu_percent) AS 'Average CPU Utilization In Percent',MAX(avg_cpu_percent) AS 'Maximum CPU Utilization In Percent',AVG(avg_data_io_percent) AS 'Average Data IO In Percent',MAX(avg_data_io_percent) AS 'Maximum Data IO In Percent',AVG(avg_log_write_percent) AS 'Average Log Write Utilization In Percent', MAX(avg_log_write_percent) AS 'Maximum Log Write Utilization In Percent', AVG(avg_memory_usage_percent) AS 'Average Memory Usage In Percent', MAX(avg_memory_usage_percent) AS 'Maximum Memory Usage In Percent'  from sys.dm_db_resource_stats where end_time > '"+queryMax+"' ";
		
		if(isDebugOn)
			System.out.println("[" + entity + "] Next time query DB resources ==>"+query);
		
		try {
			
			if(conn == null || queryMax == null || queryMax.length() == 0)
				return null;
			
			stmt = conn.createStatement();
			
			if(stmt == null)
				return null;
			
			resultSet = stmt.executeQuery(query);
			
			if(resultSet == null)
				return null;
			
			
			double avg_cpu_percent = -5.0;
			double avg_data_io_percent = -5.0;
			double avg_log_write_percent = -5.0;
			double avg_memory_usage_percent = -5.0;
			
			while(resultSet.next()){
				 String queryMax1 = resultSet.getString(1);
				 
				 if(queryMax1 != null && queryMax1.length() != 0){
					 
					 queryMax1 = queryMax1.trim();
					 
					 avg_cpu_percent = EgLangInfo.getDoubleValue(resultSet.getString(2).trim());
					 avg_data_io_percent = EgLangInfo.getDoubleValue(resultSet.getString(4).trim());
					 avg_log_write_percent = EgLangInfo.getDoubleValue(resultSet.getString(6).trim());
					 avg_memory_usage_percent = EgLangInfo.getDoubleValue(resultSet.getString(8).trim());
					 
					 // Storing the new maximum makes the next cycle cover only rows after it, so
					 // successive windows do not overlap.
					 firstTimeHash.put(dbName, queryMax1);
					 
				 }
					 
			}// End of while
			
			resourceDetails = new ArrayList(); // list order must be same as mc
			
			resourceDetails.add(new Double(avg_cpu_percent));
			resourceDetails.add(new Double(avg_data_io_percent));
			resourceDetails.add(new Double(avg_log_write_percent));
			resourceDetails.add(new Double(avg_memory_usage_percent));
			
			try {
					stmt.close();
					resultSet.close();
					conn.close();				
				} catch (SQLException e) {
					e.printStackTrace();
				}
			
		}catch(Exception e){
			e.printStackTrace();
			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", entity, errMsg);
		}
		
		return resourceDetails;
	}

	
	/**
	 * Splits the three pipe-separated parameters and pairs them by position. Names db1|db2, users
	 * u1|u2 and passwords p1|p2 give db1 -> [u1, p1] and db2 -> [u2, p2]. It returns null if any
	 * list is empty or the counts differ, such as three names with two users.
	 */
	private Hashtable getDBCredential(String strDbName, String strDbUserName, String strDbPassword) {
		
		Hashtable DBCred_DD = new Hashtable();
		
		ArrayList dbNameList = myTokenizer(strDbName, "|");
		ArrayList dbUserNameList = myTokenizer(strDbUserName, "|");
		ArrayList dbPasswordList = myTokenizer(strDbPassword, "|");
		
		if( (dbNameList == null) || (dbNameList.size() == 0)
			|| (dbUserNameList == null) || (dbUserNameList.size() == 0)
			|| (dbPasswordList == null) || (dbPasswordList.size() == 0))
			 return null;
		
		if( (dbNameList.size() != dbUserNameList.size()) || (dbNameList.size() != dbPasswordList.size()))
			return null;
		
		int dbNameListSize = dbNameList.size();
		
		for(int dbNameSq = 0; dbNameSq < dbNameListSize; dbNameSq++){
			
			String dbName = (String)dbNameList.get(dbNameSq);
			String dbUserName = (String)dbUserNameList.get(dbNameSq);
			String dbPass = (String)dbPasswordList.get(dbNameSq);
			
			// A position with any blank part is skipped: with names a|b, users x| and passwords
			// p|q, only a is stored.
			if( (dbName == null) || (dbName.length() == 0) 
				|| (dbUserName == null) || (dbUserName.length() == 0)
				|| (dbPass == null) || (dbPass.length() == 0) )
				continue;
			
			dbName = dbName.trim();
			dbUserName = dbUserName.trim();
			dbPass = dbPass.trim();
			
			ArrayList dbUserPassList = new ArrayList();
			dbUserPassList.add(dbUserName);
			dbUserPassList.add(dbPass);

			// A repeated name keeps the user and password from its last position.
			DBCred_DD.put(dbName, dbUserPassList);
			
		}//------------- end of db name list ----------------
		
		
		return DBCred_DD;
	}


/**
 * Splits on the literal separator, not a regex, and trims each piece. Empty pieces are kept, so
 * a||b gives [a, , b] and a trailing separator adds an empty last item. A null or empty input
 * gives an empty list, and text without the separator gives one item.
 */
public ArrayList myTokenizer(String str, String seperator){
		
		ArrayList alOut = new ArrayList();
		int nStartPos = 0;
		int nSepIdx = -1;
		try {
			if((str == null) || str.length() == 0)
				return new ArrayList();
			
			
			String substr = null;
			nSepIdx = str.indexOf(seperator);
			while(nSepIdx >= 0) {
				substr = str.substring(nStartPos, nSepIdx).trim();
				alOut.add(substr);
				nStartPos = nSepIdx + seperator.length();
				nSepIdx = str.indexOf(seperator, nStartPos);
			}
			substr = str.substring(nStartPos).trim();
			alOut.add(substr);			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return alOut;
	}

	/**
	 * Matching ignores case and surrounding spaces; a null or empty state returns -5.0.
	 */
	private double getDatabaseStatus(String strDbStatus) {
		double doubdb_stu = -5.0;
		
		//Normal maps to 1, Limited to 2, any other state to 3
		try{
			
			if( (strDbStatus == null) || (strDbStatus.length() == 0) )
				return doubdb_stu;
			
			strDbStatus = strDbStatus.trim();

			if(strDbStatus.equalsIgnoreCase("Normal"))
					doubdb_stu = 1.0;
			else if(strDbStatus.equalsIgnoreCase("Limited"))
					doubdb_stu = 2.0;
			else
					doubdb_stu = 3.0;
			
			}catch(Exception e){
					e.printStackTrace();
			}
		
		return doubdb_stu;
	}
	
}
