/*
 * Reports each cloud region as its own measure row, keyed by region name, with an availability of
 * 100 or 0 and the region's response time. The constructor reads the Report_instance_region
 * parameter once. computeMeasures then walks the list from getRegionDetails, skipping null entries
 * and unnamed regions.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class AWSRegionStatusTest extends AWSEc2CloudBase{
	boolean reportInstanceReg=true;
	public AWSRegionStatusTest(String args[]) {
		super(args);
		String s = getValueForParam("Report_instance_region");
		// A missing, empty or "none" value keeps the default of true. "yes" or "true" keeps it on,
		// and any other text turns it off.
		if(s != null && s.length()>0 && (!s.equalsIgnoreCase("none"))){
			if(s.equalsIgnoreCase("yes") || s.equalsIgnoreCase("true")){
				reportInstanceReg =true;			
			}else{
				reportInstanceReg =false;	
			}
		}
		isNewDynamicInfoTest = true;
		setMeasureCount(measureCount);
	}

	@Override
	public void computeMeasures(Hashtable collectedInfo) {
		if (!getPerformanceData())
			return;
		ArrayList al_regions = getRegionDetails();
		if(al_regions == null || al_regions.size() == 0){
			System.out.println(reportingName+" [AWSRegionStatusTest] al_regions null");
			return;
		}
		int iSize = al_regions.size();
		for(int iCount =0;iCount<iSize;iCount++){
			double availablity = -5, responceTime=-5;
			CloudRegions cloudRegions = (CloudRegions) al_regions.get(iCount);
			if(cloudRegions ==null)
				continue;
			String Region_name = cloudRegions.getRegionName();
			if(Region_name == null)
				continue;
			boolean vm_availability = cloudRegions.isHavingVm();
			// only regions hosting instances are reported when this is enabled
			if(reportInstanceReg){
				if(!vm_availability){
					continue;
				}
			}
			boolean isAvailable = cloudRegions.getAvailability();
			responceTime = cloudRegions.getResponseTime();
			// A true availability flag maps to 100 and false maps to 0.
			if(isAvailable){
				availablity =100;
			}else{
				availablity = 0;
			}
			// Row order is availability first, then response time.
			ArrayList alRegion = new ArrayList(measureCount);
			alRegion.add(new Double(availablity));
			alRegion.add(new Double(responceTime));
			addNewMeasure(Region_name,alRegion);
		}		
	}
	public static void main(String[] args) {
		AWSRegionStatusTest test = new AWSRegionStatusTest(args);
		test.computeMeasures(new Hashtable());	
	}
}
