/*
 * Checks that each configured DB2 database is reachable and answers a query, timing the connection
 * and the query. The constructor builds two parallel lists, dbList and queryList, from the
 * database, additional_databases and query parameters. It pads queryList with a default catalog
 * query so that each database has one. computeMeasures then walks dbList: it connects over JDBC,
 * runs the matching query and counts the rows. It reports status, timing and row-count measures
 * through addNewMeasure. Failure reasons are kept in db2ServiceHash, which freeTest replaces with
 * an empty table.
 */
package unnamed;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class IBMDb2ServiceTest extends GenericTest{
private String user;
	
	private String password;
	private String dbName;
	private String queryStmt;
	/**
	 * Normalised to "none" in the constructor when it is missing, "NULL" or "none".
	 */
	private String additionalDb = "";
	/**
	 * Parallel lists: the query at index i runs against the database at index i; queries beyond
	 * the number of databases are never run.
	 */
	ArrayList dbList = new ArrayList();
	ArrayList queryList = new ArrayList();
	
	/**
	 * Maps a database name to a one-element list holding the stack trace text of its latest
	 * failure; a later failure for the same database overwrites the earlier one.
	 */
	public Hashtable db2ServiceHash = new Hashtable();
	
	private static final String DRIVER_CLASS = "com.ibm.db2.jcc.DB2Driver";
    private static final String URL_PREFIX = "jdbc:db2://";
    
public IBMDb2ServiceTest(String [] args){
	
		
		super(args);
		setMeasureCount(measureCount);
		
		user = getValueForParam("user");
		
		password = getValueForParam("password");
		dbName = getValueForParam("database");
		additionalDb = getValueForParam("additional_databases");
		
		String tmpQueryStmt = getValueForParam("query");
		
		// Default query, kept unless the query parameter is "none" in any case.
		queryStmt = "SELECT TABSCHEMA, TABNAME, TYPE, COLCOUNT, KEYCOLUMNS, KEYINDEXID, KEYUNIQUE FROM SYSCAT.TABLES WHERE TYPE = 'T'";
		
		if(!tmpQueryStmt.equalsIgnoreCase("none")){
			queryStmt= tmpQueryStmt;
		}
		
		if(additionalDb==null || additionalDb.equalsIgnoreCase("NULL") || additionalDb.equalsIgnoreCase("none")){
			additionalDb = "none";
		}
		
		// Every '|' in the query text becomes ','.
		queryStmt = queryStmt.replace('|',',');
		
		
		StringTokenizer tokens = null;
		
		System.out.println("additionalDb::"+additionalDb);
		
		
		// Pipe takes precedence over comma as the separator; e.g. database A with additional "B|C"
		// gives dbList [A, B, C]. Blank entries are dropped.
		if(additionalDb.indexOf("|")>-1){
			tokens = new StringTokenizer(additionalDb,"|");
		}else if(additionalDb.indexOf(",")>-1){
			tokens = new StringTokenizer(additionalDb,",");
		}
		
		String curString = "";
		
		if(tokens!=null) {
			
		
				dbList.add(dbName);
				
				while(tokens.hasMoreTokens()){
					curString = tokens.nextToken();
					
					if(curString!=null && curString.trim().length()>0){
						dbList.add(curString.trim());
					}
				}
				
		}else if(tokens==null) {	
			// A single additional name without separators is added as it is, unless it is "none".
			dbList.add(dbName);
			
			if(!additionalDb.equalsIgnoreCase("none")){
				dbList.add(additionalDb);
			}
		}
		
		
		
		
		// queries are separated by "~#~"
		queryStmt= findAndReplaceString(queryStmt, "~#~",";");
	    // After the replacement, both ';' and '~#~' split queries; e.g. "q1~#~q2" gives [q1, q2],
	    // and with dbList [A, B, C] the padding below adds the default for C.
	    tokens = new StringTokenizer(queryStmt,";");
		
		while(tokens.hasMoreTokens()){
			curString = tokens.nextToken();
			
			queryList.add(curString);
		}
		
		
		int queryListSize = queryList.size();
		int curSize = dbList.size();
		
		queryStmt = "SELECT TABSCHEMA, TABNAME, TYPE, COLCOUNT, KEYCOLUMNS, KEYINDEXID, KEYUNIQUE FROM SYSCAT.TABLES WHERE TYPE = 'T'";
		
		// databases without an own query use the default query
		for(int i=queryListSize; i<curSize; i++){
			queryList.add(queryStmt);
		}
}



	@Override
	public void computeMeasures(Hashtable measureValue) {
		
		try {
			System.out.println(entity+" :dbList:"+dbList+" targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
			
			System.out.println(entity+" :queryList:"+queryList+" targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
			
			
			
			// Each database gets its own connection, query and measure list. A failure is caught
			// inside the loop, so the next database is still tried.
			for(int j=0;j<dbList.size();j++){
				
				Connection conn = null;
				Statement stmt = null;
				ResultSet rs = null;
				
				// -5.0 marks a value that is not available; sqlQueryStatus starts at 0, so a
				// failed connection reports the query as failed.
				double connectionStatus=-5.0;
				double sqlQueryStatus=0.0;
				double databaseResponseTime=-5.0;
				double networkLatency=-5.0;
				double databaseLatency = -5.0;
				double queryResultStatus=-5.0;
				double queryResponseTime =-5.0;
				
				double rowCount = -5.0;	
				int rowsRetrieved=0;
				
				String db2CurrDb = (String) dbList.get(j);
				
				System.out.println(entity+" db2DbName :"+db2CurrDb);
				
				queryStmt=(String) queryList.get(j);
				
				try{
				
					// Timing starts before the driver is loaded and the connection is made, so
					// networkLatency covers both.
					long networkLatencyStartTimeMillis = System.currentTimeMillis();
					
					String DRIVER_URL  = URL_PREFIX + targetHost + ":" + portNo +"/" + db2CurrDb;				
					Class.forName(DRIVER_CLASS);			
								
					try{
						// On failure the stack trace text is stored under the database name and
						// connectionStatus becomes 0.
						conn = DriverManager.getConnection(DRIVER_URL, user,  password);
					}catch(Exception ex){
						
						ex.printStackTrace();
						
						String reason = EgInstallInfo.getStackTraceAsString(ex).toString();
						ArrayList reasonList = new ArrayList();
						reasonList.add(reason);
						db2ServiceHash.put(db2CurrDb, reasonList);
						
						System.out.println("db2ServiceHash :"+db2ServiceHash);
						
						connectionStatus =0.0;
						networkLatency = -5.0;
					}
					
				if(conn==null){						
						System.out.println("Error in getting database connection" );
					}
					
				
			
				System.out.println(entity+" :db2DbName:"+db2CurrDb+" targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
				System.out.println(entity+" :query:"+queryStmt+" targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
		
				
				long networkLatencyEndTimeMillis = System.currentTimeMillis();
				
				long queryExecutionStartTimeMillis = 0;
				
				long rowsFetchedEndTime = 0;
				
				
				if(conn!=null){
				
					connectionStatus= 100.0;
					
					queryExecutionStartTimeMillis = System.currentTimeMillis();
					
					try{
						stmt = conn.createStatement();
					}catch(Exception ex){
						
						logToErrorFile("ERROR:", entity+" Failed to Create Statement targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo, ex.toString());
						closeStmt(stmt);
						closeConn(conn);
						ex.printStackTrace();
					}
					
					// If createStatement failed, stmt is null and this throws; the reason is
					// recorded and the query status is reported as 0.
					try{
						rs = stmt.executeQuery(queryStmt);
					}catch(Exception ex){
						ArrayList reasonList = new ArrayList();
						reasonList.add(EgInstallInfo.getStackTraceAsString(ex).toString());
						db2ServiceHash.put(db2CurrDb, reasonList);
						logToErrorFile("ERROR:", entity+" Failed to Execute Query targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo, ex.toString());
						ex.printStackTrace();
					}
					
					
					// Connection time in seconds; e.g. 300 ms gives 0.3.
					networkLatency = (networkLatencyEndTimeMillis - networkLatencyStartTimeMillis)/1000.0;
					
					if(rs!=null){
						sqlQueryStatus = 100.0;
					
						try{
							
							// Any returned row sets queryResultStatus to 100; an empty result
							// leaves it at -5.0 and leaves queryResponseTime unset.
							while(rs.next()){
								queryResultStatus = 100.0;
								
								rowsRetrieved++;
							}
						}catch(Exception ex){
							// A fetch error reports zero rows, but a result status already set to
							// 100 stays.
							rowsRetrieved=0;
						}
						
						rowsFetchedEndTime = System.currentTimeMillis();
						
						if(queryResultStatus==100.0){
							// Measured from before createStatement to after the last row was read.
							queryResponseTime = (rowsFetchedEndTime - queryExecutionStartTimeMillis)/1000.0;
						}
						
					}else{
						sqlQueryStatus = 0.0;
						queryResultStatus = 0.0;
						queryResponseTime = -5.0;					
					}
					
					long queryExecutionEndTimeMillis = System.currentTimeMillis();
					
					// Connection, query and fetch together; e.g. a start at t and an end at t +
					// 1200 ms gives 1.2.
					databaseResponseTime = (queryExecutionEndTimeMillis - networkLatencyStartTimeMillis)/1000.0;
					
					rowCount = rowsRetrieved;
				}
						
				
				ArrayList measureList = new ArrayList();
				
				measureList.add(new Double(sqlQueryStatus));
				measureList.add(new Double(databaseResponseTime));
				
				// Only the first two measures are sent when measureCount is 2 or less.
				if(measureCount>2){
					measureList.add(new Double(connectionStatus));
					measureList.add(new Double(networkLatency));
					measureList.add(new Double(queryResultStatus));
					measureList.add(new Double(queryResponseTime));				
					measureList.add(new Double(rowCount));
				}
				
				addNewMeasure(db2CurrDb, measureList);
				
				System.out.println("Info :"+db2CurrDb+" Adding measureList :"+measureList);
				
				closeRS(rs);
				closeStmt(stmt);
				closeConn(conn);
				
				}catch(Exception e){
					
					// Reached for errors outside the inner catches, such as the driver class
					// failing to load. No measures are added for this database, but its reason is
					// stored.
					String reason = EgInstallInfo.getStackTraceAsString(e).toString();
					ArrayList reasonList = new ArrayList();
					reasonList.add(reason);
					db2ServiceHash.put(db2CurrDb, reasonList);
					
					logToErrorFile("ERROR", entity+" compute Measure() targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo, e.toString());
					e.printStackTrace();
					
				}
				
				finally{					
					closeRS(rs);
					closeStmt(stmt);
					closeConn(conn);
				}
			}
			
		} 
		catch (Exception e) {	
			e.printStackTrace();
		}
	

	
}
	/**
	 * Each close helper swallows any exception, so a failing close never stops the loop over
	 * databases.
	 */
	private void closeConn(Connection conn) {
		try{
			if(conn != null) 
				conn.close();
			conn = null;
		}catch(Exception ex){}
	}
	void closeRS(ResultSet rs) {
		try{
			if(rs != null) rs.close();
			rs = null;
		}catch(Exception ex){rs = null;}
	}
	void closeStmt(Statement stmt) {
		try{
			if(stmt != null) stmt.close();
			stmt = null;
		}catch(Exception ex){stmt = null;}
	}
	
	@Override
	public void freeTest(){
		
		// Drops the failure reasons collected so far.
		db2ServiceHash = new Hashtable();
	}
	
	
	
	/**
	 * Replaces every occurrence of key from left to right; e.g. "q1~#~q2" with ";" gives "q1;q2",
	 * and "a~#~" gives "a;".
	 */
	private String  findAndReplaceString(String tokenStr,String key, String replaceStr){
		
		StringBuffer distinctVendorBf = new StringBuffer();
		
		while(tokenStr.indexOf(key)>-1){
			distinctVendorBf.append(tokenStr.substring(0,tokenStr.indexOf(key))+replaceStr);
			tokenStr = tokenStr.substring(tokenStr.indexOf(key)+key.length(),tokenStr.length());
		}
		
		if(tokenStr.length()>0){
			distinctVendorBf.append(tokenStr);
		}
		
		return distinctVendorBf.toString();
	}
	
	
	public static void main(String args[]){
		
		IBMDb2ServiceTest serviceUrlTest = new IBMDb2ServiceTest(args);	
		
		// computeMeasures does not read this table; it is passed only to satisfy the signature.
		Hashtable hashtable = new Hashtable();
		serviceUrlTest.computeMeasures(hashtable);	
		
	}
	
	
}
