/*
 * Samples five "BE Engine" counters on each call, either locally or over perfmon through
 * EgJNIUtil, and reports per-interval differential-job figures. The four time counters are divided
 * by 60, then each counter is turned into a delta against the value kept from the previous call.
 * The job-count delta is reported first, followed by each time delta averaged over that count. The
 * first call only seeds the previous values and reports -5 throughout. stopTest releases the
 * counter reader, and the next computeMeasures call creates a new one.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class DiffJobsTest extends GenericTest {
	EgJNIUtil egPerfUtil = null;
	private static String object = "BE Engine", 
						  counters[] = {"Differential Job Count", "Differential Job DBCC Time",
										"Differential Job Pre Scan Time", "Differential Job Run Time",
					  					"Differential Job Verify Time"};
	
	/**
	 * Three groups of five values: the latest reading (times already divided by 60), the previous
	 * reading used for deltas, and the current delta.
	 */
	private double differentialJobCount=-5, differentialJobDBCCTime=-5, differentialJobPreScanTime=-5,
				   differentialJobRunTime=-5, differentialJobVerifyTime=-5,
	
	prevDifferentialJobCount=0,prevDifferentialJobDBCCTime=0,prevDifferentialJobPreScanTime=0,
	prevDifferentialJobRunTime=0,prevDifferentialJobVerifyTime=0,
	
	currDifferentialJobCount=-5,currDifferentialJobDBCCTime=-5,currDifferentialJobPreScanTime=-5,
	currDifferentialJobRunTime=-5,currDifferentialJobVerifyTime=-5;
	
	/**
	 * Set to true until the first complete sample, so the first interval reports -5 instead of a
	 * delta against the initial zeros.
	 */
	private boolean flag = true;
	
	
	public DiffJobsTest(String[] args) {
		super(args);
		setMeasureCount(5);
		isDynamicInfoTest=true;
	}
	
	
	public void computeMeasures(Hashtable args) {
		double values[]=null;
		// Outside agentless mode, counters are read from the local host. In agentless perfmon mode
		// they are read from nbtName. In any other mode, values stays null and the error path
		// below runs.
		if(!meAgentless) {
			if(egPerfUtil == null)  
				egPerfUtil = new EgJNIUtil();
		 	values = egPerfUtil.getCounterValue(object, counters); 
		}
		else if (isPerfmon){
		 checkNbt();
		 if (nbtName==null) {
		  System.out.println("Failed to get NbtName for "+targetHost);
		  stopTest();
		  return;
		 }
		 if(egPerfUtil==null) {
		 	EgJNIUtil.isHostAvailable(nbtName);    
    	 	egPerfUtil = new EgJNIUtil();	
		 }
		 if(egPerfUtil!=null) {
			 values = egPerfUtil.getCounterValue(object, counters, nbtName, "perfmon");
		 }
		}
		// On failure the reader is stopped and nulled, so the next call builds a new one. The
		// previous readings and flag are left unchanged.
		if (values == null || values.length ==0)  {
			setErrorMessage("No counter values are available ..." + targetHost);
			stopTest();
			return;
		}
		
		ArrayList measurement = new ArrayList();
		
		
		// The array is read by position, in the same order as the counters array, so it must hold
		// at least five entries.
		differentialJobCount = values[0];
		
		differentialJobDBCCTime = values[1];
		differentialJobDBCCTime /= 60;
		
		differentialJobPreScanTime = values[2];
		differentialJobPreScanTime /= 60;
		
		differentialJobRunTime = values[3];
		differentialJobRunTime /= 60;
		
		differentialJobVerifyTime = values[4];
		differentialJobVerifyTime /= 60;
		
		
		// The previous value is updated even on the first call. For example, counts of 10 and then
		// 14 give a delta of 4 on the second call.
		currDifferentialJobCount = (flag)?-5:(differentialJobCount-prevDifferentialJobCount);
		prevDifferentialJobCount = differentialJobCount;
		
		currDifferentialJobDBCCTime = (flag)?-5:(differentialJobDBCCTime-prevDifferentialJobDBCCTime);
		prevDifferentialJobDBCCTime = differentialJobDBCCTime;
		
		currDifferentialJobPreScanTime = (flag)?-5:(differentialJobPreScanTime-prevDifferentialJobPreScanTime);
		prevDifferentialJobPreScanTime = differentialJobPreScanTime;
		
		currDifferentialJobRunTime = (flag)?-5:(differentialJobRunTime-prevDifferentialJobRunTime);
		prevDifferentialJobRunTime = differentialJobRunTime;
		
		currDifferentialJobVerifyTime = (flag)?-5:(differentialJobVerifyTime-prevDifferentialJobVerifyTime);
		prevDifferentialJobVerifyTime = differentialJobVerifyTime;
		
		
		measurement.add(new Double(currDifferentialJobCount));
		// A zero or placeholder job count makes averages meaningless, so all four averages become
		// -5. Otherwise, for example, a run-time delta of 20 over 4 jobs reports 5.0.
		if (currDifferentialJobCount==-5 || currDifferentialJobCount==0) {
			measurement.add(new Double(-5));
			measurement.add(new Double(-5));
			measurement.add(new Double(-5));
			measurement.add(new Double(-5));
		}
		else {
			measurement.add(new Double(currDifferentialJobDBCCTime/currDifferentialJobCount));
			measurement.add(new Double(currDifferentialJobPreScanTime/currDifferentialJobCount));
			measurement.add(new Double(currDifferentialJobRunTime/currDifferentialJobCount));
			measurement.add(new Double(currDifferentialJobVerifyTime/currDifferentialJobCount));
		}
		addNewMeasure(measurement); 
		flag=false;
	}
	
	/**
	 * Nulling the reader makes computeMeasures rebuild it on its next call.
	 */
	public void stopTest() {  
        if (egPerfUtil!=null) {   
        	egPerfUtil.stop();
        }
        egPerfUtil = null;
    } 
	
	
	/**
	 * Polls once a second indefinitely, so successive calls exercise the delta logic.
	 */
	public static void main(String[] args) throws Exception {
		DiffJobsTest diffJobsTestObj = new DiffJobsTest(args);
		Hashtable h=new Hashtable();
		while(true) {
		diffJobsTestObj.computeMeasures(h);
		Thread.sleep(1000);
		}
	}

}
