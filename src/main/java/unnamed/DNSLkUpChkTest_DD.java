/*
 * Adds the stored failed-lookup text for one host to the dynamic data and uploads it. dns_lp_dd
 * drops the first character of info to get the host name, which is the key into the
 * htDD_DNSLkUpChkTest table of the given DNSLkUpChkTest. The upload still runs when no text is
 * found or when the lookup throws.
 */
package unnamed;

import java.util.Hashtable;

public class DNSLkUpChkTest_DD extends EgTest_DD {
    boolean uploadStatus = false;

    public DNSLkUpChkTest_DD(String topic) {
        super(topic);
    }

    public void dns_lp_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
    		String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testObjForDynamicData) {
    	
    	Object ddData = null;
    
    	
		try {
			String testKey = info.substring(1);
			Hashtable lmCapHash = ((DNSLkUpChkTest)testObjForDynamicData).htDD_DNSLkUpChkTest;
			if (lmCapHash!=null && lmCapHash.containsKey(testKey))
			{
				ddData = (String)lmCapHash.get(testKey);
				if(ddData != null)
				{
					addLine((String)ddData);
				}
			}
			
		} catch (Exception e1) 
		{
			e1.printStackTrace();
		}
    	

        try {
        	
        	uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
        	
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
	}
}
