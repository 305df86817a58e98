package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Reports one state/value row per voltage sensor, keyed by the device name.
 */
public class CtxSDXXenVoltTest extends CtxSDXTestBase {

	public CtxSDXXenVoltTest(String[] argc) {
		super(argc);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}
	
	// This function can be used to collect runtime values or 
	// descriptors if any and can be added using addNewMeasure()
	public void computeMeasures(Hashtable hshDynamicArgs) {
		try{
			// Collect the metrics of all the devices
			collectMetrics();
			
			// Get the health info hashtable for the current entity
			Hashtable hshHealth = null;			
			if ( (xenHealthVoltagesHash != null) && (xenHealthVoltagesHash.containsKey(reportingName)) ){
				hshHealth = (Hashtable)xenHealthVoltagesHash.get(reportingName);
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
				// Slots 0 to 2 are read. The description in slot 0 is fetched but never reported.
				if( (arlHealth == null) || (arlHealth.size() < 3) ){
					continue;
				}
				
				// Set the constant values for the calculation of the measures
				double nState = -5.0;
				double nValue = -5.0;
				
				// Get the details for the current device from voltage hashtable
				String strDescription = (String)arlHealth.get(0);				
				String strState = (String)arlHealth.get(1);
				String strValue = (String)arlHealth.get(2);
						
				// Parse the voltage value
				nValue = parseDoubleValue(strValue);
				
				// A null or blank state leaves nState at -5, the same as an unknown state.
				if ( (strState != null) && (strState.trim().length() > 0) ){
					String strTmpState = strState.trim();
					// Only Ok/GOOD (100) and Error/BAD (0) map to a real value, ignoring case.
					// Everything else reports -5.
					if(strTmpState.equalsIgnoreCase("Ok") || strTmpState.equalsIgnoreCase("GOOD")) {
						nState = 100.0;
					}
					else if(strTmpState.equalsIgnoreCase("Error") || strTmpState.equalsIgnoreCase("BAD")){
						nState = 0.0;
					}
					else if(strTmpState.equalsIgnoreCase("-NA-")){				
						nState = -5.0;	
					}
					else{
						nState = -5.0;
					}
				}
				
				// The order must match the measures: state, then voltage.
				ArrayList arlData = new ArrayList();		
				arlData.add(new Double(nState));
				arlData.add(new Double(nValue));
				
				addNewMeasure(strDeviceName, arlData);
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
		new CtxSDXXenVoltTest(argc).computeMeasures(new Hashtable());
	}
}
