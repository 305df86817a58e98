/*
 * Polls a SQL Server instance's sys.dm_exec_query_stats view on each computeMeasures call and
 * reports nine numeric measures plus five detail lists of up to five recent queries each. The
 * constructor normalises connection parameters and gets a connection option and login properties
 * from ConnectionManager. computeMeasures checks the server version until it gets an answer, then
 * opens a connection and runs an aggregate query and a CPU-count query on one Statement. From the
 * second run on, it also calls the five detail methods on that same Statement. The server time
 * read in each run becomes the cutoff for the next, held in last_time and copied to last_time1, so
 * later runs only see queries executed since the previous poll. Each detail method builds rows of
 * seventeen fields joined by the shared static fieldSep, and elapsedTime also feeds max_elap_time
 * for the maximum-elapsed measure.
 */
package unnamed;

import com.eg.IPV6Helper;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Instances keep state between calls: the cutoff times, the first-run flag and the version flags
 * only make sense if the same object is polled repeatedly.
 */
public class MsSqlQryStatTest extends GenericTest {

	/**
	 * Credentials, instance and domain come from test parameters; the constructor turns null,
	 * "NULL" or "none" into an empty string.
	 */
	private String user = "";
	private String passwd = "";
	private String instance = "";
	private String domain = "";
	/**
	 * Starts as "false"; the constructor replaces it with the raw parameter and maps "y" or "yes"
	 * to "true", leaving any other value as given.
	 */
	private String ssl = "false";
	/**
	 * Static, so one separator, fetched once through EgTesterInfo, is shared by every instance in
	 * the JVM; the empty string marks it as not yet loaded.
	 */
	private static String fieldSep = new String("");
	private String ddLine = "";
	/**
	 * Lock object for the one-time load of fieldSep in the constructor.
	 */
	private static String sync0 = new String("x");
	int defValue = -1;
	/**
	 * Replaced on each computeMeasures call and closed before that call ends.
	 */
	private Connection connection = null;
    private boolean isNTLMv2 = false;
    /**
     * Connection option from ConnectionManager.establishConnection, passed back to checkVersion
     * and getConnection on each run.
     */
    public String useoption = "";
	private Properties infoProperties;

	ArrayList prevList = new ArrayList();
	/**
	 * Server time from the aggregate query, as style-121 text, used as the cutoff of the next
	 * aggregate query.
	 */
	String last_time = "";
	/**
	 * Copy of last_time made only after a run completes. The detail queries use it because, by the
	 * time they run, last_time already holds the current time.
	 */
	String last_time1 = "";
	/**
	 * Cleared on the first pass that reaches the measure list; while it is true, the nine measures
	 * are placeholders and the detail lists are not refreshed.
	 */
	boolean isFirstTime = true;

	/**
	 * Detail rows from the latest non-first run, each string built by the matching private method;
	 * freeTest replaces them with empty lists.
	 */
	public ArrayList logicalReads = new ArrayList();
	public ArrayList logicalWrites = new ArrayList();
	public ArrayList physicalReads = new ArrayList();
	public ArrayList workerTime = new ArrayList();
	public ArrayList elapsedTime = new ArrayList();
	public Hashtable prevhash = new Hashtable();
	/**
	 * Holds last elapsed times appended by elapsedTime; computeMeasures reads only the first
	 * entry.
	 */
	public ArrayList max_elap_time = new ArrayList();

	
	/**
	 * validCheckDone is set once checkVersion returns a non-empty list, and isvalidTest records
	 * whether its first element was "1". Together they make the version check run only until it
	 * gets an answer once.
	 */
	private boolean isvalidTest = false;
	private boolean validCheckDone = false;
	/**
	 * Keeps the unsupported-version message to one log entry per instance.
	 */
	private boolean isMessageLogged = false;
	/**
	 * Seconds passed to ConnectionManager for connecting and version checks; 120 unless the
	 * timeout parameter parses.
	 */
	private int timeoutSecs = 120;
	

	/**
	 * Reads parameters, loads the shared separator and parses the timeout. Before returning it
	 * asks ConnectionManager for the connection option and login properties, so computeMeasures
	 * can start from a configured object.
	 */
	public MsSqlQryStatTest(String[] params) {
		super(params);
		setMeasureCount(9);
		user = getValueForParam("user");
		passwd = getValueForParam("password");
		instance = getValueForParam("instance");
		domain = getValueForParam("domain");
		ssl = getValueForParam("ssl");
		portNo = getValueForParam("port");
		super.isNewDynamicInfoTest = true;
		
		if (user == null || user.equalsIgnoreCase("NULL") || user.equalsIgnoreCase("none"))
			user = "";

		if (passwd == null || passwd.equalsIgnoreCase("NULL") || passwd.equalsIgnoreCase("none"))
			passwd = "";

		if (instance == null || instance.equalsIgnoreCase("NULL") || instance.equalsIgnoreCase("none"))
			instance = "";

		if (domain == null || domain.equalsIgnoreCase("NULL") || domain.equalsIgnoreCase("none"))
			domain = "";

		// Only "true", "yes" or "y" (any case, trimmed) enable NTLMv2; null or anything else
		// leaves it false.
		String isntlmv2 = getValueForParam("isntlmv2");
		if (isntlmv2 != null && (isntlmv2.trim().equalsIgnoreCase("true") || isntlmv2.trim().equalsIgnoreCase("yes") || isntlmv2.trim().equalsIgnoreCase("y")))
        {
       
			isNTLMv2 = true;
        }
		else
		{
			isNTLMv2 = false;
		}
		
		
		if (ssl != null && (ssl.trim().equalsIgnoreCase("y") || ssl.trim().equalsIgnoreCase("yes")))
			ssl = "true";
		// Double-checked initialisation: the outer test skips the lock once the separator is
		// loaded, and the inner test stops a second thread from loading it again after waiting on
		// sync0.
		if (fieldSep.length() == 0) {
			synchronized (sync0) {
				if (fieldSep.length() == 0) {
					fieldSep = new EgTesterInfo("agent").getDDSeparator1();
				}
			}
		}

		// A missing, "NULL" or "none" value falls back to 120. A value such as "abc" fails
		// parseInt and the catch also sets 120, while "30" gives 30.
		String timeout = getValueForParam("timeout(seconds)");
		if(timeout == null || timeout.equalsIgnoreCase("NULL") || timeout.equalsIgnoreCase("none"))
			timeout = "120";
		try
		{
			timeoutSecs = Integer.parseInt(timeout);
		}
		catch(Exception e)
		{
			timeoutSecs = 120;
		}
        // The host is normalised through IPV6Helper before it reaches ConnectionManager, which is
        // always given the "master" database name.
        targetHost = IPV6Helper.getValidIPAddress(targetHost);
        
        // establishConnection runs once per object and returns the option string reused on every
        // poll; actual connections are taken per run.
        useoption = ConnectionManager.establishConnection(entity, targetHost, user, passwd, instance, "master", portNo, ssl, isNTLMv2, domain, debug, timeoutSecs);
        // Login properties are built from the normalised credentials, so the NULL/none mapping
        // above must happen first.
        infoProperties = ConnectionManager.getProperties(user, passwd, domain, isNTLMv2);
        
		if (isPassive)
			defValue = -5;
		needAgentlessDD = true;
					
	}

	@Override
	public void computeMeasures(Hashtable envProps) {

		// A null or empty answer returns without setting validCheckDone, so the check is tried
		// again on the next call; once an answer arrives, the result is fixed for the object's
		// life.
		if (!validCheckDone) {
            ArrayList versionInfo = ConnectionManager.checkVersion(entity, targetHost, useoption, infoProperties, debug, timeoutSecs);
			if(versionInfo == null || versionInfo.size() <= 0)
				return;
			validCheckDone = true;
			String isValidVersion = (String)versionInfo.get(0);
			if(isValidVersion.equalsIgnoreCase("1"))
				isvalidTest = true;
		}		

		// Unsupported servers return here on every call without opening a connection; the message
		// is logged only on the first such call.
		if(!isvalidTest)
		{
			if(!isMessageLogged)
			{
				isMessageLogged = true;
				logToErrorFile("Info :" , " MsSqlQryStatTest support from MsSql server 2005 onwards " ,  targetHost);
			}
			super.isNewDynamicInfoTest = true;
			return;
		}
		
		ResultSet rs = null;
		Statement stmt = null;
		double cpu_time = 0.0;
		double physical_reads = 0.0;
		double logical_reads = 0.0;
		double logical_writes = 0.0;
		double elapsed_time = 0.0;
		double physical_reads_s = 0.0;
		double logical_reads_s = 0.0;
		double logical_writes_s = 0.0;
		double elapsed_time_s = 0.0;
		double cpu_total = 0.0;
		double physical_reads_t = 0.0;
		double logical_reads_t = 0.0;
		double logical_writes_t = 0.0;
		double no_of_exec_queries = 0.0;
		double noOfCpus = 0.0;
		double max_elapsedTime = 0.0;
		String time = "";
		int tridx = 0;

		ArrayList resultsOfRowRead = new ArrayList();
		ArrayList finalResult = new ArrayList();

		try {

            // A fresh connection is taken every run and closed in the finally block, so no
            // connection is held between polls; the return on null still passes through finally.
            connection = ConnectionManager.getConnection(entity, targetHost, useoption, infoProperties, debug , timeoutSecs);
            if ( connection == null ) 
            {	
            	logToErrorFile("ERROR:",entity, " connection is null for targetHost :" + targetHost +
						" reportingName :"+reportingName + " Port :" +portNo + " Instance : "+ instance);
               return;
            }

         
	        // If the Statement cannot be created, the connection is closed here and the run ends
	        // without adding measures.
	        try {
	        	stmt = connection.createStatement();
			} catch (Exception e) {
				logToErrorFile("ERROR:",entity + " Failed to Create Statement targetHost :" + targetHost +
						" reportingName :"+reportingName + " Port :" +portNo + " Instance : "+ instance, e.toString());
	            closeConn(connection);
	            e.printStackTrace();
	            return;
	        }

			// Aggregates over every cached plan executed after the previous cutoff. Aggregate
			// functions without GROUP BY yield exactly one row, so the loop below runs once. Sums
			// over an empty set come back as SQL NULL, which getDouble reads as 0. Column 6 is the
			// server's current time, so the cutoff follows the server clock.
			rs = stmt.executeQuery("select sum(last_worker_time) cpu_time ,sum(last_physical_reads) physical_reads,sum(last_logical_reads) logical_reads,sum(last_logical_writes) logical_writes,avg(last_elapsed_time) elapsed_time,CONVERT(varchar(23), getdate(), 121),avg(last_physical_reads) avg_physical_reads,avg(last_logical_reads) avg_logical_reads,avg(last_logical_writes) avg_logical_writes,count(*) No_of_executed_queries from sys.dm_exec_query_stats where last_execution_time > convert(datetime,'"
					+ last_time + "',121)");

			while (rs.next()) {
				cpu_time = rs.getDouble(1);
				physical_reads = rs.getDouble(2);
				logical_reads = rs.getDouble(3);
				logical_writes = rs.getDouble(4);
				elapsed_time = rs.getDouble(5);
				// Overwriting last_time here means the next aggregate query starts from this run's
				// server time, even if a later step of this run fails; last_time1 is only advanced
				// at the end.
				last_time = rs.getString(6);
				physical_reads_t = rs.getDouble(7);
				logical_reads_t = rs.getDouble(8);
				logical_writes_t = rs.getDouble(9);
				no_of_exec_queries = rs.getDouble(10);
				// Totals become per-second rates over the measure period, e.g. 1200 physical reads
				// with a measurePeriod of 60000 are divided by 60, giving 20.
				physical_reads_s = physical_reads / (measurePeriod / 1000);
				logical_reads_s = logical_reads / (measurePeriod / 1000);
				logical_writes_s = logical_writes / (measurePeriod / 1000);
				// Dividing by 1,000,000 turns, for example, 2,500,000 into 2.5.
				elapsed_time_s = elapsed_time / 1000000;
			}
			
			closeRs(rs);
			rs = null;
			
			
			// Running another query on the same Statement closes any result set still open on it,
			// as JDBC specifies.
			rs = stmt.executeQuery("select cpu_count from sys.dm_os_sys_info");

			while (rs.next()) {
				noOfCpus = rs.getDouble(1);
			}
			
			// The CPU measure below divides worker time by period times CPU count: cpu_time
			// 2,000,000 with 4 CPUs and measurePeriod 60000 gives 2000 / 240000 * 100, about 0.83.
			closeRs(rs);
			
			// CPU usage in percent over the measure period, spread across all CPUs
			cpu_total = (cpu_time / 1000.0) / (measurePeriod * noOfCpus) * 100.0;

			// From the second run on, the five detail lists are rebuilt on the shared Statement,
			// and each call closes its own result set, so they run one after another. elapsedTime
			// must run before max_elap_time is read because it fills that list.
			if (!isFirstTime) {
				logicalReads = logicalReads(stmt);
				logicalWrites = logicalWrites(stmt);
				physicalReads = physicalReads(stmt);
				workerTime = workerTime(stmt);
				elapsedTime = elapsedTime(stmt);
				
				// An empty list leaves the maximum at 0.0; this happens when elapsedTime has
				// recorded nothing since freeTest last replaced the list.
				if(max_elap_time.size() > 0 )
					max_elapsedTime = getDoubleValue(((String)max_elap_time.get(0)));
			}

			// the first run has no previous execution time to compare against
			if (isFirstTime == true) {
				// Nine -5.0 values keep the measure count set in the constructor while no interval
				// exists yet.
				isFirstTime = false;
				finalResult.add(new Double(-5.0));
				finalResult.add(new Double(-5.0));
				finalResult.add(new Double(-5.0));
				finalResult.add(new Double(-5.0));
				finalResult.add(new Double(-5.0));
				finalResult.add(new Double(-5.0));
				finalResult.add(new Double(-5.0));
				finalResult.add(new Double(-5.0));
				finalResult.add(new Double(-5.0));
			} else {
				// Order matters: the per-second rate and average for physical reads, logical reads
				// and logical writes, then CPU percent, largest elapsed time and the count of
				// executed queries, nine values matching setMeasureCount(9).
				finalResult.add(new Double(physical_reads_s));
				finalResult.add(new Double(physical_reads_t));
				finalResult.add(new Double(logical_reads_s));
				finalResult.add(new Double(logical_reads_t));
				finalResult.add(new Double(logical_writes_s));
				finalResult.add(new Double(logical_writes_t));
				finalResult.add(new Double(cpu_total));
				finalResult.add(new Double(max_elapsedTime));
				finalResult.add(new Double(no_of_exec_queries));
			}

			addNewMeasure(finalResult);
			closeStmt(stmt);
			closeConn(connection);
			// Advanced only after addNewMeasure has run; the detail queries of the next run start
			// from this cutoff.
			last_time1 = last_time;

		} catch (Exception ex) {			
			logToErrorFile("Error :",entity + " computeMeasures targetHost :" + targetHost +
					" reportingName :"+reportingName + " Port :" +portNo + " Instance : "+ instance, ex.toString());
			ex.printStackTrace();
			return;
		} finally {
			closeRs(rs);
			closeStmt(stmt);
			closeConn(connection);	
		}

	}

	/**
	 * Returns up to five detail rows for plans executed after last_time1 that did logical reads in
	 * their last run, largest last logical reads first. Each row holds seventeen fields joined by
	 * fieldSep: the execution count, then total, per-execution and last values for logical reads,
	 * physical reads, logical writes, elapsed seconds and worker seconds, and finally the one-line
	 * query text. On an error it logs and returns the rows built so far.
	 */
	private ArrayList logicalReads(Statement stmt) {
		ResultSet rs_rds = null;

		String current_time = "";
		String sql_handle = "";
		String last_ett = "";
		String tesp = "";
		String lp_read_host = "";
		String lp_read_k = "";
		String lp_read_f = "";
		String tlw_mb = "";
		String lw_read_n = "";
		String lw_read_host = "";
		String lw_read_k = "";
		String lw_read_f = "";
		double exectn = 0.0;
		double n_exectn = 0.0;
		double n_tlp = 0.0;
		double n_lp = 0.0;
		double n_tlw = 0.0;
		double n_lw = 0.0;

		Hashtable prevhash = new Hashtable();
		Hashtable prevhashWR = new Hashtable();
		ArrayList finalResult = new ArrayList();

		String dummy = "0.0";
		String temp_dummy = "0.0";
		String third_dummy = "0.0";

		try {
			// CROSS APPLY joins each plan to its statement text through sql_handle. The time
			// columns are divided by 1,000,000 in SQL, where integer division truncates, so
			// 1,500,000 becomes 1.
			rs_rds = stmt.executeQuery("select top 5 CONVERT(VARCHAR(23), getdate(), 121),sql_handle, last_execution_time,execution_count,(total_worker_time/1000000) total_worker_time_secs,((total_worker_time/1000000)/execution_count) worker_time_per_exec,(last_worker_time/1000000) last_worker_time_secs,total_physical_reads,(total_physical_reads/execution_count) physical_reads_per_exec,last_physical_reads,total_logical_reads,(total_logical_reads/execution_count) logical_reads_per_exec,last_logical_reads,total_logical_writes,(total_logical_writes/execution_count) logical_writes_per_sec,last_logical_writes,(total_elapsed_time/1000000) total_elsapsed_time_secs,((total_elapsed_time/1000000)/execution_count) elapsed_time_per_exec,(last_elapsed_time/1000000) last_elapsed_time_secs,qt.text AS query_text from sys.dm_exec_query_stats as qs CROSS APPLY sys.dm_exec_sql_text(qs.sql_handle) AS qt where last_execution_time > convert(datetime,'"+last_time1+"',121) and last_logical_reads > 0 order by last_logical_reads desc");

			while (rs_rds.next()) { 
				last_ett = rs_rds.getString(3);
				double exec_count = rs_rds.getDouble(4);
				double total_worker_time = rs_rds.getDouble(5);
				String worker_time_per_exec = rs_rds.getString(6);
				String last_worker_time = rs_rds.getString(7);
				double total_phy_reads = rs_rds.getDouble(8);
				String phy_reads_per_exec = rs_rds.getString(9);
				String last_phy_reads = rs_rds.getString(10);
				double total_log_reads = rs_rds.getDouble(11);
				String log_reads_per_exec = rs_rds.getString(12);
				String last_log_reads = rs_rds.getString(13);
				double total_log_writes = rs_rds.getDouble(14);
				String log_writes_per_exec = rs_rds.getString(15);
				String last_log_writes = rs_rds.getString(16);
				double total_elapsed_time = rs_rds.getDouble(17);
				String elapsed_time_per_exec = rs_rds.getString(18);
				String last_elapsed_time = rs_rds.getString(19);
				String query_text = rs_rds.getString(20);
				
				String txt_query = "-";
				
				// join the query text into a single line
				if( query_text != null  )
				{
					if(query_text.trim().length() != 0 )
					{
						StringBuffer sb = new StringBuffer();
						StringTokenizer st = new StringTokenizer(query_text,"\n");
						 while(st.hasMoreTokens())
					        {
							// Each line is trimmed, which also drops a trailing carriage return,
							// and StringTokenizer skips empty lines: "SELECT a\r\n\n  FROM t"
							// becomes "SELECT a FROM t".
							sb.append(st.nextToken().trim());
							if(st.hasMoreTokens())
								sb.append(" ");
					        }
						
						txt_query = sb.toString();
					}
				}				
				
				// Totals pass through removeExpAndRound so large counts are not printed in
				// exponent form. exec_count and the elapsed and worker totals are appended as
				// plain doubles, so 3 executions show as "3.0".
				String log_read = removeExpAndRound(total_log_reads);
				String phy_read = removeExpAndRound(total_phy_reads);
				String log_writes = removeExpAndRound(total_log_writes);
				
		        // ddLine is an instance field reused by all five methods; only its value at the
		        // moment it is appended matters.
		        ddLine = exec_count + fieldSep + log_read + fieldSep + log_reads_per_exec + fieldSep + last_log_reads + fieldSep +
		        		phy_read + fieldSep + phy_reads_per_exec + fieldSep + last_phy_reads + fieldSep + 
		        		log_writes + fieldSep + log_writes_per_exec + fieldSep + last_log_writes + fieldSep + total_elapsed_time + fieldSep + 
		        		elapsed_time_per_exec + fieldSep + last_elapsed_time + fieldSep + total_worker_time + fieldSep + worker_time_per_exec + fieldSep + 
		        		last_worker_time + fieldSep + txt_query;	 
				finalResult.add(ddLine);
			}

			closeRs(rs_rds);
		} catch (Exception e) {
			 logToErrorFile("Error :",entity + " logicalReads() targetHost :" + targetHost +
						" reportingName :"+reportingName + " Port :" +portNo + " Instance : "+ instance, e.toString());
			
			 e.printStackTrace();
			 return finalResult;
		} finally {
			if (rs_rds != null) {
				closeRs(rs_rds);
			}
		}
		return finalResult;
	}

	/**
	 * Same row layout and error handling as logicalReads, but keeps only plans with last logical
	 * writes above zero and ranks them by last logical writes.
	 */
	private ArrayList logicalWrites(Statement stmt) {
		ResultSet rs_lrt = null;
		String current_time = "";
		String sql_handle = "";
		String last_ett = "";
		String tesp = "";
		String lp_read_host = "";
		String lp_read_k = "";
		String lp_read_f = "";
		String tlw_mb = "";
		String lw_read_n = "";
		String lw_read_host = "";
		String lw_read_k = "";
		String lw_read_f = "";
		double exectn = 0.0;
		double n_exectn = 0.0;
		double n_tlp = 0.0;
		double n_lp = 0.0;
		double n_tlw = 0.0;
		double n_lw = 0.0;

		Hashtable prevhash = new Hashtable();
		Hashtable prevhashWR = new Hashtable();
		ArrayList finalResult = new ArrayList();

		String dummy = "0.0";
		String temp_dummy = "0.0";
		String third_dummy = "0.0";

		try {
			rs_lrt = stmt.executeQuery("select top 5 CONVERT(VARCHAR(23), getdate(), 121),sql_handle, last_execution_time,execution_count,(total_worker_time/1000000) total_worker_time_secs,((total_worker_time/1000000)/execution_count) worker_time_per_exec,(last_worker_time/1000000) last_worker_time_secs,total_physical_reads,(total_physical_reads/execution_count) physical_reads_per_exec,last_physical_reads,total_logical_reads,(total_logical_reads/execution_count) logical_reads_per_exec,last_logical_reads,total_logical_writes,(total_logical_writes/execution_count) logical_writes_per_sec,last_logical_writes,(total_elapsed_time/1000000) total_elsapsed_time_secs,((total_elapsed_time/1000000)/execution_count) elapsed_time_per_exec,(last_elapsed_time/1000000) last_elapsed_time_secs,qt.text AS query_text from sys.dm_exec_query_stats as qs CROSS APPLY sys.dm_exec_sql_text(qs.sql_handle) AS qt where last_execution_time > convert(datetime,'"+last_time1+"',121) and last_logical_writes > 0 order by last_logical_writes desc");

			while (rs_lrt.next()) {

				last_ett = rs_lrt.getString(3);
				double exec_count = rs_lrt.getDouble(4);
				double total_worker_time = rs_lrt.getDouble(5);
				String worker_time_per_exec = rs_lrt.getString(6);
				String last_worker_time = rs_lrt.getString(7);
				double total_phy_reads = rs_lrt.getDouble(8);
				String phy_reads_per_exec = rs_lrt.getString(9);
				String last_phy_reads = rs_lrt.getString(10);
				double total_log_reads = rs_lrt.getDouble(11);
				String log_reads_per_exec = rs_lrt.getString(12);
				String last_log_reads = rs_lrt.getString(13);
				double total_log_writes = rs_lrt.getDouble(14);
				String log_writes_per_exec = rs_lrt.getString(15);
				String last_log_writes = rs_lrt.getString(16);
				double total_elapsed_time = rs_lrt.getDouble(17);
				String elapsed_time_per_exec = rs_lrt.getString(18);
				String last_elapsed_time = rs_lrt.getString(19);
				String query_text = rs_lrt.getString(20);
		
				String txt_query = "-";
				
				// join the query text into a single line
				if( query_text != null  )
				{
					if(query_text.trim().length() != 0 )
					{
						StringBuffer sb = new StringBuffer();
						StringTokenizer st = new StringTokenizer(query_text,"\n");
						 while(st.hasMoreTokens())
					        {
							sb.append(st.nextToken().trim());
							if(st.hasMoreTokens())
								sb.append(" ");
					        }
						
						txt_query = sb.toString();
					}
				}				
				
				// Only the three totals are reformatted. The per-execution and last values are the
				// driver's text for each column and appear as "null" in the row when the column is
				// SQL NULL.
				String log_read = removeExpAndRound(total_log_reads);
				String phy_read = removeExpAndRound(total_phy_reads);
				String log_writes = removeExpAndRound(total_log_writes);
		        ddLine = exec_count + fieldSep + log_read + fieldSep + log_reads_per_exec + fieldSep + last_log_reads + fieldSep +
		        		phy_read + fieldSep + phy_reads_per_exec + fieldSep + last_phy_reads + fieldSep + 
		        		log_writes + fieldSep + log_writes_per_exec + fieldSep + last_log_writes + fieldSep + total_elapsed_time + fieldSep + 
		        		elapsed_time_per_exec + fieldSep + last_elapsed_time + fieldSep + total_worker_time + fieldSep + worker_time_per_exec + fieldSep + 
		        		last_worker_time + fieldSep + txt_query;		        

				finalResult.add(ddLine);
			}

			closeRs(rs_lrt);
		} catch (Exception e) {
			 logToErrorFile("Error :",entity + " logicalWrites() targetHost :" + targetHost +
						" reportingName :"+reportingName + " Port :" +portNo + " Instance : "+ instance, e.toString());
			
			 e.printStackTrace();
			 return finalResult;
		} finally {
			if (rs_lrt != null) {
				closeRs(rs_lrt);
			}
		}
		
		return finalResult;
	}

	/**
	 * Same layout and error handling, limited to plans with physical reads in their last execution
	 * and ordered by last physical reads; the list is empty when none qualified.
	 */
	private ArrayList physicalReads(Statement stmt) {
		ResultSet rs_prd = null;
		String current_time = "";
		String sql_handle = "";
		String last_ett = "";
		String tesp = "";
		String lp_read_host = "";
		String lp_read_k = "";
		String lp_read_f = "";
		String tlw_mb = "";
		String lw_read_n = "";
		String lw_read_host = "";
		String lw_read_k = "";
		String lw_read_f = "";
		double exectn = 0.0;
		double n_exectn = 0.0;
		double n_tlp = 0.0;
		double n_lp = 0.0;
		double n_tlw = 0.0;
		double n_lw = 0.0;

		Hashtable prevhash = new Hashtable();
		Hashtable prevhashWR = new Hashtable();
		ArrayList finalResult = new ArrayList();
		String dummy = "0.0";
		String temp_dummy = "0.0";
		String third_dummy = "0.0";

		try {
			// A plan that passes several filters appears in each matching list.
			rs_prd = stmt.executeQuery("select top 5 CONVERT(VARCHAR(23), getdate(), 121),sql_handle, last_execution_time,execution_count,(total_worker_time/1000000) total_worker_time_secs,((total_worker_time/1000000)/execution_count) worker_time_per_exec,(last_worker_time/1000000) last_worker_time_secs,total_physical_reads,(total_physical_reads/execution_count) physical_reads_per_exec,last_physical_reads,total_logical_reads,(total_logical_reads/execution_count) logical_reads_per_exec,last_logical_reads,total_logical_writes,(total_logical_writes/execution_count) logical_writes_per_sec,last_logical_writes,(total_elapsed_time/1000000) total_elsapsed_time_secs,((total_elapsed_time/1000000)/execution_count) elapsed_time_per_exec,(last_elapsed_time/1000000) last_elapsed_time_secs,qt.text AS query_text from sys.dm_exec_query_stats as qs CROSS APPLY sys.dm_exec_sql_text(qs.sql_handle) AS qt where last_execution_time > convert(datetime,'"+last_time1+"',121) and last_physical_reads > 0 order by last_physical_reads desc");

			while (rs_prd.next()) {

				last_ett = rs_prd.getString(3);
				double exec_count = rs_prd.getDouble(4);
				double total_worker_time = rs_prd.getDouble(5);
				String worker_time_per_exec = rs_prd.getString(6);
				String last_worker_time = rs_prd.getString(7);
				double total_phy_reads = rs_prd.getDouble(8);
				String phy_reads_per_exec = rs_prd.getString(9);
				String last_phy_reads = rs_prd.getString(10);
				double total_log_reads = rs_prd.getDouble(11);
				String log_reads_per_exec = rs_prd.getString(12);
				String last_log_reads = rs_prd.getString(13);
				double total_log_writes = rs_prd.getDouble(14);
				String log_writes_per_exec = rs_prd.getString(15);
				String last_log_writes = rs_prd.getString(16);
				double total_elapsed_time = rs_prd.getDouble(17);
				String elapsed_time_per_exec = rs_prd.getString(18);
				String last_elapsed_time = rs_prd.getString(19);
				String query_text = rs_prd.getString(20);
				
				String txt_query = "-";
				
				// join the query text into a single line
				if( query_text != null  )
				{
					if(query_text.trim().length() != 0 )
					{
						StringBuffer sb = new StringBuffer();
						StringTokenizer st = new StringTokenizer(query_text,"\n");
						 while(st.hasMoreTokens())
					        {
							sb.append(st.nextToken().trim());
							if(st.hasMoreTokens())
								sb.append(" ");
					        }
						
						txt_query = sb.toString();
					}
				}				
				
				String log_read = removeExpAndRound(total_log_reads);
				String phy_read = removeExpAndRound(total_phy_reads);
				String log_writes = removeExpAndRound(total_log_writes);
		        ddLine = exec_count + fieldSep + log_read + fieldSep + log_reads_per_exec + fieldSep + last_log_reads + fieldSep +
		        		phy_read + fieldSep + phy_reads_per_exec + fieldSep + last_phy_reads + fieldSep + 
		        		log_writes + fieldSep + log_writes_per_exec + fieldSep + last_log_writes + fieldSep + total_elapsed_time + fieldSep + 
		        		elapsed_time_per_exec + fieldSep + last_elapsed_time + fieldSep + total_worker_time + fieldSep + worker_time_per_exec + fieldSep + 
		        		last_worker_time + fieldSep + txt_query;

				finalResult.add(ddLine);
			}

			closeRs(rs_prd);

		} catch (Exception e) {
			 logToErrorFile("Error :",entity + " physicalReads() targetHost :" + targetHost +
						" reportingName :"+reportingName + " Port :" +portNo + " Instance : "+ instance, e.toString());
			
			 e.printStackTrace();
			 return finalResult;
		} finally {
			if (rs_prd != null) {
				closeRs(rs_prd);
			}
		}

		return finalResult;
	}

	/**
	 * Ranks recent plans by last worker time. Unlike the other four detail methods, it has no
	 * finally block: its result set is closed only after a complete read, and a failure logs and
	 * falls through to return the rows gathered so far.
	 */
	private ArrayList workerTime(Statement stmt) {
		ResultSet rs_rds = null;
		String current_time = "";
		String sql_handle = "";
		String last_ett = "";
		String tesp = "";
		String lp_read_host = "";
		String lp_read_k = "";
		String lp_read_f = "";
		String tlw_mb = "";
		String lw_read_n = "";
		String lw_read_host = "";
		String lw_read_k = "";
		String lw_read_f = "";
		double exectn = 0.0;
		double n_exectn = 0.0;
		double n_tlp = 0.0;
		double n_lp = 0.0;
		double n_tlw = 0.0;
		double n_lw = 0.0;

		Hashtable prevhash = new Hashtable();
		Hashtable prevhashWR = new Hashtable();
		ArrayList finalResult = new ArrayList();

		String dummy = "0.0";
		String temp_dummy = "0.0";
		String third_dummy = "0.0";

		try {
			// The filter divides in SQL before comparing: with integer division, a last worker
			// time of 900,000 gives 0 and is left out, while 1,000,000 gives 1 and passes the
			// 0.0001 test.
			rs_rds = stmt
					.executeQuery("select top 5 CONVERT(VARCHAR(23), getdate(), 121),sql_handle, last_execution_time,execution_count,(total_worker_time/1000000) total_worker_time_secs,((total_worker_time/1000000)/execution_count) worker_time_per_exec,(last_worker_time/1000000) last_worker_time_secs,total_physical_reads,(total_physical_reads/execution_count) physical_reads_per_exec,last_physical_reads,total_logical_reads,(total_logical_reads/execution_count) logical_reads_per_exec,last_logical_reads,total_logical_writes,(total_logical_writes/execution_count) logical_writes_per_sec,last_logical_writes,(total_elapsed_time/1000000) total_elsapsed_time_secs,((total_elapsed_time/1000000)/execution_count) elapsed_time_per_exec,(last_elapsed_time/1000000) last_elapsed_time_secs,qt.text AS query_text from sys.dm_exec_query_stats as qs CROSS APPLY sys.dm_exec_sql_text(qs.sql_handle) AS qt where last_execution_time > convert(datetime,'"+last_time1+"',121) and (last_worker_time/1000000) > 0.0001 order by last_worker_time desc");

			while (rs_rds.next()) {
														
  				last_ett = rs_rds.getString(3);
				double exec_count = rs_rds.getDouble(4);
				double total_worker_time = rs_rds.getDouble(5);
				String worker_time_per_exec = rs_rds.getString(6);
				String last_worker_time = rs_rds.getString(7);
				double total_phy_reads = rs_rds.getDouble(8);
				String phy_reads_per_exec = rs_rds.getString(9);
				String last_phy_reads = rs_rds.getString(10);
				double total_log_reads = rs_rds.getDouble(11);
				String log_reads_per_exec = rs_rds.getString(12);
				String last_log_reads = rs_rds.getString(13);
				double total_log_writes = rs_rds.getDouble(14);
				String log_writes_per_exec = rs_rds.getString(15);
				String last_log_writes = rs_rds.getString(16);
				double total_elapsed_time = rs_rds.getDouble(17);
				String elapsed_time_per_exec = rs_rds.getString(18);
				String last_elapsed_time = rs_rds.getString(19);
				String query_text = rs_rds.getString(20);
				
				String txt_query = "-";
				
				// join the query text into a single line
				if( query_text != null  )
				{
					if(query_text.trim().length() != 0 )
					{
						StringBuffer sb = new StringBuffer();
						StringTokenizer st = new StringTokenizer(query_text,"\n");
						 while(st.hasMoreTokens())
					        {
							sb.append(st.nextToken().trim());
							if(st.hasMoreTokens())
								sb.append(" ");
					        }
						
						txt_query = sb.toString();
					}
				}				
				
				String log_read = removeExpAndRound(total_log_reads);
				String phy_read = removeExpAndRound(total_phy_reads);
				String log_writes = removeExpAndRound(total_log_writes);

		        ddLine = exec_count + fieldSep + log_read + fieldSep + log_reads_per_exec + fieldSep + last_log_reads + fieldSep +
		        		phy_read + fieldSep + phy_reads_per_exec + fieldSep + last_phy_reads + fieldSep +
		        		log_writes + fieldSep + log_writes_per_exec + fieldSep + last_log_writes + fieldSep + total_elapsed_time + fieldSep +  
		        		elapsed_time_per_exec + fieldSep + last_elapsed_time + fieldSep + total_worker_time + fieldSep + worker_time_per_exec + fieldSep +  
		        		last_worker_time + fieldSep + txt_query;

				finalResult.add(ddLine);
				
			}

			closeRs(rs_rds);
		} catch (Exception e) {
			 logToErrorFile("Error :",entity + " workerTime() targetHost :" + targetHost +
						" reportingName :"+reportingName + " Port :" +portNo + " Instance : "+ instance, e.toString());
			
			 e.printStackTrace();
		}
		
		return finalResult;
	}

	/**
	 * Ranks recent plans by last elapsed time with the same row layout. It also passes the top
	 * row's last elapsed seconds to computeMeasures through max_elap_time.
	 */
	private ArrayList elapsedTime(Statement stmt) {
		ResultSet rs_rds = null;
		String current_time = "";
		String sql_handle = "";
		String last_ett = "";
		String tesp = "";
		String lp_read_host = "";
		String lp_read_k = "";
		String lp_read_f = "";
		String tlw_mb = "";
		String lw_read_n = "";
		String lw_read_host = "";
		String lw_read_k = "";
		String lw_read_f = "";
		double exectn = 0.0;
		double n_exectn = 0.0;
		double n_tlp = 0.0;
		double n_lp = 0.0;
		double n_tlw = 0.0;
		double n_lw = 0.0;
		// Flag that lets only the first row of this call be recorded in max_elap_time.
		int remFirst = 1;

		Hashtable prevhash = new Hashtable();
		Hashtable prevhashWR = new Hashtable();
		ArrayList finalResult = new ArrayList();
		
		String dummy = "0.0";		
		String temp_dummy = "0.0";
		String third_dummy = "0.0";

		try {
			// Same integer-division filter as workerTime, applied to last_elapsed_time.
			rs_rds = stmt
					.executeQuery("select top 5 CONVERT(VARCHAR(23), getdate(), 121),sql_handle, last_execution_time,execution_count,(total_worker_time/1000000) total_worker_time_secs,((total_worker_time/1000000)/execution_count) worker_time_per_exec,(last_worker_time/1000000) last_worker_time_secs,total_physical_reads,(total_physical_reads/execution_count) physical_reads_per_exec,last_physical_reads,total_logical_reads,(total_logical_reads/execution_count) logical_reads_per_exec,last_logical_reads,total_logical_writes,(total_logical_writes/execution_count) logical_writes_per_sec,last_logical_writes,(total_elapsed_time/1000000) total_elsapsed_time_secs,((total_elapsed_time/1000000)/execution_count) elapsed_time_per_exec,(last_elapsed_time/1000000) last_elapsed_time_secs,qt.text AS query_text from sys.dm_exec_query_stats as qs CROSS APPLY sys.dm_exec_sql_text(qs.sql_handle) AS qt where last_execution_time > convert(datetime,'"+last_time1+"',121) and (last_elapsed_time/1000000) > 0.0001 order by last_elapsed_time desc");

			while (rs_rds.next()) {
				
				last_ett = rs_rds.getString(3);
				double exec_count = rs_rds.getDouble(4);
				double total_worker_time = rs_rds.getDouble(5);
				String worker_time_per_exec = rs_rds.getString(6);
				String last_worker_time = rs_rds.getString(7);
				double total_phy_reads = rs_rds.getDouble(8);
				String phy_reads_per_exec = rs_rds.getString(9);
				String last_phy_reads = rs_rds.getString(10);
				double total_log_reads = rs_rds.getDouble(11);
				String log_reads_per_exec = rs_rds.getString(12);
				String last_log_reads = rs_rds.getString(13);
				double total_log_writes = rs_rds.getDouble(14);
				String log_writes_per_exec = rs_rds.getString(15);
				String last_log_writes = rs_rds.getString(16);
				double total_elapsed_time = rs_rds.getDouble(17);
				String elapsed_time_per_exec = rs_rds.getString(18);
				String last_elapsed_time = rs_rds.getString(19);
				String query_text = rs_rds.getString(20);
				
				String txt_query = "-";
				
				// join the query text into a single line
				if( query_text != null  )
				{
					if(query_text.trim().length() != 0 )
					{
						StringBuffer sb = new StringBuffer();
						StringTokenizer st = new StringTokenizer(query_text,"\n");
						 while(st.hasMoreTokens())
					        {
							sb.append(st.nextToken().trim());
							if(st.hasMoreTokens())
								sb.append(" ");
					        }
						
						txt_query = sb.toString();
					}
				}

				// rows are ordered by elapsed time, so the first one holds the maximum
				if (remFirst == 1) {
					remFirst = 0;
					// Appends to the shared list instead of replacing it. computeMeasures reads
					// index 0, so the value reported is the first one recorded since freeTest last
					// replaced the list; the text is parsed by getDoubleValue.
					max_elap_time.add(last_elapsed_time);
				}
				
				String log_read = removeExpAndRound(total_log_reads);
				String phy_read = removeExpAndRound(total_phy_reads);
				String log_writes = removeExpAndRound(total_log_writes);
				
		        ddLine = exec_count + fieldSep + log_read + fieldSep + log_reads_per_exec + fieldSep + last_log_reads + fieldSep +
		        		phy_read + fieldSep + phy_reads_per_exec + fieldSep + last_phy_reads + fieldSep +
		        		log_writes + fieldSep + log_writes_per_exec + fieldSep + last_log_writes + fieldSep + total_elapsed_time + fieldSep +  
		        		elapsed_time_per_exec + fieldSep + last_elapsed_time + fieldSep + total_worker_time + fieldSep + worker_time_per_exec + fieldSep +  
		        		last_worker_time + fieldSep + txt_query;

				finalResult.add(ddLine);
			}

			closeRs(rs_rds);
		} catch (Exception e) {
			 logToErrorFile("Error :",entity + " elapsedTime() targetHost :" + targetHost +
						" reportingName :"+reportingName + " Port :" +portNo + " Instance : "+ instance, e.toString());
			
			 e.printStackTrace();
			 return finalResult;
		} finally {
			if (rs_rds != null) {
				closeRs(rs_rds);
			}
		}
		
		return finalResult;
	}
	
	/**
	 * Replaces the five detail lists and max_elap_time with empty lists. Cutoff times, the
	 * first-run flag and the version flags are kept, so the next computeMeasures continues from
	 * the previous cutoff.
	 */
	@Override
	public void freeTest() {
		logicalReads = new ArrayList();
		logicalWrites = new ArrayList();
		physicalReads = new ArrayList();
		workerTime = new ArrayList();
		elapsedTime = new ArrayList();
		max_elap_time = new ArrayList();
	}
	
	
	/**
	 * Formats with up to four decimals and no exponent: 12345678.0 gives "12345678", where string
	 * concatenation would give "1.2345678E7". The pattern forces no integer digit, so a value
	 * below one has no leading zero. NaN or infinity make the BigDecimal constructor throw, which
	 * yields "0.0".
	 */
	private static String removeExpAndRound(double reading)
	{
		String retVal = "0.0";

		try
		{
			double val = new BigDecimal(reading).doubleValue();
			return new DecimalFormat("#.####").format(val).toString();
		}catch(Exception e)
		{
			return retVal;
		}
	}

	
	/**
	 * Parses column text for the maximum-elapsed measure: null, empty or "none" give 0.0, "12"
	 * gives 12.0, and unparsable text such as "abc" is caught and also gives 0.0.
	 */
	private double getDoubleValue(String temp)
	{
		double value = 0.0;
		try
		{
			if (temp != null && temp.length()!=0 && !temp.equalsIgnoreCase("none"))
				value = Double.parseDouble(temp);
		}catch(Exception e)
		{
			value = 0.0;
		}
		
		return value;
	}
	
	
	
	/**
	 * Null-safe close that ignores any failure, so it can run in finally blocks without changing
	 * the outcome; clearing the parameter does not affect the caller's variable.
	 */
	private void closeRs(ResultSet rs)
	{    
		if(rs!=null)
		{
			try
			{				
				rs.close();
				rs = null;
			}catch(Exception e){
			}
		}
	}

	/**
	 * Null-safe close that prints rather than rethrows, catching Errors as well, so cleanup never
	 * propagates a failure.
	 */
	private void closeStmt(Statement stmt)
	{
		if(stmt!=null)
		{
			try
			{
				stmt.close();
				stmt = null;
			}catch(Exception e){
				e.printStackTrace();
			}catch(Throwable t){
				t.printStackTrace();
			}
		}
   }


	/**
	 * Same pattern for the connection; computeMeasures calls it on the normal path and again in
	 * finally.
	 */
	private void closeConn(Connection conn)
	{
        if (conn != null)
        {
            try{
            	conn.close();
            	conn = null;
            }catch(Exception e){
                e.printStackTrace();
            }catch(Throwable t){
                t.printStackTrace();
            }
        }
	}
	
	/**
	 * Runs a single poll from command-line parameters with an empty environment table. Because it
	 * is the first run, a supported server yields only the -5.0 placeholders.
	 */
	public static void main(String[] args) {
		MsSqlQryStatTest mst = new MsSqlQryStatTest(args);

		Hashtable hashtable = new Hashtable();
		mst.computeMeasures(hashtable);

	}

}
