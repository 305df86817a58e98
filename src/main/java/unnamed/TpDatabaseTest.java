package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

/**
* This is a test class.
* Tuxedo has TPDB application object
* This class fetchs the performance data of this object using JNI
*/
public class TpDatabaseTest extends GenericTest
{
	private final static String obj1="TPDB";
	private final static String [] counters1={
					   "ADO Response Time  - Min",
					   "Connections Fetched Past Min",
					   "Database Pool Size ",
					   "Pool Availability(%)",
					   "Request Executing - Sec",
					   "Request Waiting -Sec",
					   "SQL Error Count -Sec",
					   "Transaction Response Time  - Min",
					   };
	private EgJNIUtil util1=null;
	private final static double secs=0.001;

	/**
	 * This constructor intialise the attribute of super class.
	 * Calls setMeasureCount(int) to set the required no of measure count.
	 * It also sets the isDynamicInfoTest true to enable the configurable counter mechanism.
	 * @param localInfo passed on to the super class
	 * @see GenericTest#GenericTest(String[])
	 * @see EgTest#isDynamicInfoTest
	 */
	public TpDatabaseTest(String [] localInfo){
		super(localInfo);
		// Must match the eight entries of counters1.
		this.setMeasureCount(8);
		isDynamicInfoTest=true;
	}

	/**
	 * Computes measures for the counters.
	 * Make JNI call and then converts it into to common type double
	 */
	public void computeMeasures(Hashtable dynaInfo){
		double[] measure;
		ArrayList measureData;

		if(util1==null)
			util1=new EgJNIUtil();//Create the common JNI utility object

		measure=util1.getCounterValue(obj1,counters1);

		// Eight values are required because index 7 is scaled; fewer releases the JNI utility and
		// reports nothing for this run.
		if((measure==null)||(measure.length<8)){
			stopTest();//Release all the object resources
			return;
		}

		measureData=new ArrayList();

		for(int index=0;index<measure.length;index++){
			// Only the first and last counters, the two response times, are scaled, for example
			// 2500 becomes 2.5. Zero and negative values are passed through unchanged, so negative
			// sentinels keep their value.
			if((index==0)||(index==7)){
				if(measure[index]>0)
				measure[index]=measure[index]*secs;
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
