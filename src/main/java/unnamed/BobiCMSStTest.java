/*
 * Reads the attributes of each server whose name starts with the node name and whose type is cms,
 * and reports four status measures per server. It also keeps a diagnosis string per server in
 * cmsHealthStHT. debugComputeMeasures makes one getAttrs query and falls back to a single all -5
 * list when nothing comes back; otherwise it builds one list per server. computeMeasures runs it
 * with reporting on, main runs it once with reporting off, and freeTest drops the diagnosis table.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class BobiCMSStTest extends BobiBase {

	private static final int CENTRAL_MANAGEMENT_SERVER_STATUS_MEASURE_COUNT = 4;

	private static final String SERVER_TYPE = "cms";

	/**
	 * Keyed by server name, each value is a one-element list holding the resource version and PID
	 * joined by fieldSep; entries are overwritten per server on later polls and cleared only by
	 * freeTest.
	 */
	public Hashtable cmsHealthStHT = new Hashtable();

	// Constants
	private static final String HEALTH_STATE = "Health State";

	private static final String SERVER_RUNNING_STATE = "Server Running State";

	private static final String SERVER_ENABLED_STATE = "Server Enabled State";

	private static final String BUSY_SERVER_THREADS = "Busy Server Threads";

	private static final String RESOURCE_VERSION = "Resource Version";

	private static final String PID = "PID";

	/**
	 * Static and shared by all instances; it stays empty until the first constructor fills it,
	 * which is what the constructor's length test relies on.
	 */
	private static String fieldSep = new String("");

	private static String sync0 = new String("x");

	private static final ArrayList attrArrayList;

	private static final ArrayList dummymeasureArrayList;

	/**
	 * Constructor for the Test.
	 * 
	 * @param tArgs
	 */
	public BobiCMSStTest(String[] tArgs) {
		super(tArgs);
		// Set the measure count for the test
		setMeasureCount(CENTRAL_MANAGEMENT_SERVER_STATUS_MEASURE_COUNT);

		// Checked again inside the lock on sync0 so that only the first constructor to get there
		// reads the separator from EgTesterInfo; later ones see a non-empty value and skip the
		// lock.
		if (fieldSep.length() == 0) {
			synchronized (sync0) {
				if (fieldSep.length() == 0) {
					fieldSep = new EgTesterInfo("agent").getDDSeparator1();
				}
			}
		}

		isDynamicInfoTest = true;
	}

	public void debugComputeMeasures(Hashtable pCgInstanceTable, boolean pAddMeasure) {

		printOut("Node name :" + nodeName);

		// Construct the query Filter
		String queryFilter = "Servers:name=" + nodeName + "*,type=" + SERVER_TYPE;
		printOut("Query Filter :" + queryFilter);

		// construct the attributes ArrayList
		ArrayList attrList = attrArrayList;

		Hashtable resultHT = getAttrs(queryFilter, attrList);

		if (resultHT == null || resultHT.size() == 0 || resultHT.isEmpty()) {
			logToErrorFile("WARNING", reportingName + ":" + entity, "Attributes data hashtable value is null");
			addNewMeasure(dummymeasureArrayList);
			return;
		} else {

			if (resultHT != null && resultHT.size() > 0 && !resultHT.isEmpty()) {
				Enumeration e = resultHT.keys();

				// For each Monitored Server Get the Dynamic Info by using the
				// data provider and build Status Hashmap
				while (e.hasMoreElements()) {
					String server_name = (String) e.nextElement();
					Hashtable attr_ht = (Hashtable) resultHT.get(server_name);
					String dynamicInfo = null;
					double hState = -5;
					double isRunning = -5;
					double isEnabled = -5;
					double theFirst = -5;
					ArrayList measureArrayList = new ArrayList();

					printOut("Info :" + server_name);
					hState = getHashtableData(attr_ht, HEALTH_STATE);
					theFirst = getHashtableData(attr_ht, SERVER_RUNNING_STATE);
					isRunning = getServerRunningState(theFirst);
					isEnabled = getHashtableData(attr_ht, SERVER_ENABLED_STATE);
					double busyThreads = getHashtableData(attr_ht, BUSY_SERVER_THREADS);
					// Exactly four values in this order, matching the measure count of 4: health,
					// running, enabled, busy threads. Resource version and PID are read only for
					// the diagnosis string.
					measureArrayList.add(new Double(hState));
					measureArrayList.add(new Double(isRunning));
					measureArrayList.add(new Double(isEnabled));
					measureArrayList.add(new Double(busyThreads));

					// Diagnosis is built only for health states below 3; otherwise dynamicInfo
					// stays null and this poll stores no entry for the server.
					if (hState < 3) {
						Object rsrcVersion = attr_ht.get(RESOURCE_VERSION);
						double pid = 0;
						pid = getHashtableData(attr_ht, PID);
						String pid_str = "-";
						if (pid < 0) {
							pid_str = "-";
						} else {
							// pid is a double, so concatenation gives a decimal form: 1234 becomes
							// "1234.0".
							pid_str = pid + "";
						}

						// A Double in the resource version slot is replaced by "-". A version "v1"
						// with PID 1234 gives "v1" + fieldSep + "1234.0", and a numeric version
						// gives "-" + fieldSep + "1234.0".
						if (rsrcVersion instanceof Double) {
							dynamicInfo = "-" + fieldSep + pid_str;

						} else {
							dynamicInfo = (String) rsrcVersion + fieldSep + pid_str;
						}
					}

					if (dynamicInfo != null && dynamicInfo.trim().length() > 0) {
						ArrayList ddInfoArrayList = new ArrayList();
						ddInfoArrayList.add(dynamicInfo);
						cmsHealthStHT.put(server_name, ddInfoArrayList);
						printOut("Info  :" + server_name + "  ,DD ArrayList  :" + ddInfoArrayList);
					}

					// The measure list is added whether or not a diagnosis was built; only
					// pAddMeasure decides.
					if (!pAddMeasure)
						addNewMeasure(server_name, measureArrayList);

					printOut("Info  :" + server_name + "  ,Measure ArrayList  :" + measureArrayList);
				}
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

	@Override
	public void freeTest() {

		// Discard the collected detailed diagnosis data
		cmsHealthStHT = new Hashtable();

	}

	public static void main(String[] args) {
		BobiCMSStTest obj = new BobiCMSStTest(args);

		// Compute the measure data without reporting it
		obj.debugComputeMeasures(new Hashtable(), true);

	}

	static {
		attrArrayList = new ArrayList();
		attrArrayList.add(HEALTH_STATE);
		attrArrayList.add(SERVER_RUNNING_STATE);
		attrArrayList.add(SERVER_ENABLED_STATE);
		attrArrayList.add(BUSY_SERVER_THREADS);
		attrArrayList.add(RESOURCE_VERSION);
		attrArrayList.add(PID);
		dummymeasureArrayList = new ArrayList();
		for (int i = 0; i < CENTRAL_MANAGEMENT_SERVER_STATUS_MEASURE_COUNT; i++) {
			dummymeasureArrayList.add(new Double(-5));
		}
	}

}
