/*
 * Collects five DB2 statement workload figures from one target database and builds per-statement
 * detail rows for each. The constructor reads the user, password, database and row-limit
 * parameters. computeMeasures then opens one JDBC connection and one Statement and runs five
 * getters in a fixed order: user CPU, system CPU, elapsed time, direct read rate and direct write
 * rate. Each getter joins SNAP_GET_STMT with SNAP_GET_APPL on AGENT_ID, keeps the top ddCount
 * rows, appends its headline number to the shared measureList and returns the rows as
 * separator-joined strings. The measures are positional, so reordering the getter calls reorders
 * the reported values.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

public class Db2DPFWorkloadTest extends GenericTest {
	/**
	 * On each getter's normal path one value reaches measureList per getter, giving five; the
	 * constructor passes this count to setMeasureCount.
	 */
	private static final int MEASURES_COUNT = 5;
	
	private String user;
	private String password;
	private String dbName;
	/**
	 * Scratch string holding the most recent detail row built by any getter; each row is also
	 * copied into that getter's own list, so after a run only the lists matter.
	 */
	private String ddLine = "";
	/**
	 * Shared by all instances and filled once, lazily, in the constructor; an empty length signals
	 * that it has not been fetched yet.
	 */
	private static String fieldSep = new String("");
	/**
	 * Monitor for the double-checked fill of fieldSep, so constructors racing on the first fill
	 * serialize here.
	 */
	private static String lock = new String("x"); 
	private Connection conn = null;
	/**
	 * Row limit spliced into every query's FETCH FIRST clause; stays 5 unless the ddCount
	 * parameter parses as an integer.
	 */
	private int ddCount = 5;
	/**
	 * These five lists hold the detail rows from the last computeMeasures run; each is replaced
	 * wholesale by its getter's returned list.
	 */
	public ArrayList usrCpuTime = new ArrayList();
	public ArrayList sysCpuTime = new ArrayList();
	public ArrayList elapsedTime = new ArrayList();
	public ArrayList directReads = new ArrayList();
	public ArrayList directWrites = new ArrayList();
	/**
	 * Headline values appended in getter order during one computeMeasures call and handed to
	 * addNewMeasure; recreated at the start of every call.
	 */
	private ArrayList measureList = new ArrayList();

	/**
	 * Built per call in computeMeasures; the getters and the finally block use it to close result
	 * sets, the statement and the connection.
	 */
	DB2JdbcHelper jdbc = null;

	/**
	 * Replaces the five detail lists with empty ones; measureList is left alone because
	 * computeMeasures recreates it on each call.
	 */
	public void freeTest() {		
		usrCpuTime = new ArrayList();
		sysCpuTime = new ArrayList();
		elapsedTime = new ArrayList();
		directReads = new ArrayList();
		directWrites = new ArrayList();		
	}
	
	/**
	 * Runs one collection from the command line with an empty match-parameter table.
	 */
	public static void main(String[] args) {
		new Db2DPFWorkloadTest(args).computeMeasures(new Hashtable());
	}
	 
	public Db2DPFWorkloadTest(String[] args) {
		super(args);
		this.isDynamicInfoTest = true;
		setMeasureCount(MEASURES_COUNT);
		
		// Each lookup may return null, which the checks below handle.
		this.user = this.getValueForParam("user");
		this.password = this.getValueForParam("password");
		this.dbName = this.getValueForParam("database");
		String ddCountStr = this.getValueForParam("ddCount");
		
		// A missing value, or the words NULL or none in any case, means no credential, stored as
		// an empty string rather than null.
		if (user == null || user.equalsIgnoreCase("NULL") || user.equalsIgnoreCase("none")) {
			user = "";
		} 
		
		if (password == null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none")) {
			password = "";
		} 
		
		// A missing value or none keeps the default of 5; text such as "ten" fails parseInt, is
		// logged, and also falls back to 5.
		if (ddCountStr != null && !ddCountStr.equalsIgnoreCase("none")) {
			try {
				this.ddCount = Integer.parseInt(ddCountStr);
			}
			catch (NumberFormatException ex) {
				this.ddCount = 5;
				ex.printStackTrace();
			}
		} 
		
		if (fieldSep.length() == 0) {
			synchronized (lock) {
				// Checked again inside the lock because another thread may have filled fieldSep
				// between the first test and taking the lock.
				if (fieldSep.length() == 0) { 			
					// The separator comes from an EgTesterInfo built with "agent" and is placed
					// between every field of every detail row.
					EgTesterInfo tester = new EgTesterInfo("agent");
					fieldSep = tester.getDDSeparator1();
				}
			}
		}
	}

	public void computeMeasures(Hashtable matchParms) {		
		Statement stmt = null;
		ResultSet rs = null;
		// The connection and measure list are reset so nothing from a previous call carries into
		// this one.
		conn = null;		
		measureList = new ArrayList();

		try {
			// Any failure while creating the helper or connecting is only logged; the null check
			// below then decides whether to continue.
			jdbc = new DB2JdbcHelper(targetHost, portNo, user, password, dbName);
			System.out.println("Db2DPFWorkloadTest before getting connection targetHost:"+targetHost+" CurrentTime:"+new Date());
			conn = jdbc.getConnection();
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
		// With no connection the method returns before addNewMeasure, so this run reports no
		// measures.
		if (conn == null) {
			System.out.println("Db2DPFWorkloadTest Connection is null targetHost:"+targetHost+" CurrentTime:"+new Date());
			return;
		}
		System.out.println("Db2DPFWorkloadTest after getting connection targetHost:"+targetHost+" CurrentTime:"+new Date());

		try {
			System.out.println("Db2DPFWorkloadTest before creating statement targetHost:"+targetHost+" CurrentTime:"+new Date());
			// All five getters share one Statement; each closes its result set before the next
			// getter reuses the statement.
			stmt = conn.createStatement();
			System.out.println("Db2DPFWorkloadTest after creating statement targetHost:"+targetHost+" CurrentTime:"+new Date());
			
			// Order matters: each getter appends to measureList, so the five values land at
			// positions 0 through 4 in this sequence.
			usrCpuTime = getUsrCpuTime(stmt);
			sysCpuTime = getSysCpuTime(stmt);
			elapsedTime = getElapsedTime(stmt);
			directReads = getDirectReads(stmt);
			directWrites = getDirectWrites(stmt);			
			
			System.out.println("measureList:"+measureList);
			// Reached when no getter threw past its own catch; getters swallow their SQL errors
			// and append -5 instead, so a failed query still contributes a value here.
			addNewMeasure(measureList);
		} catch (Exception ex) {
			ex.printStackTrace();
			return;
		} finally {
			// jdbc is set here, because this block runs only after a connection was obtained
			// through it.
			jdbc.closeStatement(stmt);
			jdbc.closeConnection(conn);
		}

	}

	/**
	 * Returns detail rows ordered by STMT_USR_CPU_TIME_S descending, with at most ddCount rows and
	 * only statements whose user CPU seconds exceed 0. The measure is the value from the first row
	 * returned.
	 */
	private ArrayList getUsrCpuTime(Statement stmt) {
		ResultSet rs = null;
		double usrCpuMicroSec = 0;
		double usrCpuSec = 0;
		double sysCpuMicroSec = 0;
		double sysCpuSec = 0;
		double aggreUsrTime = 0;
		double totalTime = 0;
		String stmtType = "";
		String rstmt = "";
		boolean usrCPU = true;
		ArrayList usrCPUList= new ArrayList();
		// The inner join keeps only statements whose agent also appears in the application
		// snapshot; both table functions receive a NULL typed as VARCHAR(128) as their argument.
		String query = "select a.AGENT_ID,a.DB_NAME,a.STMT_USR_CPU_TIME_S,a.STMT_USR_CPU_TIME_MS,a.STMT_SYS_CPU_TIME_S,a.STMT_SYS_CPU_TIME_MS,a.STMT_ELAPSED_TIME_S,a.STMT_ELAPSED_TIME_MS,a.STMT_TEXT,t.DIRECT_READS,t.DIRECT_WRITES,a.DBPARTITIONNUM from TABLE(SNAP_GET_STMT(CAST (NULL AS VARCHAR(128)))) as a inner join TABLE(SNAP_GET_APPL(CAST (NULL AS VARCHAR(128)))) AS T on a.AGENT_ID = t.AGENT_ID where STMT_USR_CPU_TIME_S > 0 order by STMT_USR_CPU_TIME_S DESC, STMT_USR_CPU_TIME_MS DESC" + " FETCH FIRST "+ddCount+" ROWS ONLY";

		try {
			// Without a connection the -5 marker still fills this getter's slot in measureList, so
			// the later measures keep their positions.
			if (conn == null) {
				System.out.println("Db2DPFWorkloadTest connection is null in getUsrCpuTime targetHost:" + targetHost+" CurrentTime:"+new Date());
				// -5 marks a measure that could not be collected
				measureList.add(new Double(-5));
				return usrCPUList;
			}

			// This branch covers a caller that passes no statement; computeMeasures passes the one
			// it created.
			if (stmt == null) {
				stmt = conn.createStatement();
			}
			
			System.out.println("Db2DPFWorkloadTest before executing getUsrCpuTime query targetHost:"+targetHost+" CurrentTime:"+new Date());
			rs = stmt.executeQuery(query);
			System.out.println("Db2DPFWorkloadTest after executing getUsrCpuTime query targetHost:"+targetHost+" CurrentTime:"+new Date());

			while (rs.next()) {
				String agentID = rs.getString(1);
				String dbname = rs.getString(2);
				usrCpuSec = rs.getDouble(3);
				usrCpuMicroSec = rs.getDouble(4);
				sysCpuSec = rs.getDouble(5);
				sysCpuMicroSec = rs.getDouble(6);
				totalTime = rs.getDouble(7);
				aggreUsrTime = rs.getDouble(8);
				String stmtTxt = rs.getString(9);
				double directRead = rs.getDouble(10);
				double directWrite = rs.getDouble(11);
				String partition = rs.getString(12);

				// Null, blank or literal "null" statement text becomes a dash, so the last field
				// of every detail row is non-empty.
				if (stmtTxt == null || stmtTxt.trim().equalsIgnoreCase("null") || stmtTxt.trim().length() == 0)
					stmtTxt = "-";

				// Adds the whole-second column to the second column divided by 1,000,000: 2 and
				// 350000 give 2.35. The > 0 guard leaves the seconds unchanged when that column is
				// zero or SQL NULL, which getDouble reads as 0.
				if (usrCpuMicroSec > 0)
					usrCpuSec = usrCpuSec + (usrCpuMicroSec / 1000000);

				if (sysCpuMicroSec > 0)
					sysCpuSec = sysCpuSec + (sysCpuMicroSec / 1000000);

				if (aggreUsrTime > 0)
					totalTime = totalTime + (aggreUsrTime / 1000000);

				// Only the text in the detail row goes through round with 4; the measure below
				// uses the unrounded double.
				String usrCPUTimeVal = round(usrCpuSec, 4);
				String sysCPUTimeVal = round(sysCpuSec, 4);
				String totalTimeVal = round(totalTime, 4);
				
				// usrCPU turns false on the first row, so only the top row's combined value
				// becomes the measure.
				if(usrCPU) {
					usrCPU = false;
					measureList.add(new Double(usrCpuSec));
				}
				
				// Fields: partition, agent, database, user CPU, system CPU, elapsed, direct reads,
				// direct writes, statement text; the doubles concatenate in Java's default form,
				// so 12 reads appears as 12.0.
				ddLine = partition +fieldSep +agentID +fieldSep +dbname +fieldSep +usrCPUTimeVal +fieldSep +sysCPUTimeVal +fieldSep +totalTimeVal +fieldSep +directRead +fieldSep +directWrite +fieldSep +stmtTxt;
				
				usrCPUList.add(ddLine);
				System.out.println("DDline is:"+usrCPUList);
			}
			// Still true means the query returned no rows; usrCpuSec is then still 0, and 0 is
			// recorded as the measure.
			if (usrCPU) {
				measureList.add(new Double(usrCpuSec));
			}
			// Closed and nulled here so the finally block does not close it again; on an exception
			// rs stays set and finally closes it.
			jdbc.closeResultSet(rs);
			rs = null;		
		} catch (Exception e) {
			e.printStackTrace();
			measureList.add(new Double(-5));
			return usrCPUList;
		}
		finally {
			if (rs != null) {
				jdbc.closeResultSet(rs);
			}
		}
		return usrCPUList;
	}

	/**
	 * Same flow as getUsrCpuTime, but it filters and sorts on system CPU seconds, records the top
	 * row's combined system CPU time as the measure, and puts system CPU before user CPU in each
	 * detail row.
	 */
	private ArrayList getSysCpuTime(Statement stmt) {
		ResultSet rs = null;
		double usrCpuMicroSec = 0;
		double usrCpuSec = 0;
		double sysCpuMicroSec = 0;
		double sysCpuSec = 0;
		double aggreUsrTime = 0;
		double totalTime = 0;
		String stmtType = "";
		String rstmt = "";
		boolean sysCPU = true;
		ArrayList sysCPUList= new ArrayList();
		// The tab inside the select list is only whitespace to the SQL parser.
		String query = "select \ta.AGENT_ID,a.DB_NAME,a.STMT_USR_CPU_TIME_S,a.STMT_USR_CPU_TIME_MS,a.STMT_SYS_CPU_TIME_S,a.STMT_SYS_CPU_TIME_MS,a.STMT_ELAPSED_TIME_S,a.STMT_ELAPSED_TIME_MS,a.STMT_TEXT,t.DIRECT_READS,t.DIRECT_WRITES,a.DBPARTITIONNUM from TABLE(SNAP_GET_STMT(CAST (NULL AS VARCHAR(128)))) as a inner join TABLE(SNAP_GET_APPL(CAST (NULL AS VARCHAR(128)))) AS T on a.AGENT_ID = t.AGENT_ID where STMT_SYS_CPU_TIME_S > 0 order by STMT_SYS_CPU_TIME_S DESC, STMT_SYS_CPU_TIME_MS DESC" + " FETCH FIRST "+ddCount+" ROWS ONLY";

		try {
			if (conn == null) {
				System.out.println("Db2DPFWorkloadTest connection is null in getSysCpuTime targetHost:" + targetHost+" CurrentTime:"+new Date());
				measureList.add(new Double(-5));
				return sysCPUList;
			}

			if (stmt == null) {
				stmt = conn.createStatement();
			}
			
			System.out.println("Db2DPFWorkloadTest before executing getSysCpuTime query targetHost:"+targetHost+" CurrentTime:"+new Date());
			rs = stmt.executeQuery(query);
			System.out.println("Db2DPFWorkloadTest after executing getSysCpuTime query targetHost:"+targetHost+" CurrentTime:"+new Date());

			while (rs.next()) {
				String agentID = rs.getString(1);
				String dbname = rs.getString(2);
				usrCpuSec = rs.getDouble(3);
				usrCpuMicroSec = rs.getDouble(4);
				sysCpuSec = rs.getDouble(5);
				sysCpuMicroSec = rs.getDouble(6);
				totalTime = rs.getDouble(7);
				aggreUsrTime = rs.getDouble(8);
				String stmtTxt = rs.getString(9);
				double directRead = rs.getDouble(10);
				double directWrite = rs.getDouble(11);
				String partition = rs.getString(12);

				if (stmtTxt == null || stmtTxt.trim().equalsIgnoreCase("null") || stmtTxt.trim().length() == 0)
					stmtTxt = "-";

				if (usrCpuMicroSec > 0)
					usrCpuSec = usrCpuSec + (usrCpuMicroSec / 1000000);

				if (sysCpuMicroSec > 0)
					sysCpuSec = sysCpuSec + (sysCpuMicroSec / 1000000);

				if (aggreUsrTime > 0)
					totalTime = totalTime + (aggreUsrTime / 1000000);

				String usrCPUTimeVal = round(usrCpuSec, 4);
				String sysCPUTimeVal = round(sysCpuSec, 4);
				String totalTimeVal = round(totalTime, 4);
				// The first row has the highest system CPU, so its combined value is the measure;
				// an empty result records 0 after the loop instead.
				if(sysCPU) {
					sysCPU = false;
					measureList.add(new Double(sysCpuSec));
				}				

				// System CPU takes the fourth field here, ahead of user CPU, so the field layout
				// differs from the user CPU rows.
				ddLine = partition +fieldSep +agentID +fieldSep +dbname +fieldSep +sysCPUTimeVal +fieldSep +usrCPUTimeVal +fieldSep +totalTimeVal +fieldSep +directRead +fieldSep +directWrite +fieldSep +stmtTxt;
				
				sysCPUList.add(ddLine);
				System.out.println("DDline is:"+sysCPUList);
			}
			
			if (sysCPU) {
				measureList.add(new Double(sysCpuSec));
			}
			
			jdbc.closeResultSet(rs);
			rs = null;		
		} catch (Exception e) {
			e.printStackTrace();
			// A failure records -5 for this slot and returns whatever rows were built before it.
			measureList.add(new Double(-5));
			return sysCPUList;
		}
		finally {
			if (rs != null) {
				jdbc.closeResultSet(rs);
			}
		}
		return sysCPUList;
	}

	/**
	 * Same flow ranked by elapsed seconds; totalTime combines column 7 with column 8 divided by
	 * 1,000,000, so 4 and 125000 give 4.125, which becomes the measure when that row comes first.
	 */
	private ArrayList getElapsedTime(Statement stmt) {
		ResultSet rs = null;
		String query = "select \ta.AGENT_ID,a.DB_NAME,a.STMT_USR_CPU_TIME_S,a.STMT_USR_CPU_TIME_MS,a.STMT_SYS_CPU_TIME_S,a.STMT_SYS_CPU_TIME_MS,a.STMT_ELAPSED_TIME_S,a.STMT_ELAPSED_TIME_MS,a.STMT_TEXT,t.DIRECT_READS,t.DIRECT_WRITES,a.DBPARTITIONNUM from TABLE(SNAP_GET_STMT(CAST (NULL AS VARCHAR(128)))) as a inner join TABLE(SNAP_GET_APPL(CAST (NULL AS VARCHAR(128)))) AS T on a.AGENT_ID = t.AGENT_ID where STMT_ELAPSED_TIME_S > 0 order by STMT_ELAPSED_TIME_S DESC, STMT_ELAPSED_TIME_MS DESC" + " FETCH FIRST "+ddCount+" ROWS ONLY";
		double usrCpuMicroSec = 0;
		double usrCpuSec = 0;
		double sysCpuMicroSec = 0;
		double sysCpuSec = 0;
		double aggreUsrTime = 0;
		double totalTime = 0;
		String stmtType = "";
		String rstmt = "";
		boolean elapsedTime = true;
		ArrayList elapsedList= new ArrayList();

		try {
			if (conn == null) {
				System.out.println("Db2DPFWorkloadTest connection is null in getElapsedTime targetHost:" + targetHost+" CurrentTime:"+new Date());
				measureList.add(new Double(-5));
				return elapsedList;
			}

			if (stmt == null) {
				stmt = conn.createStatement();
			}
			System.out.println("Db2DPFWorkloadTest before executing getElapsedTime query targetHost:"+targetHost+" CurrentTime:"+new Date());
			rs = stmt.executeQuery(query);
			System.out.println("Db2DPFWorkloadTest after executing getElapsedTime query targetHost:"+targetHost+" CurrentTime:"+new Date());

			while (rs.next()) {
				String agentID = rs.getString(1);
				String dbname = rs.getString(2);
				usrCpuSec = rs.getDouble(3);
				usrCpuMicroSec = rs.getDouble(4);
				sysCpuSec = rs.getDouble(5);
				sysCpuMicroSec = rs.getDouble(6);
				totalTime = rs.getDouble(7);
				aggreUsrTime = rs.getDouble(8);
				String stmtTxt = rs.getString(9);
				double directRead = rs.getDouble(10);
				double directWrite = rs.getDouble(11);
				String partition = rs.getString(12);

				if (stmtTxt == null || stmtTxt.trim().equalsIgnoreCase("null") || stmtTxt.trim().length() == 0)
					stmtTxt = "-";

				if (usrCpuMicroSec > 0)
					usrCpuSec = usrCpuSec + (usrCpuMicroSec / 1000000);

				if (sysCpuMicroSec > 0)
					sysCpuSec = sysCpuSec + (sysCpuMicroSec / 1000000);

				if (aggreUsrTime > 0)
					totalTime = totalTime + (aggreUsrTime / 1000000);

				String usrCPUTimeVal = round(usrCpuSec, 4);
				String sysCPUTimeVal = round(sysCpuSec, 4);
				String totalTimeVal = round(totalTime, 4);				
				
				// The top row by elapsed time supplies the measure; an empty result records 0
				// after the loop.
				if(elapsedTime) {
					elapsedTime = false;
					measureList.add(new Double(totalTime));
				}	

				// Elapsed time leads here, followed by user CPU and system CPU.
				ddLine = partition +fieldSep +agentID +fieldSep +dbname +fieldSep +totalTimeVal +fieldSep +usrCPUTimeVal +fieldSep +sysCPUTimeVal +fieldSep +directRead +fieldSep +directWrite +fieldSep +stmtTxt;
				
				elapsedList.add(ddLine);
				System.out.println("DDline is:"+elapsedList);
			}
			
			if (elapsedTime) {
				measureList.add(new Double(totalTime));
			}
			
			jdbc.closeResultSet(rs);
			rs = null;		
		} catch (Exception e) {
			e.printStackTrace();
			measureList.add(new Double(-5));
			return elapsedList;
		}
		finally {
			if (rs != null) {
				jdbc.closeResultSet(rs);
			}
		}
		return elapsedList;
	}

	/**
	 * The measure is direct read time divided by 1000, then divided by direct reads, for the first
	 * row in descending rate order. The filter direct_reads > 0 keeps the divisor nonzero.
	 */
	private ArrayList getDirectReads(Statement stmt) {
		ResultSet rs = null;
		// direct_read_rate is computed in SQL as a double: a read time of 5000 over 10 reads gives
		// 5000/1000/10 = 0.5. Rows are ranked by that rate alone, with no tie-break column.
		String query = "select \ta.AGENT_ID,a.DB_NAME,a.STMT_USR_CPU_TIME_S,a.STMT_USR_CPU_TIME_MS,a.STMT_SYS_CPU_TIME_S,\ta.STMT_SYS_CPU_TIME_MS,\ta.STMT_ELAPSED_TIME_S,\ta.STMT_ELAPSED_TIME_MS,\ta.STMT_TEXT,t.DIRECT_READS,\tt.DIRECT_WRITES,((CAST(t.direct_read_time AS DOUBLE)/1000)/t.direct_reads) direct_read_rate,a.DBPARTITIONNUM from\tTABLE(SNAP_GET_STMT(CAST (NULL AS VARCHAR(128)))) as a inner join TABLE(SNAP_GET_APPL(CAST (NULL AS VARCHAR(128)))) AS T on a.AGENT_ID = t.AGENT_ID where direct_reads > 0 order by direct_read_rate DESC" + " FETCH FIRST "+ddCount+" ROWS ONLY";
		double usrCpuMicroSec = 0;
		double usrCpuSec = 0;
		double sysCpuMicroSec = 0;
		double sysCpuSec = 0;
		double aggreUsrTime = 0;
		double totalTime = 0;
		double directReadRate = 0;
		String stmtType = "";
		String rstmt = "";
		boolean directRead = true;
		ArrayList readList= new ArrayList();

		try {
			if (conn == null) {
				System.out.println("Db2DPFWorkloadTest connection is null in getDirectReads targetHost:" + targetHost+" CurrentTime:"+new Date());
				measureList.add(new Double(-5));
				return readList;
			}

			if (stmt == null) {
				stmt = conn.createStatement();
			}
			System.out.println("Db2DPFWorkloadTest before executing getDirectReads query targetHost:"+targetHost+" CurrentTime:"+new Date());
			rs = stmt.executeQuery(query);
			System.out.println("Db2DPFWorkloadTest after executing getDirectReads query targetHost:"+targetHost+" CurrentTime:"+new Date());

			while (rs.next()) {
				String agentID = rs.getString(1);
				String dbname = rs.getString(2);
				usrCpuSec = rs.getDouble(3);
				usrCpuMicroSec = rs.getDouble(4);
				sysCpuSec = rs.getDouble(5);
				sysCpuMicroSec = rs.getDouble(6);
				totalTime = rs.getDouble(7);
				aggreUsrTime = rs.getDouble(8);
				String stmtTxt = rs.getString(9);
				double directReads = rs.getDouble(10);
				double directWrites = rs.getDouble(11);
				// The rate is read unrounded from column 12, which pushes the partition to column
				// 13 in this query.
				directReadRate = rs.getDouble(12);
				String partition = rs.getString(13);

				if (stmtTxt == null || stmtTxt.trim().equalsIgnoreCase("null") || stmtTxt.trim().length() == 0)
					stmtTxt = "-";

				if (usrCpuMicroSec > 0)
					usrCpuSec = usrCpuSec + (usrCpuMicroSec / 1000000);

				if (sysCpuMicroSec > 0)
					sysCpuSec = sysCpuSec + (sysCpuMicroSec / 1000000);

				if (aggreUsrTime > 0)
					totalTime = totalTime + (aggreUsrTime / 1000000);

				String usrCPUTimeVal = round(usrCpuSec, 4);
				String sysCPUTimeVal = round(sysCpuSec, 4);
				String totalTimeVal = round(totalTime, 4);					
				
				// The top row has the highest rate, so its rate is the measure; the time columns
				// only feed the detail row.
				if(directRead) {
					directRead = false;
					measureList.add(new Double(directReadRate));
				}		
				
				// Layout for I/O rows: partition, agent, database, reads, writes, rate, then user
				// CPU, system CPU, elapsed and statement text.
				ddLine = partition +fieldSep +agentID +fieldSep +dbname +fieldSep +directReads +fieldSep +directWrites +fieldSep +directReadRate +fieldSep +usrCPUTimeVal +fieldSep +sysCPUTimeVal +fieldSep +totalTimeVal +fieldSep +stmtTxt;
				
				readList.add(ddLine);	
				System.out.println("DDline is:"+readList);
			}
			
			// No rows leaves directReadRate at 0, which becomes the measure.
			if (directRead) {
				measureList.add(new Double(directReadRate));
			}
			
			jdbc.closeResultSet(rs);
			rs = null;		
		} catch (Exception e) {
			e.printStackTrace();
			measureList.add(new Double(-5));
			return readList;
		}
		finally {
			if (rs != null) {
				jdbc.closeResultSet(rs);
			}
		}
		return readList;
	}

	/**
	 * Mirror of getDirectReads for writes: the rate is direct write time divided by 1000 and then
	 * by DIRECT_WRITES, the WHERE clause keeps that divisor above zero, and the top row's rate is
	 * the fifth and last measure.
	 */
	private ArrayList getDirectWrites(Statement stmt) {
		ResultSet rs = null;
		String query = "select \ta.AGENT_ID,a.DB_NAME,a.STMT_USR_CPU_TIME_S,a.STMT_USR_CPU_TIME_MS,a.STMT_SYS_CPU_TIME_S,\ta.STMT_SYS_CPU_TIME_MS,\ta.STMT_ELAPSED_TIME_S,\ta.STMT_ELAPSED_TIME_MS,\ta.STMT_TEXT,t.DIRECT_READS,\tt.DIRECT_WRITES,((CAST(t.direct_write_time AS DOUBLE)/1000)/t.DIRECT_WRITES) direct_write_rate,a.DBPARTITIONNUM from\tTABLE(SNAP_GET_STMT(CAST (NULL AS VARCHAR(128)))) as a inner join TABLE(SNAP_GET_APPL(CAST (NULL AS VARCHAR(128)))) AS T on a.AGENT_ID = t.AGENT_ID where direct_writes > 0 order by direct_write_rate DESC" + " FETCH FIRST "+ddCount+" ROWS ONLY";
		double usrCpuMicroSec = 0;
		double usrCpuSec = 0;
		double sysCpuMicroSec = 0;
		double sysCpuSec = 0;
		double aggreUsrTime = 0;
		double totalTime = 0;
		double directWriteRate = 0;
		String stmtType = "";
		String rstmt = "";
		boolean directWrite = true;
		ArrayList writeList= new ArrayList();

		try {
			if (conn == null) {
				System.out.println("Db2DPFWorkloadTest connection is null in getDirectWrites targetHost:" + targetHost+" CurrentTime:"+new Date());
				measureList.add(new Double(-5));
				return writeList;
			}

			if (stmt == null) {
				stmt = conn.createStatement();
			}
			System.out.println("Db2DPFWorkloadTest before executing getDirectWrites query targetHost:"+targetHost+" CurrentTime:"+new Date());
			rs = stmt.executeQuery(query);
			System.out.println("Db2DPFWorkloadTest after executing getDirectWrites query targetHost:"+targetHost+" CurrentTime:"+new Date());

			while (rs.next()) {
				String agentID = rs.getString(1);
				String dbname = rs.getString(2);
				usrCpuSec = rs.getDouble(3);
				usrCpuMicroSec = rs.getDouble(4);
				sysCpuSec = rs.getDouble(5);
				sysCpuMicroSec = rs.getDouble(6);
				totalTime = rs.getDouble(7);
				aggreUsrTime = rs.getDouble(8);
				String stmtTxt = rs.getString(9);
				double directReads = rs.getDouble(10);
				double directWrites = rs.getDouble(11);
				// The write rate comes unrounded from column 12 and goes into both the measure and
				// the detail row.
				directWriteRate = rs.getDouble(12);
				String partition = rs.getString(13);

				if (stmtTxt == null || stmtTxt.trim().equalsIgnoreCase("null") || stmtTxt.trim().length() == 0)
					stmtTxt = "-";

				if (usrCpuMicroSec > 0)
					usrCpuSec = usrCpuSec + (usrCpuMicroSec / 1000000);

				if (sysCpuMicroSec > 0)
					sysCpuSec = sysCpuSec + (sysCpuMicroSec / 1000000);

				if (aggreUsrTime > 0)
					totalTime = totalTime + (aggreUsrTime / 1000000);

				String usrCPUTimeVal = round(usrCpuSec, 4);
				String sysCPUTimeVal = round(sysCpuSec, 4);
				String totalTimeVal = round(totalTime, 4);								
				
				if(directWrite) {
					directWrite = false;
					measureList.add(new Double(directWriteRate));
				}				

				// Same I/O layout as the read rows, with the write rate in the sixth field.
				ddLine = partition +fieldSep +agentID +fieldSep +dbname +fieldSep +directReads +fieldSep +directWrites +fieldSep +directWriteRate +fieldSep +usrCPUTimeVal +fieldSep +sysCPUTimeVal +fieldSep +totalTimeVal +fieldSep +stmtTxt;

				writeList.add(ddLine);		
				System.out.println("DDline is:"+writeList);
			}
			
			// An empty result records 0 as the write-rate measure.
			if (directWrite) {
				measureList.add(new Double(directWriteRate));
			}
			jdbc.closeResultSet(rs);
			rs = null;		
		} catch (Exception e) {
			e.printStackTrace();
			// Any SQL or read failure records -5 for this slot and returns whatever rows were
			// built before the failure.
			measureList.add(new Double(-5));
			return writeList;
		}
		finally {
			if (rs != null) {
				jdbc.closeResultSet(rs);
			}
		}
		return writeList;
	}						
}
