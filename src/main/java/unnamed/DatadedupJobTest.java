/*
 * Counts the deduplication jobs reported as running or queued, and keeps a copy of each such job's
 * row for the detail step. computeMeasures asks the base class to collect metrics and reads the
 * rows stored in outputHash under reportingName + ":Job". It then adds one measure row holding the
 * two counts. The two public lists are appended to on every run and are emptied only by freeTest,
 * so freeTest has to run between collections for the lists to hold a single run's jobs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/*******************************************************************************
     * Name             :     DatadedupJobTest
     * Description      :     Dedup test.
*******************************************************************************/

public class DatadedupJobTest extends DataDedupTestBase
{

/**
 * Holds 14-column rows for jobs whose state is Running. DatadedupJobTest_DD reads these rows and
 * expects this column order.
 */
public ArrayList runningJobsList = new ArrayList();
public ArrayList queuedJobsList = new ArrayList();


public DatadedupJobTest(String args[])
{

        super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;

}

/**
 * Replaces both lists with new empty ones, so the next computeMeasures starts with no stored jobs.
 */
public void freeTest()
{
	runningJobsList =  new ArrayList();
	queuedJobsList =  new ArrayList();
}

public void computeMeasures(Hashtable ctx)
{


	try
	{

			if(meAgentless) {
				System.out.println("[DatadedupJobTest] Agentless monitoring not supported.So return.");
				return;
			}

			collectMetrics();

			// When no output was collected, no measure row is added at all, rather than a row of
			// zeros.
			if((outputHash == null ) || (outputHash.size() == 0) ) {
				return;
			}

			ArrayList tmpList = null;
			ArrayList cpuRow =  null; 
			
			tmpList = (ArrayList)outputHash.get(reportingName+":Job");

			if(tmpList == null){
				return;
			}

			double runningJobs = 0;
			double queuedJobs = 0;
			
			for (int i=0,index=tmpList.size(); i < index; i++) 
			{

				cpuRow = (ArrayList)tmpList.get(i);

				// Rows shorter than 15 columns are skipped, because columns 0 to 14 are all read
				// below.
				if(cpuRow == null || cpuRow.size() < 15)
					continue;


				String jobName = (String)cpuRow.get(0);
				String jobStatus = (String)cpuRow.get(1);
				String volumeDriveLetter = (String)cpuRow.get(2);
				String scheduleType = (String)cpuRow.get(3);
				String timeElapsed = (String)cpuRow.get(4);
				String timeRemaining = (String)cpuRow.get(5);
				String state = (String)cpuRow.get(6);
				String errors = (String)cpuRow.get(7);
				String warnings = (String)cpuRow.get(8);
				String messages = (String)cpuRow.get(9);
				String sucessLogs = (String)cpuRow.get(10);
				String detailedError = (String)cpuRow.get(11);
				String volumeStatus = (String)cpuRow.get(12);
				String isFull = (String)cpuRow.get(13);
				String volumeName = (String)cpuRow.get(14);
				
				// Only "True", matched without regard to case, gives "Full"; any other text gives
				// "Not Full". A null value throws here and ends the whole method through the catch
				// below, so no measure is added.
				if(isFull.equalsIgnoreCase("True"))
					isFull = "Full";
				else
					isFull = "Not Full";

			 	// The copy leaves out the state column and so has 14 columns. The state is instead
			 	// implied by which list the row goes to.
			 	ArrayList jobList = new ArrayList();
			 		jobList.add(jobName);
			 		jobList.add(jobStatus);
			 		jobList.add(volumeDriveLetter);
			 		jobList.add(scheduleType);
			 		jobList.add(timeElapsed);
					jobList.add(timeRemaining);
			 		jobList.add(errors);
			 		jobList.add(warnings);
			 		jobList.add(messages);
			 		jobList.add(sucessLogs);
			 		jobList.add(detailedError);
			 		jobList.add(volumeStatus);
			 		jobList.add(isFull);
			 		jobList.add(volumeName);
			 		

			 		 // Rows in any state other than Running or Queued, matched without regard to
			 		 // case, are neither counted nor kept. Example: states Running, queued and
			 		 // Idle give counts of 1 and 1.
			 		 if(state.equalsIgnoreCase("Running"))
			 		 { 
				 		 runningJobsList.add(jobList);
				 		runningJobs++;
				 	 }
			 		 else if(state.equalsIgnoreCase("Queued"))
			 		 {
				 		 queuedJobsList.add(jobList);
				 		queuedJobs++;

			 		 }


			}

			// Adds one row for the test as a whole, holding two values: the running count, then
			// the queued count.
			ArrayList NewJobList = new ArrayList();
			NewJobList.add(new Double(runningJobs));
			NewJobList.add(new Double(queuedJobs));
			addNewMeasure(NewJobList);


	}catch (Exception e) {
          
			System.out.println("[DatadedupJobTest] Exception occured while calling the computeMeasures method "+e);
			logToErrorFile("ERROR","DatadedupJobTest",EgInstallInfo.getStackTraceAsString(e));
			e.printStackTrace();

	}


}



	/**
	 * Runs one collection with an empty table; computeMeasures does not read ctx.
	 */
	public static void main(String args[]) 
    {
		Hashtable ctx = new Hashtable();	
		new DatadedupJobTest(args).computeMeasures(ctx);
		
	}
}
