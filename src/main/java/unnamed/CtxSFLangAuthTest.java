package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * CtxSFLangAuthTest class has methods to perform measures
 * related to Citrix Explicit Core authentication
 *</P>
 */
public class CtxSFLangAuthTest extends GenericTest{
   
    private static final String obj  = "Citrix Explicit Core";
    private static final String[] counters = {"Authenticate  Calls / second",
                                              "Authenticate Average Time (Microseconds)",
                                              "Change Password  Calls / second",
                                              "Change Password Average Time (Microseconds)"};
                                     
    private EgJNIUtil egPerfUtil = null;
    
    /**
     * Creates the test from the given configuration parameters and sets its
     * measure count.
     *
     * @param args This holds the configuration parameters,
     * which are set by the Application Agent, in which this test is running
     *
     */
    
    public CtxSFLangAuthTest(String args[]){
        super(args);
        setMeasureCount(measureCount);
    }
    
    /**
     * This method does the actual job of measuring.
     */

	public void computeMeasures( Hashtable confiDynamicInfoMap){
        Object values[]=null;
        double doubleValues[] =null;
		if( !meAgentless ){
			if( egPerfUtil == null)
				egPerfUtil = new EgJNIUtil();
            doubleValues = egPerfUtil.getCounterValue( obj, counters);
        }
		else if(isPerfmon == true) {
			checkNbt();
            // Only null is checked, so an empty name is still used for the remote read.
            if(nbtName == null){
                System.out.println("Failed to get NbtName for " + targetHost);
                stopTest();
				return;                
            }
            
            if ( egPerfUtil == null ){
                EgJNIUtil.isHostAvailable(nbtName);
                egPerfUtil = new EgJNIUtil();
            }
            
			doubleValues = egPerfUtil.getCounterValue( obj, counters, nbtName, "perfmon");
        }		
		// A null read stops the test and reports nothing.
		if (doubleValues == null){
			stopTest();
		}else{
            ArrayList dataList = new ArrayList();
            if(doubleValues != null && doubleValues.length > 0){
                for(int i =0; i < doubleValues.length;i++){
                    double val = doubleValues[i];
                    // Average times are converted from microseconds to seconds
                    if( ( i == 1 || i == 3) && val >= 0)
                        val = val/(1000*1000);
                    dataList.add( new Double(val));
                }
            }
        	addNewMeasure( dataList);
		}
	}
	/**
	 * Stops the test and releases the performance counter utility.
	 */
	public void stopTest(){
		if( egPerfUtil != null){
			egPerfUtil.stop();
			egPerfUtil = null;
		}
	}
	/**
         * Runs the test once with the given arguments.
         */
        public static void main(String args[]) {
                Hashtable tableOutput = new Hashtable();
                CtxSFLangAuthTest li = new CtxSFLangAuthTest(args);
                li.computeMeasures(tableOutput);
        }
}
