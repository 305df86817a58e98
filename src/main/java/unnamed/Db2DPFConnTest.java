/*
 * Reads per-partition connection counts from the DB2 instance snapshot and reports five values for
 * each partition. The constructor reads credentials, database name and the debug flag from the
 * parameters. Each computeMeasures call opens a connection and looks up the server name once per
 * object. It then queries SNAP_GET_DBM, ordered by partition, and hands one list per partition to
 * addNewMeasure. No history is kept between runs, so the counters are reported as read.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

public class Db2DPFConnTest extends GenericTest
{
	/**
	 * Size of each list passed to addNewMeasure: total, local, remote inbound, local executing and
	 * remote executing connections, in that order.
	 */
	private static final int	MEASURES_COUNT	= 5;

	private String				user;
	private String				password;
	private String				dbName;
	private String				dbInfo;
	/**
	 * Set once the server-name lookup has been tried; after that, dbInfo is reused on every later
	 * run.
	 */
	private boolean				isValid;

	public Db2DPFConnTest(String[] massagedArgs)
	{
		super(massagedArgs);
		this.isValid = false;

		this.isDynamicInfoTest = true;
		this.setMeasureCount(MEASURES_COUNT);

		user = getValueForParam("user");
		password = getValueForParam("password");
		dbName = getValueForParam("database");

		// An absent debug parameter turns debug off. Only "true" or "yes", in any case, turns it
		// on; any other value leaves the setting from GenericTest unchanged.
		String debugStr = getValueForParam("debug");
		{
			if(debugStr == null)
				debug = false;
		}

		if((debugStr != null) && (debugStr.equalsIgnoreCase("true") || debugStr.equalsIgnoreCase("yes")))
		{
			debug = true;
		}
	}


	public void computeMeasures(Hashtable monitorData)
	{
		// Get a database connection
		Connection dbConn = null;
		Statement dbStmt = null;
		ResultSet dbRs = null;

		/*Current connection counters*/
		double curLocal_Cons = -5.0;
		double curRem_Cons_In = -5.0;
		double curLocal_Cons_In_Exec = -5.0;
		double curRem_Cons_In_Exec = -5.0;

		double  newTotalConn = -5.0;


		// A new helper and connection are made on every run, and the connection is closed at the
		// end of the method.
		DB2JdbcHelper dbConnHelper = new DB2JdbcHelper(this.targetHost, this.portNo, user, password, dbName);
		dbConn = dbConnHelper.getConnection();

		// Try connecting to the database
		if(dbConn == null)
		{
			System.out.println("Error in getting database connection");
			return;
		}
		if(!isValid){
			try{
            	// Flagged before the query runs, so a failed lookup is not tried again on later
            	// runs.
            	isValid = true;
            	String sql = "SELECT CURRENT SERVER FROM SYSIBM.SYSDUMMY1";
            	dbStmt = dbConn.createStatement();
            	dbRs = dbStmt.executeQuery(sql);
            	while(dbRs.next()){
                	dbInfo = dbRs.getString(1);
            	}
            }catch(Exception exception){
                System.out.println("Exception1 occured in Db2DPFConnTest "+exception);
            }finally{
                dbConnHelper.closeStatement(dbStmt);
                dbConnHelper.closeResultSet(dbRs);
            }
		}
		String sql = "SELECT DBPARTITIONNUM,LOCAL_CONS,REM_CONS_IN,LOCAL_CONS_IN_EXEC,REM_CONS_IN_EXEC FROM table(SNAP_GET_DBM()) DBM order by DBPARTITIONNUM";
		try
		
		{
			dbStmt = dbConn.createStatement();
			dbRs = dbStmt.executeQuery(sql);
			
			if(debug)
				System.out.println("[Db2DPFConnTest]query=======>"+sql);

			while(dbRs.next())
			{
				// Get relevant data from the resultset
				ArrayList tempAL = new ArrayList();
				String strClusterInfo = dbRs.getString("DBPARTITIONNUM");
				// The measure key joins the server name and the partition number; for example,
				// server SAMPLE and partition 2 give SAMPLE_2.
				String strDbName=dbInfo+"_"+strClusterInfo;
				curLocal_Cons = dbRs.getDouble("LOCAL_CONS");
				curRem_Cons_In = dbRs.getDouble("REM_CONS_IN");
				curLocal_Cons_In_Exec = dbRs.getDouble("LOCAL_CONS_IN_EXEC");
				curRem_Cons_In_Exec = dbRs.getDouble("REM_CONS_IN_EXEC");

				// The total adds local and remote inbound connections, e.g. 3 + 7 = 10; the
				// executing counts are not added in.
				newTotalConn = curLocal_Cons + curRem_Cons_In;
				if(debug){
					System.out.println("[Db2DPFConnTest]LOCAL_CONS===>"+curLocal_Cons +"  info====>"+strDbName);
					System.out.println("[Db2DPFConnTest]REM_CONS_IN===>"+curRem_Cons_In+"  info====>"+strDbName);
					System.out.println("[Db2DPFConnTest]LOCAL_CONS_IN_EXEC===>"+curLocal_Cons_In_Exec+"  info====>"+strDbName);
					System.out.println("[Db2DPFConnTest]REM_CONS_IN_EXEC===>"+curRem_Cons_In_Exec +"  info====>"+strDbName);
					System.out.println("[Db2DPFConnTest]totalCons===>"+newTotalConn+"  info====>"+strDbName);
				}

				tempAL.add(new Double(newTotalConn));
				tempAL.add(new Double(curLocal_Cons));
				tempAL.add(new Double(curRem_Cons_In));
				tempAL.add(new Double(curLocal_Cons_In_Exec));
				tempAL.add(new Double(curRem_Cons_In_Exec));
				
				// Add this row of data to the monitor Hashtable.
				addNewMeasure(strDbName, tempAL);
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		finally
		{
			dbConnHelper.closeStatement(dbStmt);
			dbConnHelper.closeResultSet(dbRs);
		}
		// Reached after the catch as well, so the connection is closed even when the query fails.
		dbConnHelper.closeConnection(dbConn);
	}
}
