package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Reports one measure row per SR, named by the SR name in slot 0 of each device's health list
 * rather than by the device key.
 */
public class CtxSDXXenSRTest extends CtxSDXTestBase {

	public CtxSDXXenSRTest(String[] argc) {
		super(argc);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}
	
	// This function can be used to collect runtime values or
	// descriptors if any and can be added using addNewMeasure()
	public void computeMeasures(Hashtable hshDynamicArgs) {
		try{
			// Get instance of the all the devices health devices info
			collectMetrics();
			
			// Get the health info hashtable for the current entity
			Hashtable hshHealth = null;
			if ( (xenHealthSRsHash != null) && (xenHealthSRsHash.containsKey(reportingName)) ){
				hshHealth = (Hashtable)xenHealthSRsHash.get(reportingName);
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
				// Slots 0 to 4 are read, so shorter lists are skipped. Slot 1 is never used.
				if( (arlHealth == null) || (arlHealth.size() < 5) ){
					continue;
				}
				
				// Fetch the SR name
				String strSRName = (String)arlHealth.get(0);
				// With no SR name there is no row to attach the measures to, so the entry is
				// dropped.
				if( (strSRName == null) || (strSRName.length() == 0) ){
					continue;
				}
				
				// Set the constant values for the calculation of the measures
				double nState = -5.0;
				double nUsedSize = -5.0;
				double nFreeSize = -5.0;
				double nSpace = -5.0;
				double nSpaceUtil = -5.0;
				
				double nTotalSize = -5.0;
				String strState = (String)arlHealth.get(2);
				Double objTotalSize = (Double)arlHealth.get(3);
				Double objUsedSize = (Double)arlHealth.get(4);
						
				// Convert the state into numerical form
				if( (strState != null) && (strState.trim().length() > 0)){
					String strTmpState = strState.trim();
					// Matching ignores case. Any state other than Ok/GOOD or Error/BAD, including
					// "-NA-", reports -5.
					if(strTmpState.equalsIgnoreCase("Ok") || strTmpState.equalsIgnoreCase("GOOD")){
						nState = 100;
					}
					else if(strTmpState.equalsIgnoreCase("Error") || strTmpState.equalsIgnoreCase("BAD")){
						nState = 0;
					}
					else if(strTmpState.equalsIgnoreCase("-NA-")){				
						nState = -5;	
					}
					else{
						nState = -5;
					}
				}
				
				nTotalSize = (objTotalSize != null) ? objTotalSize.doubleValue() : -5.0;
				nUsedSize = (objUsedSize != null) ? objUsedSize.doubleValue() : -5.0;
				
				//Converting the data which is in bytes to GB
				if(nTotalSize > 0){
					nTotalSize = nTotalSize/bytesToGB;
				}
				
				if(nUsedSize > 0){
					nUsedSize = nUsedSize/bytesToGB;  
				}
				
				// A total of exactly 0 passes this check, but utilization then stays at -5.
				// Example: total 100 GB and used 25 GB give free 75 and utilization 25.0.
				if( (nTotalSize >= 0) && (nUsedSize >= 0) ) {
					nFreeSize = nTotalSize - nUsedSize;
					nSpaceUtil = (nTotalSize > 0) ? (nUsedSize/nTotalSize ) * 100.0 : -5.0;
				}
				
				// The order here must match the measure order: state, total, used, free,
				// utilization.
				ArrayList arlData = new ArrayList();
				arlData.add(new Double(nState));
				arlData.add(new Double(nTotalSize));
				arlData.add(new Double(nUsedSize));
				arlData.add(new Double(nFreeSize));
				arlData.add(new Double(nSpaceUtil));
				
				addNewMeasure(strSRName, arlData);					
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
		new CtxSDXXenSRTest(argc).computeMeasures(new Hashtable());
	}
}
