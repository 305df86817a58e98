/*
 * Reports twelve counters of the MSExchange ADAccess Domain Controllers performance object for
 * each discovered instance. Like the cache test, it rediscovers instances on every call and reads
 * one values row per instance, either locally or through perfmon on the NetBIOS host. It adds one
 * measure per instance, and the two time counters are divided by 1000 before being reported.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * This test measures the performance of the MSExchange ADAccess domain controllers.
 */

public class ADAccessDCTest extends GenericTest {
  
  	private EgJNIUtil egPerfUtil = null;

  	private static String object = "MSExchange ADAccess Domain Controllers";

  	/**
  	 * Indices 10 and 11, LDAP Read Time and LDAP Search Time, are the ones rescaled in
  	 * computeMeasures.
  	 */
  	private static String counters[] = { "LDAP Read calls/Sec",
      	"LDAP Search calls/Sec", "LDAP Searches timed out per minute",
      	"LDAP Fatal errors per minute", "LDAP Disconnects per minute",
      	"User searches failed per minute", "Bind failures per minute",
      	"Long running LDAP operations/Min", "LDAP Pages/Sec",
      	"Number of outstanding requests", "LDAP Read Time", "LDAP Search Time" };
  
  	private String[] instances = null;
  	private boolean debug = false;

  	public ADAccessDCTest(String[] strParams) {
    	super(strParams);

    	setMeasureCount(12);
    	isDynamicInfoTest = true;

    	// Debug output is printed only when the parameter is present and not equal to false,
    	// ignoring case.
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

		// Null or empty results set the error message, then release the EgJNIUtil so the next call
		// recreates it.
		if (values == null || values.length == 0) {
			setErrorMessage("No counter values are available in ADAccessDCCacheTest for " + targetHost);
			stopTest();
			return;
	 	}

	 	// values is read as one row per instance with twelve columns per row, in the order of
	 	// instances and counters.
	 	for (int j = 0; j < instances.length; j++) {
	    
	    	ArrayList vector = new ArrayList();
	    	for (int i = 0; i < counters.length; i++) {
		
	      		// LDAP Read Time and LDAP Search Time are scaled down by 1000
	      		if ((i == 10) || (i == 11)) {
		  			// Only positive readings are divided, so 2500 becomes 2.5 while 0 or a
		  			// negative value passes through unchanged; the result is written back into
		  			// values.
		  			if (values[j][i] > 0) {
		      		values[j][i] = values[j][i] / 1000;
						}
	      		}
	      		vector.add(new Double(values[j][i]));
	    	}
	    	
			if (debug) {
	      		System.out.println("Instance is " + instances[j]
		       		+ " values are " + vector);
	    	}
	    	addNewMeasure(instances[j], vector);
	  	}
	}

  	public void stopTest() {
    	if (egPerfUtil != null) {
      		egPerfUtil.stop();
      		egPerfUtil = null;
    	}
  	}
}
