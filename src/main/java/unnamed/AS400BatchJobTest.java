/*
 * Connects to an IBM i system using the ServerName, UserID and Password parameters, reads
 * batch-job counts from its SystemStatus, and reports them as one row of measures. The constructor
 * reads the parameters. computeMeasures then gets a connection through AS400Helper and returns
 * without reporting if none is made. After gathering, it disconnects the command service, also on
 * the exception path.
 */
package unnamed;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.SystemStatus;

import java.util.ArrayList;
import java.util.Hashtable;

public class AS400BatchJobTest extends GenericTest {

	private String userID		= null;
	private String password 	= null;
	private String system 		= null;

	public AS400BatchJobTest(String[] argv){
		super(argv);
		
		isNewDynamicInfoTest = true;

		system = getValueForParam("ServerName");
		userID = getValueForParam("UserID");
		password = getValueForParam("Password");
		
		// Passes the inherited measureCount as it stands; the same field later decides whether a
		// tenth value is added.
		setMeasureCount(measureCount);
	}
	
	public static void main(String[] argv)
	{
		new AS400BatchJobTest(argv).computeMeasures(new Hashtable());
	}

	@Override
	public void computeMeasures(Hashtable ht)
	{
		double batchJobsRunning = 0.0;
		double batchJobsInQueue = 0.0;
		
		AS400	as = null;

		try {
			
			as	= AS400Helper.getAS400Instance(system, userID, password, this);
			
			// AS400Helper returns null when a credential is empty or the connection fails; no
			// measures are reported then.
			if(as == null)
				return;
			
			SystemStatus sysStatus = new SystemStatus(as);
			// With caching on, the getters below can be served from one retrieval of system status
			// instead of fetching for each call.
			sysStatus.setCaching(true);
			
			if ( sysStatus.isCaching() ){
				batchJobsRunning = sysStatus.getBatchJobsRunning();
				
				double jobEndedWithOutQ = sysStatus.getBatchJobsEndedWithPrinterOutputWaitingToPrint();

				double jobEnding = sysStatus.getBatchJobsEnding();

				double batchJobsHeldJobQueue = sysStatus.getBatchJobsHeldOnJobQueue();
				
				double batchJobsHeldRun = sysStatus.getBatchJobsHeldWhileRunning();
				
				double jobsOnUnAssignedQ = sysStatus.getBatchJobsOnUnassignedJobQueue();

				double jobsWaitingForMsg = sysStatus.getBatchJobsWaitingForMessage();

				double batchJobsWaitingToRunScheduled = sysStatus.getBatchJobsWaitingToRunOrAlreadyScheduled();
				
				batchJobsInQueue = 
					(batchJobsRunning + jobEndedWithOutQ + jobEnding + batchJobsHeldJobQueue +
					batchJobsHeldRun + jobsOnUnAssignedQ + jobsWaitingForMsg + batchJobsWaitingToRunScheduled);

				
				double jobsOnHeld = sysStatus.getBatchJobsOnAHeldJobQueue();
				
				// The position of each value in this list is its measure slot, so the order must
				// match the measures configured for the test.
				ArrayList measurelist = new ArrayList(); 
				measurelist.add(new Double(-5));	//batchJobsRunning
				measurelist.add(new Double(-5));	//batchJobsHeld
				measurelist.add(new Double(jobEndedWithOutQ));	//jobEndedWithOutQ
				measurelist.add(new Double(jobEnding));	//jobEnding
				measurelist.add(new Double(batchJobsHeldJobQueue));	//batchJobsHeldJobQueue
				measurelist.add(new Double(batchJobsHeldRun));	//batchJobsHeldRun
				measurelist.add(new Double(jobsOnUnAssignedQ));	//jobsOnUnAssignedQ
				measurelist.add(new Double(jobsWaitingForMsg));	//jobsWaitingForMsg
				measurelist.add(new Double(batchJobsWaitingToRunScheduled));	//batchJobsWaitingToRunScheduled
				// The tenth value is added only when more than nine measures are configured, so
				// the row length follows measureCount.
				if (measureCount > 9)
					measurelist.add(new Double(jobsOnHeld));	//jobsOnHeld
				
				sysStatus.setCaching(false);
				
				if(debug == true)
					System.out.println("[" + entity + "] MeasureList -->" + measurelist);
				addNewMeasure( measurelist ) ;
			}
			// Only the command service is disconnected, and only after the measures were added.
			as.disconnectService(AS400.COMMAND);
			
		} catch (Exception e) {
			e.printStackTrace();
			if (as != null) as.disconnectService(AS400.COMMAND);
		}
		

	}
	

}
