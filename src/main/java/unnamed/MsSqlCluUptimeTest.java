/*
 * Measures SQL Server uptime across cluster nodes: it queries the node's machine name, start time
 * and uptime, then compares them with the values the previous run saved in a per-target log file.
 * The constructor normalises parameters and resolves connection options once. Each computeMeasures
 * call opens a connection, checks the version until that succeeds, reads the previous file,
 * derives five measures and rewrites the file. A drop in uptime is treated as a restart on the
 * same machine or a failover to another, and a failover adds a detail row to ddList1. Each run
 * that gets past the queries adds a status row to ddList, and both lists are read by the companion
 * _DD class.
 */
package unnamed;

import com.eg.IPV6Helper;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

public class MsSqlCluUptimeTest extends GenericTest
{

	/**
	 * Missing, "NULL" or "none" parameter values become empty strings. NTLMv2 is on only for
	 * "true" or "yes", manager time is on unless the value is "no" or "false", and a missing or
	 * unparseable timeout falls back to 120 seconds.
	 */
	public MsSqlCluUptimeTest(String[] args) {

		super(args);
		setMeasureCount(measureCount);
		user = getValueForParam("user");
		passwd = getValueForParam("password");
		instance = getValueForParam("instance");
		domain = getValueForParam("domain");
		ssl = getValueForParam("ssl");
		portNo = getValueForParam("port");
		isNewDynamicInfoTest = true ;

		if( user == null || user.equalsIgnoreCase("NULL") || user.equalsIgnoreCase("none") )
			user = "";

		if( passwd == null || passwd.equalsIgnoreCase("NULL") || passwd.equalsIgnoreCase("none") )
			passwd = "";

		if( instance == null || instance.equalsIgnoreCase("NULL") || instance.equalsIgnoreCase("none") )
			instance = "";

		if( domain == null || domain.equalsIgnoreCase("NULL") || domain.equalsIgnoreCase("none") )
			domain = "";

		String strIsNTLMv2 = getValueForParam("isntlmv2");

		if( strIsNTLMv2 != null && (strIsNTLMv2.trim().equalsIgnoreCase("true") || strIsNTLMv2.trim().equalsIgnoreCase("yes") ) )
			isNTLMv2 = true;
		else
			isNTLMv2 = false;

		fixedTestPeriod = true;

		// The file name uses targetHost before the IPv6 conversion below, so it keeps the host as
		// configured. Changing host, port, instance or reportingName points the test at a new file
		// and loses the saved uptime.
		installdir = EgInstallInfo.getInstallDir()+"/agent/logs/mssqlclusteruptime_"+targetHost+"_"+portNo+"_"+instance+"_"+ reportingName+ ".log";

		uptimeFile = new File(installdir);

		reportMgrTime = getValueForParam("reportmanagertime");

		if(reportMgrTime != null && (reportMgrTime.equalsIgnoreCase("no") || reportMgrTime.equalsIgnoreCase("false")) )
			isReportMgrTime = false;
		else
			isReportMgrTime = true;

		String timeoutStr = getValueForParam("timeout(seconds)");

		if(timeoutStr == null || timeoutStr.equalsIgnoreCase("NULL") || timeoutStr.equalsIgnoreCase("none") )
			timeoutStr="120";

		try
		{
			timeoutSecs = Integer.parseInt(timeoutStr);
		}
		catch(Exception e)
		{
			timeoutSecs = 120;
		}

		targetHost= IPV6Helper.getValidIPAddress(targetHost);
		// These connection options are resolved once and reused by every getConnection call in
		// computeMeasures.
		useoption=ConnectionManager.establishConnection(entity, targetHost, user, passwd, instance, "master", portNo, ssl, isNTLMv2, domain, debug, timeoutSecs);

		infoProperties = ConnectionManager.getProperties(user,passwd,domain,isNTLMv2);

		// fieldSep is static and shared by all instances, so it is loaded once under syncLock. The
		// second length check stops a thread that waited on the lock from loading it again.
		if(fieldSep.length()==0){
			synchronized(syncLock){
				if(fieldSep.length()==0)
					fieldSep=new EgTesterInfo("agent").getDDSeparator1();
			}
		}

		// Passive agents use -5 instead of -1 as the default value.
		if(isPassive)
		{
			defValue=-5;
		}
		needAgentlessDD = true;
	}

	int defValue = -1;
	private Connection connection = null;
	private String user = "";
	private String passwd = "";
	private String instance = "";
	private String domain = "";
	private boolean isNTLMv2 = false;
	private String useoption = "";
	private String ssl = "false";
	private boolean isvalidTest = false;
	private boolean validCheckDone = false;

	private double prevUptime = 0.0 ;

	/**
	 * Entries from the previous run, keyed by machine name, each valued
	 * "startTime;adjustedUptime;dbUptimeSecs"; rebuilt from the file on each run.
	 */
	private Hashtable prevHashUptime = new Hashtable();

	/**
	 * Entries to write back, in the same layout. It is replaced at the start of computeMeasures,
	 * so only what is put here during the current call reaches the file.
	 */
	private Hashtable curUptime = new Hashtable();

	private Properties infoProperties;

	private DataOutputStream dos = null;

	private DataInputStream dis = null;

	private File uptimeFile = null;

	private boolean isReportMgrTime = true;

	private String installdir = "";

	private static com.eg.EgDateInfo  dateInfo   = new com.eg.EgDateInfo();

	/**
	 * Separator between detail fields, shared across instances and empty until the first
	 * constructor fills it.
	 */
	private static String fieldSep = new String("");

	private static String syncLock=new String("x");

	private  String reportMgrTime= new String("");

	/**
	 * Status detail rows of five fields: three "-" placeholders, then machine name and start time.
	 */
	public ArrayList ddList = new ArrayList();

	/**
	 * Failover detail rows: previous machine, its start time, time of the previous file write, new
	 * machine and its start time.
	 */
	public ArrayList ddList1 = new ArrayList();

	private boolean isSql2k8AndAbove = false;

	private boolean isMessageLogged = false;

	/**
	 * Counts runs skipped because the server is older than 2008, so the notice is logged once
	 * every four runs.
	 */
	private int msgLogCounter = 0;

	private boolean isSql2k8R2SP1AndAbove = false;

	private boolean isSqlExact2K8 = false;

	/**
	 * Cleared after the first successful run in this process; until then the saved file is not
	 * compared.
	 */
	private boolean isFirstTime = true;

	private int timeoutSecs= 120;

	@Override
	public void computeMeasures(Hashtable uhash)
	{
		ResultSet rs = null;
		Statement stmt = null;
		String qry = "";
		String machineName = "";
		String serverStartTime = "";
		String offSetStr = "";
		String pId = "";
		double dbUptimeSecs = -5;
		double timeSinceLastTest1=-5;
		double timeSinceLastTest2=0;
		double adjustedUpTime = 0 ;
		String prevArchServerStartTime = "";
		String archServerStartTime = "";
		double prevAdjustedUpTime = -5; // from the file
		// Read before the file is rewritten below, so this is the previous run's write time, or 0
		// when the file does not exist yet.
		long lastModTime = uptimeFile.lastModified();
		String prevServerStartTime = "";
		String serverStartTime1 = "";
		int machineChangeCheck = 1;
		double prevDBUpTimeSecs = -5;
		double timeSinceLastProblemTest=0;
		String process_id="";
		curUptime = new Hashtable();
		prevHashUptime = new Hashtable();

		ArrayList measures = new ArrayList ();

		ddList = new ArrayList();
		ddList1 = new ArrayList();

		try{
			connection=ConnectionManager.getConnection(entity,targetHost,useoption,infoProperties,debug,timeoutSecs);
			if(connection==null)
			{
				logToErrorFile("ERROR:",entity," connection is null for targetHost :"+ targetHost+ " reportingName :"+ reportingName+ " Port :"+ portNo+" Instance : "+instance);

				String prevMachineName = "";

				// With no connection, the saved machine is kept with zeros for both uptimes. The
				// next successful run then sees a previous uptime of 0 and restarts the adjusted
				// uptime from the current value.
				readDoubleFromFile();

				if (prevHashUptime != null && prevHashUptime.size() > 0){

					Enumeration keys = prevHashUptime.keys();

					// Hashtable enumeration order is unspecified, so with several entries the name
					// kept is whichever comes last.
					while(keys.hasMoreElements()){

						prevMachineName = (String) keys.nextElement();
					}

					String res = prevMachineName+";"+"0"+";"+"0";

					curUptime.put(prevMachineName,res);

					writeDoubleToFile();

				}

				// Availability is 0 and the other four measures are -5, the value used below for
				// measures with nothing to compare against.
				ArrayList downmeasures = new ArrayList ();
				downmeasures.add(new Double(0));
				downmeasures.add(new Double(-5));
				downmeasures.add(new Double(-5));
				downmeasures.add(new Double(-5));
				downmeasures.add(new Double(-5));


				addNewMeasure(downmeasures);

				return;
			}
			// The version is checked only until it succeeds; when no version data comes back,
			// validCheckDone stays false and the next run tries again.
			if (!validCheckDone) {
				HashMap versionHash = ConnectionManager.getVersion(entity, targetHost, useoption, infoProperties, debug,
						reportingName, portNo, instance, timeoutSecs);
				if (versionHash != null && versionHash.size() > 0) {

				String productSeries = (String) versionHash.get("productSeries");
				String servicePack = ((String) versionHash.get("servicePack")).toUpperCase();
				StringTokenizer st = new StringTokenizer(productSeries, ".");
				String majorVersion = "";
				String minorVersion = "";
				int major = 0;
				int minor = 0;
				// Keeps the first two dot-separated tokens as major and minor, so "10.50.4000.0"
				// gives 10 and 50.
				while (st.hasMoreTokens()) {
					majorVersion = st.nextToken();
					minorVersion = st.nextToken();
					while (st.hasMoreTokens())
						st.nextToken();
				}
				major = Integer.parseInt(majorVersion);
				minor = Integer.parseInt(minorVersion);
				// Major 11 and above counts as both 2008 and 2008 R2 SP1. 10.50 with a service
				// pack containing "SP" counts as R2 SP1, any other 10.x as exact 2008, and below
				// 10 clears all three flags.
				if (major >= 11) {
					isSql2k8AndAbove = true;
					isSql2k8R2SP1AndAbove = true;
				}

				else if (major == 10) {

					isSql2k8AndAbove = true;
					if (minor == 50 && servicePack.indexOf("SP") > -1) {
						isSql2k8R2SP1AndAbove = true;
					} else {
						isSqlExact2K8 = true;
					}
				}

				 else {
					isSqlExact2K8 = false;
					isSql2k8AndAbove = false;
					isSql2k8R2SP1AndAbove = false;
				}

				validCheckDone = true;

			} else {

				logToErrorFile("INFO :", " MsSqlCluUptimeTest failed to find MSSQL SERVER version detail ",
						"targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo
								+ " Instance : " + instance);
				// "-50" is recorded as the process ID when the version is unknown.
				MsSqlDbStats.setSqlServerProcessID(reportingName, "-50");

				return;
			}
            // Start Machine and SQL Service Status
				if(!isSqlExact2K8 && !isSql2k8R2SP1AndAbove)
				{
					// With the flags set above, this holds only for major versions below 10. It
					// runs once, inside the first successful version check.
					pId="-100";
					MsSqlDbStats.setSqlServerProcessID(reportingName,pId);
				}
			}
			// End Machine and SQL Service Status
			System.out.println(entity+"::isSqlExact2K8::==>"+isSqlExact2K8);
			System.out.println(entity+"::isSql2k8AndAbove::==>"+isSql2k8AndAbove);
			System.out.println(entity+"::isSql2k8R2SP1AndAbove::==>"+isSql2k8R2SP1AndAbove);
			if (!isSql2k8AndAbove )
			{
				  // The counter starts at 0, so the notice is logged on the first unsupported run.
				  // It then climbs to 4, logs again and resets, giving runs 1, 5, 9 and so on.
				  // Returning still closes the connection in finally.
				  if(msgLogCounter > 3 || msgLogCounter == 0){
					logToErrorFile("INFO :", " MsSqlCluUptimeTest support from MSSQL SERVER 2008 onwards ", "targetHost :"+ targetHost+ " reportingName :"+ reportingName+" Port :"+portNo+" Instance : "+instance);
					msgLogCounter=0;
					isNewDynamicInfoTest = true ;
				 }
				 msgLogCounter++;
				 return;
			}
			try {
				stmt  = connection.createStatement();
			} catch (Exception e) {

				logToErrorFile("ERROR:",entity+" Failed to Create Statement targetHost :"+ targetHost +" reportingName :" + reportingName + " Port :" + portNo +" Instance : "+instance,e.toString());

				// Closing here and again in finally works because the close helpers ignore null
				// and swallow failures.
				closeStmt(stmt);
				closeConn(connection);
				e.printStackTrace();
				return;
			}
			// DateDiff gives whole seconds against the server clock. SYSDATETIMEOFFSET supplies
			// the server's UTC offset, used later to turn the zoneless start time into an absolute
			// instant.
			String sql ="SELECT SERVERPROPERTY('ComputerNamePhysicalNetBIOS') [Machine Name],"+
				"sqlserver_start_time, "+
				"DateDiff(SS, sqlserver_start_time, GetDate()) Uptime_secs,"+
				"SYSDATETIMEOFFSET() FROM sys.dm_os_sys_info";
			System.out.println(entity+"::Query::==>"+sql);
			rs= stmt.executeQuery(sql);

			while( rs.next() )
			{
				machineName = rs.getString(1).trim();
				serverStartTime1 = rs.getString(2).trim();
				serverStartTime = serverStartTime1;
				dbUptimeSecs = rs.getDouble(3);
				String str = rs.getString(4);
				int offset = str.indexOf("+");

				// The date part also contains "-", so a negative offset is found from the end.
				// Removing ":" turns "+05:30" into "+0530", the form the Z pattern in sdf1 parses.
				if (offset == -1) offset = str.lastIndexOf("-");

				offSetStr =  findAndReplaceString(str.substring(offset), ":", "");

				prevArchServerStartTime = serverStartTime;
				adjustedUpTime = dbUptimeSecs;
				// Adjusted uptime equals raw uptime here; the entry is overwritten with the
				// computed adjusted uptime at the end of a successful run.
				String uptValue = serverStartTime+";"+dbUptimeSecs+";"+dbUptimeSecs;

				curUptime.put(machineName,uptValue);
			}

			closeRs(rs);
			rs = null;
			if(stmt != null) {
				String sql1 = "";
				// sys.dm_server_services is queried only from 2008 R2 SP1 on; other supported
				// versions ask SERVERPROPERTY('processid'). With several rows the last one read
				// wins.
				if(isSql2k8R2SP1AndAbove){
					sql1 = "select top 1 process_id from sys.dm_server_services where status_desc='Running' and filename like '%sqlservr.exe%'";
				}else{
					sql1 = "SELECT SERVERPROPERTY('processid')";
				}
				System.out.println(entity+"::processIdQuery::==>"+sql1);
				rs= stmt.executeQuery(sql1);
				while(rs.next()){
					pId = rs.getString(1);
				}
			}
			// A null or blank process ID is not recorded.
			if(pId!=null && pId.trim().length()>0)
				MsSqlDbStats.setSqlServerProcessID(reportingName,pId);

			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S Z");

			// The current offset is appended before parsing to get epoch milliseconds, which
			// dateInfo then formats for reporting.
			if(isReportMgrTime){
				String timeStr = serverStartTime + " " + offSetStr ;

				Date rmtDate = sdf1.parse(timeStr);
				long lltime1 = rmtDate.getTime();
				Date rmtDate1 = new Date(lltime1);
				serverStartTime=dateInfo.egetDate(lltime1);
			}

			String ddDtl = "-"+fieldSep+"-"+fieldSep+"-"+fieldSep+machineName+fieldSep+serverStartTime;
			// Add for downtime DD
			ddList.add(ddDtl);

			// Database resources are released before the file work below; finally closes them
			// again.
			closeRs(rs);
			closeStmt(stmt);
			closeConn(connection);

			readDoubleFromFile();
			// The branch depends on isFirstTime, so it runs on every call after the first in this
			// process. The first call reports initial values even when the file already holds
			// data.
			if(prevHashUptime.size() >= 0 && !isFirstTime){
			String prevMachineName = "";

			Enumeration keys = prevHashUptime.keys();

			while(keys.hasMoreElements()){

				// Each saved value is "start;adjusted;dbUptime". With several entries, the values
				// of the last one enumerated are used and prevMachineName keeps its name.
				prevMachineName = (String) keys.nextElement();
				String strValue =  (String) prevHashUptime.get(prevMachineName);
				if(strValue != null){
					StringTokenizer st1 = new StringTokenizer(strValue,";");
					prevServerStartTime = st1.nextToken() ;
					prevAdjustedUpTime = Double.parseDouble(st1.nextToken());
					prevDBUpTimeSecs = Double.parseDouble(st1.nextToken());
					// When timeSinceLastTest is non-negative and the current uptime is below it,
					// the fifth measure becomes 1.
					if(timeSinceLastTest>-1){
						if(dbUptimeSecs<timeSinceLastTest){
							timeSinceLastProblemTest=1;
						}
					}
				}
			}

			// uptime dropped since the last run: the server restarted or the cluster failed over
			if(dbUptimeSecs < prevDBUpTimeSecs){

				// A drop on the same machine means a restart, so adjusted uptime starts over from
				// the current uptime. A different machine means failover: the second measure
				// becomes 1 and the old adjusted uptime carries forward. Example: previous
				// adjusted 7200 plus a new node up 300 seconds gives 7500, reported as 125
				// minutes.
				timeSinceLastTest2 = 0;

				if(prevMachineName.equalsIgnoreCase(machineName))
					machineChangeCheck = 0;
				else
					timeSinceLastTest2 = 1;

				if(machineChangeCheck!=0)
					adjustedUpTime = prevAdjustedUpTime + dbUptimeSecs;
				else
					adjustedUpTime = dbUptimeSecs;

				String adjustedUpTimeMins = round(adjustedUpTime/60, 2);

				measures.add(new Double(1));
				measures.add(new Double(timeSinceLastTest2)); // yes = > 1 / No =>0
				measures.add(new Double(adjustedUpTimeMins));

				double msrUptimeSecs=dbUptimeSecs/60;
				// In this branch the fourth measure is the raw uptime in seconds, while the
				// no-drop branch reports the uptime gained since the last run.
				measures.add(new Double(dbUptimeSecs));
				measures.add(new Double(timeSinceLastProblemTest));

				addNewMeasure(measures);

				String reportMgrName = "";

				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				SimpleDateFormat sdf2 = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

				java.util.Date machineDateNUp = null;

				java.util.Date machinePrevDateNDown = null;

				long checkTimeDiff1 = 0;

				long checkTimeDiff2 = 0;

				String downTimeMachineName = "";

				String prevServerStartTime1 = "";

				long curUnixTime = System.currentTimeMillis();

				long checkTime2 = lastModTime;

				String checkTimeStr = "";

				String prevDTimeStr = "";

				if(isReportMgrTime){
					// The file's modification time is shifted into the dateInfo clock by
					// subtracting its age from egetUTCDate. The current start is that clock minus
					// the uptime, so both times are comparable.
					checkTime2 = dateInfo.egetUTCDate() - ( curUnixTime - checkTime2 );
					checkTimeStr = dateInfo.egetDate(checkTime2);

					checkTimeDiff1 =  dateInfo.egetUTCDate() - (  (long) dbUptimeSecs * 1000);
					dateInfo.egetDate(checkTimeDiff1);

					//Now for Previous  Machine Name
					String timeStr1 = prevServerStartTime + " " + offSetStr ;
					// The previous start time is parsed with the current run's offset.
					Date rmtDate2 = sdf1.parse(timeStr1);
					long lltime2 = rmtDate2.getTime();
					prevServerStartTime = dateInfo.egetDate(lltime2);
				}
				else {
					// Without manager time, both start strings are parsed as local time and
					// reformatted as dd/MM/yyyy. The file time and the current start come from the
					// local clock.
					machineDateNUp = sdf.parse(serverStartTime);
					machinePrevDateNDown = sdf.parse(prevServerStartTime);
					checkTime2 = lastModTime;
					checkTimeStr = sdf2.format(new Date(checkTime2));
					checkTimeDiff1 = curUnixTime - ( (long) dbUptimeSecs * 1000);
					sdf2.format(new Date(checkTimeDiff1));
					serverStartTime=sdf2.format(machineDateNUp);

					prevServerStartTime = sdf2.format(machinePrevDateNDown);
				}// if Machine name change log in DD

				// A failover row is added only when the new instance started after the previous
				// file write.
				if (machineChangeCheck != 0){
					checkTimeDiff2 = checkTimeDiff1 - checkTime2 ;
					if (checkTimeDiff2 > 0 ) {
						double timeDiff2Mins = checkTimeDiff2/1000.0/60.0 ;
						String dq="No";
						if(checkMaintenance())
						{
							dq="Yes";
						}
						downTimeMachineName = prevMachineName+fieldSep+prevServerStartTime+fieldSep+checkTimeStr+fieldSep+machineName+fieldSep+serverStartTime;
						ddList1.add(downTimeMachineName);
					}

				}

			}else{

				double upTimeDiff;
				// Example: previous raw uptime 3600, current 3900 and previous adjusted 10000 give
				// a gain of 300 and adjusted 10300 seconds, about 171.67 minutes. A previous raw
				// uptime of 0 or less, as after a failed connection or with no file, restarts from
				// the current uptime with a gain of -5.
				if(prevDBUpTimeSecs > 0){
					upTimeDiff = dbUptimeSecs - prevDBUpTimeSecs;
					adjustedUpTime = prevAdjustedUpTime+upTimeDiff;
				}else{
					upTimeDiff = -5;
					adjustedUpTime = dbUptimeSecs;
				}

				// An empty previous name, as when no file exists, also counts as a machine change.
				if(!prevMachineName.equalsIgnoreCase(machineName)) timeSinceLastTest2 = 1;

				String adjustedUpTimeMins = round(adjustedUpTime/60, 2);

				measures.add(new Double(1));
				measures.add(new Double(timeSinceLastTest2)); // yes = > 1 / No =>0
				measures.add(new Double(adjustedUpTimeMins));

				measures.add(new Double(upTimeDiff));
				measures.add(new Double(timeSinceLastProblemTest));

				addNewMeasure(measures);
			}
			}else{
				// first run: no previous uptime to compare with
				ArrayList initialMeasures = new ArrayList ();
				// First-run measures are: available, no failover, current uptime in unrounded
				// minutes, and -5 for both the gain and the problem flag.
				initialMeasures.add(new Double(1));
				initialMeasures.add(new Double(0));
				initialMeasures.add(new Double(dbUptimeSecs/60));
				initialMeasures.add(new Double(-5));
				initialMeasures.add(new Double(-5));

				addNewMeasure(initialMeasures);
				isFirstTime=false;
			}


			// write to file
			String res = prevArchServerStartTime+";"+adjustedUpTime+";"+dbUptimeSecs;
			// Replaces the entry from the query loop with the raw start string, adjusted uptime
			// and raw uptime for the next run. An exception earlier skips this write and leaves
			// the previous file in place.
			curUptime.put(machineName,res);
			writeDoubleToFile();

		      }catch(Exception e){
		      	System.out.println("Exception in MsSqlCluUptimeTest:"+ e.toString() );
		      	logToErrorFile("Error :",entity+" computeMeasures targetHost :"+ targetHost +" reportingName :" + reportingName + " Port :" + portNo +" Instance : "+instance,e.toString());
		      	e.printStackTrace();
			}
		finally{
			closeRs(rs);
			closeStmt(stmt);
			closeConn(connection);
		}

	}

	/**
	 * Like closeStmt and closeConn, this ignores null and prints any failure instead of throwing,
	 * so cleanup can run twice and continues past a failed close.
	 */
	private void closeRs(ResultSet rs) {
		if(rs != null) {
			try {
				rs.close();	rs = null;
			} catch (Exception e) {e.printStackTrace();}

		}
	}

	private void closeStmt(Statement stmt) {
		if(stmt != null) {
			try {
				stmt.close();stmt = null;
			} catch (Exception e) {e.printStackTrace();}catch (Throwable e){e.printStackTrace();}
		}
	}


	private void closeConn(Connection conn) {
		if(conn != null) {
			try {
				conn.close();conn = null;
			} catch (Exception e) { e.printStackTrace(); }catch (Throwable e){e.printStackTrace();}
		}
	}



	/**
	 * Loads each "key=value" line into prevHashUptime. A missing file leaves it empty, and a line
	 * without "=" stops reading with the entries loaded so far.
	 */
	private void readDoubleFromFile(){

		try{
			if (!uptimeFile.exists()) return;

			dis=new DataInputStream( new FileInputStream( uptimeFile ) );
			String thisLine=null;

			while((thisLine=dis.readLine())!=null)
			{
				StringTokenizer st=new StringTokenizer(thisLine,"=");
				String replstart =st.nextToken();
				String age=st.nextToken();

				prevHashUptime.put(replstart,new String(age));
			}
		}
		catch(Exception e){
			e.printStackTrace();
			return;
		}
		finally {
			try{dis.close();}catch(Exception ex){}
			dis=null;
		}
	}


	/**
	 * Truncates the file and writes one "key=value" line per curUptime entry; a failure part way
	 * leaves the file empty or partial.
	 */
	private void writeDoubleToFile(){

		try
		{
			dos = new DataOutputStream( new FileOutputStream(uptimeFile));

			Enumeration keys=curUptime.keys();
			while(keys.hasMoreElements())
			{

				String replstart=(String) keys.nextElement();
				String age=(String) curUptime.get(replstart);
				String str=replstart+"="+age;
				dos.writeBytes(str);
				dos.writeBytes("\n");
				dos.flush();
			}

		}catch(Exception ex)
		{
			ex.printStackTrace();
			return;
		}
		finally{
			try{dos.close();}catch(Exception ex2){}
			dos=null;
		}

	}

	@Override
	public void freeTest()
	{
		// Drops the detail rows from the last run so they are not read again.
		ddList1 = new ArrayList();
		ddList = new ArrayList();
	}
	/**
	 * Cuts the text at each match and joins the pieces with newdelim, so every occurrence is
	 * replaced; text with no match comes back unchanged.
	 */
	private String findAndReplaceString(String line, String delim, String newdelim) {

		StringBuffer buff = new StringBuffer();
		while (line.indexOf(delim) > -1) {
			buff.append(line.substring(0,line.indexOf(delim))+newdelim);
			line = line.substring(line.indexOf(delim)+delim.length(),line.length());
		}
		if (line.length() > 0) buff.append(line);
		return buff.toString();
	}

	/**
	 * Runs one measurement cycle with command-line parameters.
	 */
	public static void main(String[] args) {
		MsSqlCluUptimeTest mlovertest = new MsSqlCluUptimeTest(args);
		mlovertest.computeMeasures(new Hashtable());

	}
}
