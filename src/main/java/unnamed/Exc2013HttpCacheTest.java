/*
 * Reads the LDAP counters of the ADAccess Domain Controllers performance object for each instance,
 * either locally through JNI or from targetHost over perfmon when running agentless. egPerfUtil is
 * created on first use and kept across passes, and stopTest releases it whenever discovery or
 * reading yields nothing. Each instance becomes one row, with _total reported as Summary and
 * negative readings as -5.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class Exc2013HttpCacheTest extends GenericTest {

	/**
	 * Kept between passes; null means the next pass creates a new one.
	 */
	private EgJNIUtil egPerfUtil = null;

	private static final String object = "MSExchange ADAccess Domain Controllers";

	/**
	 * Array order sets the column index j used in computeMeasures, so indexes 1 and 3 are the two
	 * time counters.
	 */
	private static final String[] counters = { 
		"LDAP Read Calls/sec",
		"LDAP Read Time",
		"LDAP Search Calls/sec",
		"LDAP Search Time",
		"LDAP Searches Time Limit Exceeded Per Minute",
		"LDAP Searches Timed Out per Minute",
		"Number of Outstanding Requests", 

	};

	public Exc2013HttpCacheTest(String[] args) {
		// Always call the parent class constructor first.
		super(args);

		setMeasureCount(measureCount);
		// Sets the flag for NewDynamicInfo test
		this.isNewDynamicInfoTest = true;

	}// end Constructor

	@Override
	public void computeMeasures(Hashtable dynamicInfo) {

		try {
			double instanceArray[][] = null;
			String instances[] = null;
			// When agentless without perfmon, neither branch runs, instanceArray stays null and
			// the check below stops the test.
			if (!meAgentless) {
				if (egPerfUtil == null) {
					egPerfUtil = new EgJNIUtil();
				}
				instances = EgJNIUtil.discoverInstances(object);
				if (instances == null || instances.length == 0){
					stopTest();
					return;
				}
				instanceArray = egPerfUtil.getCounterValue(object,instances,counters);
			} 
			else if (isPerfmon) {
				checkNbt();
				if (nbtName == null || nbtName.length() == 0) {
					System.out.println("[Exc2013HttpCacheTest] Failed to get NbtName for : "	+ targetHost);
					stopTest();
					return;
				}
				if (egPerfUtil == null) {
					EgJNIUtil.isHostAvailable(nbtName);
					egPerfUtil = new EgJNIUtil();
				}
				instances = EgJNIUtil.discoverPdhInstancesWithTotal(object,targetHost);
				if (instances == null || instances.length == 0){
					stopTest();
					return;
				}
				instanceArray = egPerfUtil.getCounterValue(object, instances, counters, targetHost, "perfmon");
			}
			if (instanceArray == null) {
				stopTest();
				return;
			}

			String key = "";
			String instance = "";
			double value;

			// instances[i] matches row i of instanceArray, so skipping a blank name does not shift
			// the rows of later instances.
			for (int i = 0; i < instances.length; i++) {
				instance = instances[i];
				if (instance == null || instance.length() == 0 || instance.trim().equals("")) {
					continue;
				}
				instance = instance.trim();
				key = instance;

				if (instance.equalsIgnoreCase("_total")) {
					key = "Summary";
				}
				
				ArrayList measuresList = new ArrayList();
				// The column count comes from numOutputFields in the parent class. Example: a raw
				// Read Time of 2500 in column 1 is reported as 2.5, while a raw -1 becomes -5 and
				// is not divided.
				for (int j = 0; j < this.numOutputFields; j++) {
					if (instanceArray[i][j] < 0) {
						value = -5;
					} else {
						value = instanceArray[i][j];
					}
					// Read Time and Search Time (j 1 and 3) are divided by 1000. The -5 marker is
					// kept as it is.
					if((j == 1 || j == 3) && value >= 0) value = value/1000;
					measuresList.add(new Double(value));
				}
				addNewMeasure(key, measuresList);
			}
		} catch (Exception e) {
			System.out.println("Exception occured while [Exc2013HttpCacheTest] compute measures calling : "+ e.getMessage());
			e.printStackTrace(System.err);
		}

	}

	/**
	 * Stops and drops the util so the next pass starts with a new one.
	 */
	@Override
	public void stopTest() {
		if (egPerfUtil != null) {
			egPerfUtil.stop();
		}
		egPerfUtil = null;
	}
	
}// end Exc2013HttpCacheTest
