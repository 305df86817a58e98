/*
 * Collects eleven Certification Authority performance counters for each instance and adds one
 * measure list per instance. Values come from the local host through EgJNIUtil, or in agentless
 * perfmon mode from the remote host by its NetBIOS name. egPerfUtil is kept across calls; stopTest
 * stops and clears it whenever no instances or no values are found, so the next call creates a new
 * one. When agentless without perfmon, values stays null and the empty check stops the test.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class CASCertAuthTest extends GenericTest {
	private EgJNIUtil egPerfUtil = null;

	private static final String obj = "Certification Authority";

	/**
	 * Positions matter: indexes 4, 5, 6, 8 and 10 are the millisecond counters divided below, so
	 * reordering this array breaks that conversion.
	 */
	private static final String[] counters = { "Requests/sec",
			"Issued Requests/sec", "Pending Requests/sec",
			"Failed Requests/sec", "Request processing time (ms)",
			"Request cryptographic signing time (ms)",
			"Request policy module processing time (ms)", "Retrievals/sec",
			"Retrieval processing time (ms)", "Challenge Responses/sec",
			"Challenge Response processing time (ms)" };

	public CASCertAuthTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable htProp) {
		try {
			double[][] values = (double[][]) null;

			String[] instances = null;

			int len;
			if (!meAgentless) {
				if (egPerfUtil == null)
					egPerfUtil = new EgJNIUtil();
				instances = EgJNIUtil.discoverInstances("Certification Authority");

				if ((instances == null) || (instances.length == 0)) {
					stopTest();
					System.out.println(" [" + entity
							+ "] No instances found. So return!");
					return;
				}

				values = egPerfUtil.getCounterValue("Certification Authority",
						instances, counters);
			}else if(isPerfmon){

				// checkNbt is expected to fill nbtName; if it is still null, the error is recorded
				// and the test stops.
				checkNbt();
				if(nbtName == null){
					errorMsg = "[" + entity + "]: Failed to get the NETBios name for  "+targetHost;
					setErrorMessage(errorMsg);
					stopTest();
					return;
				}
				
				if(egPerfUtil == null){
					EgJNIUtil.isHostAvailable(nbtName);
					egPerfUtil = new EgJNIUtil();
				}
				
				instances = EgJNIUtil.discoverPdhInstancesWithTotal("Certification Authority", nbtName);

				if ((instances == null) || (instances.length <= 0)) {
					stopTest();
					System.out.println(" [" + entity
							+ "] No instances found. So return!");
					return;
				}

				values = egPerfUtil.getCounterValue("Certification Authority",
						instances, counters, nbtName, "perfmon");
				
			}

			if ((values == null) || (values.length == 0)) {
				stopTest();
				System.out.println(" [" + entity
						+ "] values are empty. So return!");
				return;
			}

			// Rows of values line up with instances and columns with counters, so values[i][j] is
			// counter j of instance i.
			len = instances.length;
			for (int i = 0; i < len; i++) {
				String key = instances[i];

				ArrayList measureList = new ArrayList();

				int len1 = counters.length;

				for (int j = 0; j < len1; j++) {
					double val = values[i][j];

					// Example: a raw -1 becomes -5, and 250 ms on index 4 becomes 0.25.
					if (val < 0)
						val = -5;
					// convert the processing-time counters from ms to seconds
					if ((val > 0)
							&& ((j == 4) || (j == 5) || (j == 6) || (j == 8) || (j == 10)))
						val /= 1000;

					measureList.add(new Double(val));
				}

				// Each instance name is the key for its own measure list.
				addNewMeasure(key, measureList);
			}
		} catch (Exception e) {
			// Errors are printed, written to the error log with the entity, and swallowed, so the
			// next call still runs.
			System.out.println("[CASCertAuthTest] Exception occured while calling the computeMeasures method : "
					+ e);
			String error = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, error);
			e.printStackTrace();
		}
	}

	/**
	 * Safe to call when nothing is open; it stops the helper and clears it so that computeMeasures
	 * creates a new one.
	 */
	public void stopTest() {
		if (this.egPerfUtil != null) {
			this.egPerfUtil.stop();
			this.egPerfUtil = null;
		}
	}

	public static void main(String[] args) {
		CASCertAuthTest as = new CASCertAuthTest(args);
		Hashtable htProp = new Hashtable();
		as.computeMeasures(htProp);
	}
}
