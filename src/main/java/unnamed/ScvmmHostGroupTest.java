/*
 * Builds per-host-group measures and lookup tables for one reporting target from the shared SCVMM
 * tables filled by collectMetrics. computeMeasures walks every host group and stores its cluster
 * names, its host details and per-host VM status counts in clusterHash, hostHash and vmsHash,
 * keyed by group name. It then adds four measures per group, and freeTest swaps those three tables
 * for empty ones.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class ScvmmHostGroupTest extends ScvmmTestBase{
    public Hashtable clusterHash = new Hashtable();
	public  Hashtable hostHash = new Hashtable();
 	public  Hashtable vmsHash = new Hashtable();
 	
	public ScvmmHostGroupTest(String args[])
	{
		super(args);
		setMeasureCount(measureCount);	
		isNewDynamicInfoTest = true;
	}

	public void freeTest()
	{
		clusterHash = new Hashtable();
		hostHash = new Hashtable();
		vmsHash = new Hashtable();
	}
	
	public void computeMeasures(Hashtable measureHash)
	{
		try 
		{
			collectMetrics();
			// Group rows are stored under reportingName plus ":HostGroup"; without any, the method
			// returns before adding measures.
			String groupKey = reportingName + ":" + "HostGroup";
			Hashtable hostGrpHash = (Hashtable) scvmmOutputHash.get(groupKey);
			if(hostGrpHash == null || hostGrpHash.size() == 0)
				return;

			String grpKey = reportingName;
			Hashtable grpHostCluHash = (Hashtable)scvmmHostGrpClusterHash.get(grpKey);
			if(grpHostCluHash == null)
				grpHostCluHash = new Hashtable();

			// This local hostHash hides the field of the same name, so later reads use the shared
			// table and the write into the field goes through this.hostHash.
			Hashtable hostHash = (Hashtable) scvmmGroupHostHash.get(grpKey);
			if(hostHash == null)
				hostHash = new Hashtable();

			Hashtable hostVmsHash =  (Hashtable) scvmmHostVMsHash.get(grpKey);
			if(hostVmsHash == null)
				hostVmsHash = new Hashtable();

			Enumeration enu = hostGrpHash.keys();
			double value = -5;
			int clusterSize = 0;
			int hostSize = 0;
			String grpName = "";
			while(enu.hasMoreElements())
			{
				String key = (String) enu.nextElement();
				ArrayList hostGrpAL = (ArrayList) hostGrpHash.get(key);
				if(hostGrpAL == null || hostGrpAL.size() == 0)
					continue;
				grpName = (String) hostGrpAL.get(1);
				if(grpName == null || grpName.length() == 0)
					continue;

				// Clusters are looked up by the group's table key, while hosts are looked up by
				// grpName, which is element 1 of the group row.
				ArrayList hostCluAL = (ArrayList)grpHostCluHash.get(key);
				if(hostCluAL == null)
					hostCluAL = new ArrayList();
				ArrayList hostCluNamesAL = new ArrayList();
				ArrayList VmsAL = new ArrayList();
				ArrayList hostsAL = new ArrayList();

				// clusterSize counts every cluster row, including rows skipped below for having
				// fewer than 15 entries.
				clusterSize = hostCluAL.size();
				for(int i = 0 ; i < clusterSize ; i++)
				{
					ArrayList hostCluDetailsAL = (ArrayList) hostCluAL.get(i);
					if(hostCluDetailsAL == null || hostCluDetailsAL.size() < 15)
						continue;
					String cluName = (String) hostCluDetailsAL.get(2);
					hostCluNamesAL.add(cluName);					 					
				}
				clusterHash.put(grpName , hostCluNamesAL);

				ArrayList hstAL = (ArrayList) hostHash.get(grpName);
				if(hstAL == null)
					hstAL = new ArrayList();
				hostSize = hstAL.size();
				for(int h =0 ; h < hostSize ; h++)
				{
					ArrayList hst = (ArrayList) hstAL.get(h);
					if(hst == null ||hst.size() < 15)
						continue;

					String host = (String) hst.get(1);
					double vmCount = 0 , running = 0 , poweroff = 0, others = 0 , hnc = 0 , np = 0 ;
					ArrayList  vmAL = (ArrayList) hostVmsHash.get(host);
					if(vmAL != null && vmAL.size() > 0)
					{
						// vmCount is the full list size, so rows skipped for having fewer than 31
						// entries still count, and running plus poweroff plus others can fall
						// below it.
						vmCount = vmAL.size();
					for(int t = 0 ; t < vmCount ; t++)
					{
						ArrayList status = (ArrayList)vmAL.get(t);
						if(status == null || status.size() < 31)
							continue;
						String st = (String) status.get(6);
						// A null status here throws, and the outer catch then stops all remaining
						// groups as well.
						if(st.equalsIgnoreCase("running"))
							running++;
						else if(st.equalsIgnoreCase("poweroff"))
							poweroff++;
						else others++;

						
						String haEnable = (String) status.get(4);
					if(getBooleanValue(haEnable))
						hnc++;
					
						String np1 = (String) status.get(11);
						if(getBooleanValue(np1))
							np++;	
					}
					}

					String machineName = (String) hst.get(0);
					String machineId = (String) hst.get(1);
					String description = (String) hst.get(4);
					String osVersion = (String) hst.get(5);
					ArrayList hstDetailAL = new ArrayList();
					hstDetailAL.add(machineName);
					hstDetailAL.add(machineId);
					hstDetailAL.add(description);
					hstDetailAL.add(osVersion);
					hostsAL.add(hstDetailAL);

					ArrayList hstVmsAL = new ArrayList();//0-name 1-VmCount 2-running 3-poweroffs 4-others 5-HaNC 6-NP
					hstVmsAL.add(host);
					hstVmsAL.add(new Double(vmCount));
					hstVmsAL.add(new Double(running));
					hstVmsAL.add(new Double(poweroff));
					hstVmsAL.add(new Double(others));
					hstVmsAL.add(new Double(hnc));
					hstVmsAL.add(new Double(np));
					VmsAL.add(hstVmsAL);
				}
				
				this.hostHash.put(grpName , hostsAL);
				this.vmsHash.put(grpName , VmsAL);
				
				int grpVmSize = getVMCount(hstAL);

				ArrayList newMeasures = new ArrayList();
			    // Measures in order: -5 in the first slot, then the cluster count, the host count
			    // and the VM count from getVMCount.
			    newMeasures.add(new Double(value)); 
			    newMeasures.add(new Double(clusterSize));
			    newMeasures.add(new Double(hostSize));
			    newMeasures.add(new Double(grpVmSize));
			    
			    addNewMeasure(grpName,newMeasures);

			    
	            }

	}
		 catch (Exception ex)
		{
			ex.printStackTrace();
			String error = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("ERROR", entity, error);
		}

	}
	
	private boolean getBooleanValue(String value)
	{
		boolean booleanValue = false;
		try
		{
			// Only "true" or "yes", in any case and after trimming, give true; null, blank and any
			// other value give false.
			if(value == null || value.trim().length() == 0)
				return booleanValue;
			value = value.trim();
			if(value.equalsIgnoreCase("true") || value.equalsIgnoreCase("yes"))
				booleanValue = true;
			else
				booleanValue = false;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return booleanValue;
	}
	
	private double getDouble(String value)
	{
		// Null or blank input returns -5, and so does a parse failure thrown by
		// EgLangInfo.getDoubleValue, because the default is never replaced.
		double doubleValue = -5;
		try
		{
			if(value == null || value.trim().length() == 0)
				return -5;
			doubleValue = EgLangInfo.getDoubleValue(value);
			
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return doubleValue;
	}

}
