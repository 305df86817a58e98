package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Reports one measure pair per region, under the region name: availability as 100 or 0, then the
 * response time as returned.
 */
public class AWSEc2RegConnTest extends AWSEc2RegionBase {	
	public AWSEc2RegConnTest(String[] argv) {
		super(argv);
		setMeasureCount(measureCount);
	}
	
	/**
	 * Computes measure , called by test harness
	 * @param paramHashtable Hashtable. it is not used now
	 */
	public void computeMeasures(Hashtable paramHashtable)
	{
		boolean flag = getPerformanceData();
		if ( !flag) return;
	
		ArrayList al_regions = getRegionDetails();
		if ( al_regions == null || al_regions.size() == 0) {
			System.out.println(reportingName + " [AWSEc2RegConnTest] al_regions null");
			return;
		}
		
		int i, region_size = al_regions.size();
		for ( i = 0; i < region_size; i++) {
			double availabilyPcnt = -5;
			// The -5 default is always overwritten by getResponseTime for any region that is not
			// skipped.
			double responseRate = -5;
			boolean regOk = false;
			CloudRegions region = (CloudRegions)al_regions.get(i);
			
			if ( region == null || region.getRegionName() == null) continue;
			
			regOk = region.getAvailability();
			responseRate = region.getResponseTime();
			if ( regOk)  availabilyPcnt = 100;
			else availabilyPcnt = 0;
		
			ArrayList tmpal = new ArrayList(measureCount);
			tmpal.add(new Double(availabilyPcnt));
			tmpal.add(new Double(responseRate));
			// Each region's pair is reported under its region name.
			addNewMeasure(region.getRegionName(), tmpal);
			
		}// for
	}
	
	public static void main(String[] args)
	{
		
		AWSEc2RegConnTest test = new AWSEc2RegConnTest(args);
		Hashtable ht = new Hashtable();
		test.computeMeasures(ht);
	}

}
