/*
 * Measures, for each configured database reached through the jTDS JDBC driver, whether a
 * connection and a query succeed and how long each takes. The constructor reads the target
 * parameters, pairs a comma-separated database list with a list of queries, and builds the driver
 * properties. computeMeasures then runs executeQuery once per database and passes the six
 * resulting values to addNewMeasure. Once EstablishConnection has settled on a URL, it is kept in
 * useoption, and later calls reuse it with only the database name swapped. A connection failure
 * stores its stack trace in sqlNetDDHash under the database name, and SqlAzuNetTest_DD reads it
 * from there.
 */
package unnamed;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

public class SqlAzuNetTest extends GenericTest {

	private  String 	dbName        	= "";        
	private  String 	userName;
	private  String 	password;
	private  String 	domain 			= "none";
	private  String 	instance 		= "default";
	private  String 	ssl 			= "false";
	/**
	 * Last URL built by EstablishConnection. Later calls use it as a template and replace only the
	 * database segment.
	 */
	public  String 		useoption = "";
	/**
	 * Stays true until EstablishConnection settles on a URL, and while it is true every
	 * executeQuery builds the URL afresh.
	 */
	private  boolean 	firstTime 		= true;
	private  boolean 	isNTLMv2 		= false;
	private  Properties infoProperties;
	ArrayList 			dbList 			= null;
	String queryStmt = "";
	/**
	 * Holds the query for each database, matched by index with dbList. The constructor pads it so
	 * it is never shorter than dbList.
	 */
	ArrayList queries = new ArrayList();
	private boolean 	flag = true ; 
	/**
	 * All databases share these measure fields, so executeQuery resets them at its start before it
	 * measures each one.
	 */
	int           availability   		= 0;
	double              responseTime  	= 0;
	/**
	 * Keyed by the database name cut from a failing URL, and each value holds a single stack-trace
	 * text. newConnection fills it and freeTest replaces it.
	 */
	public 	Hashtable<String, ArrayList<String>> sqlNetDDHash = new Hashtable<String, ArrayList<String>>(); //contains DD for sql agentless
	int dbConnAvailable  = 0;
	double dbConResTime  = 0;
	int qryProAvailable  = 0;
	double qryExecTime  = 0;
	int noOfRecords = 0;
	private boolean isMultipleDB = false;
	private boolean checkSqlAzureVersion = true;
	private int msgLogCounter = 0;
	private boolean isValidSqlAzureVersion = false;


	public SqlAzuNetTest(String args[]) {
		super(args);
		setMeasureCount(measureCount);
		queryStmt		= "SELECT @@version";
		dbList			= new ArrayList();

		userName 	  = super.getValueForParam("user");
		password 	  = super.getValueForParam("password");
		instance 	  = super.getValueForParam("instance");
		domain 		  = super.getValueForParam("domain");
		
		// A parameter that is absent, or given as "NULL" or "none" in any case, is treated as an
		// empty string.
		if (userName == null || userName.equalsIgnoreCase("NULL") || userName.equalsIgnoreCase("none"))  userName = "";
		if (password == null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none")) password = "";
		if (instance == null || instance.equalsIgnoreCase("NULL") || instance.equalsIgnoreCase("none")) instance = "";
		if (domain == null || domain.equalsIgnoreCase("NULL") || domain.equalsIgnoreCase("none")) domain = ""; 
		
		String isntlm = super.getValueForParam("isntlmv2");
        if(isntlm != null && 
                (isntlm.trim().equalsIgnoreCase("true") || isntlm.trim().equalsIgnoreCase("yes") || isntlm.trim().equalsIgnoreCase("y"))
                )
        	isNTLMv2=true;
        else 
        	isNTLMv2=false;
		
		String qry = super.getValueForParam("query");
		if(qry == null || qry.equals(""))
		{
			qry = "select @@version"; // default query
		}
		queryStmt = qry;
		
		// A trimmed y, yes or true in any case becomes "true", which getConString checks; any
		// other value is kept as given.
		ssl = super.getValueForParam("ssl");
		if(ssl != null && 
				(ssl.trim().equalsIgnoreCase("y") || ssl.trim().equalsIgnoreCase("yes") || ssl.trim().equalsIgnoreCase("true"))
		)
		{
			ssl = "true";
		}
		
		dbName = super.getValueForParam("database_name");
		if(dbName == null || dbName.equalsIgnoreCase("") || dbName.length() == 0)
		{
			System.out.println("DB name is null or empty for " + entity+" give proper DB name....");
			logToErrorFile("ERROR: ", "DB name is null or empty for " + entity,"");
		}
		//MultipleDB - S
		if (dbName.indexOf(",") > -1) {
			isMultipleDB = true;
		}
		
		if (isMultipleDB) {
			dbList 			= new ArrayList();
			// Names are trimmed, so "a, b" gives [a, b]. StringTokenizer skips empty tokens
			// between consecutive commas.
			StringTokenizer stkn = new StringTokenizer(dbName,",");
			while (stkn.hasMoreElements()) {
				String element = ((String)stkn.nextElement()).trim();
				dbList.add(element);
			}
		} else {
			dbList.add(dbName);
		}
		
		//MultipleDB - E
		System.out.println("dbList::"+dbList +"::size::"+dbList.size());
		// Queries may be separated by "~#~", which is turned into ";", or by ";" directly. For
		// example, "q1~#~q2" yields [q1, q2].
		queryStmt = findAndReplaceString(queryStmt, "~#~", ";");
		StringTokenizer st = new StringTokenizer(queryStmt, ";");
		while (st.hasMoreTokens())
		{
			queries.add(st.nextToken());
		}
		int qrySize = queries.size();
		int dbSize = dbList.size();
		String q = null;
		q = "SELECT @@VERSION";
		// Pads the list with SELECT @@VERSION so every database has a query. Three databases with
		// one query give [q1, SELECT @@VERSION, SELECT @@VERSION]. Queries beyond the database
		// count are never run, since computeMeasures loops over dbList.
		while(qrySize < dbSize) {queries.add(q);qrySize = queries.size();}
		// Must run after userName, password, domain and isNTLMv2 are set, because it copies them
		// into the driver properties.
		infoProperties                = getvalue();
		needAgentlessDD = true;
	}
	
	/**
	 * Replaces the error table with an empty one, so SqlAzuNetTest_DD no longer sees entries
	 * stored before this call.
	 */
	public void freeTest() 
	{
		sqlNetDDHash		= new Hashtable();
	}
	
	/**
	 * The properties are handed to the driver on every connect. useNTLMv2 is stored as the text
	 * "true" or "false".
	 */
	private Properties getvalue()
	{
		Properties prop = new Properties();
		if(!domain.equalsIgnoreCase("none"))
		{
			prop.put("user", userName);
			prop.put("password",password);
			prop.put("domain",domain);
			prop.put("useNTLMv2", isNTLMv2+"");
		}else{
			prop.put("user", userName);
			prop.put("password",password);
		}
		return prop;
	}
	
	/**
	 * Runs a single measurement pass with an empty counter table.
	 */
	public static void main(String[] args) 
	{
		SqlAzuNetTest s = new SqlAzuNetTest(args);
		s.computeMeasures(new Hashtable());
	}
	
	/**
	 * Databases are processed in list order. An exception that escapes one iteration ends the
	 * loop, so later databases get no measure in that pass.
	 */
	public void computeMeasures(Hashtable countersInfo)
	{
		try 
		{
			for(int i =0; i < dbList.size(); i++)
			{
				String dbNme = (String)dbList.get(i);
				ArrayList result = executeQuery(dbNme, (String)queries.get(i));
				addNewMeasure(dbNme, result);
			}
		}
		catch (Exception e)
		{
			System.out.println("got exception in executeTest() method");
			e.printStackTrace();
		}
	}

	/**
	 * Repeatedly appends the text before the next match plus the replacement, then appends
	 * whatever follows the last match. For example, "a~#~b" searched for "~#~" and replaced with
	 * ";" gives "a;b", and an empty input returns an empty string.
	 */
	private String findAndReplaceString(String inputString, String searchString, String replaceString)
	{
		StringBuffer 	outputString		= new StringBuffer();
		StringBuffer 	tempString			= new StringBuffer();
		String 			tempSearchString	= inputString;

		while(tempSearchString.indexOf(searchString) > -1)
		{
			outputString = tempString.append(tempSearchString.substring(0, tempSearchString.indexOf(searchString)) + replaceString);
			tempSearchString = tempSearchString.substring(tempSearchString.indexOf(searchString) + searchString.length(), tempSearchString.length());
		}

		if (tempSearchString.length() > 0)
			outputString = tempString.append(tempSearchString);

		return outputString.toString();
	}
		
	/**
	 * Loads and registers the jTDS driver on each call, then connects with the given properties.
	 * On failure it records the stack trace, logs the error and returns null instead of throwing.
	 */
	private Connection newConnection(String data, Properties properties) throws SQLException 
    {
    	Connection connection = null;
    	long startcon = System.currentTimeMillis();//get the constart time
		try 
		{
        	Driver driver = (Driver)Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();
            DriverManager.registerDriver(driver);     
            connection = driver.connect(data, properties);
            return connection;
        }
        catch (Exception e) 
        {
        	String message = EgInstallInfo.getStackTraceAsString(e);
        	// The key is the text between the last "/" and the following ";". This relies on the
        	// ";charset=utf8" that every URL built here carries, so ".../sales;charset=utf8" gives
        	// "sales".
        	String  hostname = data.substring(data.lastIndexOf("/")+1, data.length());
        	hostname =hostname.substring(0, hostname.indexOf(";"));
        	ArrayList tmpArr = new ArrayList();
        	tmpArr.add(message);
        	sqlNetDDHash.put(hostname, tmpArr);
        	System.out.println("Error  while getting connection for MsSQLNet Test..."+e.getMessage());
        	logToErrorFile("ERROR", entity + " Error  while getting connection targetHost :"+targetHost +" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance,e.getMessage().toString());
        	// A failure that took 60 seconds or more is logged a second time as a stuck connection
        	// attempt.
        	long endcon = System.currentTimeMillis();//get to check how long it takes to give exception
     		if ((endcon-startcon) >= 60000) {
     			System.out.println("MsSQL net test got stuck while getting connection...");
     			logToErrorFile("ERROR", entity + " Got stuck while getting connection... targetHost :"+targetHost +" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance,e.getMessage().toString());
     			startcon = endcon;
     		}
    	} 
	    return null;
	}

	/**
	 * Copies the connection time into responseTime. For a passive test, every measure is
	 * overwritten with -5 instead.
	 */
	private void resetValue(){
		responseTime = dbConResTime;
		if(isPassive){
			availability = -5;
			responseTime = -5;
			dbConResTime = -5;
			qryProAvailable  = -5;
			qryExecTime  = -5;
			noOfRecords = -5;
		}
	}
	public ArrayList executeQuery(String dbNme, String qry)
    {
		ArrayList histTableRow = new ArrayList();
		ResultSet resultSet = null;
		Statement stmt = null;
		Connection conn = null;
		String url = "";
		//initiate measures...
		availability   		= 0;
		responseTime		= -5;
		dbConnAvailable = -5;
		dbConResTime    = -5;
		qryProAvailable = -5;
		qryExecTime     = -5;
		noOfRecords     = -5;
		try 
		{
			// get the connection...
			if(firstTime){
				url = EstablishConnection(targetHost, instance,dbNme,portNo);
			}else{
				// Swaps only the database segment of the saved URL, so ".../old;charset=utf8" with
				// dbNme "b" becomes ".../b;charset=utf8".
				String strURL = useoption;
				int len = strURL.length();
				int i = strURL.lastIndexOf('/');
				int j = strURL.indexOf(';');
				if(j >= 0)
					url = strURL.substring(0, i+1) + dbNme + strURL.substring(j);
				else
					url = strURL.substring(0, i+1) + dbNme;
			}
			
			if( url == null )
		    {
	    		updateResultsMain(dbNme);
		    }
	    	
			
			// The timer starts before connecting, so both dbConResTime and responseTime include
			// connection setup.
			long startcon = System.currentTimeMillis();//get the constart time
			try{
				conn = newConnection(url, infoProperties);				
			}
			catch(Exception e){
				dbConnAvailable = 0;
				dbConResTime = -5;
			}
			
			if(conn == null)
			{
				resetValue();
	    		return updateResultsMain(dbNme);
			}
			// Auto-commit is off, so the commit made before each close ends the read transaction.
			conn.setAutoCommit(false);
			conn.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
			
			dbConnAvailable = 100;
			dbConResTime 	= (double) (System.currentTimeMillis() - startcon)/ 1000.0;
			if(dbConnAvailable < 100)
				availability  	= 0;
			else
				availability  	= 100;		
			
			
			try{
				stmt = conn.createStatement();
			}
			catch(Exception e){
				if(conn != null)
				{
				    conn.commit();
			    	try{
			    		conn.close();
			    	}catch(Exception ex) {ex.printStackTrace();}
			    }
				logToErrorFile("Error :",entity + " Failed to create statement targetHost :"+targetHost +" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance,e.toString());
				e.printStackTrace();
		    	resetValue();
	    		updateResultsMain(dbNme);
			}
			long startQuery = System.currentTimeMillis();//get the constart time
			if(stmt != null) resultSet = stmt.executeQuery(qry);
			if(resultSet != null)
			{
				// qryExecTime covers only executeQuery itself. The row-counting loop that follows
				// counts toward responseTime but not toward qryExecTime.
				noOfRecords = 0;
				qryProAvailable = 100;
				qryExecTime = (double) (System.currentTimeMillis() - startQuery)/ 1000.0;
				try
				{
					// If reading rows fails, the count is set to zero but the query stays marked
					// as available.
					while(resultSet.next())
						noOfRecords++;
				}catch(Exception e1) { noOfRecords = 0; }
			}
			else
			{
				qryProAvailable = 0;
				qryExecTime = -5;
			}
						
    	    long endQuery = System.currentTimeMillis();//get the end time of the query
			// responseTime spans connection, query and row counting, all measured from startcon.
			if(availability == 100)
				responseTime = (double) (endQuery - startcon)/ 1000.0;
			else
				responseTime = -5;
			
			if(resultSet != null)
			{
				try{
		            resultSet.close();
		    	}catch(Exception e) {e.printStackTrace();}
			}
			if( stmt != null)
	    	{
	    		try{
		            stmt.close();
		    	}catch(Exception e) {e.printStackTrace();}
	    	}
	        if(conn != null)
	        {
	        	conn.commit();
		    	try{
		    		conn.close();
		    	}catch(Exception e) {e.printStackTrace();}
		    }
    	   
	        // The returned list is built from the measure fields after the result set, statement
	        // and connection are closed.
	        histTableRow = updateResultsMain(dbNme);
	      }
		catch(Exception e)
		{
			logToErrorFile("Error :",entity + " execute query targetHost :"+targetHost +" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance,e.toString());
	    	e.printStackTrace();
	    	if(resultSet != null){try{resultSet.close();}catch(Exception ex) {ex.printStackTrace();}}
	    	if(stmt != null){try{stmt.close();}catch(Exception ex) {ex.printStackTrace();}}
			try{
	    		conn.close();
	    	}catch(Exception e1) {System.out.println("Connection already closed..........");}
	    	
	    	// After a failure, the measures pass through resetValue before being reported.
	    	resetValue();
	    	histTableRow = updateResultsMain(dbNme);
	    	flag = true;
		}
		return histTableRow;
	}				

	/**
	 * Returns six Doubles in a fixed order: availability, responseTime, dbConnAvailable,
	 * dbConResTime, qryProAvailable, qryExecTime. computeMeasures passes this list on unchanged,
	 * so the order must be kept.
	 */
	public ArrayList updateResultsMain(String dbNme) {
		ArrayList answer = new ArrayList();
	
		answer.add(new Double(availability));
		answer.add(new Double(responseTime));
		answer.add(new Double(dbConnAvailable));		
		answer.add(new Double(dbConResTime));
		answer.add(new Double(qryProAvailable));
		answer.add(new Double(qryExecTime));


		return answer;
	}
	
	/**
	 * Appends ";ssl=request" when the constructor normalised ssl to "true", and otherwise returns
	 * the URL unchanged.
	 */
	private String getConString(String connectionURL)
	{
		 String data = "";
		if("true".equalsIgnoreCase(ssl))
		{
			connectionURL += ";ssl=request";
		}
			
		data = new String(connectionURL);
		return data;
	}


/**
 * Builds the connection URL and clears firstTime once the URL is settled. For the default instance
 * a port is required; without one it returns null and firstTime stays true, so the next call tries
 * again.
 */
private String EstablishConnection(String hostname, String host_instance,String dbName, String port_no){
		if (host_instance == null || host_instance.length() == 0 ||
			host_instance.equalsIgnoreCase("default") || host_instance.equalsIgnoreCase("none") ||
			host_instance.equalsIgnoreCase("NULL") )
		{
			if(port_no != null && !port_no.equalsIgnoreCase("NULL")){ // only for default instance, if user wants to specify port.
				firstTime		= false;
				useoption = "jdbc:jtds:sqlserver://"+hostname+":"+port_no+"/"+dbName+";charset=utf8";
				useoption		= getConString(useoption);
			}	
			else{ // if port is not provided just return null.
				return null;
			}
		}else{
			// With a named instance and a port, it tests two URLs with real connections: host:port
			// first, then the INSTANCE form. firstTime is cleared only if one of them connects,
			// and useoption holds the last URL tried in either case.
			if(port_no != null && !port_no.equalsIgnoreCase("NULL")){ // try with port.
				Connection conn= null;
				//first try with the port and see if it successfully connects.
				useoption = "jdbc:jtds:sqlserver://"+hostname+":"+port_no+"/"+dbName+";charset=utf8";  // try with port.
				useoption		= getConString(useoption);
				try{
					conn = newConnection(useoption, infoProperties);
				}catch(Exception e) {}
				
				if(conn == null){ // fall back to host \ instance.
					useoption = "jdbc:jtds:sqlserver://"+hostname+"/"+dbName+";INSTANCE="+host_instance+";charset=utf8";   
					useoption		= getConString(useoption);
					try{
						conn = newConnection(useoption, infoProperties);
					}catch(Exception e) {}
				}
								
				if(conn != null){
					firstTime		= false;
					try{
						conn.close();
					}catch(Exception r) {}
				}
			}
			else{
				// Without a port, the INSTANCE form is used directly, with no trial connection.
				firstTime		= false;
				useoption = "jdbc:jtds:sqlserver://"+hostname+"/"+dbName+";INSTANCE="+host_instance+";charset=utf8";                                                                                       
				useoption		= getConString(useoption);
			}	
		}
	return useoption;
}
}
