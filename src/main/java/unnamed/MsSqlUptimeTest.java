/*
 * Measures SQL Server uptime on each poll and reports three values: a reboot flag, a seconds
 * value, and uptime in minutes. The constructor normalizes parameters and prepares the connection
 * option and properties. Each computeMeasures call uses them to open a fresh connection, and it
 * checks the server version once before measuring. The last uptime in seconds is kept in a
 * per-host, port and instance file under the agent logs directory, and that file's modification
 * time marks the previous poll. On a detected restart, a field-separated detail line is built in
 * ddLine for the companion detail class, and freeTest clears it.
 */
package unnamed;

import com.eg.IPV6Helper;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

/**
 * This class is to get the Uptime Details for MSSql Server
 */

public class MsSqlUptimeTest extends GenericTest {
 /**
  * Login settings; a missing value or the text NULL or none, in any case, becomes empty in the
  * constructor.
  */
 private String user = "";
 private String passwd = "";
 private String instance = "";
 private String domain = "";
 /**
  * Replaced by the ssl parameter; only y or yes (trimmed, any case) becomes true, and any other
  * value is passed on as read.
  */
 private String ssl = "false";

 /**
  * Restart detail: previous poll time, restart time, gap in minutes and a Yes/No maintenance flag,
  * joined by fieldSep.
  */
 public String ddLine = "";
 /**
  * True until the first result row is processed; that run only records a baseline and never reads
  * the stored value.
  */
 private boolean isFirst = true;
 private boolean isNTLMv2 = false;
 public String useoption = "";

 /**
  * validCheckDone is set before the version check, and getVersion resets it on connection or query
  * failure so the check is retried next poll; an unsupported version keeps it set, so the test
  * stays disabled.
  */
 private boolean isvalidTest = false;
 private boolean validCheckDone = false;

 private java.sql.Connection connection = null;
 private java.util.Properties infoProperties;

 /**
  * Stored uptime seconds from the previous poll and the gain since then.
  */
 double prevValue = 0, diffuptime = 0, rebooted = 0;
 private DataOutputStream dos = null;
	private DataInputStream dis = null;
 private File f = null;
 /**
  * False only when reportmanagertime is no or false; it picks which clock formats the restart
  * detail.
  */
 private boolean isReportMgrTime = true;
 /**
  * Holds the full path of the state file, not a directory.
  */
 private String installdir = "";
 private static com.eg.EgDateInfo dateInfo = new com.eg.EgDateInfo();
 /**
  * Shared by all instances, filled once and guarded by sync0.
  */
 private static String fieldSep = new String("");
 private static String sync0 = new String("x");
 private String reportMgrTime = new String("");
 /**
  * Passed to the connection manager; 120 when the parameter is missing, NULL, none or not an
  * integer.
  */
 private int timeoutSecs = 120;
 public MsSqlUptimeTest(final String[] params) {

	super(params);
	setMeasureCount(3); /*3 is measure count*/
	user = getValueForParam("user");
	passwd = getValueForParam("password");
	instance = getValueForParam("instance");
	domain = getValueForParam("domain");
	ssl = getValueForParam("ssl");
	portNo = getValueForParam("port");
	isNewDynamicInfoTest = true;

	if(user == null || user.equalsIgnoreCase("NULL") ||user.equalsIgnoreCase("none"))
	 user = "";

	if(passwd == null || passwd.equalsIgnoreCase("NULL") || passwd.equalsIgnoreCase("none") )
	 passwd = "";

	if(instance == null || instance.equalsIgnoreCase("NULL") || instance.equalsIgnoreCase("none") )
	 instance = "";

	if(domain == null || domain.equalsIgnoreCase("NULL") || domain.equalsIgnoreCase("none") )
	 domain = "";

	String ntlmv2 = getValueForParam("isntlmv2");
	if(ntlmv2 != null && (ntlmv2.trim().equalsIgnoreCase("true") || ntlmv2.trim().equalsIgnoreCase("yes") || ntlmv2.trim().equalsIgnoreCase("y")) )
	 isNTLMv2 = true;
	else
	 isNTLMv2 = false;

	if(ssl != null && (ssl.trim().equalsIgnoreCase("y")|| ssl.trim().equalsIgnoreCase("yes")))
	 ssl = "true";

	installdir = EgInstallInfo.getInstallDir() + "/agent/logs/sqluptime_" + targetHost + "_" + portNo + "_" + instance + ".log";
	f = new File(installdir);

	fixedTestPeriod = true;
	
	reportMgrTime = getValueForParam("reportmanagertime");
	if(reportMgrTime != null && ( reportMgrTime.equalsIgnoreCase("no") || reportMgrTime.equalsIgnoreCase("false")))
		isReportMgrTime = false;
	else
		isReportMgrTime = true;

	
	// The outer test skips the lock once the separator is set, and the inner test stops a thread
	// that waited on the lock from fetching it again.
	if(fieldSep.length() == 0)
		synchronized (sync0) 
		{
			if(fieldSep.length() == 0)
				fieldSep = (new EgTesterInfo("agent")).getDDSeparator1();
		}
	
		String iptimeoutSecs = getValueForParam("timeout(seconds)");
		if(iptimeoutSecs == null || iptimeoutSecs.equalsIgnoreCase("NULL") || iptimeoutSecs.equalsIgnoreCase("none"))
			iptimeoutSecs = "120";
		try
		{
			timeoutSecs = Integer.parseInt(iptimeoutSecs);
		}catch(Exception e1)
		{
			timeoutSecs = 120;
		}
	
	
	targetHost = IPV6Helper.getValidIPAddress( targetHost );

	
	// The returned option string is what every later getConnection call uses.
	useoption =  ConnectionManager.establishConnection(entity,targetHost,user,passwd,instance,"master",portNo,ssl,isNTLMv2,domain,debug,timeoutSecs);


	infoProperties = ConnectionManager.getProperties(user,passwd,domain,isNTLMv2);
 }


 /**
  * Overrides the GenericTest method
  */
 @Override
 @SuppressWarnings("unchecked")
 public void computeMeasures(@SuppressWarnings("rawtypes") final Hashtable sqlDataHashTable) {
	
	java.sql.ResultSet rset = null;
	Statement stmt = null;
	ArrayList<Double> measure = new ArrayList<Double>();
	String sQry = "";
	// Placeholder reported at index 1 on the first run.
	double downTimeMinutes = -5;
	double prevStatValue = 0D;
	double[] dataArray = new double[1];
	// Read before this run rewrites the file, so it gives the time of the previous poll's write;
	// File.lastModified gives 0 when the file is missing.
	long fileModified = f.lastModified();
	if(!validCheckDone)
	{
	 validCheckDone  = true;
	 isvalidTest = getVersion();
	}
	
	// An incompatible version or a failed check reports -5 for all three measures.
	if(!isvalidTest)
	{
	 isDynamicInfoTest = true;
	 ifnotcompatible();
	 return;
	}
	// A new connection for each poll, closed in the finally block.
	connection  = ConnectionManager.getConnection(entity,targetHost,useoption,infoProperties,debug,timeoutSecs);

	if(connection == null)
	{

	 logToErrorFile("ERROR:",entity," connection is null for targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance);
	 defaultMeasure();
	 return;
	}

	// this try catch block is to get the Statement object from connection
	try {
	 stmt = connection.createStatement();
	} catch (Exception e) {
	 logToErrorFile("ERROR:",entity +" Failed to Create Statement targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance,e.toString());
	 // A statement failure closes the connection and adds no measures for this poll.
	 clConnection(connection);
	 e.printStackTrace();
	 return;
	}
	// from here we will execute SQL queries for getting data from database
	try {
	 //get the value from SQL Query
		 sQry = "Select  DateDiff(SS, sqlserver_start_time, GetDate()) Uptime_minutes " +
	   "From sys.dm_os_sys_info" ;
	 rset =stmt.executeQuery(sQry);
	 if(debug)
		 System.out.println("Select Query is  :"+sQry);
	 while(rset.next()) {

		// reading the queried values into the data array
		for (int i = 0; i < dataArray.length; i++) {
		 // A null or unparseable value becomes -5.
		 dataArray[i] = stringtoDouble(rset.getString(i + 1));
		}
		double uptimeSeconds = dataArray[0];

		//for calculating the downtime
		if (isFirst) /*here isFirst = true is for first run of this computeMeasures() */ {

   measure.clear();
   isFirst = false;
   // For example, 7200 seconds gives [0, -5, 120].
   prevStatValue = uptimeSeconds;
   writeDoubleToFile(Double.valueOf(prevStatValue));
   measure.add(new Double(0));/*0th position is Rebooted*/
   measure.add(new Double(downTimeMinutes));/*1st position is to get dowtime in mintues*/
   measure.add(new Double(prevStatValue/60)); /*to get the uptime in minutes*/
   addNewMeasure(measure);
		} else {/**second and next onwards just calculate and return */

   prevStatValue = uptimeSeconds;
   prevValue = readDoubleFromFile();

   // A smaller uptime than the stored one means the server restarted; for example, stored 7200 and
   // current 300 give [1, 300, 5].
   if (prevStatValue < prevValue) {
		
	measure.clear();
	 measure.add(new Double(1));/*0th position is Rebooted*/
	 measure.add(new Double(prevStatValue));
	 measure.add(new Double(prevStatValue/60));/*2nd position is for uptime in minutes */
	 addNewMeasure(measure);
   double downtime = 0;
   SimpleDateFormat simpleDateformat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
   String timeOfRep = null;
   String 	sysdate = null;
   long diff =0;
   long reboottime = 0,now=0;
   String timeOfRebooted= "";
   long systemTime = System.currentTimeMillis();
   if(isReportMgrTime)
   {
	// Shifts the manager's UTC time back by the age of the file write to get the previous poll
	// time, and back by the uptime to get the restart time.
	reboottime=dateInfo.egetUTCDate() - (systemTime - fileModified);
	timeOfRep = dateInfo.egetDate(reboottime); 
	now= dateInfo.egetUTCDate() - ((long)prevStatValue  * 1000);
	timeOfRebooted = dateInfo.egetDate( now );
	
  	
   }
   else
   {
	// Same two instants from the agent's local clock.
	reboottime=fileModified; 
	timeOfRep = simpleDateformat.format(new Date(reboottime));
	timeOfRebooted = simpleDateformat.format( new Date(systemTime - ((long)prevStatValue  * 1000)) );
	now=systemTime - ((long)prevStatValue  * 1000) ;
  	
   }
   // The gap runs from the previous poll to the restart: with the file written at 10:00:00, the
   // clock at 10:10:00 and uptime 300, the restart is 10:05:00 and the gap is 300000 ms, or 5.0
   // minutes. A gap of zero or less leaves ddLine unchanged.
   diff = now-reboottime;
   System.out.println("this is down duratio"+diff);
   if(diff>0)
   {
	double diffInMin =(double) diff/1000/60;
	String isMntSel="No";  
   	boolean checkMntTime = checkMaintenance();
   	if(checkMntTime)
   		isMntSel = "Yes";
	ddLine=timeOfRep + fieldSep + timeOfRebooted + fieldSep+ round(diffInMin,4) + fieldSep + isMntSel;
	 if(debug)
	 System.out.println("MsSqlUptimeTest ddLine : "+ddLine); 
	}
}
   else {
	// For example, stored 7200 and current 7500 give [0, 300, 125]; a missing file gives a stored
	// value of -5.
	diffuptime = prevStatValue - prevValue;
	measure.clear();
	downTimeMinutes = prevStatValue/60;
	measure.add(new Double(0));
	measure.add(new Double(diffuptime));
	measure.add(new Double(downTimeMinutes));
	addNewMeasure(measure);
	if(debug)
	 System.out.println("MsSqlUptimeTest measure--->"+measure);
   }

		}
		// Stored after each row so the next poll compares against it.
		writeDoubleToFile(Double.valueOf(prevStatValue));
	 }
	} catch(Exception e) {
	 // A query failure adds no measures for this poll.
	 logToErrorFile("Error :",entity+" computeMeasures targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance,e.toString());
	 e.printStackTrace();
	 return;
	}finally
	{
	 clResultSet(rset);
	 clStatement(stmt);
	 clConnection(connection);
	}
 }

 public double stringtoDouble(String s) {
	double d = -5;
	try {
	 d = Double.parseDouble(s);
	} catch (Exception ex) {
	 d = -5;
	}
	return d;
 }


 public void defaultMeasure()
 {
	ArrayList<Double> arraylist = new ArrayList<Double>();
	arraylist.add(new Double(-5));
	arraylist.add(new Double(-5));
	arraylist.add(new Double(-5));
	addNewMeasure(arraylist);

 }

 /**
  * Same -5 values as defaultMeasure; used when the version is unsupported or its check failed.
  */
 public void ifnotcompatible() 
 {

	ArrayList<Double> arraylist = new ArrayList<Double>();
	arraylist.add(new Double(-5));
	arraylist.add(new Double(-5));
	arraylist.add(new Double(-5));
	addNewMeasure(arraylist);

 }

 /**
  * Returns true when the version text is empty, false when its version number starts with 9. or
  * 8., or when the connection or query fails.
  */
 public boolean getVersion()
 {
	Statement statement = null;
	ResultSet rs = null;
	String query = "select @@version";
	String retStr = "";
	double version =  0.0;

	try
	{
	 // Opens its own connection, which is closed before any return reached after connecting.
	 connection = ConnectionManager.getConnection(entity,targetHost,useoption,infoProperties,debug,timeoutSecs);
	}
	catch(Exception e)
	{
	 clConnection(connection);
	 logToErrorFile("MsSqlUptimeTest:","getVersionMethod","Unable to getconnection for server "+reportingName+" "+e.toString());
	 e.printStackTrace();
	 validCheckDone = false;
	 return false;
	}

	if(connection == null)
	{
	 validCheckDone = false;
	 return  false;
	}
	try
	{
	 statement = connection.createStatement();
	 rs = statement.executeQuery(query);
	 while(rs != null && rs.next())
	 {
		retStr = rs.getString(1);		
	 }
	 clResultSet(rs);
	 clStatement(statement);
	 clConnection(connection);
	 if(retStr == null || retStr.trim().length() == 0)
	 {
		logToErrorFile("MsSqlUptimeTest:","Query  select @@version returning null ","Hence assuming that this mssql server " + reportingName +" is 2008 and above 2008 version ");
		return true;
	 }

	 retStr = retStr.toUpperCase();


	 // Matches the major version number that follows the dash in the version text.
	 if(retStr.indexOf("- 9.") > -1 || retStr.indexOf("- 8.") > -1)
	 {
		System.out.println("This test will support from Microsoft sql server 2008 onwards");
		return false;
	 }

	 return true;
	}
	catch(Exception e)
	{
	 clResultSet(rs);
	 clStatement(statement);
	 clConnection(connection);
	 logToErrorFile("Error :" ," MsSqlUptimeTest execute query ",e.toString());
	 e.printStackTrace();
	 validCheckDone = false;
	 return false;
	}
 }

 //This method is to close ResultSet
 private void clResultSet(java.sql.ResultSet rs)
 {
	if(rs != null)
	{
	 try
	 {
		rs.close();
		rs = null;
	 }
	 catch(Exception e){}
	}
 }
 //This method is to close statement
 private void clStatement(java.sql.Statement stmt)
 {
	if(stmt != null)
	{
	 try
	 {
		stmt.close();
		stmt = null;
	 }
	 catch(Exception ex)
	 {
		ex.printStackTrace();
	 }
	 catch(Throwable th)
	 {
		th.printStackTrace();
	 }
	}
 }
 //This method is to close connection object
 private void clConnection(java.sql.Connection connectionObj)
 {
	if(connectionObj != null)
	{
	 try
	 {
		connectionObj.close();
		connectionObj = null;
	 }
	 catch(Exception e)
	 {
		e.printStackTrace();
	 }
	 catch(Throwable th)
	 {
		th.printStackTrace();
	 }
	}
 }
 
 /**
  * Replaces the file with a single 8-byte double; errors are printed, not thrown.
  */
 private void writeDoubleToFile(double val) {
	dos = null;
	try {
	 dos = new DataOutputStream(new FileOutputStream(f) );
	 dos.writeDouble(val);
	 dos.flush();
	} catch (Exception ex) {
	 ex.printStackTrace();
	} finally {
	 if (dos != null) {
		try {
		 dos.close();
		} catch (Exception ex) {/*ignored*/
		}
		dos = null;
	 }
	}
 }
 /**
  * Returns -5 when the file is missing and 0 when the read fails, for example on an empty file.
  */
 private double readDoubleFromFile() {
	double v = 0d;
	dis = null;

	try {
	 if (f.exists() == true) {
		dis = new DataInputStream(new FileInputStream(f));
		v = dis.readDouble();
	}
	 else
		v = -5d;

	} catch (Exception ex) {
	 ex.printStackTrace();
	} finally {
	 if (dis != null) {
		try {
		 dis.close();
		} catch (Exception ex) {/*ignored*/
		}
		dis = null;
	 }
	}
	return v;
 }
 @Override
 public void freeTest() {
	// Empties the restart detail so the detail class does not add it again.
	ddLine = new String();
 }

 public static void main(final String[] args) {
	// Runs a single poll with command-line parameters.
	new MsSqlUptimeTest(args).computeMeasures(new Hashtable());
 }
}
