/*
 * Computes buffer pool, page cleaner and cache ratios for each database that a DB2 snapshot table
 * function reports. computeMeasures calls getBufferPoolStats, which reads one row of cumulative
 * counters per database and diffs them against the counters kept in prevValues from the previous
 * call. It builds nine percentages from those deltas and hands each database's list to
 * addNewMeasure. The first call for a database only stores its counters and reports every measure
 * as -5.0. activeDatabases is rebuilt inside getBufferPoolStats and read by computeMeasures
 * straight after.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class IBMDb2PoolTest extends GenericTest {


    /**
     * Nine measures per database, in the order they are added at the end of getBufferPoolStats.
     */
    private static final int MEASURES_COUNT = 9;

	
	private String user;
	private String password;
	private String dbName;
	/**
	 * Maps a database name to 13 raw counters from the previous call, kept in the order they are
	 * read from the row; every ratio is computed from the difference between two calls.
	 */
	private Hashtable prevValues = null;
	/**
	 * Names seen in the latest snapshot, rebuilt on each read of the result set.
	 */
	private ArrayList activeDatabases;
	
	
	/*
	% Avg Pool Read Requests (POOL_DATA_L_READS+POOL_INDEX_L_READS) / (POOL_DATA_P_READS+POOL_DATA_L_READS+POOL_INDEX_P_READS+POOL_INDEX_L_READS)
	% Pool Id Read Requests POOL_INDEX_L_READS / (POOL_INDEX_P_READS+POOL_INDEX_L_READS)
	% Pool Data Read Requests POOL_DATA_L_READS / (POOL_DATA_P_READS+POOL_DATA_L_READS)
	Asynchronous  Read Ratio (POOL_ASYNC_DATA_READS+POOL_ASYNC_INDEX_READS) / (POOL_DATA_L_READS+POOL_INDEX_L_READS)
	
	Avg Pool Read Requests: 	(POOL_DATA_L_READS+POOL_INDEX_L_READS) / (POOL_DATA_P_READS+POOL_DATA_L_READS+POOL_INDEX_P_READS+POOL_INDEX_L_READS)
	Pool Id Read Requests 		POOL_INDEX_L_READS / (POOL_INDEX_P_READS+POOL_INDEX_L_READS)
	POOl Data Read Requests (% Pool Data Read Requests):	POOL_DATA_L_READS / (POOL_DATA_P_READS+POOL_DATA_L_READS) 
	Asynchronous 	Read Ratio: 	(POOL_ASYNC_DATA_READS+POOL_ASYNC_INDEX_READS) / (POOL_DATA_L_READS+POOL_INDEX_L_READS)
	Empty Page Cleaner Trigger Ratio:(POOL_LSN_GAP_CLNS) / (POOL_LSN_GAP_CLNS + POOL_DRTY_PG_THRSH_CLNS + POOL_DRTY_PG_STEAL_CLNS)
	Threshold Cleaner Trigger Ratio: (POOL_DRTY_PG_THRSH_CLNS) / (POOL_LSN_GAP_CLNS + POOL_DRTY_PG_THRSH_CLNS + POOL_DRTY_PG_STEAL_CLNS)
	Dirty Page Steal Cleaner Trigger Ratio: (POOL_DRTY_PG_STEAL_CLNS) / (POOL_LSN_GAP_CLNS + POOL_DRTY_PG_THRSH_CLNS + POOL_DRTY_PG_STEAL_CLNS)
	Catalog Cache Hit Ratio (1 - (CAT_CACHE_INSERTS / CAT_CACHE_LOOKUPS))  * 100
	Package Cache Hit Ratio: (1 - (PKG_CACHE_INSERTS / PKG_CACHE_LOOKUPS))   * 100
 	
	*/
	public IBMDb2PoolTest(String []args){		
		super(args);
		
		setMeasureCount(MEASURES_COUNT);
		user = getValueForParam("user");
		password = getValueForParam("password");
		dbName = getValueForParam("database");
		
		prevValues = new Hashtable();
		
	}
	
	  @Override
	  public void computeMeasures(Hashtable measureValue) {

		  // Null means the connection failed and an empty table means no rows; in either case
		  // nothing is reported.
		  Hashtable results=getBufferPoolStats();
			if(results==null || results.size()==0)
				return;
			
			Enumeration nameEnum = results.keys();
			while(nameEnum.hasMoreElements()){
				
				String dbName = (String)nameEnum.nextElement();
				
				ArrayList measureList = (ArrayList) results.get(dbName);
				// The name list was filled during the getBufferPoolStats call above.
				if(activeDatabases.contains(dbName)){
					
					addNewMeasure(dbName, measureList);
				}else{
					addNewMeasure(dbName, getNotAvailableMeasures());
				}	
			}
	}
	  // Returns null when no connection can be made; -5.0 marks a measure that is not available.
	  public Hashtable getBufferPoolStats()
		{
			
			Connection connection=null;
			String sqlQuery=null;	
			String poolStatTable = null;
			Statement statement = null;
			ResultSet rs = null;
			Hashtable stats = new Hashtable();
			double dataReadToTotRead = -5.0;		    
		    double idReadReq = -5.0;			    
		    double dataReadReq = -5.0;			    
		    double dataAsynRdRatio = 0.0;			    
		    double idAsynRdRatio = 0.0;
		    double synchRdRatio = 0.0;
		    double asynchRdRatio = -5.0;			    
		    double emptyPageCleaner = -5.0;			    
		    double threshCleaner = -5.0;			    
		    double dirtyPageCleaner = -5.0;
		    double catalogCacheMissRatio = -5.0;
		    double pkgCacheHitRatio = -5.0;
		    
			
			// targetHost and portNo are inherited; the credentials and database name come from the
			// constructor.
			DB2JdbcHelper helper = new DB2JdbcHelper(targetHost, portNo,user,password,dbName);
			connection=helper.getConnection();
			if(connection == null)
			{
				System.out.println("Error in getting database connection" );
				return null;
			}
			poolStatTable = helper.getDbSnapshotFunction(connection);
			System.out.println("snapshotTable for "+ entity + " = "+poolStatTable );
			// Columns are read by name below, so their order in the SELECT list does not matter.
			sqlQuery="SELECT DB_NAME, POOL_DATA_P_READS, POOL_INDEX_P_READS,POOL_DATA_L_READS,POOL_INDEX_L_READS,CAT_CACHE_INSERTS, CAT_CACHE_LOOKUPS,"+ 
		    		"POOL_ASYNC_DATA_READS,POOL_ASYNC_INDEX_READS,POOL_LSN_GAP_CLNS,POOL_DRTY_PG_STEAL_CLNS,POOL_DRTY_PG_THRSH_CLNS,PKG_CACHE_INSERTS,PKG_CACHE_LOOKUPS"+
		    		" FROM TABLE("+poolStatTable+") DB";
			try { 
				statement = connection.createStatement();
				rs = statement.executeQuery(sqlQuery);
				activeDatabases = new ArrayList();
				while(rs.next()){			
					String dbName = rs.getString("DB_NAME");
					double datalReads = rs.getDouble("POOL_DATA_L_READS");			    
				    double dataPReads = rs.getDouble("POOL_DATA_P_READS");
				    double indexlReads = rs.getDouble("POOL_INDEX_L_READS");
				    double indexPReads = rs.getDouble("POOL_INDEX_P_READS");
				    double asyncDataReads = rs.getDouble("POOL_ASYNC_DATA_READS");
				    double asyncIndexReads = rs.getDouble("POOL_ASYNC_INDEX_READS");
				    double lsn_gap_clns = rs.getDouble("POOL_LSN_GAP_CLNS");
				    double ds_pg_steal_clns = rs.getDouble("POOL_DRTY_PG_STEAL_CLNS");
				    double ds_pg_thrsh_clns = rs.getDouble("POOL_DRTY_PG_THRSH_CLNS");
				    
				    double catCacheInserts = rs.getDouble("CAT_CACHE_INSERTS");
				    double catCacheLookups = rs.getDouble("CAT_CACHE_LOOKUPS");
				    double pkgCacheInserts = rs.getDouble("PKG_CACHE_INSERTS");
				    double pkgCacheLookups = rs.getDouble("PKG_CACHE_LOOKUPS");
				    activeDatabases.add(dbName);
				    
				    // Null means this database has no earlier sample.
				    ArrayList prevValue = (ArrayList) this.prevValues.get(dbName);
				    
				    if(prevValue==null){
				    	prevValue = new ArrayList(13);
				    	// On a first sample all nine measures are set to -5.0. This reset also
				    	// keeps values computed for the previous row out of this one, since these
				    	// variables are shared across rows.
				    	dataReadToTotRead = idReadReq = dataReadReq = asynchRdRatio = emptyPageCleaner = threshCleaner = dirtyPageCleaner = catalogCacheMissRatio = pkgCacheHitRatio = -5.0;
				    	prevValue.add(new Double(datalReads));
				    	prevValue.add(new Double(dataPReads));
				    	prevValue.add(new Double(indexlReads));
				    	prevValue.add(new Double(indexPReads));
				    	prevValue.add(new Double(asyncDataReads));
				    	prevValue.add(new Double(asyncIndexReads));
				    	prevValue.add(new Double(lsn_gap_clns));
				    	prevValue.add(new Double(ds_pg_steal_clns));
				    	prevValue.add(new Double(ds_pg_thrsh_clns));
				    	prevValue.add(new Double(catCacheInserts));
				    	prevValue.add(new Double(catCacheLookups));
				    	prevValue.add(new Double(pkgCacheInserts));
				    	prevValue.add(new Double(pkgCacheLookups));
				    	
				    }else{
				    	// Indices 0 to 12 follow the order of the adds in the first-sample branch.
				    	double prevDatalReads = ((Double)prevValue.get(0)).doubleValue();			    
				    	double prevDataPReads = ((Double)prevValue.get(1)).doubleValue();
				    	double prevIndexlReads = ((Double)prevValue.get(2)).doubleValue();
				    	double prevIndexPReads = ((Double)prevValue.get(3)).doubleValue();
				    	double prevAsyncDataReads = ((Double)prevValue.get(4)).doubleValue();
				    	double prevAsyncIndexReads = ((Double)prevValue.get(5)).doubleValue();
				    	double prevLsn_gap_clns = ((Double)prevValue.get(6)).doubleValue();			    
				    	double prevDs_pg_steal_clns = ((Double)prevValue.get(7)).doubleValue();
				    	double prevDs_pg_thrsh_clns = ((Double)prevValue.get(8)).doubleValue();
				    	double prevCatCacheInserts = ((Double)prevValue.get(9)).doubleValue();			    
				    	double prevCatCacheLookups = ((Double)prevValue.get(10)).doubleValue();
				    	double prevPkgCacheInserts = ((Double)prevValue.get(11)).doubleValue();
				    	double prevPkgCacheLookups = ((Double)prevValue.get(12)).doubleValue();
				    	
				    	double datalReadsDiff = datalReads - prevDatalReads;			    
				    	double dataPReadsDiff = dataPReads - prevDataPReads;
				    	double indexlReadsDiff = indexlReads - prevIndexlReads;
				    	double indexPReadsDiff = indexPReads - prevIndexPReads;
				    	double asyncDataReadsDiff = asyncDataReads - prevAsyncDataReads;
				    	double asyncIndexReadsDiff = asyncIndexReads - prevAsyncIndexReads;
				    	double lsn_gap_clnsDiff = lsn_gap_clns - prevLsn_gap_clns;			    
				    	double ds_pg_steal_clnsDiff = ds_pg_steal_clns - prevDs_pg_steal_clns;
				    	double ds_pg_thrsh_clnsDiff = ds_pg_thrsh_clns - prevDs_pg_thrsh_clns;
				    	double catCacheInsertsDiff = catCacheInserts - prevCatCacheInserts;			    
				    	double catCacheLookupsDiff = catCacheLookups - prevCatCacheLookups;
				    	double pkgCacheInsertsDiff = pkgCacheInserts - prevPkgCacheInserts;
				    	double pkgCacheLookupsDiff = pkgCacheLookups - prevPkgCacheLookups;
				    	
				    	
				    	// All data and index page reads, logical and physical, since the last
				    	// call.
				    	double totLzReadsDiff = datalReadsDiff + indexlReadsDiff + dataPReadsDiff + indexPReadsDiff;
				    	
								    	
				    	
				    	// E.g. 800 data and 100 index logical reads with 80 data and 20 index
				    	// physical reads gives 900 / 1000 * 100 = 90.0. No reads at all, or a
				    	// computed 0, is reported as 100.0.
				    	if(totLzReadsDiff > 0){
				    	 double measureValue = (datalReadsDiff + indexlReadsDiff)/totLzReadsDiff;
				    	 measureValue = 100*measureValue;
				    	 if( measureValue == 0.0) {
					    		dataReadToTotRead = 100.0;
					    	} else {
					    		dataReadToTotRead = measureValue;
					    	}
					    		
				    	} else dataReadToTotRead = 100.0;
				    	
				    	// E.g. 900 logical and 100 physical data reads give 90.0; as above, zero
				    	// reads or a 0 result report 100.0.
				    	if ( (dataPReadsDiff + datalReadsDiff) > 0.0 ){ 
			    			 double measureValue = datalReadsDiff/ (dataPReadsDiff + datalReadsDiff) * 100.0;
			    			 if( measureValue == 0.0) {
				  		    		dataReadReq = 100.0;
				  		    	} else {
				  		    		dataReadReq = measureValue;
				  		    	}

					    	} else dataReadReq = 100;

					    // The same rule applies to index pages: e.g. 300 logical and 100 physical
					    // index reads give 75.0.
					    if ( (indexPReadsDiff + indexlReadsDiff) > 0 ) {  
						    idReadReq = indexlReadsDiff/(indexPReadsDiff + indexlReadsDiff)*100.0;
						    if( idReadReq == 0.0) {
				  		    		idReadReq = 100.0;
				  		    	}

					    }  else idReadReq = 100.0;

					    // Asynchronous reads as a percentage of logical reads; e.g. 50
					    // asynchronous over 500 logical gives 10.0. With no logical reads it
					    // reports 100.0.
					    if ( datalReadsDiff + indexlReadsDiff > 0 ) {
						    asynchRdRatio = ( asyncDataReadsDiff + asyncIndexReadsDiff) * 100.0 / ( datalReadsDiff + indexlReadsDiff); 

					    } else asynchRdRatio = 100.0;


					    // Each trigger's share of all cleaner activity; e.g. 2 LSN-gap, 3
					    // threshold and 5 steal cleans give 20.0, 30.0 and 50.0. With no cleaner
					    // activity all three are 0.0.
					    if ( (lsn_gap_clnsDiff + ds_pg_steal_clnsDiff + ds_pg_thrsh_clnsDiff) > 0.0 ) {
						    emptyPageCleaner = ((lsn_gap_clnsDiff * 100.0) / (lsn_gap_clnsDiff + ds_pg_steal_clnsDiff + ds_pg_thrsh_clnsDiff));
						    threshCleaner = ((ds_pg_thrsh_clnsDiff * 100.0) / (lsn_gap_clnsDiff + ds_pg_steal_clnsDiff + ds_pg_thrsh_clnsDiff ));
						    dirtyPageCleaner = ((ds_pg_steal_clnsDiff * 100.0) / (lsn_gap_clnsDiff + ds_pg_steal_clnsDiff + ds_pg_thrsh_clnsDiff ));
					    } else {
						    emptyPageCleaner = 0.0; 
						    threshCleaner = 0.0;
						    dirtyPageCleaner = 0.0;
					    } 
				    	
				    	// Computes (1 - inserts / lookups) * 100; e.g. 10 inserts over 200 lookups
				    	// gives 95.0. With no new lookups it reports 100.0.
				    	if (catCacheLookupsDiff > 0) {
				    	catalogCacheMissRatio = ((1.0 - (catCacheInsertsDiff / catCacheLookupsDiff))  * 100.0); 
				    	}
				    	else catalogCacheMissRatio = 100.0;
				    	// The same formula applies to the package cache; e.g. 40 inserts over 400
				    	// lookups gives 90.0.
				    	if (pkgCacheLookupsDiff > 0) {
				        	pkgCacheHitRatio = ((1.0 - (pkgCacheInsertsDiff / pkgCacheLookupsDiff))  * 100.0);
				    	}
				    	else pkgCacheHitRatio = 100.0;
				    	
				    	
				    	
				    	
				    	// Stored in place so that the next call diffs against this sample.
				    	prevValue.set(0, new Double(datalReads));
				    	prevValue.set(1, new Double(dataPReads));
				    	prevValue.set(2, new Double(indexlReads));
				    	prevValue.set(3, new Double(indexPReads));
				    	prevValue.set(4, new Double(asyncDataReads));
				    	prevValue.set(5, new Double(asyncIndexReads));
				    	prevValue.set(6, new Double(lsn_gap_clns));
				    	prevValue.set(7, new Double(ds_pg_steal_clns));
				    	prevValue.set(8, new Double(ds_pg_thrsh_clns));			    	
				    	prevValue.set(9, new Double(catCacheInserts));
				    	prevValue.set(10, new Double(catCacheLookups));
				    	prevValue.set(11, new Double(pkgCacheInserts));
				    	prevValue.set(12, new Double(pkgCacheLookups));
				    	
				    	
				    }
				    
				    // Puts the list back for first samples; for later ones it puts back the same
				    // list that was updated above.
				    this.prevValues.put(dbName, prevValue);
				    
				    // The add order fixes each measure's position: overall read, data read, index
				    // read, asynchronous read, the three cleaner shares, catalog cache, package
				    // cache.
				    ArrayList measureList = new ArrayList(MEASURES_COUNT);
				    measureList.add(new Double(dataReadToTotRead));
				    measureList.add(new Double(dataReadReq));
				    measureList.add(new Double(idReadReq));
				    measureList.add(new Double(asynchRdRatio));
				    measureList.add(new Double(emptyPageCleaner));	
				    measureList.add(new Double(threshCleaner));
				    measureList.add(new Double(dirtyPageCleaner));	
				    measureList.add(new Double(catalogCacheMissRatio));  //avgcataloghitratio
				    measureList.add(new Double(pkgCacheHitRatio));  //avgpkgcacheratio
				    stats.put(dbName, measureList);
					
					} 
				} catch (Exception e) {
					// A failure ends the row loop; databases already put in stats are still
					// returned.
					e.printStackTrace();
					System.out.println("Exception occured in IBMDb2BuffPoolTest "+e);
				}
				finally {
					// Closed even on failure; the connection is closed after this block.
					helper.closeStatement(statement);
					helper.closeResultSet(rs);
				}
				helper.closeConnection(connection);
				return stats;
			
			
		}
	
	  /**
	   * Builds MEASURES_COUNT copies of -5.0, one per measure position.
	   */
	  private ArrayList getNotAvailableMeasures(){
		  ArrayList notAvailableList = new ArrayList(MEASURES_COUNT);
			for(int i=0; i<MEASURES_COUNT; i++){			
				notAvailableList.add(new Double(-5.0));
			}
			return notAvailableList;
		}
}
