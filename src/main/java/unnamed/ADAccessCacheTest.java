/*
 * Reports six counters of the MSExchange ADAccess Caches performance object for each instance
 * found on the monitored host. Every computeMeasures call rediscovers the instances, then reads a
 * values row per instance. It adds one measure per instance, keyed by its name, with the raw
 * values and no clamping.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * This test measures the performance of the MSExchange ADAccess caches.
 */

public class ADAccessCacheTest extends GenericTest
{

	private EgJNIUtil egPerfUtil = null;
	private static String object = "MSExchange ADAccess Caches";
  	private static String counters[] = { "Cache Hits/Sec", "Cache Misses/Sec",
      	"LDAP Searches/Sec", "Outstanding Async Notifies",
      	"Outstanding Async Reads", "Outstanding Async Searches" };
	private String[] instances = null;
	private boolean debug = false;

  	public ADAccessCacheTest(String[] strParams) {
  
    		super(strParams);
    		setMeasureCount(6);
  		isDynamicInfoTest = true;

    		// Debug is off when the parameter is absent or equals false in any case; any other
    		// value, such as yes, turns it on.
    		String debugString = getValueForParam("debug");

    		if ((debugString == null) || ("false".equalsIgnoreCase(debugString))) {
      			debug = false;
    		} else {
      			debug = true;
    		}

  	}

  	public void computeMeasures(Hashtable ht1) {
    	double values[][] = null;

    	if (!meAgentless) {
      		if (egPerfUtil == null) {
        		egPerfUtil = new EgJNIUtil();
      		}
      		instances = EgJNIUtil.discoverInstances(object);
    	} else {
      		if (isPerfmon) {
        		checkNbt();
        		// Only a null name is rejected here; the error message is set before the EgJNIUtil
        		// is released.
        		if (nbtName == null) {
          			errorMsg = "Failed to get the NETBios name for  " + targetHost;
          			setErrorMessage(errorMsg);
          			stopTest();
          			return;
        		}

        	if (egPerfUtil == null) {
					EgJNIUtil.isHostAvailable(nbtName);
					egPerfUtil = new EgJNIUtil();
        		}
				instances = EgJNIUtil.discoverPdhInstancesWithTotal(object, nbtName);
      		}
    	}

    	// Instances are rediscovered on every call, so an instance that disappears simply drops
    	// out of this cycle's measures.
    	if (instances == null || instances.length == 0) {
      		stopTest();
      		setErrorMessage("Instances are null");
      		return;
    	}

    	if (!meAgentless) {
    		values = egPerfUtil.getCounterValue(object, instances, counters);
    	} else {
      		if (isPerfmon) {
        		values = egPerfUtil.getCounterValue(object, instances, counters, nbtName, "perfmon");
      		}
    	}

    	if (values == null || values.length == 0) {
      		setErrorMessage("No counter values are available in ADADAccessCacheTest for " + targetHost);
      		stopTest();
      		return;
    	}

    	// Row j of values is taken to belong to instances[j], with column i matching counters[i].
    	for (int j = 0; j < instances.length; j++) {
      		ArrayList vector = new ArrayList();
      		for (int i = 0; i < counters.length; i++) {
	          	vector.add(new Double(values[j][i]));
      		}
      		if (debug) {
	  			System.out.println("Instance is " + instances[j] + " values are " + vector);
      		}
      		addNewMeasure(instances[j], vector);
    	}
  	}

  	/**
  	 * Does nothing when no EgJNIUtil exists.
  	 */
  	public void stopTest() {
    	if (egPerfUtil != null) {
      		egPerfUtil.stop();
      		egPerfUtil = null;
    	}
  	}

}
