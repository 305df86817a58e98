/*
 * Reads three HostServer counters for each instance found by EgJNIUtil.discoverInstances. It
 * scales each counter by 0.001 and reports the three values per instance. The counter reader util1
 * is created lazily. stopTest releases it whenever discovery or reading fails, so a later call
 * builds a new one.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class HostServerTest extends GenericTest {

    private static final String obj1			= "HostServer";
    private static final String[] counters1		= new String[]{"Average HostTime Past Minute","Avg. TrxTime past minute","Longest TrxTime past minute"};
    private EgJNIUtil	util1		= null;
    /**
     * Multiplier applied to every counter, e.g. a raw 2500 becomes 2.5.
     */
    private  static final double secs = 0.001;

    //--------------------------------------------------------------------------------------------

    public HostServerTest(String[] argList) {

		super(argList);
		setMeasureCount(3);
		isDynamicInfoTest = true;
    }
    //--------------------------------------------------------------------------------------------

    /**
     * Collects the HostServer counters for each discovered instance.
     */
	public void computeMeasures(Hashtable activeValues) {

		String[] instanceNames = null;
		instanceNames = EgJNIUtil.discoverInstances(obj1);

		if (instanceNames == null || instanceNames.length == 0) {
			stopTest();
			return;
		}

		double counterValues[][] = null;

		// Created once and reused across calls until stopTest clears it.
		if (util1 == null)
			util1 = new EgJNIUtil();

		counterValues = util1.getCounterValue(obj1,instanceNames, counters1);

		if (counterValues == null) {
			stopTest();
			return;
		}

		// Row i of counterValues is reported under instanceNames[i], so rows must come back in the
		// same order as the names passed in.
		for (int i = 0; i < counterValues.length; i++) {
			ArrayList measure = new ArrayList();

			// Avg. HostTime Past Minute
			counterValues[i][0] = counterValues[i][0] * secs;
			// A negative scaled value is reported as -5 rather than passed through; the same rule
			// applies to all three counters.
			if (counterValues[i][0] < 0)
				counterValues[i][0] = -5;

			// Avg. TrxTime past minute
			counterValues[i][1] = counterValues[i][1] * secs;
			if (counterValues[i][1] < 0)
				counterValues[i][1] = -5;

			// Longest Trx Time past minute
			counterValues[i][2] = counterValues[i][2] * secs;
			if (counterValues[i][2] < 0)
				counterValues[i][2] = -5;

			measure.add(new Double(counterValues[i][0]));
			measure.add(new Double(counterValues[i][1]));
			measure.add(new Double(counterValues[i][2]));

			addNewMeasure(instanceNames[i], measure);
		}	//* END OF for LOOP
    }
    //--------------------------------------------------------------------------------------------

  /**
     * Releases the counter utility, if it is not already released.
     */
    public void stopTest() {

		if (util1 != null) {
	    	util1.stop();
	    	util1 = null;
		}
    }
    //--------------------------------------------------------------------------------------------
}
