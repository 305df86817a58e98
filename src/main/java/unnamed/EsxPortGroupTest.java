package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class EsxPortGroupTest extends VmEsx3iBase 
{
	//Declare object for holding the key of total number vm
	//TotalVmDt ex : table key = switchname:portgroupname , value = arraylist(vm name1,vm name2,vm name3,........)
	public Hashtable TotalVmDt = new Hashtable();
	//Declare object for holding the key of Powered on number vm
	public Hashtable PoweredOnVmDt = new Hashtable();
	//Declare object for holding the key of Powered off number vm
	public Hashtable PoweredOffVmDt = new Hashtable();
	boolean showOtherPortGroups = false;
	boolean showPortGrpsWithVMs = true;

	/**
	 * Reads two optional parameters: show_Other_Port_Groups turns on listing of the first switch
	 * list only when it is "yes" or "true" (any case), and Show_PortGroups_With_VMs turns off the
	 * empty-group filter only when it is "no" or "false".
	 */
	public EsxPortGroupTest(String args[])
	{
		super(args);
		String showOthPortGroups = getValueForParam("show_Other_Port_Groups");
		if(showOthPortGroups != null)
		{
			// This value is always overwritten by the if/else below, so only the yes/true check
			// decides the flag.
			showOtherPortGroups = true; //Make it true by default
			if(showOthPortGroups.equalsIgnoreCase("yes") || showOthPortGroups.equalsIgnoreCase("true"))
			{
				showOtherPortGroups = true;
			}
			else
			{
				showOtherPortGroups = false;
			}
		}
		else
		{
			showOtherPortGroups = false;
		}		
		try
		{
			String sPgVm = getValueForParam("Show_PortGroups_With_VMs");
			if (sPgVm != null)
				{
					if ((sPgVm.equalsIgnoreCase("no")) || (sPgVm.equalsIgnoreCase("false")))
						showPortGrpsWithVMs = false;
				}
		}
		catch (Exception ex)
			{                        
				//DO NOTHING
			}
		// Marks the test as one whose per-descriptor VM lists are read later by
		// EsxPortGroupTest_DD.
		isNewDynamicInfoTest = true;
		setMeasureCount(measureCount);
	}
	
	/**
	 * Drops the VM name tables so the detail-diagnosis reader sees nothing from an older run.
	 */
	@Override
	public void freeTest()
	{	
		TotalVmDt = new Hashtable();
		PoweredOnVmDt = new Hashtable();
		PoweredOffVmDt = new Hashtable();
	}
	/**
	 * Builds one measure per "switch:portgroup" descriptor holding total, powered-on and
	 * powered-off VM counts, and refills the VM name tables used by EsxPortGroupTest_DD.
	 */
	@Override
	public void computeMeasures(Hashtable htArgumentList)
	{
		boolean bDataStatus = false;
		String [] args = null;
		bDataStatus = getData(); 
		// The tables are reset before the data check, so a failed collection leaves them empty
		// rather than holding the previous run's names.
		TotalVmDt = new Hashtable();
		PoweredOnVmDt = new Hashtable();
		PoweredOffVmDt = new Hashtable();

		if(bDataStatus == false)
		{
			//Check the status key weather has data availability or not
			return;
		}
		Hashtable htPortGroups = getHostNetworkRefs();
		//htPortGroups = key = networkref, value = portgroupname
		
		Hashtable htvms = getAllVmRefs();
		//htvms ex: key = vm ref, value = hash table ( key = state, value= state value, key = vmname, value = vm name)
		
		Hashtable htSwitches = getHostSwitchDetails();
		//htSwitches  ex: key = switchname, value = arraylist( all empty portgroups, arraylist ( network id1, network id2, network id3, ..n)
		
		Hashtable htPortGroupWiseVM = getVMNetworkRefs();
		//htPortGroupWiseVM ex: key = vm id, value = arraylist (portgroup1, portgroup2,......)

		//Declare Hashtable object for holding the key and string array of values for each portgroup
		Hashtable htPgVms = parseOutput(htPortGroups, htvms, htPortGroupWiseVM, htSwitches, showOtherPortGroups);
		
		// The measure list is always [total, on, off]; any other shape is skipped.
		if(htPgVms != null && htPgVms.size() > 0)
		{
			//Get enumeration of the key
			Enumeration enm = htPgVms.keys();
			while(enm.hasMoreElements())
			{
				//Get the key object from enumeration
				ArrayList arrLst = new ArrayList();
				String strKey = (String)enm.nextElement();
				//Get the value object from hashtable based on key
				arrLst = (ArrayList)htPgVms.get(strKey);
					
				//total no of vms, no of vms powered on, no of vms powered off
				if(arrLst == null || arrLst.size() != 3)
				{
					continue;
				}
				// When on, descriptors with a total of 0 are left out, so groups pre-seeded by
				// getSwitchPortGroups but with no VM attached are not reported.
				if(showPortGrpsWithVMs == true)
				{
					Double valAvailability = (Double)arrLst.get(0); //This containes the total number of vm's pass from parse output
					if(valAvailability != null && valAvailability <=0)
					{
						continue;
					}
				}
				addNewMeasure(strKey, arrLst);	
			}
		}
	}

	//Pass the host switches ht & port group, return switch name
	public String getSwitchName(Hashtable htSwitches, String pgm)
	{
		String strSwitchName = "-";
		String strPgmId = "key-vim.host.PortGroup-";
		strPgmId = strPgmId + pgm;
		
		if(htSwitches != null && htSwitches.size() > 0)
		{
			Enumeration enm = htSwitches.keys();
			while(enm.hasMoreElements())
			{
				//Get the switch name
				String strSwitchNm = (String)enm.nextElement();
				//Get the value object for htSwitches
				ArrayList arLst = (ArrayList)htSwitches.get(strSwitchNm);
				if(arLst == null || arLst.size() <= 0)
				{
					continue;
				}
				ArrayList arrPgs = (ArrayList)arLst.get(0);
				if(arrPgs == null || arrPgs.size() <= 0 || arrPgs.contains(strPgmId) == false)
				{
					continue;
				}
				return strSwitchNm;
			}
		}
		return strSwitchName;
	}
	//Return all switch names with port group name
	public Hashtable getSwitchPortGroups(Hashtable htSwitches, boolean showOtherPortGroups)
	{
		//htswitches = contains Key = switch name, value = arlst - port group (0- empty, 1 -physical nic, 2 -port group)
		Hashtable Data = new Hashtable();
		String strSwitchName = "-";
		
		String strPortgroup = "";
		ArrayList arrPgs = null;
		String strPgmId = "key-vim.host.PortGroup-";
		int pgmLength = strPgmId.length();

		if(htSwitches != null && htSwitches.size() > 0)
		{
			Enumeration enm = htSwitches.keys();
			while(enm.hasMoreElements())
			{
				//Get the switch name
				String strSwitchNm = (String)enm.nextElement();
				// "-" is the placeholder getSwitchName returns for no match, so it is never
				// treated as a switch.
				if(strSwitchNm == null || strSwitchNm.length() == 0 || strSwitchNm.equals("-"))
					continue;
				strSwitchName = strSwitchNm;
				//Get the value object for htSwitches
				ArrayList arLst = (ArrayList)htSwitches.get(strSwitchName);
				if(arLst == null || arLst.size() <= 2)
				{
					continue;
				}
				
				
				arrPgs = null;
				if(showOtherPortGroups)
				{
					arrPgs = (ArrayList)arLst.get(0);
				}
				else
				{
					arrPgs = (ArrayList)arLst.get(2);
				}

				if(arrPgs != null)
				{
					for(int i=0;i<arrPgs.size();i++)
					{
						String portGroupName = (String)arrPgs.get(i);
						ArrayList arrLst = new ArrayList(); //Refresh the array list
						//Init with 0: total no of vms, no of vms powered on, no of vms powered off
						if(portGroupName != null && portGroupName.length() > 0)
						{
							// Strips the fixed "key-vim.host.PortGroup-" prefix (23 characters); a
							// shorter name would throw StringIndexOutOfBoundsException.
							portGroupName = portGroupName.substring(pgmLength, portGroupName.length());
						
							arrLst.add(new Double(0));
							arrLst.add(new Double(0));
							arrLst.add(new Double(0));
							
							Data.put(strSwitchName + ":" + portGroupName, arrLst);
						}
					}
				}
			}
		}
		return Data;
	}
	//Parse all ht and return total no of vm's on which port group and pwr on pwr off details stored in hastable
	public Hashtable parseOutput(Hashtable htPortGroups,Hashtable	htvms ,Hashtable htPortGroupWiseVM,Hashtable htSwitches, boolean showOtherPortGroups)
	{
		//htPortGroups = key = networkref, value = portgroupname
		
		//htvms ex: key = vm ref, value = hash table ( key = state, value= state value, key = vmname, value = vm name)
		
		//htSwitches  ex: key = switchname, value = arraylist( all empty portgroups, arraylist ( network id1, network id2, network id3, ..n)		
			
		//htPortGroupWiseVM ex: key = vm id, value = arraylist (portgroup1, portgroup2,......)
		String portGroupName;
		ArrayList arrPgs;
		
		double valTotalNo;
		double valPwrOn;
		double valPwrOff;
		double valErr = -5.0;
		
		ArrayList arrLst;
		Hashtable htPgVms = new Hashtable();
		String strValue = "";
		double valNetworkVLan = -5.0;
		double valNetworkVLan_New = -5.0;
		ArrayList arrPormtSwitch = null;
		ArrayList arrSwitch = null;
		ArrayList arrNetworkVLan = null;		
		String strTempPg = "";
		String strSwitchName = "";		
		String strPgmId;
		Hashtable htVmIdHtPowerDetails = null;

		//Get the port groups with switch details		
		Hashtable htSwitches1 = getSwitchPortGroups(htSwitches, showOtherPortGroups);

		if(htSwitches1 == null) //This object for checking the data purpose
		{
			htSwitches1 = new Hashtable();
		}

		String vmState = null; 

		if(htvms != null && htvms.size() > 0)
		{
			//Enumerate the vm's details and step by step process to fill it in hashtable hm
			
			Enumeration enm = htvms.keys();
			while(enm.hasMoreElements())
			{
				// Per-VM counts: total is always 1; on or off is 1 only for the exact state
				// strings below, so a VM in any other state counts only toward the total.
				valTotalNo = 0.0;
				valPwrOn = 0.0;
				valPwrOff = 0.0;
				
				//htvms ex: key = vm ref, value = hash table ( key = state, value= state value, key = vmname, value = vm name)
				
				//Get the vm ref which is the key of htvms hastable collection...
				String vmId = (String)enm.nextElement();
				//Get the value(hastable state details and vm name) of htvms
				htVmIdHtPowerDetails = (Hashtable)htvms.get(vmId);
				//Get the vm state details from stored value vmState
				strValue = "";
				String strVmName = "";
				
				if(htVmIdHtPowerDetails != null && htVmIdHtPowerDetails.size() > 0)
				{
					//check the key weather it has vm name
					if(htVmIdHtPowerDetails.containsKey("vmname") == true)
					{
						strVmName = (String)htVmIdHtPowerDetails.get("vmname");
					}
					if(htVmIdHtPowerDetails.containsKey("state") == true)
					{
						strValue = (String)htVmIdHtPowerDetails.get("state");
					}
				}
				
				if(strValue.equalsIgnoreCase("VM_EXECUTION_STATE_OFF"))
					valPwrOff++;
				else if(strValue.equalsIgnoreCase("VM_EXECUTION_STATE_ON"))
					valPwrOn++;
				
				// The total is counted before the network check, but it only reaches a port group
				// entry if the VM has a matching network ref.
				valTotalNo++;
				
				// Check whether the vm id exist in this hastable htPortGroupWiseVM or not
				//if not exist skip this vm
				//htPortGroupWiseVM ex: key = vm id, value = arraylist (portgroup1, portgroup2,......)
				
				if(htPortGroupWiseVM == null || htPortGroupWiseVM.containsKey(vmId) == false)
				{
					// Skip this vm
					continue;
				}
				
				//Use the vmref key and extract that value collection into object co
				Object co = htPortGroupWiseVM.get(vmId);
				ArrayList arr = (ArrayList)co;
				if(arr == null || arr.size() <= 0)
				{
					continue;
				}
				
				//arr contains all network ref's of an every vm
				// For every vms networkref arrays in arr navigate each portgroup details
				for(int i=0;i<arr.size();i++)
				{
					String strNetworkRef = (String)arr.get(i);
					// Here check weather this ref id availbale in htPortGroups or not,
					// if the ref id is available get the value collection from htPortGroups object
					
					if(htPortGroups == null || htPortGroups.containsKey(strNetworkRef) == false)
					{
						continue;
					}
					//htPortGroups = key = networkref, value = portgroupname
	
					// Get the value from htPortGroups
					portGroupName = (String)htPortGroups.get(strNetworkRef);
					if(portGroupName == null || portGroupName.length() == 0)
					{
						continue;
					}
					
					//Get switch details for the corresponding switch details
					//htSwitches ex: key = switchname, value = arraylist( all empty portgroups, arraylist ( network id1, network id2, network id3, ..n)
					strSwitchName = getSwitchName(htSwitches, portGroupName);										
					// VMs on a port group that no switch lists under index 0 are dropped from
					// every count.
					if(strSwitchName == null || strSwitchName.length() == 0 || strSwitchName.equals("-"))
					{
						continue;
					}

					strPgmId = strSwitchName + ":" + portGroupName;
					//check weather strPgmId is in htSwitches1 or not. If not use the below statements to add the htSwitches1
					if(htSwitches1 == null || htSwitches1.containsKey(strPgmId) == false)
					{
						arrLst = new ArrayList(3);
						ArrayList arrNetworkRef = new ArrayList(); 						
						arrLst.add(new Double(valTotalNo));
						arrLst.add(new Double(valPwrOn));
						arrLst.add(new Double(valPwrOff));
						
						htSwitches1.put(strPgmId, arrLst);
					  
						arrNetworkRef.add(strVmName);
						TotalVmDt.put(strPgmId, arrNetworkRef);
						
						if(valPwrOn > 0 && PoweredOnVmDt.containsKey(strPgmId) == false)
						{
							//Create a new object for arrPoweredVM as arraylist for containing vm details
							ArrayList arrPoweredVM = new ArrayList();
							arrPoweredVM.add(strVmName);
							
							//Add the pwr on vm details to the hastable PoweredOnVmDt
							PoweredOnVmDt.put(strPgmId, arrPoweredVM);							
						}
						if(valPwrOff > 0 && PoweredOffVmDt.containsKey(strPgmId) == false)
						{						
							//Create a new object for arrPowerOffVM as arraylist for containing vm details
							ArrayList arrPowerOffVM = new ArrayList();
							arrPowerOffVM.add(strVmName);
							
							//Add the pwr off vm details to the hastable PoweredOffVmDt
							PoweredOffVmDt.put(strPgmId, arrPowerOffVM);							
						}
					}
					else
					{
						//If portgroup present in switches
						arrLst = (ArrayList) htSwitches1.get(strPgmId);
						
						ArrayList arrPoweredVM = new ArrayList();
						// Adds this VM's 1/0 counts to the stored ones. Example: stored [2, 1, 1]
						// plus a powered-on VM gives [3, 2, 1]. A VM with two refs to the same
						// port group is counted and named twice.
						if(arrLst != null && arrLst.size() == 3)
						{
							//Add this vm's counts to the counts already stored for the port group
							double newTotalNo = ((Double)arrLst.get(0)).doubleValue() + valTotalNo;
							double newPwrOn = ((Double)arrLst.get(1)).doubleValue() + valPwrOn;
							double newPwrOff = ((Double)arrLst.get(2)).doubleValue() + valPwrOff;
						
							arrLst = new ArrayList(3);
							arrLst.add(new Double(newTotalNo));
							arrLst.add(new Double(newPwrOn));
							arrLst.add(new Double(newPwrOff));

							htSwitches1.put(strPgmId, arrLst);
						}
						if(TotalVmDt != null && TotalVmDt.containsKey(strPgmId)==true)
						{
							//Get the vm details for the corresponding index in TotalVmDt
							arrPoweredVM = (ArrayList)TotalVmDt.get(strPgmId);
							arrPoweredVM.add(strVmName);
							TotalVmDt.put(strPgmId, arrPoweredVM);
						}
						else
						{
							arrPoweredVM.add(strVmName);
							TotalVmDt.put(strPgmId, arrPoweredVM);
						}
						
						//If vm is in pwd on state
						if(valPwrOn>0)
						{
							if(PoweredOnVmDt != null && PoweredOnVmDt.containsKey(strPgmId)== true)
							{
								//Declare the arraylist instance object 
								ArrayList arrVmDetails = new ArrayList();
								//Get the powered on vm details from PoweredOnVmDt for the corresponding index strPgmId
								arrVmDetails = (ArrayList)PoweredOnVmDt.get(strPgmId);
								//Check some details for that index									
								if(arrVmDetails != null && arrVmDetails.size() > 0)
								{
									arrVmDetails.add(strVmName);
									PoweredOnVmDt.put(strPgmId, arrVmDetails);
								}
								else
								{
									ArrayList arrVm = new ArrayList();
									arrVm.add(strVmName);
									PoweredOnVmDt.put(strPgmId, arrVm);
								}
							}
							else if((valPwrOn>0) && (PoweredOnVmDt.containsKey(strPgmId)==false))
							{
									//Create a new object for arrVmpwrOn as arraylist for containing vm details
									ArrayList arrVmpwrOn = new ArrayList();
									arrVmpwrOn.add(strVmName);
									
									PoweredOnVmDt.put(strPgmId, arrVmpwrOn);
							}
						}
						// If VM in powered off state
						if(valPwrOff>0)
						{
							if((PoweredOffVmDt != null && PoweredOffVmDt.containsKey(strPgmId)== true))
							{
								//Declare the arraylist instance object 
								ArrayList arrVmDetails = new ArrayList();
								//Get the powered off vm details from PoweredOffVmDt for the corresponding index strPgmId
								arrVmDetails = (ArrayList)PoweredOffVmDt.get(strPgmId);
								//Check some details for that index										
								if(arrVmDetails != null && arrVmDetails.size() > 0)
								{
									arrVmDetails.add(strVmName);
									PoweredOffVmDt.put(strPgmId, arrVmDetails);
								}
								else
								{
									ArrayList arrVm = new ArrayList();
									arrVm.add(strVmName);
									PoweredOffVmDt.put(strPgmId, arrVm);
								}
							}
							else if((valPwrOff>0) && (PoweredOffVmDt.containsKey(strPgmId)==false))
							{
								ArrayList arrVmpwrOff = new ArrayList();
								arrVmpwrOff.add(strVmName);
								PoweredOffVmDt.put(strPgmId, arrVmpwrOff);
							}
						}
					}
				}
			}
		}
		return htSwitches1;
	}
	//Main method
	public static void main(String args[])
	{
		EsxPortGroupTest portGroupTest_obj = new EsxPortGroupTest(args);
		Hashtable hmArgs = new Hashtable();
		
		portGroupTest_obj.computeMeasures(hmArgs);
	}	
}
