/*
 * Tracks user commits and rollbacks from v$sysstat and reports on each call how many of each
 * happened since the previous call and what share of them were rollbacks. Each computeMeasures
 * call opens and closes its own connection and reads both counters with one query. It keeps the
 * raw totals in prevCommits and prevRollbacks as the baseline for the next call.
 */
package unnamed;

import com.tmax.tibero.jdbc.ext.TbDataSource;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

public class TibTransTest extends GenericTest
{

	private String tibSid="";
	private String username ="";
	private String password ="";
	/**
	 * Start at -5 and are replaced only after a measure is added, so a run that fails keeps the
	 * earlier baseline.
	 */
	private double prevRollbacks=-5.0;
	private double prevCommits=-5.0;

	private String transQuery="";
	private boolean isFirstTime=true;

	public TibTransTest(String[] args)
	{
		super(args);

		this.setMeasureCount(measureCount);

		username = getValueForParam("username");
		password = getValueForParam("password");
		tibSid = getValueForParam("tibero_sid");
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


		// One query fetches both counters as name and value rows; the loop in computeMeasures
		// tells them apart by name.
		transQuery = "SELECT NAME, VALUE FROM V$SYSSTAT "
		+ "WHERE NAME IN ('the number of user commits performed'"
		+ ",'user rollbacks')";
	}

	/** Reports the commits and rollbacks since the previous run and the
	  * percentage of rollbacks among them; the first run reports -5.
	  * @param measures not used
	  */
	public void computeMeasures(Hashtable measures)
	{

		Connection con=null;
		Statement stmt=null;
		ResultSet rs=null;

		double commitsDiff=0;
		double rollbackDiff=0;
		double rollbackPercent=0;

		try
		{

			String connURL = "jdbc:tibero:thin:@" + "" + targetHost + ":" + portNo +":"+ tibSid;
			System.out.println("URL::"+connURL);
			TbDataSource dataSource = new TbDataSource();
			dataSource.setURL(connURL);
			dataSource.setUser(username);
			dataSource.setPassword(password);

			System.out.println("Bef Connection");
			try
			{
				con = dataSource.getConnection();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			if (con == null)
			{
				// logError
				this.logToErrorFile("Error  :", entity, "Connection is null" + " targetHost:" + targetHost + " reportingName :" + reportingName+" Port :" + portNo+" SID :" + tibSid);
				return;
			}
			try
			{
				stmt=con.createStatement();
			}
			catch(Exception e)
			{
				// logError
				this.logToErrorFile("Error :", entity+" Failed to Create Statement" + " targetHost:" + targetHost + " reportingName :" + reportingName+" Port :" + portNo+" SID :" + tibSid, e.toString());
				e.printStackTrace();
				this.closeConn(con);
				return;
			}
			rs=stmt.executeQuery(transQuery);
			// A counter whose row is missing stays 0.
			double commits=0;
			double rollbacks=0;
			while(rs.next())
			{
				// "the number of user commits performed" VS "user rollbacks"
				String key=rs.getString(1);
				if( key.equalsIgnoreCase("the number of user commits performed") )
				{
					commits=rs.getDouble(2);
				}
				else if(key.equalsIgnoreCase("user rollbacks"))
				{
					rollbacks=rs.getDouble(2);
				}
			}

			// Closed here on the success path; the finally block repeats the calls.
			this.closeRs(rs);
			this.closeStmt(stmt);
			this.closeConn(con);

			if(isFirstTime)
			{
				commitsDiff=-5.0;
				rollbackDiff=-5.0;
				rollbackPercent=-5.0;
				isFirstTime=false;
			}
			else
			{
				// getDiff gives 0 rather than a negative value when the counter went down or no
				// baseline exists.
				commitsDiff=getDiff(commits,prevCommits);
				rollbackDiff=getDiff(rollbacks,prevRollbacks);
				if( commitsDiff < 0 || rollbackDiff < 0)
				{
					rollbackPercent=-5.0;
				}
				else
				{
					double totcommitsRollbacks=commitsDiff+rollbackDiff;
					// No commits or rollbacks in the interval gives 0 rather than a division by
					// zero. Example: 90 commits and 10 rollbacks give 10 / 100 * 100 = 10 percent.
					if(totcommitsRollbacks == 0)
					{
						rollbackPercent=0;
					}
					else
					{
						rollbackPercent=(rollbackDiff/(totcommitsRollbacks))*100;
					}
				}
			}

			ArrayList quercioResultList=new ArrayList();
			quercioResultList.add(new Double(commitsDiff));
			quercioResultList.add(new Double(rollbackDiff));
			quercioResultList.add(new Double(rollbackPercent));

			this.addNewMeasure(quercioResultList);

			// Saved after addNewMeasure, so an exception there leaves the baseline unchanged.
			prevCommits=commits;
			prevRollbacks=rollbacks;

		}
		catch(Exception e)
		{
			e.printStackTrace();
			// logError
			this.logToErrorFile("Error  :", entity+" ComputeMeasures() "+ "exception while uploading"+ " targetHost:" + targetHost + " reportingName :" + reportingName+" Port :" + portNo+" SID :" + tibSid, e.toString());
		}
		finally
		{
			this.closeRs(rs);
			this.closeStmt(stmt);
			this.closeConn(con);
		}
	}

	/**
	 * Returns the rise from prevVal to currVal, and 0 when prevVal is negative, as with the -5
	 * start value, or when the counter fell. Example: 1200 after 1150 gives 50; 1000 after 1150
	 * gives 0.
	 */
	private double getDiff(double currVal,double prevVal)
	{
		double retVal=0;
		if( prevVal >= 0 && currVal >= prevVal)
		{
			retVal=currVal-prevVal;
			if( retVal < 0)
			{
				retVal=-5.0;
			}
		}
		return retVal;
	}

	private void closeRs(ResultSet rs)
	{
		if( rs != null)
		{
			try
			{
				rs.close();
				rs=null;
			}catch(Exception e){}
		}
	}

	private void closeStmt(Statement stmt)
	{
		if( stmt != null)
		{
			try
			{
				stmt.close();
				stmt=null;
			}catch(Exception e)
			{
				e.printStackTrace();
			}
			catch(Throwable t)
			{
				t.printStackTrace();
			}
		}
	}

	private void closeConn(Connection conn)
	{
		if( conn != null)
		{
			try
			{
				conn.close();
				conn=null;
			}catch(Exception e)
			{
				e.printStackTrace();
			}
			catch(Throwable t)
			{
				t.printStackTrace();
			}
		}
	}

	public static void main(String[] args)
	{
		// One run from a new instance is a first run, so it reports -5 for all three measures.
		TibTransTest test= new TibTransTest(args);
		Hashtable measures=new Hashtable();
		test.computeMeasures(measures);
	}
}
