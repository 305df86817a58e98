/*
 * Reports one enabled/disabled state per connection broker from data gathered by the VMware View
 * base class, and records a pool and type descriptor per broker in ht_connectionBrokers_DD. Each
 * run refreshes the data, clears the table and rebuilds it from the "ConnBroker" entries.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class ConnBrokersTest extends VMwareViewBase {

	public Hashtable ht_connectionBrokers_DD = new Hashtable();

	public ConnBrokersTest(String args[]) {
		super(args);
		setMeasureCount(1);
		isNewDynamicInfoTest = true;
	}

	public void freeTest() {
		ht_connectionBrokers_DD = new Hashtable();
	}

	public void computeMeasures(Hashtable ht) {

		double state = -5.0;

		try {

			computeValues();

			ArrayList brokerList = getData("ConnBroker");

			ht_connectionBrokers_DD.clear();

			if (brokerList == null || brokerList.size() == 0) {
				logToErrorFile("ERROR", entity,
						"We couldn't find data into the resultList");
				return;
			}
			int size = brokerList.size();

			for (int i = 0; i < size; i++) {

				String poolId = null;

				state = -5.0;

				String _broker = (String) brokerList.get(i);

				if (_broker != null && _broker.length() != 0) {

					// each entry: id#state#pool#type
					StringTokenizer st = new StringTokenizer(_broker, "#");

					// Entries with fewer than four non-empty fields are skipped; StringTokenizer
					// drops empty fields, so "b1##-#Std" yields only three.
					if (st.countTokens() >= 4) {

						String id = st.nextToken();

						String sstate = st.nextToken();

						// Any state other than Enabled, in any letter case, reports 0.
						if (sstate.equalsIgnoreCase("Enabled"))
							state = 1;
						else
							state = 0;

						poolId = st.nextToken();
						String typeName = st.nextToken();
						// E.g. "b1#Enabled#-#Standard" stores "Standard" for b1 and reports 1; a
						// pool of "p2" would store "p2 Standard".
						if (poolId.equalsIgnoreCase("-")) {
							poolId = typeName;
						} else {
							poolId += " " + typeName;
						}
						ArrayList ptr = new ArrayList();
						ptr.add(poolId);
						ht_connectionBrokers_DD.put(id, ptr);

						ArrayList values = new ArrayList();
						values.add(new Double(state));

						addNewMeasure(id, values);
					}
				}

			}

		} catch (Exception e) {
			String type = "ERROR";
			String message = EgInstallInfo.getStackTraceAsString(e);
			// Write the message to the error log file
			logToErrorFile(type, entity, message);
		}
	}

	public static void main(String[] args) {

		ConnBrokersTest obj = new ConnBrokersTest(args);

		System.out.println("Connection Brokets");

		obj.computeMeasures(new Hashtable());

	}
}
