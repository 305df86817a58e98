package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * CtxSFDKrbAuthTest class has methods to perform measures on Citrix Delegated
 * Kerberos Authentication test.
 *</P>
 */

public class CtxSFDKrbAuthTest extends GenericTest{

    private EgJNIUtil egPerfUtil = null;
    private static double microToMilliSecs = 1000.0;

    private final static String object = "Citrix Delegated Kerberos Authentication";
    private final static String counters[] = { "Authenticate   Calls Total", 
                                          "Authenticate Average Time (Microseconds)"};
                                         
	// Previous call total; negative until the first reading, so no negative differences get reported
	double prev_auth_call_total = -5;
    
	/**
     * Creates the test from the given configuration parameters and sets its measure count.
     *
     * @param args This holds the configuration parameters, which are set by the Application Agent, in which this test is running
	 * 
	 * isNewDynamicInfoTest - set this  to "true" if and only if you are making use of dynamic information
	 *
     */
    
	public CtxSFDKrbAuthTest(String args[]){
        super(args);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
    }
    
    /**
     * This method does the actual job of measuring.
     */
    public void computeMeasures(Hashtable confiDynamicInfoMap){
        try{
            double counterValues[] = null;
        	if(!meAgentless ){
				if(egPerfUtil == null)
					egPerfUtil = new EgJNIUtil();
           		counterValues = egPerfUtil.getCounterValue(object, counters);
            }else if(isPerfmon == true) {
				checkNbt();
            	if((nbtName == null) || (nbtName.trim().length() ==0)){
                    System.out.println("[CtxSFDKrbAuthTest] Failed to get NbtName for : "+targetHost);
                    stopTest();
					return;                
                }
                if (egPerfUtil == null) {
                    EgJNIUtil.isHostAvailable(nbtName);
                    egPerfUtil = new EgJNIUtil();
                }
                counterValues = egPerfUtil.getCounterValue( object, counters, nbtName, "perfmon");
            }    
            // Both indices are read below, so fewer than two values stops the test.
            if( counterValues == null || counterValues.length < 2){	
                stopTest();
                return;
            }
            // A negative counter means no reading and is reported as -5, the no-value marker used
            // for every measure here.
            double authCalls = (counterValues[0] < 0)?-5:counterValues[0];
            // Dividing by 1000 twice, here and below, takes microseconds to seconds: 4000 becomes
            // 4, then 0.004.
            double authAvgTime = (counterValues[1] < 0)?-5:(counterValues[1]/microToMilliSecs) ;
            
			
			if(authAvgTime > 0)
				authAvgTime = authAvgTime / 1000;
			// No delta is reported until a previous total exists and the interval is known; a drop
			// in the total also gives -5.
			double authCallsDiff = ((timeSinceLastTest < 0 || prev_auth_call_total < 0))?-5:(authCalls - prev_auth_call_total);
			if (authCallsDiff < 0)
            {
                authCallsDiff = -5;
            }
            // The total is kept even when the delta was withheld, so the following run can compute
            // one.
            prev_auth_call_total = authCalls;
            ArrayList dataList = new ArrayList();
	    dataList.add(new Double(authCallsDiff));
           dataList.add( new Double(authAvgTime));
            

            addNewMeasure(dataList);

		}catch( Exception e){
            String st = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("ERROR","CtxSFDKrbAuthTest",st);
            
        }
    }

    /**
     * Stops the test and releases the performance counter utility.
     */
    public void stopTest(){
        // The utility is always dropped here, so the next run creates a fresh one.
        if( egPerfUtil != null) egPerfUtil.stop();
		egPerfUtil = null;
    }
}
