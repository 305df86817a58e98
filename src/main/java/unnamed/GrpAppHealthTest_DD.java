/*
 * Builds detail lines for the group policy health measure from the descriptions GrpAppHealthTest
 * left in ddAlt_desc, then uploads them.
 */
package unnamed;

import java.util.ArrayList;

class GrpAppHealthTest_DD extends EgTest_DD {
	 boolean uploadStatus = false;

    public GrpAppHealthTest_DD(String tmp_name) {
        super(tmp_name);

    }
    public void Status_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest inst) {
        String filename = null;
        try{
           
	ArrayList ddList = ((GrpAppHealthTest)inst).ddAlt_desc;
		if (ddList == null)
            return;
		
		// Each entry holds a level prefix before ~*~. Entries without the separator, or with the
		// level Error, Verbose or Critical, are left out; the rest keep their text with ~*~
		// replaced by fieldSep, so Warning~*~text becomes Warning, fieldSep, text.
		for( int kp=0; kp < ddList.size(); kp++) {
			String ddstr = (String) ddList.get(kp);
	                String prbkey;
	                int sepind = ddstr.indexOf("~*~");
	                if (sepind >= 0) {
	                    prbkey = ddstr.substring(0, sepind);
                    	    if(prbkey.equalsIgnoreCase("Error") || prbkey.equalsIgnoreCase("Verbose") || prbkey.equalsIgnoreCase("Critical")) {
				      continue;
			    }
			    addLine(findAndReplace(ddstr,"~*~",fieldSep));
	            }
        }
        } catch(Exception ex){}


        // Upload the results
        try {
            // The upload runs even when building the lines threw, for example when inst is not a
            // GrpAppHealthTest; only a null list skips it.
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if (uploadStatus) {
                return ;
            } else {
                return ;
            }
        } catch (Exception _e) {
            _e.printStackTrace();
	    logToErrorFile("Error", "Exception while uploading");
            return ;
        }
    }
}
