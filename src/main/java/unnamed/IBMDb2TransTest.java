/*
 * Computes commit, rollback and transaction rates for each database from a DB2 database snapshot
 * read over JDBC. getTransactionStats reads five cumulative counters per row and keeps them in
 * lastValues between calls. It divides the change in each counter by timeSinceLastTest to get
 * per-second rates. computeMeasures then gives each database's three-value list to addNewMeasure.
 * getTransactionStats rebuilds activeDatabases, which computeMeasures checks, so it must run
 * first; -5.0 marks a rate that cannot be computed.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class IBMDb2TransTest extends GenericTest
{	
	private static final int MEASURES_COUNT = 3;
	
	private String user=null;
	private String password=null;
	private String dbName=null;	
	/**
	 * Maps a database name to five counts in this order: statement commits, internal commits,
	 * statement rollbacks, internal rollbacks and deadlock rollbacks.
	 */
	private Hashtable lastValues;
	private ArrayList activeDatabases;
	private String db2Version = "8.1";
	
	
	public IBMDb2TransTest(String[] args) {
		super(args);
		setMeasureCount(MEASURES_COUNT);
		
		user = getValueForParam("user");
		password = getValueForParam("password");
		dbName = getValueForParam("database");		
		
		lastValues = new Hashtable();
	}
	
	public static void main(String[] args)
	{
		IBMDb2TransTest test = new IBMDb2TransTest(args);

		Hashtable hT=new Hashtable();
		test.computeMeasures(hT);		
	}

	public void computeMeasures(Hashtable hash)
	{
		// The parameter is overwritten, so the caller's table is not filled. Null means no
		// connection was made.
		hash = getTransactionStats();
		
		if(hash == null) return;
		if (hash.size() == 0) {
			return;
		}
		
		Enumeration keys;
		ArrayList measures;
		String key;
				
		keys = hash.keys();
		while(keys.hasMoreElements()) {
			key = (String)keys.nextElement();
			measures = (ArrayList)hash.get(key);
			
			if (activeDatabases.contains(key)) addNewMeasure(key, measures);
			else addNewMeasure(key, getNotAvailableMeasures());				
		}
	}	
	
	/**  
	* add following measures to hash, with DB name as the hash key:  
	*			--COMMITS/second
	*			--ROLLBACKS/second  
	*           --TRANSACTIONS/second
	*/  
	public Hashtable getTransactionStats()
	{
		
		// These variables are declared outside the row loop; -5.0 is the marker for an unknown
		// value.
		double numCommits = -5.0;  
		double numRollBacks = -5.0; 
		double numIntCommits = -5.0;
		double numIntRollBacks = -5.0;
		double numDeadLockRollBacks = -5.0;
		
		double commitsPerSecond = -5.0; 
		double rollbacksPerSecond = -5.0;
		double transactionsPerSecond = -5.0;		
		Connection conn = null;
		Statement statement = null;
		ResultSet resultSet = null;
		Hashtable hash = new Hashtable();
		String query = null;
		ArrayList measures = null;
		
		DB2JdbcHelper helper = new DB2JdbcHelper(targetHost, portNo, user, password, dbName);
		conn = helper.getConnection();
		
		if (conn == null) {
			System.out.println("Error in getting database connection");
			return null;			
		}
		
   	    String snapshotTable=helper.getDbSnapshotFunction(conn);
		System.out.println("snapshotTable for "+entity +" = "+snapshotTable);
		query = "SELECT \tDB_NAME, "+
				"COMMIT_SQL_STMTS, "+
				"INT_COMMITS,"+
				"ROLLBACK_SQL_STMTS,"+
				"INT_ROLLBACKS,"+
				"INT_DEADLOCK_ROLLBACKS "+
				"FROM TABLE("+ snapshotTable +") AS T";
		
		try
		{
			statement = conn.createStatement();
			resultSet = statement.executeQuery(query);
			
			activeDatabases = new ArrayList();
			
			while (resultSet.next())
			{
				String dbname = resultSet.getString("DB_NAME");				
				
				numCommits = resultSet.getDouble("COMMIT_SQL_STMTS");
				numIntCommits = resultSet.getDouble("INT_COMMITS");
				numRollBacks = resultSet.getDouble("ROLLBACK_SQL_STMTS");
				numIntRollBacks = resultSet.getDouble("INT_ROLLBACKS");
				numDeadLockRollBacks = resultSet.getDouble("INT_DEADLOCK_ROLLBACKS");
								
				activeDatabases.add(dbname);
				
				ArrayList previousCounts = (ArrayList)lastValues.get(dbname);
				
				// The first time a database is seen, only the baseline is stored and the rates
				// keep their current values.
				if (previousCounts == null) {
					previousCounts = new ArrayList(5);
					previousCounts.add(new Double(numCommits));
					previousCounts.add(new Double(numIntCommits));
					previousCounts.add(new Double(numRollBacks));
					previousCounts.add(new Double(numIntRollBacks));
					previousCounts.add(new Double(numDeadLockRollBacks));
				} 
				else {
					double previousNumCommits = ((Double)previousCounts.get(0)).doubleValue();
					double previousNumIntCommits = ((Double)previousCounts.get(1)).doubleValue();					
					double previousNumRollBacks = ((Double)previousCounts.get(2)).doubleValue();
					double previousNumIntRollBacks = ((Double)previousCounts.get(3)).doubleValue();
					double previousNumDeadLockRollBacks = ((Double)previousCounts.get(4)).doubleValue();
										
					// Example: commits 500 then 800 and internal commits 10 then 40 over 60 give
					// (300 + 30)/60 = 5.5.
					commitsPerSecond = (timeSinceLastTest > 0 ? 
							(numCommits - previousNumCommits + (numIntCommits - previousNumIntCommits))/timeSinceLastTest : -5.0);
					
					// A negative rate means a counter went backwards, so it is reported as -5.0.
					commitsPerSecond = (commitsPerSecond < 0 ? -5.0 : commitsPerSecond);					
						
					// Rollbacks add statement, internal and deadlock rollback deltas together.
					rollbacksPerSecond = (timeSinceLastTest > 0 ? 
							((numRollBacks - previousNumRollBacks) 
							         + (numIntRollBacks - previousNumIntRollBacks) 
							         + (numDeadLockRollBacks - previousNumDeadLockRollBacks))/timeSinceLastTest  
							: -5.0);					
							
					rollbacksPerSecond = (rollbacksPerSecond < 0 ? -5.0 : rollbacksPerSecond);						
					
					// Only statement commits and rollbacks are counted here. Example: 300 commits
					// and 30 rollbacks over 60 give 5.5.
					transactionsPerSecond = (timeSinceLastTest > 0 ? 
							((numCommits - previousNumCommits) + (numRollBacks - previousNumRollBacks))/timeSinceLastTest
							: -5.0);					
					
					transactionsPerSecond = (transactionsPerSecond < 0 ? -5.0 : transactionsPerSecond);
					
					previousCounts.set(0, new Double(numCommits));
					previousCounts.set(1, new Double(numIntCommits));
					previousCounts.set(2, new Double(numRollBacks));
					previousCounts.set(3, new Double(numIntRollBacks));
					previousCounts.set(4, new Double(numDeadLockRollBacks));					
				}
				
				// Saves the baseline for the next call.
				lastValues.put(dbname, previousCounts);
				measures = new ArrayList(MEASURES_COUNT);
				
				measures.add(new Double(commitsPerSecond));
				measures.add(new Double(rollbacksPerSecond));
				measures.add(new Double(transactionsPerSecond));

				hash.put(dbname, measures);
			}
		}
		catch (Exception e)
		{
			System.out.println("Exception occured in IBMDb2TransTest " + e);
		}
		finally {
			// Closes the statement and result set even when the query fails; the connection is
			// closed after this block.
			helper.closeStatement(statement);
			helper.closeResultSet(resultSet);
		}
		
		helper.closeConnection(conn);
		return hash;
	}

	
	/**
	 * Three -5.0 values, used for a key that is not in activeDatabases.
	 */
	private ArrayList getNotAvailableMeasures() {
		ArrayList measures = new ArrayList(MEASURES_COUNT);
		
		for (int i = 0; i < MEASURES_COUNT; i++) measures.add(new Double(-5.0));
		
		return measures;
	}
}
