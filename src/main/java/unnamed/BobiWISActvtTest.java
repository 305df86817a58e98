/*
 * Reports Web Intelligence server activity per instance as a mix of current gauges and rates. Each
 * poll fetches nine attributes for every webiserver instance on this node. Current client calls,
 * tasks, active sessions, sessions and users are reported as read. Client calls, tasks, created
 * sessions and timed-out sessions become rates: their cumulative totals are differenced against
 * prevHash from the previous successful poll and divided by timeSinceLastTest. Until a previous
 * snapshot exists, the four rates stay -5.0, and prevHash is replaced after each poll that
 * returned data.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class BobiWISActvtTest extends BobiBase {
	/**
	 * Row size; it must equal the nine values added per instance and the length of the fallback
	 * row.
	 */
	private static final int WEB_INTELLIGENCE_SERVER_ACTIVITY_MEASURE_COUNT = 9;

	private static final String SERVER_TYPE = "webiserver";
	/**
	 * Previous poll's attribute snapshot, keyed by instance name; it starts empty, so the first
	 * poll reports no rates.
	 */
	public Hashtable prevHash = new Hashtable();

	/***************************************************************************
	 * Information attributes
	 **************************************************************************/

	private static final String CURRENT_CLIENT_CALLS = "Current number of client calls";
	private static final String TOTAL_CLIENT_CALLS = "Total number of client calls";
	private static final String CURRENT_TASKS = "Current number of tasks";
	private static final String TOTAL_NO_OF_TASKS = "Total number of tasks";
	private static final String ACTIVE_SESSIONS = "Current number of active sessions";
	private static final String CURRENT_SESSIONS = "Current number of sessions";
	private static final String TOTAL_SESSIONS = "Total number of sessions";
	private static final String TIMED_OUT_SESSIONS = "Number of sessions timeout";
	private static final String NO_OF_USERS = "Number of users";


	private static final ArrayList attrArrayList = new ArrayList();
	static {
		attrArrayList.add(CURRENT_CLIENT_CALLS);
		attrArrayList.add(TOTAL_CLIENT_CALLS);
		attrArrayList.add(CURRENT_TASKS);
		attrArrayList.add(TOTAL_NO_OF_TASKS);
		attrArrayList.add(ACTIVE_SESSIONS);
		attrArrayList.add(CURRENT_SESSIONS);
		attrArrayList.add(TOTAL_SESSIONS);
		attrArrayList.add(TIMED_OUT_SESSIONS);
		attrArrayList.add(NO_OF_USERS);


	}
	/**
	 * Fallback row of nine -5.0 values, added without an instance name when no data comes back.
	 */
	private static final ArrayList dummymeasureArrayList = new ArrayList();
	static {
		for (int i = 0; i < WEB_INTELLIGENCE_SERVER_ACTIVITY_MEASURE_COUNT; i++)
			dummymeasureArrayList.add(new Double(-5.0));
	}

	public BobiWISActvtTest(String[] args) {
		super(args);
		this.setMeasureCount(WEB_INTELLIGENCE_SERVER_ACTIVITY_MEASURE_COUNT);
		isDynamicInfoTest = true;

	}

	// ---- Test function
	public void debugComputeMeasures(Hashtable dataHash, boolean testOnly) {

		Hashtable curValHash = null;
		ArrayList measureArrayList = new ArrayList();

		printOut("Node name :" + nodeName);
		// Matches every webiserver whose name starts with nodeName.
		String q = "Servers:name=" + nodeName + "*,type=" + SERVER_TYPE;

		printOut("Query Filter :" + q);
		Hashtable attrHash = this.getAttrs(q, attrArrayList);
		// No data leaves prevHash untouched, so the next successful poll differences against the
		// older snapshot.
		if (attrHash == null || attrHash.size() == 0 || attrHash.isEmpty()) {
			logToErrorFile("WARNING", reportingName + ":" + entity,
					"Attributes data hashtable value is null");
			addNewMeasure(dummymeasureArrayList);
		} else {

			Enumeration eoi = attrHash.keys();

			// These values live outside the loop and are reset to -5.0 at its end, so one
			// instance's results do not carry over to the next.
			double currClientCall = -5.0;
			double clientCallExecRate = -5.0;

			double currNoOfTasks = -5.0;
			double noOfTasksRate = -5.0;

			double totalCrystalSessionCreationRate = -5.0;
			double totalTimedOutSessionRate = -5.0;

			double numOfUsers = -5.0;

			while (eoi.hasMoreElements()) {

				measureArrayList = new ArrayList();
				String instanceName = (String) eoi.nextElement();
				printOut("Info  :" + instanceName);
				curValHash = (Hashtable) attrHash.get(instanceName);

				// --------------- current values --------------------
				currClientCall = getHashtableData(curValHash,
						CURRENT_CLIENT_CALLS);
				// The gauge reads happen before the previous-snapshot check, so they are reported
				// even on the first poll.
				currNoOfTasks = getHashtableData(curValHash,
						CURRENT_TASKS);

				double currActiveSession = getHashtableData(curValHash,
						ACTIVE_SESSIONS);
				double currSessions = getHashtableData(curValHash,
						CURRENT_SESSIONS);
				numOfUsers = getHashtableData(curValHash, NO_OF_USERS);

				if (prevHash != null && prevHash.size() > 0
						&& (!prevHash.isEmpty())) {

					Hashtable prevValHash = (Hashtable) prevHash
							.get(instanceName);
					// An instance absent from either snapshot is skipped without a row, even
					// though its gauges were already read; it reports from the next poll on.
					if (prevValHash == null || prevValHash.size() == 0
							|| prevValHash.isEmpty() || curValHash == null
							|| curValHash.size() == 0 || curValHash.isEmpty()) {
						continue;
					}

					double currTotalSession = getHashtableData(curValHash,
							TOTAL_SESSIONS);
					double prevTotalSession = getHashtableData(prevValHash,
							TOTAL_SESSIONS);

					double currTimedOutSession = getHashtableData(curValHash,
							TIMED_OUT_SESSIONS);
					double prevTimedOutSession = getHashtableData(prevValHash,
							TIMED_OUT_SESSIONS);

					double currTotalClientCall = getHashtableData(curValHash,
							TOTAL_CLIENT_CALLS);
					double prevTotalClientCall = getHashtableData(prevValHash,
							TOTAL_CLIENT_CALLS);
					double currTotalNoOfTasks = getHashtableData(curValHash,
							TOTAL_NO_OF_TASKS);
					double prevTotalNoOfTasks = getHashtableData(prevValHash,
							TOTAL_NO_OF_TASKS);

					// During a test run the divisor is 1, so each rate equals the raw difference
					// of the totals.
					if (testOnly)
						this.timeSinceLastTest = 1;
					// a negative difference is reported as a failure value
					double diffClientCallVal = (currTotalClientCall - prevTotalClientCall);
					double diffNoOfTasksVal = (currTotalNoOfTasks - prevTotalNoOfTasks);

					double diffTotalSessions = (currTotalSession - prevTotalSession);
					double diffTimedOutSession = (currTimedOutSession - prevTimedOutSession);

					// Rates divide a total's growth by timeSinceLastTest alone, with no factor of
					// 60; for example, total calls of 500 then 800 with timeSinceLastTest 60 give
					// 300 / 60 = 5.0, while a drop in the total gives -5.0.
					if (diffClientCallVal < 0) {
						diffClientCallVal = -5.0;
						clientCallExecRate = -5.0;
					} else
						clientCallExecRate = (diffClientCallVal)
								/ (this.timeSinceLastTest );

					if (diffNoOfTasksVal < 0) {
						diffNoOfTasksVal = -5.0;
						noOfTasksRate = -5.0;
					} else {
						// The task, session-creation and timeout rates are rounded to two places;
						// the client-call rate above is reported without rounding.
						noOfTasksRate = (diffNoOfTasksVal)
								/ (this.timeSinceLastTest); 
						noOfTasksRate = roundDouble(noOfTasksRate,2);
					}
					if (diffTotalSessions < 0) {
						diffTotalSessions = -5.0;
						totalCrystalSessionCreationRate = -5.0;
					} else {
						totalCrystalSessionCreationRate = (diffTotalSessions)
								/ (this.timeSinceLastTest);
						totalCrystalSessionCreationRate = roundDouble(totalCrystalSessionCreationRate, 2);
					}
					if (diffTimedOutSession < 0) {
						diffTimedOutSession = -5.0;
						totalTimedOutSessionRate = -5.0;
					} else {
						totalTimedOutSessionRate = (diffTimedOutSession)
								/ (this.timeSinceLastTest );
						totalTimedOutSessionRate = roundDouble(totalTimedOutSessionRate, 2);
					}

					// Prints the totals, their differences and the rates; a negative difference
					// shows here as -5.0.
					if (testOnly || debug) {
						printOut("currTotalClientCall  :" + currTotalClientCall);
						printOut("prevTotalClientCall  :" + prevTotalClientCall);
						printOut("currTotalNoOfTasks  :" + currTotalNoOfTasks);
						printOut("prevTotalNoOfTasks  :" + prevTotalNoOfTasks);
						printOut("currTotalSessions  :" + currTotalSession);
						printOut("prevTotalSessions  :" + prevTotalSession);
						printOut("currTimedOutSessions :"
								+ currTimedOutSession);
						printOut("prevTimedOutSessions  :"
								+ prevTimedOutSession);
						
						printOut("totalClientCall  :" + diffClientCallVal);
						printOut("totalNoOfTasks  :" + diffNoOfTasksVal);
						printOut("totalTotalSessions :" + diffTotalSessions);
						printOut("totalTimedOutSessions  :"
								+ diffTimedOutSession);


						printOut("clientCallsRate :" + clientCallExecRate);
						printOut("taskExecutionRate :" + noOfTasksRate);
						printOut("sessionCreationRate :"
								+ totalCrystalSessionCreationRate);
						printOut("sessionTimeOutRate   :"
								+ totalTimedOutSessionRate);
					}
				}
				// The nine values interleave gauges and rates, and this order defines the meaning
				// of each position in the reported row.
				measureArrayList.add(new Double(currClientCall));
				measureArrayList.add(new Double(clientCallExecRate));
				measureArrayList.add(new Double(currNoOfTasks));
				measureArrayList.add(new Double(noOfTasksRate));
				measureArrayList.add(new Double(currActiveSession));
				measureArrayList.add(new Double(currSessions));
				measureArrayList
						.add(new Double(totalCrystalSessionCreationRate));
				measureArrayList.add(new Double(totalTimedOutSessionRate));
				measureArrayList.add(new Double(numOfUsers));

				printOut("Info :" + instanceName
						+ "  MeasureArrayList  :" + measureArrayList);

				if (!testOnly) {
					// Rows are keyed by instance name.
					addNewMeasure(instanceName, measureArrayList);
				}

				currClientCall = -5.0;
				clientCallExecRate = -5.0;
				currNoOfTasks = -5.0;
				noOfTasksRate = -5.0;

				totalCrystalSessionCreationRate = -5.0;
				totalTimedOutSessionRate = -5.0;

				numOfUsers = -5.0;

			}

			// Saves this snapshot, including skipped instances, for the next poll's differences.
			this.prevHash = attrHash;

		} // else attrHash not null checks

	} // Debug Test

	@Override
	public void computeMeasures(Hashtable dataHash) {

		debugComputeMeasures(dataHash, false);

	}

	// ---- Main test function
	public static void main(String[] args) {

		BobiWISActvtTest bobiWISActvtTest = new BobiWISActvtTest(args);
		// Three test-only polls five seconds apart: the first prints gauges with -5.0 rates, and
		// the later two print rates computed with a divisor of 1.
		for (int i = 0, j = 3; i < j; i++) {
			Hashtable dataHash = new Hashtable();
			bobiWISActvtTest.debugComputeMeasures(dataHash, true); // testing only
			try {
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
