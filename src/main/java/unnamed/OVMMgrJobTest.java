package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/* The class performs the following testing.
 * 
 * 1. Gets the details about all the jobs ,number for all jobs, number of completed jobs,
 * 			number of successful jobs,number of Failures of jobs, number of outstanding jobs
 * 2. Computes the failure percentage, the average and the maximum completion time of jobs
 * 3. Keeps the successful, failed and outstanding jobs for the drill downs
 */

public class OVMMgrJobTest extends OVMMgrEventsBase {
	/**
	 * Stays null until the first outstanding job is seen, so a run with no outstanding jobs leaves
	 * it null, and the drill down then receives null.
	 */
	public ArrayList ht_OutStandingJobs = null;
	/**
	 * These lists are replaced at the start of every call to computeMeasures, so they hold only
	 * the jobs of the latest call.
	 */
	public ArrayList ht_SuccessJobDD = new ArrayList();
	public ArrayList ht_FailureJobDD = new ArrayList();
	
	//use ht_SuccessJobDD as No. Of Success Jobs Drill Down
	//use ht_FailureJobDD as No. Of Failure Jobs Drill Down
	//use ht_OutStandingJobs as No. Of Outstanding Jobs Drill Down
	
	public OVMMgrJobTest(String[] args) {

		super(args);
		setMeasureCount(measureCount);
	}
	 
	public void computeMeasures(Hashtable ht_referenceData) {
		ht_OutStandingJobs = null;
		ht_SuccessJobDD = new ArrayList();
		ht_FailureJobDD = new ArrayList();
		collectMeasures();

		// Each value is a Hashtable of one job's fields, keyed by job name.
		Hashtable ht_MgrJobDetails = getAllJobDetails();
		if(isDebugEnabled) System.out.println(reportingName+" [OVMMgrJobTest] ht_MgrJobDetails ="+ht_MgrJobDetails);
	
		double d_TotalNumJobs = 0;
		double d_TotalNumCompleted = 0;
		double d_TotalNumSuccess = 0;
		double d_TotalNumFailure = 0;
		double d_PercentFailure = 0;
		double d_AvgCompletionTime = 0;
		double d_MaxCompletionTime = 0;
		double d_TotalNumOutstanding = 0;

		// With no job details all eight measures are zero.
		if(ht_MgrJobDetails == null || ht_MgrJobDetails.size() == 0){
			
			// The order of the eight measures is fixed and must match the order used on the normal
			// path below.
			ArrayList measureList = new ArrayList();
			measureList.add(new Double(d_TotalNumJobs));
			measureList.add(new Double(d_TotalNumCompleted));
			measureList.add(new Double(d_TotalNumSuccess));
			measureList.add(new Double(d_TotalNumFailure));
			measureList.add(new Double(d_PercentFailure));
			measureList.add(new Double(d_AvgCompletionTime));
			measureList.add(new Double(d_MaxCompletionTime));
			measureList.add(new Double(d_TotalNumOutstanding));
			
			if(isDebugEnabled) System.out.println(reportingName+" [OVMMgrJobTest]  measureList ="+measureList);
			addNewMeasure(measureList);
			return;

		}
		
		
		if(isDebugEnabled) System.out.println(reportingName+" [OVMMgrJobTest] total number of jobs = "+ht_MgrJobDetails.size());

		d_TotalNumJobs = 0;
		// A negative value marks that no completed job has been seen yet; the first completed job
		// replaces it instead of adding to it.
		double d_TotalTime = -5;

		Enumeration eventKeys = ht_MgrJobDetails.keys();
		while (eventKeys.hasMoreElements()) {

			String s_JobName = (String) eventKeys.nextElement();
			Hashtable ht_JobDetail = (Hashtable) ht_MgrJobDetails.get(s_JobName);
			
			if(ht_JobDetail == null)
				continue;
			
			String s_RunState = (String) ht_JobDetail.get("Runstate");
			
			Long l_StartTime = null;
			if(ht_JobDetail.containsKey("StartTime"))
				l_StartTime = (Long) ht_JobDetail.get("StartTime");
			
			long j_StartTime = 0;
			if(l_StartTime != null)
				j_StartTime = l_StartTime.longValue();
			
			Long l_EndTime  = null;
			// The EndTime lookup is guarded by the StartTime key, so a job with EndTime but no
			// StartTime is read as having no end time.
			if(ht_JobDetail.containsKey("StartTime"))
				l_EndTime = (Long) ht_JobDetail.get("EndTime");

			long j_EndTime = 0;
			if(l_EndTime != null)
				j_EndTime = l_EndTime.longValue();
			
			
			d_TotalNumJobs++;
			// A job counts as completed only when both times are positive; a job with a start time
			// but an end time of zero is counted as outstanding.
			if(j_StartTime <=0 || j_EndTime <=0){
				
				// A job with an end time but no start time is neither completed nor outstanding.
				if(j_EndTime == 0){
					d_TotalNumOutstanding++;
					if(ht_OutStandingJobs == null)
						ht_OutStandingJobs = new ArrayList();
					ht_OutStandingJobs.add(ht_JobDetail);
				}
			}
			else{	
				d_TotalNumCompleted ++;
				// Let us compute the total time for all completed jobs
				double j_Time = (double)(j_EndTime - j_StartTime);
				if (d_TotalTime < 0)
					d_TotalTime = j_Time;
				else
					d_TotalTime += j_Time;
				
				if(j_Time > d_MaxCompletionTime)
					d_MaxCompletionTime = j_Time;
				
			}
			
			// The run state is counted independently of the times, so a job can be both
			// outstanding and a success or failure.
			if(s_RunState != null){
				s_RunState = s_RunState.trim();
				if(s_RunState.equalsIgnoreCase("SUCCESS")){
					d_TotalNumSuccess++;
					ht_SuccessJobDD.add(ht_JobDetail);
				}
				else if(s_RunState.equalsIgnoreCase("FAILURE")){
					d_TotalNumFailure ++;
					ht_FailureJobDD.add(ht_JobDetail);
				}
			}
		}
		
		if(d_TotalTime >= 0 && d_TotalNumCompleted > 0){
			// Example: two completed jobs taking 4000 and 6000 give (10000 / 2) / 1000 = 5.
			d_AvgCompletionTime = (d_TotalTime/d_TotalNumCompleted)/1000;
		}
		
		if(d_TotalNumFailure >= 0 && d_TotalNumJobs > 0){
			// Example: 1 failure out of 4 jobs gives 25 percent.
			d_PercentFailure = (d_TotalNumFailure/d_TotalNumJobs)*100;
		}
		
		ArrayList measureList = new ArrayList();
		measureList.add(new Double(d_TotalNumJobs));
		measureList.add(new Double(d_TotalNumCompleted));
		measureList.add(new Double(d_TotalNumSuccess));
		measureList.add(new Double(d_TotalNumFailure));
		measureList.add(new Double(d_PercentFailure));
		measureList.add(new Double(d_AvgCompletionTime));
		measureList.add(new Double(d_MaxCompletionTime));
		measureList.add(new Double(d_TotalNumOutstanding));
		
		
		if(isDebugEnabled){
			System.out.println(reportingName+" [OVMMgrJobTest]  measureList ="+measureList);		
			System.out.println(reportingName+" [OVMMgrJobTest]  ht_SuccessJobDD ="+ht_SuccessJobDD);
			System.out.println(reportingName+" [OVMMgrJobTest]  ht_FailureJobDD ="+ht_FailureJobDD);
			System.out.println(reportingName+" [OVMMgrJobTest]  ht_OutStandingJobs ="+ht_OutStandingJobs);
		}
		addNewMeasure(measureList);
	}
	
	
	public static void main(String[] args){

		OVMMgrJobTest ovmMgrFaultTest = new OVMMgrJobTest(args);
		ovmMgrFaultTest.isDebugEnabled = true;
		
		// Two calls show that the drill down lists hold only the jobs of the latest run.
		for(int i = 0; i < 2 ; i ++){
			ovmMgrFaultTest.computeMeasures(new Hashtable());
		}
	}
}
