/*
 * Counts Veeam jobs by status on each poll and tracks changes between polls. computeMeasures reads
 * the per-job property tables from VeeamBackupTestBaseHash after collectMetrics and tallies
 * statuses. It compares success and failure names with those kept from the previous poll and times
 * in-progress jobs against a minutes threshold. It also averages size and duration over the
 * success count. The prev_* tables and the first-time flags persist across calls, so results
 * depend on call order; the public *_dd tables are rebuilt on each call for the detail rows.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class VeeamJobSumDetTest extends VeeamBackupTestBase {

	public Hashtable fail_DD = new Hashtable();
	/**
	 * Minutes an in-progress job must exceed to count as long running.
	 */
	private long time_duration = 30;
	/**
	 * While a flag is true, its poll only seeds the matching previous table, so that poll yields
	 * no newly successful, newly failed or long-running counts.
	 */
	private boolean isFailFirstTime = true;
	private boolean isInprogFirstTime = true;
	private boolean isSuccFirstTime = true;

	private Hashtable prev_succ_jobs = new Hashtable();
	private Hashtable curr_succ_jobs = new Hashtable();
	public Hashtable newly_succ_jobs_dd = new Hashtable();

	private Hashtable prev_failed_jobs = new Hashtable();
	private Hashtable cur_failed_jobs = new Hashtable();
	public Hashtable newlyFiled_dd = new Hashtable();

	private Hashtable prev_inProg_jobs = new Hashtable();
	/**
	 * Millisecond time at which each in-progress job was first recorded; long-running checks
	 * measure from this point.
	 */
	private Hashtable prev_inProg_time = new Hashtable();
	public Hashtable long_runing_jobs_dd = new Hashtable();

	public VeeamJobSumDetTest(String[] persInfo) {
		super(persInfo);

		// threshold in minutes after which an in-progress job counts as long running
		String temp = getValueForParam("In_progress_jobs_duration");
		// A blank, "none" or "null" value keeps the 30-minute default, and an unparsable value
		// also falls back to 30.
		if(temp != null){
			if(temp.trim().length() > 0){
				if(!temp.equalsIgnoreCase("none") && !temp.equalsIgnoreCase("null")){
					try{
						time_duration = Long.parseLong(temp.trim());
					}catch(Exception e){
						e.printStackTrace();
						time_duration = 30;
					}
				}
			}
		}	
		setMeasureCount(measureCount);
	}
	/**
	 * Replaces only the four public detail tables; the previous-poll tables and the flags are
	 * kept.
	 */
	public void freeTest() {
		fail_DD  = new Hashtable();
		newly_succ_jobs_dd = new Hashtable();
		newlyFiled_dd = new Hashtable();
		long_runing_jobs_dd = new Hashtable();
	}

	public void computeMeasures(Hashtable hs) {
		double totalJob 		= 0;
		double failedJob 		= 0;
		double pendingJob 		= 0;
		double inprogJob 		= 0;
		double warningJob 		= 0;
		double newlySuccessfulJob = 0;
		double newlyFailedJob 	= 0;
		double longinProgJob 	= 0;
		// -5 is reported when no average can be computed.
		double avgBackupSize 	= -5;
		double avgDuration 		= -5;

		fail_DD = new Hashtable();
		newly_succ_jobs_dd = new Hashtable();
		newlyFiled_dd = new Hashtable();
		long_runing_jobs_dd = new Hashtable();
		Hashtable cur_inProg_jobs = new Hashtable();

		try{

			collectMetrics();
			Hashtable jobsHash = (Hashtable)VeeamBackupTestBaseHash.get(reportingName+":VJobStatusDetails");
			// Returning here skips the flag and baseline updates and adds no measures for this
			// poll.
			if(jobsHash==null || jobsHash.size() == 0){
				return;
			}

			double totSize = 0;
			double totDauration = 0;
			double succJobcount = 0;

			Enumeration enum1  = jobsHash.keys();
			String jobName=null;
			while(enum1.hasMoreElements()){
				jobName = (String)enum1.nextElement();
				if(jobName!=null && jobName.trim().length()!=0){
					jobName = jobName.trim();
					 
					Hashtable jobProps = (Hashtable)jobsHash.get(jobName);
					if(jobProps == null || jobProps.size()==0){
						continue;
					}					
					// Status matching ignores case; any status other than the five tested is
					// counted only in totalJob.
					if(jobProps.containsKey("Status")){						
						
						{
							totalJob++;
							String status = (String)jobProps.get("Status");
							if(status.equalsIgnoreCase("Success")){
								succJobcount++;
								// On the first poll successes only seed prev_succ_jobs; on later
								// polls a name absent from it counts as newly successful.
								if(isSuccFirstTime){
									prev_succ_jobs.put(jobName,jobProps);
								}else if(!isSuccFirstTime && !prev_succ_jobs.containsKey(jobName)){
									newlySuccessfulJob++;
									newly_succ_jobs_dd.put(jobName,jobProps);
									curr_succ_jobs.put(jobName, jobProps);
								}else{
									curr_succ_jobs.put(jobName, jobProps);
								}
							}
							else if(status.equalsIgnoreCase("Failed")){
								failedJob++;
								fail_DD.put(jobName, jobProps);

								if(isFailFirstTime){
									prev_failed_jobs.put(jobName,jobProps);
								}else if(!isFailFirstTime && !prev_failed_jobs.containsKey(jobName)){
									newlyFailedJob++;
									newlyFiled_dd.put(jobName,jobProps);
									cur_failed_jobs.put(jobName, jobProps);
								}else{
									cur_failed_jobs.put(jobName, jobProps);
								}
							}
							else if(status.equalsIgnoreCase("Pending")){
								pendingJob++;
							}
							else if(status.equalsIgnoreCase("Inprogess")){
								inprogJob++;
								
								// Jobs seen on the first poll, or first seen later, get a start
								// time. Only jobs already in prev_inProg_jobs are checked against
								// the threshold. For example, a job checked 31 minutes after its
								// start time gives difMins 31, which exceeds the default of 30, so
								// it counts as long running. Minutes are truncated by integer
								// division.
								if(isInprogFirstTime){
									prev_inProg_jobs.put(jobName, jobProps);
									prev_inProg_time.put(jobName, new Long(System.currentTimeMillis()));
								}else if(!isInprogFirstTime && prev_inProg_jobs.containsKey(jobName)){
									cur_inProg_jobs.put(jobName, jobProps);
									Long temp = (Long)prev_inProg_time.get(jobName);
									if(temp != null){
										long diff = System.currentTimeMillis() - temp.longValue();
										long difMins = diff / (1000 * 60);
										if(difMins > time_duration){
											longinProgJob++;
											long_runing_jobs_dd.put(jobName, jobProps);
										}
									}
								}else{
									cur_inProg_jobs.put(jobName, jobProps);
									prev_inProg_jobs.put(jobName, jobProps);
									prev_inProg_time.put(jobName, new Long(System.currentTimeMillis()));
								}
							}
							else if(status.equalsIgnoreCase("Warning")){
								warningJob++;
							}							
						}
					}

					// Size and Duration are summed over every job that carries them, whatever its
					// status.
					if(jobProps.containsKey("Size")){
						String value = (String)jobProps.get("Size");
						if(value != null && value.trim().length() > 0){
							totSize = totSize + EgLangInfo.getDoubleValue(value.trim());
						}
					}

					if(jobProps.containsKey("Duration")){
						String dur = (String)jobProps.get("Duration");
						if(dur != null && dur.trim().length() > 0){
							dur = dur.trim();
							double durationInMins = 0;
							// we get the duration value in hh:mi:ss format
							try{
								StringTokenizer timeTk = new StringTokenizer(dur,":");
								if(timeTk.countTokens() == 3){
									double hrs = EgLangInfo.getDoubleValue(timeTk.nextToken().trim());
									double mins = EgLangInfo.getDoubleValue(timeTk.nextToken().trim());
									double secs = EgLangInfo.getDoubleValue(timeTk.nextToken().trim());
									durationInMins = ((hrs * 60 * 60) + (mins * 60) + secs) / 60;
									durationInMins = EgLangInfo.getDoubleValue(round(durationInMins,2).trim());
								}
							}catch(Exception e){
								durationInMins = 0;
							}
							totDauration = totDauration + durationInMins;
						}
					}					
				}
			}		
			// Each average needs a positive total and at least one success; otherwise it stays -5.
			if(totSize > 0 && succJobcount > 0)
				avgBackupSize = EgLangInfo.getDoubleValue(round(totSize / succJobcount, 2).trim());
			if(totDauration > 0 && succJobcount > 0)
				avgDuration = EgLangInfo.getDoubleValue(round(totDauration / succJobcount,2).trim());

			// This poll's successes become the baseline for the next poll; if there were none, the
			// baseline is emptied.
			if(!isSuccFirstTime && (curr_succ_jobs != null && curr_succ_jobs.size() > 0)){
				prev_succ_jobs = new Hashtable();
				prev_succ_jobs = curr_succ_jobs;
				curr_succ_jobs = new Hashtable();
			}else if(!isSuccFirstTime && (curr_succ_jobs == null || curr_succ_jobs.size() == 0) && 
					(prev_succ_jobs != null && prev_succ_jobs.size() > 0)){
				prev_succ_jobs = new Hashtable();
				curr_succ_jobs = new Hashtable();
			}

			if(isSuccFirstTime){
			}
			isSuccFirstTime = false; 
			// Failed jobs follow the same baseline rule as successes.
			if(!isFailFirstTime && (cur_failed_jobs != null && cur_failed_jobs.size() > 0)){
				prev_failed_jobs = new Hashtable();
				prev_failed_jobs = cur_failed_jobs;
				cur_failed_jobs = new Hashtable();
			}else if(!isFailFirstTime && (cur_failed_jobs == null || cur_failed_jobs.size() == 0) && (prev_failed_jobs != null && prev_failed_jobs.size() > 0)){
				prev_failed_jobs = new Hashtable();
				cur_failed_jobs = new Hashtable();
			}
			if(isFailFirstTime){
				isFailFirstTime = false;
			}

			// Jobs no longer in progress leave prev_inProg_jobs, and the table is emptied when no
			// job is in progress.
			if(!isInprogFirstTime && (prev_inProg_jobs != null && prev_inProg_jobs.size() > 0)){
				if(cur_inProg_jobs == null || cur_inProg_jobs.size() == 0){
					prev_inProg_jobs = new Hashtable();
				}else{
						clearPreviousHash(cur_inProg_jobs);					
				}
			}

			// The in-progress flag clears only once some job has been recorded as in progress.
			if(isInprogFirstTime && (prev_inProg_jobs != null && prev_inProg_jobs.size() > 0)){
				isInprogFirstTime = false;				
			}
			// Measures are added in the order total, success, failed, pending, in progress,
			// warning, newly successful, newly failed, long running, average size, average
			// duration.
			ArrayList temp = new ArrayList();
			temp.add(new Double(totalJob));
			temp.add(new Double(succJobcount));
			temp.add(new Double(failedJob));
			temp.add(new Double(pendingJob));
			temp.add(new Double(inprogJob));
			temp.add(new Double(warningJob));
			temp.add(new Double(newlySuccessfulJob));
			temp.add(new Double(newlyFailedJob));
			temp.add(new Double(longinProgJob));
			temp.add(new Double(avgBackupSize));
			temp.add(new Double(avgDuration));
			this.addNewMeasure(temp);


		}
		catch(Exception e){
			String err = EgInstallInfo.getStackTraceAsString(e);
			this.logToErrorFile("ERROR", entity, err);
			return;	
		}		
	}
	// drops jobs from the previous in-progress list that are no longer in progress
	private void clearPreviousHash(Hashtable currentHash){	

		// Removes from prev_inProg_jobs each trimmed name that is not in currentHash;
		// prev_inProg_time entries are left untouched.
		try{

			String jobName = null;
			Enumeration keys = prev_inProg_jobs.keys();
			while(keys.hasMoreElements()){
				jobName = (String)keys.nextElement();
				if(jobName != null && jobName.trim().length() != 0){
					jobName = jobName.trim();
					if(!currentHash.containsKey(jobName)){
						prev_inProg_jobs.remove(jobName);
					}
				}	
			}		
		}catch(Exception e){
			String err = EgInstallInfo.getStackTraceAsString(e);
			this.logToErrorFile("ERROR", entity, err);
			return;	
		}
	}
}
