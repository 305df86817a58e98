/*
 * Turns distributed-switch inventory into per-port VM counts. computeMeasures fetches switch,
 * network and VM details from the base class, and getVCNetworkVmMaps with getNetworkVmnameMap maps
 * each port to the names and power states of its VMs. getNumberOfVms then flattens those into
 * [port, vm, state] triples. Port groups with the same name on different switches are merged
 * before counting. Each port gets three measures (total, powered on, powered off) through
 * addNewMeasure, and the matching VM-name lists go into the three public tables read by
 * VCDistPortGrpTest_DD.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedHashSet;
import java.util.Vector;

/**
 * Calculates per port VM count.
 *
 */
public class VCDistPortGrpTest extends VCTestBase
{
	// object to store vm names for various ports
	public Hashtable ht_VmsDD = new Hashtable();
	/**
	 * Keyed by port name like ht_VmsDD, but holds only VMs whose state is poweredOn.
	 */
	public Hashtable ht_VmsPoweredOnDD = new Hashtable();
	/**
	 * Keyed by port name; holds VMs whose state is poweredOff or suspended.
	 */
	public Hashtable ht_VmsPoweredOffDD = new Hashtable();
	/**
	 * When true (the default), ports with no VMs produce no measures; only the values no or false,
	 * in any case, turn it off.
	 */
	boolean showPortGrpsWithVMs = true;
/**
 * VCDistPortGrpTest constructor.
 * @param testParams String[]
 */
public VCDistPortGrpTest(String[] testParams)
{
	super(testParams);
	isNewDynamicInfoTest = true;
    // A missing parameter, or any exception while reading it, leaves the default true in place.
    try {
	  // read the Show_PortGroups_With_VMs parameter
	  String show_pg_with_vms = getValueForParam("Show_PortGroups_With_VMs");
	  if((show_pg_with_vms != null) && (show_pg_with_vms.equalsIgnoreCase("no") || show_pg_with_vms.equalsIgnoreCase("false")))
	  {
		  showPortGrpsWithVMs = false;
	  }
     } catch(Exception e){}

	setMeasureCount(measureCount);

}
/**
 * This method frees the memory allocated for datastructures used by this test.
 */
public void freeTest()
{
	// Each table is replaced with a new empty one, so a reference obtained earlier still sees the
	// old contents.
	ht_VmsDD = new Hashtable();
	ht_VmsPoweredOnDD = new Hashtable();
	ht_VmsPoweredOffDD = new Hashtable();
}
/**
 * For each switch name, stores the port-to-VMs map from getNetworkVmnameMap, fed with that
 * switch's entries from ht_vmNwRefs and ht_hostNwRefs. A switch with no VM-ref table gets no
 * entry, because null is returned for it. With no switches, the result is an empty table.
 */
public Hashtable getVCNetworkVmMaps(Hashtable ht_vmNwRefs,Hashtable ht_allVmDetails,Hashtable ht_hostNwRefs,Hashtable ht_distributedSwitchDetails)
{
	Hashtable networkVmMaps = new Hashtable();
	if(ht_distributedSwitchDetails != null && ht_distributedSwitchDetails.size() > 0)
	{
		Enumeration names = ht_distributedSwitchDetails.keys();
		while(names.hasMoreElements())
		{
			String dvsName = (String)names.nextElement();
			if(dvsName == null) { continue; }

			Hashtable vmNameMap = getNetworkVmnameMap((Hashtable)ht_vmNwRefs.get(dvsName) , ht_allVmDetails ,(Hashtable)ht_hostNwRefs.get(dvsName));
			if(vmNameMap != null)
			{
				networkVmMaps.put(dvsName,vmNameMap);
			}
		}
	}
	return networkVmMaps;
}
/**
 * This method computes and stores per port VM count.
 *
 * @param ht_data Hashtable
 */
public void computeMeasures( Hashtable ht_data )
{
	// ht_data is not read; inputs come from the base-class getters below. The three DD tables are
	// reset first, so a run without collected data leaves them empty.
	boolean dataCollected = isDataCollected();
	ht_VmsDD = new Hashtable();
	ht_VmsPoweredOnDD = new Hashtable();
	ht_VmsPoweredOffDD = new Hashtable();
	if (dataCollected)
	{
		Hashtable ht_vcDistributedSwitchDetails =  getVCDistributedSwitchDetails();
		// The return value is not used here.
		getVCNwInfoDetails();
		Hashtable ht_vcHostNwRefs = getVCHostNetworkRefsDetails();
		Hashtable ht_vcNwVmMaps = getVCNetworkVmMaps(getVCVmNetworkRefsDetails(),getAllVCVmDetails(),ht_vcHostNwRefs,ht_vcDistributedSwitchDetails);
		if(ht_vcDistributedSwitchDetails != null && ht_vcDistributedSwitchDetails.size() > 0)
		{
			Hashtable ht_portGrpDetails = new Hashtable();
			Hashtable ht_vmsIn_PortGrp = new Hashtable();
			ArrayList al_ports = new ArrayList();
			ArrayList al_vmNames = new ArrayList();
			double dTemp = -5;
			double vmCount = dTemp;
			double powerOnVmCount = dTemp;
			double powerOffVmCount = dTemp;
			Enumeration names = ht_vcDistributedSwitchDetails.keys(); // all dvswitch names
			while(names.hasMoreElements())
			{
				String dvsName = (String)names.nextElement();
				if(dvsName == null) { continue; }

				// Each port group maps to a list whose element 0 is its port names and element 1 a
				// VM list. Element 1 is replaced below by triples from getNumberOfVms.
				Hashtable dvsPortGrps = (Hashtable)ht_vcDistributedSwitchDetails.get(dvsName); // all port Grps under dvSwitch
				if(dvsPortGrps == null ){ continue; }

				Enumeration grpNames = dvsPortGrps.keys();
				while(grpNames.hasMoreElements())	// all port group names
				{
					String portGrpName = (String)grpNames.nextElement();
					// A new table is stored under this name at the end of every iteration. An
					// entry lacking the two lists therefore leaves an empty table where an earlier
					// switch's accumulated data for that name was.
					Hashtable ht_portGrpTemp = new Hashtable();
					// if this is the first port group with that name create a new vm list
					if(!ht_portGrpDetails.containsKey(portGrpName))
					{
						ht_vmsIn_PortGrp = new Hashtable();
						al_ports = new ArrayList();
						al_vmNames = new ArrayList();
						vmCount = dTemp;
						powerOnVmCount = dTemp;
						powerOffVmCount = dTemp;
					}
					else
					{
						// populate temp list with the values from already computed vmlist for that port
						Hashtable ht_portTemp = (Hashtable)ht_portGrpDetails.get(portGrpName);
						if(ht_portTemp.containsKey("ht_VMsIn_PortGrp"))
						{
							ht_vmsIn_PortGrp = (Hashtable)ht_portTemp.get("ht_VMsIn_PortGrp");
						}
						if(ht_portTemp.containsKey("al_Ports"))
						{
							al_ports = (ArrayList)ht_portTemp.get("al_Ports");
						}
						if(ht_portTemp.containsKey("al_Vms"))
						{
							al_vmNames = (ArrayList)ht_portTemp.get("al_Vms");
						}
					}

					if(portGrpName != null)
					{
						ArrayList portGroupDetails = (ArrayList)dvsPortGrps.get(portGrpName); //  ith port group
						if(portGroupDetails != null && portGroupDetails.size() >= 2)
						{
							Object a_objTemp = null;
							ArrayList al_tempPorts = (ArrayList)portGroupDetails.get(0);
							ArrayList al_tempPortVms = (ArrayList)portGroupDetails.get(1);
							al_ports.addAll(al_tempPorts);
							// LinkedHashSet drops repeated port names while keeping first-seen
							// order, e.g. [p1,p2] from one switch plus [p2,p3] from another gives
							// [p1,p2,p3].
							al_ports = new ArrayList(new LinkedHashSet(al_ports));
							if(al_ports != null)
							{
								ht_portGrpTemp.put("al_Ports",al_ports);
								// Yields triples only for this switch's own ports, looked up in
								// this switch's port map.
								al_tempPortVms = getNumberOfVms(al_tempPorts, (Hashtable)ht_vcNwVmMaps.get(dvsName));
								if(al_tempPortVms != null)
								{
									al_vmNames.addAll(al_tempPortVms);
								}
								// ArrayList equality is element-wise, so identical triples
								// collapse here, including those carried over from the same group
								// on an earlier switch.
								al_vmNames = new ArrayList(new LinkedHashSet(al_vmNames));
								if(al_vmNames != null)
								{
									ht_portGrpTemp.put("al_Vms",al_vmNames);
								}

								for(int portVmsLoop = 0; portVmsLoop < al_vmNames.size(); portVmsLoop++)
								{
									ArrayList al_vmDetails = (ArrayList)al_vmNames.get(portVmsLoop);
									if(al_vmDetails.size() >= 3)
									{
										String portName = (String)al_vmDetails.get(0);
										String strTemp =(String)al_vmDetails.get(1);
										String strTemp2 = (String)al_vmDetails.get(2);
										// Names and states are kept per port as two parallel
										// lists. A VM already listed for the port is skipped, so
										// its first-seen state is the one counted.
										if(ht_vmsIn_PortGrp.containsKey(portName))
										{
											ArrayList aL_temp = (ArrayList)ht_vmsIn_PortGrp.get(portName);
											if(aL_temp.size() >= 2)
											{
												ArrayList al_vmNames1 = (ArrayList)aL_temp.get(0);
												ArrayList al_vmStates = (ArrayList)aL_temp.get(1);
												if(!al_vmNames1.contains(strTemp))
												{
													al_vmNames1.add(strTemp);
													al_vmStates.add(strTemp2);
												}
												aL_temp = new ArrayList();
												aL_temp.add(al_vmNames1);
												aL_temp.add(al_vmStates);
												ht_vmsIn_PortGrp.put(portName,aL_temp);
											}
										}
										else
										{
											ArrayList al_newVmNames = new ArrayList();
											al_newVmNames.add(strTemp);
											ArrayList al_newVmStates = new ArrayList();
											al_newVmStates.add(strTemp2);
											ArrayList aL_temp =new ArrayList();
											aL_temp.add(al_newVmNames);
											aL_temp.add(al_newVmStates);
											ht_vmsIn_PortGrp.put(portName,aL_temp);
										}
									}
								}
								ht_portGrpTemp.put("ht_VMsIn_PortGrp",ht_vmsIn_PortGrp);
							}
						}
					}
					ht_portGrpDetails.put(portGrpName,ht_portGrpTemp);
				}
			} // for dvswitch names

			// Second pass: every port of every merged group becomes one measure row, keyed by the
			// port name.
			names = ht_portGrpDetails.keys();
			while(names.hasMoreElements())
			{
				Hashtable ht_tempNwDetails = (Hashtable)ht_portGrpDetails.get((String)names.nextElement());
				if(ht_tempNwDetails.containsKey("al_Ports"))
				{
					al_ports = (ArrayList)ht_tempNwDetails.get("al_Ports");
				}
				if(ht_tempNwDetails.containsKey("ht_VMsIn_PortGrp"))
				{
					ht_vmsIn_PortGrp = (Hashtable)ht_tempNwDetails.get("ht_VMsIn_PortGrp");
				}
				for(int pLoop = 0 ; pLoop < al_ports.size() ; pLoop++)
				{
					// Measures are appended in the fixed order total, powered on, powered off, and
					// the DD tables below use the same port key.
					ArrayList ht_TempMeasuresHt = new ArrayList(measureCount);
					String portGroupName = (String)al_ports.get(pLoop);
					 vmCount = 0;
					 powerOffVmCount = 0;
					 powerOnVmCount = 0;

					 ArrayList al_vmStates = new ArrayList();
					 al_vmNames = new ArrayList();
					if(ht_vmsIn_PortGrp.containsKey(portGroupName))
					{
						ArrayList al_temp = (ArrayList)ht_vmsIn_PortGrp.get(portGroupName);
						if(al_temp.size() >= 2)
						{
							al_vmNames = (ArrayList)al_temp.get(0);
							al_vmStates = (ArrayList)al_temp.get(1);

						}
						// Counts names, which are unique per port; a port absent from the map
						// keeps vmCount 0.
						vmCount = al_vmNames.size();
					}

					// skip port groups that are not associated with any VMs
					if(showPortGrpsWithVMs && vmCount <= 0) {
					   continue;
					}

					ht_TempMeasuresHt.add(new Double(vmCount));
					ArrayList powerOnVmNames = new ArrayList();
					ArrayList powerOffVmNames = new ArrayList();
					// Example: names [a,b,c] with states [poweredOn, suspended, ""] give total 3,
					// on 1, off 1. A state matching neither test, such as the empty string left
					// when VM details are missing, counts only toward the total.
					for(int ntwStates = 0 ; ntwStates < al_vmStates.size() ; ntwStates++)
					{
						String vmName =(String)al_vmNames.get(ntwStates);
						String vmState =(String)al_vmStates.get(ntwStates);
						if(vmState.equalsIgnoreCase("poweredon"))
						{
							powerOnVmNames.add(vmName);
							powerOnVmCount++;
						}
						else if(vmState.equalsIgnoreCase("poweredoff") || vmState.equalsIgnoreCase("suspended"))
						{
							powerOffVmNames.add(vmName);
							powerOffVmCount++;
						}
					}
					ht_TempMeasuresHt.add(new Double(powerOnVmCount));
					ht_TempMeasuresHt.add(new Double(powerOffVmCount));

					addNewMeasure(portGroupName,ht_TempMeasuresHt);
					ht_VmsDD.put(portGroupName,al_vmNames);
					ht_VmsPoweredOnDD.put(portGroupName,powerOnVmNames);
					ht_VmsPoweredOffDD.put(portGroupName,powerOffVmNames);

				}
			}
		}
	}
}
// method to return a list of vmNames and their states corresponding to a network
public Hashtable getNetworkVmnameMap(Hashtable netwkVmsIds,Hashtable allVmsDetails,Hashtable vmsIn_Ntwk)
{
	// Returns null when the switch has no VM-ref table. Each VM id maps to a list of names that
	// vmsIn_Ntwk translates into the result key, and that key maps to a Vector of [names, states].
	// Name and state stay empty when allVmsDetails lacks the VM, and null or empty keys are
	// skipped.
	Hashtable retHt = new Hashtable();
	if(netwkVmsIds == null)
	{	return null;}
	Enumeration netwkNamesEnum = netwkVmsIds.keys();
	while(netwkNamesEnum.hasMoreElements())
	{
		String vmid =(String) netwkNamesEnum.nextElement();
		if(vmid == null){ continue;}
		String vmName = "";
		String vmState = "";

		if(allVmsDetails != null && allVmsDetails.containsKey(vmid))
		{
			Hashtable vmhtTemp = (Hashtable)allVmsDetails.get(vmid);
			if(vmhtTemp != null && vmhtTemp.containsKey("name"))
			{
				vmName = (String)vmhtTemp.get("name");
			}
			if(vmhtTemp != null && vmhtTemp.containsKey("state"))
			{
				vmState = (String)vmhtTemp.get("state");
			}
		}
		ArrayList netwkVmIdsArr = (ArrayList)netwkVmsIds.get(vmid);
		if(netwkVmIdsArr != null && netwkVmIdsArr.size() > 0)
		{
			for(int hLoop = 0 ; hLoop < netwkVmIdsArr.size() ;hLoop++)
			{
				String tempHostName = (String)netwkVmIdsArr.get(hLoop);
				String hostIp = "";
				if(tempHostName == null)
				{	continue;	}
				if(vmsIn_Ntwk != null && vmsIn_Ntwk.containsKey(tempHostName))
				{
					hostIp = (String)vmsIn_Ntwk.get((String)netwkVmIdsArr.get(hLoop));
				}
				if(hostIp != null && hostIp.length() > 0)
				{
					if(retHt.containsKey(hostIp))
					{
						Vector vTemp = (Vector)retHt.get(hostIp);
						if(vTemp != null && vTemp.size() >= 2)
						{
							Vector vec1 = (Vector)vTemp.get(0);
							Vector vec2 = (Vector)vTemp.get(1);
							if(vec1 == null)
								{ vec1 =new Vector(); }
							vec1.add(vmName);
							if(vec2 == null){vec2 = new Vector();}
							vec2.add(vmState);
							// Both lists already sit in vTemp, so these adds append the same pair
							// again. getNumberOfVms reads vTemp two at a time and so emits
							// repeated triples, which computeMeasures collapses with its
							// LinkedHashSet.
							vTemp.add(vec1);
							vTemp.add(vec2);
							retHt.put(hostIp,vTemp);
						}
					}
					else
					{
						Vector vTemp = new Vector();
						Vector vNames = new Vector();
						vNames.add(vmName);
						Vector vStates = new Vector();
						vStates.add(vmState);
						vTemp.add(vNames);
						vTemp.add(vStates);
						retHt.put(hostIp,vTemp);
					}
				}
			}
		}
	}

	return retHt;
}
// method to return a list of port vmNames and their states corresponding to a ports
public ArrayList getNumberOfVms(ArrayList al_ports,Hashtable ht_vmsIn_PortGrp)
{
	// A null port list yields null, which computeMeasures checks before adding; ports missing from
	// the map add nothing.
	if(al_ports == null){ return null; }
	int len = al_ports.size();
	ArrayList al_ret = new ArrayList();
	for(int tempLoop = 0 ; tempLoop < len ; tempLoop++)
	{
		String portName = (String)al_ports.get(tempLoop);
		if(ht_vmsIn_PortGrp != null && ht_vmsIn_PortGrp.containsKey(portName))
		{
			Vector vTemp  = (Vector)ht_vmsIn_PortGrp.get(portName);
			if(vTemp != null && vTemp.size() > 0)
			{
				int vTemplen = vTemp.size();
				// Entries alternate a names vector and a states vector, so the loop steps by two
				// and pairs element i of each. For example, [[a,b],[on,off]] for port p gives
				// [p,a,on] and [p,b,off].
				for(int arrLoop = 0 ; arrLoop < vTemplen; arrLoop+=2)
				{
					Vector vTemp1 = (Vector)vTemp.get(arrLoop);
					Vector vTemp2 = (Vector)vTemp.get(arrLoop+1);
					int vTemp1Len = vTemp1.size();
					for(int index = 0;index <vTemp1Len ; index ++)
					{
						String vmName =(String) vTemp1.get(index);
						String vmState =(String) vTemp2.get(index);
						ArrayList tmp = new ArrayList();
						tmp.add(portName);
						tmp.add(vmName);
						tmp.add(vmState);
						al_ret.add(tmp);
					}
				}
			}
		}
	}
	return al_ret;
}
public static void main(String[] args)
{
	VCDistPortGrpTest obj = new VCDistPortGrpTest(args);
	// Two passes 60000 ms apart; the empty table passed in is not read by computeMeasures.
	for(int run = 0; run < 2; run++)
	{
		Hashtable htTemp = new Hashtable();
		obj.computeMeasures(htTemp);
		try
		{
			Thread.sleep(60000);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
} // class
