/*
 * Computes load figures for multi-session machines from the data that collectMetrics puts in
 * outputHash: load index, CPU, memory, disk and session count, each divided by 100. The
 * constructor reads two switches. computeMeasures then either groups machines by delivery group
 * and reports per-group and site averages, or reports each machine plus a site average. Alongside
 * the rows it stores matching machine detail rows in ddHash, which is rebuilt at the start of
 * every run and emptied by freeTest. Both paths parse the load strings the same way and use
 * getDDInformation for the detail columns.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Reports the load index, CPU, memory, disk and session count load of the
 * multi-session machines, per machine or per delivery group.
 */

public class CtxXcXDLoadIdxTest extends CtxXcXDTestBase {
    /**
     * Maps each reported descriptor to the list of machine details,
     * used by the DD class to print details.
     */
    public Hashtable ddHash = new Hashtable();

    /**
     * Set from Report_by_delivery_group; false means one measure row per machine.
     */
    private boolean isReportByDeliveryGroup = false;
    /**
     * When false, computeMeasures still collects data but reports no rows and stores no detail
     * rows.
     */
    private boolean isShowSiteWideInfo = true;
    
    /**
     * Constructor to initialize configuration parameters with their default values.
     * @param configs - array of configuration parameters.
     */
    public CtxXcXDLoadIdxTest(String[] configs) 
    {
        super(configs);
        setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		// Only true or yes, in any case and with surrounding spaces, turns a switch on. A missing
		// value or any other text turns it off, so site-wide reporting is off when its parameter
		// is unset, even though the field starts true.
		String showBy = getValueForParam("Report_by_delivery_group");
		if((showBy != null) && (showBy.trim().equalsIgnoreCase("true") || showBy.trim().equalsIgnoreCase("yes")))
		{
			this.isReportByDeliveryGroup = true;
		}
		else
		{
			this.isReportByDeliveryGroup = false;
		}
		String siteWide = getValueForParam("Show_site_wide_information");
		if((siteWide != null) && (siteWide.trim().equalsIgnoreCase("true") || siteWide.trim().equalsIgnoreCase("yes")))
		{
			this.isShowSiteWideInfo = true;
		}
		else
		{
			this.isShowSiteWideInfo = false;
		}
    }

    /**
       * For freeing up memory etc.
       */
    @Override
    public void freeTest() 
    {
        // Replaces the detail table so the last run's machine rows can be released.
        ddHash = new Hashtable();
    }

    
   /**
    * Computes the load measures of the multi-session machines.
    * @param wmiHash - not used
    */
   @Override
   public void computeMeasures( Hashtable wmiHash ) 
   {
   		try
		{
			//clear old hash info from the previous run
	    	ddHash = new Hashtable();
					
			// collectMetrics must run before outputHash is read. An empty result ends the run with
			// no measures.
			collectMetrics();
									
			if(outputHash == null || outputHash.size() == 0)
			{
				return;
			}
			
			//Show site wide information 
			if(!isShowSiteWideInfo)
			{	
				return;
			}
			
			// The delivery group list is required even in per-machine mode, because this check
			// comes before the mode branch.
			ArrayList deliveryGroups = (ArrayList)outputHash.get(reportingName + ":DeliveryGroups");
			if(deliveryGroups == null || deliveryGroups.size() == 0)
			{
				return;
			}
			//Report by delivery groups
			if(isReportByDeliveryGroup)
			{
				Hashtable dgHash = new Hashtable();
				int dgSize = deliveryGroups.size();
				for(int i = 0; i < dgSize; i++)
				{
					ArrayList dgDetails = (ArrayList)deliveryGroups.get(i);
					// Group rows shorter than 18 columns are skipped. Column 0 is the group name
					// and column 13 its model, and only MultiSession groups are kept, a repeated
					// name being stored once.
					if(dgDetails == null || dgDetails.size() < 18)
						continue;
					String dgName = (String)dgDetails.get(0);
					String dgModel = (String)dgDetails.get(13);
					//collect the multi-session delivery groups.
					if(dgModel.equalsIgnoreCase("MultiSession")) //check if it is RDS deliver group.
					{
						dgHash.put(dgName, dgModel);
					}
				}
				
				// With no multi-session group, nothing is reported, not even the site row.
				if(dgHash == null || dgHash.size() == 0)
					return;
				
				// A missing machine list becomes empty, so every kept group is then reported with
				// zeros.
				ArrayList allMachinesList = (ArrayList)outputHash.get(reportingName + ":BrokerMachines");
				if(allMachinesList == null || allMachinesList.size() == 0)
					allMachinesList = new ArrayList();
					
				Hashtable machineHash = new Hashtable();
				int allMachinesSize = allMachinesList.size();
				for(int i = 0; i < allMachinesSize; i++)
				{
					ArrayList machineDetails = (ArrayList)allMachinesList.get(i);
					// The 42-column minimum covers the reads below, which go up to column 40, and
					// those in getDDInformation. In this mode column 1 is matched against the
					// group names, and column 24 must be MultiSession.
					if(machineDetails == null || machineDetails.size() < 42)
						continue;
					String dgName = (String)machineDetails.get(1);
					String machineType = (String)machineDetails.get(24);
					if(machineType.equalsIgnoreCase("MultiSession")) // check if it is a multi-session machine
					{
						// Machines are bucketed by group name. Only buckets for names in dgHash
						// are read later.
						ArrayList dgMachinesList = (ArrayList)machineHash.get(dgName);
						if(dgMachinesList == null)
						{
							dgMachinesList = new ArrayList();
							dgMachinesList.add(machineDetails);
						}
						else
						{
							dgMachinesList.add(machineDetails);
						}
						machineHash.put(dgName, dgMachinesList);
					}
				}
				
				double totalSiteLoad = 0;
				double totalSiteCpuLoad = 0;
				double totalSiteMemoryLoad = 0;
				double totalSiteDiskLoad = 0;
				double totalSiteSessionCount = 0;
				double totalSiteDeliveryGroups = 0;
				
				// Groups come out in Hashtable key order, which is unspecified, so group rows are
				// added in no fixed order.
				Enumeration dgEnum = dgHash.keys();
				while(dgEnum.hasMoreElements())
				{
					String dgName = (String)dgEnum.nextElement();
					ArrayList dgMachinesList = (ArrayList)machineHash.get(dgName);
					double totalDgLoad = 0;
					double totalDgCpuLoad = 0;
					double totalDgMemoryLoad = 0;
					double totalDgDiskLoad = 0;
					double totalDgSessionCount = 0;
					
					String measureKey = null;
					// The inherited isReportByNewDescriptor flag picks the prefix, and the same
					// flag picks the site key at the end.
					if(isReportByNewDescriptor)
					{
						measureKey = "Server OS Machines:" + dgName;
					}
					else
					{
						measureKey = "Windows Server OS:" + dgName;
					}
					
					// A group without machines gets a row of zeros and no ddHash entry, and adds
					// nothing to the site totals.
					if(dgMachinesList == null || dgMachinesList.size() == 0)
					{
						//no machines in the delivery group: report zeros
						ArrayList addList = new ArrayList();
						addList.add(new Double(totalDgLoad));
						addList.add(new Double(totalDgCpuLoad));
						addList.add(new Double(totalDgMemoryLoad));
						addList.add(new Double(totalDgDiskLoad));
						addList.add(new Double(totalDgSessionCount));
						addNewMeasure(measureKey, addList);
					}
					else
					{
						//Process Each machine
						ArrayList sessionList = new ArrayList();
						int dgMachinesSize = dgMachinesList.size();
						for(int i = 0; i < dgMachinesSize; i++)
						{
							ArrayList machineDetails = (ArrayList)dgMachinesList.get(i);
							if(allMachinesList == null)
								continue;
							double load = 0;
							double cpuLoad = 0;
							double memoryLoad = 0;
							double diskLoad = 0;		
							double sessionCount = 0;
							// Column 39 holds the load index. An empty, - or non-positive value
							// leaves load at 0; otherwise it is divided by 100, so 5000 becomes
							// 50.0.
							String loadInfo = (String)machineDetails.get(39);
							String measuresInfo = (String)machineDetails.get(40);
							
							if((loadInfo != null) && (loadInfo.length() > 0) && (!loadInfo.equals("-")))
							{		
								double machIdxLoad = getDoubleValueOfString(loadInfo);
								if(machIdxLoad > 0)
								{													
									load = machIdxLoad / 100;
								}
							}	
							
							if((measuresInfo != null) && (measuresInfo.length() > 0) && (!measuresInfo.equals("-")))
							{	
								// Column 40 holds #-separated key:value pairs. For example,
								// CpuLoad:2500#SessionCount:300 gives cpuLoad 25.0 and
								// sessionCount 3.0.
								StringTokenizer tokenizer = new StringTokenizer(measuresInfo, "#");
								if(tokenizer != null && tokenizer.countTokens() > 0)
								{
									while(tokenizer.hasMoreTokens())
									{
										String token = tokenizer.nextToken();
										int sepIndex = token.indexOf(":");
										if(sepIndex != -1)
										{									
											String key = token.substring(0,sepIndex);
											String value = token.substring(sepIndex+1);
											if((value != null) && (value.length() > 0))
											{	
												double machIdxvalue = getDoubleValueOfString(value);
												// Negative values, and tokens without a colon or a
												// value, are skipped, so that figure keeps its
												// earlier value.
												if(machIdxvalue < 0)
													continue;
												machIdxvalue = machIdxvalue / 100;
												// Keys match case-insensitively by substring,
												// checked in the order sessioncount, cpu, memory,
												// disk, so a key goes to the first category it
												// contains. Unknown keys are ignored, and a later
												// token of the same category overwrites an earlier
												// one.
												String keyStr = key.toLowerCase();
												if(keyStr.indexOf("sessioncount") >= 0)
												{
													sessionCount = machIdxvalue;													
												}
												else if(keyStr.indexOf("cpu") >= 0)
												{
													cpuLoad = machIdxvalue;													
												}
												else if(keyStr.indexOf("memory") >= 0)
												{
													memoryLoad = machIdxvalue;													
												}
												else if(keyStr.indexOf("disk") >= 0)
												{
													diskLoad = machIdxvalue;													
												}
											}//End if(value != null)
										}//End if(sepIndex != -1)
									}//End while
								}//End if(tokenizer...)
							}
							// The five figures are appended as strings after the 13 detail
							// columns, giving 18 values per detail row.
							ArrayList ddInfo = getDDInformation(machineDetails);
							ddInfo.add(load+"");
							ddInfo.add(cpuLoad+"");
							ddInfo.add(memoryLoad+"");
							ddInfo.add(diskLoad+"");
							ddInfo.add(sessionCount+"");
							sessionList.add(ddInfo);
							
							totalDgLoad += load;
							totalDgCpuLoad += cpuLoad;
							totalDgMemoryLoad += memoryLoad;
							totalDgDiskLoad += diskLoad;
							totalDgSessionCount += sessionCount;
						}
						// The group's detail rows are stored under the same key as its measure
						// row.
						ddHash.put(measureKey, sessionList);
						//process averages.
						if(dgMachinesSize > 0)
						{
							// Site totals add the group sums and the group's machine count. The
							// site figure below is therefore an average per machine across all
							// groups, not a mean of the group averages.
							totalSiteLoad += totalDgLoad;
							totalSiteCpuLoad += totalDgCpuLoad;
							totalSiteMemoryLoad += totalDgMemoryLoad;
							totalSiteDiskLoad += totalDgDiskLoad;
							totalSiteSessionCount += totalDgSessionCount;
							totalSiteDeliveryGroups += dgMachinesSize;
							
							// Group figures become averages over the group's multi-session
							// machines, so loads of 40 and 60 give 50.
							totalDgLoad = totalDgLoad / dgMachinesSize;
							totalDgCpuLoad = totalDgCpuLoad / dgMachinesSize; 
							totalDgMemoryLoad = totalDgMemoryLoad / dgMachinesSize;
							totalDgDiskLoad = totalDgDiskLoad / dgMachinesSize;
							totalDgSessionCount = totalDgSessionCount / dgMachinesSize;
						}
						ArrayList addList = new ArrayList();
						addList.add(new Double(totalDgLoad));
						addList.add(new Double(totalDgCpuLoad));
						addList.add(new Double(totalDgMemoryLoad));
						addList.add(new Double(totalDgDiskLoad));
						addList.add(new Double(totalDgSessionCount));
						addNewMeasure(measureKey, addList);
					}
				}//End outer while(dgEnum.hasMoreElements())
				//process the final averages.
				if(totalSiteDeliveryGroups > 0)
				{
					// Example: one group with a single machine at 90 and another with three
					// machines at 10 gives (90 + 30) / 4 = 30. When no group had machines, the
					// totals stay 0.
					totalSiteLoad = totalSiteLoad / totalSiteDeliveryGroups;
					totalSiteCpuLoad = totalSiteCpuLoad / totalSiteDeliveryGroups; 
					totalSiteMemoryLoad = totalSiteMemoryLoad / totalSiteDeliveryGroups;
					totalSiteDiskLoad = totalSiteDiskLoad / totalSiteDeliveryGroups;
					totalSiteSessionCount = totalSiteSessionCount / totalSiteDeliveryGroups;
				}
				ArrayList addList = new ArrayList();
				addList.add(new Double(totalSiteLoad));
				addList.add(new Double(totalSiteCpuLoad));
				addList.add(new Double(totalSiteMemoryLoad));
				addList.add(new Double(totalSiteDiskLoad));
				addList.add(new Double(totalSiteSessionCount));
				// The site row uses the same prefix choice as the group rows, with All in place of
				// a group name.
				if(isReportByNewDescriptor)
				{
					addNewMeasure("Server OS Machines:All", addList);
				}
				else
				{
					addNewMeasure("Windows Server OS:All", addList);
				}
			}//End Report by delivery groups
			else
			{
				// Per-machine mode gives every multi-session machine its own row, keyed by its
				// column 7 value, and the site row averages all of them.
				ArrayList allMachinesList = (ArrayList)outputHash.get(reportingName + ":BrokerMachines");
				if(allMachinesList == null || allMachinesList.size() == 0)
					allMachinesList = new ArrayList();	
				
				//totals over all multi-session machines, averaged at the end.
				double totalSiteLoad = 0;
				double totalSiteCpuLoad = 0;
				double totalSiteMemoryLoad = 0;
				double totalSiteDiskLoad = 0;
				double totalSiteSessionCount = 0;
				double totalSiteMachineCount = 0;
				
				//Process Each machine
				int allMachinesSize = allMachinesList.size();
				for(int i = 0; i < allMachinesSize; i++)
				{
					ArrayList machineDetails = (ArrayList)allMachinesList.get(i);
					if(machineDetails == null || machineDetails.size() < 42)
						continue;
					// Here column 7 is the key, while delivery-group mode takes the group name
					// from column 1.
					String dgName = (String)machineDetails.get(7);
					String machineType = (String)machineDetails.get(24);
					if(!machineType.equalsIgnoreCase("MultiSession")) // check if it is a multi-session machine
						continue;
						
					double load = 0;
					double cpuLoad = 0;
					double memoryLoad = 0;
					double diskLoad = 0;		
					double sessionCount = 0;
					String loadInfo = (String)machineDetails.get(39);
					String measuresInfo = (String)machineDetails.get(40);
					
					if((loadInfo != null) && (loadInfo.length() > 0) && (!loadInfo.equals("-")))
					{		
						double machIdxLoad = getDoubleValueOfString(loadInfo);
						if(machIdxLoad > 0)
						{													
							load = machIdxLoad / 100;
						}
					}	
					
					if((measuresInfo != null) && (measuresInfo.length() > 0) && (!measuresInfo.equals("-")))
					{	
						StringTokenizer tokenizer = new StringTokenizer(measuresInfo, "#");
						if(tokenizer != null && tokenizer.countTokens() > 0)
						{
							while(tokenizer.hasMoreTokens())
							{
								String token = tokenizer.nextToken();
								int sepIndex = token.indexOf(":");
								if(sepIndex != -1)
								{									
									String key = token.substring(0,sepIndex);
									String value = token.substring(sepIndex+1);
									if((value != null) && (value.length() > 0))
									{	
										double machIdxvalue = getDoubleValueOfString(value);
										if(machIdxvalue < 0)
											continue;
										machIdxvalue = machIdxvalue / 100;
										String keyStr = key.toLowerCase();
										if(keyStr.indexOf("sessioncount") >= 0)
										{
											sessionCount = machIdxvalue;													
										}
										else if(keyStr.indexOf("cpu") >= 0)
										{
											cpuLoad = machIdxvalue;													
										}
										else if(keyStr.indexOf("memory") >= 0)
										{
											memoryLoad = machIdxvalue;													
										}
										else if(keyStr.indexOf("disk") >= 0)
										{
											diskLoad = machIdxvalue;													
										}
									}//End if(value != null)
								}//End if(sepIndex != -1)
							}//End while
						}//End if(tokenizer...)
					}
					totalSiteLoad += load;
					totalSiteCpuLoad += cpuLoad;
					totalSiteMemoryLoad += memoryLoad;
					totalSiteDiskLoad += diskLoad;
					totalSiteSessionCount += sessionCount;
					// The count grows only for machines that passed the column and type checks, so
					// skipped rows do not lower the average.
					totalSiteMachineCount += 1;
					
					ArrayList dataList = new ArrayList();
					ArrayList ddInfo = getDDInformation(machineDetails);
					ddInfo.add(load+"");
					ddInfo.add(cpuLoad+"");
					ddInfo.add(memoryLoad+"");
					ddInfo.add(diskLoad+"");
					ddInfo.add(sessionCount+"");
					
					dataList.add(ddInfo);
					// Each entry holds one detail row, and a later machine with the same column 7
					// value replaces the earlier entry.
					ddHash.put(dgName, dataList);

					ArrayList addList = new ArrayList();
					addList.add(new Double(load));
					addList.add(new Double(cpuLoad));
					addList.add(new Double(memoryLoad));
					addList.add(new Double(diskLoad));
					addList.add(new Double(sessionCount));
					addNewMeasure(dgName, addList);
				}
				//process the final averages.
				if(totalSiteMachineCount > 0)
				{
					totalSiteLoad = totalSiteLoad / totalSiteMachineCount;
					totalSiteCpuLoad = totalSiteCpuLoad / totalSiteMachineCount; 
					totalSiteMemoryLoad = totalSiteMemoryLoad / totalSiteMachineCount;
					totalSiteDiskLoad = totalSiteDiskLoad / totalSiteMachineCount;
					totalSiteSessionCount = totalSiteSessionCount / totalSiteMachineCount;
				}
				ArrayList addList = new ArrayList();
				addList.add(new Double(totalSiteLoad));
				addList.add(new Double(totalSiteCpuLoad));
				addList.add(new Double(totalSiteMemoryLoad));
				addList.add(new Double(totalSiteDiskLoad));
				addList.add(new Double(totalSiteSessionCount));
				// The site row is keyed All with no prefix and is added even when no machine
				// qualified, as five zeros.
				addNewMeasure("All", addList);
			}
        }
        catch(Exception e)
        {
            // Any exception, such as a null type column reaching equalsIgnoreCase, ends the run
            // here, and rows not yet reached are not added.
            String exMsgString = EgInstallInfo.getStackTraceAsString(e);
    		logToErrorFile("ERROR", entity, exMsgString);
        }
    }

	/**
	  * Creates an ArrayList object for ddData
	  */
	 private ArrayList getDDInformation (ArrayList machineDetails) {
		// Copies 13 machine columns, read by index up to 27, into a fixed display order: columns
		// 3, 7, 1, 16, 17, 21, 26, 27, 0, 8, 9, 11, 10. The caller appends the load figures after
		// them, so changing this order shifts every detail column.
		String colConnectionType = (String)machineDetails.get(3);
		String colDesktopGroupName = (String)machineDetails.get(7);
		String colMachineName = (String)machineDetails.get(1);
		String colName = (String)machineDetails.get(0);
		String colAgentVersion = (String)machineDetails.get(9);
		String colControllerName = (String)machineDetails.get(10);
		String colDeliveryType = (String)machineDetails.get(11);
		String colAssignedUsers = (String)machineDetails.get(8);
		String colExperiance = (String)machineDetails.get(17);
		String colStateChange = (String)machineDetails.get(21);

		String colGeoRegion = (String)machineDetails.get(16);
		String colHWType = (String)machineDetails.get(26);
		String colMachineRole = (String)machineDetails.get(27);
		
		ArrayList ddInfo = new ArrayList();
		ddInfo.add (colConnectionType);
		ddInfo.add (colDesktopGroupName);
		ddInfo.add (colMachineName);
		ddInfo.add (colGeoRegion);
		ddInfo.add (colExperiance);
		ddInfo.add (colStateChange);
		ddInfo.add (colHWType);
		ddInfo.add (colMachineRole);
		ddInfo.add (colName);
		ddInfo.add (colAssignedUsers);
		ddInfo.add (colAgentVersion);  				
		ddInfo.add (colDeliveryType);
		ddInfo.add (colControllerName);		
	 	return ddInfo;
	 }
}
