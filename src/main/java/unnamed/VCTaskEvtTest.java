/*
 * Groups collected task start and completion records into named categories read from
 * configuration, then reports eight values per category through addNewMeasure: started, completed,
 * successful and failed counts, success percentage, average and longest duration in seconds, and
 * outstanding count. computeMeasures first assigns each task to a group by that group's include
 * and exclude lists, pools every unclaimed task into an "Others" group, and can also sum all
 * groups into an "All" row. Tasks seen started but not completed are kept per group across calls
 * in ht_OutStandingTasks, with their last-seen time in a static table. getCurrentOutstandingTasks
 * drops entries older than the configured timeout before they are counted. The success and failure
 * detail tables are rebuilt on every call.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

public class VCTaskEvtTest extends VCTaskAndEventBase
{	
  	/**
  	 * Number of values in every row passed to addNewMeasure; each list built below holds exactly
  	 * eight entries in the order started, completed, success, fail, success rate, average,
  	 * longest, outstanding, so changing one requires changing the other.
  	 */
  	int	measureCount = 8;	
    /**
     * Maps a group name to a Hashtable of task key to task details for tasks seen started but not
     * yet completed. It lives across computeMeasures calls, so a task started in one run leaves it
     * only when a later run finds it completed or it times out.
     */
    public Hashtable     ht_OutStandingTasks = null; 
    /**
     * Group name to a table of task key to details for tasks whose State equals success ignoring
     * case; replaced on each computeMeasures call and filled only for groups that had task
     * details.
     */
    public Hashtable 	ht_SuccessTaskDD = new Hashtable(); 
  	/**
  	 * Same layout as the success table, for tasks whose State equals error ignoring case.
  	 */
  	public Hashtable 	ht_FailureTaskDD = new Hashtable();
  	/**
  	 * Replaced by getTaskDescriptionDetails on each computeMeasures run that finds data collected;
  	 * otherwise it is left empty.
  	 */
  	public Hashtable 	ht_TaskDescription = new Hashtable();
	/**
	 * Whether an All row summing every group is reported; set from the showAllTasks parameter in
	 * the constructor.
	 */
	boolean isToShowAllTasks = true;
	/**
	 * Task key to the System.currentTimeMillis value at which the task was last found outstanding.
	 * Being static, it is shared by every instance, and keys are not scoped by group, so the same
	 * key in two groups shares one timestamp.
	 */
	public static Hashtable ht_outstandingTasksUpdatedTime = new Hashtable();
	/**
	 * Outstanding-task timeout in milliseconds; 30*60*1000 is 1,800,000 ms, and computeMeasures
	 * overwrites it from EgMainAgent.vcOutStandTaskTimeout at the start of each call.
	 */
	private long outstandTaskMaxTime = 30*60*1000;

  public VCTaskEvtTest(String[] args)
  {
    super(args);
	// Only true or yes, ignoring case, keep the All row; any other supplied value turns it off,
	// and an absent parameter leaves it on.
	String showAll = getValueForParam("showAllTasks");
	if (showAll != null){
    	if (showAll.equalsIgnoreCase("true") || showAll.equalsIgnoreCase("yes")){
			isToShowAllTasks = true;
		} else {
			isToShowAllTasks = false;	
		}	
	} else {
		// default is to show all tasks
		isToShowAllTasks = true;
	}
    // Registers the eight-value row size with the base before any row is added.
    setMeasureCount(measureCount);
	isNewDynamicInfoTest = true;
	// Created once here, not in freeTest or computeMeasures, so outstanding tasks carry over
	// between runs.
	ht_OutStandingTasks = new Hashtable();
  }
		
	/**
	 * Drops the three per-run detail tables by replacing them with empty ones; the
	 * outstanding-task state and its timestamps are kept.
	 */
	public void freeTest()
  	{
	    ht_SuccessTaskDD = new Hashtable(); // create the new Hashtable for success task data dump	
		ht_FailureTaskDD = new Hashtable(); // create the new Hashtable for failure task data dump
		ht_TaskDescription = new Hashtable();  // create the new Hashtable for task description data pumping
	}	
	
  public void computeMeasures(Hashtable hINarg)
  {
	// The timeout is refreshed first so that every getCurrentOutstandingTasks call in this run
	// uses the current agent setting.
	outstandTaskMaxTime = EgMainAgent.vcOutStandTaskTimeout;	
   	// The detail tables are emptied before the data check, so a run without collected data leaves
   	// them empty rather than holding the previous run's details.
   	ht_SuccessTaskDD = new Hashtable(); // create new Hashtable for success task description
	ht_FailureTaskDD = new Hashtable(); // create new Hashtable for failure task description
	ht_TaskDescription = new Hashtable(); // create new Hashtable for task description
    boolean m_taskDataflag = isDataCollected();
	// Group name to a Vector of task names belonging to that group; consulted when an include
	// entry is all, when exclude is none, and for the none/all drop rule.
	Hashtable ht_taskEvent = getTaskTypesFromEgTestsIni();
	// With no collected data the method returns before any addNewMeasure call, so this run reports
	// no rows at all.
	if(m_taskDataflag == false){
	    return;
    }

	// Group name to a Vector whose element 0 is the include list and element 1 the exclude list;
	// an entry with fewer than two elements gets no include list and therefore an empty group.
	Hashtable ht_filteredTypeDets = getFilterTypesFromIni();

	// Group name to a Vector of three tables: started, completed, and the union of both, each
	// keyed by task key.
	Hashtable ht_vcTaskFilterDetails = new Hashtable();	
	// Both tables map a task name to a HashMap of task key to task detail table. Tasks claimed by
	// a group, or dropped, are removed from them, so whatever remains after the group loop falls
	// into Others.
	Hashtable ht_vcAllStartedTasks = getAllStartedTaskDetails();
	Hashtable ht_vcAllCompletedTasks = getAllCompletedTaskDetails();
	ht_TaskDescription = getTaskDescriptionDetails();
	// Groups are processed in Hashtable key order, which is unspecified; because claiming a task
	// removes it, a task matching two groups goes to whichever group is enumerated first.
	if (ht_filteredTypeDets != null && ht_filteredTypeDets.size() > 0){
		Enumeration nums = ht_filteredTypeDets.keys();
		while(nums.hasMoreElements()){
			String filterName = (String) nums.nextElement();
			Vector included_excludedFilter = (Vector) ht_filteredTypeDets.get(filterName);

			Vector includedTasks = null;
			Vector excludedTasks = null;
			//group name is the filter name .e.g. "Clone","compute etc"
			if (included_excludedFilter != null && included_excludedFilter.size() >= 2) 
			{
				includedTasks = (Vector) included_excludedFilter.get(0);
				excludedTasks = (Vector) included_excludedFilter.get(1);
			}
			// An absent exclude list is treated as empty so the contains calls below need no null
			// checks.
			if(excludedTasks == null){
				excludedTasks = new Vector();
			}
			Hashtable ht_startedTaskDetails = new Hashtable();
			Hashtable ht_completedTaskDetails = new Hashtable();
			Hashtable ht_AllTaskDetails = new Hashtable();
				
			//PRIVILEGING  included task - excluded task
			if (includedTasks != null && includedTasks.size() > 0){	
				int includedTasksSize = includedTasks.size();
				// Each include entry re-walks only the tasks still left; later entries see nothing
				// that earlier entries claimed or dropped.
				for (int i = 0; i < includedTasksSize; i++){
					String taskName = (String) includedTasks.get(i);
					//first filter for specified cases only
					if (taskName.equalsIgnoreCase("none") && (excludedTasks.contains("all") || excludedTasks.contains("ALL")) ){
						//Now remove all specified  filter details from start task detail table
            			if (ht_vcAllStartedTasks != null && ht_vcAllStartedTasks.size() > 0){
            				// Include none with exclude all: every task listed for this group in
            				// the task types table is removed from the started table without being
            				// added anywhere, so it appears neither in this group nor in Others.
            				Enumeration nm = ht_vcAllStartedTasks.keys();
            				while(nm.hasMoreElements()){
            					String taskkey = (String) nm.nextElement();
            					taskkey = taskkey.trim();
            					String tName = "";
            					Vector vctaskNameVect = new Vector();
            					if (ht_taskEvent != null && ht_taskEvent.containsKey(filterName)){
            						vctaskNameVect = (Vector) ht_taskEvent.get(filterName);
            					}
            					if (vctaskNameVect != null && vctaskNameVect.size() > 0){
									int vcTaskSize = vctaskNameVect.size();
            						for (int z = 0; z < vcTaskSize; z++){ 
            							tName = (String) vctaskNameVect.get(z);
            							if (tName.equalsIgnoreCase(taskkey)){
            								ht_vcAllStartedTasks.remove(taskkey);
            								break;
            							}
            						}
            					}
            				}//while close
            			}

						//Now remove all specified filter details from completed task detail table
            			if (ht_vcAllCompletedTasks != null && ht_vcAllCompletedTasks.size() > 0){
            				// Same removal for completed tasks, so a dropped task disappears from
            				// both sides.
            				Enumeration nm = ht_vcAllCompletedTasks.keys();
            				while(nm.hasMoreElements()){
            					String taskkey = (String) nm.nextElement();
            					taskkey = taskkey.trim();
            					String tName = "";
            					Vector vctaskNameVect = new Vector();
            					if (ht_taskEvent != null && ht_taskEvent.containsKey(filterName)){
            						vctaskNameVect = (Vector) ht_taskEvent.get(filterName);
            					}
            					if (vctaskNameVect != null && vctaskNameVect.size() > 0){
									int vcTaskSize = vctaskNameVect.size();
            						for (int z = 0; z < vcTaskSize; z++){ 
            							tName = (String) vctaskNameVect.get(z);
            							if (tName.equalsIgnoreCase(taskkey)){
            								ht_vcAllCompletedTasks.remove(taskkey);
            								break;
            							}
            						}
            					}
            				}//while close
            			}
					} 
					else 
					{
						// Each remaining started task is checked in order: an exact exclude match
						// drops it; else an exclude of none drops it if it is a known task of this
						// group not named in the include list; else an include of all claims it if
						// it is a known task, or an include entry equal to its name ignoring case
						// claims it.
						if (ht_vcAllStartedTasks != null && ht_vcAllStartedTasks.size() > 0){
							Enumeration nm = ht_vcAllStartedTasks.keys();
            				while(nm.hasMoreElements()){
								String taskkey = (String) nm.nextElement();
								taskkey = taskkey.trim();
            					String tName = "";
							
								// Vector.contains uses equals, so this exclusion is
								// case-sensitive, unlike the include matching below.
								if (excludedTasks.contains(taskkey)){
									ht_vcAllStartedTasks.remove(taskkey);
									continue;
								}

								// Example: with include [Clone] and exclude [none], a started task
								// named Deploy that is listed for this group is dropped, while
								// Clone is spared here and claimed by the named-entry check.
								if (excludedTasks.contains("none")&& !(includedTasks.contains(taskkey)||includedTasks.contains("all"))){
            					Vector vctaskNameVect = new Vector();
            					if (ht_taskEvent != null && ht_taskEvent.containsKey(filterName)){
            						vctaskNameVect = (Vector) ht_taskEvent.get(filterName);
            					}
            					if (vctaskNameVect != null && vctaskNameVect.size() > 0){
            						boolean isFound = false;
									int vcTaskSize = vctaskNameVect.size();
            						for (int z = 0; z < vcTaskSize; z++){ 
            							tName = (String) vctaskNameVect.get(z);
            							if (tName.equalsIgnoreCase(taskkey)){
            								ht_vcAllStartedTasks.remove(taskkey);
            								isFound = true;
            								break;
            							}
            						}
            						if (isFound){
            							continue;
            						}
            					}								
								}								
								// An include entry of all claims every task that the task types
								// table lists for this group; with no such list nothing is claimed
								// here and the task stays for later entries or Others.
								if (taskName.equalsIgnoreCase("all")){
            					Vector vctaskNameVect = new Vector();
            					if (ht_taskEvent != null && ht_taskEvent.containsKey(filterName)){
            						vctaskNameVect = (Vector) ht_taskEvent.get(filterName);
            					}
            					if (vctaskNameVect != null && vctaskNameVect.size() > 0){
            						boolean isFound = false;
									int vcTaskSize = vctaskNameVect.size();
            						for (int z = 0; z < vcTaskSize; z++){ 
            							tName = (String) vctaskNameVect.get(z);
            							if (tName.equalsIgnoreCase(taskkey)){
            								// The task's HashMap is merged into both the group's
            								// started table and its union table, so task keys from
            								// different task names are pooled; a repeated key
            								// keeps the last value put.
            								HashMap hm_taskDets = (HashMap) ht_vcAllStartedTasks.get(taskkey);
            								if (hm_taskDets != null){
            									ht_startedTaskDetails.putAll(hm_taskDets);
            									ht_AllTaskDetails.putAll(hm_taskDets);
            								}
            								ht_vcAllStartedTasks.remove(taskkey);
            								isFound = true;
            								break;
            							}
            						}
            						if (isFound){
            							continue;
            						}
            					}
								} else {
								// A named include entry claims only the task with that name,
								// ignoring case.
								if (taskkey.equalsIgnoreCase(taskName)){
            						HashMap hm_taskDets = (HashMap) ht_vcAllStartedTasks.get(taskkey);
            						if (hm_taskDets != null){
            							ht_startedTaskDetails.putAll(hm_taskDets);
            							ht_AllTaskDetails.putAll(hm_taskDets);
            						}
            						ht_vcAllStartedTasks.remove(taskkey);
								}
								}
							}
						}

						// Completed tasks pass through the same checks, filling the group's
						// completed and union tables; started and completed records are not linked
						// to each other, they only meet the same rules.
						if (ht_vcAllCompletedTasks != null && ht_vcAllCompletedTasks.size() > 0){
							Enumeration nm = ht_vcAllCompletedTasks.keys();
            				while(nm.hasMoreElements()){
								String taskkey = (String) nm.nextElement();
								taskkey = taskkey.trim();
            					String tName = "";
								if (excludedTasks.contains(taskkey)){
									ht_vcAllCompletedTasks.remove(taskkey);
									continue;
								}
								if (excludedTasks.contains("none") && !(includedTasks.contains(taskkey)||includedTasks.contains("all"))){
            					Vector vctaskNameVect = new Vector();
            					if (ht_taskEvent != null && ht_taskEvent.containsKey(filterName)){
            						vctaskNameVect = (Vector) ht_taskEvent.get(filterName);
            					}
            					if (vctaskNameVect != null && vctaskNameVect.size() > 0){
            						boolean isFound = false;
									int vcTaskSize = vctaskNameVect.size();
            						for (int m = 0; m < vcTaskSize; m++){ 
            							tName = (String) vctaskNameVect.get(m);
            							if (tName.equalsIgnoreCase(taskkey)){
            								ht_vcAllCompletedTasks.remove(taskkey);
            								isFound = true;
            								break;
            							}
            						}
            						if (isFound){
            							continue;
            						}
            					}
								}
								if (taskName.equalsIgnoreCase("all")){
            					Vector vctaskNameVect = new Vector();
            					if (ht_taskEvent != null && ht_taskEvent.containsKey(filterName)){
            						vctaskNameVect = (Vector) ht_taskEvent.get(filterName);
            					}
            					if (vctaskNameVect != null && vctaskNameVect.size() > 0){
            						boolean isFound = false;
									int vcTaskSize = vctaskNameVect.size();
            						for (int m = 0; m < vcTaskSize; m++){ 
            							tName = (String) vctaskNameVect.get(m);
            							if (tName.equalsIgnoreCase(taskkey)){
            								HashMap hm_taskDets = (HashMap) ht_vcAllCompletedTasks.get(taskkey);
            								if (hm_taskDets != null){
            									// A task key present in both started and completed
            									// keeps in the union table the completed detail
            									// table, because this pass runs after the started
            									// one and putAll overwrites.
            									ht_completedTaskDetails.putAll(hm_taskDets);
            									ht_AllTaskDetails.putAll(hm_taskDets);
            								}
            								ht_vcAllCompletedTasks.remove(taskkey);
            								isFound = true;
            								break;
            							}
            						}
            						if (isFound){
            							continue;
            						}
            					} 
								} else {
								if (taskkey.equalsIgnoreCase(taskName)){
            						HashMap hm_taskDets = (HashMap) ht_vcAllCompletedTasks.get(taskkey);
            						if (hm_taskDets != null){
            							ht_completedTaskDetails.putAll(hm_taskDets);
            							ht_AllTaskDetails.putAll(hm_taskDets);
            						}
            						ht_vcAllCompletedTasks.remove(taskkey);
								}
								}
							}
						}
					} //else inner
				} // close for
			} // if related to included tasks
			// The three tables are stored even when empty, so every configured group still gets a
			// row later.
			Vector vc_allDetailTasks = new Vector();
			vc_allDetailTasks.add(ht_startedTaskDetails);
			vc_allDetailTasks.add(ht_completedTaskDetails);
			vc_allDetailTasks.add(ht_AllTaskDetails);
			ht_vcTaskFilterDetails.put(filterName, vc_allDetailTasks);
		}
	}

	// Others is created whenever either source table exists, even if nothing is left in it; it
	// then reports zeros apart from any outstanding count.
	boolean isCreateOtherCatergory = (ht_vcAllStartedTasks != null || ht_vcAllCompletedTasks != null);
	Hashtable ht_otherTasksCompletedTasks = new Hashtable();
	Hashtable ht_otherTasksStartedTasks = new Hashtable();
	Hashtable ht_otherTasksAllTasks = new Hashtable();
	//create measures from tasks Other than that specified in .ini file
	if (ht_vcAllStartedTasks != null && ht_vcAllStartedTasks.size() > 0){
		// Tasks left unclaimed and not dropped are pooled into Others the same way a group is
		// filled.
		Enumeration nums = ht_vcAllStartedTasks.keys();
		while(nums.hasMoreElements()){
			String taskName = (String) nums.nextElement();
			HashMap hm_taskDet = (HashMap) ht_vcAllStartedTasks.get(taskName);
			if (hm_taskDet != null){
				ht_otherTasksStartedTasks.putAll(hm_taskDet);
				ht_otherTasksAllTasks.putAll(hm_taskDet);
			}
		}
	} // 1st if

	if (ht_vcAllCompletedTasks != null && ht_vcAllCompletedTasks.size() > 0){
		Enumeration nums = ht_vcAllCompletedTasks.keys();
		while(nums.hasMoreElements()){
			String taskName = (String) nums.nextElement();
			HashMap hm_taskDet = (HashMap) ht_vcAllCompletedTasks.get(taskName);
			if (hm_taskDet != null){
				// As in the groups, a key in both started and completed keeps its completed
				// details in the union table because this loop runs second.
				ht_otherTasksCompletedTasks.putAll(hm_taskDet);
				ht_otherTasksAllTasks.putAll(hm_taskDet);
			}
		}
	}// 1st if

	if (isCreateOtherCatergory){
		// Others shares the map with configured groups, so a configured group named Others is
		// replaced here.
		String toCreate = "Others";
		Vector vc_allTasks = new Vector();
		vc_allTasks.add(ht_otherTasksStartedTasks);
		vc_allTasks.add(ht_otherTasksCompletedTasks);
		vc_allTasks.add(ht_otherTasksAllTasks);
		ht_vcTaskFilterDetails.put(toCreate,vc_allTasks);
	} // 2nd if

	// no task groups at all: report zero values, keeping the outstanding task counts
	if (ht_vcTaskFilterDetails == null || ht_vcTaskFilterDetails.size() == 0){
		if (ht_filteredTypeDets != null && ht_filteredTypeDets.size() > 0){
			Enumeration nums = ht_filteredTypeDets.keys();
			while(nums.hasMoreElements()){
				double startedTasks = 0;
				double completedTasks = 0;
				double successTasks = 0;
				double failTasks = 0;
				double successRate = 0;
				double averageTime = 0;
				double longestTimeTaken = 0;
				double outstandTasks = 0;
				ArrayList data = new ArrayList();
				data.add(new Double(startedTasks));
				data.add(new Double(completedTasks));
				data.add(new Double(successTasks));
				data.add(new Double(failTasks));
				data.add(new Double(successRate));
				data.add(new Double(averageTime));
				data.add(new Double(longestTimeTaken));
				data.add(new Double(outstandTasks));
	
				String filterName = (String) nums.nextElement();
				//add this filter name (constitutent/tasktype ) as new measure
				if (ht_OutStandingTasks != null && ht_OutStandingTasks.containsKey(filterName))
				{
					// check whether previous outstanding tasks are still running or not
					Hashtable outst_old = (Hashtable) ht_OutStandingTasks.get(filterName);
					// getCurrentOutstandingTasks prunes the stored table in place, so timed-out
					// entries also leave ht_OutStandingTasks; only index 7, the outstanding count,
					// is then changed in the row.
					outst_old = getCurrentOutstandingTasks(outst_old);
					if (outst_old != null && outst_old.size() > 0){
						outstandTasks = outst_old.size();
						data.set(7, new Double(outstandTasks));
					}
				}
				addNewMeasure(filterName,data);
			}
		}
		if (isToShowAllTasks){
			double startedTasks = 0;
			double completedTasks = 0;
			double successTasks = 0;
			double failTasks = 0;
			double successRate = 0;
			double averageTime = 0;
			double longestTimeTaken = 0;
			double outstandTasks = 0;

			ArrayList arrList = new ArrayList();
			arrList.add(new Double(startedTasks));
			arrList.add(new Double(completedTasks));
			arrList.add(new Double(successTasks));
			arrList.add(new Double(failTasks));
			arrList.add(new Double(successRate));
			arrList.add(new Double(averageTime));
			arrList.add(new Double(longestTimeTaken));
			arrList.add(new Double(outstandTasks));

			//Get outstanding tasks for the "All" category
			if (ht_OutStandingTasks != null && ht_OutStandingTasks.containsKey("All"))
			{
				// check whether previous outstanding tasks are still running or not
				Hashtable outst_old = (Hashtable) ht_OutStandingTasks.get("All");
				outst_old = getCurrentOutstandingTasks(outst_old);
				if (outst_old != null && outst_old.size() > 0){
					outstandTasks = outst_old.size();
					arrList.set(7, new Double(outstandTasks));
				}
			}
			// Returning here skips the per-group pass below, so the success and failure detail
			// tables stay empty for this run.
			addNewMeasure("All",arrList);
		}
		return;
	}
	// code for different measurements 
	Enumeration eNums = ht_vcTaskFilterDetails.keys();
	double allTasksStartTasks = 0;
	double allTasksCompletedTasks = 0;
	double allTasksSuccessTasks = 0;
	double allTasksFailTasks = 0;
	double allTasksSuccessRate = 0;
	double allTasksAverageTime = 0;
	double allTasksLongestTimeTaken = 0;
	double allTasksOutstandTasks = 0;

	while(eNums.hasMoreElements()){
		String filterName = (String) eNums.nextElement();
		// -5 marks a value not computed; it is reported as is when a group's entry lacks its three
		// tables, and every >= 0 check below keeps such values out of the totals.
		double startedTasks = -5;
		double completedTasks = -5;
		double successTasks = - 5;
		double failTasks = -5;
		double successRate = -5;
		double averageTime = -5;
		double longestTimeTaken = -5;
		double outstandTasks = -5;
		Hashtable ht_succAllTasksDets = new Hashtable();
		Hashtable ht_failAllTasksDets = new Hashtable();

		Vector vc_allDetails = (Vector) ht_vcTaskFilterDetails.get(filterName);
		if (vc_allDetails != null && vc_allDetails.size() >= 3){
			Hashtable  startedtasks = (Hashtable) vc_allDetails.get(0);
			Hashtable  completedtasks = (Hashtable) vc_allDetails.get(1);
			Hashtable  Alltasks = (Hashtable) vc_allDetails.get(2);

			outstandTasks = 0;
			// A group with no task details reports zeros except the outstanding count left from
			// earlier runs after pruning; that count is added to the totals even when the All row
			// is off, while the other totals and the detail tables are not touched for this group.
			if (Alltasks == null || Alltasks.size() == 0){
				double startTasks = 0;
				double compTasks = 0;
				double succTasks = 0;
				double failTasks1 = 0;
				double succRate = 0;
				double averageTim = 0;
				double longestTim = 0;
				double oustandTasks = 0;
				
				//................... code for no task details goes here...........
				if (ht_OutStandingTasks != null && ht_OutStandingTasks.containsKey(filterName))
				{
					// check whether previous outstanding tasks are still running or not
					Hashtable outst_old = (Hashtable) ht_OutStandingTasks.get(filterName);
					outst_old = getCurrentOutstandingTasks(outst_old);
					if (outst_old != null && outst_old.size() > 0){
						oustandTasks = outst_old.size();
					}
					if (oustandTasks >= 0){
						allTasksOutstandTasks = allTasksOutstandTasks + oustandTasks;
					}
				}
				ArrayList data = new ArrayList();
				data.add(new Double(startTasks));
				data.add(new Double(compTasks));
				data.add(new Double(succTasks));
				data.add(new Double(failTasks1));
				data.add(new Double(succRate));
				data.add(new Double(averageTim));
				data.add(new Double(longestTim));
				data.add(new Double(oustandTasks));

				addNewMeasure(filterName,data);


				continue;
			} // if related no tasks found.

			//find the started and completed tasks list and depending upon that find the outstanding tasks

			if (startedtasks != null && startedtasks.size() > 0){
				// The count is the number of task-key entries in the group's started table, not
				// the number of task names.
				startedTasks = startedtasks.size();
				Enumeration en = startedtasks.keys();
				while(en.hasMoreElements()){
					String taskKey = (String) en.nextElement();
					// A started key missing from the completed table counts as outstanding, and
					// its timestamp is reset to now on every run it is seen, so its timeout runs
					// from the latest run in which it was still only started.
					if (taskKey != null && !(completedtasks != null && completedtasks.containsKey(taskKey))){
						// task not completed yet: record it as outstanding
						Hashtable hm_started = (Hashtable) startedtasks.get(taskKey);
            			// ht_OutStandingTasks is created in the constructor, so it is not null
            			// here; the group's inner table is created on first use and stored back.
            			Hashtable ht_out = (Hashtable) ht_OutStandingTasks.get(filterName);
            			if (ht_out == null){
                    		ht_out = new Hashtable();
            			}
						ht_outstandingTasksUpdatedTime.put(taskKey, new Long(System.currentTimeMillis()));

                    	ht_out.put(taskKey,hm_started);
                    	ht_OutStandingTasks.put(filterName,ht_out);
					} //outer if
				} // while
			}else { //inneres if
				startedTasks = 0;
			}
			
			if (completedtasks != null && completedtasks.size() > 0){
				completedTasks = completedtasks.size();
				// Any outstanding entry whose key appears in this run's completed table is removed
				// along with its timestamp; Hashtable key enumerations are not fail-fast, so
				// removing during the walk does not throw.
				if (ht_OutStandingTasks != null) {
					Hashtable hm_out = (Hashtable) ht_OutStandingTasks.get(filterName);
					if (hm_out != null && hm_out.size() > 0){
						Enumeration outNm = hm_out.keys();
						while(outNm.hasMoreElements()){
							String taskKey = (String) outNm.nextElement();
							if (completedtasks.containsKey(taskKey)){
								if (ht_outstandingTasksUpdatedTime.containsKey(taskKey)){
									ht_outstandingTasksUpdatedTime.remove(taskKey);
								}
								hm_out.remove(taskKey);
								ht_OutStandingTasks.put(filterName, hm_out);
							}
						}//inner while
					}//inner if
				}
			} else {
				completedTasks = 0;
			}
			// Example: with the default 1,800,000 ms timeout, an entry last stamped 31 minutes ago
			// is pruned and not counted, while one stamped 10 minutes ago is counted; entries
			// stamped in this run always remain.
			if (ht_OutStandingTasks != null && ht_OutStandingTasks.containsKey(filterName))
			{
				// check whether previous outstanding tasks are still running or not
				Hashtable outst_old = (Hashtable) ht_OutStandingTasks.get(filterName);
				outst_old = getCurrentOutstandingTasks(outst_old);
				if (outst_old != null && outst_old.size() > 0){
					outstandTasks = outst_old.size();
				}
			} else {
				outstandTasks = 0;
			}

			if (Alltasks != null && Alltasks.size() > 0){
						
				averageTime = 0;
				longestTimeTaken = 0;
				successTasks = 0;
				failTasks = 0;
				//find success and failure tasks details
				Enumeration en = Alltasks.keys();
				while(en.hasMoreElements()){ 
					String taskKey = (String) en.nextElement();
					Hashtable taskdata = (Hashtable) Alltasks.get(taskKey);
					if (taskdata != null){
						// find status of these task Success or Error
						String state = (String) taskdata.get("State");
						if (state != null){
							// States other than error or success, or a missing State, count toward
							// neither, so success plus fail can be less than the union size.
							if (state.equalsIgnoreCase("error")){
								failTasks = failTasks + 1;
								ht_failAllTasksDets.put(taskKey, taskdata);
							} else if (state.equalsIgnoreCase("success")){
									successTasks = successTasks + 1;
									ht_succAllTasksDets.put(taskKey, taskdata);
							}
						}
						// calculate longest taken time and average time from start date and completed date
						Date STARTDATE = (Date) taskdata.get("StartDate");
						long startTime = -1;
						if (STARTDATE != null){
							startTime = STARTDATE.getTime();
						}
						Date Enddate = (Date) taskdata.get("CompletedDate");
						long endTime = -1;
						if (Enddate != null){
							endTime = Enddate.getTime();
						}
						
						// Only tasks with both dates after the epoch are timed; a negative
						// difference is left out of the sums, and it never becomes the longest
						// because that starts at 0.
						if (startTime > 0 && endTime > 0){
							long diff = endTime - startTime;
								if (diff >= 0){
								averageTime = averageTime + diff;
								allTasksAverageTime = allTasksAverageTime + diff;
							}
							if (diff > longestTimeTaken){
								longestTimeTaken = diff;
							}
							if (diff > allTasksLongestTimeTaken){
								allTasksLongestTimeTaken = diff;
							}
						}
					}
				}
				// The millisecond sum becomes seconds and is then divided by the completed count,
				// not by the number of timed tasks. Example: completed tasks of 4,000 ms and 6,000
				// ms give 10,000 ms, 10 s, then 10 / 2 = 5 s. With no completed tasks the summed
				// seconds are kept.
				if (averageTime >= 0){
					averageTime = averageTime / 1000;
				}
				
				if (completedTasks > 0){
					averageTime = averageTime / completedTasks;
				}

				// The value stored at index 4 is success / (fail + success) * 100; for example 1
				// error and 3 successes give 75. With neither count it stays 0.
				if (failTasks >= 0 && successTasks >= 0 && (failTasks + successTasks) > 0)
					successRate = (successTasks/ (failTasks + successTasks)) * 100;

			}

		}
		//add to all data
		if (isToShowAllTasks){
			// The -5 sentinels fail these checks, so a group without its three tables adds nothing
			// to the totals.
			if (startedTasks >= 0){
				allTasksStartTasks = allTasksStartTasks + startedTasks;
			}
			if (completedTasks >= 0){
				allTasksCompletedTasks = allTasksCompletedTasks + completedTasks;
			}
			if (successTasks >= 0){
				allTasksSuccessTasks = allTasksSuccessTasks + successTasks;
			}
			if (failTasks >= 0){
				allTasksFailTasks = allTasksFailTasks + failTasks;
			}
			if (outstandTasks >= 0){
				allTasksOutstandTasks = allTasksOutstandTasks + outstandTasks;
			}	
		}
		// Converted to seconds; round returns text that is parsed back, and a null result leaves
		// the unrounded value in place.
		if (longestTimeTaken >= 0){
			longestTimeTaken = longestTimeTaken / 1000;
		}
		String lTime = round(longestTimeTaken,4);
		if (lTime != null) {
			longestTimeTaken = Double.parseDouble(lTime); 
		}
		String aTime = round(averageTime,4);
		if (aTime != null){
			averageTime = Double.parseDouble(aTime);
		}
		
		ht_SuccessTaskDD.put(filterName,ht_succAllTasksDets); // add hashtable containing success task description to Hashtable ht_SuccessTaskDD
		ht_FailureTaskDD.put(filterName,ht_failAllTasksDets); // add hashtable containing failure task description to Hashtable ht_FailureTaskDD

		// This order must match the index positions used elsewhere, such as index 7 for the
		// outstanding count set on the zero rows above.
		ArrayList data = new ArrayList();
		data.add(new Double(startedTasks));
		data.add(new Double(completedTasks));
		data.add(new Double(successTasks));
		data.add(new Double(failTasks));
		data.add(new Double(successRate));
		data.add(new Double(averageTime));
		data.add(new Double(longestTimeTaken));
		data.add(new Double(outstandTasks));
	
		addNewMeasure(filterName,data);

	}

	//addd the final computed data to all task records
	if (isToShowAllTasks){
		
		// The All average divides the summed non-negative durations of every group by the total
		// completed count. Example: group A with 10 s over 2 completed and group B with 30 s over
		// 3 completed give 40 / 5 = 8 s, not the mean of the group averages 5 and 10.
		if (allTasksAverageTime >= 0){
			allTasksAverageTime = allTasksAverageTime / 1000;
		}
		if (allTasksCompletedTasks > 0){
			allTasksAverageTime = allTasksAverageTime / allTasksCompletedTasks;
		}
		// The same success-share formula is applied to the totals.
		if (allTasksFailTasks >= 0 && allTasksSuccessTasks >= 0 && (allTasksFailTasks + allTasksSuccessTasks) > 0)
			allTasksSuccessRate = (allTasksSuccessTasks/ (allTasksFailTasks + allTasksSuccessTasks)) * 100;
		// The All longest is the largest single duration seen in any group, converted to seconds.
		if (allTasksLongestTimeTaken >= 0){
			allTasksLongestTimeTaken = allTasksLongestTimeTaken / 1000;
		}
		String lTime = round(allTasksLongestTimeTaken,4);
		if (lTime != null) {
			allTasksLongestTimeTaken = Double.parseDouble(lTime); 
		}
		String aTime = round(allTasksAverageTime,4);
		if (aTime != null) {
			allTasksAverageTime = Double.parseDouble(aTime); 
		}


		ArrayList arrList = new ArrayList();
			arrList.add(new Double(allTasksStartTasks));
			arrList.add(new Double(allTasksCompletedTasks));
			arrList.add(new Double(allTasksSuccessTasks));
			arrList.add(new Double(allTasksFailTasks));
			arrList.add(new Double(allTasksSuccessRate));
			arrList.add(new Double(allTasksAverageTime));
			arrList.add(new Double(allTasksLongestTimeTaken));
			arrList.add(new Double(allTasksOutstandTasks));
		addNewMeasure("All",arrList);
	}
} 

/**
 * Removes from the given table, in place, every task whose stamp in ht_outstandingTasksUpdatedTime
 * is at least outstandTaskMaxTime old, clearing that stamp too, and returns the same table. Tasks
 * with no stamp are never removed, a null or empty table comes back unchanged, and nothing is
 * pruned while the stamp table is empty.
 */
public Hashtable getCurrentOutstandingTasks(Hashtable outst_old){

	if( outst_old != null && outst_old.size() != 0 ){
			if (ht_outstandingTasksUpdatedTime != null && ht_outstandingTasksUpdatedTime.size() != 0){
					Enumeration nm = outst_old.keys();
					while(nm.hasMoreElements()){
						String optIndex = (String) nm.nextElement();
						if (optIndex != null){
							if (ht_outstandingTasksUpdatedTime.containsKey(optIndex)){
								Long opStartTimeObj = (Long) ht_outstandingTasksUpdatedTime.get(optIndex);
								if (opStartTimeObj != null){
									long opStartTime = opStartTimeObj.longValue();
									//check whether more than outTask time  milliseconds has passed or not
									long timeDiff = System.currentTimeMillis() - opStartTime;
	                            	// Equality counts as timed out: with a 1,800,000 ms limit, an
	                            	// age of exactly 1,800,000 ms removes the task.
	                            	if (timeDiff >= outstandTaskMaxTime)
	                            	{
										//timedout remove item
										outst_old.remove(optIndex);
										ht_outstandingTasksUpdatedTime.remove(optIndex);
	                            	}
								}
							}
						}		
					}
			}
	}
	return outst_old;
}	

	
  /**
   * Builds the test from the command-line parameters and runs a single measurement pass.
   */
  public static void main(String[] args)
  {
    VCTaskEvtTest test = new VCTaskEvtTest(args);
    test.computeMeasures(new Hashtable());
  }
}
