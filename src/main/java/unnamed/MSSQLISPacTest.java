/*
 * Polls an SSIS catalog database for component phases and package executions that ran longer than
 * a configured number of seconds, and reports four measures: the count and the longest duration
 * for each kind. The constructor resolves parameters and connection options once. Each
 * computeMeasures call opens a fresh connection, queries rows newer than end-time watermarks kept
 * in instance fields, and passes them through the two sorting helpers. Those helpers also append
 * separator-joined detail rows to the two public lists, which the companion detail class reads and
 * freeTest resets. The first successful call only seeds the watermarks.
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

public class MSSQLISPacTest extends GenericTest
{
	/**
	 * Output form for detail-row timestamps; getTimeFormat parses with dbFormat and formats with
	 * this one.
	 */
	SimpleDateFormat currentDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
	SimpleDateFormat dbFormat  = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	private static String 			myDatePattern = "dd/MM/yy hh:mm:ss";
	/**
	 * Static and shared by every instance; used only to stamp console lines in printOut.
	 */
	private static SimpleDateFormat mySDF 		  = new SimpleDateFormat(MSSQLISPacTest.myDatePattern);

	private String  user 		 	= new String("");
	private String  passwd 		 	= new String("");
	private String	instance 		= new String("");
	private String  domain 		 	= new String("");
	private String	ssl 		 	= "false";
	/**
	 * Separator placed between detail-row fields; static, so it is read from the agent settings
	 * once per process under syncLock in the constructor.
	 */
	private static String 	fieldSep = new String("");
	private static String  	syncLock = new String("x");
	
    /** If the user specifies NTLMv2 as true, this will hold true. Default :-false*/
    private boolean isNTLMv2 = false;
    
 	private String       databasePortno  			 = "";
 	private String       databaseName  			 	= "";
 	private String 		 useoption = "";
 	/**
 	 * Threshold in seconds; only rows whose run time exceeds it are fetched.
 	 */
 	private double duration = 0.0;
 	/**
 	 * Cap on detail rows built per kind per run; it is compared with the loop index, so 10.0
 	 * allows rows 0 through 9.
 	 */
 	private double recordsCount=0.0;
 	private Properties infoProperties;
 	
 	/**
 	 * Stays true until both first-run watermark queries succeed; a failed query returns early with
 	 * it still true, so the next call tries again.
 	 */
 	private boolean isFirstTime=true;
 	/**
 	 * End-time watermark for execution_component_phases; later queries fetch only rows whose
 	 * end_time sorts after it.
 	 */
 	private String prevEndTime="";
 	/**
 	 * Same watermark for catalog.executions.
 	 */
 	private String ePrevEndTime="";
 	/**
 	 * Detail lines appended by getComponentSortedDDList across runs; read by the detail class and
 	 * replaced in freeTest.
 	 */
 	public ArrayList ddlistForComponentCount =new ArrayList();
 	public ArrayList ddlistForPackageCount =new ArrayList();
 	
	public MSSQLISPacTest(String argString[])
	{
		super(argString);
		databaseName = getValueForParam("database_name");
		databasePortno = getValueForParam("database_portno");
		 user 		= getValueForParam("user");
		 passwd		= getValueForParam("password");
		 instance 	= getValueForParam("instance");
		 domain 	= getValueForParam("domain");	
		 ssl 		= getValueForParam("ssl");	
		 portNo		= getValueForParam("port");	
		 String duration_string= getValueForParam("Execution_duration_seconds");
		 String record_count_string=getValueForParam("dd_row_count");
		 	// A missing value or "NULL"/"none" gives the default of 10 seconds; an unparseable
		 	// value gives 0.0, so any row longer than zero seconds qualifies. For example "30"
		 	// becomes 30.0 and "abc" becomes 0.0.
		 	if(duration_string !=null && !duration_string.equalsIgnoreCase("NULL") && !duration_string.equalsIgnoreCase("none") && duration_string.trim().length()!=0){
		 		try{
		 			duration = Double.parseDouble(duration_string);
				}catch(Exception e){
					 duration = 0.0;
				}
			}else{
				duration = 10.0;
			}
		 	// Same rules with a default of 10 rows, but without a trim; a string of spaces reaches
		 	// parseDouble and becomes 0.0. With 0 the helper loops break before row 0, so no
		 	// detail lines are built and the reported longest duration stays 0.
		 	if(record_count_string!=null && !record_count_string.equalsIgnoreCase("NULL") && !record_count_string.equalsIgnoreCase("none") && record_count_string.length()!=0){
			 	try{
			 		recordsCount = Double.parseDouble(record_count_string);
			 	}catch(Exception e){
			 		recordsCount = 0.0;
			 	}
		 	}else{
		 		recordsCount = 10.0;
		 	}
		 	
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		
		if (user.equalsIgnoreCase("NULL") || user.equalsIgnoreCase("none"))
			user = "";

		// If the password is not specified, SQL Server users can use the guest account, which will not have any permissions, thus
		// providing restricted access.
		if (passwd.equalsIgnoreCase("NULL") || passwd.equalsIgnoreCase("none"))
			passwd	= "";

		// "NULL" and "none" mean the value was not set and are turned into empty strings.
		if (instance.equalsIgnoreCase("NULL") || instance.equalsIgnoreCase("none")) { instance = ""; }
		if (domain.equalsIgnoreCase("NULL") || domain.equalsIgnoreCase("none")) { domain = ""; }

		// Unset database and port fall back to "ssisdb" and 1433.
		if(databaseName == null || databaseName.equalsIgnoreCase("NULL") || databaseName.equalsIgnoreCase("none")) { databaseName = "ssisdb"; }
		if(databasePortno == null || databasePortno.equalsIgnoreCase("NULL") || databasePortno.equalsIgnoreCase("none")) { databasePortno = "1433"; }

		String isntlmv2 = getValueForParam("isntlmv2");
		// Accepts true, yes or y in any case after trimming; anything else, including null, turns
		// NTLMv2 off.
		if ((isntlmv2 != null) && (isntlmv2.trim().equalsIgnoreCase("true") || isntlmv2.trim().equalsIgnoreCase("yes") || isntlmv2.trim().equalsIgnoreCase("y")))
			isNTLMv2 = true;
		else
			isNTLMv2 = false;

		// Normalizes y and yes to "true"; any other value is passed to the connection manager as
		// given.
		if((( ssl!=null && ( ssl.trim().equalsIgnoreCase("y") || ssl.trim().equalsIgnoreCase("yes") ) ) || (ssl.trim().equalsIgnoreCase("true"))))
			ssl = "true";

		targetHost = IPV6Helper.getValidIPAddress(targetHost);
		
		 // The option string computed here is reused by every getConnection call in
		 // debugComputeMeasures, so connection parameters take effect only when the test is
		 // constructed.
		 useoption = ConnectionManager.establishConnection(entity, targetHost, user, passwd, instance, databaseName, databasePortno, ssl, isNTLMv2, domain, debug);
		 printOut("useoption :"+useoption);
		 
		 infoProperties = ConnectionManager.getProperties(user, passwd, domain, isNTLMv2);
		
		// Double-checked: the outer test skips locking once the separator is loaded, and the inner
		// test keeps a thread that waited on the lock from loading it a second time.
		if (fieldSep.length() == 0)
		{
			synchronized (syncLock)
			{
				if (fieldSep.length() == 0)
				{
					EgTesterInfo ti = new EgTesterInfo("agent");

					fieldSep = ti.getDDSeparator1();
				}
			}
		}
		needAgentlessDD = true;
	}

	/**
	 * Runs one poll. The first successful call reads the newest end_time from each catalog table,
	 * stores both as watermarks and reports -5 for all four measures. Later calls fetch rows past
	 * the watermarks and above the duration threshold, move each watermark to the newest fetched
	 * row's end_time, and report count and longest duration per kind. With isDebugMode true
	 * nothing reaches addNewMeasure. Any exception is logged and ends the call with no measures.
	 */
	public void debugComputeMeasures(Hashtable testInfo, boolean isDebugMode)
	{
		 Connection conn =null ;
		 Statement stmt =null;
		 ResultSet 	rs =null;
		 ArrayList measureList = new ArrayList();
		 
		 double componentCount=0.00;
		 double durationOfComponent =0.00;
		 double packageCount=0.00;
		 double durationOfPackage =0.00;
		 double noOfConcurrency =0.00;
		 double timePeriod = 1000.0;
		try{
			
			String ejbLocation = "[computeMeasures] :";
			
			// A null connection ends the call with no measures and leaves isFirstTime unchanged,
			// so a first run is retried.
			conn = ConnectionManager.getConnection(entity, targetHost, useoption, infoProperties, debug);
			if(conn == null)
			{
				printOut("connection :"+conn);
				logToErrorFile("ERROR:" , entity ,  " connection is null for targetHost :"+ targetHost +" reportingName :"+ reportingName +" Port :"+ portNo +" Instance : " + instance);
				return ; 
			}
			
			try {
				stmt = conn.createStatement();
			} catch (Exception e) {
				logToErrorFile("ERROR:" , entity + " Failed to Create Statement targetHost :"+ targetHost +" reportingName :"+ reportingName +" Port :"+ portNo +" Instance : " + instance , e.toString());
				closeConn(conn);
				e.printStackTrace();
				return;
			}

			if(isFirstTime)
			{
				
				String selectQuery="select top 1 * from [catalog].[execution_component_phases] order by end_time desc";
				printOut("Select Query :"+selectQuery);
				try {
					rs= stmt.executeQuery(selectQuery);
					String endTime="";
					// Top 1 ordered by end_time descending yields at most one row; an empty table
					// leaves the watermark as "".
					while(rs.next())
					{	
					 // Column 8 is taken as the end time; the text from the '.' on is cut so the
					 // value has the 19-character yyyy-mm-dd hh:mi:ss form that CONVERT style 20
					 // produces in the later filter.
					 endTime=rs.getString(8);
				 	 if(endTime != null && endTime.length() != 0)
				 	 {
					  endTime = endTime.substring(0, endTime.indexOf("."));
				 	 }
					 prevEndTime=endTime;
					}
					rs.close();
					printOut("prevEndTime :"+prevEndTime);
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
				
				String selectQuery1="select top 1 * from catalog.executions e order by end_time desc";
				printOut("selectQuery1 :"+selectQuery1);
				try {
					rs= stmt.executeQuery(selectQuery1);
					String eEndTime="";
					while(rs.next())
					{	
					 // Column 19 is the end time in this table's row; it is cut at '.' the same
					 // way.
					 eEndTime=rs.getString(19);
					 printOut("endTime :"+eEndTime);
				 	 if(eEndTime != null && eEndTime.length() != 0)
				 	 {
					  eEndTime = eEndTime.substring(0, eEndTime.indexOf("."));
				 	 }
					 ePrevEndTime=eEndTime;
					}
					rs.close();
					printOut("ePrevEndTime :"+ePrevEndTime);
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
				
				
				// One entry per measure, in the same order as measureList on later runs.
				ArrayList intialTimerList = new ArrayList();
				intialTimerList.add(new Double(-5));
				intialTimerList.add(new Double(-5));
				intialTimerList.add(new Double(-5));
				intialTimerList.add(new Double(-5));
				printOut(ejbLocation+"Adding measureList "+intialTimerList);
				if (!isDebugMode)
					addNewMeasure(intialTimerList);
				
				// Cleared only after both watermarks are read, so the next call takes the
				// reporting branch.
				isFirstTime = false;
		     }
			 else
			 {
				// The watermark and threshold are concatenated into the SQL text. The end_time
				// test compares the style-20 string with the watermark as text. The duration is
				// milliseconds divided by 1000, so a 2,500 ms phase gives 2.5 and passes a
				// threshold of 2. Column 6 carries that seconds value.
				String selectQuery="SELECT package_name,subcomponent_name,start_time,end_time,DATEDIFF(ms,start_time,end_time)phase_time_milliseconds,(DATEDIFF(ms,start_time,end_time)*1.0/1000 ) AS in_seconds"+
				 					" FROM  catalog.execution_component_phases where CONVERT(VARCHAR(19), end_time, 20)>'"+prevEndTime+"' and "+
				 					" (DATEDIFF(ms,start_time,end_time)*1.0/1000 )> '"+duration+"' ORDER BY end_time DESC";
				printOut("selectQuery :"+selectQuery);
				rs=stmt.executeQuery(selectQuery);
				
				ArrayList componentCountList=new ArrayList();
				ArrayList sortedComponentDDList = new ArrayList();
				String name="";
				String path="";
				String startTime="";
				String endTime="";
				boolean isFirst=true;
				while(rs.next())
				{
					ArrayList list= new ArrayList();
					 name=rs.getString(1);
					 path=rs.getString(2);
					 startTime=rs.getString(3);
					 endTime=rs.getString(4);
					
					 list.add(name);
					 list.add(path);
					 list.add(getTimeFormat(startTime));
					 
					 // rows are ordered by end_time descending, so the first one is the newest
					 if(isFirst)
					 {
						 // Unlike the first run, the new watermark is stored as getString returns
						 // it, without cutting at '.'.
						 if(endTime != null && endTime.length() != 0)
						 prevEndTime=endTime;
						 
						 isFirst=false;
					 }
					
					 // Row layout read by getComponentSortedDDList: package, subcomponent,
					 // formatted start, formatted end, then the seconds value added just below as
					 // index 4.
					 list.add(getTimeFormat(endTime));
					 componentCountList.add(list);
					 list.add(rs.getString(6));
				}
				closeRs(rs);
				
				printOut("componentCountList :"+componentCountList);
				double maxDurationOfComponent=0.0;
				// The helper returns [count, longest seconds], which is [0.0, 0.0] when no rows
				// matched; only an exception inside it gives null, and then both measures become
				// -1.
				sortedComponentDDList = getComponentSortedDDList(componentCountList);
				if(sortedComponentDDList !=null && !sortedComponentDDList.isEmpty())
				{
					// Each pass reads the same two entries, so the values equal one direct read.
					for (int i = 0; i < sortedComponentDDList.size(); i++) {
						componentCount= (Double)sortedComponentDDList.get(0);
						maxDurationOfComponent = (Double)sortedComponentDDList.get(1);
					}
				}	
				else
				{
					componentCount=-1;
					maxDurationOfComponent =-1;
				}
				printOut("componentCount :"+componentCount);
				printOut("maxDurationOfComponent :"+maxDurationOfComponent);
				
				// The filter compares the seconds difference with the threshold in seconds. Columns 6
				// and 7 of each row give the duration and status.
				String eSelectQuery="select e.folder_name,e.project_name,e.package_name,e.start_time,e.end_time,(DATEDIFF(ss,e.start_time,e.end_time) ) AS in_seconds, e.[status]  FROM"+
				 					" catalog.executions e where CONVERT(VARCHAR(19), end_time, 20)>'"+ePrevEndTime+"' and (DATEDIFF(ss,start_time,end_time)*1.0 ) "+
				 					">'"+duration+"' order by end_time desc";
				printOut("eSelectQuery :"+eSelectQuery);
				rs=stmt.executeQuery(eSelectQuery);
				
				boolean isEfirst=true;
				double maxOfMaxDurationOfPackage = 0.0;
				ArrayList packageCountList=new ArrayList();
				ArrayList sortedPackageDDList = new ArrayList();
				String folderName="";
				String projectName="";
				String packageName="";
				String start_time="";
				String end_time="";
				while(rs.next())
				{
					// Row layout read by getPackagesortedListDDList: folder, project, package,
					// formatted start, formatted end, seconds and status at indices 0 to 6.
					ArrayList list= new ArrayList();
					  folderName=rs.getString(1);
					  projectName=rs.getString(2);
					  packageName=rs.getString(3);
					  start_time=rs.getString(4);
					  end_time=rs.getString(5);
					
					 list.add(folderName);
					 list.add(projectName);
					 list.add(packageName);
					 list.add(getTimeFormat(start_time));
					 
					 // The first row has the latest end_time because of the descending order, so
					 // it becomes the new package watermark.
					 if(isEfirst)
					 {
						 if(end_time != null && end_time.length() != 0)
						 ePrevEndTime=end_time;
						 
						 isEfirst=false;
					 }
					
					 list.add(getTimeFormat(end_time));
					 packageCountList.add(list);
					 list.add(rs.getString(6));
					 list.add(rs.getString(7));
					
				}
				// All three are closed again in finally; closing an already closed JDBC object has
				// no effect.
				closeRs(rs);
				closeStmt(stmt);
				closeConn(conn);
				printOut("packageCountList :"+packageCountList);
				double maxDurationOfpackage=0.0;
				// Same null and -1 rule as for the component list.
				sortedPackageDDList = getPackagesortedListDDList(packageCountList);
				if(sortedPackageDDList !=null && !sortedPackageDDList.isEmpty())
				{
					for (int i = 0; i < sortedPackageDDList.size(); i++) {
						packageCount = (Double)sortedPackageDDList.get(0);
						maxDurationOfpackage = (Double)sortedPackageDDList.get(1);
					}
				}
				else
				{
					packageCount =-1;
					maxDurationOfpackage=-1;
				}
				printOut("packageCount :"+packageCount);
				printOut("maxDurationOfPackage :"+maxDurationOfpackage);
				// Order is component count, longest component, package count, longest package,
				// matching the four first-run entries.
				measureList.add(new Double(componentCount));
				measureList.add(new Double(maxDurationOfComponent));
				measureList.add(new Double(packageCount));
				measureList.add(new Double(maxDurationOfpackage));
				printOut(ejbLocation+"Adding measureList "+measureList);
				 
				if (!isDebugMode)
					addNewMeasure(measureList);
			 }
		
		}catch(Exception e)
		{
			logToErrorFile("Error :" , entity + " debugComputeMeasures targetHost :"+ targetHost +" reportingName :"+ reportingName +" Port :"+ portNo +" Instance : " + instance , e.toString());
			e.printStackTrace();
			return;
		}finally{
		
		closeRs(rs);
		closeStmt(stmt);
		closeConn(conn);
		
		}
		
	}
	private void printOut(String message)
	{
		printOut(message, true);
	}
	
	/**
	 * With add_ts false nothing is printed at all.
	 */
	private void printOut(String message, boolean add_ts)
	{
		if( add_ts )
		{
			System.out.println(" >> [ "+mySDF.format(new Date())+" ] : [ "+reportingName+" ] : [ "+entity+" ] :  >> "+message);
		}
	}
	
	private void putErrorMessageToLogfile(String message) {
		logToErrorFile("ERROR :", reportingName + " : " + entity, message);
	}

	private void putInfoMessageToLogfile(String message) {
		logToErrorFile("INFO :", reportingName + " : " + entity, message);
	}

	private void putWarningMessageToLogfile(String message) {
		logToErrorFile("WARNING :", reportingName + " : " + entity, message);
	}

	/**
	 * Sends the full stack trace to the error log and only the one-line exception text to the
	 * console; if capturing the trace fails, the exception text is logged instead.
	 */
	private void printOutStackTrace(String methodReference, Exception e) {
		String errorMessage =null;
		String prefix = "[StackTrace] :" + methodReference +" :";
		try 
		{
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			errorMessage = sw.toString();
			pw.close();
		} catch(Exception e1) {
			errorMessage = e.toString();
		}
		printOut(prefix + e.toString());
		putErrorMessageToLogfile(prefix + errorMessage);
	}

	/**
	 * Sorts component rows through EgSorter, descending on the duration field, and returns [row
	 * count, duration of the first sorted row]. For up to recordsCount rows it appends a line of
	 * eight fieldSep-joined fields: package, subcomponent, "-" for folder and project, start, end,
	 * seconds and "-" for status. Lines are added to ddlistForComponentCount without clearing it.
	 * Example: rows of 4.0, 12.5 and 7.0 seconds sorted descending give [3.0, 12.5].
	 */
	private ArrayList getComponentSortedDDList(ArrayList componentList)
	{
		try {
			ArrayList list =  new ArrayList();
			double durationOfComponent =0.0;
			ArrayList sortedComponentDDlist = new ArrayList();
			double componentCount=0.0;
			if(componentList != null && componentList.size()>0)
			{
				EgSorter sorter=new EgSorter(componentList, componentList.size());
				sortedComponentDDlist = (ArrayList)sorter.sort(5, "Double", "desc"); // column which to sort , type, ascending/ descending
				// The count covers all matched rows, not only the rows capped by recordsCount.
				componentCount = componentList.size();
				printOut("sortedComponentDDlist :"+sortedComponentDDlist);
				printOut("componentCount :"+componentCount);
				
				for(int a=0;a < sortedComponentDDlist.size(); a++)
				{
				
					// Index compared with the double cap; with 10.0 the loop stops before row 10.
					if(a==recordsCount)
						break;
					ArrayList excecutionList= (ArrayList)sortedComponentDDlist.get(a);
					String pName=(String)excecutionList.get(0);
					String subName = (String)excecutionList.get(1);
					String start_time=(String)excecutionList.get(2);
					String end_time=(String)excecutionList.get(3);
					String durComponent = (String)excecutionList.get(4);
				
					double durationComponent = getparseDoubleValue(durComponent);
						
					// Relies on the descending sort: the first row's duration is taken as the
					// longest.
					if(a == 0)
						durationOfComponent= durationComponent;
					
					StringBuilder  sb=new StringBuilder();
							sb.append(getDDvalue(pName)).append(fieldSep);  	//packageName
							sb.append(getDDvalue(subName)).append(fieldSep);  	//SubComponentName
							sb.append("-").append(fieldSep);
							sb.append("-").append(fieldSep);
							sb.append(getDDvalue(start_time)).append(fieldSep);  //Start_Time
							sb.append(getDDvalue(end_time)).append(fieldSep);  	//End_Time
							sb.append(durComponent).append(fieldSep);  			//Duration
							sb.append("-");
					String ddentry = sb.toString();
					ddlistForComponentCount.add(ddentry);
				}
				
				printOut("DDlistForComponentCount :"+ddlistForComponentCount);
			}
			list.add(new Double(componentCount));
			list.add(new Double(durationOfComponent));
			return list;
		} catch (Exception e) {
			putErrorMessageToLogfile("[getComponentSortedDDList] : sorted List is Empty");
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Same steps for package executions: sorts descending on duration, counts all rows and takes
	 * the first row's seconds as the longest. Capped detail lines hold package, "-" for
	 * subcomponent, folder, project, start, end, seconds and the status text, joined by fieldSep
	 * and appended to ddlistForPackageCount.
	 */
	private ArrayList getPackagesortedListDDList(ArrayList packageDDList)
	{
		try {
			ArrayList list =  new ArrayList();
			double durationOfPackage =0.0;
			double packageCount=0.0;
			ArrayList sortedPackageDDlist = new ArrayList();
			if(packageDDList != null && packageDDList.size()>0)
			{
				EgSorter sorter=new EgSorter(packageDDList, packageDDList.size());
				// The package row has seven fields, with the seconds value at index 5 and status
				// at index 6.
				sortedPackageDDlist = (ArrayList)sorter.sort(6, "Double", "desc"); // column which to sort , type, ascending/ descending
				packageCount = packageDDList.size();
				
				printOut("sortedPackageDDlist :"+sortedPackageDDlist);
				printOut("packageCount :"+packageCount);
				for(int a=0;a < sortedPackageDDlist.size(); a++)
				{
					
					if(a==recordsCount)
						break;
					ArrayList excecutionList= (ArrayList)sortedPackageDDlist.get(a);
					String folder=(String)excecutionList.get(0);
					String project = (String)excecutionList.get(1);
					String packagename = (String)excecutionList.get(2);
					String starttime=(String)excecutionList.get(3);
					String endtime=(String)excecutionList.get(4);
					String duration_seconds = (String)excecutionList.get(5);
					String executionStatus =(String)excecutionList.get(6);
					
					double durationSeconds = getparseDoubleValue(duration_seconds);
					if(a == 0)
						durationOfPackage= durationSeconds;
								
							// Status codes 1 to 9 become text; any other value is written as it
							// came from the row.
							if(executionStatus.equals("1"))
								executionStatus="created";
							else if(executionStatus.equals("2"))
								executionStatus="running";
							else if(executionStatus.equals("3"))
								executionStatus="canceled";
							else if(executionStatus.equals("4"))
								executionStatus="failed";
							else if(executionStatus.equals("5"))
								executionStatus="pending";
							else if(executionStatus.equals("6"))
								executionStatus="ended unexpectedly";
							else if(executionStatus.equals("7"))
								executionStatus="succeeded";
							else if(executionStatus.equals("8"))
								executionStatus="stopping";
							else if(executionStatus.equals("9"))
								executionStatus="completed";
							
							StringBuilder sb =new StringBuilder();
									sb.append(getDDvalue(packagename)).append(fieldSep);  	//packageName
									sb.append("-").append(fieldSep);  						//SubComponentName
									sb.append(getDDvalue(folder)).append(fieldSep);
									sb.append(getDDvalue(project)).append(fieldSep);
									sb.append(getDDvalue(starttime)).append(fieldSep);  	//Start_Time
									sb.append(getDDvalue(endtime)).append(fieldSep);  		//End_Time
									sb.append(getDDvalue(duration_seconds)).append(fieldSep);  //Duration
									sb.append(getDDvalue(executionStatus));
							String ddentry = sb.toString();
							ddlistForPackageCount.add(ddentry);
						}
				printOut("DDlistForPackageCount :"+ddlistForPackageCount);
				}
			
				list.add(new Double(packageCount));
				list.add(new Double(durationOfPackage));
				return list;
			} catch (Exception e) {
				putErrorMessageToLogfile("[getPackagesortedListDDList] : sorted list is Empty");
				e.printStackTrace();
				return null;
			}
		}
	/**
	 * Converts "yyyy-MM-dd HH:mm:ss" text to the day-first form. Null input or text without '-'
	 * returns "", and a parse error prints a trace and also returns "". DateFormat.parse reads
	 * from the start and ignores trailing text, so a fractional-seconds suffix is dropped.
	 */
	private String getTimeFormat(String input_time){
		String output_time="";
		try {
			if(input_time !=null && input_time.indexOf("-") >-1 && input_time.length() !=0)
			{
				Date date=dbFormat.parse(input_time);
				output_time = currentDateFormat.format(date);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	return output_time;
	}
	
	/**
	 * Null or empty becomes 0.0; non-numeric text throws NumberFormatException, which the calling
	 * helper's catch turns into a null result and so -1 measures.
	 */
	private double getparseDoubleValue(String duration){
		double returnDuration = 0.0d;
	       if (duration == null  || duration.length() == 0){
	    	   duration = "0.0";
	       }
	       returnDuration = Double.parseDouble(duration);
		return returnDuration;
	}
	
	/**
	 * Trims values and turns null or blank into "-", so no detail field is empty between
	 * separators.
	 */
	private String getDDvalue(String value)
	{
		if(value != null && value.trim().length()!=0)
			value  = value.trim();
		else 
			value = "-";
		return value;
	}
	
	/**
	 * Close errors are swallowed here; the other two close helpers print them to standard error.
	 */
	private void closeRs(ResultSet  rs)
	{
		if (rs != null)
	     {
		     	try
		     	{
		     		rs.close();
		     		rs   = null;
		     	}catch (Exception e)
		     	{
		     		// ignored ...
		     	}
	     }
	}
	private void closeStmt(Statement stmt)
	{
		if (stmt != null)
	     	{
	     	   	try
	    	   	{
					stmt.close();
		   		stmt = null;
				}
				catch (Exception e)
				{
					e.printStackTrace(System.err);
				}
		   		catch (Throwable e)
				{
					e.printStackTrace(System.err);
				}
	     	}
	}
	
	private void closeConn(Connection conn)
	{
		if (conn != null)
	     	{
	     	   	try
	    	   	{
					conn.close();
		   		conn = null;
				}
				catch (Exception e)
				{
					e.printStackTrace(System.err);
				}
		   		catch (Throwable e)
				{
					e.printStackTrace(System.err);
				}
	     	}
	}
	
	/**
	 * Replacing both lists drops detail lines kept from earlier runs; the helpers only ever append
	 * to them.
	 */
	@Override
	public void freeTest()
	{
		ddlistForComponentCount= new ArrayList();
	 	ddlistForPackageCount= new ArrayList();
	}
	
	@Override
	public void computeMeasures(Hashtable testInfo)
	{
		debugComputeMeasures(testInfo, false);
	}
	
	/**
	 * Standalone run: polls every 3 seconds without end in debug mode, so results go only to the
	 * console.
	 */
	public static void main(String[] args)
	{
		MSSQLISPacTest obj = new MSSQLISPacTest(args);
		
		while(true)
		{
			int counter = 0;
			counter++;
			
			try
			{
				Thread.sleep(3000);
			}
			catch(Exception e )
			{
				// Ignored ...
			}
			obj.debugComputeMeasures(new Hashtable(), true);
		}
	
	}
	
}
