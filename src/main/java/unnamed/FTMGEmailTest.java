/*
 * Reads three Forefront TMG Email Hygiene counters through EgJNIUtil and reports them unchanged as
 * three measures. Values come from the local host, or from the NetBIOS name when agentless with
 * perfmon. When no values come back, passive mode sends -5 for each measure and the EgJNIUtil is
 * dropped so the next run creates a fresh one.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class FTMGEmailTest extends GenericTest {

	private final static String object = "Forefront TMG Email Hygiene";

	private final static String[] counters = { "Email messages scanned",
			"Infected messages", "Spam messages" };

	private EgJNIUtil egutil = null;

	/**
	 * Constructor for FTMGEmailTest.
	 */
	public FTMGEmailTest(String[] args) {
		super(args);
		setMeasureCount(3);
	}

	public void stopTest() {

		if (egutil != null) {
			egutil.stop();
			egutil = null;
		}
	}

	public void computeMeasures(Hashtable ht) {

		ArrayList al = new ArrayList();

		double cVal[] = null;

		if (!meAgentless) {
			if (egutil == null)
				egutil = new EgJNIUtil();
			cVal = egutil.getCounterValue(object, counters);
		} else if (isPerfmon) {
			checkNbt();
			// A null nbtName after checkNbt ends the run with an error.
			if (nbtName == null) {
				errorMsg = "Failed to get the NETBios name for  " + targetHost;
				setErrorMessage(errorMsg);
				if (isPassive) {
					for (int i = 0; i < measureCount; i++)
						al.add(new Double(-5));
					addNewMeasure(al);
				}
				stopTest();
				return;
			}
			if (egutil == null) {
				EgJNIUtil.isHostAvailable(nbtName);
				egutil = new EgJNIUtil();
			}
			cVal = egutil.getCounterValue(object, counters, nbtName,
					"perfmon");
		}
		if (cVal == null || cVal.length == 0) {
			setErrorMessage("No counter values are available in FTMGEmailTest for "
					+ targetHost);
			if (isPassive) {
				for (int i = 0; i < measureCount; i++)
					al.add(new Double(-5));
				addNewMeasure(al);
			}
			stopTest();
			return;
		}

		// Values are sent in counter order with no scaling.
		for (int i = 0; i < measureCount; i++) {
			al.add(new Double(cVal[i]));
		}
		addNewMeasure(al);
	}

	public static void main(String[] args) {
		new FTMGEmailTest(args);
	}

}
