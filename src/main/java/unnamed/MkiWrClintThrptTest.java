/*
 * Turns per-client wireless receive and transmit counters into rates and rolls them up. After
 * collectMetrics fills totalClientHash, computeMeasures divides each client's two "Wireless"
 * values by timeSinceLastTest and reports them under the client key. It also sums the same rates
 * into two tables: one keyed by the text before the first "/", the other by the text before the
 * first ":". Those sums are then reported under key+"/total" and key+":Total". getDoubleValue maps
 * missing or unparsable input to -5, which the rate step turns into 0.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class computes the client throughput metrics of Meraki wireless devices.
 *
 */

public class MkiWrClintThrptTest extends MerakiClientBase {

	/**
	 * Limits the no-clients message to the first empty poll of this instance.
	 */
	private boolean isFirst = true;

	/**
	 * Constructor
	 * 
	 * @param args
	 *            Arguments passed to the measurement task
	 */

	public MkiWrClintThrptTest(String[] args) {
		super(args);
		setMeasureCount(2);
		isDynamicInfoTest = true;
	}

	/**
	 * This method is used to compute measures.
	 * 
	 * @param measureList
	 *            The list of Measure Object
	 */
	public void computeMeasures(Hashtable measureList) {
		try {

			collectMetrics();

			Hashtable clientPerfHash = (Hashtable) ((Hashtable) totalClientHash.get(reportingName)).get("Wireless");

			if (clientPerfHash == null || clientPerfHash.size() == 0) {
				if (isFirst) {
					logToErrorFile("Info :",
							"MkiWrClintThrptTest No Clients currently connected with Meraki wireless Device for ",
							targetHost);
					isFirst = false;
				}
				return;
			}

			Enumeration e = clientPerfHash.keys();
			// Hold the running sums read back from a table; each is overwritten before it is used.
			double RxKbpsTemp = 0;
			double TxKbpsTemp = 0;
			Hashtable groupHash = new Hashtable();
			Hashtable totalHash = new Hashtable();
			while (e.hasMoreElements()) {
				String key = (String) e.nextElement();
				ArrayList perfList = (ArrayList) clientPerfHash.get(key);

				ArrayList finalList = new ArrayList();
				// The -5 remains only when the client's list is null or empty, and is then
				// reported for both values.
				double recvdKbps = -5;
				double txKbps = -5;

				if (perfList != null && perfList.size() > 0) {
					String recvdStr = (String) perfList.get(0);
					String txStr = (String) perfList.get(1);

					double reVal = getDoubleValue(recvdStr);
					double txVal = getDoubleValue(txStr);

					// A negative input, such as -5 from getDoubleValue, or a non-positive interval
					// reports 0. For example, 600 over an interval of 60 gives 10.
					if (reVal >= 0 && timeSinceLastTest > 0) {

						reVal = (reVal / timeSinceLastTest);
					} else {
						reVal = 0;
					}
					if (txVal >= 0 && timeSinceLastTest > 0) {
						txVal = (txVal / timeSinceLastTest);
					} else {
						txVal = 0;
					}
					recvdKbps = reVal;
					txKbps = txVal;
					finalList.add(new Double(reVal));
					finalList.add(new Double(txVal));
					// For key "N1/D1:C7", groupKey is "N1" and deviceGKey is "N1/D1". A key
					// missing "/" or ":" makes substring throw, which ends the whole pass in the
					// catch below after any measures already added.
					String groupKey = key.substring(0, key.indexOf("/"));
					String deviceGKey = key.substring(0, key.indexOf(":"));
					// Each sum is stored as a new two-element list of Doubles with receive first,
					// which is the layout read back at indexes 0 and 1.
					if (groupHash.containsKey(groupKey)) {
						ArrayList gList = (ArrayList) groupHash.get(groupKey);
						RxKbpsTemp = (Double) gList.get(0);
						TxKbpsTemp = (Double) gList.get(1);
						ArrayList newList = new ArrayList();
						newList.add(new Double(RxKbpsTemp + recvdKbps));
						newList.add(new Double(TxKbpsTemp + txKbps));
						groupHash.put(groupKey, newList);
					} else {
						ArrayList newList = new ArrayList();
						newList.add(new Double(recvdKbps));
						newList.add(new Double(txKbps));
						groupHash.put(groupKey, newList);
					}

					if (totalHash.containsKey(deviceGKey)) {
						ArrayList gList = (ArrayList) totalHash.get(deviceGKey);
						RxKbpsTemp = (Double) gList.get(0);
						TxKbpsTemp = (Double) gList.get(1);
						ArrayList newList = new ArrayList();
						newList.add(new Double(RxKbpsTemp + recvdKbps));
						newList.add(new Double(TxKbpsTemp + txKbps));
						totalHash.put(deviceGKey, newList);
					} else {
						ArrayList newList = new ArrayList();
						newList.add(new Double(recvdKbps));
						newList.add(new Double(txKbps));
						totalHash.put(deviceGKey, newList);
					}
				} else {

					finalList.add(new Double(recvdKbps));
					finalList.add(new Double(txKbps));

				}
				addNewMeasure(key, finalList);

			}
			/*
			 * Getting the total Rx and Tx/sec values of the device.
			 */
			e = groupHash.keys();
			while (e.hasMoreElements()) {
				String key = (String) e.nextElement();
				ArrayList lList = (ArrayList) groupHash.get(key);
				double rxkbssum = (Double) lList.get(0);
				double txkbdum = (Double) lList.get(1);
				ArrayList finalList = new ArrayList();
				finalList.add(new Double(rxkbssum));
				finalList.add(new Double(txkbdum));
				// Group sums are reported as, e.g., "N1/total"; clients with an empty list add
				// nothing to them.
				addNewMeasure(key + "/total", finalList);

			}
			e = totalHash.keys();
			while (e.hasMoreElements()) {
				String key = (String) e.nextElement();

				ArrayList lList = (ArrayList) totalHash.get(key);
				double rxkbssum = (Double) lList.get(0);
				double txkbdum = (Double) lList.get(1);
				ArrayList finalList = new ArrayList();
				finalList.add(new Double(rxkbssum));
				finalList.add(new Double(txkbdum));
				// Device sums are reported as, e.g., "N1/D1:Total".
				addNewMeasure(key + ":Total", finalList);

			}

		} catch (Exception exp) {
			exp.printStackTrace();
			logToErrorFile("Exception :",
					"MkiWrClintThrptTest Exception occured in computeMeasures for ", targetHost);
		}
	}

	/**
	 * Returns -5 for null, blank or unparsable text, and logs only the parse failure.
	 */
	private double getDoubleValue(String str) {
		double retVal = -5;
		try {
			if (str != null && str.trim().length() > 0) {
				retVal = Double.parseDouble(str);
			} else {
				retVal = -5;
			}
		} catch (Exception e) {
			logToErrorFile("Exception :",
					"MkiWrClintThrptTest Exception occured in getDoubleValue method for ",
					targetHost);
			retVal = -5;
		}
		return retVal;
	}

	/**
	 * The main entry point for the MkiWrClintThrptTest class.
	 * 
	 * @param args
	 *            The arguments passed to the test.
	 */
	public static void main(String[] args) {

		MkiWrClintThrptTest connTest = new MkiWrClintThrptTest(args);

		Hashtable measureList = new Hashtable();
		connTest.computeMeasures(measureList);
	}
}
