package unnamed;
import com.vmware.vim25.DynamicProperty;
import com.vmware.vim25.ManagedObjectReference;
import com.vmware.vim25.ObjectContent;
import com.vmware.vim25.VirtualMachineRuntimeInfo;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

class VmGetInfoReal
{
	private boolean isDebugEnabled = false;
	protected String host = "";
	protected String strVirtualCenterIp = "";
	/**
	 * -5 marks an unknown API version. It stays -5 when no version string is obtained or parsing
	 * fails.
	 */
	private float apiVersion = -5;

	public Hashtable ht_HostVmDetails = new Hashtable();
	public Hashtable ht_VmDataStoreDetails = new Hashtable();
	public Hashtable ht_VmDiskSizeDetails = new Hashtable();
	public Hashtable ht_VmSystemDetails = new Hashtable();
	public Hashtable htHostVmRefs = new Hashtable();
	public Hashtable htVCAllVmRefs = new Hashtable();
	public Hashtable htVCAllVmDs = new Hashtable();
	public Hashtable htVCHostsAndVms = new Hashtable();
	public Hashtable ht_htVmDetails  = new Hashtable();
	public Hashtable ht_htTempVmDetails  = new Hashtable();
	public Hashtable ht_htVmHardwareDetails  = new Hashtable();
	public Hashtable ht_htVmSnapShotDetails  = new Hashtable();
	public Hashtable htVmNetIDDetails  = new Hashtable();
	public Hashtable ht_htVmToolsDetails = new Hashtable();
	public Hashtable htVmNetDetails = new Hashtable();
	
	public Hashtable ht_PrevVmRefs = new Hashtable();
	public Hashtable ht_ResourcePoolRefs = new Hashtable();
	public Hashtable ht_PrevVmNames = new Hashtable();

	public Hashtable ht_VmVirtualDiskIds = new Hashtable();
	public Hashtable ht_VmDiskSpace		= new Hashtable();
	
	public static Hashtable ht_PrevVmRefsHash = new Hashtable();
	public static Hashtable ht_PrevVmNamesHash = new Hashtable();
	/**
	 * Keyed by host name and shared by all instances.
	 */
	public static Hashtable useRunnerHash = new Hashtable();
	public boolean useRunner = true;
	
	VCHelper vcHelper = null;
	public long lastRunTime	= System.currentTimeMillis();
	
	public void toSetVmDetailsOfEsxServer( )
    {
		String strHostName	= "";
		int hc				= 0;
		String hostKey		= "";
		boolean isConnectedUsingVC = false;
		
    	// An empty host, or the word "none", means the data is collected through vCenter at
    	// strVirtualCenterIp instead of from a single host.
    	if(host != null && host.length() != 0 && !host.equalsIgnoreCase("none"))
    	{
    		strHostName = host;
    		isConnectedUsingVC	= false;
    	}
    	else
    	{
    		strHostName = strVirtualCenterIp;
    		isConnectedUsingVC	= true;
    	}
        try
        {
        	System.out.println( strHostName + " [VmGetInfoReal] starts at "+ (new Date()));
            long start = System.currentTimeMillis();
            // The previous-VM tables are cached per host name in static maps, so they are shared
            // by every instance polling the same host; a fresh empty table is used on the first
            // run.
            ht_PrevVmRefs = (Hashtable)ht_PrevVmRefsHash.get(strHostName);
            ht_PrevVmNames = (Hashtable)ht_PrevVmNamesHash.get(strHostName);
            if(ht_PrevVmRefs == null){
            	ht_PrevVmRefs = new Hashtable();
            }
            if(ht_PrevVmNames == null){
            	ht_PrevVmNames = new Hashtable();
            }
            //for capturing MO Refs
            Hashtable htHostMoRefs = new Hashtable();

            //get api version
            String strAPIVersion 		= "";
            if(vcHelper != null)
            {
            	strAPIVersion = vcHelper.getVersion();
            }
            if(strAPIVersion != null && strAPIVersion.length() > 0)
            {
            	// The version is cut to its first three characters, for example "6.7.0" becomes
            	// "6.7", which parses to 6.7f. If parsing fails, apiVersion is set to -5.
            	strAPIVersion = strAPIVersion.substring(0,3);
            	float api_version=-5;
            	try
            	{
            		api_version=Float.parseFloat(strAPIVersion);
            	}
            	catch(Exception e){}
            	apiVersion = api_version;
            }
            if(isDebugEnabled)
            	System.out.println( strHostName + " VmGetInfoReal - isConnectedUsingVC ="+isConnectedUsingVC+"\tversion ="+strAPIVersion);
        	//get all VMs
            Hashtable ht_AllVmRefs = getDecendentMoRef(null,"HostSystem", htHostMoRefs, host, isConnectedUsingVC);
            if(isDebugEnabled)
            	System.out.println( strHostName + " VmGetInfoReal - tempHostVmRefs ="+ht_AllVmRefs);
            
            Hashtable htAllvAppVMs = getAllvAppVmRefs( );
            if(isDebugEnabled)
            	System.out.println( strHostName + " VmGetInfoReal - allvAppVMs ="+htAllvAppVMs);
            Hashtable htvAppHostVmRefs = getvAppHostVmRefs(htAllvAppVMs, htHostMoRefs);
            if(isDebugEnabled)
            	System.out.println( strHostName + " VmGetInfoReal - vAppHostVmRefs ="+htvAppHostVmRefs);
            // Returning here leaves useRunner and useRunnerHash as they were from the previous
            // run.
            if(ht_AllVmRefs == null && htvAppHostVmRefs == null)
            {
            	return;
            }
            
            lastRunTime	= System.currentTimeMillis();
            int len = 0;
            Hashtable htVmDiskInfo = new Hashtable();
            Hashtable htVmNetInfo = new Hashtable();
            if(ht_AllVmRefs != null)
            {
            	ManagedObjectReference arrOfVmMob[] = null;
            	if(isConnectedUsingVC == false)
            	{
	            	// Each pass overwrites arrOfVmMob, so after this loop it holds the
	            	// deduplicated VMs of the last host key enumerated. In vCenter mode it stays
	            	// null.
	            	Enumeration enum_AllVmRefs	= ht_AllVmRefs.keys();
	            	while(enum_AllVmRefs.hasMoreElements())
	            	{
	            		// Refreshed at each step so lastRunTime shows the most recent progress
	            		// while a long collection runs.
	            		lastRunTime	= System.currentTimeMillis();
		            	hostKey			= (String)enum_AllVmRefs.nextElement();
		            	if(hostKey == null)
		            		continue;
		            	
		            	ArrayList ar_Vms		= (ArrayList)ht_AllVmRefs.get(hostKey);
		            	if(ar_Vms == null)
		            		continue;
		            	
		            	ArrayList htVCVApphostVmRef  = null;

		            	if(htvAppHostVmRefs != null && htvAppHostVmRefs.size() > 0)
		            	{
		            		htVCVApphostVmRef	= (ArrayList)htvAppHostVmRefs.get(hostKey);
		            	}

		            	// add the vApp VMs running on this host
		            	if(htVCVApphostVmRef != null && htVCVApphostVmRef.size() > 0 )
		            	{
		            		int vCVSize = htVCVApphostVmRef.size();
		            		for(int tmpVC = 0; tmpVC < vCVSize; tmpVC = tmpVC + 1){
		            			ManagedObjectReference tmpVCMob = (ManagedObjectReference)htVCVApphostVmRef.get(tmpVC);
		            			if(tmpVCMob != null){
		            				// This appends to the list held inside ht_AllVmRefs itself,
		            				// not to a copy. The second loop below appends the same vApp
		            				// VMs again, and only the HashSet keeps the duplicates out.
		            				ar_Vms.add(tmpVCMob);
		            			}
		            		}
		            	}
		            	
		            	// Duplicates are dropped by ManagedObjectReference equality, and list
		            	// order is not kept.
		            	HashSet setAllVMs = new HashSet(ar_Vms);
		            	ArrayList hostVms = new ArrayList(setAllVMs);
		            	arrOfVmMob = (ManagedObjectReference[])hostVms.toArray(new ManagedObjectReference[hostVms.size()]);
	            	}
            	}
            	if(isDebugEnabled)
            		System.out.println( strHostName + " VmGetInfoReal - arrOfVmMob ="+arrOfVmMob);
            	
            	Hashtable allVMs = getAllVmMoRefs(strAPIVersion, arrOfVmMob, isConnectedUsingVC);
            	if(isDebugEnabled)
            		System.out.println( strHostName + " VmGetInfoReal allVMs="+allVMs);
            	
            	
            	// Every per-run result table is replaced before filling, so readers only ever see
            	// data from this collection.
            	ht_HostVmDetails = new Hashtable();
            	ht_VmDiskSizeDetails = new Hashtable();
            	ht_VmSystemDetails = new Hashtable();
            	
            	ht_VmDataStoreDetails = new Hashtable();
            	htHostVmRefs = new Hashtable();
            	htVCAllVmRefs = new Hashtable();
            	htVCAllVmDs = new Hashtable();
            	htVmNetDetails = new Hashtable();
            	htVCHostsAndVms = new Hashtable();
            	ht_htVmDetails = new Hashtable();
            	ht_htTempVmDetails = new Hashtable();
            	ht_htVmHardwareDetails = new Hashtable();
            	ht_htVmSnapShotDetails = new Hashtable();
            	ht_htVmToolsDetails    = new Hashtable();
            	htVmNetIDDetails       = new Hashtable();
            	ht_ResourcePoolRefs = new Hashtable();
            	ht_VmDiskSpace = new Hashtable();
            	
            	Enumeration enum_AllVmRefs = ht_AllVmRefs.keys();
            	while(enum_AllVmRefs.hasMoreElements())
            	{
            		lastRunTime	= System.currentTimeMillis();
	            	hostKey			= (String)enum_AllVmRefs.nextElement();
	            	if(hostKey == null)
	            		continue;
	            	
	            	ArrayList ar_Vms		= (ArrayList)ht_AllVmRefs.get(hostKey);
	            	if(ar_Vms == null)
	            		continue;
	            	
	            	ArrayList htVCVApphostVmRef  = null;

	            	if(htvAppHostVmRefs != null && htvAppHostVmRefs.size() > 0)
	            	{
	            		htVCVApphostVmRef	= (ArrayList)htvAppHostVmRefs.get(hostKey);
	            	}

	            	if(htVCVApphostVmRef != null && htVCVApphostVmRef.size() > 0 )
	            	{
	            		int vCVSize = htVCVApphostVmRef.size();
	            		for(int tmpVC = 0; tmpVC < vCVSize; tmpVC = tmpVC + 1){
	            			ManagedObjectReference tmpVCMob = (ManagedObjectReference)htVCVApphostVmRef.get(tmpVC);
	            			if(tmpVCMob != null){
	            				// This is the same list object already extended in the first loop,
	            				// so vApp VMs can appear twice here until the HashSet below
	            				// removes them.
	            				ar_Vms.add(tmpVCMob);
	            			}
	            		}
	            	}
	            	
	            	HashSet setAllVMs = new HashSet(ar_Vms);
	            	ArrayList hostVms = new ArrayList(setAllVMs);
	            	if(isDebugEnabled)
	            		System.out.println( strHostName + " VmGetInfoReal - VMs for " + hostKey+ " are "+hostVms.size());
	            	ArrayList vmDetails = getVmDetailsOfEsxServer(hostVms, allVMs, htVmDiskInfo, htVmNetInfo);
	            	if(isDebugEnabled)
	            		System.out.println( strHostName + " VmGetInfoReal results ="+vmDetails);
	            	// Positions 0 to 16 are read without further size checks, so a result shorter
	            	// than 17 entries is skipped for this host. Position 17 is optional and
	            	// handled below.
	            	if(vmDetails != null && vmDetails.size() >= 17)
	            	{
		            	//VM Details 0th pos
		            	ArrayList arr_VmHostVmDetails = (ArrayList)vmDetails.get(0);
		            	if(arr_VmHostVmDetails != null)
		            		ht_HostVmDetails.put(hostKey, arr_VmHostVmDetails);
		            	//VM Disk Size Details 1st pos
		            	Hashtable ht_TempVmDiskSize = (Hashtable)vmDetails.get(1);
		            	if(ht_TempVmDiskSize != null)
		            		ht_VmDiskSizeDetails.put(hostKey, ht_TempVmDiskSize);
		            	//VM Datastore details 2nd pos
		            	Hashtable tempVmAndDatastoreRef = (Hashtable)vmDetails.get(2);
		            	if(tempVmAndDatastoreRef != null)
		            		ht_VmDataStoreDetails.put(hostKey, tempVmAndDatastoreRef);
		            	// Vm Refs and their names 3rd pos
		            	Hashtable ht_VmRefNames = (Hashtable)vmDetails.get(3);
		            	if(ht_VmRefNames != null)
		            	{
		            		htHostVmRefs.put(hostKey, ht_VmRefNames);
		                	Enumeration enumTmpVmNames = ht_VmRefNames.keys();
		    				while(enumTmpVmNames.hasMoreElements())
		    				{
		    					String tmpVMNm 				= (String)enumTmpVmNames.nextElement();
		    					if(tmpVMNm == null)
		    						continue;
		    					ManagedObjectReference tmpVMMob = (ManagedObjectReference)ht_VmRefNames.get(tmpVMNm);
		    					if(tmpVMMob != null)
		    					{
			    					// The first name seen for a VM's managed object value is kept,
			    					// and later renames do not replace it. Unlike the tables reset
			    					// above, this table is never cleared here, so it keeps growing
			    					// across hosts and runs.
			    					if(!ht_PrevVmRefs.containsKey(tmpVMMob.getValue()))
			    						ht_PrevVmRefs.put(tmpVMMob.getValue(), tmpVMNm);
		    					}
		    				} 
		            	}
		            	//All VM Refs and their names 4th pos
		            	Hashtable ht_AllVmRefNames = (Hashtable)vmDetails.get(4);
		            	// Merged across all hosts, so a key that appears under several hosts keeps
		            	// the value from the host enumerated last.
		            	if(ht_AllVmRefNames != null && ht_AllVmRefNames.size() > 0)
		            		htVCAllVmRefs.putAll(ht_AllVmRefNames);
		            	Hashtable tempHtForVmDetails = (Hashtable)vmDetails.get(5);
		            	if(ht_htVmDetails != null && tempHtForVmDetails != null)
		            	{
		            		ht_htVmDetails.put(hostKey,tempHtForVmDetails);
		            	}
		    			Hashtable tempHtForTempVmDetails = (Hashtable)vmDetails.get(6);
		            	if(ht_htTempVmDetails != null && tempHtForTempVmDetails != null)
		            	{
		            		ht_htTempVmDetails.put(hostKey,tempHtForTempVmDetails);
		            	}
		    			Hashtable tempData = (Hashtable)vmDetails.get(7);
		    			if(ht_htVmHardwareDetails != null && tempData != null)
		            	{
		    				ht_htVmHardwareDetails.put(hostKey,tempData);
		            	}
		    			Hashtable htTemp_pos8 = (Hashtable)vmDetails.get(8);
		    			Hashtable htTemp_htVmSnapShotDetails = (Hashtable)vmDetails.get(9);
		    			if(ht_htVmSnapShotDetails != null && htTemp_htVmSnapShotDetails != null)
		    			{
		    				ht_htVmSnapShotDetails.put(hostKey, htTemp_htVmSnapShotDetails);
		    			}
		    			Hashtable data = (Hashtable)vmDetails.get(10);
		    			if(htVmNetIDDetails != null && data != null)
		    			{
		    				htVmNetIDDetails.put(hostKey,data);
		    			}
		    			
		    			Hashtable htTemp_vmNetDetails = (Hashtable)vmDetails.get(11);
		    			if(htVmNetDetails != null && htTemp_vmNetDetails!= null)
		    			{
		    				htVmNetDetails.put(hostKey,htTemp_vmNetDetails);
		    			}
		    					
		    			Hashtable tmpHtVCAllVmDs = (Hashtable)vmDetails.get(12);
		    			if(htVCAllVmDs != null && tmpHtVCAllVmDs != null){
		    				// Merged in the same way as htVCAllVmRefs, with later hosts
		    				// overwriting equal keys.
		    				htVCAllVmDs.putAll(tmpHtVCAllVmDs);
		    			}
		    			
		    			data = (Hashtable)vmDetails.get(13);
		    			if(ht_htVmToolsDetails != null && data != null)
		            	{
		    				ht_htVmToolsDetails.put(hostKey,data);
		            	}
		    			
		    			Hashtable tmpHTSystemDetails = (Hashtable)vmDetails.get(14);
		    			if(tmpHTSystemDetails != null)
		    			{
		    				ht_VmSystemDetails.put(hostKey, tmpHTSystemDetails);
		    			}
		    			ArrayList tmpResourceRefs = (ArrayList)vmDetails.get(15);
		    			if(tmpResourceRefs != null)
		    			{
		    				ht_ResourcePoolRefs.put(hostKey, tmpResourceRefs);
		    			}
		    			Hashtable htVirtualDiskIds = (Hashtable)vmDetails.get(16);
		    			if(ht_VmVirtualDiskIds != null && htVirtualDiskIds!=null)
		            	{
		    				ht_VmVirtualDiskIds.put(hostKey, htVirtualDiskIds);
		            	}
		    			
		    			// Disk space is only present when the result carries an 18th entry.
		    			if(vmDetails != null && vmDetails.size() >= 18)
		    			{
			    			Hashtable tmpVmDiskSpace = (Hashtable)vmDetails.get(17);
			    			if(ht_VmDiskSpace != null && tmpVmDiskSpace != null)
			    			{
			    				ht_VmDiskSpace.put(hostKey,tmpVmDiskSpace);
			    			}
		    			}
		            	Vector vctHostVMs = new Vector();
		    			if(hostVms != null && hostVms.size() > 0)
		    			{
		    				int hostVmSize = hostVms.size();
		    				for(int vmList = 0; vmList < hostVmSize; vmList = vmList + 1)
		    				{
		    					ManagedObjectReference vmMb = (ManagedObjectReference)hostVms.get(vmList);
		    					if(vmMb != null)
		    					{
		    						vctHostVMs.add(vmMb.getValue());
		    					}
		    					
		    				}
		    			}
		            	// Maps the host key to the managed object value strings of its
		            	// deduplicated VMs, including vApp VMs.
		            	htVCHostsAndVms.put(hostKey, vctHostVMs);
	            	}
            	}
            }
            long end = System.currentTimeMillis();
            if(isDebugEnabled)
            	System.out.println( strHostName + " [VmGetInfoReal](end-start) "+(end-start) + "\tEgConfigInfo.msecPerMin ="+EgConfigInfo.msecPerMin);
            // a collection that takes a minute or more is run through the runner next time
            if( (end-start) < EgConfigInfo.msecPerMin ){
        		useRunner = false;
        	}
            else{
        		useRunner = true;
        	}
            // Stored per host name in a static map, so the next instance polling that host can
            // read the decision.
            useRunnerHash.put(strHostName, new Boolean(useRunner));
        	System.out.println( strHostName + " [VmGetInfoReal] ends at "+ (new Date()));
        }
        catch(Exception e)
        {
        	System.out.println(" Failed during GetInfo1!");
        	e.printStackTrace();
            // Any failure forces the runner on for the next run of this host.
            useRunner = true;
            useRunnerHash.put(strHostName, new Boolean(useRunner));
        }
    }
	
	/**
	 * Groups the VMs of every vApp by the name of the host they run on. allvAppVMs maps a vApp
	 * reference to a table whose "vm" entry is an array of VM references. vCHostObjs maps host
	 * references to host names and saves a lookup per VM. The result is never null and is empty
	 * when nothing is found or an error occurs.
	 */
	public Hashtable getvAppHostVmRefs(Hashtable allvAppVMs, Hashtable vCHostObjs)
	{
		if(isDebugEnabled)
			System.out.println( " VmGetInfoReal getvAppHostVmRefs starts at "+new Date());
		Hashtable vAppHostVmRefs = new Hashtable();
		try{
			
			String strHostName="";
			ManagedObjectReference vAppMob = null;
			Hashtable vAppDetails = null;
			if(allvAppVMs != null && allvAppVMs.size() > 0)
    		{
				Enumeration enumVApps = allvAppVMs.keys();
		    	while(enumVApps.hasMoreElements())
		    	{
		    		lastRunTime	= System.currentTimeMillis();
		    		vAppMob = (ManagedObjectReference)enumVApps.nextElement();
		    		if(vAppMob == null)
		    			continue;
		    		vAppDetails = (Hashtable)allvAppVMs.get(vAppMob);
		    		if(vAppDetails == null || vAppDetails.size()==0)
		    		{
		    			continue;
		    		}
		    	
		    		// A vApp with no "vm" entry or an empty array contributes nothing.
		    		ManagedObjectReference vms[] = (ManagedObjectReference[])vAppDetails.get("vm");
		    		
		    		Hashtable vAppVMRuntime = new Hashtable();
					if(vms != null && vms.length != 0)
			    	{
						String morefName = "VirtualMachine";
						String arrOfProps[] = {"runtime"};
						ObjectContent[] objList = null;
						if(vcHelper != null)
						{
							// Runtime info is fetched in one call for all VMs of the vApp. Any VM
							// missing from the batch result is looked up on its own below.
							objList = vcHelper.getObjectContentForSpecifiedMorefs(morefName, vms, arrOfProps);
						}
						
						if(objList != null && objList.length == 0)
						{
							Object value = null;
							String propName = null;
							ManagedObjectReference keyMob = null;
							for(int i = 0 ; i < objList.length; i++)
							{
								lastRunTime	= System.currentTimeMillis();
								ObjectContent oc = objList[i];
								List listDps = oc.getPropSet();
								DynamicProperty[] arrayOfProps = (DynamicProperty[])listDps.toArray(new DynamicProperty[listDps.size()]);
								if(arrayOfProps != null)
								{
									value = null;
									keyMob = oc.getObj();
									int countProp = arrayOfProps.length;
									for(int j = 0 ; j < countProp; j++)
									{
										lastRunTime	= System.currentTimeMillis();
										DynamicProperty dp = arrayOfProps[j];
										propName = dp.getName();
										// Only the "runtime" property is kept. If it occurs more
										// than once, the last value wins.
										if(propName.equals("runtime"))
										{
											value = dp.getVal();
										}
								    }
									if(keyMob != null && value != null)
									{
										vAppVMRuntime.put(keyMob, value);
									}
								}
							}
						}
						
						for(int i = 0; i < vms.length;i++)
						{
							ManagedObjectReference vmMob = vms[i];
							if(vmMob != null)
							{
								VirtualMachineRuntimeInfo vmRunTime = null;
								try
								{
									// The batched runtime is preferred. A failed single lookup
									// leaves the VM without runtime info, so it is skipped.
									if(vAppVMRuntime != null && vAppVMRuntime.containsKey(vmMob))
									{
										vmRunTime = (VirtualMachineRuntimeInfo)vAppVMRuntime.get(vmMob);
									}
									else if(vcHelper != null)
									{
										vmRunTime = (VirtualMachineRuntimeInfo)vcHelper.getDynamicProperty( vmMob, "runtime" );
									}
								}
								catch(Exception e){}
								if(vmRunTime != null)
								{	
									ManagedObjectReference hostMob = vmRunTime.getHost();
									// The cached host name avoids a call per VM. The name property
									// is queried only for hosts not present in vCHostObjs.
									if(vCHostObjs != null && vCHostObjs.containsKey(hostMob))
									{
										strHostName = (String)vCHostObjs.get(hostMob);
									}
									else
									{
										try
										{
											if(vcHelper != null)
											{
												strHostName = (String)vcHelper.getDynamicProperty(hostMob, "name");
											}
										}
										catch(Exception e){}
									}
									
									ArrayList ar_VMs=null;
					            	// When no host name is known, the VM is not recorded.
					            	if(strHostName != null && vAppHostVmRefs != null)
					            	{
					            		ar_VMs	= (ArrayList)vAppHostVmRefs.get(strHostName);
					            	}
					            	if(ar_VMs==null)
					            	{
					            		ar_VMs=new ArrayList();
					            	}
					            	ar_VMs.add(vmMob);
					            	if(strHostName != null)
					            	{
					            		vAppHostVmRefs.put(strHostName, ar_VMs);
					            	}								
								}
							}
						}
			    	}
		    	}
    		}
		}
		catch(Exception e){
			// Any failure returns whatever was grouped before it, rather than null.
			e.printStackTrace();
		}
		if(isDebugEnabled)
			System.out.println( " VmGetInfoReal getvAppHostVmRefs ends at "+new Date());
		return vAppHostVmRefs;	
	}
}
