/*
 * Samples eleven cumulative counters from the v$sysstat view through the Tibero JDBC driver and
 * turns them into rates per unit of timeSinceLastTest. Each computeMeasures call opens its own
 * connection into the conn field, which executeQry also checks. It then runs one single-value
 * query per counter through one Statement and closes everything before returning. The raw values
 * of a call are kept in prevList and are the baseline for the next call, so real numbers appear
 * only from the second successful call on. Failed reads and missing baselines show up as -5, and
 * so do counters that went down when the elapsed time is positive.
 */
package unnamed;

import com.tmax.tibero.jdbc.ext.TbDataSource;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

public class TibTranWrkldTest extends GenericTest
{

	private String tibSid="";
	private String username ="";
	private String password ="";

	/**
	 * Cleared by the first call that gets a connection and a statement; that call reports only -5
	 * values but still stores the baseline.
	 */
	private boolean isFirstTime = true;

	/**
	 * Raw counter values of the previous call, indexed 0 to 10 in the order they are read in
	 * computeMeasures; replaced as a whole at the end of a run, so a run that fails earlier keeps
	 * the older baseline.
	 */
	ArrayList prevList = new ArrayList();

	/**
	 * Kept as a field rather than a local so executeQry can test it; set anew by each
	 * computeMeasures call.
	 */
	private Connection conn=null;

	public TibTranWrkldTest(String[] args)
	{
		super(args);

		// measureCount is inherited and also sizes the all -5 lists built in computeMeasures.
		this.setMeasureCount(measureCount);

		username = getValueForParam("username");
		password = getValueForParam("password");
		tibSid = getValueForParam("tibero_sid");
		// A parameter that is absent or given as the text NULL or none, in any letter case,
		// becomes an empty string, so the data source gets an empty user, password or SID rather
		// than null.
		if (username == null || username.equalsIgnoreCase("NULL") || username.equalsIgnoreCase("none"))
		{
			username = "";
		}

		if (password == null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none"))
		{
			password = "";
		}

		if (tibSid == null || tibSid.equalsIgnoreCase("NULL") || tibSid.equalsIgnoreCase("none"))
		{
			tibSid = "";
		}

		this.isNewDynamicInfoTest = true;

	}

	/** Reads the v$sysstat counters and reports their change per unit of
	  * time since the previous run; the first run reports -5 for every measure.
	  * @param measures not used
	  */

	public void computeMeasures(Hashtable measures)
	{
		Statement stImpl=null;
		String sqlId="";

		ArrayList execPlan=new ArrayList();
		String reDo = "select value redo_size_bytes from v$sysstat where name='redo log size'";
		String logReadsCntQry = "select value logical_reads_count from v$sysstat where name='session logical reads'";
		String blockChangesQry = "select value block_changes_count from v$sysstat where name='block changes - current + consistent'";
		String physicalReadCnt = "select value physical_reads_count from v$sysstat where name='physical reads'";
		String userCallsCntsQry = "select value user_calls_count from v$sysstat where name='user calls'";
		String execQry = "select value parse_count from v$sysstat where name='parse count (total)'";
		String hardParseQry = "select value hard_parse_count from v$sysstat where name ='parse count (hard)'";
		String logonsQry = "select value as count_in_number from v$sysstat where lower(name) ='logons cumulative'";
		String executeCountQry = "select value execute_count from v$sysstat where name='execute count'";
		String transactionsQry = "select value transaction_rollbacks_count from v$sysstat where name='user rollbacks'";
		String sumCommitsQry = "select sum(value) from v$sysstat where NAME in ('user commits','user rollbacks')";

		try 
		{
			// Builds a thin-driver URL of the form jdbc:tibero:thin:@host:port:sid; an empty SID
			// leaves a trailing colon.
			String connURL = "jdbc:tibero:thin:@" + "" + targetHost + ":" + portNo +":"+ tibSid;
			System.out.println("URL::"+connURL);
			TbDataSource dataSource = new TbDataSource();
			dataSource.setURL(connURL);
			dataSource.setUser(username);
			dataSource.setPassword(password);

			System.out.println("Bef Connection");
			// A failed connect is only printed here; the null check below logs it and ends the run
			// without a measure, leaving the baseline and isFirstTime as they were.
			try
			{
				conn = dataSource.getConnection();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			if (conn == null)
			{
				// logError
				this.logToErrorFile("Error  :", entity, "Connection is null" + " targetHost:" + targetHost + " reportingName :" + reportingName+" Port :" + portNo+" SID :" + tibSid);
				return;
			}

			try
			{
				stImpl = conn.createStatement();
			}
			catch (Exception e)
			{
				// logError
				this.logToErrorFile("Error :", "TibTranWrkldTest_ex Failed to Create Statement" + " targetHost:" + targetHost + " reportingName :" + reportingName+" Port :" + portNo+" SID :" + tibSid, e.toString());
				e.printStackTrace();
				this.closeConn(conn);
				return;
			}

			// Each query returns -5.0 when it fails or yields no row, and getDiff later turns that
			// into a -5 difference.
			double userReDo = executeQry(stImpl, reDo);
			double logReadCnt = executeQry(stImpl, logReadsCntQry);
			double blockChangesCnt = executeQry(stImpl, blockChangesQry);
			double physicalReadCnt1 = executeQry(stImpl, physicalReadCnt);
			double userCallsCnt = executeQry(stImpl, userCallsCntsQry);
			double execCnt = executeQry(stImpl, execQry);
			double parseCnt = executeQry(stImpl, hardParseQry);
			double loginCnt = executeQry(stImpl, logonsQry);
			double execCount = executeQry(stImpl, executeCountQry);
			double transactionsCount = executeQry(stImpl, transactionsQry);
			double sumCommits = executeQry(stImpl, sumCommitsQry);


			ArrayList quercioResultList = null;

			// There is no baseline yet, so each of the measureCount slots gets -5; the raw values
			// read above still become the baseline at the end.
			if (isFirstTime)
			{
				isFirstTime = false;
				quercioResultList = new ArrayList();
				for (int i = 0; i < measureCount; i++)
				{
					quercioResultList.add(new Double(-5));
				}
			}
			else
			{

				// Index i of prevList holds the i-th counter read above, so each getDiff call
				// pairs a fresh value with its own previous value.
				if (prevList != null && prevList.size() > 0)
				{
					double prevRedoSize = ((Double) prevList.get(0)).doubleValue();
					double prevLogicalReads = ((Double) prevList.get(1)).doubleValue();
					double prevBlockChanges = ((Double) prevList.get(2)).doubleValue();
					double prevPhysicalReads = ((Double) prevList.get(3)).doubleValue();
					double prevUserCalls = ((Double) prevList.get(4)).doubleValue();
					double prevParse = ((Double) prevList.get(5)).doubleValue();
					double prevHardParse = ((Double) prevList.get(6)).doubleValue();
					double prevLogins = ((Double) prevList.get(7)).doubleValue();
					double prevExecutions = ((Double) prevList.get(8)).doubleValue();
					double prevRollbacks = ((Double) prevList.get(9)).doubleValue();
					double prevCommitsAndRollbacks = ((Double) prevList.get(10)).doubleValue();

					double diffUserRdos = getDiff(userReDo, prevRedoSize);
					double diffLogReadCnt = getDiff(logReadCnt, prevLogicalReads);
					double diffBlockChanges = getDiff(blockChangesCnt, prevBlockChanges);
					double diffPhysicalReadCnt = getDiff(physicalReadCnt1, prevPhysicalReads);
					double diffUserCalls = getDiff(userCallsCnt, prevUserCalls);
					double diffExecCnt = getDiff(execCnt, prevParse);
					double diffParseCnt = getDiff(parseCnt, prevHardParse);
					double diffLoginCnt = getDiff(loginCnt, prevLogins);
					double diffExecCount = getDiff(execCount, prevExecutions);
					double diffTransactions = getDiff(transactionsCount, prevRollbacks);
					double diffSumCommits = getDiff(sumCommits, prevCommitsAndRollbacks);


					// Only a positive redo delta is scaled, so a -5 from getDiff stays -5.
					// Example: 3145728 bytes now minus 1048576 before is 2097152 bytes, which is 2
					// MB.
					if (diffUserRdos > 0)
					{
						// bytes to MB
						diffUserRdos = diffUserRdos / 1048576;
					}

					// Example: those 2 MB over a timeSinceLastTest of 60 give about 0.0333; a -5
					// difference becomes about -0.083 here and is set back to -5 below.
					if (this.timeSinceLastTest > 0)
					{
						diffUserRdos = diffUserRdos / timeSinceLastTest;
						diffLogReadCnt = diffLogReadCnt / timeSinceLastTest;
						diffBlockChanges = diffBlockChanges / timeSinceLastTest;
						diffPhysicalReadCnt = diffPhysicalReadCnt / timeSinceLastTest;
						diffUserCalls = diffUserCalls / timeSinceLastTest;
						diffExecCnt = diffExecCnt / timeSinceLastTest;
						diffParseCnt = diffParseCnt / timeSinceLastTest;
						diffLoginCnt = diffLoginCnt / timeSinceLastTest;
						diffExecCount = diffExecCount / timeSinceLastTest;
						diffTransactions = diffTransactions / timeSinceLastTest;
						diffSumCommits = diffSumCommits / timeSinceLastTest;

					}
					else
					{
						// With no positive elapsed time every rate is reported as 0, including
						// those from failed reads.
						diffUserRdos = 0;
						diffLogReadCnt = 0;
						diffBlockChanges = 0;
						diffPhysicalReadCnt = 0;
						diffUserCalls = 0;
						diffExecCnt = 0;
						diffParseCnt = 0;
						diffLoginCnt = 0;
						diffExecCount = 0;
						diffTransactions = 0;
						diffSumCommits = 0;

					}

					// Any negative rate, whether from a failed read, a missing value or a counter
					// that went down, is reported as exactly -5.
					if (diffUserRdos < 0)
					{
						diffUserRdos = -5.0;
					}
					if (diffLogReadCnt < 0)
					{
						diffLogReadCnt = -5.0;
					}
					if (diffBlockChanges < 0)
					{
						diffBlockChanges = -5.0;
					}
					if (diffPhysicalReadCnt < 0)
					{
						diffPhysicalReadCnt = -5.0;
					}
					if (diffUserCalls < 0)
					{
						diffUserCalls = -5.0;
					}
					if (diffExecCnt < 0)
					{
						diffExecCnt = -5.0;
					}
					if (diffParseCnt < 0)
					{
						diffParseCnt = -5.0;
					}
					if (diffLoginCnt < 0)
					{
						diffLoginCnt = -5.0;
					}
					if (diffExecCount < 0)
					{
						diffExecCount = -5.0;
					}
					if (diffTransactions < 0)
					{
						diffTransactions = -5.0;
					}
					if (diffSumCommits < 0)
					{
						diffSumCommits = -5.0;
					}

					
					// Built in the same order as prevList.
					quercioResultList = new ArrayList();

					quercioResultList.add(new Double(diffUserRdos));
					quercioResultList.add(new Double(diffLogReadCnt));
					quercioResultList.add(new Double(diffBlockChanges));
					quercioResultList.add(new Double(diffPhysicalReadCnt));
					quercioResultList.add(new Double(diffUserCalls));
					quercioResultList.add(new Double(diffExecCnt));
					quercioResultList.add(new Double(diffParseCnt));
					quercioResultList.add(new Double(diffLoginCnt));
					quercioResultList.add(new Double(diffExecCount));
					quercioResultList.add(new Double(diffTransactions));
					quercioResultList.add(new Double(diffSumCommits));

				}
				else
				{
					// Reached when isFirstTime is already false but no baseline was stored, as
					// when an earlier run cleared the flag and then failed before saving; it
					// reports -5 like a first run.
					quercioResultList = new ArrayList();
					for (int i = 0; i < measureCount; i++)
					{
						quercioResultList.add(new Double(-5));
					}

				}

			}

			this.addNewMeasure(quercioResultList);

			// Stored only after addNewMeasure returns, so an exception there keeps the older
			// baseline.
			prevList = new ArrayList();

			prevList.add(new Double(userReDo));
			prevList.add(new Double(logReadCnt));
			prevList.add(new Double(blockChangesCnt));
			prevList.add(new Double(physicalReadCnt1));
			prevList.add(new Double(userCallsCnt));
			prevList.add(new Double(execCnt));
			prevList.add(new Double(parseCnt));
			prevList.add(new Double(loginCnt));
			prevList.add(new Double(execCount));
			prevList.add(new Double(transactionsCount));
			prevList.add(new Double(sumCommits));

			// The finally block calls these again on the same objects.
			this.closeStmt(stImpl);
			this.closeConn(conn);

		}
		catch (Exception e)
		{
			// Any failure is printed and logged; no measure is added unless addNewMeasure was
			// already reached.
			e.printStackTrace();
			this.logToErrorFile("[TibTranWrkldTest_ex] compute Measure()", "Exception ", e.toString());
		}
		finally
		{
			closeStmt(stImpl);
			closeConn(conn);
		}
	}


	// Returns the first column of the last row of the query, or -5.0 on failure.
	private double executeQry(Statement stmt, String query)
	{
		ResultSet resultSet = null;
		// Stays -5.0 when the query returns no row.
		double result = -5.0;
		try
		{
			// Checks the shared field, not a parameter, so it relies on computeMeasures having
			// connected first.
			if (conn == null)
			{
				System.out.println("TibTranWrkldTest_ex Connection is null" + " targetHost:" + targetHost + " CurrentTime:" + new Date());
				this.logToErrorFile("Error  :", entity, " executeQry() Connection is null" + " targetHost:" + targetHost + " reportingName :" + reportingName+" Port :" + portNo+" SID :" + tibSid);
				return result;
			}
			if (stmt == null)
			{
				try
				{
					stmt = conn.createStatement();
				}
				catch (Exception e)
				{
					this.logToErrorFile("Error :", "TibTranWrkldTest_ex executeQry() Failed to Create Statement" + " targetHost:" + targetHost + "  reportingName :" + reportingName+" Port :" + portNo+" SID :" + tibSid, e.toString());
					e.printStackTrace();
					this.closeConn(conn);
					return result;
				}
			}
			resultSet = stmt.executeQuery(query);
			// Each row overwrites result, so with several rows the last one wins; every query
			// above filters on one name or sums, giving one row.
			while (resultSet.next())
			{

				result = resultSet.getDouble(1);

			}
			this.closeRs(resultSet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			closeRs(resultSet);
		}
		return result;
	}

	/**
	 * Returns current minus previous only when both are non-negative, so -5 on either side gives
	 * -5, while a counter that went down gives a negative value the caller clamps. Example: 500
	 * after 420 gives 80; -5 after 420 gives -5.
	 */
	private double getDiff(double currVal, double prevVal)
	{
		double retVal = -5.0;
		if (currVal >= 0 && prevVal >= 0)
		{
			retVal = currVal - prevVal;
		}
		return retVal;
	}
	/**
	 * Close errors are ignored without printing, unlike the other two close helpers.
	 */
	private void closeRs(ResultSet rs)
	{
		if (rs != null)
		{
			try
			{
				rs.close();
				rs = null;
			}
			catch (Exception e)
			{
			}
		}
	}

	/**
	 * Prints but does not rethrow any Throwable, so cleanup never aborts the caller.
	 */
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

	/**
	 * Assigning null affects only the parameter, so the conn field keeps its reference after
	 * closing.
	 */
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
	 * Runs one measurement from command-line parameters; a new instance is on its first run, so it
	 * reports only -5 values.
	 */
	public static void main(String[] args)
	{
		TibTranWrkldTest test= new TibTranWrkldTest(args);
		Hashtable measures=new Hashtable();
		test.computeMeasures(measures);
	}
}
