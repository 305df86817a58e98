/*
 * Reads seven transport send counters for each instance. It reports the change since the previous
 * run for the four cumulative ones, the byte rate scaled by 1000, and the rest as read. Each run
 * gathers rows into currentHash keyed by trimmed instance name and compares them with previousHash
 * from the run before. It then keeps currentHash as the new previous, so the first run, or a run
 * after one with no rows, only stores values and reports nothing.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class Exc2013SmtpSenTest extends GenericTest {

	private EgJNIUtil egPerfUtil = null;
	/**
	 * Holds the rows of the last run that reached the comparison, keyed by instance. Early returns
	 * in the collection stage leave it unchanged.
	 */
	private Hashtable previousHash = new Hashtable();

	private static final String object = "MSExchangeTransport SmtpSend";
	private static final String[] counters = {
		"Bytes Sent/sec",
		"Connections Current",
		"Messages Sent/sec",
		"Connection Failures",
		"DNS Errors",
		"Protocol Errors",
		"Socket Errors" };

	public Exc2013SmtpSenTest(String[] inputArgs) {
		super(inputArgs);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable outputData) {

		String instance = "";

		Hashtable currentHash = new Hashtable();

		try {

			double [][] perfInfo = (double [][])null;
			String[] instances = null;
			if (!meAgentless) {
				// NonAgentless Server
				if (egPerfUtil == null) { egPerfUtil = new EgJNIUtil(); }
				instances = EgJNIUtil.discoverInstances(object);
				if (instances == null || instances.length == 0) {
					stopTest();
					return;
				}
				perfInfo = egPerfUtil.getCounterValue(object, instances, counters);
			} else {
				if (isPerfmon) { // Perfmon
					checkNbt();
					if (nbtName == null || nbtName.length() == 0) {
						System.out.println("[Exc2013SmtpSenTest] Failed to get NbtName for : " + targetHost);
						stopTest();
						return;
					}
					if (egPerfUtil == null) { 
						EgJNIUtil.isHostAvailable(nbtName);
						egPerfUtil = new EgJNIUtil(); 
					}
					instances = EgJNIUtil.discoverPdhInstancesWithTotal(object, targetHost);
					if (instances == null || instances.length == 0) {
						stopTest();
						return;
					}
					perfInfo = egPerfUtil.getCounterValue(object, instances, counters, targetHost, "perfmon");
				}
			}

			if (perfInfo == null) {
				stopTest();
				return;
			}

			for (int i=0; i<instances.length; i++) {
				instance = instances[i];
				if (instance == null || instance.length() == 0 || instance.trim().equals("")) {
					continue;
				}
				instance = instance.trim();
				if (instance.equalsIgnoreCase("_total")) {
					instance = "Summary";
				}
				ArrayList row = new ArrayList();
				Double val = null;
				for (int j=0; j<numOutputFields; j++) {
					val = perfInfo[i][j] < 0 ? -5 : perfInfo[i][j];
					row.add(val);
				}
				currentHash.put(instance, row);
			}

		} catch (Exception ex) {

			System.out.println("Exception occured while [Exc2013SmtpSenTest] compute measures calling : " + ex.getMessage());
			ex.printStackTrace(System.err);

		}

		// An empty current set also replaces previousHash, so the following run again only primes.
		if (previousHash == null || previousHash.size() <= 0 
				|| currentHash == null || currentHash.size() <= 0) {
			previousHash = currentHash;
			return;
		}

		// Hashtable gives keys in no set order, so measures for instances may be added in any
		// order.
		Enumeration enum1 = currentHash.keys();
		while (enum1.hasMoreElements()) {

			instance = (String) enum1.nextElement();
			if (instance == null || instance.length() == 0) {
				continue;
			}
			instance = instance.trim();

			double val = -5;
			ArrayList row = new ArrayList();
			// An instance missing from the previous run is added with an empty row.
			if (previousHash.containsKey(instance)) { 

				ArrayList prevArrayList = (ArrayList) previousHash.get(instance);
				ArrayList currArrayList = (ArrayList) currentHash.get(instance);

				if (prevArrayList == null || currArrayList == null) {  // should not happen
					return;
				}

				int currSize = currArrayList.size();
				// Rows with fewer than seven values are skipped without a measure.
				if (currSize >= 7) {
					for (int k=0; k<currSize; k++) {
						if (k == 0) { // Bytes Sent/sec
							val = ((Double) currArrayList.get(k)).doubleValue();
							// Only positive rates are scaled, e.g. 25000 becomes 25, while 0 and
							// -5 stay as they are.
							if (val > 0) { val = val / 1000; }
						} else if (k == 3 || k == 4 || k == 5 || k == 6) { // cumulative counters, reported as deltas
							val = diffMeasures( ((Double) currArrayList.get(k)).doubleValue(),
									((Double) prevArrayList.get(k)).doubleValue() );
						} else {
							val =  ((Double) currArrayList.get(k)).doubleValue();
						}
						row.add(new Double(val));
					}
				} else {
					continue;
				}
			}
			addNewMeasure(instance, row);

		}

		previousHash = currentHash;

	}

	public void stopTest() {
		if (egPerfUtil != null) { egPerfUtil.stop(); }
		egPerfUtil = null;
	}

	/**
	 * Returns curr minus prev, e.g. 12 and 9 give 3. A negative curr or prev, or a drop such as 5
	 * after 9, gives -5.
	 */
	private double diffMeasures(double curr, double prev) {
		if (curr < 0) {
			return -5;
		}
		if (prev < 0 || curr < prev) {
			return -5;				
		}
		return (curr - prev);
	}

}
