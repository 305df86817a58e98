package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

/**
* This is a test class.
* TP has REGULTOR object for monitoring performance data
* This class fetchs the performance data of this object using JNI
*/
public class TpRegulatorTest extends GenericTest{
	private final static String obj1="TP";
	private final static String [] counters1={ 
"Regulator - Active Requests",
"Regulator - Average Request Wait Time",
"Regulator - Timed Out Requests",					
"Regulator - Waiting Requests",
};
	private static double sec=0.001;
	private EgJNIUtil util1=null;

	/**
	 * This constructor intialise the attribute of super class.
	 * Calls setMeasureCount(int) to set the required no of measure count.
	 * @param localInfo passed on to the super class
	 * @see GenericTest#GenericTest(String[])
	 */
	public TpRegulatorTest(String [] localInfo){
		super(localInfo);
		// Must match the four entries of counters1.
		this.setMeasureCount(4);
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
		// A null result releases the JNI utility; the next call creates a fresh one.
		if(measure==null){
			stopTest();
			return;
		}

		measureData=new ArrayList();//will store measure values
		for(int index=0;index<measure.length;index++){
			// Only the average wait time is scaled, for example 800 becomes 0.8; non-positive
			// values are kept as they are.
			if(index==1){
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
			util1=null;
		}
	}
}
