/*
 * Reports three flag measures for each logical network. For networks that also appear among the
 * virtual networks, it records detail rows that combine virtual network fields with the joined
 * host network names and values. computeMeasures needs the LogicalNetworks table from
 * scvmmOutputHash, while the VirtualNetworks and HostNetworks tables are optional and treated as
 * empty when absent. getLogicalNetworkDDDetails builds the seven-entry rows that
 * ScvmmNetworkTest_DD later reads from ddHash, so the detail path depends on computeMeasures
 * having filled ddHash first.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class ScvmmNetworkTest extends  ScvmmTestBase
{
	/**
	 * Maps logical network name to a list of seven-entry detail rows. Only networks with at least
	 * one built row get an entry, and freeTest resets the table.
	 */
	public Hashtable ddHash 	= new Hashtable();


	public ScvmmNetworkTest(String args[])
	{
		super(args);
		this.setMeasureCount(measureCount);
		isNewDynamicInfoTest 	= true;
	}

	public void freeTest()
	{
		ddHash 		= new Hashtable();
	}

	public void computeMeasures(Hashtable tosHash) {

		try
		{
			//Collect Metrics first.
			collectMetrics();

			Hashtable newHash = (Hashtable)scvmmOutputHash.get(reportingName + ":LogicalNetworks");
			
			if(newHash == null || newHash.size() == 0)
				return;
			
			Hashtable virtualNwHash = (Hashtable)scvmmOutputHash.get(reportingName + ":VirtualNetworks");
			
			// Substituting empty tables lets the containsKey and get calls below run without null
			// checks. A missing VirtualNetworks table just means no detail rows are built.
			if (virtualNwHash == null)
				virtualNwHash = new Hashtable();
			
			Hashtable hostNwRelHash = (Hashtable)scvmmOutputHash.get(reportingName + ":HostNetworks");
			
			if (hostNwRelHash == null)
				hostNwRelHash = new Hashtable();
			
			Enumeration keys = newHash.keys();
			while(keys.hasMoreElements())
			{
				
				double sclEnabled 		= 0.0;
				double sclCertEnabled 	= 0.0;
				double vchCertEnabled	= 0.0;
				
				String interfaceName	= (String)keys.nextElement();
				ArrayList al	= (ArrayList)newHash.get(interfaceName);
				
				// At least eight entries are required although only positions 1 to 3 are read
				// here. Shorter rows get neither measures nor details.
				if (al != null && al.size() >= 8)
				{
					if (virtualNwHash.containsKey(interfaceName))
					{
						ArrayList nwRel_list = getLogicalNetworkDDDetails(virtualNwHash, hostNwRelHash, interfaceName);
						
						if (nwRel_list != null && nwRel_list.size() > 0)
						{
							ddHash.put(interfaceName, nwRel_list);
						}
					}
					
					
					String nwVirtualEnabled		= (String)al.get(1);
					String sclCertificateEnabled= (String)al.get(2);
					String vchCertificateEnabled= (String)al.get(3);

					// The three converted flags become the three measure values in this order,
					// keyed by the logical network name.
					sclEnabled 		= booleanValueOfString(nwVirtualEnabled);
					sclCertEnabled 	= booleanValueOfString(sclCertificateEnabled);
					vchCertEnabled	= booleanValueOfString(vchCertificateEnabled);

					//Create an Arraylist which has the parameter that are part of the measure here.
					ArrayList alist0	= new ArrayList();
					alist0.add(new Double(sclEnabled));
					alist0.add(new Double(sclCertEnabled));
					alist0.add(new Double(vchCertEnabled));

					addNewMeasure(interfaceName, alist0);
					
				}

			
			}//End while loop

		}
		catch (Exception ee){

			System.out.println("[ScvmmNetworkTest] Exception occured while calling the computeMeasures method " + ee);
			logToErrorFile("ERROR", "ScvmmNetworkTest", EgInstallInfo.getStackTraceAsString(ee));
			ee.printStackTrace();
		}

	}
	
	
	private ArrayList getLogicalNetworkDDDetails(	Hashtable virtualNwHash, 
													Hashtable hostNwRelHash,
													String interfaceName)
	{
		
		// Returned even when empty, or when an exception interrupts the loop, in which case it
		// holds the rows built so far.
		ArrayList nwRel_list 	= new ArrayList();
		
		try
		{
			ArrayList htList		= (ArrayList)virtualNwHash.get(interfaceName);
			if (htList != null && htList.size() > 0)
			{
				int htlist_size		= htList.size();
				for (int xx = 0; xx < htlist_size; xx++)
				{
					ArrayList dataList 	= (ArrayList)htList.get(xx);
					
					// Position 1 of each virtual network row is skipped, and positions 0 and 2 to
					// 5 are copied. Position 0 also keys the host network lookup.
					if (dataList != null && dataList.size() >= 6)
					{
						String tempInterfaceName 			= (String)dataList.get(0);
						String type					 		= (String)dataList.get(2);
						String admin_status 				= (String)dataList.get(3);
						String RemainderTimeTo_Poll			= (String)dataList.get(4);
						String dependentEntityname			= (String)dataList.get(5);
						
						String extensionList					= "";
						String extensionValueList				= "";

						// Join the host network entries with "#~#"
						ArrayList hostRel_List 			= (ArrayList)hostNwRelHash.get(tempInterfaceName);
						if (hostRel_List != null && hostRel_List.size() > 0)
						{
							int hostRellist_size = hostRel_List.size();
							for (int yy = 0; yy < hostRellist_size; yy++)
							{
								ArrayList dList 	= (ArrayList)hostRel_List.get(yy);
								// Host rows need six entries even though only the name at 0 and
								// the value at 1 are used. A skipped row adds no separator.
								if (dList == null || dList.size() < 6) continue;
								
								String extension_name 			= (String)dList.get(0);
								String extension_value 			= (String)dList.get(1);
								
								// Traced for valid host rows A, B and C: after A the list is
								// "A#~#", after B it is "A#~##~#B#~#", and C as the last row gives
								// "A#~##~#B#~##~#C". A single row A gives "#~#A". Names and values
								// take the same branches, so both strings get the same separator
								// pattern.
								if (yy == hostRellist_size - 1)
								{
									extensionList = extensionList + "#~#" + extension_name;
									extensionValueList = extensionValueList + "#~#" + extension_value;
								}
								else if (extensionList.length() == 0 && extensionValueList.length() == 0)
								{
									extensionList = extension_name + "#~#";
									extensionValueList = extension_value + "#~#";
								}
								else
								{
									extensionList = extensionList + "#~#" + extension_name + "#~#";
									extensionValueList = extensionValueList + "#~#" + extension_value + "#~#";
								}
								
							}
						}
						
						// Row layout read by ScvmmNetworkTest_DD: the five copied fields, then the
						// joined names, then the joined values.
						ArrayList nwRelDetail	= new ArrayList();
						nwRelDetail.add(tempInterfaceName);
						nwRelDetail.add(type);
						nwRelDetail.add(admin_status);
						nwRelDetail.add(RemainderTimeTo_Poll);
						nwRelDetail.add(dependentEntityname);
						nwRelDetail.add(extensionList);
						nwRelDetail.add(extensionValueList);
						nwRel_list.add(nwRelDetail);
						
					}
					
				}
				
				
			}
			
		}
		catch(Exception ex)
		{
			System.out.println("[ScvmmNetworkTest] Exception occured while calling the computeMeasures method " + ex);
			logToErrorFile("ERROR", "ScvmmNetworkTest", EgInstallInfo.getStackTraceAsString(ex));
			ex.printStackTrace();
		}
		
		return nwRel_list;
	}
	
	
}
