/*
 * Collects Oracle lock-wait measures from v$lock, one per requested lock mode, giving the number
 * of waits and the average wait time, and builds per-session detail lines for each mode. The
 * constructor reads the parameters and turns the include and exclude lock-type lists into
 * placeholder clauses in both the measure query and the detail query. computeMeasures binds those
 * lock types in include-then-exclude order, then binds the waitTime threshold for the measure
 * query only. It stores the detail lines in the public ddHash, keyed by SID plus "+" plus request
 * mode, where OraLockWaitTest_DD reads them.
 */
package unnamed;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class OraLockWaitTest extends GenericTest
{
	public String oraSid;
	public String userName;
    public String userPasswd;
	public String notInList = "";
	public String inList = "";
	private String queryStmt;	
	private String waitTime;
	private double defValue = -5.0;
	public  double	totalWaits = 0.0;
	/**
	 * These are the five lock modes reported; whenever the measure query runs, each one gets a
	 * measure, zero when no row names it.
	 */
	private ArrayList types = new ArrayList();;
	/**
	 * Holds the include types followed by the exclude types, in the same order as the IN and NOT
	 * IN placeholders, so one binding loop serves both queries.
	 */
	private ArrayList lockTypeParams = new ArrayList();
	/**
	 * This is only the opening of the detail query; the constructor closes the derived table D
	 * with the lock-type filters and the join conditions.
	 */
	private String ddQuery 	= " SELECT A.ORACLE_USERNAME ,"+
									"A.OS_USER_NAME ,"+
									"decode(D.REQUEST,0,'NONE',1,'NULL',2,'ROW SHARE',3,'ROW EXCLUSIVE',4,'SHARE',5,'SHARE ROW EXCLUSIVE',6,'EXCLUSIVE') as REQUEST_MODE,"+
									"B.OBJECT_NAME ,"+
									"B.OBJECT_TYPE ,"+
									"B.OWNER ,"+
									"C.MACHINE ,"+
									"C.TERMINAL ,"+
									"C.PROGRAM ,"+
									"D.CTIME "+
									"FROM V$LOCKED_OBJECT A , "+
									"DBA_OBJECTS B , "+
									"V$SESSION C , "+
									"(SELECT SID,REQUEST, SUM(CTIME) AS CTIME FROM V$LOCK ";
	/**
	 * Replaced on each run that gets past the Data Guard check, and filled with lists of
	 * field-separated detail lines keyed by SID, "+" and request mode.
	 */
	public  Hashtable ddHash = new Hashtable();
	
	private boolean isOracle12c = false;
	private boolean isCDB = false;
	/**
	 * Throttles the CDB info message: it is logged on the 1st call, then the counter climbs to 4
	 * and the message logs again on the 5th, 9th and so on.
	 */
	private int msgLogCounter = 0;
	private boolean isMultitenantDb = false;
	private boolean isDataguardEnabled  = false;
	private boolean isInitCheckNeeded = true;
	// set when the Oracle instance is cloud hosted
	public boolean isOracleOnCloud = false;

	/** The main routine runs the test.
	 */
	public static void main (String[] args)
	{
		OraLockWaitTest test = new OraLockWaitTest(args);
		Hashtable dontCare = new Hashtable();
		test.computeMeasures(dontCare);
	}

	/** Constructor. call superclass and initialize queryStmt.
	 */
	public OraLockWaitTest(String[] args)
	{
		super(args);
		setMeasureCount(2);
		ArrayList exList	= new ArrayList();
		ArrayList incList = new ArrayList();
		isNewDynamicInfoTest = true;
		
		types.add("ROW SHARE");
		types.add("SHARE");
		types.add("ROW EXCLUSIVE");
		types.add("SHARE ROW EXCLUSIVE");
		types.add("EXCLUSIVE");
		
		// Falls back to the "user" parameter when "username" is absent.
		userName   = getValueForParam("username");
		if(userName==null)
		{
			userName = getValueForParam("user");
		}
        userPasswd = getValueForParam("password");
		oraSid		= getValueForParam("info");
		String ex	= getValueForParam("excludeLocks");
		String in	= getValueForParam("includeLocks");
		waitTime	= getValueForParam("waitTime");
		if(oraSid == null)
		{
			oraSid = getValueForParam("oracle_sid");
		}
		String isOSCloudMonitored = getValueForParam("cloud_hosted");
		// Treats the strings NULL and none, in any case, like a missing value and stores an empty
		// string.
		if(userName == null || userName.equalsIgnoreCase("NULL") || userName.equalsIgnoreCase("none"))
		{
			userName = "";
		}
		if(userPasswd == null || userPasswd.equalsIgnoreCase("NULL") || userPasswd.equalsIgnoreCase("none"))
		{
			userPasswd = "";
		}
		if(oraSid == null || oraSid.equalsIgnoreCase("NULL") || oraSid.equalsIgnoreCase("none"))
		{
			oraSid = "";
		}
		
		// Splits on commas, trims each token, drops "none" and skips duplicates, so "TX,
		// TM,none,TX" gives [TX, TM].
		if(ex != null && ex.trim().length() > 0)
		{
			StringTokenizer st = new StringTokenizer(ex,",");
			while(st.hasMoreTokens())				
			{
				String temp = st.nextToken().trim();
				if(temp.equalsIgnoreCase("none"))
				{
					continue;
				}
				else if(!exList.contains(temp))
					exList.add(temp);
			}
		}
	
		if(in != null && in.trim().length() > 0)
		{
			StringTokenizer st = new StringTokenizer(in,",");
			while(st.hasMoreTokens())				
			{
				String temp = st.nextToken().trim(); 
				// Dropping "all" as well as "none" leaves the include list empty, so no IN clause
				// is added and every type passes.
				if(temp.equalsIgnoreCase("all") || temp.equalsIgnoreCase("none"))
				{
					continue;
				}	
				else if(!incList.contains(temp))
					incList.add(temp);
			}
		}

		
		if (isPassive)
			defValue  = -5;
		// For [TX, TM] this gives notInList "'TX','TM'" and notInMarks "?,?"; only the quoted
		// list's length decides whether a clause is added, and the values themselves are bound
		// later.
		notInList = "";
		String notInMarks = "";
		int size = exList.size();
		for(int i = 0; i < size; i++)
		{
			notInList = notInList + "'" +(String) exList.get(i) + "'";
			notInMarks = notInMarks + "?";
			if(i != (size -1))
			{
				notInList = notInList + ",";
				notInMarks = notInMarks + ",";
			}
		}
		inList = "";
		String inMarks = "";

		
		int s = incList.size();
		for(int i = 0; i < s; i++)
		{
			inList = inList + "'" +(String) incList.get(i) + "'";
			inMarks = inMarks + "?";
			if(i != (s -1))
			{
				inList = inList + ",";
				inMarks = inMarks + ",";
			}
		}
		// Include types must come first because the IN clause is written before the NOT IN clause
		// in both queries.
		lockTypeParams.addAll(incList);
		lockTypeParams.addAll(exList);
		// The inner query counts locks and sums ctime per request code and ctime, decoded to a
		// mode name; the outer query then sums both per mode, with the longest total wait first.
		queryStmt = "SELECT  x.request_mode as \"REQUEST MODE\", sum(x.number_of_locks_requested) AS \"NUMBER OF LOCK WAITS\", sum(x.wait_time) AS \"TOTAL_WAIT_TIME\" FROM " +
					"(select /*+ordered*/decode(request,0,'NONE',1,'NULL',2,'ROW SHARE',3,'ROW EXCLUSIVE',4,'SHARE',5,'SHARE ROW EXCLUSIVE',6,'EXCLUSIVE') as \"REQUEST_MODE\", " +
					"count(request) AS \"NUMBER_OF_LOCKS_REQUESTED\", sum(ctime) AS \"WAIT_TIME\" " +
					"from v$lock ";
		boolean where = false;
		if(inList.length() > 0)
		{
			where = true;
			queryStmt = queryStmt + " WHERE TYPE IN (" + inMarks + ") ";
			ddQuery		= ddQuery + " WHERE TYPE IN (" + inMarks + ") ";
		}
		if(notInList.length() > 0)
		{
			if(!where)
			{
				queryStmt = queryStmt + " WHERE ";
				where = true;
				ddQuery		= ddQuery + " WHERE ";

			}
			else
			{
				queryStmt = queryStmt + " AND ";
				ddQuery = ddQuery + " AND ";
			}
			queryStmt = queryStmt + " TYPE NOT IN (" + notInMarks + ") ";
			ddQuery = ddQuery + " TYPE NOT IN (" + notInMarks + ") ";
		}
		// A filter already written needs AND before the REQUEST condition; with no filters the
		// WHERE keyword is added here instead.
		if(where)
		{
			queryStmt = queryStmt + "AND ";
			ddQuery = ddQuery + "AND ";
		}
		else
		{
			queryStmt = queryStmt + "WHERE ";
			ddQuery = ddQuery + "WHERE ";
		}
		// The one placeholder after the lock types is the minimum ctime, bound from waitTime.
		queryStmt = queryStmt + " REQUEST >0  AND CTIME >= ? " +
								"group by request," +
								"\tctime) x " +
								"GROUP BY x.request_mode " +
								"ORDER by total_wait_time desc";
		System.out.println("QUERY " + queryStmt);
		// D sums ctime per session and requested mode; it is joined to locked objects, objects and
		// sessions, and it has only lock-type placeholders, with no ctime threshold.
		ddQuery = ddQuery + " REQUEST > 0 GROUP BY SID, REQUEST) D WHERE A.OBJECT_ID=B.OBJECT_ID AND A.SESSION_ID=C.SID AND D.SID=A.SESSION_ID";
		// Accepts true, yes or y in any case, with surrounding spaces trimmed.
		if( isOSCloudMonitored != null && (isOSCloudMonitored.trim().equalsIgnoreCase("true") || isOSCloudMonitored.trim().equalsIgnoreCase("yes") || isOSCloudMonitored.trim().equalsIgnoreCase("y")))
		{
			isOracleOnCloud = true;			
		}
		
		if (!isOracleOnCloud)
		{
			setSid(oraSid);
		}
		System.out.println("DD Query " + ddQuery);
		needAgentlessDD = true;
	}

	/**
	 * Binds from index 1 and returns the count so the caller knows the next free index; with two
	 * include types and one exclude type they fill indexes 1 to 3 and waitTime goes to 4.
	 */
	private int bindLockTypes(PreparedStatement ps) throws SQLException
	{
		for(int i = 0; i < lockTypeParams.size(); i++)
		{
			ps.setString(i + 1, (String) lockTypeParams.get(i));
		}
		return lockTypeParams.size();
	}

	/** compute the Oracle Lock Wait measure for the given time interval.
	 * @param dontCare A Hastable not used by this method.  
	 */
	@Override
	public void computeMeasures (Hashtable dontCare)
	{
		if(isInitCheckNeeded)
		{
			isDataguardEnabled = ConnectionManager.checkDataguardAvailability(entity, targetHost, portNo, oraSid, userName, userPasswd, debug,reportingName);
			ArrayList oracleVersionDetail = new ArrayList();
			// The version detail list is read as element 0 the version number, element 1 the CDB
			// flag and element 2 the multitenant flag, so more than two elements are required.
			oracleVersionDetail =  ConnectionManager.getOracleVersionDetail (reportingName + ":" + oraSid );
			if(oracleVersionDetail != null && oracleVersionDetail.size() > 2 )
			{
				int oracleVersion = (Integer) oracleVersionDetail.get(0);
				if(((String)oracleVersionDetail.get(1)).equalsIgnoreCase("true"))
				{
					isCDB =  true;
				}
				if(oracleVersion >= 12)
				{
					isOracle12c =  true;
					if(((String)oracleVersionDetail.get(2)).equalsIgnoreCase("true") )
					{
						isMultitenantDb = true;
					}
				}
			}
			else
			{
				logToErrorFile ("Error  :", entity , "Failed to find the Oracle version detail for targetHost:"+ targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid);
			}
		}
		// With Data Guard enabled the run is skipped when no status is returned, or when the
		// database is not primary and is only mounted; elements 2 and 3 hold the role and the open
		// mode.
		if(isDataguardEnabled )
		{
			Hashtable dgDetail = ConnectionManager.getDataGuardStatus(entity, targetHost, portNo, oraSid, userName, userPasswd, debug,reportingName);
			if(dgDetail != null && dgDetail.size() != 0)
			{
				ArrayList data = (ArrayList) dgDetail.get(reportingName + ":" + oraSid);
				if(data != null && data.size() > 0)
				{
					String databaSeRole = (String) data.get(2);
					String dbOpenMode	= (String) data.get(3);
					if(!databaSeRole.equalsIgnoreCase("PRIMARY") && dbOpenMode.equalsIgnoreCase("MOUNTED"))
					{
						return;
					}
				}
				else
					return;
			}
			else
				return;
		}
	
		double con		=0.0;
		double wait		=0.0;
		double avgWait	= 0.0;
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet result = null;
		ddHash = new Hashtable();
		String request_mode = "";
		
		try
		{
			// On a multitenant database a CDB is not measured, so it only logs the throttled
			// message; other containers connect through the service connection.
			if(isMultitenantDb )
			{
				if(isCDB)
				{
					if(msgLogCounter > 3 || msgLogCounter == 0)
					{
						logToErrorFile ("INFO", "OraLockWaitTest doesnot run for CDB : ", "targetHost:"+ targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid);
						msgLogCounter = 0;
					}
					msgLogCounter ++;
					return;
				}
				conn = ConnectionManager.getOraServiceConn(entity, targetHost, portNo, oraSid, userName, userPasswd, debug);
			}
			else
				conn = ConnectionManager.getConnection(entity, targetHost, portNo, oraSid, userName, userPasswd, debug);
			if ( conn == null )
			{
				logToErrorFile ("Error  :", entity , "Connection is null targetHost:"+ targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid);
				return;
			}
			try
			{
				stmt = conn.prepareStatement(queryStmt);
			}
	        catch (Exception stmt_e)
			{
				logToErrorFile ("Error :", "OraLockWaitTest Failed to Create Statement targetHost:"+ targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid ,stmt_e.toString());
				stmt_e.printStackTrace();
				return;
			}
		    
			int bound = bindLockTypes(stmt);
			stmt.setString(bound + 1, waitTime);
			result = stmt.executeQuery();
			boolean isResult = false;
			// Records which of the five modes appeared in the results, so that the missing ones
			// can be reported as zero afterwards.
			boolean found[] = new boolean[types.size()];
			for(int i = 0; i < found.length;i++)
			{
				found[i] = false;
			}
			while(result.next())
			{
				isResult = true;
				con = 0.0;
				wait = 0.0;
				avgWait = 0.0;
				
				request_mode	= result.getString(1);
				// Rows whose mode is null, NONE or NULL produce no measure; a mode outside the
				// five still gets a measure but sets no flag.
				if(request_mode != null && !request_mode.equalsIgnoreCase("NONE") && !request_mode.equalsIgnoreCase("NULL"))
				{
					int index = types.indexOf(request_mode);
					if(index >= 0)
					{
						found[index] = true;		
					}				
				con				= result.getDouble(2);
				wait			= result.getDouble(3);
				// The average is the total wait divided by the count, so 4 waits totalling 10 give
				// 2.5; a count of zero gives 0 and avoids a division by zero.
				if(con <=0.0)
				{
					avgWait = 0.0;
				}	
				else
				{	
					avgWait = wait / con;
				}
				// totalWaits is not reset in this method, so it keeps adding counts across calls.
				totalWaits += con;
				ArrayList values = new ArrayList();;
				values.add(new Double(con));
				values.add(new Double(avgWait));
				addNewMeasure(request_mode,values);
				}
			}
			result.close();
			// Only when the measure query returned rows are the missing modes zero-filled and the
			// detail query run.
			if(isResult)
			{
				String fSep = EgTest_DD.fieldSep;
				for(int i = 0; i < found.length; i++)
				{
					if(!found[i])
					{
						String type = (String) types.get(i);
						ArrayList values = new ArrayList();;
						values.add(new Double(0.0));
						values.add(new Double(0.0));
						addNewMeasure(type,values);
					}
				}
				stmt.close();
				stmt = conn.prepareStatement(ddQuery);
				bindLockTypes(stmt);
				result = stmt.executeQuery();	
				while(result.next())
				{
					String user			= result.getString(1);
					String os_user_name	= result.getString(2);
					String RequestMode	= result.getString(3);
					String object_name	= result.getString(4);
					String object_type	= result.getString(5);
					String obj_owner	= result.getString(6);
					String machine		= result.getString(7);
					String terminal		= result.getString(8);
					// A null, blank or literal "null" terminal or program is shown as "-".
					if(terminal == null || terminal.trim().equalsIgnoreCase("null") || terminal.trim().length() == 0)
						terminal = "-";
					String program		= result.getString(9);
					if(program == null || program.trim().equalsIgnoreCase("null") || program.trim().length() == 0)
						program = "-";
					String ctime		= result.getString(10);
					String buff	=  user + 
						fSep + os_user_name + 
						fSep + RequestMode +
						fSep + object_name +
						fSep + object_type +
						fSep + obj_owner +
						fSep + machine + 
						fSep + terminal + 
						fSep + program +
						fSep + ctime;
					// Several sessions waiting in the same mode add to one list under the same
					// key.
					String val = oraSid + "+" + RequestMode;
					ArrayList buffList = (ArrayList) ddHash.get(val);
					if(buffList == null)
					{
						buffList = new ArrayList();
					}
					buffList.add(buff);
					ddHash.put(val,buffList);
				}		
				result.close();
			}
			else
			{
				// With no rows at all, every one of the five modes gets zero for both values.
				for(int i = 0; i < types.size(); i++)
				{
					String type = (String) types.get(i);
					ArrayList values = new ArrayList();;
					values.add(new Double(0.0));
					values.add(new Double(0.0));
					addNewMeasure(type,values);
				}
			}
			stmt.close();
			conn.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile ("Error  :", entity + " ComputeMeasures() exception while uploading targetHost:"+ targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid ,e.toString());
			if (result != null)
				try {result.close();} catch (Exception ignore) {}

			if ((stmt != null))
				try {stmt.close();} catch (Exception ignore) {}
			try
			{
				if (conn != null) conn.close();
			}
	        catch (Exception ignore) {}
			
			errorMsg = new String("Exception while executing OraLockWaitTest for target: " +  targetHost);
		}
		finally
		{
			if (result != null)
				try {result.close();} catch (Exception ignore) {}

			if ((stmt != null))
				try {stmt.close();} catch (Exception ignore) {}
			try
			{
				if (conn != null) conn.close();
			}
	        catch (Exception ignore) {}
		}
	}
}
