/*
 * Writes the ranked billing lines for the "Total" row and then uploads the result.
 * Estimate_charges_dd reads ht_DDValue from the AWSRegionBillTest passed in, so that test's
 * computeMeasures must run first.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

class AWSRegionBillTest_DD extends EgTest_DD {
	
	boolean uploadStatus = false;

    public AWSRegionBillTest_DD(String scriptName)
    {
        super(scriptName);
    }
    
    public void Estimate_charges_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost,
			String msmtTime, String state, EgTest test) {
    	
 		try{
 			Hashtable ht_DDValue = ((AWSRegionBillTest) test).ht_DDValue;
 			// The first character of info is dropped. The list is found only when the trimmed rest
 			// equals "Total", the key computeMeasures stores under.
 			String region = info.substring(1).trim();
 			
 			
 			if(region.indexOf("Total")>=0){		
 				
 				if(ht_DDValue!=null && ht_DDValue.size()>0){
 					
 					ArrayList topServices = (ArrayList) ht_DDValue.get(region);
 					if(topServices!=null && topServices.size()>0){
 						for(int i=0; i<topServices.size(); i++){
 							addLine((String) topServices.get(i));
 						}
 					}

 				
 				}
 				
 			}

 		}catch(Exception e){
 			e.printStackTrace();
 		}
 		// The upload runs even if the lookup above threw, because that exception was caught and
 		// printed.
 		try {
 			uploadStatus = uploadResults(methodName, measureName,
 					reportingName, portNo, siteName, info, msmtHost,
 					msmtTime, state);
 			
 			if (uploadStatus) {
 			}
 		} catch (Exception e) {
 			e.printStackTrace();
 			logToErrorFile("Error", "Exception while uploading");
 		}
    }
    
    public static void main(String[] args) {
		 System.out.println("Hello World!"); // Display the string.
	  }

}
