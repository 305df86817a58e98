/*
 * Computes per-organization task statistics by comparing each organization's task snapshot with
 * the one stored on the previous computeMeasures call. The first call only records the snapshots
 * and reports nine -5 values per organization. Later calls skip tasks that had already ended last
 * time and count, time and classify the rest. Results go to addNewMeasure keyed by organization
 * name, while succeeded, failed and still-outstanding tasks are kept in public per-organization
 * tables; freeTest resets those three tables but keeps the previous snapshots.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

public class vCldOrgTaskStTest extends vCloudCellBase
{
	
	// Organization name -> that organization's tasks from the previous run
	public Hashtable ht_previousOrgTasks = new Hashtable();
	/**
	 * Organization -> tasks seen as QUEUED or RUNNING on the latest call; it is read back only for
	 * an organization that reports no tasks, so after freeTest that fallback finds nothing.
	 */
	public Hashtable ht_OutStandingTasks = new Hashtable();
	/**
	 * Organization -> tasks that ended with SUCCESS on the latest call; ht_FailureTaskDD holds the
	 * ERROR tasks the same way.
	 */
	public Hashtable ht_SuccessTaskDD = new Hashtable();
	public Hashtable ht_FailureTaskDD = new Hashtable();

	/**
	 * True until the end of the first computeMeasures call that gets past both early returns;
	 * selects the seeding branch.
	 */
	private boolean firstTime = true;
	public vCldOrgTaskStTest(String[] initParams)
	{
		super(initParams);
		isNewDynamicInfoTest = true;
		setMeasureCount(measureCount);
		ht_previousOrgTasks = new Hashtable();
		
	}
	@Override
	public void freeTest()
	{
		ht_SuccessTaskDD = new Hashtable();
		ht_FailureTaskDD = new Hashtable();
		ht_OutStandingTasks = new Hashtable();
	}
	@Override
	public void computeMeasures(Hashtable firstIterTkTable)
	{
		
		// Both early returns leave firstTime unchanged, so seeding happens on the first call that
		// actually finds organizations.
		if (isvCloudDataCollected() == false)
		{
			System.out.println(reportingName + " [vCldOrgTaskStTest] isvCloudDataCollected is false so return");
			return;
		}
	
		ArrayList l_orgList = getOrganizationDetails();
		if (l_orgList == null || l_orgList.size() == 0)
		{
			System.out.println(reportingName + " [vCldOrgTaskStTest] no Organization so return");
			return;
		}
		
		int len = l_orgList.size();
		for (int count = 0; count < len; count++)
		{
			vCloudOrganization vOrg = (vCloudOrganization)l_orgList.get(count);
			if (vOrg == null)
			{ continue; }
			
			String orgName = vOrg.getOrganizationName();
			if (orgName == null)
			{ continue; }
			Hashtable l_orgTaskSt = vOrg.getOrganizationTasks();
			
			// Seeding pass: stores the snapshot as the baseline and reports -5 for each of the
			// nine measures instead of counts.
			if (firstTime == true)
			{	
				if (l_orgTaskSt != null)
					ht_previousOrgTasks.put(orgName, l_orgTaskSt);
				ArrayList l_taskStats = new ArrayList(measureCount);
				l_taskStats.add(new Double(-5));
				l_taskStats.add(new Double(-5));
				l_taskStats.add(new Double(-5));
				l_taskStats.add(new Double(-5));
				l_taskStats.add(new Double(-5));
				l_taskStats.add(new Double(-5));
				l_taskStats.add(new Double(-5));
				l_taskStats.add(new Double(-5));
				l_taskStats.add(new Double(-5));
				
				addNewMeasure(orgName,l_taskStats);
			}
			else
			{
			
				double totalTasks = 0;
				double finishedTasks = 0;
				double cancelledTasks = 0;
				double successTasks = 0;
				double failedTasks = 0;
				double percentFailedTasks = 0;
				double taskDuration = 0;
			 	double eTime = 0;
			 	double taskCompleted = 0;
			 	
				Hashtable ht_tempSucceedTAsks = new Hashtable();
				Hashtable ht_tempFailedTAsks = new Hashtable();
				// Starts empty for each organization; it is filled only from this call's QUEUED or
				// RUNNING tasks, or, when the organization has no tasks, replaced by its stored
				// outstanding table.
				Hashtable ht_perviousOutStandingTasks = new Hashtable();
				
				Hashtable l_previousOrgTaskSt = null;
				if (ht_previousOrgTasks != null && ht_previousOrgTasks.containsKey(orgName) == true)
				{
					l_previousOrgTaskSt = (Hashtable)ht_previousOrgTasks.get(orgName);
				}
				if (l_orgTaskSt != null && l_orgTaskSt.size() > 0)
				{
					Enumeration enu = l_orgTaskSt.keys();
					while (enu.hasMoreElements())
					{
						String taskId = (String)enu.nextElement();
						if ( taskId == null)
						{ continue; }
						Hashtable l_tk = (Hashtable)l_orgTaskSt.get(taskId);
						if (l_tk == null || l_tk.size() == 0)
						{ continue; }
						
						//Ignore the task if already computed.
						if (l_previousOrgTaskSt != null && l_previousOrgTaskSt.containsKey(taskId))
						{
							Hashtable prevTask_ = (Hashtable)l_previousOrgTaskSt.get(taskId);
							if (prevTask_ != null &&
								prevTask_.containsKey("TaskStatus"))
							{
								String tkSt = (String) prevTask_.get("TaskStatus");							
								if (tkSt != null && 
										(tkSt.equalsIgnoreCase("CANCELED") ||
										 tkSt.equalsIgnoreCase("ERROR") ||
										 tkSt.equalsIgnoreCase("SUCCESS")) 
								)
								{
									System.out.println("Previous task contains this " + taskId + " so continue");
									continue;
								}
							}
						}
						String tkSt = "";
						if (l_tk != null && l_tk.containsKey("TaskStatus"))
						{
							tkSt = (String)l_tk.get("TaskStatus");
						}
						// A task with a missing or empty status counts toward no total, but its
						// duration below is still added.
						if (tkSt != null && tkSt.length() > 0)
						{
							totalTasks++;
							if (tkSt.equalsIgnoreCase("CANCELED"))
							{
								if (ht_perviousOutStandingTasks.containsKey(taskId))
									ht_perviousOutStandingTasks.remove(taskId);
								finishedTasks++;
								cancelledTasks++;
							}
						 	else if (tkSt.equalsIgnoreCase("ERROR"))
							{
						 		if (ht_perviousOutStandingTasks.containsKey(taskId))
						 			ht_perviousOutStandingTasks.remove(taskId);
						 		ht_tempFailedTAsks.put(taskId, l_tk);
						 		finishedTasks++;
								failedTasks++;
							}
						 	else if (tkSt.equalsIgnoreCase("QUEUED")
									||tkSt.equalsIgnoreCase("RUNNING"))
							{
						 		// Interim count only; it is overwritten further down by the size
						 		// of the outstanding table.
						 		taskCompleted++;
						 		ht_perviousOutStandingTasks.put(taskId, l_tk);
						 	}	
						 	else if (tkSt.equalsIgnoreCase("SUCCESS"))
						 	{
						 		if (ht_perviousOutStandingTasks.containsKey(taskId))
						 			ht_perviousOutStandingTasks.remove(taskId);
						 		ht_tempSucceedTAsks.put(taskId, l_tk);
						 		finishedTasks++;
								successTasks++;
							}
                        }
						
						 Date startTime = null;
			 			 Date endTime = null;
						 if (l_tk != null)
						 {
						 	if (l_tk.containsKey("StartTime"))
						 		startTime = (Date)l_tk.get("StartTime");
						 	if (l_tk.containsKey("EndTime"))
						 		endTime = (Date)l_tk.get("EndTime");
						 }
						 
						 long l_startTime = -1;
						 if (startTime != null)
							 l_startTime = (startTime.getTime());
						 long l_endTime = -1;
						 if (endTime != null)
							 l_endTime = endTime.getTime();
						 // Durations are summed for every task that was not skipped and has both
						 // times, running ones included, while eTime keeps the longest. Example:
						 // 3000 ms and 5000 ms give a taskDuration of 8000 and an eTime of 5000.
						 if (l_startTime > 0 && l_endTime > 0)
						 {
							 long eTime_ = l_endTime - l_startTime;
							 if (eTime_ >= 0)
								 taskDuration += eTime_;
							 if (eTime_ > eTime)
									eTime = eTime_;
						 }
						
					}
					// The current snapshot becomes the baseline for the next call.
					ht_previousOrgTasks.put(orgName, l_orgTaskSt);
				}
				else// No current tasks: keep the organization's previous outstanding tasks
				{
					if (ht_OutStandingTasks != null && ht_OutStandingTasks.containsKey(orgName))
						ht_perviousOutStandingTasks = (Hashtable)ht_OutStandingTasks.get(orgName);
					// An empty baseline means that task ids reappearing later are treated as new.
					ht_previousOrgTasks.put(orgName, new Hashtable());
				}
				if (taskDuration >= 0)
				{
					//Convert millisecs to secs
					taskDuration = taskDuration/1000;	
				}
				
				// Continuing the example: 8000 ms becomes 8 s, and dividing by 2 finished tasks
				// gives a 4 s average; with no finished tasks the total in seconds is kept.
				if (finishedTasks > 0)// average over finished tasks
				{	
					taskDuration = taskDuration/finishedTasks;
				}
				
				// Cancelled tasks are left out of the failure percentage: 1 failed and 3 succeeded
				// gives 25.
				if (failedTasks >= 0 && successTasks >= 0)
				{
					if ((failedTasks+successTasks) > 0)
						percentFailedTasks = (failedTasks/(failedTasks+successTasks)) * 100;
				}
				
				if (eTime >= 0)
				{
					eTime = eTime/1000;
				}
				
				// round returns text; when that text is non-null it is parsed back into the value.
				String tempMaxTask_ = round(eTime, 4);
				if (tempMaxTask_ != null)
				{
					eTime = Double.parseDouble(tempMaxTask_);
				}
				
				String tempDoubleVal = round(taskDuration, 4);
				if (tempDoubleVal != null)
				{
					taskDuration = Double.parseDouble(tempDoubleVal);
				}
				
				if (ht_perviousOutStandingTasks != null)
				{
					taskCompleted = ht_perviousOutStandingTasks.size();
				}
				ht_OutStandingTasks.put(orgName, ht_perviousOutStandingTasks);
				ht_SuccessTaskDD.put(orgName, ht_tempSucceedTAsks);
				ht_FailureTaskDD.put(orgName, ht_tempFailedTAsks);
				
				ArrayList l_taskStats = new ArrayList(measureCount);
				l_taskStats.add(new Double(totalTasks));
				l_taskStats.add(new Double(finishedTasks));
				l_taskStats.add(new Double(cancelledTasks));
				l_taskStats.add(new Double(successTasks));
				l_taskStats.add(new Double(failedTasks));
				l_taskStats.add(new Double(percentFailedTasks));
				l_taskStats.add(new Double(taskDuration));
				l_taskStats.add(new Double(eTime));
				l_taskStats.add(new Double(taskCompleted));
				
				addNewMeasure(orgName,l_taskStats);
			}
		}
		// Set only after all organizations are processed, so one call seeds every organization
		// present; an organization that first appears later is counted directly, with no baseline.
		firstTime = false;
	}
	public static void main(String[] args)
	{
		vCldOrgTaskStTest test = new vCldOrgTaskStTest(args);
		// On a fresh instance this single call can only reach the seeding branch, and only if
		// vCloud data was collected.
		test.computeMeasures(new Hashtable());
	}
}
