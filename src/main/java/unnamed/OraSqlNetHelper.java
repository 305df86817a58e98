/*
 * Runs one Oracle SQL*Net probe on its own thread and writes the results straight into the owning
 * OraSqlNetTest's fields. run builds a thin-driver URL, connects through newConnection, times a
 * first query to judge query availability, runs a second query for NAME/value pairs, and sets
 * overall availability and response time. Failures show as -5 values or 0 availability, and
 * ddString keeps a stack trace. done becomes true once run finishes, whether it succeeds or fails.
 */
package unnamed;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Properties;

public class OraSqlNetHelper extends Thread  
{
	public boolean done = false;
	private OraSqlNetTest test = null;

	public ArrayList names = null;
	public ArrayList values = null;
	public String ddString = "";

	/**
	 * The thread starts as soon as the helper is built, so the test's host, port, SID, credentials
	 * and queries must already be set.
	 */
	public OraSqlNetHelper (OraSqlNetTest pTest)
	{
		test = pTest;
		start ();
	}

   	public void run ()
   	{
		Statement stmt = null;
		ResultSet rs = null;

		Connection dbOraConn = null;
		String connectionUrl = "";
		long responseTimeBegin = 0;

		// Three URL forms: //host:port/service for a service name, host:port/sid for a
		// non-container pluggable database, otherwise the classic host:port:sid form.
		if(test.service)
		{
			connectionUrl = new String ("jdbc:oracle:thin:@//"+test.targetHost+":"+test.portNo +"/"+test.serviceName);
		}
		else if(test.isMultitenantDb && !test.isCDB)
		{
			connectionUrl = "jdbc:oracle:thin:@"+test.targetHost+":"+test.portNo +"/"+test.oraSid;
		}
		else
		{
			connectionUrl = "jdbc:oracle:thin:@"+test.targetHost+":"+test.portNo +":"+test.oraSid;
		}

      	try
      	{
			long startTime = System.currentTimeMillis ();

			Properties properties = new Properties();
			properties.put("user", test.userName);
			properties.put("password", test.userPasswd);

			try
			{
				dbOraConn = newConnection (connectionUrl,properties);

				// retry with the SID as a service name
				if ((dbOraConn == null) && (connectionUrl.indexOf("/") < 0))
				{
					connectionUrl = "jdbc:oracle:thin:@"+test.targetHost+":"+test.portNo +"/"+test.oraSid;
					// The clock restarts so connect time excludes the failed first attempt.
					startTime = System.currentTimeMillis ();
					dbOraConn = newConnection (connectionUrl,properties);
					if(null != dbOraConn)
					{
						// Switching the test to service mode lets later probes build the service
						// URL directly.
						test.service = true;
						test.serviceName = test.oraSid;
					}
				}
			}
			catch (Exception ex)
			{
				test.dbConnAvailable = 0;

				test.dbConnTime = -5.0;
				done = true;
			}
			// newConnection returns null instead of throwing, so this is the usual failure path.
			if(null == dbOraConn)
			{
				test.dbConnAvailable = 0;
				test.dbConnTime = -5.0;
				done= true;
				return;
			}
			if	(dbOraConn != null)
			{
				test.dbConnAvailable = 100;
				long endTime = System.currentTimeMillis();

				// Elapsed milliseconds become seconds, e.g. 1500 ms gives 1.5.
				test.dbConnTime = ((double) (endTime - startTime)) / 1000.0;

				responseTimeBegin = System.currentTimeMillis();
				stmt = dbOraConn.createStatement();
				if (stmt != null)
				{
					rs = stmt.executeQuery (test.resQueryStmt);
				}	
			}
			if (rs != null)
			{
				test.noOfRecords = 0;
				test.qryProAvailable = 100;
				long endTime = System.currentTimeMillis();

				test.qryExeTime = ((double) (endTime - responseTimeBegin)) / 1000.0;

				try
				{
					// Rows are only counted; a read error resets the count to zero but query
					// availability stays 100.
					while (rs.next ())
					{
						test.noOfRecords++;
					}
				}
				catch (Exception exp)
				{
		//Unable To Retrieve No of records specified
					test.noOfRecords = 0;
				}
			}
			else
			{
				test.qryProAvailable = -5;

				test.qryExeTime = -5.0;
			}
			rs = null;
			
			if (dbOraConn != null)
			{
				// Running a new query on the same Statement closes the first result set, as JDBC
				// requires.
				rs = stmt.executeQuery (test.queryStmt);
			}

			if (rs != null)
			{
				names = new ArrayList ();
				values = new ArrayList ();

				try
				{
					while (rs.next ())
					{
						// names and values stay index-aligned, one entry each per row; a read
						// error keeps the rows read so far.
						String name = rs.getString("NAME");
						double value = rs.getDouble("value");

						names.add (name);
						values.add (new Double (value));
					}
				}
				catch (Exception exp)
				{
		//Unable To Retrieve
				}
			}			
			// Overall availability needs both a connection and a successful first query.
			if ((test.dbConnAvailable == 100) && (test.qryProAvailable == 100))
			{
				test.availability = 100;
			}			
			else
			{
				test.availability = 0;
			}
			rs.close();
			stmt.close();
			dbOraConn.close();
 	
			long endTime = System.currentTimeMillis ();

			if (test.availability == 100)
			{
				// Response time spans from the connection start through both queries and the
				// closes.
				test.responseTime = ((double) (endTime - startTime)) / 1000.0; 
			}
			else
			{
				test.responseTime = -5.0;
			}
			done = true;
      	}
     	catch (Exception exp)
     	{
			System.out.println ("OraSqlNetTest failed "+ exp.toString ()+" "+connectionUrl+" "+test.userName);

			try
			{
				if (rs != null)
					rs.close ();
			}
			catch (Exception ex) {}
			try
			{
			if (stmt != null)
				stmt.close ();
			}				
			catch (Exception ex){}

			try
			{
				if (dbOraConn != null)
					dbOraConn.close ();
			}
			catch (Exception ex) {}
			// Clearing the lists means no name/value data is reported after a failure.
			names = null;
			values = null;

			done = true;
			ddString = EgInstallInfo.getStackTraceAsString(exp);
     	}
   	}

	/**
	 * Loads the Oracle driver by class name and returns null on any failure, recording the stack
	 * trace in ddString; the 60-second check only logs that the attempt was slow.
	 */
	private Connection newConnection (String connectionUrl, Properties connProperties) throws SQLException 
	{
		Connection dbOraConn = null;
		long startTime = System.currentTimeMillis();

		try {
				Class.forName ("oracle.jdbc.driver.OracleDriver");
				return DriverManager.getConnection(connectionUrl,connProperties); 
			}
		catch (Exception exception) {
			// log error
			System.out.println("Error  while getting connection for ORA SQLNET Test..." + exception.getMessage());
			ddString = EgInstallInfo.getStackTraceAsString(exception);
			
			long endTime = System.currentTimeMillis ();
			if (((endTime - startTime) >= 60*1000))
			{
				System.out.println("ORA SQLNET  test got stuck while getting connection...");
				endTime = endTime;
			}
		}
		return null;	
	}
}
