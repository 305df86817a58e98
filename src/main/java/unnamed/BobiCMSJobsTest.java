package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Collects five job counters per matching server and reports how much each rose since the previous
 * poll.
 */
public class BobiCMSJobsTest extends BobiBase {

	private static final int CENTRAL_MANAGEMENT_SERVER_JOBS_MEASURE_COUNT = 5;

	private static final String SERVER_TYPE = "cms";

	/**
	 * Last raw values per server name, kept across polls so each poll can diff against the one
	 * before.
	 */
	private Hashtable prevMeasHT;

	// Constants
	private static final String SERVER_RUNNING_JOBS = "Running Jobs";

	private static final String SERVER_FAILED_JOBS = "Failed Jobs";

	private static final String SERVER_PENDING_JOBS = "Pending Jobs";

	private static final String SERVER_COMPLETED_JOBS = "Completed Jobs";

	private static final String SERVER_WAITING_JOBS = "Waiting Jobs";

	private static final ArrayList attrArrayList;

	private static final ArrayList dummymeasureArrayList;

	/**
	 * Constructor for the Test.
	 * 
	 * @param tArgs
	 */
	public BobiCMSJobsTest(String[] tArgs) {
		super(tArgs);
		prevMeasHT = new Hashtable();

		// Set the measure count for the test
		setMeasureCount(CENTRAL_MANAGEMENT_SERVER_JOBS_MEASURE_COUNT);

		isDynamicInfoTest = true;
	}

	public void debugComputeMeasures(Hashtable pCgInstanceTable, boolean pAddMeasure) {

		printOut("Node name :" + nodeName);

		// Construct the query Filter
		String queryFilter = "Servers:name=" + nodeName + "*,type=" + SERVER_TYPE;
		printOut("Query Filter :" + queryFilter);

		Hashtable resultHT = getAttrs(queryFilter, attrArrayList);

		// An empty or missing result reports one row of five -5 values instead of per-server rows.
		if (resultHT == null || resultHT.size() == 0 || resultHT.isEmpty()) {
			logToErrorFile("WARNING", reportingName + ":" + entity, "Attributes data hashtable value is null");
			addNewMeasure(dummymeasureArrayList);
			return;
		} else {

			if (resultHT != null && resultHT.size() > 0 && !resultHT.isEmpty()) {
				Enumeration e = ((Hashtable) resultHT.clone()).keys();

				// For each monitored server collect the attribute values
				while (e.hasMoreElements()) {
					String server_name = (String) e.nextElement();
					Hashtable attr_ht = (Hashtable) resultHT.get(server_name);
					ArrayList currMeasureArrayList = new ArrayList(attrArrayList.size());
					printOut("Info :" + server_name);
					for (int i = 0; i < attrArrayList.size(); i++) {
						String M_Name = (String) attrArrayList.get(i);
						// -5 marks a value that could not be read; the catch below also maps a
						// missing or non-Double attribute to it.
						double M_Data = -5;

						try {
							M_Data = ((Double) attr_ht.get(M_Name)).doubleValue();
						} catch (Exception exc) {
							M_Data = -5;
						}

						currMeasureArrayList.add(new Double(M_Data));

					}
					// Compute the differences against the stored previous values
					ArrayList prevMeasureArrayList = (ArrayList) prevMeasHT.get(server_name);
					// The first sighting of a server only stores a baseline and leaves that server
					// out of this poll's report.
					if (prevMeasureArrayList == null) {
						prevMeasHT.put(server_name, currMeasureArrayList);
						resultHT.remove(server_name);
						continue;
					}
					double currValue = 0;
					double prevValue = 0;
					double diff = 0;
					ArrayList calMsArrayList = new ArrayList();
					for (int j = 0; j < attrArrayList.size(); j++) {
						currValue = ((Double) currMeasureArrayList.get(j)).doubleValue();
						prevValue = ((Double) prevMeasureArrayList.get(j)).doubleValue();
						// Any unreadable side or a falling counter yields -5, e.g. current 12 and
						// previous 15 gives -3, reported as -5.
						if (currValue == -5 || prevValue == -5)
							diff = -5;
						else
							diff = currValue - prevValue;
						if (diff < 0)
							diff = -5;
						calMsArrayList.add(new Double(diff));
					}
					// Replaces the server's raw attribute table with its diffs. Stored previous
					// values are updated so the next poll diffs against this one.
					resultHT.put(server_name, calMsArrayList);
					prevMeasHT.put(server_name, currMeasureArrayList);
				}

				Enumeration e1 = resultHT.keys();

				while (e1.hasMoreElements()) {
					String server_name = (String) e1.nextElement();
					ArrayList measureArrayList = (ArrayList) resultHT.get(server_name);
					// When pAddMeasure is true the values are only printed, not reported.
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

	public static void main(String[] args) {

		// Three polls two seconds apart: the first fills the baseline, later ones print diffs.
		int count = 3;

		BobiCMSJobsTest obj = new BobiCMSJobsTest(args);

		// Run through count times simulating what
		// the daemon does
		for (int i = 0; i < count; i++) {

			// Compute the measure data without reporting it
			obj.debugComputeMeasures(new Hashtable(), true);

			try {
				Thread.sleep(2000);
			} catch (Exception e) {
				obj.printOut(e.toString());
			}
		}

	}

	static {
		attrArrayList = new ArrayList();
		// This order fixes the position of each value in the measure row and must match the diff
		// loop's indexes.
		attrArrayList.add(SERVER_FAILED_JOBS);
		attrArrayList.add(SERVER_PENDING_JOBS);
		attrArrayList.add(SERVER_RUNNING_JOBS);
		attrArrayList.add(SERVER_COMPLETED_JOBS);
		attrArrayList.add(SERVER_WAITING_JOBS);
		dummymeasureArrayList = new ArrayList();
		for (int i = 0; i < CENTRAL_MANAGEMENT_SERVER_JOBS_MEASURE_COUNT; i++) {
			dummymeasureArrayList.add(new Double(-5));
		}
	}

}
