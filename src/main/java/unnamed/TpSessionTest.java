package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

/**
* This is a test class.
* TP has Session object for monitoring performance data
* This class fetchs the performance data of this object using JNI
*/
public class TpSessionTest extends GenericTest{
	private final static String obj1="TP";
	private final static String [] counters1={  
"Number of Session",
"New Sessions Past Minute", 
"Session GC Count Past Minute",
"Session GC Time Past Minute",
"Sessions Timed Out Past Minute"};
        private static double sec=0.001;
	private EgJNIUtil util1=null;

	/**
	 * This constructor intialise the attribute of super class.
	 * Calls setMeasureCount(int) to set the required no of measure count.
	 * @param localInfo passed on to the super class
	 * @see GenericTest#GenericTest(String[])
	 */
	public TpSessionTest(String[] localInfo){
		super(localInfo);
		// Must match the five entries of counters1.
		this.setMeasureCount(5);
	}

	/**
	 * Computes measures for the counters.
	 * Make JNI call and then converts it into to common type double
	 */
	public void computeMeasures(Hashtable dynaInfo){
		double[] measure;
		ArrayList measureData;
		if(util1==null){
			util1=new EgJNIUtil();//Create the common JNI utility object
		}

		measure=util1.getCounterValue(obj1,counters1);
		if(measure==null){
			stopTest();//Release all the object resources
			return;
		}

                measureData=new ArrayList();//will store measure values
                for(int index=0;index<measure.length;index++){

                        // Only the GC time counter is scaled, for example 450 becomes 0.45; values
                        // of zero or less are kept as they are.
                        if(index==3){
                                if((measure[index]>0)){
                                        measure[index]=(measure[index])*sec;//scale down by 1000
                                }

                        }
                        measureData.add(new Double(measure[index]));
                }
		addNewMeasure(measureData);// update local measure
	}

	/**
	 * Call to stop the test.
	 * Used to release resources
	 */
	public void stopTest(){
		if(util1!=null){
			util1.stop();

			// Clearing the reference makes the next computeMeasures create a new utility.
			util1=null;
		}
	}
}
