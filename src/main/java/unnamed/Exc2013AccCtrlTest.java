/*
 * Collects seven per-instance counters of one fixed performance object and records one measure row
 * for each discovered instance, with the "_total" instance named Summary. Instances are discovered
 * first, locally or on targetHost in agentless perfmon mode. Counter values come back as a matrix
 * indexed by instance, then counter. The EgJNIUtil helper is kept between runs, and stopTest
 * releases it when discovery or collection returns nothing.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * This class inherits from GenericTest class
 */
public class Exc2013AccCtrlTest extends GenericTest{

	private EgJNIUtil egPerfUtil = null;
	private static final String object = "MSExchange ADAccess Domain Controllers";
	private static final String[] counters = {"LDAP Read Calls/sec", "LDAP Read Time", "LDAP Search Calls/sec", "LDAP Search Time", "LDAP Searches Time Limit Exceeded Per Minute", "LDAP Searches Timed Out per Minute", "Number of Outstanding Requests"};

	public Exc2013AccCtrlTest(String args[]) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable p) {
		try {
			double counterVal[][] = null;
			String[] instances = null;
			if (!meAgentless) {
				if(egPerfUtil == null){
					egPerfUtil = new EgJNIUtil();
				}
				instances = EgJNIUtil.discoverInstances(object);
				if (instances == null || instances.length == 0){
					stopTest();
					return;
				}
				counterVal = egPerfUtil.getCounterValue(object, instances, counters);
			}else if (isPerfmon) {
				checkNbt();
				if (nbtName == null || nbtName.length() == 0){
					System.out.println("[Exc2013AccCtrlTest] Failed to get NbtName for : "+ targetHost);
					stopTest();
					return;
				}
				if(egPerfUtil == null) {
					EgJNIUtil.isHostAvailable(nbtName);
					egPerfUtil = new EgJNIUtil();
				}
				// Remote discovery and collection address targetHost; nbtName is only checked for
				// presence.
				instances = EgJNIUtil.discoverPdhInstancesWithTotal(object, targetHost);
				if (instances == null || instances.length == 0){
					stopTest();
					return;
				}
				counterVal = egPerfUtil.getCounterValue(object, instances, counters, targetHost,"perfmon");
			}
			if (counterVal == null) {
				stopTest();
				return;
			}
			// Row i of counterVal belongs to instances[i], so skipping blank names keeps the
			// indexes aligned.
			for (int i = 0 ; i < instances.length ;i++) {
				String instance = instances[i];
				if(instance == null || instance.length() == 0 || instance.trim().equals(""))
					continue;
				instance = instance.trim();
				if (instance.equalsIgnoreCase("_total"))
					instance = "Summary";
				
				ArrayList mes = new ArrayList();
				// numOutputFields from the base class bounds the columns, and a negative counter
				// becomes -5. Example: a read time of 250 becomes 0.25, while -1 becomes -5 and is
				// not divided.
				for(int j = 0; j < numOutputFields; j++){
					double val = counterVal[i][j]<0 ?  -5.0 : counterVal[i][j];
					// the LDAP read and search times are converted from milliseconds to seconds
					if((j == 1 || j == 3) && val >= 0)
						val = val/1000;
					mes.add((new Double(val)));
				}
				addNewMeasure(instance, mes);
			}
		} catch (Exception e) {
			System.out.println("Exception occured while [Exc2013AccCtrlTest] compute measures calling : " + e.getMessage());
			e.printStackTrace(System.err);
		}
	}
	/**
	 * Nulling the field makes the next run create a new helper.
	 */
	public void stopTest(){
		if (egPerfUtil != null)
			egPerfUtil.stop();
		egPerfUtil = null;
	}
}
