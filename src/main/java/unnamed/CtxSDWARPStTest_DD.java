package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxSDWARPStTest_DD extends EgTest_DD {
	boolean uploadStatus = false;
    private CtxSDWARPStTest obj = null;
	
	public CtxSDWARPStTest_DD(String agentID) {
	    super(agentID);
	}

    /**
     * Adds the diagnosis text stored by the test for the descriptor in info, then uploads it.
     */
    public void arpState_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testObj) {
    	try {
    		obj = (CtxSDWARPStTest)testObj;
    		Hashtable h = obj.ddHash;
    		String key = "";
    		// the descriptor arrives with a leading '+'
    		if (info.startsWith("+")) {
    			key = info.substring(1, info.length());
    		}
    		if (h != null && h.size() > 0) {
    			ArrayList al = (ArrayList)h.get(key);
    			if (al != null && al.size() > 0) {
    				for (int i=0; i < al.size(); i++) {
    					this.addLine((String) al.get(i));
    				}
    			}
    		}
    	} catch (Exception e) {
			logToErrorFile("Error", " CtxSDWARPStTest_DD "+e.toString());
			e.printStackTrace();
    	}
		try {
			// targetHost is not passed on to the upload.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus) {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
    }
    
}
