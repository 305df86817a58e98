/*
 * Supplies the detail-diagnosis line for an Event Hubs namespace measure. Status_dd looks up that
 * namespace's location, tier, capacity and creation-time line in the ddHash of the AzrEvtHubTest
 * that ran, adds it, then uploads the results.
 */
package unnamed;

import java.util.Hashtable;

	public class AzrEvtHubTest_DD extends EgTest_DD {

	   boolean uploadStatus = false;
	   AzrEvtHubTest  azureObj = null;
	   // Constructor
	   public AzrEvtHubTest_DD (String args) {
		  super(args);
	   }
	   
	   public void Status_dd(String methodName,
             				String measureName, 
             				String targetHost,
             				String reportingName, 
             				String portNo, 
             				String siteName, 
             				String info,
             				String msmtHost, 
             				String msmtTime,
             				String state,
             				EgTest test) {
        try {
        	
        	// A test that is not an AzrEvtHubTest throws here. The catch prints the trace, and the
        	// upload below still runs with no line added.
        	azureObj =(AzrEvtHubTest) test;
        	
        	Hashtable details = azureObj.ddHash;
        	
        	if(details == null || details.size() == 0) {
        		if(azureObj.isDebugOn)
        			System.out.println("[AzrEvtHubTest_DD] details is null so return!");
        		return;
        	}
        	
        	String key = info;
        	
        	// info is used as the ddHash key after a leading "+" is dropped. An empty map or a
        	// missing line returns before any upload.
        	if(key.startsWith("+"))
        		key = key.substring(1);
        	
        	String temDd = (String)details.get(key);
        	
        	if(temDd == null || temDd.trim().length() == 0)
        		return;
        	
        	if(azureObj.isDebugOn)
        		System.out.println("[AzrEvtHubTest_DD] Provisioning_state_dd line==>"  + temDd);
        		
        	  addLine(temDd);
			 
        } 
        catch (Exception e) 
             {
                e.printStackTrace();
             }
        
        try {
        		uploadStatus = uploadResults(methodName, measureName,
				reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

		if (uploadStatus) {

		}
       } catch (Exception e) {

		logToErrorFile("Error", "Exception while uploading");
		}
	}
}
