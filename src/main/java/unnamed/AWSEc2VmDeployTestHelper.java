/*
 * Measures how long one EC2 instance takes to start and then stop. It caches the result per
 * reporting name, so the test runs at most once per cache period. The constructor decides whether
 * to call toStartVm, which drives startInstance, stopInstance and getVmState against a regional
 * EC2 client and fills a list that getVmDeployTime hands out as a copy. Three static tables keyed
 * by the reporting name are shared by every instance of the class: a lock object per name, the
 * time of the last run, and the last result list. A full list holds start percent, start seconds,
 * stop percent and stop seconds, with -5 where a value was never measured.
 */
package unnamed;

import com.amazonaws.services.ec2.AmazonEC2;
import com.amazonaws.services.ec2.model.DescribeInstancesRequest;
import com.amazonaws.services.ec2.model.DescribeInstancesResult;
import com.amazonaws.services.ec2.model.Instance;
import com.amazonaws.services.ec2.model.InstanceState;
import com.amazonaws.services.ec2.model.InstanceStateChange;
import com.amazonaws.services.ec2.model.Reservation;
import com.amazonaws.services.ec2.model.StartInstancesRequest;
import com.amazonaws.services.ec2.model.StartInstancesResult;
import com.amazonaws.services.ec2.model.StopInstancesRequest;
import com.amazonaws.services.ec2.model.StopInstancesResult;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class AWSEc2VmDeployTestHelper
{

	private CloudInfo cInfo = null;
	private String str_InstanceId = "";
	/**
	 * Instance state as given by the caller; only "running" and "stopped", in any case, lead to
	 * EC2 calls in toStartVm.
	 */
	private String str_InstanceState = "";
	private String s_Ec2RegionName = "";
	private String me = "";
	public static String sync = new  String("jk");
	/**
	 * Maps each reporting name to the object its constructor locks on, so runs for different names
	 * don't block each other.
	 */
	public static Hashtable syncHash = new Hashtable();
	/**
	 * Reporting name to a Long holding the time in milliseconds at which its last run began.
	 */
	public static Hashtable lastUpdateHash = new Hashtable();
	/**
	 * Cache period in milliseconds; also the longest each polling loop in toStartVm waits for a
	 * state change.
	 */
	public long localCacheTime = EgConfigInfo.msecPerDay; 
	/**
	 * Reporting name to the list produced by its last run; it is reused while the cache period has
	 * not passed.
	 */
	public static Hashtable al_VmDeployHash = new Hashtable();
	public ArrayList al_VmDeploy = null;
	
	public AWSEc2VmDeployTestHelper(CloudInfo cInfo, String str_InstanceId, String str_InstanceState, long localCacheTime)
	{
		this.cInfo = cInfo;
		this.str_InstanceId = str_InstanceId;
		this.str_InstanceState = str_InstanceState;
		this.localCacheTime = localCacheTime;
		
		// Periods under an hour are raised to an hour, so a caller passing 0 still waits at least
		// an hour between runs.
		if ( this.localCacheTime < EgConfigInfo.msecPerHour )
			this.localCacheTime = EgConfigInfo.msecPerHour;
		
		// With no cloud info, me stays an empty string, so every such helper shares the same table
		// entries.
		if ( cInfo != null )
		{
			me = cInfo.getReportingName();
			s_Ec2RegionName = cInfo.getEc2RegionName(); 
		}
		
		long currentTimestamp = 0;
		long timeDiff = 0;	
		// Starts from the cached list, which is what remains if no new run happens.
		al_VmDeploy = (ArrayList)al_VmDeployHash.get(me);
		String str_Sync = (String) syncHash.get(me);
		// The second lookup inside the syncHash lock stops two threads that both saw null from
		// storing different lock objects for one name.
		if ( str_Sync == null )
		{
			synchronized (syncHash)
			{
				str_Sync = (String) syncHash.get(me);
				if ( str_Sync == null )
				{
					syncHash.put(me, new String(me));
					str_Sync = (String) syncHash.get(me);
				}
			}
		}//sync
		
		// With no record, the last update counts as 0, so the first construction for a name always
		// runs the test.
		Long l_LastUpdateMsec = (Long) lastUpdateHash.get(me);
		long lastUpdateMillisSec = 0;
		if ( l_LastUpdateMsec != null )
			lastUpdateMillisSec = l_LastUpdateMsec.longValue();

		currentTimestamp = System.currentTimeMillis();
		timeDiff = currentTimestamp - lastUpdateMillisSec;
		// With a one-hour period (3,600,000 ms), a run 3,000,000 ms ago is reused, and one
		// 4,000,000 ms ago triggers a new run.
		if ( timeDiff > this.localCacheTime )
		{
			synchronized (str_Sync )
			{
				// Re-reads lastUpdateHash after taking the lock, so a thread that waited here does
				// not run the cycle again.
				Long l_LatestMsec = (Long) lastUpdateHash.get(me);
				if ( l_LatestMsec != null )
					lastUpdateMillisSec = l_LatestMsec.longValue();
				if ( ((currentTimestamp-lastUpdateMillisSec) >=  this.localCacheTime) )
				{
					// toStartVm can block for a long time, polling up to the cache period per
					// phase, while other constructors for the same name wait on this lock.
					toStartVm();
					// The time stored is the one taken before the run, not its end.
					lastUpdateHash.put(me, new Long(currentTimestamp));
					// A null list is not stored, which leaves any earlier cached list in place.
					if ( al_VmDeploy != null )
						al_VmDeployHash.put(me, al_VmDeploy);
				}
				else
					al_VmDeploy = (ArrayList)al_VmDeployHash.get(me);
			}
		}//sync
	}

	/**
	 * Returns a shallow copy so callers can't change the list shared through al_VmDeployHash, or
	 * null when no list exists.
	 */
	public ArrayList getVmDeployTime()
	{
		if ( al_VmDeploy == null )
			return null;
		
		return (ArrayList) al_VmDeploy.clone();
	}

	/**
	 * Replaces al_VmDeploy with a new list and fills it according to str_InstanceState. From
	 * stopped, it starts the instance, waits for running, then stops it and waits for stopped,
	 * timing each phase. From running, it only stops the instance. Other states, an unknown region
	 * endpoint, a missing connection or an exception leave the new list empty.
	 */
	public void toStartVm()
	{
		// Returns before the list is replaced, so the list loaded from the cache stays in
		// al_VmDeploy.
		if ( str_InstanceId == null )
			return;
		if ( cInfo == null )
			return;
		al_VmDeploy = new ArrayList();
		try
		{
			CloudConnection cc = new CloudConnection(cInfo);
			String ec2RegionURL = CloudConstants.getAWSEC2RegionEndPoint(s_Ec2RegionName);
			if ( ec2RegionURL == null )
				return;
			AmazonEC2 ec2 = cc.getAWSConnectionWithURL(ec2RegionURL);
			if ( ec2 == null )
				return;
			long timeStamp = 0;
			// -5 marks a value that was not measured.
			double d_deploymentTime = -5;
			double d_StoppingTime = -5;
			double d_StartPercent = -5.0;
			double d_StopPercent = -5.0;
			
			//Get current state
			if ( str_InstanceState == null )
			{
				al_VmDeploy.add(new Double(-5));
				al_VmDeploy.add(new Double(-5));
				al_VmDeploy.add(new Double(-5));
				al_VmDeploy.add(new Double(-5));
				return;
			}
			else if ( str_InstanceState.equalsIgnoreCase("running") )
			{
				timeStamp = System.currentTimeMillis();
				
				String status = stopInstance(ec2);
				// A null status means the stop request threw, returned nothing or reported no
				// state.
				if ( status == null )
				{
					al_VmDeploy.add(new Double(-5));
					al_VmDeploy.add(new Double(-5));
					al_VmDeploy.add(new Double(-5));
					al_VmDeploy.add(new Double(-5));
					return;
				}
				
				String vmState = null;
				// Polls every three seconds until the state reads stopped, cannot be read, reads
				// terminated, or the cache period has passed.
				for (;;)
				{
					vmState = getVmState(ec2, str_InstanceId);
					if ( (vmState == null) || vmState.equalsIgnoreCase("stopped") )
						break;
					// A terminated instance counts as failure, as does waiting past the cache
					// period; with a one-hour period, that is about 1,200 polls three seconds
					// apart.
					if ( vmState.equalsIgnoreCase("terminated") || ((System.currentTimeMillis() - timeStamp) > localCacheTime) )
					{
						vmState = null;
						break;
					}
					try
					{
						Thread.currentThread();
						Thread.sleep(3000);
					}
					catch (Exception exp)
					{
					}
				}
				
				if ( vmState == null )
				{
					al_VmDeploy.add(new Double(-5));
					al_VmDeploy.add(new Double(-5));
					al_VmDeploy.add(new Double(-5));
					al_VmDeploy.add(new Double(-5));
					return;
				}
				// a running instance is only stopped here; no timings are recorded
			}//current state is running
			else if ( str_InstanceState.equalsIgnoreCase("stopped") )
			{
				d_StartPercent = -5;
				d_StopPercent = -5;
				d_deploymentTime = -5;
				//We have to start and stop the Vm
				//Now lets start the VM

				timeStamp = System.currentTimeMillis();
				String status = startInstance(ec2);
				// Start failed, so the list is [0, -5, -5, -5].
				if ( status == null )
				{
					al_VmDeploy.add(new Double(0));
					al_VmDeploy.add(new Double(d_deploymentTime));
					al_VmDeploy.add(new Double(d_StopPercent));
					al_VmDeploy.add(new Double(d_StoppingTime));
					return;
				}
				String vmState = null;
				for (;;)
				{
					vmState = getVmState(ec2, str_InstanceId);
					if ( (vmState == null) || vmState.equalsIgnoreCase("running") )
						break;
					if ( vmState.equalsIgnoreCase("terminated") || ((System.currentTimeMillis() - timeStamp) > localCacheTime) )
					{
						vmState = null;
						break;
					}
					try
					{
						Thread.currentThread();
						Thread.sleep(3000);
					}
					catch (Exception exp)
					{
					}
				}//while true.
				
				if ( vmState == null )
				{
					al_VmDeploy.add(new Double(0));
					al_VmDeploy.add(new Double(d_deploymentTime));
					al_VmDeploy.add(new Double(d_StopPercent));
					al_VmDeploy.add(new Double(d_StoppingTime));
					return;
				}
				//calculate the time taken to deploy so that it can be reported
				d_deploymentTime = (System.currentTimeMillis() - timeStamp)/1000;
				d_StartPercent = 100;
			
				//VM deployed successfully....
				
				//Now lets stop the instance 
				timeStamp = System.currentTimeMillis();
				status = stopInstance(ec2);
				// The stop failed after a successful start, giving [100, start seconds, 0, -5].
				if ( status == null  )
				{
					al_VmDeploy.add(new Double(d_StartPercent));
					al_VmDeploy.add(new Double(d_deploymentTime));
					al_VmDeploy.add(new Double(0));
					al_VmDeploy.add(new Double(d_StoppingTime));
					return;
				}
				for (;;)
				{
					vmState = getVmState(ec2, str_InstanceId);
					if ( (vmState == null) || vmState.equalsIgnoreCase("stopped") )
						break;
					if ( vmState.equalsIgnoreCase("terminated") || ((System.currentTimeMillis() - timeStamp) > localCacheTime) )
					{
						vmState = null;
						break;
					}
					try
					{
						Thread.currentThread();
						Thread.sleep(3000);
					}
					catch (Exception exp)
					{
					}
				}
				
				if ( vmState == null )
				{
					al_VmDeploy.add(new Double(d_StartPercent));
					al_VmDeploy.add(new Double(d_deploymentTime));
					al_VmDeploy.add(new Double(0));
					al_VmDeploy.add(new Double(d_StoppingTime));
					return;
				}
				d_StoppingTime = (System.currentTimeMillis() - timeStamp)/1000;
				d_StopPercent = 100;
				// Full success gives [100, start seconds, 100, stop seconds].
				al_VmDeploy.add(new Double(d_StartPercent));
				al_VmDeploy.add(new Double(d_deploymentTime));
				al_VmDeploy.add(new Double(d_StopPercent));
				al_VmDeploy.add(new Double(d_StoppingTime));
			}//current state is stopped for the instance
		}
		catch (Exception exp)
		{
			System.out.println(me+"\t[AWSEc2VmDeployTestHelper] exception in toStartVm for "+str_InstanceId);
			exp.printStackTrace();
		}
	}
	
	/**
	 * Sends a start request for str_InstanceId and returns the current-state name from the first
	 * non-null state change. Returns null if the call throws, returns nothing or reports no state.
	 */
	public String startInstance(AmazonEC2 ec2)
	{
		if ( ec2 == null )
			return null;
		try
		{
			String finalStatus = null;
			StartInstancesRequest startRequest = null;
			StartInstancesResult stopResult = null;
			List starting = null;
			InstanceStateChange starts = null;
			int count = 0;
			boolean foundFlag = false;
			String[] stringArray = new String[1];
			stringArray[0] = str_InstanceId;
			startRequest = new StartInstancesRequest().withInstanceIds(stringArray);
			
			stopResult = ec2.startInstances(startRequest);
			if ( stopResult != null )
			{
				starting = stopResult.getStartingInstances();
				if ( (starting != null) && (starting.size() > 0) )
				{
					count = starting.size();
					for (int i=0;i <count;i++)
					{
						starts = (InstanceStateChange) starting.get(i);
						if ( starts == null )
							continue;
						// the first non-null state change is used
						foundFlag = true;
						break;
					}//for
					
					if ( foundFlag && (starts != null) )
					{
						InstanceState instanceFinalState = starts.getCurrentState();
						ArrayList 	alStatusInstance = new ArrayList();
						alStatusInstance.add(starts);
						if ( instanceFinalState != null )
							finalStatus = instanceFinalState.getName();
					}
				}
			}
			
			return finalStatus;
		}
		catch (Exception exp)
		{
			System.out.println(me+"\t[AWSEc2VmDeployTestHelper] exception in StartInstance for "+str_InstanceId);
			exp.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Works like startInstance but with a stop request; toStartVm treats only a null return as
	 * failure, so any state name counts as accepted.
	 */
	public String stopInstance(AmazonEC2 ec2)
	{
		if ( ec2 == null )
			return null;
		try
		{
			String finalStatus = null;
			StopInstancesRequest stopRequest = null;
			StopInstancesResult stopResult = null;
			List stating = null;
			InstanceStateChange starts = null;
			int count = 0;
			boolean foundFlag = false;
			String[] stringArray = new String[1];
			stringArray[0] = str_InstanceId;
			stopRequest =new StopInstancesRequest().withInstanceIds(stringArray);
			
			stopResult = ec2.stopInstances(stopRequest);
			if ( stopResult != null )
			{
				stating = stopResult.getStoppingInstances();
				if ( (stating != null) && (stating.size() > 0) )
				{
					count = stating.size();
					for (int i=0;i <count;i++)
					{
						starts = (InstanceStateChange) stating.get(i);
						if ( starts == null )
							continue;
						// the first non-null state change is used
						foundFlag = true;
						break;
					}//for
					
					if ( foundFlag && (starts != null) )
					{
						InstanceState instanceFinalState = starts.getCurrentState();
						if ( instanceFinalState != null )
							finalStatus = instanceFinalState.getName();
					}
				}
			}
			
			return finalStatus;
		}
		catch (Exception exp)
		{
			System.out.println(me+"\t[AWSEc2VmDeployTestHelper] exception in StopInstance for "+str_InstanceId);
			exp.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Describes the given instance and searches each reservation for an instance whose id matches
	 * case-insensitively, returning its state name. Returns null when the client or id is null,
	 * nothing matches, the match has no state, or the call throws; callers treat null as failure
	 * and stop polling.
	 */
	public String getVmState(AmazonEC2 ec2, String s_InstanceId)
	{
		try
		{
			if ( ec2 == null )
				return null;
			if ( s_InstanceId == null)
				return null;
			String state = null;
			String[] stringArray = new String[1];
			stringArray[0] = s_InstanceId;
			DescribeInstancesRequest diRequest = 
				new DescribeInstancesRequest().withInstanceIds(stringArray);
			
			DescribeInstancesResult diResult = ec2.describeInstances(diRequest);
			if ( diResult == null )
				return null;
			List result = diResult.getReservations();
			if ( result == null )
				return null;
			int count = result.size();
			Instance instance = null;
			Reservation resResult = null;
			List listInstance = null;
			boolean foundFlag = false;
			int listInstanceCount = 0;
			for (int i =0;i<count;i++)
			{
				resResult = (Reservation)result.get(i);
				if ( resResult == null )
					continue;
				listInstance = resResult.getInstances();
				if ( listInstance == null )
					continue;
				foundFlag = false;
				listInstanceCount = listInstance.size();
				for (int j=0;j < listInstanceCount;j++)
				{
					instance = (Instance) listInstance.get(j);
					if ( instance == null )
						continue;
					
					if ( instance.getInstanceId().equalsIgnoreCase(s_InstanceId) )
					{
						InstanceState instanceState = instance.getState();
						if ( instanceState != null )
						{
							state = instanceState.getName();
						}
						foundFlag = true;
						break;
					}//if InstanceId has been found
				}//for list Instance count
				// Stops at the first match; later reservations are not checked.
				if ( foundFlag )
					break;
			}//for each reservation result
			return state;
		}
		catch (Exception exp)
		{
			System.out.println(me+"\t[AWSEc2VmDeployTestHelper] exception in getVmState for "+s_InstanceId);
			exp.printStackTrace();
			return null;
		}

	}

	public static void main(String[] args)
	{
	}

}
