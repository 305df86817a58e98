package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Reports the license totals from slots 7 and 8 of each device's info list as one unnamed measure
 * row per device.
 */
public class CtxSDXXenSSLCorTest extends CtxSDXTestBase {

	public CtxSDXXenSSLCorTest(String[] argc) {
		super(argc);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}
	
	// This function can be used to collect runtime values or 
	// descriptors if any and can be added using addNewMeasure()
	public void computeMeasures(Hashtable hshDynamicArgs) {
		try{
			// Get instance of all the devices information
			collectMetrics();
			
			// Get the health info hashtable for the current entity
			Hashtable hshHealth = null;			
			if ( (xenInfoHash != null) && (xenInfoHash.containsKey(reportingName)) ){
				hshHealth = (Hashtable)xenInfoHash.get(reportingName);
			}
			
			if( (hshHealth == null) || (hshHealth.size() == 0) ){
				hshHealth = new Hashtable();
				return;
			}
			
			// Iterate the device health details of this current entity
			Enumeration enuHealthKeys = hshHealth.keys();
			while(enuHealthKeys.hasMoreElements()){
				String strDeviceName = (String)enuHealthKeys.nextElement();
				ArrayList arlHealth = (ArrayList)hshHealth.get(strDeviceName);
				// Slots 7 and 8 are read, so lists with fewer than 9 entries are skipped.
				if( (arlHealth == null) || (arlHealth.size() < 9) ){
					continue;
				}
				
				// Set the constant values for the calculation of the measures
				double nTotalLicense = -5.0;
				double nConsumed = -5.0;
				double nAvailable = -5.0;
				double nAvailablePer = -5.0;
				
				Integer objTotalLicense = (Integer)arlHealth.get(7);
				Integer objConsumed = (Integer)arlHealth.get(8);
						
				nTotalLicense = (objTotalLicense != null) ? objTotalLicense.doubleValue() : -5.0;
				nConsumed = (objConsumed != null) ? objConsumed.doubleValue() : -5.0;				
				
				// When consumed is 0, available stays -5 instead of equalling the total. Example:
				// 100 total and 30 consumed give 70 available, which is 70.0%.
				if( (nTotalLicense > 0) && (nConsumed > 0) ) {
					nAvailable = nTotalLicense - nConsumed;	
					nAvailablePer = (nAvailable/nTotalLicense ) * 100.0;
					
					// The cap takes effect only when consumed is negative, which pushes available
					// above the total.
					if(nAvailablePer > 100.0){
						nAvailablePer = 100.0;
					}
				}				
				
				ArrayList arlData = new ArrayList();
				arlData.add(new Double(nTotalLicense));
				arlData.add(new Double(nConsumed));
				arlData.add(new Double(nAvailable));
				arlData.add(new Double(nAvailablePer));
				
				// No name is passed, so each device adds a row without a descriptor.
				addNewMeasure(arlData);
			}
		}
		catch(Exception e)
		{
			System.out.println("["+entity+"] Exception occured while calling the computeMeasures method "+ e);
			
			String stackTrace = EgInstallInfo.getStackTraceAsString(e);  
			
            logToErrorFile("ERROR", entity ,stackTrace);			
			
			e.printStackTrace();
		}
	}
	
	public static void main(String[] argc) {
		new CtxSDXXenSSLCorTest(argc).computeMeasures(new Hashtable());
	}
}
