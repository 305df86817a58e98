/*
 * Reports undo space usage for each undo tablespace of a Tibero database. The constructor reads
 * the credentials and SID from the test parameters. computeMeasures opens a thin JDBC connection
 * through TbDataSource and queries V$UNDO_FREE_SPACE. For each row with a positive total size, it
 * adds total, used and free MB plus free percent under the tablespace name. The three close
 * helpers run in the finally block; each skips null and only prints close failures.
 */
package unnamed;

import com.tmax.tibero.jdbc.ext.TbDataSource;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

public class TibUnUsgTest extends GenericTest
{

	private String username = "";
	private String password = "";
	private String tibSid = "";
	/**
	 * Creates a new instance of TibUnUsgTest
	 * @param args 
	 */
	public TibUnUsgTest(String[] args)
	{
		super(args);
		setMeasureCount(measureCount);

		username = getValueForParam("username");
		password = getValueForParam("password");
		tibSid = getValueForParam("tibero_sid");

		// The values null, "NULL" and "none" (any case) are all treated as not set and become
		// empty strings.
		username = ((username == null) || (username.equalsIgnoreCase("NULL")) || (username.equalsIgnoreCase("none"))) ? "" : username;
		password = ((password == null) || (password.equalsIgnoreCase("NULL")) || (password.equalsIgnoreCase("none"))) ? "" : password;
		tibSid = ((tibSid == null) || (tibSid.equalsIgnoreCase("NULL")) || (tibSid.equalsIgnoreCase("none"))) ? "" : tibSid;
	}

	public void computeMeasures(Hashtable params)
	{

		Connection jdbcConn = null;

		Statement stmt = null;
		ResultSet rs = null;
		ArrayList arlMeasures = null;
		double totalSizeInMB = 0;
		double freeSizeInMB = 0;
		double usedSizeInMB = 0;
		double freePct = 0;
		double totalSize = 0;
		double freeSize = 0;
		String tablespaceName = "";

		try
		{
			jdbcConn = null;
			stmt = null;
			rs = null;

			String theURL;
			// The URL takes the form jdbc:tibero:thin:@host:port:sid, built from the inherited
			// targetHost and portNo and the tibero_sid parameter.
			theURL = "jdbc:tibero:thin:@" + "" + targetHost + ":" + portNo + ":" + tibSid;
			System.out.println("URL::" + theURL);

		  TbDataSource datasource=new TbDataSource();
		  datasource.setURL(theURL);
		  datasource.setUser(username);
		  datasource.setPassword(password);
			System.out.println("Bef Connection");
			try
			{
				//open the connection
				jdbcConn = datasource.getConnection();
			}
			catch (Exception ce)
			{
				ce.printStackTrace();
			}

			// A failed connect was only printed above, so this null check is what stops the
			// method; the finally block still runs on the null handles.
			if (jdbcConn == null)
			{
				logToErrorFile("Error  :", entity, "Connection is null" + " targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + tibSid);
				return;
			}
			
			try
			{
			  stmt = jdbcConn.createStatement();
			}
			catch(Exception se)
			{
			  logToErrorFile("Error :", entity + " Failed to Create Statement" + " targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + tibSid, se.toString());
			  se.printStackTrace();
				closeConn(jdbcConn);
				return;
			}

			rs = stmt.executeQuery("select TS_NAME,TOTAL_SIZE,FREE_SIZE from V$UNDO_FREE_SPACE");

			while (rs.next())
			{
				tablespaceName = rs.getString(1);
				// Sizes are read as double, so a size over 2147483647 bytes (about 2 GB) still
				// fits.
				totalSize = rs.getDouble(2);
				freeSize = rs.getDouble(3);
				// A new list is made for each row, so every tablespace gets its own measure set.
				arlMeasures = new ArrayList();
				// Rows with a zero or negative total are skipped, which also keeps the percent
				// division from dividing by zero.
				if (totalSize > 0)
				{
					// sizes are reported in bytes; convert to MB
					totalSizeInMB = totalSize / 1048576.0;
					freeSizeInMB = freeSize / 1048576.0;
					usedSizeInMB = totalSizeInMB - freeSizeInMB;
					// Example: a total of 209715200 bytes is 200 MB and a free size of 52428800
					// bytes is 50 MB, giving 150 MB used and a free percent of 25.
					freePct = freeSizeInMB / totalSizeInMB * 100.0;
					// The order total, used, free, percent fixes the order of the measures.
					arlMeasures.add(new Double(totalSizeInMB));
					arlMeasures.add(new Double(usedSizeInMB));
					arlMeasures.add(new Double(freeSizeInMB));
					arlMeasures.add(new Double(freePct));
					addNewMeasure(tablespaceName, arlMeasures);
				}
			}

		}
		catch (Exception er)
		{
			er.printStackTrace();
			logToErrorFile("Error  :",	 entity + " ComputeMeasures() exception while uploading" + " targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + tibSid, er.toString());
		}
		finally
		{
			closeRs(rs);
			closeStmt(stmt);
			closeConn(jdbcConn);
		}
	}
  /**
   * Null is ignored, and any close failure is discarded without logging.
   */
  private void closeRs(ResultSet rs)
	{
  if(rs!=null)
  {
    try
    {
      rs.close();
      rs=null;
    }
    catch(Exception er2){}
  }
  }
	/**
	 * Close failures, including non-Exception throwables, are printed but not rethrown, so the
	 * later closeConn call still runs.
	 */
	private void closeStmt(Statement stmt)
	{
	  if(stmt!=null)
	  {
	    try
	    {
	      stmt.close();
	      stmt=null;
	    }
	    catch(Exception er2)
	    {
	  	er2.printStackTrace();
	    }
	  	catch(Throwable t)
	  	{
	  	    t.printStackTrace();
	  	}
	 }
	}
 private void closeConn(Connection jdbcConn)
  	{
		if (jdbcConn != null)
		{
			try
			{
				jdbcConn.close();
				jdbcConn = null;
			}
			catch (Exception se)
			{
				se.printStackTrace();
			}
			catch (Throwable t)
			{
			    t.printStackTrace();
			}
		}
  	}

	}
