/*
 * Reads twelve counters of the "SCVMM Engine" object through EgJNIUtil and reports them as twelve
 * measures. It reads them locally, or from targetHost via perfmon when running agentless.
 * computeMeasures creates EgJNIUtil on first use and requires at least twelve values. It divides
 * the timing values by 1000 and replaces total jobs with its change since the previous run.
 * stopTest discards EgJNIUtil, so the next run creates a new one.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class ScvmmEngineTest extends GenericTest {
	private String object = "SCVMM Engine";
	/**
	 * Order matters: computeMeasures reads counterValue by index 0 to 11 in this order.
	 */
	private static String[] counters = {
				"# Active Jobs",
				"# Cluster Refresh Jobs",
				"# Full VM refresh Jobs",
				"# Host Refresh Jobs",
				"# Light VM Refresh Jobs",
				"# Queued Jobs",
				"# Total Jobs",
				"Cluster Refresh Average Time (ms)",
				"Full VM Refresh Average Time (ms)",
				"Host Refresh Average Time (ms)",
				"Host response time",
				"Light VM Refresh Average Time (ms)"
		};
		/**
		 * Counter array from the last reported run; only index 6, total jobs, is read from it.
		 */
		private double[] prevMeasureValue = null;

		private EgJNIUtil egPerfUtil = null;
		double counterValue[] = null;

	public ScvmmEngineTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	 @SuppressWarnings("unchecked")
	public void computeMeasures(Hashtable measureTable){

		try{

			if (!meAgentless){
				if(egPerfUtil == null)
				{
					egPerfUtil = new EgJNIUtil();
				}
				counterValue = egPerfUtil.getCounterValue(object,counters);
			}
			else if(isPerfmon)
			{
				// checkNbt must set nbtName; if it stays null or empty the test stops and reports
				// nothing.
				checkNbt();
				if(nbtName == null || nbtName.length() == 0){
					System.out.println("[" + ScvmmEngineTest.class.getSimpleName() + "] " + "Failed to get NbtName for : " + targetHost);
					stopTest();
					return;
				}
			}

			if(meAgentless){
			if(egPerfUtil == null)
			{
				EgJNIUtil.isHostAvailable(nbtName);

				egPerfUtil = new EgJNIUtil();
			}

			counterValue = egPerfUtil.getCounterValue(object,counters,targetHost, "perfmon");
			}

			// Fewer than twelve values stops the test, so the next call recreates EgJNIUtil.
			if(!(counterValue != null && counterValue.length >= 12)){
				System.out.println("[" + ScvmmEngineTest.class.getSimpleName() + "] " + "counterValues is null");
				stopTest();
				return;
			}

				double activeJobs = counterValue[0];
				double Cluster_refresh_jobs = counterValue[1];
				double VM_refresh_jobs = counterValue[2];
				double Host_refresh_jobs = counterValue[3];
			    double Light_VM_refresh_jobs = counterValue[4];
				double queued_jobs = counterValue[5];
				double totalJobs = counterValue[6];
				double cluster_refresh_time= counterValue[7];
				double VM_refresh_time = counterValue[8];
			    double Host_refresh_time = counterValue[9];
				double Host_response_time = counterValue[10];
                double light_vm_refresh_time = counterValue[11];

				// Indices 7 to 11 are divided by 1000, so 2500 becomes 2.5; negative values pass
				// through unchanged.
				cluster_refresh_time =convertToSeconds(cluster_refresh_time);
			    VM_refresh_time = convertToSeconds(VM_refresh_time);
			    Host_refresh_time = convertToSeconds(Host_refresh_time);
			    Host_response_time = convertToSeconds(Host_response_time);
			    light_vm_refresh_time = convertToSeconds(light_vm_refresh_time);

				// The -5 default makes the first run report -5 for total jobs. With 40 before and
				// 46 now, the measure is 6; a drop from 46 to 10 also gives -5.
				double prevTotalJobs = -5;
				if(prevMeasureValue!= null && prevMeasureValue.length >= 7)
				prevTotalJobs = prevMeasureValue[6];
				
				double presentTotalJobs = getDiffValue(totalJobs,prevTotalJobs);

				ArrayList list = new ArrayList();
				list.add(new Double(activeJobs));
				list.add(new Double(Cluster_refresh_jobs));
				
				list.add(new Double(VM_refresh_jobs));
				
				list.add(new Double(Host_refresh_jobs));
				list.add(new Double(Light_VM_refresh_jobs));
                list.add(new Double(queued_jobs));
	            list.add(new Double(presentTotalJobs));//differential of total jobs

			
				list.add(new Double(cluster_refresh_time));
				list.add(new Double(VM_refresh_time));
				list.add(new Double(Host_refresh_time));

			
				list.add(new Double(Host_response_time));
				list.add(new Double(light_vm_refresh_time));

				addNewMeasure(list);
				// Set only after a successful report, so a run that stops early keeps the earlier
				// baseline.
				prevMeasureValue = counterValue;

		}catch(Exception ex){
		    String errorString = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("ERROR",entity,errorString);
		}
	}

	private double getDiffValue(double presentValue,double prevValue){

			double retDiff = -5;
			if(presentValue >= 0 && prevValue >= 0){
				if(presentValue >= prevValue)
					retDiff = presentValue - prevValue;
			}
			return retDiff;
	}
	
	
	private double convertToSeconds(double mSeconds){
		double result = -5 ; 
		
		if(mSeconds>=0){
			mSeconds = mSeconds/1000 ;
		}
		
		return mSeconds;
	}

	/**
	 * Nulling the field makes computeMeasures build a new EgJNIUtil on its next call.
	 */
	public void stopTest(){
		if(egPerfUtil != null)
			egPerfUtil.stop();

		egPerfUtil = null;
	}
	}
