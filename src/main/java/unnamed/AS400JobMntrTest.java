/*
 * Collects job statistics from an AS400 system through the com.ibm.as400.access job list and
 * reports them for each configured job filter. The constructor reads comma-separated filters for
 * job name, user, job type and subsystem, and splits them into lists that line up by position.
 * computeMeasures walks those lists three times: once for active jobs, once for jobs on a job
 * queue and once for jobs on an output queue. For each matching job it stores one detail string in
 * ddHash through getJobDetailsForDD and adds counters under a label in measureHash. It then turns
 * each label into six numbers, using the sizes of the matching ddHash lists, and passes them to
 * addNewMeasure.
 */
package unnamed;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.Job;
import com.ibm.as400.access.JobList;
import com.ibm.as400.access.QSYSObjectPathName;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Keeps the filter settings between calls, along with the three pass flags, which change only at
 * the end of each pass in computeMeasures.
 */
public class  AS400JobMntrTest extends GenericTest 
{
	private String userID = null;
	private String password = null;
	private String system = null;
	
	/**
	 * Per-call tables. ddHash maps a label plus a $Active, $JobQ or $OutQ suffix to a list of job
	 * detail strings. measureHash maps the bare label to a three-element list of Integer sums.
	 * Both are replaced at the start of computeMeasures and by freeTest.
	 */
	public Hashtable ddHash	= null;
	public Hashtable measureHash = null;
	
	private final static String[] jobTypes = { "A", "B", "I", "M", "R", "S", "W", "X", "Warning", "Clear", "Critical" };
	
	/**
	 * The literal none marks a filter as unset. computeMeasures treats none (in any case), a blank
	 * value or a missing list position as no filter for that field.
	 */
	private String job_name = "none";
	private String user_name = "none";
	private String job_type = "none";
	private String sub_system = "none";
	
	/**
	 * Per-entry flags that are reset at each list position in computeMeasures and set when the
	 * matching filter value is usable.
	 */
	boolean includeJobname = false;
	boolean includeUsername = false;
	boolean includeJobtype = false;
	boolean includeSubsystem = false;
	/**
	 * Pass selector kept across calls. Exactly one of the three is true, starting with isActive,
	 * and computeMeasures moves it from active to job queue to output queue and back to active.
	 */
	boolean isActive = true;
	boolean isJobQ = false;
	boolean isOutQ = false;
	boolean isJobWithAsterick = false;
	
	/**
	 * Largest number of jobs requested from the job list for each filter entry; the Job_limit
	 * parameter overrides it.
	 */
	int job_limit = 100;
	
	/**
	 * Filter lists indexed by position: entry i of each list belongs to the same filter.
	 */
	ArrayList jobNameList = null;
	ArrayList userNameList = null;
	ArrayList jobTypeList = null;
	ArrayList subSystemList = null;
	
	public AS400JobMntrTest(String[] argv) 
	{
		super(argv);
		
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;

		system  = getValueForParam("ServerName");
		userID 	= getValueForParam("UserID");
		password= getValueForParam("Password");
		

		// Each parameter is kept only when it has non-blank text, so an empty value leaves the
		// none default in place.
		String job_name_temp = getValueForParam("Job_name");
		
		if ( job_name_temp != null && job_name_temp.trim().length() >0 )
			job_name = job_name_temp.trim();
		
		String user_name_temp = getValueForParam("User_name");
		
		if ( user_name_temp != null && user_name_temp.trim().length() >0 )
			user_name = user_name_temp.trim();
		
		String job_type_temp = getValueForParam("Job_type");
		
		if ( job_type_temp != null && job_type_temp.trim().length() >0 )
			job_type = job_type_temp.trim();
		
		String sub_system_temp = getValueForParam("Sub_system");
		
		if ( sub_system_temp != null && sub_system_temp.trim().length() >0 )
			sub_system = sub_system_temp.trim();
		
		String job_limit_temp = getValueForParam("Job_limit");
		
		// A non-numeric Job_limit makes Integer.parseInt throw NumberFormatException, which is not
		// caught here and propagates out of the constructor.
		if ( job_limit_temp != null && job_limit_temp.trim().length() >0 )
			job_limit = Integer.parseInt(job_limit_temp.trim());
		
		// Example: a Job_name of "PAY:PAYJOB, QZ*" gives ["PAY:PAYJOB", "QZ*"], and an unset field
		// gives the single entry none.
		jobNameList = myTokenizer(job_name, ",");
		userNameList = myTokenizer(user_name, ",");
		jobTypeList = myTokenizer(job_type, ",");
		subSystemList = myTokenizer(sub_system, ",");
		
		setMeasureCount(measureCount);
	}

	public void freeTest()
	{		
		// Drops the data from the last collection by giving both tables fresh empty instances.
		ddHash	= new Hashtable();
		measureHash = new Hashtable();
	}

	// A driver for debugging
	public static void main(String[] argv) 
	{
		AS400JobMntrTest test = new AS400JobMntrTest(argv);
		
		test.computeMeasures(new Hashtable());
	}

	// Method which collects data
	public void computeMeasures(Hashtable ht) 
	{
		AS400 as400System = null;
		// Both tables are new on each call, so counts and detail lists never carry over from an
		// earlier run.
		measureHash = new Hashtable();
		ddHash	= new Hashtable();
		
		String key = "";
		String keyAct = "";
		
		try
		{
			as400System = AS400Helper.getAS400Instance(system, userID, password, this);
			
			JobList jobList = new JobList(as400System);
			
			// With no job names there is nothing to build labels from, so the method returns
			// before any measure is added.
			if( jobNameList == null || jobNameList.size() == 0)
				return ;
			
			int len = jobNameList.size();
			
			if ( debug )
				System.out.println("[AS400JobMntrTest]len--> "+len);
			
			// Each pass covers the whole name list once. The end-of-pass block sets i to -1 twice,
			// so the loop runs over the list three times in all: active, then job queue, then
			// output queue.
			for(int i=0;i<len;i++)
			{
				String jobData = "";
				String asteriskData = "";
				
				includeJobname = false;
				includeUsername = false;
				includeJobtype = false;
				includeSubsystem = false;
				isJobWithAsterick = false;
				
				// The same JobList object is reused for every entry and every pass, so the
				// previous selection, retrieval and sort settings are cleared before new ones are
				// added.
				jobList.clearJobSelectionCriteria();
				jobList.clearJobAttributesToRetrieve();
				jobList.clearJobAttributesToSortOn();

				if ( debug )
				{
					System.out.println("[AS400JobMntrTest]isActive--> "+isActive);
					System.out.println("[AS400JobMntrTest]isJobQ--> "+isJobQ);
					System.out.println("[AS400JobMntrTest]isOutQ--> "+isOutQ);
				}
				
				// 5 = active, 6 = on job queue, 7 = on output queue
				if ( isActive )
				{
					// Each pass asks for jobs in exactly one of the three states and rules out the
					// other two.
					jobList.addJobSelectionCriteria(5, Boolean.TRUE);
					jobList.addJobSelectionCriteria(6, Boolean.FALSE);
					jobList.addJobSelectionCriteria(7, Boolean.FALSE);
				}
				else if ( isJobQ )
				{
					jobList.addJobSelectionCriteria(5, Boolean.FALSE);
					jobList.addJobSelectionCriteria(6, Boolean.TRUE);
					jobList.addJobSelectionCriteria(7, Boolean.FALSE);
				}
				else if ( isOutQ )
				{
					jobList.addJobSelectionCriteria(5, Boolean.FALSE);
					jobList.addJobSelectionCriteria(6, Boolean.FALSE);
					jobList.addJobSelectionCriteria(7, Boolean.TRUE);
				}
				
				int[] myElements =
				{
					1906,
					304,
					401,
					1004,
					101,
					2008,
					1802,
					1907,
					601,
					1307
				};
				
				for (int ii=0; ii<myElements.length; ++ii) 
				{
					jobList.addJobAttributeToRetrieve(myElements[ii]);
		        }
				
				String jobName =  "none";
				String userName = "none";
				String jobType = "none" ;
				String subSystem ="none";
				
				jobName = (String) jobNameList.get(i);
				// The other lists are read at position i only when they have at least as many
				// entries as the name list. A shorter list makes that field none for every entry;
				// for example, names [A, B] with users [U] give user none for both.
				userName = (userNameList.size() >= len) ? (String) userNameList.get(i) : "none";
				jobType =  (jobTypeList.size() >= len) ? (String) jobTypeList.get(i) : "none";
				subSystem = (subSystemList.size() >= len) ? (String) subSystemList.get(i) : "none";
				
				// A filter is applied only when its value is non-blank and is not none in any
				// case.
				if( jobName != null && jobName.trim().length() > 0 && !jobName.equalsIgnoreCase("none") )
					includeJobname = true;
				
				if( userName != null && userName.trim().length() > 0 && !userName.equalsIgnoreCase("none") )
					includeUsername = true;
				
				if( jobType != null && jobType.trim().length() > 0 && !jobType.equalsIgnoreCase("none") )
					includeJobtype = true;
				
				if( subSystem != null && subSystem.trim().length() > 0 && !subSystem.equalsIgnoreCase("none") )
					includeSubsystem = true;
				
				if ( debug )
				{
					System.out.println("[AS400JobMntrTest]includeJobname--> "+includeJobname);
					System.out.println("[AS400JobMntrTest]includeUsername--> "+includeUsername);
					System.out.println("[AS400JobMntrTest]includeJobtype--> "+includeJobtype);
					System.out.println("[AS400JobMntrTest]includeSubsystem--> "+includeSubsystem);
				}
				
				jobName = jobName.trim();
				userName = userName.trim();
				jobType = jobType.trim();
				subSystem = subSystem.trim();
				
				if ( debug )
				{
					System.out.println("[AS400JobMntrTest]jobName--> "+jobName);
					System.out.println("[AS400JobMntrTest]userName--> "+userName);
					System.out.println("[AS400JobMntrTest]jobType--> "+jobType);
					System.out.println("[AS400JobMntrTest]subSystem--> "+subSystem);
				}
				
				if( includeJobname )
				{
					String name ="";
					String type ="";
					
					// A value of the form LABEL:NAME splits at the first colon into a label for
					// the key and the job name to search for. Without a colon, the whole value
					// serves as both.
					if( jobName.indexOf(":") > -1 )
					{
						int indexOfColon = jobName.indexOf(":");
						name = jobName.substring(indexOfColon+1, jobName.length());
						type = jobName.substring(0, indexOfColon);
					}
					else
					{
						name = jobName;
						type = jobName;
					}
					
					// A name that starts or ends with * is not passed to setName; it is matched
					// later with patternMatch. When the label also contains *, the label becomes
					// the name with each * replaced by a space and trimmed. Example: *:QZ* or QZ*
					// gives the pattern QZ* and the label QZ, while PAY:PAYJOB sets the list name
					// PAYJOB under the label PAY.
					if( type.indexOf("*") > -1 && ( name.startsWith("*") || name.endsWith("*") ) )
					{
						isJobWithAsterick = true;
						asteriskData = name;
						type = name.replace('*',' ').trim();
					}
					else if( type.indexOf("*") < 0 && ( name.startsWith("*") || name.endsWith("*") ) )
					{
						isJobWithAsterick = true;
						asteriskData = name;
					}
					else
					{
						jobList.setName(name);
					}
					
					// jobData joins the label parts with colons: the name label, then the user,
					// then the job type as written in the parameter.
					jobData = jobData + type;

				}

				if( includeUsername )
				{
					if ( jobData != null && jobData.trim().length() > 0 )
						jobData = jobData + ":" + userName;
					else
						jobData = jobData +  userName;
					
					// The user filter is applied on the system side through setUser.
					jobList.setUser(userName);
				}
				
				
				if( includeJobtype )
				{
					String tempType = jobType;
					
					// getJobType translates the type text to a one-letter code. Text it does not
					// know gives an empty code, and then neither the criterion nor the label part
					// is added.
					jobType = getJobType(jobType);
					
					if( jobType != null && jobType.trim().length() > 0 )
					{
						jobList.addJobSelectionCriteria(4,jobType.trim());
						
						if ( jobData != null && jobData.trim().length() > 0 )
							jobData = jobData + ":" + tempType;
						else
							jobData = jobData +  tempType;
					}
				}

				// Sorting is set after this entry's selection criteria and is cleared again at the
				// top of the next iteration.
				jobList.addJobAttributeToSortOn(304, false);
				
				// Fetches up to job_limit jobs, starting from the first, using the criteria built
				// above.
				Job[] jobs = jobList.getJobs(0, job_limit);
				
				int total1 = 0;
				int total2 = 0;
				int total3 = 0;
				
				int count1 = 0;
				int count2 = 0;
				int count3 = 0;
				int count4 = 0;
								
				long actDate = 0;
				
				String key1 = "";
				String type="";
				String absoluteData="";
				
				for (Job job : jobs)
				{		
					// Null entries and jobs without a name are skipped.
					if ( job == null ) continue;
					
					String name = job.getName();
					if ( name == null || name.trim().length() == 0)
						continue;
					
					name = name.trim();
					
					//We are comparing Job Name and the pattern here.
					if( isJobWithAsterick )
					{
						// Because a wildcard name was not passed to setName, each returned job is
						// checked against it here, and a job that does not match adds nothing.
						boolean flag = patternMatch(name,asteriskData);
						if ( ! flag )
							continue;
					}
					
					absoluteData = job.getSubsystem();
					
					if( absoluteData == null || absoluteData.trim().length() == 0)
						absoluteData = "";
					
					// getAbsoluteName reduces the subsystem path to the object name, or to an
					// empty string when the path has no .SBSD or .JOBQ part.
					absoluteData = getAbsoluteName(absoluteData);
					
					// With a subsystem filter, jobs in other subsystems are dropped and matching
					// jobs get the subsystem appended to the label; without one, the label is
					// jobData alone. Example: jobData PAY:QUSER:Batch with subsystem QBATCH gives
					// key1 PAY:QUSER:Batch:QBATCH.
					if( includeSubsystem && !subSystem.equalsIgnoreCase(absoluteData) )
						continue;
					
					if( includeSubsystem && subSystem.equalsIgnoreCase(absoluteData) )
					{
						if ( jobData != null && jobData.trim().length() > 0 )
							key1 = jobData + ":" + absoluteData;
						else
							key1 = absoluteData;
					}
					else 
					{
						key1 = jobData;
					}
					
					if ( isActive )
					{
						// Sums are taken only in the active pass. In the job-queue and
						// output-queue passes they stay at zero, so those passes add nothing to
						// the measureHash totals. count1 adds the attribute 2008 value, the same
						// value getJobDetailsForDD records as threadCount, and count2 adds the
						// long value of attribute 2009 cast to int.
						total1 = total1 + job.getCPUUsed();
						count1 = count1 + ((Integer) job.getValue(2008)).intValue();
						count2 = (int) (count2 + ((Long) job.getValue(2009)).longValue()); 
					}
					
					// The detail key is the label plus the pass suffix; the final loop rebuilds
					// these keys from the bare label to count jobs in each state.
					if ( isActive )
						key = key1 + "$Active";
					else if ( isJobQ )
						key = key1 + "$JobQ";
					else if ( isOutQ )
						key = key1 + "$OutQ";
					
					// The isActive field is passed on, so active jobs get full details and queued
					// jobs get placeholder fields.
					getJobDetailsForDD(job,key,isActive);
				}

				if ( debug )
					System.out.println("[AS400JobMntrTest]key--> "+key1);
				
				// measureHash is keyed by the bare label, so the three passes, and any list
				// entries with the same label, add into one list [count1, total1, count2].
				// Example: the active pass stores [4, 2500, 30], and the job-queue pass finds it
				// and adds zeros, leaving it unchanged. When no job passes the filters, key1 stays
				// empty and the final loop skips it.
				if ( measureHash != null && measureHash.containsKey(key1 ) )
				{
					ArrayList tempList = (ArrayList) measureHash.get(key1 );
					
					if( tempList != null && tempList.size() == 3 )
					{
						int tsize = ((Integer)tempList.get(0)).intValue();
						int tTotal1 = ((Integer)tempList.get(1)).intValue();
						int tTotal2 = ((Integer)tempList.get(2)).intValue();
						
						int finalCount2 = tsize + count1;
						int finalTotal1 = tTotal1 + total1;
						int finalTotal2 = tTotal2 + count2;
					
						count1 = finalCount2;
						total1 = finalTotal1;
						count2 = finalTotal2;
					}
					
					ArrayList tempList1 = new ArrayList();
					tempList1.add(new Integer(count1));
					tempList1.add(new Integer(total1));
					tempList1.add(new Integer(count2));
					
					measureHash.put(key1, tempList1);
				}
				else
				{
					ArrayList tempList = new ArrayList();
					tempList.add(new Integer(count1));
					tempList.add(new Integer(total1));
					tempList.add(new Integer(count2));
					
					measureHash.put(key1, tempList);
				}
				
				// At the last list position the pass flag advances and i is set to -1, which the
				// loop increment turns into 0. After the output-queue pass the flag returns to
				// active and i is left alone, so the loop ends and the next call starts again with
				// active jobs.
				int length = jobNameList.size() - 1;
				
				if( isActive && i == length )
				{
					isActive = false;
					isJobQ = true;
					
					i = -1;
				}
				else if( isJobQ && i == length )
				{
					isJobQ = false;
					isOutQ = true;
					
					i = -1;
				}
				else if( isOutQ && i == length )
				{
					isOutQ = false;
					isActive = true;
				}
			}

			if ( debug )
				System.out.println("[AS400JobMntrTest]measureHash--> "+measureHash);
			
			// Turns each label into six measures in this order: active job count, job-queue job
			// count, output-queue job count, summed count1, summed CPU total divided by 1000, and
			// summed count2.
			Enumeration	enu	= measureHash.keys();
			
			String	tempKey	= "";
			ArrayList temp1	= null;
			ArrayList temp2	= null;
			
			int key1Count = 0;
			int key1Total = 0;
			int key1SecTotal = 0;
			
			int key2Count = 0;
			int key2Total = 0;
			int key2SecTotal = 0;
			
			String key2 = null;
			ArrayList temp3	= null;
			
			int key3Count = 0;
			int key3Total = 0;
			int key3SecTotal = 0;
			
			String key3 = null;
			
			while( enu.hasMoreElements() )
			{
				key1Count = 0;
				key1Total = 0;
				key1SecTotal = 0;
				key2Count = 0;
				key2Total = 0;
				key2SecTotal = 0;
				key3Count = 0;
				key3Total = 0;
				key3SecTotal = 0;
				
				tempKey = (String)enu.nextElement();
				// Blank labels, such as those left by entries where no job matched, produce no
				// measures.
				if ( tempKey == null || tempKey.trim().length() == 0 )
					continue;
				
				ArrayList temp = (ArrayList)measureHash.get(tempKey);
				if ( temp == null || temp.size() == 0 )
					continue;
				
				int key1CountTemp = ((Integer)temp.get(0)).intValue();
				int key1TotalTemp = ((Integer)temp.get(1)).intValue();
				int key1SecTotalTemp = ((Integer)temp.get(2)).intValue();
				
				// Integer division, so a total of 12345 gives 12.
				int key1SecTotalTempMinute =  key1TotalTemp/1000;
				
				// Job counts come from the detail lists, which hold one entry per job recorded by
				// getJobDetailsForDD. A state with no list counts as zero, and a job whose details
				// failed to build is logged there and not counted.
				ArrayList activeJobs = (ArrayList)ddHash.get(tempKey + "$Active");
				
				if(activeJobs == null)
					activeJobs = new ArrayList();
				
				int jobratesActSize = activeJobs.size();
				
				ArrayList jobQJobs = (ArrayList)ddHash.get(tempKey + "$JobQ");
				
				if(jobQJobs == null)
					jobQJobs = new ArrayList();
				
				int jobratesJobSize = jobQJobs.size();
				
				ArrayList outQJobs = (ArrayList)ddHash.get(tempKey + "$OutQ");
				
				if(outQJobs == null)
					outQJobs = new ArrayList();
				
				int jobratesOutSize = outQJobs.size();
				
				ArrayList measures = new ArrayList();
				measures.add(new Double(jobratesActSize));
				measures.add(new Double(jobratesJobSize));
				measures.add(new Double(jobratesOutSize));
				measures.add(new Double(key1CountTemp));
				measures.add(new Double(key1SecTotalTempMinute));
				measures.add(new Double(key1SecTotalTemp));
				
				if ( debug )
					System.out.println("[AS400JobMntrTest]info1--> "+tempKey+" measureLIst -->"+measures);
				
				// addNewMeasure receives the label and the six Doubles in the order they were
				// added.
				addNewMeasure(tempKey, measures);
			}
			
		} 
		catch (Exception e)
		{
			// Any exception, including one from the connection or the job list, ends the
			// collection for this call and is written to the error log with its stack trace.
			String errorMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(entity,"Error",errorMsg);
		}
	}

	/**
	 * Builds one detail record for a job and appends it to the ddHash list under keyy, creating
	 * the list on first use. Each record has 13 fields joined by ~!~: name, user, number and type
	 * name, then nine values that hold real data for active jobs and -5 or -5.0 placeholders
	 * otherwise.
	 */
	public void getJobDetailsForDD(Job job,String keyy,boolean isActive)
	{
		String jobData = "";
		
		try
		{
			String jobName = "";
			String status = "";
			String userName = "" ;
			String jobType = "" ;
			String jobNumber = "";
			String functionName = "";
			String queueName = "";
			String subSystem = "";
			String activeSince = "" ;
			
			int priority = 0;
			long elapsdCpuTime = 0;
			int poolId = 0; 
			int jobQPri = 0; 
			int threadCount = 0;
			int cpuTime = 0;
			long uptime = 0;
			
			// A null job or a blank key records nothing.
			if (job == null)
				return ;
			else if( keyy == null || keyy.trim().length() == 0 )
				return ;
			
			if ( isActive )
			{
				status = job.getStatus();
				jobName = job.getName();
				userName = job.getUser();
				jobNumber = job.getNumber();
				// getJobType1 turns the job's one-letter type back into a readable name.
				jobType = getJobType1(job.getType());
				
				poolId = job.getPoolIdentifier();
				functionName = job.getFunctionName();
				priority = job.getRunPriority();
				// getValue results are cast directly, so a missing or differently typed value
				// throws; the record is then not added and the error is logged.
				threadCount = ((Integer) job.getValue(2008)).intValue();
				queueName = job.getQueue();
				// Queue and subsystem are shortened to their object names; a path without .JOBQ or
				// .SBSD gives an empty field.
				queueName = getAbsoluteName(queueName);
				subSystem = job.getSubsystem();
				subSystem = getAbsoluteName(subSystem);
				cpuTime = job.getCPUUsed();
				
				// Uptime is the number of whole minutes since the job's active date, as computed
				// by getUptimeValue.
				uptime = getUptimeValue( job.getJobActiveDate() );
				activeSince  = ((String) job.getValue(101)).trim();

				jobData = jobName + "~!~" + userName + "~!~" + jobNumber + "~!~" + jobType + "~!~" + activeSince + "~!~" + poolId + "~!~" + functionName + "~!~" + priority + "~!~" + threadCount +
				"~!~" + queueName + "~!~" + subSystem + "~!~" + cpuTime + "~!~" + uptime;
			}
			else
			{
				jobName = job.getName();
				userName = job.getUser();
				jobNumber = job.getNumber();
				jobType = getJobType1(job.getType());
				
				jobData = jobName + "~!~" + userName + "~!~" + jobNumber + "~!~" + jobType + "~!~" + (-5) + "~!~" + (-5.0) + "~!~" + (-5.0) + "~!~" + (-5.0) + "~!~" + (-5.0) + "~!~" + (-5.0) + 
				"~!~" + (-5.0) + "~!~" + (-5.0) + "~!~" + (-5.0);
			}
			
			// Hashtable cannot hold null values, so the null check only guards against an empty
			// list. The list is changed in place and put back under the same key.
			if ( ddHash != null && ddHash.containsKey(keyy) )
			{
				ArrayList tempList = (ArrayList) ddHash.get(keyy);
		 
				if( tempList == null || tempList.size() == 0 )
					tempList = new ArrayList();
				
				tempList.add(jobData);
					
				ddHash.put(keyy, tempList);
			}
			else
			{
				ArrayList tempList = new ArrayList();
				tempList.add(jobData);
				
				ddHash.put(keyy, tempList);
			}	 	
				
		}
		catch (Exception e)
		{
			String errorMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(entity,"Error",errorMsg);
		}
	}
	
	public long getUptimeValue(Date activeSince)
	{
		long diff = 0;
		Date uptime = null;

		try
		{
		     Calendar uptimeCal = Calendar.getInstance();

		     uptimeCal.setTime(activeSince);
		     uptime = uptimeCal.getTime();
		     diff = uptime.getTime();

		     // Example: a job that became active 5430000 ms ago gives 90.
		     diff = System.currentTimeMillis() - diff;
		     // The result is minutes since the job became active, truncated. If activeSince is null,
		     // setTime throws, the error is logged, and 0 is returned.
		     diff = diff / 60000;
		}
	   	catch (Exception e)
	   	{
			String errorMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(entity,"Error",errorMsg);
	   	}
	   	return diff;
	}
	
	/**
	 * Uses QSYSObjectPathName to return only the object name from a QSYS path that names a job
	 * queue or subsystem description; /QSYS.LIB/MYLIB.LIB/MYSBS.SBSD gives MYSBS. Any other text,
	 * null or empty input returns an empty string, and a path the parser rejects is logged and
	 * also gives an empty string.
	 */
	public String getAbsoluteName(String relativeName)
	{
		if ( relativeName == null || relativeName.length() == 0 )
			return "";
		
		String absoluteData = "";
		
		try
		{
			if ( relativeName.indexOf(".JOBQ") > -1)
			{
				QSYSObjectPathName name = new QSYSObjectPathName(relativeName);
				absoluteData = name.getObjectName();
			}
			else if (  relativeName.indexOf(".SBSD") > -1)
			{
				QSYSObjectPathName name = new QSYSObjectPathName(relativeName);
				absoluteData = name.getObjectName();
			}
			
			absoluteData = absoluteData.trim();
		}
		catch (Exception e)
		{
			String errorMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(entity,"Error",errorMsg);
		}	
		
		if ( debug )
			System.out.println("[AS400JobMntrTest] absoluteData-->"+absoluteData);
		
		return absoluteData;
	}
	
	/**
	 * Maps a job type name, ignoring case, to the one-letter code used as a selection value; both
	 * Source PF System and SCPF give X. Names not listed here, and Not Valid, give an empty
	 * string, which makes computeMeasures skip the type filter.
	 */
	public String getJobType(String type)
	{
		if ( type == null || type.trim().length() == 0 )
			return "";
		
		String jobType = "";
		
		try
		{
		     if(type.equalsIgnoreCase("Autostart"))
		          jobType = "A";
		     else if(type.equalsIgnoreCase("Batch"))
		          jobType = "B";
		     else if(type.equalsIgnoreCase("Interactive"))
		          jobType = "I";
		     else if(type.equalsIgnoreCase("Subsystem"))
		          jobType = "M";
		     else if(type.equalsIgnoreCase("Spooled Reader"))
		          jobType = "R";
		     else if(type.equalsIgnoreCase("System"))
		          jobType = "S";
		     else if(type.equalsIgnoreCase("Spooled Writer"))
		          jobType = "W";
		     else if(type.equalsIgnoreCase("Source PF System")|| type.equalsIgnoreCase("SCPF"))
		          jobType = "X";
		     else if(type.equalsIgnoreCase("Not Valid"))
		          jobType = "";

		}
		catch (Exception e)
		{
			String errorMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(entity,"Error",errorMsg);
		}
		return jobType;
	}
	
	/**
	 * Maps the other way, from code to name, for detail records, ignoring case. The names differ
	 * from those getJobType accepts in places: S gives System job rather than System, and X gives
	 * SCPF. An unknown code gives an empty string.
	 */
	public String getJobType1(String type)
	{
		if ( type == null || type.trim().length() == 0 )
			return "";
		
		String jobType = "";
		
		try
		{
			if(type.equalsIgnoreCase("A"))
		          jobType = "Autostart";
		     else if(type.equalsIgnoreCase("B"))
		          jobType = "Batch";
		     else if(type.equalsIgnoreCase("I"))
		          jobType = "Interactive";
		     else if(type.equalsIgnoreCase("M"))
		          jobType = "Subsystem";
		     else if(type.equalsIgnoreCase("R"))
		          jobType = "Spooled Reader";
		     else if(type.equalsIgnoreCase("S"))
		          jobType = "System job";
		     else if(type.equalsIgnoreCase("W"))
		          jobType = "Spooled Writer";
		     else if(type.equalsIgnoreCase("X"))
		          jobType = "SCPF";
		     else if(type.equals(""))
		          jobType = "Not Valid";

		}
		catch (Exception e)
		{
			String errorMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(entity,"Error",errorMsg);
		}
		return jobType;
	}
	
	// Method which converts a string with a delimiter to an ArrayList.
	public ArrayList myTokenizer(String line, String delim) 
	{
		if ( line == null || line.length() == 0 )
			return new ArrayList();
		
		ArrayList arrayList = new ArrayList();

		int lastPosition = 0;
		int thisPosition = 0;
		
		try
		{
			String subString = null;
			
			thisPosition = line.indexOf(delim);
			
			while (thisPosition >= 0) 
			{
				subString = line.substring(lastPosition, thisPosition).trim();
				arrayList.add(subString);
				
				// Stepping past the whole delimiter lets delimiters longer than one character
				// work.
				lastPosition = thisPosition + delim.length();
				thisPosition = line.indexOf(delim, lastPosition);
			}
			
			subString = line.substring(lastPosition).trim();
			arrayList.add(subString);
		}
		catch(Exception ee)
		{
			String errorMsg = EgInstallInfo.getStackTraceAsString(ee);
			System.err.println("[" + entity + "] error message ->" + errorMsg);
		}
		return arrayList;
	}
	
    /**
     * Ignores case only when the pattern has no *; wildcard patterns are compared
     * case-sensitively, and a lone * matches everything. Otherwise the pattern is cut at each *
     * and the pieces must appear in data in order and without overlap. A pattern that does not
     * start with * must also begin data with its first piece, and one that does not end with *
     * must end data with its last piece. Example: QZ*V matches QZDASRV.
     */
    private boolean patternMatch(String data,
                                 String pattern) 
    {
        if(pattern.equals("*")) 
            return true;
         
        if(pattern.indexOf("*") < 0) 
        {
        	boolean flag = data.equalsIgnoreCase(pattern);
        	
            return flag;
        }

        boolean match = false;
        
        String tmp = null;
        int count, nextStart, patMatchlen, pos,i;
        boolean check1 = false;
        boolean check2 = false;

        if(!pattern.startsWith("*")) 
            check1 = true;

        if(!pattern.endsWith("*")) 
            check2 = true;

        StringTokenizer strTok = new StringTokenizer(pattern, "*");
        
        count = strTok.countTokens();
        tmp = new String(data);
        
        String[] patternParts = new String[count];
        
        // A pattern made only of asterisks, such as **, yields no pieces and matches nothing.
        if(count <= 0) 
            return false;
         
        for(i=0; i<count; ++i) 
            patternParts[i] = strTok.nextToken();
         
        nextStart = 0;
        
        if(check1 && !tmp.startsWith(patternParts[0])) 
            return false;

        if(check2 && !tmp.endsWith(patternParts[count-1])) 
            return false;

        strTok = null;

        // Each piece is searched for after the end of the previous match, which keeps the pieces
        // in order.
        for(i=0; i<count; i++) 
        {
            String ptn = patternParts[i];
            
            if((pos=tmp.indexOf(ptn)) == -1) 
                return false;
         
            match = true;

            patMatchlen = pos + ptn.length();

            tmp = new String(tmp.substring(patMatchlen));
        }
        return match;
    }
}
