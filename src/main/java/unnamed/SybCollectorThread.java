/*
 * Runs as a background thread for one host:port pair, keyed as "host:port" in the static tables of
 * EgSybaseTest. Each pass does four steps. It reloads user, password and period from
 * EgSybaseTest.params, builds an eight-flag string from the enabled tests, and reuses or opens a
 * connection. It then executes a monitoring procedure. The procedure's server messages reach
 * parseMessage through a message handler and fill per-category strings. After a successful run,
 * storeMeasures converts those strings to number lists or keyed tables, puts them into
 * EgSybaseTest.measures, and records the collection time. stopThread ends the loop, after which
 * the connection is closed.
 */
package unnamed;

import com.eg.IniFile;
import com.sybase.jdbcx.SybConnection;
import com.sybase.jdbcx.SybMessageHandler;
import com.sybase.jdbcx.SybStatement;

import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

public class SybCollectorThread extends Thread {
	private String host 				= "";
	private String port 				= "";
	private String user				= "";
	private String pwd 				= "";
	private long measurePeriod 			= 0;
	/**
	 * Lookup key for the shared params, enabledTests, measures and lastCollectTime tables.
	 */
	private String sybInstanceKey 		= "";
	
	private String driver 				= "com.sybase.jdbc2.jdbc.SybDriver";
		
	// String variable to hold the data recevied in messages
	private String networkStats			= "";
	private String lockStats			= "";
	private String dataCacheStats 		= "";
	private String procedureCacheStats 	= "";
	private String deviceStats			= "";
	private String transactionStats 	= "";
	private String transactionLogStats	= "";
	private String tasksStats				= "";

	// Connection object for executing the procedure
	private SybConnection conn			= null; 
		
	// flag to stop the thread...
	private boolean stopMe				= false;
		
	public SybCollectorThread () {}
	
	public SybCollectorThread(String host,String port) {
		this.host = host;
		this.port = port;
		this.sybInstanceKey = host + ":" + port;
	}
	
	public void run () {
			
		while(!stopMe) {
			
			updateTestParams();
			
			// A period of 0 means no parameters have been loaded yet. The thread polls again every
			// 10 seconds without connecting.
			if(this.measurePeriod > 0) {				
				
				String testFlags = getTestFlags();
				
				// Milliseconds become whole seconds for the procedure argument, e.g. 300000 ms
				// gives 300.
				long sec = (measurePeriod/1000);
						
				boolean conCreate = createConn();
				if(!conCreate) {
					// Connection creation failed...
					System.out.println("SybCollectorThread: Sybase connection creation failed,wait: " + measurePeriod);	
					waitFor(measurePeriod);
					continue;
				}
					
				boolean exeStat = collectMeasures (sec, testFlags);
					
				// A successful pass does not sleep here, so the pace of the loop depends on how
				// long the procedure call takes. Only failures wait a full period before retrying.
				if (exeStat) {
					storeMeasures();
					storeCollectTime();						
				}
				else {
					System.out.println("Sybase Procedure execution failed, wait" + measurePeriod);																				
					waitFor(measurePeriod);
				}
					
			} // if
			else { // measure period is 0 so wait for some time
				waitFor(10000);
			}
		} // while
			
		closeConn();		
	}
	
	
	public void stopThread() {
		stopMe=true;
	}

	/**
	 * An interruption is printed and swallowed, so the loop simply continues.
	 */
	private void waitFor(long period) {
		try {
			Thread.currentThread().sleep(period);				
		} catch(Exception ex) {
			ex.printStackTrace();
		}	
	}
	
	/**
	 * Keeps an open connection as is. Only a newly opened one gets the temp table and trace setup.
	 * A failed temp table is only reported and does not fail the connect. Returns false when no
	 * open connection could be obtained or an exception occurs.
	 */
	private boolean createConn() {
		
		boolean ret = true;
		
		try {
			if(conn == null || conn.isClosed()) {
				conn = null;
				conn = getConnection(host, port, user, pwd);
				if(conn == null || conn.isClosed()) {
					conn = null;
					ret = false;						
				}
				else {
					// create temporary table
					boolean succ = createTempTable();
					if(!succ) 
						System.out.println("Unable to create temp tables for sybase monitoring.");
					
					executeTraceOn();					
				}
			} //if
		}catch(Exception ex) {
			ret = false;
		}
		
		return ret;			
	}
	
	/**
	 * Expects user at index 0, password at 1 and a Long period in milliseconds at 2. With no entry
	 * for this key, the previous values stay in place.
	 */
	private void updateTestParams() {
		
		// Get the latest params from the test
		Vector v = (Vector) EgSybaseTest.params.get(this.sybInstanceKey);
		if(v == null)
			return;
		this.user  = (String) v.elementAt(0);				
		this.pwd   = (String) v.elementAt(1);
		this.measurePeriod = ((Long) v.elementAt(2)).longValue();				
	}
	
	/**
	 * Runs once per new connection. A failure is printed but not returned, so collection still
	 * proceeds.
	 */
	private void executeTraceOn()
	{
		SybStatement stmt = null;
		
		try
		{
		   if (conn == null) return ;
		   stmt = (SybStatement) conn.createStatement(); 
		   
		   stmt.execute("dbcc traceon(8399)");		   
		}
		catch(Exception e)
		{
		   System.out.println("dbcc traceon(8399) execution failed");
		   e.printStackTrace();
		}
		finally
		{
		   if (stmt != null)
		   {
			   try
			   {
			      stmt.close();
				  stmt = null;
			   }catch(Exception e){e.printStackTrace();}
		   }
		}
		System.out.println("After completion of dbcc traceon(8399)");
	}
	
	
	/**
	 * The drop may fail, for example when the table does not exist yet, and that failure is
	 * ignored. Only a failed create makes this return false.
	 */
	private boolean createTempTable() {
					
		int output = 0;
		SybStatement stmt = null;
		boolean ret = true;
		try {
		    if(conn == null) return false;	
		    
		    stmt = (SybStatement) conn.createStatement();
			String str = "drop table tempdb.dbo.egtempmonitor";
			try {
				output = stmt.executeUpdate(str);
			}catch(Exception ex) {
				ex.printStackTrace();
			}//try-catch
			
			str = "create table tempdb.dbo.egtempmonitor(field_name char(79),group_name char(25),value int)";			
			
			output = stmt.executeUpdate(str);
		    
		} catch(Exception ex) {
			ex.printStackTrace();
			ret = false;
		}		
		
		finally { // Close the statement...
			if( stmt != null) 
				try { 
					stmt.close(); 
				} catch(Exception ex) { 
					ex.printStackTrace();
				}
		}//finally
		return ret;		
	}

	private boolean collectMeasures(long sec,String testFlags) {
		int result = 0;
		SybStatement stmt = null;
    
		try {
			if(conn == null) return false;
			// Every server message on this connection is routed to parseMessage, and each one is
			// returned unchanged to the driver. The measures arrive through these messages, not
			// through the update count.
			conn.setSybMessageHandler(new SybMessageHandler(){
				public SQLException messageHandler(SQLException sqle) {
					if(sqle != null) {
						parseMessage(sqle.getMessage());												
					}
			
					return sqle;
				}//messageHandler
			});
			
			String dbname=""; 
			// The ini file is read on every collection. A blank DB_NAME makes the call fall back
			// to the master database.
			IniFile iniFileObj1 = new IniFile(EgConfigInfo.egAgentConfigDir + "eg_sybase.ini");
	  		dbname = iniFileObj1.getValue("EG_SYBASE","DB_NAME");
			stmt = (SybStatement) conn.createStatement();
			
			String p = "";
			if(dbname.length() > 0) {
				// For example, sec 300 with flags "0,1,0,0,0,0,0,1" produces:
				// master.dbo.sp_egmonitor 300,'0,1,0,0,0,0,0,1'.
				p = dbname+".dbo.sp_egmonitor "+ sec + ",'" + testFlags + "'";
			}
			else
				p = "master.dbo.sp_egmonitor "+ sec + ",'" + testFlags + "'";
			
			result = stmt.executeUpdate(p);
			
			return true;
		}catch(Exception ex) {
			ex.printStackTrace();				
		} finally {  // close the statement
	  	
			if( stmt != null) 
				try { 
					stmt.close(); 
				} catch(Exception ex) { 
					ex.printStackTrace();
				}
		} // finally
				
		return false;
		
	} // collectMeasures


	/**
	 * Returns eight comma-separated 0/1 flags in the same order as the storeMeasures slots:
	 * network, lock, data cache, procedure cache, device, transaction, transaction log, tasks.
	 * With only LockTest and TasksTest enabled it returns "0,1,0,0,0,0,0,1". With no entry for
	 * this key it returns an empty string.
	 */
	private String getTestFlags() {
	
		String val = "";
		Vector v = (Vector) EgSybaseTest.enabledTests.get(this.sybInstanceKey);
		if(v == null) {
			// some error in getting data
			val = "";
			
		} else {
	
			if (v.contains("NetworkTest"))
				val = "1";		
			else
				val = "0";
			if (v.contains("LockTest"))
				val += ",1";		
			else 
				val += ",0";		
			if (v.contains("DataCacheTest"))
				val += ",1";		
			else 
				val += ",0";		
			if (v.contains("ProcedureCacheTest"))
				val += ",1";		
			else 
				val += ",0";		
			if (v.contains("DeviceTest"))
				val += ",1";		
			else 
				val += ",0";		
			if (v.contains("TransactionTest"))
				val += ",1";		
			else 
				val += ",0";		
			if (v.contains("TransactionLogTest"))
				val += ",1";		
			else 
				val += ",0";		
			if (v.contains("TasksTest"))
				val += ",1";		
			else 
				val += ",0";		
		
		}
		
		return val;
	}
	
	protected void finalize() throws Throwable {
		closeConn();		
		super.finalize();
	}
	
	private void closeConn() {
		
		try {
			// close the connection when the thread is stopped
			if(conn != null) {
				conn.close();
				conn =  null;
			}
		} catch(java.lang.Exception e) {
			e.printStackTrace();
		} catch ( java.lang.Throwable t ) {
			t.printStackTrace();
		}		
	}
	/**
	 * The first store creates an eight-slot Vector. Later stores overwrite the existing Vector's
	 * slots in place. Slots 2 (data cache) and 4 (device) hold Hashtables, and the rest hold
	 * ArrayLists of Doubles.
	 */
	private void storeMeasures() {
		// fill in the measures		
		
		if ( !EgSybaseTest.measures.containsKey(this.sybInstanceKey) ) {

			Vector temp	= new Vector(8);			
			temp.add(0,getNetworkStats());
			temp.add(1,getLockStats());
			temp.add(2,getDataCacheStats());
			temp.add(3,getProcedureCacheStats());
			temp.add(4,getDeviceStats());
			temp.add(5,getTransactionStats());
			temp.add(6,getTransactionLogStats());
			temp.add(7,getTasksStats());
			 		 
			EgSybaseTest.measures.put(this.sybInstanceKey,temp);
			
		} else {		

			Vector v = (Vector) EgSybaseTest.measures.get(this.sybInstanceKey);
			if(v == null)
				return;			
			
			v.set(0,getNetworkStats());
			v.set(1,getLockStats());
			v.set(2,getDataCacheStats());
			v.set(3,getProcedureCacheStats());
			v.set(4,getDeviceStats());
			v.set(5,getTransactionStats());
			v.set(6,getTransactionLogStats());
			v.set(7,getTasksStats());
		}
		
		// Clearing is required because data_cache and device messages append. Without it, values
		// would pile up across runs.
		networkStats	= "";
		lockStats		= "";
		dataCacheStats 	= "";
		procedureCacheStats = "";
		deviceStats		= "";
		transactionStats   = ""; 
		transactionLogStats = "";
		tasksStats			= "";

	} // storeMeasures
	
	
	private void storeCollectTime() {
		long t = System.currentTimeMillis();							
		EgSybaseTest.lastCollectTime.put(this.sybInstanceKey,new Long(t));
	}
	
	/**
	 * Accepts only messages that split on '=' into exactly two tokens, so a message with a second
	 * '=' or none is ignored, as are unknown names. For example, "lock=1,2,3" sets lockStats to
	 * "1,2,3". The data_cache and device categories join repeated messages with '|'. All other
	 * categories keep only the last value.
	 */
	private void parseMessage(String msg) {
		StringTokenizer st = new StringTokenizer(msg,"=");
		if(st == null || (st.countTokens() != 2))
			return;
		String name = st.nextToken();
		String value = st.nextToken();
		if(name.equalsIgnoreCase("network"))
			networkStats = new String(value);		
		else if(name.equalsIgnoreCase("lock"))
			lockStats = new String(value);
		else if(name.equalsIgnoreCase("data_cache"))
			if(dataCacheStats.length() == 0)
				dataCacheStats = new String(value);
			else
				dataCacheStats += "|" + (new String(value));
		else if(name.equalsIgnoreCase("procedure_cache"))
			procedureCacheStats = new String(value);
		else if(name.equalsIgnoreCase("device"))
			if(deviceStats.length() == 0) 
				deviceStats = new String(value);
			else
				deviceStats += "|" + (new String(value));
		else if(name.equalsIgnoreCase("transaction"))
			transactionStats = new String(value);
		else if(name.equalsIgnoreCase("transaction_log"))
			transactionLogStats = new String(value);
		else if(name.equalsIgnoreCase("tasks"))
			tasksStats = new String(value);
	
	}
	/**
	 * Builds a TDS URL from host and port with the iso_1 charset. Any failure is printed and
	 * yields null, which createConn treats as a failed connect.
	 */
	private SybConnection getConnection(String host,String port,String user,String pwd) {
		SybConnection con = null;
		try{
			Class.forName(driver);
			
			String connectionUrl = "jdbc:sybase:Tds:" + host + ":" + port;
    	
			Properties sysProps = new Properties();
    			
    		sysProps.put("user", user);
    		sysProps.put("password", pwd);
    		sysProps.put("charset", "iso_1");    	
    		sysProps.put("IS_CLOSED_TEST", "INTERNAL");    	
			con = (SybConnection) DriverManager.getConnection(connectionUrl,sysProps);
    		
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		
		return con;
	}
	
	private ArrayList getNetworkStats() {
		return getMeasures(networkStats);
	}
	private ArrayList getLockStats() {
		return getMeasures(lockStats);
	}	
	private Hashtable getDataCacheStats() {
		return getInfoMeasures(dataCacheStats);	
	}
	private ArrayList getProcedureCacheStats() {
		return getMeasures(procedureCacheStats);
	}	
	private Hashtable getDeviceStats() {
		return getInfoMeasures(deviceStats);
	}
	private ArrayList getTransactionStats() {
		return getMeasures(transactionStats);
	}	
	private ArrayList getTransactionLogStats() {
		return getMeasures(transactionLogStats);
	}	
	private ArrayList getTasksStats() {
		return getMeasures(tasksStats);
	}		
	
	/**
	 * Splits on commas with EgSybaseTest.getTokens and parses each token as a double. A blank or
	 * unparseable token becomes -1.0, so positions keep their meaning. A null or empty token list
	 * returns an empty list.
	 */
	private ArrayList getMeasures(String measureData) {
		ArrayList measure = null;

		ArrayList tokens = EgSybaseTest.getTokens(measureData,",");		

		int numDevice = 0;		
		if (tokens == null || (numDevice = tokens.size())==0) 			
			return new ArrayList(); //no proper data send back empty array
		
		measure = new ArrayList(numDevice);
				
		String str = "";
		double val = -1;
		for (int i=0; i < numDevice; i++) {				
					
			// add the value for the key
			val = -1;				
			str = (String) tokens.get(i);
					
			try {
				if(str.trim().length() > 0)
					val = Double.parseDouble(str);					
			} catch (Exception e){
				e.printStackTrace();
			}

			measure.add(new Double(val));
		}
		return measure;
	}
	
	
	/**
	 * Each '|' part is read as "key:values". Because the part splits on every ':', only the first
	 * two pieces count, so "a:1:2" gives key "a" with values "1". For example, "c1:10,20|c2:5"
	 * gives c1 mapped to [10.0, 20.0] and c2 mapped to [5.0]. Parts with a blank key are skipped,
	 * and a repeated key keeps its last values.
	 */
	private Hashtable getInfoMeasures(String measureData) {
		Hashtable measure = null;

		// dataCache string, tokenised by '|', each token will talk about information of a cache
		StringTokenizer st = null;

		st = new StringTokenizer(measureData,"|");
	
		if (st == null) 			
			return null;
		
		int numDevice = st.countTokens();
		measure = new Hashtable(numDevice);
				
		String token ="";
		String key		= "";
		String val 		= "";		
		StringTokenizer st1 = null;
			
		for (int i=0; i < numDevice; i++) {				
					
			// add the value for the key
			
			token = st.nextToken();
					
			key = "";
			val = "";
			st1 = new StringTokenizer(token,":");					
			if (st1 != null) {
						
				if(st1.hasMoreTokens())
					key = st1.nextToken();
				if(st1.hasMoreTokens())
					val		= st1.nextToken();		
						
				if (key != null && key.trim().length()>0) {
					measure.put(key,getMeasures(val));
				}
			}
		}
		return measure;
	}
	
	/**
	 * Formats seconds as HH:MM:SS. For example, 3725 gives remSec 125 and remSec1 5, which
	 * produces "01:02:05". 90 produces "00:01:30".
	 */
	private String getSampleInterval(long sec) {
		String interval = "";
			
		if(sec < 60) 
			interval = "00:00:" + getFormattedValue(sec);
		else if(sec < (60 * 60)) {
			long remSec = sec % 60;				
			if(remSec == 0) 
				interval = "00:" + getFormattedValue( sec / 60) + ":00";
			else				
				interval = "00:" + getFormattedValue( (sec - remSec) / 60) + ":" + getFormattedValue(remSec);
		} else { // greater than 1 hour
			long remSec = sec % (60*60);
			if(remSec == 0)
				interval = getFormattedValue( sec / (60 * 60)) + ":00:00";
			else {
		
				long remSec1 = remSec % 60;
			
				if(remSec1 == 0 )
					interval = getFormattedValue( (sec - remSec) / (60 * 60)) + ":" + getFormattedValue( remSec / 60) + ":00";
				else
					interval = getFormattedValue( (sec - remSec) / (60 * 60)) + ":" + getFormattedValue( (remSec - remSec1) / 60) + ":" + getFormattedValue( remSec1);
			}										
		}
			
		return interval;
	}
	
	/**
	 * Pads only values under 10. Larger values print in full, so 100 hours shows as "100".
	 */
	private String getFormattedValue(long value) {
		return (value < 10 ? "0" + value : String.valueOf(value));
	}
	
	/**
	 * Calls run directly, not start, so the loop runs on the calling thread and blocks until it is
	 * stopped.
	 */
	public static void main(String args[]){
		new SybCollectorThread("192.168.10.235","5002").run();
	}
}
