/*
 * Turns cumulative sort and hash-join counters from the DB2 instance snapshot into per-second
 * rates and a piped-sort rejection percentage for each database partition. getTransactionStats
 * opens a connection, looks up the server name once and queries SNAP_GET_DBM. It compares each
 * partition's counters with those that lastValues kept from the previous call, and it rebuilds
 * activeDatabases. computeMeasures then passes each partition's four values to addNewMeasure.
 * Because deltas come from lastValues, it must persist across runs for any value other than -5.0
 * to appear.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class Db2DPFDbmTest extends GenericTest
{

	/**
	 * Four values per partition: post-threshold sort rate, piped sort request rate, piped sort
	 * rejection percentage, and post-threshold hash joins divided by elapsed time.
	 */
	private static final int MEASURES_COUNT = 4;
	private String user;
	private String password;
	private String dbName;
	private String dbInfo;
	private boolean isValid;
	/**
	 * Maps a partition key to a four-element list of the raw counters from the last sample, in
	 * query column order; only getTransactionStats reads and updates it.
	 */
	private Hashtable lastValues;
	/**
	 * Partition keys seen by the latest getTransactionStats query; null until a query has first
	 * run.
	 */
	private ArrayList activeDatabases;

	public Db2DPFDbmTest(String massagedArgs[])
	{
		super(massagedArgs);
		isValid = false;
		isDynamicInfoTest = true;
		setMeasureCount(4);
		user = getValueForParam("user");
		password = getValueForParam("password");
		dbName = getValueForParam("database");
		String debugStr = getValueForParam("debug");
		if(debugStr == null)
			debug = false;
		if(debugStr != null && (debugStr.equalsIgnoreCase("true") || debugStr.equalsIgnoreCase("yes")))
			debug = true;
		lastValues = new Hashtable();

	}
	
	/**
	 * Runs a single collection. With lastValues empty, every partition is seen for the first time,
	 * so all reported values are -5.0.
	 */
	public static void main(String args[])
	{
		Db2DPFDbmTest db2Sort = new Db2DPFDbmTest(args);
        Hashtable ht = new Hashtable();
        db2Sort.computeMeasures(ht);
	}
	
	public void computeMeasures(Hashtable table)
	{
		
		Hashtable measureDt = getTransactionStats();
		if(debug)
			System.out.println("[Db2DPFDbmTEST]measureDt=====>"+measureDt);
		
		// A null result means no connection could be made. Returning here also keeps
		// activeDatabases from being read before it is set.
		if(measureDt == null || measureDt.size() == 0)
			return;
		else
		{
			// Hashtable gives keys in no fixed order, so measures are not added in partition order
			// even though the query sorts by DBPARTITIONNUM.
			for(Enumeration e = measureDt.keys(); e.hasMoreElements();)
			{
				String strDbName = (String)e.nextElement();
				ArrayList lsStats = (ArrayList)measureDt.get(strDbName);
				if(debug){
					System.out.println("[Db2DPFDbmtTest]strDbName======>"+strDbName);
					System.out.println("[Db2DPFDbmTest]activeDatabases======>"+activeDatabases);
				}
				// A partition not in the latest query result is reported with -5.0 for all four
				// values.
				if(activeDatabases.contains(strDbName))
					addNewMeasure(strDbName, lsStats);
				else
					addNewMeasure(strDbName, getNotAvailableMeasures());
			}

		}
	}
    
	public Hashtable getTransactionStats()
   	{
       	// -5.0 marks a value as not available. These are declared once outside the row loop and
       	// set back to -5.0 for each row.
       	double thresholdSortsRate = -5.0;
       	double pipedSortsReqRate = -5.0;
       	double pipedSortsRejectPct = -5.0;
		double thresholdHashJoinPct = -5.0;

       	Connection conn = null;
		Statement	dbStmt = null;
		ResultSet dbRs = null;
		Hashtable dataTable = new Hashtable();
		ArrayList dbArrList = null;
		// Each call builds its own helper and connection, which are closed at the end whether or
		// not the query fails.
		DB2JdbcHelper dbHelper = new DB2JdbcHelper(targetHost,portNo,user,password,dbName);
		conn = dbHelper.getConnection();
		if(conn == null)
		{
			System.out.println("Error in getting database connection");
			return null;
		}
		
		if(!isValid){
			try{
            	// Flagged before the query, so a failed server-name lookup is not repeated on
            	// later calls.
            	isValid = true;
            	String sql = "SELECT CURRENT SERVER FROM SYSIBM.SYSDUMMY1";
            	dbStmt = conn.createStatement();
            	dbRs = dbStmt.executeQuery(sql);
            	while(dbRs.next()){
                	dbInfo = dbRs.getString(1);
            	}
            }catch(Exception exception){
                System.out.println("Exception1 occured in Db2DbmTest "+exception);
            }finally{
                dbHelper.closeStatement(dbStmt);
                dbHelper.closeResultSet(dbRs);
            }
		}
		String querySQL="SELECT DBPARTITIONNUM,POST_THRESHOLD_SORTS,PIPED_SORTS_REQUESTED,PIPED_SORTS_ACCEPTED,POST_THRESHOLD_HASH_JOINS   FROM TABLE(SNAP_GET_DBM()) DBM order by DBPARTITIONNUM";
		
		try
		{
			dbStmt = conn.createStatement();
			dbRs = dbStmt.executeQuery(querySQL);
			
			if(debug)
				System.out.println("[Db2DPFDbmTest]query=======>"+querySQL);
			// Rebuilt only after executeQuery has returned; if the query throws, the list from the
			// previous call stays in place.
			activeDatabases = new ArrayList();
			double currThresholdSortsReq = 0;
        	double currPipedSortsReq = 0;
        	double currPipedSortsAccept = 0;
        	double currThresholdHashJoins =0;
			
			
			while(dbRs.next()){
				String strClusterInfo = dbRs.getString("DBPARTITIONNUM");
				// Same key form as the connection test: server name, underscore, partition number.
				String strDbName = dbInfo+"_"+strClusterInfo; 

			    currThresholdSortsReq = dbRs.getDouble("POST_THRESHOLD_SORTS");
            	currPipedSortsReq= dbRs.getDouble("PIPED_SORTS_REQUESTED");
				currPipedSortsAccept = dbRs.getDouble("PIPED_SORTS_ACCEPTED");
            	currThresholdHashJoins = dbRs.getDouble("POST_THRESHOLD_HASH_JOINS");

				if(debug)
				{
					System.out.println("[Db2DPFDbmTest]curr POST_THRESHOLD_SORTS======>" +currThresholdSortsReq +"  info===>"+strDbName );
                    System.out.println("[Db2DPFDbmTest]curr PIPED_SORTS_REQUESTED======>" +currPipedSortsReq +"  info===>"+strDbName );
                    System.out.println("[Db2DPFDbmTest]PIPED_SORTS_ACCEPTED======>" +currPipedSortsAccept +"  info===>"+strDbName );
					System.out.println("[Db2DPFDbmTest]POST_THRESHOLD_HASH_JOINS======>" +currThresholdHashJoins +"  info===>"+strDbName );
				}

				activeDatabases.add(strDbName);
				// Reset for each row, so a partition seen for the first time does not inherit the
				// previous row's results.
				thresholdSortsRate = pipedSortsReqRate = pipedSortsRejectPct = thresholdHashJoinPct = -5.0;
				// Get the last set of values for this database
                dbArrList = (ArrayList)lastValues.get(strDbName);
                // On the first sighting of a partition only the baseline is stored; the reported
                // values stay -5.0 until the next run gives a delta.
                if(dbArrList == null)
                {
                    // This is like a init
                    dbArrList = new ArrayList(4);
                    dbArrList.add(new Double(currThresholdSortsReq));
                    dbArrList.add(new Double(currPipedSortsReq));
					dbArrList.add(new Double(currPipedSortsAccept));
                    dbArrList.add(new Double(currThresholdHashJoins));
                }else
                {
                    double prevThresholdSortsReq = ((Double)dbArrList.get(0)).doubleValue();
                    double prevPipedSortsReq = ((Double)dbArrList.get(1)).doubleValue();
                    double prevPipedSortsAccept = ((Double)dbArrList.get(2)).doubleValue();
					double prevThresholdHashJoins = ((Double)dbArrList.get(3)).doubleValue();

                    double currDiffThresholdSortsReq = currThresholdSortsReq - prevThresholdSortsReq;
                    double currDiffPipedSortsReq = currPipedSortsReq - prevPipedSortsReq ;
                    double currDiffPipedSortsAccept = currPipedSortsAccept - prevPipedSortsAccept;
					double currDiffThresholdHashJoins = currThresholdHashJoins - prevThresholdHashJoins;

					// Rates need elapsed time; a zero or negative interval leaves -5.0. A
					// negative delta, as after a counter reset, is also skipped. For example, 120
					// sorts over 60 seconds gives 2.0 per second.
					if(timeSinceLastTest > 0)
					{
                        if(currDiffThresholdSortsReq >= 0)
                            thresholdSortsRate = currDiffThresholdSortsReq / timeSinceLastTest;
                        if(currDiffPipedSortsReq >= 0)
						{
							pipedSortsReqRate = currDiffPipedSortsReq / timeSinceLastTest;
						}
					   	if(currDiffThresholdHashJoins >= 0)
							thresholdHashJoinPct = currDiffThresholdHashJoins / timeSinceLastTest;
                    }
					// The rejection percentage needs no elapsed time. For example, 50 new requests
					// with 40 accepted give (50 - 40) * 100 / 50 = 20.0. With no new requests it
					// is 0 rather than -5.0.
					if(currDiffPipedSortsReq > 0)
					{
						pipedSortsRejectPct = ((currDiffPipedSortsReq - currDiffPipedSortsAccept)*100) / currDiffPipedSortsReq;
					}
					else 
					{
						pipedSortsRejectPct = 0;
					}
					 if(debug)
                    {
                        System.out.println("[Db2DPFDbmTest]prev POST_THRESHOLD_SORTS======>" +prevThresholdSortsReq +"  info===>"+strDbName );
                        System.out.println("[Db2DPFDbmTest]prev PIPED_SORTS_REQUESTED======>" +prevPipedSortsReq +"  info===>"+strDbName );
						System.out.println("[Db2DPFDbmTest]prev PIPED_SORTS_ACCEPTED======>" +prevPipedSortsAccept +"  info===>"+strDbName );
						System.out.println("[Db2DPFDbmTest]prev POST_THRESHOLD_HASH_JOINS======>" +prevThresholdHashJoins +"  info===>"+strDbName ); 
                    }
					// The stored list is updated in place with this sample, so the next call
					// measures its deltas from here.
					dbArrList.set(0, new Double(currThresholdSortsReq));
                    dbArrList.set(1, new Double(currPipedSortsReq));
                    dbArrList.set(2, new Double(currPipedSortsAccept));
                    dbArrList.set(3, new Double(currThresholdHashJoins));
                }

               	if(debug)
               	{
                   	System.out.println("[Db2DPFDbmTest]Post_threshold_sorts======>" +thresholdSortsRate +"  info===>"+strDbName );
                   	System.out.println("[Db2DPFDbmTest]Piped_sorts_requested======>" +pipedSortsReqRate+"  info===>"+strDbName );
               	    System.out.println("[Db2DPFDbmTest]Piped_sorts_rejected======>" +pipedSortsRejectPct+"  info===>"+strDbName );
					System.out.println("[Db2DPFDbmTest]Post_threshold_hash_join======>" +thresholdHashJoinPct+"  info===>"+strDbName );
				}
				// Stores the new baseline list on a partition's first sighting; on later sightings
				// it puts back the same list, already updated.
				lastValues.put(strDbName, dbArrList);

				// Values follow the order declared for this test; -5.0 entries pass through
				// unchanged.
				ArrayList dbRowArrL = new ArrayList(4);
				dbRowArrL.add(new Double(thresholdSortsRate));
				dbRowArrL.add(new Double(pipedSortsReqRate));
				dbRowArrL.add(new Double( pipedSortsRejectPct));
				dbRowArrL.add(new Double(thresholdHashJoinPct));

				dataTable.put(strDbName, dbRowArrL);	

			}
		}
        catch(Exception exe)
		{
            System.out.println("Exception occured in Db2DPFDBMTest "+exe);
        } finally{
	    	dbHelper.closeStatement(dbStmt);
            dbHelper.closeResultSet(dbRs);
		}
    	dbHelper.closeConnection(conn);
   		return dataTable;
	}

	   /**
	    * Builds MEASURES_COUNT entries, each -5.0, for partitions with no current data.
	    */
	   private ArrayList getNotAvailableMeasures()
    {
        if(debug)
            System.out.println("[Db2DPFDbmTest]getNotAvailableMeasures........");
            ArrayList dbRowArrL = new ArrayList(MEASURES_COUNT);
        for(int i = 0; i < MEASURES_COUNT; i++)
            dbRowArrL.add(new Double(-5.0));

        return dbRowArrL;
    }
}
