/*
 * Reports per-storage-array capacity measures for one OVM server. computeMeasures first calls
 * collectMeasures and then getMetrics to obtain the server's OVMServers record. It walks its
 * storage array table and emits one row per array through addNewMeasure. Each row holds six values
 * in a fixed order: total, free, used, used percent, allocated size and online status. -5.0 marks
 * a value that could not be determined.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class OVMStorageArrayTest extends OVMServerBase
{
	
	public OVMStorageArrayTest(String[] args)
	{
		super(args);
		setMeasureCount(measureCount);
	}
	public void computeMeasures(Hashtable ht_DiskIO) 
	{
		collectMeasures();
		
		OVMServers oServer = getMetrics();
		if(oServer == null)
		{
			System.out.println(reportingName + " [OVMStorageArrayTest] oServer is null so  return");
			return;
		}
			
		Hashtable ht_storageArrayDetails = oServer.getStorageArrayDetails();
		if(ht_storageArrayDetails == null)
		{
			System.out.println(reportingName + " [OVMStorageArrayTest] ht_storageArrayDetails =" + ht_storageArrayDetails +"  so  return");
			return;
		}
		
		if(this.isDebugEnabled)

		System.out.println(reportingName + " [OVMStorageArrayTest] ht_storageArrayDetails =" + ht_storageArrayDetails);
		
		Enumeration e =  ht_storageArrayDetails.keys();
		
		// These are reset at the top of each iteration, so a value from one array never carries
		// over to the next.
		double total = -5.0;
		double used = -5.0;
		double free = -5.0;
		double usedPer = -5.0;
		double allocatedsize = -5.0 ;
		double onlineStatus = -5.0 ;

		while(e.hasMoreElements())
		{
			String storageArrayName = (String)e.nextElement();
			
			if(storageArrayName == null)
				continue;
				
			Hashtable ht_StorageDt = (Hashtable) ht_storageArrayDetails.get(storageArrayName);
			
			total = -5.0;
			used = -5.0;
			free = -5.0;
			usedPer = -5.0;
			allocatedsize = -5.0 ;
			onlineStatus = -5.0;

			// An array listed without details still gets a row, with all six values at -5.0.
			if(ht_StorageDt == null)
			{
				ArrayList measureList = new ArrayList();
				measureList.add(new Double(total));
				measureList.add(new Double(free));
				measureList.add(new Double(used));
				measureList.add(new Double(usedPer));
				measureList.add(new Double(allocatedsize));
				measureList.add(new Double(onlineStatus));
				
				if(this.isDebugEnabled)
				System.out.println(reportingName + " [OVMStorageArrayTest] storageArrayName 1 = " + storageArrayName + "\tmeasureList = " + measureList);
				
				addNewMeasure(storageArrayName,measureList);
				continue;
			}
			else
			{

				Double  TotalsizeD = (Double)ht_StorageDt.get("Totalsize");
				Double  UsedsizdD = (Double)ht_StorageDt.get("Usedsize");
				Double  FreesizeD = (Double)ht_StorageDt.get("Freesize");
				Double  allocatedSizeD = (Double)ht_StorageDt.get("Allocatedsize");
				String  StatusS = (String)ht_StorageDt.get("Status");
				
				// "online" maps to 1.0 and "offline" to 0.0, ignoring case. Any other status, or
				// none, leaves -5.0.
				if(StatusS != null){
					if (StatusS.equalsIgnoreCase("online"))
						onlineStatus = 1.0 ;
					else if (StatusS.equalsIgnoreCase("offline"))
						onlineStatus = 0.0 ;
				}
					
					
					if(TotalsizeD != null)
						{
							total = TotalsizeD.doubleValue();
							
							// Negative sizes are clamped to 0, so only a missing key produces
							// -5.0.
							if(total < 0)
								total = 0;
							
						}
					if(UsedsizdD != null)
						{
							used = UsedsizdD.doubleValue();
						
							if(used < 0)
								used = 0;
							
						}
					  if(FreesizeD != null)
						  {
							  free = FreesizeD.doubleValue();
							
							  if(free < 0)
									free = 0;
							
						  }
					
					// The percentage is computed only with a known used size and a positive total.
					// For example, used 30 and total 120 give 25.0. A missing used size, or a
					// total that is missing or zero, leaves it at -5.0.
					if(used >= 0 && total > 0)
					{
							usedPer = (used/total) * 100.0;
					}
					
					  if(allocatedSizeD != null)
						  {
							  allocatedsize = allocatedSizeD.doubleValue();
							
							  if(allocatedsize < 0)
								  allocatedsize = 0;
							
						  }
					
			
			}
			
			// Same six-value order as the row built for arrays without details.
			ArrayList measureList = new ArrayList();
			measureList.add(new Double(total));
			measureList.add(new Double(free));
			measureList.add(new Double(used));
			measureList.add(new Double(usedPer));
			measureList.add(new Double(allocatedsize));
			measureList.add(new Double(onlineStatus));
			
			if(this.isDebugEnabled)
			System.out.println(reportingName + " [OVMStorageArrayTest] storageArrayName = " + storageArrayName + "\tmeasureList = " + measureList);
			
			addNewMeasure(storageArrayName,measureList);
			
		}
	
		
	}

	
	public static void main(String[] args) 
	{
		OVMStorageArrayTest test = new OVMStorageArrayTest(args);
		
		test.isDebugEnabled = true;
		
		// Runs one computation with debug output on; the passed table is not read by
		// computeMeasures.
		test.computeMeasures(new Hashtable());
	}
	
}
