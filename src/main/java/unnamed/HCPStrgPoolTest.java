/*
 * Reads storage pool names and status codes from two getMeasures tables keyed by pool ID and
 * reports one numeric status per pool. The name table supplies both the keys and the label. Each
 * pool's status is parsed with convertToDouble and passed, with the pool name, to the two-argument
 * addNewMeasure, except in test mode started from main.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HCPStrgPoolTest extends HCPBase{	
	/**
	 * Set false on the first empty poll so the no-pools warning is logged once per instance.
	 */
	boolean isFirst = true;
	
	/*********Constructor *******/	
	public HCPStrgPoolTest(String args[]){
		super(args);
	}
	
	public static void main(String args[]){
		 new HCPStrgPoolTest(args).debugComputeMeasures(new Hashtable(), true);
	}
	
	@Override
	public void computeMeasures(Hashtable arg0) {
		debugComputeMeasures(arg0, false);	
	}
	
	public void debugComputeMeasures(Hashtable arg0, boolean isTest) {
		try{
			/************************ Get Measures ********/
			 Hashtable hcpStroagePoolNameHash = getMeasures(".1.3.6.1.4.1.116.5.46.2.3.1.2");
			 Hashtable hcpPoolStatusHash= getMeasures(".1.3.6.1.4.1.116.5.46.2.3.1.4"); 	
				
			printOut("[debugComputeMeasures] :hcpStroagePoolNameHash  :" + hcpStroagePoolNameHash);
			printOut("[debugComputeMeasures] :hcpPoolStatusHash  :" + hcpPoolStatusHash);

			if (hcpStroagePoolNameHash == null || hcpStroagePoolNameHash.isEmpty() || hcpStroagePoolNameHash.size() == 0){
				
				if(isFirst){
					putWarningMessageToLogfile("[debugComputeMeasures] :There is no pools configured in given IP address ");
					isFirst=false;
				}	
				return;
			}
				
			Enumeration keyEnum = hcpStroagePoolNameHash.keys();
			
			while (keyEnum != null && keyEnum.hasMoreElements()) {

				String poolID=(String) keyEnum.nextElement();
				String hcpStoragePoolName=""+hcpStroagePoolNameHash.get(poolID);
				// A pool ID without a status entry becomes the text null before convertToDouble
				// sees it.
				String hcpStoragePoolStatus=""+hcpPoolStatusHash.get(poolID);

				double iHcpStoragePoolStatus =convertToDouble(hcpStoragePoolStatus);
				
				printOut("[debugComputeMeasures] :Storage Pool ID :" + poolID+" , Storage Pool Name :" +hcpStoragePoolName+",Storage Pool status  "+hcpStoragePoolStatus);
			
				/*********** Hcp Storage Pool Status ********************/
  
				ArrayList<Double> measureArrayList = new ArrayList<Double>();
				
				measureArrayList.add(new Double(iHcpStoragePoolStatus));
				// The pool name, not the ID, labels the row, so two pools sharing a name are
				// reported under the same label.
				if (!isTest) addNewMeasure(hcpStoragePoolName,measureArrayList);

				printOut("[debugComputeMeasures] :Info :"+hcpStoragePoolName+",MeasureArrayList :" + measureArrayList);

			} 
		}catch(Exception e ) {
			printOutStackTrace("[debugComputeMeasures] :Exception occurred ", e);
		}	
	}
}
