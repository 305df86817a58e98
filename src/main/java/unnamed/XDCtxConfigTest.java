/*
 * Reads four database counters, trying the object name counterObj1 and then counterObj2 until one
 * returns values, and remembers the working name in the static counterObj. Readings come locally
 * or, in perfmon mode, from the host named by nbtName. Negative readings become -5, and Database
 * Connected is also sent as -5 when Report_db_status is off. Any failure clears counterObj and
 * stops the helper, so the next call probes both names again.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class XDCtxConfigTest extends GenericTest {

	/**
	 * Static, so every instance in the JVM shares the discovered name; null means no name has been
	 * found yet.
	 */
	private static String counterObj = null;
	private static String counterObj1 = "Citrix Configuration Service";
	private static String counterObj2 = "CitrixConfigurationService";
	private static String[] counterNames = {"Database Avg. Transaction Time", "Database Connected", "Database Transaction Errors/sec", "Database Transactions/sec"};
	private EgJNIUtil egPerfUtil = null;
	/**
	 * Stays true when Report_db_status is absent; any value other than yes or true turns it off.
	 */
	private boolean is_db_connect_status = true;
	
  	public XDCtxConfigTest(String[] configInstance) {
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
	        // Once a name is known only that name is queried; if neither name returns data,
	        // counterObj stays null.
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
	        // A null NetBIOS name also forgets the discovered object name before the error is
	        // reported.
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
	      // Example: measureCount 4 with only 3 values resets the name and stops the helper.
	      if(counterValues == null || counterValues.length < measureCount) {
	      	counterObj = null;
	        stopTest();
	        return;
	      }
	      
	      // negative counter values are reported as -5
	      double curDBAvgTransTime = counterValues[0] < 0 ? -5 : counterValues[0];
	      double curDBConnect = counterValues[1] < 0 ? -5 : counterValues[1];
	      double curDTEPS = counterValues[2] < 0 ? -5 : counterValues[2];
	      double curDTPS = counterValues[3] < 0 ? -5 : counterValues[3];
	      // Example: a reading of 1 with status reporting off becomes -5; a value that is already
	      // -5 is unchanged.
	      if((curDBConnect != -5) && (!is_db_connect_status)) {
	    	  curDBConnect = -5;
	      }
	      // Row order matches counterNames.
	      ArrayList tmpPrev	= new ArrayList();
	      tmpPrev.add(new Double(curDBAvgTransTime));
	      tmpPrev.add(new Double(curDBConnect));
	      tmpPrev.add(new Double(curDTEPS));
	      tmpPrev.add(new Double(curDTPS));      
	      addNewMeasure(tmpPrev);
	    } catch (Exception ex) {
	      System.out.println("[XDCtxConfigTest] Exception occured while calling computeMeasures " + ex);
	    }
  	}
  
  	/**
  	 * Releases the helper; computeMeasures creates a new one on its next call.
  	 */
  	public void stopTest() {
    if(egPerfUtil != null) {
      egPerfUtil.stop();
    }
    egPerfUtil = null;  
  	}
  
}
