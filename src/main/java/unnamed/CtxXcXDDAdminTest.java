/*
 * Reads the four performance counters of the CitrixDelegatedAdmin object and reports them as one
 * measure set in counterNames order. Without agentless mode the counters are read locally through
 * EgJNIUtil; in agentless perfmon mode they are read from the host's NetBIOS name. computeMeasures
 * creates the EgJNIUtil helper on first use, and stopTest releases it so the next call creates a
 * new one.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxXcXDDAdminTest extends GenericTest {
	
	private static String counterObj = "CitrixDelegatedAdmin";
	/**
	 * The order of these names fixes positions 0 to 3 of the returned values and of the reported
	 * measure.
	 */
	private static String counterNames[] = {"Database Avg. Transaction Time",  "Database Connected", 
								        	"Database Transaction Errors/sec", "Database Transactions/sec"
								       };
	private EgJNIUtil egPerfUtil = null;	
	
	/**
	 * Contains the values whether to report the metric "Database Connected" status or not.
	 */
	private boolean is_db_connect_status = true;

	public CtxXcXDDAdminTest (String[] args) {
		
	  	super(args);
	  	// Initialise the measureCount
	  	setMeasureCount(measureCount);
	  	
	  	//Read parameter specifying behaviour
		String param_value = getValueForParam("Report_db_status");
		// A missing parameter keeps the default true; any other value, compared untrimmed and
		// ignoring case, that is not "true" or "yes" turns the status off.
		if (param_value != null) {
			if (param_value.equalsIgnoreCase("true") || param_value.equalsIgnoreCase("yes") )	{
				is_db_connect_status = true;
			} else {
				is_db_connect_status = false;
			}
        }
	}

	/**
	 * This method collects dadmin metrics
	 */
	public void computeMeasures(Hashtable ht) {
        
		try {
			double[] valueArr = null;
			
			 // Agentless mode without perfmon leaves valueArr null, which stops the test below
			 // with no measures.
			 if(!meAgentless) {
		    	  
		    	  if(egPerfUtil == null) {
			    		egPerfUtil = new EgJNIUtil();
		    	  }
		    	  valueArr = egPerfUtil.getCounterValue(counterObj, counterNames);
		          
		      } else if (isPerfmon){
		    	  
		    	  if(nbtName == null) {
		    		  
		    		  errorMsg = "Failed to get the NETBios name for  " + reportingName;
		    		  setErrorMessage(errorMsg);
		    		  stopTest();
		    		  return;
		    	  }
		    	  
		    	  if(egPerfUtil == null) {
		    		  EgJNIUtil.isHostAvailable(nbtName);
		    		  egPerfUtil = new EgJNIUtil();
		    	  }
		    	  
		    	  valueArr = egPerfUtil.getCounterValue(counterObj, counterNames, nbtName, "perfmon");
		      }
			 
			 // Fewer values than measureCount stops the test and reports nothing for this call.
			 if(valueArr == null || valueArr.length < measureCount) {
				 stopTest();
				 return;
			 }
			 
			 double databaseAvgTranTime = valueArr[0];
		     double databaseConnected = valueArr[1];
		     double databaseTranErrSec = valueArr[2];
		     double databaseTransactionsSec = valueArr[3];
			 
		     // Each negative counter value is replaced with -5 before reporting.
		     if (databaseAvgTranTime < 0) {
		    	 databaseAvgTranTime = -5;
			 }
		     
			 if (databaseConnected < 0) {
				 databaseConnected = -5;
			 }
			 if (databaseTranErrSec < 0) {
				 databaseTranErrSec = -5;
			 }
			 if (databaseTransactionsSec < 0) {
				 databaseTransactionsSec = -5;
			 }
			 
			 // With the status option off, the connected value is always reported as -5, whatever
			 // was read.
			 if (! is_db_connect_status) {
				 databaseConnected = -5;
			 }
			 
			 ArrayList<Double> measure = new ArrayList<Double>();
			 measure.add(new Double(databaseAvgTranTime));
			 measure.add(new Double(databaseConnected));
			 measure.add(new Double(databaseTranErrSec));
			 measure.add(new Double(databaseTransactionsSec));
			 
			 addNewMeasure(measure);
			
		} catch (Exception p) {	
			// Exceptions are only printed, and no measure is added for this call.
			System.out.println("[CtxXcXDDAdminTest] Exception occured while calling computeMeasures " +p);
		}
	}
    
    /**
     * Clearing the reference after stop makes computeMeasures build a fresh helper on its next
     * call.
     */
    public void stopTest() {
    	
    	if(egPerfUtil != null) {
    		egPerfUtil.stop();
    	}
    	egPerfUtil = null;
    }
}
