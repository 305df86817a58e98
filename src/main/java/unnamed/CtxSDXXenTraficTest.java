package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Reports receive, transmit and combined traffic from slots 5 and 6 of each device's info list.
 */
public class CtxSDXXenTraficTest extends CtxSDXTestBase {

	public CtxSDXXenTraficTest(String[] argc){
		super(argc);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}
	
	// this function can be used to collect runtime values or
	// descriptors if any and can be added using addNewMeasure()
	public void computeMeasures(Hashtable hshDynamicArgs) {
		try{
			// Get instance of the all the devices health devices info
			collectMetrics();
			
			// Get the health info hashtable for the current entity
			Hashtable hshHealth = null;
			if( (xenInfoHash != null) && (xenInfoHash.containsKey(reportingName)) ){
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
				// Slot 6 is the highest index read, so at least 7 entries are required.
				if( (arlHealth == null) || (arlHealth.size() < 7) ){
					continue;
				}
				
				// Set the constant values for the calculation of the measures
				double nRxTraffic = -5.0;
				double nTxTraffic = -5.0;
				// The total starts at 0, not -5, so it stays a real sum even when both directions
				// are missing.
				double nTotalTraffic = 0.0;
				
				Double objRxTraffic = (Double)arlHealth.get(5);
				Double objTxTraffic = (Double)arlHealth.get(6);
						
				nRxTraffic = (objRxTraffic != null) ? objRxTraffic.doubleValue() : -5.0;
				nTxTraffic = (objTxTraffic != null) ? objTxTraffic.doubleValue() : -5.0;				
				
				// Only positive directions are added. Example: rx 40 and tx missing (-5) give a
				// total of 40.
				if( nRxTraffic > 0){
					nTotalTraffic += nRxTraffic;
				}
				
				if( nTxTraffic > 0){
					nTotalTraffic += nTxTraffic;
				}
				
				ArrayList arlData = new ArrayList();
				arlData.add(new Double(nRxTraffic));
				arlData.add(new Double(nTxTraffic));
				arlData.add(new Double(nTotalTraffic));
				
				addNewMeasure(arlData);
			}
		}
		catch(Exception e){
			System.out.println("[" + entity + "] Exception occured while calling the computeMeasures method "+ e);
			
			String stackTrace = EgInstallInfo.getStackTraceAsString(e);  
						
            logToErrorFile("ERROR", entity ,stackTrace);
			
			e.printStackTrace();
		}
	}
	
	public static void main(String[] argc){
		new CtxSDXXenTraficTest(argc).computeMeasures(new Hashtable());
	}
}
