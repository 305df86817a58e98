package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * CtxSFDazleContTest class has methods to perform measures
 * related to Resources Controller  objects
 *</P>
 */

public class CtxSFDazleContTest extends GenericTest{
   
   private static final String obj  = "Citrix Dazzle Resources Controller";

    /**
     * Counters read from the performance object.
     */
  private static final String[] counters = {"Image Response Whole Body  Calls / second",
											"List Convert Resources  Calls / second",
											"List Sessions Whole Body  Calls / second",
											"List Whole Body  Calls / second",
											"Update Resources Image Cache  Calls / second"};
    
  private EgJNIUtil egPerfUtil = null;

  /**
   * Creates the test from the given configuration parameters and sets its measure count.
   *
   * @param args This holds the configuration parameters, which are set by the Application Agent, in which this test is running
   *
   */
  
	public CtxSFDazleContTest(String args[]){
    super(args);
    setMeasureCount(measureCount);
	}
  
    /**
     * This method does the actual job of measuring.
     */
    public void computeMeasures(Hashtable confiDynamicInfoMap) {
		Object[] values = null;
		double[] doubleValues = null;
		if(!meAgentless ){
			if(egPerfUtil == null)
				egPerfUtil = new EgJNIUtil();
           	doubleValues = egPerfUtil.getCounterValue(obj, counters);  			
		}else if(isPerfmon == true){
			checkNbt();
			// Only null is checked here, so an empty name still goes on to the remote read.
			if(nbtName == null){
				System.out.println("Failed to get NbtName for "+targetHost);
				stopTest();
				return;
			}
            if (egPerfUtil == null) {
                EgJNIUtil.isHostAvailable(nbtName);
                egPerfUtil = new EgJNIUtil();
            }

			doubleValues = egPerfUtil.getCounterValue( obj, counters, nbtName, "perfmon");
		}		
		// A null read stops the test and reports nothing for this run.
		if (doubleValues == null) {
			stopTest();
		}else{
			ArrayList dataList = new ArrayList();
			// Values are passed on in counter order as raw per-second rates, with no conversion.
			if( doubleValues != null && doubleValues.length > 0){
			  for(int i=0 ; i< doubleValues.length;i++){
				dataList.add( new Double(doubleValues[i]));
			  }
			}
		addNewMeasure(dataList);
		}
	}
  
	/**
     * Stops the test and releases the performance counter utility.
     */
	public void stopTest(){
		if(egPerfUtil != null){
			egPerfUtil.stop();
			egPerfUtil = null;
		}
	}

  /**
   * Runs the test once with the given arguments.
   */
  public static void main(String[] args) {
		CtxSFDazleContTest test = new CtxSFDazleContTest(args);
    Hashtable tableOutput = new Hashtable();
    test.computeMeasures(tableOutput);
  }
}
