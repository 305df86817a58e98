/*
 * Computes sort metrics for each database from a DB2 database snapshot read over JDBC.
 * getSortStats reads cumulative counters per database and keeps the previous sample in lastValues,
 * keyed by database name. It turns the change in those counters into per-sort and per-second
 * rates. computeMeasures then passes each database's five-value list to addNewMeasure.
 * getSortStats rebuilds activeDatabases, which computeMeasures reads, so getSortStats must run
 * first; -5.0 marks a value that cannot be computed.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

public class IBMDb2SortTest extends GenericTest
{
	/**
	 * The five values per database, in the order they are added at the end of getSortStats.
	 */
	private static final int MEASURES_COUNT = 5;
	
	private String user=null;
	private String password=null;
	private String dbName=null;	
	/**
	 * Maps a database name to a three-element list of its last cumulative counts: total sorts,
	 * sort overflows and total sort time.
	 */
	private HashMap lastValues;
	/**
	 * Names of the databases returned by the latest snapshot query.
	 */
	private ArrayList activeDatabases;
	
	public IBMDb2SortTest(String[] args) {
		super(args);
		setMeasureCount(MEASURES_COUNT);
		
		user = getValueForParam("user");
		password = getValueForParam("password");
		dbName = getValueForParam("database");
		
		lastValues = new HashMap();
	}
	
	/**
	 * Runs a single measurement cycle; computeMeasures ignores its argument, so null is passed.
	 */
	public static void main(String[] args)
	{
		IBMDb2SortTest test = new IBMDb2SortTest(args);
		test.computeMeasures(null);
	}

	public void computeMeasures(Hashtable resultHash)
	{
		// Null when no connection could be made; empty when the query failed before any row was
		// read.
		HashMap hash = getSortStats();
		
		if(hash != null) {
			if (hash.size() > 0) {
				Iterator keys = hash.keySet().iterator();
				String key;
				
				while (keys.hasNext()) {
					key = (String)keys.next();
					ArrayList measures = (ArrayList)hash.get(key);
					
					System.out.println(key + "=" + measures);				
					if (activeDatabases.contains(key)) addNewMeasure(key, measures);
					else addNewMeasure(key, getNotAvailableMeasures());				
				}
			}
		}
	}	
	
	/**  
	* for each DB, add following measures to hash, with DB name as the hash key:  
	* 			-- SORT_HEAP_ALLOCATED (Number)  
	*			-- AVG_SORTHEAP_ALLOCATED_PER_ACTIVE_SORT (Number, >=0)  
	*			-- SORTS_PER_SECOND (Number, >=0)  	
	*			-- SORT_OVERFLOWS_PER_SORT (Number, >=0)  
	*			-- SORT_TIME_PER_SORT (Number, >=0)  
	*/  
	public HashMap getSortStats()
	{
		Connection conn = null;
		Statement statement = null;
		ResultSet resultSet = null;
		HashMap hash = new HashMap();
		String query = null;
		ArrayList measures = null;
		
		double sortHeapAllocated = 0.0d;
		double avgSortHeapAllocatedPerActiveSort = 0.0d;
		// The rate variables live outside the row loop and start at the -5.0 marker.
		double sortsPerSecond = -5.0d;
		double sortRatio = -5.0d;
		double sortTimeRatio = -5.0d;
		double activeSorts = 0.0d;
		double totalSorts = 0.0d;
		double sortOverflows = 0.0d;
		double totalSortTime = 0.0d;
		
		DB2JdbcHelper helper = new DB2JdbcHelper(targetHost, portNo, user, password, dbName);
		conn = helper.getConnection();
		
		if (conn == null) {
			System.out.println("Error in getting database connection");
			return null;
		}
		// The helper picks the snapshot table function name from the connection, and the name is
		// placed inside table(...) in the query.
		String snapshotTable=helper.getDbSnapshotFunction(conn);
		System.out.println("snapshotTable for "+entity +" = "+snapshotTable);
		query = "SELECT DB_NAME,SORT_HEAP_ALLOCATED,ACTIVE_SORTS,TOTAL_SORTS,SORT_OVERFLOWS,TOTAL_SORT_TIME FROM table("+snapshotTable+") AS DB";
		
		try
		{
			statement = conn.createStatement();
			statement.execute(query);
			resultSet = statement.executeQuery(query);
			
			activeDatabases = new ArrayList();
			while (resultSet.next())
			{				
				String dbname = resultSet.getString("DB_NAME");
				sortHeapAllocated = resultSet.getDouble("SORT_HEAP_ALLOCATED");
				activeSorts = resultSet.getDouble("ACTIVE_SORTS");
				totalSorts = resultSet.getDouble("TOTAL_SORTS");
				sortOverflows = resultSet.getDouble("SORT_OVERFLOWS");
				totalSortTime = resultSet.getDouble("TOTAL_SORT_TIME");
				
				activeDatabases.add(dbname);
				
				double sorts_diff=0.0d;
				ArrayList previousCounts = (ArrayList)lastValues.get(dbname);							      
				
				// The first time a database is seen, only its baseline counts are stored; the
				// rates keep their current values.
				if (previousCounts == null) {
					previousCounts = new ArrayList(3);
					previousCounts.add(new Double(totalSorts));
					previousCounts.add(new Double(sortOverflows));
					previousCounts.add(new Double(totalSortTime));
				} 
				else {
					double previousTotalSorts = ((Double)previousCounts.get(0)).doubleValue();
					double previousSortOverflows = ((Double)previousCounts.get(1)).doubleValue();
					double previousTotalSortTime = ((Double)previousCounts.get(2)).doubleValue();										
					
					// Counters are cumulative, so the delta since the last sample is the work done
					// in the interval. A drop, such as after a counter reset, is clamped to 0.
					sorts_diff=totalSorts-previousTotalSorts;
					if(sorts_diff<0) { sorts_diff=0; }
					
					// Example: total sorts 1000 then 1300 with timeSinceLastTest 60 gives 300/60 =
					// 5.0. When timeSinceLastTest is not positive, sortsPerSecond keeps its
					// earlier value.
					if(timeSinceLastTest > 0) {  sortsPerSecond=sorts_diff/timeSinceLastTest; } // Sort per second

					// Example: overflows 10 then 25 over 300 sorts gives 15/300 = 0.05. With no
					// new sorts both ratios are 0 rather than a division by zero.
					if(sorts_diff > 0 ) {
						sortRatio = (sortOverflows-previousSortOverflows)/sorts_diff; 
						sortTimeRatio = (totalSortTime-previousTotalSortTime)/sorts_diff; 
					}
					else { 
						sortRatio = 0.0d; 
						sortTimeRatio = 0.0d; 
					}
					
					// A negative ratio means the overflow or time counter went backwards, so -5.0
					// is reported instead.
					if(sortTimeRatio < 0) { sortTimeRatio=-5.0;}
					if(sortRatio < 0) { sortRatio=-5.0; }
					previousCounts.set(0,new Double(totalSorts));   // total sorts
					previousCounts.set(1,new Double(sortOverflows));  // sort overflows
					previousCounts.set(2,new Double(totalSortTime));   // sort time
				}
				
				// Example: 4096 heap over 8 active sorts gives 512. No active sorts gives 0.
				if(activeSorts > 0)  { 
					avgSortHeapAllocatedPerActiveSort = sortHeapAllocated / activeSorts;
				}
				else { avgSortHeapAllocatedPerActiveSort = 0.0d; }
				
				// Stores the baseline for the next call, either as a new list or as the same list
				// updated in place.
				lastValues.put(dbname, previousCounts);
				
				measures = new ArrayList(MEASURES_COUNT);
				measures.add(new Double(sortHeapAllocated));  // sort heap allocated
				measures.add(new Double(avgSortHeapAllocatedPerActiveSort));   // allocated per active sort
				measures.add(new Double(sortsPerSecond));	// sorts per second
				measures.add(new Double(sortRatio));     // overflows per sort
				measures.add(new Double(sortTimeRatio));     // sort time per sort
				hash.put(dbname, measures);
			}	
		}
		catch (Exception e)
		{
			e.printStackTrace();
		} 
		finally {
			helper.closeStatement(statement);
			helper.closeResultSet(resultSet);
		}
		// The connection is closed after the finally block; the catch above takes any Exception,
		// so this line is reached after a query error too.
		helper.closeConnection(conn);
		return hash;
	}
		
	/**
	 * Five -5.0 values, used for a key that is not in activeDatabases.
	 */
	private ArrayList getNotAvailableMeasures() {
		ArrayList measures = new ArrayList(MEASURES_COUNT);
		
		for (int i = 0; i < MEASURES_COUNT; i++) measures.add(new Double(-5.0));
		
		return measures;
	}
}
