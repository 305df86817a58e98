/*
 * Reads the HttpProxy performance counters for each instance, either locally through JNI or from
 * targetHost over perfmon when running agentless. egPerfUtil is created on first use and kept
 * across passes, and stopTest releases it when discovery or reading yields nothing. Each instance
 * becomes one row of scaled values, with _total reported as Summary.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class Exc2013HttpProTest extends GenericTest {

	private EgJNIUtil egPerfUtil = null;

	private static final String object = "MSExchange HttpProxy";

	/**
	 * Array order sets the column index used below: 0, 2, 3 and 8 are latencies divided by 1000, 5
	 * and 6 are byte rates divided by 1024, and 13 is Outstanding Proxy Requests.
	 */
	private static final String[] counters = { 
		"Average Active Directory Latency", 
		"Average Authentication Latency",
		"Average ClientAccess Server Processing Latency", 
		"Average Mailbox Server Proxying Latency",
		"Average Tenant Lookup Latency", 
		"Bytes In/Sec",
		"Bytes Out/Sec", 
		"Mailbox Server Proxy Failure Rate",
		"MailboxServerLocator Average Latency", 
		"MailboxServerLocator Calls/Sec",
		"MailboxServerLocator Failure Rate", 
		"MailboxServerLocator Last Call Latency",
		"MailboxServerLocator Retried Rate", 
		"Outstanding Proxy Requests", 
		"Proxy Requests/Sec",
		"Requests/Sec"

	};

	public Exc2013HttpProTest(String[] args) {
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
			// When agentless without perfmon, instanceArray stays null and the test is stopped
			// below.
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
					System.out.println("[Exc2013HttpProTest] Failed to get NbtName for : "	+ targetHost);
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

			// Row i of instanceArray belongs to instances[i]; blank names are skipped without
			// shifting rows.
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
				for (int j = 0; j < this.numOutputFields; j++) {
					if (instanceArray[i][j] < 0) {
						value = -5;
					} else {
						value = instanceArray[i][j];
					}
					// Only positive values are scaled, so zero and the -5 marker stay as they are.
					// Example: 2048 in column 5 becomes 2.0, and 1500 in column 0 becomes 1.5.
					if(j == 0 || j == 2 || j == 3 || j ==8) {
						if(value > 0) value = value/1000;
					}else if(j == 5 || j == 6) {
						if(value > 0)  value = value/1024;
					} 	
					
					 // An Outstanding Proxy Requests reading above 5000 is reported as -5; 5000
					 // itself is kept, 5001 is not.
					 if(j == 13) {
						 if(value > 5000 ) value = -5;
					 }				
					measuresList.add(new Double(value));
				}
				addNewMeasure(key, measuresList);
			}
		} catch (Exception e) {
			System.out.println("Exception occured while [Exc2013HttpProTest] compute measures calling : "	+ e.getMessage());
			e.printStackTrace(System.err);
		}

	}

	/**
	 * Stops and drops the util so the next pass creates a new one.
	 */
	@Override
	public void stopTest() {
		if (egPerfUtil != null) {
			egPerfUtil.stop();
		}
		egPerfUtil = null;
	}
	
}// end Exc2013HttpProTest
