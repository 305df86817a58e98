/*
 * Collects four database counters for a host service object, probing the name counterObj1 and then
 * counterObj2 and caching whichever returns data in the static counterObj. Readings come from the
 * local machine or, in perfmon mode, from the host named by nbtName. Negative readings become -5,
 * Database Connected is also sent as -5 when Report_db_status is off, and one four-value row goes
 * to addNewMeasure. A failure clears the cached name and releases the helper so the next call
 * starts over.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class XDCtxHostTest extends GenericTest {

	/**
	 * Shared by all instances because it is static; null triggers probing of both names.
	 */
	private static String counterObj = null;
	private static String counterObj1 = "Citrix Host Service";
	private static String counterObj2 = "CitrixHostService";
	
	private static String[] counterNames = {"Database Avg. Transaction Time", "Database Connected", "Database Transaction Errors/sec", "Database Transactions/sec"};
	
	private EgJNIUtil egPerfUtil = null;
	/**
	 * Stays true when the parameter is absent; any value other than yes or true sets it false.
	 */
	private boolean is_db_connect_status = true;
	
  public XDCtxHostTest(String[] configInstance) {
  	super(configInstance);
  	setMeasureCount(measureCount);
  	String dbval = getValueForParam("Report_db_status");
  	if(dbval != null) {
  		if(dbval.equalsIgnoreCase("true") || dbval.equalsIgnoreCase("yes")) {
  			is_db_connect_status = true;
  		}
  		else {
  			is_db_connect_status = false;
  		}	
  	}
  }
  
  public void computeMeasures(Hashtable topHash) {
    double[] counterValues = null;
    try {
      if(!meAgentless) { // agent-based monitoring
        if(egPerfUtil == null) {
          egPerfUtil = new EgJNIUtil();
        }
        // A cached name skips probing; if both names fail, counterObj remains null and the length
        // check below stops the test.
        if(counterObj != null) {
          counterValues = egPerfUtil.getCounterValue(counterObj, counterNames);
        } else {
          counterValues = egPerfUtil.getCounterValue(counterObj1, counterNames);
          if(counterValues != null && counterValues.length > 0) {
            counterObj = counterObj1;
          } else {
            counterValues = egPerfUtil.getCounterValue(counterObj2, counterNames);
            if(counterValues != null && counterValues.length > 0) {
              counterObj = counterObj2;
            }
          }
        }
      }
      else if (isPerfmon) { // agentless (perfmon) monitoring
        // Clearing counterObj here forces both names to be probed again on the next successful
        // call.
        if(nbtName == null) {
          counterObj = null;
          errorMsg = "Failed to get the NETBios name for  " +reportingName; 
          setErrorMessage(errorMsg);          
          stopTest();
          return;
        }
        if(egPerfUtil == null) {
          EgJNIUtil.isHostAvailable(nbtName);
          egPerfUtil = new EgJNIUtil();
        }
        if (counterObj != null) {
          counterValues = egPerfUtil.getCounterValue(counterObj, counterNames, nbtName , "perfmon");
        } else {
          counterValues = egPerfUtil.getCounterValue(counterObj1, counterNames, nbtName , "perfmon");
          if(counterValues != null && counterValues.length > 0) {
            counterObj = counterObj1;
          } else {
            counterValues = egPerfUtil.getCounterValue(counterObj2, counterNames, nbtName , "perfmon");
            if(counterValues != null && counterValues.length > 0) {
              counterObj = counterObj2;
            }
          }
        }
      }
      // Fewer values than measureCount, for example 2 of 4, stops the helper and forgets the name.
      if(counterValues == null || counterValues.length < measureCount) {
      	counterObj = null;
        stopTest();
        return;
      }
      
      double raw0 = counterValues[0];
      double raw1 = counterValues[1];      
      double raw2 = counterValues[2];
      double raw3 = counterValues[3];
      
      // The four raw readings follow counterNames order: average transaction time, connected,
      // errors per second, transactions per second.
      double value0 = raw0 < 0 ? -5 : raw0;
      double value1 = raw1 < 0 ? -5 : raw1;
      double value2 = raw2 < 0 ? -5 : raw2;
      double value3 = raw3 < 0 ? -5 : raw3;
      // Only a real connected reading is masked; with reporting off a reading of 1 becomes -5.
      if((value1 != -5) && (!is_db_connect_status)) {
    	  value1 = -5;
      }
      ArrayList tmpPrev	= new ArrayList();
      tmpPrev.add(new Double(value0));
      tmpPrev.add(new Double(value1));
      tmpPrev.add(new Double(value2));
      tmpPrev.add(new Double(value3));      
      addNewMeasure(tmpPrev);
    } catch (Exception ex) {
      System.out.println("[XDCtxHostTest] Exception occured while calling computeMeasures " + ex);
    }
  }
  
  /**
   * Stops and drops the helper; the next computeMeasures call constructs a new one.
   */
  public void stopTest() {
    if(egPerfUtil != null) {
      egPerfUtil.stop();
    }
    egPerfUtil = null;  
  }  
  
}
