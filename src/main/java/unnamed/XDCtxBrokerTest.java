/*
 * Reads the 19 counters of one performance-counter object, either on the local machine or from the
 * host named by nbtName in perfmon mode. It turns eight cumulative counters into per-run
 * differences using the raw readings saved in prevValueHash on the previous call, then sends one
 * row to addNewMeasure. The EgJNIUtil helper is created lazily and reused until stopTest discards
 * it, so the next call builds a fresh one. The Report_db_status parameter can hide the Database
 * Connected value.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class XDCtxBrokerTest extends GenericTest {

	private static String counterObj = "Citrix Broker Service";
	/**
	 * computeMeasures reads counterValues[0] to [18] by position, so this order fixes which
	 * reading goes to which variable.
	 */
	private static String[] counterNames = {
		"Brokered Sessions",  
		"Database Avg. Transaction Time",
		"Database Connected",
		"Database Transaction Errors/sec",
		"Database Transactions/sec",
		"Deregistration Requests",
		"Expired Launches/sec",
		"Expired Registrations",
		"Expired Registrations/sec", 
		"Hard Registrations/sec",
		"Registration Avg. Request Time",
		"Registration Rejects/sec",
		"Registration Requests",
		"Registration Requests/sec",
		"Soft Registrations/sec",
		"Icon Cache Writes",
		"Lease Sync Skipped",
		"Lease Uploads",
		"Lease Writes"};
	
	private EgJNIUtil egPerfUtil = null;
	/**
	 * Holds one entry, "previousValue": eight raw readings in the order BS, DR, ER, RR, ICW, LSS,
	 * LU, LW.
	 */
	private Hashtable prevValueHash = new Hashtable();
	/**
	 * Stays true when the parameter is absent; any value other than yes or true turns it off.
	 */
	private boolean is_db_connect_status = true;

	public XDCtxBrokerTest(String[] configInstance) {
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
	      // When the test is neither agent-based nor perfmon, counterValues stays null and the
	      // check below stops the test.
	      if(!meAgentless) { // agent-based monitoring
	        if(egPerfUtil == null) {
	          egPerfUtil = new EgJNIUtil();
	        }
	        counterValues = egPerfUtil.getCounterValue(counterObj, counterNames);      
	      }
	      else if (isPerfmon) { // agentless (perfmon) monitoring
	        // checkNbt runs before nbtName is examined; a null name sets an error message and
	        // stops the test.
	        checkNbt();
	        if(nbtName == null) {
	          errorMsg = "Failed to get the NETBios name for  " +reportingName; 
	          setErrorMessage(errorMsg);          
	          stopTest();
	          return;
	        }
	        if(egPerfUtil == null) {
	          EgJNIUtil.isHostAvailable(nbtName);
	          egPerfUtil = new EgJNIUtil();
	        }
	        counterValues = egPerfUtil.getCounterValue(counterObj, counterNames, nbtName , "perfmon");
	      }
	      // Stopping clears egPerfUtil, so the next call constructs a new helper.
	      if(counterValues == null || counterValues.length == 0) {
	        stopTest();
	        return;
	      }
	      // -5 marks "no previous reading" and makes getDiffValue return -5, which is what the
	      // first run reports.
	      double prevBS = -5;
	      double prevDR = -5;
	      double prevER = -5;
	      double prevRR = -5;
	      double prevICW = -5;
	      double prevLSS = -5;
	      double prevLU = -5;
	      double prevLW = -5;
	      
	      double curBS 		= counterValues[0];
	      double curDBAvgTransTime = counterValues[1];
	      double curDBConnect= counterValues[2];
	      double curDTEPS    = counterValues[3];
	      double curDTPS     = counterValues[4];
	      double curDR 	= counterValues[5];
	      double curELPS = counterValues[6];
	      double curER     = counterValues[7];
	      double curERPS 	= counterValues[8];
	      double curHRPS 	= counterValues[9];
	      double curRAVRT 	= counterValues[10];
	      double curRRPS 	= counterValues[11];
	      double curRR 	= counterValues[12];
	      double curRRS 	= counterValues[13];
	      double curSRPS 	= counterValues[14];
	      double curICW 	= counterValues[15];
	      double curLSS = counterValues[16];
	      double curLU 	= counterValues[17];
	      double curLW 	= counterValues[18];
	      if(prevValueHash.containsKey("previousValue")) {
	        ArrayList tmpPrev = (ArrayList) prevValueHash.get("previousValue");
	        // Saved values are used only if the list holds at least eight entries; otherwise they
	        // stay -5.
	        if(tmpPrev != null && tmpPrev.size() >= 8) {
	          prevBS = ((Double)tmpPrev.get(0)).doubleValue(); 
	          prevDR = ((Double)tmpPrev.get(1)).doubleValue(); 
	          prevER = ((Double)tmpPrev.get(2)).doubleValue(); 
	          prevRR = ((Double)tmpPrev.get(3)).doubleValue(); 
	          prevICW = ((Double)tmpPrev.get(4)).doubleValue(); 
	          prevLSS = ((Double)tmpPrev.get(5)).doubleValue(); 
	          prevLU = ((Double)tmpPrev.get(6)).doubleValue(); 
	          prevLW = ((Double)tmpPrev.get(7)).doubleValue(); 
	        }
	      }
	      // The raw current readings are saved before they are replaced by differences, so the
	      // next run compares raw against raw.
	      ArrayList tmpPrev = new ArrayList();
	      tmpPrev.add(new Double(curBS));
	      tmpPrev.add(new Double(curDR));
	      tmpPrev.add(new Double(curER));
	      tmpPrev.add(new Double(curRR));
	      tmpPrev.add(new Double(curICW));
	      tmpPrev.add(new Double(curLSS));
	      tmpPrev.add(new Double(curLU));
	      tmpPrev.add(new Double(curLW));
	      prevValueHash.put("previousValue", tmpPrev);
	      
	      // Example: previous Brokered Sessions 120 and current 135 with timeSinceLastTest above 0
	      // gives 15.
	      curBS = getDiffValue(prevBS, curBS);
	      curDR 		= getDiffValue(prevDR, curDR);
	      curER 		= getDiffValue(prevER, curER);
	      curRR 		= getDiffValue(prevRR, curRR);
	      curICW 		= getDiffValue(prevICW, curICW);
	      curLSS 		= getDiffValue(prevLSS, curLSS);
	      curLU 		= getDiffValue(prevLU, curLU);
	      curLW 		= getDiffValue(prevLW, curLW);
	      
	      // With status reporting off, Database Connected is always sent as -5.
	      if(!is_db_connect_status) {
	    	  curDBConnect = -5;
	      }
	      
	      // The variable is reused for the output row, which holds 15 values in counter order with
	      // the differenced ones in place.
	      tmpPrev	= new ArrayList();
	      tmpPrev.add(new Double(curBS));
	      tmpPrev.add(new Double(curDBAvgTransTime));
	      tmpPrev.add(new Double(curDBConnect));
	      tmpPrev.add(new Double(curDTEPS));
	      tmpPrev.add(new Double(curDTPS));
	      tmpPrev.add(new Double(curDR));
	      
	      tmpPrev.add(new Double(curELPS));
	      tmpPrev.add(new Double(curER));
	      tmpPrev.add(new Double(curERPS));
	      tmpPrev.add(new Double(curHRPS));
	      tmpPrev.add(new Double(curRAVRT));
	      tmpPrev.add(new Double(curRRPS));
	      tmpPrev.add(new Double(curRR));
	      tmpPrev.add(new Double(curRRS));
	      tmpPrev.add(new Double(curSRPS));
	      // The last four differenced counters are sent only when measureCount exceeds 15.
	      if(measureCount > 15) {
	    	  tmpPrev.add(new Double(curICW));
	    	  tmpPrev.add(new Double(curLSS));
	    	  tmpPrev.add(new Double(curLU));
	    	  tmpPrev.add(new Double(curLW));
	      }
	      addNewMeasure(tmpPrev);
	    } catch (Exception ex) {
	      System.out.println("[XDCtxBrokerTest] Exception occured while calling computeMeasures " + ex);
	    }
  	}
  
  /**
   * Returns -5 unless timeSinceLastTest is positive, both values are non-negative and the counter
   * did not fall; for example 80 then 50 gives -5, not -30.
   */
  private double getDiffValue(double prevValue, double currValue) {
    double diffValue = -5;
    if(timeSinceLastTest > 0 && prevValue >= 0 && currValue >=0) 
      if (currValue >= prevValue) 
        diffValue = currValue-prevValue;
    return diffValue;
  }
    
  /**
   * Releases the native helper and clears the reference, so computeMeasures must create a new one.
   */
  public void stopTest() {
    if(egPerfUtil != null) {
      egPerfUtil.stop();
    }
    egPerfUtil = null;  
  }  
  
}
