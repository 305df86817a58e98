/*
 * Reads the call-detail service READ object (two counters) and WRITE object (one counter) and
 * reports them as a three-value row. The write group is fetched through egutil1 and the read group
 * through egutil2, but the row is built read first. Because isDebugMode starts true, each run
 * prints the returned array references and any placeholder notice to standard output.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class LSCallDetailsTest extends GenericTest {

	private static final String CDRRead_object = "LS:CDR Service - READ";
	private static final String CDRRead_counters[] = { "CDR Service - Messages that failed validation",
			"CDR Service - Dropped messages from MQ" };

	private static final String CDRWrite_object = "LS:CDR Service - WRITE";
	private static final String CDRWrite_counters[] = { "CDR Service - Messages failed to be written to DB" };

	public ArrayList measures = new ArrayList();
	private EgJNIUtil egutil1 = null, egutil2 = null;
	/**
	 * Starts enabled, so the debug output below runs on every pass.
	 */
	private boolean isDebugMode = true;

	public LSCallDetailsTest(String args[]) {
		super(args);
		this.setMeasureCount(3);
		isNewDynamicInfoTest = true;
	}

	public void stopTest() {
		if (egutil1 != null) {
			egutil1.stop();
			egutil1 = null;
		}
		if (egutil2 != null) {
			egutil2.stop();
			egutil2 = null;
		}
	}

	public void computeMeasures(Hashtable info) {

		double readCounterValues[] = null;
		double writeCounterValues[] = null;

		if (meAgentless == false) {
			// If either reader is missing, both are recreated together.
			if (egutil1 == null || egutil2 == null) {
				egutil1 = new com.egurkha.util.EgJNIUtil();
				egutil2 = new com.egurkha.util.EgJNIUtil();
			}
			// The fetch order does not set the row order; the appends below do.
			writeCounterValues = egutil1.getCounterValue(CDRWrite_object, CDRWrite_counters);
			readCounterValues = egutil2.getCounterValue(CDRRead_object, CDRRead_counters);
		} else {
			if (isPerfmon) {
				checkNbt();

				if (nbtName == null) {
					errorMsg = reportingName + " Failed to get the NETBios name for  " + targetHost;
					setErrorMessage(errorMsg);
					stopTest();
					return;
				}
				if (egutil1 == null || egutil2 == null) {
					com.egurkha.util.EgJNIUtil.isHostAvailable(nbtName);
					egutil1 = new com.egurkha.util.EgJNIUtil();
					egutil2 = new com.egurkha.util.EgJNIUtil();
				}
				writeCounterValues = egutil1.getCounterValue(CDRWrite_object, CDRWrite_counters, nbtName, "perfmon");
				readCounterValues = egutil2.getCounterValue(CDRRead_object, CDRRead_counters, nbtName, "perfmon");
			}
		}

		if (isDebugMode == true) {
			System.out.println(reportingName + " LSCallDetailsTest CDR read counterValues = " + readCounterValues);
			System.out.println(reportingName + " LSCallDetailsTest CDR write counterValues = " + writeCounterValues);
		}

		// The run fails only when both groups are empty.
		if ((writeCounterValues == null || writeCounterValues.length == 0)
				&& (readCounterValues == null || readCounterValues.length == 0)) {
			setErrorMessage(
					reportingName + " No counter values are available in LSCallDetailsTest for " + targetHost);
			stopTest();
			return;
		}

		// The row is read[0], read[1], write[0]. An empty group becomes -5 entries, one per
		// declared counter; for example read=null and write=[2] give [-5,-5,2].
		toSetPerfmonMeasures(readCounterValues, CDRRead_counters.length);
		toSetPerfmonMeasures(writeCounterValues, CDRWrite_counters.length);

		addNewMeasure(measures);
		measures = new ArrayList();
	}

	/**
	 * A non-empty array is copied in full. A null or empty array adds counterLength copies of -5
	 * so that the write value stays at index 2.
	 */
	public void toSetPerfmonMeasures(double[] currentCounterValues, int counterLength) {
		if (currentCounterValues == null || currentCounterValues.length == 0) {
			if (isDebugMode == true) {
				System.out.println(
						reportingName + " LSCallDetailsTest current counter value is null. so added default value..");
			}
			for (int counter = 0; counter < counterLength; counter++) {
				measures.add(new Double(-5));
			}
		} else {
			for (int counter = 0; counter < currentCounterValues.length; counter++) {
				measures.add(new Double(currentCounterValues[counter]));
			}
		}
	}

	public static void main(String args[]) {
		Hashtable info = new Hashtable();
		LSCallDetailsTest eolt = new LSCallDetailsTest(args);
		eolt.computeMeasures(info);
	}
}
