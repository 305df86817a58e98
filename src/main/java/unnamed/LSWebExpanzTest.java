package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * This class will collect some of  the LS web expanz Perfmon counter values. 
 */
public class LSWebExpanzTest extends GenericTest {

	private static final String object = "LS:WEB - Distribution List Expansion";

	private static final String[] counters = {
			"WEB - Successful Request Processing Time",
			"WEB - Soap exceptions/sec",
			"WEB - Valid User Requests",
			"WEB - Timed out Active Directory Requests/sec", };
	
	private EgJNIUtil egutil = null;
	private boolean isDebugMode = true;

	/**
	 * Public constructor to set the mgmt host info.
	 */
	public LSWebExpanzTest(String[] args) {
		super(args);
		// Four measures, one per entry in counters, in that order.
		this.setMeasureCount(4);
		this.isNewDynamicInfoTest = true;
	}

	/**
	 * Nulled only when it was set, so repeated calls are harmless.
	 */
	public void stopTest() {
		if (egutil != null) {
			egutil.stop();
			egutil = null;
		}
	}

	/**
	 * The instance of this class will be called by Scheduler at every configured
	 * poll interval and this method will be invoked by the scheduler.
	 * 
	 * @param params - this hash table object contains all the arguments passed in
	 *         configuration file.
	 */
	public void computeMeasures(Hashtable params) {
		ArrayList measures = new ArrayList();
		double values[] = null;
		if (!meAgentless) { // Windows Management Host
			if (egutil == null) {
				egutil = new EgJNIUtil();
			}
			values = egutil.getCounterValue(object, counters);
		} else { //Agent host - Windows perfmon
			if (isPerfmon) {
				checkNbt();
				if (nbtName == null) {
					errorMsg = reportingName + " Failed to get the NETBios name for  "
							+ targetHost;
					setErrorMessage(errorMsg);
					stopTest();
					return;
				}
				if (egutil == null) {
					EgJNIUtil.isHostAvailable(nbtName);
					egutil = new EgJNIUtil();
				}
				values = egutil.getCounterValue(object, counters, nbtName,
						"perfmon");
			}
		}
		if (isDebugMode) {
			System.out.println(reportingName + " LSWebExpanzTest counter values : "
					+ (values == null ? 0 : values.length));
		}
		// Any empty result fails the poll and stops the handle, so it is recreated on the next
		// call.
		if (values == null || values.length == 0) {
			setErrorMessage(reportingName
					+ " No counter values are available in LSWebExpanzTest for "
					+ targetHost);
			stopTest();
			return;
		}
		// Reads measureCount entries, so a values array shorter than four raises
		// ArrayIndexOutOfBoundsException rather than padding with -5.
		for (int i = 0; i < measureCount; i++) {
			measures.add(new Double(values[i]));
		}
		this.addNewMeasure(measures);
	}

	public static void main(String[] args) {
		LSWebExpanzTest test = new LSWebExpanzTest(args);
		Hashtable params = new Hashtable();
		test.computeMeasures(params);
	}

}
