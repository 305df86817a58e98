/*
 * Checks that a PostgreSQL database accepts a connection and answers a query, and times each step.
 * The constructor builds the URL and connection properties from the configured credentials and SSL
 * flag and chooses the query. computeMeasures connects, runs the query, counts the rows, and
 * reports either two or seven values depending on measureCount. The stack trace of each failed
 * connection is kept in pgNetAvaDDList, which PgNetTest_DD uploads as drill-down for availability
 * and freeTest clears.
 */
package unnamed;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;

public class PgNetTest extends GenericTest{

	private String pgsqlURL 	= ""; 
	private String pgsqlUser 	= "";
	private String pgsqlPW		= "";
	private String pgsqlDbName 	= "";
	private String query = "";
	private String ssl 			= "false";
	private String debugFlag	= "";
	private String pgsqlDriver 	= "";

	private Properties props = null;
	private boolean debug = false;
	/**
	 * Gains one stack trace per failed connection and is reset only by freeTest.
	 */
	public ArrayList pgNetAvaDDList = new ArrayList();

	public PgNetTest(String[] argv) 
	{
		super(argv);
		this.setMeasureCount(this.measureCount);
		props = new Properties();

		pgsqlUser 	= getValueForParam("username");
		pgsqlPW  	= getValueForParam("password");
		pgsqlDbName = getValueForParam("dbName");
		debugFlag = getValueForParam("debug");
		query = getValueForParam("query");
		ssl = getValueForParam("ssl");

		pgsqlDriver = "org.postgresql.Driver";

		if ((pgsqlUser != null) && 
				(!pgsqlUser.equalsIgnoreCase("NULL")) &&
				(!pgsqlUser.equalsIgnoreCase("none")) 
				) 
		{
			pgsqlUser = pgsqlUser + "";
		} 
		else 
		{
			pgsqlUser = "";
		}

		if ((pgsqlDbName != null) && 
				(!pgsqlDbName.equalsIgnoreCase("NULL")) &&
				(!pgsqlDbName.equalsIgnoreCase("none")) 
				) 
		{
			pgsqlDbName = pgsqlDbName + "";
		} 
		else 
		{
			pgsqlDbName = "";
		}

		if ((pgsqlPW != null) && 
				(!pgsqlPW.equalsIgnoreCase("NULL")) &&
				(!pgsqlPW.equalsIgnoreCase("none")) 
				) 
		{
			pgsqlPW = pgsqlPW + "";
		} 
		else 
		{
			pgsqlPW = "";
		}
		
		// A missing, blank or none query falls back to listing pg_tables, so the probe always has
		// a query to run.
		if ((query == null) ||
		(query.trim().length()==0) || 	
		(query.equalsIgnoreCase("none"))
		) 
		{
           	query="select * from pg_tables";
		}

		pgsqlURL = "jdbc:postgresql://" + targetHost + ":" + portNo + "/"	+ pgsqlDbName;
		
		props.setProperty("user", pgsqlUser);
		props.setProperty("password", pgsqlPW);
		if(ssl != null && ssl.equalsIgnoreCase("true"))
 		{
			props.setProperty("ssl", ssl);
 		}
		
		System.out.println("entity :==> measureCount :"+this.measureCount);
 	}

	public void computeMeasures(Hashtable instanceDetails)
	{
			ArrayList measureList = new ArrayList();
        	Connection con = null;
        	Statement st = null;
			ResultSet rs = null;
			
			try{
		    	// Each value stays at -5 when its step does not run. availability starts at 0 and
		    	// becomes 100 only once a connection opens.
		    	double availability = 0;
				double connectionTime = -5;
				double queryResponseTime = -5;
				double connection = -5;
				double queryProcessed = -5;
				double rowRetrieved = -5;
				int rsNumRows = -5;

				Class.forName(pgsqlDriver);
				System.out.println(this.entity +" Query : " +query);
				
				// startTime is taken before connecting, so connectionTime and responseTime both
				// include the connect. Example: a connection that opens 250 ms after start gives
				// connectionTime 0.25.
				long startTime = System.currentTimeMillis();				
				try
				{
	    				con = DriverManager.getConnection(pgsqlURL, props);
    			}
				catch (Exception e)
				{
					String pgNetTestStackTrace = EgInstallInfo.getStackTraceAsString(e);
					pgNetAvaDDList.add(pgNetTestStackTrace);
					System.out.println("pgNetDDList : "+pgNetAvaDDList);
					
				}
				if (con != null)
				{
					long endTime = System.currentTimeMillis();
					connectionTime = (endTime - startTime)/1000.0;	
					connection = 100;
		  	availability = 100;
					long	startQryProTime = System.currentTimeMillis();
					
					try{
					st = con.createStatement();
					}catch(Exception e){
					}
					System.out.println("startQryProTime::" + startQryProTime);
					// If createStatement failed, st is null, the query is skipped, and
					// queryProcessed is reported as 0.
					if(st!=null)
					{
						try{
						rs = st.executeQuery(query);
						}catch(Exception e){
							rs = null;
						}
					}
					if(rs!=null)
					{
						// queryResponseTime covers only executeQuery, not reading the rows. The
						// rows are then counted one by one, and an error while reading sets the
						// count to 0.
						long	endQryProTime	= System.currentTimeMillis();
						queryResponseTime = (endQryProTime - startQryProTime) / 1000.0;
						queryProcessed = 100;
						rsNumRows = 0;
						try{
  				      while (rs.next()) 	rsNumRows++;
  				    }catch(Exception ee){
				      rsNumRows = 0;
				    }
					}else{
						// On this path rsNumRows stays at -5 when a connection opened.
						queryProcessed = 0;
						queryResponseTime = -5.0;
					}
				}
				else
				{
					connection = 0;
				}
				
				long	endTime2 = System.currentTimeMillis();
				double responseTime;
 	// responseTime runs from before the connect until after the rows are counted. Example: done
 	// 1200 ms after start gives 1.2. Without a connection it is -5.
 	if(availability == 100) 
				{
					responseTime = (endTime2 - startTime)/1000.0;
				}
				else 
				{
					responseTime = -5;
				}
				
				
				measureList.add(new Double(availability));
			 measureList.add(new Double(responseTime));
			 
			 // Only when measureCount is above 2 are the five detail values added, in this fixed
			 // order after availability and response time.
			 if (measureCount > 2) {
  			measureList.add(new Double(connection));
				measureList.add(new Double(connectionTime));
				measureList.add(new Double(queryProcessed));
				measureList.add(new Double(queryResponseTime));
				measureList.add(new Double(rsNumRows));
			 }
				System.out.println("[PgNetTest]====> measureList====>" + measureList);
				this.addNewMeasure(measureList);

				closeRS(rs);
				closeST(st);
				closeConn(con);
			}
			catch(Exception e)
			{
				logToErrorFile("ERROR", entity+" compute Measure() targetHost :"+this.targetHost+" reportingName :"+reportingName+" Port :"+ this.portNo, e.toString());
				e.printStackTrace();
			}
			finally
			{
				try {
					closeRS(rs);
					closeST(st);
					closeConn(con);
				} catch (Exception ee) {
					ee.printStackTrace();
				}
			}
	}

	/**
	 * The close helpers accept null and swallow close errors, so closing in both the try and the
	 * finally blocks is harmless.
	 */
	void closeRS(ResultSet rs)
	{
		try {
			if(rs!=null)
				rs.close();
			rs = null;
		} catch (Exception e) {
			rs = null;
		}
	}
	void closeST(Statement st)
	{
		try {
			if(st!=null)
				st.close();
			st = null;
		} catch (Exception e) {
			st = null;
		}
	}
	void closeConn(Connection con)
	{
		try {
			if(con!=null)
				con.close();
			con = null;
		} catch (Exception e) {
			con = null;
		}
	}

	public void freeTest()
	{
		pgNetAvaDDList = new ArrayList();
	}
	//test
	public static void main(String args[])
	{
		// Runs one probe with the given arguments.
		PgNetTest test = new PgNetTest(args);

		test.computeMeasures(new Hashtable());
	}

}
