/*
 * Polls the EC2 instances of the configured region and reports five measures per call, in this
 * order: total, running, not running, newly added and removed instances. Each computeMeasures call
 * rebuilds the public per-category tables keyed by instance ID. The drill-down class reads these
 * tables after the call, so they reflect the latest poll only. The instance IDs and details from
 * one call are kept in al_PreviosInst and ht_PreviousInstance and compared with the next call's
 * list to derive the added and removed counts. The firstTime flag makes the first call skip that
 * comparison, since there is no earlier list yet.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AWSEc2VmStatusTest extends AWSEc2RegionBase {

	/**
	 * Each table maps instance ID to an eight-element detail list (name, AMI, public IP, private
	 * IP, platform, type, zone, monitoring state), in the index order that
	 * AWSEc2VmStatusTest_DD.getDetails reads.
	 */
	public  Hashtable	ht_TotalInstance = new Hashtable();
	public  Hashtable ht_PoweredOnInstance = new Hashtable();
	public  Hashtable ht_PoweredOffInstance = new Hashtable();
	public  Hashtable ht_AddedInstance = new Hashtable();
	public  Hashtable ht_RemovedInstance = new Hashtable();
	/**
	 * Details of the previous call's instances; it supplies the rows for removed instances, which
	 * no longer appear in the current list.
	 */
	public  Hashtable ht_PreviousInstance = new Hashtable();

	public  ArrayList al_PreviosInst = new ArrayList();
	private boolean firstTime = true;

	public AWSEc2VmStatusTest(String[] arguments)
	{
		super(arguments);

		setMeasureCount(measureCount);
	}
	
	public void freeTest()
	{
		ht_TotalInstance = new Hashtable();
		ht_PoweredOnInstance = new Hashtable();
		ht_PoweredOffInstance = new Hashtable();
		ht_AddedInstance = new Hashtable();
		ht_RemovedInstance = new Hashtable();	
	}

	public void computeMeasures(Hashtable allConfTests)
	{
		
		
		double one = -5;
		double two = -5;
		double three = -5;
		double four = -5;
		double five = -5;
		//hash table reference to pass DD operations class
		ht_TotalInstance = new Hashtable();
		ht_PoweredOnInstance = new Hashtable();
		ht_PoweredOffInstance = new Hashtable();
		ht_AddedInstance = new Hashtable();
		ht_RemovedInstance = new Hashtable();
		//check region name
		String regionName = cInfo.getEc2RegionName();
		if(regionName == null)
		{
			System.out.println(reportingName+" [AWSEc2VmStatusTest] region name is null so return");
			return ;
		}
		//general measures computation
		CloudEc2Helper cloudEc2Helper = CloudEc2Helper.getCloudEc2Helper();
		ArrayList regionList = cloudEc2Helper.getRegionDetails(cInfo);
		Hashtable instanceList = cloudEc2Helper.getInstanceDetails(cInfo, regionList);
		
		if(instanceList == null)
		{
			System.out.println(reportingName+" [AWSEc2VmStatusTest] instance details is null so return");
			return ;
		}
		
		ArrayList regionInstanceList = (ArrayList)instanceList.get(regionName);
		ArrayList tmpMeasures = new ArrayList(measureCount);
		if(regionInstanceList == null)
		{
			System.out.println(reportingName+" [AWSEc2VmStatusTest no instance so return");
			return ;
		}
		
		// An empty region reports -5 for all five measures on the first call. On later calls it
		// reports zeros and counts every instance from the previous call as removed, then clears
		// the history, so the next non-empty call sees all its instances as added.
		if(regionInstanceList.size() == 0 )
		{
			if(firstTime)
			{
				tmpMeasures.add(new Double(-5));
				tmpMeasures.add(new Double(-5));
				tmpMeasures.add(new Double(-5));
				tmpMeasures.add(new Double(-5));
				tmpMeasures.add(new Double(-5));
				addNewMeasure(tmpMeasures);
				firstTime = false;
			}
			else
			{
				tmpMeasures.add(new Double(0));
				tmpMeasures.add(new Double(0));
				tmpMeasures.add(new Double(0));
				tmpMeasures.add(new Double(0));
				
				if(ht_PreviousInstance == null)
					tmpMeasures.add(new Double(-5));//cannot take the values so put -5
				else
				{
					tmpMeasures.add(new Double(ht_PreviousInstance.size()));
					ht_RemovedInstance = (Hashtable)ht_PreviousInstance.clone();
				}
						
				addNewMeasure(tmpMeasures);
				ht_PreviousInstance = new Hashtable();
				al_PreviosInst = new ArrayList();
			}
			return ;
		}
		
		int size = regionInstanceList.size();
		
		double totCnt = 0,poweredOnCnt = 0,poweredOffCnt = 0,newAddedCnt = 0,removedCnt = 0;
		ArrayList currentInstIds = new ArrayList();

		for(int i_ = 0 ; i_  < size ; i_++)
		{
			//data populate
			CloudInstances cInstances = (CloudInstances) regionInstanceList.get(i_);
			String instId = cInstances.getInstanceId();
			String ami_id = cInstances.getImageId();
			String iState = cInstances.getInstanceState();
			String iType = cInstances.getInstanceType();
			String zone = cInstances.getAvailabilityZone();
			String platform = cInstances.getPlatform();
			String publicDnsName = cInstances.getIpAddress();
			String privateDnsName = cInstances.getPrivateIpAddress();
			String monitoringState = cInstances.getMonitoringState();
			Hashtable instanceTag = cInstances.getTagKeyPairValue();
			// The Name tag is looked up case-insensitively; when it is missing or its value is
			// empty, the name is "-".
			String instanceName = "-";
			
			
			if(instanceTag != null && instanceTag.size() > 0)
			{
				
				Enumeration keys = instanceTag.keys();
				while(keys.hasMoreElements())
				{
					String key = (String)keys.nextElement();
					if(key != null && key.equalsIgnoreCase("name"))
					{
						instanceName = (String)instanceTag.get(key);
						break;
					}
				}
			}
			
			if((instanceName == null) ||(instanceName.length() <=0))
				instanceName = "-";
					
			if((platform == null) ||(platform.length() <=0))
				platform = "N/A";
			
			if((publicDnsName == null) ||(publicDnsName.length() <=0))
				publicDnsName = "N/A";
			
			if((privateDnsName == null) ||(privateDnsName.length() <=0))
				privateDnsName = "N/A";
			
			if((monitoringState == null) ||(monitoringState.length() <=0))
				monitoringState = "-";
			
			
			//dd maintains
			ArrayList al_inst = new ArrayList();
			al_inst.add(instanceName);//0
			al_inst.add(ami_id);//1
			al_inst.add(publicDnsName);//2
			al_inst.add(privateDnsName);//3
			al_inst.add(platform);//4
			al_inst.add(iType);//5
			al_inst.add(zone);//6
			al_inst.add(monitoringState);//7
			
			// An instance with a null state counts toward the total but neither running nor not
			// running, so the total can exceed their sum. Any state other than "running", such as
			// "stopped", counts as powered off.
			if(iState != null)
			{
				if(iState.equalsIgnoreCase("running"))
				{
					poweredOnCnt++;
					ht_PoweredOnInstance.put(instId,al_inst);
				}
				else
				{
					poweredOffCnt++;
					ht_PoweredOffInstance.put(instId,al_inst);
				}	
			}//end of if instance state not null
			
			totCnt++;
			// A repeated instance ID overwrites the earlier table entry but is still counted again
			// in totCnt; Hashtable.put throws NullPointerException for a null ID.
			ht_TotalInstance.put(instId,al_inst);
			
			currentInstIds.add(instId);
		}//end of for loop
		
		// The comparison runs only from the second call on. Example: previous IDs [a, b, c] and
		// current [b, c, d]; neither list contains the other, so d counts as added with its
		// current details and a as removed with details from ht_PreviousInstance, giving 1 and 1.
		// Identical ID sets leave both counts at 0.
		if(al_PreviosInst != null && !firstTime)
		{
			newAddedCnt = 0;
			removedCnt = 0;
			boolean equalCur = currentInstIds.containsAll(al_PreviosInst);
			boolean equalPre = al_PreviosInst.containsAll(currentInstIds);
			int cursize = currentInstIds.size();
						
			if((!equalCur || !equalPre) && (cursize >= poweredOnCnt))
			{
				for(int i = 0 ; i < cursize ; i++)
				{
					String e = (String)currentInstIds.get(i);
					if(!al_PreviosInst.contains(e))
					{
						newAddedCnt++;
						if(ht_TotalInstance != null && ht_TotalInstance.containsKey(e))
						{
							ArrayList instDetails = (ArrayList)ht_TotalInstance.get(e);
							if(instDetails != null )
								ht_AddedInstance.put(e, instDetails);
						}
													
					}
				}
			}
			int val = al_PreviosInst.size();
			
			if(!equalCur || !equalPre)
			{
				for(int i = 0 ; i < val ; i++)
				{
					String e = (String)al_PreviosInst.get(i);
					if(!currentInstIds.contains(e))
					{
						removedCnt++;
						//removed instances are no longer in the current list, so take details from the previous run
						if(ht_PreviousInstance != null && ht_PreviousInstance.containsKey(e))
						{
							ArrayList instDetails = (ArrayList)ht_PreviousInstance.get(e);
							if(instDetails != null)
								ht_RemovedInstance.put(e, instDetails);
						}
					}
				}
			}
		}//end of if it is 2nd run then only compare and build the added/removed hashtable
		
		// The measure order must stay total, running, not running, added, removed, matching the
		// order addNewMeasure receives on the empty-region paths.
		tmpMeasures.add(new Double(totCnt));
		tmpMeasures.add(new Double(poweredOnCnt));
		tmpMeasures.add(new Double(poweredOffCnt));
		tmpMeasures.add(new Double(newAddedCnt));
		tmpMeasures.add(new Double(removedCnt));
		addNewMeasure(tmpMeasures);
		firstTime = false;
		// The clones become the baseline for the next call; Hashtable.clone is shallow, so the
		// detail lists are shared, but every call builds fresh lists.
		if(currentInstIds != null)
			al_PreviosInst = (ArrayList)currentInstIds.clone();
		if(ht_TotalInstance != null)
			ht_PreviousInstance = (Hashtable)ht_TotalInstance.clone();
		
	}//End of computeMeasure()

	/**
	 * Runs two cycles, so the second exercises the added/removed comparison.
	 */
	public static void main(String args[])
	{
			AWSEc2VmStatusTest obj = new AWSEc2VmStatusTest(args);
			for(int i = 0; i < 2; i++)
				obj.computeMeasures(new Hashtable());
	}//End of main()

}//End of this AWSEc2VmStatusTest class
