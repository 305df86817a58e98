/*
 * For each configured job pattern, lists matching IBM i jobs, keeps per-job detail rows keyed by
 * CPU seconds, and reports the job count and total CPU seconds as that pattern's measures. The
 * constructor parses the "count" parameter into jobPref and the "job" parameter into parallel
 * lists of pattern names and values. computeMeasures fills patternHash, which maps each pattern
 * name to its own job table. AS400ChkJobTest_DD later reads patternHash and jobPref to build the
 * detailed diagnosis, so computeMeasures has to run first.
 */
package unnamed;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.Job;
import com.ibm.as400.access.JobList;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class AS400ChkJobTest extends GenericTest {

	private String 		userID			= null;
	private String 		password 		= null;
	private String 		system 			= null;
	/**
	 * Two measures per pattern: the number of matching jobs and their total CPU seconds.
	 */
	private int			num_Measures	= 2;
	/**
	 * For one pattern, maps CPU seconds (Double) to the list of that job's fields; patternHash
	 * maps pattern name to such a table.
	 */
	public Hashtable	ddHash			= null;
	public Hashtable	patternHash		= null;
	public String       selectActive	= "true";
	public String       selectJobQ		= "false";
	public String       selectOutQ		= "false";
	
	private ArrayList ddList 			= null;
	/**
	 * patternNameList and patternValueList are parallel: index i in each belongs to the same
	 * "name:pattern" entry.
	 */
	public ArrayList patternNameList	= new ArrayList();
	public ArrayList patternValueList	= new ArrayList();
	/**
	 * Upper bound on how many jobs per pattern the detailed diagnosis lists.
	 */
	public int jobPref =10;
	
	

	public AS400ChkJobTest(String[] argv){
		super(argv);
		
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;
		system 	    	= getValueForParam("ServerName");
		userID 	    	= getValueForParam("UserID");
		password    	= getValueForParam("Password");
		selectActive	= getValueForParam("selectActive");
		selectJobQ		= getValueForParam("selectJobQ");
		selectOutQ		= getValueForParam("selectOutQ");
		
		String value_count = "";
		value_count = getValueForParam("count");
		
		// A missing or non-numeric count makes parseInt throw, leaving the default of 10.
		try {
			jobPref = Integer.parseInt(value_count);
		} catch (Exception e) {
				jobPref = 10;
		}
		
		String value_job = "";
		value_job = getValueForParam("job");

		// entries are "name:pattern", separated by any of '#', ',' or '|'
		StringTokenizer ja = new StringTokenizer(value_job, "#,|");
		int jtoken = ja.countTokens();
		
		for(int i=0; i < jtoken ; i++ ) {
			String token = ja.nextToken();
			StringTokenizer ij = new StringTokenizer(token, ":");
			int itokenj = ij.countTokens();
			// Only entries that split into exactly two parts are kept; "web:WEB*#db:DB*" gives
			// names [web, db] and values [WEB*, DB*].
			if ( itokenj == 2) {	
				patternNameList.add(ij.nextToken());
				patternValueList.add(ij.nextToken());
			}
		}
		
		System.out.println("patternNameList from AS400ChkJobTest = " + patternNameList );
		System.out.println("patternValueList from AS400ChkJobTest = " + patternValueList );
		setMeasureCount(num_Measures);
	}
	
	@Override
	public void freeTest() {
		// Replaces the detail tables with empty ones between runs.
		ddHash	= new Hashtable();
		ddList 	= new ArrayList();
	}
	
	public static void main(String[] argv)
	{
		new AS400JobTest(argv).computeMeasures(new Hashtable());
	}


	@Override
	public void computeMeasures(Hashtable ht)
	{
		AS400	as					= null;
		
		try {
			as  = AS400Helper.getAS400Instance(system, userID, password, this);
			
			if(as == null)
				return;
			 
			ddHash 			= new Hashtable();
			patternHash		= new Hashtable();
			
			// selection criteria 5, 6 and 7 follow the selectActive, selectJobQ and selectOutQ parameters
			JobList jobList = new JobList(as);
			// Any value other than "true", ignoring case, passes FALSE for that criterion.
			if ( selectActive.equalsIgnoreCase("true") )
				jobList.addJobSelectionCriteria(5, Boolean.TRUE);	
			else
				jobList.addJobSelectionCriteria(5, Boolean.FALSE);
			
			if ( selectJobQ.equalsIgnoreCase("true") )
				jobList.addJobSelectionCriteria(6, Boolean.TRUE);	
			else
				jobList.addJobSelectionCriteria(6, Boolean.FALSE);
				
				
			if ( selectOutQ.equalsIgnoreCase("true") )
				jobList.addJobSelectionCriteria(7, Boolean.TRUE);	
			else
				jobList.addJobSelectionCriteria(7, Boolean.FALSE);
			
				for(int i =0; i < patternNameList.size(); i++ ) {
					String job_Pattern_name = (String) patternNameList.get(i);
					String job_Pattern_val  = (String) patternValueList.get(i);
					
					// The pattern value is set as criterion 1 on the same JobList before its
					// length and jobs are read for this pattern.
					jobList.addJobSelectionCriteria(1, job_Pattern_val);
					
		            // This count becomes the pattern's first measure value.
		            double job_Pat_lc = jobList.getLength();  
		            System.out.println(" No of jobs for pattern - " + job_Pattern_val + " = " + job_Pat_lc);
		            
					ddHash = new Hashtable();
					Enumeration jobs = jobList.getJobs();
					long cpu_used_all_pat = 0;
					
					while (jobs.hasMoreElements())
					{
						String 		jobName = "";
						String 		status	= "";
						double 		cpu_used  = 0.0;
						String 		description = "";
						String 		username = "";
						double       auxIO =0.0;
						String 		jobtype = "";
						double 		totalResponseTime = 0.0;
						double  	cpuPct_Time = 0.0;
						
						try {
			            	Job iSeriesJob = (Job) jobs.nextElement();
			            	try {
			            		jobName = iSeriesJob.getName();
			            		status 	= iSeriesJob.getStatus();
			            		// getCPUUsed gives milliseconds as a long, and the integer
			            		// division truncates to whole seconds before widening: 2500 ms
			            		// becomes 2.0.
			            		cpu_used = iSeriesJob.getCPUUsed() / 1000;
			            		// The running total is updated before the remaining getters, so a
			            		// job that fails later in this block still counts toward the
			            		// total.
			            		cpu_used_all_pat += cpu_used;
			            		
			            		description = iSeriesJob.getJobDescription();
			            		username = iSeriesJob.getUser();
			            		auxIO   = iSeriesJob.getAuxiliaryIORequests();
		            		
			            		jobtype 		= iSeriesJob.getType();
			            		totalResponseTime	= iSeriesJob.getTotalResponseTime();
			            		
			            		System.out.println(" Jobname=" +jobName );
			            		Object itemvalue = iSeriesJob.getValue(314);
			            		// The value is turned into a Double through its string form; a
			            		// non-numeric value throws here and the job is skipped.
			            		cpuPct_Time  =   new Double("" + itemvalue);
		            		} catch(Exception e){
		            			e.printStackTrace();
		            			// A job whose fields cannot all be read is left out of the detail
		            			// table.
		            			continue;
		            		}
		            		
		            		
			            		System.out.println(" Jobname=" +jobName + " Status=" + status  + " CPU used in Secs =" +  cpu_used + " CPUPct=" + cpuPct_Time);
			            		
			            		// Field order 0 to 7 is name, status, user, aux IO, type,
			            		// description, total response time, CPU percent;
			            		// AS400ChkJobTest_DD reads these indexes. Two jobs with the same
			            		// CPU seconds share a key, so the later one replaces the earlier
			            		// in the table.
			            		ddList = new ArrayList();
			            		ddList.add(jobName);
			            		ddList.add(status);
			            		ddList.add(username);
			            		ddList.add(new Double(auxIO));
			            		ddList.add(jobtype);
			            		ddList.add(description);
			            		ddList.add(new Double (totalResponseTime));	
			            		ddList.add(new Double (cpuPct_Time));	
			            		
			            		// keyed by CPU seconds so the detailed diagnosis can sort by usage
			            		ddHash.put(new Double(cpu_used), ddList);
			            		
	            		
					} catch (Exception e) {
						e.printStackTrace();
					}
					
		        }
					// ddHash is created afresh for each pattern, so each pattern's entry holds
					// only the jobs collected for that pattern.
					patternHash.put(job_Pattern_name,ddHash);
			 // Measure row for this pattern: [job count, total CPU seconds], reported under the
			 // pattern name.
			 ArrayList ar = new ArrayList();
					ar.add(new Double(job_Pat_lc));
					ar.add(new Double(cpu_used_all_pat));
					addNewMeasure(job_Pattern_name,ar);	
					
				}

            // The command service is disconnected only after all patterns are processed.
            as.disconnectService(AS400.COMMAND);	
		} catch (Exception e) {
			
			e.printStackTrace();
			if (as != null) as.disconnectService(AS400.COMMAND);
		}
		
	}


	
}
