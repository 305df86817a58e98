package unnamed;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.Job;
import com.ibm.as400.access.JobList;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The AS400JobTest collects all the essential information about the
 * jobs running on the system.
 *
 */
public class AS400JobTest extends GenericTest {

	/**
	 * UserID
	 */
	private String userID = null; 
	/**
	 * Password
	 */
	private String password = null;
	/**
	 * Machine / Server Name
	 */
	private String system=null;
	/**
	 * Jobs to be displayed for dashboard details
	 */
	public int jobPref = 10;
	/**
	 * Hashtable of job details keyed by the CPU time used by the job
	 */
	public Hashtable ddHash = null;
	/**
	 * Array list holding the details of a single job
	 */	
	private ArrayList ddList = null;

	private boolean isDebug =false;
	

	/**
	 * The constructor creates an instance for the class and initializes
	 * the essential parameters
	 * @param configArgs - An array representing the configuration parameters of an object. 
	 */
	public AS400JobTest(String[] configArgs) {
		super(configArgs);	
		isNewDynamicInfoTest=true;
		needAgentlessDD = true;
		system=getValueForParam("ServerName");
		userID=getValueForParam("UserID");
		password=getValueForParam("Password");
		String jobsNeeded=getValueForParam("count");
		try{
		 	// A missing or non-numeric "count" parameter falls back to 10 jobs.
		 	jobPref= Integer.parseInt(jobsNeeded);
		}
		catch(Exception e)
		{
		  jobPref =10;
		}

		setMeasureCount(measureCount);
	}

	/**
	 * The freeTest resets the hash table and the list to new objects.
	 * 
	 */
	 public void freeTest(){

		ddHash=new Hashtable();
		ddList=new ArrayList();

	 }

	 /**
	 * The main method to execute the test
 	 * @param args - String array for arguments
	 */
	public static void main(String[] args) {
		AS400JobTest lt = new AS400JobTest(args);	
		Hashtable dynamicHash = new Hashtable();
		lt.computeMeasures( dynamicHash);
	}

	/**
	 * The computeMeaures method collects the details of the selected jobs
	 * and reports the total number of jobs in the list
	 * @param hash1 - Hashtable representing the object
	 * 
	 */

	public void computeMeasures(Hashtable hash1) {	
		if(isDebug) System.out.println( "From AS400JobTest:computeMeasures For target = " + targetHost + " system " + system+ " UserID = "+
						userID );
		
		AS400 system1 = null;
		try	{
			 system1= AS400Helper.getAS400Instance(system,userID, password, this);
			 
			 if(system1==null)
				return;
			// ddHash is replaced on each run, so detail lines reflect only this sample. When no
			// connection is obtained, the early return above leaves the previous table in place.
			ddHash=new Hashtable();
	  		JobList jobList = new JobList(system1);
			// Active and job-queue jobs are selected, and output-queue jobs are excluded.
			jobList.addJobSelectionCriteria(JobList.SELECTION_PRIMARY_JOB_STATUS_ACTIVE,true);
	  		jobList.addJobSelectionCriteria(JobList.SELECTION_PRIMARY_JOB_STATUS_JOBQ,true);
	  		jobList.addJobSelectionCriteria(JobList.SELECTION_PRIMARY_JOB_STATUS_OUTQ, false);

			// The reported measure is this list length, so it also counts jobs that are skipped
			// below because their attributes could not be read.
			double  num = jobList.getLength();
			if(isDebug) 
			 	System.out.println(" Total no of jobs = "+num);

			Enumeration enumjoblst = jobList.getJobs();
			while (enumjoblst.hasMoreElements()) {
				String jobName="",jobStatus ="";
				double jobCpu =0.0;
				String jobType ="";
				String jobUser="";
				double jobAux = 0.0;
				String jobDes="";
				double totResTm = 0.0;
				double jobCpuPct = 0.0;
				try{
				Job job = (Job)enumjoblst.nextElement();
				
				try{
					jobName = job.getName();
					jobStatus=job.getStatus();
					// The CPU-used value divided by 1000 becomes the ddHash key. Jobs with an
					// equal value share one entry, and the later job replaces the earlier one.
					jobCpu = job.getCPUUsed()/1000;
					jobDes = job.getJobDescription();
					jobUser = job.getUser();
					jobAux = job.getAuxiliaryIORequests();
					jobType = job.getType();
					totResTm = job.getTotalResponseTime();
					// The value goes through a string into a Double. A non-numeric value throws,
					// and the job is skipped.
					jobCpuPct = new Double(""+job.getValue(314)).doubleValue();
				}
				catch(Exception exp)
				{
					// A job whose attributes cannot be read is left out of the details but still
					// counts in num.
					continue;
				}

				System.out.println("[AS400JobTest]Jobname=" + jobName+ " Status="+jobStatus+" jobtype ="+jobType+" CPUPct="+jobCpuPct);
				// The list order is fixed (0 name, 1 status, 2 user, 3 aux I/O, 4 type, 5
				// description, 6 response time, 7 CPU percentage), and AS400JobTest_DD reads these
				// values by index.
				ddList = new ArrayList();
				ddList.add(jobName);
				ddList.add(jobStatus);
				ddList.add(jobUser);
				ddList.add(new Double(jobAux));
				ddList.add(jobType);
				ddList.add(jobDes);
				ddList.add(new Double(totResTm));
				ddList.add(new Double(jobCpuPct));
			
				if(isDebug)
					System.out.println("Adding into Hash = CPUPCT " + jobCpuPct+" List - "+ddList);
				ddHash.put(new Double(jobCpu), ddList);
				}catch(Exception ex)
				{
					ex.printStackTrace();
				}
			}
			
			ArrayList result = new ArrayList();
		
			result.add(new Double(num));

			addNewMeasure(result);
			// Only the COMMAND service is disconnected, both here and in the error path.
			system1.disconnectService(AS400.COMMAND);
		}
		catch(Exception e){
			
			String fatalError = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(this.entity, "Error", fatalError);
	    	if(system1!=null)
	 			system1.disconnectService(AS400.COMMAND);
    	}
    }	
    
}
