/*
 * Reads the single "SSIS Package Instances" counter for the configured SSIS version and records it
 * as one measure, with negative readings replaced by -5. The constructor sets the shared counter
 * object name. debugComputeMeasures reads through egPerfUtil, created on first use, either with no
 * host or against nbtName in perfmon mode, and stopTest releases it.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class MSSQLISServiceTest extends GenericTest {
	EgJNIUtil egPerfUtil = null;

	private static String object = "";
	private double ssisVersion = 0;

	// initializing "object " and "counter"
	private static String[] counters = { "SSIS Package Instances" };
	private static String fistObject = "SQLServer:SSIS Service ";

	public MSSQLISServiceTest(String args[]) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		String ssisVersionStr = getValueForParam("SSIS_Version");
		// An empty or NULL/none version sets ssisVersion to 11.0 and builds the object name from it.
		// The static object is set on every construction.
		if ((ssisVersionStr == null) || (ssisVersionStr.equalsIgnoreCase("NULL"))
				|| (ssisVersionStr.equalsIgnoreCase("none")) || (ssisVersionStr.trim().length() == 0)) {
			ssisVersion = 11.0;
		} else {
			ssisVersion = Double.parseDouble(ssisVersionStr);
		}
		object = fistObject + ssisVersion;
		System.out.println("object :" + object);
	}

	public void debugComputeMeasures(Hashtable params, boolean local) {
		double[] values = null;
		ArrayList measureList = new ArrayList();

		if (!meAgentless) {
			if (egPerfUtil == null)
				egPerfUtil = new EgJNIUtil();
			values = egPerfUtil.getCounterValue(object, counters);

			// In this branch a null or short result returns quietly and keeps the reader open. The
			// stopTest below is reached with null only from the perfmon branch or when neither
			// branch ran.
			if ((values == null) || (values.length < measureCount))
				return;
		} else if (isPerfmon) {
			checkNbt();
			if (nbtName == null) {
				errorMsg = "MSSQLISServiceTest: Failed to get the NETBios name for  " + targetHost;
				setErrorMessage(errorMsg);
				return;
			}

			if (egPerfUtil == null) {
				EgJNIUtil.isHostAvailable(nbtName);
				egPerfUtil = new EgJNIUtil();
			}
			values = egPerfUtil.getCounterValue(object, counters, nbtName, "perfmon");
		}

		if (values == null) {
			stopTest();
			return;
		}

		// One measure per returned value, in counter order; for example, {4.0} gives [4.0] and
		// {-1.0} gives [-5.0].
		for (int i = 0; i < values.length; i++) {
			double value = values[i];
			if (value < 0) {
				measureList.add(new Double(-5));
			} else {
				measureList.add(new Double(value));
			}
		}
		// add the results to the Measurement list
		addNewMeasure(measureList);
		System.out.println("Addind measureList :" + measureList);

	}

	public void computeMeasures(Hashtable cgiParams) {
		debugComputeMeasures(cgiParams, false);
	}

	public void stopTest() {
		if (egPerfUtil != null)
			egPerfUtil.stop();

		egPerfUtil = null;
	}

	// Just for testing....
	public static void main(String args[]) {

		MSSQLISServiceTest test = new MSSQLISServiceTest(args);

		// Loops without end, with one read every 3000 ms.
		for (int i = 0; i > -1;) {
			try {
				Thread.sleep(3000);
			} catch (Exception e) {
			}
			test.debugComputeMeasures((new Hashtable()), true);
		}
	}
}
