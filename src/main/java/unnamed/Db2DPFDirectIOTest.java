/*
 * Computes per-partition direct read and write rates, plus the combined rate of buffer pool data
 * and index reads and writes, from DB2 database snapshot counters. Until getVersion reports
 * success, getIoStats asks it for the server level and then picks the snapshot table function that
 * matches. Each call queries that function and compares every database-and-partition key's
 * counters with those kept in prevValues, returning three values per key. computeMeasures calls
 * getIoStats and passes each list to addNewMeasure. As a result, a partition's first run yields
 * -5.0, and rates appear from its second run on.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Monitors direct read/write rates and buffer pool I/O rate per database partition.
 */
public class Db2DPFDirectIOTest extends GenericTest {

	/**
	 * Three values per key: direct read rate, direct write rate and buffer pool I/O rate.
	 */
	private static final int	MEASURES_COUNT = 3;

	private String				user;
	private String				password;
	private String				dbName;
	/**
	 * Maps a key to the six raw counters of its last sample, in query column order.
	 */
	private Hashtable 			prevValues = null;
	private ArrayList 			activeDatabases;
	/**
	 * Parsed server level, e.g. 9.7; it is 0 until getVersion has run.
	 */
	private double 				Db2Version = 0d;
	/**
	 * Set by getVersion when it reaches the reply check without an exception. While it is false,
	 * each getIoStats call asks for the version again.
	 */
	private boolean 			validCheckDone = false;

	/**
	 * Snapshot query chosen by version. It is kept between calls, so a version that matches no
	 * range reuses the text from an earlier call.
	 */
	String query = "";

	public Db2DPFDirectIOTest(String[] massagedArgs) {
		super(massagedArgs);

		this.isDynamicInfoTest = true;
		this.setMeasureCount(MEASURES_COUNT);

		this.user = getValueForParam("user");
		this.password = getValueForParam("password");
		this.dbName = getValueForParam("database");

		String debugStr = getValueForParam("debug");
		{
			if (debugStr == null)
				this.debug = false;
		}

		if(debugStr != null && (debugStr.equalsIgnoreCase("true") || debugStr.equalsIgnoreCase("yes"))) {
			this.debug = true;
		}

		prevValues = new Hashtable();
	}
	
	/**
	 * Runs one collection; since prevValues starts empty, every partition gets -5.0.
	 */
	public static void main(String[] args) {
		Db2DPFDirectIOTest db2io = new Db2DPFDirectIOTest(args);
        Hashtable ht = new Hashtable();
        db2io.computeMeasures(ht);
	}

	public void computeMeasures(Hashtable monitorData)
	{	
		Hashtable measureDt = getIoStats();
		if(debug)
			System.out.println("[Db2DPFDirectIOTest]measureDt=====>"+measureDt);
		// Null means no connection was made; returning here avoids reading activeDatabases before
		// it has been created.
		if(measureDt == null || measureDt.size() == 0)
			return;
		else{
			// Hashtable key order is unspecified, so measures are added in no particular partition
			// order.
			for (Enumeration e = measureDt.keys(); e.hasMoreElements();) {
                String strDbName = (String)e.nextElement();
            	
				if(debug){
            		System.out.println("[Db2DPFDirectIoTest]strDbName======>"+strDbName);
					System.out.println("[Db2DPFDirectTest]activeDatabases======>"+activeDatabases);
				}
    			ArrayList lsStats = (ArrayList)measureDt.get(strDbName);
    			
                // Keys absent from the latest query result get -5.0 for all three values.
                if(activeDatabases.contains(strDbName))
                    addNewMeasure(strDbName, lsStats);
                else
                    addNewMeasure(strDbName, getNotAvailableMeasures());
            }

		}
	}
	  /*
    * Collects direct I/O and buffer pool I/O rates for each database partition.
    */
   public Hashtable getIoStats()
   {
     // -5.0 means not available. These are declared once per call; a partition on its first
     // sample sets them back to -5.0.
     double directReadRate = -5.0;   	
	  double directWriteRate= -5.0;   	
	  double bufferPoolIOProcPercent= -5.0;

	  double curDirectReads;
	  double curDirectWrites;
	  double curPoolDataPReads;
	  double curPoolDataWrites;
	  double curPoolIndexPReads;
	  double curPoolIndexWrites;

	  Connection conn = null;
	  Statement  stmt = null;
	  ResultSet dbRs  = null;
	  String strDbName=null;
	  ArrayList dbArrList = null;
	  Hashtable databaseHT = new Hashtable();

	  // A fresh connection is opened each call and closed after the query; getVersion opens a
	  // separate one of its own.
	  DB2JdbcHelper dbHelper = new DB2JdbcHelper(targetHost, portNo, user, password, dbName);
	  conn = dbHelper.getConnection();
	  if (conn == null) {
	   System.out.println("Error in getting database connection");
	   return null;
	  }
	  // Get the database version
	  if(!validCheckDone) {
	   Db2Version = getVersion();
	  }
	  // The ranges pick the table function: 9.1 to 9.4 uses SNAP_GET_DB_V91, 9.5 to 9.6 uses V95,
	  // and 9.7 and above uses V97. A value such as 9.45 or 8.2 matches none of them.
	  if(Db2Version >= 9.1 && Db2Version <= 9.4) {
	   query = "SELECT DBPARTITIONNUM,DB_NAME, DIRECT_READS, DIRECT_WRITES, POOL_DATA_P_READS, POOL_DATA_WRITES,POOL_INDEX_P_READS, POOL_INDEX_WRITES FROM TABLE(SNAP_GET_DB_V91(CAST (NULL AS VARCHAR(128)))) AS T order by DBPARTITIONNUM";
	  } else if(Db2Version >= 9.5 && Db2Version <= 9.6) {
	   query = "SELECT DBPARTITIONNUM,DB_NAME, DIRECT_READS, DIRECT_WRITES, POOL_DATA_P_READS, POOL_DATA_WRITES,POOL_INDEX_P_READS, POOL_INDEX_WRITES FROM TABLE(SNAP_GET_DB_V95(CAST (NULL AS VARCHAR(128)))) AS T order by DBPARTITIONNUM";
	  } else if(Db2Version >= 9.7) {
	   query = "SELECT DBPARTITIONNUM,DB_NAME, DIRECT_READS, DIRECT_WRITES, POOL_DATA_P_READS, POOL_DATA_WRITES,POOL_INDEX_P_READS, POOL_INDEX_WRITES FROM TABLE(SNAP_GET_DB_V97(CAST (NULL AS VARCHAR(128)))) AS T order by DBPARTITIONNUM";
	  }

	  try {
		   stmt = conn.createStatement();
		   dbRs = stmt.executeQuery(query);
     
		   if(debug)
		    System.out.println("[Db2DPFDirectIoTest]query=====>"+query);
	  
		   // Rebuilt only once the query has run; if it throws, the previous list stays in place.
		   activeDatabases = new ArrayList();
		String strClusterInfo = "";

  	  while(dbRs.next()){
		strClusterInfo  = dbRs.getString("DBPARTITIONNUM");
		strDbName = dbRs.getString("DB_NAME");
		// The key is the database name from the snapshot row plus the partition number; for
		// example, SAMPLE and 1 give SAMPLE_1.
		strDbName = strDbName+"_"+strClusterInfo;
      	curDirectReads = dbRs.getDouble("DIRECT_READS");
      	curDirectWrites = dbRs.getDouble("DIRECT_WRITES");
      	curPoolDataPReads = dbRs.getDouble("POOL_DATA_P_READS");
      	curPoolDataWrites = dbRs.getDouble("POOL_DATA_WRITES");
      	curPoolIndexPReads = dbRs.getDouble("POOL_INDEX_P_READS");
      	curPoolIndexWrites = dbRs.getDouble("POOL_INDEX_WRITES");

		if(debug) {
			System.out.println("[Db2DPFDirectIoTest]curr DIRECT_READS===>"+curDirectReads+"  info====>"+strDbName);
			System.out.println("[Db2DPFDirectIoTest]curr DIRECT_WRITES===>"+curDirectWrites+"  info====>"+strDbName);
			System.out.println("[Db2DPFDirectIoTest]curr POOL_DATA_P_READS===>"+curPoolDataPReads+"  info====>"+strDbName);
			System.out.println("[Db2DPFDirectIoTest]curr POOL_DATA_WRITES===>"+curPoolDataWrites+"  info====>"+strDbName);
			System.out.println("[Db2DPFDirectIoTest]curr POOL_INDEX_P_READS===>"+curPoolIndexPReads+"  info====>"+strDbName);
			System.out.println("[Db2DPFDirectIoTest]curr POOL_INDEX_WRITES===>"+curPoolIndexWrites+"  info====>"+strDbName);
		}
		activeDatabases.add(strDbName);
		// Get the last set of values for this database
                        dbArrList = (ArrayList)prevValues.get(strDbName);
                        if(dbArrList == null)
                        {
                            // This is like a init
                            directReadRate = directWriteRate = bufferPoolIOProcPercent = -5.0;
                            dbArrList = new ArrayList(6);
                            dbArrList.add(new Double(curDirectReads));
                            dbArrList.add(new Double(curDirectWrites));
                            dbArrList.add(new Double(curPoolDataPReads));
							dbArrList.add(new Double(curPoolDataWrites));
							dbArrList.add(new Double(curPoolIndexPReads));
							dbArrList.add(new Double(curPoolIndexWrites));
                        }else
                        {
                        	
                            // These hold raw counters from the last sample, not rates.
                            double prevDirectReadRate = ((Double)dbArrList.get(0)).doubleValue();
                            double prevDirectWriteRate = ((Double)dbArrList.get(1)).doubleValue();
                            double prevPoolDataPReads = ((Double)dbArrList.get(2)).doubleValue();
                            double prevPoolDataWrites = ((Double)dbArrList.get(3)).doubleValue();
                            double prevPoolIndexPReads = ((Double)dbArrList.get(4)).doubleValue();
                            double prevPoolIndexWrites = ((Double)dbArrList.get(5)).doubleValue();
							
							// Sums the changes in pool data and index physical reads and in pool
							// data and index writes. For example, deltas of 100, 20, 30 and 10
							// over 40 seconds give 160 / 40 = 4.0 per second.
							double dataIOPctDiff = curPoolDataPReads - prevPoolDataPReads +   //data page
								(curPoolDataWrites - prevPoolDataWrites) +									   //data write
								(curPoolIndexPReads - prevPoolIndexPReads) +								   //index reads
								(curPoolIndexWrites - prevPoolIndexWrites);								   //index writes
							
                           
							// Each rate is a delta over elapsed seconds; for example, 300 more
							// direct reads in 60 seconds give 5.0. With no positive interval, all
							// three values become 0 rather than -5.0.
							if(timeSinceLastTest > 0)
							{
                                    directReadRate = (curDirectReads - prevDirectReadRate)/timeSinceLastTest;
									directWriteRate = (curDirectWrites - prevDirectWriteRate)/timeSinceLastTest;
									bufferPoolIOProcPercent = dataIOPctDiff/timeSinceLastTest;
                                
								}else{
									directReadRate =0d;
									directWriteRate =0d;
									bufferPoolIOProcPercent = 0d;
								}
							if(debug)
							{
								System.out.println("[Db2DPFDirectIoTest]prev DIRECT_READS===>"+prevDirectReadRate+"  info====>"+strDbName);
								System.out.println("[Db2DPFDirectIoTest]prev DIRECT_WRITES===>"+prevDirectWriteRate+"  info====>"+strDbName);
								System.out.println("[Db2DPFDirectIoTest]prev POOL_DATA_P_READS===>"+prevPoolDataPReads+"  info====>"+strDbName);
								System.out.println("[Db2DPFDirectIoTest]prev POOL_DATA_WRITES===>"+prevPoolDataWrites+"  info====>"+strDbName);
								System.out.println("[Db2DPFDirectIoTest]prev POOL_INDEX_P_READS===>"+prevPoolIndexPReads+"  info====>"+strDbName);
								System.out.println("[Db2DPFDirectIoTest]prev POOL_INDEX_WRITES===>"+prevPoolIndexWrites+"  info====>"+strDbName);

							}
							
							// The stored list is overwritten in place, so the next call measures
							// its deltas from this sample.
							dbArrList.set(0, new Double(curDirectReads));
							dbArrList.set(1, new Double(curDirectWrites));
							dbArrList.set(2, new Double(curPoolDataPReads));
							dbArrList.set(3, new Double(curPoolDataWrites));
							dbArrList.set(4, new Double(curPoolIndexPReads));
							dbArrList.set(5, new Double(curPoolIndexWrites));
                        }

                        if(debug)
                        {
                            System.out.println("[Db2DPFDirectIoTest]Direct_read_rate===>"+directReadRate +"  info====>"+strDbName);
                            System.out.println("[Db2DPFDirectIoTest]Direct_write_rate===>"+directWriteRate +"  info====>"+strDbName);
                            System.out.println("[Db2DPFDirectIoTest]Buffer_pool_io_rate===>"+bufferPoolIOProcPercent +"  info====>"+strDbName);
                        }	

		// Update the previous sample values.
               		prevValues.put(strDbName, dbArrList);

					ArrayList dbRowArrL = new ArrayList(MEASURES_COUNT);
					// Negative results, e.g. from a counter that dropped between samples, are
					// reported as -5.0; a first-sample -5.0 passes through the same way.
					dbRowArrL.add(new Double(directReadRate>=0 ? directReadRate : -5.0));
                    dbRowArrL.add(new Double(directWriteRate >=0 ? directWriteRate : -5.0));
					dbRowArrL.add(new Double(bufferPoolIOProcPercent >=0 ? bufferPoolIOProcPercent : -5.0));
					databaseHT.put(strDbName, dbRowArrL);
	       }
   		}catch(Exception exe){
       		System.out.println("Exception occured in IBMDb2DirectIOTest "+exe);
		}finally{
       		dbHelper.closeResultSet(dbRs);
       		dbHelper.closeStatement(stmt);
		}
      	// Reached after the catch too, so the connection is closed even when the query fails.
      	dbHelper.closeConnection(conn);
   		return databaseHT;
	}
	/**
	 * Builds MEASURES_COUNT entries, each -5.0, for keys with no current data.
	 */
	private ArrayList getNotAvailableMeasures()
	{
		if(debug)
			System.out.println("[Db2DPFDirectIoTest]getNotAvailableMeasures........");
		ArrayList dbRowArrL = new ArrayList(MEASURES_COUNT);
		for(int i = 0; i < MEASURES_COUNT; i++)
			dbRowArrL.add(new Double(-5.0));

		return dbRowArrL;
	}

	/**
	 * Returns the server level as major.minor, parsed from the last row of the service-level
	 * query. It returns 9.1 when the reply is empty, when it has fewer than three dot-separated
	 * parts, or when any step throws. It uses its own connection.
	 */
	private double getVersion()
	{
	 java.sql.Connection dbConn = null;
	 java.sql.Statement  dbStmt = null;
	 java.sql.ResultSet  dbRs   = null;
	 String querystring = "";
	 double db2Version = 9.1; 
	 DB2JdbcHelper dbHelper = null;
	 // Query To get service level information
	 String serviceInfoSql = "SELECT service_level FROM TABLE (sysproc.env_get_inst_info()) as INSTANCEINFO";
	 try{
		 dbHelper = new DB2JdbcHelper(targetHost, portNo, user, password,dbName);
		 dbConn = dbHelper.getConnection();
		 dbStmt = dbConn.createStatement();
		 
		 dbRs  = dbStmt.executeQuery(serviceInfoSql);
			// Only the last row's value is kept.
			while (dbRs!= null && dbRs.next()) {
				querystring = dbRs.getString(1);
			}
		 dbHelper.closeResultSet(dbRs);
		 dbHelper.closeStatement(dbStmt);
		 dbHelper.closeConnection(dbConn); 

		if(debug)
		 System.out.println("[DB2ActivityTest] querystring Version=====>"+querystring);

		if(querystring == null || querystring.trim().length() == 0)
		{
		 logToErrorFile("DB22ActivityTest:","Query  select @@version returning null ","");
		 // Marked done even for an empty reply, so the 9.1 default is used from then on without
		 // asking again.
		 validCheckDone = true;

		 return db2Version;
		}
		validCheckDone = true;

		String versionString = querystring.toUpperCase().trim();

		String version1=versionString;
		StringTokenizer stok = new StringTokenizer(version1,".");
		if(stok.countTokens() > 2)
		{
			String original_version = stok.nextToken();
			String underVersion1 = stok.nextToken();
			if(original_version.indexOf("DB2 V")>-1)
			{
				original_version = original_version.substring(original_version.indexOf("DB2 V")+5);
			}
			String trimedversion = original_version+"."+underVersion1;
			if(trimedversion!=null && trimedversion.length()>0)
				{
					// A non-numeric major part throws here. validCheckDone is already set, so the
					// catch returns 9.1 and the version is not asked for again.
					Double doubls = new Double(trimedversion);
					db2Version = doubls.doubleValue();
				}
		}else
		{
			logToErrorFile("DB22ActivityTest:","Version of Db2 is ",version1);
		}
		
	  } catch (Exception e) {
		 // Any failure, including a null connection from the helper, returns the 9.1 default.
		 // validCheckDone stays false if the failure came before the reply check, so the next call
		 // tries again.
		 e.printStackTrace();
	  System.out.println("Exception occured in Db2DBFActivityTest "+e);
	  dbHelper.closeConnection(dbConn);
	  return db2Version;
	  }
	  finally{
		dbHelper.closeResultSet(dbRs);
		dbHelper.closeStatement(dbStmt);
	  }
		dbHelper.closeConnection(dbConn);
	 return db2Version;
	}
}
