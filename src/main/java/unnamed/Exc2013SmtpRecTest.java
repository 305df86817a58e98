/*
 * Reads four receive-side counters for each instance of a transport performance object and reports
 * one row per named instance, with _total reported as Summary. Negative readings become -5, and
 * the first column, a byte rate, is scaled down by 1000 before being added. Instance discovery
 * runs each time. No instances or no values call stopTest, which stops the reader that is
 * otherwise created once and reused.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class Exc2013SmtpRecTest extends GenericTest {

	private EgJNIUtil egPerfUtil = null;
	private static final String object = "MSExchangeTransport SMTPReceive";
	private static final String[] counters = {
		"Bytes Received/sec",
		"Connections Current",
		"Messages Received/sec",
		"Messages Refused for Size" };

	public Exc2013SmtpRecTest(String[] inputArgs) {
		super(inputArgs);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable outputData) {

		try {

			double[][] perfInfo = (double[][])null;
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
						System.out.println("[Exc2013SmtpRecTest] Failed to get NbtName for : " + targetHost);
						stopTest();
						return;
					}
					if (egPerfUtil == null) { 
						EgJNIUtil.isHostAvailable(nbtName);
						egPerfUtil = new EgJNIUtil(); 
					}
					// In agentless perfmon mode, instances are discovered on the target host
					// rather than locally.
					instances = EgJNIUtil.discoverPdhInstancesWithTotal(object, targetHost);
					if (instances == null || instances.length == 0) {
						stopTest();
						return;
					}
					perfInfo = egPerfUtil.getCounterValue(object, instances, counters, targetHost, "perfmon");
				}
			}

			// Agentless mode without perfmon also arrives here with null, since no branch assigned
			// a value.
			if (perfInfo == null) {
				stopTest();
				return;
			}

			String instance = "";
			// Row i of perfInfo belongs to instances[i]; blank names are skipped together with
			// their row.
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
				// numOutputFields from the base class sets how many columns are read per instance.
				for (int j=0; j<numOutputFields; j++) {
					val = perfInfo[i][j] < 0 ? -5 : perfInfo[i][j];
					// Bytes per second is divided by 1000, e.g. 25000 becomes 25. A -5 marker is
					// kept as it is.
					if (j==0 && val >= 0) { // Bytes Received/sec
						val = val / 1000;
					}
					row.add(val);
				}
				addNewMeasure(instance, row);
			}

		} catch (Exception ex) {

			System.out.println("Exception occured while [Exc2013SmtpRecTest] compute measures calling : " + ex.getMessage());
			ex.printStackTrace(System.err);
			return;

		}

	}

	public void stopTest() {
		if (egPerfUtil != null) { egPerfUtil.stop(); }
		egPerfUtil = null;
	}

}
