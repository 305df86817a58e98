/*
 * Collects per-database configuration from a SQL Server instance's master catalog over jTDS. The
 * results are cached in static maps shared by every object in the JVM, keyed by
 * reportingName:port:instance. Under a per-key lock, computeValues checks whether at least 90% of
 * the measure period has passed since the last attempt; if so it runs collectMeasures, otherwise
 * it reuses the cached Properties, which another object with the same key may have filled. Each
 * cached entry maps a database name to its other query columns joined by commas, with "-" for
 * nulls, and subclasses split that string after computeValues returns true.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

public class SqlDbCollection extends GenericTest
{
	String username;
	String password;
	Properties datacoll;
	/**
	 * Shared cache from index to Properties of database rows; written only after a fully
	 * successful query and cleared when the server has been up for less than one measure period.
	 */
	static Hashtable datacollHash = new Hashtable();
	/**
	 * Maps index to a Vector used only as a lock, so objects with the same index collect one at a
	 * time while different indexes do not block each other.
	 */
	private static Hashtable syncH = new Hashtable();
	/**
	 * Maps index to the millisecond time of the last collection attempt.
	 */
	private static Hashtable htLastTime = new Hashtable();
	/**
	 * Global lock guarding the creation of entries in syncH.
	 */
	private static String syncFlag = new String("sree!");
	String driver = "net.sourceforge.jtds.jdbc.Driver";
	String instance=null;
    String domain=null;
	String ssl=null;
	String firstUrl="jdbc:jtds:sqlserver://";
	String index = "";	
	private boolean isNTLMv2=false;
    private boolean connFlag     =false;
	int timeoutSecs = 120;	

	public SqlDbCollection(String[] args) 
	{
		super(args);	
		// Falls back to the "userName" parameter when "user" is absent.
		username=getValueForParam("user");
		if(username==null)
			username=getValueForParam("userName");

		password=getValueForParam("password");
		instance=getValueForParam("instance");
        domain=getValueForParam("domain");
		ssl=getValueForParam("ssl");
		// Cache key: objects configured with the same reporting name, port and instance share one
		// collection.
		index = reportingName + ":" + portNo + ":"+instance;	
		String isNTLMv2Str=getValueForParam("isntlmv2");
		// "true" or "yes", ignoring case and surrounding spaces, enable NTLMv2; anything else,
		// including a missing value, disables it.
		if(isNTLMv2Str !=null && (isNTLMv2Str.trim().equalsIgnoreCase("true") || isNTLMv2Str.trim().equalsIgnoreCase("yes")))
		{
			 isNTLMv2=true;
		}
		else
		{
			 isNTLMv2=false;
		}

		// "y" or "yes" become "true"; other values are passed on unchanged.
		if(ssl !=null && (ssl.trim().equalsIgnoreCase("y") || ssl.trim().equalsIgnoreCase("yes")))
		{
			ssl="true";
		}
		String tmout = getValueForParam("timeout(seconds)");
		// A missing, "NULL", "none" or non-numeric timeout falls back to 120 seconds.
		if(tmout==null || tmout.equalsIgnoreCase("NULL") || tmout.equalsIgnoreCase("none"))
			tmout="120";
		try{
			timeoutSecs = Integer.parseInt(tmout);
		}catch(Exception e){
			timeoutSecs=120;
		}
	}

	private boolean collectMeasures()
	{ 
		Connection	con = null;
		Statement	stmt = null;
		ResultSet 	rs = null;	
		Object tmp   = null;	   
        datacoll = new Properties();	   
		System.out.println(entity+" inside collectMeasures()"+new Date());
		String q ="select Name,DatabasePropertyEx(name,'Status') as 'Status',suser_sname(sid) as 'Owner',convert(nvarchar(11), crdate) + ' ' + convert(nvarchar(11), crdate,108) as 'CreateDate',DatabasePropertyEx(name,'Collation') as 'Collation',DatabasePropertyEx(name,'UserAccess') as 'UserAccess',DatabasePropertyEx(name,'Updateability') as 'Updateability',DatabasePropertyEx(name,'Recovery') as 'Recovery',DatabasePropertyEx(name,'IsAnsiNullDefault') as 'IsAnsiNullDefault',DatabasePropertyEx(name,'IsAutoClose') as 'IsAutoClose',DatabasePropertyEx(name,'IsRecursiveTriggersEnabled') as 'IsRecursiveTriggersEnabled', DatabasePropertyEx(name,'IsAutoShrink') as 'IsAutoShrink', DatabasePropertyEx(name,'IsAutoUpdateStatistics') as 'IsAutoUpdateStatistics', DatabasePropertyEx(name,'IsAutoCreateStatistics') as 'IsAutoCreateStatistics',DatabasePropertyEx(name,'IsTornPageDetectionEnabled') as 'IsTornPageDetectionEnabled',DatabasePropertyEx(name,'IsQuotedIdentifiersEnabled') as 'IsQuotedIdentifiersEnabled',cmptlevel from master.dbo.sysdatabases with (NOLOCK)" ;
		// DateDiff with SS counts seconds since the server started, whatever the column alias
		// says.
		String sysinfoTab = "Select  DateDiff(SS, sqlserver_start_time, GetDate()) Uptime_minutes From sys.dm_os_sys_info";
		try
		{  
			con = getConnection(driver , targetHost, portNo, "master", username, 	password, domain, instance,ssl,timeoutSecs);
			if( con == null )
			{
				connFlag =true;
				configError=true;
				return false;
			}
			try { stmt = con.createStatement(); }
			catch(Exception e) 
			{
				e.printStackTrace();
				closeStmt(stmt);
				closeConn(con);
				return false;
			}

			String firstCol=""; 
			double uptime =0.0;
			double uptimeInMillis=0.0;
			rs = stmt.executeQuery(sysinfoTab);
			while(rs.next()){
				uptime = stringToDouble(rs.getString(1));
			}
			closeRs(rs);
			rs = null;
			// Converts seconds to milliseconds for comparison with measurePeriod, e.g. 200 s gives
			// 200000.
			uptimeInMillis = uptime*1000;
			System.out.println(entity+" uptime::" + uptime +" uptimeInMillis::" + uptimeInMillis+"::measurePeriod::"+measurePeriod+new Date());
			// A server up no longer than one period, e.g. 200000 ms against a 300000 ms period,
			// was restarted recently, so the cached rows are discarded and nothing is reported
			// this time; an empty or unparsable uptime (0 or -5) takes the same path.
			if(uptimeInMillis<=measurePeriod)
			{
				System.out.println(entity + " uptimeInMillis::" + uptimeInMillis + "::measurePeriod::" + measurePeriod + "::>> Return>>" + new Date());
				closeStmt(stmt);
				closeConn(con);
				System.out.println(entity + " index::" + index + " We are removing the value" + new Date());
				datacollHash.remove(index);
				System.out.println(entity + " datacollHash::" + datacollHash + " Check the index now" + new Date());
				return false;
			}
			String col = null; 
			rs = stmt.executeQuery(q);
			ResultSetMetaData metaData = rs.getMetaData();
			int numberOfColumns = metaData.getColumnCount();
        	while( rs.next() )
			{
				col=null;
				firstCol = rs.getString(1);
				// Columns 2 onward are joined with commas and nulls become "-", e.g. "A", null,
				// "C" gives "A,-,C"; a later row with the same name overwrites an earlier one.
				for(int i = 2 ; i <= numberOfColumns ; i++)
				{
					String tempcol = rs.getString(i);
					if(tempcol==null)
					{
						tempcol="-";
					}
				   if( col != null )
					{
						col = col + "," + tempcol;
					} else {
						col = tempcol;
					}
				}
				datacoll.put(firstCol,col);
			} //end of while

		}catch( Exception e ) {
			e.printStackTrace();
			configError=true;
			return false;
		} finally { closeRs(rs); closeStmt(stmt); closeConn(con); }
		// Reached only after the query completes, so a failed attempt leaves the previous cache
		// entry in place.
		datacollHash.put(index, datacoll);
		return true;
	}

	public boolean computeValues()
	{
         boolean result=true;
		 connFlag = false;
		 // Double-checked creation: the unlocked get avoids the global lock once the key's Vector
		 // exists, and the second get under the lock stops two threads creating different Vectors
		 // for one key.
		 Vector v = (Vector)syncH.get(index);
		 if (v == null) 
		 {
			synchronized(syncFlag)
			 { // sync on flag and not on hashtable.
					v = (Vector) syncH.get(index);
					if (v == null)
					{
						v = new Vector();
						syncH.put(index, v);
					}
			} // sync flag
    	 }//end of if

		 if (v == null) {  return false;}
		 synchronized( v )
		 {
			long currTime     = System.currentTimeMillis();
			Long lastT = null;
			try
			{	
				lastT 	   = (Long)htLastTime.get( index );
			} 
	        catch(Exception e) { e.printStackTrace(); }
 				long lastL =0;
			if ( lastT!=null) 
				lastL=(lastT).longValue();
			long currtimediff = currTime - lastL;
			// The 0.90 factor tolerates slightly early scheduling, e.g. with a 300000 ms period a
			// call 270000 ms after the last still collects; on the first call the last time is 0,
			// so it collects.
			if ((currtimediff) >= (0.90*measurePeriod))
			{
				//update the lastime.
				//getting connection and collect values
				htLastTime.put(index, new Long(currTime)); 
				// The time is recorded before collecting, so a failed collection is not retried
				// until roughly one period later.
				result = collectMeasures();
			}
		}
		// Read even when no collection ran here, picking up what another object with the same
		// index stored.
		datacoll = (Properties)datacollHash.get(index);
		System.out.println(entity+" index::" + index +"::"+new Date());
		System.out.println(entity+" datacoll::"+datacoll+"::"+new Date());
		System.out.println(entity+" datacollHash::"+datacollHash+"::"+new Date());
		if (datacoll == null)
		{
			datacoll = new Properties(); // dummy;
			result = false;
		}

	  if( datacoll.size()==0)
      {
			result = false;
      }
      // connFlag is reset on each call, so it reports only a connection failure during this call's
      // collection.
      if( connFlag  )
      {
		   	logToErrorFile(entity, " MsSql db Connection  is null  "," Host IP Address is  " + targetHost );
			return false;
	  }

 	   return result;
	}

	public Connection getConnection(String driver,String hostname, String port, String dbname, String username, String password, String domain, String instance, int timeout) 
	{
		String url = ConnectionManager.establishConnection(entity, targetHost, username, password, this.instance,  dbname,  port,  instance, isNTLMv2, domain,  debug, timeout); 
		Properties props = ConnectionManager.getProperties( username, password, domain, isNTLMv2 );
		Connection con = ConnectionManager.getConnection(entity, targetHost, url, props, debug,timeout);
		return con;
	}
    /**
     * Builds the jTDS URL through ConnectionManager from instance, database, port and ssl, adds
     * login properties for user, domain and the NTLMv2 setting, and opens the connection with the
     * given timeout.
     */
    public Connection getConnection(String driver,String hostName, String port, String dbName, String username, String password, String domain, String instance,String ssl, int timeout) 
    {
        String url = ConnectionManager.establishConnection(entity, targetHost, username, password, instance,  dbName,  port,  ssl, isNTLMv2, domain,  debug, timeout);

        Properties props = ConnectionManager.getProperties(username, password, domain, isNTLMv2);
        Connection con = ConnectionManager.getConnection(entity, targetHost, url, props, debug,timeout);
		return con;
    }

 	/**
 	 * The close helpers ignore null and absorb close errors, so finally blocks can call them for
 	 * resources that were never opened.
 	 */
 	protected void closeRs(ResultSet rs ) { 
		if( rs == null ) return;
		try { 
			rs.close();
			rs = null;
	 	} catch(Exception e) { }
	}

	protected void closeStmt( Statement stmt ) {
		if( stmt == null ) return;
		try {
			stmt.close();
			stmt = null;
		} catch(Exception e) { e.printStackTrace(); }
		catch (Throwable e) { e.printStackTrace(); }
	}

	protected void closeConn(Connection con )
	{
		if( con == null ) return;
		try {
			con.close();
			con = null;
		} catch(Exception e) {	e.printStackTrace(); }
		catch (Throwable e) { e.printStackTrace(); }
	}

	protected double stringToDouble(String s){
		// Returns -5 for null or non-numeric text, e.g. "abc" gives -5.0.
		double def=-5.0d;
		double returnVal=def;
		try {
			returnVal = Double.parseDouble(s);
		} catch ( Exception e ) { returnVal = def; }
		return returnVal;
	}

	public static void main(String args[])
	{
		// Runs one collection directly, bypassing the throttle in computeValues.
		SqlDbCollection gm = new SqlDbCollection(args);
		boolean result = gm.collectMeasures();
	}

}
