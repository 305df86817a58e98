/*
 * Turns per-host records into one row of seven measures per RHEV host, keyed by the host's trimmed
 * name. The inherited collectMeasures fills measureHashTable, and computeMeasures reads the
 * records stored there under "HostOutput:"+reportingName. For each host it walks the Hashtable,
 * maps the state string to a number and gets the CPU clock speed through getCpuValue. It also
 * scales the two memory figures and reads the VM summary counts. Any value that is absent or
 * cannot be parsed stays at -5.0.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Hashtable;

public class RHEVMHostsTest extends RHEVTestBase
{

	public RHEVMHostsTest(String[] args)
	{
    	super(args);
	// The count comes from the inherited measureCount field; each row built in computeMeasures
	// carries seven values.
	setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
    	}

	@Override
	public void freeTest()
	{
	}	

	@Override
	public void computeMeasures(Hashtable ddInfo)
	{
		// -5.0 is the value left in place whenever the matching field is missing or cannot be
		// parsed.
		double status = -5.0;
		double phy_cpu = -5.0;
		double phy_mem = -5.0;
		double schedule_mem = -5.0;
		double allcn_vms = -5.0;
		double run_vms = -5.0;
		double migrate_vms = -5.0;
	      	try
	    	{   
	    		// collectMeasures must run first because it fills measureHashTable; without the
	    		// "HostOutput:" entry for this reportingName the method returns and adds no
	    		// measures.
	    		collectMeasures();
		    	if( ((measureHashTable == null) || (measureHashTable.size() == 0)) || (!measureHashTable.containsKey("HostOutput:"+reportingName)) ) 
		    	{ 
		    		return; 
		    	}

		   	//from this hashtable you can all the information about the each Host with different cpu, status, steps..
		    	ArrayList hostDetails = (ArrayList)measureHashTable.get("HostOutput:"+reportingName);
		    	System.out.println(" [RHEVMHostsTest] hostDetails ->"+hostDetails);

		    	if( (hostDetails != null) && (hostDetails.size() > 0) )
		    	{
		    		int size = hostDetails.size();
				for(int i=0; i<size; i++)
				{	
					// Reset for every host so that a field missing on one host reports -5.0 rather
					// than the previous host's value.
					status = -5.0;
					phy_cpu = -5.0;
					phy_mem = -5.0;
					schedule_mem = -5.0;
					allcn_vms = -5.0;
					run_vms = -5.0;
					migrate_vms = -5.0;

					Hashtable hostHash = (Hashtable)hostDetails.get(i);

					System.out.println("["+entity+"] [ "+reportingName+"] hostHash ->"+hostHash);
					if((hostHash == null) || (hostHash.size() == 0))
					{
						continue;
					}
					//from this hash you can get the
					//host id value
					String host_id = (String)hostHash.get("host:id");
					// Hosts lacking an id or a name are skipped entirely and produce no row.
					if((host_id == null) || (host_id.length() == 0)){ continue; }

					String host_name = (String)hostHash.get("host:name");
					//hosts without a name are skipped
					if( (host_name == null) || (host_name.length() == 0) ){
						continue;
					}
					host_name = host_name.trim();

					//code to get state value as a number
					String hostStatus = (String)hostHash.get("status:state");
					if( (hostStatus != null) && (hostStatus.length() > 0) )
					{
						hostStatus = hostStatus.trim();
						// The state is compared case-insensitively after trimming, so "UP" gives 1
						// and "maintenance" gives 5; a state not listed here leaves status at
						// -5.0.
						if(hostStatus.equalsIgnoreCase("down"))
						{
							status = 0;
						}
						else if(hostStatus.equalsIgnoreCase("up"))
						{
							status = 1;
						}
						else if(hostStatus.equalsIgnoreCase("initializing"))
						{
							status = 2;
						}
						else if(hostStatus.equalsIgnoreCase("installing"))
						{
							status = 3;
						}
						else if(hostStatus.equalsIgnoreCase("install_failed"))
						{
							status = 4;
						}
						else if(hostStatus.equalsIgnoreCase("maintenance"))
						{
							status = 5;
						}
						else if(hostStatus.equalsIgnoreCase("non_operational"))
						{
							status = 6;
						}
						else if(hostStatus.equalsIgnoreCase("non_responsive"))
						{
							status = 7;
						}
						else if(hostStatus.equalsIgnoreCase("pending_approval"))
						{
							status = 8;
						}
						else if(hostStatus.equalsIgnoreCase("preparing_for_maintenance"))
						{
							status = 9;
						}
						else if(hostStatus.equalsIgnoreCase("connecting"))
						{
							status = 10;
						}
						else if(hostStatus.equalsIgnoreCase("reboot"))
						{
							status = 11;
						}
						else if(hostStatus.equalsIgnoreCase("unassigned"))
						{
							status = 12;
						}

				
					}
					//this code parses the clock speed after "@" in the cpu model name and gets it in GHz.
					String cpuDetail = (String)hostHash.get("cpu:name");
					System.out.println("The phy_cpus-->"+cpuDetail);
					if((cpuDetail != null) && (cpuDetail.trim().length() > 0))
					{
						cpuDetail = cpuDetail.trim();
						// Only model names containing both "@" and "CPU" are parsed. The text
						// after the first "@" is taken as the speed, so "Some CPU @ 2.40GHz"
						// yields "2.40GHz" and getCpuValue returns 2.4; any other name keeps -5.0.
						if((cpuDetail.indexOf("@") > -1) && (cpuDetail.indexOf("CPU") > -1)){
							int startIndex = cpuDetail.indexOf("@");
							if(startIndex > -1)
							{
								String actualValue = cpuDetail.substring(startIndex+1);
								if( (actualValue != null) && (actualValue.length() > 0) )
								{
									phy_cpu = getCpuValue(actualValue.trim());
								}
							}
						}
					}
					//code for memory details
					String memoryDetails = (String)hostHash.get("host:memory");
					System.out.println("The memory-->"+memoryDetails);
					if( (memoryDetails != null) && (memoryDetails.length() > 0) )
					{
						// The raw number is divided by 1024*1024, so 8589934592 becomes 8192.0;
						// scheduling memory below is scaled the same way.
						phy_mem = EgLangInfo.getDoubleValue(memoryDetails.trim())/(1024*1024);
					}
					//code for memory scheduling
					String schedMemory = (String)hostHash.get("host:max_scheduling_memory");
					System.out.println("The cpu_schedul_mem-->"+schedMemory);
					if( (schedMemory != null) && (schedMemory.length() > 0) )
					{
						schedule_mem = EgLangInfo.getDoubleValue(schedMemory.trim())/(1024*1024);
					}
					//code to get the allocated, running and migrating VM counts.
					String allocatedCount = (String)hostHash.get("summary:total");
					if( (allocatedCount != null) && (allocatedCount.length() > 0) )
					{
						allocatedCount = allocatedCount.trim();
						allcn_vms = EgLangInfo.getDoubleValue(allocatedCount);
					}
					allocatedCount = (String)hostHash.get("summary:active");
                    if( (allocatedCount != null) && (allocatedCount.length() > 0) )
                    {
                       allocatedCount = allocatedCount.trim();
                       run_vms = EgLangInfo.getDoubleValue(allocatedCount);
                    }
                    allocatedCount = (String)hostHash.get("summary:migrating");
                    if( (allocatedCount != null) && (allocatedCount.length() > 0) )
                    {
                       allocatedCount = allocatedCount.trim();
                       migrate_vms = EgLangInfo.getDoubleValue(allocatedCount);
                    }
					
					// This list fixes the measure order: status, CPU speed, memory, scheduling
					// memory, then allocated, running and migrating VMs.
					ArrayList measureList = new ArrayList();
					measureList.add(new Double(status));
					measureList.add(new Double(phy_cpu));
					measureList.add(new Double(phy_mem));
					measureList.add(new Double(schedule_mem));
					measureList.add(new Double(allcn_vms));
					measureList.add(new Double(run_vms));
					measureList.add(new Double(migrate_vms));


					System.out.println("[RHEVMHostsTest] host_name ->"+host_name+" measureList ->"+measureList);
					addNewMeasure(host_name, measureList);
								
				}
			}
		}
	    	catch(Exception ee) 
	    	{	    
			String errorMesg = EgInstallInfo.getStackTraceAsString(ee);
            		logToErrorFile(entity, "Error", errorMesg);
		}
	}

	/**
	 * Converts a speed string such as "2.40GHz" or "2400 MHz" to a number, returning -5.0 when no
	 * unit is found or the number fails to parse.
	 */
	private double getCpuValue(String cpuString)
	{
		double cpuValue  = -5.0;

		try 
		{
			String tempString = null;
			String totalString = cpuString.toLowerCase();
			// "ghz" and "mhz" are tested before "hz" because both contain "hz"; checking "hz"
			// first would cut "2.40ghz" to "2.40g", which fails to parse.
			if(totalString.indexOf("ghz") > -1)
			{
				tempString = totalString.substring(0, totalString.indexOf("ghz"));
				if(tempString != null)
				{
					tempString = tempString.trim();
					try
					{
						cpuValue = Double.parseDouble(tempString);
					}
					catch(Exception ex)
					{
						cpuValue  = -5.0;
					}
				}
			}
			else if(totalString.indexOf("mhz") > -1)
			{
				// For example "2400 mhz" leaves "2400", which is divided by 1000 to give 2.4.
				tempString = totalString.substring(0, totalString.indexOf("mhz"));
				if(tempString != null)
				{
					tempString = tempString.trim();
					try
					{
						cpuValue = Double.parseDouble(tempString);
						cpuValue = cpuValue/1000;
					}
					catch(Exception ex)
					{
						cpuValue  = -5.0;
					}
				}
			}
			else if(totalString.indexOf("hz") > -1)
			{
				tempString = totalString.substring(0, totalString.indexOf("hz"));
				if(tempString != null)
				{
					tempString = tempString.trim();
					try
					{
						cpuValue = Double.parseDouble(tempString);
						cpuValue = cpuValue/(1000 * 1000);
					}
					catch(Exception ex)
					{
						cpuValue  = -5.0;
					}
				}
			}
		}
		catch(Exception e)
		{
			String errorMesg = EgInstallInfo.getStackTraceAsString(e);
            		logToErrorFile(entity, "Error", errorMesg);

			cpuValue = -5.0;
		}
		return cpuValue;
	}

	/**
	 * Runs a single collection with the given arguments and an empty drill-down table.
	 */
	public static void main(String[] args)
	{
		Hashtable eventDetails = new Hashtable();
		new RHEVMHostsTest(args).computeMeasures(eventDetails);
	}


}
