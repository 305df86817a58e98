/*
 * Collects sixteen session counters from the VMware VDM performance object and reports them as a
 * single row ordered like counters. With an agent the native helper reads them locally; when
 * agentless and using perfmon it queries the host by NetBIOS name. The helper is built lazily,
 * reused across runs and released through stopTest.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class ViewSecuritySessTest extends GenericTest {
	private static final String object = "VMware VDM";
	private static final String[] counters = { "All Sessions", "Full VM Sessions", "Other Sessions", "Linked Clone Sessions", "PCoIP Gateway Sessions", "Secure Gateway Sessions", "All Sessions high",
			"Application Sessions", "Application Sessions High", "Desktop Sessions", "Desktop Sessions High", "Full VM Sessions High", "Linked Clone Sessions High",
			"Other Sessions High", "PCoIP Gateway Sessions High", "Secure Gateway Sessions High" };

	private EgJNIUtil egPerfUtil = null;

	public ViewSecuritySessTest(String[] args) {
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
				// checkNbt is expected to supply nbtName; if it stays null the run stops without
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

			// An agentless setup without perfmon leaves values null and also ends here, releasing
			// the helper.
			if (values == null || values.length == 0) {
				addNewMeasure(measures);
				errorMsg = "No counter values are available for object " + object + " and the host " + targetHost;
				logToErrorFile("ERROR", entity, errorMsg);
				stopTest();
				return;
			}

			ArrayList measuresList = new ArrayList();
			int size = counters.length;

			// Assumes values has an entry for every counter name; a shorter array throws and the
			// catch only logs it.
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
			// Null here makes the next computeMeasures build a new helper.
			egPerfUtil = null;
		}
	}

}
