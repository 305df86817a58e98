/*
 * Reads nine counters of the Citrix Federated Authentication Service performance object, locally
 * or on the remote NetBIOS host in perfmon mode. It reports them as one measure row, followed by a
 * load level derived from counter index 1 and the thresholds at indexes 6, 7 and 8. Negative
 * counter values are reported as -5, and counter index 3 is divided by one million. A short read
 * releases the counter reader through stopTest, so the next run creates a new one.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxFedAuthSvcTest extends GenericTest
{
	private EgJNIUtil egutil = null;

	private static final String object = "Citrix Federated Authentication Service";
	/**
	 * The order of this array fixes the indexes used below: index 1 is compared with the
	 * thresholds, index 3 is rescaled, and indexes 6 to 8 are the high, medium and low levels.
	 */
	private static final String[] counters = {
												"Active Sessions",
												"Average Concurrent Certificate Signing Requests",
												"Average Private Key Operations per Minute",
												"Average Request Time Milliseconds",
												"Certificate Count",
												"Certificate Signing Requests per Minute",
												"High Load Level",
												"Medium Load Level",
												"Low Load Level"
											};

	/**
	*  Constructor to create CtxFedAuthSvcTest object with the input arguments args.
	*  @param args it is an array of input startup parameters
	*/
	public CtxFedAuthSvcTest(String args[])
	{
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	/**
	 * Method for measuring the Citrix Federated Authentication Service performance counters
	 * and the resulting load level.
	 */
	public void computeMeasures(Hashtable d) 
	{
		double[] measureArr = null;
		ArrayList vResults = new ArrayList();

		if(!meAgentless)
		{
			if(egutil == null)
				egutil = new EgJNIUtil();
			measureArr = egutil.getCounterValue(object,counters);
		}
		else if(isPerfmon)
		{
			checkNbt();
			if(nbtName == null)
			{
				return;
			}
			if(egutil == null)
			{
				EgJNIUtil.isHostAvailable(nbtName);
				egutil = new EgJNIUtil();
			}
			measureArr = egutil.getCounterValue(object,counters,nbtName,"perfmon");
		}

		// Fewer than nine values stops the test and reports nothing for this run.
		if(measureArr == null || measureArr.length < 9)
		{
			stopTest();
			return;
		}
		
		double activeSess = measureArr[1];
		double highLevel = measureArr[6];
		double mediumLevel = measureArr[7];
		double lowLevel = measureArr[8];

		double loadLevel = -5.0;

		// derive the load level from the high, medium and low thresholds
		if(activeSess >= 0 && highLevel > 0 && mediumLevel > 0 && lowLevel > 0)
		{
			if(activeSess > highLevel)
				loadLevel = 2;
			else if(activeSess > mediumLevel)
				loadLevel = 1;
			else if(activeSess > lowLevel)
				loadLevel = 0;
			else 
				loadLevel = -5.0;
		}

		int len = measureArr.length;
		for(int i=0; i < len; i++)
		{
			double v = measureArr[i];
			// Divides by one million, e.g. 2,500,000 becomes 2.5; zero and negative values are not
			// scaled.
			if(i == 3 && v > 0)
				v = v/1000000;
			if(v < 0)
				vResults.add(new Double(-5));
			else
				vResults.add(new Double(v));
		}
		vResults.add(new Double(loadLevel));
		addNewMeasure(vResults);
	}

	/**
	 * Stops and drops the counter reader so that the next computeMeasures creates a new one.
	 */
	public void stopTest()
	{
		if(egutil != null)
			egutil.stop();
		egutil = null;
	}
}
