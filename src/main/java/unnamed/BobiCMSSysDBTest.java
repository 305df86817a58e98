/*
 * Reports three measures for each server whose name starts with the node name and whose type is
 * cms: established system database connections, the used share of them as a percentage, and
 * pending system database requests. debugComputeMeasures makes one getAttrs query. A null or empty
 * result reports a single list of three -5 values; otherwise each server gets its own list.
 * computeMeasures reports the lists, while main only prints them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class BobiCMSSysDBTest extends BobiBase {

	private static final String SERVER_TYPE = "cms";

	// Constants
	private static final String DB_CONNECTIONS = "Established System Database Connections";

	private static final String USED_DB_CONNECTIONS = "Currently Used System Database Connections";

	private static final String PENDING_DB_REQUESTS = "Pending System Database Requests";

	private static final ArrayList attrArrayList;

	private static final ArrayList dummymeasureArrayList;

	/**
	 * Constructor for the Test.
	 * 
	 * @param tArgs
	 */
	public BobiCMSSysDBTest(String[] tArgs) {
		super(tArgs);

		// Set the measure count for the test
		setMeasureCount(attrArrayList.size());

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
				// Declared once outside the loop, but each one is reassigned for every server (the
				// percentage in both branches), so no value carries over between servers.
				double dbConnections = -5;
				double availSysDBConnectionsPCT = -5;
				double availSysDBConnections = -5;
				double pendSysDBRequests = -5;
				// For each monitored server collect the attribute values
				while (e.hasMoreElements()) {
					String server_name = (String) e.nextElement();
					Hashtable attr_ht = (Hashtable) resultHT.get(server_name);
					ArrayList measureArrayList = new ArrayList();
					printOut("Info :" + server_name);
					dbConnections = getHashtableData(attr_ht, DB_CONNECTIONS);
					availSysDBConnections = getHashtableData(attr_ht, USED_DB_CONNECTIONS);
					// Zero established connections, or a -5 on either side, reports -5 as the
					// percentage.
					if (dbConnections > 0 && availSysDBConnections >= 0) {
						// Example: 10 established and 3 used give 3 / 10 * 100 = 30.0, which then
						// goes through roundDouble with 2.
						availSysDBConnectionsPCT = ((availSysDBConnections / dbConnections) * 100);
						availSysDBConnectionsPCT = roundDouble(availSysDBConnectionsPCT, 2);
					} else {
						availSysDBConnectionsPCT = -5;
					}
					printOut("dbConnections  :" + dbConnections + ",usedDBConnections  :" + availSysDBConnections
							+ ", usedDBConnectionsPCT " + availSysDBConnectionsPCT);
					pendSysDBRequests = getHashtableData(attr_ht, PENDING_DB_REQUESTS);
					// This order fixes the measure order: connections, used percentage, pending
					// requests.
					measureArrayList.add(new Double(dbConnections));
					measureArrayList.add(new Double(availSysDBConnectionsPCT));
					measureArrayList.add(new Double(pendSysDBRequests));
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
		BobiCMSSysDBTest obj = new BobiCMSSysDBTest(args);

		// Compute the measure data without reporting it
		obj.debugComputeMeasures(new Hashtable(), true);

	}

	static {
		attrArrayList = new ArrayList();
		attrArrayList.add(DB_CONNECTIONS);
		attrArrayList.add(USED_DB_CONNECTIONS);

		attrArrayList.add(PENDING_DB_REQUESTS);
		dummymeasureArrayList = new ArrayList();
		for (int i = 0; i < attrArrayList.size(); i++) {
			dummymeasureArrayList.add(new Double(-5));
		}
	}

}
