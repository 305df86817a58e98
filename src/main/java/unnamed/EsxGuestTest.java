package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Reports information related to the virtual machines run on an ESX host.
 */
public class EsxGuestTest  extends VmEsx3iBase
{
	public Hashtable noOfSessionDt = null;
	public Hashtable dd_mem = null;
	Vector registeredVm = new Vector();
	Vector templateVm = new Vector();
	Vector orphanedVm = new Vector();
	ArrayList excludeVmList = new ArrayList();
	Hashtable ht_VmConnectionState = new Hashtable();
	Hashtable htVmVCpuDetails = new Hashtable();
	boolean isToAlertPowerChange = false;
	public Vector poweredOnVmList = new Vector();
	Hashtable htVmVirtualDiskDetails = null;
	Hashtable ht_VmVirtualDiskData = null;
	ArrayList al_windows_vm = null;
	int measureTime = 20;
	private boolean reportOnlyPoweredOnVm = false;

	/**
	 * Removes the VM information stored for this ESX host.
	 */
	@Override
	public void stopTest()
	{
		// The key prefix "ESX#~#" plus reportingName plus "#~#" selects the VM entries stored for
		// this host.
		deleteVmInfo("VMs", "ESX#~#" + reportingName + "#~#", false);
	}
	
	public EsxGuestTest(String args[]) {
		super(args);
		isNewDynamicInfoTest=true;
		poweredOnVmList = new Vector();
		// Only "yes" or "true", in any case, turn on power-change alerts; a missing or any other
		// value leaves them off.
		String alert = getValueForParam("Alert_on_state_change");
		if(alert != null && (alert.equalsIgnoreCase("yes") || alert.equalsIgnoreCase("true"))){
			isToAlertPowerChange = true;
		}
		else
		{
			isToAlertPowerChange = false;
		}
		
		String exclude_vms = getValueForParam("exclude_vms");
		if(
				exclude_vms != null 
				&& exclude_vms.length() >0 
				&& !exclude_vms.equalsIgnoreCase("none")
		)
		{
			excludeVmList = new ArrayList();
			// Tokens are lower-cased and trimmed before storing, so " VM1" in the parameter
			// matches "vm1"; empty and "none" tokens are skipped.
			StringTokenizer st1 = new StringTokenizer(exclude_vms, ",");
			if(st1.countTokens() > 0)
			{
				while (st1.hasMoreTokens())
				{
					String vm = st1.nextToken();
					if(vm != null 
							&& vm.length() >0 
							&& !vm.equalsIgnoreCase("none")
					)
					{
						excludeVmList.add(vm.toLowerCase().trim());
					}
						 
				}
			}
			esx.setExcludeVms(excludeVmList);
		 }
		String exclude_host = getValueForParam("Exclude_IP");
		if(
				exclude_host != null
				&& exclude_host.length() >0
				&& !exclude_host.equalsIgnoreCase("none")
		)
		{
            esx.setExcludeIps(exclude_host);
		}
		else
		{
			// Passing null clears any exclusion set earlier when the parameter is empty or "none".
			esx.setExcludeIps(null);
		}
		
		String param = getValueForParam("Report_only_poweredOn_Vms");
		if(param != null && (param.equalsIgnoreCase("yes") || param.equalsIgnoreCase("true")))
			reportOnlyPoweredOnVm =true;
		else
			reportOnlyPoweredOnVm =false;
		
		// Called after all parameters are read, passing the inherited measureCount back through
		// its setter.
		setMeasureCount(measureCount);
		esx.fromInsideView = true;
	}

	/**
	 * Resets the per-run VM state.
	 */
	@Override
	public void freeTest()
	{
		// poweredOnVmList, registeredVm and excludeVmList are not reset here, so they survive
		// between runs.
		this.noOfSessionDt=new Hashtable();
		this.dd_mem = new Hashtable();
		this.templateVm = new Vector();
		this.orphanedVm = new Vector();
		this.ht_VmConnectionState = new Hashtable();
	}
	
	/**
	 * Returns true if the list holds at most one distinct user, otherwise false.
	 */
	private boolean isUniqueUser(ArrayList al){
		
		if(al == null || al.size() <= 1)
			return true;
		
		// Duplicates are compared with equals, so "Root" and "root" count as two users.
		ArrayList filteredList = new ArrayList();
		for(int i=0; i<al.size(); i++){
			String u = (String)al.get(i);
			if(!filteredList.contains(u))
				filteredList.add(u);
		}
		if(filteredList.size() <= 1)
			return true;
		else
			return false;
	}
}
