/*
 * Reports nine workload measures for each server whose name starts with the node name and whose
 * type is cms. Six of them are values taken as read. The other three are commit, query and logon
 * rates, derived from how much the since-startup counters changed between two polls. Each poll's
 * raw result is kept in prevHash for the next call to diff against. So the rates are -5 on the
 * first poll, and later a server missing from the previous poll is not reported. computeMeasures
 * reports the lists; main polls forever every 10 seconds with reporting off.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class BobiCMSWLoadTest extends BobiBase {

	private static final int CENTRAL_MANAGEMENT_SERVER_WORKLOAD_MEASURE_COUNT = 9;

	private static final String SERVER_TYPE = "cms";

	// Store the Previous MeasureData
	public Hashtable prevHash = new Hashtable();

	private static final String CONCURRENT_USERS = "Number of Sessions Established by Concurrent Users";

	private static final String NAMED_USERS = "Number of Sessions Established by Named Users";

	private static final String SERVER_SESSIONS = "Number of Sessions Established by Servers";

	private static final String ALL_USER_SESSIONS = "Number of Sessions Established by All Users";

	private static final String AVERAGE_COMMIT_RESPONSE_TIME = "Average Commit Response Time Since Startup _msec_";

	private static final String AVERAGE_QUERY_RESPONSE_TIME = "Average Query Response Time Since Startup _msec_";

	private static final String COMMITS = "Number of Commits Since Startup";

	private static final String QUERIES = "Number of Queries Since Startup";

	private static final String LOGONS = "Number of User Logons Since Startup";

	private static final ArrayList attrArrayList;

	private static final ArrayList dummymeasureArrayList;

	/**
	 * Constructor for the Test.
	 * 
	 * @param tArgs
	 */
	public BobiCMSWLoadTest(String[] tArgs) {

		super(tArgs);

		// Set the measure count for the test
		setMeasureCount(CENTRAL_MANAGEMENT_SERVER_WORKLOAD_MEASURE_COUNT);

		isDynamicInfoTest = true;
	}

	public void debugComputeMeasures(Hashtable pCgInstanceTable, boolean pAddMeasure) {

		printOut("Node name :" + nodeName);

		// Construct the query Filter
		String queryFilter = "Servers:name=" + nodeName + "*,type=" + SERVER_TYPE;
		printOut("Query Filter :" + queryFilter);

		Hashtable resultHT = getAttrs(queryFilter, attrArrayList);

		if (resultHT == null || resultHT.size() == 0 || resultHT.isEmpty()) {
			logToErrorFile("WARNING", reportingName + ":" + entity, "Attributes data hashtable value is null");
			addNewMeasure(dummymeasureArrayList);
			return;
		} else {

			if (resultHT != null && resultHT.size() > 0 && !resultHT.isEmpty()) {

				Enumeration e = resultHT.keys();
				ArrayList measureArrayList = null;

				// These locals live across loop passes, so they are reset to -5 at the end of each
				// pass and every server starts from -5.
				double users = -5;
				double nQueriesAvg = -5;
				double nCommitsAvg = -5;
				double srvUsers = -5;
				double norm_commit = -5;
				double norm_query = -5;
				double norm_logon = -5;
				double server_time = -5;
				double server_eq_time = -5;

				while (e.hasMoreElements()) {

					measureArrayList = new ArrayList();
					String server_name = (String) e.nextElement();
					printOut("Info  :" + server_name);

					Hashtable attr_ht = (Hashtable) resultHT.get(server_name);
					double currCommits = -5;
					double prevCommits = -5;
					double currQueries = -5;
					double prevQueries = -5;
					double currLogons = -5;
					double prevLogons = -5;

					users = getHashtableData(attr_ht, CONCURRENT_USERS);
					nQueriesAvg = getHashtableData(attr_ht, NAMED_USERS);
					nCommitsAvg = getHashtableData(attr_ht, SERVER_SESSIONS);
					srvUsers = getHashtableData(attr_ht, ALL_USER_SESSIONS);
					server_time = getHashtableData(attr_ht, AVERAGE_COMMIT_RESPONSE_TIME);
					server_eq_time = getHashtableData(attr_ht, AVERAGE_QUERY_RESPONSE_TIME);

					// prevHash is empty only before the first poll that returned data, since the
					// early return on an empty result leaves it untouched. In that case this block
					// is skipped and the three rates go out as -5.
					if (prevHash != null && prevHash.size() > 0 && !prevHash.isEmpty()) {
						Hashtable attr_ht_prev = (Hashtable) prevHash.get(server_name);
						// Skip servers without previous data to compare against
						if (attr_ht_prev == null || attr_ht_prev.size() == 0 || attr_ht_prev.isEmpty() || attr_ht == null
								|| attr_ht.size() == 0 || attr_ht.isEmpty()) {
							// Once previous data exists, a server new since the last poll, or one
							// with an empty table, gets no measures at all. It gets rates from the
							// next poll, because prevHash is then replaced with this poll's
							// result.
							continue;
						}
						currCommits = getHashtableData(attr_ht, COMMITS);
						prevCommits = getHashtableData(attr_ht_prev, COMMITS);

						currQueries = getHashtableData(attr_ht, QUERIES);
						prevQueries = getHashtableData(attr_ht_prev, QUERIES);

						currLogons = getHashtableData(attr_ht, LOGONS);
						prevLogons = getHashtableData(attr_ht_prev, LOGONS);

						// The counters run since startup, so each difference is the count during
						// the interval; a counter that drops gives a negative value, which the
						// checks below turn into -5.
						double commits = currCommits - prevCommits;
						double queries = currQueries - prevQueries;
						double logons = currLogons - prevLogons;

						// With reporting off, timeSinceLastTest is forced to 1, so the printed
						// rates equal the raw differences.
						if (pAddMeasure) {
							timeSinceLastTest = 1;
						}

						if (debug) {
							printOut("currCommits  :" + currCommits + " prevCommits  :" + prevCommits
									+ " commits :" + commits);
							printOut("currQueries  :" + currQueries + " prevQueries  :" + prevQueries
									+ " queries  :" + queries);
							printOut("currLogons  :" + currLogons + " prevLogons  :" + prevLogons + " logons   :"
									+ logons);
						}
						// Example: commits rising from 120 to 180 with timeSinceLastTest 60 give
						// 60 / 60 = 1.0, which goes through roundDouble with 2.
						norm_commit = roundDouble((commits / timeSinceLastTest), 2);
						norm_query = roundDouble((queries / timeSinceLastTest), 2);
						norm_logon = roundDouble((logons / timeSinceLastTest), 2);
						if (norm_commit < 0) {
							norm_commit = -5;
						}
						if (norm_query < 0) {
							norm_query = -5;
						}
						if (norm_logon < 0) {
							norm_logon = -5;
						}
						if (pAddMeasure || debug) {
							printOut("commitRate Rate  :" + norm_commit + " queryRate   :" + norm_query
									+ " logonRate   :" + norm_logon);
						}
					}
					// Nine measures, matching the measure count: the four session counts, the two
					// average response times, then the commit, query and logon rates.
					measureArrayList.add(new Double(users));
					measureArrayList.add(new Double(nQueriesAvg));
					measureArrayList.add(new Double(nCommitsAvg));
					measureArrayList.add(new Double(srvUsers));
					measureArrayList.add(new Double(server_time));
					measureArrayList.add(new Double(server_eq_time));
					measureArrayList.add(new Double(norm_commit));
					measureArrayList.add(new Double(norm_query));
					measureArrayList.add(new Double(norm_logon));

					if (!pAddMeasure)
						addNewMeasure(server_name, measureArrayList);

					users = -5;
					nQueriesAvg = -5;
					nCommitsAvg = -5;
					srvUsers = -5;
					server_time = -5;
					server_eq_time = -5;
					norm_commit = -5;
					norm_query = -5;
					norm_logon = -5;

				}

				// Finally set the prevHashTable to current value
				prevHash = resultHT;
			}

		}

	}

	/**
	 * Computes the measures for this test.
	 */
	@Override
	public void computeMeasures(Hashtable pCgInstanceTable) {
		debugComputeMeasures(pCgInstanceTable, false);
	}

	public static void main(String[] args) {

		BobiCMSWLoadTest obj = new BobiCMSWLoadTest(args);
		// Poll repeatedly, simulating what the daemon does

		for (;;) {
			// Compute the measure data without reporting it
			obj.debugComputeMeasures(new Hashtable(), true);
			try {
				// Ten seconds between polls. main never exits on its own, and an interrupt only
				// prints its stack trace before the next poll.
				Thread.sleep(10000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
		}

	}

	static {
		attrArrayList = new ArrayList();
		attrArrayList.add(CONCURRENT_USERS);
		attrArrayList.add(NAMED_USERS);
		attrArrayList.add(SERVER_SESSIONS);
		attrArrayList.add(ALL_USER_SESSIONS);
		attrArrayList.add(AVERAGE_COMMIT_RESPONSE_TIME);
		attrArrayList.add(AVERAGE_QUERY_RESPONSE_TIME);
		attrArrayList.add(COMMITS);
		attrArrayList.add(QUERIES);
		attrArrayList.add(LOGONS);
		dummymeasureArrayList = new ArrayList();
		for (int i = 0; i < CENTRAL_MANAGEMENT_SERVER_WORKLOAD_MEASURE_COUNT; i++) {
			dummymeasureArrayList.add(new Double(-5));
		}
	}

}
