/*
 * Reports the availability of AWS availability zones as one measure per zone, keyed "region/zone".
 * A zone whose status is "available" gets 100, and any other status gets 0. The
 * Report_instance_datacenter parameter set to yes or true limits reporting to zones that host
 * instances; any other value, or none, reports every zone.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AWSDataCenterTest extends AWSEc2CloudBase{

	boolean reportInstanceDC = true;
	

	public AWSDataCenterTest(String[] args) {
		super(args);

		String arg = getValueForParam("Report_instance_datacenter");
		if(arg == null || arg.length() <= 0 || arg.equalsIgnoreCase("none") ){
			reportInstanceDC = false;
		}else if(arg.equalsIgnoreCase("yes") || arg.equalsIgnoreCase("true") ){
			reportInstanceDC = true;
		}else{
			reportInstanceDC = false;
		}
		isNewDynamicInfoTest = true;	
		setMeasureCount(measureCount);
	}

	/**
	 * Nothing is reported when getPerformanceData() returns false or when no region details are
	 * available. Regions with no zone table are skipped.
	 */
	public void computeMeasures(Hashtable ht_data) {
		if(!getPerformanceData())
			return;

		ArrayList al_regions2 = getRegionDetails();
		
		if(al_regions2 == null || al_regions2.size() == 0){
			System.out.println(reportingName+" [AWSDataCenterTest] al_regions is null so return");
			return;
		}
		int size = al_regions2.size();
		for(int nbr=0; nbr < size; nbr++){
			double probableNumber = -5;
			CloudRegions tempCloudRegions = (CloudRegions)al_regions2.get(nbr);
			if( tempCloudRegions == null )
				continue;
				String regionName = tempCloudRegions.getRegionName();
				if(regionName == null)
					continue;
				boolean isInstanceInRegion = tempCloudRegions.isHavingVm();
				Hashtable availableZones = tempCloudRegions.getAvailableZones(); 
				ArrayList instanceZone = tempCloudRegions.getZoneWithInstance();
				if(availableZones == null || availableZones.size() == 0)
					continue;

				Enumeration instEnumAvailZones = availableZones.keys();
				while (instEnumAvailZones.hasMoreElements()) {	
					String zoneName = (String)instEnumAvailZones.nextElement();
					if(zoneName == null)
						continue;
					// when enabled, only zones that host instances are reported
					if(reportInstanceDC && (instanceZone == null || !instanceZone.contains(zoneName) ) )
						continue;
					String zone_Status = (String)availableZones.get(zoneName);

						// A null status leaves probableNumber unchanged, so the measure carries
						// the value it already had, which is -5 for the region's first zone.
						if (zone_Status != null){
							if((zone_Status).equalsIgnoreCase("available")){
								probableNumber = 100;
							}else{
								probableNumber = 0;
							}
						}

						String key = regionName+"/"+zoneName;
						// Each measure list holds a single value, the 100, 0 or -5 computed above.
						ArrayList outData = new ArrayList(measureCount);
						outData.add(new Double(probableNumber));
						addNewMeasure(key, outData);
					}
		}
	}


	public static void main(String[] args) {
		Hashtable ht_data = new Hashtable();
		AWSDataCenterTest awsdc = new AWSDataCenterTest(args);
		awsdc.computeMeasures(ht_data);	
	}

}
