/*
 * Reports how much the "Total Replication Retries" counter of the AppFabric Caching secondary
 * object grew since the previous run. Each computeMeasures call reads the counter locally, or for
 * agentless Perfmon monitoring through the target's NetBIOS name. It then reports the difference
 * from the raw value kept in prevList. stopTest releases the counter reader, which the next run
 * recreates.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Test for monitoring the replication retries of the AppFabric Caching secondary
 */
public class AppFabSecodaryTest extends GenericTest {

	private static final String object = "AppFabric Caching:Secondary";
	private static final String[] counters = {"Total Replication Retries"};
	
	// Perfmon Specific -----
	private EgJNIUtil egPerfUtil = null;
	// -----
	private ArrayList prevList = new ArrayList();

	public AppFabSecodaryTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable table) {
		try {
			ArrayList tempList;
			ArrayList eachMeasure;
			double tempval;
			double counterData[]=null;
			double currval;
					
			// The local reader is created once and reused across runs until stopTest clears it.
			if (!meAgentless){								
					// Perfmon specific
					if( egPerfUtil == null ){
						egPerfUtil = new EgJNIUtil();
					}
					counterData = egPerfUtil.getCounterValue(object, counters);							
			} else if (isPerfmon) {
				checkNbt();
				// Without a NetBIOS name the run logs an error, releases the reader and returns
				// without a measure.
				if( nbtName == null ){					
					errorMsg = "Failed to get the NETBios name for  " + targetHost;
					logToErrorFile("ERROR", entity, errorMsg);
					stopTest();
					return;
				}
				if( egPerfUtil == null ){	
					EgJNIUtil.isHostAvailable(nbtName);
					egPerfUtil = new EgJNIUtil();					
				}
				
				// Remote read of the same object and counter through the resolved NetBIOS name.
				counterData = egPerfUtil.getCounterValue(object, counters, nbtName, "perfmon");
			}
			// Null data also covers agentless runs without Perfmon, where neither branch reads
			// anything; prevList is cleared so the next delta is not taken against an old value.
			if(counterData==null || counterData.length ==0){
				prevList = new ArrayList();
				errorMsg = "No counter values are available for object " + object+" and the host "+targetHost;
				logToErrorFile("ERROR",entity,errorMsg);
				stopTest();
				return;
			}
			if(counterData==null || counterData.length ==0){
				errorMsg = "No counter values are available for object " + object+" and the host "+targetHost;
				logToErrorFile("ERROR",entity,errorMsg);
				stopTest();
				return;
			}
			
			tempval = counterData[0];
			tempList = new ArrayList();		
			tempList.add(new Double(tempval));		
			// -5 is reported whenever no delta exists: on the first run, after the history was
			// cleared, or when timeSinceLastTest is not positive.
			currval = -5;
			if( timeSinceLastTest > 0 && prevList != null && prevList.size() >= 1) {	
				currval = diffMeasures(tempval,prevList.get(0));
			}
			eachMeasure = new ArrayList();
			eachMeasure.add(new Double(currval));
			addNewMeasure(eachMeasure);
			// The raw value becomes the baseline only after reporting, so an exception earlier
			// leaves the old baseline in place.
			prevList = tempList;
		} catch (Exception ex) {
			String errorMessage = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("Error", entity, errorMessage);
		}
	}

	/**
	 * prev must be a Double. For example, previous 40 and current 55 give 15, while a current
	 * value of 30 or any negative input gives -5.
	 */
	private double diffMeasures(double val, Object prev) {
		double previ = ((Double) prev).doubleValue();
		if (val < 0 || previ < 0){
			return -5;
		}
		if (val >= previ) {
			val = val - previ;
			return val;
		}
		return -5;
	}
	
	public void stopTest(){
		// Nulling the reader makes the next computeMeasures create a new one.
		if( egPerfUtil != null ){
			egPerfUtil.stop();
			egPerfUtil = null;
		}
	}

	public static void main(String[] args) {
		// Runs one computeMeasures pass of AppFabricHostTest, built from the command-line
		// arguments, with an empty table.
		new AppFabricHostTest(args).computeMeasures(new Hashtable());
	}
}
