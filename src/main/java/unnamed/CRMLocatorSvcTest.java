package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Reports how much each of the two counters grew since the previous sample, and nothing on the
 * first run.
 */
public class CRMLocatorSvcTest extends GenericTest {

	// Hold the values of previous object instances...
	private ArrayList previousList = new ArrayList();

	// This variable stores the Performance Object Name.
	private static final String object = "CRM LocatorService";

	// The following array holds the Counter names
	private static final String counters[] = { "LocatorServiceTotalCacheFlushRequests",
			"LocatorServiceFailedCacheFlushRequests" };

	private EgJNIUtil egutil = null;

	//=================================================================================================
	// Method      :CRMLocatorSvcTest (constructor)
	// Description : This is a constructor with one agument of type string array
	//               The array holds the passed values.
	//=================================================================================================
	public CRMLocatorSvcTest(String args[]) {
		super(args);

		// setting MeasureCount
		setMeasureCount(measureCount);

		// Marks this as a dynamic info test
		isDynamicInfoTest = true;
	}

	//=================================================================================================
	// Method      : stopTest
	// Description : This method releases any system resources associated with the CRMLocatorSvcTest.
	//=================================================================================================
	public void stopTest() {
		if (egutil != null) {
			egutil.stop();
			egutil = null;
		}
	}

	//=================================================================================================
	// Method      : computeMeasures
	//Description : This method collects measures for the CRM Locator Service
	//=================================================================================================
	public void computeMeasures(Hashtable eg_data) {
		// Declare variable to store counter values
		double[] counter_vals = null;

		//Check if it is Agentless Mode
		if (!meAgentless) {
			if (egutil == null)
				egutil = new EgJNIUtil();

			// Read the counter values and store in counter_vals
			counter_vals = egutil.getCounterValue(object, counters);
		}
		//if Agentless (Perfmon)
		else if (isPerfmon) {
			checkNbt();
			// If NetBIOS Name could not be retrieved..
			if (nbtName == null) {
				errorMsg = "[CRMLocatorSvcTest] Failed to get the NETBios name for  " + targetHost;

				setErrorMessage(errorMsg);
				stopTest();
				return;
			}

			if (egutil == null) {
				EgJNIUtil.isHostAvailable(nbtName);
				egutil = new EgJNIUtil();
			}

			// Read the counter values and store in counter_vals with Perfmon
			counter_vals = egutil.getCounterValue(object, counters, nbtName, "perfmon");
		}

		// verify whether counter values are available or not
		if (counter_vals == null || counter_vals.length == 0) {
			setErrorMessage("No counter values are available in [CRMLocatorSvcTest] for " + targetHost);
			stopTest();
			return;
		}

		ArrayList current_list = new ArrayList();
		// This assumes counter_vals holds at least two values, in the same order as counters.
		for (int i = 0; i < counters.length; i++) {
			double value = counter_vals[i];

			current_list.add(new Double(value));
		}

		if (current_list == null || current_list.size() == 0)
			return;

		// Report the differences against the previous sample, if there is one
		double col1 = -5, col2 = -5;
		// The first clause is always true here because of the return above. In practice, deltas
		// are produced only once previousList holds a sample.
		if ((current_list != null || current_list.size() > 0) && (previousList != null && previousList.size() > 0)) {
			double curr_coll1 = ((Double) current_list.get(0)).doubleValue();
			double prev_coll1 = ((Double) previousList.get(0)).doubleValue();

			double curr_coll2 = ((Double) current_list.get(1)).doubleValue();
			double prev_coll2 = ((Double) previousList.get(1)).doubleValue();

			col1 = diffMeasures(curr_coll1, prev_coll1);
			col2 = diffMeasures(curr_coll2, prev_coll2);

			ArrayList tmp_list = new ArrayList();
			tmp_list.add(new Double(col1));
			tmp_list.add(new Double(col2));
			addNewMeasure(tmp_list);
		}

		// set the current object attributes values to previous list.
		previousList = current_list;
	}

	/**
	 * A negative current value, or one lower than before (a reset), is reported as it is;
	 * otherwise the difference is returned. For example 7 after 4 gives 3, and 2 after 9 gives 2.
	 */
	private double diffMeasures(double curr_coll, double prev_coll) {
		double col = -5;
		if (curr_coll < 0 || curr_coll < prev_coll)
			col = curr_coll;
		else
			col = curr_coll - prev_coll;

		return col;
	}

	public static void main(String[] args) throws Exception {

		new CRMLocatorSvcTest(args).computeMeasures(new Hashtable());
	}
}
