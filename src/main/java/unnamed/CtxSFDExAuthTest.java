package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * CtxSFDExAuthTest class has methods to perform measures on Citrix Delegated
 * Explicit Authentication test.
 *</P>
 */

public class CtxSFDExAuthTest extends GenericTest{

    private EgJNIUtil egPerfUtil = null;
    private static double microToMilliSecs = 1000.0;

    private final static String object = "Citrix Delegated Explicit Authentication";
    private final static String counters[] = { "Authenticate   Calls Total",
                                               "Authenticate Average Time (Microseconds)",
                                               "Change Password   Calls Total",
                                               "Change Password Average Time (Microseconds)"};
	
	// Previous call totals; negative until the first reading, so no negative differences get reported
	double prev_auth_call_total = -5;
	double prev_change_password_call_total = -5;
    
	/**
     * Creates the test from the given configuration parameters and sets its measure count.
     *
     * @param args This holds the configuration parameters, which are set by the Application Agent, in which this test is running
	 * 
	 * isNewDynamicInfoTest - set this  to "true" if and only if you are making use of dynamic information
	 *
     */
    
	public CtxSFDExAuthTest(String args[]){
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
                    System.out.println("[CtxSFDExAuthTest] Failed to get NbtName for : "+targetHost);
                    stopTest();
					return;                
                }
                if (egPerfUtil == null) {
                    EgJNIUtil.isHostAvailable(nbtName);
                    egPerfUtil = new EgJNIUtil();
                }
                counterValues = egPerfUtil.getCounterValue( object, counters, nbtName, "perfmon");
            }    
            // Four values are read by index below, so a shorter result would throw; the test stops
            // instead.
            if( counterValues == null || counterValues.length < 4){	
                stopTest();
                return;
            }
            // Counter values below zero mean no reading and are reported as -5; every measure in
            // this test uses -5 as its no-value marker.
            double authCalls = (counterValues[0] < 0)?-5:counterValues[0];
            // The average time is divided by 1000 here and again below, so microseconds end up in
            // seconds: 2500000 becomes 2500, then 2.5.
            double authAvgTime = (counterValues[1] < 0)?-5:(counterValues[1]/microToMilliSecs) ;
            double changeCalls = (counterValues[2] < 0)?-5:counterValues[2];
            double changeAvgTime = (counterValues[3] < 0)?-5:(counterValues[3]/microToMilliSecs);
			if(authAvgTime > 0)
				authAvgTime = authAvgTime / 1000;
			if(changeAvgTime > 0)
				changeAvgTime = changeAvgTime / 1000;
			// The delta is withheld on the first run or when no interval is known, because the
			// previous total is still -5 there.
			double authCallsDiff = ((timeSinceLastTest < 0 || prev_auth_call_total < 0))?-5:(authCalls - prev_auth_call_total);
			// A drop in the running total gives a negative delta, which is reported as -5 instead.
			if (authCallsDiff < 0)
            {
                authCallsDiff = -5;
            }
            // The total is stored even when the delta was withheld, so the next run has a base to
            // subtract from.
            prev_auth_call_total = authCalls;
            double changePswdCallsDiff = ((timeSinceLastTest < 0 || prev_change_password_call_total < 0))?-5:(changeCalls - prev_change_password_call_total);
			if (changePswdCallsDiff < 0)
            {
                changePswdCallsDiff = -5;
            }
            prev_change_password_call_total = changeCalls;
            // The order of the values must match the counters: auth delta, auth time, change
            // delta, change time.
            ArrayList dataList = new ArrayList();
           dataList.add(new Double(authCallsDiff));
           dataList.add( new Double(authAvgTime));
           dataList.add( new Double(changePswdCallsDiff));
           dataList.add( new Double(changeAvgTime));

            addNewMeasure(dataList);

		}catch( Exception e){
            String st = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("ERROR","CtxSFDExAuthTest",st);
            
        }
    }

    /**
     * Stops the test and releases the performance counter utility.
     */
    public void stopTest(){
        // The utility is set to null on every call, so the next run builds a new one.
        if( egPerfUtil != null) egPerfUtil.stop();
		egPerfUtil = null;
    }
}
