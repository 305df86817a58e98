/*
 * Monitors package executions in the SQL Server Integration Services catalog by polling the
 * [catalog].[executions] table over JDBC. The constructor reads and normalizes the connection
 * parameters, gets connection options and properties from ConnectionManager, and loads a shared
 * field separator once per class. The first debugComputeMeasures call only records the newest
 * end_time in prevEndTime and reports ten -5 placeholders. Later calls fetch executions that ended
 * after prevEndTime, plus those with no end_time. They move prevEndTime forward and pass the rows
 * to getSortedDDList, which returns ten counts and appends detail strings to the per-status lists.
 * Those lists keep growing across calls until freeTest replaces them.
 */
package unnamed;

import com.eg.IPV6Helper;
import com.egurkha.util.EgSorter;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;

public class MSSQLISPacStsTest extends GenericTest
{
	/**
	 * Output pattern used by getTimeFormat for detail strings.
	 */
	SimpleDateFormat currentDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss"); 
	/**
	 * Input pattern matching the text form in which getTimeFormat expects database timestamps.
	 */
	SimpleDateFormat dbFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 	

	private static String myDatePattern = "dd/MM/yy hh:mm:ss a";
	/**
	 * Static formatter shared by every instance; used only to timestamp console output in
	 * printOut.
	 */
	private static SimpleDateFormat mySDF = new SimpleDateFormat(myDatePattern);
    private String user = new String("");
    private String passwd = new String("");
    private String instance = new String("");
    private String domain = new String("");
    private String ssl = "false"; //default to false
    private static String fieldSep = new String("");
    /**
     * Lock object for the one-time loading of the static fieldSep.
     */
    private static String sync0 = new String("x");
    private boolean isNTLMv2 = false;
	private String databaseName = "" ;
    private String databasePortno = "" ;
    private String useoption =""; 
    private Properties infoProperties;
	/**
	 * True until the first poll has read a starting end_time, which selects the baseline branch in
	 * debugComputeMeasures.
	 */
	private boolean isFirstTime = true;
    /**
     * Cutoff for the incremental query; it holds the latest end_time seen, as text, and is
     * compared against end_time converted to style 20 text.
     */
    private String prevEndTime = "";    
	/**
	 * Detail strings per status code (1 through 9 in order of these nine lists), filled by
	 * getSortedDDList and kept across polls until freeTest.
	 */
	public ArrayList createdDDList = new ArrayList();
    public ArrayList runningDDList = new ArrayList();
    public ArrayList cancelledDDList = new ArrayList();
    public ArrayList failedDDList = new ArrayList();  
    public ArrayList pendingDDList = new ArrayList(); 
    public ArrayList unexpectedlyEndedDDList = new ArrayList(); 
    public ArrayList succeededDDList = new ArrayList(); 
    public ArrayList stopppingDDList = new ArrayList(); 
    public ArrayList completedDDList = new ArrayList(); 

    
	public MSSQLISPacStsTest(String args[])
	{
		super(args);
		databaseName = getValueForParam("database_name");
 		databasePortno = getValueForParam("database_portno");
		setMeasureCount(measureCount);
		user =  getValueForParam("user");
		passwd = getValueForParam("password");		
		instance = getValueForParam("instance");
		domain = getValueForParam("domain");
		ssl = getValueForParam("ssl");
		portNo =getValueForParam("port");
		isNewDynamicInfoTest = true;
		// The literal values "NULL" and "none", in any case, mean the setting is absent and become
		// an empty string.
		if (user.equalsIgnoreCase("NULL") || user.equalsIgnoreCase("none"))
			user = "";
		if (passwd.equalsIgnoreCase("NULL") || passwd.equalsIgnoreCase("none"))
			passwd = "";
		if (instance.equalsIgnoreCase("NULL") || instance .equalsIgnoreCase("none"))
			instance = "";
		if (domain.equalsIgnoreCase("NULL") || domain.equalsIgnoreCase("none"))
			domain = "";
		
		// The database name falls back to ssisdb and the database port to 1433 when the value is
		// null, "NULL" or "none".
		if (databaseName == null || databaseName.equalsIgnoreCase("NULL") || databaseName.equalsIgnoreCase("none"))
			databaseName = "ssisdb";	
		
		if (databasePortno == null || databasePortno.equalsIgnoreCase("NULL") || databasePortno.equalsIgnoreCase("none"))
			databasePortno = "1433";	

        String isNTLMv2Config =  getValueForParam("isntlmv2");
        // Only true, yes or y, trimmed and in any case, enable NTLMv2; anything else, including
        // null, leaves it off.
        if (isNTLMv2Config != null && (isNTLMv2Config.trim().equalsIgnoreCase("true") || isNTLMv2Config.trim().equalsIgnoreCase("yes") || isNTLMv2Config.trim().equalsIgnoreCase("y")))
             isNTLMv2 = true;
        else
             isNTLMv2 = false;

        // y, yes and true become "true"; any other value is passed on unchanged.
        if ((ssl != null && (ssl.trim().equalsIgnoreCase("y") || ssl.trim().equalsIgnoreCase("yes"))) || ssl.trim().equalsIgnoreCase("true"))
            	ssl = "true";
		

		targetHost = IPV6Helper.getValidIPAddress(targetHost);
		// The returned option string is kept and handed back to ConnectionManager.getConnection on
		// every poll.
		useoption = ConnectionManager.establishConnection(entity,targetHost, user, passwd, instance,databaseName,databasePortno,ssl,isNTLMv2,domain,debug);
		printOut("useoption :" +useoption);
		infoProperties = ConnectionManager.getProperties(user,passwd, domain,isNTLMv2);
        // Double-checked loading: the outer check skips the lock once fieldSep is set, and the
        // inner check stops a second instance from loading it again after waiting on sync0.
        if (fieldSep.length() == 0 ) 
		{
            synchronized ( sync0 ) 
			{
               if (fieldSep.length() == 0) {
				EgTesterInfo eInfo = new EgTesterInfo("agent");
               fieldSep = eInfo.getDDSeparator1();
				}
			}
        }
		needAgentlessDD = true;
	}

    public void debugComputeMeasures(Hashtable extra, boolean isConsole) 
	{		
		 // These three are declared outside the try so the finally block can close whatever was
		 // opened, whichever path returns.
		 Connection dbConn = null;
		 Statement stmt = null;
		 ResultSet myRs = null;
		 ArrayList packageStatusDDList = new ArrayList();
		 try
		{ 
			 String msgPrefix = "[debugComputeMeasures] : ";
			 dbConn = ConnectionManager.getConnection(entity,targetHost,useoption, infoProperties,debug);

			// Without a connection the poll logs and returns; prevEndTime and isFirstTime stay as
			// they are, so the next poll tries again.
			if (dbConn == null)
			 {
				 printOut("connection :" +dbConn);
				 String msg = " connection is null for targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance;
				 logToErrorFile("ERROR:",entity,msg);
				 return;
			 }
			  try
			{
				 stmt = dbConn.createStatement();
			}
			catch(Exception e) 
			{
				String msg = entity + " Failed to Create Statement targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance;
				logToErrorFile("ERROR:",msg, e.toString());
				closeConn(dbConn);
				e.printStackTrace(); 
				return;
			}
			if(isFirstTime)
			{
				 // Baseline pass: reads only the single most recent execution by end_time, to set
				 // the starting cutoff without reporting any history.
				 String topRowQuery = "select top 1 * from [catalog] .[executions] order by end_time desc";
				 printOut("Select Query :" + topRowQuery);
				 try
				 {	
					myRs = stmt.executeQuery(topRowQuery);
					String exeId = "";
					String queueTime = "";
					while(myRs.next())
					{
						exeId = myRs.getString(1);
						// Column 19 of the table row is taken as end_time, so this depends on the
						// table's column order.
						String endTime = myRs.getString(19);						
						if(endTime != null && endTime.length() != 0)
							endTime= endTime.substring(0,endTime.indexOf("."));
						prevEndTime = endTime;
					}
						printOut("Execution ID :" + exeId);
						printOut("prevEndTime :" + prevEndTime);
				 }
				  catch(Exception e)
				  {
					e.printStackTrace();
					return;
				  }
				// Ten placeholders, the same length as the count list built by getSortedDDList.
				Double Dinitial = new Double(-5);
				ArrayList adminBuildDict = new ArrayList();
				adminBuildDict.add(Dinitial);
				adminBuildDict.add(Dinitial);
				adminBuildDict.add(Dinitial);
				adminBuildDict.add(Dinitial);
				adminBuildDict.add(Dinitial);
				adminBuildDict.add(Dinitial);
				adminBuildDict.add(Dinitial);
				adminBuildDict.add(Dinitial);
				adminBuildDict.add(Dinitial);
				adminBuildDict.add(Dinitial);
				printOut(msgPrefix + "Adding measureList " + adminBuildDict);
				if(!isConsole)
				addNewMeasure(adminBuildDict);
				isFirstTime = false;
			}
			else
			{
				
				// The union returns rows that ended after the cutoff, plus every row still without
				// an end_time. Unfinished executions are therefore reported on each poll until
				// they end. prevEndTime is spliced directly into the SQL text.
				String selectQuery = "select package_name,project_name, status,DATEDIFF(SECOND,start_time,end_time) AS duration_sec, Start_time, End_time,execution_id from  (SELECT package_name,project_name,start_time,end_time,status,execution_id FROM   [catalog] .[executions]  where CONVERT(VARCHAR(19), end_time, 20) >'" + prevEndTime + "'  union "
									 + " SELECT  package_name,project_name,start_time,end_time,status,execution_id FROM   [catalog] .[executions] where end_time is null  ) a order by a.end_time desc";
				printOut("selectQuery :" + selectQuery);
				 myRs = stmt.executeQuery(selectQuery);
				 packageStatusDDList = new ArrayList();
				String packageName="";
				String projectName="";
				String packageStatus = "";
				String duration = "";
				String startTime = "";
				String endTime = "";
				String executionId = "";
				boolean isFirstTimeDD = true;
				while(myRs.next())
				{
				    ArrayList packageDDList = new ArrayList();
					packageName = myRs.getString(1);
					projectName = myRs.getString(2);
					packageStatus = myRs.getString(3);
					duration = myRs.getString(4);
					startTime = myRs.getString(5);
					endTime = myRs.getString(6);
					executionId = myRs.getString(7);
					packageDDList.add(packageName);
					packageDDList.add(projectName);
					packageDDList.add(packageStatus);
					packageDDList.add(duration);
					packageDDList.add(getTimeFormat(startTime));
					// Only the first row, which is the greatest end_time in this descending order,
					// can move the cutoff. If that row has no end_time, the cutoff stays unchanged
					// for this poll.
					if(isFirstTimeDD)
					{
						if(endTime != null && endTime.length() != 0)
							prevEndTime = endTime;
						isFirstTimeDD =false;
					}
					packageDDList.add(getTimeFormat(endTime));
					packageDDList.add(executionId);
					packageStatusDDList.add(packageDDList);
				}
				// Resources are released before the sorting and counting work; the finally block
				// closes them again.
				closeRs(myRs);
				closeStmt(stmt);
				closeConn(dbConn);
				ArrayList sortedPackageList = getSortedDDList(packageStatusDDList);
				printOut("sortedPackageList :" + sortedPackageList);
				// An empty result gives an empty list, so no measure is added for a poll that
				// found no executions.
				if(sortedPackageList != null && sortedPackageList.size() > 0)
				{
					printOut(msgPrefix + "Adding measureList " + sortedPackageList);
					if(!isConsole)
					addNewMeasure(sortedPackageList);
				}
			 }
		  }
		catch(Exception e)
		{			
			 String msg = entity + " debugComputeMeasures targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance;
			 logToErrorFile("Error :", msg, e.toString());
			 e.printStackTrace();			
		}
		 finally
		 { 
			closeRs(myRs);
			closeStmt(stmt);
			closeConn(dbConn);
		 } 
	}
	
	/**
	 * Orders the rows built by debugComputeMeasures, counts them by status code and appends one
	 * detail string per row to the matching status list. It returns [total, counts for status 1
	 * through 9] as Doubles. For example, rows with statuses 7, 7 and 4 give
	 * [3,0,0,0,1,0,0,2,0,0]. A status outside 1 to 9 is counted only in the total and gets no
	 * detail string. Null or empty input returns an empty list.
	 */
	private ArrayList getSortedDDList(ArrayList packageStatusDDList)
	{
		 double totalPackageCount = 0;
		 double createDDCount = 0;
		 double runningDDCount= 0;
		 double cancelledDDCount= 0;
		 double failedDDCount= 0;
		 double pendingDDCount= 0;
		 double unexpectedDDCount = 0;
		 double succeededDDCount = 0;
		 double stopppingDDCount = 0;
		 double completedDDCount = 0;

		ArrayList adminBuildList = new ArrayList();
		if(packageStatusDDList != null  && packageStatusDDList.size() > 0)
		{
			
		 // Asks EgSorter to order the rows by index 4, the formatted start time, in descending
		 // order, with the "Double" type argument.
		 EgSorter egsorter = new EgSorter(packageStatusDDList,4);
         ArrayList sortList = (ArrayList)egsorter.sort(4,"Double","desc");
		 printOut("sortList :" + sortList);
		 for(int i=0 ; i < sortList.size(); i++)
		 {
			ArrayList packageStatusDDList2 = (ArrayList)sortList.get(i);
			printOut("packageStatusDDList :" + packageStatusDDList2);
		    String packageName = (String)packageStatusDDList2.get(0);
			String projectName = (String)packageStatusDDList2.get(1);
			String packageStatus = (String)packageStatusDDList2.get(2);
			String packageDuration = (String)packageStatusDDList2.get(3);
			String packageStartTime = (String)packageStatusDDList2.get(4);
			String packageEndTime = (String)packageStatusDDList2.get(5);
			String executionId = (String)packageStatusDDList2.get(6);
			// The counts are local to this call, but the detail lists are fields, so detail
			// strings from earlier polls remain until freeTest runs.
			totalPackageCount = totalPackageCount+1;
			if(packageStatus.equals("1"))
			{
			  createDDCount = createDDCount+1;
			  // Detail field order is name, project, start, end, duration, execution id, which
			  // differs from the row's own order. Blank values appear as "-".
			  String openPackageAlertDD	      =  (getDDvalue(packageName)  + fieldSep + getDDvalue(projectName)  + fieldSep  + getDDvalue(packageStartTime) + fieldSep  + getDDvalue(packageEndTime) + fieldSep + getDDvalue(packageDuration)   + fieldSep  +getDDvalue(executionId));
			  createdDDList.add(openPackageAlertDD);
			}		    
		    else if(packageStatus.equals("2"))
			{
			  runningDDCount = runningDDCount+1;
			  String openPackageAlertDD	      =  (getDDvalue(packageName)  + fieldSep + getDDvalue(projectName)  + fieldSep  + getDDvalue(packageStartTime) + fieldSep  + getDDvalue(packageEndTime) + fieldSep + getDDvalue(packageDuration)   + fieldSep  +getDDvalue(executionId));
			  runningDDList.add(openPackageAlertDD);
			}
		    else if(packageStatus.equals("3"))
			{
			  cancelledDDCount = cancelledDDCount+1;
			  String openPackageAlertDD	      =  (getDDvalue(packageName)  + fieldSep + getDDvalue(projectName)  + fieldSep  + getDDvalue(packageStartTime) + fieldSep  + getDDvalue(packageEndTime) + fieldSep + getDDvalue(packageDuration)   + fieldSep  +getDDvalue(executionId));
			  cancelledDDList.add(openPackageAlertDD);
		 	
			}
			else if(packageStatus.equals("4"))
			{
			  failedDDCount = failedDDCount+1;
			  String openPackageAlertDD	      =  (getDDvalue(packageName)  + fieldSep + getDDvalue(projectName)  + fieldSep  + getDDvalue(packageStartTime) + fieldSep  + getDDvalue(packageEndTime) + fieldSep + getDDvalue(packageDuration)   + fieldSep  +getDDvalue(executionId));
			  failedDDList.add(openPackageAlertDD);		    
			}
			else if(packageStatus.equals("5"))
			{
			  pendingDDCount = pendingDDCount+1;
			  String openPackageAlertDD	      =  (getDDvalue(packageName)  + fieldSep + getDDvalue(projectName)  + fieldSep  + getDDvalue(packageStartTime) + fieldSep  + getDDvalue(packageEndTime) + fieldSep + getDDvalue(packageDuration)   + fieldSep  +getDDvalue(executionId));
			  pendingDDList.add(openPackageAlertDD);
			}
		    else if(packageStatus.equals("6"))
			{
			  unexpectedDDCount = unexpectedDDCount+1;
			  String openPackageAlertDD	      =  (getDDvalue(packageName)  + fieldSep + getDDvalue(projectName)  + fieldSep  + getDDvalue(packageStartTime) + fieldSep  + getDDvalue(packageEndTime) + fieldSep + getDDvalue(packageDuration)   + fieldSep  +getDDvalue(executionId));
			  unexpectedlyEndedDDList.add(openPackageAlertDD);	    	
			}
		    else if(packageStatus.equals("7"))
			{
			  succeededDDCount = succeededDDCount+1;
			  String openPackageAlertDD	      =  (getDDvalue(packageName)  + fieldSep + getDDvalue(projectName)  + fieldSep  + getDDvalue(packageStartTime) + fieldSep  + getDDvalue(packageEndTime) + fieldSep + getDDvalue(packageDuration)   + fieldSep  +getDDvalue(executionId));
			  succeededDDList.add(openPackageAlertDD);
			}
			 else if(packageStatus.equals("8"))
			{
			  stopppingDDCount = stopppingDDCount+1;
			  String openPackageAlertDD	      =  (getDDvalue(packageName)  + fieldSep + getDDvalue(projectName)  + fieldSep  + getDDvalue(packageStartTime) + fieldSep  + getDDvalue(packageEndTime) + fieldSep + getDDvalue(packageDuration)   + fieldSep  +getDDvalue(executionId));
			  stopppingDDList.add(openPackageAlertDD);
			}
			else if(packageStatus.equals("9"))
			{
			  completedDDCount = completedDDCount+1;
			  String openPackageAlertDD	      =  (getDDvalue(packageName)  + fieldSep + getDDvalue(projectName)  + fieldSep  + getDDvalue(packageStartTime) + fieldSep  + getDDvalue(packageEndTime) + fieldSep + getDDvalue(packageDuration)   + fieldSep  +getDDvalue(executionId));
			  completedDDList.add(openPackageAlertDD);
			}
		 }		 
		 printOut("totalPackageCount :" + totalPackageCount);
		 printOut("measure for DD createdDDList :" + createdDDList);
		 printOut("measure for DD runningDDList :" + runningDDList);
		 printOut("measure for DD cancelledDDList :" + cancelledDDList);
		 printOut("measure for DD failedDDList :" + failedDDList);
		 printOut("measure for DD pendingDDList :" + pendingDDList);
		 printOut("measure for DD unexpectedlyDDList :" + unexpectedlyEndedDDList);
		 printOut("measure for DD succeededDDList :" + succeededDDList);
		 printOut("measure for DD stopppingDDList :" + stopppingDDList);
		 printOut("measure for DD completedDDList :" + completedDDList);

		// The order here must match the ten placeholders added on the first poll.
		adminBuildList.add(new Double(totalPackageCount));
		adminBuildList.add(new Double(createDDCount));
		adminBuildList.add(new Double(runningDDCount));
		adminBuildList.add(new Double(cancelledDDCount));
		adminBuildList.add(new Double(failedDDCount));
		adminBuildList.add(new Double(pendingDDCount));
		adminBuildList.add(new Double(unexpectedDDCount));
		adminBuildList.add(new Double(succeededDDCount));
		adminBuildList.add(new Double(stopppingDDCount));
		adminBuildList.add(new Double(completedDDCount));

		}
		return adminBuildList;
	}
	
	private void printOut(String msg)
	{
	    printOut(msg,true);
	}
	
	 /**
	  * With the flag true, which is the only value passed in this class, each message is printed
	  * with the reporting name, entity and current time.
	  */
	 private void printOut(String msg, boolean debugFlag)
	{
		if(debugFlag)
		System.out.println(" >> [ "+ reportingName +" ] : [ " + entity +" ] : [ "+ mySDF.format(new Date()) +" ] : >> " + msg);
	}
	private void putErrorMessageToLogfile(String msg) 
	{ logToErrorFile("ERROR :", reportingName + " : " + entity, msg); }


	private void putInfoMessageToLogfile(String msg)
	{ logToErrorFile("INFO :", reportingName + " : " + entity, msg); }


	private void putWarningMessageToLogfile(String msg)
	{ logToErrorFile("WARNING :", reportingName + " : " + entity, msg); }

	/**
	 * Writes only the exception summary to the console and the full stack trace to the error log.
	 * It falls back to toString if capturing the trace fails.
	 */
	private void printOutStackTrace(String msghdr, Exception e) 
	{
	    String msg = "[StackTrace] :" + msghdr + " :";
		String strackTrace = null;
		try
		{
			StringWriter sw = new StringWriter();
			PrintWriter  pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			strackTrace = sw.toString();
			pw.close();
		} 
		catch(Exception ee) 
		{ 
		  strackTrace = e.toString(); 
		}
	    printOut(msg + e.toString());
	    putErrorMessageToLogfile(msg + strackTrace);
	}
	
	/**
	 * Rewrites database time text into the dd/MM/yyyy HH:mm:ss form. A null value, empty text or
	 * text without '-' yields an empty string. A parse failure is printed and also yields an empty
	 * string. DateFormat.parse reads from the start and can ignore trailing text such as
	 * fractional seconds.
	 */
	private  String getTimeFormat(String time)
	{		
		String ddTime = "";
		try
		{		
			// A null time must fail the first test before indexOf is reached.
			if(time != null && time.indexOf("-") >-1 && time.length() != 0)
			{	
			Date epochDate = dbFormat.parse(time);
			ddTime = currentDateFormat.format(epochDate); 
			}
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		} 
		return ddTime;
	}
	
	/**
	 * Any close failure is swallowed so cleanup can continue. Setting the parameter to null
	 * affects only the local copy.
	 */
	private  void closeRs(ResultSet rs) 
	{
        if (rs != null)
		{
			 try
			 {
				 rs.close();
				 rs = null;
			 }
			 catch(Exception e)
			 {
			 }
		}
	}
	
	/**
	 * Failures are printed rather than thrown, so the caller's remaining cleanup still runs.
	 */
	private  void closeStmt(Statement stmt)
	{
		if (stmt != null)
		{
			 try
			 {
				stmt.close();
				 stmt = null;
			 }
			 catch(Exception e)
			 {
			    e.printStackTrace();
			 }
			 catch(Throwable e)
			 {
			     e.printStackTrace();
			 }
		}
	}
	
	/**
	 * Like closeStmt, this reports close failures and never propagates them.
	 */
	private  void closeConn(Connection conn)
	{
		if (conn != null)
		{
			 try
			 {
				conn.close();
				conn = null;
			 }
			 catch(Exception e)
			 {
			     e.printStackTrace();
			 }
			 catch(Throwable e)
			 {
			     e.printStackTrace();
			 }
		}
	}
	
	/**
	 * Turns null, empty or whitespace-only values into "-" so every detail field is non-empty.
	 * Other values are trimmed.
	 */
	private  String getDDvalue(String value)
	{
		String ddValue = null;
		if(value == null || value.trim().length() == 0)
		 ddValue = "-";
		else
		 ddValue = value.trim();		    
		return ddValue;
	}
    /**
     * Replaces all nine detail lists so the next poll starts with no accumulated detail strings.
     * prevEndTime and isFirstTime are left as they are.
     */
    @Override
    public void freeTest()
    { 
		createdDDList = new ArrayList();
		runningDDList = new ArrayList();
		cancelledDDList = new ArrayList();
		failedDDList = new ArrayList();
		pendingDDList = new ArrayList();
		unexpectedlyEndedDDList = new ArrayList();
		succeededDDList = new ArrayList();
		stopppingDDList = new ArrayList();
		completedDDList = new ArrayList();
		
    }

    /**
     * Agent entry point: runs the poll in non-console mode, so results are added as measures
     * instead of only printed.
     */
    @Override
    public void computeMeasures(Hashtable extra) 
	{  
        debugComputeMeasures(extra, false);
    }
	  
	/**
	 * Standalone runner that polls every three seconds without end, in console mode. Results are
	 * printed but never added as measures.
	 */
	public static void main(String[] args)
    {	
		MSSQLISPacStsTest mSSQLISPacStsTest = new MSSQLISPacStsTest(args);
		while(true)
		{
		   int len  =0;
		   len ++ ;
		  
			 try
			 {
			  Thread.sleep(3000);
		      }
		    catch(Exception eee){}
			mSSQLISPacStsTest.debugComputeMeasures(new Hashtable(),true);
		}
	}
}
