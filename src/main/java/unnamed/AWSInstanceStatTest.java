/*
 * Gathers EC2 instance details for all regions from a helper, counts instances by state, and
 * compares the current run with the previous one to count added and removed instances. Each call
 * to computeMeasures rebuilds five tables keyed by instance id. Each table maps an id to the same
 * fourteen-field detail list. The five measures go to addNewMeasure in the order total, running,
 * not running, added, removed. State kept between calls (the previous id list, the previous
 * details table and a first-run flag) makes each result depend on the calls before it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AWSInstanceStatTest extends AWSEc2CloudBase
{	
	/**
	 * Maps instance id to its detail list for every instance in the current run; the running and
	 * not-running tables hold entries that share these same list objects.
	 */
	public Hashtable ht_TotalInstance = new Hashtable();
	public Hashtable ht_PoweredOnInstance = new Hashtable();
	public Hashtable ht_PoweredOffInstance = new Hashtable();
    public Hashtable ht_AddedInstance = new Hashtable();
    public Hashtable ht_RemovedInstance = new Hashtable();
    /**
     * Copy of ht_TotalInstance from the last run that found instances, emptied by a run that finds
     * none; removed instances take their detail rows from here because they are absent from the
     * current tables.
     */
    public Hashtable ht_PreviousInstance = new Hashtable();
    //instance ids seen in the previous run
    public ArrayList al_PreviosInst = new ArrayList();
    /**
     * Blocks added/removed counting until one call has reached addNewMeasure, because before that
     * there is no earlier id list to compare against.
     */
    private boolean firstTime = true;
	
	public AWSInstanceStatTest(String param[]) {
		super(param);	
			
		setMeasureCount(measureCount);			
	}
	
	
	/**
	 * Only the five per-run tables are reset; ht_PreviousInstance, al_PreviosInst and firstTime
	 * are left as they are, so the comparison with the previous run continues across this call.
	 */
	public void freeTest() {
		ht_TotalInstance = new Hashtable();
		ht_PoweredOnInstance = new Hashtable();
		ht_PoweredOffInstance = new Hashtable();   
	    ht_AddedInstance = new Hashtable();
	    ht_RemovedInstance = new Hashtable();						
	}
	
	
	public void computeMeasures(Hashtable hm) 
	{					
		// These -5 values are reported only on the first empty run; the path with instances resets
		// all five to 0 before counting.
		double totalInstance = -5;
		double powerOnInstance = -5;
		double poweredoffInstance = -5;
		double addedInstance = -5;
		double removedInstance= -5;
		
		// New tables each run, so rows from an earlier run never appear in this run's details;
		// ht_PreviousInstance is kept for the comparison.
		ht_TotalInstance = new Hashtable();
		ht_PoweredOnInstance = new Hashtable();
		ht_PoweredOffInstance = new Hashtable();   
	    ht_AddedInstance = new Hashtable();
	    ht_RemovedInstance = new Hashtable();
		
		CloudEc2Helper cloudObj = CloudEc2Helper.getCloudEc2Helper();
		ArrayList al_region = cloudObj.getRegionDetails(cInfo);
		Hashtable ht_instance = cloudObj.getInstanceDetails(cInfo,al_region);		
		// A null helper result ends the run without calling addNewMeasure, so nothing is reported
		// and the previous-run state stays unchanged.
		if(ht_instance == null)
		{
			System.out.println(reportingName+" [AWSInstanceStatTest] instance details is null");			
			return;
		}
		// Merges the per-region lists into one list, skipping null keys and null region lists.
		ArrayList al_instList = new ArrayList();
		Enumeration en = ht_instance.keys();
		while(en.hasMoreElements())
		{
			String str_regionEndPoint = (String)en.nextElement();
			if(str_regionEndPoint == null)
				continue;
			ArrayList al_temp = (ArrayList)ht_instance.get(str_regionEndPoint);
			if(al_temp != null)
				al_instList.addAll(al_temp);
		}//end of while loop
		ArrayList measures = new ArrayList(measureCount);		
		if(al_instList == null)
		{
			System.out.println(reportingName+" [AWSInstanceStatTest] no instance so return");
			return;
		}
		//if instance not found
		if(al_instList.size() == 0)
		{
			// On the first run with no instances all five measures are -5; firstTime is then
			// cleared, so later empty runs report zeros.
			if(firstTime == true)
			{
				measures.add(new Double(-5));
				measures.add(new Double(-5));
				measures.add(new Double(-5));
				measures.add(new Double(-5));
				measures.add(new Double(-5));
				addNewMeasure(measures);
				firstTime = false;
				return;
			}
			// Later empty runs report 0 for total, running, not running and added, and count every
			// instance from the previous run as removed; for example, 3 instances last run gives
			// removed 3 and copies all 3 rows into ht_RemovedInstance.
			measures.add(new Double(0));
			measures.add(new Double(0));
			measures.add(new Double(0));
			measures.add(new Double(0));
			if(ht_PreviousInstance == null)
				measures.add(new Double(-5));
			else
			{
				measures.add(new Double(ht_PreviousInstance.size()));
				ht_RemovedInstance = (Hashtable)ht_PreviousInstance.clone();
			}
			addNewMeasure(measures);
			// Clearing the baseline makes a second empty run in a row report 0 removed instead of
			// counting the same instances again.
			ht_PreviousInstance = new Hashtable();
			al_PreviosInst = new ArrayList();
			return;
		}
		int size = al_instList.size();
		totalInstance = 0;
		powerOnInstance = 0;
		poweredoffInstance = 0;
		addedInstance = 0;
		removedInstance= 0;
		ArrayList al_currentInst = new ArrayList();
		
		String instId = null;
		String imageId = null;
		String instanceState = null;
		String instanceType = null;
		String availabilitiyZone = null;
		String platform = null; //windows or not
		String ipAddress = null;
		String privateipAddress = null;
		String monitoringState = "-";
		Hashtable ht_tagDetails = null;
		String privateDns = null;
		String publicDns = null;
		String securityGrps = null;
		String subnetId = null;
		String vpcId = null;
		String sRootDeviceType = null;
		String name = "-";
		
		for(int i = 0; i < size; i++)
		{			
			CloudInstances aObj = (CloudInstances)al_instList.get(i);
			instId = aObj.getInstanceId();
			imageId = aObj.getImageId();
			instanceState = aObj.getInstanceState();
			instanceType = aObj.getInstanceType();
			availabilitiyZone = aObj.getAvailabilityZone();
			platform = aObj.getPlatform();
			ipAddress = aObj.getIpAddress();
			privateipAddress = aObj.getPrivateIpAddress();
			monitoringState = aObj.getMonitoringState();
			ht_tagDetails = aObj.getTagKeyPairValue();
			aObj.getInstanceLifeCycle();
			privateDns = aObj.getPrivateDnsName();
			publicDns = aObj.getPublicDnsName();
			securityGrps = aObj.getSecurityGroup();
			subnetId = aObj.getSubnetId();
			vpcId = aObj.getVpcId();
			sRootDeviceType = aObj.getRootDeviceType();
			aObj.getRegionEndPoint();
			// Reset for each instance, so a name from the previous instance never carries over to
			// one without a name tag.
			name = "-";
			//To get the value of the "name" tag
			if(ht_tagDetails != null && ht_tagDetails.size() > 0)
			{
				Enumeration e1 = ht_tagDetails.keys();
				while(e1.hasMoreElements())
				{
					String sTemp = (String)e1.nextElement();				
					if(sTemp != null)
					{
						// The key is matched case-insensitively and the loop stops at the first
						// match; if keys differ only by case, Hashtable enumeration order decides
						// which one wins.
						if(sTemp.equalsIgnoreCase("name"))
						{
							name = (String)ht_tagDetails.get(sTemp);
							break;
						}
					}//end of if loop
				}//end of while loop
			}
			if(name == null || name.length() <= 0)
				name = "-";
			if(platform == null || platform.length() <= 0)
				platform = "N/A";
			if(ipAddress == null || ipAddress.length() <= 0)
				ipAddress = "N/A";
			//Show a missing monitoring state as "-"
			if((monitoringState == null) || (monitoringState.length() <= 0))
				monitoringState = "-";
			
			// getDetails in the detail class reads these fields by position: 0 name, 1 image, 2
			// public IP, 3 platform, 4 type, 5 zone, 6 monitoring, 7 private IP, 8 private DNS, 9
			// public DNS, 10 security groups, 11 subnet, 12 VPC, 13 root device.
			ArrayList arr = new ArrayList();
		    arr.add(name);
			arr.add(imageId);
			arr.add(ipAddress);
			arr.add(platform);
			arr.add(instanceType);
			arr.add(availabilitiyZone);
			arr.add(monitoringState);			
			arr.add(privateipAddress);
			arr.add(privateDns);
			arr.add(publicDns);	
			arr.add(securityGrps);
			arr.add(subnetId);
			arr.add(vpcId);	
			arr.add(sRootDeviceType);
		
			// Any non-null state other than "running" counts as not running; a null state is
			// counted only in the total, so the total can exceed running plus not running.
			if(instanceState != null)
			{
				if(instanceState.equalsIgnoreCase("running"))
				{
					powerOnInstance++;
					ht_PoweredOnInstance.put(instId,arr);
				}
				else
				{
					poweredoffInstance++;
					ht_PoweredOffInstance.put(instId,arr);
				}
			}//end of if loop			
			// A repeated instance id overwrites its table entry but is still counted again and
			// added again to al_currentInst.
			totalInstance++;
			ht_TotalInstance.put(instId,arr);
			al_currentInst.add(instId);
		}//end of for loop
		// Skipped on the first run that has instances, so added and removed stay 0 there.
		if(al_PreviosInst != null && firstTime == false)
		{
			//Set addedInstance,removedInstance
			addedInstance = 0;
			removedInstance = 0;
			// Together the two containsAll checks test whether the id sets are equal; if both
			// hold, for example previous [a,b] and current [b,a], added and removed stay 0.
			boolean flag1 = al_currentInst.containsAll(al_PreviosInst);
			boolean flag2 = al_PreviosInst.containsAll(al_currentInst);
			int k = al_currentInst.size();
			if(flag1 == false || flag2 == false)
			{
				// k is the current id count and each running instance adds one id, so k is always
				// at least the running count and this test passes whenever it is reached.
				if(k >= powerOnInstance)
				{
					for(int j=0;j<k;j++)
					{
						String instnc = (String)al_currentInst.get(j);
						// An id is added when it is present now but was absent before: previous
						// [a,b] and current [b,c] give added 1, with c's row copied from this
						// run's table.
						if(al_PreviosInst.contains(instnc) == false)
						{
							addedInstance++;
							//keep the new instance's details in ht_AddedInstance
                            if((ht_TotalInstance != null) && ht_TotalInstance.containsKey(instnc))
                            {
                                ArrayList ar2 = (ArrayList)ht_TotalInstance.get(instnc);
                                if(ar2 != null)
                                    ht_AddedInstance.put(instnc,ar2);
                            }//end of if loop
						}//end of if loop
					}//end of for loop
				}
			}
			//removed instances
			k = al_PreviosInst.size();
			if(flag1 == false || flag2 == false)
			{
				// Here the previous-run list is walked whenever it holds any ids, whatever the
				// current running count is.
				if(k > 0)
				{
					for(int j=0;j<k;j++)
					{
						// An id is removed when it was present before but is absent now: previous
						// [a,b] and current [b,c] give removed 1, with a's row taken from the
						// previous run's table.
						String instnc = (String)al_PreviosInst.get(j);
						if(al_currentInst.contains(instnc) == false)
						{
							removedInstance++;
							//keep the removed instance's details in ht_RemovedInstance
                            if((ht_PreviousInstance != null) && ht_PreviousInstance.containsKey(instnc))
                            {
                                ArrayList ar2 = (ArrayList)ht_PreviousInstance.get(instnc);
                                if(ar2 != null)
                                    ht_RemovedInstance.put(instnc,ar2);
                            }//end of if loop
						}//end of if loop
					}//end of for loop
				}
			}
		}//end of if loop 
		measures.add(new Double(totalInstance));
		measures.add(new Double(powerOnInstance));
		measures.add(new Double(poweredoffInstance));
		measures.add(new Double(addedInstance));
		measures.add(new Double(removedInstance));
		addNewMeasure(measures);
		firstTime = false;
		// The clones become the baseline that the next call compares against.
		if(al_currentInst != null)
			al_PreviosInst = (ArrayList)al_currentInst.clone();
		if(ht_TotalInstance != null)
			ht_PreviousInstance = (Hashtable)ht_TotalInstance.clone();		
    }
    
    /**
     * Two calls in a row, so the second call runs the comparison with the previous run.
     */
    public static void main(String[] args)
	{
		AWSInstanceStatTest obj = new AWSInstanceStatTest(args);
		for(int i = 0;i< 2;i++)
		{
			obj.computeMeasures(new Hashtable());			
		}
	}

}
