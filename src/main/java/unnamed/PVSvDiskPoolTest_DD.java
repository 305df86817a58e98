/*
 * Drill-down handlers for the disk test. Each handler reads a table published by the
 * PVSvDiskPoolTest passed in, adds at most one line for the disk named in paramValues, and uploads
 * the lines through uploadResults. The test argument must be a PVSvDiskPoolTest whose
 * computeMeasures has filled the tables.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Class PVSvDiskPoolTest_DD
 * Drill down data for PVSvDiskPoolTest
 */
public class PVSvDiskPoolTest_DD extends EgTest_DD
{
	 /**
	  * Result of the last uploadResults call; it keeps its previous value when the upload throws.
	  */
	 public boolean uploadStatus = false; 

	 public PVSvDiskPoolTest_DD(String testName)
	 {
		 super(testName);
		
	 }	

	 

	/**
	 * Adds the device connection details of the disk named in paramValues
	 * and uploads them.
	 */
	
	public void DeviceConnections_dd(String className, String compName, String instName,
									 String measureNames, String units, String paramKeys,
									 String paramValues, String paramUnits, String instance,
									 String compTime, EgTest test)
	{
		Hashtable ht_PVSDeviceConnections_DD = ((PVSvDiskPoolTest)test).ht_PVSDeviceConnections_DD;
		// The first character of paramValues is dropped to get the disk locator name, so
		// paramValues must not be empty.
		String key = paramValues.substring(1);
			
		// An empty table returns without uploading anything; a missing key still uploads, just
		// with no line added.
		if(ht_PVSDeviceConnections_DD == null || ht_PVSDeviceConnections_DD.size() == 0) return;
		if( ht_PVSDeviceConnections_DD != null && ht_PVSDeviceConnections_DD.containsKey(key))
		{	
			ArrayList ccnnViolHash = (ArrayList)ht_PVSDeviceConnections_DD.get(key);
			if(ccnnViolHash != null)
			{
				String siteName =  (String)ccnnViolHash.get(0);
				String storeName =  (String)ccnnViolHash.get(1);
				String deviceName =  (String)ccnnViolHash.get(2);
				String ip =  (String)ccnnViolHash.get(3);
				String se =  (String)ccnnViolHash.get(4);
				String sep =  (String)ccnnViolHash.get(5);
				String sepc =  (String)ccnnViolHash.get(6);
				
				
				// Joins the seven fields with fieldSep, in the order that getDDDetails builds
				// them.
				addLine(siteName + fieldSep + storeName + fieldSep + deviceName + fieldSep + ip + fieldSep + se + fieldSep + sep + fieldSep + sepc );
			}
							
		}
		try {
			uploadStatus = super.uploadResults(className, compName,
											   measureNames, units, paramKeys,
											   paramValues, paramUnits, instance,
											   compTime);
		}catch (Exception unknownHostException) {
			unknownHostException.printStackTrace();
		}
		
		
	}
	
	public void LockedStatus_dd(String className, String compName, String instName,
									 String measureNames, String units, String paramKeys,
									 String paramValues, String paramUnits, String instance,
									 String compTime, EgTest test)
	{
		Hashtable lockDurationDDHash = ((PVSvDiskPoolTest)test).lockDurationDDHash;
		String key = paramValues.substring(1);
			
		// Same early return as above: nothing is uploaded when no disk has a lock duration yet.
		if(lockDurationDDHash == null || lockDurationDDHash.size() == 0) return;
		if( lockDurationDDHash != null && lockDurationDDHash.containsKey(key))
		{	
			Double duration = (Double)lockDurationDDHash.get(key);
			if(duration != null)
			{
				// Minutes locked, rounded to 4 decimal places.
				addLine(round(duration.doubleValue(), 4));
			}
							
		}
		try {
			uploadStatus = super.uploadResults(className, compName,
											   measureNames, units, paramKeys,
											   paramValues, paramUnits, instance,
											   compTime);
		}catch (Exception unknownHostException) {
			unknownHostException.printStackTrace();
		}
		
		
	}
}//class
