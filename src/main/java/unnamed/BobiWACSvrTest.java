/*
 * Reports the current state of each Web Application Container Server instance on this node, with
 * no deltas between polls. For every instance matched by the wacs server query, it reads six
 * attributes into one row. It also builds one detail line made of the PID, fieldSep and the
 * running-connector list. That line is appended to wacServerHealthStHT when the health value is
 * below 3 and to wacServerConnectorsHT when the failed-connector value is 0; both tables grow
 * across polls until freeTest replaces them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class BobiWACSvrTest extends BobiBase {
	private static final int WEB_APPLICATION_CONTAINER_SERVER_MEASURE_COUNT = 6;
	private static final String SERVER_TYPE = "wacs";
	// Information attributes
	public Hashtable wacServerHealthStHT = new Hashtable(); // PID and Health
	// State lines per instance
	public Hashtable wacServerConnectorsHT = new Hashtable(); // PID and WACS
	// Connectors lines per instance

	private static final String HEALTH_STATE = "Health State";
	private static final String SERVER_RUNNING_STATE = "Server Running State";
	private static final String SERVER_ENABLED_STATE = "Server Enabled State";
	private static final String BUSY_SERVER_THREADS = "Busy Server Threads";
	private static final String WACS_CONNECTOR_FAILED_AT_START_UP = "WACS Connector_s_ Failed at Startup";
	private static final String AUDIT_EVENTS_IN_QUEUE = "Current Number of Auditing Events in the Queue";
	private static final String PID = "PID";

	private static final String RUNNING_WACS_CONNECTORS = "List of Running WACS Connectors";
	/**
	 * Shared static lock, so constructors look up fieldSep one at a time.
	 */
	private static String sync0 = new String("x");
	/**
	 * Separator placed between the PID and the connector list in each detail line; it is filled in
	 * the constructor from EgTesterInfo.
	 */
	String fieldSep = "";

	private static final ArrayList attrArrayList = new ArrayList();
	static {
		attrArrayList.add(HEALTH_STATE);
		attrArrayList.add(SERVER_RUNNING_STATE);
		attrArrayList.add(SERVER_ENABLED_STATE);
		attrArrayList.add(BUSY_SERVER_THREADS);
		attrArrayList.add(WACS_CONNECTOR_FAILED_AT_START_UP);
		attrArrayList.add(AUDIT_EVENTS_IN_QUEUE);
		attrArrayList.add(PID);
		attrArrayList.add(RUNNING_WACS_CONNECTORS);
	}

	/**
	 * Fallback row of six -5.0 values, reported without an instance name when the query returns
	 * nothing.
	 */
	private static final ArrayList dummymeasureArrayList = new ArrayList();
	static {
		for (int i = 0; i < WEB_APPLICATION_CONTAINER_SERVER_MEASURE_COUNT; i++)
			dummymeasureArrayList.add(new Double(-5.0));
	}

	public BobiWACSvrTest(String[] args) {
		super(args);
		this.setMeasureCount(WEB_APPLICATION_CONTAINER_SERVER_MEASURE_COUNT);
		isDynamicInfoTest = true;
		if (fieldSep.length() == 0) {
			synchronized (sync0) {
				if (fieldSep.length() == 0) {
					EgTesterInfo testerInfo = new EgTesterInfo(
							"agent");
					fieldSep = testerInfo.getDDSeparator1();
				}
			}
		}
	}

	// ----Test function
	public void debugComputeMeasures(Hashtable dataHash, boolean testOnly) {

		Hashtable curValHash = null;

		ArrayList measureArrayList = null;

		printOut("Node name :" + nodeName);
		// Matches every wacs server whose name starts with nodeName; for example, nodeName N
		// yields Servers:name=N*,type=wacs.
		String q = "Servers:name=" + nodeName + "*,type=" + SERVER_TYPE;

		printOut("Query Filter :" + q);
		Hashtable attrHash = this.getAttrs(q, attrArrayList);
		if (attrHash == null || attrHash.size() == 0 || attrHash.isEmpty()) {
			logToErrorFile("WARNING", reportingName + ":" + entity,
					"Attributes data hashtable value is null");
			addNewMeasure(dummymeasureArrayList);
		} else {

			Enumeration eoi = attrHash.keys();
			String instanceName = null;
			while (eoi.hasMoreElements()) {
				instanceName = (String) eoi.nextElement();
				curValHash = (Hashtable) attrHash.get(instanceName);
				measureArrayList = new ArrayList();
				printOut("Info :" + instanceName);
				double pid = -5.0;

				double healthSt = -5.0;
				double serverRunniingStt = -5.0;
				double sererEnabledStt = -5.0;
				double busyThreads = -5.0;
				double failedConnectors = -5.0;
				double queueSize = -5.0;

				// Currently Running Connectors
				String wacsConnectors = null;

				healthSt = getHashtableData(curValHash, HEALTH_STATE);
				serverRunniingStt = getHashtableData(curValHash,
						SERVER_RUNNING_STATE);
				// The raw running-state value is mapped through getServerRunningState before it is
				// reported.
				serverRunniingStt = getServerRunningState(serverRunniingStt);
				sererEnabledStt = getHashtableData(curValHash,
						SERVER_ENABLED_STATE);
				busyThreads = getHashtableData(curValHash,
						BUSY_SERVER_THREADS);
				failedConnectors = getHashtableData(curValHash,
						WACS_CONNECTOR_FAILED_AT_START_UP);
				queueSize = getHashtableData(curValHash,
						AUDIT_EVENTS_IN_QUEUE);

				// These six values make up the row; the PID and the connector list go only into
				// the detail lines, not into the row.
				measureArrayList.add(new Double(healthSt));
				measureArrayList.add(new Double(serverRunniingStt));
				measureArrayList.add(new Double(sererEnabledStt));
				measureArrayList.add(new Double(busyThreads));
				measureArrayList.add(new Double(failedConnectors));
				measureArrayList.add(new Double(queueSize));
				// ----------------------------------------------------
				String pidStr = null;

				// A negative PID becomes "-"; otherwise the double is concatenated, so a PID of
				// 1234 appears as 1234.0 in the detail line.
				pid = getHashtableData(curValHash, PID);

				// ------if pid is negative then send pid='-'
				if (pid < 0.0)
					pidStr = "-";
				else
					pidStr = "" + pid;

				// -------WACS Connectors
				wacsConnectors = getHashtableDataForDD(
						curValHash, RUNNING_WACS_CONNECTORS);

				String ddString = pidStr + fieldSep + wacsConnectors;
				ArrayList aList = null;

				// Instances with health below 3.0 get the detail line appended to a list kept per
				// instance name; the list is created the first time that instance qualifies.
				if (healthSt < 3.0) {

					aList = (ArrayList) this.wacServerHealthStHT.get(instanceName);
					if (aList == null) {
						aList = new ArrayList();
						this.wacServerHealthStHT.put(instanceName, aList);
					}
					aList.add(ddString);

					printOut("Info  :" + instanceName + "  ,Health DD line :"
							+ ddString);
				}
				// --If connectorfailedatstarted is "No" then add pid and
				// connectors

				if (failedConnectors == 0.0) {
					// A failed-connector value of exactly 0.0 files the same line in the
					// running-connector table; an instance can land in both tables in one poll.
					aList = (ArrayList) this.wacServerConnectorsHT.get(instanceName);
					if (aList == null) {
						aList = new ArrayList();
						this.wacServerConnectorsHT.put(instanceName, aList);
					}
					aList.add(ddString);
					printOut("Info  :" + instanceName
							+ "  ,Running connectors DD line :" + ddString);
				}

				if (!testOnly) {
					// Real rows are keyed by instance name, while the fallback row is not.
					addNewMeasure(instanceName, measureArrayList);
				}

				printOut("Info  :" + instanceName + "  ,Measure ArrayList  :"
						+ measureArrayList);
			}
		}

	} // Debug Test

	@Override
	public void freeTest() {

		// Replacing both tables discards every detail line collected since the last freeTest.
		wacServerHealthStHT = new Hashtable();
		wacServerConnectorsHT = new Hashtable();
	}

	@Override
	public void computeMeasures(Hashtable dataHash) {

		debugComputeMeasures(dataHash, false);

	}

	/**
	 * Inverts a 0/100 flag: null gives -5.0, exactly 100.0 gives 0.0, and any other value,
	 * including 0.0, gives 100.0.
	 */
	protected double wacsConnectorFailedAtStartUp(Double failedTest) {
		final double YES = 0.0;
		final double NO = 100.0;
		double failed = YES;
		if (failedTest == null)
			failed = -5.0;
		else {
			double failedTestVal = failedTest.doubleValue();
			if (failedTestVal == NO)
				failed = YES;
			else
				failed = NO;
		}

		return failed;
	}

	// ---- Main test function
	public static void main(String[] args) {

		BobiWACSvrTest bobiWACSvrTest = new BobiWACSvrTest(args);

		// One test-only poll that prints rows and detail lines without recording measures; detail
		// lines still accumulate in the tables.
		bobiWACSvrTest.debugComputeMeasures(new Hashtable(), true); // testing
																	// only
	}

}
