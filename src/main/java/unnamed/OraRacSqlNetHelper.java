/*
 * Runs one Oracle thin-JDBC connection and query on a background thread started by the
 * constructor, using the fields of the OraRacSqlNetTest it was given. It writes connection and
 * query availability, their times, the row count and the overall response time back onto that
 * test. NAME and value columns go into names and values, and ddString keeps a stack trace on
 * failure. Callers poll done to learn when the thread has finished.
 */
package unnamed;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Properties;

public class OraRacSqlNetHelper extends Thread
{
	/**
	 * Set true on each path through run that ends normally or with an Exception, so a waiting
	 * caller can stop polling.
	 */
	public boolean done = false;
	private OraRacSqlNetTest test = null;
	public ArrayList names = null;
	public ArrayList values = null;
	public String ddString = "";

	public OraRacSqlNetHelper(OraRacSqlNetTest test)
	{
		this.test = test;
		// The thread starts here, so the test's host, port, credentials and query must already be
		// set.
		start();
	}

	@Override
	public void run()
	{
		Statement stmt =null;
		ResultSet rs =null;
		Connection dbConn = null;
		try
		{
			long t1 = System.currentTimeMillis();
			
			try
			{
				String url = "";
				Properties props = new Properties();
				props.put("user", test.userName);
				props.put("password", test.userPasswd);
				// A service name uses the "@//host:port/service" form; otherwise the SID form
				// "@host:port:sid" is used.
				if(test.service)
				{
					url = "jdbc:oracle:thin:@//"+test.targetHost + ":" + test.portNo + "/" + test.serviceName;
				}	
				else
				{
					url = "jdbc:oracle:thin:@"+test.targetHost + ":" + test.portNo + ":" + test.oraSid;
				}	
				dbConn = newConnection(url, props);
			}
			catch(Exception e)
			{
				test.dbConnAvailable = 0;
				test.dbConnTime = -5;
				done = true;
			}

			// newConnection returns null instead of throwing, so this is the usual failure path:
			// -5 marks the connect time as unavailable.
			if(dbConn == null)
			{
				test.dbConnAvailable = 0;
				test.dbConnTime = -5;
				done = true;
				return;
			}

			long t2 =0;
			if (dbConn != null)
			{
				test.dbConnAvailable =100;
				t2 = System.currentTimeMillis();
				// Connect time in seconds: 1500 ms gives 1.5. t2 is then reset so the query time
				// excludes the connect.
				test.dbConnTime = (double) (t2-t1)/1000.0;
				t2 = System.currentTimeMillis();
				stmt = dbConn.createStatement();
				if(stmt!=null)
				{
					rs = stmt.executeQuery(test.queryStmt);
				}
			}
			if (rs != null)
			{
				test.noOfRecords = 0;
				test.qryProAvailable = 100;
				long t3 = System.currentTimeMillis();
				test.qryExeTime = (double) (t3-t2)/1000.0;
				names = new ArrayList();
				values = new ArrayList();
				try
				{
					while(rs.next())
					{
						String sname = rs.getString("NAME");
						double value = rs.getDouble("value");
						names.add(sname);
						values.add(new Double(value));
						test.noOfRecords++;
					}
				}
				catch(Exception e)
				{
					// A read failure resets the count but leaves names and values with the rows
					// read so far.
					test.noOfRecords = 0;
				}
			}
			else
			{
				test.qryProAvailable = -5;
				test.qryExeTime = -5;
			}
			if(test.dbConnAvailable == 100 && test.qryProAvailable == 100)
			{
				test.availability = 100;
			}
			else
			{
				test.availability = 0;
			}
			rs.close();
			stmt.close();
			dbConn.close();
			t2 = System.currentTimeMillis();
			if(test.availability == 100)
			{
				// Covers connect, query, row reading and closing, all measured from t1.
				test.responseTime = (double) (t2-t1)/1000.0;
			}
			else
			{
				test.responseTime = -5;
			}
			done = true;
		}
		catch (Exception e)
		{
			try{if(rs!=null){rs.close();}}catch(Exception e1){}
			try{if(stmt!=null){stmt.close();}}catch(Exception e1){}
			try{if(dbConn!=null){dbConn.close();}}catch(Exception e1){}
			// On an exception the lists are cleared so callers see no partial values.
			names = null;
			values = null;
			done = true;
			ddString=EgInstallInfo.getStackTraceAsString(e);		
		}
	}

	/**
	 * Loads the Oracle driver by name and connects. On any failure it stores the stack trace in
	 * ddString and returns null. The extra message is printed only when the failed attempt took at
	 * least 60 seconds.
	 */
	private Connection newConnection(String url, Properties props) throws SQLException
	{
		   Connection con = null;
		   long t1 = System.currentTimeMillis();
		   try
		   {
			   Class.forName("oracle.jdbc.driver.OracleDriver");
			   con = DriverManager.getConnection(url, props);
		   }
		   catch(Exception e)
		   {
			System.out.println("Error "+((" while getting connection for ORA SQLNET Test...")+(e.getMessage())));
			ddString=EgInstallInfo.getStackTraceAsString(e);
			long t2 = System.currentTimeMillis();
			if( (t2-t1)>= (1000*60)) 
			{ 
			  System.out.println("ORA SQLNET  test got stuck while getting connection...");
			  t1 = t2;
			}		
			return null;
		   }
		
		return con;
	} 
}
