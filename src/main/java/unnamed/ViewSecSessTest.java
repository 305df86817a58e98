/*
 * Reads sixteen session counters of the VMware VDM performance object and reports them as one row
 * in counter order. With an agent it reads them locally through a native helper; for agentless
 * monitoring with perfmon it reads them from the target's NetBIOS name. The helper is created on
 * first use, kept between runs and dropped by stopTest.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class ViewSecSessTest extends GenericTest {
	private static final String object = "VMware VDM";
	private static final String[] counters = { "All Sessions", "Full VM Sessions", "Other Sessions", "Linked Clone Sessions", "PCoIP Gateway Sessions", "Secure Gateway Sessions", "All Sessions high",
			"Application Sessions", "Application Sessions High", "Desktop Sessions", "Desktop Sessions High", "Full VM Sessions High", "Linked Clone Sessions High",
			"Other Sessions High", "PCoIP Gateway Sessions High", "Secure Gateway Sessions High" };

	private EgJNIUtil egPerfUtil = null;

	public ViewSecSessTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	/**
	 * Accepts any computation parameters if any
	 */
	public void computeMeasures(Hashtable param) {
		double values[] = null;
		try {
			if (!meAgentless) {
				if (egPerfUtil == null) {
					egPerfUtil = new EgJNIUtil();
				}
				values = egPerfUtil.getCounterValue(object, counters);
			} else if (isPerfmon) {
				// checkNbt is expected to fill nbtName; if it stays null the run stops without
				// reporting.
				checkNbt();

				if (nbtName == null) {
					errorMsg = "Failed to get the NETBios name for " + " " + targetHost;
					logToErrorFile("ERROR", entity, errorMsg);
					stopTest();
					return;
				}

				if (egPerfUtil == null) {
					EgJNIUtil.isHostAvailable(nbtName);
					egPerfUtil = new EgJNIUtil();
				}
				values = egPerfUtil.getCounterValue(object, counters, nbtName, "perfmon");
			}

			// Also reached when agentless without perfmon, since values stays null. The stop makes
			// the next run create a new helper.
			if (values == null || values.length == 0) {
				addNewMeasure(measures);
				errorMsg = "No counter values are available for object " + object + " and the host " + targetHost;
				logToErrorFile("ERROR", entity, errorMsg);
				stopTest();
				return;
			}

			ArrayList measuresList = new ArrayList();
			// Reads one value per counter name, so the helper must return at least sixteen;
			// otherwise the exception is logged and no row is added.
			int size = counters.length;

			for (int i = 0; i < size; i++) {
				Double d = new Double(values[i]);
				measuresList.add(d);
			}
			addNewMeasure(measuresList);

		} catch (Exception e) {
			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", entity, errMsg);
		}
	}

	/**
	 * Stops and releases the perfmon helper, if any
	 */
	public void stopTest() {
		if (egPerfUtil != null) {
			egPerfUtil.stop();
			// Clearing the field lets computeMeasures create a fresh helper next time.
			egPerfUtil = null;
		}
	}

}
