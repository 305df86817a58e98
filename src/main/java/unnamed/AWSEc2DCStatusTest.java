/*
 * Reports one availability measure per zone of each region, under the zone name: 100 when the
 * zone's status reads "available" ignoring case, 0 for any other non-null status. The constructor
 * reads Report_instance_datacenter, and when it is yes or true only zones that the region lists as
 * holding an instance are reported. computeMeasures first calls the base class's
 * getPerformanceData, which refreshes the shared region data at most once per measure period, and
 * then walks the regions returned by getRegionDetails.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class  AWSEc2DCStatusTest extends AWSEc2RegionBase {
	
	/** flag that indicates if we should report only the datacenters holding at least one instance */
	boolean reportInstanceDC = true;
	
	public AWSEc2DCStatusTest(String[] argv) {
		super(argv);
				
		String reportInstDC1 = getValueForParam("Report_instance_datacenter");
		// Any value other than yes or true turns the filter off, as does a missing, empty or
		// "none" value, so the field's initial true never survives construction.
		if ( reportInstDC1 != null && reportInstDC1.length() > 0 && !reportInstDC1.equalsIgnoreCase("none")) {
			if ( reportInstDC1.equalsIgnoreCase("yes") || reportInstDC1.equalsIgnoreCase("true"))
				reportInstanceDC = true;
			else
				reportInstanceDC = false;
		} else {
			reportInstanceDC = false;
		}
		
		//we should have this call after the needed parameters has been resolved
		isNewDynamicInfoTest = true;
		setMeasureCount(measureCount);
	}
	
	/**
	 * Computes measure , called by test harness
	 * @param paramHashtable Hashtable. it is not used now
	 */
	public void computeMeasures(Hashtable paramHashtable)
	{
		boolean flag = getPerformanceData();
		// A false result means the refresh reported a failure; no measures are added for this
		// call.
		if ( !flag) return;	
		
		ArrayList al_regions = getRegionDetails();
		if ( al_regions == null || al_regions.size() == 0) {
			System.out.println(reportingName + " [AWSEc2DCStatusTest] al_regions is null so return");
			return;
		}
		int i, region_size = al_regions.size();
		for ( i = 0; i < region_size; i++) {
			double availabilyPcnt = -5;
			CloudRegions region = (CloudRegions)al_regions.get(i);
			
			if ( region == null) continue;
			String regionName = region.getRegionName();
			if ( regionName == null) continue;
			
			region.isHavingVm();
			
			Hashtable zoneHash = region.getAvailableZones();
			ArrayList zoneWithInstance = region.getZoneWithInstance();
			if ( zoneHash == null || zoneHash.size() == 0) continue;
			
			Enumeration azones = zoneHash.keys();
			while ( azones.hasMoreElements()) {
				String zoneName = (String) azones.nextElement();
				if ( zoneName == null) continue;
				// With the filter on, a region whose zone-with-instance list is null has every one
				// of its zones skipped.
				if ( reportInstanceDC && 
						(zoneWithInstance == null || !zoneWithInstance.contains(zoneName)) )
					continue;
				
				String zoneStatus = (String)zoneHash.get(zoneName);
				if ( zoneStatus != null) {
					if ( zoneStatus.equalsIgnoreCase("available"))
						availabilyPcnt = 100;
					else availabilyPcnt = 0;
				}				
				
				String test_instance_name = zoneName;
				ArrayList tmpal = new ArrayList(measureCount);
				tmpal.add(new Double(availabilyPcnt));
				
				addNewMeasure(test_instance_name, tmpal);
			}
		}// for
	}
	
	
	public static void main(String[] args)
	{
		
		AWSEc2DCStatusTest test = new AWSEc2DCStatusTest(args);
		Hashtable ht = new Hashtable();
		test.computeMeasures(ht);
	}

}
