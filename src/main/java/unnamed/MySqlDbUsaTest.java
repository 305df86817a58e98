/*
 * Reports the size in megabytes of each MySQL schema on the target, one measure per schema. The
 * constructor turns the db, user and password parameters into a JDBC URL and connection
 * properties; computeMeasures connects, runs one information_schema query grouped by schema, and
 * adds one single-value row per result, closing the result set, statement and connection
 * afterwards.
 */
package unnamed;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;

public class MySqlDbUsaTest extends GenericTest {

	private String dbName = "";
	private String userName = "";
	private String password = "";
	private String debugFlag = "";
	private	String mysqlURL = "";
	private Properties props = null;

	public MySqlDbUsaTest(String[] args)
	{
		super(args);
		
		setMeasureCount(1);
		props = new Properties();

		dbName = getValueForParam("db");
		userName = getValueForParam("userName");
		password = getValueForParam("password");
		debugFlag = getValueForParam("debug");

		// Parameters given as null, NULL or none in any case become empty strings, so the URL then
		// has an empty database segment and the login uses an empty user or password.
		if (dbName == null
		|| dbName.equalsIgnoreCase("NULL")
		|| dbName.equalsIgnoreCase("none"))
			dbName = "";
		if (userName == null
		|| userName.equalsIgnoreCase("NULL")
		|| userName.equalsIgnoreCase("none"))
			userName = "";
		if (password == null
		|| password.equalsIgnoreCase("NULL")
		|| password.equalsIgnoreCase("none"))
			password = "";

		mysqlURL = "jdbc:mysql://" + targetHost + ":" + portNo + "/" + dbName + "?serverTimezone=UTC";

		// Debug output is on only for true or yes, in any case.
		if (debugFlag == null)
			debug = false;
		else if ((debugFlag != null)
		&& (debugFlag.equalsIgnoreCase("true")
		|| debugFlag.equalsIgnoreCase("yes")))
			debug = true;
		else
			debug = false;
		
		props.setProperty("user",userName);
		props.setProperty("password",password);
	}

	public void computeMeasures(Hashtable frameworkInfo)
	{
		Connection conn = null;
		Statement stmt=null;
		ResultSet rs=null;
		Hashtable	dburl = new Hashtable();
		String sqlStr = null;

			// Query to get the DB Usage
		StringBuffer dbUsage = new StringBuffer("SELECT table_schema ");
		dbUsage.append("\""+"egsample"+"\"");
		// Sizes are summed per schema and divided twice by 1024, so 5242880 bytes of data and
		// index give 5.0 MB.
		dbUsage.append(" ,sum( data_length + index_length ) / 1024 /1024 \"Data Base Size in MB\"");
		dbUsage.append(" ,sum( data_free )/ 1024 / 1024 \"Free Space in MB\" FROM information_schema.TABLES ");
		dbUsage.append("GROUP BY table_schema");
		sqlStr = dbUsage.toString();
		
		String driverName = "com.mysql.cj.jdbc.Driver"; // MySQL Connector/J driver
		
		try
		{
			// Register the JDBC driver for MySQL.
			Class.forName(driverName);
			conn = DriverManager.getConnection(mysqlURL, props);

				// Now we create a statement and execute it to obtain the DB related data
			stmt = conn.createStatement();
			rs = stmt.executeQuery(sqlStr);
			while (rs.next())
			{
				// Column 1 names the schema and becomes the row key for addNewMeasure.
				String schema_name=rs.getString(1);
				String	dbSizeInMB=rs.getString(2);
				String freeSpaceInMB=rs.getString(3);

				// A schema holding only views has no summed size; it is reported as 0.
				if (dbSizeInMB == null)
					dbSizeInMB = "0";

				ArrayList tempList = new ArrayList();
				// new Double(String) throws NumberFormatException on text; that ends the
				// loop and reaches the generic catch.
				tempList.add(new Double(dbSizeInMB));

				if(debug)
				System.out.println("[MySqlDbUsaTest]"+"====>tempList............"+tempList);

				addNewMeasure(schema_name, tempList);
			}
			// These closes run again in finally; closing an already closed JDBC result set,
			// statement or connection has no effect.
			closeRS(rs);
			closeST(stmt);
			closeConn(conn);
		}
		catch (SQLException e)
		{
			// Connection and query failures are only printed to standard output; other errors,
			// including a missing driver class, go to the error file.
			System.out.println("Could not connect to the database: " + e.getMessage());
		}
		catch (Exception e)
		{
			logToErrorFile("[MySqlDbUsaTest]" + " compute Measure()", "Exception while uploading ", e.toString());
		}
		finally
		{
			try
			{
				closeRS(rs);
				closeST(stmt);
				closeConn(conn);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Each close helper ignores null and swallows any exception from close, so one failing close
	 * does not stop the others.
	 */
	void closeRS(ResultSet tempRS)
	{
		try
		{
			if (tempRS != null)
				tempRS.close();
			tempRS = null;
		} catch (Exception e)
		{
			tempRS = null;
		}
	}

	void closeST(Statement tempST)
	{
		try
		{
			if (tempST != null)
				tempST.close();
			tempST = null;
		} catch (Exception e)
		{
			tempST = null;
		}
	}

	void closeConn(Connection tempConn)
	{
		try
		{
			if (tempConn != null)
				tempConn.close();
			tempConn = null;
		} catch (Exception e)
		{
			tempConn = null;
		}
	}

	/**
	 * Runs a single collection with an empty framework table.
	 */
	public static void main(String args[])
	{
		Hashtable gvd = new Hashtable();
		MySqlDbUsaTest dbusage = new MySqlDbUsaTest(args);
		dbusage.computeMeasures(gvd);

	}	// End of main

}	// End of MySqlDbUsaTest Class
