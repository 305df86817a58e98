package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Reports the client-to-gateway and gateway-to-client traffic of the Secure Gateway
 * in KBytes/Sec, from its perfmon counters.
 * If unsuccessful, defaults to -1 as the Stat values.
 */
public class CsgTrafficTest extends GenericTest {
  /*
   * Using instance of EgJNIUtil class for getting the counter values.
   */
  EgJNIUtil egPerfUtil = null;
  private final static String perfmonObj = "Secure Gateway";
  private final static String[] perfmonCounters1 = {
    "Total Bytes From Client To Gateway",
    "Total Bytes From Gateway To Client"
  };
  private final static String[] perfmonCounters2 = {
    "Bytes/Sec from Client",
    "Bytes/Sec to Client"
  };
  private String[] perfmonCounters = null;
  private boolean isDiscoveryDone = false;
  private boolean isNew = false;

  private static final int numMeasures = 2;
  // The previous values for the two counters.
  private double prevClient2Gateway = -1.0;
  private double prevGateway2Client = -1.0;

  /**
   * Constructs the test from the arguments passed to the agent.
   */
  public CsgTrafficTest(String[] args) {
    super(args);
    /** Initialize the measure count */    
    setMeasureCount(numMeasures);
    isDynamicInfoTest=true;    
  }


  /**
   * Reports -1 for both measures and clears the stored totals, so the next run only records a
   * baseline.
   */
  private void returnDefaults() {
    ArrayList measures=new ArrayList(numMeasures);
    for(int i=0; i<numMeasures; i++) {
		measures.add(new Double( -1.0));
	}
     addNewMeasure(measures);
     prevClient2Gateway = -1.0;
     prevGateway2Client = -1.0;
     return;
  }

/**
   * Implements the abstract business logic method used for computing measures
   */
  @Override
  public void computeMeasures(Hashtable configInfo) {
    if (isPerfmon) {
      if (nbtName == null) {
        errorMsg = "CsgConnectionTest : Failed to get the NETBios name for  "
                    + targetHost;
        setErrorMessage(errorMsg);
        returnDefaults();
        stopTest();
        return;
      }
      if (egPerfUtil == null) {
        EgJNIUtil.isHostAvailable(nbtName);
        egPerfUtil = new EgJNIUtil();
      }
    } else if (!this.meAgentless && (egPerfUtil == null)) {
      egPerfUtil = new EgJNIUtil();
    }

    double values[] = null;

    // Once one counter set has answered, only that set is queried; until then the cumulative
    // totals are tried first and the per-second counters second.
    if(isDiscoveryDone && perfmonCounters != null) {
    	if (isPerfmon) {
    		values = egPerfUtil.getCounterValue(perfmonObj, perfmonCounters, nbtName, "perfmon");
    	} else if (!meAgentless) {
        	values = egPerfUtil.getCounterValue(perfmonObj, perfmonCounters);
    	}
    } else {
    	if (isPerfmon) {
    		values = egPerfUtil.getCounterValue(perfmonObj, perfmonCounters1, nbtName, "perfmon");
    	} else if (!meAgentless) {
        	values = egPerfUtil.getCounterValue(perfmonObj, perfmonCounters1);
    	}
    	if(values != null) {
      		isDiscoveryDone = true;
      		perfmonCounters = perfmonCounters1;
	  		isNew = false;
      	} else {
			if (isPerfmon) {
    			values = egPerfUtil.getCounterValue(perfmonObj, perfmonCounters2, nbtName, "perfmon");
    		} else if (!meAgentless) {
        		values = egPerfUtil.getCounterValue(perfmonObj, perfmonCounters2);
    		}
	  		if(values != null) {
        		isDiscoveryDone = true;
        		perfmonCounters = perfmonCounters2;
				isNew = true;
		  	}
        }
    }

    // Both names failing, or a short reply, reports -1 for every measure and clears the stored
    // totals.
    if (values == null || values.length < 2) {
		returnDefaults();
		stopTest();
		return;
	}

	// The per-second counters already hold rates, so they are only scaled and are not differenced.
	if(isNew) {
		double client2Gateway = values[0];
    	double gateway2Client = values[1];
		// Convert Bytes/Sec to KBytes/Sec
		client2Gateway /= 1024;
		gateway2Client /= 1024;

		// Make sure we don't deal with negative values.
		client2Gateway = returnCorrectedValue(client2Gateway);
		gateway2Client = returnCorrectedValue(gateway2Client);

		ArrayList measures=new ArrayList(numMeasures);
		measures.add(new Double(client2Gateway));
		measures.add(new Double(gateway2Client));
		addNewMeasure(measures);
		return;
	}
    // Sanity check on the values returned and the previous values.
    if ((prevClient2Gateway < 0) || (prevGateway2Client < 0) || (timeSinceLastTest <= 0)) {
	  // Defaults.
      returnDefaults();
      if (values.length == 2) {
        prevClient2Gateway = values[0];
        prevGateway2Client = values[1];
      }
      stopTest();
      return;
    }

   // Now that all the checks out of the way, compute the rate for each of the two counters.
   

   double diffClient2Gateway = values[0] - prevClient2Gateway;
   double diffGateway2Client = values[1] - prevGateway2Client;

   prevClient2Gateway = values[0];
   prevGateway2Client = values[1];

   // Example: 2,048,000 bytes more over 100 seconds gives 20480 bytes/s, or 20.0 KBytes/s after
   // the division below.
   double traffic1 = diffClient2Gateway/ timeSinceLastTest;
   double traffic2 = diffGateway2Client/ timeSinceLastTest;

   // Convert Bytes/Sec to KBytes/Sec
   traffic1/=1024;
   traffic2/=1024;

   // Make sure we don't deal with negative values.
   traffic1 = returnCorrectedValue(traffic1);
   traffic2 = returnCorrectedValue(traffic2);

   ArrayList measures=new ArrayList(numMeasures);
   measures.add(new Double(traffic1));
   measures.add(new Double(traffic2));
   addNewMeasure(measures);

   stopTest();
  }

  /**
   * A negative rate, such as after a counter reset, is reported as -1.
   */
  private double returnCorrectedValue(double diff) {
      if (diff >= 0) {
        return diff;
      } else {
        return -1;
      }
  }


  @Override
  public void stopTest(){
    if (egPerfUtil != null) {
      egPerfUtil.stop();
    }
    egPerfUtil = null;
  }


  public static void main(String[] args) throws InterruptedException {
    CsgTrafficTest test = new CsgTrafficTest(args);
    test.computeMeasures(new Hashtable());
  }
}
