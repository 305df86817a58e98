/*
 * Status_dd takes the detail string stored in the test object's dd_Hash under the key
 * "info:reportingName", where info has any leading "+" dropped. It passes that string to addLine
 * and then calls uploadResults. A missing or empty table or entry returns before the upload. An
 * exception while looking up the entry only prints a stack trace, and the upload still runs.
 */
package unnamed;

import java.util.Hashtable;

public class AzrWebsiteTest_DD extends EgTest_DD {
	/**
	 * Holds the result of the most recent uploadResults call made by Status_dd.
	 */
	boolean uploadStatus = false;
	AzrWebsiteTest azureObj = null;
	
	public AzrWebsiteTest_DD (String E) {
		super(E);
	}
		
	public void Status_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest obj){
	    try {
	    	// The object must be an AzrWebsiteTest. Any other EgTest type throws
	    	// ClassCastException, which the catch below prints, and the upload step still runs.
	    	azureObj 	= (AzrWebsiteTest)obj;
	        Hashtable dd_Hash = azureObj.dd_Hash;
	        if ((dd_Hash == null) || (dd_Hash.size()== 0)) {
	            if (azureObj.isDebugOn) {
	                System.out.println("[AzrWebsiteTest_DD] Subscrip_status_dd details is null so return!");
	            }
	            return ;
	        }
	        
	        String phoneModifiedStr = info;
	        // For example, info "+abc" with reportingName "site1" gives the lookup key
	        // "abc:site1".
	        if (phoneModifiedStr.startsWith("+")) { phoneModifiedStr= phoneModifiedStr.substring(1); }
	        String webDetails = (String) dd_Hash.get(phoneModifiedStr+":"+reportingName);
	        if ((webDetails == null) || (webDetails.length() == 0)) {
	        	if (azureObj.isDebugOn) {
	                System.out.println("[AzrWebsiteTest_DD] webDetails is null so return!"); 
	            }
	            return;
	        }
	        
	        if (azureObj.isDebugOn) {
	            System.out.println("[AzrWebsiteTest_DD] webDetails -->"+webDetails);
	        }
	        addLine(webDetails);
	    }catch (Exception e) {
	        e.printStackTrace();
	    }
	    
	    try{
	    	uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
	    	if(!uploadStatus) {
	    		return;
	    	}
	    }catch(Exception e){
	    	// An exception from uploadResults is logged and the method ends without setting
	    	// uploadStatus.
	    	logToErrorFile("Error","Exception while uploading");
	    	return;
	    }
	}
}
