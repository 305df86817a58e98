/*
 * Counts Oracle audit-trail session events between polls and keeps capped lists of detail rows for
 * each kind: successful logons, logons that failed with return code 1017, and every other audited
 * session action. The first successful computeMeasures run only records the newest
 * DBA_AUDIT_SESSION timestamp as a watermark and reports -5 for all three counts. Later runs read
 * only rows newer than the watermark, newest first, and move the watermark forward. The three
 * public lists are rebuilt at the start of every run, and the detail-rows class reads them
 * afterwards. Version and Data Guard availability are looked up once and cached in fields.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

/**
 * OraUserAuditTest is the class
 * the whole logic of this test is contained.
 *
 */
public class OraUserAuditTest extends GenericTest
{
	private String username;
	private String password;
	private String oraSid;
	/**
	 * Shared by all instances and loaded at most once in the constructor. An empty value means the
	 * separator has not been read yet.
	 */
	private static String fieldSep = new String("");
	/**
	 * Lock object that guards the one-time load of fieldSep.
	 */
	private static String sync0  = new String("x");
	private boolean isOracle12c = false;
	private boolean checkOracleVersion = true;
	private boolean isCDB = false;
	private int msgLogCounter = 0;
	private boolean isMultitenantDb = false;
	/**
	 * Watermark for the next audit query, in yyyy-mm-dd HH24:MI:SS form with fractional seconds
	 * removed. An empty value makes the next run a baseline run that reports -5.
	 */
	private String prevTimeStamp = "";
	/**
	 * Each entry joins these fields with fieldSep: session id, OS user, OS process, database user,
	 * host, terminal, logon time, logoff time and return code.
	 */
	public ArrayList loginSessList = new ArrayList();
	public ArrayList logOffSessList = new ArrayList();
	public ArrayList loginFailSessList = new ArrayList();

	/**
	 * The maximum number of rows kept in the logon and logoff lists when showAllDD is false. The
	 * failed-logon list has no cap.
	 */
	private int ddCount = 10;
	private boolean showAllDD = false;
	public boolean isOracleOnCloud = false;
	private boolean isDataguardEnabled = false;
	/**
	 * Stays true until a version lookup succeeds, so a failed lookup is retried on the next run.
	 */
	private boolean isInitCheckNeeded = true;

	/**
	 * Public Constructor
	 * @param paramArray
	 */

	public OraUserAuditTest( String [] paramArray )
	{
		super(paramArray);
		setMeasureCount(measureCount);
		// A user, password or SID that is null, "NULL" or "none" in any case becomes an empty
		// string (see the checks below).
		username = getValueForParam( "user" );
		password = getValueForParam( "password" );
		// For Database Instance
		oraSid = getValueForParam( "info" );
		String reqRowCount = getValueForParam( "dd_row_count" );
		oraSid = getValueForParam( "info" );
		// Falls back to the oracle_sid parameter when info is absent.
		if(oraSid==null){oraSid = getValueForParam( "oracle_sid" );}
		String tmpOnCloud = getValueForParam("cloud_hosted");
		if(username == null || username.equalsIgnoreCase("NULL") || username.equalsIgnoreCase("none")) {username = "";}
		if(password == null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none")) {password = "";}
		if(oraSid == null || oraSid.equalsIgnoreCase("NULL") || oraSid.equalsIgnoreCase("none")) {oraSid = "";}
		// The value "all" removes the row cap. Otherwise a number sets the cap, so "5" keeps at
		// most five logon and five logoff rows per run.
		if(reqRowCount != null && reqRowCount.equalsIgnoreCase( "all" )) {
			showAllDD = true;
		} else {
			// a missing or non-numeric row count disables the detail rows
			try {
				ddCount = Integer.parseInt(reqRowCount);
			} catch(Exception e) {
				ddCount = 0;
			}
		}
		if (tmpOnCloud!=null)
		{
			// The value is trimmed and compared case-insensitively against true, yes and y.
			if(tmpOnCloud.trim().equalsIgnoreCase("true") || tmpOnCloud.trim().equalsIgnoreCase("yes") || tmpOnCloud.trim().equalsIgnoreCase("y"))
			{
			isOracleOnCloud = true;
			}
		}
		// A SID is registered only for databases that are not cloud hosted.
		if(!isOracleOnCloud) {setSid(oraSid);}
		isNewDynamicInfoTest = true;
		// The outer check skips the lock once the separator is loaded. The inner check stops a
		// thread that waited on the lock from loading it a second time.
		if(fieldSep.length()==0)
		{
			synchronized(sync0)
			{
				if(fieldSep.length()==0)
				{
					EgTesterInfo egTesterInfo = new EgTesterInfo("agent");
					fieldSep  = egTesterInfo.getDDSeparator1();		// Retrieving Data-Details Separator value
				}
			}
		}
		needAgentlessDD = true;
	}
	@Override
	public void computeMeasures(Hashtable thresholdTable)
	{
		Connection sidConn = null;
		Statement sidStmt = null;
		ResultSet sidRs = null;
		// The lists are reset before any early return, so a skipped run leaves no stale detail
		// rows behind.
		loginSessList = new ArrayList();
		logOffSessList = new ArrayList();
		loginFailSessList = new ArrayList();
		ArrayList oracleVersionDetails = null;
		if(isInitCheckNeeded)
		{
		 isDataguardEnabled = ConnectionManager.checkDataguardAvailability(entity,targetHost,portNo,oraSid,username,password,debug,reportingName);
		oracleVersionDetails = new ArrayList();
		oracleVersionDetails = ConnectionManager.getOracleVersionDetail(reportingName+":"+oraSid);

		// The detail must hold at least three entries: version number, CDB flag and multitenant
		// flag. Otherwise the run is abandoned and the check is repeated next time.
		if(oracleVersionDetails == null || (oracleVersionDetails !=null && oracleVersionDetails.size() <=2))
			{
				logToErrorFile("Error  :", entity , "Failed to find the Oracle version detail for targetHost:"+targetHost+" reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid );
				return;
			}
		int versionNo = ((Integer) oracleVersionDetails.get(0)).intValue();
		if(((String)oracleVersionDetails.get(1)).equalsIgnoreCase("true")) isCDB = true;
		// For example, the detail [19, "true", "false"] sets isCDB and isOracle12c but leaves
		// isMultitenantDb false.
		if(versionNo >=12)
		{
			isOracle12c =true;
			if(((String)oracleVersionDetails.get(2)).equalsIgnoreCase("true")) isMultitenantDb = true;
		}
		isInitCheckNeeded = false;
		}

		// The run is skipped when the status table is empty or has no entry for
		// reportingName:oraSid. It is also skipped when entry index 2 is not PRIMARY while index 3
		// is MOUNTED.
		if(isDataguardEnabled)
		{
			String dbStatus = null;
			String dbInstanceStatus = null;
			ArrayList dgStatusList = null;
			Hashtable dgStatTable = ConnectionManager.getDataGuardStatus(entity,targetHost,portNo,oraSid,username,password,debug,reportingName);
			if(dgStatTable==null || (dgStatTable!=null && dgStatTable.size()==0))
			{
				return;
			}
			dgStatusList = (ArrayList)dgStatTable.get(reportingName + ":" + oraSid);
			if(dgStatusList!=null && dgStatusList.size()>0)
			{
			 dbStatus = (String)dgStatusList.get(2);
			 dbInstanceStatus = (String)dgStatusList.get(3);
			 if(!(dbStatus.equalsIgnoreCase("PRIMARY"))&& dbInstanceStatus.equalsIgnoreCase("MOUNTED"))
			 {
				return;
			 }
			} else
			{
				return;
			}
		}
		// A multitenant database reached through a non-CDB setting uses a service connection. All
		// other cases use a SID connection.
		if(isMultitenantDb && !isCDB)
	 	{
	 		sidConn = ConnectionManager.getOraServiceConn(entity,targetHost,portNo,oraSid,username,password,debug);
	 	}else{
	 		sidConn = ConnectionManager.getConnection(entity,targetHost,portNo,oraSid,username,password,debug);
	 	}
		if ( sidConn == null )
		{
			logToErrorFile("Error  :", entity , "Connection is null targetHost:"+targetHost+" reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid );
			return;
		}
		else
		{
			try
			{
				try
				{
					sidStmt = sidConn.createStatement();
				}catch(Exception e)
				{
					logToErrorFile("Error :", entity + " Failed to Create Statement targetHost:"+targetHost+" reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid ,e.toString());
					e.printStackTrace();
					closeConn(sidConn);
					return;
				}
				String timeFrameQry = "";
				String userAuditQry = "";
				ArrayList countList = new ArrayList();
				// A non-empty watermark selects the delta query. An empty one selects the baseline
				// query.
				if(prevTimeStamp != null && prevTimeStamp.length() > 0)
				{
					boolean isFirst = true;
					userAuditQry ="select sessionid, os_username, os_process,username , userhost, terminal, timestamp,logoff_time,action_name,returncode from dba_audit_session where timestamp > TO_DATE('"+prevTimeStamp+"', 'yyyy-mm-dd HH24:MI:SS ')  order by timestamp desc ";
					System.out.println(entity+" userAuditQry::" + userAuditQry);

					sidRs = sidStmt.executeQuery( userAuditQry );

					String osUsername = "";
					String osProcess = "";
					String actionName = "";
					String returnCode = "";
					String dbUsername = "";
					String userHost = "";
					String timeStamp = "";
					String terminal = "";
					double loginCount = 0;
					double loginFailCount = 0;
					double logOffCount = 0;
					String logoffTime = "";
					String sessionID = "";

					System.out.println(entity + " showAllDD::" + showAllDD);
					System.out.println(entity + " ddCount::" + ddCount);
					// Each row goes to exactly one list. A LOGON row with code 1017 goes to the
					// failed list, any other LOGON row to the logon list, and every other action
					// to the logoff list with "-" as its logon time.
					while ( sidRs.next() )
					{

						sessionID = getValue(sidRs.getString(1));
						osUsername = getValue(sidRs.getString(2));
						osProcess = getValue(sidRs.getString(3));
						dbUsername = getValue(sidRs.getString(4));
						userHost = getValue(sidRs.getString(5));
						terminal = getValue(sidRs.getString(6));
						timeStamp  = getValue(sidRs.getString(7));
						logoffTime = getValue(sidRs.getString(8));
						actionName = getValue(sidRs.getString(9));
						returnCode = getValue(sidRs.getString(10));

						String sidStr = "" ;

						// getValue turns a blank column into "-". checkDateFormat keeps "-" as it
						// is and only removes fractional seconds from real times.
						String loginTime = checkDateFormat(timeStamp);
						String logOffTime = checkDateFormat(logoffTime);

						if(actionName.equalsIgnoreCase("LOGON"))
						{
							timeStamp = loginTime;
							// A logon time is converted from yyyy-MM-dd HH:mm:ss to MM/dd/yyyy
							// HH:mm:ss for the detail row. The raw loginTime is kept for the
							// watermark.
							if(!timeStamp.equalsIgnoreCase("-"))
							{
								timeStamp = getDateFormat(loginTime);
							}
							if(returnCode != null && returnCode.equalsIgnoreCase("1017")){
								sidStr =  sessionID +fieldSep+ osUsername +fieldSep+ osProcess +fieldSep+ dbUsername +fieldSep+
								userHost+fieldSep+terminal+fieldSep+timeStamp+fieldSep+ logOffTime+fieldSep+ returnCode;

								loginFailCount++;
								loginFailSessList.add(sidStr);
							}
							else{
							sidStr =  sessionID +fieldSep+ osUsername +fieldSep+ osProcess +fieldSep+ dbUsername +fieldSep+
								userHost+fieldSep+terminal+fieldSep+timeStamp+fieldSep+ logOffTime+fieldSep+ returnCode;

								loginCount++;
								if(showAllDD)
								{
									loginSessList.add(sidStr);
								}else {
									if(loginSessList.size() < ddCount)
									{
										loginSessList.add(sidStr);
									}
								}

							}
						}else {
							if(!logOffTime.equalsIgnoreCase("-"))
							{
								logOffTime = getDateFormat(logOffTime);
							}
							sidStr = sessionID +fieldSep+ osUsername +fieldSep+ osProcess +fieldSep+ dbUsername +fieldSep+
									userHost+fieldSep+terminal+fieldSep+"-"+fieldSep+ logOffTime+fieldSep + returnCode;

							 logOffCount++;
							 if(showAllDD)
	  						 {
	  							logOffSessList.add(sidStr);
	  						 }else {
	  							if(logOffSessList.size() < ddCount)
	  							{
	  								logOffSessList.add(sidStr);
	  							}
	  						 }
						}
						// rows are newest first; keep the first usable timestamp for the next query
						if(isFirst)
						{
							System.out.println(entity+" timeStamp::"+loginTime);
							// If the newest row has a blank timestamp, the watermark is cleared
							// and the next row is tried. With no rows at all, the watermark keeps
							// its old value.
							if(loginTime.equalsIgnoreCase("-"))
							{
								prevTimeStamp = "";
							} else
							{
								prevTimeStamp = loginTime;
								isFirst = false;
							}
						}
					}
					// The counts are added in the order logons, logoffs, failed logons.
					countList.add(new Double(loginCount));
					countList.add(new Double(logOffCount));
					countList.add(new Double(loginFailCount));
				}
				else
				{
					// Only the single newest timestamp is fetched. If the table is empty, the
					// watermark stays empty and the next run is a baseline again.
					timeFrameQry = "select * from (select TIMESTAMP from DBA_AUDIT_SESSION ORDER BY TIMESTAMP DESC) where ROWNUM <= 1";

					System.out.println(entity+" timeFrameQry::" + timeFrameQry);
					sidRs = sidStmt.executeQuery( timeFrameQry );
					String timeStamp = "";

					while ( sidRs.next() )
					{
						timeStamp = sidRs.getString(1);
					}
					timeStamp = checkDateFormat(timeStamp);
					countList.add(new Double(-5));
					countList.add(new Double(-5));
					countList.add(new Double(-5));
					prevTimeStamp = timeStamp;
				}
				// The finally block closes these again. Closing an already closed JDBC object has
				// no effect.
				closeRs(sidRs);
				closeStmt(sidStmt);
				closeConn(sidConn);
				System.out.println(entity+" prevTimeStamp::" + prevTimeStamp);
				System.out.println(entity+" measureList::" + countList);
				addNewMeasure(countList);
			}catch(Exception e)
			{
				e.printStackTrace();
				logToErrorFile("Error  :", entity + " ComputeMeasures() exception while uploading targetHost:"+targetHost+" reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid,e.toString());
				// Clearing the watermark makes the next run a baseline, and no measures are added
				// for this run.
				prevTimeStamp =  "";
				return;
			}finally{
				closeRs(sidRs);
				closeStmt(sidStmt);
				closeConn(sidConn);
			}
		}
	}

	/**
	 * Returns the text before the first "." (so "10:15:30.0" becomes "10:15:30"), the input
	 * unchanged if it has no dot, and "" for null or empty input.
	 */
	private String checkDateFormat(String timeStamp)
	{
		String logTime = "";
		if(timeStamp!= null && timeStamp.length() > 0)
			{
				if(timeStamp.indexOf(".")>-1)
					{
						logTime = timeStamp.substring(0,timeStamp.indexOf("."));
					}
					else {
						logTime = timeStamp;
					}
			}
		return logTime;
	}
	/**
	 * Replaces the three detail lists with empty ones, which drops the rows of the last run.
	 */
	@Override
	public void freeTest()
	{
		loginSessList = new ArrayList();
		logOffSessList = new ArrayList();
		loginFailSessList = new ArrayList();
	}
	/**
	 * Parses yyyy-MM-dd HH:mm:ss and reformats it as MM/dd/yyyy HH:mm:ss. Any parse failure prints
	 * the error and returns "-".
	 */
	private String getDateFormat(String strDate)
	{
		String date = strDate;
		SimpleDateFormat myFormatter;
		String todate = "-";
		try
		{
			Date todaydate = new Date();
			myFormatter = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
			Date date1 = myFormatter.parse(date);
			myFormatter = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
			todate = myFormatter.format(date1);
		}
		catch(Exception e)
		{
			 e.printStackTrace();
			System.out.println(getClass().getName()+".getDateFormat() method : "+e.toString());
		}
		return todate.trim();
	}
	/**
	 * Returns the trimmed value, or "-" when the value is null or only whitespace.
	 */
	private String getValue(String str)
	{
	if(str!= null && str.trim().length()!=0)
	{
	    str = str.trim();
	}
	else
	{
	    str="-";
	}
	return str;
	}
	// Closing
	private void closeRs(ResultSet rs)
    {
		// Close errors are ignored, so cleanup never throws.
		if(rs !=null)
    	{
    		try{
    			rs.close();
    			rs = null;
    		}catch(Exception e) {}
    	}
	}

	/**
	 * Errors while closing are printed and not rethrown.
	 */
	private void closeStmt(Statement stmt)
	{
		if(stmt !=null)
		{
			try{
				stmt.close();
				stmt = null;
			}catch(Exception e) {e.printStackTrace();}
			catch(Throwable e) { e.printStackTrace();}
		}
	}

	/**
	 * Errors while closing are printed and not rethrown.
	 */
	private void closeConn(Connection conn)
	{
		if(conn !=null)
		{
			try{
				conn.close();
				conn=null;
			}catch(Exception e) {e.printStackTrace();}
			catch(Throwable e) { e.printStackTrace();}
		}
	}

	/**
	 * Runs one collection with an empty threshold table. Because the first run is a baseline, it
	 * only records the watermark and reports -5.
	 */
	public static void main( String[] args )
	{
		Hashtable thresholdInfo =  new Hashtable();
		OraUserAuditTest test = new OraUserAuditTest( args );
		test.computeMeasures( thresholdInfo );
	}
}
