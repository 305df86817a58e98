/*
 * Adds the stored detail lines for one drive to the output and then uploads the result.
 * diskStatus_dd casts the test object to IsiNodeDrvStTest and strips the leading "+" from info to
 * get the ddHash key. It adds each line found under that key with addLine, then calls
 * uploadResults.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class IsiNodeDrvStTest_DD extends  EgTest_DD{

	boolean uploadStatus = false;
	private IsiNodeDrvStTest obj = null;
	
	public IsiNodeDrvStTest_DD(String tp) {
        super(tp);
    }
	
	 public void diskStatus_dd(
	            String methodName,
	            String measureName,
	            String targetHost,
	            String reportingName,
	            String portNo,
	            String siteName,
	            String info,
	            String msmtHost,
	            String msmtTime,
	            String state,
	            EgTest tObj) {		 
		 
		 try {
	            obj = (IsiNodeDrvStTest) tObj;
	            Hashtable ddHash = obj.ddHash;
	            String key = "";
	            String shortName = info;
	            // Only an info starting with "+" yields a key, e.g. "+Node-3/da1" gives
	            // "Node-3/da1"; any other info leaves the key "", so no lines are found.
	            if (shortName.startsWith("+")) {
	                key = shortName.substring(1,shortName.length());
	            } 
	            if (ddHash != null && ddHash.size() > 0) {
	                ArrayList ddList = (ArrayList) ddHash.get(key);
	                if (ddList != null && ddList.size() > 0) {
	                    for (int i = 0; i < ddList.size(); i++) {
	                        String ddLine = (String) ddList.get(i);
	                        addLine(ddLine);
	                    }
	                }
	            }
	        } catch (Exception e) {
	            logToErrorFile("Error", " IsiNodeDrvStTest_DD " + e.toString());
	            e.printStackTrace();
	        }

	        // Kept in its own try so the upload still runs when reading the lines fails or finds
	        // none.
	        try {
	            uploadStatus = uploadResults(methodName,
	                measureName,
	                reportingName,
	                portNo,
	                siteName,
	                info,
	                msmtHost,
	                msmtTime,
	                state);
	        } catch (Exception e) {
	        	e.printStackTrace();
	            logToErrorFile("Error", "Exception while uploading");
	        }
		 
	        
	 }
}
