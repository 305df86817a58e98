/*
 * Reads four counters of one performance object each run, either locally or from the remote target
 * host, and turns negative readings into the -5 marker. The first successful run only stores the
 * raw values in previousList. Each later run reports the current values, with the two running
 * totals at indexes 2 and 3 turned into the change since the previous run. stopTest releases
 * egPerfUtil, so the next run creates a new one.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class Exc2013UMCAvaTest extends GenericTest
{
	private EgJNIUtil egPerfUtil = null;
	/**
	 * Raw values of the last successful run; while it is empty nothing is reported, only stored.
	 */
	private ArrayList previousList = new ArrayList();

	private static final String object = "MSExchangeUMCallRouterAvailability";
	/**
	 * The order matters: indexes 2 and 3 are totals that are reported as differences.
	 */
	private static final String counters[] = {
		"% of Inbound Calls Rejected by the UM Call Router Over the Last Hour",
		"% of Missed Call Notification Proxy Failed at UM Call Router Over the Last Hour",
		"Total Inbound Calls Received by the UM Call Router",
		"Total Inbound Calls Rejected by the UM Call Router"
	};
	
	public Exc2013UMCAvaTest(String[] args)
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
			if (meAgentless == false) {
				if (egPerfUtil == null) {
					egPerfUtil = new EgJNIUtil();
				}
				// The local branch creates egPerfUtil once and reuses it on later runs.
				value = egPerfUtil.getCounterValue(object, counters);
			} else if(isPerfmon){
				checkNbt();
				// The remote branch cannot go on without nbtName, so it releases egPerfUtil and
				// skips the run.
				if (nbtName == null || nbtName.length() == 0 ) {
					System.out.println("[Exc2013UMCAvaTest] Failed to get NbtName for : " + targetHost);
					stopTest();
					return;
				}
				if (egPerfUtil == null) {
					EgJNIUtil.isHostAvailable(nbtName);
					egPerfUtil = new EgJNIUtil();
				}
				value = egPerfUtil.getCounterValue(object, counters, targetHost, "perfmon");
			}
		
			// Also null when meAgentless is true but isPerfmon is false, since neither branch read
			// anything.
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
			System.out.println("Exception occured while [Exc2013UMCAvaTest] compute measures calling : " + e.getMessage());
			e.printStackTrace(System.err);
			
		}
		
		// When nothing was collected, for example after an exception, the old baseline is kept.
		if (list == null || list.size() == 0) return;
		double nullFlag = -5;
		if ((list != null || list.size() > 0) && (previousList != null && previousList.size() > 0)) {
			double currValue = 0;
			double delta = 0;
			ArrayList tempList = new ArrayList();
			int size = list.size();
			for (int i = 0 ; i < size; i++) {								
					// For example, 120 now and 100 before gives 20, while a fall or a -5 on either
					// side gives -5.
					if (i == 2 || i == 3) {
						delta = diffMeasures(((Double) list.get(i)).doubleValue(), ((Double) previousList.get(i)).doubleValue());
						currValue = delta;							
					} else {
						currValue = ((Double) list.get(i)).doubleValue();
					}					
					tempList.add(new Double(currValue));	
			}
			addNewMeasure(tempList);					
		}
		// The raw list becomes the baseline, not tempList, so the next difference is taken between
		// raw totals.
		previousList = list;	
	}	
	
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
		// For example, 90 now and 100 before fails the last test and gives -5.
		if ((currValue >= 0) && (prevValue >= 0) && (currValue >= prevValue)) {
			actualValue = currValue - prevValue; 
		}
		return actualValue;
	}
}
