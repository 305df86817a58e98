/*
 * Reports three per-database measures from the DB2 database snapshot table function: direct reads
 * rate, direct writes rate, and total buffer pool I/O rate. getIoStats reads one row per database
 * and keeps each database's previous counters in prevValues across calls. It derives rates from
 * the counter deltas over timeSinceLastTest and returns a map from database name to measures.
 * computeMeasures passes each entry to addNewMeasure keyed by database name, checking it against
 * activeDatabases, which each query rebuilds.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class IBMDb2DirectIOTest extends GenericTest {

	private static final int MEASURES_COUNT = 3;
	private String user = null;
	private String password = null;
	private String dbName = null;
	
	/**
	 * Each list holds six Doubles in this order: direct reads, direct writes, pool data physical
	 * reads, pool data writes, pool index physical reads, pool index writes.
	 */
	private Hashtable prevValues = null;//db name is key & values are arraylist:
	
	
	/**
	 * Rebuilt with the names returned by the latest query; it is only read after getIoStats
	 * returns a non-empty map.
	 */
	private ArrayList activeDatabases;

	public IBMDb2DirectIOTest(String argv[]) {
		super(argv);
		setMeasureCount(MEASURES_COUNT);

		user = getValueForParam("user");
	        password = getValueForParam("password");
	        dbName = getValueForParam("database");
		
		prevValues = new Hashtable();
	}

	

	public static void main(String[] args) {

		
		new IBMDb2DirectIOTest(args).computeMeasures(new Hashtable());
	}

	
	public void computeMeasures(Hashtable hashTable) {
		Hashtable ioStatsHash = getIoStats();

		if (ioStatsHash == null || ioStatsHash.size() == 0) {
			return;
		}

		// Only databases returned by the latest query get a measure this round; those that no
		// longer appear are left out, though their baselines stay in prevValues.
		Enumeration databaseNames = ioStatsHash.keys();
		while (databaseNames.hasMoreElements()) {
			String databaseName = (String) databaseNames.nextElement();
			ArrayList measures = (ArrayList) ioStatsHash.get(databaseName);

			if (activeDatabases.contains(databaseName)) {
				addNewMeasure(databaseName, measures);
			} else {
				addNewMeasure(databaseName, getNotAvailableMeasures());
			}
		}
		
	}

	

	public Hashtable getIoStats() {
		

		// The rate variables are declared once outside the row loop and reset to -5 for each row,
		// so a database seen for the first time reports -5.
		double directReadsRate = -5, directWritesRate = -5, totalIoRate = -5, tmpVal =0;
		// These deltas are shared across rows, but each is reassigned before use for every
		// database that has a baseline.
		double diffPoolDataPReads = 0, diffPoolDataWrites = 0, diffPoolIndexPReads = 0, diffPoolIndexWrites = 0;
		
		Statement stmt = null;
		ResultSet rs = null;
		Connection conn = null;
		Hashtable ioStatsHash = new Hashtable();
		Hashtable tmpHash = new Hashtable();

		DB2JdbcHelper jdbcHelper = new DB2JdbcHelper(targetHost, portNo, user, password, dbName);
		conn = jdbcHelper.getConnection();
		if (conn == null) {
			System.out.println("Error in getting database connection");
			return null;
		}

		String snapTable = jdbcHelper.getDbSnapshotFunction(conn);
		System.out.println("snapshotTable for " + entity + " = " + snapTable);

		String sql = new StringBuffer()
				.append(
						"SELECT DB_NAME, DIRECT_READS, DIRECT_WRITES, "
								+ "POOL_DATA_P_READS, POOL_DATA_WRITES, POOL_INDEX_P_READS, POOL_INDEX_WRITES ")
				.append("FROM TABLE(").append(snapTable).append(") AS T").toString();
		try {
			stmt = conn.createStatement();
			rs = stmt.executeQuery(sql);
			activeDatabases = new ArrayList();
			ArrayList measures = null;
			while (rs.next()) {
				directReadsRate = directWritesRate = totalIoRate = -5;
				
				String	databaseName = rs.getString("DB_NAME");
				
				double		directReads = rs.getDouble("DIRECT_READS");
		        double		directWrites = rs.getDouble("DIRECT_WRITES");
		        double		poolDataPReads = rs.getDouble("POOL_DATA_P_READS");
		        double		poolDataWrites = rs.getDouble("POOL_DATA_WRITES");
		        double		poolIndexPReads = rs.getDouble("POOL_INDEX_P_READS");
		        double		poolIndexWrites = rs.getDouble("POOL_INDEX_WRITES");

				activeDatabases.add(databaseName);

				// Baselines are keyed by DB_NAME, so two rows with the same name would be compared
				// with each other.
				ArrayList previousValuesList = (ArrayList) prevValues.get(databaseName);
				if (previousValuesList == null) {
					// On first sight of a database only its baseline counters are stored; its
					// rates stay at -5.
					previousValuesList = new ArrayList(6);
					previousValuesList.add(new Double(directReads));
					previousValuesList.add(new Double(directWrites));
					previousValuesList.add(new Double(poolDataPReads));
					previousValuesList.add(new Double(poolDataWrites));
					previousValuesList.add(new Double(poolIndexPReads));
					previousValuesList.add(new Double(poolIndexWrites));
				} else {
					double prevDirectReads = ((Double) previousValuesList.get(0)).doubleValue();
					double prevDirectWrites = ((Double) previousValuesList.get(1)).doubleValue();
					double prevPoolDataPReads = ((Double) previousValuesList.get(2)).doubleValue();
					double prevPoolDataWrites = ((Double) previousValuesList.get(3)).doubleValue();
					double prevPoolIndexPReads = ((Double) previousValuesList.get(4)).doubleValue();
					double prevPoolIndexWrites = ((Double) previousValuesList.get(5)).doubleValue();

					tmpVal = poolDataPReads - prevPoolDataPReads;
		                    diffPoolDataPReads = tmpVal;

					tmpVal = poolDataWrites - prevPoolDataWrites;
		                    diffPoolDataWrites = tmpVal;

					tmpVal = poolIndexPReads - prevPoolIndexPReads;
		                    diffPoolIndexPReads = tmpVal;

					tmpVal = poolIndexWrites - prevPoolIndexWrites;
		                    diffPoolIndexWrites = tmpVal;

					// Total pool I/O sums the four buffer pool deltas and leaves out direct I/O.
					// For example, 10 + 5 + 20 + 5 = 40, and over 20 time units that gives a rate
					// of 2.0.
					double totalPoolIo = diffPoolDataPReads + diffPoolDataWrites + diffPoolIndexPReads
							+ diffPoolIndexWrites;

					if (timeSinceLastTest > 0) {
						directReadsRate = (directReads - prevDirectReads) / timeSinceLastTest;
						directWritesRate = (directWrites - prevDirectWrites) / timeSinceLastTest;
						totalIoRate = totalPoolIo / timeSinceLastTest;
					} else {
						// A non-positive interval reports 0 for all three rates rather than -5.
						directReadsRate = directWritesRate = totalIoRate = 0;
					}

					previousValuesList.set(0, new Double(directReads));
					previousValuesList.set(1, new Double(directWrites));
					previousValuesList.set(2, new Double(poolDataPReads));
					previousValuesList.set(3, new Double(poolDataWrites));
					previousValuesList.set(4, new Double(poolIndexPReads));
					previousValuesList.set(5, new Double(poolIndexWrites));
				}

				// The put also stores the new baseline list the first time a database is seen.
				prevValues.put(databaseName, previousValuesList);

				measures = new ArrayList(MEASURES_COUNT);
				// A negative rate, as when a counter goes down, is reported as -5.
				measures.add(new Double(directReadsRate >= 0 ? directReadsRate : -5));
				measures.add(new Double(directWritesRate >= 0 ? directWritesRate : -5));
				measures.add(new Double(totalIoRate >= 0 ? totalIoRate : -5));

				ioStatsHash.put(databaseName, measures);
			}
			
		} catch (Exception ex) {

			// The map returned below still holds the rows that were processed before the failure.
			System.out.println("Exception occured in IBMDb2DirectIOTest " + ex);
		} finally {
			jdbcHelper.closeStatement(stmt);
			jdbcHelper.closeResultSet(rs);
		}
		jdbcHelper.closeConnection(conn);
		return ioStatsHash;

	}

	/**
	 * Builds MEASURES_COUNT entries, all -5, for a database that was not returned by the latest
	 * query.
	 */
	private ArrayList getNotAvailableMeasures() {
		ArrayList measures = new ArrayList(MEASURES_COUNT);
		for (int i = 0; i < MEASURES_COUNT; i++) {
			measures.add(new Double(-5));
		}
		return measures;
	}

}
