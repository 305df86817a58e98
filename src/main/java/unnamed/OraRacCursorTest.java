/*
 * Collects per-instance cursor measures from an Oracle cluster. computeMeasures opens one
 * connection through ConnectionManager and runs three gv$ queries on a single Statement. It merges
 * their rows by instance name into one key set and three tables, then reports an open-cursor count
 * and a usage ratio per instance through addNewMeasure. prevInfoList keeps the instance names of
 * the last fully successful run, so a later run that cannot connect or whose queries fail still
 * reports -1 for each of them.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;

public class OraRacCursorTest extends GenericTest
{
	// member variables
	private String oraSid = "";
	/**
	 * userName and userPasswd, like oraSid, are read in the constructor; null, "NULL", "none" and
	 * empty values all become the empty string.
	 */
	private String userName = "";
	private String userPasswd = "";
	
	/**
	 * Cleared by the constructor when no usable servicename parameter is given; passed with
	 * serviceName to ConnectionManager.getOraClstrConn.
	 */
	private boolean service = true;
	private String serviceName = "";

	/**
	 * Value reported for every measure of a known instance when a run cannot produce real figures.
	 */
	private static final double DEFAULT_MINUS_ONE = -1;
	
	/**
	 * Instance names from the last run that finished all three queries; it is replaced only at the
	 * end of such a run and is read by both failure paths.
	 */
	private ArrayList prevInfoList = new ArrayList();
	
	// constructor
	public OraRacCursorTest (String args[]) 
	{
		super(args);
		// init the parameter
		setMeasureCount(measureCount);		
		isDynamicInfoTest = true;

		oraSid = getValueForParam("orasid");
		userName = getValueForParam("username");
		
		// fall back to the "user" parameter
		if (userName==null)
			userName = getValueForParam("user");
		
		userPasswd = getValueForParam("password");
		serviceName = getValueForParam("servicename");
		
		// A value of "NULL" or "none", in any letter case, is treated as unset, the same as a
		// missing or empty one.
		if( userName == null || userName.equalsIgnoreCase("NULL") || userName.equalsIgnoreCase("none") || userName.length() == 0 )
			userName = "";
			
		if( oraSid == null || oraSid.equalsIgnoreCase("NULL") || oraSid.equalsIgnoreCase("none") || oraSid.length() == 0 )
			oraSid = "";
		
		if( userPasswd == null || userPasswd.equalsIgnoreCase("NULL") || userPasswd.equalsIgnoreCase("none") || userPasswd.length() ==0 )
			userPasswd = "";
		
		// Unlike the other parameters, serviceName keeps its value as given; only the service flag
		// records that it is unusable.
		if( serviceName == null || serviceName.equalsIgnoreCase("NULL") 
								|| serviceName.equalsIgnoreCase("none") 
								|| serviceName.length() == 0 )
			service = false;
	}
	
	// Compute measures
	// Since this is Dynamic info Test, need not worry about the args measure Table
	@Override
	public void computeMeasures (Hashtable measureTable)
	{
		Connection orConn = null;
		Statement orStmt = null;
		
		ResultSet orRS = null;
		
		// -5 is the placeholder for a figure that no query produced for an instance.
		double retVal = -5;	
		double openedCursors = -5;
		double sessionCount = -5;
		double totalOpenedCursor = -5;
		double openCursorRatio = 0;
		String openCursStr = "";
		ArrayList measureList = null;
		HashSet uniqKeySet = new HashSet();
		Hashtable orCusrsorCount = new Hashtable();
		Hashtable orSesCount = new Hashtable();
		Hashtable orAllCursors = new Hashtable();
		// Per instance, column 2 is the current count of opened cursors and column 3 is the
		// open_cursors parameter as a number; only column 3 is kept. Each query prefixes inst_id
		// with 'DB0', so the three result sets share the same instance keys.
		String Q1 = "SELECT 'DB0'||a.inst_id,a.value,to_number(b.value) "
			+"FROM gv$sysstat a, gv$parameter b "
			+"WHERE a.name='opened cursors current' "
			+"and b.name='open_cursors' "
			+"and a.inst_id=b.inst_id";

		// Sums active and inactive user sessions per instance. Because X and Y are joined on
		// inst_id, an instance with no active or no inactive user session returns no row here, and
		// its ratio later becomes -5.
		String Q2 = "SELECT 'DB0'||x.inst_id,x.user_active + y.user_inactive \"TOTAL SESSION\" "
	            +	"FROM\t(SELECT inst_id,COUNT(*) AS USER_ACTIVE "
	            +	"from gv$session "
	            +	"where status='ACTIVE' "
	            +	"AND USERNAME IS NOT NULL "
	            +	"group by inst_id ) X, "
	            +	"(SELECT inst_id,COUNT (*) AS USER_INACTIVE "
	            +	"from gv$session "
	            +	"where status='INACTIVE' "
	            +	"AND USERNAME IS NOT NULL "
	            +	"group by inst_id ) Y "
	            +	"where x.inst_id=y.inst_id";
	    
	    // Counts the rows in gv$open_cursor per instance; this becomes the reported open-cursor
	    // measure.
	    String Q3 = "select 'DB0'||inst_id, count(*) from gv$open_cursor group by inst_id";
		
		try
		{
			try{
				System.out.println("OraRacCursorTest before getting connection targetHost:"+targetHost+" CurrentTime:"+new Date());
				orConn = 
					ConnectionManager.getOraClstrConn(entity, targetHost,
						portNo, oraSid, service, serviceName,
						userName, userPasswd, debug);

				if (orConn == null)
				{
					System.out.println("Connection is null for OraRacCursorTest targetHost:"+targetHost+" CurrentTime:"+new Date());
					logToErrorFile("[OraRacCursorTest] compute Measure()","database conn is null ","TargetHost"+targetHost); 
					// No connection: each instance known from the last successful run gets
					// measureCount values of -1, so its rows stay present.
					for (int i=0;i<prevInfoList.size();i++)
					{
						ArrayList tmpList = new ArrayList();
						String instName = (String)prevInfoList.get(i);
						for (int n=0; n < measureCount; n++)
						    tmpList.add(new Double(DEFAULT_MINUS_ONE));
						System.out.println("Adding MeasureList :"+tmpList);
						addNewMeasure(instName, tmpList);
					}
					return;
				}
				System.out.println("OraRacCursorTest connection is established targetHost:"+targetHost+" CurrentTime:"+new Date());
				// Collect this run's instances separately, so a failed connect or query keeps the old
				// list for the fallback.
				ArrayList newInfoList = new ArrayList();
			
				try
				{
					orStmt = orConn.createStatement();
				}
				catch (Exception se)
				{
					se.printStackTrace();
					logToErrorFile("Error :", entity+" Failed to Create Statement"+" targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid+" serviceName:"+serviceName, se.toString());
					// Failing to create the Statement ends the run without adding any measure,
					// unlike the other failure paths.
					closeConn(orConn);
					return ;
				}
				System.out.println("OraRacCursorTest Statement is created targetHost:"+targetHost+" CurrentTime:"+new Date());
				System.out.println("OraRacCursorTest before executing query targetHost:"+targetHost+" CurrentTime:"+new Date());
				orRS = orStmt.executeQuery(Q1);
				System.out.println("OraRacCursorTest after executing query targetHost:"+targetHost+" CurrentTime:"+new Date());
			
				while (orRS.next())
				{
					// collect the open_cursors limit per instance
					String instName = orRS.getString(1);
					double openedCursorTmp = orRS.getDouble(2);
					double opencurstmp = orRS.getDouble(3);
					// uniqKeySet gathers every instance name seen by any of the three queries, so
					// an instance missing from one query still gets a row.
					uniqKeySet.add(instName);
					orCusrsorCount.put(instName,new Double(opencurstmp));
				}
				// Each result set is closed before the next query reuses orStmt.
				closeRS(orRS);orRS=null;

				orRS = orStmt.executeQuery(Q2);
				
				while(orRS.next())
				{
					String instName = orRS.getString(1);
					double sessionCountTmp = orRS.getDouble(2);
					uniqKeySet.add(instName);
					orSesCount.put(instName,new Double(sessionCountTmp));
				}
				closeRS(orRS);orRS=null;
		
				orRS=orStmt.executeQuery(Q3);
				
				while(orRS.next())
				{
					String instName = orRS.getString(1);
					double allCursors = orRS.getDouble(2);
					uniqKeySet.add(instName);
					orAllCursors.put(instName,new Double(allCursors));
				}
				closeRS(orRS);
				closeST(orStmt);
				
				// The connection is released before the rows are processed. The finally block
				// closes the same objects again, which JDBC treats as a no-op on closed objects.
				closeConn(orConn);
				
				
				Iterator uniqIter = uniqKeySet.iterator();
		
				while(uniqIter.hasNext())
				{
					String instName = (String)uniqIter.next();
					Double openCursCounttmp = (Double)orCusrsorCount.get(instName);
					Double sessCounttmp = (Double)orSesCount.get(instName);
					Double allCursCounttmp = (Double)orAllCursors.get(instName);
			
					// Reset for each instance so a value from the previous instance cannot carry
					// over into this one.
					openedCursors = -5;
					sessionCount = -5; 
					totalOpenedCursor = -5;
			
					if (openCursCounttmp!=null)
						openedCursors = openCursCounttmp.doubleValue();
					if (sessCounttmp!=null)
						sessionCount = sessCounttmp.doubleValue();
					if (allCursCounttmp!=null)
						totalOpenedCursor = allCursCounttmp.doubleValue();
		    
		    
					// If the session count is not positive, the ratio is reported as -5.
					if ((totalOpenedCursor<0) || (openedCursors<0))
			    		openCursorRatio = -5;
					else
			    		if(sessionCount > 0)
							openCursorRatio = ((totalOpenedCursor*100)/(openedCursors*sessionCount));
			    		else
			    			openCursorRatio = -5;
		    		
		    		// open cursors and open cursor ratio
					measureList = new ArrayList ();
					// The measure order is fixed: open cursor count first, then the ratio. A count
					// that no query returned is reported as -5.
					measureList.add (new Double (totalOpenedCursor));
					measureList.add(new Double(openCursorRatio));
						
					// add instance name and corresponding measure list
					addNewMeasure (instName, measureList);
					// Only instances that reached addNewMeasure are remembered for the fallback.
					newInfoList.add(instName);
				}
				// The stored list is swapped only here, after every query and every instance has
				// succeeded.
				prevInfoList = newInfoList;
					
				}
				catch (Exception ex)
				{
					System.out.println("Exception Occured in OraRacDBFileStTest.computeMeasures():"+ex.toString());
					ex.printStackTrace();
					logToErrorFile("Error :", " Exception Occured in OraRacDbGrowthTest.computeMeasures():", ex.toString());
			
					// Instances from the last successful run are reported with -1 values.
					for (int i=0;i<prevInfoList.size();i++)
					{
						ArrayList tmpList = new ArrayList();
						String instName = (String)prevInfoList.get(i);
						for (int n=0; n < measureCount; n++)
						    tmpList.add(new Double(DEFAULT_MINUS_ONE));
						System.out.println("Adding MeasureList :"+tmpList);
						addNewMeasure(instName, tmpList);
					}
					return;
				}
			}
			catch (Throwable e)
			{
				throw e;
			}
			finally
			{
				// Runs on every exit, including the early returns; a close error here is printed
				// rather than propagated.
				try
				{
					closeRS(orRS);
					closeST(orStmt);
					closeConn(orConn);
				}
				catch(Exception ee)
				{
					System.out.println("Could not connect to the database(2) in OraRacCursorTest: " + ee.getMessage());
				}
			}
	} // end of computeMeasures()

    // do the cleanup work
	void closeRS (ResultSet orRSParam)
	{
		// Skips null and swallows any close failure, so callers can call it unconditionally and
		// more than once.
		try
		{
			if (orRSParam != null)
				orRSParam.close ();
			orRSParam = null;
		}
		catch (Exception e)
		{
			orRSParam = null;
		}
	} // end of closeRS()


	/**
	 * Same pattern as closeRS, applied to a Statement.
	 */
	void closeST (Statement orStmtParam)
	{
		try
		{
			if (orStmtParam != null)
				orStmtParam.close ();
			orStmtParam = null;
		}
		catch (Exception e)
		{
			orStmtParam = null;
		}
	} // end of closeST()

	/**
	 * Same pattern as closeRS, applied to a Connection.
	 */
	void closeConn (Connection orConnParam)
	{
		try
		{
			if (orConnParam != null)
				orConnParam.close ();
			orConnParam = null;
		}
		catch (Exception e)
		{
			orConnParam = null;
		}
	} // end of closeConn()

 	public static void main (String args[])
 	{
 		// Runs a single collection with an empty measure table, using the command-line arguments
 		// as the test parameters.
 		OraRacCursorTest orTestObj = new OraRacCursorTest (args);
 		Hashtable measureTable = new Hashtable ();
 		
 		orTestObj.computeMeasures (measureTable);
 	}
 	
} // end of OraRacCursorTest
