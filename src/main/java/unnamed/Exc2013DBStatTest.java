/*
 * Reads sixteen database performance counters for every discovered instance, either through the
 * local agent or remotely through perfmon. It reports one row per instance through addNewMeasure,
 * and the "_total" instance is reported as "Summary". Four latency counters are converted from
 * milliseconds to seconds. A counter helper is created on first use and released by stopTest
 * whenever discovery or reading yields nothing.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class Exc2013DBStatTest extends GenericTest {

	private EgJNIUtil egPerfUtil = null;


	/** CONSTANT DATA **/

	private static final String object = "MSExchange Database";

	/**
	 * The array order fixes each value's position in the reported row; the latency conversion
	 * below depends on indices 6, 8, 10 and 12.
	 */
	private static final String[] counters = { "Database Cache % Dehydrated"
	        		/* 00 */,
	    "Database Cache % Hit"
	        		/* 01 */,
	    "Database Cache Size (MB)"
	        		/* 02 */,
	    "Database Cache Size Effective (MB)"
	        		/* 03 */,
	    "Database Cache Size Resident (MB)"
	        		/* 04 */,
	    "Database Page Fault Stalls/sec"
	        		/* 05 */,
	    "I/O Database Reads Average Latency"
	        		/* 06 */,
	    "I/O Database Reads/sec"
	        		/* 07 */,
	    "I/O Database Writes Average Latency"
	        		/* 08 */,
	    "I/O Database Writes/sec"
	        		/* 09 */,
	    "I/O Log Reads Average Latency"
	        		/* 10 */,
	    "I/O Log Reads/sec"
	        		/* 11 */,
	    "I/O Log Writes Average Latency"
	        		/* 12 */,
	    "I/O Log Writes/sec"
	        		/* 13 */,
	    "Sessions % Used"
	        		/* 14 */,
	    "Sessions In Use"
	        		/* 15 */,

	};

	public Exc2013DBStatTest(String params[]) {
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
							.println("[Exc2013DBStatTest] Failed to get NbtName for : "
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

				// The loop bound is the inherited numOutputFields, not counters.length, so the row
				// length follows the configured measure count.
				for (int i = 0; i < numOutputFields; i++) {
					// A negative reading becomes -5, which is not divided.
					double value = (counterVal[instance][i] < 0) ? -5
							: counterVal[instance][i];
					// Example: a read latency of 12 at index 6 becomes 0.012. The value >= 0 check
					// means a -5 placeholder is never divided.
					if ((i == 6 || i == 8 || i == 10 || i ==12) && value >= 0) {
						value /= 1000; // 6,8,10,12 actual value msec , convert to seconds
					}
					perfValueList.add(new Double(value));
				}
				
				
				addNewMeasure(instanceName, perfValueList);
			}

		} catch (Exception err) {
			System.out
					.println("Exception occured while [Exc2013DBStatTest] compute measures calling : "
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
