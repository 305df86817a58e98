/*
 * Turns cumulative DB2 database manager snapshot counters into four measures: post-threshold sorts
 * per time unit, piped sorts requested per time unit, percentage of requested piped sorts
 * rejected, and post-threshold hash joins per time unit. Counters from the previous call are kept
 * in instance fields. The first call only records baselines and reports -5 for every measure.
 * Later calls divide counter deltas by timeSinceLastTest.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

public class IBMDb2DbmTest extends GenericTest {
	private static final int MEASURES_COUNT = 4;

	private String user = null;
	private String password = null;
	private String dbName = null;
	/**
	 * -1 means no baseline has been recorded yet; all four are set together at the end of a
	 * successful query.
	 */
	private double lastPostThresholdSorts = -1;
	private double lastPipedSortsRequested = -1;
	private double lastPipedSortsAccepted = -1;
	private double lastPostThresholdHashJoins = -1;

	public static void main(String[] args) {
		new IBMDb2DbmTest(args).computeMeasures(null);
	}

	public IBMDb2DbmTest(String argv[]) {
		super(argv);
		setMeasureCount(MEASURES_COUNT);
		user = getValueForParam("user");
		password = getValueForParam("password");
		dbName = getValueForParam("database");

	}

	public void computeMeasures(Hashtable hashTable) {
		ArrayList list = getDbmStats();
		if (list != null) {
			addNewMeasure(list);
		}
	}

	private ArrayList getDbmStats() {
		Statement stmt = null;
		ResultSet rs = null;
		Connection conn = null;
		// If the query returns no row these zeros become the next baseline.
		double postThresholdSorts = 0, pipedSortsRequested = 0, pipedSortsAccepted = 0, postThresholdHashJoins = 0;
		double sortsRate = -5, pipedRequestedRate = -5, pipedRejectedPerc = -5, hashJoinsRate = -5;
		DB2JdbcHelper jdbcHelper = new DB2JdbcHelper(targetHost, portNo, user, password, dbName);
		conn = jdbcHelper.getConnection();
		if (conn == null) {
			System.out.println("Error in getting database connection");
			return null;
		}

		String snapTable = jdbcHelper.getDbmSnapshotFunction(conn);
		System.out.println("snapshotTable for " + entity + " = " + snapTable);

		String sql = new StringBuffer()
				.append("SELECT POST_THRESHOLD_SORTS,PIPED_SORTS_REQUESTED,PIPED_SORTS_ACCEPTED,POST_THRESHOLD_HASH_JOINS ")
				.append("  FROM TABLE(").append(snapTable).append(") DBM").toString();

		try {
			stmt = conn.createStatement();
			rs = stmt.executeQuery(sql);

			if (rs.next()) {
				postThresholdSorts = rs.getDouble("POST_THRESHOLD_SORTS");
				pipedSortsRequested = rs.getDouble("PIPED_SORTS_REQUESTED");
				pipedSortsAccepted = rs.getDouble("PIPED_SORTS_ACCEPTED");
				postThresholdHashJoins = rs.getDouble("POST_THRESHOLD_HASH_JOINS");
			}

			// Example: sorts going from 100 to 160 with timeSinceLastTest 30 gives a rate of 2.0.
			// A negative delta, or a non-positive timeSinceLastTest, leaves that rate at -5.
			if (lastPostThresholdSorts != -1 && lastPipedSortsRequested != -1 && lastPipedSortsAccepted != -1
					&& lastPostThresholdHashJoins != -1) {
				double diffPostThresholdSorts = postThresholdSorts - lastPostThresholdSorts;
				double diffPipedSortsRequested = pipedSortsRequested - lastPipedSortsRequested;
				double diffPipedSortsAccepted = pipedSortsAccepted - lastPipedSortsAccepted;
				double diffPostThresholdHashJoins = postThresholdHashJoins - lastPostThresholdHashJoins;

				if (timeSinceLastTest > 0) {
					if (diffPostThresholdSorts >= 0) {
						sortsRate = diffPostThresholdSorts / timeSinceLastTest;
					}

					if (diffPipedSortsRequested >= 0) {
						pipedRequestedRate = diffPipedSortsRequested / timeSinceLastTest;
					}

					if (diffPostThresholdHashJoins >= 0) {
						hashJoinsRate = diffPostThresholdHashJoins / timeSinceLastTest;
					}
				}

				// Example: 50 more requested and 40 more accepted gives (50 − 40) × 100 / 50 =
				// 20%. No new requests gives 0 rather than a division by zero.
				if (diffPipedSortsRequested > 0) {
					// % of requested piped sorts that were rejected
					pipedRejectedPerc = ((diffPipedSortsRequested - diffPipedSortsAccepted) * 100)
							/ diffPipedSortsRequested;
				} else {
					pipedRejectedPerc = 0;
				}
			}

			// Baselines advance on every successful query, including the first, which computes
			// nothing. An exception above skips this step, so the old baseline is kept.
			lastPostThresholdSorts = postThresholdSorts;
			lastPipedSortsRequested = pipedSortsRequested;
			lastPipedSortsAccepted = pipedSortsAccepted;
			lastPostThresholdHashJoins = postThresholdHashJoins;

		} catch (Exception e) {
			e.printStackTrace();
			// The statement, result set and connection are closed in finally on this path too.
			return null;
		} finally {
			jdbcHelper.closeStatement(stmt);
			jdbcHelper.closeResultSet(rs);
			jdbcHelper.closeConnection(conn);
		}

		ArrayList list = new ArrayList(MEASURES_COUNT);

		list.add(new Double(sortsRate));
		list.add(new Double(pipedRequestedRate));
		list.add(new Double(pipedRejectedPerc));
		list.add(new Double(hashJoinsRate));

		return list;
	}

}
