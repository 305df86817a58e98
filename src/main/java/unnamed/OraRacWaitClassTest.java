/*
 * Samples Oracle cluster sessions that are actively waiting, groups them by instance and wait
 * class, and reports two values per group: how many sessions wait and the longest wait in seconds.
 * computeMeasures first checks the server version through getVersion, which uses its own
 * connection. It then runs one query, fills a per-run table of values and the longer-lived
 * ddHashtable of detail lines, and passes every group to addNewMeasure. Keys reported in a
 * successful run are kept in prevInfoList so a later failed run can report -1 for them.
 * ddHashtable lasts until freeTest replaces it, and OraRacWaitClassTest_DD reads it to upload the
 * detail lines.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class OraRacWaitClassTest extends GenericTest
{
	private String oraSid   = "";
	private String username = "";
	private String password = "";

	int defValue = -1;
	/**
	 * Shared by all instances and loaded once from the agent's tester settings; the empty string
	 * means it has not been loaded yet.
	 */
	private static String fieldSep = new String("");
	/**
	 * Lock object used only for the one-time load of fieldSep.
	 */
	private static String syncLock = new String("x");

	private String ddLine = "";

	private boolean service = true;
	private String serviceName = "";

	private boolean isFirstTime = true;

	/**
	 * Maps a key such as DB01_Commit to detail lines, each joining ten session fields with
	 * fieldSep. It is not cleared between runs, only replaced by freeTest, and
	 * OraRacWaitClassTest_DD reads it directly.
	 */
	public Hashtable ddHashtable = new Hashtable();

	/**
	 * Five instance-1 keys that are reported on every successful run, with zeros when no session
	 * waits in that class.
	 */
	private ArrayList waitClassList = new ArrayList();
	private boolean isVaildTest = false;

	private static final double DEFAULT_MINUS_ONE = -1.0d;

	/**
	 * Keys reported by the last successful run; a failed connection or query reports -1 for each
	 * of them.
	 */
	private ArrayList prevInfoList = new ArrayList();

	public OraRacWaitClassTest(String[] args)
	{
		super(args);
		this.setMeasureCount(measureCount);

		username = getValueForParam("username");
		password = getValueForParam("password");
		oraSid = getValueForParam("orasid");
		serviceName = getValueForParam("servicename");

		// Each parameter given as null, NULL or none (any case) is treated as empty.
		if ( (username == null) || username.equalsIgnoreCase("NULL") || username.equalsIgnoreCase("none") )
			username = "";

		if ( (password == null) || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none") )
			password = "";

		if ( (oraSid == null) || oraSid.equalsIgnoreCase("NULL") || oraSid.equalsIgnoreCase("none") )
			oraSid = "";

		// if Service Name is null then check for oraSid
		if ( (serviceName == null) || serviceName.equalsIgnoreCase("NULL") || serviceName.equalsIgnoreCase("none") ||
			 (serviceName.length() == 0) )
			 service = false;

		isNewDynamicInfoTest = true;

		if(fieldSep.length() == 0)
		{
			synchronized(syncLock)
			{
				// Checked again inside the lock so only the first instance to get here loads the
				// separator.
				if(fieldSep.length() == 0)
				{
					EgTesterInfo eg = new EgTesterInfo("agent");
					fieldSep = eg.getDDSeparator1();

				}
			}
		}

		needAgentlessDD = true;
	}

	@Override
	public void computeMeasures(Hashtable dynamicInfo)
	{
		Connection conn = null;
		Statement stmt = null;
		ResultSet rs = null;
		double nuOfRows = 0;
		double wait_TIME_SESS = 0;
		String sid = "";
		String serialNo = "";
		String user_Name = "";
		String osUser = "";
		String machine = "";
		String program = "";
		String waitClass = "";
		String event = "";
		String secWait= "";
		String sqlId = "";
		String sqlText = "";
		String inst_Id = "";

		@SuppressWarnings("unused")
		ArrayList upArrayList = new ArrayList();
		Hashtable waitClassHashtable = new Hashtable();

		// The flag keeps later calls from adding the five keys again.
		if(isFirstTime)
		{
			waitClassList.add("DB01_Administrative");
			waitClassList.add("DB01_Application");
			waitClassList.add("DB01_Cluster");
			waitClassList.add("DB01_Commit");
			waitClassList.add("DB01_Concurrency");
			isFirstTime = false;
		}

		// When the version is below 10 or can't be read, the run ends here without reporting
		// anything, not even -1 for earlier keys.
		isVaildTest = getVersion();

		if(!isVaildTest)
			return;

		// Rows are active sessions with a nonzero wait, leaving out wait classes numbered 0 and 6,
		// joined to their SQL on the same instance. The last column builds the instance prefix,
		// e.g. inst_id 2 gives DB02. Descending order makes the first row of each group its
		// longest wait.
		String qry = "select  se.sid, se.serial#, se.username, se.osuser, se.machine, se.program,se.wait_class#,se.wait_class,se.event,se.seconds_in_wait, se.sql_id, sq.sql_fulltext,'DB0'||se.inst_id from gv$session se, gv$sqlarea sq where se.wait_class# <> 6 and se.status='ACTIVE' and se.wait_class# <> 0 and se.sql_id=sq.sql_id and se.inst_id=sq.inst_id and se.seconds_in_wait > 0 order by se.seconds_in_wait desc";

		try
		{
			System.out.println("OraRacWaitClassTest before getting connection targetHost:"+targetHost+" CurrentTime:"+new java.util.Date());
			// An exception here only prints and returns, unlike the null case below, which reports
			// -1 for earlier keys.
			conn = ConnectionManager.getOraClstrConn(entity, targetHost, portNo, oraSid, service, serviceName, username, password, debug);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return;
		}

		if(conn == null)
		{
			System.out.println("Connection is null OraRacWaitClassTest targetHost:"+targetHost+" CurrentTime:"+new java.util.Date());

			logToErrorFile("Error  :",entity,"Connection is null for targetHost:"+targetHost+" reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid + " serviceName:"+serviceName);

			// Report -1 for the previously reported keys
			for(int i=0; i<prevInfoList.size(); i++)
			{
				ArrayList measureList = new ArrayList();
				String waitClassKey = (String)prevInfoList.get(i);

				for( int j=0; j< measureCount; j++)
				{
					measureList.add(new Double(DEFAULT_MINUS_ONE));
				}
				System.out.println("Adding MeasureList :"+measureList);
				addNewMeasure(waitClassKey,measureList);
			}

			return;
		}

		System.out.println("OraRacWaitClassTest connection is established targetHost:"+targetHost+" CurrentTime:"+new java.util.Date());

		try
		{
			// A failed statement goes to the catch below, which reports -1 for the previous keys.
			stmt = conn.createStatement();

			System.out.println("OraRacWaitClassTest statement is created targetHost:"+targetHost+" CurrentTime:"+new java.util.Date());

			System.out.println("OraRacWaitClassTest before executing query targetHost:"+targetHost+" CurrentTime:"+new java.util.Date());

			rs = stmt.executeQuery(qry);

			System.out.println("OraRacWaitClassTest after executing query targetHost:"+targetHost+" CurrentTime:"+new java.util.Date());


            while(rs.next())
            {
				// Each row counts as one session; counts from earlier rows of the same key are
				// added below.
				wait_TIME_SESS = 1;
				sid = rs.getString(1);
				serialNo = rs.getString(2);
				user_Name = rs.getString(3);
				osUser = rs.getString(4);
				machine = rs.getString(5);
				program = rs.getString(6);
				waitClass = rs.getString(8);
				event  = rs.getString(9);
				secWait = rs.getString(10);
				// A null or non-numeric seconds value becomes 0.
				double dblSecWait = getDoubleValue(secWait);
				sqlId = rs.getString(11);
				sqlText = rs.getString(12);
				inst_Id = rs.getString(13);

				// For example DB01 and Commit give DB01_Commit, which matches an entry of
				// waitClassList.
				String waitClassKey = inst_Id+"_"+waitClass;

				ArrayList prevVArrayList = (ArrayList)waitClassHashtable.get(waitClassKey);
				if(prevVArrayList == null)
				{
					ArrayList vArrayList = new ArrayList();

					// A detail list starts only when none exists; a list left from an earlier run
					// is kept, and this run's first row is not added to it.
					if( (ArrayList)ddHashtable.get(waitClassKey) == null)
					{
						ArrayList ddList = new ArrayList();

						ddLine = sid+fieldSep+serialNo+fieldSep+user_Name+fieldSep+osUser+fieldSep+machine+
								 fieldSep+program+fieldSep+event+fieldSep+secWait+fieldSep+sqlId+fieldSep+sqlText;

						ddList.add(ddLine);

						ddHashtable.put(waitClassKey,ddList);
					}

					// Index 0 holds the session count and index 1 the seconds waited.
					vArrayList.add(new Double(wait_TIME_SESS));
					vArrayList.add(new Double(dblSecWait));
					waitClassHashtable.put(waitClassKey,vArrayList);

					continue;
				}

				ArrayList upVArrayList = new ArrayList();
				ArrayList ddList = (ArrayList)ddHashtable.get(waitClassKey);

				// The seconds value stays the one from the first row, the largest because of the
				// sort. Example: rows of 30, 12 and 5 seconds for DB01_Commit give [1,30], then
				// [2,30], then [3,30].
				double upWaitTime = ((Double)prevVArrayList.get(1)).doubleValue();
				wait_TIME_SESS += ((Double)prevVArrayList.get(0)).doubleValue();

				// Counts 2 to 5 add their row, so a group that starts with no list collects at
				// most five detail lines in one run.
				if(wait_TIME_SESS < 6)
				{
					ddLine = sid+fieldSep+serialNo+fieldSep+user_Name+fieldSep+osUser+fieldSep+machine+
							 fieldSep+program+fieldSep+event+fieldSep+secWait+fieldSep+sqlId+fieldSep+sqlText;

					ddList.add(ddLine);
					ddHashtable.put(waitClassKey,ddList);
				}

				upVArrayList.add(new Double(wait_TIME_SESS));
				upVArrayList.add(new Double(upWaitTime));

				waitClassHashtable.put(waitClassKey,upVArrayList);
			} // End of WHILE

			for(int i=0; i<waitClassList.size(); i++)	
			{
				String waitClassKey = (String)waitClassList.get(i);
	
				ArrayList prevVArrayList = (ArrayList)waitClassHashtable.get(waitClassKey);

				// Missing instance-1 classes are reported as zero sessions and zero seconds.
				if(prevVArrayList == null)
				{
					ArrayList vArrayList = new ArrayList();
					vArrayList.add(new Double(0.0));
					vArrayList.add(new Double(0.0));
					waitClassHashtable.put(waitClassKey,vArrayList);
				}
			} 

			// Reset only after the query has been read, so a failed connection, statement or
			// query still marks the keys reported last time.
			prevInfoList = new ArrayList();

			// Hashtable enumeration order is not defined, so groups are reported in no fixed
			// order; each reported key is recorded for the next failed run.
			Enumeration enumr = waitClassHashtable.keys();

			while(enumr.hasMoreElements())
			{
				String waitClassKey = (String)enumr.nextElement();
				addNewMeasure(waitClassKey,(ArrayList)waitClassHashtable.get(waitClassKey));

				prevInfoList.add(waitClassKey);
			}

			// Each variable is set to null after closing, so the finally block skips it on its
			// second pass.
			closeRs(rs);
			rs = null;
			closeStmt(stmt);
			stmt = null;
			closeConn(conn);
			conn = null;
        }
        catch (Exception e)
        {
            System.out.println("Exception Occured in OraRacWaitClassTest.computeMeasures():" + e.toString());
			logToErrorFile("[OraRacWaitClassTest] compute Measure()","Exception while uploading ",e.toString());
			e.printStackTrace();

			// Report -1 for the previously reported keys
			for(int i=0; i<prevInfoList.size(); i++)
			{
				ArrayList measureList = new ArrayList();
				String waitClassKey = (String)prevInfoList.get(i);

				for( int j=0; j< measureCount; j++)
				{
					measureList.add(new Double(DEFAULT_MINUS_ONE));
				}
				System.out.println("Adding MeasureList :"+measureList);
				addNewMeasure(waitClassKey,measureList);
			}

			return;
        }

        /***
         * This will be called either when exception generated or when there is no
         * exception generated
         */
        finally
        {
			// Also runs after the early return in the catch block, closing whatever was opened
			// before the failure.
			closeRs(rs);
			rs = null;
			closeStmt(stmt);
			stmt = null;
			closeConn(conn);
			conn = null;
        }
	}

	/**
	 * Ignores any close error. Setting the parameter to null changes only this method's copy, so
	 * callers null their own variable.
	 */
	private void closeRs(ResultSet rs)
	{
		try
		{
			if (rs != null)
			{
				rs.close();
				rs = null;
			}
		}
		catch (Exception ex)
		{
		}
	}

	/**
	 * Prints close errors instead of passing them on, including any Throwable.
	 */
	private void closeStmt(Statement stmt)
	{
		try
		{
			if(stmt != null)
			{
				stmt.close();
				stmt = null;
			}
		}
		catch (Exception e1)
		{
			e1.printStackTrace();
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Prints close errors instead of passing them on, including any Throwable.
	 */
	private void closeConn(Connection conn)
	{
		try
		{
			if(conn != null)
			{
				conn.close();
				conn = null;
			}
		}
		catch (Exception e1)
		{
			e1.printStackTrace();
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void freeTest()
	{
		// With a new table, the next run starts fresh detail lists that include the first row of
		// each group.
		ddHashtable = new Hashtable();
	}

	/***
	 *  Parses a string to double; null, empty, "none" or unparsable values
	 *  give 0.
	 */
	private double getDoubleValue(String num)
	{
		double retVal;
		if ( (num == null) || (num.length() == 0) || num.equalsIgnoreCase("none") )
			return 0.0d;

		try
		{
			retVal = Double.parseDouble(num);
		}
		catch (Exception e)
		{
			retVal = 0.0d;
		}

		return retVal;
	}

	private boolean getVersion()
	{
		Connection conn = null;
		Statement stmt  = null;
		ResultSet rs    = null;

		// If the query returns no row, this default fails the check against 10 and is logged as
		// unsupported.
		String version = "9";

		boolean bRetVal;

		try
		{
			conn = ConnectionManager.getOraClstrConn(entity, targetHost, portNo, oraSid, service, serviceName, username, password, debug);
			bRetVal = false;
			// A null connection returns false without any log entry.
			if (conn == null)
				return bRetVal;

			stmt = conn.createStatement();

			rs = stmt.executeQuery("select version from v$instance");

			if ( (rs != null) && rs.next() )
			{
				version = rs.getString("version");
				// Keeps the part before the first dot, e.g. 19.0.0.0.0 gives 19 and 9.2.0.8.0
				// gives 9. A version with no dot makes substring throw, and the catch returns
				// false.
				version = version.substring(0, version.indexOf("."));
				if (version != null)
					version = version.trim();
			}

			if ( getDoubleValue(version) >= 10.0d )
				bRetVal = true;
			else
			{
				bRetVal = false;
				logToErrorFile("Error :", "OraRacWaitClassTest ", "Support from oracle 10g onwards " + reportingName);
			}

			closeRs(rs);
			rs = null;
			closeStmt(stmt);
			stmt = null;
			closeConn(conn);
			conn = null;

			return bRetVal;
		}
		catch (Exception e)
		{
			System.out.println("OraScanTest - Failed to find version for " + reportingName);
			e.printStackTrace();
			closeRs(rs);
			rs = null;
			closeStmt(stmt);
			stmt = null;
			closeConn(conn);
			conn = null;
			return false;
		}
	}

	/**
	 * Runs one computeMeasures with the command-line parameters; computeMeasures does not read the
	 * table it is passed.
	 */
	public static void main(String args[])
	{
		OraRacWaitClassTest objOraWaitTest = new OraRacWaitClassTest(args);
		Hashtable h = new Hashtable();
		objOraWaitTest.computeMeasures(h);
	}
}
