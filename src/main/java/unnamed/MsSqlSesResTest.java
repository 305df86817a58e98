/*
 * Collects the requests currently running on a database server instance and turns them, on each
 * call to computeMeasures, into resource measures grouped by client program name. The constructor
 * normalizes the connection parameters and obtains a connection option string and properties,
 * which every later call reuses. computeMeasures checks the server version once and builds four
 * ranked queries on its first pass: memory, CPU, wait time and I/O. On every call it runs
 * getMemUsage, getCpuTime, getWaitTime and getIOWaitTime on one statement; each returns program →
 * [average, first value] and fills a per-cycle table of at most five detail rows per program.
 * computeMeasures then merges these into eight values per program, gives names that differ only in
 * case a stable __Copy suffix, and copies the detail rows into the public tables under that name.
 */
package unnamed;

import com.eg.IPV6Helper;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * 
 * This Class is due to provide a facility to get the query list for process that consume more resources
 * 
 * 
 */

class MsSqlSesResTest extends GenericTest {

	// all the config/creds stuff all stored in string data type
	private String ssl       = "false";
	/**
	 * Credentials, instance and domain come from the test parameters; the constructor turns null,
	 * "NULL" and "none" (in any case) into an empty string.
	 */
	private String user      = new String("");
	private String passwd    = new String("");
	private String instance  = new String("");
	private String domain    = new String("");
	/**
	 * Lock object for the one-time load of fieldSep; new String makes a distinct object, so the
	 * lock is not shared with an interned "x" literal elsewhere.
	 */
	private static String fieldSepLock = new String("x");

	/**
	 * Separator placed between the fields of every detail row, shared by all instances because it
	 * is static; an empty value means it is not loaded yet.
	 */
	private static String fieldSep = new String("");
	/**
	 * isvalidTest records whether the version check answered "1"; validCheckDone stops
	 * computeMeasures from repeating the check once it has had any non-empty answer.
	 */
	private boolean isvalidTest = false;
	private boolean validCheckDone = false;

	/**
	 * Set by the constructor from the "isntlmv2" parameter and passed to ConnectionManager
	 * together with the domain.
	 */
	private boolean isNTLMv2 = false;

	/**
	 * Connection option string from ConnectionManager.establishConnection, handed back on every
	 * version check and getConnection call.
	 */
	public String useoption = "";

	/**
	 * True until computeMeasures builds the four queries; getCpuCount sets it back to true when it
	 * fails, so the queries are rebuilt with a fresh processor count on the next cycle.
	 */
	private boolean firstTime = true;
	/**
	 * The four query texts, built once from the shared select list and reused on every cycle.
	 */
	private String s_memQuery = "";
	private String s_cpuQuery = "";
	private String s_waitTimeQuery = "";
	private String s_ioWaitTimeQuery = "";

	/**
	 * Connection properties built in the constructor from the credentials; passed with useoption
	 * on each connection.
	 */
	private Properties infoProperties;

	/**
	 * Detail rows published per measure name, which is the program name possibly with a __Copy
	 * suffix; each cycle adds or overwrites entries, and only freeTest empties them.
	 */
	public Hashtable ddMemHashtable = new Hashtable();
	public Hashtable ddCpuHashtable = new Hashtable();
	public Hashtable ddWaitTimeHashtable = new Hashtable();
	public Hashtable ddIOWaitTimeHashtable = new Hashtable();

	/**
	 * Every program name seen by any of the four readers. It is not cleared between cycles, so a
	 * program seen earlier but idle now still gets a row of zeros.
	 */
	public HashSet program_name_list = new HashSet (); 

	/**
	 * Ensures the unsupported-version message is written to the error file only once per instance.
	 */
	private boolean isMessageLogged = false;
	/**
	 * Processor count; it divides CPU time in the select list and caps maxdop. It stays 1 if the
	 * count query returns no row.
	 */
	private int cpuCount = 1;
	private String s_cpuCountQuery = "";

	// timeout in seconds for the connection and the queries
	private int timeoutSecs = 120;

	//to get DD information
	private Hashtable ddMemHashCopy = new Hashtable();
	/**
	 * Per-cycle detail rows keyed by the raw program name. computeMeasures replaces all four
	 * tables with empty ones before the readers fill them.
	 */
	private Hashtable ddCpuHashCopy = new Hashtable();
	private Hashtable ddWaitTimeHashCopy = new Hashtable();
	private Hashtable ddIOWaitTimeHashCopy = new Hashtable();
	/**
	 * Lower-cased program name → list of the spellings seen so far. The size of that list gives
	 * the n of the next __Copy<n> suffix.
	 */
	private Hashtable infoCaseHash = new Hashtable();
	/**
	 * Measure names already handed out, plain or suffixed. It is kept across cycles, so a program
	 * keeps the same suffixed name every time.
	 */
	private ArrayList infoCaseList = new ArrayList();

	/**
	 * Reads and normalizes the test parameters, loads the shared separator, and asks
	 * ConnectionManager for the option string and properties that computeMeasures reuses; no query
	 * runs here.
	 */
	public MsSqlSesResTest(String params[]) {
		super(params);
		setMeasureCount(measureCount);
		// get the creds/config stuff
		user      = getValueForParam("user");
		passwd    = getValueForParam("password");
		instance  = getValueForParam("instance");
		domain    = getValueForParam("domain"); 
		ssl       = getValueForParam("ssl");

		// "true", "yes" or "y", trimmed and in any case, turns NTLMv2 on; null or any other text
		// turns it off.
		String isntlmv2param = getValueForParam("isntlmv2");
		if( isntlmv2param != null && (isntlmv2param.trim().equalsIgnoreCase("true") ||
				isntlmv2param.trim().equalsIgnoreCase("yes") 
				|| isntlmv2param.trim().equalsIgnoreCase("y")) ) {
			isNTLMv2 = true;
		}
		else {
			isNTLMv2 = false;
		}

		// Only "y" and "yes" become "true". Other values, including null and "true" itself, go to
		// establishConnection unchanged.
		if( ssl != null && ( ssl.trim().equalsIgnoreCase("y") || ssl.trim().equalsIgnoreCase("yes") ) ) {
			ssl = "true";
		}
		// Null and the placeholder words become an empty string, so later calls and log lines get
		// "" rather than null.
		if( user == null || user.equalsIgnoreCase("NULL") || user.equalsIgnoreCase("none") ) {
			user = "";
		}
		if( passwd == null || passwd.equalsIgnoreCase("NULL") || passwd.equalsIgnoreCase("none") ) {
			passwd = "";
		}
		if( instance == null || instance.equalsIgnoreCase("NULL") || instance.equalsIgnoreCase("none") ) {
			instance = "";
		}
		
		if(domain == null || domain.equalsIgnoreCase("NULL") || domain.equalsIgnoreCase("none"))
			domain = "";

		// Double-checked load. The outer test skips the lock once the separator is set, and the
		// inner test stops a thread that waited on the lock from loading it a second time.
		if( fieldSep.length() == 0 ) {
			synchronized(fieldSepLock) {
				if( fieldSep.length() == 0 ) {
					EgTesterInfo info = new EgTesterInfo("agent");
					fieldSep = info.getDDSeparator1();
				}
			}
		}

		// Seconds allowed for connecting and for queries. A missing value or a placeholder word
		// means 120.
		String timeout = getValueForParam("timeout(seconds)");
		if( timeout == null || timeout.equalsIgnoreCase("NULL") || timeout.equalsIgnoreCase("none") ) {
			timeout = "120";
		}

		// A value that is not an integer, such as "2m", falls back to 120 seconds.
		try {
			timeoutSecs = Integer.parseInt(timeout);
		}
		catch(Exception e) {	
			timeoutSecs = 120;
		}
	
		// Processor-count query, run once on the first pass of computeMeasures.
		s_cpuCountQuery = "select cpu_count from sys.dm_os_sys_info";
		targetHost = IPV6Helper.getValidIPAddress(targetHost);
		// This must come after the host is resolved and the credentials are normalized, because
		// all of them go into the option string. The database is master.
		useoption = ConnectionManager.establishConnection(entity, targetHost, user, passwd, 
					instance, "master", portNo, ssl, isNTLMv2, domain, debug, timeoutSecs);
		infoProperties = ConnectionManager.getProperties(user, passwd, domain, isNTLMv2);
		
		// set needAgentlessDD flag to true
		needAgentlessDD = true ;
	}

	/**
	 * Runs one collection cycle: the version check, a fresh connection, the query build on the
	 * first pass, the four readers, then merging and naming. Statement and connection are closed
	 * in the finally block.
	 */
	@Override
	@SuppressWarnings("all")
	public void computeMeasures(Hashtable prevs) {

		Statement stmt    = null;
		ResultSet resultSet  = null;
		Connection conn = null;

		// The version check repeats on each call until checkVersion returns a non-empty list. A
		// null or empty list returns at once with no measures.
		if (!validCheckDone) {
			ArrayList validityInputs = ConnectionManager.checkVersion(entity, targetHost, 
					useoption, infoProperties, debug, timeoutSecs);
			if (validityInputs != null && validityInputs.size() > 0) {
				validCheckDone = true;
				String validcheck = (String)validityInputs.get(0);
				// Only a first element of "1" marks the server as supported. Any other answer is
				// final, because validCheckDone is already set.
				if( validcheck.equalsIgnoreCase("1")) {
					isvalidTest = true;
				}
			}else {
				return;
			}
		}

		// the test is supported only from SQL Server 2005 onwards
		if(!isvalidTest) {
			// An unsupported server is logged once, but this branch returns on every later call.
			if (!isMessageLogged) {
				isMessageLogged = true;
				logToErrorFile("Info :", " MsSqlSesResTest support from MsSql server 2005 onwards ", targetHost);
			}
			isNewDynamicInfoTest = true;
			return;
		}
		
		// A new connection is opened on every cycle and closed in the finally block, so nothing
		// stays open between calls.
		conn = ConnectionManager.getConnection(entity, targetHost, useoption, infoProperties, 
								debug, timeoutSecs);
		if( conn == null ) {
			// unable to get a connection
			logToErrorFile("ERROR:", entity, " connection is null for targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : "+ instance);
			return;
		}

		try
		{
			// One statement serves the processor-count query and all four readers in turn. Each
			// reader closes its own result set before the next executeQuery.
			stmt = conn.createStatement();
		}
		catch(Exception exc) {
			logToErrorFile("ERROR:", entity + " Failed to Create Statement targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : "+ instance, exc.toString());
			// The statement is closed before the connection.
			closeStmt(stmt);
			closeConn(conn);
			exc.printStackTrace();
			return;
		}

		try {	

			// firstTime is cleared before getCpuCount, so a failure inside it can set the flag
			// back to true and force a rebuild next cycle.
			if (firstTime) {
				firstTime = false;
				// On a failed count this pass still builds the queries, using cpuCount 1.
				cpuCount = getCpuCount(stmt, s_cpuCountQuery);
				StringBuffer sbuf = new StringBuffer();
				// The shared select list has 18 columns, and every reader reads them by position:
				// session, login, database, start time, status, wait type, wait ms, CPU ms per
				// processor, elapsed ms, reads, writes, logical reads, memory KB, login time,
				// seconds since request start, SQL text, host/address and program. Changing this
				// order breaks all four readers.
				sbuf.append("SELECT sder.session_id AS [Session ID], ");
				sbuf.append(" sdes.login_name AS [Login Name], ");
				sbuf.append(" sd.name AS [DBName], ");
				sbuf.append("sder.start_time AS [Request Start Time], ");
				sbuf.append(" sder.status AS [Status], ");
				sbuf.append(" sder.wait_type AS [Wait_Type], ");
				sbuf.append("sder.wait_time AS [Wait Time MillSecs], ");
				// CPU time is divided by the processor count only in the select list. With 4
				// processors the column is cpu_time/4, while the filter and ordering of the CPU
				// query still use the raw cpu_time.
				sbuf.append(" sder.cpu_time/" + cpuCount + " AS [CPU Time Millsecs], ");
				sbuf.append("sder.total_elapsed_time AS [Total Elpsd Time Millsecs], ");
				sbuf.append(" sder.reads AS [Reads], sder.writes AS [Writes], ");
				sbuf.append("sder.logical_reads AS [Logical Reads], ");
				// memory_usage counts 8 KB pages, so 25 pages reports as 200 KB.
				sbuf.append(" sdes.memory_usage*8 as [Memory_Usage_KB], ");
				// Seconds from the request's start_time to now. The readers divide reads, writes
				// and logical reads by this value to get per-second rates.
				sbuf.append(" sdes.login_time as [Login Time], datediff(ss,sder.start_time,getdate()) as [Connect Total Time Secs], ");
				sbuf.append("sdet.text AS [SQL Text],");
				sbuf.append("sdes.host_name+'/'+sdec.client_net_address as [Host Name], ");
				sbuf.append("sdes.program_name as [Program Name] ");
				sbuf.append("FROM sys.dm_exec_requests sder ");			
				// CROSS APPLY pairs each request with the statement text of its sql_handle.
				sbuf.append("CROSS APPLY ");
				sbuf.append(" sys.dm_exec_sql_text(sql_handle) AS sdet ");
				sbuf.append("JOIN ");
				sbuf.append(" sys.dm_exec_sessions sdes ");
				sbuf.append("on sder.session_id = sdes.session_id ");
				sbuf.append("JOIN ");
				sbuf.append(" sys.databases sd "); 
				sbuf.append("on sder.database_id = sd.database_id ");
				// The connection view supplies the client address joined to host_name for the host
				// column.
				sbuf.append("join sys.dm_exec_connections sdec on sder.session_id=sdec.session_id and sdes.session_id=sdec.session_id ");
										
				// Each query copies the shared select and appends its own filter, a descending
				// order and a maxdop equal to the processor count. Because of the descending
				// order, the first row a reader meets for a program carries that program's largest
				// ranked value.
				StringBuffer buf = new StringBuffer(sbuf.toString());
				buf.append("where sdes.memory_usage*8 > 0 order by sdes.memory_usage desc ");
				buf.append(" option (maxdop " + cpuCount + ")");
				s_memQuery = buf.toString();

				StringBuffer sbufCpu = new StringBuffer(sbuf.toString());
				sbufCpu.append("where sder.cpu_time > 0 order by sder.cpu_time desc ");
				sbufCpu.append("option (maxdop " + cpuCount + ")");
				s_cpuQuery = sbufCpu.toString();

				StringBuffer sbufWaitTime = new StringBuffer(sbuf.toString());
				sbufWaitTime.append("where sder.wait_time > 0 order by sder.wait_time desc ");
				sbufWaitTime.append("option (maxdop " + cpuCount + ")");
				s_waitTimeQuery = sbufWaitTime.toString();

				StringBuffer sbufIOWaitTime = new StringBuffer(sbuf.toString());
				// Keeps requests that are waiting and have done reads or writes, ranked by reads
				// plus writes. Its reader still averages wait time, so its first row per program
				// is the busiest I/O request, not the longest wait.
				sbufIOWaitTime.append("where sder.wait_time > 0 and" +"\t" +"sder.reads+sder.writes > 0 order by sder.reads+sder.writes desc ");
				sbufIOWaitTime.append("option (maxdop " + cpuCount + ")");
				s_ioWaitTimeQuery = sbufIOWaitTime.toString();
			}

			 // New per-cycle detail tables. The readers fill them, and the naming loop copies
			 // their lists into the public tables.
			 ddMemHashCopy = new Hashtable();
			 ddCpuHashCopy = new Hashtable();
			 ddWaitTimeHashCopy = new Hashtable();
			 ddIOWaitTimeHashCopy = new Hashtable();

			ArrayList outMeasList = new ArrayList();

			// get the ordering done
			Hashtable memHash = getMemUsage(stmt, s_memQuery);

			// Each reader returns program → [average, first value], memory in KB and times in
			// seconds. A failing reader logs the error and returns what it has built so far, which
			// is empty if the failure came while rows were being read.
			Hashtable cpuHash = getCpuTime(stmt, s_cpuQuery);

			Hashtable waitTimeHash = getWaitTime(stmt, s_waitTimeQuery);
			
			Hashtable ioWaitTimeHash = getIOWaitTime(stmt, s_ioWaitTimeQuery);
								
			Iterator iterProg = program_name_list.iterator();
			String programName = "";			
			ArrayList resultList = null;		
			ArrayList memList =  null;
			ArrayList cpuList  = null;
			ArrayList waitTimeList = null;
			ArrayList ioWaitTimeList = null;

			// Builds one entry per known program: [programName, eight values] in the order memory
			// avg, memory first, CPU avg, CPU first, wait avg, wait first, I/O wait avg, I/O wait
			// first. A program missing from a reader gets 0.0 for that pair.
			while(iterProg.hasNext()) {
				ArrayList tempResultList = new ArrayList();;
				programName = (String) iterProg.next();
				
				memList = (ArrayList) memHash.get(programName);
				cpuList  = (ArrayList) cpuHash.get(programName);
				waitTimeList = (ArrayList) waitTimeHash.get(programName);
				ioWaitTimeList = (ArrayList) ioWaitTimeHash.get(programName);

				if (memList == null) {
					tempResultList.add(new Double(0.0));
					tempResultList.add(new Double (0.0));
				}
				else {
					// memList already holds the memory pair, so its clone starts the list; the
					// adds that follow do not touch the reader's own list.
					tempResultList = (ArrayList) memList.clone();
				}

				if (cpuList ==null) {
					tempResultList.add(new Double(0.0));
					tempResultList.add(new Double (0.0));
				}
				else {
					// Only the pair [average, first] is copied, which keeps the total at exactly
					// eight values.
					tempResultList.add(cpuList.get(0));
					tempResultList.add(cpuList.get(1));
				}

				if (waitTimeList ==null) {
					tempResultList.add(new Double(0.0));
					tempResultList.add(new Double (0.0));
				}
				else {
					tempResultList.add(waitTimeList.get(0));
					tempResultList.add(waitTimeList.get(1));
				}

				if (ioWaitTimeList ==null) {
					tempResultList.add(new Double(0.0));
					tempResultList.add(new Double (0.0));
				}
				else {
					tempResultList.add(ioWaitTimeList.get(0));
					tempResultList.add(ioWaitTimeList.get(1));
				}
				
				resultList = new ArrayList();
				resultList.add(programName);
				resultList.add(tempResultList);
				outMeasList.add(resultList);
			}

			//read the measDesc and measvalue information from the resultList
			System.out.println(entity + ":outMeasList::" + outMeasList + " targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : "+ instance);
			
			// outMeasList is never null here. It is empty only when program_name_list has never
			// received a name.
			if (outMeasList == null || outMeasList.size() <=0) {
				return;
			}
			else {
				// a new measDesc that differs from a known one only in case gets a "__Copy<n>" suffix
				ArrayList outMeas = null;
				ArrayList tempMeas = null;
				String measDesc = ""; 
				ArrayList measValue = null;
				String lowerCaseMeas = "";
				boolean newInfoTag = true;
				
				// Turns each program name into a stable measure name, then publishes its detail
				// rows and values under that name.
				for (int k=0; k< outMeasList.size(); k++){
					outMeas = (ArrayList) outMeasList.get(k);
					measDesc = (String)outMeas.get(0);
					measValue = (ArrayList) outMeas.get(1);
					lowerCaseMeas = (measDesc).toLowerCase();
					newInfoTag = true;
					// Searches for an existing name. Entries containing "__" match on the text
					// before their last "__" or on the full text, and a match replaces measDesc
					// with that suffixed entry; an entry without "__" ends the search as soon as
					// measDesc is anywhere in the list. Example: list ["App","APP__Copy1"] with
					// "APP": "App" fails the contains test, then "APP__Copy1" gives exactInfo
					// "APP", so measDesc becomes "APP__Copy1".
					if(infoCaseList != null && infoCaseList.size() >0) {	
						for (int i=0; i< infoCaseList.size(); i++) {	
							if (((String)infoCaseList.get(i)).indexOf("__")> -1){
								String exactInfo ="";
								String caseString= (String)infoCaseList.get(i);
								exactInfo = caseString.substring(0,caseString.lastIndexOf("__"));
								System.out.println(entity + ":exactInfo::" + exactInfo);
								
								if (measDesc.equals(exactInfo) || measDesc.equals(caseString)) {
									newInfoTag = false;
									measDesc = (String)infoCaseList.get(i);
									break; 	
								}
							}
							else {
								if (infoCaseList.contains(measDesc)){
									newInfoTag = false;
									break;
								}
							}
						}
					}
						
					// Registers a new name. Example: "App" first stores {"app":["App"]} and list
					// ["App"]. A later "APP" finds key "app" with size 1, so it becomes
					// "APP__Copy1"; a third spelling, "app", becomes "app__Copy2".
					if (newInfoTag) {
						System.out.println(entity + ":measDesc is a new info::" + measDesc);
						if (infoCaseHash != null && infoCaseHash.size() >0) {
							if (infoCaseHash.containsKey(lowerCaseMeas)) {
								tempMeas = (ArrayList)infoCaseHash.get(lowerCaseMeas);
								int tempSize = tempMeas.size();
								tempMeas.add(measDesc);
								infoCaseHash.put(lowerCaseMeas, tempMeas);
								measDesc = measDesc + "__Copy" + tempSize;
								infoCaseList.add(measDesc);
							}
							else { 			
								tempMeas = new ArrayList();
								tempMeas.add(measDesc);
								infoCaseList.add(measDesc);
								infoCaseHash.put(lowerCaseMeas, tempMeas);	
							}
						}
						else {
							tempMeas = new ArrayList();
							tempMeas.add(measDesc);
							infoCaseHash.put(lowerCaseMeas, tempMeas);
							infoCaseList.add(measDesc);
						}
					}
					
					//collect the DD data
					ArrayList ddData = null;
					
					//if ddMemHashCopy is not null and size > 0 and contains the program then store its ddData under measDesc
					if (ddMemHashCopy != null && ddMemHashCopy.size() >0) {
						// Detail rows are looked up by the raw program name, as the readers stored
						// them, but published under measDesc so they match the name passed to
						// addNewMeasure.
						if (ddMemHashCopy.containsKey(outMeas.get(0))) {
							ddData = (ArrayList) ddMemHashCopy.get(outMeas.get(0));
							System.out.println(entity + "::INFO::" + outMeas.get(0) + ":ddMemList:" + ddData);
							ddMemHashtable.put(measDesc,ddData);
						}
					}
					
					//if ddCpuHashCopy is not null and size > 0 and contains the program then store its ddData under measDesc
					if (ddCpuHashCopy != null && ddCpuHashCopy.size() >0) {
						if (ddCpuHashCopy.containsKey(outMeas.get(0))) {
							ddData = (ArrayList) ddCpuHashCopy.get(outMeas.get(0));
								System.out.println(entity + "::INFO::" + outMeas.get(0) + ":ddCpuList:" + ddData);
							ddCpuHashtable.put(measDesc,ddData);
						}
					}	
					
					//if ddWaitTimeHashCopy is not null and size > 0 and contains the program then store its ddData under measDesc
					if (ddWaitTimeHashCopy != null && ddWaitTimeHashCopy.size() >0) {
						if (ddWaitTimeHashCopy.containsKey(outMeas.get(0))) {
							ddData = (ArrayList) ddWaitTimeHashCopy.get(outMeas.get(0));
								System.out.println(entity + ":INFO::" + outMeas.get(0) + ":ddWaitTimeList:" + ddData);
							ddWaitTimeHashtable.put(measDesc,ddData);
						}
					}
					
					//if ddIOWaitTimeHashCopy is not null and size > 0 and contains the program then store its ddData under measDesc
					if (ddIOWaitTimeHashCopy != null && ddIOWaitTimeHashCopy.size() >0) {
						if (ddIOWaitTimeHashCopy.containsKey(outMeas.get(0))) {
							ddData = (ArrayList) ddIOWaitTimeHashCopy.get(outMeas.get(0));
								System.out.println(entity + ":INFO::" + outMeas.get(0) + ":ddIOWaitTimeList:" + ddData);
							ddIOWaitTimeHashtable.put(measDesc,ddData);
						}
					}
					
					System.out.println(entity + ":Passing measure INFO::" + measDesc + "::" + measValue);
					addNewMeasure(measDesc, measValue);
				}
				
				System.out.println(entity + ":infoCaseList::" + infoCaseList + " targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : "+ instance);
				System.out.println(entity + ":infoCaseHash::" + infoCaseHash + " targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : "+ instance);
			
			}
		}
		catch (Exception e) {
			// Any failure after the statement exists is logged here, and the finally block still
			// closes statement and connection.
			logToErrorFile("Error :", entity + " computeMeasures targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : "+ instance, e.toString());
			e.printStackTrace();
		}
		finally {
			if(resultSet != null) {
				closeRs(resultSet);		
			}
			// The statement is closed before its connection.
			if(stmt != null) {
				closeStmt(stmt);	
			}
			if( conn != null ) {
				closeConn(conn);
			}
		}
	}

	

	/**
	 * Returns the first column of the last row of the count query, or 1 if there is no row or the
	 * query fails. A failure also resets firstTime so the queries are rebuilt next cycle.
	 */
	private int getCpuCount(Statement stmt, String query) {
		int totalCpu =1;
		ResultSet resultSet = null;
		try {
			resultSet = stmt.executeQuery(query);
			while(resultSet.next()) {
				totalCpu = resultSet.getInt(1);
			}
		}
		catch(Exception e) {
			logToErrorFile("Error :", entity + " getCpuCount() failed to find the CPU count targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : "+ instance, e.toString());
			e.printStackTrace();
			firstTime = true;
		}
		finally {
			if(resultSet != null) {
				closeRs(resultSet);		
			}			
		}      
		System.out.println("  [MsSqlSesResTest]-getCpuCount() totalCpu ==>" + totalCpu );
		return totalCpu;
	}
	
	/**
	 * Reads the memory query and groups its rows by program. temporaryHash keeps each program's
	 * first memory value, a running total and a count, and ddMemHashCopy keeps up to five detail
	 * rows. Returns program → [average KB, first row KB].
	 */
	@SuppressWarnings("all")
	private Hashtable getMemUsage(Statement selectStmt, String memQuery) {

		ResultSet resultSet    = null;
		String query = new String(memQuery);
		ArrayList  result = new ArrayList();
		
		Hashtable resultHash = new Hashtable();
		Hashtable temporaryHash = new Hashtable();
		
		try {
			String sessionId   = "";
			String loginName   = "";
			String dbName  = "";
			String requestStartTime = "";
			String status = "";
			String waitType = "";
			String memUsageKBByte = "";
			String memString = "0.0";
			String cpuTimeStr = "0.0";
			String totalElapsedTime = "0.0";
			double  memUsageKBDble   = 0.0;
			String cpuTimeSecs = "";
			String reads ="";
			String writes ="";
			String logicalReads ="";
			String lTime ="";
			String connectTime ="";
			String sessionTime ="";
			double sessionDble =0.0;
			String hostname ="";
			String programName = "";
			double cpuSecs =0.0;
			double cpuSecsDble =0.0;
			String wTimeSecs ="";
			double writesDbl = 0.0;
			double readsDbl = 0.0;
			double logicalReadsDbl =0.0;
			double connectTimeDble =0.0;
			String sqlStmtStr = "";
			
			resultSet = selectStmt.executeQuery(query);
			if(debug)
				System.out.println("  [MsSqlSesResTest]-memQuery ==>" + query);
			
			while (resultSet.next()) {
				// getStringValue turns null, empty or "none" into "-".
				sessionId   = getStringValue(resultSet.getString(1));
				loginName   = getStringValue(resultSet.getString(2));
				dbName  = getStringValue(resultSet.getString(3));
				requestStartTime = getStringValue(resultSet.getString(4));
				status = getStringValue(resultSet.getString(5));
				waitType = getStringValue(resultSet.getString(6));
				// Wait, CPU and elapsed times stay strings here and are converted below, only for
				// rows that have a program name.
				wTimeSecs = resultSet.getString(7);
				cpuTimeSecs = resultSet.getString(8);
				totalElapsedTime = resultSet.getString(9);
				readsDbl = getDoubleValue(resultSet.getString(10));
				writesDbl = getDoubleValue(resultSet.getString(11));
				logicalReadsDbl   = getDoubleValue(resultSet.getString(12));
				memUsageKBByte    = resultSet.getString(13);
				memUsageKBDble    = getDoubleValue(memUsageKBByte);
				lTime = getStringValue(resultSet.getString(14));
				connectTime = resultSet.getString(15);
				connectTimeDble = getDoubleValue(connectTime);
				sqlStmtStr =   getStringValue(getCompleteText(resultSet.getString(16)));
				hostname=  getStringValue(resultSet.getString(17));
				programName = getStringValue(resultSet.getString(18));
				
				// Elapsed milliseconds become seconds, e.g. 2500 gives "2.5"; a negative result is
				// written as "0.0".
				sessionDble  = getDoubleValue(totalElapsedTime)/1000;
				if (sessionDble < 0) {
					sessionTime ="0.0";
				}
				else {
					sessionTime = sessionDble+"";
				}
								
				String readPerSec ="";
				String writesPerSec ="";
				String logicalReadsPerSec ="";

				// Rates divide by the seconds since request start, e.g. 900 reads over 60 s gives
				// "15". When that value is zero or less, the raw totals are shown instead, e.g.
				// "900.0".
				if (connectTimeDble > 0.0) {
					readPerSec = removeExpAndRound(readsDbl/connectTimeDble);
					writesPerSec = removeExpAndRound(writesDbl/connectTimeDble);
					logicalReadsPerSec = removeExpAndRound(logicalReadsDbl/connectTimeDble);
				}
				else {
					readPerSec = Double.toString(readsDbl);
					writesPerSec = Double.toString(writesDbl);
					logicalReadsPerSec = Double.toString(logicalReadsDbl);
				}
				
				if(debug)
				{
					System.out.println("Session_ID   is  " + sessionId);
					System.out.println("Login_Name= " + loginName);
					System.out.println("DBName=  " + dbName);
					System.out.println("Request_Start_Time= " + requestStartTime);
					System.out.println("Status= " + status);
					System.out.println("Wait_Type= " + waitType);
					System.out.println("Wait_Time_MillSecs= " + wTimeSecs);
					System.out.println("CPU_Time_Millsecs= " + cpuTimeSecs);
					System.out.println("Total_Elpsd_Time_secs= " + sessionTime);
					System.out.println("Reads Per Sec= " + readPerSec);
					System.out.println("Writes Per Sec = " + writesPerSec);
					System.out.println("Logical_Reads Per Sec = " + logicalReadsPerSec);
					System.out.println("Memory_Usage_KB= " + memUsageKBDble);
					System.out.println("Login_Time= " + lTime);
					System.out.println("Connect_Total_Time_Secs= " + connectTime);
					System.out.println("SQL_Text= " + sqlStmtStr);
				}
				
				String ddString ="";
				//adding only entries that have a program name
				if(!programName.equalsIgnoreCase("-")) {
					program_name_list.add(programName);
					// Wait and CPU times go into the detail row in seconds, e.g. 1500 ms becomes
					// 1.5 before round is applied with 4.
					wTimeSecs = round((getDoubleValue(wTimeSecs))/(1000), 4);
					cpuTimeSecs = round((getDoubleValue(cpuTimeSecs))/(1000),4);
					// ddMemHashCopy is new each cycle and filled only here, so a null list means
					// this is the program's first row, which under the descending order has its
					// largest memory.
					ArrayList ddMemList = (ArrayList) ddMemHashCopy.get(programName);
					if (ddMemList == null) {
						ddMemList = new ArrayList();
						// Starts [first value, running total, count] with the same value in both
						// of the first two slots and a count of 1.
						double minMemUsage = memUsageKBDble;
						double maxMemUsage = memUsageKBDble;
						ArrayList tempList = new ArrayList();
						double countOfVal = 1.0;
						tempList.add(new Double(minMemUsage));
						tempList.add(new Double(maxMemUsage));
						tempList.add(new Double(countOfVal));
						temporaryHash.put(programName,tempList);
						
						// 17 fields joined by fieldSep in a fixed order: database, session, host,
						// login, start, status, wait type, wait s, CPU s, elapsed s, the three
						// rates, memory KB, login time, connect seconds and SQL text.
						ddString = dbName+fieldSep+sessionId+fieldSep+hostname+fieldSep+loginName+fieldSep+requestStartTime+fieldSep+status+fieldSep+waitType+fieldSep+wTimeSecs+fieldSep+cpuTimeSecs+fieldSep+sessionTime+fieldSep+readPerSec+fieldSep+writesPerSec+fieldSep+logicalReadsPerSec+fieldSep+memUsageKBByte+fieldSep+lTime+fieldSep+connectTimeDble+fieldSep+sqlStmtStr;
						ddMemList.add(ddString);
						
						//storing the DD rows of this program
						ddMemHashCopy.put(programName,ddMemList);
					}
					else {
						ArrayList valueList = (ArrayList) temporaryHash.get(programName);
						Double minVal = (Double) valueList.get(0);
						Double maxVal = (Double) valueList.get(1);
						Double countOfInstance = (Double) valueList.get(2);
						ArrayList tempList = new ArrayList();
						// Only the total and the count change; slot 0 keeps the first row's value.
						maxVal = maxVal + memUsageKBDble;
						countOfInstance = countOfInstance+1.0;
						tempList.add(minVal);
						tempList.add(new Double(maxVal));
						tempList.add(new Double(countOfInstance));
						
						//temporaryHash contains the first value, the running total and the count of instances for particular program
						temporaryHash.put(programName,tempList);
						
						//keeping only the top 5 entries
						if (ddMemList.size() <5 ){
							ddString = dbName+fieldSep+sessionId+fieldSep+hostname+fieldSep+loginName+fieldSep+requestStartTime+fieldSep+status+fieldSep+waitType+fieldSep+wTimeSecs+fieldSep+cpuTimeSecs+fieldSep+sessionTime+fieldSep+readPerSec+fieldSep+writesPerSec+fieldSep+logicalReadsPerSec+fieldSep+memUsageKBByte+fieldSep+lTime+fieldSep+connectTimeDble+fieldSep+sqlStmtStr;
							ddMemList.add(ddString);
							
							//storing the DD rows of this program
							ddMemHashCopy.put(programName,ddMemList);
						}
					}					
				}
			}
			
			// Turns each [first, total, count] into [average, first]. Example: rows of 400 and 100
			// KB give total 500 and count 2, so the result is [250.0, 400.0].
			Enumeration keyHash = temporaryHash.keys();
			while (keyHash.hasMoreElements()) {
				String keyVal = (String) keyHash.nextElement();
				ArrayList tempList = (ArrayList) temporaryHash.get(keyVal);
				ArrayList memUsageList = new ArrayList();
				double minValue = (Double)tempList.get(0);
				double maxValue = (Double)tempList.get(1);
				double countOfInstance = (Double)tempList.get(2);
						
				maxValue = maxValue/countOfInstance;				
				memUsageList.add(new Double(maxValue));
				memUsageList.add(new Double(minValue));
				resultHash.put(keyVal,memUsageList);
			}		
		}
		catch (Exception e) {
			logToErrorFile("Error :", entity + " getMemUsage() targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : "+ instance, e.toString());
			e.printStackTrace();
		}
		finally {
			if(resultSet != null) {
				closeRs(resultSet);	
			}
		}
		return resultHash;
	}
	
	/**
	 * Same grouping as getMemUsage, over the CPU query. Values read from column 8 are already
	 * divided by the processor count, and the result is program → [average, first] in seconds.
	 */
	@SuppressWarnings("all")
	private Hashtable getCpuTime(Statement selectStmt, String cpuQuery) {
		ResultSet resultSet = null;
	
		String query = new String(cpuQuery);
		
		ArrayList result = new ArrayList();
		Hashtable resultHash = new Hashtable();
		Hashtable temporaryHash = new Hashtable();

		try {
			String sessionId   = "";
			String loginName   = "";
			String dbName  = "";
			String requestStartTime = "";
			String status = "";
			String waitType = "";
			String memUsageKBByte = "";
			String memString = "0.0";
			String wTimeSecs = "0.0";
			String totalElapsedTime = "0.0";
			String  cpuTimeSecs ="";
			double cpuTimeDble =0.0;
			String reads ="";
			String writes ="";
			String logicalReads ="";
			String cpuTimeStr ="";
			String lTime ="";
			String connectTime ="";
			String sqlStmtStr="";
			String hostname ="";
			String programName = "";
			String wTimeSecsStr = "0.0";
			double waitTimeDble = 0.0;
			String sessionTime ="";
			double sessionDble = 0.0;
			double cpuTimeSecsDbl =0.0;
			double writesDbl = 0.0;
			double readsDbl = 0.0;
			double logicalReadsDbl =0.0;
			double connectTimeDble =0.0;

			resultSet = selectStmt.executeQuery(query);
			if(debug)
					System.out.println("  [MsSqlSesResTest]-CpuTime Query ==>" + query);
								
			while (resultSet.next()) {
				sessionId   = getStringValue(resultSet.getString(1));
				loginName   = getStringValue(resultSet.getString(2));
				dbName  = getStringValue(resultSet.getString(3));
				requestStartTime = getStringValue(resultSet.getString(4));
				status = getStringValue(resultSet.getString(5));
				waitType = getStringValue(resultSet.getString(6));
				wTimeSecs = resultSet.getString(7);
				// Column 8 holds cpu_time divided by cpuCount, so with 4 processors a raw 8000 ms
				// arrives as 2000.
				cpuTimeDble = getDoubleValue(resultSet.getString(8));
				totalElapsedTime = resultSet.getString(9);
				readsDbl = getDoubleValue(resultSet.getString(10));
				writesDbl = getDoubleValue(resultSet.getString(11));
				logicalReadsDbl   = getDoubleValue(resultSet.getString(12));
				memUsageKBByte    = resultSet.getString(13);
				lTime = getStringValue(resultSet.getString(14));
				connectTime = resultSet.getString(15);
				connectTimeDble = getDoubleValue(connectTime);
				sqlStmtStr =   getStringValue(getCompleteText(resultSet.getString(16)));
				hostname=  getStringValue(resultSet.getString(17));
				programName = getStringValue(resultSet.getString(18));
				
				sessionDble  = getDoubleValue(totalElapsedTime)/1000;
				if (sessionDble < 0) {
					sessionTime ="0.0";	
				}
				else {
					sessionTime = sessionDble+"";
				}
												
				String readPerSec ="";
				String writesPerSec ="";
				String logicalReadsPerSec ="";

				if (connectTimeDble > 0.0) {
					readPerSec = removeExpAndRound(readsDbl/connectTimeDble);
					writesPerSec = removeExpAndRound(writesDbl/connectTimeDble);
					logicalReadsPerSec = removeExpAndRound(logicalReadsDbl/connectTimeDble);
				}
				else {
					readPerSec = Double.toString(readsDbl);
					writesPerSec = Double.toString(writesDbl);
					logicalReadsPerSec = Double.toString(logicalReadsDbl);
				}

			
				if(debug)
				{
					System.out.println("Session_ID   is  " + sessionId);
					System.out.println("Login_Name= " + loginName);
					System.out.println("DBName=  " + dbName);
					System.out.println("Request_Start_Time= " + requestStartTime);
					System.out.println("Status= " + status);
					System.out.println("Wait_Type= " + waitType);
					System.out.println("Wait_Time_MillSecs= " + wTimeSecs);
					System.out.println("CPU_Time_Millsecs= " + cpuTimeDble);
					System.out.println("Total_Elpsd_Time_Millsecs= " + sessionTime);
					System.out.println("Reads Per Sec= " + readPerSec);
					System.out.println("Writes Per Sec= " + writesPerSec);
					System.out.println("Logical_Reads Per Sec= " + logicalReadsPerSec);
					System.out.println("Memory_Usage_KB= " + memUsageKBByte);
					System.out.println("Login_Time= " + lTime);
					System.out.println("Connect_Total_Time_Secs= " + connectTime);
					System.out.println("SQL_Text= " + sqlStmtStr);
				}
				
				String ddString ="";

				if(!programName.equalsIgnoreCase("-")) {
					program_name_list.add(programName);
					// Seconds for the detail row only; temporaryHash keeps milliseconds until the
					// final division.
					waitTimeDble = getDoubleValue(wTimeSecs)/(1000);
					cpuTimeSecsDbl = cpuTimeDble/1000;
					wTimeSecs = round(waitTimeDble, 4);
					cpuTimeStr = round(cpuTimeSecsDbl, 4);
					
					// A null list means this is the program's first row in the CPU ranking, which
					// is its highest CPU value.
					ArrayList ddCpuList = (ArrayList) ddCpuHashCopy.get(programName);
					if (ddCpuList == null) {
						ddCpuList = new ArrayList();
						double minCpuTime = cpuTimeDble;
						double maxCpuTime = cpuTimeDble;
						ArrayList tempList = new ArrayList();
						double countOfVal = 1.0;
						tempList.add(new Double(minCpuTime));
						tempList.add(new Double(maxCpuTime));
						tempList.add(new Double(countOfVal));
						
						temporaryHash.put(programName,tempList);
						
						ddString = dbName+fieldSep+sessionId+fieldSep+hostname+fieldSep+loginName+fieldSep+requestStartTime+fieldSep+status+fieldSep+waitType+fieldSep+wTimeSecs+fieldSep+cpuTimeStr+fieldSep+sessionTime+fieldSep+readPerSec+fieldSep+writesPerSec+fieldSep+logicalReadsPerSec+fieldSep+memUsageKBByte+fieldSep+lTime+fieldSep+connectTimeDble+fieldSep+sqlStmtStr;
						ddCpuList.add(ddString);
						//storing the DD rows of this program
						ddCpuHashCopy.put(programName,ddCpuList);
					}
					else {
						ArrayList valueList = (ArrayList) temporaryHash.get(programName);
						Double minVal = (Double) valueList.get(0);
						Double maxVal = (Double) valueList.get(1);
						Double countOfInstance = (Double) valueList.get(2);
						ArrayList tempList = new ArrayList();
												
						// Running total in milliseconds; slot 0 keeps the first row's value.
						maxVal = maxVal + cpuTimeDble;						
						countOfInstance = countOfInstance+1.0;
						tempList.add(minVal);
						tempList.add(new Double(maxVal));
						tempList.add(new Double(countOfInstance));
						
						//temporaryHash contains the first value, the running total and the count of instances for particular program
						temporaryHash.put(programName,tempList);	
						//keeping only the top 5 entries
						if (ddCpuList.size() <5 ){
							ddString = dbName+fieldSep+sessionId+fieldSep+hostname+fieldSep+loginName+fieldSep+requestStartTime+fieldSep+status+fieldSep+waitType+fieldSep+wTimeSecs+fieldSep+cpuTimeStr+fieldSep+sessionTime+fieldSep+readPerSec+fieldSep+writesPerSec+fieldSep+logicalReadsPerSec+fieldSep+memUsageKBByte+fieldSep+lTime+fieldSep+connectTimeDble+fieldSep+sqlStmtStr;
							ddCpuList.add(ddString);
							//storing the DD rows of this program
							ddCpuHashCopy.put(programName,ddCpuList);
						}
					}					
				}	
			}
			
			// Example: rows of 3000 and 1000 ms give total 4000 and count 2, so average 2000 and
			// the pair [2.0, 3.0] in seconds.
			Enumeration keyHash = temporaryHash.keys();
			while (keyHash.hasMoreElements()) {
				String keyVal = (String) keyHash.nextElement();
				ArrayList tempList = (ArrayList) temporaryHash.get(keyVal);
				ArrayList cpuUsageTimeList = new ArrayList();
				double minValue = (Double)tempList.get(0);
				double maxValue = (Double)tempList.get(1);
				double countOfInstance = (Double)tempList.get(2);

				maxValue = maxValue/countOfInstance;				
				cpuUsageTimeList.add(new Double(maxValue/1000));
				cpuUsageTimeList.add(new Double(minValue/1000));
				resultHash.put(keyVal,cpuUsageTimeList);
			}			
		}
		catch (Exception e) {
			logToErrorFile("Error :", entity + " getCpuTime() targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : "+ instance, e.toString());
			e.printStackTrace();
		}
		finally {
			if(resultSet != null) {
				closeRs(resultSet);	
			}
		}
		
		return resultHash;
	}
	
	/**
	 * Same grouping over the wait-time query. Returns program → [average, first] wait in seconds,
	 * where the first row is the program's longest wait.
	 */
	@SuppressWarnings("all")
	private Hashtable getWaitTime(Statement selectStmt, String waitTimeQuery) {
		ResultSet resultSet = null;
		String query = new String(waitTimeQuery);
		
		ArrayList result = new ArrayList();
		Hashtable resultHash = new Hashtable();
		Hashtable temporaryHash = new Hashtable();
		try {
			String sessionId   = "";
			String loginName   = "";
			String dbName  = "";
			String requestStartTime = "";
			String status = "";
			String waitType = "";
			String memUsageKBByte = "";
			String memString = "0.0";
			double wTimeDble = 0.0;
			String wTimeSecs = "0.0";
			String totalElapsedTime = "0.0";
			String  cpuTimeSecs ="";
			String cpuTimeStr = "";
			String reads ="";
			String writes ="";
			String logicalReads ="";
			String lTime ="";
			String connectTime ="";
			String sqlStmtStr="";
			String hostname ="";
			String programName = "";
			String wTimeSecsStr = "0.0";
			double waitTimeDble = 0.0;
			double wTimeMillSecs = 0.0;
			String sessionTime ="";
			double sessionDble = 0.0;
			double cpuSecs =0.0;
			double cpuSecsDble =0.0;
			double writesDbl = 0.0;
			double readsDbl = 0.0;
			double logicalReadsDbl =0.0;
			double connectTimeDble =0.0;
				
			resultSet = selectStmt.executeQuery(query);
			if(debug)
				System.out.println("  [MsSqlSesResTest]-waitTime Query ==>" + query);
			
			while (resultSet.next()) {
				sessionId   = getStringValue(resultSet.getString(1));
				loginName   = getStringValue(resultSet.getString(2));
				dbName  = getStringValue(resultSet.getString(3));
				requestStartTime = getStringValue(resultSet.getString(4));
				status = getStringValue(resultSet.getString(5));
				waitType = getStringValue(resultSet.getString(6));
				// Wait time is parsed at once because it drives the averages; the CPU column stays
				// a string for the detail row.
				wTimeDble = getDoubleValue(resultSet.getString(7));
				cpuTimeSecs = resultSet.getString(8);
				totalElapsedTime = resultSet.getString(9);
				readsDbl = getDoubleValue(resultSet.getString(10));
				writesDbl = getDoubleValue(resultSet.getString(11));
				logicalReadsDbl   = getDoubleValue(resultSet.getString(12));
				memUsageKBByte    = resultSet.getString(13);
				lTime = getStringValue(resultSet.getString(14));
				connectTime = resultSet.getString(15);
				connectTimeDble = getDoubleValue(connectTime);
				sqlStmtStr =   getStringValue(getCompleteText(resultSet.getString(16)));
				hostname=  getStringValue(resultSet.getString(17));
				programName = getStringValue(resultSet.getString(18));
				
				sessionDble  = getDoubleValue(totalElapsedTime)/1000;
				if (sessionDble < 0) {
					sessionTime ="0.0";	
				}
				else {
					sessionTime = sessionDble+"";
				}

				String readPerSec ="";
				String writesPerSec ="";
				String logicalReadsPerSec ="";

				if (connectTimeDble > 0.0) {
					readPerSec = removeExpAndRound(readsDbl/connectTimeDble);
					writesPerSec = removeExpAndRound(writesDbl/connectTimeDble);
					logicalReadsPerSec = removeExpAndRound(logicalReadsDbl/connectTimeDble);
				}
				else {
					readPerSec = Double.toString(readsDbl);
					writesPerSec = Double.toString(writesDbl);
					logicalReadsPerSec = Double.toString(logicalReadsDbl);
				}			
				
				if(debug)
				{
					System.out.println("Session_ID   is  " + sessionId);
					System.out.println("Login_Name= " + loginName);
					System.out.println("DBName=  " + dbName);
					System.out.println("Request_Start_Time= " + requestStartTime);
					System.out.println("Status= " + status);
					System.out.println("Wait_Type= " + waitType);
					System.out.println("Wait_Time_MillSecs= " + wTimeDble);
					System.out.println("CPU_Time_Millsecs= " + cpuTimeSecs);
					System.out.println("Total_Elpsd_Time_secs= " + sessionTime);
					System.out.println("Reads Per Sec= " + readPerSec);
					System.out.println("Writes Per Sec= " + writesPerSec);
					System.out.println("Logical_Reads Per Sec= " + logicalReadsPerSec);
					System.out.println("Memory_Usage_KB= " + memUsageKBByte);
					System.out.println("Login_Time= " + lTime);
					System.out.println("Connect_Total_Time_Secs= " + connectTime);
					System.out.println("SQL_Text= " + sqlStmtStr);
				}
				
				String ddString = "";
				//adding only entries that have a program name
				if(!programName.equalsIgnoreCase("-")) {
					program_name_list.add(programName);
					// CPU and wait become seconds for the detail row, e.g. 5000 ms gives 5.0.
					cpuSecs = getDoubleValue(cpuTimeSecs)/1000;
					cpuTimeSecs = round(cpuSecs, 4);
					wTimeMillSecs = wTimeDble/1000;
					wTimeSecs = round(wTimeMillSecs, 4);
					// A null list means this is the program's first row in this cycle's wait
					// ranking.
					ArrayList ddWaitTimeList = (ArrayList) ddWaitTimeHashCopy.get(programName);
					if (ddWaitTimeList == null) {
						ddWaitTimeList = new ArrayList();
						double minWaitTime = wTimeDble;
						double maxWaitTime = wTimeDble;
						ArrayList tempList = new ArrayList();
						double countOfVal = 1.0;
						tempList.add(new Double(minWaitTime));
						tempList.add(new Double(maxWaitTime));
						tempList.add(new Double(countOfVal));						
						temporaryHash.put(programName,tempList);

						ddString = dbName+fieldSep+sessionId+fieldSep+hostname+fieldSep+loginName+fieldSep+requestStartTime+fieldSep+status+fieldSep+waitType+fieldSep+wTimeSecs+fieldSep+cpuTimeSecs+fieldSep+sessionTime+fieldSep+readPerSec+fieldSep+writesPerSec+fieldSep+logicalReadsPerSec+fieldSep+memUsageKBByte+fieldSep+lTime+fieldSep+connectTimeDble+fieldSep+sqlStmtStr;
						ddWaitTimeList.add(ddString);
						//storing the DD rows of this program
						ddWaitTimeHashCopy.put(programName,ddWaitTimeList);
					}
					else {
						ArrayList valueList = (ArrayList) temporaryHash.get(programName);
						Double minVal = (Double) valueList.get(0);
						Double maxVal = (Double) valueList.get(1);
						Double countOfInstance = (Double) valueList.get(2);
						ArrayList tempList = new ArrayList();
						
						// Running total of wait milliseconds; count grows by one per row.
						maxVal = maxVal + wTimeDble;						
						countOfInstance = countOfInstance+1.0;						
						tempList.add(minVal);
						tempList.add(new Double(maxVal));
						tempList.add(new Double(countOfInstance));
						
						//temporaryHash contains the first value, the running total and the count of instances for particular program
						temporaryHash.put(programName,tempList);		
						
						//keeping only the top 5 entries
						if (ddWaitTimeList.size() <5 ){
							ddString = dbName+fieldSep+sessionId+fieldSep+hostname+fieldSep+loginName+fieldSep+requestStartTime+fieldSep+status+fieldSep+waitType+fieldSep+wTimeSecs+fieldSep+cpuTimeSecs+fieldSep+sessionTime+fieldSep+readPerSec+fieldSep+writesPerSec+fieldSep+logicalReadsPerSec+fieldSep+memUsageKBByte+fieldSep+lTime+fieldSep+connectTimeDble+fieldSep+sqlStmtStr;
							ddWaitTimeList.add(ddString);
							//storing the DD rows of this program
							ddWaitTimeHashCopy.put(programName,ddWaitTimeList);
						}
					}
				}						
			}	
			
			Enumeration keyHash = temporaryHash.keys();
			while (keyHash.hasMoreElements()) {
				String keyVal = (String) keyHash.nextElement();
				ArrayList tempList = (ArrayList) temporaryHash.get(keyVal);
				ArrayList avgWaitTimeList = new ArrayList();
				double minValue = (Double)tempList.get(0);
				double maxValue = (Double)tempList.get(1);
				double countOfInstance = (Double)tempList.get(2);
				
				// Example: a single row of 5000 ms gives [5.0, 5.0].
				maxValue = maxValue/countOfInstance;		
				avgWaitTimeList.add(new Double(maxValue/1000));
				avgWaitTimeList.add(new Double(minValue/1000));
				resultHash.put(keyVal,avgWaitTimeList);
			}	
		}
		catch (Exception e) {
			logToErrorFile("Error :", entity + " getWaitTime() targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : "+ instance, e.toString());
			e.printStackTrace();
		}
		finally {
			if(resultSet != null) {
				closeRs(resultSet);	
			}
		}
		return resultHash;
	}

	/**
	 * Replaces the published detail tables and the program set with empty ones. infoCaseHash and
	 * infoCaseList are kept, so suffixed names stay the same afterwards.
	 */
	@Override
	public void freeTest() {
		ddMemHashtable = new Hashtable();
		ddCpuHashtable = new Hashtable();
		ddWaitTimeHashtable = new Hashtable();
		ddIOWaitTimeHashtable = new Hashtable();
		program_name_list = new HashSet (); 
	}
	
	/**
	 * Returns "-" for null, empty or "none" in any case, and the input otherwise. The readers use
	 * "-" to recognize a missing program name.
	 */
	private String getStringValue (String inputValue) {

		String returnValue ="";
		if(inputValue == null || inputValue.length() == 0 || inputValue.equalsIgnoreCase("none")){
			returnValue = "-".toString();
		}
		else {
			returnValue = inputValue;
		}
		return returnValue;
	}
	
	/**
	 * Returns 0.0 for null, empty, "none" or text that does not parse, e.g. "-" or "12ms"; "12.5"
	 * gives 12.5.
	 */
	private double getDoubleValue(String doubleValue) {
		double returnValue =0.0;
		if(doubleValue == null || doubleValue.length() == 0 || doubleValue.equalsIgnoreCase("none")){
			returnValue = 0.0;
		}
		else {			
			try {
				returnValue = Double.parseDouble(doubleValue);
			}
			catch(Exception e) {
				returnValue =0.0;	
			}			
		}
		return returnValue;
	}

	/**
	 * Formats with "#.####", giving at most four decimals and no exponent, e.g. 10/3 gives
	 * "3.3333" and 15.0 gives "15". DecimalFormat uses the default locale's separators and
	 * half-even rounding. A NaN or infinite input makes the BigDecimal constructor throw, which
	 * gives "0.0".
	 */
	private static String removeExpAndRound(double inputValue) {
		BigDecimal bvalue = null;
		double doubleCoreV  = 0.0;
		String resultValue = "0.0";
		try {
			bvalue = new BigDecimal(inputValue);
			doubleCoreV = bvalue.doubleValue();
			DecimalFormat df = new DecimalFormat("#.####");
			resultValue = df.format(doubleCoreV).toString();
		}
		catch (Exception ex) {
			resultValue = "0.0";
		}
		return resultValue;
	}
		
	/**
	 * Errors on close are ignored silently, while closeStmt and closeConn print theirs. Setting
	 * the parameter to null affects only this local copy.
	 */
	private void closeRs(ResultSet cRs) {
		try {
			if(cRs != null) {
				cRs.close();
				cRs = null;
			}
		}
		catch(Exception e) {
		}
	}
	
	/**
	 * Catching Throwable as well means even an Error during close is printed and not passed on.
	 */
	private void closeStmt(Statement cStmt) {
		try {
			if(cStmt != null) {
				cStmt.close();
				cStmt = null;
			}
		}
		catch( Exception e ) {
			e.printStackTrace();
		}
		catch( Throwable t ) {
			t.printStackTrace();
    		}
        }
	
	/**
	 * Same pattern as closeStmt, for the connection.
	 */
	private void closeConn(Connection conn) {
		try {
			if(conn != null) {
				conn.close();
				conn = null;
			}
		}
		catch( Exception e ) {
			e.printStackTrace();
		}
		catch( Throwable t ) {
			t.printStackTrace();
    		}
        }

		/**
		 * Same grouping as getWaitTime and also averages wait time, but over rows ranked by reads
		 * plus writes. Its first value per program is therefore the wait of the busiest I/O
		 * request. Memory, login time and connect seconds enter the detail row as the driver
		 * returned them.
		 */
		private Hashtable getIOWaitTime(Statement selectStmt, String waitTimeQuery) {
			ResultSet resultSet = null;
			String query = new String(waitTimeQuery);
	
			ArrayList result = new ArrayList();
			Hashtable resultHash = new Hashtable();
			Hashtable temporaryHash = new Hashtable();
			try {
				String sessionId   = "";
				String dbName = "";
				String sqlText = "";
				String loginName   = "";
				String requestStartTime = "";
				String status = "";
				String waitType = "";
				String wTimeSecs = "";
				String cpuTimeSecs ="";
				double cpuSecs =0.0;
				String memUsageKB ="";
				String reads ="";
				int readsMB = 1;
				double readsActual =0.0;
				String writes ="";
				String logicalReads ="";
				String totalElpsdSec ="";
				String lTime ="";
				String connectTimeSecs ="";
				String hostName ="";
				double wTimeDble = 0.0;
				String cpuString = "";
								
				double cpuTimeSecsDble =0.0;
				double writesDbl = 0.0;
				String resultstr = "";
				String programName = "";
				
				 String totalElapsedTime="";
				 double cpuTimeDble =0.0;
				 double wTimeMillSecs = 0.0;
				 String sessionTime = "";
				 double sessionDble = 0.0;
				
				double readsDbl = 0.0;
				 double connectTimeDbl = 0.0;
				 
				  double logicalDbl = 0.0;

				resultSet = selectStmt.executeQuery(query);
				
				if(debug)
					System.out.println("  [MsSqlSesResTest]-waitTime Query ==>" + query);
				
				if(resultSet !=null) {
					
					while (resultSet.next()) {
						sessionId   = getStringValue(resultSet.getString(1));
						loginName   = getStringValue(resultSet.getString(2));
						dbName  = getStringValue(resultSet.getString(3));
						requestStartTime = getStringValue(resultSet.getString(4));
						status = getStringValue(resultSet.getString(5));
						waitType = getStringValue(resultSet.getString(6));
						wTimeDble = getDoubleValue(resultSet.getString(7));
						cpuTimeSecs = resultSet.getString(8);
						totalElapsedTime = resultSet.getString(9);
						reads = resultSet.getString(10);
						// Writes and logical reads pass through getStringValue first, so a null
						// becomes "-" and then 0.0 in getDoubleValue.
						writes = getStringValue(resultSet.getString(11));
						logicalReads   = getStringValue(resultSet.getString(12));
						memUsageKB    = resultSet.getString(13);
						lTime = resultSet.getString(14);
						connectTimeSecs = resultSet.getString(15);
						sqlText =   getStringValue(getCompleteText(resultSet.getString(16)));
						hostName=  getStringValue(resultSet.getString(17));
						programName = getStringValue(resultSet.getString(18));
						
						sessionDble  = getDoubleValue(totalElapsedTime)/1000;
						if (sessionDble < 0) {
							sessionTime ="0.0";	
						}
						else {
							sessionTime = sessionDble+"";
						}
						
						// Reads are parsed straight from the column; a null gives 0.0.
						readsDbl = getDoubleValue(reads);
						writesDbl = getDoubleValue(writes);
						logicalDbl =getDoubleValue(logicalReads);
						connectTimeDbl = getDoubleValue(connectTimeSecs);
						
						String readPerSec ="";
						String writesPerSec ="";
						String logicalReadsPerSec ="";

						// Same rate rule as the other readers: divide by the connect seconds when
						// positive, else show raw totals.
						if (connectTimeDbl > 0.0) {
							readPerSec = removeExpAndRound(readsDbl/connectTimeDbl);
							writesPerSec = removeExpAndRound(writesDbl/connectTimeDbl);
							logicalReadsPerSec = removeExpAndRound(logicalDbl/connectTimeDbl);
						}
						else {
							readPerSec = Double.toString(readsDbl);
							writesPerSec = Double.toString(writesDbl);
							logicalReadsPerSec = Double.toString(logicalDbl);
						}
						
						String ddString = "";
						//adding only entries that have a program name
						if(!programName.equalsIgnoreCase("-")) {
							program_name_list.add(programName);
							cpuSecs = getDoubleValue(cpuTimeSecs)/1000;
							cpuTimeSecs = round(cpuSecs, 4);
							wTimeMillSecs = wTimeDble/1000;
							// Wait is kept in milliseconds for the averages; this seconds value is
							// only for the detail row.
							wTimeSecs = round(wTimeMillSecs, 4);
							
							ArrayList ddIOWaitTimeList = (ArrayList) ddIOWaitTimeHashCopy.get(programName);
							// A null list means this is the program's first row in the I/O
							// ranking.
							if (ddIOWaitTimeList == null) {
								ddIOWaitTimeList = new ArrayList();
								double minIOWaitTime = wTimeDble;
								double maxIOWaitTime = minIOWaitTime;
								ArrayList tempList = new ArrayList();
								double countOfVal = 1.0;							
								tempList.add(new Double(minIOWaitTime));
								tempList.add(new Double(maxIOWaitTime));
								tempList.add(new Double(countOfVal));							
								temporaryHash.put(programName,tempList);

								// The connect seconds column goes in as its original string,
								// unlike the other readers, which write the parsed double.
								ddString = dbName+fieldSep+sessionId+fieldSep+hostName+fieldSep+loginName+fieldSep+requestStartTime+fieldSep+status+fieldSep+waitType+fieldSep+wTimeSecs+fieldSep+cpuTimeSecs+fieldSep+sessionTime+fieldSep+readPerSec+fieldSep+writesPerSec+fieldSep+logicalReadsPerSec+fieldSep+memUsageKB+fieldSep+lTime+fieldSep+connectTimeSecs+fieldSep+sqlText;							
								ddIOWaitTimeList.add(ddString);							
								//storing the DD rows of this program
								ddIOWaitTimeHashCopy.put(programName,ddIOWaitTimeList);
							}
							else {
								ArrayList valueList = (ArrayList) temporaryHash.get(programName);
								Double minVal = (Double) valueList.get(0);
								Double maxVal = (Double) valueList.get(1);
								Double countOfInstance = (Double) valueList.get(2);
								ArrayList tempList = new ArrayList();								
									
								// Running total of wait milliseconds across this program's I/O
								// rows.
								maxVal = maxVal + wTimeDble;								
								countOfInstance = countOfInstance+1.0;									
								tempList.add(minVal);
								tempList.add(new Double(maxVal));
								tempList.add(new Double(countOfInstance));
									
								//temporaryHash contains the first value, the running total and the count of instances for particular program
								temporaryHash.put(programName,tempList);		
									
								//keeping only the top 5 entries
								if (ddIOWaitTimeList.size() <5 ){
									ddString = dbName+fieldSep+sessionId+fieldSep+hostName+fieldSep+loginName+fieldSep+requestStartTime+fieldSep+status+fieldSep+waitType+fieldSep+wTimeSecs+fieldSep+cpuTimeSecs+fieldSep+sessionTime+fieldSep+readPerSec+fieldSep+writesPerSec+fieldSep+logicalReadsPerSec+fieldSep+memUsageKB+fieldSep+lTime+fieldSep+connectTimeSecs+fieldSep+sqlText;
									ddIOWaitTimeList.add(ddString);
									//storing the DD rows of this program
									ddIOWaitTimeHashCopy.put(programName,ddIOWaitTimeList);
								}
							}					
						}	
					}	
					// average and first value per program, in seconds
					Enumeration keyHash = temporaryHash.keys();
					while (keyHash.hasMoreElements()) {
						String keyVal = (String) keyHash.nextElement();
						ArrayList tempList = (ArrayList) temporaryHash.get(keyVal);
						ArrayList avgWaitTimeList = new ArrayList();
						
						double minValue = (Double)tempList.get(0);
						double maxValue = (Double)tempList.get(1);
						double countOfInstance = (Double)tempList.get(2);
						
						maxValue = maxValue/countOfInstance;
						
						avgWaitTimeList.add(new Double(maxValue/1000));
						avgWaitTimeList.add(new Double(minValue/1000));
						
						resultHash.put(keyVal,avgWaitTimeList);
					}
					// Closing here and again in finally is harmless, since JDBC treats closing an
					// already closed ResultSet as a no-op.
					closeRs(resultSet);
				}
			}
			catch (Exception e) {
				logToErrorFile("Error :", entity + " getIOWaitTime() targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : "+ instance, e.toString());
				e.printStackTrace();
			}
			finally {
				if(resultSet != null) {
					closeRs(resultSet);	
				}
			}
			return resultHash;
	}
	/** 
	 * To get the complete sql statement as a single line.
         */
        private String getCompleteText(String value){
            
            // Null or empty text is returned unchanged, and the caller's getStringValue then turns
            // it into "-".
            if (value == null || value.length() <= 0){
                return value;
            }

            StringBuffer resultValue = new StringBuffer();
            // Splits on newlines, trims each line and joins the lines with single spaces; blank
            // lines vanish because StringTokenizer skips empty tokens. For example, "SELECT a\n\n
            // FROM t" becomes "SELECT a FROM t", so the statement fills a single line of the
            // detail row.
            StringTokenizer outerTokens = new StringTokenizer(value, "\n"); 
            while (outerTokens.hasMoreTokens()){
                String remaining = outerTokens.nextToken();
                resultValue.append(remaining.trim());

                if (outerTokens.hasMoreTokens()){
                    resultValue.append(" ");
                }                
            }
            return resultValue.toString();
        }
        
	/**
	 * Builds the test from the command-line parameters and runs a single collection cycle.
	 */
	public static void main(String[] args) {

		MsSqlSesResTest ses = new MsSqlSesResTest(args);
		Hashtable prevs = new Hashtable();
		ses.computeMeasures(prevs);
	}
}
