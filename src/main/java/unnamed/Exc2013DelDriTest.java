/*
 * Reads a single delivery-agent failure counter for every discovered instance, either through the
 * local agent or remotely through perfmon. It reports one row per instance through addNewMeasure,
 * and the "_total" instance is renamed "Summary". Negative readings are reported as -5. The
 * counter helper is created on first use and kept across calls. stopTest stops and releases it
 * whenever discovery returns no instances or the counters cannot be read.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class Exc2013DelDriTest extends GenericTest {

	private EgJNIUtil egPerfUtil = null;


	/** CONSTANT DATA **/

	private static final String object = "MSExchange Delivery Store Driver Agents";

	/**
	 * Only one counter is read, so each instance row of counterVal is expected to hold a single
	 * column.
	 */
	private static final String[] counters = { 
	    "StoreDriverDelivery Agent Failure"
	        		/*  0 */,
};
	
	
	public Exc2013DelDriTest(String params[]) {
		super(params);
		setMeasureCount(measureCount);
		this.isNewDynamicInfoTest = true;//NO I18N
	}

	// Here compute values for obtained locations
	public void computeMeasures(
		Hashtable dynamicresult) {

		try {
			double[][] counterVal = null;
			String[] objects = null;
			if (meAgentless == false) {
				if (egPerfUtil == null) { egPerfUtil = new EgJNIUtil(); }
				objects = EgJNIUtil.discoverInstances(object);
				if (objects == null || objects.length == 0) {
					stopTest();
					return;
				}		
				counterVal = egPerfUtil.getCounterValue(object, objects,
						counters);
			} else if (isPerfmon) {
				checkNbt();
				if (nbtName == null || nbtName.length() == 0) {
					System.out
							.println("[Exc2013DelDriTest] Failed to get NbtName for : "
									+ targetHost);
					stopTest();
					return;
				}
				if (egPerfUtil == null) {
					EgJNIUtil.isHostAvailable(nbtName);
					egPerfUtil = new EgJNIUtil();
				}
				objects = EgJNIUtil.discoverPdhInstancesWithTotal(object,
						targetHost);
				if (objects == null || objects.length == 0) {
					stopTest();
					return;
				}
				counterVal = egPerfUtil.getCounterValue(object,
						objects, counters, targetHost, "perfmon");
			}
			
			// A null result means nothing was read, so the helper is released and no rows are
			// reported this cycle.
			if (counterVal == null) {
				stopTest();
				return;
			}
			for (int instance = 0; instance < objects.length; instance++) {
				String instanceName = objects[instance];
				if (instanceName == null || (instanceName.length() == 0)
						|| instanceName.trim().equals("")) {
					continue;
				}
				instanceName = instanceName.trim();
				// the total instance is reported as Summary
				if (instanceName.equalsIgnoreCase("_total")) {
					instanceName = "Summary";
				}
				ArrayList perfValueList = new ArrayList();

				// Loops over the inherited numOutputFields rather than counters.length, so the row
				// length follows the configured measure count.
				for (int i = 0; i < numOutputFields; i++) {
					double value = (counterVal[instance][i] < 0) ? -5
							: counterVal[instance][i];
					perfValueList.add(new Double(value));
				}
				
				// Instances with a null or blank name were skipped above and produce no row.
				addNewMeasure(instanceName, perfValueList);
			}

		} catch (Exception err) {
			System.out
					.println("Exception occured while [Exc2013DelDriTest] compute measures calling : "
							+ err.getMessage());
			err.printStackTrace(System.err);
		}
	}

	public void stopTest() {
		if (egPerfUtil != null) {
			egPerfUtil.stop();
		}
		egPerfUtil = null;
	}
	
}
