/*
 * Reads the eight counters of the SOCKS filter performance object, locally through EgJNIUtil or
 * remotely via perfmon by NetBIOS name, and reports one row per run. Values pass through unchanged
 * except the two byte rates, which are scaled to kilobytes. On a failed read the test sets an
 * error, sends a row of -5 when passive and releases the native collector, which the next run
 * recreates.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class FTMGSocksTest extends GenericTest {

	private static final String OBJECT = "Forefront TMG SOCKS Filter";

	private static final String[] COUNTERS = { "Active Connections",
			"Active Sessions", "Bytes Read/sec", "Bytes Written/sec",
			"Connecting Connections", "Listening Connections",
			"Pending DNS Resolutions", "Successful DNS Resolutions" };

	private EgJNIUtil egutil = null;

	/**
	 * Constructor
	 */
	public FTMGSocksTest(String[] params) {
		super(params);
		// Equals the number of names in COUNTERS, since each measure index reads the counter at
		// the same position.
		setMeasureCount(8);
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

		if (counterArray != null && counterArray.length != 0) {
			
			for (int j = 0; j < measureCount; j++) {
				double val = counterArray[j];
				switch (j) {
					// Bytes Read/sec and Bytes Written/sec in kilobytes, e.g. 3072 gives 3.0.
					case 2 :
						measureList.add(new Double(val / 1024));
						break;
					case 3 :
						measureList.add(new Double(val / 1024));
						break;
					default :
						measureList.add(new Double(val));
						break;
				}
			}

			addNewMeasure(measureList);
		} else {
			this.setErrorMessage( "No counter values are available "
							+ "in FTMGSocksTest for " + targetHost);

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

		new FTMGSocksTest(args);
	}
}
