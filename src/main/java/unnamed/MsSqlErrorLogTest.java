/*
 * Collects SQL Server error-log metrics once per measurement period, from one of two sources. One
 * path calls xp_readerrorlog over a time window kept on the database clock. The other reads only
 * the bytes appended to a local log file since the last run. Whichever path runs, the gathered
 * text lines go into al_logFileLines, which addMeasure scans for deadlocks, errors grouped by
 * severity, latch time-outs, warnings and successful logins. addMeasure builds detail rows joined
 * by fieldSep and passes an ordered list of Double values to addNewMeasure. State carried between
 * runs includes prevTime, oldFileSize, prevFileSize and the first-run flags, while freeTest
 * replaces the detail lists and the deadlock parsing tables.
 */
package unnamed;

import com.eg.IPV6Helper;
import com.egurkha.util.LogFileReader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

/***
 * 
 * Test using Error log file of mssqlserver at a given target
 */

public class MsSqlErrorLogTest extends GenericTest {

	/**
	 * Lines collected for the current run. computeMeasures sets it to null before filling it
	 * again, and every parsing helper reads lines from it by index.
	 */
	ArrayList al_logFileLines = new ArrayList();
	/**
	 * Measures for one run, rebuilt on each call. Their order is deadlocks, the five severity
	 * counts, then file size, growth rate and warnings when measureCount exceeds 6, then login
	 * successes when it exceeds 9.
	 */
	private ArrayList measureList = new ArrayList();

	/**
	 * Keys have the form "Deadlocks<n>" and each value is a list of rows. The number of keys is
	 * reported as the deadlock measure.
	 */
	public Hashtable ht_deadlock = new Hashtable(); // stores only the
													// DeadLock Log Lines

	public ArrayList al_severity0to10Details = new ArrayList();
	/**
	 * These detail lists are appended to by addSeverityErrorCode and
	 * addSeverityErrorCodeForTimedOut. They keep growing across runs until freeTest replaces them.
	 */
	public ArrayList al_severity11to16Details = new ArrayList();
	public ArrayList al_severity17to19Details = new ArrayList();
	public ArrayList al_severity20to25Details = new ArrayList();
	public ArrayList al_severityOthersDetails = new ArrayList();

	private String path = "";
	private String query = "";

	/**
	 * Taken from the "filepath" parameter. When an agent runs the test and the value is null,
	 * "NULL" or "none", computeMeasures asks the server for the path through getPath.
	 */
	private String logFilePath = "";

	/**
	 * Charset name given to the file readers. With an agent it is "UTF-8" unless the UTF-16 flag
	 * is set, in which case check_UTF_format later replaces it with a detected name.
	 */
	private String UTFString = "";
	private boolean isUTF16 = false;
	private String s_debug = "false";
	private boolean isDebug = false;

	/**
	 * Byte offset where the next LogFileReader read begins. After each read it is set to the file
	 * length measured in that run.
	 */
	private long oldFileSize = 0;
	/**
	 * File length from the previous run, which the growth-rate difference is measured against.
	 */
	private long prevFileSize = 0;
	/**
	 * Stays 0 until the first local-file run. That run seeds oldFileSize with the current length,
	 * so reading starts at the end of the existing text.
	 */
	private int start = 0;

	/**
	 * Shared by the procedure path, where it selects the initial query window, and by
	 * readAllLines, where its first call only counts lines.
	 */
	private boolean isFirstTime = true;

	/**
	 * Static, so every instance shares it. It holds the number of lines readAllLines has already
	 * passed over.
	 */
	private static int countLine = 0;
	private int i_severity0_10 = 0;
	private int i_severity11_16 = 0;
	private int i_severity17_19 = 0;
	private int i_severity20_25 = 0;
	private int i_severityOthers = 0;

	private String user = new String("");
	private String passwd = new String("");
	private String instance = new String("");
	private String domain = new String("");
	private String ssl = "false";

	private String isvalidTest = "";
	private boolean validCheckDone = false;

	public String useoption = "";

	/**
	 * False after the first size reading, so the growth rate is computed only once a previous size
	 * exists.
	 */
	private boolean firstTime = true;

	// Deadlock related state
	private String victimTime = "";
	private ArrayList tempProcessIDList = new ArrayList();
	private ArrayList tempResourceList = new ArrayList();
	/**
	 * Static and filled once from EgTesterInfo. The constructor checks it both before and after
	 * taking the sync0 lock, so only one thread loads it.
	 */
	private static String fieldSep = new String("");
	/**
	 * Lock object that guards the one-time load of fieldSep.
	 */
	private static String sync0 = new String("x");
	private Properties infoProperties;
	/**
	 * Collects the continuation lines of the process currently being parsed in the "deadlock-list"
	 * layout. It is stored in processHashtable when the next process starts or when
	 * "resource-list" appears.
	 */
	private ArrayList proceesArrayList = new ArrayList();
	/**
	 * Maps a deadlock process name to its collected lines. Like the other parse tables it is only
	 * reset in freeTest, so entries survive from one run to the next.
	 */
	private Hashtable processHashtable = new Hashtable();
	/**
	 * Text after "owner id=" from each owner line, in log order. It is read by position using the
	 * same counter as spidArrayList.
	 */
	private ArrayList ownerIDArrayList = new ArrayList();
	/**
	 * Per process, holds the concatenated lines cut to the part after "inputbuf" and before
	 * "resource-list", or "" when no "inputbuf" appears.
	 */
	private Hashtable finalHashTable = new Hashtable();
	/**
	 * The spid value taken from each "process id" line, in log order.
	 */
	private ArrayList spidArrayList = new ArrayList();

	boolean processFlag = false;
	boolean startObtained = false;
	boolean endCondition = false;

	/**
	 * File length in megabytes. For example, 3145728 bytes becomes 3.0.
	 */
	private double file_sizeMB = 0.0;
	/**
	 * Megabytes gained per unit of timeSinceLastTest. It is 0 when the file did not grow.
	 */
	private double growth_Rate = 0.0;
	/**
	 * Reset to 0 at the start of addMeasure, then increased once for each line containing
	 * "warning".
	 */
	private int warning_Count = 0;
	public ArrayList al_warningDetails = new ArrayList();

	/**
	 * End of the last query window as text on the database clock. The next window starts there, so
	 * consecutive windows meet without a gap.
	 */
	private String prevTime = "";
	/**
	 * Pattern used both to parse getdate() text and to format window bounds. parse reads only the
	 * leading part of its input, so fractional seconds in the returned text are ignored.
	 */
	private SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	/**
	 * Set once check_UTF_format returns a non-empty name, so encoding detection runs at most until
	 * it first succeeds.
	 */
	boolean isUTF16ExactFound = false;

	private boolean isNTLMv2 = false;

	// login audit
	private int loginSuccessCount = 0;
	/**
	 * Login detail rows, capped at loginSuccsessDDCount unless showAllDD is set. The count itself
	 * is never capped.
	 */
	public ArrayList loginSuccessDetails = new ArrayList();

	/**
	 * Filled from "login_success_dd_row_count". A missing or non-numeric value makes parseInt
	 * throw, which leaves the cap at 0 and so keeps no rows.
	 */
	private int loginSuccsessDDCount = 10; // max login success DD rows unless all are shown
	
	private boolean showAllDD = false;

	/**
	 * Connection timeout in seconds, passed to every ConnectionManager call.
	 */
	private int timeoutSecs = 120;
	/*
	 * Read the error log through a procedure call
	 */

	private boolean isProcedureBased = false;

	/**
	 * Reads and normalizes the test parameters, prepares the connection settings, and loads the
	 * shared field separator. All of this happens before the first computeMeasures call.
	 */
	public MsSqlErrorLogTest(String[] args) {
		super(args);

		isDynamicInfoTest = true;
		logFilePath = getValueForParam("filepath");
		UTFString = getValueForParam("isUTF16");
		s_debug = getValueForParam("isdebug");
		user = getValueForParam("user");
		passwd = getValueForParam("password");
		instance = getValueForParam("instance");
		domain = getValueForParam("domain");
		ssl = getValueForParam("ssl");
		// for login audit
		String getCount = getValueForParam("login_success_dd_row_count");
		String use_SQLBased = getValueForParam("Use_procedure");

		// The placeholders "NULL" and "none" in credential and instance parameters all turn into
		// an empty string.
		if (user == null || user.equalsIgnoreCase("NULL")
				|| user.equalsIgnoreCase("none")) {
			user = "";
		}
		if (passwd == null || passwd.equalsIgnoreCase("NULL")
				|| passwd.equalsIgnoreCase("none")) {
			passwd = "";
		}
		if (instance == null || instance.equalsIgnoreCase("NULL")
				|| instance.equalsIgnoreCase("none")) {
			instance = "";
		}
		if (domain == null || domain.equalsIgnoreCase("NULL")
				|| domain.equalsIgnoreCase("none")) {
			domain = "";
		}
		// The encoding choice only matters for the agent path, which reads the file locally.
		// Agentless runs leave UTFString as the raw parameter value.
		if (!meAgentless) {
			if (UTFString != null && (UTFString.equalsIgnoreCase("yes")
					|| UTFString.equalsIgnoreCase("true"))) {
				isUTF16 = true;
			} else {
				UTFString = "UTF-8";
				isUTF16 = false;
			}
		}
		if (s_debug != null && (s_debug.equalsIgnoreCase("yes")
				|| s_debug.equalsIgnoreCase("true"))) {
			isDebug = true;
		} else {
			isDebug = true;
		}
		// Only "y" and "yes" are rewritten to "true". Any other value is passed to
		// ConnectionManager unchanged.
		if (ssl != null) {
			if (ssl.trim().equalsIgnoreCase("y")
					|| ssl.trim().equalsIgnoreCase("yes")) {
				ssl = "true";
			}
		}
		
		// Accepts "true", "yes" or "y" in any case. A missing parameter leaves the default of
		// false.
		String isntlmv2_str = getValueForParam("isntlmv2");
		if (isntlmv2_str != null) {
			if (isntlmv2_str.trim().equalsIgnoreCase("true")
					|| isntlmv2_str.trim().equalsIgnoreCase("yes")
					|| isntlmv2_str.trim().equalsIgnoreCase("y")) {
				this.isNTLMv2 = true;
			} else {
				this.isNTLMv2 = false;
			}
		}

		debug = isDebug;
		// getting timeout value
		String timeout_str = getValueForParam("timeout(seconds)");
		// The timeout falls back to 120 seconds for placeholders and for unparsable text. For
		// example, "abc" fails parseInt and gives 120.
		if (timeout_str == null || timeout_str.equalsIgnoreCase("NULL")
				|| timeout_str.equalsIgnoreCase("none")) {
			timeout_str = "120";
		}
		try {
			timeoutSecs = Integer.parseInt(timeout_str);
		} catch (Exception es) {
			timeoutSecs = 120;
		}
		// "all" lifts the cap on login detail rows. For example, "25" caps them at 25, while a
		// missing value gives 0.
		if (getCount != null && getCount.equalsIgnoreCase("all")) {
			showAllDD = true;
		} else {
			try {
				loginSuccsessDDCount = Integer.parseInt(getCount);
			} catch (Exception es) {
				loginSuccsessDDCount = 0;
			}
		}
		// Procedure mode makes an agent-based test read the log through xp_readerrorlog, as the
		// agentless path does, while still measuring the local file size.
		if (use_SQLBased != null
				&& (use_SQLBased.trim().equalsIgnoreCase("true")
						|| use_SQLBased.trim().equalsIgnoreCase("yes") || use_SQLBased
						.trim().equalsIgnoreCase("y"))) {
			isProcedureBased = true;
		}
		
		// Normalizes the host address before it is used in establishConnection and in every later
		// getConnection call.
		targetHost = IPV6Helper.getValidIPAddress(targetHost);
		// The returned option string is kept in useoption and handed to each later getConnection
		// call, together with infoProperties.
		useoption = ConnectionManager.establishConnection(entity, targetHost,
				user, passwd, instance, "master", portNo, ssl, isNTLMv2,
				domain, debug, timeoutSecs);
		infoProperties = ConnectionManager.getProperties(user, passwd, domain,
				isNTLMv2);
		
		// The first check avoids locking once fieldSep is set. The second check, inside the lock,
		// stops two threads from both loading it.
		if (fieldSep.length() == 0) {
			synchronized (sync0) {
				if (fieldSep.length() == 0) {
					EgTesterInfo dataInfo = new EgTesterInfo("agent");
					fieldSep = dataInfo.getDDSeparator1();
				}
			}
		}

		needAgentlessDD = true;

	}// end of constructor

	/**
	 * Gathers this period's log lines from the configured source, then either hands them to
	 * addMeasure or reports default values. If no lines can be obtained at all, it reports nothing
	 * for the period.
	 */
	@Override
	public void computeMeasures(Hashtable data) {
		// The version is queried only once. addMeasure uses it to pick the deadlock layout, and
		// getPath uses it to pick the lookup method.
		if (!validCheckDone) {
			isvalidTest = getVersion();
			validCheckDone = true;
		}

		// Fresh containers for this run, so measures and deadlock records do not carry over from
		// the previous period.
		measureList = new ArrayList();
		ht_deadlock = new Hashtable();

		Object ddOb = null;
		Object sevOb = null;
		long OFS = 0;
		long NFS = 0;
		file_sizeMB = 0.0;
		// Set to null so that any path that fails to gather lines makes the null check below
		// return without reporting measures.
		al_logFileLines = null;

		/*
		 * With an agent, resolve the log file path from the server when it
		 * is not configured.
		 */
		if (!meAgentless) {
			// The server is asked for the log path only while the path is unset. Once the query
			// succeeds, later runs reuse the stored value.
			if ((logFilePath == null)
					|| (logFilePath.equalsIgnoreCase("NULL"))
					|| (logFilePath.equalsIgnoreCase("none"))) {
				logFilePath = getPath(targetHost, portNo, user, passwd,
						instance, domain, ssl);
			}
		}

		try {
			/*
			 * Check for Agent based Monitering of this tests.
			 */
			System.out.println("MsSqlErrorLogTest meAgentless is :: "
					+ meAgentless + " targetHost:" + targetHost
					+ " reportingName:" + reportingName + " currentTime:"
					+ (new Date()));

			// Agentless tests and procedure mode both read the log rows through SQL. Only the
			// local-file branch below opens the file as text.
			if (meAgentless || isProcedureBased) {
				
				/* Agentless based Logic */
				Connection locConn = null;
				Statement statement = null;
				ResultSet rs = null;
				try {
					int check =0;
					int next=0;
					// get the DBMS Connection
					locConn = ConnectionManager.getConnection(entity,
							targetHost, useoption, infoProperties, debug,
							timeoutSecs);

					// Without a connection the run ends here, and no measures are added for this
					// period.
					if (locConn == null) {
						logToErrorFile("Error :",
								" MssqlerrorlogTest connection is null for ",
								targetHost);
						return;
					}

					Date compTime = new Date(); // start of the read window
					Date currentTime = new Date(); // end of the read window

					String currentTimeStr = "";

					// On the first run the window covers one measure period back from the
					// database's current time. For example, a measurePeriod of 300000 ms gives
					// mins = 5, so the window runs from five minutes before getdate() up to
					// getdate().
					if (isFirstTime) {
						
						/* Get the time in DB when the test started(Now time) */

						int mins = (int) measurePeriod / 60000;
						
						try{
							statement = locConn.createStatement();
						}catch(Exception f){
							logToErrorFile("Error :", entity, " Failed to Create Statement targetHost:"
									+ targetHost + " reportingName :" + reportingName + " Port :"
									+ portNo);
							f.printStackTrace();
							closeConn(locConn);
							return ;
							
						}

						// Both window ends come from the server clock, so differences between the
						// agent clock and the server clock do not shift the window.
						String minsDiffQuery = "select dateadd(minute,-" + mins
								+ ", getdate()),getdate() ";

						System.out
								.println("The Query getting executed for the firsttime of the test start :  "
										+ minsDiffQuery);
						
						try{
							rs = statement.executeQuery(minsDiffQuery);
						}catch(Exception e){
							System.out.println("Error in Resultset"+e.getMessage());
							logToErrorFile("Error :", entity + " computeMeasures targetHost :"
									+ targetHost + " reportingName :" + reportingName + " Port :"
									+ portNo + " Instance : " + instance, e.toString());
							
						}
						
						// If executeQuery failed above, rs is null and rs.next throws. The catch
						// then closes everything and returns, so no measures are reported for this
						// run.
						try {
							while (rs.next()) {
								prevTime = rs.getString(1);
								currentTimeStr = rs.getString(2);
							}
							System.out.println("First time current time------->"
									+ currentTimeStr);
							System.out.println("First time Previous time------->"
									+ prevTime);

						} catch (Exception e) {
							System.out.println(e.getMessage());
							logToErrorFile("Error :", entity + " computeMeasures targetHost :"
									+ targetHost + " reportingName :" + reportingName + " Port :"
									+ portNo + " Instance : " + instance, e.toString());
							closeRs(rs);
							closeStmt(statement);
							closeConn(locConn);
							return;
						} finally {
							closeRs(rs);
							closeStmt(statement);
						}
						
							// If parsing fails, compTime and currentTime keep the local time they
							// were created with. prevTime is advanced only when both parses
							// succeed.
							try{
							compTime = simpleDateFormat.parse(prevTime);
							currentTime = simpleDateFormat.parse(currentTimeStr);
							prevTime = currentTimeStr;
						}catch(Exception e){
							System.out.println(e.getMessage());
							
						}

						String startTime = simpleDateFormat.format(compTime);
						String endTime = simpleDateFormat.format(currentTime);
						System.out.println(startTime + "   " + endTime);
						// getList closes locConn itself in its finally block, so the connection is
						// already closed when this method reaches its own cleanup.
						al_logFileLines = getList(locConn, startTime, endTime);
						isFirstTime = false;
						
					} else {

						/*
						 * Continue from the end time of the previous run
						 */
						try {

							// Both values are parsed from the previous end time, so the new window
							// starts exactly where the last one stopped.
							compTime = simpleDateFormat.parse(prevTime);
							currentTime = simpleDateFormat.parse(prevTime);
							
						} catch (Exception e) {

							System.out.println(e.getMessage());

						}

						// timeSinceLastTest is divided by 60 and added as minutes, using integer
						// division. For example, 300 gives 5 minutes and 90 gives 1 minute, so a
						// previous end of 10:05:00 produces a window of 10:05:00 to 10:10:00 for
						// 300.
						int secs = (int) timeSinceLastTest / 60;
						
							Calendar calendar = Calendar.getInstance();
						
						calendar.setTime(compTime);
						calendar.add(Calendar.MINUTE, secs);

						String time1 = simpleDateFormat.format(currentTime);
						String nowTime = simpleDateFormat.format(calendar
								.getTime());
						System.out.println("prevTime------->" + time1);
						System.out.println("CurrentTime------->" + nowTime);

						al_logFileLines = getList(locConn ,time1 , nowTime );
						System.out.println(time1 + "   " + nowTime);
                        // The computed end becomes the next run's start. This keeps the window
                        // advancing by calculation rather than by re-reading the server clock.
                        prevTime = nowTime;
						
					}
					
					// In procedure mode the file size and growth rate are still read from
					// logFilePath as a path on the local file system.
					if (isProcedureBased) {
						/*
						 * Now get the size of file stored in the remote
						 * Filesystem
						 */

						File fl = new File(logFilePath);

						if (isDebug) {
							System.out
									.println("[MsSqlErrorLogTest] Log File Path      : "
											+ logFilePath);
							System.out
									.println("[MsSqlErrorLogTest] Log File is exists : "
											+ fl.exists());
						}

						if (!fl.exists()) {

							logToErrorFile("Error : ", "[" + getClass().getName() + "]  ", logFilePath
									+ " - File Not Found ");
							file_sizeMB = -5;
							growth_Rate = -5;
						}
						long size = fl.length();
						file_sizeMB = ((double) size) / (1024 * 1024);
						if (!firstTime) {
							long sizeDiff = size - this.prevFileSize;

							double growthRate = 0.0;
							
							
							// Growth is the size increase in megabytes divided by
							// timeSinceLastTest. For example, a 1048576-byte increase over 300
							// gives about 0.0033. A file that shrank or stayed the same gives 0.
							if (sizeDiff > 0) {
								growth_Rate = (sizeDiff
										/ (1024.0 * 1024.0)) / this.timeSinceLastTest;
								
							} else {
								growth_Rate = 0;
							}
						}
						firstTime = false;
						prevFileSize = size;

						

					}
				} catch (Exception e) {
					logToErrorFile("Error :", entity + " computeMeasures targetHost :"
							+ targetHost + " reportingName :" + reportingName + " Port :"
							+ portNo + " Instance : " + instance, e.toString());
					closeRs(rs);
					closeStmt(statement);
					closeConn(locConn);
				}finally{
					closeRs(rs);
					closeStmt(statement);
					closeConn(locConn);
				}

			} else {
				// Detection runs on each call until check_UTF_format returns a name. After that
				// the detected charset is reused.
				if (isUTF16 && !isUTF16ExactFound) {
					String encodeFormat = System.getProperty("file.encoding");
					System.out.println("MsSqlErrorLogTest systemDefaultUTF is :: "
							+ encodeFormat
							+ " targetHost:"
							+ targetHost
							+ " reportingName:"
							+ reportingName
							+ " currentTime:"
							+ (new Date()));
					UTFString = check_UTF_format(logFilePath,
							encodeFormat);
					System.out.println("UTF string is-------->"+UTFString);
					isUTF16ExactFound = UTFString.length() > 0;
				}

				File fl = new File(logFilePath);

				if (isDebug) {
					System.out
							.println("[MsSqlErrorLogTest] isUTF16 : " + isUTF16);
					System.out
							.println("[MsSqlErrorLogTest] Log File Path      : "
									+ logFilePath);
					System.out
							.println("[MsSqlErrorLogTest] Log File is exists : "
									+ fl.exists());
				}

				// A missing local file ends the run before any measure is added.
				if (!fl.exists()) {

					logToErrorFile("Error : ", "[" + getClass().getName()
							+ "]  ", logFilePath + " - File Not Found ");

					return;
				}
				// The same growth calculation as the procedure branch, using the length measured
				// in this run against prevFileSize.
				long size = fl.length();
				file_sizeMB = ((double) size) / (1024 * 1024);
				if (!firstTime) {
					long sizeDiff = size - this.prevFileSize;

					double growthRate = 0.0;
					if (sizeDiff > 0) {
						growth_Rate = (sizeDiff / (1024.0 * 1024.0)) / this.timeSinceLastTest;

					} else {
						growth_Rate = 0;
					}
				}
				firstTime = false;
				prevFileSize = size;

				long finalModifiedTime = fl.lastModified();
				long fileSize = fl.length();
				long modifiedTimespan = 0;
				// On the first local run the offset is set to the current length, so only text
				// appended after this point is read in later runs.
				if (start == 0) {
					this.oldFileSize = fileSize;
					this.start = 1;
				}

				// A length that did not exceed the last read offset reports the default values, in
				// which only the file size and growth rate can be non-zero.
				if( fileSize <= this.oldFileSize){
					defaultMeasure();
				}
				
				modifiedTimespan = fileSize - this.oldFileSize;
				// Reads from byte offset oldFileSize to the end of the file, decoding with
				// UTFString.
				LogFileReader reader = new LogFileReader(logFilePath, oldFileSize, UTFString);
				al_logFileLines = reader.readAllLines();
				
				// The offset moves to the length measured before the read. The next run therefore
				// starts where this read began its end check.
				oldFileSize = fileSize;
				

			}

			if (isDebug)
				System.out.println("[MsSqlErrorLogTest] Log File Lines : "
						+ al_logFileLines);

			// A null list, which getList returns after an SQL failure or a missing connection,
			// ends the run without any measures.
			if (al_logFileLines == null) {
				return;
			}

			/*
			 * Check whether file has grown or not. If not set the default
			 * values.
			 */

			if (al_logFileLines.size() > 0)
				addMeasure();
			else
				defaultMeasure();

		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * Parses al_logFileLines into deadlock records, severity buckets, warnings and login rows. It
	 * then adds one ordered measure list for this run.
	 */
	private void addMeasure() {

		ArrayList al_deadlock = new ArrayList();

		int i_totalDeadLocks = 0;

		String s_deadlock = "";

		String finalDDString = "";
		String deadLine = "";

		String ALLstmts = "";
		String procName = "";

		String mode = "";
		String reqFor = "";

		String execMode = "";
		String auditPlan = "";

		int i_recordCount = 0;
		int sevCodeCaptured = 0;
		int inProcessBlock = 0;
		int pid = 0;
		int proCount = 0;
		int inputCount = 0;
		String victimSpid = "";

		String victimProcess = "";
		String processName = "";
		String processTime = "";

		// Counters restart on each run, while the detail lists keep accumulating until freeTest
		// replaces them.
		i_severity0_10 = 0;
		i_severity11_16 = 0;
		i_severity17_19 = 0;
		i_severity20_25 = 0;
		i_severityOthers = 0;
		warning_Count = 0;

		// for login audit
		loginSuccessCount = 0;	
		
			// Chooses between two deadlock layouts. A line containing "deadlock-list" selects the
			// process/owner layout and stops the scan. Otherwise any "deadlock information" line
			// selects the node/event layout, and version "2000" always uses that second layout.
			if (!isvalidTest.equalsIgnoreCase("2000")) {

				for (int i = 0; i < al_logFileLines.size(); i++) {

					String logLine = (al_logFileLines.get(i)).toString();

					if (logLine.indexOf("deadlock information") > -1)
						proCount = 1;
					if (logLine.indexOf("deadlock-list") > -1) {
						inputCount = 1;
						proCount = 0;
						break;
					}
				}
			} else {
				proCount = 1;
			}
			
			// Process/owner layout: process lines open per-process blocks, continuation lines fill
			// them, and owner lines supply lock modes.
			if (inputCount != 0) {

				for (int i = 0; i < al_logFileLines.size(); i++) {

					String logLine = (al_logFileLines.get(i)).toString();
					if (logLine.indexOf("deadlock-list") > -1) {
						continue;
					}

					// The text before "spid" is the timestamp. The text after "deadlock victim="
					// is the victim's process name, which is later compared with each owner's
					// process name.
					if (logLine.indexOf("deadlock victim=") > -1) {
						victimTime = logLine.substring(0, logLine.indexOf("spid"))
								.trim();
						victimTime = getDateFormat(victimTime);
						victimProcess = logLine.substring(logLine
								.indexOf("deadlock victim=")
								+ "deadlock victim=".length()).trim();
						if (isDebug) {
							System.out.println("Victim Time is " + victimTime);
							System.out.println("deadLockVictimProcess id  is   "
									+ victimProcess);
						}
					}
					// Each "process id" line starts a new process block and records its timestamp.
					// That timestamp is reused as the time field of every row built later.
					if (logLine.indexOf("process id") > -1) {
						// a new process entry closes the previous one
						 
						inProcessBlock = 1;
						String processTimetemp;

						processTimetemp = logLine.substring(0,
								logLine.indexOf("spid")).trim();
						processTime = processTimetemp;

						processTime = getDateFormat(processTime);
						if (!processName.equalsIgnoreCase("")) {
							// If Process Name is not first process
							if (!processHashtable.contains(processName)) {
								processHashtable.put(processName,
										proceesArrayList);
								processName = "";
								proceesArrayList = new ArrayList();
							}
						}
						// The process name is the text after "process id=" up to the next space.
						// For example, "process id=proc1 taskpriority=0" gives "proc1".
						String tmpstr1 = logLine.substring(logLine
								.indexOf("process id=")
								+ "process id=".length());
						processName = tmpstr1.substring(0,
								tmpstr1.indexOf(" ")).trim();

						// The spid is the text after "spid=" up to the next space. It is stored in
						// log order so the row-building loop can match it by position.
						if (logLine.indexOf("spid=") > -1) {

							// getting SPID---->

							String s1 = logLine.substring(logLine
									.indexOf("spid=")
									+ "spid=".length());
							String spId = s1.substring(0, s1.indexOf(" "));
							if (isDebug)
								System.out.println("Spid  " + spId);
							spidArrayList.add(spId);
						}
						if (isDebug)
							System.out.println("processName------>" + processName);
					} else {
						// Inside a block, each line is stored from its "spid" marker on, with the
						// first space-separated token removed.
						if (inProcessBlock != 0) {
							// lines belonging to the current process
							
							if (logLine.indexOf("process id") < 0) {
								String temp = "";
								temp = logLine
										.substring(logLine.indexOf("spid"));
								String tmpLine = temp.substring(
										temp.indexOf(" ")).trim();
								proceesArrayList.add(tmpLine);
								if (isDebug)
									System.out.println("TmpLine value  "
											+ tmpLine);
							}
							// A "resource-list" line ends the current block. The collected lines
							// are stored under the process name, and a new list is started for the
							// next process.
							if (logLine.indexOf("resource-list") > -1) {
								inProcessBlock = 0;
								if (!processHashtable.contains(processName)) {
									processHashtable.put(processName,
											proceesArrayList);
									processName = "";
									proceesArrayList = new ArrayList();
								}

							}

						}// Now get the Resource list.for each process

						// Owner lines are collected in log order so the row-building loop can pair
						// each one with a process by position.
						if (logLine.indexOf("owner id=") > -1) {

							String processId = logLine.substring(logLine
									.indexOf("owner id=")
									+ "owner id=".length());
							processId = processId.substring(0);

							processId = this.checkStr(processId).trim();
							System.out.println("processId " + processId);
							ownerIDArrayList.add(processId);
						}
					}

				}// end if

				// Now Process HashTable and usingResouceList Iterate thru
				// Hashtable
				Enumeration enu = processHashtable.keys();
				// Recreated here, so its entries come only from processHashtable as it stands
				// after this scan.
				finalHashTable = new Hashtable();
				while (enu.hasMoreElements()) {

					String pName;
					pName = (String) enu.nextElement();
					Object ob = processHashtable.get(pName);
					ArrayList arrayList = new ArrayList();
					arrayList = (ArrayList) ob;
					
						String aRecord = "";
					String pString = "";
					for (int i = 0; i < arrayList.size(); i++) {
						aRecord = arrayList.get(i).toString();
						pString = pString + aRecord;

					}
					String tempStringBuff = "";
					// The input buffer text runs from just after "inputbuf" up to "resource-list"
					// when that marker exists. Otherwise it runs to the end of the joined lines.
					if ((pString.indexOf("inputbuf") > -1)
							&& (pString.indexOf("resource-list") < 0)) {
						tempStringBuff = pString.substring(pString
								.indexOf("inputbuf")
								+ "inputbuf".length());
					} else if ((pString.indexOf("inputbuf") > -1)
							&& (pString.indexOf("resource-list") > -1)) {
						tempStringBuff = pString.substring(pString
								.indexOf("inputbuf")
								+ "inputbuf".length(), pString
								.indexOf("resource-list"));
					}
					finalHashTable.put(pName, tempStringBuff);
				}

				// The counter picks the owner entry and the spid for each process by position, in
				// the order the Hashtable enumerates its keys.
				Enumeration enum1 = finalHashTable.keys();
				int counter = 0;
				while (enum1.hasMoreElements()) {
					//EXCL or SHR
					finalDDString = "";
					String tempStringBuff = "";
					deadLine = "";
					String pN = "";
					pN = (String) enum1.nextElement();
					tempStringBuff = "-";
					String ownedID = (String) ownerIDArrayList.get(counter);
					// The text after "mode=" is the lock mode. "X" becomes "Exclusive", "S"
					// becomes "Shared", and anything else stays "-".
					String s1 = ownedID.substring(ownedID.indexOf("mode=")
							+ "mode=".length());
					// The owner's process name is the text before the first space of the owner
					// entry.
					String ownerProcess = ownedID.substring(0, ownedID.indexOf(" ")).trim();
					if (isDebug) {
						System.out.println("TempProcess Name" + ownerProcess);
						System.out.println("mode    is " + s1);
					}
					if (s1.equalsIgnoreCase("X"))
						tempStringBuff = "Exclusive";
					if (s1.equalsIgnoreCase("S"))
						tempStringBuff = "Shared";

					String inputBuf = finalHashTable.get(pN).toString();
					
					ArrayList tempArrayList = new ArrayList();
					// Row fields are owner process, process time, spid, lock mode, "-", input
					// buffer and victim time, joined by fieldSep.
					deadLine = ownerProcess + fieldSep + processTime + fieldSep	
							+ spidArrayList.get(counter) + fieldSep
							+ tempStringBuff + fieldSep + "-" + fieldSep
							+ inputBuf + fieldSep + victimTime;
					tempArrayList.add(deadLine);

					// The second list element holds the spid only when this owner is the victim
					// process, and "" otherwise.
					if (ownerProcess.equalsIgnoreCase(victimProcess)) {
						tempArrayList.add(spidArrayList.get(counter));
					} else {
						tempArrayList.add("");
					}
					// The key counter starts at 0, so the first record is stored as "Deadlocks1".
					String deadlockStr = "Deadlocks" + ++i_totalDeadLocks;
					ht_deadlock.put(deadlockStr, tempArrayList);
					if (isDebug) {
						System.out.println(" ProcessName   " + ownerProcess);
						System.out.println("VictimProcessName   "
								+ victimProcess);
						System.out.println("SPID " + counter + "  is "
								+ spidArrayList.get(counter));
						System.out.println("DD line is " + deadLine);
					}
					counter++;
				}

			}// end of CASE 2

			// Node/event layout: lines are lower-cased, and each "deadlock information" header
			// opens a new numbered record.
			if (proCount != 0) {

				for (int i = 0; i < al_logFileLines.size(); i++) {

					String logLine = ((String) al_logFileLines.get(i))
							.toLowerCase();

					// The header only starts a new record. Rows are added to that record's list as
					// their event lines appear.
					if (logLine.indexOf("deadlock information") > -1) {

						al_deadlock = new ArrayList();
						s_deadlock = "Deadlocks" + ++i_recordCount;

						if (isDebug)
							System.out
							.println("s_deadlock >>>>>>>>>>  " + s_deadlock);
					} else {

						// Get the Node Value
						if (logLine.indexOf("node:") > -1) {
							// The node text and the reformatted timestamp start a new row. The
							// spid, mode and statement fields are appended to it by later lines.
							String nodeword = logLine.substring(logLine
									.indexOf("node"), logLine.length());
							String logTime = logLine.substring(0, logLine
									.indexOf("spid"));
							logTime = logTime.trim();
							logTime = getDateFormat(logTime);
							deadLine = nodeword + fieldSep
							+ logTime + fieldSep;
						}

						// The mode is the text between "mode" and "flags", taken after its colon
						// by remove. "u" becomes "Update", "x" becomes "Exclusive", and other
						// values are kept as they are.
						if (logLine.indexOf("mode") > -1
								&& logLine.indexOf("flags") > -1) {
							String type = logLine.substring(logLine
									.indexOf("mode"), logLine.indexOf("flags"));
				

							type = remove(type);
							if (type.trim().equalsIgnoreCase("u"))
								type = "Update";
							else if (type.trim().equalsIgnoreCase("x"))
								type = "Exclusive";

							mode = type;
						}

						if (logLine.indexOf("spid:") > -1
								&& logLine.indexOf("statement") > -1) {
							// The spid is the text from "spid:" to "ecid:", and the statement is
							// the text from "statement" to "line". Each is reduced by remove to
							// the part after its colon.
							String spid = logLine.substring(logLine
									.indexOf("spid:"), logLine.indexOf("ecid:"));
							String statement = logLine.substring(logLine
									.indexOf("statement"), logLine
									.indexOf("line"));
							
							deadLine = deadLine + remove(spid) + fieldSep
									+ mode + fieldSep + remove(statement)
									+ fieldSep;
							
						}

						// The event text skips "event:" plus one more character. The trimmed lines
						// that follow, up to "requested by:", are appended through getStatement.
						if (logLine.indexOf("event:") > -1) {
							String event = logLine.substring(logLine
									.indexOf("event:")).trim();
							event = event.substring("event:".length() + 1);
							String str = getStatement(i);
							str = event + str;
							deadLine = deadLine + str;

							sevCodeCaptured = 1;
						}
                      
						// A captured event completes the row, which is then added to the current
						// record's list.
						if (sevCodeCaptured != 0) {
							System.out.println("[MsSqlErrorLogTest]-s_processLine : "
										+ deadLine);

							al_deadlock.add(deadLine);
							ht_deadlock.put(s_deadlock, al_deadlock);
							sevCodeCaptured = 0;
						}// if(sevCodeCaptured != 0){
                        
						// A "victim" line adds a row built from the next log line, containing its
						// date and the spid value after "spid:".
						if (logLine.indexOf("victim") > -1) {

							// get the victim code ....

							al_deadlock.add(getVictimString(i + 1));

							ht_deadlock.put(s_deadlock, al_deadlock);
						}
					}

				} // end of for loop
			}// end of CASE 1 OR 2

			// Every line is checked against all the markers, so a single line can be counted in
			// more than one category.
			for (int i = 0; i < al_logFileLines.size(); i++) {

				String logLine = (String) al_logFileLines.get(i);
				String tempLine = logLine.toLowerCase();
				if (tempLine.indexOf("severity") > -1) {
					addSeverityErrorCode(tempLine, i);
				}
				if (tempLine.indexOf("warning") > -1) {
					addWarningDetails(tempLine, i);
				}
				// The latch time-out phrases are matched with their original case against the
				// unchanged line. Each match counts as a severity 17 error.
				if (logLine.indexOf("A time-out occurred while waiting for buffer latch") > -1){
					addSeverityErrorCodeForTimedOut(logLine);
					}
				if (logLine.indexOf("Timeout occurred while waiting for latch") > -1){
					addSeverityErrorCodeForTimedOut(logLine);
					}
				if (logLine.indexOf("Login succeeded") > -1 ){
					addLoginSuccess(logLine);	
				}
				
			}

		if (isDebug) {
			System.out
					.println("[MsSqlErrorLogTest]-ht_deadlock before  if condition: "
							+ ht_deadlock.size());
			System.out.println("ht_deadlock----------->"+ht_deadlock);
		}
		// The number of deadlock records becomes the first measure. When there are none,
		// i_totalDeadLocks is added, which is still 0 in that case.
		if (ht_deadlock != null && ht_deadlock.size() > 0) {
			if (isDebug)
				System.out.println("[MsSqlErrorLogTest]-ht_deadlock : "
								+ ht_deadlock);
			int totalDeadlocks = ht_deadlock.size();
			measureList.add(new Double(totalDeadlocks));
			if (isDebug)
				System.out.println("[MsSqlErrorLogTest]-Deadlocks measure :: "
							+ measureList);
		} else {
			measureList.add(new Double(i_totalDeadLocks));
		}

		
		measureList.add(new Double(i_severity0_10));
		measureList.add(new Double(i_severity11_16));
		measureList.add(new Double(i_severity17_19));
		measureList.add(new Double(i_severity20_25));
		measureList.add(new Double(i_severityOthers));
		/*
		 * File size, growth rate and warning count
		 */
		if(measureCount > 6){
		measureList.add(new Double(file_sizeMB));
		measureList.add(new Double(growth_Rate));
		measureList.add(new Double(warning_Count));
		}
		if(measureCount > 9 ){
		measureList.add(new Double(loginSuccessCount));
		}
		addNewMeasure(measureList);
		
	}

	/**
	 * Adds the details of a warning log line.
	 * @param tempLine lower-cased log line
	 * @param index position of the line in the log lines
	 */
	private void addWarningDetails(String tempLine, int index) {

		String warnSpid = "";
		String warnPrefix = "";
		String warnDate = "";
		String warnTime = "";
		String warnDesc = "";
		String warMsg = "";
		String wLine = "";
		int j = 0;
		int tokenLength = 0;
		int ind1 = 0;
		int ind2 = 0;
		int tempInt = 0;
		
		if (tempLine.indexOf("warning") > -1){
			// The text before "warning" is the prefix holding date, time and spid. The message
			// runs from the first colon after "warning" to the line end, with the last character
			// dropped.
			ind1 = tempLine.indexOf("warning");
			warnPrefix = tempLine.substring(0,ind1);
			warnDesc = tempLine.substring(ind1,tempLine.length());
			ind2 = warnDesc.indexOf(":")+1;
			warMsg = warnDesc.substring(ind2,warnDesc.length()-1).trim();
			StringTokenizer tokenizer = new StringTokenizer(warnPrefix," ");
			tokenLength = tokenizer.countTokens();
			// Date, time and spid are filled only when the prefix has exactly three
			// space-separated tokens. Otherwise they stay empty and the date field formats to "".
			if (tokenLength == 3) {
				warnDate = tokenizer.nextToken();
				warnTime = tokenizer.nextToken();
				warnSpid = tokenizer.nextToken();
			}
			// The following lines, up to the next line with a marker, form the description. It is
			// cut to the text after the first occurrence of the spid.
			String wrnDesc = getWarnDesc(index);
			
			if(wrnDesc != null && wrnDesc.length()>0){
				tempInt =  wrnDesc.indexOf(warnSpid);
				j = warnSpid.length(); 
				if(tempInt >= 0){
				wrnDesc = wrnDesc.substring(tempInt + j); 	
				}
			}
			String warnDateTime = getDateFormat(warnDate + " " + warnTime);
			wLine = warnDateTime + fieldSep + warnSpid + fieldSep + warMsg + fieldSep + wrnDesc;
			warning_Count++;
			al_warningDetails.add(wLine);
			if (isDebug) {
				System.out.println("[MsSqlErrorLogTest]-warnDate  > " + warnDate);
				System.out.println("[MsSqlErrorLogTest]-warnTime  > " + warnTime);
				System.out.println("[MsSqlErrorLogTest]-spid     > " + warnSpid);
				System.out.println("[MsSqlErrorLogTest]-WarningMessage > " + warMsg);
			}
			
		}
	}

	/**
	 * Parses a lower-cased line of the form "date time spid error: code, severity: n, state: s."
	 * into a detail row, then counts it in the matching severity bucket.
	 */
	private void addSeverityErrorCode(String tempLine, int index) {

		Object sevObj = null;
		String errCode = "";
		String errSev = "";
		String appStr = "";
		String errDate = "";
		String errTime = "";
		String spid = "";
		String errDesc = "";
		String errid = "";
		String severityCode = tempLine;
		if (severityCode.indexOf("severity") > -1) {

			if (isDebug)
				System.out.println("[MsSqlErrorLogTest]-Severity Line : "
						+ severityCode);

			// Splits on commas. For example, "<date> <time> spid52 error: 1234, severity: 14,
			// state: 1." gives a first part with the error text, "severity: 14", and " state: 1.".
			StringTokenizer st1 = new StringTokenizer(severityCode, ",");
			int i = 0;
			if (st1 != null)
				i = st1.countTokens();
			String appStr1 = "";
			if (i >= 2) {
				appStr1 = st1.nextToken();
				errSev = st1.nextToken();
				if (st1.hasMoreTokens()) {
					appStr = st1.nextToken();
				}
			}

			StringTokenizer st = new StringTokenizer(appStr1, " ");
			i = 0;
			if (st != null)
				i = st.countTokens();
			String temp = "";
			// Only a first part with exactly five space-separated tokens yields date, time, spid
			// and error code. The fourth token, "error:", is discarded.
			if (i == 5) {
				errDate = st.nextToken();
				errTime = st.nextToken();
				spid = st.nextToken();
				temp = st.nextToken();
				errCode = st.nextToken();
			}

			if (errSev != null && errSev.length() > 0)
				errSev = errSev.substring(errSev.indexOf(":") + 1, errSev
						.length());
			String errSeverity = errSev.trim();
			
			// A non-numeric severity means the line is not an error line, so it is skipped.
			Double dErrSeverity;
			// The severity must parse as a number. "14" becomes 14.0, and text such as "high" ends
			// the method with nothing counted.
			try {
				dErrSeverity = new Double(errSeverity);
			} catch (NumberFormatException nfe) {
				return;
			}
			// The description is built from the lines after this one, up to the next severity
			// line, and cut to the text after the first occurrence of the spid.
			String errDescr = getErrorDesc(index);
			if(errDescr != null && errDescr.length()>0){
				int ind = errDescr.indexOf(spid);
				int len = spid.length();
				if(ind >= 0){
				errDescr = errDescr.substring(ind + len); 	
				}
			}
			String errDateTime = getDateFormat(errDate + " " + errTime);
			// The state keeps the text after its colon and drops its last character. For example,
			// " state: 1." becomes " 1".
			if (appStr.indexOf(":") > -1)
				appStr = appStr.substring(appStr.indexOf(":") + 1);
			if (appStr.lastIndexOf(".") > -1)
				appStr = appStr.substring(0, appStr.length() - 1);

			String errLine = errDateTime + fieldSep + spid + fieldSep + errCode
					+ fieldSep + dErrSeverity + fieldSep + appStr + fieldSep + errDescr;
			ArrayList sevArrayList = new ArrayList();

			// Buckets cover 0 to 10, 11 to 16, 17 up to but not including 20, and 20 to 25. Values
			// such as 10.5, 26 or -1 go to others.
			if (dErrSeverity >= 0 && dErrSeverity <= 10) {

				i_severity0_10 += 1;
				al_severity0to10Details.add(errLine);
			} else if (dErrSeverity >= 11 && dErrSeverity <= 16) {

				i_severity11_16 += 1;
				al_severity11to16Details.add(errLine);
			} else if (dErrSeverity >= 17 && dErrSeverity < 20) {

				i_severity17_19 += 1;
				al_severity17to19Details.add(errLine);
			} else if (dErrSeverity >= 20 && dErrSeverity <= 25) {

				i_severity20_25 += 1;
				al_severity20to25Details.add(errLine);
			} else {

				i_severityOthers += 1;
				al_severityOthersDetails.add(errLine);
			}

			if (isDebug) {

				System.out
						.println("[MsSqlErrorLogTest]-errDate  > " + errDate);

				System.out
						.println("[MsSqlErrorLogTest]-errTime  > " + errTime);
				System.out.println("[MsSqlErrorLogTest]-spid     > " + spid);
				System.out
						.println("[MsSqlErrorLogTest]-junk     > " + temp);
				System.out.println("[MsSqlErrorLogTest]-errCode  > "
						+ errCode);

				System.out.println("[MsSqlErrorLogTest]-sevState > " + appStr);
			}

		}
	}
	
	/**
	 * Counts a latch time-out line as a severity 17 error.
	 * @param tempLine log line
	 */
	private void addSeverityErrorCodeForTimedOut(String tempLine) {
		Object sevObj = null;
		String errCode = "-";
		String errSev = "";
		String appStr = "-";
		String errDate = "";
		String errTime = "";
		String spid = "";
		String errDesc = "";
		String sLine = tempLine;
		String severityCode = tempLine;
		String wrnDescp = "-";

		if (severityCode.indexOf("A time-out occurred while waiting for buffer latch") > -1 
				|| severityCode.indexOf("Timeout occurred while waiting for latch") > -1 ) {
			if (isDebug)
				System.out.println("[MsSqlErrorLogTest]-severity  17 Severity Line : "
						+ severityCode);
			// The first three space-separated tokens are date, time and spid. The text after the
			// spid becomes the description.
			StringTokenizer st = new StringTokenizer(severityCode, " ");
			errDate = st.nextToken();
			errTime = st.nextToken();
			spid = st.nextToken();
			int j = severityCode.indexOf(spid);
			int len = spid.length(); 
			if(j >= 0){
			wrnDescp = severityCode.substring(j + len); 
			}else{ wrnDescp = severityCode; }
			wrnDescp = wrnDescp.trim();
			
		}
		
		if (isDebug)
			System.out.println("severity  17 Error Desc __________________:::: " + wrnDescp);

		String errDateTime = errDate + " " + errTime;
		String errDateValue = "-";
		errDateTime = getDateFormat(errDateTime);
		if(errDateTime == null || errDateTime.trim().length() == 0 ){ errDateTime = "-"; }
		// Time-out rows use "-" for the error code and the state, and a fixed severity of 17.0.
		String eLine = errDateTime + fieldSep + spid + fieldSep + errCode
				+ fieldSep + 17.0 + fieldSep + appStr + fieldSep + wrnDescp;
		if (isDebug)
			System.out.println("severity  17  ddLine  : "
					+ eLine);
		
			i_severity17_19 += 1;
			al_severity17to19Details.add(eLine);
		
		if (isDebug) {

			System.out.println("[MsSqlErrorLogTest] severity  17-errDate  > " + errDate);
			System.out.println("[MsSqlErrorLogTest] severity  17-errTime  > " + errTime);
			System.out.println("[MsSqlErrorLogTest] severity  17-spid     > " + spid);
			System.out.println("[MsSqlErrorLogTest] severity  17-errCode  > " + errCode);
			System.out.println("[MsSqlErrorLogTest] severity  17-sevState > " + appStr);
		}
	}
	
	/**
	 * Builds a login detail row from date, time, the third token and the remaining text. The count
	 * always increases, while a row is stored only within the cap.
	 */
	private void addLoginSuccess(String tempLine) {
		Object sevObj = null; 
		String user = "";
		String comment = "";
		String errDate = "";
		String errTime = "";
		String spid = "";
        String eLine = "";
		String loginSucessStr = tempLine;
			// The line must have at least three space-separated tokens, because nextToken throws
			// when a token is missing.
			StringTokenizer st = new StringTokenizer(loginSucessStr, " ");
			errDate = st.nextToken();
			errTime = st.nextToken();
			user = st.nextToken();
			int j = loginSucessStr.indexOf(user);
			int len = user.length(); 
			if(j >= 0){
			comment = loginSucessStr.substring(j + len); 
			} else { comment = loginSucessStr; }
			if (comment != null ){
			comment = comment.trim();}

			errTime = errDate + " " + errTime;
			spid = "-";
			errTime = getDateFormat(errTime);
			if(errTime == null || errTime.trim().length() == 0 ){ errTime = "-"; }
			eLine = errTime + fieldSep + user + fieldSep + comment;
			loginSuccessCount++; 
			// Rows are kept while the list holds fewer than loginSuccsessDDCount entries. With a
			// cap of 0, only the count increases.
			if(showAllDD){
			loginSuccessDetails.add(eLine);
			}else if(loginSuccessDetails.size() < loginSuccsessDDCount){
				loginSuccessDetails.add(eLine);
			}
		
	}


	/**
	 * Line-count-based reader. Its first call only records the current line count in countLine and
	 * returns an empty list, while later calls return the lines past that count and update it.
	 */
	public ArrayList readAllLines() {
		ArrayList all_lines = new ArrayList();
		long fileSize = 0;
		
		try {
			fileSize = getFileSize();
		} catch (Exception e) {
			System.out.println("[MsSqlErrorLogTest]-ERROR : " + e.toString());
		}

		System.out.println("[MsSqlErrorLogTest] Log File Size : " + fileSize);

		// A missing file makes getFileSize throw. The exception is caught, the size stays 0, and
		// an empty list is returned.
		if (fileSize <= 0) {
			return new ArrayList();
		}

		if (isFirstTime) {
			countLine = getLinesCount();
			isFirstTime = false;
		} else {

			BufferedReader reader = null;
			int li_lineCount = 0;
			
			try {
				reader = new BufferedReader(new InputStreamReader(
						new FileInputStream(logFilePath), this.UTFString));

				String line = "";
				while ((line = reader.readLine()) != null) {
					
					li_lineCount++;
					try {
						// Each line read pauses for 10 ms, so a 1000-line file takes at least 10
						// seconds to scan.
						Thread.currentThread().sleep(10);
					} catch (Exception e) {
					}
					if (li_lineCount > countLine) {
						if (isDebug)
							System.out
									.println("[MsSqlErrorLogTest] Line == > "
											+ line);
						all_lines.add(line);
					}
				}

				// Stores the total number of lines read, so the next call skips all of them.
				countLine = li_lineCount;

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					reader.close();
				} catch (Exception re) {
				}
				reader = null;
			}
		}
		{
			if (isDebug)
				System.out.println("[MsSqlErrorLogTest] countLine == > "
						+ this.countLine);
		}

		return all_lines;
	}

	/**
	 * Counts every line of logFilePath using UTFString. A read failure returns the count reached
	 * so far.
	 */
	public int getLinesCount() {

		int count = 0;
		BufferedReader reader = null;
		try 
		{
			reader = new BufferedReader	(new InputStreamReader(new FileInputStream(logFilePath), this.UTFString));
			while (reader.readLine() != null)
			{
				
				count++;
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				reader.close();
			} catch (Exception re) {
			}
			reader = null;
		}

		return count;
	}

	/**
	 * Returns the length of logFilePath, and throws FileNotFoundException when the file does not
	 * exist.
	 */
	public long getFileSize() throws IOException {
		long res = 0;
		File f = new File(logFilePath);

		if (f.exists()) {
			res = f.length();
		} else {
			throw new FileNotFoundException();
		}
		return res;
	}

	/**
	 * Returns the text after the first colon, or "_" when there is no colon or the input is null.
	 * For example, "spid: 54 " becomes " 54 ".
	 */
	private String remove(String str) {
		String returnStr = "_";
		if (str != null) {
			if (str.indexOf(":") > -1) {
				returnStr = str.substring(str.indexOf(":") + 1);
			}
		}
		return returnStr;
	}

	/**
	 * Joins the trimmed, lower-cased lines after index, stopping before the first one that
	 * contains "requested by:" or at the end of the list.
	 */
	private String getStatement(int index) {

		String ALLstmts = "";
		int size = al_logFileLines.size();
		String temp = "";

		for (int i = ++index; size > i; i++) {
			temp = ((String) al_logFileLines.get(i)).toLowerCase();
			if (temp.indexOf("requested by:") != -1) {
				break;
			}

			temp = temp.trim();
			ALLstmts += temp;
		}

		return ALLstmts;
	}

	/**
	 * Builds "date<sep>id" from the line at index. The id is the part after the colon of the first
	 * token starting at "spid:", and the result is "-" when index is past the end.
	 */
	private String getVictimString(int index) {
		String ret = "-";
		int size = al_logFileLines.size();

		if (size > index) {
			String str = (String) al_logFileLines.get(index);
			str = str.toLowerCase();
			String date = str.substring(0, str.indexOf("spid")).trim();
			date = this.getDateFormat(date);
			String eid = "";
			if (str.indexOf("spid:") > -1) {
				String spid = str.substring(str.indexOf("spid:"));
				eid = this.getString(spid);
			}
			eid = remove(eid);
			ret = date + fieldSep + eid;
		}
		return ret;
	}

	/**
	 * Returns the first space-separated token, or "-" when the input is blank.
	 */
	private String getString(String temp) {
		String ret = "-";
		StringTokenizer st = new StringTokenizer(temp, " ");
		if (st.hasMoreTokens()) {
			ret = st.nextToken();
		}
		return ret;
	}

	/**
	 * Joins the lines after index, each preceded by a space, until the next line containing
	 * "severity". Latch time-out and login lines are skipped along the way.
	 */
	private String getErrorDesc(int index) {
		String temp = "";
		String sBlockSkipper = "A time-out occurred while waiting for buffer latch";
		String sBlockSkipper1 = "Timeout occurred while waiting for latch";
		String sBlockSkipper2 = "Login succeeded";
		index++;

		if (index < this.al_logFileLines.size()) {
			for (int i = index; i < this.al_logFileLines.size(); i++) {
				String temp2 = (String) this.al_logFileLines.get(i);

				// these lines are handled separately and are skipped here
				if (temp2.indexOf(sBlockSkipper) > -1)
					continue;
				
				if (temp2.indexOf(sBlockSkipper1) > -1)
					continue;

				if (temp2.indexOf(sBlockSkipper2) > -1)
					continue;
				
				if (temp2.toLowerCase().indexOf("severity") != -1)
					break;

				temp = temp + " " + temp2;              
			}
		}

		return temp;
	}
	
	/**
	 * Joins the lines after index until a line containing any known marker, so the description of
	 * one entry never runs into the next.
	 */
	private String getWarnDesc(int index) {
		String temp = "";
		index++;

		if (index < this.al_logFileLines.size()) {
			for (int i = index; i < this.al_logFileLines.size(); i++) {
				String temp2 = (String) this.al_logFileLines.get(i);
				String temp3 = temp2.toLowerCase();

				if (temp3.indexOf("severity") != -1 || temp3.indexOf("warning") != -1 || temp3.indexOf("login succeeded") != -1
						|| temp3.indexOf("a time-out occurred while waiting for buffer latch") != -1 
						|| temp3.indexOf("timeout occurred while waiting for latch") != -1)
					break;                                                                                                             
				
				temp = temp + " " + temp2;                                                                                                
				
				
			}
		}

		return temp;
	}


	/**
	 * Converts "yyyy-MM-dd HH:mm:ss" text to "MM/dd/yyyy HH:mm:ss". Trailing text such as
	 * fractional seconds is ignored, and unparsable input returns "".
	 */
	public String getDateFormat(String dateValue) {
		String temp = "";
		String check = "";
		String newDate = "";
		String oldFormat = "yyyy-MM-dd HH:mm:ss";
		String newFormat = "MM/dd/yyyy HH:mm:ss";

		try {

			Date todaysDate = new java.util.Date();
			SimpleDateFormat formatter = new SimpleDateFormat(oldFormat);
			Date dateObject = formatter.parse(dateValue);
			formatter = new SimpleDateFormat(newFormat);
			newDate = formatter.format(dateObject);
			temp = newDate;

		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(this.getClass().getName()
					+ ".getDateFormat() method : " + e.toString());
		}
		return temp.trim();
	}
	
	/**
	 * Reports measureCount values that are all zero except positions 6 and 7. Those carry file
	 * size and growth rate when measureCount is large enough, so a count of 10 gives zeros, then
	 * size, growth, and two zeros.
	 */
	private void defaultMeasure() {

		ArrayList measurementsList = new ArrayList();

		for (int i = 0; i < measureCount; i++) {
			if((this.measureCount > 6) && (i == 6)){
				measurementsList.add(new Double(file_sizeMB));
			}else if((this.measureCount > 7) && (i == 7)){
			measurementsList.add(new Double(growth_Rate));
			}else {
				measurementsList.add(new Double(0));
				
			}
		}

		addNewMeasure(measurementsList);
	}

	/**
	 * Replaces every detail list and deadlock parse table. Counters, offsets and window times are
	 * not reset, so incremental reading continues.
	 */
	@Override
	public void freeTest() {
		ht_deadlock = new Hashtable();

		al_severity0to10Details = new ArrayList();
		al_severity11to16Details = new ArrayList();
		al_severity17to19Details = new ArrayList();
		al_severity20to25Details = new ArrayList();
		al_severityOthersDetails = new ArrayList();
		al_warningDetails = new ArrayList();
		// login audit
		loginSuccessDetails = new ArrayList();

		tempProcessIDList = new ArrayList();
		tempResourceList = new ArrayList();

		proceesArrayList = new ArrayList();
		processHashtable = new Hashtable();
		ownerIDArrayList = new ArrayList();
		finalHashTable = new Hashtable();
		spidArrayList = new ArrayList();

	}

	/**
	 * Looks up the error log file name from the server. Version "2000" uses the registry-based
	 * lookup instead, and the result is stored in path.
	 */
	private String getPath(String IP, String Port, String user, String pwd,
			String instance1, String domain1, String ssl) {

		Connection conn = null;
		Statement stmt = null;
		ResultSet rs = null;

		if (isvalidTest.equalsIgnoreCase("2000")) {
			this.path = getPath2000();
			return this.path;
		} else {

			this.query = "SELECT SERVERPROPERTY('ErrorLogFileName')";
		}

		try {
			conn = ConnectionManager.getConnection(entity, IP, useoption,
					infoProperties,debug,timeoutSecs);

			if (conn == null) {
				logToErrorFile("Error :",
						" MssqlerrorlogTest connection is null for ", IP);
				return this.path;
			}

			stmt = conn.createStatement();

			System.out.println("The Query getting executed is :  " + query);

			rs = stmt.executeQuery(this.query);

			while (rs.next()) {

				this.path = rs.getString(1);
			}

		} catch (Exception e) {
			logToErrorFile("Error :", " MssqlerrorlogTest execute query ",
					e.toString());
			e.printStackTrace();
		} finally {
			if (rs != null) {
				closeRs(rs);
			}
			if (stmt != null) {
				closeStmt(stmt);
			}
			if (conn != null) {
				closeConn(conn);
			}
		}

		return this.path;

	}

	/**
	 * Reads startup arguments from the registry through xp_regread, taking the entries in list
	 * order from position 1. A value beginning with "-e" stops the loop, and its remaining text
	 * becomes the path.
	 */
	private String getPath2000() {

		Connection conn = null;
		Statement stmt = null;
		ResultSet rs = null;
		ArrayList list = new ArrayList();

		list.add("exec master.dbo.xp_regread @rootkey='HKEY_LOCAL_MACHINE',@key='SOFTWARE\\Microsoft\\MSSQLServer\\MSSQLServer\\Parameters', @value_name='SQLArg0'");
		list.add("exec master.dbo.xp_regread @rootkey='HKEY_LOCAL_MACHINE',@key='SOFTWARE\\Microsoft\\MSSQLServer\\MSSQLServer\\Parameters', @value_name='SQLArg1'");
		list.add("exec master.dbo.xp_regread @rootkey='HKEY_LOCAL_MACHINE',@key='SOFTWARE\\Microsoft\\MSSQLServer\\MSSQLServer\\Parameters', @value_name='SQLArg2'"); 

		System.out.println("The Query List size : " + list.size());

		for (int i = 1; i < list.size(); i++) {

			try {

				this.query = (String) list.get(i);
				conn = ConnectionManager.getConnection(entity, this.targetHost,
						useoption, this.infoProperties,debug,timeoutSecs);

				if (conn == null) {
					logToErrorFile("ERROR:", entity,
							" connection is null for targetHost :"
									+ this.targetHost + " reportingName :"
									+ this.reportingName + " Port :"
									+ this.portNo + " Instance : "
									+ this.instance);
					return this.path;
				}

				try {
					stmt = conn.createStatement();
				} catch (Exception ex) {
					logToErrorFile("ERROR:", entity
							+ " Failed to Create Statement targetHost :"
							+ this.targetHost + " reportingName :"
							+ this.reportingName + " Port :" + this.portNo
							+ " Instance : " + this.instance, ex.toString());
					closeConn(conn);
					ex.printStackTrace();
					return this.path;
				}

				System.out.println("The Query getting executed is :  "
						+ this.query);

				rs = stmt.executeQuery(this.query);

				// The second result column holds the registry value. This method reads only the
				// first row.
				if (rs.next()) {

					this.path = rs.getString(2);
				}

				// only an "-e" startup argument holds the error log path
				if (!path.startsWith("-e"))
					continue;

				this.path = path.substring(2);

			} catch (Exception e) {
				logToErrorFile("Error :", " MssqlerrorlogTest execute query ",
						e.toString());
				e.printStackTrace();
				continue;
			} finally {
				if (rs != null) {
					closeRs(rs);
				}
				if (stmt != null) {
					closeStmt(stmt);
				}
				if (conn != null) {
					closeConn(conn);
				}
			}
			break;
		}
		return this.path;

	}

	private String getVersion() {

		Connection conn = null;
		Statement stmt = null;
		ResultSet rs = null;
		String query = "select @@version";
		String version = "";

		try {

			conn = ConnectionManager.getConnection(entity, this.targetHost,
					useoption, this.infoProperties,debug,timeoutSecs);

		} catch (Exception e) {
			closeConn(conn);
			logToErrorFile("MsSqlErrorLogTest:",
					"getVersionMethod",
					"Unable to getconnection for server " + reportingName + " "
							+ e.toString());
			e.printStackTrace();
		}

		if (conn == null) {
			logToErrorFile("Error :",
					" MssqlerrorlogTest connection is null for ", targetHost);
			return version;

		}

		
		try {

			stmt = conn.createStatement();

			rs = stmt.executeQuery(query);

			while (rs != null && rs.next()) {

				version = rs.getString(1);
			}
			
			closeRs(rs);
			closeStmt(stmt);
			closeConn(conn);
			
			if (debug) {
				System.out.println("[MsSqlErrorLogTest] querystring Version=====>"
						+ version);
			}
			if (version == null || version.trim().length() == 0) {

				logToErrorFile("MsSqlErrorLogTest:",
						"Query  select @@version returning null ",
						"Hence assuming that this mssql server "
								+ this.reportingName
								+ " is >2000 version ");
			} else {
				version = version.toUpperCase();
				// For example, version text whose part after "SERVER" begins with " 2000 - 8"
				// becomes "2000".
				version = version.substring(version.indexOf("SERVER") + 6)
						.trim();
				version = version.substring(0, 4).trim();
			}

		} catch (Exception ex) {
			closeRs(rs);
			closeStmt(stmt);
			closeConn(conn);
			ex.printStackTrace();
		}

		return version;
	}

	private void closeRs(ResultSet rs) {
		if (rs != null) {
			try {
				rs.close();
				rs = null;
			} catch (Exception c) {
			}
		}
	}

	private void closeStmt(Statement stmt) {
		if (stmt != null) {
			try {
				stmt.close();
				stmt = null;
			} catch (Exception c) {
				c.printStackTrace();
			} catch (Throwable T) {
				T.printStackTrace();
			}
		}
	}

	private void closeConn(Connection conn) {
		if (conn != null) {
			try {
				conn.close();
				conn = null;
			} catch (Exception c) {
				c.printStackTrace();
			} catch (Throwable T) {
				T.printStackTrace();
			}
		}
	}
	
	/**
	 * Runs xp_readerrorlog with the two time strings as its last two arguments, so only rows
	 * within that window come back. Each row becomes one text line.
	 */
	private ArrayList getList(Connection locConn ,String time1, String nowTime){
		
		CallableStatement cstmt = null;
		ResultSet rs = null;	
		String query = "";
		ArrayList resultList = new ArrayList();
		String val1 = "";
		String val2 = "";
		String val3 = "";
		String fullrecord = "";
		if(time1 == null || time1.trim().length()==0){
			time1 = "";
		}
		if(nowTime == null || nowTime.trim().length() == 0){
			nowTime = "";
		}
		// The time strings are inserted directly into the call text, so each must already be in
		// the "yyyy-MM-dd HH:mm:ss" form produced by the formatter.
		query = "{call xp_readerrorlog 0, 1, NULL, NULL, '"+time1+"', '"+nowTime+"'}";
		System.out.println("Procedure query==========>"+query);
		if (locConn == null) {
			logToErrorFile("Error :",
					" MssqlerrorlogTest connection is null for ", targetHost);
			System.out.println("Connection null");
			return null;
		}

		try{
			cstmt = locConn.prepareCall(query);
			}catch(Exception e){
				logToErrorFile("Error :", entity, " Failed to Create Statement targetHost:"
					+ targetHost + " reportingName :" + reportingName + " Port :"
					+ portNo);
				closeConn(locConn);
				return resultList;
			
		}
		try {
			rs = cstmt.executeQuery();

			while (rs.next()) {
				
				val1="";
				val2="";
				val3="";
				fullrecord = "";
				val1 = rs.getString(1);
				val2 = rs.getString(2);
				val3 = rs.getString(3);
				val3 = val3 + " "; 
				// Each line is column 1, a space, column 2, seven spaces, then column 3 with a
				// trailing space. This puts the date first and the process column next, which the
				// parsers rely on when they search for "spid".
				fullrecord = val1 + " " + val2 + "       " + val3;
				resultList.add(fullrecord);

			}

		} catch (SQLException ex) {
			ex.printStackTrace();
			String errorDetail = EgInstallInfo.getStackTraceAsString(ex);
			
			logToErrorFile("Error :", entity, " errorMsg :" + errorDetail + " targetHost :"
					+ targetHost + " reportingName :" + reportingName + " Port :"
					+ portNo + " Instance :" + instance + " currentTime :" + new Date());
			// After an SQL failure the method returns null, so computeMeasures ends the run
			// without measures. The finally block still closes the result set, the statement and
			// the connection.
			return null;
			
		} finally{
			closeRs(rs);
			closeStmt(cstmt);
			closeConn(locConn);
		}
						
		return resultList;
	}

	/**
	 * Returns the trimmed input, and throws on null.
	 */
	private String checkStr(String val) {
		String returnStr = "";
		return val.trim();
	}
	
	/**
	 * Reads the first line in the given charset and compares the codes of its first two
	 * characters, written as decimal text, with two fixed values that map to UTF-16BE and
	 * UTF-16LE. Any other first line gives "UTF-16", while a one-character or empty line, or a
	 * read failure, gives "".
	 */
	private String check_UTF_format(String file1, String encodeVal) {
		String returnStr = "";
		BufferedReader br = null;
		try {
			br = new BufferedReader(new InputStreamReader(new FileInputStream(file1), encodeVal));
			String firstLine = br.readLine();
			System.out.println("line"+ firstLine);
			if(firstLine == null) return "";
			char[] buffer = firstLine.toCharArray();
			if(buffer.length == 0) return "";
			StringBuffer strbuff = new StringBuffer();
			String returnVal = "";
			strbuff.append((int) buffer[0]);
			strbuff.append((int) buffer[1]);
			returnVal = strbuff.toString();
			System.out.println("Character array-------->"+(int)buffer[0]);
			System.out.println("Character array-------->"+(int)buffer[1]);
			System.out.println("Test-------->"+returnVal);
			if (returnVal.equals("254255")) {
			     br.close();
			     return "UTF-16BE"; 
			 }
			 else if (returnVal.equals("255254")) {
	 			 br.close();
			     return "UTF-16LE"; 
			 }
			  else {
				  br.close();
			      return "UTF-16";
				  }
				
		}catch (Exception e) {
			if (br != null)
			{
			try
			{
				br.close();
				return "";
			}
			catch (Exception fs)
			{
			return "";
			}
			}
		return "";

		}
	}

	/**
	 * Builds the test from command-line arguments and runs one measurement with an empty data
	 * table.
	 */
	public static void main(String[] args) {

		MsSqlErrorLogTest bt = new MsSqlErrorLogTest(args);

		Hashtable h = new Hashtable();
		bt.computeMeasures(h);
	}
}
