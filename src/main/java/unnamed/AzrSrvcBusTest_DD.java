/*
 * Supplies detail lines for Service Bus measures. Status_dd takes the collector passed in, looks
 * up the line stored in its ddHash under the key in info, adds that line and uploads the results.
 * It returns without uploading when ddHash is empty or holds no line for that key.
 */
package unnamed;

import java.util.Hashtable;

public class AzrSrvcBusTest_DD extends EgTest_DD {
  
  boolean uploadStatus = false;
  AzrSrvcBusTest azureObj = null;
  
  public AzrSrvcBusTest_DD(String producerId) {
   super(producerId);
  } // end of constructor
 
  //Adding DD
  public void Status_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest obj1)  {

     try {
      
      azureObj = (AzrSrvcBusTest)obj1;
      Hashtable ddHash = azureObj.ddHash;
	  
	  if (ddHash == null || ddHash.size() == 0) {
       if (azureObj.isDebugOn) {
        System.out.println("[AzrSrvcBusTest_DD] details is null so return!");
       }
	   return;
	  }
      // A leading + is stripped so info matches the subscription:group:namespace key written by
      // the collector.
      String ddIdValue = info;
      if (ddIdValue.startsWith("+")) {
       ddIdValue = ddIdValue.substring(1);
      }
	  String details = (String)ddHash.get(ddIdValue);
	  if (details == null || details.trim().length() == 0) {
       return;
	  }
      if (azureObj.isDebugOn) {
       System.out.println("[AzrSrvcBusTest_DD] Provisioning_state_dd line==>" + details);
      }
      addLine(details);
     } catch (Exception exp) {
      exp.printStackTrace();
     }
     try {
      uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
      if (uploadStatus) {
       return;
      }
     } catch(Exception exp) {
       logToErrorFile("Error", "Exception while uploading");
     }
  }
  
} // End of class
