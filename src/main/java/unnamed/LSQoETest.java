/*
 * Samples two cumulative counters from the monitoring-server performance object and reports how
 * much each grew since the previous call. computeMeasures reads them either without a host name
 * or, on the agentless perfmon path, from the host checkNbt resolves, and keeps one reader between
 * calls until stopTest releases it. The previous readings and isFirstTime persist across calls, so
 * the first successful call only records a baseline.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class LSQoETest extends GenericTest {
    private static final String object="LS:QMS - QoEMonitoringServer";
    private static final String counters[] = {"QMS - Total number of reports that were dropped due to database insertion failure","QMS - Total number of message transactions that failed"};
	private EgJNIUtil egutil=null;
	/**
	 * Last raw readings of the two counters; each call subtracts them from the new reading and
	 * then overwrites them.
	 */
	private double dropRepPreVal=0;
	private	double failedMsgPreVal=0;
    /**
     * Set again after a call that yields no values, so the next reading becomes a fresh baseline
     * instead of a difference across the gap.
     */
    private	boolean isFirstTime=true;
	private boolean isDebugMode=false;
	
	public LSQoETest(String args[]) {
		 super(args);
		 setMeasureCount(2);
		 isNewDynamicInfoTest=true;
	}

	public void stopTest() {		
		if (egutil!=null){
			egutil.stop();
			egutil=null;
		}
	}
	
	public void computeMeasures(Hashtable ht) {
		ArrayList measures = new ArrayList();
		double[] counterValues = null;
	    if(!meAgentless){
		if(egutil == null) egutil = new EgJNIUtil();
		counterValues = egutil.getCounterValue(object, counters);
	  }else if(isPerfmon){
		checkNbt();
		if(nbtName == null){
			errorMsg =  reportingName + " Failed to get the NETBios name for  " + targetHost;
			setErrorMessage(errorMsg);
			stopTest();
			return;
		 }
		if(egutil == null){
			EgJNIUtil.isHostAvailable(nbtName); // checks the target host before the first perfmon reader is created
			egutil = new EgJNIUtil();	
		}
		counterValues = egutil.getCounterValue(object, counters,nbtName,"perfmon");		
	  }
		if(VmConstants.isDebugEnabled())System.out.println(reportingName + " LSQoETest quality of experience  counter values = "+ counterValues);
	    if(counterValues != null && counterValues.length != 0 ){
	    double curVal = 0;
	    double prepVal = -5;
		for(int i = 0; i < measureCount;i++){
		curVal = counterValues[i];
		switch (i){
			// A baseline call stores the reading and emits -5; later calls emit the growth, e.g.
			// previous 10 and current 14 give 4.
			case 0 : if(isFirstTime) {dropRepPreVal = curVal; prepVal = -5;}
					else{
					prepVal = curVal - dropRepPreVal;
					dropRepPreVal = curVal;
					}
			break;
			case 1 : if(isFirstTime){failedMsgPreVal = curVal;prepVal = -5;}
					else{
					prepVal = curVal - failedMsgPreVal;
					failedMsgPreVal = curVal;
					}
			break;
		 }		 
		 measures.add(new Double(prepVal));
      }
	  addNewMeasure(measures);
	  // Cleared only after both slots are filled, so both counters take their baseline on the same
	  // call.
	  isFirstTime=false;
	}else{
		setErrorMessage(reportingName + " No counter values are available in LSQoETest for " + targetHost);
		isFirstTime=true;
		stopTest();
	}
	}   
	
	public static void main(String arg[]){
		new LSQoETest(arg).computeMeasures(new Hashtable());
	}

}
