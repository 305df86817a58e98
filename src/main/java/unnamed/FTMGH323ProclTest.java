/*
 * Reads the active and total call counters of the H.323 filter performance object and reports them
 * unchanged as a two-value row. The counters come locally through EgJNIUtil or remotely via
 * perfmon by NetBIOS name. A failed read sets an error, sends a row of -5 for passive tests and
 * releases the native collector so the next run reopens it.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class FTMGH323ProclTest extends GenericTest {

	private static final String OBJECT = "Forefront TMG H.323 Filter";

	private static final String[] COUNTERS = { "Active H.323 Calls",
			"Total H.323 Calls" };
	

	private EgJNIUtil egutil = null;

	/**
	 * Constructor
	 */
	public FTMGH323ProclTest(String[] params) {
		super(params);
		// Matches the two entries of COUNTERS; the loop below reads one counter per measure.
		setMeasureCount(2);
	}

	public void stopTest() {
		if (egutil != null) {
			egutil.stop();
			egutil = null;
		}

	}

	/**
	 * Method for computing the measures
	 */
	public void computeMeasures(Hashtable overridingParams) {

		
		ArrayList measureList = new ArrayList();

		double[] counterArray = null;
		
		if(!meAgentless)	{
			if (egutil == null)
				egutil = new EgJNIUtil();

			counterArray = egutil.getCounterValue(OBJECT, COUNTERS);
		} else if(isPerfmon)
        {
        	checkNbt();
        	if (nbtName == null)
        	{
        		errorMsg = "Failed to get the NETBios name for  " + targetHost;
				this.setErrorMessage( errorMsg);
				if(this.isPassive)
				{
					for (int j = 0; j < this.measureCount; j++)
						measureList.add(new Double(-5));
					addNewMeasure(measureList);
				}
				stopTest();
				return;
        	} 
        	if (egutil == null)
        	{
        		EgJNIUtil.isHostAvailable(nbtName);
        		egutil = new EgJNIUtil();
        	}
        	counterArray = egutil.getCounterValue(OBJECT, COUNTERS, nbtName,"perfmon");
                
        }
		

		// A null result also arises when the test is agentless without perfmon; a non-empty array
		// must hold both values.
		if (counterArray != null && counterArray.length != 0) {
			
			for (int j = 0; j < measureCount; j++) {
				
					measureList.add(new Double(counterArray[j]));
						
			}

			addNewMeasure(measureList);
			
		} else {
			this.setErrorMessage( "No counter values are available "
							+ "in FTMGH323ProclTest for " + targetHost);
			if (isPassive) {
				for (int j = 0; j < this.measureCount; j++) {
					measureList.add(new Double(-5));
				}
				// Creating a new measure datastructure
				addNewMeasure(measureList);
			}
			stopTest();
		}
		
	}

	public static void main(String[] args) {

		new FTMGH323ProclTest(args);
	}
}
