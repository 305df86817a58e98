/*
 * Counts blocked PostgreSQL lock waits, grouped by the mode of the lock that is blocking them, and
 * reports one count per mode. The constructor turns the parameters into a JDBC URL and connection
 * properties. Each computeMeasures call checks the server version once to pick a query, runs it,
 * and keeps a separator-joined detail row per wait in ddHash under its blocking mode.
 * PgLockTest_DD reads ddHash to upload those rows. freeTest replaces ddHash.
 */
package unnamed;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

public class PgLockTest extends GenericTest {

	private String pgsqlURL 	= 	"" ;
	private String pgsqlUser 	= 	"" ;
	private String pgsqlPW 		=	"" ;
	private String pgsqlDbName  = 	"" ;
	private String ssl			=	"false";
	private String debugFlag	=	"";
	private String query		=	"";
	private String pgsqlDriver	=	"";
	/**
	 * Holds the lock query while it is built on the first successful call; afterwards only query
	 * is used.
	 */
	StringBuffer strBuff=null;

	private PgHelper help 	= null;
	private Properties props= null;
	
	/**
	 * Maps each blocking mode to its detail rows; PgLockTest_DD reads it directly. computeMeasures
	 * does not clear it, so modes absent from a later call keep their old rows until freeTest
	 * runs.
	 */
	public Hashtable ddHash = new Hashtable();
	
	/**
	 * Static, so every instance shares one separator; the constructor loads it while it is still
	 * empty.
	 */
	private static String fieldSep = new String("");
	private static String sync0    = new String("x");

	/**
	 * The eight modes reported on every call: each gets a count, or 0 when no blocked wait
	 * involves it.
	 */
	private static String[] defLocks=  
	{   "AccessShareLock",
	    "RowShareLock",
	    "RowExclusiveLock",
	    "ShareUpdateExclusiveLock",
	    "ShareLock",
	    "ShareRowExclusiveLock",
	    "ExclusiveLock",
	    "AccessExclusiveLock"
  	};

	/**
	 * Working copy of defLocks; reported modes are removed from it, so only the leftover modes are
	 * reported as 0.
	 */
	private ArrayList infolist = new ArrayList();
	private boolean debug = false;
	private boolean check = false;
	/**
	 * Used as is if the version string does not parse as a double, so a value that fails to parse
	 * selects the older query.
	 */
	private double psgrsVersion = 8.0;

	//Populate Connection properties using param key values
	public PgLockTest(String[] params) {
		super(params);
		// One measure group per call; each mode is reported as its own measure through
		// addNewMeasure.
		setMeasureCount(1);
		props  	= new Properties();
		help  	= new PgHelper(params);
 		pgsqlUser 		= getValueForParam("username");
		pgsqlPW         = getValueForParam("password");
		pgsqlDbName     = getValueForParam("dbName");
		debugFlag       = getValueForParam("debug");
		ssl = getValueForParam("ssl");
		pgsqlDriver 	= "org.postgresql.Driver";

		//convert Null entries specified to blank value	(i.e "")
		if  (pgsqlUser==null || pgsqlUser.equalsIgnoreCase("NULL") || pgsqlUser.equalsIgnoreCase("none") )
			pgsqlUser = "";

		if ( pgsqlDbName==null || pgsqlDbName.equalsIgnoreCase("NULL") || pgsqlDbName.equalsIgnoreCase("none")  )
			pgsqlDbName = "";

		if (pgsqlPW==null || pgsqlPW.equalsIgnoreCase("NULL") || pgsqlPW.equalsIgnoreCase("none"))
			pgsqlPW = "";

		//get debug Flag
		if (debugFlag==null){
			debug	=	false;
		}else if(debugFlag!=null && (debugFlag.equalsIgnoreCase("true") || debugFlag.equalsIgnoreCase("yes"))){
			debug =	true;
		}else{
			debug	=	false;
		}

		//Make PostgreSQL connection string
		pgsqlURL = "jdbc:postgresql://"+targetHost+":"+portNo+"/"+pgsqlDbName;
		props.setProperty("user",pgsqlUser);
		props.setProperty("password",pgsqlPW);
		// The ssl property is set only when the parameter is "true"; otherwise the driver default
		// applies.
		if(ssl != null && ssl.equalsIgnoreCase("true")) {
			props.setProperty("ssl",ssl);
		}
		
		// The length is checked again inside the lock, so when several instances are built at
		// once, only one of them loads the separator.
		if(fieldSep.length() == 0) {
			synchronized (sync0) {
				if(fieldSep.length() == 0) {
					EgTesterInfo tinfo = new EgTesterInfo("agent");
					fieldSep = tinfo.getDDSeparator1();
				}
			}
		}
	}
	
	private boolean isFirstTime = true;
	@Override
	public void computeMeasures(Hashtable hashtable) {
		Connection con 	= null;
		Statement st = null;
		ResultSet rs = null;
		// isFirstTime is cleared only after the query is built, so a null version returns early
		// and the lookup runs again on the next call.
		if (isFirstTime) {
			   String strVersion = help.getDBVersion(pgsqlDriver,props, pgsqlURL);
				if(strVersion == null) {
					 logToErrorFile("INFO",entity + " failed to find version detail for URL:" + pgsqlURL,
							 				targetHost);
					 return;
				}
				try {
					psgrsVersion = Double.parseDouble(strVersion);
				} catch (Exception e) {
				}
				boolean isAbove92 = false;
				// The version string is compared as a number: "9.6" gives 9.6, which is at least
				// 9.2, so the newer query is used; "9.1" selects the older one.
				if(psgrsVersion >= 9.2){
					isAbove92 = true;
				}  
				
				System.out.println("pgLockTest isPostgresabove92  -----:"+isAbove92);	
				if(isAbove92){
					// Pairs each ungranted lock (waiting) with a granted lock held by another pid
					// on the same database and relation or the same transaction id. Each side is
					// joined to pg_stat_activity for the database name, user and query text.
					strBuff=new StringBuffer("SELECT waiting_stm.datname AS database_name,waiting.locktype AS waiting_locktype,");
					strBuff.append("waiting.relation::regclass AS waiting_table,waiting_stm.query  AS waiting_query,");
					strBuff.append("waiting.mode AS waiting_mode,waiting.pid AS waiting_pid,waiting_stm.usename AS waiting_username,");
					strBuff.append("blocking.locktype AS blocking_locktype,blocking.relation::regclass   AS blocking_table,blocking_stm.query AS blocking_query,");
					strBuff.append("blocking.mode AS blocking_mode,blocking.pid AS blocking_pid,blocking_stm.usename AS blocking_username,");
					strBuff.append("(CASE WHEN blocking.granted = 'f' THEN 'False' WHEN blocking.granted = 't' THEN 'True' ELSE 'Unknown' END) AS blocking_granted FROM pg_catalog.pg_locks AS waiting JOIN pg_catalog.pg_stat_activity AS waiting_stm ON (");
					strBuff.append("waiting_stm.pid = waiting.pid) JOIN pg_catalog.pg_locks AS blocking ON ((waiting.\"database\" = blocking.\"database\"");
					strBuff.append(" AND waiting.relation  = blocking.relation) OR waiting.transactionid = blocking.transactionid)");
					strBuff.append(" JOIN pg_catalog.pg_stat_activity AS blocking_stm ON (blocking_stm.pid = blocking.pid) WHERE NOT waiting.granted");
					strBuff.append(" AND waiting.pid <> blocking.pid AND blocking.granted ='t'");
				}else {
					strBuff=new StringBuffer("SELECT waiting_stm.datname AS database_name,waiting.locktype AS waiting_locktype,");
					strBuff.append("waiting.relation::regclass AS waiting_table,waiting_stm.current_query  AS waiting_query,");
					strBuff.append("waiting.mode AS waiting_mode,waiting.pid AS waiting_pid,waiting_stm.usename AS waiting_username,");
					strBuff.append("blocking.locktype AS blocking_locktype,blocking.relation::regclass   AS blocking_table,blocking_stm.current_query AS blocking_query,");
					strBuff.append("blocking.mode AS blocking_mode,blocking.pid AS blocking_pid,blocking_stm.usename AS blocking_username,");
					strBuff.append("(CASE WHEN blocking.granted = 'f' THEN 'False' WHEN blocking.granted = 't' THEN 'True' ELSE 'Unknown' END) AS blocking_granted FROM pg_catalog.pg_locks AS waiting JOIN pg_catalog.pg_stat_activity AS waiting_stm ON (");
					strBuff.append("waiting_stm.procpid = waiting.pid) JOIN pg_catalog.pg_locks AS blocking ON ((waiting.\"database\" = blocking.\"database\"");
					strBuff.append(" AND waiting.relation  = blocking.relation) OR waiting.transactionid = blocking.transactionid)");
					strBuff.append(" JOIN pg_catalog.pg_stat_activity AS blocking_stm ON (blocking_stm.procpid = blocking.pid) WHERE NOT waiting.granted");
					strBuff.append(" AND waiting.pid <> blocking.pid AND blocking.granted ='t'");
				}
				query = strBuff.toString();
				isFirstTime= false;
		}
		
		Hashtable hash1 = new Hashtable();
		ArrayList columnsList = new ArrayList();
		// While check is false, the list is refilled with all eight modes on each call, undoing
		// the removals made by the last call.
		if(check == false) {
			infolist.clear();
			for(int i=0;i<defLocks.length;i++) {
				String defInfo = defLocks[i];
				infolist.add(defInfo);
			}
		}
		ArrayList measureList = null;
		// Refers to the same list object as infolist, not a copy; removals below change infolist.
		measureList = infolist;
		try {
			//Connect to PostgreSQL
			Class.forName(pgsqlDriver);
			try {
				// A failed connection is ignored here; con stays null and is logged just below.
				con = DriverManager.getConnection(pgsqlURL, props);
			}catch(Exception e){
				
			}

			if(con == null) {
				logToErrorFile("ERROR",entity," Connection is null for for targetHost :"+
						targetHost+" reportingName :"+reportingName+" Port :"+portNo);
				// This return is inside the outer try, so the finally block still runs its
				// null-tolerant closes.
				return;
			}
			
			try {
				st = con.createStatement();
			}catch(Exception e){
				closeST(st);
				closeConn(con);
				e.printStackTrace();
				return ;
			}
			rs = st.executeQuery(query);
			while(rs.next()){
				// Columns are read by position, so the order must match the SELECT list of both
				// query versions.
				String database_name=rs.getString(1);
				String waiting_locktype=rs.getString(2);
				String waiting_table=rs.getString(3);
				String waiting_query=rs.getString(4);
				String waiting_mode=rs.getString(5);
				String waiting_pid=rs.getString(6);
				String waiting_username=rs.getString(7);
				String blocking_locktype=rs.getString(8);
				String blocking_table=rs.getString(9);
				String blocking_query=rs.getString(10);
				String blocking_mode=rs.getString(11);
				String blocking_pid=rs.getString(12);
				String blocking_username=rs.getString(13);
				String blocking_granted=rs.getString(14);
				
				// null, the text "null", an empty string or "NaN", ignoring case, are all replaced
				// by "-" so that no field in the joined row is blank.
				database_name = (database_name == null || database_name.equalsIgnoreCase("null")
						|| database_name.equalsIgnoreCase("") || database_name.equalsIgnoreCase("NaN")
						|| database_name.length() == 0) ? "-" : database_name;
				
				waiting_locktype = (waiting_locktype == null || waiting_locktype.equalsIgnoreCase("null")
						|| waiting_locktype.equalsIgnoreCase("") || waiting_locktype.equalsIgnoreCase("NaN")
						|| waiting_locktype.length() == 0) ? "-" : waiting_locktype;
				
				waiting_table= (waiting_table == null || waiting_table.equalsIgnoreCase("null")
						|| waiting_table.equalsIgnoreCase("") || waiting_table.equalsIgnoreCase("NaN")
						|| waiting_table.length() == 0) ? "-" : waiting_table;
								
				waiting_query= (waiting_query == null || waiting_query.equalsIgnoreCase("null")
						|| waiting_query.equalsIgnoreCase("") || waiting_query.equalsIgnoreCase("NaN")
						|| waiting_query.length() == 0) ? "-" : waiting_query;
								
				waiting_mode= (waiting_mode == null || waiting_mode.equalsIgnoreCase("null")
						|| waiting_mode.equalsIgnoreCase("") || waiting_mode.equalsIgnoreCase("NaN")
						|| waiting_mode.length() == 0) ? "-" : waiting_mode;
								
				waiting_pid= (waiting_pid == null || waiting_pid.equalsIgnoreCase("null")
						|| waiting_pid.equalsIgnoreCase("") || waiting_pid.equalsIgnoreCase("NaN")
						|| waiting_pid.length() == 0) ? "-" : waiting_pid;
								
				waiting_username = (waiting_username == null || waiting_username.equalsIgnoreCase("null")
						|| waiting_username.equalsIgnoreCase("") || waiting_username.equalsIgnoreCase("NaN")
						|| waiting_username.length() == 0) ? "-" : waiting_username;
								
				blocking_locktype = (blocking_locktype == null || blocking_locktype.equalsIgnoreCase("null")
						|| blocking_locktype.equalsIgnoreCase("") || blocking_locktype.equalsIgnoreCase("NaN")
						|| blocking_locktype.length() == 0) ? "-" : blocking_locktype;
								
				blocking_table = (blocking_table == null || blocking_table.equalsIgnoreCase("null")
						|| blocking_table.equalsIgnoreCase("") || blocking_table.equalsIgnoreCase("NaN")
						|| blocking_table.length() == 0) ? "-" : blocking_table;
								
				blocking_query = (blocking_query == null || blocking_query.equalsIgnoreCase("null")
						|| blocking_query.equalsIgnoreCase("") || blocking_query.equalsIgnoreCase("NaN")
						|| blocking_query.length() == 0) ? "-" : blocking_query;
				
				blocking_mode = (blocking_mode == null || blocking_mode.equalsIgnoreCase("null")
						|| blocking_mode.equalsIgnoreCase("") || blocking_mode.equalsIgnoreCase("NaN")
						|| blocking_mode.length() == 0) ? "-" : blocking_mode;
								
				blocking_pid = (blocking_pid == null || blocking_pid.equalsIgnoreCase("null")
						|| blocking_pid.equalsIgnoreCase("") || blocking_pid.equalsIgnoreCase("NaN")
						|| blocking_pid.length() == 0) ? "-" : blocking_pid;
								
				blocking_username = (blocking_username == null || blocking_username.equalsIgnoreCase("null")
						|| blocking_username.equalsIgnoreCase("") || blocking_username.equalsIgnoreCase("NaN")
						|| blocking_username.length() == 0) ? "-" : blocking_username;

				blocking_granted = (blocking_granted == null || blocking_granted.equalsIgnoreCase("null")
						|| blocking_granted.equalsIgnoreCase("") || blocking_granted.equalsIgnoreCase("NaN")
						|| blocking_granted.length() == 0) ? "-" : blocking_granted;
				
				// Joins 13 fields with fieldSep; blocking_mode is not in the row because it is the
				// key the row is stored under.
				String row = database_name + fieldSep +waiting_locktype + fieldSep 
						     +waiting_table + fieldSep
						     +waiting_query + fieldSep +waiting_mode + fieldSep +waiting_pid + fieldSep
						     +waiting_username + fieldSep +blocking_locktype + fieldSep + blocking_table  + fieldSep 
						  +blocking_query  + fieldSep +blocking_pid + fieldSep
						  +blocking_username + fieldSep + blocking_granted;
					
				
				ArrayList templist = new ArrayList();
				// The count in hash1 and the row list in ddHash grow together. On the first row of
				// a mode in a call, ddHash gets a new list, replacing rows from earlier calls.
				// Example: two ExclusiveLock rows give a count of 2 and a two-row list.
				if(hash1.containsKey(blocking_mode)){
					int value=((Integer)hash1.get(blocking_mode)).intValue();
					value=value+1;
					hash1.put(blocking_mode, new Integer(value));
					ArrayList alist = (ArrayList)ddHash.get(blocking_mode);
					alist.add(row);
					ddHash.put(blocking_mode, alist);
				}else{
					hash1.put(blocking_mode, new Integer(1));
					templist.add(row);
					ddHash.put(blocking_mode, templist);
				}
			}
			
		Set key   = null;
		String info  = null;
		Integer val   = null;
		ArrayList measureList1 = new ArrayList();		
		if (hash1!=null && hash1.size()>0){
			key = hash1.keySet();
			Iterator itr  = key.iterator();
			while (itr.hasNext()){
				info = (String)itr.next();
				val = (Integer)hash1.get(info);

				measureList1= new ArrayList();
				measureList1.add(new Double(val.intValue()));
				if (debug){
					System.out.println("[PgLockTest]"+ "====> info====>" +info+"=====>measureList===="+">"+measureList1);
				}
				// Each mode found is reported with its count, including any mode not in defLocks.
				// It is then taken off measureList so it is not also reported as 0.
				addNewMeasure(info,measureList1);
				if(measureList.contains(info)){
					measureList.remove(info);
			}
		}
		// Reports 0 for the default modes that had no blocked waits. Example: with ExclusiveLock 2
		// and RowShareLock 1, the other six get 0.
		if(measureList != null && measureList.size()>0){
			for(int i=0;i<measureList.size();i++){
				info = (String)measureList.get(i);
				val = new Integer(0);
				measureList1= new ArrayList();
				measureList1.add(new Double(val.intValue()));
				if (debug){
					System.out.println("[PgLockTest]"+ "====> info====>" +info+"=====>measureList===="+">"+measureList1);
				}
				addNewMeasure(info,measureList1);
			}
		}
	  }else{
		
			// The query returned no rows, so all eight default modes are reported as 0.
			for(int i=0;i<measureList.size();i++)
			{
				info = (String)measureList.get(i);
								
				val = new Integer(0);
				measureList1= new ArrayList();
				measureList1.add(new Double(val.intValue()));
				
				if (debug)
				{
					System.out.println("[PgLockTest]"+ "====> info====>" +info+"=====>measureList===="+">"+measureList1);
				}
				addNewMeasure(info,measureList1);
			}
	    }
			// The finally block closes these again; the helpers skip null and swallow exceptions,
			// so closing twice is harmless.
			closeRS(rs);
			closeST(st);
			closeConn(con);
		}catch (Exception e){
			// Any failure while querying or reporting ends the call here. Measures already added
			// stay added.
			logToErrorFile("[PgLockTest] compute Measure()","Exception while uploading ",e.toString());
	 }finally {
			try {
				closeRS(rs);
				closeST(st);
				closeConn(con);
			} catch (Exception e) {
				e.printStackTrace();
			}
		 }
  }

	/**
	 * Closes the result set if it is not null and swallows any exception. closeST and closeConn
	 * follow the same pattern for statements and connections.
	 */
	void closeRS(ResultSet rs){
		try{
			if(rs!=null){
				rs.close();
			}
			rs = null;
		}catch(Exception e){
			rs = null;
		}
	}
	
	void closeST(Statement st){
		try{
			if(st!=null){
				st.close();
			}
			st = null;
		}catch(Exception e){
			st = null;
		}
	}
	
	void closeConn(Connection con){
		try{
			if(con!=null){
				con.close();
			}
			con = null;		
		}catch(Exception e){
			con = null;
		}
	}
	
	
	@Override
	public void freeTest() {
	  // Drops all drill-down rows. Row lists handed out earlier are not changed.
	  ddHash=new Hashtable();
	
	}
	
	/**
	    Method which can be used for testing purpose
	**/
	public static void main(String args[]){
		// Runs one collection with the command-line arguments as the test parameters. The result
		// table is passed in but is not read afterwards.
		PgLockTest  myclass	= new PgLockTest(args);
		Hashtable	result  = new Hashtable();
		myclass.computeMeasures(result);
	
	}

}
