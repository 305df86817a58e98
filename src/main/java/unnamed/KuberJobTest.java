/*
 * Computes per-namespace job metrics from two JSON outputs that collectMeasures leaves in
 * measureHashTable, under keys JobsOutput: and CronJobsOutput: followed by reportingName.
 * computeMeasures first resets the run totals and both _DDHash maps. parsingJsonJobValues then
 * folds each job into a six-value list per namespace, adding to the run totals and recording
 * failed and long-running jobs as it goes. parsingJsonCronJobValues folds active cron job counts
 * into a one-value list per namespace. Each job list, with its cron count appended, goes to
 * addNewMeasure, followed by a Summary row of the seven totals, and the two public maps are read
 * by KuberJobTest_DD.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TimeZone;

public class KuberJobTest extends KubernetTestBase{

	/**
	 * Threshold in seconds: a job with an active field counts as long-running when its elapsed
	 * time exceeds it.
	 */
	private long longest_job_time = 300; // default, overridable by the Job_age_in_seconds parameter
	/**
	 * Maps a namespace to a list of "name~!~reason~!~message" strings, one for each Failed
	 * condition in the current run; it is public because KuberJobTest_DD reads it.
	 */
	public Hashtable failedJob_DDHash = new Hashtable();
	/**
	 * Maps a namespace to the names of jobs that passed the long-running check in the current run.
	 */
	public Hashtable longestJob_DDHash = new Hashtable();
	/**
	 * Run-wide totals across every namespace. They are added to while parsing and emitted as the
	 * Summary row in declaration order; computeMeasures zeroes them first.
	 */
	private double tot_completed_job = 0.0;
	private double tot_failed_job  = 0.0;
	private double tot_running_pod  = 0.0;
	private double tot_failed_pod  = 0.0;
	private double tot_succeeded_pod  = 0.0;
	private double tot_longest_job  = 0.0;
	private double tot_active_cron_job  = 0.0;
		
	public KuberJobTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		
		String longestJobSeconds = getValueForParam("Job_age_in_seconds");
		// A missing or blank value keeps 300. A value that Long.parseLong rejects, such as 5m,
		// resets it to 300, while any parsable number, including zero or a negative, is taken as
		// is.
		if(longestJobSeconds != null && longestJobSeconds.trim().length() > 0){
			longestJobSeconds = longestJobSeconds.trim();
			long job = 0;
			try {
				job = Long.parseLong(longestJobSeconds);
				longest_job_time = job;
			} catch (Exception ex) {
				longest_job_time = 300; //default
			}	
		}
		
	}
	@Override
	public void freeTest(){
		// Replaces the maps KuberJobTest_DD reads, so their entries from the last run are dropped.
		failedJob_DDHash = new Hashtable();
		longestJob_DDHash = new Hashtable();
	}

	@Override
	public void computeMeasures(Hashtable params){
		// Reset at the start of every run, since the parsers only ever add to these maps and
		// totals.
		failedJob_DDHash = new Hashtable();
		longestJob_DDHash = new Hashtable();
		tot_completed_job = 0.0;
		tot_failed_job  = 0.0;
		tot_running_pod  = 0.0;
		tot_failed_pod  = 0.0;
		tot_succeeded_pod  = 0.0;
		tot_longest_job  = 0.0;
		tot_active_cron_job  = 0.0;
		try {
			Hashtable jobHash = new Hashtable();
			Hashtable cronJobHash = new Hashtable();
			collectMeasures();
			// Stops without reporting any measure when neither output is present; one of the two
			// is enough to continue.
			if (measureHashTable == null || measureHashTable.size() == 0 || (!measureHashTable.containsKey("JobsOutput:"+reportingName) && !measureHashTable.containsKey("CronJobsOutput:"+reportingName))) {
				System.out.println("["+KuberJobTest.class.getSimpleName()+"] measureHashTable is null so it will return !!!");
				return;
			}

			String jobOutput = (String) measureHashTable.get("JobsOutput:"+reportingName);
			String cronJobOutput = (String) measureHashTable.get("CronJobsOutput:"+reportingName);
			if(jobOutput != null && jobOutput.trim().length() > 0){
				jobOutput = jobOutput.trim();
				jobHash = parsingJsonJobValues(jobOutput);
			}
			if(cronJobOutput != null && cronJobOutput.trim().length() > 0){
				cronJobOutput = cronJobOutput.trim();
				cronJobHash = parsingJsonCronJobValues(cronJobOutput);
			}			
			// A run with cron jobs but no job rows ends here, so no Summary row is reported
			// either.
			if (jobHash == null || jobHash.size() == 0) {
				System.out.println("["+KuberJobTest.class.getSimpleName()+"] jobHash is null so test is not running.");
				return;
			}

			for (Enumeration uids = jobHash.keys(); uids.hasMoreElements();) {
				String ns = (String)uids.nextElement();
				// Jobs whose metadata has no namespace are grouped under the empty key by
				// parsingJsonJobValues and are dropped here.
				if(ns != null && ns.trim().length() != 0){
					ns = ns.trim();					
					ArrayList measureList = (ArrayList) jobHash.get(ns);
					// The list holds completed, failed, running-pod, failed-pod, succeeded-pod and
					// long-running counts. The namespace's active cron count, or 0, is appended as
					// the seventh value, matching the Summary order. A namespace with cron jobs
					// but no jobs gets no row.
					if(measureList != null && measureList.size() >= 6){
						if(cronJobHash != null && cronJobHash.size() > 0 && cronJobHash.containsKey(ns)){	
							ArrayList cjHash = (ArrayList) cronJobHash.get(ns);
							measureList.add((Double)cjHash.get(0));
						}else{
							measureList.add(new Double(0.0));
						}
						if(isDebugOn) System.out.println("["+KuberJobTest.class.getSimpleName()+"] info ==> "+ns+" measureList ==> "+measureList);   
						addNewMeasure(ns, measureList);
					}
				}	

			}//end of for loop

			// tot_active_cron_job covers every cron job in the output, including namespaces that
			// got no row above.
			ArrayList summaryList = new ArrayList();
			summaryList.add(new Double(tot_completed_job));
			summaryList.add(new Double(tot_failed_job));
			summaryList.add(new Double(tot_running_pod));
			summaryList.add(new Double(tot_failed_pod));
			summaryList.add(new Double(tot_succeeded_pod));
			summaryList.add(new Double(tot_longest_job));
			summaryList.add(new Double(tot_active_cron_job));
			if(isDebugOn) System.out.println("["+KuberJobTest.class.getSimpleName()+"] summaryList ==> "+summaryList);
			addNewMeasure("Summary", summaryList);

		} catch (Exception ex) {
			ex.printStackTrace();

		}
	}

	/**
	 * Returns a map from namespace to six Doubles, or an empty map when the output has no items
	 * array or that array is empty. On an exception the map built so far is returned, and the
	 * totals keep whatever was added before it.
	 */
	private Hashtable parsingJsonJobValues(String jobOutput){
		Hashtable jobHash = new Hashtable();
		try {
			JsonObject jobJsonObject = getParsedJsonObject(jobOutput);
			JsonArray jsonArr = null;
			JsonObject obj = null;
			if(jobJsonObject != null && jobJsonObject.has("items")){
				jsonArr = (JsonArray) jobJsonObject.get("items");
				if (jsonArr == null || jsonArr.size() == 0) {
					if(isDebugOn) System.out.println("["+entity+"] parseJsonOut(-) Jobs jsonArr object is null. So return empty hash");
					return jobHash;
				}
			}else{
				return jobHash;
			}
			double jobs_completed_job = 0.0;
			double jobs_failed_job = 0.0;
			double jobs_running_pod = 0.0;
			double jobs_failed_pod = 0.0;
			double jobs_succeeded_pod = 0.0;
			double jobs_longest_job = 0.0;
			int objSize = jsonArr.size();	
			for (int i=0; i < objSize; i++) {
				// Per-job values are reset for each item so that one job's numbers do not carry
				// into the next.
				jobs_completed_job = 0.0;
				jobs_failed_job = 0.0;
				jobs_running_pod = 0.0;
				jobs_failed_pod = 0.0;
				jobs_succeeded_pod = 0.0;
				jobs_longest_job = 0.0;
				long startTime = 0;
				long completionTime = 0;
				String name = "";
				String namespace = "";
				obj = (JsonObject) jsonArr.get(i);
				if(obj.has("metadata")){
					JsonObject metadataObj = (JsonObject) obj.get("metadata");
					// toString on a JSON string element keeps the surrounding quotes, which is why
					// each value has the quote character removed.
					if(metadataObj.has("name")) name = replace(metadataObj.get("name").toString(),"\"","");
					if(metadataObj.has("namespace")) namespace = replace(metadataObj.get("namespace").toString(),"\"","");
				}
				if(obj.has("status")){
					JsonObject statusObj = (JsonObject) obj.get("status");
					if(statusObj.has("startTime")){
						// A missing or unparsable startTime leaves 0.
						startTime = dateFormats(replace(statusObj.get("startTime").toString(),"\"",""));
					}
					if(statusObj.has("completionTime")){
						String completionTimeStr = replace(statusObj.get("completionTime").toString(),"\"","");
						completionTime = dateFormats(completionTimeStr); 
						// A job with a completionTime is skipped entirely, before any counter is
						// touched, unless it ended within timeSinceLastTest seconds. Jobs without
						// a completionTime are always counted.
						boolean isIntervalBased = getRecentJobs(completionTimeStr);
						if(!isIntervalBased){
							continue;
						}	
					}
					if(statusObj.has("active")) {
						jobs_running_pod = getDoubleValue(replace(statusObj.get("active").toString(),"\"",""));
						// Only jobs with an active field are considered for the long-running
						// check. A job without completionTime is measured from startTime up to
						// the current time.
						long endTime = (completionTime > 0) ? completionTime : System.currentTimeMillis()/1000;
						// With the default of 300, a startTime of 1000 and an endTime of 1400 give
						// 400 > 300. The job then counts once in both the namespace and run
						// totals, and its name is added to longestJob_DDHash.
						if((endTime - startTime) > longest_job_time){
							jobs_longest_job = jobs_longest_job + 1;
							tot_longest_job = tot_longest_job + 1;
							if(longestJob_DDHash != null){
								ArrayList dataList = (ArrayList) longestJob_DDHash.get(namespace);
								if(dataList == null) {
									dataList = new ArrayList();
								}
								dataList.add(name);
								longestJob_DDHash.put(namespace, dataList);
							}
						}
					}if(statusObj.has("failed")) {
						jobs_failed_pod = getDoubleValue(replace(statusObj.get("failed").toString(),"\"",""));
					}if(statusObj.has("succeeded")) {
						jobs_succeeded_pod = getDoubleValue(replace(statusObj.get("succeeded").toString(),"\"",""));
					}if(statusObj.has("conditions")) {
						// Each condition of type Complete or Failed, compared ignoring case, adds
						// one, so a job carrying both types counts in both.
						JsonArray conditionArr = (JsonArray) statusObj.get("conditions");
						if(conditionArr != null && conditionArr.size() > 0){
							int condSize = conditionArr.size();
							for(int j=0; j<condSize; j++){
								String reason = "";
								String message = "";
								String lastTransitionTime_Str = "";
								JsonObject conditionObj = (JsonObject) conditionArr.get(j);
								if(conditionObj.has("type")) {
									String type = replace(conditionObj.get("type").toString(),"\"","").trim();
									if(type != null && type.trim().length() > 0 && type.equalsIgnoreCase("Complete")){
										jobs_completed_job = jobs_completed_job + 1;
										tot_completed_job = tot_completed_job + 1;
									}
									if(type != null && type.trim().length() > 0 && type.equalsIgnoreCase("Failed")){
										jobs_failed_job = jobs_failed_job + 1;
										tot_failed_job = tot_failed_job + 1;
										if(conditionObj.has("reason")) {
											reason = replace(conditionObj.get("reason").toString(),"\"","");
										}
										if(conditionObj.has("message")) {
											message = replace(conditionObj.get("message").toString(),"\"","");
										}
										// A missing reason or message leaves that field empty
										// between the ~!~ separators.
										String failedJobInfoStr = name +"~!~"+ reason +"~!~"+ message;
										if(failedJob_DDHash != null){
											ArrayList failedJobarrayList = (ArrayList) failedJob_DDHash.get(namespace);
											if(failedJobarrayList == null) {
												failedJobarrayList = new ArrayList();
											}
											failedJobarrayList.add(failedJobInfoStr);
											failedJob_DDHash.put(namespace, failedJobarrayList);
										}
									}
								}
							}
						}
					}						
				}
				// Pod counts join the run totals here, after the status block, while the
				// completed, failed and long-running totals were already added inside it.
				tot_running_pod = tot_running_pod + jobs_running_pod;
				tot_failed_pod = tot_failed_pod + jobs_failed_pod;
				tot_succeeded_pod = tot_succeeded_pod + jobs_succeeded_pod;
				if(jobHash != null){
					ArrayList dataList = (ArrayList) jobHash.get(namespace);
					double tot_completed = 0.0;
					double tot_failed = 0.0;
					double tot_pods_r = 0.0;
					double tot_pods_f = 0.0;
					double tot_pods_s = 0.0;
					double tot_longest = 0.0;
					// Merges into the namespace's existing list by position. With [1,0,2,0,3,0]
					// already stored, a job with one Complete condition and active 1 stores
					// [2,0,3,0,3,0]. A new list replaces the old one each time.
					if(dataList == null){
						tot_completed = jobs_completed_job;
						tot_failed = jobs_failed_job;
						tot_pods_r = jobs_running_pod;
						tot_pods_f = jobs_failed_pod;
						tot_pods_s = jobs_succeeded_pod;
						tot_longest = jobs_longest_job;

					}else{
						Double a_completed = (Double) dataList.get(0);
						Double a_failed = (Double) dataList.get(1);
						Double a_pods_r = (Double) dataList.get(2);
						Double a_pods_f = (Double) dataList.get(3);
						Double a_pods_s = (Double) dataList.get(4);
						Double a_longest = (Double) dataList.get(5);

						tot_completed = a_completed + jobs_completed_job;
						tot_failed = a_failed + jobs_failed_job;
						tot_pods_r = a_pods_r + jobs_running_pod;
						tot_pods_f = a_pods_f + jobs_failed_pod;
						tot_pods_s = a_pods_s + jobs_succeeded_pod;
						tot_longest = a_longest + jobs_longest_job;
					}
					dataList = new ArrayList();
					dataList.add(new Double(tot_completed));
					dataList.add(new Double(tot_failed));
					dataList.add(new Double(tot_pods_r));
					dataList.add(new Double(tot_pods_f));
					dataList.add(new Double(tot_pods_s));
					dataList.add(new Double(tot_longest));
					jobHash.put(namespace, dataList);
				}
			}
			return jobHash;

		} catch (Exception ex) {
			ex.printStackTrace();
			return jobHash;
		}
	}

	/**
	 * Returns a map from namespace to a one-element list holding the summed sizes of its cron
	 * jobs' status.active arrays. The map is empty when items is missing or empty, and partial
	 * after an exception.
	 */
	private Hashtable parsingJsonCronJobValues(String cronJobOutput){
		Hashtable cronJobHash = new Hashtable();
		try {
			JsonObject cronjJobObject = getParsedJsonObject(cronJobOutput);
			JsonArray jsonArr = null;
			JsonObject obj = null;
			if(cronjJobObject != null && cronjJobObject.has("items")){
				jsonArr = (JsonArray) cronjJobObject.get("items");
				if (jsonArr == null || jsonArr.size() == 0) {
					if(isDebugOn) System.out.println("["+entity+"] parseJsonOut(-) CronJob jsonArr object is null. So return empty hash");
					return cronJobHash;
				}
			}else{
				return cronJobHash;
			}
			double active_cron_job = 0.0;
			int objSize = jsonArr.size();
			for (int i=0; i < objSize; i++) {
				active_cron_job = 0.0;
				String namespace = "";
				obj = (JsonObject) jsonArr.get(i);
				if(obj.has("metadata")){
					JsonObject metadataObj = (JsonObject) obj.get("metadata");
					if(metadataObj.has("namespace")) namespace = replace(metadataObj.get("namespace").toString(),"\"","");
				}
				if(obj.has("status")){
					JsonObject statusObj = (JsonObject) obj.get("status");
					// count the jobs this cron job currently has running
					if(statusObj.has("active")){
						JsonArray activeArr = (JsonArray) statusObj.get("active");
						if(activeArr != null && activeArr.size() > 0){
							// A missing or empty active array leaves 0, yet the namespace still
							// gets an entry.
							active_cron_job = activeArr.size();
							tot_active_cron_job = tot_active_cron_job + active_cron_job;
						}
					}
				}
				if(cronJobHash != null){
					ArrayList dataList = (ArrayList) cronJobHash.get(namespace);
					double tot_active_cron = 0.0;
					if(dataList == null){
						tot_active_cron = active_cron_job;

					}else{
						Double a_active_cron = (Double) dataList.get(0);
						tot_active_cron = a_active_cron + active_cron_job;
					}
					dataList = new ArrayList();
					dataList.add(new Double(tot_active_cron));
					cronJobHash.put(namespace, dataList);
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			return cronJobHash;
		}
		return cronJobHash;
	}

	/**
	 * Parses a UTC timestamp to epoch seconds. The quoted Z is a literal, so the text is read as
	 * local time; adding the default zone's offset brings it back to UTC. For example, in a zone
	 * two hours ahead, 10:00Z parses as 08:00 UTC and the offset restores 10:00. The offset used
	 * is the one in effect now, not at the parsed time. Returns 0 when parsing fails.
	 */
	private long dateFormats(String dateStr) {
		// 2018-01-02T08:32:51Z  {"2017-10-24T09:16:24Z"  "2017-08-21T18:10:22Z"}
		long timeInSeconds = 0;
		try {
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
			Date date = df.parse(dateStr);
			long epoch = date.getTime() + TimeZone.getDefault().getOffset(System.currentTimeMillis()); //shift by the local time zone offset
			timeInSeconds = epoch/1000;
		} catch (Exception ex) {
			ex.printStackTrace();
			
		}
		return timeInSeconds;
	}
	/**
	 * True when the job ended fewer seconds ago than timeSinceLastTest and timeSinceLastTest is
	 * positive. For example, a job that ended 120 seconds ago gives true against 300 and false
	 * against 100. A parse failure returns false, which makes the caller skip the job.
	 */
	private boolean getRecentJobs(String jobEndTime) {
		boolean isIntervalBased = false;
		try {
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
			long pastTimeInMillis = df.parse(jobEndTime).getTime(); 
			Date now = new Date();
			// This is set only after jobEndTime was parsed. Now is formatted in UTC, and both
			// strings are then read in the default zone, so the zone offset cancels out of the
			// difference.
			df.setTimeZone(TimeZone.getTimeZone("UTC"));
			String currDate = df.format(now);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
			Date date = sdf.parse(currDate);
			//Retrieve the time in milliseconds from the Date object
			long timeInMilliInMillis  = date.getTime();
			long diff = timeInMilliInMillis -  pastTimeInMillis;
			// diff / 1000 is long division, so fractions of a second are dropped before the
			// comparison.
			double diffSeconds = diff / 1000;
			if(diffSeconds < timeSinceLastTest && timeSinceLastTest > 0.0) isIntervalBased = true;
		}catch (Exception ex) { 
			isIntervalBased = false;
		}
		return isIntervalBased;
	}
}
