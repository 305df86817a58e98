/*
 * Counts active Oracle sessions per wait class and reports, for each class, the session count and
 * a wait time. It also keeps up to five detail lines per class in ddHashtable, which
 * OraWaitClassTest_DD reads later. The constructor cleans up the credentials and SID, and loads
 * the shared field separator once. computeMeasures first runs a version and Data Guard check until
 * it succeeds. It skips the run on a standby that is not primary and is mounted. Otherwise it
 * picks a service or plain connection, runs one query, aggregates the rows and adds one measure
 * per class.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class OraWaitClassTest extends GenericTest 
{

	/**
	 * The constructor maps a null value, "NULL" or "none" (any case) in these fields to an empty
	 * string.
	 */
	public String oraSid ="", username ="", password ="";
	int defValue = -1;
	/**
	 * The separator is shared by every instance. An empty value means it has not been loaded yet.
	 */
	private static String fieldSep = new String();
	private static String sync0 = new String("x");
	private String ddLine = "";
	/**
	 * Maps a wait class name to a list of detail lines joined with fieldSep. OraWaitClassTest_DD
	 * reads it, and freeTest replaces it.
	 */
	public Hashtable ddHashtable = new Hashtable();
	private static final int WAIT_CLASS_MEASURE_COUNT = 2;

	private boolean isOracle12c = false;
	private boolean isCDB = false;
	private boolean isMultitenantDb = false;
	private boolean isDataguardEnabled = false;
	/**
	 * Stays true until the version detail lookup succeeds, so the version and Data Guard check
	 * repeats on each call until then.
	 */
	private boolean isInitCheckNeeded = true;
	public boolean isOracleOnCloud = false;


	public OraWaitClassTest(String params[]) 
	{
		super(params);
		setMeasureCount(WAIT_CLASS_MEASURE_COUNT);
		username = getValueForParam("user");
		password = getValueForParam("password");
		oraSid = getValueForParam("info");
		// "oracle_sid" is only a fallback when "info" is absent.
		if(oraSid == null)
			oraSid = getValueForParam("oracle_sid");
		
		String cloudHosted = getValueForParam("cloud_hosted");
	
		if (username == null || username.equalsIgnoreCase("NULL")|| username.equalsIgnoreCase("none"))
			username = "";	
		
		if (password == null || password.equalsIgnoreCase("NULL")|| password.equalsIgnoreCase("none"))
			password = "";
		if (oraSid == null || oraSid.equalsIgnoreCase("NULL")|| oraSid.equalsIgnoreCase("none"))
			oraSid = "";
		// Only "true", "yes" or "y" (trimmed, any case) count as cloud hosted, and in that case
		// setSid is skipped.
		if (cloudHosted!=null && (cloudHosted.trim().equalsIgnoreCase("true") || cloudHosted.trim().equalsIgnoreCase("yes") || cloudHosted.trim().equalsIgnoreCase("y"))) {
				isOracleOnCloud = true;
		}
		
		
		if(!isOracleOnCloud)
		setSid(oraSid);
		
		isNewDynamicInfoTest = true;

		if(fieldSep.length() == 0)
		{
			synchronized(sync0)
			{
				// The check is repeated inside the lock so that two threads racing past the outer
				// check load the separator only once.
				if(fieldSep.length() == 0)
				{
					fieldSep = (new EgTesterInfo("agent")).getDDSeparator1();
				}
			}
		}
		
		if(isPassive)
			defValue = -5;		
		needAgentlessDD = true;
	}

	public void computeMeasures(Hashtable hashTable)
	{

		 if (isInitCheckNeeded){
                        isDataguardEnabled = ConnectionManager.checkDataguardAvailability(entity, targetHost, portNo, oraSid, username, password, debug, reportingName);
                        ArrayList keyList = new ArrayList();                                
                         keyList = ConnectionManager.getOracleVersionDetail(reportingName+":"+oraSid);
                        // The list must hold at least three entries: a major version Integer at
                        // index 0, a CDB flag at 1, and a multitenant flag at 2. The multitenant
                        // flag is read only for version 12 or later.
                        if(keyList != null && keyList.size() > 2){
                                int majorVersion = ((Integer)keyList.get(0)).intValue();
                                String isCdb = ((String)keyList.get(1));
                                if (isCdb.equalsIgnoreCase("true")){
                                        isCDB = true;
                                }
                                if (majorVersion >= 12){
                                        isOracle12c = true;
                                        String isMultitenant = ((String)keyList.get(2));
                                        if (isMultitenant.equalsIgnoreCase("true")){
                                                isMultitenantDb = true;
                                        }
                                }
                        isInitCheckNeeded = false;
			}else{
				logToErrorFile("Error  :",entity,"Failed to find the Oracle version detail for targetHost:"+targetHost+" reportingName :"+ reportingName+" Port :"+portNo+" SID :"+oraSid);
			}
                }


                // The role list gives the database role at index 2 and the open mode at index 3. A
                // missing status, a missing entry, or a non-PRIMARY MOUNTED database ends the run
                // with no measures.
                if (isDataguardEnabled){
                        Hashtable dgRolesInfoHash =  ConnectionManager.getDataGuardStatus(entity, targetHost, portNo, oraSid, username, password, debug, reportingName);
                        if (dgRolesInfoHash == null || dgRolesInfoHash.size() == 0) {
                                return;
                        }
                        ArrayList dgRoleList = (ArrayList) dgRolesInfoHash.get(reportingName+":"+oraSid);
                        if (dgRoleList != null && dgRoleList.size() > 0){
                                String databaseRole = (String)dgRoleList.get(2);
                                String openMode = (String)dgRoleList.get(3);
                                if ((! databaseRole.equalsIgnoreCase("PRIMARY")) && openMode.equalsIgnoreCase("MOUNTED")) {
                                        return;
                                }
                        }else{
				return;
			}

                }

	
		Connection con = null;
		Statement pstmt =null;
		ResultSet rSet1 = null;
		double utSecs     = 0;
		double btSecs     = 0;
		String sid        = "";
		String serial     = "";
		String user       = "";
		String osuser     = "";
		String machine    = "";
		String program    = "";
		String event      = "";
		String seconds_in_wait = "";
		String sql_id     = "";
		String sql_text   = "";
		String wait_class = "";
		ArrayList clsValueList = new ArrayList();
		Hashtable waitClsHash = new Hashtable();

		// Rows are sorted by seconds_in_wait in descending order, so the first row seen for a
		// class is its longest wait. Wait class number 6 and sessions with no wait time are
		// excluded.
		String WAITCLASS_SQL = "select se.sid, se.serial#, se.username, se.osuser, se.machine, se.program,"+
		"se.wait_class#,se.wait_class,se.event,se.seconds_in_wait, se.sql_id, sq.sql_fulltext"+
		" from v$session se, v$sqlarea sq where se.wait_class# <> 6 and se.status='ACTIVE'"+
		" and se.sql_id=sq.sql_id and se.seconds_in_wait > 0 order by se.seconds_in_wait desc";

		try
		{
			// A multitenant database that is not a CDB is reached through a service connection;
			// all others use the plain connection.
			if(isMultitenantDb && !isCDB){
				con = ConnectionManager.getOraServiceConn(entity, targetHost, portNo, oraSid, username, password, debug);
			}else{
				con = ConnectionManager.getConnection(entity, targetHost, portNo, oraSid, username, password, debug);
			}
		}
		catch(Exception ce){
			ce.printStackTrace();
			return;
		}
		if(con == null)
		{
			logToErrorFile("Error  :",entity,"Connection is null targetHost:"+targetHost+" reportingName :"+ reportingName+" Port :"+portNo+" SID :"+oraSid);
			return;
		}
		try
		{
			pstmt = con.createStatement();
		}
		catch(Exception ex)
		{
			logToErrorFile("Error :","OraWaitClassTest Failed to Create Statement targetHost:"+targetHost+" reportingName :"+ reportingName+" Port :"+portNo+" SID :"+oraSid, ex.toString());
			ex.printStackTrace();
			closeConn(con);
			return;
		}

		try
		{
			rSet1 = pstmt.executeQuery(WAITCLASS_SQL);
			ArrayList counters = new ArrayList();
			// "User I/O" is seeded with count 0 and seconds 0, so it is reported even when no row
			// has that class. Its detail list is also reset on every run.
			counters.add(new Double(0));
			counters.add(new Double(0));		
			//Intializing default value for wait class
			String wclass = "User I/O";
			waitClsHash.put(wclass,counters);
			ddHashtable.put(wclass,new ArrayList());

			while(rSet1.next())
			{
				double setDefaultValue = 1.0;
				sid = rSet1.getString(1);
				serial = rSet1.getString(2);
				user = rSet1.getString(3);
				osuser = rSet1.getString(4);
				machine = rSet1.getString(5);
				program = rSet1.getString(6);
				wait_class = rSet1.getString(8);
				event = rSet1.getString(9);
				seconds_in_wait = rSet1.getString(10);
				btSecs = getDoubleValue(seconds_in_wait);
				sql_id = rSet1.getString(11);
				sql_text = rSet1.getString(12);
				// Example: three "Concurrency" rows with 40, 25 and 10 seconds. The first row
				// stores [1, 40]. The next rows store [2, 40] and [3, 40], and three detail lines
				// are kept.
				clsValueList = (ArrayList)waitClsHash.get(wait_class);
				if(clsValueList==null){
					ArrayList valList = new ArrayList();	
					ArrayList ddPresentList = (ArrayList)ddHashtable.get(wait_class);
					// A detail list is created only when ddHashtable has none for this class yet.
					// A list left from an earlier run is reused by the later rows.
					if(ddPresentList == null){
					ArrayList ddList = new ArrayList();
					ddLine =  sid + fieldSep + serial + fieldSep + user + fieldSep + osuser + fieldSep + machine + fieldSep + program + fieldSep + event + fieldSep + seconds_in_wait + fieldSep + sql_id + fieldSep + sql_text;
					ddList.add(ddLine);
					ddHashtable.put(wait_class,ddList);
					}
					valList.add(new Double(setDefaultValue));
					valList.add(new Double(btSecs));
					waitClsHash.put(wait_class,valList);
				}else{
					ArrayList valList1 = new ArrayList();
					ArrayList ddList1 = (ArrayList)ddHashtable.get(wait_class);
					// A stored count of 0 happens only for the seeded "User I/O" entry, so it
					// takes this row's seconds. Otherwise the first (largest) seconds value is
					// kept.
					utSecs = (((Double)clsValueList.get(0)).doubleValue() == 0) ? btSecs : ((Double)clsValueList.get(1)).doubleValue();
					setDefaultValue = ((Double)clsValueList.get(0)).doubleValue();
					setDefaultValue = setDefaultValue + 1;
					// Counts 1 to 5 add a line, so at most five detail lines are kept per class
					// while the count keeps growing.
					if(setDefaultValue < 6){
					ddLine =  sid + fieldSep + serial + fieldSep + user + fieldSep + osuser + fieldSep + machine + fieldSep + program + fieldSep + event + fieldSep + seconds_in_wait + fieldSep + sql_id + fieldSep + sql_text;
					ddList1.add(ddLine);
					ddHashtable.put(wait_class,ddList1);
					}
					valList1.add(new Double(setDefaultValue));
					valList1.add(new Double(utSecs));
					waitClsHash.put(wait_class,valList1);
				}
			}
			// Each wait class becomes one measure keyed by its name, with values [count, seconds].
			// Hashtable enumeration gives no fixed order.
			Enumeration waitClsEnum = waitClsHash.keys();
			String eleWaitCls = "eleWaitCls";
			while(waitClsEnum.hasMoreElements())
			{
				eleWaitCls = (String)waitClsEnum.nextElement();
				addNewMeasure(eleWaitCls,(ArrayList)waitClsHash.get(eleWaitCls));
			}
			// The finally block closes these again; JDBC close on an already closed object has no
			// effect.
			closeRs(rSet1);
			closeStmt(pstmt);	
			closeConn(con);
		}

		catch(Exception se)
		{
			se.printStackTrace();
			logToErrorFile("Error  :",entity+" ComputeMeasures() exception while uploading targetHost:"+targetHost+" reportingName :"+ reportingName+" Port :"+portNo+" SID :"+oraSid,se.toString());
			System.out.println("Exception Occured in OraWaitClassTest.computeMeasures():"+se.toString());
		}

		finally
		{
			closeRs(rSet1);
			closeStmt(pstmt);	
			closeConn(con);
		}
	}

	/**
	 * Closes the result set and ignores any exception.
	 */
	private void closeRs(ResultSet rSet)
	{
		try 
		{
			if(rSet != null){
				rSet.close();
				rSet = null;
			}
		} catch (Exception ex){}
	}
	/**
	 * Exceptions and other Throwables from closing are printed, not rethrown.
	 */
	private void closeStmt(Statement pstmt)
	{
		try 
		{
			if(pstmt != null){
				pstmt.close();
				pstmt = null;
			}
		} catch (Exception ex){
			ex.printStackTrace();
		} catch (Throwable ex){
			ex.printStackTrace();
		}
	}
	private void closeConn(Connection con)
	{
		try 
		{
			if(con != null){
				con.close();
				con = null;
			}
		} catch (Exception ex){
			ex.printStackTrace();
		} catch (Throwable ex){
			ex.printStackTrace();
		}
	}

	public void freeTest()
	{
		// Replaces the detail table so that lines from earlier runs are dropped before the next
		// run.
		ddHashtable = new Hashtable();
	}

	/**
	 * Returns 0.0 for null, empty, "none" in any case, or text that Double.parseDouble rejects.
	 */
	private double getDoubleValue(String doubleStr)
	{
		double doubleValue = 0.0;
		try 
		{ 
			if ((doubleStr != null) && ((doubleStr.length() != 0)&&(!doubleStr.equalsIgnoreCase("none")))) 
			{
				doubleValue = Double.parseDouble(doubleStr);
			}
		}
		catch (Exception e) 
		{
			doubleValue = 0.0;
		}
		return doubleValue;
	}

	public static void main(String[] args) 
	{
		new OraWaitClassTest(args).computeMeasures(new Hashtable());
	}
}
