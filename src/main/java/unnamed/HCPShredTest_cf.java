/*
 * Reads two tables of shredding settings through getMeasures and turns each service ID's row into
 * a two-value text measure. The rate table drives the loop: each of its keys picks the matching
 * entry from the syslog table. The rate code is mapped to a label, and the syslog value is passed
 * through getHCPServiceStatusForCF. computeMeasures reports each row with addNewMeasure, while
 * main runs the same path with isTest true, so rows are only printed. The isFirst flag survives
 * between calls so the no-data warning is logged once per instance.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HCPShredTest_cf extends HCPBase {
    /**
     * Cleared after the first empty poll and never set back, so later empty polls return without a
     * warning.
     */
    boolean isFirst = true;
    
	public static void main(String args[]){
		new HCPShredTest_cf(args).debugComputeMeasures(new Hashtable(), true);
	}

	public HCPShredTest_cf(String args[]){
		super(args);
		// Two, matching the rate and syslog values added to every row below.
		setMeasureCount(2);
	}
	
	@Override
	public void computeMeasures(Hashtable arg0) {
		debugComputeMeasures(arg0, false);	
	}
	
	public void debugComputeMeasures(Hashtable arg0, boolean isTest) {
		try{
			/************************ Get Measures ********/
			Hashtable hcpShreddingRateHash = getMeasures(".1.3.6.1.4.1.116.5.46.5.10.2.1");
			Hashtable hcpShreddingEventsToSysLogdHash = getMeasures(".1.3.6.1.4.1.116.5.46.5.10.2.2");

			printOut("[debugComputeMeasures] :hcpShreddingRateHash  :" + hcpShreddingRateHash);
			printOut("[debugComputeMeasures] :hcpShreddingEventsToSysLogdHash  :" + hcpShreddingEventsToSysLogdHash);

			if (hcpShreddingRateHash == null || hcpShreddingRateHash.isEmpty() || hcpShreddingRateHash.size() == 0){
				
				if(isFirst){
					putWarningMessageToLogfile("[debugComputeMeasures] :There is no Shredding configuration information in given IP address ");
					isFirst=false;
				}	
				return;
			}

			Enumeration keyEnum = hcpShreddingRateHash.keys();
			
			while (keyEnum != null && keyEnum.hasMoreElements()) {

				String serviceID = (String) keyEnum.nextElement();
				String hcpShreddingRate = ""+hcpShreddingRateHash.get(serviceID);
				// Only the rate table is checked above; a service ID with no entry here yields the
				// text null through string concatenation.
				String hcpShreddingEventsToSysLogd = ""+hcpShreddingEventsToSysLogdHash.get(serviceID);

				printOut("[debugComputeMeasures] :Service ID :" + serviceID+" Shredding Rate  :" + hcpShreddingRate);
                      
				printOut("[debugComputeMeasures] :Service ID :" + serviceID+" Shredding Event To SysLog  :" + hcpShreddingEventsToSysLogd);

				/*********************** Shredding Rate **********************/

				if(getHCPNullNoneCheck(hcpShreddingRate)){

					// Codes 0, 500 and 5000 become High, Medium and Low; any other code, such as
					// 250, stays as its digits.
					if(hcpShreddingRate.equalsIgnoreCase("0")){
						hcpShreddingRate="High";
                                            
                    }else if(hcpShreddingRate.equalsIgnoreCase("500")){
                        hcpShreddingRate="Medium";
			
                    }else if(hcpShreddingRate.equalsIgnoreCase("5000")){
                        hcpShreddingRate="Low";
                    }
				}
				
				
				/************************ Shredding Events to Syslogd **********************/

				hcpShreddingEventsToSysLogd=getHCPServiceStatusForCF(hcpShreddingEventsToSysLogd);

				/*********** Hcp Shredding Setting ********************/
  
				ArrayList<String> measureArrayList = new ArrayList<String>();

				measureArrayList.add(hcpShreddingRate);
				measureArrayList.add(hcpShreddingEventsToSysLogd);
				
				if(!isTest) addNewMeasure(measureArrayList);

				printOut("[debugComputeMeasures] :Info :network Security : MeasureArrayList :" + measureArrayList);

			} // end while	
		}catch(Exception e ) {
			printOutStackTrace("[debugComputeMeasures] :Exception occurred ", e);
		}
	}	
}
