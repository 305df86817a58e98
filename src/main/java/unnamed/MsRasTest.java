/*
 * Reads thirteen RAS Total counters as a single sample, locally or through perfmon by NetBIOS
 * name, and adds them as one measure list. The first seven values are reported as read. From index
 * 7 on, each value is the change since the previous sample kept in lastvals. stopTest resets
 * lastvals to -1, so every delta starts over after a failure.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

class MsRasTest extends GenericTest {
	public static String obj = "RAS Total";
	public static String counters[] = { 	"Bytes Transmitted/Sec", 
					"Bytes Received/Sec", 
					"Frames Transmitted/Sec", 
					"Frames Received/Sec", 
					"Total Errors/Sec", 
					"Percent Compression Out", 
					"Percent Compression In", 
					"Total Connections", 
					"CRC Errors", 
					"Timeout Errors", 
					"Serial Overrun Errors", 
					"Alignment Errors", 
					"Buffer Overrun Errors" };

	private EgJNIUtil util = null;

	public MsRasTest(String[] varArg) {
		super(varArg);
		setMeasureCount(counters.length);
		isDynamicInfoTest = true;
		reinit();
	}

	/**
	 * Previous raw readings for indexes 7 to 12; a negative value means there is no usable
	 * previous reading, so the next reading only seeds it and reports -5.
	 */
	private double[] lastvals = new double[counters.length];
	private void reinit() {
		for (int i = 0; i < lastvals.length; i++)
			lastvals[i] = -1;
	}

	public void computeMeasures(Hashtable tsdata) {
		double[] dVals = null;

		if(!meAgentless) {
			if (util == null)
				util = new EgJNIUtil();
			dVals = util.getCounterValue(obj, counters);
		} else if(isPerfmon) {
			checkNbt();
			if(nbtName == null) {
				errorMsg = "Failed to get the NETBios name for  " + targetHost;
				setErrorMessage(errorMsg);
				stopTest();
				return;
			}
			if(util==null) {
				EgJNIUtil.isHostAvailable(nbtName);
				util=new EgJNIUtil();
			}
			dVals = util.getCounterValue(obj, counters,nbtName,"perfmon");
		}

		// A missing sample or one shorter than the counter list stops the test, which also clears
		// lastvals.
		if (dVals == null || dVals.length < counters.length) {
			stopTest();
			return;
		}

		ArrayList aList = new ArrayList();
		for (int i = 0; i < dVals.length; i++) {
			dVals[i] = dVals[i] < 0.0 ? -5.0 : dVals[i];
			if (i >= 7) // dd=new/1 and si=new/1 for the first 7 elements
			{
				// Example: lastvals 10 and a reading of 14 give 4; a reading of 9 after 10 gives
				// -5; a first reading of 10 reports -5 and stores 10; a negative reading stores -5
				// so the next run only seeds again.
				if (lastvals[i] < 0) {
					lastvals[i] = dVals[i];
					dVals[i] = -5;
				} else if (dVals[i] >= 0) {
					double diff = dVals[i] - lastvals[i];
					if (diff < 0)
						diff = -5;
					lastvals[i] = dVals[i];
					dVals[i] = diff;
				} else
					lastvals[i] = dVals[i];
			}
			aList.add(new Double(dVals[i]));
		}
		addNewMeasure(aList);
	}

	public void stopTest() {
		if (util != null){
			util.stop();
			}
		util = null;
		reinit();
	}
}
