/*
 * Polls a SQL Server catalog for package execution messages and turns them into four counts
 * (error, warning, task failed, unknown) plus per-message detail records. The constructor reads
 * and normalizes parameters, opens the connection settings once, and sets the shared field
 * separator. Each call to debugComputeMeasures either records a starting point (first run) or
 * reads only messages from executions that ended after the last stored end time, so state in
 * isFirstTime and prevEndTime carries over between runs. The four public lists collect detail
 * lines for the companion _DD class to read, and freeTest empties them.
 */
package unnamed;

import com.eg.IPV6Helper;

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

public class MSSQLISMsgeTest extends GenericTest 
{

	/**
	 * Message times arrive in the dbFormat shape and are rewritten into the currentDateFormat
	 * shape by getTimeFormat; these instances are per object and not shared between threads by
	 * this class.
	 */
	SimpleDateFormat currentDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
	SimpleDateFormat dbFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Used only for the console timestamp in printOut.
	 */
	private static String myDatePattern = "dd/MM/yy hh:mm:ss a";
	private static SimpleDateFormat mySDF = new SimpleDateFormat(myDatePattern);
	private String user = new String(""); 
	private String passwd = new String(""); 
	private String instance = new String(""); 
	private String domain = new String(""); 
	private String ssl = "false"; 
	/**
	 * Static, so one separator is shared by every instance; it starts empty and is filled once in
	 * the constructor.
	 */
	private static String fieldSep = new String("");
	/**
	 * Lock object guarding the one-time setup of fieldSep.
	 */
	private static String sync0 = new String("x");
	private boolean isNTLMv2 = false;
	public String useoption = "";

	private String databaseName = "";
	private String databasePortno = "";
	private Properties infoProperties;
	/**
	 * True until the first run has recorded a starting end time; the first run emits no real
	 * counts.
	 */
	private boolean isFirstTime =true;
	/**
	 * Watermark held as text in yyyy-MM-dd HH:mm:ss form; each run only reads executions whose end
	 * time text sorts after it.
	 */
	private String prevEndTime = "";

	/**
	 * Each list holds detail lines of five fields joined by fieldSep. Runs only add to them; they
	 * are emptied only in freeTest.
	 */
	public ArrayList errorMsgList = new ArrayList();
	public ArrayList warningMsgList = new ArrayList();
	public ArrayList unknownMsgList = new ArrayList();
	public ArrayList taskFailedMsgList = new ArrayList();


	/**
	 * Reads the parameters, opens the connection settings once, and fills the shared separator.
	 * The useoption and infoProperties values set here are reused by every later run.
	 */
	public MSSQLISMsgeTest(String args[])
	{
		super(args);
		databaseName = getValueForParam("database_name");
		databasePortno = getValueForParam("database_portno");

		setMeasureCount(measureCount);

		user = getValueForParam("user");
		passwd = getValueForParam("password");
		instance = getValueForParam("instance");
		domain = getValueForParam("domain");
		ssl = getValueForParam("ssl");
		portNo = getValueForParam("port");

		isNewDynamicInfoTest = true;
		// "NULL" and "none" in any case mean an empty value.
		if ((user.equalsIgnoreCase("NULL")) || (user.equalsIgnoreCase("none"))) 
		{
			user = "";
		}
		if ((passwd.equalsIgnoreCase("NULL")) || (passwd.equalsIgnoreCase("none"))) 
		{
			passwd = "";
		}
		if ((instance.equalsIgnoreCase("NULL")) || (instance.equalsIgnoreCase("none"))) 
		{
			instance = "";
		}
		if ((domain.equalsIgnoreCase("NULL")) || (domain.equalsIgnoreCase("none"))) 
		{
			domain = "";
		}

		// Missing database name or port falls back to "ssisdb" and "1433".
		if( (databaseName == null)  || (databaseName.equalsIgnoreCase("NULL")) || (databaseName.equalsIgnoreCase("none")) )
		{
			databaseName = "ssisdb";
		}
		if( (databasePortno == null) || (databasePortno.equalsIgnoreCase("NULL")) || (databasePortno.equalsIgnoreCase("none")) )
		{
			databasePortno = "1433";
		}


		// Only "true", "yes" or "y" (trimmed, any case) turn NTLMv2 on; anything else, null
		// included, leaves it off.
		String isntlmv2String = getValueForParam("isntlmv2");      
		if ( (isntlmv2String != null) && (
				isntlmv2String.trim().equalsIgnoreCase("true") 
				|| 
				isntlmv2String.trim().equalsIgnoreCase("yes") 
				|| 
				isntlmv2String.trim().equalsIgnoreCase("y"))) 
		{
			isNTLMv2 = true;
		}
		else 
		{
			isNTLMv2 = false;
		}
		// The same three spellings become exactly "true"; any other value is passed on as given.
		if( (ssl != null) && (ssl.trim().equalsIgnoreCase("y") || ssl.trim().equalsIgnoreCase("yes") || ssl.trim().equalsIgnoreCase("true"))) 
		{
			ssl = "true";
		}

		// get targetHost in correct format
		targetHost = IPV6Helper.getValidIPAddress(targetHost);

		useoption = ConnectionManager.establishConnection(entity, targetHost, user, passwd, instance, databaseName, databasePortno, ssl, isNTLMv2, domain, debug);
		printOut("useoption :"+useoption); 

		infoProperties = ConnectionManager.getProperties(user, passwd, domain, isNTLMv2);

		// for Delimiter-set
		if (fieldSep.length() == 0) {
			synchronized (sync0) {
				if (fieldSep.length() == 0) {
					EgTesterInfo testerInfo = new EgTesterInfo("agent");
					String fsTemp = testerInfo.getDDSeparator1();
					fieldSep = fsTemp;
				}
			}
		}
		needAgentlessDD = true; 	
	}

	/**
	 * One polling cycle. With isOutlet true the counts are printed but not passed to
	 * addNewMeasure, which is how main uses it.
	 */
	public void debugComputeMeasures(Hashtable paramHash, boolean isOutlet)
	{
		Connection con = null;
		Statement stmt = null;
		ResultSet rs = null;
		ArrayList measureList = new ArrayList();
		String logPrefix = "[computeMeasures] :";

		try
		{
			// A new connection is opened on each run from the settings prepared in the
			// constructor, and closed in finally.
			con = ConnectionManager.getConnection(entity, targetHost, useoption, infoProperties, debug);
			if (con != null)	
			{
				try
				{
					stmt = con.createStatement();
				}catch(Exception e)
				{
					logToErrorFile("ERROR:", entity+" Failed to Create Statement"+" targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance, e.toString());
					closeConn(con);
					e.printStackTrace();
					return;
				}
			}
			else
			{
				printOut("connection :"+con);
				logToErrorFile("ERROR:", entity, " connection is null for targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance);
				return;
			}
			
			// The first run only finds the newest execution end time and reports -5 for all four
			// measures; counting starts with the second run.
			if(isFirstTime){
				
				String firstTimeQuery = "select top 1 * from [catalog] .[executions] order by end_time desc";
				printOut("Select Query :"+firstTimeQuery);
				rs = stmt.executeQuery(firstTimeQuery);	
				
				String temp = "";
				while(rs.next()){ 
					// Column 19 of the newest executions row is read as its end time, and the text
					// from the first "." on is removed, leaving whole seconds to match the later
					// CONVERT style 20 form.
					String endTime = rs.getString(19);
					if(endTime !=null && endTime.length() !=0)
						endTime = endTime.substring(0, endTime.indexOf("."));
					
					prevEndTime = endTime;
				}
				printOut("prevEndTime :"+prevEndTime);
				
				ArrayList firsttimeMeasureList = new ArrayList();
				firsttimeMeasureList.add(new Double(-5));
				firsttimeMeasureList.add(new Double(-5));
				firsttimeMeasureList.add(new Double(-5));
				firsttimeMeasureList.add(new Double(-5));
				printOut(logPrefix+"Adding measureList "+firsttimeMeasureList);
				// The four -5 values go out in the same order as the real counts below.
				if(!isOutlet){
					addNewMeasure(firsttimeMeasureList);
				}
				isFirstTime = false;
				
			}else{
			
				
			    // CONVERT style 20 gives fixed-width yyyy-mm-dd hh:mi:ss text, so the string
			    // comparison with prevEndTime orders by time. Results are sorted by end time
			    // newest first, which the watermark update below relies on.
			    String selectQuery = "SELECT CONVERT(VARCHAR(19), ex.end_time, 20),o.operation_id EXECUTION_ID,ex.package_name,convert(datetimeoffset,OM.message_time,109) TIME,D.message_source_desc ERROR_SOURCE,OM.message ERROR_MESSAGE,CASE ex.STATUS WHEN 4 THEN 'Package Failed' WHEN 7 THEN CASE EM.message_type  WHEN 120 THEN 'package failed'  WHEN 130 THEN 'package failed' ELSE 'Package Succeed'END END AS STATUS FROM CATALOG.operation_messages AS OM JOIN CATALOG.operations AS O ON O.operation_id = OM.operation_id JOIN CATALOG.executions AS EX ON o.operation_id = ex.execution_id JOIN (VALUES (- 1,'Unknown'),(120,'Error'),(110,'Warning'),(130,'TaskFailed')) EM(message_type, message_desc) ON EM.message_type = OM.message_type JOIN (VALUES  (10,'Entry APIs, such as T-SQL and CLR Stored procedures'),(20,'External process used to run package (ISServerExec.exe)'),(30,'Package-level objects'),(40,'Control Flow tasks'),(50,'Control Flow containers'),(60,'Data Flow task')) D(message_source_type, message_source_desc) ON D.message_source_type = OM.message_source_type WHERE CONVERT(VARCHAR(19), ex.end_time, 20)>'"+prevEndTime+"' order by ex.end_time desc";
	
				
				printOut("selectQuery :"+selectQuery);
				rs = stmt.executeQuery(selectQuery);	
				
				double errorMsgCount = 0;
				double warningMsgCount = 0;
				double unknownMsgCount = 0;
				double taskFailedMsgCount = 0;
				// True until the first row has been seen.
				boolean isPrvMax = true;
				String temp = "";
				String prevErrorMsg = "";
				String prevTasknameVal = "";
				String prevSubTasknameVal = "";
				String prevMsgTypeVal = "";
				String prevErrorTextVal = "";
				String prevNetworkTextVal = "";
				
				// Each row is one message; it is sorted into at most one list by the markers
				// below.
				while(rs.next()){ 
					
					String endTime = rs.getString(1);
					String exeID =  rs.getString(2);
					String packageName = rs.getString(3);
					String messageTime =  rs.getString(4);
					// Becomes "" if the time can't be parsed, and then "-" in the detail line.
					messageTime = getTimeFormat(messageTime);
					
					String errorSource =  rs.getString(5);
					String errorMessage =  rs.getString(6);
					// Drops everything from the last "." onward. A message with no "." is kept
					// whole, and a null message is sorted as empty text below.
					if(errorMessage != null && errorMessage.lastIndexOf(".") > -1)
						errorMessage = errorMessage.substring(0,errorMessage.lastIndexOf("."));
					
					String status =  rs.getString(7);
					
					Object tempValue = null;
					
					// the rows are ordered newest first, so the first row holds the latest end time
					if (isPrvMax) {
						if(endTime != null && endTime.length() !=0)
							prevEndTime = endTime;
						
						isPrvMax = false;
					}
					
					// Markers are checked in a fixed order and the first match wins: a message
					// holding both "warning:" and "error:" counts as an error. A message with none
					// of the four markers is counted nowhere.
					String lMessage= (errorMessage == null) ? "" : errorMessage.toLowerCase();
					if (lMessage.indexOf("error:") > -1) 
					{
						errorMsgCount++;
						temp = getDDValue(packageName);
						temp = temp + fieldSep + getDDValue(messageTime);
						temp = temp + fieldSep + getDDValue(errorSource);
						temp = temp + fieldSep + getDDValue(errorMessage);
						temp = temp + fieldSep + getDDValue(status);
						// Line shape: package, time, source, message, status, with blank values
						// shown as "-".
						errorMsgList.add(temp);
					}
					else if (lMessage.indexOf("warning:") > -1) 
					{
						warningMsgCount++;
						temp = getDDValue(packageName);
						temp = temp + fieldSep + getDDValue(messageTime);
						temp = temp + fieldSep + getDDValue(errorSource);
						temp = temp + fieldSep + getDDValue(errorMessage);
						temp = temp + fieldSep + getDDValue(status);
						warningMsgList.add(temp);
					}
					else if (lMessage.indexOf("taskfailed:") > -1) 
					{
						taskFailedMsgCount++;
						temp = getDDValue(packageName);
						temp = temp + fieldSep + getDDValue(messageTime);
						temp = temp + fieldSep + getDDValue(errorSource);
						temp = temp + fieldSep + getDDValue(errorMessage);
						temp = temp + fieldSep + getDDValue(status);
						taskFailedMsgList.add(temp);
					}
					else if (lMessage.indexOf("unknown:") > -1) 
					{
						unknownMsgCount++;
						temp = getDDValue(packageName);
						temp = temp + fieldSep + getDDValue(messageTime);
						temp = temp + fieldSep + getDDValue(errorSource);
						temp = temp + fieldSep + getDDValue(errorMessage);
						temp = temp + fieldSep + getDDValue(status);
						unknownMsgList.add(temp);
					}
				}
				// Closed here so the connection is freed before the counts are printed.
				closeRs(rs); 
				closeStmt(stmt);
				closeConn(con);
				
				printOut("Measure For DD errorMsgList :"+errorMsgList);
				printOut("Measure For DD warningMsgList :"+warningMsgList);
				printOut("Measure For DD taskFailedMsgList :"+taskFailedMsgList);
				printOut("Measure For DD unknownMsgList :"+unknownMsgList);
				
				
				// Order is error, warning, task failed, unknown, which differs from the order the
				// lists are declared.
				measureList.add(new Double(errorMsgCount));
				measureList.add(new Double(warningMsgCount));
				measureList.add(new Double(taskFailedMsgCount));
				measureList.add(new Double(unknownMsgCount));
				printOut(logPrefix+"Adding measureList "+measureList);
				if(!isOutlet){
					addNewMeasure(measureList);
				}
			}
		}catch(Exception e)
		{
			logToErrorFile("Error :", entity+" debugComputeMeasures"+" targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance, e.toString());
			e.printStackTrace();
		}finally 
		{
			// Runs after early returns and exceptions too; on the normal path these objects were
			// already closed above.
			closeRs(rs); 
			closeStmt(stmt);
			closeConn(con);
		} 
	}

	private void printOut(String msg) 
	{
		printOut(msg, true);
	}

	private void printOut(String msg, boolean debugPrintOut)
	{
		if (debugPrintOut) 
		{
			System.out.println(" >> [ " + reportingName + " ] : [ " + entity + " ] : [ " + mySDF.format(new Date()) + " ] : >> " + msg);
		}
	}

	private void putErrorMessageToLogfile(String errorMessage)
	{
		logToErrorFile("ERROR :", reportingName+" : "+entity, errorMessage);
	}

	private void putInfoMessageToLogfile(String infoMessage)
	{
		logToErrorFile("INFO :", reportingName+" : "+entity, infoMessage);
	}

	private void putWarningMessageToLogfile(String warningMessage)
	{
		logToErrorFile("WARNING :", reportingName+" : "+entity, warningMessage);
	}

	/**
	 * Sends the full stack trace to the error log but only the exception text to the console; if
	 * capturing the trace fails, the log gets the exception text instead.
	 */
	private void printOutStackTrace(String message, Exception e) 
	{
		String stackTrace = "[StackTrace] :"+message+" :";
		Object obj = null;
		try
		{
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw) ;
			obj = sw.toString();
			pw.close();
		}
		catch(Exception pe)
		{
			obj = e.toString();	
		}
		printOut(stackTrace+e.toString());
		putErrorMessageToLogfile(stackTrace+obj);
	}

	/**
	 * Returns "" for null input, for text without "-", or when parsing fails. DateFormat.parse
	 * reads from the start and may ignore trailing text, so fractional seconds or an offset after
	 * the seconds do not stop the parse.
	 */
	private String getTimeFormat(String time)
	{
		String outTime = "";	
		try
		{
			if(time != null && time.indexOf("-") > -1 && time.length() != 0)
			{
				Date d = dbFormat.parse(time);
				outTime = currentDateFormat.format(d);
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return outTime;
	}


	private void closeRs(ResultSet rs) 
	{
		if (rs != null) 
		{
			try 
			{
				rs.close();
				rs = null;
			} 
			catch (Exception ignored) 
			{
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
				e.printStackTrace();
			} 
			catch (Throwable t) 
			{
				t.printStackTrace();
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
				e.printStackTrace();
			} 
			catch (Throwable t) 
			{
				t.printStackTrace();
			}
		}
	}
	
	/**
	 * Turns null or blank into "-" and trims everything else, so each detail line always has five
	 * non-empty fields.
	 */
	private String getDDValue(String value)
	{
		if (value == null || value.trim().length() == 0) 
		{
			return"-";
		}
		return value.trim();
	}

	/**
	 * Replaces the four detail lists with empty ones, so the next run's detail lines start fresh.
	 */
	public void freeTest() {

		errorMsgList = new ArrayList();
		warningMsgList = new ArrayList();
		unknownMsgList = new ArrayList();
		taskFailedMsgList = new ArrayList();
	}

	public void computeMeasures(Hashtable paramHash)
	{
		debugComputeMeasures(paramHash, false);	
	}


	/**
	 * Runs a cycle every three seconds forever in outlet mode; interruptions of the sleep are
	 * ignored.
	 */
	public static void main(String[] args) 
	{
		MSSQLISMsgeTest test = new MSSQLISMsgeTest(args);
		int loopCount = 0;
		while (true) 
		{
			loopCount++;
			try
			{
				Thread.sleep(3000);
			}catch(Exception ignored)
			{
			}
			test.debugComputeMeasures(new Hashtable(), true);
		}
	}	
}
