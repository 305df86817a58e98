/*
 * Reads twelve counters of one performance object each run, locally or from the remote target
 * host, and marks negative readings with -5. The first successful run only stores the raw values
 * in previousList. Later runs report every counter, with three of them turned into the change
 * since the last run and one scaled down. stopTest drops egPerfUtil, so the next run creates a new
 * one.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class Exc2013UnifiMsgTest extends GenericTest
{
	private EgJNIUtil egPerfUtil = null;
	/**
	 * Raw values of the last successful run; the first run fills it and reports nothing.
	 */
	private ArrayList previousList = new ArrayList();

	private static final String object = "MSExchangeUMGeneral";
	/**
	 * Positions matter: indexes 3, 4, 5 and 10 are transformed below.
	 */
	private static final String counters[] = {
			"% Successful Caller ID Resolutions",
			"% Successful Extension Caller ID Resolutions",
			"Average Call Duration",
			"Average MWI Latency",
			"Call Duration Exceeded",
			"Calls Disconnected by User Failure",
			"Current Calls",
			"Current Fax Calls",
			"Current Subscriber Access Calls",
			"Current Voice Mail Calls",
			"Delayed Calls",
			"User Response Latency"
	};
	
	public Exc2013UnifiMsgTest(String[] args)
	{
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;		
	}

	public void computeMeasures(Hashtable hash)
	{		
		ArrayList list = new ArrayList();
		try{
			double value[] = null;	
			// The local branch builds egPerfUtil on first use and keeps it for later runs.
			if (meAgentless == false) {
				if (egPerfUtil == null) {
					egPerfUtil = new EgJNIUtil();
				}
				value = egPerfUtil.getCounterValue(object, counters);
			} else if(isPerfmon){
				checkNbt();
				// Without nbtName the remote read cannot run, so egPerfUtil is released and the
				// run ends.
				if (nbtName == null || nbtName.length() == 0 ) {
					System.out.println("[Exc2013UnifiMsgTest] Failed to get NbtName for : " + targetHost);
					stopTest();
					return;
				}
				if (egPerfUtil == null) {
					EgJNIUtil.isHostAvailable(nbtName);
					egPerfUtil = new EgJNIUtil();
				}
				value = egPerfUtil.getCounterValue(object, counters, targetHost, "perfmon");
			}
		
			// Also null when meAgentless is true and isPerfmon is false, because no read took
			// place.
			if(value == null) {
					stopTest();
					return;
			}
			
			for (int i=0; i < value.length;i++) {
				if (value[i] < 0) { //check for Null
					value[i] = -5;							
				}
				list.add(new Double(value[i]));				
			}	
				
		} catch(Exception e) {
			System.out.println("Exception occured while [Exc2013UnifiMsgTest] compute measures calling : " + e.getMessage());
			e.printStackTrace(System.err);
			
		}
		
		// An exception before any value was added leaves the list empty, and the earlier baseline
		// stays in place.
		if (list == null || list.size() == 0) return;
		double nullFlag = -5;
		// Measures are only added once a baseline exists, so there is always one run of delay.
		if ((list != null || list.size() > 0) && (previousList != null && previousList.size() > 0)) {
			double currValue = 0;
			double delta = 0;
			ArrayList tempList = new ArrayList();
			int size = list.size();
			for (int i = 0 ; i < size; i++) {								
					// Indexes 4, 5 and 10 are reported as the change since the last run, for
					// example 40 now and 25 before gives 15.
					if (i == 4 || i == 5 || i == 10) {
						delta = diffMeasures(((Double) list.get(i)).doubleValue(), ((Double) previousList.get(i)).doubleValue());
						currValue = delta;							
					} else if (i == 3 && ((Double) list.get(i)).doubleValue() >= 0) {
						// Index 3 is divided by 1000, so 2500 becomes 2.5; a -5 marker stays -5.
						currValue = ((Double) list.get(i)).doubleValue() / 1000;
					} else {
						currValue = ((Double) list.get(i)).doubleValue();
					}					
					tempList.add(new Double(currValue));	
			}
			addNewMeasure(tempList);					
		}
		// The unscaled raw list is kept, so the next difference and division work from raw
		// numbers.
		previousList = list;	
	}	
	
	/**
	 * Stops the counter reader and clears it, so the next computeMeasures builds a new one.
	 */
	public void stopTest()	
	{
		if (egPerfUtil != null) {
			egPerfUtil.stop();		
		}
		egPerfUtil = null;
	}
	
	private double diffMeasures(double currValue, double prevValue) 
	{
		double actualValue = -5;
		// Values that fell, or a -5 marker now or before, give -5 instead of a wrong difference.
		if ((currValue >= 0) && (prevValue >= 0) && (currValue >= prevValue)) {
			actualValue = currValue - prevValue; 
		}
		return actualValue;
	}
}
