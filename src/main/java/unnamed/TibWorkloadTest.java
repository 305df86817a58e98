/*
 * Connects to a Tibero database over the thin JDBC driver and reports four workload measures per
 * run: the worst disk reads, buffer gets, CPU time and elapsed time per execution among SQL
 * statements joined to live sessions. computeMeasures opens the connection into the shared conn
 * field, reads the database clock, then calls the four query helpers in a fixed order on one
 * Statement. Each helper returns separator-joined detail lines for up to ddCount statements and
 * appends exactly one number to measureList, so the list order is disk reads, buffer gets, CPU,
 * elapsed. The clock value becomes last_exec_time only after the helpers run, so each run filters
 * on the time read by the previous run. The first run reports four -5 values instead of the
 * gathered ones.
 */
package unnamed;

import com.tmax.tibero.jdbc.ext.TbDataSource;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

public class TibWorkloadTest extends GenericTest 
{
	/**
	 * Connection settings read in the constructor; a missing value or the word NULL or none in any
	 * case becomes the empty string.
	 */
	private String tibSid		= "";
	private String username		= "";
	private String password		= "";
	/**
	 * Row limit spliced into every query's rownum filter; defaults to 5 and falls back to 5 if the
	 * parameter is not an integer.
	 */
	private int    ddCount		= 5;
	/**
	 * Set by computeMeasures and read by the four helpers, which append -5 and return early when
	 * it is null.
	 */
	private Connection	conn		= null;
	/**
	 * Holds only the most recently built detail line; each helper overwrites it per row.
	 */
	private String ddLine		= "";
	/**
	 * Static lock shared by all instances, used only to guard the one-time load of fieldSep.
	 */
	private static String syncLock	= new String("x");
	/**
	 * Static separator placed between detail-line fields, shared by all instances and loaded once
	 * on first construction.
	 */
	private static String fieldSep= new String("");
	/**
	 * Detail lines from the latest run, replaced wholesale by computeMeasures and emptied by
	 * freeTest.
	 */
	public ArrayList disk_reads		= new ArrayList();
	public ArrayList buffer_gets	= new ArrayList();
	public ArrayList cpu_time		= new ArrayList();
	public ArrayList elapsed_time	= new ArrayList();

	/**
	 * Rebuilt each run; each helper adds one value, so after a normal run it holds four numbers in
	 * helper call order.
	 */
	ArrayList	measureList = new ArrayList();
	/**
	 * True until the first computeMeasures call gets past the connection and statement checks.
	 */
	private boolean isFirstTime = true;
	/**
	 * Database time from the previous run, pasted into each helper's query as the lower bound on
	 * LAST_ACTIVE_TIME.
	 */
	private String last_exec_time = "";
	private double defValue = -1;


	/**
	 * Reads named parameters through the inherited getValueForParam and normalizes them before any
	 * query is built.
	 */
	public TibWorkloadTest(String[] argv)
	{
		super(argv);
		setMeasureCount(measureCount);
		username	= getValueForParam("username");
		password	= getValueForParam("password");
		tibSid		= getValueForParam("tibero_sid");

		if(	username == null || username.equalsIgnoreCase("NULL") || username.equalsIgnoreCase("none")       )
			username = "";
		if(	password == null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none")       )
			password = "";
		if(	tibSid == null   || tibSid.equalsIgnoreCase("NULL")   || tibSid.equalsIgnoreCase("none")         )
			tibSid = "";

		String dd= getValueForParam("ddCount");

		// A none value keeps the default of 5; a value such as 12 sets the limit to 12, and 12x
		// prints the parse error and restores 5.
		if(dd != null && !dd.equalsIgnoreCase("none"))
		{
			try
			{
				ddCount = Integer.parseInt(dd);
			}
			catch(NumberFormatException ne)
			{
				ddCount = 5;
				ne.printStackTrace();
			}
		}

		isNewDynamicInfoTest = true;

		// The unlocked check skips the lock once the separator is loaded; the second check under
		// the lock stops two constructors from both loading it.
		if(fieldSep.length() == 0)
		{
			synchronized (syncLock)
			{
				if(fieldSep.length() == 0)
				{
					EgTesterInfo tInfo = new EgTesterInfo("agent");
					fieldSep = tInfo.getDDSeparator1();
				}
			}
		}
	}

	/**
	 * Runs one measurement cycle; the params argument is not read.
	 */
	public void computeMeasures(Hashtable params)
	{
		Statement		stmt		= null;
		ResultSet		rs			= null;
		String 			strMeasure 	= "";
		String			timeval 	= "";
		String buffercacheQuery	=
		"SELECT TO_CHAR (SYSDATE, 'YYYY-MM-DD HH24:MI:SS') FROM DUAL";

		// Starts from an empty list so values from the previous run cannot mix with this run's.
		measureList		= new ArrayList();

		try
		{
			// The empty append adds nothing; for example host h, port 8629 and SID s give
			// jdbc:tibero:thin:@h:8629:s.
			String url=new StringBuffer().append("jdbc:tibero:thin:@").append("").append(targetHost).append(":").append(portNo).append(":").append(tibSid).toString() ;
			System.out.println(new StringBuffer().append("URL::").append(url).toString());
			TbDataSource tds = new TbDataSource();
			tds.setURL(url);
			tds.setUser(username);
			tds.setPassword(password);
			// A failure here is only printed; the null check below decides whether to go on.
			try
			{
				conn=tds.getConnection();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}				
			// Returning here adds no measures for this run and leaves isFirstTime unchanged.
			if(conn == null)
			{
				logToErrorFile("Error  :",entity,new StringBuffer().append("Connection is null targetHost:").append(targetHost).append(" reportingName :").append(reportingName).append(" Port :").append(portNo).append(" SID :").append(tibSid).toString());
				System.out.println(new StringBuffer().append("TibWorkloadTest_ex Connection is null targetHost:").append(targetHost).append(" CurrentTime:").append(new Date()).toString());
				return;
			}
			else
			System.out.println(new StringBuffer().append("TibWorkloadTest_ex connection is established targetHost:").append(targetHost).append(" CurrentTime:").append(new Date()).toString());
			// Without a statement none of the helpers can run, so the connection is closed and the
			// run ends.
			try
			{
				stmt	= conn.createStatement();
			}
			catch(Exception e)
			{
				logToErrorFile("Error :",new StringBuffer().append("TibWorkloadTest_ex Failed to Create Statement targetHost:").append(targetHost).append(" reportingName :").append(reportingName).append(" Port :").append(portNo).append(" SID :").append(tibSid).toString(),e.toString());
				e.printStackTrace();
				closeConn(conn);
				return;
			}
			System.out.println(new StringBuffer().append("TibWorkloadTest_ex statement is created targetHost:").append(targetHost).append(" CurrentTime:").append(new Date()).toString());
			try
			{
				System.out.println(new StringBuffer().append("TibWorkloadTest_ex before executing query dbtime targetHost:").append(targetHost).append(" CurrentTime:").append(new Date()).toString());
				// Reads the database clock as text in the same yyyy-mm-dd hh24:mi:ss form the
				// helpers parse with to_date.
				rs		= stmt.executeQuery(buffercacheQuery);
				System.out.println(new StringBuffer().append("TibWorkloadTest_ex after execting query dbtime targetHost:").append(targetHost).append(" CurrentTime:").append(new Date()).toString());
				// The loop keeps the last row's value; if the query fails, timeval stays empty and
				// that empty text becomes last_exec_time.
				while(rs.next())
				{
					timeval=rs.getString(1);
				}
				closeRs(rs);
			}
			catch(Exception sqlerror)
			{
				System.out.println(new StringBuffer().append("Exception Occured in TibWorkloadTest_ex.computeMeasures():").append(sqlerror.toString()).toString());
				logToErrorFile("Error  :",new StringBuffer().append(entity).append(" ComputeMeasures() exception  targetHost:").append(targetHost).append(" reportingName :").append(reportingName).append(" Port :").append(portNo).append(" SID :").append(tibSid).toString(),sqlerror.toString());
				sqlerror.printStackTrace();
			}
			// The call order fixes the order of values in measureList, so reordering these lines
			// reorders the reported measures.
			disk_reads		= getDiskReads(stmt);
			buffer_gets		= getBufferGets(stmt);
			cpu_time		= getCpuTime(stmt);
			elapsed_time	= getElapsedTime(stmt);
            // Assigned after the helpers, so this run's queries used the previous run's time and
            // the next run will use this one.
            last_exec_time	= timeval;

			// On the first run the four collected values are dropped and four -5 values are
			// reported instead.
			if(isFirstTime)
			{
				isFirstTime = false;
				measureList = new ArrayList();
				measureList.add(new Double(-5));
				measureList.add(new Double(-5));
				measureList.add(new Double(-5));
				measureList.add(new Double(-5));
				addNewMeasure(measureList);
			}
			else
			{
				addNewMeasure(measureList);
			}
			// Closed here on the normal path and again in finally; the close helpers catch any
			// error from the second close.
			closeStmt(stmt);
			closeConn(conn);
		}
		catch(Exception se)
		{
			se.printStackTrace();
			logToErrorFile("Error  :",new StringBuffer().append(entity).append(" ComputeMeasures() exception while uploading targetHost:").append(targetHost).append(" reportingName :").append(reportingName).append(" Port :").append(portNo).append(" SID :").append(tibSid).toString(),se.toString());
			return;
		}
		finally
		{
			closeRs(rs);
			closeStmt(stmt);
			closeConn(conn);
		}

	}

	/**
	 * Returns up to ddCount detail lines ranked by disk reads per execution and appends the top
	 * row's value, 0 when no row matches, or -5 on a failure, to measureList.
	 */
	private ArrayList getDiskReads(Statement stmt)
	{
		ResultSet		rs			= null;
		double			val		= 0.0;
		double			diskReads		= 0.0;
		double			executions		= 0.0;
		double			cpu			= 0.0;
		double			elapsed_time	= 0.0;
		double			dr_per_exec		= 0.0;
		int                             loop            = 1;
		String			sid		= "";
		String			serialNo	= ""; //NA
		String			username		= "";
		String			sql_id		= "";
		String			sql			= "";
		String			machine		= "";	
		String			PROGNAME = "";
		// Executions > 0 keeps the division in the select list from dividing by zero; rows are
		// sorted descending before rownum cuts them, so the first row has the highest ratio.
		String reads_query =
		"select * from (select b.sid,b.USERNAME,b.machine,b.prog_name,a.DISK_READS,a.EXECUTIONS,a.CPU_TIME,a.ELAPSED_TIME,a.sql_id,a.sql_text,(a.DISK_READS/a.EXECUTIONS) diskreadperexec from V$SQLAREA a,v$session b where a.sql_id=b.sql_id and Executions > 0 and DISK_READS > 0 and a.LAST_ACTIVE_TIME > to_date('"+last_exec_time+"','yyyy-mm-dd hh24:mi:ss')order by diskreadperexec desc)"+
	"where rownum <= "+ ddCount + "";
		ArrayList diskReadsList = new ArrayList();
		try
		{
			// Appending -5 even on this early exit keeps one entry per helper in measureList.
			if(conn==null)
			{
				System.out.println("TibWorkloadTest_ex connection is null");
				measureList.add(new Double(-5));
				return diskReadsList;
			}
			else
			{
				// Only reached when the caller passes no statement; computeMeasures always passes
				// a created one.
				if(stmt==null)
				{
					try
					{
						stmt	= conn.createStatement();
					}
					catch(Exception e)
					{
						logToErrorFile("Error :",new StringBuffer().append("TibWorkloadTest_ex Failed to Create Statement reportingName :").append(reportingName).append(" Port :").append(portNo).append(" SID :").append(tibSid).toString(),e.toString());
						e.printStackTrace();
						measureList.add(new Double(-5));
						return diskReadsList;
					}
				}
			}
			System.out.println(new StringBuffer().append("TibWorkloadTest_ex before executing diskreads query targetHost:").append(targetHost).append(" CurrentTime:").append(new Date()).toString());
			rs		= stmt.executeQuery(reads_query);
			System.out.println(new StringBuffer().append("TibWorkloadTest_ex after executing diskreads query targetHost:").append(targetHost).append(" CurrentTime:").append(new Date()).toString());
			while(rs.next())
			{				
				sid				= rs.getString(1);
				username		= rs.getString(2);
				machine	= rs.getString(3);
				PROGNAME = rs.getString(4);
				diskReads		= rs.getDouble(5);
				executions		= rs.getDouble(6);
				cpu				= rs.getDouble(7);
				elapsed_time	= rs.getDouble(8);
				sql_id			= rs.getString(9);
				sql				= rs.getString(10);
				dr_per_exec		= rs.getDouble(11);

				// Null, blank or the text null become a dash; machine and the SQL text are
				// appended as they are.
				if(username == null || username.trim().equalsIgnoreCase("null") || username.trim().length() == 0)
					username = "-";
				if(sid == null || sid.trim().equalsIgnoreCase("null") || sid.trim().length() == 0)
					sid = "-";	
				if(PROGNAME == null || PROGNAME.trim().equalsIgnoreCase("null") || PROGNAME.trim().length() == 0)
					PROGNAME = "-";	
				if(sql_id == null || sql_id.trim().equalsIgnoreCase("null") || sql_id.trim().length() == 0)
					sql_id = "-";
				
				// Positive values are divided by 1,000,000, so a CPU_TIME of 2,500,000 becomes 2.5
				// before rounding.
				if(cpu > 0)
					cpu				= cpu/1000000;
				if(elapsed_time > 0)
					elapsed_time	= elapsed_time/1000000;
				String dre= round(dr_per_exec,4);
				String cpuu= round(cpu,4);
				String etime= round(elapsed_time,4);
				// The loop flag makes only the first, highest-ranked row feed measureList; later
				// rows only add detail lines.
				if(loop == 1)
				{
					loop = 0;
					measureList.add(new Double(dr_per_exec));
				}
				// Field order: sid, user, machine, program, disk reads, executions, reads per
				// execution, CPU, elapsed, sql_id, SQL text.
				ddLine = new StringBuffer().append(sid).append(fieldSep).append(username).append(fieldSep).append(machine).append(fieldSep).append(PROGNAME).append(fieldSep).append(diskReads).append(fieldSep).append(executions).append(fieldSep).append(dre).append(fieldSep).append(cpuu).append(fieldSep).append(etime).append(fieldSep).append(sql_id).append(fieldSep).append(sql).toString();
				diskReadsList.add(ddLine);
			}

			// The flag is still 1 only when no row came back, so the measure is the initial 0.0.
			if(loop == 1)
			{
				measureList.add(new Double(dr_per_exec));
			}
		}
		catch(Exception se)
		{
			// A query or read error appends -5 for this measure; the result set is closed in
			// finally and the statement stays open for the next helper.
			se.printStackTrace();
			measureList.add(new Double(-5));
		}
		finally
		{
			closeRs(rs);
		}
		return diskReadsList;
	}

	/**
	 * Same flow as getDiskReads, ranked by buffer gets per execution; it appends one value to
	 * measureList, the second in computeMeasures order.
	 */
	private ArrayList getBufferGets(Statement stmt)
	{
		ResultSet		rs			= null;
		double			val		= 0.0;
		double			buff_get		= 0.0;
		double			executions		= 0.0;
		double			cpu			= 0.0;
		double			elapsed_time	= 0.0;
		double			buffgets_per_exec = 0.0;
		int                             loop            = 1;
		String			sid		= "";
		String			serialNo	= ""; //NA
		String			username		= "";
		String			sql_id		= "";
		String			machine		= "";
		String			PROGNAME = "";
		String			sql			= "";
		// BUFFER_GETS > 0 drops statements with no gets, and Executions > 0 guards the division.
		String buffgets_read =
		"select * from (select b.sid,b.USERNAME,b.machine,b.PROG_NAME,a.BUFFER_GETS,a.EXECUTIONS,a.CPU_TIME,a.ELAPSED_TIME,a.sql_id,a.sql_text ,(a.BUFFER_GETS/a.EXECUTIONS) getsperexec from V$SQLAREA a,v$session b where a.sql_id=b.sql_id and  Executions > 0 and BUFFER_GETS > 0 and a.LAST_ACTIVE_TIME > to_date('"+last_exec_time+"','yyyy-mm-dd hh24:mi:ss')order by getsperexec desc)where rownum <= "+ ddCount + "";
		ArrayList buffgets_list = new ArrayList();
		try
		{
			if(conn==null)
			{
				System.out.println("TibWorkloadTest_ex connection is null");
				measureList.add(new Double(-5));
				return buffgets_list;
			}
			else
			{
				if(stmt==null)
				{
					try
					{
						stmt	= conn.createStatement();
					}
					catch(Exception e)
					{
						logToErrorFile("Error :",new StringBuffer().append("TibWorkloadTest_ex Failed to Create Statement reportingName :").append(reportingName).append(" Port :").append(portNo).append(" SID :").append(tibSid).toString(),e.toString());
						e.printStackTrace();
						measureList.add(new Double(-5));
						return buffgets_list;
					}
				}
			}
			System.out.println(new StringBuffer().append("TibWorkloadTest_ex before executing buffergets query targetHost:").append(targetHost).append(" CurrentTime:").append(new Date()).toString());
			rs		= stmt.executeQuery(buffgets_read);
			System.out.println(new StringBuffer().append("TibWorkloadTest_ex after executing buffergets query targetHost:").append(targetHost).append(" CurrentTime:").append(new Date()).toString());
			while(rs.next())
			{				
				sid				= rs.getString(1);
				username		= rs.getString(2);
				machine 		= rs.getString(3);
				PROGNAME 		= rs.getString(4);
				buff_get		= rs.getDouble(5);
				executions		= rs.getDouble(6);
				cpu				= rs.getDouble(7);
				elapsed_time	= rs.getDouble(8);
				sql_id			= rs.getString(9);
				sql				= rs.getString(10);
				buffgets_per_exec = rs.getDouble(11);

				if(username == null || username.trim().equalsIgnoreCase("null") || username.trim().length() == 0)
					username = "-";
				if(sid == null || sid.trim().equalsIgnoreCase("null") || sid.trim().length() == 0)
					sid = "-";	
				if(PROGNAME == null || PROGNAME.trim().equalsIgnoreCase("null") || PROGNAME.trim().length() == 0)
					PROGNAME = "-";	
				if(sql_id == null || sql_id.trim().equalsIgnoreCase("null") || sql_id.trim().length() == 0)
					sql_id = "-";
				
				// Only positive values are scaled down by 1,000,000; zero or negative values pass
				// through unchanged.
				if(cpu > 0)
					cpu				= cpu/1000000;
				if(elapsed_time > 0)
					elapsed_time	= elapsed_time/1000000;
				String bpe= round(buffgets_per_exec,4);
				String cpuu= round(cpu,4);
				String etime= round(elapsed_time,4);
				// The first row carries the largest gets per execution because of the descending
				// sort inside the query.
				if(loop == 1)
				{
					loop = 0;
					measureList.add(new Double(buffgets_per_exec));
				}
				// Same field layout as the disk-read lines, with buffer gets and gets per
				// execution in the fifth and seventh places.
				ddLine = new StringBuffer().append(sid).append(fieldSep).append(username).append(fieldSep).append(machine).append(fieldSep).append(PROGNAME).append(fieldSep).append(buff_get).append(fieldSep).append(executions).append(fieldSep).append(bpe).append(fieldSep).append(cpuu).append(fieldSep).append(etime).append(fieldSep).append(sql_id).append(fieldSep).append(sql).toString();
				buffgets_list.add(ddLine);
			}
			// No matching rows leaves buffgets_per_exec at 0.0, which is what gets reported.
			if(loop == 1)
			{
				measureList.add(new Double(buffgets_per_exec));
			}
		}
		catch(Exception se)
		{
			se.printStackTrace();
			measureList.add(new Double(-5));
		}
		finally
		{
			closeRs(rs);
		}
		return buffgets_list;
	}
	/**
	 * Same flow again, ranked by CPU time per execution; its value is the third in measureList and
	 * is scaled by 1,000,000 before it is stored.
	 */
	private ArrayList getCpuTime(Statement stmt)
	{
		ResultSet		rs			= null;
		double			val		= 0.0;
		double			buff_get		= 0.0;
		double			executions		= 0.0;
		double			cpu			= 0.0;
		double			elapsed_time	= 0.0;
		double			cpu_per_exec		= 0.0;
		double			cpuperexec		= 0.0;
		int                             loop            = 1;
		String			sid		= "";
		String			serialNo	= ""; //NA
		String			username		= "";
		String			sql_id		= "";
		String			machine		= "";
		String			PROGNAME = "";
		String			sql			= "";
		// This query has no disk-read or buffer column, so every column index below is one lower
		// than in the first two helpers.
		String cpu_T =
		"select * from (select b.sid,b.USERNAME,b.machine,b.PROG_NAME,a.EXECUTIONS,a.CPU_TIME,a.ELAPSED_TIME,a.sql_id,a.sql_text ,(a.CPU_TIME/a.EXECUTIONS) cpuperexec from V$SQLAREA a,v$session b where a.sql_id=b.sql_id and Executions > 0 and CPU_TIME > 0 and a.LAST_ACTIVE_TIME > to_date('"+last_exec_time+"','yyyy-mm-dd hh24:mi:ss')order by cpuperexec desc)where rownum <= "+ ddCount + "";
		ArrayList cpu_list = new ArrayList();
		try
		{
			if(conn==null)
			{
				System.out.println("TibWorkloadTest_ex connection is null");
				measureList.add(new Double(-5));
				return cpu_list;
			}
			else
			{
				if(stmt==null)
				{
					try
					{
						stmt	= conn.createStatement();
					}
					catch(Exception e)
					{
						logToErrorFile("Error :",new StringBuffer().append("TibWorkloadTest_ex Failed to Create Statement reportingName :").append(reportingName).append(" Port :").append(portNo).append(" SID :").append(tibSid).toString(),e.toString());
						e.printStackTrace();
						measureList.add(new Double(-5));
						return cpu_list;
					}
				}
			}
			System.out.println(new StringBuffer().append("TibWorkloadTest_ex before executing cpu time query targetHost:").append(targetHost).append(" CurrentTime:").append(new Date()).toString());
			rs		= stmt.executeQuery(cpu_T);
			System.out.println(new StringBuffer().append("TibWorkloadTest_ex after executing cpu time query targetHost:").append(targetHost).append(" CurrentTime:").append(new Date()).toString());
			while(rs.next())
			{				
				sid				= rs.getString(1);
				username		= rs.getString(2);
				machine 		= rs.getString(3);
				PROGNAME 		= rs.getString(4);
				executions		= rs.getDouble(5);
				cpu				= rs.getDouble(6);
				elapsed_time	= rs.getDouble(7);
				sql_id			= rs.getString(8);
				sql				= rs.getString(9);
				cpuperexec	= rs.getDouble(10);

				if(username == null || username.trim().equalsIgnoreCase("null") || username.trim().length() == 0)
					username = "-";
				if(sid == null || sid.trim().equalsIgnoreCase("null") || sid.trim().length() == 0)
					sid = "-";	
				if(PROGNAME == null || PROGNAME.trim().equalsIgnoreCase("null") || PROGNAME.trim().length() == 0)
					PROGNAME = "-";
				if(sql_id == null || sql_id.trim().equalsIgnoreCase("null") || sql_id.trim().length() == 0)
					sql_id = "-";
				
				// Both values are divided without a sign check; for example CPU_TIME 3,000,000
				// over 4 executions gives 750,000, then 0.75.
				cpu_per_exec	= cpuperexec/1000000;
				cpu		= cpu/1000000;
				if(elapsed_time > 0)
					elapsed_time	= elapsed_time/1000000;
				String cpue= round(cpu_per_exec,4);
				String cpuu= round(cpu,4);
				String etime= round(elapsed_time,4);
				// Unlike the first two helpers, the stored measure is the scaled value, not the
				// raw ratio from the query.
				if(loop == 1)
				{
					loop = 0;
					measureList.add(new Double(cpu_per_exec));
				}
				// Field order differs from the first two helpers: CPU and elapsed come before
				// executions, then CPU per execution.
				ddLine = new StringBuffer().append(sid).append(fieldSep).append(username).append(fieldSep).append(machine).append(fieldSep).append(PROGNAME).append(fieldSep).append(cpuu).append(fieldSep).append(etime).append(fieldSep).append(executions).append(fieldSep).append(cpue).append(fieldSep).append(sql_id).append(fieldSep).append(sql).toString();
				cpu_list.add(ddLine);
			}
			// No rows leaves cpu_per_exec at 0.0, so 0 is reported.
			if(loop == 1)
			{
				measureList.add(new Double(cpu_per_exec));
			}
		}
		catch(Exception se)
		{
			se.printStackTrace();
			measureList.add(new Double(-5));
		}
		finally
		{
			closeRs(rs);
		}
		return cpu_list;
	}

	/**
	 * Same flow, ranked by elapsed time per execution; its value is the fourth and last entry in
	 * measureList, scaled by 1,000,000.
	 */
	private ArrayList getElapsedTime(Statement stmt)
	{
		ResultSet		rs			= null;
		double			val		= 0.0;
		double			buff_get		= 0.0;
		double			executions		= 0.0;
		double			cpu			= 0.0;
		double			elapsed_time	= 0.0;
		double			elapsed_per_exec		= 0.0;
		int                             loop            = 1;
		String			sid		= "";
		String			serialNo	= ""; //NA
		String			username		= "";
		String			sql_id		= "";
		String			machine		= "";
		String			PROGNAME = "";
		String			sql			= "";
		double elapperexec=0;
		String elapsed_query =
		"select * from (select b.sid,b.USERNAME,b.machine,b.PROG_NAME,a.EXECUTIONS,a.CPU_TIME,a.ELAPSED_TIME,a.sql_id,a.sql_text,(a.ELAPSED_TIME/a.EXECUTIONS) elapperexec from V$SQLAREA a,v$session b where a.sql_id=b.sql_id and Executions > 0 and ELAPSED_TIME > 0 and a.LAST_ACTIVE_TIME > to_date('"+last_exec_time+"','yyyy-mm-dd hh24:mi:ss')order by elapperexec desc)where rownum  <= "+ ddCount + "";
		ArrayList elapsedTimeList = new ArrayList();
		try
		{
			if(conn==null)
			{
				System.out.println("TibWorkloadTest_ex connection is null");
				measureList.add(new Double(-5));
				return elapsedTimeList;
			}
			else
			{
				if(stmt==null)
				{
					try
					{
						stmt	= conn.createStatement();
					}
					catch(Exception e)
					{
						logToErrorFile("Error :",new StringBuffer().append("TibWorkloadTest_ex Failed to Create Statement reportingName :").append(reportingName).append(" Port :").append(portNo).append(" SID :").append(tibSid).toString(),e.toString());
						e.printStackTrace();
						measureList.add(new Double(-5));
						return elapsedTimeList;
					}
				}
			}
			System.out.println(new StringBuffer().append("TibWorkloadTest_ex before executing elapsed time query targetHost:").append(targetHost).append(" CurrentTime:").append(new Date()).toString());
			rs		= stmt.executeQuery(elapsed_query);
			System.out.println(new StringBuffer().append("TibWorkloadTest_ex after executing elapsed time query targetHost:").append(targetHost).append(" CurrentTime:").append(new Date()).toString());
			while(rs.next())
			{				
				sid				= rs.getString(1);
				username		= rs.getString(2);
				machine 		= rs.getString(3);
				PROGNAME 		= rs.getString(4);
				executions		= rs.getDouble(5);
				cpu				= rs.getDouble(6);
				elapsed_time	= rs.getDouble(7);
				sql_id			= rs.getString(8);
				sql				= rs.getString(9);
				elapperexec  =rs.getDouble(10);

				if(username == null || username.trim().equalsIgnoreCase("null") || username.trim().length() == 0)
				username = "-";
				if(sid == null || sid.trim().equalsIgnoreCase("null") || sid.trim().length() == 0)
				sid = "-";	
				if(PROGNAME == null || PROGNAME.trim().equalsIgnoreCase("null") || PROGNAME.trim().length() == 0)
				PROGNAME = "-";
				if(sql_id == null || sql_id.trim().equalsIgnoreCase("null") || sql_id.trim().length() == 0)
				sql_id = "-";
				// ELAPSED_TIME 5,000,000 over 2 executions gives 2,500,000 from the query, stored
				// as 2.5.
				elapsed_per_exec=elapperexec/1000000;
				if(cpu > 0)
				cpu				= cpu/1000000;
				elapsed_time	= elapsed_time/1000000;
				String epexecc= round(elapsed_per_exec,4);
				String cpuu= round(cpu,4);
				String etime= round(elapsed_time,4);
				if(loop == 1)
				{
					loop = 0;
					measureList.add(new Double(elapsed_per_exec));
				}
				// Field order: sid, user, machine, program, elapsed, CPU, executions, elapsed per
				// execution, sql_id, SQL text.
				ddLine = new StringBuffer().append(sid).append(fieldSep).append(username).append(fieldSep).append(machine).append(fieldSep).append(PROGNAME).append(fieldSep).append(etime).append(fieldSep).append(cpuu).append(fieldSep).append(executions).append(fieldSep).append(epexecc).append(fieldSep).append(sql_id).append(fieldSep).append(sql).toString();
				elapsedTimeList.add(ddLine);
			}
			// No rows leaves elapsed_per_exec at 0.0, which is the reported value.
			if(loop == 1)
			{
				measureList.add(new Double(elapsed_per_exec));
			}
		}
		catch(Exception se)
		{
			se.printStackTrace();
			measureList.add(new Double(-5));
		}
		finally
		{
			closeRs(rs);
		}
		return elapsedTimeList;
	}
	/**
	 * Clears the result lists but leaves isFirstTime and last_exec_time, so the next run still
	 * filters on the previous run's time.
	 */
	public void freeTest()
	{
		disk_reads		= new ArrayList();
		buffer_gets		= new ArrayList();
		cpu_time		= new ArrayList();
		elapsed_time	= new ArrayList();
		measureList		= new ArrayList();
	}

	/**
	 * Errors on close are ignored; setting the parameter to null clears only this method's copy,
	 * not the caller's variable.
	 */
	private void closeRs(ResultSet rs)
	{
		if(rs != null)
		{
			try{ rs.close(); rs = null; }
			catch(Exception se){}
		}
	}
	/**
	 * Same pattern as closeRs but prints any error, including non-Exception throwables.
	 */
	private void closeStmt(Statement stmt)
	{
		if(stmt != null)
		{
			try{stmt.close(); stmt = null;}
			catch(Exception se){se.printStackTrace();}
			catch(Throwable te){te.printStackTrace();}
		}
	}
	/**
	 * Prints close errors instead of throwing them, so the finally block in computeMeasures can
	 * close every resource.
	 */
	private void closeConn(Connection conn)
	{
		if(conn!=null)
		{
			try
			{
				conn.close();
				conn = null;
			}
			catch(Exception se){se.printStackTrace();}
			catch(Throwable te){te.printStackTrace();}
		}
	}
	/**
	 * Builds a tester from the command-line arguments and runs a single cycle with an empty
	 * parameter table, so that run reports the first-run -5 values.
	 */
	public static void main(String argv[])
	{
		Hashtable params = new Hashtable();
		TibWorkloadTest tdb = new TibWorkloadTest(argv);
		tdb.computeMeasures(params);
	}
}
