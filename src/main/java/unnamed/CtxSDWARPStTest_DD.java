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
     * Adds the diagnosis text stored by the test for the descriptor in string6, then uploads it.
     */
    public void arpState_dd(String reportName, String string1, String string2, String string3, String string4, String string5, String string6, String string7, String string8, String string9, EgTest testObj) {
    	try {
    		obj = (CtxSDWARPStTest)testObj;
    		Hashtable h = obj.ddHash;
    		String key = "";
    		// the descriptor arrives with a leading '+'
    		if (string6.startsWith("+")) {
    			key = string6.substring(1, string6.length());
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
			// string2 is not passed on to the upload.
			uploadStatus = uploadResults(reportName, string1, string3, string4, string5, string6, string7, string8, string9);
			if (uploadStatus) {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
    }
    
}
