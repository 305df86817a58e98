/*
 * Counts how many VMs use each distributed-switch port group and how many of those are powered on
 * or off, and records the VM names behind each count. computeMeasures fetches the host's network,
 * VM, VM-to-network and switch tables and hands them to parseOutput. parseOutput first seeds every
 * known "switch:portgroup" key with zero counts through getSwitchPortGroups. It then adds each VM
 * once per network reference, finding the owning switch with getSwitchName. The three name tables
 * are public so that another class can read them by the same key after a run; computeMeasures and
 * freeTest both replace them with empty tables.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class EsxDisPortGrpTest extends VmEsx3iBase
{
       
	/**
	 * Maps each "switch:portgroup" key to the names of all VMs counted on it; the next two fields
	 * hold the powered-on and powered-off subsets under the same keys.
	 */
	public Hashtable TotalVmDt = new Hashtable();
	public Hashtable PoweredOnVmDt = new Hashtable();
	public Hashtable PoweredOffVmDt = new Hashtable();
	
	
	public EsxDisPortGrpTest(String[] args) 
    {
		super(args);
		isNewDynamicInfoTest = true;
		setMeasureCount(measureCount);
	}

	@Override
	public void freeTest()
	{	   		
		TotalVmDt = new Hashtable();		
		PoweredOnVmDt  = new Hashtable();		
		PoweredOffVmDt = new Hashtable();		
	}
	
	@Override
	public void computeMeasures(Hashtable oldTestData)
	{		
		boolean status = getData();	
		// The tables are reset before the status check, so a failed getData leaves them empty
		// instead of holding the previous run's names.
		TotalVmDt = new Hashtable();	
		PoweredOnVmDt  = new Hashtable();
		PoweredOffVmDt = new Hashtable();
		
		if ( status )
		{
			Hashtable networkHash = getHostNetworkRefs();
			Hashtable vmHash = getAllVmRefs();						
			Hashtable switchDetailsInfo = getHostDistributedSwitchDetails();
			
			Hashtable vmNwRefs = getVMNetworkRefs();
					
			Hashtable resHash = new Hashtable();
			resHash = parseOutput(networkHash,vmHash,vmNwRefs,switchDetailsInfo);
			
			if ( resHash == null || resHash.size() <= 0 )
				return;

			Enumeration En = resHash.keys();
			String key = null;
			ArrayList values1 = new ArrayList();
			
			while ( En.hasMoreElements())
			{
				values1 = new ArrayList();
				key = (String)En.nextElement();
				values1 = (ArrayList)resHash.get(key);
								
				// Each reported list holds the total, powered-on and powered-off counts in that
				// order; any other shape is skipped.
				if (values1 == null || values1.size() != 3 )
					continue;
				
				addNewMeasure(key,values1);
			}
		}
		
	}
	
	/**
	 * Returns the name of the switch whose port group list contains the given network,
	 * or "-" if none does.
	 */
	public String getSwitchName(Hashtable switches, String Nwname)
	{
		String Swname = "-";
		
		if ( switches == null || switches.size() <= 0)
			return Swname;
		
		Enumeration En = switches.keys();
		String SwNm = null;
		ArrayList nwList = new ArrayList();
		ArrayList swList = new ArrayList();			
		
		// Each switch value is a list whose element 0 holds its port-group names; because
		// Hashtable order is unspecified, if two switches list the same name either one may be
		// returned.
		while (En.hasMoreElements())
		{
			SwNm = (String)En.nextElement();	
			
			swList = (ArrayList)switches.get(SwNm);
			if ( swList == null || swList.size() <= 0 )
				continue;
			
			nwList = (ArrayList)swList.get(0);
			if ( nwList == null || nwList.size() <= 0 )
				continue;
			
			if ( nwList.contains(Nwname) )
			{
				Swname = SwNm;
				return Swname;
			}
			
			
		}
		return Swname;
	}
	
	/**
	 * Seeds a [0, 0, 0] count list for every port group of every named switch, so port groups with
	 * no VMs are still reported with zero counts. Switches named "-" or with an empty name, and
	 * those whose list has fewer than two elements, are left out, even though only element 0 is
	 * read. A switch "sw1" with port groups "pg1" and "pg2" yields the keys "sw1:pg1" and
	 * "sw1:pg2".
	 */
	public Hashtable getSwitchPortGroups(Hashtable switches)
	{
		 String Swname = "-";
		 String swData = "";
		 
		 ArrayList swList = new ArrayList();
		 ArrayList vmList = null; 
		
		 ArrayList nwList = new ArrayList();		
		 Hashtable SwRes = new Hashtable();
		
		 if ( switches == null || switches.size() <= 0)
			return SwRes;
		
		 Enumeration En = switches.keys();
		 String SwNm = null;
		 while ( En.hasMoreElements())
		 {
			 SwNm = (String)En.nextElement();
			
			 if (SwNm == null || SwNm.length() == 0 || SwNm.equals("-") )
				 continue;
			 
			 swList = (ArrayList)switches.get(SwNm);
			 
			 if ( swList == null || swList.size() < 2 )
				 continue;
			 vmList = null; 
			  nwList = (ArrayList)swList.get(0);					
			  if ( nwList == null )
				 continue;
			 
			  // every port group starts with zero VM counts, keyed "switch:portgroup"
			  for ( int i=0;i<nwList.size();i++)
			  {
				  String nwid = (String)nwList.get(i);
				  
				  ArrayList dsList = new ArrayList();
				  dsList.add(new Double(0.0));
				  dsList.add(new Double(0.0));
				  dsList.add(new Double(0.0));
				  				  
				 SwRes.put(SwNm+":"+nwid,dsList);
			  }
		 }
		
		 return SwRes;
	}
	
	/**
	 * vmHash maps a VM reference to a table with "vmname" and "state"; vmRm maps the same
	 * reference to its network references; networkHash maps a network reference to its name. With
	 * no VMs, the zero-filled seed table is returned unchanged.
	 */
	public Hashtable parseOutput(Hashtable networkHash, Hashtable vmHash, Hashtable vmRm, Hashtable switchDetailsInfo)
	{
		Hashtable result = new Hashtable();

	    double totalVmCnt = -5, pwronVmCnt = -5, pwroffVmCnt = -5, tempTotalVmCnt = -5, 
		       tempPwronVmCnt = -5, tempPwroffVmCnt = -5 , usedPortsCnt = -5, availPortsCnt = -5 ,tempUsedPortsCnt = -5, tempAvailPortsCnt = -5;
	    ArrayList values = null;

		String instance = "";
		String resType = "";
		String addnlInfo = "";

		Hashtable finalResult = getSwitchPortGroups(switchDetailsInfo);
		
		if ( finalResult == null )
			finalResult = new Hashtable();
		
		String PortKey = "";
		
		if ( vmHash == null || vmHash.size() <= 0)
	    	 return finalResult;
	    
		 Enumeration En = vmHash.keys();
	         
		 String vmRef = null;
		 String vmname = "";
		 
		 String state = "";
		 while ( En.hasMoreElements())
		 {
			// The counters are reset for each VM, so each VM adds 1 to the total and 1 to either
			// powered on or powered off; a state matching neither constant counts toward the total
			// only.
			totalVmCnt = 0;
			pwronVmCnt = 0;
			pwroffVmCnt = 0;
			
			vmRef = (String)En.nextElement();			
			result = (Hashtable)vmHash.get(vmRef);			
			vmname = "";
			state = "";
			if ( result != null && result.size()>0 )
			{
				if ( result.containsKey("vmname"))
					vmname = (String)result.get("vmname");
				
				if ( result.containsKey("state"))
					state = (String)result.get("state");
			}
			
			if ( state.equalsIgnoreCase("VM_EXECUTION_STATE_OFF") )
				pwroffVmCnt++;
			else if ( state.equalsIgnoreCase("VM_EXECUTION_STATE_ON") )
				pwronVmCnt++;
			
			totalVmCnt++;
			 
			if ( vmRm != null && vmRm.containsKey(vmRef) )
			{
				ArrayList nwRefs = (ArrayList)vmRm.get(vmRef);
				if ( nwRefs != null && nwRefs.size() > 0 )
				{
					for (int i=0;i<nwRefs.size();i++ )
					{
						String nwref = (String)nwRefs.get(i);
						
						if ( networkHash != null )
						{
							if ( networkHash.containsKey(nwref) )
							{
								String nwname = (String)networkHash.get(nwref);
								
								if (nwname == null || nwname.length() == 0 )
										continue;
								
								// A network reference missing from networkHash, or a network that
								// no switch lists, is skipped, so the VM adds nothing for it.
								String swname = getSwitchName(switchDetailsInfo,nwname);
								
								if (swname == null || swname.length() == 0 || swname.equals("-") )
									continue;
								
								PortKey = swname+":"+nwname;
	
								// For a known key the VM's counts are added to the stored ones:
								// two VMs on "sw1:pg1", one on and one off, turn [0, 0, 0] into
								// [1, 1, 0] and then [2, 1, 1].
								if ( finalResult != null && finalResult.containsKey(PortKey)) 
								{
									values = (ArrayList)finalResult.get(PortKey);
									
									ArrayList dummyValues = new ArrayList();
									
									double Vmcnt = 0;
									double pwronSum = 0;
									double pwroffSum = 0;
									
									if ( values != null && values.size() == 3 )
									{
										Vmcnt = (Double)values.get(0);
										Vmcnt = Vmcnt + totalVmCnt;
										pwronSum = pwronVmCnt+(Double)values.get(1);
										pwroffSum = pwroffVmCnt + (Double)values.get(2);
																				
										dummyValues = new ArrayList(3);
										dummyValues.add(new Double(Vmcnt));
										dummyValues.add(new Double(pwronSum));
										dummyValues.add(new Double(pwroffSum));
										
										finalResult.put(PortKey,dummyValues);
									}
									if ( TotalVmDt != null && TotalVmDt.containsKey(PortKey)) 
									{
											ArrayList Data = (ArrayList)TotalVmDt.get(PortKey);																					
											Data.add(vmname);
											TotalVmDt.put(PortKey,Data);
									}
									else
									{ 
										 ArrayList tolVms  = new ArrayList();
										
										 tolVms.add(vmname);
										 TotalVmDt.put(PortKey,tolVms);
									}	
								
									// The VM name is appended only to the on or off list matching
									// the state it was counted in, and the list is created on
									// first use.
									if(pwronVmCnt > 0 && PoweredOnVmDt.containsKey(PortKey))
									{
										ArrayList dummyValues1 = new ArrayList();
										ArrayList pwrondata =  (ArrayList)PoweredOnVmDt.get(PortKey);
										
										if ( pwrondata != null && pwrondata.size() > 0 )
										{
											pwrondata.add(vmname);
											PoweredOnVmDt.put(PortKey,pwrondata);
										}	
										else
										{		
												 ArrayList newpwrondata  = new ArrayList();
												
												 newpwrondata.add(vmname);
												
												 PoweredOnVmDt.put(PortKey,newpwrondata);
										}
										
									}
									else if(pwronVmCnt > 0 && !PoweredOnVmDt.containsKey(PortKey))
									{
										ArrayList dummyValues1 = new ArrayList();
										
										dummyValues1.add(vmname);
										
										PoweredOnVmDt.put(PortKey,dummyValues1);
										
									}
									if(pwroffVmCnt > 0 && PoweredOffVmDt.containsKey(PortKey))
									{
										
										ArrayList dummyValues1 = new ArrayList();
										ArrayList pwroffdata =  (ArrayList)PoweredOffVmDt.get(PortKey);
										
											if ( pwroffdata != null && pwroffdata.size() > 0 )
											{
												pwroffdata.add(vmname);
												PoweredOffVmDt.put(PortKey,pwroffdata);
											}	
											else
											{		
													ArrayList newpwroffdata  = new ArrayList();
													
													newpwroffdata.add(vmname);
													
													PoweredOffVmDt.put(PortKey, newpwroffdata);
											}										
										}
									else if(pwroffVmCnt > 0 && !PoweredOffVmDt.containsKey(PortKey))
									{
										ArrayList dummyValues1 = new ArrayList();
										
										dummyValues1.add(vmname);
										
										PoweredOffVmDt.put(PortKey,dummyValues1);																		
									}	
								}
								else
								{
									 // Reached when the port group was not seeded, for example
									 // when its switch's list had fewer than two elements;
									 // getSwitchName still finds it because it reads only element
									 // 0, and the key starts from this VM's own counts.
									 values = new ArrayList(3);
									 ArrayList Data_on  = new ArrayList();
									 values.add(new Double(totalVmCnt));
									 values.add(new Double(pwronVmCnt));
									 values.add(new Double(pwroffVmCnt));
									
									 finalResult.put(PortKey,values);																		
									
									 Data_on.add(vmname);
									 TotalVmDt.put(PortKey, Data_on);
									 
									 if ( pwronVmCnt > 0 && !PoweredOnVmDt.containsKey(PortKey))
									 {
										 ArrayList Data  = new ArrayList();
										
										Data.add(vmname);
										PoweredOnVmDt.put(PortKey,Data);
									 }
									 if ( pwroffVmCnt > 0 && !PoweredOffVmDt.containsKey(PortKey))
									 {
										ArrayList Data  = new ArrayList();
										
										Data.add(vmname);
										PoweredOffVmDt.put(PortKey,Data);
									 }						 
								
								}
							}
					  }
				   }
				}
			}
		}
		return finalResult;
	}
		   
	public static void main(String[] args)
	{
		// Runs one collection pass from the command line with an empty previous-data table.
		EsxDisPortGrpTest base = new EsxDisPortGrpTest(args);
		base.computeMeasures(new Hashtable());
 	}
}
